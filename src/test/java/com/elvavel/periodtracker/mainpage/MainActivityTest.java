/*
 * Drives the main screen through Robolectric as the launcher starts it, after seeding cycle data
 * in the "PTMcStartEnd" preferences and the DBAdapter database, and password or backup settings in
 * "tracker". Dates are built relative to today in the unpadded year-month-day form the stored
 * start list uses, so the expected day counts hold on any run. Clicks advance the fake clock past
 * the click guard, and date pickers are confirmed through their positive button, so each step runs
 * the activity's own listeners. Tests cover the cycle display, recording starts and an end, the
 * password and security-question dialogs, and the automatic backup at start.
 */
package com.elvavel.periodtracker.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.FileUtils;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.io.File;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.time.Duration;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The application context the activity also uses, so preferences and database rows written
	 * here are the ones it reads on launch.
	 */
	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * The pattern has no zero padding, so it matches stored dates only in the form "yyyy-M-d". n =
	 * 0 gives today.
	 */
	static String daysAgo(int n) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -n);
		return new SimpleDateFormat("yyyy-M-d").format(cal.getTime());
	}

	private PreferencesHelper prefs(String name) {
		return new PreferencesHelper(mContext.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/** Starts the activity the package manager names as the launcher's. */
	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(MainActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks a view behind BaseClickListener, which ignores clicks in its first 1.5 s. */
	private static void click(MainActivity activity, int id) {
		// Each call moves the clock 2 s forward, past the 1.5 s guard, so consecutive clicks in
		// one test are each handled.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		activity.findViewById(id).performClick();
	}

	private static void pickDate(String date) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		// DatePickerDialog months count from 0, so the parsed month is lowered by one.
		dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Replaces any stored start list with this single start at cycle length 28 and adds its
	 * database row. MainActivityTest later reads index 1 of getMCStartInfo as the cycle length,
	 * and index 2 as the period days.
	 */
	private void recordStart(String date) {
		prefs("PTMcStartEnd").put("allMCStartDate", "/" + date + ":28");
		new DBAdapter(mContext).insertTitle(date, "yes", "", "28", "4", "14", "", "", "", "", "", "no", "", "");
	}

	@Test
	public void opensOnTheCycleState() {
		MainActivity activity = launch();
		assertTrue(shown(activity, R.id.MCStartBtn));
		// With no start recorded, only the start button shows and the countdown text stays hidden.
		assertFalse(shown(activity, R.id.MCStartDaysTV));
		activity.finish();

		// a start ten days ago whose period ended six days ago: days left and the next start
		recordStart(daysAgo(10));
		// An end after the start closes the period, so the screen counts toward the next start
		// instead of showing a period day.
		prefs("PTMcStartEnd").put("allMCEndDate", "/" + daysAgo(6));
		activity = launch();
		// Cycle length 28 minus the 10 days since the start gives 18.
		assertEquals("18 days until the next period", text(activity, R.id.MCStartDaysTV));
		// Only the label prefix is compared, because the date that follows depends on today.
		assertEquals("Next period: ", text(activity, R.id.MCStartDateTV).substring(0, 13));
		assertTrue(shown(activity, R.id.MCStartBtn));
	}

	@Test
	public void recordsStartsAndAnEnd() {
		MainActivity activity = launch();
		String d1 = daysAgo(60), d2 = daysAgo(30), d3 = daysAgo(2);
		for (String date : new String[] { d1, d2, d3 }) {
			click(activity, R.id.MCStartBtn);
			pickDate(date);
		}
		PreferencesHelper mc = prefs("PTMcStartEnd");
		// each earlier start takes the days to the next one; the last one the average of those
		assertEquals("/" + d1 + ":30/" + d2 + ":28/" + d3 + ":29", mc.getString("allMCStartDate"));
		assertEquals("29", mc.getString("averagePeriod"));
		DBAdapter db = new DBAdapter(mContext);
		assertEquals("30", db.getMCStartInfo(d1)[1]);
		// A start 2 days ago counts as day 3, because the start day itself is day 1.
		assertEquals("Period day 3", text(activity, R.id.MCStartDaysTV));
		assertTrue(shown(activity, R.id.MCEndBtn));

		String today = daysAgo(0);
		click(activity, R.id.MCEndBtn);
		pickDate(today);
		assertEquals("/" + today, mc.getString("allMCEndDate"));
		assertEquals("yes", db.getMCEndInfo(today)[0]);
		// From two days ago through today, inclusive, the period is 3 days long.
		assertEquals("3", db.getMCStartInfo(d3)[2]);
	}

	@Test
	public void passwordComesFirst() {
		recordStart(daysAgo(3));
		PreferencesHelper tracker = prefs("tracker");
		tracker.put("password", "1234");
		// Stores the security question settings that the forgot-password path checks its answer
		// against.
		tracker.put("number", 1);
		tracker.put("answer", "Smith");
		MainActivity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The cycle data stays hidden until the password is accepted.
		assertFalse(shown(activity, R.id.MCStartDaysTV));

		EditText password = (EditText) dialog.findViewById(R.id.et_password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
		password.setText("999");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		// A wrong password keeps the dialog open, so the user can try again.
		assertTrue(dialog.isShowing());

		// forgotten: the saved question and answer let her in
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The question dialog is shown through posted work, so the looper must run before it can
		// be fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(question.isShowing());
		EditText answer = (EditText) question.findViewById(R.id.et_answer);
		// A near-miss answer is refused, which shows that the comparison is exact.
		answer.setText("Smyth");
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
		answer.setText("Smith");
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(question.isShowing());
		// A start 3 days ago gives period day 4.
		assertEquals("Period day 4", text(activity, R.id.MCStartDaysTV));
	}

	@Test
	public void rightPasswordShowsTheData() {
		recordStart(daysAgo(3));
		prefs("tracker").put("password", "1234");
		MainActivity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_password)).setText("1234");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Period day 4", text(activity, R.id.MCStartDaysTV));
	}

	@Test
	public void startBacksUpAndAnOldBackupPromptsForANewOne() {
		// Marks external storage as mounted and runs AsyncTasks inline, so the backup is written
		// before the assertions run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
		// Clears the backup folder, so any "_auto.zip" found later must come from this launch.
		FileUtils.deleteFile(FileUtils.PATH);
		recordStart(daysAgo(3));
		PreferencesHelper tracker = prefs("tracker");
		tracker.put("isAutoBackupSD", true);
		// A last backup 8 days old is old enough to bring up the backup prompt.
		long old = new Date().getTime() - 8L * 24 * 60 * 60 * 1000;
		tracker.put("backupDate", old);
		launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(mContext.getString(R.string.backup_confirm),
				shadowOf((AlertDialog) dialog).getMessage().toString());
		// the start's own backup, kept as the one automatic zip
		assertTrue(Arrays.toString(new File(FileUtils.PATH).list()).contains("_auto.zip"));
		// The automatic backup stores a newer time, so the saved time moves past the old one.
		assertTrue(tracker.getLong("backupDate") > old);
	}
}
