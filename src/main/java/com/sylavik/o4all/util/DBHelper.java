/*
 * Keeps the app's local SQLite copy of products, taxes, free-quantity rules, purchase and sales
 * orders with their lines and comments, dashboard figures, saved cart orders, salesman locations
 * and employee access rights. Building a DBHelper opens one writable handle at once, and on a new
 * database file that first open runs onCreate to create all twenty-four tables; every method then
 * shares that handle. Writers take plain strings and store them through ContentValues or bound SQL
 * arguments. Readers walk a Cursor from its first row, copy each column into a data object and
 * return an empty list when nothing matches. A few readers splice caller-built SQL text into their
 * WHERE clause, and makePlaceholders builds the bound lists used by the cart-order deletes.
 */
package com.sylavik.o4all.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.AvailableBusinessType;
import com.sylavik.o4all.data.CommentData;
import com.sylavik.o4all.data.Dashboard;
import com.sylavik.o4all.data.FreeQuantity;
import com.sylavik.o4all.data.Merchant;
import com.sylavik.o4all.data.MyCartData;
import com.sylavik.o4all.data.OrderBy;
import com.sylavik.o4all.data.OrderDetail;
import com.sylavik.o4all.data.OrderProductDetail;
import com.sylavik.o4all.data.OrderStatus;
import com.sylavik.o4all.data.ProductCategoryData;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.data.ProductSellerData;
import com.sylavik.o4all.data.ProductStatus;
import com.sylavik.o4all.data.PurchaseOrder;
import com.sylavik.o4all.data.SalesCustomer;
import com.sylavik.o4all.data.SalesData;
import com.sylavik.o4all.data.SalesLocation;
import com.sylavik.o4all.data.SalesOrderBy;
import com.sylavik.o4all.data.Sales_Order_Info;
import com.sylavik.o4all.data.Sales_Product;
import com.sylavik.o4all.data.TaxList;

import java.util.ArrayList;
import java.util.List;

