/*
 * Holds one message record as text: ids, sender name and image, read status, subject, three date
 * strings, content and attachment data, plus a boolean selection flag. The fourteen-argument
 * constructor or the setters fill it, and getters return each value unchanged. The boolean
 * isChecked is the only field that is not a String and the only one with a non-null default.
 */
package com.sylavik.o4all.data;

public class InboxData {

    /**
     * Starts false, so an object made with the no-argument constructor is unchecked; the full
     * constructor overwrites it with its last argument.
     */
    boolean isChecked = false;

    String message_id;
    String message_from_id;
    String message_from_display_name;
    String message_from_image;
    /**
     * Read status is text, not boolean; its meaning depends on the value the reader compares it
     * to.
     */
    String message_read_status;
    String message_subject;
    /**
     * The three date fields are stored independently. Nothing here derives the listing or detail
     * text from message_date, so they drift apart if a setter updates only one.
     */
    String message_date;
    String message_display_date_listing;
    String message_display_date_detail;
    String message_content;
    /**
     * The has-attachment flag, the total and the path are separate Strings with no consistency
     * check between them. A caller may, for example, see a total of "2" alongside a null path.
     */
    String message_has_attachment;
    String message_total_attachment;
    String message_attachment_path;

    /**
     * Leaves every String null and isChecked false.
     */
    public InboxData(){

    }

    /**
     * Stores each argument in the field of the same name. isChecked comes last here although it is
     * declared first, and the thirteen String parameters can be swapped without a compile error.
     */
    public InboxData(String message_id, String message_from_id, String message_from_display_name, String message_from_image, String message_read_status, String message_subject, String message_date, String message_display_date_listing, String message_display_date_detail, String message_content, String message_has_attachment, String message_total_attachment, String message_attachment_path, boolean isChecked) {
        this.message_id = message_id;
        this.message_from_id = message_from_id;
        this.message_from_display_name = message_from_display_name;
        this.message_from_image = message_from_image;
        this.message_read_status = message_read_status;
        this.message_subject = message_subject;
        this.message_date = message_date;
        this.message_display_date_listing = message_display_date_listing;
        this.message_display_date_detail = message_display_date_detail;
        this.message_content = message_content;
        this.message_has_attachment = message_has_attachment;
        this.message_total_attachment = message_total_attachment;
        this.message_attachment_path = message_attachment_path;
        this.isChecked = isChecked;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMessage_from_id() {
        return message_from_id;
    }

    public void setMessage_from_id(String message_from_id) {
        this.message_from_id = message_from_id;
    }

    public String getMessage_from_display_name() {
        return message_from_display_name;
    }

    public void setMessage_from_display_name(String message_from_display_name) {
        this.message_from_display_name = message_from_display_name;
    }

    public String getMessage_from_image() {
        return message_from_image;
    }

    public void setMessage_from_image(String message_from_image) {
        this.message_from_image = message_from_image;
    }

    public String getMessage_read_status() {
        return message_read_status;
    }

    public void setMessage_read_status(String message_read_status) {
        this.message_read_status = message_read_status;
    }

    public String getMessage_subject() {
        return message_subject;
    }

    public void setMessage_subject(String message_subject) {
        this.message_subject = message_subject;
    }

    public String getMessage_date() {
        return message_date;
    }

    public void setMessage_date(String message_date) {
        this.message_date = message_date;
    }

    public String getMessage_display_date_listing() {
        return message_display_date_listing;
    }

    public void setMessage_display_date_listing(String message_display_date_listing) {
        this.message_display_date_listing = message_display_date_listing;
    }

    public String getMessage_display_date_detail() {
        return message_display_date_detail;
    }

    public void setMessage_display_date_detail(String message_display_date_detail) {
        this.message_display_date_detail = message_display_date_detail;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public String getMessage_has_attachment() {
        return message_has_attachment;
    }

    public void setMessage_has_attachment(String message_has_attachment) {
        this.message_has_attachment = message_has_attachment;
    }

    public String getMessage_total_attachment() {
        return message_total_attachment;
    }

    public void setMessage_total_attachment(String message_total_attachment) {
        this.message_total_attachment = message_total_attachment;
    }

    public String getMessage_attachment_path() {
        return message_attachment_path;
    }

    public void setMessage_attachment_path(String message_attachment_path) {
        this.message_attachment_path = message_attachment_path;
    }

    /**
     * Uses the JavaBeans boolean naming style, so tools that map properties by that convention see
     * a property called checked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only this object's flag; clearing a selection across a list means calling it on each
     * item.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
