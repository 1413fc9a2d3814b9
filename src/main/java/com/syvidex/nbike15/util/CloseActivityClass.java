package com.syvidex.nbike15.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen adds itself to activityList, so that exitClient can close the whole app, and
 * removes itself when it is destroyed.
 */
public class CloseActivityClass {
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void exitClient() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
