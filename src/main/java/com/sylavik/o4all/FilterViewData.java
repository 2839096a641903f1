/*
 * Presents a two-pane filter screen for sales orders, purchase orders or products: the left list
 * names filter categories and the right list shows tick boxes for the values of whichever category
 * is tapped. Ticking a box runs getCheckedData on a worker thread, which adds or removes the
 * value, and often a matching id or date code, in static selection lists held by AppUtils. Apply
 * turns those lists into a SQL-style where string and comma-joined id strings in AppUtils. It then
 * either fetches matching orders from the server on a worker thread and stores them through
 * DBHelper, or goes straight to the static appplyFilter of MySalesOrder, MyPurchaseOrder or
 * ProductFragment, and then closes the screen. Clear resets the where string for the active type
 * and closes, and the intent extra read by getExtra must be in place before onCreate chooses which
 * categories and value lists to build.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.FilterValueData;
import com.sylavik.o4all.data.Merchant;
import com.sylavik.o4all.data.OrderBy;
import com.sylavik.o4all.data.ProductCategoryData;
import com.sylavik.o4all.data.ProductSellerData;
import com.sylavik.o4all.data.PurchaseOrder;
import com.sylavik.o4all.data.SalesCustomer;
import com.sylavik.o4all.data.SalesData;
import com.sylavik.o4all.data.SalesOrderBy;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity keeps no selection state of its own between launches: every tick writes straight
 * into static AppUtils lists, and the lists held here show those selections as FilterValueData
 * rows whose checked flag is read from AppUtils when each list is built.
 */
public class FilterViewData extends AppCompatActivity {

    //Filter Type
    String filterType="";

    /**
     * Raw body of the last server reply. A worker thread in getSalesOrderData or
     * getPurchaseOrderData writes it, and the Handler made by the Apply button reads it on the
     * main thread after the thread signals completion, so the write must finish before that
     * message is sent.
     */
    String strresponse;

    /**
     * Progress dialog shown while a server fetch runs; the completion handler dismisses it and
     * sets it to null, so the null check there skips a second dismiss.
     */
    TransparentProgressDialog pd;
    /**
     * Adapter currently attached to the value list on the right. Each category tap replaces it,
     * and the search box filters whichever instance is held here at the moment the text changes.
     */
    CustomAdapter customAdapter;
    /**
     * Local database used both to read the choices listed in each category and to store orders,
     * order details, products and comments received from the server during Apply.
     */
    DBHelper db;
    /**
     * Adapter for the category menu on the left, built over items in onCreate and never replaced
     * afterwards.
     */
    CustomAdapterData adapter;
    LightEditText edtSearch;
    ListView lstFilterValue;
    /**
     * Replaced in onCreate by a Handler that shows the This Month toast; getCheckedData sends to
     * it from a worker thread so the toast is raised on the main thread.
     */
    Handler mHandler = new Handler();

    //List Of Sales Customer
    List<FilterValueData> salesCustomerList,salesCustomerListOriginal;
    /**
     * Customer records behind the sales Customer Name category; getSalesCustomerId scans this list
     * to turn a ticked name into its id, so it must be loaded before any sales customer is ticked.
     */
    ArrayList<SalesCustomer> salesCustomer;

    //List Of Order By Name
    List<SalesOrderBy> salesOrderby;
    /**
     * Each value list comes in a pair: the plain list is what an adapter shows and may be cleared
     * and refilled by the search filter, while the Original list keeps the full set, so a category
     * tap can restore the shown list and the search filter can match against the full set.
     */
    List<FilterValueData> salesOrderByName,salesOrderByNameOriginal;
    //List Of Sales Data
    List<SalesData> salesData=new ArrayList<>();

    /**
     * Category menu on the left; tapping a row swaps the value adapter shown in lstFilterValue and
     * changes selectedValue.
     */
    private ListView mList;
    /**
     * Merchants read from the database for the purchase Merchants category; their ids, not their
     * names, decide which rows start ticked.
     */
    ArrayList<Merchant> purchaseMerchant;

    //filter view fields
    LightButton rippleApplyFilter,rippleClearFilter;
    /**
     * People who placed purchase orders, read from the database; getPurchaseOrderPlacedById maps a
     * ticked name back to its id from this list.
     */
    List<OrderBy> purchaseOrderBy;
    List<FilterValueData> purchaseOrderByList,purchaseOrderByListOriginal;
    List<FilterValueData> filterByList,filterByListOriginal;
    /**
     * Merchant rows carry the merchant id, so getCheckedData can find the ticked entry by id
     * rather than by name, which keeps two merchants with the same name apart.
     */
    List<FilterValueData> purchaseMerchantList,purchaseMerchantListOriginal;
    /**
     * Assigned-customer rows for a salesman, shown under Customer Name in the purchase filter;
     * they are built only when auth_type is S.
     */
    List<FilterValueData> customerList, customerListOriginal;
    /**
     * Status choices shown under Order Status. orderStatusOriginal is filled with the same
     * FilterValueData objects, so a tick made on a shown row is also seen through the snapshot.
     */
    List<FilterValueData> orderStatus, orderStatusOriginal;
    /**
     * Seller rows for the Product filter, keyed by seller id; they are built only for users whose
     * auth_type is not S.
     */
    List<FilterValueData> productSallerList, productSallerListOriginal;
    List<FilterValueData> productCategoryList, productCategoryListOriginal;
    /**
     * Latest filtered result handed from ManageFilterValueFilter.publishResults to the adapter,
     * which copies it row by row.
     */
    List<FilterValueData> filterValueList;
    //Product Category
    List<ProductCategoryData> categoryList;
    //Access Rights
    List<AccessRights> accessRights;
    /**
     * Plain strings taken from the AccessRights rows, so the order status block in onCreate can
     * test each right with contains.
     */
    List<String> accessRightsList;
    /**
     * Message view shown in place of the value list when a category or a search has nothing to
     * show.
     */
    AppCompatTextView txtNoData;
    //Product Seller
    List<ProductSellerData> productSeller;

    /**
     * App-private preferences named after the app; they supply auth_type and the id of the
     * logged-in user.
     */
    SharedPreferences mPref;
    /**
     * selectedValue holds the label of the category currently shown on the right, such as Order
     * Status; getCheckedData and the search filter both branch on it, so it must match the strings
     * put in items exactly.
     */
    String loginUserId,auth_type,selectedValue;
    /**
     * Volley queue that carries every image download started while parsing a server reply.
     */
    RequestQueue rq;

    /**
     * Renders the category names of the left menu, one row per string in items.
     */
    public class CustomAdapterData extends ArrayAdapter<String> {
        int layout;
        Context context;
        ArrayList<String> data;
        LayoutInflater inflater;

        /**
         * The list passed in is cast to ArrayList, so callers must hand over an ArrayList;
         * onCreate passes items, which is created as one.
         */
        public CustomAdapterData(Context context, int resource, List<String> data) {
            super(context, resource,data);
            layout = resource;
            this.context = context;
            this.data = (ArrayList<String>) data;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            Activity activity = (Activity) this.context;
            inflater = activity.getLayoutInflater();
            View rowView = inflater.inflate(layout,
                    null, true);
            holder.txtNameSender = (LightTextView) rowView.findViewById(R.id.txtName);
            // The first category starts highlighted because onCreate shows that category's values
            // on the right before any tap is made.
            if (position == 0) {
                rowView.setSelected(true);
                rowView.setActivated(true);
            }

            rowView.setTag(holder);
            // The label goes through Html.fromHtml, so markup or entities in it are rendered
            // rather than shown literally.
            holder.txtNameSender.setText(Html.fromHtml(data.get(position)));

            return rowView;
        }
    }

    /**
     * Shared holder slot that CustomAdapter.getView overwrites for each row it binds; it carries
     * nothing from one row to the next.
     */
    ViewHolder holder=null;

    boolean isSelected=false;

    /**
     * Customers assigned to a salesman; getPurchaseOrderSalesmanCustomerId looks names up here, so
     * it is loaded for S users before the purchase Customer Name category can be ticked.
     */
    List<AssignCustomer> customerListSalesMan;

    /**
     * Category labels for the left menu. The exact strings placed here are what onItemClick,
     * getCheckedData and the search filter compare against, so a renamed label has to change in
     * all of them.
     */
    List<String> items=null;

