/*
 * Shows two rounded lists: a fixed menu of six member actions, and article titles fetched from a
 * server on a background thread. Request callbacks run on worker threads. They store results in
 * fields and post a message code to myHandler, which updates the views on the main thread. A
 * successful article fetch chains a second request for the service phone list. Each resume rereads
 * the login flag from the "user_data" preferences and, when the user is logged in with a card
 * number, requests member details for the header area.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mellador.watsons.android.entities.ArticleInfoEnt;
import com.mellador.watsons.android.entities.MemberInfoEnt;
import com.mellador.watsons.android.entities.PhoneInfoEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MCMemberInformationQueryRequest;
import com.mellador.watsons.android.net.MCSystemArticleQueryRequest;
import com.mellador.watsons.android.net.MCSystemPhoneRequest;
import com.mellador.watsons.android.view.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreActivity extends AbsSubActivity implements RequestListener {
	private CornerListView listView1;
	private CornerListView listView2;
	/**
	 * Labels for the first list. Their order must match the position cases in listView1's click
	 * handler, or a tap opens the wrong screen.
	 */
	private String[] itemName = {"我的订单","我的收藏","我的地址管理","我的积分","更改个人资料","更改密码"};
	private ProgressBar progressBar;
	/**
	 * Login flag copied from preferences by isLogintype. It stays null until onResume has run, and
	 * loginButtonAction reads it.
	 */
	private String isLogin = null;
	/**
	 * Holds the article request's result. Rows of listView2 index into it by position, so it must
	 * stay in step with the adapter built in initSecondView.
	 */
	private ArrayList<ArticleInfoEnt> articleList = new ArrayList<ArticleInfoEnt>();
	private List<PhoneInfoEnt> phoneInfoList = new ArrayList<PhoneInfoEnt>();
	/**
	 * Message from the most recent request callback, which requestFail displays. It is written on
	 * a worker thread just before the handler message is posted.
	 */
	private String msg;
	private Button phoneButton;
	private String phoneNo;
	private MemberInfoEnt mebnerInfo;
	// Runs request results on the UI thread
	Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
             // Codes: 0 means articles loaded, 1 means the server reported failure, 2 means the
             // request failed outright, 3 means member info is ready and 4 means the phone list is
             // ready.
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
                	  showMemberData();
                	  break;
                  case 4:
                	  showPhoneNo();
                	  break;
                 default:
                     break;
             }
        }
 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, since Android throws if it
		// is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		phoneButton = (Button) findViewById(R.id.button1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		listView1 = (CornerListView) findViewById(R.id.list1);
		
		listView1.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch(position){
				case 0:
					startActivity(new Intent(MoreActivity.this, MemberShoppingNoteActivity.class));
					break;
				case 1:
					startActivity(new Intent(MoreActivity.this, MemberBookMarkActivity.class));
					break;
				case 2:
					startActivity(new Intent(MoreActivity.this, MemberAddressActivity.class));
					break;
				// Points need both the "Yes" login flag and a non-empty stored card number;
				// otherwise the login screen opens instead.
				case 3:
					SharedPreferences sharedata = getSharedPreferences("user_data", MODE_PRIVATE);
					String isLogin = sharedata.getString("isLogin", "");
					String cardNo = sharedata.getString("card", "");
					if(isLogin.equals("Yes")&&!"".equals(cardNo)){
						startActivity(new Intent(MoreActivity.this, MemberSearchPointActivity.class));
					}else{
						startActivity(new Intent(MoreActivity.this, MemberLoginActivity.class));
					}
					break;
				// Cases 4 and 5 build the same kind of dialog. A hotline button places a call at
				// once through ACTION_CALL, and the positive button opens the member profile page
				// in the browser.
				case 4:
					Button bt = new Button(MoreActivity.this);
					bt.setText("会员热线010-55501234(点击拨打)");
					bt.setTextSize(16);
					bt.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
				           Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01055501234"));
			               startActivity(intent);  
						}
					});
					new AlertDialog.Builder(MoreActivity.this)
			        .setView(bt).setTitle("优选掌上网店提示您").setMessage("会员功能更新中，如需查询或更改个人资料可点击“跳转”通过手机浏览器登录到优选会员主页进行操作。")
			        .setNegativeButton("取消", null)
			        .setPositiveButton("跳转", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int whichButton) {
			    			Intent intent = new Intent();
			    			intent.setAction("android.intent.action.VIEW");    
			    			Uri content_url  = Uri.parse("https://member.store.example/web/UpdateProfile.do?sectionId=10");
			    			intent.setData(content_url);
			    			startActivity(intent);
			    		}
			    	}).show();      
					break;
				case 5:
					Button bt1 = new Button(MoreActivity.this);
					bt1.setText("会员热线010-55501234(点击拨打)");
					bt1.setTextSize(16);
					AlertDialog.Builder builder1 = new AlertDialog.Builder(MoreActivity.this);
					builder1.setView(bt1).setTitle("优选掌上网店提示您").setMessage("会员功能更新中，如需修改登录密码可点击“跳转”通过手机浏览器登录到优选会员主页进行操作。")
			        .setNegativeButton("取消", null)
			        .setPositiveButton("跳转", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int whichButton) {
			    			Intent intent = new Intent();
			    			intent.setAction("android.intent.action.VIEW");    
			    			Uri content_url  = Uri.parse("https://member.store.example/web/UpdateProfile.do?sectionId=10");
			    			intent.setData(content_url);
			    			startActivity(intent);
			    		}
			    	}).show();
					
					// The listener is attached after show(). It still takes effect because bt1 is
					// the same view object placed in the dialog.
					bt1.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
				           Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01055501234"));
			               startActivity(intent);   					
						}
					});
					break;
				}
			}
		});
		listView2 = (CornerListView) findViewById(R.id.list2);
		// Kept hidden until articles arrive; initSecondView makes it visible.
		listView2.setVisibility(View.INVISIBLE);
		listView2.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The position indexes articleList directly, relying on the adapter having one row
				// per entry in the same order.
				bundle.putString("url", articleList.get(position).getUrl());
				intent.putExtras(bundle);
				intent.setClass(MoreActivity.this, MoreWebViewActivity.class);
				startActivity(intent);	
			}
		});
		initFirstView();
		requestData();
	}
	/**
	 * Sets listView2's height from the row count so every article shows at once. For example, with
	 * 51 dp rows at density 2 and four articles, dip2px gives 102 px and the height is 102*4-2 =
	 * 406 px. It then binds titles under key "date" into textView1, shows the list and hides the
	 * progress bar.
	 */
	private void initSecondView() {
		// The minimum height uses a plain 50 per row plus one, with no density scaling.
		listView2.setMinimumHeight(articleList.size()*50+1);
		ViewGroup.LayoutParams params = listView2.getLayoutParams();
		
		params.height = dip2px(this, 51)*articleList.size()-2;
		listView2.setLayoutParams(params);

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<articleList.size();i++){	
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("date", articleList.get(i).getTitle());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.member_info_item, new String[]{"date"}, new int[]{R.id.textView1});
		listView2.setAdapter(listItemAdapter);
		listView2.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
	/**
	 * Builds one map per label under key "date", the same key and row layout used for the article
	 * list.
	 */
	private void initFirstView(){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        for(int i=0;i<itemName.length; i++){	
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("date", itemName[i]);	    
                    listItem.add(map);
        }
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.member_info_item, new String[]{"date"}, new int[]{R.id.textView1});
		listView1.setAdapter(listItemAdapter);
	}
	/**
	 * Runs from message 4 and reads only the first phone entry, so the list must hold at least one
	 * item. The button then asks for confirmation before dialing with ACTION_CALL.
	 */
	protected void showPhoneNo() {
		phoneNo = phoneInfoList.get(0).getPhone_number();
		phoneButton.setText("热线 "+phoneNo+"(点击拨打)");
		phoneButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			new AlertDialog.Builder(MoreActivity.this)
			        .setTitle("友情提示").setMessage("是否拨打服务电话"+phoneNo)
			        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {
			               Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNo));
				           startActivity(intent);  		
			    		}
			    	}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {
			    		}
			    	}).show();
			}});
	}
	/**
	 * When the flag is "Yes", this writes "No" and reruns isLogintype to relabel the button and
	 * hide the member area; otherwise it opens the login screen. It depends on isLogin having been
	 * loaded by onResume.
	 */
	public void loginButtonAction(View view){
		if(isLogin.equals("Yes")){
			SharedPreferences.Editor sharedata = getSharedPreferences("user_data", MODE_PRIVATE).edit();
			sharedata.putString("isLogin", "No");
			// commit writes synchronously, so the isLogintype call right after it rereads "No".
			sharedata.commit();
			isLogintype();
		}else{
			startActivity(new Intent(MoreActivity.this, MemberLoginActivity.class));
		}
	}
	/**
	 * Runs the article query on a new thread with this activity as listener. Results return
	 * through requestDidFinish or requestDidFail below.
	 */
	private void requestData(){
        final MCSystemArticleQueryRequest controller = new MCSystemArticleQueryRequest();
        controller.setRequestListener(this);
        Thread thread=new Thread(){
            public void run(){
            	controller.getSystemArticleList("P002", "1");
                super.run();
            }
		};
		thread.start();
	}
	/**
	 * Runs on the UI thread for message 0. It shows the articles, then chains the phone-list
	 * request. That request's listener posts 4 on success, 1 on a reported failure and 2 on an
	 * outright failure.
	 */
	private void requestSuccess(){
		initSecondView();
        final MCSystemPhoneRequest controller = new MCSystemPhoneRequest();
        controller.setRequestListener(new RequestListener(){
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,T result) {
				msg = message;
				if(is_success){
					// Unchecked cast; the phone request's result is taken to be a list of
					// PhoneInfoEnt.
					phoneInfoList = (List<PhoneInfoEnt>)result;
					myHandler.sendEmptyMessage(4);
				}else{
					myHandler.sendEmptyMessage(1);
				}
			}
			@Override
			public void requestDidFail() {
				myHandler.sendEmptyMessage(2);
			}
			@Override
			public void requestCancle() {}});
        Thread thread=new Thread(){
            public void run(){
            	controller.getPhoneInfoList();
                super.run();
            }
		};
		thread.start();
	}
	/**
	 * Shows whatever message the last callback stored in msg.
	 */
	private void requestFail(){
		new AlertDialog.Builder(this)
		.setTitle("请求数据失败")
		.setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show(); 
	}
	private void requestFailAndUnkownReson() {
		new AlertDialog.Builder(this)
		.setTitle("网络错误")
		.setMessage("网络错误")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show(); 
	}
	/**
	 * Only the first Back press, with repeat count 0, asks for confirmation, and confirming ends
	 * the whole process with System.exit. Returning true consumes that press, so the activity
	 * stays while the dialog is open. Held repeats and other keys go to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			new AlertDialog.Builder(this)
					.setTitle("是否退出").setMessage("确定退出程序？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    	    public void onClick(DialogInterface dialog, int which) {
				    	    }
				    	})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							System.exit(1);
						}
					}).show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	/**
	 * Shows the member area and the logout label only when the flag is "Yes" and the card number
	 * is non-empty. In that case it also fetches details for that card.
	 */
	public void isLogintype(){
		Button bt = (Button) findViewById(R.id.button_login);
		RelativeLayout Rl = (RelativeLayout) findViewById(R.id.relativeLayou); 
		SharedPreferences sharedata = getSharedPreferences("user_data", MODE_PRIVATE);
		isLogin = sharedata.getString("isLogin", "");
		String cardNo = sharedata.getString("card", "");
		if(isLogin.equals("Yes")&&!"".equals(cardNo)){
			bt.setText("登出");
			Rl.setVisibility(View.VISIBLE);
			requsetMemberData(cardNo);
		}else{
			bt.setText("登入");
			Rl.setVisibility(View.GONE);
		}
	}
	/**
	 * Uses the same threading pattern as the other requests. The result is stored in mebnerInfo,
	 * and code 3 displays it on the UI thread.
	 */
	private void requsetMemberData(final String cardNo){
		final MCMemberInformationQueryRequest controller = new MCMemberInformationQueryRequest();
	    controller.setRequestListener(new RequestListener(){
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,T result) {
				msg = message;
				if(is_success){
					mebnerInfo = (MemberInfoEnt)result;
					myHandler.sendEmptyMessage(3);
				}else{
					myHandler.sendEmptyMessage(1);
				}
			}
			@Override
			public void requestDidFail() {
				System.out.println("requestDidFail");
				myHandler.sendEmptyMessage(2);
			}
			@Override
			public void requestCancle() {	}
	    });
	    Thread thread=new Thread(){
			public void run(){
				controller.queryMemberInfo(cardNo);
				super.run();
		    }
		};
		thread.start();
	}
	/**
	 * Joins last name and first name with no separator. The card number shown is reread from
	 * preferences, not taken from the request result.
	 */
	protected void showMemberData() {
		TextView memberName = (TextView) findViewById(R.id.textView6);
		TextView memberCarNo = (TextView) findViewById(R.id.textView4);
		memberName.setText(mebnerInfo.getLast_name()+mebnerInfo.getFirst_name());
		SharedPreferences sharedata = getSharedPreferences("user_data", MODE_PRIVATE);
		String cardNumber = sharedata.getString("card", null);
		memberCarNo.setText(cardNumber);
	}
	/**
	 * The login check repeats on every resume, so returning from the login screen refreshes the
	 * header and the member data.
	 */
	protected void onResume() {
		isLogintype();
		super.onResume();
	}
	/**
	 * Multiplies dp by the screen density and rounds half up by adding 0.5 before truncating. For
	 * example, 51 dp at density 1.5 gives 76.5 + 0.5 = 77 px.
	 */
	public static int dip2px(Context context, float dpValue) {    
		final float scale = context.getResources().getDisplayMetrics().density;    
		return (int) (dpValue * scale + 0.5f);   
		}  
	/**
	 * Reverses dip2px with the same rounding. For example, 77 px at density 1.5 gives 51.33 + 0.5,
	 * which truncates to 51 dp.
	 */
	public static int px2dip(Context context, float pxValue) { 
		final float scale = context.getResources().getDisplayMetrics().density;   
		return (int) (pxValue / scale + 0.5f);   
		}
	/**
	 * Called on the worker thread for the article request. It stores the message and result before
	 * posting 0 or 1, so both are set when the handler runs. articleList is replaced even when the
	 * request reports failure.
	 */
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message,
			T result) {
		System.out.println("is_success"+result);
		msg = message;
		articleList = (ArrayList<ArticleInfoEnt>)result;
		if(is_success){
			myHandler.sendEmptyMessage(0);
		}else{
			myHandler.sendEmptyMessage(1);
		}
	}
	/**
	 * An outright failure posts code 2, which shows the generic network error dialog.
	 */
	@Override
	public void requestDidFail() {
		System.out.println("requestDidFail");
		myHandler.sendEmptyMessage(2);
		
	}
	@Override
	public void requestCancle() {	}
}
