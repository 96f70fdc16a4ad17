/*
 * Robolectric tests of the calendar screen, which is always reached through MainActivity's
 * Calendar button. Before opening, each test writes DBAdapter day rows and the start and end lists
 * in the "PTMcStartEnd" preferences. Day cells are then found by their "y-m-d" tag, and drawables
 * are identified by the resource id they were created from. All dates are built from today's year
 * and month, so the checks hold in any month.
 */
package com.elvavel.periodtracker.calendarpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.commentpage.AddCommentActivity;
import com.elvavel.periodtracker.mainpage.MainActivity;
import com.elvavel.periodtracker.sql.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
	private Context ctx;
	/**
	 * Today's year; the tests build dates from it and month.
	 */
	private int year;
	private int month; // 1-based

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
	}

	/**
	 * Unpadded form used both as cell tag and row key: day(5) in March 2024 is "2024-3-5".
	 */
	private String day(int d) {
		return year + "-" + month + "-" + d;
	}

	/**
	 * Starts are "/date:cycleLength" items and ends are "/date" items. commit writes
	 * synchronously, so the screen opened next reads them.
	 */
	private void starts(String all, String ends) {
		ctx.getSharedPreferences("PTMcStartEnd", 0).edit().putString("allMCStartDate", all)
				.putString("allMCEndDate", ends).commit();
	}

	/**
	 * Saves a day row with its start flag set to "yes", plus the given cycle length, period days
	 * and ovulation day.
	 */
	private void start(String date, String period, String mcdays, String ovulation) {
		new DBAdapter(ctx).insertTitle(date, "yes", "", period, mcdays, ovulation, "", "no", "", "", "", "no", "", "");
	}

	/**
	 * Saves a logged day row with intimacy, symptoms, note, mood and pill, using a 28/4/14 cycle.
	 */
	private void log(String date, String sex, String symptom, String comment, String mood, String pill) {
		new DBAdapter(ctx).insertTitle(date, "", "", "28", "4", "14", "yes", sex, symptom, comment, mood, pill, "", "");
	}

	/** Two 12-day cycles from the 1st and the 13th, three period days each, ovulation day 6. */
	private void twoCycles() {
		start(day(1), "12", "3", "6");
		start(day(13), "12", "3", "6");
		// The start list gives each start a cycle length of 12. The end list closes the first
		// period on day 3 and the second on day 15.
		starts("/" + day(1) + ":12/" + day(13) + ":12", "/" + day(3) + "/" + day(15));
		log(day(2), "no", "/Flow:H", "", "", "no");
		log(day(3), "no", "/Flow:L", "", "", "no");
		// Day 10 carries one of each mark kind; days 2 and 3 carry a flow level only.
		log(day(10), "yes", "/Spotting:M", "cramps", "/Happy", "yes");
	}

	/** Opens the calendar with the main screen's Calendar button. */
	private Activity open() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work posted while MainActivity starts, so the button click sees a finished screen.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.CalendarBtn).performClick();
		// Robolectric only records started activities, so the calendar is built by hand from the
		// recorded intent.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(CalendarActivity.class, i).setup().get();
	}

	private static View cell(Activity a, String date) {
		return a.findViewById(R.id.calendarLayout).findViewWithTag(date);
	}

	private static boolean shows(Drawable d, int resid) {
		// A null drawable counts as not showing the resource.
		return d != null && shadowOf(d).getCreatedFromResId() == resid;
	}

	private static Drawable dayBg(Activity a, String date) {
		// Child 0 of a cell is the day view, whose background shows the period state.
		return ((ViewGroup) cell(a, date)).getChildAt(0).getBackground();
	}

	private static int marks(Activity a, String date, int resid) {
		// Child 1 of a cell holds one ImageView per mark.
		ViewGroup marks = (ViewGroup) ((ViewGroup) cell(a, date)).getChildAt(1);
		int n = 0;
		for (int i = 0; i < marks.getChildCount(); i++) {
			n += shows(((ImageView) marks.getChildAt(i)).getDrawable(), resid) ? 1 : 0;
		}
		return n;
	}

	private static String title(int y, int m) {
		Calendar c = Calendar.getInstance();
		// Setting the day to 1 keeps the title on month m even when today is the 31st.
		c.set(y, m - 1, 1);
		return new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(c.getTime());
	}

	@Test
	public void opensOnCurrentMonthWithWeekdaysInChosenOrder() {
		// first_day 1 puts Monday in the first weekday column.
		ctx.getSharedPreferences("tracker", 0).edit().putInt("first_day", 1).commit();
		Activity a = open();
		assertEquals(title(year, month), ((TextView) a.findViewById(R.id.currentDate)).getText().toString());
		assertEquals("Monday", ((TextView) a.findViewById(R.id.tv_one)).getText().toString());
		assertEquals("Sunday", ((TextView) a.findViewById(R.id.tv_seven)).getText().toString());
		Calendar first = Calendar.getInstance();
		first.set(year, month - 1, 1);
		View one = cell(a, day(1));
		ViewGroup row = (ViewGroup) one.getParent();
		// With Monday first, the column is (DAY_OF_WEEK + 5) % 7: Monday (2) gives 0, Saturday (7)
		// gives 5, Sunday (1) gives 6.
		assertEquals((first.get(Calendar.DAY_OF_WEEK) + 5) % 7, row.indexOfChild(one));
		assertEquals(7, row.getChildCount());
	}

	@Test
	public void marksRecordedPredictedAndLoggedDays() {
		twoCycles();
		Activity a = open();
		// Day 1 is a recorded period day with no flow logged; days 2 and 3 show the logged H and L
		// flow.
		assertTrue(shows(dayBg(a, day(1)), R.drawable.calendar_period_m));
		assertTrue(shows(dayBg(a, day(2)), R.drawable.calendar_period_h));
		assertTrue(shows(dayBg(a, day(3)), R.drawable.calendar_period_l));
		assertTrue(shows(dayBg(a, day(5)), R.drawable.calendar_fertile));
		// Ovulation falls on day 6 after a start: 1 + 6 = 7, and for the second cycle 13 + 6 = 19.
		assertTrue(shows(dayBg(a, day(7)), R.drawable.calendar_ovulation));
		assertTrue(shows(dayBg(a, day(10)), R.drawable.calendar_date_bg));
		assertTrue(shows(dayBg(a, day(14)), R.drawable.calendar_period_m));
		assertTrue(shows(dayBg(a, day(19)), R.drawable.calendar_ovulation));
		// The latest start repeats with the average period: 13 + 12 = 25.
		assertTrue(shows(dayBg(a, day(24)), R.drawable.calendar_date_bg));
		// The predicted period lasts the cycles' 3 period days, so 25 to 27; every month has at
		// least 28 days, so these cells exist.
		assertTrue(shows(dayBg(a, day(25)), R.drawable.calendar_period_f));
		assertTrue(shows(dayBg(a, day(27)), R.drawable.calendar_period_f));
		assertEquals(1, marks(a, day(10), R.drawable.calendar_intimate));
		assertEquals(1, marks(a, day(10), R.drawable.calendar_note));
		assertEquals(1, marks(a, day(10), R.drawable.calendar_pill));
		assertEquals(1, marks(a, day(10), R.drawable.calendar_spotting));
		assertEquals(1, marks(a, day(2), R.drawable.calendar_note));
		// Day 11 has no row, so its mark row is empty.
		assertEquals(0, ((ViewGroup) ((ViewGroup) cell(a, day(11))).getChildAt(1)).getChildCount());
	}

	@Test
	public void beforeAndAfterChangeMonthAcrossYearEnd() {
		Activity a = open();
		// Clicks once for each month left in the year: from month 11 that is two clicks, onto
		// January of the next year.
		for (int m = month; m <= 12; m++) {
			a.findViewById(R.id.afterBtn).performClick();
		}
		assertEquals(title(year + 1, 1), ((TextView) a.findViewById(R.id.currentDate)).getText().toString());
		// January's 31st exists only when the grid really shows January.
		assertNotNull(cell(a, (year + 1) + "-1-31"));
		a.findViewById(R.id.beforeBtn).performClick();
		assertEquals(title(year, 12), ((TextView) a.findViewById(R.id.currentDate)).getText().toString());
		assertNotNull(cell(a, year + "-12-31"));
	}

	@Test
	public void tappingDayShowsItsLog() {
		twoCycles();
		Activity a = open();
		// A single tap selects the day and shows its log under the calendar.
		cell(a, day(10)).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.note_layout).getVisibility());
		assertEquals("cramps", ((TextView) a.findViewById(R.id.note_tip)).getText().toString());
		ViewGroup moods = (ViewGroup) a.findViewById(R.id.mood_layout);
		assertEquals(1, moods.getChildCount());
		assertTrue(shows(((ImageView) moods.getChildAt(0)).getDrawable(), R.drawable.mood_happy));
		ViewGroup symptoms = (ViewGroup) a.findViewById(R.id.symptom_layout);
		assertEquals(1, symptoms.getChildCount());
		assertTrue(shows(((ImageView) symptoms.getChildAt(0)).getDrawable(), R.drawable.symptom_spotting_on));
		assertTrue(shows(cell(a, day(10)).getBackground(), R.drawable.calendar_day_on_bg));
		// Another day without a log hides it again.
		cell(a, day(11)).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.note_layout).getVisibility());
		assertEquals(View.GONE, moods.getVisibility());
		// The selection background moves off the day that was tapped before.
		assertNull(cell(a, day(10)).getBackground());
	}

	@Test
	public void openingDayStartsItsLog() {
		Activity a = open();
		// The second tap on the already selected day opens its log.
		cell(a, day(9)).performClick();
		cell(a, day(9)).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Integer.toString(year), i.getStringExtra("YEAR"));
		// Month is passed 1-based and as a string, like the other extras.
		assertEquals(Integer.toString(month), i.getStringExtra("MONTH"));
		assertEquals("9", i.getStringExtra("DAY"));
	}

	/** On a 360x640 dp screen the legend's last row, Spotting, can be scrolled into view. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void legendButtonOpensLegend() {
		Activity a = open();
		a.findViewById(R.id.legendGo).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LegendView.class.getName(), i.getComponent().getClassName());
		LegendView legend = Robolectric.buildActivity(LegendView.class, i).setup().get();
		// bar is the legend screen's top bar, so its presence shows the layout was inflated.
		assertNotNull(legend.findViewById(R.id.bar));

		ArrayList<View> found = new ArrayList<View>();
		legend.getWindow().getDecorView().findViewsWithText(found, legend.getString(R.string.spotting),
				View.FIND_VIEWS_WITH_TEXT);
		// Spotting is the legend's last row.
		View last = found.get(0);
		// Asks the enclosing scroll parents to bring the whole row into view at once.
		last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		assertTrue(last.getGlobalVisibleRect(shown));
		// The visible part equals the row's full height, so the row is not cut off at the screen
		// edge.
		assertEquals(last.getHeight(), shown.height());
		assertTrue(shown.height() > 0);
	}

	private static String date(Calendar c) {
		// Same unpadded form as day(), for dates outside the current month.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** A cycle from the month before carries on, and a period with no end runs up to today. */
	@Test
	public void cycleFromMonthBeforeAndRunningPeriod() {
		Calendar c = Calendar.getInstance();
		// Day 0 rolls back to the last day of the month before, since Calendar is lenient by
		// default.
		c.set(Calendar.DAY_OF_MONTH, 0);
		String last = date(c);
		start(last, "28", "4", "14");
		starts("/" + last + ":28", "/" + day(3));
		Activity a = open();
		// The cycle started last month, and its recorded end on day 3 keeps day 3 in the period
		// and ends it before day 4.
		assertTrue(shows(dayBg(a, day(3)), R.drawable.calendar_period_m));
		assertTrue(shows(dayBg(a, day(4)), R.drawable.calendar_date_bg));

		c = Calendar.getInstance();
		String today = date(c);
		// A start 10 days before today makes today day 11 of the cycle.
		c.add(Calendar.DAY_OF_MONTH, -10);
		String s = date(c);
		start(s, "28", "4", "14");
		// An empty end list leaves the period open, so it is drawn up to today.
		starts("/" + s + ":28", "");
		assertTrue(shows(dayBg(open(), today), R.drawable.calendar_period_m));
		// With its end recorded, day 11 of 28 is in the fertile window.
		starts("/" + s + ":28", "/" + s);
		// The same start with its end recorded on its own first day: day 11 of 28, with ovulation
		// on day 14, is fertile.
		assertTrue(shows(dayBg(open(), today), R.drawable.calendar_fertile));
	}
}
