package com.mellador.watsons.android.host;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The device: every TelephonyManager that a screen gets answers the phone's one device id, by which the shop
 * knows a guest (Robolectric gives each context its own manager, with no id).
 */
@Implements(TelephonyManager.class)
public class ShadowDeviceTelephony extends ShadowTelephonyManager {
	@Implementation
	@Override
	protected String getDeviceId() {
		// The same fixed id in every run, so the server sees one guest each time and keeps that
		// guest's state together.
		return "860000000000001";
	}
}
