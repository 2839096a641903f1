/*
 * Holds one product record as Strings plus a Boolean selection flag. The Strings cover
 * identifiers, category id and name, price, discount and tax values, two column-hiding markers,
 * image, total price, weight, barcode, status, sku, description, company, prd_frId and expiry. The
 * twenty-two-argument constructor or the setters fill it, and getters return each value unchanged.
 * Nothing here computes one price from another, so the stored total, discount and base price can
 * disagree unless the code that fills them keeps them in step.
 */
package com.sylavik.o4all.data;

public class ManageProductData {

    /**
     * Initialised to false, but the full constructor assigns its last argument over it. Passing
     * null there leaves it null, and unboxing it in an if then throws NullPointerException.
     */
    Boolean checked = false;

    String prd_id;
    String prd_name;
    String prd_code;
    String prd_cat_name;
    String prd_cat_id;
    /**
     * Prices and the discount percentage are text, so arithmetic on them needs parsing first. A
     * caller parsing "99.50" with Double.parseDouble gets 99.5, while a null field there throws
     * NullPointerException.
     */
    String prd_price;
    /**
     * Stored as text; the class does not act on these markers, leaving any showing or hiding to
     * the reader.
     */
    String can_hide_discount_coulmns;
    String prd_discount_percentage;
    String prd_discount_price;
    String can_hide_tax_coulmns;
    /**
     * Only an id is kept, with no tax rate or amount, so a tax value cannot be computed from this
     * object alone.
     */
    String tax_id;
    String prd_img;
    /**
     * Total price is stored, not derived from price, discount or tax; a setter on one leaves the
     * others as they were.
     */
    String prd_total_price;
    String prd_weight;
    String prd_barcode;
    String prd_status;
    String prd_sku;
    String prd_desc;
    String prd_company;
    String prd_frId;
    /**
     * Expiry is a plain String with no date parsing here, so its format is whatever the filler
     * supplied.
     */
    String prd_expiry;

    /**
     * Leaves every String null; checked stays false from its initializer.
     */
    public ManageProductData() {

    }

    /**
     * Each argument goes to the same-named field. With twenty-one String parameters in a row,
     * swapped arguments compile without error, and checked comes last here although it is declared
     * first.
     */
    public ManageProductData(String prd_id, String prd_name, String prd_code, String prd_cat_name, String prd_cat_id, String prd_price, String can_hide_discount_coulmns, String prd_discount_percentage, String prd_discount_price, String can_hide_tax_coulmns, String tax_id, String prd_img, String prd_total_price, String prd_weight, String prd_barcode, String prd_status, String prd_sku, String prd_desc, String prd_company, String prd_frId, String prd_expiry, Boolean checked) {
        this.prd_id = prd_id;
        this.prd_name = prd_name;
        this.prd_code = prd_code;
        this.prd_cat_name = prd_cat_name;
        this.prd_cat_id = prd_cat_id;
        this.prd_price = prd_price;
        this.can_hide_discount_coulmns = can_hide_discount_coulmns;
        this.prd_discount_percentage = prd_discount_percentage;
        this.prd_discount_price = prd_discount_price;
        this.can_hide_tax_coulmns = can_hide_tax_coulmns;
        this.tax_id = tax_id;
        this.prd_img = prd_img;
        this.prd_total_price = prd_total_price;
        this.prd_weight = prd_weight;
        this.prd_barcode = prd_barcode;
        this.prd_status = prd_status;
        this.prd_sku = prd_sku;
        this.prd_desc = prd_desc;
        this.prd_company = prd_company;
        this.prd_frId = prd_frId;
        this.prd_expiry = prd_expiry;
        this.checked = checked;
    }

    public String getPrd_id() {
        return prd_id;
    }

    public void setPrd_id(String prd_id) {
        this.prd_id = prd_id;
    }

    public String getPrd_name() {
        return prd_name;
    }

    public void setPrd_name(String prd_name) {
        this.prd_name = prd_name;
    }

    public String getPrd_code() {
        return prd_code;
    }

    public void setPrd_code(String prd_code) {
        this.prd_code = prd_code;
    }

    public String getPrd_cat_name() {
        return prd_cat_name;
    }

    public void setPrd_cat_name(String prd_cat_name) {
        this.prd_cat_name = prd_cat_name;
    }

    public String getPrd_cat_id() {
        return prd_cat_id;
    }

    public void setPrd_cat_id(String prd_cat_id) {
        this.prd_cat_id = prd_cat_id;
    }

    public String getPrd_price() {
        return prd_price;
    }

    public void setPrd_price(String prd_price) {
        this.prd_price = prd_price;
    }

    public String getCan_hide_discount_coulmns() {
        return can_hide_discount_coulmns;
    }

    public void setCan_hide_discount_coulmns(String can_hide_discount_coulmns) {
        this.can_hide_discount_coulmns = can_hide_discount_coulmns;
    }

    public String getPrd_discount_percentage() {
        return prd_discount_percentage;
    }

    public void setPrd_discount_percentage(String prd_discount_percentage) {
        this.prd_discount_percentage = prd_discount_percentage;
    }

    public String getPrd_discount_price() {
        return prd_discount_price;
    }

    public void setPrd_discount_price(String prd_discount_price) {
        this.prd_discount_price = prd_discount_price;
    }

    public String getCan_hide_tax_coulmns() {
        return can_hide_tax_coulmns;
    }

    public void setCan_hide_tax_coulmns(String can_hide_tax_coulmns) {
        this.can_hide_tax_coulmns = can_hide_tax_coulmns;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

    public String getPrd_img() {
        return prd_img;
    }

    public void setPrd_img(String prd_img) {
        this.prd_img = prd_img;
    }

    public String getPrd_total_price() {
        return prd_total_price;
    }

    public void setPrd_total_price(String prd_total_price) {
        this.prd_total_price = prd_total_price;
    }

    public String getPrd_weight() {
        return prd_weight;
    }

    public void setPrd_weight(String prd_weight) {
        this.prd_weight = prd_weight;
    }

    public String getPrd_barcode() {
        return prd_barcode;
    }

    public void setPrd_barcode(String prd_barcode) {
        this.prd_barcode = prd_barcode;
    }

    public String getPrd_status() {
        return prd_status;
    }

    public void setPrd_status(String prd_status) {
        this.prd_status = prd_status;
    }

    public String getPrd_sku() {
        return prd_sku;
    }

    public void setPrd_sku(String prd_sku) {
        this.prd_sku = prd_sku;
    }

    public String getPrd_desc() {
        return prd_desc;
    }

    public void setPrd_desc(String prd_desc) {
        this.prd_desc = prd_desc;
    }

    public String getPrd_company() {
        return prd_company;
    }

    public void setPrd_company(String prd_company) {
        this.prd_company = prd_company;
    }

    public String getPrd_frId() {
        return prd_frId;
    }

    public void setPrd_frId(String prd_frId) {
        this.prd_frId = prd_frId;
    }

    public String getPrd_expiry() {
        return prd_expiry;
    }

    public void setPrd_expiry(String prd_expiry) {
        this.prd_expiry = prd_expiry;
    }

    /**
     * Returns the wrapper itself, which is null if the full constructor or the setter was given
     * null.
     */
    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
