/*
 * Builds an AirQuality bean from the JSON text of an air quality response, reading only the
 * top-level data object. Parsing stops with null when data or its aqi value is absent. Otherwise
 * it fills in the current pollutant readings, the station name and the per-pollutant daily
 * forecast lists, and each of these sections is optional. parseDailyList turns one forecast array
 * into beans and is also public.
 */
package app.aqi;

import android.text.TextUtils;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.AirQualityDaily;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空气质量 API 响应解析器
 * <p>
 * 将 aqicn.org 返回的顶层 JSON 中的 data 部分解析为 {@link AirQuality} bean。
 * </p>
 * @see AirQuality
 * @see AirQualityDaily
 */
public class AirQualityParser {

    /**
     * 解析空气质量 JSON 响应
     *
     * @param response 原始 JSON 字符串
     * @return AirQuality 对象，无 data 或无有效 AQI 时返回 null
     * @throws JSONException JSON 解析异常
     */
    public static AirQuality parseAirQuality(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj == null) {
            return null;
        }
        // -1 doubles as the missing marker: an absent or non-numeric aqi, and also a literal -1,
        // ends parsing with null.
        int aqi = dataObj.optInt("aqi", -1);
        // 无有效 AQI 则返回 null
        if (aqi == -1) {
            return null;
        }
        AirQuality airQuality = new AirQuality();
        airQuality.setAqi(aqi);
        // Set before the optional sections, so a response with aqi and nothing else still counts
        // as loaded.
        airQuality.setLoadSuccessful(true);
        // 解析 IAQI 污染物数据
        JSONObject iaqiObj = dataObj.optJSONObject("iaqi");
        // Without an iaqi object no pollutant setter runs. With it, each absent pollutant is
        // stored as -1, while a pollutant object lacking v yields NaN from optDouble.
        if (iaqiObj != null) {
            JSONObject co =  iaqiObj.optJSONObject("co");
            airQuality.setCo(co != null ? co.optDouble("v") : -1);
            JSONObject no2 = iaqiObj.optJSONObject("no2");
            airQuality.setNo2(no2 != null ? no2.optDouble("v") : -1);
            JSONObject o3 = iaqiObj.optJSONObject("o3");
            airQuality.setO3(o3 != null ? o3.optDouble("v") : -1);
            JSONObject pm25 = iaqiObj.optJSONObject("pm25");
            airQuality.setPm25(pm25 != null ? pm25.optDouble("v") : -1);
            JSONObject so2 = iaqiObj.optJSONObject("so2");
            airQuality.setSo2(so2 != null ? so2.optDouble("v") : -1);
            JSONObject pm10 = iaqiObj.optJSONObject("pm10");
            airQuality.setPm10(pm10 != null ? pm10.optDouble("v") : -1);
        }
        // 解析监测站名称
        JSONObject cityObj = dataObj.optJSONObject("city");
        if (cityObj != null) {
            String url = cityObj.optString("url");
            if (!TextUtils.isEmpty(url)) {
                // replace removes the fixed city-page prefix wherever it occurs. A URL without it
                // is stored unchanged, and an empty or missing url leaves the station unset.
                airQuality.setStation(url.replace("https://aqicn.org/city/", ""));
            }
        }
        // 解析每日预测
        JSONObject forecastObj = dataObj.optJSONObject("forecast");
        if (forecastObj != null) {
            // daily 数据单独处理
            JSONObject dailyObj = forecastObj.optJSONObject("daily");
            // Each of the four daily arrays is independent: a missing array leaves that list unset
            // rather than empty.
            if (dailyObj != null) {
                // 臭氧
                JSONArray o3Array = dailyObj.optJSONArray("o3");
                if (o3Array != null) {
                    airQuality.setO3Daily(parseDailyList(o3Array));
                }
                // pm10
                JSONArray pm10Array = dailyObj.optJSONArray("pm10");
                if (pm10Array != null) {
                    airQuality.setPm10Daily(parseDailyList(pm10Array));
                }
                // pm25
                JSONArray pm25Array = dailyObj.optJSONArray("pm25");
                if (pm25Array != null) {
                    airQuality.setPm25Daily(parseDailyList(pm25Array));
                }
                // 紫外线指数
                JSONArray uviArray = dailyObj.optJSONArray("uvi");
                if (uviArray != null) {
                    airQuality.setUviDaily(parseDailyList(uviArray));
                }
            }

        }
        return airQuality;
    }

    /**
     * 解析每日预测数据列表
     *
     * @param array daily 预测的 JSON 数组
     * @return AirQualityDaily 列表
     */
    public static List<AirQualityDaily> parseDailyList(JSONArray array) {
        // Keeps array order and expects every element to be an object. Within one, a missing avg,
        // max or min reads as 0, so {"max":40} gives avg 0, max 40 and min 0.
        List<AirQualityDaily> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            AirQualityDaily dailyItem = new AirQualityDaily();
            dailyItem.setAvg(obj.optInt("avg"));
            dailyItem.setDay(obj.optString("day"));
            dailyItem.setMax(obj.optInt("max"));
            dailyItem.setMin(obj.optInt("min"));
            list.add(dailyItem);
        }
        return list;
    }
}
