/*
 * Holds an order's settlement: total_fee, discount_fee, payment and post_fee as floats, plus the
 * settled lines and the applied promotions as lists. The lists are stored as passed and have no
 * getters. Only the four amounts can be read, and none of them is computed here.
 */
package com.mellador.watsons.android.entities;

import java.util.List;

/**
 * 订单结算
 */
public class OrderSettleEnt {
	private float total_fee;
	private float discount_fee;
	private float payment;
	private float post_fee;
	private List<GoodsSettleEnt> settle_items;
	private List<PromotionDetailEnt> promotion_details;

	public OrderSettleEnt(float total_fee, float discount_fee, float payment, float post_fee,
			List<GoodsSettleEnt> settle_items, List<PromotionDetailEnt> promotion_details){
		this.total_fee = total_fee;
		this.discount_fee = discount_fee;
		this.payment = payment;
		this.post_fee = post_fee;
		this.settle_items = settle_items;
		this.promotion_details = promotion_details;
	}

	public float getTotal_fee() {
		return total_fee;
	}

	public float getDiscount_fee() {
		return discount_fee;
	}

	public float getPayment() {
		return payment;
	}

	public float getPost_fee() {
		return post_fee;
	}
}
