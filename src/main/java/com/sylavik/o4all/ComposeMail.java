/*
 * Lets the user compose a message to their contacts and send it, with an optional file, to the
 * app's mail service. On creation the contact list is fetched on a worker thread, and its reply
 * fills the recipient spinner and the token autocomplete field. Both controls write the chosen
 * receiver ids into senderId, which the send button joins and posts with a Base64-encoded subject
 * and body. Each network call runs on its own thread and hands control back to a main-thread
 * Handler, with responseMessage and isServerBusy as the shared results. Contacts must have loaded
 * before a send can pass isValid, because senderId stays empty until then.
 */
package com.sylavik.o4all;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import com.sylavik.o4all.custom.ContactsCompletionView;
import com.sylavik.o4all.custom.FilteredArrayAdapter;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TokenCompleteTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.MessageReceiver;
import com.sylavik.o4all.data.Person;
import com.sylavik.o4all.util.AndroidMultiPartEntity;
import com.sylavik.o4all.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements TokenListener so that every token added to or removed from completionView rebuilds
 * senderId and the suggestion list.
 */
public class ComposeMail extends AppCompatActivity implements TokenCompleteTextView.TokenListener {
    LightEditText edtText, edtSubject;
    AppCompatSpinner spinnSendTo;
    LinearLayout linContact;
    ContactsCompletionView completionView;
    ArrayAdapter<Person> adapter;

