/*
 * Asks the server for an activation code for the given card number, through the inherited request
 * with the method eportal.member.activationcode; the reply goes to defaultParse, and both parse
 * hooks return null.
 */
package com.mellador.watsons.android.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCMemberActivationCodeRequest extends BaseRequest {
			
	public void getActivationCode( String wtc_card_no ){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put( "wtc_card_no", wtc_card_no );
		request (paramsMap,"eportal.member.activationcode");
	}
	@Override
	protected void parseStr(String jsonString) {
		defaultParse(jsonString);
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
