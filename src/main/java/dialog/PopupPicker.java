/*
 * Shows a single-choice list in a PopupWindow anchored at given screen coordinates. setItems
 * refills the shared items list and refreshes the RecyclerView adapter, and showAt places and
 * opens the window. When a row is tapped, its position goes to the listener and the popup closes
 * 200 ms later. Both row holders share the clickable flag: showAt resets it to true and the first
 * tap sets it to false, so only one tap takes effect per showing. Rows whose view type is 200 call
 * GiftController's show instead of reporting a position.
 */
package dialog;

import util.DensityUtils;
import util.ListUtils;
import util.MainHandler;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.notification.NotificationSwitch;
import app.ui.WeatherUtils;

import gift.GiftController;

import weather.live.radar.weather.forecast.R;

public class PopupPicker {

    private final Context context;
    private final PopupWindow popupWindow;
    private final RecyclerView recyclerView;
    private final PickerAdapter adapter;
    private final List<PickerItem> items;
    /**
     * These are the RecyclerView's margins inside the popup content; a constructor argument of -1
     * means 18 dp.
     */
    private final int leftMargin;
    private final int topMargin;
    private final int rightMargin;
    private final int bottomMargin;
    private int offset;
    /**
     * This is the row drawn as selected. It starts at -1, which matches no position.
     */
    private int selectedIndex;
    /**
     * This is the highest enabled position, and -1 enables every row. For example, with 2, rows 0
     * to 2 are enabled, and row 3 onward is dimmed and disabled unless it is the selected row.
     */
    private int maxIndex;
    private OnPickerSelectedListener listener;
    /**
     * A value of 0 makes showAt measure the content to get the popup width; any other value is
     * used as that width directly.
     */
    private int fixedWidth;
    private boolean clickable;

