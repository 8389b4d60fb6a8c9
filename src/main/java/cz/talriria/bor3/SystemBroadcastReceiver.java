package cz.talriria.bor3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

/**
 * Forwards system broadcasts (battery, storage, screen, user present) to native code as
 * SYSTEM_EVENT messages carrying the intent action.
 */
public class SystemBroadcastReceiver extends BroadcastReceiver
{
    private static final String[] BATTERY_EXTRAS = {
        BatteryManager.EXTRA_LEVEL,
        BatteryManager.EXTRA_SCALE,
        BatteryManager.EXTRA_STATUS,
        BatteryManager.EXTRA_PLUGGED,
        BatteryManager.EXTRA_HEALTH,
        BatteryManager.EXTRA_TEMPERATURE,
        BatteryManager.EXTRA_VOLTAGE
    };

    private final BorApplication application;

    public SystemBroadcastReceiver(BorApplication application)
    {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle b = application.getEventMessage().getBundle(EventMessageType.SYSTEM_EVENT);
        b.putString("action", intent.getAction());

        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
            parseBatteryChangedIntent(intent, b);

        application.sendEventMessage(b);
    }

    /**
     * Copies the int battery extras level, scale, status, plugged, health, temperature and voltage
     * present in a BATTERY_CHANGED intent into the bundle under the same keys. A null intent (no
     * sticky battery broadcast yet) adds nothing.
     */
    public static void parseBatteryChangedIntent(Intent intent, Bundle bundle)
    {
        if (intent == null)
            return;

        for (String extra : BATTERY_EXTRAS)
        {
            if (intent.hasExtra(extra))
                bundle.putInt(extra, intent.getIntExtra(extra, 0));
        }
    }
}
