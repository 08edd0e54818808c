/*
 * Keeps the server and payment-page addresses in static fields, whose setters change them for
 * every later caller in the process. It also packs a call into a two-entry form map.
 */
package com.mellador.watsons.android.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器地址及请求参数
 */
public class HttpParamUtil {
	/** 服务器地址 **/
	private static String serverURL = "http://127.0.0.1:8080/eportal";
	/** 网页支付地址 **/
	private static String payURL = "https://127.0.0.1:10001/gopay";

	public static String getServerURL() {
		return serverURL;
	}

	public static void setServerURL(String url) {
		serverURL = url;
	}

	public static String getPayURL() {
		return payURL;
	}

	public static void setPayURL(String url) {
		payURL = url;
	}

	/**
	 * Two form fields: method = the method name, params = the map as a JSON object (null values
	 * left out, lists as JSON arrays).
	 */
	public static Map<String, String> getPostParamsMap(Map<String, ?> map, String method) {
		JSONObject params = new JSONObject();
		if (map != null) {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				Object value = entry.getValue();
				// A List becomes a JSONArray so it is written as a JSON array, such as [1,2];
				// other values are put as they are.
				if (value instanceof List) {
					value = new JSONArray((List<?>) value);
				}
				if (value != null) {
					try {
						// A value that put rejects, such as a NaN double, is printed and dropped;
						// the other keys are still sent.
						params.put(entry.getKey(), value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("method", method);
		// A null or empty map gives params {}.
		postMap.put("params", params.toString());
		return postMap;
	}
}
