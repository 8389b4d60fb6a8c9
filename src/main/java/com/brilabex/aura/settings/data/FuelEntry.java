package com.brilabex.aura.settings.data;

/**
 * A fuel the user can choose: its type code (0 petrol, 1 diesel, 2 LPG, 3 CNG) and its name.
 */
public class FuelEntry {

    public static final int FUEL_PETROL = 0;
    public static final int FUEL_DIESEL = 1;
    public static final int FUEL_LPG = 2;
    public static final int FUEL_CNG = 3;

    private final int mFuelType;
    private final String mTitle;

    public FuelEntry(int fuelType, String title) {
        mFuelType = fuelType;
        mTitle = title;
    }

    public int getFuelType() {
        return mFuelType;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return mTitle;
    }
}
