/*
 * Builds the side menu and routes its clicks. The constructor inflates the layout and fills each
 * entry from four parallel arrays. It also shows or hides the mode and gift entries by style mode
 * and tints icons in modes 3 and 5. refreshBackground takes the current city from the hosting
 * MainActivity, colours the background from it and stores it for onClick, which opens the matching
 * screen for that city. Several branches set the ad helper's foreground flag before launching.
 */
package app.pages;

import util.ColorUtil;
import app.util.ShareUtil;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.notification.AdHelper;
import app.ui.NetworkUtil;
import app.ui.StyleMode;
import app.ui.ThemeBackgrounds;
import app.weather.background.WeatherStyles;

import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.activity.IndicesActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.ModeActivity;
import com.prisario.weather.activity.MoonPhaseActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.activity.TwentyHourRainFallActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.lb.library.AndroidUtil;

import weather.live.radar.weather.forecast.R;

public class MenuPanel extends BasePanel implements View.OnClickListener {
    /**
     * menuIds, menuIcons, menuTints and menuLabels are read with the same index and each holds 14
     * entries. The loop runs over menuIds, so all four arrays must keep the same order and count.
     */
    private final int[] menuIds = new int[]{
            R.id.menu_city_manager, R.id.menu_nowadays, R.id.menu_hours_weather,
            R.id.menu_days_weather, R.id.menu_hours_rainfall, R.id.menu_indices,
            R.id.menu_moon_phase, R.id.menu_mode, R.id.menu_icon, R.id.menu_widgets, R.id.menu_notification, R.id.menu_share, R.id.menu_rate, R.id.menu_setting
    };
    private final int[] menuIcons = new int[]{
            R.drawable.vector_menu_city, R.drawable.vector_menu_nowday,
            R.drawable.vector_menu_hours_weather, R.drawable.vector_menu_days_weather,
            R.drawable.vector_menu_days_rain, R.drawable.vector_menu_indies,
            R.drawable.ic_moon_phase, R.drawable.ic_change_night_mode, R.drawable.ic_change_icon, R.drawable.vector_menu_widget, R.drawable.vector_menu_notification, R.drawable.vector_menu_share, R.drawable.vector_menu_rate, R.drawable.vector_menu_settings
    };
    /**
     * ARGB colours, one per menu entry, applied only in style modes 3 and 5.
     */
    private final int[] menuTints = new int[]{
            0xffffcb00, 0xffffae02,
            0xffdd91ff, 0xff10d1ff,
            0xff4efed6, 0xffffcb00,
            0xffffcb00, 0xffffae02, 0xffffae02, 0xffffae02, 0xff10d1ff, 0xffdd91ff, 0xff10d1ff, 0xff4efed6
    };
    private final int[] menuLabels = new int[]{
            R.string.city_manager, R.string.nowadays, R.string.hourly_weather,
            R.string.daily_weather, R.string.precipitation, R.string.indices,
            R.string.co_moon_phase, R.string.mode, R.string.icon, R.string.widget_style, R.string.notification_style, R.string.share, R.string.rate_for_us, R.string.setting
    };
    private City city;
    private AppCompatImageView backgroundBlur;

    public MenuPanel(BaseActivity activity) {
        super(activity);
        initMenu();
    }

