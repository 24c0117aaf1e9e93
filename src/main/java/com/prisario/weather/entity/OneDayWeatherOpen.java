/*
 * Holds the daily readings that the OpenWeather path adds on top of OneDayWeather. Each value is a
 * plain field behind a getter and setter, with no checks and no conversion, so units and ranges
 * come from the code that fills it.
 */
package com.prisario.weather.entity;

/**
 * One day from the OpenWeather source.
 */
public class OneDayWeatherOpen extends OneDayWeather {
    private static final long serialVersionUID = 1L;

    private double moonPhaseNumber;
    /**
     * humidity is an int, so a fractional percentage must be rounded or truncated by the caller
     * before setHumidity. A cast turns 64.7 into 64.
     */
    private int humidity;
    private int pressure;
    private double dewPoint;
    private double visibility;
    private int cloudCover;
    /**
     * rainfall and snowfall are independent doubles that both default to 0. A day with both stores
     * each amount separately, and neither setter clears the other.
     */
    private double rainfall;
    private double snowfall;

    public int getCloudCover() {
        return cloudCover;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public int getHumidity() {
        return humidity;
    }

    public double getMoonPhaseNumber() {
        return moonPhaseNumber;
    }

    public int getPressure() {
        return pressure;
    }

    public double getRainfall() {
        return rainfall;
    }

    public double getSnowfall() {
        return snowfall;
    }

    public double getVisibility() {
        return visibility;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setMoonPhaseNumber(double moonPhaseNumber) {
        this.moonPhaseNumber = moonPhaseNumber;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setRainfall(double rainfall) {
        this.rainfall = rainfall;
    }

    public void setSnowfall(double snowfall) {
        this.snowfall = snowfall;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }
}
