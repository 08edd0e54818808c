/*
 * Fetches every brand under eportal.brand.list with no parameters and hands the reply to the
 * inherited parse with the flag true. parseList is the hook filled in here: it maps each element
 * of the data array to a BrandEnt, and parseObj returns null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.BrandEnt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCBrandListRequest extends BaseRequest<BrandEnt>{
    public void getBrandList(){
        request(null, "eportal.brand.list");
    }

    @Override
    protected void parseStr(String str) {
        parse(str, true);
    }

    @Override
    public List<?> parseList(JSONArray dataArray){
        List<BrandEnt> resultList = new ArrayList<BrandEnt>();
        // Each element needs all five camel-case keys; a missing one throws inside the loop, so
        // only that element is dropped and the rest are kept.
        for(int i=0; i<dataArray.length(); i++){
            try {
                JSONObject result = dataArray.getJSONObject(i);
                String brand_id = result.getString("brandId");
                String brand_name = result.getString("brandName");
                String brand_en = result.getString("brandEn");
                String first_word = result.getString("firstWord");
                String first_wordCn = result.getString("firstWordCn");

                BrandEnt brand = new BrandEnt(brand_id, brand_name, brand_en, first_word, first_wordCn);
                resultList.add(brand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    @Override
    public BrandEnt parseObj(JSONObject obj) {
        return null;
    }
}
