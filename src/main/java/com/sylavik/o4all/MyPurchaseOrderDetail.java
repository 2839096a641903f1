/*
 * Shows one purchase order read from the local database: the header, the buyer and order-for
 * contact blocks, the customer signature and one inflated row per product with its price,
 * discount, tax, free quantity and expiry. From there the user can reorder it into the shared cart
 * or read and post comments. onCreate must run first, because it fills the static fields (con, db,
 * rq, orderid, loginUserId and the comment views) that the static DownloadComment task and
 * displayComment read. Comments come from the server through DownloadComment when the network is
 * up, or from the local table through displayComment when it is not. SendComment posts a message
 * and, on success, reloads the list. AppUtils.commentDialogOpenID holds this order id while the
 * comment panel is open and is cleared on back or home.
 */
package com.sylavik.o4all;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.ImageLoader.ImageLoader;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.CommentData;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.OrderDetail;
import com.sylavik.o4all.data.OrderProductDetail;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.MyRandomNumber;
import com.sylavik.o4all.util.ScalingUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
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

public class MyPurchaseOrderDetail extends AppCompatActivity {
    /**
     * Activity instance set in onCreate. The static DownloadComment task and displayComment use it
     * to inflate rows, load drawables and build the ImageLoader, so it must be set before either
     * of them runs.
     */
    public static Context con;
    public static Context context;
    HeaderTextView txtGrandTotal, txtTotalItem, txtTotalQty, txtOrderForLabel, txtOrderId, txtOrderDate, txtTotalFreeQty;
    LightTextView txtOrderTo, txtAddress, txtPhone, txtEmail, txtOrderFor, txtAddressFor, txtPhohneFor, txtEmailFor, txtCustSign, txtRemark, txtRemarkLabel;
    LinearLayout linOrderTo;

    /**
     * Volley queue shared with the static DownloadComment task, which adds one ImageRequest for
     * each new comment whose avatar file is not yet saved.
     */
    static RequestQueue rq;
    static ProgressBar progbar;
    LinearLayout linFreeQty;
    LinearLayout linOrderItem, linOrderFor;
    /**
     * auth_type picks the role branch throughout ("E" and "S" are the values tested). commentCount
     * is the count passed in the intent and is shown until a download or local read replaces it.
     * responseMSG holds the raw body from getPurchaseOrderDetail.
     */
    String auth_type, responseMSG, commentCount;
    SharedPreferences mPref;
    List<TaxList> taxList;

    List<AccessRights> accessRights;
    List<String> accessRightsList;
    boolean hideDiscount = false, hideTax = false, hideSubtotal = false;
    List<AssignCustomer> salesManCustomer, assignedCustomerList;

