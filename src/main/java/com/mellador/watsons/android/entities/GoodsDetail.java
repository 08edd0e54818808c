package com.mellador.watsons.android.entities;

import java.util.List;

/** 商品详情
 */
public class GoodsDetail {
	/** 商品Id **/
	private String item_id;
	/** sku编码 **/
	private String sku_code;
	/** 商品名称 **/
	private String item_name;
	/** 商品详情 **/
	private String item_detail;
	/** 商品数量 **/
	private String quantity;
	/** 原始价格 **/
	private String origein_price;
	/** 商品实际价格 **/
	private String actual_price;
	/** 店铺价格 **/
	private String store_price;
	/** 会员价格 **/
	private String member_price;
	/** 小图 **/
	private String photo_small;
	/** 中图 **/
	private String photo_medium;
	/** 大图 **/
	private String photo_big;
	/** 上架时间 **/
	private String onsale_time;
	/** 更新时间 **/
	private String update_time;
	/** 商品状态(OK:正常) **/
	private String item_status;
	/** 商品连接 **/
	private String item_url;
	/** 商品类型 **/
	private String item_type;
	/** 支持优惠券的连接 **/
	private String coupon_url;
	/** 保质期(月) **/
	private String item_score;
	/** 点击率 **/
	private String hits;
	/** 已售出订单数 **/
	private String sold_num;
	/** 促销图标 **/
	private String promo_ico;
	/** 频道图标 **/
	private String chan_ico;
	/** 商品图片集合 **/
	private List<GoodsItemPhoto> item_photos;
	/** 商品sku集合 **/
	private List<GoodsItemSku> item_skus;
	/** 相关商品id(多个id用逗号隔开) **/
	private String related_ids;
	/** 卖点 **/
	private String selling_point;
	
	
	/**
	 * No-argument constructor leaves every field null, including both lists, until the setters
	 * run.
	 */
	public GoodsDetail(){
		
	}
	
