/*
 * Gson-mapped price estimate for one ride product, ordered by lowEstimate so that sorting puts the
 * cheapest low estimate first and entries without one last.
 */
package com.brilabex.aura.poi.retrofit.uber;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for uber price estimates
 */
@SuppressWarnings({"NullableProblems", "unused"})
public class UberPriceEstimates implements Comparable<UberPriceEstimates> {
    @SerializedName("currency_code")
    public String currencyCode;

    @SerializedName("display_name")
    public String displayName;

    @SerializedName("product_id")
    public String productId;

    @SerializedName("low_estimate")
    public Integer lowEstimate;

    @SerializedName("high_estimate")
    public Integer highEstimate;

    @SerializedName("surge_multiplier")
    public Double surgeMultiplier;

    @SerializedName("estimate")
    public String estimate;

    @SerializedName("duration")
    public Integer duration;

    @SerializedName("distance")
    public Double distance;

    @Override
    public int compareTo(UberPriceEstimates another) {
        // Stays 1 whenever this entry has no lowEstimate and the other has one; 0 when neither has one.
        int result = (lowEstimate == null && another.lowEstimate == null) ? 0 : 1;
        // Worked cases: 5 vs 8 gives -1, 8 vs 5 keeps 1, 5 vs 5 gives 0, and 5 vs a missing value
        // gives -1. The equality check uses intValue because == on two Integer objects compares
        // references.
        if (lowEstimate != null) {
            if (another.lowEstimate == null) {
                result = -1;
            } else if (lowEstimate < another.lowEstimate) {
                result = -1;
            } else if (lowEstimate.intValue() == another.lowEstimate.intValue()) {
                result = 0;
            }
        }
        return result;
    }

}
