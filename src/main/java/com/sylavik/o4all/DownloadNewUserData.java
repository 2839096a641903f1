/*
 * Joins a partner on the server, saves the products the server returns into the local database,
 * then returns to MainActivity. onCreate loads the user's access rights through DBHelper and the
 * login id from SharedPreferences, blanks the stored partnerId, and runs JoinPartner only when a
 * network is available. JoinPartner sends the add_partner request in the background and parses the
 * JSON reply on the main thread. For each product it writes taxes, free-quantity ranges, a new
 * category and a new seller, then stores the product row. That row is written either at once or
 * when its Volley image request ends. Every outcome dismisses the shared progress dialog, opens
 * MainActivity and finishes this screen.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadNewUserData extends Activity {
	/**
	 * Used both on the main thread in onPostExecute and inside the Volley image callbacks.
	 */
	DBHelper db;
	LightTextView txtData, txtPercentage;
	ProgressBar sProgress, progComplete;
	SharedPreferences mPref;
	String loginUserId, auth_type;
	List<AccessRights> accessRights;
	/**
	 * Holds each access right's string, so onPostExecute can test for one permission with
	 * contains.
	 */
	List<String> accessRighstList;
	ArrayList<String> productId;
	String productIds, partnerId = "", lastRecordId = "";
	String productImageName = "";
	boolean isStartDownloading = false;
	/**
	 * Volley queue for the product image downloads; requests added to it keep running after the
	 * loop that adds them has ended.
	 */
	RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_new_user_data);
		db = new DBHelper(this);
		// Called only for its effect of opening the database; the returned handle is not kept.
		db.getWritableDatabase();
		accessRights = new ArrayList<AccessRights>();
		accessRighstList = new ArrayList<String>();
		// The list from DBHelper replaces the empty one made above, and each entry's access-right
		// string is then copied into accessRighstList.
		accessRights = db.getAccessRights();
		for (int i = 0; i < accessRights.size(); i++) {
			AccessRights access = accessRights.get(i);
			accessRighstList.add(access.getAccess_rights());
		}
		lastRecordId = db.getlastRecordPosition();
		if (lastRecordId.equals("")) {
			lastRecordId = "50";
		}
		// One request queue serves every image download this activity starts.
		rq = Volley.newRequestQueue(this);
		init();
		// The preferences file is named after the app_name string, and mode 0 keeps it private to
		// the app. The stored partnerId is blanked and committed synchronously, while the id sent
		// to the server comes from the intent extra read next.
		mPref = getSharedPreferences(getString(R.string.app_name), 0);
		SharedPreferences.Editor edit = mPref.edit();
		edit.putString("partnerId", "");
		edit.commit();

		partnerId = getIntent().getStringExtra("partnerId");
		auth_type = mPref.getString("auth_type", "");
		// Users with auth type "E" are identified by moderator_id and later need the create-order
		// permission before any products are stored; every other auth type uses uid.
		if (auth_type.equals("E")) {
			loginUserId = mPref.getString("moderator_id", "");
		} else {
			loginUserId = mPref.getString("uid", "");
		}
		txtData.setText("Downloading New Products");
		txtPercentage.setVisibility(View.GONE);

		// Without a network the task never runs: a toast is shown and MainActivity replaces this
		// screen.
		if (AppUtils.isNetworkAvailable(DownloadNewUserData.this)) {
			new JoinPartner().execute("");
		} else {
			AppUtils.showShortToast(DownloadNewUserData.this,
					getString(R.string.noInternet));
			Intent intent = new Intent(DownloadNewUserData.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Binds the views and tints the spinner; it must run after setContentView, since findViewById
	 * searches the layout set there.
	 */
	public void init() {
		txtData = (LightTextView) findViewById(R.id.txtData);
		txtPercentage = (LightTextView) findViewById(R.id.txtPercentage);
		sProgress = (ProgressBar) findViewById(R.id.sProgress);
		// SRC_IN keeps the spinner's shape and paints it in the app_bar colour.
		sProgress.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.app_bar),
				android.graphics.PorterDuff.Mode.SRC_IN);
		progComplete = (ProgressBar) findViewById(R.id.progressDownloadComplete);
	}

	// Adds the partner and stores the products returned by the server
	public class JoinPartner extends AsyncTask<String, Integer, String> {

		/**
		 * The dialog lives in the static AppUtils.pd, so each exit path in onPostExecute dismisses
		 * it and sets it back to null.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.pd = new TransparentProgressDialog(
					DownloadNewUserData.this, R.drawable.app_logo,
					"<b>Please Wait...</b><br/>Downloading Products...");
			AppUtils.pd.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			progComplete.setProgress(progress[0]);
		}

		/**
		 * Runs off the main thread and returns the raw response text. UTF-8 is a charset every
		 * Java platform supports, so the encoding catch below is not reached in practice.
		 */
		@Override
		protected String doInBackground(String... params) {
			String addPartner = "";

			//Encoding the login user id and the partner id
			byte[] data2 = null, partnerIdBytes = null;
			try {
				data2 = loginUserId.getBytes("UTF-8");
				partnerIdBytes = partnerId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			// Base64.DEFAULT ends the text with a newline and may use '+', '/' and '=', so each
			// value is URL-encoded below. Example: a user id "12" becomes "MTI=\n" and is sent as
			// "MTI%3D%0A".
			String base642 = Base64.encodeToString(data2, Base64.DEFAULT);
			String partnerData = Base64.encodeToString(partnerIdBytes,
					Base64.DEFAULT);

			String url = null;
			// The service name and both encoded ids travel as query parameters of a single GET to
			// team.php. The URL is logged only when AppUtils.isDebug is set.
			try {
				url = AppUtils.APP_URL + "team.php?skey=" + AppUtils.APP_SKEY
						+ "&service=add_partner&login_user_id="
						+ URLEncoder.encode(base642) + "&partner_id="
						+ URLEncoder.encode(partnerData);

				if (AppUtils.isDebug) {
					Log.d("Url", "" + url);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A new MyHttpClient is built for each call from default parameters.
			HttpParams httpParameters = new BasicHttpParams();
			HttpClient httpClient = new MyHttpClient(httpParameters);
			HttpGet request = new HttpGet(url);

			// Execute the request
			HttpResponse response;
			try {
				// Protocol and I/O errors are only printed, which leaves addPartner at its initial
				// empty value.
				response = httpClient.execute(request);
				// Get the response
				if (response != null) {
					// The whole response body is read into one string, which onPostExecute parses
					// as a JSON object.
					addPartner = AppUtils.convertStreamToString(response
							.getEntity().getContent());
				} else {
					addPartner = null;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return addPartner;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(final String addPartner) {
			super.onPostExecute(addPartner);
			// A null response (no HTTP response) and an empty one (request threw) both return to
			// MainActivity with a no-connection message.
			if (addPartner != null && !addPartner.equals("")) {
				try {
					Log.d("Response Message", "message " + addPartner);
					JSONObject object = new JSONObject(addPartner);
					String success = object.getString("success");
					// Only a success value of "1" leads to storing products; any other value shows
					// the server's error_msg. Every branch ends the same way: dismiss the dialog,
					// open MainActivity and finish.
					if (success.equals("1")) {
						if (auth_type.equals("E")) {
							// An "E" user without the create-new-order right stores nothing and
							// goes straight to MainActivity.
							if (!accessRighstList
									.contains(getString(R.string.access_my_order_create_new))) {
								if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
									AppUtils.pd.dismiss();
									AppUtils.pd = null;
								}
								Intent intent = new Intent(
										DownloadNewUserData.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							} else {
								// A non-numeric "total_products" throws. The exception is caught
								// at the bottom of this method, which returns to MainActivity.
								if (Integer
										.parseInt(object
												.getString("total_products")) > 0) {
									JSONArray productsObject = object
											.getJSONArray("products");
									// For each product: read its fields, write its taxes and
									// free-quantity ranges, and add its category and seller if
									// they are new. Then store the product row, either at once or
									// when its image request ends.
									for (int i = 0; i < productsObject.length(); i++) {
										JSONObject products = (JSONObject) productsObject
												.get(i);
										if (AppUtils.isDebug) {
											Log.i("Product id",
													""
															+ products
																	.getString("product_id"));
										}
										final String productId = products
												.getString("product_id");
										final String sellerId = products
												.getString("product_user_id");
										final String productImage = products
												.getString("product_img_url");
										final String productName = products
												.getString("product_name");
										final String productSellPrice = products
												.getString("product_price");
										// Thousands separators are removed from the original
										// price, so "1,250.00" is stored as "1250.00".
										final String productMRP = products
												.getString(
														"product_orginal_price")
												.replace(",", "");
										final String soldBy = products
												.getString("sold_by");
										final String discount = products
												.getString("product_discount_percentage");
										final String barcode = products
												.getString("product_barcode");
										
										final String categoryName = products.getString("product_category_name");
										String categoryNameUpate=Html.fromHtml(categoryName.trim()).toString().trim();
										final String categoryId = products
												.getString("product_category_id");
										
										// Each tax is inserted or updated by its id. updateTax is
										// true only when isTaxAvailable reports the id as absent,
										// and it is passed on to insertUpdateTax.
										JSONArray taxObj = products.getJSONArray("product_tax_data");
										StringBuilder productTaxBuilder=new StringBuilder();
										for(int taxArray=0;taxArray<taxObj.length();taxArray++){
											JSONObject tax=taxObj.getJSONObject(taxArray);
											final String taxId=tax.getString("tax_id");
											final String taxName=tax.getString("tax_name");
											final String taxRate = tax.getString("tax_rate");
											boolean updateTax=false;
											if (!db.isTaxAvailable(taxId)) 
												updateTax=true;
											else
												updateTax=false;
											db.insertUpdateTax(taxId, taxName, "", "", "", taxRate, "", "", updateTax);
											
											// The product keeps its taxes as a comma-separated id
											// list: ids 3 and 7 give "3,7", and an empty tax array
											// gives an empty string.
											if(productTaxBuilder.length()>0)
												productTaxBuilder.append(","+taxId);
											else
												productTaxBuilder.append(taxId);
										}
										String productTax=productTaxBuilder.toString();
										
										// Free-quantity ranges follow the same pattern as taxes:
										// each range row is inserted or updated by its id, and the
										// product keeps the ids joined by commas.
										JSONArray freeQtyObj = products.getJSONArray("product_free_qty");
										StringBuilder productFreeQtyBuilder=new StringBuilder();
										for(int freeQtyArray=0;freeQtyArray<freeQtyObj.length();freeQtyArray++){
											JSONObject freeQty=freeQtyObj.getJSONObject(freeQtyArray);
											final String freeQtyId=freeQty.getString("free_qty_range_id");
											final String freeQtyMinimumRange=freeQty.getString("free_qty_minimum_range");
											final String freeQtyMaximumRange=freeQty.getString("free_qty_maximum_range");
											final String qty = freeQty.getString("free_qty");
											boolean updateFreeQty=false;
											if (!db.isFreeQtyIdAvailable(freeQtyId)) 
												updateFreeQty=true;
											else
												updateFreeQty=false;
											db.insertUpdateFreeQty(freeQtyId, freeQtyMinimumRange, freeQtyMaximumRange, qty, "", "", "", updateFreeQty);
											
											if(productFreeQtyBuilder.length()>0)
												productFreeQtyBuilder.append(","+freeQtyId);
											else
												productFreeQtyBuilder.append(freeQtyId);
										}
										String productFreeQty=productFreeQtyBuilder.toString();
										
										final String productCode = products
												.getString("product_code");
										JSONArray imageArray = products
												.getJSONArray("product_image_data");
										String noOfImage;
										// The image count is never "0": an empty image array is
										// stored as "1", and three images as "3".
										if (imageArray.length() == 0) {
											noOfImage = "1";
										} else {
											noOfImage = imageArray.length()
													+ "";
										}
										final String description = products
												.getString("product_description");
										final String productSKU = products
												.getString("product_sku");
										final String featuredImage = products
												.getString("product_is_featured");
										final String weight = products
												.getString("product_weight");
										final String mrpPriceUpdated = products
												.getString("product_main_image_med");
										
										final String expiryDate = products.getString("product_expiry_date");
										// The local file name is the text after the URL's last
										// slash, so ".../img/p1.jpg" gives "p1.jpg". A URL with no
										// slash keeps its whole text, because lastIndexOf returns
										// -1.
										final String fileName = productImage.substring(productImage.lastIndexOf('/') + 1);
										// A category id already in the database keeps its stored
										// name, so only the first product seen with that id sets
										// it.
										if (!db.getCategory(categoryId)) { // Inserting data if the category is not available in DB
											db.insertCategory(categoryId,
													categoryName, sellerId);
										}
										if (!db.getSeller(sellerId)) { // Inserting data if the seller is not available in DB
											db.insertSeller(sellerId, soldBy);
										}
										
											// A product whose image URL ends in no_image.png is
											// stored at once, with a null image path and its loop
											// index as the record position.
											if (fileName.trim().equals("no_image.png")) {
												if (AppUtils.isDebug) {
													Log.i("Record Id", ""+i);
												}
												db.insertProduct(i+"", productId, sellerId, null, productName, "", productSellPrice, productMRP, discount, categoryId, categoryName, barcode, productCode, soldBy, productTax, description, productSKU, weight, expiryDate, productFreeQty, "1", noOfImage);
											}
										else {
											// The loop index is copied into a final local because
											// the anonymous listeners below capture it.
											final int recordPosition=i;
											// The listener runs later on the main thread, after
											// the loop and usually after finish(). MainActivity
											// can open before these rows exist. Max width and
											// height of 0 mean the bitmap is not scaled. A failed
											// download stores the product with a null image path.
											ImageRequest imageRequest = new ImageRequest(productImage,new Response.Listener<Bitmap>() {
												@Override
												public void onResponse(Bitmap arg0) {
													ByteArrayOutputStream outStream = new ByteArrayOutputStream();
											        arg0.compress(Bitmap.CompressFormat.PNG, 100, outStream);
											        
													// Images go under the app's internal files directory
													// in <app_name>/product; mkdirs creates any missing
													// folders on that path.
													File directory = AppUtils.appContext.getFilesDir();
													File productImg=new File(directory.getAbsolutePath()+"/"+getString(R.string.app_name)+"/product");
													if(!productImg.exists()){
														productImg.mkdirs();
													}
													File imageFile=new File(productImg,fileName);
													if(AppUtils.isDebug){
														Log.d("file storage path ","path "+imageFile.getAbsolutePath());
													}
														OutputStream outMain = null;
														try {
															outMain = new FileOutputStream(imageFile);
													        // The bitmap is written as PNG whatever the file's
													        // extension. PNG is lossless, so the quality value
													        // of 100 is ignored.
													        arg0.compress(Bitmap.CompressFormat.PNG, 100, outMain);
															outMain.flush();
														} catch (Exception e) {
															e.printStackTrace();
														} finally {
															// The stream is closed whether or not compress or
															// flush threw.
															if (outMain != null) {
																try {
																	outMain.close();
																} catch (IOException e) {
																	e.printStackTrace();
																}
															}
														}
											        
													// The stored image path is the absolute path of the
													// file written above.
													db.insertProduct(recordPosition+"", productId, sellerId, imageFile.getAbsolutePath(), productName, "", productSellPrice, productMRP, discount, categoryId, categoryName, barcode, productCode, soldBy, productTax, description, productSKU, weight, expiryDate, productFreeQty, "1", noOfImage);
												}
											}, 0, 0, null, new Response.ErrorListener() {
												@Override
												public void onErrorResponse(VolleyError error) {
													db.insertProduct(recordPosition+"", productId, sellerId, null, productName, "", productSellPrice, productMRP, discount, categoryId, categoryName, barcode, productCode, soldBy, productTax, description, productSKU, weight, expiryDate, productFreeQty, "1", noOfImage);
												}
											});
											rq.add(imageRequest);
										}
										
									}
									if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
										AppUtils.pd.dismiss();
										AppUtils.pd = null;
									}
									Intent intent = new Intent(DownloadNewUserData.this,MainActivity.class);
									startActivity(intent);
									finish();
								} else {
									// A total_products of zero or less stores nothing and returns
									// to MainActivity.
									if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
										AppUtils.pd.dismiss();
										AppUtils.pd = null;
									}
									Intent intent = new Intent(
											DownloadNewUserData.this,
											MainActivity.class);
									startActivity(intent);
									finish();
								}
							}
						} else {
							// Auth types other than "E" store products without any access-right
							// check.
							if (Integer
									.parseInt(object.getString("total_products")) > 0) {
								JSONArray productsObject = object
										.getJSONArray("products");
								// Same per-product steps as the "E" branch above, except that the
								// record position and image count are copied into final locals
								// before the image check.
								for (int i = 0; i < productsObject.length(); i++) {
									JSONObject products = (JSONObject) productsObject
											.get(i);
									if (AppUtils.isDebug) {
										Log.i("Product id",
												""
														+ products
																.getString("product_id"));
									}
									final String productId = products
											.getString("product_id");
									final String sellerId = products
											.getString("product_user_id");
									final String productImage = products
											.getString("product_img_url");
									final String productName = products
											.getString("product_name");
									final String productSellPrice = products
											.getString("product_price");
									final String productMRP = products
											.getString("product_orginal_price")
											.replace(",", "");
									final String soldBy = products
											.getString("sold_by");
									final String discount = products
											.getString("product_discount_percentage");
									final String barcode = products
											.getString("product_barcode");
									final String categoryName = products.getString("product_category_name");
									String categoryNameUpate=Html.fromHtml(categoryName.trim()).toString().trim();
									final String categoryId = products
											.getString("product_category_id");
									final String productCode = products
											.getString("product_code");
									JSONArray imageArray = products
											.getJSONArray("product_image_data");
									String noOfImage;
									if (imageArray.length() == 0) {
										noOfImage = "1";
									} else {
										noOfImage = imageArray.length() + "";
									}
									final String description = products
											.getString("product_description");
									final String productSKU = products
											.getString("product_sku");
									final String featuredImage = products
											.getString("product_is_featured");
									final String weight = products
											.getString("product_weight");
									final String mrpPriceUpdated = products
											.getString("product_main_image_med");
									
									JSONArray taxObj = products.getJSONArray("product_tax_data");
									StringBuilder productTaxBuilder=new StringBuilder();
									for(int taxArray=0;taxArray<taxObj.length();taxArray++){
										JSONObject tax=taxObj.getJSONObject(taxArray);
										final String taxId=tax.getString("tax_id");
										final String taxName=tax.getString("tax_name");
										final String taxRate = tax.getString("tax_rate");
										boolean updateTax=false;
										if (!db.isTaxAvailable(taxId)) 
											updateTax=true;
										else
											updateTax=false;
										db.insertUpdateTax(taxId, taxName, "", "", "", taxRate, "", "", updateTax);
										
										if(productTaxBuilder.length()>0)
											productTaxBuilder.append(","+taxId);
										else
											productTaxBuilder.append(taxId);
									}
									String productTax=productTaxBuilder.toString();
									
									JSONArray freeQtyObj = products.getJSONArray("product_free_qty");
									StringBuilder productFreeQtyBuilder=new StringBuilder();
									for(int freeQtyArray=0;freeQtyArray<freeQtyObj.length();freeQtyArray++){
										JSONObject freeQty=freeQtyObj.getJSONObject(freeQtyArray);
										final String freeQtyId=freeQty.getString("free_qty_range_id");
										final String freeQtyMinimumRange=freeQty.getString("free_qty_minimum_range");
										final String freeQtyMaximumRange=freeQty.getString("free_qty_maximum_range");
										final String qty = freeQty.getString("free_qty");
										boolean updateFreeQty=false;
										if (!db.isFreeQtyIdAvailable(freeQtyId)) 
											updateFreeQty=true;
										else
											updateFreeQty=false;
										db.insertUpdateFreeQty(freeQtyId, freeQtyMinimumRange, freeQtyMaximumRange, qty, "", "", "", updateFreeQty);
										
										if(productFreeQtyBuilder.length()>0)
											productFreeQtyBuilder.append(","+freeQtyId);
										else
											productFreeQtyBuilder.append(freeQtyId);
									}
									String productFreeQty=productFreeQtyBuilder.toString();
									
									final String expiryDate = products.getString("product_expiry_date");
									final String fileName = productImage.substring(productImage.lastIndexOf('/') + 1);
									if (!db.getCategory(categoryId)) { // Inserting data if the category is not available in DB
										db.insertCategory(categoryId,categoryName, sellerId);
									}
									if (!db.getSeller(sellerId)) { // Inserting data if the seller is not available in DB
										db.insertSeller(sellerId, soldBy);
									}
									final int recordPosition=i;
									// Final copy of the image count for the listeners below; the
									// no-image path uses noOfImage directly.
									final String noOImage=noOfImage;
									if (fileName.trim().equals("no_image.png")) {
										if (AppUtils.isDebug) {
											Log.i("Record Id", ""+i);
										}
										db.insertProduct(i+"", productId, sellerId, null, productName, "", productSellPrice, productMRP, discount, categoryId, categoryName, barcode, productCode, soldBy, productTax, description, productSKU, weight, expiryDate, productFreeQty, "1", noOfImage);
									} else {
									
									// As in the "E" branch, Volley is asked for the full-size
									// bitmap (0, 0). Either listener stores the product: with the
									// saved file path on success, or with a null path on error.
									ImageRequest imageRequest = new ImageRequest(
											productImage,
											new Response.Listener<Bitmap>() {
												@Override
												public void onResponse(
														Bitmap arg0) {
													ByteArrayOutputStream outStream = new ByteArrayOutputStream();
											        arg0.compress(Bitmap.CompressFormat.PNG, 100, outStream);
													File directory = AppUtils.appContext.getFilesDir();
													File productImg = new File(directory.getAbsolutePath()+ "/" + getString(R.string.app_name) + "/product");
													if(!productImg.exists()){
														productImg.mkdirs();
													}
													File imageFile=new File(productImg,fileName);
													if(AppUtils.isDebug){
														Log.d("file storage path ","path "+imageFile.getAbsolutePath());
													}
														OutputStream outMain = null;
														try {
															outMain = new FileOutputStream(imageFile);
													        arg0.compress(Bitmap.CompressFormat.PNG, 100, outMain);
															outMain.flush();
														} catch (Exception e) {
															e.printStackTrace();
														} finally {
															if (outMain != null) {
																try {
																	outMain.close();
																} catch (IOException e) {
																	e.printStackTrace();
																}
															}
														}
											        
													db.insertProduct(recordPosition+"", productId, sellerId, imageFile.getAbsolutePath(), productName, "", productSellPrice, productMRP, discount, categoryId, categoryName, barcode, productCode, soldBy, productTax, description, productSKU, weight, expiryDate, productFreeQty, "1", noOImage);
												}
											}, 0, 0, null, new Response.ErrorListener() {
												@Override
												public void onErrorResponse(VolleyError error) {
													db.insertProduct(recordPosition+"", productId, sellerId, null, productName, "", productSellPrice, productMRP, discount, categoryId, categoryName, barcode, productCode, soldBy, productTax, description, productSKU, weight, expiryDate, productFreeQty, "1", noOImage);
												}
											}
											);
									rq.add(imageRequest);
									}
								}
								if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
									AppUtils.pd.dismiss();
									AppUtils.pd = null;
								}
								Intent intent = new Intent(
										DownloadNewUserData.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							} else {
								if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
									AppUtils.pd.dismiss();
									AppUtils.pd = null;
								}
								Intent intent = new Intent(
										DownloadNewUserData.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							}
						}
					} else {
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						String errorMsg = object.getString("error_msg");
						AppUtils.showShortToast(DownloadNewUserData.this,
								errorMsg);
						Intent intent = new Intent(DownloadNewUserData.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
						AppUtils.pd.dismiss();
						AppUtils.pd = null;
					}
					Intent intent = new Intent(DownloadNewUserData.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
					AppUtils.pd.dismiss();
					AppUtils.pd = null;
				}
				AppUtils.showShortToast(DownloadNewUserData.this,
						getString(R.string.noInternet));
				Intent intent = new Intent(DownloadNewUserData.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
