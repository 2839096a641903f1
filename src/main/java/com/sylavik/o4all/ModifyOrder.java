/*
 * Shows a saved order that has not yet been synced, grouped by seller, marks in red where each
 * line now differs from the current product catalog, and submits the order to the server. onCreate
 * sorts AppUtils.myOrderData by seller, wraps each seller's items in Header and Footer marker rows
 * in AppUtils.myOrderDataHeader, and gives that list to CustomAdapter. CustomAdapter redraws every
 * line against AppUtils.pData, the free-quantity slabs, customer discounts and tax rates. Deleting
 * a line edits AppUtils.myOrderData, then rebuilds the marker list, the adapter and the totals.
 * Confirm builds a JSON order, which sendOrder posts on a worker thread; a main-thread Handler
 * then reads the shared responseMessage. On success the Handler drops the local order and starts
 * one DownloadPurchaseOrder per returned order id, which stores the resulting purchase orders,
 * products, comments and images through DBHelper.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.data.Remark;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AndroidMultiPartEntity;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Most of the data shown here lives in static AppUtils lists shared with other screens
 * (myOrderData, remark, pData, taxList, freeQtyLst); they must be filled before this activity
 * starts, and it rewrites or clears several of them.
 */
public class ModifyOrder extends AppCompatActivity{
	DBHelper db;
	RequestQueue rq;
	TransparentProgressDialog pd;
	/**
	 * One holder is shared by all rows; getView reassigns it to the holder of whichever row it is
	 * binding at that moment.
	 */
	ViewHolder holder;
	ListView lstData;
	HeaderTextView txtGrandTotal,txtTotalQty,txtTotalItem;
	CustomAdapter adapter;
	LinearLayout linFooterButton,linSignature;
	RippleView btnClear,btnConfirm,btnContinue;

	IconicTextView iconClear,iconConfirm,iconContinue,iconSign;
	RippleView rippleSign;
	AppCompatImageView imgSign;
	DecimalFormat df;
	List<AccessRights> accessRights;
	List<String> accessRightsList;

	/**
	 * auth_type picks between the "S" flow (order placed for a customer, with signature upload)
	 * and the flow used for every other value; loginUserId comes from moderator_id when auth_type
	 * is "E" and from uid otherwise.
	 */
	String	auth_type,orderId,loginUserId,orderids;
	SharedPreferences mPref;
	List<Boolean> isHeader;

	/**
	 * Grouping cursor: the seller name and id of the previous item while marker rows are built, so
	 * a change of seller can be detected; setHeaderFooter resets soldBy before it reuses the
	 * cursor.
	 */
	String soldBy = "";
	String sellerId = "";
	ArrayList<String> purchaseOrderId;

	/**
	 * uploadFile and filePathImage point at the same signature image; it is checked before the
	 * upload and deleted after a successful sync.
	 */
	File uploadFile;
	String filePathImage,filename;

