package com.mellador.watsons.android.entities;

/**
 * 品牌及首字母排索
 */
public class BrandEnt {
	/** 品牌ID **/
	private String brand_id;
	/** 品牌名称 **/
	private String brand_name;
	/** 品牌名称拼音 **/
	private String brand_en;
	/** 首字母 **/
	private String first_word;
	/** 首字母(中文) **/
	private String first_wordCn;
	
	
	/**
	 * No-argument constructor leaves every field null until the setters run.
	 */
	public BrandEnt(){
		
	}
	
	/**
	 * Argument order must match the field order: id, name, pinyin name, first letter, Chinese
	 * first letter.
	 */
	public BrandEnt(String brand_id, String brand_name, String brand_en, String first_word, String first_wordCn){
		this.brand_id = brand_id;
		this.brand_name = brand_name;
		this.brand_en = brand_en;
		this.first_word = first_word;
		this.first_wordCn = first_wordCn;
	}

	
	/**
	 * @return the brand_id
	 */
	public String getBrand_id() {
		return brand_id;
	}

	/**
	 * @param brand_id the brand_id to set
	 */
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	/**
	 * @return the brand_name
	 */
	public String getBrand_name() {
		return brand_name;
	}

	/**
	 * @param brand_name the brand_name to set
	 */
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	/**
	 * @return the brand_en
	 */
	public String getBrand_en() {
		return brand_en;
	}

	/**
	 * @param brand_en the brand_en to set
	 */
	public void setBrand_en(String brand_en) {
		this.brand_en = brand_en;
	}

	/**
	 * @return the first_word
	 */
	public String getFirst_word() {
		return first_word;
	}

	/**
	 * @param first_word the first_word to set
	 */
	public void setFirst_word(String first_word) {
		this.first_word = first_word;
	}
	
	/**
	 * @return the first_wordCn
	 */
	public String getfirst_wordCn() {
		// The accessor keeps a lowercase "first" after get and set, unlike the other accessors, so
		// any reflective or name-based mapping must use this exact spelling.
		return first_wordCn;
	}
	
	/**
	 * @param first_wordCn the first_wordCn to set
	 */
	public void setfirst_wordCn(String first_wordCn) {
		this.first_wordCn = first_wordCn;
	}
	
	
	
}
