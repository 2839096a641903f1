/*
 * Holds one message record that carries a list of MessageReceiver objects alongside sender,
 * subject, date, content and attachment text, plus a boolean selection flag. Values pass in
 * through the fourteen-argument constructor or setters and come back through getters unchanged.
 * The receiver list is the only field holding other objects, and it is kept by reference rather
 * than copied.
 */
package com.sylavik.o4all.data;

import java.util.List;

public class MailList {

    /**
     * Primitive, so it starts false. The no-argument constructor keeps that value and the full
     * constructor sets it from its last argument.
     */
    boolean isCheck = false;

   /**
    * Null after the no-argument constructor, so iterating it before a setter or the full
    * constructor runs throws NullPointerException.
    */
   List<MessageReceiver> message_reciever_data;

    String id;

    String message_from_id;
    String message_from_name;
    String message_from_image;
    String message_subject;
    /**
     * The original date and the two display dates are independent fields; nothing here derives one
     * from another.
     */
    String message_original_date;
    String message_listing_display_date;
    String message_detail_display_date;
    String message_content;
    /**
     * Attachment flag, count and path are separate Strings with no consistency check between them.
     */
    String message_has_attachment;
    String message_total_attachment;
    String message_attachment_path;

    /**
     * Leaves the list and all Strings null and isCheck false.
     */
    public MailList() {
    }

    /**
     * Stores the given list reference itself, so later adds or removes by the caller show up
     * through getMessage_reciever_data. The String parameters can also be swapped without a
     * compile error.
     */
    public MailList(List<MessageReceiver> message_reciever_data, String id, String message_from_id, String message_from_name, String message_from_image, String message_subject, String message_original_date, String message_listing_display_date, String message_detail_display_date, String message_content, String message_has_attachment, String message_total_attachment, String message_attachment_path, boolean isCheck) {
        this.message_reciever_data = message_reciever_data;
        this.id = id;
        this.message_from_id = message_from_id;
        this.message_from_name = message_from_name;
        this.message_from_image = message_from_image;
        this.message_subject = message_subject;
        this.message_original_date = message_original_date;
        this.message_listing_display_date = message_listing_display_date;
        this.message_detail_display_date = message_detail_display_date;
        this.message_content = message_content;
        this.message_has_attachment = message_has_attachment;
        this.message_total_attachment = message_total_attachment;
        this.message_attachment_path = message_attachment_path;
        this.isCheck = isCheck;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object's
     * receivers too.
     */
    public List<MessageReceiver> getMessage_reciever_data() {
        return message_reciever_data;
    }

    /**
     * Replaces the whole list reference; null is accepted, after which the getter returns null.
     */
    public void setMessage_reciever_data(List<MessageReceiver> message_reciever_data) {
        this.message_reciever_data = message_reciever_data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage_from_id() {
        return message_from_id;
    }

    public void setMessage_from_id(String message_from_id) {
        this.message_from_id = message_from_id;
    }

    public String getMessage_from_name() {
        return message_from_name;
    }

    public void setMessage_from_name(String message_from_name) {
        this.message_from_name = message_from_name;
    }

    public String getMessage_from_image() {
        return message_from_image;
    }

    public void setMessage_from_image(String message_from_image) {
        this.message_from_image = message_from_image;
    }

    public String getMessage_subject() {
        return message_subject;
    }

    public void setMessage_subject(String message_subject) {
        this.message_subject = message_subject;
    }

    public String getMessage_original_date() {
        return message_original_date;
    }

    public void setMessage_original_date(String message_original_date) {
        this.message_original_date = message_original_date;
    }

    public String getMessage_listing_display_date() {
        return message_listing_display_date;
    }

    public void setMessage_listing_display_date(String message_listing_display_date) {
        this.message_listing_display_date = message_listing_display_date;
    }

    public String getMessage_detail_display_date() {
        return message_detail_display_date;
    }

    public void setMessage_detail_display_date(String message_detail_display_date) {
        this.message_detail_display_date = message_detail_display_date;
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
     * Follows the JavaBeans boolean naming style, so property-mapping tools see a property named
     * check.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
