/*
 * Shows the detail of one product out of a list of item ids passed in the intent extras, and lets
 * the user swipe to the previous or next id with wrap-around, rate the item and share it. Each
 * item is fetched by MCGoodsDetailRequest on a new worker thread. Listener callbacks become
 * Handler messages 0 to 3, so that dialogs and views are touched on the UI thread. curry_id is the
 * shared state: requestData and onPageSelected move it, the success path checks replies against
 * it, and the title and score submission read it. The pager always holds three pages, and only the
 * middle one shows the item; landing on either side page starts a new request, after which
 * requestSuccess rebuilds the pager centred on page 1.
 */
package com.mellador.watsons.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellador.watsons.android.entities.GoodsDetail;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.ItemScoreAddRequest;
import com.mellador.watsons.android.net.MCGoodsDetailRequest;
import com.taltalia.share.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ProductDetailNoPriceActivityGroup extends AbsSubActivity
		implements OnPageChangeListener, RequestListener,OnDateChangedListener{

	private MyAdapter adapter;
	
	
	/**
	 * Every item accepted so far, in arrival order; it only grows, so it is never empty once the
	 * first reply has been accepted.
	 */
	private ArrayList<GoodsDetail> goods_list = new ArrayList<GoodsDetail>();

	/**
	 * Ids the user can step through, taken from the intent; curry_id indexes this list and each
	 * request thread is named after such an index.
	 */
	private	ArrayList<String> list_item_id=new ArrayList<String>();

	private ViewPager viewPager;
	
	private ProgressBar progressBar;
	
	/**
	 * Item last accepted on the success path; it stays null until the first reply, which is what
	 * initView checks before drawing.
	 */
	private GoodsDetail curryGood;
	
	/**
	 * Index into list_item_id of the item being shown or awaited.
	 */
	private int curry_id;
    
	/**
	 * Set for each score submission: the device model when no member card is stored, otherwise
	 * empty.
	 */
	private  String  phoneName= "";
	/**
	 * Message from the last score reply, shown by requestFail.
	 */
	private  String  msg;
	private ImageView arrowNext;
	private ImageView arrowBack;
	private  String pagetitle=null;
	private String chan_no;
	/**
	 * Holds one single-entry map per accepted reply, repeated items included.
	 */
	private ArrayList<Map<String,GoodsDetail>> goodsDetail_list = new ArrayList<Map<String,GoodsDetail>>();
	
	/**
	 * Keyed by item id, so a reloaded item replaces its earlier entry here while goods_list keeps
	 * both copies.
	 */
	private Map<String,GoodsDetail> goodsMap=new HashMap<String,GoodsDetail>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_detail_noprice_group);
		progressBar=(ProgressBar) findViewById(R.id.progressBar1);
		arrowBack=(ImageView) findViewById(R.id.imageView1);
		arrowNext=(ImageView) findViewById(R.id.imageView2);
		// The arrows stay hidden until a load finds more than one id to step through.
		arrowBack.setVisibility(View.INVISIBLE);
		arrowNext.setVisibility(View.INVISIBLE);
		Intent intent =getIntent();
		// The extras must be present because bundle is dereferenced without a check; curry_id
		// falls back to 0 when the key is absent.
		Bundle bundle = intent.getExtras();
		pagetitle = bundle.getString("title");
		chan_no = bundle.getString("chan_no");
		list_item_id = bundle.getStringArrayList("list_item_id");
		
		curry_id = bundle.getInt("curry_id");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		requestData(curry_id, 1);
	}
	private int tap=0;
	
	
	/**
	 * Starts loading the item at index on a new thread named after that index, and
	 * requestDidFinish compares that name with curry_id. curry_id is set first, so a reply that
	 * was requested for an older index no longer matches.
	 */
	private void requestData(final int index,int seq) {
		curry_id=index;
		progressBar.setVisibility(View.VISIBLE);
		final MCGoodsDetailRequest control = new MCGoodsDetailRequest();
		control.setRequestListener(this);
		Thread thread=new Thread(){
			@Override
			public void run() {
					// Only the item id varies between requests; the other arguments are fixed.
					control.getGoodsDetail(list_item_id.get(index),"", "", "", "", 1);
					
					super.run();
			}
			
		};
		thread.setName(String.valueOf(index));
		thread.start();
	}

	/**
	 * Runs on the UI thread after a reply is accepted. It installs a fresh
	 * FragmentStatePagerAdapter and moves back to page 1, whose fragment draws curryGood through
	 * initView, and this re-centres the pager after a swipe to a side page.
	 */
	private void requestSuccess() {
		// goods_list is never empty at this point, so only the id count decides: with a single id
		// there is nothing to step to, and the arrows stay hidden.
		if(goods_list.size()>0&&list_item_id.size()>1){
			tap=9;
			arrowBack.setVisibility(View.VISIBLE);
			arrowNext.setVisibility(View.VISIBLE);
			startAnimation();
		}
		viewPager.removeAllViews();
		MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
		
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		// Returning to the middle page puts both neighbours one swipe away again.
		viewPager.setCurrentItem(1);

		progressBar.setVisibility(View.INVISIBLE);
	}
	/**
	 * Fades both arrows from opaque to transparent over 2000 ms. They are then hidden, because
	 * once the alpha animation ends the views would otherwise be drawn at full opacity again.
	 */
	public  void  startAnimation(){  
        AnimationSet animationSet = new AnimationSet( true );   
        AlphaAnimation alphaAnimation = new AlphaAnimation( 1.0f , 0.0f );   
        alphaAnimation.setDuration( 2000 );    
        animationSet.addAnimation(alphaAnimation);    
        animationSet.setAnimationListener( new Animation.AnimationListener()
               {        
          public void onAnimationStart(Animation animation) {        }   
          public void onAnimationRepeat(Animation animation) {       }    
          public void onAnimationEnd(Animation animation) {  
        	  
        	  arrowNext.setVisibility(View.INVISIBLE);
        	  arrowBack.setVisibility(View.INVISIBLE);
        	  } 
               } );  
       // One AnimationSet drives both arrows, so they fade in step.
       arrowNext.startAnimation(animationSet);   
       arrowBack.startAnimation(animationSet);   
   } 
	/**
	 * Builds a view-based pager: three inflated views, of which only the middle one uses the
	 * product layout, filled by MyViewPagAdapter through initAllview.
	 */
	private void initViewPager(ArrayList<GoodsDetail> g) {
		LayoutInflater inflater = LayoutInflater.from(this);		
		List<View> views = new ArrayList<View>();
		View view00 = inflater.inflate(R.layout.no_use, null);
		views.add(view00);
		
		View view01 = inflater.inflate(R.layout.product_datail_noprice, null);
		views.add(view01);
		
		View view02 = inflater.inflate(R.layout.no_use, null);
		views.add(view02);
		
		MyViewPagAdapter adapter = new MyViewPagAdapter(this, views);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(1);
	}

	/**
	 * Shows msg in a dialog whose button only dismisses it; msg is set only by the score listener
	 * in commitScore.
	 */
	private void requestFail() {
		
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(this)
		.setTitle("数据请求失败")
		.setMessage(msg)
		.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
					}
				}).show();
	}
	/**
	 * Reached through message 2 when a request reports failure; confirming the dialog finishes the
	 * activity.
	 */
	private void requestFailAndUnkownReson() {
		
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(this)
		.setTitle("网络错误")
		.setMessage("请检查网络后，重启程序")
		.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				}).show();
	}

	@Override
	public <T> void requestDidFinish(Boolean is_success,String message,T result) {
		final String index = Thread.currentThread().getName();
		if (is_success) {
			final GoodsDetail gd = (GoodsDetail) result;
			// Runs on the UI thread; an item whose page was left before it arrived is dropped.
			myHandler.post(new Runnable() {
				public void run() {
					// Example: item 2 is requested, the user swipes on so curry_id becomes 3, then
					// item 2 arrives on thread "2"; "2" does not equal "3", so the reply is
					// discarded.
					if (!index.equals(String.valueOf(curry_id))) {
						return;
					}
					Map<String,GoodsDetail>  map= new HashMap<String,GoodsDetail>();
					map.put(gd.getItem_id(), gd);
					goodsDetail_list.add(map);
					curryGood=gd;
					goods_list.add(gd);
					goodsMap.put(gd.getItem_id(), gd);
					// Message 0 runs after this runnable returns, since both pass through the same
					// Handler queue.
					myHandler.sendEmptyMessage(0);
				}
			});
		} else {
			// Failures skip the index check and raise the error dialog even for an index the user
			// has already left.
			myHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Maps message codes to UI actions: 0 item loaded, 1 request failed with a message, 2 network
	 * failure, 3 score accepted. It is created on the UI thread, so it runs these actions there.
	 */
	Handler myHandler=new Handler(){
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
			case 3:
				commitSuccess();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Fills the view at position with curryGood, which must be non-null. The position is reduced
	 * modulo the view count; for example, 4 with three views becomes 1.
	 */
	public void initAllview(List<View> views,int position){
		position = position % views.size();
		GoodsDetail goodDetail =curryGood;
			AsyncBitmapLoader asyncImageLoader = new AsyncBitmapLoader();
			final ImageView img2 = (ImageView)views.get(position).findViewById(R.id.imageView2);
			String img_url2 = goodDetail.getPhoto_big();
			img2.setTag(img_url2);
			// A bitmap returned at once is drawn right away; otherwise the big photo shows the
			// loading drawable, and the callback draws any non-null bitmap it is handed.
			Bitmap bitmap2 = asyncImageLoader.loadBitmap(img2, img_url2,new AsyncBitmapLoader.ImageCallBack() {			
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(imageView != null && bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if(bitmap2 == null){
				img2.setImageResource(R.drawable.detailloading);
			}else{
				img2.setImageBitmap(bitmap2);
			}
			final ImageView img1 = (ImageView)views.get(position).findViewById(R.id.imageView1);
			String img_url1 = goodDetail.getChan_ico();
			img1.setTag(img_url1);
			Bitmap bitmap1 = asyncImageLoader.loadBitmap(img1, img_url1,new AsyncBitmapLoader.ImageCallBack() {			
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(imageView != null && bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			// The icons get no placeholder when no bitmap is returned immediately.
			if(bitmap1 != null){
				img1.setImageBitmap(bitmap1);
			}
			
			
			final ImageView img3 = (ImageView)views.get(position).findViewById(R.id.imageView3);
			String img_url3 = goodDetail.getPromo_ico();
			img3.setTag(img_url3);
			Bitmap bitmap3 = asyncImageLoader.loadBitmap(img3, img_url3,new AsyncBitmapLoader.ImageCallBack() {			
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(imageView != null && bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if(bitmap3 != null){
				img3.setImageBitmap(bitmap3);
			}
			
			
			ImageView score=(ImageView)views.get(position).findViewById(R.id.score);
			score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scoreToProcuct();
				}
			});
			TextView name = (TextView)views.get(position).findViewById(R.id.name);
			name.setText(goodDetail.getItem_name());
			TextView price = (TextView)views.get(position).findViewById(R.id.price);
			
			
			// Items whose type contains "M" show the member price, and all others show the store
			// price.
			if(goodDetail.getItem_type().contains("M")){
				price.setText(goodDetail.getMember_price());
			}else{
				price.setText(goodDetail.getStore_price());
			}
			RatingBar ratingBar=(RatingBar) views.get(position).findViewById(R.id.ratingBar1);
			// An empty or "0" score is shown as five stars; any other value is parsed as a float,
			// so "3.5" gives 3.5.
			if(!goodDetail.getItem_score().equals("")&&!goodDetail.getItem_score().equals("0")){
				ratingBar.setRating(Float.parseFloat(goodDetail.getItem_score()));
			}else{
				ratingBar.setRating(5);
			}
			final TextView titletv =(TextView) views.get(position).findViewById(R.id.title);
			// Example: title "A", curry_id 0 and five ids give "A(1/5)".
			titletv.setText(pagetitle+"("+(curry_id+1)+"/"+list_item_id.size()+")");
	}
	/**
	 * Asks for a rating in a dialog. The bar moves in whole steps, so commitScore receives a
	 * whole-number rating.
	 */
	public void  scoreToProcuct(){
			LayoutInflater factory = LayoutInflater.from(ProductDetailNoPriceActivityGroup.this);
			final LinearLayout ly= (LinearLayout)factory.inflate(
					R.layout.rating_bar, null);
			final RatingBar myRaBar = (RatingBar) ly
					.findViewById(R.id.ratingBar1);
			myRaBar.setStepSize(1F);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ProductDetailNoPriceActivityGroup.this);
			builder.setTitle("请您评分");
			builder.setView(ly);
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							System.out
									.println("myRaBar.getRating()=="
											+ myRaBar.getRating());
							commitScore(myRaBar.getRating());
						}
					});
			builder.show();
		}
	/**
	 * Sends the score for the item at curry_id on a new thread. Its own listener stores the reply
	 * message, then maps success to message 3, rejection to 1 and failure to 2.
	 */
	protected void commitScore(final float score) {
		SharedPreferences sp = getSharedPreferences(
				"user_data", Context.MODE_PRIVATE);
		// An empty card number means nothing is stored under "card" in the private "user_data"
		// preferences.
		final String cardNo = sp.getString("card", "");
		final ItemScoreAddRequest	control = new ItemScoreAddRequest();
		progressBar.setVisibility(View.VISIBLE);
		control.setRequestListener(new RequestListener() {
			@Override
			public <T> void requestDidFinish(Boolean is_success,
					String message, T result) {
				msg=message;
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
		// without a member card the phone model is sent instead
		if ("".equals(cardNo)) {
			phoneName = Build.MODEL;
		} else {
			phoneName = "";
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				// curry_id is read when the thread runs, so the score goes to the item indexed at
				// that moment; the cast truncates, so 4.0f becomes 4.
				control.addScore(
						list_item_id.get(curry_id),
						phoneName, cardNo, (int) score);
				super.run();
			}
		};
		thread.start();
	}
	protected void commitSuccess() {
		// Message 3: hides the progress bar and confirms the score in a dialog that only
		// dismisses.
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("评分成功")
		.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						
					}
				}).show();
	}
	
	
	
	
	@Override
	public void requestDidFail() {
		// A detail request that fails without a reply also ends in the network dialog that closes
		// the activity.
		myHandler.sendEmptyMessage(2);
	}
	
	
	
	
	@Override
	public void requestCancle() {

	}


	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int position) {
		
			System.out.println("onPageSelected=="+position);
			// the middle page shows the item; the side pages step to the previous/next one, wrapping around
			if(position==0){
				curry_id--;
				if(curry_id<0){
					curry_id=list_item_id.size()-1;
				}
				requestData(curry_id, 1);
			}else if(position==2){
				curry_id++;
				if(curry_id>(list_item_id.size()-1)){
					curry_id=0;
				}
				requestData(curry_id,1);
			}
	
	}
	/**
	 * Supplies three pages and builds a new fragment for every position requested; only the
	 * fragment at position 1 draws the item.
	 */
	class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// newInstance is an instance method, so a throwaway fragment is created only to call
			// it.
			return  new ArrayListFragment().newInstance(position);
		}
	}
	
	/**
	 * Page fragment that learns its position from the "num" argument.
	 */
	public static class ArrayListFragment extends ListFragment {
	int mNum;

	public   ArrayListFragment newInstance(int num) {
		ArrayListFragment f = new ArrayListFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the fragment acts as the middle page.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pager_list, container,
				false);
		// Only the middle page draws the item, through the host activity, which must be this
		// class. The side pages are hidden, so a swipe shows a blank page until onPageSelected
		// loads the neighbour.
		if(mNum==1){
			((ProductDetailNoPriceActivityGroup) getActivity()).initView(v,mNum);
		}else{
			v.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Installs an empty list adapter, so the list itself shows no rows.
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.i("FragmentList", "Item clicked: " + id);
	}
	
	

}
	/**
	 * Click handler that leaves through the same goback path as the Back key.
	 */
	public void back(View v){
		goback();
	}
	/**
	 * Back is consumed and routed to goback; every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Pager adapter over a fixed list of views, used by initViewPager; each view serves as its own
	 * key.
	 */
	public class MyViewPagAdapter extends PagerAdapter {
		private List<View> views;
		Context context;
		int mCount;
		public MyViewPagAdapter(Context context, List<View> views) {
			this.views = views;
			this.context=context;
			// The count is fixed at construction, so later changes to the list are not reflected
			// in it.
			mCount=views.size();
		}
		@Override
		public void destroyItem(View collection, int position, Object object) {
			System.out.println("被销毁position=="+position);
			((ViewPager) collection).removeView(views.get(position));
		}
		@Override
		public int getCount() {
			return mCount;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
		public Object instantiateItem(View collection, int position) {
			System.out.println("被加入position=="+position);
			// The middle view is filled again each time the pager instantiates it.
			if(position==1){
				initAllview(views,position);
			}
			// Any exception from addView is ignored and the view is still returned; one example is
			// the exception ViewGroup throws for a view that still has a parent.
			try{
				((ViewPager) collection).addView(views.get(position), 0);
			}catch(Exception e){
				
			}
			return views.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * Shares the current item's name together with its cached big photo. The cache file is looked
	 * up first under the hash code of the photo URL, then under the URL itself. If no file is
	 * found no dialog is shown, and nothing happens before the first item loads.
	 */
	public void shareTheProductInfo(View view) {
		if (curryGood != null) {
			String subject = "屈臣氏分享";
			String body = curryGood.getItem_name();
			ShareUtil share = new ShareUtil(ProductDetailNoPriceActivityGroup.this);
			String picPath =share.getCacheFilePath(AsyncBitmapLoader.getCacheDir(), String.valueOf(curryGood.getPhoto_big().hashCode()));
			if(picPath == null){
				picPath =share.getCacheFilePath(AsyncBitmapLoader.getCacheDir(), curryGood.getPhoto_big());
			}
			if(picPath!=null){
				share.showShareDialog(subject, body, picPath);
			}
		}
	}
	
	
	/**
	 * If no item has loaded yet (a page restored from saved state), this requests the item at
	 * curry_id instead of drawing.
	 */
	public void initView(View v,int tap){
		
		final GoodsDetail goodDetail =curryGood;
		if(goodDetail != null){
			
			
			// Draws the same way as initAllview, but on the given fragment view: a placeholder for
			// the big photo, icons only when a bitmap is returned, member or store price, five
			// stars for an empty or "0" score, and a "(n/total)" title.
			AsyncBitmapLoader asyncImageLoader = new AsyncBitmapLoader();
			final ImageView img2 = (ImageView) v.findViewById(R.id.imageView2);
			String img_url2 = goodDetail.getPhoto_big();
			img2.setTag(img_url2);
			Bitmap bitmap2 = asyncImageLoader.loadBitmap(img2, img_url2,new AsyncBitmapLoader.ImageCallBack() {			
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(imageView != null && bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if(bitmap2 == null){
				img2.setImageResource(R.drawable.detailloading);
			}else{
				img2.setImageBitmap(bitmap2);
			}
			final ImageView img1 = (ImageView) v.findViewById(R.id.imageView1);
			String img_url1 = goodDetail.getChan_ico();
			img1.setTag(img_url1);
			Bitmap bitmap1 = asyncImageLoader.loadBitmap(img1, img_url1,new AsyncBitmapLoader.ImageCallBack() {			
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(imageView != null && bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if(bitmap1 != null){
				img1.setImageBitmap(bitmap1);
			}
			
			
			
			final ImageView img3 = (ImageView) v.findViewById(R.id.imageView3);
			String img_url3 = goodDetail.getPromo_ico();
			img3.setTag(img_url3);
			Bitmap bitmap3 = asyncImageLoader.loadBitmap(img3, img_url3,new AsyncBitmapLoader.ImageCallBack() {			
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(imageView != null && bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if(bitmap3 != null){
				img3.setImageBitmap(bitmap3);
			}
			
			
			
			ImageView score=(ImageView)v.findViewById(R.id.score);
			score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scoreToProcuct();
				}
			});
			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(goodDetail.getItem_name());
			TextView price = (TextView) v.findViewById(R.id.price);
			
			
			if(goodDetail.getItem_type().contains("M")){
				price.setText(goodDetail.getMember_price());
			}else{
				price.setText(goodDetail.getStore_price());
			}
			
			
			
			RatingBar ratingBar=(RatingBar) v.findViewById(R.id.ratingBar1);
			if(!goodDetail.getItem_score().equals("")&&!goodDetail.getItem_score().equals("0")){
				ratingBar.setRating(Float.parseFloat(goodDetail.getItem_score()));
			}else{
				ratingBar.setRating(5);
			}
			final TextView titletv =(TextView) v.findViewById(R.id.title);
			titletv.setText(pagetitle+"("+(curry_id+1)+"/"+list_item_id.size()+")");
				
			
		}else{
			// requestData keeps curry_id unchanged and shows the progress bar; on success it
			// rebuilds the pager, which calls back here with an item.
			requestData(curry_id, 1);
		}
	}

}
