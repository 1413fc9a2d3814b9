/*
 * Raises the overdue alert. On creation it vibrates for fifteen seconds, plays the default alarm
 * ringtone in a loop and shows a dialog; its one action stops both, clears the countdown
 * notification and closes the activity. The activity stays in the shared CloseActivityClass list
 * until it is destroyed.
 */
package com.syvidex.nbike15.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;

import com.syvidex.nbike15.R;
import com.syvidex.nbike15.util.CloseActivityClass;

import java.io.IOException;

public class AlarmAlert extends Activity {
	Vibrator vibrator=null;
	MediaPlayer mp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivityClass.activityList.add(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The duration is in milliseconds, so 15 * 1000 is fifteen seconds; the sound, by
		// contrast, loops until it is stopped.
		vibrator.vibrate(15 * 1000);
		mp = new MediaPlayer();
		mp.reset();
		try {
			mp.setDataSource(this,
					   RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			mp.setLooping(true);
			} catch (IllegalArgumentException e) {e.printStackTrace();
			} catch (SecurityException e) {e.printStackTrace();
			} catch (IllegalStateException e) {e.printStackTrace();
			} catch (IOException e) {e.printStackTrace();}
			// If setting the data source failed, prepare or start throws and is only logged, so
			// the dialog still appears without sound.
			try {
	    		mp.prepare();
				mp.start();
			} catch (IllegalStateException e) {e.printStackTrace();
			} catch (IOException e) {e.printStackTrace();}

		// Stops vibration and sound, releases the player and removes the ongoing countdown
		// notification: the button does it, and so do Back and a touch outside the dialog.
		final DialogInterface.OnClickListener stop = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){				
						if (vibrator != null)
							vibrator.cancel();
						if (mp != null)
						{
							mp.stop();
							mp.release();
						}
						// The static cancel relies on a NotificationExtend having been built
						// earlier in the process, as CountDownTimeActivity.nextLayout does.
						NotificationExtend.cancelNotification();
						finish();
					}};
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(R.drawable.clock)
				.setTitle("超时提醒!!")
				.setMessage("你所借自行车的免费使用时间即将用完, 请尽快还车!!!")
				.setPositiveButton("关掉他", stop)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						stop.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		CloseActivityClass.activityList.remove(this);
		super.onDestroy();
	}
}
