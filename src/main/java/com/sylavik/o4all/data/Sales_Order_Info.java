/*
 * Gathers the full detail of one sales order as twenty-six String values. These cover identifiers,
 * date and status, the order_frm and order_seller contact groups, a grand total with item counts,
 * remarks, client_sign and the order_by contact fields. An instance is filled either by the
 * no-argument constructor plus setters or in one call by the full constructor, and the getters
 * return each value unchanged. No field is parsed or cross-checked, instances share no state and
 * no call order is needed.
 */
package com.sylavik.o4all.data;

public class Sales_Order_Info {
    /**
     * order_id and order_number are separate values, and nothing here ties them together.
     */
    String order_id;
    String order_number;
    String order_date;
    String order_status;
    /**
     * The order_frm fields and the order_seller fields below mirror each other one for one, seven
     * each, but are set independently, so updating one group never changes the other.
     */
    String order_frmname;
    String order_frmaddress;
    /**
     * The second address line is its own field rather than part of the first, so code that prints
     * an address has to combine the two and allow for either being null or empty.
     */
    String order_frm_address_line_2;
    String order_frmzip;
    String order_frmcity;
    String order_frmphone;
    String order_frmemail;
    String order_seller_name;
    String order_seller_address;
    String order_seller_address_line_2;
    String order_seller_zip;
    String order_seller_city;
    String order_seller_phone;
    String order_seller_email;
    /**
     * order_grandtotal is a String and is not computed from total_items, total_items_qty or
     * anything else here, so a value like "1250.50" must be parsed by the caller before any sum,
     * and a mismatch with other data goes unnoticed.
     */
    String order_grandtotal;
    String total_items;
    String total_items_qty;
    String order_remarks;
    /**
     * client_sign is stored as given, with no length or format check.
     */
    String client_sign;
    /**
     * The order_by name, phone and email form a third contact group, kept apart from both the
     * order_frm and order_seller groups with no link to either.
     */
    String order_by_name;
    String order_by_phone;
    String order_by_email;

    /**
     * Leaves all twenty-six fields null, so each getter returns null until its setter is called;
     * code reading a partly filled record must allow for that.
     */
    public Sales_Order_Info() {
    }

    /**
     * Assigns the twenty-six arguments to fields in the order they are declared. Every parameter
     * is a String, so the compiler cannot catch a misplaced argument; passing the seller zip where
     * the seller city belongs compiles and stores each value in the other's field.
     */
    public Sales_Order_Info(String order_id, String order_number, String order_date, String order_status, String order_frmname, String order_frmaddress,
                            String order_frm_address_line_2, String order_frmzip, String order_frmcity, String order_frmphone, String order_frmemail,
                            String order_seller_name, String order_seller_address, String order_seller_address_line_2, String order_seller_zip,
                            String order_seller_city, String order_seller_phone, String order_seller_email, String order_grandtotal, String total_items,
                            String total_items_qty, String order_remarks, String client_sign, String order_by_name, String order_by_phone, String order_by_email) {
        this.order_id = order_id;
        this.order_number = order_number;
        this.order_date = order_date;
        this.order_status = order_status;
        this.order_frmname = order_frmname;
        this.order_frmaddress = order_frmaddress;
        this.order_frm_address_line_2 = order_frm_address_line_2;
        this.order_frmzip = order_frmzip;
        this.order_frmcity = order_frmcity;
        this.order_frmphone = order_frmphone;
        this.order_frmemail = order_frmemail;
        this.order_seller_name = order_seller_name;
        this.order_seller_address = order_seller_address;
        this.order_seller_address_line_2 = order_seller_address_line_2;
        this.order_seller_zip = order_seller_zip;
        this.order_seller_city = order_seller_city;
        this.order_seller_phone = order_seller_phone;
        this.order_seller_email = order_seller_email;
        this.order_grandtotal = order_grandtotal;
        this.total_items = total_items;
        this.total_items_qty = total_items_qty;
        this.order_remarks = order_remarks;
        this.client_sign = client_sign;
        this.order_by_name = order_by_name;
        this.order_by_phone = order_by_phone;
        this.order_by_email = order_by_email;
    }

