/*
 * Click event carrying a category, name and value, serialized under the type "click" as a JSON
 * object holding those three keys.
 */
package com.brilabex.aura.tracker.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickEvent extends Event {

    private final String mCategory;
    private final String mName;
    private final String mValue;

    public ClickEvent(String category, String name, String value) {
        mCategory = category;
        mName = name;
        mValue = value;
    }

    @Override
    protected String getJsonTypeName() {
        return "click";
    }

    @Override
    protected JSONObject jsonifyPayload() throws JSONException {
        // A null field is left out of the object, since JSONObject.put with a null value removes
        // the key rather than storing it.
        JSONObject value = new JSONObject();
        value.put("category", mCategory);
        value.put("name", mName);
        value.put("value", mValue);

        return value;
    }

}
