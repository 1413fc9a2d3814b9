/*
 * Shows a full-screen route-search popup over the main activity's map and turns the user's choices
 * into a Baidu route search. showPopupWindow inflates the layout, adds a path overlay and a hidden
 * info view to the map, and wires the buttons. The two pick-on-map buttons set flag and close the
 * popup. The three mode buttons set flagType and swap their on/off backgrounds. The search button
 * checks that both text fields are non-empty, then calls the activity's mSearch with end points
 * read from OverItemPath. initPopView_Path and remove_Popview_path create and remove the info view
 * as a pair through popViewPath.
 */
package com.syvidex.nbike15.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MapView;
import com.syvidex.nbike15.R;
import com.syvidex.nbike15.overlay.OverItemPath;

public class PopupWindow1{
	public AutoCompleteTextView startTextView;
	public AutoCompleteTextView endTextView;
	private ImageButton startImageButton;
	private ImageButton endImageButton;
	private ImageButton routeSearchImagebtn;
	private Button drivingButton;
	private Button transitButton;
	private Button walkButton;
	/**
	 * Public so other code can read which pick button was pressed last: 256 for the start button,
	 * 257 for the end button; it starts at 0 and is not reset here.
	 */
	public int flag = 0;
	private String strStart,strEnd;//起点text，终点text
	/**
	 * Route mode used by the search button: 1 driving, 2 transit, 3 walking; it keeps its value
	 * between calls and stays at walking if no mode button is tapped.
	 */
	private int flagType = 3;//路线搜索的方式
	MainActivity mContext = null;
	/**
	 * Reset to null after a search is started, while the pick buttons dismiss the window but leave
	 * the reference in place.
	 */
	public PopupWindow popupWindow = null;
	public View popViewPath = null;

    /**
     * The context must be a MainActivity, because the map view, search object and root layout are
     * all reached through mContext; any other Context fails this cast.
     */
    public PopupWindow1(Context context){
    	mContext = (MainActivity) context;
    }
    
