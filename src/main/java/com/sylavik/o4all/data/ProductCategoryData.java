package com.sylavik.o4all.data;

/**
 * A product category: id, name and the id of the user who posted it.
 */
public class ProductCategoryData {

    String category_id;
    String category_name;
    String posted_by;

    public ProductCategoryData() {
    }

    public ProductCategoryData(String category_id, String category_name, String posted_by) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.posted_by = posted_by;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getPosted_by() {
        return posted_by;
    }

    public void setPosted_by(String posted_by) {
        this.posted_by = posted_by;
    }
}
