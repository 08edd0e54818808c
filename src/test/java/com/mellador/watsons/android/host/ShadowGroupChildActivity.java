package com.mellador.watsons.android.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host gap: Robolectric's ShadowActivity.getParent() returns its own field, null for a child of an
 * ActivityGroup. This returns the real mParent, so a child started by the group sees the group, as on a device.
 */
@Implements(Activity.class)
public class ShadowGroupChildActivity extends ShadowActivity {
	/**
	 * Robolectric fills this with the activity being shadowed, so its private fields can be read.
	 */
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	public Activity getParent() {
		Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
		// A top-level activity has no mParent, so it keeps Robolectric's own answer.
		return parent != null ? parent : super.getParent();
	}
}
