package com.sylavik.o4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stub.backend.Backend;
import stub.backend.Store;

/** Home screen and ordering jobs, each from sign-in against the backend stand-in. */
public class OrderingJobsTest extends OrderingBase {

    @Test
    public void dashboardTilesOrderNowShareAndNews() {
        MainActivity main = open(TestSupport.RETAILER).get();
        View home = shown(main).getView();
        assertTrue(txt(home, R.id.txtOrderPlacedCount).startsWith("0"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linReceivedOrder).getVisibility());
        ViewPager news = home.findViewById(R.id.pager);
        await(() -> news.getAdapter().getCount() == 2);
        // share the partner link to an app from the bottom sheet
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app("chat"));
        home.findViewById(R.id.rippleShare).performClick();
        Intent shared = pickFromSheet(main);
        assertEquals("com.example.chat.Main", shared.getComponent().getClassName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("DEMORETAIL"));
        // the placed tile opens My Orders at My Purchase Order, Order Now at Create New Order
        home.findViewById(R.id.rippleTotalPlace).performClick();
        assertTrue(shown(main) instanceof MyOrderFragment);
        assertEquals(main.getString(R.string._my_purchase_order), MyOrderFragment.pagerLabel.get(MyOrderFragment.mViewPager.getCurrentItem()));
        drawer(main, "Dashboard", 0);
        orderNow(main);
        assertEquals(0, MyOrderFragment.mViewPager.getCurrentItem());
    }

    @Test
    public void employeeDashboardTilesFollowAccessRights() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> removed = List.of(app.getString(R.string.access_dash_share_link), app.getString(R.string.access_dash_news_offer),
                app.getString(R.string.access_dash_total_received_count), app.getString(R.string.access_dash_today_placed_count));
        Store.User employee = backend.store.userByPhone(TestSupport.EMPLOYEE);
        employee.accessRights = Arrays.stream(employee.accessRights.split("\\|:\\|")).filter(r -> !removed.contains(r)).collect(Collectors.joining("|:|"));
        MainActivity main = open(TestSupport.EMPLOYEE).get();
        assertEquals(employee.accessRights.split("\\|:\\|").length, db.getAccessRights().size());
        View home = shown(main).getView();
        ViewPager news = home.findViewById(R.id.pager);
        await(() -> true);
        assertEquals(0, news.getAdapter().getCount());
        for (int gone : new int[]{R.id.linShare, R.id.relTotalReceiveOrder, R.id.rippleTotalReceive, R.id.relTodayPlaceOrder, R.id.rippleTodayPlace})
            assertEquals(View.GONE, home.findViewById(gone).getVisibility());
        for (int shown : new int[]{R.id.relTodayReceiveOrder, R.id.rippleTodayReceive, R.id.relTotalPlaceOrder, R.id.rippleTotalPlace, R.id.linOrderNow})
            assertEquals(View.VISIBLE, home.findViewById(shown).getVisibility());
    }

    @Test
    public void salesmanSyncUploadsLocationsAndFetchesOfflineCustomers() {
        TestSupport.signIn(TestSupport.SALESMAN);
        String salesman = id(TestSupport.SALESMAN);
        Store.User shop = backend.store.addUser("9000000150", "R");
        shop.offline = true;
        backend.store.assign(salesman, shop.id);
        db.insertLocation("22.30", "70.80", "2024-05-01 10:00:00");
        TestSupport.prefs().edit().putBoolean("isBulkOffline", true).commit(); // as the BulkOfflineCustomers push does
        TestSupport.prefs().edit().putString(RuntimeEnvironment.getApplication().getString(R.string.pref_device_id), "fcm-t").commit(); // as onNewToken
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        View home = shown(main).getView();
        assertEquals(View.GONE, home.findViewById(R.id.linReceivedOrder).getVisibility());
        assertEquals("Sync Offline Customer Data", txt(home, R.id.txtErrorMessage));
        home.findViewById(R.id.linDownloadData).performClick();
        await(() -> db.getAssignedCustomer(shop.id));
        assertEquals(View.GONE, home.findViewById(R.id.linDownloadData).getVisibility());
        assertFalse(TestSupport.prefs().getBoolean("isBulkOffline", true));
        // Sync Now also uploads the stored locations (deleted once salesman.php logdata took them)
        home.findViewById(R.id.btnSyncOrder).performClick();
        await(() -> !AppUtils.isSyncing && db.getAllSalesLocation().isEmpty());
        assertEquals(salesman, TestSupport.prefs().getString("uid", ""));
        TestSupport.signIn(TestSupport.SALESMAN); // the next sign-in sends the token Sync Now kept
        assertEquals("fcm-t", backend.store.userByPhone(TestSupport.SALESMAN).deviceId);
    }

    @Test
    public void catalogueToggleSearchScanFilterDetailImagesAndAdd() {
        Store.Product syrup = product("CSY100");
        syrup.images.add(product("PCM500").image);
        syrup.images.add(product("PCM500").image);
        ActivityController<MainActivity> c = open(TestSupport.RETAILER);
        MainActivity main = c.get();
        ProductFragment catalogue = orderNow(main);
        View v = catalogue.getView();
        assertEquals(3, rows(catalogue).size());
        // list with images -> plain list -> grid -> list with images
        v.findViewById(R.id.imgChangeView).performClick();
        v.findViewById(R.id.imgChangeView).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.grid).getVisibility());
        assertEquals(3, rows(catalogue).size());
        v.findViewById(R.id.imgChangeView).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lstData).getVisibility());
        type(v, R.id.edtSearch, "syrup");
        await(() -> rows(catalogue).equals(List.of("Cough Syrup 100ml")));
        // scan: the camera hands the decoded barcode to the scanner's callback
        v.findViewById(R.id.iconBarcode).performClick();
        Intent scan = next(main);
        c.pause();
        ProductScanning scanner = start(ProductScanning.class, scan);
        scanner.callback.barcodeResult(new BarcodeResult(new Result("8901234500035", null, null, BarcodeFormat.EAN_13), null));
        assertTrue(scanner.isFinishing());
        c.resume();
        assertEquals("8901234500035", txt(v, R.id.edtSearch));
        await(() -> rows(catalogue).equals(List.of("Hand Sanitizer 500ml")));
        // filter by category
        type(v, R.id.edtSearch, "");
        v.findViewById(R.id.ripple).performClick();
        Intent filtering = next(main);
        assertEquals("Product", filtering.getStringExtra("FilterType"));
        FilterViewData filter = start(FilterViewData.class, filtering);
        ListView menu = filter.findViewById(R.id.listMenu);
        await(() -> menu.getChildCount() == 2);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        check(filter, "Syrups");
        filter.findViewById(R.id.rippleApplyFilter).performClick();
        await(() -> rows(catalogue).equals(List.of("Cough Syrup 100ml")));
        // detail, its image, more images
        row(catalogue, "Cough Syrup 100ml").txtTitle.performClick();
        ProductDetailFragment detail = start(ProductDetailFragment.class, next(main));
        assertEquals("Cough Syrup 100ml", txt(decor(detail), R.id.txtProductName));
        detail.findViewById(R.id.imgProductImage).performClick();
        ExpandImageView images = start(ExpandImageView.class, next(detail));
        ViewPager pager = images.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        images.findViewById(R.id.btnLoadMoreImage).performClick();
        await(() -> pager.getAdapter().getCount() == 2);
        // quantity + Add to Cart: the badge counts the lines, the cart is kept in the prefs
        addToCart(catalogue, "Cough Syrup 100ml", 4);
        assertEquals("4", AppUtils.myOrderData.get(0).getQty());
        assertEquals("1", txt(decor(main), R.id.txtBadge));
        assertTrue(TestSupport.prefs().getString("MyOrder_" + id(TestSupport.RETAILER), "").contains("Cough Syrup"));
    }

    @Test
    @Config(shadows = StartTest.HomeScreen.class)
    public void cartGroupsBySellerAndOrdersOnlineOneOrderPerSeller() {
        Store.User second = secondSeller();
        ActivityController<MainActivity> c = open(TestSupport.RETAILER);
        MainActivity main = c.get();
        addToCart(orderNow(main), "Paracetamol 500mg (10 tablets)", 12, "Bandage Roll", 2, "Hand Sanitizer 500ml", 1);
        MyCart cart = openCart(main);
        assertEquals(View.GONE, cart.findViewById(R.id.linCustomr).getVisibility());
        cartRow(cart, "Second Wholesale", true).edtRemark.setText("Deliver by Monday");
        cartRow(cart, "Demo Pharma Distributors", true).edtRemark.setText("Call first");
        cartRow(cart, "Bandage Roll", false).linPlus.performClick();
        cartRow(cart, "Hand Sanitizer 500ml", false).rippleView.performClick();
        confirmDialog();
        assertEquals("2", txt(decor(cart), R.id.txtTotalItem));
        // 12 x 19.00 + 12 % tax + 3 x 50.00
        assertEquals(main.getString(R.string.Rs) + " 405.36", txt(decor(cart), R.id.txtGrandTotal));
        AppWidgetManager widgets = AppWidgetManager.getInstance(main);
        int widget = shadowOf(widgets).createWidget(MyAppWidgetProvider.class, R.layout.app_widget_layout);
        cart.findViewById(R.id.rippleConfirm).performClick();
        // both orders fetched back, the widget renewed
        await(() -> db.getAllPurchaseOrder().size() == 2 && txt(shadowOf(widgets).getViewFor(widget), R.id.txtTodayPlace).equals("Today's Placed Orders 2"));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txtMessageRedirect).getVisibility());
        assertEquals(0, AppUtils.myOrderData.size());
        List<Store.Order> placed = ordersOf(TestSupport.RETAILER);
        assertEquals(2, placed.size());
        for (Store.Order o : placed) {
            boolean toSecond = o.sellerId.equals(second.id);
            assertEquals(toSecond ? "Deliver by Monday" : "Call first", o.remarks);
            assertEquals(1, o.items.size());
            assertEquals(toSecond ? 3 : 12, o.items.get(0).qty);
            assertEquals(toSecond ? 0 : 1, o.items.get(0).freeQty);
        }
        c.pause().resume(); // the cart closed: My Purchase Order, empty before, lists both
        await(() -> orderRows(page(main, MyPurchaseOrder.class)).size() == 2);
    }

    @Test
    public void offlineCartIsStoredListedFirstAndSyncedWhenTheNetworkReturns() {
        ActivityController<MainActivity> c = open(TestSupport.RETAILER);
        MainActivity main = c.get();
        orderOffline(main, orderNow(main), "Cough Syrup 100ml", 5);
        assertEquals(main.getString(R.string.offline_order_message), ShadowToast.getTextOfLatestToast());
        String tempId = db.getAllCartData().get(0).getOrder_id();
        c.pause().resume();
        assertEquals(main.getString(R.string._my_purchase_order), MyOrderFragment.pagerLabel.get(MyOrderFragment.mViewPager.getCurrentItem()));
        drawer(main, "My Orders", 1);
        MyPurchaseOrder orders = page(main, MyPurchaseOrder.class);
        await(() -> orderRows(orders).size() == 1);
        assertEquals("Temp Order Id :" + tempId, orderRows(orders).get(0));
        UnsyncOrderDetail detail = openDetail(c, orders, 0, UnsyncOrderDetail.class);
        assertTrue(texts(decor(detail)).contains("Cough Syrup 100ml"));
        // the network returns: asked to sync (ConirmDialog), Continue runs SyncOrder
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> true);
        ActivityController<ConirmDialog> closed = TestSupport.launch(ConirmDialog.class, next(main));
        closed.get().onBackPressed(); // closed with Back: asked again when the network next returns
        closed.pause().stop().destroy();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> true);
        ConirmDialog ask = start(ConirmDialog.class, next(main));
        ask.findViewById(R.id.btnContinue).performClick();
        SyncOrder sync = start(SyncOrder.class, next(ask));
        await(() -> db.getAllCartData().isEmpty() && db.getAllPurchaseOrder().size() == 1);
        assertEquals(5, backend.store.orders.get(db.getAllPurchaseOrder().get(0).getId()).items.get(0).qty);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(sync).getComponent().getClassName());
    }

    @Test
    public void syncOrderSendsUnchangedCartsAndOffersModifyPlaceAndPlaceAllForChangedOnes() {
        MainActivity main = open(TestSupport.RETAILER).get();
        ProductFragment catalogue = orderNow(main);
        orderOffline(main, catalogue, "Paracetamol 500mg (10 tablets)", 3);
        orderOffline(main, catalogue, "Cough Syrup 100ml", 2);
        orderOffline(main, catalogue, "Cough Syrup 100ml", 1);
        orderOffline(main, catalogue, "Cough Syrup 100ml", 4);
        orderOffline(main, catalogue, "Cough Syrup 100ml", 5);
        product("CSY100").originalPrice = 90;
        // after Sync Now with carts still stored, SyncOrder opens
        SyncOrder sync = syncNow(main);
        ListView changed = sync.findViewById(R.id.lstData);
        await(() -> db.getAllCartData().size() == 4 && holders(changed).size() == 4);
        assertEquals(1, ordersOf(TestSupport.RETAILER).size());
        // Modify shows the new price; confirmed as it is now
        holders(changed).get(0).btnModify.performClick();
        ModifyOrder modify = start(ModifyOrder.class, next(sync));
        assertTrue(texts(decor(modify)).contains("90.00"));
        modify.findViewById(R.id.rippleConfirm).performClick();
        await(() -> db.getAllCartData().size() == 3);
        // Place sends one as it is, Place All the two still listed
        SyncOrder again = start(SyncOrder.class, next(modify));
        ListView left = again.findViewById(R.id.lstData);
        await(() -> holders(left).size() == 3);
        holders(left).get(0).btnPlace.performClick();
        await(() -> db.getAllCartData().size() == 2 && holders(left).size() == 2);
        again.findViewById(R.id.btnPlaceAll).performClick();
        await(() -> db.getAllCartData().isEmpty() && again.isFinishing());
        // The first reply closes the screen; the other Place All request may still be on its way
        await(() -> ordersOf(TestSupport.RETAILER).stream().filter(o -> o.items.get(0).code.equals("CSY100")).count() == 4);
        List<Store.Order> syrup = ordersOf(TestSupport.RETAILER);
        syrup.removeIf(o -> !o.items.get(0).code.equals("CSY100"));
        List<Integer> qty = new ArrayList<>();
        for (Store.Order o : syrup) {
            assertEquals(90.0, o.items.get(0).price, 0.001);
            qty.add(o.items.get(0).qty);
        }
        qty.sort(null);
        assertEquals(List.of(1, 2, 4, 5), qty);
    }

    @Test
    public void syncOrderPlaceKeepsTheCartWhoseSendFailedAfterAnEarlierSuccess() {
        MainActivity main = open(TestSupport.RETAILER).get();
        ProductFragment catalogue = orderNow(main);
        orderOffline(main, catalogue, "Paracetamol 500mg (10 tablets)", 3);
        orderOffline(main, catalogue, "Cough Syrup 100ml", 2);
        ListView list = storedCarts(main).findViewById(R.id.lstData);
        holders(list).get(0).btnPlace.performClick();
        await(() -> db.getAllCartData().size() == 1 && holders(list).size() == 1);
        TestSupport.asyncTasksDone(); // the first order is fetched back
        backend.stop(); // the connection drops before the second Place
        holders(list).get(0).btnPlace.performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, db.getAllCartData().size());
    }

    @Test
    public void syncOrderPlaceAllDeletesOnlyTheCartsTheServerAccepted() {
        MainActivity main = open(TestSupport.RETAILER).get();
        ProductFragment catalogue = orderNow(main);
        orderOffline(main, catalogue, "Paracetamol 500mg (10 tablets)", 3);
        orderOffline(main, catalogue, "Cough Syrup 100ml", 2);
        product("CSY100").active = false; // the seller takes the syrup off sale meanwhile
        storedCarts(main).findViewById(R.id.btnPlaceAll).performClick();
        await(() -> ordersOf(TestSupport.RETAILER).size() == 1 && db.getAllCartData().size() == 1
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof TransparentProgressDialog && d.isShowing())); // each cart's dialog goes
        assertTrue(db.getAllCartData().get(0).getProduct_info().contains("Cough Syrup 100ml"));
    }

    @Test
    public void syncOrderPlaceAllRightAfterTheCheckSendsOnlyTheListedCarts() {
        MainActivity main = open(TestSupport.RETAILER).get();
        ProductFragment catalogue = orderNow(main);
        orderOffline(main, catalogue, "Paracetamol 500mg (10 tablets)", 3);
        orderOffline(main, catalogue, "Cough Syrup 100ml", 2);
        product("CSY100").originalPrice = 90;
        SyncOrder sync = syncNow(main);
        await(() -> holders(sync.findViewById(R.id.lstData)).size() == 1 && ordersOf(TestSupport.RETAILER).size() == 1);
        sync.findViewById(R.id.btnPlaceAll).performClick();
        await(() -> db.getAllCartData().isEmpty() && sync.isFinishing());
        assertEquals(2, ordersOf(TestSupport.RETAILER).size());
    }

    @Test
    public void syncOrderPlaceAllFetchesBackTheOrdersItPlaced() {
        MainActivity main = open(TestSupport.RETAILER).get();
        orderOffline(main, orderNow(main), "Cough Syrup 100ml", 2);
        storedCarts(main).findViewById(R.id.btnPlaceAll).performClick();
        await(() -> db.getAllCartData().isEmpty() && db.getAllPurchaseOrder().size() == 1);
    }

    @Test
    public void syncOrderFreeQuantityCheckUsesOnlyEachProductsOwnRanges() {
        Store.FreeQtyRange small = new Store.FreeQtyRange();
        small.id = "4";
        small.min = 2;
        small.max = 9;
        small.freeQty = 1;
        backend.store.freeQtyRanges.put(small.id, small);
        product("HSN500").freeQtyIds.add(small.id); // the syrup's own range starts at 10
        MainActivity main = open(TestSupport.RETAILER).get();
        orderOffline(main, orderNow(main), "Cough Syrup 100ml", 5, "Hand Sanitizer 500ml", 5);
        syncNow(main);
        await(() -> db.getAllCartData().isEmpty()); // unchanged, so sent at once
    }

    @Test
    public void salesmanPlaceOnTwoRowsBeforeTheFirstReplyRemovesBothCarts() {
        MainActivity main = open(TestSupport.SALESMAN).get();
        ProductFragment catalogue = orderNow(main);
        pickCustomer(catalogue);
        orderOffline(main, catalogue, "Paracetamol 500mg (10 tablets)", 3);
        orderOffline(main, catalogue, "Cough Syrup 100ml", 2);
        List<ViewHolder> rows = holders(storedCarts(main).findViewById(R.id.lstData));
        rows.get(0).btnPlace.performClick();
        rows.get(1).btnPlace.performClick();
        await(() -> ordersOf(TestSupport.RETAILER).size() == 2 && db.getAllCartData().isEmpty());
    }

    @Test
    public void salesmanCartsSyncedTogetherEachSendAndDeleteTheirOwnSignature() {
        MainActivity main = open(TestSupport.SALESMAN).get();
        ProductFragment catalogue = orderNow(main);
        pickCustomer(catalogue);
        orderOffline(main, catalogue, "Cough Syrup 100ml", 2); // not signed
        addToCart(catalogue, "Paracetamol 500mg (10 tablets)", 3);
        network(false);
        MyCart cart = openCart(main);
        sign(cart);
        cart.findViewById(R.id.rippleConfirm).performClick();
        await(() -> db.getAllCartData().size() == 2 && cart.isFinishing());
        network(true);
        // the newest cart, signed, is sent first; the unsigned one last
        File signature = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + "/log/" + db.getAllCartData().get(0).getOrder_id() + ".png");
        assertTrue(signature.exists());
        syncNow(main);
        await(() -> ordersOf(TestSupport.RETAILER).size() == 2 && db.getAllCartData().isEmpty() && !signature.exists());
        for (Store.Order o : ordersOf(TestSupport.RETAILER))
            assertEquals(o.items.get(0).qty == 3, o.signature.contains("/uploads/"));
    }

    /** Sync Now on the dashboard with carts still stored: SyncOrder opens. */
    static SyncOrder syncNow(MainActivity main) {
        drawer(main, "Dashboard", 0);
        shown(main).getView().findViewById(R.id.btnSyncOrder).performClick();
        await(() -> !AppUtils.isSyncing);
        return start(SyncOrder.class, next(main));
    }

    /** SyncOrder listing the stored carts, as ModifyOrder returns to it. */
    static SyncOrder storedCarts(MainActivity main) {
        AppUtils.isFromBack = true;
        return TestSupport.launch(SyncOrder.class, new Intent(main, SyncOrder.class)).get();
    }

    @Test
    public void purchaseOrdersLoadMoreSearchAndFilter() {
        for (int i = 0; i < 22; i++) seedOrder(TestSupport.RETAILER, "PCM500", i + 1, i < 2 ? 3 : 1);
        ActivityController<MainActivity> c = open(TestSupport.RETAILER);
        MainActivity main = c.get();
        assertEquals(20, db.getAllPurchaseOrder().size());
        drawer(main, "My Orders", 1);
        drawer(main, "Dashboard", 0); // the filter below holds on a second visit to My Orders
        drawer(main, "My Orders", 1);
        View v = page(main, MyPurchaseOrder.class).getView();
        ListView list = v.findViewById(R.id.lstData);
        loadMore(list, v);
        await(() -> db.getAllPurchaseOrder().size() == 22 && list.getAdapter().getCount() == 23);
        type(v, R.id.edtSearch, db.getAllPurchaseOrder().get(21).getId());
        await(() -> list.getAdapter().getCount() == 2);
        type(v, R.id.edtSearch, "");
        v.findViewById(R.id.ripple).performClick();
        FilterViewData filter = start(FilterViewData.class, next(main));
        check(filter, "Confirmed");
        filter.findViewById(R.id.rippleApplyFilter).performClick();
        c.pause().resume(); // FilterViewData closed
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Confirmed", ((com.sylavik.o4all.data.PurchaseOrder) list.getAdapter().getItem(0)).getOrder_status());
    }

    @Test
    public void purchaseOrderDetailCommentsAndReorder() {
        Store.Order order = seedOrder(TestSupport.RETAILER, "PCM500", 12, 1);
        order.items.get(0).taxData = "[{\"tax_id\":\"2\",\"name\":\"GST 12%\",\"rate\":\"12.00\"}]";
        Store.Comment hello = new Store.Comment();
        hello.id = backend.store.newId();
        hello.userId = order.sellerId;
        hello.text = "Packed, leaves tomorrow";
        order.comments.add(hello);
        ActivityController<MainActivity> c = open(TestSupport.RETAILER);
        drawer(c.get(), "My Orders", 1);
        MyPurchaseOrder orders = page(c.get(), MyPurchaseOrder.class);
        MyPurchaseOrderDetail detail = openDetail(c, orders, 0, MyPurchaseOrderDetail.class);
        assertEquals(order.id, detail.getIntent().getStringExtra("orderId"));
        String shown = texts(decor(detail));
        // items, taxes, the seller's contacts, 12 x 20.00 + 12 %
        for (String part : new String[]{"Paracetamol 500mg (10 tablets)", "GST 12%", "Demo Pharma Distributors", "9000000001", "268.80"})
            assertTrue(part + " in " + shown, shown.contains(part));
        detail.findViewById(R.id.rippleComment).performClick();
        await(() -> texts(detail.findViewById(R.id.linCommentData)).contains("Packed, leaves tomorrow"));
        detail.findViewById(R.id.rippleSend).performClick();
        assertEquals("Enter Message to Comment", ShadowToast.getTextOfLatestToast());
        type(decor(detail), R.id.edtCommentmsg, "Thanks!");
        detail.findViewById(R.id.rippleSend).performClick();
        await(() -> order.comments.size() == 2 && texts(detail.findViewById(R.id.linCommentData)).contains("Thanks!"));
        detail.findViewById(R.id.rippleReOrder).performClick();
        await(() -> AppUtils.myOrderData.size() == 1);
        assertEquals("12", AppUtils.myOrderData.get(0).getQty());
        assertEquals(MyCart.class.getName(), TestSupport.nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void salesOrdersOpenOnlyOncePaidAndSyncNowFetchesTheNew() throws Exception {
        for (int i = 0; i < 21; i++) seedOrder(TestSupport.RETAILER, "CSY100", i + 1, i == 0 ? 5 : 3);
        MainActivity main = open(TestSupport.SELLER).get();
        drawer(main, "My Orders", 2);
        View v = page(main, MySalesOrder.class).getView();
        // unpaid: the list (as the consumer orders') stays closed, with the message and Make Payment
        assertEquals(View.GONE, v.findViewById(R.id.lstData).getVisibility());
        assertEquals(main.getString(R.string.package_expier), txt(v, R.id.txt1));
        Uri pay = Uri.parse(AppUtils.APP_PAY_URL + URLEncoder.encode(Base64.encodeToString(id(TestSupport.SELLER).getBytes("UTF-8"), Base64.DEFAULT), "UTF-8"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, pay), app("browser"));
        v.findViewById(R.id.rippleMakePayment).performClick();
        assertEquals(pay, pickFromSheet(main).getData());
        MyOrderFragment.mViewPager.setCurrentItem(3);
        assertEquals(View.VISIBLE, page(main, MyConsumerProductOrder.class).getView().findViewById(R.id.linPackageExpiry).getVisibility());
        // paid (by test code only), one more order came in: Sync Now downloads all again, drawer locked meanwhile
        paid(TestSupport.SELLER);
        Store.Order order = seedOrder(TestSupport.RETAILER, "PCM500", 5, 1);
        drawer(main, "Dashboard", 0);
        View home = shown(main).getView();
        TestSupport.prefs().edit().remove("last_sync").commit();
        home.findViewById(R.id.btnSyncOrder).performClick();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, MainActivity.mDrawerLayout.getDrawerLockMode(Gravity.LEFT));
        await(() -> !AppUtils.isSyncing);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, MainActivity.mDrawerLayout.getDrawerLockMode(Gravity.LEFT));
        assertFalse(TestSupport.prefs().getString("last_sync", "").isEmpty());
        assertTrue(txt(home, R.id.txtOrderReceiveToday).startsWith("22"));
        drawer(main, "My Orders", 2);
        MySalesOrder sales = page(main, MySalesOrder.class);
        View list = sales.getView();
        ListView rows = list.findViewById(R.id.lstData);
        loadMore(rows, list);
        await(() -> db.getAllSalesOrderData().size() == 22 && rows.getAdapter().getCount() == 23);
        list.findViewById(R.id.ripple).performClick();
        FilterViewData filter = start(FilterViewData.class, next(main));
        check(filter, "Dispatched");
        filter.findViewById(R.id.rippleApplyFilter).performClick();
        await(() -> rows.getAdapter().getCount() == 2);
        filter = TestSupport.launch(FilterViewData.class, new Intent(main, FilterViewData.class).putExtra("FilterType", "SalesOrder")).get();
        filter.findViewById(R.id.rippleClearFilter).performClick();
        type(list, R.id.edtSearch, order.number);
        await(() -> orderRows(sales).size() == 1);
        Intent open = openRow(main, sales, 0);
        assertEquals(order.id, open.getStringExtra("orderId"));
        start(MySalesOrderDetail.class, open);
        // a New order opened by the seller becomes Pending for Confirm for both sides
        await(() -> order.status == 2);
    }

    @Test
    public void salesOrderConfirmDispatchCancelSplitAndComments() {
        paid(TestSupport.SELLER);
        Store.Order split = seedOrder(TestSupport.RETAILER, "PCM500", 5, 3);
        split.items.add(seedOrder(TestSupport.RETAILER, "CSY100", 2, 1).items.get(0));
        backend.store.orders.remove(String.valueOf(Long.parseLong(split.id) + 1));
        Store.Order cancel = seedOrder(TestSupport.RETAILER, "HSN500", 1, 2), confirm = seedOrder(TestSupport.RETAILER, "CSY100", 4, 2);
        ActivityController<MainActivity> c = open(TestSupport.SELLER);
        drawer(c.get(), "My Orders", 2);
        MySalesOrder sales = page(c.get(), MySalesOrder.class);
        // newest first: confirm, cancel, split
        MySalesOrderDetail detail = openDetail(c, sales, 0, MySalesOrderDetail.class);
        assertEquals("Confirm", txt(decor(detail), R.id.txtButtonText));
        detail.findViewById(R.id.ripple).performClick();
        await(() -> confirm.status == 3 && detail.isFinishing());
        c.resume();
        MySalesOrderDetail dispatch = openDetail(c, sales, 0, MySalesOrderDetail.class);
        assertEquals("Dispatch", txt(decor(dispatch), R.id.txtButtonText));
        dispatch.findViewById(R.id.ripple).performClick();
        await(() -> confirm.status == 5 && dispatch.isFinishing());
        c.resume();
        assertEquals("Dispatched", db.getSalesOrderById(confirm.id).get(0).getOrder_status());
        openDetail(c, sales, 1, MySalesOrderDetail.class).findViewById(R.id.rippleCancel).performClick();
        await(() -> cancel.status == 0);
        c.resume();
        // split: not none, not all; one of the two lines goes to a new order
        MySalesOrderDetail splitting = openDetail(c, sales, 2, MySalesOrderDetail.class);
        splitting.findViewById(R.id.rippleSplit).performClick();
        assertEquals("Please select product to split", ShadowToast.getTextOfLatestToast());
        List<View> boxes = views(decor(splitting), b -> b.getId() == R.id.chkSplit);
        for (View box : boxes) ((CompoundButton) box).setChecked(true);
        splitting.findViewById(R.id.rippleSplit).performClick();
        assertEquals("All Items can not be Splitted from the Order.", ShadowToast.getTextOfLatestToast());
        ((CompoundButton) boxes.get(0)).setChecked(false);
        splitting.findViewById(R.id.rippleSplit).performClick();
        await(() -> split.items.size() == 1 && backend.store.orders.size() == 6);
        c.resume();
        // comments: what the seller writes, the buyer's side reads
        MySalesOrderDetail talk = openDetail(c, sales, 0, MySalesOrderDetail.class);
        talk.findViewById(R.id.rippleComment).performClick();
        type(decor(talk), R.id.edtCommentmsg, "Shipped today");
        talk.findViewById(R.id.rippleSend).performClick();
        await(() -> confirm.comments.size() == 1 && confirm.comments.get(0).text.equals("Shipped today"));
    }

    @Test
    public void newSalesOrderOpenedOfflineFromItsMessageIsConfirmedOnceOnline() {
        paid(TestSupport.SELLER);
        Store.Order order = seedOrder(TestSupport.RETAILER, "CSY100", 4, 1);
        MainActivity main = open(TestSupport.SELLER).get();
        network(false);
        Intent tap = new Intent(main, MainActivity.class).putExtra("messageFor", "SalesOrder").putExtra("orderId", order.id);
        MySalesOrderDetail detail = start(MySalesOrderDetail.class, next(TestSupport.launch(MainActivity.class, tap).get()));
        network(true);
        assertEquals("Confirm", txt(decor(detail), R.id.txtButtonText));
        detail.findViewById(R.id.ripple).performClick();
        await(() -> order.status == 3 && detail.isFinishing());
        assertEquals("Confirmed", db.getSalesOrderById(order.id).get(0).getOrder_status());
    }

    @Test
    public void consumerProductAndPrescriptionOrders() {
        paid(TestSupport.SELLER);
        Store.Order bought = consumerOrder("P"), prescribed = consumerOrder("R");
        ActivityController<MainActivity> c = open(TestSupport.SELLER);
        drawer(c.get(), "My Orders", 3);
        MyConsumerProductOrderDetail detail = openDetail(c, page(c.get(), MyConsumerProductOrder.class), 0, MyConsumerProductOrderDetail.class);
        assertTrue(texts(decor(detail)).contains("Karan Desai"));
        await(() -> bought.status == 2);
        detail.findViewById(R.id.rippleConfirm).performClick();
        await(() -> bought.status == 3 && detail.isFinishing());
        c.resume();
        MyOrderFragment.mViewPager.setCurrentItem(4);
        MyConsumerPrescriptionOrderDetail priced = openDetail(c, page(c.get(), MyConsumerPrescriptionOrder.class), 0, MyConsumerPrescriptionOrderDetail.class);
        await(() -> prescribed.status == 6);
        priced.findViewById(R.id.txtViewPrescription).performClick();
        Intent photo = next(priced);
        assertEquals(prescribed.prescriptionPhoto, photo.getStringExtra("imagePath"));
        start(ViewPrescription.class, photo);
        type(decor(priced), R.id.edtPrescriptionPrice, "0");
        priced.findViewById(R.id.ripplePriceUpdate).performClick();
        assertEquals("Price should be greater than 0(zero)", ShadowToast.getTextOfLatestToast());
        type(decor(priced), R.id.edtPrescriptionPrice, ".");
        priced.findViewById(R.id.ripplePriceUpdate).performClick(); // refused as "0" is
        type(decor(priced), R.id.edtPrescriptionPrice, "150");
        type(decor(priced), R.id.edtPriceDescription, "5 days of medicines");
        priced.findViewById(R.id.ripplePriceUpdate).performClick();
        await(() -> prescribed.status == 7 && priced.isFinishing());
        assertEquals("150.00", prescribed.price);
        assertEquals("5 days of medicines", prescribed.priceDescription);
    }

    @Test
    public void consumerOrdersShowOnTheLastDayOfThePackage() {
        paid(TestSupport.SELLER);
        ActivityController<MainActivity> c = open(TestSupport.SELLER);
        // the 30 days left that the dashboard gave have passed since it was read
        TestSupport.prefs().edit().putLong("LastUpdateDate", System.currentTimeMillis() - 30 * 86400000L - 3600000L).commit();
        drawer(c.get(), "My Orders", 3);
        await(() -> orderRows(page(c.get(), MyConsumerProductOrder.class)).size() == 1);
        MyOrderFragment.mViewPager.setCurrentItem(4);
        await(() -> orderRows(page(c.get(), MyConsumerPrescriptionOrder.class)).size() == 1);
    }

    @Test
    public void salesmanPicksACustomerWithSpecialDiscountSignsAndOrders() {
        String retailer = id(TestSupport.RETAILER);
        backend.store.link(retailer, id(TestSupport.SELLER)).discount = "10";
        paid(TestSupport.SELLER);
        MainActivity main = open(TestSupport.SALESMAN).get();
        ProductFragment catalogue = orderNow(main);
        assertEquals(View.GONE, catalogue.getView().findViewById(R.id.lstData).getVisibility());
        pickCustomer(catalogue);
        assertEquals(retailer, AppUtils.myCustomerId);
        // the customer's 10 % replaces the product's own 5 %: 20.00 -> 18.00
        assertEquals(main.getString(R.string.Rs) + " 18.00", row(catalogue, "Paracetamol 500mg (10 tablets)").txtDisPrice.getText().toString());
        addToCart(catalogue, "Paracetamol 500mg (10 tablets)", 12);
        MyCart cart = openCart(main);
        assertTrue(txt(decor(cart), R.id.txtCustomer).startsWith("City Medical Store"));
        assertEquals(main.getString(R.string.Rs) + " 241.92", txt(decor(cart), R.id.txtGrandTotal)); // 12 x 18.00 + 12 %
        sign(cart);
        cart.findViewById(R.id.rippleConfirm).performClick();
        await(() -> db.getAllPurchaseOrder().size() == 1);
        Store.Order order = backend.store.orders.get(db.getAllPurchaseOrder().get(0).getId());
        assertEquals(retailer, order.placedForCustomerId);
        assertEquals(id(TestSupport.SALESMAN), order.createdById);
        assertEquals(10.0, order.items.get(0).discount, 0.001);
        assertTrue(order.signature.contains("/uploads/"));
        drawer(main, "My Orders", 1);
        assertEquals(main.getString(R.string._my_sales_order), MyOrderFragment.pagerLabel.get(1));
        await(() -> orderRows(page(main, MyPurchaseOrder.class)).size() == 1);
        // Re-order: the cart opens for the order's customer, its pad untouched
        MyPurchaseOrderDetail detail = start(MyPurchaseOrderDetail.class, openRow(main, page(main, MyPurchaseOrder.class), 0));
        detail.findViewById(R.id.rippleReOrder).performClick();
        sign(start(MyCart.class, TestSupport.nextStarted(detail)));
        assertEquals(retailer, AppUtils.myCustomerId);
    }
}

