/*
 * Card that hosts one radar map view inside a container and hands it to other code on tap.
 * bindCity creates the map view in the container if none is there yet and passes it the city, and
 * startRadar loads it if it is not loaded. A tap on a loaded map stores the container and map in
 * static weak references, which the static getters return, then posts FlagHolder(true) through
 * MainThreadPoster. Weak references do not keep the views alive, so the getters can return null
 * once the views are collected or after clearRadarRefs.
 */
package app.weather.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.mainthread.MainThreadPoster;
import app.ui.WeatherUtils;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.radar.MsnRadarMapView;
import weather.model.FlagHolder;

import java.lang.ref.WeakReference;

import weather.live.radar.weather.forecast.R;

public class RadarMapHolder2 extends BaseCardHolder {

    /**
     * Static, so shared by every instance; only the views of the last holder tapped while loaded
     * are held.
     */
    private static WeakReference<ViewGroup> radarContainerRef;
    private static WeakReference<MsnRadarMapView> radarMapRef;
    private final ViewGroup radarContainer;

    public RadarMapHolder2(View itemView) {
        super(itemView);
        titleView.setText(R.string.radar_map);
        radarContainer = itemView.findViewById(R.id.msn_radar_map_parent);
    }

    public static MsnRadarMapView getRadarMapView() {
        return radarMapRef == null ? null : radarMapRef.get();
    }

    /**
     * A container counts as holding the map only when its single child is a map view. With zero,
     * two or more children this returns null, so attachRadarMap then adds another map view.
     */
    public static MsnRadarMapView findRadarMapView(ViewGroup parent) {
        if (parent.getChildCount() == 1) {
            View radarView = parent.getChildAt(0);
            if (radarView instanceof MsnRadarMapView) {
                return ((MsnRadarMapView) radarView);
            }
        }
        return null;
    }

    public static ViewGroup getRadarContainer() {
        return radarContainerRef == null ? null : radarContainerRef.get();
    }

    private void bindRadarMap() {
        final MsnRadarMapView msnRadarMapView = findRadarMapView(radarContainer);
        if (msnRadarMapView != null) {
            msnRadarMapView.setCity(city);
        }
    }

    /**
     * Removes every child of the stored container, the map included, so the next bindCity of that
     * holder creates a new map.
     */
    public static void clearRadarContainer() {
        final ViewGroup parent = getRadarContainer();
        if (parent != null) {
            parent.removeAllViews();
        }
    }

    public static void attachRadarMap(Context context, ViewGroup parent) {
        if (parent != null && findRadarMapView(parent) == null) {
            final MsnRadarMapView msnRadarMapView = new MsnRadarMapView(context);
            parent.addView(msnRadarMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static void clearRadarRefs() {
        if (radarContainerRef != null) {
            radarContainerRef.clear();
        }
        if (radarMapRef != null) {
            radarMapRef.clear();
        }
    }

    public void startRadar() {
        final MsnRadarMapView msnRadarMapView = findRadarMapView(radarContainer);
        if (msnRadarMapView != null && !msnRadarMapView.isLoaded()) {
            msnRadarMapView.load();
        }
    }

    @Override
    public void bindCity(City city) {
        super.bindCity(city);
        attachRadarMap(itemView.getContext(), radarContainer);
        bindRadarMap();
    }

    @Override
    public void onClick(View v) {
        if (WeatherUtils.isDeviceFlagOff()) {
            return;
        }
        final MsnRadarMapView msnRadarMapView = findRadarMapView(radarContainer);
        if (msnRadarMapView == null) {
            return;
        }
        if (msnRadarMapView.isLoaded()) {
            radarContainerRef = new WeakReference<>(radarContainer);
            radarMapRef = new WeakReference<>(msnRadarMapView);
            MainThreadPoster.getInstance().post(new FlagHolder(true));
        }
    }
}
