/*
 * Card that shows a radar map in a WindyWebView for the bound city. Each bind or retry loads the
 * map and starts a 15-second timer, keyed by the city key, that switches to the "no radar" view.
 * When the map reports it has loaded, that timer is cancelled and the web view is shown. Tapping
 * the "no radar" view retries, and other clicks open WindyActivity; the "more" view is always
 * hidden.
 */
package app.weather.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import app.ui.WeatherUtils;

import task.DelayedTaskRunner;

import com.prisario.weather.activity.WindyActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.radar.WindyWebView;

import weather.live.radar.weather.forecast.R;

public class RadarMapHolder extends BaseCardHolder {
	private final WindyWebView webView;
	private final View noRadarView;
	private final View radarMapWeb;
	private final View loadingLayout;
	/** Key of the pending load timeout, or null if none has been posted. */
	private String radarTimeoutKey;

	public RadarMapHolder(View itemView) {
		super(itemView);
		titleView.setText(R.string.radar_map);
		itemView.findViewById(R.id.radar_map_click).setOnClickListener(this);
		noRadarView = itemView.findViewById(R.id.no_radar_map);
		noRadarView.setOnClickListener(this);
		radarMapWeb = itemView.findViewById(R.id.radar_map_web);
		loadingLayout = itemView.findViewById(R.id.loading_layout);
		webView = (WindyWebView) itemView.findViewById(R.id.web_view);

		webView.setOnWindyMapListener(new WindyWebView.OnWindyMapListener() {
			@Override
			public void onMapLoaded() {
				// The key is rebuilt from the current city, so this cancels the timer that
				// loadRadarMap posted for that same city.
				DelayedTaskRunner.cancel("LoadRadarFailed-" + city.getCityKey());
				noRadarView.setVisibility(View.GONE);
				radarMapWeb.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				progressBar.hide();
				webView.setVisibility(View.VISIBLE);
			}
		});
	}

	@SuppressLint({"AddJavascriptInterface"})
	private void loadRadarMap() {
		noRadarView.setVisibility(View.GONE);
		radarMapWeb.setVisibility(View.VISIBLE);
		webView.loadRadar(city);
		// Show the failure view if the map has not loaded within 15 seconds
		if (radarTimeoutKey != null) {
			// A pending timer from an earlier load is cancelled first, so an old timeout cannot
			// show the failure view after a newer load starts.
			DelayedTaskRunner.cancel(radarTimeoutKey);
		}
		radarTimeoutKey = "LoadRadarFailed-" + city.getCityKey();
		DelayedTaskRunner.postDelayed(radarTimeoutKey, new Runnable() {
			@Override
			public void run() {
				noRadarView.setVisibility(View.VISIBLE);
				radarMapWeb.setVisibility(View.GONE);
			}
		}, 15000L);
	}

	@Override
	public void bindCity(City city) {
		super.bindCity(city);
		// Each bind starts a new load and a new timeout.
		loadRadarMap();
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isDeviceFlagOff()) {
			return;
		}
		// The "no radar" view acts as a retry button; radar_map_click and any other click open the
		// full map screen.
		if (v.getId() == R.id.no_radar_map) {
			loadRadarMap();
		} else {
			WindyActivity.launch((Activity) itemView.getContext(), city);
		}
	}

	@Override
	public void updateMoreVisibility() {
		// Always hidden, whatever the base class would decide.
		moreView.setVisibility(View.GONE);
	}
}
