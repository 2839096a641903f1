/*
 * Holds one cart entry as seven String values. They are set either all at once through the full
 * constructor, or one by one through the setters after the no-argument constructor, which leaves
 * every field null. No value is checked, parsed or derived from another, so each getter returns
 * exactly what was last stored. The fields have no access modifier, so code in the same package
 * can read or overwrite them without the setters.
 */
package com.sylavik.o4all.data;

public class MyCartData {

    String order_id;
    String login_user_id;
    String customer_id;
    String customerName;
    String product_info;
    String order_remark;
    String order_to;

    public MyCartData() {
    }

    /**
     * Parameters are matched by position and all are String, so swapping two arguments, such as
     * customer_id and customerName, still compiles and stores each value in the other's field.
     */
    public MyCartData(String order_id, String login_user_id, String customer_id, String customerName, String product_info, String order_remark, String order_to) {
        this.order_id = order_id;
        this.login_user_id = login_user_id;
        this.customer_id = customer_id;
        this.customerName = customerName;
        this.product_info = product_info;
        this.order_remark = order_remark;
        this.order_to = order_to;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getLogin_user_id() {
        return login_user_id;
    }

    public void setLogin_user_id(String login_user_id) {
        this.login_user_id = login_user_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getProduct_info() {
        return product_info;
    }

    public void setProduct_info(String product_info) {
        this.product_info = product_info;
    }

    public String getOrder_remark() {
        return order_remark;
    }

    public void setOrder_remark(String order_remark) {
        this.order_remark = order_remark;
    }

    public String getOrder_to() {
        return order_to;
    }

    public void setOrder_to(String order_to) {
        this.order_to = order_to;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
