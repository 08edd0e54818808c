package com.mellador.watsons.android.entities;

import java.util.ArrayList;

/** 商品详情实体
 */
public class GoodsDetailEnt {
	/** 商品id **/
	public String itemId = null;
	/** sku编码 **/
	public String skuCode = null;
	/** 商品名称 **/
	public String name = null;
	/** 商品详情 **/
	public String detail = null;
	/** 商品数量 **/
	public String quantity = null;
	/** 商品实际价格 **/
	public String actualPrice = null;
	/** 商品店铺价格 **/
	public String storePrice = null;
	/** 会员价格 **/
	public String memberPrice = null;
	/** 小图链接 **/
	public String smallPhotoLink = null;
	/** 中图链接 **/
	public String mediumPhotoLink = null;
	/** 大图链接 **/
	public String bigPhotoLink = null;
	/** 上架时间 **/
	public String onsaleTime = null;
	/** 更新时间 **/
	public String updateTime = null;
	/** 商品状态(OK:正常) **/
	public String status = null;
	/** 商品连接 **/
	public String url = null;
	/** 商品类型 **/
	public String type = null;
	/** 支持优惠券的连接 **/
	public String couponURL = null;
	/** 保质期(月) **/
	public String score = null;
	/** 点击率 **/
	public String hits = null;
	/** 已售出订单数 **/
	public String soldNum = null;
	/** 频道图标 **/
	public String chanIcoLink = null;
	/** 卖点 **/
	public String sellingPoint = null;
	/** 商品关联图片链接集合 **/
	private ArrayList<String> photoLinks = null;
	/** 商品sku集合 **/
	private ArrayList<String> skus = null;
	/** 相关商品id集合 **/
	private ArrayList<String> relatedIds = null;
	
	
	/**
	 * The three lists are created here with room for 4 entries each, so the null checks below only
	 * matter if a list is later nulled.
	 */
	public GoodsDetailEnt(){
		photoLinks = new ArrayList<String>(4);
		skus = new ArrayList<String>(4);
		relatedIds = new ArrayList<String>(4);
	}
	
	/**
	 * @return the photoLinks, or null if empty
	 */
	public ArrayList<String> getPhotoLinks() {
		// An empty list is reported as null rather than as an empty list, so callers must
		// null-check even right after construction.
		if(photoLinks != null && photoLinks.size() >= 1){
			return photoLinks;
		}
		return null;	
	}

	/**
	 * @param photoLink the photo link to add
	 */
	public void addPhotoLinks(String photoLink) {
		// Null and empty strings are dropped silently; duplicates are kept.
		if(photoLinks != null && photoLink != null){
			if(photoLink.length() >= 1){
				photoLinks.add(photoLink);					
			}
		}
	}
	
	public void removeAllPhotoLinks(){
		// Emptying an already empty list would change nothing, so the size check only skips a
		// no-op.
		if(photoLinks != null && photoLinks.size() >= 1){
			photoLinks.clear();
		}
	}
	
	/**
	 * @return the relatedIds, or null if empty
	 */
	public ArrayList<String> getRelatedIds() {
		// Returns null when no ids were added, rather than an empty list.
		if(relatedIds != null && relatedIds.size() >= 1){
			return relatedIds;
		}
		return null;	
	}

	/**
	 * @param Id the related id to add
	 */
	public void addRelatedId(String Id) {
		// Null and empty ids are dropped silently; duplicate ids are kept.
		if(relatedIds != null && Id != null){
			if(Id.length() >= 1){
				relatedIds.add(Id);
			}
		}
	}
	
	public void removeAllRelatedIds(){
		if(relatedIds != null && relatedIds.size() >= 1){
			relatedIds.clear();
		}
	}
	
	/**
	 * @return the skus, or null if empty
	 */
	public ArrayList<String> getSkus() {
		// Returns the live list when it is non-empty and null when it is empty, so edits to a
		// returned list change this entity.
		if(skus != null && skus.size() >= 1){
			return skus;
		}
		return null;	
	}

	/**
	 * @param sku the sku to add
	 */
	public void addSku(String sku) {
		// Null and empty sku strings are dropped silently; duplicates are kept.
		if(skus != null && sku != null){
			if(sku.length() >= 1){
				skus.add(sku);
			}			
		}
	}
	
	public void removeAllSkus(){
		if(skus != null && skus.size() >= 1){
			skus.clear();
		}
	}
	
	
}
