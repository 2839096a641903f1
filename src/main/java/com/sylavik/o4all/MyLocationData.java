/*
 * Lets the user pick a location on a map and publishes the choice through static fields in
 * AppUtils (lat, longi, address2, city, postalAddress, isChange) before the activity finishes.
 * Control runs onCreate → initMap → getMapAsync → onMapReady, which builds and connects a
 * GoogleApiClient; onConnected starts fused location updates, and the first onLocationChanged
 * calls getLocationData. getLocationData drops a draggable marker and queues two background
 * downloads: a nearby-places search (PlacesTask) that redraws markers and fills the list, and a
 * reverse-geocoding lookup (ReverseGeocodingApp) that trims the address into the label. mLatitude
 * and mLongitude are shared by the handlers and both tasks, and are set before each geocoding
 * request.
 */
package com.sylavik.o4all;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylavik.o4all.custom.CustomVolleyRequestQueue;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.data.NearByLocationData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.GPSTracker;
import com.sylavik.o4all.util.ViewHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity registers itself for map readiness, marker drags, map clicks, fused location
 * updates and API client connection events, so every callback here runs against this one
 * instance's fields.
 */
public class MyLocationData extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Null until onMapReady stores the map; the handlers that touch it rely on isInitMap or on
     * location updates, which only start after onMapReady.
     */
    GoogleMap googleMap;
    MarkerOptions marker1;
    LightTextView txtMyLocation, txtMessage, txtData;
    LightButton btnSetLocation;
    LinearLayout linMap;
    /**
     * Both start at 0.0, so pressing the set button before any fix, drag or list pick copies 0.0,
     * 0.0 into AppUtils.
     */
    double mLatitude = 0.0;
    double mLongitude = 0.0;
    /**
     * Points to the most recently added "Current Location" marker; onMarkerDragEnd moves it.
     */
    Marker marker;
    /**
     * Rebuilt from scratch by each PlacesTask result and handed to a new CustomAdapter.
     */
    List<NearByLocationData> nearByLocationList;
    ListView lstData;
    CustomAdapter adapter;
    GPSTracker gpsTracker;
    GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix from onLocationChanged; the handlers below declare locals of the same name, which
     * shadow this field.
     */
    Location mCurrentLocation;
    LocationRequest mLocationRequest;
    /**
     * Request a fix every 10 seconds but accept one as often as every 5 seconds (milliseconds).
     */
    private static final long INTERVAL = 10000;
    private static final long FASTEST_INTERVAL = 5000;
    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
    /**
     * Makes getLocationData run once per reset; the my-location button sets it back to false so
     * the next update redraws and reloads nearby places.
     */
    boolean isLocationset = false;
    /**
     * Set only when onMapReady passes the permission check; guards uses of googleMap from the
     * button and from PlacesTask.
     */
    boolean isInitMap = false;
    AppCompatImageButton imgMyLocation;

    /**
     * Must run before startLocationUpdates reads mLocationRequest; onMapReady calls it before
     * connecting the client, so the request exists by the time onConnected fires.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Views are bound in init before any listener is attached, because the listeners reference
     * imgMyLocation and btnSetLocation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_location_data);
        init();
        gpsTracker = new GPSTracker(MyLocationData.this);
        AppUtils.isResume = true;
        // When location cannot be obtained, the settings prompt is shown, but the map is still
        // initialised so the user can pick a place by dragging.
        if (!gpsTracker.canGetLocation()) {
            gpsTracker.showSettingsAlert();
        }
        initMap();

        imgMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the map is ready and permission was granted, since
                // googleMap.getMyLocation needs the my-location layer.
                if (isInitMap) {
                    // Clearing removes the nearby-place markers as well, so only the new
                    // current-location marker remains until places are reloaded.
                    googleMap.clear();
                    Location mCurrentLocation = googleMap.getMyLocation();
                    // If the layer has no fix yet, the press does nothing.
                    if (mCurrentLocation != null) {
                        LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                        marker1 = new MarkerOptions().position(latLng).title("Current Location").draggable(true);
                        marker = googleMap.addMarker(marker1);
                        // Re-arms onLocationChanged so the next update calls getLocationData,
                        // which also refreshes the nearby-places list.
                        isLocationset = false;
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));

                        lstData.setVisibility(View.GONE);
                        txtMessage.setVisibility(View.VISIBLE);
                        // Example: a fix at 12.5, 77.25 gives "latlng=12.5,77.25" as the geocoding
                        // query parameter.
                        String params = "latlng=" + mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude();
                        String key = "&key=" + getString(R.string.google_place_api_key);
                        mLatitude = mCurrentLocation.getLatitude();
                        mLongitude = mCurrentLocation.getLongitude();
                        AppUtils.lat = mLatitude;
                        AppUtils.longi = mLongitude;
                        ReverseGeocodingApp reverseGeocodingApp = new ReverseGeocodingApp();
                        reverseGeocodingApp.execute(AppUtils.MAPS_URL + "maps/api/geocode/json?" + params + key + "&sensor=true");
                    }
                }
            }
        });

        btnSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishes whatever coordinates were last set by a fix, drag or list pick, then
                // returns to the calling screen.
                AppUtils.isChange = true;
                AppUtils.lat = mLatitude;
                AppUtils.longi = mLongitude;
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("MyLocation", "onStart fired ..............");
        // The client is only built in onMapReady, so the first onStart skips this and onMapReady
        // connects it; on later starts, reconnecting fires onConnected, which requests updates
        // again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("MyLocation", "onStop fired ..............");
        if (mGoogleApiClient != null) {
            // Disconnecting stops the location updates while the activity is not visible.
            mGoogleApiClient.disconnect();
            Log.d("MyLocation", "isConnected ...............: " + mGoogleApiClient.isConnected());
        }
    }

    public void init() {
        linMap = (LinearLayout) findViewById(R.id.linmap);
        lstData = (ListView) findViewById(R.id.lstData);
        imgMyLocation = (AppCompatImageButton) findViewById(R.id.imgMyLocation);
        btnSetLocation = (LightButton) findViewById(R.id.btnSetLocation);
        txtMessage = (LightTextView) findViewById(R.id.txtMessage);
        txtMessage.setTypeface(null, Typeface.BOLD);
        txtData = (LightTextView) findViewById(R.id.txtData);
        txtData.setTypeface(null, Typeface.BOLD);
        txtMyLocation = (LightTextView) findViewById(R.id.txtMyLocation);
        txtMyLocation.setTypeface(null, Typeface.BOLD);
        btnSetLocation.setTypeface(null, Typeface.BOLD);
    }

    public void initMap() {
        // Runs only once; a map already stored by onMapReady is reused.
        if(googleMap == null){
            // If Play services are missing or outdated, an error dialog (request code 10) is shown
            // instead, and onMapReady never runs.
            int googlePlayServicesResultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (googlePlayServicesResultCode!=ConnectionResult.SUCCESS) {
                // If Google Play Services is not available
                GooglePlayServicesUtil.getErrorDialog(googlePlayServicesResultCode, this, 10).show();

            } else {
                // Google Play Services are available
                // Getting reference to the SupportMapFragment of the layout
                SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                // The map is delivered asynchronously to onMapReady on the main thread.
                fm.getMapAsync(this);
                if (fm == null) {
                    AppUtils.showShortToast(MyLocationData.this, "Failed to load map");
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("MyLocationData", "On Map Ready");
        this.googleMap = googleMap;
        // On Android 6.0 and later, if neither fine nor coarse location is granted, setup stops
        // here: no listeners, no API client and isInitMap stays false. Nothing in this activity
        // requests the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MyLocationData.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MyLocationData.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Enable/Disable ZoomControls
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        // The map's built-in button is hidden; imgMyLocation does the same job and also refreshes
        // the address.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        // Only the drag-end callback does work; the click and long-click handlers are empty.
        googleMap.setOnMarkerDragListener(this);
        googleMap.setOnMapLongClickListener(this);
        googleMap.setOnMapClickListener(this);
        // Enable the my-location layer in the Map
        googleMap.setMyLocationEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
        isInitMap = true;

        if (googleMap == null) {
            Toast.makeText(MyLocationData.this, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }

        // Builds the location request before the client connects, because onConnected uses it
        // immediately.
        createLocationRequest();
        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // A successful connection leads to onConnected → startLocationUpdates → onLocationChanged.
        mGoogleApiClient.connect();

        // getMyLocation returns null when the layer has no fix yet; the first marker then comes
        // from getLocationData. This path does not set isLocationset, so the first update still
        // runs getLocationData and adds another marker.
        Location mCurrentLocation = googleMap.getMyLocation();
        if (mCurrentLocation != null) {
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            marker1 = new MarkerOptions().position(latLng).title("Current Location").draggable(true);
            marker = googleMap.addMarker(marker1);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));

            lstData.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            String params = "latlng=" + mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude();
            String key = "&key=" + getString(R.string.google_place_api_key);
            mLatitude = mCurrentLocation.getLatitude();
            mLongitude = mCurrentLocation.getLongitude();
            ReverseGeocodingApp reverseGeocodingApp = new ReverseGeocodingApp();
            // Unlike the button and drag paths, this one does not copy the coordinates into
            // AppUtils.
            reverseGeocodingApp.execute(AppUtils.MAPS_URL + "maps/api/geocode/json?" + params + key + "&sensor=true");
        }
    }

    /**
     * Required by OnMarkerDragListener; the position is only handled when the drag ends.
     */
    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Only the "Current Location" markers are draggable; the nearby-place markers are not. The new
     * position becomes the selection and is reverse geocoded so the label follows the drag. The
     * nearby list is not reloaded.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng position = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        this.marker.setPosition(position);
        String params = "latlng=" + marker.getPosition().latitude + "," + marker.getPosition().longitude;
        String key = "&key=" + getString(R.string.google_place_api_key);
        mLatitude = marker.getPosition().latitude;
        mLongitude = marker.getPosition().longitude;
        AppUtils.lat = mLatitude;
        AppUtils.longi = mLongitude;
        ReverseGeocodingApp reverseGeocodingApp = new ReverseGeocodingApp();
        reverseGeocodingApp.execute(AppUtils.MAPS_URL + "maps/api/geocode/json?" + params + key + "&sensor=true");

    }

    /**
     * Required by OnMapLongClickListener; long presses are ignored.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    /**
     * Required by OnMapClickListener; taps on the map are ignored.
     */
    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * A class to download nearby places from the Places webservice
     */
    private class PlacesTask extends AsyncTask<String, Integer, String> {

        /**
         * Stays null if downloadUrl throws. downloadUrl itself returns an empty string on most
         * failures, and onPostExecute skips both cases.
         */
        String data = null;

        // Invoked by execute() method of this object
        @Override
        protected String doInBackground(String... url) {
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(String result) {
            Log.d("Response", "" + result);
            // A fresh list per result, so places from an earlier search never mix with new ones.
            nearByLocationList = new ArrayList<>();
            // On an empty or null response the list stays hidden and txtMessage stays visible.
            if (result != null && result.length() > 0) {
                try {
                    Location mCurrentLocation = googleMap.getMyLocation();
                    if (mCurrentLocation != null) {
                        LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                        marker1 = new MarkerOptions().position(latLng).title("Current Location").draggable(true);
                        marker = googleMap.addMarker(marker1);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                        lstData.setVisibility(View.GONE);
                        txtMessage.setVisibility(View.VISIBLE);
                    }
                    // A response that is not valid JSON throws here and lands in the catch below,
                    // before any marker is drawn.
                    JSONObject jObject = new JSONObject(result);
                    googleMap.clear();
                    // The centre marker goes at mLatitude/mLongitude, the coordinates the search
                    // was built from, unless a drag or pick changed them meanwhile.
                    LatLng latLng = new LatLng(mLatitude, mLongitude);
                    marker1 = new MarkerOptions().position(latLng).title("Current Location").draggable(true);
                    marker = googleMap.addMarker(marker1);
                    // Any status other than "OK" (for example an empty result) leaves the map with
                    // only the centre marker.
                    if (jObject.getString("status").equals("OK")) {
                        JSONArray jResults = jObject.getJSONArray("results");
                        for (int index = 0; index < jResults.length(); index++) {
                            JSONObject jPlace = jResults.getJSONObject(index);
                            String name = jPlace.getString("name");
                            // Places without a vicinity are skipped entirely. getString returns
                            // numeric lat/lng as text, so parseDouble works on them.
                            if (!jPlace.isNull("vicinity")) {
                                String vicinity = jPlace.getString("vicinity");
                                double lat = Double.parseDouble(jPlace.getJSONObject("geometry").getJSONObject("location").getString("lat"));
                                double lng = Double.parseDouble(jPlace.getJSONObject("geometry").getJSONObject("location").getString("lng"));
                                String icon = jPlace.getString("icon");
                                NearByLocationData mLocationData = new NearByLocationData(name, vicinity, lat, lng, icon);
                                // Only vicinities with a comma are kept. "12 Main St, Springfield"
                                // is listed; "Springfield" is dropped. The list click later cuts
                                // the text at its last comma.
                                if (vicinity.contains(",")) {
                                    nearByLocationList.add(mLocationData);
                                    MarkerOptions marker = new MarkerOptions();
                                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_marker));
                                    marker.position(new LatLng(lat, lng));
                                    marker.title(name + " : " + vicinity);
                                    googleMap.addMarker(marker);
                                }
                            }
                        }
                        // If no place survives the filters, the list stays hidden and the message
                        // stays shown.
                        if (nearByLocationList.size() > 0) {
                            lstData.setVisibility(View.VISIBLE);
                            txtMessage.setVisibility(View.GONE);
                            // The camera centres on the device fix, not on mLatitude/mLongitude,
                            // so after a drag the view can jump away from the dragged marker.
                            Location location = googleMap.getMyLocation();
                            if (isInitMap) {
                                if (location != null) {
                                    LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng1));
                                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                                }
                            }
                            // A new adapter each time; CustomAdapter needs an ArrayList, which
                            // nearByLocationList is.
                            adapter = new CustomAdapter(MyLocationData.this, R.layout.raw_nearbyplace_data, nearByLocationList);
                            lstData.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        // Returns an empty string when connecting or reading fails; only a failure while closing
        // the stream propagates as IOException. It is called only from doInBackground, off the
        // main thread.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting to url
            urlConnection.connect();
            // Reading data from url
            iStream = urlConnection.getInputStream();
            // readLine drops line breaks, so the response is joined into one line, which JSON
            // parsing tolerates. Decoding uses the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.d("Exception while url", e.toString());
        } finally {
            // Closing in finally releases the stream and connection even after a read error.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * A class to download data from Google Geocoding webservice
     */
    public class ReverseGeocodingApp extends AsyncTask<String, Void, String> {
        String data = null;
        // Invoked by execute() method of this object
        @Override
        protected String doInBackground(String... url) {
            try {
                Log.d("url", "" + url[0]);
                data = downloadUrl(url[0]);
                Log.d("Data", "" + data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Fallback address used when the device geocoder finds no locality.
            String address = " ";
            if (result != null && result.length() > 0) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("OK")) {
                        JSONArray array = object.getJSONArray("results");
                        if (array.length() > 0) {
                            // Only the first (most specific) result is used.
                            JSONObject jobject = array.getJSONObject(0);
                            String result1 = jobject.getString("formatted_address");
                            // Example: "12 Main St, Springfield, IL 62701, USA" splits into four
                            // parts; the loop keeps the first 4−3 = 1 part, so address2 is "12
                            // Main St,", city is " Springfield" (leading space kept), and postal "
                            // IL 62701" trims to "IL 62701", whose second word "62701" becomes the
                            // code. A segment without a space gives an empty postal code.
                            String[] add = result1.split(",");
                            int len = add.length;
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < add.length - 3; i++) {
                                stringBuilder.append(add[i]+",");
                            }
                            AppUtils.address2 = stringBuilder.toString();
                            // With fewer than three parts the index is negative, the exception
                            // goes to the catch, address2 is left as "" and the label keeps its
                            // old text.
                            AppUtils.city = add[len - 3];
                            String postal = add[len - 2];
                            if (postal.trim().contains(" ")) {
                                String[] code = postal.trim().split(" ");
                                postal = code[1];
                            } else {
                                postal = "";
                            }
                            // An empty prefix happens when the address has exactly three parts,
                            // e.g. "Springfield, IL 62701, USA". The device geocoder's address
                            // line is then cut before the locality: "5 Oak Rd, Springfield, IL"
                            // with locality "Springfield" gives "5 Oak Rd, ". split treats the
                            // locality as a regular expression, limited to two pieces.
                            if (AppUtils.address2.trim().length() == 0) {
                                // Uses mLatitude/mLongitude as they are when the result arrives,
                                // which may differ from the coordinates in the request URL.
                                String addresss = gpsTracker.getAddressLine(MyLocationData.this, mLatitude, mLongitude);
                                String locality = gpsTracker.getLocality(MyLocationData.this, mLatitude, mLongitude);
                                if (AppUtils.isDebug) {
                                    Log.d("Locality", "locality " + locality);
                                    Log.d("Address Line 2", "address " + addresss);
                                }
                                if (locality != null) {
                                    AppUtils.address2 = addresss.split(locality, 2)[0];
                                } else {
                                    AppUtils.address2 = address;
                                }
                            }
                            // Written only on the successful path, together with address2 and
                            // city, so the three stay consistent for the caller.
                            AppUtils.postalAddress = postal;
                            txtMyLocation.setText(AppUtils.address2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only logged, so location updates never start and the map relies
        // on drags and the my-location button.
        Log.d("MyLocation", "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Each connection, including reconnects after onStart, re-requests updates.
        Log.d("MyLocation", "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        startLocationUpdates();
    }

    /**
     * Required by ConnectionCallbacks; suspension is not handled.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Returns without requesting updates when neither location permission is granted; the request
     * object must already exist from createLocationRequest.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(MyLocationData.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MyLocationData.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates go to onLocationChanged at the intervals set in createLocationRequest until
        // onStop disconnects the client.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        Log.d("MyLocation", "Location update started ..............: ");
    }

    /**
     * Needs a non-null mCurrentLocation and a ready googleMap. Both hold because onLocationChanged
     * assigns the fix first, and updates only start after onMapReady.
     */
    public void getLocationData() {
        mLatitude = mCurrentLocation.getLatitude();
        mLongitude = mCurrentLocation.getLongitude();

        // Shares the fix with GPSTracker, both through its instance setters and through its static
        // location field.
        gpsTracker.setLatitude(mLatitude);
        gpsTracker.setLongitude(mLongitude);
        GPSTracker.location = mCurrentLocation;

        LatLng latLng = new LatLng(mLatitude, mLongitude);

        // Added without clearing the map; PlacesTask clears and redraws everything when its
        // response arrives.
        marker1 = new MarkerOptions().position(latLng).title("Current Location").draggable(true);
        marker = googleMap.addMarker(marker1);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // Zoom 12 for the first view; PlacesTask re-zooms to 16 when nearby places are found.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));

        // Example: a fix at 12.5, 77.25 builds
        // "...nearbysearch/json?location=12.5,77.25&radius=100&sensor=true&key=...", searching
        // within 100 metres.
        StringBuilder sbLocation = new StringBuilder(AppUtils.MAPS_URL + "maps/api/place/nearbysearch/json?");
        sbLocation.append("location=" + mLatitude + "," + mLongitude);
        sbLocation.append("&radius=" + 100);
        sbLocation.append("&sensor=true");
        sbLocation.append("&key=" + getString(R.string.google_place_api_key));
        Log.d("String ",""+sbLocation.toString());
        PlacesTask placesTask = new PlacesTask();
        // AsyncTask.execute queues tasks on one serial executor, so this places download runs
        // before the geocoding download below, and their results arrive in that order.
        placesTask.execute(sbLocation.toString());

        String params = "latlng=" + mLatitude + "," + mLongitude;
        String key = "&key=" + getString(R.string.google_place_api_key);

        ReverseGeocodingApp reverseGeocodingApp = new ReverseGeocodingApp();
        // Updates only the label and AppUtils address fields; AppUtils.lat and longi are not set
        // on this path.
        reverseGeocodingApp.execute(AppUtils.MAPS_URL + "maps/api/geocode/json?" + params + key + "&sensor=true");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("MyLocation", "Firing onLocationChanged..............................................");
        // Every update refreshes the stored fix, but the map and lists are redrawn only on the
        // first update after isLocationset is cleared.
        mCurrentLocation = location;
        if (!isLocationset) {
            getLocationData();
            isLocationset = true;
        }
    }

    /**
     * Binds each nearby place to a row; clicking a row selects that place and closes the activity.
     */
    public class CustomAdapter extends ArrayAdapter<NearByLocationData> {

        /**
         * The list passed in is cast rather than copied, so it must be an ArrayList.
         */
        ArrayList<NearByLocationData> data;
        Context context;
        int layout;
        LayoutInflater inflate;
        ImageLoader imageLoader;
        ArrayList<NearByLocationData> originalcustomerList;
        LayoutInflater inflater;

        public CustomAdapter(Context paramContext, int paramRaw, List<NearByLocationData> lists) {
            super(paramContext, paramRaw, lists);
            layout = paramRaw;
            context = paramContext;
            data = (ArrayList<NearByLocationData>) lists;
            // The context must be an Activity, because the inflater is taken from it.
            inflater = ((Activity) context).getLayoutInflater();
            originalcustomerList = new ArrayList<>();
            originalcustomerList.addAll(lists);
            // Row icons load through the app-wide Volley image loader.
            CustomVolleyRequestQueue crq = CustomVolleyRequestQueue.getInstance(context);
            imageLoader = crq.getImageLoader();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows inflate the layout and cache their views in a ViewHolder tag; recycled rows
            // reuse that holder and skip findViewById.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(layout, parent, false);
                holder.txtPlaceName = (LightTextView) convertView.findViewById(R.id.txtName);
                holder.txtPlaceAddress = (LightTextView) convertView.findViewById(R.id.txtAddress);
                holder.txtPlaceName.setTypeface(null, Typeface.BOLD);
                holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
                holder.imgNetwork = (NetworkImageView) convertView.findViewById(R.id.networkImageView);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            final NearByLocationData customer = data.get(position);

            holder.txtPlaceName.setText("" + customer.getPlace_name());
            holder.txtPlaceAddress.setText("" + customer.getAddress());
            // The locations drawable is shown both while the icon loads and if loading fails.
            imageLoader.get(customer.getImage_icon(), ImageLoader.getImageListener(holder.imgNetwork, R.drawable.locations, R.drawable.locations));
            holder.imgNetwork.setImageUrl(customer.getImage_icon(), imageLoader);

            // A new listener on each bind captures the current position, so recycled rows select
            // the right place.
            holder.linMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NearByLocationData customer = data.get(position);
                    AppUtils.isChange = true;
                    AppUtils.address2 = customer.getAddress();
                    // The text after the last comma is dropped: "12 Main St, Springfield" becomes
                    // "12 Main St". Text without a comma is kept whole.
                    int index = customer.getAddress().lastIndexOf(",");
                    if(index != -1){
                        AppUtils.address2 = customer.getAddress().substring(0,index);
                    }
                    String params = "latlng=" + customer.getLatitude() + "," + customer.getLongitude();
                    String key = "&key=" + getString(R.string.google_place_api_key);
                    StringBuilder sbGeocodeUrl = new StringBuilder(AppUtils.MAPS_URL + "maps/api/geocode/json?");
                    sbGeocodeUrl.append(params);
                    sbGeocodeUrl.append(key);
                    sbGeocodeUrl.append("&sensor=true");
                    // The picked place becomes the selection for both this activity and its
                    // caller.
                    mLatitude = customer.getLatitude();
                    mLongitude = customer.getLongitude();
                    AppUtils.lat = customer.getLatitude();
                    AppUtils.longi = customer.getLongitude();
                    txtMyLocation.setText(AppUtils.address2);
                    // The base onPostExecute overwrites address2 with the geocoded form and also
                    // sets city and postalCode. The picked text is saved and restored around it,
                    // so the label and address2 keep the place's own address. finish runs after
                    // the lookup, even when the lookup fails.
                    new ReverseGeocodingApp() {
                        @Override
                        protected void onPostExecute(String result) {
                            String picked = AppUtils.address2;
                            super.onPostExecute(result);
                            AppUtils.address2 = picked;
                            txtMyLocation.setText(picked);
                            finish();
                        }
                    }.execute(sbGeocodeUrl.toString());
                }
            });
            // The same view is returned whether it was inflated or recycled.
            return convertView;
        }

    }

}
