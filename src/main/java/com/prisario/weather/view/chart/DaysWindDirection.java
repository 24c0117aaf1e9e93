/*
 * Shows an arrow drawable rotated by the value last passed to setWindDirectionValue, which stores
 * it and requests a redraw.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import resource.DrawableLoader;

import weather.live.radar.weather.forecast.R;

public class DaysWindDirection extends View {
  private final Drawable arrowDrawable;
  private double windDirection;

  public DaysWindDirection(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DaysWindDirection(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    arrowDrawable =
            DrawableLoader.getDrawable(getContext(), R.drawable.vector_direction_fiftee);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The drawable fills a square as wide as the view, anchored at the top-left, and is rotated
    // clockwise by windDirection degrees about that square's centre. save and restore keep the
    // rotation from affecting anything drawn afterwards.
    arrowDrawable.setBounds(0, 0, getWidth(), getWidth());
    canvas.save();
    canvas.rotate((float) windDirection, getWidth() / 2f, getWidth() / 2f);
    arrowDrawable.draw(canvas);
    canvas.restore();
  }

  public void setWindDirectionValue(double windDirection) {
    this.windDirection = windDirection;
    invalidate();
  }
}
