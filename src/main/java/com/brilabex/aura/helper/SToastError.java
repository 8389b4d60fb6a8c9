/*
 * Records an "Error shown" analytics event whose error text is the given resource's string, then
 * builds the toast through SToast.makeText with the same arguments.
 */
package com.brilabex.aura.helper;

import android.content.Context;
import android.widget.Toast;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ErrorInfinarioProvider;

public abstract class SToastError extends SToast {
    public static Toast makeText(final Context context, final int resId, int duration) {
        InfinarioAnalyticsLogger.getInstance(context).track("Error shown", new ErrorInfinarioProvider() {
            @Override
            protected String getErrorText() {
                return context.getString(resId);
            }
        });
        return SToast.makeText(context, resId, duration);
    }
}
