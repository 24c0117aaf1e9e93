/*
 * Describes one forecast hour and is the base that the WeatherBit, OpenWeather and World Weather
 * Online hour types extend with their own fields. Every value is written through a setter and read
 * back unchanged, and nothing is derived. So date and iso8601Time, and each probability and its
 * amount, agree only if the filling code sets them together. createTimeMillis is the one field
 * filled without a setter; it is taken from the clock when the object is built.
 */
package com.prisario.weather.entity;

/**
 * date is in epoch milliseconds.
 */
public class OneHoursWeather extends BaseWeather {
    private static final long serialVersionUID = 1L;

    /**
     * date and iso8601Time are stored independently. setDate does not update the string and
     * setIso8601Time does not update the number, so a change to one must be mirrored in the other
     * by the caller.
     */
    private long date;
    private String iso8601Time;
    private double temperature;
    private double feelTemperature;
    private double wetBulbTemperature;
    private double dewPoint;
    private int relativeHumidity;
    /**
     * indoorRelativeHumidity is separate from relativeHumidity. Both default to 0 until set, so an
     * unset value reads the same as a reading of 0.
     */
    private int indoorRelativeHumidity;
    private double visibility;
    private double ceiling;
    /**
     * uVIndexValue holds the number and uVIndexCategory holds a free string. Nothing here maps one
     * to the other, so both must be set.
     */
    private int uVIndexValue;
    private String uVIndexCategory;
    /**
     * The three probabilities are ints with no range check. Nothing ties a probability to its
     * amount, so rainProbability 0 with rainfall 2.5 is stored as given.
     */
    private int rainProbability;
    private int snowProbability;
    private int iceProbability;
    private double rainfall;
    private double snowfall;
    private double icefall;
    private int cloudCover;
    /**
     * refreshWeather is false until setRefreshWeather(true) is called. This class only stores the
     * flag and acts on nothing.
     */
    private boolean refreshWeather;
    /**
     * Creation time. It is never set; callers compare it to tell a newly built list from the one
     * already shown.
     */
    private long createTimeMillis = System.currentTimeMillis();

    public double getCeiling() {
        return ceiling;
    }

    public int getCloudCover() {
        return cloudCover;
    }

    /**
     * Returns the clock reading captured at construction. Two instances built in the same
     * millisecond return equal values, so a comparison of this value can tie.
     */
    public long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public long getDate() {
        return date;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getFeelTemperature() {
        return feelTemperature;
    }

    public int getIceProbability() {
        return iceProbability;
    }

    public double getIcefall() {
        return icefall;
    }

    public int getIndoorRelativeHumidity() {
        return indoorRelativeHumidity;
    }

    public String getIso8601Time() {
        return iso8601Time;
    }

    public int getRainProbability() {
        return rainProbability;
    }

    public double getRainfall() {
        return rainfall;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public int getSnowProbability() {
        return snowProbability;
    }

    public double getSnowfall() {
        return snowfall;
    }

    public double getTemperature() {
        return temperature;
    }

    public String getUVIndexCategory() {
        return uVIndexCategory;
    }

    public int getUVIndexValue() {
        return uVIndexValue;
    }

    public double getVisibility() {
        return visibility;
    }

    public double getWetBulbTemperature() {
        return wetBulbTemperature;
    }

    public boolean isRefreshWeather() {
        return refreshWeather;
    }

    public void setCeiling(double ceiling) {
        this.ceiling = ceiling;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setFeelTemperature(double feelTemperature) {
        this.feelTemperature = feelTemperature;
    }

    public void setIceProbability(int iceProbability) {
        this.iceProbability = iceProbability;
    }

    public void setIcefall(double icefall) {
        this.icefall = icefall;
    }

    public void setIndoorRelativeHumidity(int indoorRelativeHumidity) {
        this.indoorRelativeHumidity = indoorRelativeHumidity;
    }

    public void setIso8601Time(String iso8601Time) {
        this.iso8601Time = iso8601Time;
    }

    public void setRainProbability(int rainProbability) {
        this.rainProbability = rainProbability;
    }

    public void setRainfall(double rainfall) {
        this.rainfall = rainfall;
    }

    public void setRefreshWeather(boolean refreshWeather) {
        this.refreshWeather = refreshWeather;
    }

    public void setRelativeHumidity(int relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public void setSnowProbability(int snowProbability) {
        this.snowProbability = snowProbability;
    }

    public void setSnowfall(double snowfall) {
        this.snowfall = snowfall;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setUVIndexCategory(String uVIndexCategory) {
        this.uVIndexCategory = uVIndexCategory;
    }

    public void setUVIndexValue(int uVIndexValue) {
        this.uVIndexValue = uVIndexValue;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setWetBulbTemperature(double wetBulbTemperature) {
        this.wetBulbTemperature = wetBulbTemperature;
    }
}
