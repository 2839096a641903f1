/*
 * Shows the locally stored product catalogue as a list with images, a plain list or a grid, and
 * lets the user type a quantity on each row and move those quantities into the shared cart in
 * AppUtils.myOrderData. onCreateView reads the login type and any saved customer from
 * SharedPreferences, prunes product status rows older than 48 hours, loads products and taxes from
 * DBHelper and builds a CustomAdapters for the layout named by AppUtils.layoutType. Typed
 * quantities live in hashProduct, keyed by adapter position, until the add-to-cart button runs
 * AddData on a worker thread. A main-thread Handler then redraws the rows, updates the badge and
 * saves the cart as JSON. Sales users ("S") must first pick a customer in a dialog, and that
 * choice drives special discounts; search text and the filter screen both run through
 * ProductFilter, which reloads products and drops any typed quantities.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.ImageLoader.ImageLoader;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.github.mrengineer13.snackbar.SnackBar;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.data.ProductStatus;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ScalingUtilities;
import com.sylavik.o4all.util.ViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment whose fields are shared by onCreateView, the row adapter, its filter and the worker
 * that fills the cart, so most of them act as state that outlives a single call.
 */
public class ProductFragment extends Fragment {
    ListView lstData;
    GridView grid;
    /**
     * Static so that refreshData and appplyFilter can reach the current adapter without a fragment
     * instance; it is replaced each time a layout is rebuilt, so those calls always act on the
     * adapter that was created last.
     */
    static CustomAdapters adapter;
    AppCompatImageView imgNoRecord,imgChangeView;
    SharedPreferences mPref;
    LightEditText edtSearch;
    TransparentProgressDialog pd;
    ArrayList<ProductData> filterProduct;
    CustomAdapters.ProductFilter filter;
    /**
     * PNG bytes of the no_image drawable, encoded once in onCreateView.
     */
    byte[] noImage;
    /**
     * isvisibleImage is read by getView only when a row is first inflated: ListImage and Grid set
     * it true, List sets it false. isScroll becomes true at the first scroll callback and lets
     * getView toggle the go-top button.
     */
    boolean isvisibleImage = true, isScroll = false, hasFocus = false;
    IconicTextView iconBarcode, iconFilter;
    /**
     * customerList, customerId and customerCity are parallel lists filled by showDialog, so index
     * i in each refers to the same assigned customer.
     */
    List<String> productIdList, customerList, customerId, customerCity;
    /**
     * Both lists get one empty string per product in lstProduct, and the row text watchers
     * overwrite the slot at the row's position.
     */
    List<String> qtyList, productQty;
    AppCompatImageButton btnGoTop;
    LinearLayout linCustomer, linFilter;
    LightTextView txtCustomerName, txtChangeCustomerName, txtMessage;
    /**
     * Products loaded from the database. The adapter is built on this same list object, so the
     * clear and add calls in ProductFilter.publishResults change its contents.
     */
    ArrayList<ProductData> lstProduct;
    List<ProductData> myProductDatas;
    /**
     * Maps an adapter position to the quantity text typed on that row. An entry is removed when
     * its field becomes blank, and the map is cleared by AddData and by every filter run.
     */
    HashMap<Integer, String> hashProduct = new HashMap<>();
    ListView lstCustomerList;
    boolean isAdded = false;
    /**
     * Cart index of the matching product, found by AddData when it merges a quantity into an
     * existing cart line.
     */
    int pos = -1;
    String customerName = "";
    List<AssignCustomer> salesManCustomer, assingCustomerData;
    ArrayAdapter<String> dataAdapter;
    Dialog dialog;
    DecimalFormat df;
    View footerView;
    /**
     * Login type read from preferences: "S" turns on customer selection and special discounts, and
     * "E" makes the cart keys use moderator_id in place of uid.
     */
    String auth_type;
    /**
     * Holder of the row being bound. getView reassigns it at the start of each call before it uses
     * it.
     */
    ViewHolder holder = null;
    boolean isAvailable = false;
    RippleView rippleFilter;
    DBHelper db;
    /**
     * Set by the status lookup in getView and reset as soon as the badge has been chosen, so each
     * row starts from false.
     */
    boolean isNewOrUpdate = false;
    List<ProductStatus> productStatusList;
    /**
     * First visible position seen at the last scroll-state change. The list and grid listeners
     * share it to tell scrolling up from scrolling down.
     */
    private int mLastFirstVisibleItem;
    boolean mIsScrollingUp = false;
    SnackBar snackBar;
    String loginUserId;
    /**
     * Lets the end-of-list snack bar show only once; scrolling up sets it true again so the
     * message can appear on the next pass to the bottom.
     */
    boolean isSnackBarVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.create_order_fragment, container, false);
        Log.d("message", "Product Fragment");

        // Stores a newly built ProductFragment instance, not this one, in AppUtils.fragment.
        AppUtils.fragment = new ProductFragment();
        db=new DBHelper(getActivity());
        // Opens or creates the database before the product, status, tax and customer queries
        // below.
        db.getReadableDatabase();

        // Pan mode moves the window when the keyboard opens over a row's quantity field, in place
        // of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        // loginUserId is later added to the preference keys, as in "MyOrder_" + id, so every user
        // has a separate saved cart.
        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");
        } else {
            loginUserId = mPref.getString("uid", "");
        }

        init(v);
        qtyList = new ArrayList<>();
        //If login user is Sales person or not
        if (auth_type.equals("S")) {
            //If Customer is already Selected in Order Screen
            AppUtils.myCustomerName = mPref.getString("myCustomerName", "");
            // The saved customer is restored into AppUtils, because getView and AddData read the
            // customer id and discount from there.
            AppUtils.myCustomerId = mPref.getString("myCustomerId", "");
            AppUtils.myCustomerDiscount = mPref.getString("myCustomerDiscount", "");
            customerName = AppUtils.myCustomerName;
            linCustomer.setVisibility(View.VISIBLE);
            // With only the customer bar on screen it sits 50 px from the top. Other paths place
            // it below linFilter with a 5 px margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linCustomer.getLayoutParams();
            params.setMargins(0, 50, 0, 0);
            linCustomer.setLayoutParams(params);
            linFilter.setVisibility(View.GONE);
            txtMessage.setVisibility(View.GONE);
            imgNoRecord.setVisibility(View.GONE);
        } else {
            linCustomer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linCustomer.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.linFilter);
            params.setMargins(0, 5, 0, 0);
            linCustomer.setLayoutParams(params);
            linFilter.setVisibility(View.VISIBLE);
        }
        // Status rows mark products as new or updated, and the loop below drops any row whose
        // stamp is at least 48 hours old.
        productStatusList = new ArrayList<>();
        productStatusList = db.getAllProductStatus();
        // The current time is formatted and then parsed with this same formatter, so both stamps
        // have the same precision. If either parse fails, both millisecond values stay 0, the
        // difference is 0 and the row is kept.
        SimpleDateFormat dt = new SimpleDateFormat("dd-MMM-yyy hh:mm:ss aa");
        String currentTime = dt.format(new Date()).toString();
        for (int i = 0; i < productStatusList.size(); i++) {
            ProductStatus productdata = productStatusList.get(i);

            long oldMillis = 0, newMillis = 0;
            try {
                oldMillis = dt.parse(productdata.getTime()).getTime();
                newMillis = dt.parse(currentTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Integer division truncates to whole hours. A row stamped 48 h 30 min ago gives 48
            // and is deleted, while one stamped 47 h 59 min ago gives 47 and is kept.
            long longVal = (newMillis - oldMillis) / 1000 / 60 / 60;
            int days = (int) longVal / 24;
            int hour = (int) longVal;
            if (hour >= 48) {
                db.deleteProductStatus(productdata.getProId());
            }

        }
        // Reloaded so the list that getView uses for the new or updated badges no longer holds the
        // rows just deleted.
        productStatusList = new ArrayList<>();
        productStatusList = db.getAllProductStatus();

        // The placeholder drawable is encoded as a lossless PNG into a byte array.
        Drawable dr = getResources().getDrawable(
                R.drawable.no_image);
        Bitmap bit = ((BitmapDrawable) dr).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
        noImage = stream.toByteArray();
        // US symbols make the decimal separator "." on every device. This matters because
        // formatted prices are parsed back with Double.parseDouble; 12.5 formats as "12.50".
        df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        lstProduct = new ArrayList<>();
        myProductDatas = new ArrayList<>();
        taxList = new ArrayList<>();
        // The cast assumes getAllProduct returns an ArrayList, because the adapter constructor
        // casts the list again.
        lstProduct = (ArrayList<ProductData>) db.getAllProduct();
        taxList = db.getAllTax();
        // A separate copy, so filtering the adapter's list does not change it.
        myProductDatas.addAll(lstProduct);

        // One empty slot per product, so qtyList.set at a row position inside the catalogue size
        // does not go out of range.
        for (int i = 0; i < lstProduct.size(); i++) {
            qtyList.add("");
        }
        if (AppUtils.isDebug) {
            Log.d("Product Size", "" + lstProduct.size());
        }
        // Three cases follow: products and no sales customer context, products in a sales or
        // saved-customer context, and an empty catalogue.
        if (lstProduct.size() > 0) {
            // A non-sales user with no saved customer sees the filter bar at once, and the
            // customer bar stays hidden.
            if (AppUtils.myCustomerName.equals("") && !auth_type.equals("S")) {
                linFilter.setVisibility(View.VISIBLE);
                linCustomer.setVisibility(View.GONE);
                productQty = new ArrayList<>();
                for (int i = 0; i < lstProduct.size(); i++) {
                    productQty.add("");
                }
                txtMessage.setVisibility(View.GONE);
                imgNoRecord.setVisibility(View.GONE);
                imgChangeView.setVisibility(View.VISIBLE);
            } else {
                // In the sales case the filter bar stays hidden here; the layout branches below
                // show it again once a customer name is known.
                productQty = new ArrayList<>();
                for (int i = 0; i < lstProduct.size(); i++) {
                    productQty.add("");
                }
                linFilter.setVisibility(View.GONE);
            }
        } else {
            // When the catalogue is empty, both bars are hidden and only the "No Product Found"
            // message and its image remain.
            linFilter.setVisibility(View.GONE);
            linCustomer.setVisibility(View.GONE);

            txtMessage.setVisibility(View.VISIBLE);
            imgNoRecord.setVisibility(View.VISIBLE);
            txtMessage.setTypeface(null, Typeface.BOLD);
            txtMessage.setText("No Product Found");
            imgChangeView.setVisibility(View.VISIBLE);
        }
        lstData.setSmoothScrollbarEnabled(true);
        // Tracks scroll direction for the snack bar and shows the go-top button whenever the list
        // is away from its first row.
        lstData.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The direction comes from comparing first visible positions. Going from 10 to 4
                // counts as scrolling up and allows the snack bar again, while an unchanged
                // position changes nothing.
                final int currentFirstVisibleItem = lstData.getFirstVisiblePosition();
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    mIsScrollingUp = false;
                    if (AppUtils.isDebug) {
                        Log.i("a", "scrolling down...");
                    }
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    mIsScrollingUp = true;
                    if (AppUtils.isDebug) {
                        Log.i("a", "scrolling up...");
                    }
                    isSnackBarVisible = true;
                }

                mLastFirstVisibleItem = currentFirstVisibleItem;
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                isScroll = true;
                // The first row in view decides the button, so it hides as soon as position 0 is
                // visible again.
                if (first == 0) {
                    btnGoTop.setVisibility(View.GONE);
                } else {
                    btnGoTop.setVisibility(View.VISIBLE);
                }

            }
        });

        // The grid gets the same listener, because only one of the two views is shown at a time.
        grid.setSmoothScrollbarEnabled(true);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                final int currentFirstVisibleItem = grid.getFirstVisiblePosition();
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    mIsScrollingUp = false;
                    if (AppUtils.isDebug) {
                        Log.i("a", "scrolling down...");
                    }
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    mIsScrollingUp = true;
                    if (AppUtils.isDebug) {
                        Log.i("a", "scrolling up...");
                    }
                    isSnackBarVisible = true;
                }

                mLastFirstVisibleItem = currentFirstVisibleItem;
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                isScroll = true;
                if (first == 0) {
                    btnGoTop.setVisibility(View.GONE);
                } else {
                    btnGoTop.setVisibility(View.VISIBLE);
                }
            }
        });
        isvisibleImage = true;
        //If Layout Type is List with Image
        if (AppUtils.layoutType.equals("ListImage")) {
            imgChangeView.setImageDrawable(getResources().getDrawable(R.drawable.list));
            // If Login User is Sales Person
            if (auth_type.equals("S")) {
                // If Customer is selected
                if (!AppUtils.myCustomerName.equals("")) {
                    // Here customerName equals the saved name, and the placeholder text "Select
                    // Customer" is never shown as a chosen customer.
                    if (!customerName.equals("Select Customer")) {
                        txtCustomerName.setText(AppUtils.myCustomerName);
                        linFilter.setVisibility(View.VISIBLE);
                        txtChangeCustomerName.setVisibility(View.VISIBLE);
                        txtCustomerName.setEnabled(false);
                    }

                    // Once a customer is known, the filter bar is shown above the customer bar, so
                    // the customer bar moves below it with a small margin.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linCustomer.getLayoutParams();
                    params.addRule(RelativeLayout.BELOW, R.id.linFilter);
                    params.setMargins(0, 5, 0, 0);
                    linCustomer.setLayoutParams(params);
                    isvisibleImage = true;
                    if (lstProduct.size() > 0) {
                        // The adapter is created only when products exist, so a later search does
                        // nothing while adapter is still null.
                        adapter = new CustomAdapters(getActivity(),
                                R.layout.raw_product_order, lstProduct);
                        // The footer is added before setAdapter. GridView has no footer views, so
                        // the grid branches skip this step.
                        addFooter();
                        lstData.setAdapter(adapter);

                    }
                    // A sales user with no customer chosen gets neither branch, so no product list
                    // is set up until the dialog selection calls displayList.
                    lstData.setVisibility(View.VISIBLE);
                    grid.setVisibility(View.GONE);
                }
            } else {
                isvisibleImage = true;
                if (lstProduct.size() > 0) {
                    linFilter.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    adapter = new CustomAdapters(getActivity(),
                            R.layout.raw_product_order, lstProduct);
                    addFooter();
                    lstData.setAdapter(adapter);
                }
                lstData.setVisibility(View.VISIBLE);
                grid.setVisibility(View.GONE);
            }
        } else if (AppUtils.layoutType.equals("List")) {
            imgChangeView.setImageDrawable(getResources().getDrawable(R.drawable.grid));
            // If Login User is Sales Person
            if (auth_type.equals("S")) {
                // If Customer is selected
                if (!AppUtils.myCustomerName.equals("")) {
                    if (!customerName.equals("Select Customer")) {
                        txtCustomerName.setText(AppUtils.myCustomerName);
                        linFilter.setVisibility(View.VISIBLE);
                        txtChangeCustomerName.setVisibility(View.VISIBLE);
                        txtCustomerName.setEnabled(false);
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linCustomer.getLayoutParams();
                    params.addRule(RelativeLayout.BELOW, R.id.linFilter);
                    params.setMargins(0, 5, 0, 0);
                    linCustomer.setLayoutParams(params);
                    // Set before the adapter is created, because getView reads this flag when it
                    // inflates each new row.
                    isvisibleImage = false;
                    if (lstProduct.size() > 0) {
                        adapter = new CustomAdapters(getActivity(),
                                R.layout.raw_product_order, lstProduct);
                        addFooter();
                        lstData.setAdapter(adapter);
                    }
                    lstData.setVisibility(View.VISIBLE);
                    grid.setVisibility(View.GONE);
                }
            } else {
                isvisibleImage = false;
                if (lstProduct.size() > 0) {
                    linFilter.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    adapter = new CustomAdapters(getActivity(),
                            R.layout.raw_product_order, lstProduct);
                    addFooter();
                    lstData.setAdapter(adapter);
                }
                lstData.setVisibility(View.VISIBLE);
                grid.setVisibility(View.GONE);
            }


        } else if (AppUtils.layoutType.equals("Grid")) {
            imgChangeView.setImageDrawable(getResources().getDrawable(R.drawable.list_image));
            // If Login User is Sales Person
            if (auth_type.equals("S")) {
                // If Customer is selected
                if (!AppUtils.myCustomerName.equals("")) {
                    if (!customerName.equals("Select Customer")) {
                        txtCustomerName.setText(AppUtils.myCustomerName);
                        linFilter.setVisibility(View.VISIBLE);
                        txtChangeCustomerName.setVisibility(View.VISIBLE);
                        txtCustomerName.setEnabled(false);
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linCustomer.getLayoutParams();
                    params.addRule(RelativeLayout.BELOW, R.id.linFilter);
                    params.setMargins(0, 5, 0, 0);
                    linCustomer.setLayoutParams(params);
                    isvisibleImage = true;
                    if (lstProduct.size() > 0) {
                        adapter = new CustomAdapters(getActivity(),
                                R.layout.raw_product_order_grid, lstProduct);
                        grid.setAdapter(adapter);
                    }
                    lstData.setVisibility(View.GONE);
                    grid.setVisibility(View.VISIBLE);
                }
            } else {
                isvisibleImage = true;
                if (lstProduct.size() > 0) {
                    linFilter.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                    imgNoRecord.setVisibility(View.GONE);
                    adapter = new CustomAdapters(getActivity(),
                            R.layout.raw_product_order_grid, lstProduct);
                    grid.setAdapter(adapter);
                }
                lstData.setVisibility(View.GONE);
                grid.setVisibility(View.VISIBLE);
            }
        }
        // Cycles Grid to ListImage to List and back to Grid. A new adapter is built each time
        // because image visibility is applied only when a row is inflated, and setting a new
        // adapter makes the view inflate its rows again.
        imgChangeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //If Layout Type is Grid, change to List with Image
                if (AppUtils.layoutType.equals("Grid")) {

                    isvisibleImage = true;
                    if (lstProduct.size() > 0) {
                        adapter = new CustomAdapters(getActivity(),
                                R.layout.raw_product_order, lstProduct);
                        lstData.setAdapter(adapter);
                    }
                    lstData.setVisibility(View.VISIBLE);
                    grid.setVisibility(View.GONE);

                    AppUtils.layoutType = "ListImage";
                    imgChangeView.setImageDrawable(getResources().getDrawable(R.drawable.list));
                } else if (AppUtils.layoutType.equals("ListImage")) {
                    //If Layout Type is List with Image, change to List
                    isvisibleImage = false;
                    if (lstProduct.size() > 0) {
                        adapter = new CustomAdapters(getActivity(),
                                R.layout.raw_product_order, lstProduct);
                        lstData.setAdapter(adapter);
                    }
                    lstData.setVisibility(View.VISIBLE);
                    grid.setVisibility(View.GONE);

                    AppUtils.layoutType = "List";
                    imgChangeView.setImageDrawable(getResources().getDrawable(R.drawable.grid));

                } else {
                    //If Layout Type is List Layout, change to Grid
                    isvisibleImage = true;
                    if (lstProduct.size() > 0) {
                        adapter = new CustomAdapters(getActivity(),
                                R.layout.raw_product_order_grid, lstProduct);
                        grid.setAdapter(adapter);
                    }
                    lstData.setVisibility(View.GONE);
                    grid.setVisibility(View.VISIBLE);

                    AppUtils.layoutType = "Grid";
                    imgChangeView.setImageDrawable(getResources().getDrawable(R.drawable.list_image));
                }
            }
        });
        btnGoTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both views are reset, because only the visible one matters and this avoids
                // checking which one that is.
                lstData.setSelection(0);
                grid.setSelection(0);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change runs ProductFilter with the full text, and an empty text still
                // reloads the whole product list.
                if (null != s && adapter != null)
                    adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rippleFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The filter screen is started with the type "Product". ProductFilter later uses
                // AppUtils.whereCondition only when AppUtils.applyFilter equals "Product".
                Intent intent = new Intent(getActivity(), FilterViewData.class);
                intent.putExtra("FilterType", "Product");
                startActivity(intent);
            }
        });

        txtCustomerName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the saved customer preferences but leaves the AppUtils customer fields in
                // place until a new pick in the dialog overwrites them.
                showDialog();
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("myCustomerName", "");
                editor.putString("myCustomerId", "");
                editor.putString("myCustomerDiscount", "");
                editor.commit();
            }
        });
        txtChangeCustomerName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Changing the customer empties the in-memory cart and its header, updates the
                // badge, and blanks the saved cart and customer keys for this user, so nothing is
                // carried over to the next customer.
                AppUtils.myCustomerId = "";
                AppUtils.myCustomerDiscount = "";
                AppUtils.myCustomerName = "";
                AppUtils.myOrderData.clear();
                AppUtils.myOrderDataHeader.clear();
                MainActivity.setBadge();
                txtCustomerName.setText("Select Customer");
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("MyOrder_" + loginUserId, "");
                editor.putString("MyOrderCustomerId_" + loginUserId, "");
                editor.putString("MyOrderCustomerName_" + loginUserId, "");
                editor.putString("myCustomerName", "");
                editor.putString("myCustomerId", "");
                editor.commit();

                txtCustomerName.setEnabled(true);
                txtChangeCustomerName.setVisibility(View.GONE);
                linFilter.setVisibility(View.GONE);
                // Both product views are hidden until a new customer is chosen, and the customer
                // bar goes back to its 50 px top margin.
                lstData.setVisibility(View.GONE);
                grid.setVisibility(View.GONE);
                customerName = "";
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linCustomer.getLayoutParams();
                params.setMargins(0, 50, 0, 0);
                linCustomer.setLayoutParams(params);
            }
        });
        iconBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner screen leaves its result in AppUtils.scanResult, and onResume copies
                // it into the search box.
                Intent obj = new Intent(getActivity(), ProductScanning.class);
                startActivity(obj);
            }
        });
        /*
         * If there are any related issue with "AppUtils.pd" progress dialog
         * then Check that Progress dialog is showing or not and if it going to
         * the other fragment or screen, then you need to have to dismiss it
         * first and all these handled by below code
         */
        if (AppUtils.isContinue) {
            // After a 250 ms delay, a progress dialog left showing by another screen is dismissed.
            // AppUtils.isContinue is reset only if the dialog was still showing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (AppUtils.pd != null) {
                        if (AppUtils.pd.isShowing()) {
                            AppUtils.pd.dismiss();
                            AppUtils.pd = null;
                            AppUtils.isContinue = false;
                        }
                    }
                }
            }, 250);

        }

        return v;
    }

    /**
     * Static so that other screens can redraw the rows, for example their cart quantities, after
     * the cart changes. It does nothing before any adapter exists.
     */
    public static void refreshData() {

        Log.i("Message", "refresh data call");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates blank_footer and appends it to lstData, and keeps a reference in footerView so
     * removeFooter can detach exactly this view.
     */
    public void addFooter() {

        View v2 = getActivity().getLayoutInflater().inflate(R.layout.blank_footer,
                null);
        lstData.addFooterView(v2);
        footerView = v2;
    }

    public void removeFooter() {

        // Removes the footer added last, which lets displayList add a fresh one without stacking
        // two blank footers.
        lstData.removeFooterView(footerView);
    }

    public void refreshView() {
        if (AppUtils.isDebug)
            Log.d("message", "Refresh Product");
    }

    /**
     * Decodes a product image from a local file path on a background thread and scales it to fit a
     * square of port_image pixels. The weak reference lets the row's image view be collected if it
     * goes away before the task finishes.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<AppCompatImageView> imageViewReference;

        public ImageDownloaderTask(AppCompatImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap scaledBitmap = null;
            // Width and height use the same dimension, so the image is fitted into a square box
            // and keeps its aspect ratio.
            int reqWidth = getResources().getDimensionPixelSize(R.dimen.port_image);
            int reqHeight = getResources().getDimensionPixelSize(R.dimen.port_image);
            // A null path or an unreadable file skips scaling, and the row shows the placeholder
            // image.
            if (params[0] != null) {

                Bitmap unscaledBitmap = ScalingUtilities.decodeResource(getResources(), params[0], reqWidth, reqHeight, ScalingUtilities.ScalingLogic.FIT);
                if (unscaledBitmap != null) {
                    scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, reqWidth, reqHeight, ScalingUtilities.ScalingLogic.FIT);
                    // The full-size decode is recycled once the scaled copy exists, which frees
                    // its pixel memory early.
                    unscaledBitmap.recycle();
                }
            }
            return scaledBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task is treated like a failed decode, so the view still gets the
            // placeholder.
            if (isCancelled()) {
                bitmap = null;
            }

            // The view is updated only if it is still reachable: a scaled bitmap when decoding
            // worked, and otherwise the no_image drawable.
            if (imageViewReference != null) {
                Log.d("Message", "onPostExecute");
                AppCompatImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.no_image));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isDebug)
            Log.i("message", "on resume");
        // isPause is set in onPause, so this runs after the user comes back from another screen,
        // such as the barcode scanner. A scanned code placed in the search box runs the text
        // watcher and filters the products.
        if (AppUtils.isPause) {
            if (edtSearch != null) {
                if (!TextUtils.isEmpty(AppUtils.scanResult)) {
                    edtSearch.setText(AppUtils.scanResult);
                    // Moves the cursor to the end of the inserted scan result.
                    edtSearch.setSelection(AppUtils.scanResult.length());
                }
                // Cleared so the same scan is not applied again on a later resume.
                AppUtils.scanResult = "";
                AppUtils.isPause = false;
            }
        }
        // A sales user whose customer was cleared elsewhere sees the product views hidden again
        // until a new pick.
        if (auth_type.equals("S")) {
            if (AppUtils.myCustomerId.equals("")) {
                txtChangeCustomerName.setVisibility(View.GONE);
                linFilter.setVisibility(View.GONE);
                lstData.setVisibility(View.GONE);
                grid.setVisibility(View.GONE);
                customerName = "";
            }
        }
    }

    @Override
    public void onPause() {
        // Marks the pause before the superclass call, so onResume can tell that it follows a
        // pause.
        AppUtils.isPause = true;
        super.onPause();
    }

    /**
     * Runs the filter with empty text, so only the filter-screen condition narrows the products.
     * It must be called only after an adapter exists, because adapter is dereferenced without a
     * check.
     */
    public static void appplyFilter() {
        adapter.getFilter().filter("");
    }

    /**
     * Called after a customer is picked. It shows both bars, resets productQty to one empty slot
     * per product, rebuilds the adapter for the current layout and installs the scroll listeners
     * again.
     */
    public void displayList() {
        Log.i("Message", "Display List");
        linFilter.setVisibility(View.VISIBLE);
        linCustomer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linCustomer.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.linFilter);
        params.setMargins(0, 5, 0, 0);
        linCustomer.setLayoutParams(params);
        productQty = new ArrayList<>();
        for (int i = 0; i < lstProduct.size(); i++) {
            productQty.add("");
        }
        txtMessage.setVisibility(View.GONE);
        imgNoRecord.setVisibility(View.GONE);
        imgChangeView.setVisibility(View.VISIBLE);

        if (AppUtils.layoutType.equals("ListImage")) {
            isvisibleImage = true;
            if (lstProduct.size() > 0) {
                adapter = new CustomAdapters(getActivity(),
                        R.layout.raw_product_order, lstProduct);
                // The old footer is removed before a new one is added, so repeated customer picks
                // leave only one blank footer.
                removeFooter();
                addFooter();
                lstData.setAdapter(adapter);

            }
            lstData.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);
        } else if (AppUtils.layoutType.equals("List")) {
            isvisibleImage = false;
            if (lstProduct.size() > 0) {
                adapter = new CustomAdapters(getActivity(),
                        R.layout.raw_product_order, lstProduct);
                removeFooter();
                addFooter();
                lstData.setAdapter(adapter);
            }
            lstData.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);

        } else if (AppUtils.layoutType.equals("Grid")) {
            isvisibleImage = true;
            if (lstProduct.size() > 0) {
                adapter = new CustomAdapters(getActivity(),
                        R.layout.raw_product_order_grid, lstProduct);
                grid.setAdapter(adapter);
            }
            lstData.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
        }
        lstData.setSmoothScrollbarEnabled(true);
        // Same direction tracking and go-top handling as in onCreateView, installed again for the
        // views used after a customer pick.
        lstData.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                final int currentFirstVisibleItem = lstData.getFirstVisiblePosition();

                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    mIsScrollingUp = false;
                    if (AppUtils.isDebug) {
                        Log.i("a", "scrolling down...");
                    }
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    mIsScrollingUp = true;
                    if (AppUtils.isDebug) {
                        Log.i("a", "scrolling up...");
                    }
                    isSnackBarVisible = true;
                }

                mLastFirstVisibleItem = currentFirstVisibleItem;
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                isScroll = true;
                if (first == 0) {
                    btnGoTop.setVisibility(View.GONE);
                } else {
                    btnGoTop.setVisibility(View.VISIBLE);
                }

            }
        });

        grid.setSmoothScrollbarEnabled(true);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                final int currentFirstVisibleItem = grid.getFirstVisiblePosition();

                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    mIsScrollingUp = false;
                    if (AppUtils.isDebug) {
                        Log.i("a", "scrolling down...");
                    }
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    mIsScrollingUp = true;
                    if (AppUtils.isDebug) {
                        Log.i("a", "scrolling up...");
                    }
                    isSnackBarVisible = true;
                }

                mLastFirstVisibleItem = currentFirstVisibleItem;
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                isScroll = true;
                if (first == 0) {
                    btnGoTop.setVisibility(View.GONE);
                } else {
                    btnGoTop.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds the layout's views and draws the filter and barcode icons as font glyphs set as view
     * backgrounds. setBackground exists from API 16, and older versions use setBackgroundDrawable.
     */
    public void init(View v) {
        imgChangeView = (AppCompatImageView) v.findViewById(R.id.imgChangeView);
        imgNoRecord = (AppCompatImageView) v.findViewById(R.id.imgNoRecord);
        lstData = (ListView) v.findViewById(R.id.lstData);
        grid = (GridView) v.findViewById(R.id.grid);
        linCustomer = (LinearLayout) v.findViewById(R.id.linCustomr);
        linFilter = (LinearLayout) v.findViewById(R.id.linFilter);
        txtCustomerName = (LightTextView) v.findViewById(R.id.txtCustomer);
        txtChangeCustomerName = (LightTextView) v.findViewById(R.id.txtCustomerName);
        iconBarcode = (IconicTextView) v.findViewById(R.id.iconBarcode);
        btnGoTop = (AppCompatImageButton) v.findViewById(R.id.btnGoToTop);
        txtMessage = (LightTextView) v.findViewById(R.id.txtMessage);
        edtSearch = (LightEditText) v.findViewById(R.id.edtSearch);
        iconFilter = (IconicTextView) v.findViewById(R.id.iconFilter);
        rippleFilter = (RippleView) v.findViewById(R.id.ripple);
        IconicFontDrawable drawablea = new IconicFontDrawable(getActivity());
        drawablea.setIcon(FontAwesomeIcon.FILTER);
        // White for the filter icon and the app bar color for the barcode icon, each taken from
        // color resources.
        drawablea.setIconColor(getResources().getColor(R.color.white));

        if (Build.VERSION.SDK_INT >= 16)
            iconFilter.setBackground(drawablea);
        else
            iconFilter.setBackgroundDrawable(drawablea);
        IconicFontDrawable drawable = new IconicFontDrawable(getActivity());
        drawable.setIcon(FontAwesomeIcon.BARCODE);
        drawable.setIconColor(getResources().getColor(R.color.app_bar));

        if (Build.VERSION.SDK_INT >= 16)
            iconBarcode.setBackground(drawable);
        else
            iconBarcode.setBackgroundDrawable(drawable);
        txtChangeCustomerName = (LightTextView) v.findViewById(R.id.txtCustomerName);
    }

    /**
     * Opens a full-width dialog that lists the assigned customers with their city on a second
     * line. Picking one stores the customer in AppUtils and preferences, loads its special
     * discount rows and shows the products through displayList.
     */
    public void showDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.spinner_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Full width and content height override the dialog's default window size.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        lstCustomerList = (ListView) dialog.findViewById(R.id.listCustomer);
        LightEditText edtSearchData = (LightEditText) dialog.findViewById(R.id.edtSearch);
        customerList = new ArrayList<>();
        customerId = new ArrayList<>();
        customerCity = new ArrayList<>();
        salesManCustomer = new ArrayList<>();
        salesManCustomer = db.getAllAsignCustomer();

        // Builds the three parallel lists in one pass, so a name, an id and a city at the same
        // index always belong together.
        for (int i = 0; i < salesManCustomer.size(); i++) {
            AssignCustomer data = salesManCustomer.get(i);
            customerList.add(data.getCustomerName());
            customerId.add(data.getCustomerid());
            customerCity.add(data.getCity());
        }
        dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.two_line_list, R.id.text1, customerList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                LightTextView text1 = (LightTextView) view.findViewById(R.id.text1);
                LightTextView text2 = (LightTextView) view.findViewById(R.id.text2);
                // Both lines come from the parallel lists by position, not only from the adapter's
                // own item text.
                text1.setText(customerList.get(position));
                text2.setText(customerCity.get(position));
                return view;
            }
        };
        lstCustomerList.setAdapter(dataAdapter);
        lstCustomerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                // The name is read from the adapter item, so this also works on the filtered list
                // built by setCustomAdapter.
                customerName = parent.getItemAtPosition(position).toString();
                linFilter.setVisibility(View.VISIBLE);
                txtChangeCustomerName.setVisibility(View.VISIBLE);
                displayList();
                txtCustomerName.setEnabled(false);
                AppUtils.myCustomerName = customerName;
                SharedPreferences.Editor editor = mPref.edit();
                // Customers are matched by name, so when two share a name the first one in
                // salesManCustomer is used for the id and discount.
                for (int i = 0; i < salesManCustomer.size(); i++) {
                    AssignCustomer data = salesManCustomer.get(i);
                    if (data.getCustomerName().equals(customerName)) {
                        AppUtils.myCustomerId = data.getCustomerid();
                        AppUtils.myCustomerDiscount = data.getCustomerDiscount();
                        //Getting selected customer special discount data
                        assingCustomerData = new ArrayList<>();
                        // Special discount rows for this customer. getView and AddData read only
                        // the first row.
                        assingCustomerData = db.getSelectedAsignCustomer(AppUtils.myCustomerId);
                        break;
                    }
                }

                // Saved so that onCreateView can restore this customer the next time the fragment
                // is created.
                editor.putString("myCustomerName", customerName);
                editor.putString("myCustomerId", AppUtils.myCustomerId);
                editor.putString("myCustomerDiscount", AppUtils.myCustomerDiscount);
                editor.commit();
                AppUtils.pos = position;
                dialog.dismiss();
                txtCustomerName.setText(AppUtils.myCustomerName);
            }
        });

        // Filters the dialog list after each edit by building a new adapter from the matching
        // names.
        edtSearchData.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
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
     * Keeps every customer whose name contains the search text, ignoring case, and carries the
     * city at the same index along with it. For example, "no" matches "North Store". An empty
     * search keeps every name.
     */
    public void setCustomAdapter(String searchString) {
        final List<String> customerListSearch = new ArrayList<>();
        final List<String> customerListCitySearch = new ArrayList<>();

        for (int i = 0; i < customerList.size(); i++) {
            String text = customerList.get(i);
            if (text.toLowerCase().contains(searchString.toLowerCase())) {
                customerListSearch.add(customerList.get(i));
                customerListCitySearch.add(customerCity.get(i));
            }
        }
        // The filtered lists are final, so the anonymous getView reads the same snapshot the
        // adapter was built from.
        dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.two_line_list, R.id.text1, customerListSearch) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                LightTextView text1 = (LightTextView) view
                        .findViewById(R.id.text1);
                LightTextView text2 = (LightTextView) view
                        .findViewById(R.id.text2);
                text1.setText(customerListSearch.get(position));
                text2.setText(customerListCitySearch.get(position));
                return view;
            }
        };
        lstCustomerList.setAdapter(dataAdapter);
    }

    /**
     * Scales the view's bitmap so that it fits inside a square box and keeps its aspect ratio,
     * then sizes the view to match. The view must hold a BitmapDrawable and have LinearLayout
     * parameters, or the casts throw.
     */
    private void scaleImage(AppCompatImageView view, int boundBoxInDp) {
        // Get the ImageView and its bitmap
        Drawable drawing = view.getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

        // Get current dimensions

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your
        // bounding box AND either x/y axis touches it.
        float xScale = ((float) boundBoxInDp) / width;
        float yScale = ((float) boundBoxInDp) / height;
        // The smaller factor wins. A 200×100 bitmap in a 100 box gives xScale 0.5 and yScale 1.0,
        // so the scale is 0.5 and the result is 100×50.
        float scale = (xScale <= yScale) ? xScale : yScale;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Create a new bitmap and convert it to a format understood by the
        // ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        // The width and height are read again from the scaled bitmap, so the view's size matches
        // the scaled image exactly.
        width = scaledBitmap.getWidth(); // re-use
        height = scaledBitmap.getHeight(); // re-use
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);

        // Apply the scaled bitmap
        view.setImageDrawable(result);

        // Now change ImageView's dimensions to match the scaled image

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels with the screen density and rounds to the nearest pixel. At density
     * 2.0, 48 dp gives 96 px.
     */
    private int dpToPx(int dp) {
        float density = getActivity().getApplicationContext().getResources()
                .getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tax rows loaded in onCreateView. AddData looks up tax ids here to get their rate and name.
     */
    List<TaxList> taxList;

    /**
     * Adapter behind both the list and the grid. getView binds the price, cart state and quantity
     * field of each product, AddData moves the typed quantities into the cart, and ProductFilter
     * replaces the rows shown.
     */
    public class CustomAdapters extends ArrayAdapter<ProductData> {
        ArrayList<ProductData> data;
        /**
         * Source list for filtering. ProductFilter replaces it with fresh database results on
         * every run.
         */
        ArrayList<ProductData> originalProductList;
        ProductFilter filter;
        Context context;
        LayoutInflater inflate;
        int layout;
        public ImageLoader imageLoader = null;

        public CustomAdapters(Context context, int layoutResID,
                              List<ProductData> data) {
            // ArrayAdapter keeps the passed list as its backing store, so the later clear and add
            // calls act on that same list.
            super(context, layoutResID, data);
            this.layout = layoutResID;
            this.context = context;
            this.data = (ArrayList<ProductData>) data;
            originalProductList = new ArrayList<>();

            originalProductList.addAll(data);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ProductData productdata = getItem(position);

            // A new row caches its child views in a ViewHolder and sets visibility from auth_type
            // and isvisibleImage. Recycled rows keep those settings, which is why a layout change
            // builds a new adapter.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layout, parent, false);
                holder = new ViewHolder();
                holder.txtTitle = (HeaderTextView) row.findViewById(R.id.txtProductName);
                holder.txtDist = (LightTextView) row.findViewById(R.id.txtDistri);
                holder.txtOPrice = (LightTextView) row.findViewById(R.id.txtOPrice);
                holder.txtDisPrice = (HeaderTextView) row.findViewById(R.id.txtDisPrice);
                holder.linImageView = (LinearLayout) row.findViewById(R.id.linImageView);
                holder.imgProduct = (AppCompatImageView) row.findViewById(R.id.imgProductImage);
                holder.edtQty = (LightEditText) row.findViewById(R.id.edtQty);
                holder.edtQty.setTypeface(null, Typeface.BOLD);
                holder.btnAddToCart = (LightButton) row.findViewById(R.id.btnAddtoCart);
                holder.btnAddToCart.setTypeface(null, Typeface.BOLD);
                holder.linProduct = (LinearLayout) row.findViewById(R.id.linMain);
                holder.rippleView = (RippleView) row.findViewById(R.id.ripple);
                holder.txtCartQty = (LightTextView) row.findViewById(R.id.txtCartQty);
                holder.imgProductStatus = (AppCompatImageView) row.findViewById(R.id.imgNewStatus);
                holder.edtQty.setTag(position);
                if (auth_type.equals("S")) {
                    holder.txtDist.setVisibility(View.GONE);
                } else {
                    holder.txtDist.setVisibility(View.VISIBLE);
                }
                if (isvisibleImage) {
                    holder.linImageView.setVisibility(View.VISIBLE);
                    holder.imgProduct.setVisibility(View.VISIBLE);
                    holder.imgProductStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.linImageView.setVisibility(View.GONE);
                    holder.imgProduct.setVisibility(View.GONE);
                    holder.imgProductStatus.setVisibility(View.GONE);
                }

                // Only the grid layout keeps its ripple enabled, so in the list layouts detail
                // pages open from the image and the title.
                if (layout == R.layout.raw_product_order) {
                    holder.rippleView.setEnabled(false);
                } else {
                    holder.rippleView.setEnabled(true);
                }
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // The field's tag and id are set to the current position on every bind, and the
            // watchers read getId at the moment text changes. A row recycled from position 3 to 15
            // therefore writes to slot 15.
            holder.edtQty.setTag(position);
            productIdList = new ArrayList<>();
            final int l = (Integer) holder.edtQty.getTag();
            holder.edtQty.setId(l);
            final LightEditText edtqty = holder.edtQty;
            holder.edtQty.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {


                    final int id = edtqty.getId();
                    final AppCompatEditText edtText = edtqty;
                    String value = edtText.getText().toString();
                    if (edtText != null) {
                        // Writes the typed text into both quantity lists and into hashProduct
                        // under the row's position, overwriting any earlier value.
                        productQty.set(id, value);
                        qtyList.set(id, value);

                        if (!hashProduct.containsKey(id)) {

                            hashProduct.put(id, value);
                        } else {
                            hashProduct.put(id, value);
                        }

                        // A blank or all-space field removes the entry. Typing "12" at position 5
                        // stores {5: "12"}, and clearing the field removes key 5, so AddData skips
                        // that row.
                        if (edtText.getText().toString().trim().equals("")) {
                            hashProduct.remove(id);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Switches the field's background between a focused drawable and a stroke drawable
            // when it gains or loses focus.
            holder.edtQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    final int id = edtqty.getId();
                    final AppCompatEditText edtText = edtqty;
                    if (hasFocus) {
                        if (Build.VERSION.SDK_INT >= 16)
                            edtText.setBackground(getResources().getDrawable(R.drawable.edit_text_baground));
                        else
                            edtText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_baground));
                    } else {
                        if (Build.VERSION.SDK_INT >= 16)
                            edtText.setBackground(getResources().getDrawable(R.drawable.edittext_stroke_background));
                        else
                            edtText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_stroke_background));
                    }
                }
            });

            if (AppUtils.isDebug) {
                Log.d("position", "pos " + position);
                // In debug builds, binding the first row also forces the filter bar visible.
                if (position == 0)
                    linFilter.setVisibility(View.VISIBLE);
            }
            String cruton_text = "";
            int poss = -1;
            // Show a message once when the last product is reached on the create order page
            if (position == data.size() - 1) {
                for (int i = 0; i < MyOrderFragment.pagerLabel.size(); i++) {
                    if (MyOrderFragment.pagerLabel.get(i).equals(getString(R.string._create_new_order))) {
                        poss = i;
                        break;
                    }
                }
                // Shown only while that tab is current and the flag is set. Clearing the flag
                // keeps later binds of the last row from showing the message again until the user
                // scrolls up.
                if (MyOrderFragment.mViewPager.getCurrentItem() == poss && isSnackBarVisible) {
                    isSnackBarVisible = false;
                    cruton_text = getResources().getString(R.string.cruton_no_product);

                    snackBar = new SnackBar.Builder(getActivity())
                            .withMessage(cruton_text)
                            .withBackgroundColorId(R.color.red)
                            .withDuration((short) 2000)
                            .show();
                }
            }
            // When user is scrolling up or down then display go top button.
            if (isScroll) {

                // Once the user has scrolled, binding any row other than position 0 shows the
                // go-top button.
                if (position != 0) {
                    btnGoTop.setVisibility(View.VISIBLE);
                } else {
                    btnGoTop.setVisibility(View.GONE);
                }
            }
            // Looks for this product in the cart by id and keeps its cart index in AppUtils.pos
            // for the branch below.
            for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
                MyOrderData orderData = AppUtils.myOrderData.get(i);
                if (orderData.getProductId().equals(productdata.getProduct_id())) {
                    AppUtils.pos = i;
                    isAvailable = true;
                    break;
                }
            }

            if (isAvailable) {
                MyOrderData orderData = AppUtils.myOrderData.get(AppUtils.pos);

                holder.txtCartQty.setVisibility(View.VISIBLE);
                // The cart quantity is shown as text, for example "3 qty in cart.", and the card
                // gets the selected background.
                holder.txtCartQty.setText(orderData.getQty() + " qty in cart.");

                if (Build.VERSION.SDK_INT >= 16)
                    holder.linProduct.setBackground(getResources().getDrawable(R.drawable.bg_card_selected));
                else
                    holder.linProduct.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_selected));
                // Padding is set again after the background because a new background drawable can
                // replace the view's padding.
                holder.linProduct.setPadding(5, 10, 10, 10);
                // Reset in both branches, so the next row starts its cart lookup from false.
                isAvailable = false;

            } else {
                holder.txtCartQty.setVisibility(View.INVISIBLE);

                if (Build.VERSION.SDK_INT >= 16)
                    holder.linProduct.setBackground(getResources().getDrawable(R.drawable.bg_card_normal));
                else
                    holder.linProduct.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_normal));
                holder.linProduct.setPadding(5, 10, 10, 10);
                isAvailable = false;
            }
            // The field text comes from hashProduct at this position, so a recycled row does not
            // keep text from the row it last showed. Setting the text also runs the watchers,
            // which write the same value back.
            if (hashProduct.containsKey(position)) {
                String qty = hashProduct.get(position);
                holder.edtQty.setText("" + qty);
            } else {
                holder.edtQty.setText("");
            }
            holder.txtTitle.setText(productdata.getProduct_name());
            holder.txtDist.setText(productdata.getSold_by());

            // The status badge is shown only when images are visible: "N" shows the new badge and
            // "U" the updated badge, in any letter case. Any other status, or no status row, hides
            // it.
            if (isvisibleImage) {
                for (int i = 0; i < productStatusList.size(); i++) {
                    ProductStatus data = productStatusList.get(i);
                    if (productdata.getProduct_id().equals(data.getProId())) {
                        // The matched index is kept in AppUtils.updateProductPos and read back
                        // right after the loop.
                        AppUtils.updateProductPos = i;
                        isNewOrUpdate = true;
                        break;
                    }
                }
                if (isNewOrUpdate) {
                    isNewOrUpdate = false;
                    ProductStatus data = productStatusList.get(AppUtils.updateProductPos);
                    if (data.getStatus().toUpperCase().equals("N")) {
                        holder.imgProductStatus.setVisibility(View.VISIBLE);
                        holder.imgProductStatus.setImageResource(R.drawable.new_product);
                    } else if (data.getStatus().toUpperCase().equals("U")) {
                        holder.imgProductStatus.setVisibility(View.VISIBLE);
                        holder.imgProductStatus.setImageResource(R.drawable.update_product);
                    } else {
                        holder.imgProductStatus.setVisibility(View.GONE);
                    }

                } else {
                    holder.imgProductStatus.setVisibility(View.GONE);
                }
            } else {
                holder.imgProductStatus.setVisibility(View.GONE);
            }
            // The original price is shown with the currency string from R.string.Rs. The
            // discounted price falls back to "0" when the product price is "N/A".
            holder.txtOPrice.setText(context.getResources().getString(R.string.Rs) + " " + productdata.getProduct_orginal_price());
            String discountPer = productdata.getProduct_discount_percentage(),
                    discountPrice = ((productdata.getProduct_price().equals("N/A")) ? "0" : productdata.getProduct_price());
            // For sales users, a customer flagged "Y" for special discount replaces the product
            // discount. With an original price of 250.00 and a discount of 10, disPrice is 25 and
            // the price shown is "225.00". At least one discount row must exist for the current
            // customer, because get(0) is read.
            if (auth_type.equals("S")) {
                if (assingCustomerData == null) {
                    assingCustomerData = new ArrayList<>();
                    assingCustomerData = db.getSelectedAsignCustomer(AppUtils.myCustomerId);
                }
                if (assingCustomerData.get(0).getHasSpecialDiscount().equals("Y")) {
                    discountPer = assingCustomerData.get(0).getCustomerDiscount()
                            .replace(",", "");
                    double dis = Double.parseDouble(assingCustomerData.get(0).getCustomerDiscount().replace(",", ""));
                    double disPrice = Double.parseDouble(productdata.getProduct_orginal_price().replace(",", "")) * dis / 100;
                    discountPrice = df.format(Double.parseDouble(productdata.getProduct_orginal_price().replace(",", "")) - disPrice);
                }
            }
            // The original price is struck through only when a discount percent is present and not
            // exactly "0". Otherwise it is hidden and only the discounted price shows.
            if (!discountPer.equals("")
                    && !discountPer.equals("0")) {
                holder.txtOPrice.setVisibility(View.VISIBLE);
                holder.txtDisPrice.setText(context.getResources().getString(R.string.Rs) + " " + discountPrice);
                holder.txtOPrice.setPaintFlags(holder.txtOPrice.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.txtOPrice.setVisibility(View.INVISIBLE);
                holder.txtDisPrice.setText(context.getResources().getString(R.string.Rs) + " " + discountPrice);
            }
            // A price of zero or less, including "N/A" mapped to "0", is shown as "N/A".
            if (Double.parseDouble(discountPrice.replace(",", "")) <= 0) {
                holder.txtDisPrice.setText("N/A");
            }
            // An original price of exactly "0" is shown as "N/A".
            if (productdata.getProduct_orginal_price().equals("0")) {
                holder.txtOPrice.setText("N/A");
            }
            // Both branches start the same task. A null path reaches doInBackground, which then
            // returns null, and onPostExecute shows the placeholder.
            if(productdata.getProduct_img_url()!=null){
                new ImageDownloaderTask(holder.imgProduct).execute(productdata.getProduct_img_url());
            }
            else{
                new ImageDownloaderTask(holder.imgProduct).execute(productdata.getProduct_img_url());
            }

            // Shows a progress dialog and runs AddData on a worker thread. The finally block
            // always sends a message, so the main-thread Handler redraws the rows and dismisses
            // the dialog even when AddData throws.
            holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppUtils.isDebug)
                        Log.i("Starting Adding", "Adding");
                    pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo,
                            "<b>Please Wait...</b><br/>Adding Data to your cart...");
                    pd.show();
                    // The Handler is created inside a click callback on the main thread, so
                    // handleMessage runs there and may touch views.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            notifyDataSetChanged();
                            MainActivity.setBadge();
                            SharedPreferences.Editor editor = mPref.edit();
                            Gson gson = new Gson();
                            // The whole cart is saved as JSON under this user's key. Sales users
                            // also save the customer id, name and discount, so the cart can be
                            // restored with its customer.
                            String json = gson.toJson(AppUtils.myOrderData);
                            editor.putString("MyOrder_" + loginUserId, json);
                            if (auth_type.equals("S")) {
                                editor.putString("MyOrderCustomerId_" + loginUserId,
                                        AppUtils.myCustomerId);
                                editor.putString("MyOrderCustomerName_" + loginUserId,
                                        AppUtils.myCustomerName);
                                editor.putString("MyOrderCustomerDiscount_" + loginUserId,
                                        AppUtils.myCustomerDiscount);
                            }
                            editor.commit();
                            if (pd != null) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                    pd = null;
                                    if (AppUtils.isDebug)
                                        Log.i("Message", "Progress Dismiss");
                                }
                            }

                        }
                    };
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // AddData processes every quantity typed on any row, not only the
                                // row whose button was tapped.
                                AddData();
                            } catch (Exception e) {

                                e.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    thread.start();

                }
            });

            holder.rippleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, and the product id is read
                    // from the adapter's current data at that index when the row is clicked.
                    String productId = data.get(position).getProduct_id();
                    if (AppUtils.isDebug) {
                        Log.d("Product id", "" + productId);
                    }
                    // Product details open in ProductDetailFragment, started as an activity with
                    // the product id as an extra. The image and the title below do the same.
                    Intent intent = new Intent(getActivity(),
                            ProductDetailFragment.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                }
            });
            holder.linImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String productId = data.get(position).getProduct_id();
                    if (AppUtils.isDebug) {
                        Log.d("Product id", "" + productId);
                    }

                    Intent intent = new Intent(getActivity(),
                            ProductDetailFragment.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                }
            });
            holder.txtTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String productId = data.get(position).getProduct_id();
                    if (AppUtils.isDebug) {
                        Log.d("Product id", "" + productId);
                    }
                    Intent intent = new Intent(getActivity(),
                            ProductDetailFragment.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                }
            });

            return row;
        }

        /**
         * Moves every typed quantity into AppUtils.myOrderData, not only the row whose button was
         * tapped. Keys are positions in data, so each filter run clears them.
         */
        public void AddData() {
            if (AppUtils.isDebug)
                Log.i("Starting Adding", "Adding");
            // Each entry pairs a position in data with the quantity text typed there. Values
            // persist across iterations in the variables below, and each one is reassigned before
            // use for the current product.
            Iterator<Map.Entry<Integer, String>> i = hashProduct.entrySet()
                    .iterator();
            String amt = "", qty = "", strExpDate = "", product_discount_percentage = "",
                    product_orginal_price = "", productId = "", proid = "",
                    product_user_id = "0", sold_by = "", product_name = "",
                    product_code = "", fq = "", taxId = "", path = "";
            double unitPrice = 0.0, subTotal = 0.0, total = 0.0;
            int slectedQty;
            while (i.hasNext()) {
                Map.Entry<Integer, String> newdata2 = i.next();
                if (AppUtils.isDebug) {
                    Log.i("key ", "key " + newdata2.getKey());
                    Log.i("value", "value " + newdata2.getValue());
                }

                // Only quantities above zero are added, so "0" is skipped. A non-numeric value
                // throws here and ends AddData in the worker's catch, so later entries are not
                // added and hashProduct keeps its entries.
                if (Integer.parseInt(newdata2.getValue()) > 0) {
                    ProductData productData = data
                            .get(newdata2.getKey());
                    productData.setAdded(true);

                    productId = productData.getProduct_id();
                    proid = productId;
                    product_code = productData.getProduct_code();
                    product_name = productData.getProduct_name();
                    qty = newdata2.getValue();
                    strExpDate = productData.getProduct_exp_date();
                    if (AppUtils.isDebug) {
                        Log.d("qty", " qty " + qty);
                    }

                    // Commas are stripped before parsing, and the result has two decimals: "1,250"
                    // becomes "1250.00".
                    product_orginal_price = "" + df.format(Double.parseDouble(productData.getProduct_orginal_price().replace(",", "")));
                    // Unit price starts from the product price without commas, and "N/A" counts as
                    // 0.0.
                    amt = productData.getProduct_price();
                    amt = amt.replace(",", "");
                    if (amt.contains("N/A")) {
                        amt = "0.0";
                    }

                    if (AppUtils.isDebug) {
                        Log.d("Replace price", "" + amt);
                    }
                    product_discount_percentage = productData.getProduct_discount_percentage();
                    //If developing order for Sales person
                    if (auth_type.equals("S")) {
                        //Getting Special discount
                        if (assingCustomerData.size() > 0) {
                            // Uses the same special discount formula as getView, applied only when
                            // the customer has at least one discount row flagged "Y". The discount
                            // percent stored on the cart line becomes the customer's rate.
                            if (assingCustomerData.get(0).getHasSpecialDiscount().equals("Y")) {
                                double dis = Double.parseDouble(assingCustomerData.get(0).getCustomerDiscount().replace(",", ""));
                                double disPrice = Double.parseDouble(productData.getProduct_orginal_price().replace(",", "")) * dis / 100;
                                amt = df.format(Double.parseDouble(productData.getProduct_orginal_price().replace(",", "")) - disPrice);
                                product_discount_percentage = assingCustomerData.get(0).getCustomerDiscount()
                                        .replace(",", "");
                            }
                        }
                    }
                    // The unit price is rounded to two decimals through df, so 99.999 becomes
                    // "100.00".
                    unitPrice = Double.parseDouble(amt);
                    amt = "" + df.format(unitPrice);

                    if (AppUtils.isDebug) {
                        Log.d("Discounted Price ", "dis price " + amt);
                    }

                    sold_by = productData.getSold_by();
                    product_user_id = productData.getProduct_user_id();
                    fq = productData.getFq();
                    taxId = productData.getTax_id();
                    final String filepath = productData.getProduct_img_url();
                    // The product image is copied as a PNG into
                    // files/<app_name>/myCart/<productId>.png, and the placeholder is used if the
                    // file cannot be decoded. path ends up as the saved file, "" when writing
                    // fails, and null when the product has no image.
                    if (productData.getProduct_img_url() != null) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        Bitmap bmp = BitmapFactory.decodeFile(filepath, options);
                        if (bmp == null) {
                            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
                        }

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        File mainPath = AppUtils.appContext.getFilesDir();
                        File Folder = new File(
                                mainPath.getAbsolutePath() + "/" + getString(R.string.app_name) + "/myCart");

                        /*
                         * Create the cart image folder if it does not exist
                         * and save the image there under the product id
                         */
                        if (!Folder.exists()) {
                            // Creates the whole folder chain on first use.
                            Folder.mkdirs();
                        }

                        // One file per product id, so adding the same product again overwrites its
                        // image.
                        File f = new File(Folder, productId + ".png");

                        if (AppUtils.isDebug) {
                            Log.d("file storage path ", "path " + f.getAbsolutePath());
                        }

                        try {
                            OutputStream fOut = new FileOutputStream(f);
                            try {
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                fOut.flush();
                            } finally {
                                fOut.close();
                            }
                            path = f.getAbsolutePath();

                        } catch (Exception e) {
                            e.printStackTrace();
                            path = "";
                        }
                    } else {
                        Drawable dr = getResources().getDrawable(
                                R.drawable.no_image);
                        Bitmap bit = ((BitmapDrawable) dr).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        path = null;
                    }

                    // There are three paths: the product is already in the cart and its quantity
                    // is merged, the cart has items but not this product so a new line is added,
                    // or the cart is empty so a new line is added.
                    if (AppUtils.myOrderData.size() > 0) {

                        isAdded = false;
                        // Scans the whole cart, so if a product id appears more than once, pos
                        // ends at the last match.
                        for (int k = 0; k < AppUtils.myOrderData.size(); k++) {
                            MyOrderData d = AppUtils.myOrderData.get(k);
                            if (d.getProductId().equals(proid)) {
                                isAdded = true;
                                pos = k;
                            }
                        }
                        if (isAdded) {
                            // Merging adds the new quantity to the old one and computes subtotals
                            // from the combined count. With 3 + 2 = 5 at 225.00, subTotal is
                            // 1125.00.
                            slectedQty = Integer
                                    .parseInt(AppUtils.myOrderData.get(pos).getQty());
                            AppUtils.myOrderData.get(pos).setQty(
                                    ""
                                            + (slectedQty + Integer
                                            .parseInt(newdata2.getValue())));
                            unitPrice = Double.parseDouble(amt);
                            subTotal = Double.parseDouble(df.format(unitPrice))
                                    * Double.parseDouble(AppUtils.myOrderData.get(pos)
                                    .getQty());
                            if (taxId.toString().trim().length() > 0) {
                                // Comma-separated tax ids add their rates together. Ids "1,2" with
                                // rates 5 and 12 give 17%, so 1125.00 becomes 1125.00 + 191.25 =
                                // 1316.25. An id with no row in taxList adds nothing.
                                if (taxId.contains(",")) {
                                    double amount = 0;
                                    String[] taxArray = taxId.split(",");
                                    for (int i1 = 0; i1 < taxList.size(); i1++) {
                                        TaxList list = taxList.get(i1);
                                        for (int j = 0; j < taxArray.length; j++) {
                                            if (list.getTax_id().equals(taxArray[j])) {
                                                amount = Double.parseDouble(list.getTax_rate()) + amount;
                                                break;
                                            }
                                        }
                                    }
                                    total = subTotal + (subTotal * amount / 100);
                                    AppUtils.hasTax = true;
                                } else {
                                    // For a single tax id, if no row in taxList matches, amount
                                    // stays empty and parseDouble throws, which ends AddData
                                    // through the worker's catch.
                                    String amount = "";
                                    for (int i1 = 0; i1 < taxList.size(); i1++) {
                                        TaxList list = taxList.get(i1);
                                        if (list.getTax_id().equals(taxId)) {
                                            amount = list.getTax_rate();
                                            break;
                                        }
                                    }
                                    total = subTotal + (subTotal * Double.parseDouble(amount) / 100);
                                    AppUtils.hasTax = true;
                                }
                            } else {
                                total = subTotal;
                            }
                            // The merged line keeps its tax name fields and gets new total and
                            // subtotal strings with two decimals.
                            AppUtils.myOrderData.get(pos).setTotal("" + df.format(total));
                            AppUtils.myOrderData.get(pos).setSubTotal(
                                    "" + df.format(subTotal));
                        } else {
                            // A new line starts from the rounded unit price times the quantity.
                            // Tax rates are summed as in the merge path, and each matched tax's
                            // name and rate are also collected for the line.
                            double taxAmount = 0;
                            unitPrice = Double.parseDouble(df.format(Double.parseDouble(amt)));
                            qty = newdata2.getValue();
                            subTotal = unitPrice * Double.parseDouble(qty);
                            if (taxId.toString().trim().length() > 0) {
                                if (taxId.contains(",")) {
                                    double amount = 0;
                                    // Fresh lists for every line, so names from another product
                                    // are not joined into this one.
                                    AppUtils.taxNameList = new ArrayList<>();
                                    AppUtils.taxAmountList = new ArrayList<>();
                                    String[] taxArray = taxId.split(",");
                                    for (int i1 = 0; i1 < taxArray.length; i1++) {
                                        for (int j = 0; j < taxList.size(); j++) {
                                            TaxList list = taxList.get(j);
                                            if (list.getTax_id().equals(taxArray[i1])) {
                                                amount = Double.parseDouble(list.getTax_rate()) + amount;
                                                AppUtils.taxNameList.add(list.getTax_name());
                                                AppUtils.taxAmountList.add(list.getTax_rate());
                                                break;
                                            }
                                        }
                                    }
                                    taxAmount = amount;
                                    total = subTotal + (subTotal * taxAmount / 100);
                                    AppUtils.hasTax = true;
                                } else {
                                    String amount = "";
                                    AppUtils.taxNameList = new ArrayList<>();
                                    AppUtils.taxAmountList = new ArrayList<>();
                                    for (int i1 = 0; i1 < taxList.size(); i1++) {
                                        TaxList list = taxList.get(i1);
                                        if (list.getTax_id().equals(taxId)) {
                                            amount = list.getTax_rate();
                                            AppUtils.taxNameList.add(list.getTax_name());
                                            AppUtils.taxAmountList.add(list.getTax_rate());
                                            break;
                                        }
                                    }
                                    taxAmount = Double.parseDouble(amount);
                                    total = subTotal + (subTotal * Double.parseDouble(amount) / 100);
                                    AppUtils.hasTax = true;
                                }
                            } else {
                                total = subTotal;
                            }
                            String taxName = "";
                            String taxAmountVal = "";
                            // Tax names and rates are joined with commas in matching order, for
                            // example "A,B" with "5,12". The lists are then cleared so the next
                            // line starts empty.
                            if (AppUtils.taxNameList.size() > 0) {
                                taxName = TextUtils.join(",", AppUtils.taxNameList);
                                taxAmountVal = TextUtils.join(",", AppUtils.taxAmountList);
                                AppUtils.taxNameList.clear();
                                AppUtils.taxAmountList.clear();
                            }

                            MyOrderData d = new MyOrderData(proid, product_name, newdata2.getValue(), product_orginal_price,
                                    product_discount_percentage,
                                    df.format(Double.parseDouble(amt)),
                                    df.format(total),
                                    path, sold_by, product_user_id, taxId, taxName, taxAmountVal,
                                    df.format(subTotal),
                                    product_code, strExpDate, fq,
                                    "0", "0", "0", "0");
                            AppUtils.myOrderData.add(d);
                        }
                    } else {
                        // An empty cart takes the same steps as the new-line path, with subtotal =
                        // rounded unit × quantity, and the tax is added on top.
                        unitPrice = Double.parseDouble(amt);
                        unitPrice = Double.parseDouble(df.format(unitPrice));
                        qty = newdata2.getValue();
                        subTotal = unitPrice * Double.parseDouble(qty);
                        total = subTotal;
                        if (taxId.toString().trim().length() > 0) {
                            if (taxId.contains(",")) {
                                double amount = 0;
                                AppUtils.taxNameList = new ArrayList<>();
                                AppUtils.taxAmountList = new ArrayList<>();
                                String[] taxArray = taxId.split(",");
                                for (int i1 = 0; i1 < taxArray.length; i1++) {
                                    for (int j = 0; j < taxList.size(); j++) {
                                        TaxList list = taxList.get(j);
                                        if (list.getTax_id().equals(taxArray[i1])) {
                                            amount = Double.parseDouble(list.getTax_rate()) + amount;
                                            AppUtils.taxNameList.add(list.getTax_name());
                                            AppUtils.taxAmountList.add(list.getTax_rate());
                                            break;
                                        }
                                    }
                                }
                                total = subTotal + (subTotal * amount / 100);
                                AppUtils.hasTax = true;
                            } else {
                                String amount = "";
                                AppUtils.taxNameList = new ArrayList<>();
                                AppUtils.taxAmountList = new ArrayList<>();
                                for (int i1 = 0; i1 < taxList.size(); i1++) {
                                    TaxList list = taxList.get(i1);
                                    if (list.getTax_id().equals(taxId)) {
                                        amount = list.getTax_rate();
                                        AppUtils.taxNameList.add(list.getTax_name());
                                        AppUtils.taxAmountList.add(list.getTax_rate());
                                        break;
                                    }
                                }
                                total = subTotal + (subTotal * Double.parseDouble(amount) / 100);
                                AppUtils.hasTax = true;
                            }
                        } else {
                            total = subTotal;
                        }
                        String taxName = "";
                        String taxAmountVal = "";
                        if (AppUtils.taxNameList.size() > 0) {
                            taxName = TextUtils.join(",", AppUtils.taxNameList);
                            taxAmountVal = TextUtils.join(",", AppUtils.taxAmountList);
                            AppUtils.taxNameList.clear();
                            AppUtils.taxAmountList.clear();
                        }

                        MyOrderData d = new MyOrderData(proid, product_name,
                                newdata2.getValue(), product_orginal_price, product_discount_percentage,
                                df.format(Double.parseDouble(amt)),
                                df.format(total),
                                path, sold_by, product_user_id, taxId, taxName, taxAmountVal,
                                df.format(subTotal),
                                product_code, strExpDate, fq,
                                "0", "0", "0", "0");
                        AppUtils.myOrderData.add(d);
                    }
                }
            }
            // Clearing the map after a full pass means the next tap does not add the same
            // quantities again.
            hashProduct.clear();
            hashProduct = new HashMap<>();
            isAdded = false;
        }

        @Override
        public Filter getFilter() {
            // Created once per adapter and reused by every later search or filter-screen call.
            if (filter == null) {
                filter = new ProductFilter();
            }
            return filter;
        }

        /**
         * Filters off the main thread and reloads products from the database on every run. It then
         * keeps the products whose name, barcode or code contains the text, ignoring case.
         */
        public class ProductFilter extends Filter {

            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                if (filterString != null) {
                    final ArrayList<ProductData> filt = new ArrayList<>();
                    // A stored where-condition applies only when the filter screen set it for
                    // products. Otherwise all products are loaded and the seller and category
                    // choices kept for the filter screen are cleared.
                    if (!AppUtils.whereCondition.equals("") && AppUtils.applyFilter.equals("Product")) {
                        originalProductList = (ArrayList<ProductData>) db.getSelectedProductDatas(AppUtils.whereCondition);
                    } else {
                        AppUtils.sellerName.clear();
                        AppUtils.sellerNameId.clear();
                        AppUtils.categoryName.clear();
                        AppUtils.categoryNameIdFilter.clear();
                        originalProductList = (ArrayList<ProductData>) db.getAllProduct();
                    }

                    int count = originalProductList.size();
                    for (int i = 0; i < count; i++) {
                        ProductData list = originalProductList.get(i);
                        // A name match is added and the loop moves on, so a product is added at
                        // most once even when its barcode or code also matches. For example, "ab1"
                        // matches the code "AB12".
                        if (list.getProduct_name().toString().toLowerCase().contains(filterString)) {
                            filt.add(list);
                            continue;
                        }
                        if (list.getProduct_barcode().toString().toLowerCase().contains(filterString)) {
                            filt.add(list);
                        } else if (list.getProduct_code().toString().toLowerCase().contains(filterString)) {
                            filt.add(list);
                        }
                    }
                    results.count = filt.size();
                    results.values = filt;
                } else {
                    synchronized (this) {
                        results.values = originalProductList;
                        results.count = originalProductList.size();
                    }
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the main thread. Typed quantities are dropped because positions change,
                // and then the adapter's backing list is replaced with the results.
                filterProduct = (ArrayList<ProductData>) results.values;
                hashProduct.clear();
                notifyDataSetChanged();
                clear();
                if (filterProduct != null) {
                    for (int i = 0, l = filterProduct.size(); i < l; i++)
                        add(filterProduct.get(i));
                    // After the rows are swapped, the attached view is told to redraw all of them.
                    notifyDataSetInvalidated();

                    // Matching rows show the view for the current layout, while no match hides
                    // both views and shows the "No Record Founds" message.
                    if (filterProduct.size() > 0) {
                        if (AppUtils.layoutType.equals("ListImage")) {
                            isvisibleImage = true;
                            lstData.setVisibility(View.VISIBLE);
                            grid.setVisibility(View.GONE);
                            txtMessage.setVisibility(View.GONE);
                            imgNoRecord.setVisibility(View.GONE);
                        } else if (AppUtils.layoutType.equals("List")) {
                            isvisibleImage = false;
                            lstData.setVisibility(View.VISIBLE);
                            grid.setVisibility(View.GONE);
                            txtMessage.setVisibility(View.GONE);
                            imgNoRecord.setVisibility(View.GONE);
                        } else if (AppUtils.layoutType.equals("Grid")) {
                            isvisibleImage = true;
                            lstData.setVisibility(View.GONE);
                            grid.setVisibility(View.VISIBLE);
                            txtMessage.setVisibility(View.GONE);
                            imgNoRecord.setVisibility(View.GONE);
                        }
                    } else {
                        lstData.setVisibility(View.GONE);
                        grid.setVisibility(View.GONE);
                        txtMessage.setVisibility(View.VISIBLE);
                        imgNoRecord.setVisibility(View.VISIBLE);
                        txtMessage.setTypeface(null, Typeface.BOLD);
                        txtMessage.setText("No Record Founds");
                    }
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // Item ids are row positions, so the same product can get a different id after
            // filtering.
            return position;
        }
    }
}
