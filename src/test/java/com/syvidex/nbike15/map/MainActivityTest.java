/*
 * Checks the state right after a start through the package's launch intent. Twelve stations are
 * read, their row indexes are split into green, yellow and red lists, and each of the first three
 * map overlays holds as many markers as its list.
 */
package com.syvidex.nbike15.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.mapapi.Overlay;
import com.syvidex.nbike15.overlay.BikeGreenOverlay;
import com.syvidex.nbike15.overlay.BikeRedOverlay;
import com.syvidex.nbike15.overlay.BikeYellowOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Starts the app as its launcher does: the README's start command runs this test. */
	@Test
	public void startShowsEachStationInTheOverlayOfItsBikes() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.syvidex.nbike15");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertEquals(12, activity.stNums);
		// Each list is ascending because readStations appends indexes as it scans the rows.
		assertEquals("[0, 3, 6, 7, 10, 11]", activity.FlagGreenBikeList.toString());
		assertEquals("[1, 4, 8]", activity.FlagYellowBikeList.toString());
		assertEquals("[2, 5, 9]", activity.FlagRedBikeList.toString());
		List<Overlay> overlays = activity.mMapView.getOverlays();
		// Overlays 0, 1 and 2 are the green, yellow and red ones, in the order onCreate adds them.
		assertEquals(6, ((BikeGreenOverlay) overlays.get(0)).size());
		assertEquals(3, ((BikeYellowOverlay) overlays.get(1)).size());
		assertEquals(3, ((BikeRedOverlay) overlays.get(2)).size());
	}
}
