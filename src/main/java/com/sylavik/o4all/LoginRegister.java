/*
 * Runs phone-number login and registration, both confirmed by a one-time code sent by SMS, and
 * then sends the user on to the next screen. A button tap in onClick starts a worker Thread that
 * calls one of the request methods (loginData, userRegister, verifyLogin, verifyRegisterPhone,
 * resendOTP, forgotPassword). Each request method stores the raw reply in responseData and sets
 * isBusy. The worker's finally then posts to a Handler made on the main thread, which parses the
 * JSON and updates the panels. Sign-in and sign-up put the Base64-decoded code in AppUtils.OTP and
 * start a two-minute countdown. Submitting the code compares it with that value and then calls
 * verifyLogin or verifyRegisterPhone, chosen by isRegister. A successful login saves the profile
 * to SharedPreferences and access rights to DBHelper, may join a partner through team.php, and
 * then opens DownloadOfflineData or MainActivity.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.github.irvingryan.VerifyCodeView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.LightTextView;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.service.MySMSBroadcastReceiverNew;
import com.sylavik.o4all.service.SmsListener;
import com.sylavik.o4all.util.AppUtils;
import com.sylavik.o4all.util.DBHelper;
import com.sylavik.o4all.util.ExceptionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

/**
 * Implements SmsListener so that MySMSBroadcastReceiverNew, once bound with this activity, can
 * hand a received code to messageReceived. Implements View.OnClickListener so that one onClick
 * handles every button that init registers.
 */
public class LoginRegister extends Activity implements View.OnClickListener, SmsListener {

    LightEditText edtPhoneNumber, edtPhoneLogin;
    LightButton rippleSignIn, rippleSignUp, btnRegister, btnLoginAgain, btnLoginSuccess;
    HeaderTextView txtheader;
    LightTextView txtRegister, txtRegister1, txtSuccess;
    ArrayAdapter<CharSequence> spinnAdapter;
    AppCompatSpinner spinnUserType;
    /**
     * Holds the label shown in the spinner, not the server code; getUserType maps it before
     * registration. It stays null until the spinner's first onItemSelected callback.
     */
    String userType;
    /**
     * Copied from the "isOffline" preference after a successful login. When true, the login goes
     * straight to MainActivity and skips partner joining and DownloadOfflineData.
     */
    boolean isOffline = false;
    Dialog dialog;
    TransparentProgressDialog pd;
    AppCompatCheckBox chkRemember, chkAccept;
    /**
     * Set to true by the request methods when client.execute throws, and to false when a reply
     * arrives. Only the sign-in handler reads it, and that handler resets it after showing the
     * busy toast.
     */
    boolean isBusy = false;
    DBHelper db;
    RequestQueue rq;
    SharedPreferences mPref;
    LinearLayout linCheck, linLogin, linSignUp, linRegisterSuccess;
    /**
     * Raw body of the most recent request, shared between the worker threads that write it and the
     * Handlers that read it after sendEmptyMessage.
     */
    String responseData;
    /**
     * Replaced in onCreate by the "Register" intent extra, which is null when the extra is absent.
     * The login handler uses null, "Register" or another value to pick the post-login route.
     */
    String register = "";
    /**
     * Partner identifier compared with the last path segment of partner_link_id, and Base64-sent
     * by the join-partner tasks. It comes from the intent extra, or from the "partnerId"
     * preference on the activation and no-extra paths.
     */
    String partnerId = "";
    boolean isVisiblePass = false;
    boolean isVisibleNewPass = false;
    boolean isVisibleRePass = false;
    boolean isActivated = false;
    String allowedCharacter = "._";
    /**
     * Chooses what btnLoginSuccess verifies. rippleSignUp sets it to true (verifyRegisterPhone)
     * and rippleSignIn sets it to false (verifyLogin), so the last of those two buttons tapped
     * decides.
     */
    boolean isRegister = false;
    AppCompatButton btnResendOTP;

    VerifyCodeView edtVerifyCode;
    AppCompatTextView txtTimer;
    /**
     * 2 × 60 × 1000 = 120000 ms, the length of each code countdown.
     */
    private static final long START_TIME_IN_MILLIS = 2 * 60 * 1000;
    private CountDownTimer mCountDownTimer;

    private boolean mTimerRunning;

