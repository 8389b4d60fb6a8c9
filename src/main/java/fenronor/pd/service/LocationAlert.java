/*
 * Keeps a shared set of circular location alerts keyed by id and writes them to an app-private
 * file whenever the set changes. On each location fix, checkAlerts compares the fix with every
 * alert and broadcasts an enter or exit Intent when the device crosses a boundary. It then updates
 * each alert's inside/outside state and sets the alerted flag when a boundary could be reached
 * soon. The constructor must run before anything saves or loads, because the static persistence
 * code opens its file through the stored service.
 */
package fenronor.pd.service;

import fenronor.pd.internal.GeoDistance;
import fenronor.pd.service.util.Point;

import android.content.Intent;
import android.location.Location;

import java.util.HashMap;
import java.util.Iterator;

public final class LocationAlert {

    /**
     * Static, so every LocationAlert shares it and each construction overwrites it; SaveData's
     * static methods open their file through it.
     */
    private static MobilityService service;

    /**
     * Cleared at the start of each checkAlerts call and set there when, for some alert, the
     * estimated time to reach its boundary minus a lead window has already passed since the fix.
     */
    private boolean alerted = false;

    /**
     * Set by checkAlerts: the first call stores its fix here, and each alert processed after that
     * stores the current fix again.
     */
    private Location lastLocation = null;

    private SaveData saveData;

    /**
     * Its state lives in static fields, so every SaveData instance and every LocationAlert works
     * on the same alert map.
     */
    private static class SaveData implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Filled by the static initializer before any decodeString call can index into it.
         */
        private static byte[] keyBytes = null;
        private static int counter;
        private static int state;
        static {
            initKeys();
            counter = 0;
            state = 1;
        }

        /**
         * Keyed by alert id, so adding an alert with an id already present replaces the stored
         * one; iteration follows HashMap order, so records are written to the file in no fixed
         * order.
         */
        static private HashMap<Long, Alert> alerts = new HashMap<Long, Alert>();

        static SaveData instance = null;

        /**
         * Creates the instance on the first call and returns that same instance on every later
         * call.
         */
        public static SaveData getInstance() {
            if (instance == null) {
                instance = new SaveData();
            }
            return instance;
        }

