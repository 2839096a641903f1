/*
 * Shows the deleted products of the signed-in user and lets them select products and send an
 * undo-delete request. onCreateView reads the user id and auth type from shared preferences and
 * the access rights from the local database, then chooses which controls to show and calls
 * refreshView. refreshView and the undo button each run one blocking HTTP GET on a new thread. The
 * thread leaves its result in responseMessage and isServerBusy, then signals a Handler that parses
 * the JSON on the UI thread. CustomAdapter renders the rows, keeps productIdToDelete in step with
 * the checkboxes, and filters by product name against productListOriginal.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.ImageLoader.ImageLoader;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.ManageProductData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ManageDeletedProducts extends Fragment {

    /**
     * Null until the first load that returns products; each later successful load replaces it with
     * a new adapter, so the search box does nothing before then.
     */
    CustomAdapter adapter;
    DBHelper db;
    List<AccessRights> accessRights;
    List<String> accessRightsList;
    /**
     * Written by getDeletedProduct or undoDelete on the worker thread and read by the Handler on
     * the UI thread; neither request clears it before it runs.
     */
    String responseMessage = "";
    /**
     * Set to true by the worker when the HTTP call throws; the Handler reads it, shows the
     * no-response toast and sets it back to false so the next request starts clean.
     */
    boolean isServerBusy = false;
    TransparentProgressDialog pd;
    SharedPreferences mPref;
    /**
     * productList is the list handed to CustomAdapter, so the adapter's clear and add calls during
     * filtering change it too. productListOriginal keeps every loaded product and is the source
     * the filter searches. filterProduct holds the most recent filter result. Both loaded lists
     * share the same ManageProductData objects, so a checked state survives filtering.
     */
    List<ManageProductData> productList, productListOriginal, filterProduct;
    /**
     * Ids of the products whose checkbox is ticked, in the order they were ticked; the undo button
     * joins them with commas into the request.
     */
    List<String> productIdToDelete = new ArrayList<String>();
    /**
     * Tracks whether the last tap on the check-all control checked every row (true) or unchecked
     * every row (false), and decides what the next tap does.
     */
    boolean isCheck = false;
    String loginUserId,auth_type;
    RippleView rippleCheckUncheckAll, rippleGoToDash, rippleUndoDelete;
    LightTextView txtMessage, txtCheckUncheck;
    LightEditText edtSearch;
    AppCompatImageView imgNoInternet;
    ListView lstData;
    IconicTextView iconCheckAll, iconUndoDelete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.manage_deleted_product_list, container, false);
        // Stores a new ManageDeletedProducts instance in the shared static field, not this
        // instance.
        AppUtils.fragment = new ManageDeletedProducts();

        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        // Both values fall back to an empty string when missing; an empty uid is still
        // Base64-encoded and sent in the requests.
        loginUserId= mPref.getString("uid", "");

        db = new DBHelper(getActivity());
        accessRights = new ArrayList<AccessRights>();
        accessRightsList = new ArrayList<String>();
        accessRights = db.getAccessRights();
        // Flattens the AccessRights records into plain strings so the checks below, and the one in
        // getView, can call contains with a resource string.
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights access = accessRights.get(i);
            accessRightsList.add(access.getAccess_rights());
        }
        init(v);

        // When auth_type is "E", the search box depends on the delete-filter right, and the
        // check-all and undo controls depend on the allow-undo right. Any other auth_type shows
        // all three. refreshView may hide them again if loading fails or finds no products.
        if (auth_type.equals("E"))
        {

            if (accessRightsList.contains(getString(R.string.access_product_product_delete_filter)))
            {
                edtSearch.setVisibility(View.VISIBLE);
            } else {
                edtSearch.setVisibility(View.GONE);
            }

            if (accessRightsList.contains(getString(R.string.access_product_product_allow_undo))) {
                rippleCheckUncheckAll.setVisibility(View.VISIBLE);
                rippleUndoDelete.setVisibility(View.VISIBLE);
            } else {
                rippleCheckUncheckAll.setVisibility(View.GONE);
                rippleUndoDelete.setVisibility(View.GONE);
            }

        }else{
            edtSearch.setVisibility(View.VISIBLE);
            rippleCheckUncheckAll.setVisibility(View.VISIBLE);
            rippleUndoDelete.setVisibility(View.VISIBLE);
        }
        // Runs after init so that every view refreshView toggles has already been looked up.
        refreshView();

        rippleGoToDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the dashboard into content_frame in place of this fragment, with no
                // back-stack entry.
                UserDashboard fragment = new UserDashboard();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment).commit();
            }
        });

        rippleUndoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getActivity())) {


                    // Only opens the confirmation dialog when at least one product is selected;
                    // otherwise a toast asks the user to tick a checkbox.
                    if (productIdToDelete.size() > 0) {
                        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
                        dialogBuilder
                                .withTitle("Confirm")
                                .withMessage("Are you sure you want to UNDO delete selected products ?")
                                .withIcon(getResources().getDrawable(R.drawable.app_logo))
                                .withButton1Text("Yes")
                                .withButton2Text("No")
                                .isCancelableOnTouchOutside(true)
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While undo deleted products...");
                                        pd.show();
                                        // Joins the selected ids with commas and adds no separator
                                        // after the last one; for example, ["12", "15", "20"]
                                        // becomes "12,15,20".
                                        StringBuilder requiredDeleteId = new StringBuilder();
                                        for (int i = 0; i < productIdToDelete.size(); i++) {

                                            if (i == (productIdToDelete.size() - 1)) {
                                                requiredDeleteId.append(productIdToDelete.get(i));
                                            } else {
                                                requiredDeleteId.append(productIdToDelete.get(i) + ",");

                                            }
                                        }
                                        final String prodId = requiredDeleteId.toString();
                                        // Created on the UI thread inside the click callback, so
                                        // this Handler is tied to the main looper and
                                        // handleMessage can touch views.
                                        final Handler handler = new Handler() {
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                if (pd != null && pd.isShowing()) {
                                                    pd.dismiss();
                                                    pd = null;
                                                }
                                                // The progress dialog is dismissed before this check
                                                // so it never stays open, but the views and toasts
                                                // are skipped once the fragment is no longer
                                                // attached.
                                                if (!isAdded()) return;
                                                if (!isServerBusy) {
                                                    if (responseMessage != null && responseMessage.length() > 0) {
                                                        try {
                                                            JSONObject result = new JSONObject(responseMessage);
                                                            String success = result.getString("success");
                                                            // The server reports success with the string "1";
                                                            // both branches show the server's error_msg text as
                                                            // a toast.
                                                            if (success.equals("1")) {
                                                                String error_msg = result.getString("error_msg");
                                                                AppUtils.showShortToast(getActivity(), error_msg);
                                                                // Reloads the deleted list from the server so the
                                                                // restored products drop out of it.
                                                                refreshView();
                                                            } else {
                                                                String error_msg = result.getString("error_msg");
                                                                AppUtils.showShortToast(getActivity(), error_msg);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    // Cleared here so a later request that succeeds is
                                                    // not reported as a failure.
                                                    isServerBusy = false;
                                                    AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                                                }
                                            }
                                        };

                                        // The request runs off the UI thread because the HTTP
                                        // client call blocks.
                                        Thread t = new Thread() {
                                            public void run() {
                                                super.run();
                                                try {
                                                    undoDelete(prodId);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    // The message is sent from finally so the progress
                                                    // dialog is dismissed, and the result handled while
                                                    // the screen is shown, even when undoDelete throws.
                                                    handler.sendEmptyMessage(0);
                                                }
                                            }
                                        };
                                        t.start();
                                    }
                                }).setButton2Click(new View.OnClickListener()

                        {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        }).

                                show();
                    } else {
                        AppUtils.showShortToast(getActivity(), "select checkbox to undo products");
                    }
                } else {
                    AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                }
            }
        });

        rippleCheckUncheckAll.setOnClickListener(new View.OnClickListener()

                                                 {
                                                     @Override
                                                     public void onClick(View v) {
                                                         // productList stays null until a load succeeds, so
                                                         // the control does nothing before then.
                                                         if (productList == null) return;
                                                         // Each tap flips between the two states. The icon
                                                         // shows the action the next tap will take: OK_CIRCLE
                                                         // for "Check All" and BAN_CIRCLE for "Uncheck All".
                                                         if (isCheck) {
                                                             isCheck = false;
                                                             IconicFontDrawable icon = new IconicFontDrawable(getActivity());
                                                             icon.setIcon(FontAwesomeIcon.OK_CIRCLE);
                                                             icon.setIconColor(getResources().getColor(R.color.white));
                                                             if (Build.VERSION.SDK_INT >= 16) {
                                                                 iconCheckAll.setBackground(icon);
                                                             } else {
                                                                 iconCheckAll.setBackgroundDrawable(icon);
                                                             }
                                                             txtCheckUncheck.setText("Check All");
                                                             // Uncheck-all empties the selection and clears the
                                                             // flag on each product in productList.
                                                             productIdToDelete.clear();
                                                             for (int i = 0; i < productList.size(); i++) {
                                                                 ManageProductData product = productList.get(i);
                                                                 product.setChecked(false);
                                                                 Log.d("checked", "" + product.getChecked());
                                                             }
                                                             adapter.notifyDataSetChanged();
                                                             // Forces the ListView to rebind its rows, so getView
                                                             // sets each checkbox from the updated flags.
                                                             adapter.notifyDataSetInvalidated();

                                                         } else {
                                                             isCheck = true;
                                                             IconicFontDrawable icon = new IconicFontDrawable(getActivity());
                                                             icon.setIcon(FontAwesomeIcon.BAN_CIRCLE);
                                                             icon.setIconColor(getResources().getColor(R.color.white));
                                                             if (Build.VERSION.SDK_INT >= 16) {
                                                                 iconCheckAll.setBackground(icon);
                                                             } else {
                                                                 iconCheckAll.setBackgroundDrawable(icon);
                                                             }
                                                             txtCheckUncheck.setText("Uncheck All");
                                                             // Check-all rebuilds the selection from productList.
                                                             // After a search, productList holds only the
                                                             // filtered rows, so only the visible products are
                                                             // selected.
                                                             productIdToDelete.clear();
                                                             for (int i = 0; i < productList.size(); i++) {
                                                                 ManageProductData product = productList.get(i);
                                                                 product.setChecked(true);
                                                                 productIdToDelete.add(product.getPrd_id());
                                                                 Log.d("checked", "" + product.getChecked());
                                                             }
                                                             adapter.notifyDataSetChanged();
                                                             adapter.notifyDataSetInvalidated();
                                                         }
                                                     }
                                                 }

        );

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (adapter != null) {
                        // Filters on every keystroke. An empty string matches every name, so
                        // clearing the box shows the full list again.
                        adapter.getFilter().filter(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return v;
    }

    /**
     * Looks up every view the fragment uses and sets the two icon drawables. It must run before
     * refreshView or the click listeners touch these fields.
     */
    public void init(View v) {
        rippleCheckUncheckAll = (RippleView) v.findViewById(R.id.rippleCheckAll);
        rippleGoToDash = (RippleView) v.findViewById(R.id.rippleGotoDash);
        rippleUndoDelete = (RippleView) v.findViewById(R.id.rippleUndoDelete);

        txtMessage = (LightTextView) v.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(null, Typeface.BOLD); // for set text bold programatically
        txtCheckUncheck = (LightTextView) v.findViewById(R.id.txtCheckUncheck);
        edtSearch = (LightEditText) v.findViewById(R.id.edtSearch);
        imgNoInternet = (AppCompatImageView) v.findViewById(R.id.imgNoInternet);
        lstData = (ListView) v.findViewById(R.id.lstData);
        iconCheckAll = (IconicTextView) v.findViewById(R.id.iconCheckUncheck);
        iconUndoDelete = (IconicTextView) v.findViewById(R.id.iconUndoDelete);

        IconicFontDrawable icon = new IconicFontDrawable(getActivity());
        icon.setIcon(FontAwesomeIcon.OK_CIRCLE);
        icon.setIconColor(getResources().getColor(R.color.white));
        // View.setBackground exists from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            iconCheckAll.setBackground(icon);
        } else {
            iconCheckAll.setBackgroundDrawable(icon);
        }
        IconicFontDrawable icon1 = new IconicFontDrawable(getActivity());
        icon1.setIcon(FontAwesomeIcon.UNDO);
        icon1.setIconColor(getResources().getColor(R.color.white));
        if (Build.VERSION.SDK_INT >= 16) {
            iconUndoDelete.setBackground(icon1);
        } else {
            iconUndoDelete.setBackgroundDrawable(icon1);
        }
    }

    /**
     * Loads the deleted products from the server and rebuilds the list, or shows the no-internet
     * state at once when offline. The fetch runs on a worker thread; the Handler then parses the
     * response on the UI thread and picks the list view or the empty-state view.
     */
    public void refreshView() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While getting deleted product list...");
            pd.show();
            // Hides the empty or offline state that an earlier call may have left showing.
            imgNoInternet.setVisibility(View.GONE);
            txtMessage.setVisibility(View.GONE);
            rippleGoToDash.setVisibility(View.GONE);

            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                    // The dialog is dismissed first, then nothing else runs if the fragment has
                    // been detached while the request was in flight.
                    if (!isAdded()) return;
                    if (!isServerBusy) {
                        if (responseMessage != null && responseMessage.length() > 0) {
                            try {
                                JSONObject result = new JSONObject(responseMessage);
                                String success = result.getString("success");
                                if (success.equals("1")) {
                                    JSONArray products = result.getJSONArray("products");
                                    // Both lists are recreated on each successful load, so
                                    // products from an earlier load do not carry over.
                                    productList = new ArrayList<ManageProductData>();
                                    productListOriginal = new ArrayList<ManageProductData>();
                                    for (int i = 0; i < products.length(); i++) {
                                        JSONObject objData = products.getJSONObject(i);
                                        String prd_id = objData.getString("prd_id");
                                        String prd_name = objData.getString("prd_name");
                                        String prd_code = objData.getString("prd_code");
                                        String prd_cat_name = objData.getString("prd_cat_name");
                                        String prd_cat_id = objData.getString("prd_cat_id");
                                        String prd_price = objData.getString("prd_price");
                                        String can_hide_discount_coulmns = objData.getString("can_hide_discount_coulmns");
                                        String prd_discount_percentage = objData.getString("prd_discount_percentage");
                                        String prd_discount_price = objData.getString("prd_discount_price");
                                        String can_hide_tax_coulmns = objData.getString("can_hide_tax_coulmns");
                                        String tax_id = objData.getString("tax_id");
                                        String tax_rate = objData.getString("tax_rate");
                                        String tax_type = objData.getString("tax_type");
                                        String prd_img = objData.getString("prd_img");
                                        String prd_total_price = objData.getString("prd_total_price");
                                        String prd_weight = objData.getString("prd_weight");
                                        String prd_barcode = objData.getString("prd_barcode");
                                        String prd_is_featured = objData.getString("prd_is_featured");
                                        String prd_status = objData.getString("prd_status");
                                        // The five trailing empty strings and the false checked
                                        // flag fill fields this response does not supply.
                                        // tax_rate, tax_type and prd_is_featured are read above
                                        // but not passed to the constructor. Each product starts
                                        // unchecked.
                                        ManageProductData data = new ManageProductData(prd_id, prd_name, prd_code,
                                                prd_cat_name, prd_cat_id, prd_price, can_hide_discount_coulmns, prd_discount_percentage,
                                                prd_discount_price, can_hide_tax_coulmns, tax_id, prd_img,
                                                prd_total_price, prd_weight, prd_barcode, prd_status, "", "",
                                                "", "", "", false);
                                        productList.add(data);
                                        // The same object goes into both lists, so ticking a row
                                        // in a filtered view also marks it in productListOriginal.
                                        productListOriginal.add(data);
                                    }
                                    // A successful response with an empty array is shown the same
                                    // way as a failure: the list and its controls are hidden and
                                    // the no-records image appears.
                                    if (productList.size() > 0) {
                                        lstData.setVisibility(View.VISIBLE);
                                        adapter = new CustomAdapter(getActivity(), R.layout.manage_deleted_product_list_raw, productList);
                                        lstData.setAdapter(adapter);
                                    } else {
                                        lstData.setVisibility(View.GONE);
                                        rippleCheckUncheckAll.setVisibility(View.GONE);
                                        rippleUndoDelete.setVisibility(View.GONE);
                                        edtSearch.setVisibility(View.GONE);
                                        imgNoInternet.setVisibility(View.VISIBLE);
                                        txtMessage.setVisibility(View.VISIBLE);
                                        txtMessage.setText("No Products Found");
                                        imgNoInternet.setImageResource(R.drawable.no_records);
                                        rippleGoToDash.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // A non-"1" success value shows the server's message and falls
                                    // back to the same empty state as an empty list.
                                    String error_msg = result.getString("error_msg");
                                    AppUtils.showShortToast(getActivity(), error_msg);
                                    lstData.setVisibility(View.GONE);
                                    rippleCheckUncheckAll.setVisibility(View.GONE);
                                    rippleUndoDelete.setVisibility(View.GONE);
                                    edtSearch.setVisibility(View.GONE);
                                    imgNoInternet.setVisibility(View.VISIBLE);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    txtMessage.setText("No Products Found");
                                    imgNoInternet.setImageResource(R.drawable.no_records);
                                    rippleGoToDash.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty body with no exception, such as a request whose response
                            // was null, ends up here.
                            AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                        }
                    } else {
                        // Reset here so the next refresh or undo does not inherit the failure.
                        isServerBusy = false;
                        AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                    }
                }
            };
            Thread t = new Thread() {
                public void run() {
                    super.run();
                    try {
                        getDeletedProduct();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Sent from finally so the dialog is always dismissed, even when
                        // getDeletedProduct throws.
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            t.start();
        } else {
            // Without a network no request is made; the list and its controls are hidden, and the
            // dashboard button is shown with the no-internet image.
            AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
            lstData.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
            rippleCheckUncheckAll.setVisibility(View.GONE);
            rippleUndoDelete.setVisibility(View.GONE);
            rippleGoToDash.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.noInternet));
            imgNoInternet.setVisibility(View.VISIBLE);
            imgNoInternet.setImageResource(R.drawable.no_internet);
        }
    }

    /**
     * Runs on the worker thread and blocks until the server answers. It leaves the body in
     * responseMessage for the Handler, or sets isServerBusy on a protocol or I/O error.
     */
    public void getDeletedProduct() {
        byte[] loginUserIdBytes = null;
        try {
            loginUserIdBytes = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT output ends with a newline and may contain '+', '/' and '='. The
        // URLEncoder.encode call below escapes these so the value survives in the query string.
        String encodedLoginUserId = Base64.encodeToString(loginUserIdBytes, Base64.DEFAULT);
        String url = null;
        HttpResponse response;
        try {
            // If building the URL throws, url stays null and the HttpGet below is created with it.
            url = AppUtils.APP_URL + "proandcat.php" + "?skey=" + AppUtils.APP_SKEY + "&service=list_my_deleted_product" + "&login_user_id=" + URLEncoder.encode(encodedLoginUserId);
            if (AppUtils.isDebug) {
                Log.d("Url", "" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParameters);
        HttpGet httpRequest = new HttpGet(url);
        try {
            // The body is read only when a response object comes back; otherwise responseMessage
            // keeps its earlier value.
            response = httpClient.execute(httpRequest);
            if (response != null) {
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug) {
                    Log.d("response message", "response " + responseMessage);
                }
            }
        } catch (ClientProtocolException e) {
            // Either failure marks the server as busy, and the Handler turns that into the
            // no-response toast.
            isServerBusy = true;
            e.printStackTrace();
        } catch (IOException e) {
            isServerBusy = true;
            e.printStackTrace();
        }
    }

    /**
     * Sends the comma-joined product ids with the encoded user id to the undo service. It shares
     * responseMessage and isServerBusy with getDeletedProduct in the same way.
     */
    public void undoDelete(String prodId) {
        byte[] loginUserIdBytes = null;
        try {
            loginUserIdBytes = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encodedLoginUserId = Base64.encodeToString(loginUserIdBytes, Base64.DEFAULT);
        String url = null;
        HttpResponse response;
        try {
            // The id list is URL-encoded as one value, so the commas are sent as %2C.
            url = AppUtils.APP_URL + "proandcat.php" + "?skey=" + AppUtils.APP_SKEY + "&service=undo_delete_my_product" + "&login_user_id=" + URLEncoder.encode(encodedLoginUserId) + "&product_id=" + URLEncoder.encode(prodId);
            if (AppUtils.isDebug) {
                Log.d("Url", "" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParameters);
        HttpGet httpRequest = new HttpGet(url);
        try {
            response = httpClient.execute(httpRequest);
            if (response != null) {
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug) {
                    Log.d("response message", "response " + responseMessage);
                }
            }
        } catch (ClientProtocolException e) {
            isServerBusy = true;
            e.printStackTrace();
        } catch (IOException e) {
            isServerBusy = true;
            e.printStackTrace();
        }
    }

    // Inflating listview raw
    public class CustomAdapter extends ArrayAdapter<ManageProductData> {
        /**
         * Row layout resource id; each new row is inflated from it.
         */
        int layout;
        /**
         * Holds the same list object passed to the constructor, which is productList.
         */
        ArrayList<ManageProductData> data;
        /**
         * The constructor fills it with a copy of the initial items, but performFiltering replaces
         * it with the fragment's productListOriginal before each search.
         */
        ArrayList<ManageProductData> originalProductList;
        Context context;
        LayoutInflater inflate;
        LayoutInflater inflater;
        /**
         * Created once per adapter and shared by all rows to show the product images.
         */
        public ImageLoader imageLoader;
        /**
         * Created lazily by getFilter and reused for every later search.
         */
        ManageProductFilter filter;

        /**
         * Matches products whose name contains the typed text, ignoring case. The search always
         * runs over the full productListOriginal, so narrowing and widening a query both work.
         */
        public class ManageProductFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Lower-cases the query once so each name comparison is case-insensitive.
                String ename = constraint.toString().toLowerCase();
                if (ename != null) {
                    ArrayList<ManageProductData> tempList = new ArrayList<ManageProductData>();
                    originalProductList = (ArrayList<ManageProductData>) productListOriginal;
                    int size = originalProductList.size();
                    for (int i = 0; i < size; i++) {
                        ManageProductData product = originalProductList.get(i);
                        // Substring match on the name only; for example, "APP" becomes "app" and
                        // matches "Apple Juice" and "Green Apple" but not "Bread".
                        if (product.getPrd_name().toLowerCase().contains(ename)) {
                            tempList.add(product);
                        }
                    }
                    results.values = tempList;
                    results.count = tempList.size();
                } else {
                    synchronized (this) {
                        results.values = originalProductList;
                        results.count = originalProductList.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Kept in the fragment field so the size checks below read the latest result.
                filterProduct = (ArrayList<ManageProductData>) results.values;
                notifyDataSetChanged();
                // clear and add change the adapter's backing list, which is productList, so it now
                // holds only the matching products.
                clear();
                int size = filterProduct.size();
                for (int i = 0; i < size; i++)
                    add(filterProduct.get(i));
                notifyDataSetInvalidated();

                // An empty match hides the list and shows the no-records message; any match brings
                // the list back and hides that message.
                if (filterProduct.size() > 0) {
                    lstData.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                    imgNoInternet.setVisibility(View.GONE);
                } else {
                    lstData.setVisibility(View.GONE);
                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText("No Records Founds");
                    imgNoInternet.setVisibility(View.VISIBLE);
                    imgNoInternet.setImageResource(R.drawable.no_records);
                }
            }
        }

        /**
         * The context must be an Activity because the constructor takes its LayoutInflater. The
         * initial list is also copied into originalProductList.
         */
        public CustomAdapter(Context context, int layout, List<ManageProductData> objects) {
            super(context, layout, objects);
            this.layout = layout;
            this.context = context;
            data = (ArrayList) objects;
            inflater = ((Activity) context).getLayoutInflater();
            originalProductList = new ArrayList<ManageProductData>();
            originalProductList.addAll(objects);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Read before any view work so the same product drives both the text fields and the
            // checkbox tag.
            final ManageProductData singleProduct = getItem(position);
            ViewHolder holder;
            View row;
            // A new row is inflated and its ViewHolder built only when no recycled row is offered;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                row = inflater.inflate(layout, parent, false);
                holder.chkDelete = (AppCompatCheckBox) row.findViewById(R.id.chkChecked);
                holder.imgProduct = (AppCompatImageView) row.findViewById(R.id.imgProduct);
                holder.txtProName = (LightTextView) row.findViewById(R.id.txtProductName);
                holder.txtProductCode = (LightTextView) row.findViewById(R.id.txtProductCode);
                holder.txtCategoryName = (LightTextView) row.findViewById(R.id.txtCategoryName);
                // Applies the same rule as the undo button: auth type "E" needs the allow-undo
                // right to see the checkbox, and every other auth type always sees it. The
                // visibility is set only when the row is created.
                if (auth_type.equals("E"))
                {

                if (accessRightsList.contains(getString(R.string.access_product_product_allow_undo))) {
                    holder.chkDelete.setVisibility(View.VISIBLE);
                }else
                {
                    holder.chkDelete.setVisibility(View.GONE);
                }

                }else
                {
                    holder.chkDelete.setVisibility(View.VISIBLE);
                }
                row.setTag(holder);
                // Attached once per row view. The product is read from the checkbox tag at click
                // time, so a recycled row acts on whichever product it shows now.
                holder.chkDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click has already toggled the checkbox, so isChecked gives the new
                        // state, which is copied onto the product.
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
                        ManageProductData product = (ManageProductData) checkBox.getTag();
                        product.setChecked(checkBox.isChecked());
                        // Toggles the id in the selection: present means remove, absent means add.
                        // This keeps productIdToDelete matched to the ticked boxes, one tap at a
                        // time.
                        if (productIdToDelete.contains(product.getPrd_id())) {
                            productIdToDelete.remove(product.getPrd_id());
                        } else {
                            productIdToDelete.add(product.getPrd_id());
                        }
                    }
                });
            } else {
                // A recycled row already carries its holder and listener, so only the bind steps
                // below run.
                holder = (ViewHolder) convertView.getTag();
                row = convertView;
            }
            holder.txtProName.setText(singleProduct.getPrd_name());
            holder.txtProductCode.setText(singleProduct.getPrd_code());
            holder.txtCategoryName.setText(singleProduct.getPrd_cat_name());
            // The tag must be updated on every bind, or a recycled row's checkbox would still
            // point at the product it showed before.
            holder.chkDelete.setTag(singleProduct);
            String url = singleProduct.getPrd_img();
            // An empty URL, or the literal text "null" that a JSON null yields through getString,
            // shows the placeholder image instead of loading.
            if (url.equals("") || url.equals("null")) {
                holder.imgProduct.setImageResource(R.drawable.no_image);
            }else {
                imageLoader.DisplayImage(url, holder.imgProduct);
            }
            // setChecked does not fire the OnClickListener, so restoring the product's state here
            // leaves productIdToDelete unchanged.
            holder.chkDelete.setChecked(singleProduct.getChecked());

            return row;
        }

        @Override
        public Filter getFilter() {
            // Builds the filter on first use and returns the same one after that, so the text
            // watcher reuses one instance across keystrokes.
            if (filter == null) {
                filter = new ManageProductFilter();
            }
            return filter;
        }
    }

}
