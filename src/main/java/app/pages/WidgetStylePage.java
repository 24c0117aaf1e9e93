/*
 * Shows a two-column grid of widget choices and handles adding or restyling home-screen widgets.
 * The list is fixed: positions 0 and 3 are full-width group headers, 1 and 2 are the general
 * widgets, and 4 to 15 are custom styles whose style number is position minus 4. A tap on a custom
 * tile either restyles an existing custom widget or asks the launcher to pin a new one. The pin
 * result comes later through onAddResult, which relies on pendingStyle and pendingWidgetClass
 * saved when the request was made. loadStyleState rereads selectedStyle and hasCustomWidget after
 * a delay, and onAddResult updates them after a custom add; both rebind the list.
 */
package app.pages;

import util.DensityUtils;
import util.ToastUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.IntentFactory;
import app.ui.AppPreferences;
import app.ui.ImageLoader;
import app.ui.OverlayPermissionHelper;

import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.recyclerview.GridSpacingItemDecoration;
import com.prisario.weather.view.recyclerview.GroupItemDecoration;
import com.prisario.weather.widget.Widget4x1;
import com.prisario.weather.widget.Widget4x4;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.prisario.weather.widget.WidgetUtils;

import dialog.WidgetTipsDialog;

import task.DelayedTaskRunner;

import weather.live.radar.weather.forecast.R;

public class WidgetStylePage extends BasePanel {
    private RecyclerView recyclerView;
    private StyleAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Thumbnails indexed by adapter position; the header positions 0 and 3 hold 0. The length of
     * this array sets the item count, so it must stay as long as widgetTitles.
     */
    private final int[] widgetImages = {0, R.drawable.widget4x1_img, R.drawable.widget4x4_img, 0, R.drawable.widget_natural_thumbnail, R.drawable.widget_town_illustration_thumbnail, R.drawable.widget_sunset_glow_thumbnail, R.drawable.widget_lucency_thumbnail, R.drawable.widget_dark_thumbnail, R.drawable.widget_metal_thumbnail, R.drawable.widget_river_3d_thumbnail, R.drawable.widget_technology_thumbnail, R.drawable.widget_japanese_thumbnail, R.drawable.widget_book_thumbnail, R.drawable.widget_gradient_thumbnail, R.drawable.widget_technology2_thumbnail};
    /**
     * Titles indexed by adapter position, used by headers and tiles alike.
     */
    private final int[] widgetTitles = {R.string.general_widgets, R.string.general_widget_style_1, R.string.general_widget_style_4, R.string.custom_widgets, R.string.natural, R.string.town_illustration, R.string.sunset_glow, R.string.lucency, R.string.custom_widget_dark_style, R.string.custom_widget_metal_style, R.string.river_3d, R.string.custom_widget_technology_style, R.string.custom_widget_japanese_style, R.string.custom_widget_book_style, R.string.custom_widget_gradient_style, R.string.custom_widget_technology_style};
    /**
     * Style chosen for a custom widget whose pin request is still pending. It is applied only when
     * the custom success action arrives.
     */
    private int pendingStyle;
    /**
     * Class name of the widget last passed to a pin request; onAddResult sets the preference flag
     * for it.
     */
    private String pendingWidgetClass;
    /**
     * True when a custom widget exists and is flagged. While it is false, no tile shows a check
     * mark.
     */
    private boolean hasCustomWidget;
    /**
     * Custom style number from 0 to 11, shown as checked at position selectedStyle + 4.
     */
    private int selectedStyle;

    public WidgetStylePage(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Only rows currently attached to the RecyclerView are updated here. Rows scrolled off screen
     * pick up the state in bind when they come back.
     */
    private void refreshCheckStates() {
        for (int index = 0; index < recyclerView.getChildCount(); index++) {
            View childView = recyclerView.getChildAt(index);
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                if (viewHolder instanceof WidgetStyleViewHolder)
                    ((WidgetStyleViewHolder) viewHolder).updateCheckState();
            }
        }
    }

