/*
 * Draws the user's position itself instead of the library default: a translucent accuracy circle
 * with a darker outline, topped by the image MainActivity.imageIds[currentImageId] centered on the
 * fix. The circle radius comes from currentLocation's accuracy in meters, or 500 m while there is
 * none. If anything in the custom drawing throws, the library's own drawing is used for that
 * frame.
 */
package com.syvidex.nbike15.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;
import com.syvidex.nbike15.R;
import com.syvidex.nbike15.map.MainActivity;

public class MyCurrentLocationOverlay extends MyLocationOverlay
{
	
	  protected final Paint mPaint = new Paint();
	  protected final Paint mCirclePaint = new Paint();
	  private Bitmap gps_marker_n = null;
	  private final float gps_marker_CENTER_Y;
	  private final float gps_marker_CENTER_X;
          
	  MainActivity mContext;
	   
	  public MyCurrentLocationOverlay(Context context, MapView mapView) 
	  {
	     super(context, mapView);
	         
	     mContext = (MainActivity)context;
	          
	     //图标改变
	     gps_marker_n     = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.marker_gpsvalid)).getBitmap();
	     // Integer division runs first: a 41-pixel width gives 41 / 2 = 20, minus 0.5 = 19.5.
	     // These offsets come from marker_gpsvalid, not from the image drawn later.
	     gps_marker_CENTER_X = gps_marker_n.getWidth()  / 2 - 0.5f;
	     gps_marker_CENTER_Y = gps_marker_n.getHeight() / 2 - 0.5f; 
	  }
	    	        
    @Override
    protected void drawMyLocation(Canvas canvas, MapView mapView,Location lastFix, GeoPoint myLocation, long when) 
    {
       try
       {  	
          Projection pj = mapView.getProjection();
                
          Point screenPt = new Point();
           
          pj.toPixels(myLocation, screenPt);
          
	      float metersTmp = 500f;
	          
	      if (mContext.currentLocation != null)
	      {
	         metersTmp = mContext.currentLocation.getAccuracy();
	      }
	          
	      // Converts the radius in meters into screen pixels at the current zoom.
	      float radius = pj.metersToEquatorPixels(metersTmp);
              	  
           mCirclePaint.setAntiAlias(true);
    	          
    	   mCirclePaint.setARGB(35, 131, 182, 222);
    	   // setAlpha overrides the alpha passed to setARGB, so the fill uses alpha 50 and the
    	   // outline below uses alpha 150, both with the same RGB.
    	   mCirclePaint.setAlpha(50);
    	   mCirclePaint.setStyle(Paint.Style.FILL);	
    	   canvas.drawCircle(screenPt.x, screenPt.y, radius, mCirclePaint); 
           
    	   mCirclePaint.setARGB(225, 131, 182, 222);
    	   mCirclePaint.setAlpha(150);
    	   mCirclePaint.setStyle(Paint.Style.STROKE);
    	   canvas.drawCircle(screenPt.x, screenPt.y, radius, mCirclePaint);

	      Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), mContext.imageIds[mContext.currentImageId]);
	          
	      canvas.drawBitmap(bitmap, screenPt.x - gps_marker_CENTER_X, screenPt.y - gps_marker_CENTER_Y, mPaint);
	      
       } 
       catch (Exception e) 
       {
    	  super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);
       }	
    }
    
}
