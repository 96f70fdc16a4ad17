package com.elvavel.periodtracker.datecalculate;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The day counts and start lists that the main screen, the daily log and the period record rest
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateCalculateTest {
	/**
	 * The default zone is kept here so that a test which switches zones can't leak the change into
	 * later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void daysAcrossADaylightSavingChangeAreWholeDays() {
		// In this zone some calendar days last 23 or 25 hours, so these ranges check that day
		// counts and date steps go by calendar days, not elapsed time.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// clocks went forward on 2024-3-10 and back on 2024-11-3
		assertEquals(19, DateCalculate.countDays("2024-3-1", "2024-3-20"));
		assertEquals("2024-11-6", DateCalculate.getNewDate("2024-11-1", 5, 1));
		assertEquals("2024-3-1", DateCalculate.getNewDate("2024-3-20", -19, 1));
	}

	@Test
	public void noStartBeforeTheDayKeepsTheStoredStarts() {
		// Both stored starts fall after the given day, so none is taken and an empty "/:0" entry
		// is appended.
		String[] last = DateCalculate.updateLastMCstartDate("/2030-1-1:28/2030-1-29:28", "2026-1-1");
		assertEquals("/2030-1-1:28/2030-1-29:28/:0", last[1]);
		String[] restored = DateCalculate.restoreTwoThreeMCstartDate("/2030-1-1:28/2030-1-29:28",
				"2030-1-1", "28");
		assertEquals("/2030-1-29:28/:28", restored[1]);
	}
}
