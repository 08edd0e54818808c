/*
 * Holds one checkout line: SKU code, name and quantity. Unlike the other entities here, the
 * quantity is an int, not a string.
 */
package com.mellador.watsons.android.entities;

/**
 * 结算商品
 */
public class CheckItemEnt {
	private String sku_code;
	private String item_name;
	private int quantity;

	public CheckItemEnt(String sku_code, String item_name, int quantity){
		this.sku_code = sku_code;
		this.item_name = item_name;
		this.quantity = quantity;
	}

	public String getSku_code() {
		return sku_code;
	}

	public String getItem_name() {
		return item_name;
	}

	public int getQuantity() {
		return quantity;
	}
}
