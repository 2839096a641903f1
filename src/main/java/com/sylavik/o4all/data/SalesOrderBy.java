package com.sylavik.o4all.data;

/**
 * A user who placed sales orders, offered in the sales-order filter.
 */
public class SalesOrderBy {

    String id;
    String name;

    public SalesOrderBy() {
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
