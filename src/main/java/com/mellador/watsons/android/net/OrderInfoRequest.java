/*
 * Fetches the full detail of one order by its id and turns the JSON reply into an
 * OrderDetailInfoEnt. getOrderDetailInfo puts the id into the inherited paramsMap and sends it as
 * eportal.order.info. The reply comes back through parseStr, which hands it to the inherited
 * parse. parseObj reads the order's top-level fields, builds each line item with parseOrderDetail
 * and each promotion with parseTradePromotionDetail, and packs them all into one entity. parseList
 * returns null, so only parseObj builds a result here.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.OrderDetailInfoEnt;
import com.mellador.watsons.android.entities.OrderDetailItemEnt;
import com.mellador.watsons.android.entities.TradePromotionDetailEnt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得订单详情
 * 
 */
public class OrderInfoRequest extends BaseRequest<OrderDetailInfoEnt> {

	/**
	 * Stores the id under the key tid in the inherited parameter map before request sends it, so
	 * the parameter is in place when the call goes out.
	 */
	public void getOrderDetailInfo(String tid) {
		paramsMap.put("tid", tid);
		request(paramsMap, "eportal.order.info");
	}

	@Override
	protected void parseStr(String response) {
		// Passes false to the inherited parse. OrderQueryRequest, which implements parseList,
		// passes true instead.
		parse(response, false);
	}

	@Override
	public List<?> parseList(JSONArray data) {
		return null;
	}

	@Override
	public OrderDetailInfoEnt parseObj(JSONObject data) {
		// Stays null unless every required field parses. Any JSONException in the try block ends
		// in the catch and the method returns null, including one rethrown from parseOrderDetail.
		OrderDetailInfoEnt orderdetailInfo = null;
		try {
			// The fields from tid to end_time, plus item_num, the four fees and pay_system, are
			// read with get methods that throw JSONException when the key is absent, so each of
			// them is required.
			String tid = data.getString("tid");
			String status = data.getString("status");
			String created = data.getString("created");
			String pay_time = data.getString("pay_time");
			String modifed = data.getString("modifed");
			String out_time = data.getString("out_time");
			String delivery_time = data.getString("delivery_time");
			String end_time = data.getString("end_time");

			int item_num = data.getInt("item_num");
			// Fees arrive as doubles and are narrowed to float, which keeps about seven
			// significant digits: 1234567.89 becomes 1234567.875.
			float total_fee = (float) data.getDouble("total_fee");
			float discount_fee = (float) data.getDouble("discount_fee");
			float post_fee = (float) data.getDouble("post_fee");
			float payment = (float) data.getDouble("payment");

			String pay_system = data.getString("pay_system");
			// From pay_no on, each string field is optional: a missing key leaves it as the empty
			// string and does not fail the whole order.
			String pay_no = "";
			if (data.has("pay_no")) {
				pay_no = data.getString("pay_no");
			}

			String pay_account = "";
			if (data.has("pay_account")) {
				pay_account = data.getString("pay_account");
			}
			String snapshot = "";
			if (data.has("snapshot")) {
				snapshot = data.getString("snapshot");
			}
			String buyer_id = "";
			if (data.has("buyer_id")) {
				buyer_id = data.getString("buyer_id");
			}
			String buyer_nick = "";
			if (data.has("buyer_nick")) {
				buyer_nick = data.getString("buyer_nick");
			}
			String buyer_message = "";
			if (data.has("buyer_message")) {
				buyer_message = data.getString("buyer_message");
			}
			String receiver_name = "";
			if (data.has("receiver_name")) {
				receiver_name = data.getString("receiver_name");
			}
			String receiver_state = "";
			if (data.has("receiver_state")) {
				receiver_state = data.getString("receiver_state");
			}
			String receiver_city = "";
			if (data.has("receiver_city")) {
				receiver_city = data.getString("receiver_city");
			}
			String receiver_district = "";
			if (data.has("receiver_district")) {
				receiver_district = data.getString("receiver_district");
			}
			String receiver_address = "";
			if (data.has("receiver_address")) {
				receiver_address = data.getString("receiver_address");
			}
			String receiver_zip = "";
			if (data.has("receiver_zip")) {
				receiver_zip = data.getString("receiver_zip");
			}
			String receiver_phone = "";
			if (data.has("receiver_phone")) {
				receiver_phone = data.getString("receiver_phone");
			}
			String receiver_mobile = "";
			if (data.has("receiver_mobile")) {
				receiver_mobile = data.getString("receiver_mobile");
			}
			String receiver_email = "";
			if (data.has("receiver_email")) {
				receiver_email = data.getString("receiver_email");
			}
			String wl_name = "";
			if (data.has("wl_name")) {
				wl_name = data.getString("wl_name");
			}
			String wl_no = "";
			if (data.has("wl_no")) {
				wl_no = data.getString("wl_no");
			}
			String invoice_no = "";
			if (data.has("invoice_no")) {
				invoice_no = data.getString("invoice_no");
			}
			String is_notify = "";
			if (data.has("is_notify")) {
				is_notify = data.getString("is_notify");
			}

			// order_items is required, because getJSONArray throws when the key is absent. An
			// empty array leaves the list empty. A single item that lacks a required field aborts
			// the whole order, because parseOrderDetail rethrows.
			List<OrderDetailItemEnt> order_items = new ArrayList<OrderDetailItemEnt>();
			JSONArray jarr = data.getJSONArray("order_items");
			if (jarr != null && jarr.length() > 0) {
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jobj = jarr.getJSONObject(i);
					OrderDetailItemEnt orderDetailItem = parseOrderDetail(jobj);
					order_items.add(orderDetailItem);
				}
			}

			// promotion_details is optional: when the key is absent, promotionArr stays null and
			// an empty list is passed on, never null.
			List<TradePromotionDetailEnt> promotion_details = new ArrayList<TradePromotionDetailEnt>();
			JSONArray promotionArr = null;
			if (data.has("promotion_details")) {
				promotionArr = data.getJSONArray("promotion_details");
			}
			
			if (promotionArr != null && promotionArr.length() > 0) {
				for (int i = 0; i < promotionArr.length(); i++) {
					JSONObject jobj = promotionArr.getJSONObject(i);
					TradePromotionDetailEnt tradePromotionDetail = parseTradePromotionDetail(jobj);
					promotion_details.add(tradePromotionDetail);
				}
			}

			// The constructor takes its values by position, so this argument order must match
			// OrderDetailInfoEnt's parameter order. Swapping two adjacent strings would still
			// compile but would mix up the fields.
			orderdetailInfo = new OrderDetailInfoEnt(tid, status, created,
					pay_time, modifed, out_time, delivery_time, end_time,
					item_num, total_fee, discount_fee, post_fee, payment,
					pay_system, pay_no, pay_account, snapshot, buyer_id,
					buyer_nick, buyer_message, receiver_name, receiver_state,
					receiver_city, receiver_district, receiver_address,
					receiver_zip, receiver_phone, receiver_mobile,
					receiver_email, wl_name, wl_no, invoice_no, is_notify,
					order_items, promotion_details);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderdetailInfo;
	}

