/*
 * Stand-in for the chart library's chart renderer (org.achartengine.renderer.XYMultipleSeriesRenderer):
 * titles, text sizes, colours, margins, axis ranges, pan limits, label counts, text labels and the grid
 * of an x/y chart, plus one XYSeriesRenderer per series. An axis range left unset follows the data.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private String mChartTitle = "";
	private String mXTitle = "";
	private String mYTitle = "";
	private float mChartTitleTextSize = 15;
	private float mAxisTitleTextSize = 12;
	private float mLabelsTextSize = 10;
	private float mPointSize = 3;
	// top, left, bottom, right
	private int[] mMargins = new int[] {20, 30, 10, 20};
	private int mAxesColor = Color.LTGRAY;
	private int mLabelsColor = Color.LTGRAY;
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private double[] mPanLimits;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private List<Double> mTextLabelX = new ArrayList<Double>();
	private List<String> mTextLabels = new ArrayList<String>();
	private boolean mShowGrid = false;
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
	private List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	/**
	 * No legend is drawn, so its text size is not kept.
	 */
	public void setLegendTextSize(float size) {
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getPointSize() {
		return mPointSize;
	}

	/**
	 * Margins in top, left, bottom, right order, in pixels.
	 */
	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	/**
	 * How far the chart pans: x min, x max, y min, y max.
	 */
	public void setPanLimits(double[] limits) {
		mPanLimits = limits;
	}

	public double[] getPanLimits() {
		return mPanLimits;
	}

	/**
	 * The chart cannot be zoomed, so the limits are not kept.
	 */
	public void setZoomLimits(double[] limits) {
	}

	/**
	 * About how many number labels the x axis gets; text labels, when added, take their place.
	 */
	public void setXLabels(int count) {
		mXLabels = count;
	}

	public int getXLabels() {
		return mXLabels;
	}

	/**
	 * About how many number labels the y axis gets.
	 */
	public void setYLabels(int count) {
		mYLabels = count;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void addTextLabel(double x, String text) {
		mTextLabelX.add(x);
		mTextLabels.add(text);
	}

	public int getTextLabelCount() {
		return mTextLabels.size();
	}

	public double getTextLabelX(int index) {
		return mTextLabelX.get(index);
	}

	public String getTextLabel(int index) {
		return mTextLabels.get(index);
	}

	public void setShowGrid(boolean show) {
		mShowGrid = show;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}
}
