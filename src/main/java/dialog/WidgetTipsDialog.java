/*
 * Shows a cancelable dialog that pages through four widget setup tips in a ViewPager, with left
 * and right arrows, a row of dot indicators and a caption outside the pager. show wires the views,
 * fills the tip list and the adapter, adds one dot per tip, then calls onPageSelected(0) for the
 * starting state. Each page change, whether from a swipe or from an arrow via setCurrentItem,
 * lands in onPageSelected. That method updates the dots, the caption and the arrows' selected
 * states. The dialog's own tips list sets the arrow bounds and captions, while the adapter keeps a
 * separate copy for its pages.
 */
package dialog;

import util.ColorUtil;
import util.DensityUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class WidgetTipsDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private TextView tipsText;
    private LinearLayout indicatorLayout;

    /**
     * Filled in show; onClick and onPageSelected index into it, so show must run before either.
     */
    private List<TipItem> tips;
    private ImageView leftArrow, rightArrow;

    public WidgetTipsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View layout = LayoutInflater.from(this.context).inflate(R.layout.dialog_widget, null);

        // 初始化视图
        tipsText = layout.findViewById(R.id.tips);
        // Arrow ids come from the Material library's R and are compared against the same ids in
        // onClick.
        leftArrow = layout.findViewById(com.google.android.material.R.id.left);
        rightArrow = layout.findViewById(com.google.android.material.R.id.right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // Arrows are tinted with ColorUtil.blend of these two colours in this order; the indicator
        // dots below use the same pair reversed.
        androidx.core.widget.ImageViewCompat.setImageTintList(leftArrow, (ColorUtil.blend(0xFF000000, 0x66000000)));
        androidx.core.widget.ImageViewCompat.setImageTintList(rightArrow, (ColorUtil.blend(0xFF000000, 0x66000000)));
        viewPager = layout.findViewById(R.id.viewpager);
        indicatorLayout = layout.findViewById(R.id.viewpagerIndicator);
        viewPager.addOnPageChangeListener(this);
        TipsPagerAdapter adapter = new TipsPagerAdapter();
        // The adapter is attached while still empty; setItems below adds the pages and notifies
        // the pager.
        viewPager.setAdapter(adapter);

        tips = new ArrayList<>();
        tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        adapter.setItems(tips);

        // Exactly one dot per tip, so a dot's child index equals the page index used in
        // onPageSelected.
        for (int i = 0; i < tips.size(); i++) {
            AppCompatImageView indView = new AppCompatImageView(context);
            indView.setImageResource(R.drawable.shape_indicator_circle);
            androidx.core.widget.ImageViewCompat.setImageTintList(indView, (ColorUtil.blend(0x66000000, 0xFF000000)));
            // Each dot is a 6dp square, and every dot but the first gets a 10dp left margin, so
            // spacing appears only between dots.
            int width = DensityUtils.dpToPx(context, 6f);
            int padding = DensityUtils.dpToPx(context, 10f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            if (i != 0) {
                params.leftMargin = padding;
            }
            indicatorLayout.addView(indView, params);
        }

        // Called by hand so the first dot, the first caption and the left arrow's state are set
        // before the dialog appears.
        onPageSelected(0);

        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // viewPager左右按钮点击事件
    @Override
    public void onClick(View v) {
        // Stays -1 for any other view id, so the final check moves nothing.
        int index = -1;
        int id = v.getId();
        if (id == com.google.android.material.R.id.left) {
            index = viewPager.getCurrentItem() - 1;
            // Left does nothing on page 0, and right does nothing on the last page; with four
            // tips, page 3 plus one gives 4, which is out of range.
            if (index < 0) {
                return;
            }
        } else if (id == com.google.android.material.R.id.right) {
            index = viewPager.getCurrentItem() + 1;
            if (index >= tips.size()) {
                return;
            }
        }
        if (index >= 0) {
            viewPager.setCurrentItem(index);
        }
    }

    // viewPager布局变化监听
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            // Exactly one dot is marked selected, the one whose index matches the page.
            indicatorLayout.getChildAt(i).setSelected(i == arg0);
        }

        // The caption is kept outside the pager and swapped here; the pages themselves carry only
        // images.
        tipsText.setText(tips.get(arg0).titleRes);

        // With four tips, page 0 marks the left arrow and page 3 marks the right one; pages 1 and
        // 2 mark neither.
        leftArrow.setSelected(arg0 == 0);
        rightArrow.setSelected(arg0 == tips.size() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    private static class TipItem {
        private int titleRes;
        private int iconRes;

        TipItem(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    private class TipsPagerAdapter extends PagerAdapter {
        /**
         * Holds its own copy, so later changes to the dialog's list reach it only through
         * setItems.
         */
        private final List<TipItem> items = new ArrayList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as this page's key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem item = items.get(position);
            // Each page shows only the tip's image; titleRes is read by onPageSelected instead.
            View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_widget_item, container, false);
            ImageView imageView = itemView.findViewById(com.google.android.material.R.id.image);
            imageView.setImageResource(item.iconRes);
            container.addView(itemView);
            return itemView;
        }

        public void setItems(List<TipItem> items) {
            this.items.clear();
            this.items.addAll(items);
            // Notifying is needed so the pager sees the new getCount.
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the page view itself, so identity comparison is enough.
            return arg0 == arg1;
        }
    }
}
