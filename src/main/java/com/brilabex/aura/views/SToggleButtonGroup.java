/*
 * Specialises ToggleViewGroup to hold SToggleButton children keyed by values of the enum type T;
 * every constructor only forwards to the matching superclass constructor.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.views.font_specials.SToggleButton;

public class SToggleButtonGroup<T extends Enum<T>> extends ToggleViewGroup<T, SToggleButton> {

	public SToggleButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public SToggleButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SToggleButtonGroup(Context context) {
        super(context);
    }

    public SToggleButtonGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
