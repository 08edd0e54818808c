/*
 * Keeps one settled line of an order: record id, SKU code, item name, quantity, two unit prices
 * and three money amounts as floats. Every field is set once by the constructor, and the class
 * declares no getter or setter.
 */
package com.mellador.watsons.android.entities;

/**
 * 结算商品明细
 */
public class GoodsSettleEnt {
	private int record_id;
	private String sku_code;
	private String item_name;
	private int quantity;
	private float origein_price;
	private float actual_price;
	private float total_fee;
	private float discount_fee;
	private float payment;

	public GoodsSettleEnt(int record_id, String sku_code, String item_name, int quantity,
			float origein_price, float actual_price, float total_fee, float discount_fee,
			float payment){
		this.record_id = record_id;
		this.sku_code = sku_code;
		this.item_name = item_name;
		this.quantity = quantity;
		this.origein_price = origein_price;
		this.actual_price = actual_price;
		this.total_fee = total_fee;
		this.discount_fee = discount_fee;
		this.payment = payment;
	}
}
