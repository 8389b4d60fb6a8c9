/*
 * Holds one fuel's name, price, currency and ready-made price text with one of four type codes,
 * and maps a type code to a localized label through ResourceManager.
 */
package com.brilabex.aura.poi.fuelprices;

import android.content.Context;
import android.support.annotation.IntDef;

import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FuelInfo {
    public static final int TYPE_PETROL = 0;
    public static final int TYPE_DIESEL = 1;
    public static final int TYPE_LPG = 2;
    public static final int TYPE_CNG = 3;

    /**
     * Source retention lets lint check arguments at build time only, so at runtime any int still
     * reaches the constructor unchecked.
     */
    @IntDef({TYPE_PETROL, TYPE_DIESEL, TYPE_LPG, TYPE_CNG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FuelType {}

    private String mName;
    private float mPrice;
    private String mCurrency;
    private String mFormattedPrice;

    /**
     * Only the type is final, but no setters exist here, so every field keeps its constructor
     * value.
     */
    private final int mType;

    /**
     * formattedPrice is stored as given and is never derived from price or currency.
     */
    public FuelInfo(String name, float price, String currency, String formattedPrice, @FuelType int type) {
        mName = name;
        mPrice = price;
        mCurrency = currency;
        mFormattedPrice = formattedPrice;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public float getPrice() {
        return mPrice;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getFormattedPrice() {
        return mFormattedPrice;
    }

    @FuelType
    public int getType() {
        return mType;
    }

    public static String getTypeName(Context context, int type) {
        switch (type) {
            case TYPE_DIESEL:
                return ResourceManager.getCoreString(context, R.string.anui_settings_fuel_diesel);
            case TYPE_LPG:
                return ResourceManager.getCoreString(context, R.string.anui_settings_fuel_lpg);
            case TYPE_PETROL:
                return ResourceManager.getCoreString(context, R.string.anui_settings_fuel_petrol);
            case TYPE_CNG:
                return ResourceManager.getCoreString(context, R.string.anui_settings_fuel_cng);
            // Any other code, for example 4, gets this fixed English text instead of a string
            // resource.
            default:
                return "unknown fuel type";

        }
    }

}
