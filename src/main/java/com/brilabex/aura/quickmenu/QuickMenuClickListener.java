package com.brilabex.aura.quickmenu;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.analytics.providers.QuickMenuInfinarioProvider;
import com.brilabex.aura.views.QuickMenuView;

/**
 * Opens a quick-menu sheet from its button; a second tap while it is open closes it.
 * Mode 0 is the quick menu, 1 the reporting menu.
 */
public class QuickMenuClickListener implements View.OnClickListener {

    private final QuickMenuView mQuickMenuView;
    private final Context mContext;
    private final int mMode;

    public QuickMenuClickListener(QuickMenuView quickMenuView, Context context, int mode) {
        mQuickMenuView = quickMenuView;
        mContext = context;
        mMode = mode;
    }

    @Override
    public void onClick(View v) {
        BottomSheetBehavior behavior = mQuickMenuView.getSheetBehavior();
        if (behavior == null) {
            return;
        }
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mQuickMenuView.close();
        } else {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            InfinarioAnalyticsLogger.getInstance(mContext).track(QuickMenuInfinarioProvider.getOpenStateLogType(mMode),
                    new SimpleRouteInfoInfinarioProvider());
        }
    }
}
