/*
 * Shows the logged-in user's consumer prescription orders in a list, or a package-expired or
 * payment-awaiting panel instead, depending on dashboard state cached in the local database.
 * onCreateView loads access rights from DBHelper, picks the login id from shared preferences by
 * auth_type and binds views through init; checkValidity then chooses the panel. When the list is
 * shown, addFooter runs loadMore on a worker thread, and a main-thread Handler parses the JSON
 * into the shared AppUtils.consumerPrescriptionOrderList and refreshes the adapter by filtering
 * with an empty string. CustomAdapter colours each row by status and opens the detail screen on
 * tap. checkCreditValue and checkCredit refresh dashboard credit before DownloadSalesOrderData
 * fetches one order and opens its detail screen.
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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.github.mrengineer13.snackbar.SnackBar;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.ConsumerPrescriptionOrderData;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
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

public class MyConsumerPrescriptionOrder extends Fragment {
    /**
     * Static, so each new view created in onCreateView replaces the list that earlier instances
     * and static code see.
     */
    static ListView lstData;
    /**
     * Read by the static appplyFilter, so it must already be assigned by checkValidity before any
     * response is handled; until then it is null.
     */
    static CustomAdapter adapter;
    static MyConsumerPrescriptionOrder consumerPrescriptionDataMain;
    AppCompatImageButton btnGoTop;
    LightButton btnLoadMore;
    LightTextView txtSalesMessage;
    /**
     * Set to true on the first scroll callback; getView then starts toggling the go-to-top button
     * by row position.
     */
    boolean isScroll = false;
    Context mContext;
    View footerView;
    TransparentProgressDialog pd;
    /**
     * loginUserId holds moderator_id when auth_type is "E" and uid otherwise; it is Base64-encoded
     * into every request this fragment sends.
     */
    String orderId, orderStatus, loginUserId;
    SharedPreferences mPref;
    SnackBar snackBar;
    static DBHelper db;
    ArrayList<Dashboard> dashBoardList;
    /**
     * Epoch milliseconds read from the "LastUpdateDate" preference; checkCreditValue writes it
     * after a successful dashboard refresh.
     */
    long lastUpdateDate;
    LightTextView txt1, txtExpiryMessage;
    /**
     * The "0" defaults keep Long.parseLong in checkValidity valid when the dashboard table has no
     * rows, and the empty flags then never equal "Y".
     */
    String daysRemain = "0", creditRemain = "0", is_over_expiry_date = "", is_payment_awaiting_approval = "";
    String dashResponse = "", remainCredit, remailDays;
    static StringBuilder sb = new StringBuilder();
    /**
     * Written by the worker thread in loadMore and read by the main-thread Handler in addFooter
     * only after the worker has sent its message.
     */
    String strresponse = "";
    static String auth_type;
    RequestQueue rq;
    /**
     * Holds only the batch parsed from the latest response, which is then appended to the shared
     * AppUtils list.
     */
    List<ConsumerPrescriptionOrderData> consumerPrescriptionOrder = new ArrayList<>();
    int listPosition = -1;
    RippleView rippleGotoDash, rippleMakePayment;
    List<AccessRights> accessRights;
    List<String> accessRightsList;
    AppCompatImageView imgNoRecord;
    private int mLastFirstVisibleItem;
    /**
     * Bottom sheet listing the apps that can open the payment link; rebuilt on every tap of
     * rippleMakePayment.
     */
    private BottomSheet sheet;
    boolean mIsScrollingUp = false;
    LinearLayout linPackageExpiry;

    public MyConsumerPrescriptionOrder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_consumer_prescription_order_fragment, container, false);
        // Pans the window rather than resizing it when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        consumerPrescriptionDataMain = new MyConsumerPrescriptionOrder();
        mContext = getActivity();
        db = new DBHelper(getActivity());
        // Opens the database before the DBHelper queries below read access rights and, later,
        // dashboard rows.
        db.getReadableDatabase();
        accessRights = new ArrayList<>();
        // Replaces the empty list made on the line above with the rows stored in the database.
        accessRights = db.getAccessRights();
        accessRightsList = new ArrayList<>();
        // Stopped in onDestroyView so its dispatcher threads do not outlive the view.
        rq = Volley.newRequestQueue(getActivity());
        // Flattens the stored rights into plain names so getView can test a right with a single
        // contains call.
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights ar = accessRights.get(i);
            accessRightsList.add(ar.getAccess_rights());
        }
        // Must run before checkValidity, which sets visibility on the views that init looks up;
        // mPref and auth_type below must also be set before that call.
        init(rootView);
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        // auth_type "E" selects the moderator id as the login id; any other value, including a
        // missing one (""), falls back to uid.
        auth_type = mPref.getString("auth_type", "");
        if (auth_type.equals("E"))
            loginUserId = mPref.getString("moderator_id", "");
        else
            loginUserId = mPref.getString("uid", "");
        AppUtils.fragment = new MyConsumerPrescriptionOrder();
        // Decides which panel to show and, when the list is allowed, starts the first fetch.
        checkValidity();
        rippleGotoDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the current fragment in R.id.content_frame with the dashboard.
                UserDashboard dash = new UserDashboard();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, dash).commit();
            }
        });
        rippleMakePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a grid sheet of the apps able to view the payment URL, limited to the row
                // count in the bs_initial_grid_row integer resource.
                sheet = getShareActionsPayment(new BottomSheet.Builder(getActivity()).grid().title("Make Payment..."), "").limit(R.integer.bs_initial_grid_row).build();
                sheet.show();
            }
        });
        // When another screen left AppUtils.pd1 showing and set isContinue, it is dismissed 250 ms
        // later; the flag is cleared only if the dialog was still showing then.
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
        return rootView;
    }

    /**
     * Compares the whole days since the last dashboard refresh with the cached days remaining and
     * the two flags, then shows the list, an expiry or awaiting-approval panel, or the no-orders
     * message.
     */
    public void checkValidity() {
        // A missing preference yields 0, so diff becomes the number of days since the epoch and
        // seldom equals daysRemain.
        lastUpdateDate = mPref.getLong("LastUpdateDate", 0);
        Calendar curTime = Calendar.getInstance();
        long curT = curTime.getTimeInMillis();
        // Integer division floors to whole days: 36 hours is 129,600,000 ms, and dividing by
        // 86,400,000 gives 1.
        long diff = (curT - lastUpdateDate) / (24 * 60 * 60 * 1000);
        if (AppUtils.isDebug)
            Log.i("Days", diff + "");
        // A fresh list on every call; the adapter built below wraps this same list, and
        // addFooter's handler fills it later.
        AppUtils.consumerPrescriptionOrderList = new ArrayList<>();
        // Only the first dashboard row is read; with no rows the field defaults stay in place.
        dashBoardList = (ArrayList<Dashboard>) db.getDashBoardData();
        if (dashBoardList.size() > 0) {
            daysRemain = dashBoardList.get(0).getUser_credit_days_left();
            creditRemain = dashBoardList.get(0).getUser_credit_amount();
            is_over_expiry_date = dashBoardList.get(0).getIs_over_expiry_date();
            is_payment_awaiting_approval = dashBoardList.get(0).getIs_payment_awaiting_approval();
            if (AppUtils.isDebug) {
                Log.d("Remain Credit Consumer", creditRemain + "");
                Log.d("Remain Days Consumer", daysRemain + "");
            }
        }
        Log.d("Days Consumer ", diff + "");
        // Long.parseLong throws NumberFormatException when the cached days value is not a whole
        // number, and nothing in this method catches it.
        Log.d("Days Remain Consumer", Long.parseLong(daysRemain) + "");
        // Three cases: diff equals daysRemain; otherwise daysRemain is zero or less; otherwise
        // days remain. With daysRemain "5", diff 5 takes the first case and diff 2 the third; with
        // daysRemain "0" and diff 3, the second.
        if (diff == Long.parseLong(daysRemain)) {
            if (is_over_expiry_date.toUpperCase().equals("Y")) {
                // Awaiting approval wins over expiry: whenever that flag is "Y", the awaiting
                // message is shown in place of the list.
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_expier));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                }
            } else {
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                } else {
                    txtSalesMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.GONE);
                    // Only this branch checks the network itself; offline, it shows the no-orders
                    // message and image rather than an empty list.
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        btnGoTop.setVisibility(View.VISIBLE);
                        lstData.setVisibility(View.VISIBLE);
                        txtSalesMessage.setVisibility(View.GONE);
                        imgNoRecord.setVisibility(View.GONE);
                        Log.d("Message", "Sales Order Set");
                        // The fetch is started before the adapter exists, but its Handler runs on
                        // the main thread only after this method returns, so adapter is assigned
                        // by the time appplyFilter runs.
                        addFooter();
                        adapter = new CustomAdapter(getActivity(), R.layout.raw_consumer_prescription_order, AppUtils.consumerPrescriptionOrderList);
                        lstData.setAdapter(adapter);
                        // This reads the last entry of AppUtils.salesOrderData, only when that
                        // list holds at least one entry.
                        if (AppUtils.salesOrderData.size() > 0)
                            AppUtils.lastSalesId = AppUtils.salesOrderData.get(AppUtils.salesOrderData.size() - 1).getOrder_id();
                        // Hides the go-to-top button whenever the first row is at the top; getView
                        // shows it again once a lower row is bound.
                        lstData.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                isScroll = true;
                                if (firstVisibleItem == 0) {
                                    btnGoTop.setVisibility(View.GONE);
                                }
                            }
                        });
                        btnGoTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Jumps straight to the first row without a scroll animation.
                                lstData.setSelection(0);
                            }
                        });
                    } else {
                        btnGoTop.setVisibility(View.GONE);
                        lstData.setVisibility(View.GONE);
                        txtSalesMessage.setVisibility(View.VISIBLE);
                        imgNoRecord.setVisibility(View.VISIBLE);
                        txtSalesMessage.setText(getString(R.string.no_consumer_order));
                    }
                }
            }
        } else if (Long.parseLong(daysRemain) <= 0) {
            // Expired packages show either the awaiting message or the expiry message, depending
            // on the approval flag.
            if (is_over_expiry_date.toUpperCase().equals("Y")) {
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_expier));
                    linPackageExpiry.setVisibility(View.VISIBLE);
                }
            } else {
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                }
            }
        } else {
                if (is_payment_awaiting_approval.toUpperCase().equals("Y")) {
                    btnGoTop.setVisibility(View.GONE);
                    lstData.setVisibility(View.GONE);
                    txtSalesMessage.setVisibility(View.GONE);
                    txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.VISIBLE);
                } else {
                    txtSalesMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    linPackageExpiry.setVisibility(View.GONE);
                    btnGoTop.setVisibility(View.VISIBLE);
                    lstData.setVisibility(View.VISIBLE);
                    txtSalesMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    Log.d("Message", "Sales Order Set");
                    // This branch starts the fetch without its own network check; addFooter
                    // performs one and shows a toast when offline.
                    addFooter();
                    adapter = new CustomAdapter(getActivity(), R.layout.raw_consumer_prescription_order, AppUtils.consumerPrescriptionOrderList);
                    lstData.setAdapter(adapter);
                    lstData.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            isScroll = true;
                            if (firstVisibleItem == 0) {
                                btnGoTop.setVisibility(View.GONE);
                            }
                        }
                    });
                    btnGoTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lstData.setSelection(0);
                        }
                    });
                }
            }
        }

    /**
     * Builds the payment chooser: the login id is Base64-encoded, URL-encoded and appended to
     * AppUtils.APP_PAY_URL, and each app that can view that URL becomes a sheet item.
     */
    private BottomSheet.Builder getShareActionsPayment(BottomSheet.Builder builder, String subject) {
        byte[] data = null;
        try {
            String loginUser = "";
            loginUser = auth_type.equals("E") ? mPref.getString("moderator_id", "") : mPref.getString("uid", "");
            // Every Java platform supports UTF-8, so getBytes leaves data non-null in practice.
            data = loginUser.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT ends the output with a line break, which URLEncoder below turns into %0A
        // along with any '+', '/' or '=' characters.
        String uid = android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
        String payUrl = AppUtils.APP_PAY_URL + URLEncoder.encode(uid);
        final PackageManager pm = getActivity().getPackageManager();

        final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        // Lists every activity on the device that can handle ACTION_VIEW on the payment URL,
        // browsers included.
        final List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);

        // The item id is the index into matches, so skipping this app's own package leaves gaps in
        // the ids without shifting them.
        for (int i = 0; i < matches.size(); i++) {
            if (!matches.get(i).activityInfo.packageName.equals("com.sylavik.o4all")) {
                builder.sheet(i, matches.get(i).loadIcon(pm), matches.get(i).loadLabel(pm));
            }
        }

        builder.listener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the id passed to sheet above, so it indexes matches directly even when
                // earlier entries were skipped.
                final ActivityInfo activity = matches.get(which).activityInfo;

                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // A clone keeps the shared sendIntent unchanged when several taps each set their
                // own component.
                final Intent intent = (Intent) sendIntent.clone();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // An explicit component launches the chosen app directly, without the system
                // chooser.
                intent.setComponent(name);
                startActivity(intent);
            }
        });
        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        mContext = getActivity();
        Log.d("Message", "Resume");

        // Rebuilds the list only when AppUtils.isUpdateConsumerPrescriptionOrder is set, and
        // clears the flag so later resumes do not fetch again.
        if (AppUtils.isUpdateConsumerPrescriptionOrder) {
            Log.d("isUpdte Prescription ", "True");
            checkValidity();
            AppUtils.isUpdateConsumerPrescriptionOrder = false;
        } else {
            Log.d("isUpdte Prescription ", "False");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rq != null)
            rq.stop();
    }

    /**
     * Only writes a debug log line; it touches no view or data.
     */
    public void refreshView() {
        if (AppUtils.isDebug)
            Log.d("message", "Refresh Sales Order");
    }

    /**
     * Shows a progress dialog, fetches orders on a worker thread and, back on the main thread,
     * appends the parsed orders to the shared list and refreshes the adapter.
     */
    public void addFooter() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>Fetching data...");
            pd.show();
            if (AppUtils.isDebug)
                Log.d("last sales id", AppUtils.lastSalesId + "");
            // Created on the calling main thread, so handleMessage runs on that looper where views
            // and the adapter can be touched.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Dismissed before parsing, so the dialog closes even when the response is
                    // empty or cannot be parsed.
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                            pd = null;
                        }
                    }
                    // strresponse is cleared before each request and set only when a response
                    // arrives. An empty string means this request received nothing.
                    if (!strresponse.equals("")) {
                        try {
                            JSONObject json = new JSONObject(strresponse);
                            if (AppUtils.isDebug)
                                Log.d("Success", json.getString("success"));
                            // Any success value other than "1" only logs and leaves the list as it
                            // was.
                            if (json.getString("success").equals("1")) {
                                JSONArray jRes = json.getJSONArray("sales_order_data");
                                // A new batch list per response, so an earlier response's rows are
                                // not appended twice.
                                consumerPrescriptionOrder = new ArrayList<>();
                                for (int i = 0; i < jRes.length(); i++) {
                                    JSONObject jResult = (JSONObject) jRes.get(i);
                                    // getString throws JSONException for any missing key; the
                                    // catch below then drops the whole batch, since addAll is
                                    // never reached.
                                    String order_id = jResult.getString("order_id"),
                                            order_number = jResult.getString("order_number"),
                                            customer_name = jResult.getString("customer_name"),
                                            consumer_address = jResult.getString("consumer_address"),
                                            consumer_phone = jResult.getString("consumer_phone"),
                                            consumer_email = jResult.getString("consumer_email"),
                                            consumer_latitude = jResult.getString("consumer_latitude"),
                                            consumer_longitude = jResult.getString("consumer_longitude"),
                                            order_created_date = jResult.getString("order_created_date"),
                                            order_total_items = jResult.getString("order_total_items"),
                                            order_total_qty = jResult.getString("order_total_qty"),
                                            order_total = jResult.getString("order_total"),
                                            order_status = jResult.getString("order_status"),
                                            order_ago = jResult.getString("order_ago"),
                                            prescription_photo = jResult.getString("prescription_photo"),
                                            description = jResult.getString("description"),
                                            price_description = jResult.getString("price_description"),
                                            order_price = jResult.getString("order_price");
                                    ConsumerPrescriptionOrderData data = new ConsumerPrescriptionOrderData(order_id, order_number, customer_name, consumer_address, consumer_phone, consumer_email, consumer_latitude,
                                            consumer_longitude, order_created_date, order_total_items, order_total_qty, order_total, order_status,
                                            order_ago, prescription_photo, description, price_description, order_price);
                                    consumerPrescriptionOrder.add(data);
                                    Log.e("Consumer Order ", "No Of Record " + i);
                                }
                                // The adapter wraps this same list, so these rows become the
                                // adapter's data.
                                AppUtils.consumerPrescriptionOrderList.addAll(consumerPrescriptionOrder);
                                // Filtering with an empty string makes ArrayAdapter republish its
                                // full list and notify the ListView, so the new rows appear.
                                appplyFilter();
                                AppUtils.applyFilter = "Sales";
                            } else {
                                Log.d("No Data ", "No Data");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // The finally block sends the message even when loadMore throws, so the dialog is
            // always dismissed.
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        loadMore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            thread.start();
        } else {
            // Offline: no dialog is shown and no thread is started.
            AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
        }
    }

    /**
     * Static so code holding no fragment reference can refresh the current adapter; it needs
     * adapter to be non-null.
     */
    public static void appplyFilter() {
        adapter.getFilter().filter("");
    }

    /**
     * Blocking HTTP call; it must run off the main thread, as addFooter's worker thread does. It
     * clears strresponse first and stores the body only when a response arrives, so a failed
     * request leaves it empty.
     */
    public void loadMore() {
        // Cleared first, so a stale body from an earlier call can never be parsed as this call's
        // answer.
        strresponse = "";
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Same Base64.DEFAULT encoding as the payment link; URLEncoder then escapes its trailing
        // line break.
        String uid = android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
        String qry_str = null;
        try {
            // Asks salesorder.php for the consumer_prescription_orders service, sending the app
            // key and the encoded login id.
            qry_str = AppUtils.APP_URL + "salesorder.php?skey=" + AppUtils.APP_SKEY + "&service=consumer_prescription_orders&login_user_id=" + URLEncoder.encode(uid);
            if (AppUtils.isDebug)
                Log.d("Consumer presc Url", "" + qry_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams httpParameters = new BasicHttpParams();
        // MyHttpClient is given fresh default parameters on every call; nothing is reused between
        // requests.
        HttpClient httpclient = new MyHttpClient(httpParameters);
        HttpGet httpget = new HttpGet(qry_str);
        try {
            HttpResponse response = httpclient.execute(httpget);
            if (response != null) {
                String res = "";
                // The body is read into a string whatever the HTTP status code, so an error page
                // also counts as a response.
                res = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug) {
                    Log.d("Response Data", "" + res);
                }
                strresponse = res;
            }
        } catch (ClientProtocolException ce) {
            ce.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views that checkValidity and the adapter use; it must run before either.
     */
    public void init(View view) {
        lstData = (ListView) view.findViewById(R.id.lstData);
        btnGoTop = (AppCompatImageButton) view.findViewById(R.id.btnGoToTop);
        txtSalesMessage = (LightTextView) view.findViewById(R.id.txtSalesMessage);
        txtSalesMessage.setTypeface(null, Typeface.BOLD);
        // txtExpiryMessage and txt1 are bound to the same R.id.txt1 view, so either reference
        // changes the expiry text.
        txtExpiryMessage = (LightTextView) view.findViewById(R.id.txt1);
        txtExpiryMessage.setTypeface(null, Typeface.BOLD);
        IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(getActivity());
        iconicFontDrawable.setIcon(FontAwesomeIcon.FILTER);
        iconicFontDrawable.setIconColor(getResources().getColor(R.color.white));

        linPackageExpiry = (LinearLayout) view.findViewById(R.id.linPackageExpiry);
        rippleGotoDash = (RippleView) view.findViewById(R.id.rippleGotoDash);
        rippleMakePayment = (RippleView) view.findViewById(R.id.rippleMakePayment);
        txt1 = (LightTextView) view.findViewById(R.id.txt1);
        txt1.setTypeface(null, Typeface.BOLD);
        imgNoRecord = (AppCompatImageView) view.findViewById(R.id.imgNoRecord);
    }

    /**
     * Refreshes credit from the dashboard service on a worker thread, then on the main thread
     * saves it and opens the order in orderId only when both credit and days are above zero.
     */
    public void checkCreditValue() {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // A null dashResponse, left by a failed request, makes this constructor throw,
                    // and the catch below ends the handler quietly.
                    JSONObject obj = new JSONObject(dashResponse);
                    if (AppUtils.isDebug)
                        Log.d("dash response ", dashResponse + "");
                    // On success both the refresh time and the full dashboard row are saved, so
                    // checkValidity later reads these values.
                    if (obj.getString("success").equals("1")) {
                        JSONObject user = obj.getJSONObject("user");
                        remainCredit = user.getString("user_credit_amount");
                        remailDays = user.getString("user_credit_days_left");
                        String user_member_count = user.getString("user_member_count");
                        String user_member_company = user.getString("user_member_company");
                        String user_member_cf = user.getString("user_member_cf");
                        String user_member_distributor = user.getString("user_member_distributor");
                        String user_member_retailer = user.getString("user_member_retailer");
                        String user_member_salesman = user.getString("user_member_salesman");
                        String user_recived_order_count = user.getString("user_recived_order_count");
                        String user_placed_order_count = user.getString("user_placed_order_count");
                        String user_recived_today_order_count = user.getString("user_recived_today_order_count");
                        String user_recived_yesterday_order_count = user.getString("user_recived_yesterday_order_count");
                        String user_recived_month_order_count = user.getString("user_recived_month_order_count");
                        String user_placed_today_order_count = user.getString("user_placed_today_order_count");
                        String user_placed_yesterday_order_count = user.getString("user_placed_yesterday_order_count");
                        String user_placed_month_order_count = user.getString("user_placed_month_order_count");
                        String is_over_expiry_date = user.getString("is_over_expiry_date");
                        String is_payment_awaiting_approval = user.getString("is_payment_awaiting_approval");

                        SharedPreferences.Editor editor = mPref.edit();
                        Calendar calendar = Calendar.getInstance();
                        // Epoch milliseconds; checkValidity floors the gap to this value into
                        // whole days.
                        editor.putLong("LastUpdateDate", calendar.getTimeInMillis());
                        editor.commit();
                        db.updateUserDashBoard(loginUserId, remainCredit, remailDays, user_member_count, user_member_company,
                                user_member_cf, user_member_distributor, user_member_retailer, user_member_salesman,
                                user_recived_order_count, user_placed_order_count, user_recived_today_order_count,
                                user_recived_yesterday_order_count, user_recived_month_order_count, user_placed_today_order_count,
                                user_placed_yesterday_order_count, user_placed_month_order_count, is_over_expiry_date, is_payment_awaiting_approval);
                    }

                    // The "LastUpdate" date string is written whether or not the response
                    // succeeded.
                    String file_date = mPref.getString("LastUpdate", "");
                    Date currentTime = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String newDate = formatter.format(currentTime);
                    // Stored as yyyy-MM-dd, for example 2024-03-05, in the device's default time
                    // zone.
                    SharedPreferences.Editor editor = mPref.edit();
                    editor.putString("LastUpdate", newDate);
                    editor.commit();

                    // Both values must parse as integers: "0" credit or "0" days sends the user to
                    // the toast branch, and a still-null value throws and ends in the catch, so
                    // neither branch runs.
                    if (Integer.parseInt(remainCredit) > 0 && Integer.parseInt(remailDays) > 0) {
                        // Runs the detail download for the order id held in orderId.
                        new DownloadSalesOrderData().execute(orderId);
                    } else {
                        // Closes the shared AppUtils.pd dialog that may still be showing, before
                        // telling the user why nothing opens.
                        if (AppUtils.pd != null) {
                            if (AppUtils.pd.isShowing()) {
                                AppUtils.pd.dismiss();
                                AppUtils.pd = null;
                            }
                        }
                        AppUtils.showShortToast(getActivity(), "You have no credit or no days left");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The finally block sends the message even if checkCredit throws, so the handler always
        // runs.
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
     * Blocking call for the worker thread in checkCreditValue; dashResponse ends up null when no
     * response arrives.
     */
    public void checkCredit() {
        String s = null;
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String uid = Base64.encodeToString(data, Base64.DEFAULT);
        String qry_str = null;
        try {
            // Calls the dashboard_service on index.php with the app key and the Base64-encoded
            // login id.
            qry_str = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=dashboard_service&login_user_id=" + URLEncoder.encode(uid);
            if (AppUtils.isDebug)
                Log.d("Url", "" + qry_str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams httpParameters = new BasicHttpParams();

        HttpClient httpclient = new MyHttpClient(httpParameters);
        HttpGet httpget = new HttpGet(qry_str);
        try {
            HttpResponse response = httpclient.execute(httpget);
            if (response != null) {
                String res = "";
                res = AppUtils.convertStreamToString(response.getEntity().getContent());
                s = res;
            }
        } catch (ClientProtocolException cpE) {
            cpE.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // s stays null when the request throws or returns no response, and checkCreditValue's
        // handler depends on that.
        dashResponse = s;
    }

    /**
     * Maps a status label to a status id; "Confirm" and "Confirmed" both give "3", "Dispatch" and
     * "Dispatched" both give "5", and any other label gives an empty string.
     */
    public String getOrderStatusID(String order_status) {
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
     * Binds each order to a card whose colours and background follow its status, and opens the
     * order's detail screen on tap.
     */
    public class CustomAdapter extends ArrayAdapter<ConsumerPrescriptionOrderData> {
        LayoutInflater inflate;
        Context context;
        int layout;
        /**
         * The very list passed to the constructor, so rows added to
         * AppUtils.consumerPrescriptionOrderList are visible through it; the cast needs an
         * ArrayList.
         */
        ArrayList<ConsumerPrescriptionOrderData> data;
        /**
         * A separate copy taken at construction, so later additions to data do not reach it.
         */
        ArrayList<ConsumerPrescriptionOrderData> originalPrescriptionOrderList;
        int max_position = -1;

        public CustomAdapter(Context context, int layout, List<ConsumerPrescriptionOrderData> data) {
            super(context, layout, data);
            this.layout = layout;
            this.context = context;
            // The constructor accepts any List, but anything other than an ArrayList makes this
            // cast throw ClassCastException.
            this.data = (ArrayList<ConsumerPrescriptionOrderData>) data;
            originalPrescriptionOrderList = new ArrayList<>();
            originalPrescriptionOrderList.addAll(data);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and looks up the child views only once per row view; recycled views reuse
            // the holder stored in their tag.
            if (convertView == null) {
                final LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.raw_consumer_prescription_order, parent, false);
                holder = new ViewHolder();
                holder.linOrder = (LinearLayout) convertView.findViewById(R.id.linMain);
                holder.relOrderStatus = (RelativeLayout) convertView.findViewById(R.id.relOrderStatus);
                holder.txtOrderId = (HeaderTextView) convertView.findViewById(R.id.txtOrderId);
                holder.txtStatus = (HeaderTextView) convertView.findViewById(R.id.txtStatus);
                holder.txtOrderDate = (HeaderTextView) convertView.findViewById(R.id.txtOrderDate);
                holder.txtCustomerName = (HeaderTextView) convertView.findViewById(R.id.txtMerchantName);
                holder.txtTotal = (HeaderTextView) convertView.findViewById(R.id.txtTotal);
                holder.view = convertView.findViewById(R.id.view1);
                holder.view1 = convertView.findViewById(R.id.view2);
                holder.rippleView = (RippleView) convertView.findViewById(R.id.ripple);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == this.data.size() - 1) {
                int c = 0;
                for (int i = 0; i < MyOrderFragment.pagerLabel.size(); i++) {
                    if (MyOrderFragment.pagerLabel.get(i).equals(context.getResources().getString(R.string._my_consumer_prescription_order))) {
                        c = i + 1;
                        break;
                    }
                }
                int cp = MyOrderFragment.mViewPager.getCurrentItem();
            }
            // Until the first scroll, the button keeps the visibility checkValidity gave it;
            // afterwards binding any row but the first shows it.
            if (isScroll) {
                if (position != 0)
                    btnGoTop.setVisibility(View.VISIBLE);
                else
                    btnGoTop.setVisibility(View.GONE);
            }
            int len = this.data.size();
            // Read from data, which shares the list the fragment appends to, by the position the
            // ListView asks for.
            final ConsumerPrescriptionOrderData data = this.data.get(position);
            holder.txtOrderId.setText("Order Id :" + data.getOrder_number());
            holder.txtStatus.setText(data.getOrder_status());
            holder.txtOrderDate.setText("Date : " + data.getOrder_created_date() + " " + data.getOrder_ago());
            holder.txtCustomerName.setText(data.getCustomer_name());
            holder.txtTotal.setText(data.getOrder_total());
            // Statuses are matched by exact, case-sensitive text; the three pending labels share
            // one colour, and Confirm, Confirmed and Delivered share another.
            if (data.getOrder_status().equals("New")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_new));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_new));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_new));
                // View.setBackground exists from API 16; older devices use the deprecated
                // setBackgroundDrawable instead.
                if (Build.VERSION.SDK_INT >= 16)
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_new));
                else
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_new));
            } else if (data.getOrder_status().equals("Pending for Confirm")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                if (Build.VERSION.SDK_INT >= 16)
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_pending));
                else
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_pending));
            } else if (data.getOrder_status().equals("Pending for Price")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                if (Build.VERSION.SDK_INT >= 16)
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_pending));
                else
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_pending));
            } else if (data.getOrder_status().equals("Pending for Price Confirm")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
                if (Build.VERSION.SDK_INT >= 16)
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_pending));
                else
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_pending));
            } else if ((data.getOrder_status().equals("Confirm")) || (data.getOrder_status().equals("Confirmed")) || (data.getOrder_status().equals("Delivered"))) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_confirmed));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
                if (Build.VERSION.SDK_INT >= 16)
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_confirm));
                else
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_confirm));
            } else if ((data.getOrder_status().equals("Dispatch")) || (data.getOrder_status().equals("Dispatched"))) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_dispatched));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
                if (Build.VERSION.SDK_INT >= 16)
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_displatch));
                else
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_displatch));
            } else if ((data.getOrder_status().equals("Cancel")) || (data.getOrder_status().equals("Not Received"))) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_cancel));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
                if (Build.VERSION.SDK_INT >= 16)
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_cancel));
                else
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_cancel));
            } else if (data.getOrder_status().equals("Ready to Ship")) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_ready_to_ship));
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.status_ready_to_ship));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_ready_to_ship));
                if (Build.VERSION.SDK_INT >= 16)
                    holder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_ready_to_ship));
                else
                    holder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_ready_to_ship));
            }

            // Moderator logins ("E") can open the detail screen only with the sales-detail access
            // right; every other login always can.
            if (auth_type.equals("E")) {
                if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_detail)))
                    holder.rippleView.setEnabled(true);
                else
                    holder.rippleView.setEnabled(false);
            } else {
                holder.rippleView.setEnabled(true);
            }
            holder.rippleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the order by position when tapped, so it reads the list as it
                    // stands at that moment.
                    ConsumerPrescriptionOrderData selected = CustomAdapter.this.data.get(position);
                    // The chosen order is also stored in AppUtils so the detail screen can read
                    // the full object along with the extras.
                    AppUtils.selectedConsumerPrescriptionOrder = selected;
                    Intent intent = new Intent(context, MyConsumerPrescriptionOrderDetail.class);
                    intent.putExtra("orderId", selected.getOrder_id());
                    intent.putExtra("orderStatus", selected.getOrder_status());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Fetches one order by id, given as param[0], on a background thread, then on the main thread
     * updates its stored status and opens the sales-order detail screen.
     */
    public class DownloadSalesOrderData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {

            String s = null;
            byte[] loginUser = null;
            byte[] data = null;
            try {
                if (AppUtils.isDebug)
                    Log.d("loginuser id", "id " + loginUserId);
                loginUser = loginUserId.getBytes("UTF-8");
                // param[0] is orderId from checkCreditValue; a null id throws NullPointerException
                // here, which the UnsupportedEncodingException catch does not handle.
                data = param[0].getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String uid = Base64.encodeToString(loginUser, Base64.DEFAULT);
            // Both ids are Base64-encoded and then URL-encoded into the view_sales_order_updated
            // query below.
            String order_id = Base64.encodeToString(data, Base64.DEFAULT);

            String qry_str = null;
            try {
                qry_str = AppUtils.APP_URL + "salesorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_sales_order_updated&login_user_id=" + URLEncoder.encode(uid) + "&order_id=" + URLEncoder.encode(order_id);
                if (AppUtils.isDebug)
                    Log.d("Url", "" + qry_str);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BasicHttpParams httpParameters = new BasicHttpParams();

            HttpClient httpclient = new MyHttpClient(httpParameters);
            HttpGet httpget = new HttpGet(qry_str);
            try {
                HttpResponse response = httpclient.execute(httpget);
                if (response != null) {
                    String res = "";
                    res = AppUtils.convertStreamToString(response.getEntity().getContent());
                    s = res;
                }
            } catch (ClientProtocolException cpE) {
                cpE.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null when the request threw or returned no response; onPostExecute skips both null
            // and empty results.
            return s;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so it may start activities directly.
            if (result != null) {
                if (!result.equals("")) {
                    try {
                        if (AppUtils.isDebug)
                            Log.d("Response", "Response " + result);
                        JSONObject json = new JSONObject(result);
                        if (AppUtils.isDebug)
                            Log.d("Success", json.getString("success"));
                        if (json.getString("success").equals("1")) {
                            JSONArray jRes = json.getJSONArray("sales_order_data");
                            // Each entry updates the local order status and starts its own detail
                            // activity, so a response with several entries opens several screens.
                            for (int i = 0; i < jRes.length(); i++) {
                                JSONObject jResult = (JSONObject) jRes.get(i);
                                String order_id = jResult.getString("order_id"),
                                        order_status = jResult.getString("order_status"),
                                        order_total_comments = jResult.getString("order_total_comments");

                                // Keeps the locally stored status in line with the server before
                                // the detail screen opens.
                                db.updateOrderStatus(order_id, order_status);
                                Intent intent = new Intent(getActivity(), MySalesOrderDetail.class);
                                intent.putExtra("orderId", order_id);
                                intent.putExtra("orderStatus", order_status);
                                intent.putExtra("order_comment", order_total_comments);
                                intent.putExtra("isOffline", false);
                                startActivity(intent);
                            }
                        } else if (json.getString("success").equals("759")) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
