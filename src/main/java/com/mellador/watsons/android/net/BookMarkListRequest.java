/*
 * Fetches one page of a buyer's bookmarked goods and turns the reply's data array into GoodsEnt
 * objects. getBookMarkList posts the paging parameters, parse(response, true) checks the envelope,
 * and parseList builds one GoodsEnt per array element; the parsed list, or null when the array is
 * empty, reaches the listener.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.GoodsEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMarkListRequest extends BaseRequest<GoodsEnt> {

    public void getBookMarkList(String buyer_id, String wtc_card_no, int page_no, int page_size) {
        // A local map rather than the inherited field, so no entries carry over from earlier
        // calls; page_no and page_size go in as boxed integers, and turning them into text is left
        // to HttpParamUtil.
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("buyer_id", buyer_id);
        paramsMap.put("wtc_card_no", wtc_card_no);
        paramsMap.put("page_no", page_no);
        paramsMap.put("page_size", page_size);
        request(paramsMap, "eportal.item.bookmark.list");
    }

    @Override
    protected void parseStr(String response) {
        parse(response, true);
    }

    @Override
    public List<?> parseList(JSONArray data) {
        List<GoodsEnt> resultList = new ArrayList<>();
        // Each element is parsed in its own try, so a JSONException skips only that element; e.g.
        // a non-object at index 1 of three gives a two-item list.
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject result = data.getJSONObject(i);
                // Every key is optional here: an absent key leaves its value as the empty string
                // instead of failing the element, unlike the other goods parsers, which require
                // every key.
                String item_id = "";
                if (result.has("item_id")) {
                    item_id = result.getString("item_id");
                }
                String sku_code = "";
                if (result.has("sku_code")) {
                    sku_code = result.getString("sku_code");
                }
                String item_name = "";
                if (result.has("item_name")) {
                    item_name = result.getString("item_name");
                }
                String quantity = "";
                if (result.has("quantity")) {
                    quantity = result.getString("quantity");
                }
                // The key is spelled origein_price, the same key the other goods parsers read;
                // renaming it here would silently leave the value empty.
                String origein_price = "";
                if (result.has("origein_price")) {
                    origein_price = result.getString("origein_price");
                }
                String actual_price = "";
                if (result.has("actual_price")) {
                    actual_price = result.getString("actual_price");
                }
                String store_price = "";
                if (result.has("store_price")) {
                    store_price = result.getString("store_price");
                }
                String member_price = "";
                if (result.has("member_price")) {
                    member_price = result.getString("member_price");
                }
                String image = "";
                if (result.has("image")) {
                    image = result.getString("image");
                }
                String sold_num = "";
                if (result.has("sold_num")) {
                    sold_num = result.getString("sold_num");
                }
                String item_type = "";
                if (result.has("item_type")) {
                    item_type = result.getString("item_type");
                }
                String item_score = "";
                if (result.has("item_score")) {
                    item_score = result.getString("item_score");
                }
                String hits = "";
                if (result.has("hits")) {
                    hits = result.getString("hits");
                }
                String chan_ico = "";
                if (result.has("chan_ico")) {
                    chan_ico = result.getString("chan_ico");
                }
                // Values are passed by position; EPChannelGoodsQueryRequest uses the same order
                // but passes null for item_type.
                GoodsEnt goods = new GoodsEnt(item_id, sku_code, item_name, quantity, origein_price, actual_price, store_price, member_price, image, sold_num, item_type, item_score, hits, chan_ico);
                resultList.add(goods);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    @Override
    public GoodsEnt parseObj(JSONObject data) {
        return null;
    }
}
