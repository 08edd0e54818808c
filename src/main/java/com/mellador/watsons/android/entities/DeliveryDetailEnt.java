/*
 * Holds one tracking step: a record id, the status time and its description, all strings, with no
 * getters.
 */
package com.mellador.watsons.android.entities;

/**
 * 物流明细
 */
public class DeliveryDetailEnt {
	private String record_id;
	private String status_time;
	private String status_desc;

	public DeliveryDetailEnt(String record_id, String status_time, String status_desc){
		this.record_id = record_id;
		this.status_time = status_time;
		this.status_desc = status_desc;
	}
}
