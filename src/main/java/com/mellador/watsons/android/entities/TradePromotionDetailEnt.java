/*
 * Holds one promotion applied to an order as five String fields, with value-based equals and
 * hashCode over all five so instances can be compared or used as hash keys; any field may be null,
 * and the use-count field is kept as text, not a number.
 */
package com.mellador.watsons.android.entities;

public class TradePromotionDetailEnt {

    private String order_id ;          //订单ID
    private String promotion_id ;      //促销ID
    private String promotion_name ;    //促销名称
    private String promotion_memo ;    //促销描述
    /**
     * Kept as a String, so callers needing a count must parse it themselves; nothing here checks
     * that it is numeric.
     */
    private String promotion_num ;     //促销使用次数
    
    public TradePromotionDetailEnt() {
    }

    /**
     * Stores the arguments as given, in declaration order (order, promotion id, name, memo,
     * count), with no null or format checks.
     */
    public TradePromotionDetailEnt(String order_id, String promotion_id,
                                   String promotion_name, String promotion_memo, String promotion_num) {
        super();
        this.order_id = order_id;
        this.promotion_id = promotion_id;
        this.promotion_name = promotion_name;
        this.promotion_memo = promotion_memo;
        this.promotion_num = promotion_num;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(String promotion_id) {
        this.promotion_id = promotion_id;
    }

    public String getPromotion_name() {
        return promotion_name;
    }

    public void setPromotion_name(String promotion_name) {
        this.promotion_name = promotion_name;
    }

    public String getPromotion_memo() {
        return promotion_memo;
    }

    public void setPromotion_memo(String promotion_memo) {
        this.promotion_memo = promotion_memo;
    }

    public String getPromotion_num() {
        return promotion_num;
    }

    public void setPromotion_num(String promotion_num) {
        this.promotion_num = promotion_num;
    }

    @Override
    public String toString() {
        return "TradePromotionDetailEnt [order_id=" + order_id + ", promotion_id=" + promotion_id + ", promotion_name=" + promotion_name + ", promotion_memo=" + promotion_memo + ", promotion_num=" + promotion_num + "]";
    }

    @Override
    public int hashCode() {
        // Folds each field in with the usual 31 multiplier, treating null as 0; memo is folded
        // before name, unlike declaration order, which changes the numbers but not correctness.
        // With all five fields null the result goes 1, 31, 961, 29791, 923521 and ends at
        // 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((order_id == null) ? 0 : order_id.hashCode());
        result = prime * result + ((promotion_id == null) ? 0 : promotion_id.hashCode());
        result = prime * result + ((promotion_memo == null) ? 0 : promotion_memo.hashCode());
        result = prime * result + ((promotion_name == null) ? 0 : promotion_name.hashCode());
        result = prime * result + ((promotion_num == null) ? 0 : promotion_num.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means an instance of a subclass is never equal to one of this class,
        // even with matching fields.
        if (getClass() != obj.getClass())
            return false;
        TradePromotionDetailEnt other = (TradePromotionDetailEnt) obj;
        // Each field check treats two nulls as equal and null against non-null as unequal; the
        // same five fields are hashed above, so equal objects keep equal hash codes.
        if (order_id == null) {
            if (other.order_id != null)
                return false;
        } else if (!order_id.equals(other.order_id))
            return false;
        if (promotion_id == null) {
            if (other.promotion_id != null)
                return false;
        } else if (!promotion_id.equals(other.promotion_id))
            return false;
        if (promotion_memo == null) {
            if (other.promotion_memo != null)
                return false;
        } else if (!promotion_memo.equals(other.promotion_memo))
            return false;
        if (promotion_name == null) {
            if (other.promotion_name != null)
                return false;
        } else if (!promotion_name.equals(other.promotion_name))
            return false;
        if (promotion_num == null) {
            if (other.promotion_num != null)
                return false;
        } else if (!promotion_num.equals(other.promotion_num))
            return false;
        return true;
    }

}