/** Shared plumbing of the ordering tests: the stand-in, the app's statics, moving through the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
abstract class OrderingBase {
    Backend backend;
    DBHelper db;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        db = new DBHelper(RuntimeEnvironment.getApplication());
        resetStatics();
    }

    @After
    public void tearDown() {
        TestSupport.asyncTasksDone(); // orders still being fetched back finish before the stand-in stops
        backend.stop();
        resetStatics();
    }

    /** The app keeps its cart, filters and screen state in statics, which outlive one test's app. */
    static void resetStatics() {
        AppUtils.myOrderData.clear();
        AppUtils.remark.clear();
        AppUtils.selectedItem = AppUtils.myCustomerId = AppUtils.myCustomerName = AppUtils.myCustomerDiscount = "";
        AppUtils.whereCondition = AppUtils.applyFilter = AppUtils.scanResult = AppUtils.commentDialogOpenID = "";
        AppUtils.isSyncing = AppUtils.isSyncStart = AppUtils.isFromBack = AppUtils.isPause = false;
        AppUtils.mySign = null;
        AppUtils.layoutType = "ListImage";
        for (List<String> l : List.of(AppUtils.orderStatus, AppUtils.oldorderStatus, AppUtils.categoryName,
                AppUtils.categoryNameIdFilter, AppUtils.sellerName, AppUtils.sellerNameId)) l.clear();
    }

    static void await(BooleanSupplier condition) {
        TestSupport.waitUntil(condition);
    }

    static ActivityController<MainActivity> open(String phone) {
        TestSupport.signIn(phone);
        return TestSupport.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts the screen an intent names, checking it is the one expected. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestSupport.launch(type, intent).get();
    }

    static Intent next(Activity a) {
        await(() -> true);
        return shadowOf(a).getNextStartedActivity();
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String txt(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        for (View t : views(v, x -> x instanceof TextView)) sb.append(((TextView) t).getText()).append('\n');
        return sb.toString();
    }

    static List<View> views(View v, Predicate<View> which) {
        List<View> found = new ArrayList<>(which.test(v) ? List.of(v) : List.of());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(views(((ViewGroup) v).getChildAt(i), which));
        return found;
    }

    static List<ViewHolder> holders(AdapterView<?> list) {
        await(() -> true);
        List<ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).getTag() instanceof ViewHolder) rows.add((ViewHolder) list.getChildAt(i).getTag());
        return rows;
    }

    static List<String> orderRows(Fragment page) {
        List<String> ids = new ArrayList<>();
        for (ViewHolder h : holders(page.getView().findViewById(R.id.lstData))) ids.add(h.txtOrderId.getText().toString());
        return ids;
    }

    String id(String phone) {
        return backend.store.userByPhone(phone).id;
    }

    Store.Product product(String code) {
        return backend.store.products.values().stream().filter(p -> p.code.equals(code)).findFirst().get();
    }

    void paid(String phone) {
        backend.store.userByPhone(phone).credit = 5000;
        backend.store.userByPhone(phone).daysLeft = 30;
    }

    List<Store.Order> ordersOf(String buyerPhone) {
        List<Store.Order> list;
        synchronized (backend.store) { // the stand-in's services change the store under this lock
            list = new ArrayList<>(backend.store.orders.values());
        }
        list.removeIf(o -> !o.buyerId.equals(id(buyerPhone)));
        return list;
    }

    Store.Order consumerOrder(String kind) {
        return backend.store.orders.values().stream().filter(o -> o.consumerKind.equals(kind)).findFirst().get();
    }

    /** An order in the stand-in's store, as if placed earlier: qty of a product at its price, no tax. */
    Store.Order seedOrder(String buyerPhone, String code, int qty, int status) {
        Store.Product p = product(code);
        Store.Order o = new Store.Order();
        o.id = backend.store.newId();
        o.number = "ORD" + o.id;
        o.buyerId = o.createdById = id(buyerPhone);
        o.sellerId = p.sellerId;
        o.status = status;
        Store.OrderItem i = new Store.OrderItem();
        i.productId = p.id;
        i.name = p.name;
        i.code = p.code;
        i.qty = qty;
        i.price = p.originalPrice;
        o.items.add(i);
        backend.store.orders.put(o.id, o);
        return o;
    }

    /** A second seller the retailer joined, with one product: "Bandage Roll", 50.00, no tax. */
    Store.User secondSeller() {
        Store.User seller = backend.store.addUser("9000000160", "D");
        seller.storeName = "Second Wholesale";
        Store.Product p = new Store.Product();
        p.id = backend.store.newId();
        p.sellerId = seller.id;
        p.name = "Bandage Roll";
        p.code = "BND01";
        p.originalPrice = 50;
        backend.store.products.put(p.id, p);
        backend.store.join(id(TestSupport.RETAILER), seller.id);
        return seller;
    }

    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Picks a drawer entry; for My Orders then swipes to the tab. */
    static void drawer(MainActivity main, String entry, int tab) {
        int at = MainActivity.listDataHeader.indexOf(entry);
        ((ListView) main.findViewById(R.id.lstMenu)).performItemClick(null, at, at);
        shown(main);
        if (tab > 0) MyOrderFragment.mViewPager.setCurrentItem(tab);
    }

    static Fragment shown(MainActivity main) {
        await(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The newest My Orders page of that class, once its view is built. */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        Fragment[] found = new Fragment[1];
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static ProductFragment orderNow(MainActivity main) {
        shown(main).getView().findViewById(R.id.linOrderNow).performClick();
        return page(main, ProductFragment.class);
    }

    static List<String> rows(ProductFragment catalogue) {
        List<String> names = new ArrayList<>();
        for (ViewHolder h : holders(catalogue.getView().findViewById(AppUtils.layoutType.equals("Grid") ? R.id.grid : R.id.lstData)))
            names.add(h.txtTitle.getText().toString());
        return names;
    }

    static ViewHolder row(ProductFragment catalogue, String name) {
        return holders(catalogue.getView().findViewById(R.id.lstData)).stream().filter(h -> h.txtTitle.getText().toString().equals(name)).findFirst().get();
    }

    /** Types quantities into catalogue rows and presses Add to Cart (which adds every typed row). */
    static void addToCart(ProductFragment catalogue, Object... nameQty) {
        int before = AppUtils.myOrderData.size();
        for (int i = 0; i < nameQty.length; i += 2) row(catalogue, (String) nameQty[i]).edtQty.setText("" + nameQty[i + 1]);
        row(catalogue, (String) nameQty[0]).btnAddToCart.performClick();
        await(() -> AppUtils.myOrderData.size() == before + nameQty.length / 2);
    }

    static MyCart openCart(MainActivity main) {
        ((View) main.findViewById(R.id.txtBadge).getParent()).performClick();
        return start(MyCart.class, next(main));
    }

    /** A cart row (a product, or a seller's footer with the remark), scrolled into view. */
    static ViewHolder cartRow(MyCart cart, String productOrSeller, boolean footer) {
        ListView list = cart.findViewById(R.id.list);
        for (int at = 0; at < AppUtils.myOrderDataHeader.size(); at++) {
            MyOrderData d = AppUtils.myOrderDataHeader.get(at);
            if (footer ? d.getProductName().equals("Footer") && d.getSoldBy().equals(productOrSeller) : d.getProductName().equals(productOrSeller)) {
                list.setSelection(at);
                await(() -> true);
                return (ViewHolder) list.getChildAt(at - list.getFirstVisiblePosition()).getTag();
            }
        }
        throw new AssertionError("no cart row " + productOrSeller);
    }

    /** Adds the products and confirms the cart without network: a stored cart. */
    static void orderOffline(MainActivity main, ProductFragment catalogue, Object... nameQty) {
        DBHelper db = new DBHelper(main);
        int stored = db.getAllCartData().size();
        addToCart(catalogue, nameQty);
        network(false);
        MyCart cart = openCart(main);
        cart.findViewById(R.id.rippleConfirm).performClick();
        await(() -> db.getAllCartData().size() == stored + 1 && cart.isFinishing());
        network(true);
    }

    /** A salesman picks the one customer assigned, then sees the catalogue. */
    static void pickCustomer(ProductFragment catalogue) {
        catalogue.getView().findViewById(R.id.txtCustomer).performClick();
        ListView customers = ShadowDialog.getLatestDialog().findViewById(R.id.listCustomer);
        await(() -> customers.getChildCount() == 1);
        customers.performItemClick(customers.getChildAt(0), 0, 0);
        await(() -> rows(catalogue).size() == 3);
    }

    /** The customer signs on the pad and saves. */
    static void sign(MyCart cart) {
        cart.findViewById(R.id.rippleGetSignature).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rippleSave).performClick();
        assertEquals("Please Draw your signature", ShadowToast.getTextOfLatestToast());
        View pad = dialog.findViewById(R.id.gestureSign);
        await(() -> pad.getWidth() > 0);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 60, 40, 0));
        dialog.findViewById(R.id.rippleSave).performClick();
        assertNotNull(AppUtils.mySign);
    }

    static Intent openRow(MainActivity main, Fragment page, int row) {
        ListView list = page.getView().findViewById(R.id.lstData);
        await(() -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.ripple).performClick();
        return next(main);
    }

    /** Opens a row's detail over My Orders, which pauses meanwhile. */
    static <T extends Activity> T openDetail(ActivityController<MainActivity> c, Fragment page, int row, Class<T> type) {
        Intent intent = openRow(c.get(), page, row);
        c.pause();
        return start(type, intent);
    }

    /** Scrolls to a list's Load more footer and presses it. */
    static void loadMore(ListView list, View page) {
        list.setSelection(list.getAdapter().getCount() - 1);
        await(() -> true);
        page.findViewById(R.id.btnLoadMore).performClick();
    }

    /** Ticks (or unticks) a value in FilterViewData's list. */
    static void check(FilterViewData filter, String value) {
        BooleanSupplier chosen = () -> AppUtils.orderStatus.contains(value) || AppUtils.categoryName.contains(value) || AppUtils.sellerName.contains(value);
        boolean was = chosen.getAsBoolean();
        await(() -> holders(filter.findViewById(R.id.listFilterValue)).size() > 0);
        for (ViewHolder h : holders(filter.findViewById(R.id.listFilterValue))) if (h.chkValue.getText().toString().equals(value)) h.chkValue.performClick();
        await(() -> chosen.getAsBoolean() != was);
    }

    static void confirmDialog() {
        await(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
    }

    static ResolveInfo app(String name) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.name = "com.example." + name + ".Main";
        app.activityInfo.packageName = "com.example." + name;
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = app.activityInfo.packageName;
        return app;
    }

    /** Picks the first app of the bottom sheet just shown; returns the intent it started. */
    static Intent pickFromSheet(MainActivity main) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        AdapterView<?> apps = (AdapterView<?>) views(sheet.getWindow().getDecorView(), v -> v instanceof AdapterView).get(0);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        return next(main);
    }
}
