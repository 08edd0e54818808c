/*
 * Shows a three-row rounded list labelled for the old password and the new password twice, each
 * with an empty value beside it, built once in onCreate through a SimpleAdapter. The back button
 * and key leave the screen; nothing else reads or sends the fields.
 */
package com.mellador.watsons.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.SimpleAdapter;

import com.mellador.watsons.android.view.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改密码
 * 
 * @file: MemberChangePasswordActivity.java
 */
public class MemberChangePasswordActivity extends AbsSubActivity {
	private CornerListView listView1;
	private String[] itemName = { "原密码：", "新密码：", "新密码：" };
	/**
	 * Second-column text for each row, matched to itemName by index.
	 */
	private String[] codeName = { "", "", "" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_change_password);
		listView1 = (CornerListView) findViewById(R.id.list1);
		initListView();
	}

	private void initListView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// The count of 3 matches the length of both arrays.
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("date", itemName[i]);
			map.put("code", codeName[i]);
			listItem.add(map);
		}

		// The map keys "date" and "code" feed textView1 and textView2 of each row.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.member_login_item, new String[] { "date", "code" },
				new int[] { R.id.textView1, R.id.textView2 });
		listView1.setAdapter(listItemAdapter);
	}

	public void back(View view) {
		// Returns result code 1 with the starting intent, while the back key below calls goback.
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
