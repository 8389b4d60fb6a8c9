package com.brilabex.aura.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Other apps: whether one is installed, opening it, or its page in the store.
 */
public final class PackageHelper {

    private PackageHelper() {
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the launcher activity of the package; nothing happens if it has none.
     */
    public static void openApp(String packageName, Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the store page of the package, telling the store where the user came from.
     */
    public static void visitStoreForApp(String packageName, Context context, String utmSource, String utmCampaign) {
        final String query = "id=" + packageName + "&referrer="
                + Uri.encode("utm_source=" + utmSource + "&utm_campaign=" + utmCampaign);
        if (!startView(context, "market://details?" + query)) {
            // no store app: its web page
            startView(context, "https://play.google.com/store/apps/details?" + query);
        }
    }

    /**
     * Shows the address in a new task.
     *
     * @return false when nothing can show it
     */
    public static boolean startView(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
