/*
 * Holds one daily item of a One Call result, kept in the days list of OpenWeatherEntity, with the
 * weather id and description inherited from OpenWeatherItem. Instead of a single temperature it
 * keeps the day's minimum and maximum and four feels-like readings, plus sun and moon times. Every
 * value is copied in through a setter with no conversion or check. Units and consistency therefore
 * come from the code that fills it.
 */
package com.prisario.weather.entity.openweather;

/**
 * Times are in epoch milliseconds and pop in percent.
 */
public class OpenWeatherDay extends OpenWeatherItem {
    private static final long serialVersionUID = 1L;

    /**
     * dt, sunrise, sunset, moonrise and moonset are independent longs, and nothing orders them. A
     * time that is never set stays 0, which as epoch milliseconds is the epoch start and not a
     * marker of absence.
     */
    private long dt;
    private long sunrise;
    private long sunset;
    private long moonrise;
    private long moonset;
    /**
     * moon_phase is a double stored as given; no range is enforced.
     */
    private double moon_phase;
    /**
     * tempMin and tempMax are set separately and never compared. A caller that swaps them stores a
     * minimum above the maximum without any error.
     */
    private double tempMin;
    private double tempMax;
    /**
     * The four feels-like values cover morning, day, evening and night. Unlike the current and
     * hour items, this item has no single feels_like field.
     */
    private double feels_like_morning;
    private double feels_like_day;
    private double feels_like_evening;
    private double feels_like_night;
    private int pressure;
    private int humidity;
    private double dew_point;
    private int uvi;
    private int clouds;
    private double visibility;
    private double wind_speed;
    private double wind_deg;
    /**
     * wind_gust, wind_speed and wind_deg are stored as given. Nothing checks that the gust is at
     * least the speed.
     */
    private double wind_gust;
    /**
     * pop holds a whole percent, so a probability held as a fraction must be scaled before setPop.
     * For example, 0.5 becomes 50.
     */
    private int pop;
    /**
     * rain and snow are separate amounts that default to 0. A day whose amounts were never set
     * reads as no precipitation.
     */
    private double rain;
    private double snow;

    public int getClouds() {
        return clouds;
    }

    public double getDew_point() {
        return dew_point;
    }

    public long getDt() {
        return dt;
    }

    public double getFeels_like_day() {
        return feels_like_day;
    }

    public double getFeels_like_evening() {
        return feels_like_evening;
    }

    public double getFeels_like_morning() {
        return feels_like_morning;
    }

    public double getFeels_like_night() {
        return feels_like_night;
    }

    public int getHumidity() {
        return humidity;
    }

    public double getMoon_phase() {
        return moon_phase;
    }

    public long getMoonrise() {
        return moonrise;
    }

    public long getMoonset() {
        return moonset;
    }

    public int getPop() {
        return pop;
    }

    public int getPressure() {
        return pressure;
    }

    public double getRain() {
        return rain;
    }

    public double getSnow() {
        return snow;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public double getTempMax() {
        return tempMax;
    }

    public double getTempMin() {
        return tempMin;
    }

    public int getUvi() {
        return uvi;
    }

    public double getVisibility() {
        return visibility;
    }

    public double getWind_deg() {
        return wind_deg;
    }

    public double getWind_gust() {
        return wind_gust;
    }

    public double getWind_speed() {
        return wind_speed;
    }

    public void setClouds(int clouds) {
        this.clouds = clouds;
    }

    public void setDew_point(double dew_point) {
        this.dew_point = dew_point;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setFeels_like_day(double feels_like_day) {
        this.feels_like_day = feels_like_day;
    }

    public void setFeels_like_evening(double feels_like_evening) {
        this.feels_like_evening = feels_like_evening;
    }

    public void setFeels_like_morning(double feels_like_morning) {
        this.feels_like_morning = feels_like_morning;
    }

    public void setFeels_like_night(double feels_like_night) {
        this.feels_like_night = feels_like_night;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setMoon_phase(double moon_phase) {
        this.moon_phase = moon_phase;
    }

    public void setMoonrise(long moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(long moonset) {
        this.moonset = moonset;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setRain(double rain) {
        this.rain = rain;
    }

    public void setSnow(double snow) {
        this.snow = snow;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public void setTempMax(double tempMax) {
        this.tempMax = tempMax;
    }

    public void setTempMin(double tempMin) {
        this.tempMin = tempMin;
    }

    public void setUvi(int uvi) {
        this.uvi = uvi;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setWind_deg(double wind_deg) {
        this.wind_deg = wind_deg;
    }

    public void setWind_gust(double wind_gust) {
        this.wind_gust = wind_gust;
    }

    public void setWind_speed(double wind_speed) {
        this.wind_speed = wind_speed;
    }
}
