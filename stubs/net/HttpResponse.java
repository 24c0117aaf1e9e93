// Stands in for OkGo 3.x com.lzy.okgo.model.Response: the converted body of a request, or the error that ended it.
package net;

public class HttpResponse<T> {
    private final T body;
    private final Throwable error;

    public HttpResponse(T body, Throwable error) {
        this.body = body;
        this.error = error;
    }

    public T body() {
        return body;
    }

    public T getBody() {
        return body;
    }

    public T getData() {
        return body;
    }

    public Throwable getError() {
        return error;
    }
}
