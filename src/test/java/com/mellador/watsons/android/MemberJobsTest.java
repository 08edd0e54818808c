/*
 * Drives the member screens under Robolectric the way a user would. Each test builds an AppHost,
 * sometimes after logging a card in through AppHost.logIn, and then reaches a screen through the
 * more tab or by opening an activity directly. The static helpers find views by id or by visible
 * text and click them, calling AppHost.settle after each action. Tests then read back view text,
 * the latest toast or the latest alert dialog. The host field is shared between a test and
 * tearDown, which stops it, so each test must assign it.
 */
package com.mellador.watsons.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mellador.watsons.android.util.HttpParamUtil;

import java.util.Arrays;
import java.util.List;

/** Jobs 32-40: the more tab, login, card activation, card number, points, addresses, bookmarks, free trial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberJobsTest {
	/**
	 * Assigned by each test; tearDown stops it and would fail on a null host if a test left it
	 * unset.
	 */
	private AppHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	private Activity moreTab() {
		// The fourth radio button of the tab bar is the one the tests use to reach MoreActivity;
		// this returns the screen it shows.
		return host.tab(R.id.activity_group_radioButton4);
	}

	private static void row(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// getView builds a fresh row view for the position with no recycled view, and the position
		// is passed as both position and id, so no row needs to be laid out before it is clicked.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.settle();
	}

	/** Taps the view showing this text, as a user would. */
	private static void tap(Activity a, String text) {
		// Searches from the decor view, so text anywhere in the window can be matched, not only
		// inside the content layout.
		AppHost.withText(a.getWindow().getDecorView(), text).performClick();
		AppHost.settle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> shown(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	private static AlertDialog dialog() {
		// Robolectric keeps the most recently shown alert dialog, so each dialog check reads
		// whichever dialog opened last.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String said() {
		// Joins title and message with a bar so one assertEquals checks both; a dialog titled 登录成功
		// with the same message gives 登录成功|登录成功.
		return shadowOf(dialog()).getTitle() + "|" + shadowOf(dialog()).getMessage();
	}

	private static void ok() {
		// Settles after the click so the screen the button leads to is current before the next
		// check.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	private static void choose(int item) {
		// Picks a list item of the latest dialog by index; the tests use it for address actions,
		// area levels and bookmark actions.
		shadowOf(dialog()).clickOnItem(item);
		AppHost.settle();
	}

	/** Taps the date field and sets the date in its picker. */
	private static void pickDate(Activity a, int id, int year, int month, int day) {
		a.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// Callers give a 1-based month and the picker takes a 0-based one, so 1992, 3, 8 becomes
		// updateDate(1992, 2, 8) and the field then reads 1992-3-8.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	private static Activity open(Class<? extends Activity> screen) {
		// Starts the screen alone with an intent naming it, outside the tab host; setup takes it
		// to a resumed, visible state.
		Activity a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen))
				.setup().get();
		AppHost.settle();
		return a;
	}

	@Test
	public void moreTabShowsArticlesHotlineAndMemberPanel() throws Exception {
		// The card is logged in before the host is built, so the more tab opens with the member
		// panel and the logout button.
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		Activity more = moreTab();
		AppHost.screenshot(host.group, "member-more");
		List<String> texts = shown(more);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("登出", "8800000001", "张伟",
				"购物指南", "配送说明", "退换货政策", "申领规则", "热线 400-800-1234(点击拨打)")));
		// Tapping the hotline only asks for confirmation; the dialog is left open and only its
		// text is checked.
		tap(more, "热线 400-800-1234(点击拨打)");
		assertEquals("友情提示|是否拨打服务电话400-800-1234", said());
		// Row 4 of the first list opens a dialog rather than a screen, so only its title is
		// checked.
		row(more, R.id.list1, 4);
		assertEquals("优选掌上网店提示您", shadowOf(dialog()).getTitle());
		row(more, R.id.list1, 0);
		assertTrue(host.screen() instanceof MemberShoppingNoteActivity);
		tap(host.screen(), "返回");
		// With a card logged in, row 3 opens the points screen; in the guest test below the same
		// row opens the login screen.
		row(host.screen(), R.id.list1, 3);
		assertTrue(host.screen() instanceof MemberSearchPointActivity);
		tap(host.screen(), "返回");
		row(host.screen(), R.id.list2, 1);
		assertTrue(host.screen() instanceof MoreWebViewActivity);
		WebView page = (WebView) ((ViewGroup) host.screen().findViewById(R.id.linearLayout_web)).getChildAt(0);
		// The expected URL is built from the test server's address by swapping /eportal for
		// /article/A02, so the check follows whatever address the server has.
		assertEquals(host.server.url().replace("/eportal", "/article/A02"), shadowOf(page).getLastLoadedUrl());
		tap(host.screen(), "返回");
		assertTrue(host.screen() instanceof MoreActivity);
	}

	@Test
	public void logInFromMoreTabThenLogOut() throws Exception {
		host = new AppHost();
		Activity more = moreTab();
		// No card is logged in, so the member panel starts hidden.
		assertEquals(View.GONE, more.findViewById(R.id.relativeLayou).getVisibility());
		row(more, R.id.list1, 3);
		Activity login = host.screen();
		assertTrue(login instanceof MemberLoginActivity);
		type(login, R.id.editText1, "8800000001");
		type(login, R.id.editText2, "123456");
		// Types a code sure to differ from the one shown: 1111 when the shown code is 0000,
		// otherwise 0000.
		type(login, R.id.editText3, "0000".equals(text(login, R.id.code)) ? "1111" : "0000");
		tap(login, "登录");
		assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
		// Copying the displayed code into the field is how the tests pass the code check.
		type(login, R.id.editText3, text(login, R.id.code));
		AppHost.screenshot(host.group, "member-login");
		tap(login, "登录");
		assertEquals("登录成功|登录成功", said());
		ok();
		// Confirming the success dialog leads back to the more tab, now with the logout label and
		// the holder's name.
		more = host.screen();
		assertTrue(more instanceof MoreActivity);
		assertEquals("登出", text(more, R.id.button_login));
		assertEquals("张伟", text(more, R.id.textView6));
		// Logging out restores the login label and hides the panel again.
		tap(more, "登出");
		assertEquals("登入", text(more, R.id.button_login));
		assertEquals(View.GONE, more.findViewById(R.id.relativeLayou).getVisibility());
	}

	@Test
	public void activateCardThenItsHolderIsShownByName() throws Exception {
		host = new AppHost();
		Activity a = open(ActivateMemberCardActivity.class);
		type(a, R.id.editText1, "8800000003");
		type(a, R.id.editText2, "246810");
		type(a, R.id.editText3, "王");
		type(a, R.id.editText4, "芳");
		pickDate(a, R.id.editText5, 1992, 3, 8);
		assertEquals("1992-3-8", text(a, R.id.editText5));
		type(a, R.id.editText6, "13700000003");
		// Copies the shown verification code so the code check passes.
		type(a, R.id.editText7, text(a, R.id.codeTextView));
		((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);
		AppHost.screenshot(a, "member-activate");
		tap(a, "激活");
		assertEquals("激活成功|激活成功，请用识别码作为密码登录", said());
		// The new password is the identification code typed into the form, 246810, as the success
		// message asks.
		AppHost.logIn("8800000003", "246810");
		// The holder's name appears as family name then given name, 王 followed by 芳.
		assertEquals("王芳", text(moreTab(), R.id.textView6));
	}

	@Test
	public void findCardNumberShowsTheCardFound() throws Exception {
		host = new AppHost();
		Activity a = open(MemberGetPasswordActivity.class);
		type(a, R.id.edit_phone, "13800000001");
		pickDate(a, R.id.edit_birthday, 1985, 6, 15);
		tap(a, "查询");
		// The phone number and birthday together lead to this card number.
		assertEquals("查询成功|您的会员卡号：8800000001", said());
		AppHost.screenshot(a, "member-findcard");
	}

	@Test
	public void pointsOfTheLoggedInCardByYear() throws Exception {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		row(moreTab(), R.id.list1, 3);
		Activity points = host.screen();
		// Each of the two expiry dates gets its own line with its points.
		assertEquals("2025-12-31日到期的积分：1280", text(points, R.id.textview01));
		assertEquals("2026-12-31日到期的积分：560", text(points, R.id.textview02));
	}

	private ViewGroup addresses() {
		// The container holds one child view per address, in list order.
		return (ViewGroup) host.screen().findViewById(R.id.addr_container);
	}

	/** Taps an address row and chooses 0 default, 1 edit, 2 delete. */
	private void onAddress(int position, int action) {
		// Clicking a row opens an action dialog, from which choose picks the action by index.
		addresses().getChildAt(position).performClick();
		AppHost.settle();
		choose(action);
	}

	private String address(int position) {
		// The row text joins province, city, district and street with tabs.
		return ((TextView) addresses().getChildAt(position).findViewById(R.id.address)).getText().toString();
	}

	private boolean isDefault(int position) {
		// The default address is the one whose checkbox is visible.
		return addresses().getChildAt(position).findViewById(R.id.checkBox1).getVisibility() == View.VISIBLE;
	}

	/** Fills the new-address form, picking the n-th province, city and district offered, and saves it. */
	private void addAddress(String name, String street, int province, int city, int district) {
		tap(host.screen(), "新增收货地址");
		Activity form = host.screen();
		assertTrue(form instanceof MemberAddAddressActivity);
		type(form, R.id.editText1, name);
		// The area field opens three dialogs in turn; indices 0, 1, 0 give 广东省, 深圳市, 南山区 and 2, 0,
		// 1 give 北京市, 北京市, 海淀区, as the tests read back later.
		form.findViewById(R.id.area_text).performClick();
		AppHost.settle();
		choose(province);
		choose(city);
		choose(district);
		type(form, R.id.editText2, street);
		type(form, R.id.editText3, "13600000006");
		tap(form, "保存");
	}

	@Test
	public void memberAddressesSetDefaultEditDeleteAndAdd() throws Exception {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		// Row 2 of the first list opens the addresses; this card starts with two, the first one
		// default.
		row(moreTab(), R.id.list1, 2);
		assertTrue(host.screen() instanceof MemberAddressActivity);
		assertEquals(2, addresses().getChildCount());
		assertEquals("广东省\t广州市\t天河区\t天河路100号", address(0));
		assertTrue(isDefault(0) && !isDefault(1));
		// Making row 1 the default moves the flag off row 0.
		onAddress(1, 0);
		assertTrue(!isDefault(0) && isDefault(1));
		onAddress(0, 1);
		Activity form = host.screen();
		assertEquals("张伟", text(form, R.id.editText1));
		// The edit form shows the area separated by spaces, while the list row uses tabs.
		assertEquals("广东省 广州市 天河区", text(form, R.id.area_text));
		type(form, R.id.editText2, "天河路101号");
		tap(form, "保存");
		assertEquals("广东省\t广州市\t天河区\t天河路101号", address(0));
		// Deleting a member address ends in a confirmation dialog; the guest flow below deletes
		// without one.
		onAddress(0, 2);
		assertEquals("删除成功|地址已删除", said());
		ok();
		assertEquals(1, addresses().getChildCount());
		addAddress("王芳", "科技园1号", 0, 1, 0);
		AppHost.screenshot(host.group, "member-addresses");
		// The new address is placed after the remaining one, at position 1.
		assertEquals(2, addresses().getChildCount());
		assertEquals("广东省\t深圳市\t南山区\t科技园1号", address(1));
	}

	@Test
	public void guestAddressesLiveInTheLocalTable() throws Exception {
		host = new AppHost();
		row(moreTab(), R.id.list1, 2);
		// With no login the list starts empty and is filled only by the addresses added here.
		assertEquals(0, addresses().getChildCount());
		addAddress("王芳", "科技园1号", 0, 1, 0);
		addAddress("李娜", "中关村大街1号", 2, 0, 1);
		assertEquals(2, addresses().getChildCount());
		assertEquals("北京市\t北京市\t海淀区\t中关村大街1号", address(1));
		onAddress(1, 0);
		assertTrue(!isDefault(0) && isDefault(1));
		onAddress(0, 1);
		type(host.screen(), R.id.editText2, "科技园2号");
		tap(host.screen(), "保存");
		assertEquals("广东省\t深圳市\t南山区\t科技园2号", address(0));
		// Here the delete takes effect with no dialog, and 李娜 is the one left.
		onAddress(0, 2);
		assertEquals(1, addresses().getChildCount());
		assertEquals("李娜", ((TextView) addresses().getChildAt(0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void bookmarksGoToCartAndAreDeleted() throws Exception {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		row(moreTab(), R.id.list1, 1);
		Activity marks = host.screen();
		assertEquals("你有3个收藏商品", text(marks, R.id.textView1));
		AppHost.screenshot(host.group, "member-bookmarks");
		row(marks, R.id.listView1, 0);
		// Item 0 of the bookmark dialog adds the product to the cart, raising the badge to 1.
		choose(0);
		assertEquals("1", host.badge().getText().toString());
		row(marks, R.id.listView1, 0);
		// Item 1 deletes the bookmark, and the count drops from 3 to 2.
		choose(1);
		assertEquals("你有2个收藏商品", text(marks, R.id.textView1));
		tap(marks, "返回");
		// Reopening the list shows the deletion kept, and the removed product is no longer shown.
		row(host.screen(), R.id.list1, 1);
		assertEquals("你有2个收藏商品", text(host.screen(), R.id.textView1));
		assertFalse(shown(host.screen()).contains("晨露保湿洁面泡沫"));
	}

	@Test
	public void freeTrialAppliedOncePerCard() throws Exception {
		host = new AppHost();
		// The member button and then grid cell 3 lead to the free-trial form.
		host.screen().findViewById(R.id.member).performClick();
		row(host.screen(), R.id.gridView1, 3);
		Activity f = host.screen();
		assertEquals("第6期 补水面膜免费试用", text(f, R.id.textView4));
		type(f, R.id.editText_name, "张伟");
		type(f, R.id.editText_phone, "13800000001");
		type(f, R.id.editText_addr, "广州市天河区天河路100号");
		type(f, R.id.editText_card, "8800000001");
		((CheckBox) f.findViewById(R.id.checkBox1)).setChecked(true);
		AppHost.screenshot(host.group, "member-free");
		tap(f, "立即申领");
		assertEquals("申领成功|申领成功，我们将以短信通知您", said());
		ok();
		// A second application with the same card is refused.
		tap(f, "立即申领");
		assertEquals("申领失败|该会员卡已申领过本期试用", said());
	}

	@Test
	public void personalDataAndChangePasswordShowTheirRows() throws Exception {
		host = new AppHost();
		Activity data = open(MemberPersonalDataActivity.class);
		assertEquals(5, ((ListView) data.findViewById(R.id.list1)).getAdapter().getCount());
		assertTrue(shown(data).containsAll(Arrays.asList("姓：", "名：", "称谓：", "*", "生日：")));
		Activity password = open(MemberChangePasswordActivity.class);
		assertEquals(Arrays.asList("返回", "更改密码", "原密码：", "新密码：", "新密码："), shown(password));
		tap(password, "返回");
		// The back button finishes the screen rather than moving to another one.
		assertTrue(password.isFinishing());
	}

	@Test
	public void loginRefusals() throws Exception {
		host = new AppHost();
		tap(moreTab(), "登入");
		Activity login = host.screen();
		// Empty fields are refused with a toast, card first and then password.
		tap(login, "登录");
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.editText1, "8800000001");
		tap(login, "登录");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.editText2, "111111");
		type(login, R.id.editText3, text(login, R.id.code));
		tap(login, "登录");
		assertEquals("登录失败|卡号或密码错误", said());
		// Card 8800000003 is not activated in this test, so it gets a different refusal.
		type(login, R.id.editText1, "8800000003");
		tap(login, "登录");
		assertEquals("登录失败|该会员卡尚未激活", said());
		// After the failures the isLogin preference is still unset and reads back as the empty
		// default.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).getString("isLogin", ""));
	}

	@Test
	public void activationFormChecksInOrder() throws Exception {
		host = new AppHost();
		Activity a = open(ActivateMemberCardActivity.class);
		// Each pair gives the toast expected for the first empty field and the value that clears
		// it; each pass taps activate, checks that toast and fills the field, so the checks run
		// card, code, family name, given name.
		String[][] steps = { { "请输入卡号", "8800000001" }, { "请输入识别码", "135790" }, { "请输入姓", "张" },
				{ "请输入名", "伟" } };
		int[] fields = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4 };
		for (int i = 0; i < fields.length; i++) {
			tap(a, "激活");
			assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
			type(a, fields[i], steps[i][1]);
		}
		tap(a, "激活");
		assertEquals("请输入出生日期", ShadowToast.getTextOfLatestToast());
		pickDate(a, R.id.editText5, 1985, 6, 15);
		// A 10-digit phone number is refused, and the 11-digit one typed next passes.
		type(a, R.id.editText6, "1380000000");
		tap(a, "激活");
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.editText6, "13800000001");
		tap(a, "激活");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Uses the same trick as the login test to type a code that cannot match.
		type(a, R.id.editText7, "0000".equals(text(a, R.id.codeTextView)) ? "1111" : "0000");
		tap(a, "激活");
		assertEquals("验证码不正确，重新输入", ShadowToast.getTextOfLatestToast());
		type(a, R.id.editText7, text(a, R.id.codeTextView));
		tap(a, "激活");
		assertEquals("请阅读用户条款，并同意条款", ShadowToast.getTextOfLatestToast());
		// The privacy and rules links show the app's string resources as dialog messages.
		tap(a, "隐私申明");
		assertEquals(a.getString(R.string.secret), shadowOf(dialog()).getMessage());
		tap(a, "会员章程");
		assertEquals(a.getString(R.string.rule), shadowOf(dialog()).getMessage());
		((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);
		tap(a, "激活");
		// With every field valid, card 8800000001 is refused as already activated.
		assertEquals("激活失败|该会员卡已激活", said());
	}

	@Test
	public void findCardNumberOfUnknownPairShowsTheRefusal() throws Exception {
		host = new AppHost();
		Activity a = open(MemberGetPasswordActivity.class);
		tap(a, "查询");
		// On an empty form the birthday is checked before the phone number.
		assertEquals("请输入生日", ShadowToast.getTextOfLatestToast());
		// In the earlier test 15 June 1985 finds this phone's card; one day later finds none.
		pickDate(a, R.id.edit_birthday, 1985, 6, 16);
		type(a, R.id.edit_phone, "13800000001");
		tap(a, "查询");
		assertEquals("请求失败|没有找到与手机号码和生日相符的会员卡", said());
	}

	@Test
	public void freeTrialFormChecksInOrder() throws Exception {
		host = new AppHost();
		host.screen().findViewById(R.id.member).performClick();
		row(host.screen(), R.id.gridView1, 3);
		Activity f = host.screen();
		// toasts has one more entry than fields, so on the fifth pass only the agreement toast is
		// checked, and the i < fields.length guard skips typing.
		String[] toasts = { "请输入姓名", "请输入正确手机号码", "请输入地址", "请输入卡号", "请查看申领规则并同意" };
		int[] fields = { R.id.editText_name, R.id.editText_phone, R.id.editText_addr, R.id.editText_card };
		String[] values = { "王芳", "13700000003", "深圳市南山区科技园1号", "8800000003" };
		for (int i = 0; i < toasts.length; i++) {
			tap(f, "立即申领");
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(f, fields[i], values[i]);
			}
		}
		((CheckBox) f.findViewById(R.id.checkBox1)).setChecked(true);
		tap(f, "立即申领");
		assertEquals("申领失败|该会员卡尚未激活", said());
	}

	@Test
	public void memberScreensLeaveOtherKeysAlone() throws Exception {
		host = new AppHost();
		for (Class<? extends Activity> screen : Arrays.asList(MemberChangePasswordActivity.class,
				MemberGetPasswordActivity.class, MemberLoginActivity.class, MemberSearchPointActivity.class,
				MemberPersonalDataActivity.class)) {
			Activity a = open(screen);
			// For each of the five screens, onKeyDown returns false for volume up and the screen
			// does not finish.
			assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_VOLUME_UP)));
			assertFalse(a.isFinishing());
		}
	}

	/** Logs in from the more tab with the remember box as given, and confirms. */
	private void logInOnScreen(boolean remember) {
		tap(moreTab(), "登入");
		Activity login = host.screen();
		type(login, R.id.editText1, "8800000001");
		type(login, R.id.editText2, "123456");
		type(login, R.id.editText3, text(login, R.id.code));
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(remember);
		tap(login, "登录");
		ok();
	}

	@Test
	public void loginKeepsThePasswordOnlyWhenAskedTo() throws Exception {
		host = new AppHost();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0);
		logInOnScreen(true);
		assertEquals("123456", prefs.getString("password", null));
		// Logging out and back in without remember keeps the card but leaves no stored password.
		tap(host.screen(), "登出");
		logInOnScreen(false);
		assertEquals("8800000001", prefs.getString("card", null));
		assertEquals(null, prefs.getString("password", null));
	}

	@Test
	public void bookmarkDeleteRemovesTheRowItWasStartedOn() throws Exception {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		row(moreTab(), R.id.list1, 1);
		Activity marks = host.screen();
		row(marks, R.id.listView1, 0);
		// No settle follows this click, so row 1 is tapped before the delete's work is run; the
		// check shows the deleted row is still the one the dialog was opened on.
		shadowOf(dialog()).clickOnItem(1);
		row(marks, R.id.listView1, 1);
		ListView list = (ListView) marks.findViewById(R.id.listView1);
		// Two of the three bookmarks remain, and the product from row 0 is among neither.
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View item = list.getAdapter().getView(i, null, list);
			assertFalse("晨露保湿洁面泡沫".equals(((TextView) item.findViewById(R.id.name)).getText().toString()));
		}
	}

	/** Whether a progress dialog is still up. */
	private static boolean spinning() {
		// Scans every dialog shown during the test, so a progress dialog left open after a failed
		// request is caught.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void failedRequestsAreReportedAndTheTrialWaitsForItsQuery() throws Exception {
		AppHost.logIn("8800000001", "123456");
		host = new AppHost();
		Activity more = moreTab();
		// Points the app at port 1 on loopback, where the connection fails, so the address request
		// reports a network error.
		HttpParamUtil.setServerURL("http://127.0.0.1:1/eportal");
		row(more, R.id.list1, 2);
		assertEquals("网络错误|网络错误", said());
		assertFalse(spinning());
		// The real server address is restored so the address list can load before failures are
		// tested again.
		HttpParamUtil.setServerURL(host.server.url());
		tap(host.screen(), "返回");
		row(host.screen(), R.id.list1, 2);
		assertEquals(2, addresses().getChildCount());
		HttpParamUtil.setServerURL("http://127.0.0.1:1/eportal");
		// Both setting the default and deleting end in the same error dialog, with no spinner left
		// up.
		for (int action : new int[] { 0, 2 }) {
			onAddress(1, action);
			assertEquals("网络错误|网络错误", said());
			assertFalse(spinning());
		}
		// The trial form opens while the server is unreachable, so its query fails; applying is
		// then stopped with a toast, and no spinner is left.
		Activity f = open(MemberFreeActivity.class);
		type(f, R.id.editText_name, "张伟");
		type(f, R.id.editText_phone, "13800000001");
		type(f, R.id.editText_addr, "广州市天河区天河路100号");
		type(f, R.id.editText_card, "8800000001");
		((CheckBox) f.findViewById(R.id.checkBox1)).setChecked(true);
		tap(f, "立即申领");
		assertEquals("试用活动未载入", ShadowToast.getTextOfLatestToast());
		assertFalse(spinning());
	}
}
