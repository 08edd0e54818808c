/*
 * Holds one SKU of a goods item: ids, code, style and style value, quantity and actual price, all
 * as strings. Each field is set once in the constructor, and none has a getter.
 */
package com.mellador.watsons.android.entities;

/**
 * 商品SKU
 */
public class GoodsItemSku {
	private String sku_id;
	private String item_id;
	private String sku_code;
	private String sku_style;
	private String sku_style_value;
	private String quantity;
	private String actual_price;

	public GoodsItemSku(String sku_id, String item_id, String sku_code, String sku_style,
			String sku_style_value, String quantity, String actual_price){
		this.sku_id = sku_id;
		this.item_id = item_id;
		this.sku_code = sku_code;
		this.sku_style = sku_style;
		this.sku_style_value = sku_style_value;
		this.quantity = quantity;
		this.actual_price = actual_price;
	}
}
