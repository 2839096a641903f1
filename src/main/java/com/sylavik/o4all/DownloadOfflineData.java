/*
 * Runs a chain of background downloads that refill the local database for offline order taking,
 * then opens the next screen. onCreate clears the stored table data and reads the login from
 * shared preferences. It then picks the first task from auth_type and the stored access rights:
 * DownloadProdudcts, DownloadPurchaseOrder or DownloadDashboardData. Each task fetches one JSON
 * document with an HTTP GET in doInBackground, parses it on the UI thread in onPostExecute, writes
 * rows through DBHelper, moves the overall progress bar and starts the next task, in the order
 * products, purchase orders, dashboard, sales orders. Pictures named in the JSON are fetched by
 * Volley ImageRequests, saved under the app files directory and written into rows when they
 * arrive, which can be after the screen has moved on. Whichever task ends the chain saves
 * last_sync and isOffline, refreshes the home-screen widget through updateWidget and starts the
 * next activity.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.MySingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>DownloadOfflineData</b><br/>
 * ----------------------------------------------- <br/>
 * Download All the data to make application available for offline working
 * mode. Application will download all the product details of the relevance
 * seller so that user can able to add the product in the new order.
 * 
 */
public class DownloadOfflineData extends Activity {

	/**
	 * Replaced in onCreate by a Handler whose handleMessage only logs. DownloadPurchaseOrder sends
	 * it an empty message from its worker thread in a finally block after each request.
	 */
	Handler handler = new Handler();
	/**
	 * Database class object
	 */
	DBHelper db;
	/**
	 * Progress bar for show the downloading
	 */
	ProgressBar progDownload, progComplete;
	/**
	 * textview for the percentage
	 */
	LightTextView txtPercentage;
	/**
	 * list of product id
	 */
	ArrayList<String> productId;
	/**
	 * byte array for the store the image
	 */
	byte[] productImage, productImagesarr;
	byte[] imageArray;
	/**
	 * list of product image
	 */
	List<String> productImageList;
	/**
	 * product id
	 */
	String productIds;
	/**
	 * full name for the user
	 */
	String fullName;
	/**
	 * name of the product image
	 */
	String productImageName;
	/**
	 * list for the access rights
	 */
	List<AccessRights> accessRights;
	/**
	 * textview for the download status
	 */
	LightTextView txtData;
	/**
	 * textview for bold header
	 */
	HeaderTextView txtUserName;
	/**
	 * userName of the user
	 */
	String userName;
	/**
	 * shared preference object
	 */
	SharedPreferences mPref;
	/**
	 * names of the access rights of the user
	 */
	List<String> accessRightsList;
	/**
	 * order id and login user id of the user
	 */
	String orderId, loginUserId;
	/**
	 * Reassigned to a fresh empty list for every purchase order parsed in
	 * DownloadPurchaseOrder.onPostExecute.
	 */
	List<String> orderIdList;
	/**
	 * get order id for the list
	 */
	ArrayList<String> purchaseOrderId, salesOrderId;
	/**
	 * login type of the user
	 */
	String orderids = null, auth_type;
	/**
	 * flag for find the first launch
	 */
	boolean isStartDownloading = false, isFirstTime = false;
	/**
	 * request queue for the volley
	 */
	RequestQueue rq;
	/**
	 * byte array for the sales image
	 */
	byte[] salesImage;

	/**
	 * Sets up the screen, clears the stored table data and starts the download chain. The order of
	 * steps matters: init must run before the progress bar is tinted, the DBHelper must exist
	 * before the tables are cleared and the access rights are read, and loginUserId and auth_type
	 * must be set before any task runs, because each task reads them on its worker thread. Without
	 * a network only a toast is shown and no task starts, so this screen stays open.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_data);

		// Views must be bound first: progComplete is tinted a few lines below, and all the bound
		// views are updated later by the tasks' onPostExecute methods.
		init();

		Log.e("onCreate", "onCreate");
		Log.e("Start Downloading", "" + System.currentTimeMillis());

		// This one DBHelper instance is shared by every task and by the Volley image listeners,
		// which can still write to it after their task has finished.
		db = new DBHelper(this);
		db.getWritableDatabase();

		// Runs before any task starts, so the inserts below go into freshly cleared tables. The
		// access-right check that follows still reads the database after this call, so that data
		// has to survive the clear for the branch choice to work.
		db.deleteDatabaseTableData();

		// Tints only the overall bar's progress drawable with the logo colour. SRC_IN keeps the
		// drawable's shape and replaces its colours.
		progComplete.getProgressDrawable().setColorFilter(
				getResources().getColor(R.color.logo), PorterDuff.Mode.SRC_IN);

		rq = Volley.newRequestQueue(this);

		mPref = getSharedPreferences(getString(R.string.app_name), 0);
		// partnerId is reset to an empty string on every sync. commit writes synchronously, so the
		// value is stored before any task starts.
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString("partnerId", "");
		editor.commit();

		// uname is shown in the welcome text when no full name is stored. auth_type decides which
		// services are called and which tasks run. isFirstTime decides which activity opens when
		// the chain ends.
		userName = mPref.getString("uname", "");
		auth_type = mPref.getString("auth_type", "");
		isFirstTime = mPref.getBoolean("isFirstTime", false);

		accessRights = new ArrayList<>();
		accessRights = db.getAccessRights();

		// Only the access-right names are kept, so later checks can call List.contains with a
		// resource string.
		accessRightsList = new ArrayList<>();
		for (int i = 0; i < accessRights.size(); i++) {
			AccessRights people = accessRights.get(i);
			accessRightsList.add(people.getAccess_rights());
		}

		// Type E sends moderator_id as its user id and every other type sends uid. The chosen id
		// is Base64-encoded into every request URL built by the tasks.
		if (auth_type.equals("E")) {
			loginUserId = mPref.getString("moderator_id", "");
		} else {
			loginUserId = mPref.getString("uid", "");
		}

		fullName = mPref.getString("fullName", "");
		// Html.fromHtml turns each br tag into a line break, so the screen shows the welcome line,
		// a blank line and then the full name under it.
		if (fullName.trim().length() > 0) {
			txtUserName.setText(fullName);
			txtUserName
					.setText(Html
							.fromHtml("Welcome to "
									+ getString(R.string.app_name)
									+ "<br/><br/>" + fullName));
		} else {
			// With a blank full name the login name is shown in the same layout instead.
			txtUserName
					.setText(Html.fromHtml("Welcome to "
							+ getString(R.string.app_name) + " <br/><br/>"
							+ userName));
		}

		// The starting task depends on the login. Type E with the create-order right starts with
		// products. Type E with only the purchase-order-list right skips to purchase orders. Type
		// E with neither right starts at the dashboard. Every other type starts with products.
		// After that, each task starts the next one itself from its onPostExecute.
		if (AppUtils.isNetworkAvailable(this)) {
			if (auth_type.equals("E")) {
				if (accessRightsList
						.contains(getString(R.string.access_my_order_create_new))) {
					// Start Downloading ...
					new DownloadProdudcts().execute("");

				} else if (accessRightsList
						.contains(getString(R.string.access_my_order_purchase_order_list))) {
					new DownloadPurchaseOrder().execute("");

				} else {
					new DownloadDashboardData().execute("");

				}
			} else {
				// Start Downloading ...
				new DownloadProdudcts().execute("");
			}
		} else {
			// Offline, nothing is downloaded and the activity does not move on, even though the
			// stored table data was already cleared above.
			AppUtils.showLongToast(DownloadOfflineData.this,
					getString(R.string.noInternet));
		}

		// Created on the UI thread, so messages sent from DownloadPurchaseOrder's worker thread
		// are handled on the main looper. The handler only logs what it receives.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Log.e("handler", "handler set");

			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Binds the views that the tasks update: txtData shows the completion text, txtPercentage the
	 * overall percent, progComplete the overall bar, and progDownload the per-step bar that is
	 * hidden at the end.
	 */
	public void init() {

		txtData = (LightTextView) findViewById(R.id.txtData);
		txtUserName = (HeaderTextView) findViewById(R.id.txtUserName);
		txtPercentage = (LightTextView) findViewById(R.id.txtPercentage);
		progComplete = (ProgressBar) findViewById(R.id.progressDownloadComplete);
		progDownload = (ProgressBar) findViewById(R.id.progressDownload);
	}

