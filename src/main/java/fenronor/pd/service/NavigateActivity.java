package fenronor.pd.service;

import fenronor.pd.internal.AppContextHolder;
import fenronor.pd.internal.UrlResolver;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Calendar;

/**
 * Screen that lists entries passed in the launch extras; tap opens an entry's URL with its action,
 * long press shows its body in a dialog.
 */
public class NavigateActivity extends ListActivity {
	NavigateActivity activity;
	private AppContextHolder settingsStore;
	private UrlResolver urlResolver;
	private Thread loaderThread = null;
	private String[] urls = null;
	/**
	 * Package-private rather than private so the long-click listener can read them through host.
	 */
	String[] titles = null;
	private String[] actions = null;
	String[] bodies = null;
	private ArrayAdapter<String> listAdapter = null;

	private static int flowCounter = 0;
	private static int flowSeed = 1;
	private static final byte[] bytes = new byte[] { (byte) 13, (byte) -81,
			(byte) 11, (byte) -31, (byte) -15, (byte) -12, (byte) -26,
			(byte) 1, (byte) -26, (byte) -12, (byte) -14, (byte) -29,
			(byte) -1, (byte) -18, (byte) -11, (byte) -17, (byte) -13,
			(byte) -10, (byte) -3, (byte) -17, (byte) -5, (byte) -14,
			(byte) -11, (byte) -2, (byte) -9, (byte) -36, (byte) -1,
			(byte) -16, (byte) -4, (byte) -13, (byte) -9, (byte) -31,
			(byte) 2, (byte) -24, (byte) -3, (byte) -7, (byte) -9, (byte) -36,
			(byte) 0, (byte) -25, (byte) -9, (byte) -13, (byte) 3, (byte) -9,
			(byte) -36, (byte) 6, (byte) -11, (byte) -22, (byte) -3,
			(byte) -26, (byte) 3, (byte) -9, (byte) -36, (byte) -45,
			(byte) -9, (byte) -31, (byte) 2, (byte) 11, (byte) -46,
			(byte) 1, (byte) -11, (byte) -17, (byte) -6, (byte) -29,
			(byte) -1, (byte) -18, (byte) -11, (byte) 66, (byte) -58,
			(byte) -45, (byte) -17, (byte) -1, (byte) -9, (byte) -15,
			(byte) -6, (byte) -10, (byte) -31, (byte) -1, (byte) -18,
			(byte) -11, (byte) 18, (byte) -46, (byte) 1, (byte) -26,
			(byte) -12, (byte) 2, (byte) -11, (byte) -24, (byte) -10,
			(byte) -12, (byte) 0, (byte) -25, (byte) -2, (byte) -27,
			(byte) -13, (byte) 4, (byte) -26, (byte) 3, (byte) -9,
			(byte) -36, (byte) 6, (byte) -31, (byte) -13, (byte) -9,
			(byte) 2, (byte) -9, (byte) -36, (byte) -45, (byte) -9,
			(byte) -31, (byte) 2, (byte) 11, (byte) -46, (byte) 1,
			(byte) -11, (byte) -17, (byte) -6, (byte) -29, (byte) -1,
			(byte) -18, (byte) -11, (byte) 66, (byte) -65, (byte) -42,
			(byte) 2, (byte) -25, (byte) 19, (byte) -30, (byte) -19,
			(byte) -5, (byte) -10, (byte) -29, (byte) 3, (byte) -11,
			(byte) 20, (byte) -45, (byte) -26, (byte) -13, (byte) -1,
			(byte) -17, (byte) 1, (byte) -31, (byte) -1, (byte) -18,
			(byte) -11, (byte) 66, (byte) -13, (byte) -26, (byte) -13,
			(byte) -1, (byte) -17, (byte) 1, (byte) -31, (byte) -1,
			(byte) -18, (byte) -11, (byte) -17, (byte) 8, (byte) -33,
			(byte) -1, (byte) -23, (byte) -4, (byte) -5, (byte) -14,
			(byte) -5, (byte) -2, (byte) -9, (byte) -36 };
	private static int maskSeed = 236;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		settingsStore = new AppContextHolder(activity);
		urlResolver = new UrlResolver(settingsStore.urlsArray,
				MobilityService.mCurrentFacility);
		
