package com.sylavik.o4all;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.util.AppUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class FilterViewData extends AppCompatActivity {

	String strresponse;

	String loginUserId;

	String auth_type;

	String filterType = "";
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the purchase order search URL from the shared AppUtils filters and stores the raw
	 * reply in strresponse. The request is synchronous, so the caller must be off the main thread.
	 */
	public void getPurchaseOrderData() {
		// Sets hasMoreRecord to true at the start of every fetch.
		AppUtils.hasMoreRecord = true;

		String urlString = null;
		byte[] loginUserIdEncodeData = null;
		byte[] lastOrderIdEncodeData = null;
		byte[] firstOrderIdEncodeData = null;
		try {
			// UTF-8 is always supported, so this catch is not expected to run.
			loginUserIdEncodeData = loginUserId.getBytes("UTF-8");
			lastOrderIdEncodeData = AppUtils.lastPurchaseId.getBytes("UTF-8");
			firstOrderIdEncodeData = AppUtils.firstPurchaseId.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// Base64.DEFAULT adds a trailing newline, and URLEncoder then escapes it along with any
		// padding. For example, "12" becomes "MTI=\n" and is sent as "MTI%3D%0A".
		String loginUserId_encode = Base64.encodeToString(loginUserIdEncodeData, Base64.DEFAULT);
		String lastOrderId_encode = Base64.encodeToString(lastOrderIdEncodeData, Base64.DEFAULT);
		String firstOrderId_encode = Base64.encodeToString(firstOrderIdEncodeData, Base64.DEFAULT);

		try {
			// Only an auth_type of "S" uses the salesman service and takes its merchant filter
			// from sbcustomerListID. Any other value uses sbMerchantnameID.
			if(auth_type.equals("S")){
				StringBuilder statusFlag = new StringBuilder();
				// Joins the status codes with commas only between items, so an empty list gives
				// "". The result is appended without URL encoding.
				for (int i = 0; i < AppUtils.orderStatus.size(); i++) {
					if (i == AppUtils.orderStatus.size() - 1) {
						statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)));
					} else {
						statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)) + ",");
					}
				}

				// Only the load-more request carries the encoded first and last ids. A fresh
				// search sends both empty. In this branch the salesman load-more URL has no
				// ordered_by_flt.
				if (AppUtils.isLoadMore) {
					/** Purchase Order List Url */
					urlString = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_search_salesman_service"
							+ "&login_user_id=" + URLEncoder.encode(loginUserId_encode)
							+ "&order_status_flt=" + statusFlag.toString()
							+ "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbcustomerListID.toString())
							+ "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
							+ "&last_order_id=" + URLEncoder.encode(lastOrderId_encode)
							+ "&first_order_id=" + URLEncoder.encode(firstOrderId_encode);
				} else {

					/** Purchase Oder List Url */
					urlString = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_search_salesman_service"
							+ "&login_user_id=" + URLEncoder.encode(loginUserId_encode)
							+ "&order_status_flt=" + statusFlag.toString()
							+ "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbcustomerListID.toString())
							+ "&ordered_by_flt=" + URLEncoder.encode(AppUtils.sbPurchaseOrderByID.toString())
							+ "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
							+ "&last_order_id=" + ""
							+ "&first_order_id=" + "";
				}

			}else{
				StringBuilder statusFlag = new StringBuilder();
				// Same comma join as the salesman branch.
				for (int i = 0; i < AppUtils.orderStatus.size(); i++) {
					if (i == AppUtils.orderStatus.size() - 1) {
						statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)));
					} else {
						statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)) + ",");
					}
				}

				if (AppUtils.isLoadMore) {
					/** Purchase Order List Url */
					urlString = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_search_service"
							+ "&login_user_id=" + URLEncoder.encode(loginUserId_encode)
							+ "&order_status_flt=" + statusFlag.toString()
							+ "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbMerchantnameID.toString())
							+ "&ordered_by_flt=" + URLEncoder.encode(AppUtils.sbPurchaseOrderByID.toString())
							+ "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
							+ "&last_order_id=" + URLEncoder.encode(lastOrderId_encode)
							+ "&first_order_id=" + URLEncoder.encode(firstOrderId_encode);
				}else{

					/** Purchase Oder List Url */
					urlString = AppUtils.APP_URL + "purchaseorder.php?skey=" + AppUtils.APP_SKEY + "&service=view_purchase_order_search_service"
							+ "&login_user_id=" + URLEncoder.encode(loginUserId_encode)
							+ "&order_status_flt=" + statusFlag.toString()
							+ "&merch_name_flt=" + URLEncoder.encode(AppUtils.sbMerchantnameID.toString())
							+ "&ordered_by_flt=" + URLEncoder.encode(AppUtils.sbPurchaseOrderByID.toString())
							+ "&dt_prim_flt=" + URLEncoder.encode(AppUtils.sbFilterByDateLive.toString())
							+ "&last_order_id=" + ""
							+ "&first_order_id=" + "";
				}

			}


			if (AppUtils.isDebug) {
				Log.d("Purchase Order Url", "" + urlString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** Purchase Order Response Data */
		HttpParams myParams = new BasicHttpParams();
		HttpClient client = null;

		client = new MyHttpClient(myParams);
		HttpGet httpget = new HttpGet(urlString);

		HttpResponse response = null;
		try {
			// strresponse is assigned only on success. A failed request leaves the previous reply
			// in place.
			response = client.execute(httpget);
			if (response != null) {
				InputStream in = response.getEntity().getContent();
				String responseString = AppUtils.convertStreamToString(in);
				if (AppUtils.isDebug) {
					Log.d("Response Data", "" + responseString);
				}
				strresponse = responseString;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the sales order search URL and stores the reply in strresponse. Unlike the purchase
	 * fetch, this clears strresponse first, so a failed request leaves "". It is also synchronous.
	 */
	public void getSalesOrderData() {
		AppUtils.hasMoreSalesRecord = true;

		/** Sales Order Response Data */
		strresponse = "";
		byte[] loginUserIdEncodeData = null;
		byte[] firstSalesIdEncodeData = null;
		byte[] lastSalesIdEncodeData = null;
		try {
			loginUserIdEncodeData = loginUserId.getBytes("UTF-8");
			firstSalesIdEncodeData = AppUtils.firstSalesId.getBytes("UTF-8");
			lastSalesIdEncodeData = AppUtils.lastSalesId.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String loginUserId_encode = Base64.encodeToString(loginUserIdEncodeData, Base64.DEFAULT);
		String firstSalesId_encode = Base64.encodeToString(firstSalesIdEncodeData, Base64.DEFAULT);
		String lastSalesId_encode = Base64.encodeToString(lastSalesIdEncodeData, Base64.DEFAULT);

		/** Sales Order Url */
		String url = null;
		try {

			StringBuilder statusFlag = new StringBuilder();
			// Comma join of status codes. For example, ["New", "Confirmed"] gives "1,3".
			for (int i = 0; i < AppUtils.orderStatus.size(); i++) {
				if (i == AppUtils.orderStatus.size() - 1) {
					statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)));
				} else {
					statusFlag.append(getOrderStatusID(AppUtils.orderStatus.get(i)) + ",");
				}
			}
			// Load-more sends the encoded last and first sales ids. Otherwise both values are
			// empty.
			if (AppUtils.isLoadMore) {
				url = AppUtils.APP_URL + "salesorder.php?skey=" + AppUtils.APP_SKEY
						+ "&service=view_sales_order_search_service"
						+ "&login_user_id="
						+ URLEncoder.encode(loginUserId_encode)
						+ "&order_status_flt"
						+ "=" + statusFlag.toString()
						+ "&merch_name_flt="
						+ URLEncoder.encode(AppUtils.sbCustomNameId.toString())
						+ "&ordered_by_flt="
						+ URLEncoder.encode(AppUtils.sbOrderByNameID.toString())
						+ "&dt_prim_flt="
						+ URLEncoder.encode(AppUtils.sbFilterByDateSales.toString())
						+ "&last_order_id="
						+ URLEncoder.encode(lastSalesId_encode)
						+ "&first_order_id="
						+ URLEncoder.encode(firstSalesId_encode);
			} else {
				/** Sales Order Url */
				if (AppUtils.isDebug) {
					Log.d("url string", "url string " + AppUtils.sbFilterByDateSales.toString());
				}
				url = AppUtils.APP_URL + "salesorder.php?skey=" + AppUtils.APP_SKEY
						+ "&service=view_sales_order_search_service"
						+ "&login_user_id="
						+ URLEncoder.encode(loginUserId_encode)
						+ "&order_status_flt"
						+ "=" + statusFlag.toString()
						+ "&merch_name_flt="
						+ URLEncoder.encode(AppUtils.sbCustomNameId.toString())
						+ "&ordered_by_flt="
						+ URLEncoder.encode(AppUtils.sbOrderByNameID.toString())
						+ "&dt_prim_flt="
						+ URLEncoder.encode(AppUtils.sbFilterByDateSales.toString())
						+ "&last_order_id="
						+ "" + "&first_order_id"
						+ "=" + "";
			}

			if (AppUtils.isDebug) {
				Log.d("Url", "" + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpParams myParams = new BasicHttpParams();
		HttpClient client = null;
		client = new MyHttpClient(myParams);
		HttpGet httpget = new HttpGet(url);

		/** Sales Order Response */
		HttpResponse response = null;
		try {
			response = client.execute(httpget);
			if (response != null) {
				InputStream in = response.getEntity().getContent();
				strresponse = AppUtils.convertStreamToString(in);
				if (AppUtils.isDebug) {
					Log.d("Response", "" + strresponse);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a status label to its server code. "Confirm" and "Confirmed" both give "3", and
	 * "Dispatch" and "Dispatched" both give "5". An unmatched label returns "", which leaves an
	 * empty slot in the joined list. A null label throws.
	 */
	public String getOrderStatusID(String data) {
		String dataID = "";
		if (data.equals("New")) {
			dataID = "1";
		}else if (data.equals("Pending for Confirm")) {
			 dataID = "2";
		}else if (data.equals("Confirm") || data.equals("Confirmed")) {
			 dataID = "3";
		}else if (data.equals("Dispatch") || data.equals("Dispatched")) {
			 dataID = "5";
		}else if (data.equals("Cancel")) {
			 dataID = "0";
		}
		return dataID;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar home button closes this screen.
		case android.R.id.home:
			finish();
			return true;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void getExtra() {
		// Reads the "FilterType" extra. It is null when the intent does not carry that extra.
		filterType = getIntent().getStringExtra("FilterType");
		if (AppUtils.isDebug) {
			Log.d("Filter type", "" + filterType);
		}
	}
}
