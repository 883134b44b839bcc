// Stand-in for OkGo 2.x's AbsCallback: the base of every OkGo callback (see BaseRequest.execute for the order).
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Called on the caller's thread before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns the answer into T; runs on a worker thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A failed request, an answer that is not 2xx, or a convertSuccess that threw; response may be null. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Called last, after onSuccess (t set) or onError (e set). */
    public void onAfter(T t, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
