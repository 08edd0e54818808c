/*
 * Carries eight string fields for one goods line: ids, name, two prices, image, item_score and
 * quantity. They are filled all at once by the eight-argument constructor or one at a time by
 * setters. Every value, prices and quantity included, stays text, so nothing here parses numbers
 * or does arithmetic. equals and hashCode cover all eight fields null-safely, so two records match
 * only when every field matches. toString prints all eight fields in declaration order.
 */
package com.mellador.watsons.android.entities;

/** 购物车信息
 */
public class DBGoodsDetailEnt{
	private String item_id;
	private String sku_code;
	private String item_name;
	/**
	 * Prices are compared as strings in equals, so "12.5" and "12.50" count as different values.
	 */
	private String origein_price;
	private String actual_price;
	private String item_image;
	/** 保质期(月) **/
	private String item_score;
	/**
	 * Quantity takes part in equals and hashCode. Changing it through setQuantity changes the
	 * record's hash, so a record held in a HashSet or used as a HashMap key must be removed before
	 * the change and added again after it.
	 */
	private String quantity;

	
	public DBGoodsDetailEnt(){
		
	}
	
	/**
	 * Arguments map onto fields in declaration order, with origein_price before actual_price.
	 * Since every parameter is a String, swapping two of them still compiles and silently stores
	 * the values in the wrong fields.
	 */
	public DBGoodsDetailEnt(String item_id, String sku_code, String item_name, String origein_price, String actual_price
			, String item_image, String item_score, String quantity){
		this.item_id = item_id;
		this.sku_code = sku_code;
		this.item_name = item_name;
		this.origein_price = origein_price;
		this.actual_price = actual_price;
		this.item_image = item_image;
		this.item_score = item_score;
		this.quantity = quantity;
	}
	
	
	/**
	 * @return the item_id
	 */
	public String getItem_id() {
		return item_id;
	}
	/**
	 * @param item_id the item_id to set
	 */
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	/**
	 * @return the sku_code
	 */
	public String getSku_code() {
		return sku_code;
	}
	/**
	 * @param sku_code the sku_code to set
	 */
	public void setSku_code(String sku_code) {
		this.sku_code = sku_code;
	}
	/**
	 * @return the item_name
	 */
	public String getItem_name() {
		return item_name;
	}
	/**
	 * @param item_name the item_name to set
	 */
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	/**
	 * @return the origein_price
	 */
	public String getOrigein_price() {
		return origein_price;
	}
	/**
	 * @param origein_price the origein_price to set
	 */
	public void setOrigein_price(String origein_price) {
		this.origein_price = origein_price;
	}
	/**
	 * @return the actual_price
	 */
	public String getActual_price() {
		return actual_price;
	}
	/**
	 * @param actual_price the actual_price to set
	 */
	public void setActual_price(String actual_price) {
		this.actual_price = actual_price;
	}
	/**
	 * @return the item_image
	 */
	public String getItem_image() {
		return item_image;
	}
	/**
	 * @param item_image the item_image to set
	 */
	public void setItem_image(String item_image) {
		this.item_image = item_image;
	}
	/**
	 * @return the item_score
	 */
	public String getItem_score() {
		return item_score;
	}
	/**
	 * @param item_score the item_score to set
	 */
	public void setItem_score(String item_score) {
		this.item_score = item_score;
	}
	/**
	 * @return the quantity
	 */
	public String getQuantity() {
		return quantity;
	}
	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	
	
	@Override
	public String toString() {
		// Null fields appear as the text "null", because string concatenation renders a null
		// reference that way.
		return "DBGoodsDetailEnt [item_id=" + item_id + ", sku_code=" + sku_code
				+ ", item_name=" + item_name + ", origein_price="
				+ origein_price + ", actual_price=" + actual_price
				+ ", item_image=" + item_image + ", item_score=" + item_score
				+ ", quantity=" + quantity + "]";
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are folded in alphabetical order, not declaration order, and each null field adds
		// 0. Changing the order changes the hash values, which stays consistent only while equals
		// checks the same eight fields.
		result = prime * result
				+ ((actual_price == null) ? 0 : actual_price.hashCode());
		result = prime * result + ((item_id == null) ? 0 : item_id.hashCode());
		result = prime * result
				+ ((item_image == null) ? 0 : item_image.hashCode());
		result = prime * result
				+ ((item_name == null) ? 0 : item_name.hashCode());
		result = prime * result
				+ ((item_score == null) ? 0 : item_score.hashCode());
		result = prime * result
				+ ((origein_price == null) ? 0 : origein_price.hashCode());
		result = prime * result
				+ ((quantity == null) ? 0 : quantity.hashCode());
		result = prime * result
				+ ((sku_code == null) ? 0 : sku_code.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This is an exact class check rather than instanceof, so a subclass instance is never
		// equal to a DBGoodsDetailEnt.
		if (getClass() != obj.getClass())
			return false;
		DBGoodsDetailEnt other = (DBGoodsDetailEnt) obj;
		// Each field uses the same pattern: null matches only null, otherwise String.equals
		// decides. The first field that differs returns false at once.
		if (actual_price == null) {
			if (other.actual_price != null)
				return false;
		} else if (!actual_price.equals(other.actual_price))
			return false;
		if (item_id == null) {
			if (other.item_id != null)
				return false;
		} else if (!item_id.equals(other.item_id))
			return false;
		if (item_image == null) {
			if (other.item_image != null)
				return false;
		} else if (!item_image.equals(other.item_image))
			return false;
		if (item_name == null) {
			if (other.item_name != null)
				return false;
		} else if (!item_name.equals(other.item_name))
			return false;
		if (item_score == null) {
			if (other.item_score != null)
				return false;
		} else if (!item_score.equals(other.item_score))
			return false;
		if (origein_price == null) {
			if (other.origein_price != null)
				return false;
		} else if (!origein_price.equals(other.origein_price))
			return false;
		if (quantity == null) {
			if (other.quantity != null)
				return false;
		} else if (!quantity.equals(other.quantity))
			return false;
		if (sku_code == null) {
			if (other.sku_code != null)
				return false;
		} else if (!sku_code.equals(other.sku_code))
			return false;
		// Reached only after all eight fields have matched.
		return true;
	}
	

	
	
}
