package com.brilabex.aura.resources;

/**
 * A formatted value and its unit, for example "50" and "km/h".
 */
public class ValueUnitPair<V, U> {

    private final V mValue;
    private final U mUnit;

    public ValueUnitPair(V value, U unit) {
        mValue = value;
        mUnit = unit;
    }

    public V getValue() {
        return mValue;
    }

    public U getUnit() {
        return mUnit;
    }

    @Override
    public String toString() {
        return mValue + " " + mUnit;
    }
}
