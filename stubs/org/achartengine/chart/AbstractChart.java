/*
 * Stand-in for the chart library's chart base class (org.achartengine.chart.AbstractChart): a chart
 * that draws itself into the given size.
 */
package org.achartengine.chart;

import android.graphics.Canvas;

public abstract class AbstractChart {
	public abstract void draw(Canvas canvas, int width, int height);
}
