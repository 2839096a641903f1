/*
 * Carries one customer record: fifteen String fields for identity, contact, address and location
 * data plus a raw image byte array. Callers either pass all sixteen values to the full
 * constructor, or start from the empty constructor, where every field is null, and fill fields
 * through the setters. Nothing is validated or converted, so latitude, longitude and the
 * registration date stay as whatever text the caller supplied. The byte array is shared with the
 * caller rather than copied.
 */
package com.sylavik.o4all.data;

public class MyCustomer {

    String customer_id;
    String customer_type;
    String customer_storename;
    String customer_contactperson;
    String customer_phone;
    String customer_regdate;
    String customer_address_1;
    String customer_area;
    String customer_address_line_2;
    /**
     * Latitude and longitude are kept as text and nothing here parses them, so a malformed or
     * empty coordinate is held and returned unchanged.
     */
    String customer_latitude;
    String customer_longitude;
    String customer_email;
    String customer_city;
    String customer_zip;
    /**
     * The raw image bytes are held independently of imagePath, and nothing here keeps the two
     * consistent, so setting one leaves the other as it was.
     */
    byte[] customer_image;
    String imagePath;

    public MyCustomer() {
    }

    /**
     * In this list area sits between address_1 and address_line_2. Fifteen of the parameters are
     * String, so a shifted argument still compiles and lands in the wrong field.
     */
    public MyCustomer(String customer_id, String customer_type, String customer_storename, String customer_contactperson,
                      String customer_phone, String customer_regdate, String customer_address_1, String customer_area, String customer_address_line_2, String customer_latitude,
                      String customer_longitude, String customer_email, String customer_city, String customer_zip, byte[] customer_image, String imagePath) {
        this.customer_id = customer_id;
        this.customer_type = customer_type;
        this.customer_storename = customer_storename;
        this.customer_contactperson = customer_contactperson;
        this.customer_phone = customer_phone;
        this.customer_regdate = customer_regdate;
        this.customer_address_1 = customer_address_1;
        this.customer_area = customer_area;
        this.customer_address_line_2 = customer_address_line_2;
        this.customer_latitude = customer_latitude;
        this.customer_longitude = customer_longitude;
        this.customer_email = customer_email;
        this.customer_city = customer_city;
        this.customer_zip = customer_zip;
        // This assigns the caller's array reference, not a copy, so later writes to that array
        // show up in this customer.
        this.customer_image = customer_image;
        this.imagePath = imagePath;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public String getCustomer_storename() {
        return customer_storename;
    }

    public void setCustomer_storename(String customer_storename) {
        this.customer_storename = customer_storename;
    }

    public String getCustomer_contactperson() {
        return customer_contactperson;
    }

    public void setCustomer_contactperson(String customer_contactperson) {
        this.customer_contactperson = customer_contactperson;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getCustomer_regdate() {
        return customer_regdate;
    }

    public void setCustomer_regdate(String customer_regdate) {
        this.customer_regdate = customer_regdate;
    }

    public String getCustomer_address_1() {
        return customer_address_1;
    }

    public void setCustomer_address_1(String customer_address_1) {
        this.customer_address_1 = customer_address_1;
    }

    public String getCustomer_area() {
        return customer_area;
    }

    public void setCustomer_area(String customer_area) {
        this.customer_area = customer_area;
    }

    public String getCustomer_address_line_2() {
        return customer_address_line_2;
    }

    public void setCustomer_address_line_2(String customer_address_line_2) {
        this.customer_address_line_2 = customer_address_line_2;
    }

    public String getCustomer_latitude() {
        return customer_latitude;
    }

    public void setCustomer_latitude(String customer_latitude) {
        this.customer_latitude = customer_latitude;
    }

    public String getCustomer_longitude() {
        return customer_longitude;
    }

    public void setCustomer_longitude(String customer_longitude) {
        this.customer_longitude = customer_longitude;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getCustomer_city() {
        return customer_city;
    }

    public void setCustomer_city(String customer_city) {
        this.customer_city = customer_city;
    }

    public String getCustomer_zip() {
        return customer_zip;
    }

    public void setCustomer_zip(String customer_zip) {
        this.customer_zip = customer_zip;
    }

    /**
     * Returns the stored array itself, so writing into it changes this customer's image bytes.
     */
    public byte[] getCustomer_image() {
        return customer_image;
    }

    /**
     * Keeps the given reference; passing null clears the bytes while imagePath is left untouched.
     */
    public void setCustomer_image(byte[] customer_image) {
        this.customer_image = customer_image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
