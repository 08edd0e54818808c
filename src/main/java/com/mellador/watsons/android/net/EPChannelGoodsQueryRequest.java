/*
 * Queries one page of goods in a channel with a sort field and direction, and turns the data array
 * into GoodsEnt objects through parse(response, true) and parseList.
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

public class EPChannelGoodsQueryRequest extends BaseRequest<GoodsEnt> {

    public void getChannelGoodsList(String chan_no, String order_by, int order_seq, int page_no, int page_size) {
        // A local map, so nothing is left over from previous calls; order_seq, page_no and
        // page_size go in as boxed integers.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("chan_no", chan_no);
        paramsMap.put("order_by", order_by);
        paramsMap.put("order_seq", order_seq);
        paramsMap.put("page_no", page_no);
        paramsMap.put("page_size", page_size);
        request(paramsMap, "eportal.channel.item.query");
    }

    @Override
    protected void parseStr(String response) {
        parse(response, true);
    }

    @Override
    public List<?> parseList(JSONArray data) {
        List<GoodsEnt> resultList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject result = data.getJSONObject(i);
                // Thirteen keys are required; if any is absent getString throws and the catch
                // skips only that item, so one malformed item shortens the page instead of failing
                // it.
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
                String item_score = result.getString("item_score");
                String hits = result.getString("hits");
                String chan_ico = result.getString("chan_ico");
                // item_type is not read from this reply, so null is passed in its position; code
                // using GoodsEnt from this request must handle a null item type, whereas
                // BookMarkListRequest supplies at least an empty string.
                GoodsEnt goods = new GoodsEnt(item_id, sku_code, item_name, quantity, origein_price, actual_price, store_price, member_price, image, sold_num, null, item_score, hits, chan_ico);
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
