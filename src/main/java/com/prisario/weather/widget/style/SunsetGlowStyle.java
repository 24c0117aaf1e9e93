/*
 * Chooses a landscape or a portrait SunsetGlow layout from isLandLayout with SunsetGlowView's
 * background ratio. It returns a new SunsetGlowView filled with the given city and size.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class SunsetGlowStyle extends BaseStyle {
   @Override
   protected int getLayoutId(Context context, int width, int height) {
      return this.isLandLayout(context, width, height, SunsetGlowView.getBackgroundRatio()) ? R.layout.widget_sunset_glow_style_land : R.layout.widget_sunset_glow_style;
   }

   @Override
   protected View getContentView(Context context, City cityWeather, int width, int height) {
      SunsetGlowView view = new SunsetGlowView(context);
      view.setCity(cityWeather, width, height);
      return view;
   }
}
