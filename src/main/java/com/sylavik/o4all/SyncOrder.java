/*
 * Sends carts saved on the device to the order server after checking each one against the server's
 * current product data. onCreate collects the product ids of every stored cart and starts
 * DownloadUpdatedProduct. Its reply fills the static product, tax, free-quantity and customer
 * lists in AppUtils and then runs checkChangesOrNot, which sends the carts that still match at
 * once and lists the others with Modify, Place and Place All buttons. Each send calls
 * sendOrderData on a worker thread and passes the reply to a Handler on the main thread; on
 * success that Handler starts DownloadPurchaseOrder, which stores the created purchase orders
 * through DBHelper. The auth_type preference picks the request format: "S" sends a multipart body
 * with an optional image and a customer id, while any other value sends seller remarks and
 * merchant ids as a form. When a step finds nothing left to handle, the screen opens MainActivity
 * and DownloadDashboardData refreshes the dashboard row and the home-screen widget.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.MyCartData;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.data.Remark;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AndroidMultiPartEntity;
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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * The fields below hold the cart being processed and are shared by onCreate, checkChangesOrNot,
 * placeAllOrder and getDataAndSend. Each loop over the stored carts overwrites them, so a Handler
 * that needs a cart's own values reads the final locals captured for that cart, not these fields.
 */
public class SyncOrder extends AppCompatActivity {
    /**
     * Products of the cart being processed, parsed by Gson from the cart's product_info JSON. It
     * is replaced on every pass of a cart loop, so it only describes the current pass.
     */
    List<MyOrderData> myCart;
    /**
     * Customer id of the current cart. For auth_type "S" it is sent as customerId and matched
     * against AppUtils.newAssignCustList to find a special discount.
     */
    String myCustomerId;
    /**
     * auth_type comes from preferences: "S" selects the multipart format, and "E" makes
     * loginUserId come from moderator_id instead of uid. orderId holds the current cart's order id
     * and is parsed as an int for message.arg1 in some sends.
     */
    String auth_type, orderId, loginUserId;
    /**
     * Volley queue used only by DownloadPurchaseOrder to fetch signature, product and comment
     * images.
     */
    RequestQueue rq;
    Gson gson;
    SharedPreferences mPref;
    /**
     * Formats prices with two decimals, e.g. 180 becomes "180.00". checkChangesOrNot then compares
     * these strings with the prices stored in the cart.
     */
    DecimalFormat df;
    DBHelper db;
    String orderids;

    List<ProductData> newProductDatas;


    /**
     * Progress dialog shown for non-"S" sends in placeAllOrder and getDataAndSend. Each of those
     * sends replaces it with a new dialog.
     */
    TransparentProgressDialog pd;
    /**
     * Carts as last loaded from the database. placeAllOrder compares its size with the number of
     * accepted carts to decide when every cart of a press has been placed.
     */
    List<MyCartData> myOrderData;
    HeaderTextView txtInfo;
    ProgressBar sProgress;
    CustomAdapter adapter;
    ListView lstData;

    List<Remark> orderTo;
    /**
     * Distinct product ids across all stored carts, built in onCreate and sent as the product_ids
     * parameter.
     */
    List<String> productId;
    /**
     * Set to false at the start of each cart in checkChangesOrNot and set to true on the first
     * difference found. Nothing in the cart's loop resets it, so a difference in one product marks
     * the whole cart as changed.
     */
    boolean isChangeinCart = false;
    /**
     * Gets one entry for each reply that parses as JSON. Its size is only written to the log.
     */
    List<String> responseSize;

    /**
     * Carts that checkChangesOrNot found changed. Several handlers leave the screen when this list
     * is empty, because then no cart is waiting for the user.
     */
    List<MyCartData> myCartChangeOrder;

    /**
     * Remark entries of the current cart. Non-"S" sends use every entry's seller id and remark,
     * and "S" sends use only the text of the first entry.
     */
    List<Remark> remark;
    LightButton btnPlaceAll;
    /**
     * Order ids of the current Place All press that the server accepted, created by its click
     * listener.
     */
    List<String> orderIdList;
    ArrayList<String> purchaseOrderId;
    int counter = -1, recordId;

    boolean isRedirect = false;
    boolean isSync = false;

    /**
     * Absolute path of the current cart's image for auth_type "S": external storage, then
     * app_name, then log, then the order id followed by ".png". Later carts overwrite it.
     */
    String filePathImage = "";

