/*
 * Groups one One Call result: the current conditions plus lists of day and hour items, all
 * serializable together. Each setter stores the reference it is given, and each getter returns
 * that same reference. A list changed after setDaysWeatherList or setHoursWeatherList therefore
 * changes what this entity holds. All three fields are null until set.
 */
package com.prisario.weather.entity.openweather;

import java.io.Serializable;
import java.util.List;

public class OpenWeatherEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private OpenWeatherCurrent currentWeather;
    private List<OpenWeatherDay> daysWeatherList;
    private List<OpenWeatherHour> hoursWeatherList;

    public OpenWeatherCurrent getCurrentWeather() {
        return currentWeather;
    }

    public List<OpenWeatherDay> getDaysWeatherList() {
        return daysWeatherList;
    }

    public List<OpenWeatherHour> getHoursWeatherList() {
        return hoursWeatherList;
    }

    public void setCurrentWeather(OpenWeatherCurrent currentWeather) {
        this.currentWeather = currentWeather;
    }

    public void setDaysWeatherList(List<OpenWeatherDay> daysWeatherList) {
        this.daysWeatherList = daysWeatherList;
    }

    public void setHoursWeatherList(List<OpenWeatherHour> hoursWeatherList) {
        this.hoursWeatherList = hoursWeatherList;
    }
}
