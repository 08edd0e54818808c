/*
 * Pairs a record id with one leaflet image url; only the url has a getter.
 */
package com.mellador.watsons.android.entities;

/**
 * 宣传单图片
 */
public class LeafletsImgEnt {
	private String record_id;
	private String image_url;

	public LeafletsImgEnt(String record_id, String image_url){
		this.record_id = record_id;
		this.image_url = image_url;
	}

	public String getImage_url() {
		return image_url;
	}
}
