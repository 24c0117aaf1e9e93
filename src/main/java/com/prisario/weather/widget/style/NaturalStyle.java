/*
 * Chooses a landscape or a portrait widget layout by passing the requested size and NaturalView's
 * background ratio to isLandLayout. It builds the content as a new NaturalView filled with the
 * given city and size.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class NaturalStyle extends BaseStyle {
   @Override
   protected int getLayoutId(Context context, int width, int height) {
      return this.isLandLayout(context, width, height, NaturalView.getBackgroundRatio()) ? R.layout.widget_natural_style_land : R.layout.widget_natural_style;
   }

   @Override
   protected View getContentView(Context context, City cityWeather, int width, int height) {
      NaturalView view = new NaturalView(context);
      view.setCity(cityWeather, width, height);
      return view;
   }
}
