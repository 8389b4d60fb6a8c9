package cz.talriria.bor3;

/**
 * Forwards connectivity and Wi-Fi state broadcasts to native code as SYSTEM_EVENT messages carrying
 * the intent action.
 */
public class NetworkBroadcastReceiver extends SystemBroadcastReceiver
{
    public NetworkBroadcastReceiver(BorApplication application)
    {
        super(application);
    }
}
