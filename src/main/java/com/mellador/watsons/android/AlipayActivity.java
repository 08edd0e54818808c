/*
 * Embeds a WapPay web view to pay an order. onCreate adds the view and the progress bar, reads tid
 * and payment from the "data" bundle, and loads the pay URL built from them. The back button and
 * the back key both call goback.
 */
package com.mellador.watsons.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mellador.watsons.android.util.HttpParamUtil;
import com.taltalia.alipay.wap.WapPay;

public class AlipayActivity extends AbsSubActivity {
	private RelativeLayout rl_main;
	private ProgressBar pb;
	private String payment;
	private String tid;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		WapPay wapPay = new WapPay(this);

		rl_main.addView(wapPay.getWebView());// WapPay 提供的WebView容器
		wapPay.setProgressView(pb);// 进度条显示

		getDataFromIntent();
		String  payUrl = setPayParams(tid , payment);// 设置支付参数
		wapPay.setPayUrl(payUrl);
	}
    
	/**
	 * Values are appended as they are, without URL encoding; e.g. tid "A1" and payment "9.90" give
	 * the pay URL plus "?tid=A1&payment=9.90". A missing value appears as the text null.
	 */
	public String setPayParams(String tid, String payment) {
		String payUrl = HttpParamUtil.getPayURL() + "?tid=" + tid
				+ "&payment=" + payment ;
		return payUrl;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	/**
	 * If the "data" bundle is absent, the exception is caught and tid and payment stay null.
	 */
	public void getDataFromIntent(){
		try{
		Bundle bundle = getIntent().getBundleExtra("data");
		tid = bundle.getString("tid");
		payment = bundle.getString("payment");}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		
	}

	public void back(View view) {
		goback();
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
