/*
 * Shows the current UV index on a gauge with a coloured level label, and opens either a UV level
 * tip or a UV chart when tapped. refreshContent sets the gauge first and then reads its current
 * colour for the label text and the tip image, so both follow the index. In style mode four the
 * card loses both its drag handle and its drag ability.
 */
package app.weather.card;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.AqiText;
import app.ui.StyleMode;
import app.ui.WeatherUtils;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.activity.ChartListLiveActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.view.UVIView;

import weather.live.radar.weather.forecast.R;

public class UviViewHolder extends BaseCardHolder {
    private final UVIView uviView;
    private final TextView levelText;
    private final AppCompatImageView tipImage;

    public UviViewHolder(View view) {
        super(view);
        this.uviView = (UVIView) view.findViewById(R.id.uni_view);
        this.levelText = (TextView) view.findViewById(R.id.uvi_level);
        View findViewById = view.findViewById(R.id.ll_tip);

        this.tipImage = (AppCompatImageView) view.findViewById(R.id.uvi_tip_img);
        this.titleView.setText(R.string.ultraviolet);
        findViewById.setOnClickListener(this);

        // Hiding the drag icon here matches isDragEnabled returning false in the same mode.
        if (StyleMode.isModeFour()) {
            this.dragIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDragEnabled() {
        return !StyleMode.isModeFour();
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        City city = this.city;
        // Without a city or current weather, the content and progress bar are left as they were.
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                this.contentView.setVisibility(0);
                this.progressBar.hide();
                int uVIndexValue = currentWeather.getUVIndexValue();
                // setData must run before getCurColor, because the label and the tint both read
                // the colour the gauge picked for this value.
                this.uviView.setData(uVIndexValue);
                this.levelText.setText(AqiText.getUviLevelText(this.itemView.getContext(), uVIndexValue));
                this.levelText.setTextColor(this.uviView.getCurColor());
                // SRC_IN keeps the tip image's shape and replaces its colour with the gauge
                // colour.
                this.tipImage.setColorFilter(this.uviView.getCurColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (WeatherUtils.isDeviceFlagOff()) {
            return;
        }
        int id = view.getId();
        // Only the tip row is registered in this class. Any other view routed to this listener
        // opens the UV chart: the live list with "chart_uvi" in mode six, otherwise the plain list
        // with 4.
        if (id == R.id.ll_tip) {
            WeatherUtils.showUviLevelTip(this.itemView.getContext());
        } else {
            if (StyleMode.isModeSix()) {
                ChartListLiveActivity.start((Activity) view.getContext(), this.city, "chart_uvi");
            } else {
                ChartListActivity.start(this.itemView.getContext(), this.city, 4);
            }
        }
    }
}
