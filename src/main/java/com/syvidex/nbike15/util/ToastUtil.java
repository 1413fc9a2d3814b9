/*
 * Shows a toast in one call; LENGTH_SHORT is Toast's own constant, repeated here.
 */
package com.syvidex.nbike15.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

	public static void TextToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
