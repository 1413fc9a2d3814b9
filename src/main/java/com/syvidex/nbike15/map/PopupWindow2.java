/*
 * Shows a bottom popup with two check boxes that switch the map's satellite and traffic layers.
 * Each choice is remembered in a field, so the next popup opens with the same boxes ticked. Every
 * call inflates a new layout and PopupWindow; only isSat and isTrafic outlive it.
 */
package com.syvidex.nbike15.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syvidex.nbike15.R;

public class PopupWindow2{
    MainActivity mContext = null;
    //卫星图层选择变量
    private boolean isSat = false;
    /**
     * Both flags live as long as this object rather than the popup, and mirror the last state each
     * box applied to the map view.
     */
    private boolean isTrafic = false;

    public PopupWindow2(Context context){
    	mContext = (MainActivity) context;
    }
    
	public void showPopupWindow2(){
		LinearLayout layout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.pop2, null);
		
		// The popup is a local final variable, so nothing outside this call holds a reference that
		// could dismiss it.
		final PopupWindow popupWindow = new PopupWindow(mContext); 
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        popupWindow.setWidth(LayoutParams.FILL_PARENT); 
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT); 
        popupWindow.setOutsideTouchable(true); 
        popupWindow.setFocusable(true); 
        popupWindow.setContentView(layout); 
        popupWindow.showAtLocation(mContext.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
   
        // Each box's listener both switches the map layer and records the state, so the map and
        // the flag change together.
        CheckBox cb1 = (CheckBox)layout.findViewById(R.id.checkBox1);
        cb1.setOnCheckedChangeListener(new OnCheckedChangeListener(){
        	@Override  
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){  
        		if (isChecked){   
        			mContext.mMapView.setSatellite(true);
        			isSat = true;
        		}
        		else{  
        			mContext.mMapView.setSatellite(false);
        			isSat = false;
        		} 
        	}
        });
        
        CheckBox cb2 = (CheckBox)layout.findViewById(R.id.checkBox2);
        cb2.setOnCheckedChangeListener(new OnCheckedChangeListener(){
        	@Override  
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){  
        		if (isChecked){   
        			mContext.mMapView.setTraffic(true);
        			isTrafic = true;
        		}
        		else{  
        			mContext.mMapView.setTraffic(false);
        			isTrafic = false;
        		} 
        	}
        });
        //根据flag判断是否保持原来的Checked状态
		if (isSat){
			// The listeners are attached before the boxes are restored, so if setChecked changes a
			// box its listener fires and applies the layer to the map again; for example, with
			// isSat true, cb1 is ticked and setSatellite(true) is called.
			cb1.setChecked(true);
		}
		else{
			cb1.setChecked(false);
		}
		if (isTrafic){
			cb2.setChecked(true);
		}
		else{
			cb2.setChecked(false);
		}

	}
}
