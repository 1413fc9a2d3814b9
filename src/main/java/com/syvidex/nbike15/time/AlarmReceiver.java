/*
 * Turns the countdown alarm's broadcast into the AlarmAlert screen, which is started in a new task
 * because a receiver's context has none.
 */
package com.syvidex.nbike15.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the countdown's alarm and opens AlarmAlert.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alert = new Intent(context, AlarmAlert.class);
		alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alert);
	}
}
