package com.sylavik.o4all.data;

/**
 * A seller of products in the offline catalogue.
 */
public class ProductSellerData {

    String seller_id;
    String seller_name;

    public ProductSellerData() {
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }
}
