/*
 * Robolectric tests of the app's date, text, file and reminder helpers, each test standing alone
 * with the helpers called as the app calls them. Dates pass as unpadded "yyyy-M-d" strings and
 * alert times as "HH:mm". Expected instants come from at() and whole local days from day(), so the
 * checks hold in any time zone. The zip test writes under FileUtils.TEMP and deletes
 * FileUtils.PATH at its end.
 */
package com.elvavel.periodtracker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elvavel.periodtracker.charts.DateDay;
import com.elvavel.periodtracker.mainpage.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void chartRangesStepAcrossMonthAndYearEnds() throws Exception {
		// 2012-12-25 is a Tuesday, so the next Sunday-to-Saturday week runs from Dec 30 to Jan 5
		// and crosses the year.
		assertArrayEquals(new String[] { "2012-12-30", "2012-12-31", "2013-1-1", "2013-1-2",
				"2013-1-3", "2013-1-4", "2013-1-5" }, DateUtils.getNextWeek("2012-12-25"));
		// 2013-1-1 falls in the week starting Dec 30, so the week before starts on Dec 23.
		assertEquals("2012-12-23", DateUtils.getPreviousWeek("2013-1-1")[0]);
		DateDay december = DateUtils.getPreviousMonth("2013-1-1");
		assertEquals(31, december.countDay);
		assertEquals("2012-12-1", december.mDates[0]);
		assertEquals("2012-12-31", december.mDates[30]);
		// Stepping on from Jan 31 must land in February, not March; 2012 is a leap year, so there
		// are 29 entries ending at index 28.
		DateDay february = DateUtils.getNextMonth("2012-1-31");
		assertEquals(29, february.countDay);
		assertEquals("2012-2-29", february.mDates[28]);

		// this week starts on a Sunday and holds today, as does this month
		String[] week = DateUtils.getThisWeek();
		Calendar sunday = Calendar.getInstance();
		sunday.setTime(DateUtils.CHART_FORMAT.parse(week[0]));
		assertEquals(Calendar.SUNDAY, sunday.get(Calendar.DAY_OF_WEEK));
		// The week is checked against getCurrentDate() and the month against
		// getChartCurrentDate(), so both getters must yield the chart's date format.
		assertTrue(Arrays.asList(week).contains(DateUtils.getCurrentDate()));
		DateDay month = DateUtils.getThisMonth();
		assertEquals(month.countDay, month.mDates.length);
		assertTrue(Arrays.asList(month.mDates).contains(DateUtils.getChartCurrentDate()));

		// Unparsable input gives null from getPreviousWeek, but getNextMonth still returns a
		// DateDay whose mDates is null.
		assertNull(DateUtils.getPreviousWeek(""));
		assertNull(DateUtils.getNextMonth("no date").mDates);
	}

	@Test
	public void alarmTimesLieAheadOnWholePeriodsAtTheSetTime() {
		// an alert time as the alert screen stores it
		String time = StringUtils.buildZero(7, 2) + ":" + StringUtils.buildZero(5, 2);
		assertEquals("07:05", time);
		assertEquals(at(2012, Calendar.MARCH, 1, 7, 5), DateUtils.getDate("2012-3-1", time));
		// One day before 2012-3-1 is the leap day, and two days after 2012-12-31 crosses into
		// 2013; the time of day is kept.
		assertEquals(at(2012, Calendar.FEBRUARY, 29, 7, 5), DateUtils.beforeNDays("2012-3-1", time, 1));
		assertEquals(at(2013, Calendar.JANUARY, 2, 21, 30), DateUtils.afterNDays("2012-12-31", "21:30", 2));
		// after() is true only when that day and time are still ahead of now.
		assertFalse(DateUtils.after("2012-3-1", time));
		assertTrue(DateUtils.after("2099-1-1", time));

		// a start in the past moves on by whole periods to the first time ahead
		for (int n = 0; n < 3; n++) {
			// n moves the anchor n days earlier; for n = 1 the 28-day steps count from Feb 29 at
			// 07:05.
			long next = DateUtils.getDate("2012-3-1", time, 28, n);
			assertTrue(DateUtils.after(next));
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(next);
			assertEquals(7, cal.get(Calendar.HOUR_OF_DAY));
			assertEquals(5, cal.get(Calendar.MINUTE));
			// Whole local days are compared, not millis, so a daylight-saving shift between the
			// two instants cannot break the modulo.
			assertEquals(0, (day(next) - day(at(2012, Calendar.MARCH, 1 - n, 7, 5))) % 28);
			cal.add(Calendar.DAY_OF_MONTH, -28);
			// One period earlier is not ahead, so the result is the first step past now, not a
			// later one.
			assertFalse(DateUtils.after(cal.getTimeInMillis()));
		}
		assertEquals(DateUtils.getDate("2012-3-1", time, 28, 0), DateUtils.getDate("2012-3-1", time, 28));
		// a start still ahead stays as it is
		assertEquals(DateUtils.getDate("2099-1-1", time), DateUtils.getDate("2099-1-1", time, 28));
	}

	@Test
	public void storedWeightsAndTemperaturesConvertBothWays() {
		// Converting 60 from unit 0 to unit 1 gives one decimal place (132.3), and back gives
		// 60.0; a value already in the target unit comes back as stored, without ".0".
		assertEquals("132.3", StringUtils.convertWeight("60" + StringUtils.getWeightUnit(0), 1));
		assertEquals("60.0", StringUtils.convertWeight("132.3" + StringUtils.getWeightUnit(1), 0));
		assertEquals("60", StringUtils.convertWeight("60" + StringUtils.getWeightUnit(0), 0));
		// the temperature chart's axis expects "Unit: c" and "Unit: f"
		assertEquals("c", StringUtils.getTemperatureUnit(0));
		assertEquals("f", StringUtils.getTemperatureUnit(1));
		// 36.5 * 9 / 5 + 32 = 97.7, and the reverse gives 36.5 again.
		assertEquals("97.7", StringUtils.convertTemperature("36.5c", 1));
		assertEquals("36.5", StringUtils.convertTemperature("97.7f", 0));
		assertEquals("36.5", StringUtils.convertTemperature("36.5c", 0));
		assertEquals("", StringUtils.convertWeight("", 1));
	}

	@Test
	public void mailAddressCheck() {
		// An address needs text before the @, a domain after it and no spaces.
		assertTrue(StringUtils.isEmail("ann.lee@mail.example.com"));
		assertFalse(StringUtils.isEmail("ann.lee@"));
		assertFalse(StringUtils.isEmail("ann lee@example.com"));
		assertFalse(StringUtils.isEmail("example.com"));
	}

	@Test
	public void zipOfTempUnzipsIntoPathBackIntoTemp() throws Exception {
		FileUtils.initDir(FileUtils.TEMP);
		FileWriter out = new FileWriter(FileUtils.TEMP + "/tracker.xml");
		out.write("saved");
		out.close();
		ZipUtils.ZipFolder(FileUtils.TEMP, FileUtils.PATH + "/20120301.zip");
		// emptied, but the folder stays for the next backup
		FileUtils.deleteFile(FileUtils.TEMP);
		assertTrue(new File(FileUtils.TEMP).isDirectory());
		assertFalse(new File(FileUtils.TEMP + "/tracker.xml").exists());

		// The entries come back under TEMP when the archive is extracted into PATH.
		ZipUtils.UnZipFolder(FileUtils.PATH + "/20120301.zip", FileUtils.PATH);
		Scanner in = new Scanner(new File(FileUtils.TEMP + "/tracker.xml"));
		assertEquals("saved", in.nextLine());
		in.close();
		FileUtils.deleteFile(FileUtils.PATH);
	}

	@Test
	public void reminderBroadcastPostsTheNotificationOfItsRequestCode() {
		Context context = RuntimeEnvironment.getApplication();
		String[][] expected = { { "10", "Period reminder", "0 days to the next period" },
				{ "22", "Fertility reminder", "2 days to the fertile window" },
				{ "35", "Ovulation reminder", "5 days to ovulation" } };
		// In these cases the tens digit of the code matches the reminder kind and the units digit
		// the day count in the text.
		for (String[] reminder : expected) {
			// as AlarmUtils sets it and the alarm delivers it
			int code = Integer.parseInt(reminder[0]);
			context.sendBroadcast(new Intent("android.intent.action.pt").putExtra("type", code)
					.putExtra("date", "2026-3-2 07:00"));
			// Runs the queued receiver before the notification manager is read.
			ShadowLooper.idleMainLooper();
			Notification notification = shadowOf((NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(code);
			assertEquals(reminder[1], notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(reminder[2], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// Tapping the notification opens MainActivity.
			assertEquals(MainActivity.class.getName(),
					shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}

	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so the result can equal a computed alarm
		// time exactly; month is 0-based, as the Calendar constants are.
		cal.clear();
		cal.set(year, month, day, hour, minute);
		return cal.getTimeInMillis();
	}

	// days since 1970 of the local date of t
	private static long day(long t) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(t);
		// A UTC calendar set to the local year, month and day gives midnight with no zone or DST
		// offset, so the division is exact.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
	}
}
