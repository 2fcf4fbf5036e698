/*
 * Loads a web page for the id passed in the "imageid" extra, with JavaScript on. A progress bar
 * tracks loading and the back image finishes the screen.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class GuangGaoActivity extends Activity {

	private WebView wv_01;
	private ProgressBar pb_01;
	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanggao);

		wv_01 = (WebView) findViewById(R.id.wv_01);
		pb_01 = (ProgressBar) findViewById(R.id.pb_01);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		wv_01.getSettings().setJavaScriptEnabled(true);

		// With no extra, imageid is null and string concatenation puts "id=null" in the URL.
		String imageid = getIntent().getStringExtra("imageid");		
		
		String url="http://www.parking.example/wap/userimage.aspx?id="+imageid;
	
		wv_01.loadUrl(url);
		wv_01.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Below 100 the bar shows the progress. At 100 it is hidden, and no shown code
				// makes it visible again.
				if (newProgress!=100) {
					pb_01.setProgress(newProgress);
				} else {
					pb_01.setVisibility(View.GONE);
				}
			}
			
		});
	
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

}
