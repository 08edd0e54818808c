/*
 * Checks an order against an amount before payment. getPayCheckInfo sends the order id and the
 * payment as a float, as eportal.pay.check. parseObj turns the reply object into a PayInfoEnt, and
 * parseList returns null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.PayInfoEnt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付检验
 */
public class PayCheckRequest extends BaseRequest<PayInfoEnt> {

	public void getPayCheckInfo(String tid, float payment) {
		paramsMap.put("tid", tid);
		paramsMap.put("payment", payment);
		request(paramsMap, "eportal.pay.check");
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
	public PayInfoEnt parseObj(JSONObject data) {
		// Stays null if any of the four fields is missing or unparseable, because both caught
		// exceptions fall through to the return below.
		PayInfoEnt payInfo = null;
		try {
			String tid = data.getString("tid");
			String title = data.getString("title");
			float payment = (float) data.getDouble("payment");
			String comment = data.getString("comment");
			payInfo = new PayInfoEnt(tid, title, payment, comment);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return payInfo;
	}

}
