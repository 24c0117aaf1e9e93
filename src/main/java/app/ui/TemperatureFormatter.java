package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prisario.weather.entity.OneDayWeather;

import java.util.Locale;

import util.AppContext;

import weather.live.radar.weather.forecast.R;

/**
 * Formats weather values in the units the user picked in the settings. The entities hold metric
 * values: temperature in °C, wind speed in km/h, visibility in km, pressure in hPa and
 * precipitation in mm. The stored unit indexes (AppPreferences.getUnitSetting) are positions in
 * the string arrays that UnitDialog lists, and the unit names shown come from those arrays:
 * <ul>
 * <li>unit_temperature: 0 °C, 1 °F</li>
 * <li>unit_time: -1 follow the system, 0 24-hour, 1 12-hour</li>
 * <li>unit_date: a date pattern from R.array.unit_date</li>
 * <li>unit_precipitation: 0 mm, 1 cm, 2 in</li>
 * <li>unit_wind_speed: 0 km/h, 1 mph, 2 m/s, 3 knots</li>
 * <li>unit_pressure: 0 hPa, 1 mbar, 2 inHg, 3 mmHg</li>
 * <li>unit_visibility: 0 km, 1 mi, 2 m</li>
 * <li>unit_font_size: 0 system size, then 0.8, 1.0, 1.1, 1.2 and 1.3 times</li>
 * </ul>
 */
public class TemperatureFormatter {
    private static final float[] FONT_SCALES = {0f, 0.8f, 1.0f, 1.1f, 1.2f, 1.3f};

    /**
     * The system font scale, saved by MyApplication before any screen changes the configuration.
     * Font size row 0 ("follow the system") uses it.
     */
    public static float fontScale = 1.0f;

    private static volatile TemperatureFormatter instance;

    private int temperatureUnit;
    private int timeUnit;
    private int dateUnit;
    private int precipitationUnit;
    private int windSpeedUnit;
    private int pressureUnit;
    private int visibilityUnit;
    private int fontSizeUnit;
    private boolean system24Hour = true;

    private TemperatureFormatter() {
        load(AppContext.getInstance().getContext());
    }

    public static TemperatureFormatter getInstance() {
        if (instance == null) {
            synchronized (TemperatureFormatter.class) {
                if (instance == null) {
                    instance = new TemperatureFormatter();
                }
            }
        }
        return instance;
    }

    public static TemperatureFormatter get() {
        return getInstance();
    }

    // ---------- Loading the settings ----------

    private synchronized void load(Context context) {
        AppPreferences prefs = AppPreferences.getInstance();
        temperatureUnit = prefs.getUnitSetting("unit_temperature");
        timeUnit = prefs.getUnitSetting("unit_time");
        dateUnit = prefs.getUnitSetting("unit_date");
        precipitationUnit = prefs.getUnitSetting("unit_precipitation");
        windSpeedUnit = prefs.getUnitSetting("unit_wind_speed");
        pressureUnit = prefs.getUnitSetting("unit_pressure");
        visibilityUnit = prefs.getUnitSetting("unit_visibility");
        fontSizeUnit = prefs.getUnitSetting("unit_font_size");
        if (context != null) {
            system24Hour = android.text.format.DateFormat.is24HourFormat(context);
        }
    }

    public void init(Application application) {
        load(application);
    }

    public void register(Activity activity) {
        load(activity);
    }

    public void refresh(Context context) {
        load(context);
    }

    public void update(Context context) {
        load(context);
    }

    // ---------- Temperature ----------

    private boolean isFahrenheit() {
        return temperatureUnit == 1;
    }

    /**
     * Converts a °C value into the chosen unit.
     */
    public double convertTemperature(double celsius) {
        return isFahrenheit() ? celsius * 9 / 5 + 32 : celsius;
    }

    public double convert(double celsius) {
        return convertTemperature(celsius);
    }

    /**
     * "22°", or "22°C" with the unit letter.
     */
    public String formatTemperature(double celsius, boolean withUnit) {
        return formatTemperature(celsius, withUnit, true);
    }

