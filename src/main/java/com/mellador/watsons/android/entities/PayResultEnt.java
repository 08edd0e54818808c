/*
 * Records a payment outcome: payment number, order id, account, two float fees (pay_fee and
 * real_fee), the result as a string, and the time. Fields are set once; no getters.
 */
package com.mellador.watsons.android.entities;

/**
 * 支付结果
 */
public class PayResultEnt {
	private String pay_no;
	private String tid;
	private String pay_account;
	private float pay_fee;
	private String pay_result;
	private float real_fee;
	private String pay_time;

	public PayResultEnt(String pay_no, String tid, String pay_account, float pay_fee,
			String pay_result, float real_fee, String pay_time){
		this.pay_no = pay_no;
		this.tid = tid;
		this.pay_account = pay_account;
		this.pay_fee = pay_fee;
		this.pay_result = pay_result;
		this.real_fee = real_fee;
		this.pay_time = pay_time;
	}
}
