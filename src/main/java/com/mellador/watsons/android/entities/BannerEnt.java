/*
 * Holds one banner built from six strings. banner_id is stored but has no getter; the other five
 * are readable.
 */
package com.mellador.watsons.android.entities;

/**
 * 广告图
 */
public class BannerEnt {
	private String banner_id;
	private String banner_name;
	private String image_url;
	private String banner_type;
	private String banner_value;
	private String remark;

	public BannerEnt(String banner_id, String banner_name, String image_url, String banner_type,
			String banner_value, String remark){
		this.banner_id = banner_id;
		this.banner_name = banner_name;
		this.image_url = image_url;
		this.banner_type = banner_type;
		this.banner_value = banner_value;
		this.remark = remark;
	}

	public String getBanner_name() {
		return banner_name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getBanner_type() {
		return banner_type;
	}

	public String getBanner_value() {
		return banner_value;
	}

	public String getRemark() {
		return remark;
	}
}
