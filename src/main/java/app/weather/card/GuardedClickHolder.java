/*
 * Same as its parent, except that taps are swallowed whenever WeatherUtils.isDeviceFlagOff returns
 * true.
 */
package app.weather.card;

import android.view.View;

import app.ui.WeatherUtils;

public class GuardedClickHolder extends WeatherIconHolder {

    public GuardedClickHolder(View itemView) {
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
