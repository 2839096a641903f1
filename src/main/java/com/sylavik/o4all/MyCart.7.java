package com.sylavik.o4all;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Cart screen; each row's totals are recalculated from its MyOrderData as its quantity is edited.
 */
public class MyCart extends AppCompatActivity{
    DBHelper db;
    DecimalFormat df;

    /**
     * Tax ids on a row are matched against this list, so it must be loaded before any quantity
     * edit.
     */
    List<TaxList> taxList;
    List<FreeQuantity> fqList;
    /**
     * Shared across edits; each recalculation replaces it before building the tax list.
     */
    JSONStringer jsonStr = new JSONStringer();

    /**
     * Maps product id to the free quantity last chosen for it and is refreshed on each quantity
     * edit.
     */
    HashMap<Integer,String> hashFrQty = new HashMap<>();

    HeaderTextView txtFreeQty;

   public class CustomAdapter extends ArrayAdapter<MyOrderData> {
        int layout;
        LayoutInflater inflate;

        /**
         * Recomputes one cart row's subtotal, taxes, free quantity and total after its quantity
         * text changes.
         */
        public class MyTextWatcher implements TextWatcher {
            public View view;

            public MyTextWatcher(View view) {
                this.view = view;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher holds the whole row view, and the quantity field's tag carries that
                // row's MyOrderData.
                AppCompatEditText edtQty = (AppCompatEditText) this.view.findViewById(R.id.edtQty);
                if (edtQty != null) {
                    MyOrderData myOrderData = (MyOrderData) edtQty.getTag();

                    // Rows whose order data has an empty product id are not recalculated.
                    if (myOrderData.getProductId().equals(""))
                        return;
                    HeaderTextView txt_total = view.findViewById(R.id.txtTotal);
                    AppCompatTextView txt_subtotal = view.findViewById(R.id.txtSubTotal);
                    LinearLayout linFreeQty = view.findViewById(R.id.linFreeQty);
                    AppCompatTextView txtFreeQty = view.findViewById(R.id.txtFreeQty);
                    LinearLayout linTax = view.findViewById(R.id.linTax);
                    double SubTotal = 0;
                    if (edtQty != null) {
                        // Nothing is recomputed while the field is empty or holds 0. The row and
                        // the grand total keep their last values until a non-zero quantity is
                        // typed.
                        if (!edtQty.getText().toString().equals("")) {
                            if (!edtQty.getText().toString().trim().equals("0")) {

                                String qty = "" + edtQty.getText().toString().trim();
                                myOrderData.setQty("" + qty);
                                Log.e("setqty", "edtqty");
                                String unitPrice;
                                if (myOrderData.getDiscountedPrice().equals(""))
                                    unitPrice = "0.0";
                                else
                                    unitPrice = myOrderData.getDiscountedPrice();

                                // The discounted price is the unit price used for the subtotal,
                                // and an empty one counts as 0. For example qty 3 at 50.0 gives
                                // 150.0.
                                SubTotal = Double.parseDouble(myOrderData.getQty()) * Double.parseDouble(unitPrice);
                                String tax_rate = "";
                                // total including tax starts from the subtotal and grows by each matching tax
                                double taxAmount = SubTotal;

                                if (myOrderData.getTax_id().trim().length() > 0)
                                {
                                    // A fresh stringer per edit, so the text parsed at the end
                                    // holds only this edit's taxes.
                                    jsonStr = new JSONStringer();
                                    String tax_id = myOrderData.getTax_id().toString().trim();
                                    try {
                                        String tax_name;
                                        String[] arrTaxId = null;
                                        if (!tax_id.contains(",")) {
                                            jsonStr = new JSONStringer();
                                            jsonStr.array();
                                            for (int t = 0; t < taxList.size(); t++) {
                                                TaxList data = taxList.get(t);
                                                if (data.getTax_id().equals(tax_id)) {
                                                    tax_rate = data.getTax_rate();
                                                    tax_name = data.getTax_name();
                                                    double str_tax_rate = Double.parseDouble(tax_rate);
                                                    double dActualPrice = Double.parseDouble(myOrderData.getDiscountedPrice().replace(",", ""));
                                                    double dQuantity = Double.parseDouble(myOrderData.getQty());
                                                    // Each matching tax adds price × qty × rate / 100 on
                                                    // top of the subtotal, so taxes are added side by
                                                    // side, not compounded. For example 150.0 with 5%
                                                    // and 12% gives 150 + 7.5 + 18 = 175.5.
                                                    taxAmount = taxAmount + ((dActualPrice * dQuantity * str_tax_rate) / 100);

                                                    // Tax rows are only recorded for a positive
                                                    // subtotal. A zero-priced line shows no tax rows,
                                                    // though the loop still runs over its taxes.
                                                    if (SubTotal > 0) {
                                                        double tAmount = (SubTotal * str_tax_rate) / 100;
                                                        jsonStr.object().key("tax_name").value(tax_name).key("tax_percentage").value("" + df.format(str_tax_rate)).key("tax_amount").value("" + df.format(tAmount) + "").endObject();
                                                    }
                                                    break;
                                                }
                                            }
                                        } else {
                                            arrTaxId = tax_id.split(",");
                                            jsonStr.array();
                                            // Ids are looked up in the order listed. An id with no
                                            // entry in taxList is skipped, and an id listed twice
                                            // is charged twice. Only the first taxList entry with
                                            // a given id is used.
                                            for (int t = 0; t < arrTaxId.length; t++) {
                                                for (int t1 = 0; t1 < MyCart.this.taxList.size(); t1++) {
                                                    TaxList data = taxList.get(t1);
                                                    if (data.getTax_id().equals(arrTaxId[t])) {
                                                        tax_name = data.getTax_name();
                                                        tax_rate = data.getTax_rate();
                                                        double str_tax_rate = Double.parseDouble(tax_rate);
                                                        double dActualPrice = Double.parseDouble(myOrderData.getDiscountedPrice().replace(",", ""));
                                                        double dQuantity = Double.parseDouble(myOrderData.getQty());
                                                        taxAmount = taxAmount + ((dActualPrice * dQuantity * str_tax_rate) / 100);

                                                        if (SubTotal > 0) {
                                                            jsonStr.object().key("tax_name").value(tax_name).key("tax_percentage").value("" + df.format(str_tax_rate)).key("tax_amount").value("" + df.format((SubTotal * str_tax_rate) / 100)).endObject();
                                                        }
                                                        break;
                                                    }
                                                }
                                            }

                                        }

                                        jsonStr.endArray();
                                        String jStr = jsonStr.toString();
                                        Log.d("json string", "" + jStr);
                                        // The text is parsed back into an array so one row can be
                                        // drawn per recorded tax. An empty array hides the tax
                                        // section.
                                        JSONArray jsonArray = new JSONArray(jStr);
                                        if (jsonArray.length() > 0) {
                                            linTax.setVisibility(View.VISIBLE);
                                        } else
                                            linTax.setVisibility(View.GONE);

                                        // Old rows are cleared first; otherwise every edit would
                                        // append another set below the last.
                                        linTax.removeAllViews();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            // Rows are inflated without a parent, so the layout
                                            // params below supply their width and a 10-pixel top
                                            // gap.
                                            View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.raw_tax_my_cart, null, false);
                                            AppCompatTextView txtTaxLabel = v.findViewById(R.id.txtTaxLabel);
                                            AppCompatTextView txtTax = v.findViewById(R.id.txtTax);
                                            String taxLabel = object.getString("tax_name") + "( " + object.getString("tax_percentage") + " %)";
                                            String taxCost = getString(R.string.Rs) + " " + object.getString("tax_amount");
                                            txtTaxLabel.setText(taxLabel);
                                            txtTax.setText(taxCost);
                                            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            linLayoutParam.setMargins(0, 10, 0, 0);
                                            linTax.addView(v, linLayoutParam);
                                        }

                                    } catch (Exception e) {
                                        // Any parse or JSON failure in this block only prints the
                                        // trace. taxAmount keeps whatever was added before the
                                        // failure. If it happens before the rows are redrawn, the
                                        // section keeps the previous edit's rows.
                                        e.printStackTrace();
                                    }

                                }
                                else
                                {
                                    taxAmount = SubTotal;
                                }

                                // The best slab so far starts at 0–0, so the first matching slab
                                // with non-negative bounds is always taken.
                                String frid = "", frQty = "", frMin = "", frMax = "";
                                int fr_min_1 = 0;
                                int fr_max_1 = 0;
                                boolean getFreeQty = false;
                                String fr_id_available = "";
                                if(!myOrderData.getProductId().equals("")){
                                    fr_id_available = myOrderData.getFr_id_available();
                                }

                                if (fr_id_available.length() > 0) {
                                    // fr_id_available is a comma-separated list of slab ids. A
                                    // single id skips the split but follows the same selection
                                    // rules.
                                    if (fr_id_available.contains(",")) {
                                        String[] frId = fr_id_available.split(",");
                                         fqList = new ArrayList<>();
                                         fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(frId.length), frId);
                                        // When no slabs come back, the row's free-qty fields and
                                        // the free-qty line's visibility are left as they were.
                                        if (fqList.size() > 0) {
                                            for (int x = 0; x < fqList.size(); x++) {

                                                FreeQuantity fqData = fqList.get(x);
                                                String fr_min = fqData.getFr_min();
                                                String fr_max = fqData.getFr_max();
                                                // Among slabs that contain the quantity, keep the
                                                // one whose max and min are both at least the best
                                                // so far; on ties the later slab wins. The quantity,
                                                // slab bounds and product id must be whole numbers
                                                // here, since parseInt throws otherwise and nothing
                                                // here catches it.
                                                if (AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(myOrderData.getQty()))) {
                                                    if (Integer.parseInt(fr_max) >= fr_max_1 && Integer.parseInt(fr_min) >= fr_min_1) {
                                                        fr_max_1 = Integer.parseInt(fr_max);
                                                        fr_min_1 = Integer.parseInt(fr_min);
                                                        getFreeQty = true;
                                                        frQty = fqData.getFr_qty();
                                                        frid = fqData.getFr_id();
                                                        frMin = fqData.getFr_min();
                                                        frMax = fqData.getFr_max();
                                                    }
                                                }
                                            }
                                            if (getFreeQty) {

                                                // Either branch replaces this product's map entry
                                                // and overwrites the row's free-qty fields with the
                                                // chosen slab.
                                                if (!hashFrQty.containsKey(myOrderData.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                } else {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                }
                                                if (!frQty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frQty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }

                                            } else {

                                                // no slab contains the quantity: take the highest slab already passed
                                                fr_min_1 = 0;
                                                fr_max_1 = 0;
                                                for (int x = 0; x < fqList.size(); x++) {

                                                    FreeQuantity fqData = fqList.get(x);
                                                    String fr_min = fqData.getFr_min();
                                                    String fr_max = fqData.getFr_max();
                                                    // Fallback: among slabs whose max does not exceed
                                                    // the quantity, the one with the highest bounds
                                                    // supplies the free quantity. For example, slabs 1–5
                                                    // and 6–10 with qty 12 pick 6–10. If none qualifies,
                                                    // frQty stays empty and the free-qty line is hidden.
                                                    if (Integer.parseInt(fr_max) <= Integer.parseInt(myOrderData.getQty())) {
                                                        if (Integer.parseInt(fr_max) >= fr_max_1 && Integer.parseInt(fr_min) >= fr_min_1) {
                                                            fr_min_1 = Integer.parseInt(fr_min);
                                                            fr_max_1 = Integer.parseInt(fr_max);
                                                            frQty = fqData.getFr_qty();
                                                            frid = fqData.getFr_id();
                                                            frMin = fqData.getFr_min();
                                                            frMax = fqData.getFr_max();
                                                        }
                                                    }
                                                }

                                                // This runs even when no slab qualified, so the
                                                // row's free-qty fields can be overwritten with
                                                // empty strings.
                                                if (!hashFrQty.containsKey(myOrderData.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                } else {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                }
                                                if (!frQty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frQty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    } else {
                                        String[] frId = {fr_id_available};
                                        fqList = new ArrayList<>();
                                        fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(1), frId);
                                        if (fqList.size() > 0) {
                                            for (int x = 0; x < fqList.size(); x++) {

                                                FreeQuantity fqData = fqList.get(x);
                                                String fr_min = fqData.getFr_min();
                                                String fr_max = fqData.getFr_max();
                                                if (AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(myOrderData.getQty()))) {
                                                    if (Integer.parseInt(fr_max) >= fr_max_1 && Integer.parseInt(fr_min) >= fr_min_1) {
                                                        fr_min_1 = Integer.parseInt(fr_min);
                                                        fr_max_1 = Integer.parseInt(fr_max);
                                                        getFreeQty = true;
                                                        frQty = fqData.getFr_qty();
                                                        frid = fqData.getFr_id();
                                                        frMin = fqData.getFr_min();
                                                        frMax = fqData.getFr_max();
                                                    }
                                                }
                                            }
                                            if (getFreeQty) {

                                                if (!hashFrQty.containsKey(myOrderData.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                } else {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                }
                                                if (!frQty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frQty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }

                                            } else {

                                                // no slab contains the quantity: take the highest slab already passed
                                                fr_min_1 = 0;
                                                fr_max_1 = 0;
                                                for (int x = 0; x < fqList.size(); x++) {

                                                    FreeQuantity fqData = fqList.get(x);
                                                    String fr_min = fqData.getFr_min();
                                                    String fr_max = fqData.getFr_max();
                                                    if (Integer.parseInt(fr_max) <= Integer.parseInt(myOrderData.getQty())) {
                                                        if (Integer.parseInt(fr_max) >= fr_max_1 && Integer.parseInt(fr_min) >= fr_min_1) {
                                                            fr_min_1 = Integer.parseInt(fr_min);
                                                            fr_max_1 = Integer.parseInt(fr_max);
                                                            frQty = fqData.getFr_qty();
                                                            frid = fqData.getFr_id();
                                                            frMin = fqData.getFr_min();
                                                            frMax = fqData.getFr_max();
                                                        }
                                                    }
                                                }

                                                if (!hashFrQty.containsKey(myOrderData.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                } else {
                                                    hashFrQty.put(Integer.parseInt(myOrderData.getProductId()), frQty);
                                                    myOrderData.setFr_id(frid);
                                                    myOrderData.setFr_min(frMin);
                                                    myOrderData.setFr_max(frMax);
                                                    myOrderData.setFr_qty(frQty);
                                                }
                                                if (!frQty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frQty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                }
                                else{
                                    // This product has no slab ids, so the free-quantity line is
                                    // hidden.
                                    linFreeQty.setVisibility(View.GONE);
                                }
                                // Totals are only written when a unit price is present. Otherwise
                                // the row keeps its previous total and subtotal, though the grand
                                // total is still refreshed.
                                if (myOrderData.getUnitPrice().trim().length() > 0) {

                                    // The unit price decides whether the row is priced at all,
                                    // while the amounts come from the discounted price. A zero
                                    // unit price sets both totals to N/A and stores 0.
                                    if (Double.parseDouble(myOrderData.getUnitPrice().replace(",", "")) > 0) {
                                        // The formatted value is parsed back with grouping commas
                                        // removed, so a total that rounds to zero under df shows
                                        // N/A and stores 0.
                                        if (Double.parseDouble(df.format(taxAmount).replace(",", "")) > 0) {
                                            txt_total.setText(getString(R.string.Rs) + " " + df.format(taxAmount));
                                            myOrderData.setTotal(df.format(taxAmount));
                                        } else {
                                            myOrderData.setTotal("0");
                                            txt_total.setText("N/A");
                                        }

                                        if (Double.parseDouble(df.format(SubTotal).replace(",", "")) > 0) {
                                            txt_subtotal.setText(getString(R.string.Rs) + " " + df.format(SubTotal));
                                            myOrderData.setSubTotal(df.format(SubTotal));
                                        } else {
                                            txt_subtotal.setText("N/A");
                                            myOrderData.setSubTotal("0");

                                        }
                                    } else {
                                        myOrderData.setTotal("0");
                                        myOrderData.setSubTotal("0");
                                        txt_total.setText("N/A");
                                        txt_subtotal.setText("N/A");
                                    }

                                }

                                // Runs last, after this row's total and subtotal have been stored.
                                setGrandTotal();
                            }
                        }
                    }
                }
            }
        }
    }
}
