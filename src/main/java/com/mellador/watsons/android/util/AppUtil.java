package com.mellador.watsons.android.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机信息
 */
public class AppUtil {
	/**
	 * 设备号、机型、系统版本; the device id is null when it cannot be read.
	 */
	public static String[] getPhoneInfo(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			// no READ_PHONE_STATE or no telephony
			e.printStackTrace();
		}
		// The order is fixed: device id, model, system release. Callers read the array by
		// position.
		return new String[] { deviceId, Build.MODEL, Build.VERSION.RELEASE };
	}
}
