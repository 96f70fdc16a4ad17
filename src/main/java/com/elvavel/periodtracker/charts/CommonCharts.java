/*
 * Shared chart helpers. They build a renderer with fixed text sizes, margins and one series in the
 * given color and point style. They also build a single-series dataset from parallel x and y
 * arrays and set the chart and axis titles and colors.
 */
package com.elvavel.periodtracker.charts;

import android.util.Log;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class CommonCharts implements ICharts {
	
	protected XYMultipleSeriesRenderer buildRenderer(int color, PointStyle style) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		renderer.setMargins(new int[] {20, 30, 15, 0});
		
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setPointStyle(style);
		renderer.addSeriesRenderer(r);
		return renderer;
	}
	
	protected XYMultipleSeriesDataset buildDateDataset(double[] xValues, double[] yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// With no data the series gets one point at (-1, -1), so the dataset is never empty. A
		// chart whose x axis starts at 0 keeps that point out of view.
		if (xValues == null || yValues == null) {		
			XYSeries series = new XYSeries("");
			series.add(-1, -1);
			dataset.addSeries(series);
		} else {
			// The length comes from xValues, so yValues must be at least as long or the loop
			// indexes past its end.
			int length = xValues.length;
			XYSeries series = new XYSeries("");
			for (int k = 0; k < length; k++) {
				Log.d("", "++++++++++x:" + xValues[k] + "+++++++y:" + yValues[k]);
				series.add(xValues[k], yValues[k]);
			}
			dataset.addSeries(series);	
		}
		return dataset;
	}
	
	protected void setChartSettings
		(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, 
				int axiscolor, int labelscolor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setAxesColor(axiscolor);
		renderer.setLabelsColor(labelscolor);
	}
}
