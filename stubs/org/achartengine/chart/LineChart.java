/*
 * Stand-in for the chart library's line chart (org.achartengine.chart.LineChart), in its plainest
 * form: the chart title on top, the axis titles below and left, number labels (or the renderer's
 * text labels) on the axes with an optional grid, and each series' points joined by lines, all
 * inside the renderer's axis ranges. A drag pans those ranges inside the renderer's pan limits. No
 * legend or zoom.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends AbstractChart {
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	/**
	 * The app switches this on for month charts; the stand-in draws the same one range either way.
	 */
	public void setRepeat(boolean repeat) {
	}

	@Override
	public void draw(Canvas canvas, int width, int height) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] margins = r.getMargins();
		float titleSize = r.getChartTitleTextSize();
		float axisTitleSize = r.getAxisTitleTextSize();
		float labelsSize = r.getLabelsTextSize();

		float[] area = getPlotArea(width, height);
		if (area == null) {
			return;
		}
		float left = area[0], top = area[1], right = area[2], bottom = area[3];

		double[] range = getRange();
		double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];
		float xScale = (float) ((right - left) / (xMax - xMin));
		float yScale = (float) ((bottom - top) / (yMax - yMin));

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// titles
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(titleSize);
		canvas.drawText(r.getChartTitle(), width / 2f, margins[0] + titleSize, paint);
		paint.setTextSize(axisTitleSize);
		canvas.drawText(r.getXTitle(), (left + right) / 2, height - margins[2], paint);
		canvas.save();
		canvas.rotate(-90, margins[1] + axisTitleSize, (top + bottom) / 2);
		canvas.drawText(r.getYTitle(), margins[1] + axisTitleSize, (top + bottom) / 2, paint);
		canvas.restore();

		// y labels and grid
		paint.setTextSize(labelsSize);
		paint.setTextAlign(r.getYLabelsAlign());
		double step = step(yMax - yMin, r.getYLabels());
		for (double y = Math.ceil(yMin / step) * step; y <= yMax + step / 1000; y += step) {
			float py = bottom - (float) (y - yMin) * yScale;
			paint.setColor(r.getLabelsColor());
			canvas.drawText(label(y), labelX(left, labelsSize * 3, r.getYLabelsAlign()),
					py + labelsSize / 3, paint);
			if (r.isShowGrid()) {
				paint.setColor(r.getAxesColor());
				canvas.drawLine(left, py, right, py, paint);
			}
		}

		// x labels and grid: the text labels if any were added, numbers otherwise
		paint.setTextAlign(r.getXLabelsAlign());
		float labelY = bottom + labelsSize * 1.5f;
		if (r.getTextLabelCount() > 0) {
			for (int i = 0; i < r.getTextLabelCount(); i++) {
				double x = r.getTextLabelX(i);
				if (x >= xMin && x <= xMax) {
					drawXLabel(canvas, paint, r.getTextLabel(i), left + (float) (x - xMin) * xScale,
							labelY, top, bottom);
				}
			}
		} else {
			step = step(xMax - xMin, r.getXLabels());
			for (double x = Math.ceil(xMin / step) * step; x <= xMax + step / 1000; x += step) {
				drawXLabel(canvas, paint, label(x), left + (float) (x - xMin) * xScale, labelY,
						top, bottom);
			}
		}

		// axes
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// series: lines clipped to the plot area, points only where they fall inside the ranges
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			paint.setColor(sr.getColor());
			paint.setStyle(Paint.Style.STROKE);
			for (int i = 1; i < series.getItemCount(); i++) {
				canvas.drawLine(left + (float) (series.getX(i - 1) - xMin) * xScale,
						bottom - (float) (series.getY(i - 1) - yMin) * yScale,
						left + (float) (series.getX(i) - xMin) * xScale,
						bottom - (float) (series.getY(i) - yMin) * yScale, paint);
			}
			if (sr.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < series.getItemCount(); i++) {
					double x = series.getX(i);
					double y = series.getY(i);
					if (x >= xMin && x <= xMax && y >= yMin && y <= yMax) {
						canvas.drawCircle(left + (float) (x - xMin) * xScale,
								bottom - (float) (y - yMin) * yScale, r.getPointSize(), paint);
					}
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Shifts the axis ranges by the drag in chart units, keeping their widths; a range stays inside
	 * the renderer's pan limits, if any.
	 */
	@Override
	public void pan(float dx, float dy, int width, int height) {
		float[] area = getPlotArea(width, height);
		if (area == null) {
			return;
		}
		double[] range = getRange();
		double[] limits = mRenderer.getPanLimits();
		// Dragging right shows smaller x values, dragging down larger y values.
		double[] shift = new double[] {-dx * (range[1] - range[0]) / (area[2] - area[0]),
				dy * (range[3] - range[2]) / (area[3] - area[1])};
		for (int i = 0; i < 4; i += 2) {
			double span = range[i + 1] - range[i];
			double min = range[i] + shift[i / 2];
			if (limits != null) {
				min = Math.max(limits[i], Math.min(min, limits[i + 1] - span));
			}
			range[i] = min;
			range[i + 1] = min + span;
		}
		mRenderer.setXAxisMin(range[0]);
		mRenderer.setXAxisMax(range[1]);
		mRenderer.setYAxisMin(range[2]);
		mRenderer.setYAxisMax(range[3]);
	}

	/**
	 * left, top, right, bottom of the plot area, which leaves room for the titles and labels inside
	 * the margins; null when the chart is too small for one.
	 */
	private float[] getPlotArea(int width, int height) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] margins = r.getMargins();
		float axisTitleSize = r.getAxisTitleTextSize();
		float labelsSize = r.getLabelsTextSize();
		float left = margins[1] + axisTitleSize + labelsSize * 3;
		float top = margins[0] + r.getChartTitleTextSize() + labelsSize;
		float right = width - margins[3] - labelsSize;
		float bottom = height - margins[2] - axisTitleSize - labelsSize * 2;
		if (right <= left || bottom <= top) {
			return null;
		}
		return new float[] {left, top, right, bottom};
	}

	private void drawXLabel(Canvas canvas, Paint paint, String text, float px, float labelY,
			float top, float bottom) {
		paint.setColor(mRenderer.getLabelsColor());
		canvas.drawText(text, px, labelY, paint);
		if (mRenderer.isShowGrid()) {
			paint.setColor(mRenderer.getAxesColor());
			canvas.drawLine(px, top, px, bottom, paint);
		}
	}

	/**
	 * xMin, xMax, yMin, yMax: the renderer's ranges, or the data's where the renderer has none.
	 */
	private double[] getRange() {
		double[] data = new double[] {Double.MAX_VALUE, -Double.MAX_VALUE,
				Double.MAX_VALUE, -Double.MAX_VALUE};
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		double[] set = new double[] {mRenderer.getXAxisMin(), mRenderer.getXAxisMax(),
				mRenderer.getYAxisMin(), mRenderer.getYAxisMax()};
		double[] range = new double[4];
		for (int i = 0; i < 4; i++) {
			if (!Double.isNaN(set[i])) {
				range[i] = set[i];
			} else if (Math.abs(data[i]) != Double.MAX_VALUE) {
				range[i] = data[i];
			}
		}
		// An empty range (no data either) is widened by one each way.
		for (int i = 0; i < 4; i += 2) {
			if (range[i + 1] <= range[i]) {
				range[i] -= 1;
				range[i + 1] += 1;
			}
		}
		return range;
	}

	/**
	 * A step of 1, 2 or 5 times a power of ten that gives about count labels over span.
	 */
	private static double step(double span, int count) {
		double raw = span / Math.max(count, 1);
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		double[] factors = new double[] {1, 2, 5, 10};
		for (double f : factors) {
			if (f * power >= raw) {
				return f * power;
			}
		}
		return 10 * power;
	}

	private static String label(double value) {
		double rounded = Math.round(value * 100) / 100.0;
		if (rounded == Math.rint(rounded)) {
			return String.valueOf((long) rounded);
		}
		return String.valueOf(rounded);
	}

	private static float labelX(float left, float room, Paint.Align align) {
		if (align == Paint.Align.RIGHT) {
			return left - 4;
		} else if (align == Paint.Align.LEFT) {
			return left - room;
		}
		return left - room / 2;
	}
}
