/*
 * Shows the signed-in user's consumer product orders in a list, or in place of the list a notice
 * that the package has expired or a payment awaits approval, chosen from the dashboard row cached
 * in the local database. onCreateView binds the views, loads access rights and the login id, then
 * calls checkValidity to pick a panel. When the list is chosen, addFooter runs loadMore on a
 * worker thread, and a main-thread Handler parses the JSON into AppUtils.consumerProductOrderList,
 * the same list the CustomAdapter was built on. A second chain, checkCreditValue then checkCredit
 * then DownloadSalesOrderData, refreshes the cached credit data and, while credit and days remain,
 * opens a detail screen for each order returned. Much of the state lives in static fields here and
 * in AppUtils, so it is shared by every instance.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.github.mrengineer13.snackbar.SnackBar;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.ConsumerProductOrderData;
import com.sylavik.o4all.data.ConsumerProductOrderItemData;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyConsumerProductOrder extends Fragment
{
	/**
	 * Static, so every instance shares one helper. Each onCreateView replaces it.
	 */
	static DBHelper db;
	/**
	 * Static so that the static appplyFilter can reach it. It stays null until checkValidity
	 * reaches a branch that builds the list.
	 */
	static CustomAdapter adapter;
	static ListView lstData;
	private int mLastFirstVisibleItem;
	/**
	 * Set to true by the first onScroll callback and never set back in this class. From then on
	 * getView shows or hides btnGoTop as rows are bound.
	 */
	boolean isScroll = false;
	static MyConsumerProductOrder consumerProductDataMain;
	AppCompatImageButton btnGoTop;
	/**
	 * "E" makes the login id come from the moderator_id preference. Any other value, including an
	 * empty one, uses uid.
	 */
	static String auth_type;
	SharedPreferences mPref;
	String loginUserId;
	List<AccessRights> accessRights;
	List<String> accessRightsList;
	private BottomSheet sheet;
	Context mContext;

	String orderId,orderStatus;
	TransparentProgressDialog pd;
	RequestQueue rq;
	/**
	 * Defaults to "0" so that checkValidity can still call Long.parseLong when the dashboard table
	 * has no rows.
	 */
	String daysRemain="0";
	String creditRemain="0";
	/**
	 * Empty defaults make both flag checks in checkValidity fail when no dashboard row exists.
	 */
	String is_over_expiry_date="";
	String is_payment_awaiting_approval="";
	LightButton btnLoadMore;
	View footerView;
	ArrayList<Dashboard> dashBoardList;
	String dashResponse="";
	LightTextView txtSalesMessage;
	LightTextView txtExpiryMessage;
	/**
	 * Hand-off from the loadMore worker thread to the Handler in addFooter. The message is sent
	 * only after loadMore returns, so the Handler reads the finished value.
	 */
	String strresponse="";
	AppCompatImageView imgNoRecord;
	LightTextView txt1;
	LinearLayout linPackageExpiry;
	RippleView rippleGotoDash,rippleMakePayment;
	SnackBar snackBar;
	/**
	 * Filled by the Handler in checkCreditValue and compared there. Both stay null until a
	 * response with success "1" has been parsed.
	 */
	String remailDays,remainCredit;
	List<ConsumerProductOrderData> consumerProductOrder = new ArrayList<>();
	int listPosition=-1;
	/**
	 * Milliseconds since the epoch, written under "LastUpdateDate" by checkCreditValue after a
	 * successful dashboard refresh.
	 */
	long lastUpdateDate;
	boolean mIsScrollingUp = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.my_consumer_product_order_fragment, container, false);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		consumerProductDataMain = new MyConsumerProductOrder();
		mContext = getActivity();
		db = new DBHelper(getActivity());
		db.getReadableDatabase();
		accessRights = new ArrayList<AccessRights>();
		accessRights = db.getAccessRights();
		accessRightsList = new ArrayList<String>();
		rq = Volley.newRequestQueue(getActivity());
		// Copies only the right names into a list of strings, so that getView can use a plain
		// contains() check for each row.
		for (int i = 0; i < accessRights.size(); i++)
		{
			AccessRights arc = accessRights.get(i);
			accessRightsList.add(arc.getAccess_rights());
		}
		// Must run before checkValidity, because checkValidity changes the visibility of the views
		// that init looks up.
		init(view);

		mPref = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		auth_type = mPref.getString("auth_type", "");
		// Picks the id that every request in this class sends as login_user_id.
		if (auth_type.equals("E"))
			loginUserId = mPref.getString("moderator_id", "");
		else loginUserId = mPref.getString("uid", "");

		AppUtils.fragment = new MyConsumerProductOrder();
		// Needs both init and mPref to be done first, since it reads LastUpdateDate from mPref and
		// then toggles the bound views.
		checkValidity();
		// Replaces whatever is in content_frame with the dashboard fragment. No back-stack entry
		// is added.
		rippleGotoDash.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UserDashboard myorderFragment = new UserDashboard();
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, myorderFragment).commit();
			}
		});
		rippleMakePayment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens a grid bottom sheet of the apps that can view the payment URL. The number
				// of rows shown at first is capped by the bs_initial_grid_row integer resource.
				sheet = getShareActionsPayment(new BottomSheet.Builder(getActivity()).grid().title("Make Payment..."), "").limit(R.integer.bs_initial_grid_row).build();
				sheet.show();
			}
		});
		// When an earlier screen set isContinue and left AppUtils.pd1 showing, that dialog is
		// closed 250 ms later. isContinue is cleared only if the dialog was still showing at that
		// moment.
		if(AppUtils.isContinue)
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (AppUtils.pd1 != null && AppUtils.pd1.isShowing())
					{
						AppUtils.pd1.dismiss();
						AppUtils.pd1 = null;
						AppUtils.isContinue=false;
					}
				}
			}, 250);
		}
		return view;
	}

	/**
	 * Chooses what the fragment shows: the order list, the expired message, the awaiting-approval
	 * message, or the no-record message. It compares whole days since the last dashboard refresh
	 * with the cached days-left value, then checks the two flags. When the counts differ and days
	 * left is zero or less but neither flag is "Y", no view is changed at all.
	 */
	public void checkValidity()
	{
		// Defaults to 0 when no refresh has been stored. The difference then counts whole days
		// since the epoch.
		lastUpdateDate = mPref.getLong("LastUpdateDate", 0);
		long currentDate = Calendar.getInstance().getTimeInMillis();
		// Example: a refresh 2.5 days ago gives 216,000,000 ms. Divided by 86,400,000 that becomes
		// 2, because integer division drops the fraction.
		long days = (currentDate - lastUpdateDate);
		// whole days since the dashboard data was last refreshed
		long daysDifference = days / (1000 * 60 * 60 * 24);
		if (AppUtils.isDebug) Log.i("Days", "" + daysDifference);
		// Starts from a fresh empty list on every call, so the addAll in addFooter's Handler never
		// appends to orders from an earlier pass.
		AppUtils.consumerProductOrderList = new ArrayList<ConsumerProductOrderData>();
		// The cast requires getDashBoardData to return an ArrayList. Any other List type throws
		// ClassCastException.
		dashBoardList = (ArrayList<Dashboard>) db.getDashBoardData();
		// Only the first dashboard row is read. With an empty table, the "0" and "" defaults above
		// are kept.
		if (dashBoardList.size() > 0)
		{
			daysRemain = dashBoardList.get(0).getUser_credit_days_left();
			creditRemain = dashBoardList.get(0).getUser_credit_amount();
			is_over_expiry_date = dashBoardList.get(0).getIs_over_expiry_date();
			is_payment_awaiting_approval = dashBoardList.get(0).getIs_payment_awaiting_approval();
			if (AppUtils.isDebug) Log.d("Remain Credit Consumer", "" + creditRemain);
			if (AppUtils.isDebug) Log.d("Remain Days Consumer", "" + daysRemain);
		}
		Log.d("Days Consumer ", "" + daysDifference);
		// Long.parseLong throws NumberFormatException if the cached days-left value is not a plain
		// integer, for example an empty string.
		Log.d("Days Remain Consumer", "" + Long.parseLong(daysRemain));
		// Example: if the refresh was 3 days ago and days left is "3", the count is treated as
		// used up and the expiry and approval flags decide what is shown.
		if(daysDifference == Long.parseLong(daysRemain))
		{
			// toUpperCase lets a lower-case "y" match as well.
			if(is_over_expiry_date.toUpperCase().equals("Y"))
			{
				// Awaiting approval takes precedence, so an expired package with a pending payment
				// shows the awaiting-approval text, not the expired text.
				if(is_payment_awaiting_approval.toUpperCase().equals("Y"))
				{
					btnGoTop.setVisibility(View.GONE);
					lstData.setVisibility(View.GONE);
					txtSalesMessage.setVisibility(View.GONE);
					txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
					imgNoRecord.setVisibility(View.GONE);
					linPackageExpiry.setVisibility(View.VISIBLE);
				}
				else
				{
					btnGoTop.setVisibility(View.GONE);
					lstData.setVisibility(View.GONE);
					txtSalesMessage.setVisibility(View.GONE);
					txtExpiryMessage.setText(getString(R.string.package_expier));
					imgNoRecord.setVisibility(View.GONE);
					linPackageExpiry.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if(is_payment_awaiting_approval.toUpperCase().equals("Y"))
				{
					btnGoTop.setVisibility(View.GONE);
					lstData.setVisibility(View.GONE);
					txtSalesMessage.setVisibility(View.GONE);
					txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
					imgNoRecord.setVisibility(View.GONE);
					linPackageExpiry.setVisibility(View.VISIBLE);
				}
				else
				{
					txtSalesMessage.setVisibility(View.GONE);
					imgNoRecord.setVisibility(View.GONE);
					linPackageExpiry.setVisibility(View.GONE);
					// Only this branch checks the network before showing the list. Offline, it
					// shows the no-record message and image instead.
					if(AppUtils.isNetworkAvailable(getActivity()))
					{
						btnGoTop.setVisibility(View.VISIBLE);
						lstData.setVisibility(View.VISIBLE);
						txtSalesMessage.setVisibility(View.GONE);
						imgNoRecord.setVisibility(View.GONE);
						Log.d("Message", "Sales Order Set");
						// addFooter runs before the adapter exists. This works because its result
						// arrives through a Handler on the main thread, which can only run after
						// this method has returned and the adapter has been set.
						addFooter();
						// The adapter wraps the still-empty shared list. Rows appear once
						// addFooter's Handler fills that list and calls appplyFilter.
						adapter = new CustomAdapter(getActivity(), R.layout.raw_consumer_product_order, AppUtils.consumerProductOrderList);
						lstData.setAdapter(adapter);
						// Keeps the id of the last entry in AppUtils.salesOrderData. In this class
						// it is only written to the debug log in addFooter.
						if (AppUtils.salesOrderData.size() > 0)
							AppUtils.lastSalesId = AppUtils.salesOrderData.get(AppUtils.salesOrderData.size() - 1).getOrder_id();
						// Any scroll marks isScroll, and reaching row 0 hides the go-to-top
						// button. Showing the button is left to getView.
						lstData.setOnScrollListener(new AbsListView.OnScrollListener()
						{

							@Override
							public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount)
							{
								isScroll = true;
								if (firstVisibleItem == 0)
									btnGoTop.setVisibility(View.GONE);
							}

							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState)
							{
							}
						});

						btnGoTop.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Jumps straight to the first row. No animation is used.
								lstData.setSelection(0);
							}
						});
					}
					else
					{
						btnGoTop.setVisibility(View.GONE);
						lstData.setVisibility(View.GONE);
						txtSalesMessage.setVisibility(View.VISIBLE);
						imgNoRecord.setVisibility(View.VISIBLE);
						txtSalesMessage.setText(getString(R.string.no_consumer_prescription_order));
					}
				}
			}
		}
		else
		{
			// Reached when the day counts differ. A non-positive days-left value shows only the
			// flag messages and never the list.
			if(Long.parseLong(daysRemain) <= 0)
			{
				if(is_over_expiry_date.toUpperCase().equals("Y"))
				{
					if(is_payment_awaiting_approval.toUpperCase().equals("Y"))
					{
						btnGoTop.setVisibility(View.GONE);
						lstData.setVisibility(View.GONE);
						txtSalesMessage.setVisibility(View.GONE);
						txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
						imgNoRecord.setVisibility(View.GONE);
						linPackageExpiry.setVisibility(View.VISIBLE);
					}
					else
					{
						btnGoTop.setVisibility(View.GONE);
						lstData.setVisibility(View.GONE);
						txtSalesMessage.setVisibility(View.GONE);
						imgNoRecord.setVisibility(View.GONE);
						txtExpiryMessage.setText(getString(R.string.package_expier));
						linPackageExpiry.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// With neither flag set, this branch changes nothing, so the views keep their
					// layout defaults or the state from an earlier call.
					if(is_payment_awaiting_approval.toUpperCase().equals("Y"))
					{
						btnGoTop.setVisibility(View.GONE);
						lstData.setVisibility(View.GONE);
						txtSalesMessage.setVisibility(View.GONE);
						txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
						imgNoRecord.setVisibility(View.GONE);
						linPackageExpiry.setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				// Days are left, so only a pending payment stops the list from showing.
				if(is_payment_awaiting_approval.toUpperCase().equals("Y"))
				{
					btnGoTop.setVisibility(View.GONE);
					lstData.setVisibility(View.GONE);
					txtSalesMessage.setVisibility(View.GONE);
					txtExpiryMessage.setText(getString(R.string.package_awaiting_approve));
					imgNoRecord.setVisibility(View.GONE);
					linPackageExpiry.setVisibility(View.VISIBLE);
				}
				else
				{
					// No network check here. When offline, addFooter only shows a toast, and the
					// list stays visible but empty.
					txtSalesMessage.setVisibility(View.GONE);
					imgNoRecord.setVisibility(View.GONE);
					linPackageExpiry.setVisibility(View.GONE);
					btnGoTop.setVisibility(View.VISIBLE);
					lstData.setVisibility(View.VISIBLE);
					txtSalesMessage.setVisibility(View.GONE);
					imgNoRecord.setVisibility(View.GONE);
					Log.d("Message", "Sales Order Set");
					addFooter();
					adapter = new CustomAdapter(getActivity(), R.layout.raw_consumer_product_order, AppUtils.consumerProductOrderList);
					lstData.setAdapter(adapter);
					lstData.setOnScrollListener(new AbsListView.OnScrollListener()
					{
						@Override
						public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount)
						{
							isScroll = true;
							if (firstVisibleItem == 0)
								btnGoTop.setVisibility(View.GONE);
						}

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState)
						{
						}
					});

					btnGoTop.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							lstData.setSelection(0);
						}
					});
				}
			}
		}
	}

	/**
	 * Builds the payment URL from the Base64 login id and lists every activity that can view it as
	 * a sheet item. Each item's id is its index in the query result, so the listener's which value
	 * maps straight back to list.get(which), even though the app's own package is skipped.
	 */
	private BottomSheet.Builder getShareActionsPayment(final BottomSheet.Builder builder, final String string)
	{
		byte[] data = null;
		String strUrl = "";
		try
		{
			String strMerchantId = "";
			if (auth_type.equals("E"))
				strMerchantId = mPref.getString("moderator_id", "");
			else strMerchantId = mPref.getString("uid", "");
			data = strMerchantId.getBytes("UTF-8");
			// The DEFAULT flags end the output with a newline. URLEncoder then encodes that
			// newline along with any +, / or =.
			String base64 = Base64.encodeToString(data, Base64.DEFAULT);
			strUrl = AppUtils.APP_PAY_URL + URLEncoder.encode(base64);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		final PackageManager packageManager = getActivity().getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		for (int i = 0; i < list.size(); i++)
		{
			// Entries whose package name equals this class's own package are left out of the
			// sheet.
			if (!list.get(i).activityInfo.packageName.equals("com.sylavik.o4all"))
				builder.sheet(i, list.get(i).loadIcon(packageManager), list.get(i).loadLabel(packageManager));
		}
		builder.listener(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				final ActivityInfo activity = list.get(which).activityInfo;
				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				// Works on a clone, so the shared intent keeps no component and later taps can
				// start a different app.
				final Intent shareIntent = (Intent) intent.clone();
				// NEW_TASK starts the chosen app in a task of its own.
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.setComponent(name);
				startActivity(shareIntent);
			}
		});
		return builder;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mContext = getActivity();
		Log.d("Message", "Resume");
		// Rebuilds the screen only when another screen has set this flag. The flag is cleared
		// afterwards so that the next resume does not fetch again.
		if (AppUtils.isUpdateConsumerProductOrder)
		{
			Log.d("isUpdateConsumerProductOrder ", "True");
			checkValidity();
			AppUtils.isUpdateConsumerProductOrder = false;
		}
		else
		{
			Log.d("isUpdateConsumerProductOrder ", "False");
		}

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Stops the Volley queue created in onCreateView when the view is torn down.
		rq.stop();
	}

	/**
	 * Only logs, and only in debug builds. It changes no view or data.
	 */
	public void refreshView()
	{
		if (AppUtils.isDebug) Log.d("message", "Refresh Sales Order");
	}

	/**
	 * Shows a progress dialog, then runs loadMore on a worker thread. The finally block always
	 * posts one message, so the Handler closes the dialog even if loadMore throws. The Handler
	 * then parses strresponse and appends the orders to the shared list.
	 */
	public void addFooter()
	{
		if (AppUtils.isNetworkAvailable(getActivity()))
		{
			pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b>" + "<br/>Fetching data...");
			pd.show();
			if (AppUtils.isDebug) Log.d("last sales id", "" + AppUtils.lastSalesId);
			// Created on the main thread, so handleMessage also runs there and can touch the
			// dialog and the adapter.
			final Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					if (pd != null && pd.isShowing())
					{
						pd.dismiss();
						pd = null;
					}
					// An empty response means the request failed or returned nothing. Only the
					// dialog is closed.
					if (!strresponse.equals(""))
					{
						try
						{
							JSONObject jObject = new JSONObject(strresponse);
							if (AppUtils.isDebug) Log.d("Success", "" + jObject.getString("success"));
							// Any success value other than "1" leaves the list as it was and only
							// logs.
							if (jObject.getString("success").equals("1"))
							{
								JSONArray jArray = jObject.getJSONArray("sales_order_data");

								// Orders are collected here and appended only after the loop. A
								// missing key in any record throws, and the whole batch is
								// dropped.
								consumerProductOrder = new ArrayList<>();
								for (int i = 0; i < jArray.length(); i++)
								{
									JSONObject c = (JSONObject) jArray.get(i);
									String order_id = c.getString("order_id");
									String order_number = c.getString("order_number");
									String customer_name = c.getString("customer_name");
									String consumer_address = c.getString("consumer_address");
									String consumer_phone = c.getString("consumer_phone");
									String consumer_email = c.getString("consumer_email");
									String consumer_latitude = c.getString("consumer_latitude");
									String consumer_longitude = c.getString("consumer_longitude");
									String order_created_date = c.getString("order_created_date");
									String order_total_items = c.getString("order_total_items");
									String order_total_qty = c.getString("order_total_qty");
									String order_status = c.getString("order_status");
									String order_ago = c.getString("order_ago");
									String order_grandtotal = c.getString("order_grandtotal");
									String total_items = c.getString("total_items");
									String total_items_qty = c.getString("total_items_qty");
									JSONArray jsonArray = c.getJSONArray("order_items");
									List<ConsumerProductOrderItemData> orderItemData = new ArrayList<>();

									// Each order's items are read from its own order_items array
									// into a separate list, which is passed to that order's
									// constructor.
									for (int j = 0; j < jsonArray.length(); j++)
									{
										Log.e("Consumer Order ", "No Of Item " + j);
										JSONObject c1 = (JSONObject) jsonArray.get(j);
										String prd_id = c1.getString("prd_id");
										String prd_img = c1.getString("prd_img");
										String prd_code = c1.getString("prd_code");
										String prd_name = c1.getString("prd_name");
										String prd_qty = c1.getString("prd_qty");
										String prd_price = c1.getString("prd_price");
										String prd_free_qty = c1.getString("prd_free_qty");
										String prd_discountpercentage = c1.getString("prd_discountpercentage");
										String prd_discountprice = c1.getString("prd_discountprice");
										String prd_subtotal = c1.getString("prd_subtotal");
										String prd_total = c1.getString("prd_total");

										orderItemData.add(new ConsumerProductOrderItemData(prd_id, prd_img, prd_code, prd_name, prd_qty, prd_price, prd_free_qty, prd_discountpercentage, prd_discountprice, prd_subtotal, prd_total));
									}


									ConsumerProductOrderData consumerProductOrderData = new ConsumerProductOrderData(order_id, order_number, customer_name, consumer_address, consumer_phone, consumer_email, consumer_latitude, consumer_longitude, order_created_date, order_total_items, order_total_qty, order_status, order_ago, order_grandtotal, total_items, total_items_qty, orderItemData);
									consumerProductOrder.add(consumerProductOrderData);
									Log.e("Consumer Order ", "No Of Record " + i);
								}
								// Appends, not replaces. Duplicates are avoided only because
								// checkValidity resets this list before each call to addFooter.
								AppUtils.consumerProductOrderList.addAll(consumerProductOrder);
								// Filtering with an empty constraint makes the ArrayAdapter
								// republish all its items and notify the ListView, which then
								// draws the new rows.
								appplyFilter();
								AppUtils.applyFilter = "Sales";

							}
							else
							{
								Log.d("No Data ", "No Data");
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}

				}
			};

			Thread thread = new Thread()
			{
				public void run()
				{
					super.run();
					try
					{
						loadMore();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						// Runs whether loadMore succeeded or threw, so the dialog is always
						// closed.
						handler.sendEmptyMessage(0);
					}
				}
			};
			thread.start();
		}
		else
		{
			// Offline means no dialog and no request, only a short toast.
			AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
		}
	}

	/**
	 * Requires adapter to be set already, or the call throws NullPointerException. It is called
	 * only from addFooter's Handler, after checkValidity has built the adapter.
	 */
	public static void appplyFilter()
	{
		adapter.getFilter().filter("");
	}

	/**
	 * Runs on a worker thread. The body is left in strresponse for the handler in addFooter, and
	 * strresponse is cleared first, then written only when a response arrives.
	 */
	public void loadMore()
	{
		strresponse = "";
		byte[] data = null;
		String url = null;
		try
		{
			data = loginUserId.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		// The login id is sent as Base64 and then URL-encoded, in the same way as the payment URL
		// and the other requests here.
		String loginId = Base64.encodeToString(data, Base64.DEFAULT);
		try
		{
			url = AppUtils.APP_URL+"salesorder.php?skey="+AppUtils.APP_SKEY+"&service=consumer_product_orders&login_user_id=" + URLEncoder.encode(loginId);
			if (AppUtils.isDebug) Log.d("Consumer prd Order Url", "" + url);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		HttpParams httpParameters = new BasicHttpParams();
		// A new client is built for every call. Nothing in this class reuses a connection.
		HttpClient mHttpClient = new MyHttpClient(httpParameters);
		HttpGet mHttpGet = new HttpGet(url);
		try
		{
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
			if (mHttpResponse != null)
			{
				InputStream mInputStream = mHttpResponse.getEntity().getContent();
				String response = AppUtils.convertStreamToString(mInputStream);
				if (AppUtils.isDebug) Log.d("Response Data", "" + response);
				// The only write after the reset, so any exception leaves strresponse empty for
				// the Handler.
				strresponse = response;
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Binds one order per row. data is the list reference passed in, so orders added to it later
	 * appear in getView. originalProductOrderList is a copy taken at construction, which is empty
	 * when the adapter is built on a list that was just reset.
	 */
	public class CustomAdapter extends ArrayAdapter<ConsumerProductOrderData>
	{
		ArrayList<ConsumerProductOrderData> data, originalProductOrderList;
		int max_position = -1;
		LayoutInflater inflate;
		Context context;
		int layout;


		public CustomAdapter(Context context, int layout, List<ConsumerProductOrderData> data)
		{
			super(context, layout, data);
			this.layout = layout;
			this.context = context;
			// The cast needs the caller to pass an ArrayList. Both callers here pass
			// AppUtils.consumerProductOrderList.
			this.data = (ArrayList<ConsumerProductOrderData>) data;
			this.originalProductOrderList = new ArrayList<ConsumerProductOrderData>();
			this.originalProductOrderList.addAll(data);

		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// Inflates and caches child lookups in a ViewHolder only for new rows. Recycled rows
			// reuse the holder stored in the tag.
			if (view == null)
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				view = inflater.inflate(R.layout.raw_consumer_product_order, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.linOrder = (LinearLayout) view.findViewById(R.id.linMain);
				viewHolder.relOrderStatus = (RelativeLayout) view.findViewById(R.id.relOrderStatus);
				viewHolder.txtOrderId = (HeaderTextView) view.findViewById(R.id.txtOrderId);
				viewHolder.txtStatus = (HeaderTextView) view.findViewById(R.id.txtStatus);
				viewHolder.txtOrderDate = (HeaderTextView) view.findViewById(R.id.txtOrderDate);
				viewHolder.txtCustomerName = (HeaderTextView) view.findViewById(R.id.txtMerchantName);
				viewHolder.txtTotalQTy = (HeaderTextView) view.findViewById(R.id.txtTotalQty);
				viewHolder.txtTotalItemQty = (HeaderTextView) view.findViewById(R.id.txtTotalItems);
				viewHolder.view = view.findViewById(R.id.view1);
				viewHolder.view1 = view.findViewById(R.id.view2);
				viewHolder.view2 = view.findViewById(R.id.view3);
				viewHolder.rippleView = (RippleView) view.findViewById(R.id.ripple);
				view.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) view.getTag();
			}
			if ((position) == (data.size() - 1))
			{
				for (int i = 0; i < MyOrderFragment.pagerLabel.size(); i++)
				{
					if (MyOrderFragment.pagerLabel.get(i).equals(context.getResources().getString(R.string._my_consumer_product_order)))
					{
						break;
					}
				}
				MyOrderFragment.mViewPager.getCurrentItem();
			}
			// Once the list has scrolled, binding any row after the first shows btnGoTop, and
			// binding row 0 hides it.
			if (isScroll)
			{
				if (position != 0)
					btnGoTop.setVisibility(View.VISIBLE);
				else btnGoTop.setVisibility(View.GONE);
			}

			int size = data.size();
			final ConsumerProductOrderData od = data.get(position);
			viewHolder.txtOrderId.setText("Order Id :" + od.getOrder_number());
			viewHolder.txtStatus.setText(od.getOrder_status());
			viewHolder.txtOrderDate.setText("Date : " + od.getOrder_created_date() + " " + od.getOrder_ago());
			viewHolder.txtCustomerName.setText(od.getCustomer_name());
			viewHolder.txtTotalQTy.setText(od.getOrder_total_qty());
			viewHolder.txtTotalItemQty.setText(od.getOrder_total_items());

			// Each known status sets the status text colour, the three divider views and the card
			// background. A status that matches none of the branches keeps the colours the
			// recycled view had before.
			if (od.getOrder_status().equals("New"))
			{
				viewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_new));
				viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_new));
				viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_new));
				viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_new));
				// setBackground exists from API 16 (JELLY_BEAN) onward. Older devices use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					viewHolder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_new));
				else
					viewHolder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_new));
			}
			else if (od.getOrder_status().equals("Pending for Confirm"))
			{
				viewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_pending_conform));
				viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
				viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
				viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_pending_conform));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					viewHolder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_pending));
				else
					viewHolder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_pending));
			}
			else if (od.getOrder_status().equals("Confirm") || od.getOrder_status().equals("Confirmed"))
			{
				viewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_confirmed));
				viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
				viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
				viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_confirmed));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					viewHolder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_confirm));
				else
					viewHolder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_confirm));

			}
			else if (od.getOrder_status().equals("Dispatch") || od.getOrder_status().equals("Dispatched") || od.getOrder_status().equals("Delivered"))
			{
				viewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_dispatched));
				viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
				viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
				viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_dispatched));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					viewHolder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_displatch));
				else
					viewHolder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_displatch));
			}
			else if (od.getOrder_status().equals("Cancel") || od.getOrder_status().equals("Not Received"))
			{
				viewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_cancel));
				viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
				viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
				viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_cancel));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					viewHolder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_cancel));
				else
					viewHolder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_cancel));
			}
			else if (od.getOrder_status().equals("Ready to Ship"))
			{
				viewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.status_ready_to_ship));
				viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.status_ready_to_ship));
				viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.status_ready_to_ship));
				viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.status_ready_to_ship));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					viewHolder.linOrder.setBackground(context.getResources().getDrawable(R.drawable.bg_card_ready_to_ship));
				else
					viewHolder.linOrder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_ready_to_ship));
			}
			// Users of type "E" can open an order only if they hold the sales-detail access right.
			// All other users can always open one.
			if (auth_type.equals("E"))
			{
				if (accessRightsList.contains(context.getResources().getString(R.string.access_my_order_sales_detail)))
					viewHolder.rippleView.setEnabled(true);
				else viewHolder.rippleView.setEnabled(false);

			}
			else
			{
				viewHolder.rippleView.setEnabled(true);
			}
			// Reads the order again at click time, publishes it through
			// AppUtils.selectedConsumerProductOrder and passes its id and status as extras to the
			// detail activity.
			viewHolder.rippleView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ConsumerProductOrderData od = data.get(position);
					AppUtils.selectedConsumerProductOrder = od;
					Intent i = new Intent(context, MyConsumerProductOrderDetail.class);
					i.putExtra("orderId", od.getOrder_id());
					i.putExtra("orderStatus", od.getOrder_status());
					startActivity(i);
				}
			});

			return view;
		}
	}
	/**
	 * Looks up every view that checkValidity and the click listeners use. It has to run before
	 * either of them.
	 */
	public void init(View view)
	{
		lstData = (ListView) view.findViewById(R.id.lstData);
		btnGoTop = (AppCompatImageButton) view.findViewById(R.id.btnGoToTop);
		txtSalesMessage = (LightTextView)view.findViewById(R.id.txtSalesMessage);
		txtSalesMessage.setTypeface(null, Typeface.BOLD);
		// Bound to the same R.id.txt1 as txt1 below, so both fields refer to one view.
		txtExpiryMessage = (LightTextView)view.findViewById(R.id.txt1);
		txtExpiryMessage.setTypeface(null, Typeface.BOLD);
		IconicFontDrawable ifdFilter = new IconicFontDrawable(getActivity());
		ifdFilter.setIcon(FontAwesomeIcon.FILTER);
		ifdFilter.setIconColor(getResources().getColor(R.color.white));
		linPackageExpiry = (LinearLayout)view.findViewById(R.id.linPackageExpiry);
		rippleGotoDash = (RippleView)view.findViewById(R.id.rippleGotoDash);
		rippleMakePayment = (RippleView)view.findViewById(R.id.rippleMakePayment);
		txt1 = (LightTextView)view.findViewById(R.id.txt1);txt1.setTypeface(null, Typeface.BOLD);
		imgNoRecord = (AppCompatImageView)view.findViewById(R.id.imgNoRecord);
	}
	/**
	 * Runs checkCredit on a worker thread and parses dashResponse in a main-thread Handler. On
	 * success "1" it stores the credit and days left, writes LastUpdateDate and updates the
	 * dashboard row in the database. It then downloads the orderId order only when both values are
	 * above zero. A null or malformed response throws inside the try and is only printed.
	 */
	public void checkCreditValue()
	{
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					JSONObject jObject = new JSONObject(dashResponse);
					if (AppUtils.isDebug)
						Log.d("dash response ", "" + dashResponse);
					if (jObject.getString("success").equals("1"))
					{
						JSONObject jObject11 = jObject.getJSONObject("user");
						String user_credit_amount = jObject11.getString("user_credit_amount");
						remainCredit = user_credit_amount;
						String user_credit_days_left = jObject11.getString("user_credit_days_left");
						remailDays = user_credit_days_left;
						String user_member_count = jObject11.getString("user_member_count");
						String user_member_company = jObject11.getString("user_member_company");
						String user_member_cf = jObject11.getString("user_member_cf");
						String user_member_distributor = jObject11.getString("user_member_distributor");
						String user_member_retailer = jObject11.getString("user_member_retailer");
						String user_member_salesman = jObject11.getString("user_member_salesman");
						String user_recived_order_count = jObject11.getString("user_recived_order_count");
						String user_placed_order_count = jObject11.getString("user_placed_order_count");
						String user_recived_today_order_count = jObject11.getString("user_recived_today_order_count");
						String user_recived_yesterday_order_count = jObject11.getString("user_recived_yesterday_order_count");
						String user_recived_month_order_count = jObject11.getString("user_recived_month_order_count");
						String user_placed_today_order_count = jObject11.getString("user_placed_today_order_count");
						String user_placed_yesterday_order_count = jObject11.getString("user_placed_yesterday_order_count");
						String user_placed_month_order_count = jObject11.getString("user_placed_month_order_count");
						String isOverExpiryDate = jObject11.getString("is_over_expiry_date");
						String isPaymentAwaitingApproval = jObject11.getString("is_payment_awaiting_approval");
						// Records the time of this refresh, which checkValidity later turns into a
						// count of whole days.
						SharedPreferences.Editor mEditor = mPref.edit();
						mEditor.putLong("LastUpdateDate", Calendar.getInstance().getTimeInMillis());
						mEditor.commit();
						db.updateUserDashBoard(loginUserId, user_credit_amount, user_credit_days_left, user_member_count, user_member_company, user_member_cf, user_member_distributor, user_member_retailer, user_member_salesman, user_recived_order_count,
								user_placed_order_count, user_recived_today_order_count, user_recived_yesterday_order_count, user_recived_month_order_count, user_placed_today_order_count, user_placed_yesterday_order_count, user_placed_month_order_count,isOverExpiryDate,isPaymentAwaitingApproval);
					}
					String str_Date = mPref.getString("LastUpdate", "");
					Date dtCurrentDate = new Date();
					// Stores today's date as a yyyy-MM-dd string under "LastUpdate", whatever the
					// success value was.
					SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
					String strCurrentDate = sim.format(dtCurrentDate);
					SharedPreferences.Editor mEditor1 = mPref.edit();
					mEditor1.putString("LastUpdate", strCurrentDate);
					mEditor1.commit();
					// Both values must be above zero. Example: credit "5" with days "0" shows the
					// toast. Before the first successful parse both are null, so parseInt throws
					// and neither the download nor the toast happens.
					if((Integer.parseInt(remainCredit) > 0) && (Integer.parseInt(remailDays) > 0))
					{
						// The orderId field is the task's only parameter.
						new DownloadSalesOrderData().execute(orderId);
					}
					else
					{
						// Closes the shared AppUtils.pd progress dialog, if one is showing, before
						// the toast is shown.
						if (AppUtils.pd != null && AppUtils.pd.isShowing())
						{
							AppUtils.pd.dismiss();
							AppUtils.pd = null;
						}
						AppUtils.showShortToast(getActivity(),"You have no credit or no days left");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		Thread thread = new Thread()
		{
			public void run()
			{
				super.run();
				try
				{
					checkCredit();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Posts the message even when checkCredit throws, so the Handler always runs
					// once.
					handler.sendEmptyMessage(0);
				}
			}
		};
		thread.start();
	}

	/**
	 * Requests the dashboard service for the Base64 login id and leaves the raw body in
	 * dashResponse. The value is null when the request throws or returns no response.
	 */
	public void checkCredit()
	{
		String strmerchantId = "";
		byte[] data1 = null;
		try
		{
			data1 = loginUserId.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		strmerchantId = Base64.encodeToString(data1, Base64.DEFAULT);
		String url = null;
		try
		{
			url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=dashboard_service&login_user_id=" + URLEncoder.encode(strmerchantId);
			if (AppUtils.isDebug)
				Log.d("Url", "" + url);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient mHttpClient = new MyHttpClient(httpParameters);
		HttpGet mHttpGet = new HttpGet(url);
		String strResponse = null;
		try
		{
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
			if (mHttpResponse != null) {
				InputStream mInputStream = mHttpResponse.getEntity().getContent();
				String response = AppUtils.convertStreamToString(mInputStream);
				strResponse = response;
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Assigned after both try blocks, so a failed request overwrites any earlier response with
		// null.
		dashResponse = strResponse;
	}
	/**
	 * Fetches one order by id, in the background, with both the login id and the order id sent as
	 * URL-encoded Base64. It returns the body, or null on failure.
	 */
	public class DownloadSalesOrderData extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			byte[] data = null;
			byte[] data1 = null;

			try
			{
				if (AppUtils.isDebug) Log.d("loginuser id", "id " + loginUserId);
				data = loginUserId.getBytes("UTF-8");
				data1 = (params[0]).getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			String base64 = Base64.encodeToString(data, Base64.DEFAULT);
			String orderId = Base64.encodeToString(data1, Base64.DEFAULT);

			String url = null;
			try
			{
				url = AppUtils.APP_URL+"salesorder.php?skey="+AppUtils.APP_SKEY+"&service=view_sales_order_updated&login_user_id=" +URLEncoder.encode(base64)+ "&order_id=" +URLEncoder.encode(orderId);
				if (AppUtils.isDebug) Log.d("Url", "" + url);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			HttpParams httpParameters = new BasicHttpParams();
			HttpClient mHttpClient = new MyHttpClient(httpParameters);
			HttpGet mHttpGet = new HttpGet(url);
			String strResponse = null;
			try
			{
				HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
				if (mHttpResponse != null)
				{
					InputStream mInputStream = mHttpResponse.getEntity().getContent();
					String response = AppUtils.convertStreamToString(mInputStream);
					strResponse = response;
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();

			}
			catch (IOException e)
			{
				e.printStackTrace();

			}
			return strResponse;
		}

		/**
		 * Runs on the main thread. For each order returned with success "1", it stores the status
		 * in the database and starts a detail activity, so a response with several orders starts
		 * several activities.
		 */
		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			if (s != null)
			{
				if (!s.equals(""))
				{
					try
					{
						if (AppUtils.isDebug)
							Log.d("Response", "Response " + s);
						JSONObject jObject = new JSONObject(s);
						if (AppUtils.isDebug)
							Log.d("Success", "" + jObject.getString("success"));
						if (jObject.getString("success").equals("1"))
						{
							JSONArray jArray = jObject.getJSONArray("sales_order_data");
							for (int i = 0; i < jArray.length(); i++)
							{
								JSONObject c = (JSONObject) jArray.get(i);
								String order_id = c.getString("order_id");
								String order_status = c.getString("order_status");
								String order_comment = c.getString("order_total_comments");
								// The local status is updated before the detail screen opens, so
								// that screen can read the new value from the database.
								db.updateOrderStatus(order_id, order_status);
								Intent i1 = new Intent(getActivity(), MySalesOrderDetail.class);
								i1.putExtra("orderId", order_id);
								i1.putExtra("orderStatus", order_status);
								i1.putExtra("order_comment",order_comment);
								i1.putExtra("isOffline", false);
								startActivity(i1);
							}

						}
						else if (jObject.getString("success").equals("759"))
						{
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Maps a status name to its id string. Example: "Dispatched" returns "5". "Delivered", "Not
	 * Received", "Ready to Ship" and any unknown name return an empty string, and no name maps to
	 * "4".
	 */
	public String getOrderStatusID(String orderStatusName)
	{
		String strOrderId = "";
		if (orderStatusName.equals("New"))
			strOrderId = "1";
		else if (orderStatusName.equals("Pending for Confirm"))
			strOrderId = "2";
		else if (orderStatusName.equals("Confirm") || orderStatusName.equals("Confirmed"))
			strOrderId = "3";
		else if (orderStatusName.equals("Dispatch") || orderStatusName.equals("Dispatched"))
			strOrderId = "5";
		else if (orderStatusName.equals("Cancel"))
			strOrderId = "0";
		return strOrderId;
	}
}
