/*
 * Fetches a member's profile for a card number with the method eportal.member.profile.query, and
 * turns the reply's data object into a MemberInfoEnt handed to the inherited listener. parseStr
 * reports an empty body as a failure, a false is_success or empty data as a finished call with a
 * null result, and any JSON error as finished with false and the exception message.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.MemberInfoEnt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCMemberInformationQueryRequest extends BaseRequest {
			
	public void queryMemberInfo( String wtc_card_no ){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put( "wtc_card_no", wtc_card_no );
		request (paramsMap,"eportal.member.profile.query");
	}
	@Override
	protected void parseStr(String jsonString) {
		if (jsonString == null || jsonString.length() <= 0){
			if (requestListener != null)requestListener.requestDidFail();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Boolean is_success = jsonObject.getBoolean("is_success");
				// Read only so that a reply lacking error_code throws; the outcome depends on
				// is_success alone.
				jsonObject.getString("error_code");
				String message = jsonObject.getString("message");
				if (is_success == false){
					if (requestListener != null)requestListener.requestDidFinish(is_success, message, null);
				}else{
					JSONObject data = jsonObject.getJSONObject("data");
					if (data == null || data.length() <= 0){
						if (requestListener != null)requestListener.requestDidFinish(is_success, message, null);
					}else{
						// All sixteen fields are required, and one missing key sends the whole
						// reply to the catch, so no partial profile is ever returned.
						String first_name = data.getString("first_name");
						String last_name = data.getString("last_name");
						String title = data.getString("title");
						String dob	 = data.getString("dob");
						String mobile = data.getString("mobile");
						String personal_income  = data.getString("personal_income");
						String household_income  = data.getString("household_income");
						String promotion_flag  = data.getString("promotion_flag");
						String promotion_agree  = data.getString("promotion_agree");
						String zip_code  = data.getString("zip_code");
						String city_code  = data.getString("city_code");
						String address  = data.getString("address");
						String email  = data.getString("email");
						String job_type  = data.getString("job_type");
						String marital_status  = data.getString("marital_status");
						String no_child  = data.getString("no_child");
						// The first constructor argument is always null here, so the card number
						// sent in the request is not stored in the result.
						MemberInfoEnt result = new MemberInfoEnt(null,first_name,last_name,title,
								dob,mobile,personal_income,household_income,promotion_flag,promotion_agree,
								zip_code,city_code,address,email,job_type,marital_status,no_child);
						if (requestListener != null)requestListener.requestDidFinish(is_success, message, result);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (requestListener != null)requestListener.requestDidFinish(false, e.getMessage(), null);
			}
		}
	}
	@Override
	public List parseList(JSONArray data) {
		return null;
	}
	@Override
	public Object parseObj(JSONObject data) {
		return null;
	}
}
