/*
 * Fetches the comments on one item and turns the reply into CommentEnt objects for the listener.
 * getCommentList sends only the item id under eportal.item.comment.list. The reply text arrives in
 * parseStr, which parses everything itself, so parseList and parseObj return null. Each path
 * through parseStr makes at most one listener call: requestDidFail for an empty reply, or
 * requestDidFinish with the success flag, the server message and either the list or null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.CommentEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemCommentListRequest extends BaseRequest{
	public void getCommentList(String item_id) {
		Map<String, String > paramsMap = new HashMap<String, String>();
		paramsMap.put("item_id", item_id);
		request(paramsMap, "eportal.item.comment.list");
	}
	
	@Override
	protected void parseStr(String str) {
    	// A null or empty reply skips parsing and goes to requestDidFail in the else branch.
    	if(str != null && str.length() >0) {
    		try {
    			JSONObject jsonObject = new JSONObject(str);
    			// getBoolean and the getString calls below throw JSONException when their key is
    			// missing, which lands in the catch and reports failure with the exception
    			// message.
    			Boolean is_success = jsonObject.getBoolean("is_success");
    			// only requires the field to be present
    			jsonObject.getString("error_code");
    			String message = jsonObject.getString("message");
    			
    			if(is_success) {

    					JSONArray jArrayList = jsonObject.getJSONArray("data");
    					// An empty data array is reported as success with a null list rather than
    					// an empty one, so callers must handle null; a missing or non-array data
    					// key throws instead and ends in the catch.
    					if(jArrayList ==null || jArrayList.length() <=0) {
    						
    						if(requestListener !=null)
    							requestListener.requestDidFinish(is_success , message , null);
    						return ;
    					}
    					List<CommentEnt> resultList = new ArrayList<CommentEnt>();
    					for(int i=0 ; i<jArrayList.length() ;i++) {
    						
    						JSONObject jObj = jArrayList.getJSONObject(i);
    						// Empty objects are skipped, so the list can be shorter than the
    						// array.
    						if(jObj ==null || jObj.length() <=0) continue ;

    						// Absent fields default to an empty string; message1 keeps the comment
    						// text apart from the top-level message handed to the listener.
    						String buyer_id = "",wtc_card_no = "" ,message1="",created = "";    						
    						if(jObj.has("buyer_id")) buyer_id = jObj.getString("buyer_id");
    						if(jObj.has("wtc_card_no")) wtc_card_no = jObj.getString("wtc_card_no");
    						if(jObj.has("message")) message1 = jObj.getString("message");
    						if(jObj.has("created")) created = jObj.getString("created");
    						
    						CommentEnt comm = new CommentEnt( buyer_id ,  wtc_card_no ,  message1 ,  created);
    						resultList.add(comm);
    					}
    					if(requestListener !=null)
							requestListener.requestDidFinish(is_success , message , resultList);
    			} else {
    				if(requestListener !=null)
						requestListener.requestDidFinish(is_success , message , null);
    			}	
    		} catch (JSONException e) {
    			// Any parse error is reported as a finished call with false and the exception
    			// text, not as requestDidFail.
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
