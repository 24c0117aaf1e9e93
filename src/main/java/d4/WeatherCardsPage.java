/*
 * Manages the card list of a weather page: a two-column grid whose span sizes and order come from
 * cityKeys, a drag helper, and a collapsible banner that opens weather source details. Scrolling
 * adds to an offset that MainActivity receives for the header alpha, and it also hides the banner.
 * animateVisibility grows or shrinks the banner with a single reused ValueAnimator. Most public
 * methods walk only the RecyclerView's attached children and call one BaseCardHolder method on
 * each, so holders that are not laid out are skipped.
 */
package d4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.ListUtils;
import util.ScreenUtils;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WeatherSourceActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.recyclerview.ItemDragCallback;

import app.weather.adapter.MainWeatherAdapter;

import app.weather.card.BaseCardHolder;
import app.weather.card.RadarMapHolder2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.ui.AppPreferences;
import app.ui.HomeCardHelper;
import app.ui.StyleMode;
import app.ui.ThemeBackgrounds;

import weather.live.radar.weather.forecast.R;

public class WeatherCardsPage extends CityPage {
    private final MainWeatherAdapter adapter;
    private final View collapseView;
    private final View describeView;
    private final RecyclerView recyclerView;
    /**
     * Card keys in display order; the span lookup reads it by position and sortCityKeys reorders
     * it in place.
     */
    private final List<String> cityKeys = new ArrayList<>();
    /**
     * Full banner height: 30 dp, which is 60 px at density 2.
     */
    private final int collapsedHeight;
    /**
     * The inherited activity is already set by super() when this initializer runs; the value is
     * passed to updateSkinAlpha as the threshold next to scrollOffset.
     */
    private final int scrollThreshold = ScreenUtils.getScreenHeight(activity);
    private ValueAnimator heightAnimator;
    /**
     * Visibility that the current or last animation ends at; setCollapseHeight reads it to choose
     * between growing and shrinking.
     */
    private int targetVisibility;
    /**
     * Running sum of all vertical scroll deltas, in pixels.
     */
    private int scrollOffset = 0;

