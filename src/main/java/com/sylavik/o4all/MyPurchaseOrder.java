/*
 * Shows the logged-in user's purchase orders in a Fragment. Unsynced orders are rebuilt from local
 * cart rows, followed by orders stored in the local database. The user can search, open a filter
 * screen, page in older orders from the server and open a detail screen per row. onCreateView and
 * refreshData build the rows, publish them into the static AppUtils.purchaseOrderData and give
 * CustomAdapter a copy. The load-more footer runs loadMore on a worker thread, which leaves the
 * reply in strresponse; a main-thread Handler then parses and stores it through DBHelper, fetches
 * images with Volley and refilters. PurchaseOrderFilter reloads its source from the database on
 * each pass and rewrites AppUtils.purchaseOrderData.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.github.mrengineer13.snackbar.SnackBar;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.data.MyCartData;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.ProductSellerData;
import com.sylavik.o4all.data.PurchaseOrder;
import com.sylavik.o4all.data.Remark;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyPurchaseOrder extends Fragment {
    /**
     * Static so that the static appplyFilter can reach the adapter without a fragment instance.
     * Every pass through refreshData, and onCreateView when it has rows, replaces it with a new
     * CustomAdapter, so it always points at the adapter created most recently.
     */
    static CustomAdapter adapter;
    SharedPreferences mPref;
    /**
     * auth_type is read from preferences and steers most branches below. loginUserId holds the
     * moderator_id preference when auth_type is "E" and the uid preference otherwise; loadMore
     * sends it Base64-encoded as login_user_id.
     */
    String auth_type, loginUserId;
    ArrayList<Dashboard> dashBoardList;
    DBHelper db;
    LightEditText edtSearch;
    ArrayList<PurchaseOrder> filterPurchase;
    View footerView;
    Gson gson;
    IconicTextView iconFilter;
    AppCompatImageView imgNoRecord;
    LinearLayout linTop;
    ListView lstData;
    /**
     * Rebuilt together with purchaseList in onCreateView and refreshData, and reset from
     * AppUtils.purchaseOrderData after each page arrives from the server.
     */
    ArrayList<PurchaseOrder> oPurchaseList;
    /**
     * Rows as built from the cart data followed by the stored orders. Its size decides the empty
     * state in onCreateView and in the credit checks.
     */
    ArrayList<PurchaseOrder> purchaseList;
    LightButton btnLoadMore;
    AppCompatImageButton btnGoTop;
    /**
     * myCart holds the product lines decoded from one cart row's product_info JSON. myOrderData
     * holds the cart rows themselves, as returned by db.getAllCartData.
     */
    List<MyOrderData> myCart;
    List<MyCartData> myOrderData;
    List<ProductSellerData> productSeller;
    List<Remark> remarkData;
    RequestQueue rq;
    LightTextView txtErrorMsg;
    SnackBar snackBar;
    /**
     * Milliseconds read from the LastUpdateDate preference, 0 when it was never stored.
     * onCreateView turns it into a whole number of days.
     */
    long lastUpdateDate;
    List<AccessRights> accessRights;
    List<String> accessRightsList;
    RippleView rippleFilter;
    /**
     * Stays false until the list reports its first scroll. Only after that does getView start
     * showing and hiding the go-to-top button.
     */
    boolean isScroll = false;
    String purchaseOrderResponse = "";
    String strresponse = "";
    /**
     * Index of the last row at the moment a page is requested, so the list can be moved back to it
     * once the page is in. It is -1 when there are no rows; with 20 rows it is 19.
     */
    int listPosition = -1;
    TransparentProgressDialog pd;
    boolean mIsScrollingUp = false;
    private int mLastFirstVisibleItem;
    /**
     * Shared by every getView call. Each call assigns it, from a new ViewHolder or from the
     * recycled view's tag, before reading it, and getView runs on the main thread.
     */
    ViewHolder holder = null;
    /**
     * Dashboard values used for auth_type "S". The "0" defaults let parseLong and parseInt succeed
     * when the dashboard table has no row, and the empty flags never match the "Y" tests.
     */
    String daysRemain = "0";
    String creditRemain = "0";
    String is_over_expiry_date = "";
    String is_payment_awaiting_approval = "";

    /**
     * Builds the view, reads the login identity and access rights, builds the rows, and then sets
     * visibility in several passes. The first pass uses the row count. For auth_type "S", two
     * identical credit and package passes follow, one before and one after the listeners; for
     * other types the row count is checked again. Whatever runs last decides what the user sees.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.my_purchase_order_fragment, container, false);
        // SOFT_INPUT_ADJUST_PAN pans the window when the keyboard opens for the search box instead
        // of resizing the layout under it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The preferences file is named after the app_name string. The same file supplies
        // auth_type, the login ids and LastUpdateDate below.
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name),
                Context.MODE_PRIVATE);
        // A new Volley queue for each created view. Every image download started from a load-more
        // reply is added to this queue.
        rq = Volley.newRequestQueue(getActivity());
        auth_type = mPref.getString("auth_type", "");
        // auth_type "E" logs in with moderator_id and every other type with uid. The choice also
        // decides which id the server receives in loadMore.
        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");
        } else {
            loginUserId = mPref.getString("uid", "");
        }
        db = new DBHelper(getActivity());
        db.getReadableDatabase();
        // init assigns lstData, linTop, edtSearch, rippleFilter and the other widgets from
        // rootView, so it must run before any code below touches them.
        init(rootView);

        // Flattens the stored access rights into their names so that contains() checks against
        // string resources work. The list gates the filter bar here and row taps in getView, both
        // only for auth_type "E".
        accessRights = new ArrayList<AccessRights>();
        accessRights = db.getAccessRights();
        accessRightsList = new ArrayList<String>();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights rights = accessRights.get(i);
            accessRightsList.add(rights.getAccess_rights());

        }
        lastUpdateDate = mPref.getLong("LastUpdateDate", 0);

        Calendar calendar = Calendar.getInstance();
        long todayDate = calendar.getTimeInMillis();
        // Whole days since LastUpdateDate; integer division drops the remainder, so 36 hours gives
        // 1. With no stored date (0) it counts days since the epoch. The value is compared with
        // the dashboard's days-left value further down.
        long result = ((todayDate - lastUpdateDate) / (1000 * 60 * 60 * 24));

        if (AppUtils.isDebug)
            Log.i("Days", "" + result);
        // Each new view assumes more server pages exist. Only a success code of "455" from load
        // more clears this flag, and every search keystroke sets it again.
        AppUtils.hasMoreRecord = true;
        if (auth_type.equals("E")) {
            // For auth_type "E", the filter bar shows only when the
            // access_my_order_purchase_filter right is held. For other types its visibility is
            // left as inflated.
            if (accessRightsList.contains(getString(R.string.access_my_order_purchase_filter))) {
                linTop.setVisibility(View.VISIBLE);
            } else {
                linTop.setVisibility(View.GONE);
            }

        }
        // Cleared for every new view; the load-more click sets it again before each request.
        AppUtils.isOnlineFilter = false;
        purchaseList = new ArrayList<PurchaseOrder>();
        oPurchaseList = new ArrayList<PurchaseOrder>();
        gson = new Gson();
        myOrderData = new ArrayList<MyCartData>();
        myOrderData = db.getAllCartData();
        // Turns each cart row into one "unsync" PurchaseOrder. Its arguments, in the order the
        // load-more parser uses, are: id "", orderid, api_id "", merchant name, created_by "",
        // placed_for set to the customer name, date "N/A", items, quantity, status "unsync", ago
        // "" and comments "N/A". Items is the number of lines and quantity their sum; lines with
        // qty "3" and "4" give items "2" and quantity "7".
        for (int i = 0; i < myOrderData.size(); i++) {
            myCart = new ArrayList<MyOrderData>();
            MyCartData myCartDat = myOrderData.get(i);
            // Gson needs a TypeToken to keep the generic element type. Without it the JSON would
            // decode into untyped maps rather than MyOrderData or Remark objects.
            Type listType = new TypeToken<List<MyOrderData>>() {
            }.getType();
            myCart = gson.fromJson(myCartDat.getProduct_info(), listType);
            Type listRemarkType = new TypeToken<List<Remark>>() {
            }.getType();
            remarkData = new ArrayList<Remark>();
            remarkData = gson.fromJson(myCartDat.getOrder_remark(), listRemarkType);
            if (AppUtils.isDebug)
                Log.d("mycart size", "" + myCart.size());
            int total_qty = 0;
            for (int mycart = 0; mycart < myCart.size(); mycart++) {
                // A qty that is not a plain integer makes parseInt throw NumberFormatException,
                // and nothing in onCreateView catches it.
                total_qty = total_qty + Integer.parseInt(myCart.get(mycart).getQty());
            }

            // For auth_type "S", the merchant column of a cart row is always "--"; getView shows
            // placed_for (the customer name) for that type instead.
            if (auth_type.equals("S")) {
                purchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", "--", "", "" + myCartDat.getCustomerName(),
                        "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                oPurchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", "--", "", "" + myCartDat.getCustomerName(),
                        "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
            } else {
                if (AppUtils.isDebug)
                    Log.d("remark data size", "size " + remarkData.size());
                // With exactly one remark, the seller name is looked up by the remark's seller id
                // among the stored product sellers. The first match wins and the name stays ""
                // when none matches. With zero remarks or several, the column falls back to "--".
                if (remarkData.size() == 1) {
                    productSeller = new ArrayList<ProductSellerData>();
                    productSeller = db.getAllProductSeller();
                    String seller_name = "";
                    Remark singleRemark = remarkData.get(0);
                    for (int seller = 0; seller < productSeller.size(); seller++) {
                        ProductSellerData sellerData = productSeller.get(seller);
                        if (singleRemark.getSellerId().equals(sellerData.getSeller_id())) {
                            seller_name = sellerData.getSeller_name();
                            break;
                        }
                    }
                    purchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", seller_name, "", "" + myCartDat.getCustomerName(),
                            "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                    oPurchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", seller_name, "", "" + myCartDat.getCustomerName(),
                            "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                } else {
                    purchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", "--", "", "" + myCartDat.getCustomerName(),
                            "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                    oPurchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", "--", "", "" + myCartDat.getCustomerName(),
                            "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                }
            }
        }
        // Stored orders come after the cart rows, so unsynced orders head the list. The last
        // element is the last stored row whenever the database holds any.
        purchaseList.addAll(db.getAllPurchaseOrder());
        oPurchaseList.addAll(purchaseList);
        // The shared static list that the filter and the load-more handler both rewrite.
        // Everything shown on screen is derived from it.
        AppUtils.purchaseOrderData.clear();
        AppUtils.purchaseOrderData.addAll(purchaseList);

        if (AppUtils.isDebug)
            Log.d("Purchase Size", "" + purchaseList.size());
        // First visibility pass, based only on whether any row exists. The "S" credit passes
        // further down may override it.
        if (purchaseList.size() > 0) {
            txtErrorMsg.setVisibility(View.GONE);
            imgNoRecord.setVisibility(View.GONE);
            edtSearch.setVisibility(View.VISIBLE);
            rippleFilter.setVisibility(View.VISIBLE);
            lstData.setVisibility(View.VISIBLE);
            if (AppUtils.purchaseOrderData.size() > 0) {
                // The load-more footer is added only when there are rows. refreshData adds it
                // later if rows appear and footerView is still null.
                addFooter();

            }
            // The adapter is given its own copy of AppUtils.purchaseOrderData, so the filter's
            // worker thread can refill that shared list while the rows are drawn from the copy.
            adapter = new CustomAdapter(getActivity(), R.layout.raw_purchase_order, new ArrayList<PurchaseOrder>(AppUtils.purchaseOrderData));
            lstData.setAdapter(adapter);
            // Every scroll callback sets isScroll. Reaching the first row hides the go-to-top
            // button, and getView shows it again for other positions.
            lstData.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {


                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    isScroll = true;

                    if (firstVisibleItem == 0)
                        btnGoTop.setVisibility(View.GONE);
                }
            });

            // setSelection(0) jumps straight to the first row without animating.
            btnGoTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lstData.setSelection(0);
                }
            });
            // The paging point for loadMore is the id of the last row. If rows end with id "120",
            // the next request asks for orders after "120".
            AppUtils.lastPurchaseId = AppUtils.purchaseOrderData.get(AppUtils.purchaseOrderData.size() - 1).getId();
        } else {
            // Empty state: the list, search box and filter button are hidden and the no_records
            // image is shown with a bold message.
            txtErrorMsg.setVisibility(View.VISIBLE);
            imgNoRecord.setVisibility(View.VISIBLE);
            lstData.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
            rippleFilter.setVisibility(View.GONE);
            txtErrorMsg.setTypeface(null, Typeface.BOLD);
            // setBackground exists from API 16 (JELLY_BEAN); older devices need the
            // setBackgroundDrawable call instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                imgNoRecord.setBackground(getResources().getDrawable(R.drawable.no_records));
            } else {
                imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_records));
            }
            txtErrorMsg.setText("No Order Found");
        }

        // Only the first dashboard row is read. Its days-left and credit strings must parse as
        // numbers in the check below.
        if (auth_type.equals("S")) {
            dashBoardList = new ArrayList<Dashboard>();
            dashBoardList = (ArrayList<Dashboard>) db.getDashBoardData();
            if (dashBoardList.size() > 0) {
                daysRemain = dashBoardList.get(0).getUser_credit_days_left();
                creditRemain = dashBoardList.get(0).getUser_credit_amount();
                is_over_expiry_date = dashBoardList.get(0).getIs_over_expiry_date();
                is_payment_awaiting_approval = dashBoardList.get(0).getIs_payment_awaiting_approval();
                if (AppUtils.isDebug) {
                    Log.d("Remain Credit", "" + creditRemain);
                    Log.d("Remain Days", "" + daysRemain);

                }
            }

            // The list stays open when the days since the last update differ from daysRemain and
            // the credit is above zero. For example, result 3 with daysRemain "10" and credit
            // "500" takes this branch, while result 3 with daysRemain "3" falls through to the
            // expiry check. The flag tests use toUpperCase, so "y" also counts as "Y".
            if (result != Long.parseLong(daysRemain) && Integer.parseInt(creditRemain) > 0) {

                // Even with credit left, a payment awaiting approval hides the list and shows the
                // awaiting message with the package_expiry image.
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setTypeface(null, Typeface.BOLD);
                    txtErrorMsg.setText(getString(R.string.package_awaiting_approve_salesman));
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        imgNoRecord.setBackground(getResources().getDrawable(R.drawable.package_expiry));
                    } else {
                        imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_expiry));
                    }
                    imgNoRecord.setVisibility(View.VISIBLE);
                } else if (purchaseList.size() > 0) {
                    // Rows exist and nothing blocks them: the list, search, filter and go-to-top
                    // button are shown.
                    btnGoTop.setVisibility(View.VISIBLE);
                    edtSearch.setVisibility(View.VISIBLE);
                    rippleFilter.setVisibility(View.VISIBLE);
                    lstData.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);

                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setTypeface(null, Typeface.BOLD);
                    txtErrorMsg.setText("No Records Found");

                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        imgNoRecord.setBackground(getResources().getDrawable(R.drawable.no_records));
                    } else {
                        imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_records));
                    }
                    imgNoRecord.setVisibility(View.VISIBLE);
                }
            } else if (is_over_expiry_date.toUpperCase().equals("Y")) {
                // An expired package hides the list. The message depends on whether a payment is
                // awaiting approval.
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setTypeface(null, Typeface.BOLD);
                    txtErrorMsg.setText(getString(R.string.package_awaiting_approve_salesman));
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        imgNoRecord.setBackground(getResources().getDrawable(R.drawable.package_expiry));
                    } else {
                        imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_expiry));
                    }
                    imgNoRecord.setVisibility(View.VISIBLE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setTypeface(null, Typeface.BOLD);
                    txtErrorMsg.setText(getString(R.string.package_expier_salesman));
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        imgNoRecord.setBackground(getResources().getDrawable(R.drawable.package_expiry));
                    } else {
                        imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_expiry));
                    }
                    imgNoRecord.setVisibility(View.VISIBLE);
                }
            } else if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                // With no credit branch and no expiry, only an awaiting payment changes the view.
                // If none of these branches match, for example credit "0" with both flags empty,
                // the visibility from the first pass stays.
                btnGoTop.setVisibility(View.GONE);
                lstData.setVisibility(View.GONE);
                edtSearch.setVisibility(View.GONE);
                rippleFilter.setVisibility(View.GONE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setTypeface(null, Typeface.BOLD);
                txtErrorMsg.setText(getString(R.string.package_awaiting_approve_salesman));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    imgNoRecord.setBackground(getResources().getDrawable(R.drawable.package_expiry));
                } else {
                    imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_expiry));
                }
                imgNoRecord.setVisibility(View.VISIBLE);
            }
        }
        // Each keystroke filters the adapter with the new text, and each filter pass reloads its
        // source from the database.
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The adapter is still null when onCreateView found no rows, and keystrokes before
                // refreshData sets one are ignored. Filtering also makes paging possible again by
                // setting hasMoreRecord.
                if (adapter != null && s != null) {
                    adapter.getFilter().filter(s.toString());
                    AppUtils.hasMoreRecord = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Before opening the filter screen, lastPurchaseId is set to the first row's id and
        // firstPurchaseId to the last row's id. On return, onResume refilters if the filter screen
        // set isApplyPurchaseFilter.
        rippleFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.purchaseOrderData.size() > 0) {
                    AppUtils.lastPurchaseId = AppUtils.purchaseOrderData.get(0).getId();
                    AppUtils.firstPurchaseId = AppUtils.purchaseOrderData.get(AppUtils.purchaseOrderData.size() - 1).getId();
                }
                Intent filterIntent = new Intent(getActivity(), FilterViewData.class);
                filterIntent.putExtra("FilterType", "PurchaseOrder");
                startActivity(filterIntent);
            }
        });
        // Same rule as in the load-more click: the index of the last row, or -1 with no rows.
        listPosition = (AppUtils.purchaseOrderData.size()) - 1;
        // When AppUtils.isContinue is set, the dialog AppUtils.pd1 is dismissed after 500 ms, and
        // pd1 and isContinue are both cleared. If the dialog is absent or not showing by then,
        // both values stay as they were.
        if (AppUtils.isContinue) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (AppUtils.pd1 != null) {
                        if (AppUtils.pd1.isShowing()) {
                            AppUtils.pd1.dismiss();
                            AppUtils.pd1 = null;
                            AppUtils.isContinue = false;

                        }
                    }
                }
            }, 500);
        }

        // Second credit and package pass for auth_type "S", run after the listeners are set. It
        // reads the same values as the first pass, so it reaches the same result.
        if (auth_type.equals("S")) {
            if (result != Long.parseLong(daysRemain) && Integer.parseInt(creditRemain) > 0) {

                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setTypeface(null, Typeface.BOLD);
                    txtErrorMsg.setText(getString(R.string.package_awaiting_approve_salesman));
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        imgNoRecord.setBackground(getResources().getDrawable(R.drawable.package_expiry));
                    } else {
                        imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_expiry));
                    }
                    imgNoRecord.setVisibility(View.VISIBLE);
                } else if (purchaseList.size() > 0) {
                    btnGoTop.setVisibility(View.VISIBLE);
                    edtSearch.setVisibility(View.VISIBLE);
                    rippleFilter.setVisibility(View.VISIBLE);
                    lstData.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);

                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setTypeface(null, Typeface.BOLD);
                    txtErrorMsg.setText("No Records Found");

                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        imgNoRecord.setBackground(getResources().getDrawable(R.drawable.no_records));
                    } else {
                        imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_records));
                    }
                    imgNoRecord.setVisibility(View.VISIBLE);
                }
            } else if (is_over_expiry_date.toUpperCase().equals("Y")) {
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setTypeface(null, Typeface.BOLD);
                    txtErrorMsg.setText(getString(R.string.package_awaiting_approve_salesman));
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        imgNoRecord.setBackground(getResources().getDrawable(R.drawable.package_expiry));
                    } else {
                        imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_expiry));
                    }
                    imgNoRecord.setVisibility(View.VISIBLE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setTypeface(null, Typeface.BOLD);
                    txtErrorMsg.setText(getString(R.string.package_expier_salesman));
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        imgNoRecord.setBackground(getResources().getDrawable(R.drawable.package_expiry));
                    } else {
                        imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_expiry));
                    }
                    imgNoRecord.setVisibility(View.VISIBLE);
                }
            } else if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                btnGoTop.setVisibility(View.GONE);
                lstData.setVisibility(View.GONE);
                edtSearch.setVisibility(View.GONE);
                rippleFilter.setVisibility(View.GONE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setTypeface(null, Typeface.BOLD);
                txtErrorMsg.setText(getString(R.string.package_awaiting_approve_salesman));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    imgNoRecord.setBackground(getResources().getDrawable(R.drawable.package_expiry));
                } else {
                    imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_expiry));
                }
                imgNoRecord.setVisibility(View.VISIBLE);
            }
        } else {
            // For the other auth types the row count decides again. Unlike the first pass, the
            // empty case also hides the go-to-top button.
            if (purchaseList.size() > 0) {
                txtErrorMsg.setVisibility(View.GONE);
                imgNoRecord.setVisibility(View.GONE);
                edtSearch.setVisibility(View.VISIBLE);
                rippleFilter.setVisibility(View.VISIBLE);
                lstData.setVisibility(View.VISIBLE);
            } else {
                txtErrorMsg.setVisibility(View.VISIBLE);
                imgNoRecord.setVisibility(View.VISIBLE);
                lstData.setVisibility(View.GONE);
                edtSearch.setVisibility(View.GONE);
                rippleFilter.setVisibility(View.GONE);
                btnGoTop.setVisibility(View.GONE);
                txtErrorMsg.setTypeface(null, Typeface.BOLD);
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    imgNoRecord.setBackground(getResources().getDrawable(R.drawable.no_records));
                } else {
                    imgNoRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_records));
                }
                txtErrorMsg.setText("No Order Found");
            }
        }
        return rootView;
    }

    /**
     * onResume follows onCreateView, so the first display also runs refreshData and rebuilds the
     * rows that onCreateView has just built. After the filter screen sets isApplyPurchaseFilter,
     * the rows are refiltered instead, and the flag is cleared so the next resume rebuilds again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isApplyPurchaseFilter) {
            appplyFilter();
            AppUtils.isApplyPurchaseFilter = false;
        } else {
            AppUtils.isChange = false;
            refreshData();
        }
    }

    /**
     * Rebuilds the rows in the same way as onCreateView. As there, rows replace the empty state
     * (adding the footer if it is not there yet) unless a salesman's list is closed by the package.
     */
    public void refreshData() {
        // clear() empties the old adapter's copy of the rows. AppUtils.purchaseOrderData is
        // rebuilt below before a new adapter is set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.clear();
        }
        // Same cart-to-row conversion as in onCreateView. A change to the row fields has to be
        // made in both places for the two paths to agree.
        purchaseList = new ArrayList<PurchaseOrder>();
        oPurchaseList = new ArrayList<PurchaseOrder>();
        gson = new Gson();
        myOrderData = new ArrayList<MyCartData>();
        myOrderData = db.getAllCartData();
        for (int i = 0; i < myOrderData.size(); i++) {
            myCart = new ArrayList<MyOrderData>();
            MyCartData myCartDat = myOrderData.get(i);
            Type listType = new TypeToken<List<MyOrderData>>() {
            }.getType();
            myCart = gson.fromJson(myCartDat.getProduct_info(), listType);
            Type listRemarkType = new TypeToken<List<Remark>>() {
            }.getType();
            remarkData = new ArrayList<Remark>();
            remarkData = gson.fromJson(myCartDat.getOrder_remark(), listRemarkType);
            if (AppUtils.isDebug)
                Log.d("mycart size", "" + myCart.size());
            int total_qty = 0;
            for (int mycart = 0; mycart < myCart.size(); mycart++) {
                total_qty = total_qty + Integer.parseInt(myCart.get(mycart).getQty());
            }
            if (auth_type.equals("S")) {
                purchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", "--", "", "" + myCartDat.getCustomerName(),
                        "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                oPurchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", "--", "", "" + myCartDat.getCustomerName(),
                        "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
            } else {
                if (AppUtils.isDebug)
                    Log.d("remark data size", "size " + remarkData.size());
                if (remarkData.size() == 1) {
                    productSeller = new ArrayList<ProductSellerData>();
                    productSeller = db.getAllProductSeller();
                    String seller_name = "";
                    Remark singleRemark = remarkData.get(0);
                    for (int seller = 0; seller < productSeller.size(); seller++) {
                        ProductSellerData sellerData = productSeller.get(seller);
                        if (singleRemark.getSellerId().equals(sellerData.getSeller_id())) {
                            seller_name = sellerData.getSeller_name();
                            break;
                        }
                    }
                    purchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", seller_name, "", "" + myCartDat.getCustomerName(),
                            "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                    oPurchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", seller_name, "", "" + myCartDat.getCustomerName(),
                            "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                } else {
                    purchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", "--", "", "" + myCartDat.getCustomerName(),
                            "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                    oPurchaseList.add(new PurchaseOrder("", myCartDat.getOrder_id(), "", "--", "", "" + myCartDat.getCustomerName(),
                            "N/A", "" + myCart.size(), "" + total_qty, "unsync", "", "N/A"));
                }
            }
        }
        // Stored orders follow the cart rows. The shared list is replaced with the rebuilt rows
        // before the new adapter copies it.
        purchaseList.addAll(db.getAllPurchaseOrder());
        oPurchaseList.addAll(purchaseList);
        AppUtils.purchaseOrderData.clear();
        AppUtils.purchaseOrderData.addAll(purchaseList);
        // Rows replace the empty state only when MainActivity.isListOpen(getActivity(), false)
        // returns true. With no rows nothing here turns the empty state on, so the visibility left
        // by earlier passes stays.
        if (AppUtils.purchaseOrderData.size() > 0 && MainActivity.isListOpen(getActivity(), false)) {
            if (footerView == null)
                addFooter();
            txtErrorMsg.setVisibility(View.GONE);
            imgNoRecord.setVisibility(View.GONE);
            edtSearch.setVisibility(View.VISIBLE);
            rippleFilter.setVisibility(View.VISIBLE);
            lstData.setVisibility(View.VISIBLE);
        }

        // A new adapter is set even when the list is empty, so the search box and appplyFilter
        // always have an adapter after the first resume.
        adapter = new CustomAdapter(getActivity(), R.layout.raw_purchase_order, new ArrayList<PurchaseOrder>(AppUtils.purchaseOrderData));
        lstData.setAdapter(adapter);

        // The paging point moves only when rows exist; an empty rebuild keeps the previous
        // lastPurchaseId.
        if (AppUtils.purchaseOrderData.size() > 0) {
            AppUtils.lastPurchaseId = AppUtils.purchaseOrderData.get(AppUtils.purchaseOrderData.size() - 1).getId();
        }
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
    }

    /**
     * Only writes a log line when AppUtils.isDebug is set; no view or data is changed.
     */
    public void refreshView() {
        if (AppUtils.isDebug)
            Log.d("message", "Refresh Purchase Order");
    }

    /**
     * Inflates the footer with a null parent; addFooterView then gives it the list's layout. The
     * button's click runs loadMore on a worker thread and parses the reply on the main thread.
     * Calling this twice would add a second footer, which is why refreshData checks footerView
     * first.
     */
    public void addFooter() {
        footerView = getActivity().getLayoutInflater().inflate(R.layout.load_more_footer, null);
        btnLoadMore = (LightButton) footerView.findViewById(R.id.btnLoadMore);

        btnLoadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is requested once a "455" reply has cleared hasMoreRecord, and nothing
                // is requested without a network connection; each case shows its own toast.
                if (AppUtils.hasMoreRecord) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        listPosition = (AppUtils.purchaseOrderData.size()) - 1;
                        // isLoadMore makes PurchaseOrderFilter take its load-more branch, which
                        // reloads rows from the database by AppUtils.whereCondition, or all of
                        // them, instead of the other branches.
                        AppUtils.isLoadMore = true;
                        AppUtils.isOnlineFilter = true;
                        strresponse = "";
                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>Loading data...");
                        pd.show();
                        if (AppUtils.isDebug)
                            Log.d("last purchase id", "" + AppUtils.lastSalesId);
                        // The click runs on the main thread, so this Handler is bound to the main
                        // looper and handleMessage can touch views. The worker sends message 0
                        // from its finally block, so the dialog is dismissed whether loadMore
                        // returned or threw.
                        final Handler mHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (pd != null) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }
                                }
                                // strresponse is a field shared with loadMore. It is cleared
                                // before each request and stays empty when none arrives.
                                if (!strresponse.equals("")) {
                                    try {
                                        // Any missing key or wrong type makes getString or
                                        // getJSONArray throw JSONException, caught below. The rest
                                        // of the page is then dropped, but rows already inserted
                                        // stay in the database.
                                        JSONObject result = new JSONObject(strresponse);
                                        // Success "1" stores the page. "579" and "755" only
                                        // refilter, "455" stops paging, and any other code leaves
                                        // everything unchanged.
                                        if (result.getString("success").equals("1")) {
                                            List<PurchaseOrder> purchaseData = new ArrayList<PurchaseOrder>();
                                            JSONArray jArray = result.getJSONArray("purchase_order_data");
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject objectData = (JSONObject) jArray.get(i);
                                                String id = objectData.getString("id");
                                                String orderid = objectData.getString("orderid");
                                                String api_id = "";
                                                String order_merchant_name = objectData.getString("order_merchant_name");
                                                String order_created_by = objectData.getString("order_created_by");
                                                String order_placed_for = objectData.getString("order_placed_for");
                                                String order_created_date = objectData.getString("order_created_date");
                                                String order_total_items = objectData.getString("order_total_items");
                                                String order_total_qty = objectData.getString("order_total_qty");
                                                String order_status = objectData.getString("order_status");
                                                String order_ago = objectData.getString("order_ago");
                                                String order_total_comments = objectData.getString("order_total_comments");
                                                purchaseData.add(new PurchaseOrder(id, orderid, api_id, order_merchant_name, order_created_by, order_placed_for, order_created_date, order_total_items, order_total_qty, order_status, order_ago, order_total_comments));
                                                // The in-memory page keeps every object, but a
                                                // database row is inserted only when its id is
                                                // absent, so a page received twice does not add rows
                                                // twice.
                                                if (!db.isPurchaseOrderExist(id)) {
                                                    db.insertPurchaseOrder(id, orderid, api_id, order_merchant_name,
                                                            order_created_by, order_placed_for, order_created_date, order_total_items,
                                                            order_total_qty, order_status, order_ago, order_total_comments);
                                                }
                                                // Detail rows are keyed by order_id and inserted
                                                // only when absent. A signature is fetched only
                                                // together with a new detail row.
                                                JSONArray detailArray = objectData.getJSONArray("order_info");
                                                for (int j = 0; j < detailArray.length(); j++) {
                                                    JSONObject detailObj = (JSONObject) detailArray.get(j);
                                                    String order_id = detailObj.getString("order_id");
                                                    String order_number = detailObj.getString("order_number");
                                                    String order_date = detailObj.getString("order_date");
                                                    String order_toname = detailObj.getString("order_toname");
                                                    String order_toaddress = detailObj.getString("order_toaddress");
                                                    String order_toaddress2 = detailObj.getString("order_toaddress2");
                                                    String order_tozip = detailObj.getString("order_tozip");
                                                    String order_tocity = detailObj.getString("order_tocity");
                                                    String order_tophone = detailObj.getString("order_tophone");
                                                    String order_toemail = detailObj.getString("order_toemail");
                                                    String order_buyer_name = detailObj.getString("order_buyer_name");
                                                    String order_buyer_address = detailObj.getString("order_buyer_address");
                                                    String order_buyer_address2 = detailObj.getString("order_buyer_address2");
                                                    String order_buyer_zip = detailObj.getString("order_buyer_zip");
                                                    String order_buyer_city = detailObj.getString("order_buyer_city");
                                                    String order_buyer_phone = detailObj.getString("order_buyer_phone");
                                                    String order_buyer_email = detailObj.getString("order_buyer_email");
                                                    String order_grandtotal = detailObj.getString("order_grandtotal");
                                                    String total_items = detailObj.getString("total_items");
                                                    String total_items_qty = detailObj.getString("total_items_qty");
                                                    String order_remarks = detailObj.getString("order_remarks");
                                                    String client_sign = detailObj.getString("client_sign");
                                                    String order_placedby_name = detailObj.getString("order_placedby_name");
                                                    String order_placedby_phone = detailObj.getString("order_placedby_phone");
                                                    String order_placedby_email = detailObj.getString("order_placedby_email");
                                                    // A signature counts as present when it is non-empty
                                                    // and not the literal text "null". Otherwise only
                                                    // the detail row is stored.
                                                    if (client_sign.length() > 0 && !client_sign.equals("null")) {
                                                        if (!db.isPurchaseOrderDetail(order_id)) {
                                                            db.insertOrderDetail(order_id, order_number, order_date, order_toname, order_toaddress, order_toaddress2, order_tozip, order_tocity,
                                                                    order_tophone, order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip, order_buyer_city,
                                                                    order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, order_placedby_name, order_placedby_phone,
                                                                    order_placedby_email);


                                                            // The file name is the text after the last '/':
                                                            // "a/b/sig.png" gives "sig.png". A value without '/'
                                                            // is used whole, because lastIndexOf returns -1 and
                                                            // -1 + 1 is 0.
                                                            String filename = client_sign.substring(client_sign.lastIndexOf('/') + 1);
                                                            // The detail row is stored first with null in the
                                                            // signature slot, and the path is filled in only
                                                            // when the image arrives. Max width and height 0
                                                            // decode at full size. The error listener is null,
                                                            // so a failed download runs nothing here and the
                                                            // slot stays null.
                                                            ImageRequest imageRequest = new ImageRequest(client_sign, new Response.Listener<Bitmap>() {
                                                                @Override
                                                                public void onResponse(Bitmap bitmap) {
                                                                    ByteArrayOutputStream product_img = new ByteArrayOutputStream();
                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, product_img);

                                                                    File filesDir = AppUtils.appContext.getFilesDir();
                                                                    // Signatures are written under the app's files
                                                                    // directory, in a folder named after app_name with a
                                                                    // purchase_order_signature subfolder; mkdirs creates
                                                                    // the missing folders.
                                                                    File purchaseSignature = new File(filesDir.getAbsolutePath() + "/" + AppUtils.appContext.getString(R.string.app_name) + "/purchase_order_signature");
                                                                    if (!purchaseSignature.exists()) {
                                                                        purchaseSignature.mkdirs();
                                                                    }
                                                                    File signatureFile = new File(purchaseSignature, filename);
                                                                    if (AppUtils.isDebug)
                                                                        Log.d("file path signature ", "path " + signatureFile.getAbsolutePath());

                                                                    try {
                                                                        OutputStream fout = new FileOutputStream(signatureFile);
                                                                        try {

                                                                            // PNG is lossless, so the quality value 100 is
                                                                            // ignored. The stream is closed in finally even when
                                                                            // compress or flush throws.
                                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                                                                            fout.flush();
                                                                        } finally {
                                                                            fout.close();
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    String file_path = signatureFile.getAbsolutePath();
                                                                    // Links the saved file to the detail row by
                                                                    // order_id. This runs on the main thread when Volley
                                                                    // delivers the bitmap.
                                                                    db.updatePurchaseOrderInfo(order_id, file_path);
                                                                }
                                                            }, 0, 0, null, null);
                                                            rq.add(imageRequest);
                                                        }
                                                    } else {
                                                        if (!db.isPurchaseOrderDetail(order_id)) {
                                                            db.insertOrderDetail(order_id, order_number, order_date, order_toname, order_toaddress, order_toaddress2, order_tozip, order_tocity,
                                                                    order_tophone, order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip, order_buyer_city,
                                                                    order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, order_placedby_name, order_placedby_phone,
                                                                    order_placedby_email);
                                                        }
                                                    }

                                                }

                                                // Each product row is inserted only when the pair of
                                                // id and prd_id is absent. Tax data is stored as the
                                                // JSON text of its array.
                                                JSONArray productArray = objectData.getJSONArray("order_products");
                                                for (int k = 0; k < productArray.length(); k++) {
                                                    JSONObject productObj = (JSONObject) productArray.get(k);
                                                    String prd_id = productObj.getString("prd_id");
                                                    String prd_img = productObj.getString("prd_img");
                                                    String prd_code = productObj.getString("prd_code");
                                                    String prd_name = productObj.getString("prd_name");
                                                    String prd_qty = productObj.getString("prd_qty");
                                                    String prd_price = productObj.getString("prd_price");
                                                    String prd_discountpercentage = productObj.getString("prd_discountpercentage");
                                                    String prd_discountprice = productObj.getString("prd_discountprice");
                                                    String prd_subtotal = productObj.getString("prd_subtotal");
                                                    String prd_total = productObj.getString("prd_total");
                                                    String prd_expiry_date = productObj.getString("prd_expiry_date");
                                                    String prd_free_qty = productObj.getString("prd_free_qty");
                                                    JSONArray prd_associated_tax = productObj.getJSONArray("prd_associated_tax_data");
                                                    String prd_associated_tax_data = prd_associated_tax.toString();

                                                    // Same file-name rule as for signatures. A product
                                                    // whose image file is named no_image.png is stored
                                                    // without a download.
                                                    String filename = prd_img.substring(prd_img.lastIndexOf('/') + 1);
                                                    if (!filename.trim().equals("no_image.png")) {
                                                        if (!db.isPurchaseOrderProduct(id, prd_id)) {
                                                            db.insertOrderProduct(id, prd_id, null, prd_code, prd_name, "", prd_qty, prd_price,
                                                                    prd_discountpercentage, prd_discountprice, prd_subtotal, prd_total, prd_expiry_date, prd_associated_tax_data, prd_free_qty);


                                                            // The product row gets its image path through
                                                            // updatePurchaseProduct once the bitmap is written
                                                            // under the purchase_product folder. The listener
                                                            // reads id, prd_id and filename, which are captured
                                                            // as effectively final locals.
                                                            ImageRequest imageRequest = new ImageRequest(prd_img, new Response.Listener<Bitmap>() {
                                                                @Override
                                                                public void onResponse(Bitmap bitmap) {
                                                                    ByteArrayOutputStream product_img = new ByteArrayOutputStream();
                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, product_img);
                                                                    if (AppUtils.isDebug)
                                                                        Log.i("Order Id", "order id " + id);
                                                                    File filesDir = AppUtils.appContext.getFilesDir();
                                                                    File purchaseProduct = new File(filesDir.getAbsolutePath() + "/" + AppUtils.appContext.getString(R.string.app_name) + "/purchase_product");
                                                                    if (!purchaseProduct.exists()) {
                                                                        purchaseProduct.mkdirs();
                                                                    }
                                                                    File productFile = new File(purchaseProduct, filename);
                                                                    if (AppUtils.isDebug)
                                                                        Log.d("file path purchase_product ", "path " + productFile.getAbsolutePath());

                                                                    try {
                                                                        OutputStream fout = new FileOutputStream(productFile);
                                                                        try {

                                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                                                                            fout.flush();
                                                                        } finally {
                                                                            fout.close();
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    db.updatePurchaseProduct(id, prd_id, productFile.getAbsolutePath());
                                                                }
                                                            }, 0, 0, null, null);
                                                            rq.add(imageRequest);
                                                        }
                                                    } else {
                                                        if (!db.isPurchaseOrderProduct(id, prd_id)) {
                                                            db.insertOrderProduct(id, prd_id, null, prd_code, prd_name, "", prd_qty, prd_price,
                                                                    prd_discountpercentage, prd_discountprice, prd_subtotal, prd_total, prd_expiry_date, prd_associated_tax_data, prd_free_qty);
                                                        }

                                                    }

                                                }
                                                // Whether the image file already exists decides
                                                // whether a comment is handled at all. When it
                                                // exists, the comment row is not inserted even if
                                                // the database lacks it. New comments are stored
                                                // with is_unread "1" and a null image path until the
                                                // download finishes.
                                                JSONArray commentArray = objectData.getJSONArray("order_comment");
                                                for (int cm = 0; cm < commentArray.length(); cm++) {
                                                    JSONObject commentObj = commentArray.getJSONObject(cm);
                                                    String commentuser_id = commentObj.getString("commentuser_id");
                                                    String commentuser_type = commentObj.getString("commentuser_type");
                                                    String commentuser_img = commentObj.getString("commentuser_img");
                                                    String commentuser_commenttime = commentObj.getString("commentuser_commenttime");
                                                    String commentuser_uname = commentObj.getString("commentuser_uname");
                                                    String commentuser_comment = commentObj.getString("commentuser_comment");
                                                    // The text after the last '/' of the commenter's
                                                    // image URL names the local file, so two comments
                                                    // with the same image name share one file.
                                                    String filename = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);
                                                    String comment_id = commentObj.getString("comment_id");
                                                    String is_unread = "1";
                                                    File filesDir = AppUtils.appContext.getFilesDir();
                                                    File commentImageFile = new File(filesDir.getAbsolutePath() + "/" + AppUtils.appContext.getString(R.string.app_name) + "/Sales_Order_Comment_Image");
                                                    if (!commentImageFile.exists()) {
                                                        commentImageFile.mkdirs();
                                                    }
                                                    File commentFile = new File(commentImageFile, filename);
                                                    if (!commentFile.exists()) {

                                                        if (!db.isCommentAvailable(id, comment_id)) {
                                                            db.insertOrderComment(comment_id, id, null, commentuser_commenttime, commentuser_uname, commentuser_comment, commentuser_id, commentuser_type, is_unread);
                                                        }
                                                        // The listener needs a final reference to the target
                                                        // file; commentFile itself is reassigned for each
                                                        // comment in the loop.
                                                        final File finalProductFile1 = commentFile;
                                                        ImageRequest imageRequest = new ImageRequest(commentuser_img, new Response.Listener<Bitmap>() {
                                                            @Override
                                                            public void onResponse(Bitmap bitmap) {
                                                                ByteArrayOutputStream product_img = new ByteArrayOutputStream();
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, product_img);
                                                                if (AppUtils.isDebug)
                                                                    Log.d("file path product detail", "path " + finalProductFile1.getAbsolutePath());
                                                                try {
                                                                    OutputStream fout = new FileOutputStream(finalProductFile1);
                                                                    try {
                                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                                                                        fout.flush();
                                                                    } finally {
                                                                        fout.close();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                // Stores the saved image path on the comment row
                                                                // keyed by order id and comment_id.
                                                                db.updateOrderComment(id, finalProductFile1.getAbsolutePath(), comment_id);
                                                            }
                                                        }, 0, 0, null, null);
                                                        rq.add(imageRequest);

                                                    }
                                                }
                                            }

                                            // The paging point moves to the last order of this
                                            // page; an empty page leaves it unchanged.
                                            if (purchaseData.size() > 0)
                                                AppUtils.lastPurchaseId = purchaseData.get(purchaseData.size() - 1).getId();
                                            // The page is appended to the shared list and
                                            // oPurchaseList is reset from it. The refilter that
                                            // follows then replaces the shared list again from the
                                            // database, which now holds the rows stored above.
                                            int ototalsize = AppUtils.purchaseOrderData.size();
                                            AppUtils.purchaseOrderData.addAll(purchaseData);
                                            oPurchaseList.clear();
                                            oPurchaseList.addAll(AppUtils.purchaseOrderData);

                                            // isLoadMore is still true, so the filter reloads from
                                            // the database by whereCondition or all rows.
                                            // applyFilter is set to "Purchase" afterwards, so
                                            // later non-paging filter passes use the stored where
                                            // condition.
                                            appplyFilter();
                                            AppUtils.applyFilter = "Purchase";
                                            if (AppUtils.isDebug)
                                                Log.d("Last Purchase Id", "id " + AppUtils.lastPurchaseId);

                                            // Moves the list back to the last row the user had
                                            // before the request.
                                            lstData.setSelection(listPosition);

                                        } else if (result.getString("success").equals("579") || result.getString("success").equals("755")) {
                                            // These two codes store nothing and only refilter from
                                            // the database, with the same applyFilter marker as a
                                            // successful page.
                                            appplyFilter();
                                            AppUtils.applyFilter = "Purchase";

                                        } else if (result.getString("success").equals("455")) {
                                            // "455" stops further requests until a search
                                            // keystroke or a new view sets hasMoreRecord again.
                                            AppUtils.hasMoreRecord = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };
                        // The blocking HTTP call cannot run on the main thread, where Android
                        // rejects network access. The finally block always wakes the Handler, even
                        // after an exception.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    loadMore(AppUtils.lastPurchaseId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    mHandler.sendEmptyMessage(0);
                                }

                            }
                        }.start();
                    } else {
                        AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                    }
                } else {
                    AppUtils.showLongToast(getActivity(), "No More Records");
                }
            }
        });
        // The footer sits below the last row and scrolls with the list; getView is never called
        // for it.
        lstData.addFooterView(footerView);
    }

    /**
     * Filtering with "" keeps every row the source yields, because every string contains "". The
     * source itself is chosen by the AppUtils flags in performFiltering. Nothing happens while the
     * adapter is null.
     */
    public static void appplyFilter() {
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
    }

    /**
     * Widget GUI Initialisation
     *
     * @param rootView root view
     */
    public void init(View rootView) {
        lstData = (ListView) rootView.findViewById(R.id.lstData);
        btnGoTop = (AppCompatImageButton) rootView.findViewById(R.id.btnGoToTop);
        edtSearch = (LightEditText) rootView.findViewById(R.id.edtSearch);
        iconFilter = (IconicTextView) rootView.findViewById(R.id.iconFilter);
        rippleFilter = (RippleView) rootView.findViewById(R.id.ripple);
        // The filter button's icon is the FontAwesome FILTER glyph drawn in white as a background
        // drawable.
        IconicFontDrawable enterDrawable = new IconicFontDrawable(getActivity());
        enterDrawable.setIcon(FontAwesomeIcon.FILTER);
        enterDrawable.setIconColor(getResources().getColor(R.color.white));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            iconFilter.setBackground(enterDrawable);
        } else {
            iconFilter.setBackgroundDrawable(enterDrawable);
        }
        txtErrorMsg = (LightTextView) rootView.findViewById(R.id.txtErroMsg);
        linTop = (LinearLayout) rootView.findViewById(R.id.linTop);
        imgNoRecord = (AppCompatImageView) rootView.findViewById(R.id.imgNoRecord);

    }

    /**
     * Web Service for getting previous records data using last record fetched id
     * with get purchase order service
     *
     * @param last_order_id last purchase order id
     */
    public void loadMore(String last_order_id) {
        String url = null;
        if (AppUtils.isDebug)
            Log.d("Last Purchase Id", "" + AppUtils.lastPurchaseId);
        // Both ids are turned into UTF-8 bytes and then Base64.DEFAULT text, which ends with a
        // newline that URLEncoder sends as %0A. The lastPurchaseId field of AppUtils is read, not
        // the parameter. loginUserId here is still the field, because the local of that name
        // begins only below.
        byte[] user_id = null;
        byte[] last_purchase_id = null;
        try {
            user_id = loginUserId.getBytes("UTF-8");
            last_purchase_id = AppUtils.lastPurchaseId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // From here on, loginUserId and lastPurchaseId are the encoded locals, which shadow the
        // field and the AppUtils value.
        String loginUserId = Base64.encodeToString(user_id, Base64.DEFAULT);
        String lastPurchaseId = Base64.encodeToString(last_purchase_id, Base64.DEFAULT);
        try {

            // The selected statuses are joined as ids: ["New", "Cancel"] gives "1,0". A name
            // getOrderStatusID does not know adds "", so ["New", "Other"] gives "1,". The joined
            // text goes into the URL without encoding.
            if (auth_type.equals("S")) {
                StringBuilder orders = new StringBuilder();
                for (int i = 0; i < AppUtils.orderStatus.size(); i++) {

                    if (i == AppUtils.orderStatus.size() - 1) {
                        orders.append(getOrderStatusID(AppUtils.orderStatus.get(i)));
                    } else {
                        orders.append(getOrderStatusID(AppUtils.orderStatus.get(i)) + ",");
                    }
                }
                // auth_type "S" sends the customer id filter and the date filter. The other branch
                // sends merchant and ordered-by filters instead. Both send the trimmed search
                // text, so paging honours what is typed in the search box. The one-argument
                // URLEncoder.encode uses the platform default charset.
                url = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=get_purchase_order_load_more_salesman_service&login_user_id=" + URLEncoder.encode(loginUserId)
                        + "&order_status_flt=" + orders.toString()
                        + "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbcustomerListID.toString())
                        + "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
                        + "&last_order_id=" + URLEncoder.encode(lastPurchaseId) + "&search_text=" + URLEncoder.encode(edtSearch.getText().toString().trim());
            } else {
                StringBuilder orders = new StringBuilder();
                for (int i = 0; i < AppUtils.orderStatus.size(); i++) {

                    if (i == AppUtils.orderStatus.size() - 1) {
                        orders.append(getOrderStatusID(AppUtils.orderStatus.get(i)));
                    } else {
                        orders.append(getOrderStatusID(AppUtils.orderStatus.get(i)) + ",");
                    }
                }
                url = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=get_purchase_order_load_more_service&login_user_id=" + URLEncoder.encode(loginUserId)
                        + "&order_status_flt=" + orders.toString()
                        + "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbMerchantnameID.toString())
                        + "&ordered_by_flt=" + URLEncoder.encode(AppUtils.sbPurchaseOrderByID.toString())
                        + "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
                        + "&last_order_id=" + URLEncoder.encode(lastPurchaseId) + "&search_text=" + URLEncoder.encode(edtSearch.getText().toString().trim());
            }

            if (AppUtils.isDebug)
                Log.d("Purchase Order Url", "" + url);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // A fresh client for each call; execute blocks the calling thread, which is the worker
        // thread started by the footer click.
        BasicHttpParams myParams = new BasicHttpParams();
        HttpClient myClient = new MyHttpClient(myParams);
        HttpGet myGet = new HttpGet(url);
        HttpResponse myResponse = null;
        try {
            // The entity content is read whole into a string. A protocol or I/O failure is printed
            // and leaves strresponse as the click left it.
            myResponse = myClient.execute(myGet);
            if (myResponse != null) {
                String responseStr = AppUtils
                        .convertStreamToString(myResponse.getEntity()
                                .getContent());
                if (AppUtils.isDebug)
                    Log.d("Response Data", "" + responseStr);
                // Only a non-null response replaces strresponse. Protocol and I/O errors leave it
                // empty, as the load-more click cleared it.
                strresponse = responseStr;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * get order status id
     *
     * @param order_status order status name
     * @return 1 for new
     * 2 for pending for confirm
     * 3 for confirm
     * 5 for dispatch
     * 0 for cancel
     */
    public String getOrderStatusID(String order_status) {
        // Names must match exactly and case-sensitively, with two spellings each for confirm and
        // dispatch. Anything else, such as "confirmed" in lower case, gives "".
        String id = "";
        if (order_status.equals("New"))
            id = "1";
        else if (order_status.equals("Pending for Confirm"))
            id = "2";
        else if (order_status.equals("Confirm") || order_status.equals("Confirmed"))
            id = "3";
        else if (order_status.equals("Dispatch") || order_status.equals("Dispatched"))
            id = "5";
        else if (order_status.equals("Cancel"))
            id = "0";
        return id;
    }

    /**
     * Custom Adapter for Purchase Order Listview
     */
    public class CustomAdapter extends ArrayAdapter<PurchaseOrder> {
        // list view data
        ArrayList<PurchaseOrder> data;

        // layout resource
        int layout;

        // application context
        Context context;

        // copy data
        ArrayList<PurchaseOrder> originalPurchaseList;
        LayoutInflater inflate;

        /**
         * Custom Adapter to display Purchase Order list
         *
         * @param context  application context
         * @param resource layout to display list items
         * @param objects  display list data objects
         */
        public CustomAdapter(Context context, int resource, List<PurchaseOrder> objects) {
            // ArrayAdapter keeps the passed list as its backing list without copying it. data is
            // that same list cast to ArrayList, so clear and add act on data, and callers must
            // pass an ArrayList or the cast throws. originalPurchaseList starts as a copy and is
            // replaced by each filter pass.
            super(context, resource, objects);
            layout = resource;
            this.context = context;
            originalPurchaseList = new ArrayList<PurchaseOrder>();
            data = (ArrayList<PurchaseOrder>) objects;
            originalPurchaseList.addAll(objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated and its children looked up once. Recycled views carry
            // their ViewHolder in the tag, so findViewById is skipped for them.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.raw_purchase_order, parent, false);
                holder = new ViewHolder();
                holder.linOrder = (LinearLayout) convertView.findViewById(R.id.linMain);
                holder.relOrderStatus = (RelativeLayout) convertView.findViewById(R.id.relOrderStatus);
                holder.txtOrderId = (HeaderTextView) convertView.findViewById(R.id.txtOrderId);
                holder.txtStatus = (HeaderTextView) convertView.findViewById(R.id.txtStatus);
                holder.txtOrderDate = (HeaderTextView) convertView.findViewById(R.id.txtOrderDate);
                holder.txtMerchantName = (HeaderTextView) convertView.findViewById(R.id.txtMerchantName);
                holder.txtTotalQTy = (HeaderTextView) convertView.findViewById(R.id.txtTotalQty);
                holder.txtTotalItemQty = (HeaderTextView) convertView.findViewById(R.id.txtTotalItems);
                holder.rippleView = (RippleView) convertView.findViewById(R.id.ripple);
                holder.txtComment = (LightTextView) convertView.findViewById(R.id.txtComment);
                holder.txtMerchantLabel = (LightTextView) convertView.findViewById(R.id.txtMerchantLabel);
                holder.view = convertView.findViewById(R.id.view1);
                holder.view1 = convertView.findViewById(R.id.view2);
                holder.view2 = convertView.findViewById(R.id.view3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The label and the value below both follow auth_type: "S" shows placed_for under
            // "Customer Name", other types show the merchant name under "Merchant Name".
            if (auth_type.equals("S")) {
                holder.txtMerchantLabel.setText("Customer Name");
            } else {
                holder.txtMerchantLabel.setText("Merchant Name");
            }

            // Each time the last row is drawn, a two-second red snackbar anchored on the footer
            // shows cruton_no_purchase, but only while the pager's current page carries the
            // _my_purchase_order label. If no label matches, index stays -1.
            if (position == (data.size() - 1)) {
                int index = -1;
                for (int i = 0; i < MyOrderFragment.pagerLabel.size(); i++) {
                    String label = MyOrderFragment.pagerLabel.get(i);
                    if (label.equals(context.getResources().getString(R.string._my_purchase_order))) {
                        index = i;
                        break;
                    }
                }
                if (MyOrderFragment.mViewPager.getCurrentItem() == index) {
                    snackBar = new SnackBar.Builder(context, footerView).withMessage(context.getResources().getString(R.string.cruton_no_purchase)).withBackgroundColorId(R.color.red).withDuration((short) 2000).show();
                }
            }
            // After the first scroll, drawing any row except the first shows the go-to-top button,
            // and drawing the first hides it.
            if (isScroll) {
                if (position != 0) {
                    btnGoTop.setVisibility(View.VISIBLE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                }
            }
            PurchaseOrder order = data.get(position);
            // Cart rows carry "unsync" as their status and are labelled with a temporary order id.
            if (order.getOrder_status().equals("unsync")) {
                holder.txtOrderId.setText("Temp Order Id :" + order.getOrderid());
            } else {
                holder.txtOrderId.setText("Order Id :" + order.getOrderid());
            }
            holder.txtStatus.setText(order.getOrder_status());
            holder.txtOrderDate.setText("Date :" + order.getOrder_created_date() + " " + order.getOrder_ago());
            if (auth_type.equals("S")) {
                holder.txtMerchantName.setText(order.getOrder_placed_for());
            } else {
                holder.txtMerchantName.setText(order.getOrder_merchant_name());
            }
            holder.txtTotalQTy.setText(order.getOrder_total_qty());
            holder.txtTotalItemQty.setText(order.getOrder_total_items());
            holder.txtComment.setText("Comment ( " + order.getOrder_total_comments() + " )");
            holder.txtComment.setTextColor(context.getResources().getColor(R.color.black));
            // Status text, the three divider views and the card background share one colour per
            // status. The spellings match getOrderStatusID, plus "unsync".
            if (order.getOrder_status().equals("New")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_new));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_new));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_new));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_new));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_new));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_new));
                }
            } else if (order.getOrder_status().equals("Pending for Confirm")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_pending));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_pending));
                }
            } else if (order.getOrder_status().equals("Confirm") || order.getOrder_status().equals("Confirmed")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_confirmed));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_confirm));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_confirm));
                }
            } else if (order.getOrder_status().equals("Dispatch") || order.getOrder_status().equals("Dispatched")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_dispatched));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_displatch));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_displatch));
                }
            } else if (order.getOrder_status().equals("Cancel")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_cancel));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_cancel));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_cancel));
                }
            } else if (order.getOrder_status().equals("unsync")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_unsync));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_unsync));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_unsync));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_unsync));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_unsync));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_unsync));
                }
            }
            // For auth_type "E", a row is tappable only with the access_my_order_purchase_detail
            // right; all other types can always tap.
            if (auth_type.equals("E")) {
                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_purchase_detail))) {
                    holder.rippleView.setEnabled(true);
                } else {
                    holder.rippleView.setEnabled(false);
                }
            } else {
                holder.rippleView.setEnabled(true);
            }
            // The listener captures this call's position and reads the row from data only when
            // tapped.
            holder.rippleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unsynced rows open UnsyncOrderDetail by orderid, because their id is "".
                    // Other rows open MyPurchaseOrderDetail by id, passing their comment count
                    // along.
                    PurchaseOrder order = data.get(position);
                    if (!order.getOrder_status().equals("unsync")) {
                        String id = order.getId();
                        if (AppUtils.isDebug)
                            Log.d("Order id", "" + id);
                        Intent viewOrderIntent = new Intent(getActivity(), MyPurchaseOrderDetail.class);
                        viewOrderIntent.putExtra("orderId", id);
                        viewOrderIntent.putExtra("comment_count", order.getOrder_total_comments());
                        startActivity(viewOrderIntent);
                    } else {
                        String orderid = order.getOrderid();
                        if (AppUtils.isDebug)
                            Log.d("Order id", "order id " + orderid);
                        Intent viewOrderIntent = new Intent(getActivity(), UnsyncOrderDetail.class);
                        viewOrderIntent.putExtra("orderId", orderid);
                        startActivity(viewOrderIntent);
                    }
                }
            });
            return convertView;
        }

        // filter object
        PurchaseOrderFilter filter;

        @Override
        public Filter getFilter() {
            // Created once per adapter and reused, so keystrokes and appplyFilter calls all go
            // through the same Filter.
            if (filter == null)
                filter = new PurchaseOrderFilter();

            return filter;
        }

        /**
         * PurchaseOrderFilter for searching filtered records
         */
        public class PurchaseOrderFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter's worker thread. The search text is lowercased before
                // matching.
                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();
                if (constraint != null) {
                    int count;
                    ArrayList<PurchaseOrder> filterItem = new ArrayList<PurchaseOrder>();
                    // After a load-more request, rows come from the database by
                    // AppUtils.whereCondition, or all of them when it is empty. An empty condition
                    // also clears every filter selection held in AppUtils.
                    if (AppUtils.isLoadMore) {
                        if (!AppUtils.whereCondition.equals("")) {
                            originalPurchaseList = (ArrayList<PurchaseOrder>) db.getSelectedPurchaseOrder(AppUtils.whereCondition);
                            AppUtils.purchaseOrderData.clear();
                            AppUtils.purchaseOrderData.addAll(originalPurchaseList);
                            if (originalPurchaseList.size() > 0) {
                                AppUtils.lastPurchaseId = originalPurchaseList.get(originalPurchaseList.size() - 1).getId();
                            }
                        } else {
                            // Clearing every selection list makes the next request and the filter
                            // screen start with no filter.
                            AppUtils.purchaseOrderBy.clear();
                            AppUtils.orderStatus.clear();
                            AppUtils.filterByDate.clear();
                            AppUtils.filterByDates.clear();
                            AppUtils.merchantName.clear();
                            AppUtils.merchantNameIDFilter.clear();
                            AppUtils.merchantNameID.clear();
                            AppUtils.customerListID.clear();
                            AppUtils.purchaseOrderByID.clear();
                            AppUtils.filterByDatePurchase.clear();
                            originalPurchaseList = (ArrayList<PurchaseOrder>) db.getAllPurchaseOrder();
                            AppUtils.purchaseOrderData.clear();
                            AppUtils.purchaseOrderData.addAll(originalPurchaseList);
                            if (originalPurchaseList.size() > 0) {
                                AppUtils.lastPurchaseId = originalPurchaseList.get(originalPurchaseList.size() - 1).getId();
                            }
                        }
                    } else {
                        // A "current_month" date filter is turned into the list of this month's
                        // days up to today before querying.
                        if (AppUtils.filterByDate.contains("current_month")) {
                            Log.d("Where Condition", "where " + AppUtils.whereCondition);
                            Calendar calendar = Calendar.getInstance();
                            Log.d("Month", "" + new SimpleDateFormat("MMM").format(calendar.getTime()));
                            // "yyy" prints the full year and "dd" two digits. "MMM" is the short
                            // month name in the default locale, so the stored dates must use the
                            // same form to match.
                            String year = new SimpleDateFormat("yyy").format(calendar.getTime());
                            String month = new SimpleDateFormat("MMM").format(calendar.getTime());
                            String date = new SimpleDateFormat("dd").format(calendar.getTime());

                            // Builds one quoted day-month-year string per day from the 1st to
                            // today, joined by commas. On the 3rd there are three, for days 01, 02
                            // and 03, and days below 10 get a leading zero.
                            StringBuilder days = new StringBuilder();
                            for (int i = 1; i <= Integer.parseInt(date); i++) {
                                String day = "";
                                if (i <= 9)
                                    day = "0" + i;
                                else
                                    day = "" + i;
                                if (i == Integer.parseInt(date)) {
                                    days.append("'" + day + "-" + month + "-" + year + "'");
                                } else {
                                    days.append("'" + day + "-" + month + "-" + year + "'" + ",");
                                }
                            }

                            // Each quoted 'current_month' token in the stored condition is
                            // replaced by the day list, for example inside an IN clause.
                            String whereCon = AppUtils.whereCondition.replace("'current_month'", days.toString());
                            Log.d("Condition", "" + whereCon);

                            originalPurchaseList = (ArrayList<PurchaseOrder>) db.getSelectedPurchaseOrder(whereCon);
                            AppUtils.purchaseOrderData.clear();
                            AppUtils.purchaseOrderData.addAll(originalPurchaseList);
                            if (originalPurchaseList.size() > 0) {
                                AppUtils.lastPurchaseId = originalPurchaseList.get(originalPurchaseList.size() - 1).getId();
                            }
                        } else if (!AppUtils.whereCondition.equals("") && AppUtils.applyFilter.equals("Purchase")) {
                            // The stored condition is used only while applyFilter is "Purchase".
                            // Otherwise the next branch resets the filters and loads all stored
                            // orders.
                            originalPurchaseList = (ArrayList<PurchaseOrder>) db.getSelectedPurchaseOrder(AppUtils.whereCondition);
                            AppUtils.purchaseOrderData.clear();
                            AppUtils.purchaseOrderData.addAll(originalPurchaseList);
                            if (originalPurchaseList.size() > 0) {
                                AppUtils.lastPurchaseId = originalPurchaseList.get(originalPurchaseList.size() - 1).getId();
                            }
                        } else {
                            // With no usable condition, every filter selection is cleared and all
                            // stored orders are loaded.
                            AppUtils.purchaseOrderBy.clear();
                            AppUtils.orderStatus.clear();
                            AppUtils.filterByDate.clear();
                            AppUtils.filterByDates.clear();
                            AppUtils.merchantName.clear();
                            AppUtils.merchantNameID.clear();
                            AppUtils.merchantNameIDFilter.clear();
                            AppUtils.customerListID.clear();
                            AppUtils.purchaseOrderByID.clear();
                            AppUtils.filterByDatePurchase.clear();
                            originalPurchaseList = (ArrayList<PurchaseOrder>) db.getAllPurchaseOrder();
                            AppUtils.purchaseOrderData.clear();
                            AppUtils.purchaseOrderData.addAll(originalPurchaseList);
                            if (originalPurchaseList.size() > 0) {
                                AppUtils.lastPurchaseId = originalPurchaseList.get(originalPurchaseList.size() - 1).getId();
                            }
                        }
                    }
                    // Every pass sets originalPurchaseList, AppUtils.purchaseOrderData and, when
                    // rows exist, lastPurchaseId from the reloaded source before matching.
                    count = originalPurchaseList.size();
                    // keep the records that match the search text
                    for (int i = 0; i < count; i++) {

                        PurchaseOrder purchaseOrder = originalPurchaseList.get(i);
                        // Merchant name and placed_for are compared in lower case. Date, status,
                        // counts and order id are compared as stored against the lowercased text,
                        // so "New" typed in the search matches through those fields only as "new".
                        if (purchaseOrder.getOrder_merchant_name().toString().toLowerCase().contains(constraint) || purchaseOrder.getOrder_created_date().toString().contains(constraint) || purchaseOrder.getOrder_status().toString().contains(constraint) || purchaseOrder.getOrder_total_items().toString().contains(constraint)
                                || purchaseOrder.getOrder_total_qty().toString().contains(constraint) || purchaseOrder.getOrder_placed_for().toString().contains(constraint) || purchaseOrder.getOrderid().toString().contains(constraint)
                                || purchaseOrder.getOrder_placed_for().toString().toLowerCase().trim().contains(constraint)) {
                            filterItem.add(purchaseOrder);
                        }
                    }

                    // Only the matching rows are published. With an empty search text that means
                    // all reloaded rows.
                    result.count = filterItem.size();
                    result.values = filterItem;
                } else {
                    synchronized (this) {
                        result.values = originalPurchaseList;
                        result.count = originalPurchaseList.size();
                    }
                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the main thread. The matched rows replace the adapter's rows and then
                // the shared AppUtils list.
                filterPurchase = (ArrayList<PurchaseOrder>) results.values;
                notifyDataSetChanged();
                // clear() empties the adapter's copy of the rows. The loop below refills it, and
                // AppUtils.purchaseOrderData is then reset from mDisplaySeller.
                adapter.clear();
                // mDisplaySeller collects the same rows that are added to the adapter, so the
                // shared list ends up equal to what is shown.
                List<PurchaseOrder> mDisplaySeller = new ArrayList<PurchaseOrder>();
                if (filterPurchase != null) {
                    for (int i = 0, l = filterPurchase.size(); i < l; i++) {
                        mDisplaySeller.add(filterPurchase.get(i));
                        CustomAdapter.this.add(filterPurchase.get(i));
                    }
                }
                AppUtils.purchaseOrderData.clear();
                AppUtils.purchaseOrderData.addAll(mDisplaySeller);
                CustomAdapter.this.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
                // Only the list, message and image change here; the search box and filter button
                // stay visible, so an empty search result can still be edited.
                if (filterPurchase != null) {
                    if (filterPurchase.size() > 0) {
                        lstData.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.GONE);
                        imgNoRecord.setVisibility(View.GONE);
                    } else {
                        // No matching rows: the list is hidden and the no_records image is shown
                        // with a bold message.
                        lstData.setVisibility(View.GONE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        imgNoRecord.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imgNoRecord.setBackground(AppUtils.appContext.getResources().getDrawable(R.drawable.no_records));
                        } else {
                            imgNoRecord.setBackgroundDrawable(AppUtils.appContext.getResources().getDrawable(R.drawable.no_records));
                        }
                        txtErrorMsg.setTypeface(null, Typeface.BOLD);
                        txtErrorMsg.setText("No Order Founds");
                    }
                }


            }

        }
    }
}
