package com.sylavik.o4all;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MyCart extends AppCompatActivity {
     DBHelper db;
    DecimalFormat df;


    List<FreeQuantity> fqList;
     List<TaxList> taxList;

    HeaderTextView txtFreeQty;

    /**
     * Reassigned on every minus click. It holds the tax array being built for the current row.
     */
    JSONStringer jsonStr=new JSONStringer();

    /**
     * Maps the numeric product id to the free quantity last chosen for it.
     */
    HashMap<Integer,String> hashFrQty=new HashMap<>();


    public class CustomAdapter extends ArrayAdapter<MyOrderData> {



        int layout;
        LayoutInflater inflate;




        /**
         * Handles the minus control of one cart row. It lowers the row's qty by one, then rebuilds
         * the row total, the tax lines and the free-quantity slab from the new qty.
         */
        public class MinusButtonClickListener implements View.OnClickListener {
            public View view;
            public MinusButtonClickListener(View view) {
                this.view = view;
            }

            @Override
            public void onClick(View view) {

                // The row's MyOrderData is read from the tag on linMinus. A row without that view
                // is ignored.
                LinearLayout myView = this.view.findViewById(R.id.linMinus);

                if (myView != null) {

                    final MyOrderData mylist = (MyOrderData) myView.getTag();

                    final String oldQty = mylist.getQty();
                    AppCompatEditText edtQty = this.view.findViewById(R.id.edtQty);
                    HeaderTextView txtTotal = this.view.findViewById(R.id.txtTotal);


                    AppCompatTextView txtSubTotal = this.view.findViewById(R.id.txtSubTotal);

                    LinearLayout linTax = this.view.findViewById(R.id.linTax);
                    LinearLayout linFreeQty = this.view.findViewById(R.id.linFreeQty);
                    AppCompatTextView txtFreeQty = this.view.findViewById(R.id.txtFreeQty);

                    if(edtQty!=null)
                        if(!edtQty.getText().toString().equals("")) {



                            // A quantity of 1 is never decremented, so this button cannot take the
                            // row below 1. The old value comes from the model, not from the edit
                            // text, which is only checked for being non-empty.
                            if (Integer.parseInt(oldQty) != 1) {
                                int qty = Integer.parseInt(oldQty)-1;
                                mylist.setQty(qty + "");

                                Log.e("setqty","linminus");
                                edtQty.setText(qty + "");

                                if (AppUtils.isDebug) {
                                    Log.d("qty minus", "qty " + qty);
                                }


                                // Prices may hold "," grouping, so commas are stripped before
                                // parsing. The new total starts as qty × discounted price, and tax
                                // is added to it below.
                                String discountedPrice = mylist.getDiscountedPrice().replace(",", "");
                                double total = Double.parseDouble(mylist.getQty()) * Double.parseDouble(discountedPrice);


                                double origin = Double.parseDouble(mylist.getSubTotal());

                                {
                                    if (mylist.getTax_id().trim().length() > 0) {

                                        try {
                                            // Each click starts a new JSONStringer, so tax lines
                                            // from earlier clicks never carry over.
                                            jsonStr = new JSONStringer();

                                            String ids = mylist.getTax_id().toString().trim();

                                            // tax_id is either a comma-separated list or a single
                                            // id. Both branches build a JSON array of {tax_name,
                                            // tax_percentage, tax_amount} objects that is turned
                                            // into rows below.
                                            if (ids.contains(",")) {

                                                jsonStr.array();

                                                // Split on "," without trimming, so each part must
                                                // equal a TaxList id exactly. Only the first
                                                // matching TaxList entry counts for each id because
                                                // of the break.
                                                String[] idz = ids.split(",");

                                                for (int j = 0; j < idz.length; j++) {

                                                    for (int i = 0; i < taxList.size(); i++) {
                                                        TaxList taxS = taxList.get(i);
                                                        String tax_name = "";
                                                        double tax_percentage = 0;


                                                        if (taxS.getTax_id().equals(idz[j])) {

                                                            tax_name = taxS.getTax_name();
                                                            tax_percentage = Double.parseDouble(taxS.getTax_rate());

                                                            // Each matched tax adds price × new qty × rate / 100
                                                            // to the row total. Example: price "1,200.00", qty
                                                            // 2, rate 18 gives 2400 + 432 = 2832.
                                                            total += (Double.parseDouble(mylist.getDiscountedPrice().replace(",", ""))) * (Double.parseDouble(mylist.getQty())) * tax_percentage / 100;

                                                            // When the stored subtotal is zero or less, the tax
                                                            // is still added to the total but no JSON entry is
                                                            // written, so the array ends up empty and linTax is
                                                            // hidden.
                                                            if(origin > 0.0)
                                                            {
                                                                // Unlike the total, tax_amount is based on origin,
                                                                // the subtotal read from the model before this
                                                                // click, not on the new quantity.
                                                                jsonStr.object().key("tax_name").value(tax_name).key("tax_percentage").value("" + df.format(tax_percentage)).key("tax_amount").value("" + df.format((origin) * tax_percentage / 100)).endObject();
                                                            }


                                                            break;
                                                        }


                                                    }
                                                }

                                                jsonStr.endArray();

                                            } else {
                                                jsonStr = new JSONStringer();

                                                jsonStr.array();

                                                for (int i = 0; i < taxList.size(); i++) {
                                                    TaxList taxS = taxList.get(i);
                                                    String tax_name = "";
                                                    double tax_percentage = 0;


                                                    if (taxS.getTax_id().equals(ids)) {

                                                        tax_name = taxS.getTax_name();
                                                        tax_percentage = Double.parseDouble(taxS.getTax_rate());

                                                        total += (Double.parseDouble(mylist.getDiscountedPrice().replace(",", ""))) * (Double.parseDouble(mylist.getQty())) * tax_percentage / 100;
                                                        if(origin > 0.0)
                                                        jsonStr.object().key("tax_name").value(tax_name).key("tax_percentage").value("" + df.format(tax_percentage)).key("tax_amount").value("" + df.format((origin) * tax_percentage / 100)).endObject();

                                                        break;
                                                    }


                                                }

                                                jsonStr.endArray();

                                            }


                                            String myJson = jsonStr.toString();

                                            Log.d("json string", "" + myJson);

                                            final JSONArray jsonArray = new JSONArray(myJson);


                                            if (jsonArray.length() > 0) {
                                                linTax.setVisibility(View.VISIBLE);
                                            } else {
                                                linTax.setVisibility(View.GONE);
                                            }

                                            // Old tax rows are removed before the new ones are
                                            // added, so the visible list matches the JSON array
                                            // exactly.
                                            linTax.removeAllViews();

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject jsonObject = jsonArray.getJSONObject(i);


                                                LayoutInflater vi;
                                                // This resolves to the enclosing activity's
                                                // getSystemService. Each tax row is inflated
                                                // unattached and added with a 10px top margin.
                                                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                View alertView = vi.inflate(R.layout.raw_tax_my_cart, null, false/*attachToRoot*/);
                                                AppCompatTextView txtTaxLabel = alertView.findViewById(R.id.txtTaxLabel);
                                                AppCompatTextView txtTax=alertView.findViewById(R.id.txtTax);


                                                txtTaxLabel.setText(jsonObject.getString("tax_name")+"( "+jsonObject.getString("tax_percentage")+" %)");
                                                txtTax.setText(getString(R.string.Rs)+" "+jsonObject.getString("tax_amount"));


                                                LinearLayout.LayoutParams params = new LinearLayout
                                                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                params.setMargins(0, 10, 0, 0);

                                                linTax.addView(alertView, params);

                                            }


                                        } catch (Exception e) {
                                            // Any failure in the tax block, including a
                                            // non-numeric tax rate, is only printed. The total
                                            // keeps whatever tax was added before the failure, and
                                            // linTax is left as it was.
                                            e.printStackTrace();
                                        }


                                    }
                                }

                                // With an empty product id, fr_id stays "" and the else branch
                                // clears the free-qty fields and hides the row.
                                String fr_id = "";
                                if (!mylist.getProductId().equals("")) {
                                    fr_id = mylist.getFr_id_available();
                                }

                                if (fr_id.length() > 0) {
                                    if (fr_id.contains(",")) {
                                        String[] frids = fr_id.split(",");
                                        fqList = new ArrayList<>();
                                        // The placeholder count matches the number of ids passed,
                                        // one per free-quantity id listed for the product.
                                        fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(frids.length), frids);
                                        if (fqList.size() > 0) {
                                            int max = 0;
                                            int min = 0;
                                            String frqty = "";
                                            String fr_id_in = "";
                                            String fr_min = "";
                                            String fr_max = "";
                                            boolean isFound = false;

                                            for (int i = 0; i < fqList.size(); i++) {
                                                FreeQuantity fq = fqList.get(i);
                                                String myMin = fq.getFr_min();
                                                String myMax = fq.getFr_max();

                                                // Slab choice, first pass: among slabs whose range
                                                // checkInRange accepts for the new qty, a slab wins
                                                // when both its max and min are at least the best so
                                                // far, so later equal slabs replace earlier ones.
                                                // Example: slabs 1-5 and 6-10 with qty 7 pick 6-10
                                                // and its fr_qty.
                                                if (AppUtils.checkInRange(Integer.parseInt(myMin), Integer.parseInt(myMax), Integer.parseInt(mylist.getQty()))) {
                                                    if (Integer.parseInt(myMax) >= max && Integer.parseInt(myMin) >= min) {
                                                        min = Integer.parseInt(myMin);
                                                        max = Integer.parseInt(myMax);
                                                        frqty = fq.getFr_qty();
                                                        fr_id_in = fq.getFr_id();
                                                        fr_min = fq.getFr_min();
                                                        fr_max = fq.getFr_max();
                                                        isFound = true;

                                                    }


                                                }

                                            }

                                            // Both branches store the chosen slab in hashFrQty
                                            // under the numeric product id and copy its id, min,
                                            // max and qty onto the row model.
                                            if (isFound) {
                                                if (!hashFrQty.containsKey(mylist.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty);


                                                    mylist.setFr_id(fr_id_in);
                                                    mylist.setFr_min(fr_min);
                                                    mylist.setFr_max(fr_max);
                                                    mylist.setFr_qty(frqty);
                                                } else {

                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty);
                                                    mylist.setFr_id(fr_id_in);
                                                    mylist.setFr_min(fr_min);
                                                    mylist.setFr_max(fr_max);
                                                    mylist.setFr_qty(frqty);
                                                }

                                                if (!frqty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frqty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }
                                            } else {

                                                int max1 = 0;
                                                int min1 = 0;
                                                String frqty1 = "";
                                                String fr_id_in1 = "";
                                                String fr_min1 = "";
                                                String fr_max1 = "";


                                                for (int i = 0; i < fqList.size(); i++) {
                                                    FreeQuantity fq1 = fqList.get(i);
                                                    String myMin = fq1.getFr_min();
                                                    String myMax = fq1.getFr_max();

                                                    // Fallback when no slab range holds the qty: take
                                                    // the highest slab whose max is at or below the qty.
                                                    // Example: slabs 1-5 and 6-10 with qty 12 pick 6-10.
                                                    // If no slab qualifies, frqty1 stays "", so the
                                                    // row's free-qty fields are set to "" and linFreeQty
                                                    // is hidden.
                                                    if (Integer.parseInt(myMax) <= Integer.parseInt(mylist.getQty())) {
                                                        if (Integer.parseInt(myMax) >= max1 && Integer.parseInt(myMin) >= min1) {
                                                            min1 = Integer.parseInt(myMin);
                                                            max1 = Integer.parseInt(myMax);
                                                            frqty1 = fq1.getFr_qty();
                                                            fr_id_in1 = fq1.getFr_id();
                                                            fr_min1 = fq1.getFr_min();
                                                            fr_max1 = fq1.getFr_max();


                                                        }


                                                    }

                                                }


                                                if (!hashFrQty.containsKey(mylist.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty1);


                                                    mylist.setFr_id(fr_id_in1);
                                                    mylist.setFr_min(fr_min1);
                                                    mylist.setFr_max(fr_max1);
                                                    mylist.setFr_qty(frqty1);
                                                } else {

                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty1);
                                                    mylist.setFr_id(fr_id_in1);
                                                    mylist.setFr_min(fr_min1);
                                                    mylist.setFr_max(fr_max1);
                                                    mylist.setFr_qty(frqty1);
                                                }


                                                if (!frqty1.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frqty1);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }


                                            }


                                        }


                                    } else {
                                        // A single free-quantity id goes through the same lookup
                                        // as a list of one. The slab rules below are the same as
                                        // in the multi-id branch.
                                        String[] frids = {fr_id};
                                        fqList = new ArrayList<>();
                                        fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(1), frids);
                                        int max = 0;
                                        int min = 0;
                                        String frqty = "";
                                        String fr_id_in = "";
                                        String fr_min = "";
                                        String fr_max = "";


                                        boolean isFound = false;
                                        if (fqList.size() > 0) {
                                            for (int i = 0; i < fqList.size(); i++) {
                                                FreeQuantity fq = fqList.get(i);
                                                String myMin = fq.getFr_min();
                                                String myMax = fq.getFr_max();

                                                if (AppUtils.checkInRange(Integer.parseInt(myMin), Integer.parseInt(myMax), Integer.parseInt(mylist.getQty()))) {
                                                    if (Integer.parseInt(myMax) >= max && Integer.parseInt(myMin) >= min) {
                                                        min = Integer.parseInt(myMin);
                                                        max = Integer.parseInt(myMax);
                                                        frqty = fq.getFr_qty();
                                                        fr_id_in = fq.getFr_id();
                                                        fr_min = fq.getFr_min();
                                                        fr_max = fq.getFr_max();
                                                        isFound = true;

                                                    }


                                                }

                                            }


                                            if (isFound) {
                                                if (!hashFrQty.containsKey(mylist.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty);


                                                    mylist.setFr_id(fr_id_in);
                                                    mylist.setFr_min(fr_min);
                                                    mylist.setFr_max(fr_max);
                                                    mylist.setFr_qty(frqty);
                                                } else {

                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty);
                                                    mylist.setFr_id(fr_id_in);
                                                    mylist.setFr_min(fr_min);
                                                    mylist.setFr_max(fr_max);
                                                    mylist.setFr_qty(frqty);
                                                }


                                                if (!frqty.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frqty);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }

                                            } else {

                                                int max1 = 0;
                                                int min1 = 0;
                                                String frqty1 = "";
                                                String fr_id_in1 = "";
                                                String fr_min1 = "";
                                                String fr_max1 = "";


                                                for (int i = 0; i < fqList.size(); i++) {
                                                    FreeQuantity fq1 = fqList.get(i);
                                                    String myMin = fq1.getFr_min();
                                                    String myMax = fq1.getFr_max();

                                                    if (Integer.parseInt(myMax) <= Integer.parseInt(mylist.getQty())) {
                                                        if (Integer.parseInt(myMax) >= max1 && Integer.parseInt(myMin) >= min1) {
                                                            min1 = Integer.parseInt(myMin);
                                                            max1 = Integer.parseInt(myMax);
                                                            frqty1 = fq1.getFr_qty();
                                                            fr_id_in1 = fq1.getFr_id();
                                                            fr_min1 = fq1.getFr_min();
                                                            fr_max1 = fq1.getFr_max();


                                                        }


                                                    }

                                                }

                                                if (!hashFrQty.containsKey(mylist.getProductId())) {
                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty1);


                                                    mylist.setFr_id(fr_id_in1);
                                                    mylist.setFr_min(fr_min1);
                                                    mylist.setFr_max(fr_max1);
                                                    mylist.setFr_qty(frqty1);
                                                } else {

                                                    hashFrQty.put(Integer.parseInt(mylist.getProductId()), frqty1);
                                                    mylist.setFr_id(fr_id_in1);
                                                    mylist.setFr_min(fr_min1);
                                                    mylist.setFr_max(fr_max1);
                                                    mylist.setFr_qty(frqty1);
                                                }


                                                if (!frqty1.equals("")) {
                                                    linFreeQty.setVisibility(View.VISIBLE);
                                                    txtFreeQty.setText(frqty1);
                                                } else {
                                                    linFreeQty.setVisibility(View.GONE);
                                                }


                                            }
                                        }

                                    }
                                } else {
                                    mylist.setFr_id("");
                                    mylist.setFr_min("");
                                    mylist.setFr_max("");
                                    mylist.setFr_qty("");
                                    linFreeQty.setVisibility(View.GONE);
                                }

                                // The model keeps the formatted strings. Grouping commas may
                                // appear in them, which is why readers strip "," before parsing.
                                mylist.setTotal(df.format(total));
                                mylist.setSubTotal(df.format(origin));



                                double mysubtotal=Double.parseDouble(df.format(origin).replace(",",""));


                                if(origin > 0.0)
                                {

                                // The subtotal shown is the stored origin value, which this click
                                // does not change apart from re-formatting it.
                                txtSubTotal.setText((getString(R.string.Rs) +" "+ df.format(origin)));
                                }
                                else
                                {
                                    txtSubTotal.setText("N/A");
                                }


                                // The total is parsed back from its formatted text with grouping
                                // commas removed, so a total that formats to zero shows "N/A". The
                                // subtotal check below tests the raw origin instead.
                                double mytotal=Double.parseDouble(df.format(total).replace(",",""));
                                if(mytotal > 0.0)
                                {
                                txtTotal.setText((getString(R.string.Rs) +" "+ df.format(total)));
                                }
                                else
                                {
                                    txtTotal.setText("N/A");
                                }


                                // Runs only after this row's model and views have been updated, so
                                // it sees the new qty and total.
                                setGrandTotal();
                            }


                        }


                }

            }


        }

    }

    /**
     * Orders cart items by the seller string in natural String order, which is case-sensitive. A
     * null getSoldBy on o1 throws.
     */
    public class CustomComparator implements Comparator<MyOrderData> {
        @Override
        public int compare(MyOrderData o1, MyOrderData o2) {
            return o1.getSoldBy().compareTo(o2.getSoldBy());
        }
    }
}
