/*
 * Static lookups keyed by numeric POI category id. One maps selected categories to an online info
 * type number, and the other says whether opening hours may be fetched from Foursquare for a
 * category.
 */
package com.brilabex.aura.utils;

public final class OnlinePoiInfoTypes {

    public static int getCategoryOnlineType(int category) {
        // Categories 30, 150, 154 and 164 give 8, six listed ids give 3, and 201 gives 9; an
        // unlisted id such as 5 falls through to the default 1.
        switch (category) {
            case 30:
            case 150:
            case 154:
            case 164:
                return 8;
            case 70:
            case 203:
            case 56:
            case 206:
            case 37:
            case 24:
                return 3;
            case 201:
                return 9;
        }
        
        return 1;
    }

    public static boolean isAllowedFetchingOpenHoursFromFoursquare(int category) {
        // A fixed allow-list: only the listed ids return true. For example, 201 is allowed and 5
        // is not.
        switch (category) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 10:
            case 13:
            case 22:
            case 23:
            case 24:
            case 28:
            case 29:
            case 30:
            case 37:
            case 38:
            case 39:
            case 42:
            case 47:
            case 56:
            case 60:
            case 61:
            case 66:
            case 70:
            case 73:
            case 83:
            case 85:
            case 86:
            case 94:
            case 98:
            case 107:
            case 109:
            case 130:
            case 131:
            case 135:
            case 150:
            case 155:
            case 158:
            case 164:
            case 201:
            case 202:
            case 203:
            case 206:
            case 208:
            case 212:
            case 213:
            case 214:
            case 215:
            case 216:
            case 217:
            case 218:
            case 219:
            case 220:
            case 221:
            case 223:
            case 225:
                return true;
            default:
                return false;
        }

    }

}