	/**
	 * Raw body of the last order post; sendOrder writes it on the worker thread, and the Handler
	 * reads it after the thread has posted its message.
	 */
	String responseMessage= "";
	/**
	 * Both totals are reset and recomputed from scratch on every call to setGrandTotal.
	 */
	int totalQty=0;
	double grandTotal =0;
	/**
	 * Built by the confirm click and then read by the worker thread, so it is fully closed before
	 * the thread starts.
	 */
	JSONStringer json = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_order);
		// init must run after setContentView, because it looks views up in the layout that call
		// inflates.
		init();
		mPref = getSharedPreferences(this.getString(R.string.app_name),
				Context.MODE_PRIVATE);

		// The identity sent as login_user_id depends on the login type, e.g. "E" reads
		// moderator_id and any other value reads uid; both default to an empty string.
		auth_type = mPref.getString("auth_type", "");
		if(auth_type.equals("E")){
			loginUserId = mPref.getString("moderator_id", "");
		}else{
			loginUserId = mPref.getString("uid", "");
		}
		// Every amount on this screen goes through this two-decimal pattern, e.g. 12.5 becomes
		// "12.50" and 3 becomes "3.00".
		df = new DecimalFormat("0.00");
		db = new DBHelper(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);


		getSupportActionBar().setTitle("Sync Data");
		rq = Volley.newRequestQueue(ModifyOrder.this);
		txtTotalItem.setText(AppUtils.myOrderData.size()+"");

		// The signature image is named after the "position" extra; if that extra is absent, string
		// concatenation turns null into "null.png".
		filename = getIntent().getStringExtra("position") + ".png";
		File sdCard = Environment.getExternalStorageDirectory();
		// The signature folder sits under external storage as <app name>/log and is created on
		// first use, so the exists() check below has a folder to look in.
		File directory = new File(sdCard.getAbsolutePath()+ "/"+ getString(R.string.app_name)+"/log");
		if(!directory.exists()){
			directory.mkdirs();
		}

		File file = new File(directory, filename);
		if(AppUtils.isDebug)
			Log.d("file name url ",""+file.getAbsolutePath());
		uploadFile = file;
		filePathImage=file.getAbsolutePath();
		// Only a placeholder; setGrandTotal, called further down, replaces it with the real sum.
		txtGrandTotal.setText(getString(R.string.Rs)+" "+ "price");
		// Sorting by seller name makes each seller's items contiguous, and the grouping loop below
		// relies on that, because it only opens a new group when the seller name changes.
		Collections.sort(AppUtils.myOrderData, new CustomComparator());

		// Builds the list the adapter shows. For items sold by A, A and B this yields: Header A,
		// A1, A2, Footer A, Header B, B1, Footer B. A Remark is added for each seller id in step
		// with its Footer.
		AppUtils.myOrderDataHeader = new ArrayList<>();
		for(int i =0 ; i< AppUtils.myOrderData.size(); i++){
			MyOrderData myOrderData = AppUtils.myOrderData.get(i);
			if(myOrderData.getSoldBy().equals(soldBy)){
				AppUtils.myOrderDataHeader.add(myOrderData);
			}
			else{
				// A seller change closes the previous group. The footer still carries the previous
				// soldBy and sellerId, because the cursor is only updated at the end of the
				// iteration.
				if(i!=0){
					MyOrderData footerOrderData = new MyOrderData("", "Footer", "", "","","", "",null, soldBy, sellerId,"","","","","","","","","","","");
					AppUtils.myOrderDataHeader.add(footerOrderData);
					AppUtils.remark.add(new Remark(sellerId,""));
				}

				// In the "S" flow every header shows the selected customer's name; in the other
				// flow it shows the seller, because there the order is split per seller.
				if(auth_type.equals("S")) {
					MyOrderData myOrderDataHead = new MyOrderData("", "Header", "", "", "","", "", null, AppUtils.myCustomerName, myOrderData.getSellerId(),"","","","","","","","","","","");
					AppUtils.myOrderDataHeader.add(myOrderDataHead);
				}else {
					MyOrderData myOrderDataHead = new MyOrderData("", "Header", "", "", "","", "", null, myOrderData.getSoldBy(), myOrderData.getSellerId(),"","","","","","","","","","","");
					AppUtils.myOrderDataHeader.add(myOrderDataHead);
				}
				AppUtils.myOrderDataHeader.add(myOrderData);

			}
			// The last item also closes its group, so every group ends with exactly one Footer and
			// one Remark, including a list that holds a single item.
			if(i==AppUtils.myOrderData.size()-1){
				MyOrderData footerOrderData = new MyOrderData("", "Footer", "", "","","", "",null, myOrderData.getSoldBy(),myOrderData.getSellerId(),"","","","","","","","","","","");
				AppUtils.myOrderDataHeader.add(footerOrderData);
				AppUtils.remark.add(new Remark(myOrderData.getSellerId(),""));
			}
			// Updated after the checks above so that the next iteration compares against this
			// item's seller.
			soldBy = myOrderData.getSoldBy();
			sellerId = myOrderData.getSellerId();
		}

		// SETTING FOOTER
		setFooter();


		// ----------------  SHOWING SIGNATURE IMAGE ------------------//


		if(auth_type.equals("S")){
			// The signature preview only exists in the "S" flow and only shows when a signature
			// image was saved earlier under filePathImage.
			if (uploadFile.exists()){
				linSignature.setVisibility(View.VISIBLE);
				Bitmap myBitmap = BitmapFactory.decodeFile(uploadFile.getAbsolutePath());
				imgSign.setImageBitmap(myBitmap);
			}else{
				linSignature.setVisibility(View.GONE);
			}
		}
		// The adapter is given the marker list, not myOrderData, so positions in getView index
		// AppUtils.myOrderDataHeader.
		adapter = new CustomAdapter(ModifyOrder.this, R.layout.raw_modify_order,AppUtils.myOrderDataHeader);
		lstData.setAdapter(adapter);


		isHeader = new ArrayList<>();
		for(int i=0; i< AppUtils.myOrderData.size(); i++){
			isHeader.add(false);
		}

		// Needs btnConfirm, btnClear, btnContinue and rippleSign, which setFooter has just
		// assigned; calling it earlier would hit null fields.
		setGrandTotal();
		// SETTING FOOTER CONFIRM BUTTON CLICK
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a network only a toast is shown, and nothing is built or sent.
				if(AppUtils.isNetworkAvailable(ModifyOrder.this)){
					try {
						// "S" payload: {"products":[{product_id, product_user_id, product_qty},
						// ...], "login_user_id", "customerId", "remark"}; here there is a single
						// remark string, not a list.
						if(auth_type.equals("S")){
							json = new JSONStringer().object().key("products").array();
							for(int i=0; i<AppUtils.myOrderData.size(); i++){
								MyOrderData myOrderData = AppUtils.myOrderData.get(i);

								json.object().key("product_id").value(myOrderData.getProductId())
										.key("product_user_id").value(myOrderData.getSellerId())
										.key("product_qty").value(myOrderData.getQty())
										.endObject();

							}
							// Only the first remark is sent in this flow. One always exists,
							// because Confirm is visible only when myOrderData is not empty, and
							// onCreate then adds at least one Remark.
							Remark remark = AppUtils.remark.get(0);
							// after end of array add key value and end object
							json.endArray();
							json.key("login_user_id").value(loginUserId)
									.key("customerId").value(AppUtils.myCustomerId)
									.key("remark").value(remark.getRemark())
									.endObject();

						}else{
							// Payload for other users: {"products":[...], "remark":[{remarkFor,
							// remark}, ...], "orderTo":[{merchantId}, ...], "login_user_id"}.
							json = new JSONStringer().object().key("products").array();
							for(int i=0; i<AppUtils.myOrderData.size(); i++){
								MyOrderData myOrderData = AppUtils.myOrderData.get(i);
								json.object()	.key("product_id").value(myOrderData.getProductId())
										.key("product_user_id").value(myOrderData.getSellerId())
										.key("product_qty").value(myOrderData.getQty())
										.endObject();
							}
							json.endArray();


							json.key("remark").array();


							// A remark is sent only when its trimmed text is not empty and its
							// seller still has at least one item in the order; the inner break
							// stops a seller's remark from being added once per item.
							for (int i = 0; i<AppUtils.remark.size(); i++){
								Remark remark = AppUtils.remark.get(i);
								if(remark.getRemark().toString().trim().length()>0){
									for(int j =0 ; j< AppUtils.myOrderData.size(); j++){
										MyOrderData myOrderData = AppUtils.myOrderData.get(j);
										if(remark.getSellerId().equals(myOrderData.getSellerId())){
											json.object()
													.key("remarkFor").value(remark.getSellerId())
													.key("remark").value(remark.getRemark())
													.endObject();
											break;
										}
									}
								}
							}
							json.endArray().key("orderTo")
									.array();
							// Collects the distinct seller ids from the remarks in first-seen
							// order; contains() keeps duplicates out, so a seller with remarks [A,
							// B, A] is listed once as A, B.
							List<String> sellerId = new ArrayList<>();
							for (int i = 0; i<AppUtils.remark.size(); i++){
								Remark remark = AppUtils.remark.get(i);
								if(!sellerId.contains(remark.getSellerId())){
									sellerId.add(remark.getSellerId());
								}
							}

							for (int i=0; i< sellerId.size(); i++){
								json.object().key("merchantId").value(sellerId.get(i)).endObject();
							}
							json.endArray();

							// Closes the root object; toString on the stringer is only valid after
							// this final endObject.
							json.key("login_user_id").value(loginUserId).endObject();
						}

							if(AppUtils.isDebug)
								Log.d("json",json.toString()+"");

						// The dialog stays up until the Handler below receives the worker thread's
						// message.
						pd = new TransparentProgressDialog(ModifyOrder.this,R.drawable.app_logo,"<b>Please Wait,</b><br/>While Checking Login Detail");
						pd.show();

						/*----------------- HANDLING SERVER RESPONSE ---------------------*/
						final Handler orderHandler = new Handler() {

							// Runs on the main thread, since the Handler was created there from
							// the click callback; the dialog is dismissed first so it closes on
							// every outcome, including a failed post.
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if (pd != null && pd.isShowing()) {
									pd.dismiss();
									pd = null;
								}

								// An empty body means the post failed, or in the "S" flow returned
								// a status other than 200; the user then only sees the dialog
								// close.
								if(!responseMessage.equals(""))
								{
									try {
										JSONObject json = new JSONObject(responseMessage);
										// "success" of "1" means the server accepted the order;
										// any other value only shows the server's error_msg.
										if(json.getString("success").equals("1")){
											// The signature is no longer needed once the order is
											// accepted, so it is removed from external storage.
											File file = new File(filePathImage);
											if(file.exists()){
												if (file.delete()) {
													Log.d("File Deleted",""+filePathImage);
												} else {
													Log.d("File Not Deleted",""+filePathImage);
												}
											}
											String error = json.getString("error_msg");
											AppUtils.showShortToast(ModifyOrder.this,error);
											// Removes the locally stored draft identified by
											// AppUtils.tempOrderId, so it is not offered for
											// syncing again.
											db.deleteOrder(AppUtils.tempOrderId);
											// Starts SyncOrder and finishes this activity; the
											// shared lists are cleared afterwards, and the
											// downloads below still run because they are separate
											// AsyncTasks.
											onBackPressed();
											AppUtils.myOrderData.clear();
											AppUtils.remark.clear();

											// The "S" flow returns one order_id string; the other
											// flow returns an array with one id per seller, and
											// each gets its own DownloadPurchaseOrder.
											if (auth_type.equals("S")) {
												String orderId = json.getString("order_id");
												new DownloadPurchaseOrder().execute(orderId);
											} else {
												JSONArray orderIdArray = json.getJSONArray("order_id");
												for (int i = 0; i < orderIdArray.length(); i++) {
													String orderId = orderIdArray.getString(i);
													Log.d("order id", " id " + i);
													new DownloadPurchaseOrder().execute(orderId);
												}
											}
										}else{
											String error = json.getString("error_msg");
											AppUtils.showShortToast(ModifyOrder.this,error);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						};
						/*------------------- SENDING DATA IN BACKGROUND ------------------------*/
						Thread t = new Thread() {
							// Network I/O cannot run on the main thread, so the post runs here;
							// json is already complete at this point.
							public void run() {
								super.run();

									try{
										sendOrder(json.toString());
									}catch(Exception e){
										e.printStackTrace();
									}finally{
										// Sent in finally so the Handler runs even when sendOrder
										// throws, which guarantees the dialog is dismissed.
										orderHandler.sendEmptyMessage(0);
									}
							}
						};
						t.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					AppUtils.showShortToast(ModifyOrder.this,getString(R.string.noInternet));
				}
			}
		});
	}

	/**
	 * Only the header summary views and the list are found here; the footer views are assigned
	 * later by setFooter.
	 */
	public void init(){
		lstData = (ListView)findViewById(R.id.lstData);
		txtGrandTotal = (HeaderTextView)findViewById(R.id.txtGrandTotal);
		txtTotalItem = (HeaderTextView)findViewById(R.id.txtTotalItem);
		txtTotalQty = (HeaderTextView)findViewById(R.id.txtTotalQty);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				// isFromBack is set before SyncOrder starts, so that screen can tell it was
				// reached by going back.
				AppUtils.isFromBack = true;
				startActivity(new Intent(ModifyOrder.this,SyncOrder.class));
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		AppUtils.isFromBack = true;
		startActivity(new Intent(ModifyOrder.this,SyncOrder.class));
		finish();
	}

	/**
	 * Orders items by seller name using String.compareTo, which is case-sensitive: "Zeta" sorts
	 * before "alpha".
	 */
	public class CustomComparator implements Comparator<MyOrderData> {
		@Override
		public int compare(MyOrderData o1, MyOrderData o2) {
			return o1.getSoldBy().compareTo(o2.getSoldBy());
		}
	}


	/**
	 * Draws each entry of the marker list as a header, a remark footer, or an order line compared
	 * against the current catalog.
	 */
	public class CustomAdapter extends ArrayAdapter<MyOrderData> {

		Context context;
		ArrayList<MyOrderData> data;
		private DisplayImageOptions options;
		LayoutInflater inflate;
		LayoutInflater inflater;
		int layout,max_position=-1;
		boolean isUpdate=false;

		/**
		 * The list is cast to ArrayList, so the caller must pass an ArrayList; both callers pass
		 * AppUtils.myOrderDataHeader, which is always created as one.
		 */
		public CustomAdapter(Context context, int layout, List<MyOrderData> myOrderData) {
			super(context, layout, myOrderData);
			this.layout = layout;
			this.context = context;
			data = (ArrayList<MyOrderData>) myOrderData;

			// Missing, empty or failing images all fall back to no_image; decoded images are
			// cached in memory and on disk, and EXIF orientation is respected.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.no_image)
					.showImageForEmptyUri(R.drawable.no_image)
					.showImageOnFail(R.drawable.no_image)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final MyOrderData myOrderData = getItem(position);
			final View row;

			// A new row inflates the layout and caches all its sub-views in a ViewHolder stored as
			// the row's tag; a recycled row only reads that tag back.
			if (convertView == null) {
				row = ((Activity) context).getLayoutInflater().inflate(R.layout.raw_modify_order, parent, false);
				holder = new ViewHolder();
				holder.linOrderData = (LinearLayout) row.findViewById(R.id.linMain);
				holder.imgProduct = (AppCompatImageView) row.findViewById(R.id.imgProductImage);
				holder.txtProductName = (HeaderTextView) row.findViewById(R.id.txtProductName);
				holder.txtProductNameChange = (HeaderTextView) row.findViewById(R.id.txtProductNameChange);
				holder.txtProductCode = (LightTextView) row.findViewById(R.id.txtProductCode);
				holder.rippleView = (RippleView) row.findViewById(R.id.rippleDelete);
				holder.iconDelete = (IconicTextView) row.findViewById(R.id.iconDelete);
				holder.linUnitPrice = (LinearLayout) row.findViewById(R.id.linUnitPrice);
				holder.txtUnitPrice = (HeaderTextView) row.findViewById(R.id.txtUnitPrice);
				holder.txtUnitPriceChange = (HeaderTextView) row.findViewById(R.id.txtUnitPriceChange);
				holder.txtQty = (HeaderTextView) row.findViewById(R.id.txtQty);

				holder.linFreeQty = (LinearLayout) row.findViewById(R.id.linFreeQty);
				holder.txtFq = (HeaderTextView) row.findViewById(R.id.txtFQ);
				holder.txtFqChange = (HeaderTextView) row.findViewById(R.id.txtFQChange);


				holder.linDiscount = (LinearLayout) row.findViewById(R.id.linDiscPer);
				holder.txtDiscPerce = (HeaderTextView) row.findViewById(R.id.txtDiscPerce);
				holder.txtDiscPerceChange = (HeaderTextView) row.findViewById(R.id.txtDiscPerceChange);

				holder.linDiscountPrice = (LinearLayout) row.findViewById(R.id.linDiscoutedPrice);
				holder.txtDiscPrice = (HeaderTextView) row.findViewById(R.id.txtDiscPrice);
				holder.txtDiscPriceChange = (HeaderTextView) row.findViewById(R.id.txtDiscPriceChange);

				holder.linSubTotal = (LinearLayout) row.findViewById(R.id.linSubTotal);
				holder.txtSubTot = (HeaderTextView) row.findViewById(R.id.txtSubTotal);
				holder.txtSubTotChange = (HeaderTextView) row.findViewById(R.id.txtSubTotalChange);

				holder.linTax = (LinearLayout) row.findViewById(R.id.linTax);
				holder.linTaxData = (LinearLayout) row.findViewById(R.id.linTaxData);

				holder.linTotal = (LinearLayout) row.findViewById(R.id.linTotal);
				holder.txtTotal = (HeaderTextView) row.findViewById(R.id.txtTotal);
				holder.txtTotalChange = (HeaderTextView) row.findViewById(R.id.txtTotalChange);

				holder.txtSoldBy = (HeaderTextView)row.findViewById(R.id.txtSoldBy);
				holder.txtRemark = (HeaderTextView)row.findViewById(R.id.txtRemark);
				holder.txtRemarkMessage = (LightTextView)row.findViewById(R.id.txtRemarkMessage);

				// The delete button's trash icon is drawn as a background drawable built from the
				// icon font.
				IconicFontDrawable drawable = new IconicFontDrawable(ModifyOrder.this);
				drawable.setIcon(FontAwesomeIcon.TRASH);
				drawable.setIconColor(getResources().getColor(R.color.white));
				// setBackground only exists from Jelly Bean onward; older versions use the
				// deprecated setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.iconDelete.setBackground(drawable);
				} else {
					holder.iconDelete.setBackgroundDrawable(drawable);
				}

				row.setTag(holder);
			} else {
				row = convertView;
				holder = (ViewHolder) row.getTag();
			}


			// Marker rows are recognized by a null image together with an empty quantity; among
			// them, the product name "Footer" selects the remark row, and anything else is a
			// header.
			if(myOrderData.getProductImage() == null && myOrderData.getQty().equals("")) {

				if(myOrderData.getProductName().equals("Footer")){
					holder.linOrderData.setVisibility(View.GONE);
					holder.txtSoldBy.setVisibility(View.GONE);
					holder.txtRemark.setVisibility(View.VISIBLE);
					holder.txtRemarkMessage.setVisibility(View.VISIBLE);


					// Shows the remark whose seller id matches this footer; if several match, the
					// last one in AppUtils.remark wins.
					for (int i = 0; i<AppUtils.remark.size(); i++) {
						Remark remark = AppUtils.remark.get(i);
						if (myOrderData.getSellerId().equals(remark.getSellerId())) {
							holder.txtRemarkMessage.setText(remark.getRemark());
						}
					}
					holder.txtRemark.setText("Remark");
				}else {
					// Headers hide the order body; in the "S" flow the text is always the customer
					// name, otherwise the seller name stored in the marker.
					holder.linOrderData.setVisibility(View.GONE);
					holder.txtSoldBy.setVisibility(View.VISIBLE);
					if (auth_type.equals("S")) {
						holder.txtSoldBy.setText(Html.fromHtml("<b>Order For,</b><br/>" + AppUtils.myCustomerName));
					} else {
						holder.txtSoldBy.setText(Html.fromHtml("<b>Order To,</b><br/>" + myOrderData.getSoldBy()));
					}
					holder.txtRemark.setVisibility(View.GONE);
					holder.txtRemarkMessage.setVisibility(View.GONE);
				}
			}
			else {

				holder.txtSoldBy.setVisibility(View.GONE);
				holder.txtRemark.setVisibility(View.GONE);
				holder.linOrderData.setVisibility(View.VISIBLE);
			}

			// Marker rows carry no product id that matches a catalog entry, so this block normally
			// only runs for real order lines.
			for(int i=0; i<AppUtils.pData.size(); i++){
				ProductData productData = AppUtils.pData.get(i);
				if(productData.getProduct_id().equals(myOrderData.getProductId())){

				/*--------------------------------- PRODUCT NAME START ---------------------*/
					if(productData.getProduct_name().equals(myOrderData.getProductName())){
						holder.txtProductName.setText(myOrderData.getProductName());
						holder.txtProductNameChange.setVisibility(View.GONE);
					}else{
						holder.txtProductName.setText(myOrderData.getProductName());
						holder.txtProductNameChange.setVisibility(View.VISIBLE);
						holder.txtProductNameChange.setText(productData.getProduct_name());
						holder.txtProductNameChange.setTextColor(getResources().getColor(R.color.red));
					}
				/*--------------------------------- UNIT PRICE START ---------------------*/
					if(Double.parseDouble(productData.getProduct_orginal_price().toString())>0 || Double.parseDouble(myOrderData.getUnitPrice())>0){
						if(productData.getProduct_orginal_price().equals(myOrderData.getUnitPrice())){
							holder.txtUnitPrice.setText(getString(R.string.Rs)+" "+myOrderData.getUnitPrice());
							holder.txtUnitPriceChange.setVisibility(View.GONE);
						}else{
							holder.txtUnitPrice.setText(getString(R.string.Rs)+" "+myOrderData.getUnitPrice());
							holder.txtUnitPriceChange.setVisibility(View.VISIBLE);
							holder.txtUnitPriceChange.setText(getString(R.string.Rs)+" "+productData.getProduct_orginal_price());
							holder.txtUnitPriceChange.setTextColor(getResources().getColor(R.color.red));
						}

					}else{
						holder.linUnitPrice.setVisibility(View.GONE);
					}
				/*--------------------------------- UNIT PRICE END ---------------------*/


				/*--------------------------------- FREE QTY START ---------------------*/
					int fr_qty,fq;

					// Saved free quantity; an empty string counts as 0.
					if(!myOrderData.getFr_qty().equals("")){
						fr_qty = Integer.parseInt(myOrderData.getFr_qty());
					}else{
						fr_qty = 0;
					}

					// The catalog lists its free-quantity slab ids in fq, separated by commas; an
					// empty fq means no free quantity, so fq becomes 0.
					String fqString = productData.getFq().toString().trim();
					if(fqString.length()>0){

						if(fqString.contains(",")){
							String[] fqArr = fqString.split(",");
							List<String> freeQuantityId = Arrays.asList(fqArr);
							String freeQtyValue = "0";
							int min = 0,max = 0;

							boolean isMatched = false;

							// AppUtils.freeQtyListNew is a shared scratch list rebuilt for every
							// row; it ends up holding only the slabs whose ids this product lists.
							AppUtils.freeQtyListNew = new ArrayList<>();

							for(int m=0; m<AppUtils.freeQtyLst.size(); m++){
								FreeQuantity freeQuantity = AppUtils.freeQtyLst.get(m);
								if(freeQuantityId.contains(freeQuantity.getFr_id())){
									AppUtils.freeQtyListNew.add(freeQuantity);
								}
							}
							if(AppUtils.freeQtyListNew.size()>0){
								for(int m=0; m<AppUtils.freeQtyListNew.size(); m++){
									FreeQuantity freeQuantity = AppUtils.freeQtyListNew.get(m);
									String fr_min = freeQuantity.getFr_min();
									String fr_max = freeQuantity.getFr_max();

									// First pass: among the slabs whose range contains the ordered
									// quantity, the one with the highest max and min wins. With
									// slabs 1-9 giving 1 and 10-19 giving 3, a quantity of 12
									// picks 10-19, so fq = 3.
									if(AppUtils.checkInRange(Integer.parseInt(fr_min),Integer.parseInt(fr_max),Integer.parseInt(myOrderData.getQty()))){

										if(Integer.parseInt(fr_max)>=max && Integer.parseInt(fr_min)>=min){
											min = Integer.parseInt(fr_min);
											max = Integer.parseInt(fr_max);
											freeQtyValue = freeQuantity.getFr_qty();
											isMatched = true;
										}
									}
								}
								if(isMatched){
									fq = Integer.parseInt(freeQtyValue);
									isMatched = false;
								}else {
									// Fallback when no slab contains the quantity: take the
									// highest slab whose max does not exceed it. With the slabs
									// above and a quantity of 25, 10-19 qualifies, so fq = 3; if
									// none qualifies, freeQtyValue stays "0".
									min = 0;
									max = 0;
									for (int m = 0; m < AppUtils.freeQtyListNew.size(); m++) {
										FreeQuantity freeQuantity = AppUtils.freeQtyListNew.get(m);
										String fr_min = freeQuantity.getFr_min();
										String fr_max = freeQuantity.getFr_max();

										if(Integer.parseInt(fr_max)<= Integer.parseInt(myOrderData.getQty())){
											if(Integer.parseInt(fr_max)>=max && Integer.parseInt(fr_min)>=min){
												min = Integer.parseInt(fr_min);
												max = Integer.parseInt(fr_max);
												freeQtyValue = freeQuantity.getFr_qty();
											}
										}

									}
									fq = Integer.parseInt(freeQtyValue);
								}

							}else{
								fq = 0;
							}

						}else{
							// With a single id, split yields a one-element array, so the same
							// two-pass choice as above applies to just that slab.
							String[] fqArr = fqString.split(",");
							List<String> freeQuantityId = Arrays.asList(fqArr);
							String freeQtyValue = "0";
							int min = 0,max = 0;

							boolean isMatched = false;
							AppUtils.freeQtyListNew = new ArrayList<>();

							for(int m = 0; m< AppUtils.freeQtyLst.size(); m++){
								FreeQuantity freeQuantity = AppUtils.freeQtyLst.get(m);
								if(freeQuantityId.contains(freeQuantity.getFr_id())){
									AppUtils.freeQtyListNew.add(freeQuantity);
								}
							}
							if(AppUtils.freeQtyListNew.size()>0){
								for(int m = 0; m< AppUtils.freeQtyListNew.size(); m++){
									FreeQuantity freeQuantity = AppUtils.freeQtyListNew.get(m);
									String fr_min = freeQuantity.getFr_min();
									String fr_max = freeQuantity.getFr_max();
									if(AppUtils.checkInRange(Integer.parseInt(fr_min),Integer.parseInt(fr_max),Integer.parseInt(myOrderData.getQty()))){

										if(Integer.parseInt(fr_max)>=max && Integer.parseInt(fr_min)>=min){
											min = Integer.parseInt(fr_min);
											max = Integer.parseInt(fr_max);
											freeQtyValue = freeQuantity.getFr_qty();
											isMatched = true;
										}
									}
								}
								if(isMatched) {
									fq = Integer.parseInt(freeQtyValue);
									isMatched = false;
								}else {
									min= 0;
									max =0;
									for (int m = 0; m < AppUtils.freeQtyListNew.size(); m++) {
										FreeQuantity freeQuantity = AppUtils.freeQtyListNew.get(m);
										String fr_min = freeQuantity.getFr_min();
										String fr_max = freeQuantity.getFr_max();

										if(Integer.parseInt(fr_max)<= Integer.parseInt(myOrderData.getQty())){
											if (Integer.parseInt(fr_max) >= max && Integer.parseInt(fr_min) >= min) {
												min = Integer.parseInt(fr_min);
												max = Integer.parseInt(fr_max);
												freeQtyValue = freeQuantity.getFr_qty();
											}
										}
									}

									// Guards against a slab whose free quantity is stored as an
									// empty string, which Integer.parseInt would reject.
									if(!freeQtyValue.equals("")) {

										fq = Integer.parseInt(freeQtyValue);
									}else{
										fq = 0;
									}
								}
							}else{
								fq = 0;
							}

						}
					}else{
						fq = 0;
					}

					// Both values at 0 hide the free-quantity row; otherwise the saved value is
					// shown, plus the computed one in red when they differ.
					if(fq > 0 || fr_qty > 0){
						if(fq == fr_qty){
							holder.txtFq.setText(myOrderData.getFr_qty());
							holder.txtFqChange.setVisibility(View.GONE);
						}else{
							holder.txtFq.setText(fr_qty+"");
							holder.txtFqChange.setText(fq+"");
							holder.txtFqChange.setVisibility(View.VISIBLE);
							holder.txtFqChange.setTextColor(getResources().getColor(R.color.red));
						}
					}else{
						holder.linFreeQty.setVisibility(View.GONE);
					}
				/*--------------------------------- FREE QTY END ---------------------*/



			/*--------------------------------- DISCOUNT PER START ---------------------*/

					String discount = productData.getProduct_discount_percentage();
					// Defaults come from the catalog: its discount percentage and its already
					// discounted product_price.
					String discountedPrice = productData.getProduct_price();

					// In the "S" flow a customer from AppUtils.newAssignCustList with
					// HasSpecialDiscount "Y" replaces both defaults; the first matching customer
					// with that flag ends the search.
					if(auth_type.equals("S")) {
						if (AppUtils.newAssignCustList != null && AppUtils.newAssignCustList.size() > 0) {
							for (int m = 0; m < AppUtils.newAssignCustList.size(); m++) {
								AssignCustomer assignCustomer = AppUtils.newAssignCustList.get(m);
								if (AppUtils.myCustomerId.equals(assignCustomer.getCustomerid())) {

									if (assignCustomer.getHasSpecialDiscount().equals("Y")) {

										double perDiscountPrice = Double.parseDouble(assignCustomer.getCustomerDiscount().replace(",", ""));
										// The special price is the original price minus that
										// percentage, e.g. an original of 200 at 10 % gives 20
										// off, so discountedPrice becomes "180.00" and discount
										// "10". Commas are stripped before parsing.
										double discountedPriceAmount = (Double.parseDouble(productData.getProduct_orginal_price()) * perDiscountPrice) / 100;
										discountedPrice = df.format(Double.parseDouble(productData.getProduct_orginal_price().replace(",", "")) - discountedPriceAmount);
										discount = assignCustomer.getCustomerDiscount().replace(",", "");
										break;
									}

								}
							}
						}
					}

					// Discount percentages are compared as numbers, so "10" and "10.0" count as
					// equal; the row hides only when both are 0.
					if(Double.parseDouble(myOrderData.getDiscountPer())>0 || Double.parseDouble(discount)>0){
						if(Double.parseDouble(myOrderData.getDiscountPer()) == Double.parseDouble(discount)){
							holder.txtDiscPerce.setText(myOrderData.getDiscountPer()+" %");
							holder.txtDiscPerceChange.setVisibility(View.GONE);
						}else {
							holder.txtDiscPerce.setText(myOrderData.getDiscountPer()+" %");
							holder.txtDiscPerceChange.setText(discount+" %");
							holder.txtDiscPerceChange.setVisibility(View.VISIBLE);
							holder.txtDiscPerceChange.setTextColor(getResources().getColor(R.color.red));
						}
					}else{
						holder.linDiscount.setVisibility(View.GONE);
					}
        /*--------------------------------- DISCOUNT PER END ---------------------*/


			/*--------------------------------- DISCOUNTED PRICE START ---------------------*/
					if(Double.parseDouble(myOrderData.getDiscountedPrice())>0 || Double.parseDouble(discountedPrice)>0){
						// The saved discounted price is always shown; the recomputed one appears
						// in red only when the two differ numerically.
						if(Double.parseDouble(myOrderData.getDiscountedPrice()) == Double.parseDouble(discountedPrice)){
							holder.txtDiscPrice.setText(getString(R.string.Rs)+" "+myOrderData.getDiscountedPrice());
							holder.txtDiscPriceChange.setVisibility(View.GONE);
						}else{
							holder.txtDiscPrice.setText(getString(R.string.Rs)+" "+myOrderData.getDiscountedPrice());
							holder.txtDiscPriceChange.setText(getString(R.string.Rs)+" "+discountedPrice);
							holder.txtDiscPriceChange.setVisibility(View.VISIBLE);
							holder.txtDiscPriceChange.setTextColor(getResources().getColor(R.color.red));
						}
					}else{
						holder.linDiscountPrice.setVisibility(View.GONE);
					}

        /*--------------------------------- DISCOUNTED PRICE END ---------------------*/

				/*-------------------------------------- CALCULATION ------------------------*/
					double subTotal = Double.parseDouble(df.format(Double.parseDouble(discountedPrice) * Double.parseDouble(myOrderData.getQty())));

					// subTotal is discountedPrice times quantity, rounded to two decimals through
					// df (HALF_EVEN by default), e.g. 180.00 × 3 = 540.00. It is compared
					// numerically with the saved subtotal.
					if(Double.parseDouble(myOrderData.getSubTotal())>0 || Double.parseDouble(subTotal+"")>0){
						if(Double.parseDouble(myOrderData.getSubTotal()) == Double.parseDouble(subTotal+"")){
							holder.txtSubTot.setText(getString(R.string.Rs)+" "+myOrderData.getSubTotal());
							holder.txtSubTotChange.setVisibility(View.GONE);
						}else{
							holder.txtSubTot.setText(getString(R.string.Rs)+" "+myOrderData.getSubTotal());
							holder.txtSubTotChange.setText(getString(R.string.Rs)+" "+df.format(subTotal));
							holder.txtSubTotChange.setVisibility(View.VISIBLE);
							holder.txtSubTotChange.setTextColor(getResources().getColor(R.color.red));
						}
					}else{
						holder.linSubTotal.setVisibility(View.GONE);
					}

					// Sum of all tax amounts for this line, all computed from the current catalog
					// rates.
					double totalTaxCal=0;
					// Suffix 2 holds the current catalog tax ids; suffix 1 holds what was saved
					// with the order: ids, names and rates as comma-separated lists that are
					// matched by index.
					String taxId2 = productData.getTax_id().toString().trim();
					String taxId1 = myOrderData.getTax_id().toString().trim();
					String taxName1 = myOrderData.getTax_name().toString().trim();
					String taxAmount1 = myOrderData.getTax_amount().toString().trim();

					List<String> taxId_List2 = new ArrayList<>();
					List<String> taxId_List1 = new ArrayList<>();
					List<String> taxName_list1 = new ArrayList<>();
					List<String> taxAmount_list1 = new ArrayList<>();


					// A single id without a comma still becomes a one-element list; an empty
					// string leaves the list empty.
					if (taxId2.contains(",")) {
						taxId_List2   = Arrays.asList(taxId2.split(","));

					}else if (taxId2.toString().trim().length()>0) {
							taxId_List2.add(taxId2);
						}

					if (taxId1.contains(",")) {
						taxId_List1   = Arrays.asList(taxId1.split(","));
						 taxName_list1 = Arrays.asList(taxName1.split(","));
						 taxAmount_list1  = Arrays.asList(taxAmount1.split(","));
					 }
					else if (taxId1.toString().trim().length()>0) {
						taxId_List1.add(taxId1);
						taxName_list1.add(taxName1);
						taxAmount_list1.add(taxAmount1);
					}


					// The tax container is cleared first because recycled rows still hold the tax
					// views of the line they showed before.
					if (taxId_List2.size() > 0) {
						holder.linTaxData.removeAllViews();
						double taxCal;

						for (int j = 0; j < taxId_List2.size(); j++) {
							double percent = 0;
							String taxName ="";
							int index1 =-1;
							// Looks up the tax's name and rate; an id missing from
							// AppUtils.taxList leaves an empty name and a 0 % rate.
							for (int k = 0; k < AppUtils.taxList.size(); k++) {
								TaxList list = AppUtils.taxList.get(k);

								if (list.getTax_id().equals(taxId_List2.get(j))) {
									taxName = list.getTax_name();

									percent = Double.parseDouble(list.getTax_rate());
									break;
								}
							}

							// Each tax gets its own inflated raw_tax_change row, appended to the
							// container below.
							LayoutInflater inflater = (LayoutInflater) ModifyOrder.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View view = inflater.inflate(R.layout.raw_tax_change, null, false);

							LightTextView txtTaxName = (LightTextView) view.findViewById(R.id.txtTaxName);
							LightTextView txtTaxNameChange = (LightTextView) view.findViewById(R.id.txtTaxNameChange);

							HeaderTextView txtTaxRate = (HeaderTextView) view.findViewById(R.id.txtTaxRate);
							HeaderTextView txtTaxRateChange = (HeaderTextView) view.findViewById(R.id.txtTaxRateChange);


							// index1 is the position of this catalog tax in the saved lists, or -1
							// when the order was saved without it.
							if(taxId_List1.contains(taxId_List2.get(j))){
								index1 = taxId_List1.indexOf(taxId_List2.get(j));
							}else{
								index1 =-1;
						 	}

							if(index1 != -1){
								// Same name and rate: one line, with the amount computed from the
								// current subTotal, e.g. 5 % of 540.00 gives 27.00.
								if(taxName.equals(taxName_list1.get(index1).toString().trim()) && percent == Double.parseDouble(taxAmount_list1.get(index1))){

									txtTaxName.setText(taxName + " (" + df.format(percent) + " %)");
									taxCal = (percent * subTotal) / 100;
									txtTaxRate.setText(getString(R.string.Rs)+" "+df.format(taxCal));

									totalTaxCal += taxCal;
									txtTaxNameChange.setVisibility(View.GONE);
									txtTaxRateChange.setVisibility(View.GONE);

								}else{
									// The saved name and rate appear first, the current ones
									// beside them in red; both amount fields show the same figure,
									// because the amount is always computed from the current rate.
									double taxAmount = Double.parseDouble(taxAmount_list1.get(index1));

										txtTaxName.setText(taxName_list1.get(index1)+" (" + df.format(taxAmount) + " %)");
										txtTaxNameChange.setText(taxName + " (" + df.format(percent) + " %)");
										taxCal = (percent * subTotal) / 100;

										txtTaxRate.setText(getString(R.string.Rs)+""+df.format(taxCal));
										txtTaxRateChange.setText(getString(R.string.Rs)+""+df.format(taxCal));

										txtTaxNameChange.setVisibility(View.VISIBLE);
										txtTaxRateChange.setVisibility(View.VISIBLE);

										txtTaxNameChange.setTextColor(getResources().getColor(R.color.red));
										txtTaxRateChange.setTextColor(getResources().getColor(R.color.red));
										totalTaxCal += taxCal;
								}

							}else {

									// A tax that the saved order lacks is shown entirely in red,
									// with its amount only in the change field.
									txtTaxName.setText(taxName + " (" + df.format(percent) + " %)");
									txtTaxName.setTextColor(getResources().getColor(R.color.red));
									taxCal = (percent * subTotal) / 100;
									txtTaxRateChange.setText(getString(R.string.Rs)+""+df.format(taxCal));
									txtTaxRateChange.setTextColor(getResources().getColor(R.color.red));
									txtTaxRate.setVisibility(View.GONE);
									txtTaxRateChange.setVisibility(View.VISIBLE);
									totalTaxCal += taxCal;
							}

						// Each tax row gets a top margin of 10 pixels to separate it from the row
						// above.
						LinearLayout.LayoutParams layoutParamss = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						layoutParamss.setMargins(0,10,0,0);

						holder.linTaxData.addView(view, layoutParamss);

					}
				}else{
						// A product with no catalog tax ids hides the whole tax section.
						holder.linTax.setVisibility(View.GONE);
					}

        /*--------------------------------- TOTAL START ---------------------*/
					double total = Double.parseDouble(df.format(subTotal+totalTaxCal));

					// The total is subTotal plus all taxes, rounded to two decimals, e.g. 540.00 +
					// 27.00 = 567.00; it is compared numerically with the saved total.
					if(Double.parseDouble(myOrderData.getTotal())>0 || Double.parseDouble(total+"")>0){

						if(Double.parseDouble(myOrderData.getTotal()) == Double.parseDouble(total+"")){
							holder.txtTotal.setText(getString(R.string.Rs)+" "+df.format(Double.parseDouble(myOrderData.getTotal())));
							holder.txtTotalChange.setVisibility(View.GONE);
						}else{
							holder.txtTotal.setText(getString(R.string.Rs)+" "+df.format(Double.parseDouble(myOrderData.getTotal())));
							holder.txtTotalChange.setText(getString(R.string.Rs)+" "+df.format(total));
							holder.txtTotalChange.setVisibility(View.VISIBLE);
							holder.txtTotalChange.setTextColor(getResources().getColor(R.color.red));
						}

					}else{
						holder.linTotal.setVisibility(View.GONE);
					}
				/*-------------------------------------- CALCULATION END ------------------------*/

				}
			}

			// The quantity always shows the saved value; it has no catalog counterpart to compare
			// against.
			holder.txtQty.setText(myOrderData.getQty());

			// A stored local image path is shown as a file URI; otherwise a URI built from an
			// empty path lets the loader fall back to no_image.
			if(myOrderData.getProductImage() != null && !myOrderData.getProductId().equals("")) {
				File file = new File(myOrderData.getProductImage());
				String imageUri = Uri.decode(Uri.fromFile(file).toString());
				ImageLoader.getInstance().displayImage(imageUri, holder.imgProduct, options);
			}else{
				String imageUri = Uri.decode(Uri.fromFile(new File("")).toString());
				ImageLoader.getInstance().displayImage(imageUri, holder.imgProduct, options);
			}
				// The delete listener is attached to every row, markers included, and reads the
				// list position at click time.
				holder.rippleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Disabled first so that repeated taps do not start a second removal
						// before the list is rebuilt.
						holder.rippleView.setEnabled(false);
						// Maps the list position back to the flat order list through product_id;
						// the first item with that id is the one removed.
						MyOrderData groupData = AppUtils.myOrderDataHeader.get(position);
						int pos = -1;
						for(int  i = 0; i< AppUtils.myOrderData.size(); i++){
							MyOrderData orderData = AppUtils.myOrderData.get(i);
							if(groupData.getProductId().equals(orderData.getProductId())){
								pos = i;
								break;
							}
						}
						AppUtils.myOrderData.remove(pos);
						// After the removal, the marker list, the adapter and the totals are
						// rebuilt so that headers, footers and sums match the remaining items.
						setHeaderFooter();
						setGrandTotal();
					}
				});

			return row;
		}
	}

	/**
	 * Posts the order JSON and stores the response body in responseMessage; it runs on the worker
	 * thread, and all errors are only logged.
	 */
	public void sendOrder(String myData) {
		try{
				String url = null;

				// Both flows post to cartprocess.php. The non-"S" URL also carries skey,
				// service=sync_order and the URL-encoded order in its query string.
				if(auth_type.equals("S")){
					url = AppUtils.APP_URL + "cartprocess.php";
				}else{
					url = AppUtils.APP_URL + "cartprocess.php?skey="+ AppUtils.APP_SKEY + "&service=sync_order" + "&mydata=" + URLEncoder.encode(myData);
				}
				// The order is also prepared as a form field named mydata; only the non-"S" branch
				// sends this form.
				ArrayList<BasicNameValuePair> insertOrderList = new ArrayList<>();
				insertOrderList.add(new BasicNameValuePair("mydata", myData.toString()));

				HttpPost insertOrderPost = null;
				insertOrderPost = new HttpPost(url);

				BasicHttpParams httpParameters = new BasicHttpParams();

				// MyHttpClient is built with default, empty parameters.
				HttpClient httpclient = new MyHttpClient(httpParameters);
				HttpResponse response;

				// The "S" flow sends multipart data: the signature image as "image" (only if the
				// file exists), plus mydata, skey and service=sync_order_salesman.
				if(auth_type.equals("S")){

					AndroidMultiPartEntity multiPartEntity = new AndroidMultiPartEntity(
							new AndroidMultiPartEntity.ProgressListener() {
								@Override
								public void transferred(long num) {
								}
							});

					File imgFile = new File(filePathImage);
					// uploadFile and imgFile refer to the same path set in onCreate, so the check
					// and the attached file agree.
					if(uploadFile.exists()) {
						FileBody fileBody = new FileBody(imgFile);
						multiPartEntity.addPart("image",fileBody);
					}
					StringBody data = new StringBody(myData.toString());
					StringBody skey = new StringBody(AppUtils.APP_SKEY);
					StringBody serviceName = new StringBody("sync_order_salesman");

					multiPartEntity.addPart("mydata",data);
					multiPartEntity.addPart("skey",skey);
					multiPartEntity.addPart("service",serviceName);
					insertOrderPost.setEntity(multiPartEntity);

					response = httpclient.execute(insertOrderPost);
					HttpEntity entity = response.getEntity();

					int statusCode = response.getStatusLine().getStatusCode();
					String response_str;

					// Only a 200 status stores the body; any other status leaves responseMessage
					// untouched and only logs a message.
					if (statusCode == 200) {
						response_str = EntityUtils.toString(entity);
						responseMessage = response_str;
					} else {
						response_str = "Error occurred! Http Status Code: " + statusCode;
					}
					if(AppUtils.isDebug)
						Log.d("response ","response string "+response_str);
				}else{
					// The non-"S" flow stores any response body, whatever its status code.
					insertOrderPost.setEntity(new UrlEncodedFormEntity(
							insertOrderList));

					response = httpclient.execute(insertOrderPost);
					if (response != null) {
						String jsonString = AppUtils
								.convertStreamToString(response.getEntity()
										.getContent());
						responseMessage = jsonString;
						if(AppUtils.isDebug)
							Log.d("response ","response "+jsonString+"");
					}
				}
				if(AppUtils.isDebug)
					Log.d("Url",""+url);
		}catch (Exception e){
			// On any exception responseMessage keeps its previous value, which is empty unless an
			// earlier post filled it.
			e.printStackTrace();
		}
	}
	/**
	 * Builds the list footer that holds the action buttons and the signature preview, and assigns
	 * the fields that setGrandTotal and the confirm listener use; it must run before both.
	 */
	public void setFooter(){
		LayoutInflater footerInflater = getLayoutInflater();
		View footerView = footerInflater.inflate(R.layout.footer_button,null);

		iconSign = (IconicTextView)footerView.findViewById(R.id.iconSign);
		rippleSign = (RippleView)footerView.findViewById(R.id.rippleGetSignature);
		// The signature, clear and continue buttons start hidden; only Confirm is driven by
		// setGrandTotal here.
		rippleSign.setVisibility(View.GONE);

		IconicFontDrawable drawable = new IconicFontDrawable(ModifyOrder.this);
		drawable.setIcon(FontAwesomeIcon.PENCIL);
		drawable.setIconColor(getResources().getColor(R.color.white));
		// Same API-level split as for the row icons: setBackground needs Jelly Bean or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			iconSign.setBackground(drawable);
		} else {
			iconSign.setBackgroundDrawable(drawable);
		}

		iconClear = (IconicTextView)footerView.findViewById(R.id.iconClear);
		iconConfirm = (IconicTextView)footerView.findViewById(R.id.iconConfirm);
		iconContinue = (IconicTextView)footerView.findViewById(R.id.iconContinue);
		btnClear = (RippleView)footerView.findViewById(R.id.rippleClear);
		btnConfirm = (RippleView)footerView.findViewById(R.id.rippleConfirm);
		btnContinue = (RippleView)footerView.findViewById(R.id.rippleContinue);
		btnClear.setVisibility(View.GONE);
		btnContinue.setVisibility(View.GONE);

		IconicFontDrawable drawable1 = new IconicFontDrawable(ModifyOrder.this);
		drawable1.setIcon(FontAwesomeIcon.OK);
		drawable1.setIconColor(getResources().getColor(R.color.white));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			iconConfirm.setBackground(drawable1);
		} else {
			iconConfirm.setBackgroundDrawable(drawable1);
		}
		linSignature = (LinearLayout)footerView.findViewById(R.id.linSignature);
		imgSign = (AppCompatImageView)footerView.findViewById(R.id.imgSignature);
		// Added before lstData gets its adapter in onCreate, since older Android versions reject
		// footer views added after setAdapter.
		lstData.addFooterView(footerView);
	}


	/*--- SETTING TOTAL ITEM QTY AND PRICE AND DISPLAYING IN FOOTER ---*/
	public void setGrandTotal(){
		// Both totals start from zero, so repeated calls after deletions do not accumulate.
		totalQty = 0;
		grandTotal = 0;

		if(AppUtils.myOrderData.size()>0){

			for(int i=0; i< AppUtils.myOrderData.size(); i++){
				MyOrderData orderData = AppUtils.myOrderData.get(i);
				// Sums the saved quantities and totals, not the recomputed ones, e.g. items with
				// qty 2 / total 100.50 and qty 3 / total 49.50 give 5 and "150.00".
				totalQty = totalQty+Integer.parseInt(orderData.getQty());
				grandTotal = grandTotal + Double.parseDouble(orderData.getTotal());
				AppUtils.totalQty = totalQty;
				AppUtils.totalPrice = grandTotal;
			}
			// Confirm is offered only while at least one item remains.
			btnConfirm.setVisibility(View.VISIBLE);

		}else{
			// With an empty order the totals drop to 0, every action except Continue is hidden,
			// and Confirm cannot be tapped.
			AppUtils.totalQty = 0;
			AppUtils.totalPrice = 0;
			rippleSign.setVisibility(View.GONE);
			btnClear.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.GONE);
			btnContinue.setVisibility(View.VISIBLE);

		}
		txtTotalQty.setText(AppUtils.totalQty+"");
		txtTotalItem.setText(AppUtils.myOrderData.size()+"");
		txtGrandTotal.setText(getString(R.string.Rs)+" "+df.format(AppUtils.totalPrice));
	}

	/**
	 * Rebuilds the marker list after a deletion; myOrderData is still sorted, since removal keeps
	 * the order of the rest.
	 */
	public void setHeaderFooter(){
		soldBy = "";

		// A new list is created rather than cleared, so the previous adapter keeps its old list
		// until it is replaced below.
		AppUtils.myOrderDataHeader = new ArrayList<>();

		for(int i =0 ; i< AppUtils.myOrderData.size(); i++){
			MyOrderData myOrderData = AppUtils.myOrderData.get(i);
			if(myOrderData.getSoldBy().equals(soldBy)){
				AppUtils.myOrderDataHeader.add(myOrderData);
			}
			else{
				if(i!=0){
					// Unlike in onCreate, these markers carry an empty seller id and no Remark
					// entries are added, so AppUtils.remark keeps the entries built in onCreate.
					MyOrderData footerOrderData = new MyOrderData("", "Footer", "", "","","", "",null, soldBy, "","","","","","","","","","","","");
					AppUtils.myOrderDataHeader.add(footerOrderData);
				}

				MyOrderData myOrderDataHead = new MyOrderData("", "Header", "", "", "","", "", null, myOrderData.getSoldBy(), "","","","","","","","","","","","");
				AppUtils.myOrderDataHeader.add(myOrderDataHead);
				AppUtils.myOrderDataHeader.add(myOrderData);
			}
			if(i==AppUtils.myOrderData.size()-1){
				MyOrderData footerOrderData = new MyOrderData("", "Footer", "", "","","", "",null, myOrderData.getSoldBy(), "","","","","","","","","","","","");
				AppUtils.myOrderDataHeader.add(footerOrderData);
			}
			soldBy = myOrderData.getSoldBy();
		}

		// A new adapter is required because myOrderDataHeader now points to a different list
		// object.
		adapter = new CustomAdapter(ModifyOrder.this, R.layout.raw_modify_order,AppUtils.myOrderDataHeader);
		lstData.setAdapter(adapter);

	}
	/**
	 * Downloads one purchase order by id, then stores its details, products, comments and images
	 * through DBHelper.
	 */
	public class DownloadPurchaseOrder extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... orderId) {

			String url = null,response = null;

			// Both the user id and the order id are sent UTF-8 encoded, then Base64 encoded, then
			// URL encoded.
			byte[] data =null,data1=null;
			try {
				data = loginUserId.getBytes("UTF-8");
				data1 = orderId[0].getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Base64.DEFAULT appends a line break to its output, which URLEncoder then turns into
			// an escaped character in the query.
			String base64EncodedUserId = Base64.encodeToString(data, Base64.DEFAULT);
			String base64EncodedOrderId = Base64.encodeToString(data1, Base64.DEFAULT);

			// Both branches build the same view_purchase_order_updated request.
			try {	if(auth_type.equals("S")){
				url = AppUtils.APP_URL+"purchaseorder.php?skey="+AppUtils.APP_SKEY+"&service=view_purchase_order_updated&login_user_id="
						+java.net.URLEncoder.encode(base64EncodedUserId)+"&order_id="+java.net.URLEncoder.encode(base64EncodedOrderId);
			}else
			{
				url = AppUtils.APP_URL+"purchaseorder.php?skey="
						+AppUtils.APP_SKEY+"&service=view_purchase_order_updated&login_user_id="+ URLEncoder.encode(base64EncodedUserId)
						+"&order_id="+URLEncoder.encode(base64EncodedOrderId);
			}

				if(AppUtils.isDebug)
					Log.d("Url",""+url);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A plain GET through DefaultHttpClient; on an I/O failure response stays null.
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httppost = new HttpGet(url);
			HttpResponse response1;
			String jsonString = null;
			try {
				response1 = httpclient.execute(httppost);
				if (response1 != null) {
					jsonString = AppUtils.convertStreamToString(response1.getEntity().getContent());

					response = jsonString;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Runs on the main thread, so the database writes and Volley queueing below happen there;
		 * Volley then delivers its image callbacks on the main thread as well.
		 */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			JSONObject jsonRootNode;
			try {
				// A null or empty result only closes the activity.
				if(result != null && !result.equals("")){
					jsonRootNode = new JSONObject(result);
					if(AppUtils.isDebug){
						Log.d("purchase order response",""+result);
						Log.d("Success",""+jsonRootNode.getString("success"));
					}

					if(jsonRootNode.getString("success").equals("1")){

						JSONArray jsonPurchaseOrderArray = jsonRootNode.getJSONArray("purchase_order_data");

						// Each purchase order is stored first, then its info blocks, its products
						// and its comments, all keyed by the order's id.
						for(int i=0; i< jsonPurchaseOrderArray.length(); i++){
							JSONObject jsonPurchaseOrderObj = (JSONObject) jsonPurchaseOrderArray.get(i);
							String	id = jsonPurchaseOrderObj.getString("id");
							String	orderid = jsonPurchaseOrderObj.getString("orderid");
							String	order_merchant_id =jsonPurchaseOrderObj.getString("order_merchant_id");
							String	order_merchant_name = jsonPurchaseOrderObj.getString("order_merchant_name");
							String	order_created_by = jsonPurchaseOrderObj.getString("order_created_by");
							String	order_placed_for = jsonPurchaseOrderObj.getString("order_placed_for");
							String	order_created_date = jsonPurchaseOrderObj.getString("order_created_date");
							String	order_total_items = jsonPurchaseOrderObj.getString("order_total_items");
							String	order_total_qty = jsonPurchaseOrderObj.getString("order_total_qty");
							String	order_status = jsonPurchaseOrderObj.getString("order_status");
							String	order_ago = jsonPurchaseOrderObj.getString("order_ago");
							String	order_total_comments =	jsonPurchaseOrderObj.getString("order_total_comments");

							db.insertPurchaseOrder(id,orderid,order_merchant_id,order_merchant_name,order_created_by,
									order_placed_for,order_created_date,order_total_items,order_total_qty,order_status,
									order_ago,order_total_comments);

							JSONArray jsonOrderInfo = jsonPurchaseOrderObj.getJSONArray("order_info");
							for(int j=0; j<jsonOrderInfo.length(); j++){
								JSONObject jsonOrderInfoObj = (JSONObject) jsonOrderInfo.get(j);

								String order_id =		jsonOrderInfoObj.getString("order_id");
								String order_number =jsonOrderInfoObj.getString("order_number");
								String order_date =		jsonOrderInfoObj.getString("order_date");
								String order_toname =	jsonOrderInfoObj.getString("order_toname");
								String order_toaddress=jsonOrderInfoObj.getString("order_toaddress");
								String order_toaddress2=jsonOrderInfoObj.getString("order_toaddress2");
								String order_tozip =	jsonOrderInfoObj.getString("order_tozip");
								String order_tocity =	jsonOrderInfoObj.getString("order_tocity");
								String order_tophone =			jsonOrderInfoObj.getString("order_tophone");
								String order_toemail =			jsonOrderInfoObj.getString("order_toemail");
								String order_buyer_name =		jsonOrderInfoObj.getString("order_buyer_name");
								String order_buyer_address =	jsonOrderInfoObj.getString("order_buyer_address");
								String order_buyer_address2 =	jsonOrderInfoObj.getString("order_buyer_address2");
								String order_buyer_zip =		jsonOrderInfoObj.getString("order_buyer_zip");
								String order_buyer_city =		jsonOrderInfoObj.getString("order_buyer_city");
								String order_buyer_phone =		jsonOrderInfoObj.getString("order_buyer_phone");
								String order_buyer_email =		jsonOrderInfoObj.getString("order_buyer_email");
								String order_grandtotal =		jsonOrderInfoObj.getString("order_grandtotal");
								String total_items =			jsonOrderInfoObj.getString("total_items");
								String total_items_qty =		jsonOrderInfoObj.getString("total_items_qty");
								String total_free_qty =		jsonOrderInfoObj.getString("total_free_qty");
								// The stored quantity excludes free items, e.g. total_items_qty 12
								// with total_free_qty 2 stores 10.
								int total_qty = Integer.parseInt(total_items_qty) - Integer.parseInt(total_free_qty);
								String order_remarks =			jsonOrderInfoObj.getString("order_remarks");
								String client_sign =			jsonOrderInfoObj.getString("client_sign");
								String order_placedby_name =		jsonOrderInfoObj.getString("order_placedby_name");
								String order_placedby_phone =		jsonOrderInfoObj.getString("order_placedby_phone");
								String order_placedby_email =		jsonOrderInfoObj.getString("order_placedby_email");

								// The server may send the literal string "null" for a missing
								// signature, so both the empty string and that string skip the
								// download.
								if(client_sign.length()>0 && !client_sign.equals("null")){
									db.insertOrderDetail(order_id,order_number,order_date,order_toname,
											order_toaddress,
											order_toaddress2,order_tozip,
											order_tocity,order_tophone,order_toemail,
											order_buyer_name,order_buyer_address,
											order_buyer_address2,order_buyer_zip,order_buyer_city,
											order_buyer_phone,order_buyer_email,order_grandtotal,
											total_items,""+total_qty,order_remarks,null,order_placedby_name,order_placedby_phone,
											order_placedby_email);

									// The saved file keeps the last path segment of the signature
									// URL as its name.
									final String fileName = client_sign.substring(client_sign.lastIndexOf('/') + 1);
									// The detail row is inserted first with a null signature path;
									// once the image arrives, it is written as PNG to internal
									// storage and the path is filled in with
									// updatePurchaseOrderInfo. Max width and height of 0 mean no
									// scaling, and no error listener is set.
									ImageRequest imageRequest = new ImageRequest(client_sign, new Response.Listener<Bitmap>() {
										@Override
										public void onResponse(Bitmap response) {
											ByteArrayOutputStream bytes = new ByteArrayOutputStream();
											response.compress(Bitmap.CompressFormat.PNG, 100, bytes);

											File filesDir = AppUtils.appContext.getFilesDir();
											File file = new File(filesDir.getAbsolutePath() + "/"
													+ getString(R.string.app_name)+"/purchase_order_signature");
											if (!file.exists()) {
												file.mkdirs();
											}
											file = new File(file, fileName);
											if(AppUtils.isDebug)
												Log.d("file path signature ", "path " + file.getAbsolutePath());

											try {
												OutputStream fo = new FileOutputStream(file);
												try {
													response.compress(Bitmap.CompressFormat.PNG, 100, fo);
													fo.flush();
												} finally {
													fo.close();
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
											db.updatePurchaseOrderInfo(order_id, file.getAbsolutePath());
										}


									}, 0, 0, null,null);
									rq.add(imageRequest);
								}else{
									db.insertOrderDetail(order_id,order_number,order_date,order_toname,
											order_toaddress,
											order_toaddress2,order_tozip,
											order_tocity,order_tophone,order_toemail,
											order_buyer_name,order_buyer_address,
											order_buyer_address2,order_buyer_zip,order_buyer_city,
											order_buyer_phone,order_buyer_email,order_grandtotal,
											total_items,""+total_qty,order_remarks,null,order_placedby_name,order_placedby_phone,
											order_placedby_email);
								}

							}

							// Products are inserted with a null image path; unless the image is
							// the server's "no_image.png", it is downloaded and the path set later
							// through updatePurchaseProduct.
							JSONArray productsArray = jsonPurchaseOrderObj.getJSONArray("order_products");

							for(int k=0; k<productsArray.length(); k++){

								JSONObject productInfo = (JSONObject) productsArray.get(k);

								final String prd_id = productInfo.getString("prd_id");
								final String prd_img = productInfo.getString("prd_img");
								String prd_code = productInfo.getString("prd_code");
								String prd_name = productInfo.getString("prd_name");
								String prd_qty = productInfo.getString("prd_qty");
								String prd_price = productInfo.getString("prd_price");
								String prd_discountpercentage = productInfo.getString("prd_discountpercentage");
								String prd_discountprice =		productInfo.getString("prd_discountprice");
								String prd_subtotal = productInfo.getString("prd_subtotal");
								String prd_total = productInfo.getString("prd_total");
								String prd_expiry_date = productInfo.getString("prd_expiry_date");
								String fr_qty = productInfo.getString("prd_free_qty");
								String prd_associated_tax_data =		productInfo.getJSONArray("prd_associated_tax_data").toString();

								final String fileName = prd_img.substring(prd_img.lastIndexOf('/') + 1);

								if(fileName.trim().equals("no_image.png")){
									db.insertOrderProduct(id,prd_id,null,prd_code,prd_name,"",
											prd_qty,prd_price,prd_discountpercentage,prd_discountprice,
											prd_subtotal,prd_total,prd_expiry_date,
											prd_associated_tax_data,fr_qty);
								}else {
									db.insertOrderProduct(id, prd_id, null, prd_code,
											prd_name, "", prd_qty,
											prd_price, prd_discountpercentage, prd_discountprice,
											prd_subtotal, prd_total, prd_expiry_date,
											prd_associated_tax_data, fr_qty);

									ImageRequest imageRequest = new ImageRequest(prd_img, new Response.Listener<Bitmap>() {
										@Override
										public void onResponse(Bitmap response) {
											ByteArrayOutputStream bytes = new ByteArrayOutputStream();
											response.compress(Bitmap.CompressFormat.PNG, 100, bytes);
											if (AppUtils.isDebug)
												Log.i("Order Id", "order id " + id);

											File filesDir = AppUtils.appContext.getFilesDir();
											File file = new File(filesDir.getAbsolutePath() + "/"
													+ getString(R.string.app_name) + "/purchase_product");
											if (!file.exists()) {
												file.mkdirs();
											}
											file = new File(file, fileName);
											if (AppUtils.isDebug)
												Log.d("file path purchase_product ", "path " + file.getAbsolutePath());
											try {
												OutputStream fo = new FileOutputStream(file);
												try {
													response.compress(Bitmap.CompressFormat.PNG, 100, fo);
													fo.flush();
												} finally {
													fo.close();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											db.updatePurchaseProduct(id, prd_id, file.getAbsolutePath());
										}
									}, 0, 0, null, null);
									rq.add(imageRequest);
								}
							}


							// Comment images are cached under internal storage,
							// Sales_Order_Comment_Image, by file name.
							JSONArray commentsArray = jsonPurchaseOrderObj.getJSONArray("order_comment");
							for(int l=0; l<commentsArray.length(); l++){

								JSONObject commentInfo = (JSONObject) commentsArray.get(l);
								final String commentuser_id = commentInfo.getString("commentuser_id");
								String commentuser_type =commentInfo.getString("commentuser_type");
								final String commentuser_img= commentInfo.getString("commentuser_img");
								String commentuser_commenttime= commentInfo.getString("commentuser_commenttime");
								String commentuser_uname=commentInfo.getString("commentuser_uname");
								String commentuser_comment=commentInfo.getString("commentuser_comment");

								final String fileName = commentuser_img.substring(commentuser_img.lastIndexOf('/') + 1);
								String comment_id = commentInfo.getString("comment_id");

								File filesDir = AppUtils.appContext.getFilesDir();
								final File file1 = new File(filesDir.getAbsolutePath() + "/"
										+ getString(R.string.app_name)+"/Sales_Order_Comment_Image");
								if (!file1.exists()) {
									file1.mkdirs();
								}
								final File imgProduct = new File(file1, fileName);

								// If the image is not cached yet, the comment is stored with a
								// null path and updated after the download; otherwise the existing
								// file's path is stored at once.
								if(!imgProduct.exists()){
									db.insertOrderComment(comment_id,id,null,commentuser_commenttime,
											commentuser_uname,commentuser_comment,commentuser_id,commentuser_type,
											"1");
									ImageRequest imageRequest = new ImageRequest(commentuser_img, new Response.Listener<Bitmap>() {
										@Override
										public void onResponse(Bitmap response) {
											ByteArrayOutputStream bytes = new ByteArrayOutputStream();
											response.compress(Bitmap.CompressFormat.PNG, 100, bytes);
											if (AppUtils.isDebug)
												Log.d("file path product detail", "path " + imgProduct.getAbsolutePath());
											try {
												OutputStream fo = new FileOutputStream(imgProduct);
												try {
													response.compress(Bitmap.CompressFormat.PNG, 100, fo);
													fo.flush();
												} finally {
													fo.close();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											db.updateOrderComment(id,imgProduct.getAbsolutePath(),comment_id);
										}
									}, 0, 0, null,null);
									rq.add(imageRequest);
								}else{
									db.insertOrderComment(comment_id,id,imgProduct.getAbsolutePath(),commentuser_commenttime,
											commentuser_uname,commentuser_comment,commentuser_id,commentuser_type,
											"1");
								}
							}
						}
						// Closes the activity after a successful download; the codes 579 and 755
						// close it too, and any other code leaves it open.
						finish();
					}else if(jsonRootNode.getString("success").equals("579") || jsonRootNode.getString("success").equals("755")){

						finish();
					}
				}else{
					finish();
				}
			} catch (Exception e) {
				// JSON or parsing errors are only logged; anything inserted before the failing
				// entry stays in the database.
				e.printStackTrace();
			}
		}
	}


}
