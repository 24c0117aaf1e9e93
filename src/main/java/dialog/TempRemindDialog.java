/*
 * Lets the user pick a temperature reminder level from a fixed list of seven rows in a cancelable
 * dialog. The adapter reads the saved limit from AppPreferences to mark the current row. A tap
 * stores the tapped position as the new limit, tells the listener and dismisses. The stored value
 * is the row position itself: 0 means no reminder, and positions 1 to 6 stand for the values 5 to
 * 10 that are passed to TemperatureFormatter.
 */
package dialog;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.base.BaseActivity;

import app.notification.NotificationSwitch;
import app.ui.AppPreferences;
import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

public class TempRemindDialog {
    private final BaseActivity activity;
    private final TempRemindListener listener;
    private AlertDialog dialog;

    public TempRemindDialog(BaseActivity activity, TempRemindListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);
        int bgResId = NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg;
        // The rounded background goes on the content view inside the layout, and the window itself
        // is made transparent below, so only that background shows.
        view.findViewById(com.google.android.material.R.id.content).setBackgroundResource(bgResId);
        builder.setView(view);
        dialog = builder.create();
        // Back presses and outside taps close this dialog without changing the saved limit.
        dialog.setCancelable(true);

        TextView titleView = (TextView) view.findViewById(R.id.unit_dialog_title);
        titleView.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xdeffffff : 0xde000000);
        titleView.setText(R.string.weather_temp_remind);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.unit_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TempRemindAdapter());

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface TempRemindListener {
        void onRemindSelected(int remindTemp);
    }

    class TempRemindViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView messageView;

        TempRemindViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.unit_select_icon);
            messageView = (TextView) itemView.findViewById(R.id.unit_message);
            messageView.setTextColor(itemView.getContext().getResources().getColor(NotificationSwitch.getInstance().isEnabled() ? R.color.white : R.color.black));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is saved first and then passed to the listener, so the listener
            // can read the new limit back from AppPreferences. A row no longer bound to the
            // adapter reports -1, and that value is what gets stored.
            AppPreferences.getInstance().setTempRemindLimit(getAdapterPosition());
            if (listener != null) {
                listener.onRemindSelected(getAdapterPosition());
            }

            // Dismissal failures are printed, so a tap never throws.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class TempRemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // There are seven rows: row 0 is the no-reminder choice, and rows 1 to 6 are
            // temperatures.
            return 7;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TempRemindViewHolder viewHolder = (TempRemindViewHolder) holder;
            // The icon's selected state marks the row whose position equals the stored limit; if
            // no row matches, none is marked.
            viewHolder.icon.setSelected(AppPreferences.getInstance().getTempRemindLimit() == position);
            if (position == 0) {
                viewHolder.messageView.setText(R.string.not_remind);
            } else {
                // Adding 4 maps rows 1 to 6 to the values 5 to 10; for example, row 3 formats 7.
                // The formatted string fills both placeholders of the format resource.
                String remind = TemperatureFormatter.getInstance().formatTemperature(position + 4);
                viewHolder.messageView.setText(activity.getString(R.string.temp_remind_format, remind, remind));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TempRemindViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }
    }
}
