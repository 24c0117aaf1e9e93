/*
 * Base for swappable page panels: attach puts the panel's single view into a container and clears
 * the hidden flag, detach removes the view from its parent and sets the flag again. The other
 * methods are empty hooks for subclasses to override.
 */
package app.pages;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

import java.util.concurrent.atomic.AtomicBoolean;

import weather.model.CityRef;
import weather.model.CityWrapper;

public abstract class BasePanel {
    public BaseActivity activity;
    public final AtomicBoolean hidden = new AtomicBoolean(true);
    public View view;

    public BasePanel(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * view must be non-null by the time this runs: the default createView just returns the current
     * view, so a subclass has to build it first, in loadData or its constructor. The parent check
     * stops a second addView of a view that is already attached.
     */
    public void attach(ViewGroup container) {
        hidden.set(false);
        if (view == null) {
            view = createView();
        }
        if (view.getParent() == null) {
            container.addView(view);
        }
    }

    public View createView() {
        return view;
    }

    public void loadData() {

    }

    public void detach() {
        hidden.set(true);
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public void onCityChanged(City city) {
    }

    public void onWeatherEvent(CityWrapper weatherEvent) {
    }

    public void onRefresh2() {
    }

    public void onCityEvent(CityRef cityEvent) {
    }
}
