// Stands in for OkGo 3.x com.lzy.okgo.interceptor.HttpLoggingInterceptor: an okhttp3 interceptor that logs each
// request and response through java.util.logging.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    /**
     * Only NONE and BODY are offered here; OkGo's own enum also has BASIC and HEADERS.
     */
    public enum Level {
        /** Nothing is logged. */
        NONE,
        /** Request and response lines, headers and the response body. */
        BODY
    }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        this.logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        this.printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        this.colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        // At BODY, OkGo also logs the request body when there is one; this stub logs only the
        // request line and headers.
        logger.log(colorLevel, "--> " + request.method() + ' ' + request.url() + '\n' + request.headers());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(colorLevel, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.log(colorLevel, "<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url()
                + " (" + tookMs + "ms)\n" + response.headers() + '\n' + response.peekBody(Long.MAX_VALUE).string());
        return response;
    }
}
