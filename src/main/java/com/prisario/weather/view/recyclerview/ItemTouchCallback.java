/*
 * ItemTouchHelper asks getMovementFlags when a drag starts, onMove for each item the drag passes
 * over, and clearView when it ends. dragCheck, given a view type, gates both the dragged item and
 * each drop target. lastTarget carries the last accepted target from onMove to clearView, then is
 * reset so the next drag starts from null.
 */
package com.prisario.weather.view.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder in any direction, for grids, without swiping. Items whose view type passes the
 * check can be dragged and dropped on; the moves go to the ItemMoveListener.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final DragCheck dragCheck;
    private final ItemMoveListener moveListener;
    /**
     * False by default, so drags start only through ItemTouchHelper.startDrag until this is turned
     * on.
     */
    private boolean longPressDragEnabled;
    private RecyclerView.ViewHolder lastTarget;

    public ItemTouchCallback(DragCheck dragCheck, ItemMoveListener moveListener) {
        this.dragCheck = dragCheck;
        this.moveListener = moveListener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!dragCheck.canDrag(viewHolder.getItemViewType())) {
            return 0;
        }
        // All four directions; the swipe flags are 0.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false leaves the data unchanged and lets ItemTouchHelper keep looking for
        // another target.
        if (!dragCheck.canDrag(target.getItemViewType())) {
            return false;
        }
        moveListener.onItemMove(source, target);
        lastTarget = target;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // lastTarget is null when no onMove was accepted during this drag.
        moveListener.onItemClear(viewHolder, lastTarget);
        lastTarget = null;
    }

    public interface DragCheck {
        boolean canDrag(int viewType);
    }
}
