/*
 * Prepares an AdDialogs builder with this app's look and returns it unshown, so the caller adds
 * the content and shows it. When NotificationSwitch reports enabled, the lighter text color and
 * the night background are used; otherwise the darker text color and the day background are used.
 * All three buttons share the theme color and a click-feedback selector, text uses the small font
 * size, and the dialog is made non-cancelable.
 */
package dialog;

import android.app.Activity;

import androidx.core.content.res.ResourcesCompat;

import ads.AdDialogs;

import app.notification.NotificationSwitch;

import weather.live.radar.weather.forecast.R;

public class DialogStyles {

    public static AdDialogs.AdDialogBuilder styleDialog(Activity activity) {
        AdDialogs.AdDialogBuilder builder = AdDialogs.AdDialogBuilder.create(activity);

        // One enabled-state check gives a single color that is used for both the title and the
        // message.
        int textColor = NotificationSwitch.getInstance().isEnabled() ? 0xffdddddd : 0xff333333;
        builder.titleColor = textColor;
        builder.messageColor = textColor;

        int bgResId = NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg;
        builder.background = ResourcesCompat.getDrawable(activity.getResources(), bgResId, activity.getTheme());

        int color = activity.getResources().getColor(R.color.activity_theme);
        builder.positiveColor = color;
        builder.negativeColor = color;
        builder.neutralColor = color;
        // Each button gets the selector from its own getDrawable call rather than sharing one
        // drawable reference.
        builder.positiveBackground = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.square_click_bg_selector, activity.getTheme());
        builder.negativeBackground = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.square_click_bg_selector, activity.getTheme());
        builder.neutralBackground = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.square_click_bg_selector, activity.getTheme());
        builder.textSize = activity.getResources().getDimension(R.dimen.font_size_small);
        builder.cancelable = false;
        return builder;
    }
}
