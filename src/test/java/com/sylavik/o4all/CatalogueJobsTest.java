package com.sylavik.o4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import stub.backend.Backend;
import stub.backend.Store;

/** Catalogue management: products, deleted products and categories, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    ActivityController<MainActivity> app;

    /** Signs in and opens the app's main screen (the intro is skipped). */
    MainActivity openApp(String phone) {
        TestSupport.signIn(phone);
        app = TestSupport.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return app.get();
    }

    /** Opens the screen that the shown list started. */
    <T extends Activity> T started(Class<T> type) {
        return TestSupport.launch(type, TestSupport.nextStarted(app.get())).get();
    }

    void logout(MainActivity main) {
        drawer(main, "Logout");
        confirm();
        TestSupport.waitUntil(() -> !TestSupport.prefs().contains("uid"));
    }

    /** Waits until the screen has closed and brings the main screen back to the front. */
    void backTo(Activity form) {
        TestSupport.waitUntil(form::isFinishing);
        app.pause().resume();
    }

    static void drawer(MainActivity main, String entry) {
        ListView menu = main.findViewById(R.id.lstMenu);
        int position = MainActivity.listDataHeader.indexOf(entry);
        menu.performItemClick(null, position, position);
    }

    <T extends Fragment> T open(MainActivity main, String entry, Class<T> type) {
        drawer(main, entry);
        TestSupport.waitUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Opens another drawer entry at once, before any reply of the shown screen is handled. */
    static void leaveFor(MainActivity main, String entry) {
        drawer(main, entry);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button1).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    Store.Product product(String name) {
        for (Store.Product p : backend.store.products.values()) if (p.name.equals(name)) return p;
        return null;
    }

    @Test
    public void manageProductsListsSearchesAndDeletes() {
        MainActivity main = openApp(TestSupport.SELLER);
        ManageProduct screen = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        ListView list = screen.lstData;
        assertEquals(4, list.getAdapter().getCount());
        screen.spinnCategory.setSelection(2);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Tablets", screen.selectedCategory);
        screen.spinnCategory.setSelection(0);

        screen.edtSearch.setText("syrup");
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Cough Syrup 100ml", text(row(list, 0), R.id.txtProductName));

        screen.rippleDelete.performClick();
        assertEquals("Please select product to delete...", toast());
        row(list, 0).findViewById(R.id.chkChecked).performClick();
        screen.edtSearch.setText("");
        screen.rippleDelete.performClick();
        confirm();
        TestSupport.waitUntil(() -> product("Cough Syrup 100ml").deleted && screen.pd == null);
        assertEquals(3, screen.lstData.getAdapter().getCount());
    }

    @Test
    public void productCheckAllDuringASearchKeepsTheOtherProducts() {
        ManageProduct screen = open(openApp(TestSupport.SELLER), "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        screen.edtSearch.setText("syrup");
        TestSupport.waitUntil(() -> screen.lstData.getAdapter().getCount() == 1);
        screen.rippleCheckUnCheck.performClick();
        screen.edtSearch.setText("");
        TestSupport.waitUntil(() -> screen.lstData.getAdapter().getCount() == 4);
    }

    /** The gallery the image picker answers from: one picture file. */
    @Test
    public void addProductWithImageExpiryTaxAndFreeQuantity() throws Exception {
        MainActivity main = openApp(TestSupport.SELLER);
        ManageProduct screen = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        screen.rippleAddNew.performClick();
        ActivityController<ManageProductAddUpdate> controller = TestSupport.launch(ManageProductAddUpdate.class, TestSupport.nextStarted(main));
        ManageProductAddUpdate form = controller.get();

        form.edtProductName.setText("Zinc Tablets");
        form.edtProductPrice.setText("40");
        form.edtProductDisc.setText("10");
        form.spinnCategory.setSelection(form.cateAdapter.getPosition("tablets"));
        TestSupport.waitUntil(() -> true);
        TestSupport.servePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "zinc.png"), "gallery");
        form.rippleSelectImage.performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        controller.pause();
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        controller.resume();
        TestSupport.waitUntil(() -> form.imgDeleteImage.getVisibility() == View.VISIBLE);
        assertEquals("Zinc Tablets", form.edtProductName.getText().toString());
        assertEquals("tablets", form.spinnCategory.getSelectedItem());

        form.txtExpiryDate.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> !date.isShowing());
        assertEquals("2030-01-15", form.txtExpiryDate.getText().toString());
        form.txtTaxData.performClick();
        row(form.lstTax, 1).findViewById(R.id.chkChecked).performClick();
        form.dialog.findViewById(R.id.rippleAddTask).performClick();
        assertEquals("GST 12%( 12.00 %)", form.txtTaxData.getText().toString());
        form.txtFreeQty.performClick();
        row(form.lstFreeQty, 0).findViewById(R.id.chkChecked).performClick();
        form.freeDialog.findViewById(R.id.rippleAddTask).performClick();
        form.rippleSubmit.performClick();
        TestSupport.waitUntil(form::isFinishing);
        assertEquals("Product added successfully.", toast());

        Store.Product p = product("Zinc Tablets");
        assertEquals("Tablets", backend.store.categories.get(p.categoryId).name);
        assertEquals(40, p.originalPrice, 0.001);
        assertEquals(10, p.discount, 0.001);
        assertEquals("2030-01-15", p.expiry);
        assertEquals("[2]", p.taxIds.toString());
        assertEquals("[1]", p.freeQtyIds.toString());
        assertTrue(p.image.startsWith(backend.url() + "uploads/"));
        try (InputStream in = new URL(p.image).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void editProductThenDeactivateAndDelete() {
        MainActivity main = openApp(TestSupport.SELLER);
        ManageProduct screen = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        Store.Product p = product("Paracetamol 500mg (10 tablets)");

        row(screen.lstData, 0).findViewById(R.id.linProduct).performClick();
        ManageProductAddUpdate form = started(ManageProductAddUpdate.class);
        assertEquals("Paracetamol 500mg (10 tablets)", form.edtProductName.getText().toString());
        assertEquals("tablets", form.spinnCategory.getSelectedItem());
        assertEquals("2027-03-31", form.txtExpiryDate.getText().toString());
        form.edtProductPrice.setText("22");
        form.rippleSubmit.performClick();
        backTo(form);
        assertEquals("Product updated successfully.", toast());
        assertEquals(22, p.originalPrice, 0.001);
        assertEquals("[2]", p.taxIds.toString());
        assertEquals("[1, 2]", p.freeQtyIds.toString());
        assertEquals("2027-03-31", p.expiry);

        TestSupport.waitUntil(() -> screen.pd == null);
        row(screen.lstData, 0).findViewById(R.id.linProduct).performClick();
        form = started(ManageProductAddUpdate.class);
        assertEquals("22.00", form.edtProductPrice.getText().toString());
        assertEquals("Inactive", form.rippleActiveInactive.getText().toString());
        form.rippleActiveInactive.performClick();
        backTo(form);
        assertFalse(p.active);

        TestSupport.waitUntil(() -> screen.pd == null);
        row(screen.lstData, 0).findViewById(R.id.linProduct).performClick();
        form = started(ManageProductAddUpdate.class);
        assertEquals("Activate", form.rippleActiveInactive.getText().toString());
        form.rippleDelete.performClick();
        confirm();
        backTo(form);
        assertTrue(p.deleted);
        TestSupport.waitUntil(() -> screen.pd == null);
        assertEquals(3, screen.lstData.getAdapter().getCount());
    }

    @Test
    public void deletedProductsAreBroughtBackByUndo() {
        product("Hand Sanitizer 500ml").deleted = true;
        MainActivity main = openApp(TestSupport.SELLER);
        ManageDeletedProducts screen = open(main, "Deleted Products", ManageDeletedProducts.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        assertEquals(1, screen.lstData.getAdapter().getCount());
        View row = row(screen.lstData, 0);
        assertEquals("Hand Sanitizer 500ml", text(row, R.id.txtProductName));
        ImageView image = row.findViewById(R.id.imgProduct);
        TestSupport.waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.no_image);

        screen.rippleUndoDelete.performClick();
        assertEquals("select checkbox to undo products", toast());
        screen.rippleCheckUncheckAll.performClick();
        screen.rippleUndoDelete.performClick();
        confirm();
        TestSupport.waitUntil(() -> !product("Hand Sanitizer 500ml").deleted && screen.pd == null);
        assertEquals("No Products Found", screen.txtMessage.getText().toString());
    }

    @Test
    public void deletedCheckAllDuringASearchKeepsTheOtherProducts() {
        product("Hand Sanitizer 500ml").deleted = product("Cough Syrup 100ml").deleted = true;
        ManageDeletedProducts screen = open(openApp(TestSupport.SELLER), "Deleted Products", ManageDeletedProducts.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        screen.edtSearch.setText("syrup");
        TestSupport.waitUntil(() -> screen.lstData.getAdapter().getCount() == 1);
        screen.rippleCheckUncheckAll.performClick();
        screen.edtSearch.setText("");
        TestSupport.waitUntil(() -> screen.lstData.getAdapter().getCount() == 2);
    }

    @Test
    public void checkAllAfterAListThatNeverCameDoesNothing() {
        MainActivity main = openApp(TestSupport.SELLER);
        AppUtils.APP_URL = "http://127.0.0.1:1/";
        ManageDeletedProducts deleted = open(main, "Deleted Products", ManageDeletedProducts.class);
        TestSupport.waitUntil(() -> deleted.pd == null);
        deleted.rippleCheckUncheckAll.performClick();
        ManageProduct products = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> products.pd == null);
        products.rippleCheckUnCheck.performClick();
        assertEquals(main.getString(R.string.serverNoResponse), toast());
    }

    @Test
    public void leavingDeletedProductsBeforeAFailedUndoAnswersIsSafe() {
        product("Hand Sanitizer 500ml").deleted = true;
        MainActivity main = openApp(TestSupport.SELLER);
        ManageDeletedProducts screen = open(main, "Deleted Products", ManageDeletedProducts.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        screen.rippleCheckUncheckAll.performClick();
        AppUtils.APP_URL = "http://127.0.0.1:1/";
        screen.rippleUndoDelete.performClick();
        confirm();
        leaveFor(main, "Dashboard");
        TestSupport.waitUntil(() -> screen.pd == null);
    }

    @Test
    public void manageCategoriesSearchesAndDeletesOnlyThoseWithoutProducts() {
        product("Hand Sanitizer 500ml").deleted = true;
        MainActivity main = openApp(TestSupport.SELLER);
        ManageCategory screen = open(main, "Manage Categories", ManageCategory.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        assertEquals(4, screen.lstData.getAdapter().getCount());
        View medicines = row(screen.lstData, 0), care = row(screen.lstData, 3);
        assertEquals(View.VISIBLE, medicines.findViewById(R.id.imgLock).getVisibility());
        assertEquals(View.GONE, medicines.findViewById(R.id.chkChecked).getVisibility());
        assertEquals(View.VISIBLE, care.findViewById(R.id.chkChecked).getVisibility());

        screen.edtSearch.setText("care");
        TestSupport.waitUntil(() -> screen.lstData.getAdapter().getCount() == 1);
        screen.edtSearch.setText("");
        screen.rippleCheckUnCheck.performClick();
        assertEquals(1, screen.cateIdToDelete.size());
        screen.rippleDelete.performClick();
        confirm();
        TestSupport.waitUntil(() -> backend.store.categories.size() == 3 && screen.pd == null);
        assertEquals("1 category(s) deleted successfully.", toast());
        assertEquals(3, screen.lstData.getAdapter().getCount());
    }

    @Test
    public void categoryCheckAllDuringASearchKeepsTheOtherCategories() {
        ManageCategory screen = open(openApp(TestSupport.SELLER), "Manage Categories", ManageCategory.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        screen.edtSearch.setText("care");
        TestSupport.waitUntil(() -> screen.lstData.getAdapter().getCount() == 1);
        screen.rippleCheckUnCheck.performClick();
        screen.edtSearch.setText("");
        TestSupport.waitUntil(() -> screen.lstData.getAdapter().getCount() == 4);
    }

    @Test
    public void categoryAddEditStatusAndDelete() {
        MainActivity main = openApp(TestSupport.SELLER);
        ManageCategory screen = open(main, "Manage Categories", ManageCategory.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        screen.rippleAddNew.performClick();
        ManageCategoryAddUpdate form = started(ManageCategoryAddUpdate.class);
        form.rippleAdd.performClick();
        assertEquals("please enter category name...", toast());
        form.edtCategoryName.setText("Ointments");
        form.spinnParentCategory.setSelection(1);
        form.rippleAdd.performClick();
        backTo(form);
        assertEquals("Category added successfully.", toast());
        Store.Category c = backend.store.categories.get(backend.store.categories.keySet().toArray()[4]);
        assertEquals("Medicines", backend.store.categories.get(c.parentId).name);

        TestSupport.waitUntil(() -> screen.pd == null);
        row(screen.lstData, 4).findViewById(R.id.rippleEdit).performClick();
        form = started(ManageCategoryAddUpdate.class);
        assertEquals("Medicines", form.spinnParentCategory.getSelectedItem());
        form.edtCategoryName.setText("Creams");
        form.rippleAdd.performClick();
        backTo(form);
        assertEquals("Creams", c.name);

        TestSupport.waitUntil(() -> screen.pd == null);
        row(screen.lstData, 4).findViewById(R.id.rippleEdit).performClick();
        form = started(ManageCategoryAddUpdate.class);
        assertEquals("Inactive", form.txtActive.getText().toString());
        form.rippleActiveInactive.performClick();
        backTo(form);
        assertFalse(c.active);

        TestSupport.waitUntil(() -> screen.pd == null);
        row(screen.lstData, 4).findViewById(R.id.rippleEdit).performClick();
        form = started(ManageCategoryAddUpdate.class);
        form.rippleDelete.performClick();
        confirm();
        backTo(form);
        assertFalse(backend.store.categories.containsValue(c));
        TestSupport.waitUntil(() -> screen.pd == null);
    }

    @Test
    public void aNewUserAddsACategoryBeforeAProduct() {
        backend.store.addUser("9111100001", "D").verified = true;
        MainActivity main = openApp("9111100001");
        ManageProduct products = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> products.pd == null);
        assertEquals("No Records Found", products.txtMessage.getText().toString());
        products.rippleAddNew.performClick();
        assertEquals("Please add category first...", toast());

        ManageCategory categories = open(main, "Manage Categories", ManageCategory.class);
        TestSupport.waitUntil(() -> categories.pd == null);
        assertEquals("No Category Found", categories.txtMessage.getText().toString());
        categories.rippleAddNew.performClick();
        ManageCategoryAddUpdate form = started(ManageCategoryAddUpdate.class);
        assertEquals(View.GONE, form.spinnParentCategory.getVisibility());
        form.edtCategoryName.setText("Snacks");
        form.rippleAdd.performClick();
        backTo(form);
        TestSupport.waitUntil(() -> categories.pd == null);

        ManageProduct again = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> again.pd == null);
        again.rippleAddNew.performClick();
        assertEquals(ManageProductAddUpdate.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theFirstCategoryAndProductAddedAreShownWithTheirControls() {
        backend.store.addUser("9111100001", "D").verified = true;
        MainActivity main = openApp("9111100001");
        ManageCategory categories = open(main, "Manage Categories", ManageCategory.class);
        TestSupport.waitUntil(() -> categories.pd == null);
        categories.rippleAddNew.performClick();
        ManageCategoryAddUpdate form = started(ManageCategoryAddUpdate.class);
        form.edtCategoryName.setText("Snacks");
        form.rippleAdd.performClick();
        backTo(form);
        TestSupport.waitUntil(() -> categories.pd == null);
        assertEquals(View.VISIBLE, categories.lstData.getVisibility());
        assertEquals(View.VISIBLE, categories.rippleDelete.getVisibility());
        assertEquals(View.VISIBLE, categories.edtSearch.getVisibility());
        assertEquals(View.GONE, categories.txtMessage.getVisibility());

        ManageProduct products = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> products.pd == null);
        products.rippleAddNew.performClick();
        ManageProductAddUpdate item = started(ManageProductAddUpdate.class);
        item.edtProductName.setText("Chips");
        item.edtProductPrice.setText("20");
        item.spinnCategory.setSelection(item.cateAdapter.getPosition("snacks"));
        TestSupport.waitUntil(() -> true);
        item.rippleSubmit.performClick();
        backTo(item);
        TestSupport.waitUntil(() -> products.pd == null);
        assertEquals(1, products.lstData.getAdapter().getCount());
        assertEquals(View.VISIBLE, products.rippleDelete.getVisibility());
    }

    @Test
    public void productFormRefusesMissingNameCategoryWholeDiscountAndBadPrice() {
        MainActivity main = openApp(TestSupport.SELLER);
        ManageProduct screen = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        screen.rippleAddNew.performClick();
        ManageProductAddUpdate form = started(ManageProductAddUpdate.class);
        form.rippleSubmit.performClick();
        assertEquals("Please enter product name", toast());
        form.edtProductName.setText("Zinc Tablets");
        form.rippleSubmit.performClick();
        assertEquals("please select product category", toast());
        form.spinnCategory.setSelection(form.cateAdapter.getPosition("syrups"));
        form.edtProductDisc.setText("100");
        TestSupport.waitUntil(() -> true);
        form.rippleSubmit.performClick();
        assertEquals("enter proper discount...", toast());
        form.edtProductDisc.setText("5");
        form.edtProductPrice.setText("-3");
        form.rippleSubmit.performClick();
        TestSupport.waitUntil(() -> form.pd == null);
        assertEquals("Please enter proper price", toast());
        assertFalse(form.isFinishing());
        assertEquals(4, backend.store.products.size());
    }

    @Test
    public void buyersAreOfferedOnlyActiveProductsOfTheSellersStore() {
        Store.Product vitamin = product("Vitamin C 500mg (15 tablets)"), sanitizer = product("Hand Sanitizer 500ml");
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        MainActivity buyer = openApp(TestSupport.RETAILER);
        assertFalse(db.isProductAvailable(vitamin.id));
        assertTrue(db.isProductAvailable(sanitizer.id));
        logout(buyer);
        MainActivity main = openApp(TestSupport.SELLER);
        ManageProduct screen = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        row(screen.lstData, 3).findViewById(R.id.linProduct).performClick();
        ManageProductAddUpdate form = started(ManageProductAddUpdate.class);
        assertEquals("Activate", form.rippleActiveInactive.getText().toString());
        form.rippleActiveInactive.performClick();
        backTo(form);
        TestSupport.waitUntil(() -> screen.pd == null);
        row(screen.lstData, 2).findViewById(R.id.chkChecked).performClick();
        screen.rippleDelete.performClick();
        confirm();
        TestSupport.waitUntil(() -> sanitizer.deleted && screen.pd == null);
        logout(main);

        TestSupport.signIn(TestSupport.RETAILER);
        assertTrue(db.isProductAvailable(vitamin.id));
        assertTrue(db.isProductAvailable(product("Cough Syrup 100ml").id));
        assertFalse(db.isProductAvailable(sanitizer.id));
    }

    @Test
    public void anEmployeeGetsOnlyTheCatalogueControlsItsRightsAllow() {
        Context context = RuntimeEnvironment.getApplication();
        backend.store.userByPhone(TestSupport.EMPLOYEE).accessRights = context.getString(R.string.access_product_product_filter)
                + "|:|" + context.getString(R.string.access_product_product_edit);
        MainActivity main = openApp(TestSupport.EMPLOYEE);
        assertFalse(MainActivity.listDataHeader.contains("Deleted Products"));
        assertFalse(MainActivity.listDataHeader.contains("Manage Categories"));
        ManageProduct screen = open(main, "Manage Products", ManageProduct.class);
        TestSupport.waitUntil(() -> screen.pd == null);
        assertEquals(4, screen.lstData.getAdapter().getCount());
        assertEquals(View.GONE, screen.rippleAddNew.getVisibility());
        assertEquals(View.GONE, screen.rippleDelete.getVisibility());
        View row = row(screen.lstData, 0);
        assertEquals(View.GONE, row.findViewById(R.id.chkChecked).getVisibility());

        row.findViewById(R.id.linProduct).performClick();
        ManageProductAddUpdate form = started(ManageProductAddUpdate.class);
        assertEquals(View.VISIBLE, form.rippleSubmit.getVisibility());
        assertEquals(View.INVISIBLE, form.rippleActiveInactive.getVisibility());
        assertEquals(View.INVISIBLE, form.rippleDelete.getVisibility());
        form.edtProductCode.setText("PCM-10");
        form.rippleSubmit.performClick();
        backTo(form);
        assertEquals("PCM-10", product("Paracetamol 500mg (10 tablets)").code);
        TestSupport.waitUntil(() -> screen.pd == null);
    }

    /** Browsing the catalogue to order: the typed quantities and taxes of its rows. */
    @Test
    public void aQuantityTypedBeforeASearchStaysWithItsProduct() {
        OrderingBase.resetStatics();
        ProductFragment catalogue = OrderingJobsTest.orderNow(openApp(TestSupport.RETAILER));
        OrderingJobsTest.row(catalogue, "Paracetamol 500mg (10 tablets)").edtQty.setText("4");
        catalogue.edtSearch.setText("syrup");
        TestSupport.waitUntil(() -> OrderingJobsTest.rows(catalogue).equals(List.of("Cough Syrup 100ml")));
        assertEquals("", OrderingJobsTest.row(catalogue, "Cough Syrup 100ml").edtQty.getText().toString());
    }

    @Test
    public void aTaxFreeProductAddedAfterATaxedOneCarriesNoTax() {
        OrderingBase.resetStatics();
        product("Cough Syrup 100ml").taxIds.clear();
        ProductFragment catalogue = OrderingJobsTest.orderNow(openApp(TestSupport.RETAILER));
        OrderingJobsTest.addToCart(catalogue, "Paracetamol 500mg (10 tablets)", 2);
        OrderingJobsTest.addToCart(catalogue, "Cough Syrup 100ml", 1);
        assertEquals("GST 12%", AppUtils.myOrderData.get(0).getTax_name());
        assertEquals("", AppUtils.myOrderData.get(1).getTax_name());
    }
}
