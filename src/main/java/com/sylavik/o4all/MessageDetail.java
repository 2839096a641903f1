/*
 * Shows one inbox message whose fields arrive as string extras on the launching Intent, marks it
 * read on the server, lets the user delete it, and downloads its attachment. onCreate reads access
 * rights from the local database and login data from shared preferences, binds the views found by
 * init, fills them from the extras, and wires the click handlers. Each server call runs on a plain
 * thread that stores the raw reply text or a failure flag in fields, then posts an empty message
 * to a Handler created on the UI thread, which parses the JSON reply and updates the screen.
 * Attachment downloads go through an AsyncTask that writes the file under external storage and
 * reports progress in one notification, reused through a fixed id.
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
import android.text.TextUtils;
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

public class MessageDetail extends AppCompatActivity {

    WebView txtMessage;
    HeaderTextView txtHeader;
    IconicTextView iconDelete;
    LightTextView txtTitle, txtSenderName, txtMessageTime, txtFileName, txtDownloadAttach;
    AppCompatImageView imgAttachmentImage, imageSender;
    Context con;
    SharedPreferences mPref;
    /**
     * accessRightList holds the right names loaded from the database in onCreate;
     * imageExtensionList holds the lowercase extensions whose attachments are shown as thumbnails
     * rather than a generic file icon.
     */
    List<String> accessRightList, imageExtensionList;
    DBHelper db;
    RippleView rippleDelete;
    /**
     * Set by Downloader.doInBackground before the file is written and read by onPostExecute to
     * build the view intent and the path toast, so it names the file of the most recent download.
     */
    File downloadFileName;

    TransparentProgressDialog pd;
    Intent getIntentData;
    List<AccessRights> accessRights;
    LinearLayout linAttachment;
    String auth_type, loginUserId;

    /**
     * The mark-as-read worker writes this field, and its handler reads the response stored last.
     */
    String responseMessage = "";
    /**
     * The delete worker writes these fields, and only the delete handler reads them.
     */
    volatile String deleteResponseMessage = "";
    volatile boolean isDeleteServerBusy = false;
    /**
     * Set to true by changeMessageStatus when the request throws a protocol or I/O error; the
     * mark-as-read handler clears it and starts another attempt.
     */
    boolean isServerBusy = false;
    /**
     * These message fields are filled from Intent extras in onCreate; message_from_image,
     * message_has_attachment and message_read_status are dereferenced there, so the launching
     * Intent must supply them.
     */
    String message_id = "";
    String message_from_id = "";
    String message_from_display_name = "";
    String message_from_image = "";
    String message_read_status = "";
    String message_subject = "";
    String message_date = "";
    String message_display_date_listing = "";
    String message_display_date_detail = "";
    String message_content = "";
    String message_has_attachment = "";
    String message_total_attachment = "";

    public ImageLoader imageLoader;
    String message_attachment_path = "";

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Fixed notification id, so each download updates or replaces the same notification instead of
     * adding a new one.
     */
    int id = 1;
    /**
     * True when the thumbnail is tapped and false when the download text is tapped; onPostExecute
     * opens the file in a viewer only when it is true.
     */
    boolean isOpen = false;

    /**
     * Called whenever this activity is created
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("Message Detail");

        // The preferences file is named after the app_name string, and missing keys fall back to
        // empty strings.
        mPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        auth_type = mPref.getString("auth_type", "");
        loginUserId = mPref.getString("uid", "");
        con = this;
        db = new DBHelper(this);
        accessRights = new ArrayList<AccessRights>();
        accessRightList = new ArrayList<>();
        accessRights = db.getAccessRights();
        for (int i = 0; i < accessRights.size(); i++) {
            AccessRights dataObj = accessRights.get(i);
            accessRightList.add(dataObj.getAccess_rights());
        }
        // Views must be bound before the visibility and text calls below use them.
        init();

        imageExtensionList = new ArrayList<String>();
        imageExtensionList.add("png");
        imageExtensionList.add("jpeg");
        imageExtensionList.add("jpg");
        imageExtensionList.add("bmp");

        // For auth type "E" the delete control appears only when the inbox-delete right is in the
        // loaded list; every other auth type always sees it.
        if (auth_type.equals("E")) {
            if (accessRightList.contains(getString(R.string.access_message_inbox_delete)))
                rippleDelete.setVisibility(View.VISIBLE);
            else
                rippleDelete.setVisibility(View.GONE);
        } else {
            rippleDelete.setVisibility(View.VISIBLE);
        }

        imageLoader = new ImageLoader(this);
        getIntentData = getIntent();
        message_id = getIntentData.getStringExtra("message_id");
        message_from_id = getIntentData.getStringExtra("message_from_id");
        message_from_display_name = getIntentData.getStringExtra("message_from_display_name");
        message_from_image = getIntentData.getStringExtra("message_from_image");

        message_read_status = getIntentData.getStringExtra("message_read_status");
        message_subject = getIntentData.getStringExtra("message_subject");
        message_date = getIntentData.getStringExtra("message_date");
        message_display_date_listing = getIntentData.getStringExtra("message_display_date_listing");
        message_display_date_detail = getIntentData.getStringExtra("message_display_date_detail");
        message_content = getIntentData.getStringExtra("message_content");
        message_has_attachment = getIntentData.getStringExtra("message_has_attachment");
        message_total_attachment = getIntentData.getStringExtra("message_total_attachment");
        message_attachment_path = getIntentData.getStringExtra("message_attachment_path");

        // The sender image may arrive as an empty string or as the literal text "null"; both fall
        // back to the placeholder drawable.
        if (message_from_image.equals("") || message_from_image.equals("null")) {
            imageSender.setImageResource(R.drawable.no_image);
        } else {
            imageLoader.DisplayImage(message_from_image, imageSender);
        }

        if (message_has_attachment.toUpperCase().equals("Y")) {
            linAttachment.setVisibility(View.VISIBLE);
            // Takes the text after the last '/', or the whole path when there is none, because
            // lastIndexOf returns -1. For ".../docs/report.PDF" the name is "report.PDF", the
            // split gives ["report", "PDF"], and "pdf" is not in the list, so the blank file icon
            // is shown; "photo.JPG" gives "jpg" and is loaded as an image. A name without a dot is
            // compared whole.
            String name = message_attachment_path.substring(message_attachment_path.lastIndexOf('/') + 1);
            String parts[] = name.split("\\.");

            if (imageExtensionList.contains(parts[parts.length - 1].toLowerCase())) {
                imageLoader.DisplayImage(message_attachment_path, imgAttachmentImage);
            } else {
                imgAttachmentImage.setImageResource(R.drawable.blank_file);
            }
            txtFileName.setText(name);
        } else {
            linAttachment.setVisibility(View.GONE);
        }

        // Only an unread status, "U" in either case, triggers the mark-as-read request.
        if (message_read_status.toUpperCase().equals("U")) {
            changeMessageStatusHandler();
        }

        txtTitle.setText(message_subject);
        txtMessageTime.setText(message_display_date_detail);
        // Html.fromHtml turns the stored markup into plain text, and htmlEncode escapes that text
        // again, so the WebView shows the text and does not render it as markup. For example,
        // "<b>Hi</b> &amp; bye" is shown as "Hi & bye" with no bold.
        String text = "<html><body>" + TextUtils.htmlEncode(Html.fromHtml(message_content).toString()) + "</body></html>";
        txtMessage.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        // Renders the sender's display name in bold followed by "to me".
        txtSenderName.setText(Html.fromHtml("<b>" + message_from_display_name + "</b> to <b>me</b>"));

        rippleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(MessageDetail.this)) {
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(MessageDetail.this);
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
                                    // Copies the id into a final local so the worker thread can
                                    // use it.
                                    final String mId = message_id;
                                    // Both result fields are reset before the worker starts so the
                                    // handler never acts on a reply or failure flag left from an
                                    // earlier attempt.
                                    deleteResponseMessage = "";
                                    isDeleteServerBusy = false;

                                    pd = new TransparentProgressDialog(MessageDetail.this, R.drawable.app_logo, "<b>Please Wait,</b><br/>While deleting your inbox message...");
                                    pd.show();
                                    // Created here on the UI thread, so handleMessage runs there
                                    // after the worker finishes. It dismisses the progress dialog
                                    // first, then either reports no server response when the busy
                                    // flag is set, or parses the reply. An empty reply leaves the
                                    // screen as it is with no toast.
                                    final Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);

                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                                pd = null;
                                            }

                                            if (!isDeleteServerBusy) {
                                                if (deleteResponseMessage != null && deleteResponseMessage.length() > 0) {
                                                    try {
                                                        JSONObject responseObj = new JSONObject(deleteResponseMessage);
                                                        // A "success" value of "1" shows the server's
                                                        // error_msg text as a toast and closes the screen
                                                        // through onBack; any other value shows the same
                                                        // field and stays. A missing key or malformed JSON
                                                        // throws and lands in the catch below.
                                                        if (responseObj.getString("success").equals("1")) {
                                                            String msg1 = responseObj.getString("error_msg");
                                                            AppUtils.showShortToast(MessageDetail.this, msg1);
                                                            onBack();
                                                        } else {
                                                            String msg1 = responseObj.getString("error_msg");
                                                            AppUtils.showShortToast(MessageDetail.this, msg1);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AppUtils.showShortToast(MessageDetail.this, getString(R.string.serverNoResponse));
                                                    }
                                                }
                                            } else {
                                                // Clears the flag so the next delete attempt starts
                                                // clean.
                                                isDeleteServerBusy = false;
                                                AppUtils.showShortToast(MessageDetail.this, getString(R.string.serverNoResponse));
                                            }
                                        }
                                    };

                                    Thread thread = new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            try {
                                                deleteMessage(mId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Sending from finally means the handler runs, and
                                                // the progress dialog is dismissed, even when
                                                // deleteMessage throws an unchecked exception.
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    };
                                    thread.start();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            })
                            .show();

                } else {
                    AppUtils.showShortToast(MessageDetail.this, getString(R.string.noInternet));
                }
            }
        });

        txtDownloadAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download only: the file is saved and announced, not opened.
                isOpen = false;
                if (AppUtils.isNetworkAvailable(MessageDetail.this)) {
                    downloadFile();
                } else {
                    AppUtils.showShortToast(MessageDetail.this, getString(R.string.noInternet));
                }
            }
        });

        imgAttachmentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail downloads the file and then opens it.
                isOpen = true;
                if (AppUtils.isNetworkAvailable(MessageDetail.this)) {
                    downloadFile();
                } else {
                    AppUtils.showShortToast(MessageDetail.this, getString(R.string.noInternet));
                }
            }
        });
    }

    /**
     * Initializing the UI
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
        // Builds the trash icon from the icon font in white; API 16 and later use setBackground,
        // older versions fall back to setBackgroundDrawable.
        IconicFontDrawable deleteIcon = new IconicFontDrawable(this);
        deleteIcon.setIcon(FontAwesomeIcon.TRASH);
        deleteIcon.setIconColor(getResources().getColor(R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            iconDelete.setBackground(deleteIcon);
        else
            iconDelete.setBackgroundDrawable(deleteIcon);
    }

    /**
     * Creates a fresh notification builder for each download and stores it with the manager in
     * fields; Downloader's callbacks read both, so they must be set before execute is called.
     */
    public void downloadFile() {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(MessageDetail.this);
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.app_logo);

        new Downloader().execute(message_attachment_path);
    }

    /**
     * doInBackground returns "1" on success, "0" for a non-200 status, the exception text on
     * failure, and null when cancelled; onPostExecute treats every value except "1" as a failed
     * download.
     */
    private class Downloader extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts a determinate bar with a maximum of 100 at zero before any bytes arrive.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the percentage computed in doInBackground.
            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(values);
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

                // Returning here still runs the finally block, which disconnects the connection.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "0";
                }
                // getContentLength returns -1 when the server sends no length; then no progress is
                // published and the bar stays at zero until completion.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();

                // Files go to <external storage>/<app_name>/Files, and the directory is created
                // with its parents when absent.
                File file = Environment.getExternalStorageDirectory();
                String rootpath = file.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Files";
                File rootPath = new File(rootpath);
                if (!rootPath.exists()) {
                    rootPath.mkdirs();
                }

                // The saved name is the last path segment of the URL, and FileOutputStream
                // overwrites any earlier file with the same name.
                String fileName = sUrl[0].substring(sUrl[0].lastIndexOf('/') + 1);
                File fName = new File(rootPath, fileName);
                downloadFileName = fName;
                output = new FileOutputStream(fName.getAbsolutePath());

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                // The exception text is returned as the result, which onPostExecute reports as a
                // failed download.
                return e.toString();
            } finally {
                // Streams are closed here on every exit path; errors while closing are ignored so
                // that disconnect still runs.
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

            // The completion text and full bar are set before the result is checked; on failure
            // the notification is cancelled further below.
            mBuilder.setContentText("Download complete");
            mBuilder.setProgress(100, 100, false);

            if ("1".equals(result)) {
                PendingIntent pendingIntent = null;
                try {
                    File file1 = new File(downloadFileName.getAbsolutePath());
                    URL url = file1.toURI().toURL();
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type comes from the file's extension; an unknown extension yields
                    // null, leaving the intent without a type.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url.toString()));
                    myIntent.setDataAndType(Uri.fromFile(new File(downloadFileName.toString())), mimeType);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0,
                    // so the notification opens the newest file. If building the intent throws,
                    // pendingIntent stays null and the notification gets no tap action.
                    pendingIntent = PendingIntent.getActivity(MessageDetail.this, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                } catch (ActivityNotFoundException | MalformedURLException e) {
                    AppUtils.showShortToast(MessageDetail.this, "File can't Open");
                }

                mBuilder.setContentIntent(pendingIntent);
                // The notification dismisses itself when tapped.
                mBuilder.setAutoCancel(true);
                mNotifyManager.notify(id, mBuilder.build());

                // When the thumbnail started the download, the file opens in a viewer right away
                // and the notification is removed.
                if (isOpen) {
                    try {
                        File file1 = new File(downloadFileName.getAbsolutePath());
                        URL url = file1.toURI().toURL();
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url.toString()));
                        myIntent.setDataAndType(Uri.fromFile(new File(downloadFileName.toString())), mimeType);
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException | MalformedURLException e) {
                        AppUtils.showShortToast(MessageDetail.this, "File can't Open");
                    }
                    mNotifyManager.cancel(id);
                }

                // The saved path is shown whether or not the file was opened.
                AppUtils.showLongToast(MessageDetail.this, "file store at " + downloadFileName.getAbsolutePath());
            } else {
                AppUtils.showShortToast(MessageDetail.this, "File can't Download");
                mNotifyManager.cancel(id);
            }
        }

    }

    /**
     * Back Functionality
     */
    public void onBack() {
        // Raises the shared AppUtils.isChange flag, which the mark-as-read handler also sets,
        // before closing the screen.
        AppUtils.isChange = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the activity without setting AppUtils.isChange.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the mark-as-read request only when a network is available; otherwise nothing happens
     * and no message is shown.
     */
    public void changeMessageStatusHandler() {
        if (AppUtils.isNetworkAvailable(this)) {

            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // On a network failure the flag is cleared and the whole request is started
                    // again, so attempts repeat as long as the network check passes and the
                    // request keeps failing; there is no limit on the number of attempts.
                    if (!isServerBusy) {
                        if (responseMessage != null && responseMessage.length() > 0) {
                            try {
                                JSONObject responseObj = new JSONObject(responseMessage);
                                // A successful reply sets AppUtils.isChange; error_msg is only
                                // logged in debug builds, and unsuccessful replies are ignored.
                                if (responseObj.getString("success").equals("1")) {
                                    String error_msg = responseObj.getString("error_msg");

                                    AppUtils.isChange = true;
                                    if (AppUtils.isDebug)
                                        Log.d("message", error_msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        isServerBusy = false;
                        changeMessageStatusHandler();
                    }
                }
            };

            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        changeMessageStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The handler is notified from finally so it runs even when the request
                        // throws an unchecked exception.
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Mark message as read
     */
    public void changeMessageStatus() {
        // The login user id is Base64-encoded from its UTF-8 bytes, and Base64.DEFAULT appends a
        // newline that URLEncoder escapes. For user id "12" the bytes give "MTI=\n", which becomes
        // "MTI%3D%0A" in the query.
        String newurl = null;
        byte[] b = null;
        try {
            b = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String stringEncode = Base64.encodeToString(b, Base64.DEFAULT);

        try {
            newurl = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY
                    + "&service=app_mark_as_read"
                    + "&login_user_id=" + URLEncoder.encode(stringEncode)
                    + "&msg_ids=" + URLEncoder.encode(message_id);
            if (AppUtils.isDebug)
                Log.d("Url", "" + newurl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams params = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(params);
        HttpGet httpGet = new HttpGet(newurl);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // The reply text is stored only when a response object exists; protocol and I/O errors
            // set the busy flag instead, and any other exception propagates to the calling
            // thread's catch.
            if (httpResponse != null) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                responseMessage = AppUtils.convertStreamToString(inputStream);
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
     * Delete message from inbox
     *
     * @param messageId
     */
    public void deleteMessage(String messageId) {
        // Builds the same kind of request as changeMessageStatus but with the delete service and
        // the given id, and records its reply and failure in the delete-specific fields.
        String newurl = null;
        byte[] b = null;
        try {
            b = loginUserId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String stringEncode = Base64.encodeToString(b, Base64.DEFAULT);

        try {
            newurl = AppUtils.APP_URL + "appmail.php?skey=" + AppUtils.APP_SKEY
                    + "&service=app_delete_from_inbox"
                    + "&login_user_id=" + URLEncoder.encode(stringEncode)
                    + "&msg_ids=" + URLEncoder.encode(messageId);
            if (AppUtils.isDebug)
                Log.d("Url", "" + newurl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BasicHttpParams params = new BasicHttpParams();
        HttpClient httpClient = new MyHttpClient(params);
        HttpGet httpGet = new HttpGet(newurl);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse != null) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                deleteResponseMessage = AppUtils.convertStreamToString(inputStream);
                if (AppUtils.isDebug)
                    Log.d("response message", "response " + deleteResponseMessage);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // The volatile flag is read by the delete handler on the UI thread, which then reports
            // that the server did not respond.
            isDeleteServerBusy = true;
        } catch (IOException e) {
            e.printStackTrace();
            isDeleteServerBusy = true;
        }
    }
}
