/*
 * Holds one line of a product order: product id, image, code and name, ordered and free
 * quantities, unit price, discount as a percentage and as a price, subtotal and total. Each value
 * is a String stored exactly as the caller supplies it, through the eleven-argument constructor or
 * the setters. No method does arithmetic, so quantity, price, discount and totals are never
 * checked against one another here.
 */
package com.sylavik.o4all.data;

public class ConsumerProductOrderItemData {

    /**
     * Quantities and money amounts are text. Any code that adds or compares them must parse them
     * and deal with null or malformed strings.
     */
    String  prd_id,
            prd_img,
            prd_code,
            prd_name,
            prd_qty,
            prd_price,
            prd_free_qty,
            prd_discountpercentage,
            prd_discountprice,
            prd_subtotal,
            prd_total;

    public ConsumerProductOrderItemData() {
    }

    /**
     * All eleven parameters are Strings in field order. Swapping prd_qty and prd_free_qty, for
     * example, compiles and silently stores each in the other's field.
     */
    public ConsumerProductOrderItemData(String prd_id, String prd_img, String prd_code, String prd_name, String prd_qty, String prd_price, String prd_free_qty, String prd_discountpercentage, String prd_discountprice, String prd_subtotal, String prd_total) {
        this.prd_id = prd_id;
        this.prd_img = prd_img;
        this.prd_code = prd_code;
        this.prd_name = prd_name;
        this.prd_qty = prd_qty;
        this.prd_price = prd_price;
        this.prd_free_qty = prd_free_qty;
        this.prd_discountpercentage = prd_discountpercentage;
        this.prd_discountprice = prd_discountprice;
        this.prd_subtotal = prd_subtotal;
        this.prd_total = prd_total;
    }

    public String getPrd_id() {
        return prd_id;
    }

    public void setPrd_id(String prd_id) {
        this.prd_id = prd_id;
    }

    public String getPrd_img() {
        return prd_img;
    }

    public void setPrd_img(String prd_img) {
        this.prd_img = prd_img;
    }

    public String getPrd_code() {
        return prd_code;
    }

    public void setPrd_code(String prd_code) {
        this.prd_code = prd_code;
    }

    public String getPrd_name() {
        return prd_name;
    }

    public void setPrd_name(String prd_name) {
        this.prd_name = prd_name;
    }

    public String getPrd_qty() {
        return prd_qty;
    }

    public void setPrd_qty(String prd_qty) {
        this.prd_qty = prd_qty;
    }

    public String getPrd_price() {
        return prd_price;
    }

    public void setPrd_price(String prd_price) {
        this.prd_price = prd_price;
    }

    public String getPrd_free_qty() {
        return prd_free_qty;
    }

    public void setPrd_free_qty(String prd_free_qty) {
        this.prd_free_qty = prd_free_qty;
    }

    /**
     * The percentage and price forms of the discount are independent fields; setting one leaves
     * the other unchanged.
     */
    public String getPrd_discountpercentage() {
        return prd_discountpercentage;
    }

    public void setPrd_discountpercentage(String prd_discountpercentage) {
        this.prd_discountpercentage = prd_discountpercentage;
    }

    public String getPrd_discountprice() {
        return prd_discountprice;
    }

    public void setPrd_discountprice(String prd_discountprice) {
        this.prd_discountprice = prd_discountprice;
    }

    public String getPrd_subtotal() {
        return prd_subtotal;
    }

    public void setPrd_subtotal(String prd_subtotal) {
        this.prd_subtotal = prd_subtotal;
    }

    /**
     * prd_total is not derived from prd_subtotal or the discount; it holds only what was last set.
     */
    public String getPrd_total() {
        return prd_total;
    }

    public void setPrd_total(String prd_total) {
        this.prd_total = prd_total;
    }
}
