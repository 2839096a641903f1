package com.sylavik.o4all.data;

/**
 * A customer offered in the sales-order filter.
 */
public class SalesCustomer {

    String id;
    String name;

    public SalesCustomer() {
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
