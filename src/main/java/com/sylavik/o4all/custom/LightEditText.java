package com.sylavik.o4all.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Plain edit text used for the input fields in the layouts.
 */
public class LightEditText extends AppCompatEditText {

    public LightEditText(Context context) {
        super(context);
    }

    public LightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
