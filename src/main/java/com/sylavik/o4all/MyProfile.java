/*
 * Shows and edits the signed-in user's profile. onCreateView reads the user id and role from
 * SharedPreferences, runs getProfile on a worker thread, and lets a main-thread Handler parse the
 * JSON left in responseData into the form and the two spinners. Saving validates by role and sends
 * a changed phone number through the OTP dialog first; it then runs updateProfile on a worker
 * thread, which posts every field Base64-encoded as multipart data and leaves the reply in
 * responseMessage for a second Handler. Before the image picker or the location screen opens, the
 * form is copied into u_* preference keys, and the static AppUtils flags isResume,
 * isActivityResult and isChange tell onResume and the load handler to restore those values instead
 * of server data. Worker threads share plain fields such as responseData, responseMessage,
 * isServerBusy, filePathImage and myBitmap with the handlers, and each worker writes them before
 * it posts its empty message.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.github.irvingryan.VerifyCodeView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AvailableBusinessType;
import com.sylavik.o4all.service.MySMSBroadcastReceiverNew;
import com.sylavik.o4all.service.SmsListener;
import com.sylavik.o4all.util.AndroidMultiPartEntity;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.GPSTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SmsListener so the SMS receiver bound in onCreateView can push incoming message text
 * into the verification code view through messageReceived.
 */
