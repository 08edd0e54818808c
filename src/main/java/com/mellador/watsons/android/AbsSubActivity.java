/*
 * Base class for pages hosted inside an AbsActivityGroup container. startActivity sends explicit
 * intents to the group. goback and gobackWithResult reopen either the page stored in
 * requestSubActivity or the page class behind the checked tab. Outside a group, starting a page is
 * ordinary and going back just finishes the page.
 */
package com.mellador.watsons.android;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 所有子页面的基类：页面在父AbsActivityGroup的容器中打开，返回时回到打开它的页面。
 */
public abstract class AbsSubActivity extends FragmentActivity {
	/**
	 * The page to return to. When it is null, going back shows the current tab's root page and no
	 * result is delivered.
	 */
	private AbsSubActivity requestSubActivity;

	public void setRequestSubActivity(AbsSubActivity requestSubActivity) {
		this.requestSubActivity = requestSubActivity;
	}

	/**
	 * 本应用的页面在父容器中打开；系统意图（浏览器、拨号、分享）或没有父容器时照常打开。
	 */
	@Override
	public void startActivity(Intent intent) {
		// Only explicit intents (those with a component) stay inside the group, always with
		// request code 1. Implicit intents take the normal path.
		if (getParent() instanceof AbsActivityGroup && intent.getComponent() != null) {
			((AbsActivityGroup) getParent()).launchNewActivityForResult(this, intent, 1);
		} else {
			super.startActivity(intent);
		}
	}

	public void goback() {
		back();
	}

	public void gobackWithResult(int resultCode, Intent data) {
		AbsSubActivity requester = back();
		if (requester != null) {
			// The result is delivered by calling the requester's onActivityResult directly. The
			// request code comes from this page's "requestCode" extra and is 0 when absent.
			requester.onActivityResult(getIntent().getIntExtra("requestCode", 0), resultCode, data);
		}
	}

	/**
	 * 回到打开本页的页面（没有时回到当前标签的首页），返回显示出来的请求页面。
	 */
	private AbsSubActivity back() {
		if (!(getParent() instanceof AbsActivityGroup)) {
			finish();
			return null;
		}
		AbsActivityGroup group = (AbsActivityGroup) getParent();
		Class<?> target = null;
		if (requestSubActivity != null) {
			target = requestSubActivity.getClass();
		} else {
			// With no requester, the checked radio button id is matched against
			// getRadioButtonIds(). The class at the same index of getClasses() is then taken, so
			// both arrays must be in the same order.
			int[] ids = group.getRadioButtonIds();
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == group.getCheckedRadioButtonId()) {
					target = group.getClasses()[i];
				}
			}
		}
		group.launchActivity(new Intent(this, target));
		// The requester returned is whatever page the group shows after launchActivity, not the
		// stored reference itself.
		return requestSubActivity == null ? null : (AbsSubActivity) group.getCurrentActivity();
	}
}
