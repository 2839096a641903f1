/*
 * Displays one product read from the local database, works out its display price and its cart
 * price, and adds a chosen quantity to the shared cart list AppUtils.myOrderData. onCreate loads
 * the product row and the tax table, fills the views found by init, hides rows whose values are
 * empty or placeholders, and saves a PNG copy of the product picture for later cart use. The add
 * button either raises the quantity of the matching cart entry or appends a new MyOrderData,
 * computing the subtotal and the tax-inclusive total from pPrice. It then writes the whole cart as
 * JSON to SharedPreferences. Leaving through back or the home arrow calls
 * ProductFragment.refreshData only after the button has been pressed.
 */
package com.sylavik.o4all;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the details of a single product and adds it to the cart.
 */
public class ProductDetailFragment  extends AppCompatActivity {

    AppCompatImageView imgProduct;
    HeaderTextView txtProName,txtDiscPrice;
    LightTextView txtProDesc,txtProDist,txtExpiryDate,txtSKU,txtBarcode,txtPrice,txtCategory,txtCompany,txtProWeight,
            txtDiscPer,txtProductCode,txtQty,txtTax;
    LightEditText edtQty;
    LightButton btnAdd;
    /**
     * Opened once in onCreate and used for the product, tax and assigned-customer lookups.
     */
    DBHelper db;
    Intent getDataIntent;
    LinearLayout linBarcode,linCategory,linWeight,linDisPerce,linSKU,linExpiryDate,linCompany,linProductCode,linTax;
    /**
     * tax is overwritten in onCreate with the product's comma-separated tax ids, and the add
     * button splits it again to price the cart entry; auth_type "S" turns on the customer discount
     * path.
     */
    String loginUserId,productId,auth_type,tax="";
    /**
     * Private preferences named after app_name: read for uid and auth_type, and written with the
     * serialized cart.
     */
    SharedPreferences mPref;
    /**
     * isAdded is set while scanning the cart for this product and put back to false after a merge.
     */
    boolean isAdded=false,isNewProduct=false;
    /**
     * Rows returned for productId; every read below uses index 0 only.
     */
    ArrayList<ProductData> proDetail;
    /**
     * Absolute path of the PNG copy written under the cart folder and stored in new cart entries;
     * it is null when the product has no image URL, and stays empty if the write fails.
     */
    String productImagePath="";
    /**
     * PNG bytes of the placeholder image, filled only when the product has no image URL and handed
     * to ExpandImageView.
     */
    byte[]image;
    List<AssignCustomer>assignedCustomerList;
    /**
     * Becomes true on the first tap of the add button, even when the quantity is rejected; back
     * and home then refresh ProductFragment.
     */
    boolean isPressed=false;
    /**
     * Starts as the product's own discount and is replaced by the customer discount for
     * special-discount customers. An empty value hides the discount row, and "0" shows N/A.
     */
    String discountPercentage="";
    /**
     * Unit price used for every cart computation, kept without commas: "0" when the product price
     * is N/A, otherwise the product price, or the original price minus the customer discount.
     */
    String pPrice="";
    /**
     * Every tax definition, matched against the product's tax ids by id.
     */
    List<TaxList>taxList;
    /**
     * Two-decimal format with US symbols, so output always uses '.' and parses back with
     * Double.parseDouble whatever the device locale; totals are formatted with it and some are
     * re-parsed.
     */
    DecimalFormat df;

