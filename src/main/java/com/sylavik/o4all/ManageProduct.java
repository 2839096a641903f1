/*
 * Shows the signed-in user's products fetched from the server, lets the user narrow them by name
 * and category, tick several for deletion, and open one for editing or add a new one. refreshView
 * and the delete action each run a blocking HTTP GET on a new thread. That thread stores the raw
 * reply in responseMessage or sets isServerBusy, then always posts to a main-thread Handler that
 * parses the JSON and updates the views. A successful list load fills productList and
 * productListOriginal, the category spinner and the shared AppUtils category, tax and
 * free-quantity lists. The search box and the spinner both drive CustomAdapter's filter, which
 * rebuilds the shown rows from productListOriginal using selectedCategory and selectedCatId, and a
 * set AppUtils.isChange makes onResume reload the list.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.ImageLoader.ImageLoader;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.ManageProductData;
import com.sylavik.o4all.data.ProductCategoryData;
import com.sylavik.o4all.data.TaxList;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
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

/**
 * Keeps all screen state in instance fields shared by the listeners, the worker threads and the
 * Handlers. onCreateView calls init before setting any visibility or listener, because those steps
 * need the views init looks up.
 */
public class ManageProduct extends Fragment {
	
	/*
	 *	This fragment is used for product management screen
	 */
	
	//Controls
	ListView lstData;
	LightEditText edtSearch;
	RippleView rippleCheckUnCheck, rippleDelete, rippleAddNew;
	IconicTextView iconCheckUncheck, iconDelete, iconAddNew;
	AppCompatImageView imgNoInternet;
	LightTextView txtMessage, txtCheckUncheck;
	AppCompatSpinner spinnCategory;
	RippleView rippleGoToDash;
	LinearLayout linControl, linFilter;
	
	//Shared Preference
	SharedPreferences mPref;
	
	//Variable declaration
	String responseMessage = "";
	/**
	 * Written by the worker thread in getProductList or deleteProdut and read by the Handler once
	 * that thread ends, like responseMessage; true means the request threw, and each Handler path
	 * that sees true resets it to false before showing the no-response toast.
	 */
	boolean isServerBusy = false;
	TransparentProgressDialog pd;
	/**
	 * productList is the list handed to CustomAdapter, so ArrayAdapter's clear() and add() in
	 * publishResults rewrite it to hold only the rows now shown; productListOriginal keeps every
	 * loaded product for the filter to search, and filterProduct holds the latest filter result.
	 */
	List<ManageProductData> productList, productListOriginal, filterProduct;
	CustomAdapter adapter;
	String loginUserId, auth_type;
	/**
	 * Ids of products whose checkbox is ticked; the delete action joins them with commas, so this
	 * list must change together with each product's checked flag.
	 */
	List<String> prodIdToDelete = new ArrayList<String>();
	
	/**
	 * Spinner entries: "All" first, then each category name from the last successful load, so a
	 * size above one means at least one real category exists.
	 */
	List<String> categoryNameList;
	/**
	 * State of the check-all toggle: true after Check All was pressed, false after Uncheck All.
	 */
	boolean isCheck = false;
	/**
	 * Set by the spinner listener and read by the filter; choosing "All" gives an empty id because
	 * getCategoryId finds no category by that name.
	 */
	String selectedCategory, selectedCatId;
	ArrayAdapter<String> categoryAdapter;
	
	List<AccessRights> accessRights;
	/**
	 * Right names copied out of the locally stored AccessRights records; contains() on this list
	 * decides which controls an auth_type "E" user sees.
	 */
	List<String> accessRightsList;
	
