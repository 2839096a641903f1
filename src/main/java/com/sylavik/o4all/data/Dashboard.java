/*
 * Holds one set of account summary figures as plain text: a login id, credit amount and days,
 * member counts by kind, received and placed order counts for several periods, and two status
 * flags. Every field is a String. The fields are set either all at once through the
 * nineteen-argument constructor or one by one through setters, and read back through matching
 * getters. Nothing is parsed, checked or derived here, so any arithmetic or comparison happens in
 * the code that reads the values.
 */
package com.sylavik.o4all.data;

/**
 * Fields are package-private, so classes in the same package can read or write them directly
 * without going through the accessors below.
 */
public class Dashboard {

    String login_user_id;
    /**
     * Credit values stay text, so a caller needing a number must parse them. Integer.parseInt
     * throws NumberFormatException when the field is null, as it is after the no-argument
     * constructor.
     */
    String user_credit_amount;
    String user_credit_days_left;

    /**
     * Member counts come as one total plus one String per member kind. Nothing here ties the total
     * to the sum of the parts, so they can disagree.
     */
    String user_member_count;
    String user_member_company;
    String user_member_cf;
    String user_member_distributor;
    String user_member_retailer;
    String user_member_salesman;

    /**
     * Received and placed order counts are kept apart; each has an overall figure here and a
     * today, yesterday and month figure below.
     */
    String user_recived_order_count;
    String user_placed_order_count;

    String user_recived_today_order_count;
    String user_recived_yesterday_order_count;
    String user_recived_month_order_count;

    String user_placed_today_order_count;
    String user_placed_yesterday_order_count;
    String user_placed_month_order_count;

    /**
     * Both flags are text rather than boolean, so their meaning rests on the string the reader
     * compares against. A null flag matches no literal when equals is called on the literal.
     */
    String is_over_expiry_date;
    String is_payment_awaiting_approval;

    /**
     * Leaves every field null, for filling the object field by field through setters; any getter
     * called first returns null.
     */
    public Dashboard(){

    }

    /**
     * Assigns each argument to the field of the same name, in declaration order. Because all
     * nineteen parameters are String, passing two arguments in swapped positions still compiles
     * and stores each value in the other's field.
     */
    public Dashboard(String login_user_id, String user_credit_amount, String user_credit_days_left, String user_member_count, String user_member_company, String user_member_cf, String user_member_distributor, String user_member_retailer, String user_member_salesman, String user_recived_order_count, String user_placed_order_count, String user_recived_today_order_count, String user_recived_yesterday_order_count, String user_recived_month_order_count, String user_placed_today_order_count, String user_placed_yesterday_order_count, String user_placed_month_order_count, String is_over_expiry_date, String is_payment_awaiting_approval) {
        this.login_user_id = login_user_id;
        this.user_credit_amount = user_credit_amount;
        this.user_credit_days_left = user_credit_days_left;
        this.user_member_count = user_member_count;
        this.user_member_company = user_member_company;
        this.user_member_cf = user_member_cf;
        this.user_member_distributor = user_member_distributor;
        this.user_member_retailer = user_member_retailer;
        this.user_member_salesman = user_member_salesman;
        this.user_recived_order_count = user_recived_order_count;
        this.user_placed_order_count = user_placed_order_count;
        this.user_recived_today_order_count = user_recived_today_order_count;
        this.user_recived_yesterday_order_count = user_recived_yesterday_order_count;
        this.user_recived_month_order_count = user_recived_month_order_count;
        this.user_placed_today_order_count = user_placed_today_order_count;
        this.user_placed_yesterday_order_count = user_placed_yesterday_order_count;
        this.user_placed_month_order_count = user_placed_month_order_count;
        this.is_over_expiry_date = is_over_expiry_date;
        this.is_payment_awaiting_approval = is_payment_awaiting_approval;
    }

    /**
     * Each getter returns the stored String reference as is, null included, with no default
     * substituted.
     */
    public String getLogin_user_id() {
        return login_user_id;
    }

    /**
     * Each setter overwrites the field without validation, so null or non-numeric text is accepted
     * and only fails later where a caller parses it.
     */
    public void setLogin_user_id(String login_user_id) {
        this.login_user_id = login_user_id;
    }

