package com.sylavik.o4all;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that loads a purchase order into the local database and clears the current cart
 * afterwards.
 */
public class MyCart extends AppCompatActivity {

    Context con;

    LinearLayout linMain;

    /**
     * Compared with lastOrderId after a fetch to decide whether to finish.
     */
    String lastId = "";

    SharedPreferences mPref;
    TransparentProgressDialog pd;
    String loginUserId, auth_type;

    DBHelper db;

    String orderId;

    ArrayList<String> purchaseOrderId;

    RequestQueue rq;
    /**
     * Stays null until a response with at least one order has been parsed.
     */
    String lastOrderId;

    /**
     * Fetches one purchase order by id in the background, stores it through DBHelper, queues its
     * image downloads, and then resets the cart state.
     */
    public class DownloadPurchaseOrder extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The layout is hidden before the request starts.
            linMain.setVisibility(View.GONE);
            super.onPreExecute();
        }

        /**
         * arg0[0] is the order id. Returns the raw response body, or null when the request fails.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            byte[] idbyte = null, ooiidbyte = null;

            try {
                // Both ids are sent Base64-encoded and then URL-encoded as query values.
                idbyte = loginUserId.getBytes("UTF-8");
                ooiidbyte = arg0[0].getBytes("UTF_8");
                if (AppUtils.isDebug)
                    Log.d("order id", "" + arg0[0]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Base64.DEFAULT ends the output with a newline, which URLEncoder turns into %0A. For
            // example "12" encodes to "MTI=\n" and is sent as "MTI%3D%0A".
            String id = Base64.encodeToString(idbyte, Base64.DEFAULT);
            String ordid = Base64.encodeToString(ooiidbyte, Base64.DEFAULT);

            String URL = null;
            try {

                if (auth_type.equals("S"))
                    URL = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_updated&login_user_id=" + URLEncoder.encode(id) + "&order_id=" + URLEncoder.encode(ordid);
                else
                    URL = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_updated&login_user_id=" + URLEncoder.encode(id) + "&order_id=" + URLEncoder.encode(ordid);

                if (AppUtils.isDebug)
                    Log.d("Url", "" + URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicHttpParams params = new BasicHttpParams();
            HttpClient client = new MyHttpClient(params);
            HttpGet request = new HttpGet(URL);
            try {
                HttpResponse response = client.execute(request);
                if (response != null) {
                    InputStream atomInputStream = response.getEntity().getContent();
                    result = AppUtils.convertStreamToString(atomInputStream);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // A null body (network failure in doInBackground) or an empty body leaves the
                // screen and the database unchanged.
                if (result != null && !result.equals("")) {

                    JSONObject jObj = new JSONObject(result);

                    if (AppUtils.isDebug) {
                        Log.d("purchase order response", "" + result);
                        Log.d("Success", "" + jObj.getString("success"));
                    }

                    // Only "1" stores data, clears the cart and may finish the screen. Any other
                    // value leaves all state as it was.
                    if (jObj.getString("success").equals("1")) {

                        // The list is replaced on each successful response, so it holds only this
                        // response's ids, in response order.
                        purchaseOrderId = new ArrayList<>();

                        JSONArray jsonArray = jObj.getJSONArray("purchase_order_data");

                        for (int index = 0; index < jsonArray.length(); index++) {

                            JSONObject object = (JSONObject) jsonArray.get(index);

                            // This local shadows the orderId field. Everything below in this
                            // iteration, including the listeners, uses the local.
                            String orderId = object.getString("id");

                            // After the loop this holds the id of the last element in
                            // purchase_order_data.
                            lastOrderId = orderId;

                            String orderCode = object.getString("orderid");

                            String orderMerchantId = object.getString("order_merchant_id");
                            String orderMerchantName = object.getString("order_merchant_name");
                            String orderCreatedBy = object.getString("order_created_by");
                            String orderPlacedFor = object.getString("order_placed_for");
                            String orderCreatedDate = object.getString("order_created_date");
                            String orderTotalItems = object.getString("order_total_items");
                            String orderTotalQty = object.getString("order_total_qty");
                            String orderStatus = object.getString("order_status");
                            String orderAgo = object.getString("order_ago");
                            String orderTotalComments = object.getString("order_total_comments");

                            db.insertPurchaseOrder(orderId, orderCode, orderMerchantId, orderMerchantName, orderCreatedBy, orderPlacedFor, orderCreatedDate, orderTotalItems, orderTotalQty, orderStatus, orderAgo, orderTotalComments);

                            purchaseOrderId.add(orderId);

                            JSONArray order_info = object.getJSONArray("order_info");

                            for (int iOrderInfo = 0; iOrderInfo < order_info.length(); iOrderInfo++) {

                                JSONObject infoObject = (JSONObject) order_info.get(iOrderInfo);

                                String order_id = infoObject.getString("order_id");
                                String orderNumber = infoObject.getString("order_number");
                                String orderDate = infoObject.getString("order_date");
                                String order_toname = infoObject.getString("order_toname");
                                String order_toaddress = infoObject.getString("order_toaddress");
                                String order_toaddress2 = infoObject.getString("order_toaddress2");
                                String order_tozip = infoObject.getString("order_tozip");
                                String order_tocity = infoObject.getString("order_tocity");
                                String order_tophone = infoObject.getString("order_tophone");
                                String order_toemail = infoObject.getString("order_toemail");
                                String order_buyer_name = infoObject.getString("order_buyer_name");
                                String order_buyer_address = infoObject.getString("order_buyer_address");
                                String order_buyer_address2 = infoObject.getString("order_buyer_address2");
                                String order_buyer_zip = infoObject.getString("order_buyer_zip");
                                String order_buyer_city = infoObject.getString("order_buyer_city");
                                String order_buyer_phone = infoObject.getString("order_buyer_phone");
                                String order_buyer_email = infoObject.getString("order_buyer_email");
                                String order_grandtotal = infoObject.getString("order_grandtotal");
                                String total_items = infoObject.getString("total_items");
                                String total_items_qty = infoObject.getString("total_items_qty");
                                String order_remarks = infoObject.getString("order_remarks");
                                String client_sign = infoObject.getString("client_sign");
                                String order_placedby_name = infoObject.getString("order_placedby_name");
                                String order_placedby_phone = infoObject.getString("order_placedby_phone");
                                String order_placedby_email = infoObject.getString("order_placedby_email");

                                // org.json returns the text "null" from getString for a JSON null,
                                // so this check treats a missing signature the same as an empty
                                // one.
                                if (client_sign.length() > 0 && !client_sign.equals("null")) {
                                    // The row is inserted with a null signature path first. The
                                    // listener below later passes the saved file path to
                                    // updatePurchaseOrderInfo.
                                    db.insertOrderDetail(order_id, orderNumber, orderDate, order_toname, order_toaddress, order_toaddress2, order_tozip,
                                            order_tocity, order_tophone, order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip,
                                            order_buyer_city, order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, order_placedby_name, order_placedby_phone, order_placedby_email);

                                    // The file name is the text after the last '/'. For example
                                    // "path/to/a.png" gives "a.png", and a URL with no '/' gives
                                    // the whole string, because lastIndexOf returns -1 and 0 is
                                    // used.
                                    String filename = client_sign.substring(client_sign.lastIndexOf('/') + 1);

                                    // Passing 0 for max width and height decodes the bitmap at
                                    // full size. No error listener is given, so nothing here
                                    // reacts to a failed download, and the row keeps the null path
                                    // from the insert.
                                    ImageRequest imageRequest = new ImageRequest(client_sign, new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);

                                            // SAVE IMAGE to app files directory
                                            File sdIconStorageDir = AppUtils.appContext.getFilesDir();
                                            // Signatures are saved under files/<app
                                            // name>/purchase_order_signature, and the directory is
                                            // created on first use.
                                            File file = new File(sdIconStorageDir.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_order_signature");
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }
                                            file = new File(file, filename);
                                            if (AppUtils.isDebug)
                                                Log.d("file path signature ", "path " + file.getAbsolutePath());
                                            try {
                                                OutputStream stream = new FileOutputStream(file);
                                                // PNG is lossless, so Android ignores the quality
                                                // value of 100.
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                stream.flush();
                                                stream.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // STORE INTO DATABASE
                                            db.updatePurchaseOrderInfo(order_id, file.getAbsolutePath());
                                        }
                                    }, 0, 0, null, null);

                                    rq.add(imageRequest);
                                } else {
                                    db.insertOrderDetail(order_id, orderNumber, orderDate, order_toname, order_toaddress, order_toaddress2, order_tozip,
                                            order_tocity, order_tophone, order_toemail, order_buyer_name, order_buyer_address, order_buyer_address2, order_buyer_zip,
                                            order_buyer_city, order_buyer_phone, order_buyer_email, order_grandtotal, total_items, total_items_qty, order_remarks, null, order_placedby_name, order_placedby_phone, order_placedby_email);
                                }
                            }

                            JSONArray order_products = object.getJSONArray("order_products");

                            for (int iOrderProduct = 0; iOrderProduct < order_products.length(); iOrderProduct++) {

                                JSONObject infoProductObject = (JSONObject) order_products.get(iOrderProduct);

                                String prd_id = infoProductObject.getString("prd_id");
                                String prd_img = infoProductObject.getString("prd_img");
                                String prd_code = infoProductObject.getString("prd_code");
                                String prd_name = infoProductObject.getString("prd_name");
                                String prd_qty = infoProductObject.getString("prd_qty");
                                String prd_price = infoProductObject.getString("prd_price");
                                String prd_discountpercentage = infoProductObject.getString("prd_discountpercentage");
                                String prd_discountprice = infoProductObject.getString("prd_discountprice");
                                String prd_subtotal = infoProductObject.getString("prd_subtotal");
                                String prd_total = infoProductObject.getString("prd_total");
                                String prd_expiry_date = infoProductObject.getString("prd_expiry_date");
                                String prd_free_qty = infoProductObject.getString("prd_free_qty");

                                JSONArray a = infoProductObject.getJSONArray("prd_associated_tax_data");
                                String associated_tax_data = a.toString();

                                // The same last-segment rule applies here. A product whose image
                                // is "no_image.png" gets its row without any download.
                                String filename = prd_img.substring(prd_img.lastIndexOf('/') + 1);

                                /*CALL IMAGE REQUEST*/
                                if (filename.trim().equals("no_image.png")) {
                                    // Both branches insert the product with a null image path.
                                    // Only the else branch later fills it in through
                                    // updatePurchaseProduct.
                                    db.insertOrderProduct(orderId, prd_id, null, prd_code, prd_name, "", prd_qty, prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, prd_total, prd_expiry_date, associated_tax_data, prd_free_qty);
                                } else {
                                    db.insertOrderProduct(orderId, prd_id, null, prd_code, prd_name, "", prd_qty, prd_price, prd_discountpercentage, prd_discountprice, prd_subtotal, prd_total, prd_expiry_date, associated_tax_data, prd_free_qty);

                                    // Volley delivers this callback on the main thread, after
                                    // onPostExecute has returned and possibly after finish(). It
                                    // uses the orderId and prd_id captured from this iteration,
                                    // not the orderId field.
                                    ImageRequest imageRequest = new ImageRequest(prd_img, new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                                            if (AppUtils.isDebug)
                                                Log.i("Order Id", "order id " + orderId);

                                            // SAVE IMAGE to app files directory
                                            File sdIconStorageDir = AppUtils.appContext.getFilesDir();
                                            // Product images go to files/<app
                                            // name>/purchase_product.
                                            File file = new File(sdIconStorageDir.getAbsolutePath() + "/" + getString(R.string.app_name) + "/purchase_product");
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }
                                            file = new File(file, filename);
                                            if (AppUtils.isDebug)
                                                Log.d("file path purchase_product ", "path " + file.getAbsolutePath());
                                            try {
                                                OutputStream stream = new FileOutputStream(file);

                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                                stream.flush();
                                                stream.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // STORE INTO DATABASE
                                            db.updatePurchaseProduct(orderId, prd_id, file.getAbsolutePath());
                                        }
                                    }, 0, 0, null, null);

                                    rq.add(imageRequest);
                                }
                            }

                            // INSERT COMMENT INFORMATION
                            JSONArray orderComment = object.getJSONArray("order_comment");

                            for (int iOrderComment = 0; iOrderComment < orderComment.length(); iOrderComment++) {

                                JSONObject comment_info = orderComment.getJSONObject(iOrderComment);

                                String commentuser_id = comment_info.getString("commentuser_id");
                                String commentuser_type = comment_info.getString("commentuser_type");
                                String commentuser_img = comment_info.getString("commentuser_img");
                                String commentuser_commenttime = comment_info.getString("commentuser_commenttime");
                                String commentuser_uname = comment_info.getString("commentuser_uname");
                                String commentuser_comment = comment_info.getString("commentuser_comment");
                                String filename = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);
                                String comment_id = comment_info.getString("comment_id");

                                // SAVE IMAGE to app files directory
                                File sdIconStorageDir = AppUtils.appContext.getFilesDir();
                                // Comment images go to files/<app name>/Sales_Order_Comment_Image.
                                // The directory is made before the existence check so the check
                                // has a folder to look in.
                                File file = new File(sdIconStorageDir.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Sales_Order_Comment_Image");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                file = new File(file, filename);
                                // The comment image is downloaded only if no file with that name
                                // is on disk yet. All comments share one folder, so two comments
                                // whose URLs end in the same name reuse one file once it exists.
                                // Within a single response both still download, because the first
                                // write has not landed yet.
                                if (!file.exists()) {
                                    db.insertOrderComment(comment_id, orderId, null, commentuser_commenttime, commentuser_uname, commentuser_comment, commentuser_id, commentuser_type, "1");

                                    // file is reassigned above, so it is not effectively final.
                                    // The anonymous listener needs this final copy to capture it.
                                    final File finalFile = file;
                                    ImageRequest imageRequest = new ImageRequest(commentuser_img, new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);

                                            if (AppUtils.isDebug)
                                                Log.d("file path product detail", "path " + finalFile.getAbsolutePath());
                                            try {
                                                OutputStream stream = new FileOutputStream(finalFile);

                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                                stream.flush();
                                                stream.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // STORE INTO DATABASE
                                            db.updateOrderComment(orderId, finalFile.getAbsolutePath(), comment_id);
                                        }
                                    }, 0, 0, null, null);

                                    rq.add(imageRequest);
                                } else {
                                    db.insertOrderComment(comment_id, orderId, file.getAbsolutePath(), commentuser_commenttime, commentuser_uname, commentuser_comment, commentuser_id, commentuser_type, "1");
                                }
                            }
                        }

                        // The dialog is dismissed only on the "1" path. Setting it to null stops a
                        // second dismiss.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                            pd = null;
                        }

                        // The pending message is shown at most once and then reset, so a later
                        // success does not repeat it.
                        if (!AppUtils.message.equals("")) {
                            AppUtils.showShortToast(con, AppUtils.message);
                        }

                        AppUtils.message = "";

                        // After a successful fetch, the in-memory cart and the saved customer name
                        // and id are cleared together, so neither one still points at the old
                        // customer. commit writes synchronously before finish().
                        AppUtils.myCustomerName = "";
                        AppUtils.myOrderData.clear();
                        AppUtils.myOrderDataHeader.clear();
                        MainActivity.setBadge();

                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putString("myCustomerName", "");
                        editor.putString("myCustomerId", "");
                        editor.commit();

                        // Sales-type users leave the screen on any successful response.
                        if (auth_type.equals("S")) {
                            if (auth_type.equals("S")) {
                                AppUtils.selectedItem = "My Sales Order";
                            } else {
                                AppUtils.selectedItem = "My Purchase Order";
                            }
                            finish();
                        } else {
                            String a = lastId;
                            String b = lastOrderId;
                            // Other user types finish only when the last id in the response equals
                            // lastId. An empty purchase_order_data array leaves lastOrderId at its
                            // earlier value, possibly null, and then this is false.
                            if (lastId.equals(lastOrderId)) {
                                if (auth_type.equals("S")) {
                                    AppUtils.selectedItem = "My Sales Order";
                                } else {
                                    AppUtils.selectedItem = "My Purchase Order";
                                }
                                finish();
                            }
                        }
                    } else if (jObj.getString("success").equals("579")) {

                    } else if (jObj.getString("success").equals("755")) {

                    }
                }
            } catch (Exception ex) {
                // getString and getJSONArray throw on a missing key. That stops the rest of the
                // parse, but rows already inserted stay in the database. The dialog is left
                // showing and the cart is not cleared.
                ex.printStackTrace();
            }

        }

    }

    /**
     * Adapter for MyOrderData rows; image loading uses the options built in the constructor.
     */
    public class CustomAdapter extends ArrayAdapter<MyOrderData> {
        int max_position = -1;

        int layout;
        Context context;
        ArrayList<MyOrderData> data = null;

        boolean isUpdate = false;

        private DisplayImageOptions options;
        LayoutInflater inflater, inflate;


        public CustomAdapter(Context context, int lay, List<MyOrderData> objects) {
            super(context, lay, objects);
            this.layout = lay;
            this.context = context;
            // The caller must pass an ArrayList, otherwise this cast throws ClassCastException.
            this.data = (ArrayList<MyOrderData>) objects;
            // no_image is shown while loading, for an empty URI and on failure. Images are cached
            // in memory and on disk, and EXIF orientation is applied.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_image)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
    }
}
