/*
 * Shows a dialog with a seek bar for choosing a speed in km/h. The value is kept under the key
 * "speed" in the private "seek" preferences file, and an accepted value is also passed to the
 * GetTextInfo singleton. The dialog view is built first, and that sets the seek bar and label
 * fields; the progress listener and the close handler both read those fields, so they depend on
 * that order.
 */
package com.syvidex.nbike15.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvidex.nbike15.R;
import com.syvidex.nbike15.other.GetTextInfo;

public class MySeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener{  
    private SeekBar seekBar;
    private TextView txtMsg;
    Context con = null;
    public MySeekBarPreference(Context context, AttributeSet attrs) {  
		   super(context, attrs);  
		   con = context;
    }
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	       // Keeps the label in step with the bar while it moves; the first label text is set
	       // separately during setup.
	       txtMsg.setText(progress +" km/h");  
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	@Override  
	protected View onCreateDialogView() {  

       SharedPreferences sps = con.getSharedPreferences("seek", 0); 
	   int speed = sps.getInt("speed", 10); // default speed: 10 km/h
	   View view = LayoutInflater.from(con).inflate(R.layout.cur_seek_bar, null);
       seekBar =  (SeekBar) view.findViewById(R.id.seekBar1);
	   txtMsg = (TextView) view.findViewById(R.id.tvSpeed);
	   
	   seekBar.setProgress(speed);
	   txtMsg.setText(speed+" km/h");  
	   // Attached after the initial setProgress, so loading the stored value does not fire
	   // onProgressChanged.
	   seekBar.setOnSeekBarChangeListener(this);   
	   return view;  
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {  
	   // Only an accepted dialog saves; a cancel leaves both the stored value and the singleton
	   // unchanged.
	   if (positiveResult) { 
	       int speed = seekBar.getProgress();     
	       SharedPreferences sps = con.getSharedPreferences("seek", 0); 
	       SharedPreferences.Editor ed = sps.edit();     
		   ed.putInt("speed", speed);    
		   ed.commit();   
		   GetTextInfo gti = GetTextInfo.getInstance();
		   gti.setSpeed(speed);
	   }   
		super.onDialogClosed(positiveResult);  
	}  
}
