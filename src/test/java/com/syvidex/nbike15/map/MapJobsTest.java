/*
 * Robolectric tests of the map's jobs: station bubbles, a route to a station with its time, the
 * station list's sorting, colours and row taps, the layer switches, and the route search popup
 * from picking points to clearing. The helpers convert map points to pixels and send taps as
 * down/up pairs, idling the main looper after each. A fresh activity comes from startMain; one
 * test builds a second one so that onCreate reads a changed speed.
 */
package com.syvidex.nbike15.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.syvidex.nbike15.R;
import com.syvidex.nbike15.other.GetTextInfo;
import com.syvidex.nbike15.overlay.OverItemPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	private MainActivity main;

	@Before
	public void startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Where the map shows station i, as the station overlays place it. */
	private GeoPoint station(int i) {
		// The same offsets the GPS correction adds are applied to the stored coordinates before
		// the ×1E6 truncation.
		return new GeoPoint((int) ((Double.valueOf(main.stInfo[i][2]) + 0.005983) * 1E6),
				(int) ((Double.valueOf(main.stInfo[i][3]) + 0.006450) * 1E6));
	}

	private void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		main.mMapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		main.mMapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Idling lets anything the tap posted run before the assertions.
		idle();
	}

	/** Taps the middle of the marker that stands on this point. */
	private void tapMarker(GeoPoint point) {
		Point at = main.mMapView.getProjection().toPixels(point, null);
		// The marker stands on the point, so 12 pixels up hits its middle.
		tap(at.x, at.y - 12);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int routes() {
		int n = 0;
		for (Overlay overlay : main.mMapView.getOverlays()) {
			n += overlay instanceof RouteOverlay ? 1 : 0;
		}
		return n;
	}

	private static PopupWindow latestPopup() {
		// Robolectric records the last PopupWindow shown in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void tapOnAStationShowsItsBubbleAndTapElsewhereHidesIt() {
		tapMarker(station(1));
		assertEquals(View.VISIBLE, main.popView.getVisibility());
		assertEquals("1002 四望亭", text(R.id.map_bubbleTitle));
		// Station 1 shows 4 bikes and 16 free spaces. It is one of the yellow rows in
		// MainActivityTest, matching 4 ≤ 20/5.
		assertEquals("可借车数:4\n可停车位:16", text(R.id.map_bubbleText));
		tap(5, main.mMapView.getHeight() - 5);
		assertEquals(View.GONE, main.popView.getVisibility());
	}

	@Test
	public void walkToAStationDrawsTheRouteWithItsTime() {
		tapMarker(station(3));
		main.findViewById(R.id.btnToHere).performClick();
		// With no GPS reading yet, the walk button only toasts and draws no route.
		assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());
		assertEquals(0, routes());

		// The speed is stored before a new activity is built, so its onCreate loads 20 into
		// GetTextInfo.
		main.getSharedPreferences("seek", 0).edit().putInt("speed", 20).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.3990);
		fix.setLongitude(119.4195);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		tapMarker(station(3));
		main.findViewById(R.id.btnToHere).performClick();
		assertEquals(1, routes());
		int meters = GetTextInfo.getInstance().getDistance();
		assertTrue(meters > 300 && meters < 500);
		// The toast must follow onGetRouteResult's formula; for example, 400 m at 20 km/h is 1.2,
		// which rounds to 1 minute.
		assertEquals("全程约" + meters + "米，约需" + Math.round(meters * 0.06 / 20) + "分钟", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stationListSortsByDistanceWithTiesInStoredOrder() {
		// Rows 0 and 2 tie at 300 and row 1 is 120, so 1002 must lead and 1001 must stay ahead of
		// 1003 as in stInfo. The ids are shown with a leading space.
		main.stInfo[0][7] = "300";
		main.stInfo[1][7] = "120";
		main.stInfo[2][7] = "300";
		main.findViewById(R.id.btn_list).performClick();
		idle();
		ListView list = (ListView) main.popWin3.popupWindow3.getContentView().findViewById(R.id.listView1);
		assertEquals(" 1002", ((Map<?, ?>) list.getItemAtPosition(0)).get("StID"));
		assertEquals(" 1001", ((Map<?, ?>) list.getItemAtPosition(1)).get("StID"));
		assertEquals(" 1003", ((Map<?, ?>) list.getItemAtPosition(2)).get("StID"));
		assertEquals(" 1004", ((Map<?, ?>) list.getItemAtPosition(3)).get("StID"));

		((Spinner) main.popWin3.popupWindow3.getContentView().findViewById(R.id.spinner1)).setSelection(1);
		idle();
		list = (ListView) main.popWin3.popupWindow3.getContentView().findViewById(R.id.listView1);
		assertEquals(" 1001", ((Map<?, ?>) list.getItemAtPosition(0)).get("StID"));
		assertEquals(" 1002", ((Map<?, ?>) list.getItemAtPosition(1)).get("StID"));
	}

	@Test
	public void bikeIconsTurnFromYellowToGreenAboveAFifthOfCapacity() {
		main.findViewById(R.id.btn_list).performClick();
		idle();
		ListView list = (ListView) main.popWin3.popupWindow3.getContentView().findViewById(R.id.listView1);
		// Rows are read in the default distance order. The expected drawables are the yellow and
		// green ones on either side of the capacity/5 limit readStations uses.
		Map<?, ?> fourOfTwenty = (Map<?, ?>) list.getItemAtPosition(5);
		Map<?, ?> fiveOfTwenty = (Map<?, ?>) list.getItemAtPosition(0);
		assertEquals(" 1002", fourOfTwenty.get("StID"));
		assertEquals(R.drawable.bg_bikes_med, fourOfTwenty.get("ImgBike"));
		assertEquals(" 1004", fiveOfTwenty.get("StID"));
		assertEquals(R.drawable.bg_bikes_ok, fiveOfTwenty.get("ImgBike"));
	}

	@Test
	public void tapOnAListRowCentresTheMapOnTheStation() {
		main.findViewById(R.id.btn_list).performClick();
		idle();
		ListView list = (ListView) main.popWin3.popupWindow3.getContentView().findViewById(R.id.listView1);
		// Row 1 in distance order is station index 8. The click should close the list, centre the
		// map on the station's shifted point and open its bubble.
		list.performItemClick(null, 1, 0);
		idle();
		assertFalse(main.popWin3.popupWindow3.isShowing());
		assertEquals(station(8).getLatitudeE6(), main.mMapView.getMapCenter().getLatitudeE6(), 1);
		assertEquals(station(8).getLongitudeE6(), main.mMapView.getMapCenter().getLongitudeE6(), 1);
		assertEquals(View.VISIBLE, main.popView.getVisibility());
		// The bubble title from a list row has a different spacing and dash than the one from a
		// marker tap.
		assertEquals(" 1009  - 甘泉路口", text(R.id.map_bubbleTitle));
	}

	@Test
	public void layersToggleTheMapAndKeepTheirStates() {
		main.findViewById(R.id.radio_button3).performClick();
		View layers = latestPopup().getContentView();
		((CheckBox) layers.findViewById(R.id.checkBox1)).setChecked(true);
		((CheckBox) layers.findViewById(R.id.checkBox2)).setChecked(true);
		// Each checkbox changes the map as soon as it is checked, with no confirm step.
		assertTrue(main.mMapView.isSatellite());
		assertTrue(main.mMapView.isTraffic());
		((CheckBox) layers.findViewById(R.id.checkBox1)).setChecked(false);
		assertFalse(main.mMapView.isSatellite());
		latestPopup().dismiss();

		main.findViewById(R.id.radio_button3).performClick();
		layers = latestPopup().getContentView();
		// The reopened layer popup must show the states left last time, not the defaults.
		assertFalse(((CheckBox) layers.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CheckBox) layers.findViewById(R.id.checkBox2)).isChecked());
	}

	/** Picks the route's start or end with its button and a tap on the map. */
	private GeoPoint pick(int button, int x, int y, String bubble) {
		// The pick button hides the route popup so the map can be tapped. The tap's bubble prompts
		// for the point, and its button brings the popup back. The method returns the map point
		// under the tap.
		main.popWin1.popupWindow.getContentView().findViewById(button).performClick();
		assertFalse(main.popWin1.popupWindow.isShowing());
		tap(x, y);
		assertEquals(bubble, text(R.id.map_bubbleTextInfo));
		main.findViewById(R.id.map_bubblebtn_info).performClick();
		assertTrue(main.popWin1.popupWindow.isShowing());
		return main.mMapView.getProjection().fromPixels(x, y);
	}

	@Test
	public void routeSearchDrawsARouteInEachModeThenClearRemovesThem() {
		int[] modes = {R.id.imagebtn_roadsearch_tab_driving, R.id.imagebtn_roadsearch_tab_transit, R.id.imagebtn_roadsearch_tab_walk};
		for (int i = 0; i < modes.length; i++) {
			main.findViewById(R.id.radio_button2).performClick();
			// Each mode gets a different start row, 60, 80 and 100 pixels down, so that every
			// start differs.
			GeoPoint start = pick(R.id.imagebtn_roadsearch_startoption, 40, 60 + 20 * i, "点击选择该点为起点");
			pick(R.id.imagebtn_roadsearch_goalsoption, 200, 200, "点击选择该点为终点");
			assertEquals("地图上的点", main.popWin1.startTextView.getText().toString());
			assertEquals(start.getLatitudeE6(), OverItemPath.getGeoPtStart().getLatitudeE6());
			View popup = main.popWin1.popupWindow.getContentView();
			popup.findViewById(modes[i]).performClick();
			popup.findViewById(R.id.imagebtn_roadsearch_search).performClick();
			// A search drops the popup, and the routes add up: i + 1 after each round.
			assertNull(main.popWin1.popupWindow);
			assertEquals(i + 1, routes());
		}
		main.findViewById(R.id.btn_clear).performClick();
		assertEquals(0, routes());
		// Clearing removes every RouteOverlay and the route bubble, leaving popViewPath null.
		assertNull(main.popWin1.popViewPath);
	}

	@Test
	public void routeSearchRefusesAnEmptyStartOrEnd() {
		main.findViewById(R.id.radio_button2).performClick();
		View popup = main.popWin1.popupWindow.getContentView();
		main.popWin1.endTextView.setText("东关街");
		// A start of only spaces counts as empty, as an empty end does. Each case gets its own
		// toast, no route, and the popup stays open.
		main.popWin1.startTextView.setText("  ");
		popup.findViewById(R.id.imagebtn_roadsearch_search).performClick();
		assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
		main.popWin1.startTextView.setText("文昌阁");
		main.popWin1.endTextView.setText("");
		popup.findViewById(R.id.imagebtn_roadsearch_search).performClick();
		assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());
		assertEquals(0, routes());
		assertTrue(main.popWin1.popupWindow.isShowing());
	}
}