    public void showPopupWindow(){
    	 LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      	 ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.pop, null, true); 
      	 popupWindow = new PopupWindow(menuView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,false);
      	 popupWindow.setBackgroundDrawable(new BitmapDrawable());
      	 popupWindow.showAtLocation(mContext.findViewById(R.id.main), Gravity.CENTER, 0, 0);
      	 popupWindow.update();
      	 // Select-all on focus makes a tap on the field highlight its text, so typing replaces the
      	 // old value.
      	 startTextView = (AutoCompleteTextView) menuView.findViewById(R.id.autotextview_roadsearch_start);
      	 startTextView.setSelectAllOnFocus(true);
      	 endTextView = (AutoCompleteTextView) menuView.findViewById(R.id.autotextview_roadsearch_goals);
      	 endTextView.setSelectAllOnFocus(true);
      	 startImageButton = (ImageButton) menuView.findViewById(R.id.imagebtn_roadsearch_startoption);
      	 // The pick buttons only record which point is being chosen and close the popup so the map
      	 // can be tapped; the coordinates themselves are read later from OverItemPath.
      	 startImageButton.setOnClickListener(new OnClickListener(){
      		@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "点击地图选点", Toast.LENGTH_SHORT).show();
				flag = 256;
				popupWindow.dismiss();
			}
      	 });
      	 endImageButton = (ImageButton) menuView.findViewById(R.id.imagebtn_roadsearch_goalsoption);
      	 endImageButton.setOnClickListener(new OnClickListener(){
      		@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "点击地图选点", Toast.LENGTH_SHORT).show();
				flag = 257;
				popupWindow.dismiss();
			}
      	 });
      	 //起点终点标记的“气泡”图标
      	Drawable marker=mContext.getResources().getDrawable(R.drawable.da_marker_red);
      	// Bounds are set to the drawable's intrinsic size so the marker draws at its natural size.
      	marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
      	// A new OverItemPath overlay is added to the map's overlay list on every call.
      	mContext.mMapView.getOverlays().add( new OverItemPath(marker,mContext));
      	// Builds the info view only while popViewPath is null, so repeated calls reuse one view.
      	initPopView_Path();
      	//路线组织方式选择
      	 drivingButton = (Button)menuView.findViewById(R.id.imagebtn_roadsearch_tab_driving);
      	 transitButton = (Button)menuView.findViewById(R.id.imagebtn_roadsearch_tab_transit);
      	 walkButton = (Button)menuView.findViewById(R.id.imagebtn_roadsearch_tab_walk);
      	 // Each mode button highlights itself, turns the other two off and sets flagType; the last
      	 // one tapped decides the search.
      	 drivingButton.setOnClickListener(new OnClickListener(){
      		public void onClick(View v){
      			drivingButton.setBackgroundResource(R.drawable.mode_driving_on);
      			transitButton.setBackgroundResource(R.drawable.mode_transit_off);
      			walkButton.setBackgroundResource(R.drawable.mode_walk_off);
      			flagType = 1;
      		}
      	 });
      	 transitButton.setOnClickListener(new OnClickListener(){
      		public void onClick(View v){
      			drivingButton.setBackgroundResource(R.drawable.mode_driving_off);
      			transitButton.setBackgroundResource(R.drawable.mode_transit_on);
      			walkButton.setBackgroundResource(R.drawable.mode_walk_off);
      			flagType = 2;
      		}
      	 });
      	 walkButton.setOnClickListener(new OnClickListener(){
      		public void onClick(View v){
      			drivingButton.setBackgroundResource(R.drawable.mode_driving_off);
      			transitButton.setBackgroundResource(R.drawable.mode_transit_off);
      			walkButton.setBackgroundResource(R.drawable.mode_walk_on);
      			flagType = 3;
      		}
      	 });
      	routeSearchImagebtn = (ImageButton) menuView.findViewById(R.id.imagebtn_roadsearch_search);
  		routeSearchImagebtn.setOnClickListener(new OnClickListener(){
  			public void onClick(View view){
  				//获取起点和终点的输入
  				strStart = startTextView.getText().toString().trim();
  				strEnd = endTextView.getText().toString().trim();
  				// The typed text is only tested for emptiness; the search points come from
  				// OverItemPath, not from this text.
  				if (strStart ==null||strStart.length() == 0 ){//如果没有输入值，要进行Toast提示。
					Toast.makeText(mContext, "请选择起点", Toast.LENGTH_SHORT).show();
				}
  				else if (strEnd== null||strEnd.length() == 0 ){
					Toast.makeText(mContext, "请选择终点", Toast.LENGTH_SHORT).show();
				}
  				else{
  					// getGeoPtStart and getGeoPtEnd are static, so the points are whatever the
  					// overlay last stored.
  					MKPlanNode stNode = new MKPlanNode();
  					stNode.pt = OverItemPath.getGeoPtStart();
  					MKPlanNode enNode = new MKPlanNode();
  					enNode.pt = OverItemPath.getGeoPtEnd();
					// Transit search passes a fixed city name, while driving and walking pass null
					// for their city arguments.
					if( 1 == flagType ){
						mContext.mSearch.drivingSearch(null, stNode, null, enNode);
					}
					else if(2 == flagType){
						mContext.mSearch.transitSearch("扬州市", stNode, enNode);
					}
					else if(3 == flagType){
						mContext.mSearch.walkingSearch(null, stNode, null, enNode);
					}
					// 关闭popupWindow
					if(popupWindow != null){
						popupWindow.dismiss();
						popupWindow = null;
					}
  				}
  			}
  		});
    }
    
    /**
     * Inflates the info view once, adds it to the map with a null geo point anchored
     * bottom-centre, and hides it until other code shows it.
     */
    private void initPopView_Path(){
		if ( popViewPath == null){
			popViewPath = mContext.getLayoutInflater().inflate(R.layout.overlay_pop_info, null);
			mContext.mMapView.addView(popViewPath, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			popViewPath.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Removes the view from the map without requesting a layout pass and clears the field, so the
	 * next initPopView_Path builds a fresh view.
	 */
	public void remove_Popview_path(){
		if ( popViewPath != null){
			mContext.mMapView.removeViewInLayout(popViewPath);
		    popViewPath = null;
		}		
	}
	
}
