/*
 * Sends a member's full profile, the card number plus sixteen fields, as
 * eportal.member.profile.update through the inherited request, and leaves the reply to
 * defaultParse; both parse hooks return null.
 */
package com.mellador.watsons.android.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCMemberInformationUpdateRequest extends BaseRequest {
			
	public void updateMemberInfo( String wtc_card_no,
							    	String first_name,
							    	String last_name,
							    	String title,
							    	String dob,
							    	String mobile,
							    	String personal_income,
							    	String household_income,
							    	String promotion_flag,
							    	String promotion_agree,
							    	String zip_code,
							    	String city_code,
							    	String address,
							    	String email,
							    	String job_type,
							    	String marital_status,
							    	String no_of_child){
		// Every value is put as given, with no null or empty checks, so the map always holds all
		// seventeen keys; HashMap accepts null values.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put( "wtc_card_no", wtc_card_no );
		paramsMap.put( "first_name", first_name );
		paramsMap.put( "last_name", last_name );
		paramsMap.put( "title", title );
		paramsMap.put( "dob", dob );
		paramsMap.put( "mobile", mobile );
		paramsMap.put( "personal_income", personal_income );
		paramsMap.put( "household_income", household_income );
		paramsMap.put( "promotion_flag", promotion_flag );
		paramsMap.put( "promotion_agree", promotion_agree );
		paramsMap.put( "zip_code", zip_code );
		paramsMap.put( "city_code", city_code );
		paramsMap.put( "address", address );
		paramsMap.put( "email", email );
		paramsMap.put( "job_type", job_type );
		paramsMap.put( "marital_status", marital_status );
		// The child count goes under no_of_child, while the profile query reads it back as
		// no_child.
		paramsMap.put( "no_of_child", no_of_child );
		request (paramsMap,"eportal.member.profile.update");
	}
	@Override
	protected void parseStr(String jsonString) {
		defaultParse(jsonString);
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
