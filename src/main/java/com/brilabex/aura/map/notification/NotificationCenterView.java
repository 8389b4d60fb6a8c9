package com.brilabex.aura.map.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The map screens' notification centre: the column meant for the notification items (dash-cam
 * recording, location sharing ...).
 */
public class NotificationCenterView extends LinearLayout {

    public NotificationCenterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NotificationCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Meant to let notifications of the type show in this centre; nothing keeps it. */
    public void addAcceptance(int notificationType) {
    }
}