    /**
     * Builds the whole screen in one pass: read preferences and intent, load data, find views,
     * fill them, prepare the image, then wire the add button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Product Details");

        mPref = this.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        // Pan instead of resize, so the focused quantity field is moved into view when the
        // keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The uid becomes the suffix of the preference key that the cart is saved under.
        loginUserId=mPref.getString("uid","");
        auth_type=mPref.getString("auth_type","");

        //initialize intent to get data
        getDataIntent= getIntent();
        // productId drives the database lookup, the match against cart entries and the file name
        // of the saved image.
        productId=getDataIntent.getStringExtra("productId");

        //get products from db
        db =new DBHelper(this);
        db.getReadableDatabase();
        proDetail=new ArrayList<>();
        taxList=new ArrayList<>();
        // The lookup result is cast to ArrayList; the fresh list created just above is replaced by
        // it.
        proDetail=(ArrayList<ProductData>) db.getSingleProduct(productId);
        taxList=db.getAllTax();
        df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        //initialize view
        init();

        // Everything below, including the add button listener, runs only when a row was found.
        // With no row the views keep their layout defaults and the button gets no listener.
        if (proDetail.size()>0){
            if(AppUtils.isDebug){
                Log.d("Product details size",""+proDetail.size());
            }

            // Shows the quantity of the first cart entry with the same product id, so a revisit
            // shows what is already in the cart.
            if (AppUtils.myOrderData.size()>0){
                for (int i=0;i<AppUtils.myOrderData.size();i++){
                    MyOrderData data=AppUtils.myOrderData.get(i);
                    if (productId.equals(data.getProductId())){
                        txtQty.setVisibility(View.VISIBLE);
                        txtQty.setText(data.getQty() + " qty in cart.");
                        break;
                    }
                }
            }

            /// Set All values
            txtProName.setText(proDetail.get(0).getProduct_name());
            txtProDesc.setText(proDetail.get(0).getProduct_description());
            txtProDist.setText(proDetail.get(0).getSold_by());

            discountPercentage=proDetail.get(0).getProduct_discount_percentage();
            // "N/A" becomes "0" here so the parse at the display step and in the add button gets a
            // number; commas are dropped for the same reason.
            pPrice=proDetail.get(0).getProduct_price().equals("N/A")?"0":
                    proDetail.get(0).getProduct_price().replace(",","");


            // For auth_type "S", the customer in AppUtils.myCustomerId may override the price. The
            // first assigned row is read, so at least one row must exist for that id.
            if (auth_type.equals("S")){
                assignedCustomerList=new ArrayList<>();
                assignedCustomerList=db.getSelectedAsignCustomer(AppUtils.myCustomerId);
                if (assignedCustomerList.get(0).getHasSpecialDiscount().equals("Y")){

                    // orginalPrice here holds the customer's discount percentage, not a price.
                    double orginalPrice=Double.parseDouble(assignedCustomerList.get(0)
                            .getCustomerDiscount().replace(",",""));
                    discountPercentage=assignedCustomerList.get(0).getCustomerDiscount().replace(",","");
                    // Example: an original price of "200.00" with a discount of "10" gives
                    // 200*10/100 = 20, so pPrice becomes "180.00" and discountPercentage becomes
                    // "10".
                    double calculateOrginalPrice=Double.parseDouble(
                            proDetail.get(0).getProduct_orginal_price().replace(",",""))*orginalPrice/100;
                    pPrice=df.format(Double.parseDouble(proDetail.get(0).getProduct_orginal_price()
                            .replace(",",""))-calculateOrginalPrice);


                }

            }

            // The original price is shown struck through only when a nonzero discount exists and
            // the original price is above zero. Otherwise txtPrice keeps its layout text or shows
            // N/A.
            if (!discountPercentage.equals("") && !discountPercentage.equals("0") ){
                double oPrice=Double.parseDouble(proDetail.get(0).getProduct_orginal_price().replace(",",""));
                if (oPrice>0){
                    txtPrice.setText(getString(R.string.Rs)+" "+proDetail.get(0).getProduct_orginal_price());
                    // OR-ing the flag keeps the paint flags already set on the view.
                    txtPrice.setPaintFlags(txtPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                }else {
                    txtPrice.setText("N/A");
                }

            }
            // The display price always comes from pPrice. Example: "180" shows as the currency
            // symbol followed by "180.00"; zero or a negative value shows N/A.
            double disPrice=Double.parseDouble(
                    pPrice.replace(",",""));
            if (disPrice>0){
                txtDiscPrice.setText(getString(R.string.Rs)+" "+df.format(disPrice));
            }else {
                txtDiscPrice.setText("N/A");
            }

            if(AppUtils.isDebug){
                Log.d("category",""+proDetail.get(0).getProduct_category_name());
                Log.d("weight",""+proDetail.get(0).getProduct_weight());
                Log.d("discper",""+discountPercentage);
                Log.d("sku",""+proDetail.get(0).getProduct_sku());
                Log.d("barcode",""+proDetail.get(0).getProduct_barcode());
            }


        // Each optional row is hidden when its value is empty or the placeholder used for that
        // field ("0" for most fields, "N/A" for company and expiry date).
        if (proDetail.get(0).getProduct_category_name().equals("") ||
                proDetail.get(0).getProduct_category_name().equals("0"))
        {
            linCategory.setVisibility(View.GONE);
        }
        if (proDetail.get(0).getProduct_weight().equals("") ||
                proDetail.get(0).getProduct_weight().equals("0"))
        {
            linWeight.setVisibility(View.GONE);
        }
        // Only an empty discount hides the row; "0" keeps it and shows N/A in it.
        if (discountPercentage.equals(""))
        {
            linDisPerce.setVisibility(View.GONE);
        }
        if (proDetail.get(0).getProduct_company().equals("") ||
                proDetail.get(0).getProduct_company().equals("N/A"))
        {
            linCompany.setVisibility(View.GONE);
        }
        if (proDetail.get(0).getProduct_sku().equals("") ||
                proDetail.get(0).getProduct_sku().equals("0"))
        {
            linSKU.setVisibility(View.GONE);
        }
        if (proDetail.get(0).getProduct_barcode().equals("") ||
                proDetail.get(0).getProduct_barcode().equals("0"))
        {
            linBarcode.setVisibility(View.GONE);
        }
            if (proDetail.get(0).getProduct_code().equals("") ||
                    proDetail.get(0).getProduct_code().equals("0"))
            {
                linProductCode.setVisibility(View.GONE);
            }
        if (proDetail.get(0).getProduct_exp_date().equals("") ||
                proDetail.get(0).getProduct_exp_date().equals("N/A"))
        {
            linExpiryDate.setVisibility(View.GONE);
        }

            // Keeps the raw id list for the add button; an empty list hides the tax section.
            tax=proDetail.get(0).getTax_id();
            if (proDetail.get(0).getTax_id().equals("")){
                linTax.setVisibility(View.GONE);
            }else {

                String splitTax=proDetail.get(0).getTax_id().toString();
                if (splitTax.length()>0){
                    // One row is inflated for each id in the tax list, which may hold a single id.
                    if (splitTax.length()>0){
                        // This local array shadows the field tax inside the loop; the field keeps
                        // the unsplit string. Example: "3,7" inflates two rows, and "3" inflates
                        // one.
                        String[] tax=splitTax.split(",");
                        for (int i=0;i<tax.length;i++){
                            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View v = vi.inflate(R.layout.raw_product_detail_tax, null, false);
                            /// Get the row for add UI
                            HeaderTextView txtheader = (HeaderTextView) v.findViewById(R.id.txtheader);
                            LightTextView txtTax = (LightTextView) v.findViewById(R.id.txtTax);

                            for (int j=0;j<taxList.size();j++){
                                TaxList data=taxList.get(j);
                                // The row takes the name and rate of the first tax with the same
                                // id. An id with no match leaves the inflated row with its layout
                                // text.
                                if (data.getTax_id().equals(tax[i])){
                                    txtheader.setText(data.getTax_name());
                                    txtTax.setText(data.getTax_rate()+" %");
                                    break;
                                }
                            }
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The 10 passed here is in pixels, not dp, because LayoutParams
                            // margins are pixel values.
                            params.setMargins(0,10,0,0);
                            linTax.addView(v,params);
                        }
                    }
                }else {
                    linTax.setVisibility(View.GONE);
                }


            }


        txtProductCode.setText(proDetail.get(0).getProduct_code());
        txtCategory.setText(proDetail.get(0).getProduct_category_name());
        txtProWeight.setText(proDetail.get(0).getProduct_weight());
        // Shows the percentage with a % sign; "0" shows N/A instead.
        txtDiscPer.setText(!discountPercentage.equals("0")?discountPercentage+" %":"N/A");
        txtCompany.setText(proDetail.get(0).getProduct_company());
        txtSKU.setText(proDetail.get(0).getProduct_sku());
        txtBarcode.setText(proDetail.get(0).getProduct_barcode());
        txtExpiryDate.setText(proDetail.get(0).getProduct_exp_date());

            // Any non-null URL is treated as a local file path and decoded from disk.
            if (proDetail.get(0).getProduct_img_url()!=null){
                //load large bitmap
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // ARGB_8888 keeps full colour. decodeFile returns null when the file is missing or
                // cannot be decoded, which switches to the no_image resource.
                Bitmap myBitmap = BitmapFactory.decodeFile
                        (proDetail.get(0).getProduct_img_url(), bfo);
                if (myBitmap == null) {
                    myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
                }

                imgProduct.setImageBitmap(myBitmap);

                Log.d("height",""+imgProduct.getHeight());
                Log.d("image height",""+myBitmap.getHeight());
                // The view is sized to the bitmap's pixel width and height and centered, so large
                // files give a large view.
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(myBitmap.getWidth(),myBitmap.getHeight());
                layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
                imgProduct.setLayoutParams(layoutParams);

                // The full-size viewer gets the image path and the product id.
                imgProduct.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String productId1=productId;
                        if(AppUtils.isDebug){
                            Log.d("pid",""+productId1);
                        }
                        Intent i=new Intent(ProductDetailFragment.this, ExpandImageView.class);
                        // The photo goes as its file: its bytes could pass the size an intent can carry.
                        i.putExtra("ImagePath",proDetail.get(0).getProduct_img_url());
                        i.putExtra("pid",productId);
                        startActivity(i);

                    }
                });

                /********* save image in device **/

