/*
 * Shows a promotional dialog for an external app. When the view is created, it checks once whether
 * the app's package is installed, and that flag sets both the main button's label and what a click
 * does: open the app and store a preference flag, or go to the app store. The main button, the
 * dismiss button and a cancel each log one analytics event under the same name, with source
 * "Dashboard" and a different action value, so the log tells how the dialog ended.
 */
package com.brilabex.aura.dashboard.plugins;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ScrollView;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.ModernDialogFragment;
import com.brilabex.aura.helper.PackageHelper;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.SButton;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class TripomaticDialogFragment extends ModernDialogFragment {

    public static TripomaticDialogFragment newInstance() {
        return new TripomaticDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_tripomatic;
    }

    @Override
    protected void onViewCreated(ScrollView rootView, Bundle savedInstanceState) {
        // The check runs only when the view is created and the result is captured by the click
        // listener. If the app is installed while the dialog is open, the button keeps its store
        // behaviour until the view is recreated.
        final boolean isTripomaticInstalled = PackageHelper.isPackageInstalled("com.tripomatic", getContext());

        final SButton mainButton = (SButton) rootView.findViewById(com.facebook.R.id.button);
        // Only the installed case overrides the label, so when the app is missing the button keeps
        // the text defined in the layout.
        if (isTripomaticInstalled) {
            mainButton.setText(ResourceManager.getCoreString(getContext(), R.string.anui_tripomatic_open));
        }
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTripomaticInstalled) {
                    InfinarioAnalyticsLogger.getInstance(getContext()).track("Tripomatic", new InfinarioAnalyticsLogger.AttributeProvider() {
                        @Override
                        public void fillAttributes(Map<String, Object> attributeMap) {
                            attributeMap.put("source", "Dashboard");
                            attributeMap.put("action", "open app");
                        }
                    });

                    // This marks the app as opened from here in the default shared preferences.
                    // apply() writes to disk in the background, so the click does not wait on
                    // storage.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    editor.putBoolean("tripomatic_opened", true);
                    editor.apply();

                    PackageHelper.openApp("com.tripomatic", TripomaticDialogFragment.this.getContext());
                } else {
                    InfinarioAnalyticsLogger.getInstance(getContext()).track("Tripomatic", new InfinarioAnalyticsLogger.AttributeProvider() {
                        @Override
                        public void fillAttributes(Map<String, Object> attributeMap) {
                            attributeMap.put("source", "Dashboard");
                            attributeMap.put("action", "download app");
                        }
                    });

                    PackageHelper.visitStoreForApp("com.tripomatic", getContext(), "brilabex-navi", "dashboard");
                }
                // The dialog closes after either branch. Calling dismiss() does not trigger
                // onCancel, so no extra "dismiss" event is logged on top of "open app" or
                // "download app".
                dismiss();
            }
        });

        final SButton dismissButton = (SButton) rootView.findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfinarioAnalyticsLogger.getInstance(getContext()).track("Tripomatic", new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributeMap) {
                        attributeMap.put("source", "Dashboard");
                        attributeMap.put("action", "maybe later");
                    }
                });

                // Closing through this button logs "maybe later" only. The "dismiss" action is
                // reserved for the cancel path below.
                dismiss();
            }
        });
    }

    /**
     * Runs when the dialog is cancelled rather than dismissed from code, such as by back press or
     * a touch outside it. The event is logged before the base class handles the cancellation.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Tripomatic", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributeMap) {
                attributeMap.put("source", "Dashboard");
                attributeMap.put("action", "dismiss");
            }
        });
        super.onCancel(dialog);
    }
}
