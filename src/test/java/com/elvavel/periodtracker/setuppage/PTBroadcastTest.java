/*
 * Sends broadcasts to the reminder receiver as the system would, then inspects what AlarmManager
 * and NotificationManager hold. Each test logs a period start some days back with addStart, writes
 * reminder switches and times to the tracker preferences, and sends boot or the alarm action.
 * scheduled() indexes the resulting alarms by their PendingIntent request code. Expected trigger
 * times are built with at() from the start offset, the cycle length and the stored clock time. The
 * executor override made in setUp is undone in tearDown so it does not carry over into other test
 * classes.
 */
package com.elvavel.periodtracker.setuppage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvavel.periodtracker.sql.DBAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The reminder receiver as the system starts it: boot and the app's alarm action schedule the
 * alarms, and a fired alarm posts its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PTBroadcastTest {
	/**
	 * One day in milliseconds, 86,400,000; alarm intervals are whole multiples of it.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private Application app;
	private SharedPreferences tracker;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		// run the receiver's AsyncTask at once
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		app = RuntimeEnvironment.getApplication();
		tracker = app.getSharedPreferences("tracker", Context.MODE_PRIVATE);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	@Test
	public void bootSchedulesTheSwitchedOnReminders() {
		addStart(-5, 28, 14);
		// The hour is accepted with or without a leading zero, as "7:00" and "08:30" show.
		tracker.edit().putBoolean("period_alert", true).putString("period_alert_0", "7:00")
				.putString("period_alert_1", "08:30").putBoolean("ovulation_alert", true)
				.putString("ovulation_alert_0", "9:00").putBoolean("fertility_alert", false)
				.putString("fertility_alert_0", "10:00").commit();

		send(Intent.ACTION_BOOT_COMPLETED);

		// The start was five days ago, so with a 28-day cycle the next start is 23 days ahead and
		// ovulation day 14 is 9 days ahead.
		Map<Integer, ScheduledAlarm> byCode = scheduled();
		// Fertility is off, so only the two period alarms and the ovulation alarm exist.
		assertEquals(3, byCode.size());
		// on the day: the start is past, so the next one, 28 days on
		assertAlarm(byCode.get(10), at(-5 + 28, 7, 0), 28);
		// one day before the next start
		assertAlarm(byCode.get(11), at(-5 + 28 - 1, 8, 30), 28);
		// ovulation day of this cycle, still ahead
		assertAlarm(byCode.get(30), at(-5 + 14, 9, 0), 28);
		// The receiver records the day it scheduled, in the log's yyyy-M-d form.
		assertEquals(date(0), tracker.getString("alarm_date", null));
		// the reminder goes to this app alone, and no one else can fill in its intent
		assertEquals(app.getPackageName(), shadowOf(byCode.get(10).operation).getSavedIntent().getPackage());
		assertTrue(shadowOf(byCode.get(10).operation).isImmutable());
	}

	@Test
	public void alarmActionDropsAReminderSwitchedOff() {
		addStart(-5, 28, 14);
		tracker.edit().putBoolean("period_alert", true).putString("period_alert_0", "7:00")
				.putString("period_alert_1", "7:00").commit();
		send(Intent.ACTION_BOOT_COMPLETED);
		// Request codes 10 and 11, one for each period time key.
		assertEquals(2, scheduled().size());

		// the alert-time screen turns "one day before" off
		tracker.edit().remove("period_alert_1").commit();
		// Resending the alarm action rebuilds the schedule from the current preferences, so the
		// alarm whose time key is gone is cancelled.
		send("android.intent.action.alarm");
		Map<Integer, ScheduledAlarm> byCode = scheduled();
		assertEquals(1, byCode.size());
		assertNotNull(byCode.get(10));

		// switching period reminders off clears them all
		tracker.edit().putBoolean("period_alert", false).putBoolean("ovulation_alert", true)
				.putString("ovulation_alert_0", "9:00").commit();
		send("android.intent.action.alarm");
		byCode = scheduled();
		assertEquals(1, byCode.size());
		assertNotNull(byCode.get(30));
	}

	@Test
	public void longCycleReminderAfterThisCyclesOvulationGoesToTheNextOne() {
		// 40-day cycle: ovulation 26 days after the start, already past 30 days in
		addStart(-30, 40, 14);
		tracker.edit().putBoolean("ovulation_alert", true).putString("ovulation_alert_0", "9:00")
				.putBoolean("fertility_alert", true).putString("fertility_alert_0", "9:00").commit();

		send(Intent.ACTION_BOOT_COMPLETED);

		Map<Integer, ScheduledAlarm> byCode = scheduled();
		// The next start is 30 days back plus 40, so 10 days ahead, at the reminder's 9:00.
		long nextStart = at(-30 + 40, 9, 0);
		assertAlarm(byCode.get(30), nextStart + 26 * DAY, 40);
		// Fertility fires 21 days after the next start, five days before that cycle's ovulation
		// day.
		assertAlarm(byCode.get(20), nextStart + 21 * DAY, 40);
	}

	@Test
	public void firedReminderPostsItsNotification() throws Exception {
		addStart(-5, 28, 14);
		// period_alert_2 gives request code 12, which the notification also uses as its id.
		tracker.edit().putBoolean("period_alert", true).putString("period_alert_2", "7:00").commit();
		send(Intent.ACTION_BOOT_COMPLETED);

		// Firing the saved PendingIntent delivers it to the receiver as the alarm would.
		scheduled().get(12).operation.send();
		ShadowLooper.idleMainLooper();

		NotificationManager nm = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(12);
		assertNotNull(n);
		assertEquals("Period reminder", shadowOf(n).getContentTitle().toString());
		assertEquals("2 days to the next period", shadowOf(n).getContentText().toString());

		// a pt broadcast without a type posts nothing
		send("android.intent.action.pt");
		// Only the notification from the fired alarm remains.
		assertEquals(1, shadowOf(nm).size());
	}

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling lets the receiver's posted work finish before the test reads alarms.
		ShadowLooper.idleMainLooper();
	}

	// a period start days from today, as the daily log stores it
	private void addStart(int days, int period, int ovulation) {
		new DBAdapter(app).insertTitle(date(days), "yes", "no", String.valueOf(period), "5",
				String.valueOf(ovulation), "yes", "", "", "", "", "", "", "");
	}

	private static String date(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		// Unpadded yyyy-M-d, the form the log's day keys use, such as "2026-3-2".
		return new SimpleDateFormat("yyyy-M-d").format(cal.getTime());
	}

	private static long at(int days, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so the expected time equals the trigger time
		// exactly.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private Map<Integer, ScheduledAlarm> scheduled() {
		Map<Integer, ScheduledAlarm> byCode = new HashMap<Integer, ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Keyed by request code, so two alarms sharing a code would collapse into one entry;
			// sizes count distinct codes.
			byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm);
		}
		return byCode;
	}

	private static void assertAlarm(ScheduledAlarm alarm, long time, int period) {
		assertNotNull(alarm);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Compared as Dates so a failure prints readable times rather than raw milliseconds.
		assertEquals(new Date(time), new Date(alarm.triggerAtTime));
		assertEquals(period * DAY, alarm.interval);
	}
}
