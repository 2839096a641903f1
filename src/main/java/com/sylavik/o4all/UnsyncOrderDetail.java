/*
 * Shows a read-only summary of one locally stored order whose id arrives in the "orderId" intent
 * extra. onCreate reads every cart row from DBHelper, keeps only the rows whose order id matches,
 * and turns each row's JSON product list into an inflated detail row inside linOrderItem.
 * Quantities, prices and free quantities are added up along the way and written to the summary
 * views. The "auth_type" preference picks the header: the seller's name taken from the remark for
 * non-"S" users, or the customer's name plus a saved signature image for "S" users. init() must
 * run after setContentView and before any view field is used.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.data.MyCartData;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.ProductSellerData;
import com.sylavik.o4all.data.Remark;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UnsyncOrderDetail extends AppCompatActivity {

    AppCompatImageView imgCustSign;
    /**
     * Holds the tax JSON array for the product row being built; it is replaced for each product
     * and read back by the JSONArray parse further down the same iteration.
     */
    JSONStringer jsonStr = new JSONStringer();
    LightTextView txtCustSign,txtRemark,txtOrderFor,txtRemarkLabel;
    LinearLayout linBottom,linOrderItem,linFreeQty;
    HeaderTextView txtTotalQty, txtTotalItem,txtGrandTotal,txtTotalFreeQty,txtOrderForLabel;
    HeaderTextView txtOrderId;
    ScrollView scroll;
    /**
     * Running total of free quantity across every product of the matched order, shown only once
     * the whole loop has finished.
     */
    int totalFree=0;
    DBHelper db;
    SharedPreferences mPref;
    /**
     * auth_type decides which header branch runs ("S" or anything else); both values default to an
     * empty string when the preference is missing.
     */
    String auth_type,loginUserid;
    List<MyCartData> myOrderData;
    List<MyOrderData> myCart;
    List<TaxList> taxList;
    DecimalFormat df;
    Gson gson;
    Intent getIntentData;
    String orderId;
    List<ProductSellerData> productSeller;
    List<Remark> remarkData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsync_order_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Unsync Order");

        getIntentData=getIntent();
        // Preferences are opened under the app-name string, so they must be the same file the
        // login code writes "auth_type" and "uid" to.
        mPref=getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE);
        auth_type=mPref.getString("auth_type","");
        loginUserid=mPref.getString("uid","");

        db =new DBHelper(this);
        db.getReadableDatabase();

        orderId=getIntentData.getStringExtra("orderId");
        // init() binds txtOrderId, so it has to come before the setText call on the next line.
        init();
        txtOrderId.setText("Temp Order Id "+orderId);

        gson=new Gson();
        // Two fixed decimals without grouping, e.g. 1234.5 becomes "1234.50"; used for the tax
        // amounts and the grand total.
        df = new DecimalFormat("0.00");

        myOrderData=new ArrayList<>();
        myOrderData=db.getAllCartData();

        taxList=new ArrayList<>();
        taxList=db.getAllTax();

        // Scans every stored cart row, but only a row whose order id equals orderId is rendered;
        // rows for other orders are skipped.
        for(int i=0;i<myOrderData.size();i++) {
            myCart = new ArrayList<>();
            MyCartData item = myOrderData.get(i);
            if (item.getOrder_id().equals(orderId)) {
                Type cart = new TypeToken<List<MyOrderData>>() {
                }.getType();
                // product_info is a JSON array of line items; Gson maps it to MyOrderData objects,
                // one per product row.
                myCart = gson.fromJson(item.getProduct_info(), cart);

                Type remark = new TypeToken<List<Remark>>() {
                }.getType();
                remarkData=new ArrayList<>();
                // order_remark is a JSON array of Remark objects; the header code below reads only
                // its first entry.
                remarkData = gson.fromJson(item.getOrder_remark(), remark);

                if (AppUtils.isDebug) {
                    Log.d("mycart size", myCart.size() + "");
                }

                int totalQty=0;
                double totalPrice=0.0;
                for(int ii=0;ii<myCart.size();ii++){
                    MyOrderData item1=myCart.get(ii);
                    // Quantity is parsed as a plain integer with no comma stripping, unlike the
                    // price fields, so it must hold digits only or parseInt throws.
                    totalQty = totalQty +Integer.parseInt(item1.getQty());
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    // Each product gets a freshly inflated row with no parent; it is attached to
                    // linOrderItem only at the end of this iteration.
                    View view = inflater.inflate(R.layout.raw_purchase_order_detail, null, false);

                    AppCompatImageView imgProduct = (AppCompatImageView)view.findViewById(R.id.imgProduct);
                    AppCompatTextView txtProductName=(AppCompatTextView)view.findViewById(R.id.txtProductName);
                    AppCompatTextView txtProductCode=(AppCompatTextView)view.findViewById(R.id.txtProductCode);
                    AppCompatTextView txtQtyLabel=(AppCompatTextView)view.findViewById(R.id.txtQtyLabel);
                    AppCompatTextView txtUnitPriceLabel=(AppCompatTextView)view.findViewById(R.id.txtUnitPriceLabel);
                    AppCompatTextView txtQty=(AppCompatTextView)view.findViewById(R.id.txtQty);
                    AppCompatTextView txtUnitPrice=(AppCompatTextView)view.findViewById(R.id.txtUnitPrice);
                    AppCompatTextView txtDisPerLabel=(AppCompatTextView)view.findViewById(R.id.txtDisPerLabel);
                    AppCompatTextView txtDisPriceLabel=(AppCompatTextView)view.findViewById(R.id.txtDisPriceLabel);
                    AppCompatTextView txtTaxLabel=(AppCompatTextView)view.findViewById(R.id.txtTaxLabel);
                    AppCompatTextView txtTotalLabel=(AppCompatTextView)view.findViewById(R.id.txtTotalLabel);
                    AppCompatTextView txtTax=(AppCompatTextView)view.findViewById(R.id.txtTax);
                    AppCompatTextView txtTotal=(AppCompatTextView)view.findViewById(R.id.txtTotal);
                    AppCompatTextView txtSubtotalLabel=(AppCompatTextView)view.findViewById(R.id.txtSubtotalLabel);
                    AppCompatTextView txtSubtotal=(AppCompatTextView)view.findViewById(R.id.txtSubtotal);
                    AppCompatTextView txtExpiryDate=(AppCompatTextView)view.findViewById(R.id.txtExpiryDate);
                    AppCompatTextView txtExpiryDateLabel=(AppCompatTextView)view.findViewById(R.id.txtExpiryDateLabel);
                    AppCompatTextView txtFreeQty=(AppCompatTextView)view.findViewById(R.id.txtFreeQty);
                    LinearLayout linTax=(LinearLayout)view.findViewById(R.id.linTax);
                    LinearLayout linDiscount=(LinearLayout)view.findViewById(R.id.linDiscount);
                    LinearLayout linSubtotal=(LinearLayout)view.findViewById(R.id.linSubtotal);
                    LinearLayout linTax1=(LinearLayout)view.findViewById(R.id.linTax1);
                    LinearLayout linUnitPrice=(LinearLayout)view.findViewById(R.id.linUnitPrice);
                    LinearLayout linExpiryDate=(LinearLayout)view.findViewById(R.id.linExpiryDate);
                    LinearLayout linFreeQtyRow=(LinearLayout)view.findViewById(R.id.linFreeQty);
                    // Line totals are summed after removing thousands separators, e.g. "1,200.00"
                    // and "300.00" give 1500.0 for the grand total.
                    totalPrice = totalPrice +Double.parseDouble(item1.getTotal().replace(",",""));

                    // A non-null image value is treated as a local file path and decoded directly;
                    // a null value falls back to the bundled no_image drawable.
                    if(item1.getProductImage()!=null){
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(item1.getProductImage(), options);
                        imgProduct.setImageBitmap(bitmap);
                    }else
                        imgProduct.setImageDrawable(getResources().getDrawable(R.drawable.no_image));

                    txtProductName.setText(item1.getProductName());
                    txtProductCode.setText("Product Code "+item1.getProduct_code());
                    txtQty.setText(item1.getQty());

                    // The unit price row is shown only for a positive price; zero or negative
                    // hides it and leaves "N/A" in the hidden text.
                    if(Double.parseDouble(item1.getUnitPrice().replace(",",""))>0) {
                        txtUnitPrice.setText(getString(R.string.Rs) + " " + item1.getUnitPrice());
                        linUnitPrice.setVisibility(View.VISIBLE);
                    }else{
                        txtUnitPrice.setText("N/A");
                        linUnitPrice.setVisibility(View.GONE);
                    }

                    // Discount labels are filled only when the percentage is above zero; otherwise
                    // the whole discount block is hidden.
                    if(Double.parseDouble(item1.getDiscountPer().replace(",",""))>0) {
                        txtDisPerLabel.setText("Discount (" + item1.getDiscountPer() + " %)");
                        txtDisPriceLabel.setText("Discounted Price (" + getString(R.string.Rs)+ " " + item1.getDiscountedPrice() + ")");
                        linDiscount.setVisibility(View.VISIBLE);
                    }else{
                        txtDisPerLabel.setText("Discount % N/A");
                        txtDisPriceLabel.setText("Discounted Price  N/A");
                        linDiscount.setVisibility(View.GONE);
                    }

                    String fQty=item1.getFr_qty();
                    // An empty free-quantity string means none; a positive value is shown on this
                    // row and also added to totalFree for the summary.
                    if(fQty.length()>0){
                        int freeQty=Integer.parseInt(fQty.replace(",",""));
                        if(freeQty>0) {
                            totalFree += freeQty;
                            txtFreeQty.setText(freeQty + "");
                            linFreeQtyRow.setVisibility(View.VISIBLE);
                        }else
                            linFreeQtyRow.setVisibility(View.GONE);
                    }else{
                        linFreeQtyRow.setVisibility(View.GONE);
                    }
                    // Expiry is trimmed before the length check, so a whitespace-only date hides
                    // the row.
                    if(item1.getExpiry_date().trim().length()>0) {
                        txtExpiryDate.setText(item1.getExpiry_date());
                        linExpiryDate.setVisibility(View.VISIBLE);
                    }else
                        linExpiryDate.setVisibility(View.GONE);

                    //creating json of the taxes for product
                    jsonStr=new JSONStringer();
                    try{
                        String taxId=item1.getTax_id().toString().trim();
                        String taxName=item1.getTax_name().toString().trim();
                        String taxValue=item1.getTax_amount().toString().trim();
                        if(taxId.length()>0){
                                // Tax id, name and value fields are parallel comma-separated lists
                                // matched by index; the value list holds percentages, not amounts.
                                // For example, ids "1,2", names "A,B", values "6,6" and subtotal
                                // 100 give two objects, each with tax_amount "6.00".
                                if(taxId.contains(",")){
                                    jsonStr.array();

                                    String[] parts =taxId.split(",");
                                    String[] taxNameSplit =taxName.split(",");
                                    String[] taxPerSplit =taxValue.split(",");

                                    // The loop runs over the id count, so the name and value lists
                                    // must have at least as many entries; a shorter list throws
                                    // here and is caught below.
                                    for(int flag1=0;flag1<parts.length;flag1++){

                                        String tName=taxNameSplit[flag1];
                                        double percentage =Double.parseDouble(taxPerSplit[flag1]);
                                        // Tax amount is subtotal times percentage over 100,
                                        // formatted to two places. For example, subtotal 200 at 5
                                        // gives "10.00". Commas are stripped from the subtotal
                                        // before parsing, so "1,200" is read as 1200.
                                        double tax = (Double.parseDouble(item1.getSubTotal().replace(",",""))*percentage)/100;
                                        jsonStr.object()
                                                .key("tax_name").value(tName)
                                                .key("tax_percentage").value(percentage+"")
                                                .key("tax_amount").value((df.format(tax))+"")
                                                .endObject();
                                    }
                                    jsonStr.endArray();
                                }else{
                                    jsonStr.array();

                                    // With a single tax id the whole value string is parsed as one
                                    // percentage and the name is used as it is.
                                    double percentage =Double.parseDouble(taxValue);
                                    double tax = (Double.parseDouble(item1.getSubTotal().replace(",",""))*percentage)/100;
                                    jsonStr.object()
                                            .key("tax_name").value(taxName)
                                            .key("tax_percentage").value(percentage+"")
                                            .key("tax_amount").value((df.format(tax))+"")
                                            .endObject();
                                    jsonStr.endArray();
                                }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // The tax array built above is parsed back and one raw_tax view is added per
                    // entry. The label joins the name and the percentage string, e.g. "A( 6.0 %)",
                    // because percentage+"" gives one decimal place.
                    if(item1.getTax_id().length()>0) {
                        linTax.setVisibility(View.VISIBLE);
                        try {
                            String jsonString=jsonStr.toString();
                            Log.d("json string", jsonString + "");
                            JSONArray array = new JSONArray(jsonString);
                            Log.d("json Length", array.length() + "");
                            for (int a = 0; a < array.length(); a++) {
                                JSONObject obj = array.getJSONObject(a);
                                LayoutInflater inflater2 = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                View view2 = inflater2.inflate(R.layout.raw_tax, null, false);
                                AppCompatTextView tvTaxLabel = (AppCompatTextView) view2.findViewById(R.id.txtTaxLabel);
                                AppCompatTextView tvTax = (AppCompatTextView) view2.findViewById(R.id.txtTax);
                                tvTaxLabel.setText(obj.getString("tax_name") + "( " + obj.getString("tax_percentage") + " %)");
                                tvTax.setText(getString(R.string.Rs) + " " + obj.getString("tax_amount"));
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Each tax line sits 10 pixels below the one before it inside
                                // linTax.
                                param.setMargins(0, 10, 0, 0);
                                linTax.addView(view2, param);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        linTax.setVisibility(View.GONE);
                    }

                    // This value is the parsed line total and is also compared against the
                    // subtotal below; a total of zero or less shows "N/A" and hides both tax
                    // sections, even if tax rows were added above.
                    double unitPrice=Double.parseDouble(item1.getTotal().replace(",",""));
                    if(unitPrice>0){
                        txtTotal.setText(getString(R.string.Rs) + " " + item1.getTotal());
                        linTax1.setVisibility(View.VISIBLE);
                        // The tax summary row stays visible only when the product has a tax id
                        // after trimming.
                        if(item1.getTax_id().toString().trim().length()>0)
                            linTax1.setVisibility(View.VISIBLE);
                        else
                            linTax1.setVisibility(View.GONE);
                    }else {
                        txtTotal.setText("N/A");
                        linTax1.setVisibility(View.GONE);
                        linTax.setVisibility(View.GONE);
                    }

                    double subtotal=Double.parseDouble(item1.getSubTotal().replace(",",""));
                    // The subtotal row appears only when it differs from the total, e.g. subtotal
                    // 100 with total 112 shows it, while equal values hide it; a non-positive
                    // subtotal also hides it.
                    if(subtotal!=unitPrice) {
                        if (subtotal > 0) {
                            txtSubtotal.setText(getString(R.string.Rs) + " " + item1.getSubTotal());
                            linSubtotal.setVisibility(View.VISIBLE);
                        } else {
                            txtSubtotal.setText(" N/A");
                            linSubtotal.setVisibility(View.GONE);
                        }
                    }else
                        linSubtotal.setVisibility(View.GONE);

                    LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    parm.setMargins(0, 10, 0, 0);
                    linOrderItem.addView(view,parm);
                }
                // Totals reflect only the matched order: the summed integer quantity, the number
                // of products in its JSON list, and the grand total with the currency symbol and
                // no space.
                txtTotalQty.setText(totalQty+"");
                txtTotalItem.setText(myCart.size()+"");
                if(totalPrice>0)
                    txtGrandTotal.setText(getString(R.string.Rs)+df.format(totalPrice));
                else
                    txtGrandTotal.setText("N/A");

                // For non-"S" users the header names the seller; the seller name is looked up only
                // when there is exactly one remark.
                if(!auth_type.equals("S")) {
                    if (AppUtils.isDebug) {
                        Log.d("remark data size", "size " + remarkData.size());
                    }
                    if (remarkData.size() == 1) {
                        productSeller = new ArrayList<>();
                        productSeller = db.getAllProductSeller();
                        Remark remarkItem = remarkData.get(0);
                        String orderTo = "";
                        // The remark's seller id is compared with each stored seller until the
                        // first match; if none matches, orderTo stays empty and the field shows
                        // blank.
                        for (int a = 0; a < productSeller.size(); a++) {
                            ProductSellerData sellerData = productSeller.get(a);
                            if (remarkItem.getSellerId().equals(sellerData.getSeller_id())) {
                                orderTo = sellerData.getSeller_name();
                                break;
                            }
                        }

                        txtOrderForLabel.setText("Order To");
                        txtOrderFor.setText("" + orderTo);

                        // An empty remark hides both the remark text and its label instead of
                        // showing a blank line.
                        if (!remarkItem.getRemark().equals(""))
                            txtRemark.setText(remarkItem.getRemark());
                        else {
                            txtRemark.setVisibility(View.GONE);
                            txtRemarkLabel.setVisibility(View.GONE);
                        }
                    } else {
                        // Zero remarks, or more than one, show "--" placeholders rather than
                        // choosing a seller.
                        txtOrderForLabel.setText("Order To");
                        txtOrderFor.setText("--");
                        txtRemark.setText("--");
                    }
                    // The signature views are hidden for every non-"S" user.
                    txtCustSign.setVisibility(View.GONE);
                    imgCustSign.setVisibility(View.GONE);
                }else {
                    // For "S" users the header shows the customer name from the cart row, and only
                    // the first remark, if any, is displayed.
                    txtOrderForLabel.setText("Order For");
                    txtOrderFor.setText("" + item.getCustomerName());
                    if(remarkData.size()>0) {
                        Remark remarkItem = remarkData.get(0);
                        if (!remarkItem.getRemark().equals(""))
                            txtRemark.setText(remarkItem.getRemark());
                        else {
                            txtRemark.setVisibility(View.GONE);
                            txtRemarkLabel.setVisibility(View.GONE);
                        }
                    } else {
                        txtRemark.setVisibility(View.GONE);
                        txtRemarkLabel.setVisibility(View.GONE);
                    }

                    // The signature image is expected at <external storage>/<app name>/log/<order
                    // id>.png; the directory is created if it is absent.
                    String fileName=item.getOrder_id()+".png";
                    if (auth_type.equals("S")) {
                        File root = android.os.Environment.getExternalStorageDirectory();
                        File file = new File(root.getAbsolutePath() + "/" + getString(R.string.app_name) + "/log");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File file2 = new File(file, fileName);
                        if (AppUtils.isDebug) {
                            Log.d("file name url ", file2.getAbsolutePath() + "");
                        }
                        // A missing signature file hides both the signature label and the image,
                        // so no empty frame is left.
                        if (file2.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = BitmapFactory.decodeFile(file2.getAbsolutePath(), options);
                            imgCustSign.setImageBitmap(bitmap);
                        } else {
                            txtCustSign.setVisibility(View.GONE);
                            imgCustSign.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // Runs after all cart rows have been checked, so it reflects free quantity summed over
        // every product of the matched order.
        if(totalFree>0) {
            linFreeQty.setVisibility(View.VISIBLE);
            txtTotalFreeQty.setText(totalFree + "");
        }else {
            linFreeQty.setVisibility(View.GONE);
            txtTotalFreeQty.setText("N/A");
        }

        // When the shared flag is set, the shared progress dialog is dismissed 250 ms later and
        // cleared along with the flag. If the dialog is null or not showing, nothing changes and
        // the flag stays set.
        if(AppUtils.isContinue) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(AppUtils.pd!=null && AppUtils.pd.isShowing()){
                        AppUtils.pd.dismiss();
                        AppUtils.pd=null;
                        AppUtils.isContinue=false;
                    }
                }
            },250);
        }
    }

    /**
     * Binds the summary views from the layout set in onCreate; calling it before setContentView
     * would leave every field null.
     */
    public void init(){
        txtOrderId=(HeaderTextView)findViewById(R.id.txtOrderId);
        scroll =(ScrollView) findViewById(R.id.screen);
        txtOrderFor =(LightTextView)findViewById(R.id.txtOrderFor);
        linOrderItem=(LinearLayout) findViewById(R.id.linOrderItem);
        linBottom=(LinearLayout) findViewById(R.id.linBottom);
        txtCustSign =(LightTextView)findViewById(R.id.txtCustSign);
        txtGrandTotal=(HeaderTextView)findViewById(R.id.txtGrandTotal);
        txtTotalFreeQty=(HeaderTextView)findViewById(R.id.txtFreeQty);
        txtRemarkLabel =(LightTextView)findViewById(R.id.txtRemarkLabel);
        linFreeQty=(LinearLayout) findViewById(R.id.linFreeQty);
        txtRemark =(LightTextView)findViewById(R.id.txtRemark);
        txtTotalItem=(HeaderTextView)findViewById(R.id.txtTotalItem);
        txtTotalQty=(HeaderTextView)findViewById(R.id.txtTotalQty);
        txtOrderForLabel=(HeaderTextView)findViewById(R.id.txtOrderForLabel);
        imgCustSign=(AppCompatImageView)findViewById(R.id.imgCustSign);
    }

    /**
     * Only defers to the default back handling.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * The toolbar home arrow closes this screen; any other menu item goes to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
