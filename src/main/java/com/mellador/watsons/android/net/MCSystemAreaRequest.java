package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.AreaInfoEnt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区列表查询
 * eportal.system.area
 *
 */
public class MCSystemAreaRequest extends BaseRequest<AreaInfoEnt>{

	/**
	 * Puts both keys into the inherited paramsMap rather than a new local map.
	 */
	public void getAreaInfoList(String parent,String area_type){

		paramsMap.put("parent", parent);
		paramsMap.put("area_type", area_type);

		request(paramsMap,"eportal.system.area");

	}

	@Override
	protected void parseStr(String response) {
		//is_success	(boolean)	是否成功
		//error_code	(string)	失败原因
		//message	(string) 系统提示
		//data	(array)	返回内容
		//area_id	(string , readonly)	地区id
		//area_type	(string , readonly)	地区类型
		//area_name	(string , readonly)	地区名称
		//parent_id	(int , readonly)	地区父id
		//zip	(string , readonly)	地址编码
		parse(response,true);
	}

	@Override
	public List<?> parseList(JSONArray jArray) {
		List<AreaInfoEnt> resultList = new ArrayList<AreaInfoEnt>();

		// An entry with a missing key is logged and skipped, so the list can be shorter than the
		// array.
		for(int i=0;i<jArray.length();i++){
			try {
				JSONObject result = jArray.getJSONObject(i);
				String area_id = result.getString("area_id");
				String area_type = result.getString("area_type");
				String area_name = result.getString("area_name");
				// parent_id is an int in the reply. getString turns it into text, e.g. 310 becomes
				// "310".
				String parent_id = result.getString("parent_id");
				String zip = result.getString("zip");

				AreaInfoEnt areaInfo = new AreaInfoEnt(area_id, area_type, area_name, parent_id, zip);
				resultList.add(areaInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return resultList;
	}

	@Override
	public AreaInfoEnt parseObj(JSONObject jObj) {
		return null;
	}
}
