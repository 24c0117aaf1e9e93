/*
 * Turns a raw HTTP response into a weather entity by reading the body as a string and choosing a
 * WeatherParser method by request code.
 */
package weather;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import convert.ResponseConverter;

public class WeatherResponseConverter<T> implements ResponseConverter<T> {

    private final int requestCode;

    public WeatherResponseConverter(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // An OkHttp body can be read only once, so it is turned into one string before parsing.
        String strBody = body.string();

        // The codes match those AccuWeatherHttp passes in. The cast is unchecked, so a code paired
        // with the wrong T fails only where the result is used.
        switch (requestCode) {
            case 1000:
                return (T) WeatherParser.parseCurrentWeather(strBody);
            case 1001:
                return (T) WeatherParser.parseHourlyWeather(strBody);
            case 1002:
                return (T) WeatherParser.parseDailyWeather(strBody);
            case 1003:
                return (T) WeatherParser.parseIndices(strBody);
            case 1004:
                return (T) WeatherParser.parseAlerts(strBody);
            case 1005:
                return (T) WeatherParser.parseCloudMaps(strBody);
            case 1006:
                return (T) WeatherParser.parseCity(strBody);
        }
        // An unknown code gives null, the same as a missing body.
        return null;
    }
}
