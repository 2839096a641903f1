package com.sylavik.o4all.data;

/**
 * A user who placed purchase orders, offered in the purchase-order filter.
 */
public class OrderBy {

    String id;
    String name;

    public OrderBy() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
