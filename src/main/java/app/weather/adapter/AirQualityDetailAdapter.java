/*
 * Binds a detail list in which each label from the string array is shown with the air-quality
 * reading of the same index, as a number and as a rectangle view. The AirQuality can be given in
 * the constructor or later through setAirQuality, which redraws every row. When a reading is
 * missing (-1), the row shows "-" and its root layout is disabled. A tap on an enabled root layout
 * reports the row's index to an optional ContextIntCallback.
 */
package app.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callback.ContextIntCallback;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.view.aqi.AirQualityRectView;

import weather.live.radar.weather.forecast.R;

public class AirQualityDetailAdapter extends RecyclerView.Adapter<AirQualityDetailAdapter.DetailViewHolder> {

    private final Context context;
    private final String[] items;
    private ContextIntCallback clickListener;

    public AirQualityDetailAdapter(Context context, String[] items) {
        // Starts without data, so every row shows "-" and stays disabled until setAirQuality
        // supplies a reading.
        this(context, items, null);
    }

    public AirQualityDetailAdapter(Context context, String[] items, AirQuality airQuality) {
        this.context = context;
        this.items = items;
        // The initial data is set before any bind, so the first pass can already show values.
        this.airQuality = airQuality;
    }

    @Override
    public int getItemCount() {
        // A null label array gives zero rows.
        return items == null ? 0 : items.length;
    }

    @Override
    public void onBindViewHolder(AirQualityDetailAdapter.DetailViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_air_quality_detail_layout, parent, false));
    }

    private AirQuality airQuality;

    /**
     * Every row reads from the shared airQuality field, so the whole list must be redrawn.
     */
    public void setAirQuality(AirQuality airQuality) {
        this.airQuality = airQuality;
        notifyDataSetChanged();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final LinearLayout rootLayout;
        private final AirQualityRectView rectView;
        private final TextView numText;
        private final TextView nameText;
        /**
         * This holds the index last bound, so a tap on a recycled holder reports the row it
         * currently shows.
         */
        private int position;

        DetailViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            rectView = itemView.findViewById(R.id.air_rect_view);
            numText = itemView.findViewById(R.id.num);
            nameText = itemView.findViewById(R.id.air_name);
            // The listener sits on the inner root layout rather than itemView, and that same view
            // is enabled or disabled in bind, so only rows with a reading react to taps.
            rootLayout.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            // -1 marks a missing reading and is also used when no AirQuality has been set.
            int value = airQuality == null ? -1 : airQuality.getValueByType(position);
            nameText.setText(items[position]);
            rootLayout.setEnabled(value != -1);
            // The rectangle gets the type index and the raw value, including -1 for rows without
            // data.
            rectView.setValue(position, value);
            numText.setText(value != -1 ? String.valueOf(value) : "-");
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onEvent(context, position);
            }
        }
    }

    public void setOnItemClickListener(ContextIntCallback clickListener) {
        this.clickListener = clickListener;
    }
}