    /**
     * Builds the lists for the requested filter type, shows the first category's values and wires
     * the menu tap, Apply, Clear and search handlers. The tick state of every value is read from
     * AppUtils while the lists are built, so reopening the screen shows the earlier selections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_view);

        // Every list built in this method is read from this helper, so it is created before
        // anything else.
        db = new DBHelper(FilterViewData.this);
        db.getReadableDatabase();

        //Retrieve Data from Preference
        mPref=getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // auth_type decides whose id is sent to the server and which categories appear: E and S
        // take their own branches below, and any other value falls to the default branches.
        auth_type=mPref.getString("auth_type","");
        //Initilize Volley
        rq= Volley.newRequestQueue(FilterViewData.this);
        //Set the User Id
        if(auth_type.equals("E")) {
            // For E users the moderator id is the login id sent to the server; every other user
            // sends uid.
            loginUserId = mPref.getString("moderator_id", "");
        } else {
            loginUserId = mPref.getString("uid", "");
        }

        //INITIALIZE ACCESS RIGHTS LIST
        accessRights=new ArrayList<>();
        // The empty list made on the line above is replaced at once by the database result.
        accessRights=db.getAccessRights();

        accessRightsList=new ArrayList<>();

        // Collects the right names as strings so each check below is a simple contains call.
        for(int i=0;i<accessRights.size();i++) {
            AccessRights ar=accessRights.get(i);
            accessRightsList.add(ar.getAccess_rights());
        }

        // Salesmen need their assigned customers for id lookups in
        // getPurchaseOrderSalesmanCustomerId.
        if(auth_type.equals("S")) {
            //Initialize  Assigned Customer List
            customerListSalesMan=new ArrayList<>();
            customerListSalesMan=db.getAllAsignCustomer();
        }

        // The home arrow closes the screen through onOptionsItemSelected without applying
        // anything.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Filter");

        rippleApplyFilter=(LightButton) findViewById(R.id.rippleApplyFilter);
        rippleClearFilter=(LightButton) findViewById(R.id.rippleClearFilter);

        // Order status choices depend on access rights for E users, while other users get all five
        // statuses. Each row starts ticked when AppUtils.orderStatus already holds its label.
        orderStatus = new ArrayList<>();
        orderStatusOriginal=new ArrayList<>();
        if(auth_type.equals("E")) {
            // The new-order right without the confirmed-order right adds New and Pending for
            // Confirm. The middle clause holds whether or not the order-list right is present, so
            // only the other two rights decide this block.
            if(accessRightsList.contains(getString(R.string.access_my_order_sales_new_order)) && (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)) || !(accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)))) &&
                !(accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order)))) {
                orderStatus.add(new FilterValueData("", "New", AppUtils.orderStatus.contains("New")));

                orderStatus.add(new FilterValueData("", "Pending for Confirm", AppUtils.orderStatus.contains("Pending for Confirm")));
            }

            // The confirmed-order right without the new-order right adds Confirmed alone.
            if(accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order)) && (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)) || !(accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)))) &&
                    !(accessRightsList.contains(getString(R.string.access_my_order_sales_new_order)))) {
                orderStatus.add(new FilterValueData("", "Confirmed", AppUtils.orderStatus.contains("Confirmed")));
            }

            // Holding both the new-order and confirmed-order rights adds the three statuses up to
            // Confirmed.
            if(accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order)) && (accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)) || !(accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)))) &&
                    accessRightsList.contains(getString(R.string.access_my_order_sales_new_order))) {
                orderStatus.add(new FilterValueData("", "New", AppUtils.orderStatus.contains("New")));

                orderStatus.add(new FilterValueData("", "Pending for Confirm", AppUtils.orderStatus.contains("Pending for Confirm")));

                orderStatus.add(new FilterValueData("", "Confirmed", AppUtils.orderStatus.contains("Confirmed")));
            }

            // The all-order right adds all five statuses. The blocks are independent ifs, so a
            // user who matches more than one block gets the rows of each.
            if(accessRightsList.contains(getString(R.string.access_my_order_sales_all_order))) {
                orderStatus.add(new FilterValueData("", "New", AppUtils.orderStatus.contains("New")));

                orderStatus.add(new FilterValueData("", "Pending for Confirm", AppUtils.orderStatus.contains("Pending for Confirm")));

                orderStatus.add(new FilterValueData("", "Confirmed", AppUtils.orderStatus.contains("Confirmed")));

                orderStatus.add(new FilterValueData("", "Dispatched", AppUtils.orderStatus.contains("Dispatched")));

                orderStatus.add(new FilterValueData("", "Cancel", AppUtils.orderStatus.contains("Cancel")));
            }

            // The order-list right alone, with none of the other three rights, also gives all five
            // statuses.
            if(accessRightsList.contains(getString(R.string.access_my_order_sales_order_list)) && !(accessRightsList.contains(getString(R.string.access_my_order_sales_new_order))) &&
                    !(accessRightsList.contains(getString(R.string.access_my_order_sales_confirmed_order))) && !(accessRightsList.contains(getString(R.string.access_my_order_sales_all_order)))) {
                orderStatus.add(new FilterValueData("", "New", AppUtils.orderStatus.contains("New")));

                orderStatus.add(new FilterValueData("", "Pending for Confirm", AppUtils.orderStatus.contains("Pending for Confirm")));

                orderStatus.add(new FilterValueData("", "Confirmed", AppUtils.orderStatus.contains("Confirmed")));

                orderStatus.add(new FilterValueData("", "Dispatched", AppUtils.orderStatus.contains("Dispatched")));

                orderStatus.add(new FilterValueData("", "Cancel", AppUtils.orderStatus.contains("Cancel")));
            }

            // Snapshot of the full status set for E users; category taps refill orderStatus from
            // it after a search has narrowed the shown list.
            orderStatusOriginal.addAll(orderStatus);




        } else {
            // Users other than E see every status without any rights check.
            orderStatus.add(new FilterValueData("", "New", AppUtils.orderStatus.contains("New")));

            orderStatus.add(new FilterValueData("", "Pending for Confirm", AppUtils.orderStatus.contains("Pending for Confirm")));

            orderStatus.add(new FilterValueData("", "Confirmed", AppUtils.orderStatus.contains("Confirmed")));

            orderStatus.add(new FilterValueData("", "Dispatched", AppUtils.orderStatus.contains("Dispatched")));

            orderStatus.add(new FilterValueData("", "Cancel", AppUtils.orderStatus.contains("Cancel")));

            orderStatusOriginal.addAll(orderStatus);
        }

        // Date choices for the Filter By category, filled per filter type below; Product leaves
        // both lists empty.
        filterByList = new ArrayList<>();
        filterByListOriginal=new ArrayList<>();

        edtSearch=(LightEditText) findViewById(R.id.edtSearch);
        lstFilterValue=(ListView) findViewById(R.id.listFilterValue);
        txtNoData=(AppCompatTextView) findViewById(R.id.txtMessage);

        //Get Extra Filter Type Data
        getExtra();

        // filterType was set by getExtra just above, and every branch from here on depends on it.
        mList = (ListView) findViewById(R.id.listMenu);
        // Sales filter: the date choices are ticked from AppUtils.filterByDatesSales, which holds
        // their display labels.
        if(filterType.equals("SalesOrder")) {
            filterByList.add(new FilterValueData("", "Today", AppUtils.filterByDatesSales.contains("Today")));

            filterByList.add(new FilterValueData("", "Yesterday", AppUtils.filterByDatesSales.contains("Yesterday")));

            // This Month counts as ticked when either its label or the code current_month is
            // present in that list.
            filterByList.add(new FilterValueData("", "This Month", (AppUtils.filterByDatesSales.contains("This Month") ||
                    AppUtils.filterByDatesSales.contains("current_month"))));

            // The order of these labels is the order of the left menu; the first one, Order
            // Status, is shown when the screen opens.
            items = new ArrayList<>();
            items.add("Order Status");
            items.add("Customer Name");
            items.add("Filter By");
            items.add("Order By name");


            salesCustomer=new ArrayList<>();
            // Cast to ArrayList because salesCustomer is declared as one, so getAllSaleCustomer
            // must return an ArrayList for the cast to hold.
            salesCustomer=(ArrayList<SalesCustomer>) db.getAllSaleCustomer();

            salesCustomerList=new ArrayList<>();
            salesCustomerListOriginal=new ArrayList<>();

            // Two separate FilterValueData objects are made per customer, one for the shown list
            // and one for the snapshot, each ticked when the name is already in
            // AppUtils.customerName.
            for(int i=0;i<salesCustomer.size();i++) {
                SalesCustomer sc=salesCustomer.get(i);
                salesCustomerList.add(new FilterValueData("",sc.getName(),AppUtils.customerName.contains(sc.getName())));
                salesCustomerListOriginal.add(new FilterValueData("",sc.getName(),AppUtils.customerName.contains(sc.getName())));
            }

            salesOrderby=new ArrayList<>();
            salesOrderby=db.getAllSalesOrderBy();

            salesOrderByName=new ArrayList<>();
            salesOrderByNameOriginal=new ArrayList<>();

            // Same pattern for the people who created sales orders, ticked by name from
            // AppUtils.orderByName.
            for(int i=0;i<salesOrderby.size();i++) {
                SalesOrderBy sc=salesOrderby.get(i);
                salesOrderByName.add(new FilterValueData("",sc.getName(),AppUtils.orderByName.contains(sc.getName())));
                salesOrderByNameOriginal.add(new FilterValueData("",sc.getName(),AppUtils.orderByName.contains(sc.getName())));
            }

            // Date snapshot used by the Filter By refill; it shares row objects with filterByList.
            filterByListOriginal.addAll(filterByList);
        } else if(filterType.equals("PurchaseOrder")) {

            // Purchase filter: date ticks come from AppUtils.filterByDates, a list kept apart from
            // the sales one.
            filterByList.add(new FilterValueData("", "Today", AppUtils.filterByDates.contains("Today")));

            filterByList.add(new FilterValueData("", "Yesterday", AppUtils.filterByDates.contains("Yesterday")));

            filterByList.add(new FilterValueData("", "This Month", AppUtils.filterByDates.contains("This Month")));

            items = new ArrayList<>();
            // Salesmen filter purchase orders by their assigned customers; everyone else filters
            // by merchant and by who placed the order.
            if(auth_type.equals("S")) {
                items.add("Order Status");
                items.add("Customer Name");
                items.add("Filter By");
            } else {
                items.add("Order Status");
                items.add("Merchants");
                items.add("Filter By");
                items.add("Order Placed By");
            }

            purchaseMerchant=new ArrayList<>();
            // Cast to ArrayList as with the sales customers above.
            purchaseMerchant=(ArrayList<Merchant>) db.getAllMerchant();

            purchaseMerchantList=new ArrayList<>();
            purchaseMerchantListOriginal=new ArrayList<>();

            // Merchant rows are ticked by id through AppUtils.merchantNameIDFilter, so two
            // merchants sharing a name are told apart.
            for(int i=0;i<purchaseMerchant.size();i++) {
                Merchant sc=purchaseMerchant.get(i);
                purchaseMerchantList.add(new FilterValueData(sc.getId(),sc.getName(),AppUtils.merchantNameIDFilter.contains(sc.getId())));
                purchaseMerchantListOriginal.add(new FilterValueData(sc.getId(),sc.getName(),AppUtils.merchantNameIDFilter.contains(sc.getId())));
            }

            // Loaded for every user type, though only non-S users see the Order Placed By
            // category; getPurchaseOrderPlacedById reads this list.
            purchaseOrderBy=new ArrayList<>();
            purchaseOrderBy=db.getAllOrderBy();

            purchaseOrderByList=new ArrayList<>();
            purchaseOrderByListOriginal=new ArrayList<>();

            for(int i=0;i<purchaseOrderBy.size();i++) {
                OrderBy sc=purchaseOrderBy.get(i);
                purchaseOrderByList.add(new FilterValueData("",sc.getName(),AppUtils.purchaseOrderBy.contains(sc.getName())));
                purchaseOrderByListOriginal.add(new FilterValueData("",sc.getName(),AppUtils.purchaseOrderBy.contains(sc.getName())));
            }

            // Salesmen get the assigned-customer list reloaded here and ticked by name from
            // AppUtils.customerList.
            if(auth_type.equals("S")) {
                customerList=new ArrayList<>();
                customerListOriginal=new ArrayList<>();
                //Initilize Asiigned Customer List
                customerListSalesMan=new ArrayList<>();
                customerListSalesMan=db.getAllAsignCustomer();

                for(int i=0;i<customerListSalesMan.size();i++) {
                    AssignCustomer as=customerListSalesMan.get(i);
                    customerList.add(new FilterValueData("",as.getCustomerName(),AppUtils.customerList.contains(as.getCustomerName())));
                    customerListOriginal.add(new FilterValueData("",as.getCustomerName(),AppUtils.customerList.contains(as.getCustomerName())));
                }
            }

            // Snapshot of the purchase date choices for the Filter By refill.
            filterByListOriginal.addAll(filterByList);
        } else  if(filterType.equals("Product")) {

            // Product filter: non-S users get Seller first and Category second, while S users get
            // Category alone.
            items = new ArrayList<>();
            if(!auth_type.equals("S")) {
                items.add("Seller");
            }

            items.add("Category");

            // Every category is loaded here; the Category tap later narrows them to the categories
            // of the ticked sellers.
            categoryList=new ArrayList<>();
            categoryList=db.getAllPCategory();

            // Seller rows are built only for non-S users, so productSeller stays null for S users;
            // the Seller path that reads it is not in their menu.
            if(!auth_type.equals("S")) {
                productSeller=new ArrayList<>();
                productSeller=db.getAllProductSeller();

                productSallerList=new ArrayList<>();
                productSallerListOriginal=new ArrayList<>();

                // Seller rows carry the seller id and are ticked when AppUtils.sellerNameId holds
                // it.
                for(int i=0;i<productSeller.size();i++) {
                    ProductSellerData as=productSeller.get(i);
                    productSallerList.add(new FilterValueData(as.getSeller_id(),as.getSeller_name(),AppUtils.sellerNameId.contains(as.getSeller_id())));
                    productSallerListOriginal.add(new FilterValueData(as.getSeller_id(),as.getSeller_name(),AppUtils.sellerNameId.contains(as.getSeller_id())));
                }
            }

            productCategoryList=new ArrayList<>();
            productCategoryListOriginal=new ArrayList<>();

            // Category rows carry the category id and are ticked from
            // AppUtils.categoryNameIdFilter.
            for(int i=0;i<categoryList.size();i++) {
                ProductCategoryData as=categoryList.get(i);
                productCategoryList.add(new FilterValueData(as.getCategory_id(),as.getCategory_name(),AppUtils.categoryNameIdFilter.contains(as.getCategory_id())));
                productCategoryListOriginal.add(new FilterValueData(as.getCategory_id(),as.getCategory_name(),AppUtils.categoryNameIdFilter.contains(as.getCategory_id())));
            }

        }

        // items is set only by the three filter-type branches above, so this log and the adapter
        // below rely on filterType being one of them.
        if(AppUtils.isDebug) {
            Log.d("Item Size", "" + items.size());
        }

        // The menu shows items, and CustomAdapterData draws its first row highlighted.
        adapter = new CustomAdapterData(FilterViewData.this, R.layout.filter_layout, items);
        mList.setAdapter(adapter);

        // The first menu label becomes selectedValue, so ticks on the starting list are routed to
        // the right AppUtils lists.
        String item =(String) mList.getItemAtPosition(0);

        // Both order types open on Order Status, the first label in their menus.
        if(filterType.equals("SalesOrder")) {
            selectedValue=item;
            customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, orderStatus);
            lstFilterValue.setAdapter(customAdapter);
        } else if(filterType.equals("PurchaseOrder")) {
            selectedValue=item;
            customAdapter=new CustomAdapter(FilterViewData.this,R.layout.filter_value_layout,orderStatus);
            lstFilterValue.setAdapter(customAdapter);
        } else  if(filterType.equals("Product")) {
            selectedValue=item;
            // Product opens on its first label: Seller for non-S users, Category for S users.
            if(!auth_type.equals("S")) {
                customAdapter=new CustomAdapter(FilterViewData.this,R.layout.filter_value_layout,productSallerList);
                lstFilterValue.setAdapter(customAdapter);
            } else {
                customAdapter=new CustomAdapter(FilterViewData.this,R.layout.filter_value_layout,productCategoryList);
                lstFilterValue.setAdapter(customAdapter);
            }

        }

        // Tapping a category highlights it, empties the search box and attaches a fresh
        // CustomAdapter over that category's list.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the activated state on every other row so only the tapped row stays
                // highlighted; getChildAt is indexed by visible row.
                for(int i=0;i<items.size();i++) {
                    if(position!=i) {
                        mList.getChildAt(i).setActivated(false);
                    }
                }

                // The search box is emptied before the new adapter is attached, so the text
                // watcher's filter call targets the adapter of the previous category.
                edtSearch.setText("");
                view.setSelected(true);
                view.setActivated(true);

                // The tapped label picks the branch below; a label with no branch for the current
                // filter type changes nothing.
                String itemValue    = (String) mList.getItemAtPosition(position);

                if(filterType.equals("SalesOrder")) {
                    if(itemValue.equals("Order Status")) {
                        lstFilterValue.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        selectedValue=itemValue;
                        int oldSize=orderStatus.size();
                        customAdapter = null;
                        // Refilling from the Original snapshot undoes any narrowing a search left
                        // behind, because the search filter clears and refills this same list
                        // through its adapter.
                        orderStatus.clear();
                        orderStatus.addAll(orderStatusOriginal);
                        customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, orderStatus);
                        // The new adapter copies the refilled list as its own starting set for
                        // searches, then is attached.
                        lstFilterValue.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    } else  if(itemValue.equals("Customer Name")) {
                        lstFilterValue.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        selectedValue=itemValue;
                        int oldSize=salesCustomerList.size();
                        customAdapter = null;
                        salesCustomerList.clear();
                        salesCustomerList.addAll(salesCustomerListOriginal);
                        customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, salesCustomerList);
                        lstFilterValue.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    } else if(itemValue.equals("Filter By")) {
                        lstFilterValue.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        selectedValue=itemValue;
                        int oldSize=filterByList.size();
                        customAdapter = null;
                        filterByList.clear();
                        filterByList.addAll(filterByListOriginal);
                        customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, filterByList);
                        lstFilterValue.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    } else if(itemValue.equals("Order By name")) {
                        lstFilterValue.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        selectedValue=itemValue;
                        int oldSize=salesOrderByName.size();
                        customAdapter = null;
                        salesOrderByName.clear();
                        salesOrderByName.addAll(salesOrderByNameOriginal);
                        customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, salesOrderByName);
                        lstFilterValue.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    }
                } else if(filterType.equals("PurchaseOrder")) {
                    if(itemValue.equals("Order Status")) {
                        lstFilterValue.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        selectedValue=itemValue;
                        int oldSize=orderStatus.size();
                        customAdapter = null;
                        orderStatus.clear();
                        orderStatus.addAll(orderStatusOriginal);
                        customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, orderStatus);
                        lstFilterValue.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    } else  if(itemValue.equals("Merchants")) {
                        lstFilterValue.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        selectedValue=itemValue;
                        int oldSize=purchaseMerchantList.size();
                        customAdapter = null;
                        purchaseMerchantList.clear();
                        purchaseMerchantList.addAll(purchaseMerchantListOriginal);
                        customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, purchaseMerchantList);
                        lstFilterValue.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    } else if(itemValue.equals("Filter By")) {
                        lstFilterValue.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        selectedValue=itemValue;
                        int oldSize=filterByList.size();
                        customAdapter = null;
                        filterByList.clear();
                        filterByList.addAll(filterByListOriginal);
                        customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, filterByList);
                        lstFilterValue.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    } else if(itemValue.equals("Order Placed By")) {
                        lstFilterValue.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        selectedValue=itemValue;
                        int oldSize=purchaseOrderByList.size();
                        customAdapter = null;
                        purchaseOrderByList.clear();
                        purchaseOrderByList.addAll(purchaseOrderByListOriginal);
                        customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, purchaseOrderByList);
                        lstFilterValue.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    } else if(itemValue.equals("Customer Name")) {
                        lstFilterValue.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        selectedValue=itemValue;
                        int oldSize=customerList.size();
                        customAdapter = null;
                        customerList.clear();
                        customerList.addAll(customerListOriginal);
                        customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, customerList);
                        lstFilterValue.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    }
                } else if(filterType.equals("Product")) {
                    // For non-S users, Category is narrowed to categories posted by the sellers
                    // ticked at this moment.
                    if(itemValue.equals("Category")) {
                        if(!auth_type.equals("S")) {
                            // selectedValue is set before the lists are rebuilt, so searches and
                            // ticks go to Category even when the list turns out empty.
                            selectedValue=itemValue;
                            // ids of the sellers currently selected
                            List<String> categoryNameID = new ArrayList<>();

                            // The seller lists are replaced with empty ones here; the Seller tap
                            // rebuilds them from productSeller.
                            productSallerList=new ArrayList<>();
                            productSallerListOriginal=new ArrayList<>();
                            // Collects ids of sellers whose names are ticked. Example: with
                            // AppUtils.sellerName holding one name whose seller id is 7, the
                            // collected list becomes [7].
                            for(int i=0;i<productSeller.size();i++) {
                                ProductSellerData as=productSeller.get(i);
                                if(AppUtils.sellerName.contains(as.getSeller_name())) {
                                    categoryNameID.add(as.getSeller_id());
                                }

                            }

                            // With sellers ticked, only categories whose posted_by is one of those
                            // ids are kept; with none ticked, every category is shown.
                            if(categoryNameID.size() > 0) {
                                productCategoryList=new ArrayList<>();
                                productCategoryListOriginal=new ArrayList<>();
                                for(int i=0;i<categoryList.size();i++) {
                                    ProductCategoryData as=categoryList.get(i);
                                    // Continuing the example, a category posted by 7 is kept and
                                    // one posted by 9 is dropped, while tick state still comes
                                    // from AppUtils.categoryNameIdFilter.
                                    if(categoryNameID.contains(as.getPosted_by())) {
                                        productCategoryList.add(new FilterValueData(as.getCategory_id(),as.getCategory_name(),AppUtils.categoryNameIdFilter.contains(as.getCategory_id())));
                                        productCategoryListOriginal.add(new FilterValueData(as.getCategory_id(),as.getCategory_name(),AppUtils.categoryNameIdFilter.contains(as.getCategory_id())));
                                    }

                                }
                            } else {
                                productCategoryList=new ArrayList<>();
                                productCategoryListOriginal=new ArrayList<>();
                                for(int i=0;i<categoryList.size();i++) {
                                    ProductCategoryData as=categoryList.get(i);
                                    productCategoryList.add(new FilterValueData(as.getCategory_id(),as.getCategory_name(),AppUtils.categoryNameIdFilter.contains(as.getCategory_id())));
                                    productCategoryListOriginal.add(new FilterValueData(as.getCategory_id(),as.getCategory_name(),AppUtils.categoryNameIdFilter.contains(as.getCategory_id())));

                                }
                            }

                            // An empty result shows the no-data message instead of a list, and the
                            // previous adapter stays attached but hidden.
                            if(productCategoryList.size() > 0) {
                                productCategoryList.clear();
                                productCategoryList.addAll(productCategoryListOriginal);
                                int oldSize=productCategoryList.size();
                                customAdapter = null;
                                customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, productCategoryList);
                                lstFilterValue.setAdapter(customAdapter);
                                customAdapter.notifyDataSetChanged();
                                lstFilterValue.setVisibility(View.VISIBLE);
                                txtNoData.setVisibility(View.GONE);
                            } else {
                                lstFilterValue.setVisibility(View.GONE);
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                        } else {

                            // S users reuse the category lists built in onCreate, refilled from
                            // the snapshot.
                            productCategoryList.clear();
                            productCategoryList.addAll(productCategoryListOriginal);
                            int oldSize=productCategoryList.size();
                            customAdapter = null;
                            customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, productCategoryList);
                            lstFilterValue.setAdapter(customAdapter);
                            customAdapter.notifyDataSetChanged();
                            lstFilterValue.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);
                        }
                    } else  if(itemValue.equals("Seller")) {

                        // Seller rows are rebuilt from productSeller on every tap so their tick
                        // state reflects AppUtils.sellerNameId at this moment; the snapshot then
                        // shares these same row objects.
                        productSallerList=new ArrayList<>();
                        productSallerListOriginal=new ArrayList<>();
                        for(int i=0;i<productSeller.size();i++) {
                            ProductSellerData as=productSeller.get(i);
                            productSallerList.add(new FilterValueData(as.getSeller_id(),as.getSeller_name(),AppUtils.sellerNameId.contains(as.getSeller_id())));
                        }

                        productSallerListOriginal.addAll(productSallerList);

                        // selectedValue only changes when there are sellers to show; with none,
                        // the previous category stays selected and the no-data message appears.
                        if(productSallerList.size() > 0) {
                            selectedValue=itemValue;
                            int oldSize=productSallerList.size();
                            productSallerList.clear();
                            productSallerList.addAll(productSallerListOriginal);
                            customAdapter = null;
                            customAdapter = new CustomAdapter(FilterViewData.this, R.layout.filter_value_layout, productSallerList);
                            lstFilterValue.setAdapter(customAdapter);
                            customAdapter.notifyDataSetChanged();
                            lstFilterValue.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);
                        } else {
                            lstFilterValue.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Apply turns the AppUtils selection lists into a where string plus comma-joined id
        // strings, decides whether to fetch from the server, then hands off to the list screen and
        // closes.
        rippleApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filterType.equals("SalesOrder")) {
                    // The where string is rebuilt from nothing on every apply.
                    AppUtils.whereCondition="";

                    StringBuilder sbOS = new StringBuilder();

                    // Joins the statuses as quoted SQL literals. Example: New and Confirmed give
                    // 'New','Confirmed', and an empty list gives an empty string.
                    for (int i = 0; i < AppUtils.orderStatus.size(); i++) {
                        if (i == AppUtils.orderStatus.size() - 1) {
                            sbOS.append("'" + AppUtils.orderStatus.get(i) + "'");
                        } else {
                            sbOS.append("'" + AppUtils.orderStatus.get(i) + "',");
                        }
                    }

                    // Stored in AppUtils for the list screen alongside the where string, even when
                    // no status is ticked.
                    AppUtils.sbOStatus=sbOS;

                    // The status clause is written only when at least one status is ticked.
                    if (AppUtils.orderStatus.size() != 0 && AppUtils.orderStatus != null) {
                        AppUtils.whereCondition="order_status IN("+sbOS.toString()+")";
                    }

                    StringBuilder sbCN = new StringBuilder();
                    StringBuilder sbCID = new StringBuilder();

                    // Names are quoted with single quotes doubled, so A'B becomes 'A''B'; the
                    // matching ids are joined without quotes, which relies on customerName and
                    // customerNameId having the same order and length.
                    for (int i = 0; i < AppUtils.customerName.size(); i++) {
                        if (i == AppUtils.customerName.size() - 1) {
                            sbCN.append("'" + AppUtils.customerName.get(i).replace("'", "''") + "'");
                            sbCID.append(AppUtils.customerNameId.get(i));
                        } else {
                            sbCN.append("'" + AppUtils.customerName.get(i).replace("'", "''") + "',");
                            sbCID.append(AppUtils.customerNameId.get(i) + ",");
                        }
                    }

                    AppUtils.sbCustomname=sbCN;
                    AppUtils.sbCustomNameId=sbCID;

                    // Each later clause starts with AND unless it is the first, giving for example
                    // order_status IN('New') AND order_placed_for IN('A''B').
                    if (AppUtils.customerName.size() != 0 && AppUtils.customerName != null) {
                        if(AppUtils.whereCondition.equals("")) {
                            AppUtils.whereCondition=AppUtils.whereCondition+" order_placed_for IN("+sbCN.toString()+")";
                        } else {
                            AppUtils.whereCondition=AppUtils.whereCondition+" AND order_placed_for IN("+sbCN.toString()+")";
                        }
                    }

                    //ORDER BY NAME AD ID
                    StringBuilder sbOBN = new StringBuilder();
                    StringBuilder sbOBNID = new StringBuilder();

                    // Order-by names and ids are joined the same way, so orderByNameID must stay
                    // index-aligned with orderByName.
                    for (int i = 0; i < AppUtils.orderByName.size(); i++) {
                        if (i == AppUtils.orderByName.size() - 1) {
                            sbOBN.append("'" + AppUtils.orderByName.get(i).replace("'", "''") + "'");
                            sbOBNID.append(AppUtils.orderByNameID.get(i));
                        } else {
                            sbOBN.append("'" + AppUtils.orderByName.get(i).replace("'", "''") + "',");
                            sbOBNID.append(AppUtils.orderByNameID.get(i) + ",");
                        }
                    }

                    AppUtils.sbOrderByName=sbOBN;
                    AppUtils.sbOrderByNameID=sbOBNID;

                    if (AppUtils.orderByName.size() != 0 && AppUtils.orderByName != null) {
                        if(AppUtils.whereCondition.equals("")) {
                            AppUtils.whereCondition=AppUtils.whereCondition+" order_created_by IN("+sbOBN.toString()+")";
                        } else {
                            AppUtils.whereCondition=AppUtils.whereCondition+" AND order_created_by IN("+sbOBN.toString()+")";
                        }

                    }

                    //FILTER BY DATE
                    StringBuilder sbFD = new StringBuilder();
                    StringBuilder sbFDID = new StringBuilder();

                    // Dates are quoted literals for the where clause, while the parallel codes
                    // today, yester_day and current_month are joined for the server request.
                    // Example: ticking Today and This Month gives the code string
                    // today,current_month.
                    for (int i = 0; i < AppUtils.filterByDateSales.size(); i++) {
                        if (i == AppUtils.filterByDateSales.size() - 1) {
                            sbFD.append("'" + AppUtils.filterByDateSales.get(i) + "'");
                            sbFDID.append(AppUtils.filterByDateSalesName.get(i));
                        } else {
                            sbFD.append("'" + AppUtils.filterByDateSales.get(i) + "',");
                            sbFDID.append(AppUtils.filterByDateSalesName.get(i) + ",");
                        }
                    }

                    // The fresh builder is immediately replaced by the code string built above.
                    AppUtils.sbFilterByDateSales=new StringBuilder();
                    AppUtils.sbFilterByDateSales=sbFDID;

                    // The date clause compares order_created_date with the formatted dates, and
                    // with the literal current_month when This Month is ticked.
                    if (AppUtils.filterByDateSales.size() != 0 && AppUtils.filterByDateSales != null) {
                        if(AppUtils.whereCondition.equals("")) {
                            AppUtils.whereCondition=AppUtils.whereCondition+" order_created_date IN("+sbFD.toString()+")";
                        } else {
                            AppUtils.whereCondition=AppUtils.whereCondition+" AND order_created_date IN("+sbFD.toString()+")";
                        }

                    }

                    // The next four checks compare each selection with the one stored on the
                    // previous apply: sizes must be equal and every item must be found on the
                    // other side, and any difference clears isLoadMore and sets
                    // hasMoreSalesRecord. Example: old statuses [New] and new [New, Cancel] differ
                    // in size, so isLoadMore becomes false.
                    if(AppUtils.oldorderStatus.size() <= AppUtils.orderStatus.size() && AppUtils.oldorderStatus.size() >= AppUtils.orderStatus.size()) {
                        for(int i=0;i<AppUtils.oldorderStatus.size();i++) {
                            if(!AppUtils.orderStatus.contains(AppUtils.oldorderStatus.get(i))) {
                                //Can't Load More
                                AppUtils.isLoadMore=false;
                                AppUtils.hasMoreSalesRecord=true;
                            }

                        }
                    } else {
                        //Can't Load More
                        AppUtils.isLoadMore=false;
                        AppUtils.hasMoreSalesRecord=true;
                    }

                    // Customer ids are compared the same way, this time looping over the current
                    // ids and looking in the old list.
                    if (AppUtils.oldCustomerNameId.size() <= AppUtils.customerNameId.size() && AppUtils.oldCustomerNameId.size() >= AppUtils.customerNameId.size()) {
                        for (int i = 0; i < AppUtils.customerNameId.size(); i++) {
                            if(!AppUtils.oldCustomerNameId.contains(AppUtils.customerNameId.get(i))) {
                                AppUtils.isLoadMore=false;
                                AppUtils.hasMoreSalesRecord=true;
                            }

                        }
                    } else {
                        AppUtils.isLoadMore=false;
                        AppUtils.hasMoreSalesRecord=true;
                    }

                    // Order-by ids compared with the previous apply.
                    if(AppUtils.oldOrderByNameId.size() <= AppUtils.orderByNameID.size() && AppUtils.oldOrderByNameId.size() >= AppUtils.orderByNameID.size()) {
                        for(int i=0;i<AppUtils.orderByNameID.size();i++) {
                            if(!AppUtils.oldOrderByNameId.contains(AppUtils.orderByNameID.get(i))) {
                                AppUtils.isLoadMore=false;
                                AppUtils.hasMoreSalesRecord=true;
                            }

                        }
                    } else {
                        AppUtils.isLoadMore=false;
                        AppUtils.hasMoreSalesRecord=true;
                    }

                    // Date codes compared with the previous apply.
                    if (AppUtils.oldFilterByDate.size() <= AppUtils.filterByDateSalesName.size() && AppUtils.oldFilterByDate.size() >= AppUtils.filterByDateSalesName.size()) {
                        for (int i = 0; i < AppUtils.filterByDateSalesName.size(); i++) {
                            if(!AppUtils.oldFilterByDate.contains(AppUtils.filterByDateSalesName.get(i))) {
                                AppUtils.isLoadMore=false;
                                AppUtils.hasMoreSalesRecord=true;
                            }

                        }
                    } else {
                        AppUtils.isLoadMore=false;
                        AppUtils.hasMoreSalesRecord=true;
                    }

                    // isLoadMore is still true only when it was true on entry and no selection
                    // changed; then the where string is cleared and the filtered orders are
                    // fetched from the server instead of filtered locally.
                    if(AppUtils.isLoadMore) {
                        AppUtils.whereCondition="";
                        //Clear and Load All Data
                        if (AppUtils.isNetworkAvailable(FilterViewData.this)) {

                            // The dialog covers the screen until the completion handler dismisses
                            // it.
                            pd = new TransparentProgressDialog(FilterViewData.this, R.drawable.app_logo, "<b>Please Wait...</b>");
                            pd.show();

                            // Marks that the list screen is about to receive server-filtered data.
                            AppUtils.isOnlineFilter = true;
                            // Created on the main thread, so handleMessage runs there and may
                            // touch views and finish the activity.
                            Handler handler=new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }

                                    // An empty reply skips parsing entirely, which leaves the
                                    // dialog dismissed but the screen open.
                                    if (!strresponse.equals("")) {
                                        try {
                                            JSONObject jobj = new JSONObject(strresponse);
                                            if (AppUtils.isDebug) {
                                                Log.d("Success", "" + jobj.getString("success"));
                                            }

                                            // success 1 carries sales_order_data; 759 and any
                                            // other code hand off without new rows.
                                            if (jobj.getString("success").equals("1")) {

                                                //Add Data into Database
                                                JSONArray mJsonArray = jobj.getJSONArray("sales_order_data");

                                                // Each order is added to salesData for the list
                                                // screen and stored locally only when
                                                // db.isSalesOrder reports its order_id absent.
                                                for (int i = 0; i < mJsonArray.length(); i++) {
                                                    SalesData salesDataItems;
                                                    JSONObject mJsonObject = (JSONObject) mJsonArray.get(i);
                                                    String order_id = mJsonObject.getString("order_id");
                                                    String order_number = mJsonObject.getString("order_number");
                                                    String order_merchant_name = mJsonObject.getString("order_merchant_name");
                                                    String order_created_by = mJsonObject.getString("order_created_by");
                                                    String order_placed_for = mJsonObject.getString("order_placed_for");
                                                    String order_created_date = mJsonObject.getString("order_created_date");
                                                    String order_total_items = mJsonObject.getString("order_total_items");
                                                    String order_total_qty = mJsonObject.getString("order_total_qty");
                                                    String order_status = mJsonObject.getString("order_status");
                                                    String order_ago = mJsonObject.getString("order_ago");
                                                    String order_total_comments = mJsonObject.getString("order_total_comments");

                                                    salesDataItems = new SalesData(order_id, order_number, order_merchant_name, order_created_by,
                                                            order_placed_for, order_created_date, order_total_items, order_total_qty, order_status,
                                                            order_ago, order_total_comments);
                                                    salesData.add(salesDataItems);
                                                    //Store Data in Local Database
                                                    if (!db.isSalesOrder(order_id)) {
                                                        db.insertSalesOrder(order_id, order_number, order_merchant_name, order_created_by,
                                                                order_placed_for, order_created_date, order_total_items, order_total_qty, order_status,
                                                                order_ago, order_total_comments);
                                                    }

                                                    // Order detail rows are inserted only when
                                                    // isSalesOrderInfo reports none for this order_id.
                                                    JSONArray mjObjectOrderInfo = mJsonObject.getJSONArray("order_info");
                                                    for (int k = 0; k < mjObjectOrderInfo.length(); k++) {
                                                        JSONObject jsonObject1 = mjObjectOrderInfo.getJSONObject(k);
                                                        String order_number1 = jsonObject1.getString("order_number");
                                                        String order_date = jsonObject1.getString("order_date");
                                                        String order_frmname = jsonObject1.getString("order_frmname");
                                                        String order_frmaddress = jsonObject1.getString("order_frmaddress");
                                                        String order_frm_address_line_2 = jsonObject1.getString("order_frm_address_line_2");
                                                        String order_frmzip = jsonObject1.getString("order_frmzip");
                                                        String order_frmcity = jsonObject1.getString("order_frmcity");
                                                        String order_frmphone = jsonObject1.getString("order_frmphone");
                                                        String order_frmemail = jsonObject1.getString("order_frmemail");
                                                        String order_seller_name = jsonObject1.getString("order_seller_name");
                                                        String order_seller_address = jsonObject1.getString("order_seller_address");
                                                        String order_seller_address_line_2 = jsonObject1.getString("order_seller_address_line_2");
                                                        String order_seller_zip = jsonObject1.getString("order_seller_zip");
                                                        String order_seller_city = jsonObject1.getString("order_seller_city");
                                                        String order_seller_phone = jsonObject1.getString("order_seller_phone");
                                                        String order_seller_email = jsonObject1.getString("order_seller_email");

                                                        String order_remarks = jsonObject1.getString("order_remarks");
                                                        String client_sign = jsonObject1.getString("client_sign");

                                                        // These three keys are optional and default to empty
                                                        // strings; every other key is read with getString,
                                                        // which throws when the key is missing and sends
                                                        // control to the catch below, abandoning the rest of
                                                        // the parse.
                                                        String orderByName = "", orderByPhone = "", orderByEmail = "";
                                                        if (jsonObject1.has("order_by_name")) {
                                                            orderByName = jsonObject1.getString("order_by_name");
                                                        }

                                                        if (jsonObject1.has("order_by_phone")) {
                                                            orderByPhone = jsonObject1.getString("order_by_phone");
                                                        }

                                                        if (jsonObject1.has("order_by_email")) {
                                                            orderByEmail = jsonObject1.getString("order_by_email");
                                                        }

                                                        String order_grandtotal = jsonObject1.getString("order_grandtotal");
                                                        String total_items = jsonObject1.getString("total_items");
                                                        String total_items_qty = jsonObject1.getString("total_items_qty");

                                                        // The file name is the text after the last slash.
                                                        // Example: .../sign/a1.png gives a1.png, and a value
                                                        // with no slash is used whole, since lastIndexOf
                                                        // returns -1 and -1 + 1 is 0.
                                                        String file_name = client_sign.substring(client_sign.lastIndexOf('/') + 1);

                                                        String img_url = client_sign;
                                                        // A blank value or the text null means no signature,
                                                        // so the detail is stored with a null path and
                                                        // nothing is downloaded.
                                                        if (!file_name.trim().equals("") && !file_name.equals("null")) {
                                                            File file = AppUtils.appContext.getFilesDir();
                                                            File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_info");
                                                            if (!storageDir.exists()) {
                                                                storageDir.mkdirs();
                                                            }
                                                            File img = new File(storageDir, file_name);

                                                            // When the file is not on disk yet, the detail row
                                                            // is stored with a null path first and
                                                            // updateSalesOrderInfo fills in the path once the
                                                            // download lands.
                                                            if (!img.exists()) {
                                                                if (!db.isSalesOrderInfo(order_id)) {
                                                                    db.insertSalesInfo(order_id, order_number1, order_date, order_status, order_frmname, order_frmaddress, order_frm_address_line_2, order_frmzip,
                                                                            order_frmcity, order_frmphone, order_frmemail, order_seller_name, order_seller_address, order_seller_address_line_2, order_seller_zip, order_seller_city,
                                                                            order_seller_phone, order_seller_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, orderByName, orderByPhone, orderByEmail);
                                                                }
                                                                // The sizes 0 and 0 ask Volley for the image without
                                                                // downscaling; no error listener is given, so a
                                                                // failed download leaves the stored path null.
                                                                ImageRequest ir = new ImageRequest(img_url, new Response.Listener<Bitmap>() {
                                                                    @Override
                                                                    public void onResponse(Bitmap response) {
                                                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                        if (AppUtils.isDebug) {
                                                                            Log.d("file storage path product detail", "path " + img.getAbsolutePath());
                                                                        }

                                                                        // save the image to output stream
                                                                        try {
                                                                            // Writes the bitmap as PNG to the target file; the
                                                                            // stream is closed in finally even when compress
                                                                            // throws, and any IO error is only printed.
                                                                            OutputStream fOut = new FileOutputStream(img);
                                                                            try {
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                fOut.flush();
                                                                            } finally {
                                                                                fOut.close();
                                                                            }


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        // Runs after the write attempt, pointing the detail
                                                                        // row at the file path.
                                                                        db.updateSalesOrderInfo(order_id, img.getAbsolutePath());
                                                                    }
                                                                },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                // Volley delivers the response on the main thread,
                                                                // so the file write and database update in the
                                                                // listener happen there.
                                                                rq.add(ir);
                                                            } else {
                                                                // The image is already on disk, so a new detail row
                                                                // is stored with its path directly.
                                                                if (!db.isSalesOrderInfo(order_id)) {
                                                                    db.insertSalesInfo(order_id, order_number1, order_date, order_status, order_frmname, order_frmaddress, order_frm_address_line_2, order_frmzip,
                                                                            order_frmcity, order_frmphone, order_frmemail, order_seller_name, order_seller_address, order_seller_address_line_2, order_seller_zip, order_seller_city,
                                                                            order_seller_phone, order_seller_email, order_grandtotal, total_items, total_items_qty, order_remarks, img.getAbsolutePath(), orderByName, orderByPhone, orderByEmail);
                                                                }
                                                            }
                                                        } else {
                                                            // No signature: a new detail row is stored with a
                                                            // null image path.
                                                            if (!db.isSalesOrderInfo(order_id)) {
                                                                db.insertSalesInfo(order_id, order_number1, order_date, order_status, order_frmname, order_frmaddress, order_frm_address_line_2, order_frmzip,
                                                                        order_frmcity, order_frmphone, order_frmemail, order_seller_name, order_seller_address, order_seller_address_line_2, order_seller_zip, order_seller_city,
                                                                        order_seller_phone, order_seller_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, orderByName, orderByPhone, orderByEmail);
                                                            }
                                                        }

                                                    }

                                                    // Product lines are stored once per order id and
                                                    // product id, guarded by isSalesOrderProduct.
                                                    JSONArray mjObjectOrderProducts = mJsonObject.getJSONArray("order_products");
                                                    for (int k = 0; k < mjObjectOrderProducts.length(); k++) {
                                                        JSONObject jsonObject1 = mjObjectOrderProducts.getJSONObject(k);
                                                        String prd_id = jsonObject1.getString("prd_id");
                                                        String prd_code = jsonObject1.getString("prd_code");
                                                        String prd_img = jsonObject1.getString("prd_img");
                                                        String prd_name = jsonObject1.getString("prd_name");
                                                        String prd_qty = jsonObject1.getString("prd_qty");
                                                        String prd_price = jsonObject1.getString("prd_price");
                                                        String prd_discountpercentage = jsonObject1.getString("prd_discountpercentage");
                                                        String prd_discountprice = jsonObject1.getString("prd_discountprice");
                                                        String prd_subtotal = jsonObject1.getString("prd_subtotal");
                                                        String prd_total = jsonObject1.getString("prd_total");
                                                        String prd_expiry_date = jsonObject1.getString("prd_expiry_date");
                                                        String prd_free_qty = jsonObject1.getString("prd_free_qty");

                                                        // Tax entries are kept as the raw text of their JSON
                                                        // array.
                                                        JSONArray jsonArray = jsonObject1.getJSONArray("prd_associated_tax_data");
                                                        String tax_data = jsonArray.toString();

                                                        // Same after-last-slash rule as the signature file
                                                        // name.
                                                        String p_name = prd_img.substring(prd_img.lastIndexOf('/') + 1);
                                                        String img_url = prd_img;

                                                        // A product whose image file name is no_image.png is
                                                        // stored without a local image, and nothing is
                                                        // downloaded for it.
                                                        if (p_name.trim().equals("no_image.png")) {
                                                            if (!db.isSalesOrderProduct(order_id, prd_id)) {
                                                                db.insertSaleProduct(order_id, prd_id, prd_code, prd_name, "", prd_qty,
                                                                        prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, tax_data, prd_expiry_date, prd_total, null, prd_free_qty);
                                                            }

                                                        } else {
                                                            File file = AppUtils.appContext.getFilesDir();
                                                            File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Product");
                                                            if (!storageDir.exists()) {
                                                                storageDir.mkdirs();
                                                            }
                                                            File img = new File(storageDir, p_name);
                                                            // The product row is stored with a null path before
                                                            // the download decision below.
                                                            if (!db.isSalesOrderProduct(order_id, prd_id)) {
                                                                db.insertSaleProduct(order_id, prd_id, prd_code, prd_name, "", prd_qty,
                                                                        prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, tax_data, prd_expiry_date, prd_total, null, prd_free_qty);
                                                            }


                                                            // The image is downloaded only when its file is
                                                            // absent; updateSalesOrderProduct then records the
                                                            // path.
                                                            if (!img.exists()) {

                                                                ImageRequest ir = new ImageRequest(img_url, new Response.Listener<Bitmap>() {
                                                                    @Override
                                                                    public void onResponse(Bitmap response) {
                                                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                        if (AppUtils.isDebug) {
                                                                            Log.d("file storage path product detail", "path " + img.getAbsolutePath());
                                                                        }


                                                                        // save the image to output stream
                                                                        try {
                                                                            OutputStream fOut = new FileOutputStream(img);
                                                                            try {
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                fOut.flush();
                                                                            } finally {
                                                                                fOut.close();
                                                                            }


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        db.updateSalesOrderProduct(order_id, prd_id, img.getAbsolutePath());
                                                                    }
                                                                },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                // Queued on the shared Volley queue; downloads may
                                                                // finish after this screen has closed.
                                                                rq.add(ir);
                                                            } else {
                                                                if (!db.isSalesOrderProduct(order_id, prd_id)) {
                                                                    db.insertSaleProduct(order_id, prd_id, prd_code, prd_name, "", prd_qty,
                                                                            prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, tax_data, prd_expiry_date, prd_total, img.getAbsolutePath(), prd_free_qty);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // Comments are stored once per order and comment id,
                                                    // and the commenter image goes into a shared comment
                                                    // image folder under the file part of its URL.
                                                    JSONArray mjArrayComments = mJsonObject.getJSONArray("order_comments");
                                                    for (int k = 0; k < mjArrayComments.length(); k++) {
                                                        JSONObject jsonObject1 = mjArrayComments.getJSONObject(k);
                                                        String commentuser_id = jsonObject1.getString("commentuser_id");
                                                        String commentuser_type = jsonObject1.getString("commentuser_type");
                                                        String commentuser_img = jsonObject1.getString("commentuser_img");
                                                        String commentuser_commenttime = jsonObject1.getString("commentuser_commenttime");
                                                        String commentuser_uname = jsonObject1.getString("commentuser_uname");
                                                        String commentuser_comment = jsonObject1.getString("commentuser_comment");
                                                        // The image file name is taken after the last slash,
                                                        // as for products.
                                                        String file_name = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);

                                                        String comment_id = jsonObject1.getString("comment_id");

                                                        File file = AppUtils.appContext.getFilesDir();
                                                        File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Comment_Image");
                                                        if (!storageDir.exists()) {
                                                            storageDir.mkdirs();
                                                        }
                                                        // Declared final so the download callback can write
                                                        // to it.
                                                        final File filename = new File(storageDir, file_name);

                                                        // Missing image: the comment is stored with a null
                                                        // path if new, and the image is fetched in any case,
                                                        // with updateOrderComment filling in the path.
                                                        if (!filename.exists()) {
                                                            if (!db.isCommentAvailable(order_id, comment_id)) {
                                                                db.insertOrderComment(comment_id, order_id, null, commentuser_commenttime, commentuser_uname,
                                                                        commentuser_comment, commentuser_id, commentuser_type, "1");

                                                            }

                                                            ImageRequest ir = new ImageRequest(commentuser_img, new Response.Listener<Bitmap>() {
                                                                @Override
                                                                public void onResponse(Bitmap response) {
                                                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                    response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                    if (AppUtils.isDebug) {
                                                                        Log.d("file storage path product detail", "path " + filename.getAbsolutePath());
                                                                    }
                                                                    try {
                                                                        OutputStream fOut = new FileOutputStream(filename);
                                                                        try {
                                                                            response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                            fOut.flush();
                                                                        } finally {
                                                                            fOut.close();
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    // Records the saved image path against this order
                                                                    // and comment.
                                                                    db.updateOrderComment(order_id, filename.getAbsolutePath(), comment_id);

                                                                }
                                                            },
                                                                    0,
                                                                    0,
                                                                    null,
                                                                    null);
                                                            rq.add(ir);
                                                        } else {
                                                            if (!db.isCommentAvailable(order_id, comment_id)) {
                                                                db.insertOrderComment(comment_id, order_id, filename.getAbsolutePath(), commentuser_commenttime, commentuser_uname,
                                                                        commentuser_comment, commentuser_id, commentuser_type, "1");
                                                            }

                                                        }


                                                    }
                                                }

                                                // The last order in the reply becomes the paging
                                                // cursor sent as last_order_id on the next load-more
                                                // request.
                                                if (salesData.size() > 0) {
                                                    AppUtils.lastSalesId = salesData.get(salesData.size() - 1).getOrder_id();
                                                }

                                                // The shared list is emptied and then replaced by
                                                // salesData, which holds the orders parsed from this
                                                // reply.
                                                AppUtils.salesOrderData.clear();
                                                AppUtils.salesOrderData =salesData;
                                                // Static hand-off: the list screen reapplies its
                                                // filter before this screen closes.
                                                MySalesOrder.appplyFilter();
                                                AppUtils.applyFilter = "Sales";
                                                AppUtils.isApplySalesFilter = true;
                                                finish();
                                            } else if (jobj.getString("success").equals("759")) {
                                                // Code 759 hands over salesData, which holds no
                                                // orders from this reply.
                                                AppUtils.salesOrderData =(ArrayList<SalesData>) salesData;
                                                MySalesOrder.appplyFilter();
                                                AppUtils.applyFilter = "Sales";
                                                AppUtils.isApplySalesFilter = true;
                                                finish();
                                            } else {
                                                // Any other code still refreshes the list screen and
                                                // closes.
                                                MySalesOrder.appplyFilter();
                                                AppUtils.applyFilter = "Sales";
                                                AppUtils.isApplySalesFilter = true;
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            // A parse failure is only printed; the screen stays
                                            // open with the dialog already dismissed.
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            };

                            // Network work runs off the main thread; finally posts to the handler,
                            // so the dialog is dismissed even when the fetch throws.
                            Thread thread=new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        getSalesOrderData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The message carries no data; the handler reads the reply
                                        // from strresponse.
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            };
                            thread.start();
                        } else {
                            // Offline: the sales selection lists are emptied, every stored order
                            // is loaded from the database, and the list screen is refreshed with
                            // no where condition.
                            AppUtils.showShortToast(FilterViewData.this, getString(R.string.noInternet));
                            AppUtils.orderByName.clear();
                            AppUtils.orderStatus.clear();
                            AppUtils.filterByDateSales.clear();
                            AppUtils.customerName.clear();
                            AppUtils.customerNameId.clear();
                            AppUtils.filterByDateSalesName.clear();
                            AppUtils.orderByNameID.clear();
                            // Cast to ArrayList, so getAllSalesOrderData must return one.
                            AppUtils.salesOrderData=(ArrayList<SalesData>)db.getAllSalesOrderData();
                            MySalesOrder.appplyFilter();
                            AppUtils.whereCondition="";
                            AppUtils.isApplySalesFilter = true;
                            FilterViewData.this.finish();
                        }
                    } else if(AppUtils.filterByDateSales.contains("current_month")){
                        // When isLoadMore is false but This Month is ticked, orders are still
                        // fetched from the server, and in this path the where string built above
                        // is kept.
                        if (AppUtils.isNetworkAvailable(FilterViewData.this)) {

                            pd = new TransparentProgressDialog(FilterViewData.this, R.drawable.app_logo, "<b>Please Wait...</b>");
                            pd.show();

                            AppUtils.isOnlineFilter = true;
                            // Same dismiss-then-parse handler as the load-more path, running on
                            // the main thread.
                            Handler handler=new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }

                                    if (!strresponse.equals("")) {
                                        try {
                                            JSONObject jobj = new JSONObject(strresponse);

                                            if (AppUtils.isDebug) {
                                                Log.d("Success", "" + jobj.getString("success"));
                                            }

                                            // On success this path stores the orders and moves
                                            // lastSalesId, then hands off; it leaves
                                            // AppUtils.salesOrderData as it was.
                                            if (jobj.getString("success").equals("1")) {

                                                //Add Data into Database
                                                JSONArray mJsonArray = jobj.getJSONArray("sales_order_data");

                                                for (int i = 0; i < mJsonArray.length(); i++) {
                                                    SalesData salesDataItems;
                                                    JSONObject mJsonObject = (JSONObject) mJsonArray.get(i);
                                                    String order_id = mJsonObject.getString("order_id");
                                                    String order_number = mJsonObject.getString("order_number");
                                                    String order_merchant_name = mJsonObject.getString("order_merchant_name");
                                                    String order_created_by = mJsonObject.getString("order_created_by");
                                                    String order_placed_for = mJsonObject.getString("order_placed_for");
                                                    String order_created_date = mJsonObject.getString("order_created_date");
                                                    String order_total_items = mJsonObject.getString("order_total_items");
                                                    String order_total_qty = mJsonObject.getString("order_total_qty");
                                                    String order_status = mJsonObject.getString("order_status");
                                                    String order_ago = mJsonObject.getString("order_ago");
                                                    String order_total_comments = mJsonObject.getString("order_total_comments");

                                                    salesDataItems = new SalesData(order_id, order_number, order_merchant_name, order_created_by,
                                                            order_placed_for, order_created_date, order_total_items, order_total_qty, order_status,
                                                            order_ago, order_total_comments);
                                                    salesData.add(salesDataItems);
                                                    //Store Data in Local Database
                                                    if (!db.isSalesOrder(order_id)) {
                                                        db.insertSalesOrder(order_id, order_number, order_merchant_name, order_created_by,
                                                                order_placed_for, order_created_date, order_total_items, order_total_qty, order_status,
                                                                order_ago, order_total_comments);
                                                    }

                                                    JSONArray mjObjectOrderInfo = mJsonObject.getJSONArray("order_info");
                                                    for (int k = 0; k < mjObjectOrderInfo.length(); k++) {
                                                        JSONObject jsonObject1 = mjObjectOrderInfo.getJSONObject(k);
                                                        String order_number1 = jsonObject1.getString("order_number");
                                                        String order_date = jsonObject1.getString("order_date");
                                                        String order_frmname = jsonObject1.getString("order_frmname");
                                                        String order_frmaddress = jsonObject1.getString("order_frmaddress");
                                                        String order_frm_address_line_2 = jsonObject1.getString("order_frm_address_line_2");
                                                        String order_frmzip = jsonObject1.getString("order_frmzip");
                                                        String order_frmcity = jsonObject1.getString("order_frmcity");
                                                        String order_frmphone = jsonObject1.getString("order_frmphone");
                                                        String order_frmemail = jsonObject1.getString("order_frmemail");
                                                        String order_seller_name = jsonObject1.getString("order_seller_name");
                                                        String order_seller_address = jsonObject1.getString("order_seller_address");
                                                        String order_seller_address_line_2 = jsonObject1.getString("order_seller_address_line_2");
                                                        String order_seller_zip = jsonObject1.getString("order_seller_zip");
                                                        String order_seller_city = jsonObject1.getString("order_seller_city");
                                                        String order_seller_phone = jsonObject1.getString("order_seller_phone");
                                                        String order_seller_email = jsonObject1.getString("order_seller_email");

                                                        String order_remarks = jsonObject1.getString("order_remarks");
                                                        String client_sign = jsonObject1.getString("client_sign");

                                                        String orderByName = "", orderByPhone = "", orderByEmail = "";
                                                        if (jsonObject1.has("order_by_name")) {
                                                            orderByName = jsonObject1.getString("order_by_name");
                                                        }

                                                        if (jsonObject1.has("order_by_phone")) {
                                                            orderByPhone = jsonObject1.getString("order_by_phone");
                                                        }

                                                        if (jsonObject1.has("order_by_email")) {
                                                            orderByEmail = jsonObject1.getString("order_by_email");
                                                        }

                                                        String order_grandtotal = jsonObject1.getString("order_grandtotal");
                                                        String total_items = jsonObject1.getString("total_items");
                                                        String total_items_qty = jsonObject1.getString("total_items_qty");

                                                        // Signature file name taken after the last slash, as
                                                        // in the load-more path.
                                                        String file_name = client_sign.substring(client_sign.lastIndexOf('/') + 1);

                                                        String img_url = client_sign;
                                                        if (!file_name.trim().equals("") && !file_name.equals("null")) {
                                                            File file = AppUtils.appContext.getFilesDir();
                                                            File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_info");
                                                            if (!storageDir.exists()) {
                                                                storageDir.mkdirs();
                                                            }
                                                            File img = new File(storageDir, file_name);

                                                            if (!img.exists()) {
                                                                if (!db.isSalesOrderInfo(order_id)) {
                                                                    db.insertSalesInfo(order_id, order_number1, order_date, order_status, order_frmname, order_frmaddress, order_frm_address_line_2, order_frmzip,
                                                                            order_frmcity, order_frmphone, order_frmemail, order_seller_name, order_seller_address, order_seller_address_line_2, order_seller_zip, order_seller_city,
                                                                            order_seller_phone, order_seller_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, orderByName, orderByPhone, orderByEmail);
                                                                }
                                                                ImageRequest ir = new ImageRequest(img_url, new Response.Listener<Bitmap>() {
                                                                    @Override
                                                                    public void onResponse(Bitmap response) {
                                                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                        if (AppUtils.isDebug) {
                                                                            Log.d("file storage path product detail", "path " + img.getAbsolutePath());
                                                                        }

                                                                        // save the image to output stream
                                                                        try {
                                                                            OutputStream fOut = new FileOutputStream(img);
                                                                            try {
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                fOut.flush();
                                                                            } finally {
                                                                                fOut.close();
                                                                            }


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        db.updateSalesOrderInfo(order_id, img.getAbsolutePath());
                                                                    }
                                                                },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                rq.add(ir);
                                                            } else {
                                                                if (!db.isSalesOrderInfo(order_id)) {
                                                                    db.insertSalesInfo(order_id, order_number1, order_date, order_status, order_frmname, order_frmaddress, order_frm_address_line_2, order_frmzip,
                                                                            order_frmcity, order_frmphone, order_frmemail, order_seller_name, order_seller_address, order_seller_address_line_2, order_seller_zip, order_seller_city,
                                                                            order_seller_phone, order_seller_email, order_grandtotal, total_items, total_items_qty, order_remarks, img.getAbsolutePath(), orderByName, orderByPhone, orderByEmail);
                                                                }
                                                            }
                                                        } else {
                                                            if (!db.isSalesOrderInfo(order_id)) {
                                                                db.insertSalesInfo(order_id, order_number1, order_date, order_status, order_frmname, order_frmaddress, order_frm_address_line_2, order_frmzip,
                                                                        order_frmcity, order_frmphone, order_frmemail, order_seller_name, order_seller_address, order_seller_address_line_2, order_seller_zip, order_seller_city,
                                                                        order_seller_phone, order_seller_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, orderByName, orderByPhone, orderByEmail);
                                                            }
                                                        }

                                                    }

                                                    JSONArray mjObjectOrderProducts = mJsonObject.getJSONArray("order_products");
                                                    for (int k = 0; k < mjObjectOrderProducts.length(); k++) {
                                                        JSONObject jsonObject1 = mjObjectOrderProducts.getJSONObject(k);
                                                        String prd_id = jsonObject1.getString("prd_id");
                                                        String prd_code = jsonObject1.getString("prd_code");
                                                        String prd_img = jsonObject1.getString("prd_img");
                                                        String prd_name = jsonObject1.getString("prd_name");
                                                        String prd_qty = jsonObject1.getString("prd_qty");
                                                        String prd_price = jsonObject1.getString("prd_price");
                                                        String prd_discountpercentage = jsonObject1.getString("prd_discountpercentage");
                                                        String prd_discountprice = jsonObject1.getString("prd_discountprice");
                                                        String prd_subtotal = jsonObject1.getString("prd_subtotal");
                                                        String prd_total = jsonObject1.getString("prd_total");
                                                        String prd_expiry_date = jsonObject1.getString("prd_expiry_date");
                                                        String prd_free_qty = jsonObject1.getString("prd_free_qty");

                                                        JSONArray jsonArray = jsonObject1.getJSONArray("prd_associated_tax_data");
                                                        String tax_data = jsonArray.toString();

                                                        // Product image name extracted the same way;
                                                        // no_image.png again skips the download.
                                                        String p_name = prd_img.substring(prd_img.lastIndexOf('/') + 1);
                                                        String img_url = prd_img;

                                                        if (p_name.trim().equals("no_image.png")) {
                                                            if (!db.isSalesOrderProduct(order_id, prd_id)) {
                                                                db.insertSaleProduct(order_id, prd_id, prd_code, prd_name, "", prd_qty,
                                                                        prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, tax_data, prd_expiry_date, prd_total, null, prd_free_qty);
                                                            }

                                                        } else {
                                                            File file = AppUtils.appContext.getFilesDir();
                                                            File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Product");
                                                            if (!storageDir.exists()) {
                                                                storageDir.mkdirs();
                                                            }
                                                            File img = new File(storageDir, p_name);
                                                            if (!db.isSalesOrderProduct(order_id, prd_id)) {
                                                                db.insertSaleProduct(order_id, prd_id, prd_code, prd_name, "", prd_qty,
                                                                        prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, tax_data, prd_expiry_date, prd_total, null, prd_free_qty);
                                                            }


                                                            if (!img.exists()) {

                                                                ImageRequest ir = new ImageRequest(img_url, new Response.Listener<Bitmap>() {
                                                                    @Override
                                                                    public void onResponse(Bitmap response) {
                                                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                        if (AppUtils.isDebug) {
                                                                            Log.d("file storage path product detail", "path " + img.getAbsolutePath());
                                                                        }


                                                                        // save the image to output stream
                                                                        try {
                                                                            OutputStream fOut = new FileOutputStream(img);
                                                                            try {
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                fOut.flush();
                                                                            } finally {
                                                                                fOut.close();
                                                                            }


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        db.updateSalesOrderProduct(order_id, prd_id, img.getAbsolutePath());
                                                                    }
                                                                },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                rq.add(ir);
                                                            } else {
                                                                if (!db.isSalesOrderProduct(order_id, prd_id)) {
                                                                    db.insertSaleProduct(order_id, prd_id, prd_code, prd_name, "", prd_qty,
                                                                            prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, tax_data, prd_expiry_date, prd_total, img.getAbsolutePath(), prd_free_qty);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    JSONArray mjArrayComments = mJsonObject.getJSONArray("order_comments");
                                                    for (int k = 0; k < mjArrayComments.length(); k++) {
                                                        JSONObject jsonObject1 = mjArrayComments.getJSONObject(k);
                                                        String commentuser_id = jsonObject1.getString("commentuser_id");
                                                        String commentuser_type = jsonObject1.getString("commentuser_type");
                                                        String commentuser_img = jsonObject1.getString("commentuser_img");
                                                        String commentuser_commenttime = jsonObject1.getString("commentuser_commenttime");
                                                        String commentuser_uname = jsonObject1.getString("commentuser_uname");
                                                        String commentuser_comment = jsonObject1.getString("commentuser_comment");
                                                        // Comment image name extracted the same way, stored
                                                        // in the shared comment folder.
                                                        String file_name = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);

                                                        String comment_id = jsonObject1.getString("comment_id");

                                                        File file = AppUtils.appContext.getFilesDir();
                                                        File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Comment_Image");
                                                        if (!storageDir.exists()) {
                                                            storageDir.mkdirs();
                                                        }
                                                        final File filename = new File(storageDir, file_name);

                                                        if (!filename.exists()) {
                                                            if (!db.isCommentAvailable(order_id, comment_id)) {
                                                                db.insertOrderComment(comment_id, order_id, null, commentuser_commenttime, commentuser_uname,
                                                                        commentuser_comment, commentuser_id, commentuser_type, "1");

                                                            }

                                                            ImageRequest ir = new ImageRequest(commentuser_img, new Response.Listener<Bitmap>() {
                                                                @Override
                                                                public void onResponse(Bitmap response) {
                                                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                    response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                    if (AppUtils.isDebug) {
                                                                        Log.d("file storage path product detail", "path " + filename.getAbsolutePath());
                                                                    }
                                                                    try {
                                                                        OutputStream fOut = new FileOutputStream(filename);
                                                                        try {
                                                                            response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                            fOut.flush();
                                                                        } finally {
                                                                            fOut.close();
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    db.updateOrderComment(order_id, filename.getAbsolutePath(), comment_id);

                                                                }
                                                            },
                                                                    0,
                                                                    0,
                                                                    null,
                                                                    null);
                                                            rq.add(ir);
                                                        } else {
                                                            if (!db.isCommentAvailable(order_id, comment_id)) {
                                                                db.insertOrderComment(comment_id, order_id, filename.getAbsolutePath(), commentuser_commenttime, commentuser_uname,
                                                                        commentuser_comment, commentuser_id, commentuser_type, "1");
                                                            }

                                                        }


                                                    }
                                                }

                                                // The last parsed order becomes the cursor for the
                                                // next load-more request.
                                                if (salesData.size() > 0) {
                                                    AppUtils.lastSalesId = salesData.get(salesData.size() - 1).getOrder_id();
                                                }

                                                // Hands off to the list screen, which filters with
                                                // the where string still set.
                                                MySalesOrder.appplyFilter();
                                                AppUtils.applyFilter = "Sales";
                                                AppUtils.isApplySalesFilter = true;
                                                finish();
                                            } else if (jobj.getString("success").equals("759")) {
                                                // Code 759 hands off without new rows.
                                                MySalesOrder.appplyFilter();
                                                AppUtils.applyFilter = "Sales";
                                                AppUtils.isApplySalesFilter = true;
                                                finish();
                                            } else {
                                                // Any other code hands off the same way.
                                                MySalesOrder.appplyFilter();
                                                AppUtils.applyFilter = "Sales";
                                                AppUtils.isApplySalesFilter = true;
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            };

                            Thread thread=new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        getSalesOrderData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            };
                            thread.start();
                        } else {
                            // Offline: the same reset to stored orders as the load-more path.
                            AppUtils.showShortToast(FilterViewData.this, getString(R.string.noInternet));
                            AppUtils.orderByName.clear();
                            AppUtils.orderStatus.clear();
                            AppUtils.filterByDateSales.clear();
                            AppUtils.customerName.clear();
                            AppUtils.customerNameId.clear();
                            AppUtils.filterByDateSalesName.clear();
                            AppUtils.orderByNameID.clear();
                            AppUtils.salesOrderData=(ArrayList<SalesData>)db.getAllSalesOrderData();
                            MySalesOrder.appplyFilter();
                            AppUtils.whereCondition="";
                            AppUtils.isApplySalesFilter = true;
                            FilterViewData.this.finish();
                        }
                    } else {
                        // No server fetch: the list screen is refreshed through appplyFilter with
                        // the where string built above.
                        MySalesOrder.appplyFilter();
                        AppUtils.applyFilter = "Sales";
                        AppUtils.isApplySalesFilter = true;
                        finish();
                    }

                    // The current selections are appended to the old lists for the comparison on
                    // the next apply. This runs right after any fetch thread starts, before its
                    // reply is parsed, and addAll adds to whatever the old lists already hold.
                    AppUtils.oldorderStatus.addAll(AppUtils.orderStatus);
                    AppUtils.oldCustomerNameId.addAll(AppUtils.customerNameId);
                    AppUtils.oldOrderByNameId.addAll(AppUtils.orderByNameID);
                    AppUtils.oldFilterByDate.addAll(AppUtils.filterByDateSalesName);

                } else if(filterType.equals("PurchaseOrder")) {
                    // Purchase apply follows the sales pattern with its own selection lists and
                    // reply keys.
                    AppUtils.whereCondition="";

                    StringBuilder sbOS = new StringBuilder();

                    for (int i = 0; i < AppUtils.orderStatus.size(); i++) {
                        if (i == AppUtils.orderStatus.size() - 1) {
                            sbOS.append("'" + AppUtils.orderStatus.get(i) + "'");
                        } else {
                            sbOS.append("'" + AppUtils.orderStatus.get(i) + "',");
                        }
                    }

                    // Here sbOStatus is replaced only when a status is ticked, so an empty
                    // selection leaves the previous builder in AppUtils.
                    if (AppUtils.orderStatus.size() != 0 && AppUtils.orderStatus != null) {
                        AppUtils.whereCondition="order_status IN("+sbOS.toString()+")";
                        AppUtils.sbOStatus=sbOS;
                    }

                    // Three parallel strings: quoted names, bare ids for the server and quoted ids
                    // for the where clause. Example: ids 12 and 15 give 12,15 and '12','15'.
                    StringBuilder sbMN = new StringBuilder();
                    StringBuilder sbMNID = new StringBuilder();
                    StringBuilder sbMNIDFilter = new StringBuilder();
                    //Merchants
                    for (int i = 0; i < AppUtils.merchantName.size(); i++) {
                        if (i == AppUtils.merchantName.size() - 1) {
                            // String.valueOf turns a null entry into the text null rather than
                            // throwing; the three AppUtils merchant lists must stay index-aligned.
                            sbMN.append("'" + String.valueOf(AppUtils.merchantName.get(i)).replace("'", "''") + "'");
                            sbMNID.append(AppUtils.merchantNameID.get(i));
                            sbMNIDFilter.append("'" + String.valueOf(AppUtils.merchantNameIDFilter.get(i)).replace("'", "''") + "'");
                        } else {
                            sbMN.append("'" + String.valueOf(AppUtils.merchantName.get(i)).replace("'", "''") + "',");
                            sbMNID.append(AppUtils.merchantNameID.get(i) + ",");
                            sbMNIDFilter.append("'" + String.valueOf(AppUtils.merchantNameIDFilter.get(i)).replace("'", "''") + "',");
                        }
                    }

                    // The bare id string is stored for merch_name_flt whether or not a merchant is
                    // ticked.
                    AppUtils.sbMerchantnameID = sbMNID;

                    // Merchants are matched by order_merchant_id, not by name.
                    if (AppUtils.merchantName.size() != 0 && AppUtils.merchantName != null) {
                        if(AppUtils.whereCondition.equals("")) {
                            AppUtils.whereCondition=AppUtils.whereCondition+ " order_merchant_id IN("+sbMNIDFilter.toString()+")";
                        } else {
                            AppUtils.whereCondition=AppUtils.whereCondition+" AND order_merchant_id IN("+sbMNIDFilter.toString()+")";
                        }

                        AppUtils.sbMerchantname = sbMN;
                    }

                    StringBuilder sbCN = new StringBuilder();
                    StringBuilder sbCNID = new StringBuilder();

                    // Salesman customer names are quoted for order_placed_for and their ids joined
                    // for the server's merch_name_flt.
                    for (int i = 0; i < AppUtils.customerList.size(); i++) {
                        if (i == AppUtils.customerList.size() - 1) {
                            sbCN.append("'" + AppUtils.customerList.get(i).replace("'", "''") + "'");
                            sbCNID.append(AppUtils.customerListID.get(i));
                        } else {
                            sbCN.append("'" + AppUtils.customerList.get(i).replace("'", "''") + "',");
                            sbCNID.append(AppUtils.customerListID.get(i) + ",");
                        }
                    }
                    // Assigned whether or not any customer is ticked, so an empty selection sends
                    // an empty id string.
                    AppUtils.sbcustomerListID = sbCNID;

                    if (AppUtils.customerList.size() != 0 && AppUtils.customerList != null) {
                        if(AppUtils.whereCondition.equals("")) {
                            AppUtils.whereCondition=AppUtils.whereCondition+" order_placed_for IN("+sbCN.toString()+")";
                        } else {
                            AppUtils.whereCondition=AppUtils.whereCondition+" AND order_placed_for IN("+sbCN.toString()+")";
                        }

                        AppUtils.sbCustomname = sbCN;
                    }

                    //Order By Name
                    StringBuilder sbBN = new StringBuilder();
                    StringBuilder sbBNID = new StringBuilder();

                    // Order-placed-by names go into the order_created_by clause; the ids are
                    // joined for ordered_by_flt.
                    for (int i = 0; i < AppUtils.purchaseOrderBy.size(); i++) {
                        if (i == AppUtils.purchaseOrderBy.size() - 1) {
                            sbBN.append("'" + AppUtils.purchaseOrderBy.get(i).replace("'", "''") + "'");
                            sbBNID.append(AppUtils.purchaseOrderByID.get(i));
                        } else {
                            sbBN.append("'" + AppUtils.purchaseOrderBy.get(i).replace("'", "''") + "',");
                            sbBNID.append(AppUtils.purchaseOrderByID.get(i) + ",");
                        }
                    }

                    AppUtils.sbPurchaseOrderByID=sbBNID;

                    if (AppUtils.purchaseOrderBy.size() != 0 && AppUtils.purchaseOrderBy != null) {
                        if(AppUtils.whereCondition.equals("")) {
                            AppUtils.whereCondition=AppUtils.whereCondition+" order_created_by IN("+sbBN.toString()+")";
                        } else {
                            AppUtils.whereCondition=AppUtils.whereCondition+" AND order_created_by IN("+sbBN.toString()+")";
                        }

                        AppUtils.sbPurchaseOrderBy=sbBN;
                    }

                    //FilterByDate
                    StringBuilder sbFBN = new StringBuilder();
                    StringBuilder sbFBNID = new StringBuilder();

                    // Dates are quoted literals for the where clause; the codes from
                    // filterByDatePurchase are joined for dt_prim_flt.
                    for (int i = 0; i < AppUtils.filterByDate.size(); i++) {
                        if (i == AppUtils.filterByDate.size() - 1) {
                            sbFBN.append("'" + AppUtils.filterByDate.get(i) + "'");
                            sbFBNID.append(AppUtils.filterByDatePurchase.get(i));
                        } else {
                            sbFBN.append("'" + AppUtils.filterByDate.get(i) + "',");
                            sbFBNID.append(AppUtils.filterByDatePurchase.get(i)+ ",");
                        }
                    }

                    // Stored for the server request whether or not a date is ticked.
                    AppUtils.sbFilterByDateLive=sbFBNID;

                    if (AppUtils.filterByDate.size() != 0 && AppUtils.filterByDate != null) {
                        if(AppUtils.whereCondition.equals("")) {
                            AppUtils.whereCondition=AppUtils.whereCondition+" order_created_date IN("+sbFBN.toString()+")";
                        } else {
                            AppUtils.whereCondition=AppUtils.whereCondition+" AND order_created_date IN("+sbFBN.toString()+")";
                        }

                        AppUtils.sbFilterByDate = sbFBN;

                    }

                    if(AppUtils.isDebug) {
                        Log.d("Order where", "" + AppUtils.whereCondition);
                    }

                    // Salesmen compare statuses, customers and dates with the last apply; other
                    // users also compare merchants and placed-by ids. Every loop here runs over
                    // the current list and looks in the old one.
                    if(auth_type.equals("S")) {
                        // Equal sizes are required first, then each current status must appear in
                        // the old list. Example: old [New, Confirmed] and new [New, Cancel] have
                        // equal size but Cancel is missing, so isLoadMore turns false.
                        if(AppUtils.orderStatus.size() <= AppUtils.oldorderStatus.size() && AppUtils.orderStatus.size() >= AppUtils.oldorderStatus.size()) {
                            for(int i=0;i<AppUtils.orderStatus.size();i++) {
                                if(!AppUtils.oldorderStatus.contains(AppUtils.orderStatus.get(i))) {
                                    AppUtils.isLoadMore=false;
                                    AppUtils.hasMoreRecord=true;
                                }

                            }
                        } else {
                            AppUtils.isLoadMore=false;
                            AppUtils.hasMoreRecord=true;
                        }

                        // Customer ids compared with the previous apply.
                        if (AppUtils.customerListID.size() <= AppUtils.oldcustomerListID.size() && AppUtils.customerListID.size() >= AppUtils.oldcustomerListID.size()) {
                            for (int i = 0; i < AppUtils.customerListID.size(); i++) {
                                if(!AppUtils.oldcustomerListID.contains(AppUtils.customerListID.get(i))) {
                                    AppUtils.isLoadMore=false;
                                    AppUtils.hasMoreRecord=true;
                                }

                            }
                        } else {
                            AppUtils.isLoadMore=false;
                            AppUtils.hasMoreRecord=true;
                        }

                        // Date codes compared with the previous apply.
                        if (AppUtils.filterByDatePurchase.size() <= AppUtils.oldfilterByDatePurchase.size() && AppUtils.filterByDatePurchase.size() >= AppUtils.oldfilterByDatePurchase.size()) {
                            for (int i = 0; i < AppUtils.filterByDatePurchase.size(); i++) {
                                if(!AppUtils.oldfilterByDatePurchase.contains(AppUtils.filterByDatePurchase.get(i))) {
                                    AppUtils.isLoadMore=false;
                                    AppUtils.hasMoreRecord=true;
                                }

                            }
                        } else {
                            AppUtils.isLoadMore=false;
                            AppUtils.hasMoreRecord=true;
                        }
                    } else {
                        // Non-salesman comparison starts with the same three checks.
                        if(AppUtils.orderStatus.size() <= AppUtils.oldorderStatus.size() && AppUtils.orderStatus.size() >= AppUtils.oldorderStatus.size()) {
                            for(int i=0;i<AppUtils.orderStatus.size();i++) {
                                if(!AppUtils.oldorderStatus.contains(AppUtils.orderStatus.get(i))) {
                                    AppUtils.isLoadMore=false;
                                    AppUtils.hasMoreRecord=true;
                                }

                            }
                        } else {
                            AppUtils.isLoadMore=false;
                            AppUtils.hasMoreRecord=true;
                        }

                        if (AppUtils.customerListID.size() <= AppUtils.oldcustomerListID.size() && AppUtils.customerListID.size() >= AppUtils.oldcustomerListID.size()) {
                            for (int i = 0; i < AppUtils.customerListID.size(); i++) {
                                if(!AppUtils.oldcustomerListID.contains(AppUtils.customerListID.get(i))) {
                                    AppUtils.isLoadMore=false;
                                    AppUtils.hasMoreRecord=true;
                                }

                            }
                        } else {
                            AppUtils.isLoadMore=false;
                            AppUtils.hasMoreRecord=true;
                        }

                        if (AppUtils.filterByDatePurchase.size() <= AppUtils.oldfilterByDatePurchase.size() && AppUtils.filterByDatePurchase.size() >= AppUtils.oldfilterByDatePurchase.size()) {
                            for (int i = 0; i < AppUtils.filterByDatePurchase.size(); i++) {
                                if(!AppUtils.oldfilterByDatePurchase.contains(AppUtils.filterByDatePurchase.get(i))) {
                                    AppUtils.isLoadMore=false;
                                    AppUtils.hasMoreRecord=true;
                                }

                            }
                        } else {
                            AppUtils.isLoadMore=false;
                            AppUtils.hasMoreRecord=true;
                        }

                        // Merchant ids compared with the previous apply.
                        if(AppUtils.merchantNameID.size() <= AppUtils.oldmerchantNameID.size() && AppUtils.merchantNameID.size() >= AppUtils.oldmerchantNameID.size()) {
                            for(int i=0;i<AppUtils.merchantNameID.size();i++) {
                                if(!AppUtils.oldmerchantNameID.contains(AppUtils.merchantNameID.get(i))) {
                                    AppUtils.isLoadMore=false;
                                    AppUtils.hasMoreRecord=true;
                                }

                            }
                        } else {
                            AppUtils.isLoadMore=false;
                            AppUtils.hasMoreRecord=true;
                        }

                        // Placed-by ids compared with the previous apply.
                        if(AppUtils.purchaseOrderByID.size() <= AppUtils.oldpurchaseOrderByID.size() && AppUtils.purchaseOrderByID.size() >= AppUtils.oldpurchaseOrderByID.size()) {
                            for(int i=0;i<AppUtils.purchaseOrderByID.size();i++) {
                                if(!AppUtils.oldpurchaseOrderByID.contains(AppUtils.purchaseOrderByID.get(i))) {
                                    AppUtils.isLoadMore=false;
                                    AppUtils.hasMoreRecord=true;
                                }

                            }
                        } else {
                            AppUtils.isLoadMore=false;
                            AppUtils.hasMoreRecord=true;
                        }
                    }

                    // Same decision as sales: an unchanged selection with isLoadMore still true
                    // clears the where string and fetches from the server.
                    if(AppUtils.isLoadMore) {
                        AppUtils.whereCondition="";
                        //Clear All Data and Load New
                        if (AppUtils.isNetworkAvailable(FilterViewData.this)) {

                            pd = new TransparentProgressDialog(FilterViewData.this, R.drawable.app_logo, "<b>Please Wait...</b>");
                            pd.show();

                            AppUtils.isOnlineFilter = true;
                            // Main-thread handler as in the sales path; strresponse here is
                            // whatever getPurchaseOrderData last stored, because that method does
                            // not reset it before the request.
                            Handler handler=new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }

                                    if (!strresponse.equals("")) {
                                        try {
                                            JSONObject jobj = new JSONObject(strresponse);

                                            // success 1 carries purchase_order_data; 579, 755 and
                                            // any other code hand off without new rows.
                                            if (jobj.getString("success").equals("1")) {

                                                // Local list of the parsed orders, handed to
                                                // AppUtils after the loop.
                                                List<PurchaseOrder> purchaseOrderData=new ArrayList<>();
                                                JSONArray mJsonArray = jobj.getJSONArray("purchase_order_data");

                                                for (int i = 0; i < mJsonArray.length(); i++) {

                                                    JSONObject mJsonObject = (JSONObject) mJsonArray.get(i);
                                                    PurchaseOrder po;
                                                    // id is the key used for the database checks,
                                                    // product and comment rows and the paging cursor;
                                                    // orderid is stored alongside it.
                                                    String id = mJsonObject.getString("id");
                                                    String orderid = mJsonObject.getString("orderid");
                                                    // order_number is not read from the reply; an empty
                                                    // string is stored.
                                                    String order_number = "";
                                                    String order_merchant_name = mJsonObject.getString("order_merchant_name");
                                                    String order_created_by = mJsonObject.getString("order_created_by");
                                                    String order_placed_for = mJsonObject.getString("order_placed_for");
                                                    String order_created_date = mJsonObject.getString("order_created_date");
                                                    String order_total_items = mJsonObject.getString("order_total_items");
                                                    String order_total_qty = mJsonObject.getString("order_total_qty");
                                                    String order_status = mJsonObject.getString("order_status");
                                                    String order_ago = mJsonObject.getString("order_ago");
                                                    String order_total_comments = mJsonObject.getString("order_total_comments");
                                                    po = new PurchaseOrder(id, orderid, order_number, order_merchant_name, order_created_by,
                                                            order_placed_for, order_created_date, order_total_items,
                                                            order_total_qty, order_status, order_ago, order_total_comments);

                                                    purchaseOrderData.add(po);

                                                    //Store Data in Local Database
                                                    if (!db.isPurchaseOrderExist(id)) {
                                                        // The order header is stored only when
                                                        // isPurchaseOrderExist reports this id absent.
                                                        db.insertPurchaseOrder(id, orderid, order_number, order_merchant_name, order_created_by,
                                                                order_placed_for, order_created_date, order_total_items,
                                                                order_total_qty, order_status, order_ago, order_total_comments);
                                                    }

                                                    // Detail rows are keyed by the order_id field of
                                                    // each order_info entry rather than by id.
                                                    JSONArray mjObjectOrderInfo = mJsonObject.getJSONArray("order_info");
                                                    for (int k = 0; k < mjObjectOrderInfo.length(); k++) {
                                                        JSONObject jsonObject1 = mjObjectOrderInfo.getJSONObject(k);
                                                        String order_id = jsonObject1.getString("order_id");
                                                        String order_number1 = jsonObject1.getString("order_number");
                                                        String order_date = jsonObject1.getString("order_date");
                                                        String order_toname = jsonObject1.getString("order_toname");
                                                        String order_toaddress = jsonObject1.getString("order_toaddress");
                                                        String order_toaddress2 = jsonObject1.getString("order_toaddress2");
                                                        String order_tozip = jsonObject1.getString("order_tozip");
                                                        String order_tocity = jsonObject1.getString("order_tocity");

                                                        String order_tophone = jsonObject1.getString("order_tophone");
                                                        String order_toemail = jsonObject1.getString("order_toemail");
                                                        String order_buyer_name = jsonObject1.getString("order_buyer_name");
                                                        String order_buyer_address = jsonObject1.getString("order_buyer_address");
                                                        String order_buyer_address2 = jsonObject1.getString("order_buyer_address2");
                                                        String order_buyer_zip = jsonObject1.getString("order_buyer_zip");
                                                        String order_buyer_city = jsonObject1.getString("order_buyer_city");

                                                        String order_buyer_phone = jsonObject1.getString("order_buyer_phone");
                                                        String order_buyer_email = jsonObject1.getString("order_buyer_email");
                                                        String order_grandtotal = jsonObject1.getString("order_grandtotal");
                                                        String total_items = jsonObject1.getString("total_items");
                                                        String total_items_qty = jsonObject1.getString("total_items_qty");
                                                        String order_remarks = jsonObject1.getString("order_remarks");
                                                        String order_signature = jsonObject1.getString("client_sign");
                                                        String order_placedby_name = jsonObject1.getString("order_placedby_name");
                                                        String order_placedby_phone = jsonObject1.getString("order_placedby_phone");
                                                        String order_placedby_email = jsonObject1.getString("order_placedby_email");

                                                        // A signature is present when the value is non-empty
                                                        // and not the text null.
                                                        if (order_signature.length() > 0 && !order_signature.equals("null")) {
                                                            // The detail row and the signature download happen
                                                            // only when this order_id has no detail row yet; an
                                                            // existing row is left untouched and nothing is
                                                            // downloaded.
                                                            if (!db.isPurchaseOrderDetail(order_id)) {
                                                                db.insertOrderDetail(order_id, order_number1, order_date, order_toname, order_toaddress, order_toaddress2, order_tozip, order_tocity, order_tophone, order_toemail
                                                                        , order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip, order_buyer_city,
                                                                        order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty,
                                                                        order_remarks, null, order_placedby_name, order_placedby_phone, order_placedby_email);

                                                                // File name after the last slash of the signature
                                                                // URL; the target folder is created inside the
                                                                // callback.
                                                                String file_name = order_signature.substring(order_signature.lastIndexOf('/') + 1);

                                                                String img_url = order_signature;

                                                                ImageRequest ir = new ImageRequest(img_url, new Response.Listener<Bitmap>() {
                                                                    @Override
                                                                    public void onResponse(Bitmap response) {
                                                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                        // The signature folder is a purchase_order_signature
                                                                        // subfolder of an app-named folder inside the files
                                                                        // directory.
                                                                        File file = AppUtils.appContext.getFilesDir();
                                                                        File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_order_signature");
                                                                        if (!storageDir.exists()) {
                                                                            storageDir.mkdirs();
                                                                        }
                                                                        final File img = new File(storageDir, file_name);

                                                                        if (AppUtils.isDebug) {
                                                                            Log.d("file storage path signature ", "path " + img.getAbsolutePath());
                                                                        }
                                                                        // save the image to output stream
                                                                        try {
                                                                            OutputStream fOut = new FileOutputStream(img);
                                                                            try {
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                fOut.flush();
                                                                            } finally {
                                                                                fOut.close();
                                                                            }


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        // Records the signature path once the write has been
                                                                        // attempted.
                                                                        db.updatePurchaseOrderInfo(order_id, img.getAbsolutePath());
                                                                    }
                                                                },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                rq.add(ir);
                                                            }
                                                        } else {
                                                            // No signature: a new detail row is stored with a
                                                            // null path.
                                                            if (!db.isPurchaseOrderDetail(order_id)) {
                                                                db.insertOrderDetail(order_id, order_number1, order_date, order_toname, order_toaddress, order_toaddress2, order_tozip, order_tocity, order_tophone, order_toemail
                                                                        , order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip, order_buyer_city,
                                                                        order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty,
                                                                        order_remarks, null, order_placedby_name, order_placedby_phone, order_placedby_email);
                                                            }
                                                        }

                                                    }

                                                    // Products are stored once per order id and product
                                                    // id; images are fetched only for newly inserted
                                                    // rows and never when the file name is no_image.png.
                                                    JSONArray mjArrayProducts = mJsonObject.getJSONArray("order_products");
                                                    for (int k = 0; k < mjArrayProducts.length(); k++) {
                                                        JSONObject jsonObject1 = mjArrayProducts.getJSONObject(k);
                                                        String prd_id = jsonObject1.getString("prd_id");
                                                        String prd_img = jsonObject1.getString("prd_img");
                                                        String prd_code = jsonObject1.getString("prd_code");
                                                        String prd_name = jsonObject1.getString("prd_name");
                                                        String prd_qty = jsonObject1.getString("prd_qty");
                                                        String prd_price = jsonObject1.getString("prd_price");
                                                        String prd_discountpercentage = jsonObject1.getString("prd_discountpercentage");
                                                        String prd_discountprice = jsonObject1.getString("prd_discountprice");
                                                        String prd_subtotal = jsonObject1.getString("prd_subtotal");
                                                        String prd_total = jsonObject1.getString("prd_total");
                                                        String prd_expiry_date = jsonObject1.getString("prd_expiry_date");
                                                        String prd_free_qty = jsonObject1.getString("prd_free_qty");

                                                        JSONArray jsonArray = jsonObject1.getJSONArray("prd_associated_tax_data");
                                                        String tax_data = jsonArray.toString();

                                                        String p_name = prd_img.substring(prd_img.lastIndexOf('/') + 1);
                                                        String img_url = prd_img;

                                                        // No image: the row is stored with a null path and
                                                        // nothing is fetched.
                                                        if (p_name.trim().equals("no_image.png")) {
                                                            if (!db.isPurchaseOrderProduct(id, prd_id)) {
                                                                db.insertOrderProduct(id, prd_id, null, prd_code, prd_name, "", prd_qty,
                                                                        prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal,
                                                                        prd_total, prd_expiry_date, tax_data, prd_free_qty);
                                                            }

                                                        } else {
                                                            // The download is started only together with a new
                                                            // insert, so an existing product row gets no image
                                                            // fetch.
                                                            if (!db.isPurchaseOrderProduct(id, prd_id)) {
                                                                db.insertOrderProduct(id, prd_id, null, prd_code, prd_name, "", prd_qty,
                                                                        prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal,
                                                                        prd_total, prd_expiry_date, tax_data, prd_free_qty);

                                                                // The callback saves the PNG under purchase_product
                                                                // and records its path with updatePurchaseProduct.
                                                                ImageRequest ir = new ImageRequest(img_url,
                                                                        new Response.Listener<Bitmap>() {
                                                                            @Override
                                                                            public void onResponse(Bitmap response) {
                                                                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                                if (AppUtils.isDebug) {
                                                                                    Log.i("Order Id", "order id " + id);
                                                                                }
                                                                                // The folder is resolved inside the callback, on the
                                                                                // main thread where Volley delivers.
                                                                                File file = getFilesDir();
                                                                                File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_product");
                                                                                if (!storageDir.exists()) {
                                                                                    storageDir.mkdirs();
                                                                                }
                                                                                final File img = new File(storageDir, p_name);

                                                                                if (AppUtils.isDebug) {
                                                                                    Log.d("file storage path purchase_product ", "path " + img.getAbsolutePath());
                                                                                }
                                                                                // save the image to output stream
                                                                                try {
                                                                                    OutputStream fOut = new FileOutputStream(img);
                                                                                    try {
                                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                        fOut.flush();
                                                                                    } finally {
                                                                                        fOut.close();
                                                                                    }


                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                                // Records the saved product image path against order
                                                                                // id and product id.
                                                                                db.updatePurchaseProduct(id, prd_id, img.getAbsolutePath());
                                                                            }
                                                                        },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                rq.add(ir);
                                                            }
                                                        }

                                                    }

                                                    // Purchase comments arrive under order_comment and
                                                    // share the Sales_Order_Comment_Image folder with
                                                    // sales comments.
                                                    JSONArray mjArrayComments = mJsonObject.getJSONArray("order_comment");
                                                    for (int k = 0; k < mjArrayComments.length(); k++) {
                                                        JSONObject jsonObject1 = mjArrayComments.getJSONObject(k);
                                                        String commentuser_id = jsonObject1.getString("commentuser_id");
                                                        String commentuser_type = jsonObject1.getString("commentuser_type");
                                                        String commentuser_img = jsonObject1.getString("commentuser_img");
                                                        String commentuser_commenttime = jsonObject1.getString("commentuser_commenttime");
                                                        String commentuser_uname = jsonObject1.getString("commentuser_uname");
                                                        String commentuser_comment = jsonObject1.getString("commentuser_comment");
                                                        String file_name = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);

                                                        String comment_id = jsonObject1.getString("comment_id");

                                                        // The comment image file name is the text after the
                                                        // last slash of commentuser_img.
                                                        File file = getFilesDir();
                                                        File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Comment_Image");
                                                        if (!storageDir.exists()) {
                                                            storageDir.mkdirs();
                                                        }
                                                        final File filename = new File(storageDir, file_name);

                                                        // When the file already exists, the comment is
                                                        // stored with its path if new.
                                                        if (!filename.exists()) {
                                                            // The comment is stored and its image fetched only
                                                            // when the comment is new for this order.
                                                            if (!db.isCommentAvailable(id, comment_id)) {
                                                                db.insertOrderComment(comment_id, id, null, commentuser_commenttime, commentuser_uname,
                                                                        commentuser_comment, commentuser_id, commentuser_type, "1");

                                                                ImageRequest ir = new ImageRequest(commentuser_img, new Response.Listener<Bitmap>() {
                                                                    @Override
                                                                    public void onResponse(Bitmap response) {
                                                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                        if (AppUtils.isDebug) {
                                                                            Log.d("file storage path product detail", "path " + filename.getAbsolutePath());
                                                                        }
                                                                        try {
                                                                            OutputStream fOut = new FileOutputStream(filename);
                                                                            try {
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                fOut.flush();
                                                                            } finally {
                                                                                fOut.close();
                                                                            }

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        // Records the saved comment image path against order
                                                                        // and comment.
                                                                        db.updateOrderComment(id, filename.getAbsolutePath(), comment_id);

                                                                    }
                                                                },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                rq.add(ir);
                                                            }

                                                        } else {
                                                            // Image already on disk: a new comment is stored
                                                            // with its path.
                                                            if (!db.isCommentAvailable(id, comment_id)) {
                                                                db.insertOrderComment(comment_id, id, filename.getAbsolutePath(), commentuser_commenttime, commentuser_uname,
                                                                        commentuser_comment, commentuser_id, commentuser_type, "1");
                                                            }

                                                        }
                                                    }
                                                }

                                                // The last order id becomes lastPurchaseId for the
                                                // next load-more request.
                                                if (purchaseOrderData.size() > 0) {
                                                    AppUtils.lastPurchaseId = purchaseOrderData.get(purchaseOrderData.size() - 1).getId();
                                                }

                                                // The cast holds because purchaseOrderData was
                                                // created as an ArrayList above.
                                                AppUtils.purchaseOrderData = (ArrayList<PurchaseOrder>)purchaseOrderData;
                                                MyPurchaseOrder.appplyFilter();
                                                AppUtils.applyFilter = "Purchase";
                                                AppUtils.isApplyPurchaseFilter = true;
                                                finish();

                                            } else if (jobj.getString("success").equals("579") ||
                                                    jobj.getString("success").equals("755")) {
                                                // Codes 579 and 755 leave AppUtils.purchaseOrderData
                                                // unchanged and still hand off.
                                                MyPurchaseOrder.appplyFilter();
                                                AppUtils.applyFilter = "Purchase";
                                                AppUtils.isApplyPurchaseFilter = true;
                                                finish();
                                            } else {
                                                // Any other code refreshes the list screen and
                                                // closes.
                                                MyPurchaseOrder.appplyFilter();
                                                AppUtils.applyFilter = "Purchase";
                                                AppUtils.isApplyPurchaseFilter = true;
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            // A parse failure is only printed; the screen stays
                                            // open with the dialog dismissed.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };

                            // Network work runs off the main thread, as in the sales path.
                            Thread thread=new Thread() {
                                @Override
                                public void run() {
                                    super.run();

                                    try {
                                        getPurchaseOrderData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // finally posts to the handler even after an exception, so
                                        // the dialog is dismissed either way.
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            };
                            thread.start();
                        } else {
                            // Offline: each purchase selection list named here is emptied, all
                            // stored purchase orders are loaded, and the list screen is refreshed
                            // with no where condition.
                            AppUtils.showShortToast(FilterViewData.this, getString(R.string.noInternet));
                            AppUtils.purchaseOrderBy.clear();
                            AppUtils.orderStatus.clear();
                            AppUtils.filterByDate.clear();
                            AppUtils.merchantName.clear();
                            AppUtils.merchantNameID.clear();
                            AppUtils.merchantNameIDFilter.clear();
                            AppUtils.customerListID.clear();
                            AppUtils.purchaseOrderByID.clear();
                            AppUtils.filterByDatePurchase.clear();
                            // Cast to ArrayList, so getAllPurchaseOrder must return one.
                            AppUtils.purchaseOrderData=(ArrayList<PurchaseOrder>)db.getAllPurchaseOrder();
                            MyPurchaseOrder.appplyFilter();
                            AppUtils.applyFilter = "Purchase";
                            AppUtils.whereCondition="";
                            AppUtils.isApplyPurchaseFilter = true;
                            FilterViewData.this.finish();
                        }

                    } else if(AppUtils.filterByDate.contains("current_month")){
                        // This Month ticked without a load-more state: fetch from the server while
                        // keeping the where string built above.
                        if (AppUtils.isNetworkAvailable(FilterViewData.this)) {

                            pd = new TransparentProgressDialog(FilterViewData.this, R.drawable.app_logo, "<b>Please Wait...</b>");
                            pd.show();

                            AppUtils.isOnlineFilter = true;
                            // Same dismiss-then-parse handler as the load-more path.
                            Handler handler=new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }

                                    if (!strresponse.equals("")) {
                                        try {
                                            JSONObject jobj = new JSONObject(strresponse);

                                            // Same parse as the load-more path, and here too
                                            // AppUtils.purchaseOrderData is replaced on success.
                                            if (jobj.getString("success").equals("1")) {

                                                List<PurchaseOrder> purchaseOrderData=new ArrayList<>();
                                                JSONArray mJsonArray = jobj.getJSONArray("purchase_order_data");

                                                for (int i = 0; i < mJsonArray.length(); i++) {

                                                    JSONObject mJsonObject = (JSONObject) mJsonArray.get(i);
                                                    PurchaseOrder po;
                                                    String id = mJsonObject.getString("id");
                                                    String orderid = mJsonObject.getString("orderid");
                                                    String order_number = "";
                                                    String order_merchant_name = mJsonObject.getString("order_merchant_name");
                                                    String order_created_by = mJsonObject.getString("order_created_by");
                                                    String order_placed_for = mJsonObject.getString("order_placed_for");
                                                    String order_created_date = mJsonObject.getString("order_created_date");
                                                    String order_total_items = mJsonObject.getString("order_total_items");
                                                    String order_total_qty = mJsonObject.getString("order_total_qty");
                                                    String order_status = mJsonObject.getString("order_status");
                                                    String order_ago = mJsonObject.getString("order_ago");
                                                    String order_total_comments = mJsonObject.getString("order_total_comments");
                                                    po = new PurchaseOrder(id, orderid, order_number, order_merchant_name, order_created_by,
                                                            order_placed_for, order_created_date, order_total_items,
                                                            order_total_qty, order_status, order_ago, order_total_comments);

                                                    purchaseOrderData.add(po);

                                                    //Store Data in Local Database
                                                    if (!db.isPurchaseOrderExist(id)) {
                                                        db.insertPurchaseOrder(id, orderid, order_number, order_merchant_name, order_created_by,
                                                                order_placed_for, order_created_date, order_total_items,
                                                                order_total_qty, order_status, order_ago, order_total_comments);
                                                    }

                                                    JSONArray mjObjectOrderInfo = mJsonObject.getJSONArray("order_info");
                                                    for (int k = 0; k < mjObjectOrderInfo.length(); k++) {
                                                        JSONObject jsonObject1 = mjObjectOrderInfo.getJSONObject(k);
                                                        String order_id = jsonObject1.getString("order_id");
                                                        String order_number1 = jsonObject1.getString("order_number");
                                                        String order_date = jsonObject1.getString("order_date");
                                                        String order_toname = jsonObject1.getString("order_toname");
                                                        String order_toaddress = jsonObject1.getString("order_toaddress");
                                                        String order_toaddress2 = jsonObject1.getString("order_toaddress2");
                                                        String order_tozip = jsonObject1.getString("order_tozip");
                                                        String order_tocity = jsonObject1.getString("order_tocity");

                                                        String order_tophone = jsonObject1.getString("order_tophone");
                                                        String order_toemail = jsonObject1.getString("order_toemail");
                                                        String order_buyer_name = jsonObject1.getString("order_buyer_name");
                                                        String order_buyer_address = jsonObject1.getString("order_buyer_address");
                                                        String order_buyer_address2 = jsonObject1.getString("order_buyer_address2");
                                                        String order_buyer_zip = jsonObject1.getString("order_buyer_zip");
                                                        String order_buyer_city = jsonObject1.getString("order_buyer_city");

                                                        String order_buyer_phone = jsonObject1.getString("order_buyer_phone");
                                                        String order_buyer_email = jsonObject1.getString("order_buyer_email");
                                                        String order_grandtotal = jsonObject1.getString("order_grandtotal");
                                                        String total_items = jsonObject1.getString("total_items");
                                                        String total_items_qty = jsonObject1.getString("total_items_qty");
                                                        String order_remarks = jsonObject1.getString("order_remarks");
                                                        String order_signature = jsonObject1.getString("client_sign");
                                                        String order_placedby_name = jsonObject1.getString("order_placedby_name");
                                                        String order_placedby_phone = jsonObject1.getString("order_placedby_phone");
                                                        String order_placedby_email = jsonObject1.getString("order_placedby_email");

                                                        // Signature handling matches the load-more path: new
                                                        // detail row, then download.
                                                        if (order_signature.length() > 0 && !order_signature.equals("null")) {
                                                            if (!db.isPurchaseOrderDetail(order_id)) {
                                                                db.insertOrderDetail(order_id, order_number1, order_date, order_toname, order_toaddress, order_toaddress2, order_tozip, order_tocity, order_tophone, order_toemail
                                                                        , order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip, order_buyer_city,
                                                                        order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty,
                                                                        order_remarks, null, order_placedby_name, order_placedby_phone, order_placedby_email);

                                                                String file_name = order_signature.substring(order_signature.lastIndexOf('/') + 1);

                                                                String img_url = order_signature;

                                                                ImageRequest ir = new ImageRequest(img_url, new Response.Listener<Bitmap>() {
                                                                    @Override
                                                                    public void onResponse(Bitmap response) {
                                                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                        File file = AppUtils.appContext.getFilesDir();
                                                                        File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_order_signature");
                                                                        if (!storageDir.exists()) {
                                                                            storageDir.mkdirs();
                                                                        }
                                                                        final File img = new File(storageDir, file_name);

                                                                        if (AppUtils.isDebug) {
                                                                            Log.d("file storage path signature ", "path " + img.getAbsolutePath());
                                                                        }
                                                                        // save the image to output stream
                                                                        try {
                                                                            OutputStream fOut = new FileOutputStream(img);
                                                                            try {
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                fOut.flush();
                                                                            } finally {
                                                                                fOut.close();
                                                                            }


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        db.updatePurchaseOrderInfo(order_id, img.getAbsolutePath());
                                                                    }
                                                                },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                rq.add(ir);
                                                            }
                                                        } else {
                                                            if (!db.isPurchaseOrderDetail(order_id)) {
                                                                db.insertOrderDetail(order_id, order_number1, order_date, order_toname, order_toaddress, order_toaddress2, order_tozip, order_tocity, order_tophone, order_toemail
                                                                        , order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip, order_buyer_city,
                                                                        order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty,
                                                                        order_remarks, null, order_placedby_name, order_placedby_phone, order_placedby_email);
                                                            }
                                                        }

                                                    }

                                                    JSONArray mjArrayProducts = mJsonObject.getJSONArray("order_products");
                                                    for (int k = 0; k < mjArrayProducts.length(); k++) {
                                                        JSONObject jsonObject1 = mjArrayProducts.getJSONObject(k);
                                                        String prd_id = jsonObject1.getString("prd_id");
                                                        String prd_img = jsonObject1.getString("prd_img");
                                                        String prd_code = jsonObject1.getString("prd_code");
                                                        String prd_name = jsonObject1.getString("prd_name");
                                                        String prd_qty = jsonObject1.getString("prd_qty");
                                                        String prd_price = jsonObject1.getString("prd_price");
                                                        String prd_discountpercentage = jsonObject1.getString("prd_discountpercentage");
                                                        String prd_discountprice = jsonObject1.getString("prd_discountprice");
                                                        String prd_subtotal = jsonObject1.getString("prd_subtotal");
                                                        String prd_total = jsonObject1.getString("prd_total");
                                                        String prd_expiry_date = jsonObject1.getString("prd_expiry_date");
                                                        String prd_free_qty = jsonObject1.getString("prd_free_qty");

                                                        JSONArray jsonArray = jsonObject1.getJSONArray("prd_associated_tax_data");
                                                        String tax_data = jsonArray.toString();

                                                        String p_name = prd_img.substring(prd_img.lastIndexOf('/') + 1);
                                                        String img_url = prd_img;

                                                        // no_image.png products are stored without any
                                                        // download.
                                                        if (p_name.trim().equals("no_image.png")) {
                                                            if (!db.isPurchaseOrderProduct(id, prd_id)) {
                                                                db.insertOrderProduct(id, prd_id, null, prd_code, prd_name, "", prd_qty,
                                                                        prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal,
                                                                        prd_total, prd_expiry_date, tax_data, prd_free_qty);
                                                            }

                                                        } else {
                                                            if (!db.isPurchaseOrderProduct(id, prd_id)) {
                                                                db.insertOrderProduct(id, prd_id, null, prd_code, prd_name, "", prd_qty,
                                                                        prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal,
                                                                        prd_total, prd_expiry_date, tax_data, prd_free_qty);

                                                                ImageRequest ir = new ImageRequest(img_url,
                                                                        new Response.Listener<Bitmap>() {
                                                                            @Override
                                                                            public void onResponse(Bitmap response) {
                                                                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                                if (AppUtils.isDebug) {
                                                                                    Log.i("Order Id", "order id " + id);
                                                                                }
                                                                                File file = getFilesDir();
                                                                                File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_product");
                                                                                if (!storageDir.exists()) {
                                                                                    storageDir.mkdirs();
                                                                                }
                                                                                final File img = new File(storageDir, p_name);

                                                                                if (AppUtils.isDebug) {
                                                                                    Log.d("file storage path purchase_product ", "path " + img.getAbsolutePath());
                                                                                }
                                                                                // save the image to output stream
                                                                                try {
                                                                                    OutputStream fOut = new FileOutputStream(img);
                                                                                    try {
                                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                        fOut.flush();
                                                                                    } finally {
                                                                                        fOut.close();
                                                                                    }


                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                                db.updatePurchaseProduct(id, prd_id, img.getAbsolutePath());
                                                                            }
                                                                        },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                rq.add(ir);
                                                            }
                                                        }

                                                    }

                                                    // Comments again read from order_comment into the
                                                    // shared comment folder.
                                                    JSONArray mjArrayComments = mJsonObject.getJSONArray("order_comment");
                                                    for (int k = 0; k < mjArrayComments.length(); k++) {
                                                        JSONObject jsonObject1 = mjArrayComments.getJSONObject(k);
                                                        String commentuser_id = jsonObject1.getString("commentuser_id");
                                                        String commentuser_type = jsonObject1.getString("commentuser_type");
                                                        String commentuser_img = jsonObject1.getString("commentuser_img");
                                                        String commentuser_commenttime = jsonObject1.getString("commentuser_commenttime");
                                                        String commentuser_uname = jsonObject1.getString("commentuser_uname");
                                                        String commentuser_comment = jsonObject1.getString("commentuser_comment");
                                                        String file_name = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);

                                                        String comment_id = jsonObject1.getString("comment_id");

                                                        File file = getFilesDir();
                                                        File storageDir = new File(file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Comment_Image");
                                                        if (!storageDir.exists()) {
                                                            storageDir.mkdirs();
                                                        }
                                                        final File filename = new File(storageDir, file_name);

                                                        if (!filename.exists()) {
                                                            if (!db.isCommentAvailable(id, comment_id)) {
                                                                db.insertOrderComment(comment_id, id, null, commentuser_commenttime, commentuser_uname,
                                                                        commentuser_comment, commentuser_id, commentuser_type, "1");

                                                                ImageRequest ir = new ImageRequest(commentuser_img, new Response.Listener<Bitmap>() {
                                                                    @Override
                                                                    public void onResponse(Bitmap response) {
                                                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                        response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                                                        if (AppUtils.isDebug) {
                                                                            Log.d("file storage path product detail", "path " + filename.getAbsolutePath());
                                                                        }
                                                                        try {
                                                                            OutputStream fOut = new FileOutputStream(filename);
                                                                            try {
                                                                                response.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                                fOut.flush();
                                                                            } finally {
                                                                                fOut.close();
                                                                            }

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        db.updateOrderComment(id, filename.getAbsolutePath(), comment_id);

                                                                    }
                                                                },
                                                                        0,
                                                                        0,
                                                                        null,
                                                                        null);
                                                                rq.add(ir);
                                                            }

                                                        } else {
                                                            if (!db.isCommentAvailable(id, comment_id)) {
                                                                db.insertOrderComment(comment_id, id, filename.getAbsolutePath(), commentuser_commenttime, commentuser_uname,
                                                                        commentuser_comment, commentuser_id, commentuser_type, "1");
                                                            }

                                                        }
                                                    }
                                                }

                                                // The last parsed order id becomes lastPurchaseId.
                                                if (purchaseOrderData.size() > 0) {
                                                    AppUtils.lastPurchaseId = purchaseOrderData.get(purchaseOrderData.size() - 1).getId();
                                                }

                                                // The parsed orders replace the shared purchase list
                                                // before the hand-off.
                                                AppUtils.purchaseOrderData =(ArrayList<PurchaseOrder>) purchaseOrderData;

                                                MyPurchaseOrder.appplyFilter();
                                                AppUtils.applyFilter = "Purchase";
                                                AppUtils.isApplyPurchaseFilter = true;
                                                finish();

                                            } else if (jobj.getString("success").equals("579") ||
                                                    jobj.getString("success").equals("755")) {
                                                MyPurchaseOrder.appplyFilter();
                                                AppUtils.applyFilter = "Purchase";
                                                AppUtils.isApplyPurchaseFilter = true;
                                                finish();
                                            } else if(jobj.getString("success").equals("455")){
                                                // Code 455 is handled like the other non-success
                                                // codes.
                                                MyPurchaseOrder.appplyFilter();
                                                AppUtils.applyFilter = "Purchase";
                                                AppUtils.isApplyPurchaseFilter = true;
                                                finish();
                                            } else {
                                                MyPurchaseOrder.appplyFilter();
                                                AppUtils.applyFilter = "Purchase";
                                                AppUtils.isApplyPurchaseFilter = true;
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };

                            Thread thread=new Thread() {
                                @Override
                                public void run() {
                                    super.run();

                                    try {
                                        getPurchaseOrderData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            };
                            thread.start();
                        } else {
                            // Offline: the same reset to stored purchase orders as the load-more
                            // path.
                            AppUtils.showShortToast(FilterViewData.this, getString(R.string.noInternet));
                            AppUtils.purchaseOrderBy.clear();
                            AppUtils.orderStatus.clear();
                            AppUtils.filterByDate.clear();
                            AppUtils.merchantName.clear();
                            AppUtils.merchantNameID.clear();
                            AppUtils.merchantNameIDFilter.clear();
                            AppUtils.customerListID.clear();
                            AppUtils.purchaseOrderByID.clear();
                            AppUtils.filterByDatePurchase.clear();
                            AppUtils.purchaseOrderData=(ArrayList<PurchaseOrder>)db.getAllPurchaseOrder();
                            MyPurchaseOrder.appplyFilter();
                            AppUtils.applyFilter = "Purchase";
                            AppUtils.whereCondition="";
                            AppUtils.isApplyPurchaseFilter = true;
                            FilterViewData.this.finish();
                        }

                    } else {
                        // No fetch: the purchase list is refreshed with the where string built
                        // above.
                        Log.d("message ", "Apply Filter");
                        MyPurchaseOrder.appplyFilter();
                        AppUtils.applyFilter = "Purchase";
                        AppUtils.isApplyPurchaseFilter = true;
                        finish();
                    }

                    // Current selections are appended to the old lists for the next comparison,
                    // right after any fetch thread has been started.
                    AppUtils.oldorderStatus.addAll(AppUtils.orderStatus);
                    AppUtils.oldcustomerListID.addAll(AppUtils.customerListID);
                    AppUtils.oldmerchantNameID.addAll(AppUtils.merchantNameID);
                    AppUtils.oldpurchaseOrderByID.addAll(AppUtils.purchaseOrderByID);
                    AppUtils.oldfilterByDatePurchase.addAll(AppUtils.filterByDatePurchase);
                } else if(filterType.equals("Product")) {
                    // Product apply builds a where string over product_user_id and
                    // product_category_id only, and never contacts the server.
                    AppUtils.whereCondition="";

                    StringBuilder sbSN = new StringBuilder();
                    StringBuilder sbSNID = new StringBuilder();

                    // Seller names and ids are both quoted with single quotes doubled, and the two
                    // lists must be index-aligned. Example: one seller with id 7 gives '7'.
                    for (int i = 0; i < AppUtils.sellerName.size(); i++) {
                        if (i == AppUtils.sellerName.size() - 1) {
                            sbSN.append("'" + String.valueOf(AppUtils.sellerName.get(i)).replace("'", "''") + "'");
                            sbSNID.append("'" + String.valueOf(AppUtils.sellerNameId.get(i)).replace("'", "''") + "'");
                        } else {
                            sbSN.append("'" + String.valueOf(AppUtils.sellerName.get(i)).replace("'", "''") + "',");
                            sbSNID.append("'" + String.valueOf(AppUtils.sellerNameId.get(i)).replace("'", "''") + "',");
                        }
                    }

                    AppUtils.sbSellerName = sbSN;

                    // The seller clause, when present, starts the where string.
                    if (AppUtils.sellerName.size() != 0 && AppUtils.sellerName != null) {
                        AppUtils.whereCondition=" product_user_id IN("+sbSNID.toString()+")";
                    }

                    StringBuilder sbCN = new StringBuilder();
                    StringBuilder sbCNID = new StringBuilder();

                    // Category names are quoted for display and the ids from categoryNameIdFilter
                    // for the clause, so the two lists must be index-aligned.
                    for (int i = 0; i < AppUtils.categoryName.size(); i++) {
                        if (i == AppUtils.categoryName.size() - 1) {
                            sbCN.append("'" + String.valueOf(AppUtils.categoryName.get(i)).replace("'", "''") + "'");
                            sbCNID.append("'" + String.valueOf(AppUtils.categoryNameIdFilter.get(i)).replace("'", "''") + "'");
                        } else {
                            sbCN.append("'" + String.valueOf(AppUtils.categoryName.get(i)).replace("'", "''") + "',");
                            sbCNID.append("'" + String.valueOf(AppUtils.categoryNameIdFilter.get(i)).replace("'", "''") + "',");
                        }
                    }

                    AppUtils.sbCategoryName = sbCN;

                    if (AppUtils.categoryName.size() != 0 && AppUtils.categoryName != null) {
                        if(AppUtils.whereCondition.equals("")) {
                            AppUtils.whereCondition=AppUtils.whereCondition + " product_category_id IN("+sbCNID.toString()+")";
                        } else {
                            // Joined with AND straight after the closing bracket, giving for
                            // example product_user_id IN('7')AND product_category_id IN('3'), with
                            // a leading space.
                            AppUtils.whereCondition=AppUtils.whereCondition + "AND product_category_id IN("+sbCNID.toString()+")";
                        }
                    }

                    // applyFilter is set before the static hand-off here.
                    AppUtils.applyFilter = "Product";
                    ProductFragment.appplyFilter();
                    finish();
                }
            }
        });

        // Clear resets the where string for the active type, refreshes the list screen and closes.
        rippleClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sales clear turns off the online and load-more flags but leaves the sales
                // selection lists in AppUtils as they are.
                if(filterType.equals("SalesOrder")) {
                    AppUtils.isOnlineFilter=false;
                    AppUtils.isLoadMore=false;
                    AppUtils.whereCondition = "";
                    MySalesOrder.appplyFilter();
                    FilterViewData.this.finish();
                } else if(filterType.equals("PurchaseOrder")) {
                    // Purchase clear also empties the date lists and the salesman customer names,
                    // but not the status, merchant or placed-by lists.
                    AppUtils.whereCondition = "";
                    AppUtils.isOnlineFilter=false;
                    AppUtils.isLoadMore=false;
                    AppUtils.filterByDate.clear();
                    AppUtils.filterByDates.clear();
                    AppUtils.customerList.clear();

                    MyPurchaseOrder.appplyFilter();
                    FilterViewData.this.finish();
                } else if(filterType.equals("Product")) {
                    // Product clear only resets the where string; seller and category ticks remain
                    // in AppUtils.
                    AppUtils.whereCondition = "";

                    ProductFragment.appplyFilter();
                    FilterViewData.this.finish();
                }
            }
        });

        // Replaces the field's initial Handler; it is created on the main thread, so messages sent
        // from the tick worker show the toast there.
        mHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Shown each time This Month is ticked, for either order type.
                AppUtils.showShortToast(FilterViewData.this,"You Need to Internet Connection to Apply This Month Filter");
            }
        };

        //Search Edit Text
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every keystroke filters the current value adapter; the filter works asynchronously
            // and publishes its result on the main thread.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence != null && customAdapter != null) {
                    customAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

	/**
	 * Going back keeps every tick made so far, because getCheckedData wrote them into AppUtils as
	 * they happened; only Apply rebuilds the where string.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Nothing is refreshed on resume; the lists are built once in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the purchase order search URL from the current selections, runs it synchronously and
	 * stores the body in strresponse. It blocks on the network, so the Apply button calls it from
	 * a worker thread.
	 */
	public void getPurchaseOrderData() {
		// Set to true before every purchase request.
		AppUtils.hasMoreRecord = true;

		String urlString = null;
		byte[] loginUserIdEncodeData = null;
		byte[] lastOrderIdEncodeData = null;
		byte[] firstOrderIdEncodeData = null;
		try {
			// UTF-8 is a required charset, so the catch does not run in practice; lastPurchaseId
			// and firstPurchaseId must be non-null strings here.
			loginUserIdEncodeData = loginUserId.getBytes("UTF-8");
			lastOrderIdEncodeData = AppUtils.lastPurchaseId.getBytes("UTF-8");
			firstOrderIdEncodeData = AppUtils.firstPurchaseId.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// Base64.DEFAULT output ends with a newline, which URLEncoder below turns into %0A as part
		// of each parameter.
		String loginUserId_encode = Base64.encodeToString(loginUserIdEncodeData, Base64.DEFAULT);
		String lastOrderId_encode = Base64.encodeToString(lastOrderIdEncodeData, Base64.DEFAULT);
		String firstOrderId_encode = Base64.encodeToString(firstOrderIdEncodeData, Base64.DEFAULT);

		try {
			// Salesmen use a separate service that filters by assigned customer ids.
			if(auth_type.equals("S")){
				// Status labels become numeric codes through getOrderStatusID. Example: New and
				// Cancel give 1,0.
				StringBuilder statusFlag = new StringBuilder();
				for (int i = 0; i < AppUtils.orderStatus.size(); i++) {
					if (i == AppUtils.orderStatus.size() - 1) {
						statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)));
					} else {
						statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)) + ",");
					}
				}

				// Load-more requests send the paging ids; the salesman load-more form does not
				// include ordered_by_flt.
				if (AppUtils.isLoadMore) {
					/** Purchase Order List Url */
					urlString = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_search_salesman_service"
							+ "&login_user_id=" + URLEncoder.encode(loginUserId_encode)
							+ "&order_status_flt=" + statusFlag.toString()
							+ "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbcustomerListID.toString())
							+ "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
							+ "&last_order_id=" + URLEncoder.encode(lastOrderId_encode)
							+ "&first_order_id=" + URLEncoder.encode(firstOrderId_encode);
				} else {

					/** Purchase Oder List Url */
					urlString = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_search_salesman_service"
							+ "&login_user_id=" + URLEncoder.encode(loginUserId_encode)
							+ "&order_status_flt=" + statusFlag.toString()
							+ "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbcustomerListID.toString())
							+ "&ordered_by_flt=" + URLEncoder.encode(AppUtils.sbPurchaseOrderByID.toString())
							+ "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
							+ "&last_order_id=" + ""
							+ "&first_order_id=" + "";
				}

			}else{
				StringBuilder statusFlag = new StringBuilder();
				for (int i = 0; i < AppUtils.orderStatus.size(); i++) {
					if (i == AppUtils.orderStatus.size() - 1) {
						statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)));
					} else {
						statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)) + ",");
					}
				}

				// Non-salesman requests filter by merchant ids and placed-by ids; the first
				// request sends both cursors empty.
				if (AppUtils.isLoadMore) {
					/** Purchase Order List Url */
					urlString = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_search_service"
							+ "&login_user_id=" + URLEncoder.encode(loginUserId_encode)
							+ "&order_status_flt=" + statusFlag.toString()
							+ "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbMerchantnameID.toString())
							+ "&ordered_by_flt=" + URLEncoder.encode(AppUtils.sbPurchaseOrderByID.toString())
							+ "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
							+ "&last_order_id=" + URLEncoder.encode(lastOrderId_encode)
							+ "&first_order_id=" + URLEncoder.encode(firstOrderId_encode);
				}else{

					/** Purchase Oder List Url */
					urlString = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_search_service"
							+ "&login_user_id=" + URLEncoder.encode(loginUserId_encode)
							+ "&order_status_flt=" + statusFlag.toString()
							+ "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbMerchantnameID.toString())
							+ "&ordered_by_flt=" + URLEncoder.encode(AppUtils.sbPurchaseOrderByID.toString())
							+ "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
							+ "&last_order_id=" + ""
							+ "&first_order_id=" + "";
				}

			}


			if (AppUtils.isDebug) {
				Log.d("Purchase Order Url", "" + urlString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** Purchase Order Response Data */
		HttpParams myParams = new BasicHttpParams();
		HttpClient client = null;

		// A client is created per call with default parameters.
		client = new MyHttpClient(myParams);
		HttpGet httpget = new HttpGet(urlString);

		HttpResponse response = null;
		try {
			// Any protocol or IO failure is printed and strresponse keeps its previous value.
			response = client.execute(httpget);
			if (response != null) {
				// The body stream is read whole into a string by AppUtils.convertStreamToString.
				InputStream in = response.getEntity().getContent();
				String responseString = AppUtils.convertStreamToString(in);
				if (AppUtils.isDebug) {
					Log.d("Response Data", "" + responseString);
				}
				strresponse = responseString;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sales counterpart of getPurchaseOrderData: one service for every user type, sending customer
	 * ids, order-by ids and date codes. It runs on the worker thread started by Apply.
	 */
	public void getSalesOrderData() {
		// Set to true before every sales request.
		AppUtils.hasMoreSalesRecord = true;

		/** Sales Order Response Data */
		strresponse = "";
		// strresponse was reset to empty just above, so a failed request makes the completion
		// handler skip parsing.
		byte[] loginUserIdEncodeData = null;
		byte[] firstSalesIdEncodeData = null;
		byte[] lastSalesIdEncodeData = null;
		try {
			loginUserIdEncodeData = loginUserId.getBytes("UTF-8");
			firstSalesIdEncodeData = AppUtils.firstSalesId.getBytes("UTF-8");
			lastSalesIdEncodeData = AppUtils.lastSalesId.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Each value is Base64-encoded with a trailing newline before being URL-encoded below.
		String loginUserId_encode = Base64.encodeToString(loginUserIdEncodeData, Base64.DEFAULT);
		String firstSalesId_encode = Base64.encodeToString(firstSalesIdEncodeData, Base64.DEFAULT);
		String lastSalesId_encode = Base64.encodeToString(lastSalesIdEncodeData, Base64.DEFAULT);

		/** Sales Order Url */
		String url = null;
		try {

			// Status labels become comma-joined numeric codes, as in the purchase request.
			StringBuilder statusFlag = new StringBuilder();
			for (int i = 0; i < AppUtils.orderStatus.size(); i++) {
				if (i == AppUtils.orderStatus.size() - 1) {
					statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)));
				} else {
					statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)) + ",");
				}
			}
			// Load-more sends the Base64 cursors; otherwise both cursor parameters go out empty.
			if (AppUtils.isLoadMore) {
				url = AppUtils.APP_URL + "salesorder.php?skey=" + AppUtils.APP_SKEY
						+ "&service=view_sales_order_search_service"
						+ "&login_user_id="
						+ URLEncoder.encode(loginUserId_encode)
						+ "&order_status_flt"
						+ "=" + statusFlag.toString()
						+ "&merch_name_flt="
						+ URLEncoder.encode(AppUtils.sbCustomNameId.toString())
						+ "&ordered_by_flt="
						+ URLEncoder.encode(AppUtils.sbOrderByNameID.toString())
						+ "&dt_prim_flt="
						+ URLEncoder.encode(AppUtils.sbFilterByDateSales.toString())
						+ "&last_order_id="
						+ URLEncoder.encode(lastSalesId_encode)
						+ "&first_order_id="
						+ URLEncoder.encode(firstSalesId_encode);
			} else {
				/** Sales Order Url */
				if (AppUtils.isDebug) {
					Log.d("url string", "url string " + AppUtils.sbFilterByDateSales.toString());
				}
				url = AppUtils.APP_URL + "salesorder.php?skey=" + AppUtils.APP_SKEY
						+ "&service=view_sales_order_search_service"
						+ "&login_user_id="
						+ URLEncoder.encode(loginUserId_encode)
						+ "&order_status_flt"
						+ "=" + statusFlag.toString()
						+ "&merch_name_flt="
						+ URLEncoder.encode(AppUtils.sbCustomNameId.toString())
						+ "&ordered_by_flt="
						+ URLEncoder.encode(AppUtils.sbOrderByNameID.toString())
						+ "&dt_prim_flt="
						+ URLEncoder.encode(AppUtils.sbFilterByDateSales.toString())
						+ "&last_order_id="
						+ "" + "&first_order_id"
						+ "=" + "";
			}

			if (AppUtils.isDebug) {
				Log.d("Url", "" + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpParams myParams = new BasicHttpParams();
		HttpClient client = null;
		client = new MyHttpClient(myParams);
		HttpGet httpget = new HttpGet(url);

		/** Sales Order Response */
		HttpResponse response = null;
		try {
			// Failures are printed and leave strresponse empty.
			response = client.execute(httpget);
			if (response != null) {
				InputStream in = response.getEntity().getContent();
				// The body is stored directly for the completion handler to parse.
				strresponse = AppUtils.convertStreamToString(in);
				if (AppUtils.isDebug) {
					Log.d("Response", "" + strresponse);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a status label to the numeric code sent to the server, accepting both Confirm and
	 * Confirmed and both Dispatch and Dispatched. An unknown label returns an empty string, so New
	 * plus an unknown label joins to 1, with a trailing comma.
	 */
	public String getOrderStatusID(String data) {
		String dataID = "";
		if (data.equals("New")) {
			dataID = "1";
		}else if (data.equals("Pending for Confirm")) {
			 dataID = "2";
		}else if (data.equals("Confirm") || data.equals("Confirmed")) {
			 dataID = "3";
		}else if (data.equals("Dispatch") || data.equals("Dispatched")) {
			 dataID = "5";
		}else if (data.equals("Cancel")) {
			 // Cancel maps to 0 and Dispatch to 5; no label maps to 4.
			 dataID = "0";
		}
		return dataID;
	}

	/**
	 * The home arrow closes the screen without applying.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the filter type the caller put in the intent under FilterType; onCreate builds menus
	 * only for SalesOrder, PurchaseOrder and Product.
	 */
	public void getExtra() {
		filterType = getIntent().getStringExtra("FilterType");
		if (AppUtils.isDebug) {
			Log.d("Filter type", "" + filterType);
		}
	}

    /**
     * Tick-box adapter for the value list: it binds FilterValueData rows, toggles selections on a
     * worker thread and supplies ManageFilterValueFilter for the search box.
     */
    public class CustomAdapter extends ArrayAdapter<FilterValueData> {
        Context context;
        int layout;
        /**
         * data is the same list object handed to the ArrayAdapter base, so clear and add through
         * the adapter change it, and with it the activity list passed in.
         */
        ArrayList<FilterValueData> data;
        /**
         * Starting set for searches with no text; the filter replaces it with the activity's
         * Original list of the selected category.
         */
        ArrayList<FilterValueData> originalFilterList;
        ManageFilterValueFilter filter;
        LayoutInflater inflate;

        /**
         * objects must be an ArrayList because of the cast below.
         */
        public CustomAdapter(Context context, int resource, List<FilterValueData> objects) {
            super(context, resource, objects);
            layout = resource;
            this.context = context;
            data = (ArrayList<FilterValueData>) objects;
            originalFilterList = new ArrayList<>();
            // A separate copy, so later clears of the shown list do not empty this starting set.
            originalFilterList.addAll(objects);
        }

        /**
         * Reuses recycled rows through ViewHolder tags and rebinds the tick, label and click
         * listener each time.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("message", "view refresh");
            // Always inflates filter_value_layout, whatever resource was passed to the
            // constructor.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.filter_value_layout, parent, false);
                holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
                holder.chkValue = (AppCompatCheckBox) convertView.findViewById(R.id.chkChecked);
                holder.txtCheckValue = (LightTextView) convertView.findViewById(R.id.txtValue);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            final FilterValueData fData = data.get(position);

            // Tick state comes from the model, so a recycled row never keeps the previous row's
            // tick.
            holder.chkValue.setChecked(fData.isChecked());
            holder.chkValue.setText(Html.fromHtml(fData.getValue()));
            // A new listener is set on every bind so it toggles the row now shown at this
            // position.
            holder.chkValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created inside the click callback on the main thread, so the refresh after
                    // the worker finishes runs on the main thread.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            notifyDataSetChanged();

                        }
                    };
                    // getCheckedData runs off the main thread; finally posts the refresh so the
                    // shown ticks catch up with the model even after an exception.
                    Thread checkThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                getCheckedData(fData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    checkThread.start();
                }
            });
            // The returned row is the recycled view when one was given.
            return convertView;
        }

        /**
         * One filter instance per adapter, created on first use.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ManageFilterValueFilter();
            }
            return filter;
        }

        /**
         * Flips the row's checked flag and mirrors the change into the AppUtils lists for the
         * selected category. The direction is chosen by the flag before the click, so the flag and
         * the lists must stay in step; each tick appends the value once.
         */
        public void getCheckedData(FilterValueData fData) {
            // The branch follows filterType, then selectedValue names the category being ticked.
            if (filterType.equals("SalesOrder")) {
                if (fData.isChecked()) {
                    /**
                     * if you click on the uncheck box then current item is unchecked.*/
                    fData.setChecked(false);
                    Log.d("is checked ", "" + fData.isChecked());
                    // Order Status stores the display label itself.
                    if (selectedValue.equals("Order Status"))
                        AppUtils.orderStatus.remove(fData.getValue());
                    else if (selectedValue.equals("Customer Name")) {
                        AppUtils.customerName.remove(fData.getValue());
                        // Name and id are removed from their own lists; the id comes from
                        // getSalesCustomerId, the first customer with that name.
                        AppUtils.customerNameId.remove(getSalesCustomerId(fData.getValue()));
                    } else if (selectedValue.equals("Filter By")) {
                        // Unticking recomputes the date text from the current day with the
                        // dd-MMM-yyyy pattern, then removes it along with the code and the label.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String filterValue = null;
                        if (fData.getValue().equals("Today")) {
                            filterValue = simpleDateFormat.format(new Date());
                            AppUtils.filterByDateSalesName.remove("today");
                        } else if (fData.getValue().equals("Yesterday")) {
                            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                            Calendar cal = Calendar.getInstance();
                            // Yesterday is today minus one calendar day, and Calendar carries the
                            // change across month and year ends.
                            cal.add(Calendar.DATE, -1);
                            filterValue = dateFormat.format(cal.getTime());
                            if (AppUtils.isDebug)
                                Log.d("Previous date", "" + filterValue);
                            AppUtils.filterByDateSalesName.remove("yester_day");
                        } else if (fData.getValue().equals("This Month")) {
                            // This Month uses the literal current_month in both the date list and
                            // the code list.
                            filterValue = "current_month";
                            AppUtils.filterByDateSalesName.remove("current_month");
                        }

                        // Three lists change together: formatted dates for the where clause, codes
                        // for the server, and labels for restoring ticks when the screen reopens.
                        AppUtils.filterByDateSales.remove(filterValue);
                        AppUtils.filterByDatesSales.remove(fData.getValue());
                    } else if (selectedValue.equals("Order By name")) {
                        AppUtils.orderByName.remove(fData.getValue());
                        // List.remove with a String argument removes the first equal entry only.
                        AppUtils.orderByNameID.remove(getSalesOrderByNameId(fData.getValue()));
                    }
                } else {
                    /**
                     * if you click on the not check box then current item is checked.*/
                    fData.setChecked(true);
                    // Ticking mirrors unticking: the same lists get the value appended.
                    if (selectedValue.equals("Order Status"))
                        AppUtils.orderStatus.add(fData.getValue());
                    else if (selectedValue.equals("Customer Name")) {
                        AppUtils.customerName.add(fData.getValue());
                        // An unknown name appends an empty id string, keeping the two lists the
                        // same length.
                        AppUtils.customerNameId.add(getSalesCustomerId(fData.getValue()));
                    } else if (selectedValue.equals("Filter By")) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String filterValue = null;
                        // Today is formatted with the same pattern that unticking uses to find it
                        // again.
                        if (fData.getValue().equals("Today")) {
                            filterValue = simpleDateFormat.format(new Date());
                            AppUtils.filterByDateSalesName.add("today");
                        } else if (fData.getValue().equals("Yesterday")) {
                            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DATE, -1);
                            filterValue = dateFormat.format(cal.getTime());
                            if (AppUtils.isDebug)
                                Log.d("Previous date", "" + filterValue);

                            AppUtils.filterByDateSalesName.add("yester_day");
                        } else if (fData.getValue().equals("This Month")) {
                            filterValue = "current_month";
                            // Ticking This Month posts to mHandler, which shows the connection
                            // toast on the main thread.
                            mHandler.sendEmptyMessage(0);
                            AppUtils.filterByDateSalesName.add("current_month");
                        }
                        // The formatted date, or current_month, goes with the label into the sales
                        // date lists.
                        AppUtils.filterByDateSales.add(filterValue);
                        AppUtils.filterByDatesSales.add(fData.getValue());
                    } else if (selectedValue.equals("Order By name")) {
                        AppUtils.orderByName.add(fData.getValue());
                        AppUtils.orderByNameID.add(getSalesOrderByNameId(fData.getValue()));
                    }
                }
            } else if (filterType.equals("PurchaseOrder")) {
                // Purchase ticks use their own AppUtils lists, chosen by selectedValue.
                if (fData.isChecked()) {
                    /**
                     * if you click on the uncheck box then current item is unchecked.*/
                    fData.setChecked(false);
                    if (selectedValue.equals("Order Status"))
                        AppUtils.orderStatus.remove(fData.getValue());
                    else if (selectedValue.equals("Merchants")) {
                        // Merchants are found by id in merchantNameIDFilter and removed by that
                        // index from all three merchant lists, which must therefore be
                        // index-aligned and contain the id.
                        int position = AppUtils.merchantNameIDFilter.indexOf(fData.getId());
                        AppUtils.merchantName.remove(position);
                        AppUtils.merchantNameIDFilter.remove(position);
                        AppUtils.merchantNameID.remove(position);
                    } else if (selectedValue.equals("Filter By")) {
                        // Same date handling as sales, with the purchase lists
                        // filterByDatePurchase, filterByDate and filterByDates.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String filterValue = null;
                        if (fData.getValue().equals("Today")) {
                            filterValue = simpleDateFormat.format(new Date());
                            AppUtils.filterByDatePurchase.remove("today");
                        } else if (fData.getValue().equals("Yesterday")) {
                            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DATE, -1);
                            filterValue = dateFormat.format(cal.getTime());
                            if (AppUtils.isDebug)
                                Log.d("Previous date", "" + filterValue);

                            AppUtils.filterByDatePurchase.remove("yester_day");
                        } else if (fData.getValue().equals("This Month")) {
                            filterValue = "current_month";
                            AppUtils.filterByDatePurchase.remove("current_month");
                        }

                        // Removes the formatted date and the label that were added when the box
                        // was ticked.
                        AppUtils.filterByDate.remove(filterValue);
                        AppUtils.filterByDates.remove(fData.getValue());
                    } else if (selectedValue.equals("Order Placed By")) {
                        AppUtils.purchaseOrderBy.remove(fData.getValue());
                        // Placed-by ids are removed by value using getPurchaseOrderPlacedById; the
                        // first equal entry goes.
                        AppUtils.purchaseOrderByID.remove(getPurchaseOrderPlacedById(fData.getValue()));
                    } else if (selectedValue.equals("Customer Name")) {
                        AppUtils.customerList.remove(fData.getValue());
                        // Salesman customer ids come from getPurchaseOrderSalesmanCustomerId.
                        AppUtils.customerListID.remove(getPurchaseOrderSalesmanCustomerId(fData.getValue()));
                    }
                } else {
                    /**
                     * if you click on the not check box then current item is checked.*/
                    fData.setChecked(true);
                    // Ticking a purchase status appends the label.
                    if (selectedValue.equals("Order Status"))
                        AppUtils.orderStatus.add(fData.getValue());
                    else if (selectedValue.equals("Merchants")) {
                        // The merchant id is added to both id lists, keeping all three aligned
                        // with the name.
                        AppUtils.merchantName.add(fData.getValue());
                        AppUtils.merchantNameID.add(fData.getId());
                        AppUtils.merchantNameIDFilter.add(fData.getId());
                    } else if (selectedValue.equals("Filter By")) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String filterValue = null;
                        if (fData.getValue().equals("Today")) {
                            filterValue = simpleDateFormat.format(new Date());
                            AppUtils.filterByDatePurchase.add("today");
                        } else if (fData.getValue().equals("Yesterday")) {
                            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DATE, -1);
                            filterValue = dateFormat.format(cal.getTime());
                            if (AppUtils.isDebug)
                                Log.d("Previous date", "" + filterValue);

                            AppUtils.filterByDatePurchase.add("yester_day");
                        } else if (fData.getValue().equals("This Month")) {
                            filterValue = "current_month";
                            mHandler.sendEmptyMessage(0);
                            AppUtils.filterByDatePurchase.add("current_month");
                        }
                        // Formatted date and label appended together with the code above.
                        AppUtils.filterByDate.add(filterValue);
                        AppUtils.filterByDates.add(fData.getValue());
                    } else if (selectedValue.equals("Order Placed By")) {
                        AppUtils.purchaseOrderBy.add(fData.getValue());
                        AppUtils.purchaseOrderByID.add(getPurchaseOrderPlacedById(fData.getValue()));
                    } else if (selectedValue.equals("Customer Name")) {
                        AppUtils.customerList.add(fData.getValue());
                        AppUtils.customerListID.add(getPurchaseOrderSalesmanCustomerId(fData.getValue()));
                    }
                }
            } else if (filterType.equals("Product")) {
                // Product ticks touch only the seller and category lists.
                if (fData.isChecked()) {
                    /**
                     * if you click on the uncheck box then current item is unchecked.*/
                    fData.setChecked(false);
                    Log.d("is checked ", "" + fData.isChecked());
                    if (selectedValue.equals("Category")) {
                        // Categories are removed by the index of their id, keeping the name and id
                        // lists aligned.
                        int position = AppUtils.categoryNameIdFilter.indexOf(fData.getId());
                        AppUtils.categoryName.remove(position);
                        AppUtils.categoryNameIdFilter.remove(position);
                    } else if (selectedValue.equals("Seller")) {
                        // Sellers are removed the same way, by the index of their id.
                        int position = AppUtils.sellerNameId.indexOf(fData.getId());
                        AppUtils.sellerName.remove(position);
                        AppUtils.sellerNameId.remove(position);
                    }
                } else {
                    /**
                     * if you click on the not check box then current item is checked.*/
                    fData.setChecked(true);
                    Log.d("is checked ", "" + fData.isChecked());
                    // Ticking appends name and id together so their indexes match.
                    if (selectedValue.equals("Category")) {
                        AppUtils.categoryName.add(fData.getValue());
                        AppUtils.categoryNameIdFilter.add(fData.getId());
                    } else if (selectedValue.equals("Seller")) {
                        AppUtils.sellerName.add(fData.getValue());
                        AppUtils.sellerNameId.add(fData.getId());
                    }
                }
            }
        }

        /**
         * Linear scan for the first sales customer with exactly this name; it returns an empty
         * string when none matches.
         */
        public String getSalesCustomerId(String value) {
            String id = "";
            for (int count = 0; count < salesCustomer.size(); count++) {
                SalesCustomer customer = salesCustomer.get(count);
                if (value.equals(customer.getName())) {
                    Log.d("Customer Id", "" + customer.getId());
                    id = customer.getId();
                    return id;
                }
            }
            return id;
        }

        /**
         * Returns the id of the first order-by entry with this name, or an empty string.
         */
        public String getSalesOrderByNameId(String orderByName) {
            String id = "";
            for (int i = 0; i < salesOrderby.size(); i++) {
                SalesOrderBy order = salesOrderby.get(i);
                if (orderByName.equals(order.getName())) {
                    id = order.getId();
                    return id;
                }
            }
            return id;
        }

        /**
         * Returns the id of the first merchant with this name, or an empty string.
         */
        public String getPurchasrMerchantNameId(String merchantName) {
            String id = "";
            for (int i = 0; i < purchaseMerchant.size(); i++) {
                Merchant orderMerchant = purchaseMerchant.get(i);
                if (merchantName.equals(orderMerchant.getName())) {
                    id = orderMerchant.getId();
                    return id;
                }
            }
            return id;
        }

        /**
         * Returns the id of the first placed-by entry with this name, or an empty string.
         */
        public String getPurchaseOrderPlacedById(String orderPlaceByName) {
            String id = "";
            for (int i = 0; i < purchaseOrderBy.size(); i++) {
                OrderBy orderBy = purchaseOrderBy.get(i);
                if (orderPlaceByName.equals(orderBy.getName())) {
                    id = orderBy.getId();
                    return id;
                }
            }
            return id;
        }

        /**
         * Returns the id of the first assigned customer with this name, or an empty string.
         */
        public String getPurchaseOrderSalesmanCustomerId(String customerName) {
            String id = "";
            for (int i = 0; i < customerListSalesMan.size(); i++) {
                AssignCustomer assignCustomer = customerListSalesMan.get(i);
                if (customerName.equals(assignCustomer.getCustomerName())) {
                    id = assignCustomer.getCustomerid();
                    return id;
                }
            }
            return id;
        }

        /**
         * Narrows the shown rows to values containing the typed text, ignoring case, and searches
         * the full snapshot of the selected category rather than the rows already narrowed.
         */
        public class ManageFilterValueFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a worker thread, so it only builds the result and
                // leaves view changes to publishResults.
                FilterResults result = new FilterResults();
                if (constraint != null) {
                    // Lowercases the text once, and each value is lowercased per comparison.
                    // Example: Con matches Confirmed and Pending for Confirm.
                    constraint = constraint.toString().toLowerCase();
                    ArrayList<FilterValueData> filteredItems = new ArrayList<FilterValueData>();
                    // The source list is chosen by selectedValue; Customer Name picks the sales
                    // list for non-S users and the salesman list for S users.
                    if (selectedValue.equals("Seller")) {
                        originalFilterList = (ArrayList<FilterValueData>) getFilterViewData().productSallerListOriginal;
                        Log.d("record size", "" + originalFilterList.size());
                    } else if (selectedValue.equals("Category")) {
                        originalFilterList = (ArrayList<FilterValueData>) getFilterViewData().productCategoryListOriginal;
                        Log.d("record size", "" + originalFilterList.size());
                    } else if (selectedValue.equals("Order Status")) {
                        originalFilterList = (ArrayList<FilterValueData>) getFilterViewData().orderStatusOriginal;
                        Log.d("record size", "" + originalFilterList.size());
                    } else if (selectedValue.equals("Merchants")) {
                        originalFilterList = (ArrayList<FilterValueData>) getFilterViewData().purchaseMerchantListOriginal;
                        Log.d("record size", "" + originalFilterList.size());
                    } else if (selectedValue.equals("Filter By")) {
                        originalFilterList = (ArrayList<FilterValueData>) getFilterViewData().filterByListOriginal;
                        Log.d("record size", "" + originalFilterList.size());
                    } else if (selectedValue.equals("Order Placed By")) {
                        originalFilterList = (ArrayList<FilterValueData>) getFilterViewData().purchaseOrderByListOriginal;
                        Log.d("record size", "" + originalFilterList.size());
                    } else if (!auth_type.equals("S") && selectedValue.equals("Customer Name")) {
                        originalFilterList = (ArrayList<FilterValueData>) getFilterViewData().salesCustomerListOriginal;
                        Log.d("record size", "" + originalFilterList.size());
                    } else if (selectedValue.equals("Order By name")) {
                        originalFilterList = (ArrayList<FilterValueData>) getFilterViewData().salesOrderByNameOriginal;
                        Log.d("record size", "" + originalFilterList.size());
                    } else if (auth_type.equals("S") && selectedValue.equals("Customer Name")) {
                        originalFilterList = (ArrayList<FilterValueData>) getFilterViewData().customerListOriginal;
                        Log.d("record size", "" + originalFilterList.size());
                    }
                    // Substring match over the chosen snapshot; an empty text matches every row.
                    for (int i = 0, l = originalFilterList.size(); i < l; i++) {
                        FilterValueData player = originalFilterList.get(i);
                        if (player.getValue().toLowerCase().contains(constraint))
                            filteredItems.add(player);
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    // With no text object at all, the adapter's current starting set is returned.
                    synchronized (this) {
                        result.values = originalFilterList;
                        result.count = originalFilterList.size();
                    }
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered rows are copied into the adapter one by one after clear.
                filterValueList = (ArrayList<FilterValueData>) results.values;
                notifyDataSetChanged();
                // clear acts on the adapter's backing list, which is the activity's shown list,
                // and that is why category taps refill it from the Original snapshot.
                clear();
                for (int i = 0, l = filterValueList.size(); i < l; i++)
                    add(getFilterViewData().filterValueList.get(i));
                // Tells the list view to rebuild after the rows were replaced.
                notifyDataSetInvalidated();
                // An empty result hides the list and shows the no-records message.
                if (filterValueList.size() > 0) {
                    lstFilterValue.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                } else {
                    lstFilterValue.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                    txtNoData.setText("No Records Founds");
                }
            }

        }//end of filter class

        /**
         * Gives the filter access to the activity's Original lists.
         */
        final FilterViewData getFilterViewData() {
            return FilterViewData.this;
        }

    }
}
