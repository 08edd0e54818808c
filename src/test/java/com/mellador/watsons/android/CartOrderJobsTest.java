/*
 * Robolectric tests that drive the app from its launcher through the cart, settlement, order
 * commit, payment and order history screens. Each test first seeds the device database (cart lines
 * through cart, guest addresses through receiver) and, for members, a stored login. Only then does
 * it build AppHost, so the app finds these at launch. The helpers press views by their shown text,
 * tap list rows and answer the latest dialog, settling the looper and worker threads after each
 * step. Assertions then read texts, toasts, dialogs, the badge and the cart table. tearDown stops
 * the host's server, so every test must assign host.
 */
package com.mellador.watsons.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.entities.DBReceiverInfo;
import com.mellador.watsons.android.util.HttpParamUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Jobs 24-31: cart, settle, confirm, pay, continue shopping, the order list, order detail and comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartOrderJobsTest {
	/**
	 * Built by each test only after its seeding; tearDown depends on it being set.
	 */
	private AppHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void cartTabShowsLinesTotalsBadgeAndBulletin() {
		// Two lines, 2 x 59.00 and 1 x 100.00. The tab must show the line subtotal 118.00, a
		// quantity of 2 + 1 = 3 and a total of 218.00.
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "2", "135", "金卡会员卡（一年）", "100.00", "1");
		host = new AppHost();
		List<String> seen = texts(host.tab(R.id.activity_group_radioButton3));
		assertTrue(seen.toString(), seen.containsAll(List.of("门店会员日：每月8日会员积分双倍。", "安妍温和氨基酸洁面乳",
				"59.00", "118.00", "2", "金卡会员卡（一年）", "100.00", "数量：3", "总价：￥218.00")));
		// The badge counts units, not lines: 2 + 1 gives 3.
		assertEquals("3", host.badge().getText().toString());
		ImageView card = (ImageView) ((ListView) host.screen().findViewById(R.id.listView1)).getChildAt(1)
				.findViewById(R.id.imageView1);
		// The second row is the member card, and its picture must be the buy_card7 resource.
		assertEquals(R.drawable.buy_card7, shadowOf(card.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void quantityAndDeleteFollowTotalsAndBadge() {
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "1", "114", "优植芦荟保湿凝露", "39.00", "2");
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		// Row 0 holds one unit, so cutting it is refused with a toast and the quantity stays 1.
		rowButton(0, R.id.cut);
		assertEquals("不能再减了！", ShadowToast.getTextOfLatestToast());
		// Adding to row 0 makes 2 + 2 = 4 units.
		rowButton(0, R.id.add);
		assertEquals("数量：4", text(R.id.total_no));
		rowButton(1, R.id.cut);
		// Cutting row 1 from 2 to 1 leaves 2 x 59 + 39 = 157.00.
		assertEquals("总价：￥157.00", text(R.id.total_price));
		rowButton(1, R.id.editText1);
		// Typing 5 for row 1 gives 118 + 5 x 39 = 313.00 and 2 + 5 = 7 units on the badge.
		dialogInput("5");
		assertEquals("总价：￥313.00", text(R.id.total_price));
		assertEquals("7", host.badge().getText().toString());
		// The typed quantity must reach the cart table, not only the screen.
		assertEquals("5", cartQuantities().get(1));
		rowButton(0, R.id.remove);
		// Removing asks first; nothing is deleted until confirm presses the positive button.
		assertEquals("确定删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// With the 2 x 59 line gone, the 5 units of row 1 remain.
		assertEquals("数量：5", text(R.id.total_no));
		assertEquals("5", host.badge().getText().toString());
		rowButton(0, R.id.remove);
		confirm();
		// An empty cart hides the badge instead of showing 0.
		assertEquals(View.INVISIBLE, host.badge().getVisibility());
		// The empty cart's button must lead home, with the first tab checked and the shoping icon
		// back on new1b.
		press("去逛逛");
		assertTrue(host.screen() instanceof MainPageActivity);
		assertTrue(((RadioButton) host.group.findViewById(R.id.activity_group_radioButton0)).isChecked());
		assertEquals(R.drawable.new1b, shadowOf(((ImageView) host.screen().findViewById(R.id.shoping))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cartTotalStopsAt999() {
		// 998 + 1 = 999 units, so any further unit would pass the limit.
		cart("129", "清妍清新薄荷牙膏", "15.90", "998", "114", "优植芦荟保湿凝露", "39.00", "1");
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		rowButton(1, R.id.add);
		assertEquals("商品总数量不能超过999", ShadowToast.getTextOfLatestToast());
		// Typing 2 for row 1 would make 998 + 2 = 1000, so it is refused with a toast and both
		// quantities stay as stored.
		rowButton(1, R.id.editText1);
		dialogInput("2");
		assertEquals("你的商品总数量不能超出999.请重新设置数量。", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("998", "1"), cartQuantities());
		assertEquals("999", host.badge().getText().toString());
	}

	@Test
	public void guestSettlesWithChosenLocalAddress() {
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "2", "114", "优植芦荟保湿凝露", "39.00", "1");
		// Flag 1 makes 王芳 the default address, so the settle screen starts on her.
		receiver("王芳", "越秀区", "中山路1号", 1);
		receiver("李雷", "天河区", "体育东路8号", 0);
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		assertTrue(texts().contains("收货地址：王芳"));
		// A guest settles on radio0, the non-member price.
		assertTrue(((RadioButton) host.screen().findViewById(R.id.radio0)).isChecked());
		row(R.id.list1, 0);
		assertTrue(host.screen() instanceof MemberAddressActivity);
		((ViewGroup) host.screen().findViewById(R.id.addr_container)).getChildAt(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.settle();
		press("返回");
		assertTrue(texts().toString(), texts().contains("收货地址：李雷"));
		press("去结算");
		assertTrue(host.screen() instanceof SettlementCommitActivity);
		// As a guest there is no discount: 2 x 59 + 39 = 157.00 with 0.00 off.
		assertTrue(texts().containsAll(List.of("李雷", "广东省\t广州市\t天河区", "体育东路8号", "￥157.00", "￥0.00")));
	}

	@Test
	public void memberSettlesAtMemberPriceWithDefaultServerAddress() throws Exception {
		// The login is stored before the host starts, so the settle screen opens on the member
		// price. No local address is seeded, so 张伟 comes from the server's answer for this card.
		AppHost.logIn("8800000001", "123456");
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "1", "114", "优植芦荟保湿凝露", "39.00", "1");
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		assertTrue(((RadioButton) host.screen().findViewById(R.id.radio1)).isChecked());
		assertTrue(texts().contains("收货地址：张伟"));
		press("去结算");
		// 59 + 39 at member price 55 + 35: 8.00 off; 90.00 is under 99, so the post fee is 10.00
		assertTrue(texts().toString(), texts().containsAll(List.of("张伟", "广东省\t广州市\t天河区", "天河路100号",
				"￥98.00", "￥8.00", "￥10.00", "￥100.00")));
		// Written under target/screens for manual inspection; the test does not compare it.
		AppHost.screenshot(host.group, "cart-commit-member");
		// Two 返回 presses go back from the commit screen through settlement to the cart.
		press("返回");
		press("返回");
		// Row 1 goes from one 优植 unit to two before settling again.
		rowButton(1, R.id.add);
		press("去结算");
		press("去结算");
		// 59 + 2 x 39 at 55 + 2 x 35: 12.00 off, 125.00 goes post free
		assertTrue(texts().toString(), texts().containsAll(List.of("￥137.00", "￥12.00", "￥0.00", "￥125.00")));
		press("提交订单");
		// The commit screen shows the order number and the amount due, 125.00.
		assertTrue(texts().toString(), texts().containsAll(List.of("1000007", "￥125.00")));
		press("继续购物");
		// After 继续购物, the new order must show in the member's order list with its amount and the
		// awaiting payment state.
		openOrders();
		assertTrue(texts().toString(), texts().containsAll(List.of("1000007", "￥125.00", "3", "等待买家付款")));
	}

	@Test
	public void settleOffersLoginAndBuyingAMemberCard() {
		// One cart line and a default address, so the settle screen is reachable as a guest.
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "1");
		receiver("王芳", "越秀区", "中山路1号", 1);
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		// 会员购买 opens the login screen, and 返回 from it must come back to settlement.
		press("会员购买");
		assertTrue(host.screen() instanceof MemberLoginActivity);
		press("返回");
		assertTrue(host.screen() instanceof SettlementActivity);
		press("购买会员卡");
		assertTrue(host.screen() instanceof BuyMemberCardActivity);
		assertTrue(texts().containsAll(List.of("金卡会员卡（一年）", "￥100.00", "银卡会员卡（一年）", "￥50.00")));
		ViewGroup cards = (ViewGroup) host.screen().findViewById(R.id.card_container);
		// The second card is the silver one at 50.00, added to the cart from this screen.
		cards.getChildAt(1).findViewById(R.id.button1).performClick();
		AppHost.settle();
		// One cart unit plus the card makes 2 on the badge.
		assertEquals("2", host.badge().getText().toString());
		AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已成功加入购物车", shadowOf(added).getMessage().toString());
		// Confirming the added message returns to settlement, with the card as a new line.
		confirm();
		assertTrue(host.screen() instanceof SettlementActivity);
		assertTrue(texts().containsAll(List.of("银卡会员卡（一年）", "50.00")));
		press("去结算");
		// 59.00 + 50.00 = 109.00 on the commit screen.
		assertTrue(texts().contains("￥109.00"));
	}

	@Test
	public void settleWithoutAddressSaysSo() {
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "1");
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		// With no receiver seeded, the address line has only its label.
		assertTrue(texts().contains("收货地址："));
		press("去结算");
		// Settling without an address is stopped on the device with a toast before any commit
		// screen opens.
		assertEquals("没有填写收货地址，请选择地址", ShadowToast.getTextOfLatestToast());
		assertTrue(host.screen() instanceof SettlementActivity);
	}

	@Test
	public void settleRefusedByTheShopShowsItsMessage() {
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "1");
		// The address uses 海淀区, and the test expects the shop's refusal naming that district,
		// shown as a dialog.
		receiver("王芳", "海淀区", "中山路1号", 1);
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		press("去结算");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请求失败", shadowOf(refused).getTitle().toString());
		assertEquals("收货地区不正确：海淀区", shadowOf(refused).getMessage().toString());
		assertTrue(host.screen() instanceof SettlementActivity);
	}

	@Test
	public void settleWithTheServerDownSaysNetworkError() {
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "1");
		receiver("王芳", "越秀区", "中山路1号", 1);
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		// Stopping the server only after the settle screen is up makes the settle request alone
		// fail.
		host.stop();
		press("去结算");
		assertEquals("网络错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void guestConfirmsPaysAndContinuesShopping() throws Exception {
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "2", "114", "优植芦荟保湿凝露", "39.00", "1");
		receiver("王芳", "越秀区", "中山路1号", 1);
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		press("去结算");
		// A guest order: 2 x 59 + 39 = 157.00 due.
		press("提交订单");
		assertTrue(host.screen() instanceof SttlementCommitSuccessActivity);
		assertTrue(texts().toString(), texts().containsAll(List.of("订单号", "1000007", "应付款", "￥157.00", "支付宝")));
		// A committed order empties the cart table and hides the badge.
		assertTrue(cartQuantities().isEmpty());
		assertEquals(View.INVISIBLE, host.badge().getVisibility());
		AppHost.screenshot(host.group, "cart-order-success");
		press("支付宝快捷支付");
		// Quick pay under Robolectric does not complete, so only its toast is expected.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		press("支付宝网页支付");
		assertTrue(host.screen() instanceof AlipayActivity);
		WebView pay = (WebView) ((ViewGroup) host.screen().findViewById(R.id.rl_main)).getChildAt(0);
		// The web pay page gets the order number and the amount as a decimal number, 157.0 rather
		// than 157.00.
		assertEquals(HttpParamUtil.getPayURL() + "?tid=1000007&payment=157.0", shadowOf(pay).getLastLoadedUrl());
		// AppHost derives the pay URL from the server URL, so the pay page is served from the same
		// host.
		assertTrue(HttpParamUtil.getPayURL().startsWith(host.server.url().replace("/eportal", "")));
		press("返回");
		press("继续购物");
		// 继续购物 returns to the home tab with its radio button checked.
		assertTrue(host.screen() instanceof MainPageActivity);
		assertTrue(((RadioButton) host.group.findViewById(R.id.activity_group_radioButton0)).isChecked());
		openOrders();
		// The guest's order must also appear in the order list reached from the member tab.
		assertTrue(texts().toString(), texts().containsAll(List.of("1000007", "￥157.00", "3", "等待买家付款")));
	}

	@Test
	public void memberOrdersByStatusCloseAndPay() {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		openOrders();
		// The first status tab lists card 8800000001's unpaid order 1000001 for 182.00.
		assertTrue(texts().toString(), texts().containsAll(List.of("1000001", "￥182.00", "3", "等待买家付款")));
		String[] tids = { "1000002", "1000003", "1000004" };
		String[] states = { "等待卖家发货", "已发货", "交易成功" };
		int[] tabs = { R.id.rela02, R.id.rela03, R.id.rela04 };
		// Each other status tab shows one order in its own state and offers no pay button.
		for (int i = 0; i < 3; i++) {
			host.screen().findViewById(tabs[i]).performClick();
			assertTrue(texts().toString(), texts().containsAll(List.of(tids[i], states[i])));
			assertFalse(texts().contains("去付款"));
		}
		host.screen().findViewById(R.id.rela01).performClick();
		// Paying from the list opens the same success screen a fresh commit does, for the listed
		// order and amount.
		rowButton(0, R.id.payButton);
		assertTrue(host.screen() instanceof SttlementCommitSuccessActivity);
		assertTrue(texts().containsAll(List.of("1000001", "￥182.00")));
		press("返回");
		assertTrue(host.screen() instanceof MemberShoppingNoteActivity);
		// Deleting reports success in a dialog; once it is confirmed, the list is refreshed and
		// shows its empty text.
		rowButton(0, R.id.deleteButton);
		assertEquals("删除成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertFalse(texts().contains("1000001"));
		assertTrue(texts().contains("无订单记录"));
	}

	@Test
	public void unpaidOrderOlderThan48HoursHasExpired() {
		// This card's unpaid order 1000006 is older than 48 hours, so paying is refused with a
		// toast and the list stays.
		AppHost.logIn("8800000002", "123456");
		host = new AppHost();
		openOrders();
		assertTrue(texts().contains("1000006"));
		rowButton(0, R.id.payButton);
		assertEquals("超出48小时，订单已经失效！", ShadowToast.getTextOfLatestToast());
		assertTrue(host.screen() instanceof MemberShoppingNoteActivity);
	}

	@Test
	public void orderDetailCommentReachesTheProductPage() throws Exception {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		openOrders();
		// An order still awaiting payment has a detail screen without a comment button.
		rowButton(0, R.id.detailButton);
		assertTrue(host.screen() instanceof MemberOrderListDetailActivity);
		assertFalse(texts().contains("评论"));
		press("返回");
		// Tab rela04 holds the finished order 1000004, whose detail offers 评论.
		host.screen().findViewById(R.id.rela04).performClick();
		rowButton(0, R.id.detailButton);
		assertTrue(texts().toString(), texts().containsAll(List.of("1000004", "￥78.00", "￥8.00", "￥10.00",
				"￥80.00", "优植芦荟保湿凝露", "39.00", "2")));
		AppHost.screenshot(host.group, "cart-order-detail");
		press("评论");
		// An empty comment is stopped on the device with a toast.
		dialogInput("");
		assertEquals("你没有输入任何内容！", ShadowToast.getTextOfLatestToast());
		press("评论");
		// A single space passes that check and is sent, and the failure comes back as a dialog
		// with the shop's message.
		dialogInput(" ");
		assertEquals("评论失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("请填写评论内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press("评论");
		dialogInput("保湿效果很好");
		assertEquals("评论成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The product page is opened directly for item 114 at index 0 of a one-item list, to read
		// the comment just posted.
		Intent product = new Intent(host.screen(), ProductDetailsActivityGroup.class);
		product.putExtra("curry_id", 0).putStringArrayListExtra("list_item_id", new ArrayList<String>(List.of("114")));
		host.screen().startActivity(product);
		AppHost.settle();
		host.screen().findViewById(R.id.comment_button).performClick();
		AppHost.settle();
		// The comment shows with the card number masked as 8800****0001.
		assertTrue(texts().toString(), texts().containsAll(List.of("商品评论列表(1)", "保湿效果很好", "8800****0001")));
	}

	@Test
	public void volumeKeysStayOnSettleAndPayScreens() {
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "1");
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		volumeKeyStays(SettlementActivity.class);
		Bundle data = new Bundle();
		data.putString("tid", "1000001");
		data.putString("payment", "182.0");
		// The pay screen is started straight from a data bundle holding tid and payment, the same
		// keys the app passes.
		host.screen().startActivity(new Intent(host.screen(), AlipayActivity.class).putExtra("data", data));
		AppHost.settle();
		volumeKeyStays(AlipayActivity.class);
	}

	@Test
	public void guestLoggedInWithTheNetworkDownGetsErrorAndNoOrder() {
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "1");
		receiver("王芳", "越秀区", "中山路1号", 1);
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		// Opens the login screen; the login is then written straight to preferences, as if it had
		// succeeded, while the server URL points at a loopback port expected to fail.
		press("会员购买");
		AppHost.logIn("8800000001", "123456");
		HttpParamUtil.setServerURL("http://127.0.0.1:1/eportal");
		// Back on settlement, the member reload fails: the error dialog appears and the progress
		// bar must not be left showing.
		press("返回");
		assertTrue(host.screen() instanceof SettlementActivity);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog", error != null);
		assertEquals("网络错误", shadowOf(error).getTitle().toString());
		assertEquals(View.INVISIBLE, host.screen().findViewById(R.id.progressBar1).getVisibility());
		// The failed reload leaves no address, so settling is refused as it is with none.
		press("去结算");
		assertEquals("没有填写收货地址，请选择地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderQueryRefusedShowsTheShopsMessage() throws Exception {
		host = new AppHost();
		// The member tab is opened against the normal server first, so only the row tap below
		// reaches the refusing one.
		host.tab(R.id.activity_group_radioButton4);
		HttpServer refusing = refusing("订单查询暂停服务");
		row(R.id.list1, 0);
		// Stopped before the assertions, which read the dialog the refusal has already raised.
		refusing.stop(0);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog", refused != null);
		assertEquals("请求失败", shadowOf(refused).getTitle().toString());
		assertEquals("订单查询暂停服务", shadowOf(refused).getMessage().toString());
	}

	@Test
	public void commitTappedTwiceSendsOneOrder() {
		cart("101", "安妍温和氨基酸洁面乳", "59.00", "1");
		receiver("王芳", "越秀区", "中山路1号", 1);
		host = new AppHost();
		host.tab(R.id.activity_group_radioButton3);
		press("去结算");
		press("去结算");
		// Found once, so both taps hit the same button view on the commit screen.
		View commit = AppHost.withText(host.screen().getWindow().getDecorView(), "提交订单");
		// The stand-in answers only once this lock is let go, so both taps land while the first order is on its way.
		synchronized (host.server) {
			tap(commit);
			tap(commit);
		}
		AppHost.settle();
		press("继续购物");
		openOrders();
		assertTrue(texts().toString(), texts().contains("1000007"));
		// Only one order, 1000007, may exist after the double tap; a second commit would have
		// added 1000008.
		assertFalse(texts().toString(), texts().contains("1000008"));
	}

	/**
	 * Checks the screen class first, so a key test on the wrong screen fails clearly.
	 */
	private void volumeKeyStays(Class<?> screen) {
		assertTrue(screen.isInstance(host.screen()));
		host.volumeKeyStays();
	}

	/** A finger's tap: down and up, then the click the view posts; a disabled view takes none. */
	private static void tap(View v) {
		// Both events use one timestamp, so the pair counts as a quick tap. Idling the looper then
		// runs the click the view posts on up.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the server setting at a loopback server that refuses every call with this message. */
	private static HttpServer refusing(String message) throws Exception {
		// Port 0 takes any free loopback port; the port in use is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The reply has is_success false and carries message, the text the tests expect in the
		// app's failure dialog.
		byte[] body = ("{\"is_success\":false,\"error_code\":\"1\",\"message\":\"" + message
				+ "\",\"data\":\"\"}").getBytes(StandardCharsets.UTF_8);
		server.createContext("/eportal", x -> {
			// The request body is read through before the reply is sent.
			x.getRequestBody().readAllBytes();
			// The length is known in advance, so the reply is sent with a fixed content length.
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		// Every later request from the app goes to this server until the URL is set again.
		HttpParamUtil.setServerURL("http://127.0.0.1:" + server.getAddress().getPort() + "/eportal");
		return server;
	}

	private void openOrders() {
		// Row 0 of the member tab's list opens the order list; the assertion catches a different
		// screen opening instead.
		host.tab(R.id.activity_group_radioButton4);
		row(R.id.list1, 0);
		assertTrue(host.screen() instanceof MemberShoppingNoteActivity);
	}

	private String text(int id) {
		return ((TextView) host.screen().findViewById(id)).getText().toString();
	}

	private List<String> texts() {
		return texts(host.screen());
	}

	private static List<String> texts(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	private void press(String label) {
		// Searches the visible views depth first for an exact text match. When nothing matches,
		// the failure lists every text on the screen.
		View v = AppHost.withText(host.screen().getWindow().getDecorView(), label);
		assertTrue(label + " not in " + texts(), v != null);
		v.performClick();
		AppHost.settle();
	}

	/** Taps a view of the row-th line of the cart list or the order list. */
	private void rowButton(int row, int id) {
		// Cart rows sit in listView1 and order rows in the container layout, so the screen class
		// picks where to look.
		View list = host.screen().findViewById(host.screen() instanceof ShoppingCartActivity ? R.id.listView1
				: R.id.container);
		((ViewGroup) list).getChildAt(row).findViewById(id).performClick();
		AppHost.settle();
	}

	private void row(int listId, int position) {
		ListView list = (ListView) host.screen().findViewById(listId);
		// The row view is passed along with the position as both position and id, as a real tap on
		// that row would.
		list.performItemClick(list.getChildAt(position), position, position);
		AppHost.settle();
	}

	/** Types into the latest dialog's text field and presses its positive button. */
	private static void dialogInput(String text) {
		// The latest dialog's custom view must be an EditText, or the cast fails.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		confirm();
	}

	private static void confirm() {
		// Settling afterwards lets the work started by the button finish before assertions run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	/** Puts lines (item id, name, price, quantity) into the cart table. */
	private static void cart(String... lines) {
		// Reads the arguments in groups of four; a count that is not a multiple of four runs past
		// the end of the array.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		for (int i = 0; i < lines.length; i += 4) {
			// The barcode is 6930000 followed by the item id, and the price is passed twice.
			db.insertShoppingCart(new DBGoodsDetailEnt(lines[i], "6930000" + lines[i], lines[i + 1], lines[i + 2],
					lines[i + 2], "", "", lines[i + 3]));
		}
		db.close();
	}

	private static List<String> cartQuantities() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		List<String> q = new ArrayList<String>();
		// Quantities come back in the order the table returns its rows, and the tests compare them
		// by position.
		for (DBGoodsDetailEnt g : db.queryAllShoppingCartGoods()) {
			q.add(g.getQuantity());
		}
		db.close();
		return q;
	}

	/** A guest's address in Guangzhou kept on the device; flag 1 marks the default one. */
	private static void receiver(String name, String district, String street, int flag) {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// Province, city, postcode and phone are fixed, so only name, district, street and default
		// flag vary between receivers.
		db.insertReceiverInfo(new DBReceiverInfo(0, name, "广东省", "广州市", district, street, "510000", "",
				"13700000000", "", flag));
		db.close();
	}
}
