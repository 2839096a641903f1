/*
 * Builds a screen that adds a new product or edits an existing one, and sends the result to a
 * remote product service. In edit mode, onCreate fills the form from intent extras, seeds the
 * ticked tax and free-quantity ids from comma-separated strings, and, when auth_type is "E", shows
 * or hides buttons according to access rights read from the local database. Submit, status change
 * and delete each start a worker thread that calls one network method. That method writes the
 * shared fields responseMessage and isServerBusy, and a main-thread Handler then reads the JSON
 * reply. Before the image picker opens, the form is saved to SharedPreferences so that onResume
 * can restore it. The picked image is rotated by EXIF, copied to internal storage, and its path in
 * filePathImage becomes the file that addUpdateProduct uploads.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;

import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.ImageLoader.ImageLoader;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.ProductCategoryData;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AndroidMultiPartEntity;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Activity for one product form; the tax and free-quantity pickers are inner adapters that read
 * and write the activity's checkedId and checkedFreeQtyId lists directly.
 */
public class ManageProductAddUpdate extends AppCompatActivity {
    Context con;
    TransparentProgressDialog pd;
    SharedPreferences mPref;
    HeaderTextView txtHeader;
    /**
     * Text inputs for the product fields; in edit mode without the edit right they are disabled,
     * and onResume refills them from preferences after the image picker returns.
     */
    LightEditText edtProductName, edtProductDesc, edtProductSKU, edtProductWeight, edtProductPrice, edtProductDisc,
            edtProductCode, edtProductBarcode;
    AppCompatSpinner spinnCategory;
    /**
     * Working copies of the form values. productCategory holds a category id from getCategoryId,
     * not a name. productTax and productFq become comma-joined id lists inside addUpdateProduct,
     * and responseMessage carries the raw reply body from a worker thread to the handler that
     * reads it.
     */
    String productName, productDesc, productSKU, productWeight, productPrice, productDisc, productCode,
            productBarcode, productCategory, productImage, productTax, loginUserId, responseMessage = "", filePathImage = "",
            auth_type, productStatus;
    LightButton rippleSubmit, rippleCancel, rippleSelectImage, rippleActiveInactive, rippleDelete;
    AppCompatCheckBox chkIsDefault;
    DBHelper db;
    List<AccessRights> accessRights;
    List<String> accessRightsList;
    /**
     * imgDeleteImage starts hidden in init and is shown by the image handler only once
     * filePathImage holds a saved copy.
     */
    AppCompatImageView imgProductImage, imgDeleteImage;
    /**
     * Spinner entries: index 0 is the "Select Category" placeholder and the rest are lowercased
     * category names, so later lookups must also use lowercased names to find a position.
     */
    List<String> pCatData;
    ArrayAdapter<String> cateAdapter;
    Intent getIntentData;
    /**
     * isServerBusy is set by the workers on network failure and cleared by the status, delete and
     * submit handlers.
     */
    boolean isServerBusy = false, isEdit = false;
    /**
     * productId comes from the "pid" extra in edit mode and stays "" when adding. isDefault is "Y"
     * or "N" from the checkbox. pCate and pTax hold the raw category name and comma-separated tax
     * ids from the intent.
     */
    String productId = "", isDefault = "", pCate, pTax, productFq;
    public ImageLoader imageLoader;
    /**
     * Request code for the image chooser; onActivityResult acts only on results that carry this
     * code.
     */
    int IMAGE_PICKER_SELECT = 100;
    /**
     * Written by the rotation worker in onActivityResult and read by its handler on the main
     * thread.
     */
    Bitmap myBitmap = null;
    /**
     * taxListArray ends up pointing at AppUtils.taxList itself, while taxListArrayPrev is a
     * separate copy refreshed when a dialog's confirm button is pressed.
     */
    List<TaxList> taxListArray, taxListArrayPrev;
    FreeCustomAdapter custAdapt;
    CustomAdapter customAdapter;
    /**
     * Ids ticked in the tax dialog, seeded from pTax in edit mode. A checkbox tick adds an id and
     * an untick removes one occurrence, so the order of the list is the order of the clicks.
     */
    List<String> checkedId = new ArrayList<>();
    /**
     * Free-quantity ids, kept in the same way as checkedId but by FreeCustomAdapter.
     */
    List<String> checkedFreeQtyId = new ArrayList<>();
    /**
     * taxUserId and freeQtyId are the joined ids computed by displayTaxList and displayFreeQty.
     * productExpiry is the "yyyy-MM-dd" text taken from txtExpiryDate when the form is submitted.
     */
    String taxUserId, productExpiry, freeQtyId;
    LightTextView txtExpiryDate;
    /**
     * The click handler stores a zero-based month from Calendar, while pickerListener stores the
     * one-based month it has chosen.
     */
    int year, month, day;
    LightTextView txtTaxData, txtFreeQty;
    Dialog dialog, freeDialog;
    ListView lstTax, lstFreeQty;
    /**
     * One holder field is shared by both adapters and reassigned on each getView call, so it is
     * valid only within that call.
     */
    ViewHolder holder;
    /**
     * freeQtyList is made to point at AppUtils.freeQtyLst, and freeQtyListPrev is a copy of it.
     */
    List<FreeQuantity> freeQtyList, freeQtyListPrev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_product_add_update);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Product Detail");
        // Preferences file named after the app_name string, opened in mode 0 (private). The same
        // file holds the login values read below and the form draft that onResume restores and
        // clearPreferance empties.
        mPref = getSharedPreferences(getString(R.string.app_name), 0);
        con = this;
        // Only the value "E" turns on the access-rights checks further down; for any other value
        // the buttons keep their layout defaults in edit mode.
        auth_type = mPref.getString("auth_type", "");
        loginUserId = mPref.getString("uid", "");
        getIntentData = getIntent();
        imageLoader = new ImageLoader(ManageProductAddUpdate.this);
        db = new DBHelper(ManageProductAddUpdate.this);
        // init binds all the views, so it has to run before any of the listeners below are
        // attached.
        init();
        txtExpiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date each time, not on the date already shown in
                // txtExpiryDate.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog dialog = new DatePickerDialog(ManageProductAddUpdate.this, pickerListener, year, month, day);
                // The minimum is now minus one second, so today can still be picked while earlier
                // days are blocked.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                dialog.show();
            }
        });
        txtTaxData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        txtFreeQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreeQtyDialog();
            }
        });


        // load all access rights from database
        accessRights = new ArrayList<AccessRights>();
        accessRightsList = new ArrayList<>();
        // Flattens the rows into plain right names so that each permission check below is a simple
        // contains on strings.
        accessRights = db.getAccessRights();
        for (int u = 0; u < accessRights.size(); u++) {
            AccessRights mR = accessRights.get(u);
            accessRightsList.add(mR.getAccess_rights());
        }

        pCatData = new ArrayList<>();
        // The placeholder has no matching category, so getCategoryId returns "" for it and isValid
        // then rejects the form.
        pCatData.add("Select Category");
        for (int i = 0; i < AppUtils.productCategoryList.size(); i++) {
            ProductCategoryData pCat = AppUtils.productCategoryList.get(i);
            pCatData.add(pCat.getCategory_name().toLowerCase());
        }
        cateAdapter = new ArrayAdapter<String>(ManageProductAddUpdate.this, R.layout.simple_spinner_item, pCatData);
        cateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnCategory.setAdapter(cateAdapter);
        // A missing extra gives false, which means add mode.
        isEdit = getIntentData.getBooleanExtra("isEdit", false);
        if (isEdit) {
            if (auth_type.equals("E")) {
                // The delete and status buttons use INVISIBLE, which keeps their space in the
                // layout, while a missing edit right uses GONE for submit.
                if (accessRightsList.contains(getString(R.string.access_product_product_delete))) {
                    rippleDelete.setVisibility(View.VISIBLE);
                } else {
                    rippleDelete.setVisibility(View.INVISIBLE);
                }
                if (accessRightsList.contains(getString(R.string.access_product_product_change_status))) {
                    rippleActiveInactive.setVisibility(View.VISIBLE);
                } else {
                    rippleActiveInactive.setVisibility(View.INVISIBLE);
                }
                // Without the edit right, the form becomes read-only: submit disappears and image
                // selection, the text inputs, the spinner and the checkbox are disabled.
                if (!accessRightsList.contains(getString(R.string.access_product_product_edit))) {
                    rippleSubmit.setVisibility(View.GONE);

                    rippleSelectImage.setEnabled(false);
                    edtProductBarcode.setEnabled(false);
                    edtProductCode.setEnabled(false);
                    edtProductDesc.setEnabled(false);
                    edtProductDisc.setEnabled(false);
                    edtProductName.setEnabled(false);
                    edtProductPrice.setEnabled(false);
                    edtProductSKU.setEnabled(false);
                    edtProductWeight.setEnabled(false);
                    spinnCategory.setEnabled(false);
                    chkIsDefault.setEnabled(false);
                } else {
                    rippleSubmit.setVisibility(View.VISIBLE);
                    rippleSelectImage.setEnabled(true);
                    edtProductBarcode.setEnabled(true);
                    edtProductCode.setEnabled(true);
                    edtProductDesc.setEnabled(true);
                    edtProductDisc.setEnabled(true);
                    edtProductName.setEnabled(true);
                    edtProductPrice.setEnabled(true);
                    edtProductSKU.setEnabled(true);
                    edtProductWeight.setEnabled(true);
                    spinnCategory.setEnabled(true);
                    chkIsDefault.setEnabled(true);
                }
            }
            txtHeader.setText("Update Product");
            productId = getIntentData.getStringExtra("pid");
            // A status of "Y" in any case means the product is currently active, so the button
            // offers "Inactive". changeStatus uses the same value to choose which service to call.
            productStatus = getIntentData.getStringExtra("isActive");
            if (productStatus.toUpperCase().equals("Y")) {
                rippleActiveInactive.setText("Inactive");
            } else {
                rippleActiveInactive.setText("Activate");
            }

            productImage = getIntentData.getStringExtra("productImage");
            productName = getIntentData.getStringExtra("productName");
            edtProductName.setText(productName);

            productDesc = getIntentData.getStringExtra("productDesc");
            edtProductDesc.setText(productDesc);

            productSKU = getIntentData.getStringExtra("productSKU");
            edtProductSKU.setText(productSKU);

            productWeight = getIntentData.getStringExtra("productWeight");
            edtProductWeight.setText(productWeight);

            productPrice = getIntentData.getStringExtra("productPrice");
            productExpiry = getIntentData.getStringExtra("productExpiry");
            // The list passes the expiry as "dd-MMM-yyyy" or as "N/A". The value is reformatted to
            // "yyyy-MM-dd", the format pickerListener writes and the one submitted. If parsing
            // fails, the stack trace is printed and the field stays empty.
            if (!productExpiry.equals("N/A")) {
                try {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    String newStr = sdf2.format(sdf1.parse(productExpiry));
                    txtExpiryDate.setText(newStr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            productFq = getIntentData.getStringExtra("productfq");


            // Grouping commas are removed before parsing, so "1,250.00" becomes "1250.00". A price
            // of zero or less is shown as an empty field.
            if (productPrice.contains(",")) {
                productPrice = productPrice.replace(",", "");
            }

            if (Double.parseDouble(productPrice) <= 0) {
                productPrice = "";
            }
            edtProductPrice.setText(productPrice);

            productDisc = getIntentData.getStringExtra("productDiscount");
            // The discount percentage is shown only when the discount price is above zero, and
            // "N/A" counts as 0. A trailing "%" is stripped, so "10%" shows as 10.
            String disPrice = getIntentData.getStringExtra("productDiscountPrice");
            if (disPrice.contains(",")) {
                disPrice = disPrice.replace(",", "");
            }
            if (disPrice.contains("N/A")) {
                disPrice = disPrice.replace("N/A", "0");
            }
            if (Double.parseDouble(disPrice) <= 0) {
                productDisc = "";
            }
            if (productDisc.contains("%")) {
                productDisc = productDisc.replace("%", "");
            }
            edtProductDisc.setText(productDisc);

            productCode = getIntentData.getStringExtra("productCode");
            edtProductCode.setText(productCode);

            productBarcode = getIntentData.getStringExtra("productBarcode");
            edtProductBarcode.setText(productBarcode);

            pCate = getIntentData.getStringExtra("productCategory");

            pTax = getIntentData.getStringExtra("productTax");

            productFq = getIntentData.getStringExtra("productfq");

            // The flag is true after a return from the picker. In that case the image view is left
            // alone so that a picked image is not replaced by the cached list bitmap or the
            // placeholder.
            if (AppUtils.isActivityResult == false) {
                if (AppUtils.propductBitmap != null) {
                    imgProductImage.setImageBitmap(AppUtils.propductBitmap);
                } else {
                    imgProductImage.setImageResource(R.drawable.no_image);
                }

            }

            chkIsDefault.setVisibility(View.VISIBLE);
            // The category name is lowercased to match the lowercased entries in the adapter.
            int cPos = cateAdapter.getPosition(pCate.toLowerCase());
            spinnCategory.setSelection(cPos);

            // Splits the stored tax ids so that the dialog shows them ticked; for example "3,7"
            // seeds "3" and "7", and a single id with no comma is added whole.
            if (pTax.length() > 0) {
                if (pTax.contains(",")) {
                    String[] taxArry = pTax.split(",");
                    for (int j = 0; j < taxArry.length; j++) {
                        checkedId.add(taxArry[j]);
                    }
                } else {
                    checkedId.add(pTax);
                }
            }

            // Same seeding for free-quantity ids, using the trimmed extra.
            if (productFq.toString().trim().length() > 0) {
                if (productFq.toString().trim().contains(",")) {
                    String[] fFqi = productFq.toString().trim().split(",");
                    for (int k = 0; k < fFqi.length; k++) {
                        checkedFreeQtyId.add(fFqi[k]);
                    }
                } else {
                    checkedFreeQtyId.add(productFq.toString().trim());
                }
            }


        } else {
            txtHeader.setText("Add Product");
            // Status change and delete need an existing product, so add mode hides both buttons.
            rippleActiveInactive.setVisibility(View.INVISIBLE);
            rippleDelete.setVisibility(View.INVISIBLE);
            if (AppUtils.isActivityResult == false) {
                imgProductImage.setImageResource(R.drawable.no_image);
            }

        }


        taxListArray = new ArrayList<TaxList>();
        // The new list created on the line above is replaced by the shared AppUtils list, so ticks
        // and filtering work over that same object.
        taxListArray = AppUtils.taxList;
        taxListArrayPrev = new ArrayList<>();
        taxListArrayPrev.addAll(taxListArray);

        // Builds the tax label and taxUserId from the ids seeded above, before the user opens the
        // dialog.
        displayTaxList();

        // The label is hidden when no taxes exist. This also hides the "All Selected" text that
        // displayTaxList shows for an empty list, where zero ticked equals zero total.
        if (taxListArray.size() > 0) {
            txtTaxData.setVisibility(View.VISIBLE);
        } else {
            txtTaxData.setVisibility(View.GONE);
        }

        freeQtyList = new ArrayList<>();
        freeQtyList = AppUtils.freeQtyLst;
        freeQtyListPrev = new ArrayList<>();
        freeQtyListPrev.addAll(freeQtyList);

        // Same first rendering for the free-quantity label.
        displayFreeQty();

        if (freeQtyList.size() > 0) {
            txtFreeQty.setVisibility(View.VISIBLE);
        } else {
            txtFreeQty.setVisibility(View.GONE);
        }

        rippleActiveInactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(con)) {
                    pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait,</b><br/>while changing product status...");
                    pd.show();
                    // The id and status are copied into finals so that the worker thread can use
                    // them.
                    final String proId = productId;
                    final String proStatus = productStatus;

                    // The Handler is created on the main thread, so handleMessage runs there once
                    // the worker posts its message. Because the worker sends from a finally block,
                    // the progress dialog is dismissed even when changeStatus throws.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if ((pd != null) && pd.isShowing()) {
                                pd.dismiss();
                                pd = null;
                            }

                            // changeStatus sets isServerBusy on network failure. A reply with
                            // "success" equal to "1" shows the server's error_msg text, sets
                            // AppUtils.isChange, and closes the screen.
                            if (isServerBusy == false) {
                                if (responseMessage != null && responseMessage.length() > 0) {
                                    try {
                                        JSONObject response = new JSONObject(responseMessage);
                                        if (response.getString("success").equals("1")) {
                                            String msg2 = response.getString("error_msg");
                                            AppUtils.showShortToast(con, msg2);
                                            AppUtils.isChange = true;
                                            onBack();
                                        } else {
                                            String msg2 = response.getString("error_msg");
                                            AppUtils.showShortToast(con, msg2);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else {
                                    // An empty body is treated like a failed call, and the flag is
                                    // cleared so the next action starts fresh.
                                    isServerBusy = false;
                                    AppUtils.showShortToast(con, getString(R.string.serverNoResponse));
                                }
                            } else {
                                isServerBusy = false;
                                AppUtils.showShortToast(con, getString(R.string.serverNoResponse));
                            }

                        }
                    };
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                changeStatus(proId, proStatus);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    thread.start();

                } else {
                    AppUtils.showShortToast(con, getString(R.string.noInternet));
                }
            }
        });

        rippleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(con)) {

                    // Deleting needs a confirmation; only the Yes button starts the request.
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(con);

                    dialogBuilder.withTitle("Confirm")
                            .withMessage("Are you sure want Delete this product?")
                            .withIcon(getResources().getDrawable(R.drawable.app_logo))
                            .withButton1Text("Yes")
                            .withButton2Text("No")
                            .isCancelableOnTouchOutside(true)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait,</b><br/>while delete product...");
                                    pd.show();
                                    final String prodId = productId;

                                    final Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            if ((pd != null) && pd.isShowing()) {
                                                pd.dismiss();
                                                pd = null;
                                            }
                                            // This handler clears isServerBusy right away and
                                            // decides only from responseMessage, while the status
                                            // and submit handlers check the flag first.
                                            isServerBusy = false;


                                            if (responseMessage != null && responseMessage.length() > 0) {
                                                try {
                                                    JSONObject response = new JSONObject(responseMessage);
                                                    if (response.getString("success").equals("1")) {
                                                        String msg2 = response.getString("error_msg");
                                                        AppUtils.showShortToast(con, msg2);
                                                        AppUtils.isChange = true;
                                                        onBack();
                                                    } else {
                                                        String msg2 = response.getString("error_msg");
                                                        AppUtils.showShortToast(con, msg2);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                            } else {
                                                AppUtils.showShortToast(con, getString(R.string.serverNoResponse));
                                            }

                                        }
                                    };
                                    Thread thread = new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            try {
                                                deleteProdut(prodId);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            } finally {
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    };
                                    thread.start();
                                    // The confirmation closes as soon as the worker starts, and
                                    // the progress dialog stays up until the handler runs.
                                    dialogBuilder.dismiss();


                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            })
                            .show();


                } else {
                    AppUtils.showShortToast(con, getString(R.string.noInternet));
                }
            }
        });


        rippleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChange false tells the previous screen that nothing was saved.
                AppUtils.isChange = false;
                onBack();
            }
        });

        rippleSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(con)) {
                    // isValid checks the name and category before any field is copied or sent.
                    if (isValid()) {

                        // The fields are read on the main thread before the worker starts, because
                        // addUpdateProduct reads these members from the background thread.
                        productBarcode = edtProductBarcode.getText().toString().trim();
                        productCode = edtProductCode.getText().toString().trim();
                        productDesc = edtProductDesc.getText().toString().trim();
                        productDisc = edtProductDisc.getText().toString().trim();
                        productName = edtProductName.getText().toString().trim();
                        productPrice = edtProductPrice.getText().toString().trim();
                        productSKU = edtProductSKU.getText().toString().trim();
                        productWeight = edtProductWeight.getText().toString().trim();
                        productExpiry = txtExpiryDate.getText().toString().trim();

                        // addUpdateProduct overrides this to "N" when no new image file is
                        // selected.
                        if (chkIsDefault.isChecked()) {
                            isDefault = "Y";
                        } else {
                            isDefault = "N";
                        }
                        // An empty or "N/A" discount counts as 0.0, and 100 or more is rejected;
                        // for example "100" stops here while "99.5" is sent.
                        String p_dis = "0.0";
                        if (!productDisc.equals("") && !productDisc.equals("N/A")) {
                            p_dis = productDisc;
                        }
                        if (Double.parseDouble(p_dis) >= 100) {
                            AppUtils.showShortToast(ManageProductAddUpdate.this, "enter proper discount...");
                        } else {
                            if (isEdit) {
                                pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait,</b><br/>While updating your product...");
                                pd.show();
                            } else {
                                pd = new TransparentProgressDialog(con, R.drawable.app_logo, "<b>Please Wait,</b><br/>While adding new product...");
                                pd.show();
                            }

                            // Same reply handling as the status button; addUpdateProduct sets
                            // isServerBusy only when an exception is thrown.
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if ((pd != null) && pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }
                                    if (isServerBusy == false) {
                                        if (responseMessage != null && responseMessage.length() > 0) {
                                            try {
                                                JSONObject response = new JSONObject(responseMessage);
                                                if (response.getString("success").equals("1")) {
                                                    String msg2 = response.getString("error_msg");
                                                    AppUtils.showShortToast(con, msg2);
                                                    AppUtils.isChange = true;
                                                    onBack();
                                                } else {
                                                    String msg2 = response.getString("error_msg");
                                                    AppUtils.showShortToast(con, msg2);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        } else {
                                            AppUtils.showShortToast(con, getString(R.string.serverNoResponse));
                                        }
                                    } else {
                                        isServerBusy = false;
                                        AppUtils.showShortToast(con, getString(R.string.serverNoResponse));
                                    }

                                }
                            };
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        addUpdateProduct();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            };
                            thread.start();
                        }


                    }
                } else {
                    AppUtils.showShortToast(con, getString(R.string.noInternet));
                }
            }
        });

        rippleSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(con)) {

                    // Leaving for the picker can recreate or resume this screen, so the current
                    // inputs are saved under the keys that onResume reads back. The category name
                    // is saved separately by the spinner listener.
                    productBarcode = edtProductBarcode.getText().toString().trim();
                    productCode = edtProductCode.getText().toString().trim();
                    productDesc = edtProductDesc.getText().toString().trim();
                    productDisc = edtProductDisc.getText().toString().trim();
                    productName = edtProductName.getText().toString().trim();
                    productPrice = edtProductPrice.getText().toString().trim();
                    productSKU = edtProductSKU.getText().toString().trim();
                    productWeight = edtProductWeight.getText().toString().trim();

                    if (chkIsDefault.isChecked()) {
                        isDefault = "Y";
                    } else {
                        isDefault = "N";
                    }

                    SharedPreferences.Editor editor = mPref.edit();
                    editor.putString("productName", productName);
                    editor.putString("productDesc", productDesc);
                    editor.putString("productSKU", productSKU);
                    editor.putString("productWeight", productWeight);
                    editor.putString("productDisc", productDisc);
                    editor.putString("productCode", productCode);
                    editor.putString("productPrice", productPrice);
                    editor.putString("productBarcode", productBarcode);
                    editor.putString("isDefault", isDefault);
                    editor.commit();
                    // The flag is cleared before leaving, and onActivityResult sets it to true
                    // again on return.
                    AppUtils.isActivityResult = false;
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Opens a chooser for any image type, and the result comes back to
                    // onActivityResult with code 100.
                    startActivityForResult(Intent.createChooser(intent, "Select product image"), IMAGE_PICKER_SELECT);
                } else {
                    AppUtils.showShortToast(con, getString(R.string.noInternet));
                }
            }
        });

        spinnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The selected text is a lowercased name, which getCategoryId turns back into an
                // id; the placeholder gives "". Setting an adapter or a selection in code also
                // fires this listener.
                String cName = spinnCategory.getSelectedItem().toString();
                productCategory = getCategoryId(cName);

                //save selected category name
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("productCategory", cName.toString());
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        imgDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing filePathImage means the next submit sends no image part and forces
                // isDefault to "N".
                imgProductImage.setImageResource(R.drawable.no_image);
                filePathImage = "";
                imgDeleteImage.setVisibility(View.GONE);
            }
        });

    }

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            // DatePicker months run from 0, hence the +1. Month and day are padded to two digits,
            // so a picked month index of 2 with day 5 gives "-03-05" after the year.
            month = selectedMonth + 1;
            day = selectedDay;
            String _m = (month < 10) ? "0" + month : "" + month;
            String _d = (day < 10) ? "0" + day : "" + day;
            txtExpiryDate.setText(year + "-" + _m + "-" + _d);
        }
    };

    public void showDialog() {

        // Both pickers use the staff_dialog layout, with listCustomer as the list, edtSearch as
        // the filter box and rippleAddTask as the confirm button.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.staff_dialog);
        // The dialog cannot be cancelled, so only the confirm button closes it. Ticks have already
        // gone into checkedId, so confirming only refreshes the label and the snapshot.
        dialog.setCancelable(false);


        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        lstTax = dialog.findViewById(R.id.listCustomer);
        LightEditText edtSearch = dialog.findViewById(R.id.edtSearch);

        LightButton btnCreate = dialog.findViewById(R.id.rippleAddTask);


        dialog.show();

        customAdapter = new CustomAdapter(this, R.layout.raw_all_users, taxListArray);
        lstTax.setAdapter(customAdapter);


        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds a filtered adapter from the full list.
                setCustomAdapter(s.toString());
            }
        });


        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot is replaced with the whole tax list, not with the ticked ones,
                // before the label is redrawn.
                taxListArrayPrev.clear();
                taxListArrayPrev.addAll(taxListArray);
                displayTaxList();
                dialog.dismiss();
            }
        });

    }

    /**
     * Case-insensitive substring match on the tax name, where an empty query matches every row.
     * Ticks persist across filtering because each row reads its checked state from checkedId.
     */
    public void setCustomAdapter(String str) {
        List<TaxList> nSearchArray = new ArrayList<>();

        for (int k = 0; k < taxListArray.size(); k++) {
            TaxList svList = taxListArray.get(k);

            if (svList.getTax_name().toLowerCase().contains(str.toLowerCase())) {
                nSearchArray.add(svList);
            }
        }
        customAdapter = new CustomAdapter(this, R.layout.raw_all_users, nSearchArray);
        lstTax.setAdapter(customAdapter);
    }

    /**
     * Walks the taxes in list order, not click order, and appends "Name( rate %)" for each ticked
     * id. Ids in checkedId that are not in the list are ignored. For example, with taxes VAT id 1
     * at 5 and GST id 2 at 12 and only "2" ticked, the label is "GST( 12 %)" and taxUserId is "2".
     */
    public void displayTaxList() {

        StringBuilder txt = new StringBuilder();
        StringBuilder nId = new StringBuilder();
        List<String> ent = new ArrayList<>();

        for (int l = 0; l < taxListArray.size(); l++) {
            TaxList tl = taxListArray.get(l);
            if (checkedId.contains(tl.getTax_id())) {
                if (txt.length() > 0) {
                    txt.append(", " + tl.getTax_name() + "( " + tl.getTax_rate() + " %)");
                } else {
                    txt.append(tl.getTax_name() + "( " + tl.getTax_rate() + " %)");
                }
                ent.add(tl.getTax_id());

            }
        }


        // Joins the collected ids with commas and no trailing separator, so ids 1 and 2 give
        // "1,2".
        for (int k = 0; k < ent.size(); k++) {
            if (k == ent.size() - 1) {
                nId.append(ent.get(k));
            } else {
                nId.append(ent.get(k) + ",");
            }
        }
        taxUserId = nId.toString();
        Log.d("Tax Id", "" + taxUserId.toString());
        // When every tax in the list is ticked, a summary label replaces the full text.
        if (ent.size() == taxListArray.size()) {
            txtTaxData.setText("All Selected");
        } else {
            txtTaxData.setText(txt.toString());
        }

    }

    public void showFreeQtyDialog() {

        // Same dialog pattern as showDialog, but working over freeQtyList and checkedFreeQtyId.
        freeDialog = new Dialog(this);
        freeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        freeDialog.setContentView(R.layout.staff_dialog);
        freeDialog.setCancelable(false);


        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(freeDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        freeDialog.getWindow().setAttributes(layoutParams);
        lstFreeQty = freeDialog.findViewById(R.id.listCustomer);
        LightEditText edtSearch = freeDialog.findViewById(R.id.edtSearch);

        LightButton btnCreate = freeDialog.findViewById(R.id.rippleAddTask);


        freeDialog.show();

        custAdapt = new FreeCustomAdapter(ManageProductAddUpdate.this, R.layout.raw_all_users, freeQtyList);
        lstFreeQty.setAdapter(custAdapt);


        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setFreeCustomAdapter(s.toString());
            }
        });


        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeQtyListPrev.clear();
                freeQtyListPrev.addAll(freeQtyList);
                displayFreeQty();
                freeDialog.dismiss();
            }
        });

    }

    /**
     * A row matches if the query is a substring of its free quantity, its minimum or its maximum,
     * ignoring case.
     */
    public void setFreeCustomAdapter(String str) {
        List<FreeQuantity> nSearchArray = new ArrayList<>();

        for (int k = 0; k < freeQtyList.size(); k++) {
            FreeQuantity svList = freeQtyList.get(k);

            if (svList.getFr_qty().toLowerCase().contains(str.toLowerCase()) || svList.getFr_min().toLowerCase().contains(str.toLowerCase())
                    || svList.getFr_max().toLowerCase().contains(str.toLowerCase())) {
                nSearchArray.add(svList);
            }
        }
        custAdapt = new FreeCustomAdapter(ManageProductAddUpdate.this, R.layout.raw_all_users, nSearchArray);
        lstFreeQty.setAdapter(custAdapt);
    }

    /**
     * Builds an HTML label per ticked offer, in list order. For example, quantity 2 with range 10
     * to 20 reads "2 free qty on 10-20 qty orders" with the lead in red and bold. It also joins
     * the ids into freeQtyId.
     */
    public void displayFreeQty() {

        StringBuilder txt = new StringBuilder();
        StringBuilder nId = new StringBuilder();
        List<String> ent = new ArrayList<>();

        for (int l = 0; l < freeQtyList.size(); l++) {
            FreeQuantity fl = freeQtyList.get(l);
            if (checkedFreeQtyId.contains(fl.getFr_id())) {
                if (txt.length() > 0) {
                    txt.append(", <font color=red><b>" + fl.getFr_qty() + "</b> free qty</font> on <b>" + fl.getFr_min() + "-" + fl.getFr_max() + "</b> qty orders");
                } else {
                    txt.append("<font color=red><b>" + fl.getFr_qty() + "</b> free qty</font> on <b>" + fl.getFr_min() + "-" + fl.getFr_max() + "</b> qty orders");
                }
                ent.add(fl.getFr_id());

            }
        }


        for (int k = 0; k < ent.size(); k++) {
            if (k == ent.size() - 1) {
                nId.append(ent.get(k));
            } else {
                nId.append(ent.get(k) + ",");
            }
        }
        freeQtyId = nId.toString();

        if (ent.size() == freeQtyList.size()) {
            txtFreeQty.setText("All Selected");
        } else {
            // Html.fromHtml turns the font and bold tags into styled text.
            txtFreeQty.setText(Html.fromHtml(txt.toString()));

        }
    }

    /**
     * Binds every view used by the activity; the delete icon starts hidden until an image is
     * picked.
     */
    public void init() {
        txtHeader = findViewById(R.id.txtHeader);
        edtProductName = findViewById(R.id.edtProductName);
        edtProductDesc = findViewById(R.id.edtProductDesc);
        edtProductSKU = findViewById(R.id.edtProductSKU);
        edtProductWeight = findViewById(R.id.edtProductWeight);
        edtProductPrice = findViewById(R.id.edtProductPrice);
        edtProductDisc = findViewById(R.id.edtProductDiscoutPercentage);
        edtProductCode = findViewById(R.id.edtProductCode);
        edtProductBarcode = findViewById(R.id.edtProductBarcode);
        txtFreeQty = findViewById(R.id.txtFreeQty);
        txtExpiryDate = findViewById(R.id.txtExpiryDate);
        txtTaxData = findViewById(R.id.txtProductTax);
        spinnCategory = findViewById(R.id.spinnCategory);
        imgProductImage = findViewById(R.id.imgProductImage);
        imgDeleteImage = findViewById(R.id.imgDelete);
        imgDeleteImage.setVisibility(View.GONE);
        rippleCancel = findViewById(R.id.rippleCancel);
        rippleSubmit = findViewById(R.id.rippleAdd);
        rippleSelectImage = findViewById(R.id.rippleUpdateProductImage);
        chkIsDefault = findViewById(R.id.chkIsDefault);
        rippleActiveInactive = findViewById(R.id.rippleActiveInactive);
        rippleDelete = findViewById(R.id.rippleDeleteProduct);

    }

    /**
     * Runs only when AppUtils.isResume is set, which onActivityResult turns on and clearPreferance
     * turns off. The category adapter is rebuilt from the current shared list, then the saved
     * category and form fields are put back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isResume) {
            pCatData = new ArrayList<>();
            pCatData.add("Select Category");
            for (int k = 0; k < AppUtils.productCategoryList.size(); k++) {
                ProductCategoryData pCat = AppUtils.productCategoryList.get(k);
                pCatData.add(pCat.getCategory_name().toLowerCase());
            }
            cateAdapter = new ArrayAdapter<String>(ManageProductAddUpdate.this, R.layout.simple_spinner_item, pCatData);
            cateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spinnCategory.setAdapter(cateAdapter);

            if (!mPref.getString("productCategory", "").equals("")) {
                // The saved name is already lowercased, because it comes from the spinner entries.
                int cCategory = cateAdapter.getPosition(mPref.getString("productCategory", ""));
                spinnCategory.setSelection(cCategory);
            }


            edtProductName.setText(mPref.getString("productName", ""));
            edtProductDesc.setText(mPref.getString("productDesc", ""));
            edtProductSKU.setText(mPref.getString("productSKU", ""));
            edtProductWeight.setText(mPref.getString("productWeight", ""));
            edtProductDisc.setText(mPref.getString("productDisc", ""));
            edtProductCode.setText(mPref.getString("productCode", ""));
            edtProductPrice.setText(mPref.getString("productPrice", ""));
            edtProductBarcode.setText(mPref.getString("productBarcode", ""));
            if (mPref.getString("isDefault", "").equals("Y")) {
                chkIsDefault.setChecked(true);
            } else {
                chkIsDefault.setChecked(false);
            }
        }

    }

    /**
     * Clears the picker flag and the saved draft before closing, so the next time this screen
     * opens it starts without old values.
     */
    public void onBack() {
        AppUtils.isActivityResult = false;
        clearPreferance();
        ManageProductAddUpdate.this.finish();
    }

    @Override
    public void onBackPressed() {
        // The draft is cleared for both the back key and the up arrow, so a later visit does not
        // restore old fields.
        clearPreferance();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                clearPreferance();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Overwrites the draft keys with empty strings rather than removing them, and turns off
     * AppUtils.isResume so that onResume skips restoring.
     */
    public void clearPreferance() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("productName", "");
        editor.putString("productCompany", "");
        editor.putString("productDesc", "");
        editor.putString("productSKU", "");
        editor.putString("productWeight", "");
        editor.putString("productDisc", "");
        editor.putString("productCode", "");
        editor.putString("productPrice", "");
        editor.putString("productBarcode", "");
        editor.putString("isFeatured", "");
        editor.putString("isDefault", "");
        editor.putString("productTax", "");
        editor.putString("productCategory", "");
        editor.commit();
        AppUtils.isResume = false;
    }

    /**
     * Requires a non-blank name and a category id that is neither "" (placeholder or no match) nor
     * "-1".
     */
    public boolean isValid() {
        if (edtProductName != null && !edtProductName.getText().toString().trim().equals("")) {
            if (!productCategory.equals("") && !productCategory.equals("-1")) {
                return true;
            } else {
                AppUtils.showShortToast(con, "please select product category");
                return false;
            }
        } else {
            AppUtils.showShortToast(con, "Please enter product name");
            return false;
        }
    }

    /**
     * Linear search comparing each lowercased category name with cateName; the first match wins,
     * and the result is "" when nothing matches.
     */
    public String getCategoryId(String cateName) {
        String catId = "";
        for (int k = 0; k < AppUtils.productCategoryList.size(); k++) {
            ProductCategoryData pCat = AppUtils.productCategoryList.get(k);
            if (pCat.getCategory_name().toLowerCase().equals(cateName)) {
                catId = pCat.getCategory_id();
                break;
            }
        }
        return catId;
    }

    /**
     * Exact, case-sensitive name match against AppUtils.taxList; the first match wins and the
     * result is "" when there is none.
     */
    public String getTaxId(String tName) {
        String tId = "";
        for (int x = 0; x < AppUtils.taxList.size(); x++) {
            TaxList tL = AppUtils.taxList.get(x);
            if (tL.getTax_name().equals(tName)) {
                tId = tL.getTax_id();
                break;
            }
        }
        return tId;
    }


    /**
     * Runs on the worker thread and posts a multipart form to proandcat.php. The parts are the
     * optional image file, the app key, a service name and a "mydata" JSON string. The result goes
     * only into responseMessage or isServerBusy, and the waiting handler reads them.
     */
    public void addUpdateProduct() {
        try {
            String url;
            url = AppUtils.APP_URL + "proandcat.php";
            HttpParams my_httpParams = new BasicHttpParams();
            HttpClient httpclient = new MyHttpClient(my_httpParams);
            HttpPost httppost = new HttpPost(url);
            // The listener ignores progress, because no upload progress is shown.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {

                @Override
                public void transferred(long num) {
                }
            });
            // With no picked image there is nothing to mark as default, so isDefault is sent as
            // "N".
            if (!filePathImage.equals("")) {
                File myFile = new File(filePathImage);
                FileBody fileBody = new FileBody(myFile);
                entity.addPart("product_image", fileBody);
            } else {
                isDefault = "N";
            }
            if (AppUtils.isDebug) {
                Log.d("auth_type", "" + auth_type);
            }

            entity.addPart("skey", new StringBody(AppUtils.APP_SKEY));
            String json;
            JSONStringer jsonStringer = null;
            byte[] data1, data2;
            String base64_1 = "", base64_2 = "";
            // Name and description are sent as Base64 of their UTF-8 bytes. DEFAULT mode ends the
            // text with a newline, which trim removes; for example "Tea" becomes "VGVh".
            data1 = productName.getBytes("UTF-8");
            data2 = productDesc.getBytes("UTF-8");
            base64_1 = Base64.encodeToString(data1, Base64.DEFAULT).trim();
            base64_2 = Base64.encodeToString(data2, Base64.DEFAULT).trim();

            // The two branches differ only in the service name and in product_id and is_default,
            // which only the update carries; the tax and free-quantity joins are the same.
            if (isEdit) {
                StringBuilder data = new StringBuilder();
                // Joins the ids in click order; for example ["3","7"] gives "3,7", and an empty
                // list gives "".
                for (int k = 0; k < checkedId.size(); k++) {
                    if (data.length() > 0) {
                        data.append("," + checkedId.get(k));
                    } else {
                        data.append(checkedId.get(k));
                    }
                }
                productTax = data.toString();

                StringBuilder fFqi = new StringBuilder();
                for (int k = 0; k < checkedFreeQtyId.size(); k++) {
                    if (fFqi.length() > 0) {
                        fFqi.append("," + checkedFreeQtyId.get(k));
                    } else {
                        fFqi.append(checkedFreeQtyId.get(k));
                    }
                }
                productFq = fFqi.toString();


                jsonStringer = new JSONStringer().object().key("login_user_id").value(loginUserId)
                        .key("product_name").value(base64_1.trim())
                        .key("product_desc").value(base64_2.trim())
                        .key("product_cat").value(productCategory)
                        .key("product_sku").value(productSKU)
                        .key("product_weight").value(productWeight)
                        .key("product_price").value(productPrice)
                        .key("product_discount_percentage").value(productDisc)
                        .key("tax_ids").value(productTax)
                        .key("product_code").value(productCode)
                        .key("product_barcode").value(productBarcode)
                        .key("product_id").value(productId)
                        .key("is_default").value(isDefault)
                        .key("expiry_date").value(productExpiry)
                        .key("free_qty_ids").value(productFq)
                        .endObject();
                // All other form fields are sent as the raw strings read from the views.
                json = jsonStringer.toString();
                entity.addPart("mydata", new StringBody(json));
                entity.addPart("service", new StringBody("update_my_product"));
            } else {
                entity.addPart("service", new StringBody("add_my_product"));
                StringBuilder data = new StringBuilder();
                for (int k = 0; k < checkedId.size(); k++) {
                    if (data.length() > 0) {
                        data.append("," + checkedId.get(k));
                    } else {
                        data.append(checkedId.get(k));
                    }
                }
                productTax = data.toString();


                StringBuilder fFqi = new StringBuilder();
                for (int k = 0; k < checkedFreeQtyId.size(); k++) {
                    if (fFqi.length() > 0) {
                        fFqi.append("," + checkedFreeQtyId.get(k));
                    } else {
                        fFqi.append(checkedFreeQtyId.get(k));
                    }
                }
                productFq = fFqi.toString();

                jsonStringer = new JSONStringer().object().key("login_user_id").value(loginUserId)
                        .key("product_name").value(base64_1.trim())
                        .key("product_desc").value(base64_2.trim())
                        .key("product_cat").value(productCategory)
                        .key("product_sku").value(productSKU)
                        .key("product_weight").value(productWeight)
                        .key("product_price").value(productPrice)
                        .key("product_discount_percentage").value(productDisc)
                        .key("tax_ids").value(productTax)
                        .key("product_code").value(productCode)
                        .key("product_barcode").value(productBarcode)
                        .key("expiry_date").value(productExpiry)
                        .key("free_qty_ids").value(productFq)
                        .endObject();
                json = jsonStringer.toString();
                entity.addPart("mydata", new StringBody(json));
            }

            Log.d("json", "" + jsonStringer.toString());

            httppost.setEntity(entity);
            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            String responseString;
            // responseMessage holds the body only for status 200. Any other code clears it, and
            // the caller's handler decides from that value.
            if (statusCode == 200) {
                // Server response
                responseString = EntityUtils.toString(r_entity);
                responseMessage = responseString;
            } else {
                responseMessage = "";
                responseString = "Error occurred! Http Status Code: "
                        + statusCode;
            }
            if (AppUtils.isDebug) {
                Log.d("response ", "response string " + responseString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isServerBusy = true;
        }
    }

    /**
     * Sends a GET whose service name depends on the current status: "Y" in any case deactivates
     * and any other value activates. Unlike addUpdateProduct, the body is read whatever the HTTP
     * status code.
     */
    public void changeStatus(String proId, String proStatus) {
        String nUrl = null;
        byte[] data1 = null, data2 = null;
        try {
            data1 = loginUserId.getBytes("UTF-8");
            data2 = proId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // DEFAULT Base64 ends with a newline that is not trimmed here, so after URL encoding it
        // travels as %0A. URLEncoder also escapes the '+', '/' and '=' characters that Base64 can
        // contain.
        String base64_1 = Base64.encodeToString(data1, Base64.DEFAULT);
        String base64_2 = Base64.encodeToString(data2, Base64.DEFAULT);
        try {
            if (proStatus.toUpperCase().equals("Y")) {
                nUrl = AppUtils.APP_URL + "proandcat.php?skey=" + AppUtils.APP_SKEY + "&service=inactive_my_product&login_user_id=" + URLEncoder.encode(base64_1) + "&product_id=" + URLEncoder.encode(base64_2);
            } else {
                nUrl = AppUtils.APP_URL + "proandcat.php?skey=" + AppUtils.APP_SKEY + "&service=activate_my_product&login_user_id=" + URLEncoder.encode(base64_1) + "&product_id=" + URLEncoder.encode(base64_2);
            }
            if (AppUtils.isDebug)
                Log.d("Url", "" + nUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        HttpParams my_httpParams = new BasicHttpParams();
        HttpClient client = new MyHttpClient(my_httpParams);
        HttpGet get = new HttpGet(nUrl);

        try {
            HttpResponse responsePOST = client.execute(get);
            if (responsePOST != null) {
                responseMessage = AppUtils.convertStreamToString(responsePOST.getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Failures of protocol or I/O set isServerBusy, and the status handler turns that into
            // the no-response message.
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        }

    }

    /**
     * Like changeStatus, but with a fixed delete service; the product id is URL-encoded as it is,
     * without the Base64 step.
     */
    public void deleteProdut(String prodId) {
        String nUrl = null;
        byte[] data1 = null;
        try {
            data1 = loginUserId.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64_1 = Base64.encodeToString(data1, Base64.DEFAULT);

        try {

            nUrl = AppUtils.APP_URL + "proandcat.php?skey=" + AppUtils.APP_SKEY + "&service=delete_my_product&login_user_id=" + URLEncoder.encode(base64_1) + "&product_id=" + URLEncoder.encode(prodId);

            if (AppUtils.isDebug)
                Log.d("Url", "" + nUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        HttpParams my_httpParams = new BasicHttpParams();
        HttpClient client = new MyHttpClient(my_httpParams);
        HttpGet get = new HttpGet(nUrl);

        try {
            HttpResponse responsePOST = client.execute(get);
            if (responsePOST != null) {
                // The reply body is read into responseMessage, which the delete handler then
                // parses.
                responseMessage = AppUtils.convertStreamToString(responsePOST.getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both flags are set for any return, cancelled or not, so onResume restores the saved
        // draft every time this screen comes back from the picker.
        AppUtils.isActivityResult = true;
        AppUtils.isResume = true;

        if (requestCode == IMAGE_PICKER_SELECT && resultCode == Activity.RESULT_OK) {

            try {

                String path = getPathFromCameraData(data, con);

                if (AppUtils.isDebug) {
                    Log.i("PICTURE", "Path: " + path);
                }
                File fileImg = new File(path);
                // The size is compared in kilobytes against 15 × 1024 KB; for example a file of
                // 16,000,000 bytes is 15625 KB, which is over 15360, so it is rejected.
                long length = (fileImg.length() / 1024);
                long mB = 1024 * 15;
                if (length > mB) {
                    AppUtils.showLongToast(con, "Max image size is 15 MB or less");
                    filePathImage = "";
                } else {
                    filePathImage = path;
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    // The full image is decoded on the main thread as ARGB_8888, while rotating
                    // and saving happen on the worker.
                    final Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                    pd = new TransparentProgressDialog(this, R.drawable.app_logo, "<b>Please Wait...</b><br/>While setting your product image...");
                    pd.show();
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            if ((pd != null) && pd.isShowing()) {
                                pd.dismiss();
                                pd = null;

                            }
                            // If rotation threw, myBitmap keeps its earlier value. filePathImage
                            // is empty when the copy could not be saved, which leads to the retry
                            // message.
                            imgProductImage.setImageBitmap(myBitmap);
                            if (!filePathImage.equals("")) {
                                imgDeleteImage.setVisibility(View.VISIBLE);
                            } else {
                                AppUtils.showShortToast(con, "please select again...");
                            }

                        }

                    };

                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // rotateBitmap also replaces filePathImage with the path of the
                                // saved copy, so the upload sends the rotated PNG rather than the
                                // picked file.
                                myBitmap = rotateBitmap(bitmap, path);
                            } catch (Exception | OutOfMemoryError ex) {
                                ex.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    thread.start();
                }
            } catch (Exception | OutOfMemoryError ex) {
                ex.printStackTrace();
                AppUtils.showShortToast(con, "please select again...");
            }
        }
    }

    /**
     * List adapter for the free-quantity dialog, with one checkbox per offer. The cast in the
     * constructor requires the list passed in to be an ArrayList.
     */
    public class FreeCustomAdapter extends ArrayAdapter<FreeQuantity> {
        Context context;
        int layout;
        ArrayList<FreeQuantity> originalMyTeams;
        LayoutInflater inflate;
        ArrayList<FreeQuantity> data;

        public FreeCustomAdapter(Context context, int resource, List<FreeQuantity> objects) {
            super(context, resource, objects);

            this.layout = resource;
            this.context = context;
            this.data = (ArrayList<FreeQuantity>) objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layout, parent, false);
                holder = new ViewHolder();
                holder.chkValue = convertView.findViewById(R.id.chkChecked);
                convertView.setTag(holder);
                // The click listener is attached once per inflated row and reads its item from the
                // checkbox tag, so a recycled row acts on the item it currently shows.
                holder.chkValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCompatCheckBox cb = (AppCompatCheckBox) v;
                        FreeQuantity c = (FreeQuantity) cb.getTag();
                        if (cb.isChecked()) {
                            checkedFreeQtyId.add(c.getFr_id());
                        } else {
                            checkedFreeQtyId.remove(c.getFr_id());
                        }

                    }
                });


            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FreeQuantity p = data.get(position);
            String fnm = "<b>" + p.getFr_qty() + "</b> free qty on <b>" + p.getFr_min() + "-" + p.getFr_max() + " </b> qty orders";
            holder.chkValue.setText(Html.fromHtml(fnm));

            // The checked state is set on every bind, because a recycled row may still carry the
            // state of another item.
            if (checkedFreeQtyId.contains(p.getFr_id())) {
                holder.chkValue.setChecked(true);
            } else {
                holder.chkValue.setChecked(false);
            }

            holder.chkValue.setTag(p);
            return convertView;
        }
    }


    /**
     * Same design as FreeCustomAdapter, for taxes; ticks go into checkedId, and each row's label
     * matches the format used by displayTaxList.
     */
    public class CustomAdapter extends ArrayAdapter<TaxList> {
        Context context;
        int layout;
        ArrayList<TaxList> originalMyTeams;
        LayoutInflater inflate;
        ArrayList<TaxList> data;

        public CustomAdapter(Context context, int resource, List<TaxList> objects) {
            super(context, resource, objects);

            this.layout = resource;
            this.context = context;
            this.data = (ArrayList<TaxList>) objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layout, parent, false);
                holder = new ViewHolder();
                holder.chkValue = convertView.findViewById(R.id.chkChecked);
                convertView.setTag(holder);
                holder.chkValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCompatCheckBox cb = (AppCompatCheckBox) v;
                        TaxList c = (TaxList) cb.getTag();
                        if (cb.isChecked()) {
                            checkedId.add(c.getTax_id());
                        } else {
                            checkedId.remove(c.getTax_id());
                        }

                    }
                });


            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TaxList p = data.get(position);
            holder.chkValue.setText(p.getTax_name() + "( " + p.getTax_rate() + " %)");
            if (checkedId.contains(p.getTax_id())) {
                holder.chkValue.setChecked(true);
            } else {
                holder.chkValue.setChecked(false);
            }

            holder.chkValue.setTag(p);
            return convertView;
        }
    }

    /**
     * Writes the bitmap as a PNG named with the current milliseconds under
     * files/<app_name>/NewProduct in internal storage, creating the folder when needed. It returns
     * the absolute path, or "" if writing fails. PNG is lossless, so the quality argument has no
     * effect.
     */
    public String saveImagePath(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(AppUtils.appContext);
        File internalPath = cw.getFilesDir();
        File folderPath = new File(internalPath.getAbsolutePath() + "/" + getString(R.string
                .app_name) + "/NewProduct");
        if (!folderPath.exists()) {
            folderPath.mkdirs();
        }
        // Create a file to save the image
        File mediaFile = new File(folderPath, (System.currentTimeMillis() + ".png"));
        if (AppUtils.isDebug)
            Log.d("file storage path ", "path " + mediaFile.getAbsolutePath());
        // Write the file
        try {
            FileOutputStream fos = new FileOutputStream(mediaFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return mediaFile.getAbsolutePath();
    }

    /**
     * Resolves the picked content URI to a file path by reading the MediaStore DATA column of the
     * first row returned.
     */
    public static String getPathFromCameraData(Intent data, Context context) {
        Uri selectedImage = data.getData();
        String[] filePath = {MediaStore.Images.Media.DATA};
        Cursor c = context.getContentResolver().query(selectedImage, filePath, null, null, null);
        try {
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            return picturePath;
        } finally {
            c.close();
        }
    }

    /**
     * Reads the EXIF orientation and rotates by 90, 180 or 270 degrees; any other value, or a
     * failed read, leaves the rotation at 0. The result is then saved through saveImagePath, which
     * sets filePathImage as a side effect.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, String imagePath) {
        File mFile = new File(imagePath);
        int orientationChrck = 0;
        int ADJ_ROTATION = 0;
        try {
            ExifInterface exifLevel = new ExifInterface(mFile.getAbsolutePath());
            orientationChrck = exifLevel.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (orientationChrck) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                ADJ_ROTATION = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                ADJ_ROTATION = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                ADJ_ROTATION = 270;
                break;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(ADJ_ROTATION);
        // The filter flag smooths the result when the rotation matrix is applied.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            filePathImage = saveImagePath(rotatedBitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rotatedBitmap;
    }
}
