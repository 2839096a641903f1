package com.sylavik.o4all.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylavik.o4all.BuildConfig;
import com.sylavik.o4all.R;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.data.AddTaskStaff;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.ConsumerPrescriptionOrderData;
import com.sylavik.o4all.data.ConsumerProductOrderData;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.MessageReceiver;
import com.sylavik.o4all.data.MyCartData;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.ProductCategoryData;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.data.PurchaseOrder;
import com.sylavik.o4all.data.Remark;
import com.sylavik.o4all.data.SalesData;
import com.sylavik.o4all.data.TaxList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The application class (named in the manifest) and the app-wide static state shared by the
 * screens: backend settings, filter selections, the cart being edited and small helpers.
 */
public class AppUtils extends Application {

    /**
     * Base URL of the backend; it ends with "/" because the callers append a script name. It comes
     * from the system property o4all.app_url and defaults to the backend stand-in on this machine.
     */
    public static String APP_URL = System.getProperty("o4all.app_url", "http://127.0.0.1:8181/");
    /**
     * Base URL of Google's web APIs (geocoding, nearby places); it ends with "/" because the callers
     * append the API path. It comes from the system property o4all.maps_url.
     */
    public static String MAPS_URL = System.getProperty("o4all.maps_url", "https://maps.googleapis.com/");
    /** Service key sent as skey with every call (system property o4all.skey). */
    public static String APP_SKEY = System.getProperty("o4all.skey", "o4all-local-key");
    /**
     * Payment page; the callers append the url-encoded base64 user id. It is built from APP_URL when
     * the class loads, so code that changes APP_URL later must set it again.
     */
    public static String APP_PAY_URL = APP_URL + "payment.php?id=";
    public static boolean isDebug = BuildConfig.DEBUG;
    public static String packageName = BuildConfig.APPLICATION_ID;
    public static Context appContext;

