/*
 * Queries a list of orders and turns the JSON array reply into OrderEnt summaries. queryOrder puts
 * four filters into the inherited paramsMap and sends them as eportal.order.query. parseStr passes
 * true to the inherited parse. parseList builds the list, while parseObj returns null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.OrderEnt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询订单列表
 * 
 * 
 */
public class OrderQueryRequest extends BaseRequest<OrderEnt> {

	public void queryOrder(String buyer_id, String wtc_card_no,
			String is_recent, String tid) {
		paramsMap.put("buyer_id", buyer_id);
		paramsMap.put("wtc_card_no", wtc_card_no);
		paramsMap.put("is_recent", is_recent);
		paramsMap.put("tid", tid);
		request(paramsMap, "eportal.order.query");
	}

	@Override
	protected void parseStr(String response) {
		parse(response, true);
	}

	@Override
	public List<?> parseList(JSONArray data) {
		List<OrderEnt> resultList = new ArrayList<OrderEnt>();
		// Each element is parsed in its own try, so an entry missing any of its nine required
		// fields is logged and skipped while the rest are kept. An empty array returns an empty
		// list, never null.
		for (int i = 0; i < data.length(); i++) {
			JSONObject result;
			try {
				result = data.getJSONObject(i);
				String tid = result.getString("tid");
				String status = result.getString("status");
				String created = result.getString("created");
				int item_num = result.getInt("item_num");
				float total_fee = (float) result.getDouble("total_fee");
				float payment = (float) result.getDouble("payment");
				String pay_time = result.getString("pay_time");
				String delivery_time = result.getString("delivery_time");
				String end_time = result.getString("end_time");

				OrderEnt order = new OrderEnt(tid, status, created, item_num,
						total_fee, payment, pay_time, delivery_time, end_time);
				resultList.add(order);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}

	@Override
	public OrderEnt parseObj(JSONObject data) {
		return null;
	}

}
