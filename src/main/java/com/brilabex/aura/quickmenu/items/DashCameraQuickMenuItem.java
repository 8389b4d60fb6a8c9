/*
 * Quick menu item for the dash camera. When the license does not allow the black box, a tap logs a
 * monetization event and shows the premium snackbar. Otherwise the tap opens the black box
 * fragment on the top overlay layer, or maximizes the one already there under the same tag.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.blackbox.fragment.BlackBoxFragment;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class DashCameraQuickMenuItem extends PremiumQuickMenuItem {
    public DashCameraQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "dashcam";
    }

    @Override
    int getPremiumString() {
        return R.string.anui_quickmenu_dashcam_snackbar;
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_dashboard_blackbox;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_dashcam;
    }

    /**
     * Locked whenever the native license check denies the black box feature.
     */
    @Override
    public boolean isLocked() {
        return !LicenseInfo.nativeIsBlackBoxAllowed();
    }

    @Override
    public int doAction(final Activity activity, final QuickMenuView quickMenuView) {
        // Returns 1 with no action when there is no activity; every other path returns 0.
        if (activity == null) {
            return 1;
        }

        if (isLocked()) {
            InfinarioAnalyticsLogger.getInstance(activity).track("Dashcam",
                new SimpleRouteInfoInfinarioProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("action", "monetization launched");
                    }
                });

            showSnackBar(quickMenuView);
        } else {
            // The lookup must use the same tag as the add below, so a later tap finds the existing
            // fragment instead of adding a second one.
            BlackBoxFragment bbFragment = (BlackBoxFragment) Fragments.findFragmentByTag(activity, "fragment_black_box_tag");
            if (bbFragment == null) {
                InfinarioAnalyticsLogger.getInstance(activity).track("Dashcam",
                    new SimpleRouteInfoInfinarioProvider() {
                        @Override
                        public void fillAttributes(Map<String, Object> attributes) {
                            super.fillAttributes(attributes);
                            attributes.put("action", "turned on");
                        }
                    });
                // Only a fresh fragment is logged as turned on; it is added to the top overlay
                // layer with addToBackStack(false).
                Fragments.getBuilder(activity, R.id.layer_top_overlay)
                        .forClass(BlackBoxFragment.class)
                        .withTag("fragment_black_box_tag")
                        .addToBackStack(false)
                        .add();
            } else {
                // An existing fragment is only maximized, and no analytics event is sent for this
                // case.
                bbFragment.maximize();
            }
        }

        return 0;
    }
}
