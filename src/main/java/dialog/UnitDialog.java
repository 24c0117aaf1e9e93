/*
 * Shows a single-choice list for one unit setting, chosen by the key passed in, and saves the
 * tapped row to AppPreferences. The constructor maps the key to a string array of option names and
 * a title, and show builds the dialog with a RecyclerView whose adapter binds one row per name.
 * Rows mark the stored choice as selected. A click converts the row to a stored value, refreshes
 * TemperatureFormatter, posts a CityRef for the current city through MainThreadPoster and
 * dismisses the dialog. For "unit_time", rows and stored values differ, so binding and clicking
 * both translate between them.
 */
package dialog;

import app.mainthread.MainThreadPoster;
import app.notification.CityManager;
import app.notification.NotificationSwitch;
import app.ui.AppPreferences;
import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;
import weather.model.CityRef;

import util.AppContext;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.base.BaseActivity;

import weather.live.radar.weather.forecast.R;

public class UnitDialog {
    private final BaseActivity activity;
    /**
     * Assigned in show and dismissed from a row click.
     */
    private AlertDialog dialog;
    /**
     * Preference key; it also picks the option list and how rows map to stored values.
     */
    private final String key;
    private String[] unitNames;
    private String title;

    public UnitDialog(BaseActivity activity, String key) {
        this.activity = activity;
        this.key = key;
        loadUnitOptions();
    }

    /**
     * Any key not listed falls to the default branch, so an unknown key shows the notification
     * options with the notification title.
     */
    private void loadUnitOptions() {
        Resources resources = activity.getResources();
        switch (key) {
            case "unit_pressure":
                unitNames = resources.getStringArray(R.array.unit_pressure);
                title = activity.getString(R.string.pressure);
                break;
            case "unit_temperature":
                unitNames = resources.getStringArray(R.array.unit_temperature);
                title = activity.getString(R.string.temperature);
                break;
            case "unit_precipitation":
                unitNames = resources.getStringArray(R.array.unit_precipitation);
                title = activity.getString(R.string.precipitation);
                break;
            case "unit_time":
                unitNames = resources.getStringArray(R.array.unit_time);
                title = activity.getString(R.string.time_format);
                break;
            case "unit_wind_speed":
                unitNames = resources.getStringArray(R.array.unit_wind_speed);
                title = activity.getString(R.string.wind_speed);
                break;
            case "unit_date":
                unitNames = resources.getStringArray(R.array.unit_date);
                title = activity.getString(R.string.date_format);
                break;
            case "unit_visibility":
                unitNames = resources.getStringArray(R.array.unit_visibility);
                title = activity.getString(R.string.visibility);
                break;
            default:
                unitNames = resources.getStringArray(R.array.unit_notification);
                title = activity.getString(R.string.notification);
                break;

        }
    }

    public void show() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);
        // Night styling applies when NotificationSwitch reports enabled.
        view.findViewById(com.google.android.material.R.id.content).setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(true);
        TextView textTitle = view.findViewById(R.id.unit_dialog_title);
        textTitle.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xdeffffff : 0xde000000);
        textTitle.setText(title);
        RecyclerView recyclerView = view.findViewById(R.id.unit_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter reads unitNames and key from this instance, so the list follows the array
        // chosen in the constructor.
        recyclerView.setAdapter(new UnitAdapter());

        Window window = dialog.getWindow();
        // A transparent window background leaves only the layout's own background drawable
        // visible.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class UnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new UnitViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            UnitViewHolder holder = (UnitViewHolder) viewHolder;
            if (key.equals("unit_time")) {
                // Rows are ordered by the stored values -1, 0 and 1
                int timeType = AppPreferences.getInstance().getUnitSetting("unit_time");
                // A stored value other than -1, 0 or 1 matches no case and leaves the icon's
                // selection untouched.
                switch (timeType) {
                    case -1:
                        holder.icon.setSelected(i == 0);
                        break;
                    case 0:
                        holder.icon.setSelected(i == 1);
                        break;
                    case 1:
                        holder.icon.setSelected(i == 2);
                        break;
                    default:
                        break;
                }
            } else {
                // Other keys store the row index directly, so a stored value of 2 selects the
                // third row.
                holder.icon.setSelected(AppPreferences.getInstance().getUnitSetting(key) == i);
            }
            boolean isCurrentDate = key.equals("unit_date");
            // For "unit_date" each name is passed to DateFormatter.format with the current time
            // and current city, so the row shows a formatted sample date; other keys show the name
            // as is.
            holder.text.setText(isCurrentDate ? DateFormatter.format(System.currentTimeMillis(), unitNames[i], CityManager.getInstance().getCurrentCity()) : unitNames[i]);
        }

        @Override
        public int getItemCount() {
            return unitNames.length;
        }
    }

    class UnitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView text;

        UnitViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.unit_select_icon);
            text = itemView.findViewById(R.id.unit_message);
            // Same night check as the dialog title.
            text.setTextColor(itemView.getContext().getResources().getColor(NotificationSwitch.getInstance().isEnabled() ? R.color.white : R.color.black));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if ("unit_time".equals(key)) {
                int unitTime;
                // This is the inverse of the mapping in onBindViewHolder: rows 0, 1 and 2 store
                // -1, 0 and 1. Any other position, including RecyclerView.NO_POSITION (-1), stores
                // 0.
                switch (getAdapterPosition()) {
                    case 0:
                        unitTime = -1;
                        break;
                    case 1:
                        unitTime = 0;
                        break;
                    case 2:
                        unitTime = 1;
                        break;
                    default:
                        unitTime = 0;
                        break;
                }
                AppPreferences.getInstance().setInt(key, unitTime);
            } else {
                // For keys other than "unit_time", the row index itself is the stored value.
                AppPreferences.getInstance().setInt(key, getAdapterPosition());
            }
            // These are the same two steps UnitInitDialog runs after saving: refresh the formatter
            // from the application context, then post a CityRef for the current city.
            TemperatureFormatter.getInstance().refresh(AppContext.getInstance().getContext());
            MainThreadPoster.getInstance().post(new CityRef(CityManager.getInstance().getCurrentCity()));
            // Dismiss errors are printed; the setting has already been saved by then.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
