package com.elvavel.periodtracker.utils;

import com.elvavel.periodtracker.charts.DateDay;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the database keeps them ("yyyy-M-d", no zero padding) and the alarm times that
 * AlarmUtils sets, all in milliseconds.
 */
public class DateUtils {

	/**
	 * The database's date form; the chart dates must match the stored ones exactly.
	 */
	public static final SimpleDateFormat CHART_FORMAT = new SimpleDateFormat("yyyy-M-d");

	/**
	 * Date and time, for logs.
	 */
	public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// date plus an alert time such as "7:00" or "07:30"
	private static final String DATE_TIME = "yyyy-M-d H:mm";

	/**
	 * Today in the database's form, e.g. "2012-3-5".
	 */
	public static String getCurrentDate() {
		// A new format on each call.
		return new SimpleDateFormat("yyyy-M-d").format(new Date());
	}

	public static String getChartCurrentDate() {
		return CHART_FORMAT.format(new Date());
	}

	/**
	 * Today as a long date in the chosen language (-1: the device's), for the backup mail.
	 */
	public static String formatDate(int language) {
		// -1, or any value outside 0 to 9, falls through to the device's locale.
		return DateFormat.getDateInstance(DateFormat.LONG, getLocale(language)).format(new Date());
	}

	// same order as the languages array
	private static Locale getLocale(int language) {
		switch (language) {
		case 0:
			return Locale.ENGLISH;
		case 1:
			return Locale.SIMPLIFIED_CHINESE;
		case 2:
			return Locale.TAIWAN;
		case 3:
			return Locale.KOREA;
		case 4:
			return Locale.JAPAN;
		case 5:
			return new Locale("th", "TH");
		case 6:
			return Locale.FRENCH;
		case 7:
			return Locale.ITALIAN;
		case 8:
			return new Locale("es");
		case 9:
			return Locale.GERMANY;
		}
		return Locale.getDefault();
	}

	/**
	 * The seven dates of this week, Sunday first.
	 */
	public static String[] getThisWeek() {
		return getWeek(Calendar.getInstance(), 0);
	}

	/**
	 * The week before the one that holds date; null when date cannot be read.
	 */
	public static String[] getPreviousWeek(String date) {
		Calendar cal = parse(date);
		return cal == null ? null : getWeek(cal, -7);
	}

	public static String[] getNextWeek(String date) {
		Calendar cal = parse(date);
		return cal == null ? null : getWeek(cal, 7);
	}

	private static String[] getWeek(Calendar cal, int days) {
		// back to the Sunday of that week, then move by whole weeks
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK) + days);
		String[] dates = new String[7];
		for (int i = 0; i < 7; i++) {
			dates[i] = CHART_FORMAT.format(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/**
	 * Every date of this month and the number of days.
	 */
	public static DateDay getThisMonth() {
		return getMonth(Calendar.getInstance(), 0);
	}

	/**
	 * The month before the one that holds date; mDates is null when date cannot be read.
	 */
	public static DateDay getPreviousMonth(String date) {
		Calendar cal = parse(date);
		return cal == null ? new DateDay() : getMonth(cal, -1);
	}

	public static DateDay getNextMonth(String date) {
		Calendar cal = parse(date);
		return cal == null ? new DateDay() : getMonth(cal, 1);
	}

	private static DateDay getMonth(Calendar cal, int months) {
		// Day 1 is set before adding months, so from "2012-1-31" the next month starts at
		// "2012-2-1" and runs 29 days, not from a day pinned at month end.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, months);
		// 28 to 31, by month and leap year.
		int count = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] dates = new String[count];
		for (int i = 0; i < count; i++) {
			dates[i] = CHART_FORMAT.format(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return new DateDay(dates, count);
	}

	private static Calendar parse(String date) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat("yyyy-M-d").parse(date));
			return cal;
		} catch (Exception e) {
			LogUtil.w(e);
			return null;
		}
	}

	/**
	 * The moment of date ("yyyy-M-d") at time ("H:mm"); 0 when they cannot be read.
	 */
	public static long getDate(String date, String time) {
		try {
			// "H" reads one or two digits, so "7:00" and "07:30" both parse.
			return new SimpleDateFormat(DATE_TIME).parse(date + " " + time).getTime();
		} catch (ParseException e) {
			LogUtil.w(e);
			return 0;
		}
	}

	/**
	 * The first moment from date at time, stepping by period days, that still lies ahead.
	 */
	public static long getDate(String date, String time, int period) {
		return getDate(date, time, period, 0);
	}

	/**
	 * As getDate(date, time, period), but starting n days before date.
	 */
	public static long getDate(String date, String time, int period, int n) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(beforeNDays(date, time, n));
		// With period 0 or less the start is returned even when it has passed. Example: start
		// 2012-3-1 7:00, period 28, now 2012-4-10: 3-29 has passed, so 4-26 is returned.
		if (period > 0) {
			// after is strict, so a moment equal to now counts as passed and steps once more.
			while (!after(cal.getTimeInMillis())) {
				cal.add(Calendar.DAY_OF_MONTH, period);
			}
		}
		return cal.getTimeInMillis();
	}

	/**
	 * true when date at time is still ahead.
	 */
	public static boolean after(String date, String time) {
		return after(getDate(date, time));
	}

	public static boolean after(long time) {
		// the clock that Calendar and Date read, as the dates above
		return time > new Date().getTime();
	}

	/**
	 * date at time, n days earlier.
	 */
	public static long beforeNDays(String date, String time, int n) {
		// n days before is n days after with the sign turned.
		return afterNDays(date, time, -n);
	}

	/**
	 * date at time, n days later.
	 */
	public static long afterNDays(String date, String time, int n) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(getDate(date, time));
		// Adding calendar days, not 24-hour steps, keeps the H:mm time across a daylight-saving
		// change.
		cal.add(Calendar.DAY_OF_MONTH, n);
		return cal.getTimeInMillis();
	}
}
