package fenronor.pd.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.util.StartServiceSource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts MobilityService, telling it what started it.
 */
public final class ServiceStarter {
    /** String extra: the name of the StartServiceSource. */
    public static final String EXTRA_SOURCE = StartServiceSource.class.getName();

    private ServiceStarter() {
    }

    public static void start(Context context, StartServiceSource source) {
        start(context, source, null);
    }

    public static void start(Context context, StartServiceSource source, Bundle extras) {
        startService(context, null, source, extras);
    }

    public static void startWithExtras(Context context, StartServiceSource source, Bundle extras) {
        start(context, source, extras);
    }

    /** Starts the service with the action (none if null), the source and the extras. */
    public static void startService(Context context, String action, StartServiceSource source, Bundle extras) {
        Intent intent = new Intent(context, MobilityService.class);
        if (action != null) {
            intent.setAction(action);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_SOURCE, source.name());
        context.startService(intent);
    }
}
