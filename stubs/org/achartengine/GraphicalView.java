/*
 * Stand-in for the chart library's chart view (org.achartengine.GraphicalView): a plain View that
 * draws its chart over its whole area and pans it when dragged with a finger. No zoom.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
	private AbstractChart mChart;
	private float mLastX;
	private float mLastY;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mChart.draw(canvas, getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			mChart.pan(event.getX() - mLastX, event.getY() - mLastY, getWidth(), getHeight());
			invalidate();
			break;
		default:
			return super.onTouchEvent(event);
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}
}
