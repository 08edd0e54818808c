/*
 * Updates an existing delivery address through eportal.member.address.update, sending the same
 * fields as an add plus address_id, which picks the address to change. parseStr parses the reply
 * as one object, and parseObj returns it as JSON text.
 */
package com.mellador.watsons.android.net;

import android.text.TextUtils;

import com.mellador.watsons.android.entities.MemberAddressEnt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *更新用户收货地址
 *eportal.member.address.update
 *
 */
public class MemberAddressUpdate extends BaseRequest<String> {

	public void updateMemberAddress(MemberAddressEnt menbAddressEnt){
		
		paramsMap.put("address_id", menbAddressEnt.getAddress_id());
		paramsMap.put("wtc_card_no", menbAddressEnt.getWtc_card_no());
		paramsMap.put("province", menbAddressEnt.getProvince());
		paramsMap.put("city", menbAddressEnt.getCity());
		// TextUtils.isEmpty is true for null and "", so an empty district is left out of the
		// request rather than sent as an empty value.
		if(!TextUtils.isEmpty(menbAddressEnt.getDistrict())){
			paramsMap.put("district", menbAddressEnt.getDistrict());
		}
		paramsMap.put("address", menbAddressEnt.getAddress());
		paramsMap.put("cust_name", menbAddressEnt.getCust_name());
		paramsMap.put("phone_no", menbAddressEnt.getPhone_no());
		paramsMap.put("is_default", menbAddressEnt.getIs_default());
		
		request(paramsMap,"eportal.member.address.update");
		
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
