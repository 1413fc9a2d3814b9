/*
 * Stand-in for the map SDK's search service (served by no registry). Route searches give the
 * straight line from the start node's point to the end node's, whatever the mode; a place
 * search matches its keyword against the small place list below. Results come back at once
 * through the listener handed to init.
 */
package com.baidu.mapapi;

import android.location.Location;

import java.util.ArrayList;

public class MKSearch {
    public static final int ERROR_RESULT_NOT_FOUND = 100;
    /** city, name, address, latitude, longitude of each place the search knows. */
    private static final String[][] PLACES = {
        {"扬州市", "瘦西湖", "大虹桥路28号", "32.4092", "119.4251"},
        {"扬州市", "个园", "盐阜东路10号", "32.4010", "119.4330"},
        {"扬州市", "何园", "徐凝门街66号", "32.3925", "119.4340"},
        {"扬州市", "东关街", "东关街", "32.4002", "119.4350"},
        {"扬州市", "文昌阁", "文昌中路", "32.3980", "119.4228"},
        {"扬州市", "扬州大学", "大学南路88号", "32.3950", "119.4190"},
        {"扬州市", "扬州市人民医院", "南通西路45号", "32.3912", "119.4201"},
        {"扬州市", "扬州汽车站", "江阳中路", "32.3871", "119.4132"},
        {"南京市", "南京站", "龙蟠路111号", "32.0886", "118.7969"},
    };
    private MKSearchListener listener;

    public void init(MKSearchListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        route(start, end);
    }

    public void transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        route(start, end);
    }

    public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        route(start, end);
    }

    private void route(MKPlanNode start, MKPlanNode end) {
        if (start.pt == null || end.pt == null) {
            listener.onGetRouteResult(null, ERROR_RESULT_NOT_FOUND);
            return;
        }
        float[] meters = new float[1];
        Location.distanceBetween(start.pt.getLatitudeE6() / 1e6, start.pt.getLongitudeE6() / 1e6,
                end.pt.getLatitudeE6() / 1e6, end.pt.getLongitudeE6() / 1e6, meters);
        listener.onGetRouteResult(new MKRoute(start.pt, end.pt, Math.round(meters[0])), 0);
    }

    public void poiSearchInCity(String city, String key) {
        ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
        for (String[] place : PLACES) {
            if (place[0].equals(city) && place[1].contains(key)) {
                MKPoiInfo info = new MKPoiInfo();
                info.name = place[1];
                info.address = place[2];
                info.pt = new GeoPoint((int) (Double.parseDouble(place[3]) * 1e6), (int) (Double.parseDouble(place[4]) * 1e6));
                found.add(info);
            }
        }
        listener.onGetPoiResult(found, found.isEmpty() ? ERROR_RESULT_NOT_FOUND : 0);
    }
}
