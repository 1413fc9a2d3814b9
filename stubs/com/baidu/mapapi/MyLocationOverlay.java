/*
 * Stand-in for the map SDK's MyLocationOverlay. The SDK's own location service is not here: the
 * app hands each fix in through setMyLocation, with the point where the map shows it.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay {
    private Location lastFix;
    private GeoPoint myLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public void setMyLocation(Location fix, GeoPoint point) {
        lastFix = fix;
        myLocation = point;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (myLocation != null) {
            drawMyLocation(canvas, mapView, lastFix, myLocation, lastFix.getTime());
        }
    }

    protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
        Point at = mapView.getProjection().toPixels(myLocation, null);
        canvas.drawCircle(at.x, at.y, 8, new Paint());
    }
}
