/*
 * Shows an order dashboard built from local database tables: count tiles, a news pager filled from
 * the server, share and order shortcuts, and a Sync button that wipes local data and downloads it
 * all again. A sync is a chain of AsyncTasks: access rights (auth type E only), products, purchase
 * orders, dashboard counts, then sales orders. Each stage parses its JSON on a worker thread and
 * posts an empty message to a Handler, whose onSuccess starts the next stage on the main thread.
 * The stages share the fragment's fields, above all prog, responseMessage, loginUserId, auth_type
 * and db. The static AppUtils.isSyncing flag marks a running sync, and while it is set
 * onCreateView opens Splash instead of building the view. Images named in the responses are
 * fetched through the shared MySingleton Volley queue, written under the app's files directory,
 * and their paths are saved to the database when each download finishes.
 */
package com.sylavik.o4all;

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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.CirclePageIndicator;
import com.sylavik.o4all.custom.DonutProgress;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.data.SalesLocation;
import com.sylavik.o4all.util.AndroidMultiPartEntity;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.MySingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Fragment that owns both the dashboard views and the whole sync pipeline. The AsyncTask classes
 * below are inner classes, so they read and write this fragment's fields directly: db, mPref,
 * auth_type, loginUserId, prog, the progress view and the tile views. Any stage that calls
 * getActivity or getString needs the fragment to still be attached when it runs.
 */
public class UserDashboard extends Fragment {
    LightTextView btnSahre;
    LightButton btnSynOrderNow;
    /**
     * Gets one empty message when the product-parsing thread has handled its last product, or has
     * found none. The handler built in onCreateView then starts the purchase-order stage on the
     * main thread.
     */
    Handler mHandler;

    DBHelper db;

    /**
     * Preferences file named after the app_name string. It holds the login keys (uid,
     * moderator_id, auth_type and others), last_sync, isOffline and the isBulkOffline flag read in
     * onCreateView.
     */
    SharedPreferences mPref;
    /**
     * Login id sent, Base64 encoded, with every download except access rights. It is set once in
     * onCreateView: moderator_id for auth type E, uid for every other type.
     */
    String loginUserId;
    LinearLayout linCredit, linReceivedOrder, linPlaceOrder, linSync, linShare, linOrderNow, linDownloadData;
    RelativeLayout relTodayReceiveOrder, relTodayPlaceOrder, relTotalPlaceOrder, relTotalReceiveOrder, relSyncIcon;
    /**
     * Formatted time of the last finished sync, shown under the Sync Now label. It is empty while
     * a sync runs, because starting a sync clears the preferences and does not keep this key.
     */
    String last_sync;
    RequestQueue rq;
    /**
     * Donut view shared by every stage. Each stage sets it to 0 in onPreExecute and moves it
     * through publishProgress, and the finishing step hides it.
     */
    DonutProgress progress;
    /**
     * Login type read from preferences. E turns on the access-right checks and the access-rights
     * stage. S selects the salesman URLs, the assigned-customer data and the location upload. Any
     * other value takes the default branches.
     */
    String auth_type;
    String productIds;
    String productImageName;
    /**
     * Rows from the dashboard table; only the first row is ever shown on the tiles.
     */
    List<Dashboard> userDashList;
    LightTextView txtDaysLimit, txtCreditLimit, txtOrderReceiveCount, txtOrderPlacedCount, txtOrderReceiveToday, txtOrderPlacedCountTD, txtErrorMessage;

    ArrayList<String> productId;
    byte[] imageArray;
    String partnerLink;
    boolean isStartDownloading = false;
    static int newsCount;
    RippleView rippleSyncOrder, rippleTotalReceive, rippleTodayReceive, rippleTodayPlace, rippleTotalPlace;
    RelativeLayout rippleShare;
    private BottomSheet sheet;
    AppCompatImageView imgSync;

    IconicTextView icontotalPlaceGreen, icontotalPlaceGreenTD, icontotalReceivedOrange, icontotalReceivedOrangeTD, icontotalReceived, icontotalReceivedTD, icontotalPlaced, icontotalPlacedTD
            , iconSyncLarge, iconCreditLarge, iconCredit, iconShare, iconShop;
    //For NewsOffer
    List<String> titlelist, containList;
    /**
     * Pager for news items. CustomPagerAdapter reads titlelist and containList at the same
     * position, so the two lists must stay the same length. getOffer keeps them equal by adding
     * one title and one description for each news item.
     */
    ViewPager mViewPager;
    CirclePageIndicator mIndicator;
    CustomPagerAdapter mCustomPagerAdapter;
    /**
     * Body of the last response read by getCurrentOffer, getofflineCustomer or sendData. A worker
     * thread writes it, and the matching main-thread handler reads it after the thread's finally
     * block posts a message. All three requests share this one field, and a request that throws
     * before assigning it leaves the earlier value in place.
     */
    String responseMessage = "";
    /**
     * mPurchasehandler ends the purchase-order stage, mSalesHandler leads through
     * DownloadDashboardData.onSuccess to sales orders, and mSaleHandler ends the sales-order
     * stage. onCreateView rebuilds each one so that its handleMessage runs on the main thread.
     */
    Handler mPurchasehandler, mSalesHandler, mSaleHandler;

    List<String> productImageList, orderIdList;
    List<SalesLocation> locationData;
    /**
     * Holds the onProgressComplete whose onSuccess runs the next sync step. Every doInBackground
     * and every handler overwrites it with a fresh instance of its own stage class. A later
     * prog.onSuccess() call therefore starts the stage that follows whichever stage assigned it
     * last.
     */
    onProgressComplete prog;

    //FOR ::::::::::::::::::ACCESS RIGHTS
    List<AccessRights> accessRights;
    /**
     * Plain strings of the stored access rights. They are compared with the access_* string
     * resources to show, hide, enable or disable tiles for auth type E.
     */
    List<String> accessRightsList;
    /**
     * Order ids collected by the purchase-order and sales-order worker threads, in response order;
     * each stage creates its list anew before filling it.
     */
    ArrayList<String> purchaseOrderId, salesOrderId;
    String orderids = null;
    String orderId;
    byte[] salesImage, productImage, productImagesarr;

    /**
     * Starts the news lists empty so the pager adapter reports a count of zero until news arrives.
     * The handlers made here are bound to the constructing thread's Looper; onCreateView replaces
     * all four with handlers that carry the sync steps.
     */
    public UserDashboard() {
        titlelist = new ArrayList<>();
        containList = new ArrayList<>();
        mHandler = new Handler();
        mPurchasehandler = new Handler();
        mSalesHandler = new Handler();
        mSaleHandler = new Handler();
    }

