/*
 * Holds an order id, a title, an amount and a comment for a payment; no getters.
 */
package com.mellador.watsons.android.entities;

/**
 * 支付信息
 */
public class PayInfoEnt {
	private String tid;
	private String title;
	private float payment;
	private String comment;

	public PayInfoEnt(String tid, String title, float payment, String comment){
		this.tid = tid;
		this.title = title;
		this.payment = payment;
		this.comment = comment;
	}
}
