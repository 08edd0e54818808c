/*
 * Shows a web page whose address comes from the "url" extra of the launching intent. The WebView
 * is created in code and starts loading at once. It is placed into the linearLayout_web container
 * only when a page finishes, so the layout's own content stays visible until then.
 */
package com.mellador.watsons.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

@SuppressLint("SetJavaScriptEnabled")
public class MemberInfoDetailActivity extends AbsSubActivity{

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.member_info_detail);

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// The launching intent must carry extras with a "url" string, since data is used without a
		// null check.
		url = data.getString("url");
		
		final WebView myWebView = new WebView(this);
		myWebView.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				
				LinearLayout ly = (LinearLayout)findViewById(R.id.linearLayout_web);
				// onPageFinished can fire more than once, for example after redirects; clearing
				// the container first keeps addView from adding a view that already has a parent,
				// which would throw.
				ly.removeAllViews();
				ly.addView(myWebView);
				
				super.onPageFinished(view, url);
			}
		});
		myWebView.loadUrl(url);

	}

	public void back(View view){
		gobackWithResult(1, getIntent());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
