/*
 * Keeps a ModernViewSwitcher vertically in step with the drive quick-menu button in a
 * CoordinatorLayout: that button is declared a dependency, and each change to it is mirrored onto
 * the child.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

public class SpeedLimitFABBehavior extends CoordinatorLayout.Behavior<ModernViewSwitcher> {

    public SpeedLimitFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ModernViewSwitcher child, View dependency) {
        return dependency.getId() == R.id.quickMenuButtonDrive || super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ModernViewSwitcher child, View dependency) {
        // Only the translation is copied, so the child's laid-out position stays the base and it
        // shifts by the same amount as the button.
        child.setTranslationY(dependency.getTranslationY());
        return true;
    }

}
