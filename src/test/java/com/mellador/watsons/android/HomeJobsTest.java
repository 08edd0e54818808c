/*
 * Drives the home, coupon-tab and promotion screens end to end under Robolectric: each test builds
 * a fresh AppHost, taps views, presses back and reads the texts, dialogs and intents that follow.
 * The tap, back, tile and clickRow helpers call AppHost.settle() after their gesture, so
 * assertions see the screen only after pending work has run. Tests that need other data edit the
 * JSON behind the server's db field before the screen that reads it loads, or they rebuild
 * MainActivityGroup so the home loads again. scan() and frame() feed the capture screen a
 * generated QR frame and return its result to the group.
 */
package com.mellador.watsons.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mellador.watsons.android.code2d.CaptureActivityPortrait;
import com.mellador.watsons.android.util.HttpParamUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 3-14: the home and promotion screens, run from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
	/**
	 * Assigned at the start of each test and stopped in tearDown; the helpers reach the current
	 * screen, the activity group and the server through it.
	 */
	private AppHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	// ---- job 3
	@Test
	public void homeBannersOpenTheirTargets() throws Exception {
		host = new AppHost();
		MainPageActivity home = (MainPageActivity) host.screen();
		// Every banner is tapped through this one view; nextBanner lets 5 s of main-looper time
		// pass between taps so that the next banner in seed order is the one showing.
		View banner = home.findViewById(R.id.scrollImage1);
		// HOME banners in seed order: PROMO P01, ITEM 103, CATE 1, BRAND 2, URL
		tap(banner);
		assertEquals(OnlineStoreActivity.class, host.screen().getClass());
		assertShows("春季护肤专场(5)");
		back();
		nextBanner();
		tap(banner);
		assertEquals(ProductDetailsActivityGroup.class, host.screen().getClass());
		assertEquals("103", host.screen().getIntent().getStringArrayListExtra("list_item_id").get(0));
		assertShows("晨露保湿洁面泡沫");
		back();
		nextBanner();
		tap(banner);
		assertEquals(ProductTypeGoodsListActivity.class, host.screen().getClass());
		assertEquals("1", host.screen().getIntent().getStringExtra("cate_id"));
		assertShows("护肤(22)");
		back();
		nextBanner();
		tap(banner);
		assertEquals(ProductTypeGoodsListActivity.class, host.screen().getClass());
		assertEquals("2", host.screen().getIntent().getStringExtra("brandID"));
		assertShows("碧泉(3)");
		back();
		nextBanner();
		tap(banner);
		// The URL banner opens no screen inside the group: it starts an ACTION_VIEW intent
		// recorded on the group, and the home stays current.
		Intent view = shadowOf(host.group).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The expected address is the server URL with its /eportal segment swapped for the article
		// path.
		assertEquals(host.server.url().replace("/eportal", "/article/M01"), view.getDataString());
		assertTrue(host.screen() instanceof MainPageActivity);
	}

	// ---- job 4
	@Test
	public void homeGridsOpenTheirScreens() {
		host = new AppHost();
		// Each row holds the tab view id, the grid position, the screen class that must open and a
		// text it must show (null: no text is checked). Member tile 0 opens a dialog rather than a
		// screen, so it is checked after the loop.
		Object[][] tiles = { { R.id.shoping, 0, OnlineStoreActivity.class, "全部商品(32)" },
				{ R.id.market, 0, MarketListActivity.class, "门店精选(9)" },
				{ R.id.market, 2, CouponImageListActivity.class, "优惠券(3)" },
				{ R.id.market, 3, ExpressDownloadActivity.class, "三月护肤特刊" },
				{ R.id.market, 4, MemberPrivilegeActivity.class, "会员尊享(5)" },
				{ R.id.member, 1, MemberLoginActivity.class, null },
				{ R.id.member, 2, MemberPrivilegeActivity.class, "会员尊享(5)" },
				{ R.id.member, 3, MemberFreeActivity.class, null },
				{ R.id.member, 4, MemberInfoActivity.class, "积分规则" } };
		for (Object[] t : tiles) {
			tile((Integer) t[0], (Integer) t[1]);
			assertEquals(t[2], host.screen().getClass());
			// The message carries the shown texts, so a failure prints what was actually on
			// screen.
			assertTrue(t[3] + " in " + shown(), t[3] == null || shown().contains(t[3]));
			back();
			// Back must return to the home each time, because the next tile is tapped from the
			// home's own views.
			assertTrue(host.screen() instanceof MainPageActivity);
		}
		tile(R.id.member, 0);
		AlertDialog hotline = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("示例掌上网店提示您", shadowOf(hotline).getTitle());
		// Tapping the hotline line in the dialog starts ACTION_CALL; the tel URI holds the number
		// with the dash removed.
		tap(AppHost.withText(hotline.getWindow().getDecorView(), "会员热线020-55501234(点击拨打)"));
		Intent call = shadowOf(host.group).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02055501234", call.getDataString());
	}

	// ---- job 5
	@Test
	public void scanShowsTheResultWithJump() throws Exception {
		host = new AppHost();
		// The scanned text is a URL, so the result dialog offers a jump button whose intent
		// carries that same text as its data.
		scan("http://127.0.0.1/promo/spring");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("扫描结果如下", shadowOf(dialog).getTitle());
		assertEquals("http://127.0.0.1/promo/spring", shadowOf(dialog).getMessage());
		assertEquals("跳转", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("http://127.0.0.1/promo/spring", shadowOf(host.group).getNextStartedActivity().getDataString());
	}

	// ---- job 6
	@Test
	public void newerVersionAsksToUpdate() {
		host = new AppHost();
		// The startup update dialog is shown because the served version is newer; its message
		// compares the installed 1.0 with the served 1.1.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("当前版本为1.0,最新版本1.1"));
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The positive button opens the store page for this app's package.
		assertTrue(shadowOf(host.group).getNextStartedActivity().getDataString()
				.startsWith("https://play.google.com/store/apps/details?id=com.mellador.watsons.android"));
	}

	// ---- job 7
	@Test
	public void backOnTabRootsAsksToExit() {
		host = new AppHost();
		// Covers both tab roots: each tab is tapped, back asks to exit, and the negative button
		// dismisses the dialog without leaving.
		for (int tab : new int[] { R.id.activity_group_radioButton0, R.id.activity_group_radioButton1 }) {
			tap(host.group.findViewById(tab));
			back();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确定退出程序？", shadowOf(dialog).getMessage());
			tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
			assertFalse(dialog.isShowing());
		}
	}

	// ---- job 8
	@Test
	public void couponTabListsChannelsAndBulletins() throws Exception {
		host = new AppHost();
		tap(host.group.findViewById(R.id.activity_group_radioButton1));
		CouponActivity coupon = (CouponActivity) host.screen();
		ListView list = (ListView) coupon.findViewById(R.id.listView1);
		// The list first shows the mall channels; imageView2 switches it to the store channels,
		// and the scrolling bulletin changes with it.
		assertEquals(List.of("全部商品", "新品上市", "热销推荐"), rows(list, R.id.textView1));
		assertEquals("网上商城全场满99元包邮，会员购物享会员价！", text(coupon, R.id.autoScrollTextView1));
		// Row 1 opens that channel's goods; the title shows the goods count in parentheses.
		clickRow(list, 1);
		assertShows("新品上市(9)");
		back();
		tap(coupon.findViewById(R.id.imageView2));
		assertEquals(List.of("门店精选", "门店特惠", "优惠券", "电子宣传单", "会员尊享"), rows(list, R.id.textView1));
		assertEquals("门店会员日：每月8日会员积分双倍。", text(coupon, R.id.autoScrollTextView1));
		clickRow(list, 3);
		assertEquals(ExpressDownloadActivity.class, host.screen().getClass());
		back();
		// PROMO banners: PROMO P01, CATE 13, ITEM 123
		tap(coupon.findViewById(R.id.simage));
		assertEquals(OnlineStoreActivity.class, host.screen().getClass());
		assertShows("春季护肤专场(5)");
		back();
		nextBanner();
		nextBanner();
		tap(coupon.findViewById(R.id.simage));
		assertEquals(ProductDetailsActivityGroup.class, host.screen().getClass());
		assertEquals("123", host.screen().getIntent().getStringArrayListExtra("list_item_id").get(0));
	}

	// ---- job 9
	@Test
	public void channelGoodsSortPickPageAndOpen() {
		host = new AppHost();
		tile(R.id.shoping, 0);
		Activity store = host.screen();
		ListView list = (ListView) store.findViewById(R.id.listView1);
		assertShows("全部商品(32)");
		// Only 30 of the 32 goods are listed until the list is moved to its last row, which brings
		// in the remaining 2.
		assertEquals(30, rows(list, R.id.name).size());
		list.setSelection(list.getCount() - 1);
		AppHost.settle();
		assertEquals(32, rows(list, R.id.name).size());
		tap(store.findViewById(R.id.imageView2));
		// imageView2 opens a channel picker; item 1 is the second channel, which has 9 goods.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
		AppHost.settle();
		assertShows("新品上市(9)");
		assertEquals(9, rows(list, R.id.name).size());
		// each header twice: the second tap reverses the first order
		int[] headers = { R.id.rela01, R.id.rela02, R.id.rela03, R.id.rela04 };
		List<List<String>> firsts = new ArrayList<List<String>>();
		for (int header : headers) {
			tap(store.findViewById(header));
			// Rows are built anew from the adapter after each tap, so they reflect the sort that
			// tap applied.
			List<String> first = rows(list, R.id.name);
			firsts.add(first);
			tap(store.findViewById(header));
			List<String> second = rows(list, R.id.name);
			Collections.reverse(second);
			assertEquals(first, second);
		}
		assertEquals("海澜去屑洗发露", firsts.get(0).get(0)); // most viewed first
		assertEquals("晨露保湿洁面泡沫", firsts.get(1).get(1)); // cheapest first: 45.90, 49.00
		assertEquals("安妍补水修护面膜", firsts.get(2).get(1)); // best sold first: 1300, 980
		assertEquals("美颜坊丝绒哑光唇膏", firsts.get(3).get(0)); // least reduced first
		// Opening row 2 passes the row index as curry_id and the ids of all 9 listed goods, so the
		// detail screen can page through the channel.
		clickRow(list, 2);
		assertEquals(ProductDetailsActivityGroup.class, host.screen().getClass());
		assertEquals(2, host.screen().getIntent().getIntExtra("curry_id", -1));
		assertEquals(9, host.screen().getIntent().getStringArrayListExtra("list_item_id").size());
	}

	// ---- job 10 (MarketListActivity:381 parsed an empty score: unrated goods crashed the list)
	@Test
	public void storeGoodsWithoutPricePickAndOpen() {
		host = new AppHost();
		tile(R.id.market, 0);
		Activity market = host.screen();
		ListView list = (ListView) market.findViewById(R.id.listView1);
		assertShows("门店精选(9)");
		assertEquals("碧泉控油清爽洁面啫喱", rows(list, R.id.textView1).get(0));
		// The row view is built by the adapter for position 0; its rating bar must read 5 stars.
		assertEquals(5f, ((android.widget.RatingBar) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.ratingBar1)).getRating(), 0f);
		// Store goods carry no price, so no currency sign may appear anywhere on the screen.
		assertFalse(shown().toString().contains("￥"));
		tap(AppHost.withText(market.getWindow().getDecorView(), "频道"));
		// The channel text opens a picker; item 1 switches to the second store channel, which
		// lists 6 goods.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
		AppHost.settle();
		assertShows("门店特惠(6)");
		assertEquals(6, rows(list, R.id.textView1).size());
		clickRow(list, 1);
		assertEquals(ProductDetailNoPriceActivityGroup.class, host.screen().getClass());
		// The store's goods open in the no-price detail group; entry 1 of the passed id list is
		// the clicked good, 121.
		assertEquals("121", host.screen().getIntent().getStringArrayListExtra("list_item_id").get(1));
	}

	// ---- job 11
	@Test
	public void leafletsOpenTheirZoomablePages() throws Exception {
		host = new AppHost();
		tile(R.id.market, 3);
		// The leaflet list shows each leaflet's date range next to its title.
		assertTrue(shown().containsAll(List.of("2024-03-01至2024-03-31", "三月护肤特刊", "2024-04-01至2024-04-30",
				"四月彩妆特刊")));
		tap(AppHost.withText(host.screen().getWindow().getDecorView(), "三月护肤特刊"));
		// The counter reads page 1 of 3 for the first leaflet.
		assertShows("促销快讯下载(1/3)");
		back();
		tap(AppHost.withText(host.screen().getWindow().getDecorView(), "四月彩妆特刊"));
		ExpressImageActivity pages = (ExpressImageActivity) host.screen();
		assertEquals("促销快讯下载(1/2)", text(pages, R.id.textView2));
		ViewGroup pager = (ViewGroup) pages.findViewById(R.id.viewpager);
		((android.support.v4.view.ViewPager) pager).setCurrentItem(1, false); // the host draws no frames to animate
		AppHost.settle();
		assertEquals("促销快讯下载(2/2)", text(pages, R.id.textView2));
		View zoom = null;
		// The page on screen is the child whose left edge equals the pager's scroll offset;
		// children that do not match keep the value found so far.
		for (int i = 0; i < pager.getChildCount(); i++) {
			zoom = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i).findViewById(R.id.zoomView)
					: zoom;
		}
		// The page bitmap, read by reflection, is compared at pixel (240, 360) with the server's
		// own image file.
		android.graphics.Bitmap page = ReflectionHelpers.getField(zoom, "mBitmap");
		assertEquals(serverImage("lf2p2.png").getPixel(240, 360), page.getPixel(240, 360));
		// pinch doubles the distance between the fingers, so the zoom state must reach 2 within
		// 0.01.
		pinch(zoom);
		assertEquals(2f, ((com.mellador.watsons.android.imagezoom.ZoomState) ReflectionHelpers.getField(zoom,
				"mState")).getZoom(), 0.01f);
	}

	// ---- job 12
	@Test
	public void couponsListAndSaveTheImage() throws Exception {
		host = new AppHost();
		tile(R.id.market, 2);
		ListView list = (ListView) host.screen().findViewById(R.id.listView1);
		assertEquals(List.of("满100减20优惠券", "面膜第二件半价券", "会员日九折券"), rows(list, R.id.textView1));
		clickRow(list, 0);
		assertEquals(CouponImageDownloadActivity.class, host.screen().getClass());
		assertShows("满100减20优惠券");
		tap(AppHost.withText(host.screen().getWindow().getDecorView(), "保存到相册"));
		assertEquals("下载成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The coupon is saved under external storage in a folder of fixed name, as c1.jpg.
		File saved = new File(Environment.getExternalStorageDirectory(), "示例店优惠券/c1.jpg");
		byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
		// FF D8 is the JPEG start-of-image marker, so the saved file is a JPEG and not a copy in
		// another format.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// The saved image, decoded again, must keep the width of the served image.
		assertEquals(serverImage("coupon-c1.jpg").getWidth(),
				android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	// ---- job 13
	@Test
	public void memberGoodsListAndOpen() {
		host = new AppHost();
		tile(R.id.market, 4);
		ListView list = (ListView) host.screen().findViewById(R.id.listView1);
		assertShows("会员尊享(5)");
		assertEquals(List.of("安妍舒缓修护洁面霜", "清妍焕亮精华霜", "清妍睡眠面膜", "美颜坊浓密防水睫毛膏", "蓝芝香氛沐浴露"),
				rows(list, R.id.textView1));
		clickRow(list, 4);
		assertEquals(ProductDetailNoPriceActivityGroup.class, host.screen().getClass());
		// curry_id is the clicked row index, 4.
		assertEquals(4, host.screen().getIntent().getIntExtra("curry_id", -1));
	}

	// ---- job 14
	@Test
	public void memberInfoListOpensTheArticle() {
		host = new AppHost();
		tile(R.id.member, 4);
		ListView list = (ListView) host.screen().findViewById(R.id.list1);
		assertEquals(List.of("会员权益说明", "积分规则", "会员日活动"), rows(list, R.id.textView1));
		clickRow(list, 1);
		assertEquals(MemberInfoDetailActivity.class, host.screen().getClass());
		ViewGroup web = (ViewGroup) host.screen().findViewById(R.id.linearLayout_web);
		// The article loads in the WebView placed first in linearLayout_web, at the server URL
		// with /eportal swapped for the article path.
		assertEquals(host.server.url().replace("/eportal", "/article/M02"),
				((WebView) web.getChildAt(0)).getUrl());
	}

	// ---- rules and error paths
	@Test
	public void refusedChannelShowsTheScreensFailureDialog() throws Exception {
		host = new AppHost();
		JSONArray channels = db().getJSONArray("channels");
		// With the promotion channel gone, the store still opens, but it shows the failure dialog
		// and lists nothing.
		channels.remove(channels.length() - 1); // P01, the home PROMO banner's channel
		tap(host.screen().findViewById(R.id.scrollImage1));
		assertEquals(OnlineStoreActivity.class, host.screen().getClass());
		assertEquals("数据请求失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(0, rows((ListView) host.screen().findViewById(R.id.listView1), R.id.name).size());
	}

	@Test
	public void unreachableServerShowsTheNetworkError() {
		host = new AppHost();
		// Set after startup, so only later requests use it; port 1 on the loopback address is
		// where the coupon list's request now goes, and it cannot reach the server.
		HttpParamUtil.setServerURL("http://127.0.0.1:1/eportal");
		tile(R.id.market, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误", shadowOf(dialog).getTitle());
		assertEquals("请检查网络后，重启程序", shadowOf(dialog).getMessage());
	}

	@Test
	public void refusedArticlesShowTheMemberInfoFailure() throws Exception {
		host = new AppHost();
		JSONArray articles = db().getJSONArray("articles");
		// Walking backwards keeps the indexes of unvisited entries valid while entries are
		// removed.
		for (int i = articles.length() - 1; i >= 0; i--) {
			if (articles.getJSONObject(i).getString("article_class").equals("P001")) {
				articles.remove(i);
			}
		}
		// With no article of class P001 left, the member info list gets none and shows the failure
		// dialog.
		tile(R.id.member, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请求数据失败", shadowOf(dialog).getTitle());
		assertEquals("没有文章", shadowOf(dialog).getMessage());
	}

	@Test
	public void scannedTextOffersNoJumpAndCancelShowsNothing() throws Exception {
		host = new AppHost();
		scan("6930000101");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("6930000101", shadowOf(dialog).getMessage());
		// Plain text gives no jump: the positive button is hidden, and the negative one confirms.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		// The dialog count is taken before backing out of the scanner; cancelling must add no
		// dialog and leave the home current.
		int shown = ShadowDialog.getShownDialogs().size();
		scan(null);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertTrue(host.screen() instanceof MainPageActivity);
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		host = new AppHost();
		// The first host already showed one prompt; with the served version now equal to the
		// installed 1.0, the rebuilt group must show no second one.
		db().getJSONObject("app_version").getJSONObject("android").put("app_version", "1.0");
		assertEquals(1, prompts("版本更新"));
		Robolectric.buildActivity(MainActivityGroup.class).setup();
		AppHost.settle();
		assertEquals(1, prompts("版本更新"));
	}

	@Test
	public void refusedBannersShowTheHomeFailure() throws Exception {
		host = new AppHost();
		JSONArray banners = db().getJSONArray("banners");
		for (int i = banners.length() - 1; i >= 0; i--) {
			if (banners.getJSONObject(i).getString("channel_type").equals("HOME")) {
				banners.remove(i);
			}
		}
		// A new group loads the home again; with no HOME banners it shows the failure dialog, but
		// the home stays the current child.
		MainActivityGroup again = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		AppHost.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("数据请求失败", shadowOf(dialog).getTitle());
		assertEquals("没有广告", shadowOf(dialog).getMessage());
		assertTrue(again.getLocalActivityManager().getCurrentActivity() instanceof MainPageActivity);
	}

	@Test
	public void otherKeysLeaveTheScreensAlone() {
		host = new AppHost();
		tile(R.id.shoping, 0);
		// The volume-key check is repeated on each screen reached: store, market, coupon list,
		// coupon image, leaflet list, leaflet pages and article. Each double back returns two
		// levels to the home.
		host.volumeKeyStays();
		back();
		tile(R.id.market, 0);
		host.volumeKeyStays();
		back();
		tile(R.id.market, 2);
		host.volumeKeyStays();
		clickRow((ListView) host.screen().findViewById(R.id.listView1), 0);
		host.volumeKeyStays();
		back();
		back();
		tile(R.id.market, 3);
		host.volumeKeyStays();
		tap(AppHost.withText(host.screen().getWindow().getDecorView(), "三月护肤特刊"));
		host.volumeKeyStays();
		back();
		back();
		tile(R.id.member, 4);
		clickRow((ListView) host.screen().findViewById(R.id.list1), 1);
		host.volumeKeyStays();
	}

	@Test
	public void failedCouponSavesSaySoAndTheFooterOpensNothing() throws Exception {
		host = new AppHost();
		JSONObject c2 = db().getJSONArray("coupons").getJSONObject(1);
		// The big image of coupon c2 now points at a file the server does not have.
		c2.put("image_big", c2.getString("image_big").replace("coupon-c2", "missing-c2")); // never loads
		tile(R.id.market, 2);
		ListView list = (ListView) host.screen().findViewById(R.id.listView1);
		clickRow(list, 1);
		saveShows("下载失败");
		File folder = new File(Environment.getExternalStorageDirectory(), "示例店优惠券");
		assertFalse(new File(folder, "c2.jpg").exists());
		back();
		folder.getParentFile().mkdirs();
		// Creating the parent and then a plain file at the folder's path leaves no folder to save
		// into, so saving c1 fails as well.
		assertTrue(folder.createNewFile()); // a file where the folder goes: nothing can be saved
		clickRow(list, 0);
		saveShows("下载失败");
		back();
		// Row 3 follows the three coupons; clicking it leaves the list screen current.
		clickRow(list, 3); // the "加载完成" footer
		assertEquals(CouponImageListActivity.class, host.screen().getClass());
	}

	@Test
	public void twoDigitVersionPartRanksHigher() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The installed version name is set before the host starts, so the served 1.1 is not newer
		// and nothing is asked.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		host = new AppHost();
		assertEquals(0, prompts("版本更新"));
		// Served 1.10 against installed 1.9: comparing the parts as numbers, 10 > 9, so the prompt
		// must appear, although "1.10" sorts before "1.9" as text.
		db().getJSONObject("app_version").getJSONObject("android").put("app_version", "1.10");
		Robolectric.buildActivity(MainActivityGroup.class).setup();
		AppHost.settle();
		assertEquals(1, prompts("版本更新"));
	}

	@Test
	public void refusedChannelsShowTheHomeFailureAndHomeGoesOn() throws Exception {
		host = new AppHost();
		JSONArray channels = db().getJSONArray("channels");
		for (int i = channels.length() - 1; i >= 0; i--) {
			// Only PROMO channels are kept, so the mall and store channel requests both come back
			// empty.
			if (!channels.getJSONObject(i).getString("chan_class").equals("PROMO")) {
				channels.remove(i);
			}
		}
		MainActivityGroup again = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		AppHost.settle();
		assertEquals(2, prompts("数据请求失败")); // mall, then store channels
		// Two version prompts: one from the first host and one from this rebuilt group.
		assertEquals(2, prompts("版本更新"));
		Activity home = again.getLocalActivityManager().getCurrentActivity();
		// Despite the failures the progress bar is hidden and the member grid still fills with 5
		// tiles.
		assertEquals(View.GONE, home.findViewById(R.id.progressBar1).getVisibility());
		tap(home.findViewById(R.id.member));
		assertEquals(5, ((AdapterView<?>) home.findViewById(R.id.gridView1)).getAdapter().getCount());
	}

	@Test
	public void storeLeftWhileLoadingShowsNoLateFailure() {
		host = new AppHost();
		// The store request cannot reach the server; back is pressed before settling, so the
		// request is still pending when the screen is left.
		HttpParamUtil.setServerURL("http://127.0.0.1:1/eportal");
		Activity home = host.screen();
		tap(home.findViewById(R.id.shoping));
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity left = host.screen();
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		grid.performItemClick(grid.getChildAt(0), 0, 0); // opened again: the left one is closed
		assertTrue(left.isFinishing());
		AppHost.settle();
		// After settling, exactly one network error shows, from the reopened store; the closed one
		// shows none.
		assertEquals(1, prompts("网络错误"));
	}

	/** Taps save on the coupon shown and checks the title of the dialog it shows. */
	private void saveShows(String title) {
		assertEquals(CouponImageDownloadActivity.class, host.screen().getClass());
		tap(AppHost.withText(host.screen().getWindow().getDecorView(), "保存到相册"));
		assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** How many dialogs with this title were shown. */
	private static long prompts(String title) {
		// Counts every dialog shown since the test began, dismissed or not; String.valueOf turns a
		// null title into text that matches no title.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count();
	}

	private JSONObject db() {
		// Reads the server's private db field by reflection; the tests edit the returned JSON in
		// place and expect later requests to reflect it.
		return ReflectionHelpers.getField(host.server, "db");
	}

	/** Taps scan, shows the scanner a code of text (null: the user backs out) and returns its result as Android does. */
	private void scan(String text) throws Exception {
		tap(AppHost.withText(host.screen().getWindow().getDecorView(), "扫一扫"));
		// The scan tap starts the capture screen for a result from the group; its request code is
		// needed to return the result below.
		ShadowActivity.IntentForResult start = shadowOf(host.group).getNextStartedActivityForResult();
		assertEquals(CaptureActivityPortrait.class.getName(), start.intent.getComponent().getClassName());
		CaptureActivityPortrait capture = Robolectric.buildActivity(CaptureActivityPortrait.class, start.intent).setup()
				.get();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		if (text == null) {
			capture.onBackPressed();
		} else {
			// The preview callback receives the generated frame, as the camera would deliver it.
			shadowOf(camera).invokePreviewCallback(frame(text));
		}
		// Both a decoded frame and backing out must close the capture screen.
		assertTrue(capture.isFinishing());
		// as ActivityThread delivers it: to the group with the asking child's id, which ActivityGroup hands on
		// (Robolectric's receiveResult sends no child id, so the group would keep it)
		String who = ReflectionHelpers.getField(host.screen(), "mEmbeddedID");
		// The arguments must match the hidden method's parameter types exactly, since
		// callInstanceMethod looks the method up by them.
		ReflectionHelpers.callInstanceMethod(android.app.ActivityGroup.class, host.group, "dispatchActivityResult",
				ReflectionHelpers.ClassParameter.from(String.class, who),
				ReflectionHelpers.ClassParameter.from(int.class, start.requestCode),
				ReflectionHelpers.ClassParameter.from(int.class, shadowOf(capture).getResultCode()),
				ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(capture).getResultIntent()),
				ReflectionHelpers.ClassParameter.from(android.app.ComponentCaller.class, null),
				ReflectionHelpers.ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		AppHost.settle();
	}

	/** A 640x480 NV21 camera frame whose luminance holds a QR code of text. */
	private static byte[] frame(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds 640 × 480 luminance bytes followed by half as many chroma bytes: 460800 in
		// all. Filling with 128 leaves the chroma neutral; the loop below writes only the
		// luminance plane.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// An offset of (170, 90) centres the 300 × 300 code: (640 − 300) / 2 = 170 and
				// (480 − 300) / 2 = 90. Dark modules become 0 and all other pixels 255.
				int cx = x - 170, cy = y - 90;
				boolean dark = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
				frame[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	/** Two fingers on the view moving apart to twice their distance. */
	private static void pinch(View view) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		// The first pointer keeps id 0 and the second takes id 1, so both fingers keep their
		// identity across the events.
		ids[1].id = 1;
		float[][] steps = { { 100, 100, 200, 200 }, { 100, 100, 300, 300 } };
		// The second finger's down event carries pointer index 1 in its action bits, then both
		// fingers move.
		int[] actions = { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE };
		// The first finger goes down alone before the second joins.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 0; i < 2; i++) {
			MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
			a.x = steps[i][0];
			a.y = steps[i][1];
			b.x = steps[i][2];
			b.y = steps[i][3];
			// The second finger moves from (200, 200) to (300, 300), so the distance to the first
			// finger grows from about 141.4 to about 282.8, twice as far.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i + 1, actions[i], 2, ids,
					new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	/** An image as the server stand-in serves it. */
	private static android.graphics.Bitmap serverImage(String name) throws Exception {
		// The path is relative, so it is resolved against the working directory of the test run.
		byte[] data = java.nio.file.Files.readAllBytes(new File("stubs/server/data/shopserver/images/" + name).toPath());
		return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private void nextBanner() {
		// Idling 5000 ms runs the main-looper tasks that fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
	}

	/** Taps a home grid tab (mall, store, member) and a tile in it. */
	private void tile(int tab, int position) {
		Activity home = host.screen();
		tap(home.findViewById(tab));
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridView1);
		// Grid children are looked up by position, so the tile must be laid out on screen.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		AppHost.settle();
	}

	private void clickRow(ListView list, int position) {
		// The row's child index is its position minus the first visible position, so the row must
		// be on screen.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		AppHost.settle();
	}

	private static void tap(View view) {
		view.performClick();
		AppHost.settle();
	}

	private void back() {
		// Only the key-down event is sent, to whichever screen is current.
		host.screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.settle();
	}

	private void assertShows(String text) {
		assertTrue(text + " not in " + shown(), shown().contains(text));
	}

	private List<String> shown() {
		return AppHost.texts(host.group.getWindow().getDecorView());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of view id in every row of the list (footers left out), as scrolling through it shows them. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Rows come from the adapter rather than from laid-out children, so rows scrolled out of
		// view are counted too; footers are subtracted from the count.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}
}
