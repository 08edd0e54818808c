/*
 * Robolectric tests of the catalogue side: category and brand lists, goods lists with sorting and
 * paging, and product detail screens with swiping, photos, comments, cart, bookmarks, rating and
 * sharing. Helpers wrap the common steps. tapRow and click act, then settle, and tapRow returns
 * the newly shown screen. detailFromCategory walks category, sub-category and goods row to a
 * detail screen, and swipe moves the detail pager. dialog and dialogText read the latest dialog.
 * shown joins every visible text of the group window in layout order, so assertions match runs of
 * neighbouring texts.
 */
package com.mellador.watsons.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.util.HttpParamUtil;
import com.mellador.watsons.android.view.SideBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 15-23: the catalogue tab, goods lists and product details, run from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueJobsTest {
	/**
	 * Assigned in each test; tearDown stops its server.
	 */
	private AppHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * The row view is null, so the list's item listener gets only the position. The screen
	 * returned is whichever the group shows after settling, often a new one.
	 */
	private Activity tapRow(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(null, position, position);
		AppHost.settle();
		return host.screen();
	}

	private static void click(View v) {
		v.performClick();
		AppHost.settle();
	}

	private String shown() {
		// List.toString joins the texts with ", ", which is the separator the contains checks
		// write between neighbouring texts.
		return AppHost.texts(host.group.getWindow().getDecorView()).toString();
	}

	private static AlertDialog dialog() {
		// Assumes the latest dialog is an AlertDialog; a plain dialog would fail the cast.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String dialogText() {
		return AppHost.texts(dialog().getWindow().getDecorView()).toString();
	}

	/** The category tab, 护肤, the sub-category at row, the goods at goodsRow. */
	private Activity detailFromCategory(int row, int goodsRow) {
		// Row 1 of the first list opens 护肤's sub-categories; row picks one of them and goodsRow a
		// goods line in it.
		Activity second = tapRow(host.tab(R.id.activity_group_radioButton2), R.id.cornerListView1, 1);
		return tapRow(tapRow(second, R.id.cornerListView1, row), R.id.listView1, goodsRow);
	}

	/** The home banner that opens the category 护肤 (22 goods, pages of 20). */
	private Activity skinCareFromBanner() {
		// Advances the main looper's clock by ten seconds, so delayed posts on the home screen
		// have run before the banner is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		click(host.screen().findViewById(R.id.scrollImage1));
		return host.screen();
	}

	private void swipe(Activity detail, int page) {
		((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(page);
		AppHost.settle();
	}

	/** A volume key on this screen: not consumed, and the screen stays. */
	private void pressVolume(Activity a) {
		assertSame(a, host.screen());
		host.volumeKeyStays();
	}

	/** Waits for the request threads without running the main looper, so their results wait there. */
	private static void awaitRequests() throws InterruptedException {
		// Waits at most 200 x 50 ms = 10 s, the same limit AppHost.settle uses.
		for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.isAlive() && t.getName().matches("Thread-\\d+")); i++) {
			Thread.sleep(50);
		}
	}

	private static int windowCount(Activity a) {
		// Counts the views added to the window manager; overlays such as the brand letter TextView
		// show up here as extra windows.
		return ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews().size();
	}

	private void rate(Activity detail, int stars) {
		// The score button opens a dialog with a RatingBar; the rating is set there and sent by
		// the positive button.
		click(detail.findViewById(R.id.score));
		((RatingBar) dialog().findViewById(R.id.ratingBar1)).setRating(stars);
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void categoriesOpenSubCategoriesAndTheirGoods() {
		host = new AppHost();
		Activity types = host.tab(R.id.activity_group_radioButton2);
		assertTrue(shown().contains("护肤, 彩妆, 个人护理, 健康食品"));
		// Row 2 is 彩妆, whose sub-categories are 唇部 and 眼部.
		Activity second = tapRow(types, R.id.cornerListView1, 2);
		assertEquals(ProductTypeSecondActivity.class, second.getClass());
		assertTrue(shown().contains("唇部, 眼部"));
		Activity goods = tapRow(second, R.id.cornerListView1, 1);
		assertEquals(ProductTypeGoodsListActivity.class, goods.getClass());
		// The goods list title carries the goods count, 2, followed by the four sort tabs.
		assertTrue(shown().contains("唇部(2), 人气, 价格, 销量, 折扣, 美颜坊丝绒哑光唇膏, ￥119.00元, ￥139.00元, 560, 已售出"));
		assertTrue(shown().contains("蝶语水润唇彩"));
	}

	@Test
	public void categoryTabWithoutServerShowsNetworkError() {
		host = new AppHost();
		// With the server stopped before the tab is opened, the first catalogue request fails.
		host.server.stop();
		host.tab(R.id.activity_group_radioButton2);
		assertEquals("[网络错误, 请检查网络后，重启程序, 确定]", dialogText());
	}

	@Test
	public void brandListNetworkFailureShowsTheNetworkError() throws Exception {
		host = new AppHost();
		((RadioButton) host.group.findViewById(R.id.activity_group_radioButton2)).performClick();
		// The category request finishes while its result waits on the main looper. Only requests
		// started after the URL changes below fail.
		awaitRequests();
		HttpParamUtil.setServerURL("http://127.0.0.1:1/eportal");
		AppHost.settle();
		assertEquals("[网络错误, 请检查网络后，重启程序, 确定]", dialogText());
		host.stop();
		// A fresh host runs the same check on the sub-category screen, which must stay shown under
		// the error dialog.
		host = new AppHost();
		Activity types = host.tab(R.id.activity_group_radioButton2);
		((ListView) types.findViewById(R.id.cornerListView1)).performItemClick(null, 1, 1);
		awaitRequests();
		HttpParamUtil.setServerURL("http://127.0.0.1:1/eportal");
		AppHost.settle();
		assertEquals(ProductTypeSecondActivity.class, host.screen().getClass());
		assertEquals("[网络错误, 请检查网络后，重启程序, 确定]", dialogText());
	}

	@Test
	public void brandTabsKeepOneLetterOverlayAndDropItWhenClosed() {
		host = new AppHost();
		Activity types = host.tab(R.id.activity_group_radioButton2);
		int windows = windowCount(types);
		click(types.findViewById(R.id.button2));
		// A second tap on the brand tab must not add a second letter overlay: one extra window,
		// not two.
		click(types.findViewById(R.id.button2));
		assertEquals(windows + 1, windowCount(types));
		click(types.findViewById(R.id.button1));
		Activity second = tapRow(types, R.id.cornerListView1, 1);
		click(second.findViewById(R.id.button2));
		click(second.findViewById(R.id.button2));
		// The sub-category screen's brand tab adds its own overlay, giving two extra windows.
		assertEquals(windows + 2, windowCount(types));
		host.group.getLocalActivityManager().removeAllActivities();
		// Removing the group's activities must take both overlays with them.
		assertEquals(windows, windowCount(host.group));
	}

	@Test
	public void otherKeysAreLeftToTheSystemOnEachCatalogueScreen() {
		host = new AppHost();
		// Volume down must be left to the system on the sub-category, goods list and detail
		// screens.
		Activity second = tapRow(host.tab(R.id.activity_group_radioButton2), R.id.cornerListView1, 1);
		pressVolume(second);
		Activity goods = tapRow(second, R.id.cornerListView1, 1);
		pressVolume(goods);
		pressVolume(tapRow(goods, R.id.listView1, 0));
		host.tab(R.id.activity_group_radioButton0);
		// Grid item 2 of the member page opens the members' goods list, and its row 1 opens a
		// detail screen without price.
		click(host.screen().findViewById(R.id.member));
		((GridView) host.screen().findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
		AppHost.settle();
		pressVolume(tapRow(host.screen(), R.id.listView1, 1));
	}

	@Test
	public void brandIndexJumpsByLetterAndOpensTheTappedBrand() {
		host = new AppHost();
		Activity types = host.tab(R.id.activity_group_radioButton2);
		click(types.findViewById(R.id.button2));
		assertTrue(shown().contains("A, 安妍, B, 碧泉, C, 晨露"));
		SideBar bar = (SideBar) types.findViewById(R.id.sideBar);
		long t = SystemClock.uptimeMillis();
		// A touch at 3.5 of 26 band heights falls in band 3, so the side bar picks D.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 26, 0));
		AppHost.settle();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(types.getSystemService(Context.WINDOW_SERVICE))).getViews();
		// The newest window is the letter overlay, and it shows the touched letter.
		assertEquals("D", ((TextView) windows.get(windows.size() - 1)).getText().toString());
		assertTrue(shown().contains("品牌, D, 蝶语, H, 海澜"));
		// Lifting the finger hides the overlay before the list row is tapped.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 0, 0));
		// the server lists 优植 first; the row shown first is 安妍 and it opens 安妍's goods
		tapRow(types, R.id.list, 1);
		assertTrue(shown().contains("安妍(4)"));
		assertTrue(shown().contains("安妍温和氨基酸洁面乳"));
	}

	@Test
	public void brandTabOfASubCategoryOpensTheTappedBrand() {
		host = new AppHost();
		Activity second = tapRow(host.tab(R.id.activity_group_radioButton2), R.id.cornerListView1, 1);
		click(second.findViewById(R.id.button2));
		// Row 10 of the sub-category's brand list is 优植, whose four goods open.
		tapRow(second, R.id.list, 10);
		assertTrue(shown().contains("优植(4), 人气, 价格, 销量, 折扣, 优植植萃卸妆洁面二合一"));
	}

	@Test
	public void goodsListSortsBothWaysAndPagesInTheChosenOrder() {
		host = new AppHost();
		Activity goods = skinCareFromBanner();
		assertTrue(shown().contains("护肤(22), 人气, 价格, 销量, 折扣, 安妍温和氨基酸洁面乳"));
		// A tap on a sort tab reorders the list; the popularity order puts 优植芦荟保湿凝露 first.
		click(goods.findViewById(R.id.rela01));
		assertTrue(shown().contains("折扣, 优植芦荟保湿凝露, ￥39.00元, ￥49.00元, 1500, 已售出, 优植植萃卸妆洁面二合一"));
		click(goods.findViewById(R.id.rela04));
		assertTrue(shown().contains("折扣, 碧泉控油清爽洁面啫喱"));
		// One tap on the price tab puts the cheapest first, and a second tap reverses it.
		click(goods.findViewById(R.id.rela02));
		assertTrue(shown().contains("折扣, 优植芦荟保湿凝露, ￥39.00元"));
		click(goods.findViewById(R.id.rela02));
		assertTrue(shown().contains("折扣, 清妍焕亮精华霜, ￥298.00元, ￥358.00元, 88, 已售出, 蓝芝紧致修护晚霜, ￥258.00元"));
		ListView lv = (ListView) goods.findViewById(R.id.listView1);
		lv.setSelection(lv.getCount() - 1);
		AppHost.settle();
		// After the first scroll to the end, the list reports 23 rows.
		assertEquals(23, lv.getCount());
		// The second scroll to the end brings in page 2.
		lv.setSelection(lv.getCount() - 1);
		AppHost.settle();
		// page 2 holds the two cheapest, still highest price first
		assertTrue(shown().contains("优植植萃卸妆洁面二合一, ￥45.00元, ￥59.00元, 1200, 已售出, 优植芦荟保湿凝露, ￥39.00元"));
		tapRow(goods, R.id.listView1, 0);
		// The detail opened from row 0 is the first goods in the current price order, 1 of 22.
		assertTrue(shown().contains("护肤(1/22), 清妍焕亮精华霜, ￥298.00"));
	}

	@Test
	public void productDetailSwipesAndShowsPhotosCommentsAndItsPage() {
		host = new AppHost();
		Activity detail = detailFromCategory(1, 0);
		assertEquals(ProductDetailsActivityGroup.class, detail.getClass());
		// Row 0 of 洁面 is the first of its 7 goods.
		assertTrue(shown().contains("洁面(1/7), 安妍温和氨基酸洁面乳, ￥59.00, 原价：￥79.00, 520已售出"));
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.ratingBar1)).getRating(), 0.01);
		click(detail.findViewById(R.id.comment_button));
		assertTrue(shown().contains("商品评论列表(2), 回购第二支了。, 8800****0001, 2024-03-10 20:30:00, 很温和，洗完不紧绷。"));
		click(detail.findViewById(R.id.image_button));
		ViewGroup photos = (ViewGroup) detail.findViewById(R.id.image_layout);
		ViewGroup dots = (ViewGroup) photos.getChildAt(0);
		ViewPager pager = (ViewPager) photos.getChildAt(1);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		AppHost.settle();
		// On photo page 1, dot 1 turns dark (0xff555555) and dot 0 goes light (0xffcccccc).
		assertEquals(0xff555555, ((ShapeDrawable) dots.getChildAt(1).getBackground()).getPaint().getColor());
		assertEquals(0xffcccccc, ((ShapeDrawable) dots.getChildAt(0).getBackground()).getPaint().getColor());
		click(detail.findViewById(R.id.detaile_button));
		ViewGroup page = (ViewGroup) detail.findViewById(R.id.detail_layout);
		assertEquals(View.VISIBLE, page.getVisibility());
		// The detail page loads /item/101 on the same host as the server.
		assertEquals(host.server.url().replace("/eportal", "/item/101"),
				((ShadowWebView) Shadow.extract(page.getChildAt(0))).getLastLoadedUrl());
		// a link followed inside the page finishes another load
		((WebView) page.getChildAt(0)).loadUrl(host.server.url().replace("/eportal", "/item/102"));
		AppHost.settle();
		// Another load inside the page must leave the layout holding only its WebView.
		assertEquals(1, page.getChildCount());
		swipe(detail, 2);
		assertTrue(shown().contains("洁面(2/7), 碧泉控油清爽洁面啫喱, ￥88.00"));
		click(detail.findViewById(R.id.comment_button));
		assertTrue(shown().contains("商品暂无评论"));
		swipe(detail, 0);
		// Two steps back from 2/7 pass 1/7 and wrap round to the last goods, 7/7.
		swipe(detail, 0);
		assertTrue(shown().contains("洁面(7/7), 安妍舒缓修护洁面霜"));
	}

	@Test
	public void addToCartWithQuantityUpdatesBadgeAndOpensTheCart() {
		host = new AppHost();
		Activity detail = detailFromCategory(1, 0);
		click(detail.findViewById(R.id.relativeLayout1));
		// Item 2 of the quantity dialog sets 3.
		dialog().getListView().performItemClick(null, 2, 2);
		AppHost.settle();
		assertEquals("3", ((TextView) detail.findViewById(R.id.editText1)).getText().toString());
		click(detail.findViewById(R.id.imageView_add));
		// Two adds of 3 units each put 6 on the badge and in the cart table.
		click(detail.findViewById(R.id.imageView_add));
		assertTrue(dialogText().contains("已成功加入购物车"));
		TextView badge = host.badge();
		assertEquals("6", badge.getText().toString());
		// The positive button of the added dialog switches to the cart tab.
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(ShoppingCartActivity.class, host.screen().getClass());
		assertTrue(((RadioButton) host.group.findViewById(R.id.activity_group_radioButton3)).isChecked());
		assertTrue(shown().contains("安妍温和氨基酸洁面乳"));
		assertEquals("6", new DBManager(RuntimeEnvironment.getApplication()).queryAllShoppingCartGoods().get(0).getQuantity());
	}

	@Test
	public void addToCartPastTheCartLimitIsRefused() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// 997 units are already in the cart, so adding 3 more would reach 1000.
		db.insertShoppingCart(new DBGoodsDetailEnt("102", "6930000102", "碧泉控油清爽洁面啫喱", "98.00", "88.00", "", "", "997"));
		db.close();
		host = new AppHost();
		Activity detail = detailFromCategory(1, 0);
		click(detail.findViewById(R.id.relativeLayout1));
		dialog().getListView().performItemClick(null, 2, 2);
		AppHost.settle();
		click(detail.findViewById(R.id.imageView_add));
		assertEquals("加入购物车的商品数量总和不能超过999个，请重新设置数量！", ShadowToast.getTextOfLatestToast());
		// The refused add leaves the badge at 997.
		assertEquals("997", host.badge().getText().toString());
	}

	@Test
	public void bookmarkIsListedInTheMembersBookmarks() {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		Activity detail = detailFromCategory(1, 0);
		click(detail.findViewById(R.id.collection));
		assertTrue(dialogText().contains("已成功收藏"));
		// Row 1 of the member tab's list is the bookmarks screen.
		tapRow(host.tab(R.id.activity_group_radioButton4), R.id.list1, 1);
		assertEquals(MemberBookMarkActivity.class, host.screen().getClass());
		assertTrue(shown().contains("安妍温和氨基酸洁面乳"));
	}

	@Test
	public void bookmarkingAgainShowsTheServersRefusal() {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		// Goods row 2 is 晨露, which the test expects the server to report as already bookmarked.
		Activity detail = detailFromCategory(1, 2);
		assertTrue(shown().contains("晨露保湿洁面泡沫"));
		click(detail.findViewById(R.id.collection));
		assertEquals("[数据请求失败, 该商品已在收藏夹中, 确定]", dialogText());
	}

	@Test
	public void rateAfterSwipingPastTheLoadedPageScoresTheGoodsShown() {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		// The list from the banner has loaded only its first page of 20 goods. Stepping back from
		// 1/22 reaches 22/22, past the loaded page.
		Activity detail = tapRow(skinCareFromBanner(), R.id.listView1, 0);
		swipe(detail, 0);
		assertTrue(shown().contains("护肤(22/22), 优植茶树净痘面膜"));
		// The 2-star rating must go to the goods shown, 22/22, not to a goods on the loaded page.
		rate(detail, 2);
		assertEquals("[提示, 评分成功, 确定]", dialogText());
		swipe(detail, 2);
		swipe(detail, 0);
		assertTrue(shown().contains("护肤(22/22), 优植茶树净痘面膜"));
		// Swiping away and back must show the new rating again.
		assertEquals(2f, ((RatingBar) detail.findViewById(R.id.ratingBar1)).getRating(), 0.01);
	}

	@Test
	public void shareOffersFourChannels() {
		host = new AppHost();
		Activity detail = detailFromCategory(1, 0);
		click(AppHost.withText(detail.getWindow().getDecorView(), "分享"));
		assertEquals("[请选择分享方式, 新浪微博, 人人网, 邮件, 短信, 确定]", dialogText());
		for (int i = 0; i < 4; i++) {
			if (i > 0) {
				click(AppHost.withText(detail.getWindow().getDecorView(), "分享"));
			}
			// Cleared so the toast check reads only this round's toast.
			ShadowToast.reset();
			dialog().getListView().performItemClick(null, i, i);
			AppHost.settle();
			// Reading the next started activity consumes it, so each round sees only its own
			// intent.
			Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The first two channels only toast that nothing was sent and start no activity.
			if (i < 2) {
				assertEquals("分享未发送", ShadowToast.getTextOfLatestToast());
				assertNull(sent);
			} else if (i == 2) {
				// The mail intent goes out wrapped in a chooser, with the real ACTION_SEND in
				// EXTRA_INTENT.
				Intent mail = sent.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, mail.getAction());
				assertEquals("向你推荐商城里的这件商品：安妍温和氨基酸洁面乳", mail.getStringExtra(Intent.EXTRA_TEXT));
				String photo = host.server.url().replace("/eportal", "/images/g1.png");
				// The attached photo is the cached file, named by the hashCode of its URL under
				// the loader's cache dir.
				assertEquals(Uri.parse("file://" + AsyncBitmapLoader.getCacheDir() + photo.hashCode()),
						mail.getParcelableExtra(Intent.EXTRA_STREAM));
			} else {
				assertEquals(Intent.ACTION_VIEW, sent.getAction());
				assertEquals("我在商城发现了好东西：安妍温和氨基酸洁面乳", sent.getStringExtra("sms_body"));
			}
		}
		// a device with no app for SMS, such as a tablet
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(AppHost.withText(detail.getWindow().getDecorView(), "分享"));
		dialog().getListView().performItemClick(null, 3, 3);
		AppHost.settle();
		assertEquals("没有应用程序可以发送短信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailWithoutPriceSwipesRatesAndShares() {
		host = new AppHost();
		Activity home = host.screen();
		click(home.findViewById(R.id.member));
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
		AppHost.settle();
		// Grid item 2 opens 会员尊享 with five goods.
		assertTrue(shown().contains("会员尊享(5)"));
		Activity detail = tapRow(host.screen(), R.id.listView1, 1);
		assertEquals(ProductDetailNoPriceActivityGroup.class, detail.getClass());
		assertTrue(shown().contains("会员尊享(2/5), 清妍焕亮精华霜, 价格：, 275.00"));
		// The detail screen without price has no add-to-cart control.
		assertNull(detail.findViewById(R.id.imageView_add));
		swipe(detail, 2);
		assertTrue(shown().contains("会员尊享(3/5), 清妍睡眠面膜, 价格：, 90.00"));
		rate(detail, 4);
		assertEquals("[提示, 评分成功, 确定]", dialogText());
		click(AppHost.withText(detail.getWindow().getDecorView(), "分享"));
		assertEquals("[请选择分享方式, 新浪微博, 人人网, 邮件, 短信, 确定]", dialogText());
		dialog().getListView().performItemClick(null, 3, 3);
		AppHost.settle();
		// The SMS body names the goods shown after the swipe, 清妍睡眠面膜.
		assertEquals("我在商城发现了好东西：清妍睡眠面膜",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void detailWithoutPriceIsRebuiltAfterRecreation() {
		host = new AppHost();
		// Started outside the group with its extras: curry_id 1 selects the second of the two ids,
		// 102.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailNoPriceActivityGroup.class)
				.putExtra("title", "洁面").putExtra("curry_id", 1)
				.putStringArrayListExtra("list_item_id", new ArrayList<String>(Arrays.asList("101", "102")));
		ActivityController<ProductDetailNoPriceActivityGroup> detail =
				Robolectric.buildActivity(ProductDetailNoPriceActivityGroup.class, intent).setup();
		AppHost.settle();
		// After recreation the screen must rebuild from the same extras and show 2/2 again.
		detail.recreate();
		AppHost.settle();
		assertTrue(AppHost.texts(detail.get().getWindow().getDecorView()).toString().contains("洁面(2/2), 碧泉控油清爽洁面啫喱"));
	}
}
