/*
 * Stand-in for the chart library's point styles (org.achartengine.chart.PointStyle), with the one
 * style the app uses.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
