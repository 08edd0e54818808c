/*
 * Holds a logistics code and name, set by the constructor; no getters.
 */
package com.mellador.watsons.android.entities;

/**
 * 物流公司
 */
public class LogisticsEnt {
	private String wl_code;
	private String wl_name;

	public LogisticsEnt(String wl_code, String wl_name){
		this.wl_code = wl_code;
		this.wl_name = wl_name;
	}
}
