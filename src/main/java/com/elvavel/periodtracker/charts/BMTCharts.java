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
		XYMultipleSeriesRenderer r0 = buildRenderer
				(Color.BLUE, PointStyle.CIRCLE);
		
		// buildRenderer adds one series renderer, so this loop fills that one's points.
		int length = r0.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) r0.getSeriesRendererAt(i)).setFillPoints(true);
		}
		
		setChartSettings(r0, "BMT", chartTitle, yTitle, Color.LTGRAY, Color.LTGRAY);
		r0.setYLabels(10);
		r0.setXLabels(12);
		// The axis range depends on the title text, so it must match exactly what the caller
		// builds; any other text leaves the range at the library default.
		if (yTitle.equals("Unit: f")) {
			r0.setYAxisMin(95.0f);
			r0.setYAxisMax(108.0f);
			r0.setPanLimits(new double[] {0, countDay, 95, 108});
			r0.setZoomLimits(new double[] {0, countDay, 95, 108});
		} else if (yTitle.equals("Unit: c")) {
			r0.setYAxisMin(35f);
			r0.setYAxisMax(42f);
			r0.setPanLimits(new double[] {0, countDay, 35 , 42});
			r0.setZoomLimits(new double[] {0, countDay, 35 , 42});
		}
		
		r0.setXAxisMin(0);
		// Only 0-7 is shown at first; for a month the user pans up to countDay.
		r0.setXAxisMax(7);
		
		// Weekday labels sit at x 1-7, so week data is expected to run Sunday first.
		if (countDay == 7) {
			r0.addTextLabel(1, "Sun");
			r0.addTextLabel(2, "Mon");
			r0.addTextLabel(3, "Tue");
			r0.addTextLabel(4, "Wed");
			r0.addTextLabel(5, "Thu");
			r0.addTextLabel(6, "Fri");
			r0.addTextLabel(7, "Sat");
		}
		
		r0.setShowGrid(true);
		r0.setXLabelsAlign(Paint.Align.CENTER);
		r0.setYLabelsAlign(Paint.Align.RIGHT);
		
		LineChart chart = new LineChart(
				buildDateDataset(dates, values
						), r0);
		
		// Repeat is switched on only for the month view.
		if (countDay == 7) {
			chart.setRepeat(false);
		} else {
			chart.setRepeat(true);
		}
		return chart;
	}

}
