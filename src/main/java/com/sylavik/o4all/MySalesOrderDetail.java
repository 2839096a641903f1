/*
 * Shows one sales order loaded from the local database, lets the user confirm, dispatch or cancel
 * it, split chosen products into another order, and read or post comments on it. onCreate reads
 * the login identity and access rights, fills the header and one inflated row per product, and
 * sets click listeners that start network work on AsyncTasks or plain threads. Every request is a
 * GET whose ids and values are UTF-8 bytes, Base64 encoded and then URL encoded; results come back
 * through onPostExecute or through a field that a main-thread Handler reads after the worker posts
 * message 0. Many fields are static so the static DownloadComment task can reach the current
 * screen's views, which means onCreate must have run first.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.ImageLoader.ImageLoader;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.CommentData;
import com.sylavik.o4all.data.Sales_Order_Info;
import com.sylavik.o4all.data.Sales_Product;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.MyRandomNumber;
import com.sylavik.o4all.util.ScalingUtilities;
import com.sylavik.o4all.util.ViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Deprecation warnings are silenced because the class relies on the Apache HTTP client, AsyncTask,
 * Handler's no-argument constructor, getDrawable(int) and setBackgroundDrawable.
 */
@SuppressWarnings("deprecation")
public class MySalesOrderDetail extends AppCompatActivity {


    /**
     * Static so the static DownloadComment task and displayComment can scroll to the newest
     * comment once rows are added.
     */
    public static ScrollView scroll;

    /**
     * Filled from the database in onCreate; only the right names are copied into accessRightsList
     * so plain contains() checks against string resources work.
     */
    List<AccessRights> accessRights;
    List<String> accessRightsList;

    /**
     * Static because DownloadComment is a static nested class and writes cached comments and
     * comment counts through it.
     */
    public static DBHelper db;
    Dialog dialog;

    boolean isOffline = false;
    byte[] userImage;
    byte[] prod_image;

    /**
     * Only element 0 is ever read, so onCreate needs the database to return at least one row for
     * orderId, or get(0) throws.
     */
    ArrayList<Sales_Order_Info> saleOrderInfo;
    ArrayList<Sales_Product> salesProduct;
    /**
     * Product ids ticked for splitting, in the order they were ticked; List.remove(Object) on
     * untick drops the first equal id.
     */
    List<String> splitProduct;

    LightTextView txtCustSign, txtOrderFor, txtorderFrom;

    HeaderTextView txtOrderFromName, txtOrderForName, txtOrderId, txtOrderDate, txtTotalFree, txtTotalItem, txtTotalQty, txtGrandTotal;
    LightTextView txtOrderForAddress, txtOrderFromPhone, txtOrderForPhone, txtOrderFromEmail, txtOrderForEmail, txtOrder, txtRemarkLabel, txtRemark;
    LightTextView txtButtonText, txtButtonTextCancel;

    LinearLayout linFreeQty, linStatus, linStatusChange, linPrice, linComment, linOrderFrom, linOrderFor, linStatusCancel;

    RelativeLayout relMain;

    String userId;
    /**
     * Holds moderator_id when auth_type is "E" and uid otherwise; each comment's author id is
     * compared with it to place the message on the sender or receiver side.
     */
    static String loginUserId;

    /**
     * Exact-case values "New", "Pending for Confirm", "Confirmed", "Dispatched" and "Cancel" drive
     * setOrderStatus, while split visibility compares the lowercased text. onCreate calls equals
     * on it, so the intent must carry the orderStatus extra.
     */
    String orderStatus;
    String commentCount;

    LinearLayout linOrder;

    RippleView ripple1, rippleComment;
    TransparentProgressDialog pd;

    IconicTextView iconPresent, iconCancel, iconPhone, iconEmail, iconPhoneFor, iconEmailFor;
    AppCompatImageView imgCustSign;
    /**
     * Formats computed tax amounts with exactly two decimals, for example 12.5 becomes "12.50" and
     * 90 becomes "90.00".
     */
    DecimalFormat df;

    /**
     * Raw body stored by getOrderData; stays null when the request fails.
     */
    String orderResponse;
    SharedPreferences mPref;
    Intent getIntentData;

    //data for comment
    public LightEditText edtComment;
    public RippleView btnSendComment;

    /**
     * con is this activity and is what the static task uses for toasts, inflation and images;
     * context holds the application context.
     */
    public static Context con, context;

    /**
     * The comment list last shown; each load replaces it with a new list rather than appending.
     */
    static List<CommentData> cData;
    static ListView commentList;
    /**
     * Volley queue created in onCreate; DownloadComment adds one ImageRequest per new comment
     * whose picture is not yet cached.
     */
    static RequestQueue rq;

    static CustomCommentAdapter adapter;
    /**
     * One flag per comment row, read through the row's position tag; it is rebuilt every time the
     * comment panel is redrawn so indexes line up with the rows.
     */
    static List<Boolean> isShowList;

    public static LinearLayout linCommentView, linCommentData;
    public static HeaderTextView txtCommentCountData;

    /**
     * "E" selects the moderator id and makes the status, comment and split controls depend on
     * access rights; any other value gets them without checks.
     */
    static String auth_type;

    static ProgressBar progBar;
    /**
     * Written by updateStatus on the worker thread and read by ripple1's Handler after the thread
     * finishes; it starts as "" so the Handler skips parsing when nothing arrived.
     */
    String responseMessage = "";
    /**
     * orderId comes from the intent and is sent with every request; orderComment is the comment
     * count text passed in by the caller.
     */
    static String orderId, orderComment;
    String status = null;

    IconicTextView iconComment, iconSplit;
    RippleView rippleCancel, rippleSplit;
    /**
     * Becomes "Cancel" only after the cancel button is tapped, so the status responses can tell a
     * cancel from a confirm or dispatch.
     */
    String cancelOrder = "";
    /**
     * Set by setOrderStatus to "New", to the visible label "Confirm" or "Dispatch", or to "" for
     * final states; the status responses branch on it.
     */
    String buttonText = "";
    boolean hideDiscount = false, hideTax = false, hideSubTotal = false;

    /**
     * splitOrderResponse is written by splitOrder on a worker thread and read by the split
     * Handler; splitOrderId is a copy of orderId taken in onCreate.
     */
    String splitOrderResponse = "", splitOrderId = "";
    boolean isRedirect = false;

    /**
     * Sum of every positive free quantity across the product rows, shown in the summary; it is
     * only added to, never reset, since onCreate runs once per instance.
     */
    int totalFree = 0;

    /**
     * Posts the text given as params[0] as a comment on the current order, then reloads the whole
     * list on success.
     */
    public class SendComment extends AsyncTask<String, Void, String> {

        /**
         * Kept so onPostExecute can put the text back, because the click handler empties the input
         * box right after starting the task.
         */
        String msg = "";

