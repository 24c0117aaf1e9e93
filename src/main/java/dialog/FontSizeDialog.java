/*
 * Shows a list of font size choices in an AlertDialog and stores the chosen row index under the
 * caller's key. show builds the dialog around a RecyclerView whose adapter makes one row per entry
 * of the font size string array. Each row previews its own size and marks the stored choice as
 * selected. A row click dismisses the dialog, writes the index to AppPreferences, refreshes
 * TemperatureFormatter and posts a FontSizeChangedEvent through MainThreadPoster. The dialog field
 * is set by show and read by the row click handler.
 */
package dialog;

import util.AppContext;
import util.DensityUtils;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.base.BaseActivity;

import app.mainthread.MainThreadPoster;
import app.notification.NotificationSwitch;
import app.ui.AppPreferences;
import app.ui.TemperatureFormatter;
import weather.model.FontSizeChangedEvent;

import weather.live.radar.weather.forecast.R;

public class FontSizeDialog {
    private final BaseActivity activity;
    /**
     * Created in show and dismissed from a row click, so it stays null until show has run.
     */
    private AlertDialog dialog;
    /**
     * Preference key under which the chosen row index is read back for the selection mark and
     * written on click.
     */
    private final String key;
    private String[] fontSizeNames;
    private String title;
    /**
     * System font scale captured once at construction; every preview size is divided by it.
     */
    private final float baseFontScale;
    private final float baseTextSize;

    public FontSizeDialog(BaseActivity activity, String key) {
        this.activity = activity;
        this.key = key;
        this.baseFontScale = activity.getResources().getConfiguration().fontScale;
        // 15sp converted to pixels by DensityUtils; every preview size starts from this value.
        this.baseTextSize = DensityUtils.spToPx(activity, 15);
        loadResources();
    }

    private void loadResources() {
        fontSizeNames = activity.getResources().getStringArray(R.array.unit_font_size);
        title = activity.getString(R.string.font_size);
    }

    public void show() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);
        // Night styling is chosen when NotificationSwitch reports enabled: the night background
        // here and light title text below.
        view.findViewById(com.google.android.material.R.id.content).setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(true);
        TextView textTitle = view.findViewById(R.id.unit_dialog_title);
        textTitle.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xdeffffff : 0xde000000);
        textTitle.setText(title);
        RecyclerView recyclerView = view.findViewById(R.id.unit_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter reads fontSizeNames and key from this outer instance, so rows follow the
        // array loaded in the constructor.
        recyclerView.setAdapter(new FontSizeAdapter());

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own background drawable
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A failure in show is caught and dropped, leaving no dialog on screen.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    class FontSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new FontSizeViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            FontSizeViewHolder holder = (FontSizeViewHolder) viewHolder;
            holder.applyTextSize(i);
        }

        @Override
        public int getItemCount() {
            // Row count equals the number of names in the string array.
            return fontSizeNames.length;
        }
    }


    class FontSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView icon;
        TextView text;

        FontSizeViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.unit_select_icon);
            text = itemView.findViewById(R.id.unit_message);
            // Row text colour follows the same night check as the dialog title.
            text.setTextColor(itemView.getContext().getResources().getColor(NotificationSwitch.getInstance().isEnabled() ? R.color.white : R.color.black));
            itemView.setOnClickListener(this);
        }

        /**
         * Marks the row selected when the stored index equals its position, then sets its label
         * and preview size. The size is baseTextSize divided by baseFontScale times a per-row
         * factor: with baseTextSize 45 px and fontScale 1.5, row 4 gets 45 / 1.5 × 1.2 = 36 px.
         * Row 0 uses TemperatureFormatter.fontScale as its factor, and rows past 5 keep the
         * layout's size.
         */
        public void applyTextSize(int position) {
            icon.setSelected(AppPreferences.getInstance().getUnitSetting(key) == position);
            this.text.setText(fontSizeNames[position]);
            switch (position) {
                case 0:
                    this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1 / baseFontScale) * TemperatureFormatter.fontScale);
                    return;
                case 1:
                    this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1 / baseFontScale) * 0.8f);
                    return;
                case 2:
                    this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1 / baseFontScale) * 1.0f);
                    return;
                case 3:
                    this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1 / baseFontScale) * 1.1f);
                    return;
                case 4:
                    this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1 / baseFontScale) * 1.2f);
                    return;
                case 5:
                    this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1 / baseFontScale) * 1.3f);
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onClick(View view) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Stores this row's adapter position, the same index applyTextSize compares against.
            // The formatter is then refreshed before the change event is posted.
            AppPreferences.getInstance().setInt(key, getAdapterPosition());
            TemperatureFormatter.getInstance().refresh(AppContext.getInstance().getContext());
            MainThreadPoster.getInstance().post(new FontSizeChangedEvent());
        }
    }
}
