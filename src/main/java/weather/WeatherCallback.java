/*
 * Base for response callbacks that parse the body with WeatherResponseConverter, using the request
 * code given at construction to choose the parser for the result type.
 */
package weather;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import callback.AbstractCallback;

public abstract class WeatherCallback<T> extends AbstractCallback<T> {
    private final int requestCode;

    public WeatherCallback(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        WeatherResponseConverter<T> converter = new WeatherResponseConverter<>(requestCode);
        return converter.convertResponse(response);
    }
}
