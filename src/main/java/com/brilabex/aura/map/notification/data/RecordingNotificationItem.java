/*
 * Notification-center entry for a recording. After the base click handling, a tap brings the black
 * box fragment to full size if that fragment is present, and the entry's text is shown blinking.
 */
package com.brilabex.aura.map.notification.data;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.blackbox.fragment.BlackBoxFragment;

public class RecordingNotificationItem extends NotificationCenterItem {

    protected RecordingNotificationItem(int id, int notificationId, int notificationType, String primaryText, String secondaryText) {
        super(id, notificationId, notificationType, primaryText, secondaryText);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Activity activity = (Activity) context;
        if (activity != null) {
            BlackBoxFragment blackBoxFragment = (BlackBoxFragment) Fragments.findFragmentByTag(activity, "fragment_black_box_tag");
            // With no fragment under that tag there is nothing to enlarge, so the tap does only
            // the base handling.
            if (blackBoxFragment != null) {
                blackBoxFragment.maximize();
            }
        }
    }

    @Override
    public boolean hasBlinkingText() {
        return true;
    }
}
