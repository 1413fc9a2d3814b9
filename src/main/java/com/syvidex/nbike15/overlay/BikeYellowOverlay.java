/*
 * Shows a marker for every station index held in MainActivity.FlagYellowBikeList, built from the
 * matching row of the shared stInfo table. On a marker tap the shared popView bubble is anchored
 * to that station and filled with its name line and counts, and the bubble's button then asks
 * mSearch for a walking route from curPt to the station. A tap elsewhere on the map hides the
 * bubble before the base class processes it. Every edit of items is followed by populate() so the
 * base class re-reads size() and createItem().
 */
package com.syvidex.nbike15.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.syvidex.nbike15.R;
import com.syvidex.nbike15.map.MainActivity;
import com.syvidex.nbike15.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class BikeYellowOverlay extends ItemizedOverlay<OverlayItem> 
{	
	List<OverlayItem> items = new ArrayList<OverlayItem>();
    Drawable marker;
	MainActivity mContext;
	
	Double    lat=0.0;  
	Double    lng=0.0;
	
    public BikeYellowOverlay(Drawable marker, Context context) 
    {
      super(boundCenterBottom(marker));
      
      this.marker = marker;
      mContext = (MainActivity)context;
	  
      // Uses only the first stYellowBikeNums entries; each is a row index into stInfo, whose
      // columns 0 to 5 hold id, name, latitude, longitude, capacity and available bikes as
      // strings.
      for(int i=0;i<mContext.stYellowBikeNums;i++){
    	   
    	  int ii=mContext.FlagYellowBikeList.get(i);
    	  String stId=mContext.stInfo[ii][0];
    	  String stName=mContext.stInfo[ii][1];
    	  
    	  //web map
    	  lat=Double.valueOf(mContext.stInfo[ii][2])+Constants._addlat;
    	  lng=Double.valueOf(mContext.stInfo[ii][3])+Constants._addlong;
    	  
   		  // Converts degrees to integer microdegrees, e.g. 29.8 becomes 29800000; the cast
   		  // truncates rather than rounds.
   		  GeoPoint site = new GeoPoint((int)(lat* 1E6), (int)(lng* 1E6));
	   		  
    	  int stCapacity=Integer.valueOf(mContext.stInfo[ii][4]);
    	  int stAvail=Integer.valueOf(mContext.stInfo[ii][5]);
    	  
    	  // Parking spaces left are capacity minus available bikes, e.g. 30 - 12 = 18.
    	  int stStop=stCapacity-stAvail;
    	  
    	  String txt1=stId+" "+stName;
    	  String txt2="可借车数:"+stAvail+"\n"+"可停车位:"+stStop;  
    	  
    	
    	  items.add(new OverlayItem(site,txt1, txt2));
      }
      
      populate();
    }
    
    public void removeItem(int location) {
        if(location >= 0) {   //移除指定位置的Item
            items.remove(location);
        }
        populate();
    }
    
    public void clear() { //清空覆盖物中所有的item
       // Focus is dropped first so the base class holds no index into the emptied list.
       setLastFocusedIndex(-1);
       items.clear();
       populate();
    }
    
    //获取指定的item的方法
    public OverlayItem getItems(int location) {
        // A location outside 0 to size() - 1 throws IndexOutOfBoundsException.
        return items.get(location);   //返回相应位置的item
    }
    
    @Override
    protected OverlayItem createItem(int i) {
      return (items.get(i));
    }

    @Override
    public int size() {
      return (items.size());
    }
    
    protected boolean onTap(int i) {
    	
       setFocus(items.get(i));
        
      /* 修改view的位置 */
       MapView.LayoutParams geoLP  = (MapView.LayoutParams) mContext.popView.getLayoutParams();
       // Gives the bubble the tapped marker's point as its anchor, then reapplies the params so
       // the map moves it.
       geoLP.point = items.get(i).getPoint();
       mContext.mMapView.updateViewLayout(mContext.popView,geoLP); 
       /* 显示popView */
       mContext.popView.setVisibility(View.VISIBLE);
        
       //气泡控件 相对位置
       TextView textView1 = (TextView)mContext.findViewById(R.id.map_bubbleTitle);
       
       TextView textView2 = (TextView)mContext.findViewById(R.id.map_bubbleText);
       
       textView1.setText(items.get(i).getTitle());
        
       textView2.setText(items.get(i).getSnippet());
       
       //导航
       ImageView btn_dest = (ImageView) mContext.findViewById(R.id.btnToHere);
       // Replaced on every marker tap; the destination is taken from geoLP.point when the button
       // is pressed.
       btn_dest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mContext.popView.setVisibility(View.GONE);
				
				GeoPoint ptStart = null;
				// Without a current fix there is no start point, so no route is searched.
				if (mContext.curPt != null) {
					ptStart = mContext.curPt;
				} else {
					Toast.makeText(mContext, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				MKPlanNode start_node=new MKPlanNode();
				start_node.pt=ptStart;
				
				MKPlanNode end_node=new MKPlanNode();
				end_node.pt=geoLP.point;
			
				// The two city arguments are null; only the start and end points define the
				// search.
				mContext.mSearch.walkingSearch(null, start_node, null, end_node);			
			}
		});       
       return true;
    }
    
    public boolean onTap(GeoPoint geoPoint, MapView mapView) {
        /* 除去buble view. */
        mContext.popView.setVisibility(View.GONE);
        return super.onTap(geoPoint, mapView);
	 }
 }
