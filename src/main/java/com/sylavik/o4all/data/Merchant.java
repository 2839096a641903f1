package com.sylavik.o4all.data;

/**
 * A merchant offered in the purchase-order filter.
 */
public class Merchant {

    String id;
    String name;

    public Merchant() {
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
