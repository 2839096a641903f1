/*
 * Shows the user's customers in a searchable list, fetched from the customers.php service, with
 * edit and delete on each row. onCreateView reads assigned customer ids and access rights from the
 * local DBHelper and picks the login id from SharedPreferences. It then calls refreshCustomerList,
 * which runs getCustomer on a worker thread and parses the shared responseMessage field on the UI
 * thread through a Handler. Rows are drawn by CustomAdapter, and its CustomerFilter matches search
 * text against userCustomerList and refills the adapter. A delete asks for confirmation, runs
 * deleteCustomer on another thread through the same responseMessage field, and then reloads the
 * list.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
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
import com.sylavik.o4all.data.MyCustomer;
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

/**
 * Fragment shown in R.id.content_frame; every way out of it (add, edit, back) replaces it in that
 * same container.
 */
public class MyCustomers extends Fragment {

    ListView lstData;
    /**
     * List handed to the adapter; because ArrayAdapter works on the list it was given, the
     * filter's clear and add calls rewrite this list in place.
     */
    List<MyCustomer> customerList;
    ArrayList<MyCustomer> filterCustomer;
    /**
     * Holds the same customers as customerList when they are loaded, but the adapter never touches
     * it, so every search starts again from the full set.
     */
    List<MyCustomer> userCustomerList;
    /**
     * Raw body written by getCustomer or deleteCustomer on a worker thread and read by the
     * matching Handler; each request first resets it to "", so an empty value means no response
     * arrived.
     */
    String responseMessage = "";
    List<String> deleteCustomerListID = new ArrayList<String>();

    // UI components
    static CustomAdapter adapter;
    LightEditText edtSearch;
    LightTextView txtMessage;

    IconicTextView iconAddNew, iconDelete;
    RippleView rippleAdd;

    RippleView rippleGotoDash;
    HeaderTextView txtHeader;
    /**
     * Rebuilt on each load with one false entry per kept customer, in the same order as
     * customerList.
     */
    List<Boolean> isChecked = new ArrayList<Boolean>();
    StringBuilder sbDelete = new StringBuilder();
    /**
     * Single holder shared by all rows; getView reassigns it on each call, so it only ever refers
     * to the row bound last.
     */
    ViewHolder holder = null;
    RelativeLayout relMain;
    /**
     * Progress dialog of the request in flight; each handler dismisses it and sets it to null so a
     * later dismiss is skipped.
     */
    TransparentProgressDialog pd;
    DBHelper db;
    List<AssignCustomer> assignCustList;
    List<String> assignCustomerId;
    List<AccessRights> accessRighst;
    List<String> accessRightList;
    SharedPreferences mPref;
    /**
     * loginUserid is the id sent, Base64-encoded, to the server in getCustomer and deleteCustomer.
     */
    String loginUserid, auth_type;
    RequestQueue rq;
    AppCompatImageView imgNoInternet;

    public MyCustomers() {

    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_customer, container, false);
        // Stores a newly built MyCustomers in AppUtils.fragment, not this instance.
        AppUtils.fragment = new MyCustomers();

        db = new DBHelper(getActivity());

        assignCustList = new ArrayList<>();
        // The database list replaces the empty list made on the line above.
        assignCustList = db.getAllAsignCustomer();

        assignCustomerId = new ArrayList<>();

        // Collects the assigned customer ids so the "S" branch of the load handler can keep only
        // those customers.
        for (int i = 0; i < assignCustList.size(); i++) {
            AssignCustomer items = assignCustList.get(i);
            assignCustomerId.add(items.getCustomerid());
        }

        accessRighst = new ArrayList<>();
        accessRightList = new ArrayList<>();

        accessRighst = db.getAccessRights();

        // Reduces the rights to plain strings so visibility checks can use contains against
        // resource strings.
        for (int i = 0; i < accessRighst.size(); i++) {
            AccessRights items = accessRighst.get(i);
            accessRightList.add(items.getAccess_rights());
        }

        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        loginUserid = mPref.getString("uid", "");
        auth_type = mPref.getString("auth_type", "");
        rq = Volley.newRequestQueue(getActivity());

