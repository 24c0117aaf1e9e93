/*
 * Shows a list of BasePanel objects as ViewPager pages. instantiateItem loads a panel's data and
 * attaches it to the container, and the panel itself serves as the page key. destroyItem detaches
 * that key, and nothing is saved or restored between adapter instances.
 */
package app.weather.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.pages.BasePanel;


import java.util.List;

public class CardPagerAdapter extends PagerAdapter {
    /**
     * May be null, in which case getCount reports zero pages.
     */
    private List<BasePanel> cards;
    /**
     * Optional; when set it must hold a title for every position of cards, since getPageTitle
     * indexes it directly.
     */
    private final List<String> titles;

    public CardPagerAdapter(List<BasePanel> cardList) {
        this(cardList, null);
    }

    public CardPagerAdapter(List<BasePanel> cardList, List<String> titles2) {
        this.cards = cardList;
        this.titles = titles2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the panel itself, so it is detached whatever its old position was.
        ((BasePanel) object).detach();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
        List<BasePanel> list = this.cards;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    // every page is recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List<String> list = this.titles;
        return list == null ? super.getPageTitle(position) : list.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Data is loaded before the panel is attached, and the returned panel is the key later
        // handed to destroyItem and isViewFromObject.
        BasePanel card = this.cards.get(position);
        card.loadData();
        card.attach(container);
        return card;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((BasePanel) object).createView();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // With null saved state and an empty restoreState, no pager state survives recreation.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }
}
