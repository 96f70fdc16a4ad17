/*
 * Shows six reminder rows for one kind of notification, for the day itself and for one to five
 * days before, and toggles each row on or off when tapped. The caller's "key" extra plus "_alert_"
 * forms a prefix, and row i is stored in mHelper under that prefix followed by i. The stored value
 * is a time string while the reminder is on, and the key is removed when it is off. initAlert
 * rebuilds the Alert list from those keys, and the adapter uses the same list and prefix, so its
 * time edits land under the same keys.
 */
package com.elvavel.periodtracker.setuppage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.setuppage.SetupAlertAdapter.Alert;

import java.util.ArrayList;

public class SetupAlertActivity extends CommonActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Suffix appended to the caller's key; a "period" key gives stored keys such as
	 * "period_alert_0".
	 */
	public static final String KEY = "_alert_";
	private ArrayList<Alert> mAlerts = new ArrayList<Alert>();
	private ListView mSetupListView;
	private SetupAlertAdapter mSetupAlertAdapter;
	private String mKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_alert);
		// A missing extra yields the prefix "null_alert_", which falls through to the third title
		// below.
		mKey = getIntent().getStringExtra("key") + KEY;
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, R.drawable.bt_back, -1);
		String[] notifications = mRe.getStringArray(R.array.notifications);
		// The title follows the key prefix: "period" picks entry 0, "fertility" entry 1, and
		// anything else entry 2.
		if (mKey.startsWith("period")) {
			mBar.setMiddleText(notifications[0]);
		} else if (mKey.startsWith("fertility")) {
			mBar.setMiddleText(notifications[1]);
		} else {
			mBar.setMiddleText(notifications[2]);
		}

		mSetupListView = (ListView) findViewById(R.id.lv_list);
		initAlert();
		mSetupAlertAdapter = new SetupAlertAdapter(mKey, mAlerts, this);
		mSetupListView.setAdapter(mSetupAlertAdapter);
		mSetupListView.setOnItemClickListener(this);
	}

	/**
	 * Position i in mAlerts matches the stored key mKey + i used by onItemClick and the adapter,
	 * so the order here matters. A stored time marks the row on; an empty or missing one leaves it
	 * off with the default time.
	 */
	private void initAlert() {
		String time = mHelper.getString(mKey + 0);
		if (TextUtils.isEmpty(time)) {
			mAlerts.add(new Alert(R.string.on_the_day));
		} else {
			mAlerts.add(new Alert(R.string.on_the_day, time));
		}
		time = mHelper.getString(mKey + 1);
		if (TextUtils.isEmpty(time)) {
			mAlerts.add(new Alert(R.string.one_day_before));
		} else {
			mAlerts.add(new Alert(R.string.one_day_before, time));
		}
		time = mHelper.getString(mKey + 2);
		if (TextUtils.isEmpty(time)) {
			mAlerts.add(new Alert(R.string.two_day_before));
		} else {
			mAlerts.add(new Alert(R.string.two_day_before, time));
		}
		time = mHelper.getString(mKey + 3);
		if (TextUtils.isEmpty(time)) {
			mAlerts.add(new Alert(R.string.three_day_before));
		} else {
			mAlerts.add(new Alert(R.string.three_day_before, time));
		}
		time = mHelper.getString(mKey + 4);
		if (TextUtils.isEmpty(time)) {
			mAlerts.add(new Alert(R.string.four_day_before));
		} else {
			mAlerts.add(new Alert(R.string.four_day_before, time));
		}
		time = mHelper.getString(mKey + 5);
		if (TextUtils.isEmpty(time)) {
			mAlerts.add(new Alert(R.string.five_day_before));
		} else {
			mAlerts.add(new Alert(R.string.five_day_before, time));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Turning a row on stores its current time, which is 7:00 for a row never set. Turning it
		// off removes the key, while alert.time keeps its value for the next time the row is
		// turned on.
		Alert alert = mAlerts.get(position);
		if (alert.status == 0) {
			alert.status = 1;
			mHelper.put(mKey + position, alert.time);
		} else {
			alert.status = 0;
			mHelper.remove(mKey + position);
		}
		mSetupAlertAdapter.notifyDataSetChanged();
	}
}
