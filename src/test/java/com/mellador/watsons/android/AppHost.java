package com.mellador.watsons.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.mellador.watsons.android.util.HttpParamUtil;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Runs the app as its host does here: the server stand-in on loopback, the launcher, the looper and workers settled. */
public final class AppHost {
	public final ShopServer server;
	public final MainActivityGroup group;

	public AppHost() {
		// Port 0 lets the system pick a free port, so runs never compete for one.
		server = ShopServer.start(0);
		HttpParamUtil.setServerURL(server.url());
		// The pay address sits beside the server path on the same host: ".../eportal" becomes
		// ".../gopay".
		HttpParamUtil.setPayURL(server.url().replace("/eportal", "/gopay"));
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Granted before the launcher is built, so checks made during setup already pass.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		settle();
	}

	/** Lets the main looper and the app's worker threads finish what they started (10 s at most). */
	public static void settle() {
		// Needs three quiet rounds in a row, 50 ms apart, and gives up after 10 s even if work
		// remains.
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			// Runs what is due now; tasks posted with a delay stay queued until the clock reaches
			// them.
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Unnamed Java threads are called "Thread-" plus a number; any live one counts as
				// unfinished work.
				if (t.isAlive() && t.getName().matches("Thread-\\d+")) {
					busy = true;
				}
			}
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once, settled or not.
				return;
			}
		}
	}

	public Activity screen() {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a tab button and returns the screen it shows. */
	public Activity tab(int buttonId) {
		((android.widget.RadioButton) group.findViewById(buttonId)).performClick();
		settle();
		return screen();
	}

	/** Presses volume down on the shown screen: the key is left to the system and the screen stays. */
	public void volumeKeyStays() {
		Activity shown = screen();
		// False means the screen left the key unconsumed; the message names the screen class.
		Assert.assertFalse(shown.getClass().getSimpleName(),
				shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		settle();
		Assert.assertSame(shown, screen());
	}

	/** The cart badge on the tab bar. */
	public TextView badge() {
		return (TextView) group.findViewById(R.id.relaLy).findViewById(4444);
	}

	/** Stores a login as the login screen does. */
	public static void logIn(String card, String password) {
		// commit writes at once, so an AppHost built next reads this login at launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).edit().putString("card", card)
				.putString("password", password).putString("isLogin", "Yes").commit();
	}

	/** The shown view whose text is this one, or null. */
	public static View withText(View view, String text) {
		// Views that are not VISIBLE hide their whole subtree; the first match in depth-first
		// child order wins.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void stop() {
		server.stop();
	}

	/** The texts the window shows, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so the list holds only what a reader would see.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// At least 1x1, since a bitmap can't have a zero side and the window may not be laid out
		// yet.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// Relative to the working directory of the test run.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
