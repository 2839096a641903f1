package com.sylavik.o4all.data;

/**
 * A nearby place: name, address (vicinity), position and icon URL.
 */
public class NearByLocationData {

    String place_name;
    String address;
    double latitude;
    double longitude;
    String image_icon;

    public NearByLocationData(String place_name, String address, double latitude, double longitude, String image_icon) {
        this.place_name = place_name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.image_icon = image_icon;
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getImage_icon() {
        return image_icon;
    }
}
