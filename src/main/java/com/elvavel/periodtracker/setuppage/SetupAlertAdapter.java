/*
 * Renders the reminder rows of SetupAlertActivity, using a plain layout for a row that is off and
 * a layout showing the time for a row that is on. Tapping the time area of a row that is on opens
 * a 24-hour time picker seeded from the stored hour:minute text. The chosen time is written into
 * the Alert object and into mHelper under the key prefix plus the row position, then the list is
 * redrawn. The list is the same instance the activity toggles, so changes from either side show up
 * in both.
 */
package com.elvavel.periodtracker.setuppage;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.utils.StringUtils;

import java.util.ArrayList;

public class SetupAlertAdapter extends BaseAdapter {
	private ArrayList<Alert> mAlerts;
	private SetupAlertActivity mActivity;
	private LayoutInflater mInflater;
	private String mKey;

	public SetupAlertAdapter(String key, ArrayList<Alert> alerts,
			SetupAlertActivity activity) {
		mKey = key;
		mAlerts = alerts;
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAlerts == null ? 0 : mAlerts.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlerts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Alert alert = mAlerts.get(position);
		// convertView is not reused; each call inflates the layout that matches the row's state.
		View v = null;
		if (alert.status == 0) {
			v = mInflater.inflate(R.layout.alert, null);
			((TextView) v.findViewById(android.R.id.text1)).setText(alert.text);
		} else {
			v = mInflater.inflate(R.layout.alert_select, null);
			((TextView) v.findViewById(R.id.tv_text)).setText(alert.text);
			((TextView) v.findViewById(R.id.tv_text)).setText(alert.text);
			((TextView) v.findViewById(R.id.tv_time)).setText(alert.time);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout);
			// The picker needs the time split into hour and minute parts, so the text must contain
			// a colon with numeric parts; for example, "7:00" gives 7 and 0.
			final String[] times = alert.time.split(":");
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new TimePickerDialog(mActivity,
							new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view,
										int hourOfDay, int minute) {
									// Builds hour, colon, minute, with each number passed through
									// buildZero at width 2.
									String time = StringUtils.buildZero(hourOfDay, 2)
											+ ":"
											+ StringUtils.buildZero(minute, 2);
									alert.time = time;
									// Uses the same key scheme as SetupAlertActivity: mKey
									// followed by the row position.
									mActivity.mHelper.put(mKey + position, time);
									notifyDataSetChanged();
								}
							}, Integer.parseInt(times[0]),
							Integer.parseInt(times[1]), true).show();
				}
			});
		}
		return v;
	}

	/**
	 * Row state shared by the activity and the adapter: status 1 means the reminder is on and 0
	 * means off. text is a string resource id for the label, and time defaults to 7:00.
	 */
	static class Alert {
		public int status = 0;
		public String time = "7:00";
		public int text;

		public Alert() {
		}

		public Alert(int text) {
			this.text = text;
			this.status = 0;
		}

		/**
		 * Used when a stored time exists, so the row starts on with that time.
		 */
		public Alert(int text, String time) {
			this.text = text;
			this.status = 1;
			this.time = time;
		}
	}
}
