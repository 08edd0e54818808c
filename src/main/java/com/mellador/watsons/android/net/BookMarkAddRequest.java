/*
 * Adds a bookmark for an item and buyer card by posting four string parameters, and passes the
 * reply's raw data object to the listener through defaultParse.
 */
package com.mellador.watsons.android.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookMarkAddRequest extends BaseRequest {

    public void addBookMark(String item_id, String buyer_id, String wtc_card_no, String mark_type) {
        // A local map shadows the inherited paramsMap, so each call starts from just these four
        // entries.
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("item_id", item_id);
        paramsMap.put("buyer_id", buyer_id);
        paramsMap.put("wtc_card_no", wtc_card_no);
        paramsMap.put("mark_type", mark_type);
        request(paramsMap, "eportal.item.bookmark.add");
    }

    @Override
    protected void parseStr(String response) {
        defaultParse(response);
    }

    @Override
    public List parseList(JSONArray data) {
        return null;
    }

    @Override
    public Object parseObj(JSONObject data) {
        return null;
    }

}
