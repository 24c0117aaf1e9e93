// Stands in for OkGo 3.x com.lzy.okgo.callback.AbsCallback: converts the response (ResponseConverter) and
// receives the result on the main thread.
package callback;

import convert.ResponseConverter;

import net.HttpResponse;

public abstract class AbstractCallback<T> implements ResponseConverter<T> {

    /** The request answered and its body was converted (the body may be null). */
    public abstract void onSuccess(HttpResponse<T> response);

    /** The request failed: no answer, an HTTP error code, or the conversion threw. */
    public void onError(HttpResponse<T> response) {
    }

    /** The answer came from the cache. Some callers override it under the name onCache. */
    public void onCacheSuccess(HttpResponse<T> response) {
        onCache(response);
    }

    public void onCache(HttpResponse<T> response) {
    }
}
