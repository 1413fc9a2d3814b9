/* Stand-in for the map SDK's RouteOverlay: draws a route as a line on the map. */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {
    private final MKRoute route;
    private final Paint paint = new Paint();

    public RouteOverlay(MKRoute route) {
        this.route = route;
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(6);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Projection projection = mapView.getProjection();
        Point start = projection.toPixels(route.start, null);
        Point end = projection.toPixels(route.end, null);
        // Only one straight line from start to end, where the SDK's overlay follows the route's
        // own path.
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
    }
}
