/*
 * Fetches the list of logistics companies from eportal.system.logistics, a call that takes no
 * parameters, so request gets null instead of a map. parseList turns each data element into a
 * LogisticsEnt from its wl_code and wl_name; parseObj returns null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.LogisticsEnt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *物流公司列表
 *eportal.system.logistics
 *
 */
public class MCSystemLogisticsRequest extends BaseRequest<LogisticsEnt> {

	public void getLogisticsList(){
		
		
		request(null,"eportal.system.logistics");
	}
	
	
	@Override
	protected void parseStr(String response) {
		// is_success	(boolean)	是否成功
		// error_code	(string)	失败原因
		//message	(string)	系统提示
		//data	(array)	
		//wl_code	(string, readonly)	物流公司编码
		//wl_name	(string, readonly)	物流公司名称
		parse(response, true);
	}
	
	@Override
	public List<?> parseList(JSONArray jArray) {
		List<LogisticsEnt> resultList = new ArrayList<LogisticsEnt>();
		
		// Elements lacking wl_code or wl_name are logged and skipped instead of ending the loop,
		// so the result can be shorter than the array.
		for(int i=0;i<jArray.length();i++){
			try {
				JSONObject result = jArray.getJSONObject(i);
				String wl_code = result.getString("wl_code");
				String wl_name = result.getString("wl_name");
				
				LogisticsEnt logistics = new LogisticsEnt(wl_code, wl_name);
				resultList.add(logistics);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return resultList;
	}
	
	@Override
	public LogisticsEnt parseObj(JSONObject jObj) {
		return null;
	}
}
