package com.sylavik.o4all.data;

/**
 * A stored salesman position: latitude, longitude and time, all as text.
 */
public class SalesLocation {

    String lat;
    String longi;
    String time;

    public SalesLocation() {
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
