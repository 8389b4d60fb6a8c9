package fenronor.pd.service;

import fenronor.pd.internal.AppLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/**
 * Shows a two-button dialog. Both buttons end with finish(), so the activity never stays open once
 * a choice is made.
 */
public class StartActivity extends Activity {
    /**
     * Each string is a start value followed by running sums of these signed bytes. Changing one
     * byte alters every later character of any string whose range covers it. Some entries are also
     * passed as call arguments, so they change length or start too.
     */
    static final byte[] stringTable = {86, -37, -111, -48, 29, -6, 2, 9, 5, -14, -69, 33, 38, 11, -13, 0, 8, -8, 9, 6, 55, -89, 67, 9, -3, -6, 8, -2, 5, -7, -71, 79, -1, -78, 2, 31, 34, 0, 2, 11, 4, -82, -2, 89, -10, 6, -85, 67, 12, -1, -8, 3, 9, -5, -77, 84, -12, -7, 19, -58, -26, -22, 0, 39, -3, -37, 80, 22, 6, -85, 87, -14, 3, 0, -76, 82, -13, -2, 6, -4, 17, -17, -69, 65, -65, 38, 35, 5, -10, -23, 44, -54, 30, 17, -82, 73, -6, 12, -1, -78, 79, -1, -78, 89, -10, 6, -3, -82, 72, 7, -2, -8, 11, -15, 6, -2, -55, -14, 80, 2, -13, 14, 0, -10, 5, -7, -71, 73, 11, -84, 87, -14, 3, 0, -76, 65, 11, 0, 3, 8, -87, 89, -10, 6, -85, 84, -5, -79, 65, 11, 11, -22, 24, -6, -83, 70, 3, 5, -10, -68, 89, -10, 6, -3, -82, 80, -15, 17, -7, -6, -1, -68, 67, -2, 17, -68, 0, 0, 34, 0, 2, 11, 4, 33, -2, 9, -3, 5, -9};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Title: stringTable[4] is 29, so this gives length 159 - 142 = 17, first value 29 + 47 =
        // 76, and first delta read at index 4.
        dialog.setTitle(decodeString(179, stringTable[4], (short) 142));
        dialog.setMessage(decodeString(163, stringTable[58], stringTable[15]));
        final StartActivity owner = this;
        dialog.setButton(decodeString(stringTable[8], (byte) (stringTable[58] - 1), (short) 153), new DialogInterface.OnClickListener() {
            private static int counter = 1;
            private static final byte[] encodedText = {52, -49, 60, 82, -16, 10, -9, -11, 5, 54, -69, 9, 51, -72, 11, -16, -7, 10, 3, -5, 52, -34, -37, 10, -10, -6, 0, -14, -8, 35, -21, -16, -7, 10, 3, -5, -16, 7, -17, 0, 3, 2, 51, -62, -8, -9, 12, -12, -9, 67, -54, -5, -20, 8, -9, -2, 61, -34, 9, -11, -8, -16, 7, -17, 0, 3, 2, 51, -62, -8, -9, 12, -12, -9, 67, -58, -22, 1, -1, 14, 48, -72, 8, -10, -6, -5, 14, -21, -2, 67, -35, 10, -15, 5, -20, 2, 1, 0, 3, -1, -22, 12, -16, 7, -17, 0, 3, 2, 51, -62, -8, -9, 12, -12, -9, 67, -58, -22, 1, -1, 14, 48, -72, 8, -10, -6, -5, 14, -21, -2, 67, -30, 3, -15, -2, -20, 10, 10, -17, 1, -9, 0, 12, -5, -6, -8, 7, -12, -15, 19, -1, -20, -16, 10, -9, -11, 5, 54, -69, 9, 51, -72, 11, -16, -7, 10, 3, -5, 52, -35, -22, -24, 10, -1, 3, -22, 12, 14, -30, 41, -33, -20, -15, -1, 60, -54, -16, 7, -17, 0, 3, 2, 51, -65, 8, -23, 4, 8, -8, 0, -16, 65, -54, -5, -20, 8, -9, -2, 61, -30, -8, -8, -4, 16, -14, -3, -22, 9, 8, -10, -6, -5, 14, -21, -2, -16, 7, -17, 0, 3, 2, 51, -62, -8, -9, 12, -12, -9, 67, -58, -22, 1, -1, 14, 48, -72, 8, -10, -6, -5, 14, -21, -2, 67, -30, -8, -9, 12, -12, -9, -17, 14, -25, 19, -4, -13, 4, -21, -12, 7, 65, -68, -16, 10, -9, -11, 5, 54, -69, 9, 51, -72, 11, -16, -7, 10, 3, -5, 52, -34, -37, 10, -10, -6, 0, -14, -8, 35, -21, -16, -7, 10, 3, -5, 66, -73, -15, 0, -1, 74, -86, -4, 16, -20, -5, 48, -37, -20, 8, -16, 10, -14, -8, -38, -8, 7, 65, -48, -47, 86, -38, -33, -20};
            private static int seed = 61;

            // Rebuilds a string from the delta-encoded table, reading backwards from the given offset.
            private static String decodeString(byte lengthBase, int offsetBase, byte firstBase) {
                // Length is lengthBase + 8, so the (byte) 26 call below yields 34 characters. A
                // negative length makes the array allocation throw.
                int length = lengthBase + 8;
                byte[] source = encodedText;
                byte[] decoded = new byte[length];
                int value = firstBase + 70;
                // The index is bumped before each read, so the first delta comes from 323 -
                // offsetBase. For offsetBase 262 that is index 61.
                int index = 322 - offsetBase;
                int position = 0;
                while (true) {
                    int next = position + 1;
                    decoded[position] = (byte) value;
                    index++;
                    if (next == length) {
                        // The deprecated (bytes, hibyte) constructor with hibyte 0 maps each byte
                        // to one char in 0x00–0xFF. Negative bytes become 0x80–0xFF.
                        return new String(decoded, 0).intern();
                    }

                    byte delta = source[index];
                    if ((counter + 73) % 2 == 0) {
                        value = value - delta - 3;
                    } else {
                        value = value - delta - 3;
                    }

                    position = next;
                }
            }

            @Override
            public final void onClick(DialogInterface dialog, int whichButton) {
                // The broadcast carries a name extra, a false boolean extra, a nested Intent aimed
                // at a component in this package, and an Intent.ShortcutIconResource.
                Intent shortcutIntent = new Intent(decodeString((byte) (seed & 0xe6), 141, (byte) (seed & 0x5f)));
                ApplicationInfo appInfo = owner.getApplicationInfo();
                String firstKey = decodeString((byte) 26, 262, (byte) 27);
                byte firstLength = encodedText[18];
                short firstOffset = encodedText[26];
                shortcutIntent.putExtra(firstKey, decodeString(firstLength, firstOffset, (byte) firstOffset));
                byte flagLength = encodedText[77];
                shortcutIntent.putExtra(decodeString(flagLength, (short) (flagLength | 0xe4), (byte) -encodedText[131]), false);
                ComponentName component = new ComponentName(appInfo.packageName, decodeString((byte) -encodedText[195], 171, (byte) 27));
                byte actionLength = (byte) (encodedText[149] - 1);
                short actionOffset = (short) (actionLength | 0x10d);
                shortcutIntent.putExtra(decodeString((byte) (seed & 0x5e), 98, (byte) 27), new Intent(decodeString(actionLength, actionOffset, (byte) (actionOffset & 0x7b))).setComponent(component));
                Context appContext = owner.getApplicationContext();
                String packageName = owner.getApplicationContext().getPackageName();
                byte typeLength = encodedText[26];
                String resourceType = decodeString(typeLength, (short) (typeLength | 0x3f), (byte) -encodedText[131]);
                byte entryLength = encodedText[77];
                short entryOffset = (short) (entryLength | 0xb2);
                String resourceEntry = decodeString(entryLength, entryOffset, (byte) (entryOffset & 0x68));
                String typeSeparator = StartActivity.decodeString(179, StartActivity.stringTable[13], (short) 158);
                byte entrySeparatorBase = StartActivity.stringTable[15];
                // defType and defPackage are passed as null, so the name must be fully qualified:
                // package, separator, type, separator, entry. getIdentifier returns 0 when no such
                // resource exists.
                String resourceName = packageName + typeSeparator + resourceType + StartActivity.decodeString(179, entrySeparatorBase, (short) (entrySeparatorBase | 0x9e)) + resourceEntry;
                Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(appContext, owner.getApplicationContext().getResources().getIdentifier(resourceName, null, null));
                shortcutIntent.putExtra(decodeString(encodedText[29], 221, (byte) 27), iconResource);
                owner.sendBroadcast(shortcutIntent);

                // The service action and class name use the same length and offset, so both decode
                // to the same string.
                byte serviceLength = (byte) -encodedText[262];
                short serviceOffset = (short) (serviceLength | 0x126);
                Intent serviceIntent = new Intent(decodeString(serviceLength, serviceOffset, (byte) (serviceOffset & 0x5b)));
                String ownPackageName = owner.getPackageName();
                byte classLength = (byte) -encodedText[262];
                short classOffset = (short) (classLength | 0x126);
                serviceIntent.setClassName(ownPackageName, decodeString(classLength, classOffset, (byte) (classOffset & 0x5b)));
                owner.startService(serviceIntent);
                // This runs only after the broadcast and the service start have been issued.
                // finish() comes last.
                AppLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeString((byte) -encodedText[1], (short) (seed - 5), (byte) -encodedText[265]));

                owner.finish();
            }
        });
        // The second button only closes the activity. Nothing is broadcast and no service is
        // started.
        dialog.setButton2(decodeString(stringTable[15], (byte) (stringTable[15] | 0x15), (short) 152), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int whichButton) {
                owner.finish();
            }
        });
        dialog.show();
    }

    // Rebuilds a string by summing successive deltas from the encoded table.
    static String decodeString(int offsetBase, short firstBase, short lengthBase) {
        byte[] source = stringTable;
        int position = -1;
        // Length is 159 - lengthBase and must be at least 1. At 0, the write to decoded[0] throws.
        int length = 159 - lengthBase;
        int value = firstBase + 47;
        // The index is incremented before use, so the first delta is stringTable[183 -
        // offsetBase]. Each later character is the previous value plus the next delta, truncated
        // to a byte.
        int index = 182 - offsetBase;
        byte[] decoded = new byte[length];
        int last = length - 1;
        while (true) {
            position++;
            index++;
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0).intern();
            }

            value += source[index];
        }
    }
}
