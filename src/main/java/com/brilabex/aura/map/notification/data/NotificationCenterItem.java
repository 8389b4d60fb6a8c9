package com.brilabex.aura.map.notification.data;

import android.content.Context;

/**
 * An entry of the notification centre: its ids, its type (the centres showing it accept that
 * type), the texts shown, and what a tap on it does.
 */
public abstract class NotificationCenterItem {

    private final int mId;
    private final int mNotificationId;
    private final int mNotificationType;
    private final String mPrimaryText;
    private final String mSecondaryText;

    protected NotificationCenterItem(int id, int notificationId, int notificationType, String primaryText, String secondaryText) {
        mId = id;
        mNotificationId = notificationId;
        mNotificationType = notificationType;
        mPrimaryText = primaryText;
        mSecondaryText = secondaryText;
    }

    public int getId() {
        return mId;
    }

    /** A tap on the entry; subclasses open what it is about. */
    public void onClick(Context context) {
    }

    /** Whether the entry's text blinks (something is going on, e.g. a recording). */
    public boolean hasBlinkingText() {
        return false;
    }
}
