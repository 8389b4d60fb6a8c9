/*
 * Notification-center entry that, when tapped from an Activity, logs a route-sharing analytics
 * event and then opens the route sharing screen as an overlay fragment. The base click handling
 * always runs first. A context that is not an Activity gets only that base handling.
 */
package com.brilabex.aura.map.notification.data;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.share.ShareRouteFragment;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class LocationSharingNotificationItem extends NotificationCenterItem {

    protected LocationSharingNotificationItem(int id, int notificationId, int notificationType, String primaryText, String secondaryText) {
        super(id, notificationId, notificationType, primaryText, secondaryText);
    }

    @Override
    public void onClick(final Context context) {
        super.onClick(context);
        if (context instanceof Activity) {

            InfinarioAnalyticsLogger.getInstance(context).track("Glympse", new SimpleRouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    super.fillAttributes(attributes);
                    // This is put after the base attributes, so it replaces any source value the
                    // base provider filled in.
                    attributes.put("source", "notification center");
                }
            });

            // The fragment is added on the overlay layer and onto the back stack, so Back removes
            // the sharing screen and shows what lay beneath.
            Fragments.getBuilder((Activity) context, R.id.layer_overlay)
                    .forClass(ShareRouteFragment.class)
                    .withTag("share_route_fragment")
                    .addToBackStack(true)
                    .add();
        }
    }
}
