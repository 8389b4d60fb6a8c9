/*
 * Shows a full-size, title-less promotional dialog whose heading includes the trial-day count from
 * native license code, and reports what the user does there as "Gift Screen" analytics events.
 * onCreateView returns an empty FrameLayout that populateView fills; populateView runs again on
 * each configuration change, so the layout is re-inflated and initView rebinds text and listeners
 * every time. Each of the three clickable views sends a "status: action taken" event with its own
 * "action" value, and only the try-it-now button closes the dialog. A cancel by the user sends a
 * "dismissed" event.
 */
package com.brilabex.aura.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

/**
 * Class which handles showing promotional screen
 */
public class GiftFragmentDialog extends AbstractDialogFragment implements View.OnClickListener {
    /**
     * Root returned to the dialog; only its children are swapped on re-inflation, so any view
     * looked up from it is valid only until the next populateView.
     */
    private FrameLayout mFrame;

    /**
     * Sets the no-title style and max-size theme before the dialog is ever created, which is when
     * the style takes effect.
     */
    public static GiftFragmentDialog newInstance() {
        GiftFragmentDialog f = new GiftFragmentDialog();
        f.setStyle(STYLE_NO_TITLE, R.style.MaxSizeDialogStyle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the frame rather than the inflated layout lets a configuration change replace
        // the contents without replacing the fragment's root view.
        mFrame = new FrameLayout(getContext());
        populateView(inflater);
        // Sent on every onCreateView call, so a recreated view logs another "screen shown".
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Gift Screen",
                new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        attributes.put("status", "screen shown");
                    }
                });
        return mFrame;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating picks up resources for the new configuration; the old views, and the
        // listeners attached to them, are discarded by populateView.
        populateView(LayoutInflater.from(getContext()));
    }

    private void populateView(LayoutInflater inflater) {
        // Clearing first keeps exactly one copy of the layout; inflate with mFrame as root
        // attaches the new views to it.
        mFrame.removeAllViews();
        inflater.inflate(R.layout.fragment_gift, mFrame);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // getContext returns null while the fragment is detached; then neither text nor listeners
        // are set.
        if (context != null) {
            // The day count fills the placeholder of the core format string through String.format.
            int itemsCount = LicenseInfo.nativeGetTrialDays();
            ((STextView) mFrame.findViewById(R.id.premiumTitleWithCount)).setText(
                    String.format(ResourceManager.getCoreString(context,
                            R.string.anui_gift_screen_premium_features), itemsCount));
            mFrame.findViewById(R.id.tryItNow).setOnClickListener(this);

            mFrame.findViewById(R.id.giftScreenFreeBoxContainer).setOnClickListener(this);
            mFrame.findViewById(R.id.giftScreenPremiumBoxContainer).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tryItNow:
                InfinarioAnalyticsLogger.getInstance(getContext()).track("Gift Screen",
                        new InfinarioAnalyticsLogger.AttributeProvider() {
                            @Override
                            public void fillAttributes(Map<String, Object> attributes) {
                                attributes.put("status", "action taken");
                                attributes.put("action", "tapped button");
                            }
                        });
                // Only this branch closes the dialog; dismissAllowingStateLoss still dismisses
                // when called after the state has been saved, which plain dismiss would reject.
                dismissAllowingStateLoss();
                break;
            case R.id.giftScreenFreeBoxContainer:
                InfinarioAnalyticsLogger.getInstance(getContext()).track("Gift Screen",
                        new InfinarioAnalyticsLogger.AttributeProvider() {
                            @Override
                            public void fillAttributes(Map<String, Object> attributes) {
                                attributes.put("status", "action taken");
                                attributes.put("action", "tapped free");
                            }
                        });
                break;
            case R.id.giftScreenPremiumBoxContainer:
                InfinarioAnalyticsLogger.getInstance(getContext()).track("Gift Screen",
                        new InfinarioAnalyticsLogger.AttributeProvider() {
                            @Override
                            public void fillAttributes(Map<String, Object> attributes) {
                                attributes.put("status", "action taken");
                                attributes.put("action", "tapped premium");
                            }
                        });
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on a cancel such as back press or an outside tap, not on the dismiss in onClick, so
        // "dismissed" counts only cancellations.
        super.onCancel(dialog);

        InfinarioAnalyticsLogger.getInstance(getContext()).track("Gift Screen",
                new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        attributes.put("status", "action taken");
                        attributes.put("action", "dismissed");
                    }
                });
    }
}
