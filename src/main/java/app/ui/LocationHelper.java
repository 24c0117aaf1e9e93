/*
 * Runs one device-location attempt at a time. startLocating resets state, arms a three-second and
 * a fifteen-second timer on the main handler, and registers listeners for both the GPS and network
 * providers. A GPS fix is used at once and stops all updates; a network fix is used only once
 * three seconds have passed, whether the timer or the fix comes last. Each fix used is posted as a
 * CityKey holding "lat,lon" and starts a background reverse geocode, whose newest result is stored
 * and announced through update events. Failure, a CityKey with null, is posted when neither
 * provider can be registered or when the fifteen-second timer fires with no network fix.
 */
package app.ui;

import util.AppContext;
import util.ListUtils;
import util.Logger;
import util.MainHandler;
import executor.BackgroundExecutor;
import app.mainthread.MainThreadPoster;
import app.notification.CityManager;
import permission.PermissionUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.prisario.weather.base.BaseActivity;

import geocode.GeocodeTask;

import java.util.ArrayList;
import java.util.List;

import weather.model.CityKey;
import weather.model.CityUpdateEvent;
import weather.model.WeatherUpdateEvent;

public class LocationHelper {
    private static final String tag = "h";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile LocationHelper instance;

    // 反查得到的城市名
    private String cityName;

    // 反查得到的城市名列表
    private final List<String> cityNameList = new ArrayList<>();

    // 标记是否已经过去3秒
    private boolean threeSecondsPassed = false;

    // 最近一次地址反查的序号，只接受最新一次的结果
    private int geocodeGeneration = 0;

    /**
     * Fetched in the constructor and fetched again by getLocationManager if it is still null.
     */
    private LocationManager locationManager;

    /**
     * Last accepted fix per provider, used to drop duplicates; a non-null networkLocation also
     * makes onLocationFailed treat the attempt as successful.
     */
    private Location networkLocation;
    private Location gpsLocation;


    /**
     * Fires 15 seconds after startLocating unless a GPS fix removed it first; if only a network
     * fix arrived, it just stops the updates.
     */
    private final Runnable failureRunnable = new Runnable() {
        @Override
        public void run() {
            stopLocationUpdates();
            onLocationFailed();
        }
    };

    /**
     * Fires 3 seconds after startLocating; a network fix that arrived earlier is held until this
     * point.
     */
    private final Runnable threeSecondRunnable = new Runnable() {
        @Override
        public void run() {
            threeSecondsPassed = true;
            // 3秒时间到，检查网络定位结果
            if(networkLocation != null) {
                Logger.info(tag, "三秒时间到，网络定位成功，Gps定位未成功，先使用网络定位");
                // The network fix is used without stopping updates, so a later GPS fix can still
                // replace it.
                onLocationResolved(networkLocation, false);
            } // 如果网络定位为空，继续等待GPS定位
        }
    };

