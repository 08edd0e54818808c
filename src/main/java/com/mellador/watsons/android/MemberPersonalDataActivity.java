/*
 * Shows a fixed five-row list of member fields. Each row maps its label, a value and a marker to
 * the three text views of the row layout through a SimpleAdapter. Every value is empty, and only
 * the fourth row gets a "*" marker.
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

public class MemberPersonalDataActivity extends AbsSubActivity {
	private CornerListView listView1;
	/**
	 * These three arrays are read by the same index, so all must keep the same length as itemName.
	 */
	private String[] itemName = { "屈臣氏卡号:", "姓：", "名：", "称谓：", "生日：" };
	private String[] codeName = { "", "", "", "", "" };
	private String[] sign = { "", "", "", "*", "" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_personal_data);
		listView1 = (CornerListView) findViewById(R.id.list1);
		initListView();

	}

	private void initListView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemName.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The keys "date", "code" and "sign" must match the from-array passed to the adapter
			// below, which binds them in order to textView1, textView2 and textView3.
			map.put("date", itemName[i]);
			map.put("code", codeName[i]);
			map.put("sign", sign[i]);
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(
				MemberPersonalDataActivity.this, listItem,
				R.layout.member_personal_data_item, new String[] { "date",
						"code", "sign" }, new int[] { R.id.textView1,
						R.id.textView2, R.id.textView3 });
		listView1.setAdapter(listItemAdapter);
	}

	/**
	 * The on-screen back passes result 1 with the original intent.
	 */
	public void back(View view) {
		gobackWithResult(1, getIntent());
	}

	/**
	 * The back key goes back without a result, unlike the back button, which passes result 1.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
