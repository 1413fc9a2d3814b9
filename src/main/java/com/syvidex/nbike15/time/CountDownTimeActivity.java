/*
 * Lets the user pick a rental length and shows the estimated fee. On start it sets a wake-up alarm
 * for that length, posts an ongoing notification and runs a one-second on-screen countdown. Two
 * layouts swap: the picker screen stays until start, and the countdown screen until cancel. The
 * seconds left live in time, which the start button, the ticking runnable and the cancel button
 * share; flagTime holds the same length in milliseconds for the alarm.
 */
package com.syvidex.nbike15.time;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syvidex.nbike15.R;
import com.syvidex.nbike15.util.CloseActivityClass;
import com.syvidex.nbike15.util.ToastUtil;

public class CountDownTimeActivity extends Activity {

	TextView txtMoney = null;
	TimePicker picker = null;
	Button btn_timer_enable = null;
	Button btn_timer_cancel = null;
	RelativeLayout time1_layout = null;
	RelativeLayout time2_layout = null;
	AlarmManager am = null;
	PendingIntent pi = null;
	TextView txtClockMsg = null;
	 
	private long time = 0;
    private long flagTime = 0;
    public NotificationExtend notification = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_time);
		CloseActivityClass.activityList.add(this);
		ImageView img_back = (ImageView) this.findViewById(R.id.imageView1);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        time1_layout = (RelativeLayout) findViewById(R.id.layout_time1);
		time2_layout = (RelativeLayout) findViewById(R.id.layout_time2);
		
		TextView tv = (TextView) this.findViewById(R.id.txtMsg);
		tv.setText("注意:1小时内免费，超时后按1元/小时计费(不足1小时的按1小时计)。以下估算，仅供参考!");
		txtMoney = (TextView) this.findViewById(R.id.txtMoney);
		picker = (TimePicker) this.findViewById(R.id.timePicker1);
		picker.setIs24HourView(true);
		// The picker starts at 0:50, inside the free hour, so the first fee shown is 0.
		picker.setCurrentHour(0);
		picker.setCurrentMinute(50);
		int mins = picker.getCurrentHour() * 60 + picker.getCurrentMinute();
		String money = calcFee(mins);
		txtMoney.setText(money+"元");
		
		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				int mins = hourOfDay * 60 + minute;
				String money = calcFee(mins);
				txtMoney.setText(money+"元");
			}});

		btn_timer_enable = (Button) findViewById(R.id.btn_clock_enable);
		btn_timer_enable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour1 = picker.getCurrentHour();
		        int minute1 = picker.getCurrentMinute();
		        // A zero length is refused with a toast, and the picker screen stays in place.
		        if (hour1 == 0 && minute1 == 0) {
		        	ToastUtil.TextToast(CountDownTimeActivity.this, "请设置闹钟时间!!", ToastUtil.LENGTH_SHORT);
		        	return;
		        }
		        time = hour1 * 3600 + minute1 * 60;
		        // 0:50, for example, gives time 3000 seconds and flagTime 3,000,000 ms.
		        flagTime = hour1 * 3600 * 1000 + minute1 * 60 *1000;
		        // Clearing both makes nextLayout create a fresh alarm and notification on every
		        // start.
		        notification = null;
		        am = null;
		        nextLayout();
		        time1_layout.setVisibility(View.GONE);
		        time2_layout.setVisibility(View.VISIBLE);
			}
		});
		
		btn_timer_cancel = (Button) findViewById(R.id.btn_clock_cancel);
		btn_timer_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the pending tick is removed, so the countdown stops at once and a new one runs alone
				time = 1;
				handler.removeCallbacks(runnable);
				NotificationExtend.cancelNotification();
				am.cancel(pi);
				time2_layout.setVisibility(View.GONE);
				time1_layout.setVisibility(View.VISIBLE);
			}

		});
	}
	
	/**
	 * Charges one unit per started hour beyond the first free hour. 60 minutes gives 0 and 61
	 * gives 1. 125 gives 65 / 60 = 1, plus 1 for the leftover 5 minutes, so 2.
	 */
	private String calcFee(int minutes) {
		int nums = minutes;
		if (nums <= 60)
			nums = 0;
		else {
			nums = (nums - 60)/60;
			int tmp = (minutes - 60)%60;
			if (tmp > 0) {
				nums = nums + 1;
			}
		}
		return String.valueOf(nums);
	}
	
	public void nextLayout() {
		
		if (am == null) {
			am = (AlarmManager)getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(this, AlarmReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent each time, so
            // am.set replaces an earlier alarm rather than adding a second one.
            pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			long now = System.currentTimeMillis();
			// RTC_WAKEUP fires at wall-clock time, flagTime ms from now, and wakes the device if
			// it is asleep.
			am.set(AlarmManager.RTC_WAKEUP, flagTime+now, pi);
		}
		if (notification == null) {
			notification = new NotificationExtend(this);
			notification.showNotification();
		}
		txtClockMsg = (TextView)findViewById(R.id.txt_clock_msg);
        // The first tick comes a second after start; each tick then schedules the next.
        handler.postDelayed(runnable, 1000);  
	}

	Handler handler = new Handler();      
	Runnable runnable = new Runnable(){        
        @Override        
        public void run() {            
        	time -- ;        
        	txtClockMsg.setText(formatLongToTimeStr(time));
            // Stops rescheduling once time reaches zero, after the label shows 00:00:00.
            if(time > 0){                
            	handler.postDelayed(this, 1000);            
            }        
        }        
	}; 
	
	/**
	 * Splits a count of seconds into hours, minutes and seconds, each padded to two digits. 3725
	 * gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so "01:02:05".
	 */
	public String formatLongToTimeStr(Long l) {
		int hour = 0;
		int minute = 0;
		int second = l.intValue();
		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		String t1;
		String t2;
		String t3;
		if (second >= 10) t1 = ":" + second;
		else t1 =":0" + second;
		if (minute >= 10) t2 = ":" + minute;
		else t2 =":0" + minute;
		if (hour >= 10) t3 = "" + hour;
		else t3 = "0" + hour;
		return t3 + t2 + t1;
	}

	@Override
	protected void onDestroy() {
		CloseActivityClass.activityList.remove(this);
		super.onDestroy();
	}
}
