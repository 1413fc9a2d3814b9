/*
 * Robolectric tests of MainActivity's GPS handling and place search. Each test gets a fresh,
 * resumed activity and a drained main looper from startMain. It then drives the activity with
 * simulated GPS readings, clicks, new intents and raw touches on the map view, and checks its
 * fields, the bitmaps the map draws, the toasts and the saved search suggestions.
 */
package com.syvidex.nbike15.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvidex.nbike15.R;
import com.syvidex.nbike15.other.SearchSuggestionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationAndSearchTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startMain() {
		// setup runs create, start and resume, and idle runs whatever those posted to the main
		// looper.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place reach the map as a tap with no movement.
		main.mMapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		main.mMapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The top left corners of the bitmaps the map draws. */
	private List<PointF> drawnBitmaps() {
		final List<PointF> drawn = new ArrayList<PointF>();
		// Only the drawBitmap(Bitmap, float, float, Paint) form is recorded, on a 320×400 canvas.
		main.mMapView.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				drawn.add(new PointF(left, top));
			}
		});
		return drawn;
	}

	@Test
	public void aFixMovesMyPositionAndTheDistances() {
		String before = main.stInfo[3][7];
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.3962);
		fix.setLongitude(119.4170);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		// The simulated reading goes to the listener onCreate registered; idling delivers it.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		// The expected values are the reading plus 0.005983° and 0.006450°, truncated to
		// microdegrees. The tolerance of 1 allows for the cast.
		assertEquals(32402183, main.curPt.getLatitudeE6(), 1);
		assertEquals(119423450, main.curPt.getLongitudeE6(), 1);
		// Distance "0" means the reading lies within half a metre of station 3's stored
		// coordinates, while the start-up distance from the start centre did not.
		assertEquals("0", main.stInfo[3][7]);
		assertFalse(before.equals("0"));
		Point at = main.mMapView.getProjection().toPixels(main.curPt, null);
		// The location marker is expected 9.5 pixels up and to the left of the reading's pixel.
		assertTrue(drawnBitmaps().contains(new PointF(at.x - 9.5f, at.y - 9.5f)));

		main.findViewById(R.id.radio_button0).performClick();
		assertEquals(main.curPt, main.mMapView.getMapCenter());
	}

	@Test
	public void aSearchPutsItsPlacesOnTheMapAndKeepsTheQuery() throws Exception {
		main.findViewById(R.id.radio_button1).performClick();
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "园"));
		assertEquals(2, main.poiOverlay.size());
		assertEquals("个园", main.myMKPoiInfoList.get(0).name);

		Point at = main.mMapView.getProjection().toPixels(main.myMKPoiInfoList.get(1).pt, null);
		// The tap goes 12 pixels above the point, into the marker standing on it.
		tap(at.x, at.y - 12);
		assertEquals(View.VISIBLE, main.popViewPoi.getVisibility());
		assertEquals("何园", ((TextView) main.findViewById(R.id.map_bubbleTitle_Poi)).getText().toString());
		assertEquals("徐凝门街66号", ((TextView) main.findViewById(R.id.map_bubbleText_Poi)).getText().toString());
		tap(5, 395);
		assertEquals(View.GONE, main.popViewPoi.getVisibility());

		Uri suggestions = Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/suggestions");
		String saved = null;
		// saveRecentQuery stores the query on a background thread, so the provider is polled for
		// up to 50 × 100 ms.
		for (int i = 0; i < 50 && saved == null; i++) {
			Thread.sleep(100);
			Cursor cursor = main.getContentResolver().query(suggestions, null, null, null, null);
			if (cursor.moveToFirst()) {
				saved = cursor.getString(cursor.getColumnIndex("query"));
			}
			cursor.close();
		}
		assertEquals("园", saved);
	}

	@Test
	public void noFixAndNoMatchEachSaySo() {
		// No GPS reading has been simulated, so curPt is still null.
		main.findViewById(R.id.radio_button0).performClick();
		assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());
		// This query is expected to match nothing in the city, so onGetPoiResult gets an error.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "火星基地"));
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
	}
}
