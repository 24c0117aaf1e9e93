/*
 * Turns a response body into the weather type chosen by the request code, by calling the matching
 * WeatherParser method.
 */
package weather.remote;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import convert.ResponseConverter;

public class WeatherConverter<T> implements ResponseConverter<T> {
    private final int requestCode;

    public WeatherConverter(int requestCode) {
        this.requestCode = requestCode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseResponse(Response response) throws IOException, JSONException {
        ResponseBody body = response.body();
        // A missing body gives null, the same result as an unknown code.
        if (body == null) return null;
        // Reads the whole body into one string, which consumes the OkHttp body, so it can't be
        // read again.
        String json = body.string();
        switch (requestCode) {
            case 4000:
                // The cast is unchecked, so the callback's type argument must match the code: 4000
                // gives CurrentWeather, 4001 a List of OneHoursWeather, 4002 a List of
                // OneDayWeather.
                return (T) WeatherParser.parseCurrentWeather(json);
            case 4002:
                return (T) WeatherParser.parseDailyWeather(json);
            case 4001:
                return (T) WeatherParser.parseHourlyWeather(json);
            default:
                return null;
        }
    }
}
