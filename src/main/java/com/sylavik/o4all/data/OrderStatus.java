/*
 * Pairs an id with an order_value, both Strings stored as given. They are set through the
 * two-argument constructor, or through setters after the empty constructor, which leaves both
 * null.
 */
package com.sylavik.o4all.data;

public class OrderStatus {

    String id;
    String order_value;

    public OrderStatus() {
    }

    public OrderStatus(String id, String order_value) {
        this.id = id;
        this.order_value = order_value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_value() {
        return order_value;
    }

    public void setOrder_value(String order_value) {
        this.order_value = order_value;
    }
}
