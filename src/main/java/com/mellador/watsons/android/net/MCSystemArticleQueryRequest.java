/*
 * Fetches the list of system articles for an article class from eportal.system.article.query, with
 * show_detail passed through as given. parseStr hands the reply to the inherited parse with true,
 * parseList maps each data element to an ArticleInfoEnt, and parseObj returns null.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.ArticleInfoEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统文章列表
 * eportal.system.article.query
 *
 */
public class MCSystemArticleQueryRequest extends BaseRequest<ArticleInfoEnt> {

	public void getSystemArticleList(String article_class,String show_detail){

		Map<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("article_class",article_class);
		paramsMap.put("show_detail", show_detail);

		request(paramsMap,"eportal.system.article.query");
	}

	@Override
	protected void parseStr(String response) {
		//is_success	(boolean)	是否成功
		//error_code	(string)	失败原因
		//message	(string)
		//data	(array)
		// article_no	(string, readonly)	文章编号
		// title	(string, readonly)	文章标题
		// url	(string, readonly)	文章链接
		// content	(string, readonly)	文章内容
		parse(response, true);
	}

	@Override
	public List<?> parseList(JSONArray jArray) {
		List<ArticleInfoEnt> resultList = new ArrayList<ArticleInfoEnt>();

		// An element missing any of the four keys is logged and skipped, so three elements with
		// the second lacking url give a two-entry list; an empty array gives an empty list.
		for(int i=0;i<jArray.length();i++){
			try {
				JSONObject result = jArray.getJSONObject(i);
				String article_no = result.getString("article_no");
				String title = result.getString("title");
				String url = result.getString("url");
				String content = result.getString("content");

				ArticleInfoEnt article = new ArticleInfoEnt(article_no, title, url, content);
				resultList.add(article);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return resultList;
	}

	@Override
	public ArticleInfoEnt parseObj(JSONObject jObj) {
		return null;
	}
}