	/**
	 * Twenty-seven parameters, mostly Strings, in field order; a misplaced argument compiles
	 * silently, so check the order when adding a field.
	 */
	public GoodsDetail(String item_id, String sku_code, String item_name, String item_detail, String quantity, 
			String origein_price, String actual_price, String store_price, String member_price, String photo_small, 
			String photo_medium, String photo_big, String onsale_time, String update_time, String item_status,
			String item_url, String item_type, String coupon_url, String item_score, String hits, String sold_num, 
			String promo_ico, String chan_ico, List<GoodsItemPhoto> item_photos, List<GoodsItemSku> item_skus, 
			String related_ids, String selling_point){
		this.item_id = item_id;
		this.sku_code = sku_code;
		this.item_name = item_name;
		this.item_detail = item_detail;
		this.quantity = quantity;
		this.origein_price = origein_price;
		this.actual_price = actual_price;
		this.store_price = store_price;
		this.member_price = member_price;
		this.photo_small = photo_small;
		this.photo_medium = photo_medium;
		this.photo_big = photo_big;
		this.onsale_time = onsale_time;
		this.update_time = update_time;
		this.item_status = item_status;
		this.item_url = item_url;
		this.item_type = item_type;
		this.coupon_url = coupon_url;
		this.item_score = item_score;
		this.hits = hits;
		this.sold_num = sold_num;
		this.promo_ico = promo_ico;
		this.chan_ico = chan_ico;
		// The caller's lists are stored by reference with no copy, so later changes the caller
		// makes to them show up here.
		this.item_photos = item_photos;
		this.item_skus = item_skus;
		this.related_ids = related_ids;
		this.selling_point = selling_point;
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
	 * @return the item_detail
	 */
	public String getItem_detail() {
		return item_detail;
	}

	/**
	 * @param item_detail the item_detail to set
	 */
	public void setItem_detail(String item_detail) {
		this.item_detail = item_detail;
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
	 * @return the store_price
	 */
	public String getStore_price() {
		return store_price;
	}

	/**
	 * @param store_price the store_price to set
	 */
	public void setStore_price(String store_price) {
		this.store_price = store_price;
	}

	/**
	 * @return the member_price
	 */
	public String getMember_price() {
		return member_price;
	}

	/**
	 * @param member_price the member_price to set
	 */
	public void setMember_price(String member_price) {
		this.member_price = member_price;
	}

	/**
	 * @return the photo_small
	 */
	public String getPhoto_small() {
		return photo_small;
	}

	/**
	 * @param photo_small the photo_small to set
	 */
	public void setPhoto_small(String photo_small) {
		this.photo_small = photo_small;
	}

	/**
	 * @return the photo_medium
	 */
	public String getPhoto_medium() {
		return photo_medium;
	}

	/**
	 * @param photo_medium the photo_medium to set
	 */
	public void setPhoto_medium(String photo_medium) {
		this.photo_medium = photo_medium;
	}

	/**
	 * @return the photo_big
	 */
	public String getPhoto_big() {
		return photo_big;
	}

	/**
	 * @param photo_big the photo_big to set
	 */
	public void setPhoto_big(String photo_big) {
		this.photo_big = photo_big;
	}

	/**
	 * @return the onsale_time
	 */
	public String getOnsale_time() {
		return onsale_time;
	}

	/**
	 * @param onsale_time the onsale_time to set
	 */
	public void setOnsale_time(String onsale_time) {
		this.onsale_time = onsale_time;
	}

	/**
	 * @return the update_time
	 */
	public String getUpdate_time() {
		return update_time;
	}

	/**
	 * @param update_time the update_time to set
	 */
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	/**
	 * @return the item_status
	 */
	public String getItem_status() {
		return item_status;
	}

	/**
	 * @param item_status the item_status to set
	 */
	public void setItem_status(String item_status) {
		this.item_status = item_status;
	}

	/**
	 * @return the item_url
	 */
	public String getItem_url() {
		return item_url;
	}

	/**
	 * @param item_url the item_url to set
	 */
	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}

	/**
	 * @return the item_type
	 */
	public String getItem_type() {
		return item_type;
	}

	/**
	 * @param item_type the item_type to set
	 */
	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	/**
	 * @return the coupon_url
	 */
	public String getCoupon_url() {
		return coupon_url;
	}

	/**
	 * @param coupon_url the coupon_url to set
	 */
	public void setCoupon_url(String coupon_url) {
		this.coupon_url = coupon_url;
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
	 * @return the hits
	 */
	public String getHits() {
		return hits;
	}

	/**
	 * @param hits the hits to set
	 */
	public void setHits(String hits) {
		this.hits = hits;
	}

	/**
	 * @return the sold_num
	 */
	public String getSold_num() {
		return sold_num;
	}

	/**
	 * @param sold_num the sold_num to set
	 */
	public void setSold_num(String sold_num) {
		this.sold_num = sold_num;
	}

	/**
	 * @return the promo_ico
	 */
	public String getPromo_ico() {
		return promo_ico;
	}

	/**
	 * @param promo_ico the promo_ico to set
	 */
	public void setPromo_ico(String promo_ico) {
		this.promo_ico = promo_ico;
	}

	/**
	 * @return the chan_ico
	 */
	public String getChan_ico() {
		return chan_ico;
	}

	/**
	 * @param chan_ico the chan_ico to set
	 */
	public void setChan_ico(String chan_ico) {
		this.chan_ico = chan_ico;
	}

	/**
	 * @return the item_photos
	 */
	public List<GoodsItemPhoto> getItem_photos() {
		// Returns the stored list itself, or null if none was set; callers must check for null
		// before iterating.
		return item_photos;
	}

	/**
	 * @param item_photos the item_photos to set
	 */
	public void setItem_photos(List<GoodsItemPhoto> item_photos) {
		this.item_photos = item_photos;
	}

	/**
	 * @return the item_skus
	 */
	public List<GoodsItemSku> getItem_skus() {
		// Returns the stored list itself, or null if none was set; callers must check for null
		// before iterating.
		return item_skus;
	}

	/**
	 * @param item_skus the item_skus to set
	 */
	public void setItem_skus(List<GoodsItemSku> item_skus) {
		this.item_skus = item_skus;
	}

	/**
	 * @return the related_ids
	 */
	public String getRelated_ids() {
		// related_ids is one comma-separated string, not a list; it is not split here.
		return related_ids;
	}

	/**
	 * @param related_ids the related_ids to set
	 */
	public void setRelated_ids(String related_ids) {
		this.related_ids = related_ids;
	}

	/**
	 * @return the selling_point
	 */
	public String getSelling_point() {
		return selling_point;
	}

	/**
	 * @param selling_point the selling_point to set
	 */
	public void setSelling_point(String selling_point) {
		this.selling_point = selling_point;
	}

	
}
