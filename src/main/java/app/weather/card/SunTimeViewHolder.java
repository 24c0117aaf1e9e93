/*
 * Shows today's sunrise and sunset for a city, leading with whichever event the present time
 * points to, and opens the daily forecast when tapped. Content is written only in bindExtras,
 * using today's entry from CityManager. The sun arc view gets the same city and day entry.
 */
package app.weather.card;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.notification.CityManager;
import app.ui.DateFormatter;
import app.ui.WeatherUtils;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.LimitSizeTextView;
import com.prisario.weather.view.SunRiseView2;

import weather.live.radar.weather.forecast.R;

public class SunTimeViewHolder extends BaseCardHolder {
    private final AppCompatImageView icon;
    private final LimitSizeTextView sunTimeText;
    private final SunRiseView2 sunRiseView;
    private final View bottomLayout;
    private final TextView itemNameText;
    private final TextView itemSubText;

    public SunTimeViewHolder(View view) {
        super(view);
        this.icon = (AppCompatImageView) view.findViewById(R.id.common_title_icon);
        this.sunTimeText = (LimitSizeTextView) view.findViewById(R.id.sun_rise_set_time);
        this.sunRiseView = (SunRiseView2) view.findViewById(R.id.sun_rise_view);
        this.bottomLayout = view.findViewById(R.id.content_bottom);
        this.itemNameText = (TextView) view.findViewById(R.id.item_name_txt);
        this.itemSubText = (TextView) view.findViewById(R.id.item_sub_txt);
    }

    @Override
    public void bindExtras() {
        OneDayWeather todayWeather;
        // Without a city or today's weather nothing changes, so the time text, arc and bottom row
        // keep their earlier visibility and the progress bar stays.
        if (this.city != null && (todayWeather = CityManager.getInstance().getTodayWeather(this.city)) != null) {
            this.sunTimeText.setVisibility(0);
            this.sunRiseView.setVisibility(0);
            this.bottomLayout.setVisibility(0);
            this.progressBar.hide();
            // Sunrise is compared with System.currentTimeMillis, so it is in epoch milliseconds.
            // Before sunrise (for example 05:30 with sunrise at 06:10), the icon and headline show
            // sunrise and the bottom row shows sunset. From sunrise on, including after sunset,
            // the two swap.
            long currentTimeMillis = System.currentTimeMillis();
            long sunRise = todayWeather.getSunRise();
            AppCompatImageView appCompatImageView = this.icon;
            if (currentTimeMillis < sunRise) {
                appCompatImageView.setImageResource(R.drawable.vector_sunrise);
                this.titleView.setText(this.itemView.getContext().getResources().getString(R.string.sunrise));
                // Every time shown is formatted against the city, with true passed as the third
                // argument.
                this.sunTimeText.setText(DateFormatter.format(todayWeather.getSunRise(), this.city, true));
                this.itemNameText.setText(this.itemView.getContext().getResources().getString(R.string.sunset));
                this.itemSubText.setText(DateFormatter.format(todayWeather.getSunSet(), this.city, true));
            } else {
                appCompatImageView.setImageResource(R.drawable.vector_sunset);
                this.titleView.setText(this.itemView.getContext().getResources().getString(R.string.sunset));
                this.sunTimeText.setText(DateFormatter.format(todayWeather.getSunSet(), this.city, true));
                this.itemNameText.setText(this.itemView.getContext().getResources().getString(R.string.sunrise));
                this.itemSubText.setText(DateFormatter.format(todayWeather.getSunRise(), this.city, true));
            }
            // The arc is fed the same day's entry after the texts, whichever branch ran.
            this.sunRiseView.setData(this.city, todayWeather);
        }
    }

    @Override
    public void onClick(View view) {
        if (WeatherUtils.isDeviceFlagOff()) {
            return;
        }
        // The item view's context is cast to BaseActivity, so this holder must be inflated inside
        // one; 0 and false are passed as given.
        DaysWeatherActivity.start((BaseActivity) this.itemView.getContext(), this.city, 0, false);
    }
}
