/*
 * WeatherIconHolder variant that ignores every tap while WeatherUtils.isDeviceFlagOff returns true
 * and otherwise handles it as its parent does.
 */
package app.weather.card;

import android.view.View;

import app.ui.WeatherUtils;

public class GuardedClickCardHolder extends WeatherIconHolder {

    public GuardedClickCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        if (WeatherUtils.isDeviceFlagOff()) {
            return;
        }
        super.onClick(v);
    }
}
