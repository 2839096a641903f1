/*
 * Shows one consumer prescription order and lets the user move it through its status flow.
 * onCreate reads the logged-in user from preferences, binds the views in init, fills them from
 * AppUtils.selectedConsumerPrescriptionOrder, and has setOrderStatus pick which action buttons
 * appear for the status passed in the intent. Confirm, price update and dispatch each run a
 * blocking HTTP GET on a plain Thread that leaves the body in responseMessage, and a main-thread
 * Handler then parses it. Cancel, and the automatic step taken for new orders, go through the
 * ChangeOrderStatus AsyncTask instead. Every request base64-encodes its values as query parameters
 * to salesorder.php, and a progress dialog held in AppUtils.pd is shown before each call and
 * dismissed after it.
 */
package com.sylavik.o4all;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyConsumerPrescriptionOrderDetail extends AppCompatActivity {
    /**
     * Application context from onCreate. It is static, so it outlives this screen and is
     * overwritten by each new instance.
     */
    public static Context context;
    /**
     * This activity itself, used for toasts and progress dialogs. onCreate assigns it before
     * setOrderStatus, because the "New" branch builds a dialog with it.
     */
    public static Context con;
    boolean isOffline = false;
    static ProgressBar progBar;
    static List<Boolean> isShowList;
    public static DBHelper db;
    /**
     * Static, so the request methods and both AsyncTasks read whatever the most recently created
     * instance stored. orderId and loginUserId must be non-null before any request is built, since
     * each one calls getBytes on them.
     */
    static String orderId, loginUserId, auth_type;
    /**
     * Volley queue created per onCreate; none of the requests shown here go through it, because
     * they use Apache HttpClient directly.
     */
    static RequestQueue rq;
    DecimalFormat df;
    SharedPreferences mPref;
    RippleView rippleConfirm, rippleCancel, ripplePriceUpdate, rippleDispatch;
    IconicTextView iconPresent, iconPresent1, iconCancel, iconDispatch, iconPhone;
    LinearLayout linOrderFor, linOrderFrom, linStatus, linStatusCancel, linStatusChange;
    HeaderTextView txtOrderFromName, txtOrderId, txtOrderDate, txtDescription, txtViewPrescription;
    LightEditText edtPrescriptionPrice, edtPriceDescription;
    LightTextView txtorderFrom, txtOrder, txtOrderFor, txtOrderFromPhone, txtOrderForAddress, txtButtonTextCancel;
    public static NestedScrollView scroll;
    String cancelOrder = "";
    boolean hideDiscount = false, hideTax = false, hideSubTotal = false;
    List<String> accessRightsList;
    List<AccessRights> accessRights;
    RelativeLayout relMain;
    Intent getIntentData;
    /**
     * responseMessage is the hand-off between threads. confirmOrder, updatePriceDescription,
     * dispatchOrder and updateStatus write it on a worker thread, and the click Handlers read it
     * once the thread has finished. Each click resets it to "" first, so a failed request leaves
     * nothing to parse.
     */
    String responseMessage = "", status = null, orderResponse, userId, orderStatus;

    boolean isRedirect = false;
    byte[] userImage, prod_image;
    Dialog dialog;
    TransparentProgressDialog pd;
    int totalFree = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_consumer_prescription_order_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Order Details");


        context = getApplicationContext();
        // Resize mode shrinks the window when the soft keyboard opens, which keeps the price and
        // description fields reachable while they are edited.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rq = Volley.newRequestQueue(this);
        db = new DBHelper(this);
        db.getReadableDatabase();
        // Two fixed decimals, so 3.5 formats as "3.50" and 12 as "12.00".
        df = new DecimalFormat("0.00");
        mPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        // Users whose auth_type is "E" act under their moderator_id, and everyone else acts under
        // uid. That id is sent as login_user_id on every request; a missing key yields "", not
        // null.
        if (auth_type.equals("E"))
            loginUserId = mPref.getString("moderator_id", "");
        else
            loginUserId = mPref.getString("uid", "");
        getIntentData = getIntent();
        accessRights = new ArrayList<>();
        // The new ArrayList above is replaced straight away by the list from the database. The
        // loop below flattens each AccessRights row to its access-right string.
        accessRights = db.getAccessRights();
        accessRightsList = new ArrayList<>();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights accessRights1 = accessRights.get(i);
            accessRightsList.add(accessRights1.getAccess_rights());
        }

        // Must run before setOrderStatus and the listener setup, because both dereference the view
        // fields that init assigns.
        init();
        con = this;
        orderId = getIntentData.getStringExtra("orderId");
        orderStatus = getIntentData.getStringExtra("orderStatus");
        // The intent must carry "orderStatus", because setOrderStatus calls equals on it and a
        // null would throw. Any string that matches none of its branches leaves the buttons as the
        // layout defines them.
        setOrderStatus(orderStatus);
        rippleConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before the dialog is shown, so offline taps only produce
                // the no-internet toast.
                if (AppUtils.isNetworkAvailable(con)) {
                    AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While changing order status...");
                    AppUtils.pd.show();
                    responseMessage = "";
                    // A Handler built here, inside onClick on the main thread, binds to the main
                    // looper. handleMessage therefore runs on the UI thread, where dismissing
                    // dialogs, toasting and finish() are allowed.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            try {
                                // The dialog is dismissed before any parsing, so it closes even
                                // when the JSON below throws.
                                if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                    AppUtils.pd.dismiss();
                                    AppUtils.pd = null;
                                }
                                // An empty body, for example after an IOException in confirmOrder,
                                // shows no message. The dialog was already dismissed above, so
                                // this branch only repeats that step.
                                if (!responseMessage.trim().equals("") && responseMessage != null) {
                                    if (AppUtils.isDebug)
                                        Log.d("cnfm Order Response", "" + responseMessage);
                                    JSONObject jsonObject = new JSONObject(responseMessage);
                                    if (AppUtils.isDebug)
                                        Log.d("response message", "" + responseMessage);
                                    // The server text is read from "error_msg" whether or not
                                    // "success" is "1". On success the shared update flag is
                                    // raised and the screen closes; on any other value the user
                                    // stays here.
                                    if (jsonObject.getString("success").equals("1")) {
                                        AppUtils.showShortToast(con, jsonObject.getString("error_msg"));
                                        AppUtils.isUpdateConsumerPrescriptionOrder = true;
                                        finish();

                                    } else {
                                        AppUtils.showShortToast(con, jsonObject.getString("error_msg"));
                                    }
                                } else {
                                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                        AppUtils.pd.dismiss();
                                        AppUtils.pd = null;
                                    }
                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    };
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Blocking network call; it is legal here because this runs on the
                                // new thread, not the main thread.
                                confirmOrder();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                // Sent from finally, so the Handler runs and dismisses the dialog
                                // even when confirmOrder throws.
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    t.start();
                } else {
                    // No dialog was opened on this path. This only clears one left over in the
                    // shared AppUtils.pd.
                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                        AppUtils.pd.dismiss();
                        AppUtils.pd = null;
                    }
                    AppUtils.showShortToast(con, getString(R.string.noInternet));
                }

            }
        });

        rippleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the label reads exactly "Cancel"; setOrderStatus sets that text
                // for "New" and for the three pending statuses.
                if (txtButtonTextCancel.getText().toString().equals("Cancel")) {
                    cancelOrder = txtButtonTextCancel.getText().toString().trim();
                    if (AppUtils.isNetworkAvailable(con)) {
                        // The task starts before the dialog is created. That order still works:
                        // onPostExecute is posted to the main thread, so it cannot run until this
                        // onClick returns and AppUtils.pd is set.
                        new ChangeOrderStatus().execute("0");
                        AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While Updating Order Status...");
                        AppUtils.pd.show();
                        // Raised as soon as the cancel request is sent, before its result is
                        // known.
                        AppUtils.isChange = true;
                    } else {

                        AppUtils.showShortToast(con, getString(R.string.noInternet));
                    }


                }

            }
        });
        ripplePriceUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(con)) {
                    // A blank, zero, negative or unparsable price never reaches the network;
                    // "0.00" produces the toast below.
                    if (isValidPrice()) {
                        AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While changing order status...");
                        AppUtils.pd.show();
                        responseMessage = "";
                        // Same main-thread Handler pattern as confirm: dismiss, parse
                        // responseMessage, then toast and on "success" of "1" flag and finish.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                try {
                                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                        AppUtils.pd.dismiss();
                                        AppUtils.pd = null;
                                    }
                                    if (!responseMessage.trim().equals("") && responseMessage != null) {
                                        if (AppUtils.isDebug)
                                            Log.d("cnfm Order Response", "" + responseMessage);
                                        JSONObject jsonObject = new JSONObject(responseMessage);
                                        if (AppUtils.isDebug)
                                            Log.d("response message", "" + responseMessage);
                                        if (jsonObject.getString("success").equals("1")) {
                                            AppUtils.showShortToast(con, jsonObject.getString("error_msg"));
                                            AppUtils.isUpdateConsumerPrescriptionOrder = true;
                                            finish();

                                        } else {
                                            AppUtils.showShortToast(con, jsonObject.getString("error_msg"));
                                        }
                                    } else {
                                        if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                            AppUtils.pd.dismiss();
                                            AppUtils.pd = null;
                                        }
                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        };
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    // Sends the trimmed price and description currently in the two
                                    // edit fields.
                                    updatePriceDescription();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    // Sent even if updatePriceDescription throws, so the progress
                                    // dialog never stays up.
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        };
                        t.start();
                    } else {
                        AppUtils.showShortToast(con, "Price should be greater than 0(zero)");
                    }

                } else {
                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                        AppUtils.pd.dismiss();
                        AppUtils.pd = null;
                    }
                    AppUtils.showShortToast(con, getString(R.string.noInternet));
                }

            }
        });

        // Dispatch is only visible for "Ready to Ship" and "Confirmed" (see setOrderStatus). Its
        // result handling matches confirm and price update.
        rippleDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(con)) {
                    AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While changing order status...");
                    AppUtils.pd.show();
                    responseMessage = "";
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            try {
                                if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                    AppUtils.pd.dismiss();
                                    AppUtils.pd = null;
                                }
                                if (!responseMessage.trim().equals("") && responseMessage != null) {
                                    if (AppUtils.isDebug)
                                        Log.d("cnfm Order Response", "" + responseMessage);
                                    JSONObject jsonObject = new JSONObject(responseMessage);
                                    if (AppUtils.isDebug)
                                        Log.d("response message", "" + responseMessage);
                                    if (jsonObject.getString("success").equals("1")) {
                                        AppUtils.showShortToast(con, jsonObject.getString("error_msg"));
                                        AppUtils.isUpdateConsumerPrescriptionOrder = true;
                                        finish();

                                    } else {
                                        AppUtils.showShortToast(con, jsonObject.getString("error_msg"));
                                    }
                                } else {
                                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                        AppUtils.pd.dismiss();
                                        AppUtils.pd = null;
                                    }
                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    };
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // dispatchOrder sends only the user and order ids, not the edited
                                // price fields.
                                dispatchOrder();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                // Guarantees the Handler runs, and the dialog closes, whatever
                                // dispatchOrder does.
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    t.start();
                } else {
                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                        AppUtils.pd.dismiss();
                        AppUtils.pd = null;
                    }
                    AppUtils.showShortToast(con, getString(R.string.noInternet));
                }

            }
        });

        if (AppUtils.isDebug)
            Log.d("Order id", "" + orderId);
        // AppUtils.selectedConsumerPrescriptionOrder must be set before this activity starts,
        // because its getters are called directly and a null would throw here.
        txtOrderFromName.setText(AppUtils.selectedConsumerPrescriptionOrder.getCustomer_name());
        txtOrderFromPhone.setText(AppUtils.selectedConsumerPrescriptionOrder.getConsumer_phone());
        txtOrderForAddress.setText(AppUtils.selectedConsumerPrescriptionOrder.getConsumer_address());
        txtOrderId.setText("Order Id : " + AppUtils.selectedConsumerPrescriptionOrder.getOrder_number());
        txtOrderDate.setText("Order Date : " + AppUtils.selectedConsumerPrescriptionOrder.getOrder_created_date());
        txtDescription.setText(AppUtils.selectedConsumerPrescriptionOrder.getDescription());
        edtPriceDescription.setText(AppUtils.selectedConsumerPrescriptionOrder.getPrice_description());
        // A stored price of exactly "00.00" shows an empty field so the hint is visible, while
        // "12.50" is shown as is. The compare is a plain string match, so "0.00" would still be
        // displayed.
        edtPrescriptionPrice.setText(!AppUtils.selectedConsumerPrescriptionOrder.getOrder_price().trim().equals("00.00") ? AppUtils.selectedConsumerPrescriptionOrder.getOrder_price() : "");
        // The price fields are editable only while the order is "New", "Pending for Price" or
        // "Pending for Price Confirm"; in every later status they are read-only.
        if (AppUtils.selectedConsumerPrescriptionOrder.getOrder_status().equals("New") || AppUtils.selectedConsumerPrescriptionOrder.getOrder_status().equals("Pending for Price") || AppUtils.selectedConsumerPrescriptionOrder.getOrder_status().equals("Pending for Price Confirm")) {
            edtPrescriptionPrice.setEnabled(true);
            edtPriceDescription.setEnabled(true);
        } else {
            edtPrescriptionPrice.setEnabled(false);
            edtPriceDescription.setEnabled(false);

        }
        txtViewPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the prescription photo path to ViewPrescription, which is left to load and
                // show the image.
                Intent intent=new Intent(MyConsumerPrescriptionOrderDetail.this,ViewPrescription.class);
                intent.putExtra("imagePath",AppUtils.selectedConsumerPrescriptionOrder.getPrescription_photo());
               startActivity(intent);
            }
        });


        // The main layout is revealed only after every field above has been filled.
        relMain.setVisibility(View.VISIBLE);
    }
    /**
     * Returns true only for non-blank text that parses to more than zero. "12.50" passes, while
     * "0", "-5", "." and "" fail.
     */
    public boolean isValidPrice() {
        final boolean[] isvalid = {true};
        try {
            if (edtPrescriptionPrice != null && edtPrescriptionPrice.getText().toString().trim().length() > 0 && Double.parseDouble(edtPrescriptionPrice.getText().toString().trim()) > 0) {
                isvalid[0] = true;

            } else {
                isvalid[0] = false;
            }
        } catch (NumberFormatException e) {
            isvalid[0] = false;
        }
        return isvalid[0];
    }



    /**
     * Chooses the status visuals and which of the confirm, cancel, price-update and dispatch
     * buttons are visible. Branches assign visibility only to the buttons they name, so a button
     * left out keeps its layout default; ripplePriceUpdate is never touched in the "New" and two
     * pending-price branches. For "Ready to Ship", cancelOrder is not reset.
     */
    public void setOrderStatus(String orderStatus) {
        if (orderStatus.equals("New")) {
            AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While Updating Order Status...");
            AppUtils.pd.show();
            // Opening a "New" order asks the server to move it to pending-for-price straight away
            // ("1" selects that service in ChangeOrderStatus). The dialog shown above is dismissed
            // in onPostExecute.
            new ChangeOrderStatus().execute("1");
            // View.setBackground only exists from API 16; older devices use the deprecated
            // setBackgroundDrawable, which does the same job.
            if (Build.VERSION.SDK_INT >= 16) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackground(getResources().getDrawable(R.drawable.cancel_background));
            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_background));
            }
            txtButtonTextCancel.setText("Cancel");

            // A font icon drawn as a drawable: a white check mark on the status markers, and a
            // white cross on the cancel marker below.
            IconicFontDrawable drawable = new IconicFontDrawable(this);
            drawable.setIcon(FontAwesomeIcon.OK);
            drawable.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                iconPresent.setBackground(drawable);
                iconPresent1.setBackground(drawable);
            } else {
                iconPresent.setBackgroundDrawable(drawable);
                iconPresent1.setBackgroundDrawable(drawable);
            }


            IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(this);
            iconicFontDrawable.setIcon(FontAwesomeIcon.REMOVE);
            iconicFontDrawable.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                iconCancel.setBackground(iconicFontDrawable);
            } else {
                iconCancel.setBackgroundDrawable(iconicFontDrawable);
            }

            // While the pending-for-price request runs, no action button is offered.
            rippleConfirm.setVisibility(View.GONE);
            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
            cancelOrder = "";
        } else if (orderStatus.equals("Pending for Confirm")) {

            if (Build.VERSION.SDK_INT >= 16) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackground(getResources().getDrawable(R.drawable.cancel_background));
            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_background));
            }
            txtButtonTextCancel.setText("Cancel");
            IconicFontDrawable drawable = new IconicFontDrawable(this);
            drawable.setIcon(FontAwesomeIcon.OK);
            drawable.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                iconPresent.setBackground(drawable);

            } else {
                iconPresent.setBackgroundDrawable(drawable);
            }
            iconPresent1.setBackground(drawable);

            IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(this);
            iconicFontDrawable.setIcon(FontAwesomeIcon.REMOVE);
            iconicFontDrawable.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                iconCancel.setBackground(iconicFontDrawable);
            } else {
                iconCancel.setBackgroundDrawable(iconicFontDrawable);
            }
            // Confirm is shown with the cancel button beside it; cancelOrder is cleared so no
            // earlier cancel label carries over.
            rippleConfirm.setVisibility(View.VISIBLE);
            cancelOrder = "";
            rippleCancel.setVisibility(View.VISIBLE);
            ripplePriceUpdate.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
        } else if (orderStatus.equals("Pending for Price")) {
            if (Build.VERSION.SDK_INT >= 16) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackground(getResources().getDrawable(R.drawable.cancel_background));
            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_background));
            }
            txtButtonTextCancel.setText("Cancel");
            IconicFontDrawable drawable = new IconicFontDrawable(this);
            drawable.setIcon(FontAwesomeIcon.OK);
            drawable.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                iconPresent.setBackground(drawable);
                iconPresent1.setBackground(drawable);
            } else {
                iconPresent.setBackgroundDrawable(drawable);
                iconPresent1.setBackground(drawable);
            }
            IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(this);
            iconicFontDrawable.setIcon(FontAwesomeIcon.REMOVE);
            iconicFontDrawable.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                iconCancel.setBackground(iconicFontDrawable);
            } else {
                iconCancel.setBackgroundDrawable(iconicFontDrawable);
            }
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";
            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
        } else if (orderStatus.equals("Pending for Price Confirm")) {

            if (Build.VERSION.SDK_INT >= 16) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackground(getResources().getDrawable(R.drawable.cancel_background));
            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_background));
            }
            txtButtonTextCancel.setText("Cancel");
            IconicFontDrawable drawable = new IconicFontDrawable(this);
            drawable.setIcon(FontAwesomeIcon.OK);
            drawable.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                iconPresent.setBackground(drawable);
                iconPresent1.setBackground(drawable);
            } else {
                iconPresent.setBackgroundDrawable(drawable);
                iconPresent1.setBackground(drawable);
            }

            IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(this);
            iconicFontDrawable.setIcon(FontAwesomeIcon.REMOVE);
            iconicFontDrawable.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                iconCancel.setBackground(iconicFontDrawable);
            } else {
                iconCancel.setBackgroundDrawable(iconicFontDrawable);
            }
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";
            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
        } else if (orderStatus.equals("Dispatched")) {



            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
            ripplePriceUpdate.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";

        } else if (orderStatus.equals("Delivered")) {


            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
            ripplePriceUpdate.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";


        } else if (orderStatus.equals("Not Received")) {

            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
            ripplePriceUpdate.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";


        } else if (orderStatus.equals("Cancel")) {

            rippleCancel.setVisibility(View.GONE);
            cancelOrder = "";
            ripplePriceUpdate.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
        } else if (orderStatus.equals("Ready to Ship")) {

            rippleConfirm.setVisibility(View.GONE);
            ripplePriceUpdate.setVisibility(View.GONE);
            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.VISIBLE);
        } else if (orderStatus.equals("Confirmed")) {
            //status update
            if (Build.VERSION.SDK_INT >= 16) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.dispatch_background));
            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.dispatch_background));
            }
            IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(this);
            iconicFontDrawable.setIcon(FontAwesomeIcon.TRUCK);
            iconicFontDrawable.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                iconPresent.setBackground(iconicFontDrawable);
                iconPresent1.setBackground(iconicFontDrawable);
            } else {
                iconPresent.setBackgroundDrawable(iconicFontDrawable);
                iconPresent1.setBackgroundDrawable(iconicFontDrawable);
            }
            rippleCancel.setVisibility(View.GONE);
            cancelOrder = "";

            rippleConfirm.setVisibility(View.GONE);
            ripplePriceUpdate.setVisibility(View.GONE);
            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Downloads raw bytes from a URL and returns them only for an HTTP 200 with a body. Any other
     * status code, or a missing entity, returns null, and network failures propagate as the
     * declared exceptions.
     */
    public byte[] getImage(String actionUrl) throws ClientProtocolException, IOException {

        String url = actionUrl.replaceAll(" ", "");
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only the https scheme on port 443 is registered, so a plain http URL cannot be routed
        // through this client.
        schemeRegistry.register(
                new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        BasicHttpParams params = new BasicHttpParams();
        SingleClientConnManager mgr = new SingleClientConnManager(params, schemeRegistry);
        HttpClient httpclient = new DefaultHttpClient(mgr, params);


        HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            HttpEntity responseEntity = httpResponse.getEntity();

            if (responseEntity != null) {
                return EntityUtils.toByteArray(responseEntity);
            }
        }
        return null;

    }


    /**
     * Binds each view field and attaches the static font icons. Must run after setContentView and
     * before any code that reads these fields.
     */
    public void init() {
        scroll = (NestedScrollView) findViewById(R.id.scroll);
        txtOrder = (LightTextView) findViewById(R.id.txtOrder);
        relMain = (RelativeLayout) findViewById(R.id.relMain);
        txtOrderFor = (LightTextView) findViewById(R.id.txtOrderFor);
        txtorderFrom = (LightTextView) findViewById(R.id.txtOrderFrom);
        linOrderFrom = (LinearLayout) findViewById(R.id.linOrderFrom);
        linOrderFor = (LinearLayout) findViewById(R.id.linOrderFor);

        txtOrderFromName = (HeaderTextView) findViewById(R.id.txtOrderFromName);
        txtOrderFromPhone = (LightTextView) findViewById(R.id.txtOrderFromPhone);
        txtOrderForAddress = (LightTextView) findViewById(R.id.txtAddress);

        txtOrderId = (HeaderTextView) findViewById(R.id.txtOrderId);
        txtOrderDate = (HeaderTextView) findViewById(R.id.txtOrderDate);
        txtViewPrescription = (HeaderTextView) findViewById(R.id.txtViewPrescription);


        iconPhone = (IconicTextView) findViewById(R.id.iconPhone);


        // Black phone glyph for the contact row; status icons use white because they sit on
        // coloured backgrounds.
        IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(this);

        iconicFontDrawable.setIcon(FontAwesomeIcon.PHONE);

        iconicFontDrawable.setIconColor(getResources().getColor(R.color.black));
        if (Build.VERSION.SDK_INT >= 16) {
            iconPhone.setBackground(iconicFontDrawable);
        } else {
            iconPhone.setBackgroundDrawable(iconicFontDrawable);
        }


        IconicFontDrawable iconicFontDrawable1 = new IconicFontDrawable(this);

        iconicFontDrawable1.setIcon(FontAwesomeIcon.ENVELOPE);
        iconicFontDrawable1.setIconColor(getResources().getColor(R.color.black));

        edtPrescriptionPrice = (LightEditText) findViewById(R.id.edtPrescriptionPrice);
        edtPriceDescription = (LightEditText) findViewById(R.id.edtPriceDescription);
        txtDescription = (HeaderTextView) findViewById(R.id.txtDescription);
        rippleConfirm = (RippleView) findViewById(R.id.rippleConfirm);
        rippleCancel = (RippleView) findViewById(R.id.rippleCancel);
        ripplePriceUpdate = (RippleView) findViewById(R.id.ripplePriceUpdate);
        rippleDispatch = (RippleView) findViewById(R.id.rippleDispatch);

        iconPresent = (IconicTextView) findViewById(R.id.iconPresent);
        iconPresent1 = (IconicTextView) findViewById(R.id.iconPresent1);
        iconCancel = (IconicTextView) findViewById(R.id.iconCancel);
        iconDispatch = (IconicTextView) findViewById(R.id.iconDispatch);

        txtButtonTextCancel = (LightTextView) findViewById(R.id.txtButtonTextCancel);
        linStatus = (LinearLayout) findViewById(R.id.linStatus);
        linStatusCancel = (LinearLayout) findViewById(R.id.linStatusCancel);

        linStatusChange = (LinearLayout) findViewById(R.id.linStatusChange);




        // The dispatch button always shows a white truck, whatever the status.
        IconicFontDrawable drawable1 = new IconicFontDrawable(this);
        drawable1.setIcon(FontAwesomeIcon.TRUCK);
        drawable1.setIconColor(getResources().getColor(R.color.white));
        if (Build.VERSION.SDK_INT >= 16) {
            iconDispatch.setBackground(drawable1);
        } else {
            iconDispatch.setBackgroundDrawable(drawable1);
        }


    }


    /**
     * Dismisses any shared progress dialog, clears AppUtils.commentDialogOpenID so no comment
     * dialog is reported as open for this order, and closes the screen.
     */
    public void onBack() {

        if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
            AppUtils.pd.dismiss();
            AppUtils.pd = null;
        }
        txtOrder.setVisibility(View.VISIBLE);

        AppUtils.commentDialogOpenID = "";
        finish();

    }

    @Override
    public void onBackPressed() {
        // The super call already finishes the activity. The shared comment-dialog id is cleared so
        // it does not survive into the next screen.
        super.onBackPressed();

        AppUtils.commentDialogOpenID = "";
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow closes the screen the same way as back, clearing the
            // comment-dialog id first.
            case android.R.id.home:
                AppUtils.commentDialogOpenID = "";
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends the edited price and price description for this order to the
     * consumer_order_price_update service. Must run off the main thread, as Android rejects
     * network calls there. The body is left in responseMessage for the click Handler; nothing is
     * returned.
     */
    public void updatePriceDescription() {

        byte[] data = null;
        byte[] data1 = null;
        byte[] data2 = null;
        byte[] data3 = null;
         /*Base64 Encode*/
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            data = loginUserId.getBytes("UTF-8");
            data1 = orderId.getBytes("UTF-8");
            data2 = edtPrescriptionPrice.getText().toString().trim().getBytes("UTF-8");
            data3 = edtPriceDescription.getText().toString().trim().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each value is turned into UTF-8 bytes and then base64. With Base64.DEFAULT a trailing
        // newline is added, so a user id "12" becomes "MTI=\n", and URLEncoder below sends it as
        // "MTI%3D%0A".
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        String base641 = Base64.encodeToString(data1, Base64.DEFAULT);
        String base642 = Base64.encodeToString(data2, Base64.DEFAULT);
        String base643 = Base64.encodeToString(data3, Base64.DEFAULT);
        String url = null;
        try {
            // Every value travels in the query string of a GET. The one-argument URLEncoder.encode
            // uses the platform default charset, which only matters for '=', '+', '/' and the
            // newline here.
            url = AppUtils.APP_URL + "salesorder.php?"
                    + "skey=" + AppUtils.APP_SKEY
                    + "&service=consumer_order_price_update"
                    + "&login_user_id=" + URLEncoder.encode(base64)
                    + "&order_id=" + URLEncoder.encode(base641)
                    + "&order_price=" + URLEncoder.encode(base642)
                    + "&order_price_desc=" + URLEncoder.encode(base643);

            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpClient hcpost = new MyHttpClient(basicHttpParams);
        HttpGet httppost = new HttpGet(url);
        try {
            // Blocks until the server answers or the connection fails.
            HttpResponse response = hcpost.execute(httppost);
            if (response != null) {
                // Overwrites the field the calling thread reset to "". A response with no entity
                // would make getEntity() null here.
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



  /**
   * Marks the order dispatched through the consumer_order_dispatch service. Runs on the worker
   * thread started by the dispatch button, and reports through responseMessage like the other
   * request methods.
   */
  public void dispatchOrder() {

        byte[] data = null;
        byte[] data1 = null;
        byte[] data2 = null;
        byte[] data3 = null;
         /*Base64 Encode*/
        try {
            data = loginUserId.getBytes("UTF-8");
            data1 = orderId.getBytes("UTF-8");
            data2 = edtPrescriptionPrice.getText().toString().trim().getBytes("UTF-8");
            data3 = edtPriceDescription.getText().toString().trim().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        String base641 = Base64.encodeToString(data1, Base64.DEFAULT);
        Base64.encodeToString(data2, Base64.DEFAULT);
        Base64.encodeToString(data3, Base64.DEFAULT);
        String url = null;
        try {
            // Only login_user_id and order_id are sent. The price and description encoded above
            // are not part of this URL.
            url = AppUtils.APP_URL + "salesorder.php?"
                    + "skey=" + AppUtils.APP_SKEY
                    + "&service=consumer_order_dispatch"
                    + "&login_user_id=" + URLEncoder.encode(base64)
                    + "&order_id=" + URLEncoder.encode(base641);

            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpClient hcpost = new MyHttpClient(basicHttpParams);
        HttpGet httppost = new HttpGet(url);
        try {
            HttpResponse response = hcpost.execute(httppost);
            if (response != null) {
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirms the order through consumer_order_confirm, sending only the base64 user and order
     * ids. The body goes to responseMessage for the confirm Handler.
     */
    public void confirmOrder() {

        byte[] data = null;
        byte[] data1 = null;
         /*Base64 Encode*/
        try {
            data = loginUserId.getBytes("UTF-8");
            data1 = orderId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        String base641 = Base64.encodeToString(data1, Base64.DEFAULT);


        String url = null;
        try {
            url = AppUtils.APP_URL + "salesorder.php?"
                    + "skey=" + AppUtils.APP_SKEY
                    + "&service=consumer_order_confirm"
                    + "&login_user_id=" + URLEncoder.encode(base64)
                    + "&order_id=" + URLEncoder.encode(base641);

            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpClient hcpost = new MyHttpClient(basicHttpParams);
        HttpGet httppost = new HttpGet(url);
        try {
            HttpResponse response = hcpost.execute(httppost);
            if (response != null) {
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an arbitrary order status through change_sales_order_status, sending status
     * base64-encoded beside the user and order ids. status must be non-null, because getBytes is
     * called on it. The result goes to responseMessage, the same as the other request methods.
     */
    public void updateStatus(String status) {

        byte[] data = null;
        byte[] data1 = null;
        byte[] data2 = null;
         /*Base64 Encode*/
        try {
            data = loginUserId.getBytes("UTF-8");
            data1 = orderId.getBytes("UTF-8");
            data2 = status.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        String base641 = Base64.encodeToString(data1, Base64.DEFAULT);
        String base642 = Base64.encodeToString(data2, Base64.DEFAULT);

        String url = null;
        try {
            url = AppUtils.APP_URL + "salesorder.php?"
                    + "skey=" + AppUtils.APP_SKEY
                    + "&service=change_sales_order_status"
                    + "&login_user_id=" + URLEncoder.encode(base64)
                    + "&order_id=" + URLEncoder.encode(base641)
                    + "&order_status=" + URLEncoder.encode(base642);

            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpClient hcpost = new MyHttpClient(basicHttpParams);
        HttpGet httppost = new HttpGet(url);
        try {
            HttpResponse response = hcpost.execute(httppost);
            if (response != null) {
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one of two status requests in the background and closes the screen after a cancel. The
     * argument picks the service: "0" cancels, any other value requests pending-for-price. The
     * caller shows AppUtils.pd, and onPostExecute dismisses it.
     */
    public class ChangeOrderStatus extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask orders those two calls, so
         * the value is visible when it is read.
         */
        boolean isCancel = false;

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            byte[] data = null;
            byte[] data1 = null;
            byte[] data2 = null;
             /*Base64 Encode*/
            try {
                data = loginUserId.getBytes("UTF-8");
                data1 = orderId.getBytes("UTF-8");
                // The task must be started with at least one argument, because params[0] is read
                // here and again in the service choice below.
                data2 = params[0].getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            String base641 = Base64.encodeToString(data1, Base64.DEFAULT);
            Base64.encodeToString(data2, Base64.DEFAULT);

            String url = null;
            try {
                // "0" cancels the order, anything else moves it to pending for price
                if (params[0].equals("0")) {
                    isCancel = true;
                    url = AppUtils.APP_URL + "salesorder.php?"
                            + "skey=" + AppUtils.APP_SKEY
                            + "&service=consumer_order_cancel"
                            + "&login_user_id=" + URLEncoder.encode(base64)
                            + "&order_id=" + URLEncoder.encode(base641);

                } else {
                    isCancel = false;
                    url = AppUtils.APP_URL + "salesorder.php?"
                            + "skey=" + AppUtils.APP_SKEY
                            + "&service=consumer_pending_for_price"
                            + "&login_user_id=" + URLEncoder.encode(base64)
                            + "&order_id=" + URLEncoder.encode(base641);

                }


                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpClient hcpost = new MyHttpClient(basicHttpParams);
            HttpGet httppost = new HttpGet(url);
            try {
                // Unlike the Thread-based methods, the body is returned as this task's result
                // instead of being stored in the shared field.
                HttpResponse response1 = hcpost.execute(httppost);
                if (response1 != null) {
                    response = AppUtils.convertStreamToString(response1.getEntity().getContent());
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // null when the request failed or returned nothing; onPostExecute then only dismisses
            // the dialog.
            return response;

        }

        @Override
        protected void onPostExecute(String responseMessage) {
            super.onPostExecute(responseMessage);
            if (AppUtils.isDebug)
                Log.d("Response", "Result " + responseMessage);
            // Dismissed first, so the dialog closes even when the response is null or not JSON.
            if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                AppUtils.pd.dismiss();
                AppUtils.pd = null;
            }
            try {
                if (responseMessage != null && !responseMessage.trim().equals("")) {
                    JSONObject jsonObject = new JSONObject(responseMessage);
                    // The update flag is raised only when "success" is "1"; any other value is
                    // ignored without a message.
                    if (jsonObject.getString("success").equals("1")) {
                        AppUtils.isUpdateConsumerPrescriptionOrder = true;
                    }
                    // After a cancel the screen closes whatever the success value, as long as the
                    // body parsed as JSON. An empty or unparsable body keeps the screen open.
                    if (isCancel)
                        finish();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Syncs the user's sales orders: fetches get_sales_order_sync_service for loginUserId and, on
     * success, replaces the local sales-order tables and shows MyOrderFragment.
     */
    public class DownloadSalesData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            byte[] data = null;
         /*Base64 Encode*/
            try {
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Only the user id is sent; the same UTF-8, base64 and URL-encoding steps as the other
            // requests apply.
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);

            String url = null;
            try {
                url = AppUtils.APP_URL + "salesorder.php?"
                        + "skey=" + AppUtils.APP_SKEY
                        + "&service=get_sales_order_sync_service"
                        + "&login_user_id=" + URLEncoder.encode(base64);

                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpClient hcpost = new MyHttpClient(basicHttpParams);
            HttpGet httppost = new HttpGet(url);
            try {
                HttpResponse response1 = hcpost.execute(httppost);
                if (response1 != null) {
                    response = AppUtils.convertStreamToString(response1.getEntity().getContent());
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // null on any network failure, which onPostExecute skips without a message.
            return response;
        }

        @Override
        protected void onPostExecute(String responseMessage) {
            super.onPostExecute(responseMessage);
            if (responseMessage != null)
                try {
                    if (!responseMessage.equals("")) {
                        if (AppUtils.isDebug)
                            Log.d("Response", "Response " + responseMessage);
                        JSONObject jsonObject = new JSONObject(responseMessage);
                        if (AppUtils.isDebug)
                            Log.d("Success", "" + jsonObject.getString("success"));
                        // Only "1" changes anything. Any other value, including "759", leaves the
                        // local data and the dialog untouched.
                        if (jsonObject.getString("success").equals("1")) {
                            // The local sales orders are cleared before the new rows are inserted.
                            // If a later key is missing, the JSONException ends in the catch, and
                            // the rows inserted before it stay.
                            db.deleteAllSalesOrder();
                            AppUtils.isSplitedOrder = true;
                            JSONArray jsonArray = jsonObject.getJSONArray("sales_order_data");
                            // Each element must be an object carrying every key read below,
                            // because getString throws for a missing one.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                String order_id = jsonObject1.getString("order_id");
                                String order_number = jsonObject1.getString("order_number");
                                String order_merchant_name = jsonObject1.getString("order_merchant_name");
                                String order_created_by = jsonObject1.getString("order_created_by");
                                String order_placed_for = jsonObject1.getString("order_placed_for");
                                String order_created_date = jsonObject1.getString("order_created_date");
                                String order_total_items = jsonObject1.getString("order_total_items");
                                String order_total_qty = jsonObject1.getString("order_total_qty");
                                String order_status = jsonObject1.getString("order_status");
                                String order_ago = jsonObject1.getString("order_ago");
                                String total_comments = jsonObject1.getString("order_total_comments");
                                db.insertSalesOrder(order_id, order_number, order_merchant_name, order_created_by, order_placed_for, order_created_date, order_total_items, order_total_qty, order_status, order_ago, total_comments);


                            }
                            // Customer and "order by" dropdown entries are stored as id and name
                            // pairs through their own insert methods.
                            JSONArray jsonArray1 = jsonObject.getJSONArray("customer_dropdown");
                            for (int i = 0; i < jsonArray1.length(); i++) {

                                JSONObject jsonObject1 = (JSONObject) jsonArray1.get(i);
                                String id = jsonObject1.getString("id");
                                String name = jsonObject1.getString("name");


                                db.insertSalesCustomer(id, name);
                            }
                            // Read only after the orders and customers are stored, so a missing
                            // array here still leaves those rows in the database.
                            JSONArray jsonArray2 = jsonObject.getJSONArray("orderbyname_dropdown");
                            for (int i = 0; i < jsonArray2.length(); i++) {

                                JSONObject jsonObject1 = (JSONObject) jsonArray2.get(i);
                                String id = jsonObject1.getString("id");
                                String name = jsonObject1.getString("name");

                                db.insertSalesOrderBy(id, name);
                            }

                            // Shows the message left in AppUtils.message by earlier code and
                            // clears it so it is shown once.
                            AppUtils.showShortToast(con, AppUtils.message);
                            AppUtils.message = "";
                            if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                AppUtils.pd.dismiss();
                                AppUtils.pd = null;
                            }


                            // Replaces the R.id.content_frame container with MyOrderFragment,
                            // passing position 2 as its only argument.
                            Fragment fragment = new MyOrderFragment();
                            Bundle args = new Bundle();
                            args.putInt("position", 2);
                            fragment.setArguments(args);
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, fragment).commit();
                        } else if (jsonObject.getString("success").equals("759")) {

                        }
                    }
                } catch (Exception ex) {
                    // Parsing failures and database or fragment errors are printed only; the
                    // dialog is not dismissed on this path.
                    ex.printStackTrace();
                }

        }

    }
}
