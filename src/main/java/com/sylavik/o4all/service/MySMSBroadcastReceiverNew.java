package com.sylavik.o4all.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS that the SMS Retriever API catches (registered in the manifest). When the
 * text contains the tag of the bound screen, the first number of four or more digits in it, the
 * verification code, is handed to that screen.
 */
public class MySMSBroadcastReceiverNew extends BroadcastReceiver {

    private static final Pattern CODE = Pattern.compile("\\d{4,}");
    private static SmsListener mListener;
    private static String mTag;

    public static void bind(SmsListener listener, String tag) {
        mListener = listener;
        mTag = tag;
    }

    public static void unbind() {
        mListener = null;
        mTag = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        SmsListener listener = mListener;
        if (message != null && listener != null && mTag != null && message.contains(mTag)) {
            Matcher matcher = CODE.matcher(message);
            if (matcher.find()) {
                listener.messageReceived(matcher.group());
            }
        }
    }
}
