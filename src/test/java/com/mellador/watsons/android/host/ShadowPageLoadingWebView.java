package com.mellador.watsons.android.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Host gap: Robolectric has no web engine, so a page "loads" at once and the page-finished callbacks run as on a device. */
@Implements(WebView.class)
public class ShadowPageLoadingWebView extends ShadowWebView {
	@Implementation
	@Override
	protected void loadUrl(String url) {
		// The callbacks run synchronously here, so they are done before loadUrl returns, unlike a
		// device, where they come later.
		performSuccessfulPageLoadClientCallbacks();
		super.loadUrl(url);
	}
}
