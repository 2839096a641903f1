package com.sylavik.o4all;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.data.FreeQuantity;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
 * Cart screen. It groups the shared cart (AppUtils.myOrderData) by seller into header, item and
 * footer rows, then places the order online or stores it offline. S accounts order on behalf of a
 * chosen customer; other accounts order from each seller directly.
 *
 * Cart screen logic. It rebuilds the cart from current product rows and shows it grouped by
 * seller. An order is either stored for later or posted to the server. Branches are chosen by
 * auth_type, where "S" selects the per-customer path.
 *
 * Screen that loads a purchase order into the local database and clears the current cart
 * afterwards.
 */
public class MyCart extends AppCompatActivity {
    /**
     * Layout containers bound in init(); once an order is placed, linMain, linBottom and the list
     * are hidden so that only txtMessageRedirect remains on screen.
     */
    LinearLayout linMain, linFooterButton, linemptyView, linBottom, linCustomer;
    RelativeLayout relMain;
    /**
     * Summary labels rewritten by setGrandTotal: the item count, the grand total, the summed
     * quantity and the summed free quantity.
     */
    HeaderTextView txtTotalItem, txtGrandTotal, txtTotalQty, txtFreeQty;
    /**
     * All of these buttons except rippleOrderNow come from the inflated footer view in setFooter;
     * rippleOrderNow is bound by init from the activity layout. onCreate attaches their listeners
     * after setFooter has run, so that call has to come first or the listeners would be set on
     * null fields.
     */
    RippleView btnContinue, btnClear, btnConfirm, rippleOrderNow, rippleSign;
    IconicTextView iconContinue, iconClear, iconConfirm, iconOrderNow, iconSign;
    LightTextView txt1, txt3, txt2, txtCustomer, txtCustomerName;
    LightEditText edtRemark;
    /**
     * lstData shows the grouped cart; lstCustomerList lives inside the customer picker dialog and
     * is rebound by setCustomAdapter after every search edit.
     */
    ListView lstData, lstCustomerList;
    /**
     * Rebuilt by setHeaderFooter whenever AppUtils.myOrderDataHeader is replaced, because the
     * adapter keeps the list instance it was constructed with.
     */
    CustomAdapter adapter;
    /**
     * Running sum of item quantities; setGrandTotal zeroes it, re-adds every counted row and
     * copies the result into AppUtils.totalQty.
     */
    int totalQty = 0;
    /**
     * Running sum of tax-inclusive row totals, rebuilt by setGrandTotal and copied into
     * AppUtils.totalPrice.
     */
    double grandTotal = 0;
    /**
     * Index into updateCart's working list of a product that was already seen; updateCart writes
     * it during its duplicate scan and reads it right after, so its value between calls carries no
     * meaning.
     */
    int pos = -1;
    Context con;
    SharedPreferences mPref;
    /**
     * loginUserId holds moderator_id when auth_type is "E" and uid otherwise; it suffixes the
     * saved-cart preference keys and is Base64-encoded into server requests. auth_type picks
     * between the customer-based path ("S") and the per-seller path everywhere in this class.
     */
    String loginUserId, auth_type;
    /**
     * Id of the last order parsed by the most recent DownloadPurchaseOrder reply; compared with
     * lastId to decide which reply closes the screen.
     */
    String lastOrderId;
    /**
     * Local database wrapper used for the tax, free-quantity, product, assigned-customer,
     * offline-order and purchase-order tables.
     */
    DBHelper db;
    Gson gson;
    /**
     * Tax rows loaded once in onCreate; every tax lookup in this class scans this list by tax id,
     * so an id with no row here adds neither tax nor a tax line.
     */
    List<TaxList> taxList;
    /**
     * Free-quantity tiers. onCreate loads all of them, but each calculation replaces this field
     * with the tiers of a single product from getSelectedFreeQty before scanning it.
     */
    List<FreeQuantity> fqList;
    /**
     * Volley queue used for the signature, product and comment image downloads that
     * DownloadPurchaseOrder queues.
     */
    RequestQueue rq;
    /**
     * Rows for the picked customer, loaded in showDialogChangeCustomer just before updateCart; on
     * the "S" path updateCart reads index 0 for the special-discount flag and rate, so the list
     * must hold at least one row by then.
     */
    List<AssignCustomer> assignedCustomerList;
    /**
     * Parallel lists: index i of each describes the same assigned customer, so any filtering must
     * copy matching indices from all of them together, as setCustomAdapter does with names and
     * cities.
     */
    List<String> customerList, customerId, customerCityList;
    List<AssignCustomer> salesManCustomer;
    /**
     * Adapter of the picker list; setCustomAdapter replaces it after each search edit.
     */
    ArrayAdapter<String> dataAdapter;
    /**
     * Seller name and id of the previous cart item while the grouping loops run; a change between
     * consecutive items closes one group and opens the next.
     */
    String soldBy = "", sellerId = "";
    /**
     * Order payload built on the UI thread by the confirm click and read by the worker thread that
     * calls sendOrder; it is assigned before the thread starts.
     */
    JSONStringer json = null;
    List<Boolean> isHeader;
    /**
     * Shared by all getView calls; each call assigns it from a newly inflated or recycled row
     * before using it.
     */
    ViewHolder holder;
    /**
     * Holds whichever dialog opened last, the customer picker or the signature pad; both close
     * through this field.
     */
    Dialog dialog;
    /**
     * Progress dialog for online orders; closed in the handler when the reply reports failure, or
     * in DownloadPurchaseOrder.onPostExecute when the order details arrive.
     */
    TransparentProgressDialog pd;
    /**
     * Raw server reply, written by sendOrder on the worker thread and parsed by the handler once
     * the thread posts; the handlers parse it only when it is non-empty.
     */
    String responseMessage = "";
    boolean isRedirect = false;
    int counter = -1;
    /**
     * Signature file name, the random order number followed by ".png"; for example 4821 gives
     * "4821.png".
     */
    private String filename = "";
    private String filepath = "O4ALL_BUSINESS_Image_Sign";
    byte[] productImage;
    File myInternalFile;
    /**
     * Absolute path of the saved signature PNG; sendOrder attaches the file only if it exists, and
     * a successful "S" order deletes it.
     */
    String filePathImage = "";
    /**
     * Ids of the orders stored by the latest DownloadPurchaseOrder reply.
     */
    ArrayList<String> purchaseOrderId;
    String orderId, orderids;
    /**
     * Set when the screen was opened for a reorder.
     */
    boolean isReorderData = false;
    /**
     * Message shown in place of the cart once an order has been placed.
     */
    LightTextView txtMessageRedirect;
    /**
     * Last id in the order_id array of a multi-seller reply; only the DownloadPurchaseOrder whose
     * last parsed order matches it finishes the activity.
     */
    String lastId = "";
    /**
     * Free quantities keyed by an integer. The values are numeric strings, and an empty string
     * means no free quantity.
     * Keys are product ids parsed to Integer. Values are the free quantity of the slab last chosen
     * for that product.
     * Maps product id to the free quantity last chosen for it and is refreshed on each quantity
     * edit.
     * Product id, parsed to int, mapped to the chosen free quantity text ("" when no tier
     * applies).
     * Maps the numeric product id to the free quantity last chosen for it.
     */
    HashMap<Integer, String> hashFrQty = new HashMap<>();
    /**
     * Two-decimal format used for every stored and displayed amount; for example 12.5 becomes
     * "12.50" and 3 becomes "3.00".
     */
    DecimalFormat df;
    /**
     * True while the cart list is being dragged or flung; set by the scroll listener installed at
     * the end of onCreate.
     */
    boolean isScrolling = false;
    /**
     * Shared across edits; each recalculation replaces it before building the tax list.
     * Reassigned on every minus click. It holds the tax array being built for the current row.
     */
    JSONStringer jsonStr = new JSONStringer();
    boolean isEditTextChange = false;
    /**
     * Whether updateCart's working list already holds the current product; when true, pos points
     * at that entry.
     */
    boolean isAdded = false;

    /**
     * Builds the screen. It opens the database and caches taxes and tiers, reads the login from
     * preferences, resolves the selected customer for "S", groups the sorted cart into Header,
     * item and Footer rows, adds the footer buttons and the list adapter, computes the totals and
     * wires every button. The grouping has to follow the sort, and setFooter has to come before
     * the listener wiring that uses its buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_cart);
        // The home-as-up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("MyCart");
        con = this;
        // Pan mode shifts the window so a focused quantity or remark field stays visible above the
        // keyboard instead of the list being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        db = new DBHelper(MyCart.this);
        // Opens the database up front; the returned handle is not kept.
        db.getReadableDatabase();
        taxList = new ArrayList<>();
        // Cached for every tax lookup on this screen, so tax rows changed in the database after
        // this point are not seen until the activity is created again.
        taxList = db.getAllTax();
        fqList = new ArrayList<>();
        fqList = db.getAllFreeQty();
        // Queue used only for image downloads in DownloadPurchaseOrder.
        rq = Volley.newRequestQueue(MyCart.this);
        gson = new Gson();

        // On a reorder a shared progress dialog may still be showing; it is dismissed and set to
        // null so later null checks on AppUtils.pd see no dialog.
        if (AppUtils.isReorder && AppUtils.pd != null) {
            if (AppUtils.pd.isShowing()) {
                AppUtils.pd.dismiss();
                AppUtils.pd = null;
            }
        }
        mPref = getSharedPreferences(getString(R.string.app_name), Activity.MODE_PRIVATE);
        // A missing auth_type reads as "", which takes every non-"S" path below.
        auth_type = mPref.getString("auth_type", "");
        if (auth_type.equals("E")) {
            // Accounts of type "E" act under moderator_id, so their saved carts and requests are
            // keyed by that id instead of uid.
            loginUserId = mPref.getString("moderator_id", "");

        } else {
            loginUserId = mPref.getString("uid", "");
        }
        // Two-decimal pattern shared by every amount written by this class.
        df = new DecimalFormat("0.00");
        // Binds the views; everything below that touches a view relies on this having run first.
        init();
        // Reorder path: stale remarks are dropped so the grouping loop below adds one fresh empty
        // remark per seller, and the flag is cleared at the end so this block runs only once per
        // reorder.
        if (AppUtils.isReorder) {
            AppUtils.remark.clear();
            isReorderData = true;
            // For "S" the assigned customers are listed and the current customer id is resolved
            // from the stored name.
            if (auth_type.equals("S")) {
                customerList = new ArrayList<>();
                customerId = new ArrayList<>();
                customerCityList = new ArrayList<>();
                salesManCustomer = new ArrayList<>();
                salesManCustomer = db.getAllAsignCustomer();

                // Fills the three parallel lists in database order so the same index describes the
                // same customer in each.
                for (int i = 0; i < salesManCustomer.size(); i++) {
                    AssignCustomer customer = salesManCustomer.get(i);
                    customerList.add(customer.getCustomerName());
                    customerId.add(customer.getCustomerid());
                    customerCityList.add(customer.getCity());
                }
                // The first customer whose name equals AppUtils.myCustomerName supplies the id;
                // with no match the id keeps its earlier value.
                for (int i = 0; i < salesManCustomer.size(); i++) {
                    AssignCustomer customer = salesManCustomer.get(i);
                    if (customer.getCustomerName().equals(AppUtils.myCustomerName)) {
                        AppUtils.myCustomerId = customer.getCustomerid();
                        break;
                    }
                }
                // The customer bar is shown with txtCustomer disabled, so the picker only opens
                // after txtCustomerName resets the selection and re-enables it.
                linCustomer.setVisibility(View.VISIBLE);
                txtCustomer.setEnabled(false);
                txtCustomer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogChangeCustomer();

                    }
                });

                // Resets the customer: the label goes back to the prompt, the picker is enabled,
                // the change link is hidden, and the id and name are cleared both in memory and in
                // preferences.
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
                        // commit writes the preferences synchronously before returning.
                        editor.commit();
                    }
                });
                // A second lookup by AppUtils.customerName; when it matches, its id overrides the
                // one found by myCustomerName above.
                for (int i = 0; i < salesManCustomer.size(); i++) {
                    AssignCustomer customer = salesManCustomer.get(i);
                    if (customer.getCustomerName().equals(AppUtils.customerName)) {
                        AppUtils.myCustomerId = customer.getCustomerid();
                        break;
                    }
                }
            }

            // Cleared so that a later onCreate does not treat the cart as a reorder again.
            AppUtils.isReorder = false;
        }

        // The same customer setup for "S" whenever no customer id is set yet, whether or not this
        // is a reorder.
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


        // Runs for every auth type: customerList and customerId are rebuilt and the id is resolved
        // by name once more. customerCityList is not rebuilt here; showDialogChangeCustomer
        // rebuilds all three lists before the picker reads them.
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

        // Counts cart items, not grouped rows.
        txtTotalItem.setText("" + AppUtils.myOrderData.size());

        // Placeholder text that setGrandTotal overwrites a few lines below.
        txtGrandTotal.setText(getString(R.string.Rs) + " price");

        // Fills hashFrQty from the stored quantities before totals are computed, so the
        // free-quantity label is right the first time the screen is shown.
        getFreeQty();
        //Sorting record using compare Function
        Collections.sort(AppUtils.myOrderData, new CustomComparator());
        // A new list each time, so the adapter created below has to be built after this loop has
        // filled it.
        AppUtils.myOrderDataHeader = new ArrayList<>();

        // Group the cart items by seller, framing each group with a header and a footer row
        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
            MyOrderData orderData = AppUtils.myOrderData.get(i);
            // soldBy starts as "" from the field, so the first item opens a group unless its own
            // seller name is empty, in which case it is added with no Header row before it.
            if (orderData.getSoldBy().equals(soldBy)) {
                AppUtils.myOrderDataHeader.add(orderData);
            } else {
                // A seller change closes the previous group: its Footer row carries the previous
                // soldBy and sellerId, and an empty Remark for that seller is appended to back the
                // footer's remark field.
                if (i != 0) {
                    MyOrderData myOrderData = new MyOrderData("", "Footer", "", "",
                            "", "", "", null, soldBy, sellerId, "",
                            "", "", "", "", "", "",
                            "", "", "", "");
                    AppUtils.myOrderDataHeader.add(myOrderData);

                    // Remarks are appended without checking for an existing entry for the same
                    // seller.
                    AppUtils.remark.add(new Remark(sellerId, ""));
                }
                // Each new group opens with a Header row followed by the item itself. Header and
                // Footer rows are told apart from items by a null image and an empty product id,
                // and from each other by the name "Footer".
                MyOrderData myOrderData = new MyOrderData("", "Header", "", "",
                        "", "", "", null, orderData.getSoldBy(), orderData.getSellerId(), "",
                        "", "", "", "", "", "",
                        "", "", "", "");
                AppUtils.myOrderDataHeader.add(myOrderData);
                AppUtils.myOrderDataHeader.add(orderData);

            }
            // The last item also closes its group, so every group ends with a Footer. Example: the
            // sorted cart [A1, A2, B1] gives Header A, A1, A2, Footer A, Header B, B1, Footer B,
            // and remarks for A and then B.
            if (i == AppUtils.myOrderData.size() - 1) {
                MyOrderData myOrderData = new MyOrderData("", "Footer", "", "",
                        "", "", "", null, orderData.getSoldBy(), orderData.getSellerId(), "",
                        "", "", "", "", "", "",
                        "", "", "", "");
                AppUtils.myOrderDataHeader.add(myOrderData);
                AppUtils.remark.add(new Remark(orderData.getSellerId(), ""));

            }
            soldBy = orderData.getSoldBy();
            sellerId = orderData.getSellerId();

        }
        // AppUtils.hasTax turns true if any row has a tax id and is never reset to false here;
        // getView reads it when inflating rows to show or hide the tax and subtotal areas.
        for (int i = 0; i < AppUtils.myOrderDataHeader.size(); i++) {
            if (AppUtils.myOrderDataHeader.get(i).getTax_id().trim().length() > 0) {
                AppUtils.hasTax = true;
                break;
            }
        }
        // Adds the footer view before the adapter is set, because on older Android versions
        // ListView only accepted footer views added before setAdapter; it also assigns the buttons
        // whose listeners are attached below.
        setFooter();

        // The adapter wraps the grouped list itself; a replaced list needs a new adapter, which
        // setHeaderFooter provides.
        adapter = new CustomAdapter(MyCart.this, R.layout.raw_my_order, AppUtils.myOrderDataHeader);
        lstData.setAdapter(adapter);

        // One false entry per cart item.
        isHeader = new ArrayList<>();
        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
            isHeader.add(false);
        }
        // Computes the totals and toggles the buttons and the empty view; it needs the footer
        // buttons that setFooter assigned.
        setGrandTotal();


        // Clear asks for confirmation, then empties the cart and its free quantities, rebuilds the
        // now empty list, and blanks the saved cart and customer keys so the stored copy is empty
        // as well.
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
                                AppUtils.myOrderData.clear();
                                // Free quantities are keyed by product id, so they have to go
                                // together with the cart; otherwise setGrandTotal would still add
                                // them into the free total.
                                hashFrQty.clear();

                                // With an empty cart this produces an empty grouped list, and
                                // setGrandTotal then shows the empty view and hides the buttons.
                                setHeaderFooter();
                                setGrandTotal();
                                MainActivity.setBadge();
                                dialogBuilder.dismiss();
                                SharedPreferences.Editor editor = mPref.edit();
                                String json = gson.toJson(AppUtils.myOrderData);
                                // The cart, customer id and customer name keys for this user are
                                // set to "" rather than removed.
                                editor.putString("MyOrder_" + loginUserId, "");
                                editor.putString("MyOrderCustomerId_" + loginUserId, "");
                                editor.putString("MyOrderCustomerName_" + loginUserId, "");
                                editor.putString("myCustomerName", "");
                                editor.putString("myCustomerId", "");
                                editor.commit();


                                // Hidden after setGrandTotal, which for an empty list also hides
                                // rippleSign and linBottom.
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
        // Continue shopping: after a 500 ms delay the activity finishes, the selected menu entry
        // is set to the product screen, and ProductFragment is refreshed.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // finish only schedules the activity's end, so the static updates that
                        // follow still run inside this callback.
                        finish();
                        AppUtils.selectedItem = "Create New Order";
                        ProductFragment.refreshData();
                    }
                }, 500);

            }
        });

        // Place order. Any captured signature is saved to a file first; then with a network the
        // JSON payload is built and sent on a worker thread, and without one the cart is stored as
        // an offline order. The same random number names the signature file and keys the offline
        // order.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(10000) yields 0 to 9999, so two orders can draw the same number.
                final int randomNo = new Random().nextInt(10000);

                // A captured signature is written as a PNG to <external storage>/<app
                // name>/log/<random>.png, and the path is kept in filePathImage for sendOrder.
                if (AppUtils.mySign != null) {
                    filename = randomNo + ".png";
                    File sd = Environment.getExternalStorageDirectory();
                    String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
                    File dest = new File(sd.getAbsolutePath()
                            + "/" + getString(R.string.app_name) +
                            "/" + "log");
                    // mkdirs also creates any missing parent directories.
                    if (!dest.exists()) {
                        dest.mkdirs();
                    }
                    // Create a file for subsequent use
                    File myInternalFile = new File(dest, filename);
                    filePathImage = myInternalFile.getAbsolutePath();
                    if (AppUtils.isDebug) {
                        Log.d("path ", "" + filePathImage);
                    }
                    // A write failure is only printed; the order still goes ahead, and sendOrder
                    // leaves out the image part when the file is missing.
                    try {
                        OutputStream os = new FileOutputStream(myInternalFile);
                        try {
                            // PNG is lossless, so the quality argument of 100 has no effect; flush
                            // runs before the finally block closes the stream.
                            AppUtils.mySign.compress(Bitmap.CompressFormat.PNG, 100, os);
                            os.flush();
                        } finally {
                            os.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (AppUtils.isNetworkAvailable(con)) {
                    try {
                        // Payload for non-"S" accounts, with four keys: products, remark, orderTo
                        // and login_user_id. Example:
                        // {"products":[{"product_id":"7","product_user_id":"3","product_qty":"2"}],"remark":[{"remarkFor":"3","remark":"urgent"}],"orderTo":[{"merchantId":"3"}],"login_user_id":"12"}.
                        if (!auth_type.equals("S")) {
                            json = new JSONStringer().object().key("products").array();
                            // One object per cart item, built from AppUtils.myOrderData rather
                            // than the grouped rows, so Header and Footer rows never reach the
                            // payload.
                            for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
                                MyOrderData myOrderData = AppUtils.myOrderData.get(i);
                                json.object().key("product_id").value(myOrderData.getProductId()).key("product_user_id")
                                        .value(myOrderData.getSellerId()).key("product_qty").value(myOrderData.getQty()).endObject();
                            }
                            json.endArray();
                            json.key("remark").array();
                            // Only non-blank remarks are sent, and only for sellers that still
                            // have an item in the cart; the inner break stops at the first such
                            // item so each remark is written once.
                            for (int i = 0; i < AppUtils.remark.size(); i++) {
                                Remark remark = AppUtils.remark.get(i);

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
                            // orderTo lists each seller id found in AppUtils.remark once, in
                            // first-seen order; because the grouping adds a remark per seller
                            // group, this names each seller the cart is split across.
                            json.key("orderTo").array();
                            List<String> newId = new ArrayList<>();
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
                            // Payload for "S" accounts: products, then login_user_id, customerId
                            // and a single remark taken from the first AppUtils.remark entry. If
                            // AppUtils.remark is empty, get(0) throws and the outer catch ends the
                            // click without sending anything.
                            json = new JSONStringer().object().key("products").array();
                            for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
                                MyOrderData myOrderData = AppUtils.myOrderData.get(i);
                                json.object().key("product_id").value(myOrderData.getProductId()).key("product_user_id")
                                        .value(myOrderData.getSellerId()).key("product_qty").value(myOrderData.getQty()).endObject();
                            }
                            Remark remark = AppUtils.remark.get(0);

                            json.endArray();
                            json.key("login_user_id").value(loginUserId).key("customerId").value(AppUtils.myCustomerId).key("remark").value(remark.getRemark()).endObject();
                        }
                        if (AppUtils.isDebug) {
                            Log.d("json", "" + json.toString());
                        }
                        // An "S" order needs a chosen customer; without one only a toast is shown.
                        if (auth_type.equals("S")) {
                            if (!AppUtils.myCustomerId.equals("") && AppUtils.myCustomerId != null) {
                                // The dialog stays up for the whole request; it is closed in the
                                // handler on failure or in DownloadPurchaseOrder.onPostExecute on
                                // success.
                                pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait</b>");
                                pd.show();
                                // Created on the UI thread, so handleMessage runs there and may
                                // touch views; the worker thread posts to it once sendOrder
                                // returns.
                                @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // Parses the reply only when it is non-empty.
                                        if (!responseMessage.equals("") && responseMessage != null) {

                                            try {
                                                JSONObject jo = new JSONObject(responseMessage);
                                                // success "1" means the order was placed; error_msg
                                                // carries the user message even then, and on this
                                                // path order_id is a single id.
                                                if (jo.getString("success").equals("1")) {
                                                    String message = jo.getString("error_msg");
                                                    String id = jo.getString("order_id");

                                                    AppUtils.message = message;
                                                    // Fetches the placed order into the local database
                                                    // and refreshes the dashboard counters; the saved
                                                    // cart and customer preferences are then blanked.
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
                                                    // The signature file is removed only after a
                                                    // successful order; whether the delete worked is
                                                    // just logged.
                                                    File file = new File(filePathImage);
                                                    if (file.exists()) {
                                                        if (file.delete()) {
                                                            Log.d("File Delted", "" + filePathImage);
                                                        } else {
                                                            Log.d("File Not Delted", "" + filePathImage);
                                                        }

                                                    }
                                                    // The cart area is swapped for the redirect message
                                                    // while DownloadPurchaseOrder stores the order and
                                                    // closes the screen.
                                                    linBottom.setVisibility(View.GONE);
                                                    txtMessageRedirect.setVisibility(View.VISIBLE);
                                                    linMain.setVisibility(View.GONE);
                                                    lstData.setVisibility(View.GONE);


                                                } else {
                                                    // On a failed reply the dialog closes and the
                                                    // server's message is shown; the cart stays as it
                                                    // is.
                                                    if (pd != null) {
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                            pd = null;

                                                        }
                                                    }
                                                    String message = jo.getString("error_msg");
                                                    AppUtils.showShortToast(con, message);

                                                }
                                                // Cleared after any reply that parsed, success or
                                                // failure.
                                                AppUtils.mySign = null;
                                            } catch (Exception ex) {
                                                // A malformed reply or a missing key ends here with
                                                // only a stack trace.
                                                ex.printStackTrace();
                                            }
                                        }

                                    }
                                };
                                // Network work runs off the UI thread; finally posts the message
                                // even when sendOrder throws, so the handler always runs
                                // afterwards.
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
                            // Non-"S" path: the same request flow, but the reply holds one order
                            // id per seller.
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
                                                // Each returned id gets its own
                                                // DownloadPurchaseOrder and dashboard refresh;
                                                // lastId keeps the final id, so only the download
                                                // that parses that order closes the screen. Example:
                                                // ["41","42"] sets lastId to "42".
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
                                                // Remarks are cleared here; the in-memory cart
                                                // itself is cleared later by
                                                // DownloadPurchaseOrder.onPostExecute.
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
                        // Kept in the shared AppUtils.pd so that the handler can find and dismiss
                        // it.
                        AppUtils.pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait,</b><br/>While we place your offline order...");

                        AppUtils.pd.show();
                        // Runs after the local save, even a failed one because the worker's
                        // finally always posts: it clears the cart, customer name and grouped
                        // rows, blanks the saved cart, selects the order list menu entry and
                        // finishes.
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
                                        // The offline toast appears only if the dialog was still
                                        // showing at this point.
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
                                    // The random number doubles as the key of the offline order.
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
        // Opens the signature dialog; the button is visible only for "S".
        rippleSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // The label shows the chosen customer's name, or the prompt when no customer is set.
        if (auth_type.equals("S")) {
            if (!AppUtils.myCustomerId.equals("")) {
                txtCustomer.setText(AppUtils.myCustomerName);
                txtCustomerName.setText("Change Customer");
            } else {
                txtCustomer.setText("Select Customer");
                txtCustomerName.setText("Change Customer");
            }
        }
        // Shown in the empty-cart view; goes back to the product screen after a 500 ms delay.
        rippleOrderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Only records whether the list is moving; nothing else in this listener acts.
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

    /**
     * Saves the cart locally for sending later. "S" stores the customer id and name with an empty
     * assignCustomer; other accounts store the remark JSON both as remarkData and as
     * assignCustomer, with empty customer fields. It runs on a worker thread and clears
     * AppUtils.remark afterwards.
     */
    public void setOfflineOrder(String isOffline) {

        String myCusId, myCusName;
        String assignCustomer;
        if (auth_type.equals("S")) {
            myCusId = AppUtils.myCustomerId;
            myCusName = AppUtils.myCustomerName;
          
            assignCustomer = "";
        }
        else {
            // Gson turns the remark list into a JSON array of the Remark objects.
            assignCustomer = gson.toJson(AppUtils.remark);
            myCusId = "";
            myCusName = "";
          
        }

        // Serializes the cart items, not the grouped rows, so no Header or Footer rows are stored.
        String myOrder = gson.toJson(AppUtils.myOrderData);

        String remarkData = gson.toJson(AppUtils.remark);
        if (AppUtils.isDebug)
            Log.d("Remark Data", "" + remarkData.toString());

        // The first argument is the random order number, passed in as isOffline.
        db.insertNewOrder("" + isOffline, loginUserId, myCusId, myCusName,
                myOrder, remarkData, assignCustomer);

        AppUtils.remark.clear();

    }

