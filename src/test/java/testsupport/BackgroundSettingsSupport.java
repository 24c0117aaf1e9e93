package testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.notification.CityManager;

import com.prisario.weather.entity.City;

import java.util.TimeZone;

/**
 * Shared by background.* and settings.* tests: a saved city as the city search saves it, and a
 * tap on the shown text a user would tap.
 */
public final class BackgroundSettingsSupport {
    private BackgroundSettingsSupport() {
    }

    public static City saveCity(String name, double lat, double lon, String zone) {
        City city = new City();
        city.setCityKey(lat + "," + lon);
        city.setEnCityName(name);
        city.setLocalizedCityName(name);
        city.setLatitude(lat);
        city.setLongitude(lon);
        city.setTimeZoneName(zone);
        city.setTimeOffset(TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis()) / 3600000f);
        CityManager.getInstance().addCity(city);
        return city;
    }

    /**
     * The first shown TextView under root with exactly this text, or null.
     */
    public static TextView shownText(View root, CharSequence text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown text: the view itself, or the nearest clickable view holding it.
     */
    public static void tapText(View root, CharSequence text) {
        View view = shownText(root, text);
        if (view == null) {
            throw new AssertionError("no shown text \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
