package app.score;

/**
 * Signs a request text: its CRC-32 as 8 upper-case hexadecimal digits, computed by hand since the
 * phone has no java.util.zip.
 */
public class RequestSigner {
   public String sign(String text) {
      byte[] bytes = text.getBytes();
      int crc = -1;

      for(int index = 0; index < bytes.length; ++index) {
         crc ^= bytes[index] & 255;

         for(int bit = 0; bit < 8; ++bit) {
            crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xEDB88320 : crc >>> 1;
         }
      }

      String hex = Integer.toHexString(~crc).toUpperCase();
      return "00000000".substring(hex.length()) + hex;
   }
}