    /**
     * Sends the order payload and keeps the reply in responseMessage. "S" posts multipart to
     * cartprocess.php with the signature image when present, the payload, skey and service
     * sync_order_salesman; other accounts post mydata as a form body and also in the URL, with
     * service sync_order. The calls block, so this must run off the UI thread.
     */
    public void sendOrder(String mydata) {

        Log.d("string", "json" + mydata.toString());
        String url = "";

        String responseStr = "";

        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);

        try {
            if (auth_type.equals("S")) {
                // Base URL from AppUtils.APP_URL with the cart endpoint appended.
                url = AppUtils.APP_URL + "cartprocess.php";

                HttpParams httpParameters = new BasicHttpParams();

                HttpClient httpClient = new MyHttpClient(httpParameters);
                HttpPost httppost = new HttpPost(url);

                // Upload progress goes to an empty callback.
                AndroidMultiPartEntity mp = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });

                // filePathImage is "" when no signature was saved; new File("") does not exist, so
                // no image part is added.
                File sourceFile = new File(filePathImage);

                if (AppUtils.isDebug) {
                    Log.d("source file ", "" + sourceFile.getAbsolutePath());
                    Log.d("file path ", "" + filePathImage);
                }

                if (sourceFile.exists())
                    mp.addPart("image", new FileBody(sourceFile));

                // The payload, skey and service name go as text parts of the multipart body.
                mp.addPart("mydata", new StringBody(mydata.toString()));
                mp.addPart("skey", new StringBody(AppUtils.APP_SKEY));
                mp.addPart("service", new StringBody("sync_order_salesman"));

                httppost.setEntity(mp);

                HttpResponse res = httpClient.execute(httppost);
                HttpEntity resEntity = res.getEntity();
                final int statusCode = res.getStatusLine().getStatusCode();

                // Only a 200 reply updates responseMessage; any other status is logged and
                // responseMessage keeps its earlier value.
                if (statusCode == HttpStatus.SC_OK) {
                    responseStr = EntityUtils.toString(resEntity);
                    responseMessage = responseStr;
                } else {
                    responseStr = "Error occurred! Http Status Code: "
                            + statusCode;
                }

