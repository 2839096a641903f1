/*
 * Holds one product record as plain text values plus a single boolean flag, with no logic beyond
 * storing and returning them. A record is built in one of two ways: through the no-argument
 * constructor and then its setters, or all at once through the full constructor. The getters then
 * hand the stored values back unchanged. Every value except the flag is a String, so prices,
 * counts, weight and dates are never parsed or checked here, and any arithmetic or comparison
 * falls to the caller. Instances share no state and no call order is required.
 */
package com.sylavik.o4all.data;

public class ProductData {

    /**
     * The fields have package access, so any class in com.sylavik.o4all.data can read or
     * overwrite them directly, bypassing the setters.
     */
    String pid;
    /**
     * product_id is stored separately from pid; nothing here compares them or keeps them in step,
     * so changing one leaves the other as it was.
     */
    String product_id;
    String product_user_id;
    String product_img_url;
    String product_name;
    String product_company;
    /**
     * The price fields and the discount percentage are independent strings: a record with original
     * price "200", price "150" and discount "10" is accepted as is, because no step derives or
     * checks one value from the others.
     */
    String product_price;
    String product_orginal_price;
    String product_discount_percentage;
    /**
     * The category id and category name sit side by side with no check that the name belongs to
     * the id, so updating one alone leaves them mismatched.
     */
    String product_category_id;
    String product_category_name;
    String product_barcode;
    String product_code;
    String sold_by;
    String tax_id;
    String product_description;
    String product_sku;
    String product_weight;
    String product_exp_date;
    String fq;
    /**
     * qty is text, so "0", "" or "abc" are all accepted; a caller needing a number must parse it
     * and handle a NumberFormatException itself.
     */
    String qty;
    String product_status;
    String product_image_count;

    /**
     * Starts false, so a record made by the no-argument constructor reads as not added until
     * setAdded(true) is called or the full constructor passes true.
     */
    boolean isAdded = false;

    /**
     * Leaves every String field null, so each getter returns null until its setter runs; code
     * reading a partly filled record must allow for that.
     */
    public ProductData() {

    }

    /**
     * Assigns the 24 arguments to fields in the order they are declared, storing nulls and empty
     * strings as given. The first 23 parameters are all Strings, so passing two of them in swapped
     * order still compiles and silently puts, for example, the price into the name field.
     */
    public ProductData(String pid, String product_id, String product_user_id,
                       String product_img_url, String product_name,
                       String product_company, String product_price,
                       String product_orginal_price, String product_discount_percentage,
                       String product_category_id, String product_category_name, String product_barcode,
                       String product_code, String sold_by, String tax_id,
                       String product_description, String product_sku,
                       String product_weight, String product_exp_date, String fq, String qty,
                       String product_status, String product_image_count, boolean isAdded) {
        this.pid = pid;
        this.product_id = product_id;
        this.product_user_id = product_user_id;
        this.product_img_url = product_img_url;
        this.product_name = product_name;
        this.product_company = product_company;
        this.product_price = product_price;
        this.product_orginal_price = product_orginal_price;
        this.product_discount_percentage = product_discount_percentage;
        this.product_category_id = product_category_id;
        this.product_category_name = product_category_name;
        this.product_barcode = product_barcode;
        this.product_code = product_code;
        this.sold_by = sold_by;
        this.tax_id = tax_id;
        this.product_description = product_description;
        this.product_sku = product_sku;
        this.product_weight = product_weight;
        this.product_exp_date = product_exp_date;
        this.fq = fq;
        this.qty = qty;
        this.product_status = product_status;
        this.product_image_count = product_image_count;
        this.isAdded = isAdded;
    }

    /**
     * Each getter and setter pair reads or replaces one field directly, with no validation,
     * trimming or defaulting; a setter given null makes the matching getter return null.
     */
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_user_id() {
        return product_user_id;
    }

    public void setProduct_user_id(String product_user_id) {
        this.product_user_id = product_user_id;
    }

    public String getProduct_img_url() {
        return product_img_url;
    }

    public void setProduct_img_url(String product_img_url) {
        this.product_img_url = product_img_url;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_company() {
        return product_company;
    }

    public void setProduct_company(String product_company) {
        this.product_company = product_company;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_orginal_price() {
        return product_orginal_price;
    }

    public void setProduct_orginal_price(String product_orginal_price) {
        this.product_orginal_price = product_orginal_price;
    }

    public String getProduct_discount_percentage() {
        return product_discount_percentage;
    }

    public void setProduct_discount_percentage(String product_discount_percentage) {
        this.product_discount_percentage = product_discount_percentage;
    }

    public String getProduct_category_id() {
        return product_category_id;
    }

    public void setProduct_category_id(String product_category_id) {
        this.product_category_id = product_category_id;
    }

    public String getProduct_category_name() {
        return product_category_name;
    }

    public void setProduct_category_name(String product_category_name) {
        this.product_category_name = product_category_name;
    }

    public String getProduct_barcode() {
        return product_barcode;
    }

    public void setProduct_barcode(String product_barcode) {
        this.product_barcode = product_barcode;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getSold_by() {
        return sold_by;
    }

    public void setSold_by(String sold_by) {
        this.sold_by = sold_by;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

    public String getProduct_description() {
        return product_description;
    }

    public void setProduct_description(String product_description) {
        this.product_description = product_description;
    }

    public String getProduct_sku() {
        return product_sku;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public String getProduct_weight() {
        return product_weight;
    }

    public void setProduct_weight(String product_weight) {
        this.product_weight = product_weight;
    }

    public String getProduct_exp_date() {
        return product_exp_date;
    }

    public void setProduct_exp_date(String product_exp_date) {
        this.product_exp_date = product_exp_date;
    }

    public String getFq() {
        return fq;
    }

    public void setFq(String fq) {
        this.fq = fq;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getProduct_status() {
        return product_status;
    }

    public void setProduct_status(String product_status) {
        this.product_status = product_status;
    }

    public String getProduct_image_count() {
        return product_image_count;
    }

    public void setProduct_image_count(String product_image_count) {
        this.product_image_count = product_image_count;
    }


    /**
     * The flag uses the boolean "is" prefix, so JavaBeans introspection names this property
     * "added", while accessors such as getProduct_id yield property names that keep their
     * underscores.
     */
    public boolean isAdded() {
        return isAdded;
    }

    /**
     * This is the only way to change the flag after construction; no other method here consults
     * it, so its effect lies wholly with callers.
     */
    public void setAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }
}
