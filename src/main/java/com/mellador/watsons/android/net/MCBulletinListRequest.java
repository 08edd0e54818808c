/*
 * Fetches a bulletin for one bulletin class under eportal.bulletin.list and passes the reply to
 * the inherited parse with the flag false. parseObj is the hook filled in here and yields the
 * bulletin's content string; parseList returns null.
 */
package com.mellador.watsons.android.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCBulletinListRequest extends BaseRequest<String>{
    public void getBulletinList(String bulletin_class){
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("bulletin_class", bulletin_class);

        request(paramsMap, "eportal.bulletin.list");
    }

    @Override
    protected void parseStr(String str) {
        parse(str, false);
    }

    @Override
    public List<?> parseList(JSONArray dataArray){
        return null;
    }

    @Override
    public String parseObj(JSONObject obj) {
        // Returns an empty string instead of throwing when the content key is absent.
        String content = "";
        try {
            content = obj.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }
}
