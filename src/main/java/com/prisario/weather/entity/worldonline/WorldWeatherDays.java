/*
 * One forecast day as a plain Serializable bean: each getter and setter returns or stores its
 * field unchanged, with no checks or conversions. Temperatures come in Celsius and Fahrenheit
 * pairs, and the day's hourly entries hang off it as a list of WorldWeatherHours.
 */
package com.prisario.weather.entity.worldonline;

import java.io.Serializable;
import java.util.List;

/**
 * date is "yyyy-MM-dd"; the sun and moon times are "hh:mm AM" texts.
 */
public class WorldWeatherDays implements Serializable {
    /**
     * Fixed, so serialized days written before a field is added still read back, with the new
     * field at its default. A renamed field reads back as its default, and a field whose type
     * changes makes reading older data fail.
     */
    private static final long serialVersionUID = 1L;

    private String date;
    private String sunrise;
    private String sunset;
    private String moonrise;
    private String moonset;
    private String moon_phase;
    private int moon_illumination;
    /**
     * Each C and F pair is set separately and nothing converts one into the other, so a caller
     * that sets only maxtempC leaves maxtempF at 0.
     */
    private float maxtempC;
    private float maxtempF;
    private float mintempC;
    private float mintempF;
    private float avgtempC;
    private float avgtempF;
    private float totalSnow_cm;
    private float sunHour;
    /**
     * Numeric fields start at 0, so an unset value and a real 0 look alike to readers.
     */
    private int uvIndex;
    /**
     * Null until setWorldWeatherHoursList is called.
     */
    private List<WorldWeatherHours> worldWeatherHoursList;

    public float getAvgtempC() {
        return avgtempC;
    }

    public float getAvgtempF() {
        return avgtempF;
    }

    public String getDate() {
        return date;
    }

    public float getMaxtempC() {
        return maxtempC;
    }

    public float getMaxtempF() {
        return maxtempF;
    }

    public float getMintempC() {
        return mintempC;
    }

    public float getMintempF() {
        return mintempF;
    }

    public int getMoon_illumination() {
        return moon_illumination;
    }

    public String getMoon_phase() {
        return moon_phase;
    }

    public String getMoonrise() {
        return moonrise;
    }

    public String getMoonset() {
        return moonset;
    }

    public float getSunHour() {
        return sunHour;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public float getTotalSnow_cm() {
        return totalSnow_cm;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    /**
     * Returns the stored list itself, so adding to or sorting it changes this day's hours.
     */
    public List<WorldWeatherHours> getWorldWeatherHoursList() {
        return worldWeatherHoursList;
    }

    public void setAvgtempC(float avgtempC) {
        this.avgtempC = avgtempC;
    }

    public void setAvgtempF(float avgtempF) {
        this.avgtempF = avgtempF;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMaxtempC(float maxtempC) {
        this.maxtempC = maxtempC;
    }

    public void setMaxtempF(float maxtempF) {
        this.maxtempF = maxtempF;
    }

    public void setMintempC(float mintempC) {
        this.mintempC = mintempC;
    }

    public void setMintempF(float mintempF) {
        this.mintempF = mintempF;
    }

    public void setMoon_illumination(int moon_illumination) {
        this.moon_illumination = moon_illumination;
    }

    public void setMoon_phase(String moon_phase) {
        this.moon_phase = moon_phase;
    }

    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(String moonset) {
        this.moonset = moonset;
    }

    public void setSunHour(float sunHour) {
        this.sunHour = sunHour;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setTotalSnow_cm(float totalSnow_cm) {
        this.totalSnow_cm = totalSnow_cm;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    /**
     * Keeps the given list as it is, null included.
     */
    public void setWorldWeatherHoursList(List<WorldWeatherHours> worldWeatherHoursList) {
        this.worldWeatherHoursList = worldWeatherHoursList;
    }
}
