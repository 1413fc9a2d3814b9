/*
 * Posts and removes the ongoing countdown notification, always under id 0. The Activity given to
 * the constructor is stored in a static field that both methods use. So the static cancel works
 * only after some instance has been built, and it acts through the Activity passed most recently.
 */
package com.syvidex.nbike15.time;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.syvidex.nbike15.R;

public class NotificationExtend {
	private static Activity context;

	public NotificationExtend(Activity ac) {
		NotificationExtend.context = ac;
	}

	public void showNotification() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.clock;
		CharSequence tickerText = "计时器";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// Ongoing and no-clear keep the entry in place until cancelNotification removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		CharSequence contentTitle = "计时器";
		CharSequence contentText = "";
		Intent notificationIntent;
		try {
			// Tapping the notification opens the countdown screen; SINGLE_TOP reuses it if it is
			// already on top. Any exception here is only logged, and then no notification is
			// posted.
			notificationIntent = new Intent(context, Class.forName("com.syvidex.nbike15.time.CountDownTimeActivity"));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			notificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void cancelNotification() {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    nm.cancel(0);
	}
}
