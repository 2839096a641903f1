/*
 * Shows one sent or trashed message whose fields all arrive as Intent extras: subject, date, the
 * HTML body in a WebView, a sender line and an optional attachment preview. Whether the delete
 * button shows depends on auth_type and the access rights stored in DBHelper. A delete goes
 * through a confirm dialog, then a worker thread calls one of two GET services, and a UI-thread
 * Handler parses the JSON reply. The worker and the Handler share the responseMessage and
 * isServerBusy fields. An attachment download runs in the Downloader AsyncTask, which reports
 * progress in a notification; downloadFile must build mNotifyManager and mBuilder before that task
 * starts, and isOpen decides whether the file is opened when the download ends.
 */
package com.sylavik.o4all;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NotificationCompat;

import com.sylavik.o4all.custom.Fontawesome.FontAwesomeIcon;
import com.sylavik.o4all.custom.Fontawesome.IconicFontDrawable;
import com.sylavik.o4all.custom.Fontawesome.IconicTextView;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.ImageLoader.ImageLoader;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.RippleView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.dialog.NiftyDialogBuilder;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.data.AccessRights;
import com.sylavik.o4all.data.MessageReceiver;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class SentMessageDetail extends AppCompatActivity {

    /**
     * Preferences file named after the app_name string; onCreate reads only auth_type and uid from
     * it, with "" when a key is missing.
     */
    SharedPreferences mPref;

    /**
     * All of these are filled from Intent extras in onCreate. message_from_image,
     * message_has_attachment and message_attachment_path are dereferenced directly there, so the
     * caller must supply them.
     */
    String auth_type, loginUserId, mid, message_from_id, message_original_date, message_listing_display_date,
            message_detail_display_date, message_content, message_from_image, message_reciever_data, message_has_attachment,
            message_total_attachment, message_subject, message_from_name, message_attachment_path;

    Intent getIntentData;
    TransparentProgressDialog pd;
    /**
     * Written by deleteMessage or deleteTrashMessage on the worker thread and read by the delete
     * Handler. It starts empty, so the Handler parses nothing if no reply body was received.
     */
    String responseMessage = "";
    /**
     * isServerBusy is set by the delete methods on network errors and cleared by the Handler.
     * isOpen records which attachment view was tapped. isTrash picks trash or sent behaviour for
     * the whole screen.
     */
    boolean isServerBusy = false, isOpen = false, isTrash = false;
    HeaderTextView txtHeader;
    LightTextView txtDownloadAttach, txtTitle, txtSenderName, txtFileName, txtMessageTime;
    WebView txtMessage;
    AppCompatImageView imageSender, imgAttachmentImage;
    LinearLayout linAttachment;
    RippleView rippleDelete;
    IconicTextView iconDelete;
    public ImageLoader imageLoader;
    /**
     * Set by Downloader.doInBackground once the target file is known, and read again in
     * onPostExecute to build the view intent and the path toast.
     */
    File downloadFileName;
    /**
     * imageExtensionList holds lowercase extensions that get an inline preview. senderId is built
     * only in trash mode. accessRightList is the flattened list of right strings used for contains
     * checks.
     */
    List<String> imageExtensionList, senderId, accessRightList;
    DBHelper db;
    List<AccessRights> accessRights;
    /**
     * Both are created fresh by downloadFile and then used by every Downloader callback;
     * Downloader must not run before downloadFile.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Fixed notification id, so progress updates, completion and cancel all act on one
     * notification, and a second download replaces the first.
     */
    int id = 1;

    /**
     * Activity context kept for Downloader, which uses it for toasts and for the PendingIntent.
     */
    Context con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sent_message_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Message Detail");
        mPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        loginUserId = mPref.getString("uid", "");

        con = SentMessageDetail.this;
        db = new DBHelper(SentMessageDetail.this);

        // The empty list is replaced by db.getAccessRights() on the next line. The loop then
        // copies each getAccess_rights() string into accessRightList so the visibility checks
        // below can use contains.
        accessRights = new ArrayList<>();
        accessRightList = new ArrayList<>();
        accessRights = db.getAccessRights();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights accessRight = accessRights.get(i);
            accessRightList.add(accessRight.getAccess_rights());
        }

        // Binds the views; it has to run before anything below sets visibility or text on
        // rippleDelete, txtHeader or the other widgets.
        init();
        // Entries are lowercase because the check at the preview lowercases the extension first;
        // for example "PHOTO.JPG" gives "jpg" and matches.
        imageExtensionList = new ArrayList<String>();

        imageExtensionList.add("png");
        imageExtensionList.add("jpeg");
        imageExtensionList.add("jpg");
        imageExtensionList.add("bmp");

        imageLoader = new ImageLoader(SentMessageDetail.this);

        getIntentData = getIntent();

        // Every extra the screen needs is read here once; the listing screen is expected to pass
        // all of them under these keys.
        mid = getIntentData.getStringExtra("id");
        message_from_id = getIntentData.getStringExtra("message_from_id");
        message_from_name = getIntentData.getStringExtra("message_from_name");
        message_from_image = getIntentData.getStringExtra("message_from_image");
        message_subject = getIntentData.getStringExtra("message_subject");
        message_original_date = getIntentData.getStringExtra("message_original_date");
        message_listing_display_date = getIntentData.getStringExtra("message_listing_display_date");
        message_detail_display_date = getIntentData.getStringExtra("message_detail_display_date");
        message_content = getIntentData.getStringExtra("message_content");
        message_reciever_data = getIntentData.getStringExtra("message_reciever_data");
        message_has_attachment = getIntentData.getStringExtra("message_has_attachment");
        message_total_attachment = getIntentData.getStringExtra("message_total_attachment");
        message_attachment_path = getIntentData.getStringExtra("message_attachment_path");
        // Defaults to false, so an intent without the flag shows the sent-message mode.
        isTrash = getIntentData.getBooleanExtra("isTrash", false);

        // Collects the to_id of each entry in the shared AppUtils.messageData list. In trash mode
        // it decides whether the sender line reads "to me".
        if (isTrash) {
            senderId = new ArrayList<>();
            for (int i = 0; i < AppUtils.messageData.size(); i++) {
                MessageReceiver messageReceiver = AppUtils.messageData.get(i);
                senderId.add(messageReceiver.getTo_id());
            }
        }

        // When auth_type is "E", the delete button needs a stored right: the delete-forever right
        // in trash mode, the sent-delete right otherwise. For any other auth_type the button is
        // always visible.
        if (auth_type.equals("E")) {
            if (isTrash) {
                if (accessRightList.contains(getString(R.string.access_message_trash_delete_forever))) {
                    rippleDelete.setVisibility(View.VISIBLE);
                } else
                    rippleDelete.setVisibility(View.GONE);
            } else {
                if (accessRightList.contains(getString(R.string.access_message_sent_delete))) {
                    rippleDelete.setVisibility(View.VISIBLE);
                } else
                    rippleDelete.setVisibility(View.GONE);
            }
        } else
            rippleDelete.setVisibility(View.VISIBLE);

        if (isTrash) {
            txtHeader.setText("Trash Message");
        } else {
            txtHeader.setText("Sent Message");
        }
        // The literal text "null" is treated the same as an empty string, so either one shows the
        // no_image placeholder instead of loading a URL.
        if (message_from_image.equals("") || message_from_image.equals("null")) {
            imageSender.setImageResource(R.drawable.no_image);
        } else {
            imageLoader.DisplayImage(message_from_image, imageSender);
        }

        // The attachment flag is compared case-insensitively, so "y" and "Y" both show the
        // attachment row.
        if (message_has_attachment.toUpperCase().equals("Y")) {
            linAttachment.setVisibility(View.VISIBLE);

            // lastIndexOf returns -1 when there is no '/', so the +1 keeps the whole path as the
            // name. Example: "files/Report.PDF" gives "Report.PDF", whose last dot part "PDF"
            // lowercases to "pdf"; that is not in the list, so the blank_file icon shows.
            String fileName = message_attachment_path.substring(message_attachment_path.lastIndexOf('/') + 1);
            String[] split = fileName.split("\\.");
            String extension = split[split.length - 1];
            if (imageExtensionList.contains(extension.toLowerCase())) {
                imageLoader.DisplayImage(message_attachment_path, imgAttachmentImage);
            } else {
                imgAttachmentImage.setImageResource(R.drawable.blank_file);
            }
            txtFileName.setText(fileName);
        } else {
            linAttachment.setVisibility(View.GONE);

        }

        txtTitle.setText(message_subject);
        txtMessageTime.setText(message_detail_display_date);
        // Html.fromHtml(...).toString() turns the stored HTML into plain text, which decodes
        // entities and drops tags. The result is wrapped in a bare html/body page, so the WebView
        // shows the text without the original formatting.
        String html = "<html><body>" + Html.fromHtml(message_content).toString() +
                "</body></html>";
        // A null base URL and UTF-8 encoding are used, so the page has no origin to resolve
        // relative links against.
        txtMessage.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // In trash mode, a sender id found among the receivers' to_id values shows "to me";
        // otherwise, and always in sent mode, message_reciever_data names the recipients.
        if (isTrash) {
            if (senderId.contains(message_from_id)) {
                txtSenderName.setText(Html.fromHtml("<b>" + message_from_name + "</b>" + " to " + "<b>me</b>"));
            } else
                txtSenderName.setText(Html.fromHtml("<b>" + message_from_name + "</b>" + " to " + "<b>" + message_reciever_data + "</b>"));
        } else
            txtSenderName.setText(Html.fromHtml("<b>" + message_from_name + "</b>" + " to " + "<b>" + message_reciever_data + "</b>"));

        // Checks for a network first, then asks for confirmation; only the Yes button starts the
        // delete.
        rippleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(SentMessageDetail.this)) {
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(SentMessageDetail.this);
                    dialogBuilder
                            .withTitle("Confirm")
                            .withMessage("Are you sure you want to delete selected messages ?")
                            .withIcon(getResources().getDrawable(R.drawable.app_logo))
                            .withButton1Text("Yes")
                            .withButton2Text("No")
                            .isCancelableOnTouchOutside(true)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();

                                    // Copied to a final local so the anonymous Thread below can
                                    // read it.
                                    final String mId = mid;
                                    if (isTrash) {
                                        // The wording of the progress dialog differs between trash
                                        // and sent mode; either way it stays up until the Handler
                                        // runs.
                                        pd = new TransparentProgressDialog(SentMessageDetail.this, R.drawable.app_logo, "<b>Please Wait,</b><br/>While deleting your trash message...");
                                        pd.show();
                                    } else {
                                        pd = new TransparentProgressDialog(SentMessageDetail.this, R.drawable.app_logo, "<b>Please Wait,</b><br/>While deleting your sent message...");
                                        pd.show();
                                    }

                                    // Created on the UI thread inside the click, so handleMessage
                                    // runs there. It dismisses the dialog, then reports a network
                                    // failure if isServerBusy is set, or else parses
                                    // responseMessage.
                                    final Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                                pd = null;
                                            }
                                            if (!isServerBusy) {

                                                // An empty reply shows no toast at all; the dialog
                                                // simply closes.
                                                if (responseMessage != null) {
                                                    if (responseMessage.length() > 0) {

                                                        try {
                                                            JSONObject mainObject = new JSONObject(responseMessage);

                                                            // The server's error_msg is shown in both branches.
                                                            // Only success "1" sets AppUtils.isChange and closes
                                                            // the screen. Bad JSON or a missing key falls to the
                                                            // catch and shows serverNoResponse.
                                                            if ((mainObject.getString("success")).equals("1")) {
                                                                String str = mainObject.getString("error_msg");
                                                                AppUtils.showShortToast(SentMessageDetail.this, str);

                                                                AppUtils.isChange = true;

                                                                onBack();
                                                            } else {
                                                                String str = mainObject.getString("error_msg");
                                                                AppUtils.showShortToast(SentMessageDetail.this, str);
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            AppUtils.showShortToast(SentMessageDetail.this, getString(R.string.serverNoResponse));
                                                        }


                                                    }
                                                }
                                            } else {
                                                // Clears the flag so that a later delete attempt is
                                                // not reported as a failure in advance.
                                                isServerBusy = false;
                                                AppUtils.showShortToast(SentMessageDetail.this, getString(R.string.serverNoResponse));
                                            }
                                        }
                                    };
                                    // The delete runs off the UI thread. The finally block makes
                                    // sure the Handler is signalled even if the delete throws, so
                                    // the progress dialog is always dismissed.
                                    new Thread() {
                                        public void run() {
                                            try {
                                                if (isTrash) {
                                                    deleteTrashMessage(mId);
                                                } else {
                                                    deleteMessage(mId);
                                                }
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            } finally {
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    }.start();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogBuilder.dismiss();
                                }
                            })
                            .show();
                } else {
                    AppUtils.showShortToast(SentMessageDetail.this, getString(R.string.noInternet));
                }
            }
        });

        // Download only: isOpen false means the file is not opened on completion, and the finished
        // notification offers to open it instead.
        txtDownloadAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = false;
                if (AppUtils.isNetworkAvailable(SentMessageDetail.this)) {
                    downloadFile();
                } else {
                    AppUtils.showShortToast(SentMessageDetail.this, getString(R.string.noInternet));
                }
            }
        });

        // Tapping the preview downloads the file and then opens it straight away, because isOpen
        // is true.
        imgAttachmentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = true;
                if (AppUtils.isNetworkAvailable(SentMessageDetail.this)) {
                    downloadFile();
                } else {
                    AppUtils.showShortToast(SentMessageDetail.this, getString(R.string.noInternet));
                }
            }
        });
    }


    /**
     * Looks up every view this screen uses. It also paints the delete icon as a white FontAwesome
     * trash glyph, using setBackground on API 16 and later and setBackgroundDrawable below that.
     */
    public void init() {
        linAttachment = (LinearLayout) findViewById(R.id.linAttachment);

        txtDownloadAttach = (LightTextView) findViewById(R.id.txtDownloadAttach);
        imgAttachmentImage = (AppCompatImageView) findViewById(R.id.imgAttachmentImage);

        txtHeader = (HeaderTextView) findViewById(R.id.txtHeader);
        txtTitle = (LightTextView) findViewById(R.id.txtTitle);
        txtSenderName = (LightTextView) findViewById(R.id.txtSenderName);
        txtMessageTime = (LightTextView) findViewById(R.id.txtMessageTime);
        txtMessage = (WebView) findViewById(R.id.txtMessage);

        txtFileName = (LightTextView) findViewById(R.id.txtFileName);
        imageSender = (AppCompatImageView) findViewById(R.id.imageSender);

        rippleDelete = (RippleView) findViewById(R.id.rippleDelete);
        iconDelete = (IconicTextView) findViewById(R.id.iconDelete);
        IconicFontDrawable iconicFontDrawable = new IconicFontDrawable((Context) this);
        iconicFontDrawable.setIcon(FontAwesomeIcon.TRASH);
        iconicFontDrawable.setIconColor(getResources().getColor(R.color.white));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconDelete.setBackground(iconicFontDrawable);
        } else {
            iconDelete.setBackgroundDrawable(iconicFontDrawable);
        }
    }

    /**
     * Builds a fresh notification builder for each download, so text set by an earlier run
     * ("Download complete") does not carry over. It then starts Downloader with the attachment
     * URL.
     */
    public void downloadFile() {
        mNotifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.app_logo);
        new Downloader().execute(message_attachment_path);
    }

    /**
     * Sets the shared AppUtils.isChange flag before finishing; the delete Handler reaches this
     * only after a successful delete.
     */
    public void onBack() {
        AppUtils.isChange = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar home arrow finishes without touching AppUtils.isChange; every other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:{
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on the worker thread and returns nothing; the outcome is left in responseMessage or
     * isServerBusy. The user id is UTF-8 Base64 encoded. Base64.DEFAULT ends with a newline, so
     * uid "42" becomes "NDI=\n" and is sent as "NDI%3D%0A". The id list is URL-encoded and sent to
     * the app_delete_from_sentbox service.
     */
    public void deleteMessage(String messageIds) {

        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String loginId = Base64.encodeToString(data, Base64.DEFAULT);

        String strURL = null;
        try {
            strURL = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&service=app_delete_from_sentbox&login_user_id="
                    + URLEncoder.encode(loginId) + "&msg_ids=" + URLEncoder.encode(messageIds);
            if (AppUtils.isDebug)
                Log.d("Url", "" + strURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpClient client = new MyHttpClient(httpParameters);

        HttpGet get = new HttpGet(strURL);
        try {
            HttpResponse response = null;
            response = client.execute(get);
            // The body is read whatever the HTTP status, and the Handler then parses it as JSON.
            if (response != null) {
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        }
    }

    /**
     * The same request as deleteMessage, with the same id encoding and the same shared result
     * fields, but it calls the app_delete_forever service used in trash mode.
     */
    public void deleteTrashMessage(String messageIds) {

        byte[] data = null;
        try {
            data = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String loginId = Base64.encodeToString(data, Base64.DEFAULT);

        String strURL = null;
        try {
            strURL = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY + "&service=app_delete_forever&login_user_id="
                    + URLEncoder.encode(loginId) + "&msg_ids=" + URLEncoder.encode(messageIds);
            if (AppUtils.isDebug)
                Log.d("Url", "" + strURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpClient client = new MyHttpClient(httpParameters);

        HttpGet get = new HttpGet(strURL);
        try {
            HttpResponse response = null;
            response = client.execute(get);
            if (response != null) {
                responseMessage = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("response message", "response " + responseMessage);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isServerBusy = true;
        }
    }

    /**
     * Takes the URL as its only parameter and publishes integer percentages. It returns "1" on
     * success, "0" for a non-200 status, an exception's text on error, and null when cancelled.
     */
    private class Downloader extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Posts the notification at 0 of 100 before any bytes are read.
            mBuilder.setProgress(100, 0, false);

            mNotifyManager.notify(id, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Each update rebuilds and re-posts the notification under the same id, replacing the
            // previous progress.
            mBuilder.setProgress(100, progress[0], false);

            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... sUrl) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A non-200 status returns before any directory or file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "0";
                }

                // getContentLength gives -1 when the server sends no length; progress is then
                // never published.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                File root = Environment.getExternalStorageDirectory();
                // Files go under an external storage folder named after the app, in a Files
                // subfolder, which mkdirs creates along with any missing parents.
                File dir = new File(root.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + "Files");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The name is taken after the last '/' of the URL. An existing file of the same
                // name is overwritten, because FileOutputStream truncates it.
                String filename = sUrl[0].substring(sUrl[0].lastIndexOf('/') + 1);
                File file = new File(dir, filename);
                downloadFileName = file;

                output = new FileOutputStream(downloadFileName.getAbsolutePath());

                // Reads in 4096-byte chunks. total is a long, so total * 100 does not overflow.
                // Example: with a length of 20000, after two full reads total is 8192 and 819200 /
                // 20000 gives 40 percent.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // On cancel it returns null; AsyncTask then calls onCancelled rather than
                    // onPostExecute, so the notification keeps its last progress.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // The exception's text becomes the result, which onPostExecute treats like any
                // other value other than "1".
                return e.toString();
            } finally {
                // The finally block closes both streams and disconnects on every exit path,
                // including the early "0" return; close errors are ignored.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This text is set before the result is checked; on failure the notification is
            // cancelled below anyway.
            mBuilder.setContentText("Download complete");
            mBuilder.setProgress(100, 100, false);
            // "1" means success; "0" or an exception message means the download failed
            if (result.equals("1")) {
                // The content intent views the file with a MIME type guessed from its extension;
                // an unknown extension gives a null type. If building it throws, the toast shows
                // and the notification is cancelled, then posted again below with no content
                // intent.
                PendingIntent pendingIntent = null;
                try {
                    File file = new File(downloadFileName.getAbsolutePath());
                    URL url = file.toURI().toURL();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url.toString()));
                    intent.setDataAndType(Uri.fromFile(new File(downloadFileName.toString())), type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent = PendingIntent.getActivity(con, 0, intent,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (ActivityNotFoundException | MalformedURLException e) {
                    AppUtils.showShortToast(con, "File can't Open");
                    mNotifyManager.cancel(id);
                }
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setAutoCancel(true);
                mNotifyManager.notify(id, mBuilder.build());
                // When the preview was tapped, a viewer starts at once and the notification is
                // then removed, whether or not the viewer could be opened.
                if (isOpen) {
                    try {
                        File file = new File(downloadFileName.getAbsolutePath());
                        URL url1 = file.toURI().toURL();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url1.toString()));
                        intent.setDataAndType(Uri.fromFile(new File(downloadFileName.toString())), type);
                        startActivity(intent);
                    } catch (ActivityNotFoundException | MalformedURLException e) {
                        AppUtils.showShortToast(con, "File can't Open");
                    }
                    mNotifyManager.cancel(id);
                }
                // On every successful download the saved file's absolute path is shown in a long
                // toast.
                AppUtils.showLongToast(con, "file store at " + downloadFileName.getAbsolutePath());
            } else {
                // Any result other than "1" removes the progress notification and reports that the
                // download failed.
                mNotifyManager.cancel(id);
                AppUtils.showShortToast(con, "File can't Download");
            }
        }


    }
}
