/*
 * Form for creating or editing a receiver address. It is saved through a server request for
 * members and in the local DBManager table otherwise. onCreate picks the mode from the extras, or
 * from the "user_data" preferences when there are none, and pre-fills the fields when editing. The
 * area is picked in chained dialogs (province, then city, then district), and each choice requests
 * the next level on a worker thread. Network callbacks only store data and post codes to
 * myHandler, which dismisses the shared progress dialog and then goes back, reports an error or
 * shows the next area list.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.AreaInfoEnt;
import com.mellador.watsons.android.entities.DBReceiverInfo;
import com.mellador.watsons.android.entities.MemberAddressEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MCSystemAreaRequest;
import com.mellador.watsons.android.net.MemberAddressAddRequest;
import com.mellador.watsons.android.net.MemberAddressUpdate;

import java.util.List;

/**
 * 新增/编辑收货地址。会员地址保存到服务器，非会员地址保存在本地数据库。
 * extras: "tap" 地址序号, "isMember" "YES"/"NO", "MemberAddressEnt"；新增时没有extras。
 */
public class MemberAddAddressActivity extends AbsSubActivity {
	private EditText nameEt;
	private TextView areaTv;
	private EditText addressEt;
	private EditText phoneEt;
	private ProgressDialog progressDialog;
	/**
	 * Holds "YES" (save on the server) or "NO" (save locally). It is fixed in onCreate and
	 * dereferenced in okButton.
	 */
	private String isMember;
	/**
	 * Set only when editing a local address. When present, okButton updates that row instead of
	 * inserting one.
	 */
	private DBReceiverInfo r_info;
	/**
	 * Set only when editing a member address. When it is null, okButton adds a new address on the
	 * server.
	 */
	private MemberAddressEnt m_addr;
	private String cardNo;
	/**
	 * The area parts start empty so the required-field check and the joined area text work before
	 * any choice is made.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	private List<AreaInfoEnt> areaList;
	/**
	 * Level of the list being shown: 1 is province, 2 is city and 3 is district.
	 */
	private int areaType;
	private String msg;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every code before the code is acted on.
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				// Code 0 means a successful server save, so the form is left.
				goback();
				break;
			case 1:
				showMessage("请求数据失败", MemberAddAddressActivity.this.msg);
				break;
			case 2:
				showMessage("网络错误", "网络错误");
				break;
			case 3:
				showAreaDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_add_address);
		nameEt = (EditText) findViewById(R.id.editText1);
		areaTv = (TextView) findViewById(R.id.area_text);
		addressEt = (EditText) findViewById(R.id.editText2);
		phoneEt = (EditText) findViewById(R.id.editText3);
		// The dialog is shown and dismissed at once only to create it. Later steps reuse the same
		// instance with show() and dismiss().
		progressDialog = ProgressDialog.show(this, "", "正在处理,请等候……");
		progressDialog.dismiss();

		SharedPreferences sharedata = getSharedPreferences("user_data", MODE_PRIVATE);
		cardNo = sharedata.getString("card", "");
		Bundle bundle = getIntent().getExtras();
		// No extras means a new address.
		isMember = bundle == null ? null : bundle.getString("isMember");
		if (isMember == null) {
			// 新增：登录会员存到服务器，否则存在本地
			isMember = sharedata.getString("isLogin", "").equals("Yes") && !"".equals(cardNo) ? "YES" : "NO";
		} else if (isMember.equals("YES")) {
			// Editing a member address: the entity arrives as a Parcelable extra.
			m_addr = getIntent().getParcelableExtra("MemberAddressEnt");
			setFields(m_addr.getCust_name(), m_addr.getProvince(), m_addr.getCity(),
					m_addr.getDistrict(), m_addr.getAddress(), m_addr.getPhone_no());
		} else {
			DBManager dbManager = new DBManager(this);
			// The "tap" extra is used as a position in queryAllReceiver()'s result. An index past
			// its end throws.
			r_info = dbManager.queryAllReceiver().get(bundle.getInt("tap"));
			dbManager.close();
			setFields(r_info.getReceiver_name(), r_info.getReceiver_state(), r_info.getReceiver_city(),
					r_info.getReceiver_district(), r_info.getReceiver_address(), r_info.getReceiver_mobile());
		}
	}

	private void setFields(String name, String province, String city, String district, String address, String phone) {
		// The area parts are stored so okButton can save them even if no new area is chosen.
		this.province = province;
		this.city = city;
		this.district = district;
		nameEt.setText(name);
		areaTv.setText(province + " " + city + " " + district);
		addressEt.setText(address);
		phoneEt.setText(phone);
	}

	/** 选择省市区：依次选择省、市、区 */
	public void choiceArea(View view) {
		// The chain starts at the top level with parent id "0" and type 1 (province).
		requestArea("0", 1);
	}

	private void requestArea(final String parent, final int type) {
		// The level is recorded before the request so the dialog's click handler knows which part
		// the chosen name fills.
		areaType = type;
		progressDialog.show();
		final MCSystemAreaRequest controller = new MCSystemAreaRequest();
		controller.setRequestListener(new RequestListener() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message, T result) {
				msg = message;
				if (is_success) {
					// The list may be null. showAreaDialog reads null as "no lower level".
					areaList = (List<AreaInfoEnt>) result;
					myHandler.sendEmptyMessage(3);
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
		});
		new Thread() {
			public void run() {
				// The blocking request runs off the UI thread. The level is sent as a string; for
				// example, "2" requests cities.
				controller.getAreaInfoList(parent, String.valueOf(type));
			}
		}.start();
	}

	private void showAreaDialog() {
		// No list means the last choice has no children, so the text is refreshed and the chain
		// stops.
		if (areaList == null) {
			// 没有下一级
			areaTv.setText(province + " " + city + " " + district);
			return;
		}
		String[] names = new String[areaList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = areaList.get(i).getArea_name();
		}
		new AlertDialog.Builder(this).setTitle("请选择")
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AreaInfoEnt area = areaList.get(which);
						// A higher-level choice clears the parts below it so no city or district
						// from another province is kept. For example, picking a new province
						// resets city and district to empty.
						if (areaType == 1) {
							province = area.getArea_name();
							city = "";
							district = "";
						} else if (areaType == 2) {
							city = area.getArea_name();
							district = "";
						} else {
							district = area.getArea_name();
						}
						areaTv.setText(province + " " + city + " " + district);
						// Each choice below the district level loads the next level, with the
						// chosen area's id as parent. A province leads to requestArea(id, 2) and a
						// city to requestArea(id, 3); a district choice ends the chain.
						if (areaType < 3) {
							requestArea(area.getArea_id(), areaType + 1);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void okButton(View view) {
		final String name = nameEt.getText().toString();
		final String address = addressEt.getText().toString();
		final String phone = phoneEt.getText().toString();
		// City and district are not required. Only name, province, street address and phone must
		// be non-empty.
		if ("".equals(name) || "".equals(province) || "".equals(address) || "".equals(phone)) {
			showMessage("提示", "请填写完整的收货地址");
			return;
		}
		// The local save is synchronous, so the page goes back at once without the progress dialog
		// or handler.
		if (isMember.equals("NO")) {
			DBManager dbManager = new DBManager(this);
			if (r_info == null) {
				// A new local row gets id 0 and receiver_id 0, with an empty zip, receiver_phone
				// and email. The form's phone goes into the mobile slot.
				dbManager.insertReceiverInfo(new DBReceiverInfo(0, name, province, city, district,
						address, "", "", phone, "", 0));
			} else {
				// An update keeps the row id plus the zip, receiver_phone, email and receiver_id,
				// which the form does not edit.
				dbManager.updateReceiverInfo(new DBReceiverInfo(r_info.getId(), name, province, city, district,
						address, r_info.getReceiver_zip(), r_info.getReceiver_phone(), phone,
						r_info.getReceiver_email(), r_info.getReceiver_id()));
			}
			dbManager.close();
			goback();
			return;
		}
		progressDialog.show();
		RequestListener listener = new RequestListener() {
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message, T result) {
				msg = message;
				// Success posts 0, which goes back. Failure posts 1, which shows the server's
				// message.
				myHandler.sendEmptyMessage(is_success ? 0 : 1);
			}

			@Override
			public void requestDidFail() {
				myHandler.sendEmptyMessage(2);
			}

			@Override
			public void requestCancle() {
			}
		};
		// With no m_addr, a new server address is sent with an empty address id, the stored card
		// number and default flag "0".
		if (m_addr == null) {
			final MemberAddressAddRequest controller = new MemberAddressAddRequest();
			controller.setRequestListener(listener);
			new Thread() {
				public void run() {
					controller.addMemberAddress(new MemberAddressEnt("", cardNo, province, city, district,
							address, name, phone, "0"));
				}
			}.start();
		} else {
			final MemberAddressUpdate controller = new MemberAddressUpdate();
			controller.setRequestListener(listener);
			new Thread() {
				public void run() {
					// An update keeps the address id, card number and default flag from the loaded
					// entity; only the form fields change.
					controller.updateMemberAddress(new MemberAddressEnt(m_addr.getAddress_id(), m_addr.getWtc_card_no(),
							province, city, district, address, name, phone, m_addr.getIs_default()));
				}
			}.start();
		}
	}

	private void showMessage(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	public void back(View view) {
		goback();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed so the system does not finish the page. goback handles the
			// return instead.
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