    private void initMenu() {
        view = View.inflate(activity, R.layout.layout_menu, null);
        int styleMode = StyleMode.getMode();
        // Modes 0 and 1 show both the mode and gift entries, modes 3 and 5 hide both, and any
        // other mode hides mode and shows gift.
        if (styleMode == 0 || styleMode == 1) {
            view.findViewById(R.id.menu_mode).setVisibility(View.VISIBLE);
            view.findViewById(R.id.menu_gift).setVisibility(View.VISIBLE);
        } else if (styleMode == 3 || styleMode == 5) {
            view.findViewById(R.id.menu_mode).setVisibility(View.GONE);
            view.findViewById(R.id.menu_gift).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.menu_mode).setVisibility(View.GONE);
            view.findViewById(R.id.menu_gift).setVisibility(View.VISIBLE);
        }
        // Kept for refreshBackground, which sets its colour from the current weather text colour.
        backgroundBlur = view.findViewById(R.id.menu_background_blur);
        for (int i = 0; i < menuIds.length; i++) {
            int menuId = menuIds[i];
            View menuView = view.findViewById(menuId);
            ImageView imageView = menuView.findViewById(R.id.menu_item_image);
            TextView textView = menuView.findViewById(R.id.menu_item_text);
            imageView.setImageResource(menuIcons[i]);
            styleMode = StyleMode.getMode();
            if (styleMode == 3 || styleMode == 5) {
                // Masking with 0xffffffff keeps all 32 bits, so color equals the tint; the same
                // color is passed as both arguments of the state list.
                int color = 0xffffffff & menuTints[i];
                ImageViewCompat.setImageTintList(imageView, ColorUtil.createColorStateList(color, color));
            }
            textView.setText(menuLabels[i]);
            menuView.setOnClickListener(this);
        }
    }

    public void refreshBackground() {
        // Requires the hosting activity to be a MainActivity; the cast fails otherwise.
        MainActivity activity = (MainActivity) this.activity;
        // Stores the city that onClick passes to the detail screens; until this runs, city is
        // null.
        city = activity.getCurrentCity();
        ThemeBackgrounds.setViewBackgroundColor(city, view.findViewById(R.id.background));
        backgroundBlur.setBackgroundColor(WeatherStyles.currentTextColorByWeather());
    }

    // Callers' name for refreshBackground.
    public void refresh() {
        refreshBackground();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_city_manager) {
            // With no city or the default city, and no network, the presenter handles the offline
            // case and nothing is launched.
            if ((city == null || city.isDefault()) && !NetworkUtil.isNetworkConnected(activity)) {
                ((MainActivity) activity).getPresenter().handleNoNetwork();
                return;
            }
            // The foreground flag is set before the ad is requested; the same call comes before
            // the icon, widget, notification and settings launches.
            AdHelper.setInForeground(true);
            // EditCityActivity is launched from the callback handed to showInterstitialAd, so the
            // screen opens when that helper runs the callback rather than at once.
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    EditCityActivity.launch(activity, false);
                }
            };
            AdHelper.showInterstitialAd(activity, true, callback);
        } else if (id == R.id.menu_nowadays) {
            CurrentWeatherActivity.launch(activity, city);
        } else if (id == R.id.menu_hours_weather) {
            HoursWeatherDetailActivity.start(activity, city, 0);
        } else if (id == R.id.menu_days_weather) {
            DaysWeatherDetailActivity.start(activity, city, 0);
        } else if (id == R.id.menu_hours_rainfall) {
            TwentyHourRainFallActivity.launch(activity, city);
        } else if (id == R.id.menu_indices) {
            IndicesActivity.start(activity, city);
        } else if (id == R.id.menu_moon_phase) {
            MoonPhaseActivity.start(activity, city);
        } else if (id == R.id.menu_mode) {
            ModeActivity.start(activity);
        } else if (id == R.id.menu_icon) {
            // The three WidgetStyleActivity branches differ only in the type string passed to
            // launch.
            AdHelper.setInForeground(true);
            WidgetStyleActivity.launch(activity, "type_icon");
        } else if (id == R.id.menu_widgets) {
            AdHelper.setInForeground(true);
            WidgetStyleActivity.launch(activity, "type_style");
        } else if (id == R.id.menu_notification) {
            AdHelper.setInForeground(true);
            WidgetStyleActivity.launch(activity, "type_notification");
        } else if (id == R.id.menu_rate) {
            AdHelper.showRateDialog(activity);
        } else if (id == R.id.menu_share) {
            ShareUtil.shareApp(activity);
        } else if (id == R.id.menu_setting) {
            AdHelper.setInForeground(true);
            AndroidUtil.start(activity, SettingActivity.class);
        }
    }
}
