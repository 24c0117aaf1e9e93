/*
 * onInterceptTouchEvent watches each gesture: ACTION_DOWN resets state, picks the touched row and
 * closes any other open row by claiming the gesture. A horizontal move past the touch slop on a
 * row with a menu sets sliding, after which onTouchEvent scrolls that row itself and on release
 * settles it open or shut. Settling runs on one shared Scroller that computeScroll applies to
 * scrollingItem each frame. While sliding is false, events go to the normal RecyclerView handling,
 * so vertical scrolling still works.
 */
package com.prisario.weather.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose rows slide left to uncover a menu. A row is a ViewGroup whose last child is
 * the menu, laid out beyond the right edge; sliding scrolls the row by up to the menu's width. One
 * row is open at a time: touching another row closes it.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private final int minFlingVelocity;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private boolean slideEnable = true;
    private boolean sliding;
    private ViewGroup touchedItem;
    private ViewGroup openedItem;
    private ViewGroup scrollingItem;
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Ten times the system minimum, so only fast flicks override the halfway rule on release.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 10;
        scroller = new Scroller(context);
    }

    /**
     * Turning sliding off holds for the current gesture only (a drag started by it); the next
     * touch turns it back on.
     */
    public void setSlideEnable(boolean slideEnable) {
        this.slideEnable = slideEnable;
    }

    /**
     * Slides the open row, if any, back shut.
     */
    public void closeOpenedItem() {
        if (openedItem != null && openedItem.getScrollX() != 0) {
            smoothScrollItem(openedItem, 0);
        }
        openedItem = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    if (scrollingItem != null) {
                        // Jumps the row to where the interrupted animation would have ended, so
                        // the new touch sees its final state.
                        scrollingItem.scrollTo(scroller.getFinalX(), 0);
                    }
                }
                // Reset on every down, which is why setSlideEnable(false) lasts only for the
                // current gesture.
                slideEnable = true;
                downX = x;
                downY = y;
                lastX = x;
                sliding = false;
                View child = findChildViewUnder(x, y);
                // Only ViewGroup rows with at least two children count as slidable; any other
                // touch leaves touchedItem null.
                touchedItem = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1 ? (ViewGroup) child : null;
                if (openedItem != null && openedItem != touchedItem) {
                    closeOpenedItem();
                    // Claiming the down keeps the children from seeing this gesture, so no row
                    // click fires; the touch only closes the open row.
                    return true;
                }
                if (touchedItem != null) {
                    // Width of the last child, the menu; the slide is capped at it.
                    menuWidth = touchedItem.getChildAt(touchedItem.getChildCount() - 1).getWidth();
                }
                obtainVelocityTracker().addMovement(e);
                break;
            case MotionEvent.ACTION_MOVE:
                obtainVelocityTracker().addMovement(e);
                float dx = Math.abs(x - downX);
                // Horizontal travel must beat both the slop and the vertical travel: with slop 16,
                // dx 20 and dy 15 start a slide. A menu width of 0 never slides.
                if (slideEnable && touchedItem != null && menuWidth > 0 && dx > touchSlop && dx > Math.abs(y - downY)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) {
            return super.onTouchEvent(e);
        }
        obtainVelocityTracker().addMovement(e);
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left lowers x and raises scrollX, uncovering the menu; the
                // result is clamped to 0..menuWidth.
                int scrollX = (int) (touchedItem.getScrollX() + lastX - x);
                touchedItem.scrollTo(Math.max(0, Math.min(scrollX, menuWidth)), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // A quick fling decides; otherwise the row opens when slid past half the menu.
                boolean open = velocity < -minFlingVelocity
                        || (velocity <= minFlingVelocity && touchedItem.getScrollX() > menuWidth / 2);
                smoothScrollItem(touchedItem, open ? menuWidth : 0);
                // Remembered so the next down on another row closes this one.
                openedItem = open ? touchedItem : null;
                sliding = false;
                // recycle returns the tracker to its pool; nulling it makes obtainVelocityTracker
                // fetch a fresh one next gesture.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private VelocityTracker obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        return velocityTracker;
    }

    private void smoothScrollItem(ViewGroup item, int targetX) {
        scrollingItem = item;
        int startX = item.getScrollX();
        // Runs 250 ms from the current scroll to the target; the delta is negative when closing.
        scroller.startScroll(startX, 0, targetX - startX, 0, 250);
        // The invalidation leads to a draw, which calls computeScroll to start stepping the row.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame re-invalidates until the scroller reports it has finished.
        if (scrollingItem != null && scroller.computeScrollOffset()) {
            scrollingItem.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
