package fenronor.pd.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Trampoline with no UI. Each resume starts a service in this package and closes immediately.
 */
public class NavigateToCar extends Activity {
	private static final byte[] bytes = new byte[] { (byte) 46, (byte) -33,
			(byte) -31, (byte) -93, (byte) 7, (byte) -19, (byte) 0, (byte) 2,
			(byte) -14, (byte) -63, (byte) 60, (byte) -18, (byte) -60,
			(byte) 63, (byte) -20, (byte) 7, (byte) -2, (byte) -19,
			(byte) -12, (byte) -4, (byte) -61, (byte) 25, (byte) 28,
			(byte) -19, (byte) 1, (byte) -3, (byte) -9, (byte) 5, (byte) -1,
			(byte) -44, (byte) 12, (byte) 7, (byte) -2, (byte) -19,
			(byte) -12, (byte) -4, (byte) 7, (byte) -19, (byte) 0, (byte) 2,
			(byte) -14, (byte) -63, (byte) 60, (byte) -18, (byte) -60,
			(byte) 63, (byte) -20, (byte) 7, (byte) -2, (byte) -19,
			(byte) -12, (byte) -4, (byte) -61, (byte) 26, (byte) -19,
			(byte) 15, (byte) -19, (byte) -8, (byte) -12, (byte) 13,
			(byte) -21, (byte) 20, (byte) -17, (byte) -11, (byte) 10,
			(byte) -34, (byte) -8, (byte) 11, };
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent i = new Intent (decodeString(bytes[24],bytes[6], bytes[6]).intern());
		String s = this.getPackageName();
		i.setClassName(s, decodeString(bytes[6],bytes[6], bytes[6]).intern());
		// The class name is resolved against this package, so the intent is explicit and reaches
		// only this app's service.
		startService(i);
		finish();
	}
	/**
	 * Length is aindex*2 + 33 and reading starts at (maske << 5) + 4. With aindex 0, maske 0 reads
	 * entries 4..35 and maske 1 reads 36..67, exactly the 68-entry table.
	 */
	private static String decodeString(byte maske, int aindex, int iData) {
		byte[] source = bytes;
		byte[] out = new byte[aindex*2+33];
		int n = (maske << 5) + 4;
		int key = iData*2 + 97, pos = 0;
		while (true) {
			out[pos] = (byte) key;
			if (++pos == out.length) {
				return new String(out, 0);
			}
			key = source[n++] + key + 6;
		}
	}
}
