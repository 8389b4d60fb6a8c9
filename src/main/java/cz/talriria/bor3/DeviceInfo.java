package cz.talriria.bor3;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device identifiers.
 */
public class DeviceInfo
{
    /**
     * Only stored: BorApplication creates this in a field initializer, before its base context is
     * attached, so the context is used no earlier than the first query.
     */
    private final Context context;

    public DeviceInfo(Context context)
    {
        this.context = context;
    }

    /** @return the IMEI (device id) from TelephonyManager, or "" when unavailable or not permitted. */
    @SuppressWarnings("deprecation")
    public String getImei()
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = (tm != null) ? tm.getDeviceId() : null;
            return (imei != null) ? imei : "";
        }
        catch (SecurityException e)
        {
            return "";
        }
    }

    /** @return Build.SERIAL. */
    @SuppressWarnings("deprecation")
    public String getHwSerial()
    {
        return Build.SERIAL;
    }
}
