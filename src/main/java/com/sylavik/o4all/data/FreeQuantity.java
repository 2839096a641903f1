/*
 * Carries one record as seven Strings: an id, a minimum, a maximum, a quantity, a status and who
 * added it by id and name. Values are stored and returned unchanged, so any range check between
 * minimum and maximum is left to callers.
 */
package com.sylavik.o4all.data;

public class FreeQuantity {

    String fr_id;
    /**
     * Minimum and maximum are text, and compared as Strings "10" sorts before "9", so numeric
     * checks need parsing first.
     */
    String fr_min;
    String fr_max;
    String fr_qty;
    String fr_status;
    String fr_added_by_id;
    String fr_added_by_name;

    /**
     * Leaves all seven fields null until they are set.
     */
    public FreeQuantity(){

    }

    /**
     * Argument order matches the field order; since all are String, swapped arguments still
     * compile.
     */
    public FreeQuantity(String fr_id, String fr_min, String fr_max, String fr_qty, String fr_status, String fr_added_by_id, String fr_added_by_name) {
        this.fr_id = fr_id;
        this.fr_min = fr_min;
        this.fr_max = fr_max;
        this.fr_qty = fr_qty;
        this.fr_status = fr_status;
        this.fr_added_by_id = fr_added_by_id;
        this.fr_added_by_name = fr_added_by_name;
    }

    public String getFr_id() {
        return fr_id;
    }

    public void setFr_id(String fr_id) {
        this.fr_id = fr_id;
    }

    public String getFr_min() {
        return fr_min;
    }

    public void setFr_min(String fr_min) {
        this.fr_min = fr_min;
    }

    public String getFr_max() {
        return fr_max;
    }

    public void setFr_max(String fr_max) {
        this.fr_max = fr_max;
    }

    public String getFr_qty() {
        return fr_qty;
    }

    public void setFr_qty(String fr_qty) {
        this.fr_qty = fr_qty;
    }

    public String getFr_status() {
        return fr_status;
    }

    public void setFr_status(String fr_status) {
        this.fr_status = fr_status;
    }

    public String getFr_added_by_id() {
        return fr_added_by_id;
    }

    public void setFr_added_by_id(String fr_added_by_id) {
        this.fr_added_by_id = fr_added_by_id;
    }

    public String getFr_added_by_name() {
        return fr_added_by_name;
    }

    public void setFr_added_by_name(String fr_added_by_name) {
        this.fr_added_by_name = fr_added_by_name;
    }
}
