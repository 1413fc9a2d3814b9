/*
 * Builds a preference screen from the app_setting_info XML resource and keeps the activity in the
 * shared CloseActivityClass list until onDestroy removes it.
 */
package com.syvidex.nbike15.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.syvidex.nbike15.R;
import com.syvidex.nbike15.util.CloseActivityClass;

public class SettingActivity extends PreferenceActivity {
	protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState); 
       addPreferencesFromResource(R.xml.app_setting_info); 
       CloseActivityClass.activityList.add(this);
    }

	@Override
	protected void onDestroy() {
		CloseActivityClass.activityList.remove(this);
		super.onDestroy();
	}
}
