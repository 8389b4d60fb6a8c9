package com.brilabex.aura.store.data;

/**
 * A product of the market place as the engine describes it.
 */
public class ProductDetailEntry {

    private final String mId;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;
    private final String mIconUrl;

    public ProductDetailEntry(String id, String title, String description, String price, String iconUrl) {
        mId = id;
        mTitle = title;
        mDescription = description;
        mPrice = price;
        mIconUrl = iconUrl;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /** @return the price with its currency, empty for a free product */
    public String getPrice() {
        return mPrice;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}
