/*
 * Abstract card holder that fills a current-weather card from a City: current temperature and
 * phrase, humidity, wind, feel temperature, an AQI badge, today's tip with max and min, the first
 * alert, and a two-day preview. bindCity stores the city, then runs refreshContent, bindExtras,
 * bindWeatherExtras and bindExtraViews in that order, and each of them reads the shared city
 * field. refreshContent either shows the data and cancels a pending hint task, or hides the
 * preview and schedules a placeholder one second later under a key built from this holder's hash
 * code. onClick routes taps by view id to detail screens or a dialog.
 */
package app.weather.card;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.notification.CityManager;
import app.ui.DateFormatter;
import app.ui.StyleMode;
import app.ui.TemperatureFormatter;
import app.ui.ThemeBackgrounds;
import com.prisario.weather.activity.AirQualityDetailsActivity;
import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.activity.ChartListLiveActivity;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.animation.AnimationDrawableView;
import dialog.WindDirectionDialog;
import task.DelayedTaskRunner;
import util.ListUtils;
import icon.IconResolver;
import icon.WeatherIconResolver;

import weather.live.radar.weather.forecast.R;

public abstract class CurrentWeatherHolder2 extends BaseCardHolder {

    /**
     * Left empty, so this card binds no title; bindSubtitle below is empty in the same way.
     */
    @Override
    public void bindTitle() {

    }

    @Override
    public void bindSubtitle() {

    }

    /**
     * Loading hint, made visible only by the delayed placeholder task in refreshContent and hidden
     * again once current weather arrives.
     */
    private final View loadingView;

    private final TextView currentWeatherText;

    private final TextView temperatureText;
    /**
     * Unit label beside the temperature; it is hidden while the placeholder "--" is shown and
     * shown again with real data.
     */
    private final View temperatureUnitView;

    /**
     * Container of the AQI badge; it is both a click target and the view whose visibility
     * bindWeatherExtras toggles.
     */
    private final View aqiBackgroundView;
    private final AppCompatImageView aqiIconView;
    private final TextView aqiText;

    private final View tempLayout;
    private final TextView maxTempText;
    private final TextView minTempText;
    private final TextView humidityText;
    private final TextView windSpeedText;
    private final TextView realFeelText;

    private final View weatherTipLayout;
    private final TextView weatherTipText;

    private final View alertLayout;
    private final TextView alertText;

    /**
     * Wrapper of both preview days; it is visible only while current weather is present.
     */
    private final View twoDaysLayout;
    private final TextView dayOneDateText;
    private final TextView dayOneTempText;
    private final View dayOneRainLayout;
    private final TextView dayOneRainText;
    private final AnimationDrawableView dayOneIcon;


    private final TextView dayTwoDateText;
    private final TextView dayTwoTempText;
    private final View dayTwoRainLayout;
    private final TextView dayTwoRainText;
    private final AnimationDrawableView dayTwoIcon;

    /**
     * Looks up each child view once and registers this holder as click listener on the tappable
     * ones. Every id registered here has a matching case in onClick, so a new clickable view needs
     * both. The AQI badge has two targets, aqi_background_view and aqi_click_view, which onClick
     * gates differently.
     */
    public CurrentWeatherHolder2(View itemView) {
        super(itemView);

        loadingView = itemView.findViewById(R.id.getting_your_weather_data);
        currentWeatherText = itemView.findViewById(R.id.current_weather);
        currentWeatherText.setOnClickListener(this);

        temperatureText = itemView.findViewById(R.id.current_temperature);
        temperatureText.setOnClickListener(this);
        temperatureUnitView = itemView.findViewById(R.id.current_temperature_unit);

        aqiBackgroundView = itemView.findViewById(R.id.aqi_background_view);
        setClickListenerSafe(aqiBackgroundView, this);
        setClickListenerSafe(itemView.findViewById(R.id.aqi_click_view), this);
        aqiIconView = itemView.findViewById(R.id.aqi_icon_view);
        aqiText = itemView.findViewById(R.id.aqi_text_view);

        tempLayout = itemView.findViewById(R.id.temp_layout);
        setClickListenerSafe(tempLayout, this);
        maxTempText = itemView.findViewById(R.id.current_max_temp);
        minTempText = itemView.findViewById(R.id.current_min_temp);
        setClickListenerSafe(itemView.findViewById(R.id.current_relative_humidity_click), this);
        humidityText = itemView.findViewById(R.id.current_relative_humidity);

        setClickListenerSafe(itemView.findViewById(R.id.current_wind_speed_click), this);
        windSpeedText = itemView.findViewById(R.id.current_wind_speed);

        setClickListenerSafe(itemView.findViewById(R.id.current_real_feel_temp_click), this);
        realFeelText = itemView.findViewById(R.id.current_real_feel_temp);

        weatherTipLayout = itemView.findViewById(R.id.weather_tip_layout);
        weatherTipText = itemView.findViewById(R.id.weather_tip);

        alertLayout = itemView.findViewById(R.id.layout_alert);
        setClickListenerSafe(alertLayout, this);
        alertText = itemView.findViewById(R.id.alert_text);

        twoDaysLayout = itemView.findViewById(R.id.layout_main_two_days);

        setClickListenerSafe(itemView.findViewById(R.id.layout_day_one), this);
        dayOneDateText = itemView.findViewById(R.id.day_one_date);
        dayOneTempText = itemView.findViewById(R.id.day_one_temperature);
        dayOneRainLayout = itemView.findViewById(R.id.layout_day_one_rainfall);
        dayOneRainText = itemView.findViewById(R.id.day_one_rainfall);
        dayOneIcon = itemView.findViewById(R.id.day_one_weather_icon);

        setClickListenerSafe(itemView.findViewById(R.id.layout_day_two), this);
        dayTwoDateText = itemView.findViewById(R.id.day_two_date);
        dayTwoTempText = itemView.findViewById(R.id.day_two_temperature);
        dayTwoRainLayout = itemView.findViewById(R.id.layout_day_two_rainfall);
        dayTwoRainText = itemView.findViewById(R.id.day_two_rainfall);
        dayTwoIcon = itemView.findViewById(R.id.day_two_weather_icon);
    }

