package cz.talriria.bor3;

import android.os.Bundle;

/**
 * Creates the bundles of event messages sent to native code.
 */
public class EventMessage
{
    public EventMessage()
    {
    }

    /** @return a new bundle holding only the int "type" = type.getCode(); callers add the event data. */
    public Bundle getBundle(EventMessageType type)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type.getCode());
        return bundle;
    }
}
