/*
 * Shows a product's images in a swipeable pager, starting from one bitmap passed in the launching
 * Intent and offering a Load more button when the local database records more than one image.
 * Pressing it runs getMoreImages on a background thread, which stores the server's raw reply in
 * responseMessage; a Handler then parses that reply on the main thread and queues one Volley
 * ImageRequest per image URL. When every request has answered, showLoadedImages replaces the
 * shared imageBitmap list with the downloaded set and rebuilds the adapter. CustomPagerAdapter
 * reads that outer field on every call, so reassigning it before setAdapter is what changes the
 * pages.
 */
package com.sylavik.o4all;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.CirclePageIndicator;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.TouchImageView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.IOException;
import java.io.InputStream;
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

public class ExpandImageView extends AppCompatActivity implements View.OnClickListener {
	TouchImageView image;
	byte[] imageByte;
	/**
	 * loginUserId holds moderator_id when auth_type is "E" and uid otherwise; getMoreImages sends
	 * it to the server.
	 */
	String loginUserId, auth_type;
	String productId;
	SharedPreferences mPref;
	RequestQueue rq;
	/**
	 * Written by the background thread in getMoreImages and read by the Handler afterwards; an
	 * empty string means no reply was stored.
	 */
	String responseMessage = "";
	DBHelper db;
	List<ProductData> ProductDatas;
	LightButton btnLoadMore;
	TransparentProgressDialog pd;
	List<String> imageList;
	/**
	 * The pager's data source; showLoadedImages replaces it with a new list rather than adding to
	 * it.
	 */
	List<Bitmap> imageBitmap = new ArrayList<>();
	/**
	 * Counts finished downloads, failed ones included, so completion can be detected.
	 */
	int responseCount = 0;
	CustomPagerAdapter mCustomPagerAdapter;
	ViewPager mViewPager;
	CirclePageIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_image_view);
		db = new DBHelper(this);
		mPref = getSharedPreferences(getString(R.string.app_name), 0);
		auth_type = mPref.getString("auth_type", "");
		if (auth_type.equals("E")) {
			loginUserId = mPref.getString("moderator_id", "");
		} else {
			loginUserId = mPref.getString("uid", "");
		}
		rq = Volley.newRequestQueue(this);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.white_arrow);
		ab.setTitle("Image");
		Intent i = getIntent();
		imageByte = i.getByteArrayExtra("Image");
		productId = i.getStringExtra("pid");
		ProductDatas = new ArrayList<ProductData>();

		// The first matching row is taken, so the product must already exist locally; an empty
		// result makes get(0) throw.
		ProductDatas = db.getSelectedProductDatas(" product_id = " + productId);
		ProductData productData = ProductDatas.get(0);
		String image_count = productData.getProduct_image_count();
		btnLoadMore = (LightButton) findViewById(R.id.btnLoadMoreImage);
		btnLoadMore.setOnClickListener(this);
		// The stored count is text: "3" shows the button, "1" or "0" hides it, and a non-numeric
		// value makes parseInt throw.
		if (Integer.parseInt(image_count) > 1) {
			btnLoadMore.setVisibility(View.VISIBLE);
		} else {
			btnLoadMore.setVisibility(View.GONE);
		}
		// Without the "Image" extra or a readable "ImagePath" file the pager starts with no pages
		// until more images are loaded.
		if (imageByte != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
			imageBitmap.add(bitmap);

		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(i.getStringExtra("ImagePath"));
			if (bitmap != null)
				imageBitmap.add(bitmap);
		}
		mCustomPagerAdapter = new CustomPagerAdapter(ExpandImageView.this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mCustomPagerAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		if (view == btnLoadMore) {
			if (AppUtils.isNetworkAvailable(this)) {
				// Kept in pd so that every exit path, success or failure, can dismiss it and clear
				// the field.
				pd = new TransparentProgressDialog(ExpandImageView.this, R.drawable.app_logo, "<b>Please Wait...</b><br/>Loading Images...");
				pd.show();

				// Created inside onClick on the main thread, so handleMessage also runs there and
				// may touch views.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (!responseMessage.equals("") && responseMessage != null) {
							if (AppUtils.isDebug)
								Log.d("Product Detail Response", responseMessage);
							try {
								JSONObject jsonObject = new JSONObject(responseMessage);
								String s = jsonObject.getString("success");
								if (s.equals("1")) {
									imageList = new ArrayList<String>();
									// Bitmaps are collected in a separate list. The current adapter
									// keeps reading the existing list until the pager is rebuilt
									// with the new one below.
									final List<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();
									responseCount = 0;
									JSONArray jsonArrayProducts = jsonObject.getJSONArray("products");
									// With no products no download callback will ever run, so the
									// dialog has to be closed here.
									if (jsonArrayProducts.length() == 0 && pd != null && pd.isShowing()) {
										pd.dismiss();
										pd = null;
									}
									for (int i = 0; i < jsonArrayProducts.length(); i++) {
										JSONObject jsonProducts = (JSONObject) jsonArrayProducts.get(i);
										final JSONArray jsonArrayImage = jsonProducts.getJSONArray("product_image_data");
										if (jsonArrayImage.length() > 0) {
											mIndicator.setVisibility(View.VISIBLE);
											// responseCount is compared with this product's image
											// count: for 4 URLs, the fourth callback, whether
											// success or error, calls showLoadedImages with
											// however many bitmaps arrived.
											for (int j = 0; j < jsonArrayImage.length(); j++) {
												JSONObject jsonImg = jsonArrayImage.getJSONObject(j);
												String imgurl = jsonImg.getString("image_original");
												imageList.add(imgurl);
												// 0 keeps the image at its original size
												int maxWidth = 0;
												int maxHeight = 0;

												ImageRequest request = new ImageRequest(
														imgurl,
														new Response.Listener<Bitmap>() {
															@Override
															public void onResponse(Bitmap bitmap) {
																// here we got the bitmap
																responseCount++;
																if (AppUtils.isDebug) {
																	Log.d("response count", responseCount + "");
																	Log.d("message", "get the response");
																}
																// Bitmaps are added in arrival order, which may
																// differ from the order of the URLs.
																loadedBitmaps.add(bitmap);
																if (responseCount == jsonArrayImage.length()) {
																	showLoadedImages(loadedBitmaps);
																}

															}
														}, maxWidth, maxHeight,
														null,
														new Response.ErrorListener() {
															@Override
															public void onErrorResponse(VolleyError error) {
																// A failed download still counts toward the total;
																// without this, one error would leave the dialog
																// open forever.
																responseCount++;
																if (responseCount == jsonArrayImage.length()) {
																	showLoadedImages(loadedBitmaps);
																}
															}
														});

												rq.add(request);
											}
										} else {
											if (pd != null && pd.isShowing()) {
												pd.dismiss();
												pd = null;
											}
											AppUtils.showShortToast(ExpandImageView.this, "There's no more image for this product");
										}
									}
								} else if (pd != null && pd.isShowing()) {
									pd.dismiss();
									pd = null;
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (pd != null && pd.isShowing()) {
									pd.dismiss();
									pd = null;
								}
							}

						} else {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
								pd = null;
							}
						}
					}
				};

				// The blocking HTTP call runs off the main thread; the finally block makes sure
				// the Handler always fires, so the dialog closes even if getMoreImages throws.
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							getMoreImages(productId);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							handler.sendEmptyMessage(0);
						}
					}
				};
				thread.start();
			} else {
				AppUtils.showShortToast(ExpandImageView.this, getString(R.string.noInternet));
			}
		}
	}

	/**
	 * Each page inflates raw_expand_image and shows the bitmap at its position; getCount follows
	 * the current size of the outer imageBitmap list.
	 */
	public class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;

		public CustomPagerAdapter(Context context) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imageBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The cast requires the root of raw_expand_image to be a LinearLayout; destroyItem
			// relies on the same cast.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View itemView = mLayoutInflater.inflate(R.layout.raw_expand_image, container, false);

			TouchImageView imageView = (TouchImageView) itemView
					.findViewById(R.id.image);
			// position is always below getCount, so it indexes imageBitmap directly.
			imageView.setImageBitmap(imageBitmap.get(position));

			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}

	/**
	 * Called from the Volley callback that completes the batch; it always closes the dialog first,
	 * whatever was loaded.
	 */
	private void showLoadedImages(List<Bitmap> loaded) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		// If every download failed, the pages shown so far stay and Load more can be tried again.
		if (loaded.isEmpty()) {
			return;
		}
		// A new adapter set after the list swap makes the pager query the new count and pages
		// again from the start.
		mCustomPagerAdapter = new CustomPagerAdapter(ExpandImageView.this);
		imageBitmap = loaded;
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mCustomPagerAdapter);
		// The button is hidden once a full set is shown, and the indicator is bound to the pager
		// so its dots match the new page count.
		btnLoadMore.setVisibility(View.GONE);
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * Builds a GET URL for the salesman service when auth_type is "S" and the general service
	 * otherwise, then stores the response body in responseMessage. On any failure that field keeps
	 * its previous value.
	 */
	public void getMoreImages(String productId) {
		String url = null;
		byte[] data = null;
		try {
			data = loginUserId.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Base64.DEFAULT adds a trailing newline, which URLEncoder then sends as %0A along with
		// any "=" padding as %3D.
		String encodedUserId = Base64.encodeToString(data, Base64.DEFAULT);
		byte[] idLst = null;
		try {
			idLst = productId.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String encodedProductId = Base64.encodeToString(idLst, Base64.DEFAULT);
		try {
			if (auth_type.equals("S")) {
				// The product id is sent URL-encoded but not Base64-encoded, unlike the user id.
				url = AppUtils.APP_URL + "placeorder.php?skey=" + AppUtils.APP_SKEY + "&service=get_updated_products_salesman&login_user_id=" + URLEncoder.encode(encodedUserId) + "&product_ids=" + URLEncoder.encode(productId);
			} else {
				url = AppUtils.APP_URL + "placeorder.php?skey=" + AppUtils.APP_SKEY + "&service=get_updated_products&login_user_id=" + URLEncoder.encode(encodedUserId) + "&product_ids=" + URLEncoder.encode(productId);
			}
			if (AppUtils.isDebug) {
				Log.d("Url", "" + url);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpParams my_httpParams = new BasicHttpParams();
		HttpClient httpclient = new MyHttpClient(my_httpParams);
		HttpGet httpPost = new HttpGet(url);
		try {
			// execute blocks this background thread until the server answers or the request fails.
			HttpResponse response = httpclient.execute(httpPost);
			if (response != null) {
				InputStream is = response.getEntity().getContent();
				responseMessage = AppUtils.convertStreamToString(is);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
