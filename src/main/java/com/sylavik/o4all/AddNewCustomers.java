/*
 * Collects a customer's store, contact, type, address, phone, email, photo and location, then
 * posts them as a multipart request to customers.php to add a new customer or update an existing
 * one. When done it returns to MyCustomers. The form is prefilled from the fragment arguments in
 * edit mode. Leaving for the camera, the gallery or MyLocationData loses the fragment's state, so
 * drafts are written to SharedPreferences and to AppUtils statics (isResume, isChange,
 * profileImage), and onResume restores them. Network calls and image rotation run on plain
 * threads. Their results pass through the shared fields responseMessage and myBitmap to Handlers
 * created on the UI thread.
 */
package com.sylavik.o4all;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getArguments() is read without a null check in onCreateView, so every instance needs an
 * arguments Bundle holding isEdit. Edit mode also reads storeName, cPerson, custType, city, area,
 * address1, address2, zip, phone, email, customer_image_path, custId, lat and longi from it.
 */
public class AddNewCustomers extends Fragment {


    /**
     * Chosen in onCreateView from the "uid" or "moderator_id" preference according to auth_type,
     * then sent Base64-encoded as login_user_id.
     */
    String loginUserid;
    HeaderTextView txtLabel;

    LightEditText edtStoreName, edtContactPerson, edtCity, edtAddress1, edtArea, edtZip, edtPhone, edtEmail;
    LightTextView edtAddress2;
    ScrollView scroll;

    AppCompatImageView imgContactPersonImage;
    LightButton btnCaptureCustomer;
    AppCompatImageView btnMyLocation;
    AppCompatSpinner spinnUserType;
    LightButton rippleAddNew, rippleCancel;

    /**
     * The value "S" switches both requests to the salesman service names and turns on syncing of
     * the local assigned-customer table after a successful save.
     */
    String auth_type;
    /**
     * Stay null in add mode until onResume copies AppUtils.lat and AppUtils.longi. In that case ""
     * + lati in the request builders yields the text "null".
     */
    Double lati, longi;
    RequestQueue rq;


    String responseData = "";
    /**
     * Spinner items: the user_type_list array minus "Salesman", plus "Freelancer Salesman"
     * appended at the end.
     */
    List<String> userType = new ArrayList<String>();
    String userTypeSelected;
    /**
     * Trimmed snapshot of the form, taken on the UI thread before addCustomer or updateCustomer
     * runs on a worker thread, so the worker never touches views.
     */
    String contactPerson, storeName, address1, address2, area, city, phone, email, pincode, userTypeId;
    ArrayAdapter<String> adapter;


    GPSTracker gpsTracker;
    /**
     * Request codes passed to startActivityForResult by startDialog and matched again in
     * onActivityResult.
     */
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;


    /**
     * Written by addCustomer or updateCustomer on the worker thread and read by the submit Handler
     * afterwards. It stays "" when the server gives no HTTP 200 reply or the call throws.
     */
    String responseMessage = "";

    DBHelper db;
    /**
     * These two request codes are not referenced by the code in this class.
     */
    public static int STOREIMAGE_CODE = 1,CONTACTIMAGE_CODE=2;
    /**
     * File uploaded as the "image" part. After rotateBitmap succeeds it names the rotated PNG
     * copy; it is "" when no image is chosen or the size check rejects one.
     */
    String CustomerImagepath = "";
    private Intent pictureActionIntent = null;
    /**
     * Set once from the arguments. It chooses updateCustomer over addCustomer and the labels
     * "Update" or "Add".
     */
    boolean isEdit = false;
    /**
     * Server-side id of the customer being edited, sent as customer_id. It also keys the local row
     * renamed after an edit.
     */
    String custId;

    /**
     * The one progress dialog field shared by the submit and image flows. Each Handler dismisses
     * it and sets it to null, so a later dismissal finds nothing to close.
     */
    TransparentProgressDialog pd;
    SharedPreferences mPref;
    /**
     * Absolute path of the file the camera is asked to write. It is mirrored in the "imgPath"
     * preference so the camera result can still find it.
     */
    String imgPath = "";
    /**
     * Rotated bitmap produced on a worker thread and read by the Handler after sendEmptyMessage.
     */
    Bitmap myBitmap = null;

