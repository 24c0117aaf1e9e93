package base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.notification.CityManager;

import com.prisario.weather.entity.City;

/**
 * Base of the app's fragments: inflates getLayoutId() and hands the root to initViews. The city
 * whose key is in the arguments (or saved state) under "city_param" is looked up into
 * currentCity before the views are set up.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected View rootView;
    protected City currentCity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null && bundle.getString("city_param") != null) {
            currentCity = CityManager.getInstance().findCityByKey(bundle.getString("city_param"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentCity != null) {
            outState.putString("city_param", currentCity.getCityKey());
        }
    }

    protected abstract int getLayoutId();

    /**
     * Sets up the inflated views. By default it hands over to onViewCreated.
     */
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        onViewCreated(rootView, inflater, savedInstanceState);
    }

    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }
}
