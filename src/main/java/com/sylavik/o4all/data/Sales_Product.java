/*
 * Holds one entry of a sales order as fifteen String values, tied to its order only through the
 * order_id text. An instance is filled by setters after the no-argument constructor or by the full
 * constructor, and its values are read back unchanged through the getters. Quantity, price,
 * discount, subtotal, tax and total are all stored as given, so none is derived from the others
 * here and none is parsed.
 */
package com.sylavik.o4all.data;

public class Sales_Product {
    /**
     * order_id is the only field that ties this entry to an order, and nothing here checks that
     * such an order exists.
     */
    String order_id;
    String prd_id;
    String prd_img;
    String prd_code;
    String prd_name;
    String prd_company;
    String prd_qty;
    /**
     * The pricing fields are independent strings: an entry with qty "2", price "100", discount
     * percentage "10" and total "500" is kept as is, since no step computes subtotal, tax or total
     * from the others.
     */
    String prd_price;

    String prd_discountpercentage;
    String prd_discountprice;
    String prd_subtotal;
    String prd_tax;
    String prd_total;
    String prd_expiry_date;

    /**
     * prd_free_qty is kept apart from prd_qty and is neither added to nor subtracted from it here.
     */
    String prd_free_qty;


    /**
     * Every field starts null until its setter runs.
     */
    public Sales_Product() {
    }

    /**
     * Stores the fifteen String arguments positionally in declaration order, which puts prd_img
     * third. The accessors list prd_img later, so building the argument list in accessor order
     * would misfile values without any compile error.
     */
    public Sales_Product(String order_id, String prd_id, String prd_img, String prd_code, String prd_name, String prd_company, String prd_qty, String prd_price, String prd_discountpercentage, String prd_discountprice, String prd_subtotal, String prd_tax, String prd_total, String prd_expiry_date, String prd_free_qty) {
        this.order_id = order_id;
        this.prd_id = prd_id;
        this.prd_img = prd_img;
        this.prd_code = prd_code;
        this.prd_name = prd_name;
        this.prd_company = prd_company;
        this.prd_qty = prd_qty;
        this.prd_price = prd_price;
        this.prd_discountpercentage = prd_discountpercentage;
        this.prd_discountprice = prd_discountprice;
        this.prd_subtotal = prd_subtotal;
        this.prd_tax = prd_tax;
        this.prd_total = prd_total;
        this.prd_expiry_date = prd_expiry_date;
        this.prd_free_qty = prd_free_qty;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPrd_id() {
        return prd_id;
    }

    public void setPrd_id(String prd_id) {
        this.prd_id = prd_id;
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

    public String getPrd_company() {
        return prd_company;
    }

    public void setPrd_company(String prd_company) {
        this.prd_company = prd_company;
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

    public String getPrd_tax() {
        return prd_tax;
    }

    public void setPrd_tax(String prd_tax) {
        this.prd_tax = prd_tax;
    }

    public String getPrd_total() {
        return prd_total;
    }

    public void setPrd_total(String prd_total) {
        this.prd_total = prd_total;
    }


    public String getPrd_img() {
        return prd_img;
    }

    public void setPrd_img(String prd_img) {
        this.prd_img = prd_img;
    }

    public String getPrd_expiry_date() {
        return prd_expiry_date;
    }

    public void setPrd_expiry_date(String prd_expiry_date) {
        this.prd_expiry_date = prd_expiry_date;
    }

    public String getPrd_free_qty() {
        return prd_free_qty;
    }

    public void setPrd_free_qty(String prd_free_qty) {
        this.prd_free_qty = prd_free_qty;
    }
}
