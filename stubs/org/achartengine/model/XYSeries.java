/*
 * Stand-in for the chart library's series of x/y points (org.achartengine.model.XYSeries).
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private List<double[]> mPoints = new ArrayList<double[]>();

	/**
	 * No legend is drawn, so the title is not kept.
	 */
	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		mPoints.add(new double[] {x, y});
	}

	public int getItemCount() {
		return mPoints.size();
	}

	public double getX(int index) {
		return mPoints.get(index)[0];
	}

	public double getY(int index) {
		return mPoints.get(index)[1];
	}
}
