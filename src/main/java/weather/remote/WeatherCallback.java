/*
 * Holds a request code and parses each response body by handing it to a new WeatherConverter built
 * with that code.
 */
package weather.remote;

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
    public T parseResponse(Response response) throws IOException, JSONException {
        return new WeatherConverter<T>(requestCode).parseResponse(response);
    }
}
