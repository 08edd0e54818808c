/*
 * Hosts several child activities inside one window and switches between them from a bottom row of
 * radio buttons that acts as a tab bar. onCreate must run its steps in order: it sets the layout,
 * adds the cart badge, lets setData fill the button-id-to-class maps from the subclass getters,
 * and then has initWidgetStatic wire the buttons and open the initially checked tab. Each launch
 * method empties the container and adds the decor view of a child started through the
 * LocalActivityManager under its short class name. The classes map keeps each tab's starting
 * class, while currentClasses records the class last shown in each tab so that switching back
 * reopens that screen.
 */
package com.mellador.watsons.android;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsActivityGroup extends ActivityGroup {
	/**
	 * Static, so it is overwritten by every group's onCreate and readable without an instance.
	 */
	public static String[] phoneInfo;
	protected Intent fromIntent;
	/**
	 * Entry i is paired with the i-th id from getRadioButtonIds, so this array must be at least as
	 * long as that one.
	 */
	public abstract Class<? extends Activity>[] getClasses();
	
	//设置底部导航条选中背景图
	private int[]image2={R.drawable.main_page_radio, R.drawable.coupon_radio, R.drawable.product_type_radio,
			R.drawable.shopping_cart_radio, R.drawable.more_radio};
	/**
	 * Selected-state backgrounds, indexed by child position like image2; with five entries each, a
	 * sixth button would throw ArrayIndexOutOfBoundsException.
	 */
	private int[]image1={R.drawable.mainpage1, R.drawable.coupon1, R.drawable.product_type1,
			R.drawable.shopping_cart1, R.drawable.more1};
	/**
	 * Initial backgrounds, showing only the first button as selected.
	 */
	private int[]image3={R.drawable.mainpage1, R.drawable.coupon_radio, R.drawable.product_type_radio,
			R.drawable.shopping_cart_radio, R.drawable.more_radio};
	private boolean changedFlag;
	/**
	 * Reused for every launch; only its target class is changed.
	 */
	protected Intent targetIntent=new Intent();
	private LinearLayout container=null;
	private RadioGroup radioGroup=null;
	private RadioButton[]radioButtons=null;
	private int[]radioButtonIds=null;
	private int[]radioButtonImageIds;
	private String[]radioButtonTexts;
	private int radioGroupCheckId;
	/**
	 * Button id to the tab's starting class; after setData it is only read.
	 */
	private Map<Integer, Class<? extends Activity>>classes=new HashMap<Integer, Class<? extends Activity>>();
	/**
	 * Button id to the class last displayed in that tab, updated when the user leaves the tab.
	 */
	public Map<Integer, Class<? extends Activity>>currentClasses=new HashMap<Integer, Class<? extends Activity>>();
	
	private int width;
	private RelativeLayout relaLy ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		phoneInfo=AppUtil.getPhoneInfo(this);
		setContentView(getLayoutResourceId());
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		
		relaLy=(RelativeLayout)findViewById(R.id.relaLy);
		// Needs width and relaLy, which is why it comes after both are set.
		addTextView();
		
		fromIntent=getIntent();
		setData();
		initWidgetStatic();
	}
	
	 /**
	  * Builds the cart badge from the quantities of all cart rows, skipping any row whose quantity
	  * does not parse. Example: quantities "2", "x", "3" show 5. An empty cart shows a hidden "0".
	  */
	 public void addTextView(){
		   TextView tv=new TextView(AbsActivityGroup.this);
		   tv.setId(4444);
		   tv.setBackgroundResource(R.drawable.tap_text_bg);
		   tv.setLines(1);
		   ArrayList<DBGoodsDetailEnt> googlist =new ArrayList<DBGoodsDetailEnt>();
		   googlist=getDataFromDB();
		   if(googlist.size()>0){
			   int good_no=0;
			   for(int i=0;i<googlist.size();i++){
				   try{
					   int no=Integer.parseInt(googlist.get(i).getQuantity());
					   good_no+=no;
					   System.out.println("good_no=="+good_no);
				   }catch(Exception e){
					   
				   }
			   }
			   tv.setText(""+good_no);
			   tv.setVisibility(View.VISIBLE);
		   }else{
			   tv.setText("0");
			   tv.setVisibility(View.INVISIBLE);
		   }
	
	       tv.setGravity(Gravity.CENTER);
		   tv.setTextSize(15);
		   tv.setTextColor(Color.WHITE);
		   // Example with a 720 px screen: the badge is 60x60 and its left margin is 576 - 55 =
		   // 521 px, using integer division.
		   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width/12,width/12);   
		   params.leftMargin = width*4/5-width/13;
		   params.topMargin = 0;
		   params.bottomMargin = 0;
		   params.rightMargin = 5;
		  
		   relaLy.addView(tv,params);  
	   }
	 /**
	  * Opens a fresh DBManager for each call and closes it once the query returns.
	  */
	 public ArrayList<DBGoodsDetailEnt> getDataFromDB(){
			DBManager dbManager = new DBManager(this);
			ArrayList<DBGoodsDetailEnt> list =new ArrayList<DBGoodsDetailEnt>();
			list=dbManager.queryAllShoppingCartGoods();
			dbManager.close();
			return list;
		}
	 
	protected abstract int getLayoutResourceId();
	protected abstract int[]getRadioButtonIds();
	protected abstract int[]getRadioButtonImageIds();
	protected abstract String[]getRadioButtonTexts();
	@SuppressWarnings("unchecked")
	protected void setData(){
		radioButtonIds=this.getRadioButtonIds();
		radioButtonImageIds=this.getRadioButtonImageIds();
		radioButtonTexts=this.getRadioButtonTexts();
		// Both maps start with the same entries, and a repeated id keeps the class of its last
		// position.
		for(int i=0;i<radioButtonIds.length;i++){
			classes.put(radioButtonIds[i], this.getClasses()[i]);
			currentClasses.put(radioButtonIds[i], this.getClasses()[i]);
		}
	}


	/**
	 * Depends on setData having filled radioButtonIds and radioButtonImageIds.
	 */
	public void initWidgetStatic(){
		container=(LinearLayout)this.findViewById(R.id.activity_group_container);
		radioGroup=(RadioGroup)this.findViewById(R.id.activity_group_radioGroup);
	
		radioButtons=new RadioButton[radioButtonIds.length];
		for(int i=0;i<radioButtons.length;i++){
			radioButtons[i]=(RadioButton)this.findViewById(radioButtonIds[i]);
			// Fixed size width/5 by width*2/15, e.g. 144x96 px on a 720 px screen.
			if(radioButtonImageIds!=null){
				radioButtons[i].setBackgroundResource(image3[i]);	
				RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(width/5,width*2/15);
				radioButtons[i].setLayoutParams(params);
			}
			
			// RadioButton handles the check change before this click callback runs, so
			// radioGroupCheckId already holds the tapped id. The tab is therefore relaunched at
			// its starting class from classes, and re-tapping the checked button also resets its
			// tab.
			radioButtons[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					targetIntent.setClass(AbsActivityGroup.this, classes.get(radioGroupCheckId));
					AbsActivityGroup.this.launchActivity(targetIntent);
					changedFlag=false;
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
						rb.setBackgroundResource(image2[i]);	
						if(rb.getId()==v.getId()){
							rb.setBackgroundResource(image1[i]);
						}
						
					}
			}
		});	
			
		}
		
		// Fires only when the checked id actually changes.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged( RadioGroup arg0, int arg1) {
			 for(int i=0;i<arg0.getChildCount();i++){
				 RadioButton rb=(RadioButton)arg0.getChildAt(i);
				 rb.setBackgroundResource(image2[i]);	
					if(rb.getId()==arg1){
						rb.setBackgroundResource(image1[i]);
					}
			 }
			 
				// Stores the child now showing under the old tab id, so this must happen before
				// radioGroupCheckId is updated below.
				currentClasses.put(radioGroupCheckId, getCurrentActivity().getClass());
				setTargetIntent(arg1);
				launchActivity(targetIntent);
				radioGroupCheckId=arg1;		
				changedFlag=true;
		    }
		});
		
		// The first tab is whichever button the layout marks as checked.
		radioGroupCheckId=getCheckedRadioButtonId();
		this.setTargetIntent(radioGroupCheckId);
		launchNewActivity(targetIntent);
		
       
	}
	
	public void setTargetIntent(int checkedId){
		targetIntent.setClass(AbsActivityGroup.this, currentClasses.get(checkedId));
	}
	
	/**
	 * Uses CLEAR_TOP, whereas launchActivity uses SINGLE_TOP. The short class name is the child
	 * id, so each class has a single embedded instance.
	 */
	public void launchNewActivity(Intent intent){
		container.removeAllViews();
		container.addView(getLocalActivityManager().
		startActivity(intent.getComponent().getShortClassName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());	
		System.out.println("activity=="+intent.getComponent().getShortClassName());
	}
	/**
	 * The started child is cast to AbsSubActivity and given requestSubActivity, so the target
	 * class must extend AbsSubActivity.
	 */
	public void launchNewActivityForResult( AbsSubActivity requestSubActivity,Intent intent,int requestCode){
		intent.putExtra("requestCode", requestCode);
		container.removeAllViews();
		container.addView(getLocalActivityManager().
		startActivity(intent.getComponent().getShortClassName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		((AbsSubActivity)AbsActivityGroup.this.getCurrentActivity()).setRequestSubActivity(requestSubActivity);
	}
	
	public void launchActivity(Intent intent) {
		container.removeAllViews();
		container.addView(getLocalActivityManager().
				startActivity(intent.getComponent().getShortClassName(), intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
		System.out.println("launchActivity=="+intent.getComponent().getShortClassName());
	}
	public int getCheckedRadioButtonId(){
		return radioGroup.getCheckedRadioButtonId();
	}
	/**
	 * Selects a tab from code. If the checked id changes, setChecked also runs the group's
	 * check-change listener. The method then saves the current class, launches the remembered
	 * class, and finally relaunches the tab at its starting class from classes.
	 */
	public void setCurryRadioButton(int checkedId){
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			rb.setBackgroundResource(image2[i]);	
			if(rb.getId()==checkedId){
				rb.setBackgroundResource(image1[i]);
				rb.setChecked(true);
			}
			
		}
		currentClasses.put(radioGroupCheckId,this.getCurrentActivity().getClass());
		setTargetIntent(checkedId);
		launchActivity(targetIntent);
		radioGroupCheckId=checkedId;		
		changedFlag=false;
		
		radioGroupCheckId=getCheckedRadioButtonId();
		this.setTargetIntent(radioGroupCheckId);
		targetIntent.setClass(AbsActivityGroup.this, classes.get(radioGroupCheckId));
		launchActivity(targetIntent);
	}
}
