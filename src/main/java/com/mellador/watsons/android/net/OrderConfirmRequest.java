/*
 * Submits an order for confirmation through eportal.order.confirm. getOrderConfirmResult copies
 * buyer and receiver details into the inherited paramsMap, adds the line items as a list of maps,
 * and sends the request. The reply is parsed as one object, and parseObj turns its tid, created
 * time and payment into an OrderInfoEnt.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.OrderInfoEnt;
import com.mellador.watsons.android.entities.OrderItemEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *确认订单
 *eportal.order.confirm
 *
 */

public class OrderConfirmRequest extends BaseRequest<OrderInfoEnt> {
	
	public void getOrderConfirmResult(String buyer_id,String buyer_nick,String wtc_card_no,String buyer_message,String receiver_name,
									  String receiver_state,String receiver_city,String receiver_district,String receiver_address,
									  String receiver_zip,String receiver_phone,String receiver_mobile,String receiver_email,
									  List<OrderItemEnt> order_items){
		// buyer_id and wtc_card_no are sent only when non-null and non-empty, while each other
		// buyer and receiver field is put as given, including null.
		if(buyer_id!=null&&!buyer_id.equals("")){
			paramsMap.put("buyer_id", buyer_id);
		}
		paramsMap.put("buyer_nick", buyer_nick);
		if(wtc_card_no!=null&&!wtc_card_no.equals("")){
			paramsMap.put("wtc_card_no",wtc_card_no); 
		}
		paramsMap.put("buyer_message", buyer_message);
		paramsMap.put("receiver_name", receiver_name);
		paramsMap.put("receiver_state", receiver_state);
		paramsMap.put("receiver_city", receiver_city);
		paramsMap.put("receiver_district", receiver_district);
		paramsMap.put("receiver_address", receiver_address);
		paramsMap.put("receiver_zip", receiver_zip);
		paramsMap.put("receiver_phone", receiver_phone);
		paramsMap.put("receiver_mobile", receiver_mobile);
		paramsMap.put("receiver_email", receiver_email);
		
		List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>> ();
		// order_items must not be null, since the for-each loop would throw NullPointerException;
		// an empty list sends an empty order_items list. Each item becomes a map of record_id,
		// sku_code, item_name, item_style and quantity.
		for(OrderItemEnt item:order_items){
			HashMap<String,Object> map = new HashMap<String,Object> ();
			map.put("record_id", item.getRecord_id());
			map.put("sku_code", item.getSku_code());
			map.put("item_name", item.getItem_name());
			map.put("item_style", item.getItem_style());
			map.put("quantity", item.getQuantity());
			list.add(map);
		}
		
		paramsMap.put("order_items", list);
		request(paramsMap,"eportal.order.confirm");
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
	public OrderInfoEnt parseObj(JSONObject jObj) {
		
		OrderInfoEnt resultEnt = null;
		
		try {
			String tid = jObj.getString("tid");
			String created = jObj.getString("created");
			// payment is read as a double and narrowed to float, so a value like 0.1 keeps only
			// float precision. A missing tid, created or payment is logged and null is returned.
			float payment = (float) jObj.getDouble("payment");
			resultEnt = new OrderInfoEnt(tid, created, payment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultEnt;
	}
}
