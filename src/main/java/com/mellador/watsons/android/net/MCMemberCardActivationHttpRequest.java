/*
 * Activates a member card by posting the card number, initial password, name, birth date, mobile
 * and privacy consent as eportal.member.activation, then reports the server's success flag and
 * message to a listener. activeCard fills dataMap, sends it through RestClient and passes the body
 * to praseString, so all listener calls happen inside activeCard. Each instance serves one
 * completed send, because activeCard sets dataMap to null at the end.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.interfaces.MCMemberCardActivationHttpRequestListener;
import com.mellador.watsons.android.util.HttpParamUtil;
import com.mellador.watsons.android.util.RestClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MCMemberCardActivationHttpRequest {
	private MCMemberCardActivationHttpRequestListener requestListener = null;
	private Map <String, String> dataMap = null;
	
	public MCMemberCardActivationHttpRequest(){
		dataMap = new HashMap<String, String>(7);
	}
	
	public void activeCard (String cardNO,
							String password,
							String firstName,
							String lastName,
							String birthday,
							String mobile,
							Boolean isPrivate){
		if (dataMap == null) return;
		dataMap.clear();
		// All six strings must be non-null, though empty strings pass; if any is null the map
		// stays empty and the method returns with no request and no callback. isPrivate is unboxed
		// here, so a null value throws NullPointerException once the other six are set.
		if (cardNO != null && password != null && firstName != null && lastName != null && birthday != null && mobile != null){
			dataMap.put("wtc_card_no", cardNO);
			dataMap.put("init_password", password);
			dataMap.put("first_name", firstName);
			dataMap.put("last_name", lastName);
			dataMap.put("dob", birthday);
			dataMap.put("mobile", mobile);
			if (isPrivate)dataMap.put("terms_private", "Y");
			else dataMap.put("terms_private", "N");
		}
		if (dataMap.size() < 1) return;
		
		RestClient client = new RestClient(  HttpParamUtil.getServerURL() );
		Map<String, String> postMap = HttpParamUtil.getPostParamsMap(dataMap, "eportal.member.activation");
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
		// After a send the map is null, so any later activeCard on this instance returns at the
		// first check; a call that returned early with an empty map leaves the instance usable.
		dataMap = null;
	}
	
	private void praseString (String jsonString){
		if (jsonString == null || jsonString.length() < 1){
			requestDidFail();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Boolean success = jsonObject.getBoolean("is_success");
				// error_code is read only so that a reply without it fails parsing; the reported
				// success comes from is_success alone.
				jsonObject.getString("error_code");
				String message = jsonObject.getString("message");
				requestDidFinish(success, message);
			} catch (JSONException e) {
				e.printStackTrace();
				requestDidFinish(false, e.toString());
			}
		}
	}
	
	public void setRequestListener (MCMemberCardActivationHttpRequestListener listener){
		requestListener = listener;
	}
	
	private void requestDidFinish (Boolean success, String message){
		if (requestListener != null)
			requestListener.MCMemberCardActivationHttpRequestDidFinish(success, message);
	}
	
	private void requestDidFail (){
		if (requestListener != null)
			requestListener.MCMemberCardActivationHttpRequestDidFail();
	}
}
