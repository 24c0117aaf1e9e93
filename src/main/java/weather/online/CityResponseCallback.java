/*
 * Turns each HTTP response into T by handing it to a new CityResponseConverter built with the
 * stored response type, and leaves the result handling to subclasses.
 */
package weather.online;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import callback.AbstractCallback;

public abstract class CityResponseCallback<T> extends AbstractCallback<T> {
    private final int responseType;

    public CityResponseCallback(int responseType) {
        this.responseType = responseType;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        CityResponseConverter<T> converter = new CityResponseConverter<T>(responseType);
        T data = converter.convertResponse(response);
        return data;
    }
}
