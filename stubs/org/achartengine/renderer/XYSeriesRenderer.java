/*
 * Stand-in for the chart library's renderer of one series (org.achartengine.renderer.XYSeriesRenderer):
 * the colour of its line and points, and whether the points are filled.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	/**
	 * Null by default in this stub, unlike the library's PointStyle.POINT.
	 */
	private PointStyle mPointStyle;
	private boolean mFillPoints = false;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}
}
