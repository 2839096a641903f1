/*
 * Holds one consumer order that has a prescription photo and no item list: order identity, the
 * consumer's contact details and coordinates, counts, totals, status, a description and a price
 * description. Every value, numeric ones included, is a String stored as given. This class
 * therefore neither computes totals nor checks that counts, coordinates or prices parse. The
 * eighteen-argument constructor fills every field in the declared order, while the no-argument
 * constructor leaves all of them null for setter-based filling. Getters and setters each read or
 * write a single field with no other effect.
 */
package com.sylavik.o4all.data;

public class ConsumerPrescriptionOrderData {

    /**
     * The fields are package-private and reachable directly from other classes in the same
     * package, so the setters are not the only way values change.
     */
    String  order_id,
            order_number,
            customer_name,
            consumer_address,
            consumer_phone,
            consumer_email,
            consumer_latitude,
            consumer_longitude,
            order_created_date,
            order_total_items,
            order_total_qty,
            order_total,
            order_status,
            order_ago,
            prescription_photo,
            description,
            price_description,
            order_price;

    public ConsumerPrescriptionOrderData() {
    }

    /**
     * All eighteen parameters are Strings, so the compiler cannot catch two arguments given in
     * swapped positions. Swapping consumer_latitude and consumer_longitude, for example, stores
     * each in the other's field.
     */
    public ConsumerPrescriptionOrderData(String order_id, String order_number, String customer_name, String consumer_address, String consumer_phone, String consumer_email, String consumer_latitude, String consumer_longitude, String order_created_date, String order_total_items, String order_total_qty, String order_total, String order_status, String order_ago, String prescription_photo, String description, String price_description, String order_price) {
        this.order_id = order_id;
        this.order_number = order_number;
        this.customer_name = customer_name;
        this.consumer_address = consumer_address;
        this.consumer_phone = consumer_phone;
        this.consumer_email = consumer_email;
        this.consumer_latitude = consumer_latitude;
        this.consumer_longitude = consumer_longitude;
        this.order_created_date = order_created_date;
        this.order_total_items = order_total_items;
        this.order_total_qty = order_total_qty;
        this.order_total = order_total;
        this.order_status = order_status;
        this.order_ago = order_ago;
        this.prescription_photo = prescription_photo;
        this.description = description;
        this.price_description = price_description;
        this.order_price = order_price;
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

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getConsumer_address() {
        return consumer_address;
    }

    public void setConsumer_address(String consumer_address) {
        this.consumer_address = consumer_address;
    }

    public String getConsumer_phone() {
        return consumer_phone;
    }

    public void setConsumer_phone(String consumer_phone) {
        this.consumer_phone = consumer_phone;
    }

    public String getConsumer_email() {
        return consumer_email;
    }

    public void setConsumer_email(String consumer_email) {
        this.consumer_email = consumer_email;
    }

    /**
     * Latitude is text, not a number. Code that needs a coordinate must parse it and handle a null
     * or malformed value itself.
     */
    public String getConsumer_latitude() {
        return consumer_latitude;
    }

    public void setConsumer_latitude(String consumer_latitude) {
        this.consumer_latitude = consumer_latitude;
    }

    /**
     * Like latitude, longitude is stored as text and is not range-checked here.
     */
    public String getConsumer_longitude() {
        return consumer_longitude;
    }

    public void setConsumer_longitude(String consumer_longitude) {
        this.consumer_longitude = consumer_longitude;
    }

    public String getOrder_created_date() {
        return order_created_date;
    }

    public void setOrder_created_date(String order_created_date) {
        this.order_created_date = order_created_date;
    }

    public String getOrder_total_items() {
        return order_total_items;
    }

    public void setOrder_total_items(String order_total_items) {
        this.order_total_items = order_total_items;
    }

    public String getOrder_total_qty() {
        return order_total_qty;
    }

    public void setOrder_total_qty(String order_total_qty) {
        this.order_total_qty = order_total_qty;
    }

    /**
     * order_total and order_price are separate fields; nothing in this class keeps them equal or
     * derives one from the other.
     */
    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    /**
     * order_ago is stored as given and is not computed from order_created_date, so the two can
     * disagree if only one is set.
     */
    public String getOrder_ago() {
        return order_ago;
    }

    public void setOrder_ago(String order_ago) {
        this.order_ago = order_ago;
    }

    /**
     * Returns the photo value exactly as set; the class does not load or check whatever it refers
     * to.
     */
    public String getPrescription_photo() {
        return prescription_photo;
    }

    public void setPrescription_photo(String prescription_photo) {
        this.prescription_photo = prescription_photo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice_description() {
        return price_description;
    }

    public void setPrice_description(String price_description) {
        this.price_description = price_description;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }
}
