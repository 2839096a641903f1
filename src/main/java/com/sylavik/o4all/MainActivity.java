package com.sylavik.o4all;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.PurchaseOrder;
import com.sylavik.o4all.data.SalesData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Host of every fragment screen (content_frame) with the drawer menu, the cart badge and the
 * "Last Sync" label. The drawer entries depend on auth_type and, for "E", on the stored access
 * rights. Push notifications open this screen with the extras messageFor and orderId.
 */
public class MainActivity extends AppCompatActivity {

    public static ActionBar mActionBar;
    public static DrawerLayout mDrawerLayout;
    public static LightTextView txtLastSync;
    static LightTextView txtBadge;
    static ArrayList<String> listDataHeader = new ArrayList<>();
    static ArrayAdapter<String> listAdapter;
    static Context mContext;

    ActionBarDrawerToggle mDrawerToggle;
    ListView lstMenu;
    HeaderTextView txtUserName;
    SharedPreferences mPref;
    DBHelper db;
    String auth_type, loginUserId;

    /**
     * Offers to sync the stored offline orders when the network comes (back). isSyncStart stays
     * set while the question or SyncOrder is open, so it is asked once.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppUtils.isSyncStart && !AppUtils.isSyncing && AppUtils.isNetworkAvailable(context)
                    && db.getAllCartData().size() > 0) {
                AppUtils.isSyncStart = true;
                startActivity(new Intent(MainActivity.this, ConirmDialog.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        mPref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        if (auth_type.equals("E")) {
            loginUserId = mPref.getString("moderator_id", "");
        } else {
            loginUserId = mPref.getString("uid", "");
        }
        db = new DBHelper(this);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.main_drawer_open, R.string.main_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        txtUserName = (HeaderTextView) findViewById(R.id.txtUserName);
        txtLastSync = (LightTextView) findViewById(R.id.txtLastSync);
        String fullName = mPref.getString("fullName", "");
        txtUserName.setText(fullName.trim().length() > 0 ? fullName : mPref.getString("uname", ""));

        lstMenu = (ListView) findViewById(R.id.lstMenu);
        listDataHeader = new ArrayList<>();
        listAdapter = new ArrayAdapter<>(this, R.layout.drawer_row, listDataHeader);
        lstMenu.setAdapter(listAdapter);
        lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                selectItem(listDataHeader.get(position));
            }
        });
        prepareListData();
        // The dashboard tiles look their tab up in MyOrderFragment.pagerLabel, also before My
        // Orders was first opened.
        MyOrderFragment.pagerLabel = orderTabLabels();

        // The cart survives a restart: ProductFragment and MyPurchaseOrderDetail keep it as Gson
        // JSON under "MyOrder_" + login id, and the customer of an "S" user beside it.
        if (AppUtils.myOrderData.size() == 0) {
            String json = mPref.getString("MyOrder_" + loginUserId, "");
            if (json.trim().length() > 0) {
                ArrayList<MyOrderData> cart = new Gson().fromJson(json, new TypeToken<ArrayList<MyOrderData>>() {
                }.getType());
                if (cart != null && cart.size() > 0) {
                    AppUtils.myOrderData = cart;
                    if (auth_type.equals("S")) {
                        AppUtils.myCustomerId = mPref.getString("MyOrderCustomerId_" + loginUserId, "");
                        AppUtils.myCustomerName = mPref.getString("MyOrderCustomerName_" + loginUserId, "");
                        AppUtils.myCustomerDiscount = mPref.getString("MyOrderCustomerDiscount_" + loginUserId, "");
                    }
                }
            }
        }

        if (savedInstanceState == null) {
            if (!openNotificationTarget(getIntent())) {
                selectItem("Dashboard");
            }
            // The maps and the location picker need a location permission; Android 13 and up shows the app's
            // notifications only once this is granted.
            List<String> permissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
            }
        }
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openNotificationTarget(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        txtLastSync.setText(Html.fromHtml("<b>Last Sync<br/>" + mPref.getString("last_sync", "") + "</b>"));
        txtLastSync.setTextColor(getResources().getColor(R.color.white));
        setBadge();

        // MyCart names the order tab to show after it closes.
        if (AppUtils.selectedItem != null && !AppUtils.selectedItem.equals("")) {
            String label;
            if (AppUtils.selectedItem.equals("My Sales Order")) {
                label = getString(R.string._my_sales_order);
            } else if (AppUtils.selectedItem.equals("My Purchase Order")) {
                label = getString(R.string._my_purchase_order);
            } else {
                label = getString(R.string._create_new_order);
            }
            AppUtils.selectedItem = "";
            int position = getOrderTabPosition(label);
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (current instanceof MyOrderFragment && MyOrderFragment.mViewPager != null) {
                MyOrderFragment.mViewPager.setCurrentItem(position);
            } else {
                openMyOrders(position);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        View cartView = cartItem.getActionView();
        IconicTextView iconCart = (IconicTextView) cartView.findViewById(R.id.iconCart);
        IconicFontDrawable cartDrawable = new IconicFontDrawable(this);
        cartDrawable.setIcon(FontAwesomeIcon.SHOPPING_CART);
        cartDrawable.setIconColor(getResources().getColor(R.color.white));
        iconCart.setBackground(cartDrawable);
        txtBadge = (LightTextView) cartView.findViewById(R.id.txtBadge);
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCart.class));
            }
        });
        // "E" users order only with the create-new right.
        if (auth_type.equals("E")) {
            cartItem.setVisible(getAccessRights(this).contains(getString(R.string.access_my_order_create_new)));
        }
        setBadge();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the drawer, steps from an add screen to its list, from any other screen to the
     * dashboard, and leaves from the dashboard. AppUtils.fragment tells the screen shown, as each
     * fragment stores an instance of its class there. Nothing happens while a sync runs.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (AppUtils.isSyncing) {
            AppUtils.showShortToast(this, "Please wait, data is syncing...");
        } else if (AppUtils.fragment instanceof AddNewCustomers) {
            selectItem("My Customers");
        } else if (AppUtils.fragment instanceof AddNewTask) {
            selectItem("Tasks");
        } else if (AppUtils.fragment instanceof SentMailList || AppUtils.fragment instanceof TrashEmail) {
            selectItem("Messages");
        } else if (AppUtils.fragment != null && !(AppUtils.fragment instanceof UserDashboard)) {
            selectItem("Dashboard");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the drawer entries from auth_type and, for "E", the stored access rights. "E"
     * users see a module when they hold any right of it.
     */
    public static void prepareListData() {
        if (mContext == null)
            return;
        SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.app_name), MODE_PRIVATE);
        String authType = pref.getString("auth_type", "");
        boolean isE = authType.equals("E");
        boolean isS = authType.equals("S");
        List<String> rights = getAccessRights(mContext);

        listDataHeader.clear();
        listDataHeader.add("Dashboard");
        if (!isE || hasAny(rights, R.string.access_my_order_create_new, R.string.access_my_order_purchase_order_list,
                R.string.access_my_order_sales_order_list))
            listDataHeader.add("My Orders");
        if (!isE || hasAny(rights, R.string.access_my_business_my_customer_add, R.string.access_my_business_my_customer_edit,
                R.string.access_my_business_my_customer_delete, R.string.access_my_business_my_customer_filter))
            listDataHeader.add("My Customers");
        if (isS)
            listDataHeader.add("Customer Map");
        if (!isS && (!isE || hasAny(rights, R.string.access_my_business_my_team_member_filter))) {
            listDataHeader.add("My Team");
            listDataHeader.add("Staff on Map");
        }
        if (!isS && (!isE || hasAny(rights, R.string.access_product_product_add, R.string.access_product_product_edit,
                R.string.access_product_product_delete, R.string.access_product_product_filter,
                R.string.access_product_product_change_status)))
            listDataHeader.add("Manage Products");
        if (!isS && (!isE || hasAny(rights, R.string.access_product_product_allow_undo, R.string.access_product_product_delete_filter)))
            listDataHeader.add("Deleted Products");
        if (!isS && (!isE || hasAny(rights, R.string.access_product_category_add, R.string.access_product_category_edit,
                R.string.access_product_category_delete, R.string.access_product_category_filter,
                R.string.access_product_category_change_status)))
            listDataHeader.add("Manage Categories");
        if (!isE || hasAny(rights, R.string.access_message_inbox_list))
            listDataHeader.add("Messages");
        if (!isE || hasAny(rights, R.string.access_dash_task_list))
            listDataHeader.add("Tasks");
        listDataHeader.add("Notifications");
        listDataHeader.add("My Profile");
        listDataHeader.add("Change Password");
        listDataHeader.add("Logout");
        if (AppUtils.isDebug)
            Log.d("Menu", "" + listDataHeader);
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    static List<String> getAccessRights(Context context) {
        List<String> rights = new ArrayList<>();
        DBHelper helper = new DBHelper(context);
        List<AccessRights> accessRights = helper.getAccessRights();
        helper.close();
        for (int i = 0; i < accessRights.size(); i++) {
            rights.add(accessRights.get(i).getAccess_rights());
        }
        return rights;
    }

    static boolean hasAny(List<String> rights, int... names) {
        for (int name : names) {
            if (rights.contains(mContext.getString(name)))
                return true;
        }
        return false;
    }

    /**
     * Shows the number of products in the cart on the cart icon.
     */
    public static void setBadge() {
        if (txtBadge == null)
            return;
        int count = AppUtils.myOrderData.size();
        txtBadge.setText("" + count);
        txtBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void selectItem(String item) {
        // A screen opened here starts afresh, not back from a picker: MyProfile (and
        // ManageProductAddUpdate) skip loading their data while isActivityResult is set.
        AppUtils.isActivityResult = false;
        Fragment fragment = null;
        switch (item) {
            case "Dashboard":
                fragment = new UserDashboard();
                break;
            case "My Orders":
                openMyOrders(0);
                return;
            case "My Customers":
                fragment = new MyCustomers();
                break;
            case "Customer Map":
                fragment = new MyCustomerMap();
                break;
            case "My Team":
                fragment = new MyTeamMembers();
                break;
            case "Staff on Map":
                fragment = new MyStaffOnMap();
                break;
            case "Manage Products":
                fragment = new ManageProduct();
                break;
            case "Deleted Products":
                fragment = new ManageDeletedProducts();
                break;
            case "Manage Categories":
                fragment = new ManageCategory();
                break;
            case "Messages":
                fragment = new MessageInbox();
                break;
            case "Tasks":
                fragment = new ViewTask();
                break;
            case "Notifications":
                fragment = new MyNotifications();
                break;
            case "My Profile":
                fragment = new MyProfile();
                break;
            case "Change Password":
                fragment = new ChangePassword();
                break;
            case "Logout":
                confirmLogout();
                return;
        }
        if (fragment != null) {
            showFragment(fragment, item);
        }
    }

    void showFragment(Fragment fragment, String title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        mActionBar.setTitle(title);
    }

    void openMyOrders(int position) {
        Fragment fragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        showFragment(fragment, "My Orders");
    }

    /**
     * Index of a tab label in MyOrderFragment, whose tabs are built in this same order; 0 when the
     * user has no such tab.
     */
    int getOrderTabPosition(String label) {
        int position = orderTabLabels().indexOf(label);
        return position < 0 ? 0 : position;
    }

    /** The labels of MyOrderFragment's tabs for this user, in their order. */
    ArrayList<String> orderTabLabels() {
        ArrayList<String> labels = new ArrayList<>();
        if (auth_type.equals("E")) {
            List<String> rights = getAccessRights(this);
            if (rights.contains(getString(R.string.access_my_order_create_new)))
                labels.add(getString(R.string._create_new_order));
            if (rights.contains(getString(R.string.access_my_order_purchase_order_list)))
                labels.add(getString(R.string._my_purchase_order));
            if (rights.contains(getString(R.string.access_my_order_sales_order_list)))
                labels.add(getString(R.string._my_sales_order));
        } else if (auth_type.equals("S")) {
            labels.add(getString(R.string._create_new_order));
            labels.add(getString(R.string._my_sales_order));
        } else {
            labels.add(getString(R.string._create_new_order));
            labels.add(getString(R.string._my_purchase_order));
            labels.add(getString(R.string._my_sales_order));
            labels.add(getString(R.string._my_consumer_product_order));
            labels.add(getString(R.string._my_consumer_prescription_order));
        }
        return labels;
    }

    /**
     * Opens the screen a notification (or SyncOrder) points to. Order and comment messages open
     * the order's detail when it is stored and its list is open (comments with their panel open)
     * over its tab in My Orders; other order messages open their tab.
     * Returns false when the intent names no target.
     */
    boolean openNotificationTarget(Intent intent) {
        String messageFor = intent.getStringExtra("messageFor");
        String orderId = intent.getStringExtra("orderId");
        if (messageFor == null)
            return false;
        if (AppUtils.isDebug)
            Log.d("Notification", "messageFor " + messageFor + " orderId " + orderId);
        AppUtils.notificationMsgfor = "";
        AppUtils.notificationOrderId = "";

        String purchaseLabel = getString(auth_type.equals("S") ? R.string._my_sales_order : R.string._my_purchase_order);
        switch (messageFor) {
            case "PurchaseOrderComment":
            case "PurchaseOrder":
            case "PurchaseOrderStatus":
                if (orderId != null && db.isPurchaseOrderExist(orderId) && isListOpen(this, false)) {
                    List<PurchaseOrder> orders = db.getAllPurchaseOrder();
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getId().equals(orderId)) {
                            Intent detail = new Intent(this, MyPurchaseOrderDetail.class);
                            detail.putExtra("orderId", orderId);
                            detail.putExtra("comment_count", orders.get(i).getOrder_total_comments());
                            detail.putExtra("isRedirect", messageFor.equals("PurchaseOrderComment"));
                            startActivity(detail);
                            break;
                        }
                    }
                }
                openMyOrders(getOrderTabPosition(purchaseLabel));
                return true;
            case "SalesOrderComment":
            case "SalesOrder":
            case "SalesOrderStatus":
                if (orderId != null && db.isSalesOrder(orderId) && isListOpen(this, true)) {
                    List<SalesData> orders = db.getSalesOrderById(orderId);
                    Intent detail = new Intent(this, MySalesOrderDetail.class);
                    detail.putExtra("orderId", orderId);
                    detail.putExtra("orderStatus", orders.get(0).getOrder_status());
                    detail.putExtra("order_comment", orders.get(0).getOrder_total_comments());
                    detail.putExtra("isOffline", true);
                    detail.putExtra("isRedirect", messageFor.equals("SalesOrderComment"));
                    startActivity(detail);
                }
                openMyOrders(getOrderTabPosition(getString(R.string._my_sales_order)));
                return true;
            case "SalesConsumerOrder":
            case "ProductOrderCancel":
                openMyOrders(getOrderTabPosition(getString(R.string._my_consumer_product_order)));
                return true;
            case "SalesConsumerPOrder":
            case "ConsumerOrderPriceConfirm":
            case "OrderPriceCancel":
            case "PrescriptionOrderCancel":
                openMyOrders(getOrderTabPosition(getString(R.string._my_consumer_prescription_order)));
                return true;
            case "TeamMessage":
                selectItem("Messages");
                return true;
            case "NewTask":
            case "UpdateTask":
            case "DeleteTask":
            case "CompleteTask":
            case "UnCompleteTask":
                selectItem("Tasks");
                return true;
            case "Invite":
                selectItem("My Team");
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether the list holding an order shows its rows, from the stored dashboard values that list
     * reads: MySalesOrder (sales) or, for "S" users, MyPurchaseOrder; otherwise that tab shows the
     * package message and Make Payment. The purchase list of other users is always open.
     */
    static boolean isListOpen(Context context, boolean sales) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), MODE_PRIVATE);
        if (!sales && !pref.getString("auth_type", "").equals("S"))
            return true;
        List<Dashboard> dash = new DBHelper(context).getDashBoardData();
        Dashboard d = dash.size() > 0 ? dash.get(0) : null;
        long days = (Calendar.getInstance().getTimeInMillis() - pref.getLong("LastUpdateDate", 0)) / (1000 * 60 * 60 * 24);
        long daysRemain = d == null ? 0 : Long.parseLong(d.getUser_credit_days_left());
        boolean over = d != null && d.getIs_over_expiry_date().toUpperCase().equals("Y");
        if (d != null && d.getIs_payment_awaiting_approval().toUpperCase().equals("Y"))
            return false;
        if (sales)
            return days == daysRemain ? !over : daysRemain > 0;
        return days != daysRemain && d != null && Integer.parseInt(d.getUser_credit_amount()) > 0 || !over;
    }

    void confirmLogout() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("Logout")
                .withMessage("Are you sure want to logout?")
                .withIcon(getResources().getDrawable(R.drawable.app_logo))
                .withButton1Text("Yes")
                .withButton2Text("No")
                .isCancelableOnTouchOutside(true)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        logout();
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

    /**
     * Clears the preferences (keeping the device id the login sends), the downloaded data, the
     * access rights, the stored locations and the cart in memory, then opens the login screen.
     */
    void logout() {
        String deviceId = mPref.getString(getString(R.string.pref_device_id), "");
        SharedPreferences.Editor editor = mPref.edit();
        editor.clear();
        editor.putString(getString(R.string.pref_device_id), deviceId);
        editor.commit();

        db.deleteDatabaseTableData();
        db.deleteAccessRights();
        db.deleteLocationData();

        AppUtils.myOrderData.clear();
        AppUtils.myOrderDataHeader.clear();
        AppUtils.myCustomerId = "";
        AppUtils.myCustomerName = "";
        AppUtils.myCustomerDiscount = "";
        AppUtils.fragment = null;

        Intent intent = new Intent(MainActivity.this, LoginRegister.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
