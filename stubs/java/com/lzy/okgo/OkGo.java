// Stand-in for OkGo 2.x (com.lzy.okgo.OkGo): starts GET/POST requests on the okhttp3 client handed to init, and cancels them by tag.
package com.lzy.okgo;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static OkHttpClient client;
    private static final OkGo instance = new OkGo();

    /** Hands OkGo the client that every request goes through. */
    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static OkGo getInstance() {
        return instance;
    }

    /** Cancels the waiting, running and answered requests made with this tag; their callbacks get nothing more. */
    public void cancelTag(Object tag) {
        List<Call> calls = BaseRequest.deliveringCalls();
        calls.addAll(getClient().dispatcher().queuedCalls());
        calls.addAll(getClient().dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
