/*
 * Shows the result of a submitted order: the order id, amount due and payment method from the
 * launching intent's extras in a three-row list, with actions to pay through the Alipay SDK or a
 * web page, to go back, or to return to shopping. from_activity decides whether the back button is
 * visible and whether the Back key does anything.
 */
package com.mellador.watsons.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.example.alipaydemo.Alipay;
import com.mellador.watsons.android.view.CornerListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SttlementCommitSuccessActivity extends AbsSubActivity {
	
	/**
	 * Labels for the three list rows; value holds the matching texts at the same indexes, filled
	 * in onCreate.
	 */
	private String[] itemName=new String[]{"订单号","应付款","支付方式"};
	private String[] value=new String[3];
	private CornerListView goodsList;
	private float payment;
	private String tid;
	private String from_activity="";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settlement_commit_success);
		Intent intent= getIntent();
		Bundle bundle=intent.getExtras();
		tid=bundle.getString("tid");
		from_activity=bundle.getString("from_activity");
		// Read as a float; the list shows it to two decimals, e.g. 12.5 becomes ￥12.50.
		payment=bundle.getFloat("payment");
		value[0]=tid;
		DecimalFormat df = new DecimalFormat("0.00");
		value[1]="￥"+df.format(payment);
		value[2]="支付宝";
		goodsList=(CornerListView) findViewById(R.id.list1);
		initListView();
		if(from_activity!=null&&from_activity.equals("MemberShoppingNoteActivity")){
			Button back =(Button) findViewById(R.id.backButton);
			back.setVisibility(View.VISIBLE);
		}
	}
    private void initListView(){
    	
		 ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
	        for(int i = 0; i < itemName.length; i++){   
	            HashMap<String, Object> map = new HashMap<String, Object>();   
	            map.put("name",itemName[i]);   
	            map.put("value",value[i]);   
	            
	            listItem.add(map);  
	        }
	      //生成适配器的Item和动态数组对应的元素   
	        SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,//数据源    
	            R.layout.settlement_commit_item,//ListItem的XML实现   
	            new String[] {"name", "value"},    
	            new int[] {R.id.textView1,R.id.textView2}    
	        );  
	        goodsList.setAdapter(listItemAdapter);

	}
    public void back(View view){
    	gobackWithResult(1,getIntent());
    }
    /**
     * Starts a new ShoppingCartActivity and then switches the parent tab group to its first radio
     * button.
     */
    public void continueToShopping(View view){
    	
		Intent intent=new Intent();
		intent.setClass(this, ShoppingCartActivity.class);
		startActivity(intent);
		AbsActivityGroup curryAG = ((AbsActivityGroup)getParent());
	   //轮转回到默认界面
	   curryAG.setCurryRadioButton(R.id.activity_group_radioButton0);
    }
    
    /**
     * The amount is passed through string concatenation, so it is the float's default text, e.g.
     * 12.5 rather than 12.50.
     */
    public void speedyPay(View view){
    	Alipay alipay=new Alipay(this);
    	alipay.alipay("屈臣氏手机商城", "屈臣氏手机商城", payment+"", tid);
    }
    
    /**
     * The order id and amount travel as a Bundle under the "data" extra rather than as top-level
     * extras.
     */
    public void webPay(View view){
    	Intent intent = new Intent(this,AlipayActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("tid",tid);
		bundle.putString("payment", payment+"");
		intent.putExtra("data", bundle);
		startActivity(intent);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back works only for the member-notes entry path. Elsewhere Back is consumed and nothing
    	// happens; other keys keep their normal function.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(from_activity!=null&&from_activity.equals("MemberShoppingNoteActivity")){
				goback();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
