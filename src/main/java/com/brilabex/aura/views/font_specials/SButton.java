/*
 * Button that reads its custom XML attributes once during construction and applies them. It sets
 * text from a resource with an optional case change, a font, and a right-hand vector drawable. The
 * one-argument constructor chains with null attributes, so such a button ends up with no text from
 * resources and the default font.
 */
package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.brilabex.aura.R;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.Typefaces;

public class SButton extends AppCompatButton {
    public SButton(Context context){
        this(context, null);
    }
    public SButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    public SButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SButton);
        if(typedArray != null) {
            // indices into R.styleable.SButton: 0 font, 1 text, 2 text transformation, 3 right drawable
            int strResourceId = typedArray.getResourceId(1, -1);
            int caseType = typedArray.getInt(2, -1);
            int fontType = typedArray.getResourceId(0, -1);
            int drawableRightID = typedArray.getResourceId(3, -1);
            // All four values are copied into locals first, because the array must not be read
            // after recycle.
            typedArray.recycle();
            if (strResourceId != -1) {
                // The text is resolved through ResourceManager with this view passed in, not by a
                // plain getString on the context.
                String strResourceValue = ResourceManager.getResourceOrCoreString(context, this, strResourceId);
                // Value 1 lowercases and 2 uppercases; -1 (attribute absent) or any other value
                // keeps the string's case.
                switch (caseType) {
                    case 1: {
                        setText(strResourceValue.toLowerCase());
                        break;
                    }
                    case 2: {
                        setText(strResourceValue.toUpperCase());
                        break;
                    }
                    default: {
                        setText(strResourceValue);
                        break;
                    }
                }
            }
            if (fontType != -1) {
                // In the layout editor preview, no typeface is loaded and the button keeps the
                // inherited font.
                if (!isInEditMode())
                    setTypeface(Typefaces.getFont(getContext(), fontType));
            } else {
                // Without a font attribute, the font_open_sans resource is used, so each SButton
                // outside the editor gets a Typefaces font.
                if (!isInEditMode())
                    setTypeface(Typefaces.getFont(getContext(), cz.talriria.bor3.offlinemaps.R.string.font_open_sans));
            }
            if(drawableRightID != -1) {
                setDrawableRight(drawableRightID);
            }

        }
    }

    public void setDrawableRight(int drawableRightID) {
        // Null for the other three sides clears any left, top or bottom drawable set before;
        // intrinsic bounds avoid a separate setBounds call.
        setCompoundDrawablesWithIntrinsicBounds(null, null, VectorDrawableCompat.create(getContext().getResources(), drawableRightID, null), null);
    }


}
