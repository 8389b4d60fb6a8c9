/*
 * Base for app lifecycle events: subclasses supply only a type name, and the payload is null.
 */
package com.brilabex.aura.tracker.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppLifecycleEvent extends Event {

    @Override
    protected JSONObject jsonifyPayload() throws JSONException {
        return null;
    }

}
