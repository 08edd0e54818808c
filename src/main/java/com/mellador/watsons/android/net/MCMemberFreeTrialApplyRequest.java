/*
 * Applies for a free trial by putting the card number, app id, user name, mobile, address and
 * phase into a map and passing it to the inherited request as eportal.member.freetrial.apply.
 * Replies go to defaultParse, and both parse hooks return null.
 */
package com.mellador.watsons.android.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCMemberFreeTrialApplyRequest extends BaseRequest {
			
	public void freeTrialApply( String wtc_card_no,
							    String app_id,
							    String user_name,
							    String mobile,
							    String address,
							    String phase){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put( "wtc_card_no", wtc_card_no );
		paramsMap.put( "app_id", app_id );
		paramsMap.put( "user_name", user_name );
		paramsMap.put( "mobile", mobile );
		paramsMap.put( "address", address );
		paramsMap.put( "phase", phase );
		request (paramsMap,"eportal.member.freetrial.apply");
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
