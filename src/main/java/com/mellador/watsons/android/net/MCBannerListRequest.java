/*
 * Fetches the banners for one channel type under eportal.banner.list and parses the reply into
 * BannerEnt objects itself in parseStr, so the parseList and parseObj hooks return null. parseStr
 * checks the success flag, reads the data array, builds one BannerEnt per element and hands the
 * list, the server message and the flag to the listener. A null or empty reply goes to
 * requestDidFail; malformed JSON finishes with false and the exception text.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.BannerEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCBannerListRequest extends BaseRequest{
	
	public void getBannerList( String channel_type) {
		Map<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("channel_type", channel_type);
		
		request(paramsMap, "eportal.banner.list");
	}
	
	@Override
	protected void parseStr(String str) {
    	// A null or empty reply never reaches the parser and ends in requestDidFail.
    	if(str != null && str.length() >0) {
    		try {
    			JSONObject jsonObject = new JSONObject(str);
    			Boolean is_success = jsonObject.getBoolean("is_success");
    			// only requires the field to be present
    			jsonObject.getString("error_code");
    			String message = jsonObject.getString("message");
    			
    			if(is_success) {
    				// getJSONArray throws when data is missing or not an array, so that case ends
    				// in the catch rather than in the empty branch below.
    				JSONArray jArrayList = jsonObject.getJSONArray("data");
    				
    				List<BannerEnt> resultList = new ArrayList<BannerEnt>();
    				// An empty array finishes as success with a null list, not an empty one.
    				if(jArrayList !=null && jArrayList.length() >0) {

    					for(int i=0 ; i<jArrayList.length() ;i++) {
    						// An element that is not an object throws here and aborts the whole
    						// list through the catch, rather than being skipped.
    						JSONObject jobj = jArrayList.getJSONObject(i);
    						
    	    				// Each of the six fields defaults to an empty string when its key is
    	    				// absent, so a partial banner is still added.
    	    				String banner_id = "", banner_name = "", image_url = "", banner_type = "", banner_value="", remark="";
    	    				
    	    				if(jobj.has("banner_id"))
    	    					banner_id = jobj.getString("banner_id");
    	    				
    	    				if(jobj.has("banner_name"))
    	    					banner_name = jobj.getString("banner_name");
    	    				
    	    				if(jobj.has("image_url"))
    	    					image_url = jobj.getString("image_url");
    	    				
    	    				if(jobj.has("banner_type"))
    	    					banner_type = jobj.getString("banner_type");
    	    				
    	    				if(jobj.has("banner_value"))
    	    					banner_value = jobj.getString("banner_value");
    	    				
    	    				if(jobj.has("remark"))
    	    					remark = jobj.getString("remark");
    	    				
    	    				BannerEnt result  = new BannerEnt(banner_id, banner_name, image_url, banner_type, banner_value , remark);
    	    				
    	    				if(result !=null)
    	    					resultList.add(result);
    					}
    					if(requestListener !=null)
							requestListener.requestDidFinish(is_success ,message  , resultList);
    				} else {
        				if(requestListener !=null)
    						requestListener.requestDidFinish(is_success ,message  , null);
        			}

    			} else {
    				if(requestListener !=null)
						requestListener.requestDidFinish(is_success ,message  , null);
    			}
    			
    		} catch (JSONException e) {
    			// Parse errors finish with false and the exception message, so the listener sees
    			// them as a failed reply rather than requestDidFail.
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
	public Object parseObj(JSONObject obj) {
		return null;
	}
}
