/*
 * Holds one goods photo in three sizes. Only the big image url is readable.
 */
package com.mellador.watsons.android.entities;

/**
 * 商品图片
 */
public class GoodsItemPhoto {
	private String photo_id;
	private String photo_small;
	private String photo_medium;
	private String photo_big;

	public GoodsItemPhoto(String photo_id, String photo_small, String photo_medium,
			String photo_big){
		this.photo_id = photo_id;
		this.photo_small = photo_small;
		this.photo_medium = photo_medium;
		this.photo_big = photo_big;
	}

	public String getPhotoBig() {
		return photo_big;
	}
}
