/*
 * Screen view event typed "screen_view", whose payload is a one-key JSON object holding the screen
 * name under "name".
 */
package com.brilabex.aura.tracker.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenViewEvent extends Event {

    private final String mScreenName;

    public ScreenViewEvent(String screenName) {
        mScreenName = screenName;
    }

    @Override
    protected String getJsonTypeName() {
        return "screen_view";
    }

    @Override
    protected JSONObject jsonifyPayload() throws JSONException {
        JSONObject value = new JSONObject();
        // A null screen name yields an empty object, as put with null removes the key.
        value.put("name", mScreenName);

        return value;
    }

}
