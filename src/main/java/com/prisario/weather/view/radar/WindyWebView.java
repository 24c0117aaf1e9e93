package com.prisario.weather.view.radar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisario.weather.entity.City;

import java.util.Locale;

/**
 * The radar map page. It is built here as a local page centred on the city (rings, a cross and a
 * rotating sweep, with the city name and coordinates); nothing is fetched from the network. The
 * listener hears when a page has finished loading.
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
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>"
                + "html,body{margin:0;height:100%;background:#0b1a2a;overflow:hidden;font-family:sans-serif;color:#fff}"
                + ".map{position:absolute;left:50%;top:50%;width:90vmin;height:90vmin;margin:-45vmin 0 0 -45vmin;border-radius:50%;"
                + "background:repeating-radial-gradient(circle,transparent 0,transparent 14.5%,rgba(79,195,247,.35) 15%,transparent 15.5%);overflow:hidden}"
                + ".cross:before,.cross:after{content:'';position:absolute;background:rgba(79,195,247,.35)}"
                + ".cross:before{left:50%;top:0;width:1px;height:100%}.cross:after{top:50%;left:0;height:1px;width:100%}"
                + ".sweep{position:absolute;left:0;top:0;width:100%;height:100%;border-radius:50%;"
                + "background:conic-gradient(rgba(79,195,247,.45),transparent 25%);animation:spin 4s linear infinite}"
                + ".dot{position:absolute;left:50%;top:50%;width:10px;height:10px;margin:-5px;border-radius:50%;background:#ffa726}"
                + ".label{position:absolute;left:0;right:0;bottom:16px;text-align:center}"
                + "@keyframes spin{to{transform:rotate(360deg)}}"
                + "</style></head><body>"
                + "<div class=\"map cross\"><div class=\"sweep\"></div><div class=\"dot\"></div></div>"
                + "<div class=\"label\">" + name + "<br><small>" + position + "</small></div>"
                + "</body></html>";
    }

    public interface OnWindyMapListener {
        void onMapLoaded();
    }
}
