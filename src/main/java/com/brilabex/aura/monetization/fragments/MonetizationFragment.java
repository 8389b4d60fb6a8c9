package com.brilabex.aura.monetization.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.monetization.MonetizationScreen;
import com.brilabex.aura.monetization.MonetizationScreenButtonInterface;
import com.brilabex.aura.monetization.MonetizationScreenProduct;
import com.brilabex.aura.monetization.adapters.MonetizationScreenAdapter;
import com.brilabex.aura.store.fragment.MarketPlaceFragment;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.BorActivity;
import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The premium offer: a pager of the engine's monetization screens (argument "screens"), opened for
 * a "source", titled by "header". A product button starts the purchase
 * through the store's in-app billing, which the engine drives; without the billing service nothing
 * is bought.
 */
public class MonetizationFragment extends AbstractScreenFragment implements MonetizationScreenButtonInterface {

    public static final String ARG_SCREENS = "screens";
    public static final String ARG_SOURCE = "source";
    public static final String ARG_HEADER = "header";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ArrayList<MonetizationScreen> mScreens;
    private String mSource;
    private String mHeader;
    private ModernViewSwitcher mPendingButton;

    /**
     * Opens the offer over every screen, for the screens the engine sent (onMonetizationLoaded).
     */
    public static void show(FragmentActivity activity, ArrayList<MonetizationScreen> screens, String header, String source) {
        final Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_SCREENS, screens);
        args.putString(ARG_HEADER, header);
        args.putString(ARG_SOURCE, source);
        Fragments.getBuilder(activity, R.id.layer_top_overlay)
                .forClass(MonetizationFragment.class)
                .withTag("fragment_monetization_tag")
                .setData(args)
                .addToBackStack(true)
                .add();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mScreens = args.getParcelableArrayList(ARG_SCREENS);
        if (mScreens == null) {
            mScreens = new ArrayList<>();
        }
        mSource = args.getString(ARG_SOURCE);
        mHeader = args.getString(ARG_HEADER);

        InfinarioAnalyticsLogger.getInstance(getActivity()).track("Monetization main", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("status", "screen shown");
                attributes.put("source", mSource);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monetization_fragment, container, false);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (toolbar != null && !TextUtils.isEmpty(mHeader)) {
            toolbar.setTitle(Html.fromHtml(mHeader).toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.monetizationPager);
        pager.setAdapter(new MonetizationScreenAdapter(this, mScreens, mSource, null));
        for (int i = 0; i < mScreens.size(); i++) {
            if (mScreens.get(i).isPrimaryScreen()) {
                pager.setCurrentItem(i, false);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the store's purchase screen.
        showButtonBusy(false);
    }

    /**
     * For pages without the toolbar (engagement screens): the page's own dismiss button closes.
     */
    public void setUpNonToolbarVersion() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadProduct(String productId, View button) {
        if (!(getActivity() instanceof BorActivity)) {
            return;
        }
        showButtonBusy(false);
        mPendingButton = button instanceof ModernViewSwitcher ? (ModernViewSwitcher) button : null;
        showButtonBusy(true);

        MarketPlaceFragment.purchasePremium(this, mHandler, new Runnable() {
            @Override
            public void run() {
                showButtonBusy(false);
            }
        });
    }

    private void showButtonBusy(boolean busy) {
        if (mPendingButton != null) {
            mPendingButton.switchTo(busy ? MonetizationScreenProduct.PROGRESS : MonetizationScreenProduct.TEXT);
            mPendingButton.setEnabled(!busy);
            if (!busy) {
                mPendingButton = null;
            }
        }
    }

    /**
     * Buttons of engagement screens carry an action code; each closes the offer after it is
     * tracked.
     */
    @Override
    public void handleEngagement(final int action) {
        InfinarioAnalyticsLogger.getInstance(getActivity()).track("Monetization main", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("status", "action taken");
                attributes.put("action", "engagement " + action);
                attributes.put("source", mSource);
            }
        });
        performHomeAction();
    }
}
