package com.sylavik.o4all.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A team member or customer as shown on the maps and in the team list. Latitude and longitude
 * are text ("" or "null" when unknown); getPosition, used by the map clustering, gives 0,0 then.
 */
public class MyTeam implements ClusterItem {

    String member_id;
    String member_type;
    String member_img;
    String member_name;
    String member_email;
    String member_phone;
    String member_blocked;
    String member_latitude;
    String member_longitude;
    String member_address1;
    String member_address2;
    String member_address_line_2;
    boolean is_offline_customer;

    public MyTeam(String member_id, String member_type, String member_img, String member_name, String member_email, String member_phone, String member_blocked, String member_latitude, String member_longitude, String member_address1, String member_address2, String member_address_line_2, boolean is_offline_customer) {
        this.member_id = member_id;
        this.member_type = member_type;
        this.member_img = member_img;
        this.member_name = member_name;
        this.member_email = member_email;
        this.member_phone = member_phone;
        this.member_blocked = member_blocked;
        this.member_latitude = member_latitude;
        this.member_longitude = member_longitude;
        this.member_address1 = member_address1;
        this.member_address2 = member_address2;
        this.member_address_line_2 = member_address_line_2;
        this.is_offline_customer = is_offline_customer;
    }

    public String getMember_type() {
        return member_type;
    }

    public String getMember_img() {
        return member_img;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_email() {
        return member_email;
    }

    public String getMember_phone() {
        return member_phone;
    }

    public String getMember_latitude() {
        return member_latitude;
    }

    public String getMember_longitude() {
        return member_longitude;
    }

    public boolean isIs_offline_customer() {
        return is_offline_customer;
    }

    @Override
    public LatLng getPosition() {
        try {
            return new LatLng(Double.parseDouble(member_latitude), Double.parseDouble(member_longitude));
        } catch (Exception e) {
            return new LatLng(0, 0);
        }
    }

    @Override
    public String getTitle() {
        return member_name;
    }

    @Override
    public String getSnippet() {
        return member_type;
    }
}
