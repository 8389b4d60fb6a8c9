/*
 * Tab layout that, when its XML divider attribute is set, gives every added tab a custom view from
 * a divider layout and, once more than one tab exists, makes a divider inside a tab's view
 * visible. Only the constructors taking attributes exist, so it is meant to be created from XML.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.R;

public class STabLayout extends TabLayout {

    private boolean mHasDividers = false;

    public STabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public STabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The flag is the first attribute of the STabLayout styleable and is false when not set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.STabLayout, defStyleAttr, 0);
        if (ta != null) {
            mHasDividers = ta.getBoolean(0, false);
            ta.recycle();
        }
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);

        if (mHasDividers) {
            tab.setCustomView(cz.talriria.bor3.offlinemaps.R.layout.layout_tablayout_dividers_default);

            // Counted after super.addTab, so the count includes the new tab; for the first tab it
            // is 1 and no divider is touched.
            int tabCount = getTabCount();
            if (tabCount > 1) {
                Tab prevTab = getTabAt(tabCount - 1);
                View divider = prevTab.getCustomView().findViewById(cz.talriria.bor3.offlinemaps.R.id.tabDivider);
                divider.setVisibility(VISIBLE);
            }
        }
    }
}
