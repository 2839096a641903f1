/*
 * Carries one purchase order summary as twelve String values. An instance is built empty and
 * filled by setters, or set in one call by the full constructor, and the getters read the values
 * back unchanged. Counts, totals and dates are held as text, so nothing here parses, sums or
 * validates them, and instances share no state.
 */
package com.sylavik.o4all.data;

public class PurchaseOrder {
    /**
     * id and orderid are separate fields with no link enforced between them, so a caller matching
     * orders must choose which one to compare.
     */
    String id;
    String orderid;
    String order_merchant_id;
    String order_merchant_name;
    String order_created_by;
    String order_placed_for;
    String order_created_date;
    /**
     * order_total_items and order_total_qty are stored independently, so a record may hold "3"
     * items with "10" quantity or any other pair; neither is computed from line data here.
     */
    String order_total_items;
    String order_total_qty;
    String order_status;
    /**
     * order_ago is stored as given and not derived from order_created_date, so the two can
     * disagree if only one is updated.
     */
    String order_ago;
    String order_total_comments;

    /**
     * Leaves all twelve fields null until their setters run.
     */
    public PurchaseOrder() {
    }

    /**
     * Assigns all twelve String arguments positionally in declaration order; since they share one
     * type, swapped arguments compile without error and land in the wrong fields.
     */
    public PurchaseOrder(String id, String orderid, String order_merchant_id, String order_merchant_name, String order_created_by, String order_placed_for, String order_created_date, String order_total_items, String order_total_qty, String order_status, String order_ago, String order_total_comments) {
        this.id = id;
        this.orderid = orderid;
        this.order_merchant_id = order_merchant_id;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrder_merchant_id() {
        return order_merchant_id;
    }

    public void setOrder_merchant_id(String order_merchant_id) {
        this.order_merchant_id = order_merchant_id;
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
