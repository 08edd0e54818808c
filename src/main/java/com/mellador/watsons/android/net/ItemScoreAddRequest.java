/*
 * Sends a score for an item under eportal.item.score.add. The map holds Object values because
 * score is an int and goes in boxed as an Integer next to the three string ids; the reply goes
 * through defaultParse.
 */
package com.mellador.watsons.android.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemScoreAddRequest extends BaseRequest{
	public void addScore(String item_id , String buyer_id , String wtc_card_no ,int score) {
		Map<String, Object > paramsMap = new HashMap<String, Object>();
		paramsMap.put("item_id", item_id);
		paramsMap.put("buyer_id", buyer_id);
		paramsMap.put("wtc_card_no", wtc_card_no);
		paramsMap.put("score", score);
		
		request(paramsMap, "eportal.item.score.add");
	}
	
	@Override
	protected void parseStr(String str) {
		defaultParse(str);
	}

	@Override
	public List parseList(JSONArray dataArray) {
		return null;
	}

	@Override
	public Object parseObj(JSONObject obj) {
		return null;
	}
}
