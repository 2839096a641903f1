package com.sylavik.o4all;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.Remark;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Cart screen. It groups the shared cart (AppUtils.myOrderData) by seller into header, item and
 * footer rows, then places the order online or stores it offline. S accounts order on behalf of a
 * chosen customer; other accounts order from each seller directly.
 */
public class MyCart extends AppCompatActivity {
    LinearLayout linMain, linFooterButton, linemptyView, linBottom, linCustomer;
    RelativeLayout relMain;
    HeaderTextView txtTotalItem, txtGrandTotal, txtTotalQty, txtFreeQty;
    RippleView btnContinue, btnClear, btnConfirm, rippleOrderNow, rippleSign;
    IconicTextView iconContinue, iconClear, iconConfirm, iconOrderNow, iconSign;
    LightTextView txt1, txt3, txt2, txtCustomer, txtCustomerName;
    LightEditText edtRemark;
    ListView lstData, lstCustomerList;
    CustomAdapter adapter;
    int totalQty = 0;
    double grandTotal = 0;
    int pos = -1;
    Context con;
    SharedPreferences mPref;
    String loginUserId, lastOrderId, auth_type;
    DBHelper db;
    Gson gson;
    List<TaxList> taxList;
    List<FreeQuantity> fqList;
    RequestQueue rq;
    List<AssignCustomer> assignedCustomerList;
    List<String> customerList, customerId, customerCityList;
    List<AssignCustomer> salesManCustomer;
    ArrayAdapter<String> dataAdapter;
    String soldBy = "", sellerId = "";
    JSONStringer json = null;
    List<Boolean> isHeader;
    ViewHolder holder;
    Dialog dialog;
    TransparentProgressDialog pd;
    String responseMessage = "";
    boolean isRedirect = false;
    int counter = -1;
    private String filename = "";
    private String filepath = "O4ALL_BUSINESS_Image_Sign";
    byte[] productImage;
    File myInternalFile;
    String filePathImage = "";
    ArrayList<String> purchaseOrderId;
    String orderId, orderids;
    boolean isReorderData = false;
    LightTextView txtMessageRedirect;
    String lastId = "";
    HashMap<Integer, String> hashFrQty = new HashMap<>();
    DecimalFormat df;
    boolean isScrolling = false;
    JSONStringer jsonStr = new JSONStringer();
    boolean isEditTextChange = false;
    boolean isAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_cart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("MyCart");
        con = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        db = new DBHelper(MyCart.this);
        db.getReadableDatabase();
        taxList = new ArrayList<>();
        taxList = db.getAllTax();
        fqList = new ArrayList<>();
        fqList = db.getAllFreeQty();
        rq = Volley.newRequestQueue(MyCart.this);
        gson = new Gson();

