/*
 * Teaser dialog that advertises traffic notifications by supplying its image, title, text and
 * button label to TeasingDialogFragment. The main button logs an analytics event and opens the
 * traffic-notification settings screen as a fragment on the dashboard layer. Dismissing the dialog
 * logs its own event before the normal dismiss handling runs.
 */
package com.brilabex.aura.trafficnotifications;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.BaseInfinarioProvider;
import com.brilabex.aura.fragments.TeasingDialogFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.fragments.SettingsFragment;

import cz.talriria.bor3.offlinemaps.R;

public class TrafficTeasingDialog extends TeasingDialogFragment {

    public static TrafficTeasingDialog newInstance() {
        return new TrafficTeasingDialog();
    }

    @Override
    protected int getImage() {
        return R.drawable.ic_traffic_dialog;
    }

    @Override
    protected int getTitle() {
        return R.string.anui_settings_route_trafficNofifications_dialog_title;
    }

    @Override
    protected int getDescription() {
        return R.string.anui_settings_route_trafficNofifications_dialog_text;
    }

    @Override
    protected int getMainButtonText() {
        return R.string.anui_settings_route_trafficNofifications_dialog_button;
    }

    @Override
    protected void onMainButtonClicked() {
        FragmentActivity context = getActivity();
        // Without an attached activity the settings screen cannot be opened, so the dialog just
        // closes; this variant of dismiss does not fail after state has been saved.
        if (context == null) {
            dismissAllowingStateLoss();
        } else {
            InfinarioAnalyticsLogger.getInstance(context).track("Traffic engagement dialog clicked", new BaseInfinarioProvider(context));

            // The bundle tells SettingsFragment which preference XML to inflate and which title to
            // show.
            Bundle data = new Bundle();
            data.putInt("xml", R.xml.settings_category_traffic_notifications);
            data.putString("title", ResourceManager.getCoreString(context, R.string.anui_settings_route_trafficNotifications_title));

            // The settings fragment is added, not replaced, on the dashboard layer and goes on the
            // back stack, so pressing back returns to the previous screen; its tag is this
            // dialog's class name.
            Fragments.getBuilder(context, R.id.layer_dashboard)
                    .forClass(SettingsFragment.class)
                    .withTag(TrafficTeasingDialog.class.getCanonicalName())
                    .addToBackStack(true)
                    .setData(data)
                    .add();
        }
    }

    @Override
    protected void onDismissButtonClicked() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Context can be null once the fragment is detached; in that case the event is skipped,
        // but the parent dismiss logic still runs.
        Context context = getContext();
        if (context != null) {
            InfinarioAnalyticsLogger.getInstance(context).track("Traffic engagement dialog dismissed", new BaseInfinarioProvider(context));
        }
        super.onDismiss(dialog);
    }
}
