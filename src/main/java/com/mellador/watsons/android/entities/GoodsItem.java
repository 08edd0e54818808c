/*
 * Goods returned by the lookup by id. It adds no members and passes all fourteen constructor
 * arguments to GoodsEnt in the same order, so every GoodsEnt getter works on it.
 */
package com.mellador.watsons.android.entities;

/**
 * 商品(按ID查询)，字段与频道商品相同
 */
public class GoodsItem extends GoodsEnt {

	public GoodsItem(String item_id, String sku_code, String item_name, String quantity,
			String origein_price, String actual_price, String store_price, String member_price,
			String image, String sold_num, String item_type, String item_score, String hits,
			String chan_ico){
		super(item_id, sku_code, item_name, quantity, origein_price, actual_price, store_price,
				member_price, image, sold_num, item_type, item_score, hits, chan_ico);
	}
}
