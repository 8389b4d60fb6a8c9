package com.brilabex.aura.poi.retrofit.uber;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for uber time estimates
 */
@SuppressWarnings({"NullableProblems", "unused"})
public class UberTimeEstimates implements Comparable<UberTimeEstimates> {
    @SerializedName("display_name")
    public String displayName;

    @SerializedName("product_id")
    public String productId;

    @SerializedName("estimate")
    public Integer estimate;

    // Integer division truncates. For example, 150 seconds gives 2. A null estimate throws on
    // unboxing.
    public int getEstimateInMinutes() {
        return estimate / 60;
    }

    @Override
    public int compareTo(UberTimeEstimates another) {
        // Stays 1 whenever this entry has no estimate and the other has one; 0 when neither has one.
        int result = (estimate == null && another.estimate == null) ? 0 : 1;
        if (estimate != null) {
            // An entry with an estimate sorts before one without.
            if (another.estimate == null) {
                result = -1;
            } else if (estimate < another.estimate) {
                result = -1;
            } else if (estimate.intValue() == another.estimate.intValue()) {
                result = 0;
            }
        }
        return result;
    }
}
