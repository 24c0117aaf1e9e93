package tabs;

import com.google.android.material.tabs.TabLayout;

import app.notification.NotificationSwitch;

import weather.live.radar.weather.forecast.R;

/**
 * The app's look for a TabLayout: text and indicator in the theme colour for the selected tab, a
 * muted text for the others, and scrolling tabs once they no longer fit three across.
 */
public class TabHelper {

    public static void apply(TabLayout tabLayout) {
        int themeColor = tabLayout.getResources().getColor(R.color.activity_theme);
        int normalColor = NotificationSwitch.getInstance().isEnabled() ? 0x99FFFFFF : 0x8A000000;
        tabLayout.setTabTextColors(normalColor, themeColor);
        tabLayout.setSelectedTabIndicatorColor(themeColor);
        tabLayout.setTabMode(tabLayout.getTabCount() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
    }
}
