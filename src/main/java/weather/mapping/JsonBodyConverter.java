/*
 * Turns an HTTP response body into a parsed weather object. The body is read as text, and only
 * request type 3000 is parsed; any other type, or a missing body, gives null.
 */
package weather.mapping;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import convert.ResponseConverter;

public class JsonBodyConverter<T> implements ResponseConverter<T> {
    private final int requestType;

    public JsonBodyConverter(int requestType) {
        this.requestType = requestType;
    }

    @Override /* convert.ResponseConverter */
    public T convert(Response response) throws IOException, JSONException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // string() reads and consumes the whole body, so it can only be read once per response.
        String json = body.string();
        return requestType != 3000 ? null : (T) WorldOnlineParser.parseWorldWeather(json);
    }

}
