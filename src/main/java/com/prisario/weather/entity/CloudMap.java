/*
 * Pairs one cloud map image address with its time as an ISO 8601 string; both are plain
 * serializable strings, kept unparsed and null until set.
 */
package com.prisario.weather.entity;

import java.io.Serializable;

public class CloudMap implements Serializable {
    private static final long serialVersionUID = 1L;

    private String iso8601Time;
    private String url;

    public String getIso8601Time() {
        return iso8601Time;
    }

    public String getUrl() {
        return url;
    }

    public void setIso8601Time(String iso8601Time) {
        this.iso8601Time = iso8601Time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
