/*
 * Describes one GET request for HttpManager. configure applies the method and the two timeouts.
 * parseResponse hands the body of a 200 response to the injected ResponseParser. The other hooks
 * do nothing or return defaults, so HttpManager makes one network attempt with no cache and no
 * retry, and fallbackOnError yields null.
 */
package app.http;

import util.IoUtils;
import util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class DefaultHttpRequest<T> implements HttpRequest<T> {
    protected String url;
    protected int connectTimeout;
    protected int readTimeout;
    protected final ResponseParser<T> parser;

    public DefaultHttpRequest(String url, int connectTimeout, int readTimeout, ResponseParser<T> parser) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.parser = parser;
    }

    public DefaultHttpRequest(String url, ResponseParser<T> parser) {
        // Timeouts are in milliseconds, as HttpURLConnection takes them: 15 s to connect and 30 s
        // to read.
        this(url, 15000, 30000, parser);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void configure(HttpURLConnection connection) throws ProtocolException {
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
    }

    @Override
    public T parseResponse(String url, HttpURLConnection connection) throws IOException {
        T result = null;
        // Any status other than 200 yields null. An IOException from getInputStream is logged and
        // swallowed here, so it never reaches HttpManager's fallbackOnError, but one thrown by
        // getResponseCode does.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
                result = parser.parse(inputStream, connection.getContentEncoding());
            } catch (IOException e) {
                Logger.e("DefaultHttpConnectionHandler", e);
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
        return result;
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public T fallbackOnError(Exception exception) {
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public T getCachedResult() {
        return null;
    }
}