        @Override
        protected String doInBackground(String... params) {

            // The click handler passes the trimmed input text, so it is never empty here.
            msg = params[0];


            String result = null;

            byte[] userIdByteArray = null;
            byte[] productIdArray = null;
            byte[] msgArray = null;

            try {

                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                userIdByteArray = loginUserId.getBytes("UTF-8");
                productIdArray = orderId.getBytes("UTF-8");
                msgArray = msg.getBytes("UTF-8");

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // Base64.DEFAULT ends each output with a newline and wraps at 76 characters, so the
            // URL carries an encoded line break; a 60-byte message becomes 80 Base64 characters
            // split over two lines.
            String user_id = Base64.encodeToString(userIdByteArray, Base64.DEFAULT);
            String prd_id = Base64.encodeToString(productIdArray, Base64.DEFAULT);
            String s_msg = Base64.encodeToString(msgArray, Base64.DEFAULT);
            String url = null;
            try {

                // The single-argument URLEncoder.encode uses the platform default charset; Base64
                // text is ASCII, so only '+', '/', '=' and the line breaks are escaped.
                url = AppUtils.APP_URL + "ordercomment.php?skey="
                        + AppUtils.APP_SKEY
                        + "&service=add_order_comment_service&login_user_id="
                        + URLEncoder.encode(user_id)
                        + "&order_id="
                        + URLEncoder.encode(prd_id)
                        + "&comment_message="
                        + URLEncoder.encode(s_msg);

                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each call builds its own MyHttpClient, so no connection state is shared between
            // requests.
            BasicHttpParams my_httpParams = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(my_httpParams);
            HttpGet httpGet = new HttpGet(url);
            try {
                // A protocol or I/O failure is only logged, leaving result null for onPostExecute.
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse != null) {
                    // The whole body is read into a string whatever the HTTP status code is; only
                    // the JSON "success" field decides the outcome.
                    result = AppUtils.convertStreamToString(httpResponse
                            .getEntity().getContent());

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

            if (AppUtils.isDebug) {
                Log.d("Response", "" + result);
            }

            String success = "";

            try {

                // A null or non-JSON result throws inside this try, so nothing is reloaded and the
                // comment the user typed is put back in the input box.
                JSONObject jsonOut = new JSONObject(result);

                // "success" is compared as a string; "1" starts DownloadComment so the new comment
                // appears with the server's id and time.
                success = jsonOut.getString("success");

                if (success.equals("1")) {

                    new DownloadComment().execute("");

                } else {
                    // Any other success value restores the typed text so the user can try again
                    // without retyping.
                    edtComment.setText(msg);
                    AppUtils.showShortToast(con, "Comment could not be sent");
                }

            } catch (Exception e) {
                e.printStackTrace();
                edtComment.setText(msg);
                AppUtils.showShortToast(con, "Comment could not be sent");
            }

        }
    }

    /**
     * ListView adapter that renders CommentData items with the raw_comment layout, using the same
     * sender and receiver split as the panel code. The context must be an Activity because getView
     * casts it, and objects must really be an ArrayList because the constructor casts it.
     */
    public static class CustomCommentAdapter extends ArrayAdapter<CommentData> {

        LayoutInflater inflate;
        Context context;
        int layout;
        ArrayList<CommentData> data;

        public ImageLoader imageLoader;

        public CustomCommentAdapter(Context context, int resource, List<CommentData> objects) {
            super(context, resource, objects);
            layout = resource;
            this.context = context;
            data = (ArrayList<CommentData>) objects;

            // One ImageLoader per adapter, used to fetch commenter pictures by URL.
            imageLoader = new ImageLoader(context);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so the holder set as
            // tag is never reused.
            View row = ((Activity) context).getLayoutInflater().inflate(R.layout.raw_comment, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.linSender = (RelativeLayout) row.findViewById(R.id.linSender);
            holder.linReceiver = (RelativeLayout) row.findViewById(R.id.linReceiver);

            holder.txtSenderMessage = (HeaderTextView) row.findViewById(R.id.txtMsgSender);
            holder.txtReceiverMessage = (HeaderTextView) row.findViewById(R.id.txtMsgReceiver);

            holder.txtDateReceiver = (LightTextView) row.findViewById(R.id.txtDateReceiver);
            holder.txtDateSender = (LightTextView) row.findViewById(R.id.txtDateSender);

            holder.txtNameSender = (LightTextView) row.findViewById(R.id.txtnameSender);
            holder.txtNameReceiver = (LightTextView) row.findViewById(R.id.txtnameReceiver);

            holder.imgSender = (AppCompatImageView) row.findViewById(R.id.imgSender);
            holder.imgReceiver = (AppCompatImageView) row.findViewById(R.id.imgReceiver);

            row.setTag(holder);

            CommentData cData = data.get(position);

            // Comments written by the logged-in user go on the sender side; all others go on the
            // receiver side.
            if (loginUserId.equals(cData.getCommentuser_id())) {
                holder.linReceiver.setVisibility(View.GONE);
                holder.linSender.setVisibility(View.VISIBLE);

                if (AppUtils.isDebug) {
                    Log.d("Comment Message", "" + cData.getCommentuser_comment());
                }

                // Html.fromHtml turns markup and entities in the stored text into styled text
                // rather than showing them raw.
                holder.txtSenderMessage.setText(Html.fromHtml(cData.getCommentuser_comment()));
                holder.txtNameSender.setText(cData.getCommentuser_uname());
                holder.txtDateSender.setText(cData.getCommentuser_commenttime());

                imageLoader.DisplayImage(cData.getCommentuser_img(), holder.imgSender);
            } else {
//assign data to cell
                holder.linReceiver.setVisibility(View.VISIBLE);
                holder.linSender.setVisibility(View.GONE);

                holder.txtReceiverMessage.setText(Html.fromHtml(cData.getCommentuser_comment()));
                holder.txtDateReceiver.setText(cData.getCommentuser_commenttime());
                holder.txtNameReceiver.setText(cData.getCommentuser_uname());
                imageLoader.DisplayImage(cData.getCommentuser_img(), holder.imgReceiver);
            }

            // Tapping a bubble toggles its time label and the matching flag in the static
            // isShowList, which must hold at least position + 1 entries or get throws.
            holder.linSender.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isShowList.get(position)) {

                        AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                        txt.setVisibility(View.GONE);

                        isShowList.set(position, false);

                    } else {

                        AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                        txt.setVisibility(View.VISIBLE);

                        isShowList.set(position, true);
                    }
                }
            });

            holder.linReceiver.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isShowList.get(position)) {

                        AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                        txt.setVisibility(View.GONE);

                        isShowList.set(position, false);

                    } else {

                        AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                        txt.setVisibility(View.VISIBLE);

                        isShowList.set(position, true);
                    }
                }
            });

            return row;
        }
    }

    /**
     * Order matters: the layout is set, identity and rights are read, init binds the views, and
     * only then are visibility rules, the order header and product rows filled in from the
     * database and click listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sales_order_fragment_detail);


        // getSupportActionBar is dereferenced directly, so the activity theme must supply an
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Order Details");

        context = getApplicationContext();

        // ADJUST_RESIZE shrinks the window when the keyboard opens so the comment input stays on
        // screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Created per activity; DownloadComment adds comment image requests to it.
        rq = Volley.newRequestQueue(this);

        db = new DBHelper(this);
        // Opening the database here makes DBHelper create or upgrade its schema before the queries
        // below.
        db.getReadableDatabase();

        df = new DecimalFormat("0.00");

        mPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);


        // An empty default means a missing preference falls into the non-"E" branch and uses uid.
        auth_type = mPref.getString("auth_type", "");

        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");


        } else {
            loginUserId = mPref.getString("uid", "");
        }

        getIntentData = getIntent();


        accessRights = new ArrayList<>();

        // This assignment replaces the empty list created on the line above.
        accessRights = db.getAccessRights();

        accessRightsList = new ArrayList<>();

        // Copies only the right names so later checks can call contains() with string resources.
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights rights = accessRights.get(i);
            accessRightsList.add(rights.getAccess_rights());
        }

        // init must run before any view field below is touched, or those fields are still null.
        init();

        // "E" users see the status bar only with at least one of four order rights; any other user
        // always sees it.
        if (auth_type.equals("E")) {

            if (accessRightsList.contains(getString(R.string.access_my_order_sales_change_status)) || accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order)) || accessRightsList.contains(getString(R.string.access_my_order_sales_new_order)) || accessRightsList.contains(getString(R.string.access_my_order_sales_all_order))) {
                linStatusChange.setVisibility(View.VISIBLE);
            } else {
                linStatusChange.setVisibility(View.GONE);
            }
        } else {
            linStatusChange.setVisibility(View.VISIBLE);
        }

        // The comment button follows the same rule, gated on the allow-comment right for "E"
        // users.
        if (auth_type.equals("E")) {

            if (accessRightsList.contains(getString(R.string.access_my_order_sales_allow_comment))) {
                rippleComment.setVisibility(View.VISIBLE);
            } else {
                rippleComment.setVisibility(View.GONE);
            }

        } else {
            rippleComment.setVisibility(View.VISIBLE);
        }

        // Set after init, and before any task starts, because the static tasks read con for
        // toasts, inflation and resources.
        con = this;

        orderId = getIntentData.getStringExtra("orderId");

        orderComment = getIntentData.getStringExtra("order_comment");
        // Shows the caller's count text as given, so a missing extra shows "Comment (null)".
        txtCommentCountData.setText("Comment (" + orderComment + ")");

        // Split requests send this copy of the order id.
        splitOrderId = orderId;
        orderStatus = getIntentData.getStringExtra("orderStatus");

        isOffline = getIntentData.getBooleanExtra("isOffline", false);


        // Opening a "New" order reports status "2" in the background when online. Its
        // onPostExecute runs on the main thread after onCreate returns, by which time
        // setOrderStatus has set buttonText to "New", so the response moves the local status to
        // "Pending for Confirm" without closing the screen.
        if (orderStatus.equals("New")) {

            if (AppUtils.isNetworkAvailable(MySalesOrderDetail.this)) {
                new ChangeOrderStatus().execute("2");
                AppUtils.isChange = true;
            }
        }


        // When true, the comment panel opens at once: online it reloads from the server, offline
        // it is drawn from the database cache.
        isRedirect = getIntentData.getBooleanExtra("isRedirect", false);

        if (isRedirect) {

            if (AppUtils.isNetworkAvailable(con)) {

                new DownloadComment().execute("");

                // Marks which order's comments are open; every way out of this screen clears it to
                // "".
                AppUtils.commentDialogOpenID = orderId;

                linCommentView.setVisibility(View.VISIBLE);

                // Disabled so the panel cannot be loaded a second time while it is open.
                rippleComment.setEnabled(false);
            } else {

                //load all added comments from db when offline
                cData = new ArrayList<CommentData>();

                // The cached comments replace the empty list created just above.
                cData = db.getCommentData(orderId);

                AppUtils.commentDialogOpenID = orderId;

                linCommentView.setVisibility(View.VISIBLE);

                rippleComment.setEnabled(false);


                // Cleared before redrawing, since displayComment only adds rows and would
                // duplicate them.
                linCommentData.removeAllViews();

                displayComment(cData);

                // Writes the cached comment count back onto the sales order row.
                db.updateSalesComment(orderId, cData.size() + "");

                txtCommentCountData.setText("Comment (" + cData.size() + ")");

                // Posted so the scroll happens after layout has measured the new rows; scrolling
                // at once would stop short of the end.
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }

        // Runs after the status request above is started but before its result can be handled,
        // since both run on the main thread.
        setOrderStatus(orderStatus);

        // Split is offered only for new, pending or confirmed orders; the product loop below can
        // still hide it when the order has a single product.
        if (orderStatus.toLowerCase().equals("new") || orderStatus.toLowerCase().equals("pending for confirm") || orderStatus.toLowerCase().equals("confirmed")) {

            rippleSplit.setVisibility(View.VISIBLE);

        } else {
            rippleSplit.setVisibility(View.GONE);
        }

        // Sends the next status code for the visible label: "Confirm" sends "3" and "Dispatch"
        // sends "5". Any other label leaves status at its previous value, initially null.
        ripple1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (txtButtonText.getText().toString().equals("Confirm")) {
                    status = "3";
                } else if (txtButtonText.getText().toString().equals("Dispatch")) {
                    status = "5";
                }

                // Offline taps never start a request; they only dismiss any leftover dialog and
                // show the no-internet message.
                if (AppUtils.isNetworkAvailable(con)) {

                    // AppUtils.pd is a shared dialog slot; the Handler below or onBack dismisses
                    // it and sets it back to null.
                    AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While changing order status...");
                    AppUtils.pd.show();

                    // Handler's no-argument constructor binds to the current thread's looper, so
                    // created here on the main thread its handleMessage can touch views.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            try {
                                String success = "";
                                // An empty responseMessage means the request produced nothing, so
                                // the dialog is only dismissed and no toast is shown.
                                if (!responseMessage.trim().equals("") && responseMessage != null) {
                                    if (AppUtils.isDebug) {
                                        Log.d("Response message", "" + responseMessage);
                                    }

                                    JSONObject jObject = new JSONObject(responseMessage);
                                    if (AppUtils.isDebug) {
                                        Log.d("response message", "" + responseMessage);
                                    }

                                    success = jObject.getString("success");

                                    // The success branch is chosen by buttonText. "Confirm", and
                                    // "New" whose label also reads "Confirm", and "Dispatch" update
                                    // the local status and finish the screen.
                                    if (success.equals("1")) {
                                        if (buttonText.toString().equals("Confirm") || buttonText.equals("New")) {

                                            AppUtils.showShortToast(con, jObject.getString("error_msg").toString());
                                            db.updateOrderStatus(orderId, "Confirmed");
                                            AppUtils.isChange = true;
                                            onBack();
                                        } else if (buttonText.toString().equals("Dispatch")) {
                                            AppUtils.showShortToast(con, jObject.getString("error_msg").toString());
                                            db.updateOrderStatus(orderId, "Dispatched");
                                            AppUtils.isChange = true;
                                            onBack();
                                        }


                                        // cancelOrder is only "Cancel" if a cancel tap happened
                                        // earlier on this screen, in which case the order is also
                                        // marked cancelled and the screen closes.
                                        if (cancelOrder.equals("Cancel")) {
                                            AppUtils.showShortToast(con, jObject.getString("error_msg").toString());
                                            db.updateOrderStatus(orderId, "Cancel");
                                            AppUtils.isChange = true;
                                            onBack();
                                        }
                                    } else {
                                        // On a server-side failure the message comes from
                                        // optString, which gives "" rather than throwing when
                                        // error_msg is absent.
                                        if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                            AppUtils.pd.dismiss();
                                            AppUtils.pd = null;
                                        }
                                        AppUtils.showShortToast(con, jObject.optString("error_msg"));
                                    }
                                } else {
                                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                        AppUtils.pd.dismiss();
                                        AppUtils.pd = null;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                    AppUtils.pd.dismiss();
                                    AppUtils.pd = null;
                                }
                                // Reached on malformed JSON or a missing success or error_msg key.
                                AppUtils.showShortToast(con, "Unable to change order status");
                            }

                        }
                    };

                    // The blocking request runs on a plain thread; the finally block sends message
                    // 0 even when updateStatus throws, so the Handler always runs and the dialog
                    // is always dismissed.
                    new Thread() {
                        public void run() {
                            super.run();
                            try {

                                updateStatus(status);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);

                            }
                        }
                    }.start();

                } else {

                    if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                        AppUtils.pd.dismiss();
                        AppUtils.pd = null;
                    }

                    AppUtils.showShortToast(con,
                            getString(R.string.noInternet));
                }

            }

        });

        // Cancel sends status "0" through ChangeOrderStatus without a progress dialog; cancelOrder
        // is set first so the response takes the cancel branch.
        rippleCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (txtButtonTextCancel.getText().toString().equals("Cancel")) {
                    cancelOrder = txtButtonTextCancel.getText().toString().trim();
                    if (AppUtils.isNetworkAvailable(MySalesOrderDetail.this)) {
                        new ChangeOrderStatus().execute("0");
                        AppUtils.isChange = true;
                    } else {
                        AppUtils.showShortToast(con, getString(R.string.noInternet));
                    }
                }
            }

        });

        if (AppUtils.isDebug) {
            Log.d("Order id", "" + orderId);
        }

        // The lists created here are replaced at once by the database results for orderId.
        saleOrderInfo = new ArrayList<Sales_Order_Info>();
        saleOrderInfo = (ArrayList<Sales_Order_Info>) db
                .getSales_order_info(orderId);
        salesProduct = new ArrayList<Sales_Product>();
        salesProduct = (ArrayList<Sales_Product>) db
                .getSalesOrderProduct(orderId);

        // An empty order_by_name hides the "order from" block and relabels the other block as
        // "Order From"; the getters must not return null or equals throws.
        if (!saleOrderInfo.get(0).getOrder_by_name().equals("")) {
            txtOrderFromName.setText(saleOrderInfo.get(0).getOrder_by_name());
            txtOrderFromPhone.setText(saleOrderInfo.get(0).getOrder_by_phone());
            txtOrderFromEmail.setText(saleOrderInfo.get(0).getOrder_by_email());
        } else {
            linOrderFrom.setVisibility(View.GONE);
            txtOrderFor.setText("Order From");
        }

        // Phone and email icons are hidden when the matching value is blank after trimming.
        if (saleOrderInfo.get(0).getOrder_by_phone().toString().trim().equals("")) {
            iconPhone.setVisibility(View.GONE);
        }

        if (saleOrderInfo.get(0).getOrder_by_email().toString().trim().equals("")) {
            iconEmail.setVisibility(View.GONE);
        }

        txtOrderForName.setText(saleOrderInfo.get(0).getOrder_frmname());

        // The address is shown when either line is non-blank and is joined as
        // "line1,line2,city-zip", so an empty second line gives "A,,C-123".
        if (!saleOrderInfo.get(0).getOrder_frmaddress().toString().trim().equals("") || !saleOrderInfo.get(0).getOrder_frm_address_line_2().toString().trim().equals("")) {
            txtOrderForAddress.setText(saleOrderInfo.get(0)
                    .getOrder_frmaddress()
                    + ","
                    + saleOrderInfo.get(0).getOrder_frm_address_line_2()
                    + ","
                    + saleOrderInfo.get(0).getOrder_frmcity()
                    + "-"
                    + saleOrderInfo.get(0).getOrder_frmzip());
        }

        txtOrderForPhone.setText(saleOrderInfo.get(0).getOrder_frmphone());
        txtOrderForEmail.setText(saleOrderInfo.get(0).getOrder_frmemail());

        if (saleOrderInfo.get(0).getOrder_frmphone().toString().trim().equals("")) {
            iconPhoneFor.setVisibility(View.GONE);
        }

        if (saleOrderInfo.get(0).getOrder_frmemail().toString().trim().equals("")) {
            iconEmailFor.setVisibility(View.GONE);
        }
        txtOrderId.setText("Order Id : "
                + saleOrderInfo.get(0).getOrder_number());
        txtOrderDate.setText("Order Date : "
                + saleOrderInfo.get(0).getOrder_date());


        // The server can send the literal text "null", which is treated like an empty remark and
        // hides both the label and the text.
        if (saleOrderInfo.get(0).getOrder_remarks().length() > 0
                && !saleOrderInfo.get(0).getOrder_remarks().equals("null")) {
            txtRemark.setVisibility(View.VISIBLE);
            txtRemarkLabel.setVisibility(View.VISIBLE);
            txtRemark.setText(saleOrderInfo.get(0).getOrder_remarks());
        } else {
            txtRemark.setVisibility(View.GONE);
            txtRemarkLabel.setVisibility(View.GONE);
        }

        // client_sign holds a file path; BitmapFactory.decodeFile returns null if the file cannot
        // be decoded, which leaves the image empty while it stays visible.
        if (saleOrderInfo.get(0).getClient_sign() == null) {
            txtCustSign.setVisibility(View.GONE);
            imgCustSign.setVisibility(View.GONE);
        } else if (!saleOrderInfo.get(0).getClient_sign().equals("null")
                && !saleOrderInfo.get(0).getClient_sign().equals("")

                &&

                saleOrderInfo.get(0).getClient_sign().length() > 0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp = BitmapFactory.decodeFile(saleOrderInfo.get(0)
                    .getClient_sign(), opt);

            imgCustSign.setImageBitmap(bmp);

            txtCustSign.setVisibility(View.VISIBLE);
            imgCustSign.setVisibility(View.VISIBLE);
        } else {

            txtCustSign.setVisibility(View.GONE);
            imgCustSign.setVisibility(View.GONE);
        }

        txtTotalItem.setText(saleOrderInfo.get(0).getTotal_items());
        txtTotalQty.setText(saleOrderInfo.get(0).getTotal_items_qty());

        // Thousands separators are stripped before parsing, so "1,250.00" parses to 1250.0 and is
        // shown as the currency sign plus the original "1,250.00"; zero or less shows "N/A". Text
        // that is not a number throws NumberFormatException out of onCreate.
        if (Double.parseDouble(saleOrderInfo.get(0).getOrder_grandtotal().replace(",", "")) > 0) {
            txtGrandTotal.setText(getString(R.string.Rs)
                    + " "
                    + saleOrderInfo.get(0).getOrder_grandtotal());
        } else {
            txtGrandTotal.setText("N/A");
        }

        // Starts empty; the checkbox listeners below add and remove product ids.
        splitProduct = new ArrayList<>();

        // Builds one inflated row per product and appends it to linOrder in database order.
        for (int i = 0; i < salesProduct.size(); i++) {
            final Sales_Product product = salesProduct.get(i);

            // Inflating with a null parent means the layout params passed to addView at the end of
            // the loop decide the row's width and margin.
            LayoutInflater myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //add view to linear layout
            View myView = myInflater.inflate(R.layout.raw_sales_order_detail,
                    null, false);
            //initializing
            AppCompatImageView imgProduct = (AppCompatImageView) myView.findViewById(R.id.imgProduct);
            HeaderTextView txtProductName = (HeaderTextView) myView.findViewById(R.id.txtProductName);
            LightTextView txtProductCode = (LightTextView) myView.findViewById(R.id.txtProductCode);
            AppCompatCheckBox chkSplit = (AppCompatCheckBox) myView.findViewById(R.id.chkSplit);
            // The tag is the product's index in salesProduct, which the checkbox listener uses to
            // find the product.
            chkSplit.setTag(i);

            // Checkboxes appear only when there are two or more products, since the split button
            // refuses to move every item.
            if (salesProduct.size() > 1) {

                // For "E" users the checkbox depends on access rights alone; other users get it
                // only for new, pending or confirmed orders.
                if (auth_type.equals("E")) {

                    if (accessRightsList.contains(getString(R.string.access_my_order_sales_change_status)) || accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order)) || accessRightsList.contains(getString(R.string.access_my_order_sales_new_order)) || accessRightsList.contains(getString(R.string.access_my_order_sales_all_order))) {
                        chkSplit.setVisibility(View.VISIBLE);
                    } else {
                        chkSplit.setVisibility(View.GONE);
                    }
                } else {
                    if (orderStatus.toLowerCase().equals("new") || orderStatus.toLowerCase().equals("pending for confirm") || orderStatus.toLowerCase().equals("confirmed")) {

                        chkSplit.setVisibility(View.VISIBLE);


                    } else {
                        chkSplit.setVisibility(View.GONE);
                    }
                }

                // Evaluated on every pass with the same result; it overrides nothing the earlier
                // check set unless the order has a single product.
                if (orderStatus.toLowerCase().equals("new") || orderStatus.toLowerCase().equals("pending for confirm") || orderStatus.toLowerCase().equals("confirmed")) {

                    rippleSplit.setVisibility(View.VISIBLE);


                } else {
                    rippleSplit.setVisibility(View.GONE);
                }

            } else {
                // A single-product order can never be split, so both the checkbox and the split
                // button are hidden.
                chkSplit.setVisibility(View.GONE);
                rippleSplit.setVisibility(View.GONE);
            }
//            checking whether product is selected for split

            chkSplit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking adds the product id and unchecking removes it; an id could repeat
                    // only if two products share the same id.
                    if (isChecked) {

                        if (buttonView.getTag() instanceof Integer) {
                            int position = (Integer) buttonView.getTag();

                            if (AppUtils.isDebug) {
                                Log.d("position", "Checked position " + position);
                            }

                            Sales_Product product = salesProduct.get(position);
                            splitProduct.add(product.getPrd_id());
                            if (AppUtils.isDebug) {
                                Log.d("Add", "Add");
                            }

                        }
                    } else {
                        //removing unchecked product
                        if (buttonView.getTag() instanceof Integer) {

                            int position = (Integer) buttonView.getTag();

                            if (AppUtils.isDebug) {
                                Log.d("position", "Checked position " + position);
                            }
                            Sales_Product product = salesProduct.get(position);
                            splitProduct.remove(product.getPrd_id());
                            if (AppUtils.isDebug) {
                                Log.d("Remove", "Remove");
                            }
                        }
                    }
                }
            });
            HeaderTextView txtQty = (HeaderTextView) myView.findViewById(R.id.txtQty);
            HeaderTextView txtUnitPrice = (HeaderTextView) myView
                    .findViewById(R.id.txtUnitPrice);
            LightTextView txtDisPer = (LightTextView) myView.findViewById(R.id.txtDisPer);
            LightTextView txtDisPrice = (LightTextView) myView.findViewById(R.id.txtDisPrice);
            HeaderTextView txtTotal = (HeaderTextView) myView.findViewById(R.id.txtTotal);
            HeaderTextView txtSubTotal = (HeaderTextView) myView.findViewById(R.id.txtSubTotal);
            HeaderTextView txtExpiryDate = (HeaderTextView) myView.findViewById(R.id.txtExpiryDate);
            HeaderTextView txtFreeQty = (HeaderTextView) myView.findViewById(R.id.txtFreeQty);

            LinearLayout linTax = (LinearLayout) myView.findViewById(R.id.linTax);

            LinearLayout linSubTotal = (LinearLayout) myView.findViewById(R.id.linSubTotal);
            LinearLayout linExpiryDate = (LinearLayout) myView.findViewById(R.id.linExpiryDate);
            LinearLayout linDiscount = (LinearLayout) myView.findViewById(R.id.linDiscount);
            LinearLayout linUnitPrice = (LinearLayout) myView.findViewById(R.id.linUnitPrice);
            LinearLayout linTax1 = (LinearLayout) myView.findViewById(R.id.linTax1);
            LinearLayout linFreeQty = (LinearLayout) myView.findViewById(R.id.linFreeQty);

            //assigning data to cell
            if (product.getPrd_img() == null) {

                // setBackground exists from API 16; older devices fall back to the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imgProduct.setBackground(getResources().getDrawable(
                            R.drawable.no_image));

                } else {
                    imgProduct.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.no_image));
                }

            } else {

                // The same port_image dimension is used for width and height, so the picture is
                // fitted inside a square.
                int file_width = getResources().getDimensionPixelSize(R.dimen.port_image);
                int file_height = getResources().getDimensionPixelSize(R.dimen.port_image);

                Bitmap bitmp = ScalingUtilities
                        .decodeResource(getResources(), product.getPrd_img(), file_width,
                                file_height, ScalingUtilities.ScalingLogic.FIT);

                Bitmap scaledBitmp = ScalingUtilities.createScaledBitmap(bitmp,
                        file_width, file_height,
                        ScalingUtilities.ScalingLogic.FIT);

                // The first decoded bitmap is recycled once the scaled copy exists, so only the
                // scaled one is kept for the view.
                bitmp.recycle();

                imgProduct.setImageBitmap(scaledBitmp);

            }
            txtProductName.setText(product.getPrd_name());
            txtProductCode.setText("Product Code " + product.getPrd_code());
            txtQty.setText(product.getPrd_qty());

            // A zero unit price hides the whole unit price row; the "N/A" text set here is then
            // not visible.
            if (Double.parseDouble(product.getPrd_price().replace(",", "")) > 0) {
                txtUnitPrice.setText(getString(R.string.Rs)
                        + " "
                        + product.getPrd_price());
                linUnitPrice.setVisibility(View.VISIBLE);
            } else {
                txtUnitPrice.setText("N/A");
                linUnitPrice.setVisibility(View.GONE);
            }


            // The expiry row shows only when the value is non-null, non-blank and neither "N/A"
            // nor "null".
            if (product.getPrd_expiry_date() != null) {

                if (product.getPrd_expiry_date().toString().trim().length() > 0) {

                    if (product.getPrd_expiry_date().equals("N/A") || product.getPrd_expiry_date().equals("null")) {
                        linExpiryDate.setVisibility(View.GONE);
                    } else {
                        txtExpiryDate.setText(product.getPrd_expiry_date().toString().trim());
                        linExpiryDate.setVisibility(View.VISIBLE);
                    }


                } else {
                    linExpiryDate.setVisibility(View.GONE);
                }
            } else {
                linExpiryDate.setVisibility(View.GONE);
            }

            // Free quantity is parsed as an integer after removing commas, so "1,000" counts as
            // 1000 toward totalFree; a decimal such as "2.5" throws NumberFormatException.
            if (product.getPrd_free_qty() != null) {

                String freeQty = product.getPrd_free_qty().toString().trim();

                if (freeQty.length() > 0) {

                    if (freeQty.equals("N/A")) {

                        linFreeQty.setVisibility(View.GONE);

                    } else {

                        int fQty = Integer.parseInt(freeQty.replace(",", ""));
                        if (fQty > 0) {

                            totalFree += fQty;

                            txtFreeQty.setText(fQty + "");

                            linFreeQty.setVisibility(View.VISIBLE);

                        } else {
                            linFreeQty.setVisibility(View.GONE);
                        }
                    }


                } else {
                    linFreeQty.setVisibility(View.GONE);
                }
            } else {
                linFreeQty.setVisibility(View.GONE);
            }


            // Both values must be plain numbers apart from commas, or parsing throws out of
            // onCreate.
            double prd_discountpercentage = Double.parseDouble(product.getPrd_discountpercentage().replace(",", ""));
            double prd_discountprice = Double.parseDouble(product.getPrd_discountprice().replace(",", ""));

            // The discount row shows only when both the percentage and the discounted price are
            // positive; percentage "10" prints as "Discount (10.0 %)" because a double is
            // concatenated.
            if (prd_discountpercentage > 0 && prd_discountprice > 0) {
                txtDisPer.setText("Discount "
                        + "("
                        + prd_discountpercentage + " %)");
                txtDisPrice.setText("Discounted Price "
                        + "("
                        + getString(R.string.Rs)
                        + " "
                        + product.getPrd_discountprice()
                        + ")");
                linDiscount.setVisibility(View.VISIBLE);
            } else {

                txtDisPer.setText("Discount % N/A");
                txtDisPrice.setText("Discounted Price N/A");
                linDiscount.setVisibility(View.GONE);
            }

            // The line total decides whether linTax1 is shown; zero shows "N/A" and hides it.
            double prd_total = Double.parseDouble(product.getPrd_total().replace(",", ""));


            if (prd_total > 0) {

                txtTotal.setText(getString(R.string.Rs)
                        + " "
                        + product.getPrd_total());
                linTax1.setVisibility(View.VISIBLE);
            } else {

                txtTotal.setText("N/A");
                linTax1.setVisibility(View.GONE);
            }


            double prd_subtotal = Double.parseDouble(product.getPrd_subtotal().replace(",", ""));

            // The subtotal row is shown only when it differs from the total and is positive, so a
            // subtotal of 500 with a total of 550 shows both, while equal values hide it.
            if (prd_subtotal != prd_total) {

                if (prd_subtotal > 0) {
                    txtSubTotal.setText(getString(R.string.Rs)
                            + " "
                            + product.getPrd_subtotal());
                    linSubTotal.setVisibility(View.VISIBLE);
                } else {
                    txtSubTotal.setText("N/A");
                    linSubTotal.setVisibility(View.GONE);
                }

            } else {
                linSubTotal.setVisibility(View.GONE);
            }

            // prd_tax holds a JSON array of objects with "name" and "rate"; each element adds a
            // raw_tax row under linTax.
            if (product.getPrd_tax().toString().trim().length() > 0) {

                //add tax
                linTax.setVisibility(View.VISIBLE);

                try {

                    String jsonString = product.getPrd_tax().toString();
                    // If the text is not a valid array, the catch below leaves linTax visible but
                    // with no rows; a bad element partway stops the rows that follow it.
                    JSONArray jsonArray = new JSONArray(jsonString);
                    Log.d("json Length", "" + jsonArray.length());
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject obj = jsonArray.getJSONObject(j);

                        LayoutInflater inflaterTax = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        //add view to linear layout
                        View viewTax = inflaterTax.inflate(
                                R.layout.raw_tax, null, false);

                        AppCompatTextView txtTaxName = (AppCompatTextView) viewTax.findViewById(R.id.txtTaxLabel);
                        AppCompatTextView txtTaxVal = (AppCompatTextView) viewTax.findViewById(R.id.txtTax);

                        txtTaxName.setText(obj.getString("name") + "( " + obj.getString("rate") + " %)");

                        // Tax is rate times subtotal over 100, so rate "18" on a subtotal of 500
                        // gives 90.0, shown as "90.00".
                        double taxVal = ((Double.parseDouble(obj.getString("rate")) * prd_subtotal) / 100);

                        txtTaxVal.setText(getString(R.string.Rs)
                                + " "
                                + df.format(taxVal)
                        );

                        // setMargins takes pixels, so the 10 here is not scaled by screen density.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 10, 0, 0);

                        linTax.addView(viewTax, params);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                linTax.setVisibility(View.GONE);
            }

            // Each product row gets a 3-pixel top margin and full width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,3,0,0);

            linOrder.addView(myView, params);

        }


        // linFreeQty here is the summary field, because the local of the same name declared in the
        // loop is out of scope; txtTotalFree is bound to the screen's txtFreeQty id in init.
        if (totalFree > 0) {
            linFreeQty.setVisibility(View.VISIBLE);
            txtTotalFree.setText("" + totalFree);
        } else {
            linFreeQty.setVisibility(View.GONE);
        }


        //show the main layout once it is filled

        relMain.setVisibility(View.VISIBLE);

        // Opens the comment panel the same way as the redirect path in onCreate and also sets
        // AppUtils.isChange when online.
        rippleComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (AppUtils.isNetworkAvailable(con)) {


                    new DownloadComment().execute("");

                    AppUtils.commentDialogOpenID = orderId;

                    linCommentView.setVisibility(View.VISIBLE);

                    rippleComment.setEnabled(false);

                    AppUtils.isChange = true;
                } else {

                    cData = new ArrayList<CommentData>();

                    cData = db.getCommentData(orderId);

                    AppUtils.commentDialogOpenID = orderId;

                    linCommentView.setVisibility(View.VISIBLE);

                    rippleComment.setEnabled(false);

                    linCommentData.removeAllViews();

                    displayComment(cData);

                    db.updateSalesComment(orderId, cData.size() + "");

                    txtCommentCountData.setText("Comment (" + cData.size() + ")");

                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

            }//onClick
        });

        // Joins the ticked product ids with commas, for example ids "12" and "15" become "12,15",
        // then requests the split on a worker thread.
        rippleSplit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isNetworkAvailable(con)) {

                    for (int i = 0; i < splitProduct.size(); i++) {
                        if (AppUtils.isDebug) {
                            Log.d("Split product ", "product " + splitProduct.get(i));
                        }

                    }

                    // A separator is added after every id except the last, so a single id gives no
                    // comma.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < splitProduct.size(); i++) {

                        if (i == splitProduct.size() - 1) {
                            builder.append(splitProduct.get(i));
                        } else {
                            builder.append(splitProduct.get(i) + ",");
                        }
                    }

                    if (AppUtils.isDebug) {
                        Log.d("string ", "" + builder.toString());

                    }


                    // At least one product must be ticked, and not all of them, since splitting
                    // every item away is refused locally.
                    if (splitProduct.size() >= 1) {

                        if (splitProduct.size() != salesProduct.size()) {

                            AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>While Spliting order...");
                            AppUtils.pd.show();


                            // On success the server message is shown, the order is removed from
                            // the local database and the screen closes; a server failure also
                            // closes the screen after its message.
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (splitOrderResponse != null && !splitOrderResponse.equals("")) {


                                        try {

                                            JSONObject jsonOut = new JSONObject(splitOrderResponse);

                                            String success = jsonOut.getString("success");

                                            if (success.equals("1")) {

                                                relMain.setVisibility(View.GONE);
                                                AppUtils.message = jsonOut.getString("error_msg");

                                                if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                                    AppUtils.pd.dismiss();
                                                    AppUtils.pd = null;
                                                }

                                                AppUtils.showShortToast(con, AppUtils.message);


                                                AppUtils.message = "";
                                                //remove the split order locally
                                                db.deleteSalesOrder(orderId);
                                                AppUtils.isChange = true;
                                                onBack();

                                            } else {
                                                if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                                    AppUtils.pd.dismiss();
                                                    AppUtils.pd = null;
                                                }

                                                // A failed split still ends with onBack, so the
                                                // screen closes either way.
                                                AppUtils.showShortToast(con, jsonOut.getString("error_msg"));

                                                onBack();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                            AppUtils.pd.dismiss();
                                            AppUtils.pd = null;
                                        }
                                        AppUtils.showShortToast(con, "Unable to split the order");
                                    }
                                }
                            };

                            // builder is effectively final, so the anonymous thread can read it.
                            new Thread() {
                                public void run() {
                                    super.run();
                                    try {

                                        // splitOrder blocks on the network and stores its body in
                                        // splitOrderResponse before the finally block wakes the
                                        // Handler.
                                        splitOrder(builder.toString(), splitOrderId);//selected products and order id


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {

                                        handler.sendEmptyMessage(0);


                                    }
                                }
                            }.start();

                        } else {
                            AppUtils.showShortToast(con, "All Items can not be Splitted from the Order.");
                        }
                    } else {
                        AppUtils.showShortToast(con, "Please select product to split");
                    }

                } else {
                    AppUtils.showShortToast(con, getString(R.string.noInternet));
                }

            }
        });

        //sends the comment, or stores it in db and shows it when offline
        btnSendComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // When online the trimmed text goes to SendComment and the box is emptied at once;
                // SendComment puts the text back if sending fails.
                if (AppUtils.isNetworkAvailable(con)) {
                    if (edtComment.getText().toString().trim().length() > 0) {
                        new SendComment().execute(edtComment.getText()
                                .toString().trim());

                        edtComment.setText("");

                    } else {
                        AppUtils.showShortToast(con, "Enter Message to Comment");
                    }
                } else {

                    if (edtComment.getText().toString().trim().length() > 0) {

                        //insert entry to db

                        String fullname = mPref.getString("fullName", "");
                        String uname = mPref.getString("uname", "");
                        String currentDateandTime = "";
                        // A missing stored picture becomes null so the comment row stores no image
                        // path.
                        String pic = mPref.getString("selfImage", "");
                        if (pic.equals("")) {
                            pic = null;
                        }

                        // The full name, when present, replaces the login name as the displayed
                        // author.
                        if (fullname.trim().length() > 0) {
                            uname = fullname;
                        }

                        // The stored message keeps surrounding spaces, unlike the online path,
                        // which sends trimmed text.
                        String message = edtComment.getText().toString();

                        // Gives a 12-hour time with an AM/PM marker; three 'y' letters print the
                        // full year because SimpleDateFormat only shortens it for exactly two.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyy hh:mm:ss aa");
                        currentDateandTime = sdf.format(new Date()).toString();

                        MyRandomNumber rand = new MyRandomNumber();

                        // The random id and status "0" mark a locally made comment, which
                        // displayComment draws with the pending icon.
                        db.insertOrderComment(rand.generateRandomString(), orderId, pic, currentDateandTime, uname, message, loginUserId, auth_type, "0");
                        edtComment.setText("");

                        // The list is reloaded from the database so the new comment appears
                        // together with all earlier cached ones.
                        cData = new ArrayList<CommentData>();

                        cData = db.getCommentData(orderId);

                        AppUtils.commentDialogOpenID = orderId;

                        linCommentData.removeAllViews();

                        displayComment(cData);

                        db.updateSalesComment(orderId, cData.size() + "");

                        txtCommentCountData.setText("Comment (" + cData.size() + ")");

                    } else {
                        AppUtils.showShortToast(con, "Enter Message to Comment");
                    }
                }


            }
        });
    }


    /**
     * Redraws the comment panel from a list already in memory, usually the database cache, reading
     * pictures from local file paths. It only appends rows, so callers clear linCommentData first,
     * and it rebuilds isShowList with one false per comment.
     */
    public void displayComment(List<CommentData> cData1) {
        isShowList = new ArrayList<Boolean>();

        for (int i = 0; i < cData1.size(); i++) {

            isShowList.add(false);

            final CommentData cData = cData1.get(i);

            // Inflating through con works for the activity because con is set in onCreate.
            LayoutInflater inflater = (LayoutInflater) con
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View myView = inflater.inflate(R.layout.raw_comment, null, false);

            RelativeLayout linSender = (RelativeLayout) myView.findViewById(R.id.linSender);
            RelativeLayout linReceiver = (RelativeLayout) myView.findViewById(R.id.linReceiver);

            HeaderTextView txtSenderMessage = (HeaderTextView) myView.findViewById(R.id.txtMsgSender);
            HeaderTextView txtReceiverMessage = (HeaderTextView) myView.findViewById(R.id.txtMsgReceiver);

            LightTextView txtDateReceiver = (LightTextView) myView.findViewById(R.id.txtDateReceiver);
            LightTextView txtDateSender = (LightTextView) myView.findViewById(R.id.txtDateSender);

            LightTextView txtNameSender = (LightTextView) myView.findViewById(R.id.txtnameSender);
            LightTextView txtNameReceiver = (LightTextView) myView.findViewById(R.id.txtnameReceiver);

            AppCompatImageView imgSender = (AppCompatImageView) myView.findViewById(R.id.imgSender);
            AppCompatImageView imgReceiver = (AppCompatImageView) myView.findViewById(R.id.imgReceiver);

            AppCompatImageView imgStatus = (AppCompatImageView) myView.findViewById(R.id.imgStatus);

            // The index tag lets the click listeners find the row's flag in isShowList.
            linSender.setTag(i);
            linReceiver.setTag(i);

            // Same sender and receiver split as the adapter: the logged-in user's comments go on
            // the sender side.
            if (loginUserId.equals(cData.getCommentuser_id())) {
                linReceiver.setVisibility(View.GONE);
                linSender.setVisibility(View.VISIBLE);
                txtSenderMessage.setText(Html.fromHtml(cData.getCommentuser_comment()));
                txtNameSender.setText(cData.getCommentuser_uname());
                txtDateSender.setText(cData.getCommentuser_commenttime());

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The stored path is a local file written when a comment picture was downloaded; a
                // null or unreadable path leaves the image empty.
                Bitmap bmp = BitmapFactory.decodeFile(cData.getCommentuser_img(), opt);
                imgSender.setImageBitmap(bmp);
            } else {

                linReceiver.setVisibility(View.VISIBLE);
                linSender.setVisibility(View.GONE);

                txtReceiverMessage.setText(Html.fromHtml(cData.getCommentuser_comment()));
                txtDateReceiver.setText(cData.getCommentuser_commenttime());
                txtNameReceiver.setText(cData.getCommentuser_uname());
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeFile(cData.getCommentuser_img(), opt);
                imgReceiver.setImageBitmap(bmp);

            }
            // Status "1" means the comment came from the server and shows the sent icon; anything
            // else, such as "0" for offline posts, shows pending. The status must not be null.
            if (cData.getComment_status().equals("1")) {

                imgStatus.setImageDrawable(con.getResources().getDrawable(R.drawable.send));

            } else {
                imgStatus.setImageDrawable(con.getResources().getDrawable(R.drawable.pending));

            }

            // Each comment row gets a 10-pixel top margin and full width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 0);

            linCommentData.addView(myView, params);

            // Sender bubbles toggle both the time and the status icon; imgStatus is effectively
            // final and is captured per row.
            linSender.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (v.getTag() instanceof Integer) {

                        int position1 = (Integer) v.getTag();

                        if (isShowList.get(position1)) {

                            AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                            txt.setVisibility(View.GONE);
                            imgStatus.setVisibility(View.GONE);

                            isShowList.set(position1, false);

                        } else {

                            AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                            txt.setVisibility(View.VISIBLE);
                            imgStatus.setVisibility(View.VISIBLE);

                            isShowList.set(position1, true);
                        }
                    }
                }
            });

            linReceiver.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (v.getTag() instanceof Integer) {

                        int position1 = (Integer) v.getTag();

                        if (isShowList.get(position1)) {

                            AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                            txt.setVisibility(View.GONE);

                            isShowList.set(position1, false);

                        } else {

                            AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                            txt.setVisibility(View.VISIBLE);

                            isShowList.set(position1, true);
                        }
                    }
                }
            });
        }

        // Posted so the scroll runs after the new rows are laid out.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Fetches the order's comments, redraws the panel from the response and caches every new
     * comment with its picture in the database. Being static, it relies on the static fields set
     * in onCreate: orderId, loginUserId, con, db, rq and the panel views.
     */
    public static class DownloadComment extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            byte[] userIdByteArray = null;
            byte[] productIdArray = null;

            try {

                userIdByteArray = loginUserId.getBytes("UTF-8");
                productIdArray = orderId.getBytes("UTF-8");

            } catch (UnsupportedEncodingException e1) {

                e1.printStackTrace();
            }

            String user_id = Base64.encodeToString(userIdByteArray, Base64.DEFAULT);
            String prd_id = Base64.encodeToString(productIdArray, Base64.DEFAULT);

            String url = null;

            try {

                // Same encoding as SendComment: ids Base64 then URL encoded; only the service name
                // differs.
                url = AppUtils.APP_URL
                        + "ordercomment.php?skey="
                        + AppUtils.APP_SKEY
                        + "&service=list_order_comment&login_user_id="
                        + URLEncoder.encode(user_id)
                        + "&order_id="
                        + URLEncoder.encode(prd_id);//comment service

                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            BasicHttpParams my_httpParams = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(my_httpParams);
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse != null) {
                    result = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());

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

            if (AppUtils.isDebug) {
                Log.d("Response", "" + result);
            }

            String success = "";


            try {
                // A null or non-JSON result throws here and is only logged, leaving the panel
                // unchanged.
                JSONObject jObject = new JSONObject(result);

                // Reset before the success check, so a non-"1" response still empties the flag
                // list even though old rows stay on screen.
                isShowList = new ArrayList<Boolean>();

                success = jObject.getString("success");

                if (success.equals("1")) {//success = 1

                    // Old rows are removed before redrawing so a reload does not duplicate
                    // comments.
                    if (linCommentData.getChildCount() > 0) {
                        linCommentData.removeAllViews();
                    }


                    // A fresh list is assigned, but comments from the response are not added to
                    // it; rows are built straight from the JSON.
                    cData = new ArrayList<CommentData>();

                    //jsonArray represents all comments

                    JSONArray commentArray = jObject.getJSONArray("comments");

                    // One ImageLoader shows every commenter picture in this load by URL.
                    ImageLoader img = new ImageLoader(con);

                    // The local order row gets the server's comment count, for example 3 for a
                    // three-element array.
                    db.updateSalesComment(orderId, commentArray.length() + "");

                    AppUtils.isChange = true;

                    for (int i = 0; i < commentArray.length(); i++) {

                        JSONObject  obj = commentArray.getJSONObject(i);

                        // Set on every pass with the same total, so it only changes the text when
                        // the array is non-empty.
                        txtCommentCountData.setText("Comment (" + commentArray.length() + ")");

                        isShowList.add(false);

                        final String c_id = obj.getString("comment_id");
                        String c_img = obj.getString("commentuser_img");
                        String c_date = obj.getString("commentuser_commenttime");
                        String c_name = obj.getString("commentuser_uname");
                        String c_msg = obj.getString("commentuser_comment");
                        String c_uid = obj.getString("commentuser_id");
                        String c_atype = obj.getString("commentuser_type");

                        // The cache file name is the text after the last '/', so a URL ending in
                        // /pic.png is stored as pic.png and comments sharing a picture share one
                        // file.
                        String img_name = c_img.substring(c_img.lastIndexOf('/') + 1);

                        // Pictures are kept under the app's private files directory, which is
                        // created on first use.
                        File dir = AppUtils.appContext.getFilesDir();
                        File imgDir = new File(dir.getAbsolutePath() + "/O4ALL/Sales_Order_Comment_Image");

                        if (!imgDir.exists()) {
                            imgDir.mkdirs();
                        }


                        final File imgFile = new File(imgDir, img_name);

                        // When the picture is not cached and the comment is not stored yet, the
                        // comment is saved with no image path and the picture is requested; when
                        // the picture is cached, the comment is saved with its path. A comment
                        // already stored whose picture is missing gets no new download.
                        if (!imgFile.exists()) {

                            if (!db.isCommentAvailable(orderId, c_id)) {

                                db.insertOrderComment(c_id, orderId, null, c_date, c_name, c_msg, c_uid, c_atype, "1");


                                // Max width and height of 0 ask Volley for the full-size image,
                                // the null config uses its default, and the null error listener
                                // means a failed download is ignored.
                                ImageRequest req = new ImageRequest(c_img,
                                        new Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(Bitmap bitmap) {

                                                ByteArrayOutputStream bos;

                                                bos = new ByteArrayOutputStream();

                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                                                if (AppUtils.isDebug) {
                                                    Log.d("file path prd detail", "path " + imgFile.getAbsolutePath());
                                                }


                                                try {
                                                    // The file is flushed and closed even if compressing
                                                    // throws; any write failure is only logged and the
                                                    // path is still recorded below.
                                                    FileOutputStream fos = new FileOutputStream(imgFile);
                                                    try {

                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                                                        fos.flush();
                                                    } finally {
                                                        fos.close();
                                                    }

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }


                                                // Fills in the image path of the comment row
                                                // inserted earlier with a null path.
                                                db.updateOrderComment(orderId, imgFile.getAbsolutePath(), c_id);


                                            }
                                        }, 0, 0, null, null);

                                //add to request queue
                                rq.add(req);
                            }

                        } else {

                            if (!db.isCommentAvailable(orderId, c_id)) {
                                db.insertOrderComment(c_id, orderId, imgFile.getAbsolutePath(), c_date, c_name, c_msg, c_uid, c_atype, "1");
                            }
                        }

                        LayoutInflater inflater = (LayoutInflater) con
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                        View myView = inflater.inflate(R.layout.raw_comment, null, false);

                        RelativeLayout linSender = (RelativeLayout) myView.findViewById(R.id.linSender);
                        RelativeLayout linReceiver = (RelativeLayout) myView.findViewById(R.id.linReceiver);

                        HeaderTextView txtSenderMessage = (HeaderTextView) myView.findViewById(R.id.txtMsgSender);
                        HeaderTextView txtReceiverMessage = (HeaderTextView) myView.findViewById(R.id.txtMsgReceiver);

                        LightTextView txtDateReceiver = (LightTextView) myView.findViewById(R.id.txtDateReceiver);
                        LightTextView txtDateSender = (LightTextView) myView.findViewById(R.id.txtDateSender);

                        LightTextView txtNameSender = (LightTextView) myView.findViewById(R.id.txtnameSender);
                        LightTextView txtNameReceiver = (LightTextView) myView.findViewById(R.id.txtnameReceiver);

                        AppCompatImageView imgSender = (AppCompatImageView) myView.findViewById(R.id.imgSender);
                        AppCompatImageView imgReceiver = (AppCompatImageView) myView.findViewById(R.id.imgReceiver);

                        AppCompatImageView imgStatus = (AppCompatImageView) myView.findViewById(R.id.imgStatus);

                        linSender.setTag(i);
                        linReceiver.setTag(i);

                        // Rows from the server are drawn with the picture URL through ImageLoader,
                        // not from the cached file.
                        if (loginUserId.equals(c_uid)) {
                            linReceiver.setVisibility(View.GONE);
                            linSender.setVisibility(View.VISIBLE);

                            txtSenderMessage.setText(Html.fromHtml(c_msg));
                            txtNameSender.setText(c_name);
                            txtDateSender.setText(c_date);

                            img.DisplayImage(c_img, imgSender);
                        } else {

                            linReceiver.setVisibility(View.VISIBLE);
                            linSender.setVisibility(View.GONE);

                            txtReceiverMessage.setText(Html.fromHtml(c_msg));
                            txtDateReceiver.setText(c_date);
                            txtNameReceiver.setText(c_name);

                            img.DisplayImage(c_img, imgReceiver);
                        }

                        // Every comment from the server is drawn as sent.
                        imgStatus.setImageDrawable(con.getResources().getDrawable(R.drawable.send));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 10, 0, 0);

                        linCommentData.addView(myView, params);

                        linSender.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (v.getTag() instanceof Integer) {

                                    int position = (Integer) v.getTag();

                                    if (isShowList.get(position)) {

                                        AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                                        txt.setVisibility(View.GONE);
                                        imgStatus.setVisibility(View.GONE);

                                        isShowList.set(position, false);

                                    } else {

                                        AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                                        txt.setVisibility(View.VISIBLE);
                                        imgStatus.setVisibility(View.VISIBLE);

                                        isShowList.set(position, true);
                                    }
                                }
                            }
                        });

                        linReceiver.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (v.getTag() instanceof Integer) {

                                    int position = (Integer) v.getTag();

                                    if (isShowList.get(position)) {

                                        AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                                        txt.setVisibility(View.GONE);

                                        isShowList.set(position, false);

                                    } else {

                                        AppCompatTextView txt = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                                        txt.setVisibility(View.VISIBLE);

                                        isShowList.set(position, true);
                                    }
                                }
                            }
                        });
                    }

                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                } else if (success.equals("1777")) { // no comment Found
                    // Any other success value, and any error caught below, leaves the panel and
                    // count label as they were.
                    txtCommentCountData.setText("No Comment Found");

                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });


                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Blocking request that splits the given comma-joined product ids out of the order and stores
     * the raw body in splitOrderResponse; it must run off the main thread. On failure the field
     * keeps its previous value, "" at first, which the Handler reports as a failed split.
     */
    public void splitOrder(String productIds, String orderId) {

        String url = null;

        byte[] userIdByteArray = null;

        byte[] orderIdByteArray = null;

        try {
            Log.d("Order Id", "" + orderId);
            Log.d("product id", "" + productIds);

            // The orderId parameter shadows the static field; the caller passes splitOrderId.
            userIdByteArray = loginUserId.getBytes("UTF-8");
            orderIdByteArray = orderId.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String uid = Base64.encodeToString(userIdByteArray, Base64.DEFAULT);
        String order_ID = Base64.encodeToString(orderIdByteArray, Base64.DEFAULT);

        try {

            // Unlike the ids, productIds is sent URL encoded but without Base64.
            url = AppUtils.APP_URL + "purchaseorder.php?skey="
                    + AppUtils.APP_SKEY
                    + "&service=split_order&login_user_id="
                    + URLEncoder.encode(uid)
                    + "&order_id="
                    + URLEncoder.encode(order_ID)
                    + "&product_ids="
                    + URLEncoder.encode(productIds);

            if (AppUtils.isDebug) {
                Log.d("Url", "" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams my_httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(my_httpParams);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse != null) {
                // The body is stored whatever the HTTP status; the Handler parses it on the main
                // thread.
                splitOrderResponse = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
                if (AppUtils.isDebug) {
                    Log.d("Response", "message " + splitOrderResponse);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Clears the notification fields in AppUtils and reloads the open order's comments; it needs
     * onCreate to have set the static fields and views first.
     */
    public static void startDownloadComment() {


        AppUtils.notificationOrderId = "";
        AppUtils.notificationMsgfor = "";
        new DownloadComment().execute("");

    }

    /**
     * Maps an order status to the action buttons and sets buttonText and cancelOrder for the
     * response handlers; a status matching none of the branches changes nothing.
     */
    public void setOrderStatus(String order_status) {

        // "New" and "Pending for Confirm" both show Confirm and Cancel, but only "New" sets
        // buttonText to "New", which is how the automatic status "2" response knows to move the
        // order to pending.
        if (order_status.equals("New")) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackground(getResources().getDrawable(R.drawable.cancel_background));

            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_background));
            }

            txtButtonText.setText("Confirm");
            txtButtonTextCancel.setText("Cancel");

            IconicFontDrawable shipping = new IconicFontDrawable(this);
            shipping.setIcon(FontAwesomeIcon.OK);
            shipping.setIconColor(getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconPresent.setBackground(shipping);
            } else {
                iconPresent.setBackgroundDrawable(shipping);
            }

            IconicFontDrawable cancel = new IconicFontDrawable(this);
            cancel.setIcon(FontAwesomeIcon.REMOVE);
            cancel.setIconColor(getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconCancel.setBackground(cancel);
            } else {
                iconCancel.setBackgroundDrawable(cancel);
            }
            // The label reads "Confirm" while buttonText is "New", so code comparing with
            // "Confirm" alone does not match a new order.
            buttonText = "New";
            cancelOrder = "";

        } else if (order_status.equals("Pending for Confirm")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackground(getResources().getDrawable(R.drawable.cancel_background));

            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirm_background));
                linStatusCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_background));
            }

            txtButtonText.setText("Confirm");
            txtButtonTextCancel.setText("Cancel");

            IconicFontDrawable shipping = new IconicFontDrawable(this);
            shipping.setIcon(FontAwesomeIcon.OK);
            shipping.setIconColor(getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconPresent.setBackground(shipping);
            } else {
                iconPresent.setBackgroundDrawable(shipping);
            }

            IconicFontDrawable cancel = new IconicFontDrawable(this);
            cancel.setIcon(FontAwesomeIcon.REMOVE);
            cancel.setIconColor(getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconCancel.setBackground(cancel);
            } else {
                iconCancel.setBackgroundDrawable(cancel);
            }
            // Taken from the label, so it equals "Confirm".
            buttonText = txtButtonText.getText().toString().trim();
            cancelOrder = "";
        } else if (order_status.equals("Dispatched")) {
            ripple1.setVisibility(View.GONE);
            rippleCancel.setVisibility(View.GONE);
            cancelOrder = "";
            buttonText = "";
        } else if (order_status.equals("Cancel")) {
            ripple1.setVisibility(View.GONE);
            rippleCancel.setVisibility(View.GONE);
            cancelOrder = "";
            buttonText = "";

        } else if (order_status.equals("Confirmed")) {


            // A confirmed order offers only Dispatch; the cancel button is hidden a few lines
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linStatus.setBackground(getResources().getDrawable(R.drawable.dispatch_background));
            } else {
                linStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.dispatch_background));
            }

            txtButtonText.setText("Dispatch");
            IconicFontDrawable delivery = new IconicFontDrawable(this);
            delivery.setIcon(FontAwesomeIcon.TRUCK);
            delivery.setIconColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconPresent.setBackground(delivery);
            } else {
                iconPresent.setBackgroundDrawable(delivery);
            }

            rippleCancel.setVisibility(View.GONE);

            cancelOrder = "";
            // Taken from the label, so it equals "Dispatch".
            buttonText = txtButtonText.getText().toString().trim();
        }
    }

    /**
     * Downloads the whole sales order sync for the logged-in user, replaces the local sales orders
     * with it, adds the customer and order-by dropdown entries, and shows the order list fragment.
     */
    public class DownloadSalesData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            byte[] userIdByteArray = null;

            try {

                userIdByteArray = loginUserId.getBytes("UTF-8");

            } catch (UnsupportedEncodingException e1) {

                e1.printStackTrace();
            }

            String user_id = Base64.encodeToString(userIdByteArray, Base64.DEFAULT);

            String url = null;

            try {

                url = AppUtils.APP_URL
                        + "salesorder.php?skey=" + AppUtils.APP_SKEY
                        + "&service=get_sales_order_sync_service&login_user_id="
                        + URLEncoder.encode(user_id);
                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BasicHttpParams my_httpParams = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(my_httpParams);
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse != null) {
                    result = AppUtils.convertStreamToString(httpResponse
                            .getEntity().getContent());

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

            // A null or empty result is ignored without any message.
            if (result != null) {
                try {

                    if (!result.equals("")) {

                        if (AppUtils.isDebug) {
                            Log.d("Response", "Response " + result);
                        }

                        JSONObject objMain = new JSONObject(result);

                        if (AppUtils.isDebug) {
                            Log.d("Success", "" + objMain.getString("success"));
                        }

                        // Only "1" changes anything; "759" and any other value leave local data as
                        // it was.
                        if (objMain.getString("success").equals("1")) {


                            // Local orders are deleted before the new ones are inserted, so a
                            // parse error partway leaves only the orders inserted up to that
                            // point.
                            db.deleteAllSalesOrder();

                            // Sets the shared split flag in AppUtils once the sync succeeds.
                            AppUtils.isSplitedOrder = true;

                            JSONArray salesArray = objMain.getJSONArray("sales_order_data");

                            for (int i = 0; i < salesArray.length(); i++) {
                                JSONObject obj = (JSONObject) salesArray.get(i);

                                String order_id = obj.getString("order_id");

                                String order_number = obj.getString("order_number");
                                String order_merchant_name = obj.getString("order_merchant_name");
                                String order_created_by = obj.getString("order_created_by");
                                String order_placed_for = obj.getString("order_placed_for");
                                String order_created_date = obj.getString("order_created_date");
                                String order_total_items = obj.getString("order_total_items");
                                String order_total_qty = obj.getString("order_total_qty");
                                String order_status = obj.getString("order_status");
                                String order_ago = obj.getString("order_ago");
                                String order_total_comments = obj.getString("order_total_comments");

                                db.insertSalesOrder(order_id, order_number, order_merchant_name,
                                        order_created_by, order_placed_for, order_created_date,
                                        order_total_items, order_total_qty, order_status, order_ago,
                                        order_total_comments);

                            }

                            // Customer and order-by entries are inserted without clearing earlier
                            // ones in this method.
                            JSONArray customerArray = objMain.getJSONArray("customer_dropdown");

                            for (int j = 0; j < customerArray.length(); j++) {
                                JSONObject obj1 = (JSONObject) customerArray.get(j);

                                String customer_dropdown_id = obj1.getString("id");

                                String customer_dropdown_name = obj1.getString("name");

                                db.insertSalesCustomer(customer_dropdown_id, customer_dropdown_name);

                            }

                            JSONArray orderbyArray = objMain.getJSONArray("orderbyname_dropdown");
                            for (int k = 0; k < orderbyArray.length(); k++) {
                                JSONObject obj2 = (JSONObject) orderbyArray
                                        .get(k);

                                String merchant_id = obj2.getString("id");

                                String merchant_name = obj2.getString("name");

                                db.insertSalesOrderBy(merchant_id, merchant_name);

                            }

                            // Shows whatever message AppUtils.message holds and then clears it.
                            AppUtils.showShortToast(con, AppUtils.message);
                            AppUtils.message = "";

                            if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                AppUtils.pd.dismiss();
                                AppUtils.pd = null;
                            }

                            // The fragment goes into the view with id content_frame, with position
                            // 2 passed in its arguments.
                            Fragment myorder = new MyOrderFragment();
                            Bundle args = new Bundle();
                            args.putInt("position", 2);
                            myorder.setArguments(args);

                            FragmentManager frgManager = getSupportFragmentManager();
                            frgManager.beginTransaction()
                                    .replace(R.id.content_frame, myorder)
                                    .commit();

                        } else if (objMain.getString("success").equals("759")) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends a status code through the same service as updateStatus but handles the reply in
     * onPostExecute; it is used for the automatic "2" on new orders and for "0" on cancel.
     */
    public class ChangeOrderStatus extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // "2" when a new order is opened online, "0" when Cancel is tapped.
            String val = params[0];

            String result = null;
            byte[] userIdByteArray = null;
            byte[] productIdArray = null;
            byte[] msgArray = null;

            try {

                userIdByteArray = loginUserId.getBytes("UTF-8");
                productIdArray = orderId.getBytes("UTF-8");
                msgArray = val.getBytes("UTF-8");

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            String user_id = Base64.encodeToString(userIdByteArray,
                    Base64.DEFAULT);
            String prd_id = Base64.encodeToString(productIdArray,
                    Base64.DEFAULT);
            String s_msg = Base64
                    .encodeToString(msgArray, Base64.DEFAULT);

            String url = null;

            try {
                url = AppUtils.APP_URL + "salesorder.php?skey="
                        + AppUtils.APP_SKEY
                        + "&service=change_sales_order_status&login_user_id="
                        + URLEncoder.encode(user_id)
                        + "&order_id="
                        + URLEncoder.encode(prd_id)
                        + "&order_status=" + URLEncoder.encode(s_msg);

                if (AppUtils.isDebug) {
                    Log.d("Url", "" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BasicHttpParams my_httpParams = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(my_httpParams);
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse != null) {
                    String response = AppUtils
                            .convertStreamToString(httpResponse.getEntity()
                                    .getContent());
                    result = response;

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

            if (AppUtils.isDebug) {
                Log.d("Response", "Result " + result);
            }
            try {
                String success = "";
                // With no response only a cancel reports no internet; the automatic status "2"
                // fails silently.
                if (result != null && !result.trim().equals("")) {
                    JSONObject jObject = new JSONObject(result);

                    success = jObject.getString("success");

                    // Every success sets the shared change flag before branching.
                    if (success.equals("1")) {

                        AppUtils.isChange = true;

                        // The cancel check keeps a cancel from being handled as a confirm; a new
                        // order still has buttonText "New", so it reaches the pending branch below
                        // instead.
                        if (!cancelOrder.equals("Cancel") && buttonText.toString().equals("Confirm")) {

                            AppUtils.showShortToast(con, jObject.getString("error_msg").toString());
                            db.updateOrderStatus(orderId, "Confirmed");
                            onBack();
                        } else if (buttonText.toString().equals("Dispatch")) {
                            AppUtils.showShortToast(con, jObject.getString("error_msg").toString());
                            db.updateOrderStatus(orderId, "Dispatched");
                            onBack();
                        } else if (buttonText.equals("New")) {
                            // A new order becomes "Pending for Confirm" locally without closing
                            // the screen, and buttonText becomes "Confirm".
                            db.updateOrderStatus(orderId,
                                    "Pending for Confirm");
                            buttonText = "Confirm";
                        }


                        // Checked after the status branches, so cancelling a new order first marks
                        // it pending and then marks it "Cancel" and closes the screen.
                        if (cancelOrder.equals("Cancel")) {
                            AppUtils.showShortToast(con, jObject.getString("error_msg").toString());
                            db.updateOrderStatus(orderId, "Cancel");
                            onBack();
                        }
                    }
                } else if (cancelOrder.equals("Cancel")) {
                    // The no-internet message is shown only for a cancel that got an empty or null
                    // response.
                    AppUtils.showShortToast(con, getString(R.string.noInternet));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Blocking download of raw bytes from an image URL; it returns the body only for HTTP 200 with
     * an entity and null otherwise, and passes network exceptions to the caller.
     */
    public byte[] getImage(String imgUrl) throws org.apache.http.client.ClientProtocolException, IOException {

        String newUrl = "";
        byte[] bytes = null;

        // All spaces are removed from the URL, so "a b.png" becomes "ab.png".
        newUrl = imgUrl.replaceAll(" ", "");
// create http get request
        HttpGet get = new HttpGet(newUrl);

        // set params

        SchemeRegistry registry = new SchemeRegistry();
        // Only the https scheme on port 443 is registered, so only https URLs can be executed by
        // this client.
        SSLSocketFactory socketFactory = SSLSocketFactory
                .getSocketFactory();
        registry.register(new Scheme("https", socketFactory, 443));
        BasicHttpParams my_httpParams = new BasicHttpParams();
        SingleClientConnManager mgr = new SingleClientConnManager(
                my_httpParams, registry);
        DefaultHttpClient Client = new DefaultHttpClient(mgr, my_httpParams);

        // execute
        org.apache.http.HttpResponse httpResponse = Client.execute(get);

// get status code
        int statusCode = httpResponse.getStatusLine().getStatusCode();

// if status code indicates success
        if (statusCode == 200) {
// get entity
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
// read image bytes
                bytes = EntityUtils.toByteArray(httpEntity);

            }
        }
        // Returns null for any status other than 200.
        return bytes;
    }

    /**
     * Binds every view field to the activity layout and sets the font-icon backgrounds; it must
     * run after setContentView and before any field is used.
     */
    public void init() {

        scroll = (ScrollView) findViewById(R.id.scroll);
        linPrice = (LinearLayout) findViewById(R.id.linPrice);

        txtOrder = (LightTextView) findViewById(R.id.txtOrder);
        relMain = (RelativeLayout) findViewById(R.id.relMain);
        txtOrderFor = (LightTextView) findViewById(R.id.txtOrderFor);
        txtorderFrom = (LightTextView) findViewById(R.id.txtOrderFrom);
        txtCustSign = (LightTextView) findViewById(R.id.txtCustSign);
        txtRemark = (LightTextView) findViewById(R.id.txtRemark);
        txtRemarkLabel = (LightTextView) findViewById(R.id.txtRemarkLabel);
        imgCustSign = (AppCompatImageView) findViewById(R.id.imgCustSign);

        rippleComment = (RippleView) findViewById(R.id.rippleComment);

        linOrderFrom = (LinearLayout) findViewById(R.id.linOrderFrom);
        linOrderFor = (LinearLayout) findViewById(R.id.linOrderFor);

        linFreeQty = (LinearLayout) findViewById(R.id.linFreeQty);

        txtGrandTotal = (HeaderTextView) findViewById(R.id.txtGrandTotal);
        txtTotalItem = (HeaderTextView) findViewById(R.id.txtTotalItem);
        txtTotalQty = (HeaderTextView) findViewById(R.id.txtTotalQty);
        txtTotalFree = (HeaderTextView) findViewById(R.id.txtFreeQty);

        txtOrderFromName = (HeaderTextView) findViewById(R.id.txtOrderFromName);
        txtOrderFromPhone = (LightTextView) findViewById(R.id.txtOrderFromPhone);
        txtOrderFromEmail = (LightTextView) findViewById(R.id.txtOrderFromEmail);
        txtOrderForName = (HeaderTextView) findViewById(R.id.txtOrderForName);
        txtOrderForAddress = (LightTextView) findViewById(R.id.txtAddress);
        txtOrderForPhone = (LightTextView) findViewById(R.id.txtOrderForPhone);
        txtOrderForEmail = (LightTextView) findViewById(R.id.txtOrderForEmail);
        txtOrderId = (HeaderTextView) findViewById(R.id.txtOrderId);
        txtOrderDate = (HeaderTextView) findViewById(R.id.txtOrderDate);

        iconPhone = (IconicTextView) findViewById(R.id.iconPhone);
        iconEmail = (IconicTextView) findViewById(R.id.iconEmail);
        iconPhoneFor = (IconicTextView) findViewById(R.id.iconPhoneFor);
        iconEmailFor = (IconicTextView) findViewById(R.id.iconEmailFor);

        // One drawable instance is shared by both phone icons, and another by both email icons.
        IconicFontDrawable phone = new IconicFontDrawable(this);
        phone.setIcon(FontAwesomeIcon.PHONE);
        phone.setIconColor(getResources().getColor(R.color.black));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconPhone.setBackground(phone);
            iconPhoneFor.setBackground(phone);
        } else {
            iconPhone.setBackgroundDrawable(phone);
            iconPhoneFor.setBackgroundDrawable(phone);
        }

        IconicFontDrawable mail = new IconicFontDrawable(this);
        mail.setIcon(FontAwesomeIcon.ENVELOPE);
        mail.setIconColor(getResources().getColor(R.color.black));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconEmail.setBackground(mail);
            iconEmailFor.setBackground(mail);
        } else {
            iconEmail.setBackgroundDrawable(mail);
            iconEmailFor.setBackgroundDrawable(mail);
        }


        // Product rows are appended to this container by onCreate.
        linOrder = (LinearLayout) findViewById(R.id.linOrderItem);
        linComment = (LinearLayout) findViewById(R.id.linComment);
        ripple1 = (RippleView) findViewById(R.id.ripple);
        rippleCancel = (RippleView) findViewById(R.id.rippleCancel);
        iconPresent = (IconicTextView) findViewById(R.id.iconPresent);
        iconCancel = (IconicTextView) findViewById(R.id.iconCancel);
        txtButtonText = (LightTextView) findViewById(R.id.txtButtonText);
        txtButtonTextCancel = (LightTextView) findViewById(R.id.txtButtonTextCancel);
        linStatus = (LinearLayout) findViewById(R.id.linStatus);
        linStatusCancel = (LinearLayout) findViewById(R.id.linStatusCancel);

        iconComment = (IconicTextView) findViewById(R.id.iconComment);
        IconicFontDrawable comment = new IconicFontDrawable(this);
        comment.setIcon(FontAwesomeIcon.COMMENTS);
        comment.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconComment.setBackground(comment);
        } else {
            iconComment.setBackgroundDrawable(comment);
        }

        // for split
        rippleSplit = (RippleView) findViewById(R.id.rippleSplit);

        iconSplit = (IconicTextView) findViewById(R.id.iconSplit);
        IconicFontDrawable split = new IconicFontDrawable(this);
        split.setIcon(FontAwesomeIcon.PLUS_SIGN_ALT);
        split.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconSplit.setBackground(split);

        } else {
            iconSplit.setBackgroundDrawable(split);
        }


        // These panel views are static so the static DownloadComment task can redraw comments.
        linCommentView = (LinearLayout) findViewById(R.id.linCommentView);
        linCommentData = (LinearLayout) findViewById(R.id.linCommentData);
        txtCommentCountData = (HeaderTextView) findViewById(R.id.txtComment);
        scroll = (ScrollView) findViewById(R.id.scroll);
        edtComment = (LightEditText) findViewById(R.id.edtCommentmsg);
        btnSendComment = (RippleView) findViewById(R.id.rippleSend);

        linStatusChange = (LinearLayout) findViewById(R.id.linStatusChange);
    }

    /**
     * Blocking request for this order's detail that stores the raw body in orderResponse; Android
     * throws NetworkOnMainThreadException if it runs on the main thread.
     */
    public void getOrderData(String orderId) {
        String result = null;
        byte[] userIdByteArray = null;

        byte[] orderIdByteArray = null;

        try {

            userIdByteArray = loginUserId.getBytes("UTF-8");
            orderIdByteArray = orderId.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String userId = Base64.encodeToString(userIdByteArray, Base64.DEFAULT);

        String orderID = Base64.encodeToString(orderIdByteArray, Base64.DEFAULT);

        String url = null;

        try {

            url = AppUtils.APP_URL + "salesorder.php?skey="
                    + AppUtils.APP_SKEY
                    + "&service=view_sales_order_detail_service&login_user_id="
                    + URLEncoder.encode(userId) + "&order_id="
                    + URLEncoder.encode(orderID);
            if (AppUtils.isDebug) {
                Log.d("Url", "" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams my_httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(my_httpParams);
        HttpGet httpGet = new HttpGet(url);

        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse != null) {
                String response = AppUtils.convertStreamToString(httpResponse
                        .getEntity().getContent());
                result = response;

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // null if the request failed, otherwise the body as received.
        orderResponse = result;

    }

    /**
     * Closes the screen after a status change or split: it dismisses the shared dialog, hides the
     * content, shows txtOrder, clears the open-comment marker and finishes.
     */
    public void onBack() {

        if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
            AppUtils.pd.dismiss();
            AppUtils.pd = null;
        }

        // Hiding the scroll view and price block while showing txtOrder changes what is visible
        // during the finish.
        linPrice.setVisibility(View.GONE);
        scroll.setVisibility(View.GONE);
        txtOrder.setVisibility(View.VISIBLE);
        AppUtils.commentDialogOpenID = "";
        finish();
    }

    /**
     * Clears the open-comment marker so it no longer names this order once the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.commentDialogOpenID = "";
        finish();
    }

    /**
     * The action bar up arrow closes the screen the same way as back, clearing the open-comment
     * marker.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                AppUtils.commentDialogOpenID = "";
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Blocking request that sends a status code for the current order and stores the body in
     * responseMessage; it runs on the worker thread started by ripple1. A null status makes
     * getBytes throw, which that thread logs.
     */
    public void updateStatus(String status) {
        String url = null;

        byte[] userIdByteArray = null;

        byte[] orderIdByteArray = null;

        byte[] statusByteArray = null;

        try {

            userIdByteArray = loginUserId.getBytes("UTF-8");
            orderIdByteArray = orderId.getBytes("UTF-8");
            statusByteArray = status.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String userId = Base64.encodeToString(userIdByteArray, Base64.DEFAULT);

        String orderID = Base64.encodeToString(orderIdByteArray, Base64.DEFAULT);

        // This local shadows the orderStatus field and holds only the Base64 form of the code.
        String orderStatus = Base64.encodeToString(statusByteArray, Base64.DEFAULT);

        try {
            url = AppUtils.APP_URL + "salesorder.php?skey="
                    + AppUtils.APP_SKEY
                    + "&service=change_sales_order_status&login_user_id="
                    + URLEncoder.encode(userId) + "&order_id="
                    + URLEncoder.encode(orderID) + "&order_status="
                    + URLEncoder.encode(orderStatus);

            if (AppUtils.isDebug) {
                Log.d("Url", "" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams my_httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(my_httpParams);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse != null) {
                String response = AppUtils.convertStreamToString(httpResponse
                        .getEntity().getContent());
                // responseMessage is only replaced when a response arrives; a failed call leaves
                // its earlier value for the Handler.
                responseMessage = response;

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
