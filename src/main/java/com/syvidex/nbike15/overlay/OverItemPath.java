/*
 * Lets the user pick a route start or end point by tapping the map. It holds no markers, since
 * size() is 0, so only onTap(GeoPoint, MapView) matters: it anchors popWin1.popViewPath at the
 * tapped point with a prompt chosen by popWin1.flag. The bubble's button stores that point in the
 * static path_StartPt or path_EndPt, reopens popWin1's popup and hides the bubble. The static
 * points are shared by all instances and read through getGeoPtStart and getGeoPtEnd.
 */
package com.syvidex.nbike15.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.syvidex.nbike15.R;
import com.syvidex.nbike15.map.MainActivity;

public class OverItemPath extends ItemizedOverlay<OverlayItem> {
	/**
	 * Null until a start point is confirmed while flag is 0x100.
	 */
	private static GeoPoint path_StartPt;
	/**
	 * Null until an end point is confirmed while flag is 0x101.
	 */
	private static GeoPoint path_EndPt;
	private MainActivity mContext;	
	private TextView textView1; //气泡控件 相对位置
	public static GeoPoint getGeoPtStart() {
		return path_StartPt;
	}
	public static GeoPoint getGeoPtEnd() {
		return path_EndPt;
	}

	public OverItemPath(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
		mContext = (MainActivity) context;
		
		populate();
	}
	
	
	public boolean onTap(GeoPoint geoPt, MapView mapView) {
		if (mContext.popWin1.popViewPath != null) {
	     // A new params object anchors the bubble's bottom center on the tapped point.
	     MapView.LayoutParams LayoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT, geoPt, MapView.LayoutParams.BOTTOM_CENTER);
	     mapView.updateViewLayout(mContext.popWin1.popViewPath, LayoutParam);
	     mContext.popWin1.popViewPath.setVisibility(View.VISIBLE);
	     
	     //气泡控件 相对位置
	     textView1 = (TextView)mContext.findViewById(R.id.map_bubbleTextInfo);    
	     
	     String strTemp = null;
	     if (mContext.popWin1.flag == 0x100) {	   
	       strTemp ="点击选择该点为起点";	    	   
	     }
	     if (mContext.popWin1.flag == 0x101) {
	       strTemp = "点击选择该点为终点";	    	
	     }
	     textView1.setText(strTemp);
	     View btn_toDest = mContext.findViewById(R.id.map_bubblebtn_info);
	     
	     // The listener is replaced on every tap and captures that tap's geoPt, so only the latest
	     // tapped point can be stored.
	     btn_toDest.setOnClickListener(new View.OnClickListener() {
				
	    	 @Override
	    	 public void onClick(View v) {
	    	 switch(mContext.popWin1.flag) {
	    	  case 0x100:   	  
	    		   Toast.makeText(mContext, "起点已选定", Toast.LENGTH_SHORT).show();    		
	    		   mContext.popWin1.popupWindow.showAtLocation(mContext.findViewById(R.id.main), Gravity.CENTER , 0,0);
	    		   mContext.popWin1.startTextView.setText("地图上的点"); 
	    		   path_StartPt = geoPt;
	    		   
	    		   break; 
	    		   
	    	  case 0x101:    		
	    		   Toast.makeText(mContext, "终点已选定", Toast.LENGTH_SHORT).show();    						   		   
	    		   mContext.popWin1.popupWindow.showAtLocation(mContext.findViewById(R.id.main), Gravity.CENTER , 0,0);   		  
	    		   mContext.popWin1.endTextView.setText("地图上的点");  
	    		   path_EndPt = geoPt;
	    		   
	    		   break;    		   
	    	 }
			    mContext.popWin1.popViewPath.setVisibility(View.GONE);			
				}
			});       
	       return true;
	   } else {
		   // Without a path bubble the tap is not consumed.
		   return false;
	   }
	}


	@Override
	protected OverlayItem createItem(int i) {
		return null;
	}

	@Override
	public int size() {
		return 0;
	}
}
