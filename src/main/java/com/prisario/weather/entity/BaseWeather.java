/*
 * Carries the icon, wind and precipitation values that subclasses extend with their own fields.
 * Every value is set and read through plain accessors, numeric fields start at zero and strings at
 * null until set, and the class is serializable so a whole subclass object can be stored.
 */
package com.prisario.weather.entity;

import locale.LocaleManager;

import java.io.Serializable;

/**
 * Fields shared by current, hourly, daily and day/night weather. windDirection is in degrees.
 */
public class BaseWeather implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An icon code as an int; what each code draws is decided outside this class.
     */
    private int weatherIcon;
    private String weatherPhrase;
    private double windSpeed;
    private double windGust;
    /**
     * No normalization is applied, so a value such as 360 or -10 is kept as given.
     */
    private double windDirection;
    /**
     * windDirectionName and windDirectionNameEN are set independently; nothing derives one from
     * the other or from windDirection.
     */
    private String windDirectionName;
    private String windDirectionNameEN;
    private double precipitation;
    /**
     * An int, while precipitation is a double; the two are never checked against each other, so a
     * probability of 0 can sit beside a non-zero amount.
     */
    private int precipitationProbability;
    /**
     * Language current when this object was built. It is never set, so it stays the request
     * language, and callers compare it with the current one to decide on a reload.
     */
    private String language = LocaleManager.getLocale().getLanguage();

    public String getLanguage() {
        return language;
    }

    public double getPrecipitation() {
        return precipitation;
    }

    public int getPrecipitationProbability() {
        return precipitationProbability;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public String getWeatherPhrase() {
        return weatherPhrase;
    }

    public double getWindDirection() {
        return windDirection;
    }

    public String getWindDirectionName() {
        return windDirectionName;
    }

    public String getWindDirectionNameEN() {
        return windDirectionNameEN;
    }

    public double getWindGust() {
        return windGust;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public void setPrecipitation(double precipitation) {
        this.precipitation = precipitation;
    }

    public void setPrecipitationProbability(int precipitationProbability) {
        this.precipitationProbability = precipitationProbability;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setWeatherPhrase(String weatherPhrase) {
        this.weatherPhrase = weatherPhrase;
    }

    public void setWindDirection(double windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindDirectionName(String windDirectionName) {
        this.windDirectionName = windDirectionName;
    }

    public void setWindDirectionNameEN(String windDirectionNameEN) {
        this.windDirectionNameEN = windDirectionNameEN;
    }

    public void setWindGust(double windGust) {
        this.windGust = windGust;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }
}
