package cz.talriria.bor3;

/**
 * Forwards storage media broadcasts (mounted, removed, ejected...) to native code as SYSTEM_EVENT
 * messages carrying the intent action.
 */
public class MediaBroadcastReceiver extends SystemBroadcastReceiver
{
    public MediaBroadcastReceiver(BorApplication application)
    {
        super(application);
    }
}