    /**
     * withDegree false gives the bare number, for texts whose title already names the unit.
     */
    public String formatTemperature(double celsius, boolean withUnit, boolean withDegree) {
        String number = String.valueOf(Math.round(convertTemperature(celsius)));
        if (withUnit) {
            return number + getTemperatureUnit();
        }
        return withDegree ? number + "°" : number;
    }

    /**
     * Formats a temperature difference in whole °C (the reminder threshold): only the scale
     * changes, there is no offset. 5 gives "5°", or "9°" in Fahrenheit.
     */
    public String formatTemperature(int celsiusDelta) {
        long value = isFahrenheit() ? Math.round(celsiusDelta * 9 / 5.0) : celsiusDelta;
        return value + "°";
    }

    public String formatRemindTemp(int celsiusDelta) {
        return formatTemperature(celsiusDelta);
    }

    public String format(double celsius, boolean withUnit) {
        return formatTemperature(celsius, withUnit);
    }

    /**
     * The day's high and low, for example "25°/18°".
     */
    public String format(OneDayWeather weather) {
        return formatTemperature(weather.getMaxTemperature(), false) + "/" + formatTemperature(weather.getMinTemperature(), false);
    }

    public String formatTempRange(OneDayWeather weather) {
        return format(weather);
    }

    public String formatTemperatureRange(OneDayWeather weather) {
        return format(weather);
    }

    /**
     * The day's high and low. style 0 joins them tightly ("25°/18°"), any other style with spaces
     * ("25° / 18°").
     */
    public String formatMaxMinTemp(OneDayWeather weather, boolean withUnit, int style) {
        String separator = style == 0 ? "/" : " / ";
        return formatTemperature(weather.getMaxTemperature(), withUnit) + separator + formatTemperature(weather.getMinTemperature(), withUnit);
    }

    public String formatMaxMin(OneDayWeather weather, boolean withUnit, int style) {
        return formatMaxMinTemp(weather, withUnit, style);
    }

    public String formatMaxMinTemperature(OneDayWeather weather, boolean withUnit, int style) {
        return formatMaxMinTemp(weather, withUnit, style);
    }

    public String getTemperatureUnit() {
        return unitName(R.array.unit_temperature, temperatureUnit);
    }

    public String getTempUnit() {
        return getTemperatureUnit();
    }

    // ---------- Wind ----------

    /**
     * Converts km/h into the chosen speed unit.
     */
    public double convertWindSpeed(double kmh) {
        switch (windSpeedUnit) {
            case 1:
                return kmh / 1.609344;
            case 2:
                return kmh / 3.6;
            case 3:
                return kmh / 1.852;
            default:
                return kmh;
        }
    }

    public String formatWindSpeed(double kmh, boolean withUnit) {
        return formatWindSpeed(kmh, withUnit, false);
    }

    /**
     * withDecimal keeps one decimal place; otherwise the value is rounded to a whole number.
     */
    public String formatWindSpeed(double kmh, boolean withUnit, boolean withDecimal) {
        double value = convertWindSpeed(kmh);
        String number = withDecimal ? String.format(Locale.ENGLISH, "%.1f", value) : String.valueOf(Math.round(value));
        return withUnit ? number + " " + getWindSpeedUnit() : number;
    }

    public String formatSpeed(float kmh, boolean withUnit) {
        return formatWindSpeed(kmh, withUnit);
    }

    /**
     * Beaufort force (0 to 12) of a speed in km/h.
     */
    public int getWindForce(double kmh) {
        double[] limits = {1, 6, 12, 20, 29, 39, 50, 62, 75, 89, 103, 118};
        for (int force = 0; force < limits.length; force++) {
            if (kmh < limits[force]) {
                return force;
            }
        }
        return 12;
    }

    public int formatForce(double kmh) {
        return getWindForce(kmh);
    }

    /**
     * A direction in whole degrees within 0..359, without the degree sign.
     */
    public String formatDegree(float degree) {
        int value = Math.round(degree) % 360;
        if (value < 0) {
            value += 360;
        }
        return String.valueOf(value);
    }

