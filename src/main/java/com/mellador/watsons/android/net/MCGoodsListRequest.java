/*
 * Builds a paged goods query from optional filters, posts it as the eportal.item.query method
 * through RestClient, and turns the JSON reply into GoodsItemEnt objects for a listener.
 * requestGoodsList fills the shared dataMap, sends the request and hands the body to praseString,
 * which reports through requestDidFinish or requestDidFail, so every listener call happens inside
 * requestGoodsList. totalCount is reset on each call and set from the reply, so read it after the
 * callback.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.GoodsItemEnt;
import com.mellador.watsons.android.interfaces.MCGoodsListRequestListener;
import com.mellador.watsons.android.util.HttpParamUtil;
import com.mellador.watsons.android.util.RestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCGoodsListRequest {
	private MCGoodsListRequestListener requestListener = null;
	private Map<String, Object> dataMap = null;
	/**
	 * Public so callers can read it; it stays 0 when the call sends nothing, or when the reply
	 * fails to parse before total_count is read.
	 */
	public int totalCount = 0;
	
	public MCGoodsListRequest (){
		dataMap = new HashMap<String, Object>(9);
	}
	
	public void requestGoodsList (String cid,
								  String brandID,
								  String promotionType,
								  String itemType,
								  String orderBy,
								  int orderSeq,
								  String keyword,
								  int pageNo,
								  int pageSize){
		totalCount = 0;
		if (dataMap == null) return;
		
		dataMap.clear();
		// Only a pageNo and pageSize of at least 1 fill the map; with pageNo 0 the outer test
		// passes but the inner one does not, so the map stays empty and the method returns with no
		// request and no listener call.
		if (pageNo >= 0 && pageSize >= 0){
			if (pageNo >= 1 && pageSize >= 1){
				if (cid != null) dataMap.put("cid", cid);
				if (brandID != null) dataMap.put("brand_id", brandID);
				if (promotionType != null) dataMap.put("promotion_type", promotionType);
				if (itemType != null) dataMap.put("item_type", itemType);
				if (orderBy != null) dataMap.put("order_by", orderBy);
				// A negative orderSeq leaves the key out, so passing -1 sends no order_seq at all.
				if (orderSeq >= 0) dataMap.put("order_seq", orderSeq);
				if (keyword != null) dataMap.put("keyword", keyword);
				dataMap.put("page_no", pageNo);
				dataMap.put("page_size", pageSize);
			}
		}
		if (dataMap.size() < 1) return;
		
		RestClient client = new RestClient(  HttpParamUtil.getServerURL() );
		// HttpParamUtil wraps the filter map and method name into the final post fields, and each
		// of them is added to the client one by one.
		Map<String, String> postMap = HttpParamUtil.getPostParamsMap(dataMap, "eportal.item.query");
		Iterator<String> iterator = postMap.keySet().iterator();
		while( iterator.hasNext() )
		{
			String key = iterator.next();
			client.AddParam(key, postMap.get(key));
		}
		
		client.AddHeader("content-type", "text/html");
		
		try
		{
			client.Execute(RestClient.RequestMethod.POST);
			String jsonString = client.getResponse();
			// Any status other than 200 is reported as a failure without parsing the body;
			// exceptions from the client end the same way in the catch.
			if( client.getResponseCode() == 200 )
			{
				praseString(jsonString);
			}
			else
			{
				requestDidFail();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			requestDidFail();
		}
	}
	
	private void praseString (String jsonString){
		if (jsonString == null || jsonString.length() < 1){
			requestDidFail();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Each of these getters throws JSONException if its key is absent, so a reply
				// lacking any of them goes to the catch and finishes with success false and the
				// exception text.
				Boolean success = jsonObject.getBoolean("is_success");
				String code = jsonObject.getString("error_code");
				String message = jsonObject.getString("message");
				// Read before the success test, so totalCount follows the reply even when the
				// server reports an error.
				totalCount = jsonObject.getInt("total_count");
				// The call counts as successful only when is_success is true and error_code is the
				// string "0"; otherwise the listener gets the server message and a null list.
				if (success == false || code == null || !code.equals("0")) {
					requestDidFinish(success, message, null);
				}else{
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// org.json's getJSONArray throws rather than returning null, so a missing data
					// key lands in the catch; an empty array finishes as successful with a null
					// list.
					if (jsonArray == null || jsonArray.length() < 1) {
						requestDidFinish(success, message, null);
					}else{
						ArrayList<GoodsItemEnt> goodsItemEntList = new ArrayList<GoodsItemEnt>(jsonArray.length());
						for (int i=0; i<jsonArray.length(); i++){
							JSONObject objectTemp = jsonArray.getJSONObject(i);
							GoodsItemEnt goodsItem = new GoodsItemEnt();
							goodsItem.itemId  = objectTemp.getString("item_id");
							goodsItem.skuCode = objectTemp.getString("sku_code");
							goodsItem.name     = objectTemp.getString("item_name");
							goodsItem.quantity = objectTemp.getString("quantity");
							goodsItem.originPrice = objectTemp.getString("origein_price");
							goodsItem.actualPrice = objectTemp.getString("actual_price");
							goodsItem.storePrice = objectTemp.getString("store_price");
							goodsItem.memberPrice = objectTemp.getString("member_price");
							// Only image and item_type are optional; every other key is required,
							// and one missing key in any item drops the whole list through the
							// catch.
							if (objectTemp.has("image")) goodsItem.imageLink = objectTemp.getString("image");
							goodsItem.soldNum = objectTemp.getString("sold_num");
							if (objectTemp.has("item_type")) goodsItem.type = objectTemp.getString("item_type");
							goodsItem.score = objectTemp.getString("item_score");
							goodsItem.hits = objectTemp.getString("hits");
							goodsItem.chanIcoLink = objectTemp.getString("chan_ico");
							goodsItemEntList.add(goodsItem);
						}
						requestDidFinish(success, message, goodsItemEntList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				requestDidFinish(false, e.toString(), null);
			}
		}
	}
	
	public void setRequestListener (MCGoodsListRequestListener listener){
		requestListener = listener;
	}
	
	private void requestDidFinish (Boolean success, String message, ArrayList<GoodsItemEnt> itemList){
		if (requestListener != null)
			requestListener.MCGoodsListRequestDidFinish(success, message, itemList);
	}
	
	private void requestDidFail (){
		if (requestListener != null)
			requestListener.MCGoodsListRequestDidFail();
	}
}
