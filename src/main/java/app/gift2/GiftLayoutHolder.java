/*
 * Shows one gift entry in views that already sit inside an AppWallLayout, and falls back to
 * AnimParams defaults when no gift is set. The views are found in the existing layout rather than
 * inflated, and opening always shows the gift wall first.
 */
package app.gift2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.AppWallLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import gift.GiftController;
import image.ImageLoader;
import app.gift.config.GiftFlags;
import res.GiftResIds;
import res.GiftViewIds;

public class GiftLayoutHolder {
    private AppWallLayout layout;
    private GiftEntity gift;
    private ImageView imageView, badgeView;
    private TextView titleView, nameView;
    private AnimParams animParams;

    public GiftLayoutHolder(AppWallLayout layout, AnimParams animParams) {
        this.layout = layout;
        this.animParams = animParams;
        bindViews();
        // Binding null at construction puts the defaults in place and hides the badge before any
        // gift arrives.
        setGift(null);
    }

    private void bindViews() {
        // Any of these may be null if the layout has no view with that id; the bind methods skip
        // missing views.
        imageView = layout.findViewById(GiftViewIds.IMAGE_VIEW);
        titleView = layout.findViewById(GiftViewIds.TITLE_VIEW);
        nameView = layout.findViewById(GiftViewIds.NAME_VIEW);
        badgeView = layout.findViewById(GiftViewIds.BADGE_VIEW);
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

                // The primary flag takes precedence over the secondary one, so flags {true, true}
                // shows BADGE_PRIMARY.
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

    public GiftEntity getGift() {
        return gift;
    }

    /**
     * GiftActivity is launched with 0 in every case. The gift is then opened through
     * GiftController only when one is bound, so a null gift just shows the activity.
     */
    public void openGift() {
        Context context = layout.getContext();
        GiftEntity gift = this.gift;

        GiftActivity.launch(context, 0);

        if (gift == null) {
            return;
        }
        GiftController.getInstance().open(gift);
    }

    public void setGift(GiftEntity gift) {
        // A null gift always rebinds. A non-null gift rebinds only when it is a different instance
        // by reference.
        if (gift == null || this.gift != gift) {
            this.gift = gift;
            bindImage();
            bindTitle();
            bindName();
            bindBadge();
        }
    }
}
