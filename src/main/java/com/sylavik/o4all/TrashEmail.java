/*
 * Shows the signed-in user's trash messages as a searchable, checkable list and lets the user
 * permanently delete the checked ones. onCreateView reads the login id and auth type from shared
 * preferences and loads access rights from the local database. For auth type "E" it shows or hides
 * the action, search, compose, inbox and sent controls by those rights, then calls
 * refreshTrashList. refreshTrashList and deleteForever each run a blocking HTTP GET (getTrashList
 * or deleteTrashMessage) on a new thread, then post an empty message to a Handler that parses the
 * JSON reply on the UI thread and updates the views. Checked ids collect in messageId through the
 * row and select-all checkboxes, and a successful delete reloads the list.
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
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the trash folder. All state lives in plain fields that are shared between the UI
 * thread, the two worker threads and the inner adapter and filter classes.
 */
public class TrashEmail extends Fragment {

    /**
     * View references assigned in init. They stay null until onCreateView has called it, so
     * nothing may touch them before that.
     */
    LinearLayout linTop, linFilter, linAction;
    LinearLayout linRefresh;
    ListView lstData;
    LightTextView txtAction, txtFilter, txtMessage;
    LightEditText edtSearch;
    AppCompatImageButton imgBtnCreateNew;
    AppCompatImageView imgRefresh, imgNoInternet;
    RippleView rippleGoToDash;
    TransparentProgressDialog pd;
    /**
     * Both worker threads write responseMessage and isServerBusy, and the handlers read them on
     * the UI thread. The list request and the delete request share these two fields; the delete
     * clears responseMessage before it starts, so its handler never reads the list reply.
     */
    String responseMessage = "";
    boolean isServerBusy = false;
    /**
     * Rebuilt as a new list for each message while a reply is parsed, so every MailList keeps its
     * own receiver list object.
     */
    List<MessageReceiver> messageReceiverList;
    /**
     * trashList is the list handed to the adapter, and the filter clears and refills it.
     * trashListOriginal is a separate copy taken right after parsing and is what the filter
     * searches.
     */
    List<MailList> trashList, trashListOriginal, deleteData;
    /**
     * Null until the first reply that has at least one message. It is replaced by a new adapter on
     * every such reply.
     */
    CustomAdapter adapter;
    LinearLayout linInbox, linSent, linTrash;
    HeaderTextView txtHeader;
    AppCompatCheckBox chkAction;
    /**
     * Ids of checked messages, in the order they were checked. It is joined with commas for the
     * delete request, and cleared when a refresh starts and after a successful delete.
     */
    List<String> messageId = new ArrayList<>();
    /**
     * Result list from the most recent filter pass. It is written on the UI thread in
     * publishResults.
     */
    List<MailList> filterMessage;
    List<AccessRights> accessRights;
    /**
     * Plain right names taken from accessRights, so visibility checks can use contains with a
     * string resource.
     */
    List<String> accessRightsList;
    DBHelper db;
    /**
     * loginUserId is sent Base64-encoded in every request. auth_type "E" is the only value that
     * makes the controls depend on access rights.
     */
    String loginUserId, auth_type;
    SharedPreferences mPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the same message layout as the other mail lists. Parts that don't apply to trash
        // are hidden in init and below.
        View view = inflater.inflate(R.layout.message, container, false);
        // Stores a new TrashEmail instance, not this one, in the static AppUtils.fragment.
        AppUtils.fragment = new TrashEmail();
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        db = new DBHelper(getActivity());
        // Both values default to an empty string. A missing auth_type therefore fails the "E" test
        // below and leaves every control at its layout visibility.
        auth_type = mPref.getString("auth_type", "");
        loginUserId = mPref.getString("uid", "");
        // Must run before any visibility call below, because it assigns all the view fields.
        init(view);
        // The filter bar has no use for trash and is hidden before any reply arrives.
        linFilter.setVisibility(View.GONE);
        accessRights = new ArrayList<AccessRights>();
        accessRightsList = new ArrayList<String>();
        // Replaces the empty list created on the line above. Only the right names are copied into
        // accessRightsList.
        accessRights = db.getAccessRights();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights accessRightsData = accessRights.get(i);
            accessRightsList.add(accessRightsData.getAccess_rights());
        }
        // Only "E" users are restricted. Without the delete-forever right the action row becomes
        // INVISIBLE, so it keeps its space, while the other controls become GONE.
        if (auth_type.equals("E")) {
            if (accessRightsList.contains(getString(R.string.access_message_trash_delete_forever))) {
                linAction.setVisibility(View.VISIBLE);
            } else {
                linAction.setVisibility(View.INVISIBLE);
            }
            if (accessRightsList.contains(getString(R.string.access_message_trash_filter))) {
                edtSearch.setVisibility(View.VISIBLE);
            } else {
                edtSearch.setVisibility(View.GONE);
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
            if (accessRightsList.contains(getString(R.string.access_message_sent_list))) {
                linSent.setVisibility(View.VISIBLE);
            } else {
                linSent.setVisibility(View.GONE);
            }
        }
        // Starts the first load. The rights-based visibility above is applied again inside the
        // reply handler, since its success branch sets visibility itself.
        refreshTrashList();
        // The popup reuses the shared message action menu, removes the three inbox actions and
        // adds a "Delete Forever" item by title only. The click handler matches that same title
        // text, so the two strings must stay identical.
        txtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu pm = new PopupMenu(getActivity(), v);
                pm.inflate(R.menu.action_menu_message);
                pm.getMenu().removeItem(R.id.mnuMarkAsRead);
                pm.getMenu().removeItem(R.id.mnuMarkAsUnread);
                pm.getMenu().removeItem(R.id.mnuDelete);
                pm.getMenu().add("Delete Forever");
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().toString().equals("Delete Forever")) {
                            deleteForever();
                        }
                        return true;
                    }
                });
                pm.show();
            }
        });
        // Filters on every keystroke. Before the first non-empty reply the adapter is null, and
        // typing has no effect.
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Inbox and sent replace this fragment in content_frame without adding to the back stack.
        linInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageInbox inbox = new MessageInbox();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, inbox).commit();
            }
        });
        linSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SentMailList send_mail = new SentMailList();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, send_mail).commit();
            }
        });
        // Compose opens as a separate activity. When the user comes back, onResume reloads the
        // list only if AppUtils.isChange has been set.
        imgBtnCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent com_mail = new Intent(getActivity(), ComposeMail.class);
                startActivity(com_mail);
            }
        });
        rippleGoToDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Select-all walks trashList, which is the adapter's backing list. After a search it holds
        // only the matching rows, so checking selects just the shown messages. Both branches empty
        // messageId first, so no id is added twice.
        chkAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((AppCompatCheckBox) v).isChecked();
                if (!isChecked) {
                    messageId.clear();
                    for (int i = 0; i < trashList.size(); i++) {
                        MailList mailList = trashList.get(i);
                        mailList.setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                } else {
                    messageId.clear();
                    for (int i = 0; i < trashList.size(); i++) {
                        MailList mailList = trashList.get(i);
                        mailList.setCheck(true);
                        messageId.add(mailList.getId());
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared flag is reset before reloading, so a single change causes one refresh, not
        // one per resume.
        if (AppUtils.isChange) {
            AppUtils.isChange = false;
            refreshTrashList();
        }
    }

    /**
     * Binds every view. It also sets the header text, hides the filter label and highlights the
     * trash tab so the user can see which folder is open.
     */
    public void init(View v) {
        lstData = (ListView) v.findViewById(R.id.lstData);
        edtSearch = (LightEditText) v.findViewById(R.id.edtSearch);
        chkAction = (AppCompatCheckBox) v.findViewById(R.id.chkAction);
        imgRefresh = (AppCompatImageView) v.findViewById(R.id.imgRefresh);
        txtAction = (LightTextView) v.findViewById(R.id.txtAction);
        txtFilter = (LightTextView) v.findViewById(R.id.txtFilter);
        txtFilter.setVisibility(View.GONE);
        txtAction.setTypeface(null, Typeface.BOLD);
        imgBtnCreateNew = (AppCompatImageButton) v.findViewById(R.id.imgbtnCreateNew);
        txtHeader = (HeaderTextView) v.findViewById(R.id.txtHeader);
        txtHeader.setText("Trash Mail");
        linTop = (LinearLayout) v.findViewById(R.id.linTop);
        linAction = (LinearLayout) v.findViewById(R.id.linAction);
        linFilter = (LinearLayout) v.findViewById(R.id.linFilter);
        linRefresh = (LinearLayout) v.findViewById(R.id.linRefresh);
        imgNoInternet = (AppCompatImageView) v.findViewById(R.id.imgNoInternet);
        txtMessage = (LightTextView) v.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(null, Typeface.BOLD);
        rippleGoToDash = (RippleView) v.findViewById(R.id.rippleGotoDash);
        linInbox = (LinearLayout) v.findViewById(R.id.linInbox);
        linSent = (LinearLayout) v.findViewById(R.id.linSent);
        linTrash = (LinearLayout) v.findViewById(R.id.linTrash);
        linTrash.setBackgroundColor(getResources().getColor(R.color.list_selector));
    }

    /**
     * The delete needs a network connection and at least one checked id, and the user must confirm
     * it in a dialog. Each failed check only shows a toast.
     */
    public void deleteForever() {

        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (messageId.size() > 0) {
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
                dialogBuilder
                        .withTitle("Confirm")
                        .withMessage("Are you sure you want to delete selected messages ?")
                        .withIcon(getResources().getDrawable(R.drawable.app_logo))
                        .withButton1Text("Yes")
                        .withButton2Text("No")
                        .isCancelableOnTouchOutside(true)
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                // Joins the checked ids with commas and no trailing comma. For
                                // example, ids "12", "15" and "20" become "12,15,20".
                                final StringBuilder msgId = new StringBuilder();
                                for (int i = 0; i < messageId.size(); i++) {
                                    if (i == messageId.size() - 1) {
                                        msgId.append(messageId.get(i));
                                    } else {
                                        msgId.append(messageId.get(i) + ",");
                                    }
                                }
                                // Cleared so the handler cannot reparse the previous list reply.
                                // If the request throws before a body arrives, the field stays
                                // empty and the handler shows nothing.
                                responseMessage = "";
                                pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo,
                                        "<b>Please Wait,</b><br/>While deleting your trash message...");
                                pd.show();
                                // Created inside the click callback on the UI thread. The
                                // no-argument Handler binds to that thread's looper, so
                                // handleMessage runs where views may be changed.
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // The progress dialog is dismissed before the isAdded
                                        // check, so it closes even if the fragment has already
                                        // left its activity.
                                        if (pd != null && pd.isShowing()) {
                                            pd.dismiss();
                                            pd = null;
                                        }
                                        if (!isAdded()) return;
                                        // isServerBusy is set by deleteTrashMessage only on
                                        // ClientProtocolException or IOException. It is reset here
                                        // so the next request starts clean.
                                        if (!isServerBusy) {
                                            if (responseMessage != null && responseMessage.length() > 0) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(responseMessage);
                                                    String status = jsonObject.getString("success");
                                                    // On success "1" the server's error_msg text is
                                                    // shown as a confirmation and the list is reloaded.
                                                    // Any other status shows the same field as the
                                                    // failure text.
                                                    if (status.equals("1")) {
                                                        String msg_1 = jsonObject.getString("error_msg");
                                                        AppUtils.showShortToast(getActivity(), msg_1);
                                                        refreshTrashList();
                                                        messageId.clear();
                                                    } else {
                                                        String msg11 = jsonObject.getString("error_msg");
                                                        AppUtils.showShortToast(getActivity(), msg11);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                                                }
                                            }
                                        } else {
                                            isServerBusy = false;
                                            AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                                        }
                                    }
                                };
                                // The finally block sends the handler message even when the
                                // request throws, so the progress dialog is always dismissed.
                                Thread t = new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            deleteTrashMessage(msgId.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            handler.sendEmptyMessage(0);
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
            } else {
                AppUtils.showShortToast(getActivity(), "please select message to delete...");
            }
        } else {
            AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
        }
    }


    /**
     * Returns to the dashboard by replacing this fragment in content_frame.
     */
    public void onBack() {
        UserDashboard dash = new UserDashboard();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, dash).commit();
    }

    /**
     * Loads the trash list from the server and rebuilds the adapter. Without a network connection
     * it shows only the no-internet state.
     */
    public void refreshTrashList() {
        // New rows are built unchecked, so any earlier selection must not survive the reload.
        messageId.clear();
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo,
                    "<b>Please Wait,</b><br/>While getting your trash message...");
            pd.show();
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                    if (!isAdded()) return;
                    if (!isServerBusy) {
                        if (responseMessage != null && responseMessage.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseMessage);
                                String status = jsonObject.getString("success");
                                if (status.equals("1")) {
                                    // Each item needs every listed key. getString throws on a
                                    // missing key, and the outer catch only logs, so one malformed
                                    // item leaves the previous views in place.
                                    JSONArray jsonArray = jsonObject.getJSONArray("trash_mail_data_arr");
                                    trashList = new ArrayList<MailList>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String msg_id = object.getString("msg_id");
                                        String msg_from_id = object.getString("msg_from_id");
                                        String msg_from_name = object.getString("msg_from_name");
                                        String msg_from_image = object.getString("msg_from_image");
                                        String msg_subject = object.getString("msg_subject");
                                        String message_content = object.getString("message_content");
                                        String message_original_date = object.getString("message_original_date");
                                        String message_listing_display_date = object.getString("message_listing_display_date");
                                        String message_detail_display_date = object.getString("message_detail_display_date");
                                        // Receivers are parsed from "message_reciever_data", which
                                        // is the exact key the server sends, so the spelling must
                                        // match.
                                        messageReceiverList = new ArrayList<MessageReceiver>();
                                        JSONArray JSONArrayMessageReceiver = object.getJSONArray("message_reciever_data");
                                        for (int j = 0; j < JSONArrayMessageReceiver.length(); j++) {
                                            JSONObject jsonObject1 = JSONArrayMessageReceiver.getJSONObject(j);
                                            String user_id = jsonObject1.getString("user_id");
                                            String user_name = jsonObject1.getString("user_name");
                                            String user_type = jsonObject1.getString("user_type");
                                            MessageReceiver messageReceiver = new MessageReceiver(user_id, user_name, user_type);
                                            messageReceiverList.add(messageReceiver);
                                        }
                                        String message_has_attachment = object.getString("message_has_attachment");
                                        String message_total_attachment = object.getString("message_total_attachment");
                                        String message_attachment_path = object.getString("message_attachment_path");
                                        // Every row starts unchecked, which matches the cleared
                                        // messageId.
                                        MailList list = new MailList(messageReceiverList, msg_id, msg_from_id,
                                                msg_from_name, msg_from_image, msg_subject, message_original_date,
                                                message_listing_display_date, message_detail_display_date, message_content,
                                                message_has_attachment, message_total_attachment, message_attachment_path, false);
                                        trashList.add(list);
                                    }
                                    // A separate copy is needed because the filter clears and
                                    // refills trashList through the adapter. Without it, later
                                    // searches could only narrow further.
                                    trashListOriginal = new ArrayList<MailList>(trashList);
                                    if (trashList.size() > 0) {
                                        adapter = new CustomAdapter(getActivity(), R.layout.raw_message, trashList);
                                        lstData.setAdapter(adapter);
                                        lstData.setVisibility(View.VISIBLE);
                                        linTop.setVisibility(View.VISIBLE);
                                        linRefresh.setVisibility(View.VISIBLE);
                                        // The rights check is repeated because the empty and error
                                        // branches hide these views. Non-"E" users always see
                                        // them, and "E" users need the matching right.
                                        linAction.setVisibility(!auth_type.equals("E") || accessRightsList.contains(getString(R.string.access_message_trash_delete_forever)) ? View.VISIBLE : View.INVISIBLE);
                                        edtSearch.setVisibility(!auth_type.equals("E") || accessRightsList.contains(getString(R.string.access_message_trash_filter)) ? View.VISIBLE : View.GONE);
                                        imgNoInternet.setVisibility(View.GONE);
                                        txtMessage.setVisibility(View.GONE);
                                        rippleGoToDash.setVisibility(View.GONE);
                                    } else {
                                        lstData.setVisibility(View.GONE);
                                        linAction.setVisibility(View.GONE);
                                        linRefresh.setVisibility(View.GONE);
                                        edtSearch.setVisibility(View.GONE);
                                        imgNoInternet.setVisibility(View.VISIBLE);
                                        imgNoInternet.setImageResource(R.drawable.no_records);
                                        txtMessage.setVisibility(View.VISIBLE);
                                        txtMessage.setText("No Records Found");
                                        txtMessage.setTypeface(null, Typeface.BOLD);
                                        rippleGoToDash.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A non-"1" status shows the server's error_msg both as a
                                    // toast and as the centre message.
                                    String msg = jsonObject.getString("error_msg");
                                    AppUtils.showShortToast(getActivity(), msg);
                                    lstData.setVisibility(View.GONE);
                                    linTop.setVisibility(View.GONE);
                                    edtSearch.setVisibility(View.GONE);
                                    imgNoInternet.setVisibility(View.VISIBLE);
                                    imgNoInternet.setImageResource(R.drawable.no_records);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    txtMessage.setText(msg);
                                    txtMessage.setTypeface(null, Typeface.BOLD);
                                    rippleGoToDash.setVisibility(View.VISIBLE);
                                    edtSearch.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // Reached after an IOException or ClientProtocolException in getTrashList.
                        // The flag is reset and the list area shows the no-response text.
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
            // The request blocks, so it runs off the UI thread. The finally block posts to the
            // handler whether it succeeded or threw.
            Thread t = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        getTrashList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            t.start();
        } else {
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
     * Runs on the worker thread and stores the reply body in responseMessage for the handler. The
     * user id goes through Base64 with DEFAULT flags, which adds a line break, and then through
     * URL encoding: "42" becomes "NDI=\n", then "NDI%3D%0A".
     */
    public void getTrashList() {
        String userId = "", signedUrl = "";
        try {
            userId = android.util.Base64.encodeToString(loginUserId.getBytes("UTF-8"), android.util.Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // The service parameter selects the trash listing on the mail endpoint. The
            // one-argument URLEncoder.encode uses the platform default charset.
            signedUrl = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&" +
                    "service=app_list_trash_messages" + "&login_user_id=" + URLEncoder.encode(userId);
            if (AppUtils.isDebug)
                Log.d("Url", "" + signedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new client is built for each call, and no timeouts are set here.
        HttpParams params = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(params);
        HttpGet httpGet = new HttpGet(signedUrl);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            // The HTTP status code isn't checked, so whatever body comes back goes to the handler.
            // If it isn't the expected JSON, the handler's catch handles it.
            if (response != null) {
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                responseMessage = AppUtils.convertStreamToString(is);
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

    /**
     * Same request pattern as getTrashList, but it calls the delete-forever service and adds
     * msg_ids. The comma list is URL-encoded, so "12,15" is sent as "12%2C15".
     */
    public void deleteTrashMessage(String msg_id) {
        String userId = "", signedUrl = "";
        try {
            userId = android.util.Base64.encodeToString(loginUserId.getBytes("UTF-8"), android.util.Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            signedUrl = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&" +
                    "service=app_delete_forever" + "&login_user_id=" + URLEncoder.encode(userId) + "&msg_ids=" + URLEncoder.encode(msg_id);
            if (AppUtils.isDebug)
                Log.d("Url", "" + signedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams params = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(params);
        HttpGet httpGet = new HttpGet(signedUrl);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response != null) {
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                responseMessage = AppUtils.convertStreamToString(is);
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

    //Custom Adapter to show the list
    public class CustomAdapter extends ArrayAdapter<MailList> {

        /**
         * Taken from the Activity, so the context passed to the constructor must be an Activity or
         * the cast fails.
         */
        private LayoutInflater inflater;
        int layout;
        /**
         * Set to the same list object the caller passed, not a copy, so in practice it is
         * trashList. Row clicks read from it and therefore see the filtered rows.
         */
        ArrayList<MailList> data = new ArrayList<MailList>();
        Context context;
        /**
         * Starts as a copy of the first rows. The filter replaces it with trashListOriginal on
         * each pass.
         */
        private ArrayList<MailList> originalMessageList;
        ManageMessageFilter filter;

        public CustomAdapter(Context context, int layout, List<MailList> objects) {
            super(context, layout, objects);
            this.layout = layout;
            this.context = context;
            this.data = (ArrayList<MailList>) objects;
            inflater = ((Activity) context).getLayoutInflater();
            originalMessageList = new ArrayList<MailList>();
            originalMessageList.addAll(objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled, and the holder keeps the looked-up child views in the row's
            // tag so findViewById runs only when a row is first inflated.
            ViewHolder holder = null;
            MailList store = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(layout, parent, false);
                holder = new ViewHolder();
                holder.chkMessage = (AppCompatCheckBox) convertView.findViewById(R.id.chkMark);
                holder.txtMessageSender = (LightTextView) convertView.findViewById(R.id.txtSender);
                holder.txtMessage = (LightTextView) convertView.findViewById(R.id.txtMessageTitle);
                holder.txtMessageDate = (LightTextView) convertView.findViewById(R.id.txtDate);
                holder.linAttachMent = (LinearLayout) convertView.findViewById(R.id.linAttach);
                holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
                // Checkbox visibility is set only when a row view is created. A recycled row keeps
                // the visibility it was created with.
                if (auth_type.equals("E")) {
                    if (accessRightsList.contains(getString(R.string.access_message_trash_delete_forever))) {
                        holder.chkMessage.setVisibility(View.VISIBLE);
                    } else {
                        holder.chkMessage.setVisibility(View.GONE);
                    }
                }
                convertView.setTag(holder);
                // The listener is attached once per row view, but it reads the MailList from the
                // checkbox tag set at each bind, so a recycled row toggles its current item. An id
                // already in messageId is removed, otherwise it is added.
                holder.chkMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCompatCheckBox cb = (AppCompatCheckBox) v;
                        MailList contact = (MailList) cb.getTag();
                        contact.setCheck(cb.isChecked());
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

            // Joins receiver names with commas and collects receiver ids for the sender test
            // below.
            List<MessageReceiver> customArray = new ArrayList<MessageReceiver>();
            customArray = store.getMessage_reciever_data();
            StringBuilder messReceiver = new StringBuilder();
            List<String> listName = new ArrayList<String>();
            for (int i = 0; i < customArray.size(); i++) {
                MessageReceiver messageSender = customArray.get(i);
                if (i == customArray.size() - 1) {
                    messReceiver.append(messageSender.getTo_name());
                } else {
                    messReceiver.append(messageSender.getTo_name() + ",");
                }
                listName.add(messageSender.getTo_id());
            }

            // If the sender is also among the receivers, the sender's name is shown, otherwise
            // "To:" with the receivers. With receivers A (id 5) and B (id 7), sender id 7 shows
            // the sender's name, while sender id 3 shows "To: A,B".
            if (listName.contains(store.getMessage_from_id())) {
                holder.txtMessageSender.setText(store.getMessage_from_name());
            } else {
                holder.txtMessageSender.setText("To: " + messReceiver.toString());
            }
            holder.txtMessage.setText(store.getMessage_subject());
            holder.txtMessageDate.setText(store.getMessage_listing_display_date());
            // Check state comes from the model on every bind, so a recycled checkbox never shows
            // another row's tick.
            holder.chkMessage.setChecked(store.isCheck());
            holder.chkMessage.setTag(store);
            // The attachment flag is matched case-insensitively, so "y" and "Y" both show the clip
            // row.
            if (store.getMessage_has_attachment().toUpperCase().equals("Y")) {
                holder.linAttachMent.setVisibility(View.VISIBLE);
            } else {
                holder.linAttachMent.setVisibility(View.GONE);
            }

            // Opens the detail screen in trash mode. Receiver names go as one comma string, while
            // the full receiver objects are appended to the static AppUtils.messageData for the
            // next screen to read.
            holder.linMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailList list = data.get(position);
                    Intent intent = new Intent(getActivity(), SentMessageDetail.class);
                    intent.putExtra("id", list.getId());
                    intent.putExtra("message_from_id", list.getMessage_from_id());
                    intent.putExtra("message_from_name", list.getMessage_from_name());
                    intent.putExtra("message_from_image", list.getMessage_from_image());
                    intent.putExtra("message_subject", list.getMessage_subject());
                    intent.putExtra("message_original_date", list.getMessage_original_date());
                    intent.putExtra("message_listing_display_date", list.getMessage_listing_display_date());
                    intent.putExtra("message_detail_display_date", list.getMessage_detail_display_date());
                    intent.putExtra("message_content", list.getMessage_content());
                    List<MessageReceiver> customObject = new ArrayList<MessageReceiver>();
                    customObject = list.getMessage_reciever_data();
                    StringBuilder msRe = new StringBuilder();
                    for (int i = 0; i < customObject.size(); i++) {
                        MessageReceiver mes = customObject.get(i);
                        if (i == customObject.size() - 1) {
                            msRe.append(mes.getTo_name());
                        } else {
                            msRe.append(mes.getTo_name() + ",");
                        }
                    }
                    AppUtils.messageData.addAll(customObject);
                    intent.putExtra("message_reciever_data", msRe.toString());
                    intent.putExtra("message_has_attachment", list.getMessage_has_attachment());
                    intent.putExtra("message_total_attachment", list.getMessage_total_attachment());
                    intent.putExtra("message_attachment_path", list.getMessage_attachment_path());
                    intent.putExtra("isTrash", true);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Created once per adapter. Each refresh builds a new adapter and so also a new filter.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ManageMessageFilter();
            }
            return filter;
        }

        /**
         * Filter runs performFiltering on its own worker thread and publishResults on the UI
         * thread, so only publishResults touches views.
         */
        public class ManageMessageFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case. An empty query matches every message, because
                // contains("") is true.
                constraint = constraint.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    ArrayList<MailList> tempList = new ArrayList<MailList>();
                    // Always searches the untouched copy, so rows dropped by an earlier narrower
                    // query come back when the text gets shorter.
                    originalMessageList = (ArrayList<MailList>) trashListOriginal;
                    int count = originalMessageList.size();
                    for (int i = 0; i < count; i++) {
                        MailList mess = originalMessageList.get(i);
                        List<MessageReceiver> customArray = new ArrayList<MessageReceiver>();
                        customArray = mess.getMessage_reciever_data();
                        List<String> listName = new ArrayList<String>();
                        StringBuilder messReceiver = new StringBuilder();
                        for (int j = 0; j < customArray.size(); j++) {
                            MessageReceiver messageSender = customArray.get(j);
                            listName.add(messageSender.getTo_name().toLowerCase());
                            if (j == customArray.size() - 1) {
                                messReceiver.append(messageSender.getTo_name().toLowerCase());
                            } else {
                                messReceiver.append(messageSender.getTo_name().toLowerCase() + ",");
                            }
                        }
                        // Matches the subject or the lowercased, comma-joined receiver names. For
                        // example, "rep" matches the subject "Weekly Report", and "ann" matches
                        // the receivers "Anna,Tom".
                        if (mess.getMessage_subject().toLowerCase().contains(constraint) || messReceiver.toString().contains(constraint)) {
                            tempList.add(mess);
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    synchronized (this) {
                        filterResults.values = originalMessageList;
                        filterResults.count = originalMessageList.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // clear and add change the adapter's backing list, which is trashList. After a
                // search, trashList and data hold only the matches, and select-all and row clicks
                // work on them.
                filterMessage = (ArrayList<MailList>) results.values;
                notifyDataSetChanged();
                clear();
                int count = filterMessage.size();
                for (int i = 0; i < count; i++) {
                    add(filterMessage.get(i));
                }
                notifyDataSetInvalidated();
                // An empty result hides the list and shows the no-records image and message. The
                // action row and search box stay visible so the user can change the query.
                if (filterMessage.size() > 0) {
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
}
