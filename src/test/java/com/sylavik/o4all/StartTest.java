package com.sylavik.o4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.sylavik.o4all.data.MyOrderData;
import com.sylavik.o4all.data.ProductData;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stub.backend.Backend;
import stub.backend.Store;

/** The start path: Splash, register / sign in, the first download, the intro, MainActivity, invites, the widget. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String NEW_PHONE = "9123456780";
    static final List<String> BUSINESS_MENU = Arrays.asList("Dashboard", "My Orders", "My Customers", "My Team", "Staff on Map",
            "Manage Products", "Deleted Products", "Manage Categories", "Messages", "Tasks", "Notifications", "My Profile",
            "Change Password", "Logout");
    Backend b;
    Context context;
    DBHelper db;

    @Before
    public void start() throws Exception {
        b = TestSupport.startBackend();
        context = RuntimeEnvironment.getApplication();
        db = new DBHelper(context);
    }

    @After
    public void stop() {
        b.stop();
    }

    @Test
    public void splashRoutesByLoginState() {
        assertEquals(LoginRegister.class.getName(), nextFrom(Splash.class, null));
        TestSupport.prefs().edit().putBoolean("isLogin", true).commit();
        assertEquals(DownloadOfflineData.class.getName(), nextFrom(Splash.class, null));
        TestSupport.prefs().edit().putBoolean("isOffline", true).commit();
        assertEquals(MainActivity.class.getName(), nextFrom(Splash.class, null));
    }

    @Test
    public void newUserRegistersFromAnInviteLinkThenSignsInAndJoinsTheSeller() {
        Intent next = TestSupport.nextStarted(TestSupport.launch(Splash.class, invite("DEMOSELLER")).get());
        LoginRegister login = TestSupport.launch(LoginRegister.class, next).get();
        assertEquals("REGISTRATION NOW", text(login, R.id.txtHeader));
        chooseUserType(login, "Retailer");
        type(login, R.id.edtPhoneNumber, NEW_PHONE);
        login.findViewById(R.id.linCheck).performClick();
        AppUtils.OTP = "";
        login.findViewById(R.id.rippleSignUp).performClick();
        TestSupport.waitUntil(() -> text(login, R.id.txtHeader).equals("Thank you"));
        Store.User user = b.store.userByPhone(NEW_PHONE);
        assertEquals("R", user.type);
        assertFalse(user.verified);
        type(login, R.id.edtVerifyCode, AppUtils.OTP);
        login.findViewById(R.id.btnLoginSuccess).performClick();
        TestSupport.waitUntil(() -> text(login, R.id.txtHeader).equals("LOGIN"));
        assertEquals("Your phone number is verified. Please login.", ShadowToast.getTextOfLatestToast());
        assertTrue(user.verified);

        // signing in on the same screen joins the inviting seller, then downloads its catalogue
        signInOn(login, NEW_PHONE);
        type(login, R.id.edtVerifyCode, AppUtils.OTP);
        login.findViewById(R.id.btnLoginSuccess).performClick();
        next = TestSupport.nextStarted(login);
        assertEquals(DownloadOfflineData.class.getName(), next.getComponent().getClassName());
        assertNotNull(b.store.link(user.id, b.store.userByPartnerCode("DEMOSELLER").id));
        assertEquals(O4AllIntro.class.getName(), nextFrom(DownloadOfflineData.class, next));
        TestSupport.waitUntil(() -> db.getAllProduct().size() == 3);
        assertEquals("Demo Pharma Distributors", db.getAllProductSeller().get(0).getSeller_name());
    }

    @Test
    public void wrongInputIsRefusedWithItsMessage() {
        LoginRegister login = TestSupport.launch(LoginRegister.class, null).get();
        login.findViewById(R.id.rippleSignIn).performClick();
        assertEquals("Please Enter Phone Number", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edtPhoneLogin, NEW_PHONE);
        login.findViewById(R.id.rippleSignIn).performClick();
        TestSupport.waitUntil(() -> "This phone number is not registered. Please register first.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LOGIN", text(login, R.id.txtHeader));

        signInOn(login, TestSupport.RETAILER);
        assertEquals("Verify Code", text(login, R.id.txtHeader));
        login.findViewById(R.id.btnLoginSuccess).performClick();
        assertEquals("Please Enter Verification Code", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edtVerifyCode, AppUtils.OTP.equals("1111") ? "2222" : "1111");
        login.findViewById(R.id.btnLoginSuccess).performClick();
        assertEquals("Please Enter Valid Verification Code", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(TestSupport.prefs().getBoolean("isLogin", false));

        LoginRegister register = TestSupport.launch(LoginRegister.class, null).get();
        register.findViewById(R.id.btnRegister).performClick();
        TestSupport.waitUntil(() -> register.userType != null);
        type(register, R.id.edtPhoneNumber, NEW_PHONE);
        register.findViewById(R.id.linCheck).performClick();
        register.findViewById(R.id.rippleSignUp).performClick();
        assertEquals("Please Select User Type", ShadowToast.getTextOfLatestToast());
        chooseUserType(register, "Distributor");
        type(register, R.id.edtPhoneNumber, "");
        register.findViewById(R.id.rippleSignUp).performClick();
        assertEquals("Please Enter Phone Number", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edtPhoneNumber, NEW_PHONE);
        register.findViewById(R.id.linCheck).performClick();
        register.findViewById(R.id.rippleSignUp).performClick();
        assertEquals("Please Accept Term Conditions", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> true);
        assertNull(b.store.userByPhone(NEW_PHONE));
    }

    @Test
    public void resentCodeArrivesBySmsAndSignsIn() {
        LoginRegister login = TestSupport.launch(LoginRegister.class, null).get();
        signInOn(login, TestSupport.RETAILER);
        AppUtils.OTP = "";
        login.findViewById(R.id.btnResendOTP).performClick();
        TestSupport.waitUntil(() -> !AppUtils.OTP.isEmpty());
        String code = b.store.userByPhone(TestSupport.RETAILER).otp;
        assertEquals(code, AppUtils.OTP);

        // the SMS Retriever hands on only the SMS that carries the app's hash
        context.sendBroadcast(sms("<#> Your O4All verification code is " + code + " OTHERAPP"));
        TestSupport.waitUntil(() -> true);
        assertEquals("", text(login, R.id.edtVerifyCode));
        context.sendBroadcast(sms("<#> Your O4All verification code is " + code + " TITSER"));
        Intent next = TestSupport.nextStarted(login);
        assertEquals(code, text(login, R.id.edtVerifyCode));
        assertEquals(DownloadOfflineData.class.getName(), next.getComponent().getClassName());
        assertTrue(TestSupport.prefs().getBoolean("isLogin", false));
    }

    @Test
    public void eachRoleSignsInDownloadsItsDataAndOpensTheApp() {
        Store.Order order = TestSupport.order(b, TestSupport.RETAILER, TestSupport.SELLER);
        Store.User seller = b.store.userByPhone(TestSupport.SELLER), employee = b.store.userByPhone(TestSupport.EMPLOYEE);

        // R: its seller's catalogue (images, taxes, free quantities, categories), its purchase order, the dashboard
        assertEquals(O4AllIntro.class.getName(), TestSupport.signIn(TestSupport.RETAILER).getComponent().getClassName());
        ProductData withImage = db.getAllProduct().stream().filter(p -> p.getProduct_img_url() != null).findFirst().get();
        assertTrue(new File(withImage.getProduct_img_url()).exists());
        assertEquals(3, db.getAllProduct().size());
        assertEquals(2, db.getAllTax().size());
        assertEquals(2, db.getAllFreeQty().size());
        assertEquals(4, db.getAllPCategory().size());
        assertEquals(seller.id, db.getAllProductSeller().get(0).getSeller_id());
        assertEquals(order.id, db.getAllPurchaseOrder().get(0).getId());
        assertEquals(0, db.getAllSalesOrderData().size());
        assertEquals("1", db.getDashBoardData().get(0).getUser_placed_today_order_count());
        assertEquals(b.store.userByPhone(TestSupport.RETAILER).id, TestSupport.prefs().getString("uid", ""));
        assertTrue(TestSupport.prefs().getBoolean("isOffline", false));

        O4AllIntro intro = TestSupport.launch(O4AllIntro.class, null).get();
        for (int i = 0; i < 3; i++) intro.findViewById(R.id.btnNext).performClick();
        assertEquals("Done", text(intro, R.id.btnNext));
        intro.findViewById(R.id.btnNext).performClick();
        assertTrue(TestSupport.prefs().getBoolean("isFirstTime", false));
        Intent next = TestSupport.nextStarted(intro);
        // the cart kept from an earlier session is counted on the badge
        TestSupport.prefs().edit().putString("MyOrder_" + TestSupport.prefs().getString("uid", ""),
                new Gson().toJson(Arrays.asList(new MyOrderData(), new MyOrderData()))).commit();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = TestSupport.launch(MainActivity.class, next).get();
        // the app asks for the location its maps use and (SDK 33 and up) to show notifications
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertNotNull(shadowOf(main).getNextStartedActivity());
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof UserDashboard);
        assertEquals("Dashboard", main.getSupportActionBar().getTitle());
        assertTrue(MainActivity.txtLastSync.getText().toString().contains(TestSupport.prefs().getString("last_sync", "?")));
        assertEquals("2", MainActivity.txtBadge.getText().toString());
        assertEquals(BUSINESS_MENU, drawer(main));
        assertEquals(LoginRegister.class.getName(), logout(main).getComponent().getClassName());
        assertFalse(TestSupport.prefs().getBoolean("isLogin", false));
        assertEquals(0, db.getAllProduct().size());

        // S: the employer's catalogue and its assigned customers, no sellers and no sales orders
        assertEquals(O4AllIntro.class.getName(), TestSupport.signIn(TestSupport.SALESMAN).getComponent().getClassName());
        assertEquals(3, db.getAllProduct().size());
        assertEquals("City Medical Store ( Meena Joshi )", db.getAllAsignCustomer().get(0).getCustomerName());
        assertEquals(0, db.getAllProductSeller().size());
        assertEquals(0, db.getAllSalesOrderData().size());
        MainActivity salesman = TestSupport.launch(MainActivity.class, null).get();
        assertEquals(Arrays.asList("Dashboard", "My Orders", "My Customers", "Customer Map", "Messages", "Tasks",
                "Notifications", "My Profile", "Change Password", "Logout"), drawer(salesman));
        logout(salesman);

        // E without product rights: its rights stored, no products, the employer's sales orders, no intro
        employee.accessRights = Arrays.stream(employee.accessRights.split("\\|:\\|"))
                .filter(r -> !r.startsWith("Product_") && !r.equals("My Order_Create New")).collect(Collectors.joining("|:|"));
        assertEquals(MainActivity.class.getName(), TestSupport.signIn(TestSupport.EMPLOYEE).getComponent().getClassName());
        assertEquals(employee.accessRights.split("\\|:\\|").length, db.getAccessRights().size());
        assertEquals(seller.id, TestSupport.prefs().getString("moderator_id", ""));
        assertEquals(0, db.getAllProduct().size());
        assertEquals(order.id, db.getAllSalesOrderData().get(0).getOrder_id());
        List<String> menu = new ArrayList<>(BUSINESS_MENU);
        menu.removeAll(Arrays.asList("Manage Products", "Deleted Products", "Manage Categories"));
        assertEquals(menu, drawer(TestSupport.launch(MainActivity.class, null).get()));
    }

    @Test
    public void inviteLinkJoinsASignedInUserToTheSeller() {
        b.store.addUser(NEW_PHONE, "R").verified = true;
        // a new account has no partner yet: the download takes the "none" answers
        assertEquals(O4AllIntro.class.getName(), TestSupport.signIn(NEW_PHONE).getComponent().getClassName());
        assertEquals(0, db.getAllProduct().size());
        assertEquals(1, db.getDashBoardData().size());

        Intent link = invite("DEMOSELLER");
        assertEquals(Splash.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Intent next = TestSupport.nextStarted(TestSupport.launch(Splash.class, link).get());
        assertEquals("DEMOSELLER", next.getStringExtra("partnerId"));
        assertEquals(MainActivity.class.getName(), nextFrom(DownloadNewUserData.class, next));
        TestSupport.waitUntil(() -> db.getAllProduct().size() == 3);
        assertNotNull(b.store.link(b.store.userByPhone(NEW_PHONE).id, b.store.userByPhone(TestSupport.SELLER).id));

        Intent own = new Intent(Intent.ACTION_VIEW, Uri.parse(TestSupport.prefs().getString("partner_link_id", "")));
        assertEquals(MainActivity.class.getName(), nextFrom(Splash.class, own));
        assertEquals("You can not join your self!", ShadowToast.getTextOfLatestToast());
    }

    /** The home screen: an update for the provider reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = HomeScreen.class)
    public void widgetShowsTodaysCounts() throws Exception {
        android.content.pm.ActivityInfo receiver = context.getPackageManager().getReceiverInfo(
                new ComponentName(context, MyAppWidgetProvider.class), PackageManager.GET_META_DATA);
        XmlResourceParser info = context.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (info.next() != XmlPullParser.START_TAG) ;
        int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        assertEquals(R.layout.app_widget_layout, layout);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(MyAppWidgetProvider.class, layout);
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.linOrder).getVisibility());

        TestSupport.order(b, TestSupport.RETAILER, TestSupport.SELLER);
        TestSupport.signIn(TestSupport.RETAILER);
        View widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.txtMessage).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.linOrder).getVisibility());
        assertEquals("Today's Placed Orders 1", ((TextView) widget.findViewById(R.id.txtTodayPlace)).getText().toString());
        // a widget placed later is filled by the provider from the stored dashboard
        widget = widgets.getViewFor(widgets.createWidget(MyAppWidgetProvider.class, layout));
        assertEquals("Today's Placed Orders 1", ((TextView) widget.findViewById(R.id.txtTodayPlace)).getText().toString());
    }

    static String nextFrom(Class<? extends Activity> type, Intent intent) {
        return TestSupport.nextStarted(TestSupport.launch(type, intent).get()).getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    Intent invite(String partnerCode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(b.url() + "partner/" + partnerCode));
    }

    static void chooseUserType(LoginRegister login, String type) {
        Spinner spinner = login.findViewById(R.id.spinnUserType);
        spinner.setSelection(Arrays.asList(login.getResources().getStringArray(R.array.user_list)).indexOf(type));
        TestSupport.waitUntil(() -> type.equals(login.userType));
    }

    /** Enters the phone on the sign-in form and waits for the code screen; the code is left for the caller. */
    static void signInOn(LoginRegister login, String phone) {
        AppUtils.OTP = "";
        type(login, R.id.edtPhoneLogin, phone);
        login.findViewById(R.id.rippleSignIn).performClick();
        TestSupport.waitUntil(() -> !AppUtils.OTP.isEmpty());
    }

    static Intent sms(String message) {
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        return sms;
    }

    static List<String> drawer(MainActivity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.lstMenu)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add((String) adapter.getItem(i));
        return items;
    }

    static Intent logout(MainActivity main) {
        ListView menu = main.findViewById(R.id.lstMenu);
        int position = drawer(main).indexOf("Logout");
        menu.performItemClick(null, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        return TestSupport.nextStarted(main);
    }
}
