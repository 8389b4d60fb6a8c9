/*
 * Core event listener for clicks on a POI category, with its category codes held as constants.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface NotificationCenterPoiOnRouteClickedListener extends NativeMethodsHelper.CoreEventListener {
    // fuel
    int FUEL_GROUP_CODE = 201;
    // parking
    int PARKING_CODE = 4242;
    // parking places
    int PARKING_OPEN_AREA = 154;
    int PARKING_COACH_LORRY = 30;
    int PARKING_RENT_A_CAR = 107;
    int PARKING_GARAGE = 150;
    // rest area
    int REST_AREA_CODE = 157;

    /**
     * The category arrives boxed, so it can be null, and unboxing it without a check would throw.
     */
    void poiCategoryClicked(Integer category);
}
