/*
 * Callback base whose convert step builds a new JsonBodyConverter for the stored request type on
 * each response and returns that converter's result.
 */
package weather.mapping;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import callback.AbstractCallback;

public abstract class TimedJsonCallback<T> extends AbstractCallback<T> {
    private final int requestType;

    public TimedJsonCallback(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public T convert(Response response) throws IOException, JSONException {
        return new JsonBodyConverter<T>(requestType).convert(response);
    }
}