        // For "E" and "S" the id sent to the server is moderator_id; any other auth_type uses uid,
        // and a missing key gives "".
        if (auth_type.equals("E")) {
            loginUserid = mPref.getString("moderator_id", "");
        } else if (auth_type.equals("S")) {
            loginUserid = mPref.getString("moderator_id", "");
        } else {
            loginUserid = mPref.getString("uid", "");
        }

        // get UI components references
        init(rootView);

        //get all customer
        refreshCustomerList();

        // This runs after refreshCustomerList has started, so on an offline start these settings
        // replace the search and add visibility that its offline branch has just set. "E" users
        // see the search box and add button only when they hold the matching rights; others always
        // get the search box, while the add button keeps its layout visibility.
        if (auth_type.equals("E")) {
            if (accessRightList.contains(getString(R.string.access_my_business_my_customer_filter))) {
                edtSearch.setVisibility(View.VISIBLE);
            } else {
                edtSearch.setVisibility(View.GONE);
            }

            if (accessRightList.contains(getString(R.string.access_my_business_my_customer_add))) {
                rippleAdd.setVisibility(View.VISIBLE);
            } else {
                rippleAdd.setVisibility(View.GONE);
            }
        } else {
            edtSearch.setVisibility(View.VISIBLE);
        }

        // set text change listner for filtering the list on searching criteria
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filters on every keystroke; before a successful load or after the view is destroyed
            // the adapter is null, so typing then does nothing.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && adapter != null)

