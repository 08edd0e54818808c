/*
 * Sets a new password for a member card by posting the card number and password as
 * eportal.member.setpassword, then passes the server's success flag and message to the listener.
 * setActiveCarPassword builds dataMap, sends it with RestClient and hands the body to praseString,
 * whose outcomes go through requestDidFinish or requestDidFail. An instance supports one send,
 * since dataMap is nulled afterwards.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.interfaces.MCMemberCardActivationPasswordSettingRequestListener;
import com.mellador.watsons.android.util.HttpParamUtil;
import com.mellador.watsons.android.util.RestClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MCMemberCardActivationPasswordSettingRequest {
	private MCMemberCardActivationPasswordSettingRequestListener requestListener = null;
	private Map<String, String> dataMap = null;
	
	public MCMemberCardActivationPasswordSettingRequest(){
		dataMap = new HashMap<String, String>(2);
	}
	
	public void setActiveCarPassword (String carNO, String password){
		if (dataMap == null) return;
		dataMap.clear();
		// Both values must be non-null and at least one character long; otherwise nothing is sent
		// and no listener method is called.
		if (carNO != null && password != null && carNO.length() >= 1 && password.length() >= 1){
			dataMap.put("wtc_card_no", carNO);
			dataMap.put("new_password", password);
		}
		if (dataMap.size() < 1) return;
		
		RestClient client = new RestClient(  HttpParamUtil.getServerURL() );
		Map<String, String> postMap = HttpParamUtil.getPostParamsMap(dataMap, "eportal.member.setpassword");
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
			// A non-200 status or any exception from the client is reported through
			// requestDidFail; only a body that came with 200 is parsed.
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
		// Later calls on this instance hit the null check and return silently, so a new request
		// object is needed for each send.
		dataMap = null;
	}
	
	private void praseString (String jsonString){
		if (jsonString == null || jsonString.length() < 1){
			requestDidFail();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Boolean success = jsonObject.getBoolean("is_success");
				// Present only so that a reply lacking error_code throws and ends as a finish with
				// false and the exception text.
				jsonObject.getString("error_code");
				String message = jsonObject.getString("message");
				requestDidFinish(success, message);
			} catch (JSONException e) {
				e.printStackTrace();
				requestDidFinish(false, e.toString());
			}
		}
	}
	
	public void setRequestListener (MCMemberCardActivationPasswordSettingRequestListener listener){
		requestListener = listener;
	}
	
	private void requestDidFinish (Boolean success, String message){
		if (requestListener != null)
			requestListener.MCMemberCardActivationPasswordSettingRequestDidFinish(success, message);
	}
	
	private void requestDidFail (){
		if (requestListener != null)
			requestListener.MCMemberCardActivationPasswordSettingRequestDidFail();
	}
}
