/*
 * Static helpers used by the weather screens: time and calendar arithmetic, city and language
 * comparisons, mapping AQI, UV and moon values to string and drawable resources, and building two
 * dialogs. The dialogs and several text colours read NotificationSwitch's enabled state to pick
 * light-on-dark or dark-on-light styling. Language checks all reduce to isSameLanguage against
 * LocaleManager's current locale, and the short alias methods near the end forward to the
 * longer-named helpers. Nothing here holds state; the only side effects are on the arguments
 * passed in, the preference read by sortIndices and the dialogs shown.
 */
package app.ui;

import util.DensityUtils;
import util.DeviceUtils;
import util.IoUtils;
import util.ListUtils;
import util.ScreenUtils;

import app.notification.NotificationSwitch;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.aqi.DialogAirQIndexView;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import source.SourceManager;
import locale.LocaleManager;
import weather.live.radar.weather.forecast.R;

public class WeatherUtils {
  /**
   * When the stored moonset is earlier than moonrise but within one day (86,400,000 ms), it is
   * moved forward one day so it falls after the rise. Example: rise 1,000,000,000, set 999,000,000
   * gives set 1,085,400,000. Equal times, or a gap over a day, are left unchanged.
   */
  public static void adjustMoonSet(OneDayWeather day) {
    if (day.getMoonSet() < day.getMoonRise()) {
      if (Math.abs(day.getMoonSet() - day.getMoonRise()) <= 86400000L) {
        day.setMoonSet(day.getMoonSet() + 86400000L);
      }
    }
  }

  /**
   * Same rule as adjustMoonSet applied to sunrise and sunset: a sunset before sunrise by at most
   * one day is pushed 86,400,000 ms later; anything else is kept as is.
   */
  public static void adjustSunSet(OneDayWeather day) {
    if (day.getSunSet() < day.getSunRise()) {
      if (Math.abs(day.getSunSet() - day.getSunRise()) <= 86400000L) {
        day.setSunSet(day.getSunSet() + 86400000L);
      }
    }
  }

  /**
   * True for null, for an empty list, or for a list holding exactly one city whose isDefault() is
   * true. Two or more cities count as non-empty even if all are default.
   */
  public static boolean isEmptyOrDefaultOnly(List<City> list) {
    return list == null || list.size() == 0 || (list.size() == 1 && list.get(0).isDefault());
  }

