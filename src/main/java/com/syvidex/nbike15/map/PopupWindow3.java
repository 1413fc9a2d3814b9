/*
 * Lists the bike stations held in the main activity's stInfo table inside a full-screen popup,
 * either in stored order or by ascending distance, and moves the map to a station when its row is
 * tapped. showPopupWindow3 builds the popup and a sort spinner. The spinner's selection calls
 * changeToStationByType, the only place the list gets an adapter. That method turns each stInfo
 * row into a map of display values with availability icons, binds the maps through a
 * SimpleAdapter, and installs a click listener. The listener centres the map, places the
 * activity's popView bubble at the station and fills in its title and counts.
 */
package com.syvidex.nbike15.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.syvidex.nbike15.R;
import com.syvidex.nbike15.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupWindow3{
	/**
	 * Kept as a field because the back button and the row clicks set up in changeToStationByType
	 * both dismiss it.
	 */
	PopupWindow popupWindow3 = null;
    MainActivity mContext = null;
    /**
     * Assigned on each showPopupWindow3 call; changeToStationByType sets its adapter, so the popup
     * must be built first.
     */
    private ListView list3;

    public PopupWindow3(Context context){
    	mContext = (MainActivity) context;
    }
    
	public void showPopupWindow3(){
		LinearLayout layout3 = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.pop3, null);
		popupWindow3 = new PopupWindow(mContext); 
        popupWindow3.setBackgroundDrawable(new BitmapDrawable()); 
        popupWindow3.setWidth(LayoutParams.FILL_PARENT); 
        popupWindow3.setHeight(LayoutParams.FILL_PARENT); 
        popupWindow3.setOutsideTouchable(true); 
        popupWindow3.setFocusable(true); 
        popupWindow3.setContentView(layout3); 
        popupWindow3.showAtLocation(mContext.findViewById(R.id.main), Gravity.CENTER, 0, 0);
        
        //利用mContext.stInfo[][]
        //附近站点信息
 	    list3 = (ListView)layout3.findViewById(R.id.listView1);
		//注册监听器，以便关闭列表弹出view
		Button btn_map_toList = (Button)layout3.findViewById(R.id.btn_map);
		btn_map_toList.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				//关闭列表弹出view
				popupWindow3.dismiss();
			}
		});
		Spinner spinner1 = (Spinner)layout3.findViewById(R.id.spinner1);            
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(mContext, R.array.sorts, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);  
		  
		spinner1.setOnItemSelectedListener(new OnItemSelectedListener(){            
		@Override            
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {                
				// Spinner position 0 asks for distance order (sortType 1) and position 1 for
				// stored order (sortType 0), the reverse of the sortType numbers.
				switch(arg2) {
					case 0:                    
						//0指距离排序，利用已有的stInfo
						changeToStationByType(mContext.stInfo, 1);  
						break;
					case 1:                    
						//1按stInfo原有顺序
						changeToStationByType(mContext.stInfo, 0);  
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinner1.setPrompt("选择排序");
}
	
	/**
	 * Columns of stInfo as read here: 0 id, 1 name, 2 latitude, 3 longitude, 4 capacity, 5
	 * available bikes, 6 address, 7 distance as a whole number shown with a 米 suffix. Rows 0 to
	 * stNums-1 must exist, and the numeric columns must parse or valueOf throws
	 * NumberFormatException. Any sortType other than 0 or 1 leaves the list unchanged.
	 */
	void changeToStationByType(String[][] stInfo, int sortType){
		Double st_Lat = Double.valueOf(0),st_Lng = Double.valueOf(0); 

		String    strStStop;   //停车位
		int       stCapacity, stAvail, stStop;
	
		// Both arrays are sized by stNums and are used only in the distance branch.
		Long[] lArrDisSrc = new Long[mContext.stNums];//待排序距离数组
		Long[] lArrDisDest = new Long[mContext.stNums];//排序后距离数组
		
		if (sortType == 0) {//0指按stInfo原有顺序
			List<Map<String, Object>> listItem1  = new ArrayList<Map<String,Object>>();
			for (int i = 0; i < mContext.stNums; i++) {
				st_Lat = Double.valueOf(stInfo[i][2]);
				st_Lng = Double.valueOf(stInfo[i][3]);
		 	 	// The fixed offsets from Constants are added before the values are stored, so the
		 	 	// list and the map click both use the shifted coordinates.
		 	 	st_Lat += Constants._addlat;
		 	 	st_Lng += Constants._addlong;
				
				stCapacity = Integer.valueOf(stInfo[i][4]);
				stAvail = Integer.valueOf(stInfo[i][5]);
				// Empty slots are capacity minus available bikes; if available bikes exceed
				// capacity the result is negative and falls to the ok slot icon below.
				stStop = stCapacity - stAvail;
				strStStop = String.valueOf(stStop);
		 	 	 
				Map<String,Object> map = new HashMap<String,Object>();

				// The thresholds use integer division. With capacity 20, capacity/5 is 4, so 0
				// bikes gives ko, 1 to 4 gives med and 5 or more gives ok. With capacity 4 the
				// limit is 0, so any bike at all counts as ok.
				if (stAvail==0){
					map.put("ImgBike",R.drawable.bg_bikes_ko);
				}
				else if (stAvail>=1 && stAvail<=stCapacity/5){    
					map.put("ImgBike",R.drawable.bg_bikes_med);  
				}  
				else {
					map.put("ImgBike",R.drawable.bg_bikes_ok);  
				}
		   
				// The same three-level rule is applied to empty slots instead of bikes.
				if (stStop==0){
					map.put("ImgPark",R.drawable.bg_slots_ko);  
				}
				else if (stStop>=1 && stStop<=stCapacity/5){    
					map.put("ImgPark",R.drawable.bg_slots_med);   
				}  
				else {
					map.put("ImgPark",R.drawable.bg_slots_ok);   
				}
		   
				// The leading space and " - " stay in the stored strings, so the bubble title
				// later reads like " 12  - Name".
				map.put("StID", " "+stInfo[i][0]);	      
				map.put("StName", " - "+stInfo[i][1]);
				map.put("StLat",st_Lat); 
				map.put("StLng", st_Lng); 
				map.put("AvailBikeNums", stInfo[i][5]);	     
				map.put("AvailParkNums", strStStop);
				map.put("StDistance",stInfo[i][7]+"米");	     
				map.put("StAddress", "地址: "+stInfo[i][6]);	            
    
				listItem1.add(map);
			}
		
			// The key array and the id array pair up by position, each key's value going into the
			// view at the same index; StLat and StLng are kept for the click handler but not
			// shown.
			SimpleAdapter listItemAdapter1 = new SimpleAdapter(mContext,listItem1,R.layout.list_stations,
					new String[] {"ImgBike","ImgPark","AvailBikeNums","AvailParkNums","StID","StName","StDistance","StAddress"},
					new int[] {R.id.imgBike,R.id.imgPark,R.id.txtAvailBikeNums,R.id.txtAvailParkNums,R.id.txtStID,R.id.txtStName,R.id.txtDistance,R.id.txtAddress}
			);
			list3.setAdapter(listItemAdapter1);
			// A click reads the row's map from listItem1 by position, which matches the adapter's
			// order.
			list3.setOnItemClickListener(new OnItemClickListener(){
				@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
						//关闭列表弹出view
						popupWindow3.dismiss();
				    	String tmpId = (String) listItem1.get(arg2).get("StID");
				    	String tmpName = (String)  listItem1.get(arg2).get("StName");
				    	String tmpTitle = tmpId+" "+tmpName;
				    	String tmpAvail = (String) listItem1.get(arg2).get("AvailBikeNums");
				    	String tmpPark = (String) listItem1.get(arg2).get("AvailParkNums");
				    	String tmpContent = "可借车数:"+tmpAvail + "\n可停车位:"+tmpPark;
				    	// Degrees are scaled to whole micro-degrees by truncation, as GeoPoint
				    	// takes them; for example, 32.5 becomes 32500000.
				    	Double tmpLat = (Double) listItem1.get(arg2).get("StLat");
				    	Double tmpLng = (Double) listItem1.get(arg2).get("StLng");
				    	
				    	// 使用GeoPoint、MapController定位
				    	GeoPoint point3 = new GeoPoint( (int)(tmpLat * 1E6), (int)(tmpLng * 1E6));
				    	mContext.mMapController.setCenter(point3);
	
				    	// popView must already be a child of mMapView with MapView.LayoutParams,
				    	// or the cast fails; setting point and calling updateViewLayout moves the
				    	// bubble onto the station.
				    	MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView.getLayoutParams();
				    	geoLP.point = point3;
				    	mContext.mMapView.updateViewLayout(mContext.popView, geoLP);
						
				    	//显示文本
				    	mContext.popView.setVisibility(View.VISIBLE);
				    	// The bubble's text views are found through the activity, so they must be
				    	// in the activity's view tree when a row is tapped.
				    	TextView textView1 = (TextView)mContext.findViewById(R.id.map_bubbleTitle);
				    	TextView textView2 = (TextView)mContext.findViewById(R.id.map_bubbleText);
				    	textView1.setText(tmpTitle);
				    	textView2.setText(tmpContent);
				    	mContext.mMapView.invalidate();
					}
				});
		
		}
		else if (1 == sortType){//1指距离排序
			// The distance column is copied twice: lArrDisSrc keeps row order for mapping back to
			// rows, and lArrDisDest gets sorted.
			for ( int i=0 ; i<mContext.stNums; i++){
				Long tmp = Long.valueOf(stInfo[i][7]);
				lArrDisSrc[i] = tmp;
				lArrDisDest[i] = tmp;
			}
			Arrays.sort(lArrDisDest);
			
			//lList确认元素不重
			List<Long> lList = new ArrayList<Long>();
			// Duplicates are dropped after sorting so each distance appears once; otherwise two
			// stations at the same distance would each be added twice by the lookup loop below.
			// contains scans the list, so this step is quadratic in the station count.
			for ( int i=0 ; i<lArrDisDest.length ; i++ ){
				if ( !lList.contains( lArrDisDest[i] )){
					lList.add( lArrDisDest[i] );
				}
			}
			
			lArrDisDest = lList.toArray( new Long[]{} );
			
			// For each distinct distance in ascending order, every row with that distance is
			// appended in its stored order, so ties keep that order and each row appears exactly
			// once. For example, distances 300, 120, 300 sort to 120, 300, 300, reduce to 120,
			// 300, and give row order 1, 0, 2.
			ArrayList<Integer> numList = new ArrayList<Integer>();
			for ( int i=0; i<lArrDisDest.length; i++){
				Long tmp1 = lArrDisDest[i];
				for ( int k=0; k<lArrDisSrc.length; k++){
					if (tmp1.compareTo(lArrDisSrc[k]) == 0 ) { 
						numList.add(k);
					}
				}
			}
			
			// Rows are built in numList order with the same fields and icon rules as the
			// stored-order branch.
			List<Map<String, Object>> listItem1  = new ArrayList<Map<String,Object>>();
			int numListSize = numList.size();
			for (int i = 0; i < numListSize; i++) {
				int flagTmp = numList.get(i).intValue();
				st_Lat = Double.valueOf(stInfo[flagTmp][2]);
				st_Lng = Double.valueOf(stInfo[flagTmp][3]);
		 	 	st_Lat += Constants._addlat;
		 	 	st_Lng += Constants._addlong;
				
				stCapacity = Integer.valueOf(stInfo[flagTmp][4]);
				stAvail = Integer.valueOf(stInfo[flagTmp][5]);
				stStop = stCapacity - stAvail;
				strStStop = String.valueOf(stStop);
		 	 	 
				Map<String,Object> map = new HashMap<String,Object>();

				if (stAvail==0){
					map.put("ImgBike",R.drawable.bg_bikes_ko);
				}
				else if (stAvail>=1 && stAvail<=stCapacity/5){    
					map.put("ImgBike",R.drawable.bg_bikes_med);  
				}  
				else {
					map.put("ImgBike",R.drawable.bg_bikes_ok);  
				}
		   
				if (stStop==0){
					map.put("ImgPark",R.drawable.bg_slots_ko);  
				}
				else if (stStop>=1 && stStop<=stCapacity/5){    
					map.put("ImgPark",R.drawable.bg_slots_med);   
				}  
				else {
					map.put("ImgPark",R.drawable.bg_slots_ok);   
				}
		   
				map.put("StID", " "+stInfo[flagTmp][0]);	      
				map.put("StName", " - "+stInfo[flagTmp][1]);
				map.put("StLat",st_Lat); 
				map.put("StLng", st_Lng); 
				map.put("AvailBikeNums", stInfo[flagTmp][5]);	     
				map.put("AvailParkNums", strStStop);
				map.put("StDistance",stInfo[flagTmp][7]+"米");	     
				map.put("StAddress", "地址: "+stInfo[flagTmp][6]);	            
    
				listItem1.add(map);
			}
			
			SimpleAdapter listItemAdapter1 = new SimpleAdapter(mContext,listItem1,R.layout.list_stations,
					new String[] {"ImgBike","ImgPark","AvailBikeNums","AvailParkNums","StID","StName","StDistance","StAddress"},
					new int[] {R.id.imgBike,R.id.imgPark,R.id.txtAvailBikeNums,R.id.txtAvailParkNums,R.id.txtStID,R.id.txtStName,R.id.txtDistance,R.id.txtAddress}
			);
			list3.setAdapter(listItemAdapter1);
			// Same click handling as the stored-order branch, with positions now referring to the
			// distance-sorted listItem1.
			list3.setOnItemClickListener(new OnItemClickListener(){
				@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
						//关闭列表弹出view
						popupWindow3.dismiss();
						
				    	String tmpId = (String) listItem1.get(arg2).get("StID");
				    	String tmpName = (String)  listItem1.get(arg2).get("StName");
				    	String tmpTitle = tmpId+" "+tmpName;
				    	String tmpAvail = (String) listItem1.get(arg2).get("AvailBikeNums");
				    	String tmpPark = (String) listItem1.get(arg2).get("AvailParkNums");
				    	String tmpContent = "可借车数:"+tmpAvail + "\n可停车位:"+tmpPark;
				    	Double tmpLat = (Double) listItem1.get(arg2).get("StLat");
				    	Double tmpLng = (Double) listItem1.get(arg2).get("StLng");
				    	
				    	// 使用GeoPoint、MapController定位
				    	GeoPoint point3 = new GeoPoint( (int)(tmpLat * 1E6), (int)(tmpLng * 1E6));
				    	mContext.mMapController.setCenter(point3);
	
				    	MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView.getLayoutParams();
				    	geoLP.point = point3;
				    	mContext.mMapView.updateViewLayout(mContext.popView, geoLP);
						
				    	//显示文本
				    	mContext.popView.setVisibility(View.VISIBLE);
				    	TextView textView1 = (TextView)mContext.findViewById(R.id.map_bubbleTitle);
				    	TextView textView2 = (TextView)mContext.findViewById(R.id.map_bubbleText);
				    	textView1.setText(tmpTitle);
				    	textView2.setText(tmpContent);
				    	mContext.mMapView.invalidate();
					}
				});
			
		}
	}

}
