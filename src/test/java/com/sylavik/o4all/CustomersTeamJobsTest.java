package com.sylavik.o4all;

import static com.sylavik.o4all.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylavik.o4all.data.AssignCustomer;
import com.sylavik.o4all.data.MyCustomer;
import com.sylavik.o4all.data.MyTeam;
import com.sylavik.o4all.data.SalesLocation;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stub.backend.Backend;
import stub.backend.Store;
import stub.maps.FakeMap;

/** Customers, team and maps, each job run from sign-in through MainActivity's drawer against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTeamJobsTest {
    private Backend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /** The map Play services would hand to a map screen (under Robolectric none comes). */
    private final FakeMap maps = new FakeMap();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void myCustomersListSearchEditWithPhotoAndDelete() throws Exception {
        Store.User north = customer("North Pharmacy", "Nita", "R", "22.31", "70.8");
        north.imageUrl = backend.store.saveUpload(png(12), "north.png");
        Store.User south = customer("South Clinic", "Sam", "D", "", "");
        signIn(TestSupport.EMPLOYEE); // an employee works on the seller's customers
        MyCustomers screen = open("My Customers");
        ListView list = view(screen, R.id.lstData);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        text(screen, R.id.edtSearch, "south");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("South Clinic", ((MyCustomer) list.getAdapter().getItem(0)).getCustomer_storename());
        text(screen, R.id.edtSearch, "");
        waitUntil(() -> list.getAdapter().getCount() == 2);

        row(list, 0).findViewById(R.id.rippleEdit).performClick();
        AddNewCustomers form = current();
        settle();
        assertEquals("Update Customer", text(form, R.id.txtLabel));
        assertEquals("North Pharmacy", text(form, R.id.edtStoreName));
        assertEquals("Retailer", ((Spinner) view(form, R.id.spinnUserType)).getSelectedItem());
        waitUntil(() -> AppUtils.profileImage != null && AppUtils.profileImage.getWidth() == 12); // the photo is served back
        text(form, R.id.edtPhone, "9111111111");
        view(form, R.id.rippleAddNew).performClick();
        waitUntil(() -> current() instanceof MyCustomers);
        assertEquals("Customer updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("9111111111", north.phone);
        assertEquals("22.31", north.latitude);

        ListView again = view(current(), R.id.lstData);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        row(again, 1).findViewById(R.id.rippleDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1).performClick();
        waitUntil(() -> again.getAdapter().getCount() == 1);
        assertEquals("Customer deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.userById(south.id));
    }

    @Test
    public void addNewCustomerWithPickedLocationAndGalleryPhoto() throws Exception {
        signIn(TestSupport.SELLER);
        MyCustomers screen = open("My Customers");
        waitUntil(() -> text(screen, R.id.txtMessage).equals("No Customer Found"));
        view(screen, R.id.rippleAddNew).performClick();
        AddNewCustomers form = current();
        assertEquals("Add New Customer", text(form, R.id.txtLabel));

        // The stand-in answers Google's geocoding and places from its stored places: the distributor's shop is 55 m away.
        MyLocationData picker = picker(form, 22.3001, 70.8027);
        TestSupport.asyncTasksDone();
        assertEquals("Current Location", maps.markers.get(0).getTitle());
        assertEquals("12 Market Road, Station Area,", ((TextView) picker.findViewById(R.id.txtMyLocation)).getText().toString());
        ListView places = picker.findViewById(R.id.lstData);
        places.getAdapter().getView(0, null, places).findViewById(R.id.linMain).performClick();
        TestSupport.asyncTasksDone(); // the picked place is geocoded before the picker closes
        assertTrue(picker.isFinishing());
        controller.pause().resume();
        assertEquals("Rajkot 360001", text(form, R.id.edtCity).trim() + " " + text(form, R.id.edtZip));

        view(form, R.id.imgContactPersonImage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), png(8));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> AppUtils.profileImage != null);

        fill(form, "Green Pharmacy", "Gita", 4);
        view(form, R.id.rippleAddNew).performClick();
        waitUntil(() -> current() instanceof MyCustomers);
        assertEquals("Customer added successfully", ShadowToast.getTextOfLatestToast());
        Store.User added = customersOfSeller().get(0);
        assertEquals("Green Pharmacy", added.storeName);
        assertEquals("R", added.type);
        assertEquals("12 Market Road, Station Area 22.3005,70.803 Rajkot 360001",
                added.addressLine2 + " " + added.latitude + "," + added.longitude + " " + added.city + " " + added.zip);
        assertTrue(added.imageUrl.startsWith(backend.url() + "uploads/"));
        ListView list = view(current(), R.id.lstData);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // a second customer in a row, its marker dragged before the places come
        view(current(), R.id.rippleAddNew).performClick();
        AddNewCustomers second = current();
        MyLocationData dragged = picker(second, 22.3001, 70.8027);
        dragged.onMarkerDragEnd(maps.markerAt(new LatLng(22.31, 70.81)));
        TestSupport.asyncTasksDone();
        dragged.findViewById(R.id.btnSetLocation).performClick();
        controller.pause().resume();
        fill(second, "Blue Chemist", "Bina", 4);
        view(second, R.id.rippleAddNew).performClick();
        waitUntil(() -> customersOfSeller().size() == 2);
        Store.User blue = customersOfSeller().get(1);
        assertEquals("22.31,70.81 360001 null", blue.latitude + "," + blue.longitude + " " + blue.zip + " " + blue.imageUrl);
    }

    @Test
    public void addNewCustomerChecksEachFieldInOrderAndTheListNeedsTheNetwork() {
        signIn(TestSupport.SELLER);
        MyCustomers screen = open("My Customers");
        waitUntil(() -> text(screen, R.id.txtMessage).equals("No Customer Found"));
        view(screen, R.id.rippleAddNew).performClick();
        AddNewCustomers form = current();
        settle();
        int[] fields = {R.id.edtStoreName, R.id.edtContactPerson, R.id.spinnUserType, R.id.edtCity, R.id.edtAddress1,
                R.id.edtZip, R.id.edtPhone, R.id.edtEmail};
        String[] messages = {"Please Enter Store Name", "Please Enter Contact Person Name", "Please Select User Type",
                "Please Enter City Name", "Please Enter Address 1", "Please Enter Zip/Postal Code",
                "Please Enter Phone Number", "Please Enter Valid Email Address"};
        for (int i = 0; i < fields.length; i++) {
            if (i == fields.length - 1) text(form, R.id.edtEmail, "gita@");
            view(form, R.id.rippleAddNew).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (fields[i] == R.id.spinnUserType) ((Spinner) view(form, fields[i])).setSelection(3);
            else text(form, fields[i], "x" + i);
            settle();
        }
        assertTrue(customersOfSeller().isEmpty());
        view(form, R.id.rippleCancel).performClick();
        assertTrue(current() instanceof MyCustomers);

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MyCustomers offline = open("My Customers");
        assertEquals(main.getString(R.string.noInternet), text(offline, R.id.txtMessage));
        assertEquals(View.GONE, view(offline, R.id.rippleAddNew).getVisibility());
        assertEquals(View.VISIBLE, view(offline, R.id.rippleGotoDash).getVisibility());
    }

    @Test
    public void salesmanSeesOnlyAssignedCustomersAndHisNewCustomerJoinsThem() {
        customer("South Clinic", "Sam", "D", "", ""); // the seller's, not assigned to the salesman
        signIn(TestSupport.SALESMAN);
        MyCustomers screen = open("My Customers");
        waitUntil(() -> text(screen, R.id.txtMessage).equals("No Customer Found"));
        view(screen, R.id.rippleAddNew).performClick();
        AddNewCustomers form = current();
        settle();
        fill(form, "Hill Store", "Hari", 3);
        text(form, R.id.edtCity, "Rajkot"); // typed; no location picked
        text(form, R.id.edtZip, "360005");
        view(form, R.id.rippleAddNew).performClick();
        waitUntil(() -> current() instanceof MyCustomers);
        assertEquals("Customer added successfully", ShadowToast.getTextOfLatestToast());

        Store.User salesman = backend.store.userByPhone(TestSupport.SALESMAN);
        Store.User hill = customersOfSeller().get(1);
        assertEquals("Hill Store", hill.storeName);
        assertTrue(backend.store.assignedTo(salesman.id).contains(hill));
        boolean stored = false;
        for (AssignCustomer a : new DBHelper(main).getAllAsignCustomer())
            stored |= a.getCustomerid().equals(hill.id) && a.getCustomerName().equals("Hill Store ( Hari )");
        assertTrue(stored);
        ListView list = view(current(), R.id.lstData);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Hill Store", ((MyCustomer) list.getAdapter().getItem(0)).getCustomer_storename());

        MyCustomerMap map = open("Customer Map"); // Hill Store has no position
        map.onMapReady(maps.map);
        ListView members = view(map, R.id.lstData);
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        settle(); // the type filter draws the members that have a position
    }

    @Test
    public void customerMapFiltersTheSalesmansCustomersByTypeAndName() {
        Store.User hill = customer("Hill Store", "Hari", "D", "22.3", "70.8");
        backend.store.assign(backend.store.userByPhone(TestSupport.SALESMAN).id, hill.id);
        signIn(TestSupport.SALESMAN);
        MyCustomerMap screen = open("Customer Map");
        screen.onMapReady(maps.map);
        ListView list = view(screen, R.id.lstData);
        Spinner types = view(screen, R.id.spinnUserType);
        waitUntil(() -> list.getAdapter() != null);
        settle();
        assertEquals("All (2)", types.getItemAtPosition(0));
        assertEquals("Distributor (1)", types.getItemAtPosition(3));
        assertEquals(2, list.getAdapter().getCount());

        types.setSelection(3);
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hill Store ( Hari )", ((MyTeam) list.getAdapter().getItem(0)).getMember_name());
        assertTrue(drawnAt(22.3, 70.8));

        types.setSelection(0);
        text(screen, R.id.edtSearch, "city");
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("City Medical Store ( Meena Joshi )", ((MyTeam) list.getAdapter().getItem(0)).getMember_name());
    }

    @Test
    public void teamAndCustomerMapListMembersBeforeTheMapIsReady() {
        signIn(TestSupport.SALESMAN);
        MyCustomerMap map = open("Customer Map"); // Play services have not handed over the map yet
        ListView customers = view(map, R.id.lstData);
        waitUntil(() -> customers.getAdapter() != null && customers.getAdapter().getCount() == 1);
        signIn(TestSupport.SELLER);
        MyTeamMembers team = open("My Team");
        ListView members = view(team, R.id.lstData);
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
    }

    @Test
    public void myTeamCountsMembersByTypeShowsDetailsAndFilters() {
        Store.User metro = backend.store.addUser("9000000011", "D");
        metro.storeName = "Metro Distributors";
        metro.fullName = "Mohan";
        metro.email = "mohan@example.com";
        metro.latitude = "23.02";
        metro.longitude = "72.57";
        backend.store.join(metro.id, backend.store.userByPhone(TestSupport.SELLER).id);
        signIn(TestSupport.SELLER);
        MyTeamMembers screen = open("My Team");
        screen.onMapReady(maps.map);
        ListView list = view(screen, R.id.lstData);
        Spinner types = view(screen, R.id.spinnUserType);
        waitUntil(() -> list.getAdapter() != null);
        settle();
        assertEquals("All (2)", types.getItemAtPosition(0));
        assertEquals("Distributor (1)", types.getItemAtPosition(3));
        assertEquals("Retailer (1)", types.getItemAtPosition(4));
        assertEquals("Salesman (0)", types.getItemAtPosition(5));
        assertEquals(2, list.getAdapter().getCount());
        View metroRow = row(list, 1);
        assertEquals("Mohan", ((TextView) metroRow.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Distributor (Metro Distributors  )", ((TextView) metroRow.findViewById(R.id.txtUserType)).getText().toString());
        assertEquals("mohan@example.com", ((TextView) metroRow.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("9000000011", ((TextView) metroRow.findViewById(R.id.txtPhone)).getText().toString());
        assertTrue(drawnAt(23.02, 72.57));

        types.setSelection(4);
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Retailer", ((MyTeam) list.getAdapter().getItem(0)).getMember_type());
        types.setSelection(0);
        text(screen, R.id.edtSearch, "metro");
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Metro Distributors ( Mohan )", ((MyTeam) list.getAdapter().getItem(0)).getMember_name());
    }

    @Test
    public void salesmansPositionsAreLoggedUploadedBySyncAndShownOnStaffMap() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        signIn(TestSupport.SALESMAN);
        ((MyCustomerMap) open("Customer Map")).onMapReady(maps.map); // a screen that uses the position starts the tracker
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.2916);
        fix.setLongitude(70.7932);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        settle();
        DBHelper db = new DBHelper(main);
        List<SalesLocation> stored = db.getAllSalesLocation();
        assertEquals(1, stored.size());
        assertEquals("22.2916", stored.get(0).getLat());

        open("Dashboard");
        settle();
        main.findViewById(R.id.btnSyncOrder).performClick();
        waitUntil(() -> !AppUtils.isSyncing && db.getAllSalesLocation().isEmpty());
        assertEquals(1, backend.store.locationLog.size());

        signIn(TestSupport.SELLER);
        MyStaffOnMap screen = open("Staff on Map");
        screen.onMapReady(maps.map);
        shadowOf(locations).simulateLocation(fix); // a seller's position is not logged
        Spinner dates = view(screen, R.id.spinnDate);
        waitUntil(() -> dates.getAdapter() != null);
        settle();
        assertTrue(db.getAllSalesLocation().isEmpty());
        assertEquals(1, dates.getAdapter().getCount());
        assertEquals("Select Salesman for Route", text(screen, R.id.txtMessage));
        view(screen, R.id.txtSelectSalesman).performClick();
        ListView salesmen = ShadowDialog.getLatestDialog().findViewById(R.id.listCustomer);
        assertEquals("Sunil Patel", salesmen.getAdapter().getItem(0));
        salesmen.performItemClick(null, 0, 0);
        settle();
        assertEquals("Sunil Patel", text(screen, R.id.txtSelectSalesman));
        assertEquals(View.VISIBLE, view(screen, R.id.linMap).getVisibility());
        assertEquals(List.of(new LatLng(22.2916, 70.7932)), maps.polylines.get(0).getPoints());
    }

    @Test
    public void staffMapRouteCanBePickedBeforeTheMapIsReady() {
        Store.LogPoint fix = new Store.LogPoint();
        fix.id = "1";
        fix.salesmanId = backend.store.userByPhone(TestSupport.SALESMAN).id;
        fix.latitude = "22.2916";
        fix.longitude = "70.7932";
        fix.time = java.time.LocalDateTime.now();
        backend.store.locationLog.add(fix);
        signIn(TestSupport.SELLER);
        MyStaffOnMap screen = open("Staff on Map"); // Play services have not handed over the map yet
        Spinner dates = view(screen, R.id.spinnDate);
        waitUntil(() -> dates.getAdapter() != null);
        settle();
        assertEquals("Select Salesman for Route", text(screen, R.id.txtMessage));
        view(screen, R.id.txtSelectSalesman).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listCustomer)).performItemClick(null, 0, 0);
        settle();
        assertEquals(View.VISIBLE, view(screen, R.id.linMap).getVisibility());
    }

    private void signIn(String phone) {
        TestSupport.signIn(phone);
        // location is not allowed until the app asks for it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // the user allows the location the app asks for at its start
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
    }

    /** Picks a drawer entry as the user does and returns the screen it shows. */
    private <T extends Fragment> T open(String entry) {
        ListView menu = main.findViewById(R.id.lstMenu);
        int position = MainActivity.listDataHeader.indexOf(entry);
        menu.performItemClick(null, position, position);
        return current();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T current() {
        main.getSupportFragmentManager().executePendingTransactions();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Lets the app's threads, the main looper and its delayed work (spinner layout, map rendering) run. */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static <T extends View> T view(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static void text(Fragment screen, int id, String value) {
        ((TextView) view(screen, id)).setText(value);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Fills the form but City and Zip, which the location picker's geocoding fills. */
    private static void fill(AddNewCustomers form, String store, String person, int type) {
        text(form, R.id.edtStoreName, store);
        text(form, R.id.edtContactPerson, person);
        ((Spinner) view(form, R.id.spinnUserType)).setSelection(type);
        text(form, R.id.edtPhone, "9222222222");
        text(form, R.id.edtEmail, "shop@example.com");
        text(form, R.id.edtAddress1, "12 Ring Road");
        text(form, R.id.edtArea, "Kalawad");
        settle();
    }

    /** Opens the form's location picker and gives it its map and a fix. */
    private MyLocationData picker(AddNewCustomers form, double lat, double lng) {
        view(form, R.id.btnMyLocation).performClick();
        MyLocationData picker = Robolectric.buildActivity(MyLocationData.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.fix(picker, maps.map, lat, lng);
        return picker;
    }

    private boolean drawnAt(double lat, double lng) {
        for (MarkerOptions m : maps.markers) if (m.getPosition().equals(new LatLng(lat, lng))) return true;
        return false;
    }

    /** An offline customer the seller added. */
    private Store.User customer(String store, String person, String type, String lat, String lng) {
        Store.User c = backend.store.addUser("98" + store.length() + person.length() + "000000", type);
        c.offline = true;
        c.verified = true;
        c.addedById = backend.store.userByPhone(TestSupport.SELLER).id;
        c.storeName = store;
        c.fullName = person;
        c.city = "Rajkot";
        c.address1 = "4 Station Road";
        c.area = "Ring Road";
        c.zip = "360001";
        c.latitude = lat;
        c.longitude = lng;
        return c;
    }

    private List<Store.User> customersOfSeller() {
        String seller = backend.store.userByPhone(TestSupport.SELLER).id;
        List<Store.User> out = new java.util.ArrayList<>();
        for (Store.User u : backend.store.users.values()) if (u.offline && u.addedById.equals(seller)) out.add(u);
        return out;
    }

    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
