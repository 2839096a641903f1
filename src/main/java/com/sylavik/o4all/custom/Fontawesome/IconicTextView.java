package com.sylavik.o4all.custom.Fontawesome;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * View that shows an IconicFontDrawable, set by the code as its background.
 */
public class IconicTextView extends AppCompatTextView {

    public IconicTextView(Context context) {
        super(context);
    }

    public IconicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
