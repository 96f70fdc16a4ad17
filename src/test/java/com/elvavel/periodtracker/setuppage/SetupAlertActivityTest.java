/*
 * Opens the reminder-time screen for the fertility key and checks its "one day before" row. A
 * click turns the row on, storing a default of 7:00 under fertility_alert_1. The row's time area
 * opens a TimePickerDialog whose choice is stored and shown, and a second click removes the key
 * and restores the row's label. Rows are read only after a forced layout.
 */
package com.elvavel.periodtracker.setuppage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavel.periodtracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetupAlertActivityTest {

	@Test
	public void turnsADayReminderOnChangesItsTimeAndTurnsItOff() {
		Intent intent = new Intent().putExtra("key", "fertility");
		SetupAlertActivity activity = Robolectric
				.buildActivity(SetupAlertActivity.class, intent).setup().get();
		SharedPreferences tracker = activity.getSharedPreferences("tracker",
				Context.MODE_PRIVATE);
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		// Six rows for this reminder; the title shows the reminder's name.
		assertEquals(6, list.getCount());
		assertEquals("Fertility reminder",
				((TextView) activity.findViewById(R.id.bar_middle)).getText().toString());

		// "one day before": on with the default time
		click(list, 1);
		assertEquals("7:00", tracker.getString("fertility_alert_1", null));
		assertEquals("7:00", text(row(list, 1), R.id.tv_time));

		// its time opens the picker, which stores the new time
		row(list, 1).findViewById(R.id.layout).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(21, 5);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		ShadowLooper.idleMainLooper();
		// Hours are stored unpadded and minutes padded, as "7:00" and "21:05" show.
		assertEquals("21:05", tracker.getString("fertility_alert_1", null));
		assertEquals("21:05", text(row(list, 1), R.id.tv_time));

		// off again
		click(list, 1);
		assertNull(tracker.getString("fertility_alert_1", null));
		// The first row was never clicked, so its key was never written.
		assertFalse(tracker.contains("fertility_alert_0"));
		assertEquals("One day before", text(row(list, 1), android.R.id.text1));
	}

	private static void click(ListView list, int position) {
		// Passes the row's own view, as a real tap would.
		list.performItemClick(row(list, position), position, position);
		ShadowLooper.idleMainLooper();
	}

	private static View row(ListView list, int position) {
		list.measure(0, 0);
		// A list has no child views until it is measured and laid out; a height of 2000 pixels
		// leaves room for all six rows.
		list.layout(0, 0, 480, 2000);
		// Children are indexed from the first visible row, so the position is shifted by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