    /**
     * Chooses between a fresh check against the server and showing the stored carts straight away,
     * then wires the Place All button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_data);

        // The Home arrow is handled in onOptionsItemSelected, where it is blocked while isSync is
        // true.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Sync Data");

        db = new DBHelper(this);
        responseSize = new ArrayList<>();

        // Preferences file named after the app_name string resource; the same file is read for
        // auth_type, the login ids and isLogin.
        mPref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        // An "E" user is identified by moderator_id, and every other user by uid. The chosen id is
        // sent as login_user_id.
        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");
        } else {
            loginUserId = mPref.getString("uid", "");
        }

        gson = new Gson();
        rq = Volley.newRequestQueue(this);

        df = new DecimalFormat("0.00");


        // init must run before anything below, because both branches use txtInfo, sProgress,
        // lstData and btnPlaceAll.
        init();

        // When AppUtils.isFromBack is false, a fresh check starts; otherwise the stored carts are
        // listed at once without contacting the server.
        if (!AppUtils.isFromBack) {

            txtInfo.setText("getting new product updation");
            myOrderData = new ArrayList<>();
            myOrderData = db.getAllCartData();

            productId = new ArrayList<>();
            // Walks every stored cart and parses its JSON columns. Only the product ids are
            // gathered for the request below.
            for (int i = 0; i < myOrderData.size(); i++) {
                myCart = new ArrayList<>();
                MyCartData myCartData = myOrderData.get(i);
                Type listType = new TypeToken<List<MyOrderData>>() {
                }.getType();
                myCart = gson.fromJson(myCartData.getProduct_info(), listType);
                Type listTypeRemark = new TypeToken<List<Remark>>() {
                }.getType();
                remark = gson.fromJson(myCartData.getOrder_remark(), listTypeRemark);
                // An "S" cart carries a customer id in place of an order_to list.
                if (!auth_type.equals("S")) {
                    Type listTypeRemarkTOO = new TypeToken<List<Remark>>() {
                    }.getType();
                    orderTo = gson.fromJson(myCartData.getOrder_to(), listTypeRemarkTOO);
                } else {
                    myCustomerId = myCartData.getCustomer_id();
                    if (AppUtils.isDebug)
                        Log.d("MyCustomer Id", "" + myCustomerId);
                }

                for (int j = 0; j < myCart.size(); j++) {
                    MyOrderData myOrderData = myCart.get(j);
                    // The contains test keeps each id once. For example, carts with products 4, 7
                    // and 7, 9 give the list 4, 7, 9.
                    if (!productId.contains(myOrderData.getProductId())) {
                        productId.add(myOrderData.getProductId());
                    }

                }
            }

            StringBuilder ids = new StringBuilder();
            // Joins the ids with commas and no trailing comma, e.g. "4,7,9". The last index is the
            // only one without a comma after it.
            for (int i = 0; i < productId.size(); i++) {

                if (AppUtils.isDebug)
                    Log.d("Product id", "" + productId.get(i));

                if (i == productId.size() - 1) {
                    ids.append(productId.get(i));
                } else {
                    ids.append(productId.get(i) + ",");
                }
            }

            String allProductids = ids.toString();
            DownloadUpdatedProduct downloadProduct = new DownloadUpdatedProduct();
            // The request runs in the background. Its onPostExecute fills the AppUtils lists and
            // then calls checkChangesOrNot, so the comparison waits for that reply.
            downloadProduct.execute(allProductids);

            // isSync is true while this check is under way, and onOptionsItemSelected then refuses
            // to leave through Home.
            isSync = true;


        } else {
            // Returning path: no server check, so Home may leave at once.
            isSync = false;
            sProgress.setVisibility(View.GONE);
            txtInfo.setVisibility(View.GONE);

            myOrderData = new ArrayList<>();
            myOrderData = db.getAllCartData();

            // The adapter shows every stored cart with Modify and Place buttons. CustomAdapter
            // casts the list it gets to ArrayList.
            adapter = new CustomAdapter(SyncOrder.this, R.layout.raw_change_order_data, myOrderData);
            lstData.setAdapter(adapter);
            lstData.setVisibility(View.VISIBLE);
            btnPlaceAll.setVisibility(View.VISIBLE);

            myOrderData = new ArrayList<>();
            myOrderData = db.getAllCartData();


            // With no cart left in the database, there is nothing to show, so the screen hands
            // over to MainActivity.
            if (myOrderData.size() <= 0) {

                // finish() only schedules the activity to close, so the statements after it still
                // run in this call and open MainActivity and start the dashboard refresh.
                finish();
                AppUtils.isSyncStart = false;
                Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                intent.putExtra("messageFor", "PurchaseOrder");
                intent.putExtra("orderId", 1 + "");
                startActivity(intent);


                DownloadDashboardData dashboardData = new DownloadDashboardData();
                dashboardData.execute("");
            }
        }


        // Each press sends every cart still stored, not only the changed ones in the list.
        btnPlaceAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new list per press means only carts accepted during this press are counted
                // against the number of carts placeAllOrder loads.
                orderIdList = new ArrayList<>();
                placeAllOrder();
            }
        });
    }


    /**
     * Builds one request per stored cart and starts each on its own thread, so the sends run in
     * parallel. Every reply is handled by that cart's own Handler. Once the count of accepted
     * carts equals the number loaded here, the press is complete and the screen closes.
     */
    public void placeAllOrder() {
        // The carts stored now: those checkChangesOrNot sent unchanged, or an earlier press had
        // accepted, are gone from the database but may still be in myOrderData.
        myOrderData = db.getAllCartData();
        for (int i = 0; i < myOrderData.size(); i++) {
            myCart = new ArrayList<>();
            MyCartData myCartData = myOrderData.get(i);
            // The customer id is taken for every cart, but only the "S" request below sends it.
            myCustomerId = myCartData.getCustomer_id();

            Type listType = new TypeToken<List<MyOrderData>>() {
            }.getType();
            myCart = gson.fromJson(myCartData.getProduct_info(), listType);

            Type listTypeRemark = new TypeToken<List<Remark>>() {
            }.getType();
            remark = new ArrayList<>();
            remark = gson.fromJson(myCartData.getOrder_remark(), listTypeRemark);

            try {
                // The field orderId now names this cart. Later passes of the loop overwrite it.
                orderId = myCartData.getOrder_id();
                if (!auth_type.equals("S")) {

                    // Non-"S" body: {"products":[{product_id, product_user_id, product_qty}],
                    // "remark":[{remarkFor, remark}], "orderTo":[{merchantId}], "login_user_id"}.
                    JSONStringer orderJSON = new JSONStringer().object().key("products").array();

                    for (int j = 0; j < myCart.size(); j++) {
                        MyOrderData myOrderData = myCart.get(j);

                        orderJSON.object().key("product_id")
                                .value(myOrderData.getProductId()).key("product_user_id")
                                .value(myOrderData.getSellerId()).key("product_qty")
                                .value(myOrderData.getQty()).endObject();
                    }

                    orderJSON.endArray();

                    orderJSON.key("remark").array();

                    // A remark is sent only when its text is not blank and its seller has at least
                    // one product in this cart. The break keeps it to one entry per remark even
                    // when that seller has several products.
                    for (int r = 0; r < remark.size(); r++) {
                        Remark remarkData = remark.get(r);
                        if (remarkData.getRemark().toString().trim().length() > 0) {
                            for (int p = 0; p < myCart.size(); p++) {
                                MyOrderData myOrderData = myCart.get(p);
                                if (remarkData.getSellerId().equals(myOrderData.getSellerId())) {
                                    orderJSON.object().key("remarkFor")
                                            .value(remarkData.getSellerId()).key("remark")
                                            .value(remarkData.getRemark()).endObject();
                                    break;
                                }

                            }
                        }

                    }


                    // orderTo gets one merchantId per remark entry, blank remarks included. Unlike
                    // checkChangesOrNot, this loop does not drop a seller id that appears twice.
                    orderJSON.endArray().key("orderTo").array();
                    for (int r = 0; r < remark.size(); r++) {
                        Remark orderToData = remark.get(r);
                        orderJSON.object().key("merchantId")
                                .value(orderToData.getSellerId()).endObject();
                    }

                    orderJSON.endArray();
                    // login_user_id is sent as plain text here; only the query-string requests
                    // encode it in Base64.
                    orderJSON.key("login_user_id").value(loginUserId).endObject();


                    orderId = myCartData.getOrder_id();
                    // A final copy is needed because the worker thread below can capture only
                    // final or effectively final locals.
                    final JSONStringer finalOrderJSON = orderJSON;

                    // Each cart's send shows its own dialog. With several carts, several dialogs
                    // are open at once until their replies arrive.
                    pd = new TransparentProgressDialog(SyncOrder.this, R.drawable.app_logo, "<b>Please Wait</b>");
                    pd.show();
                    // This cart's dialog, dismissed by its own reply; pd is replaced by the next cart's.
                    final TransparentProgressDialog sendDialog = pd;

                    // A Handler created with no arguments binds to the calling thread's Looper,
                    // the main thread here. handleMessage may therefore touch views, and it cannot
                    // run before placeAllOrder has returned.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            String responseMessage = (String) msg.obj;
                            if (sendDialog.isShowing()) {
                                sendDialog.dismiss();
                            }

                            int orderId = msg.arg1;
                            // An empty body, when this request stored no reply, only dismisses the
                            // dialog.
                            if (responseMessage != null && !responseMessage.equals("")) {
                                try {
                                    if (AppUtils.isDebug)
                                        Log.d("response message", "" + responseMessage);
                                    String responseData = responseMessage;
                                    // A reply that is not JSON, or has no success key, throws
                                    // here. The catch only prints it, so that cart stays stored
                                    // and is not counted.
                                    JSONObject successObj = new JSONObject(responseData);
                                    responseSize.add("success");
                                    String success = successObj.getString("success");
                                    // Any success value other than "1" leaves this cart stored and
                                    // shows no message.
                                    if (success.equals("1")) {

                                        if (AppUtils.isDebug) {
                                            Log.i("Reponse data length", responseSize.size() + "");

                                            Log.i("my order data size", myOrderData.size() + "");
                                        }
                                        // This service answers with an array of order ids, one
                                        // per seller.
                                        JSONArray orderArray = successObj.getJSONArray("order_id");
                                        // Each id runs its own DownloadPurchaseOrder, which
                                        // fetches that order and writes it to the local purchase
                                        // order tables.
                                        for (int o = 0; o < orderArray.length(); o++) {
                                            DownloadPurchaseOrder pOrder = new DownloadPurchaseOrder();
                                            pOrder.execute(orderArray.getString(o));
                                        }


                                        // Only an accepted cart is deleted and counted, so the
                                        // screen is left once every cart of this press is
                                        // accepted, and a rejected cart stays stored.
                                        db.deleteOrder(myCartData.getOrder_id());
                                        orderIdList.add(myCartData.getOrder_id());
                                        // Example: with three carts loaded and two accepted, the
                                        // count is 2 against 3 and the screen stays. The third
                                        // acceptance makes it 3 and triggers the clean-up.
                                        if (orderIdList.size() == myOrderData.size()) {

                                            // Joins the accepted order ids with commas, the last
                                            // without one.
                                            StringBuilder ids = new StringBuilder();
                                            for (int i = 0; i < orderIdList.size(); i++) {
                                                if (i == orderIdList.size() - 1) {
                                                    ids.append(orderIdList.get(i));
                                                } else {
                                                    ids.append(orderIdList.get(i) + ",");
                                                }
                                            }

                                            String orderIds = ids.toString();
                                            // deleteNewOrderIn receives all accepted order ids of
                                            // this press joined by commas, e.g. "12,15".
                                            db.deleteNewOrderIn(orderIds);
                                            AppUtils.showLongToast(SyncOrder.this, "All Order Updated Successfully");
                                            finish();
                                            // Clears the static flag, which is set elsewhere,
                                            // before MainActivity opens.
                                            AppUtils.isSyncStart = false;
                                            Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                                            intent.putExtra("messageFor", "PurchaseOrder");
                                            intent.putExtra("orderId", 1 + "");
                                            startActivity(intent);


                                            DownloadDashboardData dashboardData = new DownloadDashboardData();
                                            dashboardData.execute("");

                                        }


                                        // Also leaves after any accepted cart when
                                        // checkChangesOrNot listed no changed cart, even if other
                                        // carts of this press are still pending.
                                        if (myCartChangeOrder.size() <= 0) {
                                            finish();
                                            AppUtils.isSyncStart = false;
                                            Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                                            intent.putExtra("messageFor", "PurchaseOrder");
                                            intent.putExtra("orderId", 1 + "");
                                            startActivity(intent);


                                            DownloadDashboardData dashboardData = new DownloadDashboardData();
                                            dashboardData.execute("");
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };

                    // The send blocks on the network, so it runs on a plain thread. Its result
                    // returns to the main thread only through the handler.
                    new Thread() {
                        public void run() {
                            super.run();
                            String reply = "";

                            try {
                                reply = sendOrderData(finalOrderJSON.toString(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                Message message = new Message();
                                // arg1 carries the order id parsed as an int. A non-numeric order
                                // id makes parseInt throw here before the message is sent.
                                message.arg1 = Integer.parseInt(orderId);
                                message.obj = reply;
                                handler.sendMessage(message);
                            }
                        }
                    }.start();


                } else {
                    // "S" body: {"products":[...], "login_user_id", "customerId", "remark": text
                    // of the first remark}. It has no orderTo list and no per-seller remarks.
                    JSONStringer orderJSON = new JSONStringer().object().key("products").array();

                    for (int j = 0; j < myCart.size(); j++) {
                        MyOrderData myOrderData = myCart.get(j);

                        orderJSON.object().key("product_id")
                                .value(myOrderData.getProductId()).key("product_user_id")
                                .value(myOrderData.getSellerId()).key("product_qty")
                                .value(myOrderData.getQty()).endObject();
                    }
                    // remark.get(0) throws on an empty remark list. The catch at the end of the
                    // loop then skips this cart without sending it.
                    Remark remarkObj = remark.get(0);

                    orderJSON.endArray();

                    // customerId comes from the field set at the top of this pass, so it belongs
                    // to this cart.
                    orderJSON.key("login_user_id").value(loginUserId).key("customerId").value
                            (myCustomerId).key("remark").value(remarkObj.getRemark()).endObject();

                    // The image, if any, is named after the cart's order id, e.g. order 42 gives
                    // 42.png.
                    String imageName = orderId + ".png";
                    File path = null;

                    // This branch is only reached when auth_type is "S", so the path is always set
                    // here.
                    if (auth_type.equals("S")) {
                        File mContext = Environment.getExternalStorageDirectory();
                        File dir = new File(mContext.getAbsolutePath() + "/"
                                + getString(R.string.app_name) + "/" + "log");
                        if (!dir.exists()) {
                            // mkdirs creates the log folder and any missing parents, so a later
                            // check for the file does not fail on a missing folder.
                            dir.mkdirs();
                        }
                        path = new File(dir, imageName);

                        if (AppUtils.isDebug)
                            Log.d("file name url ", "" + path.getAbsolutePath());
                        // filePathImage is a field that the next cart sets again, so this cart's
                        // path is kept in imagePath below.
                        filePathImage = path.getAbsolutePath();
                    }


                    if (AppUtils.isDebug) {
                        Log.d("file name ", "" + imageName);
                    }


                    Environment.getExternalStorageDirectory();
                    DateFormat.getDateTimeInstance().format(new Date());

                    // Both values are turned into final locals so that the thread and handler of
                    // this cart keep them after the loop moves on.
                    final String orderJSONData = orderJSON.toString();
                    final String imagePath = filePathImage;


                    // "S" sends show no progress dialog. Their handler only parses the reply.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            String responseMessage = (String) msg.obj;
                            if (responseMessage != null && !responseMessage.equals("")) {
                                try {
                                    String responseData = responseMessage;
                                    JSONObject successObj = new JSONObject(responseData);
                                    // The entry is added as soon as the JSON parses, before
                                    // success is checked.
                                    responseSize.add("success");
                                    String success = successObj.getString("success");
                                    if (success.equals("1")) {
                                        // Deletes this cart's image.
                                        File file = new File(imagePath);
                                        if (file.exists()) {
                                            boolean deleted = file.delete();
                                            if (deleted) {
                                                Log.d("File Deleted", "" + imagePath);
                                            } else {
                                                Log.d("File not Delted", "" + imagePath);
                                            }
                                        }

                                        if (AppUtils.isDebug) {
                                            Log.i("Reponse data length", responseSize.size() + "");
                                            Log.i("my order data size", myOrderData.size() + "");
                                        }

                                        // The "S" service answers with a single order_id string,
                                        // not an array.
                                        String orderid = successObj.getString("order_id");
                                        DownloadPurchaseOrder pOrder = new DownloadPurchaseOrder();
                                        pOrder.execute(orderid);


                                        db.deleteOrder(myCartData.getOrder_id());
                                        orderIdList.add(myCartData.getOrder_id());
                                        // Uses the same completion test as the other branch, so
                                        // "S" and non-"S" acceptances share the count in
                                        // orderIdList.
                                        if (orderIdList.size() == myOrderData.size()) {

                                            StringBuilder ids = new StringBuilder();
                                            for (int i = 0; i < orderIdList.size(); i++) {
                                                if (i == orderIdList.size() - 1) {
                                                    ids.append(orderIdList.get(i));
                                                } else {
                                                    ids.append(orderIdList.get(i) + ",");
                                                }
                                            }

                                            String orderIds = ids.toString();
                                            db.deleteNewOrderIn(orderIds);
                                            AppUtils.showLongToast(SyncOrder.this, "All Order Updated Successfully");
                                            finish();
                                            AppUtils.isSyncStart = false;
                                            Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                                            intent.putExtra("messageFor", "PurchaseOrder");
                                            intent.putExtra("orderId", 1 + "");
                                            startActivity(intent);


                                            DownloadDashboardData dashboardData = new DownloadDashboardData();
                                            dashboardData.execute("");

                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };

                    new Thread() {
                        public void run() {
                            super.run();
                            String reply = "";

                            try {
                                reply = sendOrderData(orderJSONData, imagePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // obtainMessage(0, reply) puts the reply in obj. what is 0 and is
                                // not read, and arg1 is left unset here.
                                handler.sendMessage(handler.obtainMessage(0, reply));
                            }
                        }
                    }.start();
                }
            } catch (Exception e) {
                // An exception while building one cart's request skips that cart only; the loop
                // goes on with the next one.
                e.printStackTrace();
            }
        }
    }


    /**
     * Home leaves to MainActivity only when isSync is false, which onCreate and onResume set only
     * when AppUtils.isFromBack is true. During a fresh check it shows a toast instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isSync == false) {

                finish();
                AppUtils.isSyncStart = false;
                Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                intent.putExtra("messageFor", "PurchaseOrder");
                intent.putExtra("orderId", 1 + "");
                startActivity(intent);


                DownloadDashboardData dashboardData = new DownloadDashboardData();
                dashboardData.execute("");
                return true;
            } else {

                // The toast is the only effect; execution falls through to the superclass handler.
                AppUtils.showShortToast(this, "Order Prodcut Syncing Please Wait...");
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs after onCreate and on every return to the screen. When AppUtils.isFromBack is true, it
     * rebuilds the list from the database so that carts edited or deleted elsewhere show their
     * current state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isFromBack == true) {

            isSync = false;
            sProgress.setVisibility(View.GONE);
            txtInfo.setVisibility(View.GONE);

            // A new adapter is built each time, so the list reflects the database at this moment.
            myOrderData = new ArrayList<>();
            myOrderData = db.getAllCartData();

            adapter = new CustomAdapter(SyncOrder.this, R.layout.raw_change_order_data, myOrderData);
            lstData.setAdapter(adapter);
            lstData.setVisibility(View.VISIBLE);
            btnPlaceAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the four views that onCreate, onResume and the handlers use. It must run after
     * setContentView.
     */
    public void init() {
        txtInfo = findViewById(R.id.txtInfo);
        lstData = findViewById(R.id.lstData);
        sProgress = findViewById(R.id.sProgress);
        // Tints the indeterminate spinner with the app_bar color. SRC_IN keeps the drawable's
        // shape and replaces its color.
        sProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.app_bar),
                PorterDuff.Mode.SRC_IN);
        btnPlaceAll = findViewById(R.id.btnPlaceAll);

    }


    /**
     * Runs from DownloadUpdatedProduct once newUpdateProduct, taxList, freeQtyLst and, for "S",
     * newAssignCustList are filled. It compares every product of every stored cart with the fresh
     * data. A cart with no difference is sent at once; a changed cart goes into myCartChangeOrder,
     * which is shown in the list and appended to AppUtils.myCartChangeOrder.
     */
    public void checkChangesOrNot() {

        // Reset so that the log counts only this run's replies.
        responseSize = new ArrayList<>();
        txtInfo.setText("Cheking Updation in Product");
        myOrderData = new ArrayList<>();
        // Loaded once; the loop below walks this snapshot while the sends it starts complete in
        // the background.
        myOrderData = db.getAllCartData();

        productId = new ArrayList<>();

        // Filled during the loop. The handlers only run after this method returns, so they always
        // see the complete list.
        myCartChangeOrder = new ArrayList<>();

        for (int i = 0; i < myOrderData.size(); i++) {
            myCart = new ArrayList<>();
            MyCartData myCartData = myOrderData.get(i);
            myCustomerId = myCartData.getCustomer_id();

            Type listType = new TypeToken<List<MyOrderData>>() {
            }.getType();
            myCart = gson.fromJson(myCartData.getProduct_info(), listType);

            remark = new ArrayList<>();
            Type listTypeRemark = new TypeToken<List<Remark>>() {
            }.getType();
            remark = gson.fromJson(myCartData.getOrder_remark(), listTypeRemark);

            // Reset per cart so that one cart's difference does not mark the next cart as changed.
            isChangeinCart = false;
            for (int j = 0; j < myCart.size(); j++) {
                MyOrderData myOrderData = myCart.get(j);

                // The image path depends only on the cart, so every product of the cart sets the
                // same value.
                String imageName = myCartData.getOrder_id() + ".png";
                File path = null;

                if (auth_type.equals("S")) {
                    File mContext = Environment.getExternalStorageDirectory();
                    File dir = new File(mContext.getAbsolutePath() + "/"
                            + getString(R.string.app_name) + "/" + "log");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    path = new File(dir, imageName);

                    if (AppUtils.isDebug)
                        Log.d("file name url ", "" + path.getAbsolutePath());
                    filePathImage = path.getAbsolutePath();
                }

                // A cart product is compared only when newUpdateProduct holds a product with the
                // same id. A product missing from the reply causes no difference.
                for (int k = 0; k < AppUtils.newUpdateProduct.size(); k++) {
                    ProductData productData = AppUtils.newUpdateProduct.get(k);
                    if (productData.getProduct_id().equals(myOrderData.getProductId())) {
                        // The cart keeps tax ids, names and rates as comma-joined strings in
                        // matching positions, e.g. ids "3,5", names "A,B", rates "9,12".
                        String taxid = myOrderData.getTax_id().toString().trim();
                        String taxname = myOrderData.getTax_name().toString().trim();
                        String taxrate = myOrderData.getTax_amount().toString().trim();
                        String freeAvailableStatus = myOrderData.getFr_id();
                        String free_min = myOrderData.getFr_min();
                        String free_max = myOrderData.getFr_max();
                        String free_qty = myOrderData.getFr_qty();
                        String tax_id = productData.getTax_id().toString().trim();
                        String fq = productData.getFq().toString().trim();

                        List<String> availableFreeQtyId = new ArrayList<>();
                        // The product's free-range ids, e.g. "2,5" gives 2 and 5. An empty fq
                        // gives an empty list, so every cart range counts as withdrawn.
                        if (fq.length() > 0) {
                            if (fq.contains(",")) {
                                availableFreeQtyId = Arrays.asList(fq.split(","));
                            } else {
                                availableFreeQtyId.add(fq);
                            }
                        }


                        List<String> prdTaxId = new ArrayList<>();

                        List<String> productTaxId = new ArrayList<>();
                        List<String> productTaxNameOrder = new ArrayList<>();
                        List<String> productTaxRateOrder = new ArrayList<>();

                        // Current tax ids of the product as sent by the server, in the same comma
                        // format.
                        if (tax_id.length() > 0) {
                            if (tax_id.contains(",")) {
                                prdTaxId = Arrays.asList(tax_id.split(","));
                            } else {
                                prdTaxId.add(tax_id);
                            }
                        }

                        // Names and rates are split at the same commas as the ids, so index i in
                        // all three lists describes one tax.
                        if (taxid.length() > 0) {
                            if (taxid.contains(",")) {
                                productTaxId = Arrays.asList(taxid.split(","));

                                productTaxNameOrder = Arrays.asList(taxname.split(","));
                                productTaxRateOrder = Arrays.asList(taxrate.split(","));
                            } else {
                                productTaxId.add(taxid);

                                productTaxNameOrder.add(taxname);
                                productTaxRateOrder.add(taxrate);
                            }
                        }


                        // A different number of taxes counts as a change. The break leaves the
                        // loop over newUpdateProduct, so no later check runs for this product.
                        if (prdTaxId.size() != productTaxId.size()) {
                            isChangeinCart = true;
                            break;
                        } else {

                            // Each current tax id must be in the cart, in any order. For example,
                            // server "5,3" against cart "3,5" passes, and tax 5 is then checked at
                            // index 1 of the cart lists.
                            for (int s = 0; s < prdTaxId.size(); s++) {
                                if (!productTaxId.contains(prdTaxId.get(s))) {
                                    isChangeinCart = true;
                                    break;
                                } else {
                                    int indexPosition = productTaxId.indexOf(prdTaxId.get(s));
                                    // The current name and rate come from the global
                                    // AppUtils.taxList. A break here leaves only this inner loop,
                                    // but the flag stays set for the cart.
                                    for (int u = 0; u < AppUtils.taxList.size(); u++) {
                                        TaxList taxList = AppUtils.taxList.get(u);
                                        if (taxList.getTax_id().equals(prdTaxId.get(s))) {
                                            if (!taxList.getTax_name().equals(productTaxNameOrder.get(indexPosition))) {
                                                isChangeinCart = true;
                                                break;
                                            }
                                            if (!taxList.getTax_rate().equals(productTaxRateOrder.get(indexPosition))) {
                                                isChangeinCart = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }


                        // Amount taken off one unit by a customer's special discount. It stays 0
                        // when no discount applies.
                        double discountpriceper = 0;


                        String purchasePrice = productData.getProduct_price();
                        String unitPrice = productData.getProduct_orginal_price();
                        String discountPerc = productData.getProduct_discount_percentage();
                        // Only "S" users have per-customer prices; the others compare the server's
                        // prices unchanged.
                        if (auth_type.equals("S")) {

                            if ((AppUtils.newAssignCustList != null) && (AppUtils.newAssignCustList.size() > 0)) {
                                for (int k1 = 0; k1 < AppUtils.newAssignCustList.size(); k1++) {
                                    AssignCustomer assignCustomer = AppUtils.newAssignCustList.get(k1);

                                    myCustomerId = myCartData.getCustomer_id();
                                    if ((myCustomerId.equals(assignCustomer.getCustomerid()))) {


                                        // Example: original price "200.00" with customer discount
                                        // "10" gives 20 off, so the purchase price becomes
                                        // "180.00" and the expected discount percentage becomes
                                        // "10".
                                        if (assignCustomer.getHasSpecialDiscount().equals("Y")) {

                                            // Commas are removed before parsing, so "1,5" would be
                                            // read as 15.
                                            double customerdiscount = Double.parseDouble(assignCustomer.getCustomerDiscount().replace(",", ""));
                                            discountpriceper = Double.parseDouble(productData.getProduct_orginal_price()) * customerdiscount / 100;
                                            double singleunit_price = Double.parseDouble(productData.getProduct_orginal_price().replace(",", "")) - discountpriceper;
                                            purchasePrice = df.format(singleunit_price);
                                            discountPerc = assignCustomer.getCustomerDiscount().replace(",", "");

                                            break;
                                        }
                                    }
                                }
                            }

                        }


                        // Runs only when the taxes matched. The four strings must equal the cart's
                        // exactly, so "180.00" and "180.0" count as different.
                        if (!isChangeinCart) {
                            if (!(productData.getProduct_name().equals(myOrderData.getProductName()))
                                    || !(purchasePrice.equals(myOrderData.getDiscountedPrice()))
                                    || !(unitPrice.equals(myOrderData.getUnitPrice()))
                                    || !(discountPerc.equals(myOrderData.getDiscountPer()))) {
                                isChangeinCart = true;
                                Log.d("Message", "Change in Cart");
                                // The break leaves the loop over newUpdateProduct. The next
                                // product of the cart still runs the tax check, but the flag
                                // cannot go back to false.
                                break;
                            } else {
                                if (!isChangeinCart) {


                                    // When the cart's free-range id is no longer offered for the
                                    // product, the free quantity is worked out again from the
                                    // current ranges and compared with the one the cart holds.
                                    if (!availableFreeQtyId.contains(freeAvailableStatus)) {

                                        String fq1 = productData.getFq().toString().trim();
                                        String free_qty1 = "";
                                        int pQty = 0;


                                        if (fq1.length() > 0) {
                                            if (fq1.contains(",")) {

                                                // Both branches run the same search; the comma test
                                                // only tells a list of range ids from a single id.
                                                // Only the ranges whose ids this product's fq lists
                                                // are read from the global AppUtils.freeQtyLst.
                                                if (AppUtils.freeQtyLst.size() > 0) {

                                                    boolean isPresent = false;
                                                    // The search keeps the range with the largest bounds
                                                    // seen so far, starting from 0 so that any first
                                                    // match is kept.
                                                    int previousmax = 0;
                                                    int previousmin = 0;
                                                    for (int i2 = 0; i2 < AppUtils.freeQtyLst.size(); i2++) {
                                                        FreeQuantity freeQuantity = AppUtils.freeQtyLst.get(i2);
                                                        String min_quantity = freeQuantity.getFr_min();
                                                        String max_quantity = freeQuantity.getFr_max();
                                                        if (availableFreeQtyId.contains(freeQuantity.getFr_id()) && AppUtils.checkInRange(Integer.parseInt(min_quantity), Integer.parseInt(max_quantity), Integer.parseInt(myOrderData.getQty()))) {
                                                            // A range replaces the kept one only when both its
                                                            // max and its min are at least the kept ones. With
                                                            // 1–9 kept, a match of 5–9 replaces it, but a match
                                                            // of 10–8 never arises because max must also grow.
                                                            if ((Integer.parseInt(max_quantity) >= previousmax) && (Integer.parseInt(min_quantity) >= previousmin)) {
                                                                isPresent = true;
                                                                previousmin = Integer.parseInt(min_quantity);
                                                                previousmax = Integer.parseInt(max_quantity);
                                                                free_qty1 = freeQuantity.getFr_qty();
                                                            }

                                                        }
                                                    }
                                                    // When no listed range takes the quantity, the
                                                    // fallback looks for the highest range lying wholly
                                                    // below it.
                                                    if (isPresent) {
                                                        pQty = Integer.parseInt(free_qty1);
                                                    } else {
                                                        // Example: ranges 1–9 with 1 free and 10–19 with 3
                                                        // free, quantity 25, and checkInRange accepting
                                                        // neither. Both have max at most 25; 1–9 is kept
                                                        // first, then 10–19 replaces it, so the expected
                                                        // free quantity is 3.
                                                        int previousmaxRange = 0;
                                                        int previousminRange = 0;
                                                        for (int k1 = 0; k1 < AppUtils.freeQtyLst.size(); k1++) {
                                                            FreeQuantity freeQuantity1 = AppUtils.freeQtyLst.get(k1);
                                                            String min_quantity1 = freeQuantity1.getFr_min();
                                                            String max_quantity1 = freeQuantity1.getFr_max();
                                                            // Only ranges whose max does not exceed the ordered
                                                            // quantity count; a range starting above the
                                                            // quantity is never used.
                                                            if (availableFreeQtyId.contains(freeQuantity1.getFr_id()) && Integer.parseInt(max_quantity1) <= Integer.parseInt(myOrderData.getQty())) {


                                                                if ((Integer.parseInt(max_quantity1) >= previousmaxRange) && (Integer.parseInt(min_quantity1) >= previousminRange)) {
                                                                    previousminRange = Integer.parseInt(min_quantity1);
                                                                    previousmaxRange = Integer.parseInt(max_quantity1);
                                                                    free_qty1 = freeQuantity1.getFr_qty();

                                                                }
                                                            }
                                                        }
                                                        // No range below the quantity means no free items,
                                                        // so the expected value is 0.
                                                        if (!(free_qty1.equals(""))) {
                                                            pQty = Integer.parseInt(free_qty1);
                                                        } else {
                                                            pQty = 0;
                                                        }
                                                    }
                                                } else {
                                                    pQty = 0;
                                                }

                                            } else {
                                                // With a single id the list holds one range id, and
                                                // the same two searches run over it.
                                                if (AppUtils.freeQtyLst.size() > 0) {
                                                    boolean isPresent = false;
                                                    int previousmax = 0;
                                                    int previousmin = 0;
                                                    for (int i2 = 0; i2 < AppUtils.freeQtyLst.size(); i2++) {
                                                        FreeQuantity freeQuantity = AppUtils.freeQtyLst.get(i2);
                                                        String min_quantity = freeQuantity.getFr_min();
                                                        String max_quantity = freeQuantity.getFr_max();
                                                        if (availableFreeQtyId.contains(freeQuantity.getFr_id()) && AppUtils.checkInRange(Integer.parseInt(min_quantity), Integer.parseInt(max_quantity), Integer.parseInt(myOrderData.getQty()))) {
                                                            if ((Integer.parseInt(max_quantity) >= previousmax) && (Integer.parseInt(min_quantity) >= previousmin)) {
                                                                isPresent = true;
                                                                previousmin = Integer.parseInt(min_quantity);
                                                                previousmax = Integer.parseInt(max_quantity);
                                                                free_qty1 = freeQuantity.getFr_qty();
                                                            }

                                                        }
                                                    }
                                                    if (isPresent) {
                                                        pQty = Integer.parseInt(free_qty1);
                                                    } else {
                                                        int previousmaxRange = 0;
                                                        int previousminRange = 0;
                                                        for (int k1 = 0; k1 < AppUtils.freeQtyLst.size(); k1++) {
                                                            FreeQuantity freeQuantity1 = AppUtils.freeQtyLst.get(k1);
                                                            String min_quantity1 = freeQuantity1.getFr_min();
                                                            String max_quantity1 = freeQuantity1.getFr_max();
                                                            if (availableFreeQtyId.contains(freeQuantity1.getFr_id()) && Integer.parseInt(max_quantity1) <= Integer.parseInt(myOrderData.getQty())) {
                                                                if ((Integer.parseInt(max_quantity1) >= previousmaxRange) && (Integer.parseInt(min_quantity1) >= previousminRange)) {
                                                                    previousminRange = Integer.parseInt(min_quantity1);
                                                                    previousmaxRange = Integer.parseInt(max_quantity1);
                                                                    free_qty1 = freeQuantity1.getFr_qty();
                                                                }
                                                            }
                                                        }

                                                        if (!(free_qty1.equals(""))) {
                                                            pQty = Integer.parseInt(free_qty1);
                                                        } else {
                                                            pQty = 0;
                                                        }

                                                    }

                                                } else {
                                                    pQty = 0;
                                                }

                                            }

                                        } else {
                                            pQty = 0;
                                        }
                                        // An empty fr_qty in the cart means it holds no free
                                        // items; otherwise it must parse as an int.
                                        int orderItemQuantity = 0;
                                        if (myOrderData.getFr_qty().equals("")) {
                                            orderItemQuantity = 0;
                                        } else {
                                            orderItemQuantity = Integer.parseInt(myOrderData.getFr_qty());
                                        }

                                        // Example: the cart holds 1 free item but the current
                                        // ranges give 3, so the cart is marked changed and the
                                        // loop over products stops.
                                        if (pQty != orderItemQuantity) {
                                            isChangeinCart = true;
                                            Log.d("Message", "Change in Free Quantity");
                                            break;
                                        }


                                    } else {
                                        // The range is still offered, so the cart's copy of min,
                                        // max and free quantity must equal the current one as
                                        // strings.
                                        for (int k1 = 0; k1 < AppUtils.freeQtyLst.size(); k1++) {
                                            FreeQuantity freeQuantity = AppUtils.freeQtyLst.get(k1);
                                            if (freeQuantity.getFr_id().equals(freeAvailableStatus)) {

                                                // All three values must match; any single
                                                // difference, e.g. max "19" against "20", marks the
                                                // cart as changed.
                                                if (!((freeQuantity.getFr_min().equals(free_min)) && (freeQuantity.getFr_max().equals(free_max)) && (freeQuantity.getFr_qty().equals(free_qty)))) {
                                                    isChangeinCart = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


            // A changed cart waits for the user in the list; an unchanged one is sent right away
            // below.
            if (isChangeinCart) {
                myCartChangeOrder.add(myCartData);
            } else {
                // The path is worked out again for this cart because the product loop only sets it
                // when the cart has products.
                String imageName = myCartData.getOrder_id() + ".png";
                File path = null;

                if (auth_type.equals("S")) {
                    File mContext = Environment.getExternalStorageDirectory();
                    File dir = new File(mContext.getAbsolutePath() + "/"
                            + getString(R.string.app_name) + "/" + "log");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    path = new File(dir, imageName);

                    if (AppUtils.isDebug)
                        Log.d("file name url ", "" + path.getAbsolutePath());
                    filePathImage = path.getAbsolutePath();
                }


                try {
                    // Same non-"S" body as placeAllOrder, except that orderTo is deduplicated
                    // below.
                    if (!auth_type.equals("S")) {
                        JSONStringer orderJSON = new JSONStringer().object().key("products").array();

                        for (int j = 0; j < myCart.size(); j++) {
                            MyOrderData myOrderData = myCart.get(j);

                            orderJSON.object().key("product_id")
                                    .value(myOrderData.getProductId()).key("product_user_id")
                                    .value(myOrderData.getSellerId()).key("product_qty")
                                    .value(myOrderData.getQty()).endObject();
                        }

                        orderJSON.endArray();
                        orderJSON.key("remark").array();
                        for (int r = 0; r < remark.size(); r++) {
                            Remark remarkData = remark.get(r);
                            if (remarkData.getRemark().toString().trim().length() > 0) {
                                for (int p = 0; p < myCart.size(); p++) {
                                    MyOrderData myOrderData = myCart.get(p);
                                    if (remarkData.getSellerId().equals(myOrderData.getSellerId())) {
                                        orderJSON.object().key("remarkFor")
                                                .value(remarkData.getSellerId()).key("remark")
                                                .value(remarkData.getRemark()).endObject();
                                        break;
                                    }

                                }
                            }

                        }


                        orderJSON.endArray().key("orderTo").array();
                        // Each seller id is added to orderTo once. For example, remarks for
                        // sellers 3, 3 and 8 give the merchantIds 3 and 8.
                        List<String> orderToArray = new ArrayList<>();
                        for (int r = 0; r < remark.size(); r++) {
                            Remark orderToData = remark.get(r);
                            if (!orderToArray.contains(orderToData.getSellerId())) {
                                orderToArray.add(orderToData.getSellerId());
                            }
                        }
                        // merchantIds follow the order of first appearance in the remark list.
                        for (int w = 0; w < orderToArray.size(); w++) {
                            orderJSON.object().key("merchantId")
                                    .value(orderToArray.get(w)).endObject();
                        }
                        orderJSON.endArray();
                        orderJSON.key("login_user_id").value(loginUserId).endObject();

                        final JSONStringer myJson = orderJSON;


                        // Needed by the thread's arg1; this pass sets it again for this cart.
                        orderId = myCartData.getOrder_id();

                        // Bound to the main Looper because this method runs from onPostExecute.
                        // Its messages are handled only after the loop and the list set-up below
                        // have finished.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                String responseMessage = (String) msg.obj;
                                if (responseMessage != null && !responseMessage.equals("")) {

                                    if (AppUtils.isDebug)
                                        Log.d("response ", "response " + responseMessage);
                                    try {
                                        String responseData = responseMessage;
                                        JSONObject successObj = new JSONObject(responseData);
                                        // The entry is added before success is checked, so
                                        // rejected replies are counted too.
                                        responseSize.add("success");
                                        String success = successObj.getString("success");
                                        // Unlike placeAllOrder, this handler deletes no stored
                                        // cart itself.
                                        if (success.equals("1")) {

                                            if (AppUtils.isDebug) {
                                                Log.i("Reponse data length", responseSize.size() + "");

                                                Log.i("my order data size", myOrderData.size() + "");
                                            }
                                            // The non-"S" service returns an array of order ids,
                                            // and each is fetched separately.
                                            JSONArray orderArray = successObj.getJSONArray("order_id");

                                            for (int o = 0; o < orderArray.length(); o++) {

                                                String orderid = orderArray.getString(o);
                                                Log.d("order id", " id " + o);
                                                DownloadPurchaseOrder pOrder = new DownloadPurchaseOrder();
                                                pOrder.execute(orderid);
                                            }


                                            // When no cart changed, the first accepted reply
                                            // leaves the screen, even if other unchanged carts are
                                            // still being sent.
                                            if (myCartChangeOrder.size() <= 0) {
                                                finish();
                                                AppUtils.isSyncStart = false;
                                                Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                                                intent.putExtra("messageFor", "PurchaseOrder");
                                                intent.putExtra("orderId", 1 + "");
                                                startActivity(intent);


                                                DownloadDashboardData dashboardData = new DownloadDashboardData();
                                                dashboardData.execute("");
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };

                        new Thread() {
                            public void run() {
                                super.run();
                                String reply = "";

                                try {
                                    Log.d("json", "json " + myJson.toString());

                                    reply = sendOrderData(myJson.toString(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    Message message = new Message();
                                    // Same conversion as in placeAllOrder: the order id must be
                                    // numeric for the message to be sent.
                                    message.arg1 = Integer.parseInt(orderId);
                                    message.obj = reply;
                                    handler.sendMessage(message);
                                }
                            }
                        }.start();
                    } else {
                        // "S" body without orderTo, as in placeAllOrder.
                        JSONStringer orderJSON = new JSONStringer().object().key("products").array();
                        for (int j = 0; j < myCart.size(); j++) {
                            MyOrderData myOrderData = myCart.get(j);

                            orderJSON.object().key("product_id")
                                    .value(myOrderData.getProductId()).key("product_user_id")
                                    .value(myOrderData.getSellerId()).key("product_qty")
                                    .value(myOrderData.getQty()).endObject();
                        }
                        // An empty remark list makes get(0) throw. The catch at the end of this
                        // cart's block then skips the send.
                        Remark remarkObj = remark.get(0);

                        orderJSON.endArray();

                        // The customer id was set from this cart at the top of the pass.
                        orderJSON.key("login_user_id").value(loginUserId).key("customerId")
                                .value(myCustomerId).key("remark").value(remarkObj.getRemark()).endObject();


                        if (AppUtils.isDebug)
                            Log.d("Json ", "" + orderJSON.toString());
                        final String json = orderJSON.toString();
                        // Captured now because filePathImage is overwritten by the next unchanged
                        // cart before this thread or handler runs.
                        final String imagePath = filePathImage;


                        // No dialog for "S" sends, as in placeAllOrder.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                String responseMessage = (String) msg.obj;
                                if (responseMessage != null && !responseMessage.equals("")) {
                                    try {
                                        String responseData = responseMessage;
                                        JSONObject successObj = new JSONObject(responseData);
                                        responseSize.add("success");
                                        String success = successObj.getString("success");
                                        // On acceptance the local image is deleted, so it is not
                                        // uploaded again.
                                        if (success.equals("1")) {
                                            File file = new File(imagePath);
                                            if (file.exists()) {
                                                boolean deleted = file.delete();
                                                if (deleted) {
                                                    Log.d("File Delted", "" + imagePath);
                                                } else {
                                                    Log.d("File Not Delted", "" + imagePath);
                                                }
                                            }
                                            // "S" replies carry a single order_id string.
                                            String orderid = successObj.getString("order_id");
                                            DownloadPurchaseOrder pOrder = new DownloadPurchaseOrder();
                                            pOrder.execute(orderid);

                                            if (AppUtils.isDebug) {
                                                Log.i("Reponse data length", responseSize.size() + "");
                                                Log.i("my order data size", myOrderData.size() + "");
                                            }


                                            // Same exit rule as the non-"S" handler.
                                            if (myCartChangeOrder.size() <= 0) {
                                                finish();
                                                AppUtils.isSyncStart = false;
                                                Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                                                intent.putExtra("messageFor", "PurchaseOrder");
                                                intent.putExtra("orderId", 1 + "");
                                                startActivity(intent);


                                                DownloadDashboardData dashboardData = new DownloadDashboardData();
                                                dashboardData.execute("");
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };

                        new Thread() {
                            public void run() {
                                super.run();
                                String reply = "";

                                try {
                                    reply = sendOrderData(json, imagePath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    handler.sendMessage(handler.obtainMessage(0, reply));
                                }
                            }
                        }.start();

                    }
                } catch (Exception e) {
                    // A failure here skips only this cart; the remaining carts are still checked.
                    e.printStackTrace();
                }
            }
        }


        if (AppUtils.isDebug)
            Log.i("mycart change ", "Size " + myCartChangeOrder.size());

        // The list appears only when some cart changed. Otherwise the spinner and info text stay
        // until a handler leaves the screen.
        if (myCartChangeOrder.size() > 0) {
            sProgress.setVisibility(View.GONE);
            txtInfo.setVisibility(View.GONE);
            adapter = new CustomAdapter(SyncOrder.this, R.layout.raw_change_order_data, myCartChangeOrder);
            lstData.setAdapter(adapter);
            lstData.setVisibility(View.VISIBLE);
            btnPlaceAll.setVisibility(View.VISIBLE);
        }


        // Appends to a static list that other screens can read. Entries from earlier runs are not
        // removed here.
        AppUtils.myCartChangeOrder.addAll(myCartChangeOrder);
        StringBuilder ids = new StringBuilder();
        // Builds the changed carts' order ids joined by commas, e.g. "7,9".
        for (int i = 0; i < myCartChangeOrder.size(); i++) {
            MyCartData myCartData = myCartChangeOrder.get(i);
            if (i == myCartChangeOrder.size() - 1) {
                ids.append(myCartData.getOrder_id());
            } else {
                ids.append(myCartData.getOrder_id() + ",");
            }
        }

        // With no changed cart, the unchanged sends above have been started, so the toast reports
        // the sync as done before their replies arrive.
        if (myCartChangeOrder.size() <= 0) {
            AppUtils.showLongToast(SyncOrder.this, "All Order Sync Successfully");
        }
        // Receives the changed carts' order ids in the comma-joined form built above.
        db.deleteNewOrder(ids.toString());
    }

    /**
     * Sends one cart chosen with a row's Place button. On acceptance it deletes that cart, reloads
     * the list from the database, and leaves the screen once nothing is stored. A rejection shows
     * the server's error_msg and keeps the cart.
     */
    public void getDataAndSend(MyCartData myCartData) {

        myCart = new ArrayList<>();

        Type listType = new TypeToken<List<MyOrderData>>() {
        }.getType();
        // Sets orderId and the other shared fields from this cart, just as the loop methods do for
        // each cart.
        orderId = myCartData.getOrder_id();
        myCart = gson.fromJson(myCartData.getProduct_info(), listType);
        myCustomerId = myCartData.getCustomer_id();


        remark = new ArrayList<>();
        Type listTypeRemark = new TypeToken<List<Remark>>() {
        }.getType();
        remark = gson.fromJson(myCartData.getOrder_remark(), listTypeRemark);

        try {
            // Builds the same non-"S" body as placeAllOrder, including orderTo without
            // deduplication.
            if (!auth_type.equals("S")) {
                JSONStringer orderJSON = new JSONStringer().object().key("products").array();

                for (int j = 0; j < myCart.size(); j++) {
                    MyOrderData myOrderData = myCart.get(j);

                    orderJSON.object().key("product_id")
                            .value(myOrderData.getProductId()).key("product_user_id")
                            .value(myOrderData.getSellerId()).key("product_qty")
                            .value(myOrderData.getQty()).endObject();
                }

                orderJSON.endArray();
                orderJSON.key("remark").array();


                // Sends a remark only when it is not blank and its seller has a product in this
                // cart, with one entry per remark.
                for (int r = 0; r < remark.size(); r++) {
                    Remark remarkData = remark.get(r);
                    if (remarkData.getRemark().toString().trim().length() > 0) {
                        for (int p = 0; p < myCart.size(); p++) {
                            MyOrderData myOrderData = myCart.get(p);
                            if (remarkData.getSellerId().equals(myOrderData.getSellerId())) {
                                orderJSON.object().key("remarkFor")
                                        .value(remarkData.getSellerId()).key("remark")
                                        .value(remarkData.getRemark()).endObject();
                                break;
                            }

                        }
                    }
                }


                orderJSON.endArray().key("orderTo").array();
                // One merchantId per remark entry, the same as placeAllOrder.
                for (int r = 0; r < remark.size(); r++) {
                    Remark orderToData = remark.get(r);
                    orderJSON.object().key("merchantId")
                            .value(orderToData.getSellerId()).endObject();
                }
                orderJSON.endArray();
                orderJSON.key("login_user_id").value(loginUserId).endObject();

                final JSONStringer myJson = orderJSON;

                orderId = myCartData.getOrder_id();

                // The dialog goes into the shared pd field. The handler dismisses whatever pd
                // holds when the reply comes and then clears it.
                pd = new TransparentProgressDialog(SyncOrder.this, R.drawable.app_logo, "<b>Please Wait,</b>");
                pd.show();

                // Created on the main thread from a click, so the reply is handled there.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        String responseMessage = (String) msg.obj;
                        int arg1 = msg.arg1;
                        // pd is checked for null because an earlier reply may already have cleared
                        // it.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                            pd = null;
                        }
                        if (responseMessage != null && !responseMessage.equals("")) {
                            try {
                                String responseData = responseMessage;
                                JSONObject successObj = new JSONObject(responseData);
                                responseSize.add("success");
                                String success = successObj.getString("success");
                                if (success.equals("1")) {
                                    // error_msg is read on success too and shown as the toast
                                    // text. If the key is missing, getString throws before the
                                    // cart is deleted.
                                    String message = successObj.getString("error_msg");
                                    // Deletes the cart this call sent.
                                    db.deleteOrder(myCartData.getOrder_id());
                                    AppUtils.showShortToast(SyncOrder.this, message);

                                    sProgress.setVisibility(View.GONE);
                                    txtInfo.setVisibility(View.GONE);

                                    // Reload after the delete, so the new adapter no longer shows
                                    // the sent cart.
                                    myOrderData = new ArrayList<>();
                                    myOrderData = db.getAllCartData();
                                    adapter = new CustomAdapter(SyncOrder.this, R.layout.raw_change_order_data, myOrderData);
                                    lstData.setAdapter(adapter);
                                    lstData.setVisibility(View.VISIBLE);
                                    btnPlaceAll.setVisibility(View.VISIBLE);
                                    JSONArray orderArray = successObj.getJSONArray("order_id");

                                    for (int o = 0; o < orderArray.length(); o++) {

                                        String orderid = orderArray.getString(o);
                                        Log.d("order id", " id " + o);
                                        DownloadPurchaseOrder pOrder = new DownloadPurchaseOrder();
                                        pOrder.execute(orderid);
                                    }


                                    // The screen closes only when the database holds no more
                                    // carts.
                                    if (myOrderData.size() <= 0) {
                                        finish();
                                        AppUtils.isSyncStart = false;
                                        Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                                        intent.putExtra("messageFor", "PurchaseOrder");
                                        intent.putExtra("orderId", 1 + "");
                                        startActivity(intent);


                                        DownloadDashboardData dashboardData = new DownloadDashboardData();
                                        dashboardData.execute("");
                                    }
                                } else {

                                    // A rejected cart stays stored and listed; only the server's
                                    // message is shown.
                                    String message = successObj.getString("error_msg");
                                    AppUtils.showShortToast(SyncOrder.this, message);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                // The network call runs off the main thread, and the reply is posted back through
                // obtainMessage.
                new Thread() {
                    public void run() {
                        super.run();
                        String reply = "";

                        try {

                            reply = sendOrderData(myJson.toString(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            handler.sendMessage(handler.obtainMessage(0, reply));
                        }
                    }
                }.start();


            } else {
                // "S" path: the image for this cart is looked up by order id and sent with the
                // order.
                String imageName = myCartData.getOrder_id() + ".png";
                File path = null;
                // Always true in this branch, so the image path is set here.
                if (auth_type.equals("S")) {
                    File mContext = Environment.getExternalStorageDirectory();
                    File dir = new File(mContext.getAbsolutePath() + "/"
                            + getString(R.string.app_name) + "/" + "log");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    path = new File(dir, imageName);

                    if (AppUtils.isDebug)
                        Log.d("file name url ", "" + path.getAbsolutePath());
                    filePathImage = path.getAbsolutePath();
                }

                JSONStringer orderJSON = new JSONStringer().object().key("products").array();

                for (int j = 0; j < myCart.size(); j++) {
                    MyOrderData myOrderData = myCart.get(j);

                    orderJSON.object().key("product_id")
                            .value(myOrderData.getProductId()).key("product_user_id")
                            .value(myOrderData.getSellerId()).key("product_qty")
                            .value(myOrderData.getQty()).endObject();

                }
                // get(0) throws on an empty remark list, and the outer catch then stops the send.
                Remark remarkObj = remark.get(0);

                orderJSON.endArray();

                orderJSON.key("login_user_id").value(loginUserId).key("customerId")
                        .value(myCustomerId).key("remark").value(remarkObj.getRemark()).endObject();


                // Both values are final copies so the thread and handler use this cart's data.
                final String json = orderJSON.toString();
                final String imagePath = filePathImage;
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        String responseMessage = (String) msg.obj;

                        // An empty reply, from a non-200 status or a failure, does nothing: no
                        // toast and no change.
                        if (responseMessage != null && !responseMessage.equals("")) {
                            try {
                                String responseData = responseMessage;
                                JSONObject successObj = new JSONObject(responseData);
                                // This handler does not add to responseSize.
                                String success = successObj.getString("success");
                                if (success.equals("1")) {
                                    String message = successObj.getString("error_msg");
                                    // Deletes the sent cart before the list is reloaded below.
                                    db.deleteOrder(myCartData.getOrder_id());
                                    AppUtils.showShortToast(SyncOrder.this, message);

                                    String filePath = imagePath;
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        boolean deleted = file.delete();
                                        if (deleted) {
                                            Log.d("File Delted", "" + imagePath);
                                        } else {
                                            Log.d("File Not Delted", "" + imagePath);
                                        }
                                    }

                                    sProgress.setVisibility(View.GONE);
                                    txtInfo.setVisibility(View.GONE);

                                    myOrderData = new ArrayList<>();
                                    myOrderData = db.getAllCartData();

                                    // A single order id in the "S" reply.
                                    String orderid = successObj.getString("order_id");
                                    DownloadPurchaseOrder pOrder = new DownloadPurchaseOrder();
                                    pOrder.execute(orderid);

                                    adapter = new CustomAdapter(SyncOrder.this, R.layout.raw_change_order_data, myOrderData);
                                    lstData.setAdapter(adapter);
                                    lstData.setVisibility(View.VISIBLE);
                                    btnPlaceAll.setVisibility(View.VISIBLE);

                                    // Leaves when no stored cart remains.
                                    if (myOrderData.size() <= 0) {

                                        finish();
                                        AppUtils.isSyncStart = false;
                                        Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                                        intent.putExtra("messageFor", "PurchaseOrder");
                                        intent.putExtra("orderId", 1 + "");
                                        startActivity(intent);


                                        DownloadDashboardData dashboardData = new DownloadDashboardData();
                                        dashboardData.execute("");
                                    }
                                } else {
                                    // Rejection: the server's error_msg is shown and the cart
                                    // stays.
                                    String message = successObj.getString("error_msg");
                                    AppUtils.showShortToast(SyncOrder.this, message);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                new Thread() {
                    public void run() {
                        super.run();
                        String reply = "";

                        try {

                            reply = sendOrderData(json, imagePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            handler.sendMessage(handler.obtainMessage(0, reply));
                        }
                    }
                }.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Blocking network call; run it off the main thread. It returns this request's reply body, ""
     * when none was stored, and any exception is caught and only printed. imagePath is the image
     * of the cart being sent.
     */
    public String sendOrderData(String orderData, String imagePath) {
        // Starts empty, and only a stored reply replaces it, so callers can test for "".
        String responseMessage = "";
        byte[] data = null;
        try {
            // UTF-8 is always supported, so the catch cannot run in practice.
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String loginId = Base64.encodeToString(data, Base64.DEFAULT);
        try {

            String url = "";
            // "S" orders go to cartprocess.php as a multipart POST with service
            // sync_order_salesman. The other users use service sync_order below.
            if (auth_type.equals("S")) {
                url = AppUtils.APP_URL + "cartprocess.php";


                // A new client and parameter set per call; no connection state is shared between
                // sends.
                HttpParams params = new BasicHttpParams();
                HttpClient httpClient = new MyHttpClient(params);
                HttpPost httpPost = new HttpPost(url);


                // The progress listener is required by the entity but does nothing here.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }
                        });


                // An image part is added only when the file exists, so a cart without a saved
                // image sends just the three text parts.
                File file = new File(imagePath);

                if (file.exists()) {
                    FileBody fileBody = new FileBody(file);
                    entity.addPart("image", fileBody);
                }
                // mydata carries the order JSON; skey and service name the key and operation for
                // the server.
                entity.addPart("mydata", new StringBody(orderData.toString()));
                entity.addPart("skey", new StringBody(AppUtils.APP_SKEY));
                entity.addPart("service", new StringBody("sync_order_salesman"));

                // The entity must be set before execute, which sends the parts in the order they
                // were added.
                httpPost.setEntity(entity);

                // Making server call
                HttpResponse response1 = httpClient.execute(httpPost);
                // The body is read only on status 200 below; on other statuses the entity is left
                // unread.
                HttpEntity r_entity = response1.getEntity();

                // Example: a 500 status stores nothing and only logs "Error occurred! Http Status
                // Code: 500" in debug builds.
                int statusCode = response1.getStatusLine().getStatusCode();
                String responseString = "";
                // Only a 200 reply is stored. On any other status, responseMessage stays "".
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                    responseMessage = responseString;
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

                if (AppUtils.isDebug)
                    Log.d("response ", "response string " + responseString);

            } else {
                // The non-"S" request puts skey, service and the URL-encoded order JSON in the
                // query string. The same JSON is also sent as a form field.
                url = AppUtils.APP_URL + "cartprocess.php?skey=" + AppUtils.APP_SKEY + "&service=sync_order&mydata=" + URLEncoder.encode(orderData);

                List<NameValuePair> nameValuePair = new ArrayList<>();
                // Form body with the single field mydata holding the order JSON.
                nameValuePair.add(new BasicNameValuePair("mydata", orderData.toString()));


                HttpPost httppost = new HttpPost(url);

                HttpParams params = new BasicHttpParams();

                HttpClient client = new MyHttpClient(params);


                // UrlEncodedFormEntity sets the application/x-www-form-urlencoded body from the
                // pairs above.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                HttpResponse response1 = client.execute(httppost);

                // Here the body is read whatever the status code, so an error page is returned as
                // the reply and the handler's JSON parse then fails.
                if (response1 != null) {
                    String jsonResp = AppUtils.convertStreamToString(response1.getEntity().getContent());
                    String responseString = jsonResp;
                    responseMessage = jsonResp;

                    if (AppUtils.isDebug)
                        Log.d("response ", "response string " + responseString);
                }
            }


            if (AppUtils.isDebug)
                Log.d("Url", "" + url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when the request failed or, for "S", when the status was not 200.
        return responseMessage;
    }


    /**
     * Fetches current data for the comma-joined product ids it is given, fills the static AppUtils
     * lists from the reply, and then calls checkChangesOrNot. A reply with a success value other
     * than "1" leaves the screen.
     */
    public class DownloadUpdatedProduct extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is read: the comma-joined ids built in onCreate.
            String productId = strings[0];
            byte[] data = null;
            try {
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Base64.DEFAULT appends a line break. URLEncoder then escapes it together with
            // characters such as "+", "/" and "=".
            String loginId = Base64.encodeToString(data, Base64.DEFAULT);

            String url = "";
            try {
                // Both services live in placeorder.php. "S" users call the salesman variant, whose
                // reply also lists assigned customers.
                if (auth_type.equals("S")) {
                    url = AppUtils.APP_URL + "placeorder.php?skey=" + AppUtils.APP_SKEY + "&service=get_updated_products_salesman" +
                            "&login_user_id=" + URLEncoder.encode(loginId) + "&product_ids=" + URLEncoder.encode(productId);
                } else {
                    url = AppUtils.APP_URL + "placeorder.php?skey=" + AppUtils.APP_SKEY + "&service=get_updated_products" +
                            "&login_user_id=" + URLEncoder.encode(loginId) + "&product_ids=" + URLEncoder.encode(productId);
                }
                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stays null when the request throws, and onPostExecute then does nothing.
            String jsonResp = null;
            HttpParams httpParameters = new BasicHttpParams();

            HttpClient httpclient = new MyHttpClient(httpParameters);

            HttpGet httpget = new HttpGet(url);
            try {
                HttpResponse response = httpclient.execute(httpget);
                if (response != null) {
                    jsonResp = AppUtils.convertStreamToString(response.getEntity().getContent());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResp;
        }

        /**
         * Runs on the main thread. It must fill every static list before checkChangesOrNot reads
         * them.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (AppUtils.isDebug)
                Log.d("Response", "" + s);
            try {
                // A null or empty reply leaves the screen as it is, with the spinner still shown.
                if (s != null && !s.equals("")) {
                    JSONObject object = new JSONObject(s);
                    String success = object.getString("success");
                    if (success.equals("1")) {
                        // Products go to the static AppUtils.newUpdateProduct, emptied first so that
                        // a later run does not compare the carts with an earlier run's products.
                        newProductDatas = new ArrayList<>();
                        AppUtils.newUpdateProduct.clear();
                        JSONArray products = object.getJSONArray("products");

                        for (int i = 0; i < products.length(); i++) {

                            JSONObject myObj = (JSONObject) products.get(i);

                            // recordId is the product's index in this reply and becomes the first
                            // ProductData field.
                            recordId = i;
                            String id = myObj.getString("product_id").trim();
                            String user_id = myObj.getString("product_user_id").trim();
                            String product_img_url = myObj.getString("product_img_url").trim();
                            String name = myObj.getString("product_name").trim();
                            String price = myObj.getString("product_price").trim();
                            String orginalPrice = myObj.getString("product_orginal_price").trim();
                            String discount_per = myObj.getString("product_discount_percentage").trim();
                            String cat_id = myObj.getString("product_category_id").trim();
                            String cat_name = myObj.getString("product_category_name").trim();
                            String prdBarcode = myObj.getString("product_barcode").trim();
                            String product_code = myObj.getString("product_code").trim();
                            String soldby = myObj.getString("sold_by").trim();

                            // Tax ids are joined with commas, e.g. "3,5", in the format
                            // checkChangesOrNot splits.
                            JSONArray myTax = myObj.getJSONArray("product_tax_data");
                            StringBuilder taxIds = new StringBuilder();

                            for (int t = 0; t < myTax.length(); t++) {
                                JSONObject taxObj = myTax.getJSONObject(t);
                                String tax_id = taxObj.getString("tax_id");
                                String tax_name = taxObj.getString("tax_name");
                                String tax_rate = taxObj.getString("tax_rate");
                                if (taxIds.length() > 0) {
                                    taxIds.append("," + tax_id);
                                } else {
                                    taxIds.append(tax_id);
                                }

                                // Each tax id is added to the global list once. An id already in
                                // AppUtils.tempTaxId keeps the name and rate stored first.
                                if (!AppUtils.tempTaxId.contains(tax_id)) {
                                    AppUtils.tempTaxId.add(tax_id);
                                    AppUtils.taxList.add(new TaxList(tax_id, tax_name, "", "", "", tax_rate, "", ""));
                                }
                            }

                            String prdTaxId = taxIds.toString();

                            String desc = myObj.getString("product_description").trim();
                            String sku = myObj.getString("product_sku").trim();
                            String weight = myObj.getString("product_weight").trim();
                            String expiryDate = myObj.getString("product_expiry_date").trim();

                            // Free-quantity range ids are joined the same way and stored as fq.
                            JSONArray freeQtyArr = myObj.getJSONArray("product_free_qty");
                            StringBuilder freeQtyId = new StringBuilder();

                            for (int t = 0; t < freeQtyArr.length(); t++) {
                                JSONObject freeQtyobj = freeQtyArr.getJSONObject(t);
                                String free_qty_range_id = freeQtyobj.getString("free_qty_range_id");
                                String free_qty_minimum_range = freeQtyobj.getString("free_qty_minimum_range");
                                String free_qty_maximum_range = freeQtyobj.getString("free_qty_maximum_range");
                                String free_qty = freeQtyobj.getString("free_qty");

                                if (freeQtyId.length() > 0) {
                                    freeQtyId.append("," + free_qty_range_id);
                                } else {
                                    freeQtyId.append(free_qty_range_id);
                                }

                                // Each range id enters AppUtils.freeQtyLst once, keyed through
                                // AppUtils.tempFreeQtyId, just like the taxes.
                                if (!AppUtils.tempFreeQtyId.contains(free_qty_range_id)) {
                                    AppUtils.tempFreeQtyId.add(free_qty_range_id);
                                    AppUtils.freeQtyLst.add(new FreeQuantity(free_qty_range_id, free_qty_minimum_range, free_qty_maximum_range, free_qty, "", "", ""));
                                }
                            }

                            String fq = freeQtyId.toString();

                            // "N/A" becomes 0 and commas are removed, e.g. "1,250.00" becomes
                            // "1250.00" so that parseDouble accepts it.
                            if (price.equals("N/A")) {
                                price = "0";
                            } else {
                                if (price.contains(",")) {
                                    price = price.replace(",", "");
                                } else {
                                    price = price.trim();
                                }
                            }

                            // Same rule for the original price.
                            if (orginalPrice.equals("N/A")) {
                                orginalPrice = "0";
                            } else {
                                if (orginalPrice.contains(",")) {
                                    orginalPrice = orginalPrice.replace(",", "");
                                } else {
                                    orginalPrice = orginalPrice.trim();
                                }
                            }


                            // The percent sign and commas are removed, e.g. "12.5%" becomes
                            // "12.5"; "N/A" becomes "0".
                            if (discount_per.equals("N/A")) {
                                discount_per = "0";
                            } else {
                                if (discount_per.contains("%")) {
                                    discount_per = discount_per.replace("%", "");
                                    if (discount_per.contains(",")) {
                                        discount_per = discount_per.replace(",", "");
                                    }
                                } else {
                                    if (discount_per.contains(",")) {
                                        discount_per = discount_per.replace(",", "");
                                    } else {
                                        discount_per = discount_per.trim();
                                    }
                                }
                            }

                            // Any other non-numeric price makes parseDouble throw. The catch then
                            // drops the whole reply and checkChangesOrNot does not run.
                            double orginal_price = Double.parseDouble(orginalPrice);
                            double purchase_price = Double.parseDouble(price);

                            // Prices are stored through df, e.g. 180 becomes "180.00", and these
                            // strings are what checkChangesOrNot compares with the cart.
                            ProductData productData = new ProductData(recordId + "", id, user_id, product_img_url, name, "",
                                    df.format(purchase_price), df.format(orginal_price), discount_per, cat_id, cat_name, prdBarcode,
                                    product_code, soldby, prdTaxId, desc, sku, weight, expiryDate, fq, "", "1", "1", false);
                            AppUtils.newUpdateProduct.add(productData);
                        }

                        // The customer list is replaced on each run, so discounts reflect this
                        // reply only.
                        if (auth_type.equals("S")) {
                            JSONArray assignCustomerArr = object.getJSONArray("assigned_customers");

                            // A new list each run, unlike the tax and free-range lists, which only
                            // grow.
                            AppUtils.newAssignCustList = new ArrayList<>();
                            for (int t = 0; t < assignCustomerArr.length(); t++) {
                                JSONObject customerobj = assignCustomerArr.getJSONObject(t);
                                String customerId = customerobj.getString("id");
                                String customerName = customerobj.getString("name");
                                String cust_city = customerobj.getString("city");
                                String has_special_discount = customerobj.getString("has_special_discount");
                                String discount_value = "";
                                // discount_value is read only for "Y" customers; the others store
                                // "".
                                if (has_special_discount.equals("Y")) {
                                    discount_value = customerobj.getString("discount_value");
                                }
                                AppUtils.newAssignCustList.add(new AssignCustomer(loginUserId, customerId, customerName, cust_city, discount_value, has_special_discount));
                            }
                        }

                        // Runs last, after all the static lists have been filled from this reply.
                        checkChangesOrNot();

                    } else {
                        // Any success value other than "1" leaves the screen without checking the
                        // carts.
                        Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                        intent.putExtra("messageFor", "PurchaseOrder");
                        intent.putExtra("orderId", 1 + "");
                        startActivity(intent);
                        finish();
                        DownloadDashboardData dashboardData = new DownloadDashboardData();
                        dashboardData.execute("");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one purchase order by id and stores its header, details, products and comments in
     * the database. Images are downloaded through Volley and their paths are written afterwards.
     */
    public class DownloadPurchaseOrder extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            // Both the login id and the order id are sent Base64-encoded, each with the line break
            // Base64.DEFAULT adds.
            byte[] data = null;
            byte[] data2 = null;
            try {
                data = loginUserId.getBytes("UTF-8");
                data2 = strings[0].getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String loginId = Base64.encodeToString(data, Base64.DEFAULT);
            String orderId = Base64.encodeToString(data2, Base64.DEFAULT);

            String url = "";

            try {
                // Both branches build the same URL, so auth_type does not change this request.
                if (auth_type.equals("S")) {
                    url = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_updated" +
                            "&login_user_id=" + URLEncoder.encode(loginId) + "&order_id=" + URLEncoder.encode(orderId);
                } else {

                    url = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_updated" +
                            "&login_user_id=" + URLEncoder.encode(loginId) + "&order_id=" + URLEncoder.encode(orderId);
                }

                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Stays null when the request throws, and onPostExecute then skips everything.
            String jsonResp = null;
            HttpParams httpParameters = new BasicHttpParams();

            HttpClient httpclient = new MyHttpClient(httpParameters);

            HttpGet httpget = new HttpGet(url);
            try {
                HttpResponse response = httpclient.execute(httpget);
                if (response != null)
                    jsonResp = AppUtils.convertStreamToString(response.getEntity().getContent());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResp;
        }

        /**
         * Runs on the main thread, so the database writes and the Volley queueing below happen
         * there.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null reply is ignored. An empty one is skipped by the inner test, and the screen
            // stays in both cases.
            if (s != null) {

                try {
                    if (!s.equals("")) {
                        JSONObject successObj = new JSONObject(s);

                        if (AppUtils.isDebug) {
                            Log.d("purchase order response", "" + s);
                            Log.d("Success", "" + successObj.getString("success"));
                        }

                        // "1" means purchase_order_data is present; the two other codes tested
                        // below only lead to the exit check.
                        if (successObj.getString("success").equals("1")) {

                            JSONArray purchaseOrderArr = successObj.getJSONArray("purchase_order_data");

                            // Each purchase order is stored with its own details, products and
                            // comments before the next one is read.
                            for (int s1 = 0; s1 < purchaseOrderArr.length(); s1++) {

                                JSONObject purchaseObj = (JSONObject) purchaseOrderArr.get(s1);
                                String id = purchaseObj.getString("id");
                                String orderid = purchaseObj.getString("orderid");
                                String order_merchant_id = purchaseObj.getString("order_merchant_id");
                                String order_merchant_name = purchaseObj.getString("order_merchant_name");
                                String order_created_by = purchaseObj.getString("order_created_by");
                                String order_placed_for = purchaseObj.getString("order_placed_for");
                                String order_created_date = purchaseObj.getString("order_created_date");
                                String order_total_items = purchaseObj.getString("order_total_items");
                                String order_total_qty = purchaseObj.getString("order_total_qty");
                                String order_status = purchaseObj.getString("order_status");
                                String order_ago = purchaseObj.getString("order_ago");
                                String order_total_comments = purchaseObj.getString("order_total_comments");
                                // The header row comes first, so the detail, product and comment
                                // rows below can refer to it by id.
                                db.insertPurchaseOrder(id, orderid, order_merchant_id, order_merchant_name, order_created_by, order_placed_for,
                                        order_created_date, order_total_items, order_total_qty, order_status, order_ago, order_total_comments);
                                // Each order_info entry gives one detail row for the order.
                                JSONArray orderInfoArr = purchaseObj.getJSONArray("order_info");


                                for (int I = 0; I < orderInfoArr.length(); I++) {
                                    JSONObject orderInfoObj = (JSONObject) orderInfoArr.get(I);
                                    String order_id = orderInfoObj.getString("order_id");
                                    String order_number = orderInfoObj.getString("order_number");
                                    String order_date = orderInfoObj.getString("order_date");
                                    String order_toname = orderInfoObj.getString("order_toname");
                                    String order_toaddress = orderInfoObj.getString("order_toaddress");
                                    String order_toaddress2 = orderInfoObj.getString("order_toaddress2");
                                    String order_tozip = orderInfoObj.getString("order_tozip");
                                    String order_tocity = orderInfoObj.getString("order_tocity");
                                    String order_tophone = orderInfoObj.getString("order_tophone");
                                    String order_toemail = orderInfoObj.getString("order_toemail");
                                    String order_buyer_name = orderInfoObj.getString("order_buyer_name");
                                    String order_buyer_address = orderInfoObj.getString("order_buyer_address");
                                    String order_buyer_address2 = orderInfoObj.getString("order_buyer_address2");
                                    String order_buyer_zip = orderInfoObj.getString("order_buyer_zip");
                                    String order_buyer_city = orderInfoObj.getString("order_buyer_city");
                                    String order_buyer_phone = orderInfoObj.getString("order_buyer_phone");
                                    String order_buyer_email = orderInfoObj.getString("order_buyer_email");
                                    String order_grandtotal = orderInfoObj.getString("order_grandtotal");
                                    String total_items = orderInfoObj.getString("total_items");
                                    String order_remarks = orderInfoObj.getString("order_remarks");
                                    String client_sign = orderInfoObj.getString("client_sign");
                                    String total_items_qty = orderInfoObj.getString("total_items_qty");
                                    String total_free_qty = orderInfoObj.getString("total_free_qty");
                                    // Stored quantity excludes free items, e.g. 12 total with 2
                                    // free gives "10".
                                    String total_items_quantity = "" + (Integer.parseInt(total_items_qty) - (Integer.parseInt(total_free_qty)));
                                    String order_placed_by_name = orderInfoObj.getString("order_placedby_name");
                                    String order_placed_by_phone = orderInfoObj.getString("order_placedby_phone");
                                    String order_placed_by_email = orderInfoObj.getString("order_placedby_email");

                                    // A signature is fetched only when client_sign is non-empty
                                    // and not the text "null".
                                    if ((client_sign.length() > 0) && !(client_sign.equals("null"))) {

                                        // The row is inserted with a null image path; the listener
                                        // below writes the path once the download finishes.
                                        db.insertOrderDetail(order_id, order_number, order_date, order_toname,
                                                order_toaddress, order_toaddress2, order_tozip, order_tocity, order_tophone,
                                                order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2,
                                                order_buyer_zip, order_buyer_city, order_buyer_phone, order_buyer_email,
                                                order_grandtotal, total_items, total_items_quantity, order_remarks, null,
                                                order_placed_by_name, order_placed_by_phone, order_placed_by_email);

                                        // The file keeps the name after the last "/" of the URL,
                                        // e.g. ".../sign/ab.png" gives "ab.png".
                                        String imageNamesign = client_sign.substring(client_sign.lastIndexOf('/') + 1);

                                        // Width and height 0 mean Volley does not scale the
                                        // bitmap. With a null error listener, a failed download is
                                        // not reported and the path is never written.
                                        ImageRequest imageRequest = new ImageRequest(client_sign, new Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(Bitmap response) {
                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                response.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                                // Saved under the app's internal files directory, in
                                                // app_name, then purchase_order_signature.
                                                File folder = AppUtils.appContext.getFilesDir();
                                                File dir = new File(folder.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + "purchase_order_signature");
                                                if (!dir.exists()) {
                                                    dir.mkdirs();
                                                }
                                                File file = new File(dir, imageNamesign);
                                                if (AppUtils.isDebug)
                                                    Log.d("file path signature ", "path " + file.getAbsolutePath());
                                                OutputStream out = null;

                                                try {
                                                    out = new FileOutputStream(file);
                                                    try {
                                                        response.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                        out.flush();
                                                    } finally {
                                                        out.close();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                }
                                                // Runs after the file write even if that write
                                                // failed, so the path may point to a missing file.
                                                db.updatePurchaseOrderInfo(order_id, file.getAbsolutePath());
                                            }
                                        }, 0, 0, null, null);
                                        // Queued on the shared queue; the listener runs on the
                                        // main thread when the image arrives.
                                        rq.add(imageRequest);

                                    } else {
                                        db.insertOrderDetail(order_id, order_number, order_date, order_toname,
                                                order_toaddress, order_toaddress2, order_tozip, order_tocity, order_tophone,
                                                order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2,
                                                order_buyer_zip, order_buyer_city, order_buyer_phone, order_buyer_email,
                                                order_grandtotal, total_items, total_items_quantity, order_remarks, null,
                                                order_placed_by_name, order_placed_by_phone, order_placed_by_email);
                                    }
                                }

                                // Each product row is tied to the purchase order id.
                                JSONArray productsArr = purchaseObj.getJSONArray("order_products");

                                for (int s2 = 0; s2 < productsArr.length(); s2++) {
                                    JSONObject productObj = (JSONObject) productsArr.get(s2);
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
                                    JSONArray taxArray = productObj.getJSONArray("prd_associated_tax_data");
                                    String taxData = taxArray.toString();

                                    // Products whose image is named no_image.png are stored
                                    // without a download.
                                    String imageNamepproduct = prd_img.substring(prd_img.lastIndexOf('/') + 1);
                                    if (imageNamepproduct.trim().equals("no_image.png")) {
                                        db.insertOrderProduct(id, prd_id, null, prd_code, prd_name, "", prd_qty,
                                                prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, prd_total, prd_expiry_date,
                                                taxData, prd_free_qty);
                                    } else {
                                        // Inserted with a null image path; updatePurchaseProduct
                                        // fills it in after the download.
                                        db.insertOrderProduct(id, prd_id, null, prd_code, prd_name, "", prd_qty,
                                                prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, prd_total,
                                                prd_expiry_date, taxData, prd_free_qty);

                                        // Same Volley settings as the signature request: no
                                        // scaling and no error listener.
                                        ImageRequest imageRequest = new ImageRequest(prd_img, new Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(Bitmap response) {
                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                response.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                                if (AppUtils.isDebug)
                                                    Log.i("Order Id", "order id " + id);

                                                File folder = AppUtils.appContext.getFilesDir();
                                                File dir = new File(folder.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + "purchase_product");
                                                if (!dir.exists()) {
                                                    dir.mkdirs();
                                                }
                                                File file = new File(dir, imageNamepproduct);
                                                if (AppUtils.isDebug)
                                                    Log.d("file storage path purchase_product ", "path " + file.getAbsolutePath());
                                                OutputStream out = null;

                                                try {
                                                    out = new FileOutputStream(file);
                                                    try {
                                                        response.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                        out.flush();
                                                    } finally {
                                                        out.close();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                }
                                                // The row is found by order id and product id.
                                                db.updatePurchaseProduct(id, prd_id, file.getAbsolutePath());
                                            }
                                        }, 0, 0, null, null);
                                        rq.add(imageRequest);
                                    }
                                }

                                // Comments are stored with an image path once the file exists
                                // locally.
                                JSONArray wallPostJsonArray = purchaseObj.getJSONArray("order_comment");

                                for (int i = 0; i < wallPostJsonArray.length(); i++) {
                                    JSONObject myObj = wallPostJsonArray.getJSONObject(i);
                                    String commentUserId = myObj.getString("commentuser_id");
                                    String commentUserType = myObj.getString("commentuser_type");
                                    String commentimagePath = myObj.getString("commentuser_img");
                                    String commentDateTime = myObj.getString("commentuser_commenttime");
                                    String commentUserName = myObj.getString("commentuser_uname");
                                    String commentPost = myObj.getString("commentuser_comment");
                                    // The local file name is the part of the comment image URL
                                    // after the last "/".
                                    String simpleImage = commentimagePath.substring(commentimagePath.lastIndexOf('/') + 1);
                                    String commentId = myObj.getString("comment_id");
                                    // The folder is created if missing, before the existence test
                                    // below.
                                    File folder = AppUtils.appContext.getFilesDir();
                                    folder = new File(folder.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" +
                                            "Sales_Order_Comment_Image");
                                    if (!folder.exists()) {
                                        folder.mkdirs();
                                    }

                                    File f = new File(folder, simpleImage);
                                    // If a file with this name is already saved, its path is
                                    // stored directly. Otherwise the row gets null and the image
                                    // is downloaded.
                                    if (!f.exists()) {
                                        db.insertOrderComment(commentId, id, null, commentDateTime, commentUserName, commentPost,
                                                commentUserId, commentUserType, "1");
                                        ImageRequest imageRequest = new ImageRequest(commentimagePath,
                                                new Response.Listener<Bitmap>() {
                                                    @Override
                                                    public void onResponse(Bitmap bitmap) {
                                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                                        if (AppUtils.isDebug)
                                                            Log.d("file path product detail", "path " + f.getAbsolutePath());
                                                        OutputStream out = null;

                                                        try {
                                                            out = new FileOutputStream(f);
                                                            try {
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                                out.flush();
                                                            } finally {
                                                                out.close();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();

                                                        }
                                                        db.updateOrderComment(id, f.getAbsolutePath(), commentId);
                                                    }
                                                }, 0, 0, null, null);
                                        rq.add(imageRequest);


                                    } else {
                                        // An image saved earlier under the same file name is
                                        // reused for this comment.
                                        db.insertOrderComment(commentId, id, f.getAbsolutePath(), commentDateTime, commentUserName,
                                                commentPost, commentUserId, commentUserType, "1");
                                    }
                                }
                            }


                            // After storing the order, the screen closes if no changed cart is
                            // waiting.
                            if (myCartChangeOrder.size() <= 0) {
                                finish();
                                AppUtils.isSyncStart = false;
                                Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                                intent.putExtra("messageFor", "PurchaseOrder");
                                intent.putExtra("orderId", 1 + "");
                                startActivity(intent);


                                DownloadDashboardData dashboardData = new DownloadDashboardData();
                                dashboardData.execute("");
                            }
                        } else if (successObj.getString("success").equals("579") || successObj.getString("success").equals("755")) {
                            if (myCartChangeOrder.size() <= 0) {
                                finish();
                                AppUtils.isSyncStart = false;
                                Intent intent = new Intent(SyncOrder.this, MainActivity.class);
                                intent.putExtra("messageFor", "PurchaseOrder");
                                intent.putExtra("orderId", 1 + "");
                                startActivity(intent);


                                DownloadDashboardData dashboardData = new DownloadDashboardData();
                                dashboardData.execute("");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * List rows for carts, each showing who or what the order is for, with Modify and Place
     * buttons.
     */
    public class CustomAdapter extends ArrayAdapter<MyCartData> {
        Context context;
        ArrayList<MyCartData> data;
        LayoutInflater inflate;
        int layout;

        /**
         * The cast means callers must pass an ArrayList, or the constructor throws
         * ClassCastException.
         */
        public CustomAdapter(Context context, int resource, List<MyCartData> objects) {
            super(context, resource, objects);

            layout = resource;
            this.context = context;
            data = (ArrayList<MyCartData>) objects;

        }

        /**
         * The click listeners capture position and read data at click time, so they act on the
         * cart at that index when pressed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Each call inflates a fresh row and a new ViewHolder; convertView is not used.
            View myView = inflater.inflate(R.layout.raw_change_order_data, parent, false);

            final ViewHolder holder = new ViewHolder();

            holder.txtOrderInfo = myView.findViewById(R.id.txtOrderInfo);
            holder.txtOrderName = myView.findViewById(R.id.txtOrderName);
            holder.btnModify = myView.findViewById(R.id.btnModify);
            holder.btnPlace = myView.findViewById(R.id.btnPlace);

            myView.setTag(holder);

            MyCartData myCartData = data.get(position);

            // "S" rows show the customer name; other users see the temporary order id.
            if (auth_type.equals("S")) {
                holder.txtOrderInfo.setText("Order For");
                holder.txtOrderName.setText(myCartData.getCustomerName());
            } else {
                holder.txtOrderInfo.setText("Temp Order Id");
                holder.txtOrderName.setText(myCartData.getOrder_id());
            }

            // Modify puts the cart into static AppUtils fields and opens ModifyOrder, which reads
            // them from there.
            holder.btnModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MyCartData myCartData = data.get(position);

                    // ModifyOrder finds the cart to edit through this static order id.
                    AppUtils.tempOrderId = myCartData.getOrder_id();

                    Type listType = new TypeToken<List<MyOrderData>>() {
                    }.getType();
                    // Products and remarks are parsed again from the stored JSON, so ModifyOrder
                    // starts from the saved cart.
                    AppUtils.myOrderData = new ArrayList<>();
                    AppUtils.myOrderData = gson.fromJson(myCartData.getProduct_info(), listType);

                    Type listTypeRemark = new TypeToken<List<Remark>>() {
                    }.getType();

                    AppUtils.remark = new ArrayList<>();
                    AppUtils.remark = gson.fromJson(myCartData.getOrder_remark(), listTypeRemark);

                    for (int i = 0; i < AppUtils.remark.size(); i++) {
                        Remark r = AppUtils.remark.get(i);
                        if (AppUtils.isDebug)
                            Log.d("Remark", "remark " + r.getRemark());
                    }

                    // Ids of the cart's products, used to pick their fresh data.
                    List<String> pId = new ArrayList<>();

                    for (int o = 0; o < AppUtils.myOrderData.size(); o++) {
                        pId.add(AppUtils.myOrderData.get(o).getProductId());
                    }

                    // pData holds only products of this cart that appear in newUpdateProduct, i.e.
                    // the current server data for it.
                    AppUtils.pData = new ArrayList<>();
                    for (int i = 0; i < AppUtils.newUpdateProduct.size(); i++) {
                        ProductData productData = AppUtils.newUpdateProduct.get(i);
                        if (pId.contains(productData.getProduct_id())) {
                            AppUtils.pData.add(productData);
                        }

                    }

                    // For "S" the customer name and id travel both as extras and in static fields.
                    Intent intent = new Intent(SyncOrder.this, ModifyOrder.class);
                    if (auth_type.equals("S")) {
                        intent.putExtra("customerName", "" + myCartData.getCustomerName());
                        AppUtils.myCustomerName = myCartData.getCustomerName();
                        AppUtils.myCustomerId = myCartData.getCustomer_id();
                        intent.putExtra("customerId", myCartData.getCustomer_id() + "");
                    }

                    // The "position" extra carries the order id, not a list index.
                    intent.putExtra("position", myCartData.getOrder_id());
                    startActivity(intent);
                }
            });


            // Place sends only this row's cart through getDataAndSend.
            holder.btnPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCartData myCartData = data.get(position);
                    getDataAndSend(myCartData);

                }
            });

            return myView;
        }
    }

    /**
     * Rebuilds the home-screen widget from the stored dashboard row and access rights, then pushes
     * it through MyAppWidgetProvider.
     */
    public void updateWidget() {

        RemoteViews views = new RemoteViews(AppUtils.packageName, R.layout.app_widget_layout);
        // A logged-out user sees only the message view; order counts and credit are hidden.
        boolean flag = mPref.getBoolean("isLogin", false);
        if (flag) {
            views.setViewVisibility(R.id.linOrder, View.VISIBLE);
            views.setViewVisibility(R.id.linCredits, View.GONE);
            views.setViewVisibility(R.id.txtMessage, View.GONE);
            List<Dashboard> dashBoard = new ArrayList<>();
            // Every branch reads dashBoard.get(0), so the table must hold at least one row or this
            // throws.
            dashBoard = db.getDashBoardData();

            List<String> accessRightsData = new ArrayList<>();
            // Access right names are collected so that the "E" branch can test them by string.
            List<AccessRights> accessRightsDB = db.getAccessRights();

            for (int i = 0; i < accessRightsDB.size(); i++) {
                accessRightsData.add(accessRightsDB.get(i).getAccess_rights());
            }

            // Read again from preferences rather than using the field.
            auth_type = mPref.getString("auth_type", "");
            // "S" users see only today's placed count.
            if (auth_type.equals("S")) {
                views.setViewVisibility(R.id.linCredits, View.GONE);
                views.setViewVisibility(R.id.linReceive, View.GONE);
                views.setTextViewText(R.id.txtTodayPlace, "Today's Placed Orders " + dashBoard.get(0).getUser_placed_today_order_count());
            } else if (auth_type.equals("E")) {


                // For "E" users each block is shown only when the matching access right string is
                // stored.
                if (accessRightsData.contains(getString(R.string.access_dash_today_placed_count))) {
                    views.setViewVisibility(R.id.linPlaced, View.VISIBLE);
                    views.setTextViewText(R.id.txtTodayPlace, getString(R.string.today_place) + " " + dashBoard.get(0).getUser_placed_today_order_count());
                } else {
                    views.setViewVisibility(R.id.linPlaced, View.GONE);
                }

                if (accessRightsData.contains(getString(R.string.access_dash_today_received_count))) {
                    views.setViewVisibility(R.id.linReceive, View.VISIBLE);
                    views.setTextViewText(R.id.txtTodayReceive, getString(R.string.today_receive) + " " + dashBoard.get(0).getUser_recived_today_order_count());
                } else {
                    views.setViewVisibility(R.id.linReceive, View.GONE);
                }

                // The credit texts are set, but the block's visibility is GONE in both outcomes.
                if (accessRightsData.contains(getString(R.string.access_dash_view_credit_log))) {
                    views.setViewVisibility(R.id.linCredits, View.GONE);
                    views.setTextViewText(R.id.txtCredit, "Credit Limits are " + dashBoard.get(0).getUser_credit_amount());
                    views.setTextViewText(R.id.txtDays, "Days Limit " + dashBoard.get(0).getUser_credit_days_left());
                } else {

                    views.setViewVisibility(R.id.linCredits, View.GONE);
                }

            } else {
                views.setViewVisibility(R.id.linCredits, View.GONE);
                views.setViewVisibility(R.id.linReceive, View.VISIBLE);
                views.setTextViewText(R.id.txtTodayPlace, "Today's Placed Orders " + dashBoard.get(0).getUser_placed_today_order_count());
                views.setTextViewText(R.id.txtTodayReceive, getString(R.string.today_receive) + " " + dashBoard.get(0).getUser_recived_today_order_count());
                views.setTextViewText(R.id.txtCredit, "Credit Limits are " + dashBoard.get(0).getUser_credit_amount());
                views.setTextViewText(R.id.txtDays, "Days Limit " + dashBoard.get(0).getUser_credit_days_left());

            }

        } else {
            // Logged-out layout: the order and credit blocks are hidden and the message is shown.
            views.setViewVisibility(R.id.linOrder, View.GONE);
            views.setViewVisibility(R.id.linCredits, View.GONE);
            views.setViewVisibility(R.id.txtMessage, View.VISIBLE);
        }

        // Pushes the built views; nothing in the widget changes until this call.
        MyAppWidgetProvider.pushWidgetUpdate(getApplicationContext(), views);
    }

    /**
     * Refreshes the logged-in user's dashboard row, the LastUpdateDate and LastUpdate preferences,
     * and the widget. It is started whenever the screen hands over to MainActivity.
     */
    public class DownloadDashboardData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = null;
            byte[] data = null;
            try {
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The id is Base64-encoded, then URL-encoded in the query below.
            String loginId = Base64.encodeToString(data, Base64.DEFAULT);
            try {
                url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=dashboard_service" +
                        "&login_user_id=" + URLEncoder.encode(loginId);

                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Starts empty and becomes null when the response is null; both are ignored in
            // onPostExecute.
            String jsonResp = "";
            HttpParams httpParameters = new BasicHttpParams();

            HttpClient httpclient = new MyHttpClient(httpParameters);

            HttpGet httpget = new HttpGet(url);
            try {
                HttpResponse response = httpclient.execute(httpget);
                // The body is read whatever the status code; a non-JSON body fails in
                // onPostExecute and is only printed.
                jsonResp = response != null ? AppUtils.convertStreamToString(response.getEntity().getContent()) : null;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonResp;
        }

        /**
         * Runs on the main thread, even after the activity has called finish.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null reply skips everything, and an empty one is skipped by the next test.
            if (s != null) {
                try {
                    if (!s.equals("")) {
                        String response = s;
                        JSONObject object = new JSONObject(response);
                        String success = object.getString("success");
                        // Only "1" updates the dashboard and widget. Other values still update
                        // LastUpdate below.
                        if (success.equals("1")) {

                            // All the fields below must be present; a missing one throws and
                            // nothing is stored.
                            JSONObject objectUser = object.getJSONObject("user");

                            String user_credit_amount = objectUser.getString("user_credit_amount");
                            String user_credit_days_left = objectUser.getString("user_credit_days_left");
                            String user_member_count = objectUser.getString("user_member_count");
                            String user_member_company = objectUser.getString("user_member_company");
                            String user_member_cf = objectUser.getString("user_member_cf");
                            String user_member_distributor = objectUser.getString("user_member_distributor");
                            String user_member_retailer = objectUser.getString("user_member_retailer");
                            String user_member_salesman = objectUser.getString("user_member_salesman");
                            String user_recived_order_count = objectUser.getString("user_recived_order_count");
                            String user_placed_order_count = objectUser.getString("user_placed_order_count");
                            String user_recived_today_order_count = objectUser.getString("user_recived_today_order_count");
                            String user_recived_yesterday_order_count = objectUser.getString("user_recived_yesterday_order_count");
                            String user_recived_month_order_count = objectUser.getString("user_recived_month_order_count");
                            String user_placed_today_order_count = objectUser.getString("user_placed_today_order_count");
                            String user_placed_yesterday_order_count = objectUser.getString("user_placed_yesterday_order_count");
                            String user_placed_month_order_count = objectUser.getString("user_placed_month_order_count");
                            String is_expired = objectUser.getString("is_over_expiry_date");
                            String is_payment_awaiting_approval = objectUser.getString("is_payment_awaiting_approval");
                            // The editor is committed only after the database update, so
                            // LastUpdateDate is written only if that update did not throw.
                            SharedPreferences.Editor editor = mPref.edit();
                            long currentMillis = Calendar.getInstance().getTimeInMillis();
                            // Stores the current time in milliseconds as the moment of the last
                            // successful refresh.
                            editor.putLong("LastUpdateDate", currentMillis);
                            db.updateUserDashBoard(loginUserId
                                    , user_credit_amount, user_credit_days_left, user_member_count,
                                    user_member_company, user_member_cf, user_member_distributor, user_member_retailer,
                                    user_member_salesman, user_recived_order_count, user_placed_order_count, user_recived_today_order_count,
                                    user_recived_yesterday_order_count, user_recived_month_order_count, user_placed_today_order_count,
                                    user_placed_yesterday_order_count, user_placed_month_order_count, is_expired, is_payment_awaiting_approval);
                            // commit writes synchronously on the main thread and returns once the
                            // value is saved.
                            editor.commit();

                            // Runs after the database update, so the widget reads the new counts.
                            updateWidget();
                        }

                        // Any reply that parses and has a success key sets LastUpdate to today's
                        // date, e.g. "2024-01-31", whatever the success value.
                        Date date = new Date();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String lastUpdate = df.format(date);
                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putString("LastUpdate", lastUpdate);
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
