/*
 * Closes an order by sending its tid with the buyer id and card number to eportal.order.close
 * through the inherited paramsMap. The reply is parsed as one object, which parseObj returns as
 * JSON text.
 */
package com.mellador.watsons.android.net;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *关闭订单
 *eportal.order.close
 *
 */

public class OrderCloseRequest extends BaseRequest<String> {

	public void closeOrder(String tid,String buyer_id,String wtc_card_no){
		
		paramsMap.put("tid", tid);
		paramsMap.put("buyer_id", buyer_id);
		paramsMap.put("wtc_card_no", wtc_card_no);
		
		request(paramsMap, "eportal.order.close");
	}
	
	@Override
	protected void parseStr(String response) {
		//is_success	(boolean)	是否成功
		//error_code	(string)	失败原因
		//message	(string)	系统提示
		//data	(obj)
		parse(response,false);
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