/**
 * Every table and column name is a static string, and each query is built by joining them, so
 * renaming one constant changes the SQL of every method that uses it. The schema is only built in
 * onCreate, so an existing database file keeps the column names it was created with.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Read only in the constructor, where it names the database file. The field is public and not
	 * final, so a value assigned before a DBHelper is built would point that helper at a different
	 * file, which would then be created empty.
	 */
	public static String DATABASE_NAME = "ORDERFORALL_";
	/**
	 * Passed to the superclass as the schema version. When an existing file stores a lower
	 * version, SQLiteOpenHelper calls onUpgrade, whose body here is empty, so raising this number
	 * alone changes no table.
	 */
	private static int DATABASE_VERSION = 1;

	/**
	 * The null factory argument makes the database return the default Cursor type that every query
	 * below reads from.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}


	/**
	 * Field initializers run right after the super(...) call returns. Constructing a DBHelper
	 * therefore opens the file for writing at once, on the calling thread, and runs onCreate first
	 * when the file does not exist yet. Every method below uses this one handle and none of them
	 * closes it. None opens a transaction, so each statement commits on its own.
	 */
	SQLiteDatabase db = this.getWritableDatabase();

	// Database tables


	public static String TAB_PRODUCTS = "products";
	//to track salesman location
	public static String TAB_SALESMAN_LOCATION="salesman_track";
	//to make access rights for Employee by Partner
	public static String TAB_MY_EMPLOYEE_ACCESS_RIGHTS="emp_access_rights";
	//free qunatity add by partner
	public static String TAB_FREE_QUANTITY = "free_qty";
	//add product status
	public static String TAB_PRODUCT_STATUS = "product_status";
	//tax type add by parnert
	public static String TAB_TAX = "tax";


	/**
	 * Holds saved cart orders. Its autoincrement _ID lets getAllCartData list them newest first,
	 * and deleteDatabaseTableData does not empty it.
	 */
	public static String TAB_MY_ORDER_INFO = "new_order_info";
	public static String TAB_PROD_SELLER = "product_seller";
	public static String TAB_PROD_CATEGORY = "product_category";
	public static String TAB_PURCHASE_ORDER_DATA = "purchase_order_data";
	public static String TAB_ORDER_STATUS = "order_status";
	public static String TAB_ORDER_MERCHANT = "order_merchant";
	public static String TAB_ORDER_ORDERBY = "orderby";
	public static String TAB_PURCHASE_ORDER_DETAIL = "purchase_order_detail";
	public static String TAB_ORDER_PRODUCT = "order_products";
	public static String TAB_ASSIGNED_CUSTOMER = "assigned_customer";
	public static String TAB_SALES_ORDER_DATA = "sales_order_data";
	public static String TAB_SALES_ORDERBY = "sales_order_by";
	public static String TAB_SALES_CUSTOMER = "sales_customer";
	public static String TAB_SALES_ORDER_INFO = "sales_order_info";
	public static String TAB_SALES_ORDER_PRODUCT = "sales_order_product";
	public static String TAB_USER_AVIL_BUSI_TYPE = "available_business_types";
	public static String TAB_USER_DASHBOARD = "dashboard";
	public static String TAB_ORDER_COMMENT = "order_comment";

	// Column names
	public static String _OID = "_ID";

	/**
	 * Has the same column text as _OID. Here it names the access-rights table's autoincrement key,
	 * which SQLite fills because insertAccessRights never puts it.
	 */
	private static String ACCESS_ID="_ID";
	private static String ACCESS_MODERATOR_ID="moderator_id";
	private static String ACCESS_RIGHTS="access_rights";
	
	/**
	 * Latitude, longitude and time are kept as text exactly as the caller passes them, and
	 * getAllSalesLocation returns them unchanged.
	 */
	private static String LOC_LAT="latitude";
	private static String LOC_LONG = "longitude";
	private static String LOC_TIME="logtime";
	
	/**
	 * Local position column for products. The product list readers sort on it ascending and
	 * getlastRecordPosition picks its highest value. It is declared NUMBER, so numeric strings
	 * such as "9" and "10" are stored as numbers and sort 9 before 10, not as text.
	 */
	private static String _PID = "PId";
	/**
	 * Key that product updates, deletes and look-ups match on. The schema does not make it unique,
	 * so each update or delete acts on every row that shares the id.
	 */
	private static String PROD_ID = "product_id";
	/**
	 * Owner column. getAllProductByPartnerId and deleteSelectedPartnerData use it to select one
	 * partner's rows.
	 */
	private static String PROD_USER_ID = "product_user_id";
	private static String PROD_IMG = "product_img";
	private static String PROD_NAME = "product_name";

	private static String PROD_COMPANY = "product_company";
	private static String PROD_PRICE = "product_price";
	private static String PROD_OPRICE = "product_orginal_price";
	private static String PROD_DISPER = "product_discount_percentage";
	private static String PROD_CATEGORY_ID = "product_category_id";
	private static String PROD_CATEGORY = "product_category_name";
	private static String PROD_BARCODE = "product_barcode";
	private static String PROD_CODE = "product_code";
	private static String PROD_SOLDBY = "sold_by";

	/**
	 * Has the same column text as the tax table's id column, but no query in this class joins the
	 * two tables.
	 */
	private static String PROD_TAX_ID = "tax_id";
	private static String PROD_DESCRIPTION = "product_description";
	private static String PROD_SKU = "product_sku";
	private static String PROD_WEIGHT = "product_weight";
	private static String PROD_EXP_DATE = "product_exp_date";
	private static String PROD_FQ="fq";
	/**
	 * getAllProduct, getSingleProduct and getSelectedProductDatas keep only rows whose status is
	 * 1. updateProductStatus rewrites this value, so a row set to anything else stays stored but
	 * drops out of those lists.
	 */
	private static String PROD_STATUS = "product_status";

	private static String PROD_IMAGE_COUNT = "image_count";

	// Columns for the tax table
	private static String TAX_ID = "tax_id";
	/**
	 * Tax columns besides the id are all TEXT, so the rate and status come back as the exact
	 * strings stored.
	 */
	private static String TAX_NAME = "tax_name";
	private static String TAX_DESC = "tax_desc";
	private static String TAX_STATUS = "tax_status";
	private static String TAX_TYPE = "tax_type";
	private static String TAX_RATE = "tax_rate";
	private static String TAX_ADDED_BY_ID = "tax_added_by_id";
	private static String TAX_ADDED_BY_NAME = "tax_added_by_name";

	// Columns for the free quantity table
	private static String FR_ID = "fr_id";
	/**
	 * Bounds and free count of a free-quantity rule, declared NUMBER. getAllFreeQty still reads
	 * them through getString, so a stored 5 comes back as "5".
	 */
	private static String FR_MIN = "fr_min";
	private static String FR_MAX = "fr_max";
	private static String FR_QTY= "fr_qty";
	private static String FR_STATUS= "fr_status";
	private static String FR_ADDED_BY_ID= "fr_added_by_id";
	private static String FR_ADDED_BY_NAME = "fr_added_by_name";


	/**
	 * The seller table has no key. insertSeller adds a row on every call, and getSeller tests for
	 * a seller by this id.
	 */
	private static String PSELLER_ID = "seller_id";
	private static String PSELLER_NAME = "seller_name";

	/**
	 * Category rows. getCategory tests whether a category is stored by matching this id column.
	 */
	private static String PCATEGORY_ID = "category_id";
	private static String PCATEGORY_NAME = "category_name";
	private static String PCATEGORY_POSTED_BY = "posted_by";

	/**
	 * Local key of a purchase order. The existence check, deletion, comment counting, status
	 * update and newest-first ordering all match or sort on this column, not on the order number
	 * column below it.
	 */
	private static String PUR_ID = "id";
	//new Order Info
	public static String NEW_ORDER_ID = "order_id";
	/**
	 * Public column names of the cart order table, so code outside this class can name the values
	 * that insertNewOrder stores.
	 */
	public static String NEW_ORDER_LOGIN_USER_ID = "login_user_Id";
	public static String NEW_ORDER_CUSTOMER_ID = "customer_id";
	public static String NEW_ORDER_CUSTOMER_NAME = "customer_name";
	public static String NEW_ORDER_DATA = "product_info";
	public static String NEW_ORDER_REMARK = "order_remark";
	public static String NEW_ORDER_TO = "order_to";

	/**
	 * Kept apart from PUR_ID. getAllPurchaseOrder and getSelectedPurchaseOrder copy it into
	 * setOrderid, while every match in this class uses PUR_ID.
	 */
	private static String PUR_ORDER_ID = "orderid";
	private static String PUR_MERCHANT_ID = "order_merchant_id";
	private static String PUR_MERCHANT_NAME = "order_merchant_name";
	private static String PUR_ORDER_CREATED_BY = "order_created_by";
	private static String PUR_ORDER_PLACED_FOR = "order_placed_for";
	private static String PUR_ORDER_CREATED_DATE = "order_created_date";
	private static String PUR_ORDER_TOTAL_ITEM = "order_total_items";
	private static String PUR_ORDER_TOTAL_QTY = "order_total_qty";
	private static String PUR_ORDER_STATUS = "order_status";
	private static String PUR_ORDER_AGO = "order_ago";
	/**
	 * Comment counter of a purchase order. updatePurchaseCommentCount adds one to it, and
	 * updatePurchaseComment overwrites it with a given value.
	 */
	private static String PUR_ORDER_TOTAL_COMMENT = "order_total_comments";

	/**
	 * Order status rows are a plain id and label list. deleteAllPurchaseOrder clears them and
	 * insertOrderStatus adds them back.
	 */
	private static String OSTATUS_ID = "id";
	private static String OSTATUS_VALUE = "order_value";

	private static String MER_ID = "id";
	private static String MER_NAME = "name";

	private static String OBY_ID = "id";
	private static String OBY_NAME = "name";

	/**
	 * Stores the same value as PUR_ID of the matching purchase order row. That is how
	 * deletePurchseOrder removes the list row, the detail row and the lines with a single id.
	 */
	private static String ODETAIL_ID = "order_id";
	private static String ODETAIL_NUMBER = "order_number";
	private static String ODETAIL_DATE = "order_date";
	private static String ODETAIL_TONAME = "order_toname";
	private static String ODETAIL_TOADDRESS = "order_toaddress";
	private static String ODETAIL_TOADDRESS2 = "order_toaddress2";
	private static String ODETAIL_TOZIP = "order_tozip";
	private static String ODETAIL_TOCITY = "order_tocity";
	private static String ODETAIL_TOPHONE = "order_tophone";
	private static String ODETAIL_TOEMAIL = "order_toemail";
	private static String ODETAIL_BUYER_NAME = "order_buyer_name";
	private static String ODETAIL_BUYER_ADDRESS = "order_buyer_address";
	private static String ODETAIL_BUYER_ADDRESS2 = "order_buyer_address2";
	private static String ODETAIL_BUYER_ZIP = "order_buyer_zip";
	private static String ODETAIL_BUYER_CITY = "order_buyer_city";
	private static String ODETAIL_BUYER_PHONE = "order_buyer_phone";
	private static String ODETAIL_BUYER_EMAIL = "order_buyer_email";
	private static String ODETAIL_GRANDTOTAL = "order_grandtotal";
	private static String ODETAIL_TOTAL_ITEMS = "total_items";
	private static String ODETAIL_TOTAL_ITEMS_QTY = "total_items_qty";
	private static String ODETAIL_REMARK = "remark";
	/**
	 * Signature text. updatePurchaseOrderInfo later replaces it for the order whose id matches.
	 */
	private static String ODETAIL_SIGNATURE = "signature";
	private static String ODETAIL_PLACEDBY_NAME = "order_placedby_name";
	private static String ODETAIL_PLACEDBY_PHONE = "order_placedby_phone";
	private static String ODETAIL_PLACEDBY_EMAIL = "order_placedby_email";

	/**
	 * Stores the order id of each purchase line. Together with the product id column it identifies
	 * one line, which is the pair that isPurchaseOrderProduct and updatePurchaseProduct match on.
	 */
	private static String OPRD_ID = "id";
	private static String OPRD_PROD_ID = "prd_id";
	private static String OPRD_PROD_IMG = "prd_img";
	private static String OPRD_PROD_CODE = "prd_code";
	private static String OPRD_PROD_NAME = "prd_name";
	private static String OPRD_PROD_COMPANY = "prd_company";
	private static String OPRD_PROD_QTY = "prd_qty";
	private static String OPRD_PROD_PRICE = "prd_price";
	private static String OPRD_PROD_DISC_PER = "prd_discountpercentage";
	private static String OPRD_PROD_DISC_PRICE = "prd_discountprice";
	private static String OPRD_PROD_SUBTOTAL = "prd_subtotal";
	private static String OPRD_PROD_EXPIRY_DATE = "prd_expiry";
	private static String OPRD_PROD_TOTAL = "prd_total";
	private static String OPRD_PROD_TAX = "prd_tax";
	private static String OPRD_PROD_FREE_QTY = "prd_free_qty";

	/**
	 * Assigned customers are looked up, updated and deleted by customer id alone. The salesman id
	 * is stored and returned but never used as a filter here.
	 */
	private static String ASS_SALES_ID = "salesman_id";
	private static String ASS_CUST_ID = "customer_id";
	private static String ASS_CUST_NAME = "customer_name";
	private static String ASS_CUST_CITY = "customer_city";
	/**
	 * Kept as text next to the discount value. updateAssignCustomerDiscount rewrites both
	 * together.
	 */
	private static String ASS_HAS_SPECIAL_DISCOUNT="hasSpecialDiscount";
	private static String ASS_CUST_DISCOUNT = "customer_discount";

	/**
	 * Key of a sales order list row. The same value keys the sales order info and sales product
	 * tables, and deleteSalesOrder relies on that to clear all three with one id.
	 */
	private static String SALE_ORDER_ID = "order_id";
	private static String SALE_ORDER_NUMBER = "order_number";
	private static String SALE_ORDER_MERCHANT_NAME = "order_merchant_name";
	private static String SALE_ORDER_CREATED_BY = "order_created_by";
	private static String SALE_ORDER_PLACED_FOR = "order_placed_for";
	private static String SALE_ORDER_CREATED_DATE = "order_created_date";
	private static String SALE_ORDER_TOTAL_ITEM = "order_total_items";
	private static String SALE_ORDER_TOTAL_QTY = "order_total_qty";
	private static String SALE_ORDER_STATUS = "order_status";
	private static String SALE_ORDER_AGO = "order_ago";
	/**
	 * Comment counter of a sales order. updateSalesCommentCount increments it and
	 * updateSalesComment overwrites it.
	 */
	private static String SALE_ORDER_COMMENT_COUNT = "order_total_comments";

	private static String SALE_OB_ID = "id";
	private static String SALE_OB_NAME = "name";

	private static String SALE_CUST_ID = "id";
	private static String SALE_CUST_NAME = "name";

	/**
	 * Holds the same value as SALE_ORDER_ID of the list row. getSales_order_info and
	 * isSalesOrderInfo filter on it.
	 */
	private static String SALE_INFO_ID = "order_id";
	private static String SALE_INFO_ONUMBER = "order_number";
	private static String SALE_INFO_ODATE = "order_date";
	private static String SALE_INFO_OSTATUS = "order_status";
	private static String SALE_INFO_OFRMNAME = "order_frmname";
	private static String SALE_INFO_OFRMADD = "order_frmaddress";
	private static String SALE_INFO_OFRMADD2 = "order_frm_address_line_2";
	private static String SALE_INFO_OFRMZIP = "order_frmzip";
	private static String SALE_INFO_OFRMCITY = "order_frmcity";
	private static String SALE_INFO_OFRMPHONE = "order_frmphone";
	private static String SALE_INFO_OFRMEMAIL = "order_frmemail";
	private static String SALE_INFO_OSELLER_NAME = "order_seller_name";
	private static String SALE_INFO_OSELLER_ADD = "order_seller_address";
	private static String SALE_INFO_OSELLER_ADD2 = "order_seller_address_line_2";
	private static String SALE_INFO_OSELLER_ZIP = "order_seller_zip";
	private static String SALE_INFO_OSELLER_CITY = "order_seller_city";
	private static String SALE_INFO_OSELLER_PHONE = "order_seller_phone";
	private static String SALE_INFO_OSELLER_EMAIL = "order_seller_email";
	private static String SALE_INFO_ORDER_BY_NAME = "order_by_name";
	private static String SALE_INFO_ORDER_BY_PHONE = "order_by_phone";
	private static String SALE_INFO_ORDER_BY_EMAIL = "order_by_email";
	private static String SALE_INFO_OGRANDTOTAL = "order_grandtotal";
	private static String SALE_INFO_OTOTAL_ITEM = "total_items";
	private static String SALE_INFO_OTOTAL_QTY = "total_items_qty";
	private static String SALE_INFO_REMARK = "order_remarks";
	/**
	 * Client signature text. updateSalesOrderInfo later replaces it.
	 */
	private static String SALE_INFO_CLIENT_SIGN = "client_sign";

	/**
	 * Order id of each sales order line. With the product id it identifies one line for
	 * isSalesOrderProduct and updateSalesOrderProduct.
	 */
	private static String SALE_PRO_ID = "order_id";
	private static String SALE_PRO_PROD_ID = "prd_id";
	private static String SALE_PRO_PROD_IMAGE = "prd_img";
	private static String SALE_PRO_PROD_CODE = "prd_code";
	private static String SALE_PRO_PROD_NAME = "prd_name";
	private static String SALE_PRO_PROD_COMPANY = "prd_company";
	private static String SALE_PRO_PROD_QTY = "prd_qty";
	private static String SALE_PRO_PROD_PRICE = "prd_price";
	private static String SALE_PRO_PROD_DIS_PER = "prd_discountpercentage";
	private static String SALE_PRO_PROD_DIS_PRICE = "prd_discountprice";
	private static String SALE_PRO_PROD_SUBTOTAL = "prd_subtotal";
	private static String SALE_PRO_PROD_EXPIRY = "prd_expiry";
	private static String SALE_PRO_PROD_TAX = "prd_tax";
	private static String SALE_PRO_PROD_TOTAL = "prd_total";
	private static String SALE_PRO_PROD_FREE_QTY = "prd_free_qty";

	/**
	 * User id of a dashboard row. updateUserDashBoard and updateDashboardData match on it and
	 * never change it.
	 */
	private static String DASH_LOGIN_USER	=	"user_id";
	private static String DASH_CREDIT_AMT	=	"user_credit_amount";
	private static String DASH_CREDIT_DAYS_LEFT	=	"user_credit_days_left";
	private static String DASH_MEM_COUNT	=	"user_member_count";
	private static String DASH_MEM_COMPANY	=	"user_member_company";
	private static String DASH_MEM_CF	=	"user_member_cf";
	private static String DASH_MEM_DIST	=	"user_member_distributor";
	private static String DASH_MEM_RETAIL	=	"user_member_retailer";
	private static String DASH_MEM_SALESMAN	=	"user_member_salesman";
	private static String DASH_REC_ORDER_COUNT	=	"user_recived_order_count";
	private static String DASH_PLAC_ORDER_COUNT	=	"user_placed_order_count";
	private static String DASH_REC_TODAY_ORDER_COUNT	=	"user_recived_today_order_count";
	private static String DASH_REC_YEST_ORDER_COUNT	=	"user_recived_yesterday_order_count";
	private static String DASH_REC_MONTH_ORDER_COUNT	=	"user_recived_month_order_count";
	private static String DASH_PLACE_TODAY_ORDER_COUNT	=	"user_placed_today_order_count";
	private static String DASH_PLACE_YEST_ORDER_COUNT	=	"user_placed_yesterday_order_count";
	private static String DASH_PLACE_MONT_ORDER_COUNT	=	"user_placed_month_order_count";
	/**
	 * Two flags stored as text. updateDashboardData can rewrite them without touching the member
	 * and order counts.
	 */
	private static String DASH_IS_OVER_EXPIRY_DATE="is_over_expiry_date";
	private static String DASH_IS_PAYMENT_AWAITING_APPROVAL="is_payment_awaiting_approval";

	/**
	 * Business types are an id and name list that getAvailBusinessType reads back.
	 */
	private static String BUSS_ID = "id";
	private static String BUSS_NAME = "business_name";

	/**
	 * The comment id is TEXT while the order id is NUMBER. Comment updates and isCommentAvailable
	 * match on both together.
	 */
	private static String COMMENT_ID = "comment_id";
	private static String COMMENT_ORDER_ID = "order_id";
	private static String COMMENT_USER_ID = "commentuser_id";
	private static String COMMENT_USER_TYPE = "commentuser_type";
	private static String COMMENT_USER_IMG = "commentuser_img";
	private static String COMMENT_COMMENT_TIME = "commentuser_commenttime";
	private static String COMMENT_USER_NAME = "commentuser_uname";
	private static String COMMENT_USER_COMMENT = "commentuser_comment";
	/**
	 * UpdateCommentTime sets this column to "1", and getSelectedCommentData filters on it.
	 */
	private static String COMMENT_STATUS = "comment_status";

	/**
	 * Product status rows are keyed by this text product id, and their status column is named
	 * "status".
	 */
	private static String PRO_STATUS_ID="pro_id";
	private static String PRO_STATUS_TIME="time";
	private static String PRO_STATUS_STAUTS="status";

	/**
	 * There is no key or unique constraint. Inserting the same product id twice keeps two rows,
	 * and a later updateProductNewStatus or deleteProductStatus then acts on both.
	 */
	private static String CREATE_TABLE_PRODUCT_STATUS=" CREATE TABLE IF NOT EXISTS " + TAB_PRODUCT_STATUS
			+ "(" + PRO_STATUS_ID + " TEXT,"
			+ PRO_STATUS_TIME + " TEXT,"
			+ PRO_STATUS_STAUTS + " TEXT"
			+ ")";
	// Tax table
	private static String CREATE_TABLE_TAX=" CREATE TABLE IF NOT EXISTS " + TAB_TAX
			+ "(" + TAX_ID + " NUMBER,"
			+ TAX_NAME + " TEXT,"
			+ TAX_DESC + " TEXT,"
			+ TAX_STATUS + " TEXT,"
			+ TAX_TYPE + " TEXT,"
			+ TAX_RATE + " TEXT,"
			+ TAX_ADDED_BY_ID + " TEXT,"
			+ TAX_ADDED_BY_NAME + " TEXT"
			+ ")";

	// Free quantity table
	private static String CREATE_TABLE_FREE_QTY=" CREATE TABLE IF NOT EXISTS " + TAB_FREE_QUANTITY
			+ "(" + FR_ID + " NUMBER,"
			+ FR_MIN + " NUMBER,"
			+ FR_MAX + " NUMBER,"
			+ FR_QTY + " NUMBER,"
			+ FR_STATUS + " TEXT,"
			+ FR_ADDED_BY_ID + " NUMBER,"
			+ FR_ADDED_BY_NAME + " TEXT"
			+ ")";

	// Salesman location table
	private static String CREATE_TABLE_LOCATION=" CREATE TABLE IF NOT EXISTS " + TAB_SALESMAN_LOCATION
			+ "(" + LOC_LAT + " TEXT,"
			+ LOC_LONG + " TEXT,"
			+ LOC_TIME + " TEXT"
			+ ")";

	// Product table
	private static String CREATE_TABLE_PRODUCT = "CREATE TABLE IF NOT EXISTS "
			+ TAB_PRODUCTS + "(" + _PID + " NUMBER," + PROD_ID + " NUMBER,"
			+ PROD_USER_ID + " NUMBER," + PROD_IMG + " TEXT," + PROD_NAME
			+ " TEXT," + PROD_COMPANY + " TEXT," + PROD_PRICE + " TEXT,"
			+ PROD_OPRICE + " TEXT," + PROD_DISPER + " TEXT," + PROD_CATEGORY_ID + " TEXT,"
			+ PROD_CATEGORY + " TEXT," + PROD_BARCODE + " TEXT,"
			+ PROD_CODE + " TEXT," + PROD_SOLDBY + " TEXT,"
			+ PROD_TAX_ID + " TEXT," + PROD_DESCRIPTION + " TEXT,"
			+ PROD_SKU + " TEXT," + PROD_WEIGHT + " TEXT,"
			+ PROD_EXP_DATE + " TEXT," + PROD_FQ +" TEXT,"+ PROD_STATUS + " TEXT,"
			+ PROD_IMAGE_COUNT + " TEXT" + ")";

	/**
	 * Seller table with no key. Because every insertSeller call adds a row, getSeller can only
	 * report that an id is present, not how often.
	 */
	private static String CREATE_TABLE_SELLER = "CREATE TABLE IF NOT EXISTS "
			+ TAB_PROD_SELLER + "(" + PSELLER_ID + " NUMBER," + PSELLER_NAME
			+ " TEXT)";

	/**
	 * The category id is NUMBER and the name and poster are TEXT. Nothing enforces uniqueness, so
	 * repeated insertCategory calls for one id keep several rows, and getAllPCategory returns each
	 * of them.
	 */
	private static String CREATE_TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS "
			+ TAB_PROD_CATEGORY + "(" + PCATEGORY_ID + " NUMBER, "
			+ PCATEGORY_NAME + " TEXT," + PCATEGORY_POSTED_BY + " TEXT)";

	/**
	 * List row of a purchase order. The NUMBER columns get numeric affinity: a bound string id
	 * such as "25" is compared as the number 25 against the stored value, and ordering by id is
	 * numeric.
	 */
	private static String CREATE_TABLE_PURCHASE_ORDER = "CREATE TABLE IF NOT EXISTS "
			+ TAB_PURCHASE_ORDER_DATA
			+ "("
			+ PUR_ID
			+ " NUMBER,"
			+ PUR_ORDER_ID
			+ " NUMBER,"
			+ PUR_MERCHANT_ID
			+ " NUMBER,"
			+ PUR_MERCHANT_NAME
			+ " TEXT, "
			+ PUR_ORDER_CREATED_BY
			+ " TEXT, "
			+ PUR_ORDER_PLACED_FOR
			+ " TEXT, "
			+ PUR_ORDER_CREATED_DATE
			+ " TEXT, "
			+ PUR_ORDER_TOTAL_ITEM
			+ " NUMBER, "
			+ PUR_ORDER_TOTAL_QTY
			+ " NUMBER, "
			+ PUR_ORDER_STATUS
			+ " TEXT,"
			+ PUR_ORDER_AGO
			+ " TEXT,"
			+ PUR_ORDER_TOTAL_COMMENT + " NUMBER" + ")";

	/**
	 * Two-column status list, filled by insertOrderStatus and read by getAllOrderStatus.
	 */
	private static String CREATE_TABLE_ORDER_STATUS = "CREATE TABLE IF NOT EXISTS "
			+ TAB_ORDER_STATUS
			+ "("
			+ OSTATUS_ID
			+ " NUMBER,"
			+ OSTATUS_VALUE + " TEXT)";

	/**
	 * Merchant id and name pairs for purchase orders, filled by insertMerchant and read by
	 * getAllMerchant.
	 */
	private static String CREATE_TABLE_ORDER_MERCHANT = "CREATE TABLE IF NOT EXISTS "
			+ TAB_ORDER_MERCHANT
			+ "("
			+ MER_ID
			+ " NUMBER,"
			+ MER_NAME + " TEXT)";

	/**
	 * Placed-by id and name pairs for purchase orders, filled by insertOrderBy and read by
	 * getAllOrderBy.
	 */
	private static String CREATE_TABLE_ORDER_ORDERBY = "CREATE TABLE IF NOT EXISTS "
			+ TAB_ORDER_ORDERBY
			+ "("
			+ OBY_ID
			+ " NUMBER,"
			+ OBY_NAME + " TEXT)";

	/**
	 * One purchase order detail per order id, with recipient, buyer and placer contact fields.
	 * Everything except the two ids is TEXT, so totals and counts come back as the strings that
	 * were stored.
	 */
	private static String CREATE_TABLE_ORDER_DETAIL = "CREATE TABLE IF NOT EXISTS "
			+ TAB_PURCHASE_ORDER_DETAIL
			+ "("
			+ ODETAIL_ID
			+ " NUMBER, "
			+ ODETAIL_NUMBER
			+ " NUMBER, "
			+ ODETAIL_DATE
			+ " TEXT,"
			+ ODETAIL_TONAME
			+ " TEXT,"
			+ ODETAIL_TOADDRESS
			+ " TEXT,"
			+ ODETAIL_TOADDRESS2
			+ " TEXT,"
			+ ODETAIL_TOZIP
			+ " TEXT,"
			+ ODETAIL_TOCITY
			+ " TEXT,"
			+ ODETAIL_TOPHONE
			+ " TEXT,"
			+ ODETAIL_TOEMAIL
			+ " TEXT,"
			+ ODETAIL_BUYER_NAME
			+ " TEXT,"
			+ ODETAIL_BUYER_ADDRESS
			+ " TEXT,"
			+ ODETAIL_BUYER_ADDRESS2
			+ " TEXT,"
			+ ODETAIL_BUYER_ZIP
			+ " TEXT,"
			+ ODETAIL_BUYER_CITY
			+ " TEXT,"
			+ ODETAIL_BUYER_PHONE
			+ " TEXT,"
			+ ODETAIL_BUYER_EMAIL
			+ " TEXT,"
			+ ODETAIL_GRANDTOTAL
			+ " TEXT,"
			+ ODETAIL_TOTAL_ITEMS
			+ " TEXT,"
			+ ODETAIL_TOTAL_ITEMS_QTY
			+ " TEXT,"
			+ ODETAIL_REMARK
			+ " TEXT," + ODETAIL_SIGNATURE
			+ " TEXT,"
			+ ODETAIL_PLACEDBY_NAME 		+ " TEXT,"
			+ ODETAIL_PLACEDBY_PHONE 		+ " TEXT,"
			+ ODETAIL_PLACEDBY_EMAIL 		+ " TEXT)";

	/**
	 * Lines of purchase orders. Quantities, prices, totals and tax are TEXT, so no query in this
	 * class does arithmetic on them in SQL.
	 */
	private static String CREATE_TABLE_ORDER_PRODUCT = " CREATE TABLE IF NOT EXISTS "
			+ TAB_ORDER_PRODUCT
			+ "("
			+ OPRD_ID
			+ " NUMBER,"
			+ OPRD_PROD_ID
			+ " NUMBER,"
			+ OPRD_PROD_IMG
			+ " TEXT,"
			+ OPRD_PROD_CODE
			+ " TEXT,"
			+ OPRD_PROD_NAME
			+ " TEXT,"
			+ OPRD_PROD_COMPANY
			+ " TEXT,"
			+ OPRD_PROD_QTY
			+ " TEXT,"
			+ OPRD_PROD_PRICE
			+ " TEXT,"
			+ OPRD_PROD_DISC_PER
			+ " TEXT,"
			+ OPRD_PROD_DISC_PRICE
			+ " TEXT,"
			+ OPRD_PROD_SUBTOTAL
			+ " TEXT,"
			+ OPRD_PROD_EXPIRY_DATE
			+ " TEXT,"
			+ OPRD_PROD_TOTAL
			+ " TEXT,"
			+ OPRD_PROD_TAX
			+ " TEXT,"
			+ OPRD_PROD_FREE_QTY
			+ " TEXT"
			+ ")";

	/**
	 * Assigned customer rows. The column order here differs from the order in which
	 * insertAssignCustomer puts values, which does not matter because ContentValues writes by
	 * column name.
	 */
	private static String CREATE_TABLE_ASSIGNED_CUSTOMER = "CREATE TABLE IF NOT EXISTS "
			+ TAB_ASSIGNED_CUSTOMER
			+ "("
			+ ASS_SALES_ID
			+ " NUMBER, "
			+ ASS_CUST_ID
			+ " NUMBER,"
			+ ASS_CUST_NAME
			+ " TEXT,"
			+ ASS_HAS_SPECIAL_DISCOUNT
			+ " TEXT,"
			+ ASS_CUST_CITY
			+ " TEXT,"
			+ ASS_CUST_DISCOUNT
			+ " TEXT)";

	/**
	 * List rows of sales orders. Apart from the two ids and the comment count, the columns are
	 * TEXT.
	 */
	private static String CREATE_TABLE_SALE_ORDER_DATA = "CREATE TABLE IF NOT EXISTS "
			+ TAB_SALES_ORDER_DATA
			+ "("
			+ SALE_ORDER_ID
			+ " NUMBER,"
			+ SALE_ORDER_NUMBER
			+ " NUMBER, "
			+ SALE_ORDER_MERCHANT_NAME
			+ " TEXT,"
			+ SALE_ORDER_CREATED_BY
			+ " TEXT,"
			+ SALE_ORDER_PLACED_FOR
			+ " TEXT,"
			+ SALE_ORDER_CREATED_DATE
			+ " TEXT,"
			+ SALE_ORDER_TOTAL_ITEM
			+ " TEXT,"
			+ SALE_ORDER_TOTAL_QTY
			+ " TEXT,"
			+ SALE_ORDER_STATUS
			+ " TEXT,"
			+ SALE_ORDER_AGO
			+ " TEXT,"
			+ SALE_ORDER_COMMENT_COUNT + " NUMBER" + ")";

	/**
	 * Placed-by id and name pairs for sales orders, cleared by deleteAllSalesOrder.
	 */
	private static String CREATE_TABLE_SALE_ORDERBY = "CREATE TABLE IF NOT EXISTS "
			+ TAB_SALES_ORDERBY
			+ "("
			+ SALE_OB_ID
			+ " NUMBER,"
			+ SALE_OB_NAME + " TEXT)";

	/**
	 * Customer id and name pairs for sales orders, cleared by deleteAllSalesOrder.
	 */
	private static String CREATE_TABLE_SALE_CUSTOMER = "CREATE TABLE IF NOT EXISTS "
			+ TAB_SALES_CUSTOMER
			+ "("
			+ SALE_CUST_ID
			+ " NUMBER,"
			+ SALE_CUST_NAME + " TEXT)";

	/**
	 * Sales order detail. The date and status are declared NUMBER, so numeric strings are stored
	 * as numbers and other text stays text; getString returns either kind as a string.
	 */
	private static String CREATE_TABLE_SALE_ORDER_INFO = "CREATE TABLE IF NOT EXISTS "
			+ TAB_SALES_ORDER_INFO
			+ "("
			+ SALE_INFO_ID
			+ " NUMBER,"
			+ SALE_INFO_ONUMBER
			+ " NUMBER,"
			+ SALE_INFO_ODATE
			+ " NUMBER,"
			+ SALE_INFO_OSTATUS
			+ " NUMBER,"
			+ SALE_INFO_OFRMNAME
			+ " TEXT,"
			+ SALE_INFO_OFRMADD
			+ " TEXT,"
			+ SALE_INFO_OFRMADD2
			+ " TEXT,"
			+ SALE_INFO_OFRMZIP
			+ " TEXT,"
			+ SALE_INFO_OFRMCITY
			+ " TEXT,"
			+ SALE_INFO_OFRMPHONE
			+ " TEXT,"
			+ SALE_INFO_OFRMEMAIL
			+ " TEXT,"
			+ SALE_INFO_OSELLER_NAME
			+ " TEXT,"
			+ SALE_INFO_OSELLER_ADD
			+ " TEXT,"
			+ SALE_INFO_OSELLER_ADD2
			+ " TEXT,"
			+ SALE_INFO_OSELLER_ZIP
			+ " TEXT,"
			+ SALE_INFO_OSELLER_CITY
			+ " TEXT,"
			+ SALE_INFO_OSELLER_PHONE
			+ " TEXT,"
			+ SALE_INFO_OSELLER_EMAIL
			+ " TEXT,"
			+ SALE_INFO_ORDER_BY_NAME
			+ " TEXT,"
			+ SALE_INFO_ORDER_BY_PHONE
			+ " TEXT,"
			+ SALE_INFO_ORDER_BY_EMAIL
			+ " TEXT,"
			+ SALE_INFO_OGRANDTOTAL
			+ " TEXT,"
			+ SALE_INFO_OTOTAL_ITEM
			+ " TEXT,"
			+ SALE_INFO_OTOTAL_QTY
			+ " TEXT," + SALE_INFO_REMARK + " TEXT," + SALE_INFO_CLIENT_SIGN
			+ " TEXT)";

	/**
	 * Sales order lines, with the same columns and types as the purchase line table.
	 */
	private static String CREATE_TABLE_SALE_PRODUCT = " CREATE TABLE IF NOT EXISTS "
			+ TAB_SALES_ORDER_PRODUCT
			+ "("
			+ SALE_PRO_ID
			+ " NUMBER,"
			+ SALE_PRO_PROD_ID
			+ " NUMBER,"
			+ SALE_PRO_PROD_IMAGE
			+ " TEXT,"
			+ SALE_PRO_PROD_CODE
			+ " TEXT,"
			+ SALE_PRO_PROD_NAME
			+ " TEXT,"
			+ SALE_PRO_PROD_COMPANY
			+ " TEXT,"
			+ SALE_PRO_PROD_QTY
			+ " TEXT,"
			+ SALE_PRO_PROD_PRICE
			+ " TEXT,"
			+ SALE_PRO_PROD_DIS_PER
			+ " TEXT,"
			+ SALE_PRO_PROD_DIS_PRICE
			+ " TEXT,"
			+ SALE_PRO_PROD_SUBTOTAL
			+ " TEXT,"
			+ SALE_PRO_PROD_EXPIRY
			+ " TEXT,"
			+ SALE_PRO_PROD_TAX
			+ " TEXT,"
			+ SALE_PRO_PROD_TOTAL
			+ " TEXT,"
			+ SALE_PRO_PROD_FREE_QTY
			+ " TEXT"
			+ ")";

	/**
	 * One row of dashboard figures per insertDashBoard call. The user id is NUMBER and every
	 * figure and flag is TEXT.
	 */
	private static String CREATE_TABLE_DASH_PROFILE = "CREATE TABLE IF NOT EXISTS "
			+ TAB_USER_DASHBOARD
			+ "("
			+ DASH_LOGIN_USER
			+ " NUMBER,"
			+ DASH_CREDIT_AMT
			+ " TEXT,"
			+ DASH_CREDIT_DAYS_LEFT
			+ " TEXT,"
			+ DASH_MEM_COUNT
			+ " TEXT,"
			+ DASH_MEM_COMPANY
			+ " TEXT,"
			+ DASH_MEM_CF
			+ " TEXT,"
			+ DASH_MEM_DIST
			+ " TEXT,"
			+ DASH_MEM_RETAIL
			+ " TEXT,"
			+ DASH_MEM_SALESMAN
			+ " TEXT,"
			+ DASH_REC_ORDER_COUNT
			+ " TEXT,"
			+ DASH_PLAC_ORDER_COUNT
			+ " TEXT,"
			+ DASH_REC_TODAY_ORDER_COUNT
			+ " TEXT,"
			+ DASH_REC_YEST_ORDER_COUNT
			+ " TEXT,"
			+ DASH_REC_MONTH_ORDER_COUNT
			+ " TEXT,"
			+ DASH_PLACE_TODAY_ORDER_COUNT
			+ " TEXT,"
			+ DASH_PLACE_YEST_ORDER_COUNT
			+ " TEXT,"
			+ DASH_PLACE_MONT_ORDER_COUNT
			+ " TEXT,"
			+ DASH_IS_OVER_EXPIRY_DATE
			+ " TEXT,"
			+ DASH_IS_PAYMENT_AWAITING_APPROVAL + " TEXT)";

	/**
	 * Id and name pairs of business types, read back whole by getAvailBusinessType.
	 */
	private static String CREATE_TABLE_AVAIL_BUSINESS = " CREATE TABLE IF NOT EXISTS "
			+ TAB_USER_AVIL_BUSI_TYPE
			+ "("
			+ BUSS_ID
			+ " NUMBER,"
			+ BUSS_NAME + " TEXT)";

	/**
	 * The only table besides the cart order table with an autoincrement key. Its rows are never
	 * updated: insertAccessRights adds them and deleteAccessRights clears them.
	 */
	private static String CREATE_TABLE_ACCESS_RIGHTS = "CREATE TABLE IF NOT EXISTS "
			+ TAB_MY_EMPLOYEE_ACCESS_RIGHTS
			+ "("
			+ ACCESS_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ ACCESS_MODERATOR_ID
			+ " NUMBER,"
			+ ACCESS_RIGHTS + " TEXT)";

	/**
	 * Order comments. The comment id is TEXT while the order id is NUMBER, and nothing keys the
	 * pair, so insertOrderComment can store one comment twice.
	 */
	private static String CREATE_TABLE_ORDER_COMMENT = " CREATE TABLE IF NOT EXISTS "
			+ TAB_ORDER_COMMENT + "(" + COMMENT_ID + " TEXT,"
			+ COMMENT_ORDER_ID + " NUMBER," + COMMENT_USER_ID + " TEXT,"
			+ COMMENT_USER_TYPE + " TEXT," + COMMENT_USER_IMG + " TEXT,"
			+ COMMENT_COMMENT_TIME + " TEXT," + COMMENT_USER_NAME + " TEXT,"
			+ COMMENT_USER_COMMENT + " TEXT," + COMMENT_STATUS + " TEXT" + ")";

	/**
	 * Public create statement of the cart order table. Its autoincrement _ID records insertion
	 * order, which getAllCartData sorts on.
	 */
	public static String CREATE_TABLE_NEW_ORDER = "CREATE TABLE IF NOT EXISTS " + TAB_MY_ORDER_INFO
			+ "(" + _OID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ NEW_ORDER_ID + " NUMBER,"
			+ NEW_ORDER_LOGIN_USER_ID + " NUMBER,"
			+ NEW_ORDER_CUSTOMER_ID + " NUMBER,"
			+ NEW_ORDER_CUSTOMER_NAME + " TEXT,"
			+ NEW_ORDER_DATA + " TEXT,"
			+ NEW_ORDER_REMARK + " TEXT,"
			+ NEW_ORDER_TO + " TEXT"
			+ ")";


	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file is new, and runs it inside a
		// transaction, so a failing statement here undoes the whole schema. The tables have no
		// foreign keys, so their creation order is free, and IF NOT EXISTS makes each statement
		// harmless if it runs again.
		db.execSQL(CREATE_TABLE_PRODUCT_STATUS);
		db.execSQL(CREATE_TABLE_TAX);
		db.execSQL(CREATE_TABLE_FREE_QTY);
		db.execSQL(CREATE_TABLE_LOCATION);
		// Created here alongside the synced tables, but deleteDatabaseTableData never clears it.
		db.execSQL(CREATE_TABLE_NEW_ORDER);
		db.execSQL(CREATE_TABLE_PRODUCT);
		db.execSQL(CREATE_TABLE_SELLER);
		db.execSQL(CREATE_TABLE_CATEGORY);
		db.execSQL(CREATE_TABLE_PURCHASE_ORDER);
		db.execSQL(CREATE_TABLE_ORDER_STATUS);
		db.execSQL(CREATE_TABLE_ORDER_MERCHANT);
		db.execSQL(CREATE_TABLE_ORDER_ORDERBY);
		db.execSQL(CREATE_TABLE_ORDER_DETAIL);
		db.execSQL(CREATE_TABLE_ORDER_PRODUCT);
		db.execSQL(CREATE_TABLE_ASSIGNED_CUSTOMER);
		db.execSQL(CREATE_TABLE_SALE_ORDER_DATA);
		db.execSQL(CREATE_TABLE_SALE_ORDERBY);
		db.execSQL(CREATE_TABLE_SALE_CUSTOMER);
		db.execSQL(CREATE_TABLE_SALE_ORDER_INFO);
		db.execSQL(CREATE_TABLE_SALE_PRODUCT);
		db.execSQL(CREATE_TABLE_ORDER_COMMENT);
		db.execSQL(CREATE_TABLE_DASH_PROFILE);
		db.execSQL(CREATE_TABLE_AVAIL_BUSINESS);
		// Created last. No other table refers to it, and deleteDatabaseTableData does not clear
		// it.
		db.execSQL(CREATE_TABLE_ACCESS_RIGHTS);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * Empties the synced data tables in one call and keeps the schema in place.
	 */
	public void deleteDatabaseTableData() {
		// Each DELETE without WHERE empties one table. The statements run one by one outside a
		// transaction, so a failure partway leaves the earlier tables empty and the later ones
		// untouched. The cart order, salesman location and access-rights tables are not in this
		// list and keep their rows.
		db.execSQL("DELETE  FROM " + TAB_PRODUCTS);
		db.execSQL("DELETE  FROM " + TAB_TAX);
		db.execSQL("DELETE  FROM " + TAB_FREE_QUANTITY);
		db.execSQL("DELETE  FROM " + TAB_PROD_CATEGORY);
		db.execSQL("DELETE  FROM " + TAB_PROD_SELLER);
		db.execSQL("DELETE  FROM " + TAB_PURCHASE_ORDER_DATA);
		db.execSQL("DELETE  FROM " + TAB_PURCHASE_ORDER_DETAIL);
		db.execSQL("DELETE  FROM " + TAB_ORDER_PRODUCT);
		db.execSQL("DELETE  FROM " + TAB_ASSIGNED_CUSTOMER);
		db.execSQL("DELETE  FROM " + TAB_ORDER_STATUS);
		db.execSQL("DELETE  FROM " + TAB_ORDER_MERCHANT);
		db.execSQL("DELETE  FROM " + TAB_ORDER_ORDERBY);
		db.execSQL("DELETE  FROM " + TAB_SALES_ORDER_DATA);
		db.execSQL("DELETE  FROM " + TAB_SALES_ORDERBY);
		db.execSQL("DELETE  FROM " + TAB_SALES_CUSTOMER);
		db.execSQL("DELETE  FROM " + TAB_SALES_ORDER_INFO);
		db.execSQL("DELETE  FROM " + TAB_SALES_ORDER_PRODUCT);
		db.execSQL("DELETE  FROM " + TAB_ORDER_COMMENT);
		db.execSQL("DELETE  FROM " + TAB_USER_AVIL_BUSI_TYPE);
		db.execSQL("DELETE  FROM " + TAB_USER_DASHBOARD);
		db.execSQL("DELETE  FROM " + TAB_PRODUCT_STATUS);

	}

	// Insert a product status row
	public void insertProductStatus(String proId,String time,String status) {
		// Adds a row with no duplicate check. isProductAvailableinStatus can test for an existing
		// product id beforehand.
		ContentValues values = new ContentValues();
		values.put(PRO_STATUS_ID, proId);
		values.put(PRO_STATUS_TIME, time);
		values.put(PRO_STATUS_STAUTS, status);
		db.insert(TAB_PRODUCT_STATUS, null, values);
	}

	// Insert a tax, or update the existing one when isAddRequest is false
	public void insertUpdateTax(String taxId,String taxName,String taxDesc,String taxStatus,String taxType,String taxRate,String addedById,String addedByName,boolean isAddRequest) {
		// Both paths share one builder. The id goes into the values only when adding, so an update
		// never rewrites tax_id and only changes the other seven columns.
		ContentValues values = new ContentValues();
		if(isAddRequest) {
			values.put(TAX_ID, taxId);
		}
		values.put(TAX_NAME, taxName);
		values.put(TAX_DESC, taxDesc);
		values.put(TAX_STATUS, taxStatus);
		values.put(TAX_TYPE, taxType);
		values.put(TAX_RATE,taxRate);
		values.put(TAX_ADDED_BY_ID, addedById);
		values.put(TAX_ADDED_BY_NAME, addedByName);
		// With isAddRequest false and taxId "4", every tax row whose id is 4 gets the seven new
		// values. If no row matches, nothing is written and no row is added.
		if(isAddRequest) {
			db.insert(TAB_TAX, null, values);
		}else{
			// The bound id is compared numerically against the NUMBER column. The affected-row
			// count that update returns is discarded.
			db.update(TAB_TAX,values,TAX_ID+"=?",new String[]{taxId});
		}
	}

	// Insert a free quantity, or update the existing one when isAddRequest is false
	public void insertUpdateFreeQty(String freeQtyId,String minQty,String maxQty,String freeQty,String freeQtyStatus,String freeQtyAddedById,String freeQtyAddedByName,boolean isAddRequest) {
		// Same pattern as insertUpdateTax: the id is put only on insert, so an update leaves fr_id
		// as it was.
		ContentValues values = new ContentValues();
		if(isAddRequest) {
			values.put(FR_ID, freeQtyId);
		}
		values.put(FR_MIN, minQty);
		values.put(FR_MAX, maxQty);
		values.put(FR_QTY,freeQty);
		values.put(FR_STATUS, freeQtyStatus);
		values.put(FR_ADDED_BY_ID, freeQtyAddedById);
		values.put(FR_ADDED_BY_NAME, freeQtyAddedByName);
		if(isAddRequest) {
			db.insert(TAB_FREE_QUANTITY, null, values);
		}else{
			// Rewrites every free-quantity row whose id matches. When none matches nothing
			// happens, so an id that was never inserted has to go through the add path.
			db.update(TAB_FREE_QUANTITY,values,FR_ID+"=?",new String[]{freeQtyId});
		}
	}

	// Check whether the free quantity id is already stored
	public boolean isFreeQtyIdAvailable(String freeQtyId) {
		// Counts the rows whose id equals the argument. It returns true for one or more matches
		// and false for none, and closes the cursor before either return.
		String selectQuery = "SELECT  * FROM " + TAB_FREE_QUANTITY + " WHERE "
				+ FR_ID + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{freeQtyId});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	// Check whether the tax id is already stored
	public boolean isTaxAvailable(String taxId) {
		// Same existence test for taxes. The string argument is compared numerically against the
		// NUMBER id column, so "7" matches a stored 7.
		String selectQuery = "SELECT  * FROM " + TAB_TAX + " WHERE "
				+ TAX_ID + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{taxId});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}
	
	// Get all tax details
	public List<TaxList> getAllTax() {
		// Reads the whole tax table in storage order. An empty table makes moveToFirst false and
		// returns an empty list. The do-while reads the current row before advancing, so the first
		// row is not skipped.
		List<TaxList> taxList = new ArrayList<TaxList>();
		String selectQuery = "SELECT  * FROM " + TAB_TAX;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				TaxList tax= new TaxList();
				// getColumnIndexOrThrow throws an IllegalArgumentException if the cursor lacks the
				// column, so a renamed constant surfaces here instead of returning a wrong field.
				tax.setTax_id(cursor.getString(cursor
						.getColumnIndexOrThrow(TAX_ID)));
				tax.setTax_name(cursor.getString(cursor
						.getColumnIndexOrThrow(TAX_NAME)));
				tax.setTax_desc(cursor.getString(cursor
						.getColumnIndexOrThrow(TAX_DESC)));
				tax.setTax_rate(cursor.getString(cursor
						.getColumnIndexOrThrow(TAX_RATE)));
				tax.setTax_status(cursor.getString(cursor
						.getColumnIndexOrThrow(TAX_STATUS)));
				tax.setTax_type(cursor.getString(cursor
						.getColumnIndexOrThrow(TAX_TYPE)));
				tax.setAdded_by_id(cursor.getString(cursor
						.getColumnIndexOrThrow(TAX_ADDED_BY_ID)));
				tax.setAdded_by_name(cursor.getString(cursor
						.getColumnIndexOrThrow(TAX_ADDED_BY_NAME)));
				taxList.add(tax);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return taxList;
	}

	// Get all free quantity details
	public List<FreeQuantity> getAllFreeQty() {
		// Reads every free-quantity rule in storage order. Numeric columns come back through
		// getString, so a min of 10 is returned as "10".
		List<FreeQuantity> freeQtyList = new ArrayList<FreeQuantity>();
		String selectQuery = "SELECT  * FROM " + TAB_FREE_QUANTITY;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				FreeQuantity freeQuantity= new FreeQuantity();
				freeQuantity.setFr_id(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_ID)));
				freeQuantity.setFr_min(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_MIN)));
				freeQuantity.setFr_max(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_MAX)));
				freeQuantity.setFr_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_QTY)));
				freeQuantity.setFr_status(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_STATUS)));
				freeQuantity.setFr_added_by_id(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_ADDED_BY_ID)));
				freeQuantity.setFr_added_by_name(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_ADDED_BY_NAME)));
				freeQtyList.add(freeQuantity);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return freeQtyList;
	}

	// Get the free quantities whose ids are in the given list
	public List<FreeQuantity> getSelectedFreeQty(String isInParams,String[] selectedTaxIds) {
		// The caller passes the placeholder text and the values separately, and their counts must
		// match. For ids {"3","7"} the caller passes "?,?" and the two-element array, which
		// selects the rules with fr_id 3 or 7.
		List<FreeQuantity> freeQtyList = new ArrayList<FreeQuantity>();
		// The placeholder list is spliced into the SQL as plain text, while the ids themselves are
		// bound through the array below. The query is logged on every call.
		String selectQuery = "SELECT  * FROM " + TAB_FREE_QUANTITY + " WHERE " + FR_ID+ " IN (" + isInParams + ")" ;
		Log.d("Query","" + selectQuery);
		// SQLite binds each array element to the next "?" in order. A count mismatch makes
		// rawQuery throw instead of returning rows.
		Cursor cursor = db.rawQuery(selectQuery, selectedTaxIds);
		if (cursor.moveToFirst()) {
			do {
				FreeQuantity freeQuantity= new FreeQuantity();
				freeQuantity.setFr_id(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_ID)));
				freeQuantity.setFr_min(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_MIN)));
				freeQuantity.setFr_max(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_MAX)));
				freeQuantity.setFr_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_QTY)));
				freeQuantity.setFr_status(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_STATUS)));
				freeQuantity.setFr_added_by_id(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_ADDED_BY_ID)));
				freeQuantity.setFr_added_by_name(cursor.getString(cursor
						.getColumnIndexOrThrow(FR_ADDED_BY_NAME)));
				freeQtyList.add(freeQuantity);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return freeQtyList;
	}

	// Update a product status row by its id
	public void updateProductNewStatus(String taxId, String status,String time) {
		// The first argument is matched against pro_id, and time and status are rewritten together
		// for every matching row. When no row matches, stat is 0 and nothing is stored.
		ContentValues values = new ContentValues();
		values.put(PRO_STATUS_STAUTS, status);
		values.put(PRO_STATUS_TIME, time);
		int stat = db.update(TAB_PRODUCT_STATUS, values, PRO_STATUS_ID
				+ "=?", new String[]{taxId});
		Log.d("", "statuc " + stat);
	}

	/**
	 * Returns true when at least one product status row has this product id, and false otherwise.
	 */
	public boolean isProductAvailableinStatus(String productId) {
		String selectQuery = "SELECT  * FROM " + TAB_PRODUCT_STATUS + " WHERE "
				+ PRO_STATUS_ID + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{productId});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * Removes every product status row for the product id. The id is bound, and a missing id
	 * simply deletes nothing.
	 */
	public void deleteProductStatus(String productId) {
		db.execSQL("DELETE "
				+ " FROM " + TAB_PRODUCT_STATUS + " WHERE "
				+ PRO_STATUS_ID + "=?", new Object[]{productId});
	}

	// All product status rows
	public List<ProductStatus> getAllProductStatus() {
		// Returns every product status row in storage order as ProductStatus objects, or an empty
		// list.
		List<ProductStatus> proList = new ArrayList<ProductStatus>();
		String selectQuery = "SELECT  * FROM " + TAB_PRODUCT_STATUS;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				ProductStatus productStatus = new ProductStatus();
				productStatus.setProId(cursor.getString(cursor
						.getColumnIndexOrThrow(PRO_STATUS_ID)));
				productStatus.setTime(cursor.getString(cursor
						.getColumnIndexOrThrow(PRO_STATUS_TIME)));
				productStatus.setStatus(cursor.getString(cursor
						.getColumnIndexOrThrow(PRO_STATUS_STAUTS)));
				proList.add(productStatus);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}

	// Insert a salesman location
	public void insertLocation( String lat,String longi,String time) {
		// Appends one location row with no time ordering or key. deleteLocationData is the only
		// removal path.
		ContentValues values =new ContentValues();
		values.put(LOC_LAT, lat);
		values.put(LOC_LONG, longi);
		values.put(LOC_TIME, time);
		db.insert(TAB_SALESMAN_LOCATION, null, values);
	}

	/**
	 * Leaves _ID unset, so SQLite assigns the next autoincrement value. Calling it twice with the
	 * same moderator id stores two rows.
	 */
	public void insertAccessRights(String moderatorId, String accessRights){
		ContentValues values = new ContentValues();
		values.put(ACCESS_MODERATOR_ID,moderatorId);
		values.put(ACCESS_RIGHTS,accessRights);
		db.insert(TAB_MY_EMPLOYEE_ACCESS_RIGHTS,null,values);
	}

	/**
	 * order_id carries no unique constraint, so inserting one order id twice gives two cart rows,
	 * each with its own _ID. deleteNewOrder, deleteNewOrderIn and deleteOrder remove rows by this
	 * order id.
	 */
	public void insertNewOrder(String newOrderId, String loginUserId,String newOrderCustomerId,String newOrderCustomerName, String newOrderData, String newOrderRemark,String newOrderTo){
		ContentValues values =new ContentValues();
		values.put(NEW_ORDER_ID,newOrderId);
		values.put(NEW_ORDER_LOGIN_USER_ID,loginUserId);
		values.put(NEW_ORDER_CUSTOMER_ID,newOrderCustomerId);
		values.put(NEW_ORDER_CUSTOMER_NAME,newOrderCustomerName);
		values.put(NEW_ORDER_DATA,newOrderData);
		values.put(NEW_ORDER_REMARK,newOrderRemark);
		values.put(NEW_ORDER_TO,newOrderTo);
		// rowId is the new _ID, or -1 when insert fails, since SQLiteDatabase.insert reports
		// failure by return value instead of throwing. It is only logged in debug builds.
		long rowId=db.insert(TAB_MY_ORDER_INFO,null,values);
		if(AppUtils.isDebug){
			Log.i("insert row id",""+rowId);
		}
	}

	/**
	 * Clears the purchase order list, status, merchant, placed-by, detail and line tables, six in
	 * all. The order comments table is left as it is.
	 */
	public void deleteAllPurchaseOrder() {
		db.execSQL("delete from " + TAB_PURCHASE_ORDER_DATA);
		db.execSQL("delete from " + TAB_ORDER_STATUS);
		db.execSQL("delete from " + TAB_ORDER_MERCHANT);
		db.execSQL("delete from " + TAB_ORDER_ORDERBY);
		db.execSQL("delete from " + TAB_PURCHASE_ORDER_DETAIL);
		db.execSQL("delete from " + TAB_ORDER_PRODUCT);

	}

	/**
	 * Clears only the sales list, customer and placed-by tables. Sales order info, sales lines and
	 * order comments keep their rows.
	 */
	public void deleteAllSalesOrder() {
		db.execSQL("delete from " + TAB_SALES_ORDER_DATA);
		db.execSQL("delete from " + TAB_SALES_CUSTOMER);
		db.execSQL("delete from " + TAB_SALES_ORDERBY);
	}

	/**
	 * Adds one product row per call with no existence check; isProductAvailable can test first.
	 * The pid argument is stored in the position column that getlastRecordPosition later reads
	 * back and the list readers sort on.
	 */
	public void insertProduct(String pid,String productId,String userId,String imgUrl,String name,String company,String price,String oPrice,String disPer,String categoryId,String category,String barcode,String code,String soldBy,String taxId,String desc,String sku,String weight,String expiryDate,String fq,String status,String imageCount) {
		ContentValues values = new ContentValues();
		values.put(_PID, pid);
		values.put(PROD_ID, productId);
		values.put(PROD_USER_ID,userId);
		values.put(PROD_IMG, imgUrl);
		values.put(PROD_NAME, name);
		values.put(PROD_COMPANY, company);
		values.put(PROD_PRICE, price);
		values.put(PROD_OPRICE, oPrice);
		values.put(PROD_DISPER, disPer);
		values.put(PROD_CATEGORY_ID, categoryId);
		values.put(PROD_CATEGORY, category);
		values.put(PROD_BARCODE, barcode);
		values.put(PROD_CODE, code);
		values.put(PROD_SOLDBY, soldBy);

		values.put(PROD_TAX_ID, taxId);
		values.put(PROD_DESCRIPTION, desc);
		values.put(PROD_SKU, sku);
		values.put(PROD_WEIGHT,weight);
		values.put(PROD_EXP_DATE, expiryDate);
		values.put(PROD_FQ, fq);
		values.put(PROD_STATUS, status);
		values.put(PROD_IMAGE_COUNT, imageCount);
		// Inserting Row
		db.insert(TAB_PRODUCTS, null, values);
		// Logged on every insert, not only in debug builds.
		Log.i("Message", "Product Added");
	}

	/**
	 * Removes every product row with this product id, whichever partner owns it.
	 */
	public void deleteProductDatas(String id) {

		db.execSQL("DELETE"+ " FROM " + TAB_PRODUCTS + " WHERE " + PROD_ID + "=?", new Object[]{id});
	}

	/**
	 * Removes all products owned by one partner, matching the owner column instead of the product
	 * id.
	 */
	public void deleteSelectedPartnerData(String userId){

		db.execSQL("DELETE FROM " + TAB_PRODUCTS + " WHERE " + PROD_USER_ID + "=?", new Object[]{userId});
	}

	/**
	 * Only the status column changes, for every row with this product id. Writing anything other
	 * than 1 hides those rows from the active product readers.
	 */
	public void updateProductStatus(String productId, String status) {
		ContentValues values = new ContentValues();
		values.put(PROD_STATUS, status);
		int stat = db.update(TAB_PRODUCTS, values, PROD_ID + "=?",
				new String[]{productId});
		Log.d("", "statuc " + stat);
	}

	/**
	 * Rewrites price, original price and discount percentage for every row with this product id,
	 * and leaves the rest of the product as stored.
	 */
	public void updateSelectedPartnerProduct(String productId, String price, String oPrice,String disPer){
		ContentValues values = new ContentValues();
		values.put(PROD_PRICE, price);
		values.put(PROD_OPRICE,oPrice);
		values.put(PROD_DISPER, disPer);
		int stat = db.update(TAB_PRODUCTS, values, PROD_ID + "=?",
				new String[]{productId});
		Log.d("", "statuc " + stat);
	}

	/**
	 * Returns true when at least one product row has this id, whatever its status, so an inactive
	 * product still counts.
	 */
	public boolean isProductAvailable(String productId) {
		String selectQuery = "SELECT  * FROM " + TAB_PRODUCTS + " WHERE "
				+ PROD_ID + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{productId});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * Returns the highest position value as a string. With rows at positions 3, 10 and 9 it
	 * returns "10", because the NUMBER column sorts numerically; an empty table returns "".
	 */
	public String getlastRecordPosition() {

		String selectQuery = "SELECT  * FROM " + TAB_PRODUCTS
				+ " ORDER BY " + _PID + "  DESC LIMIT 1";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.moveToFirst()) {
			String lastId = cursor.getString(cursor
					.getColumnIndexOrThrow(_PID));
			cursor.close();
			return lastId;
		}
		cursor.close();
		return "";

	}

    //productId
	public String getRecordPositionAndDelete(String pId) {
		// Reads the position of the first row with this product id, then deletes every row with
		// that id and returns the position. If rows 5 and 8 both hold the id, one of their
		// positions is returned and both rows go. With no match it returns "" and deletes nothing.
		String selectQuery = "SELECT  * FROM " + TAB_PRODUCTS + " WHERE "
				+ PROD_ID + " =?";
		Log.d("select query","" + selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, new String[]{pId});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());
		String lastId="";
		if (cursor.moveToFirst()) {
			lastId = cursor.getString(cursor
					.getColumnIndexOrThrow(_PID));
			// The delete runs while the cursor is still open. The position has already been copied
			// out, so the removed rows do not affect the returned value.
			db.execSQL("DELETE FROM "
                    + TAB_PRODUCTS + " WHERE " + PROD_ID+ "=?", new Object[]{pId});
			cursor.close();
			Log.d("last id ","" + lastId);
			return lastId;
		}
		cursor.close();
		return "";
	}

	/**
	 * Replaces only the image column for every row with this product id.
	 */
	public void updateProductImage(String productId, String image) {
        ContentValues values = new ContentValues();
		values.put(PROD_IMG, image);
		db.update(TAB_PRODUCTS, values, PROD_ID + "=?",
                new String[]{productId});
	}

	// Insert a product category
	public void insertCategory(String categoryId, String categoryName,String categoryPostedBy) {
		// Adds a category row with no duplicate check. getCategory can test for the id first.
		ContentValues values = new ContentValues();
		values.put(PCATEGORY_ID, categoryId);
		values.put(PCATEGORY_NAME, categoryName);
		values.put(PCATEGORY_POSTED_BY,categoryPostedBy);

		if (AppUtils.isDebug)
			Log.i("Category Name","" + categoryName);
		db.insert(TAB_PROD_CATEGORY, null, values);
	}

	/**
	 * Adds a seller row with no duplicate check. getSeller can test for the id first.
	 */
	public void insertSeller(String sellerId, String sellerName) {
		ContentValues values = new ContentValues();
		values.put(PSELLER_ID, sellerId);
		values.put(PSELLER_NAME, sellerName);
		db.insert(TAB_PROD_SELLER, null, values);
	}

	/**
	 * Adds one assigned customer row. Nothing stops a second row for the same customer, and
	 * getSelectedAsignCustomer would then return both.
	 */
	public void insertAssignCustomer(String salesmanId, String customerId,
			String customerName, String customerCity,String hasSpecialDisc, String customerDisc) {
		ContentValues values = new ContentValues();
		values.put(ASS_SALES_ID, salesmanId);
		values.put(ASS_CUST_ID, customerId);
		values.put(ASS_CUST_NAME, customerName);
		values.put(ASS_CUST_CITY, customerCity);
		values.put(ASS_HAS_SPECIAL_DISCOUNT, hasSpecialDisc);
		values.put(ASS_CUST_DISCOUNT, customerDisc);
		db.insert(TAB_ASSIGNED_CUSTOMER, null, values);
	}

	/**
	 * Rewrites name and city for every row with this customer id and leaves the id, salesman and
	 * discount fields unchanged.
	 */
	public void updateAssignCustomerId(String customerId,
			String customerName, String customerCity) {
		ContentValues values = new ContentValues();
		values.put(ASS_CUST_NAME, customerName);
		values.put(ASS_CUST_CITY, customerCity);

		db.update(TAB_ASSIGNED_CUSTOMER, values, ASS_CUST_ID + "=?",
				new String[]{customerId});
	}

	/**
	 * Rewrites the special-discount flag and the discount together for every row with this
	 * customer id.
	 */
	public void updateAssignCustomerDiscount(String customerId,
			String hasSpecialDisc, String customerDisc) {
		ContentValues values = new ContentValues();
		values.put(ASS_HAS_SPECIAL_DISCOUNT, hasSpecialDisc);
		values.put(ASS_CUST_DISCOUNT, customerDisc);

		db.update(TAB_ASSIGNED_CUSTOMER, values, ASS_CUST_ID + "=?",
				new String[]{customerId});
	}

	/**
	 * Deletes every assigned customer row with this customer id, regardless of salesman.
	 */
	public void deleteAssigbCustomerID(String customerId) {
		db.execSQL("DELETE FROM "
                + TAB_ASSIGNED_CUSTOMER + " WHERE " + ASS_CUST_ID+ "=?",
                new Object[]{customerId});
	}

	// Insert a purchase order
	public void insertPurchaseOrder(String id, String orderid,
			String merchantId, String merchantName, String createdBy,
			String placedFor, String createdDate, String totalItem,
			String totalQty, String status,String ago,String totalComments) {
		// Adds a purchase order list row. The comment count is stored in a NUMBER column, so a
		// string such as "3" becomes the number 3, which updatePurchaseCommentCount later reads
		// back as text and parses.
		ContentValues values = new ContentValues();
		values.put(PUR_ID, id);
		values.put(PUR_ORDER_ID, orderid);
		values.put(PUR_MERCHANT_ID, merchantId);
		values.put(PUR_MERCHANT_NAME, merchantName);
		values.put(PUR_ORDER_CREATED_BY, createdBy);
		values.put(PUR_ORDER_PLACED_FOR, placedFor);
		values.put(PUR_ORDER_CREATED_DATE, createdDate);
		values.put(PUR_ORDER_TOTAL_ITEM, totalItem);
		values.put(PUR_ORDER_TOTAL_QTY, totalQty);
		values.put(PUR_ORDER_STATUS, status);
		values.put(PUR_ORDER_AGO, ago);
		values.put(PUR_ORDER_TOTAL_COMMENT,totalComments);

		db.insert(TAB_PURCHASE_ORDER_DATA, null, values);
	}

	/**
	 * Tests whether a detail row exists for this order id. The detail table is separate from the
	 * list table that isPurchaseOrderExist checks.
	 */
	public boolean isPurchaseOrderDetail(String id) {
		String selectQuery = "SELECT  * FROM " + TAB_PURCHASE_ORDER_DETAIL
				+ " WHERE " + ODETAIL_ID + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * True when a line exists for this order and product pair. Any exception during the query is
	 * printed and the method returns false, so a failure reads the same as a missing line.
	 */
	public boolean isPurchaseOrderProduct(String id, String prodId) {
		String selectQuery = "SELECT  * FROM " + TAB_ORDER_PRODUCT + " WHERE "
				+ OPRD_ID + " =? AND " + OPRD_PROD_ID + " =?";

		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[]{id, prodId});
			if (AppUtils.isDebug)
				Log.d("cursor size", "" + cursor.getCount());

			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;

	}

	/**
	 * Adds a status entry to the status list; nothing prevents duplicates.
	 */
	public void insertOrderStatus(String id, String orderValue) {
		ContentValues values = new ContentValues();
		values.put(OSTATUS_ID, id);
		values.put(OSTATUS_VALUE, orderValue);
		db.insert(TAB_ORDER_STATUS, null, values);
	}

	/**
	 * Adds a merchant id and name pair; nothing prevents duplicates.
	 */
	public void insertMerchant(String id, String name) {
		ContentValues values = new ContentValues();
		values.put(MER_ID, id);
		values.put(MER_NAME, name);
		db.insert(TAB_ORDER_MERCHANT, null, values);
	}

	/**
	 * Adds a placed-by id and name pair; nothing prevents duplicates.
	 */
	public void insertOrderBy(String id, String name) {
		ContentValues values = new ContentValues();
		values.put(OBY_ID, id);
		values.put(OBY_NAME, name);
		db.insert(TAB_ORDER_ORDERBY, null, values);
	}

	/**
	 * Stores one detail row from twenty-five positional strings. Every parameter is a String, so
	 * passing two of them in swapped order still compiles and writes each value into the wrong
	 * column. The argument order has to follow this signature exactly.
	 */
	public void insertOrderDetail(String orderId, String orderNumber,
			String orderDate, String orderTo, String orderTo_address,
			String orderTo_Address2, String orderTo_zip, String orderTo_city,
			String orderTo_phone, String orderTo_email, String order_buyer_name,
			String order_buyer_address, String order_buyer_address2,
			String order_buyer_zip, String order_buyer_city,
			String order_buyer_phone, String order_buyer_email,
			String order_grandtotal, String total_items,
			String order_total_items_qty, String remark, String signature,
			String placedby_name, String placedby_phone, String placedby_email) {

		ContentValues values = new ContentValues();
		values.put(ODETAIL_ID, orderId);
		values.put(ODETAIL_NUMBER, orderNumber);
		values.put(ODETAIL_DATE, orderDate);
		values.put(ODETAIL_TONAME, orderTo);
		values.put(ODETAIL_TOADDRESS, orderTo_address);
		values.put(ODETAIL_TOADDRESS2, orderTo_Address2);
		values.put(ODETAIL_TOZIP, orderTo_zip);
		values.put(ODETAIL_TOCITY, orderTo_city);
		values.put(ODETAIL_TOPHONE, orderTo_phone);
		values.put(ODETAIL_TOEMAIL, orderTo_email);
		values.put(ODETAIL_BUYER_NAME, order_buyer_name);
		values.put(ODETAIL_BUYER_ADDRESS, order_buyer_address);
		values.put(ODETAIL_BUYER_ADDRESS2, order_buyer_address2);
		values.put(ODETAIL_BUYER_ZIP, order_buyer_zip);
		values.put(ODETAIL_BUYER_CITY, order_buyer_city);
		values.put(ODETAIL_BUYER_PHONE, order_buyer_phone);
		values.put(ODETAIL_BUYER_EMAIL, order_buyer_email);
		values.put(ODETAIL_GRANDTOTAL, order_grandtotal);
		values.put(ODETAIL_TOTAL_ITEMS, total_items);
		values.put(ODETAIL_TOTAL_ITEMS_QTY, order_total_items_qty);
		values.put(ODETAIL_REMARK, remark);
		values.put(ODETAIL_SIGNATURE, signature);
		values.put(ODETAIL_PLACEDBY_NAME, placedby_name);
		values.put(ODETAIL_PLACEDBY_PHONE, placedby_phone);
		values.put(ODETAIL_PLACEDBY_EMAIL, placedby_email);
		db.insert(TAB_PURCHASE_ORDER_DETAIL, null, values);

		if (AppUtils.isDebug)
			Log.i("insert", "insert purchaser order detail " + orderId);

	}

	/**
	 * Adds one purchase line from fifteen strings. The parameters put total before the expiry date
	 * and tax after it, an order that differs from the table's column order, so callers must
	 * follow this signature and not the schema.
	 */
	public void insertOrderProduct(String orderId, String productId,
			String prdImg, String code, String name, String company,
			String qty, String price, String discPer, String discPrice,
			String subTotal, String total, String expDate, String order_tax,String free_qty) {
		ContentValues values = new ContentValues();
		values.put(OPRD_ID, orderId);
		values.put(OPRD_PROD_ID, productId);
		values.put(OPRD_PROD_CODE, code);
		values.put(OPRD_PROD_NAME, name);
		values.put(OPRD_PROD_COMPANY, company);
		values.put(OPRD_PROD_QTY, qty);
		values.put(OPRD_PROD_PRICE, price);
		values.put(OPRD_PROD_DISC_PER, discPer);
		values.put(OPRD_PROD_DISC_PRICE, discPrice);
		values.put(OPRD_PROD_SUBTOTAL, subTotal);
		values.put(OPRD_PROD_TAX, order_tax);
		values.put(OPRD_PROD_TOTAL, total);
		values.put(OPRD_PROD_IMG, prdImg);
		values.put(OPRD_PROD_EXPIRY_DATE, expDate);
		values.put(OPRD_PROD_FREE_QTY, free_qty);

		db.insert(TAB_ORDER_PRODUCT, null, values);
	}

	/**
	 * Adds one sales order list row from eleven strings. Comment count and order id land in NUMBER
	 * columns; the rest are stored as given.
	 */
	public void insertSalesOrder(String orderId, String orderNumber,
			String merchantName, String createdBy, String placedFor,
			String createdDate, String totalItem, String totalQty,
			String status,String ago,String commentCount) {
		ContentValues values = new ContentValues();
		values.put(SALE_ORDER_ID, orderId);
		values.put(SALE_ORDER_NUMBER, orderNumber);
		values.put(SALE_ORDER_MERCHANT_NAME, merchantName);
		values.put(SALE_ORDER_CREATED_BY, createdBy);
		values.put(SALE_ORDER_PLACED_FOR, placedFor);
		values.put(SALE_ORDER_CREATED_DATE, createdDate);
		values.put(SALE_ORDER_TOTAL_ITEM, totalItem);
		values.put(SALE_ORDER_TOTAL_QTY, totalQty);
		values.put(SALE_ORDER_STATUS, status);
		values.put(SALE_ORDER_AGO, ago);
		values.put(SALE_ORDER_COMMENT_COUNT, commentCount);

		db.insert(TAB_SALES_ORDER_DATA, null, values);
	}

	/**
	 * Adds a sales customer id and name pair; nothing prevents duplicates.
	 */
	public void insertSalesCustomer(String id, String name) {
		ContentValues values = new ContentValues();
		values.put(SALE_CUST_ID, id);
		values.put(SALE_CUST_NAME, name);
		db.insert(TAB_SALES_CUSTOMER, null, values);
	}

	/**
	 * Adds a sales placed-by id and name pair; nothing prevents duplicates.
	 */
	public void insertSalesOrderBy(String id, String name) {
		ContentValues values = new ContentValues();
		values.put(SALE_OB_ID, id);
		values.put(SALE_OB_NAME, name);
		db.insert(TAB_SALES_ORDERBY, null, values);
	}

	/**
	 * Stores one sales order detail from twenty-six positional strings. Here the client signature
	 * comes before the three order-by fields, which differs from the column order, so the argument
	 * order has to follow this signature.
	 */
	public void insertSalesInfo(String orderId, String orderNumber,
			String orderDate, String orderStatus, String frmname,
			String frmaddress, String frmaddress2, String frmzip,
			String frmcity, String frmphone, String frmemail,
			String order_seller_name, String order_seller_address,
			String order_seller_address_line_2, String order_seller_zip,
			String order_seller_city, String order_seller_phone,
			String order_seller_email, String order_grandtotal,
			String total_items, String total_items_qty, String order_remarks,
			String client_sign, String order_by_name, String order_by_phone,
			String order_by_email) {

		ContentValues values = new ContentValues();
		values.put(SALE_INFO_ID, orderId);
		values.put(SALE_INFO_ONUMBER, orderNumber);
		values.put(SALE_INFO_ODATE, orderDate);
		values.put(SALE_INFO_OSTATUS, orderStatus);
		values.put(SALE_INFO_OFRMNAME, frmname);
		values.put(SALE_INFO_OFRMADD, frmaddress);
		values.put(SALE_INFO_OFRMADD2, frmaddress2);
		values.put(SALE_INFO_OFRMZIP, frmzip);
		values.put(SALE_INFO_OFRMCITY, frmcity);
		values.put(SALE_INFO_OFRMPHONE, frmphone);
		values.put(SALE_INFO_OFRMEMAIL, frmemail);
		values.put(SALE_INFO_OSELLER_NAME, order_seller_name);
		values.put(SALE_INFO_OSELLER_ADD, order_seller_address);
		values.put(SALE_INFO_OSELLER_ADD2, order_seller_address_line_2);
		values.put(SALE_INFO_OSELLER_ZIP, order_seller_zip);
		values.put(SALE_INFO_OSELLER_CITY, order_seller_city);
		values.put(SALE_INFO_OSELLER_PHONE, order_seller_phone);
		values.put(SALE_INFO_OSELLER_EMAIL, order_seller_email);
		values.put(SALE_INFO_OGRANDTOTAL, order_grandtotal);
		values.put(SALE_INFO_OTOTAL_ITEM, total_items);
		values.put(SALE_INFO_OTOTAL_QTY, total_items_qty);
		values.put(SALE_INFO_REMARK, order_remarks);
		values.put(SALE_INFO_CLIENT_SIGN, client_sign);
		values.put(SALE_INFO_ORDER_BY_NAME, order_by_name);
		values.put(SALE_INFO_ORDER_BY_PHONE, order_by_phone);
		values.put(SALE_INFO_ORDER_BY_EMAIL, order_by_email);

		db.insert(TAB_SALES_ORDER_INFO, null, values);
	}

	/**
	 * Adds one sales line from fifteen strings. Unlike insertOrderProduct, the image comes near
	 * the end, after tax, expiry date and total, so callers cannot reuse the purchase line
	 * argument order.
	 */
	public void insertSaleProduct(String orderId, String productId,
			String code, String name, String company, String qty,
			String price, String disPer, String discPrice, String subTotal,
			String tax, String expDate, String total, String image,String freeQty) {
		ContentValues values = new ContentValues();
		values.put(SALE_PRO_ID, orderId);
		values.put(SALE_PRO_PROD_ID, productId);
		values.put(SALE_PRO_PROD_CODE, code);
		values.put(SALE_PRO_PROD_NAME, name);
		values.put(SALE_PRO_PROD_COMPANY, company);
		values.put(SALE_PRO_PROD_QTY, qty);
		values.put(SALE_PRO_PROD_PRICE, price);
		values.put(SALE_PRO_PROD_DIS_PER, disPer);
		values.put(SALE_PRO_PROD_DIS_PRICE, discPrice);
		values.put(SALE_PRO_PROD_SUBTOTAL, subTotal);
		values.put(SALE_PRO_PROD_TAX, tax);
		values.put(SALE_PRO_PROD_EXPIRY, expDate);
		values.put(SALE_PRO_PROD_TOTAL, total);
		values.put(SALE_PRO_PROD_IMAGE, image);
		values.put(SALE_PRO_PROD_FREE_QTY,freeQty);

		db.insert(TAB_SALES_ORDER_PRODUCT, null, values);
	}

	/**
	 * Adds one comment. The user id and user type parameters come after the comment text, unlike
	 * the column order, and nothing stops the same comment id from being stored twice.
	 */
	public void insertOrderComment(String comment_id, String comment_order_id,
			String comment_user_img, String comment_user_commenttime,
			String comment_user_uname, String comment_user_comment,
			String comment_user_id, String comment_user_type, String comment_status) {

		ContentValues values = new ContentValues();
		values.put(COMMENT_ID, comment_id);
		values.put(COMMENT_ORDER_ID, comment_order_id);
		values.put(COMMENT_USER_IMG, comment_user_img);
		values.put(COMMENT_USER_NAME, comment_user_uname);
		values.put(COMMENT_COMMENT_TIME, comment_user_commenttime);
		values.put(COMMENT_USER_TYPE, comment_user_type);
		values.put(COMMENT_USER_COMMENT, comment_user_comment);
		values.put(COMMENT_USER_ID, comment_user_id);
		values.put(COMMENT_STATUS, comment_status);
		db.insert(TAB_ORDER_COMMENT, null, values);
	}

	/**
	 * Adds one dashboard row from nineteen strings. There is no check for an existing row, so a
	 * second call for the same user makes getDashBoardData return two rows, and later updates then
	 * rewrite both.
	 */
	public void insertDashBoard(String user_id, String user_credit_amount,
			String user_credit_days_left, String user_member_count,
			String user_member_company, String user_member_cf,
			String user_member_distributor, String user_member_retailer,
			String user_member_salesman, String user_recived_order_count,
			String user_placed_order_count,
			String user_recived_today_order_count,
			String user_recived_yesterday_order_count,
			String user_recived_month_order_count,
			String user_placed_today_order_count,
			String user_placed_yesterday_order_count,
			String user_placed_month_order_count, String is_over_expiry_date,
			String is_payment_awaiting_approval) {

		ContentValues values = new ContentValues();
		values.put(DASH_LOGIN_USER, user_id);
		values.put(DASH_CREDIT_AMT, user_credit_amount);
		values.put(DASH_CREDIT_DAYS_LEFT, user_credit_days_left);
		values.put(DASH_MEM_COUNT, user_member_count);
		values.put(DASH_MEM_COMPANY, user_member_company);
		values.put(DASH_MEM_CF, user_member_cf);
		values.put(DASH_MEM_DIST, user_member_distributor);
		values.put(DASH_MEM_RETAIL, user_member_retailer);
		values.put(DASH_MEM_SALESMAN, user_member_salesman);
		values.put(DASH_REC_ORDER_COUNT, user_recived_order_count);
		values.put(DASH_PLAC_ORDER_COUNT, user_placed_order_count);
		values.put(DASH_REC_TODAY_ORDER_COUNT, user_recived_today_order_count);
		values.put(DASH_REC_YEST_ORDER_COUNT, user_recived_yesterday_order_count);
		values.put(DASH_REC_MONTH_ORDER_COUNT, user_recived_month_order_count);
		values.put(DASH_PLACE_TODAY_ORDER_COUNT, user_placed_today_order_count);
		values.put(DASH_PLACE_YEST_ORDER_COUNT, user_placed_yesterday_order_count);
		values.put(DASH_PLACE_MONT_ORDER_COUNT, user_placed_month_order_count);
		values.put(DASH_IS_OVER_EXPIRY_DATE,is_over_expiry_date);
		values.put(DASH_IS_PAYMENT_AWAITING_APPROVAL, is_payment_awaiting_approval);
		db.insert(TAB_USER_DASHBOARD, null, values);
	}

	/**
	 * Takes the same nineteen arguments as insertDashBoard but uses the user id only in the WHERE
	 * clause. If no row exists for that user, nothing is written, so insertDashBoard has to run
	 * first.
	 */
	public void updateUserDashBoard(String user_id, String user_credit_amount,
			String user_credit_days_left, String user_member_count,
			String user_member_company, String user_member_cf,
			String user_member_distributor, String user_member_retailer,
			String user_member_salesman, String user_recived_order_count,
			String user_placed_order_count,
			String user_recived_today_order_count,
			String user_recived_yesterday_order_count,
			String user_recived_month_order_count,
			String user_placed_today_order_count,
			String user_placed_yesterday_order_count,
			String user_placed_month_order_count, String is_over_expiry_date,
			String is_payment_awaiting_approval) {

		ContentValues values = new ContentValues();
		values.put(DASH_CREDIT_AMT, user_credit_amount);
		values.put(DASH_CREDIT_DAYS_LEFT, user_credit_days_left);
		values.put(DASH_MEM_COUNT, user_member_count);
		values.put(DASH_MEM_COMPANY, user_member_company);
		values.put(DASH_MEM_CF, user_member_cf);
		values.put(DASH_MEM_DIST, user_member_distributor);
		values.put(DASH_MEM_RETAIL, user_member_retailer);
		values.put(DASH_MEM_SALESMAN, user_member_salesman);
		values.put(DASH_REC_ORDER_COUNT, user_recived_order_count);
		values.put(DASH_PLAC_ORDER_COUNT, user_placed_order_count);
		values.put(DASH_REC_TODAY_ORDER_COUNT, user_recived_today_order_count);
		values.put(DASH_REC_YEST_ORDER_COUNT, user_recived_yesterday_order_count);
		values.put(DASH_REC_MONTH_ORDER_COUNT, user_recived_month_order_count);
		values.put(DASH_PLACE_TODAY_ORDER_COUNT, user_placed_today_order_count);
		values.put(DASH_PLACE_YEST_ORDER_COUNT, user_placed_yesterday_order_count);
		values.put(DASH_PLACE_MONT_ORDER_COUNT, user_placed_month_order_count);
		values.put(DASH_IS_OVER_EXPIRY_DATE,is_over_expiry_date);
		values.put(DASH_IS_PAYMENT_AWAITING_APPROVAL, is_payment_awaiting_approval);
		db.update(TAB_USER_DASHBOARD, values, DASH_LOGIN_USER+"=?", new String[]{user_id});
	}
	
	/**
	 * Adds a business type id and name pair; nothing prevents duplicates.
	 */
	public void insertAvailBusiness(String id, String bussiness_name) {
		ContentValues values = new ContentValues();
		values.put(BUSS_ID, id);
		values.put(BUSS_NAME, bussiness_name);
		db.insert(TAB_USER_AVIL_BUSI_TYPE, null, values);
	}

	// Get the products of the given partner
	public List<ProductData> getAllProductByPartnerId(String Id) {
		// Returns every product of one partner, inactive ones included, since there is no status
		// filter here. Rows come in ascending position order.
		List<ProductData> proList = new ArrayList<ProductData>();
		String selectQuery = "SELECT  * FROM " + TAB_PRODUCTS + " WHERE "
				+ PROD_USER_ID + "=? ORDER BY " + _PID
				+ " ASC";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{Id});
		if (cursor.moveToFirst()) {
			do {
				ProductData productData = new ProductData();
				productData.setPid(cursor.getString(cursor
						.getColumnIndexOrThrow(_PID)));
				productData.setProduct_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_ID)));
				productData.setProduct_img_url(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_IMG)));
				productData.setProduct_name(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_NAME)));
				productData.setProduct_company(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_COMPANY)));
				productData.setProduct_orginal_price(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_OPRICE)));
				productData.setProduct_price(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_PRICE)));
				productData.setProduct_user_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_USER_ID)));
				productData.setSold_by(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_SOLDBY)));

				productData
						.setProduct_discount_percentage(cursor.getString(cursor
								.getColumnIndexOrThrow(PROD_DISPER)));

				productData.setProduct_barcode(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_BARCODE)));

				productData
						.setProduct_category_name(cursor.getString(cursor
								.getColumnIndexOrThrow(PROD_CATEGORY)));

				productData.setProduct_category_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_CATEGORY_ID)));

				productData.setTax_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_TAX_ID)));
				productData.setProduct_code(cursor.getString(cursor.getColumnIndexOrThrow(PROD_CODE)));
				productData.setProduct_status(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_STATUS)));
				productData.setProduct_image_count(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_IMAGE_COUNT)));

				productData.setProduct_description(cursor.getString(cursor.getColumnIndexOrThrow(PROD_DESCRIPTION)));

				productData.setProduct_sku(cursor.getString(cursor.getColumnIndexOrThrow(PROD_SKU)));

				productData.setProduct_weight(cursor.getString(cursor.getColumnIndexOrThrow(PROD_WEIGHT)));
				productData.setProduct_exp_date(cursor.getString(cursor.getColumnIndexOrThrow(PROD_EXP_DATE)));
				productData.setFq(cursor.getString(cursor.getColumnIndexOrThrow(PROD_FQ)));
				// Every returned product starts with an empty qty and added set to false. These
				// values come from here, not from the table.
				productData.setQty("");
				productData.setAdded(false);
				proList.add(productData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}

	// All active products
	public List<ProductData> getAllProduct() {
		// Returns all active products in ascending position order. The literal 1 is compared with
		// a TEXT column, so SQLite applies text affinity to it and rows storing "1" match.
		List<ProductData> proList = new ArrayList<ProductData>();
		String selectQuery = "SELECT  * FROM " + TAB_PRODUCTS + " WHERE "
				+ PROD_STATUS + "=1 ORDER BY " + _PID
				+ " ASC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				ProductData productData = new ProductData();
				productData.setPid(cursor.getString(cursor
						.getColumnIndexOrThrow(_PID)));
				productData.setProduct_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_ID)));
				productData.setProduct_img_url(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_IMG)));
				productData.setProduct_name(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_NAME)));
				productData.setProduct_company(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_COMPANY)));
				productData.setProduct_orginal_price(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_OPRICE)));
				productData.setProduct_price(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_PRICE)));
				productData.setProduct_user_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_USER_ID)));
				productData.setSold_by(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_SOLDBY)));

				productData
						.setProduct_discount_percentage(cursor.getString(cursor
								.getColumnIndexOrThrow(PROD_DISPER)));

				productData.setProduct_barcode(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_BARCODE)));

				productData
						.setProduct_category_name(cursor.getString(cursor
								.getColumnIndexOrThrow(PROD_CATEGORY)));

				productData.setProduct_category_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_CATEGORY_ID)));

				productData.setTax_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_TAX_ID)));
				productData.setProduct_code(cursor.getString(cursor.getColumnIndexOrThrow(PROD_CODE)));
				productData.setProduct_status(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_STATUS)));
				productData.setProduct_image_count(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_IMAGE_COUNT)));

				productData.setProduct_description(cursor.getString(cursor.getColumnIndexOrThrow(PROD_DESCRIPTION)));

				productData.setProduct_sku(cursor.getString(cursor.getColumnIndexOrThrow(PROD_SKU)));

				productData.setProduct_weight(cursor.getString(cursor.getColumnIndexOrThrow(PROD_WEIGHT)));
				productData.setProduct_exp_date(cursor.getString(cursor.getColumnIndexOrThrow(PROD_EXP_DATE)));
				productData.setFq(cursor.getString(cursor.getColumnIndexOrThrow(PROD_FQ)));
				productData.setQty("");
				productData.setAdded(false);
				proList.add(productData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}

	// Single active product
	public List<ProductData> getSingleProduct(String id) {
		// Returns a list because product ids are not unique. The list is empty when the product is
		// not stored or its status is not 1.
		List<ProductData> proList = new ArrayList<ProductData>();
		String selectQuery = "SELECT  * FROM " + TAB_PRODUCTS + " WHERE "
				+ PROD_ID + "=?"
				+ " AND " + PROD_STATUS + "=1";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
		if (cursor.moveToFirst()) {
			do {
				ProductData productData = new ProductData();
				productData.setPid(cursor.getString(cursor
						.getColumnIndexOrThrow(_PID)));
				productData.setProduct_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_ID)));
				productData.setProduct_img_url(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_IMG)));
				productData.setProduct_name(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_NAME)));
				productData.setProduct_company(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_COMPANY)));
				productData.setProduct_orginal_price(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_OPRICE)));
				productData.setProduct_price(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_PRICE)));
				productData.setProduct_user_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_USER_ID)));
				productData.setSold_by(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_SOLDBY)));

				productData
						.setProduct_discount_percentage(cursor.getString(cursor
								.getColumnIndexOrThrow(PROD_DISPER)));

				productData.setProduct_barcode(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_BARCODE)));

				productData
						.setProduct_category_name(cursor.getString(cursor
								.getColumnIndexOrThrow(PROD_CATEGORY)));

				productData.setProduct_category_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_CATEGORY_ID)));

				productData.setTax_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_TAX_ID)));
				productData.setProduct_code(cursor.getString(cursor.getColumnIndexOrThrow(PROD_CODE)));
				productData.setProduct_status(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_STATUS)));
				productData.setProduct_image_count(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_IMAGE_COUNT)));

				productData.setProduct_description(cursor.getString(cursor.getColumnIndexOrThrow(PROD_DESCRIPTION)));

				productData.setProduct_sku(cursor.getString(cursor.getColumnIndexOrThrow(PROD_SKU)));

				productData.setProduct_weight(cursor.getString(cursor.getColumnIndexOrThrow(PROD_WEIGHT)));
				productData.setProduct_exp_date(cursor.getString(cursor.getColumnIndexOrThrow(PROD_EXP_DATE)));
				productData.setFq(cursor.getString(cursor.getColumnIndexOrThrow(PROD_FQ)));
				productData.setQty("");
				productData.setAdded(false);
				proList.add(productData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}

	/**
	 * Returns the stored detail rows for one sales order, normally one, or an empty list when none
	 * has been saved.
	 */
	public List<Sales_Order_Info> getSales_order_info(String orderId) {
		List<Sales_Order_Info> proList = new ArrayList<Sales_Order_Info>();
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDER_INFO
				+ " WHERE " + SALE_INFO_ID + "=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{orderId});
		if (cursor.moveToFirst()) {
			do {
				Sales_Order_Info order_info = new Sales_Order_Info();
				order_info.setOrder_id(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_ID)));
				order_info.setOrder_number(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_ONUMBER)));
				order_info.setOrder_date(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_ODATE)));
				order_info.setOrder_status(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OSTATUS)));
				order_info.setOrder_frmname(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OFRMNAME)));
				order_info.setOrder_frmaddress(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OFRMADD)));
				order_info.setOrder_frm_address_line_2(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OFRMADD2)));
				order_info.setOrder_frmzip(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OFRMZIP)));
				order_info.setOrder_frmcity(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OFRMCITY)));
				order_info.setOrder_frmphone(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OFRMPHONE)));
				order_info.setOrder_frmemail(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OFRMEMAIL)));
				order_info.setOrder_seller_name(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OSELLER_NAME)));
				order_info.setOrder_seller_address(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OSELLER_ADD)));
				order_info
						.setOrder_seller_address_line_2(cursor.getString(cursor
								.getColumnIndexOrThrow(SALE_INFO_OSELLER_ADD2)));
				order_info.setOrder_seller_zip(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OSELLER_ZIP)));
				order_info.setOrder_seller_city(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OSELLER_CITY)));
				order_info.setOrder_seller_phone(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OSELLER_PHONE)));
				order_info.setOrder_seller_email(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OSELLER_EMAIL)));
				order_info.setOrder_grandtotal(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OGRANDTOTAL)));
				order_info.setTotal_items(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OTOTAL_ITEM)));
				order_info.setTotal_items_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_OTOTAL_QTY)));
				order_info.setOrder_remarks(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_REMARK)));
				order_info.setClient_sign(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_CLIENT_SIGN)));
				order_info.setOrder_by_name(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_ORDER_BY_NAME)));
				order_info.setOrder_by_phone(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_ORDER_BY_PHONE)));
				order_info.setOrder_by_email(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_INFO_ORDER_BY_EMAIL)));
				proList.add(order_info);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}

	/**
	 * Returns every line of one sales order in storage order. Each field comes back as the string
	 * that insertSaleProduct stored.
	 */
	public List<Sales_Product> getSalesOrderProduct(String id) {
		List<Sales_Product> proList = new ArrayList<Sales_Product>();
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDER_PRODUCT
				+ " WHERE " + SALE_PRO_ID + " =?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
		if (cursor.moveToFirst()) {
			do {
				Sales_Product productData = new Sales_Product();
				productData.setOrder_id(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_ID)));
				productData.setPrd_id(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_ID)));

				productData.setPrd_code(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_CODE)));
				productData.setPrd_discountpercentage(cursor
						.getString(cursor
								.getColumnIndexOrThrow(SALE_PRO_PROD_DIS_PER)));
				productData
						.setPrd_discountprice(cursor.getString(cursor
								.getColumnIndexOrThrow(SALE_PRO_PROD_DIS_PRICE)));
				productData.setPrd_img(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_IMAGE)));
				productData.setPrd_name(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_NAME)));
				productData.setPrd_company(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_COMPANY)));
				productData.setPrd_price(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_PRICE)));
				productData.setPrd_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_QTY)));
				productData.setPrd_free_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_FREE_QTY)));

				productData.setPrd_subtotal(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_SUBTOTAL)));
				productData.setPrd_tax(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_TAX)));
				productData
						.setPrd_expiry_date(cursor.getString(cursor
								.getColumnIndexOrThrow(SALE_PRO_PROD_EXPIRY)));
				productData.setPrd_total(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_PRO_PROD_TOTAL)));
				proList.add(productData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}

	/**
	 * Returns every comment of one order in storage order, or an empty list.
	 */
	public List<CommentData> getCommentData(String orderId) {
		List<CommentData> proList = new ArrayList<CommentData>();
		String selectQuery = "SELECT  * FROM " + TAB_ORDER_COMMENT + " WHERE "
				+ COMMENT_ORDER_ID + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{orderId});
		if (cursor.moveToFirst()) {
			do {
				CommentData comment = new CommentData();
				comment.setComment_id(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_ID)));
				comment.setComment_order_id(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_ORDER_ID)));
				comment.setCommentuser_comment(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_COMMENT)));
				comment.setCommentuser_commenttime(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_COMMENT_TIME)));
				comment.setCommentuser_id(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_ID)));
				comment.setCommentuser_img(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_IMG)));
				comment.setCommentuser_type(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_TYPE)));
				comment.setCommentuser_uname(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_NAME)));
				comment.setComment_status(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_STATUS)));
				proList.add(comment);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}

	/**
	 * Matches the argument against comment_status, not the order id, so the result can span every
	 * order. Passing "1" returns the comments that UpdateCommentTime has marked.
	 */
	public List<CommentData> getSelectedCommentData(String orderId) {
		List<CommentData> proList = new ArrayList<CommentData>();
		String selectQuery = "SELECT  * FROM " + TAB_ORDER_COMMENT + " WHERE "
				+ COMMENT_STATUS + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{orderId});
		if (cursor.moveToFirst()) {
			do {
				CommentData comment = new CommentData();
				comment.setComment_id(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_ID)));
				comment.setComment_order_id(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_ORDER_ID)));
				comment.setCommentuser_comment(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_COMMENT)));
				comment.setCommentuser_commenttime(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_COMMENT_TIME)));
				comment.setCommentuser_id(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_ID)));
				comment.setCommentuser_img(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_IMG)));
				comment.setCommentuser_type(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_TYPE)));
				comment.setCommentuser_uname(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_USER_NAME)));
				comment.setComment_status(cursor.getString(cursor
						.getColumnIndexOrThrow(COMMENT_STATUS)));
				proList.add(comment);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}
	
	/**
	 * Keeps only the listed cart orders and deletes all the others. For "12, 15 ,18" the split
	 * gives three pieces, the trim removes the spaces, and every row whose order id is not 12, 15
	 * or 18 is deleted.
	 */
	public void deleteNewOrder(String id) {
		// split drops trailing empty pieces, so an id made only of commas gives zero pieces and
		// makePlaceholders throws. A plain id without commas gives one piece.
		String s[] = id.split(",");
		for (int i = 0; i < s.length; i++) {
			s[i] = s[i].trim();
		}

		String _query = "delete from "
                + TAB_MY_ORDER_INFO + " WHERE " + NEW_ORDER_ID + " NOT IN ("
                + makePlaceholders(s.length) + ")";
		// Each trimmed id is bound to one placeholder, so the number of pieces and the number of
		// "?" always agree.
		db.execSQL(_query, s);

		if (AppUtils.isDebug)
			Log.d("Message", "Delete Order Data " + _query);
	}

	/**
	 * Does the reverse of deleteNewOrder: it deletes only the listed cart orders, using the same
	 * split, trim and placeholder steps.
	 */
	public void deleteNewOrderIn(String id) {
		String s[] = id.split(",");
		for (int i = 0; i < s.length; i++) {
			s[i] = s[i].trim();
		}
		db.execSQL("delete from "
                + TAB_MY_ORDER_INFO + " WHERE " + NEW_ORDER_ID + " IN ("
                + makePlaceholders(s.length) + ")", s);
	}
	
	/**
	 * Deletes every cart row with this single order id; duplicates of that id go together.
	 */
	public void deleteOrder(String orderId) {
		db.execSQL("delete from "
                + TAB_MY_ORDER_INFO + " WHERE " + NEW_ORDER_ID + "=?", new Object[]{orderId});
	}



	/**
	 * Builds len question marks joined by commas for a bound IN list. For len 3 it returns
	 * "?,?,?", exactly 3*2-1 = 5 characters, which is the builder's initial capacity. A len below
	 * 1 throws before the builder is made, which also keeps that capacity from going negative.
	 */
	String makePlaceholders(int len) {
	    if (len < 1) {
	        // It will lead to an invalid query anyway ..
	        throw new RuntimeException("No placeholders");
	    } else {
	        StringBuilder sb = new StringBuilder(len * 2 - 1);
	        sb.append("?");
	        for (int i = 1; i < len; i++) {
	            sb.append(",?");
	        }
	        return sb.toString();
	    }
	}
	// All cart orders, newest first
	public List<MyCartData> getAllCartData() {
		// Returns every saved cart order, newest first, by sorting on the autoincrement _ID. The
		// _ID itself is not copied into the result.
		List<MyCartData> proList = new ArrayList<MyCartData>();
		String selectQuery = "SELECT  * FROM " + TAB_MY_ORDER_INFO + " ORDER BY "+_OID+" DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				MyCartData productData = new MyCartData();
				productData.setOrder_id(cursor.getString(cursor.getColumnIndexOrThrow(NEW_ORDER_ID)));
				productData.setLogin_user_id(cursor.getString(cursor.getColumnIndexOrThrow(NEW_ORDER_LOGIN_USER_ID)));
				productData.setCustomer_id(cursor.getString(cursor.getColumnIndexOrThrow(NEW_ORDER_CUSTOMER_ID)));
				productData.setOrder_remark(cursor.getString(cursor.getColumnIndexOrThrow(NEW_ORDER_REMARK)));
				productData.setOrder_to(cursor.getString(cursor.getColumnIndexOrThrow(NEW_ORDER_TO)));
				productData.setProduct_info(cursor.getString(cursor.getColumnIndexOrThrow(NEW_ORDER_DATA)));
				productData.setCustomerName(cursor.getString(cursor.getColumnIndexOrThrow(NEW_ORDER_CUSTOMER_NAME)));

				proList.add(productData);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}

	// Get the saved salesman locations
	public List<SalesLocation> getAllSalesLocation() {
		// Returns every stored location in storage order, each field as the text that
		// insertLocation saved.
		List<SalesLocation> proList = new ArrayList<SalesLocation>();
		String selectQuery = "SELECT  * FROM " + TAB_SALESMAN_LOCATION;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				SalesLocation salesLocation=new SalesLocation();
				salesLocation.setLat(cursor.getString(cursor.getColumnIndexOrThrow(LOC_LAT)));
				salesLocation.setLongi(cursor.getString(cursor.getColumnIndexOrThrow(LOC_LONG)));
				salesLocation.setTime(cursor.getString(cursor.getColumnIndexOrThrow(LOC_TIME)));
				proList.add(salesLocation);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}


	/**
	 * Returns every stored moderator id and rights pair; the autoincrement _ID is not copied out.
	 */
	public List<AccessRights> getAccessRights(){
		List<AccessRights> proList = new ArrayList<AccessRights>();
		String selectQuery="SELECT * FROM "+TAB_MY_EMPLOYEE_ACCESS_RIGHTS;
		Cursor cursor=db.rawQuery(selectQuery,null);
		if(cursor.moveToFirst()){
			do{
				AccessRights accessRights= new AccessRights();
				accessRights.setModerator_id(cursor.getString(cursor.getColumnIndexOrThrow(ACCESS_MODERATOR_ID)));
				accessRights.setAccess_rights(cursor.getString(cursor.getColumnIndexOrThrow(ACCESS_RIGHTS)));
				proList.add(accessRights);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}

	// Delete all stored access rights
	public void deleteAccessRights(){
		// Empties the table. AUTOINCREMENT keeps counting from the highest id ever used, so rows
		// added afterwards do not reuse the cleared ids.
		db.execSQL("DELETE FROM "+ TAB_MY_EMPLOYEE_ACCESS_RIGHTS);
	}

	// Delete all stored location data
	public void deleteLocationData(){
		// Empties the salesman location table; nothing else touches those rows.
		db.execSQL("DELETE FROM "+ TAB_SALESMAN_LOCATION);
	}
	// Active products matching the given where condition
	public List<ProductData> getSelectedProductDatas(String isInParams) {
		// isInParams is a complete SQL condition placed before the status filter. Passing
		// "product_category_id IN (2,5)" gives WHERE product_category_id IN (2,5) AND
		// product_status=1. The column constants are private, so callers have to write the real
		// column names themselves.
		List<ProductData> proList = new ArrayList<ProductData>();
		String selectQuery = "SELECT  * FROM " + TAB_PRODUCTS + " WHERE "
				+ isInParams + " AND " + PROD_STATUS + "=1 ORDER BY " + _PID
				+ " ASC";
		Log.d("where condition","" + selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				ProductData productData = new ProductData();
				productData.setPid(cursor.getString(cursor
						.getColumnIndexOrThrow(_PID)));
				productData.setProduct_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_ID)));
				productData.setProduct_img_url(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_IMG)));
				productData.setProduct_name(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_NAME)));
				productData.setProduct_company(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_COMPANY)));
				productData.setProduct_orginal_price(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_OPRICE)));
				productData.setProduct_price(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_PRICE)));
				productData.setProduct_user_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_USER_ID)));
				productData.setSold_by(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_SOLDBY)));

				productData
						.setProduct_discount_percentage(cursor.getString(cursor
								.getColumnIndexOrThrow(PROD_DISPER)));

				productData.setProduct_barcode(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_BARCODE)));

				productData
						.setProduct_category_name(cursor.getString(cursor
								.getColumnIndexOrThrow(PROD_CATEGORY)));

				productData.setProduct_category_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_CATEGORY_ID)));

				    productData.setTax_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_TAX_ID)));
				productData.setProduct_code(cursor.getString(cursor.getColumnIndexOrThrow(PROD_CODE)));
				productData.setProduct_status(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_STATUS)));
				productData.setProduct_image_count(cursor.getString(cursor
						.getColumnIndexOrThrow(PROD_IMAGE_COUNT)));

				productData.setProduct_description(cursor.getString(cursor.getColumnIndexOrThrow(PROD_DESCRIPTION)));

				productData.setProduct_sku(cursor.getString(cursor.getColumnIndexOrThrow(PROD_SKU)));

				productData.setProduct_weight(cursor.getString(cursor.getColumnIndexOrThrow(PROD_WEIGHT)));
				productData.setProduct_exp_date(cursor.getString(cursor.getColumnIndexOrThrow(PROD_EXP_DATE)));
				productData.setFq(cursor.getString(cursor.getColumnIndexOrThrow(PROD_FQ)));
				productData.setQty("");
				productData.setAdded(false);
				proList.add(productData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return proList;
	}


	// Get all categories
	public List<ProductCategoryData> getAllPCategory() {
		// Returns every category row in storage order, including repeated ids.
		List<ProductCategoryData> catList = new ArrayList<ProductCategoryData>();
		String selectQuery = "SELECT  * FROM " + TAB_PROD_CATEGORY;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				ProductCategoryData categoryData = new ProductCategoryData();
				categoryData.setCategory_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PCATEGORY_ID)));
				categoryData.setCategory_name(cursor.getString(cursor
						.getColumnIndexOrThrow(PCATEGORY_NAME)));
				categoryData.setPosted_by(cursor.getString(cursor
						.getColumnIndexOrThrow(PCATEGORY_POSTED_BY)));
				catList.add(categoryData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return catList;
	}

	
	/**
	 * Compares the argument with the category id column and returns true when at least one row
	 * matches.
	 */
	public boolean getCategory(String categoryName) {
		String selectQuery = "SELECT  * FROM " + TAB_PROD_CATEGORY + " WHERE "
				+ PCATEGORY_ID + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{categoryName});

		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Returns every seller row in storage order, including repeated ids.
	 */
	public List<ProductSellerData> getAllProductSeller() {
		List<ProductSellerData> sellerList = new ArrayList<ProductSellerData>();
		String selectQuery = "SELECT  * FROM " + TAB_PROD_SELLER;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				ProductSellerData sellerData = new ProductSellerData();
				sellerData.setSeller_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PSELLER_ID)));
				sellerData.setSeller_name(cursor.getString(cursor
						.getColumnIndexOrThrow(PSELLER_NAME)));
				sellerList.add(sellerData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return sellerList;
	}

	/**
	 * Compares the argument with the seller id column and returns true when at least one row
	 * matches.
	 */
	public boolean getSeller(String sellerName) {
		String selectQuery = "SELECT  * FROM " + TAB_PROD_SELLER + " WHERE "
				+ PSELLER_ID + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{sellerName});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Returns true when at least one assigned customer row has this customer id.
	 */
	public boolean getAssignedCustomer(String customerID) {
		String selectQuery = "SELECT  * FROM " + TAB_ASSIGNED_CUSTOMER
				+ " WHERE " + ASS_CUST_ID + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{customerID});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Returns every assigned customer row, with all six fields copied as stored.
	 */
	public List<AssignCustomer> getAllAsignCustomer() {
		List<AssignCustomer> assignedCusList = new ArrayList<AssignCustomer>();
		String selectQuery = "SELECT  * FROM " + TAB_ASSIGNED_CUSTOMER;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				AssignCustomer assignCustomer = new AssignCustomer();
				assignCustomer.setSalesmanId(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_SALES_ID)));
				assignCustomer.setCustomerid(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_CUST_ID)));
				assignCustomer.setCustomerName(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_CUST_NAME)));
				assignCustomer.setCity(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_CUST_CITY)));
				assignCustomer.setHasSpecialDiscount(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_HAS_SPECIAL_DISCOUNT)));
				assignCustomer.setCustomerDiscount(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_CUST_DISCOUNT)));
				assignedCusList.add(assignCustomer);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return assignedCusList;
	}

	/**
	 * Returns the rows for one customer id: normally one, or more if insertAssignCustomer ran
	 * twice for it.
	 */
	public List<AssignCustomer> getSelectedAsignCustomer(String id) {
		List<AssignCustomer> assignedCusList = new ArrayList<AssignCustomer>();
		String selectQuery = "SELECT  * FROM " + TAB_ASSIGNED_CUSTOMER
				+ " WHERE " + ASS_CUST_ID + "=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
		if (cursor.moveToFirst()) {
			do {
				AssignCustomer assignCustomer = new AssignCustomer();
				assignCustomer.setSalesmanId(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_SALES_ID)));
				assignCustomer.setCustomerid(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_CUST_ID)));
				assignCustomer.setCustomerName(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_CUST_NAME)));
				assignCustomer.setCity(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_CUST_CITY)));
				assignCustomer.setHasSpecialDiscount(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_HAS_SPECIAL_DISCOUNT)));
				assignCustomer.setCustomerDiscount(cursor.getString(cursor
						.getColumnIndexOrThrow(ASS_CUST_DISCOUNT)));
				assignedCusList.add(assignCustomer);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return assignedCusList;
	}

	/**
	 * Returns all purchase order list rows, newest first by the local id, sorted numerically. Both
	 * ids of every row are logged on each call.
	 */
	public List<PurchaseOrder> getAllPurchaseOrder() {
		List<PurchaseOrder> purOrderList = new ArrayList<PurchaseOrder>();
		String selectQuery = "SELECT  * FROM " + TAB_PURCHASE_ORDER_DATA
				+ " ORDER BY " + PUR_ID + "  DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				PurchaseOrder purOrderData = new PurchaseOrder();
				purOrderData.setId(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ID)));
				Log.i("Purchase Id", "id " + cursor.getString(cursor.getColumnIndex(PUR_ID)));
				Log.d("Purchase Order id","id " + cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_ID)));

				purOrderData.setOrder_created_by(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_CREATED_BY)));
				purOrderData.setOrder_created_date(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_CREATED_DATE)));

				purOrderData.setOrder_merchant_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_MERCHANT_ID)));
				purOrderData.setOrder_merchant_name(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_MERCHANT_NAME)));

				purOrderData.setOrder_placed_for(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_PLACED_FOR)));

				purOrderData.setOrder_status(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_STATUS)));
				purOrderData.setOrder_total_items(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_TOTAL_ITEM)));
				purOrderData.setOrder_total_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_TOTAL_QTY)));
				purOrderData.setOrderid(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_ID)));
				
				purOrderData.setOrder_ago(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_AGO)));
				purOrderData.setOrder_total_comments(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_TOTAL_COMMENT)));

				purOrderList.add(purOrderData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return purOrderList;
	}

	/**
	 * Tests by the local id, the same column that deletePurchseOrder and the comment-count updates
	 * match.
	 */
	public boolean isPurchaseOrderExist(String orderId) {
		String selectQuery = "SELECT  * FROM " + TAB_PURCHASE_ORDER_DATA
				+ " WHERE " + PUR_ID + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{orderId});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * Removes one order's rows from the list, detail and line tables, matching each on the column
	 * that holds that order's id. The three deletes share one try, so an exception in one skips
	 * the rest, is printed, and the method still returns normally.
	 */
	public void deletePurchseOrder(String orderId) {
		String getOrderNum = "SELECT * FROM " + TAB_PURCHASE_ORDER_DATA
				+ " WHERE " + PUR_ID + " =?";
        Cursor cursor = db.rawQuery(getOrderNum, new String[]{orderId});
        String purOrderNumId="";
        if(cursor.moveToFirst()){
            do {
				purOrderNumId=cursor.getString(cursor.getColumnIndexOrThrow(PUR_ORDER_ID));
				Log.d("Purchase Order Id","id " + purOrderNumId);
            }while (cursor.moveToNext());
        }
		int affectedRowsPuOrder=0, affectedRowsPuOrderProduct=0,affectedRowsPuOrderDetail=0;
		try {
			affectedRowsPuOrder = db.delete(TAB_PURCHASE_ORDER_DATA,PUR_ID
					+ "=?",new String[]{orderId});
			Log.d("pAData",""+affectedRowsPuOrder);
			affectedRowsPuOrderDetail = db.delete(TAB_PURCHASE_ORDER_DETAIL,ODETAIL_ID
					+ "=?",new String[]{orderId});
			Log.d("pAData",""+affectedRowsPuOrderDetail);
			affectedRowsPuOrderProduct = db.delete(TAB_ORDER_PRODUCT,OPRD_ID
					+ "=?",new String[]{orderId});
			Log.d("pAData",""+affectedRowsPuOrderProduct);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The look-up cursor is closed after the deletes, on both the normal and the caught path.
		cursor.close();
	}

	/**
	 * Reads the stored comment count, adds one and writes it back. A stored 4 becomes 5. If no row
	 * matches, count stays 0 and the UPDATE changes nothing. A null or non-numeric stored value
	 * makes parseInt throw a NumberFormatException that reaches the caller.
	 */
	public void updatePurchaseCommentCount(String orderId) {
		String selectQuery = "SELECT * FROM " + TAB_PURCHASE_ORDER_DATA
				+ " WHERE " + PUR_ID + " =?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{orderId});
		int count = 0;
		if (cursor.moveToFirst()) {
			do {
				count =Integer.parseInt(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_TOTAL_COMMENT))) + 1;
				if (AppUtils.isDebug)
					Log.d("comment count", "" + count);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// The int is written into the SQL as digits while the order id is bound. If several rows
		// share the id, the loop leaves the last row's count plus one, and all of them get that
		// value.
		db.execSQL("UPDATE " + TAB_PURCHASE_ORDER_DATA	+ " SET "
                +PUR_ORDER_TOTAL_COMMENT + "="+count+" WHERE " + PUR_ID+ "=?", new Object[]{orderId});
	}
	
	/**
	 * Sets the count straight from the string given. The NUMBER column stores "7" as the number 7.
	 */
	public void updatePurchaseComment(String orderId, String count) {
		db.execSQL("UPDATE " + TAB_PURCHASE_ORDER_DATA	+ " SET "
                +PUR_ORDER_TOTAL_COMMENT + "=? WHERE " + PUR_ID+ "=?", new Object[]{count, orderId});
	}


	/**
	 * orderId is a complete WHERE condition, not an id. Passing "order_merchant_id=12" yields
	 * WHERE order_merchant_id=12 ORDER BY id DESC. An empty or malformed condition makes rawQuery
	 * throw.
	 */
	public List<PurchaseOrder> getSelectedPurchaseOrder(String orderId) {
		List<PurchaseOrder> purOrderList = new ArrayList<PurchaseOrder>();
		String selectQuery = "SELECT  * FROM " + TAB_PURCHASE_ORDER_DATA
                + " WHERE " + orderId + " ORDER BY "
                + PUR_ID + "  DESC";
		if (AppUtils.isDebug)
			Log.d("query", "" + selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				PurchaseOrder purOrderData = new PurchaseOrder();
				purOrderData.setId(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ID)));
				purOrderData.setOrder_created_by(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_CREATED_BY)));
				purOrderData.setOrder_created_date(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_CREATED_DATE)));

				purOrderData.setOrder_merchant_id(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_MERCHANT_ID)));
				purOrderData.setOrder_merchant_name(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_MERCHANT_NAME)));

				purOrderData.setOrder_placed_for(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_PLACED_FOR)));

				purOrderData.setOrder_status(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_STATUS)));
				purOrderData.setOrder_total_items(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_TOTAL_ITEM)));
				purOrderData.setOrder_total_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_TOTAL_QTY)));
				purOrderData.setOrderid(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_ID)));
				
				purOrderData.setOrder_ago(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_AGO)));
				purOrderData.setOrder_total_comments(cursor.getString(cursor
						.getColumnIndexOrThrow(PUR_ORDER_TOTAL_COMMENT)));

				purOrderList.add(purOrderData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return purOrderList;
	}

	/**
	 * Returns every status entry in storage order.
	 */
	public List<OrderStatus> getAllOrderStatus() {
		List<OrderStatus> orderStatusList = new ArrayList<OrderStatus>();
		String selectQuery = "SELECT  * FROM " + TAB_ORDER_STATUS;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				OrderStatus orderStatus = new OrderStatus();
				orderStatus.setId(cursor.getString(cursor
						.getColumnIndexOrThrow(OSTATUS_ID)));
				orderStatus.setOrder_value(cursor.getString(cursor
						.getColumnIndexOrThrow(OSTATUS_VALUE)));
				orderStatusList.add(orderStatus);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return orderStatusList;
	}

	/**
	 * Returns every merchant entry in storage order.
	 */
	public List<Merchant> getAllMerchant() {
		List<Merchant> merchantList = new ArrayList<Merchant>();
		String selectQuery = "SELECT  * FROM " + TAB_ORDER_MERCHANT;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Merchant merchant = new Merchant();
				merchant.setId(cursor.getString(cursor
						.getColumnIndexOrThrow(MER_ID)));
				merchant.setName(cursor.getString(cursor
						.getColumnIndexOrThrow(MER_NAME)));
				merchantList.add(merchant);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return merchantList;
	}

	/**
	 * Returns every placed-by entry in storage order.
	 */
	public List<OrderBy> getAllOrderBy() {
		List<OrderBy> orderByList = new ArrayList<OrderBy>();
		String selectQuery = "SELECT  * FROM " + TAB_ORDER_ORDERBY;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				OrderBy orderBy = new OrderBy();
				orderBy.setId(cursor.getString(cursor
						.getColumnIndexOrThrow(OBY_ID)));
				orderBy.setName(cursor.getString(cursor
						.getColumnIndexOrThrow(OBY_NAME)));
				orderByList.add(orderBy);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return orderByList;
	}

	/**
	 * Returns the detail rows of one purchase order, normally one. The remark column goes into
	 * setRemakr.
	 */
	public List<OrderDetail> getAllOrderDetail(String orderId) {
		List<OrderDetail> orderDetailList = new ArrayList<OrderDetail>();
		String selectQuery = "SELECT  * FROM " + TAB_PURCHASE_ORDER_DETAIL
				+ " WHERE " + ODETAIL_ID + "=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{orderId});
		if (cursor.moveToFirst()) {
			do {
				OrderDetail orderDetail = new OrderDetail();
				orderDetail.setOrder_id(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_ID)));
				orderDetail.setOrder_number(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_NUMBER)));
				orderDetail.setOrder_date(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_DATE)));
				orderDetail.setOrder_toname(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_TONAME)));
				orderDetail.setOrder_toaddress(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_TOADDRESS)));
				orderDetail.setOrder_toaddress2(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_TOADDRESS2)));
				orderDetail.setOrder_tozip(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_TOZIP)));
				orderDetail.setOrder_tocity(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_TOCITY)));
				orderDetail.setOrder_tophone(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_TOPHONE)));
				orderDetail.setOrder_toemail(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_TOEMAIL)));
				orderDetail.setOrder_buyer_name(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_BUYER_NAME)));
				orderDetail.setOrder_buyer_address(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_BUYER_ADDRESS)));
				orderDetail.setOrder_buyer_address2(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_BUYER_ADDRESS2)));
				orderDetail.setOrder_buyer_zip(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_BUYER_ZIP)));
				orderDetail.setOrder_buyer_city(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_BUYER_CITY)));
				orderDetail.setOrder_buyer_phone(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_BUYER_PHONE)));
				orderDetail.setOrder_buyer_email(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_BUYER_EMAIL)));
				orderDetail.setOrder_grandtotal(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_GRANDTOTAL)));
				orderDetail.setTotal_items(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_TOTAL_ITEMS)));
				orderDetail.setTotal_items_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_TOTAL_ITEMS_QTY)));
				orderDetail.setRemakr(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_REMARK)));
				orderDetail.setSignature(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_SIGNATURE)));

				orderDetail.setOrder_placedby_email(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_PLACEDBY_EMAIL )));
				orderDetail.setOrder_placedby_name(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_PLACEDBY_NAME )));
				orderDetail.setOrder_placedby_phone(cursor.getString(cursor
						.getColumnIndexOrThrow(ODETAIL_PLACEDBY_PHONE )));
				
				orderDetailList.add(orderDetail);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return orderDetailList;
	}

	/**
	 * Replaces only the signature for every detail row with this order id.
	 */
	public void updatePurchaseOrderInfo(String orderId, String sign) {
		ContentValues values = new ContentValues();
		values.put(ODETAIL_SIGNATURE, sign);
		db.update(TAB_PURCHASE_ORDER_DETAIL, values, ODETAIL_ID + "=?",
				new String[]{orderId});
	}

	/**
	 * Returns every line of one purchase order. Each row's order id is logged in debug builds.
	 */
	public List<OrderProductDetail> getOrderProduct(String orderId) {
		List<OrderProductDetail> productList = new ArrayList<OrderProductDetail>();
		String selectQuery = "SELECT  * FROM " + TAB_ORDER_PRODUCT + " WHERE "
				+ OPRD_ID + "=?";

		if (AppUtils.isDebug)
			Log.d("Select ", selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, new String[]{orderId});
		if (cursor.moveToFirst()) {
			do {
				OrderProductDetail product = new OrderProductDetail();
				product.setOrderId(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_ID)));
				if (AppUtils.isDebug)
					Log.d("Product Id", ""
							+ cursor.getString(cursor
									.getColumnIndexOrThrow(OPRD_ID)));

				product.setPrd_id(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_ID)));

				product.setPrd_img(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_IMG)));

				product.setPrd_code(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_CODE)));
				product.setPrd_name(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_NAME)));

				product.setPrd_company(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_COMPANY)));

				product.setPrd_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_QTY)));

				product.setPrd_price(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_PRICE)));

				product.setPrd_discountpercentage(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_DISC_PER)));

				product.setPrd_discountprice(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_DISC_PRICE)));
				product.setPrd_subtotal(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_SUBTOTAL)));
				product.setPrd_tax(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_TAX)));

				product.setPrd_total(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_TOTAL)));
				product.setPrd_expiry_date(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_EXPIRY_DATE)));
				
				product.setFree_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(OPRD_PROD_FREE_QTY)));

				productList.add(product);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return productList;
	}

	/**
	 * Updates the image path of one purchase line. The values are bound in product id, then order
	 * id order, matching the two placeholders in the WHERE clause.
	 */
	public void updatePurchaseProduct(String orderID, String prodID,
			String newPath) {
		ContentValues values = new ContentValues();
		values.put(OPRD_PROD_IMG, newPath);

		db.update(TAB_ORDER_PRODUCT, values, OPRD_PROD_ID + "=?"
				+ " AND " + OPRD_ID + "=?", new String[]{prodID, orderID});

	}

	/**
	 * Returns all sales order list rows, newest first, with the NUMBER id sorted numerically.
	 */
	public List<SalesData> getAllSalesOrderData() {
		List<SalesData> salesOrderList = new ArrayList<SalesData>();
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDER_DATA
				+ " ORDER BY " + SALE_ORDER_ID + "  DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				SalesData salesData = new SalesData();
				salesData.setOrder_id(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_ID)));
				salesData.setOrder_number(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_NUMBER)));
				salesData.setOrder_merchant_name(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_MERCHANT_NAME)));
				salesData.setOrder_created_by(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_CREATED_BY)));
				salesData.setOrder_placed_for(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_PLACED_FOR)));
				salesData.setOrder_created_date(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_CREATED_DATE)));
				salesData.setOrder_total_items(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_TOTAL_ITEM)));
				salesData.setOrder_total_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_TOTAL_QTY)));
				salesData.setOrder_status(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_STATUS)));
				salesData.setOrder_ago(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_AGO)));
				salesData.setOrder_total_comments(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_COMMENT_COUNT)));

				salesOrderList.add(salesData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return salesOrderList;
	}
	
	/**
	 * Returns the list rows with this order id. The ORDER BY only matters when the id was inserted
	 * more than once.
	 */
	public List<SalesData> getSalesOrderById(String Id) {
		List<SalesData> salesOrderList = new ArrayList<SalesData>();
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDER_DATA
				+ " WHERE " + SALE_ORDER_ID + "=? ORDER BY "
                + SALE_ORDER_ID + "  DESC";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{Id});
		if (cursor.moveToFirst()) {
			do {
				SalesData salesData = new SalesData();
				salesData.setOrder_id(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_ID)));
				salesData.setOrder_number(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_NUMBER)));
				salesData.setOrder_merchant_name(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_MERCHANT_NAME)));
				salesData.setOrder_created_by(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_CREATED_BY)));
				salesData.setOrder_placed_for(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_PLACED_FOR)));
				salesData.setOrder_created_date(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_CREATED_DATE)));
				salesData.setOrder_total_items(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_TOTAL_ITEM)));
				salesData.setOrder_total_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_TOTAL_QTY)));
				salesData.setOrder_status(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_STATUS)));
				salesData.setOrder_ago(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_AGO)));
				salesData.setOrder_total_comments(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_COMMENT_COUNT)));

				salesOrderList.add(salesData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return salesOrderList;
	}

	/**
	 * status is inserted as raw text between the IN parentheses, so "1,3" gives IN(1,3). The
	 * status column is TEXT, so those literals take text affinity and match rows storing "1" or
	 * "3".
	 */
	public List<SalesData> getSalesOrderDataByStatus(String status) {
		List<SalesData> salesOrderList = new ArrayList<SalesData>();
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDER_DATA
				+ " WHERE " + SALE_ORDER_STATUS + " IN(" + status + ") ORDER BY "
                + SALE_ORDER_ID + " DESC";

		if (AppUtils.isDebug)
			Log.d("Select Query", selectQuery);

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				SalesData salesData = new SalesData();
				salesData.setOrder_id(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_ID)));
				salesData.setOrder_number(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_NUMBER)));
				salesData.setOrder_merchant_name(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_MERCHANT_NAME)));
				salesData.setOrder_created_by(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_CREATED_BY)));
				salesData.setOrder_placed_for(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_PLACED_FOR)));
				salesData.setOrder_created_date(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_CREATED_DATE)));
				salesData.setOrder_total_items(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_TOTAL_ITEM)));
				salesData.setOrder_total_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_TOTAL_QTY)));
				salesData.setOrder_status(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_STATUS)));
				salesData.setOrder_ago(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_AGO)));
				salesData.setOrder_total_comments(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_COMMENT_COUNT)));

				salesOrderList.add(salesData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return salesOrderList;
	}

	/**
	 * Returns true when the sales order list holds at least one row with this id.
	 */
	public boolean isSalesOrder(String id) {
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDER_DATA
				+ " WHERE " + SALE_ORDER_ID + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * Checks the sales detail table, which is filled separately from the list row that
	 * isSalesOrder checks.
	 */
	public boolean isSalesOrderInfo(String id) {
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDER_INFO
				+ " WHERE " + SALE_INFO_ID + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * Replaces only the client signature for every detail row with this order id.
	 */
	public void updateSalesOrderInfo(String orderId, String sign) {
		ContentValues values = new ContentValues();
		values.put(SALE_INFO_CLIENT_SIGN, sign);
		db.update(TAB_SALES_ORDER_INFO, values, SALE_INFO_ID + "=?",
				new String[]{orderId});
	}

	/**
	 * Updates the image path of one sales line matched by order id and product id, bound in that
	 * order.
	 */
	public void updateSalesOrderProduct(String id, String productId,
			String newPath) {
		ContentValues values = new ContentValues();
		values.put(SALE_PRO_PROD_IMAGE, newPath);

		db.update(TAB_SALES_ORDER_PRODUCT, values, SALE_PRO_ID + "=?"
                + " AND " + SALE_PRO_PROD_ID + "=?", new String[]{id, productId});
	}

	/**
	 * Replaces the user image of one comment matched by order id and comment id, bound in that
	 * order.
	 */
	public void updateOrderComment(String commentorderid, String imgPath,
			String commentId) {
		ContentValues values = new ContentValues();
		values.put(COMMENT_USER_IMG, imgPath);
		db.update(TAB_ORDER_COMMENT, values, COMMENT_ORDER_ID + "=?"
                + " AND " + COMMENT_ID+ "=?", new String[]{commentorderid, commentId});
	}

	/**
	 * Writes the new time and sets status to "1" for the comment matched by comment id and order
	 * id. After this call, getSelectedCommentData("1") includes that comment.
	 */
	public void UpdateCommentTime(String commentorderid, String commentId,
			String commentuser_commenttime, String comment_user_id) {
		ContentValues values = new ContentValues();
		values.put(COMMENT_COMMENT_TIME, commentuser_commenttime);
		String flag = "1";
		values.put(COMMENT_STATUS, flag);
		db.update(TAB_ORDER_COMMENT, values, COMMENT_ID + "=?"
                + " AND " + COMMENT_ORDER_ID + "=?", new String[]{commentId, commentorderid});
	}

	/**
	 * Returns true when a line exists for this sales order and product pair.
	 */
	public boolean isSalesOrderProduct(String id, String prodID) {
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDER_PRODUCT
				+ " WHERE " + SALE_PRO_ID + " =? AND "
                + SALE_PRO_PROD_ID + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{id, prodID});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * Returns true when a comment with this order id and comment id is stored; insertOrderComment
	 * does not check this itself.
	 */
	public boolean isCommentAvailable(String comment_order_id, String comment_id) {
		String selectQuery = "SELECT  * FROM " + TAB_ORDER_COMMENT + " WHERE "
				+ COMMENT_ORDER_ID + " =? AND "
                + COMMENT_ID + " =?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{comment_order_id, comment_id});
		if (AppUtils.isDebug)
			Log.d("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}
	
	/**
	 * Deletes one sales order from the list, detail and line tables with the same id; its comments
	 * stay. There is no try here, so an exception in one delete skips the later ones and reaches
	 * the caller.
	 */
	public void deleteSalesOrder(String orderId) {
		Log.e("Delete","Delete Sales Order");
		db.execSQL("DELETE "+ " FROM " + TAB_SALES_ORDER_DATA+" WHERE " + SALE_ORDER_ID + "=?", new Object[]{orderId});
		db.execSQL("DELETE "+ " FROM " + TAB_SALES_ORDER_INFO+" WHERE " + SALE_INFO_ID + "=?", new Object[]{orderId});
		db.execSQL("DELETE "+" FROM "+ TAB_SALES_ORDER_PRODUCT+" WHERE " + SALE_PRO_ID + "=?", new Object[]{orderId});
	}

	/**
	 * Same increment as the purchase version: a stored 2 becomes 3, a missing row leaves 0 and
	 * changes nothing, and a null or non-numeric stored value throws from parseInt.
	 */
	public void updateSalesCommentCount(String orderId) {
		String selectQuery = "SELECT * FROM " + TAB_SALES_ORDER_DATA
                + " WHERE " + SALE_ORDER_ID + " =?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{orderId});
		int count =0;
		if (cursor.moveToFirst()) {
			do {
				count = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndexOrThrow(SALE_ORDER_COMMENT_COUNT))) + 1;
				if (AppUtils.isDebug)
					Log.d("comment count", "" + count);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// The count is written as a quoted string; the NUMBER column's numeric affinity stores '3'
		// as the number 3.
		db.execSQL("UPDATE " + TAB_SALES_ORDER_DATA	+ " SET "
                + SALE_ORDER_COMMENT_COUNT + "='"+count+"' WHERE " + SALE_ORDER_ID+ "=?", new Object[]{orderId});
	}
	
	/**
	 * Sets the sales comment count straight from the string given, binding both the count and the
	 * id.
	 */
	public void updateSalesComment(String orderId, String count) {
		String query="UPDATE " + TAB_SALES_ORDER_DATA	+ " SET "
                + SALE_ORDER_COMMENT_COUNT + "=? WHERE " + SALE_ORDER_ID+ "=?";
		db.execSQL(query, new Object[]{count, orderId});
	}
	
	/**
	 * orderid is a complete WHERE condition placed before the descending id sort, like
	 * getSelectedPurchaseOrder but on the sales list table.
	 */
	public List<SalesData> getSelectedData(String orderid) {
		List<SalesData> salesOrderList = new ArrayList<SalesData>();
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDER_DATA
				+ " WHERE " + orderid + " ORDER BY " + SALE_ORDER_ID
				+ "  DESC";
		if (AppUtils.isDebug)
			Log.d("selectQuery", "" + selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				SalesData salesData = new SalesData();
				salesData.setOrder_id(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_ID)));
				salesData.setOrder_number(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_NUMBER)));
				salesData.setOrder_merchant_name(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_MERCHANT_NAME)));
				salesData.setOrder_created_by(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_CREATED_BY)));
				salesData.setOrder_placed_for(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_PLACED_FOR)));
				salesData.setOrder_created_date(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_CREATED_DATE)));
				salesData.setOrder_total_items(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_TOTAL_ITEM)));
				salesData.setOrder_total_qty(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_TOTAL_QTY)));
				salesData.setOrder_status(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_STATUS)));
				salesData.setOrder_ago(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_AGO)));
				salesData.setOrder_total_comments(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_ORDER_COMMENT_COUNT)));

				salesOrderList.add(salesData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return salesOrderList;
	}
	
	/**
	 * Changes the status only on the sales order list row. The status column of the sales detail
	 * table keeps its old value.
	 */
	public void updateOrderStatus(String orderID, String status) {
		db.execSQL("UPDATE " + TAB_SALES_ORDER_DATA	+ " SET "
                + SALE_ORDER_STATUS + "=? WHERE " + SALE_ORDER_ID+ "=?", new Object[]{status, orderID});
	}
	
	/**
	 * Changes the purchase order list status, matching on the local id column.
	 */
	public void updateOrderPurchaseStatus(String orderID, String status) {
		db.execSQL("UPDATE " + TAB_PURCHASE_ORDER_DATA	+ " SET "
                + PUR_ORDER_STATUS + "=? WHERE " + PUR_ID+ "=?", new Object[]{status, orderID});
	}
	

	/**
	 * Returns every sales customer entry in storage order.
	 */
	public List<SalesCustomer> getAllSaleCustomer() {
		List<SalesCustomer> salesOrderList = new ArrayList<SalesCustomer>();
		String selectQuery = "SELECT  * FROM " + TAB_SALES_CUSTOMER;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				SalesCustomer salesOrderBy = new SalesCustomer();
				salesOrderBy.setId(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_CUST_ID)));
				salesOrderBy.setName(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_CUST_NAME)));
				salesOrderList.add(salesOrderBy);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return salesOrderList;
	}

	/**
	 * Returns every sales placed-by entry in storage order.
	 */
	public List<SalesOrderBy> getAllSalesOrderBy() {
		List<SalesOrderBy> salesOrderList = new ArrayList<SalesOrderBy>();
		String selectQuery = "SELECT  * FROM " + TAB_SALES_ORDERBY;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				SalesOrderBy salesOrderBy = new SalesOrderBy();
				salesOrderBy.setId(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_OB_ID)));
				salesOrderBy.setName(cursor.getString(cursor
						.getColumnIndexOrThrow(SALE_OB_NAME)));
				salesOrderList.add(salesOrderBy);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return salesOrderList;
	}
	
	/**
	 * Returns every dashboard row, one per insertDashBoard call, with every figure as the stored
	 * text.
	 */
	public List<Dashboard> getDashBoardData() {
		List<Dashboard> salesOrderList = new ArrayList<Dashboard>();
		String selectQuery = "SELECT  * FROM " + TAB_USER_DASHBOARD;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Dashboard salesOrderBy = new Dashboard();
				salesOrderBy.setLogin_user_id(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_LOGIN_USER)));
				salesOrderBy.setUser_credit_amount(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_CREDIT_AMT)));
				salesOrderBy.setUser_credit_days_left(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_CREDIT_DAYS_LEFT)));
				salesOrderBy.setUser_member_count(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_MEM_COUNT)));
				salesOrderBy.setUser_member_company(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_MEM_COMPANY)));
				salesOrderBy.setUser_member_cf(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_MEM_CF)));
				salesOrderBy.setUser_member_distributor(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_MEM_DIST)));
				salesOrderBy.setUser_member_retailer(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_MEM_RETAIL)));
				salesOrderBy.setUser_member_salesman(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_MEM_SALESMAN)));
				salesOrderBy.setUser_recived_order_count(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_REC_ORDER_COUNT)));
				salesOrderBy.setUser_placed_order_count(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_PLAC_ORDER_COUNT)));
				salesOrderBy.setUser_recived_today_order_count(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_REC_TODAY_ORDER_COUNT)));
				salesOrderBy.setUser_recived_yesterday_order_count(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_REC_YEST_ORDER_COUNT)));
				salesOrderBy.setUser_recived_month_order_count(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_REC_MONTH_ORDER_COUNT)));
				salesOrderBy.setUser_placed_today_order_count(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_PLACE_TODAY_ORDER_COUNT)));
				salesOrderBy.setUser_placed_yesterday_order_count(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_PLACE_YEST_ORDER_COUNT)));
				salesOrderBy.setUser_placed_month_order_count(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_PLACE_MONT_ORDER_COUNT)));
				salesOrderBy.setIs_over_expiry_date(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_IS_OVER_EXPIRY_DATE)));
				salesOrderBy.setIs_payment_awaiting_approval(cursor.getString(cursor
						.getColumnIndexOrThrow(DASH_IS_PAYMENT_AWAITING_APPROVAL)));
				salesOrderList.add(salesOrderBy);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return salesOrderList;
	}

	/**
	 * The first argument is written to the credit amount column. Only four columns change, for the
	 * rows of this user id, and nothing is written when no row exists.
	 */
	public void updateDashboardData(String cid,String days,String expDate, String paymentWait,String user_id) {
		ContentValues values = new ContentValues();
		values.put(DASH_CREDIT_AMT, cid);
		values.put(DASH_CREDIT_DAYS_LEFT, days);
		values.put(DASH_IS_OVER_EXPIRY_DATE, expDate);
		values.put(DASH_IS_PAYMENT_AWAITING_APPROVAL, paymentWait);

		db.update(TAB_USER_DASHBOARD, values, DASH_LOGIN_USER + "=?", new String[]{user_id});
	}
	
	/**
	 * Returns every business type entry in storage order.
	 */
	public List<AvailableBusinessType> getAvailBusinessType() {
		List<AvailableBusinessType> businessList = new ArrayList<AvailableBusinessType>();
		String selectQuery = "SELECT  * FROM " + TAB_USER_AVIL_BUSI_TYPE;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				AvailableBusinessType salesOrderBy = new AvailableBusinessType();
				salesOrderBy.setId(cursor.getString(cursor
						.getColumnIndexOrThrow(BUSS_ID)));
				salesOrderBy.setBusiness_name(cursor.getString(cursor
						.getColumnIndexOrThrow(BUSS_NAME)));
				businessList.add(salesOrderBy);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return businessList;
	}

	
}
