/*
 * Turns an HTTP response into an air quality object by reading the body as text and passing it to
 * AirQualityParser, gated on the success code it was built with.
 */
package app.aqi;

import convert.ResponseConverter;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * 空气质量 API 响应转换器
 * <p>
 * 直接解析接口返回的顶层 JSON，交由 {@link AirQualityParser} 生成空气质量对象。
 */
public class AirQualityConverter<T> implements ResponseConverter<T> {

    /**
     * 成功响应码
     */
    private final int successCode;

    public AirQualityConverter(int successCode) {
        this.successCode = successCode;
    }

    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // The body is read before the code check, so it is consumed even when null is returned.
        String responseData = body.string();
        // 仅当配置的码为 2000 时才解析
        if(successCode != 2000)
            return null;

        return (T) AirQualityParser.parseAirQuality(responseData);
    }

}
