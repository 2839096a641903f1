/*
 * Groups public, uninitialized references to linear layouts and image views for sender and
 * receiver sides, with no methods.
 */
package com.sylavik.o4all.util;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class ViewHolder2 {
    public LinearLayout linMain, linSenderText, linSenderImage, linReceiverImage, linReceiverText;
    public AppCompatImageView imgReceiverAttach, imgSenderAttach, imgSenderIcon, imgReceiverIcon;
}