	/**
	 * Every promotion field is optional and defaults to the empty string. promotion_num is read as
	 * text, not as a number.
	 */
	private TradePromotionDetailEnt parseTradePromotionDetail(JSONObject jobj)
			throws JSONException {
		String order_id = "";
		if (jobj.has("order_id")) {
			order_id = jobj.getString("order_id");
		}

		String promotion_id = "";
		if (jobj.has("promotion_id")) {
			promotion_id = jobj.getString("promotion_id");
		}
		String promotion_name = "";
		if (jobj.has("promotion_name")) {
			promotion_name = jobj.getString("promotion_name");
		}

		String promotion_memo = "";
		if (jobj.has("promotion_memo")) {
			promotion_memo = jobj.getString("promotion_memo");
		}

		String promotion_num = "";
		if (jobj.has("promotion_num")) {
			promotion_num = jobj.getString("promotion_num");
		}

		TradePromotionDetailEnt tradePromotionDetail = new TradePromotionDetailEnt(
				order_id, promotion_id, promotion_name, promotion_memo,
				promotion_num);

		return tradePromotionDetail;
	}

	/**
	 * All twelve fields are required. A JSONException here propagates to parseObj, which then
	 * returns null for the whole order.
	 */
	private OrderDetailItemEnt parseOrderDetail(JSONObject jobj)
			throws JSONException {
		String order_id = jobj.getString("order_id");
		String item_id = jobj.getString("item_id");
		String sku_code = jobj.getString("sku_code");
		String item_name = jobj.getString("item_name");
		String item_photo = jobj.getString("item_photo");
		int quantity = jobj.getInt("quantity");
		float origein_price = (float) jobj.getDouble("origein_price");
		float actual_price = (float) jobj.getDouble("actual_price");
		float total_fee = (float) jobj.getDouble("total_fee");
		float discount_fee = (float) jobj.getDouble("discount_fee");
		float payment = (float) jobj.getDouble("payment");
		String refund_status = jobj.getString("refund_status");
		OrderDetailItemEnt orderDetailItem = new OrderDetailItemEnt(order_id,
				item_id, sku_code, item_name, item_photo, quantity,
				origein_price, actual_price, total_fee, discount_fee, payment,
				refund_status);
		return orderDetailItem;
	}

}
