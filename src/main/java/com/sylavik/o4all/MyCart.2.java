package com.sylavik.o4all;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AndroidMultiPartEntity;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Cart screen logic. It rebuilds the cart from current product rows and shows it grouped by
 * seller. An order is either stored for later or posted to the server. Branches are chosen by
 * auth_type, where "S" selects the per-customer path.
 */
public class MyCart extends AppCompatActivity {

    DBHelper db;

    Context con;
    DecimalFormat df;
    ListView lstData;
    Gson gson;
    CustomAdapter adapter;
    String loginUserId, auth_type;
    List<AssignCustomer> assignedCustomerList;
    List<TaxList> taxList;
    /**
     * This stays -1 until a merge match sets it.
     */
    int pos = -1;
    String soldBy = "";
    String responseMessage = "";
    String filePathImage = "";

    boolean isAdded = false;

    /**
     * Stores the current cart as JSON for later syncing. For "S" users the customer id and name
     * come from AppUtils and assignCustomer is empty. For other users assignCustomer is the remark
     * JSON and the customer fields are empty.
     */
    public void setOfflineOrder(String isOffline) {

        String myCusId, myCusName;
        String assignCustomer;
        if (auth_type.equals("S")) {
            myCusId = AppUtils.myCustomerId;
            myCusName = AppUtils.myCustomerName;
          
            assignCustomer = "";
        }
        else {
            assignCustomer = gson.toJson(AppUtils.remark);
            myCusId = "";
            myCusName = "";
          
        }

        String myOrder = gson.toJson(AppUtils.myOrderData);

        String remarkData = gson.toJson(AppUtils.remark);
        if (AppUtils.isDebug)
            Log.d("Remark Data", "" + remarkData.toString());

        db.insertNewOrder("" + isOffline, loginUserId, myCusId, myCusName,
                myOrder, remarkData, assignCustomer);

        // Both JSON strings were built before this point, so clearing the remarks does not change
        // the stored row.
        AppUtils.remark.clear();

    }

    /**
     * Posts the order and leaves the server reply in responseMessage. The call blocks on the
     * network, so it must run off the UI thread. Exceptions are printed and swallowed, which
     * leaves responseMessage with its earlier value.
     */
    public void sendOrder(String mydata) {

        Log.d("string", "json" + mydata.toString());
        String url = "";

        String responseStr = "";

        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);

        try {
            if (auth_type.equals("S")) {
                url = AppUtils.APP_URL + "cartprocess.php";

                HttpParams httpParameters = new BasicHttpParams();

                HttpClient httpClient = new MyHttpClient(httpParameters);
                HttpPost httppost = new HttpPost(url);

                AndroidMultiPartEntity mp = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });

                // The image part is sent only when filePathImage names an existing file. The
                // default "" never does.
                File sourceFile = new File(filePathImage);

                if (AppUtils.isDebug) {
                    Log.d("source file ", "" + sourceFile.getAbsolutePath());
                    Log.d("file path ", "" + filePathImage);
                }

                if (sourceFile.exists())
                    mp.addPart("image", new FileBody(sourceFile));

                mp.addPart("mydata", new StringBody(mydata.toString()));
                mp.addPart("skey", new StringBody(AppUtils.APP_SKEY));
                mp.addPart("service", new StringBody("sync_order_salesman"));

                httppost.setEntity(mp);

                HttpResponse res = httpClient.execute(httppost);
                HttpEntity resEntity = res.getEntity();
                final int statusCode = res.getStatusLine().getStatusCode();

                // On any status other than 200 only responseStr gets the error text.
                // responseMessage is not updated.
                if (statusCode == HttpStatus.SC_OK) {
                    responseStr = EntityUtils.toString(resEntity);
                    responseMessage = responseStr;
                } else {
                    responseStr = "Error occurred! Http Status Code: "
                            + statusCode;
                }

