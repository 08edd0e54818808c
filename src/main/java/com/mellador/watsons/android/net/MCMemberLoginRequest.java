/*
 * Logs a member card in by posting the card number and password to the eportal.member.login
 * service and reporting the result to one listener. login builds and sends the request on the
 * calling thread and blocks until the reply arrives. praseString turns a 200 reply into a success
 * flag, a message and an optional CardStatusEnt. Transport errors, non-200 codes and empty bodies
 * go to requestDidFail, while malformed JSON is reported through requestDidFinish with false.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.CardStatusEnt;
import com.mellador.watsons.android.interfaces.MCMemberLoginRequestListener;
import com.mellador.watsons.android.util.HttpParamUtil;
import com.mellador.watsons.android.util.RestClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//会员卡登录
public class MCMemberLoginRequest {

	private MCMemberLoginRequestListener requestListener = null;

	private Map<String, String> dataMap = new HashMap<String, String>(2);

	public void login(String cardNO, String password) {
		if (dataMap != null) {
			dataMap.clear();
			// Both values must be non-null and non-empty; otherwise the map stays empty, the size
			// check below skips the request, and no callback fires.
			if (cardNO != null && password != null && cardNO.length() >= 1
					&& password.length() >= 1) {
				dataMap.put("wtc_card_no", cardNO);
				dataMap.put("password", password);
			}

			if (dataMap.size() >= 1) {

				RestClient restClient = new RestClient(
						HttpParamUtil.getServerURL());

				Map<String, String> paraMap = HttpParamUtil.getPostParamsMap(
						dataMap, "eportal.member.login");
				Set<String> keySet = paraMap.keySet();

				for (String key : keySet) {
					restClient.AddParam(key, paraMap.get(key));
				}
				restClient.AddHeader("content-type", "text/html");
				try {
					restClient.Execute(RestClient.RequestMethod.POST);

					String responseString = restClient.getResponse();

					// Only status 200 is parsed; any other code, such as 500, is reported as a
					// failure without reading the body.
					if (restClient.getResponseCode() == 200) {
						praseString(responseString);
					} else {
						requestDidFail();
					}

				} catch (Exception e) {
					e.printStackTrace();
					requestDidFail();
				}

				dataMap = null;
			}
		}
	}

	private void praseString(String jsonString) {

		if (jsonString != null && jsonString.length() >= 1) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);

				// getBoolean and getString throw JSONException when a key is missing, which
				// reaches the catch below and reports finish with false and the exception text.
				Boolean success = jsonObject.getBoolean("is_success");
				String code = jsonObject.getString("error_code");
				String message = jsonObject.getString("message");

				String data = jsonObject.getString("data");

				if (code != null && data.length() >= 1) {

					// optJSONObject gives null when data is not a JSON object, so a reply without
					// card details still finishes, with a null status.
					JSONObject subJSONObject = jsonObject
							.optJSONObject("data");
					if (subJSONObject != null) {
						CardStatusEnt cse = new CardStatusEnt();
						cse.acctStatus = subJSONObject.getString("card_status");
						cse.acctType = subJSONObject.getString("acct_type");
						cse.status = subJSONObject.getString("status");
						requestDidFinish(success, message, cse);
					} else {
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

	public void setRequestListener(MCMemberLoginRequestListener requestListener) {
		this.requestListener = requestListener;
	}

	/**
	 * Both callbacks do nothing until setRequestListener has supplied a listener.
	 */
	private void requestDidFinish(Boolean success, String message, CardStatusEnt status) {
		if (requestListener != null) {
			requestListener.MCMemberLoginRequestDidFinish(success, message, status);
		}
	}

	private void requestDidFail() {
		if (requestListener != null) {
			requestListener.MCMemberLoginRequestDidFail();
		}
	}
}
