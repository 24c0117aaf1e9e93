/*
 * Reads the whole response body into a String through IoUtils, passing along the Content-Encoding
 * value.
 */
package app.http;

import util.IoUtils;

import java.io.InputStream;

public class StringResponseParser implements ResponseParser<String> {
    @Override
    public String parse(InputStream inputStream, String contentEncoding) {
        return IoUtils.readString(inputStream, contentEncoding);
    }
}
