package fenronor.pd.service;

import fenronor.pd.internal.ServiceStarter;
import fenronor.pd.internal.AppLogger;
import fenronor.pd.internal.PreferenceChecker;
import fenronor.pd.service.util.StartServiceSource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Same preference gate as StartOnBoot, but the service starts with the User source and no extras.
 */
public class StartOnUser extends BroadcastReceiver {
    private final static byte[] encodedBytes = {104, -88, -66, -35, -11, 12, -7, -65, 68, 16, -10, 9, 11, -5, -54, 69, -9, -51, 72, -11, 16, 7, -10, -3, 5, -52, 34, 37, -10, 10, 6, 0, 14, 8, -35, 21, 16, 7, -10, -3, 5, -66, 73, 15, 0, 1, -74, 54, 36, -16, 20, 5, -34, 34, -22, 33, -11, 16, -11, 16, 7, -10, -3, 5, 29, -9, 4, -16, 22, -12};

    @Override
    public void onReceive(final Context context, Intent intent) {
        // encodedBytes[45] is 1 and encodedBytes[31] is 0. So the file name has 13 characters, a
        // first value of 83, and its first delta at index 58.
        SharedPreferences preferences = context.getSharedPreferences(decodeString(encodedBytes[45], encodedBytes[31], encodedBytes[45]).intern(), 0);
        if (PreferenceChecker.shouldStart(preferences)) {
            ServiceStarter.start(context, StartServiceSource.User);
            AppLogger logger = AppLogger.getInstance();
            ServiceLoggingSettings.LogType logType = ServiceLoggingSettings.LogType.GENERAL;
            Object[] args = new Object[1];
            // With the roles swapped, this reads 55 characters starting from index 4.
            args[0] = decodeString(encodedBytes[31], encodedBytes[45], encodedBytes[31]).intern();
            logger.log(logType, args);
        }
    }

    // Rebuilds a string by adding successive deltas from the encoded table.
    private static String decodeString(byte firstBase, int lengthBase, short offsetBase) {
        byte[] source = encodedBytes;
        // Length is lengthBase * 42 + 13 and the first delta index is offsetBase * 54 + 4. Only 0
        // or 1 fits the 70-byte table.
        int length = lengthBase * 42 + 13;
        byte[] decoded = new byte[length];
        int index = offsetBase * 54 + 4;
        int value = 115 - (firstBase << 5);
        int position = 0;
        while (true) {
            int next = position + 1;
            decoded[position] = (byte) value;
            if (next == length) {
                return new String(decoded, 0);
            }

            // Each character is the previous value plus the delta minus 3, truncated to a byte.
            value = source[index] + value - 3;
            index++;
            position = next;
        }
    }

}