	//Local Database
	DBHelper db;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.manage_product_list, container, false);
		
		//Initialization of Fragment
		AppUtils.fragment = new ManageProduct();
		db = new DBHelper(getActivity());
		mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
		// Both values default to empty when absent; any auth_type other than "E" shows every
		// control.
		auth_type = mPref.getString("auth_type", "");
		loginUserId = mPref.getString("uid", "");
		
		accessRights = new ArrayList<AccessRights>();
		accessRightsList = new ArrayList<String>();
		// Replaces the empty list just created with the rights stored in the local database.
		accessRights = db.getAccessRights();
		for (int i = 0; i < accessRights.size(); i++) {
			AccessRights ar = accessRights.get(i);
			accessRightsList.add(ar.getAccess_rights());
		}
		
		init(view);
		// Starts from the free-quantity ranges stored locally; a successful refreshView replaces
		// this list with the server's.
		AppUtils.freeQtyLst = new ArrayList<FreeQuantity>();
		AppUtils.freeQtyLst = db.getAllFreeQty();
		
		//Show or hide filter, add and delete controls by access rights...
		if (auth_type.equals("E")) {
			if(accessRightsList.contains(getString(R.string.access_product_product_filter))){
				linFilter.setVisibility(View.VISIBLE);
			}else{
				linFilter.setVisibility(View.GONE);
			}
			
			if(accessRightsList.contains(getString(R.string.access_product_product_add))){
				rippleAddNew.setVisibility(View.VISIBLE);
			}else{
				rippleAddNew.setVisibility(View.GONE);
			}
			
			if(accessRightsList.contains(getString(R.string.access_product_product_delete))){
				rippleDelete.setVisibility(View.VISIBLE);
				rippleCheckUnCheck.setVisibility(View.VISIBLE);
			}else{
				rippleDelete.setVisibility(View.GONE);
				rippleCheckUnCheck.setVisibility(View.GONE);
			}
		}else{
			linFilter.setVisibility(View.VISIBLE);
			rippleAddNew.setVisibility(View.VISIBLE);
			rippleDelete.setVisibility(View.VISIBLE);
			rippleCheckUnCheck.setVisibility(View.VISIBLE);
		}
		
		//When isChange is set, onResume refreshes the list instead.
		if (!AppUtils.isChange) {
			// Loading here only when the flag is clear keeps it to one request on entry, since
			// onResume loads when the flag is set.
			refreshView();
		}
		
		// Replaces this fragment in content_frame with the dashboard; refreshView shows this
		// button only when an empty, failed or offline load hides the list.
		rippleGoToDash.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserDashboard frag = new UserDashboard();
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag).commit();
			}
		});
		
		edtSearch.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {}
		    public void beforeTextChanged(CharSequence s, int start, 
					int count, int after) { }
		    public void onTextChanged(CharSequence s, int start, 
					int before, int count) {
				// Filters on every keystroke, but only once a list load has created the adapter;
				// the spinner's current category applies as well.
				if (s != null) {
					if (adapter != null) {
						adapter.getFilter().filter(s.toString());
					}
				}
			}
		});
		
		//set category spinner click listener event
		spinnCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// Both the name and the id are kept because the filter tests "All" by name and
				// every other category by id.
				selectedCategory = spinnCategory.getSelectedItem().toString();
				selectedCatId = getCategoryId(selectedCategory);
								
				if (edtSearch != null) {
					if (adapter != null) {
						// Re-runs the filter with the current search text, so a category change
						// takes effect without typing.
						adapter.getFilter().filter(edtSearch.getText().toString().trim());
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		//Click listener event for deleting selected products
		rippleDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(AppUtils.isNetworkAvailable(getActivity())){	
					
					// Nothing is sent when no product is ticked; the user gets a toast instead.
					if (prodIdToDelete.size() > 0) {
						final NiftyDialogBuilder dialogbuilder = NiftyDialogBuilder.getInstance(getActivity());
						
						dialogbuilder.withTitle("Confirm").withMessage("Are you sure want Delete selected products?").withIcon(getResources().getDrawable(R.drawable.app_logo)).withButton1Text("Yes").withButton2Text("No").isCancelableOnTouchOutside(true).setButton1Click(new OnClickListener() {
									
							@Override
							public void onClick(View v) {
										
										pd = new TransparentProgressDialog(getActivity(),R.drawable.app_logo, "<b>Please Wait,</b><br/>While deleting multiple products...");
										pd.show();
										
										// Joins the ids with commas and no trailing comma: ids 12,
										// 15 and 20 give "12,15,20".
										StringBuilder builder=new StringBuilder();
										for(int i=0; i<prodIdToDelete.size(); i++){
											if(i == (prodIdToDelete.size()-1)){
												builder.append(prodIdToDelete.get(i));
												
											}else{
												builder.append(prodIdToDelete.get(i) +",");
											}	
										}
										final String productId = builder.toString();
										
										// Created on the main thread, so handleMessage runs there
										// and may touch views; it dismisses the progress dialog
										// first, then stops if the fragment is no longer attached.
										final Handler handler = new Handler(){
											@Override
											public void handleMessage(Message msg) {
												
												super.handleMessage(msg);
												if (pd != null) {
													if (pd.isShowing()) {
														pd.dismiss();
														pd = null;
													}
												}
												if (!isAdded()) return;
												if (!isServerBusy) {
													if (responseMessage != null && responseMessage.length() > 0) {
														try {
															
															JSONObject jObject = new JSONObject(responseMessage);
															String success = jObject.getString("success");
															
															// A success value of "1" shows the server's message
															// and reloads the list; any other value only shows
															// the message.
															if (success.equals("1")) {
																
																String message = jObject.getString("error_msg");
																AppUtils.showShortToast(getActivity(), message);
																refreshView();
																
															} else {
																String message = jObject.getString("error_msg");
																AppUtils.showShortToast(getActivity(), message);
															}
															
														} catch (Exception exception) {
															// A reply that is not the expected JSON is only
															// logged; the dialog is already closed at this
															// point.
															exception.printStackTrace();
														}

													} else {
														AppUtils.showShortToast(getActivity(),getString(R.string.serverNoResponse));
													}

												} else {
													isServerBusy = false;
													AppUtils.showShortToast(getActivity(),getString(R.string.serverNoResponse));
												}
											}
										};
										
										// The request blocks, so it runs off the main thread;
										// sending the message in finally makes the Handler run
										// even when deleteProdut throws.
										new Thread() {
											public void run() {
												super.run();
												try {
													
													deleteProdut(productId);
													
												} catch (Exception exception) {
													exception.printStackTrace();
												} finally {
													handler.sendEmptyMessage(0);
												}
											};
										}.start();
										
										// Closes the confirmation at once while the request goes
										// on behind the progress dialog.
										dialogbuilder.dismiss();
							}
						}).setButton2Click(new OnClickListener() {
									
							@Override
							public void onClick(View v) {
										dialogbuilder.dismiss();
							}
						}).show();
						
							
					} else {
						AppUtils.showShortToast(getActivity(), "Please select product to delete...");
					}
					
				}else{
					// Without a connection nothing is sent, and the list area is swapped for the
					// no-internet message and the dashboard button; the ticked ids stay as they
					// are.
					AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
					
					lstData.setVisibility(View.GONE);
					linFilter.setVisibility(View.GONE);
					
					txtMessage.setVisibility(View.VISIBLE);
					txtMessage.setText(getString(R.string.noInternet));
					
					imgNoInternet.setVisibility(View.VISIBLE);
					imgNoInternet.setImageResource(R.drawable.no_internet);
					
					rippleGoToDash.setVisibility(View.VISIBLE);
				}
			}
		});
		
	rippleCheckUnCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// productList is null until the first successful load, so the toggle does nothing
				// before then.
				if (productList == null) return;
						
				if (isCheck) {
					
					// Uncheck path: the icon and label switch to offer Check All, prodIdToDelete
					// is emptied and the shown products lose their checked flag.
					isCheck = false;
					
					IconicFontDrawable icon = new IconicFontDrawable(getActivity());
					icon.setIcon(FontAwesomeIcon.OK_CIRCLE);
					icon.setIconColor(getResources().getColor(R.color.white));
					
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						iconCheckUncheck.setBackground(icon);
					} else {
						iconCheckUncheck.setBackgroundDrawable(icon);
					}
					
					txtCheckUncheck.setText("Check All");
					
					prodIdToDelete.clear();
					
					for (int i = 0; i < productList.size(); i++) {
							
						ManageProductData product = productList.get(i);
						product.setChecked(false);
						Log.d("checked", product.getChecked() + "");
					}
					
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
							

				} else {
							
					// Check path: the icon becomes BAN_CIRCLE and the label reads Uncheck All for
					// the next press.
					isCheck = true;
					
					IconicFontDrawable icon = new IconicFontDrawable(getActivity());
					icon.setIcon(FontAwesomeIcon.BAN_CIRCLE);
					icon.setIconColor(getResources().getColor(R.color.white));
					
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						iconCheckUncheck.setBackground(icon);
					} else {
						iconCheckUncheck.setBackgroundDrawable(icon);
					}
					
					txtCheckUncheck.setText("Uncheck All");
					
					// Cleared first so ids ticked by hand are not added a second time.
					prodIdToDelete.clear();
					
					// Ticks only the products in productList, that is the rows the current search
					// and category show, and rebuilds prodIdToDelete from exactly those ids.
					for (int i = 0; i < productList.size(); i++) {
								
						ManageProductData product = productList.get(i);
						product.setChecked(true);
						prodIdToDelete.add(product.getPrd_id());
						Log.d("checked", product.getChecked() + "");
					}
					
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
				}

			}
		});
		
		//Click listener event for adding a product
		rippleAddNew.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
					// categoryNameList always starts with "All", so more than one entry means the
					// server returned at least one category; it is null before the first
					// successful load.
					if (categoryNameList != null && categoryNameList.size() > 1) {
						AppUtils.isActivityResult = false;
						Intent intent = new Intent(getActivity(), ManageProductAddUpdate.class);
						intent.putExtra("isEdit", false);
						startActivity(intent);
					}else{
						AppUtils.showShortToast(getActivity(), "Please add category first...");
					}	
			}
		});
		
		
		return view;
	}
	
	//Layout initialization for Manage Product List module
	public void init(View view){
		
		// Looks up every view in the inflated layout and paints the check-all, delete and add
		// icons as white FontAwesome drawables.
		lstData = (ListView) view.findViewById(R.id.lstData);
		edtSearch = (LightEditText) view.findViewById(R.id.edtSearch);
		rippleCheckUnCheck = (RippleView) view.findViewById(R.id.rippleCheckAll);
		rippleDelete = (RippleView) view.findViewById(R.id.rippleDelete);
		rippleAddNew = (RippleView) view.findViewById(R.id.rippleAddNew);
		
		iconCheckUncheck = (IconicTextView) view.findViewById(R.id.iconCheckUncheck);
		iconDelete = (IconicTextView) view.findViewById(R.id.iconDelete);
		iconAddNew = (IconicTextView) view.findViewById(R.id.iconAdd);
		txtCheckUncheck = (LightTextView) view.findViewById(R.id.txtCheckUncheck);
		
		//CheckUncheck icon set.
		IconicFontDrawable iconCU = new IconicFontDrawable(getActivity());
		iconCU.setIcon(FontAwesomeIcon.OK_CIRCLE);
		iconCU.setIconColor(getResources().getColor(R.color.white));
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			iconCheckUncheck.setBackground(iconCU);
		} else {
			iconCheckUncheck.setBackgroundDrawable(iconCU);
		}
		
		//Delete icon set.
		IconicFontDrawable iconDelete1 = new IconicFontDrawable(getActivity());
		iconDelete1.setIcon(FontAwesomeIcon.TRASH);
		iconDelete1.setIconColor(getResources().getColor(R.color.white));
		
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
			iconDelete.setBackground(iconDelete1);
		} else {
			iconDelete.setBackgroundDrawable(iconDelete1);
		}
		
		//AddNew icon set.
		IconicFontDrawable iconAdd = new IconicFontDrawable(getActivity());
		iconAdd.setIcon(FontAwesomeIcon.PLUS_SIGN);
		iconAdd.setIconColor(getResources().getColor(R.color.white));
		
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
			iconAddNew.setBackground(iconAdd);
		} else {
			iconAddNew.setBackgroundDrawable(iconAdd);
		}
		
		imgNoInternet = (AppCompatImageView) view.findViewById(R.id.imgNoInternet);
		txtMessage = (LightTextView) view.findViewById(R.id.txtMessage);
		rippleGoToDash = (RippleView) view.findViewById(R.id.rippleGotoDash);
		txtMessage.setTypeface(null, Typeface.BOLD);
		
		linControl = (LinearLayout) view.findViewById(R.id.linControl);
		linFilter = (LinearLayout) view.findViewById(R.id.linFilter);
		spinnCategory = (AppCompatSpinner) view.findViewById(R.id.spinCategory);
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// refresh view if the data was changed.
		if (AppUtils.isChange) {
			// Cleared before loading so that this resume triggers only one reload.
			AppUtils.isChange = false;
			refreshView();
		}
	}
	
	/**
	 * Loads products, categories, tax and free-quantity data from the server and redraws the
	 * screen. It is called on entry, from onResume after a change and after a successful delete.
	 */
	public void refreshView() {

		if(AppUtils.isNetworkAvailable(getActivity())){	
			
			pd = new TransparentProgressDialog(getActivity(),R.drawable.app_logo, "<b>Please Wait,</b><br/>While getting product list...");
			pd.show();
			
			// Hidden while loading; only a non-empty product list shows it again.
			lstData.setVisibility(View.GONE);
			
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					
					super.handleMessage(msg);
					if (pd != null) {
						if (pd.isShowing()) {
							pd.dismiss();
							pd = null;
						}
					}
					// Views may be gone once the fragment is detached, so nothing past this point
					// runs then.
					if (!isAdded()) return;
					if (!isServerBusy) {
						if (responseMessage != null && responseMessage.length() > 0) {
							try {
								
								JSONObject jObject = new JSONObject(responseMessage);
								String success = jObject.getString("success");
								
								if (success.equals("1")) {
									
									// Each product must carry every key read below; a missing one
									// makes getString throw JSONException, which the catch only
									// logs, leaving the list hidden.
									JSONArray jArrayProducts = jObject.getJSONArray("products");
									
									// New lists on each load, so products from an earlier load
									// never remain.
									productList = new ArrayList<ManageProductData>();
									productListOriginal = new ArrayList<ManageProductData>();
									
									for (int i = 0; i < jArrayProducts.length(); i++) {
										
										JSONObject jObjectProduct = jArrayProducts.getJSONObject(i);

										String prd_id = jObjectProduct.getString("prd_id");
										String prd_name = jObjectProduct.getString("prd_name");
										String prd_code = jObjectProduct.getString("prd_code");
										String prd_cat_name = jObjectProduct.getString("prd_cat_name");
										String prd_cat_id = jObjectProduct.getString("prd_cat_id");
										String prd_price = jObjectProduct.getString("prd_price");
										String can_hide_discount_coulmns = jObjectProduct.getString("can_hide_discount_coulmns");
										String prd_discount_percentage = jObjectProduct.getString("prd_discount_percentage");
										String prd_discount_price = jObjectProduct.getString("prd_discount_price");
										String can_hide_tax_coulmns = jObjectProduct.getString("can_hide_tax_coulmns");
										String prd_img = jObjectProduct.getString("prd_img");
										String prd_total_price = jObjectProduct.getString("prd_total_price");
										String prd_weight = jObjectProduct.getString("prd_weight");
										String prd_barcode = jObjectProduct.getString("prd_barcode");
										String prd_status = jObjectProduct.getString("prd_status");
										String prd_sku = jObjectProduct.getString("prd_sku");
										String prd_desc = jObjectProduct.getString("prd_desc");
										String prd_expiry = jObjectProduct.getString("product_expiry_date");
										
										JSONArray jArray_free_qty = jObjectProduct.getJSONArray("product_free_qty");
										StringBuilder freeqty_builder=new StringBuilder();
										
										// Joins the free-quantity range ids with commas: ids 3 and
										// 7 give "3,7", and an empty array gives an empty string.
										for(int j =0; j<jArray_free_qty.length(); j++){
											JSONObject jsonObject_freeQty = jArray_free_qty.getJSONObject(j);
											String assigned_free_qty_range_id = jsonObject_freeQty.getString("assigned_free_qty_range_id");
												if (freeqty_builder.length() > 0) {
													freeqty_builder.append("," + assigned_free_qty_range_id);
												} else {
													freeqty_builder.append(assigned_free_qty_range_id);
												}
										}
										String freeQtyIds = freeqty_builder.toString();
										
										JSONArray jArray_prd_tax = jObjectProduct.getJSONArray("product_tax_data");
										StringBuilder tax_builder=new StringBuilder();
										
										// Same joining for tax ids, which are stored on the
										// product and later sent to the edit screen as productTax.
										for(int j =0; j<jArray_prd_tax.length(); j++){
											
											JSONObject jsonObject_prd_tax = jArray_prd_tax.getJSONObject(j);
											String assigned_tax_id = jsonObject_prd_tax.getString("assigned_tax_id");
											
												if (tax_builder.length() > 0) {
													tax_builder.append("," + assigned_tax_id);
												} else {
													tax_builder.append(assigned_tax_id);
												}
										}

										String tax_id = tax_builder.toString();
										
										// Every product starts unchecked, whatever was ticked
										// before the reload.
										ManageProductData product = new ManageProductData(prd_id, prd_name, prd_code, prd_cat_name, prd_cat_id, prd_price, can_hide_discount_coulmns, prd_discount_percentage, prd_discount_price, can_hide_tax_coulmns, 
												tax_id, prd_img, prd_total_price, prd_weight, prd_barcode, prd_status, prd_sku, prd_desc, "", freeQtyIds, prd_expiry, false);
										
										productList.add(product);

									}
									
									// The copy is taken before the adapter exists, because the
									// adapter's filter edits productList itself and searches this
									// copy.
									productListOriginal.addAll(productList);
									
									if (productList.size() > 0) {
										
										// A new adapter on each load, so its filter and image
										// loader start fresh with the new data.
										adapter = new CustomAdapter(getActivity(), R.layout.manage_product_list_raw, productList);
										lstData.setAdapter(adapter);
										lstData.setVisibility(View.VISIBLE);
										
										txtMessage.setVisibility(View.GONE);
										imgNoInternet.setVisibility(View.GONE);
										
										rippleGoToDash.setVisibility(View.GONE);
										
										//Show again what an earlier empty or failed load hid, by the access rights as in onCreateView
										linControl.setVisibility(View.VISIBLE);
										linFilter.setVisibility(!auth_type.equals("E") || accessRightsList.contains(getString(R.string.access_product_product_filter)) ? View.VISIBLE : View.GONE);
										spinnCategory.setVisibility(View.VISIBLE);
										rippleCheckUnCheck.setVisibility(!auth_type.equals("E") || accessRightsList.contains(getString(R.string.access_product_product_delete)) ? View.VISIBLE : View.GONE);
										// The delete button depends on the same right as
										// check-all, so it copies that visibility.
										rippleDelete.setVisibility(rippleCheckUnCheck.getVisibility());
										
									} else {
										
										// An empty list hides check-all and delete, since there is
										// nothing to tick.
										rippleGoToDash.setVisibility(View.VISIBLE);
										
										lstData.setVisibility(View.GONE);
										
										txtMessage.setVisibility(View.VISIBLE);
										
										imgNoInternet.setVisibility(View.VISIBLE);
										imgNoInternet.setImageResource(R.drawable.no_records);
										
										txtMessage.setText("No Records Found");
										
										rippleCheckUnCheck.setVisibility(View.GONE);
										rippleDelete.setVisibility(View.GONE);
									}
									
									//Update product category list data
									JSONArray jArrayProductCate = jObject.getJSONArray("product_cat");
									// Rebuilt from each reply; getCategoryId searches this list,
									// so category ids follow the latest load.
									AppUtils.productCategoryList = new ArrayList<ProductCategoryData>();
									categoryNameList = new ArrayList<String>();
									// Fixed first entry that turns off category matching in
									// performFiltering.
									categoryNameList.add("All");
									for (int i = 0; i < jArrayProductCate.length(); i++) {
										
										JSONObject jObjectProductCate = jArrayProductCate.getJSONObject(i);

										String categoryId = jObjectProductCate.getString("category_id");
										String categoryName = jObjectProductCate.getString("category_name");
										
										ProductCategoryData productCategoryData = new ProductCategoryData(categoryId, categoryName, "");
										AppUtils.productCategoryList.add(productCategoryData);
										
										categoryNameList.add(categoryName);
									}
									
									
									//set category into category spinner 
									ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, categoryNameList);
									spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
									// Setting a new adapter resets the spinner's choices to this
									// load's categories.
									spinnCategory.setAdapter(spinnerAdapter);
									
									
									//Tax dropdown data
									JSONArray jArrayTax = jObject.getJSONArray("tax_dropdown_data");
									AppUtils.taxList = new ArrayList<TaxList>();
									for (int i = 0; i < jArrayTax.length(); i++) {
										
										JSONObject jObjectTax = jArrayTax.getJSONObject(i);

										String taxId = jObjectTax.getString("tax_id");
										String taxName = jObjectTax.getString("tax_name");
										String taxDesc = jObjectTax.getString("tax_desc");
										String taxStatus = jObjectTax.getString("tax_status");
										String taxType = jObjectTax.getString("tax_type");
										String taxRate = jObjectTax.getString("tax_rate");
										String addedById = jObjectTax.getString("added_by_id");
										String addedByName = jObjectTax.getString("added_by_name");
										
										TaxList taxList = new TaxList(taxId, taxName, taxDesc, taxStatus, taxType, taxRate, addedById, addedByName);
										AppUtils.taxList.add(taxList);
									}
									
									//Free qty dropdown data
									JSONArray jArrayFreeQty = jObject.getJSONArray("free_qty_dropdown_data");
									// Overwrites the free-quantity ranges read from the local
									// database in onCreateView with the server's.
									AppUtils.freeQtyLst = new ArrayList<FreeQuantity>();
									for (int i = 0; i < jArrayFreeQty.length(); i++) {
										
										JSONObject jObjectFreeQty = jArrayFreeQty.getJSONObject(i);

										String free_qty_range_id = jObjectFreeQty.getString("free_qty_range_id");
										String free_qty_minimum_range = jObjectFreeQty.getString("free_qty_minimum_range");
										String free_qty_maximum_range = jObjectFreeQty.getString("free_qty_maximum_range");
										String free_qty = jObjectFreeQty.getString("free_qty");
										
										FreeQuantity freeQty = new FreeQuantity(free_qty_range_id, free_qty_minimum_range, free_qty_maximum_range, free_qty, "", "", "");
										AppUtils.freeQtyLst.add(freeQty);
									}
									
								} else {
									
									// A reply whose success is not "1": the controls that need
									// products are hidden, and the server's error_msg is shown on
									// screen and as a toast.
									spinnCategory.setVisibility(View.GONE);
									rippleCheckUnCheck.setVisibility(View.GONE);
									rippleDelete.setVisibility(View.GONE);
									imgNoInternet.setVisibility(View.VISIBLE);
									imgNoInternet.setImageResource(R.drawable.no_records);
									
									txtMessage.setVisibility(View.VISIBLE);
									String message = jObject.getString("error_msg");
									txtMessage.setText(message);
									rippleGoToDash.setVisibility(View.VISIBLE);
									AppUtils.showShortToast(getActivity(), message);
								}
								
							} catch (Exception exception) {
								exception.printStackTrace();
							}

						} else {
							// Empty reply: the flag is reset and a no-response toast is shown.
							isServerBusy = false;
							AppUtils.showShortToast(getActivity(),getString(R.string.serverNoResponse));
						}

					} else {
						isServerBusy = false;
						AppUtils.showShortToast(getActivity(),getString(R.string.serverNoResponse));
					}

				}
			};

			// getProductList blocks on the network, so it runs here; finally makes sure the
			// Handler runs and dismisses the dialog even if the call throws.
			new Thread() {
				public void run() {
					super.run();
					try {
						getProductList();
					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						handler.sendEmptyMessage(0);
					}
				};
			}.start();
			
		} else {
			
			// Offline: nothing is requested, and the list and every control are hidden behind the
			// no-internet message.
			AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
			
			lstData.setVisibility(View.GONE);
			linControl.setVisibility(View.GONE);
			linFilter.setVisibility(View.GONE);
			
			imgNoInternet.setVisibility(View.VISIBLE);
			imgNoInternet.setImageResource(R.drawable.no_internet);
			
			txtMessage.setVisibility(View.VISIBLE);
			txtMessage.setText(getString(R.string.noInternet));
			
			rippleGoToDash.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Searches AppUtils.productCategoryList by exact name. The first match wins, and an empty id
	 * comes back when nothing matches, as for "All", which exists only in the spinner list.
	 */
	public String getCategoryId(String catName) {
		String catId = "";
		for (int i = 0; i < AppUtils.productCategoryList.size(); i++) {
			ProductCategoryData productCategoryData = AppUtils.productCategoryList.get(i);
			if(productCategoryData.getCategory_name().equals(catName)){
				catId = productCategoryData.getCategory_id();
				break;
			}
		}
		return catId;
	}

	// Fetches the product list of the logged in user into responseMessage
	public void getProductList() {
		
		// Builds the list_my_products URL, runs it synchronously and leaves the reply text in
		// responseMessage, or sets isServerBusy on a protocol or I/O error; Android forbids this
		// network call on the main thread.
		String url = null;
		byte[] data = null;
		try {
			data = loginUserId.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Base64.DEFAULT output can contain '+', '/' and '=' and ends with a line break, so it is
		// URL-encoded below before going into the query.
		String loginUserId_base64 = Base64.encodeToString(data, Base64.DEFAULT);
		
		try {
			url = AppUtils.APP_URL + "proandcat.php?skey=" + AppUtils.APP_SKEY + 
					"&service=list_my_products&login_user_id="  + URLEncoder.encode(loginUserId_base64);

			if (AppUtils.isDebug) {
				Log.d("Url", url + "");
			}
			
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		HttpParams httpParams = new BasicHttpParams();
		HttpClient httpClient = new MyHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			if (httpResponse != null) {
				responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
				if (AppUtils.isDebug) {
					Log.d("response message", "response " + responseMessage);
				}
			}

		} catch (ClientProtocolException exception) {
			exception.printStackTrace();
			// Tells the Handler the request failed, so it shows the no-response toast instead of
			// parsing.
			isServerBusy = true;
		} catch (IOException exception) {
			exception.printStackTrace();
			isServerBusy = true;
		}

	}
	
	/**
	 * Same request pattern as getProductList, for delete_my_product with the comma-joined ids also
	 * URL-encoded: "12,15" becomes "12%2C15". The reply or failure lands in the same shared
	 * responseMessage and isServerBusy fields.
	 */
	public void deleteProdut(String productId) {
		
		String url = null;
		byte[] data = null;
		try {
			data = loginUserId.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String loginUserId_base64 = Base64.encodeToString(data, Base64.DEFAULT);
		
		try {
			url = AppUtils.APP_URL + "proandcat.php?skey=" + AppUtils.APP_SKEY + 
					"&service=delete_my_product&login_user_id="  + URLEncoder.encode(loginUserId_base64) +
					"&product_id=" + URLEncoder.encode(productId);

			if (AppUtils.isDebug) {
				Log.d("Url", url + "");
			}
			
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		HttpParams httpParams = new BasicHttpParams();
		HttpClient httpClient = new MyHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			if (httpResponse != null) {
				responseMessage = AppUtils.convertStreamToString(httpResponse.getEntity().getContent());
				if (AppUtils.isDebug) {
					Log.d("response message", "response " + responseMessage);
				}
			}

		} catch (ClientProtocolException exception) {
			exception.printStackTrace();
			isServerBusy = true;
		} catch (IOException exception) {
			exception.printStackTrace();
			isServerBusy = true;
		}
	}
	
	//Custom Adapter for Display Product List.
	public class CustomAdapter extends ArrayAdapter<ManageProductData> {
		
		// variable declaration
		Context context;
		int layout;
		/**
		 * The very list passed in, productList, not a copy, so the row click reads from what the
		 * filter currently shows.
		 */
		ArrayList<ManageProductData> data = null;
		LayoutInflater inflate;
		LayoutInflater inflater;
		/**
		 * Copy of the rows at construction; performFiltering points it at productListOriginal
		 * before searching.
		 */
		ArrayList<ManageProductData> originalProductList;
		ManageProductFilter filter;
		public ImageLoader imageLoader;
		
		// CustomAdapter (CONSTRUCTOR)
		public CustomAdapter(Context context, int layoutResourceId, List<ManageProductData> data) {
			// ArrayAdapter keeps this list as its contents, so its clear() and add() change
			// productList itself.
			super(context, layoutResourceId, data);

			layout = layoutResourceId;
			this.context = context;
			this.data = (ArrayList<ManageProductData>) data;
			// The cast needs an Activity context; the fragment passes getActivity().
			inflater = ((Activity) this.context).getLayoutInflater();
			
			originalProductList = new ArrayList<ManageProductData>();
			originalProductList.addAll(data);
			
			imageLoader = new ImageLoader(context);
		}
		
		// get view for every row
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Get the data item for this position
			final ManageProductData data = getItem(position);

			View v = convertView;
			
			// New rows only: find the views, set checkbox visibility by the delete right and
			// attach the checkbox listener once; recycled rows take the holder from their tag.
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(layout, parent, false);

				holder.linMain = (LinearLayout) v.findViewById(R.id.linProduct);
				holder.chkDelete = (AppCompatCheckBox) v.findViewById(R.id.chkChecked);
				holder.imgProduct = (AppCompatImageView) v.findViewById(R.id.imgProduct);
				holder.txtProName = (LightTextView) v.findViewById(R.id.txtProductName);
				holder.txtProductCode = (LightTextView) v.findViewById(R.id.txtProductCode);
				holder.txtCategoryName = (LightTextView) v.findViewById(R.id.txtCategoryName);
				
				if (auth_type.equals("E")) {
					if(accessRightsList.contains(getString(R.string.access_product_product_delete))){
						holder.chkDelete.setVisibility(View.VISIBLE);
					}else{
						holder.chkDelete.setVisibility(View.GONE);
					}
				} else {
					holder.chkDelete.setVisibility(View.VISIBLE);
					holder.linMain.setEnabled(true);
				}
				
				v.setTag(holder);
				// Reads the product from the checkbox tag set at each bind, so a recycled row acts
				// on the item it now shows. The id is added or removed by membership: ticking
				// product 12 adds "12", and unticking removes it.
				holder.chkDelete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
						ManageProductData productData = (ManageProductData) checkBox.getTag();
						productData.setChecked(checkBox.isChecked());
						
						if (prodIdToDelete.contains(productData.getPrd_id())) {
							prodIdToDelete.remove(productData.getPrd_id());
						} else {
							prodIdToDelete.add(productData.getPrd_id());
						}
					}
				});
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.txtProName.setText(data.getPrd_name());
			holder.txtProductCode.setText(data.getPrd_code());
			holder.txtCategoryName.setText(data.getPrd_cat_name());
			// Set on every bind, before setChecked, so the listener above finds the current item.
			holder.chkDelete.setTag(data);

			String imgProName = data.getPrd_img();
			
			// An empty name or the text "null" gets the default picture; any other value is loaded
			// by ImageLoader.
			if (imgProName.equals("") ||imgProName.equals("null")) {

				// get default image if image not available
				holder.imgProduct.setImageResource(R.drawable.no_image);
				
			} else {

				// set image into UI
				imageLoader.DisplayImage(imgProName, holder.imgProduct);
			}

			// setChecked does not fire the OnClickListener, so restoring the state here leaves
			// prodIdToDelete unchanged.
			holder.chkDelete.setChecked(data.getChecked());

			holder.linMain.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AppUtils.isActivityResult = false;
					// Looks the product up by position in the adapter's current list, which the
					// filter keeps in step with the rows shown.
					ManageProductData productData = CustomAdapter.this.data.get(position);
					// Hands the displayed picture to the edit screen through a shared static
					// rather than the Intent.
					AppUtils.propductBitmap =((BitmapDrawable)holder.imgProduct.getDrawable()).getBitmap();
					
					// Opens the editor with the product's fields as extras; isEdit true separates
					// it from the add path, which sends false.
					Intent intent = new Intent(getActivity(), ManageProductAddUpdate.class);
					intent.putExtra("isEdit", true);
					intent.putExtra("pid", productData.getPrd_id());
					intent.putExtra("isActive", productData.getPrd_status());
					intent.putExtra("productName", productData.getPrd_name());
					intent.putExtra("productCompany", productData.getPrd_company());
					intent.putExtra("productDesc", productData.getPrd_desc());
					intent.putExtra("productCategory", productData.getPrd_cat_name());
					intent.putExtra("productSKU", productData.getPrd_sku());
					intent.putExtra("productWeight", productData.getPrd_weight());
					intent.putExtra("productPrice", productData.getPrd_price());
					intent.putExtra("productDiscount", productData.getPrd_discount_percentage());
					intent.putExtra("productTax", productData.getTax_id());
					intent.putExtra("productCode", productData.getPrd_code());
					intent.putExtra("productBarcode", productData.getPrd_barcode());
					intent.putExtra("productImage", productData.getPrd_img());
					intent.putExtra("productDiscountPrice", productData.getPrd_discount_price());
					intent.putExtra("productExpiry", productData.getPrd_expiry());
					intent.putExtra("productfq", productData.getPrd_frId());
					
					startActivity(intent);
				}
			});

			return v;
		}
		
		@Override
		public Filter getFilter() {
			// Created on first use and reused, so every search and category change goes through
			// one filter.
			if (filter == null) {
				filter = new ManageProductFilter();
			}
			return filter;
		}
		
		/**
		 * Matches products by name and category against the full productListOriginal, not the rows
		 * already narrowed, so widening a search brings rows back.
		 */
		public class ManageProductFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// Runs on the Filter's worker thread. Both the query and the names are lowercased,
				// so the match ignores case: "tea" matches "Green Tea", and an empty query matches
				// every name.
				constraint = constraint.toString().toLowerCase();
				FilterResults result = new FilterResults();
				if (constraint != null) {

					ArrayList<ManageProductData> filteredBankList = new ArrayList<ManageProductData>();
					// Always searches the full list from the last load rather than the rows
					// currently shown.
					originalProductList = (ArrayList<ManageProductData>) productListOriginal;

					int count = originalProductList.size();

					for (int i = 0; i < count; i++) {
						ManageProductData bankData = originalProductList.get(i);

						//filter with all selected
						if(selectedCategory.equals("All")){

							if (bankData.getPrd_name().toLowerCase().contains(constraint)) {
								filteredBankList.add(bankData);
							}
						}else{
							
							// Other categories compare the product's category id with
							// selectedCatId, which the spinner listener looked up by name.
							if (bankData.getPrd_name().toLowerCase().contains(constraint) && bankData.getPrd_cat_id().equals(selectedCatId)) {
								filteredBankList.add(bankData);
							}
						}
					}
					result.count = filteredBankList.size();
					result.values = filteredBankList;
				} else {
					synchronized (this) {
						result.values = originalProductList;
						result.count = originalProductList.size();
					}
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the main thread; clear() and add() rewrite the adapter's list, that is
				// productList, with the matches.
				filterProduct  = (ArrayList<ManageProductData>) results.values;
				notifyDataSetChanged();
				clear();
				int count = filterProduct.size();
				for (int i = 0; i < count; i++) {
					add(filterProduct.get(i));
				}
				notifyDataSetInvalidated();

				// An empty result swaps the list for the no-records message; any match brings the
				// list back.
				if (filterProduct.size() > 0) {
					
					lstData.setVisibility(View.VISIBLE);
					
					txtMessage.setVisibility(View.GONE);
					imgNoInternet.setVisibility(View.GONE);
					
				} else {
					
					lstData.setVisibility(View.GONE);
					
					txtMessage.setVisibility(View.VISIBLE);
					txtMessage.setText("No Records Founds");
					
					imgNoInternet.setVisibility(View.VISIBLE);
					imgNoInternet.setImageResource(R.drawable.no_records);
				}
			}
		}
	}

}
