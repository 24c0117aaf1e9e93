/*
 * Holds one air quality reading for a place as a serializable bean: a whole-number index, six
 * pollutant concentrations, the reporting station and four lists of daily values. Every field is
 * filled through its setter and read back through its getter, with no checks. getValueByType maps
 * a row index to one pollutant rounded to an int, and the load flag tells callers whether a filled
 * object stands behind the values.
 */
package com.prisario.weather.entity;

import locale.LocaleManager;

import java.io.Serializable;
import java.util.List;

public class AirQuality implements Serializable {
    /**
     * Fixed at 1 so that stored copies keep deserializing as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The overall index is an int, separate from the six concentrations below, which are doubles.
     */
    private int aqi;
    private double pm25;
    private double pm10;
    private double so2;
    private double no2;
    private double o3;
    private double co;
    private String station;
    /**
     * The four daily lists are kept as given and stay null when their setter never runs, so
     * callers must check before iterating.
     */
    private List<AirQualityDaily> o3Daily;
    private List<AirQualityDaily> pm10Daily;
    private List<AirQualityDaily> pm25Daily;
    private List<AirQualityDaily> uviDaily;
    /**
     * False until setLoadSuccessful(true) is called, since a boolean field starts false.
     */
    private boolean loadSuccessful;
    /**
     * Language current when this object was built. It is never set, so it stays the request
     * language, and callers compare it with the current one to decide on a reload.
     */
    private String language = LocaleManager.getLocale().getLanguage();

    public int getAqi() {
        return aqi;
    }

    public double getCo() {
        return co;
    }

    public String getLanguage() {
        return language;
    }

    public double getNo2() {
        return no2;
    }

    public double getO3() {
        return o3;
    }

    public List<AirQualityDaily> getO3Daily() {
        return o3Daily;
    }

    public double getPm10() {
        return pm10;
    }

    public List<AirQualityDaily> getPm10Daily() {
        return pm10Daily;
    }

    public double getPm25() {
        return pm25;
    }

    public List<AirQualityDaily> getPm25Daily() {
        return pm25Daily;
    }

    public double getSo2() {
        return so2;
    }

    public String getStation() {
        return station;
    }

    public List<AirQualityDaily> getUviDaily() {
        return uviDaily;
    }

    /**
     * The type is the row order of the pollutant lists: 0 PM2.5, 1 PM10, 2 SO2, 3 NO2, 4 O3 and
     * 5 CO. Any other type gives -1, meaning no value.
     */
    public int getValueByType(int type) {
        switch (type) {
            case 0:
                // Math.round on a double returns a long, so the cast narrows it; for example 12.5
                // rounds to 13 and 12.49 to 12.
                return (int) Math.round(pm25);
            case 1:
                return (int) Math.round(pm10);
            case 2:
                return (int) Math.round(so2);
            case 3:
                return (int) Math.round(no2);
            case 4:
                return (int) Math.round(o3);
            case 5:
                return (int) Math.round(co);
            default:
                return -1;
        }
    }

    public boolean isLoadSuccessful() {
        return loadSuccessful;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public void setCo(double co) {
        this.co = co;
    }

    public void setLoadSuccessful(boolean loadSuccessful) {
        this.loadSuccessful = loadSuccessful;
    }

    public void setNo2(double no2) {
        this.no2 = no2;
    }

    public void setO3(double o3) {
        this.o3 = o3;
    }

    public void setO3Daily(List<AirQualityDaily> o3Daily) {
        this.o3Daily = o3Daily;
    }

    public void setPm10(double pm10) {
        this.pm10 = pm10;
    }

    public void setPm10Daily(List<AirQualityDaily> pm10Daily) {
        this.pm10Daily = pm10Daily;
    }

    public void setPm25(double pm25) {
        this.pm25 = pm25;
    }

    public void setPm25Daily(List<AirQualityDaily> pm25Daily) {
        this.pm25Daily = pm25Daily;
    }

    public void setSo2(double so2) {
        this.so2 = so2;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setUviDaily(List<AirQualityDaily> uviDaily) {
        this.uviDaily = uviDaily;
    }
}
