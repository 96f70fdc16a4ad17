/*
 * Pairs x positions with y values and reorders both by ascending x so a line chart draws left to
 * right. Call sort before reading dates and values, which stay null until then.
 */
package com.elvavel.periodtracker.charts;

import java.util.Arrays;
import java.util.Comparator;

public class SortValue {
	public double[] dates;
	public double[] values;

	private SortDateValue[] sortDateValues;

	/**
	 * Only the first min(dates.length, values.length) pairs are kept. A null array leaves nothing
	 * to sort, so both public arrays remain null.
	 */
	public SortValue(double[] dates, double[] values) {
		if (dates == null || values == null) {
			return;
		}
		int c = Math.min(dates.length, values.length);
		sortDateValues = new SortDateValue[c];
		for (int i = 0; i < c; i++) {
			sortDateValues[i] = new SortDateValue(dates[i], values[i]);
		}
	}

	public SortValue() {

	}

	public void sort() {
		if (sortDateValues == null) {
			return;
		}
		// Sorts by ascending date, so dates {3,1,2} with values {60,50,55} become {1,2,3} and
		// {50,55,60}.
		Arrays.sort(sortDateValues, new Comparator<SortDateValue>() {

			@Override
			public int compare(SortDateValue obj1, SortDateValue obj2) {

				if (obj1.date == obj2.date) {
					return 0;
				} else if (obj1.date > obj2.date) {
					return 1;
				} else {
					return -1;
				}
			}
		});

		int c = sortDateValues.length;
		dates = new double[c];
		values = new double[c];
		for (int i = 0; i < c; i++) {
			dates[i] = sortDateValues[i].date;
			values[i] = sortDateValues[i].value;
		}

	}

	public static class SortDateValue {
		public double date;
		public double value;

		public SortDateValue(double date, double value) {
			this.date = date;
			this.value = value;
		}
	}
}
