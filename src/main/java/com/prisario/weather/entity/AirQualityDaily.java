/*
 * One day's entry in a pollutant or UV list of AirQuality: the day as text plus the average,
 * maximum and minimum as ints, all set and read through plain accessors with no check that min,
 * avg and max are in order.
 */
package com.prisario.weather.entity;

import java.io.Serializable;

public class AirQualityDaily implements Serializable {
    private static final long serialVersionUID = 1L;

    private String day;
    private int avg;
    private int max;
    private int min;

    public int getAvg() {
        return avg;
    }

    public String getDay() {
        return day;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
