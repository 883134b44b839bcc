/*
 * Sends one request per call. It reports the start, builds a form body from the Api's parameter
 * map, posts it through the client BaseApplication.getHttpClient() returns, and sorts the answer
 * into one of the listener's outcome callbacks. Every callback after the start is posted through
 * one main-thread Handler, so listeners may touch views directly.
 */
package com.lannozo.www.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannozo.www.base.BaseApplication;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts an Api's parameters as a form to its URL. onStart comes first; then onComplete with the
 * body, onError with error_msg when the server answers success false, or onException when the
 * request fails; all on the main thread, and none once the call is cancelled.
 */
public class ApiClient {

    private final Context context;
    /**
     * This handler is bound to the main looper. Because every callback is posted through it in
     * order, a start posted from a background thread still runs before the result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ApiClient(Context context) {
        this.context = context;
    }

    public void api(BaseApi api, final ApiListener listener, boolean showError) {
        // On the main thread onStart runs before api returns; from any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onStart();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
        FormBody.Builder form = new FormBody.Builder();
        Map<String, String> params = api.getParamMap();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or value are left out of the form. The text "null"
                // produced by the Api classes is not a null reference, so it is sent.
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        Request request;
        try {
            // OkHttp rejects a URL it cannot parse with IllegalArgumentException, which is
            // reported through onException without any network call.
            request = new Request.Builder().url(api.getUrl()).post(form.build()).build();
        } catch (final IllegalArgumentException e) {
            deliverException(listener, e);
            return;
        }
        // enqueue runs the call on OkHttp's own threads, which is why each outcome below goes
        // through handler.
        BaseApplication.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverException(listener, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    // A non-2xx status becomes an IOException, so the catch below reports it as
                    // onException.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final String body = response.body().string();
                    // A body that is not a JSON object throws JSONException, which is also
                    // reported as onException.
                    JSONObject json = new JSONObject(body);
                    // A missing success field counts as success; only an explicit false takes the
                    // error path. On that path an absent error_msg arrives as an empty string.
                    if (!json.optBoolean("success", true)) {
                        final String msg = json.optString("error_msg");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(msg);
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(body);
                        }
                    });
                } catch (Exception e) {
                    deliverException(listener, e);
                } finally {
                    // Closing releases the response on every path, including the early return for
                    // a cancelled call. The body was read into a string beforehand, so the posted
                    // onComplete still has it.
                    response.close();
                }
            }
        });
    }

    private void deliverException(final ApiListener listener, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onException(e);
            }
        });
    }
}
