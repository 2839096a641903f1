package com.sylavik.o4all;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class MyCart extends AppCompatActivity {

    String loginUserId, auth_type;
    DBHelper db;
    SharedPreferences mPref;
    Gson gson;
    HashMap<Integer, String> hashFrQty = new HashMap<Integer, String>();
    List<FreeQuantity> fqList;

    /**
     * For each cart line, finds the free quantity that applies to its ordered quantity and stores
     * it in hashFrQty under the product id parsed as an int. Lines with no slab ids, or whose slab
     * query returns nothing, get no entry.
     */
    public void getFreeQty() {
        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
            MyOrderData myOrderData = AppUtils.myOrderData.get(i);
            // An empty product id forces an empty slab list, so that line is skipped without
            // querying the database.
            String fqId = myOrderData.getProductId().equals("") ? "" : myOrderData.getFr_id_available().toString().trim();

            if (fqId.length() > 0) {
                String[] fq_id;
                if (fqId.contains(","))
                    fq_id = fqId.split(",");
                else {
                    fq_id = new String[1];
                    fq_id[0] = fqId;
                }
                fqList = new ArrayList<FreeQuantity>();
                // The placeholder count must equal fq_id.length so that every id binds to exactly
                // one "?" in the query.
                fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(fq_id.length), fq_id);
                if (fqList.size() > 0) {
                    int max = 0, min = 0;
                    boolean MstatusCode = false;
                    String Mfr_qty = "";
                    for (int j = 0; j < fqList.size(); j++) {
                        FreeQuantity freeQuantity = fqList.get(j);
                        String fr_min = freeQuantity.getFr_min();
                        String fr_max = freeQuantity.getFr_max();
                        String fr_qty = freeQuantity.getFr_qty();
                        String fr_id = freeQuantity.getFr_id();
                        // Slab bounds and the line quantity are parsed with Integer.parseInt, so
                        // an empty or non-numeric value throws NumberFormatException and ends the
                        // whole loop.
                        Boolean statusCode = AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(myOrderData.getQty()));

                        // Among slabs that contain the quantity, a slab replaces the current pick
                        // only if both its max and its min are at least the current ones, and ties
                        // go to the later slab. With qty 15 and slabs 5-20 (free 1) and 10-20
                        // (free 2), the pick is 10-20 with free 2, in either order.
                        if (statusCode) {
                            if (Integer.parseInt(fr_max) >= max) {
                                if (Integer.parseInt(fr_min) >= min) {
                                    min = Integer.parseInt(fr_min);
                                    max = Integer.parseInt(fr_max);
                                    Mfr_qty = fr_qty;
                                    MstatusCode = statusCode;
                                }
                            }

                        }
                    } // end for
                    // True only once a slab containing the quantity was picked; otherwise the
                    // fallback below looks at slabs lying wholly under the quantity.
                    if (MstatusCode) {
                        if (!hashFrQty.containsKey(myOrderData.getProductId()))
                            hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), Mfr_qty);
                        else
                            hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), Mfr_qty);
                    } else {
                        // No slab contains the quantity: take the highest slab already exceeded
                        max = 0;
                        min = 0;
                        for (int j = 0; j < fqList.size(); j++) {
                            FreeQuantity freeQuantity = fqList.get(j);
                            String fr_min = freeQuantity.getFr_min();
                            String fr_max = freeQuantity.getFr_max();
                            String fr_qty = freeQuantity.getFr_qty();
                            String fr_id = freeQuantity.getFr_id();

                            // Only slabs whose max is at or below the ordered quantity qualify
                            // here. With qty 50 and slabs 1-10 (free 1) and 11-30 (free 3), the
                            // pick is 11-30 with free 3.
                            if (Integer.parseInt(fr_max) <= Integer.parseInt(myOrderData.getQty())) {
                                if (Integer.parseInt(fr_max) >= max) {
                                    if (Integer.parseInt(fr_min) >= min) {
                                        min = Integer.parseInt(fr_min);
                                        max = Integer.parseInt(fr_max);
                                        Mfr_qty = fr_qty;
                                    }
                                }
                            }
                        }
                        // When no slab qualifies, Mfr_qty is still "" and that empty string is
                        // what gets stored.
                        if (!hashFrQty.containsKey(myOrderData.getProductId()))
                            hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), Mfr_qty);
                        else
                            hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), Mfr_qty);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the cart from the header list and keeps only lines whose quantity is neither "" nor
     * "0". It then saves the cart as JSON under a key that includes the user id, so each login
     * keeps its own cart.
     */
    public void setSharePrefernecData() {
        AppUtils.myOrderData = new ArrayList();
        for (int i = 0; i < AppUtils.myOrderDataHeader.size(); i++) {
            MyOrderData md = AppUtils.myOrderDataHeader.get(i);

            if (!md.getQty().equals("") && !md.getQty().equals("0"))
            {
                if (AppUtils.isDebug) {
                    Log.i("pos ", "pos i " + i);
                }
                AppUtils.myOrderData.add(md);
            }
        }
        SharedPreferences.Editor editor = mPref.edit();
        String Json = gson.toJson(AppUtils.myOrderData);
        editor.putString("MyOrder_" + loginUserId, Json);

        // Only auth type "S" also saves the selected customer id and name with the cart.
        if (auth_type.equals("S")) {
            editor.putString("MyOrderCustomerId_" + loginUserId, AppUtils.myCustomerId);
            editor.putString("MyOrderCustomerName_" + loginUserId, AppUtils.myCustomerName);
        }

        // commit writes synchronously, so the cart is on disk before this method returns.
        editor.commit();
    }

    LightTextView txtMessageRedirect, txtCustomer, txtCustomerName;
    HeaderTextView txtTotalItem, txtGrandTotal, txtTotalQty, txtFreeQty;
    LinearLayout linemptyView, linMain, linBottom, linCustomer;

    RelativeLayout relMain;
    ListView lstData;
    IconicTextView iconOrderNow;
    RippleView rippleOrderNow;
    LightTextView txt1, txt2, txt3;

    /**
     * Must run after the content view is set, because every lookup here expects these ids to be in
     * the inflated layout.
     */
    public void init() {
        linemptyView = (LinearLayout) findViewById(R.id.linemptyView);
        linMain = (LinearLayout) findViewById(R.id.linMain);
        linBottom = (LinearLayout) findViewById(R.id.linBottom);
        relMain = (RelativeLayout) findViewById(R.id.relMain);

        txtMessageRedirect = (LightTextView) findViewById(R.id.txtMessageRedirect);
        txtGrandTotal = (HeaderTextView) findViewById(R.id.txtGrandTotal);
        txtTotalItem = (HeaderTextView) findViewById(R.id.txtTotalItem);
        txtTotalQty = (HeaderTextView) findViewById(R.id.txtTotalQty);
        txtFreeQty = (HeaderTextView) findViewById(R.id.txtFreeQty);
        lstData = (ListView) findViewById(R.id.list);

        linCustomer = (LinearLayout) findViewById(R.id.linCustomr);
        txtCustomer = (LightTextView) findViewById(R.id.txtCustomer);
        txtCustomerName = (LightTextView) findViewById(R.id.txtCustomerName);

        rippleOrderNow = (RippleView) findViewById(R.id.rippleOrderNow);
        iconOrderNow = (IconicTextView) findViewById(R.id.iconOrderNow);

        IconicFontDrawable drawable = new IconicFontDrawable(this);
        drawable.setIcon(FontAwesomeIcon.CIRCLE);
        drawable.setIconColor(getResources().getColor(R.color.app_primary_button));
        // setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconOrderNow.setBackground(drawable);
        } else {
            iconOrderNow.setBackgroundDrawable(drawable);
        }

        txt1 = (LightTextView) findViewById(R.id.txt1);
        txt2 = (LightTextView) findViewById(R.id.txt2);
        txt3 = (LightTextView) findViewById(R.id.txt3);

        // A null typeface with BOLD gives the default family in bold.
        txt1.setTypeface(null, Typeface.BOLD);
        txt2.setTypeface(null, Typeface.BOLD);
        txt3.setTypeface(null, Typeface.BOLD);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the home screen widget from the cached dashboard rows and the access rights. A
     * logged-out state shows only the message view.
     */
    public void updateWidget() {
        RemoteViews remoteViews = new RemoteViews(AppUtils.packageName,
                R.layout.app_widget_layout);
        if (mPref.getBoolean("isLogin", false)) {
            remoteViews.setViewVisibility(R.id.linOrder, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.linCredits, View.GONE);
            remoteViews.setViewVisibility(R.id.txtMessage, View.GONE);

            List<String> accessRightsList = new ArrayList();
            List<Dashboard> dashboradData = new ArrayList();

            dashboradData = db.getDashBoardData();

            List<AccessRights> accessRightsData = new ArrayList();
            accessRightsData = db.getAccessRights();
            for (int i = 0; i < accessRightsData.size(); i++) {
                accessRightsList.add(accessRightsData.get(i).getAccess_rights());
            }

            // Re-reads auth_type from preferences and overwrites the field that
            // setSharePrefernecData later checks.
            auth_type = mPref.getString("auth_type", "");
            if (auth_type.equals("S")) {
                remoteViews.setViewVisibility(R.id.linCredits, View.GONE);
                remoteViews.setViewVisibility(R.id.linReceive, View.GONE);
                // Every branch reads row 0, so the dashboard table must hold at least one row once
                // the user is logged in.
                remoteViews.setTextViewText(R.id.txtTodayPlace, "Today's Sales Orders " + dashboradData.get(0).getUser_placed_today_order_count());
            } else if (auth_type.equals("E")) {
                // Access rights are matched as exact strings, including the apostrophe and the
                // spacing.
                if (accessRightsList.contains("Dashboard_Today's Placed Orders Count")) {
                    remoteViews.setViewVisibility(R.id.linPlaced, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.txtTodayPlace, "Today's Placed Orders " + dashboradData.get(0).getUser_placed_today_order_count());
                } else {
                    remoteViews.setViewVisibility(R.id.linPlaced, View.GONE);
                }

                if (accessRightsList.contains("Dashboard_Today's Received Orders Count")) {
                    remoteViews.setViewVisibility(R.id.linReceive, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.txtTodayReceive, "Today's Sales Orders " + dashboradData.get(0).getUser_recived_today_order_count());
                } else {
                    remoteViews.setViewVisibility(R.id.linReceive, View.GONE);
                }

                if (accessRightsList.contains("Dashboard_View Credit Log")) {
                    remoteViews.setViewVisibility(R.id.linCredits, View.GONE);
                    remoteViews.setTextViewText(R.id.txtCredit, "Credit Limits are "
                            + dashboradData.get(0).getUser_credit_amount());
                    remoteViews.setTextViewText(R.id.txtDays, "Days Limit "
                            + dashboradData.get(0).getUser_credit_days_left());
                } else {
                    remoteViews.setViewVisibility(R.id.linCredits, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.linOrder, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.linCredits, View.GONE);

                remoteViews.setTextViewText(R.id.txtTodayPlace, "Today's Placed Orders " + dashboradData.get(0).getUser_placed_today_order_count());
                remoteViews.setTextViewText(R.id.txtTodayReceive, "Today's Sales Orders " + dashboradData.get(0).getUser_recived_today_order_count());

                remoteViews.setTextViewText(R.id.txtCredit, "Credit Limits are "
                        + dashboradData.get(0).getUser_credit_amount());
                remoteViews.setTextViewText(R.id.txtDays, "Days Limit "
                        + dashboradData.get(0).getUser_credit_days_left());
            }

        } else {
            remoteViews.setViewVisibility(R.id.linOrder, View.GONE);
            remoteViews.setViewVisibility(R.id.linCredits, View.GONE);
            remoteViews.setViewVisibility(R.id.txtMessage, View.VISIBLE);
        }


        // Uses the application context because the widget update must not depend on this activity
        // staying alive.
        MyAppWidgetProvider.pushWidgetUpdate(AppUtils.appContext, remoteViews);

    }

    /**
     * Fetches the dashboard counters for the logged-in user, stores them in the database and
     * refreshes the widget.
     */
    public class DownloadDashboardData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            HttpParams httpParams = null;
            String _url = null;

            String result = "";
            byte[] data = null;
            try {
                // The user id is sent as Base64 of its UTF-8 bytes.
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String base64Id = Base64.encodeToString(data, Base64.DEFAULT);
            try {
                // URL encoding is needed because Base64 output can hold '+', '/' and '=', and
                // DEFAULT adds a trailing newline.
                _url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=dashboard_service&login_user_id=" + URLEncoder.encode(base64Id);
                // The service key is masked before the URL goes to the log.
                if (AppUtils.isDebug)
                    Log.d("Url", "" + _url.replace(AppUtils.APP_SKEY, "***"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            httpParams = new BasicHttpParams();
            HttpClient httpclient = new MyHttpClient(httpParams);
            HttpGet httpget = new HttpGet(_url);

            HttpResponse response = null;
            try {
                response = httpclient.execute(httpget);

                String responseBody = null;
                if (response != null) {
                    InputStream inputStream = response.getEntity().getContent();
                    responseBody = AppUtils.convertStreamToString(inputStream);
                }
                result = responseBody;

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns "" when the request throws, and null if no response object was obtained.
            // onPostExecute ignores both.
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (response != null) {
                try {

                    if (!response.equals("")) {
                        JSONObject jsonObj = new JSONObject(response);

                        String rsuccess = jsonObj.getString("success");
                        // Only success "1" updates the stored dashboard and the widget. Any other
                        // value still falls through to the LastUpdate write below.
                        if (rsuccess.equals("1")) {
                            // getString throws JSONException on any missing key, so one absent
                            // field skips the database update and the LastUpdate write.
                            JSONObject jsonUser = jsonObj.getJSONObject("user");
                            String user_credit_amount = jsonUser.getString("user_credit_amount");
                            String user_credit_days_left = jsonUser.getString("user_credit_days_left");
                            String user_member_count = jsonUser.getString("user_member_count");
                            String user_member_company = jsonUser.getString("user_member_company");
                            String user_member_cf = jsonUser.getString("user_member_cf");
                            String user_member_distributor = jsonUser.getString("user_member_distributor");
                            String user_member_retailer = jsonUser.getString("user_member_retailer");
                            String user_member_salesman = jsonUser.getString("user_member_salesman");
                            String user_recived_order_count = jsonUser.getString("user_recived_order_count");
                            String user_placed_order_count = jsonUser.getString("user_placed_order_count");
                            String user_recived_today_order_count = jsonUser.getString("user_recived_today_order_count");
                            String user_recived_yesterday_order_count = jsonUser.getString("user_recived_yesterday_order_count");
                            String user_recived_month_order_count = jsonUser.getString("user_recived_month_order_count");
                            String user_placed_today_order_count = jsonUser.getString("user_placed_today_order_count");
                            String user_placed_yesterday_order_count = jsonUser.getString("user_placed_yesterday_order_count");
                            String user_placed_month_order_count = jsonUser.getString("user_placed_month_order_count");
                            String is_over_expiry_date = jsonUser.getString("is_over_expiry_date");
                            String is_payment_awaiting_approval = jsonUser.getString("is_payment_awaiting_approval");

                            SharedPreferences.Editor editor = mPref.edit();
                            // Epoch milliseconds, kept apart from the day-level LastUpdate string.
                            long date2 = Calendar.getInstance().getTimeInMillis();
                            editor.putLong("LastUpdateDate", date2);

                            db.updateUserDashBoard(loginUserId, user_credit_amount, user_credit_days_left,
                                    user_member_count, user_member_company, user_member_cf,
                                    user_member_distributor, user_member_retailer, user_member_salesman,
                                    user_recived_order_count, user_placed_order_count, user_recived_today_order_count,
                                    user_recived_yesterday_order_count, user_recived_month_order_count,
                                    user_placed_today_order_count, user_placed_yesterday_order_count,
                                    user_placed_month_order_count, is_over_expiry_date, is_payment_awaiting_approval);
                            // Committed after the database update, so LastUpdateDate is saved only
                            // when that call returns normally.
                            editor.commit();
                            updateWidget();

                        }

                        // Get Current Date
                        Date date = new Date();
                        // The date is stored as yyyy-MM-dd in the device time zone, so it changes
                        // once per local day and not per request.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String todayDate = sdf.format(date);

                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putString("LastUpdate", todayDate);
                        editor.commit();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
