/*
 * Common behaviour for the first-run wizard screens. On creation it logs an analytics event,
 * starts native online services and suppresses native toasts, and while its view exists it holds
 * the activity in portrait. A components screen reports through the callback methods: first the
 * chosen install and uninstall items and their total size, then a result. A successful result
 * calls proceed, which starts the download if items were given and replaces the screen with the
 * email step. Back opens an exit dialog unless the back stack has entries.
 */
package com.brilabex.aura.settings.first_run.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.AnalyticsInterface;
import com.brilabex.aura.analytics.BrilabexAnalyticsLogger;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.MultiSelectComponentsResultCallback;
import com.brilabex.aura.frw.FrwEmailFragment;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.helper.WndManager;

import cz.talriria.bor3.offlinemaps.R;

public abstract class FirstRunWizardStartBaseFragment extends AbstractScreenFragment
        implements MultiSelectComponentsResultCallback, BackPressedListener {
    /**
     * Items chosen for install and removal, stored by setComponentsSelected. Both stay null until
     * then, and proceed skips the download while either is null.
     */
    protected Object[][] mInstallItems;
    protected Object[][] mUninstallItems;
    /**
     * Size reported by setTotalComponentsSize and passed unchanged to the download; it is 0 if
     * never reported.
     */
    protected long mComponentsTotalSize = 0;
    /**
     * Set once a successful components result arrives.
     */
    protected boolean mDone = false;
    /**
     * Passed to the email screen as is_region_usa; it is false unless a subclass sets it.
     */
    protected boolean mIsRegionUsa = false;

    /**
     * Orientation requested before this view forced portrait, put back in onDestroyView.
     */
    private int mPreviousOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle eventObservers = new Bundle();
        eventObservers.putString("screenName", "FRW - Start");
        BrilabexAnalyticsLogger.logEvent(getActivity(), AnalyticsInterface.EventType.FRW, eventObservers);
        SettingsManager.nativeStartOnlineServices();
        // suppress native toasts while the wizard is shown
        WndManager.nativeCanShowToast(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Activity activity = getActivity();
        // Read before forcing portrait so the earlier setting can be restored when the view is
        // destroyed.
        mPreviousOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroyView() {
        getActivity().setRequestedOrientation(mPreviousOrientation);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // With back-stack entries, returning false leaves the press unhandled by this fragment.
        // Only with an empty stack does Back ask to exit, and returning true marks the press as
        // handled.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            return false;
        } else {
            GuiUtils.showExitDialog(getActivity());
            return true;
        }
    }

    @Override
    public void setComponentsSelected(Object[][] installItems, Object[][] uninstallItems) {
        mInstallItems = installItems;
        mUninstallItems = uninstallItems;
    }

    @Override
    public void setTotalComponentsSize(long totalSize) {
        mComponentsTotalSize = totalSize;
    }

    @Override
    public void onComponentsFragmentResult(boolean success) {
        if (success) {
            mDone = true;
            proceed();
        }
    }

    @Override
    public void onFragmentFinished(boolean finished) {
        // A finished screen counts as an unsuccessful result. That does nothing in this class, but
        // it reaches any subclass override of onComponentsFragmentResult.
        onComponentsFragmentResult(false);
    }

    protected void proceed() {
        // The download starts only when both lists were set; the email step is shown either way.
        if (mInstallItems != null && mUninstallItems != null) {
            ((NaviNativeActivity) getActivity()).getFrwDownloadHelper()
                    .startFrwDownload(mInstallItems, mUninstallItems, mComponentsTotalSize);
        }

        final Bundle data = new Bundle();
        data.putString("title", ResourceManager.getCoreString(getActivity(), R.string.anui_frw_welcome));
        data.putBoolean("is_region_usa", mIsRegionUsa);

        // The email screen replaces this one and gets this fragment as its callback.
        Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                .forClass(FrwEmailFragment.class)
                .withTag("fragment_frw_email_tag")
                .setData(data)
                .setCallback(this)
                .replace();
    }
}
