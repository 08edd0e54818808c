/*
 * Holds one free-trial entry: phase, title and image url, all strings exposed through getters.
 */
package com.mellador.watsons.android.entities;

/**
 * 免费试用
 */
public class FreeTrialEnt {
	private String phase;
	private String title;
	private String image_url;

	public FreeTrialEnt(String phase, String title, String image_url){
		this.phase = phase;
		this.title = title;
		this.image_url = image_url;
	}

	public String getPhase() {
		return phase;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}
}
