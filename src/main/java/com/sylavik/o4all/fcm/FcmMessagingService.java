/*
 * Turns Firebase data messages into local data changes and, when allowed, a notification.
 * onMessageReceived opens preferences, works out the signed-in user id and hands the JSON held
 * under the message key to largeNotification. That method branches on messageFor. It either edits
 * rows through the DBHelper directly or starts one of the inner AsyncTask downloads, then filters
 * the notification by auth type and access rights. Each task fetches JSON off the main thread,
 * stores rows in onPostExecute and queues Volley image requests whose listeners save files and
 * record their paths. All of them share the static fields, so mPref, db and gcmIntent must be set
 * before largeNotification runs.
 */
package com.sylavik.o4all.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sylavik.o4all.MainActivity;
import com.sylavik.o4all.MyAppWidgetProvider;
import com.sylavik.o4all.MyPurchaseOrderDetail;
import com.sylavik.o4all.MySalesOrderDetail;
import com.sylavik.o4all.R;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly all state lives in static fields, so values set while handling one message stay visible
 * to tasks and image listeners that finish after later messages have arrived and overwritten them.
 */
public class FcmMessagingService extends FirebaseMessagingService {


    /**
     * Only assigned inside showNotificationMessage, where a new NotificationUtils is built for
     * every notification, so it holds the helper for the most recent one.
     */
    private NotificationUtils notificationUtils;

    /**
     * Both are refreshed from preferences on every message. loginUserId comes from moderator_id
     * when auth_type is "E" and from uid for any other value. The download tasks read them when
     * their background work starts, not when they are created, so a message handled in between
     * changes what an earlier task sends.
     */
    static String loginUserId = "", auth_type = "";
    /**
     * Replaced by a new DBHelper in onMessageReceived and again in largeNotification. The static
     * setProductStatus, every task and every Volley listener use whichever instance was assigned
     * last.
     */
    static DBHelper db;
    private static int VIBRATION_TIME = 500;

    /**
     * The preferences file named after the app_name string, opened in onMessageReceived.
     * largeNotification, updateWidget and the dashboard tasks read it without opening it
     * themselves, so it must be set before any of them runs.
     */
    static SharedPreferences mPref;
    /**
     * Holds the running service so that inner task classes can be created with gcmIntent.new and
     * so dashboard tasks can call updateWidget on it after storing data.
     */
    static FcmMessagingService gcmIntent;
    /**
     * Created fresh only when a comment message arrives for the order whose id equals
     * AppUtils.commentDialogOpenID. The instance is used at once to start a comment download and
     * is not read anywhere else in this class.
     */
    static MySalesOrderDetail salesDetail;
    static MyPurchaseOrderDetail purchaseDetail;
    /**
     * Volley queue for the image downloads the tasks start. rq.add reads this static when a task's
     * response arrives, so requests go to the one queue that the first message created.
     */
    static RequestQueue rq;
    /**
     * recordPositionId is the record position for products that DownloadUpdatedProduct will
     * insert. The product branches set it before starting the download, and recordPositionFor
     * reads it when the response arrives. A later product message can therefore move it before an
     * earlier response has been processed.
     */
    static String orderId, recordPositionId;
    /**
     * Reloaded from getAccessRights on every message in largeNotification; only the right names,
     * copied into accessRightsList, are consulted afterwards.
     */
    static List<AccessRights> accessRights;
    /**
     * The names of the access rights held by the signed-in user. For auth type "E" the branches
     * and the notification filter test membership against string resources such as
     * access_my_order_sales_order_list.
     */
    static List<String> accessRightsList;
    /**
     * Filled by getAllProductByPartnerId in the special discount branches, so it holds the
     * products of the partner whose discount just changed.
     */
    static List<ProductData> productList;
    /**
     * Reset to an empty list on each successful sales order response and filled with that
     * response's order ids, in response order.
     */
    static ArrayList<String> salesOrderId;
    /**
     * Recreated with pattern "0.00" at the start of largeNotification. It rounds discounted prices
     * to exactly two decimals, e.g. 1080.456 becomes "1080.46" and 1080.4 becomes "1080.40".
     */
    static DecimalFormat df;

    /**
     * Entry point for each FCM message. Only the data map matters here; everything else in the
     * RemoteMessage is ignored.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        // A message whose data map is empty is dropped before preferences or the database are
        // touched.
        if (message.getData().size() > 0) {
            Map<String, String> data = message.getData();
            Log.d("FcmMessagingService","Response : "+message.getData());
            String jsonString = new JSONObject(message.getData()).toString();
            // The value under message is itself a JSON string, and that string is what
            // largeNotification parses; the other data keys are only logged.
            final String msg = data.get("message");
            Log.d("Response Message", "" + data.get("message"));

            // Built on the service itself, which is a Context; largeNotification replaces it again
            // with one built on the context it receives.
            db = new DBHelper(FcmMessagingService.this);
            // Inner download tasks need a service instance that has a context
            gcmIntent = FcmMessagingService.this;
            // Mode 0 is MODE_PRIVATE. The file name matches the one onNewToken writes to, so the
            // device id, login state and auth type share one preferences file.
            mPref = getSharedPreferences(getString(R.string.app_name), 0);

            // auth_type "E" selects the moderator_id preference as the user id; any other value,
            // including the empty default when nothing is stored, selects uid.
            auth_type = mPref.getString("auth_type", "");
            if (auth_type.equals("E")) {
                loginUserId = mPref.getString("moderator_id", "");
            } else {
                loginUserId = mPref.getString("uid", "");
            }
            // A data message with no message key leaves the static fields refreshed but changes no
            // stored data and shows nothing.
            if (msg != null) {
                if (AppUtils.isDebug) {
                    Log.i("message", "" + msg);
                }
                // Passes the service as context; largeNotification also calls the service's own
                // getString and getApplicationContext, so it must run on a live instance.
                largeNotification(FcmMessagingService.this, msg);
            }
        }
    }


    /**
     * Firebase hands a new registration token here. It is kept in the preference that sign in
     * sends as device_id.
     */
    @Override
    public void onNewToken(String token) {
        // commit writes synchronously before returning, so the token is stored under the
        // pref_device_id key by the time this method ends.
        getSharedPreferences(getString(R.string.app_name), 0).edit()
                .putString(getString(R.string.pref_device_id), token).commit();
    }


    /**
     * Method to display the notifications
     */
    private void displayNotificationIntent(String message) {
        // Opens MainActivity without extras. The message must parse as JSON and contain url_type,
        // otherwise the exception is printed and no notification appears; only msg is shown, as
        // the text under the app_name title.
        Intent intent = new Intent(this, MainActivity.class);
        try {
            JSONObject jsonObject = new JSONObject(message);
            String urlType = jsonObject.getString("url_type");
            String title = jsonObject.optString("msg", "");
            String urlValue = jsonObject.optString("url", "");
            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), title, System.currentTimeMillis() + "", intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // Shared by every notifying path in largeNotification; the title is the app_name string
        // and the timestamp is the current time in milliseconds as text.
        Log.d("FcmMessagingService", "Message " + message);
        notificationUtils = new NotificationUtils(context);

        // setFlags replaces every flag already on the intent, so the CLEAR_TOP and SINGLE_TOP that
        // largeNotification sets are dropped and the activity opens in a new, cleared task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NotificationUtils receives the intent directly and builds the notification from it.
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /*
     * Large notification, which shows image in message body
     * */
    public void largeNotification(final Context context, final String jsonData) {
        // Runs first so the discount branches below can format prices even on the first message
        // handled since the process started.
        df = new DecimalFormat("0.00");
        // Repeats the user id lookup from onMessageReceived. mPref must already be open, since
        // this read happens before the try block and a failure here is not caught.
        auth_type = mPref.getString("auth_type", "");
        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");
        } else {
            loginUserId = mPref.getString("uid", "");
        }
        // A new DBHelper built on the given context replaces the one onMessageReceived made; the
        // tasks started below use this one.
        db = new DBHelper(context);
        // The queue is created by the first message and reused by every later one.
        if (rq == null) {
            // Volley.newRequestQueue starts the queue's dispatch threads, so reusing the one queue
            // keeps later messages from creating more threads.
            rq = Volley.newRequestQueue(AppUtils.appContext);
        }
        // The empty list is replaced at once by getAccessRights, and the loop copies only the
        // names, e.g. two rights named "A" and "B" give accessRightsList ["A", "B"].
        accessRights = new ArrayList<>();
        accessRights = db.getAccessRights();
        accessRightsList = new ArrayList<String>();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights rights = accessRights.get(i);
            accessRightsList.add(rights.getAccess_rights());
        }


