/*
 * Shows the user's sales orders from the local database and lets them search, filter, load more
 * orders from the server and open an order's details. onCreateView reads access rights,
 * preferences and the cached dashboard row. It limits employee ('E') logins to the order statuses
 * their rights allow, then shows either the list or a package-expiry or payment-awaiting panel.
 * The rows live in static lists shared with AppUtils.salesOrderData, while each CustomAdapter
 * works on its own copy. Load-more writes fetched orders into the database, and SalesOrderFilter
 * reloads rows from it and publishes its matches as the new AppUtils.salesOrderData.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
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

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.github.mrengineer13.snackbar.SnackBar;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.data.OrderStatus;
import com.sylavik.o4all.data.SalesData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several fields are static: the list view, adapter, database helper, login type, status string
 * and row lists. Every instance shares them, including the extra instances created in
 * onCreateView. The static appplyFilter therefore runs on whichever adapter was built most
 * recently, by onCreateView or by refreshData.
 */
public class MySalesOrder extends Fragment {

    RippleView rippleFilter, rippleGotoDash, rippleMakePayment;
    LightEditText edtSearch;
    View footerView;
    LinearLayout linPackageExpiry;
    LightTextView txt1;
    AppCompatImageView imgNoRecord;
    Context mContext;
    LightButton btnLoadMore;
    LightTextView txtSalesMessage, txtExpiryMessage;
    /**
     * Static, so the filter and the load-more handler can reach it. It holds the list view of
     * whichever instance ran init last, and publishResults hides it when a filter matches no rows.
     */
    static ListView lstData;
    AppCompatImageButton btnGoTop;
    SnackBar snackBar;
    TransparentProgressDialog pd;
    LinearLayout linTop;
    List<AccessRights> accessRights;
    List<String> accessRightsList;
    SharedPreferences mPref;
    /**
     * 'E' marks an employee login. It picks moderator_id instead of uid as the user id, turns on
     * the access-right checks, and limits the database reads to permitted statuses. Any other
     * value, including the empty default, is treated as a non-employee with full visibility.
     */
    static String auth_type;
    String loginUserId;