    /**
     * Milliseconds left on the current countdown, updated by onTick and formatted by
     * updateCountDownText.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register);
        // Installs ExceptionHandler as the process-wide default, so uncaught exceptions on any
        // thread, including the workers started in onClick, go to it.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(LoginRegister.this));
        // Every preference read and write in this class uses this one private store, named after
        // the app_name string.
        mPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        // init must run before the intent is examined, because the branches below change panel
        // visibility and click rippleSignIn through the view fields it binds.
        init();
        Intent intent = getIntent();
        if (intent != null) {
            register = intent.getStringExtra("Register");
            partnerId = intent.getStringExtra("PartnerId");
            isActivated = intent.getBooleanExtra("reg-confirm", false);
            // An intent carrying "Register" opens straight on the sign-up panel, with the same
            // visibility changes as tapping btnRegister.
            if (register != null && register.equals("Register")) {
                txtheader.setText("REGISTRATION NOW");
                linLogin.setVisibility(View.GONE);
                linSignUp.setVisibility(View.VISIBLE);
                btnRegister.setVisibility(View.GONE);
                txtRegister.setVisibility(View.GONE);
            }
            // After an activation the saved partnerId and savedUserName are restored, and
            // performClick runs onClick at once, so the sign-in request starts without user input.
            // The pressed/invalidate pairs only give the button a visible press.
            if (isActivated) {
                partnerId = mPref.getString("partnerId", "");
                edtPhoneLogin.setText(mPref.getString("savedUserName", ""));
                rippleSignIn.performClick();
                rippleSignIn.setPressed(true);
                rippleSignIn.invalidate();
                rippleSignIn.setPressed(false);
                rippleSignIn.invalidate();
            }
        }
        db = new DBHelper(this);
        // Opens the database writable now, so the first use, insertAccessRights after login, does
        // not have to create or upgrade it.
        db.getWritableDatabase();
        // Volley queue used only for downloading the profile image after a successful login.
        rq = Volley.newRequestQueue(LoginRegister.this);
        spinnAdapter = ArrayAdapter.createFromResource(LoginRegister.this, R.array.user_list, R.layout.simple_spinner_item);
        spinnAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnUserType.setAdapter(spinnAdapter);
        spinnUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the display label at the chosen position; isValidData rejects the label
                // "User Type" and getUserType turns the others into codes.
                userType = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Makes the whole terms row toggle the checkbox, not only the box itself.
        linCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkAccept.isChecked())
                    chkAccept.setChecked(false);
                else
                    chkAccept.setChecked(true);
            }
        });
        // Returns the lower-cased source when any inserted character is not lower-case, and null
        // (keep the input as typed) when all of them are. The same logic is applied to the email
        // field in showDialog.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLowerCase(source.charAt(i))) return source.toString().toLowerCase();
                }
                return null;
            }
        };


    }

    /**
     * Binds every view field used by this class and registers the activity as click listener for
     * the six buttons that onClick tells apart by identity.
     */
    public void init() {
        txtheader = (HeaderTextView) findViewById(R.id.txtHeader);
        txtRegister = (LightTextView) findViewById(R.id.txtRegister);
        txtRegister1 = (LightTextView) findViewById(R.id.txtRegister1);
        // Sets the default header; onCreate may replace it when the intent asks for registration.
        txtheader.setText("LOGIN");
        edtPhoneLogin = (LightEditText) findViewById(R.id.edtPhoneLogin);
        rippleSignIn = (LightButton) findViewById(R.id.rippleSignIn);
        btnRegister = (LightButton) findViewById(R.id.btnRegister);
        rippleSignUp = (LightButton) findViewById(R.id.rippleSignUp);
        btnLoginAgain = (LightButton) findViewById(R.id.btnLoginView);
        btnLoginSuccess = (LightButton) findViewById(R.id.btnLoginSuccess);
        txtTimer=findViewById(R.id.txtTimer);
        linLogin = (LinearLayout) findViewById(R.id.linLogin);
        linSignUp = (LinearLayout) findViewById(R.id.linRegister);
        linCheck = (LinearLayout) findViewById(R.id.linCheck);
        linRegisterSuccess = (LinearLayout) findViewById(R.id.linRegisterSuccess);
        chkAccept = (AppCompatCheckBox) findViewById(R.id.chkAcceptTerm);
        spinnUserType = (AppCompatSpinner) findViewById(R.id.spinnUserType);
        edtPhoneNumber = (LightEditText) findViewById(R.id.edtPhoneNumber);
        txtSuccess = (LightTextView) findViewById(R.id.txtSuccess);
        edtVerifyCode = findViewById(R.id.edtVerifyCode);
        btnResendOTP = findViewById(R.id.btnResendOTP);
        btnResendOTP.setOnClickListener(this);
        rippleSignIn.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLoginAgain.setOnClickListener(this);
        rippleSignUp.setOnClickListener(this);
        btnLoginSuccess.setOnClickListener(this);
    }

