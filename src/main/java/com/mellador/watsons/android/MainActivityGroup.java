/*
 * Concrete tab host that supplies AbsActivityGroup with the five tab pages and the layout. It also
 * supplies the id, icon and label of each radio button. The arrays are parallel by index: for
 * example, index 3 is ShoppingCartActivity, radio button 3, shopping_cart_radio and "购物车".
 */
package com.mellador.watsons.android;

import android.app.Activity;

/**
 * 程序入口：底部五个标签（首页、优惠、分类、购物车、更多）。
 */
public class MainActivityGroup extends AbsActivityGroup {

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Activity>[] getClasses() {
		// The order must match getRadioButtonIds(), because AbsSubActivity.back maps the checked
		// button's index to the class at that index.
		return new Class[] { MainPageActivity.class, CouponActivity.class,
				ProductTypeActivity.class, ShoppingCartActivity.class, MoreActivity.class };
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_group;
	}

	@Override
	protected int[] getRadioButtonIds() {
		return new int[] { R.id.activity_group_radioButton0, R.id.activity_group_radioButton1,
				R.id.activity_group_radioButton2, R.id.activity_group_radioButton3,
				R.id.activity_group_radioButton4 };
	}

	@Override
	protected int[] getRadioButtonImageIds() {
		return new int[] { R.drawable.main_page_radio, R.drawable.coupon_radio,
				R.drawable.product_type_radio, R.drawable.shopping_cart_radio, R.drawable.more_radio };
	}

	@Override
	protected String[] getRadioButtonTexts() {
		return new String[] { "首页", "优惠", "分类", "购物车", "更多" };
	}
}
