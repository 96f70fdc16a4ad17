/*
 * Stand-in for the chart library's chart base class (org.achartengine.chart.AbstractChart): a chart
 * that draws itself into the given size and pans by a drag.
 */
package org.achartengine.chart;

import android.graphics.Canvas;

public abstract class AbstractChart {
	public abstract void draw(Canvas canvas, int width, int height);

	/**
	 * Moves what is shown by a drag of dx, dy pixels over a chart of the given size.
	 */
	public abstract void pan(float dx, float dy, int width, int height);
}