    public AddNewCustomers() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Inflates the form and resolves the login id and spinner entries. It then fills the form in
     * one of three ways: from the arguments when editing, with an empty image for a new customer,
     * or not at all when AppUtils.isResume is set, because onResume then restores the draft.
     * Finally it wires the submit, cancel, image and location listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_new_customer, container, false);


        // Stores a newly constructed AddNewCustomers in the static AppUtils.fragment, not this
        // instance.
        AppUtils.fragment = new AddNewCustomers();
        db = new DBHelper(getActivity());
        // Every draft key written by the listeners below, and "imgPath", lives in this one
        // preferences file, named by the app_name string.
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        // "S" and any unknown type use "uid"; only "E" uses "moderator_id".
        if (auth_type.equals("S")) {
            loginUserid = mPref.getString("uid", "");
        } else if (auth_type.equals("E")) {
            loginUserid = mPref.getString("moderator_id", "");
        } else {
            loginUserid = mPref.getString("uid", "");
        }


        gpsTracker = new GPSTracker(getActivity());

        // A missing "isEdit" key reads as false, which selects add mode.
        isEdit = getArguments().getBoolean("isEdit");

        // Volley queue used only for fetching the existing customer image in edit mode.
        rq = Volley.newRequestQueue(getActivity());


        init(rootView);
        String[] usertype = getResources().getStringArray(R.array.user_type_list);
        for (int i = 0; i < usertype.length; i++) {
            userType.add(usertype[i]);
        }
        // Removal by value drops the first "Salesman" entry, if any. The add below then puts
        // "Freelancer Salesman" last, so the spinner never offers plain "Salesman".
        userType.remove("Salesman");

        userType.add("Freelancer Salesman");
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, userType);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnUserType.setAdapter(adapter);

        // Edit mode fills the form from the arguments only on first entry. When returning from
        // another activity, isResume is true and onResume restores the draft instead, so the
        // user's changes are not overwritten.
        if (isEdit) {
            if (!AppUtils.isResume) {
                txtLabel.setText("Update Customer");
                rippleAddNew.setText("Update");
                String store = getArguments().getString("storeName");
                String contctPerson = getArguments().getString("cPerson");
                String custType = getArguments().getString("custType");
                String cy = getArguments().getString("city");
                String ar = getArguments().getString("area");
                String a1 = getArguments().getString("address1");
                String a2 = getArguments().getString("address2");
                String zp = getArguments().getString("zip");
                String phn = getArguments().getString("phone");
                String eml = getArguments().getString("email");
                String customerImagePath = getArguments().getString("customer_image_path");
                custId = getArguments().getString("custId");

                // The argument arrives as text. The literal "null" becomes 0.0; for example "22.5"
                // parses to 22.5 and "null" to 0.0. A missing key would throw here.
                lati = Double.parseDouble(getArguments().getString("lat").equals("null") ? "0.0" : getArguments().getString("lat"));
                longi = Double.parseDouble(getArguments().getString("longi").equals("null") ? "0.0" : getArguments().getString("longi"));
                edtStoreName.setText(store);
                edtContactPerson.setText(contctPerson);
                edtCity.setText(cy);
                edtAddress1.setText(a1);
                edtAddress2.setText(a2);
                edtArea.setText(ar);
                edtEmail.setText(eml);
                edtPhone.setText(phn);


                edtZip.setText(zp);
                if (!custType.equals(null)) {
                    // Stored customers of type "Salesman" are shown as "Freelancer Salesman",
                    // because that is the spinner entry that replaced it and getUserType maps it
                    // to "FS".
                    if (custType.equals("Salesman")) {
                        custType = "Freelancer Salesman";
                    }


                    // ArrayAdapter.getPosition returns the index of the matching label, or -1 when
                    // the label is not in the list.
                    int spinnerPosition = adapter.getPosition(custType);
                    spinnUserType.setSelection(spinnerPosition);

                }
                if (!AppUtils.isResume) {
                    // Only a real URL is fetched. Blank text and the literal "null" fall through
                    // to the placeholder image.
                    if (!customerImagePath.trim().equals("") && !customerImagePath.equals("null")) {
                        // Max width and height of 0 ask Volley for the bitmap at full decoded
                        // size. The null config and null error listener mean the default decode
                        // settings apply and failures are ignored.
                        ImageRequest imgRequest = new ImageRequest(customerImagePath, new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {

                                imgContactPersonImage.setImageResource(android.R.color.transparent);
                                imgContactPersonImage.setImageBitmap(response);
                                // The loaded bitmap is kept in AppUtils.profileImage so onResume
                                // can show it again after a trip to the camera, gallery or
                                // location screen.
                                Bitmap bitmapTemp = ((BitmapDrawable) imgContactPersonImage.getDrawable()).getBitmap();
                                AppUtils.profileImage = null;
                                AppUtils.profileImage = bitmapTemp;


                            }
                        }, 0, 0, null, null);
                        rq.add(imgRequest);
                    } else {
                        // The placeholder is set as the background with a transparent foreground,
                        // so a later setImageBitmap covers it.
                        imgContactPersonImage.setImageResource(android.R.color.transparent);

                        // setBackground exists only from Jelly Bean; older versions use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imgContactPersonImage.setBackground(getResources().getDrawable(R.drawable.no_image));
                        } else {
                            imgContactPersonImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_image));
                        }
                    }
                }


            }

        } else {
            if (!AppUtils.isResume) {
                // Add mode on first entry prepares the tracker's coordinates and shows the empty
                // placeholder. On resume both are skipped, because onResume supplies the image.
                initilizeMap();

                imgContactPersonImage.setImageResource(android.R.color.transparent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imgContactPersonImage.setBackground(getResources().getDrawable(R.drawable.no_image));
                } else {
                    imgContactPersonImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_image));
                }
            }
            // Unlike the edit labels, these are set even on resume.
            txtLabel.setText("Add New Customer");
            rippleAddNew.setText("Add");
        }


        // Each selection updates userTypeSelected and its server code userTypeId, which
        // addCustomer and updateCustomer send. The label is also saved so onResume can reselect
        // it, since it is the only draft field not captured by the click handlers below.
        spinnUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: selecting "Retailer" gives userTypeId "R"; selecting a label
                // getUserType does not know gives "".
                userTypeSelected = spinnUserType.getSelectedItem().toString();
                userTypeId = "" + getUserType(userTypeSelected);
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("userTypeSelected", userTypeSelected);
                editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Submit: needs connectivity and a valid form, then snapshots the fields, shows a progress
        // dialog and sends the request on a worker thread. A Handler bound to the UI thread
        // handles the reply.
        rippleAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked first, so the validation toasts only appear when online.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (isValidField()) {
                        storeName = edtStoreName.getText().toString().trim();
                        contactPerson = edtContactPerson.getText().toString().trim();
                        city = edtCity.getText().toString().trim();
                        address1 = edtAddress1.getText().toString().trim();
                        address2 = edtAddress2.getText().toString().trim();
                        area = edtArea.getText().toString().trim();
                        pincode = edtZip.getText().toString().trim();
                        phone = edtPhone.getText().toString().trim();
                        email = edtEmail.getText().toString().trim();

                        if (isEdit) {
                            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While Updating Customer data...");
                            pd.show();
                        } else {
                            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While Adding new Customer data...");
                            pd.show();
                        }
                        // Created inside onClick, so this Handler uses the main thread's Looper.
                        // Its handleMessage can therefore touch views and the dialog after the
                        // worker finishes.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // An empty reply, from a non-200 status or an exception, only
                                // closes the dialog and leaves the form open for another try.
                                if (!responseMessage.equals("") && responseMessage != null) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(responseMessage);
                                        // The server signals success with the text "1" in
                                        // "success". Its "error_msg" field carries the message
                                        // toasted to the user in both outcomes.
                                        if (jsonObj.getString("success").equals("1")) {
                                            String error_msg = jsonObj.getString("error_msg");
                                            AppUtils.showShortToast(getActivity(), error_msg);
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                                pd = null;
                                            }
                                            try {
                                                // After rotateBitmap, CustomerImagepath names the
                                                // PNG copy written by saveImagePath, so success
                                                // removes that local copy. onBack clears the
                                                // "CustomerImagepath" preference.
                                                File fdelete = new File(CustomerImagepath);
                                                // Deletion is limited to files under the app's own
                                                // "log" folder, where saveImagePath writes. If
                                                // rotation failed and the path still names a gallery
                                                // or DCIM original, that file is kept.
                                                if (fdelete.exists() && fdelete.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/log")) {
                                                    fdelete.delete();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            // Hides the form while onBack replaces this fragment.
                                            scroll.setVisibility(View.GONE);
                                            // Only salesman logins keep a local copy of assigned
                                            // customers in DBHelper. Other auth types skip the
                                            // database entirely.
                                            if (auth_type.equals("S")) {
                                                String assignUserId = mPref.getString("uid", "");
                                                // An add reply carries customer_id and customer_name
                                                // and inserts a new assignment row. An update reply
                                                // does not, so the existing row keyed by custId is
                                                // renamed instead.
                                                if (jsonObj.has("customer_id")) {
                                                    String customerId = jsonObj.getString("customer_id");
                                                    String customerName = jsonObj.getString("customer_name");
                                                    String cityName = edtCity.getText().toString().trim();

                                                    db.insertAssignCustomer(assignUserId, customerId, customerName, cityName, "N", "");
                                                } else {
                                                    String customerId = custId;
                                                    // The local display name joins the form fields. For
                                                    // example, store "Store X" and contact "Person Y"
                                                    // give "Store X ( Person Y )".
                                                    String customerName = edtStoreName.getText().toString().trim() + " ( " + edtContactPerson.getText().toString().trim() + " )";
                                                    String cityName = edtCity.getText().toString().trim();
                                                    db.updateAssignCustomerId(customerId, customerName, cityName);
                                                }

                                            }
                                            // Clears the saved draft and flags before leaving, so
                                            // the next visit starts empty.
                                            onBack();
                                        } else {
                                            // On failure the form stays on screen with the entered
                                            // values so the user can correct them.
                                            String error_msg = jsonObj.getString("error_msg");
                                            AppUtils.showShortToast(getActivity(), error_msg);
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                                pd = null;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }
                                }
                            }
                        };
                        // Cleared before the thread starts, so a reply left over from an earlier
                        // submit cannot be mistaken for this one.
                        responseMessage = "";
                        // The blocking HTTP call runs off the main thread. It reads only the
                        // snapshot fields set above, plus lati, longi, custId and
                        // CustomerImagepath.
                        Thread bigThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    if (isEdit) {
                                        updateCustomer();
                                    } else {
                                        addCustomer();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    // Posting in finally guarantees the Handler runs, and so
                                    // closes the dialog, even if the request throws.
                                    handler.sendEmptyMessage(0);
                                }

                            }
                        };
                        bigThread.start();


                    }

                } else {
                    AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                }
            }
        });


        // Cancel discards the draft the same way onBack does. It resets the AppUtils flags and
        // every saved key, then shows MyCustomers.
        rippleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.profileImage = null;
                AppUtils.isResume = false;
                AppUtils.isChange = false;

                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("storeName", "");
                editor.putString("contactPerson", "");
                editor.putString("city", "");
                editor.putString("address1", "");
                editor.putString("address2", "");
                editor.putString("area", "");
                editor.putString("pincode", "");
                editor.putString("phone", "");
                editor.putString("email", "");
                editor.putString("userTypeSelected", "");
                editor.putString("CustomerImagepath", "");


                editor.commit();
                // The list screen replaces this fragment in content_frame without a back-stack
                // entry.
                Fragment frag = new MyCustomers();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag).commit();
            }
        });


        // Before leaving for the camera or gallery, the typed fields are saved. onActivityResult
        // sets isResume, and onResume reloads them from these keys.
        imgContactPersonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeName = edtStoreName.getText().toString().trim();
                contactPerson = edtContactPerson.getText().toString().trim();
                city = edtCity.getText().toString().trim();
                address1 = edtAddress1.getText().toString().trim();
                address2 = edtAddress2.getText().toString().trim();
                area = edtArea.getText().toString().trim();
                pincode = edtZip.getText().toString().trim();
                phone = edtPhone.getText().toString().trim();
                email = edtEmail.getText().toString().trim();

                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("storeName", storeName);
                editor.putString("contactPerson", contactPerson);
                editor.putString("city", city);
                editor.putString("address1", address1);
                editor.putString("address2", address2);
                editor.putString("area", area);
                editor.putString("pincode", pincode);
                editor.putString("phone", phone);
                editor.putString("email", email);
                editor.commit();

                // The chosen source determines the request code, which onActivityResult uses to
                // pick a branch.
                startDialog();

            }
        });


        // Saves the draft the same way before opening MyLocationData. On return, onResume restores
        // the fields and, when AppUtils.isChange is set, applies the picked address and
        // coordinates.
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeName = edtStoreName.getText().toString().trim();
                contactPerson = edtContactPerson.getText().toString().trim();
                city = edtCity.getText().toString().trim();
                address1 = edtAddress1.getText().toString().trim();
                address2 = edtAddress2.getText().toString().trim();
                area = edtArea.getText().toString().trim();
                pincode = edtZip.getText().toString().trim();
                phone = edtPhone.getText().toString().trim();
                email = edtEmail.getText().toString().trim();

                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("storeName", storeName);
                editor.putString("contactPerson", contactPerson);
                editor.putString("city", city);
                editor.putString("address1", address1);
                editor.putString("address2", address2);
                editor.putString("area", area);
                editor.putString("pincode", pincode);
                editor.putString("phone", phone);
                editor.putString("email", email);
                editor.commit();


                // No result is requested. The location comes back through the AppUtils statics
                // read in onResume.
                Intent intent = new Intent(getActivity(), MyLocationData.class);
                startActivity(intent);
            }
        });


        // Address 2 is a read-only text view. Tapping it saves the draft and opens the same
        // location screen as the location button.
        edtAddress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeName = edtStoreName.getText().toString().trim();
                contactPerson = edtContactPerson.getText().toString().trim();
                city = edtCity.getText().toString().trim();
                address1 = edtAddress1.getText().toString().trim();
                address2 = edtAddress2.getText().toString().trim();
                area = edtArea.getText().toString().trim();
                pincode = edtZip.getText().toString().trim();
                phone = edtPhone.getText().toString().trim();
                email = edtEmail.getText().toString().trim();

                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("storeName", storeName);
                editor.putString("contactPerson", contactPerson);
                editor.putString("city", city);
                editor.putString("address1", address1);
                editor.putString("address2", address2);
                editor.putString("area", area);
                editor.putString("pincode", pincode);
                editor.putString("phone", phone);
                editor.putString("email", email);
                editor.commit();


                Intent intent = new Intent(getActivity(), MyLocationData.class);
                startActivity(intent);
            }
        });


        return rootView;
    }

    /**
     * Restores the draft only when AppUtils.isResume is set. That happens after onActivityResult,
     * or when the caller of the location screen sets it. Fresh entries keep what onCreateView set
     * up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isResume) {

            // With no kept bitmap, the placeholder is shown as the image itself rather than as a
            // background.
            if (AppUtils.profileImage != null) {
                imgContactPersonImage.setImageResource(android.R.color.transparent);
                imgContactPersonImage.setImageBitmap(AppUtils.profileImage);
            } else {
                imgContactPersonImage.setImageResource(android.R.color.transparent);
                imgContactPersonImage.setImageResource(R.drawable.no_image);
            }
            // Reloads the upload path saved by the image Handlers, because a recreated fragment
            // starts with "".
            CustomerImagepath = mPref.getString("CustomerImagepath", "");
            edtStoreName.setText(mPref.getString("storeName", ""));
            edtContactPerson.setText(mPref.getString("contactPerson", ""));
            edtCity.setText(mPref.getString("city", ""));
            edtAddress1.setText(mPref.getString("address1", ""));
            edtAddress2.setText(mPref.getString("address2", ""));
            edtArea.setText(mPref.getString("area", ""));
            edtZip.setText(mPref.getString("pincode", ""));
            edtPhone.setText(mPref.getString("phone", ""));
            edtEmail.setText(mPref.getString("email", ""));

            // Location-screen values override the restored address 2, zip and city, and replace
            // the coordinates that will be sent.
            if (AppUtils.isChange) {
                edtAddress2.setText(AppUtils.address2);
                edtZip.setText(AppUtils.postalAddress);
                edtCity.setText(AppUtils.city);

                lati = AppUtils.lat;
                longi = AppUtils.longi;
            }

            // "User Type" is the fallback label when nothing was saved. A label missing from the
            // adapter gives position -1.
            int spinnerPosition = adapter.getPosition(mPref.getString("userTypeSelected", "User Type"));
            spinnUserType.setSelection(spinnerPosition);


        }
    }

    /**
     * Called after a successful save. It resets the AppUtils flags and cached image, blanks every
     * draft key including the image path, and shows MyCustomers.
     */
    public void onBack() {
        AppUtils.isResume = false;
        AppUtils.isChange = false;
        AppUtils.profileImage = null;
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("storeName", "");
        editor.putString("contactPerson", "");
        editor.putString("city", "");
        editor.putString("address1", "");
        editor.putString("address2", "");
        editor.putString("area", "");
        editor.putString("pincode", "");
        editor.putString("phone", "");
        editor.putString("email", "");
        editor.putString("userTypeSelected", "");
        editor.putString("CustomerImagepath", "");


        editor.commit();
        Fragment frag = new MyCustomers();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag).commit();
    }


    /**
     * Builds a DCIM file named from the current time, such as image1700000000000.png, for the
     * camera to write. The path is saved in the field and in preferences, because the camera
     * result may carry no URI and the fragment may be recreated in the meantime.
     */
    public Uri setImageUri() {
        // Store image in dcim
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".png");
        Uri imgUri = Uri.fromFile(file);
        this.imgPath = file.getAbsolutePath();
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("imgPath", imgPath);
        editor.commit();
        return imgUri;
    }

    /**
     * Binds the views from the inflated layout. It must run before any code in onCreateView that
     * touches those fields.
     */
    public void init(View v) {

        btnMyLocation = (AppCompatImageView) v.findViewById(R.id.btnMyLocation);
        edtStoreName = (LightEditText) v.findViewById(R.id.edtStoreName);
        edtContactPerson = (LightEditText) v.findViewById(R.id.edtContactPerson);
        edtCity = (LightEditText) v.findViewById(R.id.edtCity);
        edtAddress1 = (LightEditText) v.findViewById(R.id.edtAddress1);
        edtAddress2 = (LightTextView) v.findViewById(R.id.edtAddress2);
        // Kept visible because it shows the address picked on the location screen and opens that
        // screen when tapped.
        edtAddress2.setVisibility(View.VISIBLE);
        edtArea = (LightEditText) v.findViewById(R.id.edtArea);
        edtZip = (LightEditText) v.findViewById(R.id.edtZip);
        edtPhone = (LightEditText) v.findViewById(R.id.edtPhone);
        edtEmail = (LightEditText) v.findViewById(R.id.edtEmail);

        // The zip field cannot be typed into. It is filled only from the edit arguments, the saved
        // draft or the location screen.
        edtZip.setEnabled(false);

        imgContactPersonImage = (AppCompatImageView) v.findViewById(R.id.imgContactPersonImage);
        spinnUserType = (AppCompatSpinner) v.findViewById(R.id.spinnUserType);
        rippleAddNew = (LightButton) v.findViewById(R.id.rippleAddNew);
        rippleCancel = (LightButton) v.findViewById(R.id.rippleCancel);

        scroll = (ScrollView) v.findViewById(R.id.scroll);
        btnCaptureCustomer = (LightButton) v.findViewById(R.id.btnCaptureProfile);
        txtLabel = (HeaderTextView) v.findViewById(R.id.txtLabel);

    }


    /**
     * Prepares the shared GPSTracker coordinates for add mode.
     */
    private void initilizeMap() {
        if (edtStoreName.getText().toString().trim().length() > 0) {
            edtStoreName.getText().toString().trim();
        }

        // When the tracker reports exactly 0,0 (no fix), fixed coordinates are written into it, so
        // later reads of GPSTracker.getLatitude and getLongitude return non-zero values.
        if (GPSTracker.getLatitude() == 0 && GPSTracker.getLongitude() == 0) {
            gpsTracker.setLatitude(22.3000);
            gpsTracker.setLongitude(70.7833);
            new LatLng(GPSTracker.getLatitude(), GPSTracker.getLongitude());
        } else {
            new LatLng(GPSTracker.getLatitude(), GPSTracker.getLongitude());
        }

        gpsTracker.setLatitude(GPSTracker.getLatitude());
        gpsTracker.setLongitude(GPSTracker.getLongitude());


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);


    }


    /**
     * Maps a spinner label to the user_type code sent to the server. For example "C&F" gives "CF",
     * "Distributor" gives "D", and any label ending in "Company" gives "C". Unknown labels give
     * "".
     */
    public String getUserType(String userType) {
        if (userType.endsWith("Company")) {
            return "C";
        } else if (userType.equals("C&F")) {
            return "CF";
        } else if (userType.equals("Distributor")) {
            return "D";
        } else if (userType.equals("Retailer")) {
            return "R";
        } else if (userType.equals("Freelancer Salesman")) {
            return "FS";
        } else {
            return "";
        }
    }

    /**
     * Checks the fields in this order: store, contact person, user type, city, address 1, zip,
     * phone, then email. It returns false with a toast naming the first one that fails. The user
     * type must not be the "User Type" label and must not be blank.
     */
    public boolean isValidField() {
        if (edtStoreName.getText().toString().trim().length() > 0 && edtStoreName != null) {
            if (edtContactPerson.getText().toString().trim().length() > 0 && edtContactPerson != null) {
                if (!userTypeSelected.equals("User Type") && userTypeSelected != null && userTypeSelected.toString().trim().length() > 0) {
                    if (edtCity.getText().toString().trim().length() > 0 && edtCity != null) {
                        if (edtAddress1.getText().toString().trim().length() > 0 && edtAddress1 != null) {
                            if (edtZip.getText().toString().trim().length() > 0 && edtZip != null) {

                                if (edtPhone.getText().toString().trim().length() > 0 && edtPhone != null) {

                                    if(edtEmail.getText().toString().trim().length() < 0 && edtEmail != null) {
                                        return true;
                                    }else {

                                        // Email is optional. A blank or whitespace-only value
                                        // passes, and anything else must satisfy
                                        // AppUtils.isValidEmail.
                                        if (AppUtils.isValidEmail(edtEmail.getText().toString()) || edtEmail.getText().toString().trim().length() <= 0 ) {
                                            return true;

                                        } else {
                                            AppUtils.showShortToast(getActivity(), "Please Enter Valid Email Address");
                                            return false;
                                        }
                                    }
                                } else {
                                    AppUtils.showShortToast(getActivity(), "Please Enter Phone Number");
                                    return false;
                                }
                            } else {
                                AppUtils.showShortToast(getActivity(), "Please Enter Zip/Postal Code");
                                return false;
                            }
                        } else {
                            AppUtils.showShortToast(getActivity(), "Please Enter Address 1");
                            return false;
                        }
                    } else {
                        AppUtils.showShortToast(getActivity(), "Please Enter City Name");
                        return false;
                    }
                } else {
                    AppUtils.showShortToast(getActivity(), "Please Select User Type");
                    return false;
                }
            } else {
                AppUtils.showShortToast(getActivity(), "Please Enter Contact Person Name");
                return false;
            }
        } else {
            AppUtils.showShortToast(getActivity(), "Please Enter Store Name");
            return false;
        }
    }

    /**
     * Handles images returned from the gallery or camera. Each accepted image is decoded on the UI
     * thread, rotated and saved as a PNG on a worker thread, then shown and cached by a Handler,
     * which also persists the saved path for onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before anything else, even for cancelled results. onResume runs after this callback
        // and must restore the draft rather than leave the fields empty.
        AppUtils.isResume = true;
        if(AppUtils.isDebug)
            Log.d("message","on activity result");
        // A gallery pick always returns its URI in the result intent, so a null intent is ignored.
        if (requestCode == GALLERY_PICTURE && data != null) {
            try {
                if (resultCode == getActivity().RESULT_OK) {
                    Uri selectedImage = data.getData();
                    if(AppUtils.isDebug) {
                        Log.d("Result uri real path ", "path " + getRealPathFromURI(selectedImage));
                        Log.d("Resilt uri",""+selectedImage.toString());
                    }
                    final String path = getRealPathFromURI(selectedImage);

                    // The file length is divided by 1024 as a long, giving whole kilobytes. The
                    // limit 15360 KB equals 15 MB. For example, 20,000,000 bytes gives 19531 KB,
                    // which is rejected and clears the upload path.
                    double file_size = new File(path).length() / 1024;
                    if (file_size > 15360) {
                        AppUtils.showLongToast(getActivity(), "Max image size is 15 MB or less");
                        CustomerImagepath = "";
                    } else {
                        CustomerImagepath = path;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // ARGB_8888 decodes the full-size image with 4 bytes per pixel before
                        // rotation.
                        final Bitmap bitmap = BitmapFactory.decodeFile(CustomerImagepath, options);
                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>setting your customer image...");
                        pd.show();
                        // Runs on the UI thread after the worker finishes, or fails. It shows
                        // myBitmap, caches it in AppUtils.profileImage and saves the possibly
                        // replaced CustomerImagepath.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                    pd = null;
                                }
                                imgContactPersonImage.setImageBitmap(myBitmap);
                                AppUtils.profileImage = myBitmap;

                                SharedPreferences.Editor editor = mPref.edit();
                                // rotateBitmap has usually replaced the path with its saved PNG
                                // copy by now, so that copy is what the upload sends.
                                editor.putString("CustomerImagepath", CustomerImagepath);
                                editor.commit();
                            }
                        };
                        // Rotation and the PNG write happen off the main thread. finally makes
                        // sure the dialog is closed even if they fail.
                        Thread bigThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    myBitmap = rotateBitmap(bitmap, path);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        };

                        bigThread.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST) {
            try {
                if (resultCode == getActivity().RESULT_OK) {
                    // A returned URI is resolved to a file path through the media store, the same
                    // way as for gallery picks.
                    if (data != null && data.getData() != null) {
                        final String filePath=getRealPathFromURI(data.getData());
                        if(AppUtils.isDebug)
                        Log.i("PICTURE", "Path: " + filePath);
                        File file = new File(filePath);
                        double file_size = file.length() / 1024;
                        if (file_size > 15360) {
                            AppUtils.showLongToast(getActivity(), "Max image size is 15 MB or less");
                            CustomerImagepath = "";
                        } else {
                            CustomerImagepath = file.getAbsolutePath();


                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>setting your customer image...");
                            pd.show();
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }
                                    imgContactPersonImage.setImageBitmap(myBitmap);
                                    // The cached bitmap is read back from the view's drawable,
                                    // which is the myBitmap just set.
                                    Bitmap faceBitmapTemp = ((BitmapDrawable) imgContactPersonImage.getDrawable()).getBitmap();
                                    AppUtils.profileImage = faceBitmapTemp;

                                    SharedPreferences.Editor editor = mPref.edit();
                                    editor.putString("CustomerImagepath", CustomerImagepath);
                                    editor.commit();
                                }
                            };
                            Thread bigThread = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        myBitmap = rotateBitmap(bitmap, filePath);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            };

                            bigThread.start();
                        }
                    } else {
                        // Read from preferences rather than the imgPath field, because the field
                        // is empty if the fragment was recreated while the camera was open.
                        final String path = mPref.getString("imgPath", "");

                        if (!path.equals("") && path != null) {
                            if (AppUtils.isDebug)
                                Log.d("image path", "path " + path);
                            File ff = new File(path);
                            double file_size = ff.length() / 1024;
                            if (file_size > 15360) {
                                AppUtils.showLongToast(getActivity(), "Max image size is 15 MB or less");
                                CustomerImagepath = "";
                            } else {
                                CustomerImagepath = ff.getAbsolutePath();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                                pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>setting your customer image...");
                                pd.show();
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (pd != null && pd.isShowing()) {
                                            pd.dismiss();
                                            pd = null;
                                        }
                                        imgContactPersonImage.setImageBitmap(myBitmap);
                                        Bitmap faceBitmapTemp = ((BitmapDrawable) imgContactPersonImage.getDrawable()).getBitmap();
                                        AppUtils.profileImage = faceBitmapTemp;

                                        SharedPreferences.Editor editor = mPref.edit();
                                        editor.putString("CustomerImagepath", CustomerImagepath);
                                        editor.commit();
                                    }
                                };
                                Thread bigThread = new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            myBitmap = rotateBitmap(bitmap, path);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        } finally {
                                            handler.sendEmptyMessage(0);
                                        }
                                    }
                                };

                                bigThread.start();
                            }
                        } else {
                            if(AppUtils.isDebug)
                                Log.d("message","image path blank");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Writes the bitmap as a PNG into <external storage>/<app_name>/log, creating the folder when
     * needed. It returns the absolute path, or "" if creating, writing or closing the file fails.
     */
    public String saveImagePath(Bitmap finalBitmap) {

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/log");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Names the file by the current time in milliseconds, for example 1700000000000.png.
        String fname = System.currentTimeMillis() + ".png";
        File path = new File(file, fname);
        if (AppUtils.isDebug)
            Log.d("file storage path ", "path " + path.getAbsolutePath());
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // The stream is closed in finally, even when compress or flush throws. The path is
                // returned only after a successful close.
                out.close();
            }
            return path.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }


    /**
     * Queries the result URI for the MediaStore DATA column and returns the path from the first
     * row. The cursor is closed in finally.
     */
    public static String getPathFromCameraData(Intent data, Context context) {

        Uri selectedImage = data.getData();
        if(AppUtils.isDebug)
            Log.d("message","getting path");
        String[] filePath = {MediaStore.Images.Media.DATA};
        Cursor c = context.getContentResolver().query(selectedImage, filePath, null, null, null);

        try {
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            return picturePath;
        } finally {
            c.close();
        }
    }


    /**
     * Turns a content URI into a filesystem path. When the resolver returns no cursor, the URI's
     * own path is used; for example a file URI for /sdcard/a.png gives "/sdcard/a.png". Otherwise
     * the DATA column of the first row is read.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String path = null;
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                path = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }

        return path;
    }





    /**
     * Fetches a JSON address lookup from the given URL in the background. It then splits the first
     * result's formatted address into address 2, city and postal code, stores them in AppUtils,
     * and shows them in the form.
     */
    public class ReverseGeocodingApp extends AsyncTask<String, Void, String> {
        String data = null;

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

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            // A null or empty result leaves both the form and AppUtils unchanged.
            super.onPostExecute(result);
            // Fallback for address 2 when both the parsed address and the locality lookup give
            // nothing.
            String address = " ";
            if (result != null) {

                if (result.length() > 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Results are read only when the reply's "status" is "OK".
                        if (json.getString("status").equals("OK")) {
                            JSONArray results = json.getJSONArray("results");


                            if (results.length() > 0) {
                                JSONObject jsonResult = results.getJSONObject(0);
                                String formatedAddress = jsonResult.getString("formatted_address");
                                // Example: "a, b, c, d 9, e" splits into 5 parts. Address 2
                                // becomes "a, b," (the first len-3 parts, each followed by a
                                // comma), city becomes " c", and "d 9" gives postal code "9". With
                                // fewer than 3 parts the index below is negative, and the catch
                                // block leaves everything unchanged.
                                String[] addrresArray = formatedAddress.split(",");
                                int len = addrresArray.length;

                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < addrresArray.length - 3; i++) {
                                    stringBuilder.append(addrresArray[i] + ",");
                                }
                                AppUtils.address2 = stringBuilder.toString();
                                // The city keeps any space left after the comma, because only the
                                // postal code part is trimmed.
                                AppUtils.city = addrresArray[len - 3];
                                String pinCode = addrresArray[len - 2].trim();
                                String postalAddress = "";
                                // The postal code is the second space-separated token of that
                                // part. A part without a space leaves it "".
                                if(pinCode.contains(" ")) {
                                    String postalArray[] = pinCode.split(" ");
                                    postalAddress = postalArray[1];
                                }

                                // When the formatted address has three or fewer parts, address 2
                                // comes from GPSTracker instead. It is the address line's text
                                // before the first occurrence of the locality.
                                if (AppUtils.address2.trim().length() == 0) {
                                    String address_line =  gpsTracker.getAddressLine(getActivity(), gpsTracker.getLatitude(), gpsTracker.getLongitude());
                                    String locality = gpsTracker.getLocality(getActivity(), gpsTracker.getLatitude(), gpsTracker.getLongitude());
                                    if(AppUtils.isDebug) {
                                        Log.d("Locality","locality "+locality);
                                        Log.d("Address Line 2","address "+address_line);
                                    }
                                    if (locality != null) {
                                        // split takes a regular expression, and the limit 2 keeps
                                        // only the first cut. For example, "x, y, Town, z" split
                                        // by "Town" gives "x, y, ".
                                        String splitter[] = address_line.split(locality, 2);
                                        address = splitter[0];
                                        AppUtils.address2 = address;
                                    } else {
                                        AppUtils.address2 = address;
                                    }

                                }
                                AppUtils.postalAddress = postalAddress;
                                // Runs on the UI thread, so the views can be set directly.
                                edtAddress2.setText(AppUtils.address2);
                                edtCity.setText(AppUtils.city);
                                edtZip.setText(AppUtils.postalAddress);

                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Runs on a worker thread. It Base64-encodes each snapshot field as UTF-8 and posts them as a
     * multipart form, with the image when one is set. On HTTP 200 the body is stored in
     * responseMessage for the submit Handler.
     */
    public void addCustomer() {

        // String concatenation turns a null Double into the text "null" and 22.5 into "22.5".
        String slati = "" + lati;
        String slongi = "" + longi;
        byte[] login_uid;
        byte[] strStoreName;
        byte[] str_person_name;
        byte[] str_user_type_id;
        byte[] str_city;
        byte[] str_address1;
        byte[] str_address2;
        byte[] str_area;
        byte[] str_pincode;
        byte[] str_phone;
        byte[] str_email;
        byte[] str_latitude = null;
        byte[] str_longitude = null;
        try {
            login_uid = loginUserid.getBytes("UTF-8");
            strStoreName = storeName.getBytes("UTF-8");
            str_person_name = contactPerson.getBytes("UTF-8");
            str_user_type_id = userTypeId.getBytes("UTF-8");
            str_city = city.getBytes("UTF-8");
            str_address1 = address1.getBytes("UTF-8");
            str_address2 = address2.getBytes("UTF-8");
            str_area = area.getBytes("UTF-8");
            str_pincode = pincode.getBytes("UTF-8");
            str_phone = phone.getBytes("UTF-8");
            str_email = email.getBytes("UTF-8");
            str_latitude = slati.getBytes("UTF-8");
            str_longitude = slongi.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            login_uid = null;
            strStoreName = null;
            str_person_name = null;
            str_user_type_id = null;
            str_city = null;
            str_address1 = null;
            str_address2 = null;
            str_area = null;
            str_pincode = null;
            str_phone = null;
            str_email = null;
            str_latitude = null;
            str_longitude = null;
        }
        // Base64.DEFAULT ends its output with a line break, and trim removes it. For example, "Ab"
        // becomes "QWI=\n" and then "QWI=".
        login_uid = Base64.encodeToString(login_uid, Base64.DEFAULT).trim().getBytes();
        strStoreName = Base64.encodeToString(strStoreName, Base64.DEFAULT).trim().getBytes();
        str_person_name = Base64.encodeToString(str_person_name, Base64.DEFAULT).trim().getBytes();
        str_user_type_id = Base64.encodeToString(str_user_type_id, Base64.DEFAULT).trim().getBytes();
        str_city = Base64.encodeToString(str_city, Base64.DEFAULT).trim().getBytes();
        str_address1 = Base64.encodeToString(str_address1, Base64.DEFAULT).trim().getBytes();
        str_address2 = Base64.encodeToString(str_address2, Base64.DEFAULT).trim().getBytes();
        str_area = Base64.encodeToString(str_area, Base64.DEFAULT).trim().getBytes();
        str_pincode = Base64.encodeToString(str_pincode, Base64.DEFAULT).trim().getBytes();
        str_phone = Base64.encodeToString(str_phone, Base64.DEFAULT).trim().getBytes();
        str_email = Base64.encodeToString(str_email, Base64.DEFAULT).trim().getBytes();
        str_latitude = Base64.encodeToString(str_latitude, Base64.DEFAULT).trim().getBytes();
        str_longitude = Base64.encodeToString(str_longitude, Base64.DEFAULT).trim().getBytes();
        final String encodedLogId = new String(login_uid);
        final String encodedStoreName = new String(strStoreName);
        final String encodedContactPerson = new String(str_person_name);
        final String encodedUserType = new String(str_user_type_id);
        final String encodedCity = new String(str_city);
        final String encodedAddress1 = new String(str_address1);
        final String encodedAddress2 = new String(str_address2);
        final String encodedArea = new String(str_area);
        final String encodedZip = new String(str_pincode);
        final String encodedPhone = new String(str_phone);
        final String encodedEmail = new String(str_email);

        final String encodedLatitude = new String(str_latitude);
        final String encodedLongitude = new String(str_longitude);
        // Adding and updating use the same endpoint. The "service" part tells the server which
        // operation to run.
        String url = AppUtils.APP_URL+"customers.php";
        HttpClient httpclient;
        HttpPost httppost;
        try {
            HttpParams httpParameter = new BasicHttpParams();
            httpclient = new MyHttpClient(httpParameter);
            httppost = new HttpPost(url);
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {

                }
            });
            File sourceFile;
            // The image part is added only when an image was chosen. Otherwise the request carries
            // text fields only.
            if (!CustomerImagepath.equals("") && CustomerImagepath != null) {
                sourceFile = new File(CustomerImagepath);
                entity.addPart("image", new FileBody(sourceFile));
            }
            entity.addPart("login_user_id", new StringBody(encodedLogId));
            // A fixed key from AppUtils accompanies every request.
            entity.addPart("skey", new StringBody(AppUtils.APP_SKEY));

            // Salesman logins ("S") call the salesman variant of the service, and every other auth
            // type calls the general one.
            if (auth_type.equals("S")) {
                entity.addPart("service", new StringBody("add_customer_service_salesman"));
            } else {
                entity.addPart("service", new StringBody("add_customer_service"));
            }

            entity.addPart("store_name", new StringBody(encodedStoreName.trim()));
            entity.addPart("person_name", new StringBody(encodedContactPerson.trim()));
            entity.addPart("phone", new StringBody(encodedPhone.trim()));
            entity.addPart("email", new StringBody(encodedEmail.trim()));
            entity.addPart("user_type", new StringBody(encodedUserType.trim()));
            entity.addPart("city", new StringBody(encodedCity.trim()));
            entity.addPart("area", new StringBody(encodedArea.trim()));
            entity.addPart("address_1", new StringBody(encodedAddress1.trim()));
            entity.addPart("address_2", new StringBody(encodedAddress2.trim()));
            entity.addPart("zip", new StringBody(encodedZip.trim()));
            entity.addPart("latitude", new StringBody(encodedLatitude.trim()));
            entity.addPart("longitude", new StringBody(encodedLongitude.trim()));
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            final int statusCode = response.getStatusLine().getStatusCode();
            // Any other status leaves responseMessage as "", which the Handler treats as no reply.
            if (statusCode == HttpStatus.SC_OK) {
                responseMessage = EntityUtils.toString(resEntity);
                if (AppUtils.isDebug)
                    Log.d("Response ", "" + responseMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as addCustomer, plus the Base64 customer_id, and with the update service names.
     * The Base64 values are sent as Base64.DEFAULT returns them, with the trailing line break
     * kept.
     */
    public void updateCustomer() {
        String slati = "" + lati;
        String slongi = "" + longi;

        byte[] login_uid;
        byte[] strStoreName;
        byte[] str_person_name;
        byte[] str_user_type_id;
        byte[] str_city;
        byte[] str_address1;
        byte[] str_address2;
        byte[] str_area;
        byte[] str_pincode;
        byte[] str_phone;
        byte[] str_email;
        byte[] str_latitude = null;
        byte[] str_longitude = null;
        byte[] str_custId;
        try {
            login_uid = loginUserid.getBytes("UTF-8");
            strStoreName = storeName.getBytes("UTF-8");
            str_person_name = contactPerson.getBytes("UTF-8");
            str_user_type_id = userTypeId.getBytes("UTF-8");
            str_city = city.getBytes("UTF-8");
            str_address1 = address1.getBytes("UTF-8");
            str_address2 = address2.getBytes("UTF-8");
            str_area = area.getBytes("UTF-8");
            str_pincode = pincode.getBytes("UTF-8");
            str_phone = phone.getBytes("UTF-8");
            str_email = email.getBytes("UTF-8");
            str_latitude = slati.getBytes("UTF-8");
            str_longitude = slongi.getBytes("UTF-8");
            str_custId = custId.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            login_uid = null;
            strStoreName = null;
            str_person_name = null;
            str_user_type_id = null;
            str_city = null;
            str_address1 = null;
            str_address2 = null;
            str_area = null;
            str_pincode = null;
            str_phone = null;
            str_email = null;
            str_latitude = null;
            str_longitude = null;
            str_custId = null;
        }

        // No trim here. For example, custId "15" is sent as "MTU=\n".
        final String encodedCustId = Base64.encodeToString(str_custId, Base64.DEFAULT);
        final String encodedLogId = Base64.encodeToString(login_uid, Base64.DEFAULT);
        final String encodedStoreName = Base64.encodeToString(strStoreName, Base64.DEFAULT);
        final String encodedContactPerson = Base64.encodeToString(str_person_name, Base64.DEFAULT);
        final String encodedUserType = Base64.encodeToString(str_user_type_id, Base64.DEFAULT);
        final String encodedCity = Base64.encodeToString(str_city, Base64.DEFAULT);
        final String encodedAddress1 = Base64.encodeToString(str_address1, Base64.DEFAULT);
        final String encodedAddress2 = Base64.encodeToString(str_address2, Base64.DEFAULT);
        final String encodedArea = Base64.encodeToString(str_area, Base64.DEFAULT);
        final String encodedZip = Base64.encodeToString(str_pincode, Base64.DEFAULT);
        final String encodedPhone = Base64.encodeToString(str_phone, Base64.DEFAULT);
        final String encodedEmail = Base64.encodeToString(str_email, Base64.DEFAULT);
        final String encodedLatitude = Base64.encodeToString(str_latitude, Base64.DEFAULT);
        final String encodedLongitude = Base64.encodeToString(str_longitude, Base64.DEFAULT);

        String url = AppUtils.APP_URL+"customers.php";
        HttpClient httpclient;
        HttpPost httppost;
        try {
            HttpParams httpParameter = new BasicHttpParams();
            httpclient = new MyHttpClient(httpParameter);
            httppost = new HttpPost(url);
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {

                }
            });
            File sourceFile;
            if (!CustomerImagepath.equals("") && CustomerImagepath != null) {
                sourceFile = new File(CustomerImagepath);
                entity.addPart("image", new FileBody(sourceFile));
            }
            entity.addPart("login_user_id", new StringBody(encodedLogId));
            entity.addPart("skey", new StringBody(AppUtils.APP_SKEY));

            if (auth_type.equals("S")) {
                entity.addPart("service", new StringBody("update_customer_service_salesman"));
            } else {
                entity.addPart("service", new StringBody("update_customer_service"));
            }
            // Identifies which existing customer the server should overwrite.
            entity.addPart("customer_id", new StringBody(encodedCustId));
            entity.addPart("store_name", new StringBody(encodedStoreName));
            entity.addPart("person_name", new StringBody(encodedContactPerson));
            entity.addPart("phone", new StringBody(encodedPhone));
            entity.addPart("email", new StringBody(encodedEmail));
            entity.addPart("user_type", new StringBody(encodedUserType));
            entity.addPart("city", new StringBody(encodedCity));
            entity.addPart("area", new StringBody(encodedArea));
            entity.addPart("address_1", new StringBody(encodedAddress1));
            entity.addPart("address_2", new StringBody(encodedAddress2));
            entity.addPart("zip", new StringBody(encodedZip));
            entity.addPart("latitude", new StringBody(encodedLatitude));
            entity.addPart("longitude", new StringBody(encodedLongitude));
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                responseMessage = EntityUtils.toString(resEntity);
                if (AppUtils.isDebug)
                    Log.d("Response ", "" + responseMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Performs a GET on the URL and returns the whole body. Lines are joined without their line
     * breaks, which JSON parsing does not need. Any failure is logged and returns what was read so
     * far, usually "".
     */
    private String downloadUrl(String url) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL urlJava = new URL(url);
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) urlJava.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine strips each line terminator, so "{\n}" becomes "{}".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            // Errors are logged, not rethrown, so callers see an empty string instead of an
            // exception. Only closing the stream in finally can still throw IOException.
            Log.d("Exception while downloading url", e.toString());
        } finally {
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
     * Reads the EXIF orientation of the file at path, rotates the decoded bitmap upright, and
     * saves the result as a PNG. As a side effect, CustomerImagepath is replaced with the saved
     * copy's path. If saving fails it becomes "".
     */
    public Bitmap rotateBitmap(Bitmap bitmap, String path) {

        int rotate = 0;
        File imageFile = new File(path);
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation tags change the angle. Normal, flipped, transposed and
            // unreadable orientations leave it at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // A 4000x3000 bitmap tagged ORIENTATION_ROTATE_90 becomes 3000x4000. The true argument
        // filters the pixels during the transform.
        Bitmap bmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {

            // The upload and the deletion after a successful save both rely on this field now
            // naming the saved copy.
            CustomerImagepath = saveImagePath(bmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bmap;
    }


    /**
     * Offers the two image sources. "Gallery" on the positive button starts a content pick with
     * GALLERY_PICTURE, and "Camera" on the negative button starts a capture with CAMERA_REQUEST.
     */
    private void startDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
        myAlertDialog.setTitle(getString(R.string.app_name));
        myAlertDialog.setMessage("Select Image or Capture Image to Change Customer Image");
        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        pictureActionIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        pictureActionIntent.setType("image/*");
                        pictureActionIntent.putExtra("return-data", true);
                        startActivityForResult(pictureActionIntent, GALLERY_PICTURE);

                    }
                });

        myAlertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // EXTRA_OUTPUT points the camera at the file prepared by setImageUri,
                        // whose path onActivityResult falls back to when the result has no URI.
                        pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
                        startActivityForResult(pictureActionIntent, CAMERA_REQUEST);
                    }
                });
        myAlertDialog.show();
    }


}
