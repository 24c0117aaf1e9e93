/*
 * Looks up addresses with the platform Geocoder, either from coordinates or from a place name, and
 * reduces them to a city name plus a list of address fragments. The fluent setters configure
 * coordinates, the listener and the current flag before run. run calls parseAddresses, which fills
 * the cityName and addresses fields. It may then store the city name on a City record through
 * CityStore, and finally posts both values to the listener through MainHandler.
 */
package geocode;

import util.AppContext;
import util.ListUtils;
import util.Logger;
import util.MainHandler;

import android.content.Context;
import android.location.Geocoder;
import android.text.TextUtils;

import app.notification.CityManager;

import com.prisario.weather.entity.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import store.CityStore;

import locale.LocaleManager;

/**
 * 通过 {@link Geocoder} 解析城市名称和地址列表
 */
public class GeocodeTask implements Runnable {
    private static final String tag = "a";
    /**
     * Chosen city name. It is kept across all addresses, and every later step fills it only while
     * it is still empty.
     */
    private String cityName;
    private double latitude, longitude;
    private String locationName;

    private ResultListener listener;

    /**
     * Fragments in first-seen order. addAddressLine is the only writer, and this same list object
     * is handed to the listener.
     */
    private final List<String> addresses = new ArrayList<>();

    /**
     * City record that run updates when current is false; it is written only if it is non-null and
     * has a non-empty city key.
     */
    private City city;
    /**
     * When true, run updates the first city from CityManager instead of the city field.
     */
    private boolean current = false;

    public interface ResultListener {
        void onResult(String cityName, List<String> addresses);
    }

