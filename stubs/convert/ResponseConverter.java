// Stands in for OkGo 3.x com.lzy.okgo.convert.Converter: turns an okhttp3 Response into T.
// Implementers name the one conversion convertResponse, convert, parseResponse or parse; each default
// method hands on to the next name, so a call under any name reaches the one an implementer overrides.
package convert;

import okhttp3.Response;

public interface ResponseConverter<T> {

    default T convertResponse(Response response) throws Exception {
        return convert(response);
    }

    default T convert(Response response) throws Exception {
        return parseResponse(response);
    }

    default T parseResponse(Response response) throws Exception {
        return parse(response);
    }

    default T parse(Response response) throws Exception {
        return convertResponse(response);
    }
}
