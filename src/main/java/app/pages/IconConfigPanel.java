/*
 * Lets the user pick which registered icon provider's style is active. loadData clamps the stored
 * style index to the provider list, shows a six-column grid of the shared style codes for each of
 * the first four providers, and wires four selector icons. A selector click stores the new index,
 * refreshes the provider registry, flags each city's first hourly and daily entry for refresh, and
 * posts an IconStyleEvent. selectedIndex is the state shared between loading, clicking and
 * updateSelection.
 */
package app.pages;

import util.ListUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mainthread.MainThreadPoster;
import app.notification.CityManager;
import app.ui.AppPreferences;
import app.ui.ProviderRegistry;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.animation.AnimationDrawableView;

import java.util.List;

import weather.model.IconStyleEvent;

import app.iconset.IconConfig;

import weather.live.radar.weather.forecast.R;

public class IconConfigPanel extends BasePanel implements View.OnClickListener {
    private AppCompatImageView firstIcon;
    private AppCompatImageView secondIcon;
    private AppCompatImageView thirdIcon;
    private AppCompatImageView fourthIcon;
    /**
     * Style codes passed to each provider's getIconRes, one grid cell per code; twelve codes in
     * six columns give two rows.
     */
    public static final int[] ICON_STYLES = {1, 2, 3, 4, 5, 6, 7, 8, 11, 12, 13, 14};
    private int selectedIndex;

    public IconConfigPanel(BaseActivity activity) {
        super(activity);
    }

    /**
     * The selected mode is copied onto the adapter before setAdapter, because the adapter applies
     * it only when it creates holders.
     */
    private void setupRecycler(RecyclerView recyclerView, IconConfig iconSet) {
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
        IconConfigPanel.IconConfigAdapter adapter = new IconConfigPanel.IconConfigAdapter(activity);
        adapter.setIconSet(iconSet);
        adapter.setSelectedMode(iconSet.isSelectedMode());
        recyclerView.setAdapter(adapter);
    }

    private void updateSelection() {
        firstIcon.setSelected(selectedIndex == 0);
        secondIcon.setSelected(selectedIndex == 1);
        thirdIcon.setSelected(selectedIndex == 2);
        fourthIcon.setSelected(selectedIndex == 3);
    }

    @Override
    public void loadData() {
        super.loadData();
        selectedIndex = AppPreferences.getInstance().getWeatherStyleIndex();
        // Clamps into 0..size-1: a stored 5 with three providers becomes 2, and a stored -1
        // becomes 0. With no providers the result is -1, so updateSelection marks no selector.
        selectedIndex = Math.min(ListUtils.getSize(ProviderRegistry.getProviders()) - 1, Math.max(0, selectedIndex));
        view = View.inflate(activity, R.layout.layout_icon_config, null);
        // Only indices 0 to 3 have a layout and grid, so providers past the fourth get no grid.
        for (int i = 0; i < ListUtils.getSize(ProviderRegistry.getProviders()); i++) {
            if (i == 0) {
                view.findViewById(R.id.layout_1).setVisibility(View.VISIBLE);
                setupRecycler(view.findViewById(R.id.recycler_view_1), ProviderRegistry.getProviders().get(0));
            }
            if (i == 1) {
                view.findViewById(R.id.layout_2).setVisibility(View.VISIBLE);
                setupRecycler(view.findViewById(R.id.recycler_view_2), ProviderRegistry.getProviders().get(1));
            }
            if (i == 2) {
                view.findViewById(R.id.layout_3).setVisibility(View.VISIBLE);
                setupRecycler(view.findViewById(R.id.recycler_view_3), ProviderRegistry.getProviders().get(2));
            }
            if (i == 3) {
                view.findViewById(R.id.layout_4).setVisibility(View.VISIBLE);
                setupRecycler(view.findViewById(R.id.recycler_view_4), ProviderRegistry.getProviders().get(3));
            }
        }
        firstIcon = view.findViewById(R.id.select_icon_1);
        firstIcon.setOnClickListener(this);
        secondIcon = view.findViewById(R.id.select_icon_2);
        secondIcon.setOnClickListener(this);
        thirdIcon = view.findViewById(R.id.select_icon_3);
        thirdIcon.setOnClickListener(this);
        fourthIcon = view.findViewById(R.id.select_icon_4);
        fourthIcon.setOnClickListener(this);
        updateSelection();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_icon_1) {
            // Clicking the selector that is already chosen returns early, so nothing is saved,
            // refreshed or posted.
            if (selectedIndex == 0) return;
            selectedIndex = 0;
        } else if (id == R.id.select_icon_2) {
            if (selectedIndex == 1) return;
            selectedIndex = 1;
        } else if (id == R.id.select_icon_3) {
            if (selectedIndex == 2) return;
            selectedIndex = 2;
        } else if (id == R.id.select_icon_4) {
            if (selectedIndex == 3) return;
            selectedIndex = 3;
        }
        // The index is saved first and the event is posted last, after every city entry has been
        // flagged, so anything reacting to the event finds the entries already flagged.
        AppPreferences.getInstance().setWeatherStyleIndex(selectedIndex);
        updateSelection();
        ProviderRegistry.refreshProvider();
        // mark each city's first hourly and daily entry as needing a refresh
        List<City> cities = CityManager.getInstance().getCities();
        for (City city : cities) {
            // Null cities and empty lists are skipped; only index 0 of each list is flagged.
            if (city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0) {
                city.getM24HoursWeather().get(0).setRefreshWeather(true);
            }
            if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
                city.getM10DayWeather().get(0).setRefreshWeather(true);
            }
        }
        MainThreadPoster.getInstance().post(new IconStyleEvent());
    }

    public static class IconConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private IconConfig iconSet;
        protected boolean selectedMode = false;

        public IconConfigAdapter(Context context) {
            this.context = context;
        }

        public void setIconSet(IconConfig iconSet) {
            this.iconSet = iconSet;
        }

        public void setSelectedMode(boolean selectedMode) {
            this.selectedMode = selectedMode;
        }

        @Override
        public int getItemCount() {
            return IconConfigPanel.ICON_STYLES.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binding is skipped when no icon set has been given or the holder type or position is
            // out of range, which leaves the cell as inflated.
            if (iconSet != null && holder instanceof IconHolder && position >= 0 && position < getItemCount()) {
                ((IconHolder) holder).bindIcon(iconSet.getIconRes(IconConfigPanel.ICON_STYLES[position]));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each new holder takes the adapter's selectedMode when it is created; changing the
            // mode later does not reach holders that already exist.
            IconHolder holder = new IconHolder(View.inflate(context, R.layout.item_icon_config, null));
            holder.setSelectedState(selectedMode);
            return holder;
        }

    }

    /**
     * Grid cell whose selected flag is passed along with the resource id whenever an icon is
     * bound.
     */
    public static class IconHolder extends RecyclerView.ViewHolder {
        private final AnimationDrawableView iconView;
        protected boolean selected = false;

        public IconHolder(View itemView) {
            super(itemView);
            iconView = (AnimationDrawableView) itemView.findViewById(com.google.android.material.R.id.icon);
        }

        public void bindIcon(int resId) {
            iconView.setIconResource(resId, selected);
        }

        public void setSelectedState(boolean state) {
            this.selected = state;
        }
    }

}
