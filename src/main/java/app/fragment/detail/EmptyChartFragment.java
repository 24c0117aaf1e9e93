/*
 * Fragment whose only job is to supply the empty-chart layout to its base class; its view setup
 * does nothing, so the static layout is shown as is.
 */
package app.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseFragment;
import weather.live.radar.weather.forecast.R;

public class EmptyChartFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart_empty;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {

    }
}
