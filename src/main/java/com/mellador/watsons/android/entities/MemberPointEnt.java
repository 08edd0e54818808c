/*
 * Member points and their expiry as two public, uninitialised strings.
 */
package com.mellador.watsons.android.entities;

/**
 * 会员积分
 */
public class MemberPointEnt {
	public String expirationTime;
	public String points;
}