    LightButton rippleSend, rippleChooseFile, rippleDiscard;
    SharedPreferences mPref;
    TransparentProgressDialog pd;
    /**
     * Read from the "uid" preference, or empty when absent; it is sent in the contact query and in
     * the send payload.
     */
    String loginUserId;
    /**
     * Written by the worker threads and read by the main-thread handlers; the contact fetch and
     * the send both use this one field.
     */
    String responseMessage = "";
    /**
     * Set to true by a worker when the request fails or gets a non-200 reply. The send handler
     * resets it after reporting; the contact handler closes the screen instead.
     */
    boolean isServerBusy = false;
    AppCompatCheckBox chkSendMail;
    String auth_type;
    /**
     * Receiver ids for the current selection, rebuilt by the spinner listener and
     * updateTokenConfirmation, then joined with commas on send.
     */
    List<String> senderId = new ArrayList<>();
    String messageSubject, messageDetail;
    /**
     * Empty means no attachment; sendMessage adds a file part only when this is non-empty.
     */
    String filePath = "";
    private static int FILE_SELECT_CODE;
    LightTextView txtFileName;
    /**
     * Sent as "Y" or "N" in the JSON; onActivityResult and the file-name click change it together
     * with filePath.
     */
    boolean isAttach = false;
    Context con;
    ArrayAdapter<String> spinnAdapter;
    /**
     * Spinner entries, built only from the contact types present in the fetched list.
     */
    ArrayList<String> sendToList;
    List<Person> person;
    /**
     * The four contact lists are filled in parallel by the contact handler, so one index refers to
     * one contact in each; they stay null until a successful fetch.
     */
    List<MessageReceiver> lstContact;
    List<String> lstUserName, lstUserId, lstUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_message);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Compose");
        // Preferences are opened under the app name; auth_type and uid are read from them once
        // here.
        mPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        con = this;
        auth_type = mPref.getString("auth_type", "");
        loginUserId = mPref.getString("uid", "");

        // Views must be bound before getContactList and before the listeners below, since all of
        // them use those fields.
        init();
        // Returns at once; the spinner gets its adapter only when the contact reply arrives.
        getContactList();

        spinnSendTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String value = spinnSendTo.getSelectedItem().toString();
                // "Selected contact" reveals the token field and rebuilds senderId from the
                // tokens currently shown.
                if (value.equals(getString(R.string.send_to_selected_contact))) {
                    linContact.setVisibility(View.VISIBLE);
                    updateTokenConfirmation();
                } else {
                    linContact.setVisibility(View.GONE);
                    // Each "all" option clears senderId and refills it from lstContact by type
                    // code. Example: contacts of types C, D, C give two ids for the
                    // send_to_all_comp option and one for send_to_all_distr.
                    if (value.equals(getString(R.string.send_to_all))) {
                        senderId.clear();
                        // send_to_all takes every fetched id, whatever its type.
                        senderId.addAll(lstUserId);
                    } else if (value.equals(getString(R.string.send_to_all_cf))) {
                        senderId.clear();
                        for (int j = 0; j < lstContact.size(); j++) {
                            MessageReceiver msgReceiver = lstContact.get(j);
                            if (msgReceiver.getTo_type().equals("CF")) {
                                senderId.add(msgReceiver.getTo_id());
                            }
                        }
                    } else if (value.equals(getString(R.string.send_to_all_comp))) {
                        senderId.clear();
                        for (int j = 0; j < lstContact.size(); j++) {
                            MessageReceiver msgReceiver = lstContact.get(j);
                            if (msgReceiver.getTo_type().equals("C")) {
                                senderId.add(msgReceiver.getTo_id());
                            }
                        }
                    } else if (value.equals(getString(R.string.send_to_all_distr))) {
                        senderId.clear();
                        for (int j = 0; j < lstContact.size(); j++) {
                            MessageReceiver msgReceiver = lstContact.get(j);
                            if (msgReceiver.getTo_type().equals("D")) {
                                senderId.add(msgReceiver.getTo_id());
                            }
                        }
                    } else if (value.equals(getString(R.string.send_to_all_retailer))) {
                        senderId.clear();
                        for (int j = 0; j < lstContact.size(); j++) {
                            MessageReceiver msgReceiver = lstContact.get(j);
                            if (msgReceiver.getTo_type().equals("R")) {
                                senderId.add(msgReceiver.getTo_id());
                            }
                        }
                    } else if (value.equals(getString(R.string.send_to_all_salesman))) {
                        senderId.clear();
                        for (int j = 0; j < lstContact.size(); j++) {
                            MessageReceiver msgReceiver = lstContact.get(j);
                            // The salesman option gathers both the "S" and "FS" types.
                            if (msgReceiver.getTo_type().equals("S") || msgReceiver.getTo_type().equals("FS")) {
                                senderId.add(msgReceiver.getTo_id());
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        completionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the view still handles the touch itself after the drop-down is
                // shown.
                completionView.showDropDown();
                completionView.requestFocus();
                return false;
            }
        });

        rippleSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline nothing is validated or sent, and only a toast is shown.
                if (AppUtils.isNetworkAvailable(ComposeMail.this)) {
                    if (isValid()) {
                        messageSubject = edtSubject.getText().toString().trim();
                        messageDetail = edtText.getText().toString().trim();
                        StringBuilder sb = new StringBuilder();
                        // Joins with commas and no trailing separator. Example: ids 12, 7, 30 give
                        // "12,7,30", and a single id gives "12".
                        for (int i = 0; i < senderId.size(); i++) {
                            if (i == senderId.size() - 1) {
                                sb.append(senderId.get(i));
                            } else
                                sb.append(senderId.get(i) + ",");

                        }
                        // Final so the worker thread below can read it.
                        final JSONStringer postData = new JSONStringer();
                        String attach = isAttach ? "Y" : "N";
                        try {
                            // Subject and body are Base64 of their UTF-8 bytes. DEFAULT flags wrap
                            // lines and end with a newline; trim drops only that final newline,
                            // not the inner breaks.
                            String str_body = Base64.encodeToString(messageSubject.getBytes("UTF-8"), Base64.DEFAULT).trim();
                            String str_content = Base64.encodeToString(messageDetail.getBytes("UTF-8"), Base64.DEFAULT).trim();
                            postData
                                    .object()
                                    .key("login_user_id").value(loginUserId)
                                    .key("mail_to_id").value(sb.toString())
                                    .key("mail_subject").value(str_body.trim())
                                    .key("mail_content").value(str_content.trim())
                                    .key("mail_has_attachment").value(attach)
                                    .endObject();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Kept in pd so the handler can dismiss it and clear it.
                        pd = new TransparentProgressDialog(ComposeMail.this, R.drawable.app_logo, "<b>Please Wait,</b><br/>While sending message...");
                        pd.show();

                        // Created on the main thread, so handleMessage runs there and may touch
                        // views and show toasts.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                    pd = null;
                                }

                                // The reply is parsed only when the worker saw no failure; an
                                // empty reply shows nothing.
                                if (!isServerBusy) {
                                    if (responseMessage != null && responseMessage.length() > 0) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseMessage);
                                            // A success value of "1" shows the server's error_msg
                                            // text as a toast and closes the screen; any other
                                            // value shows error_msg and keeps the draft so the
                                            // user can retry.
                                            if (jsonObject.getString("success").equals("1")) {
                                                String msg1 = jsonObject.getString("error_msg");
                                                AppUtils.showShortToast(ComposeMail.this, msg1);
                                                finish();
                                            } else {
                                                String error = jsonObject.getString("error_msg");
                                                AppUtils.showShortToast(ComposeMail.this, error);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Cleared so the next send attempt starts without the old
                                    // failure.
                                    isServerBusy = false;
                                    AppUtils.showShortToast(ComposeMail.this, getString(R.string.serverNoResponse));

                                }
                            }
                        };
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sendMessage(postData.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Sent in finally, so the dialog is dismissed even when
                                    // sendMessage throws.
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        };
                        t.start();

                    }
                } else {
                    AppUtils.showShortToast(ComposeMail.this, getString(R.string.noInternet));
                }
            }
        });
        rippleDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rippleChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Any MIME type is accepted; the chooser lets the user pick which app supplies the
                // file.
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                try {
                    // The result comes back through onActivityResult under the same request code.
                    startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
                } catch (ActivityNotFoundException ex) {
                    // Thrown when no installed app can handle ACTION_GET_CONTENT.
                    AppUtils.showShortToast(ComposeMail.this, "Please install a file Manager");
                }

            }
        });

        txtFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the file name detaches it in the UI, the JSON flag and the file part.
                txtFileName.setVisibility(View.GONE);
                txtFileName.setText("");
                isAttach = false;
                filePath = "";

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow in the action bar closes the screen, the same as Discard.
                finish();
                return true;
        }
        return (super.onOptionsItemSelected(item));
    }

    /**
     * Binds every view field used by this class; the casts must match the view types in the
     * create_message layout.
     */
    public void init() {

        edtText = (LightEditText) findViewById(R.id.edtText);
        edtSubject = (LightEditText) findViewById(R.id.edtSubject);
        spinnSendTo = (AppCompatSpinner) findViewById(R.id.spinnTo);
        linContact = (LinearLayout) findViewById(R.id.linContact);
        completionView = (ContactsCompletionView) findViewById(R.id.searchView);
        rippleSend = (LightButton) findViewById(R.id.rippleSend);
        rippleDiscard = (LightButton) findViewById(R.id.rippleDiscard);
        chkSendMail = (AppCompatCheckBox) findViewById(R.id.chkSendEmail);
        rippleChooseFile = (LightButton) findViewById(R.id.rippleChooseFile);
        txtFileName = (LightTextView) findViewById(R.id.txtFileName);

    }

    /**
     * Checks recipients, subject and body in that order, and stops at the first failure with a
     * toast. Text that is only whitespace counts as empty because of trim.
     */
    public boolean isValid() {
        if (senderId == null || senderId.size() <= 0) {
            AppUtils.showShortToast(this, "Please Select message receiver");
            return false;
        } else if (edtSubject == null || edtSubject.getText().toString().trim().length() <= 0) {
            AppUtils.showShortToast(this, "please enter message subject\t");
            return false;
        } else if (edtText == null || edtText.getText().toString().trim().length() <= 0) {
            AppUtils.showShortToast(this, "enter message description");
            return false;
        }
        return true;
    }

    /**
     * Fetches contacts on a worker thread while a dialog shows, then builds the suggestion list
     * and the spinner on the main thread.
     */
    public void getContactList() {
        if (AppUtils.isNetworkAvailable(ComposeMail.this)) {
            pd = new TransparentProgressDialog(this, R.drawable.app_logo, "<b>Please Wait,</b><br/>While getting your contact list...");
            pd.show();
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }

                    if (!isServerBusy) {
                        if (responseMessage != null && responseMessage.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseMessage);
                                if (jsonObject.getString("success").equals("1")) {
                                    // Each entry adds to the four parallel lists at the same
                                    // index, plus one MessageReceiver.
                                    JSONArray data = jsonObject.getJSONArray("contact_data");
                                    lstContact = new ArrayList<>();
                                    lstUserId = new ArrayList<>();
                                    lstUserName = new ArrayList<>();
                                    lstUserType = new ArrayList<>();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObj = data.getJSONObject(i);
                                        String userId = jsonObj.getString("user_id");
                                        String userName = jsonObj.getString("user_display_name");
                                        String userType = jsonObj.getString("user_type");
                                        lstUserId.add(userId);
                                        lstUserType.add(userType);
                                        lstUserName.add(userName);

                                        MessageReceiver contactRec = new MessageReceiver(userId, userName, userType);
                                        lstContact.add(contactRec);
                                    }
                                    // With zero contacts neither adapter is set, senderId stays
                                    // empty, and isValid rejects any send.
                                    if (lstContact.size() > 0) {
                                        person = new ArrayList<>();
                                        for (int i = 0; i < lstUserName.size(); i++) {
                                            // A Person carries only the display name;
                                            // getContactsId later maps the token text back to an
                                            // id by that name.
                                            Person p = new Person(lstUserName.get(i));
                                            person.add(p);
                                        }
                                        setData();

                                        sendToList = new ArrayList<>();

                                        // The first two entries appear whenever there is a
                                        // contact; the type entries appear only when a contact of
                                        // that type exists. Example: types C and R give all,
                                        // selected contact, comp and retailer.
                                        if (lstUserType.size() > 0) {
                                            sendToList.add(getString(R.string.send_to_all));
                                            sendToList.add(getString(R.string.send_to_selected_contact));

                                        }
                                        if (lstUserType.contains("C")) {
                                            sendToList.add(getString(R.string.send_to_all_comp));
                                        }
                                        if (lstUserType.contains("CF")) {
                                            sendToList.add(getString(R.string.send_to_all_cf));
                                        }
                                        if (lstUserType.contains("D")) {
                                            sendToList.add(getString(R.string.send_to_all_distr));
                                        }
                                        if (lstUserType.contains("R")) {
                                            sendToList.add(getString(R.string.send_to_all_retailer));
                                        }
                                        if (lstUserType.contains("S") || lstUserType.contains("FS")) {
                                            sendToList.add(getString(R.string.send_to_all_salesman));
                                        }

                                        spinnAdapter = new ArrayAdapter<String>(ComposeMail.this,
                                                R.layout.simple_spinner_item, sendToList);
                                        spinnAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                        spinnSendTo.setAdapter(spinnAdapter);


                                    }
                                } else {
                                    // A failed reply closes the screen, because composing needs
                                    // the contact list.
                                    String error = jsonObject.getString("error_msg");
                                    AppUtils.showShortToast(ComposeMail.this, error);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // On a transport failure the screen closes; isServerBusy is left set here.
                        AppUtils.showShortToast(ComposeMail.this, getString(R.string.serverNoResponse));
                        finish();

                    }
                }
            };
            Thread t = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        contactList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so the handler always runs and dismisses the dialog, even
                        // after an exception.
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            t.start();
        } else {
            AppUtils.showShortToast(ComposeMail.this, getString(R.string.noInternet));
        }
    }

    /**
     * Runs on the worker thread and blocks until the GET completes, storing the body in
     * responseMessage.
     */
    public void contactList() {
        String url = null;
        byte[] data;

        try {
            // The user id is Base64 of its UTF-8 bytes, then URL-encoded, since Base64 output can
            // contain '+', '/', '=' and a newline.
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            data = null;
        }
        String userIdEncode = Base64.encodeToString(data, Base64.DEFAULT);
        try {
            url = AppUtils.APP_URL + "appmail.php" + "?skey=" + AppUtils.APP_SKEY + "&service=app_list_my_contacts" +
                    "&login_user_id=" + URLEncoder.encode(userIdEncode);

            if (AppUtils.isDebug)
                Log.d("Url", url + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParameters);
        HttpGet httpGet = new HttpGet(url);

        try {
            HttpResponse response = httpClient.execute(httpGet);

            if (response != null) {
                // The body is stored whatever the HTTP status; only exceptions set isServerBusy.
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug)

                    Log.d("response message", "response " + responseMessage);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // The flag makes the handler show the no-response toast and close the screen.
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        }
    }

    /**
     * Rebuilds the suggestion adapter from the current person list; token changes call it after
     * adding to or removing from that list, so suggestions leave out names already chosen.
     */
    public void setData() {
        adapter = new FilteredArrayAdapter<Person>(this, R.layout.person_layout, person) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when given; otherwise person_layout is inflated.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.person_layout, parent, false);
                }

                Person p = getItem(position);
                ((TextView) convertView.findViewById(R.id.name)).setText(p.getName());
                return convertView;
            }

            @Override
            protected boolean keepObject(Person obj, String mask) {
                // Case-insensitive prefix match: mask "ab" keeps "Abc Traders" but not "Xab
                // Stores".
                mask = mask.toLowerCase();
                return obj.getName().toLowerCase().startsWith(mask);
            }

        };

        completionView.setAdapter(adapter);
        // Suggestions start after one typed character.
        completionView.setThreshold(1);
        completionView.setTokenListener(this);
        completionView.allowDuplicates(false);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
    }

    /**
     * Rebuilds senderId from every token now shown, resolving each token's text to an id. A name
     * not found adds an empty string.
     */
    private void updateTokenConfirmation() {
        StringBuilder sb = new StringBuilder("Current tokens:\n");
        senderId.clear();
        for (Object token : completionView.getObjects()) {
            sb.append(token.toString());
            senderId.add(getContactsId(token.toString()));
            sb.append("\n");
        }
    }

    @Override
    public void onTokenAdded(Object token) {
        // senderId is refreshed first, then the chosen name is taken out of the suggestions and
        // the adapter is rebuilt.
        updateTokenConfirmation();
        Log.d("Added token", "" + token.toString());
        person.remove(token);
        setData();
    }

    @Override
    public void onTokenRemoved(Object token) {
        updateTokenConfirmation();
        // A new Person is built from the token's text so the name can be suggested again.
        person.add(new Person(token.toString()));
        setData();
    }

    /**
     * Posts the JSON as a multipart form, with an optional file, and records the reply in
     * responseMessage or the failure in isServerBusy; it blocks, so it is called only from the
     * worker thread.
     */
    public void sendMessage(String strJSON) {

        try {
            String msg = "";
            String url = "";
            url = AppUtils.APP_URL + "appmail.php";
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new MyHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);

            AndroidMultiPartEntity multipartEntity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                        }
                    });

            // The file part is always named "image", whatever the file's type.
            if (!filePath.equals("")) {
                File soureceFile = new File(filePath);
                multipartEntity.addPart("image", new FileBody(soureceFile));
            }
            if (AppUtils.isDebug)
                Log.d("auth_type", "" + auth_type);
            // Form fields are skey, mydata holding the JSON, and service naming the compose
            // action.
            multipartEntity.addPart("skey", new StringBody(AppUtils.APP_SKEY));
            multipartEntity.addPart("mydata", new StringBody(strJSON.toString()));
            multipartEntity.addPart("service", new StringBody("app_compose_mail"));
            Log.d("json", "" + strJSON.toString());
            httpPost.setEntity(multipartEntity);

            HttpResponse res = httpClient.execute(httpPost);
            HttpEntity resEntity = res.getEntity();
            final int statusCode = res.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                String response = EntityUtils.toString(resEntity);
                // responseMessage is only replaced on HTTP 200. Any other status is reported
                // through the handler as isServerBusy.
                responseMessage = response;
                msg = response;
            } else {
                String response = "Error occurred! Http Status Code: " + statusCode;
                msg = response;
                isServerBusy = true;
            }
            if (AppUtils.isDebug)
                Log.d("response ", "response string " + msg);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including building the parts or reading the file, is reported to the
            // handler as a busy server.
            isServerBusy = true;
        }
    }

    /**
     * Linear search that returns the id at the first matching display name. Duplicate names
     * resolve to the earliest contact, and an unknown name gives "".
     */
    public String getContactsId(String name) {
        String _id = "";
        for (int i = 0; i < lstUserName.size(); i++) {
            if (lstUserName.get(i).equals(name)) {
                _id = lstUserId.get(i);
                break;
            }
        }
        return _id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared flag is set for every result, before the request code is checked.
        AppUtils.isActivityResult = true;
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
            try {
                // Errors from here on, such as a missing Uri or an unreadable file, are caught
                // below and shown as a toast.
                final Uri uri = data.getData();
                // Get the File path from the Uri
                String path = getPath(con, uri);
                if (AppUtils.isDebug)
                    Log.i("PICTURE", "Path: " + path);

                // getPath may return null; new File(null) then throws, and the catch reports the
                // file as not attachable.
                File file = new File(path);

                // Size in whole KB, rounded down, against a limit of 15 * 1024 = 15360 KB.
                // Example: 15729663 bytes gives 15360 and is accepted, and 15729664 gives 15361
                // and is rejected.
                long fileSizeInKB = file.length() / 1024;

                if (fileSizeInKB > 15 * 1024) {
                    AppUtils.showLongToast(con, "Max File size is 15 MB or less");
                    filePath = "";
                    isAttach = false;
                } else {
                    txtFileName.setVisibility(View.VISIBLE);
                    txtFileName.setText(file.getName());
                    isAttach = true;
                    filePath = path;
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showShortToast(con, "Unable to attach the selected file");
            }
        }
    }

    /**
     * Turns a Uri into a file-system path. A content Uri is queried for the MediaStore DATA
     * column, a file Uri returns its own path, and any other scheme gives null.
     */
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, projection, null, null, null);
                // getColumnIndexOrThrow throws when the provider lacks the column; the catch
                // swallows it and the method returns null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor skips the return and ends at null; finally closes the cursor on
                // every path.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
}
