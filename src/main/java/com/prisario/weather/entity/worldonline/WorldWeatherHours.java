/*
 * One forecast hour as a plain Serializable bean, the element type of the hourly list in
 * WorldWeatherDays. Every accessor stores or returns its field unchanged, with no validation,
 * rounding or unit conversion. So each metric and imperial pair (temperature, wind, gusts,
 * precipitation, visibility, pressure) and the two wind direction fields are filled independently
 * by whoever builds the object, and nothing keeps a pair in step.
 */
package com.prisario.weather.entity.worldonline;

import java.io.Serializable;

/**
 * time is the hour as hhmm, e.g. 1300 for 13:00.
 */
public class WorldWeatherHours implements Serializable {
    /**
     * Fixed, so serialized hours written before a field is added still read back; the new field
     * then takes its default, and a field whose type changes makes older data fail to read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * As an int the hhmm value loses leading zeros: 09:00 is 900 and midnight is 0, so time / 100
     * is the hour and time % 100 the minutes, e.g. 1330 gives 13 and 30. An unset time also reads
     * as 0, the same as midnight.
     */
    private int time;
    /**
     * tempC and tempF are separate values; setting one leaves the other as it was, 0 if it was
     * never set.
     */
    private float tempC;
    private float tempF;
    /**
     * Wind speed in two units, set separately like the temperatures; windGustMiles and
     * windGustKmph further down follow the same pattern.
     */
    private float windspeedMiles;
    private float windspeedKmph;
    /**
     * winddirDegree and winddir16Point are stored independently; nothing in this class derives one
     * from the other.
     */
    private int winddirDegree;
    private String winddir16Point;
    /**
     * weatherCode, weatherIconUrl and both description texts are independent fields; none is
     * derived from another here, and each string stays null until set.
     */
    private int weatherCode;
    private String weatherIconUrl;
    private String weatherDesc;
    private String weatherDescLang;
    private float precipMM;
    private float precipInches;
    private int humidity;
    private float visibility;
    private float visibilityMiles;
    private int pressure;
    private int pressureInches;
    private int cloudcover;
    /**
     * Heat index, dew point, wind chill and feels-like each come as a Celsius and a Fahrenheit
     * float, read and written exactly as given.
     */
    private float heatIndexC;
    private float heatIndexF;
    private float dewPointC;
    private float dewPointF;
    private float windChillC;
    private float windChillF;
    private float windGustMiles;
    private float windGustKmph;
    private float feelsLikeC;
    private float feelsLikeF;
    /**
     * The chanceof fields are plain ints with no range check; any value, negative or large, is
     * kept as set.
     */
    private int chanceofrain;
    private int chanceofremdry;
    private int chanceofwindy;
    private int chanceofovercast;
    private int chanceofsunshine;
    private int chanceoffrost;
    private int chanceofhightemp;
    private int chanceoffog;
    private int chanceofsnow;
    private int chanceofthunder;
    /**
     * Separate from the uvIndex of WorldWeatherDays; the day's value is not computed from its
     * hours in either class.
     */
    private int uvIndex;

    public int getChanceoffog() {
        return chanceoffog;
    }

    public int getChanceoffrost() {
        return chanceoffrost;
    }

    public int getChanceofhightemp() {
        return chanceofhightemp;
    }

    public int getChanceofovercast() {
        return chanceofovercast;
    }

    public int getChanceofrain() {
        return chanceofrain;
    }

    public int getChanceofremdry() {
        return chanceofremdry;
    }

    public int getChanceofsnow() {
        return chanceofsnow;
    }

    public int getChanceofsunshine() {
        return chanceofsunshine;
    }

    public int getChanceofthunder() {
        return chanceofthunder;
    }

    public int getChanceofwindy() {
        return chanceofwindy;
    }

    public int getCloudcover() {
        return cloudcover;
    }

    public float getDewPointC() {
        return dewPointC;
    }

    public float getDewPointF() {
        return dewPointF;
    }

    public float getFeelsLikeC() {
        return feelsLikeC;
    }

    public float getFeelsLikeF() {
        return feelsLikeF;
    }

    public float getHeatIndexC() {
        return heatIndexC;
    }

    public float getHeatIndexF() {
        return heatIndexF;
    }

    public int getHumidity() {
        return humidity;
    }

    public float getPrecipInches() {
        return precipInches;
    }

    public float getPrecipMM() {
        return precipMM;
    }

    public int getPressure() {
        return pressure;
    }

    public int getPressureInches() {
        return pressureInches;
    }

    public float getTempC() {
        return tempC;
    }

    public float getTempF() {
        return tempF;
    }

