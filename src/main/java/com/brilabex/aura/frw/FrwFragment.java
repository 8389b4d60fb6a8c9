package com.brilabex.aura.frw;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.settings.first_run.fragments.FirstRunWizardLicenseExpiredFragment;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.helper.WndManager;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

/**
 * Last first-run step: follows the first map download and, when it is done, ends the wizard and
 * shows the map. If the licence does not let the map be shown, the licence-expired step follows
 * instead.
 */
public class FrwFragment extends AbstractScreenFragment implements FrwDownloadHelper.FrwDownloadListener {

    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private View mContinueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frw, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();
        final String title = args != null ? args.getString("title") : null;
        if (title != null) {
            ((STextView) view.findViewById(R.id.frwTitle)).setText(title);
        }
        mProgressBar = (ProgressBar) view.findViewById(R.id.frwProgressBar);
        mProgressText = (TextView) view.findViewById(R.id.frwProgressText);
        mContinueButton = view.findViewById(R.id.frwContinueButton);
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWizard();
            }
        });

        final FrwDownloadHelper helper = getDownloadHelper();
        if (helper != null) {
            helper.registerFrwDownloadListener(this);
        }
        if (helper == null || helper.getInstallIds() == null || helper.isDownloadFinished()) {
            onFrwDownloadFinish();
        } else {
            onFrwDownloadProgressUpdate(helper.getDownloadProgress());
        }
    }

    @Override
    public void onDestroyView() {
        final FrwDownloadHelper helper = getDownloadHelper();
        if (helper != null) {
            helper.unregisterFrwDownloadListener(this);
        }
        super.onDestroyView();
    }

    private FrwDownloadHelper getDownloadHelper() {
        final Activity activity = getActivity();
        return activity instanceof NaviNativeActivity ? ((NaviNativeActivity) activity).getFrwDownloadHelper() : null;
    }

    @Override
    public void onFrwDownloadProgressUpdate(final int progress) {
        runOnView(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setIndeterminate(progress <= 0);
                mProgressBar.setProgress(progress);
                mProgressText.setText(ResourceManager.getCoreString(getContext(), R.string.anui_frw_downloading) + " " + progress + " %");
                mContinueButton.setEnabled(false);
            }
        });
    }

    @Override
    public void onFrwDownloadFinish() {
        runOnView(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setIndeterminate(false);
                mProgressBar.setProgress(mProgressBar.getMax());
                mProgressText.setText(ResourceManager.getCoreString(getContext(), R.string.anui_frw_download_finished));
                mContinueButton.setEnabled(true);
            }
        });
    }

    private void runOnView(Runnable action) {
        final View view = getView();
        if (view != null) {
            view.post(action);
        }
    }

    private void finishWizard() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!SettingsManager.nativeCanShowMap()) {
            Fragments.getBuilder(activity, R.id.layer_dashboard)
                    .forClass(FirstRunWizardLicenseExpiredFragment.class)
                    .withTag("fragment_frw_license_expired_tag")
                    .replace();
            return;
        }

        InfinarioAnalyticsLogger.getInstance(activity).track("FRW finished", new AppStateInfinarioProvider(activity) {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                super.fillAttributes(attributes);
                attributes.put("status", "map shown");
            }
        });

        SettingsManager.nativeSetFirstRun(false);
        SettingsManager.nativeFlushSettings();
        // The wizard kept the engine's toasts quiet.
        WndManager.nativeCanShowToast(true);
        GuiUtils.unlockDrawer(activity);

        Fragments.clearBackStack(activity, true);
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
