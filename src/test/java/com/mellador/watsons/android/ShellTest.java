/*
 * Checks the tab host at launch: the home screen comes first, with a cart badge built from rows
 * already in the local cart. Each tab button then switches to its own screen, and tearDown stops
 * the host each test assigns.
 */
package com.mellador.watsons.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the launcher opens on the home tab with the cart badge; the five tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	private AppHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void startShowsHomeTabWithCartBadge() {
		// Rows go into the cart table before the host is built, so the badge is already set at
		// launch; the expected 5 matches the sum of the last fields, 2 and 3.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.insertShoppingCart(new DBGoodsDetailEnt("101", "SKU101", "洗面奶", "59.0", "49.0", "", "4", "2"));
		db.insertShoppingCart(new DBGoodsDetailEnt("102", "SKU102", "面霜", "99.0", "89.0", "", "5", "3"));
		db.close();
		host = new AppHost();
		assertTrue(host.screen() instanceof MainPageActivity);
		TextView badge = host.badge();
		assertEquals("5", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void tabButtonsSwitchScreens() {
		host = new AppHost();
		int[] buttons = { R.id.activity_group_radioButton1, R.id.activity_group_radioButton2,
				R.id.activity_group_radioButton3, R.id.activity_group_radioButton4, R.id.activity_group_radioButton0 };
		Class<?>[] screens = { CouponActivity.class, ProductTypeActivity.class, ShoppingCartActivity.class,
				MoreActivity.class, MainPageActivity.class };
		// Buttons are clicked in order and the last one returns to the home screen, so each step
		// starts from the screen the previous step left.
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) host.group.findViewById(buttons[i])).performClick();
			AppHost.settle();
			assertEquals(screens[i], host.screen().getClass());
		}
	}
}
