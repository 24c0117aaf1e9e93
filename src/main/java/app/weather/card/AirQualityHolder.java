/*
 * Shows the air-quality card: the AQI number, its text and description, and a six-column grid of
 * pollutant entries. There is also a refresh control and an empty message for when loading failed.
 * bindWeatherExtras switches between the loaded view and the failed view using the city's
 * AirQuality. Clicks open the detail screen or the scale screen, or request a weather refresh
 * through SourceManager. setAqiValue is an empty hook that the Oppo and Pro subclasses override to
 * draw their own AQI bar inside adContainer.
 */
package app.weather.card;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.StyleMode;
import app.ui.WeatherUtils;
import app.weather.adapter.AirQualityAdapter;

import callback.ContextIntCallback;

import com.prisario.weather.activity.AirQualityDetailsActivity;
import com.prisario.weather.activity.AirQualityScaleActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.AirQuality;

import d4.CurrentWeatherPage;

import source.SourceManager;

import aqi.AqiColorUtils;

import weather.live.radar.weather.forecast.R;

public class AirQualityHolder extends BaseCardHolder {
	protected final FrameLayout adContainer;
	protected final TextView airNumText;
	protected final AppCompatImageView qualityBackground;
	protected final TextView qualityText;
	protected final TextView qualityDescription;
	protected final AirQualityAdapter scaleAdapter;
	protected final ImageView refreshView;
	protected final TextView emptyText;

	public AirQualityHolder(View itemView) {
		super(itemView);
		adContainer = itemView.findViewById(R.id.air_quality_container);
		airNumText = itemView.findViewById(R.id.air_num);
		qualityBackground = itemView.findViewById(R.id.air_quality_text_background);
		itemView.findViewById(R.id.air_quality_detail).setOnClickListener(this);
		qualityText = itemView.findViewById(R.id.air_quality_text);
		qualityDescription = itemView.findViewById(R.id.air_quality_description);
		RecyclerView recyclerView = itemView.findViewById(R.id.air_quality_recycler);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setHasFixedSize(false);
		// Six columns, so the pollutant entries from the adapter are laid out six per row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 6);
		recyclerView.setLayoutManager(gridLayoutManager);

		// Entry names come from the air_quality_name string array, and the adapter is built from
		// them once per holder.
		String[] stringArray = itemView.getContext().getResources().getStringArray(R.array.air_quality_name);
		scaleAdapter = new AirQualityAdapter(itemView.getContext(), stringArray);
		scaleAdapter.setOnItemClickListener(new ContextIntCallback() {
			@Override
			public void onEvent(Context context, int position) {
				// Tapping an entry opens the dialog only when data loaded successfully, passing
				// the tapped position to choose the entry.
				if (getAirQuality() != null && getAirQuality().isLoadSuccessful()) {
					WeatherUtils.showAirQualityDialog(context, getAirQuality(), position);
				}
			}
		});
		recyclerView.setAdapter(scaleAdapter);
		refreshView = itemView.findViewById(R.id.aqi_refresh_view);
		refreshView.setOnClickListener(this);
		emptyText = itemView.findViewById(R.id.aqi_empty_text);

		if (StyleMode.isModeFour()) {
			itemView.findViewById(R.id.air_line).setVisibility(View.VISIBLE);
		}
		titleView.setText(R.string.air_quality);
	}

	private AirQuality getAirQuality() {
		// Returns null when no city is bound yet, and each caller checks for this before using the
		// result.
		return city == null ? null : city.getAirQuality();
	}

	/**
	 * Hook called with each successfully loaded AQI value; the base card draws no extra indicator.
	 */
	protected void setAqiValue(int aqiValue) {

	}
	@Override
	public void bindWeatherExtras() {
		super.bindWeatherExtras();
		// With no AirQuality object at all, the views keep whatever state they had.
		if (getAirQuality() != null) {
			if (getAirQuality().isLoadSuccessful()) {
				contentView.setVisibility(View.VISIBLE);
				progressBar.hide();
				refreshView.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				int aqi = getAirQuality().getAqi();
				airNumText.setText(String.valueOf(aqi));
				// Called after the number is set, so subclasses can update their bar and colour
				// tint for the same value.
				setAqiValue(aqi);
				qualityText.setText(AqiColorUtils.getAqiText(itemView.getContext(), aqi, true));
				qualityDescription.setText(AqiColorUtils.getAqiText(itemView.getContext(), aqi, false));
				scaleAdapter.setAirQuality(getAirQuality());
			} else {
				// INVISIBLE rather than GONE keeps the content's space, so the card height does
				// not change while the refresh control is shown.
				contentView.setVisibility(View.INVISIBLE);
				progressBar.hide();
				refreshView.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// When this check is true, every click on the card is ignored, including the base-class
		// handling.
		if (WeatherUtils.isDeviceFlagOff()) {
			return;
		}
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.more) {
			if (getAirQuality() != null && getAirQuality().isLoadSuccessful()) {
				AirQualityDetailsActivity.start((BaseActivity) itemView.getContext(), city);
			}
		} else if (id == R.id.aqi_refresh_view) {
			// Shows loading right away and hides the failure controls while the refresh request is
			// made; the refresh uses the current page tag with true as its last argument.
			progressBar.show();
			refreshView.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
			SourceManager.getInstance().refreshWeather(CurrentWeatherPage.TAG, city, true);
		} else if (id == R.id.air_quality_detail) {
			AirQualityScaleActivity.start(itemView.getContext());
		}
	}
}
