/*
 * Shows a dialog that steps through a city's 24-hour weather list, one ViewPager2 page per hour,
 * showing wind direction name, degrees, speed and force next to a compass view. The pages are
 * blank placeholders. The visible values live outside the pager and are driven by
 * PageChangeListener.onPageScrolled. That method blends speed and direction between the current
 * hour and the next by the swipe offset, so the compass turns during a drag. The pre and next
 * buttons move the pager by one page. When the list is not empty, construction writes the first
 * hour's values and starts a one-second sweep of the compass from 0 to that hour's direction; any
 * scroll state change cancels it.
 */
package dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.notification.NotificationSwitch;
import app.ui.TemperatureFormatter;

import util.ListUtils;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.WindDirectionCompassView;
import com.prisario.weather.view.navigator.TitleNavigatorView;

import weather.live.radar.weather.forecast.R;

/**
 * 风向图
 */
public class WindDirectionDialog implements View.OnClickListener {
    private final City city;
    private final Context context;
    private final AlertDialog dialog;
    private ViewPager2 pager;
    private WindDirectionCompassView compass;
    /**
     * Used only for the opening sweep; stays null for an empty list and is set back to null once a
     * scroll state change cancels it.
     */
    private ValueAnimator animator;
    /**
     * End point of the opening sweep, where the cancel and end handlers snap the compass;
     * PageChangeListener.onPageScrolled uses a local of the same name instead of this field.
     */
    private float currentDegree;
    private TextView windSpeed, windForce, windName, windDirection;
    private View view;

