/*
 * Shows the bike stations read from assets/stations.txt on a map in three colour overlays, follows
 * GPS readings, and runs place and route searches through one MKSearch whose results come back to
 * onGetPoiResult and onGetRouteResult. onCreate sets the order: stations are read and sorted into
 * colours before their overlays are built, and the bubbles and popups exist before GPS updates
 * start. stInfo is shared state: readStations fills it, and every GPS reading rewrites its
 * distance column. Button taps arrive through onTabClick and menu picks through
 * onOptionsItemSelected, and clearMap takes away what route and place searches added.
 */
package com.syvidex.nbike15.map;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.syvidex.nbike15.R;
import com.syvidex.nbike15.about.AboutInfoActivity;
import com.syvidex.nbike15.offline.OfflineMapTipsActivity;
import com.syvidex.nbike15.other.GetTextInfo;
import com.syvidex.nbike15.other.SearchSuggestionProvider;
import com.syvidex.nbike15.overlay.BikeGreenOverlay;
import com.syvidex.nbike15.overlay.BikeRedOverlay;
import com.syvidex.nbike15.overlay.BikeYellowOverlay;
import com.syvidex.nbike15.overlay.MyCurrentLocationOverlay;
import com.syvidex.nbike15.overlay.MyItemizedPostionOverlay;
import com.syvidex.nbike15.setting.SettingActivity;
import com.syvidex.nbike15.time.CountDownTimeActivity;
import com.syvidex.nbike15.util.CloseActivityClass;
import com.syvidex.nbike15.util.Constants;
import com.syvidex.nbike15.util.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The map of the stations. Stations come from assets/stations.txt, one a line:
 * id,name,latitude,longitude,capacity,bikes available,address.
 */
public class MainActivity extends Activity implements MKSearchListener, LocationListener {
	/**
	 * The fields are public or package-visible so that the tests in this package can read the map,
	 * the station table and the popups directly.
	 */
	public MapView mMapView = null;
	public MapController mMapController = null;
	public MKSearch mSearch = null;
	// 站点信息: 0 id, 1 name, 2 lat, 3 lng, 4 capacity, 5 available, 6 address, 7 distance(米)
	public String[][] stInfo;
	/**
	 * Equals stInfo.length once readStations has run; 0 if the asset could not be read.
	 */
	public int stNums = 0;
	/**
	 * Each colour list holds row indexes into stInfo, in file order. The three counts are their
	 * sizes, taken once at start-up.
	 */
	public List<Integer> FlagGreenBikeList = new ArrayList<Integer>();
	public int stGreenBikeNums = 0;
	public List<Integer> FlagYellowBikeList = new ArrayList<Integer>();
	public int stYellowBikeNums = 0;
	public List<Integer> FlagRedBikeList = new ArrayList<Integer>();
	public int stRedBikeNums = 0;
	/**
	 * popView is the station bubble and popViewPoi the bubble for a found place; addPopView
	 * attaches both to the map, hidden.
	 */
	public View popView = null;
	public View popViewPoi = null;
	public PopupWindow1 popWin1 = null;
	/**
	 * Stays null until the first GPS reading arrives; onTabClick checks for this before centring.
	 * It holds the corrected point in microdegrees.
	 */
	public GeoPoint curPt = null;
	public Location currentLocation = null;
	public int[] imageIds = {R.drawable.marker_gpsvalid, R.drawable.marker_gpsvalid2};
	public int currentImageId = 0;
	/**
	 * Replaced by the result list on each successful place search, before the new place overlay is
	 * built from this activity.
	 */
	public List<MKPoiInfo> myMKPoiInfoList = new ArrayList<MKPoiInfo>();
	PopupWindow2 popWin2 = null;
	PopupWindow3 popWin3 = null;
	/**
	 * Null until the first place search succeeds. onGetPoiResult removes it from the overlay list
	 * even when it is null, which simply finds nothing.
	 */
	MyItemizedPostionOverlay poiOverlay = null;
	MyCurrentLocationOverlay myLocationOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registering here lets the menu's exit finish this screen. Next, the riding speed stored
		// by settings (10 if none is stored) goes into the shared GetTextInfo that
		// onGetRouteResult divides by.
		CloseActivityClass.activityList.add(this);
		// 骑行速度, as MySeekBarPreference stores it
		GetTextInfo.getInstance().setSpeed(getSharedPreferences("seek", 0).getInt("speed", 10));

		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapController = mMapView.getController();
		// The start centre is Constants.pLat1/pLng1 in degrees, times 1E6 and truncated to
		// microdegrees. It is also the point readStations measures the first distances from.
		mMapController.setCenter(new GeoPoint((int) (Constants.pLat1 * 1E6), (int) (Constants.pLng1 * 1E6)));
		mSearch = new MKSearch();
		// Binds the search results to this activity's MKSearchListener methods.
		mSearch.init(this);

