/*
 * Holds a member's profile as seventeen strings: card number, name parts, title, birth date,
 * contact details, incomes, promotion choices, address, job, marital status and children. Only the
 * first and last name have getters.
 */
package com.mellador.watsons.android.entities;

/**
 * 会员资料
 */
public class MemberInfoEnt {
	private String wtc_card_no;
	private String first_name;
	private String last_name;
	private String title;
	private String dob;
	private String mobile;
	private String personal_income;
	private String household_income;
	private String promotion_flag;
	private String promotion_agree;
	private String zip_code;
	private String city_code;
	private String address;
	private String email;
	private String job_type;
	private String marital_status;
	private String no_child;

	/**
	 * Takes the values in field order and stores them unchecked. dob, the incomes and no_child
	 * stay strings, so any parsing or format rule is up to the caller. Many neighbouring arguments
	 * share the String type, so a swapped pair compiles without error.
	 */
	public MemberInfoEnt(String wtc_card_no, String first_name, String last_name, String title,
			String dob, String mobile, String personal_income, String household_income,
			String promotion_flag, String promotion_agree, String zip_code, String city_code,
			String address, String email, String job_type, String marital_status, String no_child){
		this.wtc_card_no = wtc_card_no;
		this.first_name = first_name;
		this.last_name = last_name;
		this.title = title;
		this.dob = dob;
		this.mobile = mobile;
		this.personal_income = personal_income;
		this.household_income = household_income;
		this.promotion_flag = promotion_flag;
		this.promotion_agree = promotion_agree;
		this.zip_code = zip_code;
		this.city_code = city_code;
		this.address = address;
		this.email = email;
		this.job_type = job_type;
		this.marital_status = marital_status;
		this.no_child = no_child;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}
}