    /**
     * Builds the dashboard only while no sync is running; during a sync it starts Splash and
     * returns null, so no view exists. Otherwise it reads the login data from preferences and
     * binds the views. It then applies the auth-type and access-right visibility rules, fills the
     * count tiles from the database and starts the news request. Last, it wires every click
     * listener and builds the handlers that move a sync from stage to stage.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!AppUtils.isSyncing) {
            View view = inflater.inflate(R.layout.dashboard, container, false);

            // Stores a newly created UserDashboard in the static AppUtils.fragment, not this
            // instance.
            AppUtils.fragment = new UserDashboard();

            // MODE_PRIVATE is reached through the activity instance but is the static Context
            // constant, so the file is private to the app.
            mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
            auth_type = mPref.getString("auth_type", "");
            last_sync = mPref.getString("last_sync", "");
            partnerLink = mPref.getString("partner_link_id", "");

            // This queue is kept in rq; every image download below goes through MySingleton's
            // queue instead.
            rq = Volley.newRequestQueue(getActivity());

            // For auth type E the moderator_id key supplies the login id, and every other type
            // uses uid. A missing key yields an empty string, which is still encoded and sent with
            // each request.
            if (auth_type.equals("E")) {
                loginUserId = mPref.getString("moderator_id", "");
            } else {
                loginUserId = mPref.getString("uid", "");
            }

            // init must run before anything below touches a view field, because every findViewById
            // happens there.
            init(view);

            // Splits a fixed string on commas and each part on colons, then logs the three pieces.
            // For example, 5:10:service logs 5, 10 and service under the tags id, percentage and
            // name. Nothing is stored or shown.
            String string = "5:10:service,7:15:vat";
            String[] parts = string.split(",");

            for (int i = 0; i < parts.length; i++) {
                String taxidwithPercent = parts[i];
                String[] innerParts = taxidwithPercent.split(":");
                Log.d("id", "" + innerParts[0]);
                Log.d("percentage", "" + innerParts[1]);
                Log.d("name", "" + innerParts[2]);
            }

            //For News Offer.......................
            mCustomPagerAdapter = new CustomPagerAdapter(getActivity());
            // The pager starts with the empty adapter made just above. getOffer sets a new adapter
            // and attaches the indicator once news arrives.
            mViewPager = (ViewPager) view.findViewById(R.id.pager);
            mViewPager.setAdapter(mCustomPagerAdapter);
            mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

            db = new DBHelper(getActivity());
            // Only auth type S checks isBulkOffline. When it is set, the Download Data row is
            // shown with an error marker on its label and a long toast. The row's click handler
            // below clears the flag after a successful download.
            if (auth_type.equals("S")) {
                if (mPref.getBoolean("isBulkOffline", false)) {
                    linDownloadData.setVisibility(View.VISIBLE);

                    txtErrorMessage.setText("Sync Offline Customer Data");
                    // A non-null empty error text still puts the error icon on the label, so the
                    // row is marked without a message.
                    txtErrorMessage.setError("");
                    //Bulk Offline Customer
                    AppUtils.showLongToast(getActivity(), getString(R.string.bulk_customer_message));
                } else {
                    linDownloadData.setVisibility(View.GONE);
                }
            }

            // Rights come from the local table that DownloadAccessRights fills during a sync.
            // Until a sync has stored them the list is empty, so for auth type E every right-gated
            // tile starts hidden.
            accessRights = new ArrayList<>();
            accessRights = db.getAccessRights();
            accessRightsList = new ArrayList<>();
            for (int i = 0; i < accessRights.size(); i++) {
                AccessRights rights = accessRights.get(i);
                accessRightsList.add(rights.getAccess_rights());
            }

            // News is fetched for every auth type; type E also needs the news-offer right.
            if (auth_type.equals("E")) {
                if (accessRightsList.contains(getString(R.string.access_dash_news_offer))) {
                    getOffer();
                }
            } else {
                getOffer();
            }

            // Counts come only from the local table written by DownloadDashboardData. Building the
            // view does not ask the server for them.
            userDashList = new ArrayList<>();
            userDashList = db.getDashBoardData();

            // Html.fromHtml shows the label in bold with last_sync on the next line. An empty
            // last_sync leaves only the label and an empty second line.
            btnSynOrderNow.setText(Html.fromHtml("<b>Sync Now</b><br/>" + last_sync));

            // Auth type S hides the credit, received-order and share rows. Every other type hides
            // credit and shows the other two, and type E then narrows these by its rights below.
            if (auth_type.equals("S")) {
                linCredit.setVisibility(View.GONE);
                linReceivedOrder.setVisibility(View.GONE);
                linShare.setVisibility(View.GONE);
            } else {
                linCredit.setVisibility(View.GONE);
                linReceivedOrder.setVisibility(View.VISIBLE);
                linShare.setVisibility(View.VISIBLE);
            }

            // Each right toggles one tile pair. The RippleView takes the click and the
            // RelativeLayout holds the content, so both are shown or hidden together.
            if (auth_type.equals("E")) {
                if (accessRightsList.contains(getString(R.string.access_dash_share_link))) {
                    linShare.setVisibility(View.VISIBLE);
                } else {
                    linShare.setVisibility(View.GONE);
                }
                if (accessRightsList.contains(getString(R.string.access_dash_view_credit_log))) {
                    linCredit.setVisibility(View.GONE);
                } else {
                    linCredit.setVisibility(View.GONE);
                }
                if (accessRightsList.contains(getString(R.string.access_dash_total_received_count))) {
                    rippleTotalReceive.setVisibility(View.VISIBLE);
                    relTotalReceiveOrder.setVisibility(View.VISIBLE);
                } else {
                    rippleTotalReceive.setVisibility(View.GONE);
                    relTotalReceiveOrder.setVisibility(View.GONE);
                }
                if (accessRightsList.contains(getString(R.string.access_dash_today_received_count))) {
                    rippleTodayReceive.setVisibility(View.VISIBLE);
                    relTodayReceiveOrder.setVisibility(View.VISIBLE);
                } else {
                    rippleTodayReceive.setVisibility(View.GONE);
                    relTodayReceiveOrder.setVisibility(View.GONE);
                }
                if (accessRightsList.contains(getString(R.string.access_dash_total_placed_count))) {
                    rippleTotalPlace.setVisibility(View.VISIBLE);
                    relTotalPlaceOrder.setVisibility(View.VISIBLE);
                } else {
                    rippleTotalPlace.setVisibility(View.GONE);
                    relTotalPlaceOrder.setVisibility(View.GONE);
                }
                if (accessRightsList.contains(getString(R.string.access_dash_today_placed_count))) {
                    rippleTodayPlace.setVisibility(View.VISIBLE);
                    relTodayPlaceOrder.setVisibility(View.VISIBLE);
                } else {
                    rippleTodayPlace.setVisibility(View.GONE);
                    relTodayPlaceOrder.setVisibility(View.GONE);
                }
                if (accessRightsList.contains(getString(R.string.access_my_order_create_new))) {
                    linOrderNow.setVisibility(View.VISIBLE);
                } else {
                    linOrderNow.setVisibility(View.GONE);
                }
                // The list rights only enable or disable taps. A placed-count tile allowed by its
                // count right but lacking the purchase-order list right stays visible and ignores
                // taps. The received tiles work the same way with the sales-order list right.
                if (accessRightsList.contains(getString(R.string.access_my_order_purchase_order_list))) {
                    rippleTodayPlace.setEnabled(true);
                    rippleTotalPlace.setEnabled(true);
                } else {
                    rippleTodayPlace.setEnabled(false);
                    rippleTotalPlace.setEnabled(false);
                }
                if (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list))) {
                    rippleTodayReceive.setEnabled(true);
                    rippleTotalReceive.setEnabled(true);
                } else {
                    rippleTodayReceive.setEnabled(false);
                    rippleTotalReceive.setEnabled(false);
                }
            }

            // Only the first dashboard row is read; an empty table leaves the texts from the
            // layout. Each count text shows the bold number on one line with its label string
            // below, for example 12 above the total_receive text.
            if (userDashList.size() > 0) {
                txtCreditLimit.setText("Credit Limit are " + userDashList.get(0).getUser_credit_amount());
                txtDaysLimit.setText(userDashList.get(0).getUser_credit_days_left() + " Days Limit");
                txtOrderReceiveCount.setText(Html.fromHtml("<b>" + userDashList.get(0).getUser_recived_order_count() + "</b><br/>" + getString(R.string.total_receive)));
                txtOrderReceiveToday.setText(Html.fromHtml("<b>" + userDashList.get(0).getUser_recived_today_order_count() + "</b><br/>" + getString(R.string.today_receive)));
                txtOrderPlacedCount.setText(Html.fromHtml("<b>" + userDashList.get(0).getUser_placed_order_count() + "</b><br/>" + getString(R.string.total_place)));
                txtOrderPlacedCountTD.setText(Html.fromHtml("<b>" + userDashList.get(0).getUser_placed_today_order_count() + "</b><br/>" + getString(R.string.today_place)));
            }

            // On each tap, builds a bottom-sheet grid of every app that accepts a plain-text send,
            // titled Share To. The bs_initial_grid_row integer resource is passed to limit, and
            // the sheet is then shown.
            rippleShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sheet = getShareActions(new BottomSheet.Builder(getActivity()).grid().title("Share To"), "")
                            .limit(R.integer.bs_initial_grid_row).build();

                    sheet.show();


                }
            });
            // Full resync. It checks the network first, then wipes the preferences (keeping the
            // login keys), the static AppUtils data and all local table data, and downloads
            // everything again. A tap without network only shows the no-internet toast and changes
            // nothing.
            rippleSyncOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        progress.setVisibility(View.VISIBLE);
                        // These keys are read before the preferences are cleared so they can be
                        // written back. Any key not read here, such as last_sync and
                        // isBulkOffline, is gone after the clear.
                        String uid = mPref.getString("uid", "");
                        String uname = mPref.getString("uname", "");
                        String authType = mPref.getString("auth_type", "");
                        String bussiType = mPref.getString("bussi_type", "");
                        String profileComplete = mPref.getString("profile_complete", "");
                        String cartId = mPref.getString("cart_id", "");
                        String partnerLinkId = mPref.getString("partner_link_id", "");
                        String userImage = mPref.getString("userImage", "");
                        String fullName = mPref.getString("fullName", "");
                        String gender = mPref.getString("gender", "");
                        String deviceId = mPref.getString(getString(R.string.pref_device_id), "");
                        Boolean isFirstTime = mPref.getBoolean("isFirstTime", false);

                        // moderator_id is kept only for auth types E and S. It is read under
                        // either check and written back under either check, so both types end with
                        // the same key.
                        String moderatorId = "";
                        if (authType.equals("E")) {
                            moderatorId = mPref.getString("moderator_id", "");
                        }
                        relSyncIcon.setVisibility(View.GONE);
                        Boolean isLogin = mPref.getBoolean("isLogin", false);

                        if (authType.equals("S")) {
                            moderatorId = mPref.getString("moderator_id", "");
                        }

                        // The clear is committed before the kept values are put back, so
                        // afterwards the file holds only the listed keys. The same editor is
                        // reused for the puts and committed a second time below.
                        SharedPreferences.Editor ed = mPref.edit();
                        ed.clear();
                        ed.commit();

                        //clear all data (static data)
                        clearAllData();

                        // Writes back the kept login keys. A key that was missing before is now
                        // stored with its default, an empty string or false, instead of staying
                        // absent.
                        ed.putString("uid", uid);
                        ed.putString("uname", uname);
                        ed.putString("auth_type", authType);
                        ed.putString("bussi_type", bussiType);
                        ed.putString("profile_complete", profileComplete);
                        ed.putString("fullName", fullName);
                        ed.putString("userImage", userImage);
                        ed.putString("gender", gender);
                        ed.putString(getString(R.string.pref_device_id), deviceId);
                        ed.putString("cart_id", cartId);
                        ed.putString("partner_link_id", partnerLinkId);
                        ed.putBoolean("isFirstTime", isFirstTime);
                        if (authType.equals("S")) {
                            ed.putString("moderator_id", moderatorId);
                        }
                        if (authType.equals("E")) {
                            ed.putString("moderator_id", moderatorId);
                        }
                        ed.putBoolean("isLogin", isLogin);
                        ed.commit();

                        if (AppUtils.isDebug)
                            Log.d("user id ", "" + mPref.getString("uid", ""));

                        // All local table data goes before downloading, so every insert below
                        // lands in empty tables. If the chain stops partway, the tables hold only
                        // what had been downloaded up to that point.
                        db.deleteDatabaseTableData();

                        // The action bar is hidden and the drawer locked closed so the user cannot
                        // move away during the sync. DownloadSalesOrderData.onSuccess and the
                        // finishing branches in DownloadDashboardData restore both.
                        MainActivity.mActionBar.hide();
                        MainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                        // While this flag is true, onCreateView does not build a dashboard and
                        // opens Splash instead. The same finishing places set it back to false.
                        AppUtils.isSyncing = true;

                        // Share and every count tile are disabled for the whole sync. They are
                        // re-enabled together when it finishes, and refreshView, called right
                        // after, reapplies the right-based enabled states for type E.
                        btnSahre.setEnabled(false);
                        rippleShare.setEnabled(false);
                        rippleTodayPlace.setEnabled(false);
                        rippleTodayReceive.setEnabled(false);
                        rippleTotalPlace.setEnabled(false);
                        rippleTotalReceive.setEnabled(false);

                        // Auth type E starts with DownloadAccessRights, which picks the first data
                        // stage from the new rights. Every other type starts with the product
                        // download.
                        if (authType.equals("E")) {
                            new DownloadAccessRights().execute("");
                        } else {
                            new DownloadProdudcts().execute("");
                        }


                        //Sync sales location data save in database
                        if (authType.equals("S")) {
                            // For auth type S, saved location rows are uploaded on their own
                            // thread, alongside the download chain. The upload starts only when at
                            // least one row exists.
                            locationData = new ArrayList<>();
                            locationData = db.getAllSalesLocation();

                            //if location data available then task start
                            if (locationData.size() > 0) {
                                // Runs on the main thread after the upload thread posts. It
                                // deletes the saved location rows only when the server answers
                                // success 1, so a failed upload keeps them for the next sync. It
                                // reads the shared responseMessage, which the other background
                                // requests also write.
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (responseMessage != null && !responseMessage.equals("")) {

                                            try {
                                                JSONObject jsonObject = new JSONObject(responseMessage);
                                                if (jsonObject.getString("success").equals("1")) {
                                                    if (AppUtils.isDebug)
                                                        Log.d("Message", "Delete Successfully");
                                                    db.deleteLocationData();
                                                } else {
                                                    if (AppUtils.isDebug)
                                                        Log.d("Message", "Not Delete Successfully");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                };

                                // Builds the JSON from locationData and posts it. The finally
                                // block posts to the handler even when building or sending throws,
                                // so the handler always runs once.
                                final Thread t = new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            sendData(buildJSONStringer());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            handler.sendEmptyMessage(0);
                                        }
                                    }
                                };
                                t.start();
                            }
                        }
                    } else {
                        AppUtils.showLongToast(getActivity(), getString(R.string.noInternet));
                    }
                }
            });

            // Opens MyOrderFragment on the tab whose label matches: the sales-order label for auth
            // type S, the purchase-order label otherwise. MyOrderFragment.pagerLabel is a static
            // list searched in order. With labels create, purchase and sales, a non-S user gets
            // pos 1. If no label matches, pos stays -1 and the tap does nothing.
            rippleTotalPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = -1;
                    for (int i = 0; i < MyOrderFragment.pagerLabel.size(); i++) {
                        String pagerLbl = "";
                        if (auth_type.equals("S")) {
                            pagerLbl = getString(R.string._my_sales_order);
                        } else {
                            pagerLbl = getString(R.string._my_purchase_order);
                        }
                        if (MyOrderFragment.pagerLabel.get(i).equals(pagerLbl)) {
                            pos = i;
                            break;
                        }
                    }
                    // The tab index travels in the position argument. replace swaps this dashboard
                    // out of content_frame for the order screen, without adding the transaction to
                    // the back stack.
                    if (pos != -1) {
                        Fragment myorderFragment = new MyOrderFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", pos);
                        myorderFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, myorderFragment).commit();
                    }
                }
            });
            // The today-received tile always looks for the sales-order label, whatever the auth
            // type.
            rippleTodayReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = -1;
                    for (int i = 0; i < MyOrderFragment.pagerLabel.size(); i++) {
                        if (MyOrderFragment.pagerLabel.get(i).equals(getString(R.string._my_sales_order))) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1) {
                        Fragment myorderFragment = new MyOrderFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", pos);
                        myorderFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, myorderFragment).commit();
                    }
                }
            });
            rippleTodayPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = -1;
                    for (int i = 0; i < MyOrderFragment.pagerLabel.size(); i++) {
                        String pagerLbl = "";
                        if (auth_type.equals("S")) {
                            pagerLbl = getString(R.string._my_sales_order);
                        } else {
                            pagerLbl = getString(R.string._my_purchase_order);
                        }
                        if (MyOrderFragment.pagerLabel.get(i).equals(pagerLbl)) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1) {
                        Fragment myorderFragment = new MyOrderFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", pos);
                        myorderFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, myorderFragment).commit();
                    }
                }
            });
            // The total-received tile skips the label search and always opens tab index 2.
            rippleTotalReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = 2;
                    Fragment myorderFragment = new MyOrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", pos);
                    myorderFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, myorderFragment).commit();
                }
            });
            // Order Now opens MyOrderFragment at tab index 0, with no label search.
            linOrderNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("message", "order now button press");
                    Fragment myorderFragment = new MyOrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    myorderFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, myorderFragment).commit();
                }
            });

            // Downloads the salesman's assigned customers on a worker thread while a progress
            // dialog, kept in the static AppUtils.pd, is shown. The handler dismisses the dialog
            // and clears AppUtils.pd on success, on any other success code, and on an empty
            // response.
            linDownloadData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        AppUtils.pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While Downloading Offline Customers...");
                        AppUtils.pd.show();
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // Each customer is inserted only when getAssignedCustomer reports
                                // it is not stored yet, so repeat downloads skip ids already
                                // present. New rows get special discount N and an empty discount
                                // value.
                                if (!responseMessage.equals("") && responseMessage != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseMessage);
                                        if (jsonObject.getString("success").equals("1")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("customer_array");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject objectJson = jsonArray.getJSONObject(i);
                                                String cust_id = objectJson.getString("id");
                                                String cust_name = objectJson.getString("name");
                                                String city = objectJson.getString("city");

                                                if (!db.getAssignedCustomer(cust_id)) {
                                                    db.insertAssignCustomer(loginUserId, cust_id, cust_name, city, "N", "");
                                                }
                                            }

                                            AppUtils.showShortToast(getActivity(), "Offline Customer Added Successfully");
                                            // After a successful download the isBulkOffline flag
                                            // is cleared and the row hidden, so onCreateView no
                                            // longer shows the row.
                                            SharedPreferences.Editor ed = mPref.edit();
                                            ed.putBoolean("isBulkOffline", false);
                                            ed.commit();
                                            linDownloadData.setVisibility(View.GONE);
                                            if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                                AppUtils.pd.dismiss();
                                                AppUtils.pd = null;
                                            }
                                        } else {
                                            if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                                AppUtils.pd.dismiss();
                                                AppUtils.pd = null;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                        AppUtils.pd.dismiss();
                                        AppUtils.pd = null;
                                    }
                                }
                            }
                        };

                        // The finally block posts even when the request throws, so the handler
                        // always runs and can dismiss the dialog.
                        final Thread t = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    getofflineCustomer();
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

            // The handlers built here replace the constructor's ones and run on the main thread.
            // Each makes a new instance of the stage that just ended and calls its onSuccess,
            // which starts the next stage. Products lead to purchase orders, purchase orders to
            // dashboard data, and sales orders to the finishing step.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    prog = new DownloadProdudcts();
                    super.handleMessage(msg);
                    prog.onSuccess(); //Invoking download complete event

                }
            };

            mPurchasehandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    prog = new DownloadPurchaseOrder();
                    prog.onSuccess(); //Invoking download complete event
                }
            };

            // Makes a DownloadDashboardData only to call its onSuccess, which starts the
            // sales-order stage.
            mSalesHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    prog = new DownloadDashboardData();
                    prog.onSuccess(); //Invoking download complete event
                }
            };

            mSaleHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    prog = new DownloadSalesOrderData();
                    prog.onSuccess(); //Invoking download complete event
                }
            };

            return view;
        } else {
            // During a sync the dashboard is not rebuilt: Splash is started and the method returns
            // null, so the fragment has no view.
            startActivity(new Intent(getActivity(), Splash.class));
        }
        return null;
    }

    //Build JSON String
    public String buildJSONStringer() {

        // Builds one JSON object whose log array holds one entry per saved SalesLocation, each
        // with latitude, longitude and logtime, followed by login_user_id. Two saved points give
        // the shape {"log":[{...},{...}],"login_user_id":"..."}, and no points give an empty
        // array. Any JSON error is logged and null is returned.
        try {
            JSONStringer jsonStringer = null;

            jsonStringer = new JSONStringer().object().key("log")
                    .array();

            // locationData must be filled before this runs; the sync click loads it from the
            // database just before starting the upload thread.
            for (int i = 0; i < locationData.size(); i++) {
                SalesLocation salesLocation = locationData.get(i);
                jsonStringer.object().key("latitude").value(salesLocation.getLat())
                        .key("longitude").value(salesLocation.getLongi())
                        .key("logtime").value(salesLocation.getTime()).endObject();
            }

            jsonStringer.endArray();

            // This key is written after the array closes but inside the same outer object, so
            // login_user_id sits beside log.
            jsonStringer.key("login_user_id").value(loginUserId).endObject();

            if (AppUtils.isDebug)
                Log.d("JSON", "json " + jsonStringer.toString());

            return jsonStringer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posts message as a multipart form to salesman.php through MyHttpClient, with the fields
     * mydata, skey (from AppUtils.APP_SKEY) and service set to logdata. Only a 200 answer updates
     * responseMessage. Other statuses and exceptions leave it unchanged, and the caller's handler
     * then reads that value.
     */
    public void sendData(String message) {

        try {

            String URL = AppUtils.APP_URL + "salesman.php";

            HttpParams params = new BasicHttpParams();

            HttpClient myClient = new MyHttpClient(params);
            HttpPost myConnection = new HttpPost(URL);

            // The progress listener is empty, so upload progress is not reported anywhere.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                        }
                    });

