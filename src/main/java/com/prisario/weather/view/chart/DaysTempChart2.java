/*
 * Draws one vertical rounded bar per day spanning that day's high and low, shaded by a gradient
 * between two band colors, over a translucent track, with the formatted high printed above and the
 * low below. setData copies the list and finds the overall converted extremes. buildPoints then
 * maps each day's high and low to pixel points and widens the shared chartTop/chartBottom bounds
 * that onDraw reads. setItemWidth must be called before setData, because buildPoints places each
 * point at the center of an itemWidth-wide column.
 */
package com.prisario.weather.view.chart;

import util.ScreenUtils;
import util.ListUtils;
import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.OneDayWeather;

import java.util.ArrayList;
import java.util.List;

import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

public class DaysTempChart2 extends View {
	private final Context context;
	private Paint textPaint;
	private Paint barPaint;
	private Paint backgroundPaint;
	private int chartHeight;
	private int barPadding;
	private Point[] maxPoints;
	private Point[] minPoints;
	private final List<OneDayWeather> days;
	private int maxTemp;
	private int minTemp;
	private float textSize;
	private float labelOffset;
	private int labelHeight;
	/**
	 * Raw, unconverted extremes, used only to pick the two gradient colors.
	 */
	private int lowestTemp = Integer.MAX_VALUE;
	private int highestTemp = Integer.MIN_VALUE;
	private int maxColor;
	private int minColor;
	/**
	 * Running minimum y of the high points and maximum y of the low points. setData resets both
	 * before the points are rebuilt, so the track spans only the current data.
	 */
	private float chartTop = Float.MAX_VALUE;
	private float chartBottom = Float.MIN_VALUE;
	private int itemWidth;
	private float scaleFactor;

	public DaysTempChart2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DaysTempChart2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		this.days = new ArrayList<>();

