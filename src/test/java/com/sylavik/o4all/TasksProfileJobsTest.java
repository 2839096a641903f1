package com.sylavik.o4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylavik.o4all.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Calendar;

import stub.backend.Backend;
import stub.backend.Store;

/**
 * Tasks, notifications, profile and change password: each job from sign-in through the drawer and the
 * screens' own controls against the backend stand-in, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksProfileJobsTest {
    Backend backend;
    ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void addedTaskReachesTheListAndTheAssigneesTasksAndNotifications() {
        MainActivity main = openMain(TestSupport.SELLER);
        ViewTask tasks = loaded(open(main, "Tasks", ViewTask.class));
        assertEquals("No Records Found", tasks.txtMessage.getText().toString());
        tasks.linAddTask.performClick();
        AddNewTask add = shown(main, AddNewTask.class);
        String date = pickDate(add.txtTaskDate, 1);
        add.txtTaskUsers.performClick();
        Dialog staff = ShadowDialog.getLatestDialog();
        ((TextView) staff.findViewById(R.id.edtSearch)).setText("city");
        ListView found = staff.findViewById(R.id.listCustomer);
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("City Medical Store", ((TextView) row.findViewById(R.id.chkChecked)).getText().toString());
        row.findViewById(R.id.chkChecked).performClick();
        staff.findViewById(R.id.rippleAddTask).performClick();
        assertEquals("City Medical Store,", add.txtTaskUsers.getText().toString());
        add.edttaskDiscription.setText("Collect the cheque");
        add.rippleAddTask.performClick();

        tasks = loaded(shown(main, ViewTask.class));
        assertEquals("Task added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tasks.adapter.getCount());
        assertEquals(date, tasks.adapter.getItem(0).getTask_date());
        Store.User retailer = backend.store.userByPhone(TestSupport.RETAILER);
        assertEquals(retailer.id, tasks.adapter.getItem(0).getTask_assigned_to_ids());
        assertTrue(backend.store.notifications.stream().anyMatch(n -> n.userId.equals(retailer.id)
                && n.text.equals("Demo Pharma Distributors assigned you a task: Collect the cheque")));

        main = logoutAndOpenMain(main, TestSupport.RETAILER);
        tasks = loaded(open(main, "Tasks", ViewTask.class));
        row = tasks.adapter.getView(0, null, tasks.lstData);
        assertEquals("Collect the cheque", text(row, R.id.txtDescription));
        assertEquals(View.GONE, row.findViewById(R.id.imgEdit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imgDelete).getVisibility());
        row.findViewById(R.id.imgApprove).performClick();
        loaded(tasks);
        assertEquals("Task completed", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store.notifications.stream().anyMatch(n -> n.userId.equals(backend.store.userByPhone(TestSupport.SELLER).id)
                && n.text.equals("City Medical Store completed a task: Collect the cheque")));
        MyNotifications notes = open(main, "Notifications", MyNotifications.class);
        TestSupport.waitUntil(() -> notes.adapter != null);
        assertEquals(2, notes.adapter.getCount());
        View notice = notes.adapter.getView(0, null, notes.lstNotification);
        assertEquals("Your Package Validity is Over.", text(notice, R.id.txtNotification));
        assertEquals("Please Purchase suitable package for your business.", text(notice, R.id.txtNotificationTime));
        assertEquals("Demo Pharma Distributors assigned you a task: Collect the cheque",
                text(notes.adapter.getView(1, null, notes.lstNotification), R.id.txtNotification));
    }

    @Test
    public void taskListCompletesEditsSearchesAndDeletes() {
        MainActivity main = openMain(TestSupport.SELLER);
        loaded(open(main, "Tasks", ViewTask.class));
        addTask(main, "Visit the clinic");
        addTask(main, "Order new stock");
        ViewTask tasks = addTask(main, "Call the bank");
        assertEquals(3, tasks.adapter.getCount());

        tasks.linDelete.performClick();
        assertEquals("Select Task to Delete...", ShadowToast.getTextOfLatestToast());
        tasks.edtSearch.setText("STOCK");
        assertEquals(1, tasks.adapter.getCount());
        tasks.edtSearch.setText("");

        row(tasks, "Visit the clinic").findViewById(R.id.imgApprove).performClick();
        tasks = loaded(tasks);
        assertEquals("Task completed", ShadowToast.getTextOfLatestToast());
        View done = row(tasks, "Visit the clinic");
        assertEquals(View.GONE, done.findViewById(R.id.imgEdit).getVisibility());
        done.findViewById(R.id.imgApprove).performClick();
        tasks = loaded(tasks);
        assertEquals("Task marked as not completed", ShadowToast.getTextOfLatestToast());

        row(tasks, "Order new stock").findViewById(R.id.imgEdit).performClick();
        AddNewTask edit = shown(main, AddNewTask.class);
        assertEquals("Update Task", edit.txtLabel.getText().toString());
        assertEquals("Order new stock", edit.edttaskDiscription.getText().toString());
        edit.edttaskDiscription.setText("Order new stock today");
        edit.rippleAddTask.performClick();
        tasks = loaded(shown(main, ViewTask.class));
        assertEquals("Task updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(3, tasks.adapter.getCount());

        row(tasks, "Order new stock today").findViewById(R.id.imgDelete).performClick();
        clickText(ShadowDialog.getLatestDialog(), "Yes");
        tasks = loaded(tasks);
        assertEquals("Task deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, tasks.adapter.getCount());
        row(tasks, "Visit the clinic").findViewById(R.id.chkChecked).performClick();
        row(tasks, "Call the bank").findViewById(R.id.chkChecked).performClick();
        tasks.linDelete.performClick();
        clickText(ShadowDialog.getLatestDialog(), "Yes");
        tasks = loaded(tasks);
        assertEquals("No Records Found", tasks.txtMessage.getText().toString());
    }

    @Test
    public void aTickFromBeforeARefreshDeletesNoUntickedTask() {
        MainActivity main = openMain(TestSupport.SELLER);
        loaded(open(main, "Tasks", ViewTask.class));
        addTask(main, "Visit the clinic");
        ViewTask tasks = addTask(main, "Call the bank");
        row(tasks, "Visit the clinic").findViewById(R.id.chkChecked).performClick();
        row(tasks, "Call the bank").findViewById(R.id.imgApprove).performClick();
        tasks = loaded(tasks);
        row(tasks, "Call the bank").findViewById(R.id.chkChecked).performClick();
        tasks.linDelete.performClick();
        clickText(ShadowDialog.getLatestDialog(), "Yes");
        tasks = loaded(tasks);
        assertEquals(1, tasks.adapter.getCount());
        assertEquals("Visit the clinic", tasks.adapter.getItem(0).getTask_description());
    }

    @Test
    public void rulesForTaskInputSalesmenAndEmployees() {
        MainActivity main = openMain(TestSupport.SALESMAN);
        loaded(open(main, "Tasks", ViewTask.class)).linAddTask.performClick();
        AddNewTask add = shown(main, AddNewTask.class);
        assertEquals(View.GONE, add.txtTaskUsers.getVisibility());
        add.rippleAddTask.performClick();
        assertEquals("Please Select Date....", ShadowToast.getTextOfLatestToast());
        pickDate(add.txtTaskDate, 0);
        add.rippleAddTask.performClick();
        assertEquals("Please Enter task detail...", ShadowToast.getTextOfLatestToast());
        add.edttaskDiscription.setText("Meet the new chemist");
        add.rippleAddTask.performClick();
        assertEquals(1, loaded(shown(main, ViewTask.class)).adapter.getCount());

        Store.User employee = backend.store.userByPhone(TestSupport.EMPLOYEE);
        employee.accessRights = employee.accessRights.replace("Dashboard_Task Add|:|", "").replace("Dashboard_Task Delete|:|", "");
        backend.store.notify(employee.moderatorId, "City Medical Store joined your team");
        main = logoutAndOpenMain(main, TestSupport.EMPLOYEE);
        ViewTask tasks = loaded(open(main, "Tasks", ViewTask.class));
        assertEquals(View.GONE, tasks.linAddTask.getVisibility());
        assertEquals(View.GONE, tasks.linDelete.getVisibility());
        MyNotifications notes = open(main, "Notifications", MyNotifications.class);
        TestSupport.waitUntil(() -> notes.adapter != null);
        assertEquals(1, notes.adapter.getCount());
        assertEquals("City Medical Store joined your team",
                text(notes.adapter.getView(0, null, notes.lstNotification), R.id.txtNotification));
    }

    @Test
    public void profileIsSavedWithPhotoAndReadBack() throws Exception {
        MainActivity main = openMain(TestSupport.SELLER);
        MyProfile profile = open(main, "My Profile", MyProfile.class);
        TestSupport.waitUntil(() -> profile.pd == null);
        assertEquals("Ravi Shah", profile.edtFullName.getText().toString());
        assertEquals("Rajkot", profile.edtCity.getText().toString());
        assertEquals("Pharmacy", profile.spinnBusinness.getSelectedItem());
        profile.edtFullName.setText("Ravi K Shah");

        profile.btnMyLocation.performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MyLocationData.class.getName(), map.getComponent().getClassName());
        MyLocationData location = TestSupport.launch(MyLocationData.class, map).get();
        TestSupport.fix(location, new stub.maps.FakeMap().map, 22.3001, 70.8027); // the stand-in geocodes it
        TestSupport.asyncTasksDone();
        location.btnSetLocation.performClick();
        assertTrue(location.isFinishing());
        controller.pause().resume();
        assertEquals("Ravi K Shah", profile.edtFullName.getText().toString());
        assertEquals("Rajkot 360001", profile.edtCity.getText().toString().trim() + " " + profile.edtZip.getText());

        String birth = pickDate(profile.txtBirthDate, -365 * 40);
        select(profile.spinnBusinness, "Other");
        assertEquals(View.VISIBLE, profile.edtBusinessTypeName.getVisibility());
        profile.edtBusinessTypeName.setText("Ayurveda");

        TestSupport.servePicture(new File(main.getCacheDir(), "me.png"), "media");
        profile.rippleUpdateImage.performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        TestSupport.waitUntil(() -> TestSupport.prefs().getString("filePathImage", "").length() > 0);

        profile.rippleUpdate.performClick();
        shown(main, UserDashboard.class);
        assertEquals("Your profile has been updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Y", TestSupport.prefs().getString("profile_complete", ""));
        Store.User seller = backend.store.userByPhone(TestSupport.SELLER);
        assertEquals("Ravi K Shah", seller.fullName);
        assertEquals("360001", seller.zip);
        assertEquals("Ayurveda", backend.store.businessTypes.get(seller.businessTypeId));
        assertTrue(seller.imageUrl.startsWith(backend.url() + "uploads/"));

        MyProfile again = open(main, "My Profile", MyProfile.class);
        TestSupport.waitUntil(() -> again.pd == null);
        assertEquals("Ravi K Shah", again.edtFullName.getText().toString());
        assertEquals(birth, again.txtBirthDate.getText().toString());
        assertEquals("Ayurveda", again.spinnBusinness.getSelectedItem());
    }

    @Test
    public void profileValidationsAndAChangedPhoneNeedsTheCode() {
        MainActivity main = openMain(TestSupport.RETAILER);
        MyProfile profile = open(main, "My Profile", MyProfile.class);
        TestSupport.waitUntil(() -> profile.pd == null);
        int[] fields = {R.id.edtFullName, R.id.edtCity, R.id.edtAddress1, R.id.edtZipPostal, R.id.edtPhone, R.id.edtEmail};
        String[][] steps = {{"Please Enter Full Name", "Anil Mehta"}, {"Please Enter City", "Rajkot"},
                {"Please Enter Address Line 1", "5 Main Bazar"}, {"Please Enter Zip or Postal Code", "360001"},
                {"Please Enter Phone Number", TestSupport.SELLER}, {"Please Enter Email", "anil@example"}};
        for (int i = 0; i < fields.length; i++) {
            TextView field = profile.getView().findViewById(fields[i]);
            field.setText("");
            profile.rippleUpdate.performClick();
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
            field.setText(steps[i][1]);
        }
        profile.rippleUpdate.performClick();
        assertEquals("Please Enter Valid Email", ShadowToast.getTextOfLatestToast());
        profile.edtEmail.setText("anil@example.com");
        select(profile.spinnBusinness, "Other");
        profile.rippleUpdate.performClick();
        assertEquals("Please Enter Business Type Name", ShadowToast.getTextOfLatestToast());
        select(profile.spinnBusinness, "Pharmacy");
        profile.rippleUpdate.performClick();
        assertEquals("Please Select Birthdate", ShadowToast.getTextOfLatestToast());
        pickDate(profile.txtBirthDate, -9000);
        select(profile.spinnGender, "Male");

        String signInCode = AppUtils.OTP;
        profile.rippleUpdate.performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        TextView code = verify.findViewById(R.id.edtVerifyCode);
        verify.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter OTP", ShadowToast.getTextOfLatestToast());
        code.setText(signInCode);
        verify.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Valid Verification Code", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.btnResendOTP).performClick();
        TestSupport.waitUntil(() -> AppUtils.OTP.length() == 4);
        main.sendBroadcast(StartTest.sms("<#> Your O4All verification code is " + AppUtils.OTP + " TITSER"));
        TestSupport.waitUntil(() -> AppUtils.OTP.equals(code.getText().toString()));
        verify.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitUntil(() -> profile.pd == null);
        assertEquals("This phone number is used by another account.", ShadowToast.getTextOfLatestToast());
        assertEquals(TestSupport.RETAILER, backend.store.userByPhone(TestSupport.RETAILER).phone);
        profile.edtPhone.setText("9000000009");
        profile.rippleUpdate.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnResendOTP).performClick();
        TestSupport.waitUntil(() -> AppUtils.OTP.length() == 4);
        ((TextView) again.findViewById(R.id.edtVerifyCode)).setText(AppUtils.OTP);
        again.findViewById(R.id.btnSubmit).performClick();
        shown(main, UserDashboard.class);
        Store.User moved = backend.store.userByPhone("9000000009");
        assertEquals("M", moved.gender);
        assertEquals("Anil Mehta", moved.fullName);
        assertEquals("City Medical Store", moved.storeName);
    }

    @Test
    public void aChangedPhoneGetsItsCodeAndCannotSkipIt() {
        MainActivity main = openMain(TestSupport.SELLER);
        Store.User seller = backend.store.userByPhone(TestSupport.SELLER);
        MyProfile profile = open(main, "My Profile", MyProfile.class);
        TestSupport.waitUntil(() -> profile.pd == null);
        pickDate(profile.txtBirthDate, -9000);
        profile.edtPhone.setText("9000000009");
        profile.rippleUpdate.performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream(); // the stand-in prints each SMS on its console
        System.setOut(new PrintStream(sms, true));
        try {
            verify.findViewById(R.id.btnResendOTP).performClick();
            TestSupport.waitUntil(() -> AppUtils.OTP.length() == 4);
        } finally {
            System.setOut(console);
        }
        assertTrue(sms.toString().contains("[SMS to 9000000009] <#> Your O4All verification code is " + AppUtils.OTP));
        verify.findViewById(R.id.imgClose).performClick();
        profile.rippleUpdate.performClick();
        TestSupport.waitUntil(() -> profile.pd == null);
        assertEquals(TestSupport.SELLER, seller.phone);
    }

    @Test
    public void changePasswordChecksTheInputAndTheOldPassword() {
        MainActivity main = openMain(TestSupport.RETAILER);
        ChangePassword change = open(main, "Change Password", ChangePassword.class);
        String[][] cases = {{"", "", "", "Enter Old Password"}, {"123456", "", "", "Enter New Password"},
                {"123456", "abc", "abc", "Minimum allowed length is six characters"},
                {"123456", "secret1", "", "Enter Repaet Password"},
                {"123456", "secret1", "secret2", "New Password doesn't match with Repeat Password"}};
        for (String[] c : cases) {
            change.edtOldPassword.setText(c[0]);
            change.edtNewPassword.setText(c[1]);
            change.edtRepaetPassword.setText(c[2]);
            change.btnUpdatePassword.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        Store.User retailer = backend.store.userByPhone(TestSupport.RETAILER);
        change.edtOldPassword.setText("654321");
        change.edtRepaetPassword.setText("secret1");
        change.btnUpdatePassword.performClick();
        TestSupport.waitUntil(() -> change.pd == null);
        assertEquals("Old password is not correct", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", retailer.password);

        change.edtOldPassword.setText("123456");
        change.btnUpdatePassword.performClick();
        shown(main, UserDashboard.class);
        assertEquals("Your password has been changed successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", retailer.password);
        assertTrue(backend.accessLog.stream().noneMatch(line -> line.contains("old_password") || line.contains("new_password"))); // kept out of logged URLs
    }

    /** Stands in for the gallery and the media store: every query answers with one image file. */
    MainActivity openMain(String phone) {
        Intent next = TestSupport.signIn(phone);
        if (next.getComponent().getClassName().equals(O4AllIntro.class.getName())) {
            O4AllIntro intro = TestSupport.launch(O4AllIntro.class, next).get();
            intro.findViewById(R.id.btnSkip).performClick();
            next = TestSupport.nextStarted(intro);
        }
        controller = TestSupport.launch(MainActivity.class, next);
        return controller.get();
    }

    MainActivity logoutAndOpenMain(MainActivity main, String phone) {
        open(main, "Logout", Fragment.class);
        return openMain(phone);
    }

    /** Opens a drawer entry as the user does and waits for its screen. */
    static <T extends Fragment> T open(MainActivity main, String entry, Class<T> type) {
        ListView menu = main.findViewById(R.id.lstMenu);
        int position = MainActivity.listDataHeader.indexOf(entry);
        assertTrue(entry + " in the drawer", position >= 0);
        menu.performItemClick(null, position, 0);
        if (entry.equals("Logout")) {
            clickText(ShadowDialog.getLatestDialog(), "Yes");
            assertEquals(LoginRegister.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
            return null;
        }
        return shown(main, type);
    }

    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        TestSupport.waitUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    static ViewTask loaded(ViewTask tasks) {
        TestSupport.waitUntil(() -> tasks.pd == null);
        return tasks;
    }

    static ViewTask addTask(MainActivity main, String description) {
        loaded(shown(main, ViewTask.class)).linAddTask.performClick();
        AddNewTask add = shown(main, AddNewTask.class);
        pickDate(add.txtTaskDate, 0);
        add.edttaskDiscription.setText(description);
        add.rippleAddTask.performClick();
        TestSupport.waitUntil(() -> AppUtils.pd == null);
        return loaded(shown(main, ViewTask.class));
    }

    static View row(ViewTask tasks, String description) {
        for (int i = 0; i < tasks.adapter.getCount(); i++)
            if (tasks.adapter.getItem(i).getTask_description().equals(description))
                return tasks.adapter.getView(i, null, tasks.lstData);
        throw new AssertionError("no task " + description);
    }

    /** Picks today plus the given days in the field's date picker; returns the date as dd-MM-yyyy. */
    static String pickDate(View field, int days) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> !picker.isShowing());
        return String.format("%1$td-%1$tm-%1$tY", c);
    }

    static void select(android.widget.Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        TestSupport.waitUntil(() -> item.equals(spinner.getSelectedItem()));
    }

    static void clickText(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        assertTrue(label, button != null);
        button.performClick();
    }

    static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
