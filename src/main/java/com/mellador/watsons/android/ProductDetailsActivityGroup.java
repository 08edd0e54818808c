/*
 * Shows one product's details inside a tab group and lets the user swipe between products, rate
 * the product, bookmark it, add it to the local shopping cart and share it. onCreate reads the id
 * list and start index from the intent extras and calls requestData, whose background thread
 * fetches the detail. requestDidFinish hands that result to the UI thread, and myHandler's message
 * codes route every network result to the UI method that shows it. requestSuccess rebuilds a
 * three-page pager whose middle page initAllview fills, then fetches comments; swiping to either
 * side page moves curry_id and starts the next fetch. curryGood is the shared state that most
 * actions read.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.CommentEnt;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.entities.GoodsDetail;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.BookMarkAddRequest;
import com.mellador.watsons.android.net.ItemCommentListRequest;
import com.mellador.watsons.android.net.ItemScoreAddRequest;
import com.mellador.watsons.android.net.MCGoodsDetailRequest;
import com.mellador.watsons.android.view.DotMarks;
import com.mellador.watsons.android.view.MyViewpager;
import com.taltalia.share.ShareUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailsActivityGroup extends AbsSubActivity implements ViewPager.OnPageChangeListener,
		RequestListener 
{

	/**
	 * Three-page adapter, built anew by each requestSuccess and notified by initViewPager.
	 */
	MyViewPagAdapter adapter;
	private ProgressBar progressBar;
	private ViewPager viewPager;
	/**
	 * Every detail accepted by requestDidFinish is appended here; requestSuccess only checks that
	 * the list is non-empty, while the page itself reads curryGood.
	 */
	private ArrayList<GoodsDetail> goods_list = new ArrayList<GoodsDetail>();
	/**
	 * Ids passed in by the caller. requestData reads from this list while tap is 0, and its size
	 * decides whether the arrows show and whether swiping is pinned to the middle page.
	 */
	private ArrayList<String> list_item_id = new ArrayList<String>();
	/**
	 * The quantity as text: "1" to "10" when picked in the dialog, or the edit text's content when
	 * the product is added to the cart.
	 */
	private String quantity;
	private TelephonyManager tm;
	/**
	 * Set just before a score or bookmark request: the telephony device id when no card number is
	 * stored, otherwise empty.
	 */
	private String deviceId="";
	/**
	 * Index of the shown product in whichever id list requestData reads; the title also shows it,
	 * counted from one.
	 */
	private int curry_id;
	private String curry_chan_no;
	private ImageView arrowBack;
	private ImageView arrowNext;
	private String pagetitle = null;
	private int width;
	/**
	 * The most recently accepted detail. The page, the cart, scoring, bookmarking, comments and
	 * sharing all read it, so those actions depend on a fetch having succeeded first.
	 */
	private GoodsDetail curryGood;
	/**
	 * Each accepted detail is appended here inside its own map, keyed by its item id.
	 */
	private ArrayList<Map<String, GoodsDetail>> goodsDetail_list = new ArrayList<Map<String, GoodsDetail>>();
	/**
	 * Replaced from the comment request's background thread; the comment tab reads it when clicked
	 * and handles both null and empty.
	 */
	private ArrayList<CommentEnt> commentlist = new ArrayList<CommentEnt>();
	/**
	 * Filled once, from the related ids of the first accepted detail; after that it sets the swipe
	 * bounds and the count in the title.
	 */
	private ArrayList<String> id_list = new ArrayList<String>();
	private String fromType;
	/**
	 * At 0, requestData reads list_item_id. requestSuccess sets it to 9 when more than one id was
	 * passed in, and from then on requestData reads id_list.
	 */
	int tap = 0;
	/**
	 * Last message from the server, shown by requestFail.
	 */
	private String msg;
	private int order_seq;
	private String order_by;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The title bar has to be turned off before setContentView, because window features are
		// fixed once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_details);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// Screen width in pixels; it later sizes the square photo pager.
		width = dm.widthPixels;
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		arrowBack = (ImageView) findViewById(R.id.imageView1);
		arrowNext = (ImageView) findViewById(R.id.imageView2);
		
		// Both arrows start hidden; requestSuccess shows them and fades them out only when several
		// products were passed in.
		arrowBack.setVisibility(View.INVISIBLE);
		arrowNext.setVisibility(View.INVISIBLE);

		// The caller has to supply this extras bundle, because it is read without a null check;
		// curry_id indexes list_item_id for the first fetch.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		list_item_id = bundle.getStringArrayList("list_item_id");
		curry_id = bundle.getInt("curry_id");
		pagetitle = bundle.getString("title");
		fromType = bundle.getString("fromType");
		curry_chan_no = bundle.getString("curry_chan_no");
		order_seq = bundle.getInt("order_seq");
		order_by = bundle.getString("order_by");

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// This activity handles page changes itself, which is how swipes turn into new fetches.
		viewPager.setOnPageChangeListener(this);
		// The first fetch reads list_item_id, since tap is still 0 at this point.
		requestData(curry_id, 1);
	}

	/**
	 * Shows the spinner and fetches the detail at position index on a new thread; the result
	 * arrives in requestDidFinish. tap is read when the thread runs, and it picks which id list
	 * index applies to.
	 */
	private void requestData(final int index, int DirCode) 
	{
		progressBar.setVisibility(View.VISIBLE);
		final MCGoodsDetailRequest control = new MCGoodsDetailRequest();
		control.setRequestListener(this);
		Thread thread = new Thread() {
			public void run() {
				if (tap == 0) 
				{
					// The channel, source type and ordering extras from the intent are forwarded
					// unchanged with every fetch.
					control.getGoodsDetail(list_item_id.get(index), fromType, curry_chan_no,"", order_by,order_seq);
				} 
				else 
				{
					control.getGoodsDetail(id_list.get(index), fromType, curry_chan_no,"", order_by,order_seq);
				}
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Runs on the UI thread for handler code 0. It rebuilds the pager with a fresh adapter so the
	 * middle page is built again for curryGood, recentres the pager, and then starts the comment
	 * fetch for that product.
	 */
	private void requestSuccess() 
	{
		if (viewPager == null) 
		{
			viewPager = (ViewPager) findViewById(R.id.viewpager);
		}
		// Old pages are removed before a new adapter replaces the old one.
		viewPager.removeAllViews();
		if (goods_list.size() > 0) 
		{
			// Pages 0 and 2 are placeholders and only page 1 shows the product; landing on a
			// placeholder is what onPageSelected treats as a move to the previous or next product.
			List<View> views = new ArrayList<View>();
			LayoutInflater inflater = LayoutInflater.from(this);
			View view00 = inflater.inflate(R.layout.no_use, null);
			views.add(view00);

			View view01 = inflater.inflate(R.layout.procuct_details_page, null);
			views.add(view01);

			View view02 = inflater.inflate(R.layout.no_use, null);
			views.add(view02);
			adapter = new MyViewPagAdapter(views);
			viewPager.setAdapter(adapter);
			initViewPager(goods_list);
			// With one product passed in, tap stays 0 and the arrows stay hidden; with more, later
			// fetches read id_list.
			if (list_item_id.size() > 1) 
			{
				tap = 9;
				arrowBack.setVisibility(View.VISIBLE);
				arrowNext.setVisibility(View.VISIBLE);
				startAnimation();
			}
		}
		// Called after every rebuild, so commentlist follows the current product.
		requestCommentList();
	}

	/**
	 * Handler code 4 lands here when the comment request ends. It does no UI work, because the
	 * comment tab reads commentlist only when it is clicked.
	 */
	protected void RequestCommentFinish() 
	{
		
	}

	/**
	 * Fetches the comments for curryGood on a new thread. Success, failure and cancel each send
	 * code 4; on success commentlist is replaced by the result before that message is sent.
	 */
	public void requestCommentList() 
	{

		final ItemCommentListRequest control = new ItemCommentListRequest();
		control.setRequestListener(new RequestListener() {

			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,
					T result) 
			{

				// The cast is unchecked, and whatever the request returns replaces the list, null
				// included.
				commentlist = (ArrayList<CommentEnt>) result;

				myHandler.sendEmptyMessage(4);
			}

			@Override
			public void requestDidFail() 
			{
				myHandler.sendEmptyMessage(4);
			}

			@Override
			public void requestCancle() 
			{
				myHandler.sendEmptyMessage(4);
			}
		});

		Thread thread = new Thread() 
		{
			@Override
			public void run() 
			{
				control.getCommentList(curryGood.getItem_id());
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Notifies the new adapter, centres the pager on the product page and hides the spinner that
	 * requestData showed.
	 */
	private void initViewPager(ArrayList<GoodsDetail> goodsList) 
	{
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(1);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills the product page from curryGood and wires up its controls; nothing happens if no
	 * detail has been accepted yet. position is reduced modulo the page count, so 1 with three
	 * pages stays 1.
	 */
	public void initAllview(final List<View> views, int position) {
		int newPosition = position % views.size();
		final GoodsDetail goodDetail = curryGood;
		if (goodDetail != null) 
		{
			System.out.println("goodDetail==" + goodDetail);
			ImageView img2 = (ImageView) views.get(newPosition).findViewById(
					R.id.imageView2);
			AsyncBitmapLoader asyncImageLoader1 = new AsyncBitmapLoader();
			String img_url2 = goodDetail.getPhoto_big();
			img2.setTag(img_url2);
			Bitmap bitmap2 = asyncImageLoader1.loadBitmap(img2, img_url2,
					new AsyncBitmapLoader.ImageCallBack() 
			{
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) 
				{
					if (imageView != null && bitmap != null) 
					{
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			// A null return means no bitmap is ready yet. The loading drawable stays until the
			// callback, if it fires, sets the picture.
			if (bitmap2 == null) 
			{
				img2.setImageResource(R.drawable.detailloading);
			} 
			else 
			{
				img2.setImageBitmap(bitmap2);
			}
			ImageView img1 = (ImageView) views.get(newPosition).findViewById(
					R.id.imageView1);
			String img_url1 = goodDetail.getChan_ico();
			img1.setTag(img_url1);
			Bitmap bitmap1 = asyncImageLoader1.loadBitmap(img1, img_url1,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) 
						{
							if (imageView != null && bitmap != null) 
							{
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// The channel and promotion icons keep their layout default while no bitmap is ready.
			if (bitmap1 != null) 
			{
				img1.setImageBitmap(bitmap1);
			}
			
			ImageView img3= (ImageView) views.get(newPosition).findViewById(
					R.id.imageView3);
			String img_url3 = goodDetail.getPromo_ico();
			img3.setTag(img_url3);
			Bitmap bitmap3 = asyncImageLoader1.loadBitmap(img3, img_url3,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) 
						{
							if (imageView != null && bitmap != null) 
							{
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap3 != null) 
			{
				img3.setImageBitmap(bitmap3);
			}
			ImageView score= (ImageView) views.get(newPosition).findViewById(R.id.score);
			// Tapping the score icon opens the rating dialog.
			score.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					scoreToProcuct();
				}
			});

			// Choices for the quantity dialog. Picking row which stores which + 1, so the third
			// row sets "3"; the first row starts checked.
			final String[] strNo = { "1", "2", "3", "4", "5", "6", "7", "8",
					"9", "10" };
			final EditText et = (EditText) views.get(newPosition).findViewById(
					R.id.editText1);
			RelativeLayout rl = (RelativeLayout) views.get(newPosition)
					.findViewById(R.id.relativeLayout1);
			rl.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					new AlertDialog.Builder(ProductDetailsActivityGroup.this)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strNo, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									quantity = "" + (which + 1);
									et.setText(quantity);
									dialog.dismiss();
								}
							}).setNegativeButton("确定", null).show();// 显示对话框
				}
			});
			ImageView add = (ImageView) views.get(newPosition).findViewById(
					R.id.imageView_add);
			add.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The edit text is passed in, so the typed or picked quantity is read when the
					// button is clicked.
					addToShoppingCart(et);
				}
			});
			ImageView collection = (ImageView) views.get(newPosition)
					.findViewById(R.id.collection);
			collection.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					addToBookMark();
				}
			});
			TextView name = (TextView) views.get(newPosition).findViewById(
					R.id.name);
			name.setText(goodDetail.getItem_name());
			TextView price = (TextView) views.get(newPosition).findViewById(
					R.id.price);
			// Two decimal places, so "12.5" is shown as ￥12.50.
			DecimalFormat df = new DecimalFormat("0.00");
			System.out.println("价格==" + goodDetail.getActual_price());
			System.out.println("价格==" + goodDetail.getOrigein_price());
			// Null, empty and the three zero spellings all print ￥0.00 without parsing; any other
			// value is parsed as a double and formatted.
			if (goodDetail.getActual_price() != null
					&& !goodDetail.getActual_price().equals("0") 
					&& !goodDetail.getActual_price().equals("")
					&& !goodDetail.getActual_price().equals("0.0")
					&& !goodDetail.getActual_price().equals("0.00")) 
			{
				double dd = Double.parseDouble(goodDetail.getActual_price());
				String dbd = df.format(dd);
				price.setText("￥" + dbd);
			} 
			else 
			{
				price.setText("￥0.00");
			}
			TextView olde_price = (TextView) views.get(newPosition)
					.findViewById(R.id.old_price);
			// The original price follows the same rule and gets its own label.
			if (goodDetail.getOrigein_price() != null
					&& !goodDetail.getOrigein_price().equals("0")
					&& !goodDetail.getOrigein_price().equals("")
					&& !goodDetail.getOrigein_price().equals("0.0")
					&& !goodDetail.getOrigein_price().equals("0.00")) 
			{
				double dd = Double.parseDouble(goodDetail.getOrigein_price());
				String dbd = df.format(dd);
				olde_price.setText("原价：￥" + dbd);
			
			} 
			else 
			{
				olde_price.setText("原价：￥" + "0.00");
			}
			TextView soldNo = (TextView) views.get(newPosition).findViewById(
					R.id.soldNo);
			// A null or empty sold count leaves the view as laid out. A count below 1 hides it, so
			// "0" shows nothing and "12" shows 12 with the sold label.
			if (goodDetail.getSold_num() != null && !goodDetail.getSold_num().equals(""))
			{
				if (Integer.parseInt(goodDetail.getSold_num()) < 1) 
				{
					soldNo.setVisibility(View.INVISIBLE);
				} 
				else 
				{
					soldNo.setText(goodDetail.getSold_num() + "已售出");
				}
			}
			RatingBar ratingBar = (RatingBar) views.get(newPosition)
					.findViewById(R.id.ratingBar1);
			// An empty score or "0" shows five stars; any other value is parsed, so "3.5" shows
			// three and a half.
			if (goodDetail.getItem_score().equals("")|| goodDetail.getItem_score().equals("0")) 
			{
				ratingBar.setRating(5);
			} 
			else 
			{
				ratingBar.setRating(Float.parseFloat(goodDetail.getItem_score()));
			}

			final ScrollView view1 = (ScrollView) views.get(newPosition)
					.findViewById(R.id.scrollView1);
			final RelativeLayout details = (RelativeLayout) views.get(
					newPosition).findViewById(R.id.detail_layout);

			// The WebView is attached to the detail layout when its first page finishes loading, so
			// the detail tab stays empty until then; later pages (redirects, links) find it attached.
			final WebView myWebView = new WebView(this);
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if (myWebView.getParent() == null) {
						details.addView(myWebView);
					}
					super.onPageFinished(view, url);
				}

			});
			// The product page is loaded straight away, even while the detail tab is hidden.
			myWebView.loadUrl(goodDetail.getItem_url());

			final Button detaile_button = (Button) views.get(newPosition)
					.findViewById(R.id.detaile_button);
			final Button image_button = (Button) views.get(newPosition)
					.findViewById(R.id.image_button);

			final LinearLayout image_layout = (LinearLayout) views.get(
					newPosition).findViewById(R.id.image_layout);

			final LinearLayout comment = (LinearLayout) views.get(newPosition)
					.findViewById(R.id.comment_layout);
			final Button comment_button = (Button) views.get(newPosition)
					.findViewById(R.id.comment_button);

			// Each of the three tab buttons shows one of the detail, photo and comment areas and
			// hides the other two, giving the active button detail_bottom_btn1 and the others
			// detail_bottom_btn2.
			comment_button.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					TextView tv = (TextView) comment.findViewById(R.id.textView1);
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(20);
					final ListView listView = (ListView) comment.findViewById(R.id.listView1);
					// The list is rebuilt from commentlist on every click, so comments that arrive
					// after the page was built appear on the next click. With no comments the
					// header says so and the list is hidden.
					if (commentlist != null && !commentlist.isEmpty())
					{
						tv.setText("商品评论列表(" + commentlist.size() + ")");
						// Each comment becomes a row whose Message, Buyer_id and Created values
						// go, in that order, to textView1, textView2 and textView3 of
						// comment_item.
						List<HashMap<String, Object>> data1 = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < commentlist.size(); i++)
						{
							HashMap<String, Object> item = new HashMap<String, Object>();
							item.put("Message", commentlist.get(i).getMessage());
							item.put("Buyer_id", commentlist.get(i).getBuyer_id());
							item.put("Created", commentlist.get(i).getCreated());
							data1.add(item);
						}
						SimpleAdapter adapter = new SimpleAdapter(
								ProductDetailsActivityGroup.this,
								data1,
								R.layout.comment_item,
								new String[] { "Message", "Buyer_id","Created" },
								new int[] { R.id.textView1, R.id.textView2,
										R.id.textView3 });
						listView.setAdapter(adapter);
					} else 
					{
						tv.setText("商品暂无评论");
						listView.setVisibility(View.INVISIBLE);
					}
					comment_button
							.setBackgroundResource(R.drawable.detail_bottom_btn1);
					comment.setVisibility(View.VISIBLE);
					detaile_button
							.setBackgroundResource(R.drawable.detail_bottom_btn2);
					details.setVisibility(View.GONE);
					image_layout.setVisibility(View.GONE);
					image_button
							.setBackgroundResource(R.drawable.detail_bottom_btn2);
				}
			});

			image_button.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					
						// The photo area is cleared and rebuilt on every click, so repeated clicks
						// do not stack pagers.
						image_layout.removeAllViews();
						List<View> viewItems = new ArrayList<View>();
						if (goodDetail.getItem_photos() != null
								&& !goodDetail.getItem_photos().isEmpty()) 
						{
							// One empty image view is made per photo; WhatIsNewAdapter loads each
							// picture when its page is instantiated.
							for (int i = 0; i < goodDetail.getItem_photos().size(); i++) 
							{
								ImageView imageView = new ImageView(ProductDetailsActivityGroup.this);
								imageView.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));

								viewItems.add(imageView);
							}
							myViewpager1 = new MyViewpager(ProductDetailsActivityGroup.this, null);

							// The photo pager is square, as wide as the screen in pixels.
							myViewpager1.setLayoutParams(new ViewGroup.LayoutParams(width, width));
							myViewpager1.setAdapter(new WhatIsNewAdapter(viewItems));
							// One dot per photo; each page selection moves the highlighted dot to
							// the photo being shown.
							final DotMarks mDotMarks = new DotMarks(
									ProductDetailsActivityGroup.this, goodDetail.getItem_photos().size());
							mDotMarks
									.setGravity(android.view.Gravity.CENTER_VERTICAL);
							mDotMarks.setPadding(20, 0, 0, 0);
							image_layout.addView(mDotMarks);
							image_layout.addView(myViewpager1);
							myViewpager1
									.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
										@Override
										public void onPageScrollStateChanged(
												int state) {

										}

										@Override
										public void onPageScrolled(int arg0,
												float arg1, int arg2) {

										}

										@Override
										public void onPageSelected(int position) 
										{
											mDotMarks.updateMark(position);
										}
									});
						} 
						else 
						{
							ImageView imageView = new ImageView(
									ProductDetailsActivityGroup.this);
							imageView.setImageResource(R.drawable.no_photo);
							image_layout.addView(imageView);
						}

						comment_button
								.setBackgroundResource(R.drawable.detail_bottom_btn2);
						details.setVisibility(View.GONE);
						detaile_button
								.setBackgroundResource(R.drawable.detail_bottom_btn2);
						comment.setVisibility(View.GONE);
						image_layout.setVisibility(View.VISIBLE);
						image_button
								.setBackgroundResource(R.drawable.detail_bottom_btn1);
					

				}
			});

			detaile_button.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					comment_button
							.setBackgroundResource(R.drawable.detail_bottom_btn2);
					details.setVisibility(View.VISIBLE);
					detaile_button
							.setBackgroundResource(R.drawable.detail_bottom_btn1);
					comment.setVisibility(View.GONE);
					image_layout.setVisibility(View.GONE);
					image_button
							.setBackgroundResource(R.drawable.detail_bottom_btn2);
				
				}
			});
			// The title shows the position, counted from one, over the size of id_list: curry_id 2
			// with five related ids gives (3/5). Without a title from the caller, the product name
			// is used instead.
			TextView titletv = (TextView) views.get(newPosition).findViewById(R.id.title);
			if (pagetitle == null) 
			{
				titletv.setText(curryGood.getItem_name()+"("+(curry_id+1)+"/"+id_list.size()+")");
			} 
			else 
			{
				titletv.setText(pagetitle+"("+(curry_id+1)+"/"+id_list.size()+")");
			}
		}
	}
	/**
	 * Shows a rating bar that moves in whole steps; only the confirm button submits, passing the
	 * chosen rating to commitScore.
	 */
	public void scoreToProcuct()
	{
		LinearLayout ly = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.rating_bar, null);
		final RatingBar myRaBar=(RatingBar) ly.findViewById(R.id.ratingBar1);
		myRaBar.setStepSize(1);
    	AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivityGroup.this);
		builder.setTitle("请您评分");  
		builder.setView(ly);
		builder.setPositiveButton("确定",  
    		    new android.content.DialogInterface.OnClickListener() {
    		        public void onClick(DialogInterface dialog, int which) { 
    		        	commitScore(myRaBar.getRating());
    		        }  
    		    });
		builder.show();  
	}
	/**
	 * Sends the rating for curryGood on a new thread. myHandler gets code 3 on success, code 1
	 * when the server refuses (its message is then shown) and code 2 when the request fails; a
	 * cancel sends nothing and leaves the spinner showing.
	 */
	protected void commitScore(final float score) 
	{
		SharedPreferences sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		// The stored card number identifies the user. With no card stored the request carries the
		// device id instead; with a card stored the device id is sent empty.
		final String cardNo = sharedPreferences.getString("card", "");
		final ItemScoreAddRequest control = new ItemScoreAddRequest();
		progressBar.setVisibility(View.VISIBLE);
		control.setRequestListener(new RequestListener() 
		{
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message, T result) 
			{
				msg = message;
				if (is_success) 
				{
					myHandler.sendEmptyMessage(3);
				} 
				else 
				{
					myHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void requestDidFail() 
			{
				myHandler.sendEmptyMessage(2);
			}

			@Override
			public void requestCancle() 
			{

			}
		});
		if("".equals(cardNo))
		{
			deviceId = tm.getDeviceId();
		}
		else
		{
			deviceId="";
		}
		
		Thread thread = new Thread() {
			public void run() {
				// The float rating is cast to int, so 4.0 becomes 4; the step size of 1 keeps the
				// value whole.
				control.addScore(curryGood.getItem_id(),deviceId, cardNo, (int) score);
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Hides the spinner and confirms the rating; the dialog's button only closes it.
	 */
	protected void commitSuccess() {
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(ProductDetailsActivityGroup.this).setTitle(
				"提示").setMessage("评分成功").setPositiveButton("确定",
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
					}
				}).show();
	}

	/**
	 * Checks the quantity text and adds curryGood to the local cart database. Empty text and 0 are
	 * refused with a toast. The new quantity plus the cart's current total must stay below 1000:
	 * with 995 already in the cart, 4 is accepted, making 999, while 5 is refused.
	 */
	public void addToShoppingCart(EditText et) 
	{
		if (!et.getText().toString().equals("")) 
		{
			int no=  Integer.parseInt(et.getText().toString());
			if (no==0)
			{
				Toast.makeText(ProductDetailsActivityGroup.this, "购物数量不能为0",Toast.LENGTH_LONG).show();
			}
			else
			{
				quantity = et.getText().toString();
				if(Integer.parseInt(quantity) + getGoodsQuantityFromDB() <1000)
				{
					DBGoodsDetailEnt addGood = new DBGoodsDetailEnt(curryGood.getItem_id(),
							curryGood.getSku_code(), curryGood.getItem_name(),
							curryGood.getOrigein_price(),curryGood.getActual_price(),
							curryGood.getPhoto_medium(),curryGood.getItem_score(),
							quantity);
					
					// Each cart row stores a snapshot of the product fields together with the
					// quantity text.
					DBManager dbManager = new DBManager(this);
					dbManager.insertShoppingCart(addGood);
					dbManager.close();
					// The cart is read back after the insert so the badge can show the new total,
					// summed over all rows.
					DBManager dbManager1 = new DBManager(this);
					ArrayList<DBGoodsDetailEnt> goodlist = new ArrayList<DBGoodsDetailEnt>();
					goodlist = dbManager1.queryAllShoppingCartGoods();
					dbManager1.close();
					// The badge sits in the parent tab group's layout under relaLy, with view id
					// 4444, so this activity has to be hosted by an AbsActivityGroup.
					AbsActivityGroup tabActivity = (AbsActivityGroup) getParent();
					View layout = tabActivity.findViewById(R.id.relaLy);
					TextView tv = (TextView) layout.findViewById(4444);
					if (goodlist.size() > 0)
					{
						int g_no;
						int good_no = 0;
						for (int i = 0; i < goodlist.size(); i++) 
						{
							 g_no = Integer
									.parseInt(goodlist.get(i).getQuantity());
							good_no = good_no + g_no;
						}
						tv.setText(good_no + "");
						tv.setVisibility(View.VISIBLE);
					}
					
					// Continuing only closes the dialog. Going to the cart starts
					// ShoppingCartActivity and selects the parent group's third radio button.
					new AlertDialog.Builder(ProductDetailsActivityGroup.this).setTitle("提示").setMessage("已成功加入购物车")
				     .setNegativeButton("继续购物", 
				            new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										
									}
								})
				     .setPositiveButton("去购物车",  
				            new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int whichButton) 
				            {
					            startActivity(new Intent(ProductDetailsActivityGroup.this,ShoppingCartActivity.class));
					            ((AbsActivityGroup) getParent()).setCurryRadioButton(R.id.activity_group_radioButton3);
				            }  
				        }).show();
						
					
				}
				else
				{
					Toast.makeText(ProductDetailsActivityGroup.this, "加入购物车的商品数量总和不能超过999个，请重新设置数量！",Toast.LENGTH_LONG).show();
				}
			}
		} 
		else 
		{
			Toast.makeText(ProductDetailsActivityGroup.this, "没有输入购物数量，请设置数量",Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Sums the quantity text of every cart row, parsing each one as an int; an empty cart gives 0,
	 * and rows of 2 and 3 give 5.
	 */
	public int getGoodsQuantityFromDB()
	{
		DBManager dbManager1 = new DBManager(this);
		ArrayList<DBGoodsDetailEnt> goodlist = new ArrayList<DBGoodsDetailEnt>();
		goodlist = dbManager1.queryAllShoppingCartGoods();
		dbManager1.close();
		int g_no, good_no=0;
		if (goodlist.size() > 0)
		{
			for (int i = 0; i < goodlist.size(); i++) 
			{
				 g_no = Integer.parseInt(goodlist.get(i).getQuantity());
				good_no = good_no + g_no;
			}
		}
		return good_no;
	}

	/**
	 * Bookmarks curryGood on a new thread and identifies the user the same way commitScore does.
	 * Success sends code 5, a server refusal code 1, a failed request code 2, and a cancel sends
	 * nothing.
	 */
	private void addToBookMark() 
	{
		SharedPreferences sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		final String cardNo = sharedPreferences.getString("card", "");
		
		final BookMarkAddRequest control = new BookMarkAddRequest();
		progressBar.setVisibility(View.VISIBLE);
		control.setRequestListener(new RequestListener() {
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,T result) 
			{
				msg = message;
				if (is_success) 
				{
					myHandler.sendEmptyMessage(5);
				} 
				else 
				{
					myHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void requestDidFail() 
			{
				myHandler.sendEmptyMessage(2);
			}

			@Override
			public void requestCancle() 
			{

			}
		});
		if("".equals(cardNo))
		{
			deviceId = tm.getDeviceId();
		}
		else
		{
			deviceId="";
		}
		Thread thread = new Thread() 
		{
			public void run() 
			{
				// The last argument selects the bookmark request's add action.
				control.addBookMark(curryGood.getItem_id(),deviceId, cardNo,
						"ADD");
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Hides the spinner and confirms the bookmark; the dialog's only button closes it.
	 */
	protected void addToBookMarkFinish() {
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(ProductDetailsActivityGroup.this)
				.setTitle("提示")
				.setMessage("已成功收藏")
				.setNegativeButton("继续购物",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/* 请求失败 */
	private void requestFail() 
	{
		// Shows the server message kept in msg. Any request that ends unsuccessfully uses this,
		// including the detail fetch.
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(ProductDetailsActivityGroup.this).setTitle("数据请求失败")
				.setMessage(msg).setPositiveButton("确定", 
						new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{

					}
				}).show();
	}

	@Override
	public <T> void requestDidFinish(Boolean is_success, String message, T result) 
	{
		msg = message;
		if (is_success) 
		{
			final GoodsDetail gd = (GoodsDetail) result;
			// This callback runs on the request thread, so the lists and curryGood are changed on
			// the UI thread; a product whose page was left before it arrived is dropped there.
			myHandler.post(new Runnable() {
				public void run() {
					// The id is compared with the list requestData read from, chosen by tap. For
					// example, after two quick swipes the first response no longer matches the id
					// at curry_id and is ignored.
					if (!gd.getItem_id().equals((tap == 0 ? list_item_id : id_list).get(curry_id))) {
						return;
					}
					System.out.println("getRelated_ids==" +gd.getRelated_ids());
					// Related ids are split on commas only once, for the first accepted product;
					// after that id_list stays fixed for the life of this activity.
					if (id_list.size() == 0) 
					{
						String[] sPlit = gd.getRelated_ids().split(",");
						for (int i = 0; i < sPlit.length; i++) 
						{
							System.out.println(sPlit[i]);
							id_list.add(sPlit[i]);
						}
					}
					Map<String, GoodsDetail> map = new HashMap<String, GoodsDetail>();
					map.put(gd.getItem_id(), gd);
					goodsDetail_list.add(map);
					curryGood = gd;
					goods_list.add(gd);
					// what 0 rebuilds the pager on the UI thread.
					myHandler.sendEmptyMessage(0);
				}
			});
		} 
		else 
		{
			myHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * A failed detail request shows the network error dialog, whose button closes this activity.
	 */
	@Override
	public void requestDidFail() {
		myHandler.sendEmptyMessage(2);
	}

	/**
	 * A cancelled detail request sends no message, so the spinner stays visible.
	 */
	@Override
	public void requestCancle() 
	{

	}

	/**
	 * Created with the field initialisers on the main thread, so every message it receives is
	 * handled there. Codes: 0 detail ready, 1 server refusal, 2 failed request, 3 score saved, 4
	 * comments done, 5 bookmark saved.
	 */
	Handler myHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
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
			case 4:
				RequestCommentFinish();
				break;
			case 5:
				addToBookMarkFinish();
				break;
			}
		};
	};

	/* 请求失败 */
	private void requestFailAndUnkownReson() {
		// Hides the spinner; confirming the dialog closes this activity.
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(ProductDetailsActivityGroup.this).setTitle(
				"网络错误").setMessage("请检查网络后，重启程序").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();

					}
				}).show();
	}

	/**
	 * Click handler for the back control in the layout; it delegates to goback.
	 */
	public void back(View v) {
		goback();
	}

	@Override
	protected void onDestroy() {
		// Drops the pager's pages and its reference before the activity is destroyed;
		// requestSuccess looks the pager up again if the field is null.
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager.destroyDrawingCache();
			viewPager = null;
		}
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Pages of the photo gallery. Each page is a prebuilt ImageView whose picture, the big photo
	 * at the same index in curryGood, is loaded when the page is instantiated, with a loading
	 * drawable shown until a bitmap is ready. curryGood is read at that moment, not when the
	 * adapter was built.
	 */
	class WhatIsNewAdapter extends PagerAdapter {
		public List<View> mListViews;

		public WhatIsNewAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = (ImageView) mListViews.get(position);

			AsyncBitmapLoader asyncImageLoader1 = new AsyncBitmapLoader();
			String img_url1 = curryGood.getItem_photos().get(position).getPhotoBig();
			imageView.setTag(img_url1);
			Bitmap bitmap1 = asyncImageLoader1.loadBitmap(imageView, img_url1,new AsyncBitmapLoader.ImageCallBack() 
			{
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) 
				{
					if (imageView != null && bitmap != null) 
					{
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap1 == null) 
			{
				imageView.setImageResource(R.drawable.trueloading);
			} 
			else 
			{
				imageView.setImageBitmap(bitmap1);
			}
			((ViewPager) container).addView(mListViews.get(position), 0);
			// The view itself serves as the page key, which matches the identity check in
			// isViewFromObject.
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Replaced by a new pager for the current product on each photo tab click.
	 */
	private MyViewpager myViewpager1;

	/**
	 * Adapter for the three-page product pager. The count is fixed when the adapter is built. Only
	 * page 1 is filled, through initAllview, each time it is instantiated; any exception while
	 * adding a page is discarded and the page is still returned.
	 */
	public class MyViewPagAdapter extends PagerAdapter 
	{
		private List<View> views; 
		private int mCount;

		public MyViewPagAdapter(List<View> views) 
		{
			this.views = views;
			mCount = views.size();
		}

		@Override
		public void destroyItem(View collection, int position, Object object) 
		{
			System.out.println("被销毁position==" + position);
			((ViewPager) collection).removeView(views.get(position));
		}

		@Override
		public int getCount() 
		{
			return mCount;
		}

		@Override
		public int getItemPosition(Object object) 
		{
			return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() 
		{
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(View collection, int position) 
		{
			System.out.println("被加入position==" + position);
			
			if (position == 1) 
			{
				initAllview(views, position);
			}
			
			try 
			{
				((ViewPager) collection).addView(views.get(position), 0);
			} catch (Exception e) 
			{
			}
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}
	}

	/**
	 * With a single product passed in, a drag snaps the pager back to the product page.
	 */
	@Override
	public void onPageScrollStateChanged(int state) 
	{
		System.out.println("onPageScrollStateChanged==" + state);
		if (list_item_id.size() == 1) 
		{
			if (state == ViewPager.SCROLL_STATE_DRAGGING)
			{
				viewPager.setCurrentItem(1);
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING) 
			{
				viewPager.setCurrentItem(1);
			}
		}
	}

	/**
	 * Also pins a single product to page 1 on every scroll step, so the placeholder pages are
	 * never reached.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (list_item_id.size() == 1) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * Landing on page 0 moves to the previous product and page 2 to the next, both wrapping around
	 * id_list: with five ids, going back from 0 gives 4 and going on from 4 gives 0. Nothing
	 * happens while id_list has one entry or none. The new fetch then rebuilds and recentres the
	 * pager.
	 */
	@Override
	public void onPageSelected(int position) 
	{
		if (id_list.size() > 1)
		{
			if (position == 0)
			{
				curry_id--;
				if (curry_id < 0) 
				{
					curry_id = id_list.size() - 1;
				}
				requestData(curry_id, 1);
			} 
			else if (position == 2)
			{
				curry_id++;
				if (curry_id > id_list.size() - 1) {
					curry_id = 0;
				}
				requestData(curry_id, 1);
			}
		}
	}

	/**
	 * Fades both arrows from opaque to transparent over 2000 ms and hides them when the fade ends;
	 * one animation set serves both views.
	 */
	public void startAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(2000);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				arrowNext.setVisibility(View.INVISIBLE);
				arrowBack.setVisibility(View.INVISIBLE);
			}
		});
		arrowNext.startAnimation(animationSet);
		arrowBack.startAnimation(animationSet);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back presses are consumed; only a first, non-repeated one navigates back. Other keys get
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
		{
			goback();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	/**
	 * Shares curryGood's name together with the cached copy of its big photo. The cache file is
	 * looked up first by the hash code of the photo URL string, then by the URL itself; if neither
	 * is found, or no product is loaded yet, no dialog is shown.
	 */
	public void shareTheProductInfo(View view)
	{
		if (curryGood!=null) 
		{
			String subject = "示例商城分享";
			String body = curryGood.getItem_name();
			ShareUtil share = new ShareUtil(ProductDetailsActivityGroup.this);
			String picPath = share.getCacheFilePath(AsyncBitmapLoader.getCacheDir(),String.valueOf(curryGood.getPhoto_big().hashCode()));
			if (picPath==null) 
			{
				picPath = share.getCacheFilePath(AsyncBitmapLoader.getCacheDir(),curryGood.getPhoto_big());
			}
			if (picPath!=null)
			{
				share.showShareDialog(subject, body, picPath);
			}
		}
	}

}
