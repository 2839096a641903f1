/*
 * Represents one product line of an order or cart as twenty-one String fields: product identity,
 * quantity, pricing, discount, tax, seller and the fr_ group. Values come in either through the
 * 21-argument constructor, or through setters after the empty constructor, which leaves every
 * field null. Prices, quantities, percentages and totals are text, and no arithmetic links them,
 * so total, subTotal and discountedPrice hold whatever the caller computed. For example, a qty of
 * "2" and a unitPrice of "50" are stored beside any total, matching or not.
 */
package com.sylavik.o4all.data;

public class MyOrderData {

    String productId;
    String productName;
    /**
     * Quantity is kept as text, and nothing checks that it is a positive whole number, so "0", ""
     * or null are all stored as given.
     */
    String qty;
    String unitPrice;
    String discountPer;
    String discountedPrice;
    String total;
    String productImage;
    String soldBy;
    String sellerId;
    /**
     * tax_id, tax_name and tax_amount are three independent values; none is looked up or computed
     * from the others.
     */
    String tax_id;
    String tax_name;
    String tax_amount;
    String subTotal;
    String product_code;
    String expiry_date;
    /**
     * The five fr_ fields are plain text like the rest. fr_min and fr_max are not compared with
     * each other or with fr_qty, so a minimum above the maximum is kept as passed.
     */
    String fr_id_available;
    String fr_id;
    String fr_min;
    String fr_max;
    String fr_qty;

    /**
     * All parameters are String and are taken by position, so the call site must follow this exact
     * sequence. Note that fr_id_available is passed before fr_id.
     */
    public MyOrderData(String productId, String productName, String qty, String unitPrice, String discountPer, String discountedPrice,
                       String total, String productImage, String soldBy, String sellerId,
                       String tax_id, String tax_name, String tax_amount, String subTotal, String product_code, String expiry_date, String fr_id_available, String fr_id, String fr_min, String fr_max, String fr_qty) {

        this.productId = productId;
        this.productName = productName;
        this.qty = qty;
        this.unitPrice = unitPrice;
        this.discountPer = discountPer;
        this.discountedPrice = discountedPrice;
        this.total = total;
        this.productImage = productImage;
        this.soldBy = soldBy;
        this.sellerId = sellerId;
        this.tax_id = tax_id;
        this.tax_name = tax_name;
        this.tax_amount = tax_amount;
        this.subTotal = subTotal;
        this.product_code = product_code;
        this.expiry_date = expiry_date;
        // fr_id is assigned ahead of fr_id_available here, the reverse of the parameter list. Each
        // assignment is by name, so the order of these lines has no effect.
        this.fr_id = fr_id;
        this.fr_id_available = fr_id_available;
        this.fr_min = fr_min;
        this.fr_max = fr_max;
        this.fr_qty = fr_qty;
    }

    /**
     * Leaves every field null, so a getter read before its matching setter returns null.
     */
    public MyOrderData() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getDiscountPer() {
        return discountPer;
    }

    public void setDiscountPer(String discountPer) {
        this.discountPer = discountPer;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getSoldBy() {
        return soldBy;
    }

    public void setSoldBy(String soldBy) {
        this.soldBy = soldBy;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

    public String getTax_name() {
        return tax_name;
    }

    public void setTax_name(String tax_name) {
        this.tax_name = tax_name;
    }

    public String getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getFr_id_available() {
        return fr_id_available;
    }

    public void setFr_id_available(String fr_id_available) {
        this.fr_id_available = fr_id_available;
    }

    public String getFr_id() {
        return fr_id;
    }

    public void setFr_id(String fr_id) {
        this.fr_id = fr_id;
    }

    public String getFr_min() {
        return fr_min;
    }

    public void setFr_min(String fr_min) {
        this.fr_min = fr_min;
    }

    public String getFr_max() {
        return fr_max;
    }

    public void setFr_max(String fr_max) {
        this.fr_max = fr_max;
    }

    public String getFr_qty() {
        return fr_qty;
    }

    public void setFr_qty(String fr_qty) {
        this.fr_qty = fr_qty;
    }
}
