/*
 * Base class of the current, day and hour items, holding the weather id and description they
 * share. Both are plain values set by the filling code. weatherId is 0 and the description is null
 * until set.
 */
package com.prisario.weather.entity.openweather;

import java.io.Serializable;

/**
 * The first "weather" entry of a One Call item.
 */
public class OpenWeatherItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int weatherId;
    private String weatherDescription;

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public void setWeatherId(int weatherId) {
        this.weatherId = weatherId;
    }
}
