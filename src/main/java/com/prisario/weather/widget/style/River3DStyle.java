/*
 * Chooses a landscape or a portrait River3D layout from isLandLayout with River3DView's background
 * ratio. It returns a new River3DView filled with the given city and size.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class River3DStyle extends BaseStyle {
   @Override
   protected int getLayoutId(Context context, int width, int height) {
      return this.isLandLayout(context, width, height, River3DView.getBackgroundRatio()) ? R.layout.widget_river_3d_style_land : R.layout.widget_river_3d_style;
   }

   @Override
   protected View getContentView(Context context, City cityWeather, int width, int height) {
      River3DView view = new River3DView(context);
      view.setCity(cityWeather, width, height);
      return view;
   }
}
