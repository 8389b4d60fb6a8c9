/*
 * Keeps a persistent set of geofence alerts keyed by integer id for a MobilityService. The
 * constructor stores the service in a static field and restores saved alerts through SaveData.
 * addAlert, removeAlert and removeAllAlerts change the shared alerts map, register or drop the
 * fence with GeoFenceManager, then rewrite the whole store. SaveData keeps its maps in static
 * fields, so every GeoFenceAlert instance sees one set of alerts. Log and toast texts are rebuilt
 * at run time from byte tables by decode.
 */
package fenronor.pd.service;

import fenronor.pd.internal.GeoFenceManager;

import android.widget.Toast;

import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class GeoFenceAlert {
   // Encoded data for the strings built by decode()
   private static final byte[] LIZARD = new byte[]{21, -128, 29, 59, 46, -4, 16, 5, -81, 76, -2, -65, 68, 14, 9, -10, -1, 6, 24, -86, 72, 22, -12, 13, 4, -69, -9, 85, -10, 11, 5, 10, -14, -66, 76, 14, -81, 69, 6, 4, 12, 6, -10, -66, 68, 6, 3, 8, 8, -4, -68, 81, -6, 21, -84, 82, 2, -6, 64, -2, -36, 73, -14, 6, 8, 15, 1, -51, 46, -4, 16, 5, -55, -23, 85, -10, 11, 5, 10, -14, 2, -65, 79, 6, -9, 1, 22, -8, 9, 2, -49, -23, 76, -2, -36, 67, 6, 2, -46, 46, -4, 16, 5, -81, 76, -2, -65, 71, 14, -7, 17, -80, 81, 4, 8, -81, 72, 22, -12, 13, 4, 60, 12, 9, -12, 16, -50, 46, -4, 16, 5, -55, -23, 85, -10, 11, 5, 10, -14, 2, -65, 68, 14, 3, -73, 79, 6, -9, 1, 22, -8, 9, 2, 8, 46, -4, 16, 5, -55, -23, 81, -6, 21, -84, 79, 6, -9, 1, 22, -8, 9, 2, -49, -23, 79, -8, 22, -52, 60, 22, -12, 14, -52, 60, 22, -5, -48};
   /**
    * Static and overwritten by each constructor, so file access and GeoFenceManager calls use the
    * service given to the most recently built instance.
    */
   private static MobilityService service;
   private static int counter = 1;
   private static int rotateIndex = 0;
   private static int seed = 26;
   /**
    * Only a handle to the SaveData singleton; the alert data lives in SaveData's static maps.
    */
   private GeoFenceAlert.SaveData saveData;

   public GeoFenceAlert(MobilityService mobilityService) {
      service = mobilityService;
      // Before the constructor returns, loadData fills the static alerts map from the private file
      // and rebuilds alertLists.
      this.saveData = GeoFenceAlert.SaveData.loadData(this);
      if (this.saveData == null) {
         this.saveData = GeoFenceAlert.SaveData.getInstance();
      }

   }

   /**
    * A duplicate id only shows a toast, and nothing is registered or stored. Otherwise the fence
    * is registered and its list fetched, an Alert with firstTime set is stored in both maps, and
    * all alerts are written out. The latitudePos, longitudePos and accuracyPos fields keep their
    * zero defaults here.
    */
   public final void addAlert(double latitude, double longitude, double radius, long expiration, int id, boolean alertExit, boolean alertEnter) {
      if (!GeoFenceAlert.SaveData.alerts.containsKey(id)) {
         GeoFenceManager.addGeoFence(service, latitude, longitude, radius, id);
         ArrayList list = GeoFenceManager.getGeoFenceList(service, id);
         GeoFenceAlert.Alert alert = this.new Alert();
         alert.latitude = latitude;
         alert.longitude = longitude;
         alert.radius = radius;
         alert.expiration = expiration;
         alert.id = id;
         alert.alertEnter = alertEnter;
         alert.alertExit = alertExit;
         alert.firstTime = true;
         GeoFenceAlert.SaveData.alerts.put(alert.id, alert);
         // alertLists is never written to the file; after a restart loadAlertLists rebuilds it
         // from GeoFenceManager.
         GeoFenceAlert.SaveData.alertLists.put(id, list);
         GeoFenceAlert.SaveData.saveData(this.saveData);
         byte key = (byte)(LIZARD[66] - 1);
         byte tail = (byte)(-LIZARD[186]);
         // Each decoded label comes before the matching parameter value. The decode arguments are
         // read from LIZARD, so editing LIZARD changes every message built from it.
         MobilityService.log(decode(key, (byte)(key | 0x1e), (short)LIZARD[2]) + latitude
               + decode(LIZARD[66], (byte)(-LIZARD[126]), 88) + longitude
               + decode(LIZARD[66], (byte)(LIZARD[66] | 0x2e), (short)(seed | 0x60)) + radius
               + decode(LIZARD[66], (byte)(-LIZARD[126]), (short)(LIZARD[66] - 1)) + expiration
               + decode(LIZARD[66], (byte)(-LIZARD[67]), 125) + id
               + decode(LIZARD[66], (byte)(-LIZARD[90]), (short)LIZARD[7]) + alertExit
               + decode(LIZARD[66], tail, (short)(tail | 0xe)) + alertEnter);
      } else {
         byte key = (byte)(LIZARD[66] - 1);
         // A duration of 0 is Toast.LENGTH_SHORT.
         Toast.makeText(service, decode(key, key, (short)(key | 0xb3)), 0).show();
      }

   }

   /**
    * An unknown id shows a toast, but the method goes on. Removing a missing key from a HashMap
    * does nothing, so the save, removeGeoFence call and log still run.
    */
   public final void removeAlert(int id) {
      if (!GeoFenceAlert.SaveData.alerts.containsKey(id)) {
         int next = counter + 51;
         rotateIndex = next % 128;
         byte key = (byte)(LIZARD[66] - 1);
         Toast.makeText(service, decode(key, (byte)(key | 32), (short)(-LIZARD[54])), 0).show();
      }

      GeoFenceAlert.SaveData.alerts.remove(id);
      GeoFenceAlert.SaveData.saveData(this.saveData);
      GeoFenceManager.removeGeoFence(service, id);
      byte key = (byte)(LIZARD[66] - 1);
      MobilityService.log(decode(key, (byte)(key | 27), 115) + id);
   }

   /**
    * Unregisters each stored id with GeoFenceManager, then empties the map and saves it, so the
    * file then holds a count of zero.
    */
   public final void removeAllAlerts() {
      Iterator iterator = GeoFenceAlert.SaveData.alerts.keySet().iterator();
      int next = rotateIndex + 113;
      counter = next % 128;

      while(iterator.hasNext()) {
         int id = (Integer)iterator.next();
         GeoFenceManager.removeGeoFence(service, id);
         int step = rotateIndex + 85;
         counter = step % 128;
      }

      // Clearing happens only after the loop, because changing the map while its key iterator is
      // live would throw ConcurrentModificationException.
      GeoFenceAlert.SaveData.alerts.clear();
      GeoFenceAlert.SaveData.saveData(this.saveData);
      byte key = (byte)(LIZARD[66] - 1);
      MobilityService.log(decode(key, (byte)(key | 27), 56));
   }

   // Builds a string from the encoded bytes in LIZARD
   private static String decode(short base, short lengthKey, int start) {
      byte[] data = LIZARD;
      int length = 55 - lengthKey;
      byte[] out = new byte[length];
      int last = length - 1;
      int value = 65 - base * 21;
      int index = 182 - start;
      int pos = 0;

      while(true) {
         // Only the low 8 bits are kept, and new String(out, 0) maps each byte to the char 0 to
         // 255 with a zero high byte.
         out[pos] = (byte)value;
         ++index;
         if(pos == last) {
            return (new String(out, 0)).intern();
         }

         ++pos;
         value = value + data[index] - 3;
      }
   }

   /**
    * Inner class, so each Alert needs an enclosing GeoFenceAlert, hence this.new and owner.new.
    * Saving writes fields one by one, not by serialization. firstTime, isInside, isOutside,
    * TimeInside and TimeOutside are not stored and come back as defaults after a reload.
    */
   class Alert implements Serializable {
      private static final long serialVersionUID = 1L;
      float accuracyPos;
      boolean alertEnter;
      boolean alertExit;
      long expiration;
      boolean firstTime = false;
      int id;
      boolean isInside = false;
      boolean isOutside = false;
      double latitude;
      double latitudePos;
      double longitude;
      double longitudePos;
      double radius;
      long TimeInside = 0L;
      long TimeOutside = 0L;

      Alert() {
      }
   }

   /**
    * Every field is static, so the singleton instance carries no state of its own.
    */
   private static class SaveData implements Serializable {
      /**
       * Raw map from alert id to the list GeoFenceManager returns for that id; it is kept in
       * memory only.
       */
      private static HashMap alertLists;
      private static HashMap<Integer, GeoFenceAlert.Alert> alerts;
      // Encoded data for the storage file name
      private static byte[] fileNameData = null;
      private static int dataCounter;
      private static final long serialVersionUID = 1L;
      private static int dataRotateIndex;
      static GeoFenceAlert.SaveData instance;

      public static GeoFenceAlert.SaveData getInstance() {
         if(instance == null) {
            instance = new GeoFenceAlert.SaveData();
         }

         return instance;
      }

      /**
       * File layout is an int count, then per alert five doubles, a float, expiration and id as
       * longs, then alertEnter and alertExit. That is 62 data bytes per record, which loadData
       * must read in the same order. Mode 0 is Context.MODE_PRIVATE, so the file is replaced.
       * Exceptions are caught with no action, so callers get no result from the write.
       */
      public static void saveData(GeoFenceAlert.SaveData data) {
         java.io.FileOutputStream file = null;
         try {
            // offset and lengthKey both come from fileNameData[4] in the same way as in loadData,
            // so both methods open the same file name.
            byte offset = fileNameData[4];
            byte lengthKey = (byte)(offset + 1);
            file = GeoFenceAlert.service.getApplicationContext().openFileOutput(decodeFileName(offset, lengthKey, lengthKey).intern(), 0);
            ObjectOutput output = new ObjectOutputStream(file);
            output.writeInt(alerts.size());
            Iterator<GeoFenceAlert.Alert> iterator = alerts.values().iterator();
            int next = dataCounter + 65;
            dataRotateIndex = next % 128;

            while(iterator.hasNext()) {
               GeoFenceAlert.Alert alert = iterator.next();
               output.writeDouble(alert.latitude);
               output.writeDouble(alert.longitude);
               output.writeDouble(alert.radius);
               output.writeDouble(alert.latitudePos);
               output.writeDouble(alert.longitudePos);
               output.writeFloat(alert.accuracyPos);
               output.writeLong(alert.expiration);
               // The int id is widened to a long here, and loadData reads a long and casts it
               // back.
               output.writeLong(alert.id);
               output.writeBoolean(alert.alertEnter);
               output.writeBoolean(alert.alertExit);
               int step = dataCounter + 111;
               dataRotateIndex = step % 128;
            }

            // Closing the object stream flushes its buffered block data before the finally block
            // closes the file.
            output.close();
         } catch (Exception e) {
         } finally {
            if (file != null) {
               try {
                  file.close();
               } catch (Exception e) {
               }
            }
         }
      }

      private static void loadAlertLists() {
         for (Integer key : alerts.keySet()) {
            int id = key;
            ArrayList list = GeoFenceManager.getGeoFenceList(GeoFenceAlert.service, id);
            alertLists.put(id, list);
         }
      }

      /**
       * If the file is missing, openFileInput throws, the exception is caught, and alerts keeps
       * its current contents, which are empty on first use. A read that fails midway keeps the
       * records already put. A repeated id overwrites the earlier record. The singleton is
       * returned in every case.
       */
      public static GeoFenceAlert.SaveData loadData(GeoFenceAlert owner) {
         GeoFenceAlert.SaveData instance = getInstance();
         java.io.FileInputStream file = null;
         try {
            byte offset = fileNameData[4];
            byte lengthKey = (byte)(offset + 1);
            file = GeoFenceAlert.service.getApplicationContext().openFileInput(decodeFileName(offset, lengthKey, lengthKey).intern());
            ObjectInput input = new ObjectInputStream(file);
            int count = input.readInt();
            int next = dataCounter + 9;
            dataRotateIndex = next % 128;

            for (int i = 0; i < count; i++) {
               int step = dataRotateIndex + 21;
               dataCounter = step % 128;
               GeoFenceAlert.Alert alert = owner.new Alert();
               alert.latitude = input.readDouble();
               alert.longitude = input.readDouble();
               alert.radius = input.readDouble();
               alert.latitudePos = input.readDouble();
               alert.longitudePos = input.readDouble();
               alert.accuracyPos = input.readFloat();
               alert.expiration = input.readLong();
               // saveData writes the id as a long
               alert.id = (int)input.readLong();
               alert.alertEnter = input.readBoolean();
               alert.alertExit = input.readBoolean();
               alerts.put(alert.id, alert);
            }

            input.close();
         } catch (Exception e) {
         } finally {
            if (file != null) {
               try {
                  file.close();
               } catch (Exception e) {
               }
            }
         }

         // Runs even after a failed read, so alertLists matches whatever alerts now holds.
         loadAlertLists();
         return instance;
      }

      private static void initFileNameData() {
         fileNameData = new byte[]{47, -88, -91, -101, -1, 9, -11, 2, -55, 54, -3, 19, -19};
      }

      // Builds the storage file name from the encoded bytes in fileNameData
      private static String decodeFileName(byte offset, byte lengthKey, int start) {
         byte[] data = fileNameData;
         int length = lengthKey * 3 + 10;
         byte[] out = new byte[length];
         int last = length - 1;
         int index = offset + 4;
         int value = 102 - start * 4;
         int pos = 0;

         while(true) {
            ++index;
            out[pos] = (byte)value;
            if(pos == last) {
               return new String(out, 0);
            }

            ++pos;
            byte delta = data[index];
            int step = dataRotateIndex + 3;
            dataCounter = step % 128;
            value += delta;
         }
      }

      static {
         // Static field initializers run in text order, so fileNameData is first set to null and
         // then filled here. That happens before any saveData or loadData call can read it. The
         // maps are created here too, so the puts in loadData and addAlert never meet null.
         initFileNameData();
         dataRotateIndex = 0;
         dataCounter = 1;
         instance = null;
         alerts = new HashMap<>();
         alertLists = new HashMap<>();
      }
   }
}
