package com.sylavik.o4all.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Token input field (tokenautocomplete library). TokenListener and TokenClickStyle are the
 * library's nested types, reached through this class.
 */
public abstract class TokenCompleteTextView<T> extends com.tokenautocomplete.TokenCompleteTextView<T> {

    public TokenCompleteTextView(Context context) {
        super(context);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
