/*
 * Builds a GET request, runs it on the shared client from BaseApplication and hands back the
 * response text through the CallBack interface.
 */
package com.lannozo.www.utils;

import android.os.Handler;
import android.os.Looper;

import com.lannozo.www.base.BaseApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain asynchronous GETs through the app's client.
 */
public class HttpUtils {

    public interface CallBack {
        void onRequestComplete(String result);
    }

    /** GETs url; a body that arrives is handed to callBack on the main thread, a failure is only logged. */
    public static void doGetAsyn(String url, final CallBack callBack) {
        Request request = new Request.Builder().url(url).get().build();
        BaseApplication.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // The body is read on OkHttp's worker thread, and the response is closed in
                    // finally so the connection is released even when reading throws. A non-2xx
                    // status still delivers its body.
                    body = response.body().string();
                } finally {
                    response.close();
                }
                // With a null callBack the body is still read and discarded, so the request runs
                // without anyone being told the result.
                if (callBack != null) {
                    // Posting to the main looper lets the callback touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestComplete(body);
                        }
                    });
                }
            }
        });
    }
}
