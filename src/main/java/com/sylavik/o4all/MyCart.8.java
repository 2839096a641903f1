package com.sylavik.o4all;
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
 * Cart screen. taxList and fqList feed per-item tax and free-quantity tiers; df formats every
 * amount shown or stored.
 */
public class MyCart extends AppCompatActivity {
    JSONStringer jsonStr = new JSONStringer();
    List<FreeQuantity> fqList;
    List<TaxList> taxList;
    /**
     * Product id, parsed to int, mapped to the chosen free quantity text ("" when no tier
     * applies).
     */
    HashMap<Integer, String> hashFrQty = new HashMap<>();


    DecimalFormat df;
    DBHelper db;

    HeaderTextView txtFreeQty;

    public class CustomAdapter extends ArrayAdapter<MyOrderData> {

        LayoutInflater inflate;
        int layout;

        /**
         * Plus-button handler for one cart row. It raises the quantity by one, adds taxes into the
         * total, rebuilds the tax rows, picks the free-quantity tier, shows the totals and
         * refreshes the grand total.
         */
        public class PlusButtonClickListener implements View.OnClickListener
        {

            public View view;

            public PlusButtonClickListener(View view)
            {
                this.view = view;
            }

            @Override
            public void onClick(View v) {

                // Looks up views in the row captured at construction, not in the clicked view v.
                // The linPlus tag holds the MyOrderData bound to this row, so the click always
                // acts on that item.
                LinearLayout linPlus = (LinearLayout) view.findViewById(R.id.linPlus);
                if (linPlus != null) {

                    MyOrderData ob = (MyOrderData) linPlus.getTag();
                    AppCompatEditText edtQty = (AppCompatEditText) view.findViewById(R.id.edtQty);
                    ob.getQty();
                    HeaderTextView txtTotal = (HeaderTextView) view.findViewById(R.id.txtTotal);
                    AppCompatTextView txtSubTotal = (AppCompatTextView) view.findViewById(R.id.txtSubTotal);
                    LinearLayout linTax = (LinearLayout) view.findViewById(R.id.linTax);
                    LinearLayout linFreeQty = (LinearLayout) view.findViewById(R.id.linFreeQty);
                    // This local shadows the activity field txtFreeQty; the row's own view is the
                    // one updated.
                    AppCompatTextView txtFreeQty = (AppCompatTextView) view.findViewById(R.id.txtFreeQty);
                    if (edtQty != null) {

                        // An empty quantity field makes the click do nothing at all.
                        if (!edtQty.getText().toString().equals("")) {
                            // The increment reads the item's qty, not the field text; the field
                            // only has to be non-empty. A non-numeric qty throws
                            // NumberFormatException here, out of onClick.
                            int q = Integer.parseInt(ob.getQty());
                            q++;
                            ob.setQty("" + q);

                            Log.e("set qty", "lin plus");
                            edtQty.setText("" + q);

                            // Prices may hold grouping commas, as df output does, so they are
                            // stripped before parsing. Example: "1,250.50" at qty 2 gives total
                            // 2501.0 before tax.
                            String s = ob.getDiscountedPrice().replace(",", "");
                            double total = Double.parseDouble(ob.getQty()) * Double.parseDouble(s);
                            // subTotal is read from the item and only reformatted at the end; this
                            // click does not recompute it.
                            double subTotal = Double.parseDouble(ob.getSubTotal());



                            /* Display Tax List*/
                            if(ob.getTax_id().trim().length() > 0)
                            {
                                try {
                                    // A new JSONStringer on every click. A finished stringer
                                    // cannot be reopened, and reusing it would carry over the
                                    // previous click's array.
                                    jsonStr = new JSONStringer();
                                    String tax_id = ob.getTax_id();
                                    // tax_id is either a comma-separated list or one id. Each id
                                    // takes the first matching TaxList entry (break). Ids with no
                                    // match add nothing. split does not trim, so " 5" never equals
                                    // "5".
                                    if(tax_id.contains(","))
                                    {
                                        jsonStr.array();
                                        String[] taxArr = tax_id.split(",");
                                        for (int i=0; i<taxArr.length; i++)
                                        {

                                            for (int j=0; j<taxList.size(); j++)
                                            {
                                                TaxList ob2 = taxList.get(j);

                                                if(ob2.getTax_id().equals(taxArr[i]))
                                                {
                                                    String tname = ob2.getTax_name();
                                                    String per = ob2.getTax_rate();
                                                    double per1 = Double.parseDouble(per);
                                                    double price1 = Double.parseDouble(ob.getDiscountedPrice().replace(",", ""));
                                                    double qty = Double.parseDouble(ob.getQty());
                                                    // Tax on this line. Example: price 100, qty 3, rates
                                                    // 5 and 12 give 300 + 15 + 36 = 351 as total.
                                                    double anotherTotal = ((price1*qty)*per1)/100;

                                                    total = total+anotherTotal;



                                                    // A tax row is emitted only when subTotal is above
                                                    // zero, and its amount comes from subTotal. The
                                                    // total above grows from price * qty whatever
                                                    // subTotal is. Example: subTotal 300 at 5% gives
                                                    // tax_amount df.format(15).
                                                    if (subTotal > 0) {
                                                        jsonStr
                                                                .object()
                                                                    .key("tax_name")
                                                                    .value(tname)

                                                                    .key("tax_percentage")
                                                                    .value((df.format(per1) + "") + "")

                                                                    .key("tax_amount")
                                                                    .value(df.format((subTotal * per1) / 100) + "")
                                                                .endObject();

                                                    }


                                                    break;
                                                }

                                            }
                                        }
                                        jsonStr.endArray();

                                    }
                                    else {
                                        // The single-id path still writes an array, so the display
                                        // code below handles both shapes alike.
                                        jsonStr = new JSONStringer();
                                        jsonStr.array();
                                        int k = 0;
                                        for (k=0; k<taxList.size(); k++)
                                        {

                                            TaxList ob2 = taxList.get(k);
                                            if(ob2.getTax_id().equals(tax_id))
                                            {
                                                String tname = ob2.getTax_name();
                                                String per = ob2.getTax_rate();
                                                double per1 = Double.parseDouble(per);
                                                double price1 = Double.parseDouble(ob.getDiscountedPrice().replace(",", ""));
                                                double qty = Double.parseDouble(ob.getQty());
                                                double anotherTotal = ((price1*qty)*per1)/100;

                                                total = total+anotherTotal;



                                                if (subTotal > 0) {
                                                    jsonStr
                                                            .object()
                                                                .key("tax_name")
                                                                .value(tname)

                                                                .key("tax_percentage")
                                                                .value((df.format(per1) + "") + "")

                                                                .key("tax_amount")
                                                                .value(df.format((subTotal * per1) / 100) + "")
                                                            .endObject()
                                                    ;

                                                }

                                                break;
                                            }

                                        }

                                        jsonStr.endArray();
                                    }

                                    // The built JSON is parsed back into a JSONArray to drive the
                                    // rows. An empty array hides linTax. A failure here only skips
                                    // the display; total keeps the tax already added.
                                    try {
                                        String p = jsonStr.toString();
                                        Log.d("json string", p + "");
                                        JSONArray j = new JSONArray(p);
                                        if (j.length() > 0) {
                                            linTax.setVisibility(View.VISIBLE);
                                        } else {
                                            linTax.setVisibility(View.GONE);
                                        }
                                        // Old rows are cleared before re-adding, otherwise each
                                        // click would duplicate every tax row.
                                        linTax.removeAllViews();
                                        for (int i = 0; i < j.length(); i++) {
                                            JSONObject jo = j.getJSONObject(i);
                                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                            View rowView = inflater.inflate(R.layout.raw_tax_my_cart, null, false);

                                            AppCompatTextView txtTaxLabel = (AppCompatTextView) rowView.findViewById(R.id.txtTaxLabel);
                                            AppCompatTextView txtTax = (AppCompatTextView) rowView.findViewById(R.id.txtTax);

                                            txtTaxLabel.setText(jo.getString("tax_name") + "" + "( " + jo.getString("tax_percentage") + " %)");
                                            txtTax.setText(getString(R.string.Rs) + " " + (jo.getString("tax_amount") + ""));

                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            // setMargins takes pixels, so the 10 top margin is not
                                            // scaled by screen density.
                                            layoutParams.setMargins(0, 10, 0, 0);

                                            linTax.addView(rowView, layoutParams);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }


                            /*Select the FreeQuantity Boxes!!!!!*/

                            String[] frArr;
                            // Stays "" when productId is empty, which hides the free-quantity box
                            // below.
                            String fr_id_available = "";
                            if(!ob.getProductId().equals("")) {
                                fr_id_available = ob.getFr_id_available();
                            }

                            if(fr_id_available.length() > 0) {
                                if(fr_id_available.contains(","))
                                {
                                    // Several free-quantity ids. The single-id branch wraps its id
                                    // in a one-element array so both use the same query, with
                                    // placeholders sized by frArr.length.
                                    frArr = fr_id_available.split(",");

                                    fqList = new ArrayList<>();
                                    // Replaces the fqList field on each click; only tiers for this
                                    // product's ids are loaded.
                                    fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(frArr.length), frArr);
                                    if (fqList.size() > 0) {
                                        boolean isAvailable = false;
                                        int FR_MAX_VALUE = 0, FR_MIN_VALUE = 0;
                                        String FR_QTY_VALUE = "", FR_ID_VALUE = "", FR_MIN_VAL = "", FR_MAX_VAL = "";
                                        // First pass: among tiers whose range holds the quantity,
                                        // keep one whose fr_max and fr_min are both at least the
                                        // best so far. Ties go to the later tier. A tier with a
                                        // larger fr_max but a smaller fr_min is skipped, so the
                                        // result depends on list order. Example: tiers 1-10 (free
                                        // 1) and 5-20 (free 3) with qty 7 pick free 3.
                                        for (int i = 0; i < fqList.size(); i++) {
                                            FreeQuantity fq = fqList.get(i);
                                            String fr_min = fq.getFr_min();
                                            String fr_max = fq.getFr_max();
                                            /*If between fr_min && fr_max*/
                                            if (AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(ob.getQty()))) {
                                            /*find the max by fr_min & fr_max*/
                                                if (Integer.parseInt(fr_max) >= FR_MAX_VALUE && Integer.parseInt(fr_min) >= FR_MIN_VALUE) {
                                                    FR_MIN_VALUE = Integer.parseInt(fr_min);
                                                    FR_MAX_VALUE = Integer.parseInt(fr_max);
                                                    FR_QTY_VALUE = fq.getFr_qty();
                                                    FR_ID_VALUE = fq.getFr_id();
                                                    FR_MIN_VAL = fq.getFr_min();
                                                    FR_MAX_VAL = fq.getFr_max();
                                                    isAvailable = true;
                                                }
                                            }
                                        }



                                        /*No range holds the quantity: pick the highest tier whose fr_max does not exceed it*/
                                        if (isAvailable == false) {
                                            // Fallback pass over tiers whose fr_max is at or below
                                            // the quantity. Example: tiers 1-5 (free 1) and 6-10
                                            // (free 2) with qty 12 pick free 2. If the quantity is
                                            // below every tier, nothing is picked and FR_QTY_VALUE
                                            // stays "".
                                            FR_MAX_VALUE = 0;
                                            FR_MIN_VALUE = 0;
                                            for (int i = 0; i < fqList.size(); i++) {
                                                FreeQuantity fq = fqList.get(i);
                                                String fr_min = fq.getFr_min();
                                                String fr_max = fq.getFr_max();
                                            /*find the max by fr_min & fr_max*/
                                                if ((Integer.parseInt(fr_max) <= Integer.parseInt(ob.getQty())) && Integer.parseInt(fr_max) >= FR_MAX_VALUE && Integer.parseInt(fr_min) >= FR_MIN_VALUE) {
                                                    FR_MIN_VALUE = Integer.parseInt(fr_min);
                                                    FR_MAX_VALUE = Integer.parseInt(fr_max);
                                                    FR_QTY_VALUE = fq.getFr_qty();
                                                    FR_ID_VALUE = fq.getFr_id();
                                                    FR_MIN_VAL = fq.getFr_min();
                                                    FR_MAX_VAL = fq.getFr_max();

                                                }
                                            }
                                        }

                                    /*Store the selected free quantity*/
                                        if (!hashFrQty.containsKey(ob.getProductId())) {
                                            // parseInt on the product id throws for a non-numeric
                                            // id. By then qty, the field and the tax rows have
                                            // already changed. The stored value is "" when no tier
                                            // was picked.
                                            hashFrQty.put(Integer.parseInt(ob.getProductId()), FR_QTY_VALUE);
                                            ob.setFr_id(FR_ID_VALUE);
                                            ob.setFr_min(FR_MIN_VAL);
                                            ob.setFr_max(FR_MAX_VAL);
                                            ob.setFr_qty(FR_QTY_VALUE);
                                        } else {
                                            hashFrQty.put(Integer.parseInt(ob.getProductId()), FR_QTY_VALUE);
                                            ob.setFr_id(FR_ID_VALUE);
                                            ob.setFr_min(FR_MIN_VAL);
                                            ob.setFr_max(FR_MAX_VAL);
                                            ob.setFr_qty(FR_QTY_VALUE);
                                        }

                                        // "" means no tier matched, so the free-quantity box is
                                        // hidden.
                                        if (!FR_QTY_VALUE.equals("")) {
                                            linFreeQty.setVisibility(View.VISIBLE);
                                            txtFreeQty.setText(FR_QTY_VALUE);
                                        } else {
                                            linFreeQty.setVisibility(View.GONE);
                                        }
                                    }



                                }
                                else {

                                    // One id, wrapped so the same query and tier selection apply.
                                    frArr = new String[1];
                                    frArr[0] = fr_id_available;
                                    fqList = new ArrayList<>();
                                    fqList = db.getSelectedFreeQty(AppUtils.makePlaceholders(frArr.length), frArr);
                                    if (fqList.size() > 0) {
                                        boolean isAvailable = false;
                                        int FR_MAX_VALUE = 0, FR_MIN_VALUE = 0;
                                        String FR_QTY_VALUE = "", FR_ID_VALUE = "", FR_MIN_VAL = "", FR_MAX_VAL = "";
                                        for (int i = 0; i < fqList.size(); i++) {
                                            FreeQuantity fq = fqList.get(i);
                                            String fr_min = fq.getFr_min();
                                            String fr_max = fq.getFr_max();
                                            /*If between fr_min && fr_max*/
                                            if (AppUtils.checkInRange(Integer.parseInt(fr_min), Integer.parseInt(fr_max), Integer.parseInt(ob.getQty()))) {
                                                /*find the max by fr_min & fr_max*/
                                                if (Integer.parseInt(fr_max) >= FR_MAX_VALUE && Integer.parseInt(fr_min) >= FR_MIN_VALUE) {
                                                    FR_MIN_VALUE = Integer.parseInt(fr_min);
                                                    FR_MAX_VALUE = Integer.parseInt(fr_max);
                                                    FR_QTY_VALUE = fq.getFr_qty();
                                                    FR_ID_VALUE = fq.getFr_id();
                                                    FR_MIN_VAL = fq.getFr_min();
                                                    FR_MAX_VAL = fq.getFr_max();
                                                    isAvailable = true;
                                                }
                                            }
                                        }


                                        /*No range holds the quantity: pick the highest tier whose fr_max does not exceed it*/
                                        if (isAvailable == false) {
                                            FR_MAX_VALUE = 0;
                                            FR_MIN_VALUE = 0;
                                            for (int i = 0; i < fqList.size(); i++) {
                                                FreeQuantity fq = fqList.get(i);
                                                String fr_min = fq.getFr_min();
                                                String fr_max = fq.getFr_max();
                                                /*find the max by fr_min & fr_max*/
                                                if ((Integer.parseInt(fr_max) <= Integer.parseInt(ob.getQty())) && Integer.parseInt(fr_max) >= FR_MAX_VALUE && Integer.parseInt(fr_min) >= FR_MIN_VALUE) {
                                                    FR_MIN_VALUE = Integer.parseInt(fr_min);
                                                    FR_MAX_VALUE = Integer.parseInt(fr_max);
                                                    FR_QTY_VALUE = fq.getFr_qty();
                                                    FR_ID_VALUE = fq.getFr_id();
                                                    FR_MIN_VAL = fq.getFr_min();
                                                    FR_MAX_VAL = fq.getFr_max();

                                                }
                                            }
                                        }

                                /*Store the selected free quantity*/

                                        if (!hashFrQty.containsKey(ob.getProductId())) {
                                            hashFrQty.put(Integer.parseInt(ob.getProductId()), FR_QTY_VALUE);
                                            ob.setFr_id(FR_ID_VALUE);
                                            ob.setFr_min(FR_MIN_VAL);
                                            ob.setFr_max(FR_MAX_VAL);
                                            ob.setFr_qty(FR_QTY_VALUE);
                                        } else {
                                            hashFrQty.put(Integer.parseInt(ob.getProductId()), FR_QTY_VALUE);
                                            ob.setFr_id(FR_ID_VALUE);
                                            ob.setFr_min(FR_MIN_VAL);
                                            ob.setFr_max(FR_MAX_VAL);
                                            ob.setFr_qty(FR_QTY_VALUE);
                                        }

                                        if (!FR_QTY_VALUE.equals("")) {
                                            linFreeQty.setVisibility(View.VISIBLE);
                                            txtFreeQty.setText(FR_QTY_VALUE);
                                        } else {
                                            linFreeQty.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            else{
                                // No free-quantity ids for this product, so the box stays hidden.
                                linFreeQty.setVisibility(View.GONE);
                            }

                            // The item keeps the formatted strings. Grouping commas from df are
                            // why parsing elsewhere strips ","
                            ob.setTotal(df.format(total));
                            ob.setSubTotal(df.format(subTotal));

                            // Compares the formatted value, so an amount that df rounds to zero
                            // shows "N/A" rather than a zero price.
                            if(Double.parseDouble(df.format(total).replace(",", ""))>0){
                                txtTotal.setText(getString(R.string.Rs) + " " + df.format(total));
                            }
                            else{
                                // "N/A" covers zero or negative totals, such as an item with a
                                // zero price.
                                txtTotal.setText("N/A");
                            }

                            if(Double.parseDouble(df.format(subTotal).replace(",", ""))>0){
                                txtSubTotal.setText(getString(R.string.Rs) + " " + df.format(subTotal));
                            }else{
                                // Same rule for subTotal as for total above.
                                txtSubTotal.setText("N/A");
                            }

                            // Runs after ob.setTotal and ob.setSubTotal, so anything reading the
                            // item sees the new values.
                            setGrandTotal();

                        }

                    }
                }

            }
        }

    }
}
