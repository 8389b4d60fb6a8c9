package com.brilabex.aura.map.notification.data;

import android.content.Context;

/**
 * An entry of the notification centre and what a tap on it does. The constructor takes its ids,
 * type and texts, which nothing reads.
 */
public abstract class NotificationCenterItem {

    protected NotificationCenterItem(int id, int notificationId, int notificationType, String primaryText, String secondaryText) {
    }

    /** A tap on the entry; subclasses open what it is about. */
    public void onClick(Context context) {
    }

    /** Whether the entry's text blinks (something is going on, e.g. a recording). */
    public boolean hasBlinkingText() {
        return false;
    }
}
