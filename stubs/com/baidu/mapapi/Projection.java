/*
 * Stand-in for the map SDK's Projection: a plain equirectangular mapping around the map's
 * centre, 256 pixels for the whole world at zoom 0, doubling with each zoom level.
 */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
    private static final double METERS_PER_DEGREE_AT_EQUATOR = 111319.49;
    private final GeoPoint center;
    private final double pixelsPerE6;
    private final int centerX;
    private final int centerY;

    Projection(MapView mapView) {
        center = mapView.center;
        pixelsPerE6 = 256 * Math.pow(2, mapView.zoom) / 360e6;
        centerX = mapView.getWidth() / 2;
        centerY = mapView.getHeight() / 2;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        out.x = centerX + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6);
        out.y = centerY - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerE6);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - centerY) / pixelsPerE6),
                center.getLongitudeE6() + (int) Math.round((x - centerX) / pixelsPerE6));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / METERS_PER_DEGREE_AT_EQUATOR * 1e6 * pixelsPerE6);
    }
}
