/*
 * Receives alarm and boot broadcasts. The "android.intent.action.pt" action shows a notification
 * chosen by the int extra "type", where 0 shows nothing. Boot completed and
 * "android.intent.action.alarm" reschedule alarms through AlarmUtils.alarm on an AsyncTask, then
 * store today's date under "alarm_date" in the "tracker" preferences. With extra "check" true, the
 * rescheduling is skipped if "alarm_date" already equals today.
 */
package com.elvavel.periodtracker.setuppage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.elvavel.periodtracker.utils.AlarmUtils;
import com.elvavel.periodtracker.utils.DateUtils;
import com.elvavel.periodtracker.utils.LogUtil;
import com.elvavel.periodtracker.utils.NotificationUtils;
import com.elvavel.periodtracker.utils.PreferencesHelper;

// 使用广播接收的闹铃
public class PTBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.intent.action.pt".equals(action)) {
			int requestCode = intent.getIntExtra("type", 0);
			LogUtil.i("++++++++++android.intent.action.pt++type++++++++++"
					+ requestCode);
			LogUtil.i("++++++++++android.intent.action.pt+++date++++++++++"
					+ intent.getStringExtra("date"));
			if (requestCode != 0) {
				NotificationUtils.notification(context, requestCode);
			}

		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| "android.intent.action.alarm".equals(action)) {
			PreferencesHelper helper = new PreferencesHelper(
					context.getSharedPreferences(
							"tracker",
							Context.MODE_PRIVATE));
			String now = DateUtils.getCurrentDate();
			// 检查是否是非定时时间重复设置闹铃的情况，是的话做担保处理
			if (intent.getBooleanExtra("check", false)) {
				if (!now.equals(helper
						.getString("alarm_date"))) {
					new AlarmTask().execute(context);
				}
			} else {
				new AlarmTask().execute(context);
			}
			// The date is stored on every boot or alarm broadcast, including the ones where
			// rescheduling was skipped.
			helper.put("alarm_date", now);

		}

	}

	/**
	 * Runs AlarmUtils.alarm off the main thread; onReceive returns without waiting for it.
	 */
	class AlarmTask extends AsyncTask<Context, Void, Void> {

		@Override
		protected Void doInBackground(Context... params) {
			AlarmUtils.alarm(params[0]);
			return null;
		}

	}
}
