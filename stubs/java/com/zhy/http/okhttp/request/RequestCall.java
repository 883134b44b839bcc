// Stand-in for zhy okhttputils' built request: execute sends it, the callback runs on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * onBefore now, then inProgress (upload done), onResponse or onError, and onAfter on the main
     * thread; nothing once the call is cancelled (as okhttputils does).
     */
    public <T> void execute(final Callback<T> callback) {
        // Every callback gets the id 0 in this stub, whereas okhttputils passes the id that was
        // set on the request's builder.
        final int id = 0;
        callback.onBefore(request, id);
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                        callback.onAfter(id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // The answer came, so the whole form was sent.
                    final long total = request.body().contentLength();
                    final T data = callback.parseNetworkResponse(response, id);
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.inProgress(1f, total, id);
                            callback.onResponse(data, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (final Exception e) {
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, id);
                            callback.onAfter(id);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final Call call, final Runnable step) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    step.run();
                }
            }
        });
    }
}
