package com.sylavik.o4all;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.sylavik.o4all.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;
import stub.backend.Store;

/** Shared test plumbing: the backend stand-in, waiting on the app's threads, and signing in through the app. */
public final class TestSupport {
    public static final String SELLER = "9000000001", RETAILER = "9000000002", SALESMAN = "9000000003", EMPLOYEE = "9000000004";

    private TestSupport() {
    }

    /** Starts a fresh stand-in on a free port and points the app's settings (backend, Google's web APIs) at it. */
    public static Backend startBackend() throws Exception {
        Backend backend = Backend.start(0);
        AppUtils.APP_URL = backend.url();
        AppUtils.MAPS_URL = backend.url();
        AppUtils.APP_PAY_URL = backend.url() + "payment.php?id=";
        return backend;
    }

    /** Runs the main looper until the condition holds (the app works on threads and posts back to it). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /** Gives the location picker its map and a fix as Play services would; Google's web APIs are asked from the stand-in. */
    public static void fix(MyLocationData picker, GoogleMap map, double lat, double lng) {
        picker.onMapReady(map);
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        picker.onLocationChanged(fix);
    }

    /** Waits for the AsyncTasks started so far (they run one after another) and runs what they post back. */
    public static void asyncTasksDone() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Signs in with a phone through LoginRegister (code from the stand-in) and runs the first download
     * (DownloadOfflineData) as the app does, waiting for its product images to be stored. Returns the intent of the
     * screen that follows it.
     */
    public static Intent signIn(String phone) {
        AppUtils.OTP = "";
        // a device that allows the app's notifications and location: MainActivity asks for them otherwise
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginRegister login = Robolectric.buildActivity(LoginRegister.class).setup().get();
        // started activities are recorded app-wide: drop those the caller left (e.g. LoginRegister after a logout)
        while (shadowOf(login).getNextStartedActivity() != null) ;
        ((TextView) login.findViewById(R.id.edtPhoneLogin)).setText(phone);
        login.findViewById(R.id.rippleSignIn).performClick();
        waitUntil(() -> AppUtils.OTP != null && AppUtils.OTP.length() > 0);
        ((TextView) login.findViewById(R.id.edtVerifyCode)).setText(AppUtils.OTP);
        login.findViewById(R.id.btnLoginSuccess).performClick();
        Intent next = nextStarted(login);
        if (next.getComponent().getClassName().equals(DownloadOfflineData.class.getName())) {
            DownloadOfflineData download = launch(DownloadOfflineData.class, next).get();
            AtomicInteger open = new AtomicInteger();
            download.rq.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.decrementAndGet();
            });
            next = nextStarted(download);
            // products with an image are stored when the image arrives, which may be after the screen moved on
            waitUntil(() -> open.get() == 0);
        }
        return next;
    }

    /** An order placed today by the buyer at the seller, as the stand-in stores it. */
    public static Store.Order order(Backend b, String buyerPhone, String sellerPhone) {
        Store.Order o = new Store.Order();
        o.id = b.store.newId();
        o.number = "ORD" + o.id;
        o.buyerId = o.createdById = b.store.userByPhone(buyerPhone).id;
        o.sellerId = b.store.userByPhone(sellerPhone).id;
        Store.Product p = b.store.products.values().iterator().next();
        Store.OrderItem item = new Store.OrderItem();
        item.productId = p.id;
        item.name = p.name;
        item.qty = 2;
        item.price = p.originalPrice;
        o.items.add(item);
        b.store.orders.put(o.id, o);
        return o;
    }

    /** Writes a small PNG to the file and serves its path as the "_data" column of any content://authority/... picked by the app. */
    public static void servePicture(File file, String authority) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Picture.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Picture.class, authority);
    }

    public static class Picture extends ContentProvider {
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
