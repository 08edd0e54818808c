/*
 * Shows the shopping cart stored in the local database as a list whose rows let the user change
 * each item's quantity or remove it, and keeps the total count, total price and the parent tab
 * group's count badge in step with the database. Each quantity change writes the database and then
 * calls computationTotalPriceAndnumber, which reloads goodlist, the list that the adapter and
 * later clicks read. initShoppingcart rebuilds the screen on create, on resume and after a
 * removal, picking an empty layout when the cart has no rows. A background request fetches store
 * marquee text, and the outcome comes back through myHandler to update the scrolling banner or
 * show an error dialog.
 */
package com.mellador.watsons.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader.ImageCallBack;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MCBulletinListRequest;
import com.mellador.watsons.android.view.AutoScrollTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShoppingCartActivity extends AbsSubActivity implements RequestListener { 
	private ListView shopingLV;
	private TextView total_no;
	private TextView total_price;
	private ArrayList<Integer> intlist=new ArrayList<Integer>();
    /**
     * Cart rows as last read from the database; each reload replaces the whole list, and the
     * adapter indexes it by list position.
     */
    private ArrayList<DBGoodsDetailEnt> goodlist=new ArrayList<DBGoodsDetailEnt>();
    private AutoScrollTextView marquee;
    /**
     * Message from the last request callback, kept so requestFail can show it in its dialog.
     */
    private String msg ; 
	/**
	 * Screen width in pixels, read in onCreate and passed to the marquee's init.
	 */
	private int width;
	/**
	 * Marquee text from the first successful bulletin request; stays null until then, and once
	 * set, later successes do not replace it.
	 */
	private String marquee_text_store=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
				requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		initShoppingcart();
		
	}
	/**
	 * Reloads the cart and picks the layout: an empty-cart layout that hides the parent's count
	 * badge, or the cart layout, whose views are looked up, filled with totals and rows, and whose
	 * marquee request is started. Because setContentView runs on every call, all view fields are
	 * rebound each time.
	 */
	private void initShoppingcart()
	{
	
		//取出父ActivityGroup中显示商品个数的控件
		Activity parentActivityGroup = (AbsActivityGroup)getParent();		
		View layout = parentActivityGroup.findViewById(R.id.relaLy); 
		// The badge lives in the parent ActivityGroup's layout, so it is looked up there rather
		// than among this activity's own views.
		TextView tv=(TextView) layout.findViewById(4444);
		
		goodlist=getDataFromDB();
		if(goodlist.size()==0){
		setContentView(R.layout.shoping_cart_nogood);
		tv.setVisibility(View.INVISIBLE);
		}else{
			setContentView(R.layout.shopping_cart);
		        marquee = (AutoScrollTextView) findViewById(R.id.autoScrollTextView1);
				initMarquee();
				shopingLV = (ListView) findViewById(R.id.listView1);
				total_no=(TextView) findViewById(R.id.total_no);
				total_price=(TextView) findViewById(R.id.total_price);
				// Totals are set before the adapter; both read goodlist, which this call reloads
				// again.
				computationTotalPriceAndnumber();
				initListView();
				requestStoreMarquee();
		}
		
	}
	
	
		//计算购物车中商品总数量和总价
		public void computationTotalPriceAndnumber(){
			// Sums quantity, and price times quantity, over every row; e.g. rows at 12.5 x 3 and
			// 4.0 x 2 give count 5 and money 45.5, shown as 总价：￥45.50. Quantity and price strings
			// are parsed directly, so a non-numeric value throws. When the cart is empty nothing
			// on screen changes.
			Activity parentActivityGroup = (AbsActivityGroup)getParent();		
			View layout = parentActivityGroup.findViewById(R.id.relaLy); 
			TextView tv=(TextView) layout.findViewById(4444);
			
			// Reloading here is what keeps goodlist current after an add, cut or edit, since those
			// handlers call this method right after writing to the database.
			goodlist=getDataFromDB();
			if(goodlist.size()>0){
			       int good_no = 0;
				   double money=0;
			       for(int i=0;i<goodlist.size();i++){
			    	   int no=Integer.parseInt(goodlist.get(i).getQuantity());
					   good_no=good_no+no;
					   System.out.println("good_no=="+good_no);
					   double dd=Double.parseDouble(goodlist.get(i).getActual_price())*Integer.parseInt(goodlist.get(i).getQuantity());
					   money=money+dd;
			       }
				DecimalFormat df = new DecimalFormat("0.00");
				String dbd=df.format(money);
				total_price.setText("总价：￥"+dbd);
				total_no.setText("数量："+good_no);
				tv.setText(""+good_no);
				tv.setVisibility(View.VISIBLE);
	    }
		}

	/**
	 * Opens a fresh DBManager for each read and closes it before returning; synchronized on the
	 * activity so concurrent callers do not interleave.
	 */
	public synchronized ArrayList<DBGoodsDetailEnt> getDataFromDB(){
		DBManager dbManager = new DBManager(this);
        ArrayList<DBGoodsDetailEnt> list = new ArrayList<DBGoodsDetailEnt>();
        list = dbManager.queryAllShoppingCartGoods();
        dbManager.close();	
		return list;
	}
	
    /**
     * Shows any stored marquee text, or an empty string before the request has returned, and
     * starts scrolling; requestSuccess repeats the same steps once the text arrives.
     */
    private void initMarquee(){
		if(marquee_text_store!=null){
			marquee.setText(marquee_text_store);
		}else {
			marquee.setText("");
		}
		
		marquee.setTextColor(getResources().getColor(R.color.black_real));
		marquee.setSpeed((float)1.5); 
		marquee.setGravity(Gravity.CENTER_VERTICAL);
		marquee.setTextSize(20);
		marquee.startScroll();
		marquee.init(width);
}
    
	 private void initListView()
	 {   
             BaseAdapter adapter = new MyAdapter(ShoppingCartActivity.this);
		 shopingLV.setAdapter(adapter);
	 }

	 /**
	  * Adapter over goodlist; rows are addressed only by position, so getItem and getItemId return
	  * placeholders and the listeners use goodlist directly.
	  */
	 public class MyAdapter extends BaseAdapter {

			private LayoutInflater mInflater;

			public MyAdapter(Context context) {
				this.mInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return goodlist.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Recycles rows through a ViewHolder stored in the view's tag, so findViewById
				// runs only when a row is first inflated.
				final ViewHolder holder;
				DBGoodsDetailEnt currygood=new DBGoodsDetailEnt();
				currygood=goodlist.get(position);

				if(convertView == null){
					
					holder = new ViewHolder();  
					convertView = mInflater.inflate(R.layout.shoping_cart_item,null);
					
					holder.eachPrice = (TextView)convertView.findViewById(R.id.each_price_text);
					holder.totalPrice = (TextView)convertView.findViewById(R.id.totle_price_text);
					holder.count = (EditText)convertView.findViewById(R.id.editText1);
					holder.add = (Button)convertView.findViewById(R.id.add);
					holder.cut = (Button)convertView.findViewById(R.id.cut);
					holder.name=(TextView)convertView.findViewById(R.id.name);
					holder.imgview=(ImageView)convertView.findViewById(R.id.imageView1);
				
					convertView.setTag(holder);
				 }else{
					
					holder = (ViewHolder)convertView.getTag();
				}
				if(holder!=null){
				// Items with ids 135 and 136 use fixed local drawables; every other item loads its
				// image from its URL.
				if(currygood.getItem_id().equals("135")){

						holder.imgview.setImageResource(R.drawable.buy_card7);
				}else if(currygood.getItem_id().equals("136")){
						
						holder.imgview.setImageResource(R.drawable.buy_card6);
			
				}else{ 
					AsyncBitmapLoader asyncImageLoader = new AsyncBitmapLoader();		
					final String img_url = currygood.getItem_image();
					// 用图片地址标记ImageView，加载完成后据此找回对应的控件
				    holder.imgview.setTag(img_url);
				    Bitmap bitmap = asyncImageLoader.loadBitmap(
							holder.imgview, img_url,
							new ImageCallBack() {

								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
				                      // The row may have been recycled for another item by the
				                      // time the load ends, so the view is found again by its URL
				                      // tag; if no view still carries this URL the bitmap is
				                      // dropped.
				                      ImageView imageViewByTag = (ImageView) shopingLV.findViewWithTag(img_url);
									if (imageViewByTag != null && bitmap != null) { 
										imageViewByTag.setImageBitmap(bitmap); 
										}
										
								}
								
							});
					// A bitmap returned right away is shown at once; otherwise the loading
					// placeholder stays until the callback sets the real image.
					if(bitmap==null){
						holder.imgview.setImageResource(R.drawable.listloading);
					}else{
						holder.imgview.setImageBitmap(bitmap);
					}
				
				}

				holder.name.setText(currygood.getItem_name());
				DecimalFormat df = new DecimalFormat("0.00");
				double d = Double.parseDouble(currygood.getActual_price());
				String db=df.format(d);
				holder.eachPrice.setText(db);
				// Row total is unit price times quantity, e.g. price 12.5 and quantity 3 give
				// 37.50.
				double dd=Double.parseDouble(currygood.getActual_price())*Integer.parseInt(currygood.getQuantity());
				String dbd=df.format(dd);
				holder.totalPrice.setText(dbd);
				holder.count.setText(currygood.getQuantity());
				// These click listeners are replaced by the ones addListener sets later in this
				// method, since a view keeps only one click listener.
				holder.add.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {
						System.out.println("++++++++++");

						EditText count = (EditText)findViewById(R.id.editText1);
						count.setText("加");
				}
					});
				holder.cut.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {
						System.out.println("-----------");
						
				}});
				}
				// 事件监听
				addListener(convertView, position);
				
				return convertView;
			
		 }
			/**
			 * Binds the quantity edit, add, cut and remove actions of one row to its position.
			 * Each quantity action writes the new value to the database by item id, calls
			 * computationTotalPriceAndnumber to reload goodlist and refresh the totals, and sets
			 * the row total from the new quantity.
			 */
			private void addListener(View convertView, final int position) {
					
				final EditText count = (EditText)convertView.findViewById(R.id.editText1);
				final TextView totalPriceText = (TextView)convertView.findViewById(R.id.totle_price_text);

				count.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Numeric input of at most three digits, so an entered quantity is 0 to
						// 999; an empty entry or 0 leaves everything unchanged.
						final EditText ed=new EditText(ShoppingCartActivity.this);
						ed.setInputType(InputType.TYPE_CLASS_NUMBER);
						ed.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
						new AlertDialog.Builder(ShoppingCartActivity.this).setView(ed).setTitle("更改数量")
								.setMessage(goodlist.get(position).getItem_name())
								.setNegativeButton("取消", null)
								.setPositiveButton("确定", 
										new DialogInterface.OnClickListener() {
									@Override	
									public void onClick(DialogInterface dialog, int whichButton) {
										if(!ed.getText().toString().equals("")){
											int no=Integer.parseInt(ed.getText().toString());
											if(no==0){
							
											}else{
												int totalquantity=getGoodsQuantityFromDB();
									    		int ed_text=Integer.parseInt(ed.getText().toString());
									    		int count_no=Integer.parseInt(count.getText().toString());
									    		// final_total counts this row twice, at its old and
									    		// new quantity, so comparing with 1000 plus the old
									    		// count tests the cart total with the row replaced:
									    		// cart 990 with this row at 5, entering 10 gives
									    		// 1000 < 1005 and is accepted (new total 995),
									    		// entering 15 gives 1005 and is refused.
									    		int final_total=totalquantity+ed_text;
									    		
									    		// 修改后的商品总数量不能超过999
									    		if(final_total<(1000+count_no)){
										    		count.setText(ed.getText().toString());
										            
										            DBManager dbManager = new DBManager(ShoppingCartActivity.this);
										            dbManager.updateShoppingCartById(goodlist.get(position).getItem_id(),ed.getText().toString());
										            dbManager.close();
										            computationTotalPriceAndnumber();
										            DecimalFormat df = new DecimalFormat("0.00");
										            double dd=Double.parseDouble(goodlist.get(position).getActual_price())*
										            Integer.parseInt(ed.getText().toString());
										            String dbd=df.format(dd);
										            totalPriceText.setText(dbd);
									    		}else{
									    			Toast.makeText(ShoppingCartActivity.this, "你的商品总数量不能超出999.请重新设置数量。", Toast.LENGTH_LONG).show();
									    		}
											}
											
										}
									  }
										}).show();
					}
					
					
				});
				
				convertView.findViewById(R.id.add).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) { 
						// The shown count drives the row total, while the database gets goodlist's
						// quantity plus one. The cart-wide total may reach 999 but no more: at 998
						// one more is allowed, at 999 the toast is shown.
						int i =  Integer.parseInt(count.getText().toString());
						int totalquantity=getGoodsQuantityFromDB();
						if(totalquantity+1<1000){
						DBManager  dbManager = new DBManager(ShoppingCartActivity.this);
						dbManager.updateShoppingCartById(goodlist.get(position).getItem_id(),
								  ((Integer.parseInt(goodlist.get(position).getQuantity())+1)+"")); 
							dbManager.close();
							i++;
							
						count.setText(i + "");
						computationTotalPriceAndnumber();
						DecimalFormat df = new DecimalFormat("0.00");
						double dd=Double.parseDouble(goodlist.get(position).getActual_price())*i;
						String dbd=df.format(dd);
						totalPriceText.setText(dbd);
						}else{
							Toast.makeText(ShoppingCartActivity.this, "商品总数量不能超过999", Toast.LENGTH_SHORT).show();
						}
							
					}
				});
				
				convertView.findViewById(R.id.cut).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					    
							// Opened before the check and closed in both branches.
							DBManager dbManager = new DBManager(ShoppingCartActivity.this);
						    int i =  Integer.parseInt(count.getText().toString());
						    // Quantity never drops below 1 here; a row is taken out with the
						    // remove button instead.
						    if(i>1){
						    	i--;
						    	count.setText(i + "");
						    	dbManager.updateShoppingCartById(goodlist.get(position).getItem_id(),
							    	  ((Integer.parseInt(goodlist.get(position).getQuantity())-1)+""));	
						    	dbManager.close();
						    	computationTotalPriceAndnumber();
						    	DecimalFormat df = new DecimalFormat("0.00");
						    	double dd=Double.parseDouble(goodlist.get(position).getActual_price())*i;
						    	String dbd=df.format(dd);
						    	totalPriceText.setText(dbd);
							}else{
								dbManager.close();
								Toast.makeText(ShoppingCartActivity.this, "不能再减了！", Toast.LENGTH_SHORT).show();
							}
						   
					}
				});
				
				convertView.findViewById(R.id.remove).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println("-----------"+position);
						// The position was captured when the row was bound; removeItemFromList
						// asks for confirmation before deleting.
						removeItemFromList(position);
					}
				});

			}

		}
		
		/**
		 * Row widgets cached in each recycled row's tag by getView.
		 */
		public final class ViewHolder{
			public TextView eachPrice;
			public TextView totalPrice;
			public EditText count;
			public Button add;
			public Button cut;
			public TextView name;
			public ImageView imgview;
		}
		  /**
		   * Sums quantities straight from the database rather than goodlist, so the 999 checks see
		   * the stored values; returns 0 for an empty cart.
		   */
		  public int getGoodsQuantityFromDB(){
			   //计算数据库中商品的总数量
			   DBManager dbManager2 = new DBManager(ShoppingCartActivity.this);
			   ArrayList<DBGoodsDetailEnt> goodlist2=new ArrayList<DBGoodsDetailEnt>();
			   goodlist2 = dbManager2.queryAllShoppingCartGoods();
			   dbManager2.close();	
			   int good_no = 0;
			   if(goodlist2.size()>0){
				    for(int i=0;i<goodlist2.size();i++){
				    	int g_no=Integer.parseInt(goodlist2.get(i).getQuantity());
					    good_no=good_no+g_no;
				    }
				  
				    return good_no; 
			    }else{
			    	return good_no;  
			    }	  
		  }
		  /**
		   * On confirmation deletes the row by item id and rebuilds the whole screen with
		   * initShoppingcart, which switches to the empty layout and hides the badge when the last
		   * item goes.
		   */
		  protected void removeItemFromList(final int position) 
			{
			 new  AlertDialog.Builder(this).setTitle("友情提示")
			  .setMessage("确定删除吗？")
			  .setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{ 
			   @Override
			   public void onClick(DialogInterface dialog, int which) { 
			  }
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			 
			{ 
			   public void onClick(DialogInterface dialog, int whichButton) 
			 { 
				   DBManager dbManager = new DBManager(ShoppingCartActivity.this); 
			       dbManager.deleteShoppingCartByItem_id(goodlist.get(position).getItem_id());
			       dbManager.close();
				   initShoppingcart();
			 } 
			 }).show();
			}
		  
		  /**
		   * Sets "is" to "Y" in the is_shopping_data preferences before switching the parent tab
		   * group to its first radio button.
		   */
		  public void goToMainPage(View view){
			  
				SharedPreferences status_data = getSharedPreferences("is_shopping_data", Context.MODE_PRIVATE);
				Editor sharedata = status_data.edit();
				sharedata.putString("is", "Y");
		        sharedata.commit();
			  
			AbsActivityGroup curryAG = ((AbsActivityGroup)getParent());
		   //轮转回到默认界面
		   curryAG.setCurryRadioButton(R.id.activity_group_radioButton0);
			  
		  }
		  
		    //请求走马灯数据
			public void requestStoreMarquee(){			
				// Runs the STORE bulletin request on a new thread; the outcome arrives through
				// this activity's RequestListener methods. It is issued on each initShoppingcart
				// call for a non-empty cart.
				final MCBulletinListRequest bulletinControl =new MCBulletinListRequest();
				bulletinControl.setRequestListener(this);
				Thread thread1=new Thread(){
					public void run() {	
						bulletinControl.getBulletinList("STORE");
						super.run();
						
					}
				};
				thread1.start();
			}
			/**
			 * Runs from myHandler for message 0 and repeats initMarquee's setup with the stored
			 * text.
			 */
			private void requestSuccess() {
				if(marquee_text_store!=null){
					marquee.setText(marquee_text_store);
				}else {
					marquee.setText("");
				}
				marquee.setTextColor(getResources().getColor(R.color.black_real));
				marquee.setSpeed((float)1.5); 
				marquee.setGravity(Gravity.CENTER_VERTICAL);
				marquee.setTextSize(20);
				marquee.startScroll();
				marquee.init(width);
			}
			/**
			 * Message 1: shows msg from the failed callback in a dialog whose button only closes
			 * it.
			 */
			private void requestFail() {
				new AlertDialog.Builder(this)
				.setTitle("请求失败")
				.setMessage(
						msg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {


									}
								}).show();;
			}
			/**
			 * Message 2: a generic network error, posted by requestDidFail.
			 */
			private void requestFailAndUnkownReson() {
				new AlertDialog.Builder(this)
				.setTitle("网络错误")
				.setMessage(
						"网络错误")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {


									}
								}).show();;
			}

			@Override
			public void requestCancle() {
				
			}
			
			/**
			 * Stores the message and the result, then posts to myHandler so the dialog or marquee
			 * work runs in handleMessage instead of in the callback. Only the first successful
			 * result is kept and shown; later successes post nothing, while every unsuccessful
			 * finish posts 1.
			 */
			@SuppressWarnings("unchecked")
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,
					T result) {
				System.out.println("is_success"+result);
				msg=message;
				if(is_success){
					if(marquee_text_store==null){
					marquee_text_store =(String) result;
					myHandler.sendEmptyMessage(0);
		                 } 
				
			  }else{
				  myHandler.sendEmptyMessage(1);
			  }	  
			}
			@Override
			public void requestDidFail() {
				System.out.println("requestDidFail");
				myHandler.sendEmptyMessage(2);		
			}	
			/**
			 * Created with the activity, so it dispatches on the thread that built it; 0 means
			 * success, 1 failure with a message, 2 failure without one.
			 */
			Handler myHandler = new Handler() {
				public void handleMessage(Message msg) {   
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
					default: 
						break ;  
					}   
				}   
			}; 
	
			public void goToSettlement(View view){
				Intent intent=new Intent();
				intent.setClass(this, SettlementActivity.class);
				startActivity(intent);
			}
			  
			  //按下返回键时询问是否退出程序
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event){
				// Only the first Back press, not auto-repeats, opens the exit dialog; confirming
				// ends the whole process with System.exit, and the key is consumed either way.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()== 0) { 
					new  AlertDialog.Builder(this).setTitle("是否退出") 
							.setMessage("确定退出程序？")
							.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) { 

								}
							})
							.setPositiveButton("确定", new DialogInterface.OnClickListener() { 

								public void onClick(DialogInterface dialog, int whichButton) {
									//强制退出程序
									System.exit(1);
								} 
							}).show();	 
					return true;
				}else{
					return super.onKeyDown(keyCode, event);
				}
			}
			protected void onResume(){
				// Rebuilds the cart each time the screen returns, so database changes made on
				// other screens show up.
				initShoppingcart();
				super.onResume();
			}
}
