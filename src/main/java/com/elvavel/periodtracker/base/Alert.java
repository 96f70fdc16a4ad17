/*
 * Plain public holder pairing a date string with three integers, period, mcdays and ovulation, set
 * by its constructor.
 */
package com.elvavel.periodtracker.base;

public class Alert {
	public String date;
	public int period;
	public int mcdays;
	public int ovulation;

	public Alert(String date, int period, int mcdays, int ovulation) {
		this.date = date;
		this.period = period;
		this.mcdays = mcdays;
		this.ovulation = ovulation;
	}
}
