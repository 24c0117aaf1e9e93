/*
 * Base class for single-choice settings dialogs. Subclasses supply the choices, title, current
 * selection and an optional listener through overridable methods, and show builds a cancelable
 * dialog that lists them. The constructor resolves the choice strings once: from itemResIds when
 * that returns a non-empty array, otherwise from defaultItems; it takes the initial listener from
 * createListener. A tap passes this dialog and the tapped position to the listener, then
 * dismisses. The base getSelectedIndex and getTitleRes throw, so show and bind work only in a
 * subclass that overrides both.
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

import weather.live.radar.weather.forecast.R;

public class UnitPickerDialog {
    /**
     * These public fields let subclasses and callers reach the choices, adapter and dialog
     * directly. adapter and dialog stay null until show runs.
     */
    public final String[] items;
    public final BaseActivity activity;
    public UnitAdapter adapter;
    public AlertDialog dialog;
    public UnitSelectListener listener;

    public UnitPickerDialog(BaseActivity activity) {
        this.activity = activity;
        // These hooks run inside the base constructor, before any subclass field initializers, so
        // overrides must not rely on the subclass's own fields.
        int[] resIds = itemResIds();
        if (resIds != null && resIds.length != 0) {
            items = new String[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                items[i] = activity.getResources().getString(resIds[i]);
            }
        } else {
            // defaultItems may return null; the adapter then reports zero rows.
            items = defaultItems();
        }
        listener = createListener();
    }

    public String[] defaultItems() {
        return null;
    }

    public int[] itemResIds() {
        return null;
    }

    public String[] getItems() {
        return items;
    }

    public int layoutRes() {
        return R.layout.dialog_unit;
    }

    /**
     * A listener set later through setListener replaces the one returned here.
     */
    public UnitSelectListener createListener() {
        return null;
    }

    /**
     * Returning -2 makes bind hide every selection icon instead of marking one row.
     */
    public int getSelectedIndex() {
        throw null;
    }

    public int getTitleRes() {
        throw null;
    }

    /**
     * This hook receives the inflated view before the base code styles it and before the dialog is
     * created.
     */
    public void onViewCreated(View view) {
    }

    /**
     * The position is read from the holder at tap time. Dismiss failures are printed, so the tap
     * never throws.
     */
    public void onItemClicked(UnitViewHolder unitViewHolder, View view) {
        if (listener != null) {
            listener.onUnitSelected(this, unitViewHolder.getAdapterPosition());
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(UnitSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // layoutRes can be overridden, but the replacement layout must still contain the content,
        // title and recycler view ids looked up below.
        View view = LayoutInflater.from(activity).inflate(layoutRes(), null);
        onViewCreated(view);
        view.findViewById(com.google.android.material.R.id.content).setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(true);

        TextView titleView = (TextView) view.findViewById(R.id.unit_dialog_title);
        titleView.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xdeffffff : 0xde000000);
        titleView.setText(getTitleRes());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.unit_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new UnitAdapter();
        recyclerView.setAdapter(adapter);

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

    public interface UnitSelectListener {
        void onUnitSelected(UnitPickerDialog dialog, int position);
    }

    class UnitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView messageView;

        UnitViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.unit_select_icon);
            this.messageView = (TextView) itemView.findViewById(R.id.unit_message);
            messageView.setTextColor(itemView.getContext().getResources().getColor(NotificationSwitch.getInstance().isEnabled() ? R.color.white : R.color.black));
            // The click listener sits on the row's inner content view, so only taps on that child
            // select the row.
            itemView.findViewById(com.google.android.material.R.id.content).setOnClickListener(UnitViewHolder.this);
        }

        void bind(int position) {
            // getSelectedIndex is called again for each bound row. A result other than -2 that
            // matches no position leaves every icon unselected.
            if (UnitPickerDialog.this.getSelectedIndex() == -2) {
                this.icon.setVisibility(8);
            } else {
                this.icon.setVisibility(0);
                this.icon.setSelected(UnitPickerDialog.this.getSelectedIndex() == position);
            }
            this.messageView.setText(UnitPickerDialog.this.items[position]);
        }

        @Override
        public void onClick(View v) {
            onItemClicked(UnitViewHolder.this, v);
        }
    }

    class UnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // A null item array gives an empty list rather than an error.
            return items == null ? 0 : items.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((UnitViewHolder) holder).bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UnitViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }
    }
}
