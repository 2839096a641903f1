package com.sylavik.o4all.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.sylavik.o4all.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Follows the device position through the GPS and network providers. The last position is kept
 * in static fields, so every screen sees the same one; screens may also set it themselves.
 * Each position of an "S" user is also stored (DBHelper.insertLocation) for Sync Now to upload.
 */
public class GPSTracker implements LocationListener {

    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    public static Location location;
    static double latitude;
    static double longitude;
    /** Updates are asked for once per LocationManager (once per process); the statics are shared by all trackers. */
    private static LocationManager listeningTo;

    private final Context mContext;
    private boolean canGetLocation = false;

    public GPSTracker(Context context) {
        mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        boolean[] enabled = {isNetworkEnabled, isGPSEnabled};
        for (int i = 0; i < providers.length; i++) {
            if (enabled[i]) {
                if (listeningTo != locationManager) {
                    locationManager.requestLocationUpdates(providers[i], MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
                Location lastKnown = locationManager.getLastKnownLocation(providers[i]);
                if (lastKnown != null) {
                    onLocationChanged(lastKnown);
                }
            }
        }
        if (canGetLocation) {
            listeningTo = locationManager;
        }
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        GPSTracker.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        GPSTracker.longitude = longitude;
    }

    /**
     * True when the GPS or the network provider is switched on.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Asks the user to switch location on, with a button to the system location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS Settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * First address line the device geocoder gives for the position, or "" when it gives none.
     */
    public String getAddressLine(Context context, double latitude, double longitude) {
        Address address = getAddress(context, latitude, longitude);
        return address != null ? address.getAddressLine(0) : "";
    }

    /**
     * Locality (town) the device geocoder gives for the position, or "" when it gives none.
     */
    public String getLocality(Context context, double latitude, double longitude) {
        Address address = getAddress(context, latitude, longitude);
        return address != null ? address.getLocality() : "";
    }

    private Address getAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        latitude = newLocation.getLatitude();
        longitude = newLocation.getLongitude();
        Context app = mContext.getApplicationContext();
        SharedPreferences pref = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
        if (pref.getString("auth_type", "").equals("S")) {
            new DBHelper(app).insertLocation("" + latitude, "" + longitude,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
