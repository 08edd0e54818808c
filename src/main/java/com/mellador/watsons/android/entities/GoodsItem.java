package com.mellador.watsons.android.entities;

/**
 * 商品(按ID查询)
 */
public class GoodsItem {
	private String item_id;
	private String sku_code;
	private String item_name;
	private String quantity;
	private String origein_price;
	private String actual_price;
	private String store_price;
	private String member_price;
	private String image;
	private String sold_num;
	private String item_type;
	private String item_score;
	private String hits;
	private String chan_ico;

	public GoodsItem(String item_id, String sku_code, String item_name, String quantity,
			String origein_price, String actual_price, String store_price, String member_price,
			String image, String sold_num, String item_type, String item_score, String hits,
			String chan_ico){
		this.item_id = item_id;
		this.sku_code = sku_code;
		this.item_name = item_name;
		this.quantity = quantity;
		this.origein_price = origein_price;
		this.actual_price = actual_price;
		this.store_price = store_price;
		this.member_price = member_price;
		this.image = image;
		this.sold_num = sold_num;
		this.item_type = item_type;
		this.item_score = item_score;
		this.hits = hits;
		this.chan_ico = chan_ico;
	}

	public String getItem_id() {
		return item_id;
	}

	public String getSku_code() {
		return sku_code;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getOrigein_price() {
		return origein_price;
	}

	public String getActual_price() {
		return actual_price;
	}

	public String getImage() {
		return image;
	}

	public String getItem_score() {
		return item_score;
	}
}
