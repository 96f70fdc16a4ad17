/*
 * Contract for building a chart from x positions, y values and axis titles.
 */
package com.elvavel.periodtracker.charts;

import org.achartengine.chart.AbstractChart;

public interface ICharts {

	public AbstractChart buildChart(int countDay, double[] dates, double[] values,
			String yTitle, String xTitle);
}
