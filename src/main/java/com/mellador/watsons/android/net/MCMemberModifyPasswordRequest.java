/*
 * Changes a member card's password by sending the card number with the old and new passwords to
 * eportal.member.password.update through the inherited request method. The reply carries no data,
 * so parseStr hands it to defaultParse and both parse hooks return null.
 */
package com.mellador.watsons.android.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改密码
 * eportal.member.password.update
 *
 */
public class MCMemberModifyPasswordRequest extends BaseRequest {

	public void modifyPassword(String wtc_card_no,String old_password,String new_password){


		Map<String,String> paramsMap = new HashMap<String,String>();

		paramsMap.put("wtc_card_no", wtc_card_no);
		paramsMap.put("old_password", old_password);
		paramsMap.put("new_password", new_password);

		request(paramsMap,"eportal.member.password.update");
	}

	@Override
	protected void parseStr(String response) {
		//is_success	(boolean)	操作结果
		//error_code	(string)	失败原因
		//message	(string)	系统提示
		//data	(obj)	null
		defaultParse(response);
	}

	@Override
	public List parseList(JSONArray jArray) {
		return null;
	}

	@Override
	public Object parseObj(JSONObject jObj) {
		return null;
	}
}
