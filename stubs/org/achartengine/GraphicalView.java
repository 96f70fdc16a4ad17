/*
 * Stand-in for the chart library's chart view (org.achartengine.GraphicalView): a plain View that
 * draws its chart over its whole area. No touch handling (no zoom or pan).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
	private AbstractChart mChart;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mChart.draw(canvas, getWidth(), getHeight());
	}
}
