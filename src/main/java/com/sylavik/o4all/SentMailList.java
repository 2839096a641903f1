/*
 * Shows the signed-in user's sent messages in a list. It fetches them from the app's mail service
 * and lets the user filter the list, open a message, and delete selected messages. onCreateView
 * reads the user id, auth type and access rights, hides or shows controls, wires the listeners and
 * calls refreshSentMessageList. Each network call runs on its own Thread, stores the raw reply in
 * responseMessage or sets isServerBusy, then signals a Handler that parses the reply on the UI
 * thread. CustomAdapter renders the rows and records checkbox picks in messageId. Its filter
 * rebuilds the visible rows from sentListOriginal.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.MailList;
import com.sylavik.o4all.data.MessageReceiver;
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
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SentMailList extends Fragment {

    LinearLayout linFilter, linInbox, linSent, linTrash, linTop, linAction;
    ListView lstData;
    LightEditText edtSearch;
    AppCompatCheckBox chkAction;
    LightTextView txtAction, txtMessage, txtFilter;
    AppCompatImageView imgRefresh, imgNoInternet;
    HeaderTextView txtHeader;
    AppCompatImageButton imgBtnCreateNew;
    RippleView rippleGoToDash;
    LinearLayout linRefresh;
    String auth_type, loginUserId;
    SharedPreferences mPref;
    /**
     * Reassigned to a fresh list for every message parsed in refreshSentMessageList, so after
     * parsing it holds the receivers of the last message only; getView and the filter use their
     * own local lists.
     */
    List<MessageReceiver> messageReceiverList;
    /**
     * sentList is the list handed to the adapter, so the adapter's clear/add calls change it in
     * place; sentListOriginal keeps every parsed message for the filter to search, and
     * sentFilterList holds the last filter result.
     */
    List<MailList> sentList, sentListOriginal, sentFilterList;
    CustomAdapter adapter;
    /**
     * Written by the background request threads and read by the Handlers once those threads post
     * back; the list fetch and the delete call share it, and it keeps its last value until the
     * next successful response.
     */
    String responseMessage = "";
    TransparentProgressDialog pd;
    /**
     * Set to true by a request method when the HTTP call throws; the Handler that reads it resets
     * it to false before showing the no-response message, so the next request starts clear.
     */
    boolean isServerBusy = false;
    DBHelper db;
    List<AccessRights> accessRights;
    /**
     * Plain strings copied from the access-right rows in the local database; controls are shown
     * for auth type "E" only when the matching right string is present.
     */
    List<String> accessRightsList;
    /**
     * Ids of the rows currently checked; the per-row checkbox toggles membership, the header
     * checkbox rebuilds it, and the delete action joins it into a comma-separated list.
     */
    List<String> messageId = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.message, container, false);
        // Stores a new SentMailList instance, not this one, in the shared static field on
        // AppUtils.
        AppUtils.fragment = new SentMailList();
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        loginUserId = mPref.getString("uid", "");
        db = new DBHelper(getActivity());
        accessRights = new ArrayList<>();
        accessRightsList = new ArrayList<>();
        // The list built on the line above is replaced by the database result, so only the
        // returned rows are copied into accessRightsList below.
        accessRights = db.getAccessRights();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights rights = accessRights.get(i);
            String part_access_rights = rights.getAccess_rights();
            accessRightsList.add(part_access_rights);
        }
        // init must run before refreshSentMessageList and the visibility checks, because both
        // touch the view fields that init looks up.
        init(mView);
        linFilter.setVisibility(View.GONE);
        // The refresh runs before the access-right checks below, but its UI updates wait for the
        // Handler, so they land after these checks and apply the same rights again for linAction
        // and edtSearch.
        refreshSentMessageList();
        // Only auth type "E" is limited by access rights; for any other type the controls keep
        // their layout visibility.
        if (auth_type.equals("E")) {
            if (accessRightsList.contains(getString(R.string.access_message_sent_filter))) {
                edtSearch.setVisibility(View.VISIBLE);
            } else {
                edtSearch.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_message_sent_delete))) {
                linAction.setVisibility(View.VISIBLE);
            } else {
                linAction.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_message_create_message))) {
                imgBtnCreateNew.setVisibility(View.VISIBLE);
            } else {
                imgBtnCreateNew.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_message_inbox_list))) {
                linInbox.setVisibility(View.VISIBLE);
            } else {
                linInbox.setVisibility(View.GONE);
            }
            if (accessRightsList.contains(getString(R.string.access_message_trash_list))) {
                linTrash.setVisibility(View.VISIBLE);
            } else {
                linTrash.setVisibility(View.GONE);
            }
        }
        linInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment in content_frame with a new inbox fragment; the
                // transaction is not added to the back stack.
                MessageInbox mMessageInbox = new MessageInbox();
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.content_frame, mMessageInbox).commit();
            }
        });
        linTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrashEmail mTrashEmail = new TrashEmail();
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.content_frame, mTrashEmail).commit();
            }
        });
        // Each keystroke re-runs the adapter's filter on the full text; the null check on adapter
        // skips typing that happens before the first list loads.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rippleGoToDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSentMessageList();
            }
        });
        // The click fires after the checkbox has toggled, so isChecked already holds the new
        // state. It sets every item in sentList to match and rebuilds messageId to hold all ids or
        // none. Because the filter refills sentList in place, select-all covers only the rows the
        // current filter shows.
        chkAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatCheckBox chk = (AppCompatCheckBox) v;
                if (!chk.isChecked()) {
                    messageId.clear();
                    for (int i = 0; i < sentList.size(); i++) {
                        MailList message = sentList.get(i);
                        message.setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                    // notifyDataSetInvalidated follows notifyDataSetChanged so the ListView
                    // rebinds every row and the checkboxes show the new state.
                    adapter.notifyDataSetInvalidated();

                } else {
                    messageId.clear();
                    for (int i = 0; i < sentList.size(); i++) {
                        MailList message = sentList.get(i);
                        message.setCheck(true);
                        messageId.add(message.getId());
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();

                }

            }
        });
        txtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared message action menu is reused here, with the read and unread items
                // removed because they do not apply to sent mail.
                PopupMenu mPopuoMenu = new PopupMenu(getActivity(), v);
                mPopuoMenu.inflate(R.menu.action_menu_message);
                mPopuoMenu.getMenu().removeItem(R.id.mnuMarkAsRead);
                mPopuoMenu.getMenu().removeItem(R.id.mnuMarkAsUnread);
                mPopuoMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The item is matched by its title text, so the title in the menu resource
                        // must stay exactly "Delete" for this branch to run.
                        if (item.getTitle().toString().equals("Delete")) {
                            if (AppUtils.isNetworkAvailable(getActivity()))
                            {
                                // With nothing checked the dialog is not shown and the user gets a
                                // toast instead.
                                if (messageId.size() > 0) {
                                    final NiftyDialogBuilder popupDialog = NiftyDialogBuilder.getInstance(getActivity());
                                    popupDialog
                                            .withTitle("Confirm")
                                            .withMessage("Are you sure you want to delete selected messages ?")
                                            .withIcon(getResources().getDrawable(R.drawable.app_logo))
                                            .withButton1Text("Yes")
                                            .withButton2Text("No")
                                            .isCancelableOnTouchOutside(true)
                                            .setButton1Click(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    popupDialog.dismiss();
                                                    // Joins the selected ids with commas and no trailing
                                                    // comma, for example ids 12, 15 and 20 become
                                                    // "12,15,20".
                                                    StringBuilder stringBuilder = new StringBuilder();
                                                    for (int i = 0; i < messageId.size(); i++) {
                                                        if (i == (messageId.size() - 1)) {
                                                            stringBuilder.append(messageId.get(i));
                                                        } else {
                                                            stringBuilder.append(messageId.get(i) + ",");
                                                        }
                                                    }
                                                    final String mId = stringBuilder.toString();
                                                    pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While deleting your trash message...");
                                                    pd.show();
                                                    // Created on the UI thread inside the click handler,
                                                    // so this no-argument Handler posts handleMessage
                                                    // back to the main looper, where it is allowed to
                                                    // touch views.
                                                    final Handler handler = new Handler() {
                                                        @Override
                                                        public void handleMessage(Message msg) {
                                                            super.handleMessage(msg);
                                                            // The progress dialog is dismissed before the
                                                            // isAdded check, so it does not stay on screen when
                                                            // the fragment has been detached in the meantime.
                                                            if (pd != null && pd.isShowing()) {
                                                                pd.dismiss();
                                                                pd = null;
                                                            }
                                                            // After detach, getActivity and getString would have
                                                            // no host to work with, so the reply is dropped.
                                                            if (!isAdded()) return;
                                                            if (!isServerBusy) {
                                                                if (responseMessage != null && responseMessage.length() > 0) {
                                                                    try {
                                                                        JSONObject mJsonObject = new JSONObject(responseMessage);
                                                                        String isSuccess = mJsonObject.getString("success");
                                                                        // The service reports success as the string "1". On
                                                                        // success error_msg carries the confirmation text
                                                                        // that is shown, then the list is reloaded, which
                                                                        // also clears the selection.
                                                                        if (isSuccess.equals("1"))
                                                                        {
                                                                            String error_msg = mJsonObject.getString("error_msg");
                                                                            AppUtils.showShortToast(getActivity(), error_msg);
                                                                            refreshSentMessageList();
                                                                            messageId.clear();
                                                                        } else {
                                                                            String error_msg = mJsonObject.getString("error_msg");
                                                                            AppUtils.showShortToast(getActivity(), error_msg);
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            } else {
                                                                isServerBusy = false;
                                                                AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                                                            }
                                                        }
                                                    };
                                                    // The HTTP call runs off the UI thread. The finally
                                                    // block always signals the Handler, so the progress
                                                    // dialog is closed even when deleteSentMail throws
                                                    // something other than the IO errors it catches
                                                    // itself.
                                                    Thread thread = new Thread() {
                                                        @Override
                                                        public void run() {
                                                            super.run();
                                                            try {
                                                                deleteSentMail(mId);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                handler.sendEmptyMessage(0);
                                                            }
                                                        }
                                                    };
                                                    thread.start();

                                                }
                                            })
                                            .setButton2Click(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    popupDialog.dismiss();
                                                }
                                            })
                                            .show();
                                } else {
                                    AppUtils.showShortToast(getActivity(), "please select checkbox to perform action...");
                                }
                            } else {
                                AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                            }
                        }
                        return true;
                    }
                });
                mPopuoMenu.show();
            }
        });
        imgBtnCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), ComposeMail.class);
                startActivity(mIntent);
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppUtils.isChange is a shared flag. It is reset before reloading, so one change causes
        // one refresh when the user returns, for example after sending from ComposeMail.
        if (AppUtils.isChange) {
            AppUtils.isChange = false;
            refreshSentMessageList();
        }
    }

    /**
     * Looks up every view the fragment uses from the inflated message layout. It also sets the
     * fixed parts of the screen: the header text, bold styling, the hidden filter label, and the
     * highlight on the Sent tab.
     */
    public void init(View view) {
        linTop = (LinearLayout) view.findViewById(R.id.linTop);
        linAction = (LinearLayout) view.findViewById(R.id.linAction);
        linRefresh = (LinearLayout) view.findViewById(R.id.linRefresh);
        linFilter = (LinearLayout) view.findViewById(R.id.linFilter);
        lstData = (ListView) view.findViewById(R.id.lstData);
        edtSearch = (LightEditText) view.findViewById(R.id.edtSearch);
        chkAction = (AppCompatCheckBox) view.findViewById(R.id.chkAction);
        imgRefresh = (AppCompatImageView) view.findViewById(R.id.imgRefresh);
        txtAction = (LightTextView) view.findViewById(R.id.txtAction);
        txtFilter = (LightTextView) view.findViewById(R.id.txtFilter);
        txtFilter.setVisibility(View.GONE);
        txtAction.setTypeface(null, Typeface.BOLD);
        imgBtnCreateNew = (AppCompatImageButton) view.findViewById(R.id.imgbtnCreateNew);
        imgNoInternet = (AppCompatImageView) view.findViewById(R.id.imgNoInternet);
        rippleGoToDash = (RippleView) view.findViewById(R.id.rippleGotoDash);
        txtMessage = (LightTextView) view.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(null, Typeface.BOLD);
        txtHeader = (HeaderTextView) view.findViewById(R.id.txtHeader);
        txtHeader.setText("Sent Mail");
        linInbox = (LinearLayout) view.findViewById(R.id.linInbox);
        linSent = (LinearLayout) view.findViewById(R.id.linSent);
        linTrash = (LinearLayout) view.findViewById(R.id.linTrash);
        // Highlights the Sent tab in the shared Inbox/Sent/Trash bar, since the same layout backs
        // the other message screens.
        linSent.setBackgroundColor(getResources().getColor(R.color.list_selector));
    }

    /**
     * Replaces this screen with a new dashboard fragment, without adding to the back stack.
     */
    public void onBack() {
        UserDashboard mUserDashboard = new UserDashboard();
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.content_frame, mUserDashboard).commit();
    }

    /**
     * Clears any selection, then loads the list on a worker thread when the network is available.
     * Without a network it shows the no-internet state at once. The list, the empty state and the
     * error states are all chosen in the Handler.
     */
    public void refreshSentMessageList() {
        // Resetting the header checkbox and messageId here keeps the selection empty after each
        // reload, because the new items are all built unchecked.
        chkAction.setChecked(false);
        messageId.clear();
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While getting your sent message...");
            pd.show();
            // Runs on the main looper. It parses responseMessage and swaps the visible views
            // between the list, the empty state and the error state.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                    if (!isAdded()) return;
                    if (!isServerBusy) {
                        if (responseMessage != null && responseMessage.length() > 0) {
                            try {
                                JSONObject mJsonObject = new JSONObject(responseMessage);
                                // New lists are built on every successful parse, so the adapter
                                // created below never shares a list with an earlier load.
                                sentList = new ArrayList<>();
                                sentListOriginal = new ArrayList<>();
                                String isSuccess = mJsonObject.getString("success");
                                if (isSuccess.equals("1")) {
                                    // Each entry in sent_mail_data is read with getString or
                                    // getJSONArray. A missing key throws, which aborts the whole
                                    // parse and leaves the earlier screen showing.
                                    JSONArray mJsonArray = mJsonObject.getJSONArray("sent_mail_data");
                                    for (int i = 0; i < mJsonArray.length(); i++) {
                                        JSONObject mObject = mJsonArray.getJSONObject(i);
                                        String id = mObject.getString("id");
                                        String message_from_id = mObject.getString("message_from_id");
                                        String message_from_name = mObject.getString("message_from_name");
                                        String message_from_image = mObject.getString("message_from_image");
                                        String message_subject = mObject.getString("message_subject");
                                        String message_original_date = mObject.getString("message_original_date");
                                        String message_listing_display_date = mObject.getString("message_listing_display_date");
                                        String message_detail_display_date = mObject.getString("message_detail_display_date");
                                        String message_content = mObject.getString("message_content");

                                        // The key is spelled "reciever" to match what the service
                                        // sends; each receiver becomes a MessageReceiver with its
                                        // id, name and type.
                                        JSONArray message_reciever_data = mObject.getJSONArray("message_reciever_data");
                                        messageReceiverList = new ArrayList<>();
                                        for (int j = 0; j < message_reciever_data.length(); j++) {
                                            JSONObject mRecieverData = message_reciever_data.getJSONObject(j);
                                            String to_id = mRecieverData.getString("to_id");
                                            String to_name = mRecieverData.getString("to_name");
                                            String to_type = mRecieverData.getString("to_type");
                                            MessageReceiver mMessageReceiver = new MessageReceiver(to_id, to_name, to_type);
                                            messageReceiverList.add(mMessageReceiver);
                                        }
                                        String message_has_attachment = mObject.getString("message_has_attachment");
                                        String message_total_attachment = mObject.getString("message_total_attachment");
                                        String message_attachment_path = mObject.getString("message_attachment_path");
                                        // The last argument builds the item unchecked, which
                                        // agrees with messageId having been cleared before the
                                        // load.
                                        MailList m = new MailList(messageReceiverList, id, message_from_id, message_from_name, message_from_image, message_subject, message_original_date, message_listing_display_date, message_detail_display_date, message_content, message_has_attachment, message_total_attachment, message_attachment_path, false);
                                        sentList.add(m);
                                    }
                                    // A separate list holds the same items, so the filter can
                                    // still search every message after the adapter's clear/add
                                    // calls shrink sentList.
                                    sentListOriginal.addAll(sentList);
                                    if (sentList.size() > 0) {
                                        // A new adapter is created on every load, which also
                                        // creates a new filter and a new originalMessageList.
                                        adapter = new CustomAdapter(getActivity(), R.layout.raw_message, sentList);
                                        lstData.setAdapter(adapter);
                                        lstData.setVisibility(View.VISIBLE);
                                        linTop.setVisibility(View.VISIBLE);
                                        linRefresh.setVisibility(View.VISIBLE);
                                        // The same rule as in onCreateView: non-"E" users always
                                        // see the delete controls and search box, and "E" users
                                        // see them only with the matching right.
                                        linAction.setVisibility(!auth_type.equals("E") || accessRightsList.contains(getString(R.string.access_message_sent_delete)) ? View.VISIBLE : View.GONE);
                                        edtSearch.setVisibility(!auth_type.equals("E") || accessRightsList.contains(getString(R.string.access_message_sent_filter)) ? View.VISIBLE : View.GONE);
                                        imgNoInternet.setVisibility(View.GONE);
                                        txtMessage.setVisibility(View.GONE);
                                        rippleGoToDash.setVisibility(View.GONE);
                                    } else {
                                        lstData.setVisibility(View.GONE);
                                        edtSearch.setVisibility(View.GONE);
                                        linTop.setVisibility(View.GONE);
                                        imgNoInternet.setVisibility(View.VISIBLE);
                                        imgNoInternet.setImageResource(R.drawable.no_records);
                                        txtMessage.setVisibility(View.VISIBLE);
                                        txtMessage.setText("No Records Found");
                                        txtMessage.setTypeface(null, Typeface.BOLD);
                                        rippleGoToDash.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // When success is not "1", the service's error_msg is shown
                                    // both as a toast and as the on-screen message.
                                    String error_msg = mJsonObject.getString("error_msg");
                                    AppUtils.showShortToast(getActivity(), error_msg);
                                    lstData.setVisibility(View.GONE);
                                    linTop.setVisibility(View.GONE);
                                    edtSearch.setVisibility(View.GONE);
                                    imgNoInternet.setVisibility(View.VISIBLE);
                                    imgNoInternet.setImageResource(R.drawable.no_records);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    txtMessage.setText(error_msg);
                                    txtMessage.setTypeface(null, Typeface.BOLD);
                                    rippleGoToDash.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Reached when getSentMessage caught an IO or protocol error; the flag is
                        // reset here so the next request is not reported as failed.
                        isServerBusy = false;
                        AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                        lstData.setVisibility(View.GONE);
                        linAction.setVisibility(View.GONE);
                        linRefresh.setVisibility(View.GONE);
                        edtSearch.setVisibility(View.GONE);
                        imgNoInternet.setVisibility(View.VISIBLE);
                        imgNoInternet.setImageResource(R.drawable.no_records);
                        txtMessage.setVisibility(View.VISIBLE);
                        txtMessage.setText(getString(R.string.serverNoResponse));
                        txtMessage.setTypeface(null, Typeface.BOLD);
                        rippleGoToDash.setVisibility(View.VISIBLE);
                    }
                }
            };
            // The finally block always signals the Handler, so the progress dialog is closed even
            // if getSentMessage throws something it does not catch itself.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        getSentMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            thread.start();
        } else {
            // No request is made without a network; the no_internet image is shown here, not the
            // no_records image used for the other empty states.
            AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
            lstData.setVisibility(View.GONE);
            linAction.setVisibility(View.GONE);
            linRefresh.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
            imgNoInternet.setVisibility(View.VISIBLE);
            imgNoInternet.setImageResource(R.drawable.no_internet);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.noInternet));
            txtMessage.setTypeface(null, Typeface.BOLD);
            rippleGoToDash.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds MailList items to raw_message rows. It also supplies a filter that searches
     * sentListOriginal and refills this adapter, and through it sentList, with the matches.
     */
    public class CustomAdapter extends ArrayAdapter<MailList> {
        Context context;
        int layout;
        ArrayList<MailList> data;
        LayoutInflater inflater;

        public CustomAdapter(Context context, int layout, List<MailList> objects) {
            super(context, layout, objects);
            this.layout = layout;
            this.context = context;
            // The cast needs the list passed in to be an ArrayList. The caller passes sentList, so
            // data, the adapter's own list and sentList are the same object.
            this.data = (ArrayList<MailList>) objects;
            inflater = ((Activity) context).getLayoutInflater();
            // Snapshot of the items at creation time; performFiltering replaces this reference
            // with sentListOriginal before each search.
            originalMessageList = new ArrayList<>();
            originalMessageList.addAll(objects);
        }

        /**
         * Reuses recycled rows through ViewHolder. The per-row visibility and enablement based on
         * access rights are set only when a row is first inflated. Text, checkbox state and tag
         * are rebound on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            MailList mailList = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(layout, parent, false);
                holder = new ViewHolder();
                holder.chkMessage = (AppCompatCheckBox) convertView.findViewById(R.id.chkMark);
                holder.txtMessageSender = (LightTextView) convertView.findViewById(R.id.txtSender);
                holder.txtMessage = (LightTextView) convertView.findViewById(R.id.txtMessageTitle);
                holder.txtMessageDate = (LightTextView) convertView.findViewById(R.id.txtDate);
                holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
                holder.linAttachMent = (LinearLayout) convertView.findViewById(R.id.linAttach);
                // For auth type "E", the row checkbox needs the sent-delete right, and tapping the
                // row needs the sent-detail right, because a disabled linMain ignores clicks.
                if (auth_type.equals("E")) {
                    if (accessRightsList.contains(getString(R.string.access_message_sent_delete))) {
                        holder.chkMessage.setVisibility(View.VISIBLE);
                    } else {
                        holder.chkMessage.setVisibility(View.GONE);
                    }
                    if (accessRightsList.contains(getString(R.string.access_message_sent_detail))) {
                        holder.linMain.setEnabled(true);
                    } else {
                        holder.linMain.setEnabled(false);
                    }
                } else {
                    holder.chkMessage.setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
                // The listener is attached once per inflated row. It finds its message through the
                // checkbox tag, which getView resets on every bind, so a recycled row always acts
                // on the message it currently shows.
                holder.chkMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCompatCheckBox chkMessage = (AppCompatCheckBox) v;
                        MailList contact = (MailList) chkMessage.getTag();
                        contact.setCheck(chkMessage.isChecked());
                        // Toggles by membership rather than by isChecked, which relies on
                        // messageId agreeing with the items' check flags; the header checkbox and
                        // refresh keep the two in step.
                        if (messageId.contains(contact.getId())) {
                            messageId.remove(contact.getId());
                        } else {
                            messageId.add(contact.getId());
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            List<MessageReceiver> messageReceiverList = new ArrayList<>();
            messageReceiverList = mailList.getMessage_reciever_data();
            StringBuilder stringBuilder = new StringBuilder();
            // Joins receiver names with commas and no trailing comma; receivers named "alpha" and
            // "beta" show as "alpha,beta".
            for (int i = 0; i < messageReceiverList.size(); i++) {
                MessageReceiver messageReceiver = messageReceiverList.get(i);
                if (i == (messageReceiverList.size() - 1)) {
                    stringBuilder.append(messageReceiver.getTo_name());
                } else {
                    stringBuilder.append(messageReceiver.getTo_name() + ",");
                }
            }
            // Only "Y" in any letter case shows the attachment icon; INVISIBLE rather than GONE
            // keeps the row layout the same width either way.
            if (mailList.getMessage_has_attachment().toUpperCase().equals("Y")) {
                holder.linAttachMent.setVisibility(View.VISIBLE);
            } else {
                holder.linAttachMent.setVisibility(View.INVISIBLE);
            }
            holder.txtMessageSender.setText(stringBuilder.toString());
            holder.txtMessage.setText(mailList.getMessage_subject());
            holder.txtMessageDate.setText(mailList.getMessage_listing_display_date());
            // The checked state comes from the item, not the recycled view, so a reused row does
            // not carry over the previous message's tick.
            holder.chkMessage.setChecked(mailList.isCheck());
            holder.chkMessage.setTag(mailList);
            holder.linMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is the adapter's own list, so position indexes the rows currently
                    // shown, including after filtering.
                    MailList mailList = data.get(position);
                    Intent mIntent = new Intent(getActivity(), SentMessageDetail.class);
                    mIntent.putExtra("id", mailList.getId());
                    mIntent.putExtra("message_from_id", mailList.getMessage_from_id());
                    mIntent.putExtra("message_from_name", mailList.getMessage_from_name());
                    mIntent.putExtra("message_from_image", mailList.getMessage_from_image());
                    mIntent.putExtra("message_subject", mailList.getMessage_subject());
                    mIntent.putExtra("message_original_date", mailList.getMessage_original_date());
                    mIntent.putExtra("message_listing_display_date", mailList.getMessage_listing_display_date());
                    mIntent.putExtra("message_detail_display_date", mailList.getMessage_detail_display_date());
                    mIntent.putExtra("message_content", mailList.getMessage_content());
                    // Receivers are passed to the detail screen as a single comma-joined string,
                    // built the same way as the row label.
                    List<MessageReceiver> messageReceiverList = new ArrayList<>();
                    messageReceiverList = mailList.getMessage_reciever_data();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < messageReceiverList.size(); i++) {
                        MessageReceiver messageReceiver = messageReceiverList.get(i);
                        if (i == (messageReceiverList.size() - 1)) {
                            stringBuilder.append(messageReceiver.getTo_name());
                        } else {
                            stringBuilder.append(messageReceiver.getTo_name() + ",");
                        }
                    }
                    mIntent.putExtra("message_reciever_data", stringBuilder.toString());
                    mIntent.putExtra("message_has_attachment", mailList.getMessage_has_attachment());
                    mIntent.putExtra("message_total_attachment", mailList.getMessage_total_attachment());
                    mIntent.putExtra("message_attachment_path", mailList.getMessage_attachment_path());
                    // Opens the shared detail activity in non-trash mode for a sent message.
                    mIntent.putExtra("isTrash", false);
                    startActivity(mIntent);
                }
            });
            return convertView;
        }

        ManageMessageFilter filter;
        ArrayList<MailList> originalMessageList;

        @Override
        public Filter getFilter() {
            // Created once per adapter and reused, so each new adapter made by a refresh gets its
            // own filter.
            if (filter == null) {
                filter = new ManageMessageFilter();

            }
            return filter;
        }

        /**
         * Case-insensitive search over subject and receiver names. It runs on the Filter's worker
         * thread, and publishResults writes the result back into the adapter on the UI thread.
         */
        public class ManageMessageFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint is lowercased once, and each subject and receiver name is
                // lowercased before comparing, so "BETA" finds "Beta".
                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();
                if (constraint != null) {
                    ArrayList<MailList> filteredItems = new ArrayList<MailList>();
                    // Searches the full list from the last load, not the adapter's current rows,
                    // so deleting characters from the query widens the results again.
                    originalMessageList = (ArrayList<MailList>) sentListOriginal;
                    for (int i = 0, l = originalMessageList.size(); i < l; i++) {
                        MailList mailList = originalMessageList.get(i);
                        List<MessageReceiver> messageReceiverList = new ArrayList<>();
                        messageReceiverList = mailList.getMessage_reciever_data();
                        List<String> receiverUserNameLowercase = new ArrayList<>();
                        StringBuilder stringBuilder = new StringBuilder();
                        // Builds the lowercased, comma-joined receiver string. Because matching
                        // runs on the joined string, a query such as "a,b" can match across two
                        // names, for example "alpha,beta".
                        for (int k = 0; k < messageReceiverList.size(); k++) {
                            MessageReceiver messageReceiver = messageReceiverList.get(k);
                            receiverUserNameLowercase.add(messageReceiver.getTo_name().toLowerCase());
                            if (k == messageReceiverList.size() - 1) {
                                stringBuilder.append(messageReceiver.getTo_name().toLowerCase());
                            } else {
                                stringBuilder.append(messageReceiver.getTo_name().toLowerCase() + ",");
                            }
                        }
                        // Match on the subject or on any receiver name
                        if (mailList.getMessage_subject().toLowerCase().contains(constraint) || stringBuilder.toString().contains(constraint)) {
                            filteredItems.add(mailList);
                        }
                    }
                    // An empty query matches every message, because every string contains the
                    // empty string.
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    synchronized (this) {
                        result.values = originalMessageList;
                        result.count = originalMessageList.size();
                    }
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Refills the adapter in place. clear() and add() change the adapter's list, which
                // is sentList itself, so sentList holds only the matches until the next filter or
                // reload.
                sentFilterList = (ArrayList<MailList>) results.values;
                notifyDataSetChanged();
                clear();
                for (int i = 0, l = sentFilterList.size(); i < l; i++)
                    add(sentFilterList.get(i));
                notifyDataSetInvalidated();
                // An empty result shows the no-records image and text but leaves the search box
                // visible, so the user can edit the query.
                if (sentFilterList.size() > 0) {
                    lstData.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.GONE);
                    imgNoInternet.setVisibility(View.GONE);
                } else {
                    lstData.setVisibility(View.GONE);
                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText("No Records Founds");
                    txtMessage.setTypeface(null, Typeface.BOLD);
                    imgNoInternet.setVisibility(View.VISIBLE);
                    imgNoInternet.setImageResource(R.drawable.no_records);
                }
            }
        }

    }

    /**
     * Runs on a worker thread. It builds the list-sent-messages URL for the signed-in user and
     * performs a GET. The body is left in responseMessage on success, and isServerBusy is set on
     * IO or protocol errors for the Handler to report.
     */
    public void getSentMessage() {
        String mUrl = null;
        String loginUserIdEncoded = "";
        byte[] userId = null;
        try {
            // UTF-8 is always supported on Android, so the catch is not expected to run and userId
            // is filled.
            userId = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The server expects the user id Base64-encoded
        loginUserIdEncoded = Base64.encodeToString(userId, Base64.DEFAULT);
        try {
            // Base64.DEFAULT adds line breaks, including a trailing newline. URLEncoder then
            // percent-encodes that newline and any '+', '/' or '=' so they survive in the query
            // string.
            mUrl = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&service=app_list_sent_messages&login_user_id=" + URLEncoder.encode(loginUserIdEncoded);
            if (AppUtils.isDebug) {
                // The secret key is removed from the URL before it is logged in debug builds.
                Log.d("Url", "" + mUrl.replace(AppUtils.APP_SKEY, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams httpParams = new BasicHttpParams();
        // A new client is created per request with default parameters; MyHttpClient is the app's
        // own client class.
        HttpClient httpClient = new MyHttpClient(httpParams);
        HttpGet httpGet = new HttpGet(mUrl);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse != null) {
                // The whole response body is read into a String; a non-200 status is not checked
                // here, so an error page body is passed to the JSON parser as well.
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
                if (AppUtils.isDebug) {
                    Log.d("response message", "response " + responseMessage);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        }
    }

    /**
     * Same request pattern as getSentMessage, for the delete-from-sentbox service. messageId here
     * is the comma-joined id string built in the delete dialog, and it shadows the field of the
     * same name.
     */
    public void deleteSentMail(String messageId) {
        String mUrl = null;
        String loginUserIdEncoded = "";
        byte[] userId = null;
        try {
            userId = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        loginUserIdEncoded = Base64.encodeToString(userId, Base64.DEFAULT);
        try {
            // The comma-joined ids are URL-encoded as one parameter, so "12,15,20" is sent as
            // msg_ids=12%2C15%2C20.
            mUrl = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&service=app_delete_from_sentbox&login_user_id=" + URLEncoder.encode(loginUserIdEncoded) + "&msg_ids=" + URLEncoder.encode(messageId);
            if (AppUtils.isDebug) {
                Log.d("Url", "" + mUrl.replace(AppUtils.APP_SKEY, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams httpParams = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(httpParams);
        HttpGet httpGet = new HttpGet(mUrl);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // The body goes into the same responseMessage field the list fetch uses, where the
            // delete Handler reads success and error_msg.
            if (httpResponse != null) {
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
                if (AppUtils.isDebug) {
                    Log.d("response message", "response " + responseMessage);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        }
    }
}
