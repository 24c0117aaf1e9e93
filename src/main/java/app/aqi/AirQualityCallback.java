/*
 * Adapts the shared callback base to air quality responses: parsing goes to a fresh
 * AirQualityConverter built with the success code given at construction, so subclasses only handle
 * results.
 */
package app.aqi;

import callback.AbstractCallback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;

/**
 * 空气质量专用抽象 Callback，响应交由 {@link AirQualityConverter} 解析。
 */
public abstract class AirQualityCallback<T> extends AbstractCallback<T> {

    /**
     * 成功响应码（空气质量仅在此码时解析数据）
     */
    private final int successCode;

    public AirQualityCallback(int successCode) {
        this.successCode = successCode;
    }

    @Override
    public T parseResponse(Response response) throws IOException, JSONException {
        return new AirQualityConverter<T>(successCode).convertResponse(response);
    }
}