            entity.addPart("mydata", new StringBody(message.toString()));
            entity.addPart("skey", new StringBody(
                    AppUtils.APP_SKEY));
            entity.addPart("service", new StringBody("logdata"));

            myConnection.setEntity(entity);

            HttpResponse response = myClient.execute(myConnection);
            HttpEntity resEntity = response.getEntity();

            int status = response.getStatusLine().getStatusCode();

            if (status == 200) {
                responseMessage = EntityUtils.toString(resEntity);
                if (AppUtils.isDebug)
                    Log.d("response ", "response " + responseMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view the fragment uses and paints the icon views with IconicFontDrawable
     * backgrounds: a white cart, white down and up arrows, circles in the app_primary_button
     * color, and a white money icon. It runs before any listener is set. Later code reads these
     * fields without null checks, so the dashboard layout must contain each id.
     */
    public void init(View view) {
        txtErrorMessage = (LightTextView) view.findViewById(R.id.txtErrorMessage);
        imgSync = (AppCompatImageView) view.findViewById(R.id.imgSync);

        linCredit = (LinearLayout) view.findViewById(R.id.linCredit);
        linReceivedOrder = (LinearLayout) view.findViewById(R.id.linReceivedOrder);
        linPlaceOrder = (LinearLayout) view.findViewById(R.id.linPlaceOrder);
        linSync = (LinearLayout) view.findViewById(R.id.linSync);
        linShare = (LinearLayout) view.findViewById(R.id.linShare);
        linOrderNow = (LinearLayout) view.findViewById(R.id.linOrderNow);
        linDownloadData = (LinearLayout) view.findViewById(R.id.linDownloadData);

        relTodayReceiveOrder = (RelativeLayout) view.findViewById(R.id.relTodayReceiveOrder);
        relTodayPlaceOrder = (RelativeLayout) view.findViewById(R.id.relTodayPlaceOrder);
        relTotalPlaceOrder = (RelativeLayout) view.findViewById(R.id.relTotalPlaceOrder);
        relTotalReceiveOrder = (RelativeLayout) view.findViewById(R.id.relTotalReceiveOrder);

        // The sync icon container has the id rel in the layout and is hidden while a sync runs.
        relSyncIcon = (RelativeLayout) view.findViewById(R.id.rel);

        btnSahre = (LightTextView) view.findViewById(R.id.btnShare);
        btnSynOrderNow = (LightButton) view.findViewById(R.id.btnSynOrderNow);
        progress = (DonutProgress) view.findViewById(R.id.progress);


        //dashboard
        txtDaysLimit = (LightTextView) view.findViewById(R.id.txtDaysLimit);
        txtCreditLimit = (LightTextView) view.findViewById(R.id.txtCreditLimit);
        txtOrderReceiveCount = (LightTextView) view.findViewById(R.id.txtOrderReceiveCount);
        txtOrderReceiveToday = (LightTextView) view.findViewById(R.id.txtOrderReceiveToday);
        txtOrderPlacedCount = (LightTextView) view.findViewById(R.id.txtOrderPlacedCount);
        txtOrderPlacedCountTD = (LightTextView) view.findViewById(R.id.txtOrderPlacedCountTD);
        icontotalReceived = (IconicTextView) view.findViewById(R.id.icontotalReceived);
        icontotalReceivedTD = (IconicTextView) view.findViewById(R.id.icontotalReceivedTD);
        icontotalPlaced = (IconicTextView) view.findViewById(R.id.icontotalPlaced);
        icontotalPlacedTD = (IconicTextView) view.findViewById(R.id.icontotalPlacedTD);
        icontotalPlaceGreen = (IconicTextView) view.findViewById(R.id.icontotalPlaceGreen);
        icontotalPlaceGreenTD = (IconicTextView) view.findViewById(R.id.icontotalPlaceGreenTD);
        icontotalReceivedOrange = (IconicTextView) view.findViewById(R.id.icontotalReceivedOrange);
        icontotalReceivedOrangeTD = (IconicTextView) view.findViewById(R.id.icontotalReceivedOrangeTD);
        iconSyncLarge = (IconicTextView) view.findViewById(R.id.iconSyncLarge);
        iconCreditLarge = (IconicTextView) view.findViewById(R.id.iconCreditLarge);
        iconCredit = (IconicTextView) view.findViewById(R.id.iconCredit);
        iconShare = (IconicTextView) view.findViewById(R.id.iconShare);
        iconShop = (IconicTextView) view.findViewById(R.id.iconOrderNow);

        IconicFontDrawable drawable = new IconicFontDrawable(getActivity());
        drawable.setIcon(FontAwesomeIcon.SHOPPING_CART);
        drawable.setIconColor(getResources().getColor(R.color.white));

        // setBackground exists from API 16. Older versions use the deprecated
        // setBackgroundDrawable, which sets the same background.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            icontotalReceived.setBackground(drawable);
            icontotalPlaced.setBackground(drawable);
        } else {
            //noinspection deprecation
            icontotalReceived.setBackgroundDrawable(drawable);
            icontotalPlaced.setBackgroundDrawable(drawable);
        }

        IconicFontDrawable drawableDown = new IconicFontDrawable(getActivity());
        drawableDown.setIcon(FontAwesomeIcon.ARROW_DOWN);
        drawableDown.setIconColor(getResources().getColor(R.color.white));

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            icontotalReceivedTD.setBackground(drawableDown);
        } else {
            //noinspection deprecation
            icontotalReceivedTD.setBackgroundDrawable(drawableDown);
        }

        IconicFontDrawable drawableUp = new IconicFontDrawable(getActivity());
        drawableUp.setIcon(FontAwesomeIcon.ARROW_UP);
        drawableUp.setIconColor(getResources().getColor(R.color.white));

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            icontotalPlacedTD.setBackground(drawableUp);
        } else {
            //noinspection deprecation
            icontotalPlacedTD.setBackgroundDrawable(drawableUp);
        }

