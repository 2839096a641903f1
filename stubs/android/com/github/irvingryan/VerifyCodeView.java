// STAND-IN for the outside library class com.github.irvingryan.VerifyCodeView (not the real library).
package com.github.irvingryan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The real class is a verification code input published only on JitPack, not to be had here.
 * This one is a plain edit text offering what LoginRegister and MyProfile use: getText(),
 * setText(CharSequence) and setEnabled(boolean).
 */
public class VerifyCodeView extends AppCompatEditText {

    public VerifyCodeView(Context context) {
        super(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