    public PopupPicker(Context context, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        items = new ArrayList<>();
        fixedWidth = 0;
        offset = 0;
        selectedIndex = -1;
        maxIndex = -1;
        clickable = true;
        this.context = context;
        popupWindow = new PopupWindow(context);
        // Because the window is focusable, outside-touchable and has a transparent background, a
        // tap outside it or the back key closes the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // nothing to do when the popup closes
            }
        });
        // A value of -2 is WRAP_CONTENT, so the window takes the size of its content in both
        // directions.
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
        // With clipping off, the system does not shift the window to keep it on screen, so the x
        // offset computed in showAt is used exactly as given.
        popupWindow.setClippingEnabled(false);
        // Mode 2 tells the window that it does not need the soft keyboard.
        popupWindow.setInputMethodMode(2);

        View view = View.inflate(context, R.layout.popup_window_single_picker, null);
        // The list is found through the Material library's content id, so the popup layout must
        // give its RecyclerView that id.
        recyclerView = (RecyclerView) view.findViewById(com.google.android.material.R.id.content);
        recyclerView.setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PickerAdapter();
        recyclerView.setAdapter(adapter);
        // This cast requires the RecyclerView's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();

        int defaultMargin = DensityUtils.dp2px(context, 18F);
        this.leftMargin = leftMargin == -1 ? defaultMargin : leftMargin;
        params.leftMargin = this.leftMargin;

        this.topMargin = topMargin == -1 ? defaultMargin : topMargin;
        params.topMargin = this.topMargin;

        this.rightMargin = rightMargin == -1 ? defaultMargin : rightMargin;
        params.rightMargin = this.rightMargin;

        this.bottomMargin = bottomMargin == -1 ? defaultMargin : bottomMargin;
        params.bottomMargin = this.bottomMargin;

        recyclerView.setLayoutParams(params);
        popupWindow.setContentView(view);
    }

    public void dismissPopup() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The close is posted to MainHandler to run 200 ms later. By then an outside tap may already
     * have closed the popup, and dismissPopup checks for that through isShowing.
     */
    public void dismissDelayed() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                dismissPopup();
            }
        }, 200L);
    }

    public int getGravity() {
        return 8388659;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * The list is cleared and refilled in place because the adapter reads this same list. A null
     * or empty argument leaves the list empty. After the refresh, the view scrolls to
     * selectedIndex.
     */
    public void setItems(List<PickerItem> items) {
        this.items.clear();
        if (ListUtils.size(items) > 0) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(selectedIndex);
    }

    public void setOnItemSelectedListener(OnPickerSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * With isRawX, location is passed through unchanged as the popup's x and y. Otherwise x is
     * moved left so the popup ends at location[0]: in RTL layouts by the anchor view's width, else
     * by fixedWidth, or by the measured content width when fixedWidth is 0. For example,
     * location[0] 1000 with a content width of 300 gives x 700.
     */
    public void showAt(View view, int[] location, boolean isRawX) {
        clickable = true;
        if (isRawX) {
            popupWindow.showAtLocation(view, getGravity(), location[0], location[1]);
        } else {
            int offsetX = 0;
            if (fixedWidth == 0) {
                // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the content's
                // natural width.
                popupWindow.getContentView().measure(0, 0);
                offsetX = location[0] - (WeatherUtils.isRtlLayout(context) ? view.getWidth() : popupWindow.getContentView().getMeasuredWidth());
            } else {
                offsetX = location[0] - (WeatherUtils.isRtlLayout(context) ? view.getWidth() : fixedWidth);
            }
            popupWindow.showAtLocation(view, getGravity(), offsetX, location[1]);
        }
    }

    public interface PickerMarker {
    }

    public interface OnPickerSelectedListener {
        void onSelected(int position);
    }

    /**
     * Holds the data for one row: the view type picks the holder, and icon and text resources of 0
     * mean that part is absent.
     */
    public static class PickerItem {
        private final int viewType;
        private int iconRes;
        private int textRes;
        private String text;

        public PickerItem(int viewType) {
            this.viewType = viewType;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTextRes() {
            return textRes;
        }

        public String getText() {
            return text;
        }

        public int getViewType() {
            return viewType;
        }

        /**
         * withIconRes and withTextRes return the same item, so calls can be chained on a new
         * PickerItem.
         */
        public PickerItem withIconRes(int res) {
            iconRes = res;
            return this;
        }

        public PickerItem withTextRes(int res) {
            this.textRes = res;
            return this;
        }

    }

    /**
     * Holder for rows of view type 200. It receives no binding; a tap calls GiftController's show
     * with the row's context and then closes the popup.
     */
    public class HotAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public HotAppViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickable) {
                clickable = false;
                GiftController.getInstance().show(itemView.getContext());
                dismissDelayed();
            }
        }
    }

    public class PickerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatImageView iconView;
        private final TextView labelView;
        private int position;

        public PickerItemViewHolder(View itemView) {
            super(itemView);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.menu_item_image);
            labelView = (TextView) itemView.findViewById(R.id.menu_item_text);
            labelView.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xffffffff : 0xff333333);
            itemView.setOnClickListener(this);
        }

        /**
         * The selected row gets a flat highlight and stays enabled whatever maxIndex is. Any other
         * row gets the click selector and is enabled only when maxIndex is -1 or not exceeded.
         * Disabled rows are drawn at half alpha and, being disabled, deliver no clicks.
         */
        public void bind(PickerItem item, int position) {
            this.position = position;
            if (PopupPicker.this.selectedIndex == this.position) {
                this.itemView.setBackgroundColor(0xffeeeeee);
                this.itemView.setEnabled(true);
            } else {
                this.itemView.setBackgroundResource(R.drawable.ku_btn_click_bg_rectangle);
                this.itemView.setEnabled(maxIndex == -1 || position <= maxIndex);
            }
            this.itemView.setAlpha(this.itemView.isEnabled() ? 1f : 0.5f);
            // An icon resource of 0 means no icon, and the view is hidden with GONE (8); otherwise
            // it is made VISIBLE (0).
            if (item.getIconRes() != 0) {
                this.iconView.setVisibility(0);
                this.iconView.setImageResource(item.getIconRes());
            } else {
                this.iconView.setVisibility(8);
            }
            // When both text forms are set, the string wins because it is applied last. When
            // neither is set, a recycled view keeps its previous label.
            if (item.getTextRes() != 0) {
                this.labelView.setText(item.getTextRes());
            }
            if (item.getText() != null) {
                this.labelView.setText(item.getText());
            }
        }

        @Override
        public void onClick(View view) {
            // The reported position is the one recorded at bind time. After the first tap the
            // guard turns further taps into no-ops until showAt runs again.
            if (clickable) {
                clickable = false;
                if (PopupPicker.this.listener != null) {
                    PopupPicker.this.listener.onSelected(position);
                }
                dismissDelayed();
            }
        }
    }

    public class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own view type drives onCreateViewHolder: 200 builds a HotAppViewHolder,
            // and any other value builds a PickerItemViewHolder.
            return items.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only regular rows are bound to item data; the type-200 row is left as inflated.
            if (holder instanceof PickerItemViewHolder) {
                ((PickerItemViewHolder) holder).bind(items.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 200) {
                return new HotAppViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_single_picker_hot_app, parent, false));
            } else {
                return new PickerItemViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_single_picker, parent, false));
            }
        }
    }

}
