/*
 * Fetches one page of child categories of a parent under eportal.category.list and passes the
 * reply to the inherited parse with the flag true. parseList is the hook filled in here, turning
 * each element of the data array into a CategoryInfoEnt; parseObj returns null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.CategoryInfoEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCCategoryListRequest extends BaseRequest<CategoryInfoEnt>{
    public void getCategoryList(String parent_id , int page_no , int page_size){
        // Object values let the page number and size go in as boxed Integers next to the string
        // parent id.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("parent_id", parent_id);
        paramsMap.put("page_no", page_no);
        paramsMap.put("page_size", page_size);

        request(paramsMap, "eportal.category.list");
    }

    @Override
    protected void parseStr(String str) {
        parse(str, true);
    }

    @Override
    public List<?> parseList(JSONArray dataArray){
        List<CategoryInfoEnt> resultList = new ArrayList<CategoryInfoEnt>();
        for(int i=0; i<dataArray.length(); i++){
            // All four keys are required; an element missing any of them throws, is logged and
            // left out, while the loop goes on with the next element.
            try {
                JSONObject result = dataArray.getJSONObject(i);
                String cate_id = result.getString("cate_id");
                String parent_id = result.getString("parent_id");
                String cate_name = result.getString("cate_name");
                String is_parent = result.getString("is_parent");

                CategoryInfoEnt category = new CategoryInfoEnt(cate_id, parent_id, cate_name, is_parent);
                resultList.add(category);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    @Override
    public CategoryInfoEnt parseObj(JSONObject obj) {
        return null;
    }

}
