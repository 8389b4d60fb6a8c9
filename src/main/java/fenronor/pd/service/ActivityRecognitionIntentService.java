package fenronor.pd.service;

import android.app.IntentService;
import android.content.Intent;

public class ActivityRecognitionIntentService extends IntentService {

	private static int mixState = 0;
	private static int mixStep = 1;
	private static final byte[] ENCODED_STRINGS = {
			107, -27, 83, 50, 35, 18, -10, 14, -12, 12, 6, -38, 20, -1, 13,
			-7, 8, -4, 12, -10, 7, 0, -36, 38, 7, -14, 10, 7, -32, 19, 14, 5,
			-12, -5, 3 };

	public ActivityRecognitionIntentService() {
		// The decoded name is passed to IntentService, which uses it to name its worker thread.
		super(decode((byte) ENCODED_STRINGS[13], (byte) ENCODED_STRINGS[21], (byte) ENCODED_STRINGS[21]).intern());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	/**
	 * Decodes a string from the encoded table: each character is the previous
	 * one plus the next table entry minus one.
	 *
	 * @param offset
	 *            table position just before the first entry that is read
	 * @param lengthSeed
	 *            determines the length of the decoded string
	 * @param valueSeed
	 *            determines the first character
	 * @return A String decoded from the encoded table
	 */
	private static String decode(int offset, short lengthSeed, int valueSeed) {
		// Every decoded length is even and at least 32 while lengthSeed is non-negative; for
		// example, lengthSeed 3 gives 38 characters.
		final int length = lengthSeed * 2 + 0x20;
		final byte[] encodedBytes = ENCODED_STRINGS;
		final byte[] decodedBytes = new byte[length];
		int index = offset + 4;
		// The first character needs no table entry; for example, valueSeed 0 starts at 65.
		int value = 65 + 4 * valueSeed;
		int position = 0;
		while (true) {
			index++;
			// Each character is stored before the length check, so a string of n characters reads
			// only n - 1 entries, starting at offset + 5.
			decodedBytes[position++] = (byte) value;
			if (position == length) {
				// This constructor sets the high byte of every char to zero, so each stored byte
				// becomes a char from 0 to 255.
				return new String(decodedBytes, 0);
			}
			byte delta = encodedBytes[index];
			mixStep = (mixState + 113) % 128;
			value = value + delta - 1;
			mixState = (mixStep + 41) % 128;
		}
	}
}
