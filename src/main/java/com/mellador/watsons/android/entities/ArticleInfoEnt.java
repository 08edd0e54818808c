/*
 * Holds one article. Its title is listed on the info page and its url is handed to the detail
 * page.
 */
package com.mellador.watsons.android.entities;

/**
 * 文章
 */
public class ArticleInfoEnt {
	private String article_no;
	private String title;
	private String url;
	private String content;

	public ArticleInfoEnt(String article_no, String title, String url, String content){
		this.article_no = article_no;
		this.title = title;
		this.url = url;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