    public String getUser_credit_amount() {
        return user_credit_amount;
    }

    public void setUser_credit_amount(String user_credit_amount) {
        this.user_credit_amount = user_credit_amount;
    }

    public String getUser_credit_days_left() {
        return user_credit_days_left;
    }

    public void setUser_credit_days_left(String user_credit_days_left) {
        this.user_credit_days_left = user_credit_days_left;
    }

    public String getUser_member_count() {
        return user_member_count;
    }

    public void setUser_member_count(String user_member_count) {
        this.user_member_count = user_member_count;
    }

    public String getUser_member_company() {
        return user_member_company;
    }

    public void setUser_member_company(String user_member_company) {
        this.user_member_company = user_member_company;
    }

    public String getUser_member_cf() {
        return user_member_cf;
    }

    public void setUser_member_cf(String user_member_cf) {
        this.user_member_cf = user_member_cf;
    }

    public String getUser_member_distributor() {
        return user_member_distributor;
    }

    public void setUser_member_distributor(String user_member_distributor) {
        this.user_member_distributor = user_member_distributor;
    }

    public String getUser_member_retailer() {
        return user_member_retailer;
    }

    public void setUser_member_retailer(String user_member_retailer) {
        this.user_member_retailer = user_member_retailer;
    }

    public String getUser_member_salesman() {
        return user_member_salesman;
    }

    public void setUser_member_salesman(String user_member_salesman) {
        this.user_member_salesman = user_member_salesman;
    }

    public String getUser_recived_order_count() {
        return user_recived_order_count;
    }

    public void setUser_recived_order_count(String user_recived_order_count) {
        this.user_recived_order_count = user_recived_order_count;
    }

    public String getUser_placed_order_count() {
        return user_placed_order_count;
    }

    public void setUser_placed_order_count(String user_placed_order_count) {
        this.user_placed_order_count = user_placed_order_count;
    }

    /**
     * The today, yesterday and month counts are independent fields. The class neither derives one
     * from another nor checks that the month figure covers the other two.
     */
    public String getUser_recived_today_order_count() {
        return user_recived_today_order_count;
    }

    public void setUser_recived_today_order_count(String user_recived_today_order_count) {
        this.user_recived_today_order_count = user_recived_today_order_count;
    }

    public String getUser_recived_yesterday_order_count() {
        return user_recived_yesterday_order_count;
    }

    public void setUser_recived_yesterday_order_count(String user_recived_yesterday_order_count) {
        this.user_recived_yesterday_order_count = user_recived_yesterday_order_count;
    }

    public String getUser_recived_month_order_count() {
        return user_recived_month_order_count;
    }

    public void setUser_recived_month_order_count(String user_recived_month_order_count) {
        this.user_recived_month_order_count = user_recived_month_order_count;
    }

    public String getUser_placed_today_order_count() {
        return user_placed_today_order_count;
    }

    public void setUser_placed_today_order_count(String user_placed_today_order_count) {
        this.user_placed_today_order_count = user_placed_today_order_count;
    }

    public String getUser_placed_yesterday_order_count() {
        return user_placed_yesterday_order_count;
    }

    public void setUser_placed_yesterday_order_count(String user_placed_yesterday_order_count) {
        this.user_placed_yesterday_order_count = user_placed_yesterday_order_count;
    }

    public String getUser_placed_month_order_count() {
        return user_placed_month_order_count;
    }

    public void setUser_placed_month_order_count(String user_placed_month_order_count) {
        this.user_placed_month_order_count = user_placed_month_order_count;
    }

    /**
     * Returns the flag text unchanged. A caller testing it with Boolean.parseBoolean gets true
     * only for "true" in any letter case, and false for null.
     */
    public String getIs_over_expiry_date() {
        return is_over_expiry_date;
    }

    public void setIs_over_expiry_date(String is_over_expiry_date) {
        this.is_over_expiry_date = is_over_expiry_date;
    }

    public String getIs_payment_awaiting_approval() {
        return is_payment_awaiting_approval;
    }

    public void setIs_payment_awaiting_approval(String is_payment_awaiting_approval) {
        this.is_payment_awaiting_approval = is_payment_awaiting_approval;
    }
}
