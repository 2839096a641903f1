package com.sylavik.o4all.custom.dialog;

import android.content.Context;

import com.sylavik.o4all.R;

/**
 * Animated confirmation dialog (niftydialogeffects library). getInstance is redeclared so that
 * it gives this type; like the library's, it makes a new dialog on every call.
 */
public class NiftyDialogBuilder extends com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder {

    public NiftyDialogBuilder(Context context, int theme) {
        super(context, theme);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context, R.style.dialog_untran);
    }
}