    private BottomSheet sheet;
    IconicTextView iconFilter;
    /**
     * Reloaded from the database by onCreateView and refreshData. After either one,
     * AppUtils.salesOrderData and salesOrderDataOriginal refer to this same object, so clearing or
     * extending either global changes this list too.
     */
    static ArrayList<SalesData> salesList = new ArrayList<SalesData>();
    /**
     * A second, separate read of the same rows, so it is not the object held by the globals. The
     * load-more handler clears it and refills it from AppUtils.salesOrderData after each page
     * arrives.
     */
    static ArrayList<SalesData> oSalesList = new ArrayList<SalesData>();
    static CustomAdapter adapter;
    static MySalesOrder salesDataMain;
    static DBHelper db;
    RequestQueue rq;
    /**
     * Set true by the first onScroll callback and not reset afterwards. Once true, getView shows
     * the go-to-top button for every row except row 0, and hides it when row 0 is bound.
     */
    boolean isScroll = false;
    private int mLastFirstVisibleItem;
    /**
     * Quoted, comma-separated list of permitted statuses, such as 'New','Pending for Confirm',
     * built in onCreateView for employees only. refreshData reuses it for employee logins, so
     * onCreateView must have run first. Because it is static, every instance reads the last list
     * built.
     */
    static StringBuilder sb = new StringBuilder();
    /**
     * Days of credit left, taken from the cached dashboard row as a decimal string. The '0'
     * default lets Long.parseLong succeed when no dashboard row exists, which sends onCreateView
     * into its zero-or-fewer-days branch.
     */
    String daysRemain = "0";
    String remainCredit;
    ArrayList<Dashboard> dashBoardList;
    ArrayList<SalesData> filterSales;
    /**
     * Raw dashboard reply. checkCredit writes it on a worker thread, and the checkCreditValue
     * handler parses it on the main thread. It becomes null when that request gets no response.
     */
    String dashResponse = "";
    /**
     * Both flags count as set only when they equal 'Y' in any letter case. The empty default, used
     * when there is no dashboard row, counts as not set.
     */
    String is_over_expiry_date = "";
    String is_payment_awaiting_approval = "";
    /**
     * Status labels used when no explicit status filter is chosen. loadMore and the filter's reset
     * branches rebuild it from the access rights. Its size also decides whether two filter
     * branches update AppUtils.lastSalesId.
     */
    ArrayList<String> orderStatusList = new ArrayList<String>();
    ArrayList<String> customerNameList = new ArrayList<String>();
    ArrayList<String> orderByNameList = new ArrayList<String>();
    /**
     * orderStatus and orderId are set when a row is tapped. checkCreditValue passes orderId to
     * DownloadSalesOrderData, so a row must have been tapped before that call.
     */
    String orderStatus;
    String orderId;
    /**
     * Reply body of the latest load-more request. It is emptied before each request, and the
     * handler treats an empty string as a failed request and changes nothing.
     */
    String strresponse = "";
    List<SalesData> salesData = new ArrayList<>();
    /**
     * Index of the last row before a load-more request. The list scrolls back to this row after
     * the new page is appended; it stays -1 until the first request.
     */
    int listPosition = -1;
    ArrayList<OrderStatus> orderstatus;
    String remailDays;
    /**
     * Milliseconds since the epoch of the last successful dashboard refresh, read from the
     * 'LastUpdateDate' preference that checkCreditValue writes; 0 when never stored.
     */
    long lastUpdateDate;
    boolean mIsScrollingUp = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_sales_order_fragment, container, false);

        // With adjust-pan the window shifts to keep the focused search box visible instead of
        // resizing the layout around the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Reset for each new view. While it is false, SalesOrderFilter picks its rows from the
        // date and where-condition filters rather than from its load-more branch.
        AppUtils.isLoadMore = false;

        salesDataMain = new MySalesOrder();
        mContext = getActivity();

        db = new DBHelper(getActivity());
        db.getReadableDatabase();

        accessRights = new ArrayList<>();
        // The list created on the line before is replaced by the database read. An empty rights
        // table leaves accessRightsList empty, so every employee right check below fails.
        accessRights = db.getAccessRights();

        accessRightsList = new ArrayList<>();

        // One Volley queue per created view. The load-more handler uses it for the signature,
        // product and comment image downloads.
        rq = Volley.newRequestQueue(getActivity());

        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights access = accessRights.get(i);
            accessRightsList.add(access.getAccess_rights());
        }
        // init must run before anything below, because the visibility calls and listeners all use
        // the views it looks up.
        init(view);

        // Each new view allows load-more again. Only a '455' reply from the server turns this off,
        // after which the footer button shows a no-more-records toast.
        AppUtils.hasMoreSalesRecord = true;

        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);

        auth_type = mPref.getString("auth_type", "");

        // The chosen id is Base64-encoded into every server request this class makes. A missing
        // preference gives an empty id.
        if (auth_type.equals("E"))
            loginUserId = mPref.getString("moderator_id", "");
        else
            loginUserId = mPref.getString("uid", "");

        // Employees see the search and filter bar only with the sales-order filter right. Every
        // other login always sees it.
        if (auth_type.equals("E")) {
            if (accessRightsList.contains(getString(R.string.access_my_order_sales_order_filter)))
                linTop.setVisibility(View.VISIBLE);
            else
                linTop.setVisibility(View.GONE);
        } else {
            linTop.setVisibility(View.VISIBLE);
        }

        AppUtils.fragment = new MySalesOrder();
        // Cleared here; the load-more button sets it to true before each request.
        AppUtils.isOnlineFilter = false;

        // Dismisses a progress dialog that the split-order flow may have left showing when this
        // fragment replaces the previous screen.
        if (AppUtils.isSplitedOrder) {
            if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                AppUtils.pd.dismiss();
                AppUtils.pd = null;
            }
        }

        orderstatus = new ArrayList<>();
        orderstatus = (ArrayList<OrderStatus>) db.getAllOrderStatus();
        // 0 when checkCreditValue has never stored a refresh time.
        lastUpdateDate = mPref.getLong("LastUpdateDate", 0);

        Calendar calendar = Calendar.getInstance();

        // Integer division truncates: a refresh 36 hours ago gives 129600000 / 86400000 = 1, while
        // a stored value of 0 gives the whole days since 1970.
        long lastSyncDate = calendar.getTimeInMillis();

        // whole days since the dashboard data was last refreshed
        long days = (lastSyncDate - lastUpdateDate) / (1000 * 60 * 60 * 24);

        if (AppUtils.isDebug)
            Log.i("Days", days + "");

        List<String> list = new ArrayList<>();

        // Whether the order-list right is present or not, the middle clause is true, so only the
        // new and confirmed rights decide the first three blocks. The blocks can overlap: with the
        // new, confirmed and all-order rights, the list gets three plus five, eight labels in all,
        // and the joined string repeats them.
        if (auth_type.equals("E")) {
            // order statuses this employee may see, quoted for the status query
            if (accessRightsList.contains(getString(R.string.access_my_order_sales_new_order)) && (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)) || !accessRightsList.contains(getString(R.string.access_my_order_sales_order_list))) && !accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order))) {
                list.add("New");
                list.add("Pending for Confirm");
            }

            if (accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order)) && (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)) || !accessRightsList.contains(getString(R.string.access_my_order_sales_order_list))) && !accessRightsList.contains(getString(R.string.access_my_order_sales_new_order))) {
                list.add("Confirmed");
            }

            if (accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order)) && (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)) || !accessRightsList.contains(getString(R.string.access_my_order_sales_order_list))) && accessRightsList.contains(getString(R.string.access_my_order_sales_new_order))) {
                list.add("New");
                list.add("Pending for Confirm");
                list.add("Confirmed");
            }

            if (accessRightsList.contains(getString(R.string.access_my_order_sales_all_order))) {
                list.add("New");
                list.add("Pending for Confirm");
                list.add("Confirmed");
                list.add("Dispatched");
                list.add("Cancel");
            }

            // The order-list right alone, with none of the new, confirmed or all-order rights,
            // grants all five statuses. With no matching right at all, the list stays empty and sb
            // becomes an empty string.
            if (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)) && !accessRightsList.contains(getString(R.string.access_my_order_sales_new_order)) && !accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order)) && !accessRightsList.contains(getString(R.string.access_my_order_sales_all_order))) {
                list.add("New");
                list.add("Pending for Confirm");
                list.add("Confirmed");
                list.add("Dispatched");
                list.add("Cancel");
            }

            // Joins the labels with quotes and commas, with no trailing comma: [New, Confirmed]
            // becomes 'New','Confirmed'.
            sb.setLength(0);
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    sb.append("'" + list.get(i) + "'");
                } else {
                    sb.append("'" + list.get(i) + "',");
                }
            }

            // Two separate reads, so oSalesList is a distinct object from salesList and the
            // globals assigned below.
            salesList = (ArrayList<SalesData>) db.getSalesOrderDataByStatus(sb.toString());
            oSalesList = (ArrayList<SalesData>) db.getSalesOrderDataByStatus(sb.toString());
        } else {
            salesList = (ArrayList<SalesData>) db.getAllSalesOrderData();
            oSalesList = (ArrayList<SalesData>) db.getAllSalesOrderData();
        }

        // Both globals now point at the same list object as salesList, so a clear() or addAll()
        // through either name changes the other. The adapter built from it gets its own copy as
        // its backing list.
        AppUtils.salesOrderData = salesList;
        AppUtils.salesOrderDataOriginal = salesList;

        dashBoardList = new ArrayList<>();

        // Only the first dashboard row is used. With no rows, daysRemain stays '0', creditRemain
        // stays '0' and both flags stay empty.
        dashBoardList = (ArrayList<Dashboard>) db.getDashBoardData();
        if (dashBoardList.size() > 0) {
            daysRemain = dashBoardList.get(0).getUser_credit_days_left();
            creditRemain = dashBoardList.get(0).getUser_credit_amount();
            is_over_expiry_date = dashBoardList.get(0).getIs_over_expiry_date();
            is_payment_awaiting_approval = dashBoardList.get(0).getIs_payment_awaiting_approval();

            if (AppUtils.isDebug)
                Log.d("Remain Credit", "" + creditRemain);

            if (AppUtils.isDebug)
                Log.d("Remain Days", "" + daysRemain);

            for (int i = 0; i < orderstatus.size(); i++) {
                OrderStatus orderstatusData = orderstatus.get(i);
                if (AppUtils.isDebug)
                    Log.i("", "id " + orderstatusData.getId() + " Value " + orderstatusData.getOrder_value());
            }
        }

        // Picks the screen state. For example, days 5 with daysRemain '5' takes this branch, while
        // '0' or '-2' takes the next one. '30' takes the last branch, which looks only at the
        // awaiting flag.
        if (days == Long.parseLong(daysRemain)) {
            // When the expiry flag is set, the awaiting flag only chooses the message: either way
            // the list, search, filter and go-to-top button are hidden behind the expiry panel.
            if (is_over_expiry_date.toUpperCase().equals("Y")) {
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_expier));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                }
            } else {
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                } else {
                    // Neither flag is set, so the list appears if there are rows. Otherwise the
                    // empty-state image and message appear instead.
                    txtSalesMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.GONE);
                    if (AppUtils.salesOrderData.size() > 0) {
                        btnGoTop.setVisibility(View.VISIBLE);
                        lstData.setVisibility(View.VISIBLE);
                        edtSearch.setVisibility(View.VISIBLE);
                        rippleFilter.setVisibility(View.VISIBLE);
                        txtSalesMessage.setVisibility(View.GONE);
                        imgNoRecord.setVisibility(View.GONE);
                        Log.d("Message", "Sales Order Set");
                        // addFooter runs before setAdapter because, before API 19, ListView
                        // accepts footer views only while no adapter is set.
                        addFooter();
                        // The adapter gets a copy, so its clear() and add() calls do not touch
                        // AppUtils.salesOrderData directly.
                        adapter = new CustomAdapter(getActivity(), R.layout.raw_sales_order, new ArrayList<SalesData>(AppUtils.salesOrderData));
                        lstData.setAdapter(adapter);
                        // The last row's order id becomes the load-more cursor, which loadMore
                        // sends as last_order_id.
                        AppUtils.lastSalesId = AppUtils.salesOrderData.get(AppUtils.salesOrderData.size() - 1).getOrder_id();

                        // onScroll only hides the go-to-top button at the top. getView shows it
                        // again once isScroll is set and a row other than 0 is bound.
                        lstData.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                isScroll = true;

                                if (firstVisibleItem == 0)
                                    btnGoTop.setVisibility(View.GONE);
                            }
                        });

                        btnGoTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lstData.setSelection(0);
                            }
                        });
                    } else {
                        btnGoTop.setVisibility(View.GONE);
                        lstData.setVisibility(View.GONE);
                        edtSearch.setVisibility(View.GONE);
                        rippleFilter.setVisibility(View.GONE);
                        txtSalesMessage.setVisibility(View.VISIBLE);
                        imgNoRecord.setVisibility(View.VISIBLE);
                        txtSalesMessage.setText(getString(R.string.noSalesOrder));
                    }
                }
            }
        } else if (Long.parseLong(daysRemain) <= 0) {
            if (is_over_expiry_date.toUpperCase().equals("Y")) {
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_expier));
                    linPackageExpiry.setVisibility(View.VISIBLE);
                }
            } else {
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Reached when days differs from daysRemain and days left is positive. Here the expiry
            // flag is not consulted; only the awaiting flag can hide the list.
            if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                btnGoTop.setVisibility(View.GONE);
                lstData.setVisibility(View.GONE);
                edtSearch.setVisibility(View.GONE);
                rippleFilter.setVisibility(View.GONE);
                txtSalesMessage.setVisibility(View.GONE);
                txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                imgNoRecord.setVisibility(View.GONE);
                linPackageExpiry.setVisibility(View.VISIBLE);
            } else {
                txtSalesMessage.setVisibility(View.GONE);
                imgNoRecord.setVisibility(View.GONE);
                linPackageExpiry.setVisibility(View.GONE);
                if (AppUtils.salesOrderData.size() > 0) {
                    btnGoTop.setVisibility(View.VISIBLE);
                    lstData.setVisibility(View.VISIBLE);
                    edtSearch.setVisibility(View.VISIBLE);
                    rippleFilter.setVisibility(View.VISIBLE);
                    txtSalesMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    Log.d("Message", "Sales Order Set");
                    addFooter();
                    adapter = new CustomAdapter(getActivity(), R.layout.raw_sales_order, new ArrayList<SalesData>(AppUtils.salesOrderData));
                    lstData.setAdapter(adapter);
                    AppUtils.lastSalesId = AppUtils.salesOrderData.get(AppUtils.salesOrderData.size() - 1).getOrder_id();

                    lstData.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            isScroll = true;

                            if (firstVisibleItem == 0)
                                btnGoTop.setVisibility(View.GONE);
                        }
                    });

                    btnGoTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lstData.setSelection(0);
                        }
                    });
                } else {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    rippleFilter.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.VISIBLE);
                    imgNoRecord.setVisibility(View.VISIBLE);
                    txtSalesMessage.setText(getString(R.string.noSalesOrder));
                }
            }
        }

        // The search listener is registered only when rows existed at creation and days differs
        // from daysRemain, so in the equal-days branch typing in the box does not filter.
        if (AppUtils.salesOrderData.size() > 0 && AppUtils.salesOrderData != null) {
            if (days != Long.parseLong(daysRemain)) {
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filtering runs asynchronously. Each keystroke re-enables load-more,
                        // since the search text is also sent as search_text with the next page
                        // request.
                        adapter.getFilter().filter(s.toString());
                        AppUtils.hasMoreSalesRecord = true;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }

        rippleFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.salesOrderData.size() > 0) {
                    // Stores the first row's id in lastSalesId and the last row's id in
                    // firstSalesId for the filter screen, only when rows exist; otherwise both
                    // keep their previous values.
                    AppUtils.lastSalesId = AppUtils.salesOrderData.get(0).getOrder_id();
                    AppUtils.firstSalesId = AppUtils.salesOrderData.get(AppUtils.salesOrderData.size() - 1).getOrder_id();
                }

                Intent it = new Intent(getActivity(), FilterViewData.class);
                it.putExtra("FilterType", "SalesOrder");
                startActivity(it);
            }
        });

        // Replaces the fragment in content_frame with the dashboard, where the user can review the
        // package state shown in the expiry panel.
        rippleGotoDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new UserDashboard();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
            }
        });

        rippleMakePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the bottom sheet as a grid of apps that can open the payment link, with
                // its first view limited to the rows given by the bs_initial_grid_row integer
                // resource.
                sheet = getShareActionsPayment(new BottomSheet.Builder(getActivity())
                        .grid()
                        .title("Make Payment..."), "").limit(R.integer.bs_initial_grid_row).build();
                sheet.show();
            }
        });

        // Dismisses AppUtils.pd1 a quarter second after the view is built, and clears isContinue
        // only if that dialog was still showing.
        if (AppUtils.isContinue) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.pd1 != null && AppUtils.pd1.isShowing()) {
                        AppUtils.pd1.dismiss();
                        AppUtils.pd1 = null;
                        AppUtils.isContinue = false;
                    }
                }
            }, 250);
        }

        return view;
    }

    /**
     * Builds the payment link from the logged-in id and fills the sheet with one entry for each
     * app that can view it. The type argument does not affect the result.
     */
    private BottomSheet.Builder getShareActionsPayment(BottomSheet.Builder sheetBuilder, String type) {
        byte[] data = null;
        try {
            if (auth_type.equals("E")) {
                data = mPref.getString("moderator_id", "").getBytes("UTF-8");
            } else {
                data = mPref.getString("uid", "").getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT ends the text with a newline, so an id of "42" becomes "NDI=\n", which
        // URL encoding turns into "NDI%3D%0A" in the link below.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);

        String appPayurl = AppUtils.APP_PAY_URL + URLEncoder.encode(base64);
        final PackageManager pm = getActivity().getPackageManager();
        final Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPayurl));
        // Flags 0 lists every activity that matches the intent, not only the default handler.
        final List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        // offer every app that can open the payment link except this one
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).activityInfo.packageName.equals("com.sylavik.o4all")) {
                // Each sheet item's id is its index in list. The listener below calls
                // list.get(which), so the ids must stay list indices; skipping this app's own
                // entry leaves a gap but keeps the other ids correct.
                sheetBuilder.sheet(i, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));
            }
        }
        sheetBuilder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ActivityInfo info = list.get(which).activityInfo;
                final ComponentName name = new ComponentName(info.applicationInfo.packageName, info.name);
                // Each tap clones shareIntent, so setting a component on one choice does not
                // change the shared intent used by later taps.
                final Intent intent = (Intent) shareIntent.clone();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(name);
                startActivity(intent);
            }
        });

        return sheetBuilder;
    }

    /**
     * Rebuilds the list from the database and replaces the adapter. onResume calls it when no
     * filter is pending, so status changes stored while a detail screen was open show up on
     * return.
     */
    public void refreshData() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // clear() on the old adapter empties its backing list, a copy of the rows. The clear()
            // calls further down empty the list AppUtils.salesOrderData held until now.
            adapter.clear();
        }

        // Employees reuse the static status string from onCreateView; other logins read every
        // sales order.
        if (auth_type.equals("E")) {
            salesList = (ArrayList<SalesData>) db.getSalesOrderDataByStatus(sb.toString());
            oSalesList = (ArrayList<SalesData>) db.getSalesOrderDataByStatus(sb.toString());
        } else {
            salesList = (ArrayList<SalesData>) db.getAllSalesOrderData();
            oSalesList = (ArrayList<SalesData>) db.getAllSalesOrderData();
        }

        // Empties the lists the globals pointed at before rebinding them, which also empties the
        // previous salesList and anything else still holding those objects.
        AppUtils.salesOrderData.clear();
        AppUtils.salesOrderDataOriginal.clear();

        AppUtils.salesOrderData = salesList;
        AppUtils.salesOrderDataOriginal = salesList;

        // A fresh adapter with its own copy and a new, not yet created filter. The previous
        // adapter and its filter are dropped.
        adapter = new CustomAdapter(getActivity(), R.layout.raw_sales_order, new ArrayList<SalesData>(AppUtils.salesOrderData));
        lstData.setAdapter(adapter);

        // With no rows, lastSalesId keeps its previous value.
        if (AppUtils.salesOrderData.size() > 0) {
            AppUtils.lastSalesId = AppUtils.salesOrderData.get(AppUtils.salesOrderData.size() - 1).getOrder_id();
        }

        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();

        mContext = getActivity();
        if (AppUtils.isDebug)
            Log.d("Message", "Resume");
        // When AppUtils.isApplySalesFilter is set, the current adapter refilters with the stored
        // filter state instead of reloading. The flag is then cleared, so the next resume reloads
        // the list.
        if (AppUtils.isApplySalesFilter) {
            appplyFilter();
            AppUtils.isApplySalesFilter = false;
        } else {
            refreshData();
            AppUtils.isChange = false;
        }
    }

    /**
     * Only logs; it does not change the list or any stored state.
     */
    public void refreshView() {
        if (AppUtils.isDebug)
            Log.d("message", "Refresh Sales Order");
    }

    /**
     * Inflates the load-more footer and wires its button. Called from onCreateView just before the
     * adapter is set, and the footer is also the anchor for the adapter's end-of-list snackbar.
     */
    public void addFooter() {
        footerView = getActivity().getLayoutInflater().inflate(R.layout.load_more_footer, null);
        btnLoadMore = footerView.findViewById(R.id.btnLoadMore);

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // '455' from the server turns this flag off; a new view or a search keystroke
                // turns it on again.
                if (AppUtils.hasMoreSalesRecord) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // Remembers the current last row, so the list can scroll back to it after
                        // the new page is appended.
                        listPosition = AppUtils.salesOrderData.size() - 1;

                        // isLoadMore stays true until the next onCreateView, so later searches in
                        // this view also take the filter's load-more branch.
                        AppUtils.isLoadMore = true;
                        AppUtils.isOnlineFilter = true;
                        strresponse = "";
                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>Fetching data...");
                        pd.show();
                        if (AppUtils.isDebug)
                            Log.d("last sales id", "" + AppUtils.lastSalesId);

                        // Created on the main thread inside onClick, so handleMessage runs there
                        // and may touch views and the adapter after the worker thread finishes.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);

                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                    pd = null;
                                }

                                // An empty strresponse means the request failed or got no
                                // response; the handler then only dismisses the dialog.
                                if (!strresponse.equals("")) {
                                    try {
                                        JSONObject jObj = new JSONObject(strresponse);
                                        if (AppUtils.isDebug)
                                            Log.d("Success", jObj.getString("success"));

                                        // '1' carries a page of orders, '759' is accepted without
                                        // any change, and '455' means no more records. Any other
                                        // code changes nothing.
                                        if (jObj.getString("success").equals("1")) {
                                            JSONArray salesOrderArr = jObj.getJSONArray("sales_order_data");

                                            salesData = new ArrayList<SalesData>();
                                            for (int i = 0; i < salesOrderArr.length(); i++) {
                                                SalesData so;
                                                JSONObject object = (JSONObject) salesOrderArr.get(i);

                                                String orderId = object.getString("order_id");
                                                String orderNumber = object.getString("order_number");
                                                String orderMerchantName = object.getString("order_merchant_name");
                                                String orderCreatedby = object.getString("order_created_by");
                                                String orderPlaceFor = object.getString("order_placed_for");
                                                String orderCreatedDate = object.getString("order_created_date");
                                                String orderItems = object.getString("order_total_items");
                                                String orderQty = object.getString("order_total_qty");
                                                String orderStatus = object.getString("order_status");
                                                String orderAgo = object.getString("order_ago");
                                                String orderComments = object.getString("order_total_comments");

                                                so = new SalesData(orderId, orderNumber, orderMerchantName, orderCreatedby, orderPlaceFor, orderCreatedDate, orderItems, orderQty, orderStatus, orderAgo, orderComments);
                                                salesData.add(so);

                                                // Inserts only orders not yet stored; an order
                                                // already in the database keeps its stored row,
                                                // although it still joins this page's salesData.
                                                if (!db.isSalesOrder(orderId)) {
                                                    db.insertSalesOrder(orderId, orderNumber, orderMerchantName, orderCreatedby, orderPlaceFor, orderCreatedDate, orderItems, orderQty, orderStatus, orderAgo, orderComments);
                                                }

                                                // For each info entry, the signature image decides
                                                // whether the info row is stored with a local file
                                                // path, with null and a pending download, or with
                                                // null and no image.
                                                JSONArray ordInfoArr = object.getJSONArray("order_info");
                                                for (int p = 0; p < ordInfoArr.length(); p++) {
                                                    JSONObject obj = ordInfoArr.getJSONObject(p);

                                                    String order_number = obj.getString("order_number");
                                                    String order_date = obj.getString("order_date");
                                                    String order_frmname = obj.getString("order_frmname");
                                                    String order_frmaddress = obj.getString("order_frmaddress");
                                                    String order_frm_address_line_2 = obj.getString("order_frm_address_line_2");
                                                    String order_frmzip = obj.getString("order_frmzip");
                                                    String order_frmcity = obj.getString("order_frmcity");
                                                    String order_frmphone = obj.getString("order_frmphone");
                                                    String order_frmemail = obj.getString("order_frmemail");
                                                    String order_seller_name = obj.getString("order_seller_name");
                                                    String order_seller_address = obj.getString("order_seller_address");
                                                    String order_seller_address_line_2 = obj.getString("order_seller_address_line_2");
                                                    String order_seller_zip = obj.getString("order_seller_zip");
                                                    String order_seller_city = obj.getString("order_seller_city");
                                                    String order_seller_phone = obj.getString("order_seller_phone");
                                                    String order_seller_email = obj.getString("order_seller_email");
                                                    String order_order_remarks = obj.getString("order_remarks");
                                                    String client_sign = obj.getString("client_sign");
                                                    String orderByName;
                                                    String orderByPhone;
                                                    String orderByEmail;
                                                    if (obj.has("order_by_name")) {
                                                        orderByName = obj.getString("order_by_name");
                                                    } else {
                                                        orderByName = "";
                                                    }
                                                    if (obj.has("order_by_phone")) {
                                                        orderByPhone = obj.getString("order_by_phone");
                                                    } else {
                                                        orderByPhone = "";
                                                    }
                                                    if (obj.has("order_by_email")) {
                                                        orderByEmail = obj.getString("order_by_email");
                                                    } else {
                                                        orderByEmail = "";
                                                    }
                                                    String order_grandtotal = obj.getString("order_grandtotal");
                                                    String total_items = obj.getString("total_items");
                                                    String total_items_qty = obj.getString("total_items_qty");

                                                    // Keeps the text after the last slash, so
                                                    // ".../sign/abc.png" gives "abc.png"; a value with
                                                    // no slash gives lastIndexOf -1, and +1 turns that
                                                    // into the whole string.
                                                    String clientSignFileName = client_sign.substring(client_sign.lastIndexOf('/') + 1);

                                                    // getString returns the text "null" for a JSON null,
                                                    // so this check skips both empty and null signature
                                                    // values.
                                                    if (!clientSignFileName.trim().equals("") && !clientSignFileName.equals("null")) {
                                                        File directory = AppUtils.appContext.getFilesDir();
                                                        final File childFile = new File(directory.getAbsolutePath() + "/" + AppUtils.appContext.getString(R.string.app_name) + "/Sales_Order_info");
                                                        if (!childFile.exists()) {
                                                            childFile.mkdirs();
                                                        }

                                                        // A missing file means the row is stored first with
                                                        // a null path. The download below then writes the
                                                        // file and fills in the path; an existing file is
                                                        // stored with its path straight away.
                                                        final File file = new File(childFile, clientSignFileName);
                                                        if (!file.exists()) {
                                                            if (!db.isSalesOrderInfo(orderId)) {
                                                                db.insertSalesInfo(orderId, order_number, order_date, orderStatus, order_frmname, order_frmaddress, order_frm_address_line_2, order_frmzip, order_frmcity, order_frmphone, order_frmemail, order_seller_name, order_seller_address, order_seller_address_line_2, order_seller_zip, order_seller_city, order_seller_phone, order_seller_email, order_grandtotal, total_items, total_items_qty, order_order_remarks, null, orderByName, orderByPhone, orderByEmail);
                                                            }

                                                            // download the signature, then store its local path
                                                            ImageRequest request = new ImageRequest(client_sign,
                                                                    new Response.Listener<Bitmap>() {
                                                                        @Override
                                                                        public void onResponse(Bitmap bitmap) {
                                                                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                                                            if (AppUtils.isDebug)
                                                                                Log.d("file path product detail", "path " + file.getAbsolutePath());
                                                                            OutputStream fOut;
                                                                            try {
                                                                                // PNG ignores the quality value of 100. The finally
                                                                                // closes the stream even when compress or flush
                                                                                // throws.
                                                                                fOut = new FileOutputStream(file);
                                                                                try {
                                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                    fOut.flush();
                                                                                } finally {
                                                                                    fOut.close();
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            // Runs after the try whether or not the write
                                                                            // succeeded, so the stored path points at this file
                                                                            // name in either case.
                                                                            db.updateSalesOrderInfo(orderId, file.getAbsolutePath());
                                                                        }

                                                                    }, 0, 0, null, null);

                                                            // Width and height of 0 ask Volley for the full-size
                                                            // bitmap. With no error listener, a failed download
                                                            // leaves the stored path null.
                                                            rq.add(request);
                                                        } else {
                                                            if (!db.isSalesOrderInfo(orderId)) {
                                                                db.insertSalesInfo(orderId, order_number, order_date, orderStatus, order_frmname, order_frmaddress, order_frm_address_line_2, order_frmzip, order_frmcity, order_frmphone, order_frmemail, order_seller_name, order_seller_address, order_seller_address_line_2, order_seller_zip, order_seller_city, order_seller_phone, order_seller_email, order_grandtotal, total_items, total_items_qty, order_order_remarks, file.getAbsolutePath(), orderByName, orderByPhone, orderByEmail);
                                                            }
                                                        }
                                                    } else {
                                                        if (!db.isSalesOrderInfo(orderId)) {
                                                            db.insertSalesInfo(orderId, order_number, order_date, orderStatus, order_frmname, order_frmaddress, order_frm_address_line_2, order_frmzip, order_frmcity, order_frmphone, order_frmemail, order_seller_name, order_seller_address, order_seller_address_line_2, order_seller_zip, order_seller_city, order_seller_phone, order_seller_email, order_grandtotal, total_items, total_items_qty, order_order_remarks, null, orderByName, orderByPhone, orderByEmail);
                                                        }
                                                    }
                                                }

                                                JSONArray ordProducts = object.getJSONArray("order_products");
                                                for (int p = 0; p < ordProducts.length(); p++) {
                                                    JSONObject obj = ordProducts.getJSONObject(p);

                                                    String product_id = obj.getString("prd_id");
                                                    String product_code = obj.getString("prd_code");
                                                    String product_img = obj.getString("prd_img");
                                                    String product_name = obj.getString("prd_name");
                                                    String product_qty = obj.getString("prd_qty");
                                                    String product_price = obj.getString("prd_price");
                                                    String product_discount_per = obj.getString("prd_discountpercentage");
                                                    String product_discount_price = obj.getString("prd_discountprice");
                                                    String product_subtotal = obj.getString("prd_subtotal");
                                                    String product_total = obj.getString("prd_total");
                                                    String product_expiry = obj.getString("prd_expiry_date");
                                                    String prdFreeQty = obj.getString("prd_free_qty");

                                                    // Tax data is kept as the JSON array text and is not
                                                    // parsed here.
                                                    JSONArray jArray = obj.getJSONArray("prd_associated_tax_data");
                                                    String taxData = jArray.toString();

                                                    String fileName = product_img.substring(product_img.lastIndexOf('/') + 1);

                                                    // A product whose image is the placeholder
                                                    // "no_image.png" is stored with no image path and
                                                    // nothing is downloaded.
                                                    if (fileName.trim().equals("no_image.png")) {
                                                        if (!db.isSalesOrderProduct(orderId, product_id)) {
                                                            db.insertSaleProduct(orderId, product_id, product_code, product_name, "", product_qty, product_price, product_discount_per, product_discount_price, product_subtotal, taxData, product_expiry, product_total, null, prdFreeQty);
                                                        }
                                                    } else {
                                                        File directory = AppUtils.appContext.getFilesDir();
                                                        final File childFile = new File(directory.getAbsolutePath() + "/" + AppUtils.appContext.getString(R.string.app_name) + "/Sales_Order_Product");
                                                        if (!childFile.exists()) {
                                                            childFile.mkdirs();
                                                        }

                                                        final File file = new File(childFile, fileName);
                                                        Log.d("File Path", "Path " + file.getAbsolutePath());

                                                        // Same scheme as the signature: a missing file gets
                                                        // a null-path row now and its path after the
                                                        // download; an existing file is stored with its
                                                        // path.
                                                        if (!file.exists()) {

                                                            if (!db.isSalesOrderProduct(orderId, product_id)) {
                                                                db.insertSaleProduct(orderId, product_id, product_code, product_name, "", product_qty, product_price, product_discount_per, product_discount_price, product_subtotal, taxData, product_expiry, product_total, null, prdFreeQty);
                                                            }

                                                            ImageRequest request = new ImageRequest(product_img,
                                                                    new Response.Listener<Bitmap>() {
                                                                        @Override
                                                                        public void onResponse(Bitmap bitmap) {

                                                                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                                                            if (AppUtils.isDebug)
                                                                                Log.d("file path product detail", "path " + file.getAbsolutePath());
                                                                            OutputStream fOut;
                                                                            try {
                                                                                fOut = new FileOutputStream(file);
                                                                                try {
                                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                    fOut.flush();
                                                                                } finally {
                                                                                    fOut.close();
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                            db.updateSalesOrderProduct(orderId, product_id, file.getAbsolutePath());
                                                                        }

                                                                    }, 0, 0, null, null);

                                                            rq.add(request);
                                                        } else {
                                                            if (!db.isSalesOrderProduct(orderId, product_id)) {
                                                                db.insertSaleProduct(orderId, product_id, product_code, product_name, "", product_qty, product_price, product_discount_per, product_discount_price, product_subtotal, taxData, product_expiry, product_total, file.getAbsolutePath(), prdFreeQty);
                                                            }
                                                        }
                                                    }

                                                }

                                                JSONArray ordComments = object.getJSONArray("order_comments");
                                                for (int p = 0; p < ordComments.length(); p++) {
                                                    JSONObject obj = ordComments.getJSONObject(p);

                                                    String comment_user_id = obj.getString("commentuser_id");
                                                    String comment_user_type = obj.getString("commentuser_type");
                                                    String comment_user_img = obj.getString("commentuser_img");
                                                    String comment_user_com_time = obj.getString("commentuser_commenttime");
                                                    String comment_user_uname = obj.getString("commentuser_uname");
                                                    String comment_user_comments = obj.getString("commentuser_comment");

                                                    // The comment image name comes from the last path
                                                    // segment, as with signatures and products. Comments
                                                    // are inserted with the flag "1" on both paths.
                                                    String fname = comment_user_img.substring(comment_user_img.lastIndexOf('/') + 1);
                                                    String comment_id = obj.getString("comment_id");

                                                    File directory = AppUtils.appContext.getFilesDir();
                                                    final File childFile = new File(directory.getAbsolutePath() + "/" + AppUtils.appContext.getString(R.string.app_name) + "/Sales_Order_Comment_Image");
                                                    if (!childFile.exists()) {
                                                        childFile.mkdirs();
                                                    }

                                                    final File file1 = new File(childFile, fname);
                                                    // A comment is inserted only if its id is not yet
                                                    // stored for this order, but the image download
                                                    // starts whenever the file is missing.
                                                    if (!file1.exists()) {
                                                        if (!db.isCommentAvailable(orderId, comment_id)) {
                                                            db.insertOrderComment(comment_id, orderId, null, comment_user_com_time, comment_user_uname, comment_user_comments, comment_user_id, comment_user_type, "1");
                                                        }

                                                        ImageRequest request = new ImageRequest(comment_user_img,
                                                                new Response.Listener<Bitmap>() {
                                                                    @Override
                                                                    public void onResponse(Bitmap bitmap) {

                                                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                                                        if (AppUtils.isDebug)
                                                                            Log.d("file path product detail", "path " + file1.getAbsolutePath());
                                                                        OutputStream fOut;
                                                                        try {
                                                                            fOut = new FileOutputStream(file1);
                                                                            try {
                                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                fOut.flush();
                                                                            } finally {
                                                                                fOut.close();
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        db.updateOrderComment(orderId, file1.getAbsolutePath(), comment_id);
                                                                    }

                                                                }, 0, 0, null, null);

                                                        rq.add(request);
                                                    } else {
                                                        if (!db.isCommentAvailable(orderId, comment_id)) {
                                                            db.insertOrderComment(comment_id, orderId, file1.getAbsolutePath(), comment_user_com_time, comment_user_uname, comment_user_comments, comment_user_id, comment_user_type, "1");
                                                        }
                                                    }

                                                }
                                            }

                                            // The last order of this page becomes the cursor for
                                            // the next request; an empty page leaves the cursor
                                            // unchanged.
                                            if (salesData.size() > 0) {
                                                AppUtils.lastSalesId = salesData.get(salesData.size() - 1).getOrder_id();
                                            }
                                            // After onCreateView or refreshData both globals refer
                                            // to the same list, so one addAll covers both. The
                                            // identity check adds a second time only when they are
                                            // different objects.
                                            AppUtils.salesOrderData.addAll(salesData);
                                            if (AppUtils.salesOrderDataOriginal != AppUtils.salesOrderData)
                                                AppUtils.salesOrderDataOriginal.addAll(salesData);
                                            // oSalesList is refilled from the global, so it
                                            // mirrors the appended rows.
                                            oSalesList.clear();
                                            oSalesList.addAll(AppUtils.salesOrderData);
                                            // With isLoadMore true, the filter reloads its rows
                                            // from the database, which already holds this page's
                                            // inserted orders, and publishes them as the new list
                                            // contents.
                                            appplyFilter();
                                            AppUtils.applyFilter = "Sales";
                                            // Filter.filter works on a background thread, so this
                                            // selection is applied to the list as it stands before
                                            // the filtered rows are published.
                                            lstData.setSelection(listPosition);
                                        } else if (jObj.getString("success").equals("759")) {

                                        } else if (jObj.getString("success").equals("455")) {
                                            AppUtils.hasMoreSalesRecord = false;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        };

                        // The network call runs on this worker thread. The finally sends the
                        // message even when loadMore throws, so the progress dialog is always
                        // dismissed.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    loadMore(AppUtils.lastPurchaseId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        };

                        thread.start();
                    } else {
                        // No network: no request is made and the footer state stays as it was.
                        AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                    }
                } else {
                    AppUtils.showLongToast(getActivity(), "No More Records");
                }
            }
        });

        // The footer sits below the rows and is not part of the adapter's data, so data.size()
        // counts only orders.
        lstData.addFooterView(footerView);
    }

    /**
     * An empty constraint matches every row, since any string contains "", so only the database
     * query chosen inside the filter decides which rows are shown.
     */
    public static void appplyFilter() {
        adapter.getFilter().filter("");
    }

    /**
     * Builds the next-page request and stores the reply in strresponse. The cursor is read from
     * AppUtils.lastSalesId, and the user id and cursor are both Base64-encoded before URL
     * encoding.
     */
    public void loadMore(String lastPurchaseId) {
        byte[] data = null;
        byte[] lastIDByte = null;

        try {
            data = loginUserId.getBytes("UTF-8");
            lastIDByte = AppUtils.lastSalesId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        String lastIdBase64 = Base64.encodeToString(lastIDByte, Base64.DEFAULT);

        String url = null;

        try {
            StringBuilder orderStatus = new StringBuilder();
            // Converts the chosen status labels to server ids: [New, Cancel] becomes "1,0". The
            // ids and commas are placed into the URL without URL encoding.
            for (int i = 0; i < AppUtils.orderStatus.size(); i++) {
                if (i == AppUtils.orderStatus.size() - 1) {
                    orderStatus.append(getOrderStatusID(AppUtils.orderStatus.get(i)));
                } else {
                    orderStatus.append(getOrderStatusID(AppUtils.orderStatus.get(i)) + ",");
                }
            }

            // without a status filter, employees only get the statuses their rights allow
            if (auth_type.equals("E")) {
                // Only reached with no chosen statuses, so orderStatus is still empty and the ids
                // below form its whole value. For example, the new and confirmed rights give
                // "1,2,3", while the order-list right alone gives an empty value.
                if (AppUtils.orderStatus.size() <= 0) {
                    orderStatusList = new ArrayList<String>();

                    if (accessRightsList.contains(getString(R.string.access_my_order_sales_all_order))) {
                        orderStatusList.add("New");
                        orderStatusList.add("Pending for Confirm");
                        orderStatusList.add("Confirmed");
                        orderStatusList.add("Dispatched");
                        orderStatusList.add("Cancel");
                    } else {
                        if (accessRightsList.contains(getString(R.string.access_my_order_sales_new_order))) {
                            orderStatusList.add("New");
                            orderStatusList.add("Pending for Confirm");
                        }
                        if (accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order))) {
                            orderStatusList.add("Confirmed");
                        }
                    }

                    for (int i = 0; i < orderStatusList.size(); i++) {
                        if (i == orderStatusList.size() - 1) {
                            orderStatus.append(getOrderStatusID(orderStatusList.get(i)));
                        } else {
                            orderStatus.append(getOrderStatusID(orderStatusList.get(i)) + ",");
                        }
                    }
                }
            }

            // Sends the chosen customer, ordered-by and date filters, the cursor and the trimmed
            // search text. A non-employee with no chosen statuses sends an empty status filter.
            url = AppUtils.APP_URL + "salesorder.php?skey=" + AppUtils.APP_SKEY + "&service=get_sales_order_load_more_service&login_user_id=" + URLEncoder.encode(base64) + "&order_status_flt=" + orderStatus.toString() + "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbCustomNameId.toString()) + "&ordered_by_flt=" + URLEncoder.encode(AppUtils.sbOrderByNameID.toString()) + "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateSales.toString()) + "&last_order_id=" + URLEncoder.encode(lastIdBase64) + "&search_text=" + URLEncoder.encode(edtSearch.getText().toString().trim());
            if (AppUtils.isDebug)
                Log.d("Sales Order Url", "" + url);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        BasicHttpParams myParams = new BasicHttpParams();

        HttpClient httpclient = new MyHttpClient(myParams);
        HttpResponse response = null;
        HttpGet httpget = new HttpGet(url);

        try {
            // A blocking call, which is why it runs on the thread started by the footer button and
            // never on the main thread.
            response = httpclient.execute(httpget);
            if (response != null) {
                String strResponse = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("Response Data", "" + strResponse);

                // Written only when a response arrives; otherwise strresponse stays as the empty
                // string set before the request.
                strresponse = strResponse;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views the rest of the class uses and sets bold text and the filter icon. It
     * must run before any code that sets visibility or listeners.
     */
    public void init(View v) {
        lstData = v.findViewById(R.id.lstData);
        btnGoTop = v.findViewById(R.id.btnGoToTop);
        txtSalesMessage = v.findViewById(R.id.txtSalesMessage);
        txtSalesMessage.setTypeface(null, Typeface.BOLD);
        // txtExpiryMessage and txt1 are both bound to the view with id txt1, so the two names
        // refer to one view.
        txtExpiryMessage = v.findViewById(R.id.txt1);
        txtExpiryMessage.setTypeface(null, Typeface.BOLD);

        edtSearch = v.findViewById(R.id.edtSearch);
        iconFilter = v.findViewById(R.id.iconFilter);
        rippleFilter = v.findViewById(R.id.ripple);

        // A white filter icon drawn from the icon font and used as the filter button's background.
        IconicFontDrawable drawable = new IconicFontDrawable(getActivity());
        drawable.setIcon(FontAwesomeIcon.FILTER);
        drawable.setIconColor(getResources().getColor(R.color.white));

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            iconFilter.setBackground(drawable);
        } else {

            iconFilter.setBackgroundDrawable(drawable);
        }
        linTop = v.findViewById(R.id.linTop);
        linPackageExpiry = v.findViewById(R.id.linPackageExpiry);
        rippleGotoDash = v.findViewById(R.id.rippleGotoDash);
        rippleMakePayment = v.findViewById(R.id.rippleMakePayment);
        txt1 = v.findViewById(R.id.txt1);
        txt1.setTypeface(null, Typeface.BOLD);
        imgNoRecord = v.findViewById(R.id.imgNoRecord);
    }

    /**
     * Credit amount from the cached dashboard row, read in onCreateView and only logged there.
     */
    String creditRemain = "0";

    /**
     * Refreshes the dashboard on a worker thread, then on the main thread stores it and opens the
     * details of orderId through DownloadSalesOrderData when both credit and days left are
     * positive.
     */
    public void checkCreditValue() {
        // Created on the calling thread, so it must be called from the main thread for
        // handleMessage to run there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    // A null dashResponse, from a failed request, makes this constructor throw,
                    // and the catch at the end of the handler skips everything below.
                    JSONObject jObj = new JSONObject(dashResponse);
                    if (AppUtils.isDebug)
                        Log.d("dash response ", "" + dashResponse);
                    // Only a '1' reply updates remainCredit, remailDays, the LastUpdateDate time
                    // and the stored dashboard row. Other replies keep the values from earlier
                    // calls.
                    if (jObj.getString("success").equals("1")) {
                        JSONObject jObj1 = jObj.getJSONObject("user");
                        String user_credit_amount = jObj1.getString("user_credit_amount");
                        remainCredit = user_credit_amount;
                        String user_credit_days_left = jObj1.getString("user_credit_days_left");
                        remailDays = user_credit_days_left;
                        String user_member_count = jObj1.getString("user_member_count");
                        String user_member_company = jObj1.getString("user_member_company");
                        String user_member_cf = jObj1.getString("user_member_cf");
                        String user_member_distributor = jObj1.getString("user_member_distributor");
                        String user_member_retailer = jObj1.getString("user_member_retailer");
                        String user_member_salesman = jObj1.getString("user_member_salesman");
                        String user_recived_order_count = jObj1.getString("user_recived_order_count");
                        String user_placed_order_count = jObj1.getString("user_placed_order_count");
                        String user_recived_today_order_count = jObj1.getString("user_recived_today_order_count");
                        String user_recived_yesterday_order_count = jObj1.getString("user_recived_yesterday_order_count");
                        String user_recived_month_order_count = jObj1.getString("user_recived_month_order_count");
                        String user_placed_today_order_count = jObj1.getString("user_placed_today_order_count");
                        String user_placed_yesterday_order_count = jObj1.getString("user_placed_yesterday_order_count");
                        String user_placed_month_order_count = jObj1.getString("user_placed_month_order_count");

                        String isOverExpiryDate = jObj1.getString("is_over_expiry_date");
                        String isPaymentAwaitingApproval = jObj1.getString("is_payment_awaiting_approval");

                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putLong("LastUpdateDate", Calendar.getInstance().getTimeInMillis());
                        editor.commit();

                        // Stores the refreshed values, so the next onCreateView reads the new days
                        // left and flags from the dashboard table.
                        db.updateUserDashBoard(loginUserId, user_credit_amount, user_credit_days_left, user_member_count, user_member_company, user_member_cf, user_member_distributor, user_member_retailer, user_member_salesman, user_recived_order_count, user_placed_order_count, user_recived_today_order_count, user_recived_yesterday_order_count, user_recived_month_order_count, user_placed_today_order_count, user_placed_yesterday_order_count, user_placed_month_order_count, isOverExpiryDate, isPaymentAwaitingApproval);
                    }

                    String date = mPref.getString("LastUpdate", "");
                    Date currentTime = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    String todayDate = sdf.format(currentTime);

                    // The date string is written after any parsed reply, whether or not it
                    // reported success.
                    SharedPreferences.Editor editor = mPref.edit();
                    editor.putString("LastUpdate", todayDate);
                    editor.commit();

                    // Both values must be integer strings above zero. Credit '250' with days '0'
                    // shows the toast. A value such as '12.5', or one never set, makes parseInt
                    // throw, and the catch ends the handler without a toast.
                    if (Integer.parseInt(remainCredit) > 0 && Integer.parseInt(remailDays) > 0) {
                        new DownloadSalesOrderData().execute(orderId);
                    } else {
                        if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                            AppUtils.pd.dismiss();
                            AppUtils.pd = null;
                        }

                        AppUtils.showShortToast(getActivity(), "You have no credit or no days left");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // The finally posts the message even when checkCredit throws, so the handler always runs
        // and parses whatever dashResponse holds.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    checkCredit();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handler.sendEmptyMessage(0);
                }
            }
        };

        thread.start();
    }

    /**
     * Blocking dashboard request for the logged-in id. dashResponse ends up null when the request
     * throws or returns no response.
     */
    public void checkCredit() {
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String base64 = Base64.encodeToString(data, Base64.DEFAULT);

        String url = null;
        try {
            url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=dashboard_service&login_user_id=" + URLEncoder.encode(base64);
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        BasicHttpParams myParams = new BasicHttpParams();

        HttpClient httpclient = new MyHttpClient(myParams);
        HttpResponse response = null;
        HttpGet httpget = new HttpGet(url);
        String strResponse = null;
        try {
            response = httpclient.execute(httpget);
            if (response != null) {
                strResponse = AppUtils.convertStreamToString(response.getEntity().getContent());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        dashResponse = strResponse;
    }

    /**
     * Asks the server for one order's current state, given its id as the only parameter. It then
     * stores the returned status and opens the detail screen.
     */
    public class DownloadSalesOrderData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            byte[] data = null;
            byte[] orderIDBytes = null;

            try {
                if (AppUtils.isDebug)
                    Log.d("loginuser id", "id " + loginUserId);

                data = loginUserId.getBytes("UTF-8");
                // The order id is read from params[0], so execute must be given at least one
                // argument.
                orderIDBytes = params[0].getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            String base64OrderId = Base64.encodeToString(orderIDBytes, Base64.DEFAULT);

            String url = null;
            try {
                // Both ids are Base64-encoded, newline included, and then URL-encoded into the
                // query.
                url = AppUtils.APP_URL + "salesorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_sales_order_updated&login_user_id=" + URLEncoder.encode(base64) + "&order_id=" + URLEncoder.encode(base64OrderId);
                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            BasicHttpParams myParams = new BasicHttpParams();

            HttpClient httpclient = new MyHttpClient(myParams);
            HttpResponse response = null;
            HttpGet httpget = new HttpGet(url);
            try {
                response = httpclient.execute(httpget);
                if (response != null) {
                    result = AppUtils.convertStreamToString(response.getEntity().getContent());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null or empty result, from a failed or empty request, leaves everything unchanged.
            if (result != null) {
                if (!result.equals("")) {

                    try {
                        if (AppUtils.isDebug)
                            Log.d("Response", "Response " + result);

                        JSONObject jObj = new JSONObject(result);

                        if (AppUtils.isDebug)
                            Log.d("Success", jObj.getString("success"));

                        if (jObj.getString("success").equals("1")) {
                            JSONArray orderData = jObj.getJSONArray("sales_order_data");

                            // Each entry in sales_order_data updates its stored status and starts
                            // its own detail screen, so a reply with two entries opens two
                            // screens.
                            for (int i = 0; i < orderData.length(); i++) {
                                JSONObject obj = (JSONObject) orderData.get(i);
                                String order_id = obj.getString("order_id");

                                String order_status = obj.getString("order_status");
                                String order_total_comments = obj.getString("order_total_comments");
                                db.updateOrderStatus(order_id, order_status);
                                Intent i1 = new Intent(getActivity(), MySalesOrderDetail.class);
                                i1.putExtra("orderId", order_id);
                                i1.putExtra("orderStatus", order_status);
                                i1.putExtra("order_comment", order_total_comments);
                                i1.putExtra("isOffline", false);
                                // isOffline false here, while taps on list rows pass true.
                                startActivity(i1);
                            }
                        } else if (jObj.getString("success").equals("759")) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    // maps an order status label to the status id the server expects
    public String getOrderStatusID(String orderStatus) {
        // Labels not listed give an empty string, which still takes a place in a joined list:
        // [New, Shipped] joins to "1,". No label maps to "4".
        String orderID = "";

        if (orderStatus.equals("New")) {
            orderID = "1";
        } else if (orderStatus.equals("Pending for Confirm")) {
            orderID = "2";
        } else if (orderStatus.equals("Confirm") || orderStatus.equals("Confirmed")) {
            orderID = "3";
        } else if (orderStatus.equals("Dispatch") || orderStatus.equals("Dispatched")) {
            orderID = "5";
        } else if (orderStatus.equals("Cancel")) {
            orderID = "0";
        }

        return orderID;
    }

    /**
     * Row adapter for the sales list. ArrayAdapter keeps the list passed to its constructor as its
     * backing storage. Callers pass a copy of AppUtils.salesOrderData, so clear() and add() here
     * change only that copy.
     * originalSalesList starts as a separate copy and is later replaced by the database reads in
     * SalesOrderFilter.
     */
    public class CustomAdapter extends ArrayAdapter<SalesData> {
        int layout;
        Context context;
        /**
         * The same list object ArrayAdapter uses as its backing storage, so it always shows the
         * rows after the adapter's last clear() and add() calls.
         */
        ArrayList<SalesData> data;
        LayoutInflater inflate;
        /**
         * Created on first request and then reused, so its state lives as long as this adapter.
         */
        SalesOrderFilter filter;
        ArrayList<SalesData> originalSalesList;
        int max_position = -1;

        public CustomAdapter(Context context, int resource, List<SalesData> objects) {
            super(context, resource, objects);
            this.layout = resource;
            this.context = context;
            // The cast requires an ArrayList; every caller in this class passes a new ArrayList
            // copy.
            this.data = (ArrayList<SalesData>) objects;

            originalSalesList = new ArrayList<SalesData>();

            originalSalesList.addAll(objects);
        }

        @Override
        public Filter getFilter() {
            if (filter == null)
                filter = new SalesOrderFilter();

            return filter;
        }

        /**
         * Rows are recycled through a ViewHolder kept in the view tag. Each field set here
         * overwrites what the recycled view showed before.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;

            // Only a newly inflated row looks up its child views; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {

                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.raw_sales_order, parent, false);

                holder = new ViewHolder();

                holder.linOrder = convertView.findViewById(R.id.linMain);
                holder.relOrderStatus = convertView.findViewById(R.id.relOrderStatus);
                holder.txtOrderId = convertView.findViewById(R.id.txtOrderId);
                holder.txtStatus = convertView.findViewById(R.id.txtStatus);
                holder.txtOrderDate = convertView.findViewById(R.id.txtOrderDate);
                holder.txtCustomerName = convertView.findViewById(R.id.txtMerchantName);
                holder.txtTotalQTy = convertView.findViewById(R.id.txtTotalQty);
                holder.txtTotalItemQty = convertView.findViewById(R.id.txtTotalItems);

                holder.view = convertView.findViewById(R.id.view1);
                holder.view1 = convertView.findViewById(R.id.view2);
                holder.view2 = convertView.findViewById(R.id.view3);
                holder.rippleView = convertView.findViewById(R.id.ripple);
                holder.txtComment = convertView.findViewById(R.id.txtComment);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // at the last row, show the end-of-list notice if the sales tab is the visible one
            if (position == data.size() - 1) {
                int itemNo = -1;
                // Finds the pager page whose label is the sales tab title. If none matches, itemNo
                // stays -1, never equals the current page, and no snackbar is shown.
                for (int i = 0; i < MyOrderFragment.pagerLabel.size(); i++) {
                    if (MyOrderFragment.pagerLabel.get(i).equals(context.getResources().getString(R.string._my_sales_order))) {
                        itemNo = i;
                        break;
                    }
                }

                // The snackbar is anchored to the footer and lasts 2000 ms. It appears each time
                // the last row is bound while the sales tab is the one on screen.
                if (itemNo == MyOrderFragment.mViewPager.getCurrentItem()) {
                    snackBar = new SnackBar.Builder(context, footerView)
                            .withMessage(context.getResources().getString(R.string.cruton_no_sales))
                            .withBackgroundColorId(R.color.red)
                            .withDuration((short) 2000)
                            .show();
                }
            }

            // Before the first scroll, binding rows does not touch the go-to-top button.
            if (isScroll) {
                if (position != 0)
                    btnGoTop.setVisibility(View.VISIBLE);
                else
                    btnGoTop.setVisibility(View.GONE);
            }

            int listCount = data.size();

            // position indexes data, the adapter's own list, so it has to stay in step with the
            // rows that publishResults adds.
            final SalesData so = data.get(position);

            holder.txtOrderId.setText("Order Id :" + so.getOrder_number());
            holder.txtStatus.setText(so.getOrder_status());
            holder.txtOrderDate.setText("Date : " + so.getOrder_created_date() + " " + so.getOrder_ago());
            holder.txtCustomerName.setText(so.getOrder_placed_for());
            holder.txtTotalQTy.setText(so.getOrder_total_qty());
            holder.txtTotalItemQty.setText(so.getOrder_total_items());
            holder.txtComment.setText("Comment ( " + so.getOrder_total_comments() + " )");
            holder.txtComment.setTextColor(context.getResources().getColor(R.color.black));

            // The five known statuses each set the text colour, the three divider colours and the
            // card background. Other statuses set none of them, so a recycled view keeps the
            // colours it last had.
            if (so.getOrder_status().equals("New")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_new));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_new));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_new));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_new));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_new));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_new));
                }
            } else if (so.getOrder_status().equals("Pending for Confirm")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_pending));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_pending));
                }
            } else if (so.getOrder_status().equals("Confirm") || so.getOrder_status().equals("Confirmed")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_confirmed));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_confirm));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_confirm));
                }
            } else if (so.getOrder_status().equals("Dispatch") || so.getOrder_status().equals("Dispatched")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_dispatched));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_displatch));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_displatch));
                }
            } else if (so.getOrder_status().equals("Cancel")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_cancel));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_cancel));
                } else {
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_cancel));
                }
            }

            // Employees can open a row only with the sales-detail right; the row is disabled
            // otherwise, and other logins can always open it.
            if (auth_type.equals("E")) {
                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_detail))) {
                    holder.rippleView.setEnabled(true);
                } else {
                    holder.rippleView.setEnabled(false);
                }
            } else {
                holder.rippleView.setEnabled(true);
            }

            holder.rippleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is read again at tap time by its bound position, and its id and
                    // status go into the fields that checkCreditValue uses.
                    SalesData so = data.get(position);
                    orderId = so.getOrder_id();
                    orderStatus = so.getOrder_status();

                    // Online, every order opens. Offline, only orders whose status is not "New"
                    // open, and a toast explains the refusal. Both paths pass isOffline true.
                    if (AppUtils.isNetworkAvailable(context)) {
                        if (AppUtils.isDebug)
                            Log.d("order status", "" + so.getOrder_status());
                        SalesData so1 = data.get(position);
                        Intent i = new Intent(context, MySalesOrderDetail.class);
                        i.putExtra("orderId", so1.getOrder_id());
                        i.putExtra("orderStatus", so1.getOrder_status());
                        i.putExtra("order_comment", so1.getOrder_total_comments());
                        i.putExtra("isOffline", true);
                        startActivity(i);
                    } else {
                        SalesData so1 = data.get(position);
                        if(!so1.getOrder_status().equals("New")) {
                            Intent i = new Intent(context, MySalesOrderDetail.class);
                            i.putExtra("orderId", so1.getOrder_id());
                            i.putExtra("orderStatus", so1.getOrder_status());
                            i.putExtra("order_comment", so1.getOrder_total_comments());
                            i.putExtra("isOffline", true);
                            startActivity(i);
                        }else{
                            AppUtils.showShortToast(getActivity(), "You Can not Show New Order offline");
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * performFiltering runs on a background thread and publishResults on the main thread. Both
         * write the shared AppUtils lists, and publishResults also changes the views.
         */
        public class SalesOrderFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lowercases the constraint, so the row fields below, also lowercased, match
                // regardless of case.
                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();

                if (constraint != null) {
                    ArrayList<SalesData> filterList = new ArrayList<SalesData>();

                    filterList.clear();

                    // In load-more mode, a stored where condition is rerun as is. Otherwise every
                    // filter selection is reset and the rows permitted by the access rights are
                    // reloaded.
                    if (AppUtils.isLoadMore) {
                        if (!AppUtils.whereCondition.equals("")) {
                            originalSalesList = (ArrayList<SalesData>) db.getSelectedData(AppUtils.whereCondition);

                            // Both globals are emptied and refilled with the new query result.
                            // When they refer to one object, this leaves that list holding the
                            // result twice until publishResults replaces salesOrderData.
                            AppUtils.salesOrderData.clear();
                            AppUtils.salesOrderData.addAll(originalSalesList);

                            AppUtils.salesOrderDataOriginal.clear();
                            AppUtils.salesOrderDataOriginal.addAll(originalSalesList);

                            // orderStatusList is non-empty only after an employee status rebuild
                            // in this filter or in loadMore. Without one, lastSalesId keeps the
                            // cursor that the load-more handler set.
                            if (orderStatusList.size() > 0 && originalSalesList.size() > 0) {
                                AppUtils.lastSalesId = originalSalesList.get(originalSalesList.size() - 1).getOrder_id();
                            }
                        } else {
                            // Clears every selection made on the filter screen, so the next
                            // loadMore sends empty customer, ordered-by and date filters and falls
                            // back to the rights-based statuses.
                            AppUtils.orderStatus.clear();
                            AppUtils.filterByDateSales.clear();
                            AppUtils.filterByDatesSales.clear();
                            AppUtils.merchantName.clear();
                            AppUtils.customerName.clear();
                            AppUtils.orderByName.clear();
                            AppUtils.customerNameId.clear();
                            AppUtils.orderByNameID.clear();
                            AppUtils.filterByDateSalesName.clear();

                            StringBuilder orderStatus = new StringBuilder();
                            orderStatusList = new ArrayList<String>();

                            // Same rights rules as onCreateView: the middle clause is true either
                            // way, and overlapping blocks can repeat labels in the joined string.
                            if (auth_type.equals("E")) {

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_new_order)) && (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list)) || !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list))) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_confirmed_order))) {
                                    orderStatusList.add("New");
                                    orderStatusList.add("Pending for Confirm");
                                }

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_confirmed_order)) && (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list)) || !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list))) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_new_order))) {
                                    orderStatusList.add("Confirmed");
                                }

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_confirmed_order)) && (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list)) || !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list))) && accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_new_order))) {
                                    orderStatusList.add("New");
                                    orderStatusList.add("Pending for Confirm");
                                    orderStatusList.add("Confirmed");
                                }

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_all_order))) {
                                    orderStatusList.add("New");
                                    orderStatusList.add("Pending for Confirm");
                                    orderStatusList.add("Confirmed");
                                    orderStatusList.add("Dispatched");
                                    orderStatusList.add("Cancel");
                                }

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list)) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_new_order)) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_confirmed_order)) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_all_order))) {
                                    orderStatusList.add("New");
                                    orderStatusList.add("Pending for Confirm");
                                    orderStatusList.add("Confirmed");
                                    orderStatusList.add("Dispatched");
                                    orderStatusList.add("Cancel");
                                }

                                for (int i = 0; i < orderStatusList.size(); i++) {
                                    if (i == orderStatusList.size() - 1) {
                                        orderStatus.append("'" + orderStatusList.get(i) + "'");
                                    } else {
                                        orderStatus.append("'" + orderStatusList.get(i) + "',");
                                    }
                                }

                                originalSalesList = (ArrayList<SalesData>) db.getSalesOrderDataByStatus(orderStatus.toString());

                                AppUtils.salesOrderData.clear();
                                AppUtils.salesOrderData.addAll(originalSalesList);

                                AppUtils.salesOrderDataOriginal.clear();
                                AppUtils.salesOrderDataOriginal.addAll(originalSalesList);
                            } else {
                                // Non-employees get every stored sales order.
                                originalSalesList = (ArrayList<SalesData>) db.getAllSalesOrderData();
                                AppUtils.salesOrderData.clear();
                                AppUtils.salesOrderData.addAll(originalSalesList);

                                AppUtils.salesOrderDataOriginal.clear();
                                AppUtils.salesOrderDataOriginal.addAll(originalSalesList);
                            }

                            // The last row becomes the load-more cursor; an empty result leaves
                            // the cursor unchanged.
                            if (originalSalesList.size() > 0) {
                                AppUtils.lastSalesId = originalSalesList.get(originalSalesList.size() - 1).getOrder_id();
                            }
                        }
                    } else {
                        // Outside load-more mode, a "current_month" date filter takes priority
                        // over the other where-condition branch. This branch runs whatever
                        // applyFilter holds.
                        if (AppUtils.filterByDateSales.contains("current_month")) {
                            final Calendar c = Calendar.getInstance();

                            SimpleDateFormat mdFormat = new SimpleDateFormat("MMM");
                            Log.d("Month", "" + mdFormat.format(c.getTime()));

                            // 'yyy' prints the full year, as any count of y other than two does,
                            // and 'MMM' gives the month abbreviation in the default locale.
                            SimpleDateFormat yearFormat = new SimpleDateFormat("yyy");
                            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
                            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

                            String year = yearFormat.format(c.getTime());
                            String month = monthFormat.format(c.getTime());
                            String date = dayFormat.format(c.getTime());

                            // expand 'current_month' into every date of this month up to today
                            StringBuilder sbCurrentMonth = new StringBuilder();
                            // On day 3 of a month this produces three quoted dates,
                            // '01-Mon-Year','02-Mon-Year','03-Mon-Year', using the current month
                            // abbreviation and year.
                            for (int i = 1; i <= Integer.parseInt(date); i++) {
                                String day = i <= 9 ? "0" + i : i + "";
                                if (i == Integer.parseInt(date))
                                    sbCurrentMonth.append("'" + day + "-" + month + "-" + year + "'");
                                else
                                    sbCurrentMonth.append("'" + day + "-" + month + "-" + year + "',");
                            }

                            // Only the literal token 'current_month', quotes included, is replaced
                            // by the list of dates; the rest of the where condition is kept.
                            String condiion = AppUtils.whereCondition.replace("'current_month'", sbCurrentMonth.toString());

                            Log.d("condition", "condition " + condiion);

                            originalSalesList = (ArrayList<SalesData>) db.getSelectedData(condiion);

                            AppUtils.salesOrderData.clear();
                            AppUtils.salesOrderData.addAll(originalSalesList);

                            AppUtils.salesOrderDataOriginal.clear();
                            AppUtils.salesOrderDataOriginal.addAll(originalSalesList);

                            // As in the load-more branch, the cursor changes here only when
                            // orderStatusList holds labels.
                            if (orderStatusList.size() > 0 && originalSalesList.size() > 0) {
                                AppUtils.lastSalesId = originalSalesList.get(originalSalesList.size() - 1).getOrder_id();
                            }
                        } else if (!AppUtils.whereCondition.equals("") && AppUtils.applyFilter.equals("Sales")) {
                            originalSalesList = (ArrayList<SalesData>) db.getSelectedData(AppUtils.whereCondition);

                            AppUtils.salesOrderData.clear();
                            AppUtils.salesOrderData.addAll(originalSalesList);

                            AppUtils.salesOrderDataOriginal.clear();
                            AppUtils.salesOrderDataOriginal.addAll(originalSalesList);

                            if (originalSalesList.size() > 0) {
                                AppUtils.lastSalesId = originalSalesList.get(originalSalesList.size() - 1).getOrder_id();
                            }
                        } else {
                            AppUtils.orderStatus.clear();
                            AppUtils.filterByDateSales.clear();
                            AppUtils.filterByDatesSales.clear();
                            AppUtils.merchantName.clear();
                            AppUtils.customerName.clear();
                            AppUtils.orderByName.clear();
                            AppUtils.customerNameId.clear();
                            AppUtils.orderByNameID.clear();
                            AppUtils.filterByDateSalesName.clear();

                            StringBuilder orderStatus = new StringBuilder();
                            orderStatusList = new ArrayList<String>();

                            if (auth_type.equals("E")) {

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_new_order)) && (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list)) || !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list))) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_confirmed_order))) {
                                    orderStatusList.add("New");
                                    orderStatusList.add("Pending for Confirm");
                                }

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_confirmed_order)) && (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list)) || !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list))) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_new_order))) {
                                    orderStatusList.add("Confirmed");
                                }

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_confirmed_order)) && (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list)) || !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list))) && accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_new_order))) {
                                    orderStatusList.add("New");
                                    orderStatusList.add("Pending for Confirm");
                                    orderStatusList.add("Confirmed");
                                }

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_all_order))) {
                                    orderStatusList.add("New");
                                    orderStatusList.add("Pending for Confirm");
                                    orderStatusList.add("Confirmed");
                                    orderStatusList.add("Dispatched");
                                    orderStatusList.add("Cancel");
                                }

                                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_order_list)) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_new_order)) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_confirmed_order)) && !accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_all_order))) {
                                    orderStatusList.add("New");
                                    orderStatusList.add("Pending for Confirm");
                                    orderStatusList.add("Confirmed");
                                    orderStatusList.add("Dispatched");
                                    orderStatusList.add("Cancel");
                                }

                                for (int i = 0; i < orderStatusList.size(); i++) {
                                    if (i == orderStatusList.size() - 1) {
                                        orderStatus.append("'" + orderStatusList.get(i) + "'");
                                    } else {
                                        orderStatus.append("'" + orderStatusList.get(i) + "',");
                                    }
                                }

                                originalSalesList = (ArrayList<SalesData>) db.getSalesOrderDataByStatus(orderStatus.toString());

                                AppUtils.salesOrderData.clear();
                                AppUtils.salesOrderData.addAll(originalSalesList);

                                AppUtils.salesOrderDataOriginal.clear();
                                AppUtils.salesOrderDataOriginal.addAll(originalSalesList);
                            } else {
                                originalSalesList = (ArrayList<SalesData>) db.getAllSalesOrderData();
                                AppUtils.salesOrderData.clear();
                                AppUtils.salesOrderData.addAll(originalSalesList);

                                AppUtils.salesOrderDataOriginal.clear();
                                AppUtils.salesOrderDataOriginal.addAll(originalSalesList);
                            }

                            if (originalSalesList.size() > 0) {
                                AppUtils.lastSalesId = originalSalesList.get(originalSalesList.size() - 1).getOrder_id();
                            }
                        }
                    }

                    // Keeps rows where any of seven fields contains the text: "conf" matches
                    // status "Confirmed" and also "Pending for Confirm".
                    for (SalesData sd : originalSalesList) {
                        if (sd.getOrder_number().toString().toLowerCase().contains(constraint) || sd.getOrder_status().toString().toLowerCase().contains(constraint) || sd.getOrder_created_date().toString().toLowerCase().contains(constraint) || sd.getOrder_total_items().toString().toLowerCase().contains(constraint) || sd.getOrder_total_qty().toString().toLowerCase().contains(constraint) || sd.getOrder_placed_for().toString().toLowerCase().contains(constraint) || sd.getOrder_created_by().toString().toLowerCase().contains(constraint)) {
                            filterList.add(sd);
                        }
                    }

                    result.count = filterList.size();
                    result.values = filterList;
                } else {
                    // Returns the current source rows unfiltered.
                    synchronized (this) {
                        result.values = originalSalesList;
                        result.count = originalSalesList.size();
                    }
                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Stored in a field of the fragment, so the published list outlives this call.
                filterSales = (ArrayList<SalesData>) results.values;
                CustomAdapter.this.notifyDataSetChanged();
                // clear() empties the backing list. The loop below refills it, and the same rows
                // are then copied into AppUtils.salesOrderData, so that global ends up holding
                // exactly the filtered rows.
                CustomAdapter.this.clear();

                List<SalesData> filterList = new ArrayList<>();
                if (filterSales != null) {
                    int dataSize = filterSales.size();

                    // Adds each match to the adapter's backing list and to a second list that is
                    // copied into the global below.
                    for (int i = 0; i < dataSize; i++) {
                        CustomAdapter.this.add(filterSales.get(i));
                        filterList.add(filterSales.get(i));
                    }
                }
                // The global ends up holding the published rows, so a later load-more appends
                // after them and reads its cursor from them.
                AppUtils.salesOrderData.clear();
                AppUtils.salesOrderData.addAll(filterList);
                CustomAdapter.this.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();

                Log.d("filter data size ", "size " + filterList.size());

                // No matches hides the list and shows the no-record message. The search box and
                // filter button keep their visibility, so the user can change the search again.
                if (filterSales != null) {
                    if (filterSales.size() == 0) {
                        btnGoTop.setVisibility(View.GONE);
                        lstData.setVisibility(View.GONE);
                        txtSalesMessage.setVisibility(View.VISIBLE);
                        imgNoRecord.setVisibility(View.VISIBLE);
                        txtSalesMessage.setText("No Sales Order Found");
                    } else {
                        btnGoTop.setVisibility(View.VISIBLE);
                        lstData.setVisibility(View.VISIBLE);
                        imgNoRecord.setVisibility(View.GONE);
                        txtSalesMessage.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
