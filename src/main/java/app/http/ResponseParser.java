/*
 * Turns a response body stream and its Content-Encoding header value into a result.
 */
package app.http;

import java.io.InputStream;

public interface ResponseParser<T> {
    T parse(InputStream inputStream, String contentEncoding);
}
