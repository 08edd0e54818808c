/*
 * Carries one leaflet: its id, title, period, a main image url and size, and its page images as
 * LeafletsImgEnt. The list reference is stored as given, and getImage_list returns that same list,
 * so a change made on either side is seen on the other.
 */
package com.mellador.watsons.android.entities;

import java.util.List;

/**
 * 宣传单
 */
public class LeafletsEnt {
	private String leaf_id;
	private String title;
	private String period;
	private String image_url;
	private String image_size;
	private List<LeafletsImgEnt> image_list;

	public LeafletsEnt(String leaf_id, String title, String period, String image_url,
			String image_size, List<LeafletsImgEnt> image_list){
		this.leaf_id = leaf_id;
		this.title = title;
		this.period = period;
		this.image_url = image_url;
		this.image_size = image_size;
		this.image_list = image_list;
	}

	public String getTitle() {
		return title;
	}

	public String getPeriod() {
		return period;
	}

	public String getImage_url() {
		return image_url;
	}

	public List<LeafletsImgEnt> getImage_list() {
		return image_list;
	}
}