    public static String address2;
    public static String applyFilter = "";
    public static ArrayList<String> categoryName = new ArrayList<>();
    public static ArrayList<String> categoryNameIdFilter = new ArrayList<>();
    public static String city;
    public static String commentDialogOpenID = "";
    public static ArrayList<ConsumerPrescriptionOrderData> consumerPrescriptionOrderList = new ArrayList<>();
    public static ArrayList<ConsumerProductOrderData> consumerProductOrderList = new ArrayList<>();
    public static ArrayList<String> customerList = new ArrayList<>();
    public static ArrayList<String> customerListID = new ArrayList<>();
    public static ArrayList<String> customerName = new ArrayList<>();
    public static ArrayList<String> customerNameId = new ArrayList<>();
    public static ArrayList<String> filterByDate = new ArrayList<>();
    public static ArrayList<String> filterByDatePurchase = new ArrayList<>();
    public static ArrayList<String> filterByDates = new ArrayList<>();
    public static ArrayList<String> filterByDateSales = new ArrayList<>();
    public static ArrayList<String> filterByDateSalesName = new ArrayList<>();
    public static ArrayList<String> filterByDatesSales = new ArrayList<>();
    public static String firstPurchaseId;
    public static String firstSalesId;
    public static Fragment fragment;
    public static ArrayList<FreeQuantity> freeQtyListNew = new ArrayList<>();
    public static List<FreeQuantity> freeQtyLst = new ArrayList<>();
    public static boolean hasMoreRecord;
    public static boolean hasMoreSalesRecord;
    public static boolean hasTax;
    public static boolean isActivityResult;
    public static boolean isApplyPurchaseFilter;
    public static boolean isApplySalesFilter;
    public static boolean isChange;
    public static boolean isContinue;
    public static boolean isFromBack;
    public static boolean isLoadMore;
    public static boolean isOnlineFilter;
    public static boolean isOverlay;
    public static boolean isPause;
    public static boolean isReorder;
    public static boolean isResume;
    public static boolean isSplitedOrder;
    public static boolean isSyncing;
    public static boolean isSyncStart;
    public static boolean isUpdateConsumerPrescriptionOrder;
    public static boolean isUpdateConsumerProductOrder;
    public static String lastPurchaseId;
    public static String lastSalesId;
    public static double lat;
    public static String layoutType = "ListImage";
    public static double longi;
    public static ArrayList<String> merchantName = new ArrayList<>();
    public static ArrayList<String> merchantNameID = new ArrayList<>();
    public static ArrayList<String> merchantNameIDFilter = new ArrayList<>();
    public static String message = "";
    public static ArrayList<MessageReceiver> messageData = new ArrayList<>();
    public static ArrayList<MyCartData> myCartChangeOrder = new ArrayList<>();
    public static String myCustomerDiscount = "";
    public static String myCustomerId = "";
    public static String myCustomerName = "";
    public static ArrayList<MyOrderData> myOrderData = new ArrayList<>();
    public static ArrayList<MyOrderData> myOrderDataHeader = new ArrayList<>();
    public static Bitmap mySign;
    public static ArrayList<AssignCustomer> newAssignCustList = new ArrayList<>();
    public static ArrayList<ProductData> newUpdateProduct = new ArrayList<>();
    public static String notificationMsgfor;
    public static String notificationOrderId;
    public static ArrayList<String> oldcustomerListID = new ArrayList<>();
    public static ArrayList<String> oldCustomerNameId = new ArrayList<>();
    public static ArrayList<String> oldFilterByDate = new ArrayList<>();
    public static ArrayList<String> oldfilterByDatePurchase = new ArrayList<>();
    public static ArrayList<String> oldmerchantNameID = new ArrayList<>();
    public static ArrayList<String> oldOrderByNameId = new ArrayList<>();
    public static ArrayList<String> oldorderStatus = new ArrayList<>();
    public static ArrayList<String> oldpurchaseOrderByID = new ArrayList<>();
    public static ArrayList<String> orderByName = new ArrayList<>();
    public static ArrayList<String> orderByNameID = new ArrayList<>();
    public static ArrayList<String> orderStatus = new ArrayList<>();
    public static String OTP;
    public static TransparentProgressDialog pd;
    public static TransparentProgressDialog pd1;
    public static ArrayList<ProductData> pData = new ArrayList<>();
    public static int pos;
    public static String postalAddress;
    public static ArrayList<ProductCategoryData> productCategoryList = new ArrayList<>();
    public static Bitmap profileImage;
    public static Bitmap propductBitmap;
    public static ArrayList<String> purchaseOrderBy = new ArrayList<>();
    public static ArrayList<String> purchaseOrderByID = new ArrayList<>();
    public static ArrayList<PurchaseOrder> purchaseOrderData = new ArrayList<>();
    public static String registerd_phone;
    public static ArrayList<Remark> remark = new ArrayList<>();
    public static List<SalesData> salesOrderData = new ArrayList<>();
    public static ArrayList<SalesData> salesOrderDataOriginal = new ArrayList<>();
    public static StringBuilder sbCategoryName;
    public static StringBuilder sbcustomerListID = new StringBuilder();
    public static StringBuilder sbCustomname;
    public static StringBuilder sbCustomNameId = new StringBuilder();
    public static StringBuilder sbDiscountinueProduct = new StringBuilder();
    public static StringBuilder sbFilterByDate;
    public static StringBuilder sbFilterByDateLive = new StringBuilder();
    public static StringBuilder sbFilterByDateSales = new StringBuilder();
    public static StringBuilder sbMerchantname;
    public static StringBuilder sbMerchantnameID = new StringBuilder();
    public static StringBuilder sbOrderByName;
    public static StringBuilder sbOrderByNameID = new StringBuilder();
    public static StringBuilder sbOStatus;
    public static StringBuilder sbPurchaseOrderBy;
    public static StringBuilder sbPurchaseOrderByID = new StringBuilder();
    public static StringBuilder sbSellerName;
    public static String scanResult = "";
    public static ConsumerPrescriptionOrderData selectedConsumerPrescriptionOrder;
    public static ConsumerProductOrderData selectedConsumerProductOrder;
    public static String selectedItem;
    public static ArrayList<String> sellerName = new ArrayList<>();
    public static ArrayList<String> sellerNameId = new ArrayList<>();
    public static ArrayList<AddTaskStaff> staffListGlobal = new ArrayList<>();
    public static ArrayList<String> taxAmountList = new ArrayList<>();
    public static List<TaxList> taxList = new ArrayList<>();
    public static ArrayList<String> taxNameList = new ArrayList<>();
    public static ArrayList<String> tempFreeQtyId = new ArrayList<>();
    public static String tempOrderId;
    public static ArrayList<String> tempTaxId = new ArrayList<>();
    public static double totalPrice;
    public static int totalQty;
    public static int updateProductPos;
    public static String userName;
    public static String userPass;
    public static String whereCondition = "";

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // MyCart and ModifyOrder show the cart's product images with Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. On a read error the text read so far is
     * returned.
     */
    public static String convertStreamToString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            return out.toString("UTF-8");
        } catch (IOException e) {
            return out.toString();
        }
    }

    /**
     * Gives n SQL placeholders joined by commas, "?,?,?" for 3, for an IN (...) clause whose values
     * go in as query arguments.
     */
    public static String makePlaceholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** True when value lies in min..max, both ends included. */
    public static boolean checkInRange(int min, int max, int value) {
        return value >= min && value <= max;
    }

    /**
     * Called on its own thread once a full offline download is done (not for "E" users). The
     * sources name no service or stored value that it feeds, so it only logs the user the download
     * was made for.
     */
    public static void loginData(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        if (isDebug)
            Log.d("loginData", "uid " + pref.getString("uid", "") + ", auth_type " + pref.getString("auth_type", ""));
    }
}
