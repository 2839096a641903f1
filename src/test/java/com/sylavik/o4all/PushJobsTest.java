package com.sylavik.o4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.fcm.FcmMessagingService;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.util.DBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.backend.Backend;
import stub.backend.Store;

/** Push messages (api.md §15) handed to the service as Firebase would, from a signed-in app. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private Backend b;
    private Context context;
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.startBackend();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        b.stop();
    }

    private void signIn(String phone) {
        TestSupport.signIn(phone);
        db = new DBHelper(context);
    }

    private static void push(String messageFor, Object orderId, Object status) throws Exception {
        JSONObject m = new JSONObject().put("success", "1").put("msg", messageFor + " text").put("messageFor", messageFor)
                .put("hasOrderId", "Y").put("orderId", orderId);
        if (status != null) m.put("order_status", status);
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("message", m.toString()).build());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Store.Product product(String name, double price) {
        Store.Product p = new Store.Product();
        p.id = b.store.newId();
        p.sellerId = b.store.userByPhone(TestSupport.SELLER).id;
        p.categoryId = b.store.products.values().iterator().next().categoryId;
        p.name = name;
        p.originalPrice = price;
        b.store.products.put(p.id, p);
        return p;
    }

    /** messageFor of every notification shown; each tap opens MainActivity. */
    private Set<String> shown() {
        Set<String> kinds = new HashSet<>();
        for (Notification n : notifications()) {
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            kinds.add(tap.getStringExtra("messageFor"));
        }
        return kinds;
    }

    /** The intent a tap on the notification shown for messageFor starts. */
    private Intent tap(String messageFor) {
        for (Notification n : notifications()) {
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            if (messageFor.equals(tap.getStringExtra("messageFor"))) return tap;
        }
        throw new AssertionError("no notification for " + messageFor);
    }

    private Store.Product seed(String code) {
        return b.store.products.values().stream().filter(p -> p.code.equals(code)).findFirst().get();
    }

    private String localPrice(String productId) {
        return db.getSingleProduct(productId).get(0).getProduct_price();
    }

    @Test
    public void salesOrderMessagesFetchNotifyAndOpenTheOrder() throws Exception {
        signIn(TestSupport.SELLER);
        Store.Order o = TestSupport.order(b, TestSupport.RETAILER, TestSupport.SELLER);
        assertFalse(db.isSalesOrder(o.id));
        push("SalesOrder", o.id, null);
        TestSupport.waitUntil(() -> db.isSalesOrder(o.id)
                && db.getDashBoardData().get(0).getUser_recived_order_count().equals("1"));
        Intent tap = tap("SalesOrder");
        assertEquals(o.id, tap.getStringExtra("orderId"));
        // unpaid: the tap opens the sales tab (the package message and Make Payment), not the order
        assertEquals(2, opened(tap));

        push("SalesOrderComment", o.id, null);
        assertEquals("1", db.getSalesOrderById(o.id).get(0).getOrder_total_comments());
        assertEquals(o.id, tap("SalesOrderComment").getStringExtra("orderId"));

        // A status change is silent; status 2 also refreshes the credits (get_credits).
        Store.User seller = b.store.userByPhone(TestSupport.SELLER);
        seller.credit = 1000;
        seller.daysLeft = 30;
        push("SalesOrderStatus", o.id, "2");
        assertEquals("Pending for Confirm", db.getSalesOrderById(o.id).get(0).getOrder_status());
        TestSupport.waitUntil(() -> db.getDashBoardData().get(0).getUser_credit_amount().equals("1000"));
        assertEquals(Set.of("SalesOrder", "SalesOrderComment"), shown());
        // paid (by test code): the tap opens the order
        Intent detail = TestSupport.nextStarted(TestSupport.launch(MainActivity.class, tap).get());
        assertEquals(MySalesOrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(o.id, detail.getStringExtra("orderId"));
    }

    /** Starts MainActivity from a tap that opens no order; returns the My Orders tab shown. */
    private static int opened(Intent tap) {
        MainActivity main = TestSupport.launch(MainActivity.class, tap).get();
        assertNull(shadowOf(main).getNextStartedActivity());
        return MyOrderFragment.mViewPager.getCurrentItem();
    }

    @Test
    public void purchaseOrderAndSplitAreFetchedAndOpened() throws Exception {
        Store.Order split = TestSupport.order(b, TestSupport.RETAILER, TestSupport.SELLER);
        Store.OrderItem second = new Store.OrderItem();
        second.productId = seed("CSY100").id;
        second.qty = 1;
        split.items.add(second);
        signIn(TestSupport.RETAILER);
        assertEquals("2", db.getSelectedPurchaseOrder(split.id).get(0).getOrder_total_items());

        Store.Order o = TestSupport.order(b, TestSupport.RETAILER, TestSupport.SELLER);
        push("PurchaseOrder", o.id, null);
        TestSupport.waitUntil(() -> db.isPurchaseOrderExist(o.id));
        MainActivity main = TestSupport.launch(MainActivity.class, tap("PurchaseOrder")).get();
        Intent detail = TestSupport.nextStarted(main);
        assertEquals(MyPurchaseOrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(o.id, detail.getStringExtra("orderId"));

        // The seller split one item off: the order is downloaded again; the tap opens its comments.
        split.items.remove(second);
        push("SplittedOrder", split.id, null);
        TestSupport.waitUntil(() -> db.isPurchaseOrderExist(split.id)
                && db.getSelectedPurchaseOrder(split.id).get(0).getOrder_total_items().equals("1"));
        Intent tap = tap("PurchaseOrderComment");
        assertEquals(split.id, tap.getStringExtra("orderId"));
        detail = TestSupport.nextStarted(TestSupport.launch(MainActivity.class, tap).get());
        assertTrue(detail.getBooleanExtra("isRedirect", false));
    }

    @Test
    public void productMessagesChangeTheLocalCatalogue() throws Exception {
        signIn(TestSupport.RETAILER);
        Store.Product added = product("Antacid Gel 170ml", 60);
        push("NewProduct", added.id, null);
        TestSupport.waitUntil(() -> db.getSingleProduct(added.id).size() == 1);

        Store.Product syrup = seed("CSY100");
        syrup.name = "Cough Syrup 200ml";
        push("ProductUpdated", syrup.id, null);
        TestSupport.waitUntil(() -> db.getSingleProduct(syrup.id).size() == 1
                && db.getSingleProduct(syrup.id).get(0).getProduct_name().equals("Cough Syrup 200ml"));

        Store.Product sanitizer = seed("HSN500"), vitamin = seed("VTC500");
        sanitizer.active = false;
        push("ProductDiscontinued", sanitizer.id, null);
        assertTrue(db.isProductAvailable(sanitizer.id));
        assertTrue(db.getSingleProduct(sanitizer.id).isEmpty());

        sanitizer.active = vitamin.active = true;
        assertFalse(db.isProductAvailable(vitamin.id));
        push("ProductContinuedM", new JSONArray().put(sanitizer.id).put(vitamin.id), null);
        assertEquals(1, db.getSingleProduct(sanitizer.id).size());
        TestSupport.waitUntil(() -> db.getSingleProduct(vitamin.id).size() == 1);
        assertEquals(Set.of("NewProduct", "ProductUpdated", "ProductDiscontinued", "ProductContinuedM"), shown());
    }

    @Test
    public void updatedProductKeepsItsPlaceInTheCatalogue() throws Exception {
        signIn(TestSupport.RETAILER);
        List<ProductData> all = db.getAllProduct();
        ProductData last = all.get(all.size() - 1);
        push("ProductUpdated", last.getProduct_id(), null);
        TestSupport.waitUntil(() -> db.getSingleProduct(last.getProduct_id()).size() == 1);
        assertEquals(last.getPid(), db.getSingleProduct(last.getProduct_id()).get(0).getPid());
    }

    @Test
    public void partnerAndSpecialDiscountMessages() throws Exception {
        signIn(TestSupport.RETAILER);
        Store.User retailer = b.store.userByPhone(TestSupport.RETAILER);
        Store.User other = b.store.addUser("9000000011", "D");
        other.storeName = "Second Pharma";
        other.verified = true;
        Store.Product gel = product("Antacid Gel 170ml", 60);
        gel.sellerId = other.id;
        b.store.join(retailer.id, other.id);
        push("Invite", other.id, null);
        TestSupport.waitUntil(() -> db.getSeller(other.id) && db.isProductAvailable(gel.id));

        String seller = b.store.userByPhone(TestSupport.SELLER).id, syrup = seed("CSY100").id;
        push("MySpecialDiscountAdded", seller, "10");
        assertEquals("76.50", localPrice(syrup));
        push("MySpecialDiscountUpdated", seller, "15");
        assertEquals("72.25", localPrice(syrup));
        assertEquals("60.00", localPrice(gel.id));
        push("MySpecialDiscountDeleted", seller, null);
        TestSupport.waitUntil(() -> db.isProductAvailable(syrup) && localPrice(syrup).equals("85.00"));
        // Added and Updated (with order_status) are silent, Deleted is shown.
        assertEquals(Set.of("Invite", "MySpecialDiscountDeleted"), shown());
    }

    @Test
    public void salesmanOfflineCustomerAndDiscountMessages() throws Exception {
        signIn(TestSupport.SALESMAN);
        String customer = b.store.userByPhone(TestSupport.RETAILER).id;
        push("BulkOfflineCustomers", "", null);
        assertTrue(TestSupport.prefs().getBoolean("isBulkOffline", false));

        // The seller adds an offline customer and assigns it to the salesman.
        Store.User shop = b.store.addUser("9000000021", "R");
        shop.offline = true;
        b.store.assign(b.store.userByPhone(TestSupport.SALESMAN).id, shop.id);
        String id = shop.id;
        JSONObject added = new JSONObject().put("id", id).put("name", "Shiv Medical ( Ravi )").put("city", "Rajkot");
        push("AddOfflineCustomer", id, added);
        assertEquals("Shiv Medical ( Ravi )", db.getSelectedAsignCustomer(id).get(0).getCustomerName());
        push("UpdateOfflineCustomer", id, added.put("name", "Shiv Medicals ( Ravi )").put("city", "Gondal"));
        assertEquals("Gondal", db.getSelectedAsignCustomer(id).get(0).getCity());
        assertEquals("Shiv Medicals ( Ravi )", db.getSelectedAsignCustomer(id).get(0).getCustomerName());

        push("ADDCustomerDiscount", customer, "5");
        assertEquals("5", db.getSelectedAsignCustomer(customer).get(0).getCustomerDiscount());
        push("UPDATECustomerDiscount", customer, "1,000");
        assertEquals("1000", db.getSelectedAsignCustomer(customer).get(0).getCustomerDiscount());
        push("DELETECustomerDiscount", customer, null);
        assertEquals("N", db.getSelectedAsignCustomer(customer).get(0).getHasSpecialDiscount());

        push("DELETEMOfflineCustomer", new JSONArray().put(id).put(customer), null);
        assertTrue(db.getAllAsignCustomer().isEmpty());

        // His order's tap opens his orders' tab while the company is unpaid, the order once paid (by test code).
        Store.Order o = TestSupport.order(b, TestSupport.RETAILER, TestSupport.SELLER);
        o.createdById = b.store.userByPhone(TestSupport.SALESMAN).id;
        push("PurchaseOrder", o.id, null);
        TestSupport.waitUntil(() -> db.isPurchaseOrderExist(o.id));
        assertEquals(1, opened(tap("PurchaseOrder")));
        b.store.userByPhone(TestSupport.SELLER).credit = 1000;
        b.store.userByPhone(TestSupport.SELLER).daysLeft = 30;
        push("PackagePayment", "", null);
        TestSupport.waitUntil(() -> db.getDashBoardData().get(0).getUser_credit_amount().equals("1000"));
        Intent detail = TestSupport.nextStarted(TestSupport.launch(MainActivity.class, tap("PurchaseOrder")).get());
        assertEquals(o.id, detail.getStringExtra("orderId"));
    }

    @Test
    public void notificationOnlyMessagesOpenTheirScreen() throws Exception {
        signIn(TestSupport.SELLER);
        Store.User seller = b.store.userByPhone(TestSupport.SELLER);
        seller.credit = 500;
        seller.daysLeft = 30;
        String[] kinds = {"NewTask", "TeamMessage", "SalesConsumerOrder", "PackagePayment"};
        for (String kind : kinds) push(kind, "7", null);
        // The payment message also refreshes the dashboard.
        TestSupport.waitUntil(() -> db.getDashBoardData().get(0).getUser_credit_amount().equals("500"));
        assertEquals(Set.of(kinds), shown());
        MainActivity main = TestSupport.launch(MainActivity.class, tap("TeamMessage")).get();
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MessageInbox);
    }

    @Test
    public void everyScreenLeftForATappedPushWhileTheServerIsDownKeepsTheAppRunning() throws Exception {
        for (String phone : new String[]{TestSupport.SELLER, TestSupport.SALESMAN}) {
            signIn(phone);
            ActivityController<MainActivity> controller = TestSupport.launch(MainActivity.class, new Intent());
            MainActivity main = controller.get();
            TestSupport.asyncTasksDone();
            b.stop();
            for (String entry : new ArrayList<>(MainActivity.listDataHeader)) {
                if (entry.equals("Logout")) continue;
                Dialog before = ShadowDialog.getLatestDialog();
                ((ListView) main.findViewById(R.id.lstMenu)).performItemClick(null, MainActivity.listDataHeader.indexOf(entry), 0);
                main.getSupportFragmentManager().executePendingTransactions();
                Dialog loading = ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null;
                controller.newIntent(new Intent().putExtra("messageFor", "NewTask")); // Tasks opens before the list fails
                main.getSupportFragmentManager().executePendingTransactions();
                TestSupport.waitUntil(() -> (loading == null || !loading.isShowing()) && ShadowDialog.getShownDialogs().stream()
                        .noneMatch(d -> d instanceof TransparentProgressDialog && d.isShowing()));
            }
            b = TestSupport.startBackend();
        }
    }

    @Test
    public void newTokenIsSentAtSignIn() {
        Robolectric.buildService(FcmMessagingService.class).create().get().onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", TestSupport.prefs().getString(context.getString(R.string.pref_device_id), ""));
        signIn(TestSupport.RETAILER);
        assertEquals("fcm-token-1", b.store.userByPhone(TestSupport.RETAILER).deviceId);
    }

    @Test
    public void employeeGetsOnlyWhatItsRightsAllow() throws Exception {
        Store.User employee = b.store.userByPhone(TestSupport.EMPLOYEE);
        employee.accessRights = employee.accessRights.replace("My Order_Sales Order List", "-");
        signIn(TestSupport.EMPLOYEE);
        Store.Order o = TestSupport.order(b, TestSupport.RETAILER, TestSupport.SELLER);
        push("SalesOrder", o.id, null);
        push("NewTask", "", null);
        push("SalesConsumerOrder", "5", null);
        // No rights needed for consumer orders; the task list right lets the task through.
        assertEquals(Set.of("NewTask", "SalesConsumerOrder"), shown());
        assertFalse(db.isSalesOrder(o.id));
    }

    @Test
    public void messagesThatShowNothing() throws Exception {
        signIn(TestSupport.RETAILER);
        push("Unknown", "1", null);
        push("PurchaseOrderStatus", "1", "2");
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("message",
                "{\"success\":\"0\",\"messageFor\":\"TeamMessage\",\"hasOrderId\":\"N\",\"orderId\":\"\"}").build());
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("other", "x").build());
        assertTrue(notifications().isEmpty());
    }
}
