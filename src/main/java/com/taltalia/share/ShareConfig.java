/*
 * Holds the fixed app id, API key and secret key that ShareUtil passes to the Renren client when
 * publishing a photo.
 */
package com.taltalia.share;

/**
 * 
 * 分享功能相关的配置信息
 */
public class ShareConfig {
	/*
	 * 人人网的AppId, ApiKey, SercretKey
	 */
	public final static String RENREN_APP_ID = "YOUR_RENREN_APP_ID";
	public final static String RENREN_API_KEY = "YOUR_RENREN_API_KEY";
	public final static String RENREN_SECRET_KEY = "YOUR_RENREN_SECRET_KEY";
	
}
