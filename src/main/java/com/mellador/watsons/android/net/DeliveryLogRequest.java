/*
 * Fetches delivery tracking records for one trade id and turns the data array into DeliveryInfoEnt
 * objects, each carrying a list of DeliveryDetailEnt status entries. parseList reads the header
 * fields, then parseJSONArray fills the details list by calling parseJSONObject for each element.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.DeliveryDetailEnt;
import com.mellador.watsons.android.entities.DeliveryInfoEnt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryLogRequest extends BaseRequest<DeliveryInfoEnt> {

    public void getDeliveryLog(String tid) {
        // Writes into the inherited map, so a later call on the same instance replaces tid.
        paramsMap.put("tid", tid);
        request(paramsMap, "eportal.delivery.log");
    }

    @Override
    protected void parseStr(String response) {
        parse(response, true);
    }

    @Override
    public List<?> parseList(JSONArray data) {
        List<DeliveryInfoEnt> resultList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject result = data.getJSONObject(i);
                // All five keys, details included, are required; a missing one or a failing detail
                // throws into the catch below and drops the whole delivery entry, while later
                // entries still parse.
                String tid = result.getString("tid");
                String status = result.getString("status");
                String wl_name = result.getString("wl_name");
                String wl_no = result.getString("wl_no");
                List<DeliveryDetailEnt> details = new ArrayList<>();
                JSONArray jarr = result.getJSONArray("details");
                parseJSONArray(jarr, details);
                DeliveryInfoEnt deliveryInfo = new DeliveryInfoEnt(tid, status, wl_name, wl_no, details);
                resultList.add(deliveryInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }


    private <T> void parseJSONArray(JSONArray jarr, List<T> details) throws JSONException {
        // A null or empty details array leaves the list empty rather than failing.
        if (jarr != null && jarr.length() > 0) {
            for (int j = 0; j < jarr.length(); j++) {
                JSONObject jobj = jarr.getJSONObject(j);
                // Unchecked cast of the returned DeliveryDetailEnt to T; the caller passes a
                // List<DeliveryDetailEnt>.
                T t = (T) parseJSONObject(jobj);
                details.add(t);
            }
        }
    }

    private Object parseJSONObject(JSONObject jobj) throws JSONException {
        String record_id = jobj.getString("record_id");
        String status_time = jobj.getString("status_time");
        String status_desc = jobj.getString("status_desc");
        DeliveryDetailEnt obj = new DeliveryDetailEnt(record_id, status_time, status_desc);
        return obj;
    }

    @Override
    public DeliveryInfoEnt parseObj(JSONObject data) {
        return null;
    }
}
