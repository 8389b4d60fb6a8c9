/*
 * Parcelable model of one purchase or action button on a monetization screen, plus the static code
 * that turns a screen's buttons into views. create inflates one button per product into a
 * container, shows the description and prices, and attaches a click handler that reads screen
 * context from ScreenData. A click either forwards an engagement action, handles the
 * continue-as-free product by tracking it and going home, or tracks an analytics event and asks
 * the callback to load the product. Parcelling covers price, description, product id, selection
 * flag, old price and tracking code, in that order.
 */
package com.brilabex.aura.monetization;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.util.List;
import java.util.Map;

public class MonetizationScreenProduct implements Parcelable {

    public static final int TEXT = 0;
    public static final int PROGRESS = 1;
    /**
     * Product id that handleSpecialProducts treats as the continue-as-free choice.
     */
    private static final String CONTINUE_AS_FREE = "";
    private final String mPrice;
    private final String mDescription;
    private final String mProductId;
    private final String mOldPrice;
    private final String mTrackingCode;
    private final boolean mSelected;
    /**
     * Not part of the parcel, so an instance recreated from a Parcel holds 0 here.
     */
    private int mEngagementAction;

    private MonetizationScreenProduct(String price, String oldPrice, String description, String productId,
                                     String trackingCode, boolean selected, int engagementAction) {
        this.mPrice = price;
        mDescription = description;
        mProductId = productId;
        mSelected = selected;
        mOldPrice = oldPrice;
        mTrackingCode = trackingCode;
        mEngagementAction = engagementAction;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * Returned as CharSequence so it can go straight to setText; null and empty both hide the
     * old-price view in create.
     */
    private CharSequence getOldPrice() {
        return mOldPrice;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getProductId() {
        return mProductId;
    }

    private String getTrackingCode() {
        return mTrackingCode;
    }

    private int getEngagementAction() {
        return mEngagementAction;
    }

    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here differs from the constructor's argument order; the Parcel constructor
     * below reads in this order, with the selection flag as a byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPrice);
        dest.writeString(mDescription);
        dest.writeString(mProductId);
        dest.writeByte((byte) (mSelected ? 1 : 0));
        dest.writeString(mOldPrice);
        dest.writeString(mTrackingCode);
    }

    private MonetizationScreenProduct(Parcel in) {
        mPrice = in.readString();
        mDescription = in.readString();
        mProductId = in.readString();
        mSelected = in.readByte() != 0;
        mOldPrice = in.readString();
        mTrackingCode = in.readString();
    }

    public static final Creator<MonetizationScreenProduct> CREATOR = new Creator<MonetizationScreenProduct>() {
        @Override
        public MonetizationScreenProduct createFromParcel(Parcel source) {
            return new MonetizationScreenProduct(source);
        }

        @Override
        public MonetizationScreenProduct[] newArray(int size) {
            return new MonetizationScreenProduct[size];
        }
    };

