package com.elvavel.periodtracker.charts;

import android.util.Log;

import com.elvavel.periodtracker.utils.StringUtils;

import java.util.Date;

public class DateValue {
	public Date[] dates;
	public String[] values;

	public DateValue(Date[] dates, String[] values) {
		this.dates = dates;
		this.values = values;
	}

	public DateValue() {

	}

	/**
	 * Each string passes through StringUtils.convertWeight with the unit code. An entry that fails
	 * to parse stays 0.0, because a new double array starts zeroed, so the result length always
	 * equals values.length.
	 */
	public double[] toWeight(int input) {
		if (values == null || values.length == 0) {
			Log.d("", "+++++toWeight is null++++++++");
			return null;
		}
		int c = values.length;
		double[] result = new double[c];
		for (int i = 0; i < c; i++) {
			String value = StringUtils.convertWeight(values[i], input);
			try {
				Log.d("", "+++++toWeight++++++++" + value);
				result[i] = Double.parseDouble(value);
			} catch (NumberFormatException e) {

			}
		}
		return result;
	}

	/**
	 * Follows the same steps as toWeight, but converts through StringUtils.convertTemperature.
	 */
	public double[] toBMT(int input) {
		if (values == null || values.length == 0) {
			Log.d("", "+++++toBMT is null++++++++");
			return null;
		}
		int c = values.length;
		double[] result = new double[c];
		for (int i = 0; i < c; i++) {
			String value = StringUtils.convertTemperature(values[i], input);
			try {
				Log.d("", "+++++toBMT++++++++" + value);
				result[i] = Double.parseDouble(value);
			} catch (NumberFormatException e) {

			}
		}
		return result;

	}

	/**
	 * For a 7-day span the x position is weekday plus one (Sunday=1 … Saturday=7); otherwise it is
	 * the day of the month.
	 */
	public double[] toDouble(int countDay) {
		if (dates == null || dates.length == 0) {
			Log.d("", "+++++toDouble is null++++++++");
			return null;
		}
		double[] result = new double[dates.length];
		int i = 0;
		for (Date date : dates) {
			if (countDay != 7) {
				result[i] = date.getDate();
			} else {
				result[i] = date.getDay() + 1;
			}
			i++;
		}
		return result;

	}
}
