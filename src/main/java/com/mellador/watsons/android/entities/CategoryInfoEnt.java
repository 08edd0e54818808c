/*
 * Holds one goods category. The id and display name are readable; parent_id and is_parent are
 * stored without getters.
 */
package com.mellador.watsons.android.entities;

/**
 * 商品类别
 */
public class CategoryInfoEnt {
	private String cate_id;
	private String parent_id;
	private String cate_name;
	private String is_parent;

	public CategoryInfoEnt(String cate_id, String parent_id, String cate_name, String is_parent){
		this.cate_id = cate_id;
		this.parent_id = parent_id;
		this.cate_name = cate_name;
		this.is_parent = is_parent;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}
}
