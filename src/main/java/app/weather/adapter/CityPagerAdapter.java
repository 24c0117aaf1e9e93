/*
 * Supplies BasePanel pages to a ViewPager: each page loads its data and attaches itself to the
 * container when instantiated, and detaches when destroyed. getItemPosition always returns
 * POSITION_NONE, so refresh() makes the pager drop and rebuild every page. Saving state returns
 * null and restoring it does nothing.
 */
package app.weather.adapter;


import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.pages.BasePanel;

import java.util.List;

public class CityPagerAdapter extends PagerAdapter {
    private List<BasePanel> items;
    private final List<String> titles;

    public CityPagerAdapter(List<BasePanel> views) {
        this(views, null);
    }

    public CityPagerAdapter(List<BasePanel> views, List<String> titles) {
        this.titles = titles;
        this.items = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object handed in is detached, whatever index it held before the list changed.
        ((BasePanel) object).detach();
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return super.getPageTitle(position);
        } else {
            // When titles are given, they are indexed by page position and must be at least as
            // long as the page list.
            return titles.get(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePanel item = items.get(position);
        item.loadData();
        item.attach(container);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view matches its page only if createView returns that same view instance each time it
        // is called.
        return view == ((BasePanel) object).createView();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    public void refresh() { notifyDataSetChanged(); }
}
