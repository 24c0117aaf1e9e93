/*
 * Builds and shows a scrolling dialog of Beaufort forces 0 to 12, each with its speed range
 * converted by TemperatureFormatter.formatWindSpeed. The NotificationSwitch state picks light or
 * dark text and the matching rounded dialog background.
 */
package dialog;

import util.DensityUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.notification.NotificationSwitch;
import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

/**
 * Explains the wind force numbers: the Beaufort scale, each force with its speed range in the
 * user's wind speed unit.
 */
public class TipDialog {
    /**
     * Lower speed limit in km/h of forces 1 to 12.
     */
    private static final int[] FORCE_LIMITS = {1, 6, 12, 20, 29, 39, 50, 62, 75, 89, 103, 118};
    private final Context context;

    public TipDialog(Context context) {
        this.context = context;
    }

    public void show() {
        boolean night = NotificationSwitch.getInstance().isEnabled();
        int textColor = night ? 0xdeffffff : 0xde000000;
        // Padding in pixels from 20 dp; the title takes half of it below, each row a fifth above
        // and below.
        int padding = DensityUtils.dpToPx(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(context.getString(R.string.wind) + " · " + context.getString(R.string.force));
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(0, 0, 0, padding / 2);
        content.addView(title);

        TemperatureFormatter formatter = TemperatureFormatter.getInstance();
        // Runs one step past the table, giving 13 rows: force 0 is open below the first limit,
        // force 12 open above the last, and each force between spans two limits. Force 3, for
        // example, uses FORCE_LIMITS[2] and FORCE_LIMITS[3], so 12 - 20 km/h before conversion;
        // force 12 shows ≥ 118 km/h.
        for (int force = 0; force <= FORCE_LIMITS.length; force++) {
            String range;
            if (force == 0) {
                range = "< " + formatter.formatWindSpeed(FORCE_LIMITS[0], true);
            } else if (force == FORCE_LIMITS.length) {
                range = "≥ " + formatter.formatWindSpeed(FORCE_LIMITS[force - 1], true);
            } else {
                range = formatter.formatWindSpeed(FORCE_LIMITS[force - 1], false) + " - " + formatter.formatWindSpeed(FORCE_LIMITS[force], true);
            }
            TextView row = new TextView(context);
            row.setText(context.getString(R.string.force) + " " + force + "    " + range);
            row.setTextColor(textColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setPadding(0, padding / 5, 0, padding / 5);
            content.addView(row);
        }
        // The ScrollView keeps all 13 rows reachable when the screen is too short for them.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(scrollView).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // getWindow may return null, in which case the dialog keeps its default background.
        if (window != null) {
            window.setBackgroundDrawableResource(night ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
        }
        dialog.show();
    }
}
