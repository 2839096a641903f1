/*
 * Holds one sales order summary as eleven String values, filled either through setters after the
 * no-argument constructor or in one call through the full constructor, and returned unchanged by
 * the getters. It shares most field names with PurchaseOrder but no supertype. It has order_id and
 * order_number where PurchaseOrder has id, orderid and order_merchant_id, so moving data between
 * the two means copying field by field.
 */
package com.sylavik.o4all.data;

public class SalesData {
    /**
     * order_id and order_number are distinct values, and nothing here keeps them consistent.
     */
    String order_id;
    String order_number;
    String order_merchant_name;
    String order_created_by;
    String order_placed_for;
    String order_created_date;
    /**
     * The totals and quantity are text with no numeric check, so "", "0" and non-digits are all
     * kept; callers must parse them before any arithmetic.
     */
    String order_total_items;
    String order_total_qty;
    String order_status;
    /**
     * Kept separately from order_created_date and never derived from it here.
     */
    String order_ago;
    String order_total_comments;

    /**
     * Every field starts null, so each getter returns null until its setter is called.
     */
    public SalesData() {
    }

    /**
     * Stores the eleven arguments positionally in declaration order; all are Strings, so swapping
     * two still compiles and misfiles the values.
     */
    public SalesData(String order_id, String order_number, String order_merchant_name, String order_created_by, String order_placed_for, String order_created_date, String order_total_items, String order_total_qty, String order_status, String order_ago, String order_total_comments) {
        this.order_id = order_id;
        this.order_number = order_number;
        this.order_merchant_name = order_merchant_name;
        this.order_created_by = order_created_by;
        this.order_placed_for = order_placed_for;
        this.order_created_date = order_created_date;
        this.order_total_items = order_total_items;
        this.order_total_qty = order_total_qty;
        this.order_status = order_status;
        this.order_ago = order_ago;
        this.order_total_comments = order_total_comments;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_merchant_name() {
        return order_merchant_name;
    }

    public void setOrder_merchant_name(String order_merchant_name) {
        this.order_merchant_name = order_merchant_name;
    }

    public String getOrder_created_by() {
        return order_created_by;
    }

    public void setOrder_created_by(String order_created_by) {
        this.order_created_by = order_created_by;
    }

    public String getOrder_placed_for() {
        return order_placed_for;
    }

    public void setOrder_placed_for(String order_placed_for) {
        this.order_placed_for = order_placed_for;
    }

    public String getOrder_created_date() {
        return order_created_date;
    }

    public void setOrder_created_date(String order_created_date) {
        this.order_created_date = order_created_date;
    }

    public String getOrder_total_items() {
        return order_total_items;
    }

    public void setOrder_total_items(String order_total_items) {
        this.order_total_items = order_total_items;
    }

    public String getOrder_total_qty() {
        return order_total_qty;
    }

    public void setOrder_total_qty(String order_total_qty) {
        this.order_total_qty = order_total_qty;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_ago() {
        return order_ago;
    }

    public void setOrder_ago(String order_ago) {
        this.order_ago = order_ago;
    }

    public String getOrder_total_comments() {
        return order_total_comments;
    }

    public void setOrder_total_comments(String order_total_comments) {
        this.order_total_comments = order_total_comments;
    }
}
