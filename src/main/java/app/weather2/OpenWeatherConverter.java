package app.weather2;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import convert.ResponseConverter;

public class OpenWeatherConverter<T> implements ResponseConverter<T> {

    private final int requestType;

    public OpenWeatherConverter(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        ResponseBody body = response.body();

        if (body == null) {
            return null;
        }
        // string() consumes the body, so it can be read only once per response.
        String rawJson = body.string();

        if (requestType == 5000) {
            // 5000 时解析为 OpenWeatherEntity
            return (T) OpenWeatherParser.parseWeather(rawJson);
        }

        // Any other request type gives a null result, so the callback receives a response with a
        // null body.
        return null;
    }
}
