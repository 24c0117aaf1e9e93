/*
 * A dialog that shows a city's current weather, today's high and low, the current date and time,
 * wind, and the first daily tip. onCreate inflates the layout and binds the views. If a city is
 * present, it fills them through updateContent and wires the detail and close buttons.
 * updateContent reads from the City, from CityManager for today's forecast, and from the formatter
 * singletons. It can be called again after onCreate to refresh the dialog.
 */
package weather.dialog;

import util.ListUtils;
import util.ScreenUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseDialog;
import app.notification.CityManager;
import app.notification.IntentFactory;
import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;

import java.util.List;

import icon.WeatherIconResolver;
import weather.live.radar.weather.forecast.R;

public class DailyPushDialog extends BaseDialog {
    private View rootView;
    private final City city;

    private TextView timeText;
    private TextView locationText;
    private TextView humidityText;

    private TextView weatherText;
    private ImageView weatherIcon;
    private TextView currentTempText;
    private TextView maxTempText;
    private TextView minTempText;
    private TextView tipText;

    public DailyPushDialog(Context context, City city) {
        super(context);
        this.city = city;
    }

    @Override
    public int getDialogWidth() {
        // The width is 90% of the screen, truncated to an int; for example, a 1080 px screen gives
        // 972 px.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.9F);
    }

    @SuppressLint("SetTextI18n")
    public void updateContent() {
        // This does nothing before onCreate has inflated rootView, or when the city has no current
        // weather.
        if (city == null || city.getCurrentWeather() == null || rootView == null) return;
        locationText.setText(city.getCityName());
        CurrentWeather currentWeather = city.getCurrentWeather();
        // The night background is applied only when it is not daytime; the day case leaves the
        // layout's own background.
        if (!currentWeather.isDaytime())
            rootView
                    .findViewById(R.id.root_view)
                    .setBackgroundResource(R.drawable.shape_push_dialog_bg_night);
        weatherText.setText(currentWeather.getWeatherPhrase());
        weatherIcon.setImageResource(
                WeatherIconResolver.getIconResId(currentWeather.getWeatherIcon()));
        currentTempText.setText(TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false));
        // If today's forecast is not found, the high and low views keep whatever text they had.
        OneDayWeather weather = CityManager.getInstance().getTodayWeather(city);
        if (weather != null) {
            maxTempText.setText(TemperatureFormatter.getInstance().formatTemperature(weather.getMaxTemperature(), false));
            minTempText.setText(TemperatureFormatter.getInstance().formatTemperature(weather.getMinTemperature(), false));
        }
        long currentTime = System.currentTimeMillis();
        // The date and short time are formatted for the city, from the device's current time.
        timeText.setText(DateFormatter.formatDate(currentTime, city) + " " + DateFormatter.formatShortTime(currentTime, city));
        // Despite its name, this view shows the wind direction followed by the wind speed.
        humidityText.setText(currentWeather.getWindDirectionName() + " " + TemperatureFormatter.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), true));
        // Hides the tip when getM10DayWeather() has no entries yet.
        OneDayWeather weatherTip = ListUtils.size(city.getM10DayWeather()) > 0 ? city.getM10DayWeather().get(0) : null;
        // The tip comes from the first entry of the ten-day list and is hidden when that entry has
        // no tip text.
        if (weatherTip != null && !TextUtils.isEmpty(weatherTip.getWeatherTip())) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(weatherTip.getWeatherTip());
        } else tipText.setVisibility(View.GONE);
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and then passed to setContentView at the end of
        // this method.
        rootView =
                LayoutInflater.from(context)
                        .inflate(R.layout.dialog_daily_push, null);
        locationText = rootView.findViewById(R.id.location);
        weatherText = rootView.findViewById(R.id.weather);
        // This view is looked up by an id from the Material library's resources rather than the
        // app's own.
        timeText = rootView.findViewById(com.google.android.material.R.id.title);
        weatherIcon = rootView.findViewById(R.id.weather_icon);
        currentTempText = rootView.findViewById(R.id.weather_temperature);
        maxTempText = rootView.findViewById(R.id.current_max_temp);
        minTempText = rootView.findViewById(R.id.current_min_temp);
        humidityText = rootView.findViewById(R.id.current_relative_humidity);
        tipText = rootView.findViewById(R.id.weather_tip);

        // With a null city, the content stays unfilled and the buttons get no click handlers, but
        // the layout is still set.
        if (city != null) {
            updateContent();
            rootView
                    .findViewById(R.id.detail_button)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismiss();
                                    try {
                                        Intent intent = IntentFactory.createLauncherIntent(context);
                                        List<City> cities = CityManager.getInstance().getCities();
                                        // indexOf returns -1 if the city is no longer in
                                        // CityManager's list, and that value is passed as the
                                        // extra. Any exception while starting the activity is
                                        // swallowed after the dialog is already dismissed.
                                        int index = cities.indexOf(city);
                                        intent.putExtra("index_param", index);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                }
                            });
            rootView
                    .findViewById(R.id.close)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
        }
        setContentView(rootView);
    }
}
