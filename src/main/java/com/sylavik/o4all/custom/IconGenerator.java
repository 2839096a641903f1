package com.sylavik.o4all.custom;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Map marker bubble with a text and a bubble colour, over the maps-utils IconGenerator.
 */
public class IconGenerator extends com.google.maps.android.ui.IconGenerator {

    public IconGenerator(Context context) {
        super(context);
    }

    public Bitmap makeIcon(String text, int color) {
        setColor(color);
        return makeIcon(text);
    }
}
