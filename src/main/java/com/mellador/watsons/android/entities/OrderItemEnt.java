/*
 * Describes one item of an order: record id, SKU code, name, style and quantity. All five are set
 * by the constructor and each has a getter; with no setters, an instance does not change after it
 * is built.
 */
package com.mellador.watsons.android.entities;

/**
 * 提交订单的商品
 */
public class OrderItemEnt {
	private int record_id;
	private String sku_code;
	private String item_name;
	private String item_style;
	private int quantity;

	public OrderItemEnt(int record_id, String sku_code, String item_name, String item_style,
			int quantity){
		this.record_id = record_id;
		this.sku_code = sku_code;
		this.item_name = item_name;
		this.item_style = item_style;
		this.quantity = quantity;
	}

	public int getRecord_id() {
		return record_id;
	}

	public String getSku_code() {
		return sku_code;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getItem_style() {
		return item_style;
	}

	public int getQuantity() {
		return quantity;
	}
}
