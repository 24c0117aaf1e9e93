/*
 * Lets the user pick one of four notification styles. loadData gives each tile its background and
 * this click listener, then shows the check mark that matches the stored type. onClick saves the
 * tapped style, requests a delayed notification refresh, moves the check mark, and posts an
 * EmptyLocation event. selectedType mirrors the saved value, so a tap on the current tile does
 * nothing.
 */
package app.pages;

import android.view.View;
import android.widget.ImageView;

import app.ui.AppPreferences;
import app.ui.ThemeBackgrounds;
import app.ui.WeatherUtils;

import app.mainthread.MainThreadPoster;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.service.NotificationService;

import weather.model.EmptyLocation;

import weather.live.radar.weather.forecast.R;

public class NotificationStylePage extends BasePanel implements View.OnClickListener {
    /**
     * The notification type currently shown as checked. Tiles map to types out of order: tile 1 is
     * type 2, tile 2 is type 1, tile 3 is type 3 and tile 4 is type 0.
     */
    private int selectedType;
    private ImageView themeCheck1;
    private ImageView themeCheck2;
    private ImageView themeCheck3;
    private ImageView themeCheck4;

    public NotificationStylePage(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * All four branches of onClick trigger their refresh through this one method.
     */
    private void updateNotification() {
        NotificationService.updateNotificationDelayed();
    }

    @Override
    public void loadData() {
        super.loadData();
        this.view = View.inflate(this.activity, R.layout.layout_notification_style, null);
        View findViewById = this.view.findViewById(R.id.notification_theme_1);
        ThemeBackgrounds.setNotificationBackground(findViewById);
        findViewById.setOnClickListener(this);
        View findViewById2 = this.view.findViewById(R.id.notification_theme_2);
        ThemeBackgrounds.setNotificationBackground(findViewById2);
        findViewById2.setOnClickListener(this);
        View findViewById3 = this.view.findViewById(R.id.notification_theme_3);
        ThemeBackgrounds.setNotificationBackground(findViewById3);
        findViewById3.setOnClickListener(this);
        View findViewById4 = this.view.findViewById(R.id.notification_theme_4);
        ThemeBackgrounds.setNotificationBackground(findViewById4);
        findViewById4.setOnClickListener(this);
        this.themeCheck1 = (ImageView) this.view.findViewById(R.id.notification_check_1);
        this.themeCheck2 = (ImageView) this.view.findViewById(R.id.notification_check_2);
        this.themeCheck3 = (ImageView) this.view.findViewById(R.id.notification_check_3);
        this.themeCheck4 = (ImageView) this.view.findViewById(R.id.notification_check_4);
        // Only the matching check is made visible; the others keep their layout visibility. Any
        // type other than 0, 3 or 1, type 2 included, checks the first tile.
        int notificationType = AppPreferences.getInstance().getNotificationType();
        this.selectedType = notificationType;
        (notificationType == 0 ? this.themeCheck4 : notificationType == 3 ? this.themeCheck3 : notificationType == 1 ? this.themeCheck2 : this.themeCheck1).setVisibility(View.VISIBLE);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void onClick(View view) {
        // While WeatherUtils.isDeviceFlagOff() returns true, every tap is ignored and nothing is
        // saved.
        if (!WeatherUtils.isDeviceFlagOff()) {
            int id = view.getId();
            if (id == R.id.notification_theme_1) {
                // Each branch first checks that its type isn't already selected. The preference
                // write, notification refresh, check update and event post happen only on a real
                // change.
                if (this.selectedType != 2) {
                    this.selectedType = 2;
                    AppPreferences.getInstance().setNotificationType(this.selectedType);
                    updateNotification();
                    this.themeCheck1.setVisibility(View.VISIBLE);
                    this.themeCheck2.setVisibility(View.INVISIBLE);
                    this.themeCheck3.setVisibility(View.INVISIBLE);
                    this.themeCheck4.setVisibility(View.INVISIBLE);
                    // This EmptyLocation event goes out through MainThreadPoster after each of the
                    // four kinds of change.
                    MainThreadPoster.getInstance().post(EmptyLocation.create());
                }
            } else if (id == R.id.notification_theme_2) {
                if (this.selectedType != 1) {
                    this.selectedType = 1;
                    AppPreferences.getInstance().setNotificationType(this.selectedType);
                    updateNotification();
                    this.themeCheck1.setVisibility(View.INVISIBLE);
                    this.themeCheck2.setVisibility(View.VISIBLE);
                    this.themeCheck3.setVisibility(View.INVISIBLE);
                    this.themeCheck4.setVisibility(View.INVISIBLE);
                    MainThreadPoster.getInstance().post(EmptyLocation.create());
                }
            } else if (id == R.id.notification_theme_3) {
                if (this.selectedType != 3) {
                    this.selectedType = 3;
                    AppPreferences.getInstance().setNotificationType(this.selectedType);
                    updateNotification();
                    this.themeCheck1.setVisibility(View.INVISIBLE);
                    this.themeCheck2.setVisibility(View.INVISIBLE);
                    this.themeCheck3.setVisibility(View.VISIBLE);
                    this.themeCheck4.setVisibility(View.INVISIBLE);
                    MainThreadPoster.getInstance().post(EmptyLocation.create());
                }
            } else if (id == R.id.notification_theme_4 && this.selectedType != 0) {
                this.selectedType = 0;
                AppPreferences.getInstance().setNotificationType(this.selectedType);
                updateNotification();
                this.themeCheck1.setVisibility(View.INVISIBLE);
                this.themeCheck2.setVisibility(View.INVISIBLE);
                this.themeCheck3.setVisibility(View.INVISIBLE);
                this.themeCheck4.setVisibility(View.VISIBLE);
                MainThreadPoster.getInstance().post(EmptyLocation.create());
            }
        }
    }
}
