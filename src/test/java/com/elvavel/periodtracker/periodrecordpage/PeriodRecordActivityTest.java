/*
 * Exercises the period record screen, opened from the main screen's Period record button. Its
 * activity holds three pages, fertile, period and ovulation, as children 0 to 2 of a horizontally
 * scrolling group. Tests seed start entries "/date:length" and end entries "/date" in
 * "PTMcStartEnd", with matching database rows. They then read the period page's list rows, average
 * and open start date, and drive the add button, the start and end buttons, date pickers,
 * long-click deletion and page switching by button and drag. After each click or pick the helpers
 * idle the main looper, so posted list refreshes finish before the reads.
 */
package com.elvavel.periodtracker.periodrecordpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.mainpage.MainActivity;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PeriodRecordActivityTest {
	/**
	 * Child indices in activity.group; page i is in view when scrollX equals i times the group
	 * width.
	 */
	private static final int FERTILE = 0, PERIOD = 1, OVULATION = 2;
	/**
	 * The preferences file the activity reads its starts and ends from. Writes made before open()
	 * are seen on creation.
	 */
	private PreferencesHelper store;
	private PeriodRecordActivity activity;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		store = new PreferencesHelper(context.getSharedPreferences("PTMcStartEnd", Context.MODE_PRIVATE));
	}

	/** opens the record screen with the main screen's Period record button */
	private void open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.PeriodrecordBtn).performClick();
		// Uses the intent the button actually started, so whatever extras it carries reach the
		// record activity.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PeriodRecordActivity.class.getName(), next.getComponent().getClassName());
		activity = Robolectric.buildActivity(PeriodRecordActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
	}

	/** Three recorded periods of 4 days, the last one still open. */
	private void seed() {
		// Three starts 28 and 30 days apart, with the last one stored at 28. The two ends fall 3
		// days after the first two starts, making 4-day periods, and the third period has no end.
		store.put("allMCStartDate", "/2024-1-1:28/2024-1-29:30/2024-2-28:28");
		store.put("allMCEndDate", "/2024-1-4/2024-2-1");
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.insertTitle("2024-1-1", "yes", "", "28", "4", "14", "", "no", "", "", "", "no", "", "");
		db.insertTitle("2024-1-29", "yes", "", "30", "4", "14", "", "no", "", "", "", "no", "", "");
		db.insertTitle("2024-2-28", "yes", "", "28", "4", "14", "", "no", "", "", "", "no", "", "");
	}

	private View page(int screen) {
		return activity.group.getChildAt(screen);
	}

	private void click(int screen, int id) {
		page(screen).findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String text(int screen, int id) {
		return ((TextView) page(screen).findViewById(id)).getText().toString();
	}

	/** date, length and end shown in a row of a page's list */
	private String row(int screen, int position) {
		ListView list = (ListView) page(screen).findViewById(R.id.contentListView);
		// Builds a row straight from the adapter with no recycled view, so any position can be
		// read whether or not it is on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.recordDate)).getText() + " "
				+ ((TextView) row.findViewById(R.id.recordMcDays)).getText() + " "
				+ ((TextView) row.findViewById(R.id.nextrecordDate)).getText();
	}

	private int rows(int screen) {
		return ((ListView) page(screen).findViewById(R.id.contentListView)).getAdapter().getCount();
	}

	/** picks a date in the date picker that is showing */
	private void pick(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0.
		dialog.updateDate(year, month - 1, day);
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		ShadowLooper.idleMainLooper();
	}

	private void addWithBar(int year, int month, int day) {
		// the bar's buttons ignore clicks in the first 1.5 s
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		// bar_right is the title bar's add button, and it opens a start date picker.
		activity.findViewById(R.id.bar_right).performClick();
		pick(year, month, day);
	}

	@Test
	public void listsPastPeriodsWithTheirLengthsAndPredictions() {
		seed();
		open();
		// newest first; the open period has no length yet and is still counting
		assertEquals(3, rows(PERIOD));
		// The open period has no length yet, so its row shows "/" and "Still counting" in place of
		// the length and end.
		assertEquals("2024-2-28 / Still counting", row(PERIOD, 0));
		assertEquals("2024-1-29 30 2024-2-1", row(PERIOD, 1));
		assertEquals("2024-1-1 28 2024-1-4", row(PERIOD, 2));
		// the average leaves out the open cycle
		assertEquals("29" + activity.getString(R.string.days), text(PERIOD, R.id.averageMC));
		assertEquals("2024-2-28", text(PERIOD, R.id.start_date));

		click(PERIOD, R.id.bt_predictions);
		// The predictions view lists 11 rows, beginning with the open period.
		assertEquals(11, rows(PERIOD));
		// The open period takes the average length 29 and the usual 4 days, so it ends 3 days
		// after its start. The next predicted start comes 29 days later.
		assertEquals("2024-2-28 29 2024-3-2", row(PERIOD, 0));
		assertEquals("2024-3-28 29 2024-3-31", row(PERIOD, 1));
		click(PERIOD, R.id.bt_past);
		assertEquals(3, rows(PERIOD));
	}

	@Test
	public void pageButtonsAndDragsSwitchPages() {
		open();
		int width = activity.group.getWidth();
		// A zero width would make every scroll position equal 0, and the page checks below would
		// prove nothing.
		assertTrue(width > 0);
		assertEquals(PERIOD * width, activity.group.getScrollX());
		// On the period page, bt_period points to the page on its left and is labelled fertile.
		assertEquals(activity.getString(R.string.fertile), text(PERIOD, R.id.bt_period));
		click(PERIOD, R.id.bt_period);
		assertEquals(FERTILE * width, activity.group.getScrollX());
		click(FERTILE, R.id.bt_ovulation);
		assertEquals(PERIOD * width, activity.group.getScrollX());
		click(PERIOD, R.id.bt_ovulation);
		assertEquals(OVULATION * width, activity.group.getScrollX());
		click(OVULATION, R.id.bt_period);
		assertEquals(PERIOD * width, activity.group.getScrollX());

		// a drag to the left shows the next page
		long t = SystemClock.uptimeMillis();
		activity.group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		activity.group.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
		activity.group.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
		activity.group.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(OVULATION * width, activity.group.getScrollX());
	}

	@Test
	public void addButtonRecordsStartAndEnd() {
		open();
		DBAdapter db = new DBAdapter(activity);
		// With nothing stored, the first start takes the default length 28.
		addWithBar(2024, 3, 1);
		assertEquals("/2024-3-1:28", store.getString("allMCStartDate"));
		// Index 0 of getAddComment flags a day as a start, and index 1 (checked below) flags it as
		// an end.
		assertEquals("yes", db.getAddComment("2024-3-1")[0]);
		assertEquals("2024-3-1", text(PERIOD, R.id.start_date));
		assertEquals("2024-3-1 / Still counting", row(PERIOD, 0));

		click(PERIOD, R.id.bt_end);
		pick(2024, 3, 5);
		assertEquals("/2024-3-5", store.getString("allMCEndDate"));
		assertEquals("yes", db.getAddComment("2024-3-5")[1]);
		// From the 1st through the 5th, inclusive, the period lasts 5 days, and this is stored on
		// the start's record.
		assertEquals("5", db.getMCEndInfo("2024-3-1")[1]);
		// Once the period has ended there is no open start, so the field shows "-".
		assertEquals("-", text(PERIOD, R.id.start_date));
		assertEquals("2024-3-1 / 2024-3-5", row(PERIOD, 0));
	}

	@Test
	public void startAndEndDatesOutOfOrderOrWithoutStartAreRefused() {
		open();
		// An end with no start is refused, and nothing is written to the end list.
		click(PERIOD, R.id.bt_end);
		pick(2024, 3, 5);
		assertEquals(activity.getString(R.string.no_start), ShadowToast.getTextOfLatestToast());
		assertEquals("", store.getString("allMCEndDate"));

		click(PERIOD, R.id.bt_start);
		pick(2024, 3, 10);
		click(PERIOD, R.id.bt_end);
		// An end before the open start is refused with end_error.
		pick(2024, 3, 8);
		assertEquals(activity.getString(R.string.end_error), ShadowToast.getTextOfLatestToast());
		click(PERIOD, R.id.bt_start);
		// A start on the same day as the stored start is refused, and neither list changes.
		pick(2024, 3, 10);
		assertEquals(activity.getString(R.string.start_error), ShadowToast.getTextOfLatestToast());
		assertEquals("/2024-3-10:28", store.getString("allMCStartDate"));
		assertEquals("", store.getString("allMCEndDate"));

		// once the period has ended, a second end needs a new start
		click(PERIOD, R.id.bt_end);
		pick(2024, 3, 13);
		click(PERIOD, R.id.bt_end);
		pick(2024, 3, 14);
		assertEquals(activity.getString(R.string.no_start), ShadowToast.getTextOfLatestToast());
		assertEquals("/2024-3-13", store.getString("allMCEndDate"));
	}

	@Test
	public void deletingARecordAsksAndUpdatesListsAndDatabase() {
		seed();
		open();
		ListView list = (ListView) page(PERIOD).findViewById(R.id.contentListView);
		// Position 0 is the newest start, because the list runs newest first.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.usercomfirm),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// the latest start goes; the one before it is now open with the default length
		assertEquals("/2024-1-1:28/2024-1-29:28", store.getString("allMCStartDate"));
		DBAdapter db = new DBAdapter(activity);
		assertEquals("no", db.getAddComment("2024-2-28")[0]);
		assertEquals("28", db.getMCStartInfo("2024-1-29")[1]);
		assertEquals(2, rows(PERIOD));
		// The reopened period keeps its end, so the row shows "/" in place of a length and then
		// that end.
		assertEquals("2024-1-29 / 2024-2-1", row(PERIOD, 0));
		// Only the first cycle, 28, now counts toward the average.
		assertEquals("28" + activity.getString(R.string.days), text(PERIOD, R.id.averageMC));
	}

	@Test
	public void deletingAStartTakesOnlyItsOwnEnd() {
		// The first start's end falls 4 days later, before the second start, which is 10 days
		// after the first.
		store.put("allMCStartDate", "/2024-2-26:10/2024-3-7:28");
		store.put("allMCEndDate", "/2024-3-1/2024-3-10");
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.insertTitle("2024-2-26", "yes", "", "10", "5", "14", "", "no", "", "", "", "no", "", "");
		db.insertTitle("2024-3-7", "yes", "", "28", "4", "14", "", "no", "", "", "", "no", "", "");
		open();
		ListView list = (ListView) page(PERIOD).findViewById(R.id.contentListView);
		// Position 1 is the older start. Only the end inside its cycle is removed, and the later
		// start's end stays.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("/2024-3-10", store.getString("allMCEndDate"));
	}

	@Test
	public void aDoubledSeparatorInTheStoredStartsLosesNoPeriod() {
		seed();
		// A doubled "/" leaves an empty entry in the stored start list.
		store.put("allMCStartDate", "/2024-1-1:28//2024-1-29:30/2024-2-28:28");
		activity = Robolectric.buildActivity(PeriodRecordActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(3, rows(PERIOD));
		// The list is rewritten without the empty entry. The open cycle takes the average of the
		// two closed ones, (28 + 30) / 2 = 29.
		assertEquals("/2024-1-1:28/2024-1-29:30/2024-2-28:29", store.getString("allMCStartDate"));
	}
}
