/*
 * Holds one province, city or district from the area query. area_name is shown in the picker, and
 * area_id becomes the parent id for the next level's request.
 */
package com.mellador.watsons.android.entities;

/**
 * 地区(省/市/区)
 */
public class AreaInfoEnt {
	private String area_id;
	private String area_type;
	private String area_name;
	private String parent_id;
	private String zip;

	public AreaInfoEnt(String area_id, String area_type, String area_name, String parent_id,
			String zip){
		this.area_id = area_id;
		this.area_type = area_type;
		this.area_name = area_name;
		this.parent_id = parent_id;
		this.zip = zip;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}
}
