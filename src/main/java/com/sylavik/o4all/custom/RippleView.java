package com.sylavik.o4all.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Container with a touch ripple (rippleeffect library).
 */
public class RippleView extends com.andexert.library.RippleView {

    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
