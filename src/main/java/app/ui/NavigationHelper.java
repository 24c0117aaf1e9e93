/*
 * Gathers navigation helpers for the main screen: fixed privacy page addresses, opening the city
 * editor, the navigation icon, a mapping from weather codes to animation resources, and the main
 * popup menu. showMainMenu builds a picker anchored to a view. It routes each selected row by its
 * position to an activity started from the controller's MainActivity.
 */
package app.ui;

import android.view.View;

import app.notification.MenuState;

import dialog.PopupPicker;

import util.DensityUtils;
import util.DeviceUtils;

import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.MoonPhaseActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.activity.TwentyHourRainFallActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;

import weather.live.radar.weather.forecast.R;

public class NavigationHelper {
    public static String getPrivacyUrl() {
        return "https://privacy.example/weather/AppPrivacy.html";
    }

    public static String getPrivacyUrlCn() {
        return "https://privacy.example/weather/AppPrivacy_cn.html";
    }

    /**
     * The editor opens only when DeviceUtils.isClickable() returns true; otherwise the call does
     * nothing.
     */
    public static void openCityEditor(HomePageController activity) {
        if (DeviceUtils.isClickable()) {
            EditCityActivity.launch(activity.getActivity(), false);
        }
    }

    public static int getNavigationIcon() {
        return R.drawable.ic_main_navigation;
    }

    // Callers' names for getNavigationIcon and getWeatherAnimRes.
    public static int getMainNavigationIcon() { return getNavigationIcon(); }
    public static int getWeatherIconRes(int code) { return getWeatherAnimRes(code); }
    public static void showMainMenu(HomePageController controller, View anchor) {
        final MainActivity activity = controller.getActivity();
        // 10 dp converted to pixels, passed as two of the picker's spacing arguments.
        final int i = DensityUtils.dp2px(activity, 10.0F);
        final PopupPicker popupPicker = new PopupPicker(activity, -1, i, i, -1);
        final ArrayList<PopupPicker.PickerItem> list = new ArrayList<>();
        list.add(new PopupPicker.PickerItem(100).withIconRes(R.drawable.vector_menu_widget).withTextRes(R.string.widget_style));
        list.add(new PopupPicker.PickerItem(100).withIconRes(R.drawable.vector_menu_days_rain).withTextRes(R.string.precipitation));
        list.add(new PopupPicker.PickerItem(100).withIconRes(R.drawable.ic_moon_phase).withTextRes(R.string.co_moon_phase));
        list.add(new PopupPicker.PickerItem(100).withIconRes(R.drawable.vector_menu_settings).withTextRes(R.string.setting));
        // This fifth entry has type 200 and no icon or text. Its position 4 matches no branch in
        // the listener, so selecting it does nothing.
        list.add(new PopupPicker.PickerItem(200).withIconRes(0).withTextRes(0));
        popupPicker.setItems(list);
        popupPicker.setOnItemSelectedListener(new PopupPicker.OnPickerSelectedListener() {
            @Override
            public void onSelected(int i) {
                // Positions follow list order: 0 widget styles, 1 rainfall, 2 moon phase, 3
                // settings. Only the widget and settings rows set MenuState clicked before
                // starting.
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i == 3) {
                                MenuState.setClicked(true);
                                AndroidUtil.start(activity, SettingActivity.class);
                            }
                        } else {
                            MoonPhaseActivity.start(activity, activity.getCurrentCity());
                        }
                    } else {
                        TwentyHourRainFallActivity.launch(activity, activity.getCurrentCity());
                    }
                } else {
                    MenuState.setClicked(true);
                    WidgetStyleActivity.launch(activity, "type_style");
                }
            }
        });
        int[] iArr = new int[2];
        anchor.getLocationInWindow(iArr);
        // The popup goes at the anchor's right and bottom edges, lifted by the picker's top
        // margin. An anchor at (900, 60) sized 48 x 48 with a 10 px margin gives (948, 98).
        iArr[0] = iArr[0] + anchor.getWidth();
        iArr[1] = (iArr[1] + anchor.getHeight()) - popupPicker.getTopMargin();
        popupPicker.showAt(anchor, iArr, false);
    }
    public static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Groups weather codes into shared animations. Any code not listed, such as 1 to 3, 9, 10, 27,
     * 28 or anything above 44, falls to the sunny animation. For example, 26 gives showers and 34
     * gives clear.
     */
    public static int getWeatherAnimRes(int code) {
        switch (code) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 35:
            case 36:
            case 37:
            case 38:
                return R.raw.ic_weather04_intermittent_clouds;
            case 11:
                return R.raw.ic_weather11_fog;
            case 12:
            case 13:
            case 14:
            case 18:
            case 26:
            case 29:
            case 39:
            case 40:
                return R.raw.ic_weather12_showers;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                return R.raw.ic_weather15_storms;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 43:
            case 44:
                return R.raw.ic_weather19_flurries;
            case 30:
                return R.raw.ic_weather30_hot;
            case 31:
                return R.raw.ic_weather31_cold;
            case 32:
                return R.raw.ic_weather32_windy;
            case 33:
            case 34:
                return R.raw.ic_weather33_clear;
            default:
                return R.raw.ic_weather01_sunny;
        }
    }

}
