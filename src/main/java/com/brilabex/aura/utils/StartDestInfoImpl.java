/*
 * Collects the display names of a route's start and destination into the journey analytics info
 * object; each end is given as an array of search list items. from reads positions 0 to 2 of each
 * array, plus the ISO code of position 0. getDisplayName returns null for a missing array, index
 * or item, so a partial selection still produces an object with null parts.
 */
package com.brilabex.aura.utils;

import android.support.annotation.NonNull;

import com.brilabex.aura.analytics.providers.JourneyInfinarioProvider;
import com.brilabex.aura.search.model.data.CountrySearchItem;
import com.brilabex.aura.search.model.data.ListItem;

public class StartDestInfoImpl extends JourneyInfinarioProvider.StartDestInfo {

    // indexes into the list items: 0 = country, 1 = city, 2 = street
    @NonNull
    public static StartDestInfoImpl from(final ListItem[] listStartItems, final ListItem[] listDestItem) {
        final String startCountry = getDisplayName(listStartItems, 0);
        final String startCity = getDisplayName(listStartItems, 1);
        final String startStreet = getDisplayName(listStartItems, 2);
        // Same slot as the country, but yields the ISO code when that item is a country search
        // item; otherwise it falls back to the display name.
        final String startIso = getDisplayName(listStartItems, 0, true);

        final String endCountry = getDisplayName(listDestItem, 0);
        final String endCity = getDisplayName(listDestItem, 1);
        final String endStreet = getDisplayName(listDestItem, 2);
        final String endIso = getDisplayName(listDestItem, 0, true);

        return new StartDestInfoImpl(
                startCountry,
                startCity,
                startStreet,
                startIso,
                endCountry,
                endCity,
                endStreet,
                endIso
        );
    }

    /**
     * The same parts whether or not the start is the current position: its address parts are the
     * position's.
     */
    @NonNull
    public static StartDestInfoImpl from(final boolean isStartPointCurrentPosition, final ListItem[] listStartItems,
                                         final ListItem[] listDestItem) {
        return from(listStartItems, listDestItem);
    }

    private StartDestInfoImpl(String startCountry, String startCity, String startStreet,
                              String startIso, String endCountry, String endCity,
                              String endStreet, String endIso) {
        super(startCountry, startCity, startStreet, startIso, endCountry, endCity, endStreet,
                endIso);
    }

    private static String getDisplayName(final ListItem[] list, int formatIndex) {
        return getDisplayName(list, formatIndex, false);
    }

    private static String getDisplayName(final ListItem[] list, int formatIndex, boolean getIsoCode) {
        String displayName = null;

        // Covers a null array, a short array and an empty slot. For example, a two-item start
        // array gives a null street, because index 2 is not below length 2.
        if (list != null && formatIndex < list.length && list[formatIndex] != null) {
            final ListItem listItem = list[formatIndex];
            // An ISO request on a non-country item and a plain request on a country item both
            // yield the display name.
            if (getIsoCode && listItem instanceof CountrySearchItem) {
                displayName = ((CountrySearchItem)listItem).getIso();
            } else {
                displayName = listItem.getDisplayName();
            }
        }

        return displayName;
    }
}
