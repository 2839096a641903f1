/*
 * Shows a form for adding a product category or, when started with the isEdit extra, for updating,
 * activating or deactivating, and deleting an existing one. The parent spinner is filled from
 * AppUtils.productCategoryList, and for users whose auth_type is "E" the access rights read
 * through DBHelper decide which controls appear. Each server action runs on a new thread that
 * stores the reply body in responseMessage or sets isServerBusy on failure, then posts an empty
 * message to a Handler built on the UI thread. That Handler dismisses the progress dialog, reads
 * the JSON "success" and "error_msg" fields, and on success sets AppUtils.isChange and finishes
 * the screen. All three actions share responseMessage, isServerBusy and pd.
 */
package com.sylavik.o4all;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.ProductCategoryData;
import com.sylavik.o4all.util.AndroidMultiPartEntity;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ManageCategoryAddUpdate extends AppCompatActivity {
    Context con;
    HeaderTextView txtHeader;
    LightEditText edtCategoryName;
    AppCompatSpinner spinnParentCategory;
    SharedPreferences mPref;
    String loginUserId;
    /**
     * responseMessage is the raw reply body written by the worker thread and read by the Handler.
     * filePathImage is sent as an image part only when it is not empty.
     */
    String responseMessage="",filePathImage ="";
    /**
     * Set true by the network methods when a request throws. The Handler resets it to false after
     * showing the no-response toast, so the next request starts clear.
     */
    boolean isServerBusy=false;
    Intent getIntentData;
    boolean isEdit=false;
    /**
     * pCategoryId is the parent id sent with add and update. It is set from the spinner choice and
     * stays "" when the prompt entry or an unknown name is picked.
     */
    String categoryId,pCategoryId = "";
    /**
     * Starts as "" so that in add mode the preselection check in onCreate is skipped and the
     * spinner stays on its prompt.
     */
    String parentCategoryName = "";
    String categoryName;
    /**
     * Spinner entries. Index 0 is the prompt text; the cached category names follow in list order.
     */
    List<String> parentCategory;
    String description = "";
    String imagePath;
    List<AccessRights> accessRights;
    List<String> accessRightsList;
    /**
     * An "E" value switches on the rights-based visibility checks in edit mode. Other values,
     * including the "" default, show the status button regardless of rights.
     */
    String auth_type;
    /**
     * A "Y" value, compared case-insensitively, labels the toggle "Inactive" and makes
     * changeStatus call the deactivation service. Any other value leads to activation.
     */
    String cateStatus;
    String catCanDelete;
    boolean isChange = false;
    LightButton rippleAdd,rippleCancel;
    RippleView rippleActiveInactive,rippleDelete;
    /**
     * One dialog field shared by all actions. Each Handler dismisses it and nulls it.
     */
    TransparentProgressDialog pd;
    LightTextView txtActive;
    DBHelper db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_category_add_update);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Category Detail");
        con = this;
        getIntentData = getIntent();
        // The preferences file is named after the app_name string. Mode 0 is private mode. A
        // missing auth_type or uid reads as "".
        mPref = getSharedPreferences(getString(R.string.app_name),0);
        auth_type = mPref.getString("auth_type","");
        loginUserId = mPref.getString("uid","");
        db = new DBHelper(this);
        parentCategory = new ArrayList<>();
        // The prompt takes position 0. So, until a name is removed below, spinner position i maps
        // to productCategoryList index i-1.
        parentCategory.add("Select Parent Category");
        for(int i=0;i<AppUtils.productCategoryList.size();i++) {
            ProductCategoryData data = AppUtils.productCategoryList.get(i);
            parentCategory.add(data.getCategory_name());
        }
        accessRights = new ArrayList<>();
        accessRightsList = new ArrayList<>();
        // Replaces the empty list created just above. accessRightsList keeps only the rights
        // strings so later checks can use contains.
        accessRights = db.getAccessRights();
        for(int i = 0; i < accessRights.size(); i++) {
            AccessRights rights = accessRights.get(i);
            accessRightsList.add(rights.getAccess_rights());
        }
        // init must run before the visibility and text calls below, because they use the views it
        // binds.
        init();
        // The extra defaults to false, so starting the screen without it opens add mode.
        isEdit=getIntentData.getBooleanExtra("isEdit",false);
        if(isEdit) {
            // Both buttons are shown first; for "E" users the rights checks further down may hide
            // them again.
            rippleActiveInactive.setVisibility(View.VISIBLE);
            rippleDelete.setVisibility(View.VISIBLE);
            txtHeader.setText("Update Category");
            rippleAdd.setText("Update");
            categoryId = getIntentData.getStringExtra("catId");
            categoryName = getIntentData.getStringExtra("catName");
            parentCategoryName = getIntentData.getStringExtra("catParent");
            imagePath = getIntentData.getStringExtra("catImage");
            description = getIntentData.getStringExtra("catDesc");
            cateStatus = getIntentData.getStringExtra("cateStatus");
            catCanDelete = getIntentData.getStringExtra("catCanDelete");
            edtCategoryName.setText(categoryName);
            // In edit mode the cateStatus and catCanDelete extras are upper-cased directly, so
            // they are expected to be present.
            if(cateStatus.toUpperCase().equals("Y")) {
                txtActive.setText("Inactive");
            } else {
                txtActive.setText("Activate");
            }
            // Removes the category's own name so it cannot be chosen as its own parent; only the
            // first matching entry is removed. Later positions shift down by one, but
            // getCategoryId looks parents up by name, so the id sent is still correct.
            parentCategory.remove(categoryName);
            // "E" users get each control only when the matching right string is in
            // accessRightsList. Any other auth_type skips these checks.
            if(auth_type.equals("E")) {
                if(accessRightsList.contains(con.getString(R.string.access_product_category_change_status))) {
                    rippleActiveInactive.setVisibility(View.VISIBLE);
                } else {
                    rippleActiveInactive.setVisibility(View.GONE);
                }
                if(accessRightsList.contains(con.getString(R.string.access_product_category_delete))) {
                    // The delete button needs both the delete right and a catCanDelete of "Y".
                    if(catCanDelete.toUpperCase().equals("Y")) {
                        rippleDelete.setVisibility(View.VISIBLE);
                    } else {
                        rippleDelete.setVisibility(View.GONE);
                    }
                } else {
                    rippleDelete.setVisibility(View.GONE);
                }
                // Without the edit right, the name and parent fields are disabled and the Update
                // button is hidden, so the form becomes read-only.
                if(accessRightsList.contains(con.getString(R.string.access_product_category_edit))) {
                    edtCategoryName.setEnabled(true);
                    spinnParentCategory.setEnabled(true);
                    rippleAdd.setVisibility(View.VISIBLE);
                } else {
                    edtCategoryName.setEnabled(false);
                    spinnParentCategory.setEnabled(false);
                    rippleAdd.setVisibility(View.GONE);
                }
            } else {
                // Users other than "E" always see the status toggle. Deletion for them depends
                // only on catCanDelete, which can hide the button that was just shown.
                rippleActiveInactive.setVisibility(View.VISIBLE);
                rippleDelete.setVisibility(View.VISIBLE);
                if(catCanDelete.toUpperCase().equals("Y")) {
                    rippleDelete.setVisibility(View.VISIBLE);
                } else {
                    rippleDelete.setVisibility(View.GONE);
                }
            }
        } else {
            txtHeader.setText("Add Category");
            rippleAdd.setText("Add");
            // INVISIBLE, unlike GONE, keeps the space these buttons take in the layout.
            rippleActiveInactive.setVisibility(View.INVISIBLE);
            rippleDelete.setVisibility(View.INVISIBLE);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.simple_spinner_item, parentCategory);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnParentCategory.setAdapter(adapter);
        // "" and "Main Category" both mean no parent, so the prompt stays selected. For example, a
        // catParent of "Shoes" stored at adapter position 3 selects position 3.
        if(!parentCategoryName.equals("") && !parentCategoryName.equals("Main Category")) {
            int pos = adapter.getPosition(parentCategoryName);
            spinnParentCategory.setSelection(pos);
        }
        // With no cached categories the spinner is hidden and pCategoryId stays "", which sends an
        // empty parent_id.
        if(AppUtils.productCategoryList.size()>0) {
            spinnParentCategory.setVisibility(View.VISIBLE);
        }else {
            spinnParentCategory.setVisibility(View.GONE);
        }
        spinnParentCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedCate = spinnParentCategory.getSelectedItem().toString();
                // The id is looked up by the selected display text. Choosing the prompt entry
                // therefore gives "".
                pCategoryId = getCategoryId(selectedCate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rippleAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before validation, so with no network the user sees the
                // no-internet toast even if the name is blank.
                if(AppUtils.isNetworkAvailable(con)) {
                    if(isValid()) {
                        if(isEdit) {
                            pd=new TransparentProgressDialog(con,R.drawable.app_logo,"<b>Please Wait,</b><br/>While updating your category...");
                            pd.show();
                        } else {
                            pd=new TransparentProgressDialog(con,R.drawable.app_logo,"<b>Please Wait,</b><br/>While adding new category...");
                            pd.show();
                        }
                        // The trimmed name goes into the field that addUpdateCategory reads on the
                        // worker thread. It is written before the thread starts, so that thread
                        // sees the new value.
                        categoryName = edtCategoryName.getText().toString().trim();
                        // Created inside the click handler on the UI thread, so handleMessage also
                        // runs there and can safely touch pd, toasts and finish.
                        final Handler handler=new Handler() {
                            @Override
                            public void handleMessage(Message message) {
                                super.handleMessage(message);
                                if(pd!=null && pd.isShowing()) {
                                    pd.dismiss();
                                    pd=null;
                                }
                                // A reply is parsed only when no exception occurred. Unlike the
                                // status and delete handlers, an empty responseMessage here shows
                                // nothing beyond dismissing the dialog.
                                if(!isServerBusy) {
                                    if(responseMessage!=null && responseMessage.length()>0) {
                                        try {
                                            JSONObject job = new JSONObject(responseMessage);
                                            // The server sends the user-facing text in "error_msg"
                                            // for both outcomes; only a "success" of "1" marks the
                                            // change and closes the screen.
                                            if(job.getString("success").equals("1")) {
                                                String msg = job.getString("error_msg");
                                                AppUtils.showShortToast(con, msg);
                                                AppUtils.isChange = true;
                                                onBack();
                                            } else {
                                                String msg = job.getString("error_msg");
                                                AppUtils.showShortToast(con, msg);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Cleared here so the flag does not carry over into the next
                                    // request.
                                    isServerBusy =false;
                                    AppUtils.showShortToast(con,getString(R.string.serverNoResponse));
                                }
                            }
                        };
                        // The network call runs off the UI thread. The finally block makes the
                        // Handler fire even if addUpdateCategory throws, so the dialog is always
                        // dismissed.
                        new Thread() {
                            public void run() {
                                super.run();
                                try {
                                    addUpdateCategory();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }finally{
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }.start();
                    }
                } else {
                    AppUtils.showShortToast(con,getString(R.string.noInternet));
                }
            }
        });
        rippleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears AppUtils.isChange before closing, unlike the home arrow, which
                // leaves it untouched.
                AppUtils.isChange = false;
                onBack();
            }
        });
        rippleActiveInactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isNetworkAvailable(con)) {
                    pd=new TransparentProgressDialog(con,R.drawable.app_logo,"<b>Please Wait,</b><br/>While changing category status...");
                    pd.show();
                    // The current id and status are copied into final locals so the worker thread
                    // captures the values as they were at click time.
                    final String catId = categoryId;
                    final String catStatus = cateStatus;
                    final Handler handler=new Handler() {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);
                            if(pd!=null && pd.isShowing()) {
                                pd.dismiss();
                                pd=null;
                            }
                            if(!isServerBusy) {
                                if(responseMessage!=null && responseMessage.length()>0) {
                                    try {
                                        JSONObject job = new JSONObject(responseMessage);
                                        if(job.getString("success").equals("1")) {
                                            String msg = job.getString("error_msg");
                                            AppUtils.showShortToast(con, msg);
                                            AppUtils.isChange = true;
                                            onBack();
                                        } else {
                                            String msg = job.getString("error_msg");
                                            AppUtils.showShortToast(con, msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    isServerBusy =false;
                                    AppUtils.showShortToast(con,getString(R.string.serverNoResponse));
                                }
                            } else {
                                isServerBusy =false;
                                AppUtils.showShortToast(con,getString(R.string.serverNoResponse));
                            }
                        }
                    };
                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                changeStatus(catId,catStatus);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }finally{
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                } else {
                    AppUtils.showShortToast(con,getString(R.string.noInternet));
                }
            }
        });
        rippleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isNetworkAvailable(con)) {
                    // Deletion starts only from the first dialog button; the second button just
                    // closes the dialog.
                    final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(con);
                    dialogBuilder
                            .withTitle("Confirm")
                            .withMessage("Are you sure want Delete this category?")
                            .withIcon(getResources().getDrawable(R.drawable.app_logo))
                            .withButton1Text("Yes")
                            .withButton2Text("No")
                            .isCancelableOnTouchOutside(true)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogBuilder.dismiss();
                                    pd=new TransparentProgressDialog(con,R.drawable.app_logo,"<b>Please Wait,</b><br/>While deleting your category...");
                                    pd.show();
                                    // The id is copied into a final local for use inside the
                                    // worker thread.
                                    final String catId = categoryId;
                                    final Handler handler=new Handler() {
                                        @Override
                                        public void handleMessage(Message message) {
                                            super.handleMessage(message);
                                            if(pd!=null && pd.isShowing()) {
                                                pd.dismiss();
                                                pd=null;
                                            }
                                            if(!isServerBusy) {
                                                if(responseMessage!=null && responseMessage.length()>0) {
                                                    try {
                                                        JSONObject job = new JSONObject(responseMessage);
                                                        if(job.getString("success").equals("1")) {
                                                            String msg = job.getString("error_msg");
                                                            AppUtils.showShortToast(con, msg);
                                                            AppUtils.isChange = true;
                                                            onBack();
                                                        } else {
                                                            String msg = job.getString("error_msg");
                                                            AppUtils.showShortToast(con, msg);
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    isServerBusy =false;
                                                    AppUtils.showShortToast(con,getString(R.string.serverNoResponse));
                                                }
                                            } else {
                                                isServerBusy =false;
                                                AppUtils.showShortToast(con,getString(R.string.serverNoResponse));
                                            }
                                        }
                                    };
                                    // Same thread-and-Handler pattern as the other actions. The
                                    // finally block always signals the Handler, so pd is dismissed
                                    // whatever deleteCategory does.
                                    new Thread() {
                                        public void run() {
                                            super.run();
                                            try {
                                                deleteCategory(catId);
                                            }catch (Exception e) {
                                                e.printStackTrace();
                                            }finally{
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    }.start();
                                }
                            }).setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogBuilder.dismiss();
                        }
                    }).show();
                } else {
                    AppUtils.showShortToast(con,getString(R.string.noInternet));
                }
            }
        });
    }
    /**
     * Binds the views that onCreate configures. The delete button comes from the
     * rippleDeleteCategory id.
     */
    public void init() {
        txtHeader = findViewById(R.id.txtHeader);
        edtCategoryName = findViewById(R.id.edtCategoryName);
        spinnParentCategory = findViewById(R.id.spinnParentCategory);
        rippleAdd = findViewById(R.id.rippleAdd);
        rippleCancel = findViewById(R.id.rippleCancel);
        rippleActiveInactive = findViewById(R.id.rippleActiveInactive);
        rippleDelete = findViewById(R.id.rippleDeleteCategory);
        txtActive = findViewById(R.id.txtActive);
    }
    /**
     * Shared exit used after a successful request and by Cancel.
     */
    public void onBack() {
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * The home arrow finishes directly, without setting or clearing AppUtils.isChange.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Fails when the field is null, or when the name is empty or only whitespace (for example "
     * "). In that case it shows a toast and returns false.
     */
    public boolean isValid() {
        if(edtCategoryName==null || edtCategoryName.getText().toString().trim().equals("")) {
            AppUtils.showShortToast(con,"please enter category name...");
            return false;
        }

        return true;
    }
    /**
     * Scans productCategoryList in order and returns the id of the first exact name match, so with
     * duplicate names the earliest wins. Returns "" when nothing matches, as with the prompt text.
     */
    public String getCategoryId(String name) {
        String id = "";
        for(int i=0;i<AppUtils.productCategoryList.size();i++) {
            ProductCategoryData data = AppUtils.productCategoryList.get(i);
            if(data.getCategory_name().equals(name)) {
                id = data.getCategory_id();
                return id;
            }
        }
        return id;
    }
    /**
     * Runs on the worker thread and sends a multipart POST to proandcat.php with skey, a JSON
     * mydata part and a service name. On return, responseMessage holds the 200 body or "". Any
     * exception sets isServerBusy instead.
     */
    public void addUpdateCategory() {
        try {
            String url = AppUtils.APP_URL + "proandcat.php";
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                        }
                    });
            // The image part is attached only when a file path has been set.
            if(!filePathImage.equals("")) {
                File imageFile = new File(filePathImage);
                FileBody data = new FileBody(imageFile);
                entity.addPart("image", data);
            }
            if(AppUtils.isDebug) {
                Log.d("auth_type",""+auth_type);
            }
            entity.addPart("skey",new StringBody(AppUtils.APP_SKEY));
            JSONStringer jsonStringer;
            jsonStringer = new JSONStringer();
            // The name and description are Base64-encoded from UTF-8 bytes. Base64.DEFAULT ends
            // its output with a newline, which trim removes; for example "Toys" becomes
            // "VG95cw==". Longer values also get line breaks inside them every 76 characters, and
            // trim does not remove those.
            String category_name = Base64.encodeToString(categoryName.getBytes("UTF-8"),Base64.DEFAULT).trim();
            String cate_desc = Base64.encodeToString(description.getBytes("UTF-8"),Base64.DEFAULT).trim();
            // An update adds cat_id and uses the update_my_category service. An add leaves out
            // cat_id and uses add_my_category.
            if(isEdit) {
                jsonStringer.object().key("login_user_id").value(loginUserId).
                        key("cat_id").value(categoryId).
                        key("cat_name").value(category_name.trim()).
                        key("cat_desc").value(cate_desc.trim()).
                        key("parent_id").value(pCategoryId).
                        endObject();
                entity.addPart("mydata", new StringBody(jsonStringer.toString()));
                entity.addPart("service", new StringBody("update_my_category"));
            } else {
                jsonStringer.object().key("login_user_id").value(loginUserId).
                        key("cat_name").value(category_name.trim()).
                        key("cat_desc").value(cate_desc.trim()).
                        key("parent_id").value(pCategoryId).
                        endObject();
                entity.addPart("mydata", new StringBody(jsonStringer.toString()));
                entity.addPart("service", new StringBody("add_my_category"));
            }
                Log.d("json",""+jsonStringer.toString());

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            String responseString;
            // Only a 200 response is stored in responseMessage. For any other status the body is
            // not read, responseMessage is cleared and the status code is logged.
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
        } catch (Exception e) {
            e.printStackTrace();
            isServerBusy =true;
        }

    }
    /**
     * Runs on the worker thread and sends a GET whose query carries the Base64 forms of the user
     * id and the category id. Both are URL-encoded, because Base64 output can contain '+', '/',
     * '=' and a trailing newline. Unlike addUpdateCategory, it does not check the status code and
     * stores any body it receives.
     */
    public void changeStatus( String catId, String catStatus) {
        String url = null;
        byte[] data1 = null;
        byte[] data2 = null;
        // UTF-8 bytes for Base64 encoding
        try {
            data1 = loginUserId.getBytes("UTF-8");
            data2 = catId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        String userId = Base64.encodeToString(data1, Base64.DEFAULT);
        String cateId = Base64.encodeToString(data2, Base64.DEFAULT);
        try {
            // A current status of "Y" requests inactive_my_category; any other value requests
            // activate_my_category.
            if(catStatus.toUpperCase().equals("Y")) {
                url = AppUtils.APP_URL + "proandcat.php?skey="+ AppUtils.APP_SKEY + "&service=inactive_my_category" + "&login_user_id=" + URLEncoder.encode(userId) + "&cat_id=" + URLEncoder.encode(cateId);
            }else {
                url = AppUtils.APP_URL + "proandcat.php?skey="+ AppUtils.APP_SKEY + "&service=activate_my_category" + "&login_user_id=" + URLEncoder.encode(userId) + "&cat_id=" + URLEncoder.encode(cateId);
            }
            if (AppUtils.isDebug) {
                Log.d("Url", "" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParams);
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response;
        try {
            response = httpClient.execute(httpGet);
            // The reply body is read whatever the HTTP status is, so an error page also ends up in
            // responseMessage for the Handler to parse.
            if (response != null) {
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug) {
                    Log.d("response message", "response " + responseMessage);
                }
            }
        } catch(ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy =true;
        } catch(IOException e) {
            e.printStackTrace();
            isServerBusy =true;
        }
    }
    /**
     * Works like changeStatus, but only the user id is Base64-encoded; cat_id is URL-encoded as it
     * is. The reply body is stored whatever the status code, and I/O or protocol failures set
     * isServerBusy.
     */
    public void deleteCategory(String catId) {
        String url = null;
        byte[] data1 = null;
        // UTF-8 bytes for Base64 encoding
        try {
            data1 = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        String userId = Base64.encodeToString(data1, Base64.DEFAULT);
        try {
            // The skey value and the service name are placed in the query as they are, without URL
            // encoding.
            url = AppUtils.APP_URL + "proandcat.php?skey="+ AppUtils.APP_SKEY + "&service=delete_my_category" + "&login_user_id=" + URLEncoder.encode(userId) + "&cat_id=" +  URLEncoder.encode(catId);
            if (AppUtils.isDebug) {
                Log.d("Url", "" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParams);
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response;
        try {
            response = httpClient.execute(httpGet);
            if (response != null) {
                // The same stream conversion as in changeStatus. responseMessage keeps its
                // previous value only if execute returned null.
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug) {
                    Log.d("response message", "response " + responseMessage);
                }
            }
        } catch(ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy =true;
        } catch(IOException e) {
            e.printStackTrace();
            isServerBusy =true;
        }
    }

}
