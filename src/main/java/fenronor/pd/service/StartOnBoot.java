package fenronor.pd.service;

import fenronor.pd.internal.ServiceStarter;
import fenronor.pd.internal.AppLogger;
import fenronor.pd.internal.PreferenceChecker;
import fenronor.pd.service.util.StartServiceSource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Starts the service at boot only when PreferenceChecker.shouldStart approves the stored
 * preferences.
 */
public class StartOnBoot extends BroadcastReceiver {
    private static int mixState = 0;
    private static int mixCounter = 1;
    /**
     * Every decoded string here depends on this table and on k. Editing either shifts the text of
     * each call.
     */
    private final static byte[] encodedValues = {91, -74, 63, 105, -1, -6, 13, 11, -12, 7, 65, -68, -16, 10, -9, -11, 5, 54, -69, 9, 51, -72, 11, -16, -7, 10, 3, -5, 52, -34, -37, 10, -10, -6, 0, -14, -8, 35, -21, -16, -7, 10, 3, -5, 66, -73, -15, 0, -1, 74, -54, -36, 16, -20, -5, 34, -34, 41, -48, -3, -8, -48, -3, -8, 11, -16, -7, 10, 3, -5, -29, 9, -4, 16, -22, 12};
    private static int k = 18;

    @Override
    public void onReceive(Context context, Intent intent) {
        // prefsLength is 14 and the offset is 18 | 0x29 = 59. This gives 13 characters whose
        // deltas span indices 64–75, the table's last byte.
        byte prefsLength = (byte) -encodedValues[35];
        byte prefsOffset = (byte) (k | 0x29);
        // Mode 0 opens the preferences file as private to this app.
        SharedPreferences preferences = context.getSharedPreferences(decodeString(prefsLength, prefsOffset, (byte) (prefsOffset & 0xe5)).intern(), 0);
        if (PreferenceChecker.shouldStart(preferences)) {
            Bundle extras = new Bundle();
            // One string pair is handed to ServiceStarter along with the Boot source.
            extras.putString(decodeString((byte) (k - 1), (short) 56, (byte) (k | 0x20)).intern(), decodeString((byte) (k - 1), encodedValues[4], encodedValues[34]).intern());
            ServiceStarter.startWithExtras(context, StartServiceSource.Boot, extras);
            AppLogger logger = AppLogger.getInstance();
            ServiceLoggingSettings.LogType logType = ServiceLoggingSettings.LogType.GENERAL;
            Object[] args = new Object[1];
            byte messageLength = encodedValues[34];
            args[0] = decodeString(messageLength, (byte) (messageLength + 2), (byte) -encodedValues[4]).intern();
            logger.log(logType, args);
        }
    }

    // Rebuilds a string by subtracting successive deltas from the encoded table.
    private static String decodeString(int lengthBase, short offsetBase, int firstBase) {
        int index = offsetBase + 4;
        // Length is 55 - 3 * lengthBase, so k - 1 = 17 gives 4 characters. A lengthBase above 18
        // makes the length negative.
        int length = 55 - lengthBase * 3;
        int position = -1;
        // The first delta is read at offsetBase + 5. Each later character is the previous value
        // minus the delta minus 3.
        int value = 116 - firstBase;
        byte[] source = encodedValues;
        byte[] decoded = new byte[length];
        int last = length - 1;
        while (true) {
            index++;
            position++;
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }

            byte delta = source[index];
            int mixed = mixCounter + 51;
            mixState = mixed % 128;
            if (mixed % 2 != 0) {
                value = value - delta - 3;
            } else {
                value = value - delta - 3;
            }

            mixCounter = (mixState + 41) % 128;
        }
    }
}
