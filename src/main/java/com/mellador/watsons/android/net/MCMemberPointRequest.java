/*
 * Looks up a member card's points on a background thread. requestPoints records the card number,
 * clears the cached names and starts a thread that posts to eportal.member.points. praseString
 * fills memberFirstName and memberLastName and builds one MemberPointEnt per element before
 * calling the listener, so the listener runs on that worker thread and can read the names.
 * Transport errors, non-200 codes and empty bodies call requestDidFail; malformed JSON calls
 * requestDidFinish with false.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.MemberPointEnt;
import com.mellador.watsons.android.interfaces.MCMemberPointRequestListener;
import com.mellador.watsons.android.util.HttpParamUtil;
import com.mellador.watsons.android.util.RestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MCMemberPointRequest 会员积分查询请求
 *
 */
public class MCMemberPointRequest {
	private MCMemberPointRequestListener requestListener = null;

	private String requestCardNO = null;

	/**
	 * Public so the listener can read them after a successful finish; they stay null when
	 * is_success is false or the call fails before parsing.
	 */
	public String memberFirstName = null;
	public String memberLastName = null;

	public void requestPoints(final String cardNO) {
		this.requestCardNO = cardNO;
		this.memberFirstName = null;
		this.memberLastName = null;

		// A null or empty card number starts no thread and fires no callback.
		if (requestCardNO != null && requestCardNO.length() >= 1) {

			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					Map<String, String> dataMap = new HashMap<String, String>(1);
					dataMap.put("wtc_card_no", cardNO);

					RestClient restClient = new RestClient(
							HttpParamUtil.getServerURL());

					Map<String, String> paraMap = HttpParamUtil.getPostParamsMap(
							dataMap, "eportal.member.points");
					Set<String> keySet = paraMap.keySet();
					for (String key : keySet) {
						restClient.AddParam(key, paraMap.get(key));
					}

					restClient.AddHeader("content-type", "text/html");
					try {
						restClient.Execute(RestClient.RequestMethod.POST);

						String responseString = restClient.getResponse();

						if (restClient.getResponseCode() == 200) {
							praseString(responseString);
						} else {
							requestDidFail();
						}
					} catch (Exception e) {
						e.printStackTrace();
						requestDidFail();
					}
				}
			};

			// Each call starts its own thread, so overlapping calls on one instance can report in
			// either order.
			Thread thread = new Thread(runnable);
			thread.start();
		}
	}

	private void praseString(String jsonString) {

		if (jsonString != null && jsonString.length() >= 1) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);

				Boolean success = jsonObject.getBoolean("is_success");
				String code = jsonObject.getString("error_code");
				String message = jsonObject.getString("message");

				// When is_success is false, data is not read and the listener gets a null list.
				if (success) {
					JSONObject dataJsonObj = jsonObject.getJSONObject("data");
					memberFirstName = dataJsonObj.getString("first_name");
					memberLastName = dataJsonObj.getString("last_name");

					JSONArray arr = dataJsonObj.getJSONArray("point_values");
					if (arr != null && arr.length() >= 1) {

						ArrayList<MemberPointEnt> pointEntList = new ArrayList<MemberPointEnt>(arr.length());
						// One element missing year or points throws out of the loop, so the whole
						// result becomes finish with false and the exception text rather than a
						// shorter list. An element with points 120 yields an entry whose points is
						// "120", and its year goes into expirationTime.
						for (int i = 0; i < arr.length(); i++) {

							JSONObject subJson = arr.getJSONObject(i);
							String yearString =  subJson.getString("year");
							String pointValueString = subJson.getString("points");

							MemberPointEnt aPoint = new MemberPointEnt();
							aPoint.expirationTime = yearString;
							aPoint.points = pointValueString;

							pointEntList.add(aPoint);
						}

						requestDidFinish(success, message, pointEntList);
					} else {
						// An empty point_values array still counts as success but passes a null
						// list, not an empty one.
						requestDidFinish(success, message, null);
					}

				} else {
					requestDidFinish(success, message, null);
				}

			} catch (JSONException exception) {
				exception.printStackTrace();
				requestDidFinish(false, exception.toString(), null);
			}
		} else {
			requestDidFail();
		}
	}

	/**
	 *
	 * @param listener you can set your listener
	 */
	public void setRequestListener(MCMemberPointRequestListener listener) {
		this.requestListener = listener;
	}

	private void requestDidFinish(Boolean success, String message, ArrayList<MemberPointEnt> pointEntList) {
		if (requestListener != null) {
			requestListener.MCMemberPointRequestDidFinish(success, message, pointEntList);
		}
	}

	private void requestDidFail() {
		if (requestListener != null) {
			requestListener.MCMemberPointRequestDidFail();
		}
	}
}