    /**
     * For each Address, adds the feature name and thoroughfare, then scans every address line and
     * tags known components so the line can be split into pieces. A city name is picked from those
     * pieces, or else from the locality, then the sub-admin area, then the admin area. A null list
     * leaves both fields untouched.
     */
    private void parseAddresses(List<android.location.Address> fromLocationList) {
        if (fromLocationList == null) return;
        for (int i = 0; i < ListUtils.size(fromLocationList); i++) {
            android.location.Address address = fromLocationList.get(i);
            Logger.log(tag, "Address = " + address);
            String countryName = address.getCountryName();
            String countryCode = address.getCountryCode();
            String postalCode = address.getPostalCode();
            String adminArea = address.getAdminArea();
            String locality = address.getLocality();
            String subAdminArea = address.getSubAdminArea();
            String throughfare = address.getThoroughfare();
            String featureName = address.getFeatureName();
            addAddressLine(stripDigitsAndSpaces(featureName));
            addAddressLine(stripDigitsAndSpaces(throughfare));
            // The bound is inclusive, hence <=. getMaxAddressLineIndex returns -1 when there are
            // no lines, so the loop is skipped.
            for (int index = 0; index <= address.getMaxAddressLineIndex(); index++) {
                String itemAddress = address.getAddressLine(index);
                itemAddress = stripDigitsAndSpaces(itemAddress);
                if (TextUtils.isEmpty(itemAddress)) continue;
                boolean endWithCountry = false;
                // The suffix check must run before the replacements below, because they delete
                // these same names from the line.
                if (endsWithAny(itemAddress, countryName, adminArea)) {
                    endWithCountry = true;
                }
                // Counts the known components found in the line. The country and admin area are
                // deleted outright; the other components are wrapped in commas so that split
                // yields each as its own piece.
                int totalOccurTime = 0;
                if (isNotEmpty(countryName) && itemAddress.contains(countryName)) {
                    itemAddress = itemAddress.replace(countryName, "");
                    totalOccurTime++;
                }
                if (isNotEmpty(countryCode) && itemAddress.contains(countryCode)) {
                    itemAddress = itemAddress.replace(countryCode, "," + countryCode + ",");
                    totalOccurTime++;
                }
                if (isNotEmpty(postalCode) && itemAddress.contains(postalCode)) {
                    itemAddress = itemAddress.replace(postalCode, "," + postalCode + ",");
                    totalOccurTime++;
                }
                if (isNotEmpty(adminArea) && itemAddress.contains(adminArea)) {
                    itemAddress = itemAddress.replace(adminArea, "");
                    totalOccurTime++;
                }
                if (isNotEmpty(locality) && itemAddress.contains(locality)) {
                    itemAddress = itemAddress.replace(locality, "," + locality + ",");
                    totalOccurTime++;
                }
                if (isNotEmpty(subAdminArea) && itemAddress.contains(subAdminArea)) {
                    itemAddress = itemAddress.replace(subAdminArea, "," + subAdminArea + ",");
                    totalOccurTime++;
                }

                if (isNotEmpty(throughfare) && itemAddress.contains(throughfare)) {
                    itemAddress = itemAddress.replace(throughfare, "," + throughfare + ",");
                    totalOccurTime++;
                }
                if (isNotEmpty(featureName) && itemAddress.contains(featureName)) {
                    itemAddress = itemAddress.replace(featureName, "," + featureName + ",");
                    totalOccurTime++;
                }
                Logger.log(tag, "AddressLine 预处理 = " + itemAddress);
                // A line holding only one known component is skipped for city detection.
                if (totalOccurTime > 1) {
                    String[] values = itemAddress.split(",");
                    if (values.length > 0) {
                        List<String> segregatedAddress = new ArrayList<>();
                        // 以国家或省份结尾的地址倒序排列，使较小的行政区排在前面
                        if (endWithCountry) {
                            for (int i1 = 0; i1 < values.length; i1++) {
                                segregatedAddress.add(values[values.length - 1 - i1]);
                            }
                        } else {
                            Collections.addAll(segregatedAddress, values);
                        }
                        Iterator<String> iterator = segregatedAddress.iterator();
                        while (iterator.hasNext()) {
                            String value = iterator.next();
                            // Drops empty pieces and any piece containing the country, country
                            // code, postal code, admin area or thoroughfare, compared
                            // case-insensitively. Pieces holding the locality, sub-admin area or
                            // feature name stay. A whitespace-only piece is not empty to
                            // TextUtils.isEmpty, so it survives.
                            if (TextUtils.isEmpty(value) ||
                                    (isNotEmpty(countryName) && toLowerText(value).contains(toLowerText(countryName))) ||
                                    (isNotEmpty(countryCode) && toLowerText(value).contains(toLowerText(countryCode))) ||
                                    (isNotEmpty(postalCode) && toLowerText(value).contains(toLowerText(postalCode))) ||
                                    (isNotEmpty(adminArea) && toLowerText(value).contains(toLowerText(adminArea))) ||
                                    (isNotEmpty(throughfare) && toLowerText(value).contains(toLowerText(throughfare)))
                            ) {
                                iterator.remove();
                            }
                        }
                        Logger.log(tag, "AddressLine 列表 = " + segregatedAddress);
                        // If the first remaining piece holds the locality or sub-admin area, the
                        // piece after it becomes the city: pieces [Shibuya, Dogenzaka] with
                        // locality Shibuya give Dogenzaka. A picked name that contains punctuation
                        // is cleared to an empty string.
                        if (segregatedAddress.size() >= 2) {
                            String firstValue = segregatedAddress.get(0);
                            if (((isNotEmpty(locality) && toLowerText(firstValue).contains(toLowerText(locality)))
                                    || (isNotEmpty(subAdminArea) && toLowerText(firstValue).contains(toLowerText(subAdminArea))))
                                    && TextUtils.isEmpty(cityName)) {
                                cityName = stripDigitsAndSpaces(segregatedAddress.get(1));
                                Logger.e(tag, "城市名(1) = " + cityName);
                                if (hasPunctuation(cityName)) {
                                    cityName = "";
                                }
                                addAddressLine(cityName);
                            }
                        }
                        // break leaves only the address-line loop. The outer loop still runs the
                        // fallbacks and adds the locality and sub-admin area for this Address.
                        if (isNotEmpty(cityName)) break;
                        // Otherwise the first piece that neither contains the locality nor has
                        // punctuation becomes the city; once it is set, the emptiness check skips
                        // the rest.
                        for (String value : segregatedAddress) {
                            if ((isNotEmpty(locality) && toLowerText(value).contains(toLowerText(locality)))) {
                                continue;
                            }
                            if (hasPunctuation(value)) {
                                continue;
                            }
                            if (!TextUtils.isEmpty(cityName)) {
                                continue;
                            }
                            cityName = stripDigitsAndSpaces(value);
                            Logger.e(tag, "城市名(2) = " + cityName);
                            addAddressLine(cityName);
                        }
                        if (isNotEmpty(cityName)) break;
                    }
                }
            }
            // Fallbacks when no line produced a name: locality, then sub-admin area, then admin
            // area. Each of these can be null, which stripDigitsAndSpaces passes through.
            if (TextUtils.isEmpty(cityName)) {
                cityName = stripDigitsAndSpaces(locality);
                Logger.e(tag, "城市名(3) = " + cityName);
            }
            if (TextUtils.isEmpty(cityName)) {
                cityName = stripDigitsAndSpaces(subAdminArea);
                Logger.e(tag, "城市名(4) = " + cityName);
            }
            if (TextUtils.isEmpty(cityName)) {
                cityName = stripDigitsAndSpaces(adminArea);
                Logger.e(tag, "城市名(5) = " + cityName);
            }
            // These are added after the city choice, so they follow any city-name entry that came
            // from this Address.
            addAddressLine(stripDigitsAndSpaces(locality));
            addAddressLine(stripDigitsAndSpaces(subAdminArea));
        }
        Logger.log(tag, "地址解析 = " + addresses);
    }

