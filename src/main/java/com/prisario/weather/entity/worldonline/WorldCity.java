/*
 * Describes one place as a named area with region, country, coordinates, population and time zone.
 * Each is a plain value behind a getter and setter, with no checks and no conversion.
 */
package com.prisario.weather.entity.worldonline;

import java.io.Serializable;

/**
 * timezoneOffset is in hours.
 */
public class WorldCity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String areaName;
    private String region;
    private String country;
    /**
     * Latitude and longitude are doubles stored as given. No range such as -90..90 is enforced.
     */
    private double latitude;
    private double longitude;
    /**
     * population is a long and defaults to 0, so an unknown population reads as zero.
     */
    private long population;
    /**
     * timezoneOffset is a float, so offsets with fractional hours fit; 5.5 means five hours thirty
     * minutes. timezoneZone is a separate string and is neither derived from the offset nor
     * checked against it.
     */
    private float timezoneOffset;
    private String timezoneZone;

    public String getAreaName() {
        return areaName;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getPopulation() {
        return population;
    }

    public String getRegion() {
        return region;
    }

    public float getTimezoneOffset() {
        return timezoneOffset;
    }

    public String getTimezoneZone() {
        return timezoneZone;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPopulation(long population) {
        this.population = population;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimezoneOffset(float timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setTimezoneZone(String timezoneZone) {
        this.timezoneZone = timezoneZone;
    }
}
