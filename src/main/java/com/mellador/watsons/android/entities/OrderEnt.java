/*
 * Summarises one order: id, status, creation time, item count, total, payment, and the payment,
 * delivery and end times. The empty constructor leaves strings null and numbers zero, and the full
 * one sets all nine fields. Getters cover id, status, creation time, item count and payment.
 */
package com.mellador.watsons.android.entities;

/**
 * 订单
 */
public class OrderEnt {
	private String tid;
	private String status;
	private String created;
	private int item_num;
	private float total_fee;
	private float payment;
	private String pay_time;
	private String delivery_time;
	private String end_time;

	public OrderEnt(){
	}

	public OrderEnt(String tid, String status, String created, int item_num, float total_fee,
			float payment, String pay_time, String delivery_time, String end_time){
		this.tid = tid;
		this.status = status;
		this.created = created;
		this.item_num = item_num;
		this.total_fee = total_fee;
		this.payment = payment;
		this.pay_time = pay_time;
		this.delivery_time = delivery_time;
		this.end_time = end_time;
	}

	public String getTid() {
		return tid;
	}

	public String getStatus() {
		return status;
	}

	public String getCreated() {
		return created;
	}

	public int getItem_num() {
		return item_num;
	}

	public float getPayment() {
		return payment;
	}
}