        // Any parse error, missing key or runtime failure in the branches below is caught at the
        // end, where it is printed; handling stops there and no notification is shown.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Only success "1" is acted on. Any other value drops the message without data changes
            // or a notification, and a missing success key throws into the catch.
            String isSuccess = jsonObject.getString("success");
            if (isSuccess.equals("1")) {
                Intent intent = null;
                final String msg = jsonObject.optString("msg", "");

                // messageFor, hasOrderId and orderId are required for every message, even where a
                // branch ignores them. For the "M" branches orderId holds a JSON array; getString
                // still returns its text, and those branches read it again with getJSONArray.
                String messageFor = jsonObject.getString("messageFor");
                String hasOrderId = jsonObject.getString("hasOrderId");
                // This local shadows the static orderId field, so every later assignment to
                // orderId in this method changes only the local.
                String orderId = jsonObject.getString("orderId");
                // A new sales order. The intent extras and the AppUtils pair carry orderId and
                // messageFor to MainActivity. The order and the full dashboard are downloaded only
                // when the order is not stored yet and the network is up; auth type "E"
                // additionally needs the sales order list right.
                if (messageFor.equals("SalesOrder")) {

                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    // AppUtils keeps the same order id and message type as the intent extras, in
                    // static fields that outlive this intent.
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_sales_order_list))) {
                            boolean isSalesOrder = db.isSalesOrder(orderId);
                            if (!isSalesOrder) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    // gcmIntent.new is needed because both tasks are inner classes
                                    // of the service; each task builds its own HTTP request from
                                    // the current loginUserId.
                                    gcmIntent.new DownloadSalesOrderData().execute(orderId);
                                    gcmIntent.new DownloadDashboardData().execute("");
                                }
                            }
                        }
                    } else {
                        boolean isSalesOrder = db.isSalesOrder(orderId);
                        if (!isSalesOrder) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                gcmIntent.new DownloadSalesOrderData().execute(orderId);
                                gcmIntent.new DownloadDashboardData().execute("");
                            }
                        }
                    }

                } else if (messageFor.equals("SalesOrderStatus")) {

                    // A status change. With order_status present, a stored order gets the status
                    // text from getStatusName, e.g. "3" is written as "Confirmed", while an order
                    // not stored yet is downloaded whole. Without order_status the stored order is
                    // deleted and fetched again. No extras are put on this intent.
                    intent = new Intent(context, MainActivity.class);
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_sales_order_list))) {
                            // For auth type "E" the whole update is skipped when the sales order
                            // list right is missing.
                            if (jsonObject.has("order_status")) {
                                String status = getStatusName(jsonObject.getString("order_status"));
                                boolean isSalesOrder = db.isSalesOrder(orderId);
                                if (!isSalesOrder) {
                                    if (AppUtils.isNetworkAvailable(context)) {
                                        gcmIntent.new DownloadSalesOrderData().execute(orderId);
                                    }
                                } else {
                                    db.updateOrderStatus(orderId, status);
                                }
                            } else {
                                // Here the delete happens before the network check, so with no
                                // network the order is removed and not fetched again.
                                db.deleteSalesOrder(orderId);
                                if (AppUtils.isNetworkAvailable(context)) {
                                    gcmIntent.new DownloadSalesOrderData().execute(orderId);
                                }
                            }
                        }
                    } else {
                        if (jsonObject.has("order_status")) {
                            String status = getStatusName(jsonObject.getString("order_status"));
                            boolean isSalesOrder = db.isSalesOrder(orderId);
                            if (!isSalesOrder) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    gcmIntent.new DownloadSalesOrderData().execute(orderId);
                                }
                            } else {
                                db.updateOrderStatus(orderId, status);
                            }
                        } else {
                            // In this branch the delete happens only when the network is
                            // available, so with no network the stored order is left as it was.
                            if (AppUtils.isNetworkAvailable(context)) {
                                db.deleteSalesOrder(orderId);
                                gcmIntent.new DownloadSalesOrderData().execute(orderId);
                            }
                        }
                    }
                    // Status "2" also refreshes the credit figures through
                    // DownloadUpdatedDashboard for every auth type; with no network or no
                    // order_status nothing further runs.
                    if (AppUtils.isNetworkAvailable(context)) {
                        if (jsonObject.has("order_status")) {
                            if (jsonObject.getString("order_status").equals("2")) {
                                gcmIntent.new DownloadUpdatedDashboard().execute("");
                            }
                        }
                    }
                } else if (messageFor.equals("SalesConsumerOrder")) {

                    // This branch and the five after it only prepare the intent and the AppUtils
                    // pair; they change no stored data, and whether they notify is decided by the
                    // filter after the branches.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                } else if (messageFor.equals("SalesConsumerPOrder")) {

                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                } else if (messageFor.equals("ConsumerOrderPriceConfirm")) {

                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                } else if (messageFor.equals("OrderPriceCancel")) {

                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                } else if (messageFor.equals("ProductOrderCancel")) {

                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                } else if (messageFor.equals("PrescriptionOrderCancel")) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                } else if (messageFor.equals("SalesOrderComment")) {
                    // A new comment. A stored order has its count raised through
                    // updateSalesCommentCount; a missing order is downloaded whole, comments
                    // included. When the comment dialog shows this same order, a new
                    // MySalesOrderDetail reloads the comments, and the filter below then
                    // suppresses the notification.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                    if (auth_type.equals("E")) {

                        if (accessRightsList.contains(context.getString(R.string.access_my_order_sales_order_list))) {
                            boolean isSalesOrder = db.isSalesOrder(orderId);
                            if (!isSalesOrder) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    gcmIntent.new DownloadSalesOrderData().execute(orderId);
                                }
                            } else {
                                db.updateSalesCommentCount(orderId);
                            }
                            // commentDialogOpenID is compared whether or not the order was stored,
                            // so an open dialog is refreshed even while the order itself is still
                            // being downloaded.
                            if (AppUtils.commentDialogOpenID.equals(orderId)) {
                                salesDetail = new MySalesOrderDetail();
                                salesDetail.startDownloadComment();
                            }
                        }
                    } else {
                        boolean isSalesOrder = db.isSalesOrder(orderId);
                        if (!isSalesOrder) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                gcmIntent.new DownloadSalesOrderData().execute(orderId);
                            }
                        } else {
                            db.updateSalesCommentCount(orderId);
                        }
                        if (AppUtils.commentDialogOpenID.equals(orderId)) {
                            salesDetail = new MySalesOrderDetail();
                            salesDetail.startDownloadComment();
                        }

                    }
                } else if (messageFor.equals("PurchaseOrder")) {

                    // Mirrors the new sales order case for purchase orders: the order and the
                    // dashboard are fetched only when isPurchaseOrderExist reports nothing stored
                    // and the network is up, and auth type "E" needs the purchase order list
                    // right.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                    if (auth_type.equals("E")) {

                        if (accessRightsList.contains(context.getString(R.string.access_my_order_purchase_order_list))) {
                            // isSalesOrder holds the isPurchaseOrderExist result in this and the
                            // following purchase branches.
                            boolean isSalesOrder = db.isPurchaseOrderExist(orderId);
                            if (!isSalesOrder) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    gcmIntent.new DownloadPurchaseOrder().execute(orderId);
                                    gcmIntent.new DownloadDashboardData().execute("");
                                }
                            }
                        }
                    } else {
                        boolean isSalesOrder = db.isPurchaseOrderExist(orderId);
                        if (!isSalesOrder) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                gcmIntent.new DownloadPurchaseOrder().execute(orderId);
                                gcmIntent.new DownloadDashboardData().execute("");
                            }
                        }
                    }
                } else if (messageFor.equals("PurchaseOrderComment")) {

                    // Purchase counterpart of the sales comment case: updatePurchaseCommentCount
                    // for a stored order, a full download otherwise, and a MyPurchaseOrderDetail
                    // reload when the comment dialog shows this order.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_purchase_order_list))) {
                            boolean isSalesOrder = db.isPurchaseOrderExist(orderId);
                            if (!isSalesOrder) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    gcmIntent.new DownloadPurchaseOrder().execute(orderId);
                                }
                            } else {
                                db.updatePurchaseCommentCount(orderId);
                            }
                            if (AppUtils.commentDialogOpenID.equals(orderId)) {
                                purchaseDetail = new MyPurchaseOrderDetail();
                                purchaseDetail.startDownload();
                            }
                        }
                    } else {
                        boolean isSalesOrder = db.isPurchaseOrderExist(orderId);
                        if (!isSalesOrder) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                gcmIntent.new DownloadPurchaseOrder().execute(orderId);
                            }
                        } else {
                            db.updatePurchaseCommentCount(orderId);
                        }
                        if (AppUtils.commentDialogOpenID.equals(orderId)) {
                            purchaseDetail = new MyPurchaseOrderDetail();
                            purchaseDetail.startDownload();
                        }
                    }
                } else if (messageFor.equals("SplittedOrder")) {

                    // A split order is deleted and fetched again in its new form, with the
                    // dashboard refreshed. The intent extras and AppUtils are labelled
                    // PurchaseOrderComment instead of the received type.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", "PurchaseOrderComment");
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = "PurchaseOrderComment";
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_purchase_order_list))) {
                            // The delete comes before the network check, so with no network the
                            // order is removed and not fetched again.
                            db.deletePurchseOrder(orderId);
                            if (AppUtils.isNetworkAvailable(context)) {
                                gcmIntent.new DownloadPurchaseOrder().execute(orderId);
                                gcmIntent.new DownloadDashboardData().execute("");
                            }
                        }
                    } else {
                        db.deletePurchseOrder(orderId);
                        if (AppUtils.isNetworkAvailable(context)) {
                            gcmIntent.new DownloadPurchaseOrder().execute(orderId);
                            gcmIntent.new DownloadDashboardData().execute("");
                        }
                    }
                    // Renaming messageFor sends this message through the PurchaseOrderComment
                    // rules of the notification filter below, including the check against the open
                    // comment dialog.
                    messageFor = "PurchaseOrderComment";
                } else if (messageFor.equals("PurchaseOrderStatus")) {

                    // A purchase status change. Unlike the sales case, order_status is required
                    // here: a missing key throws and ends handling. A stored order gets the status
                    // text; a missing one is downloaded.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("messageFor", messageFor);
                    AppUtils.notificationOrderId = orderId;
                    AppUtils.notificationMsgfor = messageFor;
                    // getStatusName gives "" for codes it does not map, e.g. "4", and that empty
                    // text is what updateOrderPurchaseStatus then writes.
                    String status = getStatusName(jsonObject.getString("order_status"));
                    if (AppUtils.isDebug) {
                        Log.d("Status ", "status " + status);
                    }
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_purchase_order_list))) {
                            boolean isSalesOrder = db.isPurchaseOrderExist(orderId);
                            if (!isSalesOrder) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    gcmIntent.new DownloadPurchaseOrder().execute(orderId);
                                }
                            } else {
                                db.updateOrderPurchaseStatus(orderId, status);
                            }
                        }
                    } else {
                        boolean isSalesOrder = db.isPurchaseOrderExist(orderId);
                        if (!isSalesOrder) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                gcmIntent.new DownloadPurchaseOrder().execute(orderId);
                            }
                        } else {
                            db.updateOrderPurchaseStatus(orderId, status);
                        }
                    }
                    // Only auth type "S" refreshes the credit figures on status "2"; other auth
                    // types skip it even for the same status.
                    if (auth_type.equals("S")) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            if (jsonObject.getString("order_status").equals("2")) {
                                gcmIntent.new DownloadUpdatedDashboard().execute("");
                            }
                        }
                    }
                } else if (messageFor.equals("PackagePayment")) {

                    // A package payment only triggers a full dashboard download, which also
                    // redraws the widget once stored.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    if (AppUtils.isNetworkAvailable(context)) {
                        gcmIntent.new DownloadDashboardData().execute("");
                    }
                } else if (messageFor.equals("Invite")) {

                    // Here orderId carries a seller id. Partner data is fetched only when
                    // getSeller reports no stored seller, and no network check runs before
                    // starting the task.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    //orderId=seller id
                    boolean isSellerExist = db.getSeller(orderId);
                    // DownloadMyPartnerData inserts the partner's products together with their
                    // categories and the seller row.
                    if (!isSellerExist) {
                        gcmIntent.new DownloadMyPartnerData().execute(orderId);
                    }
                } else if (messageFor.equals("TeamMessage")) {
                    // Team messages change no stored data; the branch exists so the intent is set
                    // and the filter can apply the inbox right.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                } else if (messageFor.equals("ProductDiscontinued")) {
                    // A discontinued product has its status set to "0". If setProductStatus had
                    // also recorded it as new or updated, that status row is removed as well. Auth
                    // type "E" needs the create order right for any of this.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            db.updateProductStatus(orderId, "0");
                            boolean isstatus = db.isProductAvailableinStatus(orderId);
                            if (isstatus) {
                                db.deleteProductStatus(orderId);
                            }
                        }
                    } else {
                        db.updateProductStatus(orderId, "0");
                        boolean isstatus = db.isProductAvailableinStatus(orderId);
                        if (isstatus) {
                            db.deleteProductStatus(orderId);
                        }
                    }
                } else if (messageFor.equals("ProductDiscontinuedM")) {
                    // The same treatment as a single discontinued product, applied to each id of
                    // the orderId array in order; a non-array orderId throws here.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    JSONArray orderIds = jsonObject.getJSONArray("orderId");
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            for (int j = 0; j < orderIds.length(); j++) {
                                String pId = orderIds.getString(j);
                                db.updateProductStatus(pId, "0");
                                boolean isstatus = db.isProductAvailableinStatus(pId);
                                if (isstatus) {
                                    db.deleteProductStatus(pId);
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < orderIds.length(); j++) {
                            String pId = orderIds.getString(j);
                            Log.d("pID", "" + pId);
                            db.updateProductStatus(pId, "0");
                            boolean isstatus = db.isProductAvailableinStatus(pId);
                            if (isstatus) {
                                db.deleteProductStatus(pId);
                            }
                        }
                    }
                } else if (messageFor.equals("ProductContinued")) {
                    // recordPositionId is set to one past the last stored position before any
                    // download, e.g. a last position of "41" gives "42", so a product that has to
                    // be fetched lands after the existing ones. A stored product is switched back
                    // to "1" without a download. Either way it is marked "N".
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    recordPositionId = db.getlastRecordPosition();
                    // nextRecordPosition throws on a non-numeric last position, which ends
                    // handling in the catch before any product is touched.
                    recordPositionId = nextRecordPosition(recordPositionId);
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            boolean isProduct = db.isProductAvailable(orderId);
                            if (isProduct) {
                                db.updateProductStatus(orderId, "1");
                            } else {
                                gcmIntent.new DownloadUpdatedProduct().execute(orderId);
                            }
                            // Runs right after the download is started, so the status row exists
                            // before the product row from the download has been inserted.
                            setProductStatus(orderId, "N");
                        }
                    } else {
                        boolean isProduct = db.isProductAvailable(orderId);
                        if (isProduct) {
                            db.updateProductStatus(orderId, "1");
                        } else {
                            gcmIntent.new DownloadUpdatedProduct().execute(orderId);
                        }
                        setProductStatus(orderId, "N");
                    }
                } else if (messageFor.equals("ProductContinuedM")) {
                    // Products already stored are reactivated one by one; the rest are fetched
                    // with a single request whose product_ids is a comma list, e.g. missing ids 7,
                    // 9 and 12 give "7,9,12". recordPositionFor spaces their rows from
                    // recordPositionId by their index in the response.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    recordPositionId = db.getlastRecordPosition();
                    recordPositionId = nextRecordPosition(recordPositionId);
                    JSONArray orderIds = jsonObject.getJSONArray("orderId");
                    List<String> statusProId = new ArrayList<>();
                    StringBuilder builder = new StringBuilder();
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            for (int k = 0; k < orderIds.length(); k++) {
                                String id = orderIds.getString(k);
                                Log.d("oid", "" + id);
                                boolean isProduct = db.isProductAvailable(id);
                                if (isProduct) {
                                    db.updateProductStatus(id, "1");
                                } else {
                                    statusProId.add(id);
                                }
                                setProductStatus(id, "N");
                            }
                            // The loop puts a comma after every id except the last, so a single
                            // missing id is sent alone; when every product is already stored no
                            // request is made.
                            if (statusProId.size() > 0) {
                                for (int i = 0; i < statusProId.size(); i++) {
                                    if (i == statusProId.size()-1) {
                                        builder.append(statusProId.get(i));
                                    } else {
                                        builder.append(statusProId.get(i) + ",");
                                    }
                                }
                                gcmIntent.new DownloadUpdatedProduct().execute(builder.toString());
                            }
                        }
                    } else {
                        // Same gathering as the "E" branch, with its own list and builder, and
                        // without the access right check.
                        List<String> status = new ArrayList<>();
                        StringBuilder proId = new StringBuilder();
                        for (int k = 0; k < orderIds.length(); k++) {
                            String id = orderIds.getString(k);
                            Log.d("oid", "" + id);
                            boolean isProduct = db.isProductAvailable(id);
                            if (isProduct) {
                                db.updateProductStatus(id, "1");
                            } else {
                                status.add(id);
                            }
                            setProductStatus(id, "N");
                        }
                        if (status.size() > 0) {
                            for (int i = 0; i < status.size(); i++) {
                                if (i == status.size()-1) {
                                    proId.append(status.get(i));
                                } else {
                                    proId.append(status.get(i) + ",");
                                }
                            }
                            gcmIntent.new DownloadUpdatedProduct().execute(proId.toString());
                        }
                    }
                } else if (messageFor.equals("NewProduct")) {

                    // A new product is fetched even if a row with that id is already stored, and
                    // is marked "N". recordPositionId is moved past the last stored position
                    // first.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    recordPositionId = db.getlastRecordPosition();
                    recordPositionId = nextRecordPosition(recordPositionId);
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            // Downloads unconditionally. Unless its image is the placeholder,
                            // DownloadUpdatedProduct inserts the row once the image download ends.
                            gcmIntent.new DownloadUpdatedProduct().execute(orderId);
                            // setProductStatus runs before the download finishes, so the product
                            // is listed as new before its row exists.
                            setProductStatus(orderId, "N");
                        }
                    } else {
                        gcmIntent.new DownloadUpdatedProduct().execute(orderId);
                        setProductStatus(orderId, "N");
                    }
                } else if (messageFor.equals("ProductUpdated")) {
                    // getRecordPositionAndDelete removes the stored row and returns its position,
                    // so the fresh download is inserted at the same place; the status becomes "U".
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    if (auth_type.equals("E")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            recordPositionId = db.getRecordPositionAndDelete(orderId);
                            Log.d("Record POsition id","position id"+recordPositionId);
                            gcmIntent.new DownloadUpdatedProduct().execute(orderId);
                            setProductStatus(orderId, "U");
                        }
                    } else {
                        recordPositionId = db.getRecordPositionAndDelete(orderId);
                        Log.d("Record POsition id","position id"+recordPositionId);
                        gcmIntent.new DownloadUpdatedProduct().execute(orderId);
                        setProductStatus(orderId, "U");
                    }
                } else if (messageFor.equals("BulkOfflineCustomers")) {
                    // Only auth type "S" records isBulkOffline in preferences; other auth types
                    // get the intent and nothing else.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    if (auth_type.equals("S")) {
                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putBoolean("isBulkOffline", true);
                        editor.commit();
                    }

                } else if (messageFor.equals("AddOfflineCustomer")) {
                    // The customer object travels in order_status, and getJSONObject runs before
                    // the auth check, so a non-object value throws for every auth type. For auth
                    // type "S", a customer that getAssignedCustomer(orderId) does not find is
                    // inserted with no special discount ("N", "").
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    JSONObject json = jsonObject.getJSONObject("order_status");
                    if (auth_type.equals("S")) {
                        boolean isOffline = db.getAssignedCustomer(orderId);
                        if (!isOffline) {
                            String customer_id = json.getString("id");
                            String customer_name = json.getString("name");
                            String customer_city = json.getString("city");
                            db.insertAssignCustomer(loginUserId, customer_id, customer_name, customer_city, "N", "");
                        }
                    }
                } else if (messageFor.equals("UpdateOfflineCustomer")) {
                    // Looks the customer up by the id inside the object: an unknown customer is
                    // inserted with no special discount, a known one has its name and city
                    // replaced.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    JSONObject json = jsonObject.getJSONObject("order_status");
                    if (auth_type.equals("S")) {
                        String customer_id = json.getString("id");
                        String customer_name = json.getString("name");
                        String customer_city = json.getString("city");
                        boolean isOffline = db.getAssignedCustomer(customer_id);
                        if (!isOffline) {
                            db.insertAssignCustomer(loginUserId, customer_id, customer_name, customer_city, "N", "");
                        } else {
                            db.updateAssignCustomerId(customer_id, customer_name, customer_city);
                        }
                    }
                } else if (messageFor.equals("DELETEOfflineCustomer")) {
                    // Removes one assigned customer by the id in orderId, for every auth type and
                    // without any existence check.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    db.deleteAssigbCustomerID(orderId);
                } else if (messageFor.equals("DELETEMOfflineCustomer")) {
                    // orderId is an array of customer ids here; each one is removed in turn.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);

                    JSONArray orderIds = jsonObject.getJSONArray("orderId");
                    for (int j = 0; j < orderIds.length(); j++) {
                        String cId = orderIds.getString(j);
                        db.deleteAssigbCustomerID(cId);
                    }
                } else if (messageFor.equals("NewTask")) {
                    // Task messages change no stored data; each branch exists so the intent is set
                    // and the filter can apply the matching task access right.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                } else if (messageFor.equals("UpdateTask")) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                } else if (messageFor.equals("DeleteTask")) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                } else if (messageFor.equals("UnCompleteTask")) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                } else if (messageFor.equals("CompleteTask")) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                } else if (messageFor.equals("MySpecialDiscountAdded")) {
                    // Every stored product of partner orderId is repriced from its original price
                    // by the percentage in order_status. For price "1,200.50" and order_status
                    // "10": p is "1200.50", discount 120.05 and the price formats as "1080.45".
                    // updateSelectedPartnerProduct gets that value, the original price with its
                    // commas and "10".
                    orderId = jsonObject.getString("orderId");
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    productList = new ArrayList<>();
                    // The empty list created just before is replaced by the partner's stored
                    // products; with none stored the loop does nothing.
                    productList = db.getAllProductByPartnerId(orderId);
                    String di = jsonObject.getString("order_status");
                    for (int i = 0; i < productList.size(); i++) {
                        ProductData data = productList.get(i);
                        String price = data.getProduct_orginal_price();
                        String p = price.replace(",", "");
                        // A non-numeric order_status or original price throws
                        // NumberFormatException, leaving products earlier in the list already
                        // repriced and the rest untouched.
                        double dis = Double.parseDouble(di.replace(",", ""));
                        double discount = ((Double.parseDouble(p) * dis) / 100);
                        // Concatenating with "" turns the double into text, which is parsed back
                        // and formatted by df to two decimals.
                        String discountPrice = Double.parseDouble(p.replace(",", "")) - discount + "";
                        discountPrice = df.format(Double.parseDouble(discountPrice));

                        db.updateSelectedPartnerProduct(data.getProduct_id(), discountPrice, price, di);
                    }

                } else if (messageFor.equals("MySpecialDiscountUpdated")) {
                    // Identical to the added case: the new percentage is applied afresh to each
                    // product's original price, not to a previously discounted one.
                    orderId = jsonObject.getString("orderId");
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    productList = new ArrayList<>();
                    productList = db.getAllProductByPartnerId(orderId);
                    String di = jsonObject.getString("order_status");
                    for (int i = 0; i < productList.size(); i++) {
                        ProductData data = productList.get(i);
                        String price = data.getProduct_orginal_price();
                        String p = price.replace(",", "");
                        double dis = Double.parseDouble(di.replace(",", ""));
                        double discount = ((Double.parseDouble(p) * dis) / 100);
                        String discountPrice = Double.parseDouble(p.replace(",", "")) - discount + "";
                        discountPrice = df.format(Double.parseDouble(discountPrice));

                        db.updateSelectedPartnerProduct(data.getProduct_id(), discountPrice, price, di);
                    }
                } else if (messageFor.equals("MySpecialDiscountDeleted")) {
                    // orderId is the seller id. Its special discount data is dropped with
                    // deleteSelectedPartnerData, and the partner's products are fetched again
                    // through DownloadMyPartnerData, which inserts them at positions numbered from
                    // 0.
                    orderId = jsonObject.getString("orderId");
                    //drop specialdiscount table by this SELLER ID
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    db.deleteSelectedPartnerData(orderId);
                    gcmIntent.new DownloadMyPartnerData().execute(orderId);

                } else if (messageFor.equals("DELETECustomerDiscount")) {
                    // Clears a customer's discount: flag "N" and an empty value.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("messageFor", messageFor);
                    orderId = jsonObject.getString("orderId");
                    db.updateAssignCustomerDiscount(orderId, "N", "");
                } else if (messageFor.equals("UPDATECustomerDiscount")) {
                    //UPDATE TABLE CUSTOMER DISCOUNT
                    intent = new Intent(context, MainActivity.class);
                    // Updating and adding a customer discount both set the flag "Y" with the value
                    // stripped of commas, e.g. "1,500" is stored as "1500".
                    intent.putExtra("messageFor", messageFor);
                    String status = jsonObject.getString("order_status");
                    orderId = jsonObject.getString("orderId");
                    db.updateAssignCustomerDiscount(orderId, "Y", status.replace(",", ""));
                } else if (messageFor.equals("ADDCustomerDiscount")) {
                    // UPDATE NEW CUSTOMER DISCOUNT
                    intent = new Intent(context, MainActivity.class);
                    // Same write as the update case, so receiving either message twice leaves the
                    // same stored result.
                    intent.putExtra("messageFor", messageFor);
                    String status = jsonObject.getString("order_status");
                    orderId = jsonObject.getString("orderId");
                    db.updateAssignCustomerDiscount(orderId, "Y", status.replace(",", ""));
                }
                // An unrecognised messageFor leaves intent null, so this call throws and the catch
                // ends handling before any notification.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                final PendingIntent pending = PendingIntent
                        .getActivity(context, 0, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);

                // For auth type "E" a notification appears only for the messageFor values listed
                // here, and most of them also need an access right. SalesOrderStatus, the "M"
                // product variants and the customer and discount messages stay silent for this
                // auth type.
                if (auth_type.equals("E")) {
                    if (messageFor.equals("SalesOrder")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_sales_order_list))) {
                            // The right tested here matches the one the branch required before
                            // downloading, so a user without it sees neither the data nor the
                            // notification.
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("SalesOrderComment")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_sales_order_list))) {
                            // Suppressed while the comment dialog shows this order, since the
                            // branch above has already reloaded its comments.
                            if (!AppUtils.commentDialogOpenID.equals(orderId)) {
                                showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                            }
                        }
                    } else if (messageFor.equals("PurchaseOrder")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_purchase_order_list))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("SalesConsumerOrder")) {
                        // These consumer order and cancellation types notify without any access
                        // right check.
                        showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                    } else if (messageFor.equals("SalesConsumerPOrder")) {
                        showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                    } else if (messageFor.equals("ConsumerOrderPriceConfirm")) {
                        showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                    } else if (messageFor.equals("OrderPriceCancel")) {
                        showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                    } else if (messageFor.equals("ProductOrderCancel")) {
                        showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                    } else if (messageFor.equals("PrescriptionOrderCancel")) {
                        showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                    } else if (messageFor.equals("PurchaseOrderComment")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_purchase_order_list))) {
                            if (!AppUtils.commentDialogOpenID.equals(orderId)) {
                                showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                            }
                        }
                    } else if (messageFor.equals("PurchaseOrderStatus")) {
                        // Status "2" is silent for this auth type, as it is in the filter for the
                        // other auth types.
                        if (!jsonObject.getString("order_status").equals("2")) {
                            if (accessRightsList.contains(context.getString(R.string.access_my_order_purchase_order_list))) {
                                showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                            }
                        }
                    } else if (messageFor.equals("PackagePayment")) {
                        // PackagePayment notifies only with the upgrade package right, although
                        // its dashboard download ran regardless of rights.
                        if (accessRightsList.contains(context.getString(R.string.access_payment_upgrade_package))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("Invite")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_business_my_invitation_list))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("TeamMessage")) {
                        if (accessRightsList.contains(context.getString(R.string.access_message_inbox_list))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("ProductDiscontinued")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("ProductContinued")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("ProductUpdated")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("NewProduct")) {
                        if (accessRightsList.contains(context.getString(R.string.access_my_order_create_new))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("NewTask")) {
                        if (accessRightsList.contains(context.getString(R.string.access_dash_task_list))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("UpdateTask")) {
                        if (accessRightsList.contains(context.getString(R.string.access_dash_task_edit))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("DeleteTask")) {
                        if (accessRightsList.contains(context.getString(R.string.access_dash_task_delete))) {
                            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                        }
                    } else if (messageFor.equals("UnCompleteTask") || messageFor.equals("CompleteTask")) {
                        // Completing or reopening a task needs both the task list and the task
                        // edit rights.
                        if (accessRightsList.contains(context.getString(R.string.access_dash_task_list))) {
                            if (accessRightsList.contains(context.getString(R.string.access_dash_task_edit))) {
                                showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                            }
                        }
                    }
                } else {
                    // Every other auth type sees each recognised message except SalesOrderStatus,
                    // any message whose order_status is "2", the six discount messages when they
                    // carry order_status, and comment messages for the order whose dialog is open.
                    if (messageFor.equals("SalesOrderStatus")) {
                    } else {
                        if (jsonObject.has("order_status")) {
                            // A discount message without order_status skips this check and falls
                            // through to the branch below, where it does notify.
                            if (messageFor.equals("MySpecialDiscountDeleted") || messageFor.equals("MySpecialDiscountUpdated") || messageFor.equals("MySpecialDiscountAdded") || messageFor.equals("DELETECustomerDiscount") || messageFor.equals("UPDATECustomerDiscount") || messageFor.equals("ADDCustomerDiscount")) {
                            } else if (!jsonObject.getString("order_status").equals("2")) {
                                // order_status is compared as text, so an object value such as the
                                // customer data of AddOfflineCustomer never equals "2" and always
                                // notifies.
                                showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                            }
                        } else {
                            // Comment messages reach this test only without order_status; a
                            // comment for the order whose dialog is open stays silent.
                            if (messageFor.equals("SalesOrderComment") || messageFor.equals("PurchaseOrderComment") || messageFor.equals("chat")) {
                                if (!AppUtils.commentDialogOpenID.equals(orderId)) {
                                    showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                                }
                            } else {
                                showNotificationMessage(getApplicationContext(), getString(R.string.app_name), msg, System.currentTimeMillis() + "", intent);
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            // Parse errors and missing keys from anywhere in the message end up here; data changes
            // made before the failure remain in place.
            e.printStackTrace();
        }
    }


    /**
     * Maps numeric status codes to the text stored on orders: "0" Cancel, "1" New, "2" Pending for
     * Confirm, "3" Confirmed, "5" Dispatched. Any other code, "4" included, gives an empty string,
     * and a null status throws.
     */
    public static String getStatusName(String status) {
        if (status.equals("0")) {
            return "Cancel";
        } else if (status.equals("1")) {
            return "New";
        } else if (status.equals("2")) {
            return "Pending for Confirm";
        } else if (status.equals("3")) {
            return "Confirmed";
        } else if (status.equals("5")) {
            return "Dispatched";
        } else {
            return "";
        }
    }

    /**
     * Null or blank gives "0"; otherwise the trimmed number plus one, e.g. " 41 " gives "42". A
     * non-numeric value throws NumberFormatException.
     */
    private static String nextRecordPosition(String last) {
        if (last == null || last.trim().isEmpty()) {
            return "0";
        }
        return "" + (Integer.parseInt(last.trim()) + 1);
    }

    /**
     * Gives the record position for the index-th product of a response. With recordPositionId
     * "42", index 0 gives "42" and index 2 gives "44"; with no recordPositionId set, index 2 gives
     * "2". A non-numeric recordPositionId throws.
     */
    private static String recordPositionFor(int index) {
        if (recordPositionId == null || recordPositionId.trim().isEmpty()) {
            return "" + index;
        }
        return index == 0 ? recordPositionId : "" + (Integer.parseInt(recordPositionId.trim()) + index);
    }

    /**
     * Uses the static db, so it requires largeNotification to have set it. The status table keeps
     * at most the one row per product that this method writes, updating it in place when
     * isProductAvailableinStatus finds it.
     */
    public static void setProductStatus(String productId, String status) {
        // The pattern gives a 12-hour time with an AM or PM marker and the month abbreviated in
        // the default locale; the formatted text is stored as is.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MMM-yyy hh:mm:ss aa");


        Date now = new Date();
        String actionDate = sdfDate.format(now).toString();
        // An existing row gets the new status and time, so marking a product "U" after "N"
        // replaces the earlier marker.
        boolean isStatus = db.isProductAvailableinStatus(productId);
        if (isStatus) {
            // to update status and date =  N = New Added U= UPDATED
            db.updateProductNewStatus(productId, status, actionDate);
        } else {
            db.insertProductStatus(productId, actionDate, status);
        }
    }

    /**
     * Rebuilds the home screen widget from stored data and pushes it through MyAppWidgetProvider.
     * It reads only the first row that getDashBoardData returns, and the dashboard tasks call it
     * after writing that data.
     */
    public void updateWidget() {
        RemoteViews views = new RemoteViews(AppUtils.packageName,
                R.layout.app_widget_layout);
        // Logged out, only txtMessage is visible and no dashboard data is read.
        boolean isLogin = mPref.getBoolean("isLogin", false);
        if (isLogin) {

            views.setViewVisibility(R.id.linOrder, View.VISIBLE);
            views.setViewVisibility(R.id.linCredits, View.GONE);
            views.setViewVisibility(R.id.txtMessage, View.GONE);
            List<Dashboard> data = new ArrayList<>();
            data = db.getDashBoardData();

            List<AccessRights> accessData = new ArrayList<>();
            accessData = db.getAccessRights();
            List<String> new_rights = new ArrayList<>();
            for (int i = 0; i < accessData.size(); i++) {
                AccessRights rights = accessData.get(i);
                new_rights.add(rights.getAccess_rights());
            }
            auth_type = mPref.getString("auth_type", "");
            // Auth type "S" shows the placed order count alone; auth type "E" shows each figure
            // whose dashboard right it holds; any other auth type fills all four texts.
            if (auth_type.equals("S")) {
                views.setViewVisibility(R.id.linCredits, View.GONE);
                views.setViewVisibility(R.id.linReceive, View.GONE);
                views.setTextViewText(R.id.txtTodayPlace, "Today's Placed Orders " + data.get(0).getUser_placed_today_order_count());
            } else if (auth_type.equals("E")) {
                // Here the rights are matched by literal names, whereas largeNotification compares
                // against string resources.
                if (new_rights.contains("Dashboard_Today's Placed Orders Count")) {
                    views.setViewVisibility(R.id.linPlaced, View.VISIBLE);
                    views.setTextViewText(R.id.txtTodayPlace, "Today's Placed Orders " + data.get(0).getUser_placed_today_order_count());
                } else {
                    views.setViewVisibility(R.id.linPlaced, View.GONE);
                }
                if (new_rights.contains("Dashboard_Today's Received Orders Count")) {
                    views.setViewVisibility(R.id.linReceive, View.VISIBLE);
                    views.setTextViewText(R.id.txtTodayReceive, "Today's Sales Orders " + data.get(0).getUser_recived_today_order_count());
                } else {
                    views.setViewVisibility(R.id.linReceive, View.GONE);
                }
                if (new_rights.contains("Dashboard_View Credit Log")) {
                    views.setViewVisibility(R.id.linCredits, View.GONE);
                    views.setTextViewText(R.id.txtCredit, "Credit Limits are " + data.get(0).getUser_credit_amount());
                    views.setTextViewText(R.id.txtDays, "Days Limit " + data.get(0).getUser_credit_days_left());
                } else {
                    views.setViewVisibility(R.id.linCredits, View.GONE);
                    //disabled the access
                }
            } else {
                // The received count and the credit figures are filled here as well, with
                // linCredits set to GONE.
                views.setViewVisibility(R.id.linOrder, View.VISIBLE);
                views.setViewVisibility(R.id.linCredits, View.GONE);
                views.setTextViewText(R.id.txtTodayPlace, "Today's Placed Orders " + data.get(0).getUser_placed_today_order_count());
                views.setTextViewText(R.id.txtTodayReceive, "Today's Received Orders " + data.get(0).getUser_recived_today_order_count());
                views.setTextViewText(R.id.txtCredit, "Credit Limits are " + data.get(0).getUser_credit_amount());
                views.setTextViewText(R.id.txtDays, "Days Limit " + data.get(0).getUser_credit_days_left());
            }
        } else {
            // linOrder and linCredits are hidden together so no stale figures remain on the widget
            // after logout.
            views.setViewVisibility(R.id.linOrder, View.GONE);
            views.setViewVisibility(R.id.linCredits, View.GONE);
            views.setViewVisibility(R.id.txtMessage, View.VISIBLE);
        }


        // Update the widgets
        MyAppWidgetProvider.pushWidgetUpdate(AppUtils.appContext,
                views);
    }


    /**
     * Fetches the full dashboard for loginUserId from dashboard_service, stores it with
     * updateUserDashBoard and redraws the widget. The argument given to execute is ignored; every
     * caller passes an empty string.
     */
    public class DownloadDashboardData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Starts empty, not null, so a failed request returns "" and onPostExecute skips it.
            String jsonData = "";
            byte[] loginid = null;
            try {
                // The user id is sent Base64 encoded and then URL encoded, e.g. "12" becomes
                // "MTI=" plus the line break that Base64.DEFAULT appends, which URLEncoder turns
                // into MTI%3D%0A.
                loginid = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String login_user_id = Base64.encodeToString(loginid, Base64.DEFAULT);
            String url = null;
            try {
                url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY +
                        "&service=dashboard_service&login_user_id=" + URLEncoder.encode(login_user_id);
                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BasicHttpParams httpParam = new BasicHttpParams();
            // A new MyHttpClient is built for each request; nothing is shared between tasks.
            HttpClient httpClient = new MyHttpClient(httpParam);
            HttpGet getRequest = new HttpGet(url);
            HttpResponse httpResponse = null;
            try {
                // Any HTTP status is accepted: the body is read whenever a response arrives.
                // Network errors are printed and leave jsonData as it was.
                httpResponse = httpClient.execute(getRequest);
                if (httpResponse != null) {
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    jsonData = AppUtils.convertStreamToString(inputStream);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonData;
        }

        /**
         * Runs on the main thread after doInBackground, so the DBHelper calls and widget update
         * here are not concurrent with largeNotification.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    if (!s.equals("")) {
                        JSONObject jsonObject = new JSONObject(s);
                        String isSuccess = jsonObject.getString("success");
                        // Every user field is required; a missing one throws before the database
                        // write, and the LastUpdate write further down is skipped with it.
                        if (isSuccess.equals("1")) {
                            JSONObject uObject = jsonObject.getJSONObject("user");
                            String userCreditAmount = uObject.getString("user_credit_amount");
                            String userCreditDaysLeft = uObject.getString("user_credit_days_left");
                            String userMemberCount = uObject.getString("user_member_count");
                            String userMemberCompany = uObject.getString("user_member_company");
                            String userMemberCF = uObject.getString("user_member_cf");
                            String userMemberDistributor = uObject.getString("user_member_distributor");
                            String userMemberRetailer = uObject.getString("user_member_retailer");
                            String userMemberSalesman = uObject.getString("user_member_salesman");
                            String userRecivedOrderCount = uObject.getString("user_recived_order_count");
                            String userPlacedOrderCount = uObject.getString("user_placed_order_count");
                            String userRecivedTodayOrderCount = uObject.getString("user_recived_today_order_count");
                            String userRecivedYesterdayOrderCount = uObject.getString("user_recived_yesterday_order_count");
                            String userRecivedMonthOrderCount = uObject.getString("user_recived_month_order_count");
                            String userPlacedTodayOrderCount = uObject.getString("user_placed_today_order_count");
                            String userPlacedYesterdayOrderCount = uObject.getString("user_placed_yesterday_order_count");
                            String userPlacedMonthOrderCount = uObject.getString("user_placed_month_order_count");
                            String isOverExpiryDate = uObject.getString("is_over_expiry_date");
                            String isPaymentAwaitingApproval = uObject.getString("is_payment_awaiting_approval");

                            // LastUpdateDate is put before the database write but committed only
                            // after it, so the timestamp persists only if updateUserDashBoard
                            // returns normally.
                            SharedPreferences.Editor editor = mPref.edit();
                            editor.putLong("LastUpdateDate", Calendar.getInstance().getTimeInMillis());


                            db.updateUserDashBoard(loginUserId, userCreditAmount, userCreditDaysLeft, userMemberCount, userMemberCompany, userMemberCF, userMemberDistributor,
                                    userMemberRetailer, userMemberSalesman, userRecivedOrderCount, userPlacedOrderCount, userRecivedTodayOrderCount, userRecivedYesterdayOrderCount, userRecivedMonthOrderCount,
                                    userPlacedTodayOrderCount, userPlacedYesterdayOrderCount, userPlacedMonthOrderCount, isOverExpiryDate, isPaymentAwaitingApproval);
                            editor.commit();
                            // updateWidget reads back the dashboard row just written.
                            gcmIntent.updateWidget();
                        }
                        // LastUpdate, a yyyy-MM-dd string, is written for any response that parses
                        // and has a success key, even one other than "1".
                        Date date = new Date();
                        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putString("LastUpdate", dateString);
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches only the credit figures from get_credits, patches them into the stored dashboard
     * with updateDashboardData and redraws the widget. Unlike DownloadDashboardData it never
     * writes LastUpdate.
     */
    public class DownloadUpdatedDashboard extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Starts as null, so a failed request reaches onPostExecute as null and is skipped
            // there.
            String jsonData = null;
            byte[] loginid = null;
            try {
                loginid = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String login_user_id = Base64.encodeToString(loginid, Base64.DEFAULT);
            String url = null;
            try {
                url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY +
                        "&service=get_credits&login_user_id=" + URLEncoder.encode(login_user_id);
                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicHttpParams httpParam = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(httpParam);
            HttpGet getRequest = new HttpGet(url);
            HttpResponse httpResponse = null;
            try {
                httpResponse = httpClient.execute(getRequest);
                if (httpResponse != null) {
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    jsonData = AppUtils.convertStreamToString(inputStream);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Both null and empty responses are ignored; only a parsed success of "1" changes
            // stored data.
            if (s != null) {
                if (!s.equals("")) {
                    try {

                        Log.d("Response ", "" + s);
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("success").equals("1")) {
                            JSONObject jUser = jsonObject.getJSONObject("user");
                            String userCreditAmount = jUser.getString("user_credit_amount");
                            String userCreditDaysLeft = jUser.getString("user_credit_days_left");
                            String isOverExpiryDate = jUser.getString("is_over_expiry_date");
                            String isPaymentAwaitingApproval = jUser.getString("is_payment_awaiting_approval");
                            // Only credit amount, days left and the two account flags are
                            // replaced; the order and member counts stay as last stored.
                            db.updateDashboardData(userCreditAmount, userCreditDaysLeft, isOverExpiryDate, isPaymentAwaitingApproval, loginUserId);
                            SharedPreferences.Editor editor = mPref.edit();
                            // LastUpdateDate is committed only after the database write has
                            // returned.
                            editor.putLong("LastUpdateDate", Calendar.getInstance().getTimeInMillis());
                            editor.commit();

                            gcmIntent.updateWidget();

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetches one purchase order by id and stores the header, the info rows with any signature,
     * the products with images and the comments with commenter images. Rows are inserted first,
     * with null image paths where a download is needed, and Volley listeners fill in the paths
     * later.
     */
    public class DownloadPurchaseOrder extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String jsonData = null;


            byte[] loginid = null, customerid = null;
            try {
                loginid = loginUserId.getBytes("UTF-8");
                // params[0] is the order id; it is Base64 and then URL encoded in the same way as
                // the user id.
                customerid = params[0].getBytes("UTF-8");//order Id


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String login_user_id = Base64.encodeToString(loginid, Base64.DEFAULT);
            String customer_id = Base64.encodeToString(customerid, Base64.DEFAULT);

            String url = null;
            try {

                if (auth_type.equals("S")) {
                    url = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY +
                            "&service=view_purchase_order_updated&login_user_id=" + URLEncoder.encode(login_user_id) + "&order_id=" + URLEncoder.encode(customer_id);
                } else {
                    url = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY +
                            "&service=view_purchase_order_updated&login_user_id=" + URLEncoder.encode(login_user_id) + "&order_id=" + URLEncoder.encode(customer_id);
                }
                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            BasicHttpParams httpParam = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(httpParam);
            HttpGet getRequest = new HttpGet(url);
            HttpResponse httpResponse = null;
            try {
                httpResponse = httpClient.execute(getRequest);
                if (httpResponse != null) {
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    jsonData = AppUtils.convertStreamToString(inputStream);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    if (!s.equals("")) {
                        JSONObject jsonObject = new JSONObject(s);
                        if (AppUtils.isDebug) {
                            Log.d("purchase order response", "" + s);
                            Log.d("Success", "" + jsonObject.getString("success"));
                        }
                        // Success codes other than "1" leave the database untouched.
                        if (jsonObject.getString("success").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("purchase_order_data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject oObject = (JSONObject) jsonArray.get(i);
                                String orderId = oObject.getString("id");
                                String orderNumber = oObject.getString("orderid");
                                String merchantId = oObject.getString("order_merchant_id");
                                String merchantName = oObject.getString("order_merchant_name");
                                String createdBy = oObject.getString("order_created_by");
                                String placedFor = oObject.getString("order_placed_for");
                                String createdDate = oObject.getString("order_created_date");
                                String totalItems = oObject.getString("order_total_items");
                                String totalQty = oObject.getString("order_total_qty");
                                String orderStatus = oObject.getString("order_status");
                                String orderAgo = oObject.getString("order_ago");
                                String totalComments = oObject.getString("order_total_comments");

                                // The header row is inserted unconditionally; every caller in this
                                // class has either checked isPurchaseOrderExist or deleted the
                                // order first.
                                db.insertPurchaseOrder(orderId, orderNumber, merchantId, merchantName, createdBy, placedFor,
                                        createdDate, totalItems, totalQty, orderStatus, orderAgo, totalComments);
                                //..................................Purchase order Detail...............................................
                                JSONArray oInfoArray = oObject.getJSONArray("order_info");
                                // Every path through this loop inserts the info row with a null
                                // signature path; only the download path later stores a file path.
                                for (int j = 0; j < oInfoArray.length(); j++) {
                                    JSONObject ooObject = (JSONObject) oInfoArray.get(j);
                                    String pOrderId = ooObject.getString("order_id");
                                    String orderInNumber = ooObject.getString("order_number");
                                    String orderDate = ooObject.getString("order_date");
                                    String orderToName = ooObject.getString("order_toname");
                                    String orderToAddres = ooObject.getString("order_toaddress");
                                    String orderToAddressLine2 = ooObject.getString("order_toaddress2");
                                    String orderToZip = ooObject.getString("order_tozip");
                                    String orderToCity = ooObject.getString("order_tocity");
                                    String oToPhone = ooObject.getString("order_tophone");
                                    String oToEmail = ooObject.getString("order_toemail");
                                    String oByName = ooObject.getString("order_buyer_name");
                                    String oByAddress = ooObject.getString("order_buyer_address");
                                    String oByAddress2 = ooObject.getString("order_buyer_address2");
                                    String oByZip = ooObject.getString("order_buyer_zip");
                                    String oByCity = ooObject.getString("order_buyer_city");
                                    String oByPhone = ooObject.getString("order_buyer_phone");
                                    String oByEmail = ooObject.getString("order_buyer_email");
                                    String oByGrandTotal = ooObject.getString("order_grandtotal");
                                    String totalOi = ooObject.getString("total_items");
                                    String totalOiqty = ooObject.getString("total_items_qty");
                                    String oRemakrs = ooObject.getString("order_remarks");
                                    String clientSign = ooObject.getString("client_sign");
                                    String oPlacedName = ooObject.getString("order_placedby_name");
                                    String oPlacedPhone = ooObject.getString("order_placedby_phone");
                                    String oPlacedEmail = ooObject.getString("order_placedby_email");
                                    // A signature is downloaded only when client_sign is non-empty
                                    // and not the text "null", which is what getString returns for
                                    // a JSON null.
                                    if (clientSign.length() > 0) {
                                        if (!clientSign.equals("null")) {


                                            db.insertOrderDetail(pOrderId, orderInNumber, orderDate, orderToName, orderToAddres, orderToAddressLine2, orderToZip, orderToCity,
                                                    oToPhone, oToEmail, oByName, oByAddress, oByAddress2, oByZip, oByCity, oByPhone, oByEmail, oByGrandTotal, totalOi, totalOiqty, oRemakrs, null, oPlacedName, oPlacedPhone, oPlacedEmail);

                                            // Keeps the text after the last slash, e.g.
                                            // ".../sign/ab12.png" gives "ab12.png"; without a
                                            // slash lastIndexOf is -1 and the whole string is
                                            // kept.
                                            String fileName = clientSign.substring(clientSign.lastIndexOf('/') + 1);
                                            // A max width and height of 0 keep the bitmap at full
                                            // size. The null config leaves decoding to Volley's
                                            // default, and with no error listener a failed
                                            // download leaves the stored path null.
                                            ImageRequest request = new ImageRequest(clientSign,
                                                    new Response.Listener<Bitmap>() {
                                                        @Override
                                                        public void onResponse(Bitmap bitmap) {
                                                            // Do something with downloaded bitmap
                                                            // Write downloaded bitmap to file
                                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                                            File localFile = AppUtils.appContext.getFilesDir();

                                                            // Signatures go under the app's private files
                                                            // directory in <app_name>/purchase_order_signature,
                                                            // created on first use.
                                                            File imagePath = new File(localFile.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_order_signature");

                                                            if (!imagePath.exists()) {
                                                                imagePath.mkdirs();
                                                            }
                                                            File file = new File(imagePath, fileName);
                                                            if (AppUtils.isDebug) {
                                                                Log.d("filepath signature ", "path " + file.getAbsolutePath());
                                                            }

                                                            try {
                                                                // The PNG is written at quality 100, which PNG
                                                                // ignores. If writing fails the exception is printed
                                                                // and the path below is stored anyway.
                                                                FileOutputStream pOut = new FileOutputStream(file);
                                                                try {
                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, pOut);
                                                                    pOut.flush();
                                                                } finally {
                                                                    pOut.close();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Volley delivers this response on the main thread,
                                                            // so this update runs there as well.
                                                            db.updatePurchaseOrderInfo(pOrderId, file.getAbsolutePath());
                                                        }
                                                    }, 0, 0, null, null);
                                            // rq is the static queue from largeNotification. The
                                            // request completes after this loop has moved on, so
                                            // the listener relies on the values captured for this
                                            // iteration.
                                            rq.add(request);
                                        } else {
                                            db.insertOrderDetail(pOrderId, orderInNumber, orderDate, orderToName, orderToAddres, orderToAddressLine2, orderToZip, orderToCity,
                                                    oToPhone, oToEmail, oByName, oByAddress, oByAddress2, oByZip, oByCity, oByPhone, oByEmail, oByGrandTotal, totalOi, totalOiqty, oRemakrs, null, oPlacedName, oPlacedPhone, oPlacedEmail);
                                        }
                                    } else {
                                        db.insertOrderDetail(pOrderId, orderInNumber, orderDate, orderToName, orderToAddres, orderToAddressLine2, orderToZip, orderToCity,
                                                oToPhone, oToEmail, oByName, oByAddress, oByAddress2, oByZip, oByCity, oByPhone, oByEmail, oByGrandTotal, totalOi, totalOiqty, oRemakrs, null, oPlacedName, oPlacedPhone, oPlacedEmail);
                                    }
                                }

                                //..................................Purchase order Products  PROEUCT TABLE ...............................................
                                final JSONArray oProductArray = oObject.getJSONArray("order_products");
                                // The local orderId here is the id field of the response object,
                                // not the id the task was started with.
                                for (int j = 0; j < oProductArray.length(); j++) {
                                    JSONObject ooObject = (JSONObject) oProductArray.get(j);
                                    String p_id = ooObject.getString("prd_id");
                                    String pImage = ooObject.getString("prd_img");
                                    String pCode = ooObject.getString("prd_code");
                                    String pName = ooObject.getString("prd_name");
                                    String pQty = ooObject.getString("prd_qty");
                                    String pPrice = ooObject.getString("prd_price");
                                    String pDiscoutn = ooObject.getString("prd_discountpercentage");
                                    String pDiscountprice = ooObject.getString("prd_discountprice");
                                    String pSubtotal = ooObject.getString("prd_subtotal");
                                    String pTotal = ooObject.getString("prd_total");

                                    String pExpireDate = ooObject.getString("prd_expiry_date");
                                    String prfreeQty = ooObject.getString("prd_free_qty");
                                    JSONArray taxArray = ooObject.getJSONArray("prd_associated_tax_data");
                                    // The tax list is stored as its raw JSON text.
                                    String pTaxData = taxArray.toString();
                                    String fileName = pImage.substring(pImage.lastIndexOf('/') + 1);
                                    // The placeholder no_image.png is never downloaded. Other
                                    // images are inserted with a null path first and updated by
                                    // updatePurchaseProduct once saved under purchase_product.
                                    if (fileName.trim().equals("no_image.png")) {
                                        db.insertOrderProduct(orderId, p_id, null, pCode, pName, "", pQty, pPrice, pDiscoutn,
                                                pDiscountprice, pSubtotal, pTotal, pExpireDate, pTaxData, prfreeQty);

                                    } else {
                                        db.insertOrderProduct(orderId, p_id, null, pCode, pName, "", pQty, pPrice, pDiscoutn,
                                                pDiscountprice, pSubtotal, pTotal, pExpireDate, pTaxData, prfreeQty);

                                        ImageRequest request = new ImageRequest(pImage,
                                                new Response.Listener<Bitmap>() {
                                                    @Override
                                                    public void onResponse(Bitmap bitmap) {
                                                        // Do something with downloaded bitmap
                                                        // Write downloaded bitmap to file
                                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                        if (AppUtils.isDebug) {
                                                            Log.i("Order Id", "order id " + orderId);
                                                        }
                                                        File localFile = AppUtils.appContext.getFilesDir();

                                                        File imagePath = new File(localFile.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_product");

                                                        if (!imagePath.exists()) {
                                                            imagePath.mkdirs();
                                                        }
                                                        File file = new File(imagePath, fileName);
                                                        if (AppUtils.isDebug) {
                                                            Log.d("path purchase_product", "path " + file.getAbsolutePath());
                                                        }

                                                        try {
                                                            FileOutputStream pOut = new FileOutputStream(file);
                                                            try {
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, pOut);
                                                                pOut.flush();
                                                            } finally {
                                                                pOut.close();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        // Keyed by both order id and product id, so the same
                                                        // product in two orders keeps separate paths.
                                                        db.updatePurchaseProduct(orderId, p_id, file.getAbsolutePath());
                                                    }
                                                }, 0, 0, null, null);
                                        rq.add(request);
                                    }
                                }
                                //.................................. Purchase order  COMMENT  ...............................................
                                JSONArray pCommentArray = oObject.getJSONArray("order_comment");

                                // Every comment row gets "1" as its last argument whether or not
                                // an image is downloaded.
                                for (int j = 0; j < pCommentArray.length(); j++) {
                                    JSONObject commentObject = pCommentArray.getJSONObject(j);

                                    String commentUserId = commentObject.getString("commentuser_id");
                                    String commentUserType = commentObject.getString("commentuser_type");
                                    String commentUserImg = commentObject.getString("commentuser_img");
                                    String commentOfUserTime = commentObject.getString("commentuser_commenttime");
                                    String commentUserName = commentObject.getString("commentuser_uname");
                                    String commentUserComment = commentObject.getString("commentuser_comment");
                                    String commentFileName = commentUserImg.substring(commentUserImg.lastIndexOf('/') + 1);
                                    final String comment_id = commentObject.getString("comment_id");

                                    // Purchase comment images share the Sales_Order_Comment_Image
                                    // folder with sales order comments, so a file of the same name
                                    // saved for either is reused by both.
                                    File localFile = AppUtils.appContext.getFilesDir();

                                    File imagePath = new File(localFile.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Comment_Image");

                                    if (!imagePath.exists()) {
                                        imagePath.mkdirs();
                                    }
                                    final File file = new File(imagePath, commentFileName);

                                    // An existing file means the image was fetched before: the
                                    // comment is stored with that path and nothing is downloaded.
                                    // Otherwise it is stored with a null path that
                                    // updateOrderComment fills after the download.
                                    if (!file.exists()) {
                                        db.insertOrderComment(comment_id, orderId, null, commentOfUserTime, commentUserName,
                                                commentUserComment, commentUserId, commentUserType, "1");

                                        ImageRequest request = new ImageRequest(commentUserImg,
                                                new Response.Listener<Bitmap>() {
                                                    @Override
                                                    public void onResponse(Bitmap bitmap) {
                                                        // Do something with downloaded bitmap
                                                        // Write downloaded bitmap to file
                                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                        if (AppUtils.isDebug) {
                                                            Log.d("filepath product detail", "path " + file.getAbsolutePath());
                                                        }

                                                        try {
                                                            FileOutputStream pOut = new FileOutputStream(file);
                                                            try {
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, pOut);
                                                                pOut.flush();
                                                            } finally {
                                                                pOut.close();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        db.updateOrderComment(orderId, file.getAbsolutePath(), comment_id);
                                                    }
                                                }, 0, 0, null, null);
                                        rq.add(request);
                                    } else {
                                        db.insertOrderComment(comment_id, orderId, file.getAbsolutePath(), commentOfUserTime, commentUserName, commentUserComment, commentUserId, commentUserType, "1");
                                    }
                                }
                            }//POrder ArrayENd
                        } else if (jsonObject.getString("success").equals("579")) {
                        } else if (jsonObject.getString("success").equals("755")) {
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches one or more products, given as a comma list in product_ids, and stores their taxes,
     * free quantity ranges and product rows, then the seller or customer lists and categories sent
     * with them. Rows for products with a real image are inserted only when that image request
     * completes or fails, after onPostExecute has returned.
     */
    public class DownloadUpdatedProduct extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The product ids are only URL encoded, not Base64 encoded, so a list "7,9,12" goes
            // out as 7%2C9%2C12.
            String productId = params[0];
            String jsonData = null;
            byte[] loginid = null;
            try {
                loginid = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String login_user_id = Base64.encodeToString(loginid, Base64.DEFAULT);
            String url = null;
            try {
                // Auth type "S" uses get_updated_products_salesman; every other auth type uses
                // get_updated_products.
                if (auth_type.equals("S")) {
                    url = AppUtils.APP_URL + "placeorder.php?skey=" + AppUtils.APP_SKEY +
                            "&service=get_updated_products_salesman&login_user_id=" + URLEncoder.encode(login_user_id) + "&product_ids=" + URLEncoder.encode(productId);
                } else {
                    url = AppUtils.APP_URL + "placeorder.php?skey=" + AppUtils.APP_SKEY +
                            "&service=get_updated_products&login_user_id=" + URLEncoder.encode(login_user_id) + "&product_ids=" + URLEncoder.encode(productId);
                }

                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicHttpParams httpParam = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(httpParam);
            HttpGet getRequest = new HttpGet(url);
            HttpResponse httpResponse = null;
            try {
                httpResponse = httpClient.execute(getRequest);
                if (httpResponse != null) {
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    jsonData = AppUtils.convertStreamToString(inputStream);

                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (AppUtils.isDebug) {
                Log.d("Response", "" + s);
            }

            // Unlike the other tasks, the null check sits inside the try, so everything this
            // method does on failure is print the exception.
            try {
                if (s != null) {
                    if (!s.equals("")) {
                        JSONObject productJsonObject = new JSONObject(s);
                        if (productJsonObject.getString("success").equals("1")) {
                            JSONArray jArray = productJsonObject.getJSONArray("products");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject pObject = (JSONObject) jArray.get(i);
                                if (AppUtils.isDebug) {
                                    Log.i("Product id", "" + pObject.getString("product_id"));
                                }

                                final String product_id = pObject.getString("product_id");
                                final String product_user_id = pObject.getString("product_user_id");
                                final String productImageUrl = pObject.getString("product_img_url");
                                final String product_name = pObject.getString("product_name");

                                String product_disp_price = pObject.getString("product_price");

                                final String product_price = pObject.getString("product_orginal_price");
                                // Commas are removed from the original price for storage, e.g.
                                // "1,250.00" is kept as "1250.00"; the display price keeps its
                                // commas.
                                final String p = product_price.replace(",", "");
                                final String product_orginal_price = p;


                                final String sold_by = pObject.getString("sold_by");
                                final String product_discount = pObject.getString("product_discount_percentage");
                                final String product_barcode = pObject.getString("product_barcode");


                                final String product_category = pObject.getString("product_category_name");
                                final String product_cat_name = Html.fromHtml(product_category.trim()).toString();
                                final String product_category_id = pObject.getString("product_category_id");


                                // Each tax is stored through insertUpdateTax, and its id is added
                                // to a comma list kept on the product.
                                JSONArray jsonTaxarray = pObject.getJSONArray("product_tax_data");
                                StringBuilder taxSb = new StringBuilder();
                                for (int j = 0; j < jsonTaxarray.length(); j++) {
                                    JSONObject taxJSOn = jsonTaxarray.getJSONObject(j);
                                    String tax_id = taxJSOn.getString("tax_id");
                                    String tax_name = taxJSOn.getString("tax_name");
                                    String tax_rate = taxJSOn.getString("tax_rate");
                                    // The flag passed on is true when isTaxAvailable reports the
                                    // tax as not yet stored.
                                    boolean isTaxId = !db.isTaxAvailable(tax_id);
                                    db.insertUpdateTax(tax_id, tax_name, "", "", "", tax_rate, "", "", isTaxId);
                                    // Ids are joined with commas and no trailing separator, e.g.
                                    // tax ids 3 and 8 give "3,8"; with no taxes the product stores
                                    // an empty string.
                                    if (taxSb.length() > 0) {
                                        taxSb.append("," + tax_id);
                                    } else {
                                        taxSb.append(tax_id);
                                    }
                                }
                                final String product_tax = taxSb.toString();

                                final String product_code = pObject.getString("product_code");
                                final String product_description = pObject.getString("product_description");
                                final String product_sku = pObject.getString("product_sku");
                                final String is_favourite = pObject.getString("product_is_featured");
                                final String product_weight = pObject.getString("product_weight");
                                final String product_expiry = pObject.getString("product_expiry_date");


                                // Free quantity ranges follow the same pattern as taxes: each
                                // range is stored or updated by its id, and the ids are joined
                                // with commas for the product row.
                                JSONArray jFreeCategoryArray = pObject.getJSONArray("product_free_qty");
                                StringBuilder fqSb = new StringBuilder();
                                for (int j = 0; j < jFreeCategoryArray.length(); j++) {
                                    JSONObject jFc = jFreeCategoryArray.getJSONObject(j);
                                    String free_qty_range_id = jFc.getString("free_qty_range_id");
                                    String free_qty_minimum = jFc.getString("free_qty_minimum_range");
                                    String free_qty_maximum = jFc.getString("free_qty_maximum_range");
                                    String free_qty = jFc.getString("free_qty");

                                    boolean isFqId = !db.isFreeQtyIdAvailable(free_qty_range_id);
                                    db.insertUpdateFreeQty(free_qty_range_id, free_qty_minimum, free_qty_maximum, free_qty, "", "", "", isFqId);
                                    if (fqSb.length() > 0) {
                                        fqSb.append("," + free_qty_range_id);
                                    } else {
                                        fqSb.append(free_qty_range_id);
                                    }
                                }
                                final String product_fq = fqSb.toString();
                                // The image count is the size of product_image_data, with an empty
                                // array counted as "1", e.g. three entries give "3".
                                String no_image_count = "1";
                                JSONArray jImageArray = pObject.getJSONArray("product_image_data");
                                if (jImageArray.length() == 0) {
                                    no_image_count = "1";
                                } else {
                                    no_image_count = "" + jImageArray.length();
                                }
                                final String noOfImage = no_image_count;
                                // The stored file keeps the last path segment of the image URL as
                                // its name, so two products whose URLs end in the same name share
                                // one file in the product folder.
                                String fileName = productImageUrl.substring(productImageUrl.lastIndexOf('/') + 1);

                                // Products with the placeholder image are inserted immediately
                                // with a null image path and are never downloaded.
                                if (fileName.trim().equals("no_image.png")) {
                                    if (AppUtils.isDebug) {
                                        Log.i("Record Id", "" + i);
                                    }

                                    // The record position is recordPositionId offset by the index
                                    // within this response, or the index when none is set.
                                    db.insertProduct(recordPositionFor(i), product_id, product_user_id, null, product_name, "", product_disp_price, product_orginal_price, product_discount, product_category_id,
                                            product_category, product_barcode, product_code, sold_by, product_tax, product_description, product_sku, product_weight, product_expiry, product_fq, "1", noOfImage);
                                } else {
                                    // With a real image the product row is inserted inside the
                                    // listeners: with the saved image, or with a null image path
                                    // if the download fails.
                                    final String recordPosition = recordPositionFor(i);
                                    // The position was worked out before the request is queued, so
                                    // the listener inserts with the value current now, not with
                                    // whatever recordPositionId holds when the image arrives.
                                    ImageRequest request = new ImageRequest(productImageUrl,
                                            new Response.Listener<Bitmap>() {
                                                @Override
                                                public void onResponse(Bitmap bitmap) {
                                                    // Do something with downloaded bitmap
                                                    // Write downloaded bitmap to file
                                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                    File localFile = AppUtils.appContext.getFilesDir();

                                                    File imagePath = new File(localFile.getAbsolutePath() + "/" + getString(R.string.app_name) + "/product");

                                                    if (!imagePath.exists()) {
                                                        imagePath.mkdirs();
                                                    }
                                                    File myFile = new File(imagePath, fileName);
                                                    if (AppUtils.isDebug) {
                                                        Log.d("file storage path ", "path " + myFile.getAbsolutePath());
                                                    }
                                                    try {
                                                        FileOutputStream pOut = new FileOutputStream(myFile);
                                                        try {
                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, pOut);
                                                            pOut.flush();
                                                        } finally {
                                                            pOut.close();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // The row is inserted with the file path even when
                                                    // writing the file failed, since that exception is
                                                    // only printed.
                                                    db.insertProduct("" + recordPosition, product_id, product_user_id, myFile.getAbsolutePath(), product_name, "", product_disp_price, product_orginal_price, product_discount, product_category_id, product_category,
                                                            product_barcode, product_code, sold_by, product_tax, product_description, product_sku, product_weight, product_expiry, product_fq, "1", noOfImage);
                                                }
                                            }, 0, 0, null, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // A failed download still inserts the product, with
                                                    // a null image path, so no product is lost to an
                                                    // image error.
                                                    db.insertProduct("" + recordPosition, product_id, product_user_id, null, product_name, "", product_disp_price, product_orginal_price, product_discount, product_category_id, product_category,
                                                            product_barcode, product_code, sold_by, product_tax, product_description, product_sku, product_weight, product_expiry, product_fq, "1", noOfImage);
                                                }
                                            });
                                    // Responses are delivered in whatever order the downloads
                                    // finish, so rows for one response may not be inserted in
                                    // index order.
                                    rq.add(request);
                                }
                            }

                            //...........................Get Updated Seller ar Coustomer response........................
                            if (!auth_type.equals("S")) {
                                // Auth types other than "S" receive a seller list; each seller
                                // that getSeller reports missing is inserted, and existing sellers
                                // are not renamed.
                                JSONArray sellerArray = productJsonObject.getJSONArray("seller_dropdown");
                                for (int k = 0; k < sellerArray.length(); k++) {
                                    JSONObject sellerObject = (JSONObject) sellerArray.get(k);
                                    String seller_id = sellerObject.getString("seller_id");
                                    String seller_name = sellerObject.getString("seller_name");
                                    boolean isSeller = db.getSeller(seller_id);
                                    if (!isSeller) {
                                        db.insertSeller(seller_id, seller_name);
                                    }

                                }
                            } else {
                                // Auth type "S" receives assigned customers instead. A customer
                                // already stored is left untouched, so a changed discount in this
                                // list is not applied to it.
                                JSONArray cArray = productJsonObject.getJSONArray("assigned_customers");
                                for (int a = 0; a < cArray.length(); a++) {
                                    JSONObject cObject = (JSONObject) cArray.get(a);
                                    String customer_id = cObject.getString("id");
                                    String customer_name = cObject.getString("name");
                                    String customer_city = cObject.getString("city");
                                    String hasSpecialDis = cObject.getString("has_special_discount");
                                    String disValue = "";
                                    // discount_value is read only when has_special_discount is
                                    // "Y", with commas removed, e.g. "1,500" becomes "1500";
                                    // otherwise the value stays empty.
                                    if (hasSpecialDis.equals("Y")) {
                                        disValue = cObject.getString("discount_value");
                                        disValue = disValue.replace(",", "");
                                    }

                                    boolean isCustomer = db.getAssignedCustomer(customer_id);
                                    if (!isCustomer) {
                                        db.insertAssignCustomer(loginUserId, customer_id, customer_name, customer_city, hasSpecialDis, disValue);
                                    }
                                }
                            }
                            // Categories follow the product and seller data; a category already
                            // stored keeps its name and poster.
                            JSONArray categoryArray = productJsonObject.getJSONArray("category_dropdown");
                            for (int j = 0; j < categoryArray.length(); j++) {
                                JSONObject categoryJsonObject = (JSONObject) categoryArray.get(j);
                                String category_id = categoryJsonObject.getString("category_id");
                                String category_name = categoryJsonObject.getString("category_name");
                                // HTML entities are decoded before splitting, so "Medicine =&gt;
                                // Tablets" becomes "Medicine => Tablets".
                                String pro_category = Html.fromHtml(category_name.trim()).toString();
                                // For a path such as "Medicine => Tablets" the loop leaves only
                                // the last piece, " Tablets", which is trimmed to "Tablets" on
                                // insert; a name without "=>" is stored whole.
                                if (pro_category.contains("=>")) {
                                    String[] separated = pro_category.split("=>");
                                    for (int ca = 0; ca < separated.length; ca++) {
                                        pro_category = separated[ca];
                                        if (AppUtils.isDebug) {
                                            Log.e("splited category", "cat " + pro_category);
                                        }
                                    }
                                }
                                // posted_by is optional and defaults to an empty string.
                                String posted_by = "";
                                if (categoryJsonObject.has("posted_by")) {
                                    posted_by = categoryJsonObject.getString("posted_by");
                                }

                                boolean isCategory = db.getCategory(category_id);
                                if (!isCategory) {
                                    db.insertCategory(category_id, pro_category.trim(), posted_by);
                                }

                            }


                        } else if (productJsonObject.getString("success").equals("46")) {
                        } else if (productJsonObject.getString("success").equals("247")) {
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches one sales order by id and stores the header, the info rows with any signature, the
     * products with images and the comments with commenter images. As in DownloadPurchaseOrder,
     * rows are inserted with null paths where an image must be fetched, and Volley listeners store
     * the paths afterwards.
     */
    public class DownloadSalesOrderData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Starts empty, so a failed request returns "" and onPostExecute skips it.
            String jsonData = "";
            byte[] loginid = null, orderid = null;
            try {
                loginid = loginUserId.getBytes("UTF-8");
                // params[0] is the order id, Base64 and then URL encoded like the user id.
                orderid = params[0].getBytes("UTF-8");//order Id


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String login_user_id = Base64.encodeToString(loginid, Base64.DEFAULT);
            String order_id = Base64.encodeToString(orderid, Base64.DEFAULT);

            String url = null;
            try {

                url = AppUtils.APP_URL + "salesorder.php?skey=" + AppUtils.APP_SKEY +
                        "&service=view_sales_order_updated&login_user_id=" + URLEncoder.encode(login_user_id) + "&order_id=" + URLEncoder.encode(order_id);

                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            BasicHttpParams httpParam = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(httpParam);
            HttpGet getRequest = new HttpGet(url);
            HttpResponse httpResponse = null;
            try {
                httpResponse = httpClient.execute(getRequest);
                if (httpResponse != null) {
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    jsonData = AppUtils.convertStreamToString(inputStream);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    if (!s.equals("")) {
                        if (AppUtils.isDebug) {
                            Log.d("Response", "Response " + s);
                        }

                        JSONObject jsonObject = new JSONObject(s);

                        if (AppUtils.isDebug) {
                            Log.d("Success", "" + jsonObject.getString("success"));
                        }
                        if (jsonObject.getString("success").equals("1")) {
                            // Reset only when the response succeeds, so a failed download leaves
                            // the previous list in place.
                            salesOrderId = new ArrayList<>();
                            JSONArray soArray = jsonObject.getJSONArray("sales_order_data");
                            for (int i = 0; i < soArray.length(); i++) {
                                JSONObject object = (JSONObject) soArray.get(i);
                                String order_id = object.getString("order_id");
                                String orderNumber = object.getString("order_number");
                                String merchantName = object.getString("order_merchant_name");
                                String createdBy = object.getString("order_created_by");
                                String placedFor = object.getString("order_placed_for");
                                String createdDate = object.getString("order_created_date");
                                String items = object.getString("order_total_items");
                                String qty = object.getString("order_total_qty");
                                String orderStatus = object.getString("order_status");
                                String ago = object.getString("order_ago");
                                String comments = object.getString("order_total_comments");
                                // Inserted unconditionally; every caller in this class has checked
                                // isSalesOrder or deleted the order first.
                                db.insertSalesOrder(order_id, orderNumber, merchantName, createdBy, placedFor, createdDate, items,
                                        qty, orderStatus, ago, comments);
                                salesOrderId.add(order_id);

                                JSONArray oInfoArray = object.getJSONArray("order_info");
                                for (int j = 0; j < oInfoArray.length(); j++) {
                                    JSONObject ooObject = oInfoArray.getJSONObject(j);
                                    String o_number = ooObject.getString("order_number");
                                    String orderDate = ooObject.getString("order_date");
                                    String fromName = ooObject.getString("order_frmname");
                                    String fromAddress = ooObject.getString("order_frmaddress");
                                    String fromAddressLine2 = ooObject.getString("order_frm_address_line_2");
                                    String fromZip = ooObject.getString("order_frmzip");
                                    String fromCity = ooObject.getString("order_frmcity");
                                    String fromPhone = ooObject.getString("order_frmphone");
                                    String fromEmail = ooObject.getString("order_frmemail");
                                    String sellerName = ooObject.getString("order_seller_name");
                                    String sellerAddress = ooObject.getString("order_seller_address");
                                    String sellerAddressLine2 = ooObject.getString("order_seller_address_line_2");
                                    String sellerZip = ooObject.getString("order_seller_zip");
                                    String sellerCity = ooObject.getString("order_seller_city");
                                    String sellerPhone = ooObject.getString("order_seller_phone");
                                    String sellerEmail = ooObject.getString("order_seller_email");
                                    String order_remark = ooObject.getString("order_remarks");
                                    String clientSign = ooObject.getString("client_sign");
                                    String orderByName = "";
                                    // The three order_by fields are optional and default to empty
                                    // strings.
                                    if (ooObject.has("order_by_name")) {
                                        orderByName = ooObject.getString("order_by_name");
                                    }
                                    String orderByPhone = "";
                                    if (ooObject.has("order_by_phone")) {
                                        orderByPhone = ooObject.getString("order_by_phone");
                                    }
                                    String orderByEmail = "";
                                    if (ooObject.has("order_by_email")) {
                                        orderByEmail = ooObject.getString("order_by_email");
                                    }
                                    String grandTotal = ooObject.getString("order_grandtotal");
                                    String totalItems = ooObject.getString("total_items");
                                    String totalItemsQty = ooObject.getString("total_items_qty");

                                    // Takes the last path segment of client_sign; for a JSON null
                                    // getString gives "null", which is also the resulting name.
                                    String fileName = clientSign.substring(clientSign.lastIndexOf('/') + 1);

                                    // A blank name or "null" means no signature. The blank case
                                    // also covers a client_sign ending in a slash, which yields an
                                    // empty name.
                                    if (!(fileName.trim().equals("") || fileName.equals("null"))) {
                                        File localFile = AppUtils.appContext.getFilesDir();

                                        File imagePath = new File(localFile.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_info");

                                        if (!imagePath.exists()) {
                                            imagePath.mkdirs();
                                        }
                                        final File file = new File(imagePath, fileName);
                                        // A missing file is downloaded after inserting the info
                                        // row with a null path; an existing one is reused by
                                        // inserting its path directly.
                                        if (!file.exists()) {
                                            db.insertSalesInfo(order_id, o_number, orderDate, orderStatus, fromName, fromAddress, fromAddressLine2,
                                                    fromZip, fromCity, fromPhone, fromEmail, sellerName, sellerAddress, sellerAddressLine2,
                                                    sellerZip, sellerCity, sellerPhone, sellerEmail, grandTotal, totalItems,
                                                    totalItemsQty, order_remark, null, orderByName, orderByPhone, orderByEmail);

                                            ImageRequest request = new ImageRequest(clientSign,
                                                    new Response.Listener<Bitmap>() {
                                                        @Override
                                                        public void onResponse(Bitmap bitmap) {
                                                            // Do something with downloaded bitmap
                                                            // Write downloaded bitmap to file
                                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                            if (AppUtils.isDebug) {
                                                                Log.d("file Pathproduct detail", "path " + file.getAbsolutePath());
                                                            }
                                                            try {
                                                                FileOutputStream pOut = new FileOutputStream(file);
                                                                try {
                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, pOut);
                                                                    pOut.flush();
                                                                } finally {
                                                                    pOut.close();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Keyed by order id only, so the stored signature
                                                            // path applies to every info row of that order.
                                                            db.updateSalesOrderInfo(order_id, file.getAbsolutePath());
                                                        }
                                                    }, 0, 0, null, null);
                                            // Signature requests share the static queue with the
                                            // product and comment image requests queued below.
                                            rq.add(request);
                                        } else {
                                            db.insertSalesInfo(order_id, o_number, orderDate, orderStatus, fromName, fromAddress, fromAddressLine2,
                                                    fromZip, fromCity, fromPhone, fromEmail, sellerName, sellerAddress, sellerAddressLine2,
                                                    sellerZip, sellerCity, sellerPhone, sellerEmail, grandTotal, totalItems,
                                                    totalItemsQty, order_remark, file.getAbsolutePath(), orderByName, orderByPhone, orderByEmail);
                                        }
                                    } else {
                                        db.insertSalesInfo(order_id, o_number, orderDate, orderStatus, fromName, fromAddress,
                                                fromAddressLine2, fromZip, fromCity, fromPhone, fromEmail, sellerName, sellerAddress, sellerAddressLine2,
                                                sellerZip, sellerCity, sellerPhone, sellerEmail, grandTotal, totalItems,
                                                totalItemsQty, order_remark, null, orderByName, orderByPhone, orderByEmail);
                                    }
                                }
                                //...............................SALES PRODUCT ARRAY......................................
                                JSONArray jsopArray = object.getJSONArray("order_products");

                                for (int j = 0; j < jsopArray.length(); j++) {
                                    JSONObject ooObject = jsopArray.getJSONObject(j);
                                    final String pImage = ooObject.getString("prd_img");
                                    final String p_id = ooObject.getString("prd_id");
                                    final String pCode = ooObject.getString("prd_code");
                                    final String pName = ooObject.getString("prd_name");
                                    final String pQty = ooObject.getString("prd_qty");
                                    final String pPrice = ooObject.getString("prd_price");
                                    final String pDiscoutn = ooObject.getString("prd_discountpercentage");
                                    final String pDiscountprice = ooObject.getString("prd_discountprice");
                                    final String pSubtotal = ooObject.getString("prd_subtotal");
                                    final String pTotal = ooObject.getString("prd_total");

                                    final String pExpireDate = ooObject.getString("prd_expiry_date");
                                    final String prfreeQty = ooObject.getString("prd_free_qty");
                                    JSONArray taxArray = ooObject.getJSONArray("prd_associated_tax_data");
                                    final String pTaxData = taxArray.toString();


                                    // The same last-segment rule as elsewhere, e.g.
                                    // ".../img/p7.jpg" gives "p7.jpg".
                                    String imageFileName = pImage.substring(pImage.lastIndexOf('/') + 1);
                                    // The placeholder no_image.png is stored with a null path and
                                    // never downloaded.
                                    if (imageFileName.trim().equals("no_image.png")) {
                                        db.insertSaleProduct(order_id, p_id, pCode, pName, "", pQty, pPrice, pDiscoutn, pDiscountprice, pSubtotal,
                                                pTaxData, pExpireDate, pTotal, null, prfreeQty);
                                    } else {
                                        File localFile = AppUtils.appContext.getFilesDir();
                                        File imagePath = new File(localFile.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Product");
                                        if (!imagePath.exists()) {
                                            imagePath.mkdirs();
                                        }

                                        final File file = new File(imagePath, imageFileName);

                                        // An existing file under Sales_Order_Product is reused by
                                        // storing its path directly; otherwise the row gets a null
                                        // path and updateSalesOrderProduct fills it once the image
                                        // is saved.
                                        if (!file.exists()) {
                                            db.insertSaleProduct(order_id, p_id, pCode, pName, "", pQty, pPrice, pDiscoutn, pDiscountprice, pSubtotal,
                                                    pTaxData, pExpireDate, pTotal, null, prfreeQty);

                                            ImageRequest request = new ImageRequest(pImage,
                                                    new Response.Listener<Bitmap>() {
                                                        @Override
                                                        public void onResponse(Bitmap bitmap) {
                                                            // Do something with downloaded bitmap
                                                            // Write downloaded bitmap to file
                                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                            if (AppUtils.isDebug) {
                                                                Log.d("filepath product detail", "path " + file.getAbsolutePath());
                                                            }
                                                            try {
                                                                FileOutputStream pOut = new FileOutputStream(file);
                                                                try {
                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, pOut);
                                                                    pOut.flush();
                                                                } finally {
                                                                    pOut.close();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Keyed by order id and product id, matching the row
                                                            // inserted before the request was queued.
                                                            db.updateSalesOrderProduct(order_id, p_id, file.getAbsolutePath());
                                                        }
                                                    }, 0, 0, null, null);
                                            rq.add(request);
                                        } else {
                                            db.insertSaleProduct(order_id, p_id, pCode, pName, "", pQty, pPrice, pDiscoutn, pDiscountprice, pSubtotal,
                                                    pTaxData, pExpireDate, pTotal, file.getAbsolutePath(), prfreeQty);
                                        }
                                    }
                                }

                                //...............................SALes COMMENT ARRAY......................................
                                JSONArray oCommentArray = object.getJSONArray("order_comments");

                                for (int j = 0; j < oCommentArray.length(); j++) {
                                    JSONObject commentObject = oCommentArray.getJSONObject(j);

                                    String commentUserId = commentObject.getString("commentuser_id");
                                    String commentUserType = commentObject.getString("commentuser_type");
                                    String commentUserImg = commentObject.getString("commentuser_img");
                                    String commentOfUserTime = commentObject.getString("commentuser_commenttime");
                                    String commentUserName = commentObject.getString("commentuser_uname");
                                    String commentUserComment = commentObject.getString("commentuser_comment");
                                    // Comment images use the Sales_Order_Comment_Image folder that
                                    // purchase order comments also use, so a file already present
                                    // from either is not downloaded again.
                                    String commentFileName = commentUserImg.substring(commentUserImg.lastIndexOf('/') + 1);
                                    final String comment_id = commentObject.getString("comment_id");

                                    File localFile = AppUtils.appContext.getFilesDir();

                                    File imagePath = new File(localFile.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Comment_Image");

                                    if (!imagePath.exists()) {
                                        imagePath.mkdirs();
                                    }
                                    final File file = new File(imagePath, commentFileName);

                                    // A missing file gets the comment inserted with a null path
                                    // and a download that fills it; an existing file is stored by
                                    // path without a download.
                                    if (!file.exists()) {
                                        db.insertOrderComment(comment_id, order_id, null, commentOfUserTime, commentUserName, commentUserComment, commentUserId, commentUserType, "1");

                                        ImageRequest request = new ImageRequest(commentUserImg,
                                                new Response.Listener<Bitmap>() {
                                                    @Override
                                                    public void onResponse(Bitmap bitmap) {
                                                        // Do something with downloaded bitmap
                                                        // Write downloaded bitmap to file
                                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                        if (AppUtils.isDebug) {
                                                            Log.d("filepath product detail", "path " + file.getAbsolutePath());
                                                        }

                                                        try {
                                                            FileOutputStream pOut = new FileOutputStream(file);
                                                            try {
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, pOut);
                                                                pOut.flush();
                                                            } finally {
                                                                pOut.close();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        db.updateOrderComment(order_id, file.getAbsolutePath(), comment_id);
                                                    }
                                                }, 0, 0, null, null);
                                        rq.add(request);
                                    } else {
                                        db.insertOrderComment(comment_id, order_id, file.getAbsolutePath(), commentOfUserTime, commentUserName, commentUserComment, commentUserId, commentUserType, "1");
                                    }
                                }
                            }//sales Order Array End
                        } else if (jsonObject.getString("success").equals("759")) {
                        }

                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Fetches every product of one partner from get_partner_data and stores each with its taxes,
     * free quantity ranges, category and seller. Record positions are the plain index within the
     * response, starting at "0". Products with a real image are inserted only once their download
     * completes or fails.
     */
    public class DownloadMyPartnerData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the partner id; the Invite and special discount deletion branches pass
            // the seller id here.
            String partnerId = params[0];
            String data = null;
            byte[] id = null, pId = null;
            try {
                Log.d("login user id ", "" + loginUserId);
                id = loginUserId.getBytes("UTF-8");
                pId = partnerId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // This local shadows the static loginUserId and holds its Base64 form, so the URL
            // below uses the encoded value.
            String loginUserId = Base64.encodeToString(id, Base64.DEFAULT);
            String partner_id = Base64.encodeToString(pId, Base64.DEFAULT);
            String url = null;
            try {
                url = AppUtils.APP_URL + "team.php?skey=" + AppUtils.APP_SKEY + "&service=get_partner_data&login_user_id=" + URLEncoder.encode(loginUserId) + "&partner_id=" + URLEncoder.encode(partner_id);

                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpClient myClient = new MyHttpClient(httpParams);
            HttpGet httpGet = new HttpGet(url);
            HttpResponse myConnection = null;
            try {
                myConnection = myClient.execute(httpGet);
                if (myConnection != null) {
                    InputStream in = myConnection.getEntity().getContent();
                    data = AppUtils.convertStreamToString(in);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            if (data != null) {
                if (!data.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("success").equals("1")) {
                            // total_products must parse as an integer; a non-numeric value throws,
                            // and 0 or less skips the product list.
                            int total_product = Integer.parseInt(jsonObject.getString("total_products"));
                            if (total_product > 0) {
                                JSONArray jArray = jsonObject.getJSONArray("products");
                                for (int i = 0; i < jArray.length(); i++) {
                                    final JSONObject pObject = (JSONObject) jArray.get(i);
                                    if (AppUtils.isDebug) {
                                        Log.i("Product id", "" + pObject.getString("product_id"));
                                    }
                                    final String product_id = pObject.getString("product_id");
                                    final String product_user_id = pObject.getString("product_user_id");
                                    final String productImgUrl = pObject.getString("product_img_url");
                                    final String product_name = pObject.getString("product_name");

                                    String product_disp_price = pObject.getString("product_price");

                                    final String product_price = pObject.getString("product_orginal_price");
                                    final String p = product_price.replace(",", "");
                                    final String product_org_price = p;


                                    final String sold_by = pObject.getString("sold_by");
                                    final String product_discount = pObject.getString("product_discount_percentage");
                                    final String product_barcode = pObject.getString("product_barcode");


                                    final String product_category = pObject.getString("product_category_name");
                                    // Category names are stored below as received, without HTML
                                    // decoding.
                                    final String product_cat_name = Html.fromHtml(product_category.trim()).toString();

                                    final String product_category_id = pObject.getString("product_category_id");
                                    final String product_code = pObject.getString("product_code");
                                    final String product_description = pObject.getString("product_description");
                                    final String product_sku = pObject.getString("product_sku");
                                    final String product_weight = pObject.getString("product_weight");
                                    final String product_expiry = pObject.getString("product_expiry_date");


                                    JSONArray jsonTaxarray = pObject.getJSONArray("product_tax_data");
                                    StringBuilder taxSb = new StringBuilder();
                                    for (int j = 0; j < jsonTaxarray.length(); j++) {
                                        JSONObject taxJSOn = jsonTaxarray.getJSONObject(j);
                                        String tax_id = taxJSOn.getString("tax_id");
                                        String tax_name = taxJSOn.getString("tax_name");
                                        String tax_rate = taxJSOn.getString("tax_rate");
                                        boolean isTaxId = !db.isTaxAvailable(tax_id);
                                        db.insertUpdateTax(tax_id, tax_name, "", "", "", tax_rate, "", "", isTaxId);
                                        if (taxSb.length() > 0) {
                                            taxSb.append("," + tax_id);
                                        } else {
                                            taxSb.append(tax_id);
                                        }
                                    }
                                    final String product_tax = taxSb.toString();


                                    JSONArray jFreeCategoryArray = pObject.getJSONArray("product_free_qty");
                                    StringBuilder fqSb = new StringBuilder();
                                    for (int j = 0; j < jFreeCategoryArray.length(); j++) {
                                        JSONObject jFc = jFreeCategoryArray.getJSONObject(j);
                                        String free_qty_range_id = jFc.getString("free_qty_range_id");
                                        String free_qty_minimum = jFc.getString("free_qty_minimum_range");
                                        String free_qty_maximum = jFc.getString("free_qty_maximum_range");
                                        String free_qty = jFc.getString("free_qty");

                                        boolean isFqId = !db.isFreeQtyIdAvailable(free_qty_range_id);
                                        db.insertUpdateFreeQty(free_qty_range_id, free_qty_minimum, free_qty_maximum, free_qty, "", "", "", isFqId);
                                        if (fqSb.length() > 0) {
                                            fqSb.append("," + free_qty_range_id);
                                        } else {
                                            fqSb.append(free_qty_range_id);
                                        }
                                    }
                                    final String product_fq = fqSb.toString();

                                    //..................PRODUCTImage____________...............
                                    String no_image_count = "1";
                                    // The image count is the size of product_image_data, with an
                                    // empty array counted as "1".
                                    JSONArray jImageArray = pObject.getJSONArray("product_image_data");
                                    if (jImageArray.length() == 0) {
                                        no_image_count = "1";
                                    } else {
                                        no_image_count = "" + jImageArray.length();
                                    }
                                    final String noOfImage = no_image_count;
                                    // The last segment of the image URL becomes the file name in
                                    // the shared product folder used by DownloadUpdatedProduct.
                                    String fileName = productImgUrl.substring(productImgUrl.lastIndexOf('/') + 1);

                                    //..................CATEGORY and SELLER TABLE..........................................
                                    if (!db.getCategory(product_category_id)) {
                                        // The category is inserted only if getCategory reports it
                                        // missing, with product_user_id as the third argument
                                        // where DownloadUpdatedProduct passes posted_by.
                                        db.insertCategory(product_category_id, product_category, product_user_id);
                                    }
                                    // The seller is inserted under product_user_id with sold_by as
                                    // its name, only when getSeller reports it missing.
                                    if (!db.getSeller(product_user_id)) {
                                        db.insertSeller(product_user_id, sold_by);
                                    }

                                    // Placeholder images insert the product immediately with a
                                    // null path, at a position equal to its index in the response.
                                    if (fileName.trim().equals("no_image.png")) {
                                        if (AppUtils.isDebug) {
                                            Log.i("Record Id", "" + i);
                                        }

                                        db.insertProduct("" + i, product_id, product_user_id, null, product_name, "", product_disp_price, product_org_price,
                                                product_discount, product_category_id, product_category, product_barcode, product_code, sold_by, product_tax, product_description, product_sku,
                                                product_weight, product_expiry, product_fq, "1", noOfImage);
                                    } else {
                                        // As in DownloadUpdatedProduct, a product with a real
                                        // image is inserted once its download ends, with a null
                                        // image path if it fails.
                                        final int recordPosition = i;
                                        // The listener and the error listener both insert with the
                                        // position captured from the loop index, so a failed image
                                        // still yields a row at the same position.
                                        ImageRequest request = new ImageRequest(productImgUrl,
                                                new Response.Listener<Bitmap>() {
                                                    @Override
                                                    public void onResponse(Bitmap bitmap) {
                                                        // Do something with downloaded bitmap
                                                        // Write downloaded bitmap to file
                                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                                        File localFile = AppUtils.appContext.getFilesDir();
                                                        File imagePath = new File(localFile.getAbsolutePath() + "/" + getString(R.string.app_name) + "/product");
                                                        if (!imagePath.exists()) {
                                                            imagePath.mkdirs();
                                                        }
                                                        File myFile = new File(imagePath, fileName);
                                                        if (AppUtils.isDebug) {
                                                            Log.d("file storage path ", "path " + myFile.getAbsolutePath());
                                                        }
                                                        try {
                                                            FileOutputStream pOut = new FileOutputStream(myFile);
                                                            try {
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, pOut);
                                                                pOut.flush();
                                                            } finally {
                                                                pOut.close();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // The path is stored even when writing the file
                                                        // failed, since that exception is only printed.
                                                        db.insertProduct("" + recordPosition, product_id, product_user_id, myFile.getAbsolutePath(),
                                                                product_name, "", product_disp_price, product_org_price, product_discount,
                                                                product_category_id, product_category, product_barcode, product_code, sold_by,
                                                                product_tax, product_description, product_sku, product_weight, product_expiry, product_fq, "1", noOfImage);

                                                    }
                                                }, 0, 0, null, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // A failed download inserts the same row without an
                                                        // image path.
                                                        db.insertProduct("" + recordPosition, product_id, product_user_id, null,
                                                                product_name, "", product_disp_price, product_org_price, product_discount,
                                                                product_category_id, product_category, product_barcode, product_code, sold_by,
                                                                product_tax, product_description, product_sku, product_weight, product_expiry, product_fq, "1", noOfImage);
                                                    }
                                                });
                                        rq.add(request);
                                    }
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
}