public class MyProfile extends Fragment implements SmsListener{
    LightTextView txtMarkLocation, txtBirthDate, txtMessage, txtUserType;
    LightEditText edtFullName, edtStoreName, edtStoreDisc, edtCity, edtAddress1, edtAddress2, edtArea, edtZip, edtPhone, edtEmail, edtBusinessTypeName;
    VerifyCodeView edtVerifyCode;
    AppCompatImageView imgProfile, btnMyLocation, imgNo;
    AppCompatSpinner spinnGender, spinnBusinness;
    LightButton rippleUpdate, rippleCancel, rippleUpdateImage, rippleGotoDash;
    ArrayAdapter<String> adapterBusiness;
    List<String> genderList;
    List<AvailableBusinessType> lstAvailable;
    LinearLayout linBottom;
    /**
     * responseData is written by both getProfile and resendOTP, so whichever handler reads it sees
     * the body of the last of those calls to finish; auth_type holds the role letter that decides
     * which fields are shown and which validator runs.
     */
    String fullName, gender, loginUserid, auth_type, responseData;
    /**
     * These strings are snapshots of the form fields. updateProfile reads them rather than the
     * views, so every caller copies the views into them on the main thread before it starts the
     * upload thread.
     */
    String birthdate = "", businessType = "", storename = "", discription = "", city = "", address1 = "", address2 = "";
    /**
     * filePathImage is the local image file that updateProfile attaches; an empty string means no
     * image part is sent.
     */
    String area = "", zip = "", phone = "", email = "", responseMessage = "", filePathImage = "";
    ScrollView scroll;
    DBHelper db;
    SharedPreferences mPref;
    GPSTracker gpsTracker;
    RequestQueue rq;
    /**
     * businessId is set by the business spinner listener from lstAvailable, where "-1" marks the
     * placeholder entry and "0" marks Other; isValid rejects "-1".
     */
    String businessTypeName="", businessId="";
    TransparentProgressDialog pd;
    /**
     * year, month and day hold the chosen birth date with a 1-based month; a year of 0 means
     * nothing is set, so the date dialog opens on today.
     */
    int year;
    int month;
    int day;
    /**
     * lati and longi are sent with each update; 0.0 for both counts as "no stored location" when
     * the profile loads and triggers a GPS or fallback lookup.
     */
    Double lati = 0.0, longi = 0.0, lati_update = 0.0, longi_update = 0.0;
    /**
     * Request code passed to the image chooser and matched again in onActivityResult.
     */
    int IMAGE_PICKER_SELECT = 100;
    int DATE_PICKER_ID = 1111;
    /**
     * isServerBusy is set by getProfile when the request throws an I/O error, and the load handler
     * reads it and resets it.
     */
    boolean isCalled = false, isServerBusy = false, isProfileComplete = false;
    /**
     * Written by the rotation thread in onActivityResult and read by that result's handler once
     * the thread has posted its message.
     */
    Bitmap myBitmap = null;
    /**
     * Formats the picked date as dd-MM-yyyy; for example picking 5 March 1990 gives selectedMonth
     * 2, month 3 and the text "05-03-1990".
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

                // called when a date is picked in the dialog
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    year = selectedYear;
                    // DatePicker months are 0-based; the stored month is 1-based, which is why the
                    // birth date click handler subtracts 1 before opening the dialog.
                    month = selectedMonth + 1;
                    day = selectedDay;

                    String m, d;
                    if (month < 10) {
                        m = "0" + month;
                    } else {
                        m = "" + month;
                    }

                    if (day < 10) {
                        d = "0" + day;
                    } else {
                        d = "" + day;
                    }

                    txtBirthDate.setText(d + "-" + m + "-" + year);
                    // birthdate is read back from the view so it has exactly the same dd-MM-yyyy
                    // shape as a date filled in from the server.
                    birthdate = txtBirthDate.getText().toString().trim();
                }
            };

    public MyProfile() {
        // Empty constructor required for fragment subclasses
    }

    // Starts the SMS Retriever so the verification code can be read automatically
    public void startSMSBroadCast() {
        // The retriever's result arrives by broadcast to the bound receiver, not here; success and
        // failure are only logged, and the fragment carries on the same way in both cases.
        Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("Message", "onSuccess");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("Message", "onFailure");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters below: preferences are read first, init binds the views, role-based
        // visibility is applied, and only then are the profile fetch and the listeners set up.
        View rootView = inflater.inflate(R.layout.my_profile, container, false);
        // Stores a fresh MyProfile instance in the static AppUtils.fragment, not this instance.
        AppUtils.fragment = new MyProfile();
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        loginUserid = mPref.getString("uid", "");
        // The completion flag counts as set only for "Y" or "y"; a missing key reads as "" and
        // means the profile is incomplete.
        isProfileComplete = mPref.getString("profile_complete", "").equals("Y") || mPref.getString("profile_complete", "").equals("y");
        startSMSBroadCast();
        // Registers this fragment with the receiver so that messageReceived gets the text of a
        // matching SMS while the verification dialog is in use.
        MySMSBroadcastReceiverNew.bind(this,"TITSER");
        if (AppUtils.isDebug)
            Log.d("user id", "" + loginUserid);

        auth_type = mPref.getString("auth_type", "");
        // The Volley queue is used only to download the profile picture; the profile calls
        // themselves go through Apache HttpClient on plain threads.
        rq = Volley.newRequestQueue(getActivity());
        gpsTracker = new GPSTracker(getActivity());
        init(rootView);
        edtFullName.requestFocus();
        edtFullName.setFocusable(true);
        edtAddress2.setVisibility(View.VISIBLE);
        edtAddress2.setEnabled(false);

        // Role "S" hides only the business and store fields; role "E" below also hides every
        // address and location field, and any other role keeps them all.
        if (auth_type.equals("S")) {
            spinnBusinness.setVisibility(View.GONE);
            edtStoreName.setVisibility(View.GONE);
            edtStoreDisc.setVisibility(View.GONE);
        }

        if (auth_type.equals("E")) {
            spinnBusinness.setVisibility(View.GONE);
            edtStoreName.setVisibility(View.GONE);
            edtStoreDisc.setVisibility(View.GONE);
            edtCity.setVisibility(View.GONE);
            edtAddress1.setVisibility(View.GONE);
            edtAddress2.setVisibility(View.GONE);
            btnMyLocation.setVisibility(View.GONE);
            edtArea.setVisibility(View.GONE);
            edtZip.setVisibility(View.GONE);
            txtMarkLocation.setVisibility(View.GONE);
        }

        rippleGotoDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // Copies every field into u_* preference keys before opening the location screen, so
        // onResume can put them back when AppUtils.isResume is set on return.
        btnMyLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                birthdate = txtBirthDate.getText().toString().trim();
                fullName = edtFullName.getText().toString().trim();
                storename = "" + edtStoreName.getText().toString().trim();
                discription = "" + edtStoreDisc.getText().toString().trim();
                city = edtCity.getText().toString().trim();
                address1 = edtAddress1.getText().toString().trim();
                address2 = edtAddress2.getText().toString().trim();
                area = "" + edtArea.getText().toString().trim();
                zip = edtZip.getText().toString().trim();
                phone = edtPhone.getText().toString().trim();
                email = edtEmail.getText().toString().trim();
                businessTypeName = edtBusinessTypeName.getText().toString();

                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("u_bDate", birthdate);
                editor.putString("u_fullName", fullName);
                editor.putString("u_storename", storename);
                editor.putString("u_disc", discription);
                editor.putString("u_city", city);
                editor.putString("u_address1", address1);
                editor.putString("u_address2", address2);
                editor.putString("u_area", area);
                editor.putString("u_zip", zip);
                editor.putString("u_phone", phone);
                editor.putString("u_email", email);
                editor.putString("u_businessName", businessTypeName);
                // commit writes synchronously, so the snapshot is stored before the other activity
                // starts.
                editor.commit();

                Intent intent = new Intent(getActivity(), MyLocationData.class);
                startActivity(intent);
            }
        });

        // When AppUtils.isActivityResult is set, neither the fetch nor the offline message runs,
        // which keeps server data from overwriting a freshly picked image; the listeners below are
        // attached in every case.
        if (!AppUtils.isActivityResult) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                // The incomplete-profile toast is skipped when returning to a resumed form, so it
                // shows only on a fresh visit.
                if (!isProfileComplete && !AppUtils.isResume) {
                    AppUtils.showLongToast(getActivity(), getString(R.string.uncomplete_profile));
                }
                pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>Fetching your profile data...");
                pd.show();
                // The Handler is created on the main thread, so handleMessage runs there and may
                // touch views; the worker posts to it from a finally block, so the progress dialog
                // is dismissed even when getProfile throws.
                final Handler handler = new Handler() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleMessage(Message msg) {

                        super.handleMessage(msg);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                            pd = null;
                        }
                        // The fragment may have been detached while the request ran; getActivity
                        // would then return null, so nothing below runs.
                        if (!isAdded()) return;

                        // A false isServerBusy means getProfile got a response; the else branch
                        // handles the I/O failure case.
                        if (isServerBusy==false) {
                            if (!responseData.equals("") || responseData != null) {
                                try {
                                    JSONObject jresponse = new JSONObject(responseData);
                                    String response = jresponse.getString("success");
                                    if (response.equals("1")) {

                                        // The form and bottom bar become visible only after a "1"
                                        // success, and the role again decides whether the location
                                        // controls appear.
                                        linBottom.setVisibility(View.VISIBLE);
                                        if(auth_type.equals("E")){
                                            btnMyLocation.setVisibility(View.GONE);
                                            txtMarkLocation.setVisibility(View.GONE);
                                        } else {
                                            btnMyLocation.setVisibility(View.VISIBLE);
                                            txtMarkLocation.setVisibility(View.VISIBLE);
                                        }
                                        scroll.setVisibility(View.VISIBLE);
                                        rippleGotoDash.setVisibility(View.GONE);

                                        // full_name, gender, phone, email, birthdate and my_img
                                        // are read with getString, which throws JSONException when
                                        // a key is missing; the catch at the end then leaves the
                                        // rest of the form unfilled.
                                        JSONObject o = jresponse.getJSONObject("userdata");
                                        String authType = o.getString("auth_type");
                                        txtUserType.setText(authType);
                                        fullName = o.getString("full_name");
                                        // While resuming, server values are not written into the
                                        // fields; the saved snapshot is applied at the end of this
                                        // handler instead.
                                        if (!AppUtils.isResume) {
                                            edtFullName.setText(fullName);
                                        }
                                        String g = o.getString("gender");
                                        genderList = new ArrayList<String>();
                                        genderList.add("Male");
                                        genderList.add("Female");

                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, genderList);
                                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                        spinnGender.setAdapter(adapter);
                                        String g1 = "";
                                        // An empty gender defaults to "M"; "M" or any value ending
                                        // in "m" selects Male and everything else selects Female,
                                        // so "F" gives Female.
                                        if (g.equals("")) {
                                            g = "M";
                                        }
                                        if (g.equals("M") || g.endsWith("m")) {
                                            g1 = "Male";
                                        } else {
                                            g1 = "Female";
                                        }
                                        if (!g1.equals(null)) {
                                            // g1 is always "Male" or "Female", both of which are
                                            // in genderList, so getPosition finds 0 or 1.
                                            int spinnerPosition = adapter.getPosition(g1);
                                            spinnGender.setSelection(spinnerPosition);
                                        }

                                        // Store, address, area, zip and city are optional keys,
                                        // checked with has() so a missing one leaves its field as
                                        // it was.
                                        if (o.has("store_name")) {
                                            String sname = o.getString("store_name");
                                            if (!AppUtils.isResume) {
                                                edtStoreName.setText(sname);
                                            }
                                        }

                                        if (o.has("store_desc")) {
                                            String sdisc = o.getString("store_desc");
                                            if (!AppUtils.isResume) {
                                                edtStoreDisc.setText(sdisc);
                                            }
                                        }

                                        if (o.has("addres")) {
                                            String addres1 = o.getString("addres");
                                            if (!AppUtils.isResume) {
                                                edtAddress1.setText(addres1);
                                            }
                                        }

                                        if (o.has("area")) {
                                            String area = o.getString("area");
                                            if (!AppUtils.isResume) {
                                                edtArea.setText(area);
                                            }
                                        }

                                        if (o.has("address_line_2")) {
                                            String address_line_2 = o.getString("address_line_2");
                                            if (!AppUtils.isResume) {
                                                edtAddress2.setText(address_line_2);
                                            }
                                        }

                                        if (o.has("zip")) {
                                            String zip = o.getString("zip");
                                            if (!AppUtils.isResume) {
                                                edtZip.setText(zip);
                                            }
                                        }

                                        if (o.has("city")) {
                                            String city = o.getString("city");
                                            if (!AppUtils.isResume) {
                                                edtCity.setText(city);
                                            }
                                        }

                                        String phone = o.getString("phone");
                                        if (!AppUtils.isResume) {
                                            edtPhone.setText(phone);
                                        }

                                        // The server's phone number is kept in
                                        // AppUtils.registerd_phone; the update button compares the
                                        // edited phone with it to decide whether OTP verification
                                        // is needed.
                                        AppUtils.registerd_phone = phone;

                                        String email = o.getString("email");
                                        if (!AppUtils.isResume) {
                                            edtEmail.setText(email);
                                        }

                                        String birthdate = o.getString("birthdate");
                                        // The server date is split on "-" as year, month, day; for
                                        // example "1990-3-5" gives year 1990, month 3, day 5 and
                                        // the text "05-03-1990". A non-numeric part throws
                                        // NumberFormatException, which the catch below absorbs.
                                        if (birthdate.length() > 0) {
                                            String date[] = birthdate.split("-");
                                            year = Integer.parseInt(date[0]);
                                            month = Integer.parseInt(date[1]);
                                            day = Integer.parseInt(date[2]);

                                            String d, m;
                                            if (day < 10) {
                                                d = "0" + day;
                                            } else
                                                d = "" + day;

                                            if (month < 10) {
                                                m = "0" + month;
                                            } else
                                                m = "" + month;

                                            if (!AppUtils.isResume) {
                                                txtBirthDate.setText(d + "-" + m + "-" + year);
                                            }
                                        } else {
                                            if (!AppUtils.isResume) {
                                                txtBirthDate.setText(birthdate);
                                            }
                                        }

                                        // An empty latitude counts as no stored location;
                                        // otherwise both coordinates are parsed, and a non-numeric
                                        // value throws into the catch below.
                                        if (o.has("latitude")) {
                                            if (o.getString("latitude").equals("")) {
                                                if (!AppUtils.isResume) {
                                                    lati = 0.0;
                                                    longi = 0.0;

                                                }
                                            } else {
                                                if (!AppUtils.isResume) {
                                                    lati = Double.parseDouble(o.getString("latitude"));
                                                    longi = Double.parseDouble(o.getString("longitude"));
                                                }
                                            }

                                            if (!AppUtils.isResume && lati == 0.0 && longi == 0.0) {

                                                if (gpsTracker.canGetLocation()) {
                                                    lati = gpsTracker.getLatitude();
                                                    longi = gpsTracker.getLongitude();
                                                } else {
                                                    // The fallback is also pushed into gpsTracker, so
                                                    // the device-geocoder fallback in
                                                    // ReverseGeocodingApp reads the same point.
                                                    gpsTracker.setLatitude(22.30);
                                                    gpsTracker.setLongitude(70.7833);

                                                    lati = 22.30;
                                                    longi = 70.7833;
                                                }

                                                // The query has the form
                                                // "latlng=<lat>,<lng>&key=<key>&sensor=true",
                                                // appended to the maps base URL.
                                                String latlng = "latlng=" + lati + "," + longi;
                                                String key = "&key=" + getString(R.string.google_place_api_key);
                                                ReverseGeocodingApp geocodingApp = new ReverseGeocodingApp();
                                                geocodingApp.execute(AppUtils.MAPS_URL + "maps/api/geocode/json?" + latlng + key + "&sensor=true");
                                            }
                                        }

                                        if (o.has("my_business_type_id")) {
                                            o.getString("my_business_type_id");
                                        }
                                        // "" or the literal "null" shows the default drawable; any
                                        // other value is treated as an image URL and loaded
                                        // through Volley with 0,0 maximum sizes, so the bitmap is
                                        // not scaled down, and with no error listener.
                                        String myImg = o.getString("my_img");
                                        if (!AppUtils.isActivityResult) {
                                            if (myImg.equals("") || myImg.equals("null")) {
                                                imgProfile.setImageResource(R.drawable.male);
                                            } else {
                                                ImageRequest imgRequest = new ImageRequest(myImg, new Response.Listener<Bitmap>() {

                                                    @Override
                                                    public void onResponse(Bitmap response) {
                                                        imgProfile.setImageBitmap(response);
                                                        // The downloaded bitmap is also stored in
                                                        // AppUtils.profileImage, which onResume shows when
                                                        // the form is restored.
                                                        Bitmap choosenImage = ((BitmapDrawable) imgProfile.getDrawable()).getBitmap();
                                                        AppUtils.profileImage = null;
                                                        AppUtils.profileImage = choosenImage;
                                                    }
                                                }, 0, 0, null, null);

                                                rq.add(imgRequest);
                                            }
                                        }

                                        // This local name shadows the field of the same name; it
                                        // holds only the server's name, used to preselect the
                                        // spinner.
                                        String businessTypeName = null;
                                        if (o.has("my_business_type_name")) {
                                            businessTypeName = o.getString("my_business_type_name");
                                        }

                                        lstAvailable = new ArrayList<>();
                                        List<String> lstTypes = new ArrayList<>();
                                        // For an "E" login whose server record says "S", no
                                        // business list is built: lstAvailable stays empty and the
                                        // spinner gets no new adapter.
                                        if ((auth_type.equals("E") && authType.equals("S"))) {

                                        } else {

                                            JSONArray arr = jresponse.getJSONArray("available_business_types");
                                            // lstAvailable and lstTypes are filled in step so that
                                            // spinner position i maps to lstAvailable entry i;
                                            // with two server types, positions are 0 placeholder
                                            // ("-1"), 1 and 2 server types, and 3 Other ("0").
                                            lstAvailable.add(new AvailableBusinessType("-1", "Select Your Business Type")); // Adding select option at starting
                                            lstTypes.add("Select Your Business Type");
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject objType = arr.getJSONObject(i);

                                                String id = objType.getString("id");
                                                String name = objType.getString("business_name");
                                                lstAvailable.add(new AvailableBusinessType(id, name));
                                                lstTypes.add(name);
                                            }

                                            lstTypes.add("Other");
                                            lstAvailable.add(new AvailableBusinessType("0", "Other"));

                                            adapterBusiness = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, lstTypes);
                                            //Setting the ArrayAdapter data on the Spinner
                                            adapterBusiness.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                            spinnBusinness.setAdapter(adapterBusiness);

                                            // The server's type name is matched against the
                                            // entries by exact name, and the first match's index
                                            // is selected.
                                            if (businessTypeName != null && !businessTypeName.equals("null") && !businessTypeName.equals("Undefined")) {

                                                int position = -1;
                                                Log.d("Business Name ", businessTypeName);
                                                for (int i = 0; i < lstAvailable.size(); i++) {
                                                    AvailableBusinessType obj = lstAvailable.get(i);
                                                    Log.d("Business Type ", obj.getBusiness_name());
                                                    if (obj.getBusiness_name().equals(businessTypeName)) {
                                                        position = i;
                                                        break;
                                                    }
                                                }

                                                Log.d("Spinner Position ", "Position " + position);
                                                spinnBusinness.setSelection(position);
                                            }
                                        }

                                        scroll.setVisibility(View.VISIBLE);

                                        // Applied after all server values so that edits made
                                        // before opening the picker or location screen win over
                                        // the fetched profile.
                                        if (AppUtils.isResume) {
                                            txtBirthDate.setText(mPref.getString("u_bDate", ""));
                                            edtFullName.setText(mPref.getString("u_fullName", ""));
                                            edtStoreName.setText(mPref.getString("u_storename", ""));
                                            edtStoreDisc.setText(mPref.getString("u_disc", ""));
                                            edtCity.setText(mPref.getString("u_city", ""));
                                            edtAddress1.setText(mPref.getString("u_address1", ""));
                                            edtAddress2.setText(mPref.getString("u_address2", ""));
                                            edtArea.setText(mPref.getString("u_area", ""));
                                            edtZip.setText(mPref.getString("u_zip", ""));
                                            edtPhone.setText(mPref.getString("u_phone", ""));
                                            edtEmail.setText(mPref.getString("u_email", ""));
                                            edtBusinessTypeName.setText(mPref.getString("u_businessName", ""));

                                            // u_businessType is written by the business spinner
                                            // listener; getPosition returns -1 when the saved text
                                            // is not among the adapter's items.
                                            String set = mPref.getString("u_businessType", "Select Your Business Type");
                                            if (adapterBusiness != null) {
                                                int spinnerPosition = adapterBusiness.getPosition(set);
                                                spinnBusinness.setSelection(spinnerPosition);
                                            }

                                            // isChange carries a location picked on the other
                                            // screen, which overrides the address 2, zip and city
                                            // fields and the coordinates that are sent.
                                            if (AppUtils.isChange) {
                                                edtAddress2.setText(AppUtils.address2);
                                                edtZip.setText(AppUtils.postalAddress);
                                                edtCity.setText(AppUtils.city);

                                                lati=AppUtils.lat;
                                                longi=AppUtils.longi;
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // The flag is reset so a later load starts clean; the user is told to
                            // retry and sent back to the dashboard.
                            isServerBusy = false;
                            AppUtils.showShortToast(getActivity(), "Something went wrong Please Try after some time");
                            onBack();
                        }
                    }
                };

                // The Apache HttpClient call blocks, so it runs on its own thread and the Handler
                // brings the result back to the main thread.
                Thread t = new Thread() {

                    @Override
                    public void run() {

                        super.run();
                        try {
                            getProfile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            handler.sendEmptyMessage(0);
                        }
                    }
                };
                t.start();
            } else {
                // Offline: the form and buttons are hidden, a bold no-internet message and image
                // are shown, and only the dashboard button stays reachable.
                scroll.setVisibility(View.GONE);
                linBottom.setVisibility(View.GONE);
                txtMessage.setVisibility(View.VISIBLE);
                imgNo.setVisibility(View.VISIBLE);
                txtMessage.setTypeface(null, Typeface.BOLD);
                txtMessage.setText(getString(R.string.noInternet));
                AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                rippleGotoDash.setVisibility(View.VISIBLE);
            }
        }
        // Keeps gender as the spinner text "Male" or "Female"; updateProfile turns "Male" into M
        // and any other value into F, and both validators read this field.
        spinnGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                gender = spinnGender.getSelectedItem().toString();
                if (AppUtils.isDebug)
                    Log.d("gender", "" + gender);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the chosen text under u_businessType for later restore, shows the free-text name
        // field only for Other, and resolves the matching id into businessId.
        spinnBusinness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                businessType = spinnBusinness.getSelectedItem().toString();
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("u_businessType", businessType);
                editor.commit();
                // The placeholder leaves businessId and the name field unchanged.
                if (businessType.equals("Select Your Business Type")) {
                } else {
                    if (AppUtils.isDebug)
                        Log.d("business type ", "" + businessType);

                    if (businessType.equals("Other")) {
                        edtBusinessTypeName.setVisibility(View.VISIBLE);
                        // The Other name field is cleared on each selection, so any name typed for
                        // Other has to be entered after Other is chosen.
                        edtBusinessTypeName.setText("");
                    } else {
                        edtBusinessTypeName.setVisibility(View.GONE);
                        edtBusinessTypeName.setText("");
                    }

                    // Linear search by display name; if two types share a name, the first one's id
                    // is used.
                    for (int i = 0; i < lstAvailable.size(); i++) {
                        AvailableBusinessType obj = lstAvailable.get(i);
                        if (obj.getBusiness_name().equals(businessType)) {
                            businessId = obj.getId();
                            if (AppUtils.isDebug) Log.d("id", "" + obj.getId());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> nothingSelected) {
            }
        });

        rippleUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // birthdate is refreshed before validation because both validators read the field
                // rather than the view.
                birthdate = txtBirthDate.getText().toString().trim();
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Role "E" uses the shorter check, since address and business fields are
                    // hidden for that role.
                    if (auth_type.equals("E")) {
                        if (isValidEmployee()) {
                        } else {
                            return;
                        }
                    } else {
                        if (isValid()) {
                        } else
                            return;
                    }
                    // a changed phone is saved from the verification dialog
                    if (!edtPhone.getText().toString().trim().equals(AppUtils.registerd_phone)) {
                        // The dialog's submit button repeats validation and the same upload once
                        // the code matches.
                        showVerifyDialog();
                        return;
                    }

                    // All fields are copied into the shared strings on the main thread, because
                    // updateProfile runs on a worker and reads only these fields.
                    fullName = edtFullName.getText().toString().trim();
                    storename = "" + edtStoreName.getText().toString().trim();
                    discription = "" + edtStoreDisc.getText().toString().trim();
                    city = edtCity.getText().toString().trim();
                    address1 = edtAddress1.getText().toString().trim();
                    address2 = edtAddress2.getText().toString().trim();
                    area = "" + edtArea.getText().toString().trim();
                    zip = edtZip.getText().toString().trim();
                    phone = edtPhone.getText().toString().trim();
                    email = edtEmail.getText().toString().trim();
                    birthdate = txtBirthDate.getText().toString().trim();
                    businessTypeName = edtBusinessTypeName.getText().toString();

                    if (AppUtils.isDebug) {
                        Log.d("birthdate", "" + birthdate);
                        Log.d("business id", "" + businessId);
                    }

                    pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>Updating your profile data...");
                    pd.show();
                    // Parses responseMessage on the main thread; the server's message is read from
                    // error_msg for both outcomes and shown as a toast.
                    final Handler handler = new Handler() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void handleMessage(Message msg) {

                            super.handleMessage(msg);
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                                pd = null;
                            }

                            if (!responseMessage.equals("") || responseMessage != null) {
                                if (!responseMessage.equals("") || responseMessage != null) {
                                    try {
                                        JSONObject jresponse = new JSONObject(responseMessage);
                                        String response = jresponse.getString("success");
                                        // On success the profile is marked complete locally, and
                                        // onBack clears the saved snapshot and replaces this
                                        // fragment with the dashboard.
                                        if (response.equals("1")) {
                                            String msg1 = jresponse.getString("error_msg");
                                            AppUtils.showShortToast(getActivity(), msg1);

                                            SharedPreferences.Editor editor = mPref.edit();
                                            editor.putString("profile_complete", "Y");
                                            editor.commit();

                                            onBack();
                                            // The fragment transaction from onBack is committed
                                            // asynchronously, so this view still exists and can be
                                            // hidden here.
                                            scroll.setVisibility(View.GONE);

                                        } else {
                                            String msg1 = jresponse.getString("error_msg");
                                            AppUtils.showShortToast(getActivity(), msg1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    };

                    Thread t = new Thread() {

                        @Override
                        public void run() {

                            super.run();
                            try {
                                // "Y" becomes the is_checked_phone_code part; both callers in this
                                // file pass "Y".
                                updateProfile("Y");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    t.start();
                }else{
                    AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                }
            }
        });

        // Saves a snapshot of the form, then opens a chooser for images; onActivityResult sets
        // AppUtils.isResume so onResume puts the snapshot back.
        rippleUpdateImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getActivity())) {

                    birthdate = txtBirthDate.getText().toString().trim();
                    fullName = edtFullName.getText().toString().trim();
                    storename = "" + edtStoreName.getText().toString().trim();
                    discription = "" + edtStoreDisc.getText().toString().trim();
                    city = edtCity.getText().toString().trim();
                    address1 = edtAddress1.getText().toString().trim();
                    address2 = edtAddress2.getText().toString().trim();
                    area = "" + edtArea.getText().toString().trim();
                    zip = edtZip.getText().toString().trim();
                    phone = edtPhone.getText().toString().trim();
                    email = edtEmail.getText().toString().trim();
                    businessTypeName = edtBusinessTypeName.getText().toString();

                    SharedPreferences.Editor editor = mPref.edit();
                    editor.putString("u_bDate", birthdate);
                    editor.putString("u_fullName", fullName);
                    editor.putString("u_storename", storename);
                    editor.putString("u_disc", discription);
                    editor.putString("u_city", city);
                    editor.putString("u_address1", address1);
                    editor.putString("u_address2", address2);
                    editor.putString("u_area", area);
                    editor.putString("u_zip", zip);
                    editor.putString("u_phone", phone);
                    editor.putString("u_email", email);
                    editor.putString("u_businessName", businessTypeName);
                    editor.commit();

                    Intent intent = new Intent();
                    // Show only images, no videos or anything else
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Always show the chooser (if there are multiple options
                    // available)
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_PICKER_SELECT);
                } else {
                    AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                }
            }
        });

        // Wipes the same preference keys as onBack, but unlike onBack it leaves AppUtils.isChange
        // as it was before going to the dashboard.
        rippleCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppUtils.isResume = false;
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("u_bDate", "");
                editor.putString("u_name", "");
                editor.putString("u_fullName", "");
                editor.putString("u_storename", "");
                editor.putString("u_disc", "");
                editor.putString("u_city", "");
                editor.putString("u_address1", "");
                editor.putString("u_address2", "");
                editor.putString("u_area", "");
                editor.putString("u_zip", "");
                editor.putString("u_phone", "");
                editor.putString("u_email", "");
                editor.putString("u_businessName", "");
                editor.putString("u_businessType", "");
                editor.putString("filePathImage", "");
                editor.commit();

                // Replaces whatever is in content_frame with a new dashboard fragment; no
                // back-stack entry is added.
                UserDashboard fragment = new UserDashboard();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        txtBirthDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a stored date the dialog opens on it, converting the 1-based month back to
                // Calendar's 0-based one; otherwise it opens on today.
                final Calendar c = Calendar.getInstance();
                if (year > 0) {
                    c.set(year, month - 1, day);
                }
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), pickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                // The maximum date is now, so a birth date in the future cannot be picked.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.show();
            }
        });

        // Forces the email field to lower case
        InputFilter inputFilter = (cs, start, end, spanned, dstart, dend) -> {
            // Digits and symbols such as '@' also fail isLowerCase, so any of them makes the
            // filter return a lowercased copy of the source; returning null keeps the typed text
            // as it is.
            for (int i = start; i < end; i++) {
                if (!Character.isLowerCase(cs.charAt(i))) {
                    return cs.toString().toLowerCase();
                }
            }
            return null;
        };
        // setFilters replaces every filter already on the field, including any set from the
        // layout.
        edtEmail.setFilters(new InputFilter[]{inputFilter});

        return rootView;
    }

    /**
     * Runs on every return to the fragment, but changes the form only when AppUtils.isResume is
     * set, that is after the picker or the location screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isResume) {

            txtBirthDate.setText(mPref.getString("u_bDate", ""));
            edtFullName.setText(mPref.getString("u_fullName", ""));
            edtStoreName.setText(mPref.getString("u_storename", ""));
            edtStoreDisc.setText(mPref.getString("u_disc", ""));
            edtCity.setText(mPref.getString("u_city", ""));
            edtAddress1.setText(mPref.getString("u_address1", ""));
            edtAddress2.setText(mPref.getString("u_address2", ""));
            edtArea.setText(mPref.getString("u_area", ""));
            edtZip.setText(mPref.getString("u_zip", ""));
            edtPhone.setText(mPref.getString("u_phone", ""));
            edtEmail.setText(mPref.getString("u_email", ""));
            edtBusinessTypeName.setText(mPref.getString("u_businessName", ""));

            // Shows the image kept in AppUtils.profileImage, either the downloaded one or the one
            // just picked, and falls back to the default drawable.
            if (AppUtils.profileImage != null) {
                imgProfile.setImageResource(android.R.color.transparent);
                imgProfile.setImageBitmap(AppUtils.profileImage);
            } else {
                imgProfile.setImageResource(R.drawable.male);
            }

            // A location chosen on the other screen overrides the restored address 2, zip and city
            // and replaces the coordinates that will be sent.
            if (AppUtils.isChange) {
                edtAddress2.setText(AppUtils.address2);
                edtZip.setText(AppUtils.postalAddress);
                edtCity.setText(AppUtils.city);
                lati=AppUtils.lat;
                longi=AppUtils.longi;
            }

            // Reloads the path of the processed image, which the picker's handler stored in
            // preferences, so the next update uploads it.
            filePathImage = mPref.getString("filePathImage", "");

        }
    }

    /**
     * Leaving the screen resets both static flags and wipes every snapshot key, so the next visit
     * loads fresh server data.
     */
    public void onBack() {
        AppUtils.isResume = false;
        AppUtils.isChange = false;
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("u_bDate", "");
        // "u_name" is cleared here too, although no code in this file writes it.
        editor.putString("u_name", "");
        editor.putString("u_fullName", "");
        editor.putString("u_storename", "");
        editor.putString("u_disc", "");
        editor.putString("u_city", "");
        editor.putString("u_address1", "");
        editor.putString("u_address2", "");
        editor.putString("u_area", "");
        editor.putString("u_zip", "");
        editor.putString("u_phone", "");
        editor.putString("u_email", "");
        editor.putString("u_businessName", "");
        editor.putString("u_businessType", "");
        editor.putString("filePathImage", "");
        // commit is synchronous, so the keys are empty before the new fragment can read them.
        editor.commit();

        UserDashboard fragment = new UserDashboard();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false; there
     * are no address or business checks because the "E" role does not show those fields.
     */
    public boolean isValidEmployee() {
        if (edtFullName.getText().toString().trim().equals("") || (edtFullName == null)) {
            AppUtils.showShortToast(getActivity(), "Please Enter Full Name");
            return false;
        } else if (gender.equals("") || (gender == null)) {
            AppUtils.showShortToast(getActivity(), "Please Select Gender");
            return false;
        } else if (birthdate.equals("") || (birthdate == null)) {
            AppUtils.showShortToast(getActivity(), "Please Select Birthdate");
            return false;
        } else if (edtPhone.getText().toString().trim().equals("") || (edtPhone == null)) {
            AppUtils.showShortToast(getActivity(), "Please Enter Phone Number");
            return false;
        } else if (edtEmail.getText().toString().trim().equals("") || (edtEmail == null)) {
            AppUtils.showShortToast(getActivity(), "Please Enter Email Address");
            return false;
        } else if (!AppUtils.isValidEmail(edtEmail.getText().toString().trim())) {
            AppUtils.showShortToast(getActivity(), "Please Enter Valid Email Address");
            return false;
        }
        return true;
    }

    /**
     * Same first-failure rule as isValidEmployee, with address, zip and business checks added;
     * Other needs a typed name, and the placeholder id "-1" is rejected.
     */
    public boolean isValid() {
        if (edtFullName.getText().toString().trim().equals("") || (edtFullName == null)) {
            AppUtils.showShortToast(getActivity(), "Please Enter Full Name");
            return false;
        } else if (gender.equals("") || (gender == null)) {
            AppUtils.showShortToast(getActivity(), "Please Select Gender");
            return false;
        } else if (edtCity.getText().toString().trim().equals("") || (edtCity == null)) {
            AppUtils.showShortToast(getActivity(), "Please Enter City");
            return false;
        } else if (edtAddress1.getText().toString().trim().equals("") || (edtAddress1 == null)) {
            AppUtils.showShortToast(getActivity(), "Please Enter Address Line 1");
            return false;
        } else if (edtZip.getText().toString().trim().equals("") || (edtZip == null)) {
            AppUtils.showShortToast(getActivity(), "Please Enter Zip or Postal Code");
            return false;
        } else if (edtPhone.getText().toString().trim().equals("") || (edtPhone == null)) {
            AppUtils.showShortToast(getActivity(), "Please Enter Phone Number");
            return false;
        } else if (edtEmail.getText().toString().trim().equals("") || (edtEmail == null)) {
            AppUtils.showShortToast(getActivity(), "Please Enter Email");
            return false;
        } else if (!AppUtils.isValidEmail(edtEmail.getText().toString().trim())) {
            AppUtils.showShortToast(getActivity(), "Please Enter Valid Email");
            return false;
        } else if (businessType.equals("Other") && edtBusinessTypeName.getText().toString().trim().equals("")) {
            AppUtils.showShortToast(getActivity(), "Please Enter Business Type Name");
            return false;
        } else if (birthdate.equals("") || (birthdate == null)) {
            AppUtils.showShortToast(getActivity(), "Please Select Birthdate");
            return false;
        } else if ((businessId == null) || (businessId.equals("-1"))) {
            AppUtils.showShortToast(getActivity(), "Select Your Business Type...");
            return false;
        }
        return true;
    }

    /**
     * Binds every view field; it must run before any listener setup or visibility change, since
     * those dereference these fields.
     */
    public void init(View rootView) {
        btnMyLocation = (AppCompatImageView) rootView.findViewById(R.id.btnMyLocation);
        txtMarkLocation = (LightTextView) rootView.findViewById(R.id.txtMarkLocation);
        scroll = (ScrollView) rootView.findViewById(R.id.scroll);
        edtFullName = (LightEditText) rootView.findViewById(R.id.edtFullName);
        edtStoreName = (LightEditText) rootView.findViewById(R.id.edtStoreName);
        edtStoreDisc = (LightEditText) rootView.findViewById(R.id.edtStoreDisc);
        edtCity = (LightEditText) rootView.findViewById(R.id.edtCity);
        edtAddress1 = (LightEditText) rootView.findViewById(R.id.edtAddress1);
        edtAddress2 = (LightEditText) rootView.findViewById(R.id.edtAddress2);
        edtArea = (LightEditText) rootView.findViewById(R.id.edtArea);
        // edtZip is bound to the edtZipPostal id in the layout.
        edtZip = (LightEditText) rootView.findViewById(R.id.edtZipPostal);
        edtPhone = (LightEditText) rootView.findViewById(R.id.edtPhone);
        edtEmail = (LightEditText) rootView.findViewById(R.id.edtEmail);
        edtBusinessTypeName = (LightEditText) rootView.findViewById(R.id.edtBusinessTypeName);
        txtUserType = (LightTextView) rootView.findViewById(R.id.txtUserType);
        txtBirthDate = (LightTextView) rootView.findViewById(R.id.txtBirthDate);
        spinnGender = (AppCompatSpinner) rootView.findViewById(R.id.spinnGender);
        spinnBusinness = (AppCompatSpinner) rootView.findViewById(R.id.spinnBusiness);
        imgProfile = (AppCompatImageView) rootView.findViewById(R.id.imgProfile);
        rippleUpdate = (LightButton) rootView.findViewById(R.id.rippleUpdate);
        rippleCancel = (LightButton) rootView.findViewById(R.id.rippleCancel);
        rippleUpdateImage = (LightButton) rootView.findViewById(R.id.rippleUpdateImage);
        txtMessage = (LightTextView) rootView.findViewById(R.id.txtMessage);
        linBottom = (LinearLayout) rootView.findViewById(R.id.linBottom);
        rippleGotoDash = (LightButton) rootView.findViewById(R.id.rippleGotoDash);
        imgNo = (AppCompatImageView) rootView.findViewById(R.id.imgNoInternet);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both flags are set for any result, even a cancelled pick, so onResume restores the
        // snapshot taken before the chooser opened.
        AppUtils.isActivityResult = true;
        AppUtils.isResume = true;
        if (requestCode == IMAGE_PICKER_SELECT && resultCode == Activity.RESULT_OK) {
            try {
                // The path comes from a MediaStore lookup and may be null; new File(null) then
                // throws NullPointerException, caught below, and filePathImage keeps its earlier
                // value.
                final String pathCamera = getPathFromCameraData(data, getActivity());
                if (AppUtils.isDebug)
                    Log.i("PICTURE", "Path: " + pathCamera);
                File file = new File(pathCamera);
                // The limit is 15 × 1024 = 15360 KB; for example a 16,000,000-byte file is 15625
                // KB and is rejected with filePathImage cleared.
                long fileSizeInKB = file.length() / 1024;

                if (fileSizeInKB > 15 * 1024) {
                    AppUtils.showLongToast(getActivity(), "Max image size is 15 MB or less");
                    filePathImage = "";
                    return;
                } else {
                    filePathImage = pathCamera;
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    // The full-size bitmap is decoded on the main thread; only the rotation and
                    // the PNG save run on the worker below.
                    final Bitmap bitmap = BitmapFactory.decodeFile(pathCamera, options);
                    imgProfile.setImageResource(android.R.color.transparent);
                    pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>getting your profile image...");
                    pd.show();
                    final Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {

                            super.handleMessage(msg);

                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                                pd = null;
                            }

                            SharedPreferences.Editor editor = mPref.edit();
                            imgProfile.setImageBitmap(myBitmap);
                            // By now rotateBitmap has replaced filePathImage with the saved PNG's
                            // path, or with "" if saving failed, so the stored path points to the
                            // rotated copy.
                            editor.putString("filePathImage", filePathImage);
                            AppUtils.profileImage = null;
                            AppUtils.profileImage = ((BitmapDrawable) imgProfile.getDrawable()).getBitmap();
                            editor.commit();

                        }
                    };

                    Thread t = new Thread() {

                        @Override
                        public void run() {

                            super.run();
                            try {
                                // rotateBitmap also writes filePathImage as a side effect, before
                                // the handler reads it.
                                myBitmap = rotateBitmap(bitmap, pathCamera);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    t.start();
                }

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String saveImagePath(Bitmap bitmap) {

        // Files go under the app's private files directory in <app name>/UserImage, which is
        // created on first use.
        File dir = AppUtils.appContext.getFilesDir();
        dir = new File(dir.getAbsolutePath() + "/" + getString(R.string.app_name) + "/UserImage");

        if (!dir.exists())
            dir.mkdirs();
        // The name is the current time in milliseconds with a .png suffix.
        String path = System.currentTimeMillis() + ".png";

        File mypath = new File(dir, path);

        if (AppUtils.isDebug)
            Log.d("file storage path ", "path " + mypath.getAbsolutePath());

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to
            // the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return mypath.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // An empty string is returned on any failure, and callers treat it as "no image to
            // upload".
            return "";
        }
    }

    /**
     * Resolves a picked document URI to a file path in two queries: the first column of the URI's
     * own row is read, the text after its last colon is taken as a MediaStore id, and the images
     * table is queried for that id's _data path.
     */
    public static String getPathFromCameraData(final Intent data, final Context context) {
        final Uri selectedImage = data.getData();

        Log.d("URI", "URI " + selectedImage.toString());
        ContentResolver contentResolver = context.getContentResolver();
        String filePath = null;
        String id;

        // The first column holds the document id; the media id follows the last colon
        final Cursor cursor = contentResolver.query(selectedImage, null, null, null, null);
        if (cursor != null) {
            try {
                String wholeID = cursor.moveToFirst() ? cursor.getString(0) : null;
                // For example a first column of "image:42" gives id "42"; with no colon,
                // lastIndexOf returns -1 and the whole string is kept.
                id = wholeID != null ? wholeID.substring(wholeID.lastIndexOf(":") + 1) : null;
            } finally {
                cursor.close();
            }
        } else {
            id = null;
        }

        // The second query runs only when an id was found; otherwise the result stays null.
        final Cursor imageCursor = id == null ? null : context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_id = ? ", new String[] { id }, null);

        if (imageCursor != null) {
            try {
                if (imageCursor.moveToFirst()) {
                    filePath = imageCursor.getString(imageCursor.getColumnIndex("_data"));
                }
            } finally {
                imageCursor.close();
            }
        }
        // null is returned when either cursor is missing or empty.
        return filePath;
    }

    /**
     * Reads the EXIF orientation from the file and maps 90, 180 and 270 to a rotation; every other
     * value, including flips, leaves the rotation at 0.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, String photoPath) {
        ExifInterface ei;
        Bitmap rotateBitmap = null;
        File fd = new File(photoPath);
        int rotation = 0;
        try {
            ei = new ExifInterface(fd.getAbsolutePath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // A new bitmap is always created, even with 0 rotation; the true flag turns on bilinear
        // filtering when the matrix rotates.
        rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            // Saving here stores the rotated copy's path in filePathImage, which the picker's
            // handler then writes to preferences.
            filePathImage = saveImagePath(rotateBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotateBitmap;
    }

    /**
     * this function will get User profile
     */
    public void getProfile() {

        // The user id is Base64-encoded and then URL-encoded; Base64.DEFAULT appends a newline, so
        // for example "7" becomes "Nw==\n" and then "Nw%3D%3D%0A".
        byte[] log_uid = null;
        String url = "";
        try {
            log_uid = loginUserid.getBytes("UTF-8");
            log_uid = Base64.encodeToString(log_uid, Base64.DEFAULT).getBytes("UTF-8");
            url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY +
                    "&service=view_profile_service&"
                    + "login_user_id=" + URLEncoder.encode(new String(log_uid));
            if (AppUtils.isDebug)
                Log.d("URL", "" + url);

            HttpParams params = new BasicHttpParams();

            HttpClient client = new MyHttpClient(params);
            HttpGet httpget = new HttpGet(url);
            // The body is read whatever the HTTP status, so the handler parses error pages as well
            // as normal replies.
            HttpResponse response = client.execute(httpget);

            if (response != null) {
                String _response = AppUtils.convertStreamToString(response.getEntity().getContent());

                if (AppUtils.isDebug)
                    Log.d("Response", "Response Data " + _response);
                // responseData is written only when a response object came back; after an I/O
                // error it keeps whatever value it held before.
                responseData = _response;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Both network failures set isServerBusy, which the load handler turns into a toast
            // and a return to the dashboard; other exceptions reach the thread's own catch block.
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        }
    }

    /**
     * Builds a non-cancellable OTP dialog. Resend asks the server to send a code and keeps the
     * decoded code in AppUtils.OTP; Submit compares the typed code with it and, on a match,
     * validates and uploads the profile.
     */
    public void showVerifyDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_verify_otp, null);

        final AppCompatImageView imgClose = (AppCompatImageView) dialogLayout.findViewById(R.id.imgClose);
        // Kept in a field so messageReceived can fill it from an incoming SMS.
        edtVerifyCode = (VerifyCodeView) dialogLayout.findViewById(R.id.edtVerifyCode);
        AppCompatButton btnSubmit = (AppCompatButton) dialogLayout.findViewById(R.id.btnSubmit);
        AppCompatButton btnResend = (AppCompatButton) dialogLayout.findViewById(R.id.btnResendOTP);
        alertDialog.setView(dialogLayout);
        final AlertDialog dialog = alertDialog.create();
        // OTP starts empty and, within this file, gets a value only from a successful resend;
        // since an empty entry is rejected, Submit can only pass after a resend.
        AppUtils.OTP = "";

        dialog.setCancelable(false);
        // The transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnResend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // phone is refreshed from the field so resendOTP sends the newly entered
                    // number, not the registered one.
                    phone = edtPhone.getText().toString().trim();
                    pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b>");
                    pd.show();
                    final Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {

                            super.handleMessage(msg);

                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                                pd = null;
                            }
                            if (!isAdded()) return;

                            // resendOTP sets responseData to "" on I/O failure, which lands in
                            // this retry toast.
                            if (responseData == null || responseData.equals("")) {
                                AppUtils.showShortToast(getActivity(), "Please Try Again....");
                            } else {
                                try {

                                    JSONObject jresponse = new JSONObject(responseData);
                                    String response = jresponse.getString("success");
                                    if (response.equals("1")) {
                                        JSONObject user = jresponse.getJSONObject("user");
                                        String phoneCode = user.getString("phone_verify_code");
                                        // The code arrives Base64-encoded in the user object and
                                        // is decoded as UTF-8 before it is stored.
                                        phoneCode = new String(Base64.decode(phoneCode, Base64.DEFAULT), "UTF-8");
                                        AppUtils.OTP = phoneCode;
                                    } else {
                                        String error = jresponse.getString("error_msg");
                                        AppUtils.showShortToast(getActivity(), error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };

                    Thread t = new Thread() {

                        @Override
                        public void run() {

                            super.run();
                            try {
                                resendOTP();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    t.start();
                } else {
                    AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty entry and a wrong code are rejected separately; only a match with
                // AppUtils.OTP proceeds.
                if (edtVerifyCode.getText().toString().trim().isEmpty()) {
                    AppUtils.showShortToast(getActivity(), "Please Enter OTP");
                } else if (!edtVerifyCode.getText().toString().trim().equals(AppUtils.OTP)) {
                    AppUtils.showShortToast(getActivity(), "Please Enter Valid Verification Code");
                } else {
                    if (AppUtils.isNetworkAvailable(getActivity())) {

                        // Validation runs again because the fields may have been edited while the
                        // dialog was open.
                        if (auth_type.equals("E")) {
                            if (isValidEmployee()) {
                            } else {
                                return;
                            }
                        } else {
                            if (isValid()) {
                            } else
                                return;
                        }

                        fullName = edtFullName.getText().toString().trim();
                        storename = "" + edtStoreName.getText().toString().trim();
                        discription = "" + edtStoreDisc.getText().toString().trim();
                        city = edtCity.getText().toString().trim();
                        address1 = edtAddress1.getText().toString().trim();
                        address2 = edtAddress2.getText().toString().trim();
                        area = "" + edtArea.getText().toString().trim();
                        zip = edtZip.getText().toString().trim();
                        phone = edtPhone.getText().toString().trim();
                        email = edtEmail.getText().toString().trim();
                        birthdate = txtBirthDate.getText().toString().trim();
                        businessTypeName = edtBusinessTypeName.getText().toString();

                        if (AppUtils.isDebug) {
                            Log.d("birthdate", "" + birthdate);
                            Log.d("business id", "" + businessId);
                        }
                        // The dialog closes before the upload starts; the progress dialog takes
                        // its place.
                        dialog.dismiss();
                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>Updating your profile data...");
                        pd.show();
                        final Handler handler = new Handler() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void handleMessage(Message msg) {

                                super.handleMessage(msg);
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                    pd = null;
                                }
                                if (!isAdded()) return;

                                // This handler repeats the update button's handling: toast the
                                // server's error_msg, and on success mark the profile complete and
                                // leave.
                                if (!responseMessage.equals("") || responseMessage != null) {
                                    try {
                                        JSONObject jresponse = new JSONObject(responseMessage);
                                        String response = jresponse.getString("success");
                                        if (response.equals("1")) {

                                            String msg1 = jresponse.getString("error_msg");
                                            AppUtils.showShortToast(getActivity(), msg1);

                                            SharedPreferences.Editor editor = mPref.edit();
                                            editor.putString("profile_complete", "Y");
                                            editor.commit();

                                            onBack();
                                            scroll.setVisibility(View.GONE);

                                        } else {
                                            String msg1 = jresponse.getString("error_msg");
                                            AppUtils.showShortToast(getActivity(), msg1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };

                        Thread t = new Thread() {

                            @Override
                            public void run() {

                                super.run();
                                try {
                                    updateProfile("Y");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        };
                        t.start();
                    } else {
                        AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                    }
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; no upload happens and the edited phone stays
                // in the form.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void resendOTP() {
        // Uses the phone field that the Resend click has just refreshed from the form.
        String uphone = phone;
        Log.d("MyProfile", "User Phone " + uphone);
        byte[] uphoneBytes = null;

        try {
            uphoneBytes = uphone.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // UTF-8 is always supported in Java, so this catch does not run in practice.
            e1.printStackTrace();
        }

        // As in getProfile, the Base64 text keeps its trailing newline and is URL-encoded with it.
        uphone = Base64.encodeToString(uphoneBytes, Base64.DEFAULT);
        String _response = "";
        String url1 = "";
        try {
            url1 = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=resend_code_service&"
                    + "phone=" + URLEncoder.encode(uphone);
            if (AppUtils.isDebug)
                Log.d("Url", "" + url1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        HttpParams params = new BasicHttpParams();

        HttpClient client = new MyHttpClient(params);
        HttpGet httpget = new HttpGet(url1);
        try {
            HttpResponse response = client.execute(httpget);
            if (response != null) {
                _response = AppUtils.convertStreamToString(response.getEntity().getContent());

                if (AppUtils.isDebug)
                    Log.d("Response", "Response Data " + _response);
                // The reply shares responseData with getProfile; the Resend handler reads it right
                // after this call.
                responseData = _response;
            }
        } catch (ClientProtocolException e) {
            // Both network failures leave "" so the Resend handler shows its retry toast.
            responseData = "";
            e.printStackTrace();
        } catch (IOException e) {
            responseData = "";
            e.printStackTrace();
        }
    }

    /**
     * Encodes each snapshot field as UTF-8, then Base64, trims the newline that Base64.DEFAULT
     * adds, and posts them with an optional image as multipart data; the outcome is left in
     * responseMessage as JSON text for the caller's handler.
     */
    public void updateProfile(String ischecked) {
        byte[] log_uid = null;
        byte[] full_name = null;
        byte[] gendername = null;
        byte[] birth_date = null;
        byte[] business_type = null;
        byte[] store_name = null;
        byte[] store_desc = null;
        byte[] address_1 = null;
        byte[] address_line_2 = null;
        byte[] zip = null;
        byte[] city = null;
        byte[] address_2 = null;
        byte[] phone = null;
        byte[] email = null;
        byte[] btypeName = null;
        byte[] ischecked1 = null, lati1 = null, longi1 = null;

        // Maps the spinner text to the server code: "Male" gives M and any other value gives F.
        String gender = this.gender;
        if (gender.equals("Male")) {
            gender = "M";
        } else {
            gender = "F";
        }

        try {
            if (AppUtils.isDebug)
                Log.d("business id", "" + businessId);

            log_uid = loginUserid.getBytes("UTF-8");
            full_name = fullName.getBytes("UTF-8");
            gendername = gender.getBytes("UTF-8");
            birth_date = birthdate.getBytes("UTF-8");
            business_type = businessId.getBytes("UTF-8");
            store_name = storename.getBytes("UTF-8");
            store_desc = discription.getBytes("UTF-8");
            address_1 = address1.getBytes("UTF-8");
            address_line_2 = address2.getBytes("UTF-8");
            zip = this.zip.getBytes("UTF-8");
            city = this.city.getBytes("UTF-8");
            address_2 = area.getBytes("UTF-8");
            phone = this.phone.getBytes("UTF-8");
            email = this.email.getBytes("UTF-8");
            btypeName = businessTypeName.getBytes("UTF-8");
            // Coordinates are sent as Double.toString text, for example 12.5 gives "12.5" and
            // 0.0001 gives "1.0E-4".
            String l1 = "" + lati, l2 = "" + longi;
            Log.d("lati String", l1 + "");
            Log.d("longi string", l2 + "");
            lati1 = l1.getBytes("UTF-8");
            longi1 = l2.getBytes("UTF-8");
            if (AppUtils.isDebug)
                Log.d("business type name", "name " + businessTypeName);
            ischecked1 = ischecked.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // trim removes the newline Base64.DEFAULT appends; for example "M" encodes to "TQ==\n" and
        // is sent as "TQ==".
        String strLogUid = Base64.encodeToString(log_uid, Base64.DEFAULT).trim();
        String strFullName = Base64.encodeToString(full_name, Base64.DEFAULT).trim();
        String strGender = Base64.encodeToString(gendername, Base64.DEFAULT).trim();
        String strBirthDate = Base64.encodeToString(birth_date, Base64.DEFAULT).trim();
        String strBusinessType = Base64.encodeToString(business_type, Base64.DEFAULT).trim();
        String strStoreName = Base64.encodeToString(store_name, Base64.DEFAULT).trim();
        String strStoreDesc = Base64.encodeToString(store_desc, Base64.DEFAULT).trim();
        String strAddress1 = Base64.encodeToString(address_1, Base64.DEFAULT).trim();
        String strAddressLine2 = Base64.encodeToString(address_line_2, Base64.DEFAULT).trim();
        String strZip = Base64.encodeToString(zip, Base64.DEFAULT).trim();
        String strCity = Base64.encodeToString(city, Base64.DEFAULT).trim();
        String strAddress2 = Base64.encodeToString(address_2, Base64.DEFAULT).trim();
        String strPhone = Base64.encodeToString(phone, Base64.DEFAULT).trim();
        String strEmail = Base64.encodeToString(email, Base64.DEFAULT).trim();
        String strBtypeName = Base64.encodeToString(btypeName, Base64.DEFAULT).trim();
        String strLati = Base64.encodeToString(lati1, Base64.DEFAULT).trim();
        String strLongi = Base64.encodeToString(longi1, Base64.DEFAULT).trim();
        Log.d("ulati", strLati + "");
        Log.d("uLongi", strLongi + "");
        String strIsChecked = Base64.encodeToString(ischecked1, Base64.DEFAULT).trim();

        try {
            String urlParameters = "";
            urlParameters = AppUtils.APP_URL + "index.php";
            HttpParams params = new BasicHttpParams();
            HttpClient client = new MyHttpClient(params);
            HttpPost httpPost = new HttpPost(urlParameters);
            AndroidMultiPartEntity multipartContent = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                }
            });

            FileBody filebody = null;

            // The image part is added only when a processed image path is set, so a plain profile
            // update sends text parts only.
            if (!filePathImage.equals("")) {
                File f = new File(filePathImage);
                filebody = new FileBody(f);
                multipartContent.addPart("image", filebody);
            }

            if (AppUtils.isDebug) Log.d("auth_type", "" + auth_type);

            // skey and service are sent as plain text; every other text part is Base64.
            multipartContent.addPart("skey", new StringBody(AppUtils.APP_SKEY));
            multipartContent.addPart("service", new StringBody("update_profile_service"));
            multipartContent.addPart("login_user_id", new StringBody(strLogUid));
            multipartContent.addPart("full_name", new StringBody(strFullName.trim()));
            multipartContent.addPart("gender", new StringBody(strGender.trim()));
            multipartContent.addPart("birth_date", new StringBody(strBirthDate.trim()));
            multipartContent.addPart("business_type", new StringBody(strBusinessType.trim()));
            multipartContent.addPart("store_name", new StringBody(strStoreName.trim()));
            multipartContent.addPart("store_description", new StringBody(strStoreDesc.trim()));
            multipartContent.addPart("address_1", new StringBody(strAddress1.trim()));
            multipartContent.addPart("address_line_2", new StringBody(strAddressLine2.trim()));
            multipartContent.addPart("address_2", new StringBody(strAddress2.trim()));
            multipartContent.addPart("zip", new StringBody(strZip.trim()));
            multipartContent.addPart("city", new StringBody(strCity.trim()));
            multipartContent.addPart("phone", new StringBody(strPhone.trim()));
            multipartContent.addPart("email", new StringBody(strEmail.trim()));
            multipartContent.addPart("business_type_other", new StringBody(strBtypeName.trim()));
            multipartContent.addPart("latitude", new StringBody(strLati.trim()));
            multipartContent.addPart("longitude", new StringBody(strLongi.trim()));
            multipartContent.addPart("is_checked_phone_code", new StringBody(strIsChecked.trim()));


            httpPost.setEntity(multipartContent);
            HttpResponse response = client.execute(httpPost);

            // Get hold of the response entity
            HttpEntity resEntity = response.getEntity();
            // Read the contents of an entity and return it as a String.
            String content = "";
            final int HttpStatus_OK = 200;
            int statusCode = response.getStatusLine().getStatusCode();
            // Only a 200 body is passed through as is; any other status is wrapped in JSON with
            // success "0" and the status in error_msg, so the handler shows it like a server
            // error.
            if (statusCode == HttpStatus_OK) {
                content = EntityUtils.toString(resEntity);
                responseMessage = content;
            } else {
                content = "Error occurred! Http Status Code: "
                        + statusCode;
                responseMessage = new JSONObject().put("success", "0").put("error_msg", content).toString();
            }
            if (AppUtils.isDebug)
                Log.d("response ", "response string " + content);
        } catch (Exception e) {
            // Any exception here leaves responseMessage unchanged, so the handler parses the
            // previous value or the initial "".
            e.printStackTrace();
        }
    }

    @Override
    public void messageReceived(String messageText) {
        // The whole message text goes into the code view; extracting the code, if any, happens in
        // the receiver.
        Log.d("Otp", messageText);
        edtVerifyCode.setText(messageText);
    }

    public class ReverseGeocodingApp extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {
            String data = null;
            // For storing data from web service

            try {
                // Fetching the data from web service
                Log.d("url", "" + url[0]);
                // A failed download is only logged, and data stays null, which onPostExecute
                // skips.
                data = downloadUrl(url[0]);
                Log.d("Data", "" + data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String address = "", postalCode = "";
            // A null or empty result leaves the form unchanged.
            if (!(result == null || result.length() <= 0)) {
                String r = result;
                try {
                    JSONObject jResponse = new JSONObject(r);
                    String status = jResponse.getString("status");

                    // Only an "OK" status with at least one result changes anything; other
                    // statuses are ignored.
                    if (status.equals("OK")) {
                        JSONArray results = jResponse.getJSONArray("results");
                        if (results.length() > 0) {
                            JSONObject obj = results.getJSONObject(0);
                            address = obj.getString("formatted_address");
                            String temp[] = address.split(",");
                            int addressCount = temp.length;
                            StringBuilder sb = new StringBuilder();
                            for(int i = 0; i < addressCount - 3; i++){
                                sb.append(temp[i]+",");
                            }

                            AppUtils.address2 = sb.toString();
                            // With fewer than three parts the city is empty and the loop above
                            // adds nothing.
                            AppUtils.city = addressCount >= 3 ? temp[addressCount-3] : "";
                            String stateZip = temp.length >= 2 ? temp[temp.length - 2] : "";

                            // The zip is the second space-separated word of the state part, so
                            // "State 12345" yields "12345"; a part with no space yields an empty
                            // zip.
                            if (stateZip.trim().contains(" ")) {
                                String zip[] = stateZip.trim()
                                        .split(" ");
                                postalCode = zip[1];
                            } else postalCode = "";
                            // fall back to the device geocoder when the formatted address has no street part
                            if(AppUtils.address2.trim().length() == 0){
                                // Asks the device geocoder for the point held by gpsTracker and
                                // keeps the text before the first occurrence of the locality, so
                                // "5 High St, Springfield, ..." with locality "Springfield" gives
                                // "5 High St, ". split treats the locality as a regular
                                // expression.
                                String addressLine = gpsTracker.getAddressLine(getActivity(),gpsTracker.getLatitude(),gpsTracker.getLongitude());
                                String locality = gpsTracker.getLocality(getActivity(),gpsTracker.getLatitude(),gpsTracker.getLongitude());
                                if (AppUtils.isDebug) {
                                    Log.d("Locality", "locality " + locality);
                                    Log.d("Address Line 2", "address " + addressLine);
                                }
                                if(locality != null)
                                AppUtils.address2 = addressLine.split(locality,2)[0];
                                else AppUtils.address2 = " ";
                            }
                            AppUtils.postalAddress = postalCode;

                            // The fields are filled directly, and the AppUtils copies stay behind
                            // for the isChange restore path.
                            edtAddress2.setText(AppUtils.address2);
                            edtCity.setText(AppUtils.city);
                            edtZip.setText(AppUtils.postalAddress);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Plain GET that returns the body with line breaks removed, which JSON parsing tolerates; an
     * exception inside the try is only logged and gives "", while closing the stream in finally
     * can still throw IOException.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine drops line separators, so lines are joined end to end.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d("Exception while downloading url", e.toString());
        } finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }
}
