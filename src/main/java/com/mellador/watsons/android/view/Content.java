package com.mellador.watsons.android.view;

/**
 * A brand of the brand index: its first letter and its name.
 */
public class Content {

	private String letter;
	private String name;

	/**
	 * MyAdapter reads the first char of letter as A to Z, so letter must not be empty.
	 */
	public Content(String letter, String name) {
		this.letter = letter;
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}
}
