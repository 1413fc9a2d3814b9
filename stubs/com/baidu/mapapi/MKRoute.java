/* Stand-in for the map SDK's MKRoute: the route that a route search found, with its length. */
package com.baidu.mapapi;

public class MKRoute {
    final GeoPoint start;
    final GeoPoint end;
    private final int distance;

    MKRoute(GeoPoint start, GeoPoint end, int distance) {
        this.start = start;
        this.end = end;
        this.distance = distance;
    }

    /** The length in metres. */
    public int getDistance() {
        return distance;
    }
}
