package com.brilabex.aura.helper;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.brilabex.aura.resources.Typefaces;

/**
 * Draws text in a font of the app's assets, named by a string resource.
 */
public class AssetTypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public AssetTypefaceSpan(Context context, @StringRes int fontResId) {
        mTypeface = Typefaces.getFont(context, fontResId);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // the style the font lacks is faked, as TypefaceSpan does
        final Typeface old = paint.getTypeface();
        final int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
        final int fake = oldStyle & ~mTypeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(mTypeface);
    }
}
