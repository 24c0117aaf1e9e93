/*
 * Base view holder for weather cards in a RecyclerView. It looks up the shared title, more link,
 * drag handle, progress bar and native-ad views, any of which may be missing from a layout, so it
 * reaches them through null-checking helpers. bindCity stores the city and then runs a fixed
 * sequence of hooks that subclasses override to fill their own views, ending with an ad request
 * that only subclasses opting in through shouldLoadAds act on.
 */
package app.weather.card;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.animation.AnimationDrawableView;

import ads.NativeAdHelper;
import app.ui.StyleMode;
import app.ui.ThemeBackgrounds;
import event.WeatherCardEvent;
import weather.live.radar.weather.forecast.R;

public abstract class BaseCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener, NativeAdsContainer.OnNativeViewChangedListener {

	/**
	 * Title in holder
	 */
	public View titleLayout;
	public TextView titleView;
	public View moreView;
	public TextView moreTextView;
	public AppCompatImageView moreIconView;
	public AppCompatImageView dragIconView;
	public ContentLoadingProgressBar progressBar;
	/**
	 * Content view of holder
	 */
	public View contentView;
	/**
	 * City of cities data
	 */
	public City city;
	/**
	 * Both may be null when the layout has no ad slot, and every use checks for that.
	 */
	protected final NativeAdsContainer adsContainer;
	protected final View adsLineView;
	/**
	 * Drag to sort
	 */
	private ItemTouchHelper itemTouchHelper;

	public BaseCardHolder(View root) {
		super(root);
		this.titleLayout = root.findViewById(R.id.common_title_layout);
		this.titleView = root.findViewById(R.id.common_title);
		this.moreView = root.findViewById(R.id.more);
		// This calls isDragEnabled before any subclass constructor body has run, so an override
		// must not rely on subclass fields. With the base value of false, the more link is shown.
		updateMoreVisibility();
		setClickListenerSafe(moreView, this);
		this.moreTextView = root.findViewById(R.id.more_text);
		this.moreIconView = root.findViewById(R.id.more_icon);
		this.dragIconView = root.findViewById(R.id.common_drag_icon);
		setVisibilitySafe(dragIconView, isDragEnabled() ? View.VISIBLE : View.GONE);
		// Holding the drag handle starts a drag of this holder through the helper from
		// setItemTouchHelper, which must be set before the handle is long-pressed.
		setLongClickListenerSafe(dragIconView, new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				itemTouchHelper.startDrag(BaseCardHolder.this);
				return true;
			}
		});
		this.progressBar = root.findViewById(R.id.progress_bar);
		if (this.progressBar != null) {
			// Multiplies the spinner's indeterminate drawable by the today colour so it takes that
			// tint.
			this.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(root.getContext(), R.color.today_color), PorterDuff.Mode.MULTIPLY);
		}
		this.contentView = root.findViewById(com.google.android.material.R.id.content);
		// Clicks on the whole card also reach onClick, and subclasses tell them apart by view id.
		root.setOnClickListener(this);

		this.adsContainer = root.findViewById(R.id.native_ads_container);
		setAdsListener(adsContainer, this);
		this.adsLineView = root.findViewById(R.id.native_ads_line);
	}

	public boolean isDragEnabled() {
		return false;
	}

	public void updateMoreVisibility() {
		setVisibilitySafe(moreView, isDragEnabled() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Requests an ad only if the card has an ad slot, no ad is loaded yet and shouldLoadAds
	 * agrees, so repeated binds do not reload an ad already shown.
	 */
	public void refreshAds() {
		if (
			adsContainer != null
				&& !adsContainer.hasNativeAd()
				&& shouldLoadAds()
		) {
			adsContainer.loadNativeAd();
		}
	}

	/**
	 * Returns false here, so a card never loads ads unless its subclass overrides this.
	 */
	public boolean shouldLoadAds() {
		return false;
	}

	public void onCityBound() {
		refreshAds();
	}

	public void setCity(City city) {
		bindCity(city);
	}


	/**
	 * The city is stored first because every later hook reads the field. refreshContent applies
	 * the title and subtitle backgrounds again, so it can also be called on its own when data
	 * arrives.
	 */
	public void bindCity(City city) {
		this.city = city;
		bindTitle();
		bindSubtitle();
		refreshContent();
		bindExtras();
		bindWeatherExtras();
		bindExtraViews();
		refreshAds();
	}

	public void releaseAds() {
		releaseNativeAds();
	}

	public void bindWeatherExtras() {

	}

	public void bindExtraViews() {

	}

	/**
	 * Refresh views after data available
	 */
	public void refreshContent() {
		bindTitle();
		bindSubtitle();
	}

	public void setClickListenerSafe(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	public void setLongClickListenerSafe(View view, View.OnLongClickListener listener) {
		if (view != null) {
			view.setOnLongClickListener(listener);
		}
	}

	public void setAdsListener(NativeAdsContainer adsContainer, NativeAdsContainer.OnNativeViewChangedListener listener) {
		if (adsContainer != null) {
			adsContainer.setOnNativeViewChangedListener(listener);
		}
	}

	public void setTextSafe(TextView view, CharSequence text) {
		if (view != null) {
			view.setText(text);
		}
	}

	public void setVisibilitySafe(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public void setAnimatedIcon(AnimationDrawableView view, int emptyResId) {
		if (view != null) {
			view.setImageResourcePro(emptyResId);
		}
	}

	@Override
	public void onNativeViewChanged(NativeAdView adView) {
		// The separator line shows only while an ad view is present, and a null view hides it.
		if (adsLineView != null) adsLineView.setVisibility(adView == null ? View.GONE : View.VISIBLE);
	}

	public void releaseNativeAds() {
		// The helper releases the ad before it is removed from the container. With no ad loaded,
		// nothing happens.
		if (adsContainer != null && adsContainer.hasNativeAd()) {
			NativeAdHelper.release(adsContainer);
			adsContainer.removeNativeAd();
		}
	}

	public void bindExtras() {

	}

	public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
		this.itemTouchHelper = itemTouchHelper;
	}

	@Override
	public void onClick(View v) {

	}

	public void onCardEvent(WeatherCardEvent event) {

	}

	public void bindTitle() {
		ThemeBackgrounds.setModuleBackground(city, itemView);
	}

	public void bindSubtitle() {
		// In modes two and four the title background is left untouched.
		if (!StyleMode.isModeFour() && !StyleMode.isModeTwo())
			ThemeBackgrounds.setModuleTitleBackground(city, titleLayout);
	}
}
