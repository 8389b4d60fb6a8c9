/*
 * String helpers that join parts with a separator, capitalize the first letter while turning
 * underscores into spaces, and map null to empty.
 */
package com.brilabex.aura.helper.imageMetadataExtractor.lang;

import android.text.TextUtils;

public class StringUtil
{
    public static <T extends CharSequence> String join(T[] parts, String joiner)
    {
        // The capacity counts a separator after every part, one more than the output uses:
        // {"a","bc"} with ", " reserves 7 for the 5-char "a, bc". A null part throws at length().
        int totalLength = 0;
        int separatorLength = joiner.length();
        for (T part : parts)
            totalLength += part.length() + separatorLength;
        final StringBuilder buffer = new StringBuilder(totalLength);
        boolean first = true;
        for (T part : parts)
        {
            if (!first)
                buffer.append(joiner);
            else
                first = false;
            buffer.append(part);
        }
        return buffer.toString();
    }

    /**
     * Example: "road_type" becomes "Road type"; null or empty input is returned as is.
     */
    public static String capitalizeFirstLetterAndReplaceUnderscore(String toCapitalize) {
        if(!TextUtils.isEmpty(toCapitalize)) {
            String valueFirst = toCapitalize.substring(0, 1);
            String valueRest = toCapitalize.substring(1);
            return (valueFirst.toUpperCase() + valueRest).replaceAll("_", " ");
        } else {
            return toCapitalize;
        }
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
