/*
 * Shows an about screen with the app's version name, read from the package manager, and a back
 * image that closes it. The activity adds itself to a shared activity list when created and
 * removes itself when destroyed.
 */
package com.syvidex.nbike15.about;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvidex.nbike15.R;
import com.syvidex.nbike15.util.CloseActivityClass;

public class AboutInfoActivity extends Activity {
	
	String pkName;
	String curVersionName;
	TextView txtVer;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_tips);       
        
        // This add pairs with the remove in onDestroy, so the shared list holds only instances
        // that have not been destroyed.
        CloseActivityClass.activityList.add(this);
        ImageView img_back = ((ImageView)this.findViewById(R.id.imageView1));
        img_back.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {	
        		AboutInfoActivity.this.finish();
			 }        	
        });
        
        pkName = this.getPackageName();
        
        try {
			// If the lookup throws, curVersionName stays null, and the concatenation below shows
			// "null" after the label prefix.
			curVersionName = this.getPackageManager().getPackageInfo(pkName,0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        txtVer = (TextView)this.findViewById(R.id.txtVersion);
        txtVer.setText("当前版本: " + curVersionName);
    }

	@Override
	protected void onDestroy() {
		CloseActivityClass.activityList.remove(this);
		super.onDestroy();
	}
}
