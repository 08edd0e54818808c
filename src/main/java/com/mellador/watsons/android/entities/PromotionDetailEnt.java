/*
 * Describes one promotion line of a settlement: record id, promotion id, name, memo, and
 * promotion_num kept as a String. The constructor sets them all; there are no getters.
 */
package com.mellador.watsons.android.entities;

/**
 * 促销明细
 */
public class PromotionDetailEnt {
	private int record_id;
	private String promotion_id;
	private String promotion_name;
	private String promotion_memo;
	private String promotion_num;

	public PromotionDetailEnt(int record_id, String promotion_id, String promotion_name,
			String promotion_memo, String promotion_num){
		this.record_id = record_id;
		this.promotion_id = promotion_id;
		this.promotion_name = promotion_name;
		this.promotion_memo = promotion_memo;
		this.promotion_num = promotion_num;
	}
}
