/*
 * Robolectric tests of the screens in the main menu: settings with the speed dialog, about, the
 * offline map tips, the rental countdown with its fee and alarm, and exit. The open helper picks a
 * menu item by its position, checks which activity MainActivity started, and builds that activity
 * from the same intent. Since activityList is static, startMain empties it so that exit finishes
 * only the screens of the current test.
 */
package com.syvidex.nbike15.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syvidex.nbike15.R;
import com.syvidex.nbike15.about.AboutInfoActivity;
import com.syvidex.nbike15.offline.OfflineMapTipsActivity;
import com.syvidex.nbike15.other.GetTextInfo;
import com.syvidex.nbike15.setting.SettingActivity;
import com.syvidex.nbike15.time.CountDownTimeActivity;
import com.syvidex.nbike15.util.CloseActivityClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private MainActivity main;

	@Before
	public void startMain() {
		CloseActivityClass.activityList.clear();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Picks the menu item at this place in R.menu.main and opens the screen it starts. */
	private <T extends Activity> T open(int order, Class<T> screen) {
		Menu menu = shadowOf(main).getOptionsMenu();
		// Selecting by position relies on onOptionsItemSelected indexing its screens by getOrder.
		main.onOptionsItemSelected(menu.getItem(order));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SeekBar openSpeedDialog(SettingActivity settings) {
		ListView list = ((PreferenceActivity) settings).getListView();
		// The first preference row opens the speed dialog; idling lets it show before its seekbar
		// is looked up.
		list.performItemClick(null, 0, 0);
		idle();
		return (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1);
	}

	@Test
	public void settingsStoreTheSpeedOnOkOnly() {
		SettingActivity settings = open(0, SettingActivity.class);
		SeekBar seekBar = openSpeedDialog(settings);
		// Nothing is stored yet, so the dialog starts at the same default of 10 that onCreate
		// uses.
		assertEquals(10, seekBar.getProgress());
		seekBar.setProgress(18);
		assertEquals("18 km/h", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvSpeed)).getText().toString());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(18, settings.getSharedPreferences("seek", 0).getInt("speed", 0));
		assertEquals(18, GetTextInfo.getInstance().getSpeed());

		seekBar = openSpeedDialog(settings);
		assertEquals(18, seekBar.getProgress());
		seekBar.setProgress(25);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(18, settings.getSharedPreferences("seek", 0).getInt("speed", 0));
		assertEquals(18, GetTextInfo.getInstance().getSpeed());
	}

	@Test
	public void aboutShowsTheVersionAndGoesBack() {
		AboutInfoActivity about = open(3, AboutInfoActivity.class);
		assertEquals("当前版本: 1.5", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
		// imageView1 serves as the screen's back button.
		about.findViewById(R.id.imageView1).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void offlineTipsLoadTheShippedPage() throws Exception {
		OfflineMapTipsActivity tips = open(2, OfflineMapTipsActivity.class);
		WebView web = (WebView) tips.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/html/offline_map.html", shadowOf(web).getLastLoadedUrl());
		// open throws if the page is not in the assets, so the URL alone is not the only thing
		// tested.
		tips.getAssets().open("html/offline_map.html").close();
		tips.findViewById(R.id.imageView1).performClick();
		assertTrue(tips.isFinishing());
	}

	private static String money(CountDownTimeActivity countdown, int hour, int minute) {
		TimePicker picker = (TimePicker) countdown.findViewById(R.id.timePicker1);
		// Setting the picker is expected to update the fee text at once.
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		return ((TextView) countdown.findViewById(R.id.txtMoney)).getText().toString();
	}

	@Test
	public void feeIsFreeForAnHourThenOnePerStartedHour() {
		CountDownTimeActivity countdown = open(1, CountDownTimeActivity.class);
		assertEquals("0元", ((TextView) countdown.findViewById(R.id.txtMoney)).getText().toString());
		// The fee is free for 60 minutes, then 1 yuan per started hour: 1:01 is 61 minutes, giving
		// 1, and 2:05 is 125 minutes, 65 past the free hour, giving 2.
		assertEquals("0元", money(countdown, 1, 0));
		assertEquals("1元", money(countdown, 1, 1));
		assertEquals("2元", money(countdown, 2, 5));
	}

	@Test
	public void countdownRefusesZeroThenRunsAlarmsAndCancels() {
		CountDownTimeActivity countdown = open(1, CountDownTimeActivity.class);
		View time1 = countdown.findViewById(R.id.layout_time1);
		View time2 = countdown.findViewById(R.id.layout_time2);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) countdown.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) countdown.getSystemService(Context.NOTIFICATION_SERVICE);

		// A time of 0:00 is refused with a toast; the picker stays shown and no alarm is set.
		money(countdown, 0, 0);
		countdown.findViewById(R.id.btn_clock_enable).performClick();
		assertEquals("请设置闹钟时间!!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, time1.getVisibility());
		assertEquals(null, alarms.getNextScheduledAlarm());

		money(countdown, 2, 5);
		long start = System.currentTimeMillis();
		countdown.findViewById(R.id.btn_clock_enable).performClick();
		assertEquals(View.GONE, time1.getVisibility());
		assertEquals(View.VISIBLE, time2.getVisibility());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm must fire 125 minutes from the click, within a second, and one notification
		// must be posted.
		assertEquals(start + 125 * 60 * 1000L, alarm.triggerAtTime, 1000);
		assertEquals(1, shadowOf(notifications).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One idled second takes the shown countdown from 2:05:00 to 02:04:59.
		assertEquals("02:04:59", ((TextView) countdown.findViewById(R.id.txt_clock_msg)).getText().toString());

		// Cancel removes the alarm and the notification and brings the time picker back.
		countdown.findViewById(R.id.btn_clock_cancel).performClick();
		assertEquals(null, alarms.getNextScheduledAlarm());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(View.VISIBLE, time1.getVisibility());
		assertEquals(View.GONE, time2.getVisibility());
	}

	@Test
	public void exitFinishesEveryScreen() {
		AboutInfoActivity about = open(3, AboutInfoActivity.class);
		// Menu position 4 is exit, which must finish the about screen as well as the main one.
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().getItem(4));
		assertTrue(about.isFinishing());
		assertTrue(main.isFinishing());
	}
}
