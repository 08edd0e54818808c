/*
 * Holds one line of an order's detail: order and item ids, SKU code, name, photo, quantity, two
 * unit prices, three money amounts and a refund status. Getters cover only the item id, name,
 * photo, quantity, actual price and total fee.
 */
package com.mellador.watsons.android.entities;

/**
 * 订单商品明细
 */
public class OrderDetailItemEnt {
	private String order_id;
	private String item_id;
	private String sku_code;
	private String item_name;
	private String item_photo;
	private int quantity;
	private float origein_price;
	private float actual_price;
	private float total_fee;
	private float discount_fee;
	private float payment;
	private String refund_status;

	/**
	 * Twelve arguments go to the fields in declared order. The floats are stored as given, with no
	 * check that total_fee matches quantity times a price.
	 */
	public OrderDetailItemEnt(String order_id, String item_id, String sku_code, String item_name,
			String item_photo, int quantity, float origein_price, float actual_price,
			float total_fee, float discount_fee, float payment, String refund_status){
		this.order_id = order_id;
		this.item_id = item_id;
		this.sku_code = sku_code;
		this.item_name = item_name;
		this.item_photo = item_photo;
		this.quantity = quantity;
		this.origein_price = origein_price;
		this.actual_price = actual_price;
		this.total_fee = total_fee;
		this.discount_fee = discount_fee;
		this.payment = payment;
		this.refund_status = refund_status;
	}

	public String getItem_id() {
		return item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getItem_photo() {
		return item_photo;
	}

	public int getQuantity() {
		return quantity;
	}

	public float getActual_price() {
		return actual_price;
	}

	public float getTotal_fee() {
		return total_fee;
	}
}
