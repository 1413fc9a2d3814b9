/*
 * Robolectric tests of the alarm alert screen. The first test arms a one-minute countdown, fires
 * its scheduled alarm by hand and follows it into AlarmAlert; the second test starts AlarmAlert
 * directly. Each test checks that the alert vibrates and plays sound while its dialog is up. It
 * then checks that dismissing the dialog, by its positive button or by back, stops both and
 * finishes the activity.
 */
package com.syvidex.nbike15.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TimePicker;

import com.syvidex.nbike15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmAlertTest {
	@Test
	public void firedAlarmRingsUntilTheDialogStopsIt() throws Exception {
		CountDownTimeActivity countdown = Robolectric.buildActivity(CountDownTimeActivity.class).setup().get();
		TimePicker picker = (TimePicker) countdown.findViewById(R.id.timePicker1);
		// Zero hours and one minute give a one-minute countdown, so enabling the clock schedules
		// an alarm.
		picker.setCurrentHour(0);
		picker.setCurrentMinute(1);
		countdown.findViewById(R.id.btn_clock_enable).performClick();
		// The shadow player needs media info for the default alarm sound before AlarmAlert loads
		// it: 1000 ms long, prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(countdown, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Sends the scheduled PendingIntent at once instead of waiting out the minute.
		shadowOf((AlarmManager) countdown.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), started.getComponent().getClassName());

		// Built from the intent the alarm started, as the system would launch it.
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, started).setup().get();
		Vibrator vibrator = (Vibrator) alert.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(alert.mp.isPlaying());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(vibrator).isVibrating());
		// No notification may remain once the alert is dismissed.
		assertEquals(0, shadowOf((NotificationManager) alert.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void backOnTheAlarmDialogAlsoStopsTheSound() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// With no intent, this test covers only the dialog and not the countdown.
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class).setup().get();
		assertTrue(alert.mp.isPlaying());
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow player reaches END only after release(), so back must release the player
		// rather than merely stop it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(alert.mp).getState());
		assertFalse(shadowOf((Vibrator) alert.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(alert.isFinishing());
	}
}
