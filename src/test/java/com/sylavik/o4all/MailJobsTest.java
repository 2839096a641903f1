package com.sylavik.o4all;

import static com.sylavik.o4all.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylavik.o4all.custom.ContactsCompletionView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/** In-app mail: the seller writes, the joined retailer reads (inbox, detail, sent, trash, compose). */
@RunWith(RobolectricTestRunner.class)
public class MailJobsTest {
    Backend backend;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        AppUtils.isChange = false;
        AppUtils.messageData.clear();
    }

    @Test
    public void composeSendsToTheChosenContactWithAnAttachment() throws Exception {
        MainActivity main = main(SELLER);
        open(main, "Messages");
        ComposeMail compose = compose(main);
        Spinner to = compose.findViewById(R.id.spinnTo);
        ContactsCompletionView contacts = compose.findViewById(R.id.searchView);
        to.setSelection(1);
        settle();
        assertEquals("Send to Selected Contacts", to.getSelectedItem());
        assertEquals(View.VISIBLE, compose.findViewById(R.id.linContact).getVisibility());
        contacts.append("City");
        waitUntil(() -> contacts.getAdapter().getCount() == 1);
        contacts.append(",");
        settle();
        assertEquals("[City Medical Store]", contacts.getObjects().toString());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "prices.txt");
        Files.write(file.toPath(), "Paracetamol 10".getBytes());
        attach(compose, file);
        assertEquals("prices.txt", text(compose, R.id.txtFileName));
        send(compose, "Price list", "New prices from Monday");
        assertEquals("Message sent successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(compose.isFinishing());

        shown(main).getView().findViewById(R.id.linSent).performClick();
        List<View> sent = rows(shown(main));
        assertEquals(1, sent.size());
        assertEquals("City Medical Store", text(sent.get(0), R.id.txtSender));
        assertEquals(View.VISIBLE, sent.get(0).findViewById(R.id.linAttach).getVisibility());

        List<View> inbox = rows(open(main(RETAILER), "Messages"));
        assertEquals(1, inbox.size());
        assertEquals("Demo Pharma Distributors", text(inbox.get(0), R.id.txtSender));
        assertEquals("Price list", text(inbox.get(0), R.id.txtMessageTitle));
        assertTrue(bold(inbox.get(0)));
        assertEquals(View.VISIBLE, inbox.get(0).findViewById(R.id.linAttach).getVisibility());
        assertTrue(rows(open(main(SALESMAN), "Messages")).isEmpty());
    }

    @Test
    public void inboxSearchesFiltersMarksAndDeletes() {
        MainActivity main = main(SELLER);
        open(main, "Messages");
        send(compose(main), "Price list", "New prices");
        send(compose(main), "Holiday notice", "Closed on Friday");

        main = main(RETAILER);
        Fragment inbox = open(main, "Messages");
        assertEquals(2, rows(inbox).size());
        type(inbox, R.id.edtSearch, "holi");
        assertEquals(List.of("Holiday notice"), titles(inbox));
        type(inbox, R.id.edtSearch, "");
        assertEquals(2, rows(inbox).size());

        choose(inbox, R.id.txtAction, "Mark as Read");
        assertEquals("please select checkbox to perform actions", ShadowToast.getTextOfLatestToast());
        check(inbox, 1);
        choose(inbox, R.id.txtAction, "Mark as Read");
        assertEquals("Message marked as read", ShadowToast.getTextOfLatestToast());
        choose(inbox, R.id.txtFilter, "Unread");
        assertEquals("Unread", text(inbox.getView(), R.id.txtFilter));
        assertEquals(List.of("Holiday notice"), titles(inbox));
        choose(inbox, R.id.txtFilter, "Read");
        assertEquals(List.of("Price list"), titles(inbox));
        choose(inbox, R.id.txtFilter, "All");
        assertEquals(2, rows(inbox).size());

        inbox.getView().findViewById(R.id.chkAction).performClick();
        choose(inbox, R.id.txtAction, "Mark as Unread");
        assertEquals("Message marked as unread", ShadowToast.getTextOfLatestToast());
        assertTrue(bold(rows(inbox).get(0)) && bold(rows(inbox).get(1)));
        inbox.getView().findViewById(R.id.chkAction).performClick();
        choose(inbox, R.id.txtAction, "Delete");
        yes();
        assertEquals("Message moved to trash", ShadowToast.getTextOfLatestToast());
        assertEquals("No Inbox Message", text(inbox.getView(), R.id.txtMessage));
        inbox.getView().findViewById(R.id.linTrash).performClick();
        assertEquals(2, rows(shown(main)).size());
    }

    @Test
    public void messageDetailMarksReadOpensTheAttachmentAndDeletes() throws Exception {
        MainActivity main = main(SELLER);
        open(main, "Messages");
        ComposeMail compose = compose(main);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stock.txt");
        Files.write(file.toPath(), "Stock 42".getBytes());
        attach(compose, file);
        send(compose, "Stock", "See the file");

        main = main(RETAILER);
        Fragment inbox = open(main, "Messages");
        rows(inbox).get(0).findViewById(R.id.linMain).performClick();
        MessageDetail detail = launch(MessageDetail.class, nextStarted(main)).get();
        settle();
        assertEquals("Stock", text(detail, R.id.txtTitle));
        assertEquals("Demo Pharma Distributors to me", text(detail, R.id.txtSenderName));
        assertTrue(text(detail, R.id.txtFileName).endsWith(".txt"));
        waitUntil(() -> AppUtils.isChange); // the read status is sent without a progress dialog
        back();
        assertFalse(bold(rows(inbox).get(0)));

        detail.findViewById(R.id.imgAttachmentImage).performClick();
        Intent view = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("Stock 42", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));

        detail.findViewById(R.id.rippleDelete).performClick();
        yes();
        assertEquals("Message moved to trash", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        back();
        assertTrue(rows(inbox).isEmpty());
    }

    @Test
    public void sentListSearchesOpensAndDeletes() {
        MainActivity main = main(SELLER);
        open(main, "Messages");
        send(compose(main), "Price list", "New prices");
        send(compose(main), "Holiday notice", "Closed on Friday");
        shown(main).getView().findViewById(R.id.linSent).performClick();
        Fragment sent = shown(main);
        assertEquals(List.of("Holiday notice", "Price list"), titles(sent));
        type(sent, R.id.edtSearch, "price");
        assertEquals(List.of("Price list"), titles(sent));

        rows(sent).get(0).findViewById(R.id.linMain).performClick();
        SentMessageDetail detail = launch(SentMessageDetail.class, nextStarted(main)).get();
        assertEquals("Sent Message", text(detail, R.id.txtHeader));
        assertEquals("Demo Pharma Distributors to City Medical Store,Sunil Patel,Asha Mehta", text(detail, R.id.txtSenderName));
        detail.findViewById(R.id.rippleDelete).performClick();
        yes();
        assertEquals("Message moved to trash", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        back();
        assertEquals(List.of("Holiday notice"), titles(sent));
        check(sent, 0);
        sent.getView().findViewById(R.id.imgRefresh).performClick(); // the tick goes with the reloaded rows
        settle();

        choose(sent, R.id.txtAction, "Delete");
        assertEquals("please select checkbox to perform action...", ShadowToast.getTextOfLatestToast());
        check(sent, 0);
        choose(sent, R.id.txtAction, "Delete");
        yes();
        assertEquals("No Records Found", text(sent.getView(), R.id.txtMessage));
        assertTrue(sent.getView().findViewById(R.id.imgbtnCreateNew).isShown());
        sent.getView().findViewById(R.id.linTrash).performClick();
        List<View> trash = rows(shown(main));
        assertEquals(2, trash.size());
        assertEquals("To: City Medical Store,Sunil Patel,Asha Mehta", text(trash.get(0), R.id.txtSender));
    }

    @Test
    public void trashSearchesOpensAndDeletesForever() {
        Fragment trash = trashOfTwo();
        MainActivity main = (MainActivity) trash.getActivity();
        assertEquals(List.of("Holiday notice", "Price list"), titles(trash));
        assertEquals("Demo Pharma Distributors", text(rows(trash).get(0), R.id.txtSender));
        type(trash, R.id.edtSearch, "price");
        assertEquals(List.of("Price list"), titles(trash));

        rows(trash).get(0).findViewById(R.id.linMain).performClick();
        SentMessageDetail detail = launch(SentMessageDetail.class, nextStarted(main)).get();
        assertEquals("Trash Message", text(detail, R.id.txtHeader));
        assertEquals("Demo Pharma Distributors to me", text(detail, R.id.txtSenderName));
        detail.findViewById(R.id.rippleDelete).performClick();
        yes();
        assertEquals("Message deleted permanently", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        back();
        assertEquals(List.of("Holiday notice"), titles(trash));

        choose(trash, R.id.txtAction, "Delete Forever");
        assertEquals("please select message to delete...", ShadowToast.getTextOfLatestToast());
        check(trash, 0);
        choose(trash, R.id.txtAction, "Delete Forever");
        yes();
        assertEquals("No Records Found", text(trash.getView(), R.id.txtMessage));
        assertTrue(rows(trash).isEmpty());

        main = main(SELLER);
        open(main, "Messages").getView().findViewById(R.id.linSent).performClick();
        assertEquals(2, rows(shown(main)).size());
    }

    @Test
    public void trashSelectAllDuringASearchKeepsTheOtherMessages() {
        Fragment trash = trashOfTwo();
        type(trash, R.id.edtSearch, "price");
        trash.getView().findViewById(R.id.chkAction).performClick();
        type(trash, R.id.edtSearch, "");
        assertEquals(List.of("Holiday notice", "Price list"), titles(trash));
    }

    @Test
    public void composeChecksItsFieldsAndDiscards() throws Exception {
        MainActivity main = main(SELLER);
        open(main, "Messages");
        ComposeMail compose = compose(main);
        Spinner to = compose.findViewById(R.id.spinnTo);
        ContactsCompletionView contacts = compose.findViewById(R.id.searchView);
        to.setSelection(1);
        settle();
        contacts.append("Sun");
        waitUntil(() -> contacts.getAdapter().getCount() == 1);
        contacts.append(",");
        settle();
        assertEquals("[Sunil Patel]", contacts.getObjects().toString());
        contacts.setSelection(contacts.length());
        contacts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        settle();
        assertTrue(contacts.getObjects().isEmpty());
        send(compose, "Visit", "Tomorrow");
        assertEquals("Please Select message receiver", ShadowToast.getTextOfLatestToast());

        to.setSelection(0);
        settle();
        send(compose, " ", "Tomorrow");
        assertEquals("please enter message subject\t", ShadowToast.getTextOfLatestToast());
        send(compose, "Visit", " ");
        assertEquals("enter message description", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());

        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.pdf");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(15 * 1024 * 1024 + 1024);
        }
        attach(compose, big);
        assertEquals("Max File size is 15 MB or less", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, compose.findViewById(R.id.txtFileName).getVisibility());

        backend.stop();
        send(compose, "Visit", "Tomorrow");
        assertEquals(compose.getString(R.string.serverNoResponse), ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
        backend = startBackend();
        compose.findViewById(R.id.rippleDiscard).performClick();
        assertTrue(compose.isFinishing());
        shown(main).getView().findViewById(R.id.linSent).performClick();
        assertTrue(rows(shown(main)).isEmpty());
    }

    @Test
    public void composeSendsToNoOneUnpickedAndNoRemovedFile() throws Exception {
        MainActivity main = main(SELLER);
        open(main, "Messages");
        ComposeMail compose = compose(main);
        Spinner to = compose.findViewById(R.id.spinnTo);
        to.setSelection(1);
        settle();
        send(compose, "Visit", "Tomorrow");
        assertEquals("Please Select message receiver", ShadowToast.getTextOfLatestToast());

        to.setSelection(0);
        settle();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.txt");
        Files.write(file.toPath(), "Old prices".getBytes());
        attach(compose, file);
        compose.findViewById(R.id.txtFileName).performClick();
        send(compose, "Visit", "Tomorrow");
        assertTrue(compose.isFinishing());
        shown(main).getView().findViewById(R.id.linSent).performClick();
        assertEquals(View.INVISIBLE, rows(shown(main)).get(0).findViewById(R.id.linAttach).getVisibility());
    }

    @Test
    public void employeeSeesOnlyWhatHisRightsAllow() {
        MainActivity main = main(SELLER);
        open(main, "Messages");
        send(compose(main), "Price list", "New prices");
        backend.store.userByPhone(EMPLOYEE).accessRights = "Message_Inbox List|:|Message_Inbox Detail";

        main = main(EMPLOYEE);
        Fragment inbox = open(main, "Messages");
        for (int id : new int[]{R.id.imgbtnCreateNew, R.id.linSent, R.id.linTrash, R.id.linAction, R.id.edtSearch})
            assertEquals(View.GONE, inbox.getView().findViewById(id).getVisibility());
        View row = rows(inbox).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.chkMark).getVisibility());
        row.findViewById(R.id.linMain).performClick();
        MessageDetail detail = launch(MessageDetail.class, nextStarted(main)).get();
        assertEquals("Price list", text(detail, R.id.txtTitle));
        assertEquals(View.GONE, detail.findViewById(R.id.rippleDelete).getVisibility());
    }

    MainActivity main(String phone) {
        signIn(phone);
        controller = launch(MainActivity.class, new Intent());
        return controller.get();
    }

    /** Back on the list screen after a detail screen closed. */
    void back() {
        controller.pause().resume();
        settle();
    }

    /** The retailer's Trash, once the two messages the seller sent are deleted from the Inbox. */
    Fragment trashOfTwo() {
        MainActivity main = main(SELLER);
        open(main, "Messages");
        send(compose(main), "Price list", "New prices");
        send(compose(main), "Holiday notice", "Closed on Friday");
        main = main(RETAILER);
        Fragment inbox = open(main, "Messages");
        inbox.getView().findViewById(R.id.chkAction).performClick();
        choose(inbox, R.id.txtAction, "Delete");
        yes();
        inbox.getView().findViewById(R.id.linTrash).performClick();
        Fragment trash = shown(main);
        return trash;
    }

    /** Opens a drawer entry as the user does and returns the screen shown, its list loaded. */
    Fragment open(MainActivity main, String entry) {
        ListView menu = main.findViewById(R.id.lstMenu);
        menu.performItemClick(null, MainActivity.listDataHeader.indexOf(entry), 0);
        return shown(main);
    }

    static Fragment shown(MainActivity main) {
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The compose button of the mail screen shown (to be seen), with the contacts loaded ("Send to All" chosen). */
    static ComposeMail compose(MainActivity main) {
        View button = shown(main).getView().findViewById(R.id.imgbtnCreateNew);
        assertTrue(button.isShown());
        button.performClick();
        ComposeMail compose = launch(ComposeMail.class, nextStarted(main)).get();
        settle();
        return compose;
    }

    static void attach(ComposeMail compose, File file) {
        compose.findViewById(R.id.rippleChooseFile).performClick();
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    static void send(ComposeMail compose, String subject, String body) {
        ((TextView) compose.findViewById(R.id.edtSubject)).setText(subject);
        ((TextView) compose.findViewById(R.id.edtText)).setText(body);
        compose.findViewById(R.id.rippleSend).performClick();
        settle();
    }

    static void type(Fragment screen, int id, String text) {
        ((TextView) screen.getView().findViewById(id)).setText(text);
        settle();
    }

    /** Ticks the row's checkbox. */
    static void check(Fragment screen, int row) {
        rows(screen).get(row).findViewById(R.id.chkMark).performClick();
    }

    /** Opens the popup menu of a control and picks the entry with that title. */
    static void choose(Fragment screen, int anchor, String title) {
        screen.getView().findViewById(anchor).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(null, i, 0);
                settle();
                return;
            }
        fail("no menu entry " + title);
    }

    /** Confirms the dialog shown. */
    static void yes() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        settle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static List<View> rows(Fragment screen) {
        ListView list = screen.getView().findViewById(R.id.lstData);
        List<View> rows = new ArrayList<>();
        if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE)
            for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    static List<String> titles(Fragment screen) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(screen)) titles.add(text(row, R.id.txtMessageTitle));
        return titles;
    }

    static boolean bold(View row) {
        TextView sender = row.findViewById(R.id.txtSender);
        return sender.getTypeface() != null && sender.getTypeface().getStyle() == Typeface.BOLD;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs the posted work, then waits until the progress dialog is gone. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }
}
