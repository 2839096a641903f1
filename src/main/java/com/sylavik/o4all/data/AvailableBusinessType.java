package com.sylavik.o4all.data;

/**
 * A business type offered in the profile form.
 */
public class AvailableBusinessType {

    String id;
    String business_name;

    public AvailableBusinessType() {
    }

    public AvailableBusinessType(String id, String business_name) {
        this.id = id;
        this.business_name = business_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }
}