                if (AppUtils.isDebug)
                    Log.d("response ", "response string " + responseStr);
            } else {

                // mydata is URL-encoded into the query string and also sent as a form field in the
                // body.
                url = AppUtils.APP_URL + "cartprocess.php?skey="
                        + AppUtils.APP_SKEY + "&service="
                        + "sync_order&mydata=" + URLEncoder.encode(mydata);

                ArrayList<NameValuePair> nameValue = new ArrayList<NameValuePair>();
                nameValue.add(new BasicNameValuePair("mydata", mydata
                        .toString()));

                HttpPost httppost = new HttpPost(url);
                HttpParams httpParameters = new BasicHttpParams();

                HttpClient httpClient = new MyHttpClient(httpParameters);

                httppost.setEntity(new UrlEncodedFormEntity(nameValue));
                HttpResponse response = httpClient.execute(httppost);

                // On this path the reply body is kept whatever the status code.
                if (response != null) {
                    responseStr = AppUtils.convertStreamToString(response
                            .getEntity().getContent());
                    responseMessage = responseStr;
                    if (AppUtils.isDebug)
                        Log.d("response ", "response " + responseStr);
                }
            }

            if (AppUtils.isDebug)
                Log.d("Url", "" + url);

        } catch (Exception e) {
            // Failures are only printed; the caller's finally block still notifies the handler.
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the cart from current product rows in the database; called after a customer is
     * picked. Items whose product is gone are dropped; names, codes, expiry, prices, tax ids and
     * tier ids are refreshed; for "S" a customer special discount replaces the product discount;
     * subtotal and tax-inclusive total are recomputed; repeated product ids merge into one item
     * with summed quantity. On the "S" path assignedCustomerList must already hold the picked
     * customer.
     */
    public void updateCart() {

        // Built separately and swapped in at the end, so the shared cart is not half-updated while
        // the loop runs.
        List<MyOrderData> updatedList = new ArrayList<MyOrderData>();

        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {

            String taxName = "", taxAmount = "";
            List<ProductData> productListAll = new ArrayList<ProductData>();
            // All products are reloaded on each pass; the list is used only to look up sold_by and
            // product_user_id below.
            productListAll = db.getAllProduct();

            MyOrderData myOrderData = AppUtils.myOrderData.get(i);

            // checking whether product data in cart is availble in updated
            // product list
            List<ProductData> productDataList = db
                    .getSingleProduct(myOrderData.getProductId());

            // No database row means the product is gone, and the item is left out of the rebuilt
            // cart.
            if (productDataList.size() > 0) {

                String productId = myOrderData.getProductId(), productName = "", qty = "", productPrice = "", productDiscount = "", orginalPrice = "", productImage = "", taxId = "", tax = "", productCode = "", expDate = "";
                String fq = "";

                productCode = productDataList.get(0).getProduct_code();
                productName = productDataList.get(0).getProduct_name();
                expDate = productDataList.get(0).getProduct_exp_date();

                qty = myOrderData.getQty();
                // productPrice keeps the original price, while orginalPrice starts from
                // product_price with its commas stripped and becomes the unit price stored in the
                // row.
                productPrice = productDataList.get(0)
                        .getProduct_orginal_price();
                productDiscount = productDataList.get(0)
                        .getProduct_discount_percentage();
                orginalPrice = productDataList.get(0).getProduct_price();
                orginalPrice = orginalPrice.replace(",", "");

                // The tax ids and free-quantity tier ids are taken fresh from the product row,
                // replacing whatever the cart item held.
                taxId = productDataList.get(0).getTax_id();
                fq = productDataList.get(0).getFq();

                if (AppUtils.isDebug)
                    Log.d("Replace price", "" + orginalPrice);
                // With the customer's special discount the unit price becomes the original price
                // minus that percentage. Example: original 200.00 and discount 10 give 20.00 off,
                // so "180.00", and the row's discount becomes "10".
                if (auth_type.equals("S")) {
                    if (assignedCustomerList.get(0).getHasSpecialDiscount()
                            .equals("Y")) {
                        productDiscount = assignedCustomerList.get(0)
                                .getCustomerDiscount().replace(",", "");
                        double specialCusPer = (Double.parseDouble(assignedCustomerList
                                .get(0).getCustomerDiscount().replace(",", "")));
                        double specialCusper_result = (specialCusPer * Double
                                .parseDouble(productDataList.get(0)
                                        .getProduct_orginal_price())) / 100;

                        double allData = Double.parseDouble(productDataList
                                .get(0).getProduct_orginal_price()
                                .replace(",", "")) - specialCusper_result;

                        orginalPrice = df.format(allData);
                    }
                }

                // Normalises the unit price to two decimals, e.g. "99.5" becomes "99.50".
                orginalPrice = "" + df.format(Double.parseDouble(orginalPrice));

                // With a stored image the file is decoded and rewritten as <files dir>/<app
                // name>/myCart/<productId>.png; a write failure sets the path to "", and with no
                // stored image the path stays null.
                productImage = null;
                if (myOrderData.getProductImage() != null) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    Bitmap productImageMap = BitmapFactory.decodeFile(
                            myOrderData.getProductImage(), options);

                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    productImageMap.compress(Bitmap.CompressFormat.PNG, 100,
                            blob);
                    byte[] productImages = blob.toByteArray();

                    // Written under the app's internal files directory, which needs no storage
                    // permission.
                    File dir = AppUtils.appContext.getFilesDir();
                    File file = new File(dir.getAbsolutePath() + "/"
                            + getString(R.string.app_name) + "/myCart");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File file2 = new File(file, "" + productId + ".png");

                    if (AppUtils.isDebug)
                        Log.d("file storage path ", "path "
                                + file2.getAbsolutePath());

                    try {
                        OutputStream fOutputStream = new FileOutputStream(file2);
                        try {

                            productImageMap.compress(Bitmap.CompressFormat.PNG, 100,
                                    fOutputStream);

                            fOutputStream.flush();
                        } finally {
                            fOutputStream.close();
                        }

                        productImage = file2.getAbsolutePath();
                    } catch (Exception e) {
                        productImage = "";
                        e.printStackTrace();
                    }

                }
                String soldBy = "", productUserId = "";

                // Seller name and seller id come from the first product row with the same id.
                for (int j = 0; j < productListAll.size(); j++) {
                    ProductData productData = productListAll.get(j);
                    if (productData.getProduct_id().equals(productId)) {
                        soldBy = productData.getSold_by();
                        productUserId = productData.getProduct_user_id();
                        break;
                    }

                }

                // Merge check: if an earlier item already holds this product id, that item's
                // quantity and totals are updated instead of adding a new row.
                if (updatedList.size() > 0) {

                    isAdded = false;
                    // There is no break, so with several matches pos ends at the last one.
                    for (int k = 0; k < updatedList.size(); k++) {

                        if (updatedList.get(k).getProductId()
                                .equals(productId)) {
                            isAdded = true;
                            pos = k;
                        }

                    }

                    if (isAdded) {

                        // Quantities add up, e.g. 3 already held plus 2 gives "5", and the
                        // subtotal becomes 5 times the unit price.
                        String oldqty = updatedList.get(pos).getQty();
                        updatedList.get(pos).setQty(
                                ""
                                        + (Integer.parseInt(oldqty) + Integer
                                                .parseInt(qty)));
                        // The unit price passes through two-decimal formatting before multiplying,
                        // so 33.333 counts as 33.33.
                        double subTotal = Double.parseDouble(updatedList.get(pos)
                                .getQty())
                                * Double.parseDouble(df.format(Double.parseDouble(orginalPrice)));
                        double totalPrice = subTotal;

                        // A single tax id adds its rate; comma-separated ids add the sum of their
                        // rates. Example: subtotal 100 with ids "1,2" at rates 5 and 12 gives a
                        // total of 117.00.
                        if (taxId.toString().trim().length() > 0) {
                            if (!taxId.contains(",")) {
                                for (int k = 0; k < taxList.size(); k++) {
                                    TaxList tax_obj = taxList.get(k);
                                    if (tax_obj.getTax_id().equals(taxId)) {
                                        tax = tax_obj.getTax_rate();
                                        break;
                                    }
                                }

                                totalPrice = subTotal + Double.parseDouble(tax) * subTotal / 100;
                                AppUtils.hasTax = true;
                            } else {
                                // This local array shadows the field, so the cached tax rows are
                                // reached as this.taxList.
                                String[] taxList = taxId.split(",");
                                double taxTempp = 0;
                                for (int k = 0; k < taxList.length; k++) {

                                    for (int m = 0; m < this.taxList.size(); m++) {
                                        TaxList tax_obj = this.taxList.get(m);
                                        if (tax_obj.getTax_id().equals(
                                                taxList[k])) {
                                            taxTempp += Double.parseDouble(tax_obj
                                                    .getTax_rate());
                                            break;
                                        }
                                    }
                                }

                                totalPrice = subTotal + taxTempp * subTotal / 100;
                                AppUtils.hasTax = true;
                            }
                        }

                        // Only the total and subtotal change on the merged row; its tax name and
                        // tax amount strings stay as they were first built.
                        updatedList.get(pos).setTotal(
                                df.format(totalPrice));
                        updatedList.get(pos).setSubTotal(
                                df.format(subTotal));

                    } else {

                        double subTotal = Double.parseDouble(qty)
                                * Double.parseDouble(df.format(Double.parseDouble(orginalPrice)));
                        double totalPrice = subTotal;
                        if (taxId.toString().trim().length() > 0) {
                            if (!taxId.contains(",")) {
                                // Names and rates of the matched taxes are gathered in the
                                // AppUtils lists and joined with commas into the row's taxName and
                                // taxAmount; for example rates 6 and 6 give "6,6".
                                AppUtils.taxNameList = new ArrayList<String>();
                                AppUtils.taxAmountList = new ArrayList<String>();
                                for (int k = 0; k < taxList.size(); k++) {
                                    TaxList tax_obj = taxList.get(k);
                                    if (tax_obj.getTax_id().equals(taxId)) {
                                        tax = tax_obj.getTax_rate();

                                        AppUtils.taxNameList.add(tax_obj
                                                .getTax_name());
                                        AppUtils.taxAmountList.add(tax_obj
                                                .getTax_rate());
                                        break;
                                    }
                                }
                                totalPrice = subTotal + Double.parseDouble(tax) * subTotal / 100;

                                AppUtils.hasTax = true;
                            } else {

                                AppUtils.taxNameList = new ArrayList<String>();
                                AppUtils.taxAmountList = new ArrayList<String>();
                                String[] taxList = taxId.split(",");
                                double taxTempp = 0;
                                for (int k = 0; k < taxList.length; k++) {

                                    for (int m = 0; m < this.taxList.size(); m++) {
                                        TaxList tax_obj = this.taxList.get(m);
                                        if (tax_obj.getTax_id().equals(
                                                taxList[k])) {
                                            taxTempp += Double.parseDouble(tax_obj
                                                    .getTax_rate());
                                            AppUtils.taxNameList
                                                    .add(tax_obj.getTax_name());
                                            AppUtils.taxAmountList
                                                    .add(tax_obj.getTax_rate());
                                            break;
                                        }
                                    }
                                }

                                totalPrice = subTotal + taxTempp * subTotal / 100;

                                AppUtils.hasTax = true;
                            }
                        }

                        // Joins the gathered names and rates whenever any were collected.
                        if (AppUtils.taxNameList.size() > 0) {
                            String taxNameCombined = TextUtils.join(",",
                                    AppUtils.taxNameList);

                            String taxAmountCombined = TextUtils.join(",",
                                    AppUtils.taxAmountList);

                            taxName = taxNameCombined;
                            taxAmount = taxAmountCombined;
                        }

                        // New item row built from the refreshed data, with unit price, total and
                        // subtotal formatted to two decimals.
                        updatedList.add(new MyOrderData(productId, productName,
                                qty, productPrice, productDiscount, df
                                        .format(Double.parseDouble(orginalPrice)),
                                df.format(totalPrice),
                                productImage, soldBy, productUserId, taxId,
                                taxName, taxAmount, df.format(subTotal), productCode,
                                expDate, fq, "", "", "", ""));

                    }

                } else {
                    // First item of the rebuilt list, priced and taxed by the same rules as above.
                    double subTotal = Double.parseDouble(qty)
                            * Double.parseDouble(df.format(Double.parseDouble(orginalPrice)));
                    double totalPrice = subTotal;
                    if (taxId.toString().trim().length() > 0) {

                        if (!taxId.contains(",")) {

                            AppUtils.taxNameList = new ArrayList<String>();
                            AppUtils.taxAmountList = new ArrayList<String>();
                            for (int k = 0; k < taxList.size(); k++) {
                                TaxList tax_obj = taxList.get(k);
                                if (tax_obj.getTax_id().equals(taxId)) {
                                    tax = tax_obj.getTax_rate();

                                    AppUtils.taxNameList.add(tax_obj
                                            .getTax_name());
                                    AppUtils.taxAmountList.add(tax_obj
                                            .getTax_rate());
                                    break;
                                }
                            }

                            totalPrice = Double.parseDouble(tax) * subTotal / 100 + subTotal;
                            AppUtils.hasTax = true;
                        } else {

                            AppUtils.taxNameList = new ArrayList<String>();
                            AppUtils.taxAmountList = new ArrayList<String>();
                            String[] taxList = taxId.split(",");
                            double taxTempp = 0;
                            for (int k = 0; k < taxList.length; k++) {

                                for (int m = 0; m < this.taxList.size(); m++) {
                                    TaxList tax_obj = this.taxList.get(m);
                                    if (tax_obj.getTax_id().equals(taxList[k])) {
                                        taxTempp += Double.parseDouble(tax_obj
                                                .getTax_rate());
                                        AppUtils.taxNameList.add(tax_obj
                                                .getTax_name());
                                        AppUtils.taxAmountList.add(tax_obj
                                                .getTax_rate());
                                        break;
                                    }
                                }
                            }

                            totalPrice = taxTempp * subTotal / 100 + subTotal;

                            AppUtils.hasTax = true;
                        }
                    }

                    if (AppUtils.taxNameList.size() > 0) {
                        String taxNameCombined = TextUtils.join(",",
                                AppUtils.taxNameList);

                        String taxAmountCombined = TextUtils.join(",",
                                AppUtils.taxAmountList);

                        taxName = taxNameCombined;
                        taxAmount = taxAmountCombined;
                    }

                    updatedList.add(new MyOrderData(productId, productName, qty,
                            productPrice, productDiscount, df
                                    .format(Double.parseDouble(orginalPrice)),
                            df.format(totalPrice),
                            productImage, soldBy, productUserId, taxId,
                            taxName, taxAmount, df.format(subTotal), productCode,
                            expDate, fq, "", "", "", ""));
                }

            }

        }

        // Replaces the contents in place, so every holder of the AppUtils.myOrderData reference
        // sees the rebuilt cart.
        AppUtils.myOrderData.clear();
        AppUtils.myOrderData.addAll(updatedList);

    }
    /**
     * Regroups AppUtils.myOrderData into a new Header, item and Footer list and sets a new adapter
     * on it. It expects the items of one seller to be adjacent, as the sort in onCreate leaves
     * them. Unlike onCreate, these Header and Footer rows get "" where onCreate passes the seller
     * id, and no remarks are added.
     */
    public void setHeaderFooter() {

        // Resetting soldBy makes the first item open a group.
        soldBy = "";
        AppUtils.myOrderDataHeader  = new ArrayList<MyOrderData>();
        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
            MyOrderData myOrderData = AppUtils.myOrderData.get(i);

            if (myOrderData.getSoldBy().equals(soldBy)) {
               
                AppUtils.myOrderDataHeader.add(myOrderData);
            } else {
                // A seller change closes the previous group with a Footer row.
                if (i != 0) {
                    MyOrderData myOrderData1 = new MyOrderData("", "Footer",
                            "", "", "", "", "", null, soldBy, "", "", "", "",
                            "", "", "", "", "", "", "", "");
                    
                    AppUtils.myOrderDataHeader.add(myOrderData1);
                }
                MyOrderData myOrderData1 = new MyOrderData("", "Header", "",
                        "", "", "", "", null, myOrderData.getSoldBy(), "", "",
                        "", "", "", "", "", "", "", "", "", "");
                
                AppUtils.myOrderDataHeader.add(myOrderData1);
                
                AppUtils.myOrderDataHeader.add(myOrderData);
            }

            // The last item closes the final group, so the list always ends with a Footer when the
            // cart is not empty.
            if (i == AppUtils.myOrderData.size() - 1) {
                MyOrderData myOrderData1 = new MyOrderData("", "Footer", "",
                        "", "", "", "", null, myOrderData.getSoldBy(), "", "",
                        "", "", "", "", "", "", "", "", "", "");
                
                AppUtils.myOrderDataHeader.add(myOrderData1);
            }

            soldBy = myOrderData.getSoldBy();
        }

        // A new adapter is needed because the grouped list is a new instance.
        adapter = new CustomAdapter(con, R.layout.raw_my_order,
                AppUtils.myOrderDataHeader );
        
        lstData.setAdapter(adapter);

    }

    /**
     * Opens the searchable customer picker. Choosing a row sets the customer name and id, loads
     * that customer's assignment row, reprices the cart with updateCart and regroups it with
     * setHeaderFooter; updateCart has to run first so the regrouped rows carry the new prices.
     */
    public void showDialogChangeCustomer() {
        dialog = new Dialog(MyCart.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.spinner_dialog);
        // Copies the window attributes and widens the dialog to the full screen width.
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(dialog.getWindow().getAttributes());
        WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(WMLP);

        lstCustomerList = (ListView) dialog.findViewById(R.id.listCustomer);
        LightEditText edtSearch = (LightEditText) dialog.findViewById(R.id.edtSearch);

        // All three parallel lists are rebuilt from the database before the adapter reads them.
        customerList = new ArrayList<>();
        customerCityList = new ArrayList<>();
        customerId = new ArrayList<>();

        salesManCustomer = new ArrayList<>();
        salesManCustomer = db.getAllAsignCustomer();

        for(int i=0;i < salesManCustomer.size();i++)
        {
            AssignCustomer ac = salesManCustomer.get(i);
            String name = ac.getCustomerName();
            String id = ac.getCustomerid();
            String city = ac.getCity();
            customerList.add(name);
            customerId.add(id);
            customerCityList.add(city);
        }


        // Each row shows the name in text1 and the city at the same index in text2.
        dataAdapter = new ArrayAdapter<String>(this,R.layout.two_line_list, R.id.text1, customerList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AppCompatTextView tv1 = (AppCompatTextView) view.findViewById(R.id.text1);
                AppCompatTextView tv2 = (AppCompatTextView) view.findViewById(R.id.text2);
                tv1.setText(customerList.get(position));
                tv2.setText(customerCityList.get(position));
                return view;
            }
        };

        lstCustomerList.setAdapter(dataAdapter);
        lstCustomerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
                // The name comes from the adapter currently in use, so a pick from a filtered list
                // still yields the right name.
                String name = parent.getItemAtPosition(pos).toString();
                txtCustomer.setEnabled(false);
                AppUtils.myCustomerName = name;
                // The first customer with that name supplies the id; with duplicate names the
                // first one's id is used.
                for(int i=0;i<salesManCustomer.size();i++)
                {
                    AssignCustomer ac = salesManCustomer.get(i);
                    String cName = ac.getCustomerName();
                    if(cName.equals(name))
                    {
                        AppUtils.myCustomerId = ac.getCustomerid();
                        assignedCustomerList = new ArrayList<>();
                        // Loaded before updateCart, which reads its first entry for the special
                        // discount.
                        assignedCustomerList = db.getSelectedAsignCustomer(AppUtils.myCustomerId);
                        break;
                    }
                }

                txtCustomer.setText(AppUtils.myCustomerName);
                updateCart();
                setHeaderFooter();
                // Stores the position in the list as it was shown, filtered or not.
                AppUtils.pos = pos;
                dialog.dismiss();
                txtCustomerName.setVisibility(View.VISIBLE);
                txtCustomerName.setText("Change Customer");
            }
        });

        // Refilters the list after every edit of the search field.
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = s.toString();
                setCustomAdapter(text);
            }
        });

        dialog.show();
    }

    /**
     * Filters customers by a case-insensitive substring match on the name and rebinds the picker
     * list. Example: "ab" keeps "Abel" and "Rab"; an empty string keeps every customer. The city
     * list is filtered in step so each name keeps its own city.
     */
    public void setCustomAdapter(String str){
        final List<String> listData_temp = new ArrayList<>();
        final List<String> listCity_temp = new ArrayList<>();

        for (int i=0; i < customerList.size(); i++) {
            if (customerList.get(i).toLowerCase().contains(str.toLowerCase())) {
                listData_temp.add(customerList.get(i));
                listCity_temp.add(customerCityList.get(i));
            }
        }

        dataAdapter = new ArrayAdapter<String>(this,R.layout.two_line_list, R.id.text1, listData_temp) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AppCompatTextView tv1 = (AppCompatTextView) view.findViewById(R.id.text1);
                AppCompatTextView tv2 = (AppCompatTextView) view.findViewById(R.id.text2);
                tv1.setText(listData_temp.get(position));
                tv2.setText(listCity_temp.get(position));
                return view;
            }
        };

        lstCustomerList.setAdapter(dataAdapter);
    }

    /**
     * Signature dialog. The pad records a drawing; Save copies it into AppUtils.mySign once, Clear
     * resets the pad and the signature, and Cancel closes. A saved signature is shown as an image
     * with the pad hidden.
     */
    public void showDialog()
    {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_signature);
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(dialog.getWindow().getAttributes());
        WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(WMLP);
        final RippleView rpCancel = (RippleView)dialog.findViewById(R.id.rippleCancel);
        final RippleView rpClear = (RippleView)dialog.findViewById(R.id.rippleClear);
        final RippleView rpSave = (RippleView)dialog.findViewById(R.id.rippleSave);

        final GestureOverlayView signPad = (GestureOverlayView)dialog.findViewById(R.id.gestureSign);
        IconicTextView iconCancel = (IconicTextView)dialog.findViewById(R.id.iconCancel);
        IconicTextView iconClear = (IconicTextView)dialog.findViewById(R.id.iconClear);
        IconicTextView iconSave = (IconicTextView)dialog.findViewById(R.id.iconSave);

        IconicFontDrawable iconicDrawable2 = new IconicFontDrawable(this);
        iconicDrawable2.setIcon(FontAwesomeIcon.REMOVE);
        iconicDrawable2.setIconColor(getResources().getColor(R.color.white));

        // setBackground needs API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16){
            iconCancel.setBackground(iconicDrawable2);
        }else {
            iconCancel.setBackgroundDrawable(iconicDrawable2);
        }

        IconicFontDrawable iconicDrawable3 = new IconicFontDrawable(this);
        iconicDrawable3.setIcon(FontAwesomeIcon.REPEAT);
        iconicDrawable3.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconClear.setBackground(iconicDrawable3);
        }else {
            iconClear.setBackgroundDrawable(iconicDrawable3);
        }

        IconicFontDrawable iconicDrawable5 = new IconicFontDrawable(this);
        iconicDrawable5.setIcon(FontAwesomeIcon.SAVE);
        iconicDrawable5.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconSave.setBackground(iconicDrawable5);
        }else {
            iconSave.setBackgroundDrawable(iconicDrawable5);
        }
        final AppCompatImageView imgSign = (AppCompatImageView)dialog.findViewById(R.id.imgSign);

        rpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rpClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing also drops the saved bitmap and the touched flag, so Save refuses until
                // the pad is drawn on again.
                signPad.cancelClearAnimation();
                signPad.clear(true);
                signPad.setVisibility(View.VISIBLE);
                imgSign.setVisibility(View.GONE);
                AppUtils.mySign = null;
                AppUtils.isOverlay = false;

            }
        });

        rpSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isOverlay only becomes true in the touch listener on the pad. Save therefore
                // refuses until the pad has been touched since it was offered or last cleared.
                if(AppUtils.isOverlay)
                {
                    if(signPad != null) {
                        // A signature is captured only once; replacing it requires Clear first.
                        if(AppUtils.mySign == null)
                        {
                            // capture the drawn signature as a bitmap
                            signPad.setDrawingCacheEnabled(true);
                            // Copies the drawing cache into a new bitmap so later redraws of the
                            // pad do not change the saved signature.
                            AppUtils.mySign = Bitmap.createBitmap(signPad.getDrawingCache());
                            AppUtils.showShortToast(con,"Signature Saved Successfully");
                            dialog.dismiss();
                        }
                        else
                        {
                            AppUtils.showLongToast(con,"You already Save your Signature for re-signature clear the signature");
                        }

                    }
                    else
                        dialog.dismiss();
                }
                else
                {
                    AppUtils.showShortToast(con,"Please Draw your signature");
                }


            }
        });

        // Marks the pad as touched; returning false lets the pad itself still handle the gesture.
        signPad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.isOverlay = true;
                return false;
            }
        });

        // With a saved signature the image replaces the pad; otherwise the touched flag is reset.
        if(AppUtils.mySign != null)
        {
            imgSign.setImageBitmap(AppUtils.mySign);
            imgSign.setVisibility(View.VISIBLE);
            signPad.setVisibility(View.GONE);
        }
        else
            AppUtils.isOverlay = false;

        dialog.show();
    }

    /**
     * Inflates the footer button bar, binds its buttons and icons into the fields used by onCreate
     * and setGrandTotal, sets their visibility by cart size and auth type, and adds the bar below
     * the list. Each call adds another footer view.
     */
    public void setFooter() {
        View followUp = getLayoutInflater().inflate(R.layout.footer_button, null);

        iconSign = (IconicTextView)followUp.findViewById(R.id.iconSign);
        rippleSign = (RippleView)followUp.findViewById(R.id.rippleGetSignature);

        IconicFontDrawable iconicDrawable = new IconicFontDrawable(con);
        iconicDrawable.setIcon(FontAwesomeIcon.PENCIL);
        iconicDrawable.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconSign.setBackground(iconicDrawable);
        }else {
            iconSign.setBackgroundDrawable(iconicDrawable);
        }

        iconClear = (IconicTextView) followUp.findViewById(R.id.iconClear);
        iconConfirm = (IconicTextView) followUp.findViewById(R.id.iconConfirm);
        iconContinue = (IconicTextView) followUp.findViewById(R.id.iconContinue);

        btnClear = (RippleView) followUp.findViewById(R.id.rippleClear);
        btnConfirm = (RippleView) followUp.findViewById(R.id.rippleConfirm);
        btnContinue = (RippleView) followUp.findViewById(R.id.rippleContinue);

        // With an empty cart only Continue stays visible.
        if(AppUtils.myOrderData.size() > 0) {

            rippleSign.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.VISIBLE);
        }
        else{

            rippleSign.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            btnContinue.setVisibility(View.VISIBLE);
        }

        IconicFontDrawable iconicDrawable2 = new IconicFontDrawable(con);
        iconicDrawable2.setIcon(FontAwesomeIcon.REMOVE);
        iconicDrawable2.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconClear.setBackground(iconicDrawable2);
        }else {
            iconClear.setBackgroundDrawable(iconicDrawable2);
        }

        IconicFontDrawable iconicDrawable3 = new IconicFontDrawable(con);
        iconicDrawable3.setIcon(FontAwesomeIcon.REPLY);
        iconicDrawable3.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconContinue.setBackground(iconicDrawable3);
        }else {
            iconContinue.setBackgroundDrawable(iconicDrawable3);
        }

        IconicFontDrawable iconicDrawable4 = new IconicFontDrawable(con);
        iconicDrawable4.setIcon(FontAwesomeIcon.OK);
        iconicDrawable4.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16){
            iconConfirm.setBackground(iconicDrawable4);
        }else {
            iconConfirm.setBackgroundDrawable(iconicDrawable4);
        }

        // The signature button shows only for "S", overriding the visibility set above.
        if(auth_type.equals("S"))
        {

            rippleSign.setVisibility(View.VISIBLE);
        }
        else
        {
            rippleSign.setVisibility(View.GONE);
        }
        lstData.addFooterView(followUp);
    }

    /**
     * Sums quantity and tax-inclusive total over the item rows of the grouped list, copies them
     * into AppUtils, toggles the buttons and the empty view, and sums free quantities from
     * hashFrQty. Example: rows with qty 2 at "110.00" and qty 3 at "330.00" give a quantity of 5
     * and a total of 440.00.
     */
    public void setGrandTotal()
    {
        String strTotal = "";
        int qty = 0;
        double total = 0.00;
        totalQty = 0;
        grandTotal = 0.00;

        if(AppUtils.myOrderDataHeader.size() > 0)
        {
            for(int i=0;i<AppUtils.myOrderDataHeader.size();i++)
            {
                MyOrderData md = AppUtils.myOrderDataHeader.get(i);
                // Skips rows with an empty or "0" quantity or no product id, which covers the
                // Header and Footer rows.
                if(md.getQty().equals("") || md.getQty().equals("0") || md.getProductId().equals(""))
                {

                }
                else
                {
                    qty = Integer.parseInt(md.getQty());
                    totalQty = totalQty+qty;
                    // Commas are stripped before parsing, so "1,250.00" parses as 1250.0.
                    strTotal = md.getTotal().replace(",","");
                    total = Double.parseDouble(strTotal);
                    grandTotal = grandTotal+total;
                    AppUtils.totalQty = totalQty;
                    AppUtils.totalPrice = grandTotal;
                }
            }


            // A non-empty list shows the action buttons; the signature button then depends on
            // auth_type.
            rippleSign.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.VISIBLE);
            linemptyView.setVisibility(View.GONE);
            if(auth_type.equals("S"))
            {
                rippleSign.setVisibility(View.VISIBLE);
            }
            else
            {
                rippleSign.setVisibility(View.GONE);
            }
        }
        else
        {
            // An empty list zeroes the totals and shows the empty view with every button, the list
            // and the customer bar hidden, whatever the auth_type.
            AppUtils.totalQty = 0;
            AppUtils.totalPrice = 0.00;

            rippleSign.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            btnContinue.setVisibility(View.GONE);
            linBottom.setVisibility(View.GONE);
            lstData.setVisibility(View.GONE);
            linemptyView.setVisibility(View.VISIBLE);

            if (auth_type.equals("S")) {
                rippleSign.setVisibility(View.GONE);
                linCustomer.setVisibility(View.GONE);
            }
            else
            {
                rippleSign.setVisibility(View.GONE);
                linCustomer.setVisibility(View.GONE);
            }
        }

        int free = 0;
        // Empty values mean no tier applies; for example values "2", "" and "1" sum to 3.
        for(Map.Entry<Integer,String> fr : hashFrQty.entrySet())
        {
            if(fr.getValue().equals(""))
            {

            }
            else
            {
                free = free+Integer.parseInt(fr.getValue());
            }
        }
        txtFreeQty.setText(""+free);

        txtTotalQty.setText(""+AppUtils.totalQty);
        // The item count comes from the cart, not the grouped rows.
        txtTotalItem.setText(""+AppUtils.myOrderData.size());

        txtGrandTotal.setText(getString(R.string.Rs)+" "+df.format(AppUtils.totalPrice));
    }

    /**
     * Picks a free-quantity tier for each cart item and stores its free amount in hashFrQty. Among
     * tiers that AppUtils.checkInRange says hold the quantity, the last whose max and min are both
     * no smaller than the best so far wins; if none holds it, the highest tier with max at most
     * the quantity is taken, else "". Example: tiers 10–19 free 1 and 20–49 free 3: qty 25 gives
     * 3, qty 60 falls back to 20–49 giving 3, qty 5 gives "".
     */
    public void getFreeQty() {
        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
            MyOrderData myOrderData = AppUtils.myOrderData.get(i);
            // Header and Footer rows have no product id and are skipped.
            String fqId = myOrderData.getProductId().equals("") ? "" : myOrderData.getFr_id_available().toString().trim();

            if (fqId.length() > 0) {
                String[] fq_id;
                // A single id becomes a one-element array, so one query form serves both cases.
                if (fqId.contains(","))
                    fq_id = fqId.split(",");
                else {
                    fq_id = new String[1];
                    fq_id[0] = fqId;
                }
                fqList = new ArrayList<FreeQuantity>();
                // makePlaceholders builds the placeholder list for the given number of ids, and
                // the query returns only those tiers.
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
                        Boolean statusCode = AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(myOrderData.getQty()));

                        // A tier replaces the best so far only when both its max and min are not
                        // smaller, so with overlapping tiers the result can depend on row order.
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
                    if (MstatusCode) {
                        // Both branches put the same entry, keyed by the product id parsed to
                        // Integer.
                        if (!hashFrQty.containsKey(myOrderData.getProductId()))
                            hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), Mfr_qty);
                        else
                            hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), Mfr_qty);
                    } else {
                        // No slab contains the quantity: take the highest slab already exceeded
                        max = 0;
                        // The fallback scan restarts from zero and considers only tiers the
                        // quantity has fully passed.
                        min = 0;
                        for (int j = 0; j < fqList.size(); j++) {
                            FreeQuantity freeQuantity = fqList.get(j);
                            String fr_min = freeQuantity.getFr_min();
                            String fr_max = freeQuantity.getFr_max();
                            String fr_qty = freeQuantity.getFr_qty();
                            String fr_id = freeQuantity.getFr_id();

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
     * Rebuilds AppUtils.myOrderData from the grouped rows whose quantity is neither empty nor "0"
     * and saves it as JSON under MyOrder_<loginUserId>; for "S" the customer id and name are saved
     * under keys with the same suffix.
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
        // commit writes all the keys together and synchronously.
        SharedPreferences.Editor editor = mPref.edit();
        String Json = gson.toJson(AppUtils.myOrderData);
        editor.putString("MyOrder_" + loginUserId, Json);

        if (auth_type.equals("S")) {
            editor.putString("MyOrderCustomerId_" + loginUserId, AppUtils.myCustomerId);
            editor.putString("MyOrderCustomerName_" + loginUserId, AppUtils.myCustomerName);
        }

        editor.commit();
    }

    /**
     * Binds the activity views used across the class; the footer buttons are bound later in
     * setFooter.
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
        // setBackground needs API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconOrderNow.setBackground(drawable);
        } else {
            iconOrderNow.setBackgroundDrawable(drawable);
        }

        txt1 = (LightTextView) findViewById(R.id.txt1);
        txt2 = (LightTextView) findViewById(R.id.txt2);
        txt3 = (LightTextView) findViewById(R.id.txt3);

        // Passing null keeps the current font family and only switches to bold.
        txt1.setTypeface(null, Typeface.BOLD);
        txt2.setTypeface(null, Typeface.BOLD);
        txt3.setTypeface(null, Typeface.BOLD);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Home finishes the activity; other menu items get the default handling.
     */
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
     * Builds the home-screen widget view from the stored dashboard row and pushes it. Logged in,
     * "S" shows today's sales orders, "E" shows the placed and received counts only when the
     * matching access-right strings are present, and other types show counts and credit text;
     * logged out, only the message shows. Every logged-in branch reads index 0 of the dashboard
     * data.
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

            // auth_type is read again from preferences, overwriting the field.
            auth_type = mPref.getString("auth_type", "");
            if (auth_type.equals("S")) {
                remoteViews.setViewVisibility(R.id.linCredits, View.GONE);
                remoteViews.setViewVisibility(R.id.linReceive, View.GONE);
                remoteViews.setTextViewText(R.id.txtTodayPlace, "Today's Sales Orders " + dashboradData.get(0).getUser_placed_today_order_count());
            } else if (auth_type.equals("E")) {
                // Access rights are matched as exact strings.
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


        MyAppWidgetProvider.pushWidgetUpdate(AppUtils.appContext, remoteViews);

    }

    /**
     * Fetches the dashboard counters for the user and stores them locally. doInBackground returns
     * the reply body, or "" or null on failure. On success "1", onPostExecute updates the
     * dashboard row, saves LastUpdateDate in milliseconds and refreshes the widget; for any
     * non-empty reply that parses it also saves LastUpdate as a yyyy-MM-dd string.
     */
    public class DownloadDashboardData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            HttpParams httpParams = null;
            String _url = null;

            String result = "";
            byte[] data = null;
            try {
                data = loginUserId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // The id is Base64-encoded and then URL-encoded, because Base64 output can hold "+",
            // "/", "=" and, with the DEFAULT flags, a trailing newline.
            String base64Id = Base64.encodeToString(data, Base64.DEFAULT);
            try {
                _url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=dashboard_service&login_user_id=" + URLEncoder.encode(base64Id);
                // The logged URL has the skey value replaced with "***".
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
                // Stays null if execute returned no response, which onPostExecute checks.
                result = responseBody;

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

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
                        // Only success "1" updates the stored counters and the widget.
                        if (rsuccess.equals("1")) {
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
                            long date2 = Calendar.getInstance().getTimeInMillis();
                            editor.putLong("LastUpdateDate", date2);

                            db.updateUserDashBoard(loginUserId, user_credit_amount, user_credit_days_left,
                                    user_member_count, user_member_company, user_member_cf,
                                    user_member_distributor, user_member_retailer, user_member_salesman,
                                    user_recived_order_count, user_placed_order_count, user_recived_today_order_count,
                                    user_recived_yesterday_order_count, user_recived_month_order_count,
                                    user_placed_today_order_count, user_placed_yesterday_order_count,
                                    user_placed_month_order_count, is_over_expiry_date, is_payment_awaiting_approval);
                            editor.commit();
                            updateWidget();

                        }

                        // Get Current Date
                        Date date = new Date();
                        // LastUpdate is written for any reply that parsed, successful or not.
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

    /**
     * Downloads one placed order by id and stores it: order header, order info, products and
     * comments go to the database, while signature, product and comment images are fetched through
     * Volley and their paths written back when they arrive. On success it closes the progress
     * dialog, shows the saved message, clears the cart and customer and finishes the activity, at
     * once for "S" and otherwise only when the parsed order matches lastId.
     */
    public class DownloadPurchaseOrder extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Hides the cart area while the download runs.
            linMain.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            byte[] idbyte = null, ooiidbyte = null;

            try {
                idbyte = loginUserId.getBytes("UTF-8");
                // arg0[0] is the order id; both ids are Base64-encoded and then URL-encoded into
                // the query.
                ooiidbyte = arg0[0].getBytes("UTF-8");
                if (AppUtils.isDebug)
                    Log.d("order id", "" + arg0[0]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String id = Base64.encodeToString(idbyte, Base64.DEFAULT);
            String ordid = Base64.encodeToString(ooiidbyte, Base64.DEFAULT);

            String URL = null;
            try {

                // Both branches build the same URL.
                if (auth_type.equals("S"))
                    URL = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_updated&login_user_id=" + URLEncoder.encode(id) + "&order_id=" + URLEncoder.encode(ordid);
                else
                    URL = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_updated&login_user_id=" + URLEncoder.encode(id) + "&order_id=" + URLEncoder.encode(ordid);

                if (AppUtils.isDebug)
                    Log.d("Url", "" + URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicHttpParams params = new BasicHttpParams();
            HttpClient client = new MyHttpClient(params);
            HttpGet request = new HttpGet(URL);
            try {
                HttpResponse response = client.execute(request);
                if (response != null) {
                    InputStream atomInputStream = response.getEntity().getContent();
                    result = AppUtils.convertStreamToString(atomInputStream);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // null after any failure; onPostExecute skips null or empty results.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                if (result != null && !result.equals("")) {

                    JSONObject jObj = new JSONObject(result);

                    if (AppUtils.isDebug) {
                        Log.d("purchase order response", "" + result);
                        Log.d("Success", "" + jObj.getString("success"));
                    }

                    // Only success "1" stores anything.
                    if (jObj.getString("success").equals("1")) {

                        purchaseOrderId = new ArrayList<>();

                        JSONArray jsonArray = jObj.getJSONArray("purchase_order_data");

                        for (int index = 0; index < jsonArray.length(); index++) {

                            JSONObject object = (JSONObject) jsonArray.get(index);

                            String orderId = object.getString("id");

                            // After the loop this holds the last order's id, compared with lastId
                            // further down.
                            lastOrderId = orderId;

                            String orderCode = object.getString("orderid");

                            String orderMerchantId = object.getString("order_merchant_id");
                            String orderMerchantName = object.getString("order_merchant_name");
                            String orderCreatedBy = object.getString("order_created_by");
                            String orderPlacedFor = object.getString("order_placed_for");
                            String orderCreatedDate = object.getString("order_created_date");
                            String orderTotalItems = object.getString("order_total_items");
                            String orderTotalQty = object.getString("order_total_qty");
                            String orderStatus = object.getString("order_status");
                            String orderAgo = object.getString("order_ago");
                            String orderTotalComments = object.getString("order_total_comments");

                            db.insertPurchaseOrder(orderId, orderCode, orderMerchantId, orderMerchantName, orderCreatedBy, orderPlacedFor, orderCreatedDate, orderTotalItems, orderTotalQty, orderStatus, orderAgo, orderTotalComments);

                            purchaseOrderId.add(orderId);

                            JSONArray order_info = object.getJSONArray("order_info");

                            for (int iOrderInfo = 0; iOrderInfo < order_info.length(); iOrderInfo++) {

                                JSONObject infoObject = (JSONObject) order_info.get(iOrderInfo);

                                String order_id = infoObject.getString("order_id");
                                String orderNumber = infoObject.getString("order_number");
                                String orderDate = infoObject.getString("order_date");
                                String order_toname = infoObject.getString("order_toname");
                                String order_toaddress = infoObject.getString("order_toaddress");
                                String order_toaddress2 = infoObject.getString("order_toaddress2");
                                String order_tozip = infoObject.getString("order_tozip");
                                String order_tocity = infoObject.getString("order_tocity");
                                String order_tophone = infoObject.getString("order_tophone");
                                String order_toemail = infoObject.getString("order_toemail");
                                String order_buyer_name = infoObject.getString("order_buyer_name");
                                String order_buyer_address = infoObject.getString("order_buyer_address");
                                String order_buyer_address2 = infoObject.getString("order_buyer_address2");
                                String order_buyer_zip = infoObject.getString("order_buyer_zip");
                                String order_buyer_city = infoObject.getString("order_buyer_city");
                                String order_buyer_phone = infoObject.getString("order_buyer_phone");
                                String order_buyer_email = infoObject.getString("order_buyer_email");
                                String order_grandtotal = infoObject.getString("order_grandtotal");
                                String total_items = infoObject.getString("total_items");
                                String total_items_qty = infoObject.getString("total_items_qty");
                                String order_remarks = infoObject.getString("order_remarks");
                                String client_sign = infoObject.getString("client_sign");
                                String order_placedby_name = infoObject.getString("order_placedby_name");
                                String order_placedby_phone = infoObject.getString("order_placedby_phone");
                                String order_placedby_email = infoObject.getString("order_placedby_email");

                                // A signature URL that is present and not the text "null" is
                                // downloaded; the detail row is inserted first with no image, and
                                // updatePurchaseOrderInfo stores the file path once the download
                                // arrives.
                                if (client_sign.length() > 0 && !client_sign.equals("null")) {
                                    db.insertOrderDetail(order_id, orderNumber, orderDate, order_toname, order_toaddress, order_toaddress2, order_tozip,
                                            order_tocity, order_tophone, order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip,
                                            order_buyer_city, order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, order_placedby_name, order_placedby_phone, order_placedby_email);

                                    // The file name is the last path segment of the URL, e.g.
                                    // ".../sign/77.png" gives "77.png".
                                    String filename = client_sign.substring(client_sign.lastIndexOf('/') + 1);

                                    // Max width and height of 0 ask Volley to keep the full image
                                    // size; there is no error listener, so a failed download
                                    // leaves the row without an image.
                                    ImageRequest imageRequest = new ImageRequest(client_sign, new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            // Volley delivers onResponse on the main thread, after
                                            // this method has already returned.
                                            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);

                                            // SAVE IMAGE to app files directory
                                            File sdIconStorageDir = AppUtils.appContext.getFilesDir();
                                            File file = new File(sdIconStorageDir.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_order_signature");
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }
                                            file = new File(file, filename);
                                            if (AppUtils.isDebug)
                                                Log.d("file path signature ", "path " + file.getAbsolutePath());
                                            try {
                                                OutputStream stream = new FileOutputStream(file);
                                                try {
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                    stream.flush();
                                                } finally {
                                                    stream.close();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // STORE INTO DATABASE
                                            db.updatePurchaseOrderInfo(order_id, file.getAbsolutePath());
                                        }
                                    }, 0, 0, null, null);

                                    rq.add(imageRequest);
                                } else {
                                    db.insertOrderDetail(order_id, orderNumber, orderDate, order_toname, order_toaddress, order_toaddress2, order_tozip,
                                            order_tocity, order_tophone, order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip,
                                            order_buyer_city, order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, order_placedby_name, order_placedby_phone, order_placedby_email);
                                }
                            }

                            JSONArray order_products = object.getJSONArray("order_products");

                            for (int iOrderProduct = 0; iOrderProduct < order_products.length(); iOrderProduct++) {

                                JSONObject infoProductObject = (JSONObject) order_products.get(iOrderProduct);

                                String prd_id = infoProductObject.getString("prd_id");
                                String prd_img = infoProductObject.getString("prd_img");
                                String prd_code = infoProductObject.getString("prd_code");
                                String prd_name = infoProductObject.getString("prd_name");
                                String prd_qty = infoProductObject.getString("prd_qty");
                                String prd_price = infoProductObject.getString("prd_price");
                                String prd_discountpercentage = infoProductObject.getString("prd_discountpercentage");
                                String prd_discountprice = infoProductObject.getString("prd_discountprice");
                                String prd_subtotal = infoProductObject.getString("prd_subtotal");
                                String prd_total = infoProductObject.getString("prd_total");
                                String prd_expiry_date = infoProductObject.getString("prd_expiry_date");
                                String prd_free_qty = infoProductObject.getString("prd_free_qty");

                                JSONArray a = infoProductObject.getJSONArray("prd_associated_tax_data");
                                String associated_tax_data = a.toString();

                                // The placeholder name no_image.png skips the download; otherwise
                                // the product row is inserted without an image and
                                // updatePurchaseProduct adds the path later.
                                String filename = prd_img.substring(prd_img.lastIndexOf('/') + 1);

                                /*CALL IMAGE REQUEST*/
                                if (filename.trim().equals("no_image.png")) {
                                    db.insertOrderProduct(orderId, prd_id, null, prd_code, prd_name, "", prd_qty, prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, prd_total, prd_expiry_date, associated_tax_data, prd_free_qty);
                                } else {
                                    db.insertOrderProduct(orderId, prd_id, null, prd_code, prd_name, "", prd_qty, prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, prd_total, prd_expiry_date, associated_tax_data, prd_free_qty);

                                    ImageRequest imageRequest = new ImageRequest(prd_img, new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                                            if (AppUtils.isDebug)
                                                Log.i("Order Id", "order id " + orderId);

                                            // SAVE IMAGE to app files directory
                                            File sdIconStorageDir = AppUtils.appContext.getFilesDir();
                                            File file = new File(sdIconStorageDir.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_product");
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }
                                            file = new File(file, filename);
                                            if (AppUtils.isDebug)
                                                Log.d("file path purchase_product ", "path " + file.getAbsolutePath());
                                            try {
                                                OutputStream stream = new FileOutputStream(file);
                                                try {

                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                                    stream.flush();
                                                } finally {
                                                    stream.close();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // STORE INTO DATABASE
                                            db.updatePurchaseProduct(orderId, prd_id, file.getAbsolutePath());
                                        }
                                    }, 0, 0, null, null);

                                    rq.add(imageRequest);
                                }
                            }

                            // INSERT COMMENT INFORMATION
                            JSONArray orderComment = object.getJSONArray("order_comment");

                            for (int iOrderComment = 0; iOrderComment < orderComment.length(); iOrderComment++) {

                                JSONObject comment_info = orderComment.getJSONObject(iOrderComment);

                                String commentuser_id = comment_info.getString("commentuser_id");
                                String commentuser_type = comment_info.getString("commentuser_type");
                                String commentuser_img = comment_info.getString("commentuser_img");
                                String commentuser_commenttime = comment_info.getString("commentuser_commenttime");
                                String commentuser_uname = comment_info.getString("commentuser_uname");
                                String commentuser_comment = comment_info.getString("commentuser_comment");
                                // Comment images are cached by file name: an existing file is
                                // reused directly, otherwise the comment is stored without an
                                // image and updated after the download.
                                String filename = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);
                                String comment_id = comment_info.getString("comment_id");

                                // SAVE IMAGE to app files directory
                                File sdIconStorageDir = AppUtils.appContext.getFilesDir();
                                File file = new File(sdIconStorageDir.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Comment_Image");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                file = new File(file, filename);
                                if (!file.exists()) {
                                    db.insertOrderComment(comment_id, orderId, null, commentuser_commenttime, commentuser_uname, commentuser_comment, commentuser_id, commentuser_type, "1");

                                    final File finalFile = file;
                                    ImageRequest imageRequest = new ImageRequest(commentuser_img, new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);

                                            if (AppUtils.isDebug)
                                                Log.d("file path product detail", "path " + finalFile.getAbsolutePath());
                                            try {
                                                OutputStream stream = new FileOutputStream(finalFile);
                                                try {

                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                                    stream.flush();
                                                } finally {
                                                    stream.close();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // STORE INTO DATABASE
                                            db.updateOrderComment(orderId, finalFile.getAbsolutePath(), comment_id);
                                        }
                                    }, 0, 0, null, null);

                                    rq.add(imageRequest);
                                } else {
                                    db.insertOrderComment(comment_id, orderId, file.getAbsolutePath(), commentuser_commenttime, commentuser_uname, commentuser_comment, commentuser_id, commentuser_type, "1");
                                }
                            }
                        }

                        // Closes the online-order dialog opened by the confirm click.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                            pd = null;
                        }

                        // Shows the server message once, then clears it so later tasks do not
                        // repeat it.
                        if (!AppUtils.message.equals("")) {
                            AppUtils.showShortToast(con, AppUtils.message);
                        }

                        AppUtils.message = "";

                        // Clears the cart, customer and badge, both in memory and in preferences.
                        AppUtils.myCustomerName = "";
                        AppUtils.myOrderData.clear();
                        AppUtils.myOrderDataHeader.clear();
                        MainActivity.setBadge();

                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putString("myCustomerName", "");
                        editor.putString("myCustomerId", "");
                        editor.commit();

                        // For "S" the screen closes after this reply, with the sales-order menu
                        // entry selected.
                        if (auth_type.equals("S")) {
                            if (auth_type.equals("S")) {
                                AppUtils.selectedItem = "My Sales Order";
                            } else {
                                AppUtils.selectedItem = "My Purchase Order";
                            }
                            finish();
                        } else {
                            // Other accounts get one download per seller; only the reply whose
                            // last parsed id equals lastId finishes the screen, so earlier replies
                            // only store data.
                            String a = lastId;
                            String b = lastOrderId;
                            if (lastId.equals(lastOrderId)) {
                                if (auth_type.equals("S")) {
                                    AppUtils.selectedItem = "My Sales Order";
                                } else {
                                    AppUtils.selectedItem = "My Purchase Order";
                                }
                                finish();
                            }
                        }
                    } else if (jObj.getString("success").equals("579")) {

                    } else if (jObj.getString("success").equals("755")) {

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Adapter for MyOrderData rows; image loading uses the options built in the constructor.
     * Rows are of three kinds: a seller header, product rows, and a per-seller footer that carries
     * the remark field.
     */
    public class CustomAdapter extends ArrayAdapter<MyOrderData> {
        int max_position = -1;

        int layout;
        Context context;
        /**
         * The same list instance that was passed in; the remark watcher reads rows from it by
         * position.
         */
        ArrayList<MyOrderData> data = null;

        /**
         * Shared by the remark watchers: true when the footer's seller already has a Remark entry.
         */
        boolean isUpdate = false;

        /**
         * Image options: the no_image drawable while loading, for an empty URI and on failure;
         * memory and disk caching; EXIF orientation respected.
         */
        private DisplayImageOptions options;
        LayoutInflater inflater, inflate;


        public CustomAdapter(Context context, int lay, List<MyOrderData> objects) {
            super(context, lay, objects);
            this.layout = lay;
            this.context = context;
            // The cast requires an ArrayList; both callers pass one.
            this.data = (ArrayList<MyOrderData>) objects;
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_image)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

		/**
		 * Binds one grouped row. Header and Footer rows hide the product area; a Header names the
		 * customer (for "S") or the seller, a Footer shows the seller's remark field. Item rows
		 * get the free-quantity tier, discount, totals, expiry, quantity, tax lines and image.
		 * Listeners are attached once per inflated view and read the row's MyOrderData from view
		 * tags, so a recycled view acts on the row now bound to it.
		 */
		@Override
		public View getView(final int position, View rowView, ViewGroup parent) {
			MyOrderData myOrder = getItem(position);
			// New view: finds every child view into a holder, attaches the quantity watcher and
			// plus/minus listeners bound to this row view, and sets the icon drawables.
			if(rowView == null){
				rowView = ((Activity)context).getLayoutInflater().inflate(layout, parent,false);
				holder = new ViewHolder();

				holder.linOrderData = rowView.findViewById(R.id.linMain);
				holder.imgProduct = rowView.findViewById(R.id.imgProductImage);
				holder.txtProductName = rowView.findViewById(R.id.txtProductName);
				holder.txtProductCode = rowView.findViewById(R.id.txtProductCode);
				holder.rippleView = rowView.findViewById(R.id.rippleDelete);
				holder.iconDelete = rowView.findViewById(R.id.iconDelete);
				holder.iconMinus = rowView.findViewById(R.id.iconMinus);
				holder.iconPlus = rowView.findViewById(R.id.iconPlus);
				holder.edtQty = rowView.findViewById(R.id.edtQty);
				holder.edtQty.setTypeface(null, Typeface.BOLD);

				// The watcher keeps the row view, not a position, and finds the current item
				// through the quantity field's tag.
				holder.edtQty.addTextChangedListener(new MyTextWatcher(rowView));
				holder.linPlus = rowView.findViewById(R.id.linPlus);
				holder.linPlus.setOnClickListener(new PlusButtonClickListener(rowView));

				holder.linMinus = rowView.findViewById(R.id.linMinus);
				holder.linMinus.setOnClickListener(new MinusButtonClickListener(rowView));
				holder.txtUnitPrice = rowView.findViewById(R.id.txtUnitPrice);
				holder.txtDiscPerceCart = rowView.findViewById(R.id.txtDiscPerce);
				holder.txtDiscPriceCart = rowView.findViewById(R.id.txtDiscPrice);
				holder.txtTotal = rowView.findViewById(R.id.txtTotal);
				holder.txtSoldBy = rowView.findViewById(R.id.txtSoldBy);
				holder.edtRemark = rowView.findViewById(R.id.edtRemark);
				holder.edtRemark.setTypeface(null, Typeface.BOLD);

				holder.linTax = rowView.findViewById(R.id.linTax);
				holder.linSubTotal = rowView.findViewById(R.id.linSubtotal);
				holder.linFreeQty = rowView.findViewById(R.id.linFreeQty);
				holder.linExpiry = rowView.findViewById(R.id.linExpiry);
				holder.linUnitPrice = rowView.findViewById(R.id.linUnitPrice);
				holder.linTotal = rowView.findViewById(R.id.linTotal);
				holder.linDiscount = rowView.findViewById(R.id.linDiscount);
				holder.txtSubTotal = rowView.findViewById(R.id.txtSubTotal);
				holder.txtSubTotalLabel = rowView.findViewById(R.id.txtSubTotalLabel);
				holder.txtFreeQtyLabel = rowView.findViewById(R.id.txtFreeQtyLabel);
				holder.txtFreeQty = rowView.findViewById(R.id.txtFreeQty);
				holder.txtExpiryDate = rowView.findViewById(R.id.txtExpiryDate);

				IconicFontDrawable iconPlus = new IconicFontDrawable(context);
				iconPlus.setIcon(FontAwesomeIcon.PLUS);
				iconPlus.setIconColor(getResources().getColor(R.color.white));

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.iconPlus.setBackground(iconPlus);
				} else {
					holder.iconPlus.setBackgroundDrawable(iconPlus);
				}

				IconicFontDrawable iconMinus = new IconicFontDrawable(context);
				iconMinus.setIcon(FontAwesomeIcon.MINUS);
				iconMinus.setIconColor(getResources().getColor(R.color.white));

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.iconMinus.setBackground(iconMinus);
				} else {
					holder.iconMinus.setBackgroundDrawable(iconMinus);
				}

				IconicFontDrawable iconDelete = new IconicFontDrawable(context);
				iconDelete.setIcon(FontAwesomeIcon.TRASH);
				iconDelete.setIconColor(getResources().getColor(R.color.white));

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.iconDelete.setBackground(iconDelete);
				} else {
					holder.iconDelete.setBackgroundDrawable(iconDelete);
				}

				holder.txtTotal.setTag(position);
				holder.linTax.setTag(position);
				holder.txtSubTotal.setTag(position);
				holder.edtRemark.setTag(position);

				// hasTax only sets the first visibility of the tax and subtotal areas for newly
				// inflated rows; later code in this method may change it.
				if(AppUtils.hasTax){
					holder.linTax.setVisibility(View.VISIBLE);
					holder.linSubTotal.setVisibility(View.VISIBLE);
				} else {
					holder.linTax.setVisibility(View.GONE);
					holder.linSubTotal.setVisibility(View.GONE);
				}
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			// Tags are refreshed with the current position on every bind, since a recycled view
			// still carries its old one.
			holder.txtTotal.setTag(position);
			holder.linTax.setTag(position);
			holder.iconPlus.setTag(position);
			holder.iconMinus.setTag(position);
			holder.txtSubTotal.setTag(position);
			holder.edtRemark.setTag(position);

			int piTag = (int) holder.iconPlus.getTag();
			holder.iconPlus.setTag(piTag);

			int miTag = (int) holder.iconMinus.getTag();
			holder.iconMinus.setTag(miTag);

			int ttTag = (int) holder.txtTotal.getTag();
			holder.txtTotal.setTag(ttTag);

			int tlTag = (int) holder.linTax.getTag();
			holder.linTax.setTag(tlTag);

			int stTag = (int) holder.txtSubTotal.getTag();
			holder.txtSubTotal.setTag(stTag);

			int erTag = (int) holder.edtRemark.getTag();
			holder.edtRemark.setTag(erTag);

			final AppCompatEditText edtRemark = holder.edtRemark;
			// These tags carry the row's MyOrderData, which MyTextWatcher and the plus/minus
			// listeners read back when they fire.
			holder.edtQty.setTag(myOrder);
			holder.linPlus.setTag(myOrder);
			holder.linMinus.setTag(myOrder);

			// Header and Footer rows have a null image and an empty product id; the name "Footer"
			// tells the two apart.
			if(myOrder.getProductImage() == null && myOrder.getProductId().equals("")){
				if(myOrder.getProductName().equals("Footer")){

					holder.linOrderData.setVisibility(View.GONE);
					holder.txtSoldBy.setVisibility(View.GONE);
					holder.edtRemark.setVisibility(View.VISIBLE);
					holder.edtQty.setEnabled(false);
					// There is no break, so with several remark entries for one seller the last
					// one fills the field.
					for(int r=0;r<AppUtils.remark.size();r++){
						Remark remarks = AppUtils.remark.get(r);
						if(myOrder.getSellerId().equals(remarks.getSellerId())){
							holder.edtRemark.setText(remarks.getRemark());
						}
					}
					
				} else {
					holder.linOrderData.setVisibility(View.GONE);
					holder.edtQty.setEnabled(false);
					holder.txtSoldBy.setVisibility(View.VISIBLE);
					// For "S" the header names the chosen customer; otherwise it names the seller.
					if(auth_type.equals("S")) {
						holder.txtSoldBy.setText(Html.fromHtml("<b>Order For,</b><br/>" + AppUtils.myCustomerName));
					} else {
						holder.txtSoldBy.setText(Html.fromHtml("<b>Order To,</b><br/>" + myOrder.getSoldBy()));
					}

					holder.edtRemark.setVisibility(View.GONE);
				}
			} else {
				holder.txtSoldBy.setVisibility(View.GONE);
				holder.edtRemark.setVisibility(View.GONE);
				holder.linOrderData.setVisibility(View.VISIBLE);
				holder.edtQty.setEnabled(true);
			}

			// Free-quantity tier for item rows: the same choice as getFreeQty, but the chosen
			// tier's id, min, max and free amount are also copied onto the row, and the free area
			// shows the amount when it is non-empty.
			String free_qty_id = "";
			int flag = 0;
			String max_range = "",min_range = "",quantity = "";
			String[] table_free_qty_ids = null;

			if(!myOrder.getProductId().equals("")){
				free_qty_id = myOrder.getFr_id_available().toString().trim();
			}

			if(free_qty_id.length()>0){
				if(free_qty_id.contains(",")){
					table_free_qty_ids = free_qty_id.split(",");
					
					
					fqList = new ArrayList<FreeQuantity>();
					fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(table_free_qty_ids.length),table_free_qty_ids);
					
					if(fqList.size() > 0){
						// pick the highest slab whose range contains the ordered quantity
						int min = 0,max = 0;
						for(int j=0;j<fqList.size();j++){
							FreeQuantity fq = fqList.get(j);
							String min_val = fq.getFr_min();
							String max_val = fq.getFr_max();
							
							// A tier holding the quantity wins when its max and min are both not
							// smaller than the best so far.
							if(AppUtils.checkInRange(Integer.parseInt(min_val), Integer.parseInt(max_val), Integer.parseInt(myOrder.getQty()))){
								if(Integer.parseInt(max_val)>=max && Integer.parseInt(min_val)>=min){
									min = Integer.parseInt(min_val);max = Integer.parseInt(max_val);
									quantity = fq.getFr_qty();
									free_qty_id = fq.getFr_id();
									min_range = fq.getFr_min();
									max_range = fq.getFr_max();
									flag = 1;
								}
							}
						}

						// Both branches store the same values: the free amount by parsed product
						// id and the tier fields on the row.
						if(flag == 1){
							if(!hashFrQty.containsKey(myOrder.getProductId())){
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							} else {
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							}

							if(!quantity.equals("")){
								holder.linFreeQty.setVisibility(View.VISIBLE);
								holder.txtFreeQty.setText(quantity);
							} else {
								holder.linFreeQty.setVisibility(View.GONE);
							}
						} else {
							// no range matched: take the highest slab the quantity has already passed
							min=0;max=0;
							free_qty_id = "";quantity="";min_range="";max_range="";

							for(int j=0;j<fqList.size();j++){
								FreeQuantity fq = fqList.get(j);
								String min_val = fq.getFr_min();
								String max_val = fq.getFr_max();

								if(Integer.parseInt(max_val)<=Integer.parseInt(myOrder.getQty())){
									if(Integer.parseInt(max_val)>=max && Integer.parseInt(min_val)>=min){
										min = Integer.parseInt(min_val);max = Integer.parseInt(max_val);
										quantity = fq.getFr_qty();
										free_qty_id = fq.getFr_id();
										min_range = fq.getFr_min();
										max_range = fq.getFr_max();
									}
								}
							}

							if(!hashFrQty.containsKey(myOrder.getProductId())){
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							} else {
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							}

							if(!quantity.equals("")){
								holder.linFreeQty.setVisibility(View.VISIBLE);
								holder.txtFreeQty.setText(quantity);
							} else {
								holder.linFreeQty.setVisibility(View.GONE);
							}
						}
					}
				} else {
					// A single tier id runs the same selection over a one-id query.
					table_free_qty_ids = new String[1];
					table_free_qty_ids[0] = free_qty_id;
					
					fqList = new ArrayList<FreeQuantity>();
					fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(1), table_free_qty_ids);
					
					if(fqList.size()>0){
						// pick the highest slab whose range contains the ordered quantity
						int min = 0,max = 0;
						for(int j=0;j<fqList.size();j++){
							FreeQuantity fq = fqList.get(j);

							String min_val = fq.getFr_min();
							String max_val = fq.getFr_max();


							if(AppUtils.checkInRange(Integer.parseInt(min_val), Integer.parseInt(max_val), Integer.parseInt(myOrder.getQty()))){
								if(Integer.parseInt(max_val)>=max && Integer.parseInt(min_val)>=min){
									min = Integer.parseInt(min_val);max = Integer.parseInt(max_val);
									quantity = fq.getFr_qty();
									free_qty_id = fq.getFr_id();
									min_range = fq.getFr_min();
									max_range = fq.getFr_max();
									flag = 1;
								}
							}
						}

						if(flag == 1){
							if(!hashFrQty.containsKey(myOrder.getProductId())){
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							} else {
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							}

							if(!quantity.equals("")){
								holder.linFreeQty.setVisibility(View.VISIBLE);
								holder.txtFreeQty.setText(quantity);
							} else {
								holder.linFreeQty.setVisibility(View.GONE);
							}
						}  else {
							// no range matched: take the highest slab the quantity has already passed
							min=0;max=0;
							free_qty_id = "";quantity="";min_range="";max_range="";

							for(int j=0;j<fqList.size();j++){
								FreeQuantity fq = fqList.get(j);
								String min_val = fq.getFr_min();
								String max_val = fq.getFr_max();

								if(Integer.parseInt(max_val)<=Integer.parseInt(myOrder.getQty())){
									if(Integer.parseInt(max_val)>=max && Integer.parseInt(min_val)>=min){
										min = Integer.parseInt(min_val);max = Integer.parseInt(max_val);
										quantity = fq.getFr_qty();
										free_qty_id = fq.getFr_id();
										min_range = fq.getFr_min();
										max_range = fq.getFr_max();
									}
								}
							}

							if(!hashFrQty.containsKey(myOrder.getProductId())){
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							} else {
								hashFrQty.put(Integer.parseInt(myOrder.getProductId()), quantity);
								myOrder.setFr_id(free_qty_id);
								myOrder.setFr_min(min_range);
								myOrder.setFr_max(max_range);
								myOrder.setFr_qty(quantity);
							}

							if(!quantity.equals("")){
								holder.linFreeQty.setVisibility(View.VISIBLE);
								holder.txtFreeQty.setText(quantity);
							} else {
								holder.linFreeQty.setVisibility(View.GONE);
							}
						}
					}
				}
			} else {
				holder.linFreeQty.setVisibility(View.GONE);
			}

			final int position1 = position;
			
			final AppCompatEditText edtFinalRemark = edtRemark;
			// Remark watcher: for Footer rows each text change updates the Remark for that row's
			// seller, or appends one when none matches. It reads the row as data.get of the
			// position captured at bind time.
			holder.edtRemark.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					MyOrderData myOrder = data.get(position1);
					edtFinalRemark.getId();
					final AppCompatEditText edtTextView = edtRemark;
					// Only Footer rows, with no quantity and no product id, hold remarks.
					if(myOrder.getQty().equals("") && myOrder.getProductId().equals("") && myOrder.getProductName().equals("Footer")){
						if(edtFinalRemark != null){
							int iterator = -1;
							for(int r=0;r<AppUtils.remark.size();r++)
							{
								Remark remarks = AppUtils.remark.get(r);
								if(remarks.getSellerId().equals(myOrder.getSellerId())){
									isUpdate = true;
									iterator = r;
									break;
								} else {
									isUpdate = false;
								}
							}
							
							if(isUpdate){
								AppUtils.remark.get(iterator).setRemark(edtTextView.getText().toString());
								Log.d("remark ", "" + edtTextView.getText().toString());
							} else {
								Remark remarks = new Remark(myOrder.getSellerId(), edtTextView.getText().toString());
								AppUtils.remark.add(remarks);
							}
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			
			holder.txtProductName.setText(myOrder.getProductName());
			holder.txtProductCode.setText("Product Code " + myOrder.getProduct_code());

			// The discount area shows when the discounted price is above 0; with a discount
			// percent of 0 it is hidden again.
			if(!myOrder.getDiscountedPrice().equals("")){
				if(Double.parseDouble(myOrder.getDiscountedPrice().replace(",","")) > 0){
					double discountPer = Double.parseDouble(myOrder.getDiscountPer().replace(",",""));

					holder.linDiscount.setVisibility(View.VISIBLE);

					if(discountPer > 0)
						holder.txtDiscPerceCart.setText("Discount ( " + myOrder.getDiscountPer() + " %)");
					else {
						holder.txtDiscPerceCart.setText("Discount % N/A");
						holder.linDiscount.setVisibility(View.GONE);
					}

					holder.txtDiscPriceCart.setText("Discounted Price ( " + getString(R.string.Rs) + " " + myOrder.getDiscountedPrice() + " )");
				} else {
					Log.i("Message", "Discount Filed Gone");
					holder.linDiscount.setVisibility(View.GONE);
				}
			}

			// An empty total leaves the label unchanged.
			if(myOrder.getTotal().equals("")){

			} else {
				if(Double.parseDouble(myOrder.getTotal().replace(",","")) > 0)
					holder.txtTotal.setText(getString(R.string.Rs) + " " + myOrder.getTotal());
				else
					holder.txtTotal.setText("N/A");
			}

			if(AppUtils.isDebug)
				Log.i("Total ", "total " + myOrder.getTotal() + " position " + position);

			if(myOrder.getUnitPrice().equals("")){

			} else {
				if(Double.parseDouble(myOrder.getUnitPrice().replace(",","")) > 0)
					holder.txtUnitPrice.setText(getString(R.string.Rs) + " " + myOrder.getUnitPrice());
				else
					holder.txtUnitPrice.setText("N/A");
			}

			if(!myOrder.getExpiry_date().equals("") && !myOrder.getExpiry_date().equals("N/A")){
				holder.linExpiry.setVisibility(View.VISIBLE);

				holder.txtExpiryDate.setText(myOrder.getExpiry_date());

			} else {
				holder.linExpiry.setVisibility(View.GONE);
			}

			// Setting the text fires MyTextWatcher for this row, which recomputes the row totals
			// and calls setGrandTotal.
			if(!myOrder.getQty().equals("") && !myOrder.getProductId().equals("")){
				holder.edtQty.setText(myOrder.getQty());
			}

			if(AppUtils.isDebug)
				Log.i("qty in load ", "qty " + myOrder.getQty() + " in pos " + position1);

			if(!myOrder.getSubTotal().equals("")){
				if(Double.parseDouble(myOrder.getSubTotal().replace(",","")) > 0)
					holder.txtSubTotal.setText(getString(R.string.Rs) + " " + myOrder.getSubTotal());
				else
					holder.txtSubTotal.setText("N/A");
			}

			// Tax lines: each matching tax id gives a line of subtotal times rate over 100, e.g.
			// subtotal 200.00 at rate 18 gives 36.00; lines appear only when the subtotal is above
			// 0.
			if(myOrder.getTax_id().trim().length()>0){
				try{
					jsonStr = new JSONStringer();
					if(!myOrder.getTax_id().contains(",")){
						jsonStr.array();
						double subtotal,per;

						String t_id = myOrder.getTax_id().toString().trim();
						for(int j=0;j<taxList.size();j++){
							TaxList tax = taxList.get(j);
							if(tax.getTax_id().equals(t_id)){
								String tax_name = tax.getTax_name();
								per = Double.parseDouble(tax.getTax_rate());
								subtotal = myOrder.getSubTotal().equals("")?0:Double.parseDouble(myOrder.getSubTotal().replace(",",""));

								if(subtotal > 0){
									jsonStr.object().key("tax_name").value(tax_name)
											.key("tax_percentage").value(df.format(per) + "")
											.key("tax_amount").value("" + df.format(subtotal*per/100)).endObject();
								}
								break;
							}
						}
						jsonStr.endArray();
					}else {
						jsonStr.array();
						double subtotal, per;

						String[] t_id = myOrder.getTax_id().split(",");

						for (int i = 0; i < t_id.length; i++) {
							for (int j = 0; j < taxList.size(); j++) {
								TaxList tax = taxList.get(j);

								if (tax.getTax_id().equals(t_id[i])) {
									String tax_name = tax.getTax_name();
									per = Double.parseDouble(tax.getTax_rate());
									subtotal = myOrder.getSubTotal().equals("") ? 0 : Double.parseDouble(myOrder.getSubTotal().replace(",",""));

									if(subtotal > 0){
										jsonStr.object().key("tax_name").value(tax_name)
												.key("tax_percentage").value(df.format(per) + "")
												.key("tax_amount").value("" + df.format(subtotal * per / 100)).endObject();
									}
									break;
								}
							}
						}
						jsonStr.endArray();
					}

					// The built JSON is parsed back and each entry inflated into a tax row.
					try {
						String jsonString = jsonStr.toString();
						Log.d("json string", "" + jsonString);
						JSONArray jArr = new JSONArray(jsonString);
						if (jArr.length() > 0){
							holder.linTax.setVisibility(View.VISIBLE);
						} else {
							holder.linTax.setVisibility(View.GONE);
						}
						// Cleared first so rebinding a recycled view does not stack tax rows.
						holder.linTax.removeAllViews();
						for (int i = 0; i<jArr.length(); i++) {
							JSONObject jsonObject = jArr.getJSONObject(i);
							
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View mLayout = inflater.inflate(R.layout.raw_tax_my_cart, null, false);   

							final AppCompatTextView txtTaxLbl = mLayout.findViewById(R.id.txtTaxLabel);
							final AppCompatTextView txtTax = mLayout.findViewById(R.id.txtTax);

							txtTaxLbl.setText(jsonObject.getString("tax_name")+"( "+jsonObject.getString("tax_percentage")+" %)");
							txtTax.setText(getString(R.string.Rs) + " " +jsonObject.getString("tax_amount"));

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 10, 0, 0);

							holder.linTax.addView(mLayout, params);
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				 
			} else {
				holder.linTax.setVisibility(View.GONE);
			}

			// Item rows load the stored file through a decoded file URI; other rows pass an empty
			// path, which ends in the no_image drawable set in the options.
			if(myOrder.getProductImage() != null && !myOrder.getProductId().equals("")){
				String full_path = Uri.decode(Uri.fromFile(new File(myOrder.getProductImage())).toString());
				ImageLoader.getInstance().displayImage(full_path , holder.imgProduct , options);
			} else {
				String full_path = Uri.decode(Uri.fromFile(new File("")).toString());
				ImageLoader.getInstance().displayImage(full_path , holder.imgProduct , options);
			}

			if(!myOrder.getUnitPrice().equals("")){
				if(Double.parseDouble(myOrder.getUnitPrice().replace(",","")) <= 0){
					holder.linUnitPrice.setVisibility(View.GONE);
				} else {
					holder.linUnitPrice.setVisibility(View.VISIBLE);
				}
			}

			// The subtotal is hidden when it is zero or equal to the total, that is when no tax
			// was added.
			if(!myOrder.getSubTotal().equals("")){
				double subtotal = Double.parseDouble(myOrder.getSubTotal().replace(",",""));
				double total = Double.parseDouble(myOrder.getTotal().replace(",",""));

				if(subtotal <= 0 || subtotal == total){
					holder.linSubTotal.setVisibility(View.GONE);
				} else {
					holder.linSubTotal.setVisibility(View.VISIBLE);
				}
			}

			if(!myOrder.getTotal().equals("")){
				if(Double.parseDouble(myOrder.getTotal().replace(",","")) <= 0){
					holder.linTotal.setVisibility(View.GONE);
				} else {
					holder.linTotal.setVisibility(View.VISIBLE);
				}
			}

			// Delete: after confirmation it removes the first cart item with this row's product
			// id, drops its free amount, regroups, recomputes totals and the badge, and saves the
			// cart to preferences.
			holder.rippleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
					dialog.withTitle("Confirm")
							.withMessage("Are you sure want Delete this item?")
							.withIcon(getResources().getDrawable(R.drawable.app_logo))
							.withButton1Text("Yes")
							.withButton2Text("No")
							.isCancelableOnTouchOutside(true)
							.setButton1Click(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The row is taken from the grouped list at the position
									// captured when the row was bound.
									MyOrderData myOrder = AppUtils.myOrderDataHeader.get(position);

									int it = -1;
									for(int j=0;j<AppUtils.myOrderData.size();j++){
										MyOrderData order = AppUtils.myOrderData.get(j);
										if(myOrder.getProductId().equals(order.getProductId())){
											it = j;
											break;
										}
									}

									AppUtils.myOrderData.remove(it);

									hashFrQty.remove(Integer.parseInt(myOrder.getProductId())) ;

									setHeaderFooter();

									setGrandTotal();

									MainActivity.setBadge();

									SharedPreferences.Editor editor = mPref.edit();
									String myOrderJson = gson.toJson(AppUtils.myOrderData);
									editor.putString("MyOrder_"+loginUserId,myOrderJson);
									editor.commit();

									dialog.dismiss();
								}
							})
							.setButton2Click(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							})
							.show();

				}
			});

			return rowView;
		}

        /**
         * Recomputes an item row when its quantity text changes: subtotal, tax lines,
         * tax-inclusive total, free-quantity tier and the grand total. Example: quantity 4 at
         * discounted price 50.00 with one 5% tax gives subtotal 200.00, a tax line of 10.00 and a
         * total of 210.00.
         */
        public class MyTextWatcher implements TextWatcher {
            public View view;

            public MyTextWatcher(View view) {
                this.view = view;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The row view passed in holds the field, and the field's tag holds the bound
                // MyOrderData.
                AppCompatEditText edtQty = (AppCompatEditText) this.view.findViewById(R.id.edtQty);
                if (edtQty != null) {
                    MyOrderData myOrderData = (MyOrderData) edtQty.getTag();

                    // Header and Footer rows are ignored.
                    if (myOrderData.getProductId().equals(""))
                        return;
                    HeaderTextView txt_total = view.findViewById(R.id.txtTotal);
                    AppCompatTextView txt_subtotal = view.findViewById(R.id.txtSubTotal);
                    LinearLayout linFreeQty = view.findViewById(R.id.linFreeQty);
                    AppCompatTextView txtFreeQty = view.findViewById(R.id.txtFreeQty);
                    LinearLayout linTax = view.findViewById(R.id.linTax);
                    double SubTotal = 0;
                    if (edtQty != null) {
                        // Empty or "0" text is ignored, leaving the stored quantity and totals as
                        // they were.
                        if (!edtQty.getText().toString().equals("")) {
                            if (!edtQty.getText().toString().trim().equals("0")) {

                                String qty = "" + edtQty.getText().toString().trim();
                                myOrderData.setQty("" + qty);
                                Log.e("setqty", "edtqty");
                                String unitPrice;
                                // The discounted price is the unit price used here; an empty one
                                // counts as 0.
                                if (myOrderData.getDiscountedPrice().equals(""))
                                    unitPrice = "0.0";
                                else
                                    unitPrice = myOrderData.getDiscountedPrice();

                                SubTotal = Double.parseDouble(myOrderData.getQty()) * Double.parseDouble(unitPrice);
                                String tax_rate = "";
                                // total including tax starts from the subtotal and grows by each matching tax
                                double taxAmount = SubTotal;

                                if (myOrderData.getTax_id().trim().length() > 0)
                                {
                                    jsonStr = new JSONStringer();
                                    String tax_id = myOrderData.getTax_id().toString().trim();
                                    try {
                                        String tax_name;
                                        String[] arrTaxId = null;
                                        if (!tax_id.contains(",")) {
                                            jsonStr = new JSONStringer();
                                            jsonStr.array();
                                            for (int t = 0; t < taxList.size(); t++) {
                                                TaxList data = taxList.get(t);
                                                if (data.getTax_id().equals(tax_id)) {
                                                    tax_rate = data.getTax_rate();
                                                    tax_name = data.getTax_name();
                                                    double str_tax_rate = Double.parseDouble(tax_rate);
                                                    double dActualPrice = Double.parseDouble(myOrderData.getDiscountedPrice().replace(",", ""));
                                                    double dQuantity = Double.parseDouble(myOrderData.getQty());
                                                    // Each matched tax adds price times quantity times
                                                    // rate over 100 to the running total.
                                                    taxAmount = taxAmount + ((dActualPrice * dQuantity * str_tax_rate) / 100);

                                                    // Tax lines are written only for a positive
                                                    // subtotal.
                                                    if (SubTotal > 0) {
                                                        double tAmount = (SubTotal * str_tax_rate) / 100;
                                                        jsonStr.object().key("tax_name").value(tax_name).key("tax_percentage").value("" + df.format(str_tax_rate)).key("tax_amount").value("" + df.format(tAmount) + "").endObject();
                                                    }
                                                    break;
                                                }
                                            }
                                        } else {
                                            arrTaxId = tax_id.split(",");
                                            jsonStr.array();
                                            for (int t = 0; t < arrTaxId.length; t++) {
                                                for (int t1 = 0; t1 < MyCart.this.taxList.size(); t1++) {
                                                    TaxList data = taxList.get(t1);
                                                    if (data.getTax_id().equals(arrTaxId[t])) {
                                                        tax_name = data.getTax_name();
                                                        tax_rate = data.getTax_rate();
                                                        double str_tax_rate = Double.parseDouble(tax_rate);
                                                        double dActualPrice = Double.parseDouble(myOrderData.getDiscountedPrice().replace(",", ""));
                                                        double dQuantity = Double.parseDouble(myOrderData.getQty());
                                                        taxAmount = taxAmount + ((dActualPrice * dQuantity * str_tax_rate) / 100);

                                                        if (SubTotal > 0) {
                                                            jsonStr.object().key("tax_name").value(tax_name).key("tax_percentage").value("" + df.format(str_tax_rate)).key("tax_amount").value("" + df.format((SubTotal * str_tax_rate) / 100)).endObject();
                                                        }
                                                        break;
                                                    }
                                                }
                                            }

                                        }

                                        jsonStr.endArray();
                                        String jStr = jsonStr.toString();
                                        Log.d("json string", "" + jStr);
                                        JSONArray jsonArray = new JSONArray(jStr);
                                        if (jsonArray.length() > 0) {
                                            linTax.setVisibility(View.VISIBLE);
                                        } else
                                            linTax.setVisibility(View.GONE);

                                        linTax.removeAllViews();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.raw_tax_my_cart, null, false);
                                            AppCompatTextView txtTaxLabel = v.findViewById(R.id.txtTaxLabel);
                                            AppCompatTextView txtTax = v.findViewById(R.id.txtTax);
                                            String taxLabel = object.getString("tax_name") + "( " + object.getString("tax_percentage") + " %)";
                                            String taxCost = getString(R.string.Rs) + " " + object.getString("tax_amount");
                                            txtTaxLabel.setText(taxLabel);
                                            txtTax.setText(taxCost);
                                            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            linLayoutParam.setMargins(0, 10, 0, 0);
                                            linTax.addView(v, linLayoutParam);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                else
                                {
                                    taxAmount = SubTotal;
                                }

                                // The same tier choice as getFreeQty, applied to the edited
                                // quantity and copied onto the row.
                                String frid = "", frQty = "", frMin = "", frMax = "";
                                int fr_min_1 = 0;
                                int fr_max_1 = 0;
                                boolean getFreeQty = false;
                                String fr_id_available = "";
                                if(!myOrderData.getProductId().equals("")){
                                    fr_id_available = myOrderData.getFr_id_available();
                                }

                                if (fr_id_available.length() > 0) {
                                    if (fr_id_available.contains(",")) {
                                        String[] frId = fr_id_available.split(",");
                                         fqList = new ArrayList<>();
                                         fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(frId.length), frId);
                                        if (fqList.size() > 0) {
                                            for (int x = 0; x < fqList.size(); x++) {

                                                FreeQuantity fqData = fqList.get(x);
                                                String fr_min = fqData.getFr_min();
                                                String fr_max = fqData.getFr_max();
                                                if (AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(myOrderData.getQty()))) {
                                                    if (Integer.parseInt(fr_max) >= fr_max_1 && Integer.parseInt(fr_min) >= fr_min_1) {
                                                        fr_max_1 = Integer.parseInt(fr_max);
                                                        fr_min_1 = Integer.parseInt(fr_min);
                                                        getFreeQty = true;
                                                        frQty = fqData.getFr_qty();
                                                        frid = fqData.getFr_id();
                                                        frMin = fqData.getFr_min();
                                                        frMax = fqData.getFr_max();
                                                    }
                                                }
                                            }
                                            if (getFreeQty) {

                                                if (!hashFrQty.containsKey(myOrderData.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                } else {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                }
                                                if (!frQty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frQty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }

                                            } else {

                                                // no slab contains the quantity: take the highest slab already passed
                                                fr_min_1 = 0;
                                                fr_max_1 = 0;
                                                for (int x = 0; x < fqList.size(); x++) {

                                                    FreeQuantity fqData = fqList.get(x);
                                                    String fr_min = fqData.getFr_min();
                                                    String fr_max = fqData.getFr_max();
                                                    if (Integer.parseInt(fr_max) <= Integer.parseInt(myOrderData.getQty())) {
                                                        if (Integer.parseInt(fr_max) >= fr_max_1 && Integer.parseInt(fr_min) >= fr_min_1) {
                                                            fr_min_1 = Integer.parseInt(fr_min);
                                                            fr_max_1 = Integer.parseInt(fr_max);
                                                            frQty = fqData.getFr_qty();
                                                            frid = fqData.getFr_id();
                                                            frMin = fqData.getFr_min();
                                                            frMax = fqData.getFr_max();
                                                        }
                                                    }
                                                }

                                                if (!hashFrQty.containsKey(myOrderData.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                } else {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                }
                                                if (!frQty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frQty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    } else {
                                        String[] frId = {fr_id_available};
                                        fqList = new ArrayList<>();
                                        fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(1), frId);
                                        if (fqList.size() > 0) {
                                            for (int x = 0; x < fqList.size(); x++) {

                                                FreeQuantity fqData = fqList.get(x);
                                                String fr_min = fqData.getFr_min();
                                                String fr_max = fqData.getFr_max();
                                                if (AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(myOrderData.getQty()))) {
                                                    if (Integer.parseInt(fr_max) >= fr_max_1 && Integer.parseInt(fr_min) >= fr_min_1) {
                                                        fr_min_1 = Integer.parseInt(fr_min);
                                                        fr_max_1 = Integer.parseInt(fr_max);
                                                        getFreeQty = true;
                                                        frQty = fqData.getFr_qty();
                                                        frid = fqData.getFr_id();
                                                        frMin = fqData.getFr_min();
                                                        frMax = fqData.getFr_max();
                                                    }
                                                }
                                            }
                                            if (getFreeQty) {

                                                if (!hashFrQty.containsKey(myOrderData.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                } else {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                }
                                                if (!frQty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frQty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }

                                            } else {

                                                // no slab contains the quantity: take the highest slab already passed
                                                fr_min_1 = 0;
                                                fr_max_1 = 0;
                                                for (int x = 0; x < fqList.size(); x++) {

                                                    FreeQuantity fqData = fqList.get(x);
                                                    String fr_min = fqData.getFr_min();
                                                    String fr_max = fqData.getFr_max();
                                                    if (Integer.parseInt(fr_max) <= Integer.parseInt(myOrderData.getQty())) {
                                                        if (Integer.parseInt(fr_max) >= fr_max_1 && Integer.parseInt(fr_min) >= fr_min_1) {
                                                            fr_min_1 = Integer.parseInt(fr_min);
                                                            fr_max_1 = Integer.parseInt(fr_max);
                                                            frQty = fqData.getFr_qty();
                                                            frid = fqData.getFr_id();
                                                            frMin = fqData.getFr_min();
                                                            frMax = fqData.getFr_max();
                                                        }
                                                    }
                                                }

                                                if (!hashFrQty.containsKey(myOrderData.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                } else {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                }
                                                if (!frQty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frQty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                }
                                else{
                                    linFreeQty.setVisibility(View.GONE);
                                }
                                // Totals are stored and shown only when the unit price is above 0;
                                // otherwise both become "0" and show N/A.
                                if (myOrderData.getUnitPrice().trim().length() > 0) {

                                    if (Double.parseDouble(myOrderData.getUnitPrice().replace(",", "")) > 0) {
                                        if (Double.parseDouble(df.format(taxAmount).replace(",", "")) > 0) {
                                            txt_total.setText(getString(R.string.Rs) + " " + df.format(taxAmount));
                                            myOrderData.setTotal(df.format(taxAmount));
                                        } else {
                                            myOrderData.setTotal("0");
                                            txt_total.setText("N/A");
                                        }

                                        if (Double.parseDouble(df.format(SubTotal).replace(",", "")) > 0) {
                                            txt_subtotal.setText(getString(R.string.Rs) + " " + df.format(SubTotal));
                                            myOrderData.setSubTotal(df.format(SubTotal));
                                        } else {
                                            txt_subtotal.setText("N/A");
                                            myOrderData.setSubTotal("0");

                                        }
                                    } else {
                                        myOrderData.setTotal("0");
                                        myOrderData.setSubTotal("0");
                                        txt_total.setText("N/A");
                                        txt_subtotal.setText("N/A");
                                    }

                                }

                                // Refreshes the summary labels after every accepted edit.
                                setGrandTotal();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Raises the quantity of the row's item by one and recomputes totals, tax lines and tier.
         * setText runs MyTextWatcher synchronously on the same row, so the subtotal read
         * afterwards already reflects the new quantity when the unit price is above 0. Example: 2
         * to 3 at 50.00 with a 10% tax gives 150.00 + 15.00 = 165.00.
         */
        public class PlusButtonClickListener implements View.OnClickListener
        {

            public View view;

            public PlusButtonClickListener(View view)
            {
                this.view = view;
            }

            @Override
            public void onClick(View v) {

                LinearLayout linPlus = (LinearLayout) view.findViewById(R.id.linPlus);
                if (linPlus != null) {

                    // The tag set in getView gives the item currently bound to this row.
                    MyOrderData ob = (MyOrderData) linPlus.getTag();
                    AppCompatEditText edtQty = (AppCompatEditText) view.findViewById(R.id.edtQty);
                    ob.getQty();
                    HeaderTextView txtTotal = (HeaderTextView) view.findViewById(R.id.txtTotal);
                    AppCompatTextView txtSubTotal = (AppCompatTextView) view.findViewById(R.id.txtSubTotal);
                    LinearLayout linTax = (LinearLayout) view.findViewById(R.id.linTax);
                    LinearLayout linFreeQty = (LinearLayout) view.findViewById(R.id.linFreeQty);
                    AppCompatTextView txtFreeQty = (AppCompatTextView) view.findViewById(R.id.txtFreeQty);
                    if (edtQty != null) {

                        // An empty quantity field makes the click do nothing.
                        if (!edtQty.getText().toString().equals("")) {
                            // The new quantity comes from the stored value, not from the text
                            // field.
                            int q = Integer.parseInt(ob.getQty());
                            q++;
                            ob.setQty("" + q);

                            Log.e("set qty", "lin plus");
                            edtQty.setText("" + q);

                            // Commas are stripped from the discounted price before parsing.
                            String s = ob.getDiscountedPrice().replace(",", "");
                            double total = Double.parseDouble(ob.getQty()) * Double.parseDouble(s);
                            double subTotal = Double.parseDouble(ob.getSubTotal());



                            /* Display Tax List*/
                            if(ob.getTax_id().trim().length() > 0)
                            {
                                // Tax lines and tax amounts use the same rules as MyTextWatcher:
                                // price times quantity times rate over 100 per matching id.
                                try {
                                    jsonStr = new JSONStringer();
                                    String tax_id = ob.getTax_id();
                                    if(tax_id.contains(","))
                                    {
                                        jsonStr.array();
                                        String[] taxArr = tax_id.split(",");
                                        for (int i=0; i<taxArr.length; i++)
                                        {

                                            for (int j=0; j<taxList.size(); j++)
                                            {
                                                TaxList ob2 = taxList.get(j);

                                                if(ob2.getTax_id().equals(taxArr[i]))
                                                {
                                                    String tname = ob2.getTax_name();
                                                    String per = ob2.getTax_rate();
                                                    double per1 = Double.parseDouble(per);
                                                    double price1 = Double.parseDouble(ob.getDiscountedPrice().replace(",", ""));
                                                    double qty = Double.parseDouble(ob.getQty());
                                                    double anotherTotal = ((price1*qty)*per1)/100;

                                                    total = total+anotherTotal;



                                                    // Tax lines are written only for a positive
                                                    // subtotal.
                                                    if (subTotal > 0) {
                                                        jsonStr
                                                                .object()
                                                                    .key("tax_name")
                                                                    .value(tname)

                                                                    .key("tax_percentage")
                                                                    .value((df.format(per1) + "") + "")

                                                                    .key("tax_amount")
                                                                    .value(df.format((subTotal * per1) / 100) + "")
                                                                .endObject();

                                                    }


                                                    break;
                                                }

                                            }
                                        }
                                        jsonStr.endArray();

                                    }
                                    else {
                                        jsonStr = new JSONStringer();
                                        jsonStr.array();
                                        int k = 0;
                                        for (k=0; k<taxList.size(); k++)
                                        {

                                            TaxList ob2 = taxList.get(k);
                                            if(ob2.getTax_id().equals(tax_id))
                                            {
                                                String tname = ob2.getTax_name();
                                                String per = ob2.getTax_rate();
                                                double per1 = Double.parseDouble(per);
                                                double price1 = Double.parseDouble(ob.getDiscountedPrice().replace(",", ""));
                                                double qty = Double.parseDouble(ob.getQty());
                                                double anotherTotal = ((price1*qty)*per1)/100;

                                                total = total+anotherTotal;



                                                if (subTotal > 0) {
                                                    jsonStr
                                                            .object()
                                                                .key("tax_name")
                                                                .value(tname)

                                                                .key("tax_percentage")
                                                                .value((df.format(per1) + "") + "")

                                                                .key("tax_amount")
                                                                .value(df.format((subTotal * per1) / 100) + "")
                                                            .endObject()
                                                    ;

                                                }

                                                break;
                                            }

                                        }

                                        jsonStr.endArray();
                                    }

                                    try {
                                        String p = jsonStr.toString();
                                        Log.d("json string", p + "");
                                        JSONArray j = new JSONArray(p);
                                        if (j.length() > 0) {
                                            linTax.setVisibility(View.VISIBLE);
                                        } else {
                                            linTax.setVisibility(View.GONE);
                                        }
                                        linTax.removeAllViews();
                                        for (int i = 0; i < j.length(); i++) {
                                            JSONObject jo = j.getJSONObject(i);
                                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                            View rowView = inflater.inflate(R.layout.raw_tax_my_cart, null, false);

                                            AppCompatTextView txtTaxLabel = (AppCompatTextView) rowView.findViewById(R.id.txtTaxLabel);
                                            AppCompatTextView txtTax = (AppCompatTextView) rowView.findViewById(R.id.txtTax);

                                            txtTaxLabel.setText(jo.getString("tax_name") + "" + "( " + jo.getString("tax_percentage") + " %)");
                                            txtTax.setText(getString(R.string.Rs) + " " + (jo.getString("tax_amount") + ""));

                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.setMargins(0, 10, 0, 0);

                                            linTax.addView(rowView, layoutParams);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }


                            /*Select the FreeQuantity Boxes!!!!!*/

                            String[] frArr;
                            String fr_id_available = "";
                            if(!ob.getProductId().equals("")) {
                                fr_id_available = ob.getFr_id_available();
                            }

                            // The same tier choice as getFreeQty for the new quantity, copied onto
                            // the row.
                            if(fr_id_available.length() > 0) {
                                if(fr_id_available.contains(","))
                                {
                                    frArr = fr_id_available.split(",");

                                    fqList = new ArrayList<>();
                                    fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(frArr.length), frArr);
                                    if (fqList.size() > 0) {
                                        boolean isAvailable = false;
                                        int FR_MAX_VALUE = 0, FR_MIN_VALUE = 0;
                                        String FR_QTY_VALUE = "", FR_ID_VALUE = "", FR_MIN_VAL = "", FR_MAX_VAL = "";
                                        for (int i = 0; i < fqList.size(); i++) {
                                            FreeQuantity fq = fqList.get(i);
                                            String fr_min = fq.getFr_min();
                                            String fr_max = fq.getFr_max();
                                            /*If between fr_min && fr_max*/
                                            if (AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(ob.getQty()))) {
                                            /*find the max by fr_min & fr_max*/
                                                if (Integer.parseInt(fr_max) >= FR_MAX_VALUE && Integer.parseInt(fr_min) >= FR_MIN_VALUE) {
                                                    FR_MIN_VALUE = Integer.parseInt(fr_min);
                                                    FR_MAX_VALUE = Integer.parseInt(fr_max);
                                                    FR_QTY_VALUE = fq.getFr_qty();
                                                    FR_ID_VALUE = fq.getFr_id();
                                                    FR_MIN_VAL = fq.getFr_min();
                                                    FR_MAX_VAL = fq.getFr_max();
                                                    isAvailable = true;
                                                }
                                            }
                                        }



                                        /*No range holds the quantity: pick the highest tier whose fr_max does not exceed it*/
                                        if (isAvailable == false) {
                                            FR_MAX_VALUE = 0;
                                            FR_MIN_VALUE = 0;
                                            for (int i = 0; i < fqList.size(); i++) {
                                                FreeQuantity fq = fqList.get(i);
                                                String fr_min = fq.getFr_min();
                                                String fr_max = fq.getFr_max();
                                            /*find the max by fr_min & fr_max*/
                                                if ((Integer.parseInt(fr_max) <= Integer.parseInt(ob.getQty())) && Integer.parseInt(fr_max) >= FR_MAX_VALUE && Integer.parseInt(fr_min) >= FR_MIN_VALUE) {
                                                    FR_MIN_VALUE = Integer.parseInt(fr_min);
                                                    FR_MAX_VALUE = Integer.parseInt(fr_max);
                                                    FR_QTY_VALUE = fq.getFr_qty();
                                                    FR_ID_VALUE = fq.getFr_id();
                                                    FR_MIN_VAL = fq.getFr_min();
                                                    FR_MAX_VAL = fq.getFr_max();

                                                }
                                            }
                                        }

                                    /*Store the selected free quantity*/
                                        if (!hashFrQty.containsKey(ob.getProductId())) {
                                            hashFrQty.put(Integer.parseInt(ob.getProductId()), FR_QTY_VALUE);
                                            ob.setFr_id(FR_ID_VALUE);
                                            ob.setFr_min(FR_MIN_VAL);
                                            ob.setFr_max(FR_MAX_VAL);
                                            ob.setFr_qty(FR_QTY_VALUE);
                                        } else {
                                            hashFrQty.put(Integer.parseInt(ob.getProductId()), FR_QTY_VALUE);
                                            ob.setFr_id(FR_ID_VALUE);
                                            ob.setFr_min(FR_MIN_VAL);
                                            ob.setFr_max(FR_MAX_VAL);
                                            ob.setFr_qty(FR_QTY_VALUE);
                                        }

                                        if (!FR_QTY_VALUE.equals("")) {
                                            linFreeQty.setVisibility(View.VISIBLE);
                                            txtFreeQty.setText(FR_QTY_VALUE);
                                        } else {
                                            linFreeQty.setVisibility(View.GONE);
                                        }
                                    }



                                }
                                else {

                                    frArr = new String[1];
                                    frArr[0] = fr_id_available;
                                    fqList = new ArrayList<>();
                                    fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(frArr.length), frArr);
                                    if (fqList.size() > 0) {
                                        boolean isAvailable = false;
                                        int FR_MAX_VALUE = 0, FR_MIN_VALUE = 0;
                                        String FR_QTY_VALUE = "", FR_ID_VALUE = "", FR_MIN_VAL = "", FR_MAX_VAL = "";
                                        for (int i = 0; i < fqList.size(); i++) {
                                            FreeQuantity fq = fqList.get(i);
                                            String fr_min = fq.getFr_min();
                                            String fr_max = fq.getFr_max();
                                            /*If between fr_min && fr_max*/
                                            if (AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(ob.getQty()))) {
                                                /*find the max by fr_min & fr_max*/
                                                if (Integer.parseInt(fr_max) >= FR_MAX_VALUE && Integer.parseInt(fr_min) >= FR_MIN_VALUE) {
                                                    FR_MIN_VALUE = Integer.parseInt(fr_min);
                                                    FR_MAX_VALUE = Integer.parseInt(fr_max);
                                                    FR_QTY_VALUE = fq.getFr_qty();
                                                    FR_ID_VALUE = fq.getFr_id();
                                                    FR_MIN_VAL = fq.getFr_min();
                                                    FR_MAX_VAL = fq.getFr_max();
                                                    isAvailable = true;
                                                }
                                            }
                                        }


                                        /*No range holds the quantity: pick the highest tier whose fr_max does not exceed it*/
                                        if (isAvailable == false) {
                                            FR_MAX_VALUE = 0;
                                            FR_MIN_VALUE = 0;
                                            for (int i = 0; i < fqList.size(); i++) {
                                                FreeQuantity fq = fqList.get(i);
                                                String fr_min = fq.getFr_min();
                                                String fr_max = fq.getFr_max();
                                                /*find the max by fr_min & fr_max*/
                                                if ((Integer.parseInt(fr_max) <= Integer.parseInt(ob.getQty())) && Integer.parseInt(fr_max) >= FR_MAX_VALUE && Integer.parseInt(fr_min) >= FR_MIN_VALUE) {
                                                    FR_MIN_VALUE = Integer.parseInt(fr_min);
                                                    FR_MAX_VALUE = Integer.parseInt(fr_max);
                                                    FR_QTY_VALUE = fq.getFr_qty();
                                                    FR_ID_VALUE = fq.getFr_id();
                                                    FR_MIN_VAL = fq.getFr_min();
                                                    FR_MAX_VAL = fq.getFr_max();

                                                }
                                            }
                                        }

                                /*Store the selected free quantity*/

                                        if (!hashFrQty.containsKey(ob.getProductId())) {
                                            hashFrQty.put(Integer.parseInt(ob.getProductId()), FR_QTY_VALUE);
                                            ob.setFr_id(FR_ID_VALUE);
                                            ob.setFr_min(FR_MIN_VAL);
                                            ob.setFr_max(FR_MAX_VAL);
                                            ob.setFr_qty(FR_QTY_VALUE);
                                        } else {
                                            hashFrQty.put(Integer.parseInt(ob.getProductId()), FR_QTY_VALUE);
                                            ob.setFr_id(FR_ID_VALUE);
                                            ob.setFr_min(FR_MIN_VAL);
                                            ob.setFr_max(FR_MAX_VAL);
                                            ob.setFr_qty(FR_QTY_VALUE);
                                        }

                                        if (!FR_QTY_VALUE.equals("")) {
                                            linFreeQty.setVisibility(View.VISIBLE);
                                            txtFreeQty.setText(FR_QTY_VALUE);
                                        } else {
                                            linFreeQty.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            else{
                                linFreeQty.setVisibility(View.GONE);
                            }

                            // Stores the recomputed total and the subtotal read above.
                            ob.setTotal(df.format(total));
                            ob.setSubTotal(df.format(subTotal));

                            if(Double.parseDouble(df.format(total).replace(",", ""))>0){
                                txtTotal.setText(getString(R.string.Rs) + " " + df.format(total));
                            }
                            else{
                                txtTotal.setText("N/A");
                            }

                            if(Double.parseDouble(df.format(subTotal).replace(",", ""))>0){
                                txtSubTotal.setText(getString(R.string.Rs) + " " + df.format(subTotal));
                            }else{
                                txtSubTotal.setText("N/A");
                            }

                            // Refreshes the summary labels.
                            setGrandTotal();

                        }

                    }
                }

            }
        }

        /**
         * Lowers the quantity by one unless it is 1, then recomputes totals, tax lines and tier in
         * the same way as the plus listener. Example: 3 to 2 at 50.00 with a 10% tax gives 100.00
         * + 10.00 = 110.00.
         */
        public class MinusButtonClickListener implements View.OnClickListener {
            public View view;
            public MinusButtonClickListener(View view) {
                this.view = view;
            }

            @Override
            public void onClick(View view) {

                LinearLayout myView = this.view.findViewById(R.id.linMinus);

                if (myView != null) {

                    final MyOrderData mylist = (MyOrderData) myView.getTag();

                    // The old quantity is read before any change, so the decrement is based on the
                    // stored value.
                    final String oldQty = mylist.getQty();
                    AppCompatEditText edtQty = this.view.findViewById(R.id.edtQty);
                    HeaderTextView txtTotal = this.view.findViewById(R.id.txtTotal);


                    AppCompatTextView txtSubTotal = this.view.findViewById(R.id.txtSubTotal);

                    LinearLayout linTax = this.view.findViewById(R.id.linTax);
                    LinearLayout linFreeQty = this.view.findViewById(R.id.linFreeQty);
                    AppCompatTextView txtFreeQty = this.view.findViewById(R.id.txtFreeQty);

                    if(edtQty!=null)
                        if(!edtQty.getText().toString().equals("")) {



                            // At quantity 1 the click does nothing; removing an item goes through
                            // the delete button.
                            if (Integer.parseInt(oldQty) != 1) {
                                int qty = Integer.parseInt(oldQty)-1;
                                mylist.setQty(qty + "");

                                Log.e("setqty","linminus");
                                edtQty.setText(qty + "");

                                if (AppUtils.isDebug) {
                                    Log.d("qty minus", "qty " + qty);
                                }


                                String discountedPrice = mylist.getDiscountedPrice().replace(",", "");
                                // Base total before tax: the new quantity times the discounted
                                // price.
                                double total = Double.parseDouble(mylist.getQty()) * Double.parseDouble(discountedPrice);


                                // Read after setText has run MyTextWatcher, so it holds the
                                // subtotal for the new quantity when the unit price is above 0.
                                double origin = Double.parseDouble(mylist.getSubTotal());

                                {
                                    if (mylist.getTax_id().trim().length() > 0) {

                                        try {
                                            jsonStr = new JSONStringer();

                                            String ids = mylist.getTax_id().toString().trim();

                                            if (ids.contains(",")) {

                                                jsonStr.array();

                                                String[] idz = ids.split(",");

                                                for (int j = 0; j < idz.length; j++) {

                                                    for (int i = 0; i < taxList.size(); i++) {
                                                        TaxList taxS = taxList.get(i);
                                                        String tax_name = "";
                                                        double tax_percentage = 0;


                                                        if (taxS.getTax_id().equals(idz[j])) {

                                                            tax_name = taxS.getTax_name();
                                                            tax_percentage = Double.parseDouble(taxS.getTax_rate());

                                                            // Each matched tax adds price times quantity times
                                                            // rate over 100 to the total.
                                                            total += (Double.parseDouble(mylist.getDiscountedPrice().replace(",", ""))) * (Double.parseDouble(mylist.getQty())) * tax_percentage / 100;

                                                            if(origin > 0.0)
                                                            {
                                                                jsonStr.object().key("tax_name").value(tax_name).key("tax_percentage").value("" + df.format(tax_percentage)).key("tax_amount").value("" + df.format((origin) * tax_percentage / 100)).endObject();
                                                            }


                                                            break;
                                                        }


                                                    }
                                                }

                                                jsonStr.endArray();

                                            } else {
                                                jsonStr = new JSONStringer();

                                                jsonStr.array();

                                                for (int i = 0; i < taxList.size(); i++) {
                                                    TaxList taxS = taxList.get(i);
                                                    String tax_name = "";
                                                    double tax_percentage = 0;


                                                    if (taxS.getTax_id().equals(ids)) {

                                                        tax_name = taxS.getTax_name();
                                                        tax_percentage = Double.parseDouble(taxS.getTax_rate());

                                                        total += (Double.parseDouble(mylist.getDiscountedPrice().replace(",", ""))) * (Double.parseDouble(mylist.getQty())) * tax_percentage / 100;
                                                        if(origin > 0.0)
                                                        jsonStr.object().key("tax_name").value(tax_name).key("tax_percentage").value("" + df.format(tax_percentage)).key("tax_amount").value("" + df.format((origin) * tax_percentage / 100)).endObject();

                                                        break;
                                                    }


                                                }

                                                jsonStr.endArray();

                                            }


                                            String myJson = jsonStr.toString();

                                            Log.d("json string", "" + myJson);

                                            final JSONArray jsonArray = new JSONArray(myJson);


                                            if (jsonArray.length() > 0) {
                                                linTax.setVisibility(View.VISIBLE);
                                            } else {
                                                linTax.setVisibility(View.GONE);
                                            }

                                            linTax.removeAllViews();

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject jsonObject = jsonArray.getJSONObject(i);


                                                LayoutInflater vi;
                                                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                View alertView = vi.inflate(R.layout.raw_tax_my_cart, null, false/*attachToRoot*/);
                                                AppCompatTextView txtTaxLabel = alertView.findViewById(R.id.txtTaxLabel);
                                                AppCompatTextView txtTax=alertView.findViewById(R.id.txtTax);


                                                txtTaxLabel.setText(jsonObject.getString("tax_name")+"( "+jsonObject.getString("tax_percentage")+" %)");
                                                txtTax.setText(getString(R.string.Rs)+" "+jsonObject.getString("tax_amount"));


                                                LinearLayout.LayoutParams params = new LinearLayout
                                                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                params.setMargins(0, 10, 0, 0);

                                                linTax.addView(alertView, params);

                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }

                                String fr_id = "";
                                if (!mylist.getProductId().equals("")) {
                                    fr_id = mylist.getFr_id_available();
                                }

                                // The same tier choice as getFreeQty for the new quantity.
                                if (fr_id.length() > 0) {
                                    if (fr_id.contains(",")) {
                                        String[] frids = fr_id.split(",");
                                        fqList = new ArrayList<>();
                                        fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(frids.length), frids);
                                        if (fqList.size() > 0) {
                                            int max = 0;
                                            int min = 0;
                                            String frqty = "";
                                            String fr_id_in = "";
                                            String fr_min = "";
                                            String fr_max = "";
                                            boolean isFound = false;

                                            for (int i = 0; i < fqList.size(); i++) {
                                                FreeQuantity fq = fqList.get(i);
                                                String myMin = fq.getFr_min();
                                                String myMax = fq.getFr_max();

                                                if (AppUtils.checkInRange(Integer.parseInt(myMin), Integer.parseInt(myMax), Integer.parseInt(mylist.getQty()))) {
                                                    if (Integer.parseInt(myMax) >= max && Integer.parseInt(myMin) >= min) {
                                                        min = Integer.parseInt(myMin);
                                                        max = Integer.parseInt(myMax);
                                                        frqty = fq.getFr_qty();
                                                        fr_id_in = fq.getFr_id();
                                                        fr_min = fq.getFr_min();
                                                        fr_max = fq.getFr_max();
                                                        isFound = true;

                                                    }


                                                }

                                            }

                                            if (isFound) {
                                                if (!hashFrQty.containsKey(mylist.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty);


                                                    mylist.setFr_id(fr_id_in);
                                                    mylist.setFr_min(fr_min);
                                                    mylist.setFr_max(fr_max);
                                                    mylist.setFr_qty(frqty);
                                                } else {

                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty);
                                                    mylist.setFr_id(fr_id_in);
                                                    mylist.setFr_min(fr_min);
                                                    mylist.setFr_max(fr_max);
                                                    mylist.setFr_qty(frqty);
                                                }

                                                if (!frqty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frqty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }
                                            } else {

                                                int max1 = 0;
                                                int min1 = 0;
                                                String frqty1 = "";
                                                String fr_id_in1 = "";
                                                String fr_min1 = "";
                                                String fr_max1 = "";


                                                for (int i = 0; i < fqList.size(); i++) {
                                                    FreeQuantity fq1 = fqList.get(i);
                                                    String myMin = fq1.getFr_min();
                                                    String myMax = fq1.getFr_max();

                                                    if (Integer.parseInt(myMax) <= Integer.parseInt(mylist.getQty())) {
                                                        if (Integer.parseInt(myMax) >= max1 && Integer.parseInt(myMin) >= min1) {
                                                            min1 = Integer.parseInt(myMin);
                                                            max1 = Integer.parseInt(myMax);
                                                            frqty1 = fq1.getFr_qty();
                                                            fr_id_in1 = fq1.getFr_id();
                                                            fr_min1 = fq1.getFr_min();
                                                            fr_max1 = fq1.getFr_max();


                                                        }


                                                    }

                                                }


                                                if (!hashFrQty.containsKey(mylist.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty1);


                                                    mylist.setFr_id(fr_id_in1);
                                                    mylist.setFr_min(fr_min1);
                                                    mylist.setFr_max(fr_max1);
                                                    mylist.setFr_qty(frqty1);
                                                } else {

                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty1);
                                                    mylist.setFr_id(fr_id_in1);
                                                    mylist.setFr_min(fr_min1);
                                                    mylist.setFr_max(fr_max1);
                                                    mylist.setFr_qty(frqty1);
                                                }


                                                if (!frqty1.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frqty1);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }


                                            }


                                        }


                                    } else {
                                        String[] frids = {fr_id};
                                        fqList = new ArrayList<>();
                                        fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(1), frids);
                                        int max = 0;
                                        int min = 0;
                                        String frqty = "";
                                        String fr_id_in = "";
                                        String fr_min = "";
                                        String fr_max = "";


                                        boolean isFound = false;
                                        if (fqList.size() > 0) {
                                            for (int i = 0; i < fqList.size(); i++) {
                                                FreeQuantity fq = fqList.get(i);
                                                String myMin = fq.getFr_min();
                                                String myMax = fq.getFr_max();

                                                if (AppUtils.checkInRange(Integer.parseInt(myMin), Integer.parseInt(myMax), Integer.parseInt(mylist.getQty()))) {
                                                    if (Integer.parseInt(myMax) >= max && Integer.parseInt(myMin) >= min) {
                                                        min = Integer.parseInt(myMin);
                                                        max = Integer.parseInt(myMax);
                                                        frqty = fq.getFr_qty();
                                                        fr_id_in = fq.getFr_id();
                                                        fr_min = fq.getFr_min();
                                                        fr_max = fq.getFr_max();
                                                        isFound = true;

                                                    }


                                                }

                                            }


                                            if (isFound) {
                                                if (!hashFrQty.containsKey(mylist.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty);


                                                    mylist.setFr_id(fr_id_in);
                                                    mylist.setFr_min(fr_min);
                                                    mylist.setFr_max(fr_max);
                                                    mylist.setFr_qty(frqty);
                                                } else {

                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty);
                                                    mylist.setFr_id(fr_id_in);
                                                    mylist.setFr_min(fr_min);
                                                    mylist.setFr_max(fr_max);
                                                    mylist.setFr_qty(frqty);
                                                }


                                                if (!frqty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frqty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }

                                            } else {

                                                int max1 = 0;
                                                int min1 = 0;
                                                String frqty1 = "";
                                                String fr_id_in1 = "";
                                                String fr_min1 = "";
                                                String fr_max1 = "";


                                                for (int i = 0; i < fqList.size(); i++) {
                                                    FreeQuantity fq1 = fqList.get(i);
                                                    String myMin = fq1.getFr_min();
                                                    String myMax = fq1.getFr_max();

                                                    if (Integer.parseInt(myMax) <= Integer.parseInt(mylist.getQty())) {
                                                        if (Integer.parseInt(myMax) >= max1 && Integer.parseInt(myMin) >= min1) {
                                                            min1 = Integer.parseInt(myMin);
                                                            max1 = Integer.parseInt(myMax);
                                                            frqty1 = fq1.getFr_qty();
                                                            fr_id_in1 = fq1.getFr_id();
                                                            fr_min1 = fq1.getFr_min();
                                                            fr_max1 = fq1.getFr_max();


                                                        }


                                                    }

                                                }

                                                if (!hashFrQty.containsKey(mylist.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty1);


                                                    mylist.setFr_id(fr_id_in1);
                                                    mylist.setFr_min(fr_min1);
                                                    mylist.setFr_max(fr_max1);
                                                    mylist.setFr_qty(frqty1);
                                                } else {

                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty1);
                                                    mylist.setFr_id(fr_id_in1);
                                                    mylist.setFr_min(fr_min1);
                                                    mylist.setFr_max(fr_max1);
                                                    mylist.setFr_qty(frqty1);
                                                }


                                                if (!frqty1.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frqty1);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }


                                            }
                                        }

                                    }
                                } else {
                                    // With no tier ids the row's tier fields are cleared and the
                                    // free area hidden.
                                    mylist.setFr_id("");
                                    mylist.setFr_min("");
                                    mylist.setFr_max("");
                                    mylist.setFr_qty("");
                                    linFreeQty.setVisibility(View.GONE);
                                }

                                // Stores the recomputed total and the subtotal read above.
                                mylist.setTotal(df.format(total));
                                mylist.setSubTotal(df.format(origin));



                                double mysubtotal=Double.parseDouble(df.format(origin).replace(",",""));


                                if(origin > 0.0)
                                {

                                txtSubTotal.setText((getString(R.string.Rs) +" "+ df.format(origin)));
                                }
                                else
                                {
                                    txtSubTotal.setText("N/A");
                                }


                                double mytotal=Double.parseDouble(df.format(total).replace(",",""));
                                if(mytotal > 0.0)
                                {
                                txtTotal.setText((getString(R.string.Rs) +" "+ df.format(total)));
                                }
                                else
                                {
                                    txtTotal.setText("N/A");
                                }


                                setGrandTotal();
                            }


                        }


                }

            }


        }
    }

    public class CustomComparator implements Comparator<MyOrderData> {
        /**
         * Orders cart items by the name of their seller.
         */
        @Override
        public int compare(MyOrderData lhs, MyOrderData rhs) {
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha"; items with equal
            // seller names keep their cart order because Collections.sort is stable.
            return lhs.getSoldBy().compareTo(rhs.getSoldBy());
        }
    }
}