    /**
     * Builds a date label followed by a bracketed suffix, both formatted for the city. The span
     * runs from the end of the plain date to the end of the string, so the brackets are dimmed
     * too. For example, a 5-character date and an 8-character suffix give 15 characters, and
     * characters 5 to 14 get #99ffffff, which is white with alpha 0x99 (153 of 255).
     */
    private SpannableStringBuilder formatDayTitle(OneDayWeather day) {
        final String dateString = DateFormatter.formatDate(day.getDate(), city);
        final StringBuilder dateStringBuilder = new StringBuilder(dateString);
        dateStringBuilder.append("(").append(DateFormatter.formatDateSuffix(day.getDate(), city)).append(")");
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(dateStringBuilder);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#99ffffff")), dateString.length(), dateStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Returns null when no city is bound, so callers check it before reading the AQI.
     */
    public AirQuality getAirQuality() {
        return city == null ? null : city.getAirQuality();
    }

    protected void bindDayOneForecast() {
        // Picks the second entry of the daily list, or the last entry when the list is shorter:
        // with 10 entries the index is 1, with 1 entry it is 0. Callers must ensure the list is
        // non-empty, as bindExtras does.
        final int index = Math.min(ListUtils.size(city.getM10DayWeather()) - 1, 1);
        final OneDayWeather oneDayWeather = city.getM10DayWeather().get(index);
        setTextSafe(dayOneDateText, formatDayTitle(oneDayWeather));
        setTextSafe(dayOneTempText, TemperatureFormatter.getInstance().formatTemperatureRange(oneDayWeather));
        // Chooses the daytime or evening half of that day by comparing the device clock with the
        // day's sunset instant. Only the rain probability uses this choice; the icon below always
        // comes from the daytime half.
        final boolean isDaytime = System.currentTimeMillis() < oneDayWeather.getSunSet();
        final BaseWeather weatherData = isDaytime ? oneDayWeather.getDaytimeWeather() : oneDayWeather.getEveningWeather();
        // The rain row appears only when CityManager judges the day severe from its icon and
        // probability; INVISIBLE rather than GONE keeps the row's space.
        final boolean showRain = CityManager.getInstance().isSevereWeather(oneDayWeather.getWeatherIcon(), weatherData.getPrecipitationProbability());
        setVisibilitySafe(dayOneRainLayout, showRain ? View.VISIBLE : View.INVISIBLE);
        final String probabilityString = String.format(itemView.getContext().getResources().getString(R.string.day_rainfall_probability), weatherData.getPrecipitationProbability());
        setTextSafe(dayOneRainText, probabilityString);
        setAnimatedIcon(dayOneIcon, IconResolver.getInstance().getIconRes(oneDayWeather.getDaytimeWeather().getWeatherIcon()));
    }

    /**
     * Same steps as bindDayOneForecast, for the third daily entry capped at the last one: with 10
     * entries the index is 2, with 2 entries it is 1, and with 1 entry it is 0, so both preview
     * days can show the same day.
     */
    protected void bindDayTwoForecast() {
        final int index = Math.min(ListUtils.size(city.getM10DayWeather()) - 1, 2);
        final OneDayWeather oneDayWeather = city.getM10DayWeather().get(index);
        setTextSafe(dayTwoDateText, formatDayTitle(oneDayWeather));
        setTextSafe(dayTwoTempText, TemperatureFormatter.getInstance().formatTemperatureRange(oneDayWeather));
        final boolean isDaytime = System.currentTimeMillis() < oneDayWeather.getSunSet();
        final BaseWeather weatherData = isDaytime ? oneDayWeather.getDaytimeWeather() : oneDayWeather.getEveningWeather();
        final boolean showRain = CityManager.getInstance().isSevereWeather(oneDayWeather.getWeatherIcon(), weatherData.getPrecipitationProbability());
        setVisibilitySafe(dayTwoRainLayout, showRain ? View.VISIBLE : View.INVISIBLE);
        final String probabilityString = String.format(itemView.getContext().getResources().getString(R.string.day_rainfall_probability), weatherData.getPrecipitationProbability());
        setTextSafe(dayTwoRainText, probabilityString);
        setAnimatedIcon(dayTwoIcon, IconResolver.getInstance().getIconRes(oneDayWeather.getDaytimeWeather().getWeatherIcon()));
    }

    /**
     * The city is stored before the four binders run because each reads the field rather than a
     * parameter. refreshContent runs first, so the two-day wrapper is already visible or gone when
     * bindExtras fills it.
     */
    @Override
    public void bindCity(City city) {
        this.city = city;
        refreshContent();
        bindExtras();
        bindWeatherExtras();
        bindExtraViews();
    }

    @Override
    public void bindWeatherExtras() {
        // An AQI of 0 counts as no data, just like missing air quality; the badge then turns
        // INVISIBLE and keeps its space. The text uses the number_format string and the icon is
        // chosen from the same value.
        if (getAirQuality() != null && getAirQuality().getAqi() != 0) {
            setVisibilitySafe(aqiBackgroundView, View.VISIBLE);
            ThemeBackgrounds.applyCardBackground(city, aqiBackgroundView);
            aqiText.setText(itemView.getContext().getString(R.string.number_format, getAirQuality().getAqi()));
            aqiText.setSelected(true);
            aqiIconView.setImageResource(WeatherIconResolver.getAqiIcon(getAirQuality().getAqi()));
        } else {
            setVisibilitySafe(aqiBackgroundView, View.INVISIBLE);
        }
    }

    @Override
    public void bindExtraViews() {
        super.bindExtraViews();
        // Only the description of the first alert is shown. With no city or an empty list the row
        // is GONE and takes no space.
        if (city != null && ListUtils.size(city.getAlerts()) > 0) {
            setVisibilitySafe(alertLayout, View.VISIBLE);
            setTextSafe(alertText, city.getAlerts().get(0).getDescription());
        } else {
            setVisibilitySafe(alertLayout, View.GONE);
        }
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // With current weather present, the data branch runs and returns early; otherwise the
        // no-data branch below schedules the placeholder.
        if (city != null && city.getCurrentWeather() != null) {
            // Cancels any placeholder task posted by an earlier no-data refresh. The key must
            // match the one in postDelayed exactly, and the hash code makes it per holder, so one
            // card's data never cancels another card's hint.
            DelayedTaskRunner.cancel("ShowGettingWeatherHint" + CurrentWeatherHolder2.this.hashCode());
            loadingView.setVisibility(View.GONE);
            final CurrentWeather currentWeather = city.getCurrentWeather();
            // In number-only mode the converted value is rounded, so 21.6 becomes "22"; otherwise
            // the formatter builds the text with its flag set to false.
            String tempString = StyleMode.isNumberOnlyTemperature() ? String.valueOf(java.lang.Math.round(TemperatureFormatter.getInstance().convertTemperature(currentWeather.getTemperature()))) : TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
            temperatureText.setText(tempString);
            setVisibilitySafe(temperatureUnitView, View.VISIBLE);
            currentWeatherText.setText(currentWeather.getWeatherPhrase());
            setTextSafe(humidityText, String.format(itemView.getContext().getResources().getString(R.string.percent_format), currentWeather.getRelativeHumidity()));
            // Speed is formatted with its flag set to true, then followed by a space and the
            // direction name.
            String windSpeedDir = TemperatureFormatter.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), true) + " " + currentWeather.getWindDirectionName();
            setTextSafe(windSpeedText, windSpeedDir);
            setTextSafe(realFeelText, TemperatureFormatter.getInstance().formatTemperature(currentWeather.getFeelTemperature(), false));
            ThemeBackgrounds.applyCardBackground(city, tempLayout);
            ThemeBackgrounds.applyAlertBackground(city, alertLayout);
            setVisibilitySafe(twoDaysLayout, View.VISIBLE);
            ThemeBackgrounds.applyDaysBackground(city, twoDaysLayout);
            return;
        }
        // With no data the preview hides at once, while the placeholder waits 1000 ms and is
        // dropped if a refresh with data cancels it first. A refresh that brings data within that
        // second therefore never shows "--" or the loading hint.
        setVisibilitySafe(twoDaysLayout, View.GONE);
        DelayedTaskRunner.postDelayed("ShowGettingWeatherHint" + CurrentWeatherHolder2.this.hashCode(), new Runnable() {
                    @Override
                    public void run() {
                        temperatureText.setText("--");
                        setVisibilitySafe(temperatureUnitView, View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }, 1000L);
    }

    @Override
    public void bindExtras() {
        // Entry 0 of the daily list is treated as today. The day-preview binders run only inside
        // this non-empty check, which their index arithmetic relies on; with no list, nothing here
        // is touched.
        if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
            final OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
            if (TextUtils.isEmpty(oneDayWeather.getWeatherTip()))
                setVisibilitySafe(weatherTipLayout, View.INVISIBLE);
            else {
                setVisibilitySafe(weatherTipLayout, View.VISIBLE);
                setTextSafe(weatherTipText, oneDayWeather.getWeatherTip());
            }
            setVisibilitySafe(tempLayout, View.VISIBLE);
            maxTempText.setText(TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false));
            minTempText.setText(TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false));
            bindDayOneForecast();
            bindDayTwoForecast();
        }
    }


    /**
     * Routes taps by view id. Each branch casts the context to BaseActivity or Activity, so the
     * holder must sit in such an activity or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.current_temperature:
            case R.id.current_weather:
                CurrentWeatherActivity.launch((BaseActivity) itemView.getContext(), city);
                break;
            // Style modes 1, 3, 4 and 5 open the wind direction dialog, and only when hourly data
            // exists; otherwise the tap does nothing. Any other mode opens the current weather
            // screen.
            case R.id.temp_layout:
                switch (StyleMode.getMode()) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        if (ListUtils.size(city.getM24HoursWeather()) > 0) {
                            new WindDirectionDialog(itemView.getContext(), city).show();
                        }
                        break;
                    default:
                        CurrentWeatherActivity.launch((BaseActivity) itemView.getContext(), city);
                        break;
                }
                break;
            // The badge opens air-quality details only after the air quality has loaded
            // successfully, whereas aqi_click_view below checks the detail-click setting instead.
            case R.id.aqi_background_view:
                if (getAirQuality() != null && getAirQuality().isLoadSuccessful()) {
                    AirQualityDetailsActivity.start((BaseActivity) itemView.getContext(), city);
                }
                break;
            case R.id.layout_alert:
                if (city != null)
                    AlertListActivity.start((BaseActivity) itemView.getContext(), city);
                break;
            // Uses the same index formula as bindDayOneForecast, so the opened day matches the row
            // shown; the day-two case mirrors bindDayTwoForecast.
            case R.id.layout_day_one:
                if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
                    final int index = Math.min(ListUtils.size(city.getM10DayWeather()) - 1, 1);
                    DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, index, false);
                }
                break;
            case R.id.layout_day_two:
                if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
                    final int index = Math.min(ListUtils.size(city.getM10DayWeather()) - 1, 2);
                    DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, index, false);
                }
                break;
            // The three chart targets differ only in the chart key passed, and each is ignored
            // unless StyleMode enables detail clicks.
            case R.id.current_real_feel_temp_click:
                if (StyleMode.isDetailClickEnabled()) {
                    ChartListLiveActivity.start((Activity) itemView.getContext(), city, "chart_real_feel_temp");
                }
                break;
            case R.id.current_wind_speed_click:
                if (StyleMode.isDetailClickEnabled()) {
                    ChartListLiveActivity.start((Activity) itemView.getContext(), city, "chart_wind");
                }
                break;
            case R.id.current_relative_humidity_click:
                if (StyleMode.isDetailClickEnabled()) {
                    ChartListLiveActivity.start((Activity) itemView.getContext(), city, "chart_humidity");
                }
                break;
            case R.id.aqi_click_view:
                if (StyleMode.isDetailClickEnabled()) {
                    AirQualityDetailsActivity.start((BaseActivity) itemView.getContext(), city);
                }
                break;
        }
    }
}
