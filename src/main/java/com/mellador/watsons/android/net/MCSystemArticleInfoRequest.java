package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.ArticleInfoEnt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *系统文章详情查询
 *eportal.system.article.info
 *
 */
public class MCSystemArticleInfoRequest extends BaseRequest<ArticleInfoEnt> {

	/**
	 * The local map hides the inherited paramsMap, so only article_no is sent.
	 */
	public void getSystemArticleInfo(String article_no) {

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("article_no", article_no);

		request(paramsMap, "eportal.system.article.info");
	}

	@Override
	protected void parseStr(String response) {
		// is_success (boolean) 是否成功
		// error_code (string) 失败原因
		// message (string)
		// data (obj)
		// article_no (string, readonly) 文章编号
		// title (string, readonly) 文章标题
		// url (string, readonly) 文章链接
		// content (string, readonly) 文章内容

		parse(response, false);
	}

	@Override
	public List<?> parseList(JSONArray jArray) {
		return null;
	}

	@Override
	public ArticleInfoEnt parseObj(JSONObject jObj) {
		// Returns null if any of the four keys is missing. The error is only logged.
		ArticleInfoEnt resultEnt = null;
		try {
			String article_no = jObj.getString("article_no");
			String title = jObj.getString("title");
			String url = jObj.getString("url");
			String content = jObj.getString("content");

			resultEnt = new ArticleInfoEnt(article_no, title, url, content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultEnt;
	}
}
