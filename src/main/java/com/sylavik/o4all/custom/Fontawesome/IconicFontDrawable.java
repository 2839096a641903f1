package com.sylavik.o4all.custom.Fontawesome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws one Font Awesome icon, as large as fits its bounds and centred in them.
 */
public class IconicFontDrawable extends Drawable {

    /**
     * Icon font in src/main/assets, loaded once.
     */
    private static final String FONT_FILE = "fontawesome-webfont.ttf";
    private static Typeface typeface;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String icon;

    public IconicFontDrawable(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_FILE);
        }
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIcon(FontAwesomeIcon fontAwesomeIcon) {
        icon = String.valueOf(fontAwesomeIcon.getIconUtfValue());
        invalidateSelf();
    }

    public void setIconColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (icon == null) {
            return;
        }
        Rect bounds = getBounds();
        paint.setTextSize(Math.min(bounds.width(), bounds.height()));
        paint.getTextBounds(icon, 0, 1, textBounds);
        canvas.drawText(icon, bounds.exactCenterX(), bounds.exactCenterY() - textBounds.exactCenterY(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
