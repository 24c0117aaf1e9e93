/*
 * Holds one weather alert as a serializable bean: identity, type and level, a priority, a display
 * colour split into red, green and blue ints, the issuing source and area, a validity window and
 * three text forms. Fields are filled through setters and read back unchanged, with no validation.
 */
package com.prisario.weather.entity;

import locale.LocaleManager;

import java.io.Serializable;

/**
 * startTime and endTime are in epoch milliseconds.
 */
public class Alert implements Serializable {
    /**
     * Fixed so serialized alerts keep reading back as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private long alertId;
    private String type;
    private String typeName;
    private String level;
    /**
     * Stored as given; nothing in this class sorts or compares alerts by it.
     */
    private int priority;
    /**
     * Each colour channel is set on its own and nothing clamps it, so a caller building a colour
     * must read and combine all three.
     */
    private int colorRed;
    private int colorGreen;
    private int colorBlue;
    private String source;
    private String area;
    /**
     * Both times read 0 until set, and nothing checks that startTime comes before endTime.
     */
    private long startTime;
    private long endTime;
    /**
     * summery, text and description are three separate strings, any of which stays null when its
     * setter is never called.
     */
    private String summery;
    private String text;
    private String description;
    /**
     * Language current when this object was built. It is never set, so it stays the request
     * language, and callers compare it with the current one to decide on a reload.
     */
    private String language = LocaleManager.getLocale().getLanguage();

    public long getAlertId() {
        return alertId;
    }

    public String getArea() {
        return area;
    }

    public int getColorBlue() {
        return colorBlue;
    }

    public int getColorGreen() {
        return colorGreen;
    }

    public int getColorRed() {
        return colorRed;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getLevel() {
        return level;
    }

    public int getPriority() {
        return priority;
    }

    public String getSource() {
        return source;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSummery() {
        return summery;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setColorBlue(int colorBlue) {
        this.colorBlue = colorBlue;
    }

    public void setColorGreen(int colorGreen) {
        this.colorGreen = colorGreen;
    }

    public void setColorRed(int colorRed) {
        this.colorRed = colorRed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSummery(String summery) {
        this.summery = summery;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
