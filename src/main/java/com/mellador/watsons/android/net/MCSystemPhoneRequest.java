/*
 * Fetches the customer service phone list from eportal.system.phone, a call that takes no
 * parameters, so request gets null instead of a map. parseList turns each data element into a
 * PhoneInfoEnt from its phone_memo and phone_number; parseObj returns null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.PhoneInfoEnt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *系统客服电话列表
 *eportal.system.phone
 *
 */
public class MCSystemPhoneRequest extends BaseRequest<PhoneInfoEnt>{

	public void getPhoneInfoList(){
		
		
		request(null, "eportal.system.phone");
	}
	
	@Override
	protected void parseStr(String response) {
		//is_success	(boolean)	是否成功
		//error_code	(string)	失败原因
		//message	(string)	系统提示
		//data	(array)	返回内容
		//phone_memo	(string, readonly)	客服电话备注
		//phone_number	(string, readonly)	客服电话号码
		parse(response, true);
	}

	@Override
	public List<?> parseList(JSONArray jArray) {
		List<PhoneInfoEnt> resultList = new ArrayList<PhoneInfoEnt>();
		
		// An element missing phone_memo or phone_number is logged and skipped, so an array of two
		// entries with one incomplete gives a one-entry list.
		for(int i=0;i<jArray.length();i++){
			try {
				JSONObject result = jArray.getJSONObject(i);
				String phone_memo = result.getString("phone_memo");
				String phone_number = result.getString("phone_number");
				
				PhoneInfoEnt phoneInfo = new PhoneInfoEnt(phone_memo, phone_number);
				resultList.add(phoneInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return resultList;
	}

	@Override
	public PhoneInfoEnt parseObj(JSONObject jObj) {
		return null;
	}
}