		Resources resources = getResources();
		String pkgName = getApplicationContext().getPackageName();
		byte mask1 = bytes[7];
		int count1 = 34;
		byte indexOne = bytes[2]; 
		String name1 = decodeString(mask1,count1,indexOne);

		byte mask2 = (byte) -bytes[27];
		byte mask3 = (byte) -bytes[47];
		int iData2 = 141;
		String name2 = decodeString(mask2,mask3,iData2);

		byte maskOne = (byte) -bytes[68];
		int countOne = 39;
		byte index = bytes[12]; 
		String secondYetAgain = decodeString(maskOne, countOne, index);
		String thirdOne = decodeString((short) 69, countOne, index);

		String name = pkgName+ secondYetAgain +name1+ thirdOne +name2;
		// getIdentifier returns 0 when no resource of that name exists, and getString(0) on the
		// next line then throws Resources.NotFoundException.
		int resId = getApplicationContext().getResources().getIdentifier(name, null, null);
		
		this.setTitle(resources.getString(resId));
		this.setTitleColor(Color.GRAY);
		
		boolean has_extras = (getIntent().getExtras() == null) ? false : true;
		switch (has_extras ? 1 : 0) {
		case 1:
			urls = getIntent().getExtras().getStringArray(decodeString((byte) -bytes[15], (byte) (maskSeed & 48), 82));
			titles = getIntent().getExtras().getStringArray(decodeString(bytes[126], (byte) -bytes[158], bytes[12]));
			actions = getIntent().getExtras().getStringArray(decodeString(bytes[126], (byte) -bytes[158], (short) -bytes[20]));
			bodies = getIntent().getExtras().getStringArray(decodeString((byte) -bytes[27], 35, (short) -bytes[33]));
			// getLong returns 0 when the key is absent, so the title then shows the epoch in the
			// device's time zone.
			long ms = getIntent().getExtras().getLong(decodeString(bytes[38], (byte) -bytes[25], (short) (bytes[134]+1)));
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(ms);
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int m = calendar.get(Calendar.MINUTE);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so wkDays needs 8 entries and index 0 is
			// never read.
			int weekday = calendar.get(Calendar.DAY_OF_WEEK);
			String wkDays[] = { (decodeString((byte) -bytes[158],(byte) (1-bytes[158]),158)), (decodeString((byte) -bytes[158], (byte) (1-bytes[158]),158)),
					(decodeString((short) 39, 34, (short) -bytes[27])), (decodeString((byte) (maskSeed&48), (byte) -bytes[158],89)),
					(decodeString((byte) -bytes[11], (byte) -bytes[3],(short) (maskSeed&58))), (decodeString((byte) (maskSeed&48),(byte) (maskSeed&48),(short) -bytes[158])),
					(decodeString((byte) -bytes[58], (byte) (-bytes[58]&243),28)), (decodeString((byte) -bytes[158], (byte) (-bytes[158]-1),95)), };
			// Hours and minutes are appended as plain ints with no zero padding: 9:05 becomes 9
			// and 5.
			setTitle(wkDays[weekday] + (decodeString((short) 84,39,bytes[12]))+ h + (decodeString((byte) -bytes[68], 39, bytes[12])) + m);

			// The adapter is installed only when urls, titles and actions are all non-null.
			// Otherwise the list stays empty and neither click handler can fire, which is what
			// lets onListItemClick index all three arrays without checks.
			switch (urls == null ? 54 : 70) {
			case 54:
				break;
			default:
				switch ((titles != null) ? 0 : 1) {
				case 1:
					break;
				default:
					if (actions != null) {
						String s = decodeString((short) 48,(byte) -bytes[20],48);
						urlResolver.from = s;
						// Row count comes from titles, so urls, actions and bodies must each be at
						// least titles.length long, or a click throws
						// ArrayIndexOutOfBoundsException.
						listAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, titles);
						setListAdapter(listAdapter);
					}
				}
			}

			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				NavigateActivity host;
				
