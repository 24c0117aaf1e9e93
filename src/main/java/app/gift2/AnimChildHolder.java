/*
 * Inflates one child view into a parent ViewGroup, shows a gift entry in it, and turns taps into
 * gift actions. The constructor inflates the layout named by AnimParams, finds the optional image,
 * title, name and badge views, and then binds the empty state. setGift rebinds all four views
 * together and uses the AnimParams defaults when the gift is null.
 */
package app.gift2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import gift.GiftController;
import launcher.GiftLauncher;
import image.ImageLoader;
import app.gift.config.GiftFlags;
import log.LogConfig;
import res.GiftResIds;
import res.GiftViewIds;

public class AnimChildHolder {
    private ViewGroup parent;
    private View childView;
    private int childIndex;
    private GiftEntity gift;
    private ImageView imageView, badgeView;
    private TextView titleView, nameView;
    private AnimParams animParams;

    public AnimChildHolder(ViewGroup parent, AnimParams animParams) {
        this.parent = parent;
        this.animParams = animParams;
        // Inflation must run before setGift(null), because the bind methods read the view fields
        // that inflation fills in.
        inflateChild();
        setGift(null);
    }

    private void inflateChild() {
        Context context = parent.getContext();
        int resLayout = animParams.getLayoutId();

        // Passing parent to View.inflate attaches the new view to it, so the holder takes the last
        // child as its own. This relies on the layout adding exactly one child.
        View.inflate(context, resLayout, parent);
        childIndex = parent.getChildCount() - 1;
        childView = parent.getChildAt(childIndex);
        // Each lookup may return null when the layout has no view with that id, so every bind
        // method checks for null first.
        imageView = childView.findViewById(GiftViewIds.IMAGE_VIEW);
        titleView = childView.findViewById(GiftViewIds.TITLE_VIEW);
        nameView = childView.findViewById(GiftViewIds.NAME_VIEW);
        badgeView = childView.findViewById(GiftViewIds.BADGE_VIEW);
        if (LogConfig.isDebug()) Log.e("AnimChildHolder", "createChildView:"+parent.getChildCount());
    }

    private void bindImage() {
        if (imageView != null)
            ImageLoader.load(imageView, gift == null ? null : gift.getIconUrl(), animParams.getDefaultIcon());
    }

    private void bindName() {
        if (nameView != null)
            nameView.setText(gift == null ? animParams.getDefaultName() : gift.getName());
    }

    private void bindTitle() {
        if (titleView != null)
            titleView.setText(gift == null ? animParams.getDefaultTitle() : gift.getTitle());
    }

    private void bindBadge() {
        if (badgeView != null) {
            if (gift != null) {
                // primary => secondary => no badge.
                boolean flags[] = GiftFlags.getFlags(gift);

                // The primary flag takes precedence, so a gift with both flags shows
                // BADGE_PRIMARY. A null gift, or a gift with neither flag, hides the badge with
                // GONE so it takes no space.
                if (flags[0]) {
                    badgeView.setImageResource(GiftResIds.BADGE_PRIMARY);
                    badgeView.setVisibility(View.VISIBLE);
                } else if (flags[1]) {
                    badgeView.setImageResource(GiftResIds.BADGE_SECONDARY);
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    public void clearAnimation() {
        childView.clearAnimation();
    }

    public GiftEntity getGift() {
        return gift;
    }

    public int getChildIndex() {
        return childIndex;
    }

    /**
     * The bits are independent and can be combined. Bit 1 records the gift with the manager and
     * launches it, bit 2 opens GiftActivity, and bit 4 opens the gift through GiftController. Bits
     * 1 and 4 need a gift. For example, actions = 1 with no gift handles nothing, so the fallback
     * opens GiftActivity.
     */
    public void performAction(int actions) {
        Context context = parent.getContext();
        boolean handled = false;
        GiftEntity gift = this.gift;

        if (((actions & 1) == 1) && gift != null) {
            handled = true;
            GiftController.getInstance().getManager().update(gift, true);
            GiftLauncher.launch(context, gift, null);
        }

        if (((actions & 2) == 2)) {
            handled = true;
            GiftActivity.launch(context, 0);
        }

        if (((actions & 4) == 4) && gift != null) {
            handled = true;
            GiftController.getInstance().open(gift);
        }

        if (!handled) {
            GiftActivity.launch(context, 0);
        }
    }

    public void setGift(GiftEntity gift) {
        if (LogConfig.isDebug()) Log.e("AnimChildHolder", "setGiftEntity:" + getChildIndex() + " title:" + (gift == null ? "null" : gift.getTitle()));
        // A null gift always rebinds so that the defaults show. The same non-null instance,
        // compared by reference, skips the rebind, but an equal object that is a different
        // instance still rebinds.
        if (gift == null || this.gift != gift) {
            this.gift = gift;
            bindImage();
            bindTitle();
            bindName();
            bindBadge();
        }
    }
}