    private final LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 避免重复结果
            if (networkLocation != null && networkLocation.getLatitude() == location.getLatitude() && networkLocation.getLongitude() == location.getLongitude()) {
                // Only an exact match on both latitude and longitude counts as a duplicate; any
                // other change is accepted.
                return;
            }
            networkLocation = location;
            LocationPreferences.getInstance().setLocationProvider("network");
            // 如果已经过了3秒，立即使用网络定位结果
            if (threeSecondsPassed) {
                Logger.info(tag, "网络定位成功，且过了三秒，先使用网络定位");
                // Before three seconds pass, the fix is only stored and threeSecondRunnable will
                // use it.
                onLocationResolved(networkLocation, false);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 避免重复结果
            if (gpsLocation != null && gpsLocation.getLatitude() == location.getLatitude() && gpsLocation.getLongitude() == location.getLongitude()) {
                return;
            }
            // A GPS fix needs no waiting; onLocationResolved is called with true, so all updates
            // and both timers stop.
            gpsLocation = location;
            LocationPreferences.getInstance().setLocationProvider("gps");
            // 取得GPS的定位结果，立即停止定位
            Logger.info(tag, "Gps定位成功");
            // 停止之后再获取经纬度
            onLocationResolved(location, true);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    // 防止外部直接new
    private LocationHelper() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Double-checked creation: the unsynchronized check avoids locking once the instance exists.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (CityManager.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    private LocationManager getLocationManager() {
        if(locationManager == null) {
            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    public static boolean hasLocationPermission(Context context) {
        return PermissionUtils.hasPermissions(context, BaseActivity.locationPermissions);
    }

    /**
     * True when either provider is enabled; false when neither is, or when no location service is
     * returned.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gps_enabled || network_enabled;
        }
        return false;
    }

    /**
     * Posts a CityKey with null; if a network fix was already stored, nothing is posted.
     */
    private void onLocationFailed() {
        // 如果网络定位已经获得位置，就不当成定位失败了
        if(networkLocation != null) {
            return;
        }
        Logger.info(tag, "定位失败");
        MainThreadPoster.getInstance().post(new CityKey(null));
    }

    /**
     * Prefers the location settings screen and falls back to general settings when no activity
     * handles it; any exception is printed and the call does nothing else.
     */
    public static void openLocationSettings(BaseActivity activity, int requestCode) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            List<ResolveInfo> list = packageManager.queryIntentActivities(locationSettingsIntent, 0);
            Intent intent;
            if (ListUtils.getSize(list) > 0) {
                // 跳转到定位页面
                intent = locationSettingsIntent;
            } else {
                // 找不到定位的界面，跳转到普通设置
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: latitude 31.2 and longitude 121.5 give the key "31.2,121.5". The geocode is started
     * before the key is posted, and its events are posted later from its own callback.
     */
    private void onLocationResolved(Location location, boolean shouldStopLocating) {
        if(shouldStopLocating) {
            stopLocationUpdates();
        }
        String lat = location.getLatitude()+"";
        String lon = location.getLongitude()+"";
        String latLon = lat + "," + lon;
        Logger.debug(tag, "定位城市 经纬度 = " + latLon);
        // 地址反查
        reverseGeocode(location);
        MainThreadPoster.getInstance().post(new CityKey(latLon));
    }

    /**
     * Returns 0 on successful registration and -1 otherwise; either fine or coarse permission is
     * enough. Updates are requested at most every 1000 ms with no minimum distance.
     */
    private int requestGpsUpdates(Context context) {
        // 使用 GPS_PROVIDER 进行定位
        if(getLocationManager() == null || !isLocationEnabled(context)) {
            return -1;
        }

        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        try {
            getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);
            return 0;
        }catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same checks and return codes as requestGpsUpdates, registering the network listener instead.
     */
    private int requestNetworkUpdates(Context context) {
        // 使用 NETWORK_PROVIDER 进行定位
        if(getLocationManager() == null || !isLocationEnabled(context)) {
            return -1;
        }

        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        try {
            getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, networkListener);
            return 0;
        }catch (Exception e) {
            return -1;
        }
    }

    /**
     * Clears the stored names and bumps the generation before starting, so a result from an older
     * geocode that finishes later is ignored.
     */
    public void reverseGeocode(Location location) {
        // Instantiate the Task.
        cityName = null;
        cityNameList.clear();
        final int generation = ++geocodeGeneration;
        GeocodeTask task = new GeocodeTask()
                .setLatitude(location.getLatitude())
                .setLongitude(location.getLongitude())
                .setCurrent(true)
                .setListener(new GeocodeTask.ResultListener() {
                    @Override
                    public void onResult(String first, List<String> result) {
                        // Drops the result when a newer reverseGeocode has started since this one.
                        if (generation != geocodeGeneration) {
                            return;
                        }
                        cityName = first;
                        // The list was cleared when this geocode started, so it holds only the
                        // names from this result.
                        cityNameList.addAll(result);
                        // 发布事件
                        MainThreadPoster.getInstance().post(new CityUpdateEvent());
                        MainThreadPoster.getInstance().post(new WeatherUpdateEvent());
                    }
                });
        BackgroundExecutor.getExecutor().execute(task);
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Returns the live list, which later geocodes and startLocating clear and refill.
     */
    public List<String> getCityNameList() {
        return cityNameList;
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Cancels both timers and both listeners; removing a listener that was never registered is
     * harmless.
     */
    public void stopLocationUpdates() {
        MainHandler.getInstance().removeCallbacks(threeSecondRunnable);
        MainHandler.getInstance().removeCallbacks(failureRunnable);
        if(getLocationManager() != null) {
            getLocationManager().removeUpdates(gpsListener);
        }
        if(getLocationManager() != null) {
            getLocationManager().removeUpdates(networkListener);
        }
    }

    /**
     * Resets every per-attempt field so results from an earlier attempt can't count toward this
     * one.
     */
    public void startLocating(BaseActivity activity) {
        // 每次重新定位，都要重置”三秒时间到“的标记
        threeSecondsPassed = false;
        networkLocation = null;
        gpsLocation = null;
        cityName = null;
        cityNameList.clear();

        // Removing before posting keeps at most one three-second timer pending when locating
        // restarts.
        MainHandler.getInstance().removeCallbacks(threeSecondRunnable);
        MainHandler.getInstance().postDelayed(threeSecondRunnable, 3000);

        int gpsCode = requestGpsUpdates(activity);
        int networkCode = requestNetworkUpdates(activity);
        // Failure is reported at once only when both providers failed to register; one working
        // provider is enough to keep waiting.
        if(gpsCode != 0 && networkCode != 0) {
            onLocationFailed();
            return;
        }

        MainHandler.getInstance().removeCallbacks(failureRunnable);
        // Armed only after at least one provider registered, replacing any earlier fifteen-second
        // timer.
        MainHandler.getInstance().postDelayed(failureRunnable, 15000);
    }
}
