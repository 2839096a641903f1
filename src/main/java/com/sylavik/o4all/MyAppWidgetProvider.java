/*
 * Renders the home-screen widget from data already stored on the device, with no network call.
 * onUpdate reads the login flag and role code from the app's SharedPreferences, loads the first
 * dashboard row and the access-right strings through DBHelper, and uses them to decide which rows
 * and texts the RemoteViews show. It then hands the finished views to pushWidgetUpdate. The
 * instance fields are filled again on each onUpdate call, so nothing carries over between updates
 * except what the preferences and database hold.
 */
package com.sylavik.o4all;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class MyAppWidgetProvider extends AppWidgetProvider {
    boolean isLogin = false;
    SharedPreferences mPref;
    DBHelper db;
    List<Dashboard> userDashList;
    String todayReceive = "", todayPlace = "", creditRemain = "", daysLeft = "", auth_type;

    List<AccessRights> accessRights;
    List<String> accessRightsList;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId) {
        super.onUpdate(context, appWidgetManager, appWidgetId);
        // The preferences file is named after the app_name string resource and opened in private
        // mode (0), the same way MyNotifications and MyOrderFragment open it, so all three read
        // the same login and role values.
        mPref = context.getSharedPreferences(context.getString(R.string.app_name), 0);
        isLogin = mPref.getBoolean("isLogin", false);
        db = new DBHelper(context);
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.app_widget_layout);
        if (isLogin) {//Login as a User
            updateViews.setViewVisibility(R.id.linOrder, View.VISIBLE);
            updateViews.setViewVisibility(R.id.linCredits, View.GONE);
            updateViews.setViewVisibility(R.id.txtMessage, View.GONE);
            //Get User dash board data from local db
            userDashList = new ArrayList<>();
            // Every branch below reads element 0 of this list, so at least one dashboard row must
            // be stored; on an empty table get(0) throws IndexOutOfBoundsException and the widget
            // does not get these views.
            userDashList = db.getDashBoardData();
            //Get Access Rights
            accessRights = new ArrayList<>();
            accessRights = db.getAccessRights();
            accessRightsList = new ArrayList<>();
            // Turns the AccessRights rows into plain strings so the role checks below can call
            // List.contains with string resources.
            for (int i = 0; i < accessRights.size(); i++) {
                AccessRights access = accessRights.get(i);
                accessRightsList.add(access.getAccess_rights());
            }
            //Check roll type
            auth_type = mPref.getString("auth_type", "");
            // "S" accounts see only the placed-orders count; the credit and received rows are
            // hidden without looking at the access rights.
            if (auth_type.equals("S")) {
                updateViews.setViewVisibility(R.id.linCredits, View.GONE);
                updateViews.setViewVisibility(R.id.linReceive, View.GONE);
                updateViews.setTextViewText(R.id.txtTodayPlace, "Today's Placed Orders " + userDashList.get(0).getUser_placed_today_order_count());
            } else if (auth_type.equals("E")) {
                if (accessRightsList.contains(context.getString(R.string.access_dash_today_placed_count))) {//Visible Today Places Order
                    updateViews.setViewVisibility(R.id.linPlaced, View.VISIBLE);
                    updateViews.setTextViewText(R.id.txtTodayPlace, context.getString(R.string.today_place) + " " + userDashList.get(0).getUser_placed_today_order_count());
                } else {
                    updateViews.setViewVisibility(R.id.linPlaced, View.GONE);
                }
                if (accessRightsList.contains(context.getString(R.string.access_dash_today_received_count))) {//Visible Today Receive Order
                    updateViews.setViewVisibility(R.id.linReceive, View.VISIBLE);
                    updateViews.setTextViewText(R.id.txtTodayReceive, context.getString(R.string.today_receive) + " " + userDashList.get(0).getUser_recived_today_order_count());
                } else {
                    updateViews.setViewVisibility(R.id.linReceive, View.GONE);
                }
                // The credit amount and days-left texts are written only when the credit-log right
                // is present.
                if (accessRightsList.contains(context.getString(R.string.access_dash_view_credit_log))) {//Credit limit details
                    updateViews.setViewVisibility(R.id.linCredits, View.GONE);
                    updateViews.setTextViewText(R.id.txtCredit, "Credit Limits are " + userDashList.get(0).getUser_credit_amount());
                    updateViews.setTextViewText(R.id.txtDays, "Days Limit " + userDashList.get(0).getUser_credit_days_left());
                } else {
                    updateViews.setViewVisibility(R.id.linCredits, View.GONE);
                }
            } else {
                // Any other role, including an empty auth_type, fills all four texts with no
                // rights check.
                updateViews.setViewVisibility(R.id.linCredits, View.GONE);
                updateViews.setViewVisibility(R.id.linPlaced, View.VISIBLE);
                updateViews.setTextViewText(R.id.txtTodayPlace, "Today's Placed Orders " + userDashList.get(0).getUser_placed_today_order_count());
                updateViews.setTextViewText(R.id.txtTodayReceive, context.getString(R.string.today_receive) + " " + userDashList.get(0).getUser_recived_today_order_count());
                updateViews.setTextViewText(R.id.txtCredit, "Credit Limits are " + userDashList.get(0).getUser_credit_amount());
                updateViews.setTextViewText(R.id.txtDays, "Days Limit " + userDashList.get(0).getUser_credit_days_left());
            }
        } else {//Not Login Generate Alert
            // When the user is not logged in, only txtMessage stays visible and the database is
            // never read.
            updateViews.setViewVisibility(R.id.linOrder, View.GONE);
            updateViews.setViewVisibility(R.id.linCredits, View.GONE);
            updateViews.setViewVisibility(R.id.txtMessage, View.VISIBLE);
        }
        pushWidgetUpdate(context, updateViews);
    }

    /**
     * Updates through a ComponentName rather than the ids passed to onUpdate, so every placed
     * instance of this widget receives the same views.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context,
                MyAppWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }
}