    /**
     * Adds views for the screen's buttons to viewGroup. With products, each one gets an inflated
     * button wrapper and a 16dp spacer goes between neighbours, so three buttons produce three
     * wrappers and two spacers. With a null or empty list a single placeholder wrapper is added
     * and the container is made INVISIBLE, so it keeps its layout space but shows nothing.
     */
    public static void create(final AbstractScreenFragment fragment, final MonetizationScreenButtonInterface callback,
                              final ViewGroup viewGroup, final ScreenData screenData) {
        final FragmentActivity context = fragment.getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        final List<MonetizationScreenProduct> buttons = screenData.getButtons();
        if ((buttons != null) && (buttons.size() > 0)) {
            for (int i = 0; i < buttons.size(); i++) {
                final MonetizationScreenProduct featureScreenButton = buttons.get(i);
                // Inflated with attachToRoot false so the parent's layout params apply, then added
                // explicitly once it is filled.
                View wrapper = inflater.inflate(R.layout.monetization_feature_button, viewGroup, false);
                STextView descriptionTextView = (STextView) wrapper.findViewById(R.id.description);
                String desc = featureScreenButton.getDescription();
                descriptionTextView.setText(desc);
                // Empty or null descriptions hide the view with GONE so it takes no space.
                descriptionTextView.setVisibility(!TextUtils.isEmpty(desc) ? View.VISIBLE : View.GONE);
                ModernViewSwitcher buyButton = (ModernViewSwitcher) wrapper.findViewById(R.id.button);
                buyButton.setSelected(featureScreenButton.isSelected());
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Values are read from screenData at click time, not when the button is
                        // built.
                        final String productId = featureScreenButton.getProductId();
                        final String productCode = featureScreenButton.getTrackingCode();
                        final String screenSource = screenData.getScreenSource();
                        final String screenId = screenData.getScreenId();
                        final String campaignId = screenData.getCampaignId();
                        // Branch order matters: non-monetization screens only forward the
                        // engagement action and track nothing, and special products are checked
                        // before the normal purchase path.
                        if (!screenData.isMonetization()) { //Action button
                            callback.handleEngagement(featureScreenButton.getEngagementAction());
                        } else if (handleSpecialProducts(context, featureScreenButton, screenData)) { //click on button with special product ID
                            // handleSpecialProducts has already logged its event by the time this
                            // runs.
                            fragment.performHomeAction();
                        } else {
                            InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(context);
                            // TextUtils.isEmpty treats null and empty alike, so a screen without a
                            // source logs the list event with only action and screen id, while one
                            // with a source logs the main event with source and campaign id as
                            // well.
                            if (TextUtils.isEmpty(screenSource)) {
                                infinario.track("Monetization list", new InfinarioAnalyticsLogger.AttributeProvider() {
                                    @Override
                                    public void fillAttributes(Map<String, Object> attributes) {
                                        attributes.put("status", "action taken");
                                        attributes.put("action", productCode);
                                        attributes.put("screen id", screenId);
                                    }
                                });
                            } else {
                                infinario.track("Monetization main", new InfinarioAnalyticsLogger.AttributeProvider() {
                                    @Override
                                    public void fillAttributes(Map<String, Object> attributes) {
                                        attributes.put("status", "action taken");
                                        attributes.put("action", productCode);
                                        attributes.put("source", screenSource);
                                        attributes.put("campaign id", campaignId);
                                        attributes.put("screen id", screenId);
                                    }
                                });
                            }
                            // Tracking is sent before the product load is requested, and the
                            // clicked view goes along to the callback.
                            callback.loadProduct(productId, v);
                        }
                    }
                });
                // The price views are looked up inside the button switcher, not the wrapper.
                STextView mainTitle = (STextView) buyButton.findViewById(R.id.newPrice);
                mainTitle.setText(featureScreenButton.getPrice());
                STextView subTitle = (STextView) buyButton.findViewById(R.id.oldPrice);
                // OR keeps the view's existing paint flags and adds strikethrough.
                subTitle.setPaintFlags(subTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                subTitle.setText(featureScreenButton.getOldPrice());
                subTitle.setVisibility(TextUtils.isEmpty(featureScreenButton.getOldPrice()) ? View.GONE : View.VISIBLE);
                viewGroup.addView(wrapper);

                if (i < buttons.size() - 1) {
                    Space space = new Space(context);
                    // The spacer gets LinearLayout params: 16dp converted to pixels and truncated
                    // to an int for the width, and the parent's full height.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            (int) UiUtils.dpToPixels(context.getResources(), 16), ViewGroup.LayoutParams.MATCH_PARENT);
                    space.setLayoutParams(lp);
                    viewGroup.addView(space);
                }
            }
        } else {
            View wrapper = inflater.inflate(R.layout.monetization_feature_button, viewGroup, false);
            viewGroup.addView(wrapper);
            viewGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true only when the product id equals CONTINUE_AS_FREE, after logging a main event
     * with status screen shown, source and screen id; any other id, including null, returns false
     * without logging, since equals is called on the constant.
     */
    private static boolean handleSpecialProducts(final Context context, final MonetizationScreenProduct button,
                                                final ScreenData screenData) {
        String productId = button.getProductId();
        final String screenSource = screenData.getScreenSource();
        final String screenId = screenData.getScreenId();
        InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(context);
        boolean handled = false;
        if (CONTINUE_AS_FREE.equals(productId)) { //Continue free
            infinario.track("Monetization main", new InfinarioAnalyticsLogger.AttributeProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    attributes.put("status", "screen shown");
                    attributes.put("source", screenSource);
                    attributes.put("screen id", screenId);
                }
            });
            handled = true;
        }
        return handled;
    }

    /**
     * Screen-level context the click handlers need: source, screen id, whether the screen sells
     * products, the button list and the campaign id. The getters for source and id are
     * package-private.
     */
    public static class ScreenData {
        private final String mSource;
        private final List<MonetizationScreenProduct> mButtons;
        private final boolean mIsMonetization;
        private final String mScreenId;
        private final String mCampaignId;

        public ScreenData(String pSource, String pId, boolean isMonetization,
                          List<MonetizationScreenProduct> pButtons, String pCampaignId) {
            mButtons = pButtons;
            mSource = pSource;
            mIsMonetization = isMonetization;
            mScreenId = pId;
            mCampaignId = pCampaignId;
        }

        String getScreenSource() {
            return mSource;
        }

        String getScreenId() {
            return mScreenId;
        }

        public boolean isMonetization() {
            return mIsMonetization;
        }

        public String getCampaignId() {
            return mCampaignId;
        }

        public List<MonetizationScreenProduct> getButtons() {
            return mButtons;
        }
    }
}
