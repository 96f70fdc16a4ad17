/*
 * Static helpers that read and rewrite period records kept as plain strings: starts as
 * "/date:period/date:period" and ends as "/date/date". Each method splits on "/" and skips element
 * 0, the empty text before the leading slash. It then scans the entries for the nearest or latest
 * date, measuring gaps with countDays, and rebuilds the string by dropping an entry with
 * removeMCDate and appending a rewritten "/date:value". There are no fields, so calls share no
 * state and need no order. Average cycle lengths read their settings from PreferencesHelper.
 */
package com.elvavel.periodtracker.datecalculate;

import android.util.Log;

import com.elvavel.periodtracker.utils.DateUtils;
import com.elvavel.periodtracker.utils.LogUtil;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Class Describle:日期计算工具类，处理以"/日期:周期"格式保存的MC信息.
 * 
 */

public class DateCalculate {

	/**
	 * Returns year, month and day of the month, with the month in Calendar's zero-based form, so
	 * January is 0; the starting values are all overwritten.
	 */
	public static int[] getCurrentDate() {

		int[] currentDate = { 2000, 1, 1 };
		Calendar cal = Calendar.getInstance();
		Date date = new Date();
		cal.setTime(date);

		currentDate[0] = cal.get(Calendar.YEAR);
		currentDate[1] = cal.get(Calendar.MONTH);
		currentDate[2] = cal.get(Calendar.DAY_OF_MONTH);

		LogUtil.v("currentdate " + currentDate);

		return currentDate;

	}

	/**
	 * Works on the first day of the given zero-based month and returns its 1-to-7 position in a
	 * week that begins on firstDayOfWeek.
	 */
	public static int getWeekOfDate(int firstDayOfWeek, int year, int month,
			int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date date = null;
		try {
			// month + 1 turns the zero-based month into the 1-based month the pattern reads;
			// lenient parsing accepts unpadded digits.
			date = sdf.parse(year + "-" + (month + 1) + "-" + 1);
		} catch (ParseException e) {
			LogUtil.w(e);
		}

		int[] num = getWeekDaysCode(firstDayOfWeek);
		int[] weekOfDays = num;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so slot 0 of the table is never read.
		return weekOfDays[w];
	}

	/**
	 * Builds a lookup from DAY_OF_WEEK to the position in a week starting on day i, with 0 for
	 * Sunday, 1 for Monday and so on up to 6. For example, with i = 1 a Wednesday (DAY_OF_WEEK 4)
	 * maps to 3, and Sunday maps to 7. Any i outside 0..6 keeps the Sunday-first table.
	 */
	private static int[] getWeekDaysCode(int i) {
		int[] weekDaysCode = { 7, 1, 2, 3, 4, 5, 6, 7 };
		switch (i) {
		case 0: {
			weekDaysCode = new int[] { 7, 1, 2, 3, 4, 5, 6, 7 };
		}
			break;
		case 1: {
			weekDaysCode = new int[] { 7, 7, 1, 2, 3, 4, 5, 6 };
		}
			break;
		case 2: {
			weekDaysCode = new int[] { 7, 6, 7, 1, 2, 3, 4, 5 };
		}
			break;
		case 3: {
			weekDaysCode = new int[] { 7, 5, 6, 7, 1, 2, 3, 4 };
		}
			break;
		case 4: {
			weekDaysCode = new int[] { 7, 4, 5, 6, 7, 1, 2, 3 };
		}
			break;
		case 5: {
			weekDaysCode = new int[] { 7, 3, 4, 5, 6, 7, 1, 2 };
		}
			break;
		case 6: {
			weekDaysCode = new int[] { 7, 2, 3, 4, 5, 6, 7, 1 };
		}
			break;
		}
		return weekDaysCode;
	}

	/**
	 * Returns the number of days in a zero-based month, via the calendar's actual maximum, so
	 * February gives 29 in a leap year and 28 otherwise.
	 */
	public static int getDayForMonth(int year, int month) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date date = null;
		try {
			date = sdf.parse(year + "-" + (month + 1) + "-" + 1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		return day;
	}

	/**
	 * 
	 * Method Describle:计算两个日期相差的天数
	 * 
	 * @return 如果日期格式错误返回0
	 */
	public static int countDays(String endDate, String startDate) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Stays 0 when either string fails to parse, so a bad date cannot be told apart from the
		// same day.
		int days = 0;
		try {
			long from = sdf.parse(endDate).getTime();
			long to = sdf.parse(startDate).getTime();
			// The first argument is subtracted from the second, so the result counts days from
			// endDate forward to startDate.
			long valueDays = to - from;
			// Every earlier second date gives -1, whatever the gap, so a negative result only
			// means "before" and never a distance. Callers test the sign; they never use the size
			// of a negative result.
			if (valueDays < 0) {
				days = -1;
			} else
				// rounded, as a span over a daylight-saving change is an hour short or long
				days = (int) Math.round(valueDays / (1000.0 * 60 * 60 * 24));

		} catch (ParseException e) {
			LogUtil.i("日期格式必须为：yyyy-MM-dd；如：2010-4-4.");
		}
		return days;

	}

	public static int countDays(String startDate) {

		// Days from startDate forward to the date string that DateUtils.getCurrentDate returns,
		// with the same -1 and 0 rules.
		return countDays(startDate, DateUtils.getCurrentDate());
	}

