/*
 * Shows the web page named by the "url" extra of the launching intent. The WebView joins the
 * layout only after its first page finishes loading. The Back key and the back button both leave
 * through methods of the parent class.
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
public class MoreWebViewActivity extends AbsSubActivity {
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_webview);
		Intent intent = getIntent();
		// getExtras() must be non-null, so the launcher has to supply "url", as MoreActivity does.
		url = intent.getExtras().getString("url");
		final WebView myWebView = new WebView(this);
		// The WebView starts detached. removeAllViews runs before addView so that later page loads
		// do not add the same view twice, which would throw.
		myWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				LinearLayout ly = (LinearLayout) findViewById(R.id.linearLayout_web);
				ly.removeAllViews();
				ly.addView(myWebView);
				super.onPageFinished(view, url);
			}});
		myWebView.loadUrl(url);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and calls goback; the WebView's own history is never consulted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void back(View view) {
		// Passes result code 1 together with the intent that started this screen.
		gobackWithResult(1,getIntent());
	}
}
