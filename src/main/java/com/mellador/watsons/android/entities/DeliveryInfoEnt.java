/*
 * Holds a shipment's tid, status, wl_name and wl_no plus its list of DeliveryDetailEnt steps. The
 * list reference is stored as given, not copied.
 */
package com.mellador.watsons.android.entities;

import java.util.List;

/**
 * 物流信息
 */
public class DeliveryInfoEnt {
	private String tid;
	private String status;
	private String wl_name;
	private String wl_no;
	private List<DeliveryDetailEnt> details;

	public DeliveryInfoEnt(String tid, String status, String wl_name, String wl_no,
			List<DeliveryDetailEnt> details){
		this.tid = tid;
		this.status = status;
		this.wl_name = wl_name;
		this.wl_no = wl_no;
		this.details = details;
	}
}
