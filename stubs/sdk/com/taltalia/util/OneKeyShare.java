/*
 * Plain stand-in for the outside one-key share SDK (sign-in and share service), which is not part
 * of this project: it shares nothing and tells the user that the share was not sent.
 */
package com.taltalia.util;

import android.app.Activity;
import android.widget.Toast;

public class OneKeyShare {
	private Activity activity;

	public OneKeyShare(Activity activity) {
		this.activity = activity;
	}

	public void authorizeAndShare(String content, String picPath) {
		Toast.makeText(activity, "分享未发送", Toast.LENGTH_SHORT).show();
	}
}
