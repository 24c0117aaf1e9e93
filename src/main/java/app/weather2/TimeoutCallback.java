package app.weather2;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

import callback.AbstractCallback;

public abstract class TimeoutCallback<T> extends AbstractCallback<T> {

    private final int timeoutMillis;

    public TimeoutCallback(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        // A new converter is built for each response. It parses only when the timeout is 5000.
        return new OpenWeatherConverter<T>(timeoutMillis).convertResponse(response);

    }
}
