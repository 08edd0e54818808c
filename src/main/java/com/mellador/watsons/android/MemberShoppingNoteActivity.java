/*
 * Lists the user's orders under four status tabs. onCreate wires the tab layouts and calls
 * requestData, which queries orders on a worker thread by card number when logged in, or by device
 * id otherwise. The query's callbacks post codes to myHandler; on success requestSuccess splits
 * orderList into four lists by status and draws the pending-payment one. Tab clicks redraw through
 * showList, which also sets curry_List and attaches row buttons that open the detail screen, open
 * the payment screen, or close the order through OrderCloseRequest. Each failure posts code 1 or
 * 2, which shows a dialog and hides the progress bar.
 */
package com.mellador.watsons.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.watsons.android.entities.OrderEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.OrderCloseRequest;
import com.mellador.watsons.android.net.OrderQueryRequest;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MemberShoppingNoteActivity extends AbsSubActivity implements
		View.OnClickListener,RequestListener{
	private TelephonyManager tm;
	private String deviceId;
	private String msg;
	/**
	 * Filled by addRelativeLayout in the same order, so index i of relaList, index i of tviewList
	 * and tab i all refer to the same tab.
	 */
	private ArrayList<RelativeLayout> relaList=new ArrayList<RelativeLayout>();
	private ArrayList<TextView> tviewList=new ArrayList<TextView>();
	private ProgressBar progressBar;
	private int type; //0:待付款的订单,1:待发货的订单,2:已发货的订单,3:已完成的订单	
	/**
	 * orderList holds the last query result, and the four lists after it are rebuilt from it by
	 * requestSuccess. curry_List refers to whichever list showList last drew, so the row indexes
	 * used by the click handlers point into it.
	 */
	List<OrderEnt> orderList=new ArrayList<OrderEnt>();
	List<OrderEnt> no_pay_List=new ArrayList<OrderEnt>();
	List<OrderEnt> pay_List=new ArrayList<OrderEnt>();
	List<OrderEnt> send_List=new ArrayList<OrderEnt>();
	List<OrderEnt> finish_List=new ArrayList<OrderEnt>();
	List<OrderEnt> curry_List=new ArrayList<OrderEnt>();
	/**
	 * Runs on the main thread, where the activity is created. Codes 0 to 2 come from the order
	 * query and from closing an order; code 3 means an order was closed successfully.
	 */
	Handler myHandler = new Handler(){						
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
				deleteOrderItemSuccess();
				break;	
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_shopping_note);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId(); // 手机的IMEI唯一标识号
		progressBar=(ProgressBar)findViewById(R.id.progressBar1);
		this.addRelativeLayout();
		this.requestData();
		type=0;
	}
	//请求订单列表
		private void requestData(){
			progressBar.setVisibility(View.VISIBLE);
			SharedPreferences sharedata = getSharedPreferences("user_data", Context.MODE_PRIVATE);
			// Read on the UI thread and captured as finals so the worker thread can use them.
			final String isLogin=sharedata.getString("isLogin", "");
			final String cardNo=sharedata.getString("card", "");
			final OrderQueryRequest controller = new OrderQueryRequest();
			controller.setRequestListener(this);

			Thread thread = new Thread() {
				public void run() {
					
				// Logged-in users with a saved card are queried by card with an empty device id;
				// everyone else is queried by deviceId with an empty card.
				if(isLogin.equals("Yes")&&!cardNo.equals("")){
					controller.queryOrder("", cardNo, "1","");
					}
				else{
					controller.queryOrder(deviceId, "", "1","");
				}

				super.run();
			  }
			};
			thread.start();
		}
	
	

	// 返回按钮点击事件
	public void back(View v) {
		gobackWithResult(1, getIntent());
	}

	/**
	 * Must run before any tab click, because onClick indexes relaList and tviewList by position.
	 */
	public void addRelativeLayout() {
		RelativeLayout rela01 = (RelativeLayout) findViewById(R.id.rela01);
		rela01.setOnClickListener(this);
		RelativeLayout rela02 = (RelativeLayout) findViewById(R.id.rela02);
		rela02.setOnClickListener(this);
		RelativeLayout rela03 = (RelativeLayout) findViewById(R.id.rela03);
		rela03.setOnClickListener(this);
		RelativeLayout rela04 = (RelativeLayout) findViewById(R.id.rela04);
		rela04.setOnClickListener(this);
		relaList.add(rela01);
		relaList.add(rela02);
		relaList.add(rela03);
		relaList.add(rela04);
		
		TextView textview01=(TextView)findViewById(R.id.textview01);
		TextView textview02=(TextView)findViewById(R.id.textview02);
		TextView textview03=(TextView)findViewById(R.id.textview03);
		TextView textview04=(TextView)findViewById(R.id.textview04);
		tviewList.add(textview01);
		tviewList.add(textview02);
		tviewList.add(textview03);
		tviewList.add(textview04);
	}

	@Override
	public void onClick(View v) {
		System.out.println("relaList.size()=="+relaList.size());
		switch (v.getId()) {
		case R.id.rela01:
			// A null background marks the selected tab, since selecting a tab clears its
			// background below. Clicking the tab that is already selected only restyles the other
			// three and leaves the list unchanged. Otherwise the tab's list is drawn, type is
			// updated, the tab gets no background and white text, and the others get rela_back and
			// green text. The other three cases repeat this with indexes 1 to 3.
			if(relaList.get(0).getBackground()==null){
				for (int i = 0; i < relaList.size(); i++) {
					if(i!=0){
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(getResources().getColor(R.color.ws_green));
					}
				}
			}else{
				this.showList(no_pay_List,0);
				type=0;
				for (int i = 0; i < relaList.size(); i++) {
					if(i!=0){
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(getResources().getColor(R.color.ws_green));
					}else{
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
					}
				}
			}
			
			break;
		case R.id.rela02:
			if(relaList.get(1).getBackground()==null){
				for (int i = 0; i < relaList.size(); i++) {
					if(i!=1){
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(getResources().getColor(R.color.ws_green));
					}
				}
			}else{
				this.showList(pay_List,1);
				type=1;
				for (int i = 0; i < relaList.size(); i++) {
					if(i!=1){
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(getResources().getColor(R.color.ws_green));
					}else{
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
					}
				}
			}
			break;
		case R.id.rela03:
			if(relaList.get(2).getBackground()==null){
				for (int i = 0; i < relaList.size(); i++) {
					if(i!=2){
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(getResources().getColor(R.color.ws_green));
					}
				}
			}else{
				this.showList(send_List,2);
				type=2;
				for (int i = 0; i < relaList.size(); i++) {
					if(i!=2){
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(getResources().getColor(R.color.ws_green));
					}else{
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
					}
				}
			}
			
			break;
		case R.id.rela04:
			if(relaList.get(3).getBackground()==null){
				for (int i = 0; i < relaList.size(); i++) {
					if(i!=3){
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(getResources().getColor(R.color.ws_green));
					}
				}
			}else{
				this.showList(finish_List,3);
				type=3;
				for (int i = 0; i < relaList.size(); i++) {
					if(i!=3){
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(getResources().getColor(R.color.ws_green));
					}else{
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
					}
				}
			}
			
			break;
		default:
			break;
		}
	}

	
	//展示订单结果
	private void showList(List<OrderEnt> list,int et) {
		// curry_List now refers to the same list object, not a copy, so row indexes match
		// positions in it.
		this.curry_List=list;
		LinearLayout containerLayou = (LinearLayout) findViewById(R.id.container);
		// Old rows are removed first so switching tabs replaces the rows instead of appending to
		// them.
		containerLayou.removeAllViews();
		if(list.size()>0){
		for (int i = 0; i < list.size(); i++) {
			// tap is a final copy of i because the anonymous listeners can capture only final
			// locals, and it gives each row's buttons their own index.
			final int tap;
			tap=i;
			OrderEnt orderItem = new OrderEnt();
			orderItem=list.get(i);
			LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(
					R.layout.member_shopping_note_item,  null);
			// 订单号
			TextView tidTv = (TextView) view.findViewById(R.id.tid);
			// 合计金额
			TextView totalPriceTv = (TextView) view.findViewById(R.id.totalPrice);
			// 商品总数量
			TextView total_goods_noTv = (TextView) view.findViewById(R.id.total_goods_no);
			// 创建时间
			TextView creatTimeTv = (TextView) view.findViewById(R.id.creatTime);
			// 订单状态
			TextView order_typeTv = (TextView) view.findViewById(R.id.order_type);
			
			tidTv.setText(orderItem.getTid());
			// Two decimal places are always shown; for example, a payment of 12.5 becomes
			// "￥12.50".
			DecimalFormat df = new DecimalFormat("0.00");
			totalPriceTv.setText("￥"+df.format(orderItem.getPayment()));
			total_goods_noTv.setText(orderItem.getItem_num()+"");
			creatTimeTv.setText(orderItem.getCreated());
			// showList is only called with the four lists built in requestSuccess, so each row's
			// status matches one of these four branches.
			if(orderItem.getStatus().equals("WAIT_BUYER_PAY")){
				order_typeTv.setText("等待买家付款");
			}else if(orderItem.getStatus().equals("WAIT_SELLER_SEND_GOODS")){
				order_typeTv.setText("等待卖家发货");
			}else if(orderItem.getStatus().equals("WAIT_BUYER_CONFIRM_GOODS")){
				order_typeTv.setText("已发货");
			}else if(orderItem.getStatus().equals("TRADE_FINISHED")){
				order_typeTv.setText("交易成功");
			}
			containerLayou.addView(view);
			Button deleteButton = (Button) view.findViewById(R.id.deleteButton);
			Button detailButton = (Button) view.findViewById(R.id.detailButton);
			Button payButton = (Button) view.findViewById(R.id.payButton);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteOrderItem(tap);
				}
			});
			detailButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showOrderDetail(tap);
				}
			});
			payButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						payForOrderItem(tap);
					} catch (ParseException e) {
						System.out.println("异常=="+e.getMessage());
						e.printStackTrace();

					}
				}
			});
			// Only the pending-payment tab (et 0) keeps delete and pay visible, which is why
			// deleteOrderItem can index into no_pay_List.
			if(et!=0){
				deleteButton.setVisibility(View.INVISIBLE);
				payButton.setVisibility(View.INVISIBLE);
				
			}
		}
	}else{
		TextView tv=new TextView(this);
		tv.setText("无订单记录");
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		containerLayou.addView(tv);
	}
	}
	//结算订单
	protected void payForOrderItem(int tap) throws ParseException {
		// The created time must match this pattern. Otherwise parse throws ParseException, which
		// the pay button's listener catches and prints.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate=new Date(System.currentTimeMillis());
		String now_time=sdf.format(curDate);
		String time=curry_List.get(tap).getCreated().toString();
		java.util.Date dd=sdf.parse(time.toString());
		//秒
	   long interval =(curDate.getTime() - dd.getTime()) /1000 ;  
	   long day = interval/(24*3600);  
       long hours = (interval%(24*3600))/3600;  
       long minutes = (interval%3600)/60;  
       long seconds = interval%60;  
    //判断是否满足条件，付款时间不能超过下单时间48个小时
		if(day>=2){
		Toast.makeText(this, "超出48小时，订单已经失效！", 2000).show();
		}else{
			// The payment screen receives the order id, the amount and this activity's name as
			// from_activity.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("tid", curry_List.get(tap).getTid());
			bundle.putFloat("payment", curry_List.get(tap).getPayment());
			bundle.putString("from_activity", "MemberShoppingNoteActivity");
			intent.putExtras(bundle);
			intent.setClass(this, SttlementCommitSuccessActivity.class);
			startActivity(intent);
		}
	}
	//查看详细订单信息
	protected void showOrderDetail(int tap) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// type is the last tab chosen by a click, and it tells the detail screen which status
		// group the order came from.
		bundle.putInt("type",type );
		bundle.putString("tid", curry_List.get(tap).getTid());
		intent.putExtras(bundle);
		intent.setClass(this, MemberOrderListDetailActivity.class);
		startActivity(intent);
	}
	//删除订单条目
	protected void deleteOrderItem(int tap) {
		progressBar.setVisibility(View.VISIBLE);
		SharedPreferences sharedata = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		final String isLogin=sharedata.getString("isLogin", "");
		final String cardNo=sharedata.getString("card", "");
		final OrderCloseRequest controller = new OrderCloseRequest();
		// A separate listener is used so that a successful close posts code 3. A failed close
		// reuses codes 1 and 2 and their dialogs.
		controller.setRequestListener(new RequestListener() {
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,
					T result) {
				msg = message;
				if (is_success) {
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
		Thread thread = new Thread() {
			public void run() {
				
				// The id is chosen the same way as in requestData, but the identifier that is not
				// used is passed as null instead of "".
				if(isLogin.equals("Yes")&&!cardNo.equals("")){
					controller.closeOrder(no_pay_List.get(tap).getTid(), null, cardNo);
				}else{
					controller.closeOrder(no_pay_List.get(tap).getTid(), deviceId, null);
				}
									
			super.run();
			}
		};
		thread.start();

	}

	//删除订单成功
	protected void deleteOrderItemSuccess() {
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(this).setTitle("提示").setMessage("删除成功")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Pressing OK queries the server again, so the closed order drops out of the lists
				// once the new result arrives.
				requestData();
			}
		}).show();
	}
	//订单信息获取成功
		private void requestSuccess() {

			// The lists are cleared first so that repeated refreshes do not add the same orders
			// twice.
			no_pay_List.clear();
			pay_List.clear();
			send_List.clear();
			finish_List.clear();
			// A null result leaves all four lists empty, and the pending tab then shows the
			// "无订单记录" placeholder.
			if(this.orderList!=null){
				for (int i = 0; i < orderList.size(); i++) {
					if(orderList.get(i).getStatus().equals("WAIT_BUYER_PAY")){//待付款的订单
						no_pay_List.add(orderList.get(i));
					}else if(orderList.get(i).getStatus().equals("WAIT_SELLER_SEND_GOODS")){
						pay_List.add(orderList.get(i));
					}else if(orderList.get(i).getStatus().equals("WAIT_BUYER_CONFIRM_GOODS")){
						send_List.add(orderList.get(i));
					}else if(orderList.get(i).getStatus().equals("TRADE_FINISHED")){
						finish_List.add(orderList.get(i));
					}
				}
			}
			// After every refresh the pending-payment list is drawn with et 0, whatever tab was
			// chosen before.
			this.showList(no_pay_List,0);
			progressBar.setVisibility(View.INVISIBLE);
		}
	/*******************查询失败**********************************************************************/
	private void requestFail() {
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(this).setTitle("请求失败").setMessage(msg).setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
			// 确定按钮监听
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}

	/*******************查询失败，即网络错误**********************************************************************/
	private void requestFailAndUnkownReson() {
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(this).setTitle("网络错误").setMessage("网络错误").setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
			// 确定按钮监听
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}
	//订单数据请求完成
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message, T result) {
		System.out.println("is_success"+result);
		// msg is set before posting, so requestFail shows this response's message.
		this.msg = message;
		if (is_success) {
			// The unchecked cast assumes the query returns a List of OrderEnt, and null is
			// tolerated in requestSuccess.
			this.orderList = (List<OrderEnt>)result;
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}
	//下载订单数据失败
	@Override
	public void requestDidFail() {
		System.out.println("requestDidFail");
		myHandler.sendEmptyMessage(2);
	}
	@Override
	public void requestCancle() {
		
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
