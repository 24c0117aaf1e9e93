/*
 * Drives the main weather screen's RecyclerView. Each entry in cityKeys is a card key,
 * getViewTypeForKey turns it into a view type, and onCreateViewHolder builds the matching holder.
 * Every BaseCardHolder is bound to the single current city. Dragging one card onto another swaps
 * both keys, stores each card's new index in AppPreferences by view type, and posts a CityPosition
 * event. setItemTouchHelper has to come before holders are created, and setCityKeys loads or
 * reloads the cards; setCity alone does not refresh what is shown.
 */
package app.weather.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.City;
import com.prisario.weather.view.recyclerview.ItemMoveListener;

import util.ListUtils;

import app.mainthread.MainThreadPoster;
import app.ui.AppPreferences;
import app.ui.HomeCardHelper;
import app.ui.StyleMode;
import app.weather.card.AirQualityViewOppoHolder;
import app.weather.card.AirQualityViewProHolder;
import app.weather.card.BaseCardHolder;
import app.weather.card.CurrentWeatherHolder;
import app.weather.card.CurrentWeatherIconHolder;
import app.weather.card.DailyWeatherHolder;
import app.weather.card.DaysRainProbabilityHolder;
import app.weather.card.DaysWeatherHolder;
import app.weather.card.DaysWeatherTwoHolder;
import app.weather.card.DaysWindHolder;
import app.weather.card.FeelTemperatureHolder;
import app.weather.card.GuardedClickCardHolder;
import app.weather.card.GuardedClickHolder;
import app.weather.card.HoursWeatherHolder;
import app.weather.card.NativeAdHolder;
import app.weather.card.NativeAdWeatherHolder;
import app.weather.card.PlaceholderHolder;
import app.weather.card.PlainNativeAdHolder;
import app.weather.card.PrecipitationViewHolder;
import app.weather.card.RadarMapHolder;
import app.weather.card.RadarMapHolder2;
import app.weather.card.SunAndMoonHolder;
import app.weather.card.SunTimeViewHolder;
import app.weather.card.UviViewHolder;
import app.weather.card.VisibilityHolder;
import app.weather.card.WeatherAnimationHolder;
import app.weather.card.WeatherIconHolder;
import app.weather.card.WeatherSourceHolder;
import app.weather.card.WindHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import weather.live.radar.weather.forecast.R;
import weather.model.CityPosition;

