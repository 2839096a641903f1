package com.sylavik.o4all.data;

/**
 * A product id with its status text and the time (as text) the status was stored.
 */
public class ProductStatus {

    String proId;
    String status;
    String time;

    public ProductStatus() {
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