                if (AppUtils.isDebug)
                    Log.d("response ", "response string " + responseStr);
            } else {

                // In this branch mydata is sent both in the query string and as a form field.
                url = AppUtils.APP_URL + "cartprocess.php?skey="
                        + AppUtils.APP_SKEY + "&service="
                        + "sync_order&mydata=" + URLEncoder.encode(mydata);

                ArrayList<NameValuePair> nameValue = new ArrayList<NameValuePair>();
                nameValue.add(new BasicNameValuePair("mydata", mydata
                        .toString()));

                HttpPost httppost = new HttpPost(url);
                HttpParams httpParameters = new BasicHttpParams();

                HttpClient httpClient = new MyHttpClient(httpParameters);

                httppost.setEntity(new UrlEncodedFormEntity(nameValue));
                HttpResponse response = httpClient.execute(httppost);

                if (response != null) {
                    responseStr = AppUtils.convertStreamToString(response
                            .getEntity().getContent());
                    responseMessage = responseStr;
                    if (AppUtils.isDebug)
                        Log.d("response ", "response " + responseStr);
                }
            }

            if (AppUtils.isDebug)
                Log.d("Url", "" + url);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds AppUtils.myOrderData from the database. Items whose product no longer exists are
     * dropped. Repeated product ids are merged into one line with their quantities summed. Prices,
     * subtotals and taxes are recomputed from current product data. The first occurrence of each
     * product fixes its position in the result.
     */
    public void updateCart() {

        List<MyOrderData> updatedList = new ArrayList<MyOrderData>();

        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {

            String taxName = "", taxAmount = "";
            List<ProductData> productListAll = new ArrayList<ProductData>();
            productListAll = db.getAllProduct();

            MyOrderData myOrderData = AppUtils.myOrderData.get(i);

            // checking whether product data in cart is availble in updated
            // product list
            List<ProductData> productDataList = db
                    .getSingleProduct(myOrderData.getProductId());

            // A product missing from the database is not copied to updatedList, so it leaves the
            // cart.
            if (productDataList.size() > 0) {

                String productId = myOrderData.getProductId(), productName = "", qty = "", productPrice = "", productDiscount = "", orginalPrice = "", productImage = "", taxId = "", tax = "", productCode = "", expDate = "";
                String fq = "";

                productCode = productDataList.get(0).getProduct_code();
                productName = productDataList.get(0).getProduct_name();
                expDate = productDataList.get(0).getProduct_exp_date();

                qty = myOrderData.getQty();
                // Following the getters, productPrice holds getProduct_orginal_price and
                // orginalPrice holds getProduct_price. The variable names are crossed with the
                // getter names.
                productPrice = productDataList.get(0)
                        .getProduct_orginal_price();
                productDiscount = productDataList.get(0)
                        .getProduct_discount_percentage();
                orginalPrice = productDataList.get(0).getProduct_price();
                // Grouping commas are removed so Double.parseDouble accepts values such as
                // "1,250.00", which becomes 1250.00.
                orginalPrice = orginalPrice.replace(",", "");

                taxId = productDataList.get(0).getTax_id();
                fq = productDataList.get(0).getFq();

                if (AppUtils.isDebug)
                    Log.d("Replace price", "" + orginalPrice);
                // For "S" users whose first assigned customer has a special discount, the customer
                // percentage replaces the product discount. The price is then recomputed from the
                // value of getProduct_orginal_price. For example, 200 with a 10 percent discount
                // gives 200 - 20 = 180. This path reads assignedCustomerList.get(0), so that list
                // must not be empty.
                if (auth_type.equals("S")) {
                    if (assignedCustomerList.get(0).getHasSpecialDiscount()
                            .equals("Y")) {
                        productDiscount = assignedCustomerList.get(0)
                                .getCustomerDiscount().replace(",", "");
                        double specialCusPer = (Double.parseDouble(assignedCustomerList
                                .get(0).getCustomerDiscount().replace(",", "")));
                        double specialCusper_result = (specialCusPer * Double
                                .parseDouble(productDataList.get(0)
                                        .getProduct_orginal_price())) / 100;

                        double allData = Double.parseDouble(productDataList
                                .get(0).getProduct_orginal_price()
                                .replace(",", "")) - specialCusper_result;

                        orginalPrice = df.format(allData);
                    }
                }

                // The price is rounded through df, and subtotals multiply by that rounded value,
                // so line totals agree with the unit price shown.
                orginalPrice = "" + df.format(Double.parseDouble(orginalPrice));

                // This stays null when the item has no image. It becomes "" if writing the copy
                // fails, and otherwise holds the path of the copy under files/<app name>/myCart.
                productImage = null;
                if (myOrderData.getProductImage() != null) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    Bitmap productImageMap = BitmapFactory.decodeFile(
                            myOrderData.getProductImage(), options);

                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    productImageMap.compress(Bitmap.CompressFormat.PNG, 100,
                            blob);
                    byte[] productImages = blob.toByteArray();

                    File dir = AppUtils.appContext.getFilesDir();
                    File file = new File(dir.getAbsolutePath() + "/"
                            + getString(R.string.app_name) + "/myCart");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // The file is named by product id, so each rebuild overwrites the same file
                    // for that product.
                    File file2 = new File(file, "" + productId + ".png");

                    if (AppUtils.isDebug)
                        Log.d("file storage path ", "path "
                                + file2.getAbsolutePath());

                    try {
                        OutputStream fOutputStream = new FileOutputStream(file2);

                        productImageMap.compress(Bitmap.CompressFormat.PNG, 100,
                                fOutputStream);

                        fOutputStream.flush();
                        fOutputStream.close();

                        productImage = file2.getAbsolutePath();
                    } catch (Exception e) {
                        productImage = "";
                        e.printStackTrace();
                    }

                }
                String soldBy = "", productUserId = "";

                // soldBy and productUserId stay "" when the product is not in the full product
                // list.
                for (int j = 0; j < productListAll.size(); j++) {
                    ProductData productData = productListAll.get(j);
                    if (productData.getProduct_id().equals(productId)) {
                        soldBy = productData.getSold_by();
                        productUserId = productData.getProduct_user_id();
                        break;
                    }

                }

                // When the product already has a line, quantities are added with Integer.parseInt,
                // so qty must be a whole number here. For example, lines of 2 and 3 become one
                // line of 5, and its subtotal is 5 times the unit price.
                if (updatedList.size() > 0) {

                    isAdded = false;
                    // updatedList holds at most one entry per product id, so at most one index
                    // matches.
                    for (int k = 0; k < updatedList.size(); k++) {

                        if (updatedList.get(k).getProductId()
                                .equals(productId)) {
                            isAdded = true;
                            pos = k;
                        }

                    }

                    if (isAdded) {

                        String oldqty = updatedList.get(pos).getQty();
                        updatedList.get(pos).setQty(
                                ""
                                        + (Integer.parseInt(oldqty) + Integer
                                                .parseInt(qty)));
                        double subTotal = Double.parseDouble(updatedList.get(pos)
                                .getQty())
                                * Double.parseDouble(df.format(Double.parseDouble(orginalPrice)));
                        double totalPrice = subTotal;

                        // A single tax id applies that one rate. A comma list sums the matching
                        // rates and applies the sum once. For example, a subtotal of 100 with
                        // rates 5 and 12 gives 100 + 17 = 117.
                        if (taxId.toString().trim().length() > 0) {
                            if (!taxId.contains(",")) {
                                for (int k = 0; k < taxList.size(); k++) {
                                    TaxList tax_obj = taxList.get(k);
                                    if (tax_obj.getTax_id().equals(taxId)) {
                                        tax = tax_obj.getTax_rate();
                                        break;
                                    }
                                }

                                totalPrice = subTotal + Double.parseDouble(tax) * subTotal / 100;
                                // hasTax is set whenever any line has a tax id and is never
                                // cleared in this method.
                                AppUtils.hasTax = true;
                            } else {
                                String[] taxList = taxId.split(",");
                                double taxTempp = 0;
                                for (int k = 0; k < taxList.length; k++) {

                                    for (int m = 0; m < this.taxList.size(); m++) {
                                        TaxList tax_obj = this.taxList.get(m);
                                        if (tax_obj.getTax_id().equals(
                                                taxList[k])) {
                                            taxTempp += Double.parseDouble(tax_obj
                                                    .getTax_rate());
                                            break;
                                        }
                                    }
                                }

                                totalPrice = subTotal + taxTempp * subTotal / 100;
                                AppUtils.hasTax = true;
                            }
                        }

                        // A merged line keeps the tax name and amount strings from its first
                        // occurrence. Only its totals are recomputed.
                        updatedList.get(pos).setTotal(
                                df.format(totalPrice));
                        updatedList.get(pos).setSubTotal(
                                df.format(subTotal));

                    } else {

                        double subTotal = Double.parseDouble(qty)
                                * Double.parseDouble(df.format(Double.parseDouble(orginalPrice)));
                        double totalPrice = subTotal;
                        if (taxId.toString().trim().length() > 0) {
                            if (!taxId.contains(",")) {
                                // The tax lists are recreated for each newly added taxed line, so
                                // they end up holding the taxes of the last such line.
                                AppUtils.taxNameList = new ArrayList<String>();
                                AppUtils.taxAmountList = new ArrayList<String>();
                                for (int k = 0; k < taxList.size(); k++) {
                                    TaxList tax_obj = taxList.get(k);
                                    if (tax_obj.getTax_id().equals(taxId)) {
                                        tax = tax_obj.getTax_rate();

                                        AppUtils.taxNameList.add(tax_obj
                                                .getTax_name());
                                        AppUtils.taxAmountList.add(tax_obj
                                                .getTax_rate());
                                        break;
                                    }
                                }
                                totalPrice = subTotal + Double.parseDouble(tax) * subTotal / 100;

                                AppUtils.hasTax = true;
                            } else {

                                AppUtils.taxNameList = new ArrayList<String>();
                                AppUtils.taxAmountList = new ArrayList<String>();
                                String[] taxList = taxId.split(",");
                                double taxTempp = 0;
                                for (int k = 0; k < taxList.length; k++) {

                                    for (int m = 0; m < this.taxList.size(); m++) {
                                        TaxList tax_obj = this.taxList.get(m);
                                        if (tax_obj.getTax_id().equals(
                                                taxList[k])) {
                                            taxTempp += Double.parseDouble(tax_obj
                                                    .getTax_rate());
                                            AppUtils.taxNameList
                                                    .add(tax_obj.getTax_name());
                                            AppUtils.taxAmountList
                                                    .add(tax_obj.getTax_rate());
                                            break;
                                        }
                                    }
                                }

                                totalPrice = subTotal + taxTempp * subTotal / 100;

                                AppUtils.hasTax = true;
                            }
                        }

                        // Names and rates are joined in the order of the ids. For example, rates 5
                        // and 12 give "5,12".
                        if (AppUtils.taxNameList.size() > 0) {
                            String taxNameCombined = TextUtils.join(",",
                                    AppUtils.taxNameList);

                            String taxAmountCombined = TextUtils.join(",",
                                    AppUtils.taxAmountList);

                            taxName = taxNameCombined;
                            taxAmount = taxAmountCombined;
                        }

                        updatedList.add(new MyOrderData(productId, productName,
                                qty, productPrice, productDiscount, df
                                        .format(Double.parseDouble(orginalPrice)),
                                df.format(totalPrice),
                                productImage, soldBy, productUserId, taxId,
                                taxName, taxAmount, df.format(subTotal), productCode,
                                expDate, fq, "", "", "", ""));

                    }

                } else {
                    double subTotal = Double.parseDouble(qty)
                            * Double.parseDouble(df.format(Double.parseDouble(orginalPrice)));
                    double totalPrice = subTotal;
                    if (taxId.toString().trim().length() > 0) {

                        if (!taxId.contains(",")) {

                            AppUtils.taxNameList = new ArrayList<String>();
                            AppUtils.taxAmountList = new ArrayList<String>();
                            for (int k = 0; k < taxList.size(); k++) {
                                TaxList tax_obj = taxList.get(k);
                                if (tax_obj.getTax_id().equals(taxId)) {
                                    tax = tax_obj.getTax_rate();

                                    AppUtils.taxNameList.add(tax_obj
                                            .getTax_name());
                                    AppUtils.taxAmountList.add(tax_obj
                                            .getTax_rate());
                                    break;
                                }
                            }

                            totalPrice = Double.parseDouble(tax) * subTotal / 100 + subTotal;
                            AppUtils.hasTax = true;
                        } else {

                            AppUtils.taxNameList = new ArrayList<String>();
                            AppUtils.taxAmountList = new ArrayList<String>();
                            String[] taxList = taxId.split(",");
                            double taxTempp = 0;
                            for (int k = 0; k < taxList.length; k++) {

                                for (int m = 0; m < this.taxList.size(); m++) {
                                    TaxList tax_obj = this.taxList.get(m);
                                    if (tax_obj.getTax_id().equals(taxList[k])) {
                                        taxTempp += Double.parseDouble(tax_obj
                                                .getTax_rate());
                                        AppUtils.taxNameList.add(tax_obj
                                                .getTax_name());
                                        AppUtils.taxAmountList.add(tax_obj
                                                .getTax_rate());
                                        break;
                                    }
                                }
                            }

                            totalPrice = taxTempp * subTotal / 100 + subTotal;

                            AppUtils.hasTax = true;
                        }
                    }

                    if (AppUtils.taxNameList.size() > 0) {
                        String taxNameCombined = TextUtils.join(",",
                                AppUtils.taxNameList);

                        String taxAmountCombined = TextUtils.join(",",
                                AppUtils.taxAmountList);

                        taxName = taxNameCombined;
                        taxAmount = taxAmountCombined;
                    }

                    updatedList.add(new MyOrderData(productId, productName, qty,
                            productPrice, productDiscount, df
                                    .format(Double.parseDouble(orginalPrice)),
                            df.format(totalPrice),
                            productImage, soldBy, productUserId, taxId,
                            taxName, taxAmount, df.format(subTotal), productCode,
                            expDate, fq, "", "", "", ""));
                }

            }

        }

        // The shared list is refilled in place, so anything holding a reference to
        // AppUtils.myOrderData sees the rebuilt cart.
        AppUtils.myOrderData.clear();
        AppUtils.myOrderData.addAll(updatedList);

    }
    /**
     * Builds the display list with a Header row before each run of consecutive items with the same
     * seller and a Footer row after it. For example, sellers A, A, B give Header A, a1, a2, Footer
     * A, Header B, b1, Footer B. An empty cart gives an empty list. Marker rows carry "Header" or
     * "Footer" as the product name and the seller in soldBy.
     */
    public void setHeaderFooter() {

        soldBy = "";
        AppUtils.myOrderDataHeader  = new ArrayList<MyOrderData>();
        for (int i = 0; i < AppUtils.myOrderData.size(); i++) {
            MyOrderData myOrderData = AppUtils.myOrderData.get(i);

            if (myOrderData.getSoldBy().equals(soldBy)) {
               
                AppUtils.myOrderDataHeader.add(myOrderData);
            } else {
                // The first item has no earlier run to close.
                if (i != 0) {
                    MyOrderData myOrderData1 = new MyOrderData("", "Footer",
                            "", "", "", "", "", null, soldBy, "", "", "", "",
                            "", "", "", "", "", "", "", "");
                    
                    AppUtils.myOrderDataHeader.add(myOrderData1);
                }
                MyOrderData myOrderData1 = new MyOrderData("", "Header", "",
                        "", "", "", "", null, myOrderData.getSoldBy(), "", "",
                        "", "", "", "", "", "", "", "", "", "");
                
                AppUtils.myOrderDataHeader.add(myOrderData1);
                
                AppUtils.myOrderDataHeader.add(myOrderData);
            }

            // The last item always closes its run, whether it started a new group or continued
            // one.
            if (i == AppUtils.myOrderData.size() - 1) {
                MyOrderData myOrderData1 = new MyOrderData("", "Footer", "",
                        "", "", "", "", null, myOrderData.getSoldBy(), "", "",
                        "", "", "", "", "", "", "", "", "", "");
                
                AppUtils.myOrderDataHeader.add(myOrderData1);
            }

            // This must stay after the Footer is built, so the Footer for a finished run gets the
            // previous seller and not the current one.
            soldBy = myOrderData.getSoldBy();
        }

        // The adapter is rebuilt over the new header/footer list on every call.
        adapter = new CustomAdapter(con, R.layout.raw_my_order,
                AppUtils.myOrderDataHeader );
        
        lstData.setAdapter(adapter);

    }
}
