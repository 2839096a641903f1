package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.FilterValueData;
import com.sylavik.o4all.data.Merchant;
import com.sylavik.o4all.data.OrderBy;
import com.sylavik.o4all.data.SalesCustomer;
import com.sylavik.o4all.data.SalesOrderBy;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.ViewHolder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen that lists filter values for sales orders, purchase orders or products, selected by
 * filterType, and records checked values in AppUtils.
 */
public class FilterViewData extends AppCompatActivity {
    List<FilterValueData> purchaseOrderByListOriginal;
    List<FilterValueData> productCategoryListOriginal;
    List<FilterValueData> productSallerListOriginal;
    List<FilterValueData> orderStatusOriginal;
    List<FilterValueData> salesCustomerListOriginal;
    List<FilterValueData> filterByListOriginal;
    List<FilterValueData> purchaseMerchantListOriginal;
    List<FilterValueData> filterValueList;
    List<FilterValueData> customerList;
    ListView lstFilterValue;
    AppCompatTextView txtNoData;
    ArrayList<SalesCustomer> salesCustomer;
    ArrayList<Merchant> purchaseMerchant;
    List<SalesOrderBy> salesOrderby;
    List<OrderBy> purchaseOrderBy;
    List<FilterValueData> salesOrderByNameOriginal;
    List<FilterValueData> customerListOriginal;
    List<AssignCustomer> customerListSalesMan;
    String selectedValue;
    String filterType = "";
    String auth_type;
    CustomAdapterData adapter;
    ViewHolder holder = null;
    Handler mHandler = new Handler();
    List<FilterValueData> orderStatus;

    /**
     * Adapter for checkable filter values. Each click updates both the item and the shared
     * selection lists in AppUtils.
     */
    public class CustomAdapter extends ArrayAdapter<FilterValueData> {
        Context context;
        int layout;
        ArrayList<FilterValueData> data;
        ArrayList<FilterValueData> originalFilterList;
        ManageFilterValueFilter filter;
        LayoutInflater inflate;

        public CustomAdapter(Context context, int resource, List<FilterValueData> objects) {
            super(context, resource, objects);
            layout = resource;
            this.context = context;
            // data is the very list handed to super, so the adapter's clear() and add() change it
            // too. The cast requires callers to pass an ArrayList.
            data = (ArrayList<FilterValueData>) objects;
            // originalFilterList is a separate copy, so later changes to data do not change it.
            originalFilterList = new ArrayList<>();
            originalFilterList.addAll(objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("message", "view refresh");
            if (convertView == null) {

                // holder is the activity-wide field, reassigned on every call; the click listener
                // captures fData, not holder.
                holder = new ViewHolder();
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.filter_value_layout, parent, false);
                holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
                holder.chkValue = (AppCompatCheckBox) convertView.findViewById(R.id.chkChecked);
                holder.txtCheckValue = (LightTextView) convertView.findViewById(R.id.txtValue);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            final FilterValueData fData = data.get(position);

            holder.chkValue.setChecked(fData.isChecked());
            holder.chkValue.setText(Html.fromHtml(fData.getValue()));
            // The listener is set again on every bind, so a recycled row always acts on the item
            // now shown in it.
            holder.chkValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This Handler is created in onClick on the main thread, so
                    // notifyDataSetChanged runs there even though getCheckedData runs on the
                    // worker thread below.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            notifyDataSetChanged();

                        }
                    };
                    Thread checkThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                getCheckedData(fData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The message is sent in finally, so the list redraws even if
                                // getCheckedData throws. The error is only printed, and any state
                                // changed before the throw is kept.
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    checkThread.start();
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ManageFilterValueFilter();
            }
            return filter;
        }

