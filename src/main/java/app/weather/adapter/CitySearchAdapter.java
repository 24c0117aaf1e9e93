/*
 * Lists city search results in a RecyclerView and adds a tapped city to the user's saved cities.
 * setCities copies the results, flags those already saved in CityManager through
 * WeatherUtils.isSameCity, and redraws. Each row shows the name in the accent color when flagged
 * and in white otherwise. A tap on a flagged city only shows a toast, and a tap past the city
 * limit shows a notice; otherwise the city is added and, inside MainActivity, the city list is
 * refreshed and the search panel hidden.
 */
package app.weather.adapter;

import util.ListUtils;
import util.ToastUtils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notification.CityManager;
import app.ui.WeatherUtils;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.CitySearchHolder> {
    private final BaseActivity activity;
    /**
     * Read once at construction from R.color.app_theme_color.
     */
    private final int accentColor;
    private final List<City> cities = new ArrayList();

    public CitySearchAdapter(BaseActivity activity) {
        this.activity = activity;
        this.accentColor = activity.getResources().getColor(R.color.app_theme_color);
    }

    /**
     * Runs only when both the saved list and the result list are non-empty; otherwise the results
     * keep whatever added flags they arrived with. Each result is first reset to false and then
     * set true if any saved city matches it.
     */
    private void markAddedCities() {
        List<City> addedCities = CityManager.getInstance().getCities();
        if (ListUtils.getSize(addedCities) > 0 && ListUtils.getSize(this.cities) > 0) {
            for (City city : this.cities) {
                city.setAdded(false);
                for (City addedCity : addedCities) {
                    if (WeatherUtils.isSameCity(city, addedCity)) {
                        city.setAdded(true);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.cities.size();
    }

    @Override
    public void onBindViewHolder(CitySearchHolder holder, int position) {
        holder.bind(this.cities.get(position));
    }

    @Override
    public CitySearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CitySearchHolder(this.activity.getLayoutInflater().inflate(R.layout.item_city_search, parent, false));
    }

    public void setCities(List<City> searchCities) {
        this.cities.clear();
        if (ListUtils.getSize(searchCities) > 0) {
            this.cities.addAll(searchCities);
        }
        // Flags are set before notifyDataSetChanged so the rebound rows already show the right
        // color.
        markAddedCities();
        notifyDataSetChanged();
    }

    public class CitySearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;

        public CitySearchHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.item_city_text);
            itemView.setOnClickListener(this);
        }

        public void bind(City city) {
            TextView textView = this.nameView;
            int color;
            if (city.isAdded()) {
                color = CitySearchAdapter.this.accentColor;
            } else {
                // -1 is the color int for opaque white.
                color = -1;
            }
            textView.setTextColor(color);
            // With an empty city name the text is cleared, so a recycled row drops its previous
            // label.
            if (!TextUtils.isEmpty(city.getCityName())) {
                // Example: city Lyon, area Auvergne, country France shows as "Lyon, Auvergne
                // (France)"; without an area it becomes "Lyon (France)".
                StringBuilder name = new StringBuilder(city.getCityName());
                if (!TextUtils.isEmpty(city.getAreaName())) {
                    name.append(", ");
                    name.append(city.getAreaName());
                }
                if (!TextUtils.isEmpty(city.getCountryName())) {
                    name.append(" (");
                    name.append(city.getCountryName());
                    name.append(")");
                }
                this.nameView.setText(name.toString());
            } else {
                this.nameView.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition gives -1 (NO_POSITION) while the row's position is unknown, so
            // the range check drops such taps.
            if (position >= 0 && position < ListUtils.getSize(CitySearchAdapter.this.cities)) {
                City selectedCity = (City) CitySearchAdapter.this.cities.get(position);
                if (selectedCity.isAdded()) {
                    ToastUtils.show(CitySearchAdapter.this.activity, R.string.city_elready_exists);
                    return;
                }
                List<City> userCities = CityManager.getInstance().getCities();
                // a location city at the top allows one more entry
                int i = 9;
                if (ListUtils.getSize(userCities) >= 1 && userCities.get(0).isLocation()) {
                    i = 10;
                }
                // Example: with a location city first and 9 more saved cities, 10 >= 10 refuses
                // the add; without a location city first, the refusal starts at 9 saved cities.
                if (ListUtils.getSize(CityManager.getInstance().getCities()) >= i) {
                    ToastUtils.showNotice(CitySearchAdapter.this.activity, R.string.add_city_max_size);
                    return;
                }
                CityManager.getInstance().addCity(selectedCity);
                // Outside MainActivity the city is still added, but the list is not refreshed and
                // no panel is hidden.
                if (CitySearchAdapter.this.activity instanceof MainActivity) {
                    ((MainActivity) CitySearchAdapter.this.activity).refreshCityList();
                    ((MainActivity) CitySearchAdapter.this.activity).getCitySearchPanel().setShown(false);
                }
            }
        }
    }
}
