/*
 * Walks from the main screen's Setup button into the settings list, then into the appearance and
 * default-value screens, by taking each intent an activity started and building the activity it
 * names. One MainActivity controller, mMain, is built on first use in each test and reused, so
 * pausing and resuming it shows whether the main screen picked up a change. Tests check what the
 * screens write to the "tracker", "PTAppearance" and "PTMcStartEnd" preferences, and what that
 * changes elsewhere: bar backgrounds, the daily log's symptom and mood lists, unit labels, the
 * calendar's first weekday, stored period records, and the main screen's countdown and calendar
 * marks.
 */
package com.elvavel.periodtracker.setuppage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.calendarpage.CalendarActivity;
import com.elvavel.periodtracker.commentpage.BmtActivity;
import com.elvavel.periodtracker.commentpage.WeightActivity;
import com.elvavel.periodtracker.mainpage.MainActivity;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.commentpage.MoodData;
import com.elvavel.periodtracker.commentpage.SymptomData;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Appearance and default values, from the main screen's Setup button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppearanceDefaultsTest {

	/**
	 * Takes the intent `from` started most recently and builds the activity class that intent
	 * names, so navigation runs through the real click handlers.
	 */
	private static Activity open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Activity row(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		// Clicks the list item with a null view, using the position as the id, then opens whatever
		// that item started.
		lv.performItemClick(null, position, position);
		return open(list);
	}

	private ActivityController<MainActivity> mMain;

	/** The settings list, from the main screen's Setup button. */
	private Activity setup() {
		// Built once per test and reused, so settings changed on later screens reach the same main
		// activity when it is paused and resumed.
		if (mMain == null) {
			mMain = Robolectric.buildActivity(MainActivity.class).setup();
			ShadowLooper.idleMainLooper();
		}
		// Every call clicks Setup again, so each path starts from a freshly opened settings list.
		mMain.get().findViewById(R.id.SetupBtn).performClick();
		return open(mMain.get());
	}

	private Activity appearance() {
		// In the settings list, row 1 opens appearance and row 2 opens defaults.
		return row(setup(), 1);
	}

	private Activity defaults() {
		return row(setup(), 2);
	}

	private static int barBg(Activity activity) {
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.bar);
		// The first child of the bar is read for the drawable resource its background came from,
		// which tells which theme is applied.
		return shadowOf(bar.getChildAt(0).getBackground()).getCreatedFromResId();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static boolean hasTitle(List<Map<String, String>> list, String title) {
		for (Map<String, String> map : list) {
			if (title.equals(map.get("title"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void themeChangeShowsOnTheBars() {
		Activity appearance = appearance();
		assertEquals(R.drawable.bg_title_bar, barBg(appearance));
		Activity theme = row(appearance, 0);
		((ListView) theme.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		assertEquals(0, prefs("tracker").getInt("theme_id", -1));
		assertEquals(R.drawable.bg_title_bar1, barBg(theme));
		assertEquals(View.VISIBLE, theme.findViewById(R.id.preview_layout).getVisibility());
		theme.findViewById(R.id.bt_hide).performClick();
		assertEquals(View.GONE, theme.findViewById(R.id.preview_layout).getVisibility());

		// other screens' bars and the main screen take it when they resume
		assertEquals(R.drawable.bg_title_bar1, barBg(appearance()));
		mMain.pause().resume();
		assertEquals(R.drawable.main_legend_bg4, shadowOf(mMain.get().findViewById(R.id.mainBottomLY)
				.getBackground()).getCreatedFromResId());
	}

	@Test
	public void hiddenSymptomsAndMoodsLeaveTheDailyLogLists() {
		Activity symptoms = row(appearance(), 1);
		ListView list = (ListView) symptoms.findViewById(R.id.setupSymptomListView);
		String acne = symptoms.getString(R.string.acne);
		assertTrue(hasTitle(new SymptomData(symptoms).getData(), acne));
		// Unchecking row 0 stores its title as a "/"-prefixed entry in the hidden-symptom list,
		// and SymptomData leaves it out.
		list.performItemClick(null, 0, 0);
		assertEquals("/" + acne, prefs("PTAppearance").getString("setupSymptom", null));
		assertFalse(hasTitle(new SymptomData(symptoms).getData(), acne));
		// checked again, it comes back
		list.performItemClick(null, 0, 0);
		assertTrue(hasTitle(new SymptomData(symptoms).getData(), acne));

		Activity moods = row(appearance(), 2);
		list = (ListView) moods.findViewById(R.id.setupMoodListView);
		// Takes the first mood's title from MoodData, which this test expects to match row 0 of
		// the setup list.
		String first = new MoodData(moods).getAllMood().get(0).get("title");
		list.performItemClick(null, 0, 0);
		assertEquals("/" + first, prefs("PTAppearance").getString("setupMood", null));
		MoodData data = new MoodData(moods);
		// All three mood groups are searched, because the hidden mood must be absent from each of
		// them.
		assertFalse(hasTitle(data.getDataPositive(), first) || hasTitle(data.getDataNeutral(), first)
				|| hasTitle(data.getDataNegative(), first));
		// the screen opens again with the stored choice
		list = (ListView) row(appearance(), 2).findViewById(R.id.setupMoodListView);
		// Reopened, the screen reads the stored choice and shows row 0 unchecked.
		assertEquals(Boolean.FALSE, ((Map<?, ?>) list.getAdapter().getItem(0)).get("checked"));
	}

	/** Hiding one mood leaves every other shown, though mood names are matched as text. */
	@Test
	public void hidingAMoodHidesNoOther() {
		Activity moods = row(appearance(), 2);
		ListView list = (ListView) moods.findViewById(R.id.setupMoodListView);
		String fatigued = moods.getString(R.string.fatigued);
		// A second mood whose name is close to the hidden one. It must stay visible, which shows
		// that matching is not by substring.
		String fatigue = moods.getString(R.string.fatigueBtn);
		int row = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if (fatigued.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
				row = i;
			}
		}
		list.performItemClick(null, row, row);
		MoodData data = new MoodData(moods);
		assertFalse(hasTitle(data.getDataNegative(), fatigued));
		assertTrue(hasTitle(data.getDataNegative(), fatigue));
		list = (ListView) row(appearance(), 2).findViewById(R.id.setupMoodListView);
		for (int i = 0; i < list.getCount(); i++) {
			Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(i);
			// Each row's title is the assertion message. Every row except the hidden mood must
			// still be checked.
			assertEquals(String.valueOf(item.get("title")), !fatigued.equals(item.get("title")),
					item.get("checked"));
		}
	}

	@Test
	public void unitsAndFirstDayOfWeekAreStored() {
		Activity appearance = appearance();
		ListView list = (ListView) appearance.findViewById(R.id.lv_list);
		// Rows 3, 4 and 5 open choice dialogs for temperature unit, weight unit and first weekday,
		// and item 1 picks the second option in each.
		list.performItemClick(null, 3, 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		list.performItemClick(null, 4, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		list.performItemClick(null, 5, 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		SharedPreferences tracker = prefs("tracker");
		assertEquals(1, tracker.getInt("temperature_unit", -1));
		assertEquals(1, tracker.getInt("weight_unit", -1));
		assertEquals(1, tracker.getInt("first_day", -1));
		assertEquals("Monday", ((Map<?, ?>) list.getAdapter().getItem(5)).get("info"));

		// the temperature and weight screens and the calendar use them
		assertEquals("Fahrenheit (°F)", text(Robolectric.buildActivity(BmtActivity.class).setup().get(),
				R.id.tv_unit));
		assertEquals("Pounds (lb)", text(Robolectric.buildActivity(WeightActivity.class).setup().get(),
				R.id.tv_unit));
		assertEquals("Monday", text(Robolectric.buildActivity(CalendarActivity.class).setup().get(),
				R.id.tv_one));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Empty, zero and non-numeric entries each get the alertMS toast, clear the field and keep the
	 * screen open. A valid entry then saves and finishes the screen.
	 */
	private static void refusesThenSaves(Activity screen, int field, int done, String good) {
		EditText et = (EditText) screen.findViewById(field);
		for (String bad : new String[] { "", "0", "abc" }) {
			et.setText(bad);
			screen.findViewById(done).performClick();
			assertEquals(screen.getString(R.string.alertMS), ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
			assertEquals("", et.getText().toString());
		}
		et.setText(good);
		screen.findViewById(done).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachDefaultValueIsSavedAndBadEntriesRefused() {
		// one recorded period start, whose record takes the new defaults
		SharedPreferences mc = prefs("PTMcStartEnd");
		// commit writes at once, so the stored start is in place before any screen reads it.
		mc.edit().putString("allMCStartDate", "/2024-1-1:28").commit();
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.insertTitle("2024-1-1", "yes", "", "28", "4", "14", "", "", "", "", "", "no", "", "");

		Activity defaults = defaults();
		Activity period = row(defaults, 0);
		assertEquals("28", ((EditText) period.findViewById(R.id.periodET)).getText().toString());
		refusesThenSaves(period, R.id.periodET, R.id.periodDoneBtn, "30");
		assertEquals("30", mc.getString("defaultPeriod", null));
		// Saving a number of days selects forecast model 1 and stores that number as avg_days.
		assertEquals(1, mc.getInt("forecast_model", -1));
		assertEquals("30", mc.getString("avg_days", null));

		refusesThenSaves(row(defaults, 1), R.id.mcdaysET, R.id.mcdaysDoneBtn, "5");
		assertEquals("5", mc.getString("defaultMcdays", null));

		refusesThenSaves(row(defaults, 2), R.id.ovulationET, R.id.ovulationDoneBtn, "12");
		assertEquals("12", mc.getString("defaultOvulation", null));

		// Saving each default also rewrites the stored start's record: index 1 holds cycle length,
		// 2 period days and 3 ovulation.
		String[] record = db.getMCStartInfo("2024-1-1");
		assertEquals("30", record[1]);
		assertEquals("5", record[2]);
		assertEquals("12", record[3]);

		// the months model averages the chosen number of latest periods
		period = row(defaults, 0);
		// Choosing the months model hides the days entry. Spinner position 5 is stored as
		// avg_months 6.
		period.findViewById(R.id.set_default_months).performClick();
		assertEquals(View.GONE, period.findViewById(R.id.set_days_layout).getVisibility());
		((Spinner) period.findViewById(R.id.periodSM)).setSelection(5);
		period.findViewById(R.id.periodDoneBtn).performClick();
		assertEquals(2, mc.getInt("forecast_model", -1));
		assertEquals(6, mc.getInt("avg_months", -1));
	}

	/** Clicks a main screen button (BaseClickListener ignores its first 1.5 s) and picks a date. */
	private void pick(int button, Calendar date) {
		// Moves the clock past the 1.5 s guard so the click is handled.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		mMain.get().findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is already zero-based, so no adjustment is needed here.
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static Calendar daysFromNow(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal;
	}

	/**
	 * Produces the unpadded year-month-day form, which is also the tag of each calendar cell.
	 */
	private static String date(Calendar cal) {
		return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.DAY_OF_MONTH);
	}

	/** The calendar's mark for a day, opened from the main screen and stepped to its month. */
	private int calendarMark(Calendar day) {
		mMain.get().findViewById(R.id.CalendarBtn).performClick();
		Activity calendar = open(mMain.get());
		Calendar now = Calendar.getInstance();
		// Months from now to the target, for example a target in January seen from December: 1 ×
		// 12 + 0 − 11 = 1 step forward. The loop only steps forward, and a target in the current
		// month takes no steps.
		int months = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12
				+ day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		for (int i = 0; i < months; i++) {
			calendar.findViewById(R.id.afterBtn).performClick();
		}
		ViewGroup cell = (ViewGroup) calendar.findViewById(R.id.calendarLayout)
				.findViewWithTag(date(day));
		return shadowOf(cell.getChildAt(0).getBackground()).getCreatedFromResId();
	}

	@Test
	public void defaultPeriodPredictsTheCycleAfterTheOnlyPeriod() {
		// The default period of 30 is saved before any start exists, so the first start takes it.
		Activity period = row(defaults(), 0);
		((EditText) period.findViewById(R.id.periodET)).setText("30");
		period.findViewById(R.id.periodDoneBtn).performClick();

		Calendar start = daysFromNow(-10);
		pick(R.id.MCStartBtn, start);
		pick(R.id.MCEndBtn, daysFromNow(-6));
		mMain.pause().resume();
		// The 30-day default minus 10 days since the start gives 20.
		assertEquals("20 days until the next period",
				((TextView) mMain.get().findViewById(R.id.MCStartDaysTV)).getText().toString());
		assertEquals("/" + date(start) + ":30", prefs("PTMcStartEnd").getString("allMCStartDate", null));
		// Day 18 is where a 28-day cycle would have put the next start (28 − 10), so a missing
		// mark there rules out the built-in length. The mark falls on day 20.
		assertFalse(R.drawable.calendar_period_f == calendarMark(daysFromNow(18)));
		assertEquals(R.drawable.calendar_period_f, calendarMark(daysFromNow(20)));
	}
}
