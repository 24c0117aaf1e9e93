/*
 * Reads a response body as JSON text and parses it with the WorldWeatherParser method that
 * responseType selects. It returns null for a missing body or an unknown type.
 */
package weather.online;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import convert.ResponseConverter;

public class CityResponseConverter<T> implements ResponseConverter<T> {
    private final int responseType;


    public CityResponseConverter(int responseType) {
        this.responseType =  responseType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        final ResponseBody body = response.body();
        if (body == null) return null;
        T data = null;
        // body.string() consumes the body, so the response cannot be read a second time.
        String json = body.string();
        // 200: location city, 201: first city, 202: city array, 203: search results
        switch (responseType) {
            // The unchecked casts rely on callers pairing each type code with the matching T, for
            // example 203 with List<City>. A mismatch fails later, where the result is used.
            case 200:
                data = (T) WorldWeatherParser.parseLocationCity(json);
                break;
            case 201:
                data = (T) WorldWeatherParser.parseFirstCity(json);
                break;
            case 202:
                data = (T) WorldWeatherParser.parseCityArray(json);
                break;

            case 203:
                data = (T) WorldWeatherParser.parseSearchCities(json);
                break;

            default:
                break;
        }

        return data;

    }
}
