package com.brilabex.aura.store.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.MultiSelectComponentsResultCallback;
import com.brilabex.aura.helper.EventReceivers.LicenseEventsReceiver;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.SToastError;
import com.brilabex.aura.helper.interfaces.LicenseListener;
import com.brilabex.aura.helper.interfaces.MarketPlaceListenerAdapter;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.BorActivity;
import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

/**
 * The shop: buys the full licence through the store's in-app billing, which the engine drives.
 * When the licence lets the map be shown, the screen closes and its callback hears success; a
 * screen left otherwise reports failure.
 */
public class MarketPlaceFragment extends AbstractScreenFragment implements LicenseListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MarketPlaceListenerAdapter mMarketPlaceListener = new MarketPlaceListenerAdapter() {
        @Override
        public void onShowError(Integer errorState, String message) {
            setBuying(false);
            if (getContext() != null && !TextUtils.isEmpty(message)) {
                SToast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onBuyDone() {
            setBuying(false);
            checkLicence();
        }

        @Override
        public void onInstallDone() {
            checkLicence();
        }
    };

    private String mTitle;
    private String mSource;
    private View mBuyButton;
    private View mProgress;
    private boolean mResultSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mTitle = args != null ? args.getString("title") : null;
        mSource = args != null ? args.getString("source") : null;

        InfinarioAnalyticsLogger.getInstance(getActivity()).track("Marketplace", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("source", mSource);
                attributes.put("status", "screen shown");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMarketPlaceListener.register();
        LicenseEventsReceiver.registerLicenseListener(this);
        return inflater.inflate(R.layout.fragment_marketplace, container, false);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (toolbar != null && mTitle != null) {
            toolbar.setTitle(mTitle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress = view.findViewById(R.id.marketplaceProgress);
        mBuyButton = view.findViewById(R.id.marketplaceBuyButton);
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        setBuying(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the store's purchase screen.
        setBuying(false);
        checkLicence();
    }

    @Override
    public void onDestroyView() {
        mMarketPlaceListener.unregister();
        LicenseEventsReceiver.unregisterLicenseListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendResult(false);
    }

    private void setBuying(boolean buying) {
        if (mBuyButton != null) {
            mBuyButton.setEnabled(!buying);
            mProgress.setVisibility(buying ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The purchase needs the store's billing service; without it nothing is bought.
     */
    private void buy() {
        if (!(getActivity() instanceof BorActivity)) {
            return;
        }
        setBuying(true);
        purchasePremium(this, mHandler, new Runnable() {
            @Override
            public void run() {
                setBuying(false);
            }
        });
    }

    /**
     * Waits off the main thread for the store's billing service, then starts the premium purchase
     * in the engine; without the service the fragment is told (onUnavailable) and a toast says so.
     */
    public static void purchasePremium(final Fragment fragment, final Handler handler, final Runnable onUnavailable) {
        final BorActivity activity = (BorActivity) fragment.getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IInAppBillingService billing = activity.waitForBillingService();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (billing == null) {
                            onUnavailable.run();
                            if (fragment.getContext() != null) {
                                SToastError.makeText(fragment.getContext(), R.string.anui_marketplace_billing_unavailable, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            BorApplication.getInstance().purchasePremium();
                        }
                    }
                });
            }
        }, "Billing").start();
    }

    private void checkLicence() {
        if (!mResultSent && isAdded() && SettingsManager.nativeCanShowMap()) {
            sendResult(true);
            performHomeAction();
        }
    }

    private void sendResult(boolean success) {
        if (mResultSent) {
            return;
        }
        mResultSent = true;
        final MultiSelectComponentsResultCallback callback = retrieveCallback(MultiSelectComponentsResultCallback.class);
        if (callback != null) {
            callback.onComponentsFragmentResult(success);
        }
    }

    @Override
    public void onLicenseUpdated() {
        checkLicence();
    }
}
