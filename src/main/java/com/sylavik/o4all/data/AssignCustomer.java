/*
 * Carries one salesman-to-customer record as six Strings: two identifiers, the customer's name and
 * city, a discount value and a special-discount flag. Values go in through the six-argument
 * constructor or the setters and come back unchanged through the getters. The class does not
 * convert, validate or link any of them.
 */
package com.sylavik.o4all.data;

public class AssignCustomer {

    /**
     * The discount and the special-discount flag are kept as text, so callers must parse them. A
     * null or empty value passes through untouched.
     */
    String  salesmanId,
            customerid,
            customerName,
            city,
            customerDiscount,
            hasSpecialDiscount;

    public AssignCustomer() {
    }

    /**
     * All six parameters are Strings, so passing them in another order still compiles. The order
     * here is the field order above.
     */
    public AssignCustomer(String salesmanId, String customerid, String customerName, String city, String customerDiscount, String hasSpecialDiscount) {
        this.salesmanId = salesmanId;
        this.customerid = customerid;
        this.customerName = customerName;
        this.city = city;
        this.customerDiscount = customerDiscount;
        this.hasSpecialDiscount = hasSpecialDiscount;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHasSpecialDiscount() {
        return hasSpecialDiscount;
    }

    public void setHasSpecialDiscount(String hasSpecialDiscount) {
        this.hasSpecialDiscount = hasSpecialDiscount;
    }

    public String getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(String customerDiscount) {
        this.customerDiscount = customerDiscount;
    }
}