    /**
     * Returns the raw hhmm int, not a formatted time text.
     */
    public int getTime() {
        return time;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public float getVisibility() {
        return visibility;
    }

    public float getVisibilityMiles() {
        return visibilityMiles;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    /**
     * weatherDesc and weatherDescLang are separate strings; either may be null if it was never
     * set.
     */
    public String getWeatherDesc() {
        return weatherDesc;
    }

    public String getWeatherDescLang() {
        return weatherDescLang;
    }

    public String getWeatherIconUrl() {
        return weatherIconUrl;
    }

    public float getWindChillC() {
        return windChillC;
    }

    public float getWindChillF() {
        return windChillF;
    }

    public float getWindGustKmph() {
        return windGustKmph;
    }

    public float getWindGustMiles() {
        return windGustMiles;
    }

    public String getWinddir16Point() {
        return winddir16Point;
    }

    public int getWinddirDegree() {
        return winddirDegree;
    }

    public float getWindspeedKmph() {
        return windspeedKmph;
    }

    public float getWindspeedMiles() {
        return windspeedMiles;
    }

    public void setChanceoffog(int chanceoffog) {
        this.chanceoffog = chanceoffog;
    }

    public void setChanceoffrost(int chanceoffrost) {
        this.chanceoffrost = chanceoffrost;
    }

    public void setChanceofhightemp(int chanceofhightemp) {
        this.chanceofhightemp = chanceofhightemp;
    }

    public void setChanceofovercast(int chanceofovercast) {
        this.chanceofovercast = chanceofovercast;
    }

    public void setChanceofrain(int chanceofrain) {
        this.chanceofrain = chanceofrain;
    }

    public void setChanceofremdry(int chanceofremdry) {
        this.chanceofremdry = chanceofremdry;
    }

    public void setChanceofsnow(int chanceofsnow) {
        this.chanceofsnow = chanceofsnow;
    }

    public void setChanceofsunshine(int chanceofsunshine) {
        this.chanceofsunshine = chanceofsunshine;
    }

    public void setChanceofthunder(int chanceofthunder) {
        this.chanceofthunder = chanceofthunder;
    }

    public void setChanceofwindy(int chanceofwindy) {
        this.chanceofwindy = chanceofwindy;
    }

    public void setCloudcover(int cloudcover) {
        this.cloudcover = cloudcover;
    }

    public void setDewPointC(float dewPointC) {
        this.dewPointC = dewPointC;
    }

    public void setDewPointF(float dewPointF) {
        this.dewPointF = dewPointF;
    }

    public void setFeelsLikeC(float feelsLikeC) {
        this.feelsLikeC = feelsLikeC;
    }

    public void setFeelsLikeF(float feelsLikeF) {
        this.feelsLikeF = feelsLikeF;
    }

    public void setHeatIndexC(float heatIndexC) {
        this.heatIndexC = heatIndexC;
    }

    public void setHeatIndexF(float heatIndexF) {
        this.heatIndexF = heatIndexF;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setPrecipInches(float precipInches) {
        this.precipInches = precipInches;
    }

    public void setPrecipMM(float precipMM) {
        this.precipMM = precipMM;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setPressureInches(int pressureInches) {
        this.pressureInches = pressureInches;
    }

    public void setTempC(float tempC) {
        this.tempC = tempC;
    }

    public void setTempF(float tempF) {
        this.tempF = tempF;
    }

    /**
     * Takes hhmm as a number, e.g. 1300 for 13:00; the value is stored as given, since nothing
     * here checks the hour or minute range.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setVisibility(float visibility) {
        this.visibility = visibility;
    }

    public void setVisibilityMiles(float visibilityMiles) {
        this.visibilityMiles = visibilityMiles;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public void setWeatherDescLang(String weatherDescLang) {
        this.weatherDescLang = weatherDescLang;
    }

    public void setWeatherIconUrl(String weatherIconUrl) {
        this.weatherIconUrl = weatherIconUrl;
    }

    public void setWindChillC(float windChillC) {
        this.windChillC = windChillC;
    }

    public void setWindChillF(float windChillF) {
        this.windChillF = windChillF;
    }

    public void setWindGustKmph(float windGustKmph) {
        this.windGustKmph = windGustKmph;
    }

    public void setWindGustMiles(float windGustMiles) {
        this.windGustMiles = windGustMiles;
    }

    public void setWinddir16Point(String winddir16Point) {
        this.winddir16Point = winddir16Point;
    }

    public void setWinddirDegree(int winddirDegree) {
        this.winddirDegree = winddirDegree;
    }

    public void setWindspeedKmph(float windspeedKmph) {
        this.windspeedKmph = windspeedKmph;
    }

    public void setWindspeedMiles(float windspeedMiles) {
        this.windspeedMiles = windspeedMiles;
    }
}