	/**
	 * Downloading products (Async Task)
	 */
	public class DownloadProdudcts extends AsyncTask<String, Void, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// AppUtils.pd is one static dialog slot shared by all four tasks. Each onPreExecute
			// puts a new dialog in it, and each onPostExecute dismisses and nulls it before
			// starting the next task, so the next dialog never replaces one still showing.
			AppUtils.pd = new TransparentProgressDialog(
					DownloadOfflineData.this, R.drawable.app_logo,
					"<b>Please Wait...</b><br/>"
							+ "Downloading Product Data...");
			AppUtils.pd.show();

		}

		/**
		 * Downloading all the products from the server
		 */
		@Override
		protected String doInBackground(String... data) {
			// Builds the service URL, runs a blocking GET and returns the body as text. If the
			// request throws, it returns an empty string; if the response is null, it returns
			// null. onPostExecute treats both of those the same way.
			String response_data = "";
			// encode user id
			byte[] loginUserIDBytes = null;
			try {
				// UTF-8 is a charset every Java platform must support, so the catch is not reached
				// and the bytes are always set here.
				loginUserIDBytes = loginUserId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Base64.DEFAULT ends its output with a newline, which URLEncoder turns into %0A. For
			// example, an id of 42 encodes to NDI= plus a newline and is sent as NDI%3D%0A.
			String loginUserIDEncoded = Base64.encodeToString(loginUserIDBytes,
					Base64.DEFAULT);

			String data_url = null;
			try {
				// Building Parameters

				if (auth_type.equals("S")) {
					// Type S calls the salesman variant of the place-order service. onPostExecute
					// repeats the same auth_type test to decide whether it reads
					// assigned_customers or seller_dropdown from the response.
					data_url = AppUtils.APP_URL + "placeorder.php?"
							+ "skey=" + AppUtils.APP_SKEY
							+ "&service=place_order_service_salesman"
							+ "&login_user_id="
							+ URLEncoder.encode(loginUserIDEncoded);
				} else {
					data_url = AppUtils.APP_URL + "placeorder.php?"
							+ "skey=" + AppUtils.APP_SKEY
							+ "&service=place_order_service" 
							+ "&login_user_id="
							+ URLEncoder.encode(loginUserIDEncoded);

				}

				// Logged only when AppUtils.isDebug is set. The URL contains the skey parameter
				// and the encoded user id.
				if (AppUtils.isDebug) {
					Log.d("Url", "" + data_url);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A new MyHttpClient with default, empty HttpParams is built for each run of the task.
			HttpParams httpParameters = new BasicHttpParams();
			HttpClient client = new MyHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(data_url);
			try {

				// execute blocks this worker thread until the server answers.
				// ClientProtocolException and IOException are both only logged, leaving
				// response_data as an empty string.
				HttpResponse response = client.execute(httpget);
				HttpEntity entity = response.getEntity();
				entity.getContentLength();
				
				if (response != null) {
					InputStream is = entity.getContent();
					String content = AppUtils.convertStreamToString(is);
					Log.d("response data", "null");
					response_data = content;
				} else {
					response_data = null;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return response_data;
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. A null or empty body skips parsing and starts
			// DownloadPurchaseOrder. A success value of 1 parses products, taxes, free-quantity
			// ranges, sellers or assigned customers, and categories, then continues. Codes 46 and
			// 247 continue without parsing. Any other code, or any JSON error caught below, starts
			// no further task and leaves the dialog showing.
			super.onPostExecute(result);
			try {
				if (result == null || result.equals("")) {
					if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
						AppUtils.pd.dismiss();
						AppUtils.pd = null;
					}
					new DownloadPurchaseOrder().execute("");
				} else {
					JSONObject json_obj = new JSONObject(result);

					if (AppUtils.isDebug) {
						Log.d("Success ", "" + json_obj.getString("success"));
					}
					if (json_obj.getString("success").equals("1")) {

						// getting product object from json array
						JSONArray product_array = json_obj
								.getJSONArray("products");

						// Both lists are rebuilt on each success response. productId collects the
						// ids in response order, and productImageList collects the matching image
						// URLs.
						productId = new ArrayList<String>();
						productImageList = new ArrayList<String>();
						// One builder is used for two comma lists per product, first the tax ids
						// and then the free-quantity range ids. It is recreated before each list.
						StringBuilder sampleString;
						// The loop index becomes the row's record id as a string, so record ids
						// follow response order: the third product gets "2".
						for (int i = 0; i < product_array.length(); i++) {
							JSONObject objProduct = (JSONObject) product_array
									.get(i);
							if (AppUtils.isDebug) {
								Log.i("Product id",
										""
												+ objProduct
														.getString("product_id"));
								Log.i("Product Name",
										""
												+ objProduct
														.getString("product_name"));
							}

							String product_id = objProduct
									.getString("product_id");
							productId.add(product_id);
							String product_user_id = objProduct
									.getString("product_user_id");
							String product_url = objProduct
									.getString("product_img_url");
							productImageList.add(product_url);
							String product_name = objProduct
									.getString("product_name");
							String product_price = objProduct
									.getString("product_price");
							// Commas are stripped from the original price, so 1,250.00 is stored
							// as 1250.00. product_price is stored as received.
							String product_orginal_price = objProduct
									.getString("product_orginal_price")
									.replace(",", "");
							String sold_by = objProduct
									.getString("sold_by");
							String product_discount_percentage = objProduct
									.getString("product_discount_percentage");
							String product_barcode = objProduct
									.getString("product_barcode");

							String product_category_name = objProduct
									.getString("product_category_name");
							Spanned category = Html
									.fromHtml(product_category_name
											.trim());
							String temp_category = category.toString();
							temp_category = temp_category.trim();
							String product_category_id = objProduct
									.getString("product_category_id");
							// The product row keeps only its tax ids joined with commas. For
							// example, taxes 3 and 7 give "3,7", and a product with no taxes gets
							// an empty string.
							JSONArray product_tax_data = objProduct
									.getJSONArray("product_tax_data");
							sampleString = new StringBuilder();
							for (int t = 0; t < product_tax_data
									.length(); t++) {
								JSONObject objtax = product_tax_data
										.getJSONObject(t);
								String tax_id = objtax.getString("tax_id");
								String tax_name = objtax
										.getString("tax_name");
								String tax_rate = objtax
										.getString("tax_rate");

								// Each tax is upserted into the tax table. isTaxAvailable chooses
								// between inserting a new row and updating the existing one, so a
								// tax shared by many products is stored once, with the values from
								// the last product that lists it.
								boolean isnew = !db.isTaxAvailable(tax_id);
								db.insertUpdateTax(tax_id, tax_name, "",
										"", "", tax_rate, "", "", isnew);
								if (sampleString.length() > 0) {
									sampleString
											.append("," + tax_id);
								} else {
									sampleString.append(tax_id);
								}
							}
							String product_taxidnew = sampleString
									.toString();
							String product_code = objProduct
									.getString("product_code");

							String noOfImages;

							JSONArray jsonImageArray = objProduct
									.getJSONArray("product_image_data");

							// noOfImages is the size of product_image_data but never less than 1:
							// an empty array is stored as "1". The extra images themselves are not
							// fetched here.
							if (jsonImageArray.length() > 0) {
								noOfImages = "" + jsonImageArray.length();
								Log.e("images", "" + noOfImages);
							} else {
								noOfImages = "1";
								Log.e("images", "" + noOfImages);
							}

							String product_description = objProduct
									.getString("product_description");
							String product_sku = objProduct
									.getString("product_sku");
							String product_weight = objProduct
									.getString("product_weight");
							String product_expiry_date = objProduct
									.getString("product_expiry_date");

							// The file name is the text after the last slash of the image URL, so
							// .../img/p12.png gives p12.png. A URL with no slash gives the whole
							// string, because lastIndexOf returns -1 and the substring starts at
							// 0.
							final String filename = product_url
									.substring(product_url
											.lastIndexOf('/') + 1);

							sampleString = new StringBuilder();

							JSONArray product_free_qty = objProduct
									.getJSONArray("product_free_qty");

							for (int j = 0; j < product_free_qty
									.length(); j++) {
								JSONObject objproduct_free_qty = product_free_qty
										.getJSONObject(j);
								String free_qty_range_id = objproduct_free_qty
										.getString("free_qty_range_id");
								String free_qty_minimum_range = objproduct_free_qty
										.getString("free_qty_minimum_range");
								String free_qty_maximum_range = objproduct_free_qty
										.getString("free_qty_maximum_range");
								String free_qty = objproduct_free_qty
										.getString("free_qty");

								// Same upsert pattern as the taxes: each range is stored once, and
								// the product keeps the comma-joined range ids in
								// sales_product_free_qty_id.
								boolean isnew = !db.isFreeQtyIdAvailable(free_qty_range_id);
								db.insertUpdateFreeQty(free_qty_range_id,
										free_qty_minimum_range,
										free_qty_maximum_range, free_qty, "",
										"", "", isnew);

								if (sampleString.length() > 0) {
									sampleString.append(","
											+ free_qty_range_id);
								} else {
									sampleString
											.append(free_qty_range_id);
								}
							}
							String sales_product_free_qty_id = sampleString
									.toString();

							// The placeholder file name marks a product with no picture. Its row
							// is written at once with a null image path, with no request made.
							if (filename.trim().equals("no_image.png")) {
								if (AppUtils.isDebug) {
									Log.i("Record Id", "" + i);
								}

								db.insertProduct("" + i, product_id,
										product_user_id, null, product_name,
										"", product_price,
										product_orginal_price,
										product_discount_percentage,
										product_category_id,
										product_category_name, product_barcode,
										product_code, sold_by,
										product_taxidnew, product_description,
										product_sku, product_weight,
										product_expiry_date,
										sales_product_free_qty_id, "1",
										noOfImages);
							} else {
								// A final copy of the loop index for the listeners, which run
								// after the loop has moved on.
								final int position = i;

								// A product with an image gets its row only inside these listeners.
								// The row is written after onPostExecute has returned, with the image
								// path on success and a null image path when the request fails.
								// The 0, 0 sizes ask Volley for the image at full size, with no
								// scaling.
								ImageRequest imageRequest = new ImageRequest(
										product_url,
										new Response.Listener<Bitmap>() {
											@Override
											public void onResponse(
													Bitmap response) {

												ByteArrayOutputStream stream = new ByteArrayOutputStream();
												response.compress(
														Bitmap.CompressFormat.PNG,
														100, stream);

												File file_path;

												File dir;
												// Product pictures go under the app's internal files
												// directory, in an app-name folder with a product
												// subfolder that mkdirs creates on first use.
												dir = getFilesDir();

												file_path = new File(dir
														.getAbsolutePath()
														+ "/"
														+ getString(R.string.app_name)
														+ "/product");
												if (!file_path.exists()) {
													file_path.mkdirs();
												}
												// Products whose URLs end in the same file name
												// write to the same file, so their rows end up
												// pointing at the same path.
												file_path = new File(file_path,
														filename);
												if (AppUtils.isDebug) {
													Log.d("file storage path ",
															"path "
																	+ file_path
																			.getAbsolutePath());
												}
												// A failed file write is only logged. The row below
												// is still inserted with this path, whether or not
												// the file was written. PNG is lossless, so the
												// quality value of 100 has no effect.
												try {
													OutputStream fos = new FileOutputStream(
															file_path);
													try {
														// Compress into png format
														// image from
														// 0% - 100%
														response.compress(
																Bitmap.CompressFormat.PNG,
																100, fos);
														fos.flush();
													} finally {
														fos.close();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												// Runs on the main thread when Volley delivers the
												// bitmap, which can be after this task or later ones
												// have finished. This means rows for products with
												// pictures can be written in a different order from
												// their record ids.
												db.insertProduct(
														""
																+ position,
														product_id,
														product_user_id,
														file_path.getAbsolutePath(),
														product_name, "",
														product_price,
														product_orginal_price,
														product_discount_percentage,
														product_category_id,
														product_category_name,
														product_barcode,
														product_code,
														sold_by,
														product_taxidnew,
														product_description,
														product_sku,
														product_weight,
														product_expiry_date,
														sales_product_free_qty_id,
														"1", noOfImages);

											}
										}, 0, 0, null,
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												// A failed download still stores the product, with a
												// null image path, so only the picture is lost.
												db.insertProduct(
														""
																+ position,
														product_id,
														product_user_id,
														null,
														product_name, "",
														product_price,
														product_orginal_price,
														product_discount_percentage,
														product_category_id,
														product_category_name,
														product_barcode,
														product_code,
														sold_by,
														product_taxidnew,
														product_description,
														product_sku,
														product_weight,
														product_expiry_date,
														sales_product_free_qty_id,
														"1", noOfImages);
											}
										});

								// The request goes on the queue that MySingleton holds. The loop
								// does not wait for it, so the seller and category rows below are
								// written before any picture arrives.
								MySingleton.getInstance(
										DownloadOfflineData.this)
										.addToRequestQueue(imageRequest);

							}
						}

						// Logins other than type S get the seller list, and type S gets its
						// assigned customers. The key read here must match the service chosen in
						// doInBackground, because getJSONArray throws on a missing key and the
						// catch below then ends the chain.
						if (!auth_type.equals("S")) {
							JSONArray array_seller = json_obj
									.getJSONArray("seller_dropdown");

							for (int i = 0; i < array_seller.length(); i++) {
								JSONObject objSeller = (JSONObject) array_seller
										.get(i);

								String seller_id = objSeller.getString("seller_id");
								String seller_name = objSeller
										.getString("seller_name");
								db.insertSeller(seller_id, seller_name);

							}
						} else {
							JSONArray array_customer = json_obj
									.getJSONArray("assigned_customers");

							for (int i = 0; i < array_customer.length(); i++) {
								JSONObject objCustomer = (JSONObject) array_customer
										.get(i);

								String customer_id = objCustomer.getString("id");
								String customer_name = objCustomer
										.getString("name");
								String customer_city = objCustomer
										.getString("city");
								String has_special_discount = objCustomer
										.getString("has_special_discount");
								// discount_value is read only when has_special_discount is Y, with
								// commas stripped, so 1,500 becomes 1500. Otherwise an empty
								// string is stored.
								String discount_value = has_special_discount
										.equals("Y") ? objCustomer
										.getString("discount_value")
										.replace(",", "") : "";
								// Each assigned-customer row is stored against loginUserId as well
								// as the customer id.
								db.insertAssignCustomer(loginUserId,
										customer_id, customer_name,
										customer_city, has_special_discount,
										discount_value);
							}
						}

						JSONArray array_category = json_obj
								.getJSONArray("category_dropdown");

						for (int i = 0; i < array_category.length(); i++) {
							JSONObject objCat = (JSONObject) array_category
									.get(i);

							String category_id = objCat
									.getString("category_id");
							String category_name = objCat
									.getString("category_name");
							// Html.fromHtml decodes entities in the category name before it is
							// split, so &amp; becomes a plain ampersand.
							Spanned category = Html
									.fromHtml(category_name.trim());
							category_name = category.toString();

							// keep only the last level of a nested category
							if (category_name.contains("=>")) {
								// A name such as Food=>Snacks=>Chips splits into three parts, and
								// the loop leaves the last one, Chips. The trim in the insert
								// removes the spaces left around => in names such as Food =>
								// Chips.
								String[] categoryLevels = category_name
										.split("=>");
								for (int k = 0; k < categoryLevels.length; k++) {
									category_name = categoryLevels[k];
									if (AppUtils.isDebug) {
										Log.e("splited category", "cat "
												+ category_name);
									}
								}
							}

							// posted_by is optional. Without it the category is stored with an
							// empty created_by.
							String created_by = "";
							if (objCat.has("posted_by")) {
								created_by = objCat.getString("posted_by");

							}
							db.insertCategory(category_id,
									category_name.trim(), created_by);

						}

						// all the process is done
						progDownload.setProgress(100);
						// The step bar is filled and then reset to 0 right away, ready for the
						// next task.
						progDownload.setProgress(0);
						// The overall steps depend on the login type. Type S runs three tasks,
						// shown as 35, 70 and 100 percent. Other types run up to four, shown as
						// 25, 50, 75 and 100.
						if (auth_type.equals("S")) {
							progComplete.setProgress(35);
							txtPercentage.setText("35 %");
						} else {
							progComplete.setProgress(25);
							txtPercentage.setText("25 %");
						}
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}

						// Purchase orders start only after the product, seller and category rows
						// are written. Picture rows may still be pending at this point.
						new DownloadPurchaseOrder().execute("");

					} else if (json_obj.getString("success").equals("46")
							|| json_obj.getString("success").equals("247")) {
						// Codes 46 and 247 skip product parsing but still close the dialog,
						// continue the chain and move the overall bar as a successful parse would.
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						new DownloadPurchaseOrder().execute("");
						if (auth_type.equals("S")) {
							progComplete.setProgress(35);
							txtPercentage.setText("35 %");
						} else {
							progComplete.setProgress(25);
							txtPercentage.setText("25 %");
						}
					}
				}
			} catch (Exception e) {
				// A missing key or malformed JSON lands here and is only logged. The dialog stays
				// up and DownloadPurchaseOrder is not started.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Purchase order (async task)
	 */
	public class DownloadPurchaseOrder extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 */
		@Override
		protected void onPreExecute() {
			// The dialog text depends on auth_type, the same test that picks between the two
			// service variants in doInBackground.
			if (auth_type.equals("S")) {
				AppUtils.pd = new TransparentProgressDialog(
						DownloadOfflineData.this, R.drawable.app_logo,
						"<b>Please Wait...</b><br/>"
								+ "Downloading Sales Order...");
				AppUtils.pd.show();
			} else {
				AppUtils.pd = new TransparentProgressDialog(
						DownloadOfflineData.this, R.drawable.app_logo,
						"<b>Please Wait...</b><br/>"
								+ "Downloading Purchase order Data...");
				AppUtils.pd.show();
			}
		}

		/**
		 * Downloading all the purchase order from the server
		 */
		@Override
		protected String doInBackground(String... data) {

			// Same request pattern as the product task. A thrown exception leaves an empty string
			// and a null response gives null, and in both cases onPostExecute skips straight to
			// the dashboard.
			String response = "";

			// encode user id
			byte[] loginUserIDBytes = null;
			try {
				loginUserIDBytes = loginUserId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String loginUserIDEncoded = Base64.encodeToString(loginUserIDBytes,
					Base64.DEFAULT);

			String data_url = null;
			try {
				// Building Parameters
				if (auth_type.equals("S")) {

					// Type S calls the salesman purchase-order sync service, and other types call
					// the general one. This URL is logged without the isDebug check.
					data_url = AppUtils.APP_URL + "purchaseorder.php?"
							+ "skey=" + AppUtils.APP_SKEY
							+ "&service=get_purchase_order_salesman_sync_service"
							+ "&login_user_id="
							+ URLEncoder.encode(loginUserIDEncoded);

				} else {

					data_url = AppUtils.APP_URL + "purchaseorder.php?"
							+ "skey=" + AppUtils.APP_SKEY
							+ "&service=get_purchase_order_sync_service"
							+ "&login_user_id="
							+ URLEncoder.encode(loginUserIDEncoded);
				}
				
				Log.d("Url", "" + data_url);

			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpParams httpParameters = new BasicHttpParams();
			HttpClient client = new MyHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(data_url);
			try {

				HttpResponse res = client.execute(httpget);

				if (res != null) {
					HttpEntity entity = res.getEntity();
					InputStream is = entity.getContent();
					response = AppUtils.convertStreamToString(is);

					// publishProgress hands "1" to onProgressUpdate on the UI thread, which only
					// logs it.
					publishProgress("1");
				} else {
					response = null;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The finally block signals the handler whether the request succeeded or threw.
				handler.sendEmptyMessage(0);
			}

			return response;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			Log.e("message", "progress update call");

		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String resultJson) {
			super.onPostExecute(resultJson);

			Log.e("data set", "Response Received");
			JSONObject json_obj;
			try {
				// With no body, purchase-order parsing is skipped and the dashboard task starts
				// directly. The overall percentage stays where the product step left it.
				if (resultJson == null || resultJson.equals("")) {
					if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
						AppUtils.pd.dismiss();
						AppUtils.pd = null;
					}
					new DownloadDashboardData().execute("");

				} else {

					json_obj = new JSONObject(resultJson);

					if (AppUtils.isDebug) {
						Log.d("purchase order response", "" + resultJson);
						Log.d("Success", "" + json_obj.getString("success"));
					}
					publishProgress("1");
					if (json_obj.getString("success").equals("1")) {
						// purchaseOrderId collects each order's id in response order. It is
						// rebuilt on every success response.
						purchaseOrderId = new ArrayList<String>();

						JSONArray purchase_array = json_obj
								.getJSONArray("purchase_order_data");
						for (int i = 0; i < purchase_array.length(); i++) {
							JSONObject mPurchaseObj = (JSONObject) purchase_array
									.get(i);

							String purchase_order_id = mPurchaseObj
									.getString("id");

							String p_order_id = mPurchaseObj
									.getString("orderid");
							String merchant_id = mPurchaseObj
									.getString("order_merchant_id");
							String order_merchant_name = mPurchaseObj
									.getString("order_merchant_name");
							String created_by = mPurchaseObj
									.getString("order_created_by");
							String order_placed_for = mPurchaseObj
									.getString("order_placed_for");
							String created_date = mPurchaseObj
									.getString("order_created_date");
							String order_total_items = mPurchaseObj
									.getString("order_total_items");
							String order_total_qty = mPurchaseObj
									.getString("order_total_qty");
							String order_status = mPurchaseObj
									.getString("order_status");
							String order_ago = mPurchaseObj
									.getString("order_ago");
							String order_total_comments = mPurchaseObj
									.getString("order_total_comments");

							// The summary row is written first. The product and comment rows below
							// refer to it by purchase_order_id, while the detail rows use the
							// order_id from order_info.
							db.insertPurchaseOrder(purchase_order_id,
									p_order_id, merchant_id,
									order_merchant_name, created_by,
									order_placed_for, created_date,
									order_total_items, order_total_qty,
									order_status, order_ago,
									order_total_comments);
							purchaseOrderId.add(purchase_order_id);
							/*
							 * For the order information
							 */
							// getting order_info object from json array
							JSONArray order_info_array = mPurchaseObj
									.getJSONArray("order_info");
							orderIdList = new ArrayList<String>();
							for (int t = 0; t < order_info_array.length(); t++) {
								JSONObject objPurchase_order_info = (JSONObject) order_info_array
										.get(t);
								String order_id = objPurchase_order_info
										.getString("order_id");
								String order_number = objPurchase_order_info
										.getString("order_number");
								String order_date = objPurchase_order_info
										.getString("order_date");
								
								 // order_merchant_name is reassigned from order_toname, so the
								 // detail rows store the recipient name while the summary row
								 // above has already stored the merchant name.
								 order_merchant_name = objPurchase_order_info
										.getString("order_toname");
								String order_toaddress = objPurchase_order_info
										.getString("order_toaddress");
								String order_toaddress2 = objPurchase_order_info
										.getString("order_toaddress2");
								String order_tozip = objPurchase_order_info
										.getString("order_tozip");
								String order_tocity = objPurchase_order_info
										.getString("order_tocity");
								String order_tophone = objPurchase_order_info
										.getString("order_tophone");
								String order_toemail = objPurchase_order_info
										.getString("order_toemail");
								String order_buyer_name = objPurchase_order_info
										.getString("order_buyer_name");
								String order_buyer_address = objPurchase_order_info
										.getString("order_buyer_address");
								String order_buyer_address2 = objPurchase_order_info
										.getString("order_buyer_address2");
								String order_buyer_zip = objPurchase_order_info
										.getString("order_buyer_zip");
								String order_buyer_city = objPurchase_order_info
										.getString("order_buyer_city");
								String order_buyer_phone = objPurchase_order_info
										.getString("order_buyer_phone");
								String order_buyer_email = objPurchase_order_info
										.getString("order_buyer_email");
								String order_grandtotal = objPurchase_order_info
										.getString("order_grandtotal");
								String order_total_items_in_order = objPurchase_order_info
										.getString("total_items");
								String order_total_items_qty = objPurchase_order_info
										.getString("total_items_qty");
								String order_remarks = objPurchase_order_info
										.getString("order_remarks");
								String client_sign = objPurchase_order_info
										.getString("client_sign");
								String order_placedby_name = objPurchase_order_info
										.getString("order_placedby_name");
								String order_placedby_phone = objPurchase_order_info
										.getString("order_placedby_phone");
								String order_placedby_email = objPurchase_order_info
										.getString("order_placedby_email");

								// client_sign holds a signature URL, and an empty value or the
								// text null means there is none. With a signature, the detail row
								// is inserted with a null path and the listener later sets the
								// path through updatePurchaseOrderInfo, keyed by order_id. Without
								// one, the same row is stored and never updated.
								if (client_sign.length() > 0
										&& !client_sign.equals("null")) {

									db.insertOrderDetail(order_id, order_number,
											order_date, order_merchant_name,
											order_toaddress,
											order_toaddress2,
											order_tozip, order_tocity,
											order_tophone, order_toemail,
											order_buyer_name,
											order_buyer_address,
											order_buyer_address2,
											order_buyer_zip, order_buyer_city,
											order_buyer_phone,
											order_buyer_email, order_grandtotal,
											order_total_items_in_order,
											order_total_items_qty,
											order_remarks, null,
											order_placedby_name,
											order_placedby_phone,
											order_placedby_email);

									final String filename = client_sign
											.substring(client_sign
													.lastIndexOf('/') + 1);


									// No error listener is passed, so a failed signature download
									// leaves the row's path null and nothing is logged.
									ImageRequest imageRequest = new ImageRequest(
											client_sign,
											new Response.Listener<Bitmap>() {
												@Override
												public void onResponse(
														Bitmap response) {

													ByteArrayOutputStream stream = new ByteArrayOutputStream();
													response.compress(
															Bitmap.CompressFormat.PNG,
															100, stream);
													File sign_path = null;
													File dir = getFilesDir();
													// Signatures are saved in a purchase_order_signature
													// folder under the app-name folder of the internal
													// files directory. An existing file with the same
													// name is overwritten.
													sign_path = new File(dir
															.getAbsolutePath()
															+ "/"
															+ getString(R.string.app_name)
															+ "/purchase_order_signature");
													if (!sign_path.exists()) {
														sign_path.mkdirs();
													}

													sign_path = new File(
															sign_path, filename);
													if (AppUtils.isDebug) {
														Log.d("file path signature ",
																"path "
																		+ sign_path
																				.getAbsolutePath());
													}
													try {
														OutputStream fos = new FileOutputStream(
																sign_path);
														try {
															response.compress(
																	Bitmap.CompressFormat.PNG,
																	100, fos);
															fos.flush();
														} finally {
															fos.close();
														}

													} catch (Exception e) {
														e.printStackTrace();
													}

													// order_id is captured from the current info entry,
													// so each listener updates the detail row its own
													// request belongs to.
													db.updatePurchaseOrderInfo(
															order_id,
															sign_path
																	.getAbsolutePath());

												}
											}, 0, 0, null, null);
									MySingleton.getInstance(
													DownloadOfflineData.this)
											.addToRequestQueue(imageRequest);

								} else {
									db.insertOrderDetail(order_id, order_number,
											order_date, order_merchant_name,
											order_toaddress,
											order_toaddress2,
											order_tozip, order_tocity,
											order_tophone, order_toemail,
											order_buyer_name,
											order_buyer_address,
											order_buyer_address2,
											order_buyer_zip, order_buyer_city,
											order_buyer_phone,
											order_buyer_email, order_grandtotal,
											order_total_items_in_order,
											order_total_items_qty,
											order_remarks, null,
											order_placedby_name,
											order_placedby_phone,
											order_placedby_email);
								}
							}

							/*
							 * for the order product
							 */

							JSONArray odre_product_array = mPurchaseObj
									.getJSONArray("order_products");
							for (int j = 0; j < odre_product_array.length(); j++) {
								JSONObject odre_product_array_obj = (JSONObject) odre_product_array
										.get(j);

								String product_id = odre_product_array_obj
										.getString("prd_id");

								String product_image = odre_product_array_obj
										.getString("prd_img");
								String product_code = odre_product_array_obj
										.getString("prd_code");
								String product_name = odre_product_array_obj
										.getString("prd_name");
								String product_qty = odre_product_array_obj
										.getString("prd_qty");
								String product_price = odre_product_array_obj
										.getString("prd_price");
								String product_discountpercentage = odre_product_array_obj
										.getString("prd_discountpercentage");
								String product_discountprice = odre_product_array_obj
										.getString("prd_discountprice");
								String product_subtotal = odre_product_array_obj
										.getString("prd_subtotal");
								String product_total = odre_product_array_obj
										.getString("prd_total");

								// The associated tax data is stored as the raw JSON array text,
								// not as a comma list of ids like in the product table.
								String prd_tax_id = odre_product_array_obj
										.getJSONArray(
												"prd_associated_tax_data")
										.toString();
								String prd_expiry_date = odre_product_array_obj
										.getString("prd_expiry_date");
								String prd_free_qty = odre_product_array_obj
										.getString("prd_free_qty");

								final String filename = product_image
										.substring(product_image
												.lastIndexOf('/') + 1);
								// Both branches insert the same row with a null image. Only a real
								// file name also queues a request, whose listener sets the path
								// with updatePurchaseProduct keyed by purchase_order_id and
								// product_id. Unlike comments, these pictures are fetched again
								// even if a file with that name exists.
								if (filename.trim().equals("no_image.png")) {
									db.insertOrderProduct(purchase_order_id,
											product_id, null,
											product_code, product_name, "",
											product_qty, product_price,
											product_discountpercentage,
											product_discountprice,
											product_subtotal,
											product_total, prd_expiry_date,
											prd_tax_id, prd_free_qty);
								} else {

									db.insertOrderProduct(purchase_order_id,
											product_id, null,
											product_code, product_name, "",
											product_qty, product_price,
											product_discountpercentage,
											product_discountprice,
											product_subtotal,
											product_total, prd_expiry_date,
											prd_tax_id, prd_free_qty);

									ImageRequest imageRequest = new ImageRequest(
											product_image,
											new Response.Listener<Bitmap>() {
												@Override
												public void onResponse(
														Bitmap response) {

													ByteArrayOutputStream stream = new ByteArrayOutputStream();
													response.compress(
															Bitmap.CompressFormat.PNG,
															100, stream);
													if (AppUtils.isDebug) {
														Log.i("Order Id",
																"order id "
																		+ purchase_order_id);
													}
													File file_path = null;
													File dir = getFilesDir();
													// Purchase-order product pictures get their own
													// purchase_product folder, separate from the product
													// catalogue pictures.
													file_path = new File(
															dir.getAbsolutePath()
																	+ "/"
																	+ getString(R.string.app_name)
																	+ "/purchase_product");
													if (!file_path.exists()) {
														file_path.mkdirs();
													}

													file_path = new File(
															file_path,
															filename);
													if (AppUtils.isDebug) {
														Log.d("file path purchase_product ",
																"path "
																		+ file_path
																				.getAbsolutePath());
													}
													try {
														OutputStream fos = new FileOutputStream(
																file_path);
														try {
															response.compress(
																	Bitmap.CompressFormat.PNG,
																	100, fos);
															fos.flush();
														} finally {
															fos.close();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													db.updatePurchaseProduct(
															purchase_order_id,
															product_id,
															file_path
																	.getAbsolutePath());

												}
											}, 0, 0, null, null);

									MySingleton.getInstance(
											DownloadOfflineData.this)
											.addToRequestQueue(imageRequest);

								}
							}

							JSONArray commentArray = mPurchaseObj
									.getJSONArray("order_comment");
							for (int j = 0; j < commentArray.length(); j++) {
								JSONObject jsonObject = commentArray
										.getJSONObject(j);
								String commentuser_id = jsonObject
										.getString("commentuser_id");
								String commentuser_type = jsonObject
										.getString("commentuser_type");
								String commentuser_img = jsonObject
										.getString("commentuser_img");
								String commentuser_commenttime = jsonObject
										.getString("commentuser_commenttime");
								String commentuser_uname = jsonObject
										.getString("commentuser_uname");
								String commentuser_comment = jsonObject
										.getString("commentuser_comment");
								final String filename = commentuser_img
										.substring(commentuser_img
												.lastIndexOf('/') + 1);
								 final String commentId = jsonObject.getString("comment_id");

								// Comment pictures from purchase and sales orders share the
								// Sales_Order_Comment_Image folder, and only the file name decides
								// reuse. Files are kept between syncs, so once a name exists on
								// disk that picture is never downloaded again.
								File dir = getFilesDir();
								File file_dir = new File(dir.getAbsolutePath()
										+ "/"
										+ getString(R.string.app_name)
										+ "/Sales_Order_Comment_Image");
								if (!file_dir.exists()) {
									file_dir.mkdirs();
								}
								final File file_path = new File(file_dir, filename);
								// When the file is not on disk yet, the comment row is stored with
								// a null path and the listener fills it in later.
								if (!file_path.exists()) {
									db.insertOrderComment(commentId, purchase_order_id,
											null, commentuser_commenttime,
											commentuser_uname,
											commentuser_comment,
											commentuser_id, commentuser_type,
											"1");
									ImageRequest imageRequest = new ImageRequest(
											commentuser_img,
											new Response.Listener<Bitmap>() {
												@Override
												public void onResponse(
														Bitmap response) {

													ByteArrayOutputStream stream = new ByteArrayOutputStream();
													response.compress(
															Bitmap.CompressFormat.PNG,
															100, stream);
													if (AppUtils.isDebug) {
														Log.d("file path product detail",
																"path "
																		+ file_path
																				.getAbsolutePath());
													}
													try {
														OutputStream fos = new FileOutputStream(
																file_path);
														try {
															response.compress(
																	Bitmap.CompressFormat.PNG,
																	100, fos);
															fos.flush();
														} finally {
															fos.close();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}

													// updateOrderComment gets the order id, the saved
													// path and commentId, so each comment row receives
													// the file its own request wrote.
													db.updateOrderComment(
															purchase_order_id,
															file_path
																	.getAbsolutePath(),
															commentId);
												}
											}, 0, 0, null, null);

									MySingleton.getInstance(
											DownloadOfflineData.this)
											.addToRequestQueue(imageRequest);
								} else {
									// The existing file is reused, so the row gets its path right
									// away and no request is made.
									db.insertOrderComment(commentId, purchase_order_id,
											file_path.getAbsolutePath(),
											commentuser_commenttime,
											commentuser_uname,
											commentuser_comment,
											commentuser_id, commentuser_type,
											"1");
								}
							}

						}
						/*
						 * Order status dropdown data
						 */
						JSONArray order_statusArray = json_obj
								.getJSONArray("order_status_dropdown");

						for (int i = 0; i < order_statusArray.length(); i++) {
							JSONObject orderStatus = order_statusArray
									.getJSONObject(i);

							String id = orderStatus.getString("id");
							String order_value = orderStatus
									.getString("order_value");
							// Each status id and its display value go straight into the
							// order-status table.
							db.insertOrderStatus(id, order_value);
						}

						// The merchant and order-by lists are read only for logins other than type
						// S, so a type S response can lack these keys without reaching the catch.
						if (!auth_type.equals("S")) {

							JSONArray array_merchant = json_obj
									.getJSONArray("merchant_dropdown");

							for (int i = 0; i < array_merchant.length(); i++) {
								JSONObject objMerchant = (JSONObject) array_merchant
										.get(i);

								String merchant_id = objMerchant.getString("id");
								String merchant_name = objMerchant.getString("name");
								db.insertMerchant(merchant_id, merchant_name);
							}

							JSONArray array_orderby = json_obj
									.getJSONArray("orderby_dropdown");

							for (int i = 0; i < array_orderby.length(); i++) {
								JSONObject objOrderBy = (JSONObject) array_orderby
										.get(i);

								String orderby_id = objOrderBy.getString("id");
								String order_by_name = objOrderBy
										.getString("name");
								db.insertOrderBy(orderby_id,
										order_by_name);
							}

						}

						// Overall progress reaches 70 percent for type S and 50 for other types
						// once the purchase-order step is done.
						if (auth_type.equals("S")) {
							progComplete.setProgress(70);
							txtPercentage
									.setText("70 %");
						} else {
							progComplete.setProgress(50);
							txtPercentage
									.setText("50 %");
						}
						progDownload.setProgress(100);
						progDownload.setProgress(0);
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						new DownloadDashboardData().execute("");

					} else if (json_obj.getString("success").equals("579") || json_obj.getString("success").equals("755")) {
						// Codes 579 and 755, and every other success value in the last branch,
						// give the same progress update, dialog close and dashboard start as a
						// successful parse. Only a success value of 1 writes rows.
						if (auth_type.equals("S")) {
							progComplete.setProgress(70);
							txtPercentage
									.setText("70 %");
						} else {
							progComplete.setProgress(50);
							txtPercentage
									.setText("50 %");
						}
						progDownload.setProgress(100);
						progDownload.setProgress(0);
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						new DownloadDashboardData().execute("");
					} else {
						if (auth_type.equals("S")) {
							progComplete.setProgress(70);
							txtPercentage
									.setText("70 %");
						} else {
							progComplete.setProgress(50);
							txtPercentage
									.setText("50 %");
						}
						progDownload.setProgress(100);
						progDownload.setProgress(0);
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						new DownloadDashboardData().execute("");
					}
				}
			} catch (Exception e) {
				// A parse error here is only logged. The dashboard task is not started and the
				// dialog stays up.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Fetches the dashboard figures for the login user, stores them as a dashboard row, and then
	 * either finishes the whole sync or starts DownloadSalesOrderData. The empty-response path and
	 * the parsed path make the same finish-or-continue choice.
	 */
	public class DownloadDashboardData extends AsyncTask<String, Void, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("start dashboard data", "start dashboard data");
			AppUtils.pd = new TransparentProgressDialog(
					DownloadOfflineData.this, R.drawable.app_logo,
					"<b>Please Wait...</b><br/>"
							+ "Downloading Dashboard Data...");
			AppUtils.pd.show();
		}

		@Override
		protected String doInBackground(String... data) {

			// The dashboard service URL is the same for every login type. Failures follow the same
			// empty-string and null rules as the other tasks.
			String response = "";
			// encode user id
			byte[] loginUserIDBytes = null;
			try {
				loginUserIDBytes = loginUserId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String loginUserIDEncoded = Base64.encodeToString(loginUserIDBytes,
					Base64.DEFAULT);

			String data_url = null;
			try {
				// Building Parameters
				data_url = AppUtils.APP_URL + "index.php?" + "skey="
						+ AppUtils.APP_SKEY + "&service=dashboard_service"
						+ "&login_user_id="
						+ URLEncoder.encode(loginUserIDEncoded);
				if (AppUtils.isDebug) {
					Log.d("Url", "" + data_url);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpParams httpParameters = new BasicHttpParams();
			HttpClient client = new MyHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(data_url);
			try {

				HttpResponse res = client.execute(httpget);

				if (res != null) {
					HttpEntity entity = res.getEntity();
					InputStream is = entity.getContent();
					response = AppUtils.convertStreamToString(is);
				} else {
					response = null;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String resultJson) {
			super.onPostExecute(resultJson);
			try {
				// With no body, type S finishes here: progress goes to 100, last_sync and
				// isOffline are saved, the widget is refreshed and the next screen opens. Other
				// types move to 75 percent and continue.
				if (resultJson == null || resultJson.equals("")) {
					if (auth_type.equals("S")) {
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						progComplete.setProgress(100);
						txtPercentage.setText("100 %");

						txtData.setText(getString(R.string.down_complete));
						progDownload.setVisibility(View.GONE);
						SharedPreferences.Editor editor = mPref.edit();
						// Formatted in the device's default locale. The three-letter yyy still
						// prints the full year, so the value reads day, short month name, full
						// year, then 12-hour time with an AM or PM marker.
						editor.putString("last_sync", new SimpleDateFormat(
								"dd-MMM-yyy hh:mm:ss aa").format(new Date())
								.toString());
						// isOffline is set to true only at a point where the chain ends.
						editor.putBoolean("isOffline", true);
						editor.commit();

						// When isFirstTime is true, MainActivity always opens. Otherwise type E
						// opens MainActivity and every other type opens O4AllIntro. The activity
						// is finished either way, so Back does not return to this screen.
						if (!isFirstTime) {
							// updateWidget reads the first dashboard row from the database. On
							// this path this task has written no new row.
							updateWidget();
							if (!auth_type.equals("E")) {
								Intent intent = new Intent(
										DownloadOfflineData.this,
										O4AllIntro.class);
								startActivity(intent);
								DownloadOfflineData.this.finish();
							} else {
								Intent intent2 = new Intent(
										DownloadOfflineData.this,
										MainActivity.class);
								startActivity(intent2);
								DownloadOfflineData.this.finish();
							}

						} else {
							updateWidget();
							Intent intent = new Intent(DownloadOfflineData.this,
									MainActivity.class);
							startActivity(intent);
							DownloadOfflineData.this.finish();
						}

					} else {
						progComplete.setProgress(75);
						txtPercentage.setText("75 %");
						progDownload.setProgress(100);
						progDownload.setProgress(0);
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}

						// For type E, the sales-order step runs only with the sales-order-list
						// access right; without it the sync finishes here at 100 percent. Other
						// types that reach this branch always continue to sales orders.
						if (auth_type.equals("E")) {

							if (accessRightsList
									.contains(getString(R.string.access_my_order_sales_order_list))) {
								new DownloadSalesOrderData().execute("");
							} else {
								progComplete.setProgress(100);
								txtPercentage
										.setText("100 %");
								if (AppUtils.pd != null
										&& AppUtils.pd.isShowing()) {
									AppUtils.pd.dismiss();
									AppUtils.pd = null;
								}

								txtData.setText(getString(R.string.down_complete));
								progDownload.setVisibility(View.GONE);
								SharedPreferences.Editor editor = mPref.edit();
								editor.putString("last_sync",
										new SimpleDateFormat(
												"dd-MMM-yyy hh:mm:ss aa")
												.format(new Date()).toString());
								editor.putBoolean("isOffline", true);
								editor.commit();

								if (!isFirstTime) {
									updateWidget();
									if (!auth_type.equals("E")) {
										Intent intent = new Intent(
												DownloadOfflineData.this,
												O4AllIntro.class);
										startActivity(intent);
										DownloadOfflineData.this.finish();
									} else {
										Intent intent2 = new Intent(
												DownloadOfflineData.this,
												MainActivity.class);
										startActivity(intent2);
										DownloadOfflineData.this.finish();
									}

								} else {
									updateWidget();
									Intent intent = new Intent(
											DownloadOfflineData.this,
											MainActivity.class);
									startActivity(intent);
									DownloadOfflineData.this.finish();
								}

							}
						} else {
							new DownloadSalesOrderData().execute("");
						}

					}
				} else {
					if (AppUtils.isDebug) {
						Log.d("Dashboard Response", resultJson);
					}
					JSONObject json_obj = new JSONObject(resultJson);

					// Only a success value of 1 writes a dashboard row. Any other code skips it,
					// but the code below still runs, so the chain continues exactly as after a
					// success.
					if (json_obj.getString("success").equals("1")) {
						JSONObject userObj = json_obj.getJSONObject("user");

						String userCredit_amount = userObj
								.getString("user_credit_amount");
						String userDays_left = userObj
								.getString("user_credit_days_left");

						String user_member_count = userObj
								.getString("user_member_count");
						String user_member_company = userObj
								.getString("user_member_company");
						String user_member_cf = userObj
								.getString("user_member_cf");
						String user_member_distributor = userObj
								.getString("user_member_distributor");
						String user_member_retailer = userObj
								.getString("user_member_retailer");
						String user_member_salesman = userObj
								.getString("user_member_salesman");
						String user_recived_order_count = userObj
								.getString("user_recived_order_count");
						String user_placed_order_count = userObj
								.getString("user_placed_order_count");
						String user_recived_today_order_count = userObj
								.getString("user_recived_today_order_count");
						String user_recived_yesterday_order_count = userObj
								.getString("user_recived_yesterday_order_count");
						String user_recived_month_order_count = userObj
								.getString("user_recived_month_order_count");

						String user_placed_today_order_count = userObj
								.getString("user_placed_today_order_count");
						String user_placed_yesterday_order_count = userObj
								.getString("user_placed_yesterday_order_count");
						String user_placed_month_order_count = userObj
								.getString("user_placed_month_order_count");
						String is_over_expiry_date = userObj
								.getString("is_over_expiry_date");

						String user_is_payment_awaiting = userObj
								.getString("is_payment_awaiting_approval");

						SharedPreferences.Editor editor = mPref.edit();
						// LastUpdateDate is saved as epoch milliseconds, and only for a success
						// value of 1. LastUpdate below is saved as yyyy-MM-dd text for any
						// non-empty response.
						long time = Calendar.getInstance().getTimeInMillis();
						editor.putLong("LastUpdateDate", time);
						editor.commit();

						// updateWidget later shows the figures of the first row that
						// getDashBoardData returns.
						db.insertDashBoard(loginUserId, userCredit_amount,
								userDays_left, user_member_count,
								user_member_company, user_member_cf,
								user_member_distributor, user_member_retailer,
								user_member_salesman,
								user_recived_order_count,
								user_placed_order_count,
								user_recived_today_order_count,
								user_recived_yesterday_order_count,
								user_recived_month_order_count,
								user_placed_today_order_count,
								user_placed_yesterday_order_count,
								user_placed_month_order_count,
								is_over_expiry_date, user_is_payment_awaiting);
					}

					// For logins other than type E, AppUtils.loginData runs on a plain background
					// thread. Nothing waits for it, so the chain goes on at once, and any
					// exception it throws is only logged.
					new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								if (!auth_type.equals("E")) {
									AppUtils.loginData(DownloadOfflineData.this);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}.start();

					java.util.Date date = new java.util.Date();
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					String dateString = sdf1.format(date);
					// This editor is reused in the branches below for last_sync and isOffline,
					// with a second commit after those puts.
					SharedPreferences.Editor editor = mPref.edit();
					editor.putString("LastUpdate", dateString);
					editor.commit();

					// Type S ends here at 100 percent with the same finishing steps as the
					// empty-response path.
					if (auth_type.equals("S")) {

						progComplete.setProgress(100);
						txtPercentage.setText("100 %");
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						txtData.setText(getString(R.string.down_complete));
						progDownload.setVisibility(View.GONE);
						editor.putString("last_sync", new SimpleDateFormat(
								"dd-MMM-yyy hh:mm:ss aa").format(new Date())
								.toString());
						editor.putBoolean("isOffline", true);
						editor.commit();

						if (!isFirstTime) {
							updateWidget();
							if (!auth_type.equals("E")) {
								Intent intent = new Intent(
										DownloadOfflineData.this,
										O4AllIntro.class);
								startActivity(intent);
								DownloadOfflineData.this.finish();
							} else {
								Intent intent2 = new Intent(
										DownloadOfflineData.this,
										MainActivity.class);
								startActivity(intent2);
								DownloadOfflineData.this.finish();
							}

						} else {
							updateWidget();
							Intent intent = new Intent(
									DownloadOfflineData.this, MainActivity.class);
							startActivity(intent);
							DownloadOfflineData.this.finish();
						}

					} else {

						// Other types move to 75 percent, reset the step bar and close the dialog
						// before the sales-order step or the finish.
						progComplete.setProgress(75);
						txtPercentage.setText("75 %");
						progDownload.setProgress(100);
						progDownload.setProgress(0);
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						if (auth_type.equals("E")) {

							if (accessRightsList
									.contains(getString(R.string.access_my_order_sales_order_list))) {
								new DownloadSalesOrderData().execute("");
							} else {
								progComplete.setProgress(100);
								txtPercentage
										.setText("100 %");
								if (AppUtils.pd != null
										&& AppUtils.pd.isShowing()) {
									AppUtils.pd.dismiss();
									AppUtils.pd = null;
								}
								txtData.setText(getString(R.string.down_complete));
								progDownload.setVisibility(View.GONE);
								editor.putString("last_sync",
										new SimpleDateFormat(
												"dd-MMM-yyy hh:mm:ss aa")
										.format(new Date()).toString());
								editor.putBoolean("isOffline", true);
								editor.commit();

								if (!isFirstTime) {
									updateWidget();
									if (!auth_type.equals("E")) {
										Intent intent = new Intent(
												DownloadOfflineData.this,
												O4AllIntro.class);
										startActivity(intent);
										DownloadOfflineData.this.finish();
									} else {
										Intent intent2 = new Intent(
												DownloadOfflineData.this,
												MainActivity.class);
										startActivity(intent2);
										DownloadOfflineData.this.finish();
									}

								} else {
									updateWidget();
									Intent intent = new Intent(
											DownloadOfflineData.this,
											MainActivity.class);
									startActivity(intent);
									DownloadOfflineData.this.finish();
								}

							}
						} else {
							new DownloadSalesOrderData().execute("");
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Final step for logins other than type S. It downloads sales orders with their info, products
	 * and comments, plus the customer and order-by lists, then ends the sync. Every outcome except
	 * an exception during parsing ends with progress at 100, last_sync and isOffline saved, the
	 * widget refreshed and the next screen opened.
	 */
	public class DownloadSalesOrderData extends AsyncTask<String, Void, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.pd = new TransparentProgressDialog(
					DownloadOfflineData.this, R.drawable.app_logo,
					"<b>Please Wait...</b><br/>"
							+ "Downloading Sales Order Data...");
			AppUtils.pd.show();
		}

		@Override
		protected String doInBackground(String... data) {

			// Same request pattern as the other tasks. A thrown exception leaves an empty string
			// and a null response gives null, and both take the no-body branch at the end of
			// onPostExecute.
			String response_data = "";
			// encode user id
			byte[] loginUserIDBytes = null;
			try {
				loginUserIDBytes = loginUserId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String loginUserIDEncoded = Base64.encodeToString(loginUserIDBytes,
					Base64.DEFAULT);
			String data_url = null;
			try {
				// Building Parameters
				data_url = AppUtils.APP_URL + "salesorder.php?" + "skey="
						+ AppUtils.APP_SKEY
						+ "&service=get_sales_order_sync_service"
						+ "&login_user_id="
						+ URLEncoder.encode(loginUserIDEncoded);
				if (AppUtils.isDebug) {
					Log.d("Sales Order URl", "" + data_url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Making HTTP request
			HttpParams httpParameters = new BasicHttpParams();
			HttpClient client = new MyHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(data_url);
			try {

				HttpResponse response = client.execute(httpget);

				if (response != null) {
					InputStream is = response.getEntity().getContent();
					response_data = AppUtils.convertStreamToString(is);
				} else {
					response_data = null;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return response_data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				if (result != null && !result.equals("")) {
					if (AppUtils.isDebug) {
						Log.d("Sales Order Response", "Response " + result);
					}
					JSONObject json_obj = new JSONObject(result);

					if (AppUtils.isDebug) {
						Log.d("Success", "" + json_obj.getString("success"));
					}
					if (json_obj.getString("success").equals("1")) {
						// salesOrderId collects each sales order's id in response order.
						salesOrderId = new ArrayList<>();

						JSONArray mSalesOrderArray = json_obj
								.getJSONArray("sales_order_data");
						for (int i = 0; i < mSalesOrderArray.length(); i++) {
							JSONObject mSalesObj = (JSONObject) mSalesOrderArray
									.get(i);
							String sales_order_id = mSalesObj
									.getString("order_id");
							String sales_order_number = mSalesObj
									.getString("order_number");
							String sales_order_order_merchant_name = mSalesObj
									.getString("order_merchant_name");
							String sales_order_created_by = mSalesObj
									.getString("order_created_by");
							String sales_order_order_placed_for = mSalesObj
									.getString("order_placed_for");
							String sales_order_order_created_date = mSalesObj
									.getString("order_created_date");
							String sales_order_order_total_items = mSalesObj
									.getString("order_total_items");
							String sales_order_order_total_qty = mSalesObj
									.getString("order_total_qty");
							String sales_order_order_status = mSalesObj
									.getString("order_status");
							String sales_order_order_ago = mSalesObj
									.getString("order_ago");
							String sales_order_order_total_comments = mSalesObj
									.getString("order_total_comments");

							db.insertSalesOrder(sales_order_id,
									sales_order_number,
									sales_order_order_merchant_name,
									sales_order_created_by,
									sales_order_order_placed_for,
									sales_order_order_created_date,
									sales_order_order_total_items,
									sales_order_order_total_qty,
									sales_order_order_status,
									sales_order_order_ago,
									sales_order_order_total_comments);

							salesOrderId.add(sales_order_id);
							/*
							 * For the order information
							 */
							// getting order_info object from json array
							JSONArray sales_order_info_array = mSalesObj
									.getJSONArray("order_info");
							for (int t = 0; t < sales_order_info_array.length(); t++) {
								JSONObject objSales_order_info = sales_order_info_array
										.getJSONObject(t);

								// order_id here holds the info entry's order_number. The sales
								// order's own id goes in the first argument of insertSalesInfo.
								String order_id = objSales_order_info
										.getString("order_number");
								String order_date = objSales_order_info
										.getString("order_date");
								
								// The info values come from the frm and seller keys but are passed
								// in the to and buyer argument slots, the same slots the purchase
								// details fill from their to and buyer keys.
								String order_merchant_name = objSales_order_info
										.getString("order_frmname");
								String order_toaddress = objSales_order_info
										.getString("order_frmaddress");
								String order_toaddress2 = objSales_order_info
										.getString("order_frm_address_line_2");
								String order_tozip = objSales_order_info
										.getString("order_frmzip");
								String order_tocity = objSales_order_info
										.getString("order_frmcity");
								String order_tophone = objSales_order_info
										.getString("order_frmphone");
								String order_toemail = objSales_order_info
										.getString("order_frmemail");
								String order_buyer_name = objSales_order_info
										.getString("order_seller_name");
								String order_buyer_address = objSales_order_info
										.getString("order_seller_address");
								String order_buyer_address2 = objSales_order_info
										.getString("order_seller_address_line_2");
								String order_buyer_zip = objSales_order_info
										.getString("order_seller_zip");
								String order_buyer_city = objSales_order_info
										.getString("order_seller_city");
								String order_buyer_phone = objSales_order_info
										.getString("order_seller_phone");
								String order_buyer_email = objSales_order_info
										.getString("order_seller_email");

								String order_grand_total = objSales_order_info
										.getString("order_grandtotal");
								String total_items = objSales_order_info
										.getString("total_items");
								String total_items_qty = objSales_order_info
										.getString("total_items_qty");
								String order_remarks = objSales_order_info
										.getString("order_remarks");
								String order_client_signImage = objSales_order_info
										.getString("client_sign");

								// The three order_by fields are optional and default to empty
								// strings. Every other key is required, and a missing one throws
								// into the catch at the end.
								String order_placedby_name = objSales_order_info.has("order_by_name") ? objSales_order_info
										.getString("order_by_name") : "";
								String order_placedby_phone = objSales_order_info
										.has("order_by_phone") ? objSales_order_info
										.getString("order_by_phone") : "";
								String order_placedby_email = objSales_order_info
										.has("order_by_email") ? objSales_order_info
										.getString("order_by_email") : "";

								final String filename = order_client_signImage
										.substring(order_client_signImage
												.lastIndexOf('/') + 1);
								// The test is on the text after the last slash, so a blank value,
								// the text null, or a URL ending in a slash all count as having no
								// signature and are stored with a null path.
								if (filename.trim().equals("")
										|| filename.equals("null")) {
									db.insertSalesInfo(sales_order_id,
											order_id, order_date,
											sales_order_order_status,
											order_merchant_name,
											order_toaddress, order_toaddress2,
											order_tozip, order_tocity,
											order_tophone, order_toemail,
											order_buyer_name,
											order_buyer_address,
											order_buyer_address2,
											order_buyer_zip, order_buyer_city,
											order_buyer_phone,
											order_buyer_email,
											order_grand_total, total_items,
											total_items_qty, order_remarks,
											null, order_placedby_name,
											order_placedby_phone,
											order_placedby_email);
								} else {
									// Sales-order signatures are saved in a Sales_Order_info
									// folder under the app-name folder.
									File dir = getFilesDir();
									File file_dir = new File(dir.getAbsolutePath()
											+ "/"
											+ getString(R.string.app_name)
											+ "/Sales_Order_info");
									if (!file_dir.exists()) {
										file_dir.mkdirs();
									}
									final File file_path = new File(file_dir, filename);
									// A signature file already on disk is reused by name, and its
									// path is stored at once. Otherwise the row gets a null path
									// and the listener fills it in through updateSalesOrderInfo,
									// keyed by sales_order_id.
									if (!file_path.exists()) {
										db.insertSalesInfo(sales_order_id,
												order_id, order_date,
												sales_order_order_status,
												order_merchant_name,
												order_toaddress,
												order_toaddress2, order_tozip,
												order_tocity, order_tophone,
												order_toemail, order_buyer_name,
												order_buyer_address,
												order_buyer_address2,
												order_buyer_zip, order_buyer_city,
												order_buyer_phone,
												order_buyer_email,
												order_grand_total, total_items,
												total_items_qty, order_remarks,
												null, order_placedby_name,
												order_placedby_phone,
												order_placedby_email);
										ImageRequest imageRequest = new ImageRequest(
												order_client_signImage,
												new Response.Listener<Bitmap>() {
													@Override
													public void onResponse(
															Bitmap response) {
														ByteArrayOutputStream stream = new ByteArrayOutputStream();
														response.compress(
																Bitmap.CompressFormat.PNG,
																100, stream);
														if (AppUtils.isDebug) {
														Log.d("file path product detail",
																"path "
																		+ file_path
																				.getAbsolutePath());
														}
														try {
															OutputStream fos = new FileOutputStream(
																	file_path);
															try {
																response.compress(
																		Bitmap.CompressFormat.PNG,
																		100, fos);
																fos.flush();
															} finally {
																fos.close();
															}
														} catch (Exception e) {
															e.printStackTrace();
														}

														db.updateSalesOrderInfo(
																sales_order_id,
																file_path
																		.getAbsolutePath());

													}
												}, 0, 0, null, null);
										MySingleton
												.getInstance(
														DownloadOfflineData.this)
												.addToRequestQueue(
														imageRequest);

									} else {
										db.insertSalesInfo(sales_order_id,
												order_id, order_date,
												sales_order_order_status,
												order_merchant_name,
												order_toaddress,
												order_toaddress2, order_tozip,
												order_tocity, order_tophone,
												order_toemail, order_buyer_name,
												order_buyer_address,
												order_buyer_address2,
												order_buyer_zip, order_buyer_city,
												order_buyer_phone,
												order_buyer_email,
												order_grand_total, total_items,
												total_items_qty, order_remarks,
												file_path.getAbsolutePath(),
												order_placedby_name,
												order_placedby_phone,
												order_placedby_email);
									}
								}
							}
							/*
							 * for the order product
							 */

							JSONArray sales_product_array = mSalesObj
									.getJSONArray("order_products");
							for (int j = 0; j < sales_product_array.length(); j++) {
								JSONObject objSales_product = sales_product_array
										.getJSONObject(j);

								String sales_product_id = objSales_product
										.getString("prd_id");
								// Product rows refer back to the sales order by its order_id.
								String sales_product_order_id = sales_order_id;
								String sales_product_image = objSales_product
										.getString("prd_img");
								String sales_product_product_code = objSales_product
										.getString("prd_code");
								String sales_product_product_name = objSales_product
										.getString("prd_name");
								String sales_product_qty = objSales_product
										.getString("prd_qty");
								String sales_product_price = objSales_product
										.getString("prd_price");
								String sales_product_discount_percentage = objSales_product
										.getString("prd_discountpercentage");

								String sales_product_discount_price = objSales_product
										.getString("prd_discountprice");
								String sales_product_subtotal = objSales_product
										.getString("prd_subtotal");
								String sales_product_total = objSales_product
										.getString("prd_total");
								// The tax data is kept as the raw JSON array text, as in the
								// purchase-order product rows.
								String sales_product_tax_id = objSales_product
										.getJSONArray(
												"prd_associated_tax_data")
										.toString();
								String sales_product_expiry_date = objSales_product
										.getString("prd_expiry_date");
								String sales_product_free_qty = objSales_product
										.getString("prd_free_qty");

								final String filename = sales_product_image
										.substring(sales_product_image
												.lastIndexOf('/') + 1);
								// The placeholder file name stores the product with a null image
								// and makes no request.
								if (filename.trim().equals("no_image.png")) {

									db.insertSaleProduct(sales_product_order_id,
											sales_product_id,
											sales_product_product_code,
											sales_product_product_name, "",
											sales_product_qty,
											sales_product_price,
											sales_product_discount_percentage,
											sales_product_discount_price,
											sales_product_subtotal,
											sales_product_tax_id,
											sales_product_expiry_date,
											sales_product_total, null,
											sales_product_free_qty);

								} else {
									File dir = getFilesDir();
									File file_dir = new File(dir.getAbsolutePath()
											+ "/"
											+ getString(R.string.app_name)
											+ "/Sales_Order_Product");
									if (!file_dir.exists()) {
										file_dir.mkdirs();
									}
									final File file_path = new File(file_dir, filename);
									// Same reuse-by-name rule as the signatures, in a
									// Sales_Order_Product folder. Only names not yet on disk are
									// downloaded, and the listener sets the path with
									// updateSalesOrderProduct keyed by sales order and product id.
									if (!file_path.exists()) {
										db.insertSaleProduct(
												sales_product_order_id,
												sales_product_id,
												sales_product_product_code,
												sales_product_product_name, "",
												sales_product_qty,
												sales_product_price,
												sales_product_discount_percentage,
												sales_product_discount_price,
												sales_product_subtotal,
												sales_product_tax_id,
												sales_product_expiry_date,
												sales_product_total, null,
												sales_product_free_qty);
										ImageRequest imageRequest = new ImageRequest(
												sales_product_image,
												new Response.Listener<Bitmap>() {
													@Override
													public void onResponse(
															Bitmap response) {

														ByteArrayOutputStream stream = new ByteArrayOutputStream();
														response.compress(
																Bitmap.CompressFormat.PNG,
																100, stream);
														if (AppUtils.isDebug) {
														Log.d("file path product detail",
																"path "
																		+ file_path
																				.getAbsolutePath());
														}
														try {
															OutputStream fos = new FileOutputStream(
																	file_path);
															try {
																response.compress(
																		Bitmap.CompressFormat.PNG,
																		100, fos);
																fos.flush();
															} finally {
																fos.close();
															}
														} catch (Exception e) {
															e.printStackTrace();
														}

														db.updateSalesOrderProduct(
																sales_order_id,
																sales_product_id,
																file_path
																		.getAbsolutePath());

													}
												}, 0, 0, null, null);
										MySingleton
												.getInstance(
														DownloadOfflineData.this)
												.addToRequestQueue(
														imageRequest);

									} else {
										db.insertSaleProduct(
												sales_product_order_id,
												sales_product_id,
												sales_product_product_code,
												sales_product_product_name, "",
												sales_product_qty,
												sales_product_price,
												sales_product_discount_percentage,
												sales_product_discount_price,
												sales_product_subtotal,
												sales_product_tax_id,
												sales_product_expiry_date,
												sales_product_total,
												file_path.getAbsolutePath(),
												sales_product_free_qty);

									}

								}

							}

							/*
							 * For the order comment
							 */
							JSONArray sales_order_comment_array = mSalesObj
									.getJSONArray("order_comments");
							for (int j = 0; j < sales_order_comment_array
									.length(); j++) {
								JSONObject objSalesComment = sales_order_comment_array
										.getJSONObject(j);

								String commentuser_id = objSalesComment
										.getString("commentuser_id");
								String commentuser_type = objSalesComment
										.getString("commentuser_type");
								String commentuser_img = objSalesComment
										.getString("commentuser_img");
								String commentuser_commenttime = objSalesComment
										.getString("commentuser_commenttime");
								String commentuser_uname = objSalesComment
										.getString("commentuser_uname");
								String commentuser_comment = objSalesComment
										.getString("commentuser_comment");
								final String filename = commentuser_img
										.substring(commentuser_img
												.lastIndexOf('/') + 1);
								final String commentId = objSalesComment.getString("comment_id");

								File dir = getFilesDir();
								File file_dir = new File(dir.getAbsolutePath()
										+ "/"
										+ getString(R.string.app_name)
										+ "/Sales_Order_Comment_Image");
								if (!file_dir.exists()) {
									file_dir.mkdirs();
								}
								final File file_path = new File(file_dir, filename);
								// Same reuse-by-name rule as purchase-order comments, in the same
								// shared folder, so a picture saved during the purchase-order step
								// is reused here without a request.
								if (!file_path.exists()) {
									db.insertOrderComment(
											commentId,
											sales_order_id,
											null,
											commentuser_commenttime,
											commentuser_uname,
											commentuser_comment,
											commentuser_id,
											commentuser_type,
											"1");
									ImageRequest imageRequest = new ImageRequest(
											commentuser_img,
											new Response.Listener<Bitmap>() {
												@Override
												public void onResponse(
														Bitmap response) {

													ByteArrayOutputStream stream = new ByteArrayOutputStream();
													response.compress(
															Bitmap.CompressFormat.PNG,
															100, stream);
													if (AppUtils.isDebug) {
													Log.d("file path product detail",
															"path "
																	+ file_path
																			.getAbsolutePath());
													}
													try {
														OutputStream fos = new FileOutputStream(
																file_path);
														try {
															response.compress(
																	Bitmap.CompressFormat.PNG,
																	100, fos);
															fos.flush();
														} finally {
															fos.close();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}

													// The listener runs later on the main thread and
													// passes the captured commentId, so the path lands
													// on this comment's row.
													db.updateOrderComment(
															sales_order_id,
															file_path
																	.getAbsolutePath(),
															commentId);

												}
											}, 0, 0, null, null);

									MySingleton.getInstance(
											DownloadOfflineData.this)
											.addToRequestQueue(imageRequest);
								} else {
									db.insertOrderComment(
											commentId,
											sales_order_id,
											file_path.getAbsolutePath(),
											commentuser_commenttime,
											commentuser_uname,
											commentuser_comment,
											commentuser_id,
											commentuser_type,
											"1");
								}
							}
						}

						// The customer and order-by dropdown lists are read for every login that
						// reaches this task. A missing key throws into the catch and skips the
						// finishing steps.
						JSONArray array_customer = json_obj
								.getJSONArray("customer_dropdown");

						for (int i = 0; i < array_customer.length(); i++) {
							JSONObject objCat = (JSONObject) array_customer
									.get(i);

							String customer_id = objCat.getString("id");
							String customer_name = objCat.getString("name");

							db.insertSalesCustomer(customer_id, customer_name);

						}

						JSONArray array_order_by = json_obj
								.getJSONArray("orderbyname_dropdown");

						for (int i = 0; i < array_order_by.length(); i++) {
							JSONObject order_by = (JSONObject) array_order_by
									.get(i);
							String id = order_by.getString("id");
							String name = order_by.getString("name");
							db.insertSalesOrderBy(id, name);

						}

						// The finishing steps are the same in every branch: close the dialog, show
						// the completion text, set 100 percent, hide the step bar, save isOffline
						// and last_sync, refresh the widget and open the next screen.
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						txtData.setText(getString(R.string.down_complete));
						progComplete.setProgress(100);
						txtPercentage.setText("100 %");
						progDownload.setVisibility(View.GONE);
						SharedPreferences.Editor editor = mPref.edit();
						editor.putBoolean("isOffline", true);
						editor.putString("last_sync", new SimpleDateFormat(
								"dd-MMM-yyy hh:mm:ss aa").format(new Date())
								.toString());
						editor.commit();

						if (!isFirstTime) {
							updateWidget();
							if (!auth_type.equals("E")) {
								Intent intent = new Intent(
										DownloadOfflineData.this,
										O4AllIntro.class);
								startActivity(intent);
								DownloadOfflineData.this.finish();
							} else {
								Intent intent2 = new Intent(
										DownloadOfflineData.this,
										MainActivity.class);
								startActivity(intent2);
								DownloadOfflineData.this.finish();
							}

						} else {
							updateWidget();
							Intent intent = new Intent(DownloadOfflineData.this,
									MainActivity.class);
							startActivity(intent);
							DownloadOfflineData.this.finish();
						}

					} else if (json_obj.getString("success").equals("759")) {
						// Code 759, and every other success value in the branch after it, finishes
						// the sync exactly like a success value of 1 but stores no sales rows.
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						txtData.setText(getString(R.string.down_complete));
						progComplete.setProgress(100);
						txtPercentage.setText("100 %");
						progDownload.setVisibility(View.GONE);
						SharedPreferences.Editor editor = mPref.edit();
						editor.putBoolean("isOffline", true);
						editor.putString("last_sync", new SimpleDateFormat(
								"dd-MMM-yyy hh:mm:ss aa").format(new Date())
								.toString());
						editor.commit();

						if (!isFirstTime) {
							updateWidget();
							if (!auth_type.equals("E")) {
								Intent intent = new Intent(
										DownloadOfflineData.this,
										O4AllIntro.class);
								startActivity(intent);
								DownloadOfflineData.this.finish();
							} else {
								Intent intent2 = new Intent(
										DownloadOfflineData.this,
										MainActivity.class);
								startActivity(intent2);
								DownloadOfflineData.this.finish();
							}

						} else {
							updateWidget();
							Intent intent = new Intent(DownloadOfflineData.this,
									MainActivity.class);
							startActivity(intent);
							DownloadOfflineData.this.finish();
						}

					} else {
						if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						txtData.setText(getString(R.string.down_complete));
						progComplete.setProgress(100);
						txtPercentage.setText("100 %");
						progDownload.setVisibility(View.GONE);
						SharedPreferences.Editor editor = mPref.edit();
						editor.putBoolean("isOffline", true);
						editor.putString("last_sync", new SimpleDateFormat(
								"dd-MMM-yyy hh:mm:ss aa").format(new Date())
								.toString());
						editor.commit();

						if (!isFirstTime) {
							updateWidget();
							if (!auth_type.equals("E")) {
								Intent intent = new Intent(
										DownloadOfflineData.this,
										O4AllIntro.class);
								startActivity(intent);
								DownloadOfflineData.this.finish();
							} else {
								Intent intent2 = new Intent(
										DownloadOfflineData.this,
										MainActivity.class);
								startActivity(intent2);
								DownloadOfflineData.this.finish();
							}

						} else {
							updateWidget();
							Intent intent = new Intent(DownloadOfflineData.this,
									MainActivity.class);
							startActivity(intent);
							DownloadOfflineData.this.finish();
						}
					}
				} else {
					// With no body the sync still counts as finished: isOffline is set and the
					// next screen opens with whatever rows the earlier tasks stored.
					if (AppUtils.pd != null && AppUtils.pd.isShowing()) {
						AppUtils.pd.dismiss();
						AppUtils.pd = null;
					}
					txtData.setText(getString(R.string.down_complete));
					progComplete.setProgress(100);
					txtPercentage.setText("100 %");
					progDownload.setVisibility(View.GONE);
					SharedPreferences.Editor editor = mPref.edit();
					editor.putBoolean("isOffline", true);
					editor.putString("last_sync", new SimpleDateFormat(
							"dd-MMM-yyy hh:mm:ss aa").format(new Date())
							.toString());
					editor.commit();

					if (!isFirstTime) {
						updateWidget();
						if (!auth_type.equals("E")) {
							Intent intent = new Intent(DownloadOfflineData.this,
									O4AllIntro.class);
							startActivity(intent);
							DownloadOfflineData.this.finish();
						} else {
							Intent intent2 = new Intent(
									DownloadOfflineData.this,
									MainActivity.class);
							startActivity(intent2);
							DownloadOfflineData.this.finish();
						}

					} else {
						updateWidget();
						Intent intent = new Intent(DownloadOfflineData.this,
								MainActivity.class);
						startActivity(intent);
						DownloadOfflineData.this.finish();
					}
				}

			} catch (Exception e) {
				// A parse error here is only logged, before the finishing steps, so the screen
				// stays open with the dialog still showing.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds the home-screen widget views from preferences and the local database, then pushes
	 * them through MyAppWidgetProvider. A logged-out user sees only the message view. A logged-in
	 * user sees order counts and, where the login type or access rights allow it, credit figures.
	 * Every figure is read from the first row that getDashBoardData returns.
	 */
	public void updateWidget() {
		// RemoteViews takes the package name from AppUtils.packageName together with the widget
		// layout id.
		RemoteViews remoteViews = new RemoteViews(AppUtils.packageName,
				R.layout.app_widget_layout);

		boolean isLogin = mPref.getBoolean("isLogin", false);

		// isLogin is read from preferences. When it is false, the order and credit blocks are
		// hidden and txtMessage is shown instead.
		if (isLogin) {
			remoteViews.setViewVisibility(R.id.linOrder, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.linCredits, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.txtMessage, View.GONE);

			List<Dashboard> data = new ArrayList<Dashboard>();
			data = db.getDashBoardData();

			List<AccessRights> accessData = new ArrayList<AccessRights>();
			accessData = db.getAccessRights();

			List<String> accessRights = new ArrayList<String>();
			for (int i = 0; i < accessData.size(); i++) {
				accessRights.add(accessData.get(i).getAccess_rights());
			}

			// auth_type is read again from preferences, overwriting the activity's field with the
			// stored value.
			auth_type = mPref.getString("auth_type", "");

			// Type S sees only today's placed count: the credit and received blocks are hidden.
			// The text is the fixed label plus the count, so a count of 4 shows Today's Placed
			// Orders 4.
			if (auth_type.equals("S")) {
				remoteViews.setViewVisibility(R.id.linCredits, View.GONE);
				remoteViews.setViewVisibility(R.id.linReceive, View.GONE);
				remoteViews
						.setTextViewText(
								R.id.txtTodayPlace,
								""
										+ "Today's Placed Orders "
										+ data.get(0)
												.getUser_placed_today_order_count());

			} else if (auth_type.equals("E")) {
				// For type E, each block is shown only when its access right is stored, and each
				// check sets visibility both ways, so the placed, received and credit blocks are
				// independent of one another.
				if (accessRights.contains(getString(R.string.access_dash_today_placed_count))) {
					remoteViews.setViewVisibility(R.id.linPlaced, View.VISIBLE);
					remoteViews.setTextViewText(
							R.id.txtTodayPlace,
							""
									+ getString(R.string.today_place)
									+ " "
									+ data.get(0)
											.getUser_placed_today_order_count());

				} else {
					remoteViews.setViewVisibility(R.id.linPlaced, View.GONE);
				}
				if (accessRights.contains(getString(R.string.access_dash_today_received_count))) {
					remoteViews.setViewVisibility(R.id.linReceive, View.VISIBLE);
					remoteViews
							.setTextViewText(
									R.id.txtTodayReceive,
									""
											+ getString(R.string.today_receive)
											+ " "
											+ data.get(0)
													.getUser_recived_today_order_count());

				} else {
					remoteViews.setViewVisibility(R.id.linReceive, View.GONE);
				}
				// The credit block shows two lines, the credit amount and the days left, both
				// taken from the same dashboard row.
				if (accessRights.contains(getString(R.string.access_dash_view_credit_log))) {
					remoteViews.setViewVisibility(R.id.linCredits, View.VISIBLE);
					remoteViews
							.setTextViewText(
									R.id.txtCredit,
									""
											+ "Credit Limits are "
											+ data.get(0)
													.getUser_credit_amount());
					remoteViews.setTextViewText(R.id.txtDays,
							"" + "Days Limit "
									+ data.get(0).getUser_credit_days_left());
				} else {
					remoteViews.setViewVisibility(R.id.linCredits, View.GONE);
				}

			} else {
				// All other types see the received block and both credit figures, and their placed
				// text is set without changing linPlaced's visibility.
				remoteViews.setViewVisibility(R.id.linCredits, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.linReceive, View.VISIBLE);

				remoteViews
						.setTextViewText(
								R.id.txtTodayPlace,
								""
										+ "Today's Placed Orders "
										+ data.get(0)
												.getUser_placed_today_order_count());

				remoteViews
						.setTextViewText(
								R.id.txtTodayReceive,
								""
										+ getString(R.string.today_receive)
										+ " "
										+ data.get(0)
												.getUser_recived_today_order_count());

				remoteViews
						.setTextViewText(
								R.id.txtCredit,
								"" + "Credit Limits are "
										+ data.get(0).getUser_credit_amount());

				remoteViews.setTextViewText(R.id.txtDays,
						"" + "Days Limit "
								+ data.get(0).getUser_credit_days_left());
			}

		} else {
			// Logged out: the order and credit blocks are hidden and only the message view is
			// shown.
			remoteViews.setViewVisibility(R.id.linOrder, View.GONE);
			remoteViews.setViewVisibility(R.id.linCredits, View.GONE);
			remoteViews.setViewVisibility(R.id.txtMessage, View.VISIBLE);
		}
		// The application context is passed rather than the activity, which finishes right after
		// this call.
		MyAppWidgetProvider.pushWidgetUpdate(
				getApplicationContext(), remoteViews);
	}

}
