package com.brilabex.aura.settings.data;

/**
 * A row of a two-column list: a title and its value.
 */
public class TwoListItemData {

    private final String mTitle;
    private final String mValue;

    public TwoListItemData(String title, String value) {
        mTitle = title;
        mValue = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }
}
