/*
 * Holds a range of date strings together with its day count. The empty constructor leaves mDates
 * null, which callers treat as no range.
 */
package com.elvavel.periodtracker.charts;

/**
 * @Description: Calendar Date info
 */
public class DateDay {

	public String[] mDates;
	public int countDay;
	
	public DateDay(String[] dates, int day) {
		mDates = dates;
		countDay = day;
	}
	
	public DateDay() {
		
	}
}
