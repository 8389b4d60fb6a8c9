package com.brilabex.aura.tracker.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the app's own tracker: its JSON form is the type name, the time it happened and its
 * payload.
 */
public abstract class Event {

    private final long mTimestamp;

    protected Event() {
        mTimestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    protected abstract String getJsonTypeName();

    /**
     * @return the event's data, or null when the type says everything
     */
    protected abstract JSONObject jsonifyPayload() throws JSONException;

    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", getJsonTypeName());
        json.put("timestamp", mTimestamp);
        final JSONObject payload = jsonifyPayload();
        if (payload != null) {
            json.put("payload", payload);
        }
        return json;
    }
}