                //save to application
                File imagesDir = getFilesDir();
                // The copy goes under internal storage in app_name/myCart, so it is private to the
                // app; mkdirs creates both folder levels when absent.
                File directory = new File(imagesDir.getAbsolutePath()+"/"+getString(R.string.app_name)+"/"+"myCart");

                if(!directory.exists())
                    directory.mkdirs();

                // Image file inside the cart directory
                File mypath=new File(directory,productId+".png");

                if(AppUtils.isDebug){
                    Log.d("file storage path ","path "+mypath.getAbsolutePath());
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(mypath);
                    // The inner try closes the stream even if compress or flush throws; the outer
                    // catch only prints the error.
                    try {

                        // Use the compress method on the BitMap object to write image to the OutputStream
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    // The path is recorded only after a complete write; on failure
                    // productImagePath keeps its previous value.
                    productImagePath=mypath.getAbsolutePath();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else {

                // Without an image URL the placeholder is scaled to a fixed 200 by 200 pixels for
                // display.
                Bitmap noImageBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.no_image);
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(noImageBitmap, 200, 200, true);
                noImageBitmap.recycle();
                imgProduct.setImageBitmap(scaledBitmap);
                Log.d("height",""+imgProduct.getHeight());
                Log.d("image height",""+scaledBitmap.getHeight());
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(scaledBitmap.getWidth(),scaledBitmap.getHeight());
                layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
                imgProduct.setLayoutParams(layoutParams);

                // A separate placeholder bitmap is taken from the drawable and compressed to PNG
                // bytes, because this branch has no file path to pass on.
                Bitmap bitmap1=((BitmapDrawable)getResources().getDrawable(R.drawable.no_image)).getBitmap();
                //initialize byte stream
                ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                //compress Bitmap
                bitmap1.compress(Bitmap.CompressFormat.PNG,100,stream1);
                //Initialize byte array
                image = stream1.toByteArray();

                imgProduct.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i=new Intent(ProductDetailFragment.this, ExpandImageView.class);
                        // The viewer receives the bytes under "Image" instead of a path under
                        // "ImagePath".
                        i.putExtra("Image",image);
                        i.putExtra("pid",productId);
                        startActivity(i);

                    }
                });

                // null marks that no image file exists for cart entries made from this screen.
                productImagePath=null;

            }



        // Adds the entered quantity to the cart. There are three cases: the cart is not empty and
        // holds this product (merge), the cart is not empty without it (append), and the cart is
        // empty (append). In every case the cart is saved afterwards.
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before validation, so even a rejected tap makes back and home refresh
                // ProductFragment.
                isPressed=true;
                // The dialog lives in the shared AppUtils.pd; each branch below dismisses it and
                // sets it to null once it is done.
                AppUtils.pd=new TransparentProgressDialog(ProductDetailFragment.this, R.drawable.app_logo, "<b>Please Wait," +
                        "</b>");
                AppUtils.pd.show();

                // Both halves check the trimmed quantity the same way; they differ in searching
                // the cart and in the values passed to MyOrderData.
                if (AppUtils.myOrderData.size()>0){

                    // A trimmed quantity of "" or "0" is rejected with a toast, and nothing in the
                    // cart changes.
                    if (!edtQty.getText().toString().trim().equals("")
                            && !edtQty.getText().toString().trim().equals("0")){

                        // addedQty keeps the index of the matching entry. The loop resets isAdded
                        // for each entry that does not match and stops at the first match.
                        int addedQty=-1;
                        for (int i=0;i<AppUtils.myOrderData.size();i++){
                            MyOrderData data=AppUtils.myOrderData.get(i);
                            if (productId.equals(data.getProductId())){
                                isAdded=true;
                                addedQty=i;
                                break;
                            }else {
                                isAdded=false;
                            }
                        }

                        if (isAdded){
                            MyOrderData data=AppUtils.myOrderData.get(addedQty);
                            // Quantities are added as integers. Example: "2" in the cart plus "3"
                            // typed gives "5".
                            int totalQty=Integer.parseInt(data.getQty())+Integer.parseInt(edtQty.getText().toString().trim());
                            data.setQty(""+totalQty);

                            double oPrice=Double.parseDouble(pPrice.equals("N/A")?"0":
                                    pPrice.replace(",",""));

                            double qty=Double.parseDouble(data.getQty());
                            // The unit price is first rounded to two decimals through df and then
                            // multiplied by the new total quantity, so the entry's subtotal is
                            // recomputed rather than added to.
                            double subTotal=Double.parseDouble(df.format(oPrice))*qty;
                            double gTotal=0;
                            if (tax.toString().trim().length()>0){

                                // Here taxList is the outer loop and the ids the inner loop. Each
                                // tax definition whose id appears in the list adds its rate once.
                                if (tax.contains(",")){
                                    //split tax
                                    String[] splitTax=tax.split(",");
                                    double totalPercentage=0;
                                    for (int j=0;j<taxList.size();j++){
                                        TaxList taxData=taxList.get(j);
                                        for (int i=0;i<splitTax.length;i++){
                                            String tx=splitTax[i];
                                            if (taxData.getTax_id().equals(tx)){
                                                String taxRate=taxData.getTax_rate();
                                                totalPercentage=totalPercentage+Double.parseDouble(taxRate) ;
                                                break;
                                            }
                                        }
                                    }

                                    // Example: a subtotal of 540 with rates 5 and 12 gives 17%, so
                                    // 540 + 17*540/100 = 631.80.
                                    gTotal=subTotal+totalPercentage*subTotal/100;
                                    AppUtils.hasTax=true;
                                }else {
                                    String taxRate="";
                                    for (int j=0;j<taxList.size();j++){
                                        TaxList taxData=taxList.get(j);
                                        if (taxData.getTax_id().equals(tax)){
                                            taxRate=taxData.getTax_rate();
                                            break;
                                        }
                                    }
                                    // A single id is looked up directly, and its rate is applied
                                    // in the same way as the summed rate.
                                    gTotal=subTotal+Double.parseDouble(taxRate)*subTotal/100;
                                    AppUtils.hasTax=true;
                                }

                            }else {
                                gTotal=subTotal;
                            }


                            // Only quantity, total and subtotal change on a merge; the tax names
                            // and rates stored in the entry stay as they were.
                            data.setTotal(df.format(gTotal));
                            data.setSubTotal(df.format(subTotal));
                            edtQty.setText("");
                            isAdded=false;
                            txtQty.setVisibility(View.VISIBLE);
                            txtQty.setText(data.getQty()+" qty in cart.");

                            if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                AppUtils.pd.dismiss();
                                AppUtils.pd= null;
                            }

                        }else {

                            // This is a new entry while the cart already holds other products; the
                            // quantity is parsed as a double here.
                            double oPrice=Double.parseDouble(pPrice.equals("N/A")?"0":
                                    pPrice.replace(",",""));

                            double qtyPrice=Double.parseDouble(edtQty.getText().toString().trim());
                            double grandTotal= 0;

                            // Example: pPrice "180.00" and quantity 3 give a subtotal of 540.0.
                            double subTotal=Double.parseDouble(df.format(oPrice))*qtyPrice;

                            String price = pPrice.equals("N/A")?"0":
                                    pPrice.replace(",","");
                            price=price.replace(",","");

                            if(AppUtils.isDebug){
                                Log.d("Replace price",""+price);
                            }
                            // The stored unit price is truncated to an integer string. Example:
                            // "180.75" becomes "180", while the totals keep the decimals.
                            int calPrice= (int) Double.parseDouble(price);

                            String oooprice=calPrice+"";

                            if (tax.toString().trim().length()>0){

                                if (tax.contains(",")){

                                    // The shared lists are recreated so that they hold only this
                                    // product's tax names and rates.
                                    AppUtils.taxNameList=new ArrayList<>();
                                    AppUtils.taxAmountList=new ArrayList<>();

                                    //split tax
                                    String[] splitTax=tax.split(",");
                                    double totalPercentage=0;
                                    // Here the ids are the outer loop, so names and rates follow
                                    // the order of ids in tax.
                                    for (int i=0;i<splitTax.length;i++){

                                        for (int j=0;j<taxList.size();j++){
                                            TaxList taxData=taxList.get(j);
                                            String tx=splitTax[i];
                                            if (taxData.getTax_id().equals(tx)){
                                                String taxRate=taxData.getTax_rate();
                                                totalPercentage=totalPercentage+Double.parseDouble(taxRate) ;

                                                //add data in array
                                                AppUtils.taxNameList.add(taxData.getTax_name());
                                                AppUtils.taxAmountList.add(taxData.getTax_rate());
                                                break;
                                            }
                                        }
                                    }

                                    grandTotal=subTotal+totalPercentage*subTotal/100;
                                    AppUtils.hasTax=true;
                                }else {
                                    AppUtils.taxNameList=new ArrayList<>();
                                    AppUtils.taxAmountList=new ArrayList<>();

                                    String taxRate="";
                                    for (int j=0;j<taxList.size();j++){
                                        TaxList taxData=taxList.get(j);
                                        if (taxData.getTax_id().equals(tax)){
                                            taxRate=taxData.getTax_rate();

                                            //add data in array
                                            AppUtils.taxNameList.add(taxData.getTax_name());
                                            AppUtils.taxAmountList.add(taxData.getTax_rate());

                                            break;
                                        }
                                    }
                                    grandTotal=subTotal+Double.parseDouble(taxRate)*subTotal/100;
                                    AppUtils.hasTax=true;
                                }

                            }else {
                                AppUtils.taxNameList=new ArrayList<>();
                                AppUtils.taxAmountList=new ArrayList<>();
                                grandTotal=subTotal;
                            }
                            String taxNames="";
                            String taxAmounts="";
                            // The names and the rates are joined with commas in matching order.
                            // Example: "VAT,Cess" with "5,12"; both stay empty when there is no
                            // tax.
                            if (AppUtils.taxNameList.size()>0){
                                taxNames=TextUtils.join(",", AppUtils.taxNameList);
                                taxAmounts=TextUtils.join(",",AppUtils.taxAmountList);}

                            //add data in my order class
                            MyOrderData myOrderData=new MyOrderData(productId,
                                    proDetail.get(0).getProduct_name(),
                                    edtQty.getText().toString().trim(),
                                    proDetail.get(0).getProduct_orginal_price(),
                                    discountPercentage,
                                    oooprice,
                                    df.format(grandTotal),
                                    productImagePath,
                                    proDetail.get(0).getSold_by(),
                                    proDetail.get(0).getProduct_user_id(),
                                    tax,
                                    taxNames,
                                    taxAmounts,
                                    df.format(subTotal),
                                    proDetail.get(0).getProduct_code(),
                                    proDetail.get(0).getProduct_exp_date(),
                                    proDetail.get(0).getFq(),"","","","");
                            AppUtils.myOrderData.add(myOrderData);

                            //set badge
                            MainActivity.setBadge();
                            txtQty.setVisibility(View.VISIBLE);
                            // The message is built from the field before it is cleared on the next
                            // line.
                            txtQty.setText(edtQty.getText().toString()+" qty in cart.");
                            edtQty.setText("");

                            if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                                AppUtils.pd.dismiss();
                                AppUtils.pd= null;
                            }

                        }
                    }else {
                        AppUtils.showShortToast(ProductDetailFragment.this,"Please Enter Qty");

                        if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                            AppUtils.pd.dismiss();
                            AppUtils.pd= null;
                        }

                    }

                }else {

                    // The cart is empty, so no search is needed. This branch matches the append
                    // above, except that the original price is formatted to two decimals and the
                    // last four arguments are "0".
                    if (!edtQty.getText().toString().trim().equals("")
                            && !edtQty.getText().toString().trim().equals("0")){

                        double oPrice=Double.parseDouble(pPrice.equals("N/A")?"0":
                                pPrice.replace(",",""));
                        double qtyPrice=Double.parseDouble(edtQty.getText().toString().trim());
                        double grandTotal= 0;

                        double subTotal=Double.parseDouble(df.format(oPrice))*qtyPrice;

                        String price = pPrice.equals("N/A")?"0":
                                pPrice.replace(",","");
                        price=price.replace(",","");

                        if(AppUtils.isDebug){
                            Log.d("Replace price",""+price);
                        }
                        int calPrice= (int) Double.parseDouble(price);

                        String oooprice=calPrice+"";

                        // The tax handling is the same as in the append branch: the shared lists
                        // are rebuilt, the rates are summed, and AppUtils.hasTax is set.
                        if (tax.toString().trim().length()>0){

                            if (tax.contains(",")){

                                AppUtils.taxNameList=new ArrayList<>();
                                AppUtils.taxAmountList=new ArrayList<>();

                                //split tax
                                String[] splitTax=tax.split(",");
                                double totalPercentage=0;
                                for (int i=0;i<splitTax.length;i++){

                                    for (int j=0;j<taxList.size();j++){
                                        TaxList taxData=taxList.get(j);
                                        String tx=splitTax[i];
                                        if (taxData.getTax_id().equals(tx)){
                                            String taxRate=taxData.getTax_rate();
                                            totalPercentage=totalPercentage+Double.parseDouble(taxRate) ;

                                            //add data in array
                                            AppUtils.taxNameList.add(taxData.getTax_name());
                                            AppUtils.taxAmountList.add(taxData.getTax_rate());
                                            break;
                                        }
                                    }
                                }

                                grandTotal=subTotal+totalPercentage*subTotal/100;
                                AppUtils.hasTax=true;
                            }else {
                                AppUtils.taxNameList=new ArrayList<>();
                                AppUtils.taxAmountList=new ArrayList<>();

                                String taxRate="";
                                for (int j=0;j<taxList.size();j++){
                                    TaxList taxData=taxList.get(j);
                                    if (taxData.getTax_id().equals(tax)){
                                        taxRate=taxData.getTax_rate();

                                        //add data in array
                                        AppUtils.taxNameList.add(taxData.getTax_name());
                                        AppUtils.taxAmountList.add(taxData.getTax_rate());

                                        break;
                                    }
                                }
                                grandTotal=subTotal+Double.parseDouble(taxRate)*subTotal/100;
                                AppUtils.hasTax=true;
                            }

                        }else {
                            AppUtils.taxNameList=new ArrayList<>();
                            AppUtils.taxAmountList=new ArrayList<>();
                            grandTotal=subTotal;
                        }

                        String taxNames="";
                        String taxAmounts="";
                        if (AppUtils.taxNameList.size()>0){
                            taxNames=TextUtils.join(",", AppUtils.taxNameList);
                            taxAmounts=TextUtils.join(",",AppUtils.taxAmountList);}

                        //add data in my order class
                        MyOrderData myOrderData=new MyOrderData(productId,
                                proDetail.get(0).getProduct_name(),
                                edtQty.getText().toString().trim(),
                                df.format(Double.parseDouble(proDetail.get(0).getProduct_orginal_price().replace(",",""))),
                                discountPercentage,
                                oooprice,
                                df.format(grandTotal),
                                productImagePath,
                                proDetail.get(0).getSold_by(),
                                proDetail.get(0).getProduct_user_id(),
                                tax,
                                taxNames,
                                taxAmounts,
                                df.format(subTotal),
                                proDetail.get(0).getProduct_code(),
                                proDetail.get(0).getProduct_exp_date(),
                                proDetail.get(0).getFq(),"0","0","0","0");
                        if(AppUtils.isDebug){
                            Log.d("original Price ","oPrice "+df.format(Double.parseDouble(proDetail.get(0).getProduct_orginal_price().replace(",",""))));
                        }

                        // The new entry is appended to the end of the cart list.
                        AppUtils.myOrderData.add(myOrderData);

                        //set badge
                        MainActivity.setBadge();
                        txtQty.setVisibility(View.VISIBLE);
                        txtQty.setText(edtQty.getText().toString()+" qty in cart.");
                        edtQty.setText("");

                        if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                            AppUtils.pd.dismiss();
                            AppUtils.pd= null;
                        }

                    }else {
                        AppUtils.showShortToast(ProductDetailFragment.this,"Please Enter qty");

                        if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
                            AppUtils.pd.dismiss();
                            AppUtils.pd= null;
                        }
                    }
                }

                //add in shared pref
                SharedPreferences.Editor spEditor = mPref.edit();
                // Runs after every branch, even a rejected quantity. The whole cart list is
                // serialized and stored under MyOrder_ plus the uid, so each user keeps a separate
                // saved cart.
                Gson gson = new Gson();
                String json = gson.toJson(AppUtils.myOrderData);
                spEditor.putString("MyOrder_"+loginUserId, json);
                // commit writes synchronously on the UI thread, and its boolean result is not
                // checked.
                spEditor.commit();

            }
        });

    }
    }

    /**
     * Binds every field to its view by id. It must run after setContentView and before onCreate
     * sets any text or visibility.
     */
    public void init(){

        imgProduct=(AppCompatImageView) findViewById(R.id.imgProductImage);
        txtProName=(HeaderTextView) findViewById(R.id.txtProductName);
        txtProDesc=(LightTextView)findViewById(R.id.txtProductDesc);
        txtProDist=(LightTextView)findViewById(R.id.txtProductDistName);
        txtPrice=(LightTextView)findViewById(R.id.txtOriginalPrice);
        txtDiscPrice=(HeaderTextView)findViewById(R.id.txtDiscPrice);
        txtCompany=(LightTextView)findViewById(R.id.txtCompany);
        txtCategory=(LightTextView)findViewById(R.id.txtCategory);
        txtProWeight=(LightTextView)findViewById(R.id.txtProWeight);
        txtDiscPer=(LightTextView)findViewById(R.id.txtDiscPerc);
        txtSKU=(LightTextView)findViewById(R.id.txtSKU);
        txtBarcode=(LightTextView)findViewById(R.id.txtBarcode);
        txtExpiryDate=(LightTextView)findViewById(R.id.txtExpiryDate);
        edtQty=(LightEditText) findViewById(R.id.edtQty);
        // Passing a null typeface with BOLD keeps the default family in its bold style.
        edtQty.setTypeface(null, Typeface.BOLD);
        btnAdd=(LightButton) findViewById(R.id.btnAddQty);
        btnAdd.setTypeface(null, Typeface.BOLD);
        linBarcode=(LinearLayout)findViewById(R.id.linbarcode);
        linCategory=(LinearLayout)findViewById(R.id.linCategory);
        linDisPerce=(LinearLayout)findViewById(R.id.linDiscount);
        linSKU=(LinearLayout)findViewById(R.id.linSKU);
        linWeight=(LinearLayout)findViewById(R.id.linWeight);
        linProductCode=(LinearLayout)findViewById(R.id.linProductCode);
        linTax=(LinearLayout)findViewById(R.id.linTax);
        linExpiryDate=(LinearLayout)findViewById(R.id.linExpiryDate);
        linCompany=(LinearLayout)findViewById(R.id.linCompany);
       txtProductCode=(LightTextView) findViewById(R.id.txtProductCode);
       txtQty=(LightTextView)findViewById(R.id.txtQty);

    }

    /**
     * super.onBackPressed runs first. The refresh and finish follow only after an add tap, so
     * ProductFragment can reload what the cart changed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isPressed){
            ProductFragment.refreshData();
            finish();
        }

    }

    /**
     * Handles the home arrow enabled in onCreate. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int ID = item.getItemId();
        switch (ID) {
            case android.R.id.home:
                // Both branches finish the screen; only the refresh depends on isPressed.
                if (isPressed){
                    ProductFragment.refreshData();
                    finish();
                }else {
                    finish();
                }
                return  true;

        }
        return super.onOptionsItemSelected(item);
    }

}
