/*
 * Looks up the result of a payment by its pay number. getPayResult sends pay_no as
 * eportal.pay.result. parseObj maps the reply object onto a PayResultEnt, narrowing both amounts
 * to float.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.PayResultEnt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付结果
 */
public class PayResultRequest extends BaseRequest<PayResultEnt> {

	public void getPayResult(String pay_no) {
		paramsMap.put("pay_no", pay_no);
		request(paramsMap, "eportal.pay.result");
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
	public PayResultEnt parseObj(JSONObject data) {
		// All seven fields are required. A JSONException or NumberFormatException prints its trace
		// and the method returns null, so callers must check for null before reading the result.
		PayResultEnt payResult = null;
		try {
			String pay_no = data.getString("pay_no");
			String tid = data.getString("tid");
			String pay_account = data.getString("pay_account");
			float pay_fee = (float) data.getDouble("pay_fee");
			String pay_result = data.getString("pay_result");
			float real_fee = (float) data.getDouble("real_fee");
			String pay_time = data.getString("pay_time");
			payResult = new PayResultEnt(pay_no, tid, pay_account, pay_fee,
					pay_result, real_fee, pay_time);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return payResult;
	}

}
