// Stand-in for OkGo 2.x's BaseRequest: tag and params, then execute on OkGo's client with the results on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    /** Calls whose answer is posted to the main thread and not handed over yet. */
    private static final Set<Call> delivering = new HashSet<>();

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private Object tag;
    private AbsCallback<?> callback;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * OkGo merges a value into the key's list when isReplace is false, but this stub ignores
     * isReplace and always replaces the key's earlier value.
     */
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    /**
     * As with the String overload, isReplace is ignored here, so the value always replaces the
     * key's earlier one.
     */
    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return (R) this;
    }

    protected abstract Request buildRequest();

    protected Request.Builder newBuilder() {
        return new Request.Builder().tag(tag);
    }

    /**
     * onBefore now, then onSuccess or onError and at last onAfter on the main thread (nothing once
     * the call is cancelled); convertSuccess runs on a worker.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        this.callback = callback;
        callback.onBefore(this);
        final Call call;
        try {
            call = OkGo.getClient().newCall(buildRequest());
        } catch (final RuntimeException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                        callback.onAfter(null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T data = callback.convertSuccess(response);
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data, call, response);
                            callback.onAfter(data, null);
                        }
                    });
                } catch (final Exception e) {
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                            callback.onAfter(null, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The calls whose answer is on its way to the main thread, for OkGo.cancelTag. */
    public static List<Call> deliveringCalls() {
        synchronized (delivering) {
            return new ArrayList<>(delivering);
        }
    }

    /** Runs the callback's step on the main thread unless the call was cancelled by then (as OkGo does). */
    private static void deliver(final Call call, final Runnable step) {
        synchronized (delivering) {
            delivering.add(call);
        }
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (delivering) {
                    delivering.remove(call);
                }
                if (!call.isCanceled()) {
                    step.run();
                }
            }
        });
    }

    /** Counts the bytes sent and reports them to the callback's upProgress on the main thread. */
    static class ProgressRequestBody extends RequestBody {

        private final RequestBody body;
        private final BaseRequest<?> request;

        ProgressRequestBody(RequestBody body, BaseRequest<?> request) {
            this.body = body;
            this.request = request;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = SystemClock.elapsedRealtime();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= 100 || written == total) {
                        lastReport = now;
                        final AbsCallback<?> callback = request.callback;
                        final long current = written;
                        final long speed = current * 1000 / Math.max(1, now - start);
                        if (callback != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.upProgress(current, total, total > 0 ? current * 1f / total : 0, speed);
                                }
                            });
                        }
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