		initPaints();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBars(canvas);
	}

	private void drawBars(Canvas canvas) {
		if (ListUtils.getSize(days) == 0) {
			return;
		}
		OneDayWeather day;
		RectF rectBackground;
		// Each column draws, in order, the full-height track, the gradient bar on top of it, and
		// the two labels. maxPoints and minPoints share x because buildPoints computes x the same
		// way for both.
		for (int i = 0; i < days.size(); i++) {
			day = days.get(i);
			rectBackground = new RectF(maxPoints[i].x - barPadding, chartTop, minPoints[i].x + barPadding, chartBottom);
			canvas.drawRoundRect(rectBackground,
					barPadding,
					barPadding,
					backgroundPaint);
			// The gradient runs from the high point to the low point, so the top of every bar is
			// maxColor and the bottom minColor. CLAMP holds the end colors beyond those points.
			LinearGradient linearGradient = new LinearGradient(maxPoints[i].x, maxPoints[i].y,
					minPoints[i].x, minPoints[i].y,
					maxColor, minColor,
					Shader.TileMode.CLAMP);
			barPaint.setShader(linearGradient);

			RectF rectF = new RectF(maxPoints[i].x - barPadding,
					maxPoints[i].y,
					minPoints[i].x + barPadding,
					minPoints[i].y
			);
			canvas.drawRoundRect(rectF,
					barPadding,
					barPadding,
					barPaint);
			String maxIo = TemperatureFormatter.getInstance().formatTemperature(day.getMaxTemperature(), false);
			// Labels sit on a common row above chartTop (and below chartBottom) rather than at
			// each bar's end. The position passed to getTextBaseline is offset by twice
			// labelOffset plus half the text size, and subtracting half the measured width centers
			// the text on the column.
			canvas.drawText(maxIo,
					maxPoints[i].x - textPaint.measureText(maxIo) / 2,
					DensityUtils.getTextBaseline(textPaint, chartTop - labelOffset * 2 - textSize / 2),
					textPaint);

			String minIo = TemperatureFormatter.getInstance().formatTemperature(day.getMinTemperature(), false);
			canvas.drawText(minIo,
					minPoints[i].x - textPaint.measureText(minIo) / 2,
					DensityUtils.getTextBaseline(textPaint, chartBottom + labelOffset * 2 + textSize / 2),
					textPaint);

		}
	}

	/**
	 * Maps a temperature to a fixed color band with exclusive upper bounds, so 5 falls in the band
	 * below 15 and -15 falls in the band below -5. Anything 35 or higher takes the last color.
	 */
	private int colorForTemperature(int temperature) {
		int color;
		if (temperature < -15) {
			color = 0xFF4A60CD; // 极寒 Extreme Cold
		} else if (temperature < -5) {
			color = 0xFF51B7FF;  // 寒冷 Cold
		} else if (temperature < 5) {
			color = 0xFF92FAFF; // 凉爽冷 Cool Cold
		} else if (temperature < 15) {
			color = 0xFFFFF656; // 温和 Mild Warm
		} else if (temperature < 25) {
			color = 0xFFFF9429; // 舒适 Warm
		} else if (temperature < 35) {
			color = 0xFFFF5A29; // 炎热 Hot
		} else {
			color = 0xFFE51B1B; // 酷热 Extreme Heat
		}
		return color;
	}

	private Point[] buildPoints(boolean flag) {
		if (ListUtils.getSize(days) == 0) {
			return new Point[0];
		}

		OneDayWeather day;
		int maxTemp = this.maxTemp;
		int minTemp = this.minTemp;
		// Pixels per degree: the usable height (chartHeight times scaleFactor, minus two label
		// heights) spread over the converted range; a zero range divides by 10 instead. Example:
		// chartHeight 300, scaleFactor 0.8 and labelHeight 20 give 200 px, and a range of 10 to 30
		// gives 10 px per degree.
		float scale = (maxTemp == minTemp)
				? (chartHeight * scaleFactor - labelHeight * 2f) / 10
				: (chartHeight * scaleFactor - labelHeight * 2f) / (maxTemp - minTemp);
		if (maxTemp != minTemp) {
			// The local maxTemp becomes the integer midpoint, so the middle of the range lands on
			// centerY. With 10 and 30 the midpoint is 20, a high of 30 maps to y = 150 - 100 = 50,
			// and a low of 10 maps to y = 150 + 100 = 250.
			maxTemp = (maxTemp - minTemp) / 2 + minTemp;
		}

		float centerY = chartHeight / 2F;
		float centerX = 0;
		Point[] points = new Point[days.size()];
		for (int i = 0; i < days.size(); i++) {
			day = days.get(i);
			float y;
			if (flag) {
				y = centerY - (Math.round(TemperatureFormatter.getInstance().convertTemperature(day.getMaxTemperature())) - maxTemp) * scale;
				chartTop = Math.min(chartTop, y);
			} else {
				y = centerY + (maxTemp - Math.round(TemperatureFormatter.getInstance().convertTemperature(day.getMinTemperature()))) * scale;
				chartBottom = Math.max(chartBottom, y);
			}
			// x is the column center: day i sits at i * itemWidth + itemWidth / 2.
			points[i] = new Point((int) (centerX + ((itemWidth / 2F))), (int) y);
			centerX += itemWidth;
		}
		return points;
	}

	public void initPaints() {
		chartHeight = getResources().getDimensionPixelSize(R.dimen.days_weather_chart_height);
		barPadding = DensityUtils.dp2px(getContext(), 7F);
		textPaint = new TextPaint();
		textPaint.setStrokeWidth(3F);
		textPaint.setAntiAlias(true);
		// textSize is captured here because labelHeight and the label positions in drawBars depend
		// on it.
		textPaint.setTextSize(textSize = getResources().getDimension(R.dimen.font_size_small));
		textPaint.setColor(Color.WHITE);
		labelHeight = (int) (textSize * 1f);
		labelOffset = barPadding / 2;

		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		backgroundPaint.setColor(0x33FFFFFF);

		// Screens taller than 720dp use 70% of chartHeight for the bars; others use 80%.
		scaleFactor = ScreenUtils.getScreenHeightDp(context) > 720 ? .7F : 0.8F;
	}

	public void setData(List<OneDayWeather> data) {
		days.clear();
		if (ListUtils.getSize(data) > 0) {
			days.addAll(data);
		}
		// These are sentinels in converted units. Each day's converted high or low is compared
		// unrounded, then stored rounded.
		maxTemp = -1000;
		minTemp = +1000;
		highestTemp = Integer.MIN_VALUE;
		lowestTemp = Integer.MAX_VALUE;
		chartTop = Float.MAX_VALUE;
		chartBottom = Float.MIN_VALUE;
		if (ListUtils.getSize(days) > 0) {
			for (OneDayWeather day : days) {
				if (TemperatureFormatter.getInstance().convertTemperature(day.getMaxTemperature()) > maxTemp) {
					maxTemp = (int) Math.round(TemperatureFormatter.getInstance().convertTemperature(day.getMaxTemperature()));
					// highestTemp and lowestTemp change only when a day sets a new converted
					// extreme, and they hold raw values cast to int. With an empty list they keep
					// their sentinels and the colors are picked from those, but nothing is drawn.
					highestTemp = Math.max(highestTemp, (int) (day.getMaxTemperature()));
				}
				if (TemperatureFormatter.getInstance().convertTemperature(day.getMinTemperature()) < minTemp) {
					minTemp = (int) Math.round(TemperatureFormatter.getInstance().convertTemperature(day.getMinTemperature()));
					lowestTemp = Math.min(lowestTemp, (int) (day.getMinTemperature()));
				}
			}
		}
		// Both calls need chartTop and chartBottom reset above, and maxTemp and minTemp computed
		// first.
		maxPoints = buildPoints(true);
		minPoints = buildPoints(false);

		maxColor = colorForTemperature(highestTemp);
		minColor = colorForTemperature(lowestTemp);

		// postInvalidate schedules the redraw and may be called from a non-UI thread.
		postInvalidate();
	}


	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
