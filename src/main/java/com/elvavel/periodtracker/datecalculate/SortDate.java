/*
 * Holds one date string and one period string, both starting empty.
 */
package com.elvavel.periodtracker.datecalculate;

public class SortDate {

	public String date; //日期
	public String peroid; //生理期
	public SortDate(){
		date = "";
		peroid = "";
	}
}
