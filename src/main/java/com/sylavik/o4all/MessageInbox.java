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
import android.text.Html;
import android.text.TextUtils;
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

import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.InboxData;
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

public class MessageInbox extends Fragment {
    LinearLayout linAction, linRefresh, linFilter, linSent, linTrash, linInbox;
    AppCompatImageButton imgBtnCreateNew;
    AppCompatImageView imgRefresh, imgNoInternet;
    ListView lstData;
    LightEditText edtSearch;
    CustomAdapter adapter;
    LightTextView txtAction, txtFilter, txtMessage;
    AppCompatCheckBox chkAction;
    RippleView rippleGoToDash;
    HeaderTextView txtHeader;
    TransparentProgressDialog pd;
    String responseMessage = "", loginUserId, auth_type;
    boolean isServerBusy = false;
    SharedPreferences mPref;
    DBHelper db;
    List<AccessRights> accessRights;
    List<String> accessRightsList;
    boolean isCheck = false;
    LinearLayout linTop;
    List<InboxData> inboxList, inboxListOriginal, inboxFilterlist, filterMessage;
    List<String> messageId = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message, container, false);
        AppUtils.fragment = new MessageInbox();
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
        db = new DBHelper(getActivity());
        auth_type = mPref.getString("auth_type", "");
        loginUserId = mPref.getString("uid", "");
        accessRights = new ArrayList<>();
        accessRightsList = new ArrayList<>();
        accessRights = db.getAccessRights();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights obj = accessRights.get(i);
            accessRightsList.add(obj.getAccess_rights());
        }
        init(view);
        if (auth_type.equals("E")) {
            if (accessRightsList.contains(getString(R.string.access_message_inbox_filter))) {
                edtSearch.setVisibility(View.VISIBLE);
            } else
                edtSearch.setVisibility(View.GONE);
            if (accessRightsList.contains(getString(R.string.access_message_inbox_delete)) ||
                    accessRightsList.contains(getString(R.string.access_message_inbox_change_status))) {
                linAction.setVisibility(View.VISIBLE);
            } else
                linAction.setVisibility(View.GONE);
            if (accessRightsList.contains(getString(R.string.access_message_create_message)))
                imgBtnCreateNew.setVisibility(View.VISIBLE);
            else
                imgBtnCreateNew.setVisibility(View.GONE);
            if (accessRightsList.contains(getString(R.string.access_message_sent_list)))
                linSent.setVisibility(View.VISIBLE);
            else
                linSent.setVisibility(View.GONE);
            if (accessRightsList.contains(getString(R.string.access_message_trash_list)))
                linTrash.setVisibility(View.VISIBLE);
            else
                linTrash.setVisibility(View.GONE);
        }
        refreshInboxList();
        rippleGoToDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        linSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SentMailList sentMailList = new SentMailList();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sentMailList).commit();
            }
        });

        linTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrashEmail trashEmail = new TrashEmail();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, trashEmail).commit();
            }
        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshInboxList();
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null && adapter != null)
                    adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        chkAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                boolean checked = ((AppCompatCheckBox) view).isChecked();
                if (!checked) {
                    messageId.clear();
                    for (int i = 0; i < inboxList.size(); i++) {
                        inboxList.get(i).setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                } else {
                    messageId.clear();
                    for (int i = 0; i < inboxList.size(); i++) {
                        InboxData model = inboxList.get(i);
                        model.setChecked(true);
                        messageId.add(model.getMessage_id());
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                }
            }
        });

        txtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.inflate(R.menu.action_menu_message);
                if (auth_type.equals("E")) {
                    if (!accessRightsList.contains(getString(R.string.access_message_inbox_delete)))
                        popupMenu.getMenu().removeItem(R.id.mnuDelete);
                    if (!accessRightsList.contains(getString(R.string.access_message_inbox_change_status))) {
                        popupMenu.getMenu().removeItem(R.id.mnuMarkAsRead);
                        popupMenu.getMenu().removeItem(R.id.mnuMarkAsUnread);
                    }
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getTitle().toString().equals("Mark as Read")) {
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (messageId.size() > 0) {
                                    pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While changing your message status...");
                                    pd.show();
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int i = 0; i < messageId.size(); i++) {
                                        if (i == messageId.size() - 1) {
                                            stringBuilder.append(messageId.get(i));
                                        } else {
                                            stringBuilder.append(messageId.get(i) + ",");
                                        }
                                    }
                                    final String mId = stringBuilder.toString();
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
                                                        JSONObject jsonObject = new JSONObject(responseMessage);
                                                        if (jsonObject.getString("success").equals("1")) {
                                                            String error_msg = jsonObject.getString("error_msg");
                                                            AppUtils.showShortToast(getActivity(), error_msg);
                                                            messageId.clear();
                                                            refreshInboxList();
                                                        } else {
                                                            String error_msg = jsonObject.getString("error_msg");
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
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            try {
                                                setMessageStatus(mId, "R");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    }.start();
                                } else {
                                    AppUtils.showShortToast(getActivity(), "please select checkbox to perform actions");
                                }
                            } else {
                                AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                            }
                        } else if (menuItem.getTitle().toString().equals("Mark as Unread")) {
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (messageId.size() > 0) {
                                    pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While changing your message status...");
                                    pd.show();
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int i = 0; i < messageId.size(); i++) {
                                        if (i == messageId.size() - 1) {
                                            stringBuilder.append(messageId.get(i));
                                        } else {
                                            stringBuilder.append(messageId.get(i) + ",");
                                        }
                                    }
                                    final String mId = stringBuilder.toString();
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
                                                        JSONObject jsonObject = new JSONObject(responseMessage);
                                                        if (jsonObject.getString("success").equals("1")) {
                                                            String error_msg = jsonObject.getString("error_msg");
                                                            AppUtils.showShortToast(getActivity(), error_msg);
                                                            messageId.clear();
                                                            refreshInboxList();
                                                        } else {
                                                            String error_msg = jsonObject.getString("error_msg");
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
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            try {
                                                setMessageStatus(mId, "U");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    }.start();
                                } else {
                                    AppUtils.showShortToast(getActivity(), "please select checkbox to perform actions");
                                }
                            } else {
                                AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                            }
                        } else if (menuItem.getTitle().toString().equals("Delete")) {
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (messageId.size() > 0) {
                                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
                                    dialogBuilder.withTitle("Confirm").withMessage("Are you sure you want to delete selected messages ?").
                                            withIcon(getResources().getDrawable(R.drawable.app_logo)).withButton1Text("Yes").withButton2Text("No").
                                            isCancelableOnTouchOutside(true).setButton1Click(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialogBuilder.dismiss();
                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (int j = 0; j < messageId.size(); j++) {
                                                if (j == messageId.size() - 1) {
                                                    stringBuilder.append(messageId.get(j));
                                                } else {
                                                    stringBuilder.append(messageId.get(j) + ",");
                                                }
                                            }
                                            final String msgIds = stringBuilder.toString();
                                            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While deleting your trash message...");
                                            pd.show();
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
                                                                JSONObject jsonObject = new JSONObject(responseMessage);
                                                                if (jsonObject.getString("success").equals("1")) {
                                                                    String error_msg = jsonObject.getString("error_msg");
                                                                    AppUtils.showShortToast(getActivity(), error_msg);
                                                                    refreshInboxList();
                                                                    messageId.clear();
                                                                } else {
                                                                    String error_msg = jsonObject.getString("error_msg");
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
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    try {
                                                        deleteMessage(msgIds);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    } finally {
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
                                    AppUtils.showShortToast(getActivity(), "please select checkbox to perform actions");
                                }
                            } else {
                                AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
                            }
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        txtFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.inflate(R.menu.action_menu_message_read);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getTitle().toString().equals("All")) {
                            txtFilter.setText("All");
                            inboxFilterlist.clear();
                            for (int i = 0; i < inboxListOriginal.size(); i++) {
                                InboxData inboxDataModel = inboxListOriginal.get(i);
                                if (inboxDataModel.getMessage_read_status().toUpperCase().equals("R") || inboxDataModel.getMessage_read_status().toUpperCase().equals("U")) {
                                    inboxFilterlist.add(inboxDataModel);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            adapter.clear();
                            int len = inboxFilterlist.size();
                            for (int i = 0; i < len; i++) {
                                adapter.add(inboxFilterlist.get(i));
                            }
                            adapter.notifyDataSetInvalidated();
                            if (inboxFilterlist.size() > 0) {
                                lstData.setVisibility(View.VISIBLE);
                                txtMessage.setVisibility(View.GONE);
                                imgNoInternet.setVisibility(View.GONE);
                            } else {
                                lstData.setVisibility(View.GONE);
                                txtMessage.setVisibility(View.VISIBLE);
                                txtMessage.setText("No Records Found");
                                txtMessage.setTypeface(null, Typeface.BOLD);
                                imgNoInternet.setVisibility(View.VISIBLE);
                                imgNoInternet.setImageResource(R.drawable.no_records);
                            }
                        } else if (menuItem.getTitle().toString().equals("Read")) {
                            txtFilter.setText("Read");
                            inboxFilterlist.clear();
                            for (int i = 0; i < inboxListOriginal.size(); i++) {
                                InboxData inboxDataModel = inboxListOriginal.get(i);
                                if (inboxDataModel.getMessage_read_status().toUpperCase().equals("R")) {
                                    inboxFilterlist.add(inboxDataModel);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            adapter.clear();
                            int len = inboxFilterlist.size();
                            for (int i = 0; i < len; i++) {
                                adapter.add(inboxFilterlist.get(i));
                            }
                            adapter.notifyDataSetInvalidated();
                            if (inboxFilterlist.size() > 0) {
                                lstData.setVisibility(View.VISIBLE);
                                txtMessage.setVisibility(View.GONE);
                                imgNoInternet.setVisibility(View.GONE);
                            } else {
                                lstData.setVisibility(View.GONE);
                                txtMessage.setVisibility(View.VISIBLE);
                                txtMessage.setText("No Records Found");
                                txtMessage.setTypeface(null, Typeface.BOLD);
                                imgNoInternet.setVisibility(View.VISIBLE);
                                imgNoInternet.setImageResource(R.drawable.no_records);
                            }
                        } else if (menuItem.getTitle().toString().equals("Unread")) {
                            inboxFilterlist.clear();
                            txtFilter.setText("Unread");
                            for (int i = 0; i < inboxListOriginal.size(); i++) {
                                InboxData inboxDataModel = inboxListOriginal.get(i);
                                if (inboxDataModel.getMessage_read_status().toUpperCase().equals("U")) {
                                    inboxFilterlist.add(inboxDataModel);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            adapter.clear();
                            int len = inboxFilterlist.size();
                            for (int i = 0; i < len; i++) {
                                adapter.add(inboxFilterlist.get(i));
                            }
                            adapter.notifyDataSetInvalidated();
                            if (inboxFilterlist.size() > 0) {
                                lstData.setVisibility(View.VISIBLE);
                                txtMessage.setVisibility(View.GONE);
                                imgNoInternet.setVisibility(View.GONE);
                            } else {
                                lstData.setVisibility(View.GONE);
                                txtMessage.setVisibility(View.VISIBLE);
                                txtMessage.setText("No Records Found");
                                txtMessage.setTypeface(null, Typeface.BOLD);
                                imgNoInternet.setVisibility(View.VISIBLE);
                                imgNoInternet.setImageResource(R.drawable.no_records);
                            }
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        imgBtnCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ComposeMail.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isChange) {
            AppUtils.isChange = false;
            refreshInboxList();
        }
    }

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
        txtAction.setTypeface(null, Typeface.BOLD);
        txtFilter.setTypeface(null, Typeface.BOLD);
        imgBtnCreateNew = (AppCompatImageButton) view.findViewById(R.id.imgbtnCreateNew);
        txtMessage = (LightTextView) view.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(null, Typeface.BOLD);
        rippleGoToDash = (RippleView) view.findViewById(R.id.rippleGotoDash);
        imgNoInternet = (AppCompatImageView) view.findViewById(R.id.imgNoInternet);
        txtHeader = (HeaderTextView) view.findViewById(R.id.txtHeader);
        txtHeader.setText("Inbox");
        linInbox = (LinearLayout) view.findViewById(R.id.linInbox);
        linSent = (LinearLayout) view.findViewById(R.id.linSent);
        linTrash = (LinearLayout) view.findViewById(R.id.linTrash);
        linInbox.setBackgroundColor(getResources().getColor(R.color.list_selector));

    }

    public void refreshInboxList() {
        chkAction.setChecked(false);
        messageId.clear();
        txtFilter.setText("All");
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While getting your inbox...");
            pd.show();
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
                                JSONObject jsonObject = new JSONObject(responseMessage);
                                if (jsonObject.getString("success").equals("1")) {
                                    inboxList = new ArrayList<>();
                                    inboxListOriginal = new ArrayList<>();
                                    inboxFilterlist = new ArrayList<>();

                                    JSONArray jsonArray = jsonObject.getJSONArray("mail_data_arr");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String message_id = jsonObject1.getString("message_id");
                                        String message_from_id = jsonObject1.getString("message_from_id");
                                        String message_from_display_name = jsonObject1.getString("message_from_display_name");
                                        String message_from_image = jsonObject1.getString("message_from_image");
                                        String message_read_status = jsonObject1.getString("message_read_status");
                                        String message_subject = jsonObject1.getString("message_subject");
                                        String message_date = jsonObject1.getString("message_date");
                                        String message_display_date_listing = jsonObject1.getString("message_display_date_listing");
                                        String message_display_date_detail = jsonObject1.getString("message_display_date_detail");
                                        String message_content = jsonObject1.getString("message_content");
                                        String message_has_attachment = jsonObject1.getString("message_has_attachment");
                                        String message_total_attachment = jsonObject1.getString("message_total_attachment");
                                        String message_attachment_path = jsonObject1.getString("message_attachment_path");

                                        InboxData inboxDataModel = new InboxData(message_id, message_from_id, message_from_display_name, message_from_image, message_read_status, message_subject, message_date, message_display_date_listing, message_display_date_detail, message_content, message_has_attachment, message_total_attachment, message_attachment_path, false);
                                        inboxList.add(inboxDataModel);
                                    }
                                    if (inboxList.size() > 0) {
                                        lstData.setVisibility(View.VISIBLE);
                                        txtMessage.setVisibility(View.GONE);
                                        rippleGoToDash.setVisibility(View.GONE);
                                        imgNoInternet.setVisibility(View.GONE);
                                        linTop.setVisibility(View.VISIBLE);
                                        edtSearch.setVisibility(!auth_type.equals("E") || accessRightsList.contains(getString(R.string.access_message_inbox_filter)) ? View.VISIBLE : View.GONE);
                                        inboxListOriginal.addAll(inboxList);
                                        inboxFilterlist.addAll(inboxList);
                                        adapter = new CustomAdapter(getActivity(), R.layout.raw_message, inboxList);
                                        lstData.setAdapter(adapter);
                                    } else {
                                        lstData.setVisibility(View.GONE);
                                        txtMessage.setVisibility(View.VISIBLE);
                                        imgNoInternet.setVisibility(View.VISIBLE);
                                        imgNoInternet.setImageResource(R.drawable.no_records);
                                        txtMessage.setText("No Inbox Message");
                                        rippleGoToDash.setVisibility(View.VISIBLE);
                                        linTop.setVisibility(View.GONE);
                                        edtSearch.setVisibility(View.GONE);
                                    }
                                } else {
                                    String error_msg = jsonObject.getString("error_msg");
                                    AppUtils.showShortToast(getActivity(), error_msg);
                                    txtMessage.setText(error_msg);
                                    lstData.setVisibility(View.GONE);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    rippleGoToDash.setVisibility(View.VISIBLE);
                                    imgNoInternet.setVisibility(View.VISIBLE);
                                    imgNoInternet.setImageResource(R.drawable.no_records);
                                    linTop.setVisibility(View.GONE);
                                    edtSearch.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        isServerBusy = false;
                        AppUtils.showShortToast(getActivity(), getString(R.string.serverNoResponse));
                        linTop.setVisibility(View.GONE);
                        edtSearch.setVisibility(View.GONE);
                        lstData.setVisibility(View.GONE);
                        txtMessage.setVisibility(View.VISIBLE);
                        txtMessage.setText(getString(R.string.serverNoResponse));
                        txtMessage.setTypeface(null, Typeface.BOLD);
                        rippleGoToDash.setVisibility(View.VISIBLE);
                        imgNoInternet.setVisibility(View.VISIBLE);
                    }
                }
            };
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        getInbox();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        handler.sendEmptyMessage(0);
                    }
                }
            }.start();
        } else {
            AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
            lstData.setVisibility(View.GONE);
            linTop.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
            imgNoInternet.setVisibility(View.VISIBLE);
            imgNoInternet.setImageResource(R.drawable.no_internet);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.noInternet));
            txtMessage.setTypeface(null, Typeface.BOLD);
            rippleGoToDash.setVisibility(View.VISIBLE);
        }
    }

    public void getInbox() {
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64_user_id = Base64.encodeToString(data, Base64.DEFAULT);
        String url = null;
        try {
            url = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&service=list_my_mails&login_user_id=" + URLEncoder.encode(base64_user_id);
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams myParams = new BasicHttpParams();
        HttpClient httpclient = new MyHttpClient(myParams);
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpclient.execute(httpGet);
            if (httpResponse != null) {
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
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

    public void setMessageStatus(String msg, String status) {
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64_user_id = Base64.encodeToString(data, Base64.DEFAULT);
        String url = null;
        try {
            if (status.equals("R"))
                url = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&service=app_mark_as_read&login_user_id=" + URLEncoder.encode(base64_user_id) + "&msg_ids=" + URLEncoder.encode(msg);
            else
                url = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&service=app_mark_as_unread&login_user_id=" + URLEncoder.encode(base64_user_id) + "&msg_ids=" + URLEncoder.encode(msg);
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams myParams = new BasicHttpParams();
        HttpClient httpclient = new MyHttpClient(myParams);
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpclient.execute(httpGet);
            if (httpResponse != null) {
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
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

    public void deleteMessage(String msg) {
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64_user_id = Base64.encodeToString(data, Base64.DEFAULT);
        String url = null;
        try {
            url = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&service=app_delete_from_inbox&login_user_id=" + URLEncoder.encode(base64_user_id) + "&msg_ids=" + URLEncoder.encode(msg);
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams myParams = new BasicHttpParams();
        HttpClient httpclient = new MyHttpClient(myParams);
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpclient.execute(httpGet);
            if (httpResponse != null) {
                responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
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

    public void onBack() {
        UserDashboard userDashboard = new UserDashboard();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, userDashboard).commit();
    }

    public class CustomAdapter extends ArrayAdapter<InboxData> {
        Context context;
        LayoutInflater inflater;
        int layout;
        ArrayList<InboxData> data;
        ArrayList<InboxData> originalMessageList;
        ManageMessageFilter filter;

        public CustomAdapter(Context context, int layout, List<InboxData> data) {
            super(context, layout, data);
            this.layout = layout;
            this.context = context;
            this.data = (ArrayList<InboxData>) data;
            inflater = ((Activity) context).getLayoutInflater();
            this.originalMessageList = new ArrayList<>();
            this.originalMessageList.addAll(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final InboxData model = getItem(position);
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.chkMessage = (AppCompatCheckBox) convertView.findViewById(R.id.chkMark);
                viewHolder.txtMessageSender = (LightTextView) convertView.findViewById(R.id.txtSender);
                viewHolder.txtMessage = (LightTextView) convertView.findViewById(R.id.txtMessageTitle);
                viewHolder.txtMessageDate = (LightTextView) convertView.findViewById(R.id.txtDate);
                viewHolder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
                viewHolder.linAttachMent = (LinearLayout) convertView.findViewById(R.id.linAttach);
                if (auth_type.equals("E")) {
                    if (accessRightsList.contains(getString(R.string.access_message_inbox_detail)))
                        viewHolder.linMain.setEnabled(true);
                    else
                        viewHolder.linMain.setEnabled(false);
                    if (accessRightsList.contains(getString(R.string.access_message_inbox_delete)) ||
                            accessRightsList.contains(getString(R.string.access_message_inbox_change_status)))
                        viewHolder.chkMessage.setVisibility(View.VISIBLE);
                    else
                        viewHolder.chkMessage.setVisibility(View.GONE);
                } else {
                    viewHolder.linMain.setEnabled(true);
                    viewHolder.chkMessage.setVisibility(View.VISIBLE);
                }
                convertView.setTag(viewHolder);
                viewHolder.chkMessage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AppCompatCheckBox cb = (AppCompatCheckBox) v;
                        InboxData contact = (InboxData) cb.getTag();
                        contact.setChecked(cb.isChecked());
                        if (messageId.contains(contact.getMessage_id())) {
                            messageId.remove(contact.getMessage_id());
                        } else {
                            messageId.add(contact.getMessage_id());
                        }
                    }
                });
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (model.getMessage_read_status().toUpperCase().equals("U")) {
                viewHolder.txtMessageSender.setTypeface(null, Typeface.BOLD);
                viewHolder.txtMessageDate.setTypeface(null, Typeface.BOLD);
                viewHolder.txtMessage.setTypeface(null, Typeface.BOLD);
            } else {
                viewHolder.txtMessageSender.setTypeface(null, Typeface.NORMAL);
                viewHolder.txtMessageDate.setTypeface(null, Typeface.NORMAL);
                viewHolder.txtMessage.setTypeface(null, Typeface.NORMAL);
            }
            viewHolder.txtMessageSender.setText(model.getMessage_from_display_name());
            viewHolder.txtMessage.setText(model.getMessage_subject());
            viewHolder.txtMessageDate.setText(model.getMessage_display_date_listing());
            viewHolder.chkMessage.setChecked(model.isChecked());
            viewHolder.chkMessage.setTag(model);

            if (model.getMessage_has_attachment().toUpperCase().equals("Y"))
                viewHolder.linAttachMent.setVisibility(View.VISIBLE);
            else
                viewHolder.linAttachMent.setVisibility(View.INVISIBLE);

            viewHolder.linMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InboxData inboxDataModel = data.get(position);
                    String text = Html.fromHtml(inboxDataModel.getMessage_content()).toString();
                    String s = TextUtils.htmlEncode(inboxDataModel.getMessage_content());
                    Log.d("content", text);
                    Log.d("content1", s);
                    Intent intent = new Intent(getActivity(), MessageDetail.class);
                    intent.putExtra("message_id", inboxDataModel.getMessage_id());
                    intent.putExtra("message_from_id", inboxDataModel.getMessage_from_id());
                    intent.putExtra("message_from_display_name", inboxDataModel.getMessage_from_display_name());
                    intent.putExtra("message_from_image", inboxDataModel.getMessage_from_image());
                    intent.putExtra("message_read_status", inboxDataModel.getMessage_read_status());
                    intent.putExtra("message_subject", inboxDataModel.getMessage_subject());
                    intent.putExtra("message_date", inboxDataModel.getMessage_date());
                    intent.putExtra("message_display_date_listing", inboxDataModel.getMessage_display_date_listing());
                    intent.putExtra("message_display_date_detail", inboxDataModel.getMessage_display_date_detail());
                    intent.putExtra("message_content", inboxDataModel.getMessage_content());
                    intent.putExtra("message_has_attachment", inboxDataModel.getMessage_has_attachment());
                    intent.putExtra("message_total_attachment", inboxDataModel.getMessage_total_attachment());
                    intent.putExtra("message_attachment_path", inboxDataModel.getMessage_attachment_path());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ManageMessageFilter();
            }
            return filter;
        }

        public class ManageMessageFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                if (charString != null) {
                    ArrayList<InboxData> filterList = new ArrayList<InboxData>();
                    originalMessageList = (ArrayList<InboxData>) inboxListOriginal;
                    int count = originalMessageList.size();
                    for (int i = 0; i < count; i++) {
                        InboxData inboxDataModel = originalMessageList.get(i);
                        if (inboxDataModel.getMessage_subject().toLowerCase().contains(charString) || inboxDataModel.getMessage_from_display_name().toLowerCase().contains(charString)) {
                            filterList.add(inboxDataModel);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    synchronized (this) {
                        filterResults.values = originalMessageList;
                        filterResults.count = originalMessageList.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                filterMessage = (ArrayList<InboxData>) filterResults.values;
                CustomAdapter.this.notifyDataSetChanged();
                CustomAdapter.this.clear();
                int len = filterMessage.size();
                for (int i = 0; i < len; i++) {
                    CustomAdapter.this.add(filterMessage.get(i));
                }
                CustomAdapter.this.notifyDataSetInvalidated();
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