    public WeatherCardsPage(BaseActivity activity, City city, View view) {
        super(activity, city, view);

        collapsedHeight = DensityUtils.dp2px(activity, 30.0f);
        collapseView = view.findViewById(R.id.inaccurate_forecast_layout);
        describeView = view.findViewById(R.id.inaccurate_forecast_describe);
        describeView.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.main_weather_recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span for each position, counted out of the two grid columns.
                return HomeCardHelper.getCardType(cityKeys, position);
            }
        });

        ItemDragCallback dragCallback = new ItemDragCallback(new ItemDragCallback.DragFilter() {
            @Override
            public boolean canDrag(RecyclerView.ViewHolder holder) {
                return holder instanceof BaseCardHolder && ((BaseCardHolder) holder).isDragEnabled();
            }
        });
        // Dragging starts disabled, and the filter further limits it to BaseCardHolder items that
        // allow it.
        dragCallback.setDragEnabled(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter = new MainWeatherAdapter(activity, city);
        adapter.setItemTouchHelper(itemTouchHelper);
        recyclerView.setAdapter(adapter);
        // Keys are filled and sorted here but reach the adapter only through updateCityKeys.
        HomeCardHelper.initCardOrder(cityKeys);
        sortCityKeys();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is updated on every scroll event; the banner is hidden only when no
                // animation is running, which keeps a shrink from restarting on each event.
                scrollOffset += dy;
                ((MainActivity) WeatherCardsPage.this.activity).updateSkinAlpha(scrollOffset, scrollThreshold);
                if (heightAnimator == null || !heightAnimator.isRunning()) {
                    animateVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * value is animation progress from 0 to 1: showing gives a height of collapsedHeight times
     * value, and hiding inverts it. With 60 px, hiding at 0.25 gives 60 * 0.75 = 45 px.
     */
    public void setCollapseHeight(float value) {
        ViewGroup.LayoutParams layoutParams = collapseView.getLayoutParams();
        if (targetVisibility != View.VISIBLE) value = 1.0f - value;
        layoutParams.height = (int) (collapsedHeight * value);
        collapseView.setLayoutParams(layoutParams);
    }

    public void animateVisibility(int visibility) {
        // A hide requested while the banner is still visible but shrinking passes this check and
        // restarts the animation; the scroll listener avoids this with its isRunning test.
        if (collapseView.getVisibility() == visibility) return;
        // The target is set before cancel below, so the cancel and end callbacks snap the banner
        // to the new target before the new run starts.
        targetVisibility = visibility;
        ValueAnimator animator = heightAnimator;
        if (animator == null) {
            // Created once and reused; its listeners read targetVisibility when they run and do
            // not capture a value.
            heightAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            heightAnimator.setDuration(300);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setCollapseHeight((float) valueAnimator.getAnimatedValue());
                }
            });
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    collapseView.setVisibility(targetVisibility);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    collapseView.setVisibility(targetVisibility);
                }

                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    super.onAnimationStart(animation, isReverse);
                    // Making the banner visible at the start lets a growing animation be seen from
                    // height zero.
                    if (collapseView.getVisibility() != View.VISIBLE) {
                        collapseView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            animator.cancel();
        }
        heightAnimator.start();
    }

    @Override
    public void setCity(City city) {
        super.setCity(city);
        adapter.setCity(this.city);
        // Besides the adapter, the holders that are already attached get the new city directly.
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseCardHolder) {
                        ((BaseCardHolder) holder).setCity(this.city);
                    }
                }
            }
        }
    }

    public void setListVisibility(int visibility) {
        recyclerView.setVisibility(visibility);
    }

    public void sortCityKeys() {
        // Skipped in style mode four and when there are no keys.
        if (StyleMode.isModeFour()) return;
        if (ListUtils.size(cityKeys) == 0) return;
        // Ascending by the stored sort index of each key's view type; Collections.sort is stable,
        // so equal indices keep their order. For example, indices 3, 1, 1 become 1, 1, 3, and the
        // two 1s stay in their earlier order.
        Collections.sort(cityKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int i1 = AppPreferences.getInstance()
                        .getMainWeatherSortIndex(adapter.getViewTypeForKey(o1));
                int i2 = AppPreferences.getInstance()
                        .getMainWeatherSortIndex(adapter.getViewTypeForKey(o2));
                if (i1 > i2) return 1;
                if (i1 < i2) return -1;
                return 0;
            }
        });
    }

    public void updateCityKeys() {
        if (adapter != null) {
            adapter.setCityKeys(cityKeys);
        }
    }

    public void updateHeader() {
        ((MainActivity) activity).updateSkinAlpha(scrollOffset, scrollThreshold);
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof RadarMapHolder2) {
                        ((RadarMapHolder2) holder).startRadar();
                        return;
                    }
                }
            }
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void pauseItems() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseCardHolder) {
                        ((BaseCardHolder) holder).releaseAds();
                    }
                }
            }
        }
    }

    public void resumeItems() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseCardHolder) {
                        ((BaseCardHolder) holder).onCityBound();
                    }
                }
            }
        } else {
            // With no children yet, as on a first attach, the keys are pushed to the adapter
            // instead.
            updateCityKeys();
        }
    }

    public void destroyItems() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseCardHolder) {
                        ((BaseCardHolder) holder).releaseNativeAds();
                    }
                }
            }
        }
    }

    public void cancelItems() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseCardHolder) {
                        ((BaseCardHolder) holder).bindExtras();
                    }
                }
            }
        }
    }

    public void releaseItems() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseCardHolder) {
                        ((BaseCardHolder) holder).bindExtraViews();
                    }
                }
            }
        }
    }

    public void updateItems() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseCardHolder) {
                        ((BaseCardHolder) holder).bindWeatherExtras();
                    }
                }
            }
        }
    }

    public void onDestroyItems() {
        // Applies the city's rounded background to the banner description before the card content
        // is rebound.
        ThemeBackgrounds.setRoundBackground(city, describeView);
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseCardHolder) {
                        ((BaseCardHolder) holder).refreshContent();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.inaccurate_forecast_describe) {
            WeatherSourceActivity.start(activity, city);
            // The banner is hidden at once, without animation, when the source details open.
            collapseView.setVisibility(View.GONE);
        } else {
            super.onClick(v);
        }
    }
}