    /**
     * Returns true only when neither OverlayPermissionHelper restriction applies, the device runs
     * Android 8.0 (API 26) or later, and the launcher supports pin requests. The system sends the
     * PendingIntent carrying action after the widget is pinned, and onAddResult tells the two
     * actions apart. When this returns false, callers show WidgetTipsDialog.
     */
    private boolean requestPinWidget(Context context, Class<?> widgetClass, String action) {
        if (!OverlayPermissionHelper.isOverlayRestricted() && !OverlayPermissionHelper.isWidgetPinRestricted()) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager.isRequestPinAppWidgetSupported()) {
                // Saved before the request because the result comes back later and the action
                // string does not name the class.
                pendingWidgetClass = widgetClass.getName();
                appWidgetManager.requestPinAppWidget(new ComponentName(context, widgetClass), null, IntentFactory.getBroadcastPendingIntent(context, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT));
                return true;
            }
        }
        return false;
    }

    /**
     * Both conditions must hold: at least one WidgetCustom4x3 instance must exist, and its
     * class-name flag must be true. onAddResult sets that flag 500 ms after an add.
     */
    private boolean isCustomWidgetSelected() {
        return WidgetUtils.getWidgetCount(WidgetCustom4x3.class.getName()) >= 1 && AppPreferences.getInstance().getFlag(WidgetCustom4x3.class.getName());
    }

    /**
     * view must already be the RecyclerView created in loadData, because it is cast here.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) view;
        layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers at positions 0 and 3 span both columns; every other tile takes one
                // column.
                return (position == 0 || position == 3) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(activity, 8.0f)));
        recyclerView.addItemDecoration(new GroupItemDecoration());
        adapter = new StyleAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        view = new RecyclerView(activity);
        // -1 is MATCH_PARENT for both width and height.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setupRecyclerView();
    }

    @Override
    public void detach() {
        super.detach();
    }

    /**
     * A custom success applies the style saved in pendingStyle at request time, refreshes widgets
     * after 100 ms and rebinds the list. For any action, pendingWidgetClass is flagged 500 ms
     * later, so isCustomWidgetSelected turns true only after that delay.
     */
    public void onAddResult(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.widget.add.success.CUSTOM".equals(action)) {
            AppPreferences.getInstance().setWidgetStyle(pendingStyle);
            selectedStyle = pendingStyle;
            WidgetUtils.refreshWidget(activity, 100L);
            ToastUtils.showToast(activity, R.string.add_custom_widget_success);
            StyleAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                hasCustomWidget = true;
                currentAdapter.notifyDataSetChanged();
            }
        } else if ("action.widget.add.success.GENERAL".equals(action)) {
            ToastUtils.showToast(activity, R.string.add_general_widget_success);
        }
        DelayedTaskRunner.runDelayed("UpdateWidgetStyleState", new Runnable() {
            @Override
            public void run() {
                AppPreferences.getInstance().setFlag(pendingWidgetClass, true);
            }
        }, 500L);
    }

    public void loadStyleState() {
        // After 500 ms, reads the saved style and the custom-widget state, then rebinds every row
        // if the adapter exists.
        DelayedTaskRunner.runDelayed("GetWidgetStyleState", new Runnable() {
            @Override
            public void run() {
                selectedStyle = AppPreferences.getInstance().getWidgetStyle();
                hasCustomWidget = isCustomWidgetSelected();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 500L);
    }

    class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int viewTypeHeader = 0;
        final int viewTypeItem = 1;

        StyleAdapter() {
        }

        @Override
        public int getItemCount() {
            return widgetImages.length;
        }

        @Override
        public int getItemViewType(int position) {
            // This must match the span lookup in setupRecyclerView, so headers are full-width and
            // bound as GroupViewHolder.
            return (position == 0 || position == 3) ? viewTypeHeader : viewTypeItem;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GroupViewHolder) {
                ((GroupViewHolder) holder).bind(position);
            } else if (holder instanceof WidgetStyleViewHolder) {
                ((WidgetStyleViewHolder) holder).bind(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == viewTypeHeader) {
                return new GroupViewHolder(View.inflate(activity, R.layout.item_widget_style_header, null));
            }
            return new WidgetStyleViewHolder(View.inflate(activity, R.layout.item_widget_style, null));
        }
    }

    public class WidgetStyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView backgroundView;
        private final ImageView checkView;
        private final TextView nameView;
        private int position;

        public WidgetStyleViewHolder(View view) {
            super(view);
            backgroundView = (ImageView) view.findViewById(R.id.widget_bg);
            checkView = (ImageView) view.findViewById(R.id.widget_bg_check);
            nameView = (TextView) view.findViewById(R.id.widget_item_name);
            view.setOnClickListener(this);
        }

        public void bind(int index) {
            // The position is kept so updateCheckState and onClick know which entry this holder
            // shows.
            position = index;
            updateCheckState();
            nameView.setText(widgetTitles[index]);
            ImageLoader.loadIcon(backgroundView, widgetImages[index]);
        }

        public void updateCheckState() {
            // Example: selectedStyle 2 checks position 6, but only while hasCustomWidget is true.
            checkView.setVisibility(position == selectedStyle + 4 && hasCustomWidget ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Only positions 1 and 2 reach this branch, since 0 is a header. Position 1 maps to
            // Widget4x1 and position 2 to Widget4x4.
            if (position < 3) {
                Class<?> widgetClass = position == 1 ? Widget4x1.class : Widget4x4.class;
                // Each general widget is added from here only once. If one already exists, a
                // message is shown and the tap stops.
                if (WidgetUtils.getWidgetCount(widgetClass.getName()) >= 1) {
                    ToastUtils.showMessage(activity, activity.getString(R.string.widget_had_add));
                    return;
                } else if (requestPinWidget(activity, widgetClass, "action.widget.add.success.GENERAL")) {
                    return;
                } else {
                    new WidgetTipsDialog(activity).show();
                }
            } else {
                // With a flagged custom widget in place, the tap just restyles it: the style
                // becomes position - 4, is saved, widgets refresh after 100 ms, and check marks
                // are redrawn.
                if (isCustomWidgetSelected()) {
                    selectedStyle = position - 4;
                    AppPreferences.getInstance().setWidgetStyle(selectedStyle);
                    WidgetUtils.refreshWidget(activity, 100L);
                    refreshCheckStates();
                } else {
                    // Saved before the pin request so onAddResult can apply it once the launcher
                    // confirms.
                    pendingStyle = position - 4;
                    // A successful pin request returns before the launcher jump below. Only a
                    // restyle or the tips dialog path reaches that jump.
                    if (requestPinWidget(activity, WidgetCustom4x3.class, "action.widget.add.success.CUSTOM"))
                        return;
                    new WidgetTipsDialog(activity).show();
                }
                // The cast requires the host to be a WidgetStyleActivity. When its goToLauncher is
                // set, the activity finishes and the home screen opens in a new task.
                if (((WidgetStyleActivity) activity).goToLauncher) {
                    activity.finish();
                    Intent homeIntent = new Intent("android.intent.action.MAIN");
                    homeIntent.addCategory("android.intent.category.HOME");
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    activity.startActivity(homeIntent);
                }
            }
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private final TextView groupNameView;

        public GroupViewHolder(View view) {
            super(view);
            groupNameView = (TextView) view.findViewById(R.id.widget_style_group_name);
        }

        public void bind(int index) {
            // Headers use widgetTitles at their own position, 0 or 3.
            groupNameView.setText(widgetTitles[index]);
        }
    }
}
