package com.elvavel.periodtracker.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.mainpage.MainActivity;

/**
 * Posts the reminder that an AlarmUtils alarm stands for.
 */
public class NotificationUtils {

	/**
	 * requestCode: tens 1 period, 2 fertility, 3 ovulation (the order of the notifications array);
	 * units the days before it. Each code keeps its own notification, and tapping it opens the
	 * main screen.
	 */
	public static void notification(Context context, int requestCode) {
		// Example: 23 gives kind 1 (fertility) and 2 days; the units hold one digit, 0 to 9.
		int kind = requestCode / 10 - 1;
		int days = requestCode % 10;
		String[] titles = context.getResources().getStringArray(R.array.notifications);
		int[] texts = { R.string.left_peroid, R.string.left_fertility, R.string.left_ovulation };

		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code keeps each PendingIntent apart; with one code they would share one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 0);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setTicker(context.getString(R.string.alert_tip))
				.setContentTitle(titles[kind])
				.setContentText(days + " " + context.getString(texts[kind]))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A new notification with the same code replaces the earlier one.
		manager.notify(requestCode, notification);
	}
}
