/*
 * Shows one salesman's recorded route for one day as a polyline on a Google map inside a fragment.
 * onCreateView binds the views, starts the map through initilizeMap and onMapReady, and runs
 * getRouteData on a background thread that stores the raw reply in responseMessage. A main-thread
 * Handler then parses that reply into salesLog, salesmanName and salesmanId and fills the date
 * spinner. Picking a salesman in the searchable dialog (showDialog, setCustomAdapter, setData) or
 * a date in the spinner filters salesLog by sId and date and redraws the line, with fixZoom
 * fitting the camera. Both pickers share sId and date, so a route appears only after both are set.
 */
package com.sylavik.o4all;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.SalesManLog;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.GPSTracker;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyStaffOnMap extends Fragment implements OnMapReadyCallback {
    /**
     * Raw body of the route reply, written by the background thread in getRouteData and read by
     * the Handler only after that thread has sent its message.
     */
    String responseMessage = "";
    /**
     * Set true when the request fails with a protocol or I/O error, which makes the Handler skip
     * parsing.
     */
    boolean isServerBusy = false;
    String loginUserId;
    SharedPreferences mPref;
    String auth_type;
    LinearLayout linMap;
    Dialog dialog;
    /**
     * Name and id of the salesman chosen in the dialog; sId stays empty until setData runs, so no
     * log entry matches and the date listener shows the select prompt.
     */
    String sName = "", sId = "";
    /**
     * Date string last reported by the date spinner, in the same form as log_date in the reply;
     * setData filters with it as well.
     */
    String date;
    ArrayAdapter<String> dataAdapter;
    ArrayAdapter<String> salesmanAdapter;
    ArrayAdapter<String> salesLogAdapter;
    LightTextView txtSelectSalesman, txtMessage;
    GPSTracker gpsTracker;
    ViewHolder holder;
    ListView lstMyStaff;
    LinearLayout linSalesName, linSalesDate;
    /**
     * Every log entry in the reply, across all salesmen and dates; both route filters read from
     * this list.
     */
    List<SalesManLog> salesLog = new ArrayList<>();
    /**
     * Distinct log dates, kept in first-seen order until they are sorted latest first.
     */
    List<String> logDateList;
    /**
     * salesmanName and salesmanId are parallel lists: the name at index i belongs to the id at
     * index i.
     */
    List<String> salesmanName;
    List<String> salesmanId;
    GoogleMap googleMap;
    AppCompatSpinner spinnSalesManList, spinnDate;
    PolylineOptions options;
    List<MarkerOptions> markerList;
    /**
     * Entries of salesLog that match both sId and date, rebuilt on each filter.
     */
    List<SalesManLog> saleLogFilter = new ArrayList<>();
    /**
     * Progress dialog shown during the request; it is set to null after dismissal so a later
     * message does not dismiss it again.
     */
    TransparentProgressDialog pd;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_staff_map, container, false);
        // Stores a new, separate instance in the shared AppUtils.fragment field, not this
        // fragment.
        AppUtils.fragment = new MyStaffOnMap();
        // Prefs come from the file named after the app; auth_type "E" takes the login id from
        // moderator_id, and any other value takes it from uid.
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        gpsTracker = new GPSTracker(getActivity());
        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");
        } else {
            loginUserId = mPref.getString("uid", "");

        }

        // Views must be bound here, before the no-network branch below hides some of them.
        init(view);

        // When Play Services are unavailable, an error dialog with request code 10 is shown and
        // the map is never started, so googleMap stays null and the draw code skips its map calls.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not
            // available

            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
            dialog.show();
        } else
            initilizeMap();
        if (AppUtils.isNetworkAvailable(getActivity())) {
            txtMessage.setText("Select Salesman For Route");
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo,
                    "<b>" + "Please Wait," + "</b><br/>While Getting Route data...");
            pd.show();

            // handles the server response once the thread below has finished
            final Handler handlder = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // dismiss progress dialog
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                    // Stops here if the fragment was detached while the request ran, since
                    // getActivity and the views would then be unusable; the dialog has already
                    // been dismissed above.
                    if (!isAdded()) return;
                    // check server busy or not

                    if (!isServerBusy && !responseMessage.equals("") && responseMessage != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseMessage);
                            // Only a success value of "1" rebuilds the lists; any other value
                            // leaves the earlier lists in place.
                            if (jsonObject.getString("success").equals("1")) {
                                salesLog = new ArrayList<SalesManLog>();
                                logDateList = new ArrayList<String>();
                                salesmanName = new ArrayList<String>();
                                salesmanId = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("salesman_log_info");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String salesman_id = object.getString("salesman_id");

                                    String log_id = object.getString("log_id");

                                    String latitude = object.getString("latitude");

                                    String longitude = object.getString("longitude");

                                    String log_date = object.getString("log_date");

                                    String log_time = object.getString("log_time");

                                    SalesManLog manLog = new SalesManLog(salesman_id, log_id, latitude, longitude, log_date, log_time);
                                    salesLog.add(manLog);
                                    // contains keeps one entry per date, so the spinner lists each
                                    // day once even though a day has many log rows.
                                    if (!logDateList.contains(log_date)) {
                                        logDateList.add(log_date);
                                    }
                                }
                                // salesman_data supplies the dialog's names and the ids that
                                // setData looks up by index.
                                JSONArray jsonArraySalesMan = jsonObject.getJSONArray("salesman_data");
                                for (int j = 0; j < jsonArraySalesMan.length(); j++) {
                                    JSONObject jsonObject1 = jsonArraySalesMan.getJSONObject(j);
                                    salesmanId.add(jsonObject1.getString("id"));
                                    salesmanName.add(jsonObject1.getString("name"));
                                }
                                salesmanAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, salesmanName);

                                salesmanAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                                spinnSalesManList.setAdapter(salesmanAdapter);
                                // Sorted latest first by StringDateComparator, so the spinner's
                                // first item is the most recent day.
                                Collections.sort(logDateList, new StringDateComparator());
                                salesLogAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, logDateList);
                                if (logDateList.size() < 0) {
                                    linSalesDate.setVisibility(View.GONE);
                                    linSalesName.setVisibility(View.GONE);

                                } else {
                                    linSalesDate.setVisibility(View.VISIBLE);
                                    linSalesName.setVisibility(View.VISIBLE);

                                }
                                // With no dates at all, the map and both pickers are hidden and
                                // only the No Data Available message is shown.
                                if (logDateList.size() > 0) {
                                    linSalesDate.setVisibility(View.VISIBLE);
                                    linSalesName.setVisibility(View.VISIBLE);
                                    salesLogAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                    spinnDate.setAdapter(salesLogAdapter);
                                } else {
                                    linMap.setVisibility(View.GONE);
                                    linSalesDate.setVisibility(View.GONE);
                                    linSalesName.setVisibility(View.GONE);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    txtMessage.setText("No Data Available");
                                }
                                // Fires when a date is picked, including the first selection the
                                // spinner reports after its adapter is set; it repeats setData's
                                // filter and draw steps with the new date and the current sId.
                                spinnDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        date = spinnDate.getSelectedItem().toString();
                                        saleLogFilter = new ArrayList<SalesManLog>();
                                        for (int j = 0; j < salesLog.size(); j++) {
                                            SalesManLog logFilter = salesLog.get(j);
                                            if (logFilter.getSalesman_id().equals(sId) && logFilter.getLog_date().equals(date)) {
                                                saleLogFilter.add(logFilter);
                                            }
                                        }
                                        // Clearing first removes the previous route, so lines from
                                        // earlier selections do not pile up on the map.
                                        if (googleMap != null)
                                            googleMap.clear();
                                        // Line width 8 in the app_bar colour, drawn geodesic so
                                        // segments follow the earth's curve.
                                        options = new PolylineOptions().width(8).color(getResources().getColor(R.color.app_bar)).geodesic(true);
                                        MarkerOptions markerOption = new MarkerOptions();
                                        List<MarkerOptions> markers = new ArrayList<>();
                                        for (int z = 0; z < saleLogFilter.size(); z++) {
                                            SalesManLog salesManLogLatLon = saleLogFilter.get(z);
                                            double lat = Double.parseDouble(salesManLogLatLon.getLatitude());
                                            double lon = Double.parseDouble(salesManLogLatLon.getLongitude());
                                            // Only points whose latitude and longitude are both
                                            // above zero are added to the line; a row with "0" and
                                            // "0" is skipped.
                                            if (lat > 0 && lon > 0) {
                                                LatLng loc = new LatLng(lat, lon);
                                                options.add(loc);
                                                markerOption.position(loc);
                                                markers.add(markerOption);

                                            }

                                        }
                                        // The choice between map and message rests on how many
                                        // entries matched, not on how many points passed the
                                        // coordinate check.
                                        if (saleLogFilter.size() > 0) {
                                            linMap.setVisibility(View.VISIBLE);
                                            txtMessage.setVisibility(View.GONE);
                                            txtMessage.setText("No Data Available");
                                            if (googleMap != null) {

                                                googleMap.addPolyline(options);
                                                fixZoom();
                                            }
                                        } else {
                                            linMap.setVisibility(View.GONE);
                                            txtMessage.setVisibility(View.VISIBLE);
                                            // An empty sId means no salesman has been chosen yet,
                                            // so the text asks for one rather than reporting no
                                            // data.
                                            if (!sId.equals(""))
                                                txtMessage.setText("No Data Available");
                                            else
                                                txtMessage.setText("Select Salesman for Route");
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // Start a thread for send all request to server & get all
            // response
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        getRouteData();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        handlder.sendEmptyMessage(0);
                    }
                }
            };
            thread.start();
        } else {
            AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
            linSalesDate.setVisibility(View.GONE);
            linSalesName.setVisibility(View.GONE);
            spinnSalesManList.setVisibility(View.GONE);
            linMap.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.noInternet));
        }

        // Tapping the salesman label opens the search dialog.
        txtSelectSalesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        return view;
    }

    /**
     * Binds the views used by the rest of the class and sets the label's starting text; it must
     * run before any method that touches these fields.
     */
    public void init(View view) {
        spinnSalesManList = view.findViewById(R.id.spinnSalesManList);
        spinnDate = view.findViewById(R.id.spinnDate);
        txtMessage = view.findViewById(R.id.txtMessage);
        linMap = view.findViewById(R.id.linMap);
        txtSelectSalesman = view.findViewById(R.id.txtSelectSalesman);
        txtSelectSalesman.setText("Select");
        linSalesDate = view.findViewById(R.id.linSalesDate);
        linSalesName = view.findViewById(R.id.linSalesName);
    }

    /**
     * Checks Play Services again, then asks the child map fragment with id map for its GoogleMap;
     * onMapReady receives it later, and until then googleMap is null.
     */
    private void initilizeMap() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not
            // available

            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
            dialog.show();

        } else {
            SupportMapFragment fragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
            fragment.getMapAsync(this);

            if (fragment == null) {
                AppUtils.showShortToast(getActivity(), "Failed to load map");
            }
        }

    }

    /**
     * Builds a full-width dialog listing salesmanName with a search box; picking a row passes its
     * text to setData and closes the dialog. The list only has names once a successful reply has
     * been parsed.
     */
    public void showDialog() {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.spinner_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        lstMyStaff = (ListView) dialog.findViewById(R.id.listCustomer);
        LightEditText edtMycustomerSearch = (LightEditText) dialog.findViewById(R.id.edtSearch);
        // Each row uses the two-line layout with the second line hidden, so only the name shows.
        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.two_line_list, R.id.text1, salesmanName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // here view may be passed in for re-use, or we make a new
                // one
                View row = super.getView(position, convertView, parent);
                LightTextView text1View = (LightTextView) row.findViewById(R.id.text1);
                LightTextView text2View = (LightTextView) row.findViewById(R.id.text2);
                text2View.setVisibility(View.GONE);
                text1View.setText(salesmanName.get(position));

                return row;
            }
        };
        lstMyStaff.setAdapter(dataAdapter);

        lstMyStaff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item text is used instead of the position because after a search the adapter
                // holds a filtered list whose positions do not match salesmanName.
                String sname = parent.getItemAtPosition(position).toString();


                setData(sname);
                dialog.dismiss();


            }
        });


        // Each edit replaces the list's adapter with one that holds only the matching names.
        edtMycustomerSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                setCustomAdapter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing

            }
        });

        dialog.show();
    }

    /**
     * Records the chosen salesman, maps the name to an id, then filters salesLog by that id and
     * the current date and draws the result as the date listener does. The name must be present in
     * salesmanName; with duplicate names the loop keeps the last index, so the later id is used.
     */
    public void setData(String sname) {
        sName = sname;
        txtSelectSalesman.setText(sname);
        int index = -1;
        for (int i = 0; i < salesmanName.size(); i++) {
            if (salesmanName.get(i).equals(sname)) {
                index = i;
            }
        }
        sId = salesmanId.get(index);
        Log.d("sName", "" + sName);
        Log.d("sId", "" + sId);
        saleLogFilter = new ArrayList<SalesManLog>();
        for (int k = 0; k < salesLog.size(); k++) {
            SalesManLog logFilter = salesLog.get(k);
            // If the date spinner has not reported a choice yet, date is null, equals returns
            // false for every entry, and the no-data message is shown.
            if (logFilter.getSalesman_id().equals(sId) && logFilter.getLog_date().equals(date)) {
                saleLogFilter.add(logFilter);
            }
        }
        if (googleMap != null)
            googleMap.clear();
        options = new PolylineOptions().width(8).color(getResources().getColor(R.color.app_bar)).geodesic(true);
        MarkerOptions markerOption = new MarkerOptions();
        List<MarkerOptions> markers = new ArrayList<>();
        for (int m = 0; m < saleLogFilter.size(); m++) {
            SalesManLog salesManLogLatLon = saleLogFilter.get(m);
            double lat = Double.parseDouble(salesManLogLatLon.getLatitude());
            double lon = Double.parseDouble(salesManLogLatLon.getLongitude());
            if (lat > 0 && lon > 0) {
                LatLng loc = new LatLng(lat, lon);
                options.add(loc);
                markerOption.position(loc);
                markers.add(markerOption);

            }

        }
        // Unlike the date listener, an empty result here always shows No Data Available, since a
        // salesman has now been chosen.
        if (saleLogFilter.size() > 0) {
            linMap.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.GONE);
            txtMessage.setText("No Data Available");
            if (googleMap != null) {

                googleMap.addPolyline(options);
                fixZoom();
            }
        } else {
            linMap.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("No Data Available");
        }

    }

    /**
     * Fits the camera to every point of the current polyline with 50 pixels of padding; for two
     * points at opposite corners, the bounds span both of them.
     */
    private void fixZoom() {
        List<LatLng> points = options.getPoints();
        // no valid coordinates to fit the camera to
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bc = new LatLngBounds.Builder();

        for (LatLng item : points) {
            bc.include(item);
        }
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
    }

    /**
     * Keeps the names that contain the key, ignoring case, in their original order; an empty key
     * matches every name, so clearing the box restores the full list. For the key "an", names
     * containing "An" or "an" are kept.
     */
    public void setCustomAdapter(String key) {
        final List<String> customerListSearch = new ArrayList<String>();
        for (int i = 0; i < salesmanName.size(); i++) {
            if (salesmanName.get(i).toLowerCase().contains(key.toLowerCase())) {
                customerListSearch.add(salesmanName.get(i));
            }
        }

        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.two_line_list, R.id.text1, customerListSearch) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // here view may be passed in for re-use, or we make a new
                // one
                View row = super.getView(position, convertView, parent);

                LightTextView text1View = (LightTextView) row.findViewById(R.id.text1);
                LightTextView text2View = (LightTextView) row.findViewById(R.id.text2);
                text2View.setVisibility(View.GONE);
                text1View.setText(customerListSearch.get(position));

                return row;
            }
        };
        lstMyStaff.setAdapter(dataAdapter);

    }

    /**
     * Builds the route request for the logged-in user and stores the reply body in
     * responseMessage; it runs on the worker thread started in onCreateView and touches no views.
     */
    public void getRouteData() {
        String finalUrl = null;
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The id bytes are Base64 encoded with the DEFAULT flag, which appends a line break, then
        // URL-encoded so that break and any '+', '/' or '=' become percent escapes.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        try {
            finalUrl = AppUtils.APP_URL + "salesman.php?skey=" + AppUtils.APP_SKEY + "&service=get_salesman_route&login_user_id=" + URLEncoder.encode(base64);
            if (AppUtils.isDebug)
                Log.d("Url", "" + finalUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Instantiates a new HttpClient
        HttpParams pp = new BasicHttpParams();
        HttpClient client = null;
        client = new MyHttpClient(pp);
        HttpGet getRequest = new HttpGet(finalUrl);

        // get response from server...
        try {
            HttpResponse res = client.execute(getRequest);
            // The whole body is read into a string here; parsing waits for the Handler on the UI
            // thread.
            if (res != null) {

                // get response message...
                responseMessage = AppUtils.convertStreamToString(res.getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("response message", "" + "response " + responseMessage);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        }
    }

    /**
     * Orders "dd MMM yyyy" strings by the date they parse to. Month names are read in English.
     * A string that fails to parse compares equal to everything.
     */
    class StringDateComparator implements Comparator<String> {
        /**
         * A single formatter is reused for every comparison; it is only used while sorting on the
         * UI thread.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        @Override
        public int compare(String object1, String object2) {
            try {
                return dateFormat.parse(object2).compareTo(dateFormat.parse(object1));//latest date first
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Log.d("MyCustomerMap", "On Map Ready");
        googleMap = map;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

        }
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.setMyLocationEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
    }
}
