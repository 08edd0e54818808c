/*
 * Plain stand-in for the outside Renren SDK (sign-in and share service), which is not part of this
 * project: it shares nothing and tells the user that the share was not sent.
 */
package com.renren.api.connect.android;

import java.io.File;

import android.app.Activity;
import android.widget.Toast;

public class Renren {

	public Renren(String apiKey, String secret, String appId, Activity activity) {
	}

	public void publishPhoto(Activity activity, File file, String message) {
		Toast.makeText(activity, "分享未发送", Toast.LENGTH_SHORT).show();
	}
}
