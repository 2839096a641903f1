/*
 * Holds the header of a single order: its id, number and date; a recipient block and a buyer
 * block, each with name, two address lines, zip, city, phone and email; the grand total and item
 * counts; the remakr and signature values; and the name, phone and email of whoever placed it.
 * Every field is a String that is neither parsed nor checked, so amounts, counts and the date come
 * back exactly as stored. Objects are filled either through the 25-argument constructor, or field
 * by field via setters after the empty constructor.
 */
package com.sylavik.o4all.data;

public class OrderDetail {

    String order_id;
    String order_number;
    String order_date;
    /**
     * The order_to fields and the order_buyer_ fields below are two separate address blocks of the
     * same shape, and nothing copies one into the other when one is empty or null.
     */
    String order_toname;
    String order_toaddress;
    String order_toaddress2;
    String order_tozip;
    String order_tocity;
    String order_tophone;
    String order_toemail;
    String order_buyer_name;
    String order_buyer_address;
    String order_buyer_address2;
    String order_buyer_zip;
    String order_buyer_city;
    String order_buyer_phone;
    String order_buyer_email;
    /**
     * The grand total is text and is not summed from any line items, so it keeps whatever the
     * caller set.
     */
    String order_grandtotal;
    /**
     * total_items and total_items_qty are held independently, and nothing here computes either
     * from line data.
     */
    String total_items;
    String total_items_qty;
    String remakr;
    /**
     * The signature is held as a String with no format or length check.
     */
    String signature;
    String order_placedby_email;
    String order_placedby_name;
    String order_placedby_phone;

    /**
     * Leaves all 25 fields null, so each getter returns null until its setter runs.
     */
    public OrderDetail() {
    }

    /**
     * The last three parameters come as placed-by name, phone, email, while the fields above list
     * email first. A caller that passed them in field order would store the email as the name, and
     * nothing would flag it because all three are String.
     */
    public OrderDetail(String order_id, String order_number, String order_date, String order_toname, String order_toaddress, String order_toaddress2, String order_tozip, String order_tocity, String order_tophone,
                       String order_toemail, String order_buyer_name, String order_buyer_address, String order_buyer_address2, String order_buyer_zip, String order_buyer_city, String order_buyer_phone,
                       String order_buyer_email, String order_grandtotal, String total_items, String total_items_qty, String remakr, String signature, String order_placedby_name, String order_placedby_phone, String order_placedby_email) {
        this.order_id = order_id;
        this.order_number = order_number;
        this.order_date = order_date;
        this.order_toname = order_toname;
        this.order_toaddress = order_toaddress;
        this.order_toaddress2 = order_toaddress2;
        this.order_tozip = order_tozip;
        this.order_tocity = order_tocity;
        this.order_tophone = order_tophone;
        this.order_toemail = order_toemail;
        this.order_buyer_name = order_buyer_name;
        this.order_buyer_address = order_buyer_address;
        this.order_buyer_address2 = order_buyer_address2;
        this.order_buyer_zip = order_buyer_zip;
        this.order_buyer_city = order_buyer_city;
        this.order_buyer_phone = order_buyer_phone;
        this.order_buyer_email = order_buyer_email;
        this.order_grandtotal = order_grandtotal;
        this.total_items = total_items;
        this.total_items_qty = total_items_qty;
        this.remakr = remakr;
        this.signature = signature;
        // Assignment is by name, so the placed-by email reaches its own field even though it is
        // the final constructor parameter.
        this.order_placedby_email = order_placedby_email;
        this.order_placedby_name = order_placedby_name;
        this.order_placedby_phone = order_placedby_phone;
    }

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

    public String getOrder_toname() {
        return order_toname;
    }

    public void setOrder_toname(String order_toname) {
        this.order_toname = order_toname;
    }

    public String getOrder_toaddress() {
        return order_toaddress;
    }

    public void setOrder_toaddress(String order_toaddress) {
        this.order_toaddress = order_toaddress;
    }

    public String getOrder_tozip() {
        return order_tozip;
    }

    public void setOrder_tozip(String order_tozip) {
        this.order_tozip = order_tozip;
    }

    public String getOrder_tocity() {
        return order_tocity;
    }

    public void setOrder_tocity(String order_tocity) {
        this.order_tocity = order_tocity;
    }

    public String getOrder_tophone() {
        return order_tophone;
    }

    public void setOrder_tophone(String order_tophone) {
        this.order_tophone = order_tophone;
    }

    public String getOrder_toemail() {
        return order_toemail;
    }

    public void setOrder_toemail(String order_toemail) {
        this.order_toemail = order_toemail;
    }

    public String getOrder_buyer_name() {
        return order_buyer_name;
    }

    public void setOrder_buyer_name(String order_buyer_name) {
        this.order_buyer_name = order_buyer_name;
    }

    public String getOrder_buyer_address() {
        return order_buyer_address;
    }

    public void setOrder_buyer_address(String order_buyer_address) {
        this.order_buyer_address = order_buyer_address;
    }

    public String getOrder_buyer_zip() {
        return order_buyer_zip;
    }

    public void setOrder_buyer_zip(String order_buyer_zip) {
        this.order_buyer_zip = order_buyer_zip;
    }

    public String getOrder_buyer_city() {
        return order_buyer_city;
    }

    public void setOrder_buyer_city(String order_buyer_city) {
        this.order_buyer_city = order_buyer_city;
    }

    public String getOrder_buyer_phone() {
        return order_buyer_phone;
    }

    public void setOrder_buyer_phone(String order_buyer_phone) {
        this.order_buyer_phone = order_buyer_phone;
    }

    public String getOrder_buyer_email() {
        return order_buyer_email;
    }

    public void setOrder_buyer_email(String order_buyer_email) {
        this.order_buyer_email = order_buyer_email;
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

    public String getOrder_toaddress2() {
        return order_toaddress2;
    }

    public void setOrder_toaddress2(String order_toaddress2) {
        this.order_toaddress2 = order_toaddress2;
    }

    public String getOrder_buyer_address2() {
        return order_buyer_address2;
    }

    public void setOrder_buyer_address2(String order_buyer_address2) {
        this.order_buyer_address2 = order_buyer_address2;
    }

    /**
     * The getter and setter keep the field's spelling, so under the JavaBeans naming convention
     * the property derived from getRemakr is remakr.
     */
    public String getRemakr() {
        return remakr;
    }

    public void setRemakr(String remakr) {
        this.remakr = remakr;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOrder_placedby_email() {
        return order_placedby_email;
    }

    public void setOrder_placedby_email(String order_placedby_email) {
        this.order_placedby_email = order_placedby_email;
    }

    public String getOrder_placedby_phone() {
        return order_placedby_phone;
    }

    public void setOrder_placedby_phone(String order_placedby_phone) {
        this.order_placedby_phone = order_placedby_phone;
    }

    public String getOrder_placedby_name() {
        return order_placedby_name;
    }

    public void setOrder_placedby_name(String order_placedby_name) {
        this.order_placedby_name = order_placedby_name;
    }
}
