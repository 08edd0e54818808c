/*
 * Looks up a member card number from a mobile number and date of birth under
 * eportal.member.findcardno. parseStr parses the reply itself and passes the card number string to
 * the listener, and the parseList and parseObj hooks return null.
 */
package com.mellador.watsons.android.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCForgetMemberCardNumberRequest extends BaseRequest<String> {
	public void findMemberCardNumber( String mobile , String dob) {
		Map<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("mobile", mobile);
		paramsMap.put("dob", dob);
		request(paramsMap, "eportal.member.findcardno");
	}
	
	@Override
	protected void parseStr(String str) {
		
    	// Unlike the other parsers here, there is no null-or-empty check before parsing, so an
    	// empty reply reaches the JSON constructor.
    	try {
			JSONObject jsonObject = new JSONObject(str);
			Boolean is_success = jsonObject.getBoolean("is_success");
			String code = jsonObject.getString("error_code");
			String message = jsonObject.getString("message");
			
			// Success needs both the flag and an error_code of exactly "0"; any other case
			// finishes with an empty string as the card number.
			if(is_success && code!=null && code.equals("0")) {
				JSONObject dataJSON = jsonObject.getJSONObject("data");
				String wtc_card_no = dataJSON.getString("wtc_card_no");
								
				if(requestListener !=null)
					requestListener.requestDidFinish(is_success , message ,wtc_card_no);
			} else {
				if(requestListener !=null)
					requestListener.requestDidFinish(is_success , message , "");
			}
		} catch (JSONException e) {
			// JSON errors, including a data object without wtc_card_no, end in requestDidFail
			// rather than a finished call with false.
			e.printStackTrace();
			if(requestListener != null)
    			requestListener.requestDidFail();
		}
	}

	@Override
	public List<?> parseList(JSONArray dataArray) {
		return null;
	}

	@Override
	public String parseObj(JSONObject obj) {
		return null;
	}

}
