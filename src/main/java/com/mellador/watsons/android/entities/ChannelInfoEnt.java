package com.mellador.watsons.android.entities;

/**
 * Plain holder for one channel. chan_type is a single-letter code whose case matters: B and t are
 * different letters.
 */
public class ChannelInfoEnt {
	/** 频道编号 **/
	private String chan_no;
	/** 频道名称 **/
	private String title;
	/** 频道图片 **/
	private String image;
	/** 频道类型（品牌频道:B,宝贝频道:t,积分频道:i,优惠券频道:c） **/
	private String chan_type;
	/** 频道值 **/
	private String chan_value;
	/** 频道字体颜色 **/
	private String chan_color;
	
	
	/**
	 * No-argument constructor leaves every field null until the setters run.
	 */
	public ChannelInfoEnt(){
		
	}
	
	/**
	 * Argument order is number, title, image, type, value, color; swapping two of them still
	 * compiles, because all six are Strings.
	 */
	public ChannelInfoEnt(String chan_no, String title, String image, String chan_type, String chan_value,
			String chan_color){
		this.chan_no = chan_no;
		this.title = title;
		this.image = image;
		this.chan_type = chan_type;
		this.chan_value = chan_value;
		this.chan_color = chan_color;
	}

	
	/**
	 * @return the chan_no
	 */
	public String getChan_no() {
		return chan_no;
	}

	/**
	 * @param chan_no the chan_no to set
	 */
	public void setChan_no(String chan_no) {
		this.chan_no = chan_no;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the chan_type
	 */
	public String getChan_type() {
		return chan_type;
	}

	/**
	 * @param chan_type the chan_type to set
	 */
	public void setChan_type(String chan_type) {
		this.chan_type = chan_type;
	}

	/**
	 * @return the chan_value
	 */
	public String getChan_value() {
		return chan_value;
	}

	/**
	 * @param chan_value the chan_value to set
	 */
	public void setChan_value(String chan_value) {
		this.chan_value = chan_value;
	}

	/**
	 * @return the chan_color
	 */
	public String getChan_color() {
		return chan_color;
	}

	/**
	 * @param chan_color the chan_color to set
	 */
	public void setChan_color(String chan_color) {
		this.chan_color = chan_color;
	}
	
}
