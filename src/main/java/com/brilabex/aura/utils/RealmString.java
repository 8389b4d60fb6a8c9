/*
 * Wraps one string as a Realm-stored object; toString returns the wrapped value, or null when
 * built with the no-argument constructor.
 */
package com.brilabex.aura.utils;

import io.realm.RealmObject;

public class RealmString extends RealmObject {

    private String mString;

    @SuppressWarnings("unused")
    public RealmString() {
    }

    public RealmString(String realmString) {
        mString = realmString;
    }

    @Override
    public String toString() {
        return mString;
    }
}