        IconicFontDrawable drawableUpOrange = new IconicFontDrawable(getActivity());
        drawableUpOrange.setIcon(FontAwesomeIcon.CIRCLE);
        drawableUpOrange.setIconColor(getResources().getColor(R.color.app_primary_button));

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            icontotalReceivedOrange.setBackground(drawableUpOrange);
            icontotalReceivedOrangeTD.setBackground(drawableUpOrange);
            iconCreditLarge.setBackground(drawableUpOrange);
            iconSyncLarge.setBackground(drawableUpOrange);
        } else {
            //noinspection deprecation
            icontotalReceivedOrange.setBackgroundDrawable(drawableUpOrange);
            icontotalReceivedOrangeTD.setBackgroundDrawable(drawableUpOrange);
            iconCreditLarge.setBackgroundDrawable(drawableUpOrange);
            iconSyncLarge.setBackgroundDrawable(drawableUpOrange);
        }

        // This circle uses the same app_primary_button color as drawableUpOrange, so the order,
        // share and green count circles match the orange ones.
        IconicFontDrawable drawableUpGreenCircle = new IconicFontDrawable(getActivity());
        drawableUpGreenCircle.setIcon(FontAwesomeIcon.CIRCLE);
        drawableUpGreenCircle.setIconColor(getResources().getColor(R.color.app_primary_button));

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            icontotalPlaceGreen.setBackground(drawableUpGreenCircle);
            icontotalPlaceGreenTD.setBackground(drawableUpGreenCircle);
            iconShop.setBackground(drawableUpGreenCircle);

            iconShare.setBackground(drawableUpGreenCircle);

        } else {
            //noinspection deprecation
            icontotalPlaceGreen.setBackgroundDrawable(drawableUpGreenCircle);
            icontotalPlaceGreenTD.setBackgroundDrawable(drawableUpGreenCircle);
            iconShop.setBackgroundDrawable(drawableUpGreenCircle);

            iconShare.setBackgroundDrawable(drawableUpGreenCircle);
        }

        IconicFontDrawable drawableCredit = new IconicFontDrawable(getActivity());
        drawableCredit.setIcon(FontAwesomeIcon.MONEY);
        drawableCredit.setIconColor(getResources().getColor(R.color.white));

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            iconCredit.setBackground(drawableCredit);
        } else {
            //noinspection deprecation
            iconCredit.setBackgroundDrawable(drawableCredit);
        }


        // The ripple views are bound last; onCreateView sets their listeners, visibility and
        // enabled state after init returns.
        rippleSyncOrder = (RippleView) view.findViewById(R.id.btnSyncOrder);
        rippleTodayPlace = (RippleView) view.findViewById(R.id.rippleTodayPlace);
        rippleTodayReceive = (RippleView) view.findViewById(R.id.rippleTodayReceive);
        rippleTotalPlace = (RippleView) view.findViewById(R.id.rippleTotalPlace);
        rippleTotalReceive = (RippleView) view.findViewById(R.id.rippleTotalReceive);
        rippleShare = (RelativeLayout) view.findViewById(R.id.rippleShare);
    }

    //to get current offer
    public void getOffer() {
        // Fetches news on a worker thread only when the network is available; without network the
        // pager keeps its empty adapter. The handler fills titlelist and containList from
        // newsdata, sets a new adapter and attaches the indicator. A success code other than 1
        // hides both the pager and the indicator.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The response can arrive after the fragment is detached. Returning here keeps
                    // the handler from calling getActivity or touching views once there is no
                    // host.
                    if (!isAdded()) return;
                    if (!responseMessage.equals("") && responseMessage != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseMessage);
                            if (jsonObject.getString("success").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("newsdata");

                                // New lists are created instead of clearing the old ones. The
                                // adapter made below reads the fields each time it is called, so
                                // it sees these lists.
                                containList = new ArrayList<>();
                                titlelist = new ArrayList<>();
                                mIndicator.setVisibility(View.VISIBLE);
                                mViewPager.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    titlelist.add(jsonObject1.getString("title"));
                                    containList.add(jsonObject1.getString("description"));
                                }

                                // A new adapter is set so the pager reads the new item count. The
                                // indicator is attached only now, once the pager has items.
                                mCustomPagerAdapter = new CustomPagerAdapter(getActivity());
                                mViewPager.setAdapter(mCustomPagerAdapter);
                                mIndicator.setViewPager(mViewPager);


                            } else {
                                mIndicator.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            final Thread t = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        getCurrentOffer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Blocking GET for news, called only from getOffer's worker thread. The login id is turned
     * into UTF-8 bytes, Base64 encoded with the DEFAULT flag, which adds a trailing newline, and
     * then URL encoded. Id 42 becomes NDI= plus a newline and is sent as NDI%3D%0A. The body is
     * stored in responseMessage, and a network exception leaves responseMessage unchanged.
     */
    public void getCurrentOffer() {
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        String URL = null;
        try {
            URL = AppUtils.APP_URL + "index.php?skey="
                    + AppUtils.APP_SKEY + "&service=get_news&login_user_id="
                    + URLEncoder.encode(base64);
            if (AppUtils.isDebug)
                Log.d("Url", "" + URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams mParameters = new BasicHttpParams();
        HttpClient mHttpClient = new MyHttpClient(mParameters);
        // If building the URL threw, URL is null here. HttpGet then throws, and the caller's catch
        // and finally still post to the handler.
        HttpGet mHttpGet = new HttpGet(URL);

        String response = null;
        try {
            HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
            if (mHttpResponse != null) {
                HttpEntity mHttpEntity = mHttpResponse.getEntity();
                InputStream mInputStream = mHttpEntity.getContent();
                response = AppUtils.convertStreamToString(mInputStream);
            }
            // Assigned even when execute returned no response object, in which case
            // responseMessage becomes null.
            responseMessage = response;
            Log.d("response message", "re " + response);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //for get offline customer
    public void getofflineCustomer() {
        // Same request shape as getCurrentOffer, sent to salesman.php with the
        // get_assigned_customers service. The body lands in responseMessage for the Download Data
        // handler.
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        String URL = null;
        try {
            URL = AppUtils.APP_URL + "salesman.php?skey="
                    + AppUtils.APP_SKEY + "&service=get_assigned_customers&login_user_id="
                    + URLEncoder.encode(base64);
            if (AppUtils.isDebug)
                Log.d("Url", "" + URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams mParameters = new BasicHttpParams();
        HttpClient mHttpClient = new MyHttpClient(mParameters);
        HttpGet mHttpGet = new HttpGet(URL);

        String response = null;
        try {
            HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
            if (mHttpResponse != null) {
                HttpEntity mHttpEntity = mHttpResponse.getEntity();
                InputStream mInputStream = mHttpEntity.getContent();
                response = AppUtils.convertStreamToString(mInputStream);
            }
            responseMessage = response;
            Log.d("response message", "re " + response);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system chooser with one plain-text message built from the partnerlink string, the
     * saved partner link id and the app_link string.
     */
    public void shareIntent() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.partnerlink) + " " + partnerLink
                        + " You can download android app from  "
                        + getString(R.string.app_link));
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Send to..."));
    }

    // interafce for share on multiple shareble apps
    private BottomSheet.Builder getShareActions(BottomSheet.Builder builder, String body) {
        // Finds every activity that accepts a plain-text ACTION_SEND and adds each one as a sheet
        // item whose id is its index in resolveInfos. The click listener uses which directly as
        // the list index, which works only because each id equals its index. The chosen app is
        // launched through an explicit component, so no system chooser appears.
        final PackageManager packageManager = getActivity().getPackageManager();

        final Intent shareIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);

        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.partnerlink) + " " + partnerLink
                        + " You can download android app from  "
                        + getString(R.string.app_link));

        shareIntent.setType("text/plain");

        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(shareIntent, 0);

        for (int i = 0; i < resolveInfos.size(); i++) {
            builder.sheet(i, resolveInfos.get(i).loadIcon(packageManager), resolveInfos.get(i).loadLabel(packageManager));
        }

        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ActivityInfo activity = resolveInfos.get(which).activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // The template intent is cloned for each click, so setting flags and the component
                // does not change it for later picks.
                Intent i = (Intent) shareIntent.clone();
                // NEW_TASK starts the target app in its own task; RESET_TASK_IF_NEEDED resets that
                // task if it already exists and is brought forward.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                i.setComponent(name);
                startActivity(i);
            }
        });
        return builder;
    }


    //AsyncTask to download all product list...
    public class DownloadProdudcts extends AsyncTask<String, Integer, String> implements onProgressComplete {

        /**
         * First data stage for every type except E, which reaches it through access rights. It
         * downloads the product catalog for the login id, then stores tax and free-quantity rows,
         * product rows, sellers or assigned customers, and categories. Products are written on a
         * worker thread, and a product with an image is inserted only in its Volley callback. Such
         * rows can therefore appear after the next stage has started. onSuccess starts
         * DownloadPurchaseOrder.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnSynOrderNow.setText("Please Wait...Preparing Product Data");
            // The progress view is reset because every stage reuses the same donut.
            progress.setProgress(0);
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            // Sets prog so that an empty or non-success response can call prog.onSuccess() in
            // onPostExecute and still go on to purchase orders.
            prog = new DownloadProdudcts();
            byte[] data = null;
            try {
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            String URL = null;

            try {
                // Type S asks for place_order_service_salesman and every other type for
                // place_order_service. Both send the login id encoded the same way as
                // getCurrentOffer.
                if (auth_type.equals("S")) {
                    URL = AppUtils.APP_URL + "placeorder.php?skey="
                            + AppUtils.APP_SKEY + "&service=place_order_service_salesman" + "&login_user_id="
                            + URLEncoder.encode(base64);
                } else {
                    URL = AppUtils.APP_URL + "placeorder.php?skey="
                            + AppUtils.APP_SKEY + "&service=place_order_service" + "&login_user_id="
                            + URLEncoder.encode(base64);
                }

                if (AppUtils.isDebug)
                    Log.d("Url", "" + URL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpParams mParameters = new BasicHttpParams();
            HttpClient mHttpClient = new MyHttpClient(mParameters);
            HttpGet mHttpGet = new HttpGet(URL);

            String response = null;

            try {
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

                if (mHttpResponse != null) {
                    HttpEntity mHttpEntity = mHttpResponse.getEntity();
                    InputStream mInputStream = mHttpEntity.getContent();
                    String data1 = AppUtils.convertStreamToString(mInputStream);
                    Log.d("response data", "" + response);
                    response = data1;
                }
                // An exception leaves result as the empty string, which onPostExecute treats like
                // a missing body and skips to the next stage.
                result = response;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progressvalue) {
            super.onProgressUpdate(progressvalue);
            // Values passed to publishProgress from the worker thread below are delivered here on
            // the main thread.
            progress.setProgress(progressvalue[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null or empty result goes straight to prog.onSuccess(), so a network failure
                // does not stop the chain; this stage's tables simply stay empty.
                if (result != null && !result.equals("")) {
                    JSONObject jObject = new JSONObject(result);

                    if (AppUtils.isDebug)
                        Log.d("Success ", "" + jObject.getString("success"));

                    // Every success code other than 1 moves on to the next stage by the same call,
                    // whichever code it is.
                    if (jObject.getString("success").equals("1")) {

                        btnSynOrderNow.setText("Downloading Product Data....");
                        JSONArray jArray = jObject.getJSONArray("products");
                        productId = new ArrayList<String>();
                        productImageList = new ArrayList<String>();

                        // Product parsing and database writes run on a separate thread.
                        // onPostExecute returns right after starting it, and the chain goes on
                        // only when that thread posts to mHandler.
                        final Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (int i = 0; i < jArray.length(); i++) {

                                        // This local progress shadows the view field and holds the
                                        // percentage before division. With 3 products it is 100,
                                        // 200 and 300, giving 33, 66 and 100 after integer
                                        // division by 3.
                                        int progress = ((i + 1) * 100);
                                        Log.e("Progress ", "progress data" + (progress / jArray.length()));
                                        publishProgress((progress / jArray.length()));

                                        JSONObject jsonObject1 = (JSONObject) jArray.get(i);

                                        if (AppUtils.isDebug)
                                            Log.i("Product id", "" + jsonObject1.getString("product_id"));


                                        int recordPosition = i;

                                        String prd_id = jsonObject1.getString("product_id");
                                        // productId and productImageList collect ids and image
                                        // URLs in response order, and are created anew on each run
                                        // of this stage.
                                        productId.add(prd_id);
                                        String prd_userId = jsonObject1.getString("product_user_id");
                                        String prd_imgURL = jsonObject1.getString("product_img_url");

                                        productImageList.add(prd_imgURL);
                                        String prd_name = jsonObject1.getString("product_name");
                                        String prd_price = jsonObject1.getString("product_price");
                                        // Thousands separators are removed from the original
                                        // price, so 1,250.00 is stored as 1250.00.
                                        String prd_originalPrice = jsonObject1.getString("product_orginal_price").replace(",", "");
                                        String prd_rating = jsonObject1.getString("sold_by");
                                        String prd_discount = jsonObject1.getString("product_discount_percentage");
                                        String prd_barcode = jsonObject1.getString("product_barcode");

                                        String prd_category = jsonObject1.getString("product_category_name");
                                        Html.fromHtml(prd_category.trim()).toString().trim();

                                        String prd_categoryId = jsonObject1.getString("product_category_id");

                                        JSONArray jArrayTax = jsonObject1.getJSONArray("product_tax_data");

                                        StringBuilder sb = new StringBuilder();

                                        // Each tax entry is saved to the tax table and its id
                                        // added to a comma list. Taxes 5 and 7 give prd_tax 5,7,
                                        // and no taxes give an empty string. The last argument to
                                        // insertUpdateTax is the opposite of isTaxAvailable for
                                        // that id.
                                        for (int args = 0; args < jArrayTax.length(); args++) {
                                            JSONObject jOb = jArrayTax.getJSONObject(args);
                                            String taxid = jOb.getString("tax_id");
                                            String tax_name = jOb.getString("tax_name");
                                            String tax_percentage = jOb.getString("tax_rate");
                                            String tax_desc = "";
                                            String tax_created_date = "";
                                            String tax_created_by = "";
                                            String tax_last_modified_date = "";

                                            boolean taxFlag = db.isTaxAvailable(taxid);

                                            db.insertUpdateTax(taxid, tax_name, tax_desc, tax_created_date, tax_created_by, tax_percentage, tax_last_modified_date, "", !taxFlag);

                                            if (sb.length() > 0) {
                                                sb.append("," + taxid);
                                            } else {
                                                sb.append(taxid);
                                            }

                                        }

                                        String prd_tax = sb.toString();
                                        String prd_code = jsonObject1.getString("product_code");
                                        String prd_desc = jsonObject1.getString("product_description");
                                        String prd_sku = jsonObject1.getString("product_sku");
                                        String prd_offer = jsonObject1.getString("product_is_featured");
                                        String prd_weight = jsonObject1.getString("product_weight");
                                        String prd_expiry = jsonObject1.getString("product_expiry_date");


                                        JSONArray jsonArray = jsonObject1.getJSONArray("product_free_qty");
                                        StringBuilder sb1 = new StringBuilder();
                                        // Free-quantity ranges follow the same pattern: each range
                                        // is saved and prd_fq becomes a comma list of range ids
                                        // such as 3,8.
                                        for (int args1 = 0; args1 < jsonArray.length(); args1++) {
                                            JSONObject jOb = jsonArray.getJSONObject(args1);
                                            String id = jOb.getString("free_qty_range_id");
                                            String min_qty = jOb.getString("free_qty_minimum_range");
                                            String max_qty = jOb.getString("free_qty_maximum_range");
                                            String free_qty = jOb.getString("free_qty");
                                            String free_qty_created_date = "";
                                            String free_qty_created_by = "";
                                            String free_qty_last_modified_date = "";

                                            boolean qtyFlag = db.isFreeQtyIdAvailable(id);

                                            db.insertUpdateFreeQty(id, min_qty, max_qty, free_qty, free_qty_created_date, free_qty_created_by, free_qty_last_modified_date, !qtyFlag);

                                            if (sb1.length() > 0) {
                                                sb1.append("," + id);
                                            } else {
                                                sb1.append(id);
                                            }

                                        }

                                        String prd_fq = sb1.toString();


                                        final JSONArray jArray1 = jsonObject1.getJSONArray("product_image_data");
                                        String no_of_image;

                                        // no_of_image counts the entries in product_image_data but
                                        // never goes below 1. An empty array stores 1, and two
                                        // entries store 2.
                                        if (jArray1.length() > 0) {
                                            no_of_image = "" + jArray1.length();
                                            Log.e("images", no_of_image + "");
                                        } else {
                                            no_of_image = "" + 1;
                                            Log.e("images", no_of_image + "");
                                        }

                                        // Every product row from this stage is stored with status
                                        // 1.
                                        int status = 1;

                                        // recordPosition is copied into a final local so the
                                        // Volley callbacks can capture it. The stored row number
                                        // is the product's index in the response.
                                        final int aa = recordPosition;

                                        // The file name is the text after the last slash of the
                                        // image URL, so a/b/p12.png gives p12.png. A URL with no
                                        // slash gives the whole string, because lastIndexOf
                                        // returns -1.
                                        String fileName = prd_imgURL.substring(prd_imgURL.lastIndexOf('/') + 1);

                                        // An image named no_image.png is not downloaded; the
                                        // product row is inserted at once with a null image path.
                                        if (fileName.trim().equals("no_image.png")) {
                                            if (AppUtils.isDebug)
                                                Log.i("Record Id", "" + recordPosition);

                                            db.insertProduct("" + recordPosition, prd_id, prd_userId, null, prd_name, "", prd_price, prd_originalPrice, prd_discount, prd_categoryId, prd_category, prd_barcode, prd_code, prd_rating, prd_tax, prd_desc, prd_sku, prd_weight, prd_expiry, prd_fq, "" + status, no_of_image);
                                        } else {

                                            // The row is inserted only after the image request
                                            // ends: with the saved file path on success, with a
                                            // null path on failure. Width and height 0 ask Volley
                                            // for the bitmap at full size.
                                            ImageRequest request = new ImageRequest(prd_imgURL,
                                                    new Response.Listener<Bitmap>() {
                                                        @Override
                                                        public void onResponse(Bitmap response) {

                                                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                            response.compress(Bitmap.CompressFormat.PNG, 100, bos);


                                                            // Images are saved in the app_name/product folder
                                                            // under the app's files directory, named after the
                                                            // URL's file name. Two products whose URLs end in
                                                            // the same name write the same file.
                                                            File file = AppUtils.appContext.getFilesDir();
                                                            File folder = new File(file.getAbsolutePath() + "/"
                                                                    + AppUtils.appContext.getString(R.string.app_name) + "/" + "product");
                                                            if (!folder.exists()) {
                                                                folder.mkdirs();
                                                            }

                                                            File mypath = new File(folder, fileName);

                                                            if (AppUtils.isDebug)
                                                                Log.d("file storage path ", "path " + mypath.getAbsolutePath());

                                                            FileOutputStream outStream = null;
                                                            try {
                                                                // The inner try closes the stream even when compress
                                                                // or flush throws. The outer catch only logs, and
                                                                // the row is still inserted with the file's path.
                                                                outStream = new FileOutputStream(mypath);
                                                                try {
                                                                    response.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                                                    outStream.flush();
                                                                } finally {
                                                                    outStream.close();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            db.insertProduct("" + aa, prd_id, prd_userId, mypath.getAbsolutePath(), prd_name, "", prd_price, prd_originalPrice, prd_discount, prd_categoryId, prd_category, prd_barcode, prd_code, prd_rating, prd_tax, prd_desc, prd_sku, prd_weight, prd_expiry, prd_fq, "" + status, no_of_image);
                                                        }
                                                    }, 0, 0, null, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // A failed download stores the product with a null image path.
                                                            db.insertProduct("" + aa, prd_id, prd_userId, null, prd_name, "", prd_price, prd_originalPrice, prd_discount, prd_categoryId, prd_category, prd_barcode, prd_code, prd_rating, prd_tax, prd_desc, prd_sku, prd_weight, prd_expiry, prd_fq, "" + status, no_of_image);
                                                        }
                                                    });

                                            // Requests go to the shared MySingleton queue and
                                            // finish independently of this loop.
                                            MySingleton.getInstance(getActivity()).addToRequestQueue(request);
                                        }

                                        // mHandler is posted once the last product has been
                                        // processed, not once its image has arrived. Image
                                        // callbacks may still be inserting products while purchase
                                        // orders download.
                                        if ((i + 1) == jArray.length()) {
                                            mHandler.sendEmptyMessage(0);
                                        }
                                    }

                                    // An empty products array never enters the loop, so this posts
                                    // the message the loop would otherwise have sent.
                                    if (jArray.length() == 0) {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                        t.start();


                        // Sellers are stored for every type except S. Type S stores its assigned
                        // customers instead, with their special-discount data.
                        if (!auth_type.equals("S")) {
                            JSONArray jsonArray = jObject.getJSONArray("seller_dropdown");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                String sellerId = jsonObject.getString("seller_id");
                                String sellerName = jsonObject.getString("seller_name");
                                db.insertSeller(sellerId, sellerName);
                            }
                        } else {
                            JSONArray assignedCustomer = jObject.getJSONArray("assigned_customers");
                            for (int i = 0; i < assignedCustomer.length(); i++) {
                                JSONObject jsonObject = (JSONObject) assignedCustomer.get(i);
                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                String city = jsonObject.getString("city");
                                String special_discount = jsonObject.getString("has_special_discount");
                                String discountVal = "";

                                // discount_value is read only when has_special_discount is Y, and
                                // its commas are removed, so 2,500 becomes 2500. Otherwise an
                                // empty string is stored.
                                if (special_discount.equals("Y")) {
                                    discountVal = jsonObject.getString("discount_value").replace(",", "");
                                }

                                db.insertAssignCustomer(loginUserId, id, name, city, special_discount, discountVal);
                            }
                        }

                        //Cateogory dropdown data
                        JSONArray jsonArray = jObject.getJSONArray("category_dropdown");
                        // Categories are written on the main thread right after the product thread
                        // starts, so both write to the database at the same time.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String category_id = jsonObject.getString("category_id");
                            String category_name = jsonObject.getString("category_name");

                            category_name = Html.fromHtml(category_name.trim()).toString();

                            // A category given as a path keeps only its last segment, so
                            // "Food=>Snacks" is stored as "Snacks". The HTML decode above runs
                            // first, so an arrow sent as "=&gt;" is matched as well.
                            if (category_name.contains("=>")) {
                                String[] splitted = category_name.split("=>");

                                for (int j = 0; j < splitted.length; j++) {
                                    category_name = splitted[j];
                                    if (AppUtils.isDebug)
                                        Log.e("splited category", "cat " + category_name);
                                }
                            }

                            String postedBy = "";

                            // posted_by is optional; a category without it stores an empty string.
                            if (jsonObject.has("posted_by")) {
                                postedBy = jsonObject.getString("posted_by");
                            }

                            db.insertCategory(category_id, category_name.trim(), postedBy);
                        }
                    } else {

                        if (jObject.getString("success").equals("46") || jObject.getString("success").equals("247")) {
                            prog.onSuccess();
                        } else {
                            prog.onSuccess();
                        }
                    }

                } else {
                    prog.onSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called on a fresh DownloadProdudcts through mHandler, or through prog after an empty or
         * non-success response. Either way it starts the purchase-order stage.
         */
        @Override
        public void onSuccess() {
            new DownloadPurchaseOrder().execute("");
        }
    }

    //AsyncTask to download all Purchase Order detail.......
    public class DownloadPurchaseOrder extends AsyncTask<String, Integer, String> implements onProgressComplete {

        /**
         * Second stage. It downloads purchase orders with their info, products and comments, plus
         * the order-status, merchant and order-by dropdowns, using the salesman service for type
         * S. onPreExecute sets the label for the type and resets the donut.
         */
        @Override
        protected void onPreExecute() {
            if (auth_type.equals("S")) {
                btnSynOrderNow.setText("Please Wait..Preparing Sales Order Data...");
            } else {
                btnSynOrderNow.setText("Please Wait..Preparing Purchase Order Data...");
            }
            progress.setProgress(0);
        }

        @Override
        protected void onProgressUpdate(Integer... progressvalue) {
            super.onProgressUpdate(progressvalue);
            progress.setProgress(progressvalue[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // Sets prog so that an empty or non-success response goes straight on to the dashboard
            // stage.
            prog = new DownloadPurchaseOrder();
            byte[] data = null;
            try {
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            String URL = null;
            try {
                // Both services are in purchaseorder.php; type S uses the salesman sync service.
                if (auth_type.equals("S")) {

                    URL = AppUtils.APP_URL + "purchaseorder.php?skey="
                            + AppUtils.APP_SKEY + "&service=get_purchase_order_salesman_sync_service&login_user_id="
                            + URLEncoder.encode(base64);
                } else {

                    URL = AppUtils.APP_URL + "purchaseorder.php?skey="
                            + AppUtils.APP_SKEY + "&service=get_purchase_order_sync_service&login_user_id="
                            + URLEncoder.encode(base64);

                }
                Log.d("Url", "" + URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpParams mParameters = new BasicHttpParams();
            HttpClient mHttpClient = new MyHttpClient(mParameters);
            HttpGet mHttpGet = new HttpGet(URL);
            String response = null;
            try {
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);


                if (mHttpResponse != null) {
                    HttpEntity mHttpEntity = mHttpResponse.getEntity();
                    InputStream mInputStream = mHttpEntity.getContent();
                    response = AppUtils.convertStreamToString(mInputStream);
                }

                result = response;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                // A null or empty result calls prog.onSuccess(), so the sync continues with
                // dashboard data.
                if (result != null && !result.equals("")) {
                    final JSONObject jsonMain = new JSONObject(result);

                    if (AppUtils.isDebug) {
                        Log.d("purchase order response", "" + result);
                        Log.d("Success", "" + jsonMain.getString("success"));
                    }

                    if (jsonMain.getString("success").equals("1")) {

                        if (auth_type.equals("S")) {
                            btnSynOrderNow.setText("Downloading Sales Order Data....");
                        } else {
                            btnSynOrderNow.setText("Downloading Purchase Order Data....");
                        }

                        // purchaseOrderId is created before the worker thread fills it with each
                        // order's id.
                        purchaseOrderId = new ArrayList<String>();

                        // Orders are parsed on a worker thread that posts mPurchasehandler after
                        // the last order. The dropdown tables below are written on the main thread
                        // in the meantime.
                        final Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = jsonMain.getJSONArray("purchase_order_data");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                        Log.e("Message", "i = " + (i + 1) + " json length = " + jsonArray.length());
                                        // Integer percentage of orders handled: 4 orders report
                                        // 25, 50, 75 and 100.
                                        publishProgress(((i + 1) * 100) / jsonArray.length());

                                        Log.e("purchase order", "purchase order progress " + ((i + 1) * 100) / jsonArray.length());

                                        String orderId = jsonObject.getString("id");
                                        String orderNumber = jsonObject.getString("orderid");
                                        String merchantId = jsonObject.getString("order_merchant_id");
                                        String merchantName = jsonObject.getString("order_merchant_name");
                                        String createdBy = jsonObject.getString("order_created_by");
                                        String placedFor = jsonObject.getString("order_placed_for");
                                        String createdDate = jsonObject.getString("order_created_date");
                                        String totalItems = jsonObject.getString("order_total_items");
                                        String totalQty = jsonObject.getString("order_total_qty");
                                        String status = jsonObject.getString("order_status");
                                        String orderAgo = jsonObject.getString("order_ago");
                                        String totalComment = jsonObject.getString("order_total_comments");

                                        //Insert data into table (insert data)
                                        db.insertPurchaseOrder(orderId, orderNumber, merchantId, merchantName, createdBy, placedFor, createdDate, totalItems, totalQty, status, orderAgo, totalComment);

                                        purchaseOrderId.add(orderId);

                                        JSONArray orderInfoArray = jsonObject.getJSONArray("order_info");
                                        orderIdList = new ArrayList<>();
                                        for (int j = 0; j < orderInfoArray.length(); j++) {

                                            JSONObject orderObject = (JSONObject) orderInfoArray.get(j);

                                            String order_id = orderObject.getString("order_id");

                                            String order_number = orderObject.getString("order_number");
                                            String order_date = orderObject.getString("order_date");
                                            String order_toname = orderObject.getString("order_toname");
                                            String order_toaddress = orderObject.getString("order_toaddress");
                                            String order_toaddress2 = orderObject.getString("order_toaddress2");
                                            String order_tozip = orderObject.getString("order_tozip");
                                            String order_tocity = orderObject.getString("order_tocity");
                                            String order_tophone = orderObject.getString("order_tophone");
                                            String order_toemail = orderObject.getString("order_toemail");
                                            String order_buyer_name = orderObject.getString("order_buyer_name");
                                            String order_buyer_address = orderObject.getString("order_buyer_address");
                                            String order_buyer_address2 = orderObject.getString("order_buyer_address2");

                                            String order_buyer_zip = orderObject.getString("order_buyer_zip");
                                            String order_buyer_city = orderObject.getString("order_buyer_city");
                                            String order_buyer_phone = orderObject.getString("order_buyer_phone");
                                            String order_buyer_email = orderObject.getString("order_buyer_email");

                                            String grand_total_amount = orderObject.getString("order_grandtotal");
                                            String total_items = orderObject.getString("total_items");
                                            String total_qty = orderObject.getString("total_items_qty");
                                            String remarks = orderObject.getString("order_remarks");
                                            String signature = orderObject.getString("client_sign");

                                            String order_by_name = orderObject.getString("order_placedby_name");
                                            String order_by_phone = orderObject.getString("order_placedby_phone");
                                            String order_by_email = orderObject.getString("order_placedby_email");

                                            // getString returns the text null for a JSON null, so
                                            // both an empty value and the text null mean no
                                            // signature. With a signature, the info row is
                                            // inserted first with a null image path.
                                            // updatePurchaseOrderInfo fills the path once the
                                            // image is saved under purchase_order_signature. The
                                            // request has no error listener, so a failed download
                                            // keeps the null path.
                                            if (signature.length() > 0 && !signature.equals("null")) {

                                                //Insert data into table (insert data)
                                                db.insertOrderDetail(order_id, order_number, order_date, order_toname, order_toaddress, order_toaddress2, order_tozip, order_tocity, order_tophone, order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip, order_buyer_city, order_buyer_phone, order_buyer_email, grand_total_amount, total_items, total_qty, remarks, null, order_by_name, order_by_phone, order_by_email);

                                                // The signature's file name is the text after its
                                                // last slash, the same rule used for product images.
                                                String fileName = signature.substring(signature.lastIndexOf('/') + 1);

                                                ImageRequest request = new ImageRequest(signature,
                                                        new Response.Listener<Bitmap>() {
                                                            @Override
                                                            public void onResponse(Bitmap response) {

                                                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                                response.compress(Bitmap.CompressFormat.PNG, 100, bos);


                                                                File file = AppUtils.appContext.getFilesDir();
                                                                File folder = new File(file.getAbsolutePath() + "/"
                                                                        + AppUtils.appContext.getString(R.string.app_name) + "/" + "purchase_order_signature");
                                                                if (!folder.exists()) {
                                                                    folder.mkdirs();
                                                                }

                                                                File mypath = new File(folder, fileName);

                                                                if (AppUtils.isDebug)
                                                                    Log.d("file path sign", "path " + mypath.getAbsolutePath());

                                                                FileOutputStream outStream = null;
                                                                try {
                                                                    outStream = new FileOutputStream(mypath);
                                                                    try {
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                                                        outStream.flush();
                                                                    } finally {
                                                                        outStream.close();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                db.updatePurchaseOrderInfo(order_id, mypath.getAbsolutePath());

                                                            }
                                                        }, 0, 0, null, null);
                                                MySingleton.getInstance(getActivity()).addToRequestQueue(request);
                                            } else {
                                                // Without a signature the same info row is inserted
                                                // with a null image path and no request is made.
                                                db.insertOrderDetail(order_id, order_number, order_date, order_toname, order_toaddress, order_toaddress2, order_tozip, order_tocity, order_tophone, order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip, order_buyer_city, order_buyer_phone, order_buyer_email, grand_total_amount, total_items, total_qty, remarks, null, order_by_name, order_by_phone, order_by_email);
                                            }
                                        }

                                        // Order products are stored against the order's id field,
                                        // which is the key also used for comments and images.
                                        JSONArray productsArray = jsonObject.getJSONArray("order_products");

                                        for (int k = 0; k < productsArray.length(); k++) {
                                            JSONObject productObject = (JSONObject) productsArray.get(k);
                                            String prd_id = productObject.getString("prd_id");
                                            String prd_imageUrl = productObject.getString("prd_img");
                                            String prd_code = productObject.getString("prd_code");
                                            String prd_name = productObject.getString("prd_name");
                                            String prd_qty = productObject.getString("prd_qty");
                                            String prd_price = productObject.getString("prd_price");
                                            String prd_discount = productObject.getString("prd_discountpercentage");
                                            String prd_discountprice = productObject.getString("prd_discountprice");
                                            String prd_subtotal = productObject.getString("prd_subtotal");
                                            String prd_total = productObject.getString("prd_total");
                                            String exp_date = productObject.getString("prd_expiry_date");

                                            String prd_free_qty = productObject.getString("prd_free_qty");

                                            JSONArray taxJSonArray = productObject.getJSONArray("prd_associated_tax_data");
                                            // The product's tax array is stored as its JSON text,
                                            // for example [] when it has no taxes.
                                            String taxData = taxJSonArray.toString();

                                            String fileName = prd_imageUrl.substring(prd_imageUrl.lastIndexOf('/') + 1);

                                            // Both branches insert the product row at once with a
                                            // null image. Only an image name other than
                                            // no_image.png adds a request, whose callback calls
                                            // updatePurchaseProduct with the path saved under
                                            // purchase_product.
                                            if (fileName.trim().equals("no_image.png")) {

                                                db.insertOrderProduct(orderId, prd_id, null, prd_code, prd_name, "", prd_qty, prd_price, prd_discount, prd_discountprice, prd_subtotal, prd_total, exp_date, taxData, prd_free_qty);
                                            } else {
                                                db.insertOrderProduct(orderId, prd_id, null, prd_code, prd_name, "", prd_qty, prd_price, prd_discount, prd_discountprice, prd_subtotal, prd_total, exp_date, taxData, prd_free_qty);

                                                ImageRequest request = new ImageRequest(prd_imageUrl,
                                                        new Response.Listener<Bitmap>() {
                                                            @Override
                                                            public void onResponse(Bitmap response) {

                                                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                                response.compress(Bitmap.CompressFormat.PNG, 100, bos);

                                                                if (AppUtils.isDebug)
                                                                    Log.i("Order Id", "order id " + orderId);

                                                                File file = AppUtils.appContext.getFilesDir();
                                                                File folder = new File(file.getAbsolutePath() + "/"
                                                                        + AppUtils.appContext.getString(R.string.app_name) + "/" + "purchase_product");
                                                                if (!folder.exists()) {
                                                                    folder.mkdirs();
                                                                }

                                                                File mypath = new File(folder, fileName);

                                                                if (AppUtils.isDebug)
                                                                    Log.d("file path purchase_product", "path " + mypath.getAbsolutePath());

                                                                FileOutputStream outStream = null;
                                                                try {
                                                                    outStream = new FileOutputStream(mypath);
                                                                    try {
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                                                        outStream.flush();
                                                                    } finally {
                                                                        outStream.close();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                db.updatePurchaseProduct(orderId, prd_id, mypath.getAbsolutePath());

                                                            }
                                                        }, 0, 0, null, null);
                                                MySingleton.getInstance(getActivity()).addToRequestQueue(request);
                                            }
                                        }

                                        JSONArray commentArray = jsonObject.getJSONArray("order_comment");


                                        for (int l = 0; l < commentArray.length(); l++) {

                                            JSONObject commentObj = commentArray.getJSONObject(l);
                                            String commentuser_id = commentObj.getString("commentuser_id");
                                            String commentuser_type = commentObj.getString("commentuser_type");
                                            String commentuser_img = commentObj.getString("commentuser_img");
                                            String commentuser_commenttime = commentObj.getString("commentuser_commenttime");
                                            String commentuser_uname = commentObj.getString("commentuser_uname");
                                            String commentuser_comment = commentObj.getString("commentuser_comment");

                                            String imgFileName = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);

                                            final String comment_id = commentObj.getString("comment_id");

                                            // Comment images share the Sales_Order_Comment_Image
                                            // folder with the sales-order stage and are looked up
                                            // by file name. An existing file is reused and its
                                            // path stored at once. A missing file is inserted with
                                            // a null path, which updateOrderComment fills after
                                            // download. Comments whose URLs end in the same name
                                            // share one file.
                                            File file1 = AppUtils.appContext.getFilesDir();
                                            // Here getString goes through the fragment, so it
                                            // needs the fragment to still be attached. The Volley
                                            // callbacks build their folders from
                                            // AppUtils.appContext instead.
                                            File folder1 = new File(file1.getAbsolutePath() + "/"
                                                    + getString(R.string.app_name) + "/" + "Sales_Order_Comment_Image");
                                            if (!folder1.exists()) {
                                                folder1.mkdirs();
                                            }

                                            final File pathImage = new File(folder1, imgFileName);

                                            if (!pathImage.exists()) {
                                                db.insertOrderComment(comment_id, orderId,
                                                        null, commentuser_commenttime, commentuser_uname,
                                                        commentuser_comment, commentuser_id, commentuser_type, "1");

                                                ImageRequest request = new ImageRequest(commentuser_img,
                                                        new Response.Listener<Bitmap>() {
                                                            @Override
                                                            public void onResponse(Bitmap response) {

                                                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                                response.compress(Bitmap.CompressFormat.PNG, 100, bos);

                                                                if (AppUtils.isDebug)
                                                                    Log.d("file storage path product detail", "path " + pathImage.getAbsolutePath());

                                                                FileOutputStream outStream = null;
                                                                try {
                                                                    outStream = new FileOutputStream(pathImage);
                                                                    try {
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                                                        outStream.flush();
                                                                    } finally {
                                                                        outStream.close();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                db.updateOrderComment(orderId, pathImage.getAbsolutePath(), comment_id);
                                                            }
                                                        }, 0, 0, null, null);
                                                MySingleton.getInstance(getActivity()).addToRequestQueue(request);
                                            } else {
                                                db.insertOrderComment(comment_id, orderId,
                                                        pathImage.getAbsolutePath(), commentuser_commenttime,
                                                        commentuser_uname, commentuser_comment, commentuser_id,
                                                        commentuser_type, "1");
                                            }
                                        }

                                        // Posted once the last order has been processed, while
                                        // image requests from this stage may still be running.
                                        if ((i + 1) == jsonArray.length()) {
                                            mPurchasehandler.sendEmptyMessage(0);
                                        }
                                    }

                                    // With no orders the loop never runs, so the handler is posted
                                    // here instead.
                                    if (jsonArray.length() == 0) {
                                        mPurchasehandler.sendEmptyMessage(0);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        t.start();

                        // Order-status choices are stored for every auth type.
                        JSONArray statusArray = jsonMain.getJSONArray("order_status_dropdown");
                        for (int i = 0; i < statusArray.length(); i++) {
                            JSONObject jsonObject = statusArray.getJSONObject(i);
                            String statusId = jsonObject.getString("id");
                            String statusOrderValue = jsonObject.getString("order_value");

                            db.insertOrderStatus(statusId, statusOrderValue);
                        }

                        //Create Order screen.....for access role non sales man
                        if (!auth_type.equals("S")) {

                            //Merchants
                            JSONArray jsonArray = jsonMain.getJSONArray("merchant_dropdown");
                            // Merchants and order-by names are stored only for types other than S.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                String merchant_id = jsonObject.getString("id");
                                String merchant_name = jsonObject.getString("name");
                                db.insertMerchant(merchant_id, merchant_name);
                            }
                            //Order By Dropdown
                            JSONArray jsonArray2 = jsonMain.getJSONArray("orderby_dropdown");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) jsonArray2.get(i);
                                String id = jsonObject2.getString("id");
                                String name = jsonObject2.getString("name");

                                db.insertOrderBy(id, name);
                            }
                        }
                    } else {
                        if (jsonMain.getString("success").equals("579") || jsonMain.getString("success").equals("755")) {
                            prog.onSuccess();
                        } else {
                            prog.onSuccess();
                        }
                    }
                } else {
                    prog.onSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reached through mPurchasehandler or after an empty or non-success response, and starts
         * DownloadDashboardData. execute runs that stage's onPreExecute at once, which replaces
         * this 0 % label.
         */
        @Override
        public void onSuccess() {
            btnSynOrderNow.setText("0 %");
            new DownloadDashboardData().execute("");

        }
    }

    //AsyncTask to download all Sales Order detail..........
    public class DownloadSalesOrderData extends AsyncTask<String, Integer, String> implements onProgressComplete {

        /**
         * Last download stage. It fetches sales orders with their info, products and comments,
         * plus the customer and order-by dropdowns. Type E reaches it only with the sales-order
         * list right, and types other than E and S always reach it after dashboard data. Its
         * onSuccess finishes the whole sync.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnSynOrderNow.setText("Please Wait...Preparing Sales Order Data");
            progress.setProgress(0);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // prog is set here, but this stage's failure paths post mSaleHandler instead of
            // calling prog.
            prog = new DownloadSalesOrderData();
            byte[] data = null;
            try {
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            String URL = null;
            try {
                // Every auth type uses the same sales-order sync service in salesorder.php.
                URL = AppUtils.APP_URL + "salesorder.php?skey="
                        + AppUtils.APP_SKEY + "&service=get_sales_order_sync_service&login_user_id="
                        + URLEncoder.encode(base64);
                if (AppUtils.isDebug)
                    Log.d("Url", "" + URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpParams mParameters = new BasicHttpParams();
            HttpClient mHttpClient = new MyHttpClient(mParameters);
            HttpGet mHttpGet = new HttpGet(URL);

            String response = null;

            try {
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

                if (mHttpResponse != null) {
                    HttpEntity mHttpEntity = mHttpResponse.getEntity();
                    InputStream mInputStream = mHttpEntity.getContent();
                    response = AppUtils.convertStreamToString(mInputStream);
                }
                result = response;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onProgressUpdate(Integer... progressvalue) {
            super.onProgressUpdate(progressvalue);
            progress.setProgress(progressvalue[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                // A null or empty result posts mSaleHandler, so the sync still finishes with no
                // sales data.
                if (result != null && !result.equals("")) {

                    if (AppUtils.isDebug)
                        Log.d("Response", "Response " + result);

                    final JSONObject jsonMain = new JSONObject(result);

                    if (AppUtils.isDebug)
                        Log.d("Success", "" + jsonMain.getString("success"));

                    if (jsonMain.getString("success").equals("1")) {

                        btnSynOrderNow.setText("Downloading Sales Order Data");

                        // salesOrderId is created before the worker thread fills it.
                        salesOrderId = new ArrayList<>();

                        // Sales orders are parsed on a worker thread that posts mSaleHandler after
                        // the last order. The two dropdown tables below are written on the main
                        // thread meanwhile.
                        final Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = jsonMain.getJSONArray("sales_order_data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Integer percentage of orders handled: 5 orders report
                                        // 20, 40, 60, 80 and 100.
                                        publishProgress((((i + 1) * 100) / jsonArray.length()));
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                        // final so the Volley callbacks below can update this
                                        // order's info, product and comment rows.
                                        final String orderId = jsonObject.getString("order_id");
                                        String orderNumber = jsonObject.getString("order_number");
                                        String merchantName = jsonObject.getString("order_merchant_name");
                                        String createdBy = jsonObject.getString("order_created_by");
                                        String placedFor = jsonObject.getString("order_placed_for");
                                        String createdDate = jsonObject.getString("order_created_date");
                                        String totalItems = jsonObject.getString("order_total_items");
                                        String totalQty = jsonObject.getString("order_total_qty");
                                        String orderStatus = jsonObject.getString("order_status");
                                        String orderAgo = jsonObject.getString("order_ago");
                                        String totalComment = jsonObject.getString("order_total_comments");

                                        //Insert data into table (insert)
                                        db.insertSalesOrder(orderId, orderNumber, merchantName, createdBy, placedFor, createdDate, totalItems, totalQty, orderStatus, orderAgo, totalComment);

                                        salesOrderId.add(orderId);

                                        JSONArray jsonOrderInfoArray = jsonObject.getJSONArray("order_info");
                                        for (int j = 0; j < jsonOrderInfoArray.length(); j++) {
                                            JSONObject orderObject = jsonOrderInfoArray.getJSONObject(j);
                                            // Info rows are keyed by the outer order_id, not by a
                                            // field of the info object.
                                            String order_Id = orderId;
                                            String order_number = orderObject.getString("order_number");
                                            String order_Date = orderObject.getString("order_date");
                                            String order_fromName = orderObject.getString("order_frmname");
                                            String order_fromAdd = orderObject.getString("order_frmaddress");
                                            String order_fromAdd2 = orderObject.getString("order_frm_address_line_2");
                                            String order_fromZip = orderObject.getString("order_frmzip");
                                            String order_fromCity = orderObject.getString("order_frmcity");
                                            String order_fromPhone = orderObject.getString("order_frmphone");
                                            String order_fromEmail = orderObject.getString("order_frmemail");

                                            String seller_name = orderObject.getString("order_seller_name");
                                            String seller_add = orderObject.getString("order_seller_address");
                                            String seller_add2 = orderObject.getString("order_seller_address_line_2");
                                            String seller_zip = orderObject.getString("order_seller_zip");
                                            String seller_city = orderObject.getString("order_seller_city");
                                            String seller_phone = orderObject.getString("order_seller_phone");
                                            String seller_email = orderObject.getString("order_seller_email");

                                            String total_grand_amount = orderObject.getString("order_grandtotal");
                                            String total_items = orderObject.getString("total_items");
                                            String total_qty = orderObject.getString("total_items_qty");
                                            String order_remarks = orderObject.getString("order_remarks");
                                            String order_signature = orderObject.getString("client_sign");

                                            String order_by_name = "";
                                            String order_by_phone = "";
                                            String order_by_email = "";

                                            // The three order-by fields are optional and default
                                            // to empty strings.
                                            if (orderObject.has("order_by_name")) {
                                                order_by_name = orderObject.getString("order_by_name");
                                            }
                                            if (orderObject.has("order_by_phone")) {
                                                order_by_phone = orderObject.getString("order_by_phone");
                                            }
                                            if (orderObject.has("order_by_email")) {
                                                order_by_email = orderObject.getString("order_by_email");
                                            }

                                            // Takes the text after the signature's last slash. A
                                            // JSON null gives the text null, and a URL ending in a
                                            // slash gives an empty name; neither starts a
                                            // download.
                                            String imagePath = order_signature.substring(order_signature.lastIndexOf('/') + 1);

                                            if (!imagePath.trim().equals("") && !imagePath.equals("null")) {
                                                File file = AppUtils.appContext.getFilesDir();
                                                File folder = new File(file.getAbsolutePath() + "/"
                                                        + getString(R.string.app_name) + "/" + "Sales_Order_info");
                                                if (!folder.exists()) {
                                                    folder.mkdirs();
                                                }
                                                // A signature file already in Sales_Order_info is
                                                // reused, and its path is stored with the row.
                                                // Otherwise the row gets a null path, which
                                                // updateSalesOrderInfo fills after the download.
                                                final File path = new File(folder, imagePath);
                                                if (!path.exists()) {
                                                    //Insert data into table (insert data)
                                                    db.insertSalesInfo(order_Id, order_number, order_Date, orderStatus, order_fromName, order_fromAdd, order_fromAdd2, order_fromZip, order_fromCity, order_fromPhone, order_fromEmail, seller_name, seller_add, seller_add2, seller_zip, seller_city, seller_phone, seller_email, total_grand_amount, total_items, total_qty, order_remarks, null, order_by_name, order_by_phone, order_by_email);

                                                    ImageRequest request = new ImageRequest(order_signature,
                                                            new Response.Listener<Bitmap>() {
                                                                @Override
                                                                public void onResponse(Bitmap response) {
                                                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                                    response.compress(Bitmap.CompressFormat.PNG, 100, bos);

                                                                    if (AppUtils.isDebug)
                                                                        Log.d("file storage path product detail", "path " + path.getAbsolutePath());

                                                                    FileOutputStream outStream = null;
                                                                    try {
                                                                        outStream = new FileOutputStream(path);
                                                                        try {
                                                                            response.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                                                            outStream.flush();
                                                                        } finally {
                                                                            outStream.close();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    db.updateSalesOrderInfo(orderId, path.getAbsolutePath());
                                                                }
                                                            }, 0, 0, null, null);
                                                    MySingleton.getInstance(getActivity()).addToRequestQueue(request);
                                                } else {
                                                    //Insert data into table (insert data)
                                                    db.insertSalesInfo(order_Id, order_number, order_Date, orderStatus, order_fromName, order_fromAdd, order_fromAdd2, order_fromZip, order_fromCity, order_fromPhone, order_fromEmail, seller_name, seller_add, seller_add2, seller_zip, seller_city, seller_phone, seller_email, total_grand_amount, total_items, total_qty, order_remarks, path.getAbsolutePath(), order_by_name, order_by_phone, order_by_email);
                                                }
                                            } else {
                                                //Insert data into table (insert data)
                                                db.insertSalesInfo(order_Id, order_number, order_Date, orderStatus, order_fromName, order_fromAdd, order_fromAdd2, order_fromZip, order_fromCity, order_fromPhone, order_fromEmail, seller_name, seller_add, seller_add2, seller_zip, seller_city, seller_phone, seller_email, total_grand_amount, total_items, total_qty, order_remarks, null, order_by_name, order_by_phone, order_by_email);

                                            }
                                        }

                                        JSONArray jsonProductArray = jsonObject.getJSONArray("order_products");
                                        for (int k = 0; k < jsonProductArray.length(); k++) {

                                            JSONObject jsonObjectProd = (JSONObject) jsonProductArray.get(k);

                                            String productid = jsonObjectProd.getString("prd_id");
                                            String productCode = jsonObjectProd.getString("prd_code");
                                            String prductName = jsonObjectProd.getString("prd_name");
                                            String productQty = jsonObjectProd.getString("prd_qty");
                                            String productPrice = jsonObjectProd.getString("prd_price");
                                            String productDiscount = jsonObjectProd.getString("prd_discountpercentage");
                                            String productDiscountPrice = jsonObjectProd.getString("prd_discountprice");
                                            String productSubTotal = jsonObjectProd.getString("prd_subtotal");
                                            String productTotal = jsonObjectProd.getString("prd_total");
                                            String productImg = jsonObjectProd.getString("prd_img");
                                            String productexp = jsonObjectProd.getString("prd_expiry_date");
                                            String productFreeQty = jsonObjectProd.getString("prd_free_qty");


                                            JSONArray taxJSonArray = jsonObjectProd.getJSONArray("prd_associated_tax_data");
                                            String taxData = taxJSonArray.toString();

                                            //Insert data into database table (insert data)
                                            final String fileName = productImg.substring(productImg.lastIndexOf('/') + 1);


                                            // An image named no_image.png stores the product
                                            // without an image. Any other name checks the
                                            // Sales_Order_Product folder the same way as the
                                            // signature: an existing file is reused, a missing one
                                            // is downloaded and updateSalesOrderProduct stores its
                                            // path.
                                            if (fileName.trim().equals("no_image.png")) {
                                                db.insertSaleProduct(orderId, productid, productCode, prductName, "", productQty, productPrice, productDiscount, productDiscountPrice, productSubTotal, taxData, productexp, productTotal, null, productFreeQty);
                                            } else {
                                                File file = AppUtils.appContext.getFilesDir();
                                                File folder = new File(file.getAbsolutePath() + "/"
                                                        + getString(R.string.app_name) + "/" + "Sales_Order_Product");
                                                if (!folder.exists()) {
                                                    folder.mkdirs();
                                                }

                                                final File pathImage = new File(folder, fileName);

                                                if (!pathImage.exists()) {

                                                    db.insertSaleProduct(orderId, productid, productCode, prductName, "", productQty, productPrice, productDiscount, productDiscountPrice, productSubTotal, taxData, productexp, productTotal, null, productFreeQty);
                                                    ImageRequest request = new ImageRequest(productImg,
                                                            new Response.Listener<Bitmap>() {
                                                                @Override
                                                                public void onResponse(Bitmap response) {

                                                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                                    response.compress(Bitmap.CompressFormat.PNG, 100, bos);

                                                                    if (AppUtils.isDebug)
                                                                        Log.d("file storage path product detail", "path " + pathImage.getAbsolutePath());

                                                                    FileOutputStream outStream = null;
                                                                    try {
                                                                        outStream = new FileOutputStream(pathImage);
                                                                        try {
                                                                            response.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                                                            outStream.flush();
                                                                        } finally {
                                                                            outStream.close();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    db.updateSalesOrderProduct(orderId, productid, pathImage.getAbsolutePath());
                                                                }
                                                            }, 0, 0, null, null);
                                                    MySingleton.getInstance(getActivity()).addToRequestQueue(request);
                                                } else {
                                                    db.insertSaleProduct(orderId, productid, productCode, prductName, "", productQty, productPrice, productDiscount, productDiscountPrice, productSubTotal, taxData, productexp, productTotal, pathImage.getAbsolutePath(), productFreeQty);
                                                }
                                            }
                                        }

                                        // Sales comments come under the order_comments key, while
                                        // the purchase stage reads order_comment. They use the
                                        // same shared image folder and the same reuse-or-download
                                        // rule.
                                        JSONArray commentArray = jsonObject.getJSONArray("order_comments");
                                        for (int l = 0; l < commentArray.length(); l++) {
                                            JSONObject commentObj = commentArray.getJSONObject(l);
                                            String commentuser_id = commentObj.getString("commentuser_id");
                                            String commentuser_type = commentObj.getString("commentuser_type");
                                            String commentuser_img = commentObj.getString("commentuser_img");
                                            String commentuser_commenttime = commentObj.getString("commentuser_commenttime");
                                            String commentuser_uname = commentObj.getString("commentuser_uname");
                                            String commentuser_comment = commentObj.getString("commentuser_comment");

                                            String imgFileName = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);

                                            final String comment_id = commentObj.getString("comment_id");

                                            File file1 = AppUtils.appContext.getFilesDir();
                                            File folder1 = new File(file1.getAbsolutePath() + "/"
                                                    + getString(R.string.app_name) + "/" + "Sales_Order_Comment_Image");
                                            if (!folder1.exists()) {
                                                folder1.mkdirs();
                                            }

                                            final File pathImage = new File(folder1, imgFileName);

                                            if (!pathImage.exists()) {
                                                db.insertOrderComment(comment_id, orderId,
                                                        null, commentuser_commenttime, commentuser_uname,
                                                        commentuser_comment, commentuser_id, commentuser_type, "1");

                                                ImageRequest request = new ImageRequest(commentuser_img,
                                                        new Response.Listener<Bitmap>() {
                                                            @Override
                                                            public void onResponse(Bitmap response) {

                                                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                                response.compress(Bitmap.CompressFormat.PNG, 100, bos);

                                                                if (AppUtils.isDebug)
                                                                    Log.d("file storage path product detail", "path " + pathImage.getAbsolutePath());

                                                                FileOutputStream outStream = null;
                                                                try {
                                                                    outStream = new FileOutputStream(pathImage);
                                                                    try {
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                                                        outStream.flush();
                                                                    } finally {
                                                                        outStream.close();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                db.updateOrderComment(orderId, pathImage.getAbsolutePath(), comment_id);
                                                            }
                                                        }, 0, 0, null, null);
                                                MySingleton.getInstance(getActivity()).addToRequestQueue(request);
                                            } else {
                                                db.insertOrderComment(comment_id, orderId,
                                                        pathImage.getAbsolutePath(), commentuser_commenttime,
                                                        commentuser_uname, commentuser_comment, commentuser_id,
                                                        commentuser_type, "1");
                                            }
                                        }

                                        // Posted once the last order has been processed, with
                                        // image requests possibly still running.
                                        if ((i + 1) == jsonArray.length()) {
                                            mSaleHandler.sendEmptyMessage(0);
                                        }
                                    }
                                    // With no sales orders the loop never runs, so the handler is
                                    // posted here.
                                    if (jsonArray.length() == 0) {
                                        mSaleHandler.sendEmptyMessage(0);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        t.start();

                        //customer dropdown
                        JSONArray customerArray = jsonMain.getJSONArray("customer_dropdown");
                        // Customer and order-by dropdowns are stored on the main thread while the
                        // worker thread handles the orders.
                        for (int p = 0; p < customerArray.length(); p++) {
                            JSONObject customerJson = (JSONObject) customerArray.get(p);
                            String cust_id = customerJson.getString("id");
                            String cust_name = customerJson.getString("name");
                            //Insert into table
                            db.insertSalesCustomer(cust_id, cust_name);
                        }

                        //Order By dropdown
                        JSONArray orderByArray = jsonMain.getJSONArray("orderbyname_dropdown");
                        // Order-by names from this response go to their own table through
                        // insertSalesOrderBy, apart from the purchase-side names.
                        for (int q = 0; q < orderByArray.length(); q++) {
                            JSONObject orderByJson = (JSONObject) orderByArray.get(q);
                            String id = orderByJson.getString("id");
                            String name = orderByJson.getString("name");
                            //Insert into table
                            db.insertSalesOrderBy(id, name);
                        }
                    } else {
                        // Every success code other than 1 posts mSaleHandler and finishes the sync
                        // with no sales data.
                        if (jsonMain.getString("success").equals("759")) {
                            mSaleHandler.sendEmptyMessage(0);
                        } else {
                            mSaleHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    mSaleHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Finishes the sync. It hides the donut, shows the sync icon, clears AppUtils.isSyncing,
         * sets isOffline and saves the new last_sync time. It then re-enables the tiles, restores
         * the action bar and drawer, and refreshes the dashboard. If the cart table still holds
         * items, it starts SyncOrder in a new task.
         */
        @Override
        public void onSuccess() {
            progress.setVisibility(View.GONE);
            imgSync.setVisibility(View.VISIBLE);
            relSyncIcon.setVisibility(View.VISIBLE);

            AppUtils.isSyncing = false;
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean("isOffline", true);
            // The pattern gives the day, a short month name, the year and a 12-hour time with an
            // AM or PM marker. Three y letters still print the full year, because SimpleDateFormat
            // shortens the year only for exactly two.
            editor.putString("last_sync", new SimpleDateFormat("dd-MMM-yyy hh:mm:ss aa").format(new Date()).toString());
            editor.commit();

            last_sync = mPref.getString("last_sync", "");
            btnSynOrderNow.setText(Html.fromHtml("<b>Sync Now</b><br/>" + last_sync));

            btnSahre.setEnabled(true);
            rippleShare.setEnabled(true);
            rippleShare.setEnabled(true);
            rippleTodayPlace.setEnabled(true);
            rippleTodayReceive.setEnabled(true);
            rippleTotalPlace.setEnabled(true);
            rippleTotalReceive.setEnabled(true);

            MainActivity.mActionBar.show();
            MainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            // refreshView runs after the tiles are re-enabled, so for type E the right-based
            // enabled states it applies take effect.
            refreshView();

            // Cart rows are not part of the table wipe in this code path. If any exist after the
            // sync, SyncOrder is opened.
            if (db.getAllCartData().size() > 0) {
                Intent intent = new Intent(getActivity(), SyncOrder.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Third stage: downloads the dashboard counts and stores them as one dashboard row. It also
     * decides how the sync ends. Type S finishes here, type E finishes here unless it holds the
     * sales-order list right, and every other type goes on to sales orders.
     */
    public class DownloadDashboardData extends AsyncTask<String, Integer, String> implements onProgressComplete {

        @Override
        protected void onPreExecute() {
            btnSynOrderNow.setText("Please Wait,,,Preparing Dashboard Data");
            progress.setProgress(0);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progressvalue) {
            super.onProgressUpdate(progressvalue);
            progress.setProgress(progressvalue[0]);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // result starts as null, so a failed request returns null, and onPostExecute runs no
            // further step for a null result.
            String result = null;
            // prog is set to a DownloadDashboardData, whose onSuccess starts the sales-order stage
            // when onPostExecute calls it.
            prog = new DownloadDashboardData();
            byte[] data = null;
            try {
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            String URL = null;
            try {
                URL = AppUtils.APP_URL + "index.php?skey="
                        + AppUtils.APP_SKEY + "&service=dashboard_service&login_user_id="
                        + URLEncoder.encode(base64);
                if (AppUtils.isDebug)
                    Log.d("Url", "" + URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpParams mParameters = new BasicHttpParams();
            HttpClient mHttpClient = new MyHttpClient(mParameters);
            HttpGet mHttpGet = new HttpGet(URL);

            String response = null;

            try {
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

                if (mHttpResponse != null) {
                    HttpEntity mHttpEntity = mHttpResponse.getEntity();
                    InputStream mInputStream = mHttpEntity.getContent();
                    response = AppUtils.convertStreamToString(mInputStream);
                }
                result = response;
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

            // Only a non-null, non-empty body goes on. The auth-type branch below runs whether or
            // not success was 1, so a server error still finishes the sync or moves it on.
            if (result != null) {
                try {
                    if (!result.equals("")) {
                        if (AppUtils.isDebug)
                            Log.d("Dashboard Response", result);
                        JSONObject jObject = new JSONObject(result);

                        if (jObject.getString("success").equals("1")) {
                            JSONObject jsonObject = jObject.getJSONObject("user");

                            String userCreditAmount = jsonObject.getString("user_credit_amount");
                            String userCreditDaysLeft = jsonObject.getString("user_credit_days_left");
                            String user_member_count = jsonObject.getString("user_member_count");
                            String user_member_company = jsonObject.getString("user_member_company");
                            String user_member_cf = jsonObject.getString("user_member_cf");
                            String user_member_distributor = jsonObject.getString("user_member_distributor");
                            String user_member_retailer = jsonObject.getString("user_member_retailer");
                            String user_member_salesman = jsonObject.getString("user_member_salesman");
                            String user_recived_order_count = jsonObject.getString("user_recived_order_count");
                            String user_placed_order_count = jsonObject.getString("user_placed_order_count");
                            String user_recived_today_order_count = jsonObject.getString("user_recived_today_order_count");
                            String user_recived_yesterday_order_count = jsonObject.getString("user_recived_yesterday_order_count");
                            String user_recived_month_order_count = jsonObject.getString("user_recived_month_order_count");
                            String user_placed_today_order_count = jsonObject.getString("user_placed_today_order_count");
                            String user_placed_yesterday_order_count = jsonObject.getString("user_placed_yesterday_order_count");
                            String user_placed_month_order_count = jsonObject.getString("user_placed_month_order_count");
                            String is_over_expiry_date = jsonObject.getString("is_over_expiry_date");
                            String isPaymentApprovalPending = jsonObject.getString("is_payment_awaiting_approval");

                            // LastUpdateDate records the current time in milliseconds whenever new
                            // counts arrive.
                            SharedPreferences.Editor ed = mPref.edit();
                            ed.putLong("LastUpdateDate", Calendar.getInstance().getTimeInMillis());
                            ed.commit();

                            // Every value read above is stored with the login id. refreshView
                            // later reads the first dashboard row to fill the tiles.
                            db.insertDashBoard(loginUserId, userCreditAmount, userCreditDaysLeft, user_member_count, user_member_company, user_member_cf, user_member_distributor, user_member_retailer, user_member_salesman, user_recived_order_count, user_placed_order_count, user_recived_today_order_count, user_recived_yesterday_order_count, user_recived_month_order_count, user_placed_today_order_count, user_placed_yesterday_order_count, user_placed_month_order_count, is_over_expiry_date, isPaymentApprovalPending);
                        }

                        // Type S ends the sync here with the same finishing steps as
                        // DownloadSalesOrderData.onSuccess, so no sales orders are downloaded for
                        // it in this chain.
                        if (auth_type.equals("S")) {

                            AppUtils.isSyncing = false;

                            SharedPreferences.Editor editor = mPref.edit();
                            editor.putBoolean("isOffline", true);
                            editor.putString("last_sync", new SimpleDateFormat("dd-MMM-yyy hh:mm:ss aa").format(new Date()).toString());
                            editor.commit();

                            progress.setVisibility(View.GONE);
                            imgSync.setVisibility(View.VISIBLE);
                            relSyncIcon.setVisibility(View.VISIBLE);

                            last_sync = mPref.getString("last_sync", "");
                            btnSynOrderNow.setText(Html.fromHtml("<b>Sync Now</b><br/>" + last_sync));

                            btnSahre.setEnabled(true);
                            rippleShare.setEnabled(true);
                            rippleShare.setEnabled(true);
                            rippleTodayPlace.setEnabled(true);
                            rippleTodayReceive.setEnabled(true);
                            rippleTotalPlace.setEnabled(true);
                            rippleTotalReceive.setEnabled(true);

                            MainActivity.mActionBar.show();
                            MainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                            refreshView();

                            if (db.getAllCartData().size() > 0) {
                                Intent intent = new Intent(getActivity(), SyncOrder.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        } else if (auth_type.equals("E")) {
                            // Type E goes on to sales orders only with the sales-order list right,
                            // through the DownloadDashboardData stored in prog.
                            if (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list))) {
                                prog.onSuccess();
                            } else {
                                // Without that right, type E ends the sync here with the same
                                // finishing steps.
                                AppUtils.isSyncing = false;

                                SharedPreferences.Editor editor = mPref.edit();
                                editor.putBoolean("isOffline", true);
                                editor.putString("last_sync", new SimpleDateFormat("dd-MMM-yyy hh:mm:ss aa").format(new Date()).toString());
                                editor.commit();

                                progress.setVisibility(View.GONE);
                                imgSync.setVisibility(View.VISIBLE);
                                relSyncIcon.setVisibility(View.VISIBLE);

                                last_sync = mPref.getString("last_sync", "");
                                btnSynOrderNow.setText(Html.fromHtml("<b>Sync Now</b><br/>" + last_sync));

                                btnSahre.setEnabled(true);
                                rippleShare.setEnabled(true);
                                rippleShare.setEnabled(true);
                                rippleTodayPlace.setEnabled(true);
                                rippleTodayReceive.setEnabled(true);
                                rippleTotalPlace.setEnabled(true);
                                rippleTotalReceive.setEnabled(true);

                                MainActivity.mActionBar.show();
                                MainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                                refreshView();

                                if (db.getAllCartData().size() > 0) {
                                    Intent intent = new Intent(getActivity(), SyncOrder.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // Every auth type other than S and E goes on to sales orders.
                            prog.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reached through prog or mSalesHandler, and starts the sales-order stage.
         */
        @Override
        public void onSuccess() {
            new DownloadSalesOrderData().execute("");
        }
    }

    /**
     * Pager adapter for news: one page per entry in containList, each inflated from raw_news with
     * its title in bold and its description below. It reads the fragment's list fields on every
     * call, so changing the lists needs a new adapter, as getOffer does.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count follows containList only; instantiateItem reads titlelist at the same
            // position, so a shorter titlelist would throw.
            return containList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by their root view. The casts here and in destroyItem assume the
            // root of raw_news is a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and added by hand below, so the same view is both
            // added and returned.
            View itemView = mLayoutInflater
                    .inflate(R.layout.raw_news, container, false);

            HeaderTextView txtTitle = (HeaderTextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setText(titlelist.get(position));
            txtTitle.setTypeface(null, Typeface.BOLD);

            final LightTextView txtContain = (LightTextView) itemView.findViewById(R.id.txtContain);
            txtContain.setText(containList.get(position));

            // The page must be in the container before it is returned, or the pager has nothing to
            // show for this position.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view when the pager drops a position it no longer keeps.
            container.removeView((LinearLayout) object);
        }
    }

    // interface used when full database is updating
    public interface onProgressComplete {
        /**
         * Moves the sync on. Each stage's onSuccess starts the following AsyncTask, except the
         * sales-order stage, whose onSuccess finishes the sync.
         */
        void onSuccess();
    }

    //Reset the Static data  data for new login (clear static details)
    public void clearAllData() {
        // Empties the static AppUtils collections and resets the totals to 0, the customer fields
        // to empty strings, pos to -1 and mySign to null. This keeps data from before the sync out
        // of the new download.
        AppUtils.orderStatus.clear();
        AppUtils.customerName.clear();
        AppUtils.orderByName.clear();
        AppUtils.filterByDate.clear();
        AppUtils.purchaseOrderBy.clear();
        AppUtils.merchantName.clear();
        AppUtils.sellerName.clear();
        AppUtils.categoryName.clear();
        AppUtils.purchaseOrderData.clear();
        AppUtils.salesOrderData.clear();
        AppUtils.remark.clear();
        AppUtils.myOrderData.clear();
        AppUtils.myOrderDataHeader.clear();

        AppUtils.totalQty = 0;
        AppUtils.totalPrice = 0;

        //Sales man cutomer data
        AppUtils.applyFilter = "";
        AppUtils.myCustomerId = "";
        AppUtils.myCustomerName = "";
        AppUtils.pos = -1;
        AppUtils.mySign = null;
    }

    //refresh view of dashboard
    public void refreshView() {
        // Rereads everything a sync may have changed: the badge, the dashboard counts, and the
        // last-sync text on both this button and the activity's label. For type E it also
        // reapplies the right-based tile states, rebuilds MainActivity's list data and invalidates
        // the options menu. It needs an attached activity, since it calls getString, getResources
        // and getActivity.
        MainActivity.setBadge();

        userDashList = new ArrayList<>();
        userDashList = db.getDashBoardData();

        last_sync = mPref.getString("last_sync", "");
        btnSynOrderNow.setText(Html.fromHtml("<b>Sync Now</b><br/>" + last_sync));
        // The activity's last-sync label shows the time on a second line, all in bold and in
        // white.
        MainActivity.txtLastSync.setText(Html.fromHtml("<b>Last Sync<br/>" + last_sync + "</b>"));
        MainActivity.txtLastSync.setTextColor(getResources().getColor(R.color.white));

        if (auth_type.equals("S")) {
            linCredit.setVisibility(View.GONE);
            linReceivedOrder.setVisibility(View.GONE);
            linShare.setVisibility(View.GONE);
        } else {
            linCredit.setVisibility(View.GONE);
            linReceivedOrder.setVisibility(View.VISIBLE);
            linShare.setVisibility(View.VISIBLE);
        }


        if (userDashList.size() > 0) {
            txtCreditLimit.setText("Credit Limit are " + userDashList.get(0).getUser_credit_amount());
            txtDaysLimit.setText(" " + userDashList.get(0).getUser_credit_days_left() + " Days Limit");
            txtOrderReceiveCount.setText(Html.fromHtml("<b>" + userDashList.get(0).getUser_recived_order_count() + "</b><br/>" + getString(R.string.total_receive)));
            txtOrderReceiveToday.setText(Html.fromHtml("<b>" + userDashList.get(0).getUser_recived_today_order_count() + "</b><br/>" + getString(R.string.today_receive)));
            txtOrderPlacedCount.setText(Html.fromHtml("<b>" + userDashList.get(0).getUser_placed_order_count() + "</b><br/>" + getString(R.string.total_place)));
            txtOrderPlacedCountTD.setText(Html.fromHtml("<b>" + userDashList.get(0).getUser_placed_today_order_count() + "</b><br/>" + getString(R.string.today_place)));
        }

        //FOR ACCESS RIGHTS..........
        accessRights = new ArrayList<>();
        // Rights are read again because DownloadAccessRights may have replaced them during this
        // sync.
        accessRights = db.getAccessRights();
        accessRightsList = new ArrayList<>();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights rights = accessRights.get(i);
            accessRightsList.add(rights.getAccess_rights());
        }

        userDashList = new ArrayList<>();
        userDashList = db.getDashBoardData();

        btnSynOrderNow.setText(Html.fromHtml("<b>Sync Now</b><br/>" + last_sync));

        if (auth_type.equals("S")) {
            linCredit.setVisibility(View.GONE);
            linReceivedOrder.setVisibility(View.GONE);
            linShare.setVisibility(View.GONE);
        } else {
            linCredit.setVisibility(View.GONE);
            linReceivedOrder.setVisibility(View.VISIBLE);
            linShare.setVisibility(View.VISIBLE);
        }

        // The same right checks as onCreateView. Types other than E keep the defaults set just
        // above and skip the menu rebuild.
        if (auth_type.equals("E")) {
            if (accessRightsList.contains(getString(R.string.access_dash_share_link))) {
                linShare.setVisibility(View.VISIBLE);
            } else {
                linShare.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_dash_view_credit_log))) {
                linCredit.setVisibility(View.GONE);
            } else {
                linCredit.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_dash_total_received_count))) {
                rippleTotalReceive.setVisibility(View.VISIBLE);
                relTotalReceiveOrder.setVisibility(View.VISIBLE);
            } else {
                rippleTotalReceive.setVisibility(View.GONE);
                relTotalReceiveOrder.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_dash_today_received_count))) {
                rippleTodayReceive.setVisibility(View.VISIBLE);
                relTodayReceiveOrder.setVisibility(View.VISIBLE);
            } else {
                rippleTodayReceive.setVisibility(View.GONE);
                relTodayReceiveOrder.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_dash_total_placed_count))) {
                rippleTotalPlace.setVisibility(View.VISIBLE);
                relTotalPlaceOrder.setVisibility(View.VISIBLE);
            } else {
                rippleTotalPlace.setVisibility(View.GONE);
                relTotalPlaceOrder.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_dash_today_placed_count))) {
                rippleTodayPlace.setVisibility(View.VISIBLE);
                relTodayPlaceOrder.setVisibility(View.VISIBLE);
            } else {
                rippleTodayPlace.setVisibility(View.GONE);
                relTodayPlaceOrder.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_my_order_create_new))) {
                linOrderNow.setVisibility(View.VISIBLE);
            } else {
                linOrderNow.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_my_order_purchase_order_list))) {
                rippleTodayPlace.setEnabled(true);
                rippleTotalPlace.setEnabled(true);
            } else {
                rippleTodayPlace.setEnabled(false);
                rippleTotalPlace.setEnabled(false);
            }
            if (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list))) {
                rippleTodayReceive.setEnabled(true);
                rippleTotalReceive.setEnabled(true);
            } else {
                rippleTodayReceive.setEnabled(false);
                rippleTotalReceive.setEnabled(false);
            }
            //set user access rights in static array for order screen
            MainActivity.prepareListData();
            //reload my order branch.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    // Get All Access Rights for user...
    public class DownloadAccessRights extends AsyncTask<String, Void, String> {

        /**
         * First stage for auth type E. It fetches the rights string for uid, replaces the stored
         * rights and picks the first data stage from them. Unlike the other stages it has no
         * onSuccess and does not move the progress view.
         */
        @Override
        protected String doInBackground(String... params) {
            // This request sends uid even for type E, whose other requests send moderator_id.
            String userId = mPref.getString("uid", "");
            String result = null;
            byte[] data = null;
            try {
                data = userId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            String URL = null;
            try {
                URL = AppUtils.APP_URL + "index.php?skey="
                        + AppUtils.APP_SKEY + "&service=get_access_rights&login_user_id="
                        + URLEncoder.encode(base64);
                if (AppUtils.isDebug)
                    Log.d("Url", "" + URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpParams mParameters = new BasicHttpParams();
            HttpClient mHttpClient = new MyHttpClient(mParameters);
            HttpGet mHttpGet = new HttpGet(URL);

            String response = null;

            try {
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

                if (mHttpResponse != null) {
                    HttpEntity mHttpEntity = mHttpResponse.getEntity();
                    InputStream mInputStream = mHttpEntity.getContent();
                    response = AppUtils.convertStreamToString(mInputStream);
                }
                result = response;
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
            // A null, empty or non-1 response starts no data stage, so the chain does not go past
            // this point.
            if (result != null) {
                try {
                    if (!result.equals("")) {
                        if (AppUtils.isDebug)
                            Log.d("Result ", "result " + result);
                        JSONObject jObject = new JSONObject(result);

                        if (jObject.getString("success").equals("1")) {
                            // delete previous access rights
                            db.deleteAccessRights();

                            // get access rights list
                            String accessRightsData = jObject.getString("userdata");
                            // Entries are separated by |:|, which becomes a plain colon before
                            // splitting. view|:|edit turns into view:edit and then into the two
                            // entries view and edit. An entry that itself holds a colon is split
                            // further.
                            accessRightsData = accessRightsData.replace("|:|", ":");
                            if (AppUtils.isDebug)
                                Log.i("Access Rights", "" + accessRightsData);

                            String[] splitedAccess = accessRightsData.split(":");

                            // Every right is stored under the saved moderator_id and trimmed of
                            // surrounding spaces.
                            String moderatorId = mPref.getString("moderator_id", "");

                            for (int i = 0; i < splitedAccess.length; i++) {
                                if (AppUtils.isDebug)
                                    Log.i("Access Rights", "" + splitedAccess[i]);
                                db.insertAccessRights(moderatorId, splitedAccess[i].trim());
                            }

                            // The in-memory lists are rebuilt from the table, so the branch below
                            // and later tile checks see the new rights.
                            accessRights = new ArrayList<>();
                            accessRightsList = new ArrayList<>();
                            accessRights = db.getAccessRights();
                            for (int i = 0; i < accessRights.size(); i++) {
                                AccessRights rights = accessRights.get(i);
                                accessRightsList.add(rights.getAccess_rights());
                            }

                            // The create-order right starts the chain at products, which still go
                            // on to purchase orders. Otherwise the purchase-order list right
                            // starts at purchase orders. With neither, the chain starts at
                            // dashboard data.
                            if (accessRightsList.contains(getString(R.string.access_my_order_create_new))) {
                                new DownloadProdudcts().execute("");
                            } else if (accessRightsList.contains(getString(R.string.access_my_order_purchase_order_list))) {
                                new DownloadPurchaseOrder().execute("");
                            } else {
                                new DownloadDashboardData().execute("");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
