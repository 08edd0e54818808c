/*
 * Fetches one page of coupons under eportal.coupon.query, sending only the page number and size,
 * and passes the reply to the inherited parse with the flag true. parseList is the hook filled in
 * here and turns each element of the data array into a CouponInfoEnt; parseObj returns null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.CouponInfoEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCCouponQueryRequest extends BaseRequest<CouponInfoEnt>{
    public void getCouponList(int page_no , int page_size){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("page_no", page_no);
        paramsMap.put("page_size", page_size);

        request(paramsMap, "eportal.coupon.query");
    }


    @Override
    protected void parseStr(String str) {
        parse(str, true);
    }

    @Override
    public List<?> parseList(JSONArray dataArray){
        List<CouponInfoEnt> resultList = new ArrayList<CouponInfoEnt>();
        // An element missing any of the four keys, or not an object, throws inside the loop and is
        // skipped, so the result can be shorter than the array or empty.
        for(int i=0; i<dataArray.length(); i++){
            try {
                JSONObject result = dataArray.getJSONObject(i);
                String coupon_no = result.getString("coupon_no");
                String title = result.getString("title");
                String image_min = result.getString("image_min");
                String image_big = result.getString("image_big");

                CouponInfoEnt coupon = new CouponInfoEnt(coupon_no, title, image_min, image_big);
                resultList.add(coupon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    @Override
    public CouponInfoEnt parseObj(JSONObject obj) {
        return null;
    }
}