		// The stations are read before the overlays are made, and the overlays are added in the
		// order green, yellow, red. MainActivityTest reads them back as overlay indexes 0, 1 and
		// 2.
		readStations();
		mMapView.getOverlays().add(new BikeGreenOverlay(getResources().getDrawable(R.drawable.bg_bikes_ok), this));
		mMapView.getOverlays().add(new BikeYellowOverlay(getResources().getDrawable(R.drawable.bg_bikes_med), this));
		mMapView.getOverlays().add(new BikeRedOverlay(getResources().getDrawable(R.drawable.bg_bikes_ko), this));
		myLocationOverlay = new MyCurrentLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(myLocationOverlay);

		popView = addPopView(R.layout.overlay_popview);
		popViewPoi = addPopView(R.layout.overlay_pooview_poi);
		popWin1 = new PopupWindow1(this);
		popWin2 = new PopupWindow2(this);
		popWin3 = new PopupWindow3(this);

		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		// GPS updates have just been requested, at most every 1000 ms with no minimum distance,
		// and onDestroy removes them. The launch intent is then checked as well, because
		// onNewIntent sees only the intents that come later.
		handleSearch(getIntent());
	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		CloseActivityClass.activityList.remove(this);
		super.onDestroy();
	}

	/** A GPS fix: the map shows it corrected as the station coordinates are, and the distances follow it. */
	@Override
	public void onLocationChanged(Location location) {
		currentLocation = location;
		// The constant offsets are added in degrees before the ×1E6 truncation. For example, a
		// reading at 32.3962 becomes latitude 32402183 in the test.
		curPt = new GeoPoint((int) ((location.getLatitude() + Constants._addlat) * 1E6), (int) ((location.getLongitude() + Constants._addlong) * 1E6));
		myLocationOverlay.setMyLocation(location, curPt);
		// Distances use the uncorrected reading, because stInfo keeps the file's uncorrected
		// coordinates.
		setDistances(location.getLatitude(), location.getLongitude());
		mMapView.invalidate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleSearch(intent);
	}

	/** A query from Android's search is kept for the suggestions and looked up in the city. */
	private void handleSearch(Intent intent) {
		// Any other action, such as a launcher start, is ignored.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			new SearchRecentSuggestions(this, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE).saveRecentQuery(query, null);
			// The query is kept with no second suggestion line. The search is limited to this one
			// city, and its result comes back through onGetPoiResult.
			mSearch.poiSearchInCity("扬州市", query);
		}
	}

	/** The main screen's controls call this through android:onClick in activity_main. */
	public void onTabClick(View v) {
		switch (v.getId()) {
		case R.id.radio_button0:
			// Before the first GPS reading there is nothing to centre on, so the user only gets a
			// toast.
			if (curPt == null) {
				Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			} else {
				mMapController.setCenter(curPt);
			}
			break;
		case R.id.radio_button1:
			onSearchRequested();
			break;
		case R.id.btn_list:
			popWin3.showPopupWindow3();
			break;
		case R.id.btn_clear:
			clearMap();
			break;
		case R.id.radio_button2:
			popWin1.showPopupWindow();
			break;
		case R.id.radio_button3:
			popWin2.showPopupWindow2();
			break;
		}
	}

	/** Removes the drawn routes, the places found and the route search's bubble. */
	private void clearMap() {
		// Only route overlays are removed, through the iterator so the list can shrink while it is
		// walked. The station, location and place overlays stay in the list.
		for (Iterator<Overlay> it = mMapView.getOverlays().iterator(); it.hasNext();) {
			if (it.next() instanceof RouteOverlay) {
				it.remove();
			}
		}
		if (poiOverlay != null) {
			// The place overlay is emptied but stays in the overlay list; the next place search
			// removes it and adds a new one.
			poiOverlay.clear();
		}
		popWin1.remove_Popview_path();
		mMapView.invalidate();
	}

	/** Draws the route and shows its length and the time it takes at the speed set in settings. */
	@Override
	public void onGetRouteResult(MKRoute route, int error) {
		// On any nonzero error nothing is drawn, and the distance stored earlier in GetTextInfo
		// stays as it was.
		if (error != 0) {
			Toast.makeText(this, "抱歉，未找到路线", Toast.LENGTH_SHORT).show();
			return;
		}
		// Earlier routes are not removed, so each search adds one more RouteOverlay until clearMap
		// runs.
		mMapView.getOverlays().add(new RouteOverlay(route));
		mMapView.invalidate();
		GetTextInfo info = GetTextInfo.getInstance();
		info.setDistance(route.getDistance());
		// 米 × 0.06 ÷ 千米每小时 = 分钟
		long minutes = Math.round(info.getDistance() * 0.06 / info.getSpeed());
		// For example, a 400 m route at 20 km/h gives 400 × 0.06 / 20 = 1.2, which rounds to 1
		// minute.
		Toast.makeText(this, "全程约" + info.getDistance() + "米，约需" + minutes + "分钟", Toast.LENGTH_LONG).show();
	}

	/** Puts the places found on the map in place of the previous ones. */
	@Override
	public void onGetPoiResult(ArrayList<MKPoiInfo> result, int error) {
		if (error != 0) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		myMKPoiInfoList = result;
		mMapView.getOverlays().remove(poiOverlay);
		poiOverlay = new MyItemizedPostionOverlay(getResources().getDrawable(R.drawable.da_marker_red), this);
		mMapView.getOverlays().add(poiOverlay);
		mMapView.invalidate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** The menu's items in their order: settings, countdown, offline map tips, about, exit. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?>[] screens = {SettingActivity.class, CountDownTimeActivity.class, OfflineMapTipsActivity.class, AboutInfoActivity.class};
		// The item's order indexes the array: 0 to 3 open a screen, and any order of 4 or more
		// exits through CloseActivityClass, which finishes every registered screen.
		if (item.getOrder() < screens.length) {
			startActivity(new Intent(this, screens[item.getOrder()]));
		} else {
			CloseActivityClass.exitClient();
		}
		return true;
	}

	/** Not generic, so that the popups' showAtLocation(findViewById(R.id.main), ...) takes its View form. */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	private View addPopView(int layout) {
		View view = getLayoutInflater().inflate(layout, null);
		// The view is inflated with no parent, anchored bottom-centre with no GeoPoint yet, and
		// hidden until a tap shows it.
		mMapView.addView(view, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		view.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Reads the stations and puts each in one list by the bikes available: none is red, 1 to
	 * capacity/5 is yellow, more is green.
	 */
	private void readStations() {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("stations.txt"), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.trim().length() > 0) {
					// Copying to length 8 pads a 7-field line with a null column 7, which
					// setDistances fills; fields past the eighth are dropped. Blank lines are
					// skipped.
					rows.add(Arrays.copyOf(line.split(","), 8));
				}
			}
			in.close();
		} catch (IOException e) {
			// On a read error the rows read so far are kept; if the asset cannot be opened, stInfo
			// ends up empty and no station is shown.
			e.printStackTrace();
		}
		stInfo = rows.toArray(new String[0][]);
		stNums = stInfo.length;
		for (int i = 0; i < stNums; i++) {
			// Columns 4 and 5 must be plain integers, since split leaves spaces in place;
			// otherwise Integer.valueOf throws.
			int stCapacity = Integer.valueOf(stInfo[i][4]);
			int stAvail = Integer.valueOf(stInfo[i][5]);
			// Integer division sets the yellow limit. With capacity 20, capacity/5 is 4, so 0
			// bikes is red, 1 to 4 yellow and 5 or more green. Below capacity 5 the limit is 0, so
			// any bike makes the station green.
			if (stAvail == 0) {
				FlagRedBikeList.add(i);
			} else if (stAvail >= 1 && stAvail <= stCapacity / 5) {
				FlagYellowBikeList.add(i);
			} else {
				FlagGreenBikeList.add(i);
			}
		}
		stGreenBikeNums = FlagGreenBikeList.size();
		stYellowBikeNums = FlagYellowBikeList.size();
		stRedBikeNums = FlagRedBikeList.size();
		// These distances count from the start centre until the first GPS reading replaces them.
		setDistances(Constants.pLat1, Constants.pLng1);
	}

	/** Column 7 of stInfo becomes each station's distance in metres from the given point. */
	private void setDistances(double lat, double lng) {
		for (String[] st : stInfo) {
			// The distance is rounded to whole metres and stored as text in the row's padded last
			// column.
			st[7] = String.valueOf(Math.round(DistanceUtil.getShortDistance(lat, lng, Double.valueOf(st[2]), Double.valueOf(st[3]))));
		}
	}
}
