/*
 * Pairs a phone number with a memo; only the number is readable through a getter.
 */
package com.mellador.watsons.android.entities;

/**
 * 客服电话
 */
public class PhoneInfoEnt {
	private String phone_memo;
	private String phone_number;

	public PhoneInfoEnt(String phone_memo, String phone_number){
		this.phone_memo = phone_memo;
		this.phone_number = phone_number;
	}

	public String getPhone_number() {
		return phone_number;
	}
}
