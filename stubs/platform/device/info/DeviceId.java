package platform.device.info;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the phone's device id API: the id is the platform's system property
 * com.nokia.mid.imei, and "" where the platform has none.
 */
public class DeviceId {
   private static String deviceID = "";

   public DeviceId(MIDlet midlet) {
      String imei = System.getProperty("com.nokia.mid.imei");
      deviceID = imei == null ? "" : imei;
   }

   public static String getDeviceID() {
      return deviceID;
   }
}
