/*
 * Holds one order's full detail: id and status, a set of time stamps, item count and money totals,
 * payment references, buyer and receiver data, shipping and invoice numbers, the item lines as
 * OrderDetailItemEnt and the promotions as TradePromotionDetailEnt. Everything is set once by the
 * constructor and kept as given. Only the four money totals and the item list have getters.
 */
package com.mellador.watsons.android.entities;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailInfoEnt {
	private String tid;
	private String status;
	/**
	 * Time stamps are kept as strings in whatever format the caller passes; none is parsed or
	 * compared here.
	 */
	private String created;
	private String pay_time;
	private String modifed;
	private String out_time;
	private String delivery_time;
	private String end_time;
	/**
	 * Stored apart from order_items; nothing here checks that it equals the list's size or the sum
	 * of the quantities.
	 */
	private int item_num;
	/**
	 * The four amounts are kept as given; payment is not derived here from total_fee, discount_fee
	 * and post_fee.
	 */
	private float total_fee;
	private float discount_fee;
	private float post_fee;
	private float payment;
	private String pay_system;
	private String pay_no;
	private String pay_account;
	private String snapshot;
	private String buyer_id;
	private String buyer_nick;
	private String buyer_message;
	private String receiver_name;
	private String receiver_state;
	private String receiver_city;
	private String receiver_district;
	private String receiver_address;
	private String receiver_zip;
	private String receiver_phone;
	private String receiver_mobile;
	private String receiver_email;
	private String wl_name;
	private String wl_no;
	private String invoice_no;
	private String is_notify;
	private List<OrderDetailItemEnt> order_items;
	private List<TradePromotionDetailEnt> promotion_details;

	/**
	 * Thirty-five arguments map one-to-one, in order, onto the fields above. Many neighbours share
	 * a type, so swapping two strings or two floats compiles silently and must be caught by the
	 * caller. Both lists are stored as the references passed in.
	 */
	public OrderDetailInfoEnt(String tid, String status, String created, String pay_time,
			String modifed, String out_time, String delivery_time, String end_time, int item_num,
			float total_fee, float discount_fee, float post_fee, float payment, String pay_system,
			String pay_no, String pay_account, String snapshot, String buyer_id, String buyer_nick,
			String buyer_message, String receiver_name, String receiver_state,
			String receiver_city, String receiver_district, String receiver_address,
			String receiver_zip, String receiver_phone, String receiver_mobile,
			String receiver_email, String wl_name, String wl_no, String invoice_no,
			String is_notify, List<OrderDetailItemEnt> order_items,
			List<TradePromotionDetailEnt> promotion_details){
		this.tid = tid;
		this.status = status;
		this.created = created;
		this.pay_time = pay_time;
		this.modifed = modifed;
		this.out_time = out_time;
		this.delivery_time = delivery_time;
		this.end_time = end_time;
		this.item_num = item_num;
		this.total_fee = total_fee;
		this.discount_fee = discount_fee;
		this.post_fee = post_fee;
		this.payment = payment;
		this.pay_system = pay_system;
		this.pay_no = pay_no;
		this.pay_account = pay_account;
		this.snapshot = snapshot;
		this.buyer_id = buyer_id;
		this.buyer_nick = buyer_nick;
		this.buyer_message = buyer_message;
		this.receiver_name = receiver_name;
		this.receiver_state = receiver_state;
		this.receiver_city = receiver_city;
		this.receiver_district = receiver_district;
		this.receiver_address = receiver_address;
		this.receiver_zip = receiver_zip;
		this.receiver_phone = receiver_phone;
		this.receiver_mobile = receiver_mobile;
		this.receiver_email = receiver_email;
		this.wl_name = wl_name;
		this.wl_no = wl_no;
		this.invoice_no = invoice_no;
		this.is_notify = is_notify;
		this.order_items = order_items;
		this.promotion_details = promotion_details;
	}

	public float getTotal_fee() {
		return total_fee;
	}

	public float getDiscount_fee() {
		return discount_fee;
	}

	public float getPost_fee() {
		return post_fee;
	}

	public float getPayment() {
		return payment;
	}

	public List<OrderDetailItemEnt> getOrder_items() {
		return order_items;
	}
}