    public String getWindSpeedUnit() {
        return unitName(R.array.unit_wind_speed, windSpeedUnit);
    }

    public String getWindUnit() {
        return getWindSpeedUnit();
    }

    // ---------- Visibility, pressure, precipitation ----------

    /**
     * The visibility number in the chosen unit, without the unit.
     */
    public String formatVisibility(double km) {
        return formatVisibility(km, false);
    }

    public String formatVisibility(double km, boolean withUnit) {
        String number;
        switch (visibilityUnit) {
            case 1:
                number = String.format(Locale.ENGLISH, "%.1f", km / 1.609344);
                break;
            case 2:
                number = String.valueOf(Math.round(km * 1000));
                break;
            default:
                number = String.format(Locale.ENGLISH, "%.1f", km);
                break;
        }
        return withUnit ? number + " " + getVisibilityUnit() : number;
    }

    public String getVisibilityUnit() {
        return unitName(R.array.unit_visibility, visibilityUnit);
    }

    /**
     * A pressure in hPa, converted and followed by its unit, for example "1013 hPa".
     */
    public String formatPressure(int hpa) {
        String number;
        switch (pressureUnit) {
            case 2:
                number = String.format(Locale.ENGLISH, "%.2f", hpa * 0.0295299830714);
                break;
            case 3:
                number = String.valueOf(Math.round(hpa * 0.750061683));
                break;
            default:
                // hPa and mbar are the same size
                number = String.valueOf(hpa);
                break;
        }
        return number + " " + getPressureUnit();
    }

    public String getPressureUnit() {
        return unitName(R.array.unit_pressure, pressureUnit);
    }

    /**
     * A precipitation amount in mm, converted and followed by its unit.
     */
    public String formatPrecipitation(double mm) {
        return formatPrecipitation(mm, true);
    }

    public String formatPrecipitation(double mm, boolean withUnit) {
        String number;
        switch (precipitationUnit) {
            case 1:
                number = String.format(Locale.ENGLISH, "%.2f", mm / 10);
                break;
            case 2:
                number = String.format(Locale.ENGLISH, "%.2f", mm / 25.4);
                break;
            default:
                number = String.format(Locale.ENGLISH, "%.1f", mm);
                break;
        }
        return withUnit ? number + " " + getPrecipitationUnit() : number;
    }

    public String getPrecipitationUnit() {
        return unitName(R.array.unit_precipitation, precipitationUnit);
    }

    public String getUnit() {
        return getPrecipitationUnit();
    }

    // ---------- Date, time and font size ----------

    /**
     * The chosen date pattern, an entry of R.array.unit_date.
     */
    public String getDateFormat() {
        return unitName(R.array.unit_date, dateUnit);
    }

    /**
     * Follows the system setting while the time unit is -1 ("auto").
     */
    public boolean is24HourFormat() {
        if (timeUnit == -1) {
            return system24Hour;
        }
        return timeUnit == 0;
    }

    /**
     * A full date-and-time pattern built from the chosen date and time formats.
     */
    public String getTimeZone() {
        return getDateFormat() + (is24HourFormat() ? " HH:mm" : " h:mm a");
    }

    /**
     * Row 0 follows the system font scale; the other rows scale the text by a fixed factor.
     */
    public float getFontScale() {
        if (fontSizeUnit <= 0 || fontSizeUnit >= FONT_SCALES.length) {
            return fontScale;
        }
        return FONT_SCALES[fontSizeUnit];
    }

    /**
     * The name of the chosen font size row, as listed in R.array.unit_font_size.
     */
    public String getFontSizeUnit() {
        return unitName(R.array.unit_font_size, fontSizeUnit);
    }

    /**
     * Entry index of a unit array; an index out of range gives the first entry.
     */
    private static String unitName(int arrayRes, int index) {
        String[] names = AppContext.getInstance().getContext().getResources().getStringArray(arrayRes);
        return names[index >= 0 && index < names.length ? index : 0];
    }
}
