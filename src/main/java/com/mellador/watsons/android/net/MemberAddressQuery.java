package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.MemberAddressEnt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  
 *用户收货地址列表
 *eportal.member.address.list
 *
 */
public class MemberAddressQuery extends BaseRequest<MemberAddressEnt>{

	public void QueryMemberAddress(String wtc_card_no){
		
		paramsMap.put("wtc_card_no", wtc_card_no);
		request(paramsMap,"eportal.member.address.list");
				
	}
	
	/**
	 * true because data is an array of addresses.
	 */
	@Override
	protected void parseStr(String response) {
		//is_success	(boolean)	是否成功
		//error_code	(string)	失败原因
		//message	(string)	系统提示
		//data	(array)
		//address_id	(string, readonly)	地址id
		//wtc_card_no	(readonly)	会员卡号
		//province	(readonly)	省
		//city	(readonly)	市
		//district	(readonly)	区
		//address	(readonly)	地址
		//cust_name	(readonly)	收货用户
		//phone_no	(readonly)	收货用户电话
		//is_default	(readonly)	是否默认
		parse(response, true);
	}
	
	@Override
	public List<?> parseList(JSONArray jArray) {
		List<MemberAddressEnt> resultList = new ArrayList<MemberAddressEnt>();
		
		// An entry missing a required key is logged and skipped, so the list can be shorter than
		// the array.
		for(int i=0;i<jArray.length();i++){
			try {
				JSONObject result = jArray.getJSONObject(i);
				String address_id = result.getString("address_id");
				String wtc_card_no = result.getString("wtc_card_no");
				String province = result.getString("province");
				String city = result.getString("city");
				// district is optional and becomes "" when absent. This matches add and update,
				// which leave out an empty district.
				String district = "";
				if(result.has("district")){
					district = result.getString("district");
				}
				String address = result.getString("address");
				String cust_name = result.getString("cust_name");
				String phone_no = result.getString("phone_no");
				// is_default is read as text. getString turns a boolean into "true" or "false".
				String is_default = result.getString("is_default");
				
				MemberAddressEnt memberAddressEnt = new MemberAddressEnt(address_id,  wtc_card_no,  province,  city,  district,  address,  cust_name,  phone_no,  is_default);
				resultList.add(memberAddressEnt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return resultList;
	}
	
	@Override
	public MemberAddressEnt parseObj(JSONObject jObj) {
		return null;
	}
}