        // Dismisses the dialog a reorder left open. The static reference is cleared only when it
        // was still showing, so a hidden dialog stays referenced.
        if (AppUtils.isReorder && AppUtils.pd != null) {
            if (AppUtils.pd.isShowing()) {
                AppUtils.pd.dismiss();
                AppUtils.pd = null;
            }
        }
        mPref = getSharedPreferences(getString(R.string.app_name), Activity.MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        // For auth type "E" the login id comes from the moderator_id key. For every other type it
        // comes from uid. The same id keys the saved cart ("MyOrder_" + id).
        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");

        } else {
            loginUserId = mPref.getString("uid", "");
        }
        df = new DecimalFormat("0.00");
        init();
        // Reorder path. Remarks are cleared first so the grouping loop below rebuilds exactly one
        // per seller. isReorder is reset at the end so this runs once per reorder.
        if (AppUtils.isReorder) {
            AppUtils.remark.clear();
            isReorderData = true;
            if (auth_type.equals("S")) {
                customerList = new ArrayList<>();
                customerId = new ArrayList<>();
                customerCityList = new ArrayList<>();
                salesManCustomer = new ArrayList<>();
                salesManCustomer = db.getAllAsignCustomer();

                for (int i = 0; i < salesManCustomer.size(); i++) {
                    AssignCustomer customer = salesManCustomer.get(i);
                    customerList.add(customer.getCustomerName());
                    customerId.add(customer.getCustomerid());
                    customerCityList.add(customer.getCity());
                }
                // Matches by display name, and the first customer with that name wins. The later
                // loop over AppUtils.customerName overwrites the id if it finds a match too.
                for (int i = 0; i < salesManCustomer.size(); i++) {
                    AssignCustomer customer = salesManCustomer.get(i);
                    if (customer.getCustomerName().equals(AppUtils.myCustomerName)) {
                        AppUtils.myCustomerId = customer.getCustomerid();
                        break;
                    }
                }
                linCustomer.setVisibility(View.VISIBLE);
                txtCustomer.setEnabled(false);
                txtCustomer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogChangeCustomer();

                    }
                });

                txtCustomerName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.setBadge();
                        txtCustomer.setText("Select Customer");
                        txtCustomer.setEnabled(true);
                        txtCustomerName.setVisibility(View.GONE);
                        AppUtils.myCustomerId = "";
                        AppUtils.myCustomerName = "";
                        // commit() writes synchronously, so the cleared customer is stored before
                        // the click returns.
                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putString("myCustomerName", "");
                        editor.putString("myCustomerId", "");
                        editor.commit();
                    }
                });
                for (int i = 0; i < salesManCustomer.size(); i++) {
                    AssignCustomer customer = salesManCustomer.get(i);
                    if (customer.getCustomerName().equals(AppUtils.customerName)) {
                        AppUtils.myCustomerId = customer.getCustomerid();
                        break;
                    }
                }
            }

            AppUtils.isReorder = false;
        }

        // Customer selection is offered to S accounts only when no customer id is set yet.
        if ((AppUtils.myCustomerId.equals("") || AppUtils.myCustomerId == null) && auth_type.equals("S")) {
            customerList = new ArrayList<>();
            customerId = new ArrayList<>();
            customerCityList = new ArrayList<>();
            salesManCustomer = new ArrayList<>();
            salesManCustomer = db.getAllAsignCustomer();

            for (int i = 0; i < salesManCustomer.size(); i++) {
                AssignCustomer customer = salesManCustomer.get(i);
                customerList.add(customer.getCustomerName());
                customerId.add(customer.getCustomerid());
                customerCityList.add(customer.getCity());
            }
            for (int i = 0; i < salesManCustomer.size(); i++) {
                AssignCustomer customer = salesManCustomer.get(i);
                if (customer.getCustomerName().equals(AppUtils.myCustomerName)) {
                    AppUtils.myCustomerId = customer.getCustomerid();
                    break;
                }
            }
            linCustomer.setVisibility(View.VISIBLE);
            txtCustomer.setEnabled(false);
            txtCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogChangeCustomer();

                }
            });

            txtCustomerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.setBadge();
                    txtCustomer.setText("Select Customer");
                    txtCustomer.setEnabled(true);
                    txtCustomerName.setVisibility(View.GONE);
                    AppUtils.myCustomerId = "";
                    AppUtils.myCustomerName = "";
                    SharedPreferences.Editor editor = mPref.edit();
                    editor.putString("myCustomerName", "");
                    editor.putString("myCustomerId", "");
                    editor.commit();
                }
            });
            for (int i = 0; i < salesManCustomer.size(); i++) {
                AssignCustomer customer = salesManCustomer.get(i);
                if (customer.getCustomerName().equals(AppUtils.customerName)) {
                    AppUtils.myCustomerId = customer.getCustomerid();
                    break;
                }
            }
        }


        // Rebuilt for every auth type, after either branch above. customerCityList is not rebuilt
        // here and keeps whatever value it had before.
        customerList = new ArrayList<>();
        customerId = new ArrayList<>();
        salesManCustomer = new ArrayList<>();
        salesManCustomer = db.getAllAsignCustomer();

        for (int i = 0; i < salesManCustomer.size(); i++) {
            AssignCustomer customer = salesManCustomer.get(i);
            customerList.add(customer.getCustomerName());
            customerId.add(customer.getCustomerid());
        }
        for (int i = 0; i < salesManCustomer.size(); i++) {
            AssignCustomer customer = salesManCustomer.get(i);
            if (customer.getCustomerName().equals(AppUtils.myCustomerName)) {
                AppUtils.myCustomerId = customer.getCustomerid();
                break;
            }
        }

        // Counts cart items only; header and footer rows are added later.
        txtTotalItem.setText("" + AppUtils.myOrderData.size());

        txtGrandTotal.setText(getString(R.string.Rs) + " price");

        getFreeQty();
        //Sorting record using compare Function
        Collections.sort(AppUtils.myOrderData, new CustomComparator());
        AppUtils.myOrderDataHeader = new ArrayList<>();

        // Group the cart items by seller, framing each group with a header and a footer row
        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
            MyOrderData orderData = AppUtils.myOrderData.get(i);
            if (orderData.getSoldBy().equals(soldBy)) {
                AppUtils.myOrderDataHeader.add(orderData);
            } else {
                // Closes the previous seller's group. It uses the soldBy and sellerId fields,
                // which still hold the previous item's values at this point because they are only
                // updated at the bottom of the loop. Moving that update above this block would
                // label the footer with the new seller.
                if (i != 0) {
                    MyOrderData myOrderData = new MyOrderData("", "Footer", "", "",
                            "", "", "", null, soldBy, sellerId, "",
                            "", "", "", "", "", "",
                            "", "", "", "");
                    AppUtils.myOrderDataHeader.add(myOrderData);

                    // One Remark entry per seller is appended, in group order. The list is not
                    // reset here; in this file it is only cleared on reorder and after a
                    // successful non-S online order, so it can still hold entries from earlier
                    // visits.
                    AppUtils.remark.add(new Remark(sellerId, ""));
                }
                MyOrderData myOrderData = new MyOrderData("", "Header", "", "",
                        "", "", "", null, orderData.getSoldBy(), orderData.getSellerId(), "",
                        "", "", "", "", "", "",
                        "", "", "", "");
                AppUtils.myOrderDataHeader.add(myOrderData);
                AppUtils.myOrderDataHeader.add(orderData);

            }
            // The last item always closes the final group. For a one-item cart, the item at 0 both
            // opens its header here and gets its footer. Example with sorted sellers A, A, B:
            // Header A, A1, A2, Footer A, Header B, B1, Footer B, and two Remark entries (A, B).
            if (i == AppUtils.myOrderData.size() - 1) {
                MyOrderData myOrderData = new MyOrderData("", "Footer", "", "",
                        "", "", "", null, orderData.getSoldBy(), orderData.getSellerId(), "",
                        "", "", "", "", "", "",
                        "", "", "", "");
                AppUtils.myOrderDataHeader.add(myOrderData);
                AppUtils.remark.add(new Remark(orderData.getSellerId(), ""));

            }
            // Must stay after the header/footer logic above, which relies on these fields still
            // holding the previous item's seller.
            soldBy = orderData.getSoldBy();
            sellerId = orderData.getSellerId();

        }
        // Sets the shared flag only to true. Nothing in this file resets it to false, so it can
        // stay set from an earlier cart.
        for (int i = 0; i < AppUtils.myOrderDataHeader.size(); i++) {
            if (AppUtils.myOrderDataHeader.get(i).getTax_id().trim().length() > 0) {
                AppUtils.hasTax = true;
                break;
            }
        }
        setFooter();

        adapter = new CustomAdapter(MyCart.this, R.layout.raw_my_order, AppUtils.myOrderDataHeader);
        lstData.setAdapter(adapter);

        // Sized to the cart items, not to the grouped list with header and footer rows.
        isHeader = new ArrayList<>();
        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
            isHeader.add(false);
        }
        setGrandTotal();


        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(con);
                dialogBuilder
                        .withTitle("Confirm")
                        .withMessage("Are you sure want clear cart?")
                        .withIcon(getResources().getDrawable(R.drawable.app_logo))
                        .withButton1Text("Yes")
                        .withButton2Text("No")
                        .isCancelableOnTouchOutside(true)
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Clears the shared cart and the free-quantity map, then rebuilds
                                // the grouped rows and totals. The saved cart and customer keys
                                // are emptied rather than removed.
                                AppUtils.myOrderData.clear();
                                hashFrQty.clear();

                                setHeaderFooter();
                                setGrandTotal();
                                MainActivity.setBadge();
                                dialogBuilder.dismiss();
                                SharedPreferences.Editor editor = mPref.edit();
                                String json = gson.toJson(AppUtils.myOrderData);
                                editor.putString("MyOrder_" + loginUserId, "");
                                editor.putString("MyOrderCustomerId_" + AppUtils.myCustomerId, "");
                                editor.putString("MyOrderCustomerName_" + AppUtils.myCustomerName, "");
                                editor.putString("myCustomerName", "");
                                editor.putString("myCustomerId", "");
                                editor.commit();


                                rippleSign.setVisibility(View.GONE);
                                linBottom.setVisibility(View.GONE);
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        })
                        .show();


            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 500 ms delay lets the button's ripple play before the screen closes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        finish();
                        AppUtils.selectedItem = "Create New Order";
                        ProductFragment.refreshData();
                    }
                }, 500);

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Range 0 to 9999. The same number names the saved signature PNG and is passed as
                // the offline order's key to setOfflineOrder.
                final int randomNo = new Random().nextInt(10000);

                // Saves the signature only when one was drawn, to <external
                // storage>/<app_name>/log/<n>.png. With no signature, filePathImage keeps whatever
                // it held before. Write failures are only printed and the order still goes ahead.
                if (AppUtils.mySign != null) {
                    filename = randomNo + ".png";
                    File sd = Environment.getExternalStorageDirectory();
                    String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
                    File dest = new File(sd.getAbsolutePath()
                            + "/" + getString(R.string.app_name) +
                            "/" + "log");
                    if (!dest.exists()) {
                        dest.mkdirs();
                    }
                    // Create a file for subsequent use
                    File myInternalFile = new File(dest, filename);
                    filePathImage = myInternalFile.getAbsolutePath();
                    if (AppUtils.isDebug) {
                        Log.d("path ", "" + filePathImage);
                    }
                    try {
                        OutputStream os = new FileOutputStream(myInternalFile);
                        AppUtils.mySign.compress(Bitmap.CompressFormat.PNG, 100, os);
                        os.flush();
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (AppUtils.isNetworkAvailable(con)) {
                    try {
                        if (!auth_type.equals("S")) {
                            // Non-S payload shape:
                            // {"products":[{"product_id","product_user_id","product_qty"}...],
                            // "remark":[{"remarkFor","remark"}...], "orderTo":[{"merchantId"}...],
                            // "login_user_id"}. It is built into the json field before the worker
                            // thread starts, and the worker reads that same field.
                            json = new JSONStringer().object().key("products").array();
                            for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
                                MyOrderData myOrderData = AppUtils.myOrderData.get(i);
                                json.object().key("product_id").value(myOrderData.getProductId()).key("product_user_id")
                                        .value(myOrderData.getSellerId()).key("product_qty").value(myOrderData.getQty()).endObject();
                            }
                            json.endArray();
                            json.key("remark").array();
                            for (int i = 0; i < AppUtils.remark.size(); i++) {
                                Remark remark = AppUtils.remark.get(i);

                                // Only non-blank remarks are sent, and only for a seller that
                                // still has an item in the cart. The break emits at most one
                                // object per Remark entry even when the seller has several items.
                                if (remark.getRemark().toString().trim().length() > 0) {
                                    for (int j = 0; j < AppUtils.myOrderData.size(); j++) {
                                        MyOrderData myOrderData = AppUtils.myOrderData.get(j);
                                        if (remark.getSellerId().equals(myOrderData.getSellerId())) {
                                            json.object().key("remarkFor").value(remark.getSellerId()).key("remark").value(remark.getRemark()).endObject();
                                            break;
                                        }
                                    }

                                }
                            }
                            json.endArray();
                            json.key("orderTo").array();
                            List<String> newId = new ArrayList<>();
                            // AppUtils.remark can hold the same seller more than once, so ids are
                            // de-duplicated here. orderTo then lists each merchant once, in
                            // first-seen order.
                            for (int i = 0; i < AppUtils.remark.size(); i++) {
                                Remark remark = AppUtils.remark.get(i);
                                if (!newId.contains(remark.getSellerId())) {
                                    newId.add(remark.getSellerId());
                                }
                            }
                            for (int i = 0; i < newId.size(); i++) {
                                json.object().key("merchantId").value(newId.get(i)).endObject();
                            }
                            json.endArray();


                            json.key("login_user_id").value(loginUserId).endObject();
                            Log.d("Demo", "" + json.toString());

                        } else {
                            // S (salesman) payload: products array plus flat login_user_id,
                            // customerId and remark keys. There is no orderTo list.
                            json = new JSONStringer().object().key("products").array();
                            for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
                                MyOrderData myOrderData = AppUtils.myOrderData.get(i);
                                json.object().key("product_id").value(myOrderData.getProductId()).key("product_user_id")
                                        .value(myOrderData.getSellerId()).key("product_qty").value(myOrderData.getQty()).endObject();
                            }
                            // The S payload sends only the first Remark as a single string. If
                            // AppUtils.remark is empty, get(0) throws IndexOutOfBoundsException.
                            // The outer catch then only prints it, and no progress dialog or
                            // request is started.
                            Remark remark = AppUtils.remark.get(0);

                            json.endArray();
                            json.key("login_user_id").value(loginUserId).key("customerId").value(AppUtils.myCustomerId).key("remark").value(remark.getRemark()).endObject();
                        }
                        if (AppUtils.isDebug) {
                            Log.d("json", "" + json.toString());
                        }
                        if (auth_type.equals("S")) {
                            // An S order is sent only when a customer id is set. Otherwise the
                            // user is told to pick one and nothing is sent.
                            if (!AppUtils.myCustomerId.equals("") && AppUtils.myCustomerId != null) {
                                pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait</b>");
                                pd.show();
                                // Created on the UI thread, so handleMessage runs on the main
                                // thread and may touch views. The worker posts in finally, so the
                                // UI is told even when sendOrder throws. If responseMessage is
                                // still empty when the message arrives, nothing is done and the
                                // progress dialog stays up.
                                @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (!responseMessage.equals("") && responseMessage != null) {

                                            try {
                                                JSONObject jo = new JSONObject(responseMessage);
                                                // For S accounts the response carries a single
                                                // order_id string. For other accounts order_id is a
                                                // JSON array, read below.
                                                if (jo.getString("success").equals("1")) {
                                                    String message = jo.getString("error_msg");
                                                    String id = jo.getString("order_id");

                                                    AppUtils.message = message;
                                                    new DownloadPurchaseOrder().execute(new String[]{id});
                                                    new DownloadDashboardData().execute("");
                                                    SharedPreferences.Editor editor = mPref.edit();
                                                    String json = gson.toJson(AppUtils.myOrderData);
                                                    editor.putString("MyOrder_" + loginUserId, "");
                                                    editor.putString("myCustomerName", "");
                                                    editor.putString("myCustomerId", "");
                                                    editor.putString("MyOrderCustomerId_" + loginUserId, "");
                                                    editor.putString("MyOrderCustomerName_" + loginUserId, "");
                                                    editor.commit();
                                                    // The saved signature file is removed only after a
                                                    // successful S online order.
                                                    File file = new File(filePathImage);
                                                    if (file.exists()) {
                                                        if (file.delete()) {
                                                            Log.d("File Delted", "" + filePathImage);
                                                        } else {
                                                            Log.d("File Not Delted", "" + filePathImage);
                                                        }

                                                    }
                                                    linBottom.setVisibility(View.GONE);
                                                    txtMessageRedirect.setVisibility(View.VISIBLE);
                                                    linMain.setVisibility(View.GONE);
                                                    lstData.setVisibility(View.GONE);


                                                } else {
                                                    if (pd != null) {
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                            pd = null;

                                                        }
                                                    }
                                                    String message = jo.getString("error_msg");
                                                    AppUtils.showShortToast(con, message);

                                                }
                                                // The signature is dropped after any response that
                                                // parses, whether or not the order succeeded. A
                                                // parse failure jumps to the catch and leaves it in
                                                // place.
                                                AppUtils.mySign = null;
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                    }
                                };
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            sendOrder(json.toString());
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            handler.sendEmptyMessage(0);
                                        }
                                    }
                                };

                                thread.start();
                            } else {
                                AppUtils.showShortToast(con, "Please Select Customer First");

                            }

                        } else {
                            pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait,</b>");

                            pd.show();
                            @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (!responseMessage.equals("")) {
                                        try {
                                            JSONObject jo = new JSONObject(responseMessage);
                                            if (jo.getString("success").equals("1")) {
                                                String message = jo.getString("error_msg");
                                                // One order id per seller. Each id starts its own
                                                // purchase-order download, and the last one is kept
                                                // in lastId.
                                                JSONArray jsonArray = jo.getJSONArray("order_id");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String id = jsonArray.getString(i);
                                                    Log.d("order id", " id " + i);
                                                    if (i == jsonArray.length() - 1) {
                                                        lastId = id;

                                                    }
                                                    AppUtils.message = message;
                                                    new DownloadPurchaseOrder().execute(new String[]{id});
                                                    new DownloadDashboardData().execute("");

                                                }
                                                AppUtils.message = message;

                                                SharedPreferences.Editor editor = mPref.edit();
                                                String json = gson.toJson(AppUtils.myOrderData);
                                                editor.putString("MyOrder_" + loginUserId, "");
                                                editor.putString("MyOrderCustomerId_" + loginUserId, "");
                                                editor.putString("MyOrderCustomerName_" + loginUserId, "");
                                                editor.commit();
                                                // Remarks are cleared only after a successful non-S
                                                // online order. S orders keep them.
                                                AppUtils.remark.clear();

                                                linBottom.setVisibility(View.GONE);
                                                txtMessageRedirect.setVisibility(View.VISIBLE);
                                                linMain.setVisibility(View.GONE);
                                                lstData.setVisibility(View.GONE);


                                            } else {
                                                if (pd != null) {
                                                    if (pd.isShowing()) {
                                                        pd.dismiss();
                                                        pd = null;

                                                    }
                                                }
                                                String message = jo.getString("error_msg");
                                                AppUtils.showShortToast(con, message);

                                            }
                                            AppUtils.mySign = null;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                }
                            };
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        sendOrder(json.toString());
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            };

                            thread.start();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (auth_type.equals("S")) {
                    if (!AppUtils.myCustomerId.equals("") && AppUtils.myCustomerId != null) {
                        AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait,</b><br/>While we place your offline order...");

                        AppUtils.pd.show();
                        // Runs on the main thread after setOfflineOrder returns or throws. It
                        // always empties the in-memory cart and its saved copy, then finishes the
                        // activity.
                        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);


                                AppUtils.myCustomerName = "";
                                AppUtils.myOrderData.clear();
                                AppUtils.myOrderDataHeader.clear();
                                MainActivity.setBadge();
                                linBottom.setVisibility(View.GONE);
                                txtMessageRedirect.setVisibility(View.VISIBLE);
                                linMain.setVisibility(View.GONE);
                                lstData.setVisibility(View.GONE);
                                SharedPreferences.Editor editor = mPref.edit();
                                String json = gson.toJson(AppUtils.myOrderData);
                                editor.putString("MyOrder_" + loginUserId, "");
                                editor.putString("myCustomerName", "");
                                editor.putString("myCustomerId", "");
                                editor.commit();
                                if (auth_type.equals("S")) {
                                    AppUtils.selectedItem = "My Sales Order";
                                } else {
                                    AppUtils.selectedItem = "My Purchase Order";

                                }

                                // The offline-order toast is shown only when the static dialog was
                                // still showing. If another screen already dismissed it, the toast
                                // is skipped.
                                if (AppUtils.pd != null) {
                                    if (AppUtils.pd.isShowing()) {
                                        AppUtils.pd.dismiss();
                                        AppUtils.pd = null;
                                        AppUtils.showLongToast(con, getString(R.string.offline_order_message));

                                    }
                                }
                                AppUtils.mySign = null;
                                finish();
                            }

                        };
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    setOfflineOrder("" + randomNo);
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        };

                        thread.start();
                    } else {
                        AppUtils.showShortToast(con, "Please Select Customer First");
                    }
                } else {
                    AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait,</b><br/>While we place your offline order...");

                    AppUtils.pd.show();


                    @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);


                            AppUtils.myCustomerName = "";
                            AppUtils.myOrderData.clear();
                            AppUtils.myOrderDataHeader.clear();
                            MainActivity.setBadge();
                            linBottom.setVisibility(View.GONE);
                            txtMessageRedirect.setVisibility(View.VISIBLE);
                            linMain.setVisibility(View.GONE);
                            lstData.setVisibility(View.GONE);
                            SharedPreferences.Editor editor = mPref.edit();
                            String json = gson.toJson(AppUtils.myOrderData);
                            editor.putString("MyOrder_" + loginUserId, "");
                            editor.putString("myCustomerName", "");
                            editor.putString("myCustomerId", "");
                            editor.commit();
                            if (auth_type.equals("S")) {
                                AppUtils.selectedItem = "My Sales Order";
                            } else {
                                AppUtils.selectedItem = "My Purchase Order";

                            }

                            if (AppUtils.pd != null) {
                                if (AppUtils.pd.isShowing()) {
                                    AppUtils.pd.dismiss();
                                    AppUtils.pd = null;
                                    AppUtils.showLongToast(con, getString(R.string.offline_order_message));

                                }
                            }
                            AppUtils.mySign = null;
                            finish();
                        }

                    };
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                setOfflineOrder("" + randomNo);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };

                    thread.start();
                }
            }
        });
        rippleSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // S accounts show the chosen customer name, or a prompt when none is set. The second label
        // always reads "Change Customer".
        if (auth_type.equals("S")) {
            if (!AppUtils.myCustomerId.equals("")) {
                txtCustomer.setText(AppUtils.myCustomerName);
                txtCustomerName.setText("Change Customer");
            } else {
                txtCustomer.setText("Select Customer");
                txtCustomerName.setText("Change Customer");
            }
        }
        rippleOrderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 500 ms delay as Continue, here refreshing the product list before
                // finishing.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        AppUtils.selectedItem = "Create New Order";
                        ProductFragment.refreshData();
                        finish();
                    }
                }, 500);
            }
        });

        // isScrolling is true while the list moves and false once it settles at SCROLL_STATE_IDLE.
        lstData.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public class CustomComparator implements Comparator<MyOrderData> {
        /**
         * Orders cart items by the name of their seller.
         */
        @Override
        public int compare(MyOrderData lhs, MyOrderData rhs) {
            // String.compareTo is case-sensitive, so every upper-case seller name sorts before
            // every lower-case one. A null getSoldBy() on the left-hand item throws
            // NullPointerException out of Collections.sort.
            return lhs.getSoldBy().compareTo(rhs.getSoldBy());
        }
    }
}
