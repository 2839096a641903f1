/*
 * Shows the signed-in user's notifications, fetched from the server, with an optional local expiry
 * warning at the top. onCreateView picks the user id from preferences, works out isExpiry from the
 * stored dashboard row, and calls getNotifications. getNotifications starts a worker thread that
 * runs getNotificationData, then a main-thread Handler turns the raw reply into list items or an
 * error view. The worker and the Handler share state only through responseMessage and
 * isServerBusy, which the worker writes before the Handler message is sent. CustomAdapter draws
 * each AddTaskStaff row and marks checked items with the selected card and bold text.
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
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AddTaskStaff;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyNotifications extends Fragment {
    CustomAdapter adapter;
    long lastUpdateDate;
    /**
     * responseMessage holds the raw server reply; it stays null when the request never returns a
     * body.
     */
    String loginUserId, responseMessage,is_over_expiry_date="";
    /**
     * Set by the worker thread on a protocol or I/O failure, and cleared by the Handler once it
     * has shown the offline view.
     */
    boolean isServerBusy = false;
    TransparentProgressDialog pd;
    ListView lstNotification;
    List<AddTaskStaff> notificationList;
    LightTextView txtMessage;
    AppCompatImageView imgNoInternet;
    SharedPreferences mPref;
    RippleView rippleGoToDash;
    ViewHolder holder;
    DBHelper db;
    ArrayList<Dashboard> dashBoardList;
    /**
     * Both default to "0" so the Long.parseLong calls in onCreateView have a number when no
     * dashboard row is stored.
     */
    String daysRemain = "0", creditRemain = "0", auth_type;

    /**
     * True only when the stored expiry flag is "Y" (in any case) and the day check in onCreateView
     * passes; getNotifications reads it to decide whether to add the local warning item.
     */
    boolean isExpiry=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_list, container, false);
        AppUtils.fragment = new MyNotifications();
        db = new DBHelper(getActivity());
        mPref = getActivity().getSharedPreferences(getString(R.string.app_name), 0);
        auth_type = mPref.getString("auth_type", "");
        // "E" accounts are identified to the server by moderator_id and all other roles by uid; a
        // missing key gives an empty id.
        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");
        } else {
            loginUserId = mPref.getString("uid", "");
        }

        init(rootView);
        lastUpdateDate = mPref.getLong("LastUpdateDate", 0);
        long currentDate = Calendar.getInstance().getTimeInMillis();
        //convert millis to days
        long days = (currentDate - lastUpdateDate) / (1000 * 60 * 60 * 24);
        if (AppUtils.isDebug)
            Log.i("Days", days + "");
        // Only the first row is read. An empty table leaves daysRemain at "0" and the expiry flag
        // at "", which makes isExpiry false.
        dashBoardList = (ArrayList<Dashboard>) db.getDashBoardData();
        if (dashBoardList.size() > 0) {
            daysRemain = dashBoardList.get(0).getUser_credit_days_left();
            creditRemain = dashBoardList.get(0).getUser_credit_amount();
            is_over_expiry_date=dashBoardList.get(0).getIs_over_expiry_date();
            if(AppUtils.isDebug){
                Log.d("Remain Credit",""+creditRemain);
                Log.d("Remain Days",""+daysRemain);
            }
        }
        // The expiry flag counts only when the stored days-left value equals the days elapsed or
        // is zero. For example, daysRemain "0" with flag "y" gives true, while daysRemain "5" with
        // 3 days elapsed gives false whatever the flag. A non-numeric daysRemain makes
        // Long.parseLong throw NumberFormatException.
        if (days == Long.parseLong(daysRemain)) {
            //Check Expiry Date
            if(is_over_expiry_date.toUpperCase().equals("Y")){
                isExpiry=true;
            }else{
                isExpiry=false;
            }
        } else {
            if (Long.parseLong(daysRemain) == 0) {
                //Check Expiry Date
                if(is_over_expiry_date.toUpperCase().equals("Y")){
                    isExpiry=true;
                }else{
                    isExpiry=false;
                }
            } else {
                isExpiry = false;
            }
        }
        getNotifications();
        return rootView;
    }

    public void init(View v) {
        lstNotification = (ListView) v.findViewById(R.id.lstData);
        txtMessage = (LightTextView) v.findViewById(R.id.txtMessage);
        rippleGoToDash = (RippleView) v.findViewById(R.id.rippleGotoDash);
        imgNoInternet = (AppCompatImageView) v.findViewById(R.id.imgNoInternet);
    }

    /**
     * An array adapter over the list it is given. The constructor casts that list to ArrayList, so
     * callers must pass an ArrayList, as getNotifications does.
     */
    public class CustomAdapter extends ArrayAdapter<AddTaskStaff> {
        int layout;
        ArrayList<AddTaskStaff> data;
        Context context;
        LayoutInflater inflate;
        ArrayList<AddTaskStaff> originalcustomerList;

        public CustomAdapter(Context context, int layout, List<AddTaskStaff> objects) {
            super(context, layout, objects);
            this.layout = layout;
            this.context = context;
            data = (ArrayList<AddTaskStaff>) objects;
            originalcustomerList = new ArrayList<AddTaskStaff>();
            originalcustomerList.addAll(objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated and its views cached in a ViewHolder tag only when no recycled
            // view is passed in. The holder is a fragment field that is reassigned on every call
            // before it is used.
            if (convertView == null) {
                LayoutInflater vi = ((Activity) context).getLayoutInflater();
                convertView = vi.inflate(layout, parent, false);
                holder = new ViewHolder();
                holder.txtStoreName = (HeaderTextView) convertView.findViewById(R.id.txtNotification);
                holder.txtRemarkMessage = (LightTextView) convertView.findViewById(R.id.txtNotificationTime);
                holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Populate the data into the template view using the data object
            AddTaskStaff user = data.get(position);
            // Decoded twice: the first pass turns entities into markup text and the second renders
            // it. For example, "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and then a bold "Hi".
            String notification = Html.fromHtml(user.getUser_type()).toString();
            // Each row shows getUser_type as its main text and getUser_name on the time line.
            holder.txtStoreName.setText(Html.fromHtml(notification));
            holder.txtRemarkMessage.setText(user.getUser_name());
            // Checked items, such as the local package-expiry warning, get the selected card and
            // bold text; all other items get the normal card.
            if (user.isChecked()) {
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.linMain.setBackground(getResources().getDrawable(R.drawable.bg_card_selected));
                } else {
                    imgNoInternet.setBackgroundDrawable(AppUtils.appContext.getResources().getDrawable(R.drawable.no_records));
                }
                holder.linMain.setPadding(5, 5, 5, 5);
                holder.txtStoreName.setTypeface(null, Typeface.BOLD);
                holder.txtRemarkMessage.setTypeface(null, Typeface.BOLD);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.linMain.setBackground(getResources().getDrawable(R.drawable.bg_card_normal));
                } else {
                    holder.linMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_normal));
                }
                holder.linMain.setPadding(5, 5, 5, 5);
            }
            return convertView;
        }
    }

    //Get Notifications
    public void getNotifications() {
        notificationList = new ArrayList<AddTaskStaff>();
        //Test for Expire Package
        if(isExpiry && !auth_type.equals("E") && !auth_type.equals("S")){
            AddTaskStaff staff = new AddTaskStaff("0", "Your Package Validity is Over.", "Please Purchase suitable package for your business.",true);
            notificationList.add(staff);
        }

        //Whether internet available or not
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait,</b><br/>While getting notifications...");
            pd.show();
            // The Handler is created on the thread that calls getNotifications, which is the main
            // thread when called from onCreateView, so handleMessage runs there and may touch
            // views.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                    // The fragment may have been detached while the request ran. getActivity and
                    // getString need it attached, so in that case the reply is dropped after the
                    // dialog closes.
                    if (!isAdded()) return;
                    if (!isServerBusy) {
                        // A null or empty reply with no failure flag leaves the screen unchanged.
                        // A reply succeeds only when "success" is the string "1". Its
                        // notification_data items are appended after any local warning, and the
                        // adapter is set only when the combined list has entries.
                        if (responseMessage != null && responseMessage.length() > 0) {
                            try {
                                JSONObject jobj = new JSONObject(responseMessage);
                                if (jobj.getString("success").equals("1")) {
                                    JSONArray notificationArray = jobj.getJSONArray("notification_data");
                                    for (int i = 0; i < notificationArray.length(); i++) {
                                        JSONObject notificationObject = notificationArray.getJSONObject(i);
                                        String notification_id = notificationObject.getString("notification_id");
                                        String notification_text = notificationObject.getString("notification_text");
                                        String notification_date = notificationObject.getString("notification_date");
                                        AddTaskStaff staff = new AddTaskStaff(notification_id, notification_text, notification_date,false);
                                        notificationList.add(staff);
                                    }
                                    if (notificationList.size() > 0) {
                                        adapter = new CustomAdapter(getActivity(), R.layout.raw_notification, notificationList);
                                        lstNotification.setAdapter(adapter);
                                    }
                                } else {
                                    String error_msg = jobj.getString("error_msg");
                                    lstNotification.setVisibility(View.GONE);
                                    txtMessage.setVisibility(View.VISIBLE);
                                    txtMessage.setText(error_msg);
                                    imgNoInternet.setVisibility(View.VISIBLE);
                                    imgNoInternet.setImageResource(R.drawable.no_records);
                                    rippleGoToDash.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The flag is reset so a later call starts clean; server failures reuse
                        // the no-internet view.
                        isServerBusy = false;
                        lstNotification.setVisibility(View.GONE);
                        txtMessage.setVisibility(View.VISIBLE);
                        txtMessage.setText(getString(R.string.noInternet));
                        imgNoInternet.setVisibility(View.VISIBLE);
                        imgNoInternet.setImageResource(R.drawable.no_internet);
                        rippleGoToDash.setVisibility(View.VISIBLE);
                    }
                }
            };
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        getNotificationData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The message is sent in finally so the Handler always runs and closes the
                        // dialog, even when getNotificationData throws.
                        handler.sendEmptyMessage(0);
                    }
                }
            }.start();
        } else {//No internet
            // Offline, the list built above, including any expiry warning, is never attached to
            // the ListView; only the no-internet view appears.
            lstNotification.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.noInternet));
            imgNoInternet.setVisibility(View.VISIBLE);
            imgNoInternet.setImageResource(R.drawable.no_internet);
            rippleGoToDash.setVisibility(View.VISIBLE);
        }
        // The dashboard button is wired on every path; a tap replaces content_frame in the hosting
        // activity with a new UserDashboard.
        rippleGoToDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Goto Dashboard UI
                UserDashboard userDashboard = new UserDashboard();
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.content_frame, userDashboard).commit();
            }
        });
    }

    /**
     * Runs on the worker thread and blocks until the server answers. It reports back only through
     * responseMessage and isServerBusy.
     */
    public void getNotificationData() {
        //encode string
        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT ends its output with a newline, which URLEncoder below percent-encodes
        // along with any '+', '/' or '='. For example, "abc" becomes "YWJj\n" and then "YWJj%0A"
        // in the query.
        String userId = Base64.encodeToString(data, Base64.DEFAULT);
        String urlStr = null;
        try {
            // The one-argument URLEncoder.encode uses the platform default charset.
            urlStr = AppUtils.APP_URL + "notifications.php?skey=" + AppUtils.APP_SKEY + "&service=list_notifications" + "&login_user_id=" + URLEncoder.encode(userId);
            if (AppUtils.isDebug)
                Log.d("Url", "" + urlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams httpParameters = new BasicHttpParams();
        HttpClient httpclient = new MyHttpClient(httpParameters);
        HttpGet httpget = new HttpGet(urlStr);
        try {
            // The body is read whatever the HTTP status, so an error page also ends up in
            // responseMessage and goes to the JSON parsing in the Handler.
            HttpResponse responsePOST = httpclient.execute(httpget);
            if (responsePOST != null) {
                InputStream inputStream = responsePOST.getEntity().getContent();
                responseMessage = AppUtils.convertStreamToString(inputStream);
                if (AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);
            }
        } catch (ClientProtocolException e) {
            // Only this and the IOException case set isServerBusy. Any other exception reaches the
            // thread's catch with the flag still false.
            isServerBusy = true;
            e.printStackTrace();
        } catch (IOException e) {
            isServerBusy = true;
            e.printStackTrace();
        }
    }
}
