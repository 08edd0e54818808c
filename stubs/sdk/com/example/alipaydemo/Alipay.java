/*
 * Plain stand-in for the outside Alipay client SDK (billing), which is not part of this project:
 * it takes no payment and answers unpaid; nothing is marked paid.
 */
package com.example.alipaydemo;

import android.app.Activity;
import android.widget.Toast;

public class Alipay {
	private Activity activity;

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	public void alipay(String subject, String body, String price, String tid) {
		Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
	}
}