    /**
     * Each call restarts from the full 120000 ms and stores the new timer in mCountDownTimer.
     */
    public void startTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        // Ticks every 1000 ms, so the text refreshes about once a second.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // When the two minutes end, the code field and submit button, which the sign-in
                // and sign-up handlers disabled, are enabled, and resend becomes available.
                mTimerRunning = false;
                btnResendOTP.setVisibility(View.VISIBLE);
                btnLoginSuccess.setEnabled(true);
                edtVerifyCode.setEnabled(true);
                txtTimer.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Splits the remaining time into whole minutes and seconds. For example, 95000 ms gives 95 s,
     * which is 1 minute and 35 seconds, shown as "01:35" through %02d padding.
     */
    private void updateCountDownText() {
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;

        String timeLeftFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);
        txtTimer.setText(timeLeftFormatted);
    }

    /**
     * Asks Play Services' SMS Retriever to start listening for an incoming verification SMS. The
     * returned Task finishes asynchronously, and both listeners only log, so the caller goes on
     * without waiting.
     */
    public void startSMSBroadCast() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("Message", "onSuccess");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("Message", "onFailure");
            }
        });
    }

    /**
     * Sends the logged-in uid and partnerId to the team.php add_partner service on a background
     * thread, and then opens DownloadOfflineData from the main thread.
     */
    public class JoinPartner extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            String result = "";
            String url = null;
            byte[] uidBtyes = null;
            byte[] partnerBytes = null;
            try {
                // uid was written to preferences by the login handler just before this task is
                // started.
                uidBtyes = mPref.getString("uid", "").getBytes("UTF-8");
                partnerBytes = partnerId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Base64.DEFAULT appends a newline, which URLEncoder then escapes with the padding.
            // For example, "ab" becomes "YWI=\n" and then "YWI%3D%0A". The one-argument
            // URLEncoder.encode uses the platform default charset.
            String uidBase64 = Base64.encodeToString(uidBtyes, Base64.DEFAULT);
            String partnerBase64 = Base64.encodeToString(partnerBytes, Base64.DEFAULT);
            try {
                url = AppUtils.APP_URL + "team.php?skey=" + AppUtils.APP_SKEY + "&service=add_partner&login_user_id=" + URLEncoder.encode(uidBase64) + "&partner_id=" + URLEncoder.encode(partnerBase64);
                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicHttpParams params = new BasicHttpParams();

            HttpClient client = new MyHttpClient(params);
            HttpGet post = new HttpGet(url);
            try {
                // Any ClientProtocolException or IOException is caught below and leaves result
                // empty, which onPostExecute treats as nothing to do.
                HttpResponse response = client.execute(post);
                if (response != null) {
                    result = AppUtils.convertStreamToString(response.getEntity()
                            .getContent());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // An empty result leaves the activity where it is. Any parsed reply, success or not,
            // leads to DownloadOfflineData; a failure only adds a toast with error_msg. A JSON
            // error is caught and also leaves the activity in place.
            if (result != null && !result.equals("")) {
                try {
                    Log.d("response ", "" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("success").equals("1")) {
                        Log.d("response ", "" + result);
                    } else {
                        String error = jsonObject.getString("error_msg");
                        AppUtils.showShortToast(LoginRegister.this, error);
                    }
                    Intent intent = new Intent(LoginRegister.this, DownloadOfflineData.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Dispatches on the identity of the clicked view against the fields bound in init; views not
     * listed are ignored.
     */
    @Override
    public void onClick(View v) {
        // Sign-in: checks that a phone number is present, then requests a login code.
        if (v == rippleSignIn) {
            isRegister = false;
            if (isValidField()) {
                if (AppUtils.isNetworkAvailable(LoginRegister.this)) {
                    // The dialog is kept in the pd field so that the Handler can dismiss it and
                    // clear it once the worker finishes.
                    pd = new TransparentProgressDialog(LoginRegister.this, R.drawable.app_logo, "<b>Please Wait,</b><br/>While Checking Login Detail");
                    pd.show();
                    // A Handler built with no Looper argument binds to the thread creating it,
                    // here the main thread, so handleMessage can touch views.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                                pd = null;
                            }
                            // loginData leaves responseData unchanged when the request throws, so
                            // isBusy, not responseData, tells this handler that the request
                            // failed.
                            if (!isBusy) {
                                if (responseData != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseData);
                                        // On success the login phone number is kept in
                                        // AppUtils.registerd_phone for verifyLogin and resendOTP.
                                        // The Base64 login_verify_code is decoded to text in
                                        // AppUtils.OTP, and the code typed later is compared with
                                        // it on the device.
                                        if (jsonObject.getString("success").equals("1")) {
                                            JSONObject userObj = jsonObject.getJSONObject("user");
                                            String registeredPhoneNo = userObj.getString("login_phone_no");
                                            String loginVerifyCode = userObj.getString("login_verify_code");
                                            AppUtils.registerd_phone = registeredPhoneNo;
                                            byte[] data = Base64.decode(loginVerifyCode, Base64.DEFAULT);
                                            String text = new String(data, "UTF-8");
                                            AppUtils.OTP = text;
                                            // Switches to the verify panel. The code field and
                                            // submit button stay disabled and resend hidden until
                                            // the countdown's onFinish.
                                            linRegisterSuccess.setVisibility(View.VISIBLE);
                                            txtSuccess.setText("Login Verification code has been sent to your mobile number. Please check your inbox in your mobile phone.");
                                            linSignUp.setVisibility(View.GONE);
                                            linLogin.setVisibility(View.GONE);
                                            txtheader.setText("Verify Code");
                                            txtRegister.setVisibility(View.INVISIBLE);
                                            btnRegister.setVisibility(View.GONE);
                                            btnResendOTP.setVisibility(View.GONE);
                                            btnLoginSuccess.setEnabled(false);
                                            edtVerifyCode.setEnabled(false);
                                            startTimer();
                                        } else {
                                            String error = jsonObject.getString("error_msg");
                                            AppUtils.showShortToast(LoginRegister.this, error);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                AppUtils.showShortToast(LoginRegister.this, "Server Busy Please Try Again");
                                isBusy = false;
                            }
                        }
                    };
                    // The request runs off the main thread. The finally block posts the message
                    // even after an exception, so the dialog is always dismissed.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                loginData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                } else
                    AppUtils.showShortToast(LoginRegister.this, getString(R.string.noInternet));
            }
        } else if (v == btnRegister) {
            txtheader.setText("REGISTRATION NOW");
            linLogin.setVisibility(View.GONE);
            linSignUp.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.GONE);
            txtRegister.setVisibility(View.GONE);
        } else if (v == btnLoginAgain) {
            linLogin.setVisibility(View.VISIBLE);
            txtheader.setText("LOGIN");
            linSignUp.setVisibility(View.GONE);
            btnRegister.setVisibility(View.VISIBLE);
            txtRegister.setVisibility(View.VISIBLE);
            edtPhoneNumber.setText("");
            chkAccept.setChecked(false);
            spinnUserType.setSelection(0);
        } else if (v == btnLoginSuccess) {
            if (isRegister) {
                if (edtVerifyCode != null && edtVerifyCode.getText().toString().trim().length() > 0) {
                    if (edtVerifyCode.getText().toString().trim().equals(AppUtils.OTP)) {
                        if (AppUtils.isNetworkAvailable(LoginRegister.this)) {
                            pd = new TransparentProgressDialog(LoginRegister.this, R.drawable.app_logo, "<b>Please Wait,</b><br/>While Validate OTP");
                            pd.show();
                            // Registration check: success and failure both show error_msg and
                            // return to the login panel with the phone field cleared, so the user
                            // then signs in with the new number.
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }
                                    // verifyRegisterPhone sets responseData to "" when the request
                                    // throws, which ends here in the retry toast.
                                    if (responseData != null && !responseData.equals("")) {
                                        try {
                                            Log.d("Response Message", responseData);
                                            JSONObject jsnObj = new JSONObject(responseData);
                                            if (jsnObj.getString("success").equals("1")) {
                                                String msg1 = jsnObj.getString("error_msg");
                                                AppUtils.showShortToast(LoginRegister.this, msg1);
                                                linLogin.setVisibility(View.VISIBLE);
                                                linRegisterSuccess.setVisibility(View.GONE);
                                                txtheader.setText("LOGIN");
                                                linSignUp.setVisibility(View.GONE);
                                                btnRegister.setVisibility(View.VISIBLE);
                                                txtRegister.setVisibility(View.VISIBLE);
                                                edtPhoneNumber.setText("");
                                            } else {
                                                String error = jsnObj.getString("error_msg");
                                                AppUtils.showShortToast(LoginRegister.this, error);
                                                linLogin.setVisibility(View.VISIBLE);
                                                linRegisterSuccess.setVisibility(View.GONE);
                                                txtheader.setText("LOGIN");
                                                linSignUp.setVisibility(View.GONE);
                                                btnRegister.setVisibility(View.VISIBLE);
                                                txtRegister.setVisibility(View.VISIBLE);
                                                edtPhoneNumber.setText("");
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        AppUtils.showShortToast(LoginRegister.this, "Please Try Again....");
                                    }
                                }
                            };
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        // Sends AppUtils.registerd_phone, set by the sign-up
                                        // handler, for server-side verification.
                                        verifyRegisterPhone();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }.start();
                        } else {
                            AppUtils.showShortToast(LoginRegister.this, getString(R.string.noInternet));
                        }
                    } else {
                        AppUtils.showShortToast(LoginRegister.this, "Please Enter Valid Verification Code");
                    }
                } else {
                    AppUtils.showShortToast(LoginRegister.this, "Please Enter Verification Code");
                }
            } else {
                // Login check: the same empty and mismatch checks as registration, followed by
                // verifyLogin.
                if (edtVerifyCode != null && edtVerifyCode.getText().toString().trim().length() > 0) {
                    if (edtVerifyCode.getText().toString().trim().equals(AppUtils.OTP)) {
                        if (AppUtils.isNetworkAvailable(LoginRegister.this)) {
                            pd = new TransparentProgressDialog(LoginRegister.this, R.drawable.app_logo, "<b>Please Wait,</b><br/>While Validate OTP");
                            pd.show();
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd = null;
                                    }
                                    if (responseData != null && !responseData.equals("")) {
                                        try {
                                            JSONObject jsnObj = new JSONObject(responseData);
                                            if (jsnObj.getString("success").equals("1")) {
                                                // Takes the user profile from the reply and clears
                                                // the AppUtils credential fields before anything is
                                                // stored.
                                                JSONObject user = jsnObj.getJSONObject("user");
                                                AppUtils.userName = "";
                                                AppUtils.userPass = "";
                                                String profile_image = user.getString("profile_image");
                                                SharedPreferences.Editor editor = mPref.edit();
                                                // Stays null when the reply has no moderator_id, and
                                                // that null is still passed to insertAccessRights
                                                // below.
                                                String biz_moderator_id = null;
                                                if (user.has("moderator_id")) {
                                                    editor.putString("moderator_id", "" + user.getString("moderator_id"));
                                                    biz_moderator_id = user.getString("moderator_id");
                                                }
                                                // Normalises the "|:|" separator to ":" before
                                                // splitting, so both separators produce entries. For
                                                // example, "a|:|b:c" becomes "a:b:c" and then "a",
                                                // "b", "c", each trimmed and inserted.
                                                if (user.has("access_rights")) {
                                                    String accessRights = user.getString("access_rights");
                                                    accessRights = accessRights.replace("|:|", ":");
                                                    if (AppUtils.isDebug)
                                                        Log.i("Access Rights", accessRights + "");
                                                    String[] arr_rights = accessRights.split(":");
                                                    for (int i = 0; i < arr_rights.length; i++) {
                                                        if (AppUtils.isDebug)
                                                            Log.i("Access Rights", arr_rights[i] + "");
                                                        db.insertAccessRights(biz_moderator_id, arr_rights[i].trim());
                                                    }
                                                }
                                                // These getString calls throw when a key is missing.
                                                // The exception skips commit and reaches the catch
                                                // below, so no partial profile with isLogin is
                                                // saved.
                                                editor.putString("uid", "" + user.getString("uid"));
                                                editor.putString("uname", "" + user.getString("uname"));
                                                editor.putString("fullName", "" + user.getString("fullname"));
                                                editor.putString("auth_type", "" + user.getString("auth_type"));
                                                editor.putString("bussi_type", "" + user.getString("bussi_type"));
                                                editor.putString("gender", "" + user.getString("gender"));
                                                editor.putString("profile_complete", "" + user.getString("profile_complete"));
                                                if (user.has("cart_id"))
                                                    editor.putString("cart_id", "" + user.getString("cart_id"));
                                                if (user.has("partner_link_id"))
                                                    editor.putString("partner_link_id", user.getString("partner_link_id"));
                                                editor.putBoolean("isLogin", true);
                                                // commit writes synchronously, so the next activity
                                                // reads the saved profile and isLogin flag.
                                                editor.commit();
                                                // Skips the download when the field is blank or
                                                // holds the text "null", which is what getString
                                                // gives for a JSON null.
                                                if (profile_image.trim().length() > 0 && !profile_image.equals("null")) {
                                                    // Keeps the part after the last '/'. For example,
                                                    // "x/y/photo.png" becomes "photo.png", the name used
                                                    // under the Self directory.
                                                    String filename = profile_image.substring(profile_image.lastIndexOf('/') + 1);
                                                    final String self_path = filename;
                                                    // The image loads asynchronously on the Volley
                                                    // queue, with maxWidth and maxHeight 0 (no scaling)
                                                    // and a null error listener, so a failed download
                                                    // changes nothing. Navigation below does not wait
                                                    // for it.
                                                    ImageRequest request = new ImageRequest(profile_image, new Response.Listener<Bitmap>() {
                                                        @Override
                                                        public void onResponse(Bitmap response) {
                                                            // The bitmap is stored twice: as Base64 PNG in
                                                            // "userImage" and as a PNG file under
                                                            // filesDir/<app_name>/Self, whose path goes into
                                                            // "selfImage".
                                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                            response.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                            byte[] image = stream.toByteArray();
                                                            SharedPreferences.Editor editor = mPref.edit();
                                                            editor.putString("userImage", Base64.encodeToString(image, android.util.Base64.DEFAULT));
                                                            File root = getFilesDir();
                                                            File dir = new File(root.getAbsolutePath() + "/" + getString(R.string.app_name) + "/Self");
                                                            if (!dir.exists())
                                                                dir.mkdirs();
                                                            File self = new File(dir, self_path);
                                                            if (AppUtils.isDebug)
                                                                Log.d("file storage path ", "path " + self.getAbsolutePath());
                                                            // The path is stored before the write, so
                                                            // "selfImage" is set even if the file write below
                                                            // throws.
                                                            editor.putString("selfImage", "" + self.getAbsolutePath());
                                                            try {
                                                                OutputStream outputStream = new FileOutputStream(self);
                                                                try {
                                                                    response.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                                                    outputStream.flush();
                                                                } finally {
                                                                    outputStream.close();
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            // This second editor commits the image keys after
                                                            // the file work, separately from the profile commit
                                                            // above.
                                                            editor.commit();
                                                        }
                                                    }, 0, 0, null, null);
                                                    rq.add(request);
                                                }
                                                // A stored offline flag sends the user straight to
                                                // MainActivity. Otherwise the partner checks below
                                                // run, and each of their paths ends in
                                                // DownloadOfflineData, directly or after a
                                                // join-partner request.
                                                isOffline = mPref.getBoolean("isOffline", false);
                                                if (!isOffline) {
                                                    if (register != null) {
                                                        if (register.equals("Register")) {
                                                            // For auth_type "E" or "S" partner joining is
                                                            // skipped; other types join unless the partner link
                                                            // points at the user.
                                                            if (user.getString("auth_type").equals("E") || user.getString("auth_type").equals("S")) {
                                                                Intent intent = new Intent(LoginRegister.this, DownloadOfflineData.class);
                                                                startActivity(intent);
                                                                finish();
                                                            } else {
                                                                // Compares the last segment of the user's own
                                                                // partner_link_id with partnerId. For example,
                                                                // "x/y/123" gives "123", and a partnerId of "123"
                                                                // means the user's own link. A missing link reads as
                                                                // "" and has no '/', so substring(0) keeps it whole.
                                                                String verifyLink = mPref.getString("partner_link_id", "");
                                                                String link = verifyLink.substring(verifyLink.lastIndexOf('/') + 1);
                                                                // joinPartner starts JoinPartner only when the
                                                                // network is available, and that task navigates in
                                                                // onPostExecute.
                                                                if (!link.equals(partnerId))
                                                                    joinPartner();
                                                                else {
                                                                    AppUtils.showShortToast(LoginRegister.this, "You can not join your self!");
                                                                    Intent intent = new Intent(LoginRegister.this, DownloadOfflineData.class);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            }
                                                        } else {
                                                            Intent intent = new Intent(LoginRegister.this, DownloadOfflineData.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else {
                                                        // With no Register extra, the partner comes from the
                                                        // "partnerId" preference; a blank value goes
                                                        // straight to DownloadOfflineData.
                                                        partnerId = mPref.getString("partnerId", "");
                                                        if (!partnerId.trim().equals("")) {
                                                            String verifyLink = mPref.getString("partner_link_id", "");
                                                            String link = verifyLink.substring(verifyLink.lastIndexOf('/') + 1);
                                                            if (!link.equals(partnerId)) {
                                                                if (AppUtils.isNetworkAvailable(LoginRegister.this))
                                                                    new JoinPartnerUsingRegister().execute("");
                                                                else {
                                                                    AppUtils.showShortToast(LoginRegister.this, getString(R.string.noInternet));
                                                                }
                                                            } else {
                                                                AppUtils.showShortToast(LoginRegister.this, "You Can not join your self!");
                                                                Intent intent = new Intent(LoginRegister.this, DownloadOfflineData.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        } else {
                                                            Intent intent = new Intent(LoginRegister.this, DownloadOfflineData.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }
                                                } else {
                                                    Intent intent = new Intent(LoginRegister.this, MainActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                String error = jsnObj.getString("error_msg");
                                                AppUtils.showShortToast(LoginRegister.this, error);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            AppUtils.showShortToast(LoginRegister.this, "Please Try Again....");
                                        }
                                    } else {
                                        AppUtils.showShortToast(LoginRegister.this, "Please Try Again....");
                                    }
                                }

                            };
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        verifyLogin();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }.start();
                        } else {
                            AppUtils.showShortToast(LoginRegister.this, getString(R.string.noInternet));
                        }
                    } else {
                        AppUtils.showShortToast(LoginRegister.this, "Please Enter Valid Verification Code");
                    }
                } else {
                    AppUtils.showShortToast(LoginRegister.this, "Please Enter Verification Code");
                }
            }
        } else if (v == rippleSignUp) {
            isRegister = true;
            if (AppUtils.isNetworkAvailable(LoginRegister.this)) {
                // isValidData shows its own toast for the first field that fails.
                if (isValidData()) {
                    pd = new TransparentProgressDialog(LoginRegister.this, R.drawable.app_logo, "<b>Please Wait,</b><br/>While registration process complete");
                    pd.show();
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                                pd = null;
                            }
                            if (responseData != null && !responseData.equals("")) {
                                try {
                                    JSONObject json = new JSONObject(responseData);
                                    // On success the Base64 reg_verify_code becomes AppUtils.OTP
                                    // and reg_phone_no becomes registerd_phone for
                                    // verifyRegisterPhone. The saved username and password
                                    // preferences are blanked and the sign-up form is reset before
                                    // the verify panel and countdown appear.
                                    if (json.getString("success").equals("1")) {
                                        String msg = json.getString("error_msg");
                                        AppUtils.showShortToast(LoginRegister.this, msg);
                                        SharedPreferences.Editor editor = mPref.edit();
                                        JSONObject jsnObj = json.getJSONObject("user");
                                        String registeredPhone = jsnObj.getString("reg_phone_no");
                                        String regVerifyCode = jsnObj.getString("reg_verify_code");
                                        AppUtils.registerd_phone = registeredPhone;
                                        byte[] data = Base64.decode(regVerifyCode, Base64.DEFAULT);
                                        String text = new String(data, "UTF-8");
                                        AppUtils.OTP = text;
                                        editor.putString("savedUserName", "");
                                        editor.putString("savedPassword", "");
                                        editor.commit();
                                        edtPhoneNumber.setText("");
                                        chkAccept.setChecked(false);
                                        spinnUserType.setSelection(0);
                                        linRegisterSuccess.setVisibility(View.VISIBLE);
                                        txtSuccess.setText("You are registered successfully and verification code has been sent to your mobile number.");
                                        linSignUp.setVisibility(View.GONE);
                                        txtheader.setText("Thank you");
                                        btnResendOTP.setVisibility(View.GONE);
                                        btnLoginSuccess.setEnabled(false);
                                        edtVerifyCode.setEnabled(false);
                                        startTimer();
                                    } else {
                                        String error = json.getString("error_msg");
                                        AppUtils.showShortToast(LoginRegister.this, error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showShortToast(LoginRegister.this, "Please Try Again....");
                            }
                        }
                    };
                    // Runs userRegister off the main thread; the finally block posts to the
                    // handler even if it throws.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                userRegister();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                }
            } else
                AppUtils.showShortToast(LoginRegister.this, getString(R.string.noInternet));
        } else if (v == btnResendOTP) {
            if (AppUtils.isNetworkAvailable(LoginRegister.this)) {
                pd = new TransparentProgressDialog(LoginRegister.this, R.drawable.app_logo, "<b>Please Wait,</b>");
                pd.show();
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                            pd = null;
                        }
                        if (responseData != null && !responseData.equals("")) {
                            try {
                                JSONObject json = new JSONObject(responseData);
                                // A successful resend only replaces registerd_phone and OTP; the
                                // panels and countdown are left as they are.
                                if (json.getString("success").equals("1")) {
                                    SharedPreferences.Editor editor = mPref.edit();
                                    JSONObject jsnObj = json.getJSONObject("user");
                                    String mobile = jsnObj.getString("user_phone");
                                    String verifyCode = jsnObj.getString("phone_verify_code");
                                    AppUtils.registerd_phone = mobile;
                                    byte[] data = Base64.decode(verifyCode, Base64.DEFAULT);
                                    String text = new String(data, "UTF-8");
                                    AppUtils.OTP = text;
                                } else {
                                    String error = json.getString("error_msg");
                                    AppUtils.showShortToast(LoginRegister.this, error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showShortToast(LoginRegister.this, "Please Try Again....");
                        }
                    }
                };
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            resendOTP();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }.start();
            } else
                AppUtils.showShortToast(LoginRegister.this, getString(R.string.noInternet));
        }
    }

    /**
     * Restarts the SMS retriever and binding before the request, so the new code's SMS can be
     * caught. On failure it sets isBusy and clears responseData.
     */
    public void resendOTP() {
        startSMSBroadCast();
        // Passes this activity, as its SmsListener, to MySMSBroadcastReceiverNew along with the
        // given string argument.
        MySMSBroadcastReceiverNew.bind(LoginRegister.this, "TITSER");
        String devId = AppUtils.registerd_phone;
        byte[] data = null;
        try {
            data = (devId).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT output, trailing newline included, is URL-encoded as the phone parameter.
        String devIdBase64 = Base64.encodeToString(data, Base64.DEFAULT);
        String url = null;
        try {
            url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=resend_code_service&phone=" + URLEncoder.encode(devIdBase64);
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();

        HttpClient client = new MyHttpClient(params);
        HttpGet post = new HttpGet(url);
        try {
            HttpResponse response = client.execute(post);
            if (response != null) {
                String resp = AppUtils.convertStreamToString(response
                        .getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("Response", "Response Data " + resp);
                responseData = resp;
            }
            isBusy = false;
        } catch (ClientProtocolException e) {
            isBusy = true;
            responseData = "";
            e.printStackTrace();
        } catch (IOException e) {
            isBusy = true;
            responseData = "";
            e.printStackTrace();
        }
    }

    /**
     * Checks in order: a user-type label is present, the phone field is non-empty after trimming,
     * the terms box is ticked, and the label is not "User Type". The first failure shows its toast
     * and returns false.
     */
    public boolean isValidData() {
        if (userType.toString().trim().length() > 0 && userType != null) {
            if (edtPhoneNumber != null && edtPhoneNumber.getText().toString().trim().length() > 0) {
                if (chkAccept.isChecked() && chkAccept != null) {
                    if (userType.equals("User Type")) {
                        AppUtils.showShortToast(LoginRegister.this, "Please Select User Type");
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    AppUtils.showShortToast(LoginRegister.this, "Please Accept Term Conditions");
                    return false;
                }
            } else {
                AppUtils.showShortToast(LoginRegister.this, "Please Enter Phone Number");
                return false;
            }
        } else {
            AppUtils.showShortToast(LoginRegister.this, "Please Select User Type");
            return false;
        }
    }

    /**
     * Method used for sending the logn information to the server
     */
    public void verifyLogin() {
        // Confirms the login code with the server, sending the registered phone, the device id
        // stored under pref_device_id and a status of "Y", each Base64-encoded and placed between
        // single quotes in the query.
        Log.d("Message", "Verify Code");
        String devId = AppUtils.registerd_phone;
        String id = mPref.getString(getString(R.string.pref_device_id), "");
        if (AppUtils.isDebug)
            Log.d("Device Id", "Device ID " + id);
        byte[] data = null, devIdBytes = null, status = null;
        try {
            // "Y" encodes to "WQ==" plus the newline that Base64.DEFAULT appends.
            status = ("Y").getBytes("UTF-8");
            devIdBytes = (devId).getBytes("UTF-8");
            data = (id).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String statusBase64 = Base64.encodeToString(status, Base64.DEFAULT);
        String devIdBase64 = Base64.encodeToString(devIdBytes, Base64.DEFAULT);
        String idBase64 = Base64.encodeToString(data, Base64.DEFAULT);
        String url = null;
        try {

            url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=login_success_service&user_phone='" + URLEncoder.encode(devIdBase64) + "'&"
                    + "device_id='" + URLEncoder.encode(idBase64) + "'&login_status='" + URLEncoder.encode(statusBase64) + "'";
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();

        HttpClient client = new MyHttpClient(params);
        HttpGet post = new HttpGet(url);
        try {
            HttpResponse response = client.execute(post);
            if (response != null) {
                String resp = AppUtils.convertStreamToString(response
                        .getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("Response", "Response Data " + resp);
                responseData = resp;
            }
            // A reply with no exception clears isBusy; on an exception responseData becomes "",
            // which the login handler reports as a retry.
            isBusy = false;
        } catch (ClientProtocolException e) {
            isBusy = true;
            responseData = "";
            e.printStackTrace();
        } catch (IOException e) {
            isBusy = true;
            responseData = "";
            e.printStackTrace();
        }
    }

    /**
     * Starts JoinPartner only when a network is available; otherwise nothing is started and no
     * toast is shown.
     */
    public void joinPartner() {
        if (AppUtils.isNetworkAvailable(LoginRegister.this)) {
            new JoinPartner().execute("");
        }
    }

    /**
     * Puts the code from the SMS into the code field, then unbinds, restarts the retriever and
     * rebinds, so a later SMS is also delivered. Finally it clicks submit so the same validation
     * and verification run as for a tap.
     */
    @Override
    public void messageReceived(String messageText) {
        Log.d("Otp", "Verification code received");
        edtVerifyCode.setText(messageText);
        MySMSBroadcastReceiverNew.unbind();
        startSMSBroadCast();
        MySMSBroadcastReceiverNew.bind(LoginRegister.this, "TITSER");
        btnLoginSuccess.performClick();
    }

    /**
     * Method used for sending the registration information to the server
     */
    public void userRegister() {
        // Starts the SMS retriever and binds before registering, so the SMS that the registration
        // triggers can be caught.
        startSMSBroadCast();
        MySMSBroadcastReceiverNew.bind(LoginRegister.this, "TITSER");
        // Turns the spinner label into the server code, for example "Distributor" to "D".
        String uType = getUserType(userType);
        String mobilePhone = edtPhoneNumber.getText().toString().trim();
        // phone holds the user-type bytes and data holds the phone-number bytes; the Base64 names
        // below follow the correct meaning.
        byte[] data = null, phone = null;
        try {
            phone = (uType).getBytes("UTF-8");
            data = (mobilePhone).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String userTypeBase64 = Base64.encodeToString(phone, Base64.DEFAULT);
        String mobileNumberBase64 = Base64.encodeToString(data, Base64.DEFAULT);
        String url = null;
        try {
            url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=register_service&user_phone=" + URLEncoder.encode(mobileNumberBase64) + "&user_type=" + URLEncoder
                    .encode(userTypeBase64);
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();

        HttpClient client = new MyHttpClient(params);
        HttpGet post = new HttpGet(url);
        try {
            HttpResponse response = client.execute(post);
            if (response != null) {
                String resp = AppUtils.convertStreamToString(response
                        .getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("Response", "Response Data " + resp);
                responseData = resp;
            }
            // On an exception responseData becomes "" and the sign-up handler shows the retry
            // toast.
            isBusy = false;
        } catch (ClientProtocolException e) {
            isBusy = true;
            responseData = "";
            e.printStackTrace();
        } catch (IOException e) {
            isBusy = true;
            responseData = "";
            e.printStackTrace();
        }
    }

    /**
     * Method used for verifying the registered phone number with the server
     */
    public void verifyRegisterPhone() {
        // Reads the phone the sign-up handler stored in AppUtils.registerd_phone and sends it
        // trimmed.
        String devId = AppUtils.registerd_phone;
        byte[] data = null;
        String id = devId;
        try {
            data = (devId.toString().trim()).getBytes("UTF-8");
            Log.e("Mobile after byte", new String(data,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Phone Number ", id);
        String idBase64 = Base64.encodeToString(data, Base64.DEFAULT);
        Log.d("phone base64", idBase64);
        String url = null;
        try {
            // Trimming the Base64 text removes the newline that Base64.DEFAULT adds, and the
            // charset is named explicitly. For example, "ab" becomes "YWI=" and then "YWI%3D",
            // unlike the other requests, which keep "%0A".
            url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&user_phone=" + URLEncoder.encode(idBase64.trim(), "UTF-8")+"&service=reg_phone_verify";
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();

        HttpClient client = new MyHttpClient(params);
        HttpGet post = new HttpGet(url);
        try {
            HttpResponse response = client.execute(post);
            if (response != null) {
                String resp = AppUtils.convertStreamToString(response.getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("Response", "Response Data " + resp);
                responseData = "";
                // The empty assignment just before is immediately overwritten with the reply body.
                responseData = resp;
            }
            isBusy = false;
        } catch (ClientProtocolException e) {
            isBusy = true;
            responseData = "";
            e.printStackTrace();
        } catch (IOException e) {
            isBusy = true;
            responseData = "";
            e.printStackTrace();
        }
    }

    /**
     * Maps a spinner label to the code sent to register_service. For example, "C&F" gives "CF".
     * Any other label returns an empty string.
     */
    public String getUserType(String type) {
        if (type.equals("Company"))
            return "C";
        else if (type.equals("C&F"))
            return "CF";
        else if (type.equals("Distributor"))
            return "D";
        else if (type.equals("Retailer"))
            return "R";
        else if (type.equals("Freelance Salesman"))
            return "FS";
        else
            return "";
    }

    /**
     * Method used for display the popup dialog after clicking the forgot password button
     */
    public void showDialog() {
        // Builds the forgot-password dialog at full width. Submit checks the email and network,
        // runs forgotPassword on a worker thread and handles the reply in a main-thread Handler.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.forgot_password);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        LightButton submit = (LightButton) dialog.findViewById(R.id.rippleSubmit);
        LightButton cancel = (LightButton) dialog.findViewById(R.id.rippleCancel);
        final LightEditText edtEmails = (LightEditText) dialog.findViewById(R.id.edtEmail);
        // Lower-cases pasted or typed text. For example, typing "A" gives "a" and pasting "Ab"
        // gives "ab". Digits and '@' are not lower-case either, so they also trigger the return,
        // which leaves them unchanged.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLowerCase(source.charAt(i))) return source.toString().toLowerCase();
                }
                return null;
            }
        };
        // setFilters replaces any filters the field already had with this single one.
        edtEmails.setFilters(new InputFilter[]{inputFilter});
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isValidEmail(edtEmails.getText().toString().trim())) {
                    if (AppUtils.isNetworkAvailable(LoginRegister.this)) {
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                try {
                                    // Only a non-empty reply is parsed. Success shows error_msg
                                    // and closes the dialog; failure shows the message and keeps
                                    // the dialog open for another try.
                                    if (!responseData.equals("")) {
                                        JSONObject jsonObject = new JSONObject(responseData);
                                        if (jsonObject.getString("success").equals("1")) {
                                            String msg2 = jsonObject.getString("error_msg");
                                            AppUtils.showShortToast(LoginRegister.this, msg2);
                                            dialog.dismiss();
                                        } else {
                                            String error = jsonObject.getString("error_msg");
                                            AppUtils.showShortToast(LoginRegister.this, error);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // This path shows no progress dialog; the Handler only reacts once
                        // forgotPassword returns.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    forgotPassword(edtEmails.getText().toString().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }.start();
                    } else {
                        AppUtils.showShortToast(LoginRegister.this, getString(R.string.noInternet));
                    }
                } else {
                    AppUtils.showShortToast(LoginRegister.this, "Enter Valid Email Address");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * @return status of phone number validation
     */
    public boolean isValidField() {
        if (edtPhoneLogin != null && edtPhoneLogin.getText().toString().trim().length() > 0) {
            return true;
        } else {
            AppUtils.showShortToast(LoginRegister.this, "Please Enter Phone Number");
            return false;
        }
    }

    /**
     * Method used for sending the forgot password detail to the server
     *
     * @param email : email address
     */
    public void forgotPassword(String email) {
        byte[] data = null;
        try {
            data = (email).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String emailBase64 = Base64.encodeToString(data, Base64.DEFAULT);
        String url = null;
        try {
            url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=forgot_password" + "&user_email='" + URLEncoder.encode(emailBase64);
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();

        HttpClient client = new MyHttpClient(params);
        HttpGet post = new HttpGet(url);
        try {
            HttpResponse response = client.execute(post);
            if (response != null) {
                String resp = AppUtils.convertStreamToString(response
                        .getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("Response", "Response Data " + resp);
                responseData = resp;
            }
            isBusy = false;
        } catch (ClientProtocolException e) {
            isBusy = true;
            e.printStackTrace();
        } catch (IOException e) {
            isBusy = true;
            e.printStackTrace();
        }
    }

    /**
     * Method used for sending the logn information to the server
     */
    public void loginData() {
        startSMSBroadCast();
        MySMSBroadcastReceiverNew.bind(LoginRegister.this, "TITSER");
        String devId = edtPhoneLogin.getText().toString().trim();
        String id = mPref.getString(getString(R.string.pref_device_id), "");
        if (AppUtils.isDebug)
            Log.d("Device Id", "Device ID " + id);
        byte[] data = null, encData = null;
        try {
            data = (devId).getBytes("UTF-8");
            encData = (id).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String idBase64 = Base64.encodeToString(data, Base64.DEFAULT);
        String encodedBase64 = Base64.encodeToString(encData, Base64.DEFAULT);
        String url = null;
        try {
            // The phone and device id are each Base64- and URL-encoded and wrapped in single
            // quotes in the query.
            url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=login_service" + "&user_phone='" + URLEncoder.encode(idBase64) + "'&device_id='" + URLEncoder.encode(encodedBase64) + "'";
            if (AppUtils.isDebug)
                Log.d("Url", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicHttpParams params = new BasicHttpParams();

        HttpClient client = new MyHttpClient(params);
        HttpGet post = new HttpGet(url);
        try {
            HttpResponse response = client.execute(post);
            if (response != null) {
                String resp = AppUtils.convertStreamToString(response
                        .getEntity().getContent());
                if (AppUtils.isDebug)
                    Log.d("Response", "Response Data " + resp);
                responseData = resp;
            }
            // On an exception responseData keeps its earlier value; the sign-in handler relies on
            // isBusy to tell a failure apart.
            isBusy = false;
        } catch (ClientProtocolException e) {
            isBusy = true;
            e.printStackTrace();
        } catch (IOException e) {
            isBusy = true;
            e.printStackTrace();
        }
    }

    /**
     * Sends the same add_partner request as JoinPartner. It is used when partnerId came from
     * preferences after a login with no Register extra, and it also opens DownloadOfflineData.
     */
    public class JoinPartnerUsingRegister extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            String result = "";
            String url = null;
            byte[] uidBtyes = null;
            byte[] partnerBytes = null;
            try {
                uidBtyes = mPref.getString("uid", "").getBytes("UTF-8");
                partnerBytes = partnerId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Both values are Base64 with the trailing newline and then URL-encoded, as in
            // JoinPartner.
            String uidBase64 = Base64.encodeToString(uidBtyes, Base64.DEFAULT);
            String partnerBase64 = Base64.encodeToString(partnerBytes, Base64.DEFAULT);
            try {
                url = AppUtils.APP_URL + "team.php?skey=" + AppUtils.APP_SKEY + "&service=add_partner&login_user_id=" + URLEncoder.encode(uidBase64) + "&partner_id=" + URLEncoder.encode(partnerBase64);
                if (AppUtils.isDebug)
                    Log.d("Url", "" + url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicHttpParams params = new BasicHttpParams();

            HttpClient client = new MyHttpClient(params);
            HttpGet post = new HttpGet(url);
            try {
                HttpResponse response = client.execute(post);
                if (response != null) {
                    result = AppUtils.convertStreamToString(response.getEntity()
                            .getContent());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // An empty result, from a failed request, leaves the activity in place. Any parsed
            // reply navigates on, and a failure also shows its error_msg.
            if (result != null && !result.equals("")) {
                try {
                    Log.d("response ", "" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("success").equals("1")) {
                        Log.d("response ", "" + result);
                    } else {
                        String error = jsonObject.getString("error_msg");
                        AppUtils.showShortToast(LoginRegister.this, error);
                    }
                    Intent intent = new Intent(LoginRegister.this, DownloadOfflineData.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
