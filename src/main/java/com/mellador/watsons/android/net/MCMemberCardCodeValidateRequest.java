/*
 * Checks an activation code for a card by posting the card number and code as
 * eportal.member.smsverify, and reports the server's is_success flag and message to the listener.
 * validateCode fills dataMap, sends it through RestClient and passes the reply to praseString; an
 * empty body or a non-200 status goes to requestDidFail. dataMap is nulled after a send, so each
 * instance validates once.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.interfaces.MCMemberCardCodeValidateRequestListener;
import com.mellador.watsons.android.util.HttpParamUtil;
import com.mellador.watsons.android.util.RestClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MCMemberCardCodeValidateRequest {
	private MCMemberCardCodeValidateRequestListener requesteListener = null;
	private Map<String, String> dataMap = null;
	
	public MCMemberCardCodeValidateRequest(){
		dataMap = new HashMap<String, String>(2);
	}
	
	public void validateCode (String cardNO, String code){
		if (dataMap == null) return;
		dataMap.clear();
		// A null or empty card number or code leaves the map empty, so the call returns before any
		// network work and without a callback.
		if (cardNO != null && code != null && cardNO.length() >= 1 && code.length() >= 1){
			dataMap.put("wtc_card_no", cardNO);
			dataMap.put("activation_code", code);
		}
		if (dataMap.size() < 1) return;
		
		RestClient client = new RestClient(  HttpParamUtil.getServerURL() );
		Map<String, String> postMap = HttpParamUtil.getPostParamsMap(dataMap, "eportal.member.smsverify");
		Iterator<String> iterator = postMap.keySet().iterator();
		while( iterator.hasNext() )
		{
			String key = iterator.next();
			client.AddParam(key, postMap.get(key));
		}
		
		client.AddHeader("content-type", "text/html");
		
		try
		{
			client.Execute(RestClient.RequestMethod.POST);
			String jsonString = client.getResponse();
			if( client.getResponseCode() == 200 )
			{
				praseString(jsonString);
			}
			else
			{
				requestDidFail();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			requestDidFail();
		}
		// Only reached after a send; a second validateCode on the same object then returns at the
		// null check.
		dataMap = null;
	}
	
	private void praseString (String jsonString){
		if (jsonString == null || jsonString.length() < 1){
			requestDidFail();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// A missing is_success, error_code or message throws, so a malformed reply
				// finishes with false and the exception text rather than going to requestDidFail.
				Boolean success = jsonObject.getBoolean("is_success");
				jsonObject.getString("error_code");
				String message = jsonObject.getString("message");
				requestDidFinish(success, message);
			} catch (JSONException e) {
				e.printStackTrace();
				requestDidFinish(false, e.toString());
			}
		}
	}
	
	public void setRequestListener (MCMemberCardCodeValidateRequestListener listener){
		requesteListener = listener;
	}
	
	private void requestDidFinish (Boolean success, String message){
		if (requesteListener != null)
			requesteListener.MCMemberCardCodeValidateRequestDidFinish(success, message);
	}
	
	private void requestDidFail (){
		if (requesteListener != null)
			requesteListener.MCMemberCardCodeValidateRequestDidFail();
	}
}
