/*
 * Shows the user's shipping addresses as a tappable list and lets each one be set as default,
 * edited or deleted. When the shared preferences mark the user as logged in with a card number,
 * addresses come from the server through MemberAddressQuery, MemberAddressUpdate and
 * MemberAddressDelete, each run on a background thread; otherwise they come from the local
 * DBManager table and changes are written there directly. Network callbacks store the server text
 * in msg and post a numbered message to myHandler, which runs the matching UI step on the main
 * thread. onResume calls initData, so each return to the screen, including from
 * MemberAddAddressActivity, rebuilds the list.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.DBReceiverInfo;
import com.mellador.watsons.android.entities.MemberAddressEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MemberAddressDelete;
import com.mellador.watsons.android.net.MemberAddressQuery;
import com.mellador.watsons.android.net.MemberAddressUpdate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class MemberAddressActivity extends AbsSubActivity implements RequestListener{
	private String[] itemName = {
			"收货人姓名：",
			"选择省市区：",
			"街道地址：",
			"手机号码："
	};
	
	
	/**
	 * Item order matters: both row dialogs map positions 0, 1 and 2 to set-default, edit and
	 * delete in their switch statements.
	 */
	private String[] all_type = {
			"设为收货地址",
			"编辑收货地址",
			"删除收货地址"
	};
	
	private ProgressDialog progressDialog;
	private String isLogin;
	private String cardNo;
	private String deviceId;
	private TelephonyManager tm;
	/**
	 * Local rows shown by showAddress; replaced on each offline initData.
	 */
	private List<DBReceiverInfo> receiverList = new ArrayList<DBReceiverInfo>();
	/**
	 * Server rows shown by showMemberAddress; replaced by the cast result in requestDidFinish on
	 * each successful query.
	 */
	private List<MemberAddressEnt> memberAddressEntList = new ArrayList<MemberAddressEnt>();
	/**
	 * Written by the network callbacks before they post to myHandler, then read by the dialogs in
	 * requestFail and deleteMemberAddrSuccess.
	 */
	private String msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_address);
		
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		deviceId = tm.getDeviceId();
		SharedPreferences sharedata = this.getSharedPreferences("user_data", MODE_PRIVATE);
		isLogin = sharedata.getString("isLogin", "");
		cardNo = sharedata.getString("card", "");
		
		// The dialog is created and hidden at once so later code can simply call isShowing and
		// show on this same instance.
		progressDialog = ProgressDialog.show( this, "", "正在处理,请等候……");
		progressDialog.dismiss();
	}
	
	public void initData(){
		
		// Both conditions are needed: "Yes" with an empty card number still falls back to the
		// local table.
		if(isLogin.equals("Yes") && !"".equals(cardNo)){
			requestData();
		}else{
			DBManager dbManager = new DBManager(this);
			receiverList = dbManager.queryAllReceiver();
			dbManager.close();
			showAddress();
		}
	}
	
	private void requestData(){
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		final MemberAddressQuery controller = new MemberAddressQuery();
		controller.setRequestListener(this);
		// The query runs off the main thread; its result returns through requestDidFinish or
		// requestDidFail on this activity.
		Thread thread = new Thread() {
			public void run() {
				controller.QueryMemberAddress(cardNo);
				super.run();
			};
		};
		thread.start();
	}
	
	@SuppressWarnings("deprecation")
	private void showAddress(){
		LinearLayout containerLayou = (LinearLayout)findViewById(R.id.addr_container);
		// Clearing first keeps a reload from appending duplicate rows; an empty list leaves the
		// container blank.
		containerLayou.removeAllViews();
		if(receiverList.size() > 0){
			for (int i = 0; i < receiverList.size(); i++) {
				// Copied to a final local so each row's listener keeps its own position.
				final int tap = i;
				DBReceiverInfo r_info = receiverList.get(i);
				LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.member_addr_item, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(MemberAddressActivity.this)
						.setTitle("请选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(all_type, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									setAsDefaultAddress(tap);
									break;
								case 1:
									editTheAddr(tap);
									break;
								case 2:
									deleteListItem(tap);
									break;
								default:
									break;
								}
							}
						})
						.setNegativeButton("取消", null)
						.show();
						
					}});
				
				TextView nameTv = (TextView)view.findViewById(R.id.name);
				nameTv.setText(r_info.getReceiver_name());
				
				TextView addressTv = (TextView)view.findViewById(R.id.address);
				// The four address parts are joined with tab characters.
				addressTv.setText(r_info.getReceiver_state() + "	" + r_info.getReceiver_city() + "	" 
				+ r_info.getReceiver_district() + "	" + r_info.getReceiver_address());
				
				TextView phoneTv = (TextView)view.findViewById(R.id.phone);
				phoneTv.setText(r_info.getReceiver_mobile());
				
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox1);
				// Only the row whose receiver id is 1 shows the check mark.
				if(r_info.getReceiver_id() == 1){
					checkBox.setVisibility(View.VISIBLE);
				}else{
					checkBox.setVisibility(View.INVISIBLE);
				}
				containerLayou.addView(view);
			}
			
		}
	}
	
	/**
	 * tap is a row position from showAddress, which uses the same queryAllReceiver order, so it
	 * picks the same entry here.
	 */
	private void deleteListItem(int tap){
		DBManager dbManager = new DBManager(this);
		List<DBReceiverInfo> receiverList = dbManager.queryAllReceiver();
		receiverList.remove(tap);
		// The whole table is cleared and rewritten; for three entries and tap 1, two rows are
		// inserted back.
		dbManager.deleteAllReceiverInfo();
		dbManager.insertReceiverInfoList(receiverList);
		dbManager.close();
		initData();
	}
	
	private void setAsDefaultAddress(int tap){
		DBManager dbManager = new DBManager(this);
		List<DBReceiverInfo> receiverList = dbManager.queryAllReceiver();
		// The position is turned into the row's database id before the default is set.
		dbManager.setDefaultReceiverAddress(receiverList.get(tap).getId());
		dbManager.close();
		initData();
	}
	
	private void editTheAddr(int tap){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("tap", tap);
		// "NO" tells the edit screen this is a local entry identified only by its position.
		bundle.putString("isMember", "NO");
		intent.putExtras(bundle);
		intent.setClass(this, MemberAddAddressActivity.class);
		MemberAddressActivity.this.startActivity(intent);
	}
	
	private final String[] m_all_type = new String[]{
			"编辑收货地址",
			"删除收货地址"
	};
	
	@SuppressWarnings("deprecation")
	private void showMemberAddress(){
		progressDialog.dismiss();
		LinearLayout containerLayou = (LinearLayout)findViewById(R.id.addr_container);
		containerLayou.removeAllViews();
		// The null check covers a successful response whose result cast to null.
		if(memberAddressEntList != null && memberAddressEntList.size() > 0){
			for (int i = 0; i < memberAddressEntList.size(); i++) {
				final int tap = i;
				MemberAddressEnt r_info = memberAddressEntList.get(i);
				LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.member_addr_item, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(MemberAddressActivity.this)
						.setTitle("请选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(all_type, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									setAsMemberDefaultAddress(tap);
									break;
								case 1:
									editMemberAddr(tap);
									break;
								case 2:
									deleteMemberAddr(tap);
									break;
								default:
									break;
								}
							}
						})
						.setNegativeButton("取消", null)
						.show();
						
					}});
				
				TextView nameTv = (TextView)view.findViewById(R.id.name);
				nameTv.setText(r_info.getCust_name());
				
				TextView addressTv = (TextView)view.findViewById(R.id.address);
				addressTv.setText(r_info.getProvince() + "	" + r_info.getCity() + "	" 
				+ r_info.getDistrict() + "	" + r_info.getAddress());
				
				TextView phoneTv = (TextView)view.findViewById(R.id.phone);
				phoneTv.setText(r_info.getPhone_no());
				
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox1);
				// The check mark appears only when the server flag is the string "1".
				if(r_info.getIs_default().equals("1")){
					checkBox.setVisibility(View.VISIBLE);
				}else{
					checkBox.setVisibility(View.INVISIBLE);
				}
				containerLayou.addView(view);
			}
			
		}
	}
	
	/**
	 * Each update reply posts message 4 or 1, so one tap can trigger several reloads or error
	 * dialogs.
	 */
	private void setAsMemberDefaultAddress(final int tap){
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		final MemberAddressUpdate controller = new MemberAddressUpdate();
		controller.setRequestListener(new RequestListener() {
			
			@Override
			public void requestDidFail() {
				myHandler.sendEmptyMessage(2);
			}
			
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message, T result) {
				msg = message;
				if (is_success) {
					myHandler.sendEmptyMessage(4);
				} else {
					myHandler.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void requestCancle() {
				
			}
		});
		// A reload after the first response replaces the field, so the walk keeps the list tapped.
		final List<MemberAddressEnt> list = memberAddressEntList;
		Thread thread = new Thread() {
			public void run() {
				controller.updateMemberAddress(list.get(tap));
				// Example: three entries, default at 0, tap 2: the tapped entry is sent first
				// unchanged, entry 0 is set to "0" and sent, entry 1 is skipped, entry 2 is set to
				// "1" and sent, three updates in all.
				for (int i = 0; i < list.size(); i++) {
					if(i != tap){
						if(list.get(i).getIs_default().equals("1")){
							list.get(i).setIs_default("0");
							controller.updateMemberAddress(list.get(i));
						}
					}else{
						list.get(tap).setIs_default("1");
						controller.updateMemberAddress(list.get(tap));
					}
					
				}
				super.run();
			};
		};
		thread.start();
	}
	
	/**
	 * Reached from message 4; reloads so the check mark moves.
	 */
	protected void setDefultAddrSuccess() {
		initData();
	}

	private void deleteMemberAddr(final int tap){
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		final MemberAddressDelete controller = new MemberAddressDelete();
		controller.setRequestListener(new RequestListener() {
			
			@Override
			public void requestDidFail() {
				myHandler.sendEmptyMessage(2);
			}
			
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message, T result) {
				msg = message;
				if (is_success) {
					myHandler.sendEmptyMessage(3);
				} else {
					myHandler.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void requestCancle() {
				
			}
		});
		Thread thread = new Thread() {
			public void run() {
				// The list and position are read when the thread runs, not when the dialog was
				// tapped.
				controller.deleteMemberAddress(memberAddressEntList.get(tap).getAddress_id());
				super.run();
			};
		};
		thread.start();
	}
	
	/**
	 * Reached from message 3; the list is reloaded only after the user confirms the dialog.
	 */
	protected void deleteMemberAddrSuccess() {
		new AlertDialog.Builder(this)
		.setTitle("删除成功")
		.setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				initData();
			}
		}).show();
	}

	private void editMemberAddr(int tap){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("tap", tap);
		bundle.putString("isMember", "YES");
		intent.putExtras(bundle);
    	// Member edits also carry the whole entry, besides the position and the "YES" flag.
    	intent.putExtra("MemberAddressEnt", memberAddressEntList.get(tap));
		intent.setClass(this, MemberAddAddressActivity.class);
		MemberAddressActivity.this.startActivity(intent);
	}
	
	/**
	 * Opens the add screen with no extras; onResume reloads the list on return.
	 */
	public void addNewAddress(View view){
		Intent mIntent = new Intent(this,MemberAddAddressActivity.class);
		MemberAddressActivity.this.startActivity(mIntent);
	}
	
	public void back(View view){
		gobackWithResult(1, getIntent());
	}
	/**
	 * A fresh layout has an empty container; rows return on the next initData.
	 */
	public void backTomanagerView(View view){
		setContentView(R.layout.member_address);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so goback runs instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Reloading here, not in onCreate, makes the list refresh after every edit or add screen.
		initData();
		super.onResume();
	}
	
	@Override
	public void requestCancle() {
		
	}
	
	private void requestSuccess(){
		showMemberAddress();
		// showMemberAddress already dismisses the dialog; this call repeats it.
		progressDialog.dismiss();
	}
	
	/**
	 * Message 1: the server answered but reported failure; its text is shown.
	 */
	private void requestFail(){
		progressDialog.dismiss();
		new AlertDialog.Builder(this)
    	.setTitle("请求数据失败")
    	.setMessage(msg)
    	.setPositiveButton("确定", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int whichButton) {
    			
    		}
    	}).show();
	}
	
	/**
	 * Message 2: no usable response, so a fixed network-error text is shown.
	 */
	private void requestFailAndUnkownReson(){
		progressDialog.dismiss();
		new AlertDialog.Builder(this)
    	.setTitle("网络错误")
    	.setMessage("网络错误")
    	.setPositiveButton("确定", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int whichButton) {
    			
    		}
    	}).show();
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message,T result) {
		System.out.println("is_success"+result);
		msg = message;
		if (is_success) {
			// Runs on the query thread; the list field is swapped before message 0 asks the main
			// thread to draw it.
			memberAddressEntList = (List<MemberAddressEnt>) result;
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void requestDidFail() {
		System.out.println("requestDidFail");
		myHandler.sendEmptyMessage(2);
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler myHandler = new Handler(){
		// The parameter msg hides the msg field here; the called methods read the field.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				requestSuccess();
				break;
			case 1:
				requestFail();
				break;
			case 2:
				requestFailAndUnkownReson();
				break;
			case 3:
				deleteMemberAddrSuccess();
				break;
			case 4:
				setDefultAddrSuccess();
				break;
			default:
				break;
			}
        };
	};
}
