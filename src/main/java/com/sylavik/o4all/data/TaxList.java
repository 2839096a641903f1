package com.sylavik.o4all.data;

/**
 * One tax as text fields; the rate is parsed by the callers with Double.parseDouble.
 */
public class TaxList {

    String tax_id;
    String tax_name;
    String tax_desc;
    String tax_status;
    String tax_type;
    String tax_rate;
    String added_by_id;
    String added_by_name;

    public TaxList() {
    }

    public TaxList(String tax_id, String tax_name, String tax_desc, String tax_status, String tax_type, String tax_rate, String added_by_id, String added_by_name) {
        this.tax_id = tax_id;
        this.tax_name = tax_name;
        this.tax_desc = tax_desc;
        this.tax_status = tax_status;
        this.tax_type = tax_type;
        this.tax_rate = tax_rate;
        this.added_by_id = added_by_id;
        this.added_by_name = added_by_name;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

    public String getTax_name() {
        return tax_name;
    }

    public void setTax_name(String tax_name) {
        this.tax_name = tax_name;
    }

    public void setTax_desc(String tax_desc) {
        this.tax_desc = tax_desc;
    }

    public void setTax_status(String tax_status) {
        this.tax_status = tax_status;
    }

    public void setTax_type(String tax_type) {
        this.tax_type = tax_type;
    }

    public String getTax_rate() {
        return tax_rate;
    }

    public void setTax_rate(String tax_rate) {
        this.tax_rate = tax_rate;
    }

    public void setAdded_by_id(String added_by_id) {
        this.added_by_id = added_by_id;
    }

    public void setAdded_by_name(String added_by_name) {
        this.added_by_name = added_by_name;
    }
}
