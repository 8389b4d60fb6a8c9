package fenronor.pd.service;

import fenronor.pd.internal.ServiceStarter;
import fenronor.pd.internal.AppLogger;
import fenronor.pd.internal.AlarmScheduler;
import fenronor.pd.service.util.StartServiceSource;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmReceiver extends BroadcastReceiver {

	private static final byte[] ENCODED_STRINGS = {
			83, -114, 31, -82, 40, -14, 14, -8, -39, -8, 10, -16, 3, 5, -11,
			-60, 63, -15, -57, 66, -17, 10, 1, -16, -9, -1, -58, 28, 31, -16, 4,
			0, -6, 8, 2, -41, 15, 10, 1, -16, -9, -1, -58, 55, -10, 8, -9, 7, 7,
			-9, -72, 82, -8, -83, 62, 8, -14, 14, -8, -80, 84, -17, 8, -15, -75,
			64, 15, -5, -2, -8, -5, -80, 70, 2, 3, -18, 6, 3, 20, 16, -7, -36,
			15, 10, 1, -16, -9, -1, -17, 7, 7, -9, -19, 24, -42, 34, 3, -18, 10,
			1, -24, 8, 13, -1, 6, -16, 14, -12, 3, 7, -53, 40, -14, 14, -8, 7,
			7, -9, -72, 82, -8, -83, 62, 8, -14, 14, -8, -80, 84, -17, 8, -15,
			-75, 52, 7, 16, -20, 2, -62, 52, 8, -11, -74, 70, 2, 3, -18, 6, 3,
			8, -14, 14, -8, 10, -16, 3, 5, -11, -60, 63, -15, -57, 66, -17, 10,
			1, -16, -9, -1, -58, 56, 2, 3, -18, 6, 3, -73, 18, -5, 8, -10, 6,
			-13, -6, 14, 10, -33, 8, -14, 14, -8, 27, 8, -10, 6, -13, -6, 14,
			-52, 32, -3, 11, -16, 11, -3, 7, 7, -9, -72, 82, -8, -83, 62, 8, -14,
			14, -8, -80, 84, -17, 8, -15, -75, 37, -10, 8, -9, -41, 70, 2, 3,
			-18, 6, 3 };
	private static int mixState = 0;
	private static int mixStep = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The request code is read under the same key it is later stored under. When the extra is
		// absent it defaults to 1234567, so the main alarm branch runs.
		final int requestCode = intent
				.getIntExtra(decode((byte) ENCODED_STRINGS[4], 201, (byte) ENCODED_STRINGS[199]), 1234567);
		byte intervalSeed = (byte) ENCODED_STRINGS[191];
		// The interval defaults to 60 when the intent carries no value.
		final int interval = intent
				.getIntExtra(decode(intervalSeed, (short) (intervalSeed | 0x64),
						(byte) ENCODED_STRINGS[6]), 60);
		final AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(decode((byte) ENCODED_STRINGS[33],
						(short) ENCODED_STRINGS[170], (byte) ENCODED_STRINGS[95]));
		// These extras are built before branching and passed to whichever service start the
		// request code selects.
		final Bundle extras = new Bundle();
		byte flagSeed = (byte) ENCODED_STRINGS[31];
		extras.putBoolean(decode(flagSeed, (short) (flagSeed | 0x60),
				(byte) ENCODED_STRINGS[199]), true);
		// The request code is forwarded as a string, not an int.
		extras.putString(decode((byte) ENCODED_STRINGS[4], 201, (byte) ENCODED_STRINGS[199]),
				String.valueOf(requestCode));

		if (requestCode == 1234567) {
			mixStep = (mixState + 67) % 128;
			AlarmScheduler.scheduleAlarm(context, interval, alarmMgr);
			ServiceStarter.start(context, StartServiceSource.AlarmReceiver, extras);
			byte logSeed = (byte) ENCODED_STRINGS[177];
			AppLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL,
					new Object[] { decode(logSeed, (short) (logSeed | 0x8c), (byte) ENCODED_STRINGS[47]) });
		} else if (requestCode == 1234569) {
			byte logSeed = (byte) ENCODED_STRINGS[177];
			AppLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL,
					new Object[] { decode(logSeed, (short) (logSeed | 0x48), (byte) ENCODED_STRINGS[30]) });
			// Reschedule only when the main alarm is no longer pending
			if (PendingIntent.getBroadcast(context, 1234567,
					new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE) == null) {
				AlarmScheduler.scheduleAlarm(context, interval, alarmMgr);
			}
		} else if (requestCode == 1234568) {
			mixState = (mixStep + 81) % 128;
			AppLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL,
					decode((byte) ENCODED_STRINGS[177], (short) ENCODED_STRINGS[31], (byte) -ENCODED_STRINGS[24]));
			String extraValue = intent.getStringExtra(decode(22, 103, (byte) ENCODED_STRINGS[2]));
			// A missing value is forwarded as an empty string, so the started service always finds
			// this key.
			if (extraValue == null) {
				mixStep = (mixState + 69) % 128;
				extraValue = "";
				mixStep = (mixState + 41) % 128;
			}
			extras.putString(decode(22, 103, (byte) ENCODED_STRINGS[2]), extraValue);
			ServiceStarter.startService(context,
					decode((byte) ENCODED_STRINGS[33], 195, (byte) ENCODED_STRINGS[22]),
					StartServiceSource.AlarmReceiver, extras);
		} else if (requestCode >= 2000000 && requestCode < 2000100) {
			String extraValue = intent.getStringExtra(decode((byte) (ENCODED_STRINGS[223] + 1),
					(short) ENCODED_STRINGS[6], (byte) ENCODED_STRINGS[93]));
			// This value is forwarded only when present; otherwise the service receives the extras
			// without this key.
			if (extraValue != null) {
				extras.putString(decode((byte) (ENCODED_STRINGS[223] + 1),
						(short) ENCODED_STRINGS[6], (byte) ENCODED_STRINGS[93]), extraValue);
				mixState = (mixStep + 93) % 128;
			}
			ServiceStarter.startService(context,
					decode((byte) ENCODED_STRINGS[33], (short) ENCODED_STRINGS[133], (byte) ENCODED_STRINGS[31]),
					StartServiceSource.AlarmReceiver, extras);
		}
	}

	/**
	 * Decodes a string from the encoded table: each character is the previous
	 * one plus the next table entry plus three.
	 *
	 * @param valueSeed
	 *            determines the first character
	 * @param offsetSeed
	 *            determines the table position of the first entry read
	 * @param lengthSeed
	 *            determines the length of the decoded string
	 * @return A String decoded from the encoded table
	 */
	private static String decode(int valueSeed, int offsetSeed, int lengthSeed) {
		// lengthSeed must stay below 39. At 39 the array is empty and the first store throws;
		// above 39 the array size is negative. For example, lengthSeed 35 gives 4 characters.
		int encodedCount = 39 - lengthSeed;
		final byte[] encodedBytes = ENCODED_STRINGS;
		final byte[] decodedBytes = new byte[encodedCount];
		// Reading starts at 205 - offsetSeed, so the entries read must stay within the table.
		int index = 205 - offsetSeed;
		int value = 105 - valueSeed;
		int i = 0;
		while (true) {
			final int nextIndex = i + 1;
			decodedBytes[i] = (byte) value;
			if (nextIndex == encodedCount) {
				// Interning makes repeated decodes of the same string return the same instance.
				return (new String(decodedBytes, 0)).intern();
			}
			value += encodedBytes[index] + 3;
			index++;
			mixStep = (mixState + 53) % 128;
			i = nextIndex;
		}
	}
}
