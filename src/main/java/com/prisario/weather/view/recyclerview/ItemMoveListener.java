package com.prisario.weather.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives the moves of a drag: each step of an item over another, and the drop.
 */
public interface ItemMoveListener {
    /**
     * The dragged item moved over target; the adapter moves its data and notifies.
     */
    void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    /**
     * The drag ended; target is the last item moved over, or null when there was none.
     */
    void onItemClear(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
}
