/*
 * Builds a blue line chart of weight readings with filled circle markers, a grid and fixed
 * starting axis ranges. For a week it also puts weekday names on the x axis. The renderer, titles
 * and dataset come from helpers inherited from CommonCharts.
 */
package com.elvavel.periodtracker.charts;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class WeightCharts extends CommonCharts {
	@Override
	public AbstractChart buildChart(int countDay, double[] dates, double[] values,
			String yTitle, String xTitle) {
		XYMultipleSeriesRenderer renderer = buildRenderer(Color.BLUE,
				PointStyle.CIRCLE);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		setChartSettings(renderer, "Weight", xTitle, yTitle, Color.LTGRAY,
				Color.LTGRAY);
		// The view opens on 0–100 for weight and 0–7 on x. Panning and zooming may reach
		// 0–countDay on x and 0–310 on y.
		renderer.setYLabels(10);
		renderer.setXLabels(12);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(100);
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(7);
		if (countDay == 7) {
			renderer.addTextLabel(1, "Sun");
			renderer.addTextLabel(2, "Mon");
			renderer.addTextLabel(3, "Tue");
			renderer.addTextLabel(4, "Wed");
			renderer.addTextLabel(5, "Thu");
			renderer.addTextLabel(6, "Fri");
			renderer.addTextLabel(7, "Sat");
		}
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanLimits(new double[] { 0, countDay, 0, 310 });
		renderer.setZoomLimits(new double[] { 0, countDay, 0, 310 });
		LineChart chart = new LineChart(buildDateDataset(dates, values), renderer);
		// Repeat is turned off only for the seven-day span and on for every other countDay.
		if (countDay == 7) {
			chart.setRepeat(false);
		} else {
			chart.setRepeat(true);
		}
		return chart;

	}

}
