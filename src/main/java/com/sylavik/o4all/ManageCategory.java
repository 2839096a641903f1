/*
 * Lists the signed-in user's product categories from a remote service, filters them by name,
 * deletes ticked ones in one request, and opens an add or edit screen. onCreateView reads the user
 * id and auth type from shared preferences and access-right strings from the local database, then
 * shows controls by those rights. The network methods run on a background thread and write the
 * shared fields responseMessage and isServerBusy. A Handler then reads those fields on the main
 * thread and resets isServerBusy. cateIdToDelete holds the ticked ids and is kept in step with the
 * row checkboxes by the adapter's listeners and the check-all button.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.ManageCategoryData;
import com.sylavik.o4all.data.ProductCategoryData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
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

public class ManageCategory extends Fragment {
    /**
     * Action buttons. For auth type "E" their visibility follows the access rights; for every
     * other auth type they are shown.
     */
    RippleView rippleCheckUnCheck, rippleAddNew, rippleDelete;

    ListView lstData;
    LightEditText edtSearch;
    IconicTextView iconCheckUncheck, iconAddNew, iconDelete;
    AppCompatImageView imgNoInternet;
    LightTextView txtMessage,txtCheckUncheck;
    RippleView rippleGoToDash;
    LinearLayout linControl;

    /**
     * Preferences file named after the app name string; it supplies auth_type and the user id sent
     * with every request.
     */
    SharedPreferences mPref;
    /**
     * responseMessage is written by the worker thread and read by the main-thread Handler, which
     * is posted only after the request returns. It is not reset between requests.
     */
    String auth_type,loginUserId,responseMessage="";
    /**
     * refreshList fills cateList and cateListOriginal with the same row objects. The adapter is
     * built over cateList, so filtering rewrites cateList while cateListOriginal keeps the full
     * last load. A tick set on a filtered row is therefore visible through both lists.
     */
    List<ManageCategoryData> cateListOriginal,cateList,filterCategory;
    List<AccessRights> accessRights;
    List<String> accessRightsList;

    CustomAdapter adapter;
    DBHelper db;
    /**
     * isServerBusy is set to true by a network method on a protocol or IO failure, and is cleared
     * by the Handler that reports it. isCheck records whether the check-all button is in its
     * "Uncheck All" state.
     */
    boolean isServerBusy = false,isCheck=false;
    /**
     * Ids of ticked deletable rows, in tick order. refreshList and the check-all button clear it,
     * and the delete request joins it with commas.
     */
    List<String> cateIdToDelete = new ArrayList<>();

    /**
     * Progress dialog shared by the list load and the delete. Each Handler dismisses it and sets
     * it to null.
     */
    TransparentProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_category_list, container, false);
        AppUtils.fragment = new ManageCategory();

        // Both keys default to "". An empty auth type is not "E", so it gets every control, and an
        // empty user id is still encoded and sent.
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        db = new DBHelper(getActivity());
        auth_type = mPref.getString("auth_type", "");
        loginUserId = mPref.getString("uid", "");

        init(view);
        accessRights = new ArrayList<>();
        accessRightsList = new ArrayList<>();
        // The rights are flattened to their strings so that each control check below is a plain
        // contains() on a resource string.
        accessRights = db.getAccessRights();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights ar = accessRights.get(i);
            accessRightsList.add(ar.getAccess_rights());
        }
        // Auth type "E" gates each control by its right: the filter right controls the search box,
        // the add right controls the add button, and the delete right controls both check-all and
        // delete together.
        if(auth_type.equals("E")){
            if(accessRightsList.contains(getString(R.string.access_product_category_filter))){
                edtSearch.setVisibility(View.VISIBLE);
            }else{
                edtSearch.setVisibility(View.GONE);
            }
            if(accessRightsList.contains(getString(R.string.access_product_category_add))){
                rippleAddNew.setVisibility(View.VISIBLE);
            }else{
                rippleAddNew.setVisibility(View.GONE);
            }
            if(accessRightsList.contains(getString(R.string.access_product_category_delete))){
                rippleCheckUnCheck.setVisibility(View.VISIBLE);
                rippleDelete.setVisibility(View.VISIBLE);
            }else{
                rippleCheckUnCheck.setVisibility(View.GONE);
                rippleDelete.setVisibility(View.GONE);
            }
        }
        else{
            edtSearch.setVisibility(View.VISIBLE);
            rippleAddNew.setVisibility(View.VISIBLE);
            rippleCheckUnCheck.setVisibility(View.VISIBLE);
            rippleDelete.setVisibility(View.VISIBLE);
        }
        // When isChange is already set, onResume runs right after and performs the load itself, so
        // the list loads once either way.
        if(!AppUtils.isChange){
            refreshList();
        }
        rippleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete runs only when online and with at least one ticked id. It then asks for
                // confirmation before any request is made.
                if(AppUtils.isNetworkAvailable(getActivity())) {
                    if(cateIdToDelete.size()>0) {
                        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
                        dialogBuilder
                                .withTitle("Confirm")
                                .withMessage("Are you sure want Delete selected categories ?")
                                .withIcon(getResources().getDrawable(R.drawable.app_logo))
                                .withButton1Text("Yes")
                                .withButton2Text("No")
                                .isCancelableOnTouchOutside(true)
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo,"<b>Please Wait,</b><br/>While deleting multiple categories...");
                                        pd.show();

                                        // Joins the ids with commas and no trailing comma. For
                                        // example, ticked ids 4, 7 and 9 give "4,7,9", and a
                                        // single id 4 gives "4".
                                        StringBuilder sb=new StringBuilder();
                                        for (int i = 0; i < cateIdToDelete.size(); i++) {
                                            if(i==(cateIdToDelete.size()-1)){
                                                sb.append(cateIdToDelete.get(i));
                                            }else{
                                                sb.append(cateIdToDelete.get(i)+",");
                                            }
                                        }
                                        final String categoryId=sb.toString();
                                        // A Handler created here binds to the main thread's
                                        // looper, so its handleMessage may touch views after the
                                        // worker finishes.
                                        Handler h=new Handler(){
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                if (pd != null && pd.isShowing()) {
                                                    pd.dismiss();
                                                    pd = null;
                                                }
                                                // getString, getActivity and the views need the
                                                // fragment to still be attached; otherwise the
                                                // result is dropped once the dialog is closed.
                                                if (!isAdded()) return;
                                                if (!isServerBusy) {
                                                    if (responseMessage != null && responseMessage.length() > 0) {
                                                        try {
                                                            JSONObject jo = new JSONObject(responseMessage);
                                                            // Both branches show the server's error_msg text,
                                                            // which carries the success message too. Both then
                                                            // reload, which also clears cateIdToDelete.
                                                            if (jo.getString("success").equals("1")) {
                                                                String sccMsg=  jo.getString("error_msg");
                                                                AppUtils.showShortToast(getActivity(), sccMsg);

                                                            } else {
                                                                String errMsg=  jo.getString("error_msg");
                                                                AppUtils.showShortToast(getActivity(), errMsg);

                                                            }
                                                            refreshList();
                                                        } catch (Exception e) {
                                                            // An unparsable response is only printed, so the old
                                                            // list and selection stay on screen.
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                                                    }
                                                } else {
                                                    // Cleared here so that the next request starts with
                                                    // no stale failure flag.
                                                    isServerBusy = false;
                                                    AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                                                }
                                            }
                                        };
                                        // The request runs off the main thread. The finally block
                                        // always posts to the Handler, even when deleteCategory
                                        // throws, so the dialog always closes.
                                        Thread t=new Thread(){
                                            @Override
                                            public void run() {
                                                super.run();
                                                try{
                                                deleteCategory(categoryId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            finally {
                                                h.sendEmptyMessage(0);
                                            }
                                            }
                                        };
                                        t.start();

                                    }
                                }).setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        }).show();
                    }else{
                        // No request is sent when nothing is ticked.
                        AppUtils.showShortToast(getActivity(),"Please select category to delete...");
                    }
                }
                else
                {
                    AppUtils.showShortToast(getActivity(),getString(R.string.noInternet));
                }
            }
        });
        rippleCheckUnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle. When isCheck is set, it unticks every row and reverts the icon
                // and label. Otherwise it ticks only the deletable rows and switches the label to
                // "Uncheck All".
                if(isCheck){
                    isCheck=false;

                    IconicFontDrawable drawableSearch = new IconicFontDrawable(getActivity());
                    drawableSearch.setIcon(FontAwesomeIcon.OK_CIRCLE);
                    drawableSearch.setIconColor(getResources().getColor(R.color.white));
                    // setBackground exists from API level 16; older platforms need the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) {
                        iconCheckUncheck.setBackground(drawableSearch);
                    } else {
                        iconCheckUncheck.setBackgroundDrawable(drawableSearch);
                    }
                    txtCheckUncheck.setText("Check All");
                    cateIdToDelete.clear();
                    // cateList holds the rows currently shown, which is the filtered set after a
                    // search, so check-all affects only visible rows.
                    for (int i = 0; i < cateList.size(); i++) {
                        ManageCategoryData mcd=cateList.get(i);
                        mcd.setIsChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();

                }else{
                    isCheck=true;
                    IconicFontDrawable drawableSearch = new IconicFontDrawable(getActivity());
                    drawableSearch.setIcon(FontAwesomeIcon.BAN_CIRCLE);
                    drawableSearch.setIconColor(getResources().getColor(R.color.white));
                    if (Build.VERSION.SDK_INT >= 16) {
                        iconCheckUncheck.setBackground(drawableSearch);
                    } else {
                        iconCheckUncheck.setBackgroundDrawable(drawableSearch);
                    }
                    txtCheckUncheck.setText("Uncheck All");
                    // The list is cleared before refilling so that an id ticked by hand earlier is
                    // not added twice.
                    cateIdToDelete.clear();
                    for (int i = 0; i < cateList.size(); i++) {
                        ManageCategoryData mcd = cateList.get(i);
                        // Only rows whose can_be_deleted is "Y" in any case are ticked. For
                        // example, rows flagged Y, N and y give two ticks and two ids, the first
                        // and third.
                        if (mcd.getCan_be_deleted().toUpperCase().equals("Y")) {
                            mcd.setIsChecked(true);
                            cateIdToDelete.add(mcd.getCat_id());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                }
            }
        });
        // Opens the add screen in create mode. The list reloads on return only if
        // AppUtils.isChange has been set by then.
        rippleAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManageCategoryAddUpdate.class);
                intent.putExtra("isEdit", false);
                startActivity(intent);
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter stays null until a load returns at least one row, so typing before then
                // filters nothing.
                if (s != null && adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }
    /**
     * Binds the views and gives the three action icons font-glyph backgrounds: a check circle, a
     * trash can and a plus sign.
     */
    public void init(View view) {
        lstData = (ListView) view.findViewById(R.id.lstData);
        edtSearch = (LightEditText) view.findViewById(R.id.edtSearch);
        rippleCheckUnCheck = (RippleView) view.findViewById(R.id.rippleCheckAll);
        rippleDelete = (RippleView) view.findViewById(R.id.rippleDelete);
        rippleAddNew = (RippleView) view.findViewById(R.id.rippleAddNew);

        iconCheckUncheck = (IconicTextView) view.findViewById(R.id.iconCheckUncheck);
        iconDelete = (IconicTextView) view.findViewById(R.id.iconDelete);
        iconAddNew = (IconicTextView) view.findViewById(R.id.iconAdd);

        txtCheckUncheck = (LightTextView) view.findViewById(R.id.txtCheckUncheck);

        IconicFontDrawable drawableSearch = new IconicFontDrawable(getActivity());
        drawableSearch.setIcon(FontAwesomeIcon.OK_CIRCLE);
        drawableSearch.setIconColor(getResources().getColor(R.color.white));
        if (Build.VERSION.SDK_INT >= 16) {
            iconCheckUncheck.setBackground(drawableSearch);
        } else {
            iconCheckUncheck.setBackgroundDrawable(drawableSearch);
        }
        IconicFontDrawable drawableEdit = new IconicFontDrawable(getActivity());
        drawableEdit.setIcon(FontAwesomeIcon.TRASH);
        drawableEdit.setIconColor(getResources().getColor(R.color.white));
        if (Build.VERSION.SDK_INT > 16) {
            iconDelete.setBackground(drawableEdit);
        } else {
            iconDelete.setBackgroundDrawable(drawableEdit);
        }
        IconicFontDrawable drawableUser = new IconicFontDrawable(getActivity());
        drawableUser.setIcon(FontAwesomeIcon.PLUS_SIGN);
        drawableUser.setIconColor(getResources().getColor(R.color.white));
        if (Build.VERSION.SDK_INT > 16) {
            iconAddNew.setBackground(drawableUser);
        } else {
            iconAddNew.setBackgroundDrawable(drawableUser);
        }

        imgNoInternet = (AppCompatImageView) view.findViewById(R.id.imgNoInternet);
        txtMessage = (LightTextView) view.findViewById(R.id.txtMessage);
        rippleGoToDash = (RippleView) view.findViewById(R.id.rippleGotoDash);
        // Passing a null typeface with BOLD keeps the default family and only makes the message
        // bold.
        txtMessage.setTypeface(null, Typeface.BOLD);
        linControl = (LinearLayout) view.findViewById(R.id.linControl);

    }

    public void refreshList(){
        // The selection is dropped first because the rows it refers to are about to be replaced.
        cateIdToDelete.clear();
        // When offline, no request is made; only the no-internet state and the dashboard button
        // are shown.
        if(AppUtils.isNetworkAvailable(getActivity())){
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo,"<b>Please Wait,</b><br/>While getting category list...");
            pd.show();
            final Handler h=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Mirrors the delete Handler. It closes the dialog first, then returns if the
                    // fragment is no longer attached.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                    if (!isAdded()) return;
                    if(!isServerBusy){
                        if(responseMessage!=null && responseMessage.length()>0){
                            try {
                                JSONObject jo = new JSONObject(responseMessage);
                                // On success "1", every entry of category_data becomes an unticked
                                // row. Both lists are rebuilt from scratch, so rows from the
                                // previous load are discarded.
                                if(jo.getString("success").equals("1")){
                                    JSONArray jaData=jo.getJSONArray("category_data");
                                    cateList=new ArrayList<>();
                                    cateListOriginal=new ArrayList<>();

                                    for (int i = 0; i < jaData.length(); i++) {
                                        JSONObject job=jaData.getJSONObject(i);
                                        String CategoryId=job.getString("cat_id");
                                        String CategoryName=job.getString("cat_name");
                                        String ParentCategoryId=job.getString("parent_id");
                                        String ParentCategoryName=job.getString("parent_name");
                                        String ImagePath=job.getString("img_path");
                                        String CategoryDesc=job.getString("cat_description");
                                        String PostedById=job.getString("posted_by_id");
                                        String CategoryStatus=job.getString("cat_status");
                                        String PostedByName=job.getString("posted_by_name");
                                        String CanBeDeleted=job.getString("can_be_deleted");

                                        // The final false is the initial tick state, so a reload
                                        // never keeps earlier ticks.
                                        ManageCategoryData mcd=new ManageCategoryData(CategoryId,CategoryName,ParentCategoryId,
                                                ParentCategoryName,ImagePath,CategoryDesc,PostedById,
                                                CategoryStatus,PostedByName,CanBeDeleted,false);
                                        cateList.add(mcd);
                                        cateListOriginal.add(mcd);
                                    }
                                    // With zero rows the previous adapter, if any, stays attached,
                                    // and the list and delete controls are hidden. Rows bring back
                                    // what an earlier failed or empty load hid, the controls by the
                                    // same rights as in onCreateView.
                                    if(cateList.size()>0){
                                        // A new adapter is created per load over the new cateList.
                                        // It replaces any earlier adapter and its filter.
                                        adapter=new CustomAdapter(getActivity(),R.layout.manage_category_list_raw,cateList);
                                        lstData.setAdapter(adapter);
                                        lstData.setVisibility(View.VISIBLE);
                                        linControl.setVisibility(View.VISIBLE);
                                        edtSearch.setVisibility(!auth_type.equals("E") || accessRightsList.contains(getString(R.string.access_product_category_filter)) ? View.VISIBLE : View.GONE);
                                        rippleCheckUnCheck.setVisibility(!auth_type.equals("E") || accessRightsList.contains(getString(R.string.access_product_category_delete)) ? View.VISIBLE : View.GONE);
                                        // Delete follows check-all, so both share the delete
                                        // right.
                                        rippleDelete.setVisibility(rippleCheckUnCheck.getVisibility());
                                        txtMessage.setVisibility(View.GONE);
                                        imgNoInternet.setVisibility(View.GONE);
                                        rippleGoToDash.setVisibility(View.GONE);
                                    }else{
                                        AppUtils.showShortToast(getActivity(),"No Category Found");
                                        lstData.setVisibility(View.GONE);
                                        rippleCheckUnCheck.setVisibility(View.GONE);
                                        rippleDelete.setVisibility(View.GONE);
                                        edtSearch.setVisibility(View.GONE);
                                        txtMessage.setVisibility(View.VISIBLE);
                                        txtMessage.setText("No Category Found");
                                        imgNoInternet.setVisibility(View.VISIBLE);
                                        imgNoInternet.setImageResource(R.drawable.no_records);
                                    }

                                    // The add/edit dropdown list in AppUtils is replaced on every
                                    // successful load, including one with zero rows. Each entry's
                                    // third field is empty.
                                    JSONArray jaCatList=jo.getJSONArray("category_dropdown_for_add_edit");
                                    AppUtils.productCategoryList=new ArrayList<>();
                                    for (int i = 0; i < jaCatList.length(); i++) {
                                        JSONObject job=jaCatList.getJSONObject(i);
                                        String catId=job.getString("category_id");
                                        String catName=job.getString("category_name");
                                        ProductCategoryData pcd=new ProductCategoryData(catId,catName,"");
                                        AppUtils.productCategoryList.add(pcd);
                                    }
                                }else{
                                    // On any success value other than "1", the dropdown list is
                                    // emptied and the server's error_msg is shown with the empty
                                    // state.
                                    AppUtils.productCategoryList=new ArrayList<>();
                                    String errMsg=  jo.getString("error_msg");
                                    AppUtils.showShortToast(getActivity(),errMsg);
                                    lstData.setVisibility(View.GONE);
                                    rippleCheckUnCheck.setVisibility(View.GONE);
                                    rippleDelete.setVisibility(View.GONE);
                                    edtSearch.setVisibility(View.GONE);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    txtMessage.setText("No Category Found");
                                    imgNoInternet.setVisibility(View.VISIBLE);
                                    imgNoInternet.setImageResource(R.drawable.no_records);
                                }
                            } catch (Exception e) {
                                // A JSON error leaves the views as they were, with the dialog
                                // already closed.
                                e.printStackTrace();
                            }
                        }else{
                            // An empty body is reported like a failed request. Unlike the offline
                            // case, the dashboard button is not shown.
                            isServerBusy=false;
                            AppUtils.showShortToast(getActivity(),getString(R.string.serverNoResponse));
                            lstData.setVisibility(View.GONE);
                            linControl.setVisibility(View.GONE);
                            edtSearch.setVisibility(View.GONE);
                            txtMessage.setVisibility(View.VISIBLE);
                            txtMessage.setText(getString(R.string.serverNoResponse));
                            imgNoInternet.setVisibility(View.VISIBLE);
                            imgNoInternet.setImageResource(R.drawable.no_records);
                        }
                    }else{
                        // A protocol or IO failure during the request lands here. The flag is
                        // reset so that the next load is judged on its own.
                        isServerBusy=false;
                        AppUtils.showShortToast(getActivity(),getString(R.string.serverNoResponse));
                        lstData.setVisibility(View.GONE);
                        linControl.setVisibility(View.GONE);
                        edtSearch.setVisibility(View.GONE);
                        txtMessage.setVisibility(View.VISIBLE);
                        txtMessage.setText(getString(R.string.serverNoResponse));
                        imgNoInternet.setVisibility(View.VISIBLE);
                        imgNoInternet.setImageResource(R.drawable.no_records);
                    }
                }
            };
            Thread t = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        getCategoryList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        // Always posted, even after an exception, so the main thread always
                        // dismisses the dialog and, while the screen is still shown, inspects
                        // isServerBusy and responseMessage.
                        h.sendEmptyMessage(0);
                    }
                }
            };
            t.start();
        }
        else
        {
            AppUtils.showShortToast(getActivity(),getString(R.string.noInternet));
            lstData.setVisibility(View.GONE);
            linControl.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
            imgNoInternet.setVisibility(View.VISIBLE);
            imgNoInternet.setImageResource(R.drawable.no_internet);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.noInternet));
            rippleGoToDash.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each change causes exactly one refresh.
        if(AppUtils.isChange){
            AppUtils.isChange=false;
            refreshList();
        }
    }

    /**
     * Runs on the worker thread. It issues the list_my_categories GET and leaves its outcome in
     * responseMessage or isServerBusy.
     */
    public void getCategoryList() {
        String url=null;
        byte[] dataUserId = null;

        try {
            // The user id is sent as Base64 of its UTF-8 bytes, then URL-encoded. Base64.DEFAULT
            // appends a newline, so id "12" becomes "MTI=\n" and is sent as "MTI%3D%0A".
            dataUserId=loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String encodedUserId = Base64.encodeToString(dataUserId, Base64.DEFAULT);
        try {
            url= AppUtils.APP_URL+"proandcat.php?" +
                    "skey="+AppUtils.APP_SKEY+
                    "&service=list_my_categories" +
                    "&login_user_id="+ URLEncoder.encode(encodedUserId);

            if(AppUtils.isDebug)
                Log.d("Url",""+url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(basicHttpParams);
        HttpGet httpGet = new HttpGet(url);
        try {
            // A null response leaves responseMessage as it was. Exceptions other than the two
            // caught here propagate to the thread's catch, with isServerBusy left unchanged.
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if(httpResponse!=null) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                responseMessage = AppUtils.convertStreamToString(inputStream);
                if(AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            isServerBusy=true;
        } catch (IOException e1) {
            e1.printStackTrace();
            isServerBusy=true;
        }
    }

    /**
     * Issues inactive_my_category when the second argument is "Y" in any case, and
     * activate_my_category otherwise. Both ids are Base64-encoded and URL-encoded like the user
     * id, and the result is left in responseMessage or isServerBusy.
     */
    public void changeStatus(String catId,String canBeDeleted) {
        String url=null;
        byte[] dataUserId = null;
        byte[] dataCatId = null;

        try {
            dataUserId=loginUserId.getBytes("UTF-8");
            dataCatId=catId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String encodedUserId = Base64.encodeToString(dataUserId, Base64.DEFAULT);
        String encodedCatId = Base64.encodeToString(dataCatId, Base64.DEFAULT);
        try {
            if(canBeDeleted.toUpperCase().equals("Y")){
                url= AppUtils.APP_URL+"proandcat.php?" +
                        "skey="+AppUtils.APP_SKEY+
                        "&service=inactive_my_category" +
                        "&login_user_id="+ URLEncoder.encode(encodedUserId)+
                        "&cat_id="+URLEncoder.encode(encodedCatId);
            }else{
                url= AppUtils.APP_URL+"proandcat.php?" +
                        "skey="+AppUtils.APP_SKEY+
                        "&service=activate_my_category" +
                        "&login_user_id="+ URLEncoder.encode(encodedUserId)+
                        "&cat_id="+URLEncoder.encode(encodedCatId);
            }

            if(AppUtils.isDebug)
                Log.d("Url",""+url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(basicHttpParams);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if(httpResponse!=null) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                responseMessage = AppUtils.convertStreamToString(inputStream);
                if(AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            isServerBusy=true;
        } catch (IOException e1) {
            e1.printStackTrace();
            isServerBusy=true;
        }
    }

    /**
     * Sends the comma-joined id list from the delete button. It uses the same response and failure
     * handling as getCategoryList.
     */
    public void deleteCategory(String catId) {
        String url=null;
        byte[] dataUserId = null;

        try {
            dataUserId=loginUserId.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String encodedUserId = Base64.encodeToString(dataUserId, Base64.DEFAULT);
        try {
            // Unlike the user id, the category ids are only URL-encoded and not Base64-encoded.
            // The commas become %2C, so "4,7" is sent as "4%2C7".
            url= AppUtils.APP_URL+"proandcat.php?" +
                    "skey="+AppUtils.APP_SKEY+
                    "&service=delete_my_category" +
                    "&login_user_id="+ URLEncoder.encode(encodedUserId)+
                    "&cat_id="+URLEncoder.encode(catId);

            if(AppUtils.isDebug)
                Log.d("Url",""+url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(basicHttpParams);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if(httpResponse!=null) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                responseMessage = AppUtils.convertStreamToString(inputStream);
                if(AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            isServerBusy=true;
        } catch (IOException e1) {
            e1.printStackTrace();
            isServerBusy=true;
        }
    }
    /**
     * Binds each category row: its name, a checkbox or lock icon depending on can_be_deleted and
     * rights, and an edit button. It also supplies a name filter that searches cateListOriginal.
     */
    public class CustomAdapter extends ArrayAdapter<ManageCategoryData> {
        int layout;
        Context context;
        /**
         * data is the same list object the ArrayAdapter displays, so data.get(position) and
         * getItem(position) return the same row.
         */
        ArrayList<ManageCategoryData> data;
        ArrayList<ManageCategoryData> originalCategoryList;
        LayoutInflater inflater;
        LayoutInflater inflate;

        ManageCategoryFilter filter;

        public CustomAdapter(Context context, int layout,List<ManageCategoryData> objects) {
            super(context, layout, objects);
            this.layout=layout;
            this.context=context;
            // The cast requires an ArrayList; refreshList always passes one.
            this.data=(ArrayList<ManageCategoryData>)objects;
            inflater=((Activity)context).getLayoutInflater();
            // This copy of the starting rows is replaced by cateListOriginal as soon as filtering
            // runs.
            originalCategoryList = new ArrayList<>();
            this.originalCategoryList.addAll(objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            final ManageCategoryData item=getItem(position);
            // Listeners are attached only when a row view is first inflated. They read their item
            // from the view's tag, which is reset on every bind below, so a recycled row always
            // acts on the item it currently shows.
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(layout,parent,false);
                holder.linMain = (LinearLayout) rowView.findViewById(R.id.linProduct);
                holder.chkDelete = (AppCompatCheckBox) rowView.findViewById(R.id.chkChecked);
                holder.txtCategoryName = (LightTextView) rowView.findViewById(R.id.txtCategoryName);
                holder.imgLock = (AppCompatImageView) rowView.findViewById(R.id.imgLock);
                holder.rippleEdit = (RippleView) rowView.findViewById(R.id.rippleEdit);
                rowView.setTag(holder);
                holder.chkDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's tick follows the checkbox state, but the id list changes only
                        // for deletable rows, where it is toggled. Adding when absent and removing
                        // when present keeps each id at most once.
                        AppCompatCheckBox cb = (AppCompatCheckBox) v;
                        ManageCategoryData item = (ManageCategoryData) cb.getTag();
                        item.setIsChecked(cb.isChecked());
                        if(item.getCan_be_deleted().toUpperCase().equals("Y")){
                            if (cateIdToDelete.contains(item.getCat_id())) {
                                cateIdToDelete.remove(item.getCat_id());
                            } else {
                                cateIdToDelete.add(item.getCat_id());
                            }
                        }
                    }
                });
                // Held final so that the row-click listener can flip the checkbox of this same
                // row.
                final ViewHolder rowHolder = holder;
                holder.linMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linLayout = (LinearLayout) v;
                        ManageCategoryData item = (ManageCategoryData) linLayout.getTag();
                        // A click on a non-deletable row does nothing. A click on a deletable row
                        // toggles its flag, its checkbox and its id together.
                        if(item.getCan_be_deleted().toUpperCase().equals("Y")){
                            if (item.getIsChecked()) {
                                item.setIsChecked(false);
                                rowHolder.chkDelete.setChecked(false);
                            } else {
                                item.setIsChecked(true);
                                rowHolder.chkDelete.setChecked(true);
                            }
                            if (cateIdToDelete.contains(item.getCat_id())) {
                                cateIdToDelete.remove(item.getCat_id());
                            } else {
                                cateIdToDelete.add(item.getCat_id());
                            }
                        }
                    }
                });
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // For auth type "E", the checkbox appears only with the delete right. For other auth
            // types, can_be_deleted alone decides between the checkbox and the lock.
            if(auth_type.equals("E")){
                if(accessRightsList.contains(getString(R.string.access_product_category_delete))){
                    holder.chkDelete.setVisibility(View.VISIBLE);
                    // rows that cannot be deleted show a lock instead of the checkbox
                    if(item.getCan_be_deleted().toUpperCase().equals("Y")){
                        holder.chkDelete.setVisibility(View.VISIBLE);
                        holder.imgLock.setVisibility(View.GONE);
                    }else{
                        holder.chkDelete.setVisibility(View.GONE);
                        holder.imgLock.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.chkDelete.setVisibility(View.GONE);
                }
            }
            else{
                if(item.getCan_be_deleted().toUpperCase().equals("Y")){
                    holder.chkDelete.setVisibility(View.VISIBLE);
                    holder.imgLock.setVisibility(View.GONE);
                }else{
                    holder.chkDelete.setVisibility(View.GONE);
                    holder.imgLock.setVisibility(View.VISIBLE);
                }
            }
            // The tick state and tags are reapplied on each bind because row views are reused for
            // other items.
            holder.chkDelete.setChecked(item.getIsChecked());
            holder.chkDelete.setTag(item);
            holder.linMain.setTag(item);
            holder.txtCategoryName.setText(item.getCat_name());
            // The listener is replaced on every bind so that it captures the current position. It
            // opens the edit screen with the row's fields as extras, giving the parent by name
            // rather than by id.
            holder.rippleEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManageCategoryData item=data.get(position);
                    Intent intent = new Intent(getActivity(), ManageCategoryAddUpdate.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("catId", item.getCat_id());
                    intent.putExtra("catName", item.getCat_name());
                    intent.putExtra("cateStatus", item.getCat_status());
                    intent.putExtra("catCanDelete", item.getCan_be_deleted());
                    intent.putExtra("catParent", item.getParent_name());
                    intent.putExtra("catImage", item.getImg_path());
                    intent.putExtra("catDesc", item.getCat_description());
                    startActivity(intent);
                }
            });
            return rowView;
        }
        @Override
        public Filter getFilter() {
            // One filter is created lazily and reused for the adapter's life.
            if (filter == null){
                filter = new ManageCategoryFilter();
            }
            return filter;
        }
        public class ManageCategoryFilter extends Filter
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the category name. For example,
                // "sh" matches "Shoes" and "Fresh", and empty text matches every row.
                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();
                if(constraint != null)
                {
                    ArrayList<ManageCategoryData> filteredItems = new ArrayList<>();
                    // The search always runs over the full last load, not the rows now shown, so
                    // widening the text brings back rows that a narrower search removed.
                    originalCategoryList = (ArrayList<ManageCategoryData>) cateListOriginal;
                    for(int i = 0, l = originalCategoryList.size(); i < l; i++)
                    {
                        ManageCategoryData c = originalCategoryList.get(i);
                        if(c.getCat_name().toLowerCase().contains(constraint))
                            filteredItems.add(c);
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                }
                else
                {
                    synchronized(this)
                    {
                        result.values = originalCategoryList;
                        result.count = originalCategoryList.size();
                    }
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the main thread, the adapter's contents are replaced with the matches, which
                // rewrites cateList. cateListOriginal is left intact.
                filterCategory =(ArrayList<ManageCategoryData>)results.values;
                CustomAdapter.this.notifyDataSetChanged();
                CustomAdapter.this.clear();
                for (int i = 0, l = filterCategory.size(); i < l; i++)
                    CustomAdapter.this.add(filterCategory.get(i));
                CustomAdapter.this.notifyDataSetInvalidated();
                // No match shows the no-records state; any match hides it again.
                if(filterCategory.size()>0){
                    lstData.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                    imgNoInternet.setVisibility(View.GONE);
                }
                else{
                    lstData.setVisibility(View.GONE);
                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText("No Records Founds");
                    imgNoInternet.setVisibility(View.VISIBLE);
                    imgNoInternet.setImageResource(R.drawable.no_records);
                }
            }
        }}
}
