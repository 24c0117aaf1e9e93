/*
 * Draws a daily wind-speed line chart. setData copies the days and records the rounded highest and
 * lowest daytime speeds. Each onDraw turns those into one point per day, strokes a smooth curve
 * through the points, then draws a dot and a speed label for each day. Days sit in fixed slots of
 * itemWidth, mirrored from the right edge in right-to-left layouts. The view sets its own layout
 * params to itemWidth times the day count by chartHeight, so setItemWidth must come before setData
 * or measuring.
 */
package com.prisario.weather.view.chart;

import util.DensityUtils;
import util.ListUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ui.StyleMode;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.OneDayWeather;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class DaysWindChart extends View {
  private final Context context;
  private final List<OneDayWeather> weathers = new ArrayList<>();
  /**
   * Extremes of the converted, rounded daytime speeds. setData resets them to these starting
   * values on each call, so an earlier data set never widens the range.
   */
  private double maxWindSpeed = 0.0D;
  private double minWindSpeed = 1000.0D;
  private boolean hasData = false;

  private Paint linePaint;
  private Paint dotPaint;
  private Paint textPaint;

  private float textOffset;
  private float dotRadius;
  /**
   * One and a half times textOffset is kept free at top and bottom, so the label above the highest
   * point stays inside the chart.
   */
  private int verticalPadding;

  private int itemWidth;
  private int viewWidth;
  private int chartHeight;

  private Point[] points;

  public DaysWindChart(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DaysWindChart(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initPaints();
  }

  /**
   * Draws a dot at every point, including days with no daytime weather, but labels only days that
   * have it. Each label is centred in its slot: with itemWidth 120, the third day's text is
   * centred on x = 240 + 60 = 300.
   */
  private void drawWindSpeedsLeft(Canvas canvas) {
    float left = 0;
    for (int i = 0; i < weathers.size(); i++) {
      BaseWeather weather = weathers.get(i).getDaytimeWeather();
      Point point = points[i];
      canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
      if (weather == null) {
        left += itemWidth;
        continue;
      }
      String speed = TemperatureFormatter.getInstance().formatWindSpeed(weather.getWindSpeed(), false);
      float x = left + itemWidth / 2.0f - textPaint.measureText(speed) / 2.0f;
      float y = DensityUtils.getTextBaseline(textPaint, points[i].y - textOffset);
      canvas.drawText(speed, x, y, textPaint);
      left += itemWidth;
    }
  }

  // Smooth curve through the points: each cubic segment takes its control points
  // on the line through the neighbouring points' slope.
  private void drawWindLine(Canvas canvas) {
    // Fewer than two points give no segment to draw.
    if (points == null || points.length == 0 || points.length == 1) {
      return;
    }
    Path tempPath = new Path();
    tempPath.moveTo(points[0].x, points[0].y);
    if (points.length > 1) {
      float controlX = 0;
      float controlY = 0;
      float startX;

      // kAB and bAB are the slope and intercept of the tangent at the current point: the slope of
      // the line joining its two neighbours, passed through the point itself. Example: points
      // (50,100), (150,60), (250,80) give a first control of (80,100). At the middle point kAB =
      // -20/200 = -0.1 and bAB = 75, so that segment ends with control (120,63). The outgoing
      // control is (180,57), and the last segment ends with control (220,80).
      float kAB = 0;
      float bAB = 0;
      for (int i = 0; i < points.length; i++) {
        Point point = points[i];
        // The first and last controls lie 30% of the gap toward the neighbour at the point's own
        // height, so the curve leaves and enters the end points horizontally.
        if (i == 0) {
          startX = point.x;
          controlX = (int) (startX + (points[i + 1].x - startX) * 0.3f);
          controlY = point.y;
        } else if (i == points.length - 1) {
          tempPath.cubicTo(
              controlX,
              controlY,
              point.x - (point.x - points[i - 1].x) * 0.3f,
              point.y,
              point.x,
              point.y);
        } else {
          kAB = ((points[i + 1].y - points[i - 1].y) * 1f) / (points[i + 1].x - points[i - 1].x);
          bAB = point.y - kAB * point.x;

          startX = point.x - (point.x - points[i - 1].x) * 0.3f;
          tempPath.cubicTo(
                  controlX,
                  controlY,
                  startX, kAB * startX + bAB,
                  point.x,
                  point.y);
          // Placing the outgoing control on the same line as the incoming one keeps the slope
          // continuous through the point, so neighbouring segments meet without a corner.
          controlX = point.x + (points[i + 1].x - point.x) * 0.3f;
          controlY = kAB * controlX + bAB;
        }
      }
    }
    canvas.drawPath(tempPath, linePaint);
  }

  /**
   * Right-to-left twin of drawWindSpeedsLeft. Slot centres are measured from viewWidth, matching
   * the mirrored x used in getPoints.
   */
  private void drawWindSpeedsRight(Canvas canvas) {
    float left = 0;
    for (int i = 0; i < weathers.size(); i++) {
      BaseWeather weather = weathers.get(i).getDaytimeWeather();
      Point point = points[i];
      canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
      if (weather == null) {
        left += itemWidth;
        continue;
      }
      String speed = TemperatureFormatter.getInstance().formatWindSpeed(weather.getWindSpeed(), false);
      float x = viewWidth - left - itemWidth / 2.0f - textPaint.measureText(speed) / 2.0f;
      float y = DensityUtils.getTextBaseline(textPaint, points[i].y - textOffset);
      canvas.drawText(speed, x, y, textPaint);
      left += itemWidth;
    }
  }

  private void initPaints() {
    int lineColor = getResources().getColor(R.color.chart_line_cool_color);
    float textSize = getResources().getDimension(R.dimen.font_size_micro);
    textOffset = getResources().getDimension(R.dimen.font_size_micro);
    int strokeWidth = DensityUtils.dp2px(getContext(), 2.5f);
    // dotPaint keeps Paint's default fill style, so dots are solid discs with twice the 2.5dp
    // stroke width as radius.
    dotRadius = strokeWidth * 2;
    // In mode two the height comes from a dimension resource; otherwise it is a fixed 96dp.
    chartHeight =
        StyleMode.isModeTwo()
            ? (int) getContext().getResources().getDimension(R.dimen.hours_layout_height)
            : DensityUtils.dp2px(getContext(), 96.0f);
    verticalPadding = (int) (textOffset * 3f / 2);

    setLayerType(View.LAYER_TYPE_HARDWARE, null);

    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setColor(lineColor);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeWidth(strokeWidth);

    dotPaint = new Paint();
    dotPaint.setAntiAlias(true);
    dotPaint.setColor(lineColor);
    dotPaint.setStrokeWidth(3f);

    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(textSize);
  }

  private Point[] getPoints() {
    if (ListUtils.getSize(weathers) == 0) {
      return new Point[0];
    }

    Point[] points = new Point[weathers.size()];
    float left = 0;
    float valueAverageDistance;
    // Equal extremes would divide by zero. In that case every plotted speed rounds to
    // maxWindSpeed, so the factor is multiplied by zero and those points sit on the top padding
    // line.
    if (maxWindSpeed == minWindSpeed) {
      valueAverageDistance = (chartHeight - verticalPadding * 2);
    } else {
      // Pixels per speed unit. Example: chartHeight 300, padding 30 and extremes 20 and 10 give
      // 240 / 10 = 24. Speed 15 then lands at y = 30 + 5 * 24 = 150, speed 20 at 30 and speed 10
      // at 270.
      valueAverageDistance =
          (float) (chartHeight - verticalPadding * 2) / (float) (maxWindSpeed - minWindSpeed);
    }

    for (int i = 0; i < weathers.size(); i++) {
      BaseWeather weather = weathers.get(i).getDaytimeWeather();
      // Speeds are rounded the same way as max and min, so the extremes land exactly on the
      // padding lines.
      // A day without daytime weather is placed on the bottom padding line.
      float y =
          weather == null
              ? chartHeight - verticalPadding
              : (float)
              (verticalPadding
                  + (maxWindSpeed - Math.round(TemperatureFormatter.getInstance().convertWindSpeed(weather.getWindSpeed())))
                      * valueAverageDistance);
      float x;

      // Each point sits at the centre of its slot: with itemWidth 120, day 0 is at x 60 and day 1
      // at x 180, or at viewWidth minus those values in right-to-left layouts.
      if (WeatherUtils.isRtlLayout(context)) {
        x = viewWidth - left - itemWidth / 2f;
      } else {
        x = left + itemWidth / 2f;
      }

      points[i] = new Point((int) x, (int) y);
      left += itemWidth;
    }
    return points;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    viewWidth = getWidth();
    if (viewWidth == 0 || getHeight() == 0 || ListUtils.getSize(weathers) <= 0) {
      return;
    }
    // Points are rebuilt only after viewWidth has been refreshed, because the mirrored positions
    // depend on it.
    points = getPoints();
    drawWindLine(canvas);
    if (WeatherUtils.isRtlLayout(context)) {
      drawWindSpeedsRight(canvas);
    } else {
      drawWindSpeedsLeft(canvas);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Re-applies the data-driven size on every measure pass, so the width stays itemWidth times
    // the day count whatever the parent offers.
    setDaysWindChartWidth(1.0f);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    setDaysWindChartWidth(1.0f);
  }

  /**
   * A null or empty list clears the chart; its width then becomes zero and onDraw draws nothing.
   */
  public void setData(List<OneDayWeather> oneDayWeathers) {
    hasData = true;
    maxWindSpeed = 0.0D;
    minWindSpeed = 1000.0D;
    weathers.clear();
    if (ListUtils.getSize(oneDayWeathers) > 0) {
      weathers.addAll(oneDayWeathers);
    }
    if (ListUtils.getSize(weathers) > 0) {
      for (OneDayWeather oneDayWeather : weathers) {
        BaseWeather weather = oneDayWeather.getDaytimeWeather();
        if (weather == null) {
          continue;
        }
        // The test uses the unrounded speed but stores the rounded one. A speed above an integer
        // maximum never rounds below it, so maxWindSpeed only grows; minWindSpeed likewise only
        // shrinks.
        if (TemperatureFormatter.getInstance().convertWindSpeed(weather.getWindSpeed()) > maxWindSpeed) {
          maxWindSpeed = Math.round(TemperatureFormatter.getInstance().convertWindSpeed(weather.getWindSpeed()));
        }
        if (TemperatureFormatter.getInstance().convertWindSpeed(weather.getWindSpeed()) < minWindSpeed) {
          minWindSpeed = Math.round(TemperatureFormatter.getInstance().convertWindSpeed(weather.getWindSpeed()));
        }
      }
    }
    setDaysWindChartWidth(1.0f);
    invalidate();
  }

  public void setDaysWindChartWidth(float widthScaling) {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    // Example: itemWidth 120, 7 days and scaling 1.0 give a width of 840 px, one slot per day.
    layoutParams.width = (int) (itemWidth * ListUtils.getSize(weathers) * widthScaling);
    layoutParams.height = chartHeight;
    setLayoutParams(layoutParams);
  }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
