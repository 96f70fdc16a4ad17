package com.elvavel.periodtracker.utils;

import java.util.regex.Pattern;

/**
 * Text helpers. Weights and temperatures are stored with their unit after the number ("52.5kg",
 * "36.6c"), so a value keeps its meaning when the user changes the unit later.
 */
public class StringUtils {

	// indexes of the weight_unit and temperature_unit arrays
	private static final String[] WEIGHT_UNITS = { "kg", "lb" };
	/**
	 * Index 0 is "c" and index 1 is "f", the same 0/1 values the temperature preference holds.
	 */
	private static final String[] TEMPERATURE_UNITS = { "c", "f" };

	private static final double LB_PER_KG = 2.2046226;

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * value with leading zeros up to length digits: buildZero(7, 2) is "07".
	 */
	public static String buildZero(int value, int length) {
		StringBuffer sb = new StringBuffer(String.valueOf(value));
		while (sb.length() < length) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	public static boolean isEmail(String mail) {
		return mail != null && EMAIL.matcher(mail.trim()).matches();
	}

	/**
	 * The suffix stored after a weight in the given unit.
	 */
	public static String getWeightUnit(int unit) {
		// Any unit other than 1 falls back to index 0, so an out-of-range preference picks the
		// first unit and never throws.
		return WEIGHT_UNITS[unit == 1 ? 1 : 0];
	}

	/**
	 * The weight unit shown on the chart's axis.
	 */
	public static String getChartWeightUnit(int unit) {
		return WEIGHT_UNITS[unit == 1 ? 1 : 0];
	}

	/**
	 * "c" or "f": the suffix stored after a temperature, and the chart's axis unit.
	 */
	public static String getTemperatureUnit(int unit) {
		return TEMPERATURE_UNITS[unit == 1 ? 1 : 0];
	}

	/**
	 * A stored weight as a number in the given unit; a value without a suffix is taken to be in
	 * that unit already.
	 */
	public static String convertWeight(String stored, int unit) {
		if (stored == null || stored.length() == 0) {
			return "";
		}
		String to = getWeightUnit(unit);
		// This is the other unit: 1 gives "kg" and anything else gives "lb".
		String from = getWeightUnit(unit == 1 ? 0 : 1);
		// A value already in the target unit only loses its suffix and is not rounded, so
		// "52.55kg" read in kg stays "52.55".
		if (stored.endsWith(to)) {
			return stored.substring(0, stored.length() - to.length());
		} else if (!stored.endsWith(from)) {
			return stored;
		}
		try {
			double value = Double.parseDouble(stored.substring(0, stored.length() - from.length()));
			// For example, "110lb" in kg is 110 / 2.2046226 = 49.895, shown as "49.9", and "62kg"
			// in lb is 136.686, shown as "136.7".
			return round(unit == 1 ? value * LB_PER_KG : value / LB_PER_KG);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * A stored temperature as a number in the given unit (Celsius or Fahrenheit).
	 */
	public static String convertTemperature(String stored, int unit) {
		if (stored == null || stored.length() == 0) {
			return "";
		}
		String to = getTemperatureUnit(unit);
		String from = getTemperatureUnit(unit == 1 ? 0 : 1);
		if (stored.endsWith(to)) {
			return stored.substring(0, stored.length() - to.length());
		} else if (!stored.endsWith(from)) {
			return stored;
		}
		try {
			double value = Double.parseDouble(stored.substring(0, stored.length() - from.length()));
			// For example, "36.5c" in Fahrenheit is 36.5 * 9 / 5 + 32 = 97.7, and "98.6f" in
			// Celsius is (98.6 - 32) * 5 / 9, shown as "37.0".
			return round(unit == 1 ? value * 9 / 5 + 32 : (value - 32) * 5 / 9);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	// one decimal, always with a dot
	private static String round(double value) {
		// A whole result keeps its ".0", so callers always get one decimal place.
		return String.valueOf(Math.round(value * 10) / 10.0);
	}
}
