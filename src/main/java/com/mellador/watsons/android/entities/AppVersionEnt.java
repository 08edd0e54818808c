/*
 * Holds a boolean flag and a version string, set either through the two-argument constructor or
 * through the no-argument constructor plus setters. equals and hashCode give value semantics: two
 * instances match, and hash alike, when both fields match, with a null version matching only
 * another null.
 */
package com.mellador.watsons.android.entities;

/** 版本信息
 */
public class AppVersionEnt {
	private boolean get_by_apple;
	private String app_version;

	/**
	 * @return the get_by_apple
	 */
	public boolean isGet_by_apple() {
		return get_by_apple;
	}

	/**
	 * @param get_by_apple the get_by_apple to set
	 */
	public void setGet_by_apple(boolean get_by_apple) {
		this.get_by_apple = get_by_apple;
	}

	/**
	 * @return the app_version
	 */
	public String getApp_version() {
		return app_version;
	}

	/**
	 * @param app_version the app_version to set
	 */
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null version adds 0, so with a null version and the flag true the hash is 31 * (31 * 1
		// + 0) + 1231 = 2192.
		result = prime * result
				+ ((app_version == null) ? 0 : app_version.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (get_by_apple ? 1231 : 1237);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This is an exact class check rather than instanceof, so a subclass instance never equals
		// an AppVersionEnt.
		if (getClass() != obj.getClass())
			return false;
		AppVersionEnt other = (AppVersionEnt) obj;
		// Null-safe comparison, so a null version never causes a NullPointerException here.
		if (app_version == null) {
			if (other.app_version != null)
				return false;
		} else if (!app_version.equals(other.app_version))
			return false;
		if (get_by_apple != other.get_by_apple)
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "AppVersionEnt [get_by_apple=" + get_by_apple + ", app_version="
				+ app_version + "]";
	}
	
	
	
	public AppVersionEnt(){
		
	}
	
	public AppVersionEnt(boolean get_by_apple, String app_version){
		this.get_by_apple = get_by_apple;
		this.app_version = app_version;
	}
}