        /**
         * Rewrites the whole file each time: first an int count, then eleven fields per alert in a
         * fixed order that loadData must read back in the same order. The runtime fields isInside,
         * isOutside, firstTime and the time counters are not written. Any exception ends the write
         * silently.
         */
        public static void saveData(SaveData data) {
            
            java.io.FileOutputStream file = null;
            try {
                // A mode of 0 is Context.MODE_PRIVATE, which replaces any existing file of that
                // name.
                file = service.getApplicationContext().openFileOutput(
                        decodeString((byte) (keyBytes[5] - 1), (byte) (keyBytes[5] - 1), (byte) (keyBytes[5] - 1)).intern(),
                        0);
                java.io.ObjectOutput out = new java.io.ObjectOutputStream(file);
                // The count prefix is what tells loadData how many records to read.
                out.writeInt(alerts.size());

                java.util.Iterator<Alert> iter = alerts.values().iterator();
                counter = (state + 39) % 128;
                while (iter.hasNext()) {
                    state = (counter + 57) % 128;

                    Alert alert = iter.next();
                    out.writeDouble(alert.latitude);
                    out.writeDouble(alert.longitude);
                    out.writeLong(alert.radius);
                    out.writeDouble(alert.latitudePos);
                    out.writeDouble(alert.longitudePos);
                    out.writeFloat(alert.accuracyPos);
                    out.writeLong(alert.expiration);
                    out.writeLong(alert.id);
                    out.writeBoolean(alert.alertEnter);
                    out.writeBoolean(alert.alertExit);
                    out.writeBoolean(alert.highAccuracy);
                }

                // Closing the object stream flushes its buffered bytes before the finally block
                // closes the underlying file.
                out.close();
            } catch (Exception e) {
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (java.io.IOException ignored) {
                    }
                }
            }
        }

        /**
         * Adds the saved records to the shared map and keeps any entries already there. Any
         * exception, such as a missing file on first run, is swallowed, and the singleton is still
         * returned.
         */
        public  static SaveData loadData(LocationAlert mainService) {
            SaveData data = getInstance();
            java.io.FileInputStream file = null;
            try {
                file = service.getApplicationContext().openFileInput(
                        decodeString((byte) (keyBytes[5] - 1), (byte) (keyBytes[5] - 1), (byte) (keyBytes[5] - 1)).intern());
                java.io.ObjectInput input = new java.io.ObjectInputStream(file);
                int size = input.readInt();
                state = (counter + 77) % 128;

                for (int i = 0; i < size; i++) {
                    state = (counter + 89) % 128;

                    // Alert is an inner class, so an enclosing LocationAlert is needed to create
                    // one. Restored alerts start with firstTime, isInside and isOutside all false.
                    // As a result, neither event can fire for them until a check has recorded
                    // which side of the boundary they are on.
                    Alert alert = mainService.new Alert();
                    alert.latitude = input.readDouble();
                    alert.longitude = input.readDouble();
                    alert.radius = input.readLong();
                    alert.latitudePos = input.readDouble();
                    alert.longitudePos = input.readDouble();
                    alert.accuracyPos = input.readFloat();
                    alert.expiration = input.readLong();
                    alert.id = input.readLong();
                    alert.alertEnter = input.readBoolean();
                    alert.alertExit = input.readBoolean();
                    alert.highAccuracy = input.readBoolean();
                    
                    // If two records share an id, the later one in the file wins.
                    alerts.put(alert.id, alert);
                }

                input.close();
                counter = (state + 1) % 128;
            } catch (Exception e) {
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (java.io.IOException ignored) {
                    }
                }
            }
            return data;
        }

        // Decodes an obfuscated string from the key table
        private static String decodeString(short len, byte rounds, short startLoc) {

            byte[] encoded = keyBytes;
            // The output has 10 + 4 * len bytes. The first byte comes from rounds, and each later
            // byte adds the next table entry minus 8, starting at table index 4 + 4 * startLoc.
            // That start index plus the output length, minus two, must stay inside keyBytes.
            byte[] buf = new byte[10 + 4 * len];
            int key = rounds * 3 + 97;

            int i = 0, diff = 8, num = 4, loc = 4 + num * (startLoc);
            while (i < buf.length) {
                buf[i] = (byte) (key);
                if (i == buf.length - 1)
                    break;
                key += (encoded[loc] - diff);
                i += 1;
                loc = (++loc);
                counter = (state + 93) % 128;

            }
            // The String(byte[], int) constructor puts 0 in the high byte, so each character is
            // one output byte read as unsigned.
            return new String(buf, 0);
        }

        private static void initKeys() {
            keyBytes = new byte[] { 58,-26,89,-50,19,1,21,10,-62,62,5,27,-11 };
        }

    }

    /**
     * The first block of fields is the part stored on disk. isInside, isOutside and firstTime
     * exist only in memory and drive edge detection in checkAlerts.
     */
    class Alert implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        long radius;
        boolean alertEnter;
        boolean alertExit;
        double longitude;
        double latitude;
        long expiration;
        boolean highAccuracy;

        long id;

        /**
         * Both flags start false, meaning the side of the boundary is not yet known; checkAlerts
         * always sets exactly one of them to true.
         */
        boolean isInside = false;
        long TimeInside = 0;
        boolean isOutside = false;
        long TimeOutside = 0;

        /**
         * Only addAlert sets this to true, and checkAlerts clears it after the alert's first
         * check. This lets a new alert fire right away if the device is already on the side that
         * triggers it.
         */
        boolean firstTime = false;

        /**
         * The last fix seen inside the zone and its accuracy. For an alert never seen inside,
         * these hold their defaults of zero.
         */
        double latitudePos;
        double longitudePos;
        float accuracyPos;
    }

    public LocationAlert(MobilityService mainService) {
        // Must come before loadData, which opens the file through this static field.
        service = mainService;
        saveData = SaveData.loadData(this);
        if (saveData==null) saveData = SaveData.getInstance();
    }

    /**
     * A duplicate id shows a Toast and leaves the existing alert unchanged. Otherwise the alert is
     * stored, the whole map is rewritten to disk and the parameters are logged.
     */
    public final void addAlert(double latitude, double longitude, long radius, long expiration, long id,
            boolean alertExit, boolean alertEnter, boolean highAccuracy) {
        if (SaveData.alerts.containsKey(id)) {
            android.widget.Toast.makeText(service, decodeString((byte) (encodedText[105] - 1), (byte) -encodedText[6], (short) 165), android.widget.Toast.LENGTH_SHORT).show();
         } else {
            Alert alert = new Alert();
            alert.latitude = latitude;
            alert.longitude = longitude;
            alert.radius = radius;
            alert.expiration = expiration;
            alert.id = id;
            alert.alertEnter = alertEnter;
            alert.alertExit = alertExit;
            alert.highAccuracy = highAccuracy;

            alert.firstTime = true;

            SaveData.alerts.put(alert.id, alert);
            SaveData.saveData(saveData);

            MobilityService.log(decodeString(encodedText[16], (byte) -encodedText[6], (short) (keySeed & 0x3e6)) + latitude
                    + decodeString(encodedText[114], encodedText[7], (short) (encodedText[7] | 0x11c)) + longitude
                    + decodeString(encodedText[145], encodedText[7], (short) (encodedText[7] | 0xfa)) + radius
                    + decodeString(encodedText[114], encodedText[7], (short) (encodedText[7] | 0x147)) + expiration
                    + decodeString(encodedText[29], encodedText[7], (short) (encodedText[7] | 0xdb)) + id
                    + decodeString(encodedText[12], encodedText[7], (short) (encodedText[7] | 0x142)) + alertExit
                    + decodeString(encodedText[104], encodedText[7], (short) (encodedText[7] | 0x35)) + alertEnter
                    + decodeString(encodedText[96], encodedText[7], (short) (encodedText[7] | 0x14b)) + highAccuracy);
        }
    }

    public final void removeAlert(long id) {
        // A Toast warns when the id is missing, but the remove and the save still run and leave
        // the map unchanged.
        if (!SaveData.alerts.containsKey(id)) {
            android.widget.Toast.makeText(service, decodeString((byte) -encodedText[6], (byte) -encodedText[6], (short) 288), android.widget.Toast.LENGTH_SHORT).show();
        }
        SaveData.alerts.remove(id);
        SaveData.saveData(saveData);
        MobilityService.log(decodeString((byte) (keySeed & 0x7a), (byte) -encodedText[6], (short) 257) + id);
    }

    public final void clearAlerts() {
        SaveData.alerts.clear();
        SaveData.saveData(saveData);
        MobilityService.log(decodeString((byte) (keySeed & 0x7a), (byte) -encodedText[6], (short) encodedText[190]));
    }

    public static boolean isEmpty() {
        return SaveData.alerts.size() == 0;
    }

    /**
     * For each alert, the margin is distance minus fix accuracy minus radius, and the alert counts
     * as outside when it is zero or more. For example, distance 500, accuracy 30 and radius 200
     * give 270, which is outside. Distance 220 gives -10, which counts as inside, so accuracy
     * leans toward reporting inside.
     */
    public final void checkAlerts(int type, boolean fused5, boolean fused100, Location currentLocation) {
        alerted = false;
        if (lastLocation == null) {
            lastLocation = currentLocation;
        }
        

        // A null fix checks nothing and leaves alerted false. If it is the first call,
        // lastLocation also stays null.
        if (currentLocation == null)
            return;

        boolean saveNeeded = false;
        for (Iterator<Alert> iter = SaveData.alerts.values().iterator(); iter.hasNext();) {

            Alert alert = iter.next();
           
            Point center = new Point(alert.latitude, alert.longitude);
            Point previous = new Point(alert.latitudePos, alert.longitudePos);
            double distance = GeoDistance.distance(currentLocation, center);
            double distanceMargin = distance - currentLocation.getAccuracy() - alert.radius;
            // Distance from the last inside fix, minus both accuracies. A value of zero or more
            // means the current fix is clearly away from where the device was last seen inside.
            double distanceMarginPrevious = GeoDistance.distance(currentLocation, previous) - currentLocation.getAccuracy() - alert.accuracyPos;

            // Exit fires only when the alert watches exits, the fix is now outside, and either
            // this is the first check or the device was inside and has moved clear of its last
            // inside point.
            if (alert.alertExit && (alert.firstTime || (alert.isInside && distanceMarginPrevious >= 0))
                    && distanceMargin >= 0) {
                // Exit event
                Intent intent = new Intent(decodeString(encodedText[35], (byte) (encodedText[35] | 0x10), (short) 96));
                // Enter and exit broadcasts share one action and the same extras: current position
                // and accuracy, then the alert's centre, radius and id. Only the last two booleans
                // differ, set true/false for exit and false/true for enter.
                intent.putExtra(decodeString(encodedText[145], (byte) -encodedText[223], (short) ((byte) -encodedText[223] | 0x9e)), currentLocation.getLatitude());
                intent.putExtra(decodeString(encodedText[302], (byte) -encodedText[223], (short) (encodedText[291] - 1)), currentLocation.getLongitude());
                intent.putExtra(decodeString(encodedText[145], (byte) (encodedText[105] - 1), (short) encodedText[7]), currentLocation.getAccuracy());
                intent.putExtra(decodeString(encodedText[110], (byte) (encodedText[105] - 1), (short) 310), alert.latitude);
                intent.putExtra(decodeString(encodedText[19], (byte) (encodedText[105] - 1), (short) encodedText[133]), alert.longitude);
                intent.putExtra(decodeString(encodedText[93], (byte) (encodedText[105] - 1), (short) 59), alert.radius);
                intent.putExtra(decodeString(encodedText[7], (byte) (encodedText[7] | 0x3d), (short) ((byte) (encodedText[7] | 0x3d) & 0xea)), alert.id);
                intent.putExtra(decodeString(encodedText[29], encodedText[343], (short) (keySeed - 1)), true);
                intent.putExtra(decodeString(encodedText[114], encodedText[343], (short) (encodedText[343] & 0xef)), false);
                service.sendBroadcast(intent);

                MobilityService.log(decodeString((byte) (keySeed & 0x73), (byte) -encodedText[6], (short) encodedText[302]) + alert.id
                        + decodeString(encodedText[114], encodedText[7], (short) (encodedText[7] | 0xa1)) + alert.latitude
                        + decodeString(encodedText[114], encodedText[7], (short) (encodedText[7] | 0x11c)) + alert.longitude);
            } else if (alert.alertEnter && (alert.isOutside || alert.firstTime) && distanceMargin < 0) {
                // Enter event
                Intent intent = new Intent(decodeString(encodedText[35], (byte) (encodedText[35] | 0x10), (short) 96));
                intent.putExtra(decodeString(encodedText[145], (byte) -encodedText[223], (short) ((byte) -encodedText[223] | 0x9e)), currentLocation.getLatitude());
                intent.putExtra(decodeString(encodedText[302], (byte) -encodedText[223], (short) (encodedText[291] - 1)), currentLocation.getLongitude());
                intent.putExtra(decodeString(encodedText[145], (byte) (encodedText[105] - 1), (short) encodedText[7]), currentLocation.getAccuracy());
                intent.putExtra(decodeString(encodedText[110], (byte) (encodedText[105] - 1), (short) 310), alert.latitude);
                intent.putExtra(decodeString(encodedText[19], (byte) (encodedText[105] - 1), (short) encodedText[133]), alert.longitude);
                intent.putExtra(decodeString(encodedText[93], (byte) (encodedText[105] - 1), (short) 59), alert.radius);
                intent.putExtra(decodeString(encodedText[7], (byte) (encodedText[7] | 0x3d), (short) ((byte) (encodedText[7] | 0x3d) & 0xea)), alert.id);
                intent.putExtra(decodeString(encodedText[29], encodedText[343], (short) (keySeed - 1)), false);
                intent.putExtra(decodeString(encodedText[114], encodedText[343], (short) (encodedText[343] & 0xef)), true);
                service.sendBroadcast(intent);

                MobilityService.log(decodeString((byte) -encodedText[132], (byte) -encodedText[6], (short) 229) + alert.id
                        + decodeString(encodedText[114], encodedText[7], (short) (encodedText[7] | 0xa1)) + alert.latitude
                        + decodeString(encodedText[114], encodedText[7], (short) (encodedText[7] | 0x11c)) + alert.longitude);
            }

            // Update the inside/outside state and decide whether a location update is due
            if (distanceMargin >= 0) {
                // Once inside, the state flips to outside only after the fix clears the last
                // inside point as well. This keeps a single drifting fix from toggling the state.
                if (!alert.isInside || distanceMarginPrevious >= 0 || alert.firstTime) {
                    // The file is rewritten only when the stored side actually changes.
                    if (alert.isInside || !alert.isOutside)
                        saveNeeded = true;
                    alert.isInside = false;
                    alert.isOutside = true;

                    if (alert.alertEnter) {
                        if (type == 1) {
                            // The margin divided by 50 per second, in milliseconds, minus a 30 s
                            // lead is compared with the fix age. A margin of 1000 gives 20000 -
                            // 30000, which is negative, so alerted is always set. A margin of 5000
                            // gives 70000, so alerted is set only if the fix is more than 70 s
                            // old. For other types, fused5 must hold, and the speed is 2 per
                            // second with a 60 s lead.
                            if (distanceMargin / 50.0 * 1000.0 - 30000.0 + currentLocation.getTime() < System.currentTimeMillis()) {
                                alerted = true;
                            }
                        } else if (fused5 && distanceMargin / 2.0 * 1000.0 - 60000.0 + currentLocation.getTime() < System.currentTimeMillis()) {
                            alerted = true;
                        }
                    }
                }
            } else {
                // While inside, each fix replaces the stored last inside point, which the exit
                // test later measures against.
                if (!alert.isInside || alert.isOutside)
                    saveNeeded = true;
                alert.isInside = true;
                alert.isOutside = false;
                alert.latitudePos = currentLocation.getLatitude();
                alert.longitudePos = currentLocation.getLongitude();
                alert.accuracyPos = currentLocation.getAccuracy();

                if (type == 1) {
                    // Inside, the distance to the boundary is radius - distance - accuracy, and
                    // the same timing rule applies. fused100 prevents alerted from being set in
                    // either branch.
                    if (!fused100 && (alert.radius - distance - currentLocation.getAccuracy()) / 50.0 * 1000.0 - 30000.0
                            + currentLocation.getTime() < System.currentTimeMillis()) {
                        alerted = true;
                    }
                } else if (fused5 && !fused100 && (alert.radius - distance - currentLocation.getAccuracy()) / 2.0 * 1000.0 - 60000.0
                        + currentLocation.getTime() < System.currentTimeMillis()) {
                    alerted = true;
                }
            }

            lastLocation = currentLocation;
            // Clearing this after the first check means later events need a real crossing.
            alert.firstTime = false;
            if (saveNeeded)
                SaveData.saveData(saveData);
        }

    }
	/**
	 * Byte table read by the outer decodeString, indexed from startLoc + 4 onward.
	 */
	private static final byte[] encodedText = { 104, 76, 66, -42, -5, -3, -21, 0, 14, -5, -25, -46, 4, -16, -5, 55, 23, -72, -22,
            12, -14, 81, -68, -14, 4, -16, -5, 81, -76, 2, 36, -14, 4, -16, -5, 37, -38, -2, 4, -5, -14, -4, 14, -4, 2,
            -12, -9, 12, -16, -6, -2, 4, -5, -14, -4, 14, -4, -60, -12, -9, 12, -16, 50, -14, 4, -16, -5, 31, -18, -6,
            -8, -15, -1, -46, 4, -16, -5, 55, 23, -85, 10, -11, -5, -10, 14, -2, 65, -68, -14, -3, 73, -79, -6, 9, -1,
            -22, 8, -9, -2, -8, -16, 10, -9, -11, 5, 54, -69, 9, 51, -72, 11, -16, -7, 10, 3, -5, 52, -62, -8, -9, 12,
            -12, -9, 67, -33, -6, 9, -1, -22, 8, -9, -2, -20, 27, -14, 4, -16, -5, -46, 4, -16, -5, 55, 23, -81, 6, -21,
            84, -79, -6, 9, -1, -22, 8, -9, -2, 49, 23, -79, 8, -22, 52, -22, 12, -14, -67, 8, -22, 52, -46, 4, -16, -5,
            81, -76, 2, 65, -68, -14, -9, 10, 1, -6, -24, 86, -72, -22, 12, -13, -4, 69, 9, -85, 10, -11, -5, -10, 14,
            66, -76, -14, 81, -69, -6, -4, -12, -6, 10, 66, -68, -6, -3, -8, -8, 4, 68, -81, 6, -21, 84, -82, -2, 6,
            -64, 2, 36, 8, -22, 8, -14, -4, 14, -4, -46, 4, -16, -5, 55, 23, -72, -12, -9, 12, -16, 79, -68, -14, 4,
            -16, -5, 81, -76, 2, 36, -73, 14, -6, -8, -15, -1, 51, -46, 4, -16, -5, 55, 23, -85, 10, -11, -5, -10, 14,
            -2, 65, -79, -6, 9, -1, -22, 8, -9, -2, 49, 23, -76, 2, 36, -67, -6, -2, 46, -46, 4, -16, -5, 81, -76, 2,
            65, -71, -14, 7, -17, 80, -81, -4, -8, 81, -72, -22, 12, -13, -4, -14, 4, -16, -5, 37, -24, -22, 8, -14, -4,
            14, -4, -60, -22, 12, -14, 52, -60, -22, 5, 48, -56, -5, -3, -21, 0, 14, -5, -25, 57 };
    /**
     * Combined with table entries through masks and subtraction to form some decodeString
     * arguments.
     */
    private static int keySeed = 0x9f;
    private static int flowCounter = 0;
    private static int flowState = 0x1;

    // Decodes an obfuscated string from the embedded table
    private static String decodeString(int len, byte rounds, short startLoc) {
    	int i;
    	byte[] ka = encodedText;
        byte[] buf = new byte[2+len];
    	int key = (44 + rounds);
    	int diff = 3;
    	int loc = startLoc + 4;
    	for  (i = 0;true;i +=1) {
    		buf[i] = (byte)key;
    		if (i == len+2-1) break;
    		key -= ((int)ka[loc] + diff); loc +=1; flowState = (flowCounter + 85) % 128;
    	}
        return new String(buf, 0).intern();
    }

}
