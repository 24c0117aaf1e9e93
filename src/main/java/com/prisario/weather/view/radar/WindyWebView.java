package com.prisario.weather.view.radar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisario.weather.entity.City;

import java.util.Locale;

/**
 * Stand-in for the outside radar map page (an online weather-radar map centred on the city): a
 * plain local page with the city's name and position; nothing is drawn or fetched. The listener
 * hears when a page has finished loading.
 */
public class WindyWebView extends WebView {
    private OnWindyMapListener mapListener;

    public WindyWebView(Context context) {
        this(context, null);
    }

    public WindyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF0B1A2A);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mapListener != null) {
                    mapListener.onMapLoaded();
                }
            }
        });
    }

    public void setOnWindyMapListener(OnWindyMapListener listener) {
        this.mapListener = listener;
    }

    public void loadRadar(City city) {
        loadCity(city);
    }

    public void loadCity(City city) {
        loadDataWithBaseURL(null, buildPage(city), "text/html", "UTF-8", null);
    }

    private static String buildPage(City city) {
        String name = TextUtils.htmlEncode(city.getCityName() == null ? "" : city.getCityName());
        String position = String.format(Locale.US, "%.2f, %.2f", city.getLatitude(), city.getLongitude());
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>"
                + "<body style=\"margin:0;padding-top:40%;background:#0b1a2a;color:#fff;font-family:sans-serif;text-align:center\">"
                + name + "<br><small>" + position + "</small></body></html>";
    }

    public interface OnWindyMapListener {
        void onMapLoaded();
    }
}
