/*
 * Checks a cart for purchase and returns totals, per-item prices and applied promotions as an
 * OrderSettleEnt. getOrderSettle fills the inherited paramsMap with buyer, region and item data
 * and sends it as eportal.order.settle. The reply goes through parseStr to the inherited parse.
 * parseObj builds the result, using parseGoodsSettle for each item and parsePromotionDetail for
 * each promotion. parseList returns null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.CheckItemEnt;
import com.mellador.watsons.android.entities.GoodsSettleEnt;
import com.mellador.watsons.android.entities.OrderSettleEnt;
import com.mellador.watsons.android.entities.PromotionDetailEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order Settle,验证是否可以购买,同时返回优惠信息。
 * 
 * 
 */
public class OrderSettleRequest extends BaseRequest<OrderSettleEnt> {

	public void getOrderSettle(String buyer_id, String wtc_card_no,
			String receiver_state, String receiver_city,
			String receiver_district, List<CheckItemEnt> items) {
		// buyer_id and wtc_card_no are sent only when non-null and non-empty, so either identifier
		// may be left out. The three receiver fields are put unconditionally, whatever their
		// value.
		if (buyer_id != null && !buyer_id.equals("")) {
			paramsMap.put("buyer_id", buyer_id);
		}
		if (wtc_card_no != null && !wtc_card_no.equals("")) {
			paramsMap.put("wtc_card_no", wtc_card_no);
		}
		paramsMap.put("receiver_state", receiver_state);
		paramsMap.put("receiver_city", receiver_city);
		paramsMap.put("receiver_district", receiver_district);
		// Each cart item is reduced to a map of sku_code, item_name and quantity, and the list of
		// maps goes under items. items must not be null. An empty list sends an empty items list.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (CheckItemEnt item : items) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("sku_code", item.getSku_code());
			map.put("item_name", item.getItem_name());
			map.put("quantity", item.getQuantity());
			list.add(map);
		}
		paramsMap.put("items", list);
		request(paramsMap, "eportal.order.settle");
	}

	@Override
	protected void parseStr(String response) {
		parse(response, false);
	}

	@Override
	public List<?> parseList(JSONArray data) {
		return null;
	}

	@Override
	public OrderSettleEnt parseObj(JSONObject data) {

		// Returns null if any of the four fees or either array is missing, because the
		// JSONException is caught here. The same happens when parseGoodsSettle or
		// parsePromotionDetail fails on a single element.
		OrderSettleEnt orderSettle = null;
		try {
			float total_fee = (float) data.getDouble("total_fee");
			float discount_fee = (float) data.getDouble("discount_fee");
			float payment = (float) data.getDouble("payment");
			float post_fee = (float) data.getDouble("post_fee");

			List<GoodsSettleEnt> settle_items = new ArrayList<GoodsSettleEnt>();
			JSONArray jarr = data.getJSONArray("settle_items");
			if (jarr != null && jarr.length() > 0) {
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jobj = jarr.getJSONObject(i);
					GoodsSettleEnt goodsSettle = parseGoodsSettle(jobj);
					settle_items.add(goodsSettle);
				}
			}
			List<PromotionDetailEnt> promotion_details = new ArrayList<PromotionDetailEnt>();
			// Unlike the order detail parser, this parser requires promotion_details: getJSONArray
			// throws when the key is absent, so a reply without it yields null.
			JSONArray promotionArr = data.getJSONArray("promotion_details");
			if (promotionArr != null && promotionArr.length() > 0) {
				for (int i = 0; i < promotionArr.length(); i++) {
					JSONObject promotionObj = promotionArr.getJSONObject(i);
					PromotionDetailEnt promotionDetail = parsePromotionDetail(promotionObj);
					promotion_details.add(promotionDetail);
				}
			}
			orderSettle = new OrderSettleEnt(total_fee, discount_fee, payment,
					post_fee, settle_items, promotion_details);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderSettle;

	}

	/**
	 * Every field is optional. Absent strings stay null rather than empty, and an absent record_id
	 * becomes 0, so the resulting entity may carry null promotion text.
	 */
	private PromotionDetailEnt parsePromotionDetail(JSONObject jobj)
			throws JSONException, ClassCastException {
		int record_id = 0;
		String promotion_id = null;
		String promotion_name = null;
		String promotion_memo = null;
		String promotion_num = null;
		if (jobj.has("record_id")) {
			record_id = jobj.getInt("record_id");
		}
		if (jobj.has("promotion_id")) {
			promotion_id = jobj.getString("promotion_id");
		}
		if (jobj.has("promotion_name")) {
			promotion_name = jobj.getString("promotion_name");
		}
		if (jobj.has("promotion_memo")) {
			promotion_memo = jobj.getString("promotion_memo");
		}
		if (jobj.has("promotion_num")) {
			promotion_num = jobj.getString("promotion_num");
		}
		PromotionDetailEnt promotionDetail = new PromotionDetailEnt(record_id,
				promotion_id, promotion_name, promotion_memo, promotion_num);
		return promotionDetail;
	}

	/**
	 * record_id is optional and defaults to 0. sku_code, item_name, quantity and the five prices
	 * are required. For example, an element without record_id but with every other key yields
	 * record_id 0. An element without quantity throws, and parseObj then returns null.
	 */
	private GoodsSettleEnt parseGoodsSettle(JSONObject jobj)
			throws JSONException, ClassCastException {
		int record_id = 0;
		if (jobj.has("record_id")) {
			record_id = jobj.getInt("record_id");
		}
		String sku_code = jobj.getString("sku_code");
		String item_name = jobj.getString("item_name");
		int quantity = jobj.getInt("quantity");
		float origein_price = (float) jobj.getDouble("origein_price");
		float actual_price = (float) jobj.getDouble("actual_price");
		float total_fee = (float) jobj.getDouble("total_fee");
		float discount_fee = (float) jobj.getDouble("discount_fee");
		float payment = (float) jobj.getDouble("payment");
		GoodsSettleEnt goodsSettle = new GoodsSettleEnt(record_id, sku_code,
				item_name, quantity, origein_price, actual_price, total_fee,
				discount_fee, payment);
		return goodsSettle;
	}

}
