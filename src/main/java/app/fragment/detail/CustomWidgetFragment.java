/*
 * Lists the widget styles as a two-column grid of thumbnails with names. Tapping one stores that
 * position as the widget style and refreshes the widgets, and when the host is a
 * WidgetConfigActivity it also asks the host to save the widget. The adapter and holder are inner
 * classes that read the fragment's two parallel arrays and its activity. A style is identified
 * only by its index into those arrays.
 */
package app.fragment.detail;

import util.DensityUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.prisario.weather.activity.WidgetConfigActivity;
import com.prisario.weather.view.recyclerview.GridItemDecoration;
import com.prisario.weather.view.recyclerview.SpacingItemDecoration;
import com.prisario.weather.widget.WidgetUtils;

import app.ui.AppPreferences;

import weather.live.radar.weather.forecast.R;

public class CustomWidgetFragment extends BaseFragment {
    public static final String TAG;
    /**
     * Thumbnails in style order. Each entry's index is the number stored as the widget style, so
     * reordering or inserting entries changes which style a saved number means.
     */
    private final int[] widgetThumbs = new int[]{ R.drawable.widget_natural_thumbnail,
            R.drawable.widget_town_illustration_thumbnail,
            R.drawable.widget_sunset_glow_thumbnail,
            R.drawable.widget_lucency_thumbnail,
            R.drawable.widget_dark_thumbnail,
            R.drawable.widget_metal_thumbnail,
            R.drawable.widget_river_3d_thumbnail,
            R.drawable.widget_technology_thumbnail,
            R.drawable.widget_japanese_thumbnail,
            R.drawable.widget_book_thumbnail,
            R.drawable.widget_gradient_thumbnail,
            R.drawable.widget_technology2_thumbnail};

    /**
     * Names matched to widgetThumbs by index. Both arrays hold 12 entries, and this one must stay
     * at least as long as widgetThumbs because the item count comes from that array.
     */
    private final int[] widgetTitles = new int[]{ R.string.natural,
            R.string.town_illustration,
            R.string.sunset_glow,
            R.string.lucency,
            R.string.custom_widget_dark_style,
            R.string.custom_widget_metal_style,
            R.string.river_3d,
            R.string.custom_widget_technology_style,
            R.string.custom_widget_japanese_style,
            R.string.custom_widget_book_style,
            R.string.custom_widget_gradient_style,
            R.string.custom_widget_technology_style};

    static {
        TAG = "j";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_widget;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // The gap is given in dp and converted to pixels for the current screen, so it scales with
        // density.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(activity, 8.0F)));
        recyclerView.addItemDecoration(new GridItemDecoration());
        recyclerView.setAdapter(new WidgetStyleAdapter());
    }

    public class WidgetStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return widgetThumbs.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WidgetStyleHolder) {
                ((WidgetStyleHolder) holder).bind(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetStyleHolder(View.inflate(activity, R.layout.item_widget_style, null));
        }
    }

    public class WidgetStyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView background;
        private final ImageView checkMark;
        private final TextView nameView;
        /**
         * The adapter position from the last bind. onClick reads it, so every bind must overwrite
         * it, because holders are recycled across rows.
         */
        private int position;

        public WidgetStyleHolder(View itemView) {
            super(itemView);
            background = (ImageView) itemView.findViewById(R.id.widget_bg);
            checkMark = (ImageView) itemView.findViewById(R.id.widget_bg_check);
            nameView = (TextView) itemView.findViewById(R.id.widget_item_name);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            // The check mark is hidden on every row, so nothing here marks the current style.
            checkMark.setVisibility(View.GONE);
            nameView.setText(widgetTitles[position]);
            background.setImageResource(widgetThumbs[position]);
        }

        @Override
        public void onClick(View v) {
            // The new style is stored first, then the widgets are refreshed, then a
            // WidgetConfigActivity host saves. Any other host only gets the stored style and the
            // refresh.
            AppPreferences.getInstance().setWidgetStyle(position);
            WidgetUtils.refreshWidget();
            if (activity instanceof WidgetConfigActivity) {
                ((WidgetConfigActivity) activity).saveWidget();
            }
        }
    }
}