    /**
     * Tests each candidate as a suffix of target. Null or empty candidates are ignored, and an
     * empty target gives false.
     */
    private boolean endsWithAny(String target, String... prefix) {
        if (TextUtils.isEmpty(target)) return false;
        for (String s : prefix) {
            if (isNotEmpty(s) && target.endsWith(s)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPunctuation(String str) {
        // True when the string contains any ASCII punctuation character from the class; callers
        // use it to reject pieces such as "A/B".
        return isNotEmpty(str) && str.matches(".*[!\"#$%&()*+,-./:;<=>?@\\[\\]^_`{|}~].*");
    }

    private boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    private String stripDigitsAndSpaces(String text) {
        if (text == null) return null;
        // Removes runs of whitespace and digits from both ends only: " 12 Main St 3 " becomes
        // "Main St", and inner digits stay.
        return text.replaceAll("^(\\s|\\d)*|(\\s|\\d)*$", "").trim();
    }

    private String toLowerText(String text) {
        if (text == null) return null;
        return text.toLowerCase();
    }

    /**
     * Ignores null, empty, already-present (exact match) and punctuated values, so addresses keeps
     * its first-seen order with no duplicates.
     */
    private void addAddressLine(String value) {
        if (TextUtils.isEmpty(value)) return;
        if (addresses.contains(value)) return;
        if (hasPunctuation(value)) return;
        addresses.add(value);
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public GeocodeTask setCurrent(boolean current) {
        this.current = current;
        return this;
    }

    public GeocodeTask setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public GeocodeTask setListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    public GeocodeTask setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    @Override
    public void run() {
        try {
            // Results come in the locale supplied by LocaleManager.
            Geocoder geocoder = new Geocoder(getContext(), LocaleManager.getLocale());
            // A null or empty locationName selects reverse geocoding of latitude and longitude;
            // otherwise the name is looked up forward. Both calls ask for at most 2 results.
            List<android.location.Address> fromLocation = TextUtils.isEmpty(locationName) ?
                    geocoder.getFromLocation(latitude, longitude, 2)
                    : geocoder.getFromLocationName(locationName, 2);
            parseAddresses(fromLocation);
            if (isNotEmpty(cityName)) {
                // For the current location, only the first stored city is touched, and only if it
                // is a location city with a key and no analysis name yet, so an existing name is
                // not overwritten.
                if (current) {
                    List<City> list = CityManager.getInstance().getCities();
                    if (ListUtils.size(list) > 0) {
                        City city = list.get(0);
                        if (city.isLocation() && isNotEmpty(city.getCityKey()) && TextUtils.isEmpty(city.getAnalysisCityName())) {
                            Logger.log("ZhangSanLog", "重新设置解析城市名");
                            city.setAnalysisCityName(cityName);
                            CityStore.getInstance().updateCity(city);
                        }
                    }
                } else {
                    // In this branch an existing analysis name is overwritten.
                    if (city != null) {
                        if (isNotEmpty(city.getCityKey())) {
                            city.setAnalysisCityName(cityName);
                            CityStore.getInstance().updateCity(city);
                        }
                    }
                }
            }
            // The listener runs through MainHandler even when cityName is null or empty; it is
            // skipped if anything above threw.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onResult(cityName, addresses);
                }
            });
        } catch (Exception e) {
            // Geocoder I/O failures and any other exception end here: they are logged and the
            // listener is never called.
            Logger.d(tag, e);
        }
    }
}