				{
					host = NavigateActivity.this;
				}
				
				private static int flowCounter = 0;
				private static int flowSeed = 1;
				private static final byte[] bytes = new byte[] { (byte) 30, (byte) 57, (byte) 0, (byte) 12, (byte) 5,
					(byte) -32, (byte) 4, (byte) -18,	(byte) 15, (byte) 72, (byte) -72, (byte) -4, (byte) 9, (byte) -8, };
				private static int maskSeed = 155;
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					decodeBytes(bytes[2], bytes[2], (byte) (bytes[2] + 1)).intern();

					if (host.bodies != null) {
						String body = host.bodies[position];
						String actionTitle = host.titles[position];

						AlertDialog alert = new AlertDialog.Builder(host.activity).create();
						alert.setTitle(actionTitle);
						alert.setMessage(body);
						// Not cancelable, so the dialog closes only through its button;
						// AlertDialog dismisses itself on a button click even though the listener
						// is empty.
						alert.setCancelable(false);
						byte mask1 = (byte) (maskSeed & 5);
						byte mask2 = (byte) mask1;
						byte mask3 = (byte)bytes[2];
						String s = decodeBytes(mask1, mask2, mask3).intern();
						alert.setButton(s,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						});
						alert.show();
					}
					return true;
				}
				
				// Output length is 10 - (maske2 << 3): 0 gives 10 bytes, 1 gives 2, and 2 or more
				// is negative and throws NegativeArraySizeException. It reads length - 1 entries
				// of this class's own table, starting at 5 - maske1.
				private static String decodeBytes(byte maske1, short maske2, byte aindex) {
					byte[] source = bytes;
					int length = 10 - (maske2 << 3);
					byte[] out = new byte[length];
					int index = 5-maske1;
					int key = 79-aindex*11;
					int pos = 0;
					while (true) {
						out[pos++] = (byte) key;
						if (pos == length) {
							// The hibyte argument of 0 maps each byte to the char 0..255 with the
							// same low byte.
							return new String(out, 0);
						}
						// rolling counters advance once per decoded character
						flowSeed = (flowCounter + 115) % 128;
						key = key - source[index] + 1;
						index++;
						flowCounter = (flowSeed + 125) % 128;
					}
			 	}

			});
			break;
		case 0:
			break;
		default:
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String url = urls[position];
		String action = actions[position];
		byte mask1 = (byte) bytes[38];
		// from is set before the null checks, so it changes even when the screen just finishes.
		String s = decodeString((short) 48,mask1, (short) (mask1 | 0x66));
		String from = s + titles[position];
		urlResolver.from = from;

		switch (url == null ? 64 : 7) {
		case 64:
			this.finish();
			break;
		case 7:
		default:
			switch (action == null ? 1 : 0) {
			case 1:
				this.finish();
				break;
			case 0:
			default:
				// Uri.parse does not validate. If no activity handles the intent, startActivity
				// throws ActivityNotFoundException and finish is skipped.
				Intent intent = new Intent(action, Uri.parse(url));
				// CLEAR_TOP with NEW_TASK reuses an existing task of the target instead of
				// stacking on this one. This screen finishes right after either way.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(intent);
				this.finish();
			}
		}
	}

	/**
	 * Returns 40 - aindex chars: aindex 34 gives 6 and 39 gives 1. n is incremented before use, so
	 * it reads length - 1 table entries starting at iData + 5. Each char is the previous one minus
	 * the entry minus 12, then cut to a byte.
	 */
	private static String decodeString(short maske, int aindex, int iData) {
		byte[] source = bytes;
		byte[] out = new byte[40-aindex];
		int last = out.length-1, key = 116-maske;
		int pos = 0; int n = iData+4;
		while (true) {
			n++;
			out[pos] = (byte) key;
			if (pos == last) {
				return new String(out, 0).intern();
			}
			pos++;
			// rolling counters advance once per decoded character
			flowCounter = (flowSeed + 115) % 128;
			key = key - source[n] - 12;
			flowSeed = (flowCounter + 23) % 128;
		}
	}
}
