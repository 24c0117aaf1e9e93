/*
 * Chooses a landscape or a portrait Technology1 layout from isLandLayout with Technology1View's
 * background ratio. It returns a new Technology1View filled with the given city and size.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class Technology1Style extends BaseStyle {
   @Override
   protected int getLayoutId(Context context, int width, int height) {
      return this.isLandLayout(context, width, height, Technology1View.getBackgroundRatio()) ? R.layout.widget_technology1_style_land : R.layout.widget_technology1_style;
   }

   @Override
   protected View getContentView(Context context, City cityWeather, int width, int height) {
      Technology1View view = new Technology1View(context);
      view.setCity(cityWeather, width, height);
      return view;
   }
}
