/*
 * Holder for one goods list entry with fourteen public String fields and no constructor. Every
 * field stays null until assigned.
 */
package com.mellador.watsons.android.entities;

/**
 * 商品列表中的商品
 */
public class GoodsItemEnt {
	public String itemId;
	public String skuCode;
	public String name;
	public String quantity;
	public String originPrice;
	public String actualPrice;
	public String storePrice;
	public String memberPrice;
	public String imageLink;
	public String soldNum;
	public String type;
	public String score;
	public String hits;
	public String chanIcoLink;
}
