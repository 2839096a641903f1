/*
 * Holds one consumer product order: identity, the consumer's contact details and coordinates,
 * creation date, status, totals and counts, plus the list of ConsumerProductOrderItemData lines
 * that make it up. Scalar values are Strings stored as given. The list is held by reference, so
 * callers that keep it or obtain it share the same list with this object. No method sums the item
 * lines, so order_grandtotal and every count hold only what the caller put in. Build an instance
 * with the seventeen-argument constructor, or with the no-argument one followed by setters.
 */
package com.sylavik.o4all.data;

import java.util.List;

public class ConsumerProductOrderData {

    /**
     * Two pairs look alike: order_total_items/order_total_qty and total_items/total_items_qty.
     * Each is a separate field and none is copied into another.
     */
    String  order_id,
            order_number,
            customer_name,
            consumer_address,
            consumer_phone,
            consumer_email,
            consumer_latitude,
            consumer_longitude,
            order_created_date,
            order_total_items,
            order_total_qty,
            order_status,
            order_ago,
            order_grandtotal,
            total_items,
            total_items_qty;

    /**
     * This stays null when the no-argument constructor is used and no list is set. Readers of
     * getConsumerProductOrderItemDataList must therefore handle null as well as an empty list.
     */
    List<ConsumerProductOrderItemData> consumerProductOrderItemDataList;


    public ConsumerProductOrderData() {
    }

    /**
     * Sixteen String parameters come before the list, in field order. Because they share a type, a
     * misplaced argument compiles and lands in the wrong field.
     */
    public ConsumerProductOrderData(String order_id, String order_number, String customer_name, String consumer_address, String consumer_phone,
                                    String consumer_email, String consumer_latitude, String consumer_longitude, String order_created_date,
                                    String order_total_items, String order_total_qty, String order_status, String order_ago,
                                    String order_grandtotal, String total_items, String total_items_qty,
                                    List<ConsumerProductOrderItemData> consumerProductOrderItemDataList) {
        this.order_id = order_id;
        this.order_number = order_number;
        this.customer_name = customer_name;
        this.consumer_address = consumer_address;
        this.consumer_phone = consumer_phone;
        this.consumer_email = consumer_email;
        this.consumer_latitude = consumer_latitude;
        this.consumer_longitude = consumer_longitude;
        this.order_created_date = order_created_date;
        this.order_total_items = order_total_items;
        this.order_total_qty = order_total_qty;
        this.order_status = order_status;
        this.order_ago = order_ago;
        this.order_grandtotal = order_grandtotal;
        this.total_items = total_items;
        this.total_items_qty = total_items_qty;
        // Stores the caller's list reference itself, not a copy, so later adds or removes on that
        // list show up in this order.
        this.consumerProductOrderItemDataList = consumerProductOrderItemDataList;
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

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getConsumer_address() {
        return consumer_address;
    }

    public void setConsumer_address(String consumer_address) {
        this.consumer_address = consumer_address;
    }

    public String getConsumer_phone() {
        return consumer_phone;
    }

    public void setConsumer_phone(String consumer_phone) {
        this.consumer_phone = consumer_phone;
    }

    public String getConsumer_email() {
        return consumer_email;
    }

    public void setConsumer_email(String consumer_email) {
        this.consumer_email = consumer_email;
    }

    public String getConsumer_latitude() {
        return consumer_latitude;
    }

    public void setConsumer_latitude(String consumer_latitude) {
        this.consumer_latitude = consumer_latitude;
    }

    public String getConsumer_longitude() {
        return consumer_longitude;
    }

    public void setConsumer_longitude(String consumer_longitude) {
        this.consumer_longitude = consumer_longitude;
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

    /**
     * order_ago is stored text, independent of order_created_date.
     */
    public String getOrder_ago() {
        return order_ago;
    }

    public void setOrder_ago(String order_ago) {
        this.order_ago = order_ago;
    }

    /**
     * The grand total is never checked against the item lines' prd_total values; a mismatch is
     * stored as is.
     */
    public String getOrder_grandtotal() {
        return order_grandtotal;
    }

    public void setOrder_grandtotal(String order_grandtotal) {
        this.order_grandtotal = order_grandtotal;
    }

    public String getTotal_items() {
        return total_items;
    }

    public void setTotal_items(String total_items) {
        this.total_items = total_items;
    }

    public String getTotal_items_qty() {
        return total_items_qty;
    }

    public void setTotal_items_qty(String total_items_qty) {
        this.total_items_qty = total_items_qty;
    }

    /**
     * Returns the held list directly, so changes made through the returned list alter this order's
     * items.
     */
    public List<ConsumerProductOrderItemData> getConsumerProductOrderItemDataList() {
        return consumerProductOrderItemDataList;
    }

    /**
     * Replaces the whole list reference. Passing null is accepted and makes the getter return
     * null.
     */
    public void setConsumerProductOrderItemDataList(List<ConsumerProductOrderItemData> consumerProductOrderItemDataList) {
        this.consumerProductOrderItemDataList = consumerProductOrderItemDataList;
    }
}
