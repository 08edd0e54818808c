package com.mellador.watsons.android.entities;

/**
 * Plain holder for one comment. created is kept as the raw string, and nothing here parses it as a
 * date.
 */
public class CommentEnt {
	/** 评论人id **/
	private String buyer_id;
	/**评论人会员卡号 **/
	private String wtc_card_no;
	/**评论内容 **/
	private String message;
	/**评论时间 **/
	private String created;
	
	
	public CommentEnt(){
		
	}
	
	/**
	 * Argument order is buyer id, card number, message, time; all are Strings, so swapped
	 * arguments still compile.
	 */
	public CommentEnt(String buyer_id, String wtc_card_no, String message, String created){
		this.buyer_id = buyer_id;
		this.wtc_card_no = wtc_card_no;
		this.message = message;
		this.created = created;
	}


	/**
	 * @return the buyer_id
	 */
	public String getBuyer_id() {
		return buyer_id;
	}

	/**
	 * @param buyer_id the buyer_id to set
	 */
	public void setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
	}

	/**
	 * @return the wtc_card_no
	 */
	public String getWtc_card_no() {
		return wtc_card_no;
	}

	/**
	 * @param wtc_card_no the wtc_card_no to set
	 */
	public void setWtc_card_no(String wtc_card_no) {
		this.wtc_card_no = wtc_card_no;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the created
	 */
	public String getCreated() {
		return created;
	}

	/**
	 * @param created the created to set
	 */
	public void setCreated(String created) {
		this.created = created;
	}	
	
}
