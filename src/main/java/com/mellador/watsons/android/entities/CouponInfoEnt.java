package com.mellador.watsons.android.entities;

/**
 * Plain holder for one coupon, with a small image and a large image kept as separate strings.
 */
public class CouponInfoEnt {
	/**优惠券编号 **/
	private String coupon_no;
	/**优惠券名称 **/
	private String title;
	/**优惠券图片 **/
	private String image_min;
	/**大图 **/
	private String image_big;
	
	
	public CouponInfoEnt(){
		
	}
	
	/**
	 * Argument order is number, title, small image, big image; swapping the two images still
	 * compiles.
	 */
	public CouponInfoEnt(String coupon_no, String title, String image_min, String image_big){
		this.coupon_no = coupon_no;
		this.title = title;
		this.image_min = image_min;
		this.image_big = image_big;
	}

	
	/**
	 * @return the coupon_no
	 */
	public String getCoupon_no() {
		return coupon_no;
	}

	/**
	 * @param coupon_no the coupon_no to set
	 */
	public void setCoupon_no(String coupon_no) {
		this.coupon_no = coupon_no;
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
	 * @return the image_min
	 */
	public String getImage_min() {
		return image_min;
	}

	/**
	 * @param image_min the image_min to set
	 */
	public void setImage_min(String image_min) {
		this.image_min = image_min;
	}

	/**
	 * @return the image_big
	 */
	public String getImage_big() {
		return image_big;
	}

	/**
	 * @param image_big the image_big to set
	 */
	public void setImage_big(String image_big) {
		this.image_big = image_big;
	}
	
}