    AppCompatImageView imgCustSign;
    ArrayList<OrderDetail> orderDetail;
    /**
     * Static so the static DownloadComment task can build its request. Both are set in onCreate,
     * from the intent and from preferences, before any task starts.
     */
    static String orderid, loginUserId;
    ArrayList<OrderProductDetail> orderProduct;
    LinearLayout linComment;
    public static LinearLayout linCommentView;
    RippleView rippleComment;
    public static LightTextView txtCommentCountData;
    public static ScrollView scroll;
    public LightEditText edtComment;
    Intent getIntentData;
    public RippleView btnSendComment;
    IconicTextView iconComment, iconPhone, iconEmail, iconPhoneFor, iconEmailFor, iconReorder;
    List<String> imageIdList = new ArrayList<>();
    byte[] productImage;
    /**
     * Running sum of the positive per-product free quantities, built while the product rows are
     * inflated; for example, rows with 2, 0 and 3 free give 5 in the summary line.
     */
    int totalFree = 0;
    Dialog dialog;
    TransparentProgressDialog pd;
    RippleView rippleReOrder;
    boolean isShow = true;
    static ListView commentList;
    /**
     * Comment list last read from the local table; it is also reset on a successful download and
     * shared with the static task.
     */
    static List<CommentData> cData;
    /**
     * Set for each reordered product when the cart already holds that product id; it selects the
     * merge branch instead of adding a new entry.
     */
    boolean isAdded = false;
    /**
     * Local database helper, static so DownloadComment can insert comments, update their image
     * paths and store the comment count.
     */
    public static DBHelper db;
    /**
     * Index in AppUtils.myOrderData of the cart entry that matches the product being reordered; it
     * only means something while isAdded is true.
     */
    int pos = -1;
    /**
     * Two-decimal pattern used for tax amounts and for every price and total written into the
     * cart; for example, 36 formats as 36.00.
     */
    DecimalFormat df;
    boolean isSignAvailable = false;
    static HeaderTextView txtCommentCount;
    /**
     * One flag per shown comment row, indexed by the row's tag. A flag is true while that row's
     * date (and, for the user's own rows, the status icon) is visible. The list is rebuilt each
     * time the rows are drawn.
     */
    static List<Boolean> isShowList;
    /**
     * Taken from the intent extra isRedirect; when true, the comment panel opens as soon as
     * onCreate finishes its setup, without a tap.
     */
    boolean isRedirect=false;
    public static LinearLayout linCommentData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_purchase_order_detail);
        // Adjust-resize shrinks the window when the soft keyboard appears, instead of panning it,
        // so the comment input stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Order Details");
        // Preferences file named after the app_name string and opened in private mode (0). It
        // supplies the login ids and later receives the reorder cart.
        mPref = getSharedPreferences(getString(R.string.app_name), 0);
        rq = Volley.newRequestQueue(this);
        auth_type = mPref.getString("auth_type", "");

        getIntentData=getIntent();

        // Users with auth_type "E" are identified by moderator_id, everyone else by uid. This id
        // decides which comments are drawn as the user's own and is part of the key under which
        // the cart is saved.
        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");
        } else {
            loginUserId = mPref.getString("uid", "");
        }
        // The order id must be present in the intent, because every database lookup, both comment
        // requests and the reorder flow use it.
        orderid=getIntentData.getStringExtra("orderId");
        commentCount=getIntentData.getStringExtra("comment_count");
        isRedirect=getIntentData.getBooleanExtra("isRedirect",false);

        db = new DBHelper(this);
        db.getReadableDatabase();

        accessRights = new ArrayList<>();
        accessRights = db.getAccessRights();
        accessRightsList = new ArrayList<>();

        // Flattens the stored access rights into plain strings, so the visibility checks below are
        // simple contains calls.
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights ar = accessRights.get(i);
            accessRightsList.add(ar.getAccess_rights());
        }

        taxList = new ArrayList<>();
        taxList = db.getAllTax();

        con = this;
        init();
        // Only "E" users are gated by access rights for the comment and reorder buttons; any other
        // auth type sees both. init must have run first, so that the ripple views exist.
        if (auth_type.equals("E")) {
            if (accessRightsList.contains(getString(R.string.access_my_order_purchase_allow_comment))) {
                rippleComment.setVisibility(View.VISIBLE);
            } else {
                rippleComment.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_my_order_purchase_re_order))) {
                rippleReOrder.setVisibility(View.VISIBLE);
            } else {
                rippleReOrder.setVisibility(View.GONE);
            }
        } else {
            rippleComment.setVisibility(View.VISIBLE);
            rippleReOrder.setVisibility(View.VISIBLE);
        }
        txtCommentCountData.setText("Comment" + " (" + commentCount + ")");
        rq = Volley.newRequestQueue(this);
        df = new DecimalFormat("0.00");

        // The header data comes only from the first order row. If the local table holds no row for
        // this id, the whole display block is skipped, but the button listeners further down are
        // still attached.
        orderDetail = (ArrayList<OrderDetail>) db.getAllOrderDetail(orderid);

        if (orderDetail.size() > 0) {
            orderProduct = (ArrayList<OrderProductDetail>) db.getOrderProduct(orderid);
            if (AppUtils.isDebug)
                Log.d("Purchase order size", "" + orderProduct.size());
            txtOrderId.setText("Order Id" + " :" + orderDetail.get(0).getOrder_number());
            txtOrderDate.setText("Order Date" + " :" + orderDetail.get(0).getOrder_date());
            txtTotalItem.setText(orderDetail.get(0).getTotal_items());
            txtTotalQty.setText(orderDetail.get(0).getTotal_items_qty());
            // Thousands separators are stripped before parsing, so "1,250.00" becomes 1250.0. A
            // zero or negative total shows N/A instead of an amount.
            if(Double.parseDouble(orderDetail.get(0).getOrder_grandtotal().replace(",",""))>0) {
                txtGrandTotal.setText(getString(R.string.Rs) + " " + orderDetail.get(0).getOrder_grandtotal());
            }else{
                txtGrandTotal.setText("N/A");
            }
            // The literal text "null" is treated the same as an empty remark, and both the label
            // and the value are hidden.
            if (orderDetail.get(0).getRemakr().length() > 0&&!orderDetail.get(0).getRemakr().equals("null")) {
                txtRemark.setText(orderDetail.get(0).getRemakr());
                txtRemark.setVisibility(View.VISIBLE);
                txtRemarkLabel.setVisibility(View.VISIBLE);
            }else{
                txtRemark.setVisibility(View.GONE);
                txtRemarkLabel.setVisibility(View.GONE);
            }
            // The signature is stored as a file path and decoded at full colour depth. When the
            // order has none, the label and the image are both hidden.
            if (orderDetail.get(0).getSignature() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888/*default*/;

                Bitmap bmp = BitmapFactory.decodeFile(orderDetail.get(0).getSignature(), options);

                imgCustSign.setImageBitmap(bmp);

                txtCustSign.setVisibility(View.VISIBLE);
                imgCustSign.setVisibility(View.VISIBLE);
            } else {
                txtCustSign.setVisibility(View.GONE);
                imgCustSign.setVisibility(View.GONE);
            }

            // For "S" users the buyer block is hidden and the order-for block shows the order_to
            // name, address, phone and email. Phone and email lines with blank text are hidden
            // together with their icons.
            if (auth_type.equals("S")) {
                linOrderFor.setVisibility(View.VISIBLE);
                linOrderTo.setVisibility(View.GONE);
                txtOrderTo.setText(orderDetail.get(0).getOrder_buyer_name());
                // The address parts are joined as address, address2, city-zip; for example, parts
                // A, B, C and Z give "A,B,C-Z".
                txtAddress.setText(orderDetail.get(0).getOrder_buyer_address() + "," + orderDetail.get(0).getOrder_buyer_address2() + "," + orderDetail.get(0).getOrder_buyer_city() + "-" + orderDetail.get(0).getOrder_buyer_zip());
                txtPhone.setText(orderDetail.get(0).getOrder_buyer_phone());
                txtEmail.setText(orderDetail.get(0).getOrder_buyer_email());

                if (txtPhone.getText().toString().trim().length() <= 0) {
                    txtPhone.setVisibility(View.GONE);
                    iconPhone.setVisibility(View.GONE);
                }
                if (txtEmail.getText().toString().trim().length() <= 0) {
                    txtEmail.setVisibility(View.GONE);
                    iconEmail.setVisibility(View.GONE);
                }
                txtOrderFor.setText(orderDetail.get(0).getOrder_toname());
                txtAddressFor.setText(orderDetail.get(0).getOrder_toaddress() + "," + orderDetail.get(0).getOrder_toaddress2() + "," + orderDetail.get(0).getOrder_tocity() + "-" + orderDetail.get(0).getOrder_tozip());
                txtPhohneFor.setText(orderDetail.get(0).getOrder_tophone());
                txtEmailFor.setText(orderDetail.get(0).getOrder_toemail());

                if (txtPhohneFor.getText().toString().trim().length() <= 0) {
                    txtPhohneFor.setVisibility(View.GONE);
                    iconPhoneFor.setVisibility(View.GONE);
                }
                if (txtEmailFor.getText().toString().trim().length() <= 0) {
                    txtEmailFor.setVisibility(View.GONE);
                    iconEmailFor.setVisibility(View.GONE);
                }

            } else {
                String toEmail = orderDetail.get(0).getOrder_toemail();
                String myEmail = orderDetail.get(0).getOrder_placedby_email();

                // For other users, the second block appears only when the placer's email differs
                // from the recipient's. It is then relabelled Order From, shows the placer's name,
                // phone and email, and hides the address line.
                if (!orderDetail.get(0).getOrder_toemail().equals(orderDetail.get(0).getOrder_placedby_email())) {
                    linOrderFor.setVisibility(View.VISIBLE);
                    txtOrderForLabel.setText("Order From");
                    txtOrderFor.setText(orderDetail.get(0).getOrder_placedby_name());
                    txtAddressFor.setVisibility(View.GONE);
                    txtPhohneFor.setText(orderDetail.get(0).getOrder_placedby_phone());
                    txtEmailFor.setText(orderDetail.get(0).getOrder_placedby_email());

                } else {
                    linOrderFor.setVisibility(View.GONE);
                }
                txtOrderTo.setText(orderDetail.get(0).getOrder_buyer_name());
                txtAddress.setText(orderDetail.get(0).getOrder_buyer_address() + "," + orderDetail.get(0).getOrder_buyer_address2() + "," + orderDetail.get(0).getOrder_buyer_city() + "-" + orderDetail.get(0).getOrder_buyer_zip());
                txtPhone.setText(orderDetail.get(0).getOrder_buyer_phone());
                txtEmail.setText(orderDetail.get(0).getOrder_buyer_email());

                // When the placer block is hidden, these blank checks still run on the views
                // inside it.
                if (txtPhohneFor.getText().toString().trim().length() <= 0) {
                    txtPhohneFor.setVisibility(View.GONE);
                    iconPhoneFor.setVisibility(View.GONE);
                }
                if (txtEmailFor.getText().toString().trim().length() <= 0) {
                    txtEmailFor.setVisibility(View.GONE);
                    iconEmailFor.setVisibility(View.GONE);
                }

            }

            // Each order product gets its own inflated row, appended to linOrderItem in list
            // order. Every optional line in the row is shown or hidden for that product alone.
            for (int i = 0; i < orderProduct.size(); i++) {
                final OrderProductDetail productDetail = orderProduct.get(i);


                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rawView = inflater.inflate(R.layout.raw_purchase_order_detail, null, false);

                final AppCompatImageView imgProduct;


                final HeaderTextView txtProductName, txtQty, txtUnitPrice, txtTotal, txtSubtotal, txtExpiryDate, txtFreeQty;
                LightTextView txtProductCode, txtDisPerLabel, txtDisPriceLabel;
                final LinearLayout linTax, linDiscount, linSubtotal, linExpiryDate, linTax1, linUnitPrice, linItemFreeQty;

                imgProduct = (AppCompatImageView) rawView.findViewById(R.id.imgProduct);
                txtProductName = (HeaderTextView) rawView.findViewById(R.id.txtProductName);
                txtProductCode = (LightTextView) rawView.findViewById(R.id.txtProductCode);
                txtQty = (HeaderTextView) rawView.findViewById(R.id.txtQty);
                txtUnitPrice = (HeaderTextView) rawView.findViewById(R.id.txtUnitPrice);
                txtDisPerLabel = (LightTextView) rawView.findViewById(R.id.txtDisPerLabel);
                txtDisPriceLabel = (LightTextView) rawView.findViewById(R.id.txtDisPriceLabel);
                txtTotal = (HeaderTextView) rawView.findViewById(R.id.txtTotal);
                txtSubtotal = (HeaderTextView) rawView.findViewById(R.id.txtSubtotal);
                txtExpiryDate = (HeaderTextView) rawView.findViewById(R.id.txtExpiryDate);
                txtFreeQty = (HeaderTextView) rawView.findViewById(R.id.txtFreeQty);
                linTax = (LinearLayout) rawView.findViewById(R.id.linTax);
                linDiscount = (LinearLayout) rawView.findViewById(R.id.linDiscount);
                linSubtotal = (LinearLayout) rawView.findViewById(R.id.linSubtotal);
                linExpiryDate = (LinearLayout) rawView.findViewById(R.id.linExpiryDate);
                linTax1 = (LinearLayout) rawView.findViewById(R.id.linTax1);
                linUnitPrice = (LinearLayout) rawView.findViewById(R.id.linUnitPrice);
                linItemFreeQty = (LinearLayout) rawView.findViewById(R.id.linFreeQty);

                // The product image is decoded close to the port_image size and then passed
                // through ScalingUtilities with FIT logic. The first bitmap is recycled as soon as
                // the scaled one has been created. Rows without an image show the no_image
                // drawable.
                if (productDetail.getPrd_img() != null) {
                    int targetWidth = getResources().getDimensionPixelSize(R.dimen.port_image);
                    int targetHeight = getResources().getDimensionPixelSize(R.dimen.port_image);
                    Bitmap unscaledBitmap = ScalingUtilities.decodeResource(getResources(), productDetail.getPrd_img(), targetWidth, targetHeight, ScalingUtilities.ScalingLogic.FIT);
                    Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, targetWidth, targetHeight, ScalingUtilities.ScalingLogic.FIT);
                    unscaledBitmap.recycle();
                    imgProduct.setImageBitmap(scaledBitmap);

                } else {
                    imgProduct.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
                }
                txtProductName.setText(productDetail.getPrd_name());
                txtProductCode.setText("Product Code " + productDetail.getPrd_code());
                txtQty.setText(productDetail.getPrd_qty());
                // Commas are removed first, so "1,200.00" parses as 1200. A zero price hides the
                // unit-price line and sets its text to N/A.
                if(Double.parseDouble(productDetail.getPrd_price().replace(",",""))>0) {
                    txtUnitPrice.setText(getString(R.string.Rs) + " " + productDetail.getPrd_price());
                    linUnitPrice.setVisibility(View.VISIBLE);
                }else{
                    txtUnitPrice.setText("N/A");
                    linUnitPrice.setVisibility(View.GONE);
                }
                // A free quantity counts only when it is non-blank, is not "N/A" or "null", and
                // parses to a positive integer once commas are removed. For example, "2" adds 2 to
                // totalFree and shows the line, while "0" hides it.
                String freeQty = null;
                if(productDetail.getFree_qty()!=null) {
                    freeQty = productDetail.getFree_qty().toString().trim();
                }
                if(freeQty!=null) {
                    if (freeQty.length() > 0) {
                        if (!freeQty.equals("N/A") && !freeQty.equals("null")) {
                            int qty = Integer.parseInt(freeQty.replace(",", ""));
                            if (qty > 0) {
                                totalFree = totalFree + qty;
                                txtFreeQty.setText("" + qty);
                                linItemFreeQty.setVisibility(View.VISIBLE);
                            } else {
                                linItemFreeQty.setVisibility(View.GONE);
                            }
                        } else {
                            linItemFreeQty.setVisibility(View.GONE);
                        }
                    } else {
                        linItemFreeQty.setVisibility(View.GONE);
                    }
                }else{
                    linItemFreeQty.setVisibility(View.GONE);
                }



                // The discount is shown only when both the percentage and the discounted price are
                // positive. For example, 10 and 180.00 give "Discount (10 %)" and "Discounted
                // Price (" followed by the Rs string and "180.00)".
                double disPer = Double.parseDouble(productDetail.getPrd_discountpercentage().replace(",", ""));
                double disPrice = Double.parseDouble(productDetail.getPrd_discountprice().replace(",", ""));

                if (disPer > 0 && disPrice > 0) {
                    txtDisPerLabel.setText("Discount" + " (" + productDetail.getPrd_discountpercentage() + " %)");
                    txtDisPriceLabel.setText("Discounted Price" + " (" + getString(R.string.Rs) + " " + productDetail.getPrd_discountprice() + ")");
                    linDiscount.setVisibility(View.VISIBLE);
                } else {
                    txtDisPerLabel.setText("Discount % N/A");
                    txtDisPriceLabel.setText("Discounted Price " + " N/A");
                    linDiscount.setVisibility(View.GONE);
                }

                // The total line and the linTax1 block follow the same rule: both are shown only
                // for a positive total.
                double prdTotal = Double.parseDouble(productDetail.getPrd_total().replace(",", ""));
                if(prdTotal>0) {
                    txtTotal.setText(getString(R.string.Rs) + " " + productDetail.getPrd_total());
                    linTax1.setVisibility(View.VISIBLE);
                }else{
                    txtTotal.setText("N/A");
                    linTax1.setVisibility(View.GONE);
                }


                // The subtotal line appears only when it is positive and differs from the total,
                // for example a subtotal of 200 with a total of 236. When the two values are equal
                // the line is hidden.
                double prdSubtotal = Double.parseDouble(productDetail.getPrd_subtotal().replace(",", ""));
                if(prdSubtotal>0 && prdSubtotal!=prdTotal) {
                    txtSubtotal.setText(getString(R.string.Rs) + " " + productDetail.getPrd_subtotal());
                    linSubtotal.setVisibility(View.VISIBLE);
                }else{
                    txtSubtotal.setText(" N/A");
                    linSubtotal.setVisibility(View.GONE);
                }

                // prd_tax holds a JSON array of objects with name and rate. One raw_tax row is
                // added per entry, and its amount is computed from the subtotal: a rate of 18 on a
                // subtotal of 200 gives 36.00.
                if (productDetail.getPrd_tax().length() > 0) {


                    linTax.setVisibility(View.VISIBLE);

                    try {
                        String jsonInString = productDetail.getPrd_tax();
                        Log.d("json string", "" + jsonInString);
                        JSONArray jsonArray = new JSONArray(jsonInString);
                        Log.d("json Length", "" + jsonArray.length());

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View rawTaxView = inflater1.inflate(R.layout.raw_tax, null, false);
                            AppCompatTextView txtTaxLabel = (AppCompatTextView) rawTaxView.findViewById(R.id.txtTaxLabel);
                            AppCompatTextView txtTax = (AppCompatTextView) rawTaxView.findViewById(R.id.txtTax);
                            txtTaxLabel.setText(jsonObject.getString("name") + "( " + jsonObject.getString("rate") + " %)");
                            // Uses prdSubtotal even when the subtotal line above is hidden; df
                            // rounds the result to two decimals.
                            double prdPrice = Double.parseDouble(jsonObject.getString("rate")) * prdSubtotal / 100;
                            txtTax.setText(getString(R.string.Rs) + " " + df.format(prdPrice));

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 10, 0, 0);
                            linTax.addView(rawTaxView, layoutParams);

                        }

                    } catch (Exception ex) {
                        // A malformed array, or an entry missing name or rate, stops the loop at
                        // that entry. Tax rows added before it stay in linTax.
                        ex.printStackTrace();
                    }


                } else {
                    linTax.setVisibility(View.GONE);
                }


                // The expiry line shows only for a non-blank value other than "N/A" or "null";
                // those placeholder texts hide it.
                if (productDetail.getPrd_expiry_date() != null) {
                    if (productDetail.getPrd_expiry_date().trim().length() > 0) {
                        if (productDetail.getPrd_expiry_date().equals("N/A")||productDetail.getPrd_expiry_date().equals("null")) {
                            linExpiryDate.setVisibility(View.GONE);
                        } else {
                            txtExpiryDate.setText(productDetail.getPrd_expiry_date());
                            linExpiryDate.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linExpiryDate.setVisibility(View.GONE);
                    }
                } else {
                    linExpiryDate.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);
                // Rows are stacked with a 10-pixel top margin; tax rows and comment rows use the
                // same spacing.
                linOrderItem.addView(rawView, layoutParams);
            }
            // After all rows are built, the summary free-quantity line shows totalFree. If no
            // product had free units, the line is hidden and its text set to N/A.
            if (totalFree> 0) {
                linFreeQty.setVisibility(View.VISIBLE);
                txtTotalFreeQty.setText("" + totalFree);
            } else {
                linFreeQty.setVisibility(View.GONE);
                txtTotalFreeQty.setText("N/A");
            }
        }

            // An empty listener still makes linComment clickable, so taps on it are consumed there
            // and do not reach the views beneath.
            linComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            // Follows the same steps as tapping the comment button. Online, comments are fetched
            // through DownloadComment; offline, they are redrawn from the local table. In both
            // cases the panel opens, the button is disabled so the panel cannot be opened twice,
            // and commentDialogOpenID records this order.
            if (isRedirect) {
                if (AppUtils.isNetworkAvailable(con)) {
                    new DownloadComment().execute("");
                    AppUtils.commentDialogOpenID=orderid;
                    linCommentView.setVisibility(View.VISIBLE);
                    rippleComment.setEnabled(false);
                } else {
                    // Offline path: rows are cleared before displayComment appends new ones, and
                    // the stored comment count is synced to the size of the local list. The scroll
                    // is posted, so it runs after the new rows have been laid out.
                    cData = new ArrayList<>();
                    cData = db.getCommentData(orderid);
                    AppUtils.commentDialogOpenID=orderid;
                    linCommentView.setVisibility(View.VISIBLE);
                    rippleComment.setEnabled(false);
                    linCommentData.removeAllViews();
                    displayComment(cData);
                    db.updatePurchaseComment(orderid, cData.size() + "");
                    txtCommentCountData.setText("Comment" + " (" + cData.size() + ")");
                    scroll.post(new Runnable() {

                        @Override
                        public void run() {
                            scroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }


            // Opens the comment panel through the same two paths as the redirect branch above. No
            // code in this class enables the button again, so it stays disabled for the rest of
            // the activity's life.
            rippleComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (AppUtils.isNetworkAvailable(con)) {
                        new DownloadComment().execute("");
                        AppUtils.commentDialogOpenID=orderid;
                        linCommentView.setVisibility(View.VISIBLE);
                        rippleComment.setEnabled(false);
                    } else {
                        cData = new ArrayList<>();
                        cData = db.getCommentData(orderid);
                        AppUtils.commentDialogOpenID=orderid;
                        linCommentView.setVisibility(View.VISIBLE);
                        rippleComment.setEnabled(false);
                        linCommentData.removeAllViews();
                        displayComment(cData);
                        db.updatePurchaseComment(orderid, cData.size() + "");
                        txtCommentCountData.setText("Comment" + " (" + cData.size() + ")");
                        scroll.post(new Runnable() {

                            @Override
                            public void run() {
                                scroll.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                }
            });


            // Reorder rebuilds the cart in AppUtils.myOrderData from this order's products at
            // their current local prices, then saves it and opens MyCart. The button is disabled,
            // and the progress dialog is kept in AppUtils.pd so the confirm dialog's handlers can
            // dismiss it.
            rippleReOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rippleReOrder.setEnabled(false);
                    AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait...</b><br/>while reordering your order...");
                    AppUtils.pd.show();
                    AppUtils.isReorder = true;
                    if (AppUtils.isDebug)
                        Log.d("message", "message");

                    // For "S" users the customer is recovered from the order. The name comes from
                    // order_toname, and the id comes from the first assigned customer whose name
                    // matches it exactly. That customer's record is then loaded for the
                    // special-discount check below. If no name matches, myCustomerId keeps
                    // whatever value it held before.
                    orderDetail = (ArrayList<OrderDetail>) db.getAllOrderDetail(orderid);
                    for (int i = 0; i < orderDetail.size(); i++) {
                        OrderDetail reorderList = orderDetail.get(i);

                        if (auth_type.equals("S")) {
                            AppUtils.mySign = null;
                            AppUtils.myCustomerName = reorderList.getOrder_toname();

                            salesManCustomer = new ArrayList<>();
                            salesManCustomer = db.getAllAsignCustomer();

                            for (int j = 0; j < salesManCustomer.size(); j++) {
                                AssignCustomer ac = salesManCustomer.get(j);
                                if (ac.getCustomerName().equals(AppUtils.myCustomerName)) {
                                    AppUtils.myCustomerId = ac.getCustomerid();
                                    break;
                                }
                            }

                            assignedCustomerList = new ArrayList<>();
                            assignedCustomerList = db.getSelectedAsignCustomer(AppUtils.myCustomerId);
                        }

                    }

                    // The order products drive the loop. productdata is the full local catalogue,
                    // scanned for each product to find sold_by and product_user_id.
                    orderProduct = (ArrayList<OrderProductDetail>) db.getOrderProduct(orderid);
                    List<ProductData> pData = new ArrayList<>();
                    List<ProductData> productdata = new ArrayList<>();

                    productdata = (ArrayList<ProductData>) db.getAllProduct();


                    StringBuilder sbValueBeforeExecution = new StringBuilder();
                    StringBuilder sbDiscountinue=new StringBuilder();

                    // Each ordered product is looked up again in the local catalogue. Found
                    // products are priced from the catalogue, not from the old order, and are
                    // added to or merged into the cart. Missing products are listed as
                    // discontinued for the confirm dialog.
                    for (int j = 0; j < orderProduct.size(); j++) {

                        String productSoldBy = "", productUserId = "";

                        OrderProductDetail rmd = orderProduct.get(j);

                        pData = new ArrayList<>();
                        pData = db.getSingleProduct(rmd.getPrd_id());

                        if(pData.size()>0) {
                            String productId = rmd.getPrd_id();
                            String productCode = pData.get(0).getProduct_code();
                            String productName = pData.get(0).getProduct_name();
                            String productExpDate = pData.get(0).getProduct_exp_date();
                            // The quantity is the only value kept from the old order; price,
                            // discount, tax ids and free quantity all come from the current
                            // product record.
                            String qty = rmd.getPrd_qty();
                            String mrpPrice = pData.get(0).getProduct_orginal_price();
                            String discountPer = pData.get(0).getProduct_discount_percentage();
                            String price = pData.get(0).getProduct_price();
                            price = price.replace(",", "");
                            String tax_id = pData.get(0).getTax_id();
                            String freeQty = pData.get(0).getFq();
                            if (AppUtils.isDebug)
                                Log.d("Replace price", "" + price);

                            String taxNames = "", taxAmounts = "";

                            // A special customer discount overrides the catalogue price. For
                            // example, an original price of 200 with a discount of 10 gives 200 *
                            // 10 / 100 = 20 off, a price of "180.00", and discountPer set to 10.
                            // This step needs assignedCustomerList from the loop above to be
                            // non-empty.
                            if (auth_type.equals("S")) {
                                if (assignedCustomerList.get(0).getHasSpecialDiscount().equals("Y")) {
                                    discountPer = assignedCustomerList.get(0).getCustomerDiscount().replace(",", "");

                                    double cDisPer = Double.parseDouble(assignedCustomerList.get(0).getCustomerDiscount().replace(",", ""));
                                    double amountPrice = (Double.parseDouble(pData.get(0).getProduct_orginal_price()) * cDisPer) / 100;
                                    price = df.format(Double.parseDouble(pData.get(0).getProduct_orginal_price().replace(",", "")) - amountPrice);
                                }
                            }

                            // Normalises the price to two decimals, so "1200" becomes "1200.00",
                            // before it is parsed again for the totals.
                            price = "" + df.format(Double.parseDouble(price));
                            String imgPath = null;


                            // The order's product image is re-encoded as PNG into
                            // files/app_name/myCart/productId.png, giving the cart entry its own
                            // copy. imgPath is that path on success, empty when the write fails,
                            // and null when the order had no image.
                            if (rmd.getPrd_img() != null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888/*default*/;
                                Bitmap bm = BitmapFactory.decodeFile(rmd.getPrd_img(), options);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] b = baos.toByteArray();

                                String path = "";
                                File file = AppUtils.appContext.getFilesDir();
                                File wallpaperDirectory = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + "myCart");
                                // have the object build the directory structure, if needed.
                                if (!wallpaperDirectory.exists()) {
                                    wallpaperDirectory.mkdirs();
                                }

                                File destination = new File(wallpaperDirectory, productId + ".png");

                                if (AppUtils.isDebug)
                                    Log.d("file storage path ", "path " + destination.getAbsolutePath());

                                try {
                                    // finally closes the stream even if compress or flush throws;
                                    // the outer catch then sets imgPath to empty.
                                    OutputStream outStream = new FileOutputStream(destination);
                                    try {
                                        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                        outStream.flush();
                                    } finally {
                                        outStream.close();
                                    }
                                    path = destination.getAbsolutePath();
                                    imgPath = path;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    imgPath = "";
                                }

                            } else {
                                imgPath = null;
                            }

                            // The first catalogue entry with this product id supplies sold_by and
                            // product_user_id; both stay empty when no entry matches.
                            for (int k = 0; k < productdata.size(); k++) {
                                ProductData pdata = productdata.get(k);
                                if (pdata.getProduct_id().equals(productId)) {
                                    productSoldBy = pdata.getSold_by();
                                    productUserId = pdata.getProduct_user_id();
                                    break;
                                }
                            }

                            // AppUtils.myOrderData is the shared in-memory cart. An empty cart
                            // skips the search and adds a new entry straight away.
                            if (AppUtils.myOrderData.size() > 0) {

                                isAdded = false;
                                // The loop has no break, so if the cart holds duplicate ids, pos
                                // ends at the last match.
                                for (int k = 0; k < AppUtils.myOrderData.size(); k++) {
                                    if (AppUtils.myOrderData.get(k).getProductId().equals(productId)) {
                                        isAdded = true;
                                        pos = k;
                                    }
                                }

                                // Merge branch: the quantities are added, so 2 in the cart plus 3
                                // reordered gives 5. The totals are then recomputed from the new
                                // price for the full quantity. The entry's tax name and rate lists
                                // are left as they were.
                                if (isAdded) {
                                    String orderQty = AppUtils.myOrderData.get(pos).getQty();
                                    int total = Integer.parseInt(orderQty) + Integer.parseInt(qty);
                                    AppUtils.myOrderData.get(pos).setQty(total + "");

                                    double price1 = Double.parseDouble(price);
                                    double quantity = Double.parseDouble(AppUtils.myOrderData.get(pos).getQty());
                                    // The price is rounded to two decimals before multiplying, so
                                    // 99.999 becomes 100.00 and 5 units give 500.00. sub_total
                                    // keeps this pre-tax value.
                                    double product_total = (Double.parseDouble(df.format(price1))) * quantity;
                                    double sub_total = product_total;


                                    // tax_id is either one id or a comma-separated list. One id
                                    // adds its rate; a list sums the rates of every id found. For
                                    // example, ids "1,2" at rates 5 and 12 give 17 %, so 300
                                    // becomes 300 + 51 = 351. Listed ids with no match add
                                    // nothing.
                                    if (tax_id.toString().trim().length() > 0) {
                                        if (!tax_id.contains(",")) {
                                            String tax = "";
                                            for (int k = 0; k < taxList.size(); k++) {
                                                TaxList taxList1 = taxList.get(k);
                                                if (taxList1.getTax_id().equals(tax_id)) {
                                                    tax = taxList1.getTax_rate();
                                                    break;
                                                }
                                            }
                                            double tVal = (product_total * Double.parseDouble(tax)) / 100;
                                            product_total = product_total + tVal;
                                            AppUtils.hasTax = true;

                                        } else {
                                            String tax[] = tax_id.split(",");
                                            double tot = 0;
                                            for (int k = 0; k < tax.length; k++) {
                                                for (int l = 0; l < taxList.size(); l++) {
                                                    TaxList taxlist = taxList.get(l);
                                                    if (taxlist.getTax_id().equals(tax[k])) {
                                                        //do caluculation
                                                        double tax1 = Double.parseDouble(taxlist.getTax_rate());
                                                        tot = tot + tax1;
                                                        break;
                                                    }

                                                }
                                            }
                                            double tot1 = (tot * product_total) / 100;
                                            product_total = product_total + tot1;
                                            AppUtils.hasTax = true;

                                        }
                                    }
                                    AppUtils.myOrderData.get(pos).setTotal(df.format(product_total));
                                    AppUtils.myOrderData.get(pos).setSubTotal(df.format(sub_total));

                                } else {
                                    // New-entry branch: uses the same price and tax arithmetic as
                                    // the merge branch, but first resets the AppUtils tax lists
                                    // and then fills them with each matched tax's name and rate
                                    // for this product.
                                    double price1 = Double.parseDouble(price);
                                    double quantity = Double.parseDouble(qty);
                                    double product_total = (Double.parseDouble(df.format(price1))) * quantity;
                                    double sub_total = product_total;

                                    if (tax_id.toString().trim().length() > 0) {
                                        if (!tax_id.contains(",")) {
                                            String tax = "";
                                            AppUtils.taxNameList = new ArrayList<>();
                                            AppUtils.taxAmountList = new ArrayList<>();
                                            for (int k = 0; k < taxList.size(); k++) {
                                                TaxList taxList1 = taxList.get(k);
                                                if (taxList1.getTax_id().equals(tax_id)) {
                                                    tax = taxList1.getTax_rate();
                                                    AppUtils.taxNameList.add(taxList1.getTax_name());
                                                    AppUtils.taxAmountList.add(taxList1.getTax_rate());
                                                    break;
                                                }
                                            }
                                            double tVal = (product_total * Double.parseDouble(tax)) / 100;
                                            product_total = product_total + tVal;

                                            AppUtils.hasTax = true;

                                        } else {
                                            AppUtils.taxNameList = new ArrayList<>();
                                            AppUtils.taxAmountList = new ArrayList<>();
                                            String tax[] = tax_id.split(",");
                                            double tot = 0;
                                            for (int k = 0; k < tax.length; k++) {
                                                for (int l = 0; l < taxList.size(); l++) {
                                                    TaxList taxlist = taxList.get(l);
                                                    if (taxlist.getTax_id().equals(tax[k])) {
                                                        //do caluculation
                                                        double tax1 = Double.parseDouble(taxlist.getTax_rate());
                                                        tot = tot + tax1;
                                                        AppUtils.taxNameList.add(taxlist.getTax_name());
                                                        AppUtils.taxAmountList.add(taxlist.getTax_rate());
                                                        break;
                                                    }

                                                }
                                            }
                                            double tot1 = (tot * product_total) / 100;
                                            product_total = product_total + tot1;

                                            AppUtils.hasTax = true;

                                        }
                                    }

                                    // The collected names and rates become comma-separated strings
                                    // stored on the cart entry; for example, names A and B with
                                    // rates 12 and 1 give "A,B" and "12,1".
                                    if (AppUtils.taxNameList.size() > 0) {
                                        taxNames = TextUtils.join(",", AppUtils.taxNameList);
                                        taxAmounts = TextUtils.join(",", AppUtils.taxAmountList);

                                    }
                                    // The entry stores the catalogue MRP and discount, the
                                    // two-decimal unit price, the taxed total and the pre-tax
                                    // subtotal, all as strings.
                                    MyOrderData myOrderData = new MyOrderData(productId, productName, qty, mrpPrice, discountPer, df.format(Double.parseDouble(price)), df.format(product_total), imgPath, productSoldBy, productUserId, tax_id, taxNames, taxAmounts, df.format(sub_total), productCode, productExpDate,freeQty, "", "", "", "");
                                    AppUtils.myOrderData.add(myOrderData);

                                }
                            } else {
                                // Empty-cart branch: does the same work as the new-entry branch
                                // above, so this product becomes one of the first items in the
                                // cart.
                                double price1 = Double.parseDouble(price);
                                double quantity = Double.parseDouble(qty);
                                double product_total = (Double.parseDouble(df.format(price1))) * quantity;
                                double sub_total = product_total;

                                if (tax_id.toString().trim().length() > 0) {
                                    if (!tax_id.contains(",")) {
                                        String tax = "";
                                        AppUtils.taxNameList = new ArrayList<>();
                                        AppUtils.taxAmountList = new ArrayList<>();
                                        for (int k = 0; k < taxList.size(); k++) {
                                            TaxList taxList1 = taxList.get(k);
                                            if (taxList1.getTax_id().equals(tax_id)) {
                                                tax = taxList1.getTax_rate();
                                                AppUtils.taxNameList.add(taxList1.getTax_name());
                                                AppUtils.taxAmountList.add(taxList1.getTax_rate());
                                                break;
                                            }
                                        }
                                        double tVal = (product_total * Double.parseDouble(tax)) / 100;
                                        product_total = product_total + tVal;

                                        AppUtils.hasTax = true;
                                    } else {
                                        AppUtils.taxNameList = new ArrayList<>();
                                        AppUtils.taxAmountList = new ArrayList<>();
                                        String tax[] = tax_id.split(",");
                                        double tot = 0;
                                        for (int k = 0; k < tax.length; k++) {
                                            for (int l = 0; l < taxList.size(); l++) {
                                                TaxList taxlist = taxList.get(l);
                                                if (taxlist.getTax_id().equals(tax[k])) {
                                                    //do caluculation
                                                    double tax1 = Double.parseDouble(taxlist.getTax_rate());
                                                    tot = tot + tax1;
                                                    AppUtils.taxNameList.add(taxlist.getTax_name());
                                                    AppUtils.taxAmountList.add(taxlist.getTax_rate());
                                                    break;
                                                }


                                            }
                                        }
                                        double tot1 = (tot * product_total) / 100;
                                        product_total = product_total + tot1;

                                        AppUtils.hasTax = true;
                                    }
                                }

                                if (AppUtils.taxNameList.size() > 0) {
                                    taxNames = TextUtils.join(",", AppUtils.taxNameList);
                                    taxAmounts = TextUtils.join(",", AppUtils.taxAmountList);

                                }
                                MyOrderData myOrderData = new MyOrderData(productId, productName, qty, mrpPrice, discountPer, df.format(Double.parseDouble(price)), df.format(product_total), imgPath, productSoldBy, productUserId, tax_id, taxNames, taxAmounts, df.format(sub_total), productCode, productExpDate,freeQty, "", "", "", "");
                                AppUtils.myOrderData.add(myOrderData);
                            }

                            // The names of re-added products are collected with HTML line breaks.
                            // Discontinued names go into sbDiscountinue the same way, for use in
                            // the dialog.
                            sbValueBeforeExecution.append(rmd.getPrd_name() + "<br/>");
                        }else{
                            sbDiscountinue.append(rmd.getPrd_name()+"<br/>");
                        }
                    }
                    // The discontinued list is published on AppUtils. If it holds any name, the
                    // user must confirm; otherwise the cart is saved and opened directly.
                    AppUtils.sbDiscountinueProduct=sbDiscountinue;
                    if(AppUtils.sbDiscountinueProduct.toString().trim().length()>0&&AppUtils.sbDiscountinueProduct!=null) {

                        // Yes saves a non-empty cart and opens it; with an empty cart it only
                        // shows a toast and dismisses the progress dialog. No dismisses the
                        // progress dialog, re-enables reorder and closes the dialog, leaving this
                        // activity open.
                        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(MyPurchaseOrderDetail.this);
                        dialogBuilder
                                .withTitle("Confirm")
                                .withMessage(Html.fromHtml(getString(R.string.discountinue_product) + "<br/><br/>" + AppUtils.sbDiscountinueProduct.toString()))
                                .withIcon(getResources().getDrawable(R.drawable.app_logo))
                                .withButton1Text("Yes")
                                .withButton2Text("No")
                                .isCancelableOnTouchOutside(true)
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();

                                        if (AppUtils.myOrderData.size() > 0) {
                                            // The cart is stored as Gson JSON under MyOrder_ plus
                                            // the login id. "S" users also store the chosen
                                            // customer's id and name under matching keys. commit
                                            // writes synchronously, before the activity finishes.
                                            SharedPreferences.Editor pEdit = mPref.edit();
                                            String cartList = new Gson().toJson(AppUtils.myOrderData);
                                            pEdit.putString("MyOrder_" + loginUserId, cartList);
                                            if (auth_type.equals("S")) {
                                                pEdit.putString("MyOrderCustomerId_" + loginUserId, AppUtils.myCustomerId);
                                                pEdit.putString("MyOrderCustomerName_" + loginUserId, AppUtils.myCustomerName);
                                            }
                                            pEdit.commit();
                                            rippleReOrder.setEnabled(true);
                                            finish();

                                            // finish is called before startActivity, so going back
                                            // from MyCart does not return to this screen.
                                            Intent myCart = new Intent(MyPurchaseOrderDetail.this, MyCart.class);
                                            startActivity(myCart);
                                            MainActivity.setBadge();

                                        } else {
                                            AppUtils.showShortToast(con, "Cart is Empty");
                                            if (AppUtils.pd != null) {
                                                if (AppUtils.pd.isShowing()) {
                                                    AppUtils.pd.dismiss();
                                                    AppUtils.pd = null;
                                                }
                                            }

                                        }
                                    }
                                })
                                .setButton2Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (AppUtils.pd != null) {
                                            if (AppUtils.pd.isShowing()) {
                                                AppUtils.pd.dismiss();
                                                AppUtils.pd = null;
                                                rippleReOrder.setEnabled(true);

                                            }
                                        }
                                        dialogBuilder.dismiss();
                                    }
                                })
                                .show();

                    }else{

                        // With no discontinued products, the cart is saved under the same keys and
                        // MyCart is opened without asking, even when the cart is empty.
                        MainActivity.setBadge();
                        rippleReOrder.setEnabled(true);
                        SharedPreferences.Editor pEdit = mPref.edit();
                        String cartList = new Gson().toJson(AppUtils.myOrderData);
                        pEdit.putString("MyOrder_" + loginUserId, cartList);
                        if (auth_type.equals("S")) {
                            pEdit.putString("MyOrderCustomerId_" + loginUserId, AppUtils.myCustomerId);
                            pEdit.putString("MyOrderCustomerName_" + loginUserId, AppUtils.myCustomerName);
                        }
                        pEdit.commit();

                        finish();

                        Intent myCart = new Intent(MyPurchaseOrderDetail.this, MyCart.class);
                        startActivity(myCart);
                    }
                }
            });

            // Online, the trimmed text goes to SendComment and the box is cleared at once; the
            // list refreshes only when the server reports success. Offline, the comment is saved
            // locally and the panel is redrawn from the table. In both cases, blank text shows a
            // toast and sends nothing.
            btnSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(MyPurchaseOrderDetail.this)) {
                        if (edtComment.getText().toString().trim().length() > 0) {
                            new SendComment().execute(edtComment.getText().toString().trim());
                            edtComment.setText("");
                        } else {
                            AppUtils.showShortToast(con, "Enter Message to Comment");
                        }

                    } else {
                        if (edtComment.getText().toString().trim().length() > 0) {
                            // The local comment uses the full name when one is set, otherwise the
                            // username, together with the stored profile image path; an empty path
                            // is stored as null.
                            String fullName = mPref.getString("fullName", "");
                            String displayName = mPref.getString("uname", "");
                            String profilePic = mPref.getString("selfImage", "");

                            if (profilePic.equals("")) {
                                profilePic = null;
                            }

                            if (fullName.trim().length() > 0) {
                                displayName = fullName;
                            }

                            String msg = edtComment.getText().toString();
                            // The timestamp uses a 12-hour clock with seconds and an AM/PM marker.
                            // The row id comes from MyRandomNumber, not from the server.
                            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyy hh:mm:ss aa");
                            final String currentDateandTime = sdf.format(new Date()).toString();

                            MyRandomNumber generator = new MyRandomNumber();
                            String productCommentID = generator.generateRandomString();

                            // offline: store the comment locally as pending (status "0")
                            db.insertOrderComment(productCommentID, orderid, profilePic, currentDateandTime, displayName, msg, loginUserId, auth_type, "0");
                            edtComment.setText("");
                            // After the insert, the panel is rebuilt from the whole table, so the
                            // new pending row appears last, and the stored count is updated to
                            // match.
                            cData = new ArrayList<>();
                            cData = db.getCommentData(orderid);

                            AppUtils.commentDialogOpenID=orderid;
                            linCommentData.removeAllViews();
                            displayComment(cData);
                            db.updatePurchaseComment(orderid, cData.size() + "");
                            txtCommentCountData.setText("Comment" + " (" + cData.size() + ")");

                        } else {
                            AppUtils.showShortToast(con, "Enter Message to Comment");
                        }
                    }
                }
            });
        }

    /**
     * Static entry point that clears the AppUtils notification order id and message fields, then
     * reloads the comments. It relies on the static fields set by onCreate, so an instance must
     * already have been created.
     */
    public static void startDownload() {

        AppUtils.notificationOrderId = "";
        AppUtils.notificationMsgfor = "";
        new DownloadComment().execute("");

    }

    /**
     * Binds every view used above and draws the Font Awesome icons into the backgrounds of the
     * icon views. onCreate calls it before touching any view.
     */
    public void init() {
        txtOrderTo = (LightTextView) findViewById(R.id.txtOrderTo);
        linOrderTo = (LinearLayout) findViewById(R.id.linOrderto);
        txtAddress = (LightTextView) findViewById(R.id.txtAddress);
        txtPhone = (LightTextView) findViewById(R.id.txtPhone);
        txtEmail = (LightTextView) findViewById(R.id.txtEmail);
        txtCustSign = (LightTextView) findViewById(R.id.txtCustSign);
        txtRemark = (LightTextView) findViewById(R.id.txtRemark);
        txtRemarkLabel = (LightTextView) findViewById(R.id.txtRemarkLabel);
        imgCustSign = (AppCompatImageView) findViewById(R.id.imgCustSign);
        txtOrderFor = (LightTextView) findViewById(R.id.txtOrderFor);
        txtAddressFor = (LightTextView) findViewById(R.id.txtAddressFor);
        txtPhohneFor = (LightTextView) findViewById(R.id.txtPhoneFor);
        txtEmailFor = (LightTextView) findViewById(R.id.txtEmailFor);
        txtOrderId = (HeaderTextView) findViewById(R.id.txtOrderId);
        txtOrderDate = (HeaderTextView) findViewById(R.id.txtOrderDate);
        txtTotalItem = (HeaderTextView) findViewById(R.id.txtTotalItem);
        txtTotalQty = (HeaderTextView) findViewById(R.id.txtTotalQty);
        txtGrandTotal = (HeaderTextView) findViewById(R.id.txtGrandTotal);
        txtTotalFreeQty = (HeaderTextView) findViewById(R.id.txtFreeQty);

        linOrderFor = (LinearLayout) findViewById(R.id.linOrderFor);
        linOrderItem = (LinearLayout) findViewById(R.id.linOrderItem);
        txtOrderForLabel = (HeaderTextView) findViewById(R.id.txtOrderForLabel);
        linComment = (LinearLayout) findViewById(R.id.linComment);
        iconComment = (IconicTextView) findViewById(R.id.iconComment);
        IconicFontDrawable icon1 = new IconicFontDrawable(this);
        icon1.setIcon(FontAwesomeIcon.COMMENTS);
        icon1.setIconColor(getResources().getColor(R.color.white));

        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable. The
        // same pattern is repeated for each icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconComment.setBackground(icon1);
        } else {
            iconComment.setBackgroundDrawable(icon1);
        }

        rippleComment = (RippleView) findViewById(R.id.rippleComment);

        iconPhone = (IconicTextView) findViewById(R.id.iconPhone);
        iconEmail = (IconicTextView) findViewById(R.id.iconEmail);
        iconPhoneFor = (IconicTextView) findViewById(R.id.iconPhoneFor);
        iconEmailFor = (IconicTextView) findViewById(R.id.iconEmailFor);


        // One phone drawable and one envelope drawable are each shared by the buyer icon view and
        // the order-for icon view.
        IconicFontDrawable phoneIcon = new IconicFontDrawable(this);
        phoneIcon.setIcon(FontAwesomeIcon.PHONE);
        phoneIcon.setIconColor(getResources().getColor(R.color.black));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconPhone.setBackground(phoneIcon);
            iconPhoneFor.setBackground(phoneIcon);
        } else {
            iconPhone.setBackgroundDrawable(phoneIcon);
            iconPhoneFor.setBackgroundDrawable(phoneIcon);
        }


        IconicFontDrawable emailIcon = new IconicFontDrawable(this);
        emailIcon.setIcon(FontAwesomeIcon.ENVELOPE);
        emailIcon.setIconColor(getResources().getColor(R.color.black));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconEmail.setBackground(emailIcon);
            iconEmailFor.setBackground(emailIcon);
        } else {
            iconEmail.setBackgroundDrawable(emailIcon);
            iconEmailFor.setBackgroundDrawable(emailIcon);
        }


        rippleReOrder = (RippleView) findViewById(R.id.rippleReOrder);
        iconReorder = (IconicTextView) findViewById(R.id.iconReorder);
        IconicFontDrawable icon2 = new IconicFontDrawable(this);
        icon2.setIcon(FontAwesomeIcon.REPEAT);
        icon2.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconReorder.setBackground(icon2);
        } else {
            iconReorder.setBackgroundDrawable(icon2);
        }

        // linCommentView is the panel shown when comments open, and linCommentData holds the
        // comment rows. Both are static so that DownloadComment can reach them.
        linCommentView = (LinearLayout) findViewById(R.id.linCommentView);
        linCommentData = (LinearLayout) findViewById(R.id.linCommentData);

        linFreeQty= (LinearLayout) findViewById(R.id.linFreeQty);
        txtCommentCountData = (LightTextView) findViewById(R.id.txtComment);
        //send comment UI

        scroll = (ScrollView) findViewById(R.id.scroll);
        edtComment = (LightEditText) findViewById(R.id.edtCommentmsg);
        btnSendComment = (RippleView) findViewById(R.id.rippleSend);
        //send comment UI end


    }


    /**
     * Fetches the order detail from the purchaseorder.php service. The user id and order id are
     * UTF-8 encoded, Base64 encoded and URL encoded into the query, and the response body is kept
     * in responseMSG. The request runs on the calling thread, so this method must not be called on
     * the main thread.
     */
    public void getPurchaseOrderDetail() {
        byte[] data = null;
        byte[] data1 = null;
        try {
            data = loginUserId.getBytes("UTF-8");
            data1 = orderid.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT ends its output with a line break, which URLEncoder sends as %0A. Every
        // request in this class encodes its ids the same way.
        String base64user = Base64.encodeToString(data, Base64.DEFAULT);
        String base64order = Base64.encodeToString(data1, Base64.DEFAULT);
        String url = null;

        try {

            url = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY +
                    "&service=view_purchase_order_detail_service&login_user_id='" +
                    URLEncoder.encode(base64user) + "&order_id=" +
                    URLEncoder.encode(base64order);

            if (AppUtils.isDebug)
                Log.d("Url", "" + url);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParams);

        HttpGet httpGet = new HttpGet(url);
        try {
            // Protocol and I/O failures are only logged, and responseMSG then keeps its previous
            // value.
            HttpResponse res = httpClient.execute(httpGet);
            if (res != null) {
                responseMSG = AppUtils.convertStreamToString(
                        res.getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("response", "" + responseMSG);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads raw bytes from an https address after removing every space from it, so "a b.png"
     * becomes "ab.png". Only https on port 443 is registered with the connection manager. A
     * non-200 status or a response without a body returns null, and I/O errors propagate to the
     * caller. The call blocks, so callers must run it off the main thread.
     */
    public byte[] getImage(String code) throws IOException {
        if (AppUtils.isDebug)
            Log.d("Image url", "" + code);

        String code1 = code.replaceAll(" ", "");

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        final HttpParams httpParams = new BasicHttpParams();
        SingleClientConnManager mgr = new SingleClientConnManager(httpParams, schemeRegistry);
        HttpClient httpclient = new DefaultHttpClient(mgr, httpParams);

        HttpResponse resposnse = httpclient.execute(new HttpGet(code1));

        if (resposnse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return null;
        }

        HttpEntity entity = resposnse.getEntity();
        if (entity != null) {
            byte[] bytes = EntityUtils.toByteArray(entity);
            return bytes;
        }

        return null;
    }

    /**
     * Loads the order's comments from ordercomment.php. Because it is static, it reads only the
     * class's static fields, which lets startDownload start it without an activity reference.
     * doInBackground returns the raw body, or null on failure; onPostExecute runs on the main
     * thread and rebuilds the comment rows.
     */
    public static class DownloadComment extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            String url = null;
            byte[] data = null;
            byte[] data1 = null;
            try {
                data = loginUserId.getBytes("UTF-8");
                data1 = orderid.getBytes("UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String base64user = Base64.encodeToString(data, Base64.DEFAULT);
            String base64order = Base64.encodeToString(data1, Base64.DEFAULT);

            try {

                url = AppUtils.APP_URL + "ordercomment.php?skey=" + AppUtils.APP_SKEY + "&service=list_order_comment&login_user_id=" + URLEncoder.encode(base64user) + "&order_id=" + URLEncoder.encode(base64order);

                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(httpParams);

            HttpGet httpGet = new HttpGet(url);
            String responseString = null;

            try {
                HttpResponse response = httpClient.execute(httpGet);

                if (response != null) {
                    responseString = AppUtils.convertStreamToString(
                            response.getEntity().getContent());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // null reaches onPostExecute when the request fails. Parsing it there throws and the
            // exception is swallowed, so the panel keeps what it was already showing.
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (AppUtils.isDebug)
                Log.d("Response", "" + s);
            try {
                // A success of "1" replaces all rows with the server list and stores its size as
                // the order's comment count. The other handled code only changes the label to No
                // Comment Found. Any other value leaves the view as it was.
                JSONObject jObj = new JSONObject(s);
                isShowList=new ArrayList<>();

                if (jObj.getString("success").equals("1")) {
                    if(linCommentData.getChildCount()>0){
                        linCommentData.removeAllViews();
                    }
                    AppUtils.isChange=true;
                    cData = new ArrayList<>();

                    JSONArray jArray = jObj.getJSONArray("comments");
                    ImageLoader imgLoader = new ImageLoader(con);
                    // The count is written before the rows are built, so it matches the server
                    // list even if drawing stops early.
                    db.updatePurchaseComment(orderid, jArray.length() + "");

                    for (int i = 0; i < jArray.length(); i++) {
                        // isShowList gains one false flag per server row, so the tag i set on each
                        // row is always a valid index.
                        isShowList.add(false);
                        txtCommentCountData.setText("Comment" + " (" + jArray.length() + ")");
                        JSONObject jObj1 = jArray.getJSONObject(i);
                        String commentID = jObj1.getString("comment_id");
                        String image = jObj1.getString("commentuser_img");
                        String date = jObj1.getString("commentuser_commenttime");
                        String uname = jObj1.getString("commentuser_uname");
                        String msg = jObj1.getString("commentuser_comment");
                        String senderID = jObj1.getString("commentuser_id");
                        String senderType = jObj1.getString("commentuser_type");

                        // The avatar file name is the part after the last slash, so a path ending
                        // in /img/u12.png gives u12.png, saved under
                        // files/O4All/Sales_Order_Comment_Image. Comments whose image names match
                        // share one file.
                        final String f = image.substring(image.lastIndexOf('/') + 1);
                        File file = AppUtils.appContext.getFilesDir();
                        File wallpaperDirectory = new File(file.getAbsolutePath() + "/" + "O4All/Sales_Order_Comment_Image");
                        // have the object build the directory structure, if needed.
                        if (!wallpaperDirectory.exists()) {
                            wallpaperDirectory.mkdirs();
                        }

                        final File imageFile = new File(wallpaperDirectory, f);

                        // If the avatar file is missing, a comment not yet stored is inserted with
                        // no image path and its image is fetched through Volley; when the image
                        // arrives it is written as PNG and the row is updated with the path. If
                        // the file exists, a new comment is inserted with that path. Comments
                        // already stored are left unchanged in both cases.
                        if (!imageFile.exists()) {

                            if (!db.isCommentAvailable(orderid, commentID)) {
                                db.insertOrderComment(commentID, orderid, null, date, uname, msg, senderID, senderType,"1");

                                // Passing 0 and 0 asks Volley for the image at its own size. With
                                // no error listener, a failed fetch leaves the stored row without
                                // an image path.
                                ImageRequest imgRequest = new ImageRequest(image,
                                        new Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(Bitmap bitmap) {
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                                                if (AppUtils.isDebug)
                                                    Log.d("file path prd detail", "path " + imageFile.getAbsolutePath());

                                                try {
                                                    OutputStream outStream = new FileOutputStream(imageFile);
                                                    try {
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                                        outStream.flush();
                                                    } finally {
                                                        outStream.close();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                }
                                                db.updateOrderComment(orderid, imageFile.getAbsolutePath(), commentID);
                                            }
                                        },0, 0, null,
                                        null);
                                rq.add(imgRequest);
                            }

                        } else {
                            if (!db.isCommentAvailable(orderid, commentID)) {
                                db.insertOrderComment(commentID, orderid, imageFile.getAbsolutePath(), date, uname, msg, senderID, senderType,"1");
                            }
                        }

                        // Each row is drawn from the server fields rather than from the stored
                        // row. Its avatar is loaded by URL through ImageLoader, and every server
                        // row gets the sent icon.
                        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View rawView = inflater.inflate(R.layout.raw_comment, null, false);

                        final RelativeLayout linSender, linReceiver;
                        final HeaderTextView txtMsgSender, txtMsgReceiver;
                        LightTextView txtDateReceiver, txtDateSender, txtnameSender, txtnameReceiver;
                        AppCompatImageView imgSender, imgReceiver, imgStatus;

                        linSender = (RelativeLayout) rawView.findViewById(R.id.linSender);
                        linReceiver = (RelativeLayout) rawView.findViewById(R.id.linReceiver);
                        txtMsgSender = (HeaderTextView) rawView.findViewById(R.id.txtMsgSender);
                        txtMsgReceiver = (HeaderTextView) rawView.findViewById(R.id.txtMsgReceiver);
                        txtDateReceiver = (LightTextView) rawView.findViewById(R.id.txtDateReceiver);
                        txtDateSender = (LightTextView) rawView.findViewById(R.id.txtDateSender);
                        txtnameSender = (LightTextView) rawView.findViewById(R.id.txtnameSender);
                        txtnameReceiver = (LightTextView) rawView.findViewById(R.id.txtnameReceiver);

                        imgSender = (AppCompatImageView) rawView.findViewById(R.id.imgSender);
                        imgReceiver = (AppCompatImageView) rawView.findViewById(R.id.imgReceiver);
                        imgStatus = (AppCompatImageView) rawView.findViewById(R.id.imgStatus);

                        try {
                            linSender.setTag(i);
                            linReceiver.setTag(i);
                            // A comment is the user's own when its sender id equals loginUserId.
                            // Own comments fill the sender side; all others fill the receiver
                            // side.
                            if (loginUserId.equals(senderID)) {
                                linReceiver.setVisibility(View.GONE);
                                linSender.setVisibility(View.VISIBLE);
                                txtMsgSender.setText(Html.fromHtml(msg));
                                txtnameSender.setText(uname);
                                txtDateSender.setText(date);
                                imgLoader.DisplayImage(image, imgSender);
                            } else {
                                linReceiver.setVisibility(View.VISIBLE);
                                linSender.setVisibility(View.GONE);
                                txtMsgReceiver.setText(Html.fromHtml(msg));
                                txtnameReceiver.setText(uname);
                                txtDateReceiver.setText(date);
                                imgLoader.DisplayImage(image, imgReceiver);
                            }

                            imgStatus.setImageDrawable(con.getResources().getDrawable(R.drawable.send));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 10, 0, 0);
                            linCommentData.addView(rawView, layoutParams);


                            // Tapping a row toggles its date, and on the sender side also the
                            // status icon, using the row's index tag to flip the matching
                            // isShowList flag.
                            linSender.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (v.getTag() instanceof Integer) {
                                        int pos = (int) v.getTag();

                                        if (isShowList.get(pos)) {
                                            AppCompatTextView txtDate = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                                            txtDate.setVisibility(View.GONE);
                                            imgStatus.setVisibility(View.GONE);
                                            isShowList.set(pos, false);

                                        } else {
                                            AppCompatTextView txtDate = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                                            txtDate.setVisibility(View.VISIBLE);
                                            imgStatus.setVisibility(View.VISIBLE);
                                            isShowList.set(pos, true);
                                        }
                                    }
                                }

                            });
                            linReceiver.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (v.getTag() instanceof Integer) {
                                        int pos = (int) v.getTag();

                                        if (isShowList.get(pos)) {

                                            AppCompatTextView txtDate = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                                            txtDate.setVisibility(View.GONE);
                                            isShowList.set(pos, false);

                                        } else {
                                            AppCompatTextView txtDate = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                                            txtDate.setVisibility(View.VISIBLE);
                                            isShowList.set(pos, true);
                                        }
                                    }
                                }
                            });


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Any failure while drawing one row stops the loop there: later
                            // comments are not drawn and the final scroll is skipped.
                            return;
                        }
                    }
                    // The scroll is posted so that it runs after the new rows have been measured,
                    // leaving the newest comment in view.
                    scroll.post(new Runnable() {

                        @Override
                        public void run() {
                            scroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });


                } else if (jObj.getString("success").equals("1777")) {
                    txtCommentCountData.setText("No Comment Found");
                    scroll.post(new Runnable() {

                        @Override
                        public void run() {
                            scroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing commentDialogOpenID records that no comment panel for this order is open any
        // more; the home button does the same before calling finish.
        AppUtils.commentDialogOpenID="";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home item is handled here; every other item goes to the default
        // handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        AppUtils.commentDialogOpenID="";
        finish();
        return true;
    }

    /**
     * Posts one comment to add_order_comment_service, with the user id, order id and message each
     * Base64 encoded into the query string. It is an inner class created by the send button. A
     * success of "1" starts DownloadComment, which redraws the list from the server's copy.
     */
    public class SendComment extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the trimmed message from the send button; any further arguments are
            // ignored.
            String comment = params[0];

            String url = null;

            byte[] data = null;
            byte[] data1 = null;
            byte[] data2 = null;
            try {
                data = loginUserId.getBytes("UTF-8");
                data1 = orderid.getBytes("UTF-8");
                data2 = comment.getBytes("UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String base64userId = Base64.encodeToString(data, Base64.DEFAULT);
            String base64OrderId = Base64.encodeToString(data1, Base64.DEFAULT);
            String base64CommentMessage = Base64.encodeToString(data2, Base64.DEFAULT);


            try {

                url = AppUtils.APP_URL + "ordercomment.php?skey=" + AppUtils.APP_SKEY +
                        "&service=add_order_comment_service&login_user_id=" + URLEncoder.encode(base64userId) + "&order_id=" + URLEncoder.encode(base64OrderId) + "&comment_message=" + URLEncoder.encode(base64CommentMessage);


                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            BasicHttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(httpParams);

            HttpGet httpGet = new HttpGet(url);
            String responseString = null;

            try {
                HttpResponse response = httpClient.execute(httpGet);

                if (response != null) {
                    responseString = AppUtils.convertStreamToString(
                            response.getEntity().getContent());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (AppUtils.isDebug)
                Log.d("Response", "" + s);

            try {
                // A null body, or any code other than "1", leaves the panel unchanged; the input
                // box was already cleared when the message was sent.
                JSONObject jObj = new JSONObject(s);

                if (jObj.getString("success").equals("1")) {
                    new DownloadComment().execute("");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Draws a list of stored comments into linCommentData, appending to any rows already there, so
     * callers clear the container first. isShowList is rebuilt with one false flag per row, so its
     * indexes match the row tags.
     */
    public void displayComment(List<CommentData> cData){
        isShowList = new ArrayList<>();

        for (int i=0;i < cData.size(); i++)

        {
            isShowList.add(false);
            CommentData commentData = cData.get(i);

            LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rawView = inflater.inflate(R.layout.raw_comment, null, false);

            final RelativeLayout linSender, linReceiver;
            final HeaderTextView txtMsgSender, txtMsgReceiver;
            LightTextView txtDateReceiver, txtDateSender, txtnameSender, txtnameReceiver;
            AppCompatImageView imgSender, imgReceiver, imgStatus;

            linSender = (RelativeLayout) rawView.findViewById(R.id.linSender);
            linReceiver = (RelativeLayout) rawView.findViewById(R.id.linReceiver);
            txtMsgSender = (HeaderTextView) rawView.findViewById(R.id.txtMsgSender);
            txtMsgReceiver = (HeaderTextView) rawView.findViewById(R.id.txtMsgReceiver);
            txtDateReceiver = (LightTextView) rawView.findViewById(R.id.txtDateReceiver);
            txtDateSender = (LightTextView) rawView.findViewById(R.id.txtDateSender);
            txtnameSender = (LightTextView) rawView.findViewById(R.id.txtnameSender);
            txtnameReceiver = (LightTextView) rawView.findViewById(R.id.txtnameReceiver);

            imgSender = (AppCompatImageView) rawView.findViewById(R.id.imgSender);
            imgReceiver = (AppCompatImageView) rawView.findViewById(R.id.imgReceiver);
            imgStatus = (AppCompatImageView) rawView.findViewById(R.id.imgStatus);


            linSender.setTag(i);
            linReceiver.setTag(i);

            // Own comments go on the sender side, with the avatar decoded from the saved file
            // path. decodeFile returns null when nothing can be read at that path, which leaves
            // the image empty.
            if (loginUserId.equals(commentData.getCommentuser_id())) {
                linReceiver.setVisibility(View.GONE);
                linSender.setVisibility(View.VISIBLE);
                txtMsgSender.setText(Html.fromHtml(commentData.getCommentuser_comment()));
                txtnameSender.setText(commentData.getCommentuser_uname());
                txtDateSender.setText(commentData.getCommentuser_commenttime());

                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap bitmap = BitmapFactory.decodeFile(commentData.getCommentuser_img(), options);

                imgSender.setImageBitmap(bitmap);

            } else {
                linReceiver.setVisibility(View.VISIBLE);
                linSender.setVisibility(View.GONE);
                txtMsgReceiver.setText(Html.fromHtml(commentData.getCommentuser_comment()));
                txtDateReceiver.setText(commentData.getCommentuser_commenttime());
                txtnameReceiver.setText(commentData.getCommentuser_uname());

                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap bitmap = BitmapFactory.decodeFile(commentData.getCommentuser_img(), options);

                imgReceiver.setImageBitmap(bitmap);

            }


            // A status of "1" marks a comment the server knows about and shows the sent icon. Any
            // other status, such as "0" for comments saved offline, shows the pending icon.
            if (commentData.getComment_status().equals("1")) {
                imgStatus.setImageDrawable(con.getResources().getDrawable(R.drawable.send));
            } else {
                imgStatus.setImageDrawable(con.getResources().getDrawable(R.drawable.pending));
            }


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);
            linCommentData.addView(rawView, layoutParams);


            // Tapping a row toggles its date, and on the sender side also the status icon, then
            // flips the flag at the row's tag index.
            linSender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getTag() instanceof Integer) {
                        int pos = (int) v.getTag();

                        if (isShowList.get(pos)) {
                            AppCompatTextView txtDate = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                            txtDate.setVisibility(View.GONE);
                            imgStatus.setVisibility(View.GONE);
                            isShowList.set(pos, false);

                        } else {
                            AppCompatTextView txtDate = (AppCompatTextView) v.findViewById(R.id.txtDateSender);
                            txtDate.setVisibility(View.VISIBLE);
                            imgStatus.setVisibility(View.VISIBLE);
                            isShowList.set(pos, true);
                        }
                    }
                }

            });

            linReceiver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getTag() instanceof Integer) {
                        int pos = (int) v.getTag();

                        if (isShowList.get(pos)) {

                            AppCompatTextView txtDate = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                            txtDate.setVisibility(View.GONE);
                            isShowList.set(pos, false);

                        } else {
                            AppCompatTextView txtDate = (AppCompatTextView) v.findViewById(R.id.txtDateReceiver);
                            txtDate.setVisibility(View.VISIBLE);
                            isShowList.set(pos, true);
                        }
                    }
                }
            });

        }

        // Posted so that the scroll runs after layout, keeping the newest comment visible.
        scroll.post(new Runnable() {

            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
}
