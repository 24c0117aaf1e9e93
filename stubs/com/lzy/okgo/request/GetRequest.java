// Stands in for OkGo 3.x com.lzy.okgo.request.GetRequest: a GET with query parameters, a cache key and a cache
// mode, run on a background thread with the result handed to the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import callback.AbstractCallback;
import client.HttpClient;
import http.HttpRequests;
import net.HttpResponse;
import net.UrlBuilder;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GetRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final HttpParams params = new HttpParams();
    private final int retryCount;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    public GetRequest(String url) {
        this.url = url;
        // OkGo takes this default from OkGo.getInstance() and lets each request change it; this
        // stub reads it from the app's HttpRequests and has no per-request retryCount setter.
        this.retryCount = HttpRequests.getInstance().getRetryCount();
    }

    public GetRequest<T> cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public GetRequest<T> params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return this;
    }

    /**
     * Runs the request on a background thread. The callback's own type decides the body type, as some
     * callers write HttpRequests.get(url) without a type argument.
     */
    public void execute(AbstractCallback<? extends T> callback) {
        start(callback);
    }

    private <R> void start(final AbstractCallback<R> callback) {
        final String fullUrl = UrlBuilder.createUrl(url, params.urlParamsMap);
        final String key = cacheKey != null ? cacheKey : fullUrl;
        final CacheMode mode = cacheMode;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
                    // OkGo keeps cache entries in its own database; this stub reads and writes
                    // them through the app's HttpClient instead.
                    CacheEntity<?> cached = HttpClient.getInstance().getCacheEntity(key);
                    if (cached != null) {
                        deliverCache(mainHandler, callback, cached);
                        return;
                    }
                }
                final R body;
                try {
                    body = load(fullUrl, callback);
                } catch (final Throwable error) {
                    if (mode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                        CacheEntity<?> cached = HttpClient.getInstance().getCacheEntity(key);
                        if (cached != null) {
                            deliverCache(mainHandler, callback, cached);
                            return;
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new HttpResponse<R>(null, error));
                        }
                    });
                    return;
                }
                if (mode != CacheMode.NO_CACHE && body != null) {
                    HttpClient.getInstance().put(key, body);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new HttpResponse<R>(body, null));
                    }
                });
            }
        });
    }

    /** Sends the request, again up to retryCount times while no answer comes, and converts the answer. */
    private <R> R load(String fullUrl, AbstractCallback<R> callback) throws Exception {
        Request request = new Request.Builder().url(fullUrl).get().build();
        for (int attempt = 0; ; attempt++) {
            Response response;
            try {
                // The call goes through the app's client from HttpRequests, not through OkGo's own
                // client.
                response = HttpRequests.getInstance().getClient().newCall(request).execute();
            } catch (IOException e) {
                if (attempt < retryCount) {
                    continue;
                }
                throw e;
            }
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + fullUrl);
                }
                return callback.convertResponse(response);
            } finally {
                response.close();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <R> void deliverCache(Handler mainHandler, final AbstractCallback<R> callback, CacheEntity<?> cached) {
        final R body = (R) cached.getData();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCacheSuccess(new HttpResponse<R>(body, null));
            }
        });
    }
}
