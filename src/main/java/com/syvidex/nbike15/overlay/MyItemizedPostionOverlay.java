/*
 * Shows one marker for each MKPoiInfo in MainActivity.myMKPoiInfoList, titled with the place's
 * name and with its address as snippet. Tapping a marker positions and shows popViewPoi over it
 * with those two texts; tapping anywhere first hides it. Each change to items is followed by
 * populate() so the base class re-reads size() and createItem().
 */
package com.syvidex.nbike15.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.syvidex.nbike15.R;
import com.syvidex.nbike15.map.MainActivity;

import java.util.ArrayList;

public class MyItemizedPostionOverlay extends ItemizedOverlay<OverlayItem>
{
	
	MainActivity mContext;
	MKPoiInfo    mkPoiInfo;
	Drawable     marker;
	 
	public MyItemizedPostionOverlay(Drawable marker, Context context)
	{
	   super(boundCenterBottom(marker));
	   
	   mContext     = (MainActivity) context; 
	   this.marker  = marker;
	   mkPoiInfo    = new MKPoiInfo();
	   
	   //在此处添加为图标的item
	   for (int i = 0; i < mContext.myMKPoiInfoList.size(); i++) {
		   // items, though declared below, is already set here: field initializers run right after
		   // the super call and before the rest of the constructor body.
		   mkPoiInfo = mContext.myMKPoiInfoList.get(i);
		   items.add(new OverlayItem(mkPoiInfo.pt, mkPoiInfo.name ,
				                     mkPoiInfo.address));
	   }
	   	   
	   populate();
	}
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	//自定义函数
	public void removeItem(int location) {
	    // A negative location is ignored, but populate still runs.
	    if(location >= 0) {//移除指定位置的Item
	        items.remove(location);
	    }
	    populate();
	}
	
	public void clear() { //清空覆盖物中所有的item
	   setLastFocusedIndex(-1);
	   items.clear();
	   populate();
	}
	
	@Override
	protected OverlayItem createItem(int index) {
		return items.get(index);
	}
	 
	@Override
	public int size() {
		return items.size();
	}
	 
	 /* 实现OverlayItem的单击处理事件. */
	@Override
	protected boolean onTap(int i) { 
		setFocus(items.get(i)); 
		
		/* 修改view的位置 */
		MapView.LayoutParams geoLP  = (MapView.LayoutParams)mContext.popViewPoi.getLayoutParams();
        // Anchors the POI bubble to the tapped item's point and reapplies its layout params to the
        // map.
        geoLP.point = items.get(i).getPoint();
        mContext.mMapView.updateViewLayout(mContext.popViewPoi,geoLP); 
       
        /* 显示popView */
        mContext.popViewPoi.setVisibility(View.VISIBLE);
        
        //气泡控件 相对位置
        TextView textView1 = (TextView)mContext.findViewById(R.id.map_bubbleTitle_Poi); 	        
        TextView textView2 = (TextView)mContext.findViewById(R.id.map_bubbleText_Poi);

        textView1.setText(items.get(i).getTitle());
        
        textView2.setText(items.get(i).getSnippet());
        
        return true;
    }
	 /*
	 *单击空白处，取消popView
	 */
	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		/* 除去buble view. */	
		mContext.popViewPoi.setVisibility(View.GONE);
	    // The base class then hit-tests the markers; a tap on one reaches onTap(int), which shows
	    // the bubble again.
	    return super.onTap(geoPoint, mapView);
	}
 }
