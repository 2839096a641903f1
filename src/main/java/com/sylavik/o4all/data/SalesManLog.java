package com.sylavik.o4all.data;

/**
 * One logged salesman position; latitude and longitude are text.
 */
public class SalesManLog {

    String salesman_id;
    String log_id;
    String latitude;
    String longitude;
    String log_date;
    String log_time;

    public SalesManLog(String salesman_id, String log_id, String latitude, String longitude, String log_date, String log_time) {
        this.salesman_id = salesman_id;
        this.log_id = log_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.log_date = log_date;
        this.log_time = log_time;
    }

    public String getSalesman_id() {
        return salesman_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLog_date() {
        return log_date;
    }
}
