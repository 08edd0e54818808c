/*
 * Requests one page of leaflets through the inherited request with the method
 * eportal.leaflets.list, and supplies the list parser that turns the reply's data array into
 * LeafletsEnt objects carrying their LeafletsImgEnt images. The outer reply is handled by the
 * inherited parse, called with true.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.LeafletsEnt;
import com.mellador.watsons.android.entities.LeafletsImgEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCLeafletsListRequest extends BaseRequest<LeafletsEnt>{
			
	public void getLeafletsList( int page_no,int page_size ){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put( "page_no", page_no );
		paramsMap.put( "page_size", page_size );
		request(paramsMap,"eportal.leaflets.list");
	}
	@Override
	protected void parseStr(String jsonString) {
		parse(jsonString,true);
	}

	@Override
	public List<?> parseList(JSONArray data) {

		List<LeafletsEnt> resultList = new ArrayList<LeafletsEnt>();
		// Each leaflet is parsed in its own try, so an entry missing any key, including
		// image_list, is skipped while the rest still come back; the returned list is never null,
		// only possibly empty.
		for(int i = 0;i<data.length();i++)
		{
			JSONObject result;
			try {
				result = data.getJSONObject(i);
				
				String leaf_id = result.getString("leaf_id");
				String title = result.getString("title");
				String period = result.getString("period");
				String image_url = result.getString("image_url");
				String image_size = result.getString("image_size");
				List<LeafletsImgEnt> image_list = new ArrayList<LeafletsImgEnt>();
				JSONArray jarr = result.getJSONArray("image_list");
				if(jarr!=null && jarr.length()>0)
				{
					for(int j = 0;j<jarr.length();j++)
					{
						JSONObject jobj = jarr.getJSONObject(j);
						String record_id = jobj.getString("record_id");
						String image_url1 = jobj.getString("image_url");
						LeafletsImgEnt leafletsImg = new LeafletsImgEnt(record_id,image_url1);
						image_list.add(leafletsImg);
					}
				}
				LeafletsEnt leaflets = new LeafletsEnt(leaf_id,title,period,
										image_url,image_size,image_list);
				resultList.add(leaflets);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return  resultList;
	}
	@Override
	public LeafletsEnt parseObj(JSONObject data) {
		return null;
	}
}
