package com.mellador.watsons.android.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host gap: Robolectric's ShadowActivityGroup answers getCurrentActivity() from a field of its own that
 * stays null. This asks the group's LocalActivityManager, as a device does.
 */
@Implements(ActivityGroup.class)
public class ShadowHostActivityGroup extends ShadowActivityGroup {
	@RealObject
	private ActivityGroup realGroup;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		// This is null until the group's manager has a current child, so callers must allow for no
		// screen.
		return realGroup.getLocalActivityManager().getCurrentActivity();
	}
}