    @SuppressLint("InflateParams")
    public WindDirectionDialog(Context context, City city) {
        this.context = context;
        this.city = city;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        view = LayoutInflater.from(this.context).inflate(R.layout.dialog_wind_direction, null);
        builder.setView(view);
        // Built once in the constructor, so show can be called again; it shows only when the
        // dialog is not already visible.
        dialog = builder.create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
        }
        initViews();
    }

    private void initViews() {
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xdeffffff : 0xde000000);

        View pre = view.findViewById(R.id.pre);
        pre.setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.bg_wind_direction_pre_night : R.drawable.bg_wind_direction_pre);
        pre.setOnClickListener(this);
        View next = view.findViewById(R.id.next);
        next.setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.bg_wind_direction_next_night : R.drawable.bg_wind_direction_next);
        next.setOnClickListener(this);

        windName = view.findViewById(R.id.wind_name);
        windName.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xffffffff : 0xff333333);
        windDirection = view.findViewById(R.id.wind_direction);
        windDirection.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xffffffff : 0xff333333);
        windSpeed = view.findViewById(R.id.wind_speed);
        windSpeed.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xffffffff : 0xff333333);
        windForce = view.findViewById(R.id.wind_force);
        windForce.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xffffffff : 0xff333333);

        compass = view.findViewById(R.id.wind);
        pager = view.findViewById(R.id.view_pager);
        PageChangeListener pageChangeListener = new PageChangeListener();
        pager.registerOnPageChangeCallback(pageChangeListener);

        HourAdapter adapter = new HourAdapter();
        pager.setAdapter(adapter);
        TitleNavigatorView titleView = view.findViewById(com.google.android.material.R.id.time);
        titleView.setCity(city);
        titleView.setupWithViewPager(pager);

        // Guards the direct onPageScrolled call and get(0), both of which need at least one hour.
        if (ListUtils.size(city.getM24HoursWeather()) > 0) {
            // The first hour's values are set before the first layout: the pager's own first
            // report comes during layout, too late for the text views to be measured.
            pageChangeListener.onPageScrolled(0, 0, 0);
            currentDegree = (float) ((OneHoursWeather) city.getM24HoursWeather().get(0)).getWindDirection();
            // Sweeps from 0 up to the first hour's direction; for 270 the compass turns through
            // 0..270 over the 1000 ms set below.
            animator = ValueAnimator.ofFloat(0, currentDegree);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    compass.setDegree((Float) animation.getAnimatedValue());

                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancel and end both leave the compass exactly on the first hour's direction;
                    // later scroll callbacks then overwrite it.
                    compass.setDegree(currentDegree);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    compass.setDegree(currentDegree);
                }
            });
            animator.setDuration(1000);
            animator.start();
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pre) {
            // Clamped at page 0, so pre on the first hour stays put.
            pager.setCurrentItem(Math.max(0, pager.getCurrentItem() - 1), true);
        } else if (id == R.id.next) {
            // Clamped at the last hour; with 24 entries, next on page 23 stays on 23.
            int actualNext = Math.min(ListUtils.size(city.getM24HoursWeather()) - 1, pager.getCurrentItem() + 1);
            pager.setCurrentItem(actualNext, true);
        }
    }

    public class HourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Nothing to bind, since the pages carry no content of their own.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Blank full-size view; only the swipe geometry matters.
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new PlaceholderViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // One page per hourly entry, so page index equals the index into the hour list.
            return ListUtils.size(city.getM24HoursWeather());
        }
    }

    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        /**
         * True only while the pager is idle; onPageSelected then redraws, while during a drag or
         * settle onPageScrolled already keeps the values current.
         */
        public boolean settled = true;

        @Override
        public void onPageScrollStateChanged(int state) {
            settled = state == ViewPager2.SCROLL_STATE_IDLE;
            // Any state change, including the start of a drag, stops the opening sweep; nulling
            // the field keeps it from being cancelled again.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                animator = null;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = ListUtils.size(city.getM24HoursWeather());
            int nextPosition = position + 1;
            OneHoursWeather firstWeather = (OneHoursWeather) city.getM24HoursWeather().get(position);
            // The last hour has no successor, so it blends toward itself and its values stay fixed
            // across the offset.
            OneHoursWeather nextWeather = nextPosition >= count ? firstWeather : (OneHoursWeather) city.getM24HoursWeather().get(nextPosition);
            double startSpeed = firstWeather.getWindSpeed();
            double deltaSpeed = nextWeather.getWindSpeed() - startSpeed;
            double startDegree = firstWeather.getWindDirection();
            double deltaDegree = nextWeather.getWindDirection() - startDegree;
            // Takes the shorter way round; from 350 to 10 the raw delta -340 becomes +20.
            if (deltaDegree > 180) {
                deltaDegree -= 360;
            } else if (deltaDegree < -180) {
                deltaDegree += 360;
            }
            // Wraps the blended angle into 0..360; start 10, delta -20, offset 1 gives -10, and
            // ((-10 % 360) + 360) % 360 is 350.
            float currentDegree = (float) (((deltaDegree * positionOffset + startDegree) % 360 + 360) % 360);
            // The direction name and the gust force come from the current hour only and are not
            // blended.
            windName.setText(firstWeather.getWindDirectionName());
            windDirection.setText(new StringBuilder(TemperatureFormatter.getInstance().formatDegree(currentDegree)).append("°"));
            // Speed is blended linearly; from 10 to 20 at offset 0.25 it is 12.5 before
            // formatting.
            windSpeed.setText(TemperatureFormatter.getInstance().formatSpeed((float) (startSpeed + deltaSpeed * positionOffset), true));
            String s = context.getResources().getString(R.string.force);
            String gustValue = String.valueOf(TemperatureFormatter.getInstance().formatForce(firstWeather.getWindGust()));
            windForce.setText(new StringBuilder(s).append(" ").append(gustValue));
            compass.setDegree(currentDegree);
        }

        @Override
        public void onPageSelected(int position) {
            if (settled) {
                // When idle, the selected page is redrawn at offset 0; during a drag or settle
                // this is skipped because scroll callbacks cover it.
                onPageScrolled(position, 0, 0);
            }
        }
    }
}