    /**
     * Each accessor pair reads or replaces exactly one field with no validation or defaulting;
     * null is accepted by a setter and later returned as null.
     */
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

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_frmname() {
        return order_frmname;
    }

    public void setOrder_frmname(String order_frmname) {
        this.order_frmname = order_frmname;
    }

    public String getOrder_frmaddress() {
        return order_frmaddress;
    }

    public void setOrder_frmaddress(String order_frmaddress) {
        this.order_frmaddress = order_frmaddress;
    }

    public String getOrder_frm_address_line_2() {
        return order_frm_address_line_2;
    }

    public void setOrder_frm_address_line_2(String order_frm_address_line_2) {
        this.order_frm_address_line_2 = order_frm_address_line_2;
    }

    public String getOrder_frmzip() {
        return order_frmzip;
    }

    public void setOrder_frmzip(String order_frmzip) {
        this.order_frmzip = order_frmzip;
    }

    public String getOrder_frmcity() {
        return order_frmcity;
    }

    public void setOrder_frmcity(String order_frmcity) {
        this.order_frmcity = order_frmcity;
    }

    public String getOrder_frmphone() {
        return order_frmphone;
    }

    public void setOrder_frmphone(String order_frmphone) {
        this.order_frmphone = order_frmphone;
    }

    public String getOrder_frmemail() {
        return order_frmemail;
    }

    public void setOrder_frmemail(String order_frmemail) {
        this.order_frmemail = order_frmemail;
    }

    public String getOrder_seller_name() {
        return order_seller_name;
    }

    public void setOrder_seller_name(String order_seller_name) {
        this.order_seller_name = order_seller_name;
    }

    public String getOrder_seller_address() {
        return order_seller_address;
    }

    public void setOrder_seller_address(String order_seller_address) {
        this.order_seller_address = order_seller_address;
    }

    public String getOrder_seller_address_line_2() {
        return order_seller_address_line_2;
    }

    public void setOrder_seller_address_line_2(String order_seller_address_line_2) {
        this.order_seller_address_line_2 = order_seller_address_line_2;
    }

    public String getOrder_seller_zip() {
        return order_seller_zip;
    }

    public void setOrder_seller_zip(String order_seller_zip) {
        this.order_seller_zip = order_seller_zip;
    }

    public String getOrder_seller_city() {
        return order_seller_city;
    }

    public void setOrder_seller_city(String order_seller_city) {
        this.order_seller_city = order_seller_city;
    }

    public String getOrder_seller_phone() {
        return order_seller_phone;
    }

    public void setOrder_seller_phone(String order_seller_phone) {
        this.order_seller_phone = order_seller_phone;
    }

    public String getOrder_seller_email() {
        return order_seller_email;
    }

    public void setOrder_seller_email(String order_seller_email) {
        this.order_seller_email = order_seller_email;
    }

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

    public String getOrder_remarks() {
        return order_remarks;
    }

    public void setOrder_remarks(String order_remarks) {
        this.order_remarks = order_remarks;
    }

    public String getClient_sign() {
        return client_sign;
    }

    public void setClient_sign(String client_sign) {
        this.client_sign = client_sign;
    }

    public String getOrder_by_name() {
        return order_by_name;
    }

    public void setOrder_by_name(String order_by_name) {
        this.order_by_name = order_by_name;
    }

    public String getOrder_by_phone() {
        return order_by_phone;
    }

    public void setOrder_by_phone(String order_by_phone) {
        this.order_by_phone = order_by_phone;
    }

    public String getOrder_by_email() {
        return order_by_email;
    }

    public void setOrder_by_email(String order_by_email) {
        this.order_by_email = order_by_email;
    }
}
