/*
 * Shows one consumer product order, taken from AppUtils.selectedConsumerProductOrder, and lets the
 * logged-in user move it along its status flow on the server. onCreate reads the login id from
 * shared preferences, binds views through init, styles the action buttons for the status passed in
 * the intent through setOrderStatus, then inflates one row per order item and sums their free
 * quantities. Confirm and dispatch run confirmOrder or dispatchOrder on a plain thread; these
 * write the raw reply into responseMessage, and a main-thread Handler parses it. Cancel and the
 * automatic move away from "New" use the ChangeOrderStatus AsyncTask instead. Each salesorder.php
 * request is a GET whose id parameters are Base64 encoded and then URL encoded, and the shared
 * AppUtils.pd progress dialog is shown before a request and dismissed when its reply is handled.
 */
package com.sylavik.o4all;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.ConsumerProductOrderItemData;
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
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyConsumerProductOrderDetail extends AppCompatActivity
{
    /**
     * Set to this activity in onCreate before setOrderStatus runs, because the "New" branch there
     * needs it for the network check and the progress dialog; it is also the Context for every
     * toast. Being static, it holds whichever instance last ran onCreate.
     */
    public static  Context con;
    RippleView rippleConfirm,rippleCancel,rippleDispatch;
    static ProgressBar progBar;
    List<AccessRights>accessRights;
    List<String>accessRightsList;
    IconicTextView iconCancel,iconPresentDispatch;
    public static NestedScrollView scroll;
    Dialog dialog;
    byte[] prod_image;
    /**
     * Order id from the intent extra "orderId"; static so the worker thread and the AsyncTasks
     * read it through the class when they build their URLs.
     */
    static String orderId;
    String orderStatus;
    LightTextView txtOrder,txtOrderFor,txtOrderFrom,txtButtonTextCancel,txtOrderFromPhone,txtOrderForAddress;
    HeaderTextView txtTotalItem,txtTotalQty,txtGrandTotal,txtTotalFree,txtOrderFromName,txtOrderId,txtOrderDate;
    LinearLayout linStatus,linStatusCancel,linStatusChange,linOrder,linOrderFor,linOrderFrom,linFreeQty,linPrice;
    /**
     * Volley queue created in onCreate and kept in a static field; the status requests in this
     * class go through HttpClient instead.
     */
    static RequestQueue rq;
    String orderResponse;
    RelativeLayout relMain;
    IconicTextView iconPresent,iconPhone;
    Intent getIntentData;
    public static DBHelper db;
    DecimalFormat df;
    /**
     * "E" makes loginUserId come from the moderator_id preference; any other value, including the
     * "" default, uses uid.
     */
    static String auth_type;
    TransparentProgressDialog pd;
    SharedPreferences mPref;
    /**
     * Sent with every server request, after Base64 and URL encoding; it falls back to "" when the
     * chosen preference key is absent.
     */
    static String loginUserId;
    String userId;
    byte[] userImage;
    public static Context context;
    boolean isOffline = false;
    /**
     * Holds "Cancel" after the cancel button is tapped; each branch of setOrderStatus that matches
     * a status resets it to "".
     */
    String cancelOrder="";
    boolean hideDiscount=false,hideTax=false, hideSubTotal=false;
    /**
     * Written by confirmOrder, dispatchOrder or updateStatus on a worker thread and read by the
     * Handler after the thread signals it. Each click clears it first, so a failed request leaves
     * "" and the Handler shows nothing.
     */
    String responseMessage="";
    String status=null;
    boolean isRedirect = false;
    /**
     * Running sum of every positive per-item free quantity, filled by the item loop in onCreate
     * and shown in the screen-wide free quantity row.
     */
    int totalFree = 0;

    /**
     * The order of steps matters: init must bind the views before setOrderStatus and the click
     * listeners use them, and con must be set before setOrderStatus, whose "New" branch uses it
     * for the network check and the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_consumer_product_order_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);

        getSupportActionBar().setTitle("Order Details");

        // The application context is kept in a static field, apart from con, which holds the
        // activity.
        context = getApplicationContext();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rq = Volley.newRequestQueue(this);

        db = new DBHelper(MyConsumerProductOrderDetail.this);

        // Opens the database, creating or upgrading it if needed, before getAccessRights reads
        // from it.
        db.getReadableDatabase();

        // Pattern "0.00" always gives two decimals, e.g. 12.5 formats as "12.50" and 3 as "3.00".
        df = new DecimalFormat("0.00");

        // The preferences file is named after the app_name string; mode 0 is private to the app.
        mPref = getSharedPreferences(getString(R.string.app_name), 0);
        auth_type = mPref.getString("auth_type", "");
        if(auth_type.equals("E"))
        {
            loginUserId = mPref.getString("moderator_id","");
        }
        else
        {
            loginUserId = mPref.getString("uid", "");
        }

        getIntentData = getIntent();

        accessRights = new ArrayList<>();
        // The empty list created on the line above is replaced at once by the list the database
        // returns.
        accessRights = db.getAccessRights();
        accessRightsList = new ArrayList<>();
        // Copies only the access_rights string of each row, keeping the row order.
        for(int i=0;i<accessRights.size();i++)
        {
            AccessRights access = accessRights.get(i);
            accessRightsList.add(access.getAccess_rights());
        }
        init();
        con = MyConsumerProductOrderDetail.this;
        // If the intent lacks the orderStatus extra, setOrderStatus receives null and its first
        // equals call throws NullPointerException.
        orderId = getIntentData.getStringExtra("orderId");
        orderStatus = getIntentData.getStringExtra("orderStatus");
        setOrderStatus(orderStatus);

        // Confirm flow: check the network, show the shared dialog, clear responseMessage, then run
        // confirmOrder on a new thread so the blocking HTTP call stays off the main thread.
        rippleConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (AppUtils.isNetworkAvailable(con)) {

                    AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While changing order status...");
                    AppUtils.pd.show();
                    responseMessage = "";

                    // Created inside onClick on the main thread, so handleMessage runs on the main
                    // Looper, where dismissing the dialog, showing toasts and calling finish are
                    // allowed.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            try
                            {
                                // The dialog is closed before the reply is checked, so it goes
                                // away whether the request succeeded, failed or returned nothing.
                                if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                    AppUtils.pd.dismiss();
                                    AppUtils.pd = null;
                                }
                                // confirmOrder fills responseMessage on the worker thread. If the
                                // request fails, the field keeps the "" it was cleared to before
                                // the request started.
                                if(!responseMessage.trim().equals("") && responseMessage != null)
                                {

                                    if (AppUtils.isDebug)
                                        Log.d("Confirm ord res message", "" + responseMessage);


                                    // The reply must be a JSON object with "success" and
                                    // "error_msg"; unparsable text or a missing key throws
                                    // JSONException, which the catch below only prints, leaving
                                    // the screen open.
                                    JSONObject jObj = new JSONObject(responseMessage);
                                    if (AppUtils.isDebug)
                                        Log.d("response message", "" + responseMessage);

                                    // On "1" the server text from error_msg is shown as the
                                    // message, AppUtils.isUpdateConsumerProductOrder is raised and
                                    // the activity closes; any other value shows the same field
                                    // and keeps the screen open.
                                    if (jObj.getString("success").equals("1")) {
                                        AppUtils.showShortToast(con, jObj.getString("error_msg"));
                                        AppUtils.isUpdateConsumerProductOrder = true;
                                        finish();
                                    }
                                    else
                                        AppUtils.showShortToast(con, jObj.getString("error_msg"));
                                }
                                else
                                {
                                    // An empty reply shows no toast; the first dismiss already set
                                    // AppUtils.pd to null, so this only closes a dialog that
                                    // another screen has put there meanwhile.
                                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                        AppUtils.pd.dismiss();
                                        AppUtils.pd = null;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    };

                    // Both try blocks only print exceptions; the finally is what counts, as it
                    // always posts the message so the dialog is dismissed even when confirmOrder
                    // throws.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try
                            {
                                try {
                                    confirmOrder();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }catch(Exception e){
                                e.printStackTrace();
                            }finally{
                                // The message code 0 is ignored; the Handler only needs the signal
                                // and reads the result from responseMessage.
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    thread.start();
                }
                else
                {
                    // Offline: clears any leftover shared dialog and shows the noInternet string,
                    // without touching the server.
                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                        AppUtils.pd.dismiss();
                        AppUtils.pd = null;
                    }
                    AppUtils.showShortToast(con,getString(R.string.noInternet));
                }
            }
        });

        // Dispatch flow, the same as confirm but through dispatchOrder, which calls the
        // consumer_order_dispatch service; success closes the screen in the same way.
        rippleDispatch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (AppUtils.isNetworkAvailable(con))
                {

                    AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While changing order status...");
                    AppUtils.pd.show();
                    responseMessage = "";

                    // Same handling as the confirm Handler: dismiss, parse, toast error_msg, and
                    // close on success "1".
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            try
                            {
                                if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                    AppUtils.pd.dismiss();
                                    AppUtils.pd = null;
                                }
                                // An empty responseMessage here means dispatchOrder got no reply
                                // or hit an exception before writing it.
                                if(!responseMessage.trim().equals("") && responseMessage != null)
                                {

                                    if (AppUtils.isDebug)
                                        Log.d("Confirm ord res message", "" + responseMessage);


                                    JSONObject jObj = new JSONObject(responseMessage);
                                    if (AppUtils.isDebug)
                                        Log.d("response message", "" + responseMessage);

                                    if (jObj.getString("success").equals("1")) {
                                        AppUtils.showShortToast(con, jObj.getString("error_msg"));
                                        AppUtils.isUpdateConsumerProductOrder = true;
                                        finish();
                                    }
                                    else
                                        AppUtils.showShortToast(con, jObj.getString("error_msg"));
                                }
                                else
                                {
                                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                        AppUtils.pd.dismiss();
                                        AppUtils.pd = null;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    };

                    // The finally below posts the signal whatever dispatchOrder does, so the main
                    // thread always gets a chance to dismiss the dialog.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try
                            {
                                try {
                                    dispatchOrder();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }catch(Exception e){
                                e.printStackTrace();
                            }finally{
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    thread.start();
                }
                else
                {
                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                        AppUtils.pd.dismiss();
                        AppUtils.pd = null;
                    }
                    AppUtils.showShortToast(con,getString(R.string.noInternet));
                }

            }
        });
        // Acts only when the label is exactly "Cancel", which setOrderStatus sets for "New" and
        // "Pending for Confirm"; the terminal, "Confirmed" and "Ready to Ship" statuses hide this
        // button instead.
        rippleCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(txtButtonTextCancel.getText().toString().equals("Cancel"))
                {
                    cancelOrder = txtButtonTextCancel.getText().toString().trim();

                    if (AppUtils.isNetworkAvailable(con)) {
                        AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While Updating Order Status...");
                        AppUtils.pd.show();
                        // "0" makes ChangeOrderStatus call consumer_order_cancel and set isCancel,
                        // so the activity closes once any non-empty reply arrives.
                        new ChangeOrderStatus().execute("0");
                        // Raised as soon as the task starts, before the server answers; offline,
                        // no dialog is shown and only the noInternet toast appears.
                        AppUtils.isUpdateConsumerProductOrder = true;
                    }
                    else
                        AppUtils.showShortToast(con,getString(R.string.noInternet));
                }
            }
        });

        if (AppUtils.isDebug)
            Log.d("Order id", "" + orderId);


        // The header comes from AppUtils.selectedConsumerProductOrder, which has to be set before
        // this activity starts; the intent carries only the id and status.
        txtOrderFromName.setText(AppUtils.selectedConsumerProductOrder.getCustomer_name());
        txtOrderFromPhone.setText(AppUtils.selectedConsumerProductOrder.getConsumer_phone());
        txtOrderForAddress.setText(AppUtils.selectedConsumerProductOrder.getConsumer_address());
        txtOrderId.setText("Order Id : "+AppUtils.selectedConsumerProductOrder.getOrder_number());
        txtOrderDate.setText("Order Date : "+AppUtils.selectedConsumerProductOrder.getOrder_created_date());
        txtTotalItem.setText(AppUtils.selectedConsumerProductOrder.getTotal_items());
        txtTotalQty.setText(AppUtils.selectedConsumerProductOrder.getTotal_items_qty());
        // Amounts arrive as text that may hold thousands separators, so commas are removed before
        // parsing: "1,250.00" becomes 1250.0 and shows with the Rs prefix, "0.00" shows "N/A".
        // Text that is still not numeric throws NumberFormatException out of onCreate.
        if(Double.parseDouble(AppUtils.selectedConsumerProductOrder.getOrder_grandtotal().replace(",", "")) > 0)
            txtGrandTotal.setText(getString(R.string.Rs) + " " + AppUtils.selectedConsumerProductOrder.getOrder_grandtotal());
        else
            txtGrandTotal.setText("N/A");

        // One inflated row per order item, appended to linOrder in list order.
        for(int i=0; i<AppUtils.selectedConsumerProductOrder.getConsumerProductOrderItemDataList().size(); i++)
        {
            Log.d("No Of Item ",""+i);
            ConsumerProductOrderItemData data = AppUtils.selectedConsumerProductOrder.getConsumerProductOrderItemDataList().get(i);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so its layout params come from the addView call at the end
            // of the loop.
            View view = inflater.inflate(R.layout.raw_consumer_product_order_detail,null,false);
            AppCompatImageView imgProduct = (AppCompatImageView)view.findViewById(R.id.imgProduct);
            HeaderTextView txtProductName = (HeaderTextView)view.findViewById(R.id.txtProductName);
            LightTextView txtProductCode = (LightTextView)view.findViewById(R.id.txtProductCode);
            HeaderTextView txtQty = (HeaderTextView)view.findViewById(R.id.txtQty);
            HeaderTextView txtUnitPrice = (HeaderTextView)view.findViewById(R.id.txtUnitPrice);
            LightTextView txtDisPer = (LightTextView) view.findViewById(R.id.txtDisPer);
            LightTextView txtDisPrice = (LightTextView) view.findViewById(R.id.txtDisPrice);
            HeaderTextView txtTotal = (HeaderTextView)view.findViewById(R.id.txtTotal);
            HeaderTextView txtSubTotal = (HeaderTextView)view.findViewById(R.id.txtSubTotal);
            HeaderTextView txtFreeQty = (HeaderTextView)view.findViewById(R.id.txtFreeQty);

            LinearLayout linSubTotal = (LinearLayout) view.findViewById(R.id.linSubTotal);
            LinearLayout linDiscount = (LinearLayout) view.findViewById(R.id.linDiscount);
            LinearLayout linUnitPrice = (LinearLayout) view.findViewById(R.id.linUnitPrice);
            LinearLayout linTax1 = (LinearLayout) view.findViewById(R.id.linTax1);
            LinearLayout linFreeQty  = (LinearLayout) view.findViewById(R.id.linFreeQty);

            // A null image shows the no_image drawable as background; setBackground exists only
            // from API 16, so older versions use setBackgroundDrawable.
            if (data.getPrd_img() == null )
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    imgProduct.setBackground(getResources().getDrawable(R.drawable.no_image));
                }
                else
                {
                    imgProduct.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_image));
                }
            }
            else
            {
                // Glide.with(this) ties the load to this activity's lifecycle; no_image shows
                // while loading, and setResource puts the decoded bitmap straight into the view.
                Glide.with(this)
                        .asBitmap()
                        .load(data.getPrd_img())
                        .placeholder(R.drawable.no_image)
                        .into(new BitmapImageViewTarget(imgProduct) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                imgProduct.setImageBitmap(resource);
                            }
                        });
            }
            txtProductName.setText(data.getPrd_name());
            txtProductCode.setText("Product Code "+data.getPrd_code());
            txtQty.setText(data.getPrd_qty());
            // Same comma stripping as the grand total; a price of zero or below hides the unit
            // price row and leaves "N/A" in its text.
            if (Double.parseDouble(data.getPrd_price().replace(",", "")) > 0) {
                txtUnitPrice.setText(getString(R.string.Rs) + " " + data.getPrd_price());
                linUnitPrice.setVisibility(View.VISIBLE);
            } else {
                txtUnitPrice.setText("N/A");
                linUnitPrice.setVisibility(View.GONE);
            }
            // The free row is hidden for null, blank, "N/A" or a value of zero or below. "1,200"
            // parses to 1200, shows and adds to totalFree; a decimal such as "2.5" throws
            // NumberFormatException, since Integer.parseInt is used.
            if(data.getPrd_free_qty() == null)
            {
                linFreeQty.setVisibility(View.GONE);
            }
            else
            {
                String free = data.getPrd_free_qty().toString().trim();
                if(free.length() > 0)
                {
                    if(free.equals("N/A"))
                    {
                        linFreeQty.setVisibility(View.GONE);
                    }
                    else {
                        int qty = Integer.parseInt(free.replace(",", ""));
                        if (qty > 0)
                        {
                            totalFree = totalFree+qty;
                            txtFreeQty.setText("" + qty);
                            linFreeQty.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            linFreeQty.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    linFreeQty.setVisibility(View.GONE);
                }
            }
            // Discount shows only when both numbers are above zero; per is printed as a double, so
            // "10" appears as "Discount (10.0 %)".
            double per = Double.parseDouble(data.getPrd_discountpercentage().replace(",", ""));
            double disPr = Double.parseDouble(data.getPrd_discountprice().replace(",", ""));
            if (per > 0 && disPr > 0) {
                txtDisPer.setText("Discount (" + per + " %)");
                txtDisPrice.setText("Discounted Price (" + getString(R.string.Rs) + " " + data.getPrd_discountprice() + ")");
                linDiscount.setVisibility(View.VISIBLE);
            } else {
                txtDisPer.setText("Discount % N/A");
                txtDisPrice.setText("Discounted Price N/A");
                linDiscount.setVisibility(View.GONE);
            }
            // amt is the line total; it also decides whether linTax1 is shown, and it is compared
            // with the subtotal below.
            double amt = Double.parseDouble(data.getPrd_total().replace(",", ""));
            if (amt > 0) {
                txtTotal.setText(getString(R.string.Rs) + " " + data.getPrd_total());
                linTax1.setVisibility(View.VISIBLE);
            } else {
                txtTotal.setText("N/A");
                linTax1.setVisibility(View.GONE);
            }
            // Example: subtotal "1,000.00" and total "900.00" parse to 1000.0 and 900.0, which
            // differ, so the subtotal row shows; equal values hide it even when positive.
            double subTotal = Double.parseDouble(data.getPrd_subtotal().replace(",", ""));
            // Sub total is shown only when it differs from the total
            if (subTotal != amt) {

                // A subtotal that differs from the total but is zero or below hides its row.
                if (subTotal > 0) {
                    txtSubTotal.setText(getString(R.string.Rs) + " " + data.getPrd_subtotal());
                    linSubTotal.setVisibility(View.VISIBLE);
                } else {
                    txtSubTotal.setText("N/A");
                    linSubTotal.setVisibility(View.GONE);
                }
            } else {
                linSubTotal.setVisibility(View.GONE);
            }
            // setMargins takes pixels, so each row sits 3 pixels below the one before it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 3, 0, 0);
            linOrder.addView(view, params);
        }
        // Here linFreeQty is the activity field for the screen-wide total, bound in init, not the
        // per-row local of the same name inside the loop.
        if(totalFree > 0)
        {
            linFreeQty.setVisibility(View.VISIBLE);
            txtTotalFree.setText(""+totalFree);
        }
        else
        {
            linFreeQty.setVisibility(View.GONE);
        }
        // The main layout is made visible only after the header and every item row are filled in.
        relMain.setVisibility(View.VISIBLE);
    }

    /**
     * Status strings are matched exactly and with case; a value matching no branch leaves the
     * buttons as the layout defines them, and each matched branch resets cancelOrder.
     */
    public void setOrderStatus(String status)
    {
        if (status.equals("New"))
        {
            // Opening a new order moves it to "pending for confirm" on the server
            if (AppUtils.isNetworkAvailable(con))
            {
                // Offline, the server update is skipped but the buttons are still styled below.
                AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While Updating Order Status...");
                AppUtils.pd.show();

                // "1" selects consumer_pending_for_confirm in ChangeOrderStatus; isCancel stays
                // false there, so the activity stays open after the reply.
                new ChangeOrderStatus().execute("1");
                AppUtils.isUpdateConsumerProductOrder = true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackground(getResources().getDrawable(R.drawable.cancel_background));
            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_background));
            }
            // This exact label is what the cancel listener checks before it sends the cancel
            // request.
            txtButtonTextCancel.setText("Cancel");

            // The confirm button gets a white OK icon and the cancel button a white REMOVE icon.
            IconicFontDrawable okIcon = new IconicFontDrawable(this);
            okIcon.setIcon(FontAwesomeIcon.OK);
            okIcon.setIconColor(getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconPresent.setBackground(okIcon);
            } else {
                iconPresent.setBackgroundDrawable(okIcon);
            }

            IconicFontDrawable removeIcon = new IconicFontDrawable(this);
            removeIcon.setIcon(FontAwesomeIcon.REMOVE);
            removeIcon.setIconColor(getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconCancel.setBackground(removeIcon);
            } else {
                iconCancel.setBackgroundDrawable(removeIcon);
            }
            cancelOrder = "";
        } else if (status.equals("Pending for Confirm"))
        {
            // Same buttons as "New", but no server call, since the order is already pending for
            // confirm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackground(getResources().getDrawable(R.drawable.cancel_background));
            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_background));
            }
            txtButtonTextCancel.setText("Cancel");

            IconicFontDrawable okIcon = new IconicFontDrawable(this);
            okIcon.setIcon(FontAwesomeIcon.OK);
            okIcon.setIconColor(getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconPresent.setBackground(okIcon);
            } else {
                iconPresent.setBackgroundDrawable(okIcon);
            }

            IconicFontDrawable removeIcon = new IconicFontDrawable(this);
            removeIcon.setIcon(FontAwesomeIcon.REMOVE);
            removeIcon.setIconColor(getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconCancel.setBackground(removeIcon);
            } else {
                iconCancel.setBackgroundDrawable(removeIcon);
            }
            cancelOrder = "";
        } else if (status.equals("Dispatched"))
        {
            // Dispatched, Delivered, Not Received and Cancel all hide every action button, leaving
            // the order read-only.
            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";

        } else if (status.equals("Delivered"))
        {
            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";
        } else if (status.equals("Not Received")) {
            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";
        } else if (status.equals("Cancel"))
        {
            rippleCancel.setVisibility(View.GONE);
            rippleDispatch.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";
        }
        else if(status.equals("Confirmed"))
        {

            // Confirmed orders can only be dispatched: linStatus gets the dispatch background,
            // iconPresent a truck icon, and rippleDispatch is shown while confirm and cancel are
            // hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                linStatus.setBackground(getResources().getDrawable(R.drawable.dispatch_background));
            else
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.dispatch_background));

                rippleDispatch.setVisibility(View.VISIBLE);
                IconicFontDrawable okIcon = new IconicFontDrawable(this);
                okIcon.setIcon(FontAwesomeIcon.TRUCK);
                okIcon.setIconColor(getResources().getColor(R.color.white));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    iconPresent.setBackground(okIcon);
                else
                    iconPresent.setBackgroundDrawable(okIcon);



            rippleCancel.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";
        }
        else if(status.equals("Ready to Ship"))
        {

            // Ready to Ship is styled the same way as Confirmed, with only the dispatch button
            // left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                linStatus.setBackground(getResources().getDrawable(R.drawable.dispatch_background));
            else
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.dispatch_background));

                rippleDispatch.setVisibility(View.VISIBLE);
                IconicFontDrawable okIcon = new IconicFontDrawable(this);
                okIcon.setIcon(FontAwesomeIcon.TRUCK);
                okIcon.setIconColor(getResources().getColor(R.color.white));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    iconPresent.setBackground(okIcon);
                else
                    iconPresent.setBackgroundDrawable(okIcon);

            rippleCancel.setVisibility(View.GONE);
            rippleConfirm.setVisibility(View.GONE);
            cancelOrder = "";
        }
    }

    /**
     * Blocking download of raw bytes; spaces are removed first, so "a b.jpg" becomes "ab.jpg".
     * Only the https scheme on port 443 is registered, and the result is null unless the status is
     * 200 with a body.
     */
    public byte[] getImage(String uri) throws ClientProtocolException, IOException {
        byte[] image = null;
        uri = uri.replaceAll(" ", "");
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        final HttpParams params = new BasicHttpParams();
        ClientConnectionManager cm = new SingleClientConnManager(params, schemeRegistry);
        // A new single-connection client is built on every call, so nothing is shared between
        // downloads.
        HttpClient httpClient = new DefaultHttpClient(cm, params);
        HttpGet request = new HttpGet(uri);
        HttpResponse response = httpClient.execute(request);
        if (response.getStatusLine().getStatusCode() == 200) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                image = EntityUtils.toByteArray(entity);
            }
        }
        return image;
    }
    /**
     * Must run after setContentView; every view field the other methods use is bound here.
     */
    public void init()
    {
        linPrice = (LinearLayout)findViewById(R.id.linPrice);
        scroll = (NestedScrollView)findViewById(R.id.scroll);
        txtOrder = (LightTextView)findViewById(R.id.txtOrder);
        relMain = (RelativeLayout)findViewById(R.id.relMain);
        txtOrderFor = (LightTextView)findViewById(R.id.txtOrderFor);
        txtOrderFrom = (LightTextView)findViewById(R.id.txtOrderFrom);
        linOrderFrom = (LinearLayout)findViewById(R.id.linOrderFrom);
        linOrderFor = (LinearLayout)findViewById(R.id.linOrderFor);
        linFreeQty = (LinearLayout)findViewById(R.id.linFreeQty);
        txtGrandTotal = (HeaderTextView)findViewById(R.id.txtGrandTotal);
        txtTotalItem = (HeaderTextView)findViewById(R.id.txtTotalItem);
        txtTotalQty = (HeaderTextView)findViewById(R.id.txtTotalQty);
        // The screen-wide free total is bound to R.id.txtFreeQty of the activity layout; rows hold
        // their own txtFreeQty, found inside each row view.
        txtTotalFree  = (HeaderTextView)findViewById(R.id.txtFreeQty);

        txtOrderFromName = (HeaderTextView)findViewById(R.id.txtOrderFromName);
        txtOrderFromPhone = (LightTextView)findViewById(R.id.txtOrderFromPhone);
        txtOrderForAddress = (LightTextView)findViewById(R.id.txtAddress);
        txtOrderId = (HeaderTextView)findViewById(R.id.txtOrderId);
        txtOrderDate = (HeaderTextView)findViewById(R.id.txtOrderDate);
        iconPhone = (IconicTextView)findViewById(R.id.iconPhone);

        iconPresentDispatch = (IconicTextView)findViewById(R.id.iconPresentDispatch);
        // Truck icon for the dispatch button, set once here, while setOrderStatus styles the
        // confirm and cancel icons per status.
        IconicFontDrawable mDrawable = new IconicFontDrawable(this);
        mDrawable.setIcon(FontAwesomeIcon.TRUCK);
        mDrawable.setIconColor(getResources().getColor(R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconPresentDispatch.setBackground(mDrawable);
        } else {
            iconPresentDispatch.setBackgroundDrawable(mDrawable);
        }

        IconicFontDrawable mDrawablePhone = new IconicFontDrawable(this);
        mDrawablePhone.setIcon(FontAwesomeIcon.PHONE);
        mDrawablePhone.setIconColor(getResources().getColor(R.color.black));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconPhone.setBackground(mDrawablePhone);
        } else {
            iconPhone.setBackgroundDrawable(mDrawablePhone);
        }

        IconicFontDrawable mailDrawable = new IconicFontDrawable(this);
        mailDrawable.setIcon(FontAwesomeIcon.ENVELOPE);
        mailDrawable.setIconColor(getResources().getColor(R.color.black));

        linOrder = (LinearLayout)findViewById(R.id.linOrderItem);

        rippleConfirm = (RippleView)findViewById(R.id.rippleConfirm);
        rippleCancel = (RippleView)findViewById(R.id.rippleCancel);
        rippleDispatch = (RippleView)findViewById(R.id.rippleDispatch);

        iconPresent = (IconicTextView)findViewById(R.id.iconPresent);
        iconCancel = (IconicTextView)findViewById(R.id.iconCancel);
        txtButtonTextCancel = (LightTextView) findViewById(R.id.txtButtonTextCancel);

        linStatus = (LinearLayout)findViewById(R.id.linStatus);
        linStatusCancel = (LinearLayout)findViewById(R.id.linStatusCancel);
        linStatusChange = (LinearLayout) findViewById(R.id.linStatusChange);

    }
    /**
     * Dismisses the shared dialog, swaps the price section for the order text, clears
     * AppUtils.commentDialogOpenID and closes the screen.
     */
    public void onBack()
    {

        if(AppUtils.pd != null && AppUtils.pd.isShowing())
        {
            AppUtils.pd.dismiss();
            AppUtils.pd = null;
        }
        linPrice.setVisibility(View.GONE);

        txtOrder.setVisibility(View.VISIBLE);
        AppUtils.commentDialogOpenID = "";

        finish();

    }

    /**
     * Clears AppUtils.commentDialogOpenID on back, as onBack and the home arrow also do.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        AppUtils.commentDialogOpenID = "";
        finish();
    }
    /**
     * The home arrow clears commentDialogOpenID and closes; any other menu item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AppUtils.commentDialogOpenID = "";

                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * params[0] picks the service: "1" for consumer_pending_for_confirm, "0" for
     * consumer_order_cancel; isCancel records which one was sent so onPostExecute can close the
     * screen after a cancel.
     */
    public class ChangeOrderStatus extends AsyncTask<String, Void, String>
    {
        boolean isCancel = false;
        @Override
        protected String doInBackground(String... params)
        {
            String response = null;
            String url =null;
            byte[] data = null,data1 = null, data2 = null;
            try {
                // UTF-8 is always supported on Android, so the catch below does not run in
                // practice.
                data = loginUserId.getBytes("UTF-8");

                data1 = orderId.getBytes("UTF-8");

                data2 = params[0].getBytes("UTF-8");
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            // Base64.DEFAULT ends its output with a newline, and URL encoding turns "=" into %3D
            // and the newline into %0A, e.g. "12" becomes "MTI=\n" and then "MTI%3D%0A".
            String loginID = Base64.encodeToString(data,Base64.DEFAULT);

            String orderID = Base64.encodeToString(data1,Base64.DEFAULT);

            // The encoded status is not sent; params[0] only chooses the service name below.
            Base64.encodeToString(data2,Base64.DEFAULT);


            try
            {
                if(params[0].equals("1"))
                {
                    url = AppUtils.APP_URL+"salesorder.php?skey="+AppUtils.APP_SKEY+"&service=consumer_pending_for_confirm&login_user_id="
                            +URLEncoder.encode(loginID)+"&order_id="+URLEncoder.encode(orderID);
                    isCancel = false;
                }
                else if(params[0].equals("0"))
                {
                    url = AppUtils.APP_URL+"salesorder.php?skey="+AppUtils.APP_SKEY+"&service=consumer_order_cancel&login_user_id="
                            +URLEncoder.encode(loginID)+"&order_id="+URLEncoder.encode(orderID);
                    isCancel = true;
                }

                if(AppUtils.isDebug)
                    Log.d("Url",""+url);
            }
            catch (Exception e){e.printStackTrace();}

            final HttpParams httpParameters = new BasicHttpParams();

            HttpClient httpclient = new MyHttpClient(httpParameters);
            HttpGet httpGet=null;
            httpGet = new HttpGet(url);
            try {

                // Runs in doInBackground, off the main thread; a network error is printed and
                // response stays null.
                HttpResponse httpResponse = httpclient.execute(httpGet);

                if(httpResponse != null)
                    response = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs on the main thread: the dialog is closed first, then the reply is checked.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if(AppUtils.isDebug)
                Log.d("Response","Result "+response);
            if(AppUtils.pd != null && AppUtils.pd.isShowing())
            {
                AppUtils.pd.dismiss();
                AppUtils.pd = null;
            }
            try
            {
                if(response != null && !response.trim().equals(""))
                {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("success").equals("1"))
                    {
                        // Success raises the refresh flag again; a failed status change only
                        // leaves it as the click already set it.
                        AppUtils.isUpdateConsumerProductOrder = true;
                    }

                    // After a cancel the screen closes on any non-empty reply that parses,
                    // whatever "success" holds; a null or empty reply keeps it open.
                    if(isCancel)
                        finish();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches the full sales-order sync for the user, rewrites the local sales order table and the
     * two dropdown lists, then shows MyOrderFragment in R.id.content_frame.
     */
    public class DownloadSalesData extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... params)
        {
            String response = null;
            String url =null;
            byte[] data = null;
            try {
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            String loginID = Base64.encodeToString(data,Base64.DEFAULT);


            try
            {

                // Only the login id is sent, encoded the same way as in the other requests.
                url = AppUtils.APP_URL+"salesorder.php?skey="+AppUtils.APP_SKEY+"&service=get_sales_order_sync_service&login_user_id="+URLEncoder.encode(loginID);


                if(AppUtils.isDebug)
                    Log.d("Url",""+url);
            }
            catch (Exception e){e.printStackTrace();}

            final HttpParams httpParameters = new BasicHttpParams();

            HttpClient httpclient = new MyHttpClient(httpParameters);
            HttpGet httpGet=null;
            httpGet = new HttpGet(url);
            try {

                HttpResponse httpResponse = httpclient.execute(httpGet);

                if(httpResponse != null)
                    response = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try
            {
                if(response != null && !response.equals(""))
                {
                    if(AppUtils.isDebug)
                        Log.d("Response","Response "+response);
                    // The reply must hold sales_order_data, customer_dropdown and
                    // orderbyname_dropdown arrays when success is "1".
                    JSONObject jObj = new JSONObject(response);
                    if(AppUtils.isDebug)
                        Log.d("Success",""+jObj.getString("success"));
                    if (jObj.getString("success").equals("1"))
                    {

                        // deleteAllSalesOrder runs before the order inserts; no delete call comes
                        // before the two dropdown loops here.
                        db.deleteAllSalesOrder();
                        AppUtils.isSplitedOrder = true;
                        JSONArray arrayOrder = jObj.getJSONArray("sales_order_data");
                        for(int i=0;i<arrayOrder.length();i++)
                        {
                            // Every field is read with getString, which throws JSONException when
                            // a key is missing; the catch then stops the sync with the rows
                            // written so far kept.
                            JSONObject json = (JSONObject)arrayOrder.get(i);
                            String id = json.getString("order_id");
                            String number = json.getString("order_number");
                            String merchant = json.getString("order_merchant_name");
                            String createdBy = json.getString("order_created_by");
                            String placeFor = json.getString("order_placed_for");
                            String date = json.getString("order_created_date");
                            String items = json.getString("order_total_items");
                            String qty = json.getString("order_total_qty");
                            String status = json.getString("order_status");
                            String agoTime = json.getString("order_ago");
                            String total_comments = json.getString("order_total_comments");

                            db.insertSalesOrder(id,number,merchant,createdBy,placeFor,date,items,qty,status,agoTime,total_comments);
                        }

                        JSONArray arrayCustomerDropDown = jObj.getJSONArray("customer_dropdown");
                        for(int k=0;k<arrayCustomerDropDown.length();k++)
                        {
                            JSONObject json = (JSONObject)arrayCustomerDropDown.get(k);
                            String id = json.getString("id");
                            String name = json.getString("name");
                            db.insertSalesCustomer(id,name);
                        }

                        JSONArray arrayOrderByDropDown = jObj.getJSONArray("orderbyname_dropdown");
                        for(int j=0;j<arrayOrderByDropDown.length();j++)
                        {
                            JSONObject json = (JSONObject)arrayOrderByDropDown.get(j);
                            String id = json.getString("id");
                            String name = json.getString("name");
                            db.insertSalesOrderBy(id, name);
                        }

                        // Shows the text left in AppUtils.message, then clears it.
                        AppUtils.showShortToast(con, AppUtils.message);
                        AppUtils.message="";

                        if(AppUtils.pd != null && AppUtils.pd.isShowing())
                        {
                            AppUtils.pd.dismiss();
                            AppUtils.pd = null;
                        }

                        // The fragment gets position 2 in its arguments; R.id.content_frame must
                        // be a view in this activity's layout for the replace to succeed.
                        Fragment mFragment = new MyOrderFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("position", 2);
                        mFragment.setArguments(mBundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment).commit();
                    }
                    else if(jObj.getString("success").equals("759"))
                    {
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        }

    /**
     * Blocking call made on the worker thread from the confirm click; it writes the raw reply into
     * responseMessage and leaves the field untouched when the request fails.
     */
    public  void confirmOrder()
    {

        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        byte[] data1 = null;
        try {
            data1 = orderId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Same Base64 then URL encoding as in ChangeOrderStatus, so a trailing newline travels as
        // %0A.
        String loginID = Base64.encodeToString(data,Base64.DEFAULT);

        String orderID = Base64.encodeToString(data1,Base64.DEFAULT);

        String url =null;
        try
        {
            // Service consumer_order_confirm; the server's JSON reply is parsed by the confirm
            // Handler.
            url = AppUtils.APP_URL+"salesorder.php?skey="+AppUtils.APP_SKEY+"&service=consumer_order_confirm&login_user_id="+URLEncoder.encode(loginID)+"&order_id="+URLEncoder.encode(orderID);
            if(AppUtils.isDebug)
                Log.d("Url",""+url);
        }
        catch (Exception e){e.printStackTrace();}

        final HttpParams httpParameters = new BasicHttpParams();

        HttpClient httpclient = new MyHttpClient(httpParameters);
        HttpGet httpGet=null;
        httpGet = new HttpGet(url);
        try {

            HttpResponse httpResponse = httpclient.execute(httpGet);

            // The whole body is read into responseMessage before the finally in the thread signals
            // the Handler.
            if(httpResponse != null)
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as confirmOrder except for the consumer_order_dispatch service; also run on a worker
     * thread.
     */
    public  void dispatchOrder()
    {

        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        byte[] data1 = null;
        try {
            data1 = orderId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String loginID = Base64.encodeToString(data,Base64.DEFAULT);

        String orderID = Base64.encodeToString(data1,Base64.DEFAULT);

        String url =null;
        try
        {
            url = AppUtils.APP_URL+"salesorder.php?skey="+AppUtils.APP_SKEY+"&service=consumer_order_dispatch&login_user_id="+URLEncoder.encode(loginID)+"&order_id="+URLEncoder.encode(orderID);
            if(AppUtils.isDebug)
                Log.d("Url",""+url);
        }
        catch (Exception e){e.printStackTrace();}

        final HttpParams httpParameters = new BasicHttpParams();

        HttpClient httpclient = new MyHttpClient(httpParameters);
        HttpGet httpGet=null;
        httpGet = new HttpGet(url);
        try {

            HttpResponse httpResponse = httpclient.execute(httpGet);

            if(httpResponse != null)
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends change_sales_order_status with the new status Base64 and URL encoded like the ids; the
     * reply goes into responseMessage. A null status throws NullPointerException, which the
     * UnsupportedEncodingException catch does not handle.
     */
    public  void updateStatus(String status)
    {

        byte[] data = null,data1 = null,data2 = null;
        try {
            data = loginUserId.getBytes("UTF-8");
            data1 = orderId.getBytes("UTF-8");
            data2 = status.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        String loginID = Base64.encodeToString(data,Base64.DEFAULT);
        String orderID = Base64.encodeToString(data1,Base64.DEFAULT);
        String newStatus = Base64.encodeToString(data2,Base64.DEFAULT);

        String url =null;
        try
        {
            // All three values are passed through URLEncoder, so the Base64 padding and newline
            // arrive percent-encoded.
            url = AppUtils.APP_URL+"salesorder.php?skey="+AppUtils.APP_SKEY+"&service=change_sales_order_status&login_user_id="+URLEncoder.encode(loginID)+"&order_id="+URLEncoder.encode(orderID)+"&order_status="+URLEncoder.encode(newStatus);
            if(AppUtils.isDebug)
                Log.d("Url",""+url);
        }
        catch (Exception e){e.printStackTrace();}

        final HttpParams httpParameters = new BasicHttpParams();

        HttpClient httpclient = new MyHttpClient(httpParameters);
        HttpGet httpGet=null;
        httpGet = new HttpGet(url);
        try {

            HttpResponse httpResponse = httpclient.execute(httpGet);

            if(httpResponse != null)
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
