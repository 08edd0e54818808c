/*
 * Fetches the full detail of one item under eportal.item.info and builds a GoodsDetail with nested
 * photo and SKU lists. getGoodsDetail sends the item id, source type and value, item type and
 * ordering, with order_seq boxed as an Integer. parseStr does all the parsing, so the parseList
 * and parseObj hooks return null. A reply is accepted only when is_success is true and error_code
 * is "0"; anything else finishes with a null result. A null or empty reply goes to requestDidFail,
 * and JSON errors finish with false and the exception message.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.GoodsDetail;
import com.mellador.watsons.android.entities.GoodsItemPhoto;
import com.mellador.watsons.android.entities.GoodsItemSku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCGoodsDetailRequest extends BaseRequest<GoodsDetail>{
	public void getGoodsDetail(String item_id , String from_type ,
			String from_value , String item_type , String order_by , int order_seq) {
		Map<String, Object > paramsMap = new HashMap<String, Object>();
		paramsMap.put("item_id", item_id);
		paramsMap.put("from_type", from_type);
		paramsMap.put("from_value", from_value);
		paramsMap.put("item_type", item_type);
		paramsMap.put("order_by", order_by);
		paramsMap.put("order_seq", order_seq);
		
		request(paramsMap, "eportal.item.info");
	}
	
	@Override
	protected void parseStr(String str) {
    	// An empty or null reply skips parsing and ends in requestDidFail.
    	if(str != null && str.length() >0) {
    		try {
    			JSONObject jsonObject = new JSONObject(str);
    			Boolean is_success = jsonObject.getBoolean("is_success");
    			String code = jsonObject.getString("error_code");
    			String message = jsonObject.getString("message");
    			// optString gives an empty string when data is absent; new JSONObject on that
    			// empty string then throws, so a successful reply without data ends in the catch.
    			String strData = jsonObject.optString("data");
    			
    			// Both checks must pass: is_success true and error_code "0". For example,
    			// is_success true with error_code "1" finishes with a null result.
    			if(is_success && code!=null && code.equals("0")) {
    				JSONObject data = new JSONObject(strData);
    				// An empty data object finishes as success with a null result, and the return
    				// skips building any GoodsDetail.
    				if(data == null || data.length() <=0) {
    					if(requestListener !=null)
        					requestListener.requestDidFinish(is_success, message , null);
    					
    					return;
    				}

					// Every scalar field below defaults to an empty string when its key is absent,
					// so the detail is built even from a partial reply.
					String item_id =  "";
					if(data.has("item_id"))
						item_id = data.getString("item_id");
					
					String sku_code =  "";
					if(data.has("sku_code"))
						sku_code = data.getString("sku_code");

					String item_name =  "";
					if(data.has("item_name"))
					item_name = data.getString("item_name");

					String item_detail =  "";
					if(data.has("item_detail"))
					item_detail = data.getString("item_detail");

					String quantity =  "";
					if(data.has("quantity"))
					quantity = data.getString("quantity");

					// The key is spelled origein_price and must match the server's key exactly.
					String origein_price =  "";
					if(data.has("origein_price"))
					origein_price = data.getString("origein_price");

					String actual_price =  "";
					if(data.has("actual_price"))
					actual_price = data.getString("actual_price");

					String store_price =  "";
					if(data.has("store_price"))
					store_price = data.getString("store_price");

					String member_price =  "";
					if(data.has("member_price"))
					member_price = data.getString("member_price");

					String photo_small = "";
					if(data.has("photo_small"))
					photo_small = data.getString("photo_small");

					String photo_medium = "";
					if(data.has("photo_medium"))
					photo_medium = data.getString("photo_medium");

					String photo_big = "";
					if(data.has("photo_big"))
					photo_big = data.getString("photo_big");

					String onsale_time =  "";
					if(data.has("onsale_time"))
					onsale_time = data.getString("onsale_time");

					String update_time =  "";
					if(data.has("update_time"))
					update_time = data.getString("update_time");

					String item_status =  "";
					if(data.has("item_status"))
					item_status = data.getString("item_status");

					String item_url = "";
					if(data.has("item_url"))
					item_url = data.getString("item_url");

					String item_type =  "";
					if(data.has("item_type"))
					item_type = data.getString("item_type");

					String coupon_url =  "";
					if(data.has("coupon_url"))
					coupon_url = data.getString("coupon_url");

					String item_score =  "";
					if(data.has("item_score"))
					item_score = data.getString("item_score");

					String hits =  "";
					if(data.has("hits"))
					hits = data.getString("hits");

					String sold_num =  "";
					if(data.has("sold_num"))
					sold_num = data.getString("sold_num");

					String promo_ico =  "";
					if(data.has("promo_ico"))
					promo_ico = data.getString("promo_ico");

					String chan_ico =  "";
					if(data.has("chan_ico"))
					chan_ico = data.getString("chan_ico");

					String related_ids =  "";
					if(data.has("related_ids"))
					related_ids = data.getString("related_ids");

					String selling_point =  "";
					if(data.has("selling_point"))
					selling_point = data.getString("selling_point");
					
					// When item_photos is missing, not an array or empty, item_photos becomes null
					// instead of an empty list, so GoodsDetail consumers must handle null.
					List<GoodsItemPhoto> item_photos = new ArrayList<GoodsItemPhoto>();
					JSONArray jArrayPhoto = data.optJSONArray("item_photos");
					if(jArrayPhoto != null && jArrayPhoto.length() >0) {
						for(int i=0 ; i<jArrayPhoto.length() ;i++) {
							// A non-object element throws here and aborts the whole detail through
							// the catch.
							JSONObject jObjPhoto = jArrayPhoto.getJSONObject(i);
							String photo_id =  "";
							// The 2 suffix keeps these per-photo values from shadowing the
							// item-level photo_small, photo_medium and photo_big above.
							String photo_big2 = "";
							String photo_small2 = "";
							String photo_medium2 = "";
							if(jObjPhoto.has("photo_id"))
							photo_id = jObjPhoto.getString("photo_id");
							
							if(jObjPhoto.has("photo_small"))
							photo_small2 = jObjPhoto.getString("photo_small");
							
							if(jObjPhoto.has("photo_medium"))
							photo_medium2 = jObjPhoto.getString("photo_medium");
							
							if(jObjPhoto.has("photo_big"))
							photo_big2 = jObjPhoto.getString("photo_big");
							
							GoodsItemPhoto goodsItemPhoto = new GoodsItemPhoto( photo_id,  photo_small2,  photo_medium2,  photo_big2);
							item_photos.add(goodsItemPhoto);
						}
					} else {
						item_photos = null;
					}
					
					// The same rule holds for item_skus: missing, non-array or empty gives null,
					// not an empty list.
					List<GoodsItemSku> item_skus = new ArrayList<GoodsItemSku>();
					JSONArray jArraySku = data.optJSONArray("item_skus");
					if(jArraySku != null && jArraySku.length() >0) {
						for(int i=0 ; i<jArraySku.length() ; i++) {
							JSONObject jObjSku = jArraySku.getJSONObject(i);
							
							String sku_id =  "";
							if(jObjSku.has("sku_id"))
							sku_id = jObjSku.getString("sku_id");
							
							// item_id2 and sku_code2 hold the SKU's own values apart from the
							// item-level item_id and sku_code.
							String item_id2 =  "";
							if(jObjSku.has("item_id"))
							item_id2 = jObjSku.getString("item_id");
							
							String sku_code2 =  "";
							if(jObjSku.has("sku_code"))
							sku_code2 = jObjSku.getString("sku_code");
							
							String sku_style =  "";
							if(jObjSku.has("sku_style"))
							sku_style = jObjSku.getString("sku_style");
							
							String sku_style_value =  "";
							if(jObjSku.has("sku_style_value"))
							sku_style_value = jObjSku.getString("sku_style_value");
							
							String quantity2 =  "";
							if(jObjSku.has("quantity"))
							quantity2 = jObjSku.getString("quantity");
							
							String actual_price2 =  "";
							if(jObjSku.has("actual_price"))
							actual_price2 = jObjSku.getString("actual_price");
							
							GoodsItemSku goodsItemSku = new GoodsItemSku(sku_id, item_id2, sku_code2, sku_style, sku_style_value, quantity2, actual_price2);
							item_skus.add(goodsItemSku);
						}
					} else {
						item_skus = null;
					}

					// Arguments are matched by position, so they must follow the GoodsDetail
					// constructor's parameter order, where related_ids and selling_point come
					// after the photo and SKU lists.
					GoodsDetail result  = new GoodsDetail(item_id, sku_code, item_name, item_detail,
						 quantity, origein_price, actual_price, store_price,
						 member_price, photo_small, photo_medium, photo_big,
					 	onsale_time, update_time,	item_status, item_url,
					   item_type, coupon_url, item_score, hits,
					  sold_num, promo_ico, chan_ico, item_photos,
					 item_skus, related_ids, selling_point);
    				

	    			if(requestListener !=null)
						requestListener.requestDidFinish(is_success, message , result);
    			} else {
    				if(requestListener !=null)
						requestListener.requestDidFinish(is_success, message , null);
    			}
    			
    		} catch (JSONException e) {
    			// A parse error anywhere, including inside the photo or SKU loops, finishes with
    			// false, the exception text and no result.
    			e.printStackTrace();
    			if(requestListener != null)
        			requestListener.requestDidFinish(false, e.getMessage(), null);
    		}
    	} else {
    		if(requestListener != null) {
    			requestListener.requestDidFail();
    		}
    	}
	}

	@Override
	public List parseList(JSONArray dataArray) {
		return null;
	}

	@Override
	public GoodsDetail parseObj(JSONObject obj) {
		return null;
	}
}
