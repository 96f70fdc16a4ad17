/*
 * Robolectric tests of the chart screens. Each chart is opened the way a user reaches it: from the
 * main screen, then the Charts list, then a tapped row. The daily log is seeded with rows that
 * hold only bmt and weight. The chart view is drawn into Recorder, a Canvas that keeps every text
 * and maps each drawn circle back to data values through the labelled grid lines. Dates and titles
 * are computed from today, and all the pixel logic assumes a 480x480 view.
 */
package com.elvavel.periodtracker.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.mainpage.MainActivity;
import com.elvavel.periodtracker.sql.DBAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Charts screen and the BMT and weight charts it opens, with values saved in the daily log's
 * bmt and weight columns. Position 0 is the BMT chart and 1 the weight chart.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsActivityTest {

	/**
	 * Week mode's axis labels, Sunday first; Recorder reads "Sun" as x = 1 up to "Sat" as x = 7.
	 */
	private static final String[] WEEKDAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	@Test
	public void chartsScreenOpensEachChart() throws Exception {
		ChartsActivity charts = openCharts();
		ListView list = (ListView) charts.findViewById(R.id.lv_list);
		assertEquals("BMT", title(list, 0));
		assertEquals("Weight", title(list, 1));
		assertTrue(openChart(0) instanceof BMTChartsActivity);
		assertTrue(openChart(1) instanceof WeightChartsActivity);
	}

	@Test
	public void chartsShowThisMonthsValuesInTheChosenUnits() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// temperature_unit 1 shows Fahrenheit and weight_unit 0 shows kilograms.
		app.getSharedPreferences("tracker", Context.MODE_PRIVATE).edit()
				.putInt("temperature_unit", 1).putInt("weight_unit", 0).commit();
		save(day(0, 2), "36.5c", "110lb");
		save(day(0, 5), "98.6f", "52.5kg");
		// A day of last month, which the opening month view must leave out.
		save(day(-1, 2), "37.5c", "60kg");

		Recorder bmt = new Recorder(openChart(0));
		assertTrue(bmt.texts.contains("Unit: f"));
		assertTrue(bmt.texts.contains(monthTitle(0)));
		// 36.5c is converted to 36.5 × 9 / 5 + 32 = 97.7; 98.6f is already in the shown unit.
		assertEquals(Arrays.asList("2:97.7", "5:98.6"), bmt.points());

		Recorder weight = new Recorder(openChart(1));
		assertTrue(weight.texts.contains("Unit: kg"));
		assertTrue(weight.texts.contains(monthTitle(0)));
		// 110 lb / 2.2046226 = 49.895, shown as 49.9.
		assertEquals(Arrays.asList("2:49.9", "5:52.5"), weight.points());
	}

	@Test
	public void weekAndMonthModes() throws Exception {
		String[] week = week(0);
		// week[0] is Sunday and week[6] Saturday, so the points fall on x = 1 and x = 7.
		save(week[0], "36.5c", "36.5kg");
		save(week[6], "37c", "37kg");
		for (int position = 0; position < 2; position++) {
			Activity chart = openChart(position);
			chart.findViewById(R.id.btn_week).performClick();
			Recorder shown = new Recorder(chart);
			assertTrue(shown.texts.contains("Week (" + week[0] + "--" + week[6] + ")"));
			assertTrue(shown.texts.containsAll(Arrays.asList(WEEKDAYS)));
			// 37 reads back as 37.0, since Recorder rounds to one decimal.
			assertEquals(Arrays.asList("1:36.5", "7:37.0"), shown.points());

			chart.findViewById(R.id.btn_month).performClick();
			assertTrue(new Recorder(chart).texts.contains(monthTitle(0)));
		}
	}

	@Test
	public void previousAndNextStepByMonthAndByWeek() throws Exception {
		save(day(-1, 3), "36.8c", "36.8kg");
		save(day(0, 4), "36.5c", "36.5kg");
		// week(-7) is the week before the current one, the target of one previous step in week
		// mode.
		String[] before = week(-7);
		String[] week = week(0);
		for (int position = 0; position < 2; position++) {
			Activity chart = openChart(position);
			chart.findViewById(R.id.btn_previous).performClick();
			Recorder shown = new Recorder(chart);
			assertTrue(shown.texts.contains(monthTitle(-1)));
			assertEquals(Arrays.asList("3:36.8"), shown.points());
			chart.findViewById(R.id.btn_next).performClick();
			shown = new Recorder(chart);
			assertTrue(shown.texts.contains(monthTitle(0)));
			assertEquals(Arrays.asList("4:36.5"), shown.points());

			chart.findViewById(R.id.btn_week).performClick();
			chart.findViewById(R.id.btn_previous).performClick();
			assertTrue(new Recorder(chart).texts.contains("Week (" + before[0] + "--" + before[6] + ")"));
			chart.findViewById(R.id.btn_next).performClick();
			assertTrue(new Recorder(chart).texts.contains("Week (" + week[0] + "--" + week[6] + ")"));
		}
	}

	@Test
	public void monthChartPansToLaterDaysAndHeavierWeights() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("tracker", Context.MODE_PRIVATE)
				.edit().putInt("weight_unit", 1).commit();
		int last = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		save(day(0, 2), "", "61.5kg");
		save(day(0, 10), "", "62kg");
		save(day(0, last), "", "63kg");
		Activity chart = openChart(1);
		// Days 0-7 and 0-100 lb are shown first, so none of these weights is.
		assertEquals(Arrays.asList(), new Recorder(chart).points());

		View view = ((ViewGroup) chart.findViewById(R.id.charts)).getChildAt(0);
		// Moving the finger left and down pans the chart to later days and larger values; of the
		// three weights only day 10's is then in view.
		drag(view, -200, 200);
		// 62 kg × 2.2046226 = 136.69, shown as 136.7.
		assertEquals(Arrays.asList("10:136.7"), new Recorder(chart).points());
		// Dragged far left the month's end is shown, and its last day sits at that day.
		drag(view, -2000, 0);
		// 63 kg × 2.2046226 = 138.89, shown as 138.9.
		assertEquals(Arrays.asList(last + ":138.9"), new Recorder(chart).points());
	}

	@Test
	public void barLeftButtonReturnsToChartsScreen() throws Exception {
		for (int position = 0; position < 2; position++) {
			Activity chart = openChart(position);
			chart.findViewById(R.id.bar_left).performClick();
			assertEquals(ChartsActivity.class.getName(),
					shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
			// The chart screen finishes itself as well as starting the Charts screen.
			assertTrue(chart.isFinishing());
		}
	}

	/**
	 * The Charts screen, from the main screen's Charts button.
	 */
	private ChartsActivity openCharts() {
		Context app = RuntimeEnvironment.getApplication();
		// Launching with the package's own launch intent, as the system would start the app.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		main.findViewById(R.id.ChartsBtn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ChartsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ChartsActivity.class, next).setup().get();
	}

	/**
	 * Taps a row of the Charts screen and starts the chart screen it asks for.
	 */
	@SuppressWarnings("unchecked")
	private Activity openChart(int position) throws Exception {
		ChartsActivity charts = openCharts();
		ListView list = (ListView) charts.findViewById(R.id.lv_list);
		// The row's own view is passed as the clicked view, with its position doubling as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(charts.isFinishing());
		Intent next = shadowOf(charts).getNextStartedActivity();
		// The started class depends on the row tapped, so it is read from the intent.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next
				.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Drags a finger across the middle of a 480x480 view by dx, dy pixels.
	 */
	private static void drag(View view, float dx, float dy) {
		// Laying the view out at 480x480 puts the touch points inside its bounds.
		view.layout(0, 0, 480, 480);
		// Down at the centre, one move by dx, dy and up there, 10 ms apart.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 240, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 240 + dx,
				240 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 240 + dx,
				240 + dy, 0));
	}

	private static String title(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.setupTitle)).getText().toString();
	}

	/**
	 * Saves a day of the daily log with only its bmt and weight.
	 */
	private static void save(String date, String bmt, String weight) {
		new DBAdapter(RuntimeEnvironment.getApplication()).insertTitle(date, "", "", "", "", "", "",
				"", "", "", "", "", bmt, weight);
	}

	/**
	 * The date in the daily log's form ("2024-3-5").
	 */
	private static String date(Calendar cal) {
		return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Day day of the month months away from this one.
	 */
	private static String day(int months, int day) {
		Calendar cal = Calendar.getInstance();
		// The month is stepped from the 1st, so the result is today's month plus months, whatever
		// today's day is.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, months);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return date(cal);
	}

	private static String monthTitle(int months) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, months);
		// For example, March 2024 gives "Month (2024-3-1--2024-3-31)".
		return "Month (" + day(months, 1) + "--"
				+ day(months, cal.getActualMaximum(Calendar.DAY_OF_MONTH)) + ")";
	}

	/**
	 * The seven dates, Sunday first, of the week days away from this one.
	 */
	private static String[] week(int days) {
		Calendar cal = Calendar.getInstance();
		// Moves back to the Sunday of this week, then by days: a Wednesday (4) moves 1 − 4 = −3
		// days.
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK) + days);
		String[] dates = new String[7];
		for (int i = 0; i < 7; i++) {
			dates[i] = date(cal);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/**
	 * Draws a chart screen's chart and keeps its texts and points; each point is read back as
	 * "x:y" through the axis labels and the grid lines drawn at them.
	 */
	private static class Recorder extends Canvas {
		/**
		 * Every string drawn, in drawing order.
		 */
		List<String> texts = new ArrayList<String>();
		private List<float[]> circles = new ArrayList<float[]>();
		/**
		 * Pixel position of each labelled vertical grid line, mapped to its x value; yAxis does
		 * the same for horizontal lines.
		 */
		private TreeMap<Float, Double> xAxis = new TreeMap<Float, Double>();
		private TreeMap<Float, Double> yAxis = new TreeMap<Float, Double>();
		/**
		 * Value of the last label drawn; only the next drawn line consumes it.
		 */
		private Double label;

		Recorder(Activity activity) {
			// A bitmap backs the canvas, so the base Canvas calls that are not overridden still
			// have a target.
			super(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
			View chart = ((ViewGroup) activity.findViewById(R.id.charts)).getChildAt(0);
			chart.layout(0, 0, 480, 480);
			chart.draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			int weekday = Arrays.asList(WEEKDAYS).indexOf(text);
			// Weekday labels become 1 to 7; other texts count as labels only when they look like
			// numbers.
			label = weekday >= 0 ? Double.valueOf(weekday + 1)
					: text.matches("-?[0-9.]+") ? Double.valueOf(text) : null;
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			if (label != null) {
				// A vertical line marks an x position; any other line marks a y position.
				if (x1 == x2) {
					xAxis.put(x1, label);
				} else {
					yAxis.put(y1, label);
				}
			}
			// Cleared after every line, so lines without a label just before them are ignored.
			label = null;
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			circles.add(new float[] { cx, cy });
		}

		/**
		 * An empty list when no circle was drawn, which is what an empty chart view gives.
		 */
		List<String> points() {
			List<String> points = new ArrayList<String>();
			for (float[] c : circles) {
				// x is rounded to a whole day and y to one decimal.
				points.add(Math.round(value(xAxis, c[0])) + ":"
						+ Math.round(value(yAxis, c[1]) * 10) / 10.0);
			}
			return points;
		}

		/**
		 * Linear interpolation through the lowest and highest labelled lines. For example, labels
		 * 1 at 40 px and 7 at 400 px map a circle at 220 px to 1 + 180 × 6 / 360 = 4. It needs two
		 * labelled lines at different pixels.
		 */
		private static double value(TreeMap<Float, Double> axis, float px) {
			Map.Entry<Float, Double> a = axis.firstEntry();
			Map.Entry<Float, Double> b = axis.lastEntry();
			return a.getValue() + (px - a.getKey()) * (b.getValue() - a.getValue())
					/ (b.getKey() - a.getKey());
		}
	}
}
