package com.mellador.watsons.android.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: LocalActivityManager.startActivity asks SdkSandboxActivityAuthority, which needs a system
 * context that Robolectric's ActivityThread lacks. On a device the flag is off for this app.
 */
@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
public class ShadowSandboxFlags {
	/**
	 * isInAndroidSdk false lets Robolectric shadow this class by name, since it is not an SDK
	 * class.
	 */
	@Implementation
	public static boolean sandboxActivitySdkBasedContext() {
		// Always off, so no run takes the sandbox path.
		return false;
	}
}
