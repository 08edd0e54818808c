/*
 * Queries the current free trial with no parameters, using the method
 * eportal.member.freetrial.query, and parses the reply itself into a FreeTrialEnt passed to the
 * inherited listener.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.FreeTrialEnt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCMemberFreeTrialQueryRequest extends BaseRequest {
			
	public void queryFreeTrial(){
		request (null,"eportal.member.freetrial.query");
	}
	@Override
	protected void parseStr(String jsonString) {
		// An empty or null body counts as a failed request rather than a finished one.
		if (jsonString == null || jsonString.length() <= 0){
			if (requestListener != null)requestListener.requestDidFail();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Boolean is_success = jsonObject.getBoolean("is_success");
				jsonObject.getString("error_code");
				String message = jsonObject.getString("message");
				if (is_success == false){
					if (requestListener != null)requestListener.requestDidFinish(is_success, message, null);
				}else{
					// org.json's getJSONObject throws when data is missing, so that case finishes
					// through the catch with false and the exception message; an empty data object
					// finishes as successful with a null result.
					JSONObject data = jsonObject.getJSONObject("data");
					if (data == null || data.length() <= 0){
						if (requestListener != null)requestListener.requestDidFinish(is_success, message, null);
					}else{
						String phase     = data.getString("phase");
						String title  = data.getString("title");
						String image_url = data.getString("image_url");
						FreeTrialEnt result = new FreeTrialEnt(phase,title,image_url);
						if (requestListener != null)requestListener.requestDidFinish(is_success, message, result);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (requestListener != null)requestListener.requestDidFinish(false, e.getMessage(), null);
			}
		}
	}
	@Override
	public List parseList(JSONArray data) {
		return null;
	}
	@Override
	public Object parseObj(JSONObject data) {
		return null;
	}
}