        /**
         * Flips the item's checked flag and mirrors it into the shared AppUtils selection lists.
         * Which lists change depends on filterType and selectedValue. An unchecked item is added
         * and a checked one is removed, so two clicks restore the lists.
         */
        public void getCheckedData(FilterValueData fData) {
            if (filterType.equals("SalesOrder")) {
                if (fData.isChecked()) {
                    /**
                     * if you click on the uncheck box then current item is unchecked.*/
                    fData.setChecked(false);
                    Log.d("is checked ", "" + fData.isChecked());
                    if (selectedValue.equals("Order Status"))
                        AppUtils.orderStatus.remove(fData.getValue());
                    else if (selectedValue.equals("Customer Name")) {
                        AppUtils.customerName.remove(fData.getValue());
                        // The id is looked up again by display name. If no sales customer has that
                        // name, the lookup returns "" and that is what gets removed.
                        AppUtils.customerNameId.remove(getSalesCustomerId(fData.getValue()));
                    } else if (selectedValue.equals("Filter By")) {
                        // The date is recomputed from the clock at uncheck time, in the form day,
                        // short month name, four-digit year. It matches the stored entry only if
                        // it formats to the same text as when the item was checked.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String filterValue = null;
                        if (fData.getValue().equals("Today")) {
                            filterValue = simpleDateFormat.format(new Date());
                            AppUtils.filterByDateSalesName.remove("today");
                        } else if (fData.getValue().equals("Yesterday")) {
                            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                            Calendar cal = Calendar.getInstance();
                            // Calendar.add rolls across month and year, so on the first day of a
                            // month this gives the last day of the month before.
                            cal.add(Calendar.DATE, -1);
                            filterValue = dateFormat.format(cal.getTime());
                            if (AppUtils.isDebug)
                                Log.d("Previous date", "" + filterValue);
                            AppUtils.filterByDateSalesName.remove("yester_day");
                        } else if (fData.getValue().equals("This Month")) {
                            // "This Month" stores a fixed token, not a date, in both the value
                            // list and the name list.
                            filterValue = "current_month";
                            AppUtils.filterByDateSalesName.remove("current_month");
                        }

                        AppUtils.filterByDateSales.remove(filterValue);
                        AppUtils.filterByDatesSales.remove(fData.getValue());
                    } else if (selectedValue.equals("Order By name")) {
                        AppUtils.orderByName.remove(fData.getValue());
                        AppUtils.orderByNameID.remove(getSalesOrderByNameId(fData.getValue()));
                    }
                } else {
                    /**
                     * if you click on the not check box then current item is checked.*/
                    fData.setChecked(true);
                    if (selectedValue.equals("Order Status"))
                        AppUtils.orderStatus.add(fData.getValue());
                    else if (selectedValue.equals("Customer Name")) {
                        AppUtils.customerName.add(fData.getValue());
                        AppUtils.customerNameId.add(getSalesCustomerId(fData.getValue()));
                    } else if (selectedValue.equals("Filter By")) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String filterValue = null;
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
                            // Posts an empty message to the activity's handler, which was created
                            // on the main thread.
                            mHandler.sendEmptyMessage(0);
                            AppUtils.filterByDateSalesName.add("current_month");
                        }
                        AppUtils.filterByDateSales.add(filterValue);
                        AppUtils.filterByDatesSales.add(fData.getValue());
                    } else if (selectedValue.equals("Order By name")) {
                        AppUtils.orderByName.add(fData.getValue());
                        AppUtils.orderByNameID.add(getSalesOrderByNameId(fData.getValue()));
                    }
                }
            } else if (filterType.equals("PurchaseOrder")) {
                if (fData.isChecked()) {
                    /**
                     * if you click on the uncheck box then current item is unchecked.*/
                    fData.setChecked(false);
                    if (selectedValue.equals("Order Status"))
                        AppUtils.orderStatus.remove(fData.getValue());
                    else if (selectedValue.equals("Merchants")) {
                        // The three merchant lists run in parallel: an add appends to all three in
                        // the same order, so the index of this id in merchantNameIDFilter is also
                        // the index of its name and id in the other two. All three must change
                        // together or they fall out of step.
                        int position = AppUtils.merchantNameIDFilter.indexOf(fData.getId());
                        AppUtils.merchantName.remove(position);
                        AppUtils.merchantNameIDFilter.remove(position);
                        AppUtils.merchantNameID.remove(position);
                    } else if (selectedValue.equals("Filter By")) {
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

                        AppUtils.filterByDate.remove(filterValue);
                        AppUtils.filterByDates.remove(fData.getValue());
                    } else if (selectedValue.equals("Order Placed By")) {
                        AppUtils.purchaseOrderBy.remove(fData.getValue());
                        AppUtils.purchaseOrderByID.remove(getPurchaseOrderPlacedById(fData.getValue()));
                    } else if (selectedValue.equals("Customer Name")) {
                        AppUtils.customerList.remove(fData.getValue());
                        AppUtils.customerListID.remove(getPurchaseOrderSalesmanCustomerId(fData.getValue()));
                    }
                } else {
                    /**
                     * if you click on the not check box then current item is checked.*/
                    fData.setChecked(true);
                    if (selectedValue.equals("Order Status"))
                        AppUtils.orderStatus.add(fData.getValue());
                    else if (selectedValue.equals("Merchants")) {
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
                if (fData.isChecked()) {
                    /**
                     * if you click on the uncheck box then current item is unchecked.*/
                    fData.setChecked(false);
                    Log.d("is checked ", "" + fData.isChecked());
                    if (selectedValue.equals("Category")) {
                        // Category names and categoryNameIdFilter are parallel lists, so the index
                        // of the id in one gives the position to drop from both.
                        int position = AppUtils.categoryNameIdFilter.indexOf(fData.getId());
                        AppUtils.categoryName.remove(position);
                        AppUtils.categoryNameIdFilter.remove(position);
                    } else if (selectedValue.equals("Seller")) {
                        // Seller names and ids are kept at matching indexes, as with categories.
                        int position = AppUtils.sellerNameId.indexOf(fData.getId());
                        AppUtils.sellerName.remove(position);
                        AppUtils.sellerNameId.remove(position);
                    }
                } else {
                    /**
                     * if you click on the not check box then current item is checked.*/
                    fData.setChecked(true);
                    Log.d("is checked ", "" + fData.isChecked());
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
         * Linear search by display name. The first match wins, so duplicate names always map to
         * the first id. Returns "" when nothing matches. The lookups below follow the same rule.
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

        public class ManageFilterValueFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                if (constraint != null) {
                    // Matching is case-insensitive and by substring. An empty constraint matches
                    // every item; a null one falls through to the else branch.
                    constraint = constraint.toString().toLowerCase();
                    ArrayList<FilterValueData> filteredItems = new ArrayList<FilterValueData>();
                    // Picks the full unfiltered source for the current filter group. Each cast
                    // requires that list to be an ArrayList. If no branch matches, the previous
                    // originalFilterList is used, which at first is the copy made in the
                    // constructor.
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
                    for (int i = 0, l = originalFilterList.size(); i < l; i++) {
                        FilterValueData player = originalFilterList.get(i);
                        // Filter runs performFiltering on a worker thread and publishResults on
                        // the main thread, so this loop must not touch views.
                        if (player.getValue().toLowerCase().contains(constraint))
                            filteredItems.add(player);
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    // With a null constraint, whatever list was last chosen as the source is shown
                    // whole.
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
                // results.values is either a filtered copy or the chosen source list. clear()
                // below empties the adapter's own backing list, so results.values must never be
                // that same list object, or it would be emptied before it is copied back.
                filterValueList = (ArrayList<FilterValueData>) results.values;
                notifyDataSetChanged();
                clear();
                for (int i = 0, l = filterValueList.size(); i < l; i++)
                    add(getFilterViewData().filterValueList.get(i));
                notifyDataSetInvalidated();
                // An empty result hides the list and shows the no-data text in its place.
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
         * Gives the nested filter access to the activity's source lists and views.
         */
        final FilterViewData getFilterViewData() {
            return FilterViewData.this;
        }

    }

    /**
     * Adapter for plain string rows, shown as HTML in the txtName view of the given layout.
     */
    public class CustomAdapterData extends ArrayAdapter<String> {
        Context context;
        int layout;
        ArrayList<String> data;
        LayoutInflater inflater;

        public CustomAdapterData(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            layout = resource;
            this.context = context;
            data = (ArrayList<String>) objects;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is never reused.
            ViewHolder holder = new ViewHolder();
            inflater = ((Activity) context).getLayoutInflater();
            // With a null root, the layout parameters of the XML root are not applied, and the
            // attach flag has no effect.
            convertView = inflater.inflate(layout, null, true);
            holder.txtNameSender = (LightTextView) convertView.findViewById(R.id.txtName);

            // The first row is marked selected and activated so it shows as the current choice.
            if (position == 0) {
                convertView.setSelected(true);
                convertView.setActivated(true);
            }
            convertView.setTag(holder);
            holder.txtNameSender.setText(Html.fromHtml(data.get(position)));
            return convertView;
        }
    }

}
