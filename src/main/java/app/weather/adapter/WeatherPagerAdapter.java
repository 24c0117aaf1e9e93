/*
 * Serves a fixed, pre-built list of fragments to a ViewPager through FragmentPagerAdapter.
 * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only for a
 * position it has not yet added.
 */
package app.weather.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import base.BaseFragment;

import java.util.List;

public class WeatherPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final List<String> titles;
    /**
     * May be null, giving zero pages.
     */
    private final List<? extends Fragment> fragments;

    public WeatherPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragmentList, List<String> titles2) {
        super(fragmentManager);
        this.titles = titles2;
        this.fragments = fragmentList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        List<? extends Fragment> list = this.fragments;
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List<String> list = this.titles;
        // Without titles, the page title falls back to the fragment's simple class name; with
        // titles, the list must cover every position.
        return list == null ? this.fragments.get(position).getClass().getSimpleName() : list.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
