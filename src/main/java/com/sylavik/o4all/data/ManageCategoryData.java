/*
 * Holds one category record as ten Strings plus a Boolean selection flag. The Strings cover its
 * id, name, parent id and name, image path, description, poster, status and a can-be-deleted
 * marker. Fields are set by the eleven-argument constructor or setters and returned unchanged by
 * getters.
 */
package com.sylavik.o4all.data;

public class ManageCategoryData {

    String cat_id ;
    String cat_name ;
    /**
     * Parent id and name are stored side by side, and nothing here keeps them matched when one
     * setter is called without the other.
     */
    String parent_id ;
    String parent_name ;
    String img_path ;
    String cat_description ;
    String posted_by_id ;
    String cat_status ;
    String posted_by_name ;
    /**
     * Text, not boolean; callers decide by comparing the string.
     */
    String can_be_deleted ;

    /**
     * A Boolean wrapper with no initializer, so it is null after the no-argument constructor.
     * Using it directly in an if unboxes it and throws NullPointerException, while
     * Boolean.TRUE.equals(getIsChecked()) treats null as false.
     */
    Boolean isChecked ;

    public ManageCategoryData(){

    }

    /**
     * Stores each argument in the field of the same name; the Boolean may be passed as null, which
     * leaves the flag null.
     */
    public ManageCategoryData(String cat_id, String cat_name, String parent_id, String parent_name, String img_path, String cat_description, String posted_by_id, String cat_status, String posted_by_name, String can_be_deleted, Boolean isChecked) {
        this.cat_id = cat_id;
        this.cat_name = cat_name;
        this.parent_id = parent_id;
        this.parent_name = parent_name;
        this.img_path = img_path;
        this.cat_description = cat_description;
        this.posted_by_id = posted_by_id;
        this.cat_status = cat_status;
        this.posted_by_name = posted_by_name;
        this.can_be_deleted = can_be_deleted;
        this.isChecked = isChecked;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getCat_description() {
        return cat_description;
    }

    public void setCat_description(String cat_description) {
        this.cat_description = cat_description;
    }

    public String getPosted_by_id() {
        return posted_by_id;
    }

    public void setPosted_by_id(String posted_by_id) {
        this.posted_by_id = posted_by_id;
    }

    public String getCat_status() {
        return cat_status;
    }

    public void setCat_status(String cat_status) {
        this.cat_status = cat_status;
    }

    public String getPosted_by_name() {
        return posted_by_name;
    }

    public void setPosted_by_name(String posted_by_name) {
        this.posted_by_name = posted_by_name;
    }

    public String getCan_be_deleted() {
        return can_be_deleted;
    }

    public void setCan_be_deleted(String can_be_deleted) {
        this.can_be_deleted = can_be_deleted;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }
}
