package com.prisario.weather.view.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a list or grid, without swiping. A filter decides which items may be dragged
 * and dropped on; the moves go to an ItemMoveListener, by default the RecyclerView's adapter.
 * Long-press dragging can be turned off, leaving drags to ItemTouchHelper.startDrag.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private final DragFilter dragFilter;
    private final Filter filter;
    private final ItemMoveListener moveListener;
    private boolean dragEnabled = true;
    private RecyclerView.ViewHolder lastTarget;

    /**
     * The moves go to the RecyclerView's adapter, which must implement ItemMoveListener.
     */
    public ItemDragCallback(DragFilter dragFilter) {
        this.dragFilter = dragFilter;
        this.filter = null;
        this.moveListener = null;
    }

    public ItemDragCallback(Filter filter, ItemMoveListener moveListener) {
        this.dragFilter = null;
        this.filter = filter;
        this.moveListener = moveListener;
    }

    /**
     * Whether a long press starts a drag.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    private boolean canDrag(RecyclerView.ViewHolder holder) {
        if (dragFilter != null) {
            return dragFilter.canDrag(holder);
        }
        return filter.isDraggable(holder.getAdapterPosition());
    }

    private ItemMoveListener getListener(RecyclerView recyclerView) {
        return moveListener != null ? moveListener : (ItemMoveListener) recyclerView.getAdapter();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!canDrag(viewHolder)) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (!canDrag(target)) {
            return false;
        }
        getListener(recyclerView).onItemMove(source, target);
        lastTarget = target;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        getListener(recyclerView).onItemClear(viewHolder, lastTarget);
        lastTarget = null;
    }

    /**
     * Decides by view holder whether an item may be dragged or dropped on.
     */
    public interface DragFilter {
        boolean canDrag(RecyclerView.ViewHolder holder);
    }

    /**
     * Decides by adapter position whether an item may be dragged or dropped on.
     */
    public interface Filter {
        boolean isDraggable(int position);
    }
}
