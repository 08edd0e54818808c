/*
 * Fetches a list of articles on a worker thread and shows their titles. A click opens the clicked
 * article's url in MemberInfoDetailActivity. MCSystemArticleQueryRequest reports to this page's
 * listener methods, which store the list and post a code to myHandler. The handler builds a
 * SimpleAdapter on success or shows a dialog on failure, and hides the progress bar in both cases.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.mellador.watsons.android.entities.ArticleInfoEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MCSystemArticleQueryRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会员资讯：文章列表，点击打开文章页面
 */
public class MemberInfoActivity extends AbsSubActivity implements RequestListener {
	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * Starts empty and is replaced by the request result. The adapter rows and the click handler
	 * both index it by the same position.
	 */
	private List<ArticleInfoEnt> articleList = new ArrayList<ArticleInfoEnt>();
	private String msg;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes: 0 is success, 1 is a failure with the server message in msg, and 2 is a
			// network error.
			switch (msg.what) {
			case 0:
				requestSuccess();
				break;
			case 1:
				requestFail("请求数据失败", MemberInfoActivity.this.msg);
				break;
			case 2:
				requestFail("网络错误", "网络错误");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_info);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		listView = (ListView) findViewById(R.id.list1);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MemberInfoActivity.this, MemberInfoDetailActivity.class);
				intent.putExtra("url", articleList.get(position).getUrl());
				// The intent is explicit, so AbsSubActivity.startActivity opens the article inside
				// the group.
				startActivity(intent);
			}
		});
		final MCSystemArticleQueryRequest controller = new MCSystemArticleQueryRequest();
		controller.setRequestListener(this);
		// The query blocks, so it runs on its own thread.
		new Thread() {
			public void run() {
				controller.getSystemArticleList("P001", "1");
			}
		}.start();
	}

	private void requestSuccess() {
		progressBar.setVisibility(View.GONE);
		// Each row maps the key "date" to the article title, which SimpleAdapter binds to
		// textView1. Rows are added in articleList order, so list positions match the click
		// handler's lookup.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < articleList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("date", articleList.get(i).getTitle());
			listItem.add(map);
		}
		listView.setAdapter(new SimpleAdapter(this, listItem, R.layout.member_info_item,
				new String[] { "date" }, new int[] { R.id.textView1 }));
	}

	private void requestFail(String title, String message) {
		progressBar.setVisibility(View.GONE);
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message, T result) {
		msg = message;
		if (is_success) {
			// A null result keeps the empty list, so the page shows no rows.
			if (result != null) {
				articleList = (List<ArticleInfoEnt>) result;
			}
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void requestDidFail() {
		myHandler.sendEmptyMessage(2);
	}

	@Override
	public void requestCancle() {
	}

	public void back(View view) {
		// The on-screen back button returns result code 1 with this page's own intent to the
		// requester. The back key below returns with no result.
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
