package com.brilabex.aura.map.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * The map screens' notification centre: the column that lists the notification items (dash-cam
 * recording, location sharing ...) of the types the screen accepts.
 */
public class NotificationCenterView extends LinearLayout {

    private final Set<Integer> mAcceptedTypes = new HashSet<>();

    public NotificationCenterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NotificationCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Lets notifications of the type show in this centre. */
    public void addAcceptance(int notificationType) {
        mAcceptedTypes.add(notificationType);
    }
}