	/**
	 * @param _date
	 *            开始日期
	 * @param _days
	 *            增加天数
	 * @return 返回新日期
	 */
	public static String getNewDate(String _date, long _days, int dateFormatType) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		long millis = 0l;
		try {
			// On a parse failure millis stays 0, so the day count is added to the epoch instead of
			// the given date.
			millis = sdf.parse(_date.trim()).getTime();
		} catch (ParseException e) {
		}

		// Adds whole calendar days, and _days may be negative, so that a daylight-saving change
		// does not move the local date.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.add(Calendar.DAY_OF_MONTH, (int) _days);
		millis = cal.getTimeInMillis();
		// Type 0 gives English text such as "Mar 5,YYYY". Any other type keeps the "yyyy-M-d"
		// input pattern, so the output has unpadded month and day.
		if (dateFormatType == 0) {
			sdf = new SimpleDateFormat("MMM d,yyyy", Locale.ENGLISH);
		}
		return sdf.format(millis);
	}

	/**
	 * 根据dateFormatType值获取当地日期的格式
	 * 
	 * @param dateFormatType
	 * @return
	 */
	public static String getCurrentDate(int dateFormatType) {
		// Time first, then date. Type 0 uses English month names; other values give "yyyy-M-d
		// HH:mm:ss".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		if (dateFormatType == 0) {
			sdf = new SimpleDateFormat("HH:mm:ss MMM d,yyyy", Locale.ENGLISH);
		}

		return sdf.format(new Date());
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @param language
	 * @param dateFormat
	 * @return
	 */
	public static String formDate(String date, String language, int dateFormat) {
		if (dateFormat == -1) {
			// language is compared with country codes (CN, TW, KR, JP, TH). These choose format 1,
			// and everything else chooses format 0.
			if (language.equals(Locale.SIMPLIFIED_CHINESE.getCountry())
					|| language.equals(Locale.TAIWAN.getCountry())
					|| language.equals(Locale.KOREA.getCountry())
					|| language.equals(Locale.JAPAN.getCountry())
					|| language.equals(new Locale("th", "TH").getCountry())) {
				dateFormat = 1;
			} else {

				dateFormat = 0;
			}
		}
		SimpleDateFormat simple = null;
		Log.d("", "++++++++++++++" + date.replace("-", "/") + "/01|");
		// Formats 1 to 5 return the "year-month" text unchanged. Every other value, including 0,
		// becomes an English "MMM yyyy" label.
		switch (dateFormat) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			break;
		default: {
			simple = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);

			// Dashes become slashes and "/01" is added, so a "year-3" input is read by Date's
			// string constructor as the first of that month and comes out as "Mar" and the year.
			date = simple.format(new Date(date.replace("-", "/") + "/01"));
		}
			break;
		}
		return date;
	}

	/**
	 * Returns the cycle length as a whole-number string, picked by the "forecast_model" setting.
	 * Model 1 returns the stored "avg_days". Model 2 averages only the most recent "avg_months"
	 * periods, and only when there are more entries than that. Any other case averages every
	 * entry.
	 */
	public static String getAverage(PreferencesHelper mPrefsHelper,
			String mcinfo) {
		String resultnumber;
		// An empty record has no entries to average, so the stored default cycle length (28 when
		// unset) is returned.
		if ("".equals(mcinfo)) {

			resultnumber = mPrefsHelper.getString("defaultPeriod", "28");
		} else {
			Pattern pattern = Pattern.compile("/");
			Pattern pattern2 = Pattern.compile(":");
			String[] strArray = pattern.split(mcinfo);
			int avgmouth = mPrefsHelper.getInt("avg_months", 3);
			if (mPrefsHelper.getInt("forecast_model", 0) == 1) {
				resultnumber = mPrefsHelper.getString("avg_days", "28");

			} else if (mPrefsHelper.getInt("forecast_model", 0) == 2
					&& avgmouth < strArray.length - 1) {

				if (strArray.length > 1) {
					// preriod数组
					SortDate[] perioddate = new SortDate[strArray.length - 1];
					// 将日期和preriod装进数据
					for (int j = 1; j < strArray.length; j++) {
						String[] strArrayA = pattern2.split(strArray[j]);
						perioddate[j - 1] = new SortDate();
						perioddate[j - 1].date = strArrayA[0];
						perioddate[j - 1].peroid = strArrayA[1];
					}

					// The comparator returns o1 minus o2 in days, or -1 when o1 is earlier, so the
					// entries end up sorted from oldest to newest. This lets the loop below walk
					// back from the end to the most recent periods.
					Arrays.sort(perioddate, 0, strArray.length - 1,
							new Comparator<SortDate>() {

								public int compare(SortDate o1, SortDate o2) {
									return DateCalculate.countDays(o2.date,
											o1.date);
								}

							});

					double preriodtotal = 0.0;
					// 取最近avgmouth个周期求和
					for (int k = perioddate.length - 1; k > perioddate.length
							- avgmouth - 1; k--) {
						preriodtotal += Integer
								.parseInt(perioddate[k].peroid);
					}
					// For example, with avg_months 3 and sorted periods 30, 28, 29, 31, the loop
					// adds 28 + 29 + 31 = 88, and 88 / 3 = 29.33 rounds to "29".
					double averages = preriodtotal / avgmouth;
					LogUtil.i(String.valueOf(averages));

					// Rounds half up to a whole day, so an average of 28.5 becomes "29" and 28.4
					// becomes "28".
					BigDecimal bg = new BigDecimal(averages);
					resultnumber = bg.setScale(0, BigDecimal.ROUND_HALF_UP)
							.toString();
				} else {
					resultnumber = "28";
				}
			} else {
				// Sums the period field of every entry and divides by the entry count, which is
				// the split length minus the empty leading element.
				double total = 0.0;
				for (int i = 0; i < strArray.length; i++) {// 求以前的平均天数
					if (i != 0) {
						String[] strArrayA = pattern2.split(strArray[i]);
						total += Integer.parseInt(strArrayA[1]);
					}
				}
				double average = total / (strArray.length - 1);
				LogUtil.i(String.valueOf(average));
				BigDecimal bg = new BigDecimal(average);
				resultnumber = bg.setScale(0, BigDecimal.ROUND_HALF_UP)
						.toString();

			}

		}
		return resultnumber;

	}

	/**
	 * Gives the same all-entries average as the last branch of the overload above, but with no
	 * settings: an empty record gives "28".
	 */
	public static String getAverage(String mcinfo) {
		String resultnumber;
		if ("".equals(mcinfo)) {

			resultnumber = "28";
		} else {
			Pattern pattern = Pattern.compile("/");
			Pattern pattern2 = Pattern.compile(":");
			String[] strArray = pattern.split(mcinfo);
			double total = 0.0;
			for (int i = 0; i < strArray.length; i++) {// 求以前的平均天数
				if (i != 0) {
					String[] strArrayA = pattern2.split(strArray[i]);
					total += Integer.parseInt(strArrayA[1]);
				}
			}
			double average = total / (strArray.length - 1);
			LogUtil.i(String.valueOf(average));

			BigDecimal bg = new BigDecimal(average);
			resultnumber = bg.setScale(0, BigDecimal.ROUND_HALF_UP).toString();

		}
		return resultnumber;

	}

	/**
	 * 数组里移除一个起始日
	 * 
	 * @param mcinfo
	 * @param mcstart
	 * @return
	 */

	public static String removeMCDate(String mcinfo, String mcstart) {
		Pattern pattern1 = Pattern.compile("/");
		// Element 0 is the empty text before the leading "/", which is why the loop starts at 1.
		String[] strArray = pattern1.split(mcinfo);
		String alllastDate = "";
		for (int i = 1; i < strArray.length; i++) {
			// An entry matches when it starts with "date:", so an empty mcstart drops only the
			// entries without a date. Every match is dropped, not only the first. The result
			// keeps the leading "/" format, and it is "" when nothing remains.
			if (!strArray[i].startsWith(mcstart + ":")) {
				alllastDate = alllastDate + "/" + strArray[i];
			}
		}
		return alllastDate;
	}

	/**
	 * Cuts one piece of the "/"-separated string out of mcinfo; an empty piece stands for a
	 * doubled "/", which loses one.
	 */
	public static String removeEntry(String mcinfo, String piece) {
		// String.replace removes every occurrence, so each repeat of the piece is cut, not just
		// the first.
		return piece.length() == 0 ? mcinfo.replace("//", "/") : mcinfo.replace("/" + piece, "");
	}

	/**
	 * Takes the end date out of the "/date/date" list as a whole entry, so removing the 1st leaves
	 * the 10th alone.
	 */
	public static String removeMCEndDate(String mcendinfo, String date) {
		// Adding "/" to the end lets the last entry match "/date/" like the others, and the
		// substring then drops that added slash; an empty list comes back as "".
		String ends = (mcendinfo + "/").replace("/" + date + "/", "/");
		return ends.substring(0, ends.length() - 1);
	}

	/**
	 * Works like removeMCDate but drops an entry whose date matches any of the three starts.
	 */
	public static String removeMoreMCDate(String mcinfo, String mcstart1,
			String mcstart2, String mcstart3) {
		Pattern pattern1 = Pattern.compile("/");
		String[] strArray = pattern1.split(mcinfo);
		String alllastDate = "";
		for (int i = 1; i < strArray.length; i++) {
			if ((!strArray[i].startsWith(mcstart1 + ":"))
					&& (!strArray[i].startsWith(mcstart2 + ":"))
					&& (!strArray[i].startsWith(mcstart3 + ":"))) {
				alllastDate = alllastDate + "/" + strArray[i];
			}
		}
		return alllastDate;
	}

	/**
	 * @param mcinfo
	 * @param today
	 * @return 返回三个值，第一个是最近一次日期，第二个是当天日期和最近日期，最后是周期。最近的日期数组,当天日期和最近的日期,最后是今天对应的periodday，负数。
	 */
	public static String[] updateLastMCstartDate(String mcinfo, String today) {
		// Finds the start nearest to today that is on or before it, and the days from it to today.
		// That entry is then rewritten with the elapsed count as its period.
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		String alllastDate = "";
		int countday = 0;
		int counFlag = 1;
		for (int i = 1; i < strArray.length; i++) {

			String[] strArraypart = pattern2.split(strArray[i]);
			// Only starts on or before today qualify; countDays is -1 for later ones.
			if (countDays(strArraypart[0], today) >= 0) {
				if (counFlag > 0) {
					alllastDate = strArraypart[0];
					countday = countDays(strArraypart[0], today);
					counFlag--;
				} else {
					// The strict "<" keeps the first of two starts at the same distance. The
					// countday check always holds here, because only non-negative counts are ever
					// stored.
					if (countDays(strArraypart[0], today) < countday) {
						if (countday >= 0) {
							alllastDate = strArraypart[0];
							countday = countDays(strArraypart[0], today);
						}

					}
				}

			}

		}
		// The chosen entry is re-appended with its period replaced by the elapsed day count. If
		// nothing qualified, alllastDate stays "", the entries are kept and a "/:0" entry is
		// appended.
		String alldate = removeMCDate(mcinfo, alllastDate) + "/" + alllastDate
				+ ":" + countday;
		// For example, with starts 40 and 12 days ago, the 12-day one is chosen and returned as
		// [that date, record ending "/date:12", "12"].
		return new String[] { alllastDate, alldate, Integer.toString(countday) };

	}

	/**
	 * @param mcinfo
	 * @param today
	 * @return 返回四个值，[0]值是最近一次日期，[1]值是当天日期和最近日期，[2]值是周期,[3]preiord
	 *         最近的日期数组,当天日期和最近的日期,最后是今天对应的periodday，负数,最新一次的时间。
	 */
	public static String[] updateLastMCstartMore(String mcinfo, String today) {
		// Same search and rewrite as updateLastMCstartDate. [3] also returns the period the chosen
		// entry held before it was overwritten.
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		String alllastDate = "";
		String allpreriod = "";
		int countday = 0;
		int counFlag = 1;
		for (int i = 1; i < strArray.length; i++) {

			String[] strArraypart = pattern2.split(strArray[i]);
			if (countDays(strArraypart[0], today) >= 0) {
				if (counFlag > 0) {
					alllastDate = strArraypart[0];
					countday = countDays(strArraypart[0], today);
					allpreriod = strArraypart[1];
					counFlag--;
				} else {
					if (countDays(strArraypart[0], today) < countday) {
						if (countday >= 0) {
							alllastDate = strArraypart[0];
							allpreriod = strArraypart[1];
							countday = countDays(strArraypart[0], today);

						}

					}
				}

			}

		}
		String alldate = removeMCDate(mcinfo, alllastDate) + "/" + alllastDate
				+ ":" + countday;
		return new String[] { alllastDate, alldate, Integer.toString(countday),
				allpreriod };

	}

	/**
	 * @param mcinfo
	 * @param today
	 * @return 同启动一样，如果两个预测，这时候只有一个昨天和未来的mc，显然加上最大一个值会大于1，取消这事件，取一个小于今天而大于0的比昨天还小的。
	 */

	public static String[] restoreLastMCstartDate(PreferencesHelper mPrefsHelper,
			String mcinfo, String today) {
		// Picks a start on or before today. Only the first qualifying entry can be today's date,
		// because later candidates must be strictly in the past and nearer. The chosen entry is
		// then rewritten with the average of what remains.
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		String alllastDate = "";
		int countday = 0;
		int counFlag = 1;
		for (int i = 1; i < strArray.length; i++) {

			String[] strArraypart = pattern2.split(strArray[i]);
			if (countDays(strArraypart[0], today) >= 0) {
				if (counFlag > 0) {
					alllastDate = strArraypart[0];
					countday = countDays(strArraypart[0], today);
					counFlag--;
				} else {
					int tempday = countDays(strArraypart[0], today);
					if (tempday < countday) {
						if (tempday > 0) {
							alllastDate = strArraypart[0];
							countday = tempday;
						}

					}
				}

			}

		}
		// Drops the chosen start and any entry dated today, so neither one counts in the average
		// computed below.
		String preMccinfo=removeMCDate(removeMCDate(mcinfo, alllastDate), today);
		String alldate = preMccinfo + "/" + alllastDate
				+ ":" + getAverage(mPrefsHelper,preMccinfo);
		// getAverage is called a second time with the same input, so [2] matches the period just
		// written into [1].
		return new String[] { alllastDate, alldate, getAverage(mPrefsHelper,preMccinfo) };

	}
    /**
     * @param mcinfo例如：启动时添加最新两个或三个的日期和周期
     * @param notincluded：当天不能包括其中
     * @param newadd：增加一个新的周期
     * @return
     */
	public static String[] restoreTwoThreeMCstartDate(String mcinfo,String notincluded, String newadd) {
		// Finds the start nearest to notincluded and strictly before it. It drops that start and
		// any entry dated notincluded, then re-appends the chosen start with newadd as its period.
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		String alllastDate = "";
		int countday = 0;
		int counFlag = 1;
		for (int i = 1; i < strArray.length; i++) {

			String[] strArraypart = pattern2.split(strArray[i]);
			// "> 0" leaves out entries on notincluded itself, as well as later ones.
			if (countDays(strArraypart[0], notincluded) > 0) {
				if (counFlag > 0) {
					alllastDate = strArraypart[0];
					countday = countDays(strArraypart[0], notincluded);
					counFlag--;
				} else {
					int tempday = countDays(strArraypart[0], notincluded);
					if (tempday < countday) {
						if (tempday > 0) {
							alllastDate = strArraypart[0];
							countday = tempday;
						}

					}
				}

			}

		}
		// When no start qualifies, alllastDate stays "" and the result ends with "/:" plus newadd.
		String preMccinfo=removeMCDate(mcinfo, notincluded);
		String preMccinfoA=removeMCDate(preMccinfo, alllastDate);
		String alldate =preMccinfoA + "/" + alllastDate
				+ ":" + newadd ;
		return new String[] { alllastDate, alldate };

	}
	/**
	 * 用于返回最近一次的start和orinumbr两个数据，最好用countdate转成字符串
	 * 
	 * @param mcinfo
	 * @param restore
	 * @param preMc
	 * @return
	 */

	public static String[] restoreLastMCstart(String mcinfo,
			String restore, String preMc) {
		// getTheLastDate moves the latest start to the end with preMc as its period. Entries
		// starting with restore are then cut from that rewritten record.
		String[] lastMCdate = getTheLastDate(mcinfo, preMc);
		String allCanlder = removeMCDate(lastMCdate[1], restore);
		return new String[] { lastMCdate[0], allCanlder };

	}

	/**
	 * @param mcinfo
	 * @param adddate
	 * @param today
	 * @return 返回数值仅两个，第一个是最近一次日期，第二个是周期
	 */
	public static String[] updateMCdays(String mcinfo, String adddate,
			String today) {
		// Returns the latest start on or before today, and today's day number within it, counting
		// the start as day 1. This is left ["", ""] when one of the added dates is at or after
		// that start.
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		String[] dateadd = pattern1.split(adddate);
		String[] resultArray = { "", "" };
		String alllastDate = "";
		int countday = 0;
		// 新增data最新日期
		String recentDate = "";
		int recentday = 0;
		int recentconFlag = 1;
		// adddate is a "/date/date" list with no periods. The loop keeps its most recent date on
		// or before today.
		for (int i = 1; i < dateadd.length; i++) {
			if (countDays(dateadd[i], today) >= 0) {
				if (recentconFlag > 0) {
					recentDate = dateadd[i];
					recentday = countDays(dateadd[i], today);
					recentconFlag--;
				} else {
					if (countDays(dateadd[i], today) < recentday) {
						recentDate = dateadd[i];
						recentday = countDays(dateadd[i], today);
					}
				}
			}
		}
		// data的最新日期
		int countFlag = 1;
		for (int i = 1; i < strArray.length; i++) {
			String[] strArraypart = pattern2.split(strArray[i]);
			if (countDays(strArraypart[0], today) >= 0) {

				if (countFlag > 0) {
					alllastDate = strArraypart[0];
					countday = countDays(strArraypart[0], today);
					countFlag--;
				} else {
					if (countDays(strArraypart[0], today) < countday) {

						if (countday >= 0) {
							alllastDate = strArraypart[0];
							countday = countDays(strArraypart[0], today);
						}
					}
				}

			}

		}
		// With no qualifying added date, a start 4 days ago gives day "5".
		if ("".equals(recentDate)) {
			resultArray[0] = alllastDate;
			resultArray[1] = Integer.toString(countday + 1);

		} else {
			// Filled only when the latest start comes strictly after the most recent added date.
			if (countDays(recentDate, alllastDate) > 0) {
				resultArray[0] = alllastDate;
				resultArray[1] = Integer.toString(countday + 1);
			}
		}

		return resultArray;
	}

	/**
	 * @param mcinfo
	 * @param restoredays
	 * @param today
	 * @return 第一个是最近一次日期，第二个是天数或"def"
	 */
	public static String[] restoreMCdays(String mcinfo, String restoredays,
			String today) {
		// Splits restoredays around today and finds the latest start on or before today with its
		// period. It returns that start and either the day number just before the nearest later
		// restore date, or "def".
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		String[] dateadd = pattern1.split(restoredays);
		String[] resultArray = { "", "" };

		// 今天前后最近的两个日期，前一个后一个
		String needresetbefordate = "";
		int befordate = 0;
		int beforeFlag = 1;
		String needresetafterdate = "";
		int afterdate = 0;
		int afterFlag = 1;
		for (int i = 1; i < dateadd.length; i++) {
			// A positive count here means the restore date is after today: needresetbefordate ends
			// up as the nearest later date. The else branch collects the nearest date before today
			// into needresetafterdate. A date equal to today goes into neither.
			if (countDays(today, dateadd[i]) > 0) {
				if (beforeFlag > 0) {

					needresetbefordate = dateadd[i];
					befordate = countDays(today, dateadd[i]);
					beforeFlag--;
				} else {
					int tempday = countDays(today, dateadd[i]);
					if (tempday < befordate) {
						needresetbefordate = dateadd[i];
						befordate = tempday;
					}
				}
			} else if (countDays(dateadd[i], today) > 0) {

				if (afterFlag > 0) {
					needresetafterdate = dateadd[i];
					afterdate = countDays(dateadd[i], today);
					afterFlag--;
				} else {
					int tempdafter = countDays(dateadd[i], today);
					if (tempdafter < afterdate) {
						needresetafterdate = dateadd[i];
						afterdate = tempdafter;
					}
				}
			}

		}
		// data的最新日期,和周期，取最近一个,为日期和周期向数组赋值
		String alllastDate = "";
		// "28" is the period used when no start is on or before today.
		String peroid = "28";
		int countday = 0;
		int countFlag = 1;
		for (int i = 1; i < strArray.length; i++) {
			String[] strArraypart = pattern2.split(strArray[i]);
			if (countDays(strArraypart[0], today) >= 0) {

				if (countFlag > 0) {
					alllastDate = strArraypart[0];
					countday = countDays(strArraypart[0], today);
					peroid = strArraypart[1];
					countFlag--;
				} else {
					if (countDays(strArraypart[0], today) < countday) {

						if (countday >= 0) {
							alllastDate = strArraypart[0];
							peroid = strArraypart[1];
							countday = countDays(strArraypart[0], today);
						}
					}
				}

			}

		}
		/* speriod标志已经赋值 */
		int daysToResetBefore = countDays(alllastDate, needresetbefordate);
		// This counts days from the start to the nearest restore date after today. It is 0 when
		// either string is empty, because a failed parse counts as 0.
		if ("".equals(needresetafterdate)) {

			if ("".equals(needresetbefordate)) {
				resultArray[0] = alllastDate;
				resultArray[1] = "def";
			} else {
				// For example, with a start 10 days ago, period 28 and a restore date 5 days
				// ahead, the count 15 is below 28, so the result is "16". A count of 28 or more
				// gives "def".
				if (daysToResetBefore >= Integer.parseInt(peroid)) {

					resultArray[0] = alllastDate;
					resultArray[1] = "def";
				} else {
					resultArray[0] = alllastDate;
					resultArray[1] = Integer.toString(daysToResetBefore + 1);

				}
			}

		} else {
			// When a restore date before today exists, the array is filled only if the latest
			// start is strictly after it; otherwise both values stay "".
			if (countDays(needresetafterdate, alllastDate) > 0) {
				if ("".equals(needresetbefordate)) {
					resultArray[0] = alllastDate;
					resultArray[1] = "def";
				} else {
					if (daysToResetBefore >= Integer.parseInt(peroid)) {
						resultArray[0] = alllastDate;
						resultArray[1] = "def";
					} else {
						resultArray[0] = alllastDate;
						resultArray[1] = Integer.toString(daysToResetBefore + 1);
					}
				}
			}

		}

		return resultArray;
	}

	/**
	 * @param mcstartperiods
	 * @param readay
	 * @return从MC信息中得到最近一次的mc_start
	 */

	public static String[] getTheMcStartDate(String mcstartperiods, String readay) {
		// Returns the start nearest to readay and on or before it, with the gap in days as text;
		// an empty record gives ["", "0"].
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcstartperiods);
		String alllastDate = "";
		int countday = 0;
		// 将第一个日期标记为最近日期
		int counFlag = 1;

		for (int i = 1; i < strArray.length; i++) {

			String[] strArraypart = pattern2.split(strArray[i]);
			if (countDays(strArraypart[0], readay) >= 0) {
				if (counFlag > 0) {
					alllastDate = strArraypart[0];
					countday = countDays(strArraypart[0], readay);
					counFlag--;
				} else {
					if (countDays(strArraypart[0], readay) < countday) {
						if (countday >= 0) {
							alllastDate = strArraypart[0];
							countday = countDays(strArraypart[0], readay);
						}

					}
				}

			}

		}
		return new String[] { alllastDate, Integer.toString(countday) };

	}

	/**
	 * @param mcstartinfo
	 * @param readay
	 * @return 根据日期得到离这个日期最近的且比之小的周期起始
	 */
	public static String[] getEarlyMCDate(String mcstartinfo, String readay) {
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcstartinfo);
		String youngestDate = "";
		String youngestPreriod = "";
		int countday = 0;
		// 将第一个日期标记为最近日期
		int counFlag = 1;

		for (int i = 1; i < strArray.length; i++) {

			String[] strArraypart = pattern2.split(strArray[i]);
			// "> 0" excludes a start on readay itself, so the result is the nearest start strictly
			// before it, with that entry's period.
			if (countDays(strArraypart[0], readay) > 0) {
				if (counFlag > 0) {
					youngestDate = strArraypart[0];
					youngestPreriod = strArraypart[1];
					countday = countDays(strArraypart[0], readay);
					counFlag--;
				} else {
					if (countDays(strArraypart[0], readay) < countday) {
						if (countday >= 0) {
							youngestDate = strArraypart[0];
							youngestPreriod = strArraypart[1];
							countday = countDays(strArraypart[0], readay);
						}

					}
				}

			}

		}
		return new String[] { youngestDate, youngestPreriod };

	}

	/**
	 * @param mcinfo
	 * @param today
	 * @return
	 */
	public static String[] getTheMcEndDate(String mcinfo, String today) {
		// Searches an end list ("/date/date", no periods) for the end closest to today in either
		// direction, and returns it with its distance.
		Pattern pattern1 = Pattern.compile("/");
		String[] strArray = pattern1.split(mcinfo);
		String thelastDate = "";
		int countday = 0;
		// 将第一个日期标记为最近日期
		int counFlag = 1;

		for (int i = 1; i < strArray.length; i++) {

			if (counFlag > 0) {
				thelastDate = strArray[i];
				// countDays gives -1 for any earlier date, so every past end gets distance 1,
				// whatever its real gap.
				if (countDays(strArray[i], today) < 0) {
					countday = -countDays(strArray[i], today);
				} else {
					countday = countDays(strArray[i], today);
				}

				counFlag--;
			} else {
				// Because past ends all count as 1, a past end beats a future end two or more days
				// away, and an end on today (0) beats both. Among past ends, the first in the list
				// is kept.
				if (countDays(strArray[i], today) < 0) {
					if (-countDays(strArray[i], today) < countday) {
						thelastDate = strArray[i];
						countday = -countDays(strArray[i], today);
					}
				} else {
					if (countDays(strArray[i], today) < countday) {
						if (countday >= 0) {
							thelastDate = strArray[i];
							countday = countDays(strArray[i], today);
						}

					}
				}

			}

		}
		return new String[] { thelastDate, Integer.toString(countday) };
	}

	
	
	/**
	 * @param mcstartinfo
	 * @param mcendinfo
	 * @param day
	 * @return day日期以后的最近mcend日期
	 */

	public static String[] getTheNextMcEndDate(String mcstartinfo,
			String mcendinfo, String day) {

		// Returns the nearest end on or after day that is fewer than a period's worth of days
		// away, with its gap. The result is ["", "0"] when none fits.
		Pattern pattern1 = Pattern.compile("/");
		String[] trimA = pattern1.split(mcendinfo);
		String nextMCend = "";
		// The period comes from the start entry dated exactly day, and it falls back to 28 when
		// there is none.
		String tempPeriod = getThePeriod(mcstartinfo,day);
		if ("".equals(tempPeriod)) {
			tempPeriod = "28";
		}
		int countday = 0;
		// 将第一个日期标记为最近日期
		int counFlag = 1;
		for (int i = 1; i < trimA.length; i++) {
			int diffrentDay = countDays(day, trimA[i]); //返回int类型的，如果是24小时之后的5天，那么返回5
			// For example, with period 28, ends 3 and 30 days after day give the 3-day one; the
			// 30-day one fails the "<" limit.
			if (countDays(day, trimA[i]) >= 0) {
				if ((Integer.parseInt(tempPeriod))>diffrentDay) {

					if (counFlag > 0) {
						nextMCend = trimA[i];
						countday =diffrentDay;
						counFlag--;
					} else {
						if (diffrentDay < countday) {
							if (countday >= 0) {
								if ((Integer.parseInt(tempPeriod))>diffrentDay) {
									nextMCend = trimA[i];
									countday = diffrentDay;
								}

							}
						}
					}
				}
			}

		}
		return new String[] { nextMCend, Integer.toString(countday) };
	}

	/**
	 * Returns the period of the entry whose date text equals mcDay, or "" if none. The last match
	 * wins, and zero-padded and unpadded forms of a date never match.
	 */
	public static String getThePeriod(String mcstartinfo, String mcDay) {
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcstartinfo);
		String findPeriod = "";

		for (int i = 1; i < strArray.length; i++) {
			String[] strArraypart = pattern2.split(strArray[i]);
			if (strArraypart[0].equals(mcDay)) {
				findPeriod = strArraypart[1];
			}
		}
		return findPeriod;
	}

	/**
	 * @param mcinfo
	 * @param preriod
	 * @return
	 */

	public static String[] getTheLastDate(String mcinfo, String preriod) {
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		// One bubble pass swaps whenever the right date is earlier, which carries the latest start
		// to the last slot without sorting the rest.
		for (int j = 1; j < strArray.length - 1; j++) {

			String[] strArraypart1 = pattern2.split(strArray[j]);
			String[] strArraypart2 = pattern2.split(strArray[j + 1]);
			if (countDays(strArraypart1[0], strArraypart2[0]) < 0) {
				String temp = strArray[j];
				strArray[j] = strArray[j + 1];
				strArray[j + 1] = temp;

			}
		}
		// The latest start's entry is rewritten with preriod as its period, and [0] returns its
		// date.
		String lastDateinfor = strArray[strArray.length - 1];
		String lastDate = pattern2.split(lastDateinfor)[0];
		String alldate = removeMCDate(mcinfo, lastDate) + "/" + lastDate + ":"
				+ preriod;
		return new String[] { lastDate, alldate };

	}

	/**
	 * @param mcinfo
	 * @return
	 */
	public static String getLastMCStartOnly(String mcinfo) {
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		String lastmcstart = "";
		// Fewer than two split elements means no entries, so "" is returned. Otherwise the same
		// single swap pass leaves the latest start last.
		if (strArray.length >= 2) {
			for (int i = 1; i < strArray.length - 1; i++) {
				String[] strArraypart1 = pattern2.split(strArray[i]);
				String[] strArraypart2 = pattern2.split(strArray[i + 1]);
				if (!(countDays(strArraypart1[0], strArraypart2[0]) >= 0)) {
					String temp = strArray[i];
					strArray[i] = strArray[i + 1];
					strArray[i + 1] = temp;
				}
			}
			String[] strArraypart = pattern2.split(strArray[strArray.length - 1]);
			lastmcstart = strArraypart[0];
		}

		return lastmcstart;
	}
	
	
	/**
	 * @param mcinfo
	 * @return
	 */
	public static String[] getLastMCStartCy(String mcinfo) {
		// Returns the latest start entry split into date and period, or {"", ""} when the record
		// has no entries.
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		if (strArray.length >= 2) {
			for (int i = 1; i < strArray.length - 1; i++) {
				String[] strArraypart1 = pattern2.split(strArray[i]);
				String[] strArraypart2 = pattern2.split(strArray[i + 1]);
				if (!(countDays(strArraypart1[0], strArraypart2[0]) >= 0)) {
					String temp = strArray[i];
					strArray[i] = strArray[i + 1];
					strArray[i + 1] = temp;
				}
			}
			return pattern2.split(strArray[strArray.length - 1]);
		}

		return new String[]{"", ""};
	}
	
	
	
	
	/**
	 * @param firstmc
	 * @return
	 */
	public static String getFirstMCStart(String firstmc) {
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(firstmc);
		String firststart = "";
		if (strArray.length >= 2) {
			for (int i = 1; i < strArray.length - 1; i++) {
				String[] strArraypart1 = pattern2.split(strArray[i]);
				String[] strArraypart2 = pattern2.split(strArray[i + 1]);
				// Swapping when the right date is later carries the earliest start to the end. The
				// method therefore returns the first start, not the last.
				if (countDays(strArraypart1[0], strArraypart2[0]) >0) {
					String temp = strArray[i];
					strArray[i] = strArray[i + 1];
					strArray[i + 1] = temp;
				}
			}
			String[] strArraypart = pattern2.split(strArray[strArray.length - 1]);
			firststart = strArraypart[0];
		}

		return firststart;
	}
	
	/**
	 * Returns the period of the earliest start, found with the same reversed swap pass, or "" when
	 * there are no entries.
	 */
	public static String getFirstMCStartCy(String firstmc) {
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(firstmc);
		String firstCy = "";
		if (strArray.length >= 2) {
			for (int i = 1; i < strArray.length - 1; i++) {
				String[] strArraypart1 = pattern2.split(strArray[i]);
				String[] strArraypart2 = pattern2.split(strArray[i + 1]);
				if (countDays(strArraypart1[0], strArraypart2[0]) >0) {
					String temp = strArray[i];
					strArray[i] = strArray[i + 1];
					strArray[i + 1] = temp;
				}
			}
			String[] strArraypart = pattern2.split(strArray[strArray.length - 1]);
			firstCy = strArraypart[1];
		}

		return firstCy;
	}

	
	/**
	 * @param mcinfo
	 * @return
	 */
	public static String getLastMCEndOnly(String mcinfo) {
		// Applies the same single pass to a plain "/date/date" list and returns its latest date.
		// getMCStartOfMonth also uses it on its own month list.
		Pattern pattern1 = Pattern.compile("/");
		String[] strArray = pattern1.split(mcinfo);
		String lastmcEnd = "";
		if (strArray.length >= 2) {
			for (int i = 1; i < strArray.length - 1; i++) {

				if (!(countDays(strArray[i], strArray[i + 1]) >= 0)) {
					String temp = strArray[i];
					strArray[i] = strArray[i + 1];
					strArray[i + 1] = temp;
				}
			}
			lastmcEnd = strArray[strArray.length - 1];
		}

		return lastmcEnd;
	}

	/**
	 * 
	 * Method Describle:返回该月内所有mcstart日期，按日期升序排列
	 * 
	 * @return
	 */
	public static String getMCStartOfMonth(String mcinfo, int year1, int month1) {
		// Collects the starts in month1, which is 1-based here, and returns them as "/date/date"
		// in ascending order.
		Pattern pattern1 = Pattern.compile("/");
		Pattern pattern2 = Pattern.compile(":");
		String[] strArray = pattern1.split(mcinfo);
		String monthMcString = "";
		for (int j = 1; j < strArray.length; j++) {
			String[] stringAtem = pattern2.split(strArray[j]);
			String first_dayofMonth = year1 + "-" + month1 + "-" + 1;
			// For month1 = 12 this builds month 13, which lenient parsing rolls over to January of
			// the next year, so December still gets an end bound.
			String first_dayofNextmonth = year1 + "-" + (month1 + 1) + "-" + 1;

			// This keeps starts on or after the first of the month and strictly before the first
			// of the next month.
			if (countDays(first_dayofMonth, stringAtem[0]) >= 0
					&& countDays(stringAtem[0], first_dayofNextmonth) > 0) {
				monthMcString = monthMcString + "/" + stringAtem[0];
			}

		}
		// monthMcString返回这个月哪所有mcstart的日期,/date/date/date
		int countsnumber = countStrMunber(monthMcString);
		String monthcstartinit = "";
		// Each round takes the latest remaining date, puts it in front of the result and removes
		// it from the list. As a result, the output runs from earliest to latest.
		for(int j=0;j<countsnumber;j++)
		{
			String lastMc=getLastMCEndOnly(monthMcString);
			monthcstartinit="/"+lastMc+monthcstartinit;
			monthMcString=monthMcString.replaceAll("/"+lastMc, "");
		}

		return monthcstartinit;
	}

	
	/**
	 * Counts the "/" separators, which equals the number of entries in a "/a/b/c" list; "" gives
	 * 0.
	 */
	public static int countStrMunber(String str) {
		String regex = "/"; // 分隔符
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		int count = 0;
		while (matcher.find()) {
			count++;
		}
		return count;
	}

}
