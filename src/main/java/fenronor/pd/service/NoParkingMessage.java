package fenronor.pd.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a single dialog whose only button closes this activity.
 */
public class NoParkingMessage extends Activity {

	private static final byte[] bytes = new byte[] { 	(byte) 126, (byte) -85, (byte) 112, (byte) -128, (byte) 30,
		(byte) 17, (byte) -82, (byte) 76,	(byte) 3, (byte) -12, (byte) -2, (byte) 19, (byte) -11,
		(byte) 6, (byte) -1, (byte) -78,	(byte) 73, (byte) 10, (byte) -83, (byte) 78, (byte) 1,
		(byte) 5, (byte) -84, (byte) 65,	(byte) 21, (byte) -21, (byte) 8, (byte) 3, (byte) -11,
		(byte) 1, (byte) 10, (byte) -7,	(byte) -69, (byte) -19, (byte) -3, (byte) 63,	(byte) 37,
		(byte) -78, (byte) 79, (byte) 3,	(byte) -14, (byte) 1, (byte) 13, (byte) -82, (byte) 84,
		(byte) -5,	(byte) -79, (byte) 69, (byte) 9, (byte) -13, (byte) 1, (byte) 10, (byte) -7,
		(byte) -69,	(byte) 65, (byte) 20, (byte) -1, (byte) -5, (byte) -2,	(byte) -12,
		(byte) 19, (byte) -11, (byte) -6,	(byte) -67, (byte) 67, (byte) -2, (byte) 17, (byte) -82, 
		(byte) 70,	(byte) 3, (byte) 5, (byte) -10, (byte) 5, (byte) 5, 	(byte) -7, (byte) -59,
		(byte) -12,	(byte) 80, (byte) -4, (byte) -7, (byte) -4, (byte) 18, 	(byte) -14,
		(byte) -69,	(byte) 77, (byte) -12, (byte) 10, (byte) -6, (byte) -69,(byte) 83, (byte) 2,
		(byte) -3, (byte) -13, (byte) -69, (byte) 39,	(byte) 9, (byte) 3, (byte) -51,
		(byte) 65, (byte) 13,(byte) -10, (byte) -68, (byte) 46, (byte) 23, (byte) 15,
		(byte) 3, (byte) -8,	(byte) 3,	(byte) -7, (byte) -75, (byte) 76,
		(byte) 3, (byte) -12, (byte) -2, (byte) 19, (byte) -11, (byte) 6, (byte) -1, (byte) -78,
		(byte) 65, (byte) 17, (byte) -13, (byte) -69, (byte) 69, (byte) 9, (byte) -13, (byte) 1, (byte) 10,
		(byte) -7, (byte) -1, (byte) -54, (byte) -33, (byte) -3, (byte) 70, (byte) 28,
		(byte) -7, (byte) -4, (byte) 18, (byte) -14, (byte) -69,
		(byte) 84, (byte) -2, (byte) 7, (byte) -89, (byte) 65,
		(byte) 6, (byte) -6, (byte) 8, (byte) 5, (byte) -78,
		(byte) 65, (byte) 5, (byte) 14, (byte) -15, (byte) 13,
		(byte) -82, (byte) 84, (byte) -12, (byte) -3, (byte) -69,
		(byte) 78, (byte) -9, (byte) 19, (byte) -4, (byte) -84,
		(byte) 84, (byte) -11, (byte) 4, (byte) -8, (byte) -69,
		(byte) 89, (byte) -10, (byte) 6, (byte) -85, (byte) 80, 
		(byte) -15, (byte) 17, (byte) -7,	(byte) -75, (byte) 89,
		(byte) -10,	(byte) 6,	(byte) -3, (byte) -82, (byte) 67, (byte) -2,
		(byte) 17, (byte) -68, (byte) 28, (byte) 35, (byte) 5,
		(byte) -10, (byte) -68,	(byte) 45, (byte) 44, (byte) -89,
		(byte) 35, (byte) 30,	(byte) 17, };

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		AlertDialog alert = new AlertDialog.Builder(this).create();
		byte mask = (byte) bytes[8];
		int countOne = 185;
		byte indexOne = (byte) mask ;
		String s = decodeString(58,countOne,indexOne).intern();
		alert.setTitle(s);

		s = decodeString((byte) (bytes[20]-1),(short) (bytes[20]-1),(byte) bytes[167]).intern();
		alert.setMessage(s);

		final Activity host = this;
		
		s = decodeString(61,184,(byte) (bytes[20]-1)).intern();

		alert.setButton(s, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishing the host rather than only the dialog means the button leaves nothing
				// of this screen behind.
				host.finish();
			}
		});
		alert.show();
	}

	/**
	 * Output is 185 - iData*3 chars: 58 gives 11 and 61 gives 2. Reading begins at maske + 4, so
	 * 185 starts at 189 and 184 at 188. The first char is 79 - index*3, and each later one adds
	 * the next entry, cut to a byte.
	 */
	private static String decodeString(int iData, int maske, int index) {
		byte[] source = bytes;
		int key = 79-index*3;
		byte[] out = new byte[ 185-iData*3 ];
		int n = maske+4, pos = 0;
		while (true) {
			out[pos] = (byte) key;
			if (pos == out.length-1) {
				// The hibyte argument of 0 maps each byte to the char 0..255 with the same low
				// byte.
				return new String(out, 0);
			}
			key = key + source[n++];
			pos++;
		}
	}
}
