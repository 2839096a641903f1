package com.sylavik.o4all.data;

/**
 * A seller's order remark. Gson stores a cart's remarks under these field names
 * (sellerId, remark) in MyCartData.order_remark.
 */
public class Remark {

    String sellerId;
    String remark;

    public Remark(String sellerId, String remark) {
        this.sellerId = sellerId;
        this.remark = remark;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
