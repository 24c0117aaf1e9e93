/*
 * Serializable holder that groups one source's weather data: a list of alerts, the current
 * conditions and a list of per-day entries. It only stores and returns the references it is given,
 * with no copying or checks, so each field stays null until its setter is called.
 */
package com.prisario.weather.entity.worldonline;

import com.prisario.weather.entity.Alert;

import java.io.Serializable;
import java.util.List;

public class WorldWeatherOnline implements Serializable {
    private static final long serialVersionUID = -708100117548917299L;

    private List<Alert> worldWeatherAlertList;
    private WorldWeatherCurrent worldWeatherCurrent;
    private List<WorldWeatherDays> worldWeatherDaysList;

    public List<Alert> getWorldWeatherAlertList() {
        return worldWeatherAlertList;
    }

    public WorldWeatherCurrent getWorldWeatherCurrent() {
        return worldWeatherCurrent;
    }

    public List<WorldWeatherDays> getWorldWeatherDaysList() {
        return worldWeatherDaysList;
    }

    public void setWorldWeatherAlertList(List<Alert> worldWeatherAlertList) {
        this.worldWeatherAlertList = worldWeatherAlertList;
    }

    public void setWorldWeatherCurrent(WorldWeatherCurrent worldWeatherCurrent) {
        this.worldWeatherCurrent = worldWeatherCurrent;
    }

    public void setWorldWeatherDaysList(List<WorldWeatherDays> worldWeatherDaysList) {
        this.worldWeatherDaysList = worldWeatherDaysList;
    }
}
