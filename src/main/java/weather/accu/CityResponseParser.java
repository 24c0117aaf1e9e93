/*
 * Converts an HTTP response into the result type by reading the body as text and dispatching on a
 * numeric type code to a CityJsonParser method. The casts are unchecked, so the caller's type
 * parameter must match the method chosen for its code.
 */
package weather.accu;

import java.io.IOException;

import convert.ResponseConverter;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

public class CityResponseParser<T> implements ResponseConverter<T> {

	private final int responseType;

	public CityResponseParser(int type) {
		this.responseType = type;
	}

	@Override
	public T convert(Response response) throws IOException, JSONException {
		ResponseBody body = response.body();
		if (body == null) {
			return null;
		}
		// OkHttp lets a body's string() be read only once, so the text is read here and shared by
		// whichever branch runs.
		String json = body.string();
		// 100 and 101 give an IP string, 200 a located City, 201 a City, 202 a list that tolerates
		// bad input and 203 a strict list; any other code gives null.
		switch (responseType) {
			case 100:
				return (T) CityJsonParser.parseIpFromData(json);
			case 101:
				return (T) CityJsonParser.parseClientIp(json);
			case 200:
				return (T) CityJsonParser.parseLocatedCity(json);
			case 201:
				return (T) CityJsonParser.parseCity(json);
			case 202:
				return (T) CityJsonParser.parseCityListLenient(json);
			case 203:
				return (T) CityJsonParser.parseCityList(json);
			default:
				return null;
		}
	}
}
