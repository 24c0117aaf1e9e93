/*
 * Settings screen that reads stored preferences into its rows, opens a dialog or another screen
 * for each tapped row, and writes the choice back through AppPreferences, SourceManager or
 * AppUpdateManager. initViews finds each row view and fills it through the update helpers. Those
 * helpers run again after each change and from the @Subscribe handlers, which receive events while
 * the activity is registered with MainThreadPoster between initViews and onDestroy. Choices that
 * need a permission, either posting notifications or drawing over other apps, first start a
 * request. The work then finishes in onPermissionsGranted or onActivityResult, chosen by request
 * code. The notificationEnabled field and the lazily built loadingDialog are the state shared
 * between click handlers, callbacks and events.
 */
package com.prisario.weather.activity;

import update.AppUpdateEvent;
import update.AppUpdateManager;

import util.ListUtils;
import util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.notification.AlertNotifier;
import app.notification.CityManager;
import app.notification.RefreshScheduler;

import app.mainthread.MainThreadPoster;

import app.ui.AppPreferences;
import app.ui.DateFormatter;
import app.ui.NavigationHelper;
import app.ui.NotificationPermission;
import app.ui.OverlayPermissionHelper;
import app.ui.RequestThrottle;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import app.weather.background.WeatherStyles;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;

import dialog.DataSourceDialog;
import dialog.FontSizeDialog;
import dialog.ProgressDialog;
import dialog.ReminderTimeDialog;
import dialog.TempRemindDialog;
import dialog.UnitDialog;
import dialog.UnitPickerDialog;

import executor.BackgroundExecutor;
import task.DelayedTaskRunner;
import org.greenrobot.eventbus.Subscribe;

import d4.CurrentWeatherPage;
import source.SourceManager;
import locale.LocaleManager;
import privacy.PrivacyPolicyBuilder;
import weather.dialog.PushDialogHelper;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;
import weather.model.CityRef;
import weather.model.EmptyLocation;
import weather.model.FontSizeChangedEvent;
import weather.model.TaggedEntry;
import weather.model.UnitChangedEvent;

public class SettingActivity extends BaseActivity {


    private ImageView notificationSwitch;

    /**
     * True only when the stored switch is on and the app may post notifications, as computed in
     * initViews. It drives the switch image, whether the style row is enabled, and which way
     * settingClick toggles.
     */
    private boolean notificationEnabled;

    private TextView notificationStyleText;

    private ImageView languageSwitch;

    private TextView dailyPushCityText;

    private TextView tempRemindText;

    private TextView dailyPushText;

    private TextView themeStyleText;

    private View dailyPushCityView;

    private View notificationStyleView;

    private ScrollView scrollView;

    private TextView temperatureUnitText;

    private TextView timeUnitText;

    private TextView dateUnitText;

    private TextView precipitationUnitText;

    /**
     * Selected state mirrors AppUpdateManager.isReminderHidden and is read back after each toggle.
     */
    private ImageView hideUpdateReminderSwitch;

    /**
     * Visible only while the latest AppUpdateEvent reports an available update.
     */
    private ImageView appUpdateNewImage;

    private TextView windSpeedUnitText;

    private TextView pressureUnitText;

    private TextView visibilityUnitText;

    private TextView fontSizeUnitText;

    private TextView serverAlertsText;

    private TextView dataSourceText;

    /**
     * Labels for the server alerts modes, indexed by the stored mode: 0 off, 1 notification, 2
     * dialog plus notification. Mode 2 is saved only once overlay permission is granted.
     */
    public static final int[] pushModeNames = new int[]{
            R.string.off,
            R.string.notification_push,
            R.string.dialog_and_notification_push

    };

    /**
     * Created on the first data source change and reused afterwards. It is null until then, so the
     * TaggedEntry handler checks it before dismissing.
     */
    private ProgressDialog loadingDialog;

