package com.brilabex.aura.views.viewgroup;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Switcher of the navigation screen's bottom part: its first child is the info bar, the others
 * are action controls (parking, scout, switching to walking). Views laid out around it follow its
 * translation away from the resting one.
 */
public class ActionControlViewSwitcher extends ModernViewSwitcher {

    private final float mDefaultOffsetTranslationY;

    public ActionControlViewSwitcher(Context context) {
        this(context, null);
    }

    public ActionControlViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultOffsetTranslationY = getTranslationY();
    }

    /** The translation the switcher rests at (as laid out). */
    public float getDefaultOffsetTranslationY() {
        return mDefaultOffsetTranslationY;
    }

    /** True while an action control rather than the info bar is shown. */
    public boolean isActive() {
        return getCurrentIndex() != 0;
    }
}
