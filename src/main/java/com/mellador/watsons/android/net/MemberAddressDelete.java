/*
 * Deletes one delivery address by its id through eportal.member.address.delete, using the
 * inherited paramsMap; the reply's data object comes back from parseObj as its JSON text.
 */
package com.mellador.watsons.android.net;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *删除用户收货地址
 *eportal.member.address.delete
 *
 */
public class MemberAddressDelete extends BaseRequest<String> {

	public void deleteMemberAddress(String address_id){
		
		paramsMap.put("address_id", address_id);
		request(paramsMap,"eportal.member.address.delete");
	}
	
	@Override
	protected void parseStr(String response) {
		//is_success	(boolean)	是否成功
		//error_code	(string)	失败原因
		//message	(string)	系统提示
		//data	(obj)
		parse(response, false);
	}
	
	@Override
	public List<?> parseList(JSONArray jArray) {
		return null;
	}
	
	@Override
	public String parseObj(JSONObject jObj) {
		return jObj.toString();
	}
}
