/*
 * Holds one comment as nine Strings: its own id, the id of the order it belongs to, and the
 * commenting user's image, time, name, text, id and type, plus a status. The no-argument
 * constructor leaves every field null, to be filled by the setters. The nine-argument constructor
 * fills them all at once. Getters return exactly what was stored, without parsing the time or the
 * status text.
 */
package com.sylavik.o4all.data;

public class CommentData {

    /**
     * The fields have package access, so other classes in com.sylavik.o4all.data can read or
     * change them without going through the setters.
     */
    String  comment_id,
            comment_order_id,
            commentuser_img,
            commentuser_commenttime,
            commentuser_uname,
            commentuser_comment,
            commentuser_id,
            commentuser_type,
            comment_status;

    public CommentData() {
    }

    /**
     * All nine parameters are Strings, so a swapped pair such as comment_id and comment_order_id
     * still compiles and is stored in the wrong field. Keep calls in this exact order.
     */
    public CommentData(String comment_id, String comment_order_id, String commentuser_img, String commentuser_commenttime, String commentuser_uname, String commentuser_comment, String commentuser_id, String commentuser_type, String comment_status) {
        this.comment_id = comment_id;
        this.comment_order_id = comment_order_id;
        this.commentuser_img = commentuser_img;
        this.commentuser_commenttime = commentuser_commenttime;
        this.commentuser_uname = commentuser_uname;
        this.commentuser_comment = commentuser_comment;
        this.commentuser_id = commentuser_id;
        this.commentuser_type = commentuser_type;
        this.comment_status = comment_status;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_order_id() {
        return comment_order_id;
    }

    public void setComment_order_id(String comment_order_id) {
        this.comment_order_id = comment_order_id;
    }

    public String getCommentuser_img() {
        return commentuser_img;
    }

    public void setCommentuser_img(String commentuser_img) {
        this.commentuser_img = commentuser_img;
    }

    /**
     * The comment time is kept as whatever text the caller supplies; no date format is imposed
     * here.
     */
    public String getCommentuser_commenttime() {
        return commentuser_commenttime;
    }

    public void setCommentuser_commenttime(String commentuser_commenttime) {
        this.commentuser_commenttime = commentuser_commenttime;
    }

    public String getCommentuser_uname() {
        return commentuser_uname;
    }

    public void setCommentuser_uname(String commentuser_uname) {
        this.commentuser_uname = commentuser_uname;
    }

    public String getCommentuser_comment() {
        return commentuser_comment;
    }

    public void setCommentuser_comment(String commentuser_comment) {
        this.commentuser_comment = commentuser_comment;
    }

    public String getCommentuser_id() {
        return commentuser_id;
    }

    public void setCommentuser_id(String commentuser_id) {
        this.commentuser_id = commentuser_id;
    }

    public String getCommentuser_type() {
        return commentuser_type;
    }

    public void setCommentuser_type(String commentuser_type) {
        this.commentuser_type = commentuser_type;
    }

    public String getComment_status() {
        return comment_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }
}
