/*
 * Three public string fields, each null until a caller assigns it directly.
 */
package com.mellador.watsons.android.entities;

/** 获取卡的状态
 */
public class CardStatusEnt {
	public String acctStatus = null;
	public String acctType = null;
	public String status = null;

	public CardStatusEnt(){
	}

}
