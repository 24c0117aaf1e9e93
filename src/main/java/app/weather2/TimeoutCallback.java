package app.weather2;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import callback.AbstractCallback;

public abstract class TimeoutCallback<T> extends AbstractCallback<T> {

    private final int requestType;

    public TimeoutCallback(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        // A new converter is built for each response. It parses only when the request type is 5000.
        return new OpenWeatherConverter<T>(requestType).convertResponse(response);

    }
}