    /**
     * Builds a fresh list for the daily push city picker whose index 0 is always a location entry.
     * If the stored cities are empty or the first is not a location city, a placeholder with an
     * empty key and the current location label is put first. For example, stored [Paris, Rome]
     * with no location gives [current location, Paris, Rome], so picker indexes are one higher
     * than CityManager's.
     */
    private List<City> buildCityList() {
        List<City> cities = CityManager.getInstance().getCities();
        List<City> list = new ArrayList<>();
        if (ListUtils.size(cities) == 0 || !cities.get(0).isLocation()) {
            City location = new City();
            location.setCityKey("");
            location.setLocalizedCityName(getResources().getString(R.string.current_location));
            list.add(location);
        }
        list.addAll(cities);
        return list;
    }

    /**
     * Maps the stored notification type to a label: 0 current, 1 hourly, 3 three days, and any
     * other value, for example 2, daily. The style row is disabled and drawn at 30% opacity while
     * notifications are off, so this must run again whenever notificationEnabled changes.
     */
    private void updateNotificationStyleText() {
        switch (AppPreferences.getInstance().getNotificationType()) {
            case 0:
                notificationStyleText.setText(R.string.current_weather);
                break;
            case 1:
                notificationStyleText.setText(R.string.hourly_weather);
                break;
            case 3:
                notificationStyleText.setText(R.string.three_days_weather);
                break;
            default:
                notificationStyleText.setText(R.string.daily_weather);
                break;
        }
        notificationStyleView.setEnabled(notificationEnabled);
        notificationStyleView.setAlpha(notificationEnabled ? 1f : 0.3f);
    }

    /**
     * Main theme 0 is labelled simple; any other stored value is labelled circle.
     */
    private void updateThemeStyleText() {
        if (AppPreferences.getInstance().getMainTheme() == 0) {
            themeStyleText.setText(R.string.simple);
        } else {
            themeStyleText.setText(R.string.circle);
        }
    }

