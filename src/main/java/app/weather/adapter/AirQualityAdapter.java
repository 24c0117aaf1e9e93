/*
 * Shows one row per label in the given string array, pairing each label with the air-quality
 * reading at the same index. Each row takes its value from getValueByType(position), and a missing
 * reading (-1, or no AirQuality set yet) disables the row and shows "-". setAirQuality swaps in
 * new data and redraws every row, and a tap reports the row's index to an optional
 * ContextIntCallback.
 */
package app.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callback.ContextIntCallback;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.view.aqi.AirQualityIndicateView;

import weather.live.radar.weather.forecast.R;

public class AirQualityAdapter extends RecyclerView.Adapter<AirQualityAdapter.AirQualityViewHolder> {

    private final Context context;
    private final String[] items;
    private ContextIntCallback clickListener;

    public AirQualityAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list, so bind is never called and never indexes a null
        // array.
        return items == null ? 0 : items.length;
    }

    @Override
    public void onBindViewHolder(AirQualityViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public AirQualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, while passing the
        // parent still lets the layout_* attributes in the XML apply.
        return new AirQualityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_air_quality_layout, parent, false));
    }

    /**
     * This stays null until setAirQuality is called, and rows bound before then show "-" and are
     * disabled.
     */
    private AirQuality airQuality;

    public void setAirQuality(AirQuality airQuality) {
        this.airQuality = airQuality;
        // Every row reads from this one object, so all rows are redrawn.
        notifyDataSetChanged();
    }

    public class AirQualityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameText;
        private final TextView numText;
        private final AirQualityIndicateView indicateView;
        /**
         * This is stored at bind time so onClick reports the index last bound to this recycled
         * holder.
         */
        private int position;

        public AirQualityViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.air_quality_name);
            numText = itemView.findViewById(R.id.item_air_num);
            indicateView = itemView.findViewById(R.id.air_indicate_view);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            // Labels and reading types share one index, so both lists must be in the same order:
            // row 2 shows items[2] with getValueByType(2).
            nameText.setText(items[this.position]);
            int value = airQuality != null ? airQuality.getValueByType(this.position) : -1;
            // Android delivers no clicks to a disabled view, so onClick only fires for rows that
            // have a reading.
            itemView.setEnabled(value != -1);
            numText.setText(value != -1 ? String.valueOf(value) : "-");
            // The indicator receives the type index together with the value, including -1 when
            // there is no reading.
            indicateView.setValue(this.position, value);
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
