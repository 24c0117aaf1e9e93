/*
 * Base for a page tied to one city: it holds the hosting activity, the root view and a city that
 * can be replaced, and acts as its own click listener with an empty default handler.
 */
package d4;

import android.view.View;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

public abstract class CityPage implements View.OnClickListener {
    public final BaseActivity activity;
    public final View view;
    public City city;

    public CityPage(BaseActivity activity, City city, View view) {
        this.activity = activity;
        this.city = city;
        this.view = view;
    }

    public void setCity(City city) {
        this.city = city;
    }

    @Override
    public void onClick(View v) {
    }
}
