/*
 * Base holder for cards with an icon and two text slots, each with a number, a unit, a name and a
 * subline. The constructor looks up the shared views and routes clicks from both slot layouts and
 * the tip icon to this holder's onClick. Binding a city, refreshing and binding extras all end in
 * updateContent, which each subclass fills in. The fields are final and set in this constructor,
 * so subclass constructors can already use them.
 */
package app.weather.card;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.entity.City;
import com.prisario.weather.view.animation.AnimationDrawableView;

import weather.live.radar.weather.forecast.R;

public class SubItemViewHolder extends BaseCardHolder {
    protected final AppCompatImageView tipIcon;
    protected final AnimationDrawableView lottieIcon;
    protected final View layout1;
    protected final TextView numText1;
    protected final TextView unitText1;
    protected final View layout2;
    protected final TextView numText2;
    protected final TextView unitText2;
    protected final TextView nameText1;
    protected final TextView subText1;
    protected final TextView nameText2;
    protected final TextView subText2;

    public SubItemViewHolder(View view) {
        super(view);
        // Both slot layouts share one listener, so a subclass's onClick can only tell them apart
        // by checking the view id.
        view.findViewById(R.id.item_sub_layout1).setOnClickListener(this);
        view.findViewById(R.id.item_sub_layout2).setOnClickListener(this);
        this.tipIcon = (AppCompatImageView) view.findViewById(R.id.common_tip_icon);
        this.tipIcon.setOnClickListener(this);
        this.lottieIcon = (AnimationDrawableView) view.findViewById(R.id.item_icon_lottie);
        this.layout1 = view.findViewById(R.id.item_txt_layout_1);
        this.numText1 = (TextView) view.findViewById(R.id.item_num_txt);
        this.unitText1 = (TextView) view.findViewById(R.id.item_unit_txt);
        this.layout2 = view.findViewById(R.id.item_txt_layout_2);
        this.numText2 = (TextView) view.findViewById(R.id.item_num_txt_2);
        this.unitText2 = (TextView) view.findViewById(R.id.item_unit_txt_2);
        this.nameText1 = (TextView) view.findViewById(R.id.item_name_txt1);
        this.subText1 = (TextView) view.findViewById(R.id.item_sub_txt1);
        this.nameText2 = (TextView) view.findViewById(R.id.item_name_txt2);
        this.subText2 = (TextView) view.findViewById(R.id.item_sub_txt2);
    }

    @Override
    public void bindCity(City city) {
        // The base binding runs first, so whatever it sets up is in place before updateContent
        // reads it.
        super.bindCity(city);
        updateContent();
    }

    @Override
    public boolean isDragEnabled() {
        return true;
    }

    @Override
    public void refreshContent() {
        // The base refresh runs first; the card content is then redrawn in full, not patched.
        super.refreshContent();
        updateContent();
    }

    @Override
    public void bindExtras() {
        // Extras trigger the same full redraw, and the base bindExtras is not called.
        updateContent();
    }

    // Each card type overrides this with its own content.
    protected void updateContent() {
        throw null;
    }
}
