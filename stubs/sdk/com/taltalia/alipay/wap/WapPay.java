/*
 * Plain stand-in for the outside Alipay web-pay SDK (billing), which is not part of this project:
 * it only shows the given pay page in a WebView; it marks nothing paid.
 */
package com.taltalia.alipay.wap;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WapPay {
	private WebView webView;
	private ProgressBar progressView;

	public WapPay(Activity activity) {
		webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressView != null) {
					progressView.setVisibility(View.GONE);
				}
			}
		});
	}

	public View getWebView() {
		return webView;
	}

	public void setProgressView(ProgressBar progressView) {
		this.progressView = progressView;
	}

	public void setPayUrl(String url) {
		webView.loadUrl(url);
	}
}
