package com.sylavik.o4all.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Plain button used in the layouts.
 */
public class LightButton extends AppCompatButton {

    public LightButton(Context context) {
        super(context);
    }

    public LightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
