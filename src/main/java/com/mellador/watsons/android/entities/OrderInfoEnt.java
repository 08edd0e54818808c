/*
 * Keeps an order's id, creation time and payment amount, set by the constructor; id and payment
 * have getters.
 */
package com.mellador.watsons.android.entities;

/**
 * 确认后的订单
 */
public class OrderInfoEnt {
	private String tid;
	private String created;
	private float payment;

	public OrderInfoEnt(String tid, String created, float payment){
		this.tid = tid;
		this.created = created;
		this.payment = payment;
	}

	public String getTid() {
		return tid;
	}

	public float getPayment() {
		return payment;
	}
}
