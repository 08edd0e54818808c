package com.mellador.watsons.android.net;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *系统时间
 *eportal.system.time
 *
 */
public class MCSystemTimeRequest extends BaseRequest<String> {

	public void getSystemTime(){
		
		request(null,"eportal.system.time");
	}
	
	@Override
	protected void parseStr(String response) {
		// is_success	(boolean)	是否成功
		// error_code	(string)	失败原因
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
		
		// The whole data object is returned as JSON text. No time field is extracted.
		return jObj.toString();
	}
}