  /**
   * Builds the dialog from a fresh inflated layout, so each call shows a new dialog. The pollutant
   * value is looked up once and drives the condition text and the index view.
   */
  public static void showAirQualityDialog(Context context, AirQuality airQuality, int pollutantType) {
    View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_airq_index_layout, null);
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
    builder.setView(contentView);
    int pollutantValue = airQuality.getValueByType(pollutantType);
    TextView title = contentView.findViewById(com.google.android.material.R.id.title);
    // Text is white when NotificationSwitch is enabled and black otherwise; the condition line
    // below uses the same rule.
    title.setTextColor(NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : Color.BLACK);
    title.setText(AqiText.getPollutantText(context, pollutantType));
    TextView condition = contentView.findViewById(R.id.aiq_condition);
    condition.setTextColor(NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : Color.BLACK);
    condition.setText(AqiText.getAqiLevelText(context, pollutantType, pollutantValue));
    DialogAirQIndexView indexView = contentView.findViewById(R.id.dialog_air_q_index_view);
    indexView.setData(pollutantValue, pollutantType);
    builder.setCancelable(true);
    builder.show();
    // post queues the animation for a later main-loop pass, after show() has attached the dialog's
    // view, so it does not start before the view is on screen.
    indexView.post(() -> indexView.startAnimation());
  }

  /**
   * create() is followed by show() before the window is touched, and the width is then set on the
   * shown dialog's window. The null check skips all sizing and background changes when no window
   * is returned.
   */
  public static void showUviLevelTip(Context context) {
    View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_uvi_level_tip_layout, null);
    androidx.appcompat.app.AlertDialog builder = new androidx.appcompat.app.AlertDialog.Builder(context).setView(contentView).create();
    builder.show();
    Window dialogWindow = builder.getWindow();
    if (dialogWindow != null) {
      WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
      if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        //横屏
        layoutParams.width = DensityUtils.dpToPx(context, 360);
      } else {
        // In portrait the width comes from ScreenUtils with a 0.9 factor; landscape uses a fixed
        // 360 dp instead.
        layoutParams.width = ScreenUtils.getScreenWidth(context, 0.9f);
      }
      dialogWindow.setAttributes(layoutParams);
      dialogWindow.setBackgroundDrawableResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
    }
    TextView title = contentView.findViewById(com.google.android.material.R.id.title);
    title.setTextColor(NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : Color.BLACK);
    TextView level1 = contentView.findViewById(R.id.level_1);
    // 0xff666666 is an opaque grey in ARGB; all five level rows switch to white under the same
    // NotificationSwitch check used for the title.
    level1.setTextColor(NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : 0xff666666);
    TextView level2 = contentView.findViewById(R.id.level_2);
    level2.setTextColor(NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : 0xff666666);
    TextView level3 = contentView.findViewById(R.id.level_3);
    level3.setTextColor(NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : 0xff666666);
    TextView level4 = contentView.findViewById(R.id.level_4);
    level4.setTextColor(NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : 0xff666666);
    TextView level5 = contentView.findViewById(R.id.level_5);
    level5.setTextColor(NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : 0xff666666);
    contentView.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Any exception from dismissing is swallowed, so a tap on the confirm button never
        // propagates an error.
        try {
          builder.dismiss();
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * Appends to indicesDataList without clearing it, so callers pass an empty list. The saved order
   * is a dot-separated id string; example: saved "3.1" with indices ids [1, 2, 3] yields [3, 1,
   * 2], saved ids first and the rest in their original order.
   */
  public static void sortIndices(List<Indices> indices, List<Indices> indicesDataList) {
    try {
      String indicesSort = AppPreferences.getInstance().getIndicesSort();
      if (!TextUtils.isEmpty(indicesSort)) {
        // Dot is escaped because split takes a regex; an unescaped "." would match every
        // character.
        for (String s : indicesSort.split("\\.")) {
          for (Indices i : indices) {
            // A non-numeric piece makes parseInt throw inside this inner try, so that piece
            // matches nothing and the loop moves on.
            try {
              if (Integer.parseInt(s) == i.getId()) {
                indicesDataList.add(i);
                // break takes only the first index with the matching id for each saved piece.
                break;
              }
            } catch (Exception e) {
            }
          }
        }
        // Every index not placed by the saved order is appended here, using equals through
        // contains, so nothing from the input is dropped.
        for (Indices i : indices) {
          if (!indicesDataList.contains(i)) {
            indicesDataList.add(i);
          }
        }
      } else {
        indicesDataList.addAll(indices);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Also true when either city is null or lacks a key, since isSameCity returns false in those
   * cases.
   */
  public static boolean isDifferentCity(City cur, City select) {
    return !isSameCity(cur, select);
  }

  /**
   * Leaves the group holding only child. Null arguments make it a no-op.
   */
  public static void replaceChildView(ViewGroup group, View child) {
    if (group == null || child == null) {
      return;
    }
    if (group.getChildCount() > 0) {
      group.removeAllViews();
    }
    // Detaching is done by clearing the old parent entirely, which also removes the child's former
    // siblings there.
    if (child.getParent() != null) {
      ((ViewGroup)child.getParent()).removeAllViews();
    }
    // Re-checked so addView runs only once the child is parentless, since addView rejects a view
    // that still has a parent.
    if (child.getParent() == null) {
      group.addView(child);
    }
  }

  /**
   * Empty or null on either side gives false, including an empty search string. Both sides are
   * lowercased with the default locale.
   */
  public static boolean containsIgnoreCase(String str, String searchStr) {
    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(searchStr)) {
      return false;
    }
    return str.toLowerCase().contains(searchStr.toLowerCase());
  }

  /**
   * Copies target's year to minute into to; clear() first so seconds, milliseconds and other stale
   * fields in to are zeroed. Fields are read in target's time zone and set in to's own zone, which
   * clear() leaves as it was.
   */
  public static void copyCalendarToMinute(Calendar to, Calendar target) {
    int year = target.get(Calendar.YEAR);
    int month = target.get(Calendar.MONTH);
    int dayOfMonth = target.get(Calendar.DAY_OF_MONTH);
    int hourOfDay = target.get(Calendar.HOUR_OF_DAY);
    int minute = target.get(Calendar.MINUTE);
    to.clear();
    to.set(year, month, dayOfMonth, hourOfDay, minute, 0);
  }

  /**
   * Copies names, keys, country, region and time-zone data from current into to; null on either
   * side does nothing.
   */
  public static void copyCityInfo(City to, City current, boolean isCurrentLocation) {
    if (to == null || current == null) {
      return;
    }
    to.setCityKey(current.getCityKey());
    to.setLocalizedCityName(current.getLocalizedCityName());
    to.setEnCityName(current.getEnCityName());
    to.setLocalParentCityName(current.getLocalParentCityName());
    to.setEnParentCityName(current.getEnParentCityName());
    to.setLocalizedAreaName(current.getLocalizedAreaName());
    to.setEnAreaName(current.getEnAreaName());
    to.setLocalizedCountryName(current.getLocalizedCountryName());
    to.setEnCountryName(current.getEnCountryName());
    to.setCountryId(current.getCountryId());
    to.setLocalizedRegionName(current.getLocalizedRegionName());
    to.setEnRegionName(current.getEnRegionName());
    // Coordinates are overwritten only for the current location, or when to has none yet (both 0).
    // A saved city with coordinates keeps them when refreshed from lookup data.
    if (isCurrentLocation || to.getLatitude() == 0 && to.getLongitude() == 0) {
      to.setLatitude(current.getLatitude());
      to.setLongitude(current.getLongitude());
    }
    to.setTimeZoneName(current.getTimeZoneName());
    to.setTimeOffset(current.getTimeOffset());
    to.setCityKeyAccu(current.getCityKeyAccu());
    to.setAnalysisCityName(current.getAnalysisCityName());
    to.setSelectCityName(current.getSelectCityName());
  }

  /**
   * Compares calendar fields only, each in its own Calendar's time zone; time of day is ignored.
   */
  public static boolean isSameDay(Calendar current, Calendar cache) {
    return (current.get(Calendar.YEAR) == cache.get(Calendar.YEAR)
        && current.get(Calendar.MONTH) == cache.get(Calendar.MONTH)
        && current.get(Calendar.DAY_OF_MONTH) == cache.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Cities match solely on a non-empty, equal city key; other fields are not compared.
   */
  public static boolean isSameCity(City cur, City select) {
    if (cur == null || select == null) {
      return false;
    }
    String curCityKey = cur.getCityKey();
    String selectCityKey = select.getCityKey();
    if (TextUtils.isEmpty(curCityKey) || TextUtils.isEmpty(selectCityKey)) {
      return false;
    }
    if (curCityKey.equals(selectCityKey)) {
      return true;
    }
    return false;
  }

  /**
   * A null weather object is treated as not current, so callers reload it.
   */
  public static boolean isWeatherInCurrentLanguage(CurrentWeather weather) {
    if (weather != null) {
      return isCurrentLanguage(weather.getLanguage());
    }
    return false;
  }

  public static boolean isCurrentLanguage(String language) {
    return isSameLanguage(language, LocaleManager.getLocale().getLanguage());
  }

  /**
   * Two empty or null values count as the same; one empty and one not are different; otherwise a
   * case-sensitive equals.
   */
  public static boolean isSameLanguage(String language1, String language2) {
    if (TextUtils.isEmpty(language1)) {
      return TextUtils.isEmpty(language2);
    } else {
      if (TextUtils.isEmpty(language2)) {
        return false;
      } else {
        return language1.equals(language2);
      }
    }
  }

  /**
   * Only the first element is checked, as a proxy for the whole list. An empty list or an element
   * that is neither BaseWeather nor Alert gives false.
   */
  public static <T> boolean isFirstItemInCurrentLanguage(List<T> list) {
    if (ListUtils.size(list) > 0) {
      T t = list.get(0);
      if (t instanceof BaseWeather) {
        return isCurrentLanguage(((BaseWeather) t).getLanguage());
      } else if (t instanceof Alert) {
        return isCurrentLanguage(((Alert) t).getLanguage());
      }
    }
    return false;
  }

  /**
   * Bands are 0–50, 51–100, 101–150, 151–200 and 201–300; anything else, including negatives,
   * takes the sixth pair. Example: 175 gives the fourth title or tip, 301 the sixth.
   */
  public static int getAqiTextRes(int aqi, boolean isTitle) {
    if (aqi >= 0 && aqi <= 50) {
      return isTitle ? R.string.aqi_title1 : R.string.aqi_tip1;
    } else if (aqi >= 51 && aqi <= 100) {
      return isTitle ? R.string.aqi_title2 : R.string.aqi_tip2;
    } else if (aqi >= 101 && aqi <= 150) {
      return isTitle ? R.string.aqi_title3 : R.string.aqi_tip3;
    } else if (aqi >= 151 && aqi <= 200) {
      return isTitle ? R.string.aqi_title4 : R.string.aqi_tip4;
    } else if (aqi >= 201 && aqi <= 300) {
      return isTitle ? R.string.aqi_title5 : R.string.aqi_tip5;
    } else {
      return isTitle ? R.string.aqi_title6 : R.string.aqi_tip6;
    }
  }

  /**
   * @return 单位M
   */
  public static float getBitmapSizeMb(Bitmap bitmap) {
    // The long cast keeps the product from overflowing int. Example: 4,320 row bytes times 1,920
    // rows is 8,294,400 bytes, about 7.91.
    long byteCount = (long) bitmap.getRowBytes() * bitmap.getHeight();
    float mb = byteCount / 1024f / 1024f;
    return mb;
  }

  public static int getWeatherSourceCode() {
    // A null source name would throw NullPointerException in the string switch; unknown names fall
    // to the default code.
    String source = SourceManager.getInstance().getSourceName();
    switch (source) {
      case "OpenWeatherSource":
        return 8;
      case "WeatherBitSource":
        return 16;
      case "WorldWeatherOnlineSource":
        return 14;
      default:
        return 10; // 其他
    }
  }

  /**
   * Phase 5 has no case and, like any unlisted value, gets the full-moon icon.
   */
  public static int getMoonPhaseIcon(int phase) {
    switch (phase) {
      case 1:
        return R.drawable.ic_moon_new_moon;
      case 2:
        return R.drawable.ic_moon_crescent_moon;
      case 3:
        return R.drawable.ic_moon_first_quarter_moon;
      case 4:
        return R.drawable.ic_moon_waxing_gibbous;
      case 6:
        return R.drawable.ic_moon_waning_gibbous;
      case 7:
        return R.drawable.ic_moon_last_quarter_moon;
      case 8:
        return R.drawable.ic_moon_waning_moon;
      default:
        return R.drawable.ic_moon_full_moon;
    }
  }

  /**
   * Days 1–30 map to their own drawable except 16, which is the default and so also serves any
   * out-of-range day.
   */
  public static int getMoonDayIcon(int day) {
    switch (day) {
      case 1:
        return R.drawable.ic_moon_phase_day_01;
      case 2:
        return R.drawable.ic_moon_phase_day_02;
      case 3:
        return R.drawable.ic_moon_phase_day_03;
      case 4:
        return R.drawable.ic_moon_phase_day_04;
      case 5:
        return R.drawable.ic_moon_phase_day_05;
      case 6:
        return R.drawable.ic_moon_phase_day_06;
      case 7:
        return R.drawable.ic_moon_phase_day_07;
      case 8:
        return R.drawable.ic_moon_phase_day_08;
      case 9:
        return R.drawable.ic_moon_phase_day_09;
      case 10:
        return R.drawable.ic_moon_phase_day_10;
      case 11:
        return R.drawable.ic_moon_phase_day_11;
      case 12:
        return R.drawable.ic_moon_phase_day_12;
      case 13:
        return R.drawable.ic_moon_phase_day_13;
      case 14:
        return R.drawable.ic_moon_phase_day_14;
      case 15:
        return R.drawable.ic_moon_phase_day_15;
      case 17:
        return R.drawable.ic_moon_phase_day_17;
      case 18:
        return R.drawable.ic_moon_phase_day_18;
      case 19:
        return R.drawable.ic_moon_phase_day_19;
      case 20:
        return R.drawable.ic_moon_phase_day_20;
      case 21:
        return R.drawable.ic_moon_phase_day_21;
      case 22:
        return R.drawable.ic_moon_phase_day_22;
      case 23:
        return R.drawable.ic_moon_phase_day_23;
      case 24:
        return R.drawable.ic_moon_phase_day_24;
      case 25:
        return R.drawable.ic_moon_phase_day_25;
      case 26:
        return R.drawable.ic_moon_phase_day_26;
      case 27:
        return R.drawable.ic_moon_phase_day_27;
      case 28:
        return R.drawable.ic_moon_phase_day_28;
      case 29:
        return R.drawable.ic_moon_phase_day_29;
      case 30:
        return R.drawable.ic_moon_phase_day_30;
      default:
        return R.drawable.ic_moon_phase_day_16;
    }
  }

  /**
   * Day 16 peaks at 100; day 1 and any value outside 2–30 return 0.
   */
  public static int getMoonIlluminationPercent(int day) {
    switch (day) {
      case 2:
        return 1;
      case 3:
        return 2;
      case 4:
        return 6;
      case 5:
        return 10;
      case 6:
        return 17;
      case 7:
        return 25;
      case 8:
        return 33;
      case 9:
        return 42;
      case 10:
        return 53;
      case 11:
        return 63;
      case 12:
        return 73;
      case 13:
        return 82;
      case 14:
        return 89;
      case 15:
        return 98;
      case 16:
        return 100;
      case 17:
        return 98;
      case 18:
        return 97;
      case 19:
        return 93;
      case 20:
        return 85;
      case 21:
        return 76;
      case 22:
        return 66;
      case 23:
        return 55;
      case 24:
        return 44;
      case 25:
        return 34;
      case 26:
        return 24;
      case 27:
        return 16;
      case 28:
        return 10;
      case 29:
        return 5;
      case 30:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * Values 1–8 each have a phase name; anything else returns the generic moon-phase string.
   */
  public static int getMoonPhaseStringRes(int moonPhase) {
    switch (moonPhase) {
      case 1:
        return R.string.co_moon_phase_new_moon;
      case 2:
        return R.string.co_moon_phase_waxing_crescent;
      case 3:
        return R.string.co_moon_phase_1st_quarter;
      case 4:
        return R.string.co_moon_phase_waxing_gibbous;
      case 5:
        return R.string.co_moon_phase_full_moon;
      case 6:
        return R.string.co_moon_phase_waning_gibbous;
      case 7:
        return R.string.co_moon_phase_last_quarter;
      case 8:
        return R.string.co_moon_phase_waning_crescent;
      default:
        return R.string.co_moon_phase;
    }
  }

  /**
   * Returns how far now lies from startTime to endTime, clamped to 0–1. Example: start 600,000,
   * end 1,800,000, now 1,200,000 gives 10 of 20 minutes, so 0.5.
   */
  public static float getTimeProgress(long startTime, long endTime, long now) {
    if (now > startTime && now > endTime) {
      return 1.0f;
    }
    if (now < startTime && now < endTime) {
      return 0.0f;
    }
    // Reached only when now equals both, so a zero-length span counts as finished.
    if (startTime == endTime) {
      return 1.0f;
    }
    // Reversed ranges with now between them report no progress.
    if (startTime > endTime) {
      return 0.0f;
    }
    // A zero start is treated as unknown, so progress is all or nothing relative to the end.
    if (startTime == 0) {
      return now < endTime ? 0.0f : 1.0f;
    }
    // Both spans are converted to minutes before dividing; the ratio is the same as in
    // milliseconds.
    float max = (endTime - startTime) / (1000 * 60f);
    float current = ((float) now - startTime) / (1000 * 60f);
    if (max == 0 || current < 0) {
      return 0.0f;
    }
    return current / max;
  }

  /**
   * Bands are up to 2, 3–5, 6–7, 8–10 and 11 or above; negative codes fall in the lowest band.
   * Example: 6 gives the high level.
   */
  public static String getUviLevelText(Context context, int uviCode) {
    if (uviCode <= 2) {
      return context.getResources().getString(R.string.uvi_level_low);
    } else if (uviCode <= 5) {
      return context.getResources().getString(R.string.uvi_level_Moderate);
    } else if (uviCode <= 7) {
      return context.getResources().getString(R.string.uvi_level_high);
    } else if (uviCode <= 10) {
      return context.getResources().getString(R.string.uvi_level_very_high);
    } else {
      return context.getResources().getString(R.string.uvi_level_extreme_danger);
    }
  }

  public static boolean hasNonDefaultCity(List<City> list) {
    return !isEmptyOrDefaultOnly(list);
  }

  public static boolean isDeviceFlagOff() {
    return !DeviceUtils.isFlagOn();
  }

  /**
   * Scans from the end and stops at the first non-digit. An empty string returns true and null
   * throws; Character.isDigit also accepts non-ASCII digits.
   */
  public static boolean isAllDigits(String input) {
    int length = input.length();
    for (int i = length - 1; i >= 0; --i) {
      char c = input.charAt(i);
      if (!Character.isDigit(c)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reports a change when either list is empty or the first days' creation times differ. A pending
   * refresh flag on the new first item forces true and is cleared here, so a second call with the
   * same lists falls back to the timestamp check.
   */
  public static boolean isDailyWeatherChanged(List<OneDayWeather> oldWeather, List<OneDayWeather> newWeather) {
    boolean changed = true;
    if (ListUtils.size(oldWeather) > 0 && ListUtils.size(newWeather) > 0) {
      if (newWeather.get(0).isRefreshWeather()) {
        newWeather.get(0).setRefreshWeather(false);
        return true;
      }
      changed = oldWeather.get(0).getCreateTimeMillis() != newWeather.get(0).getCreateTimeMillis();
    }
    return changed;
  }

  /**
   * Same rule as isDailyWeatherChanged for hourly lists, including clearing the refresh flag on
   * the first new item.
   */
  public static boolean isHourlyWeatherChanged(List<OneHoursWeather> oldWeather, List<OneHoursWeather> newWeather) {
    boolean changed = true;
    if (ListUtils.size(oldWeather) > 0 && ListUtils.size(newWeather) > 0) {
      if (newWeather.get(0).isRefreshWeather()) {
        newWeather.get(0).setRefreshWeather(false);
        return true;
      }
      changed = oldWeather.get(0).getCreateTimeMillis() != newWeather.get(0).getCreateTimeMillis();
    }
    return changed;
  }

  public static boolean isRtlLayout(Context context) {
    int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
    return layoutDirection == 1; // View.LAYOUT_DIRECTION_RTL
  }

  // Callers' names. Stored weather is valid when it is in the current language, so a language
  // change makes the sources load it again.
  public static boolean isRtl(Context context) { return isRtlLayout(context); }
  public static boolean equalsText(String text1, String text2) { return isSameLanguage(text1, text2); }
  public static boolean isValid(CurrentWeather weather) { return isWeatherInCurrentLanguage(weather); }
  public static boolean isWeatherValid(CurrentWeather weather) { return isWeatherInCurrentLanguage(weather); }
  public static <T> boolean isListValid(List<T> list) { return isFirstItemInCurrentLanguage(list); }
  public static boolean hasValidAlerts(List<Alert> alerts) { return isFirstItemInCurrentLanguage(alerts); }

  /**
   * An AccuWeather location key is all digits; other sources' keys ("lat,lon") are not.
   */
  public static boolean isValidCityKey(String cityKey) {
    // The emptiness check is needed because isAllDigits returns true for an empty string.
    return !TextUtils.isEmpty(cityKey) && isAllDigits(cityKey);
  }

  /**
   * Reads the whole raw resource as a string through IoUtils; opening fails with an exception for
   * an unknown resource id.
   */
  public static String readRawText(Context context, int res) {
    InputStream inputStream = context.getResources().openRawResource(res);
    return IoUtils.readString(inputStream);
  }
}