    private void updateAppUpdateImage(AppUpdateEvent event) {
        appUpdateNewImage.setVisibility(event.isAvailable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Besides relabelling, this applies the mode: 0 cancels shown alert notifications, while 1 or
     * 2 refreshes alerts. The stored mode must be 0 to 2 to index pushModeNames. Because of this
     * side effect, the call in initViews and each call after a picker choice reapply the current
     * mode.
     */
    private void updateServerAlertsText() {
        int mode = AppPreferences.getInstance().getServerWeatherAlerts();
        serverAlertsText.setText(pushModeNames[mode]);
        if (mode == 0) {
            AlertNotifier.getInstance().cancelNotifications();
        } else {
            AlertNotifier.getInstance().refreshAlerts();
        }
    }

    /**
     * Level 0 means off. Any other level is shown as a temperature of level plus 4; for example
     * level 3 formats 7. The same formatted string fills both placeholders of temp_remind_format.
     */
    private void updateTempRemindText() {
        int tempRemindLevel = AppPreferences.getInstance().getTempRemindLimit();
        if (tempRemindLevel == 0) {
            tempRemindText.setText(getString(R.string.off));
        } else {
            String temp1 = TemperatureFormatter.getInstance().formatRemindTemp(tempRemindLevel + 4);
            String format = getString(R.string.temp_remind_format, temp1, temp1);
            tempRemindText.setText(format);
        }
    }

    /**
     * Reads every unit row again from TemperatureFormatter. The time and date rows show the
     * current moment formatted with the current settings rather than a unit name, so a format
     * change appears as a sample.
     */
    private void updateUnitSettingTexts() {
        temperatureUnitText.setText(TemperatureFormatter.getInstance().getTemperatureUnit());
        timeUnitText.setText(DateFormatter.formatTime(System.currentTimeMillis(), CityManager.getInstance().getCurrentCity(), true, true, true));
        dateUnitText.setText(DateFormatter.formatDate(System.currentTimeMillis(), TemperatureFormatter.getInstance().getDateFormat(), city));
        precipitationUnitText.setText(TemperatureFormatter.getInstance().getPrecipitationUnit());
        windSpeedUnitText.setText(TemperatureFormatter.getInstance().getWindSpeedUnit());
        pressureUnitText.setText(TemperatureFormatter.getInstance().getPressureUnit());
        visibilityUnitText.setText(TemperatureFormatter.getInstance().getVisibilityUnit());
        fontSizeUnitText.setText(TemperatureFormatter.getInstance().getFontSizeUnit());
    }

    /**
     * Looks up the stored push city key in buildCityList and shows that city's name. When no entry
     * matches, index 0, the location entry, is shown. The key must not be null, because equals is
     * called on it.
     */
    private void updateDailyPushCityText() {
        String key = AppPreferences.getInstance().getDailyPushCityKey();
        List<City> cities = buildCityList();
        int index = 0;
        for (int i = 0; i < ListUtils.size(cities); i++) {
            City city1 = cities.get(i);
            if (key.equals(city1.getCityKey())) {
                index = i;
                break;
            }
        }
        City city1 = cities.get(index);
        dailyPushCityText.setText(city1.getCityName());
        // Only empties the temporary list made by buildCityList, not CityManager's own list.
        cities.clear();
    }

    /**
     * Request codes for the overlay permission screen, told apart in onActivityResult. One
     * completes choosing alert mode 2; the other opens the daily push time picker.
     */
    private final int alertsRequestCode = 1688;
    private final int dailyPushRequestCode = 1699;
    /**
     * The same key stores the scroll offset in saved instance state and is read from a new intent
     * in onNewIntent.
     */
    private final String scrollDistanceKey = "key_scroll_distance";

    /**
     * Either value being -1 means daily push is off: the city row is hidden and the stored city
     * key is cleared, so the picker later falls back to the location entry. Otherwise both numbers
     * fill push_time_format, for example 7 and 30, and the city row is shown. The city label is
     * refreshed in both cases.
     */
    private void updateDailyPushText(int hour, int minute) {
        if (hour == -1 || minute == -1) {
            dailyPushText.setText(R.string.not_remind);
            dailyPushCityView.setVisibility(View.GONE);
            AppPreferences.getInstance().setDailyPushCityKey("");
        } else {
            dailyPushText.setText(getString(R.string.push_time_format, hour, minute));
            dailyPushCityView.setVisibility(View.VISIBLE);
        }
        updateDailyPushCityText();
    }

    /**
     * Single path for changing the notification switch. It updates the field, the switch image,
     * the stored preference and the style row, in that order, so the preference is stored before
     * NotificationService.update runs.
     */
    private void setNotificationEnabled(boolean enabled) {
        notificationEnabled = enabled;
        notificationSwitch.setSelected(notificationEnabled);
        AppPreferences.getInstance().setNotificationSwitch(notificationEnabled);
        updateNotificationStyleText();
        NotificationService.update(false);
    }

    private void onViewReady() {

    }


    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Registers for the @Subscribe handlers below; onDestroy unregisters.
        MainThreadPoster.getInstance().register(this);

        ((CustomToolbarLayout) view.findViewById(R.id.custom_toolbar_layout)).initToolbarWithTitleRes(this, R.string.setting);

        // A stored on switch is treated as off if notification permission has been withdrawn.
        notificationEnabled = AppPreferences.getInstance().isNotificationSwitchOn() && NotificationPermission.canPostNotifications(this);

        TemperatureFormatter.getInstance().register(this);

        // Each view is found before the update helper that writes to it.
        // updateNotificationStyleText also needs notificationStyleView, and updateDailyPushText
        // needs both daily push city views found earlier.
        scrollView = findViewById(R.id.scroll_view);
        dailyPushCityView = findViewById(R.id.daily_push_city_view);
        dailyPushCityText = findViewById(R.id.daily_push_city_text);
        themeStyleText = findViewById(R.id.theme_style_text);
        updateThemeStyleText();
        notificationSwitch = findViewById(R.id.notification_switch);
        notificationSwitch.setSelected(notificationEnabled);
        notificationStyleView = findViewById(R.id.notification_style_view);
        notificationStyleText = findViewById(R.id.notification_style_text);
        updateNotificationStyleText();
        tempRemindText = findViewById(R.id.weather_temp_remind_info);
        updateTempRemindText();
        serverAlertsText = findViewById(R.id.server_weather_alerts);
        // Also applies the stored alert mode each time the screen is built.
        updateServerAlertsText();
        dailyPushText = findViewById(R.id.daily_push_text);
        updateDailyPushText(AppPreferences.getInstance().getDailyPushHours(), AppPreferences.getInstance().getDailyPushMinutes());
        temperatureUnitText = findViewById(R.id.unit_setting_temperature_text);
        timeUnitText = findViewById(R.id.unit_setting_time_text);
        dateUnitText = findViewById(R.id.unit_setting_date_text);
        precipitationUnitText = findViewById(R.id.unit_setting_precipitation_text);
        windSpeedUnitText = findViewById(R.id.unit_setting_windspeed_text);
        pressureUnitText = findViewById(R.id.unit_setting_pressure_text);
        visibilityUnitText = findViewById(R.id.unit_setting_visibility_text);
        fontSizeUnitText = findViewById(R.id.unit_setting_font_size_text);
        dataSourceText = findViewById(R.id.setting_data_source_text);
        // Shows the name of the source currently selected in SourceManager.
        dataSourceText.setText(SourceManager.getInstance().getSourceName(SourceManager.getInstance().getCurrentSource()));
        updateUnitSettingTexts();
        languageSwitch = findViewById(R.id.language_switch);
        languageSwitch.setSelected(AppPreferences.getInstance().isUseEnglish());
        hideUpdateReminderSwitch = findViewById(R.id.hide_update_reminder_switch);
        hideUpdateReminderSwitch.setSelected(AppUpdateManager.getInstance().isReminderHidden());
        appUpdateNewImage = findViewById(R.id.app_update_new_image);
        // The new-update badge follows AppUpdateManager events for this activity.
        AppUpdateManager.getInstance().observe(this, (event) -> updateAppUpdateImage(event));
        onViewReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 30913: notification permission request
        if (requestCode == 30913) {
            // Denied results for that request are handed to NotificationPermission.
            NotificationPermission.onPermissionResult(this, requestCode, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Notifications are switched on only if posting is actually allowed after the grant.
        if (requestCode == 30913) {
            if (NotificationPermission.canPostNotifications(this)) {
                setNotificationEnabled(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the notification permission request; the switch turns on only if posting is
        // now allowed.
        if (requestCode == 30913) {
            if (NotificationPermission.canPostNotifications(this)) {
                setNotificationEnabled(true);
            }
        } else {
            // Every other request code is an overlay permission request, and nothing happens if
            // the user came back without granting it.
            if (OverlayPermissionHelper.isGranted(this)) {
                if (requestCode == alertsRequestCode) {
                    // Completes the alert picker's mode 2 choice, which was put off until
                    // permission was granted.
                    AppPreferences.getInstance().setServerWeatherAlerts(2);
                    updateServerAlertsText();
                } else if (requestCode == dailyPushRequestCode) {
                    // Completes a daily push tap that was put off for permission by opening the
                    // time picker now.
                    new ReminderTimeDialog(this, new ReminderTimeDialog.OnTimeSelectedListener() {
                        @Override
                        public void onTimeSelected(int hours, int minutes) {
                            AppPreferences.getInstance().setDailyPushHours(hours);
                            AppPreferences.getInstance().setDailyPushMinutes(minutes);
                            updateDailyPushText(hours, minutes);
                            PushDialogHelper.updateTimeKey(true);
                        }
                    }).show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down so events stop reaching it.
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(FontSizeChangedEvent event) {
        // Recreates the activity so its views are inflated and filled again after a font size
        // change.
        recreate();
    }

    @Subscribe
    public void onEvent(UnitChangedEvent event) {
        updateThemeStyleText();
    }

    @Subscribe
    public void onEvent(CityRef cityRef) {
        // A city update refreshes the unit rows, whose time and date samples depend on the current
        // city, and the temperature reminder text.
        updateUnitSettingTexts();
        updateTempRemindText();
    }

    @Subscribe
    public void onEvent(TaggedEntry taggedEntry) {
        // Only data for the current city counts. Half a second later the loading dialog opened by
        // a data source change is dismissed, if it was ever created; the task is posted under a
        // fixed name.
        if (WeatherUtils.isSameCity(CityManager.getInstance().getCurrentCity(), taggedEntry.getCity())) {
            DelayedTaskRunner.postDelayed("DismissLoadSourceDialog", new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismissIfShowing();
                    }
                }
            }, 500L);
        }
    }

    @Subscribe
    public void onEvent(EmptyLocation ev) {
        updateNotificationStyleText();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The scroll offset comes from the new intent's extra and defaults to the top when absent.
        int y = intent.getIntExtra(scrollDistanceKey, 0);
        scrollView.scrollTo(0, y);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current scroll offset under the key that onNewIntent reads.
        outState.putInt(scrollDistanceKey, scrollView.getScrollY());
        super.onSaveInstanceState(outState);
    }

    public void settingClick(View view) {
        // Repeated taps on the same row are dropped by RequestThrottle before any dialog opens.
        if (RequestThrottle.isDuplicateRequest(view.getId())) {
            return;
        }
        int i = view.getId();
        if (i == R.id.theme_style_view) {
            AndroidUtil.start(this, MainStyleActivity.class);
        } else if (i == R.id.notification_view) {
            // If notifications are on, the tap turns them off with no permission check. If they
            // are off, they turn on only when posting is allowed. Otherwise a permission request
            // starts, and the switch turns on later in onPermissionsGranted or onActivityResult.
            if (notificationEnabled || NotificationPermission.canPostNotifications(this)) {
                setNotificationEnabled(!notificationEnabled);
            } else {
                NotificationPermission.requestNotificationPermission(this);
            }
        } else if (i == R.id.notification_style_view) {
            WidgetStyleActivity.launch(this, "type_notification");
        } else if (i == R.id.weather_temp_remind_view) {
            new TempRemindDialog(this, new TempRemindDialog.TempRemindListener() {
                @Override
                public void onRemindSelected(int remindLevel) {
                    updateTempRemindText();
                }
            }).show();

        } else if (i == R.id.server_weather_alerts_view) {
            // Picker for server alerts whose items are pushModeNames, preselected with the stored
            // mode.
            UnitPickerDialog dialog = new UnitPickerDialog(this) {

                @Override
                public int[] itemResIds() {
                    return pushModeNames;
                }

                @Override
                public UnitPickerDialog.UnitSelectListener createListener() {
                    return new UnitPickerDialog.UnitSelectListener() {
                        @Override
                        public void onUnitSelected(UnitPickerDialog dialog, int index) {
                            switch (index) {
                                case 0:
                                    AppPreferences.getInstance().setServerWeatherAlerts(0);
                                    break;
                                case 1:
                                    AppPreferences.getInstance().setServerWeatherAlerts(1);
                                    break;
                                case 2:
                                    // Mode 2 needs overlay permission. Without it the stored mode
                                    // stays as it was, so updateServerAlertsText below shows the
                                    // previous mode, and onActivityResult saves mode 2 if
                                    // permission comes back granted.
                                    if (!OverlayPermissionHelper.isGranted(SettingActivity.this)) {
                                        ToastUtils.show(SettingActivity.this, R.string.open_overlay_permission);
                                        OverlayPermissionHelper.requestPermission(SettingActivity.this, alertsRequestCode);
                                    } else {
                                        AppPreferences.getInstance().setServerWeatherAlerts(2);
                                    }
                                    break;
                            }
                            updateServerAlertsText();
                        }
                    };
                }

                @Override
                public int getSelectedIndex() {
                    return AppPreferences.getInstance().getServerWeatherAlerts();
                }

                @Override
                public int getTitleRes() {
                    return R.string.server_weather_alerts;
                }
            };
            dialog.show();
        } else if (i == R.id.daily_push_view) {
            // The time picker opens only with overlay permission. Otherwise the request result
            // reopens it through dailyPushRequestCode in onActivityResult.
            if (OverlayPermissionHelper.isGranted(this)) {
                new ReminderTimeDialog(this, new ReminderTimeDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int hours, int minutes) {
                        AppPreferences.getInstance().setDailyPushHours(hours);
                        AppPreferences.getInstance().setDailyPushMinutes(minutes);
                        updateDailyPushText(hours, minutes);
                        PushDialogHelper.updateTimeKey(true);
                        RefreshScheduler.getInstance().refreshIfChanged();
                    }
                }).show();
            } else {
                ToastUtils.show(this, R.string.open_overlay_permission);
                OverlayPermissionHelper.requestPermission(this, dailyPushRequestCode);
            }
        } else if (i == R.id.daily_push_city_view) {
            // Picker items come from buildCityList, so item i is city i of that list. The
            // preselection is the stored key's position, or 0 when no entry matches.
            String key = AppPreferences.getInstance().getDailyPushCityKey();
            List<City> cities = buildCityList();
            String[] names = new String[cities.size()];
            for (int i1 = 0; i1 < ListUtils.size(cities); i1++) {
                City city1 = cities.get(i1);
                names[i1] = city1.getCityName();
            }
            int selectIndex = 0;

            for (int i1 = 0; i1 < ListUtils.size(cities); i1++) {
                City city1 = cities.get(i1);
                if (key.equals(city1.getCityKey())) {
                    selectIndex = i1;
                    break;
                }
            }
            final int selectedIndex = selectIndex;

            UnitPickerDialog dialog = new UnitPickerDialog(this) {

                @Override
                public String[] defaultItems() {
                    return names;
                }

                @Override
                public UnitPickerDialog.UnitSelectListener createListener() {
                    return new UnitPickerDialog.UnitSelectListener() {
                        @Override
                        public void onUnitSelected(UnitPickerDialog dialog, int index) {
                            // The location entry, real or placeholder, is stored as an empty key;
                            // any other city stores its own key.
                            City req = cities.get(index);
                            AppPreferences.getInstance().setDailyPushCityKey(req.isLocation() ? "" : req.getCityKey());
                            updateDailyPushCityText();
                            RefreshScheduler.getInstance().refreshIfChanged();
                        }
                    };
                }

                @Override
                public int getSelectedIndex() {
                    return selectedIndex;
                }

                @Override
                public int getTitleRes() {
                    return R.string.active_for;
                }
            };
            dialog.show();
        } else if (i == R.id.unit_setting_temperature_view) {
            // Each unit row opens a UnitDialog keyed by its unit name; the font size row below
            // uses FontSizeDialog instead.
            UnitDialog unitDialog = new UnitDialog(this, "unit_temperature");
            unitDialog.show();
        } else if (i == R.id.unit_setting_time_view) {
            UnitDialog unitDialog = new UnitDialog(this, "unit_time");
            unitDialog.show();
        } else if (i == R.id.unit_setting_date_view) {
            UnitDialog unitDialog = new UnitDialog(this, "unit_date");
            unitDialog.show();
        } else if (i == R.id.unit_setting_precipitation_view) {
            UnitDialog unitDialog = new UnitDialog(this, "unit_precipitation");
            unitDialog.show();
        } else if (i == R.id.unit_setting_windspeed_view) {
            UnitDialog unitDialog = new UnitDialog(this, "unit_wind_speed");
            unitDialog.show();
        } else if (i == R.id.unit_setting_pressure_view) {
            UnitDialog unitDialog = new UnitDialog(this, "unit_pressure");
            unitDialog.show();
        } else if (i == R.id.unit_setting_visibility_view) {
            UnitDialog unitDialog = new UnitDialog(this, "unit_visibility");
            unitDialog.show();
        } else if (i == R.id.unit_setting_font_size_view) {
            FontSizeDialog dialog = new FontSizeDialog(this, "unit_font_size");
            dialog.show();
        } else if (i == R.id.setting_data_source_view) {
            DataSourceDialog dialog = new DataSourceDialog(this) {
                @Override
                public UnitPickerDialog.UnitSelectListener createListener() {
                    return new UnitPickerDialog.UnitSelectListener() {
                        @Override
                        public void onUnitSelected(UnitPickerDialog dialog, int index) {
                            // Choosing the source that is already active does nothing.
                            if (SourceManager.getInstance().getSourceIndex() == index) {
                                return;
                            }
                            // Switches the source by key, saves the current cities under
                            // CurrentWeatherPage.TAG and marks SourceManager dirty before
                            // relabelling the row and showing the loading dialog.
                            SourceManager.getInstance().setSource(SourceManager.getInstance().getSourceKeys().get(index));
                            SourceManager.getInstance().saveCities(CurrentWeatherPage.TAG, CityManager.getInstance().getCities());
                            SourceManager.getInstance().setDirty(true);
                            dataSourceText.setText(SourceManager.getInstance().getSourceName(SourceManager.getInstance().getCurrentSource()));
                            if (loadingDialog == null) {
                                loadingDialog = new ProgressDialog(SettingActivity.this);
                                loadingDialog.setMessage(R.string.loading);
                                loadingDialog.setListener(new ProgressDialog.DismissListener() {
                                    @Override
                                    public void onBackKey(Dialog dialog) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                            SourceManager.getInstance().reset();
                                            dataSourceText.setText(SourceManager.getInstance().getSourceName(SourceManager.getInstance().getCurrentSource()));
                                        }
                                    }
                                });
                            }
                            loadingDialog.showDialog();
                        }
                    };
                }
            };
            dialog.show();

        } else if (i == R.id.privacy_policy_view) {
            // Opens the privacy policy with local files and online addresses, and a toolbar tinted
            // with the current weather text colour.
            PrivacyPolicyActivity.start(this, new PrivacyPolicyBuilder()
                    .setLocalFile("AppPrivacy.html")
                    .setLocalFileCn("AppPrivacy_cn.html")
                    .setOnlineUrl(NavigationHelper.getPrivacyUrl())
                    .setOnlineUrlCn(NavigationHelper.getPrivacyUrlCn())
                    .setToolbarBackground(new ColorDrawable(WeatherStyles.currentTextColorByWeather()))
                    .setTitle(getString(R.string.privacy_policy))
                    .setTitleColor(Color.WHITE));
        } else if (i == R.id.language_options_view) {
            // Toggles English from the switch's current state, stores it and applies the locale.
            // Then every stored city is updated through SourceManager on a background executor,
            // off the UI thread.
            boolean useEnglish = !languageSwitch.isSelected();
            AppPreferences.getInstance().setUseEnglish(useEnglish);
            languageSwitch.setSelected(useEnglish);
            LocaleManager.applyLanguage(this);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<City> cities = CityManager.getInstance().getCities();
                    for (City city : cities) {
                        SourceManager.getInstance().updateCity(city);
                    }
                }
            });
        } else if (i == R.id.hide_update_reminder) {
            // Stores the opposite of the shown state, then reads the stored value back so the
            // switch matches what AppUpdateManager kept.
            AppUpdateManager.getInstance().setReminderHidden(!hideUpdateReminderSwitch.isSelected());
            hideUpdateReminderSwitch.setSelected(AppUpdateManager.getInstance().isReminderHidden());
        } else if (i == R.id.app_update_new) {
            // Starts an update check from this activity.
            AppUpdateManager.getInstance().checkUpdate(this);
        }
    }
}
