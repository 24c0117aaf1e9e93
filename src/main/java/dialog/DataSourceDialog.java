/*
 * Lets the user pick a weather data source from the list that SourceManager holds, on top of
 * UnitPickerDialog, which supplies the list view, the adapter and the listener. The highlighted
 * row starts at SourceManager's current index and moves as rows are tapped. The choice is reported
 * through listener.onUnitSelected only when confirm runs. On the confirm button: picking the
 * source already in use just closes the dialog. If Logger.enabled is false and the key is
 * "AccuWeatherSource", a prompt to watch a rewarded ad comes first. In every other case the choice
 * is reported at once.
 */
package dialog;

import util.Logger;
import util.StringUtils;

import android.content.DialogInterface;
import android.view.View;

import com.prisario.weather.base.BaseActivity;

import ads.AdController;
import ads.AdDialogs;

import source.SourceManager;

import weather.dialog2.AdLoadingHelper;
import weather.live.radar.weather.forecast.R;

public class DataSourceDialog extends UnitPickerDialog implements View.OnClickListener {
    private final AdLoadingHelper adManager;
    /**
     * Highlighted row, which can differ from the source actually in use until confirm passes it to
     * the listener.
     */
    private int selectedIndex;

    public DataSourceDialog(BaseActivity activity) {
        super(activity);
        adManager = new AdLoadingHelper(activity);
        selectedIndex = SourceManager.getInstance().getSelectedIndex();
    }

    @Override
    public String[] defaultItems() {
        // Names are filled by position, so row i matches getSourceKey(i), which onClick and
        // shouldWatchAd read with selectedIndex.
        int size = SourceManager.getInstance().getSourceNames().size();
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            items[i] = SourceManager.getInstance().getSourceName(i);
        }
        return items;
    }

    @Override
    public int layoutRes() {
        return R.layout.dialog_weather_source;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getTitleRes() {
        return R.string.data_source;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Only the confirm button is routed to onClick(View) below, which decides whether the ad
        // gate applies.
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onItemClicked(UnitViewHolder holder, View v) {
        // Both the old and the new row are redrawn so the old highlight clears; moving from row 0
        // to row 2 refreshes rows 0 and 2.
        int preIndex = selectedIndex;
        selectedIndex = holder.getAdapterPosition();
        if (adapter != null) {
            adapter.notifyItemChanged(preIndex);
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    public void confirm() {
        // The dialog closes before the listener hears of the choice.
        dismissDialog();
        if (listener != null) listener.onUnitSelected(this, selectedIndex);
    }

    public void dismissDialog() {
        try {
            // Any exception from dismiss, including a null dialog, is swallowed, so this can be
            // called more than once.
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    public boolean shouldWatchAd() {
        String selectKey = SourceManager.getInstance().getSourceKey(selectedIndex);
        return StringUtils.isEqual("AccuWeatherSource", selectKey);
    }

    @Override
    public void onClick(View v) {
        String selectKey = SourceManager.getInstance().getSourceKey(selectedIndex);
        // Choosing the source already in use closes the dialog without notifying the listener.
        if (StringUtils.isEqual(SourceManager.getInstance().getSelectedKey(), selectKey)) {
            dismissDialog();
            return;
        }
        // When Logger.enabled is true the ad prompt is skipped and the choice is confirmed
        // directly.
        if (!Logger.enabled && shouldWatchAd()) {
            dismissDialog();
            AdDialogs.AdDialogBuilder builder = DialogStyles.styleDialog(activity);
            builder.message = activity.getResources().getString(R.string.watch_ads_and_get_new_data);
            builder.negativeText = activity.getResources().getString(R.string.cancel);
            builder.positiveText = activity.getResources().getString(R.string.ok);
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AdController.showRewardAd();
                    // The choice is reported only when the helper returns true; on false the
                    // picker is already gone and the source stays unchanged.
                    adManager.show2(new AdLoadingHelper.AdLoadingCallback() {
                        @Override
                        public void onResult(AdLoadingHelper manager, boolean result) {
                            if (result) {
                                confirm();
                            }
                        }
                    });
                }
            };
            AdDialogs.show(activity, builder);
        } else {
            confirm();
        }
    }
}