                    adapter.getFilter().filter(s.toString());

            }
        });
        // add new customer
        rippleAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AddNewCustomers in create mode (isEdit false), replacing this fragment.
                Fragment fragment = new AddNewCustomers();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", false);
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        rippleGotoDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        return rootView;

    }

    @Override
    public void onDestroyView() {
        // Clears the static adapter so the next instance's watcher does not filter a dead list,
        // and stops the Volley queue made in onCreateView.
        super.onDestroyView();
        adapter = null;
        if (rq != null) {
            rq.stop();
        }
    }

    /**
     * Returns to UserDashboard by replacing this fragment in content_frame.
     */
    public void onBack() {
        UserDashboard firstFragment = new UserDashboard();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, firstFragment).commit();
    }

    /**
     * Online, shows a progress dialog and loads customers off the UI thread; offline, switches the
     * screen to the no-internet state with a back-to-dashboard button. It is also called again
     * after a successful delete.
     */
    public void refreshCustomerList() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo,
                    "<b>Please Wait,</b><br/>While getting customer data...");
            pd.show();

            // The no-argument Handler binds to the looper of the creating thread, here the UI
            // thread, so handleMessage may update views.
            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // No body came back (request failed or getCustomer threw), so only the dialog
                    // is dismissed and the screen keeps its current state.
                    if (responseMessage == null || responseMessage.equals("")) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                            pd = null;
                        }
                    } else {
                        try {
                            JSONObject jRoot;
                            jRoot = new JSONObject(responseMessage);
                            // A missing "success" key makes getString throw, which lands in the
                            // catch branch below.
                            if (jRoot.getString("success").equals("1")) {
                                rippleGotoDash.setVisibility(View.GONE);
                                txtHeader.setVisibility(View.VISIBLE);
                                JSONArray jData = jRoot.getJSONArray("customers");
                                customerList = new ArrayList<MyCustomer>();
                                userCustomerList = new ArrayList<MyCustomer>();
                                // All three lists are made anew on each load, so repeated
                                // refreshes do not pile up entries.
                                isChecked = new ArrayList<Boolean>();

                                for (int i = 0; i < jData.length(); i++) {
                                    JSONObject jObj = jData.getJSONObject(i);
                                    // getString throws if any field is absent, which aborts the
                                    // whole parse and shows "No Records Found" instead of a
                                    // partial list.
                                    String customer_id = jObj.getString("customer_id");
                                    String customer_type = jObj.getString("customer_type");
                                    String customer_storename = jObj.getString("customer_storename");
                                    String customer_contactperson = jObj.getString("customer_contactperson");
                                    String customer_phone = jObj.getString("customer_phone");
                                    String customer_regdate = jObj.getString("customer_regdate");
                                    String customer_address_1 = jObj.getString("customer_address_1");
                                    String customer_area = jObj.getString("customer_area");
                                    String customer_address_line_2 = jObj.getString("customer_address_line_2");
                                    String customer_latitude = jObj.getString("customer_latitude");
                                    String customer_longitude = jObj.getString("customer_longitude");
                                    String customer_email = jObj.getString("customer_email");
                                    String customer_city = jObj.getString("customer_city");
                                    String customer_zip = jObj.getString("customer_zip");
                                    String customer_image = jObj.getString("customer_image");

                                    // Image bytes are null here; only the image string from the
                                    // server is kept.
                                    MyCustomer objCust = new MyCustomer(customer_id, customer_type, customer_storename, customer_contactperson,
                                            customer_phone, customer_regdate, customer_address_1, customer_area, customer_address_line_2,
                                            customer_latitude, customer_longitude, customer_email, customer_city, customer_zip, null, customer_image);

                                    // "S" users keep only customers assigned to them locally: if
                                    // the server returns ids 5, 7 and 9 and only 7 is assigned,
                                    // one row is shown.
                                    if (auth_type.equals("S")) {
                                        if (assignCustomerId.contains(customer_id)) {
                                            customerList.add(objCust);
                                            userCustomerList.add(objCust);
                                            isChecked.add(false);
                                        }

                                    } else {
                                        customerList.add(objCust);
                                        userCustomerList.add(objCust);
                                        isChecked.add(false);
                                    }
                                }
                                // A new adapter on each successful load; storing it in the static
                                // field points the search watcher at the fresh list.
                                if (customerList.size() > 0) {
                                    adapter = new CustomAdapter(getActivity(), R.layout.raw_my_customer, customerList);
                                    lstData.setAdapter(adapter);
                                    lstData.setVisibility(View.VISIBLE);
                                    txtMessage.setVisibility(View.GONE);
                                    imgNoInternet.setVisibility(View.GONE);

                                } else {
                                    // An empty result also hides the search box, since there is
                                    // nothing to filter.
                                    lstData.setVisibility(View.GONE);
                                    edtSearch.setVisibility(View.GONE);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    txtMessage.setText("No Customer Found");
                                }

                                relMain.setVisibility(View.VISIBLE);
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                    pd = null;
                                }
                            } else {
                                // Any value of success other than "1" gives the same no-records
                                // screen.
                                relMain.setVisibility(View.VISIBLE);
                                edtSearch.setVisibility(View.GONE);
                                lstData.setVisibility(View.GONE);
                                txtMessage.setVisibility(View.VISIBLE);
                                txtMessage.setText("No Records Found");
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                    pd = null;
                                }
                            }
                        } catch (Exception ex) {
                            // Any JSON or view error shows the same message as a failed request
                            // and still dismisses the dialog.
                            ex.printStackTrace();
                            relMain.setVisibility(View.VISIBLE);
                            lstData.setVisibility(View.GONE);
                            txtMessage.setVisibility(View.VISIBLE);
                            txtMessage.setText("No Records Found");
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                                pd = null;
                            }
                        }
                    }
                }
            };
            // Network work must stay off the UI thread; the finally block sends the message even
            // when getCustomer throws, so the dialog is always dismissed.
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    try {
                        getCustomer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        handler.sendEmptyMessage(0);
                    }
                }
            }.start();

        } else {
            // Offline: shows the message and image, hides search and add, and offers the button
            // that calls onBack.
            AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
            edtSearch.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.noInternet));
            txtMessage.setTypeface(null, Typeface.BOLD);
            imgNoInternet.setVisibility(View.VISIBLE);
            // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                imgNoInternet.setBackground(getResources().getDrawable(R.drawable.no_internet));
            } else {
                imgNoInternet.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_internet));
            }
            rippleGotoDash.setVisibility(View.VISIBLE);
            rippleAdd.setVisibility(View.GONE);
            txtHeader.setVisibility(View.GONE);
        }
    }

    //init the UI compoents with values
    public void init(View view) {
        // Must run before any other method here touches these fields; onCreateView calls it before
        // loading or setting visibility.
        lstData = (ListView) view.findViewById(R.id.lstData);
        relMain = (RelativeLayout) view.findViewById(R.id.relMain);
        edtSearch = (LightEditText) view.findViewById(R.id.edtSearch);
        txtMessage = (LightTextView) view.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(null, Typeface.BOLD);
        rippleAdd = (RippleView) view.findViewById(R.id.rippleAddNew);
        iconDelete = (IconicTextView) view.findViewById(R.id.iconDelete);

        iconAddNew = (IconicTextView) view.findViewById(R.id.iconAddNew);
        // The plus sign is a font-icon drawable set as the background of the add icon.
        IconicFontDrawable add_icontick = new IconicFontDrawable(getActivity());
        add_icontick.setIcon(FontAwesomeIcon.PLUS_SIGN);
        add_icontick.setIconColor(getResources().getColor(R.color.white));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            iconAddNew.setBackground(add_icontick);
        } else {
            iconAddNew.setBackgroundDrawable(add_icontick);
        }
        rippleGotoDash = (RippleView) view.findViewById(R.id.rippleGotoDash);
        txtHeader = (HeaderTextView) view.findViewById(R.id.txtHeader);
        imgNoInternet = (AppCompatImageView) view.findViewById(R.id.imgNoInternet);
    }


    /**
     * Binds MyCustomer rows to R.layout.raw_my_customer, wiring edit and delete on each row, and
     * supplies the search filter.
     */
    public class CustomAdapter extends ArrayAdapter<MyCustomer> {
        ArrayList<MyCustomer> data, originalcustomerList;
        Context context;
        int layout;


        CustomerFilter filter;
        LayoutInflater inflate;

        /**
         * The cast needs an ArrayList, which refreshCustomerList provides; data is the same list
         * object as customerList, while originalcustomerList starts as a copy.
         */
        public CustomAdapter(Context context, int resource, List<MyCustomer> storedata) {
            super(context, resource, storedata);
            layout = resource;
            this.context = context;
            data = (ArrayList<MyCustomer>) storedata;
            originalcustomerList = new ArrayList<MyCustomer>();
            originalcustomerList.addAll(storedata);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            // A row view is inflated and set up only when there is none to recycle; later binds
            // reuse its tagged holder.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layout, parent, false);
                holder = new ViewHolder();
                holder.txtStoreName = (HeaderTextView) row.findViewById(R.id.txtStoreName);
                holder.txtContactPerson = (HeaderTextView) row.findViewById(R.id.txtStoreCPerson);
                holder.txtType = (HeaderTextView) row.findViewById(R.id.txtCustomerType);
                holder.txtPhone = (HeaderTextView) row.findViewById(R.id.txtCustomerPhone);
                holder.txtArea = (HeaderTextView) row.findViewById(R.id.txtArea);
                holder.txtRegisterDate = (HeaderTextView) row.findViewById(R.id.txtRegisterDate);
                holder.rippleEdit = (RippleView) row.findViewById(R.id.rippleEdit);
                holder.rippleDelete = (RippleView) row.findViewById(R.id.rippleDelete);

                holder.iconEdit = (IconicTextView) row.findViewById(R.id.iconEdit);
                holder.iconDelete = (IconicTextView) row.findViewById(R.id.iconDelete);

                IconicFontDrawable edit_iconpen = new IconicFontDrawable(getActivity());
                edit_iconpen.setIcon(FontAwesomeIcon.PENCIL);
                edit_iconpen.setIconColor(getResources().getColor(R.color.white));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.iconEdit.setBackground(edit_iconpen);
                } else {
                    holder.iconEdit.setBackgroundDrawable(edit_iconpen);
                }
                holder.iconEdit.setEnabled(false);

                IconicFontDrawable delete_icontick = new IconicFontDrawable(getActivity());
                delete_icontick.setIcon(FontAwesomeIcon.TRASH);
                delete_icontick.setIconColor(getResources().getColor(R.color.white));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.iconDelete.setBackground(delete_icontick);
                } else {
                    holder.iconDelete.setBackgroundDrawable(delete_icontick);
                }
                holder.iconDelete.setEnabled(false);

                // set access rights
                if (auth_type.equals("E")) {
                    if (accessRightList.contains(getString(R.string.access_my_business_my_customer_edit))) {
                        holder.rippleEdit.setVisibility(View.VISIBLE);
                    } else {
                        holder.rippleEdit.setVisibility(View.GONE);
                    }

                    if (accessRightList.contains(getString(R.string.access_my_business_my_customer_delete))) {
                        holder.rippleDelete.setVisibility(View.VISIBLE);
                    } else {
                        holder.rippleDelete.setVisibility(View.GONE);
                    }

                } else {
                    holder.rippleEdit.setVisibility(View.VISIBLE);
                    holder.rippleDelete.setVisibility(View.VISIBLE);
                }
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // position indexes data, which after a search holds only the matching customers.
            final MyCustomer cust = data.get(position);

            holder.txtStoreName.setText(cust.getCustomer_storename());
            holder.txtContactPerson.setText(cust.getCustomer_contactperson());
            // The customer type may carry HTML markup, so it is rendered through Html.fromHtml.
            Spanned strType = Html.fromHtml(cust.getCustomer_type());
            holder.txtType.setText(strType);
            holder.txtPhone.setText(cust.getCustomer_phone());
            holder.txtArea.setText(cust.getCustomer_area());
            String strIsPlay = cust.getCustomer_regdate();
            holder.txtRegisterDate.setText(strIsPlay);

            // Listeners are set on every bind, not only at inflation, so the captured cust matches
            // the customer currently in a recycled row.
            holder.rippleEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new AddNewCustomers();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isEdit", true);
                    bundle.putString("storeName", cust.getCustomer_storename());
                    bundle.putString("cPerson", cust.getCustomer_contactperson());
                    // Appending "" turns the Spanned into plain text, dropping any markup.
                    bundle.putString("custType", Html.fromHtml(cust.getCustomer_type()) + "");
                    bundle.putString("city", cust.getCustomer_city());
                    bundle.putString("area", cust.getCustomer_area());
                    bundle.putString("address1", cust.getCustomer_address_1());
                    bundle.putString("address2", cust.getCustomer_address_line_2());
                    bundle.putString("zip", cust.getCustomer_zip());
                    bundle.putString("phone", cust.getCustomer_phone());
                    bundle.putString("email", cust.getCustomer_email());
                    bundle.putString("custId", cust.getCustomer_id());
                    // Real coordinates are passed only when both are non-empty; otherwise a fixed
                    // fallback pair is sent.
                    if (!cust.getCustomer_latitude().equals("") && (!cust.getCustomer_longitude().equals(""))) {
                        bundle.putString("lat", cust.getCustomer_latitude());
                        bundle.putString("longi", cust.getCustomer_longitude());
                    } else {
                        bundle.putString("lat", "22.3000");
                        bundle.putString("longi", "70.7833");
                    }
                    // From a list load these bytes are null, so the edit screen gets only the
                    // image path.
                    bundle.putByteArray("customer_image", cust.getCustomer_image());
                    bundle.putString("customer_image_path", cust.getImagePath());
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                }
            });
            // Asks for confirmation, then deletes this one customer by id on a worker thread and
            // reloads the list on success.
            holder.rippleDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (AppUtils.isDebug) {
                        Log.d("cust id", "" + cust.getCustomer_id());
                        Log.d("cus name", "" + cust.getCustomer_contactperson());
                    }
                    final String custId = cust.getCustomer_id();
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
                    dialogBuilder.withTitle("Confirm")
                            .withMessage("Are you sure you want to delete this customers ?")
                            .withIcon(getResources().getDrawable(R.drawable.app_logo))
                            .withButton1Text("Yes")
                            .withButton2Text("No")
                            .isCancelableOnTouchOutside(true)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                    // Connectivity is checked again at confirm time, since the
                                    // dialog may have stayed open for a while.
                                    if (AppUtils.isNetworkAvailable(getActivity())) {
                                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While Deleting Customer...");
                                        pd.show();
                                        final Handler handler = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);

                                                // The dialog is dismissed first, then isAdded stops
                                                // further work if the fragment has left its
                                                // activity, where getActivity would return null.
                                                if (pd != null && pd.isShowing()) {
                                                    pd.dismiss();
                                                    pd = null;
                                                }
                                                if (!isAdded()) return;
                                                if (!responseMessage.equals("") && responseMessage != null) {
                                                    JSONObject jRoot;
                                                    try {
                                                        jRoot = new JSONObject(responseMessage);
                                                        // On success the server's error_msg is shown as the
                                                        // confirmation text, and refreshCustomerList starts
                                                        // a fresh load with its own dialog.
                                                        if (jRoot.getString("success").equals("1")) {
                                                            String message = jRoot.getString("error_msg");
                                                            AppUtils.showShortToast(getActivity(), message);
                                                            refreshCustomerList();

                                                            deleteCustomerListID.clear();
                                                        } else {
                                                            String message = jRoot.getString("error_msg");
                                                            AppUtils.showShortToast(getActivity(), message);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        };
                                        // Same pattern as the load: finally always sends the
                                        // message, so the delete dialog is dismissed even when the
                                        // request throws.
                                        new Thread() {

                                            @Override
                                            public void run() {
                                                super.run();
                                                try {
                                                    deleteCustomer(custId);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    handler.sendEmptyMessage(0);
                                                }
                                            }
                                        }.start();
                                    } else {
                                        AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                                        dialogBuilder.dismiss();
                                    }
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
            return row;
        }

        /**
         * One filter is made lazily and reused for all later searches.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new CustomerFilter();
            }
            return filter;
        }

        /**
         * Case-insensitive substring search over several customer fields, always starting from the
         * fragment's full userCustomerList.
         */
        public class CustomerFilter extends Filter {

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Filter calls publishResults on the UI thread; clear and add then rewrite data,
                // and so customerList, with the matches.
                filterCustomer = (ArrayList<MyCustomer>) results.values;
                CustomAdapter.this.notifyDataSetChanged();
                CustomAdapter.this.clear();
                for (int i = 0, l = filterCustomer.size(); i < l; i++)
                    CustomAdapter.this.add((filterCustomer.get(i)));

                CustomAdapter.this.notifyDataSetInvalidated();

                // No matches shows "No Customer Founds" with the no_records image, loaded through
                // AppUtils.appContext.
                if (filterCustomer.size() > 0) {
                    lstData.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                    imgNoInternet.setVisibility(View.GONE);
                } else {
                    lstData.setVisibility(View.GONE);
                    txtMessage.setVisibility(View.VISIBLE);
                    imgNoInternet.setVisibility(View.VISIBLE);
                    txtMessage.setText("No Customer Founds");
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        imgNoInternet.setBackground(AppUtils.appContext.getResources().getDrawable(R.drawable.no_records));
                    } else {
                        imgNoInternet.setBackgroundDrawable(AppUtils.appContext.getResources().getDrawable(R.drawable.no_records));
                    }
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Lower-casing the query here and each field below makes the match
                // case-insensitive.
                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();
                if (constraint != null) {
                    ArrayList<MyCustomer> filteredItems = new ArrayList<MyCustomer>();
                    // Reassigned on every search, so results always come from the full loaded set;
                    // an empty query matches every customer, since contains("") is true, which
                    // restores the whole list.
                    originalcustomerList = (ArrayList<MyCustomer>) userCustomerList;
                    for (int i = 0, l = originalcustomerList.size(); i < l; i++) {
                        MyCustomer cust = originalcustomerList.get(i);

                        // Fields are tried in order area, contact person, type, phone,
                        // registration date, store name; the first hit adds the customer once, so
                        // no duplicates occur. Type is matched as its raw string, not its
                        // Html.fromHtml rendering.
                        if (cust.getCustomer_area().toLowerCase().contains(constraint)) {
                            filteredItems.add(cust);
                        } else if (cust.getCustomer_contactperson().toLowerCase().contains(constraint)) {
                            filteredItems.add(cust);
                        } else if (cust.getCustomer_type().toLowerCase().contains(constraint)) {
                            filteredItems.add(cust);
                        } else if (cust.getCustomer_phone().toLowerCase().contains(constraint)) {
                            filteredItems.add(cust);
                        } else if (cust.getCustomer_regdate().toLowerCase().contains(constraint)) {
                            filteredItems.add(cust);
                        } else if (cust.getCustomer_storename().toLowerCase().contains(constraint)) {
                            filteredItems.add(cust);
                        }
                    }

                    result.count = filteredItems.size();
                    result.values = filteredItems;

                } else {
                    synchronized (this) {
                        result.values = originalcustomerList;
                        result.count = originalcustomerList.size();
                    }
                }
                return result;
            }

        }

    }

    /**
     * Blocking GET for the customer list, run on a worker thread; leaves the body in
     * responseMessage, or "" on failure.
     */
    public void getCustomer() {
        responseMessage = "";
        String url = null;
        byte[] uData = null;
        try {
            uData = loginUserid.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT adds a trailing newline, which URLEncoder escapes along with '=': id "12"
        // becomes "MTI=\n", sent as "MTI%3D%0A".
        String userID = Base64.encodeToString(uData, Base64.DEFAULT);
        try {
            url = AppUtils.APP_URL + "customers.php?skey=" + AppUtils.APP_SKEY + "&service=view_customer_service&login_user_id="
                    + URLEncoder.encode(userID);
            if (AppUtils.isDebug) {
                Log.d("Url", "" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final BasicHttpParams httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParams);
        HttpGet httpget = new HttpGet(url);
        HttpResponse response;
        try {
            // execute blocks until the server answers or fails; on ClientProtocolException or
            // IOException responseMessage stays "".
            response = httpClient.execute(httpget);
            if (response != null) {
                String strResp = AppUtils.convertStreamToString(response.getEntity().getContent());
                responseMessage = strResp;
                if (AppUtils.isDebug) {
                    Log.d("response message", "response " + strResp);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking GET that deletes one customer; both the login id and the customer id are
     * Base64-encoded and then URL-encoded in the same way as in getCustomer.
     */
    public void deleteCustomer(String customer_id) {
        responseMessage = "";
        String url;
        try {

            if (AppUtils.isDebug) {
                Log.d("delete id", "" + customer_id);
            }
            byte[] uData = loginUserid.getBytes("UTF-8");
            byte[] dData = customer_id.getBytes("UTF-8");

            String userID = Base64.encodeToString(uData, Base64.DEFAULT);
            String custId = Base64.encodeToString(dData, Base64.DEFAULT);

            url = AppUtils.APP_URL + "customers.php?skey=" + AppUtils.APP_SKEY + "&service=delete_multiple_customer_service&login_user_id="
                    + URLEncoder.encode(userID) + "&customer_id=" + URLEncoder.encode(custId);

            final BasicHttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(httpParams);
            HttpGet httpget = new HttpGet(url);
            HttpResponse response;

            // Runs on the worker thread started by the delete confirmation; on any exception
            // caught below, responseMessage stays "" and the handler skips parsing.
            response = httpClient.execute(httpget);
            if (response != null) {

                String strResp = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug) {
                    Log.d("Response", "Response Data " + strResp);
                }
                // Stored only after the whole body is read, so the handler sees either the full
                // text or "".
                responseMessage = strResp;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
