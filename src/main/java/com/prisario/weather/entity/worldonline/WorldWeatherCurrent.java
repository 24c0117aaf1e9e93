/*
 * Holds one current observation in the World Weather Online form, where many readings appear
 * twice, once in metric and once in imperial units. Each pair is two independent fields: setTemp_C
 * does not update temp_F, and the same holds for feels-like, wind speed, precipitation, visibility
 * and pressure. The filling code must keep both halves in step. Nothing is parsed or converted;
 * strings such as the observation time and the icon URL are stored as given.
 */
package com.prisario.weather.entity.worldonline;

import java.io.Serializable;

public class WorldWeatherCurrent implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * observation_time is kept as text and is not parsed here. To compare or sort by time, the
     * caller must parse it first.
     */
    private String observation_time;
    /**
     * temp_C and temp_F are floats. A double passed in must be cast, which keeps about seven
     * significant digits.
     */
    private float temp_C;
    private float temp_F;
    /**
     * weatherCode is an int, and nothing here maps it to weatherDesc, so both must be set.
     */
    private int weatherCode;
    private String weatherIconUrl;
    private String weatherDesc;
    /**
     * weatherDesc and weatherDescLang are two separate strings, and neither is filled from the
     * other.
     */
    private String weatherDescLang;
    private float windspeedMiles;
    private float windspeedKmph;
    /**
     * winddirDegree and winddir16Point give the wind direction in two forms that are set
     * separately. Neither a degree range nor a point name is checked.
     */
    private int winddirDegree;
    private String winddir16Point;
    private float precipMM;
    private float precipInches;
    /**
     * humidity, cloudcover and uvIndex are ints with no range check, and each is 0 until set.
     */
    private int humidity;
    private float visibility;
    private float visibilityMiles;
    /**
     * pressure and pressureInches are both ints and are set separately, with no conversion between
     * them.
     */
    private int pressure;
    private int pressureInches;
    private int cloudcover;
    private float feelsLikeC;
    private float feelsLikeF;
    private int uvIndex;

    public int getCloudcover() {
        return cloudcover;
    }

    public float getFeelsLikeC() {
        return feelsLikeC;
    }

    public float getFeelsLikeF() {
        return feelsLikeF;
    }

    public int getHumidity() {
        return humidity;
    }

    public String getObservation_time() {
        return observation_time;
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

    public float getTemp_C() {
        return temp_C;
    }

    public float getTemp_F() {
        return temp_F;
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

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public String getWeatherDescLang() {
        return weatherDescLang;
    }

    public String getWeatherIconUrl() {
        return weatherIconUrl;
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

    public void setCloudcover(int cloudcover) {
        this.cloudcover = cloudcover;
    }

    public void setFeelsLikeC(float feelsLikeC) {
        this.feelsLikeC = feelsLikeC;
    }

    public void setFeelsLikeF(float feelsLikeF) {
        this.feelsLikeF = feelsLikeF;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setObservation_time(String observation_time) {
        this.observation_time = observation_time;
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

    public void setTemp_C(float temp_C) {
        this.temp_C = temp_C;
    }

    public void setTemp_F(float temp_F) {
        this.temp_F = temp_F;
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
