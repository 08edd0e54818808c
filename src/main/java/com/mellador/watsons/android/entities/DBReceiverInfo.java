/*
 * Row of the local receiver table, set whole in the constructor and read only through getters, so
 * an edit builds a new instance. MemberAddAddressActivity fills receiver_state with the province.
 */
package com.mellador.watsons.android.entities;

/**
 * 本地保存的收货人信息
 */
public class DBReceiverInfo {
	/**
	 * Local row key. New rows are built with 0, and updates reuse the loaded row's id.
	 */
	private int id;
	private String receiver_name;
	private String receiver_state;
	private String receiver_city;
	private String receiver_district;
	private String receiver_address;
	private String receiver_zip;
	private String receiver_phone;
	/**
	 * Receives the phone field of the address form. receiver_phone is a separate value that is
	 * kept unchanged on edit.
	 */
	private String receiver_mobile;
	private String receiver_email;
	/**
	 * Set to 0 for rows created on the address form and copied unchanged on edit.
	 */
	private int receiver_id;

	public DBReceiverInfo(int id, String receiver_name, String receiver_state,
			String receiver_city, String receiver_district, String receiver_address,
			String receiver_zip, String receiver_phone, String receiver_mobile,
			String receiver_email, int receiver_id){
		this.id = id;
		this.receiver_name = receiver_name;
		this.receiver_state = receiver_state;
		this.receiver_city = receiver_city;
		this.receiver_district = receiver_district;
		this.receiver_address = receiver_address;
		this.receiver_zip = receiver_zip;
		this.receiver_phone = receiver_phone;
		this.receiver_mobile = receiver_mobile;
		this.receiver_email = receiver_email;
		this.receiver_id = receiver_id;
	}

	public int getId() {
		return id;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public String getReceiver_state() {
		return receiver_state;
	}

	public String getReceiver_city() {
		return receiver_city;
	}

	public String getReceiver_district() {
		return receiver_district;
	}

	public String getReceiver_address() {
		return receiver_address;
	}

	public String getReceiver_zip() {
		return receiver_zip;
	}

	public String getReceiver_phone() {
		return receiver_phone;
	}

	public String getReceiver_mobile() {
		return receiver_mobile;
	}

	public String getReceiver_email() {
		return receiver_email;
	}

	public int getReceiver_id() {
		return receiver_id;
	}
}
