/*
 * Shows a help page for offline maps: onCreate inflates the layout, loads a bundled HTML asset
 * into the WebView and wires the back image to finish(). The activity stays listed in
 * CloseActivityClass.activityList from onCreate until onDestroy.
 */
package com.syvidex.nbike15.offline;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.syvidex.nbike15.R;
import com.syvidex.nbike15.util.CloseActivityClass;

public class OfflineMapTipsActivity extends Activity
{
    WebView webview;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_tips);
        // Adds this activity to CloseActivityClass.activityList, which holds a reference to it
        // until onDestroy removes it.
        CloseActivityClass.activityList.add(this);

        webview = (WebView)findViewById(R.id.webView1);
        // Must run after webview is assigned, because readHtmlFormAssets dereferences it.
        readHtmlFormAssets();

        ImageView img_back = (ImageView)findViewById(R.id.imageView1);
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void readHtmlFormAssets() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        // Color 0 is fully transparent, so the layout behind the page shows through.
        webview.setBackgroundColor(0);
        webview.loadUrl("file:///android_asset/html/offline_map.html");
    }

    @Override
    protected void onDestroy()
    {
        CloseActivityClass.activityList.remove(this);
        super.onDestroy();
    }
}
