package com.sylavik.o4all;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sylavik.o4all.util.AppUtils;

/**
 * Launcher. Sends the user on by the stored login state: LoginRegister when not logged in,
 * DownloadOfflineData while the offline data is not downloaded yet (isOffline false), otherwise
 * MainActivity. A partner invite link (its last path segment is the partner code) opens sign-up
 * with that code, or DownloadNewUserData for a logged-in user.
 */
public class Splash extends Activity {

    SharedPreferences mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mPref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);

        // UserDashboard opens this screen when its view is rebuilt during a sync. That sync can no
        // longer finish on screen, so the flag is cleared; the sync had cleared isOffline, so the
        // data is downloaded again below.
        AppUtils.isSyncing = false;

        String partnerId = "";
        Uri data = getIntent().getData();
        if (data != null && data.getLastPathSegment() != null) {
            partnerId = data.getLastPathSegment();
        }
        if (AppUtils.isDebug)
            Log.d("Splash", "partner code " + partnerId);

        boolean isLogin = mPref.getBoolean("isLogin", false);
        boolean isOffline = mPref.getBoolean("isOffline", false);
        Intent intent;
        if (!isLogin) {
            intent = new Intent(Splash.this, LoginRegister.class);
            if (!partnerId.equals("")) {
                // LoginRegister joins the partner from the extra after sign-up, and from the
                // partnerId preference after a plain login.
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("partnerId", partnerId);
                editor.commit();
                intent.putExtra("Register", "Register");
                intent.putExtra("PartnerId", partnerId);
            }
        } else if (!isOffline) {
            intent = new Intent(Splash.this, DownloadOfflineData.class);
        } else if (!partnerId.equals("")) {
            String verifyLink = mPref.getString("partner_link_id", "");
            String link = verifyLink.substring(verifyLink.lastIndexOf('/') + 1);
            if (!link.equals(partnerId)) {
                intent = new Intent(Splash.this, DownloadNewUserData.class);
                intent.putExtra("partnerId", partnerId);
            } else {
                AppUtils.showShortToast(Splash.this, "You can not join your self!");
                intent = new Intent(Splash.this, MainActivity.class);
            }
        } else {
            intent = new Intent(Splash.this, MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
