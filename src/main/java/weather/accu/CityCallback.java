/*
 * Adapts the HTTP callback so that response bodies are parsed by a CityResponseParser built with
 * the type code given to the constructor; subclasses supply only the result handlers.
 */
package weather.accu;

import java.io.IOException;

import callback.AbstractCallback;

import okhttp3.Response;

import org.json.JSONException;

public abstract class CityCallback<T> extends AbstractCallback<T> {

	private final int parseType;

	public CityCallback(int type) {
		this.parseType = type;
	}

	@Override
	public T parse(Response response) throws IOException, JSONException {
		return new CityResponseParser<T>(parseType).convert(response);
	}
}
