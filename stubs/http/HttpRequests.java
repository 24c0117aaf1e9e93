// Stands in for OkGo 3.x com.lzy.okgo.OkGo: the global settings (context, client, retry count) and the GET entry point.
package http;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class HttpRequests {
    private static final HttpRequests INSTANCE = new HttpRequests();

    private Context context;
    private OkHttpClient client;
    private int retryCount = 3;

    private HttpRequests() {
    }

    public static HttpRequests getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public HttpRequests setContext(Application application) {
        this.context = application;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public synchronized HttpRequests setClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** How many times a request that got no answer is sent again. */
    public HttpRequests setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