public class MainWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
    private final Context context;
    /**
     * Ordered card keys whose index is the adapter position; onItemMove swaps entries so this
     * order keeps matching what is on screen.
     */
    private final List<String> cityKeys = new ArrayList();
    /**
     * The one city that every BaseCardHolder is bound to.
     */
    private City city;
    /**
     * Passed to drag-capable holders only as they are created, so holders created before it is set
     * keep the value they already got.
     */
    private androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;

    public MainWeatherAdapter(Context context, City city) {
        this.context = context;
        this.city = city;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Acts only when both holders are BaseCardHolder instances that report drag enabled; a
        // drag onto any other holder changes nothing and stores nothing.
        if ((source instanceof BaseCardHolder) && ((BaseCardHolder) source).isDragEnabled() && (target instanceof BaseCardHolder) && ((BaseCardHolder) target).isDragEnabled()) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Keys are read before Collections.swap below; reading them afterwards would give each
            // card the other's key and store the positions the wrong way round.
            String sourceKey = this.cityKeys.get(fromPosition);
            String targetKey = this.cityKeys.get(toPosition);
            notifyItemMoved(fromPosition, toPosition);
            // The second move turns the shift into a swap. Example: dragging from 2 to 5, the
            // first move puts the source at 5 and shifts 3..5 up to 2..4, leaving the target at 4.
            // Moving 4 to 2 then puts the target at 2, and 3 and 4 return to their old places. For
            // adjacent cards the single move is already a swap.
            if (Math.abs(toPosition - fromPosition) > 1) {
                notifyItemMoved(toPosition > fromPosition ? toPosition - 1 : toPosition + 1, fromPosition);
            }
            // store the swapped positions of both cards
            AppPreferences.getInstance().setCardPosition(getViewTypeForKey(sourceKey), toPosition);
            AppPreferences.getInstance().setCardPosition(getViewTypeForKey(targetKey), fromPosition);
            // After this swap getItemViewType follows the new order on the next bind.
            Collections.swap(this.cityKeys, fromPosition, toPosition);
            // Posted only after the keys are swapped, carrying the current city and both
            // positions.
            MainThreadPoster.getInstance().post(new CityPosition(this.city, fromPosition, toPosition));
        }
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
    }

    // Maps a card key to its view type; unknown keys give 0
    public int getViewTypeForKey(String key) {
        // A null key throws NullPointerException at this switch. Several returned types have no
        // explicit branch in onCreateViewHolder: 1900, 601, 701, 801, 802, 901, 902, 1600, 1601
        // and 0. Those types go to HomeCardHelper.createCardViewHolder and fall back to the empty
        // placeholder card when it returns null.
        switch (key) {
            case "pressure_live":
                return 1900;
            case "admob_native_a":
                return 1400;
            case "admob_native_b":
                return 1500;
            case "admob_native_small":
                return 1700;
            case "rainfall_grid":
                return 701;
            case "real_feel_temp":
                return 800;
            case "wind_condition":
                return 1300;
            case "weather_source":
                return 1800;
            case "cloud_map":
                return 1100;
            case "sun_rise_and_set_grid":
                return 501;
            case "visible_grid":
                return 901;
            case "visible_live":
                return 902;
            case "wind_grid":
                return 601;
            case "rain_probable":
                return 1200;
            case "uiv":
                return 1000;
            case "wind":
                return 600;
            case "hours":
                return 200;
            case "rainfall":
                return 700;
            case "sun_rise_and_set":
                return 500;
            case "main_ui_accu":
                return 104;
            case "main_ui_grid":
                return 103;
            case "main_ui_live":
                return 105;
            case "visible":
                return 900;
            case "humidity":
                return 1600;
            case "main_ui_as":
                return 101;
            case "main_ui_bm":
                return 100;
            case "real_feel_temp_grid":
                return 801;
            case "real_feel_temp_live":
                return 802;
            case "humidity_live":
                return 1601;
            case "daily_a":
                return 300;
            case "daily_b":
                return 301;
            case "daily_c":
                return 302;
            case "air_quality":
                return 400;
            case "main_ui_black":
                return 102;
            default:
                return 0;
        }
    }

    public void setCityKeys(List<String> keys) {
        // The caller's list is copied, so later changes to it do not reach the adapter, and an
        // empty input leaves no cards.
        this.cityKeys.clear();
        if (ListUtils.getSize(keys) > 0) {
            this.cityKeys.addAll(keys);
        }
        // Rebinds every card, which is also how a city given to setCity reaches cards already on
        // screen.
        notifyDataSetChanged();
    }

    public void setItemTouchHelper(androidx.recyclerview.widget.ItemTouchHelper touchHelper) {
        this.itemTouchHelper = touchHelper;
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(this.cityKeys);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is derived from the key on every call, so it follows the key order after a drag
        // swap.
        return getViewTypeForKey(this.cityKeys.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only BaseCardHolder instances receive the city; any other holder is left unbound.
        if (holder instanceof BaseCardHolder) {
            ((BaseCardHolder) holder).bindCity(this.city);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each explicit branch inflates its own layout and calls onCardEvent(null) once on the new
        // holder. Types 100 through 400 get no item touch helper, while types 500 through 1700 do.
        if (viewType == 100) {
            BaseCardHolder holder = new CurrentWeatherIconHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_ui_bm, parent, false));
            holder.onCardEvent(null);
            return holder;
        } else if (viewType == 101) {
            BaseCardHolder holder2 = new WeatherIconHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_ui_as, parent, false));
            holder2.onCardEvent(null);
            return holder2;
        } else if (viewType == 102) {
            BaseCardHolder holder3 = new GuardedClickCardHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_ui_black, parent, false));
            holder3.onCardEvent(null);
            return holder3;
        } else if (viewType == 103) {
            BaseCardHolder holder4 = new GuardedClickHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_ui_grid, parent, false));
            holder4.onCardEvent(null);
            return holder4;
        } else if (viewType == 104) {
            BaseCardHolder holder5 = new CurrentWeatherHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_ui_accu, parent, false));
            holder5.onCardEvent(null);
            return holder5;
        } else if (viewType == 105) {
            BaseCardHolder holder6 = new WeatherAnimationHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_ui_live, parent, false));
            holder6.onCardEvent(null);
            return holder6;
        } else if (viewType == 200) {
            BaseCardHolder holder7 = new HoursWeatherHolder(LayoutInflater.from(this.context).inflate(R.layout.current_pager_hours_weather_layout, parent, false));
            holder7.onCardEvent(null);
            return holder7;
        } else if (viewType == 300) {
            BaseCardHolder holder8 = new DailyWeatherHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_daily_weather_a, parent, false));
            holder8.onCardEvent(null);
            return holder8;
        } else if (viewType == 301) {
            BaseCardHolder holder9 = new DaysWeatherHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_daily_weather_b, parent, false));
            holder9.onCardEvent(null);
            return holder9;
        } else if (viewType == 302) {
            BaseCardHolder holder10 = new DaysWeatherTwoHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_daily_weather_c, parent, false));
            holder10.onCardEvent(null);
            return holder10;
        } else if (viewType == 400) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.air_quality_layout, parent, false);
            // The holder class is chosen by StyleMode.isModeSix() when the holder is created, on
            // the same layout, so a later change of mode affects only holders created afterwards.
            BaseCardHolder holder11 = StyleMode.isModeSix() ? new AirQualityViewOppoHolder(view) : new AirQualityViewProHolder(view);
            holder11.onCardEvent(null);
            return holder11;
        } else if (viewType == 500) {
            BaseCardHolder holder12 = new SunAndMoonHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_sun_rise_set_layout, parent, false));
            holder12.onCardEvent(null);
            holder12.setItemTouchHelper(this.itemTouchHelper);
            return holder12;
        } else if (viewType == 501) {
            BaseCardHolder holder13 = new SunTimeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_sun_rise_set_layout_grid, parent, false));
            holder13.onCardEvent(null);
            holder13.setItemTouchHelper(this.itemTouchHelper);
            return holder13;
        } else if (viewType == 600) {
            // Types 600, 700, 800 and 900 share item_common_weather_layout and differ only in
            // holder class.
            BaseCardHolder holder14 = new WindHolder(LayoutInflater.from(this.context).inflate(R.layout.item_common_weather_layout, parent, false));
            holder14.onCardEvent(null);
            holder14.setItemTouchHelper(this.itemTouchHelper);
            return holder14;
        } else if (viewType == 700) {
            BaseCardHolder holder15 = new PrecipitationViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_common_weather_layout, parent, false));
            holder15.onCardEvent(null);
            holder15.setItemTouchHelper(this.itemTouchHelper);
            return holder15;
        } else if (viewType == 800) {
            BaseCardHolder holder16 = new FeelTemperatureHolder(LayoutInflater.from(this.context).inflate(R.layout.item_common_weather_layout, parent, false));
            holder16.onCardEvent(null);
            holder16.setItemTouchHelper(this.itemTouchHelper);
            return holder16;
        } else if (viewType == 900) {
            BaseCardHolder holder17 = new VisibilityHolder(LayoutInflater.from(this.context).inflate(R.layout.item_common_weather_layout, parent, false));
            holder17.onCardEvent(null);
            holder17.setItemTouchHelper(this.itemTouchHelper);
            return holder17;
        } else if (viewType == 1000) {
            BaseCardHolder holder18 = new UviViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_uvi_layout, parent, false));
            holder18.onCardEvent(null);
            holder18.setItemTouchHelper(this.itemTouchHelper);
            return holder18;
        } else if (viewType == 1100) {
            // API level 23 or newer gets RadarMapHolder2 with its own layout, and older devices
            // get RadarMapHolder.
            if (Build.VERSION.SDK_INT >= 23) {
                BaseCardHolder holder19 = new RadarMapHolder2(LayoutInflater.from(this.context).inflate(R.layout.item_msn_radar_map_layout, parent, false));
                holder19.onCardEvent(null);
                holder19.setItemTouchHelper(this.itemTouchHelper);
                return holder19;
            }
            BaseCardHolder holder20 = new RadarMapHolder(LayoutInflater.from(this.context).inflate(R.layout.item_windy_radar_map_layout, parent, false));
            holder20.onCardEvent(null);
            holder20.setItemTouchHelper(this.itemTouchHelper);
            return holder20;
        } else if (viewType == 1200) {
            BaseCardHolder holder21 = new DaysRainProbabilityHolder(LayoutInflater.from(this.context).inflate(R.layout.item_rain_fall_layout, parent, false));
            holder21.onCardEvent(null);
            holder21.setItemTouchHelper(this.itemTouchHelper);
            return holder21;
        } else if (viewType == 1300) {
            BaseCardHolder holder22 = new DaysWindHolder(LayoutInflater.from(this.context).inflate(R.layout.item_wind_view_delegate_layout, parent, false));
            holder22.onCardEvent(null);
            holder22.setItemTouchHelper(this.itemTouchHelper);
            return holder22;
        } else if (viewType == 1400) {
            BaseCardHolder holder23 = new NativeAdHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_admob_native, parent, false));
            holder23.onCardEvent(null);
            holder23.setItemTouchHelper(this.itemTouchHelper);
            return holder23;
        } else if (viewType == 1500) {
            // Types 1400 and 1500 share item_main_admob_native but use different holder classes.
            BaseCardHolder holder24 = new NativeAdWeatherHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_admob_native, parent, false));
            holder24.onCardEvent(null);
            holder24.setItemTouchHelper(this.itemTouchHelper);
            return holder24;
        } else if (viewType == 1700) {
            BaseCardHolder holder25 = new PlainNativeAdHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_admob_native_small, parent, false));
            holder25.onCardEvent(null);
            holder25.setItemTouchHelper(this.itemTouchHelper);
            return holder25;
        } else if (viewType == 1800) {
            // Unlike the other explicit types, this holder gets neither onCardEvent(null) nor the
            // item touch helper.
            return new WeatherSourceHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_weather_source, parent, false));
        } else {
            // Any other view type is offered to HomeCardHelper first, and a null result gives an
            // empty placeholder card, so this method never returns null.
            RecyclerView.ViewHolder holder = HomeCardHelper.createCardViewHolder(this.context, parent, viewType);
            if (holder != null) {
                return holder;
            }
            return new PlaceholderHolder(LayoutInflater.from(this.context).inflate(R.layout.item_main_empty, parent, false));
        }
    }

    /**
     * Only replaces the field; cards already bound keep the previous city until they are rebound,
     * for example through setCityKeys.
     */
    public void setCity(City city) {
        this.city = city;
    }
}
