/*
 * Looks up goods by the ids given in one string and turns the data array into GoodsItem objects
 * via parse(response, true) and parseList.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.GoodsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFindById extends BaseRequest<GoodsItem> {

    public void findGoodsById(String item_ids) {
        // item_ids is sent as a single string exactly as given; joining several ids is up to the
        // caller.
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("item_ids", item_ids);
        //这里是data是列表
        request(paramsMap, "eportal.item.findbyids");
    }

    @Override
    protected void parseStr(String response) {
        parse(response, true);
    }

    @Override
    public List<?> parseList(JSONArray data) {
        List<GoodsItem> resultList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject result = data.getJSONObject(i);
                // All fourteen keys, item_type included, are required; a missing key makes
                // getString throw, and the catch drops just that item while the loop moves on.
                String item_id = result.getString("item_id");
                String sku_code = result.getString("sku_code");
                String item_name = result.getString("item_name");
                String quantity = result.getString("quantity");
                String origein_price = result.getString("origein_price");
                String actual_price = result.getString("actual_price");
                String store_price = result.getString("store_price");
                String member_price = result.getString("member_price");
                String image = result.getString("image");
                String sold_num = result.getString("sold_num");
                String item_type = result.getString("item_type");
                String item_score = result.getString("item_score");
                String hits = result.getString("hits");
                String chan_ico = result.getString("chan_ico");
                // Builds GoodsItem, not the GoodsEnt used by the channel and bookmark parsers,
                // with the same fourteen values in the same order.
                GoodsItem goods = new GoodsItem(item_id, sku_code, item_name, quantity, origein_price, actual_price, store_price, member_price, image, sold_num, item_type, item_score, hits, chan_ico);
                resultList.add(goods);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    @Override
    public GoodsItem parseObj(JSONObject data) {
        return null;
    }

}
