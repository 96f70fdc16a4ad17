/*
 * Builds a line chart of temperature readings over a week or a month. It draws one blue series
 * with filled circles, whose y range is fixed by the unit named in yTitle and whose x axis runs
 * over day positions. Points come from the parallel dates and values arrays through
 * buildDateDataset.
 */
package com.elvavel.periodtracker.charts;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * @Description: BMT picture
 */
public class BMTCharts extends CommonCharts {

	@Override
	public AbstractChart buildChart(int countDay, double[] dates, double[] values, 
			String yTitle, String chartTitle) {
		XYMultipleSeriesRenderer renderer = buildRenderer
				(Color.BLUE, PointStyle.CIRCLE);
		
		// buildRenderer adds a single series renderer, so this loop fills that one series'
		// circles.
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		
		// The caller's range text, such as "Week (...)", becomes the x-axis title under the chart
		// title "BMT".
		setChartSettings(renderer, "BMT", chartTitle, yTitle, Color.LTGRAY, Color.LTGRAY);
		renderer.setYLabels(10);
		renderer.setXLabels(12);
		// Only the exact strings "Unit: f" and "Unit: c" select a range, 95 to 108 or 35 to 42.
		// Any other title leaves the y range and limits unset. Panning and zoom are held to days 0
		// through countDay.
		if (yTitle.equals("Unit: f")) {
			renderer.setYAxisMin(95.0f);
			renderer.setYAxisMax(108.0f);
			renderer.setPanLimits(new double[] {0, countDay, 95, 108});
			renderer.setZoomLimits(new double[] {0, countDay, 95, 108});
		} else if (yTitle.equals("Unit: c")) {
			renderer.setYAxisMin(35f);
			renderer.setYAxisMax(42f);
			renderer.setPanLimits(new double[] {0, countDay, 35 , 42});
			renderer.setZoomLimits(new double[] {0, countDay, 35 , 42});
		}
		
		// Only positions 0 to 7 show at first, so a month view needs panning within 0 to countDay
		// to see later days.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(7);
		
		// In week view, positions 1 to 7 are labelled Sun to Sat.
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
		
		LineChart chart = new LineChart(
				buildDateDataset(dates, values
						), renderer);
		
		if (countDay == 7) {
			chart.setRepeat(false);
		} else {
			chart.setRepeat(true);
		}
		return chart;
	}

}
