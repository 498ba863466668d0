/*
 * Drives code entry in the emulator and checks the SMS each send delivers: the emulator's SMS
 * connection prints "SMS to <number>: <text>" on standard output, which send captures. signed
 * builds the expected line from the CRC-32 of the code's text, keeping the first two and last two
 * of its 8 hex digits.
 */
package app.score;

import fireVS.GameEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.zip.CRC32;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static app.score.Phone.*;
import static org.junit.Assert.*;

// The score screen reads the device id on its first start only: the code entry test goes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CodeEntryTest {
   private static final String SENT = "Нет связи! ";

   // presses the keys with standard output going to out, until screen 6 shows the text; then leaves
   private static void send(OutputStream out, String shows, int... keys) throws Exception {
      PrintStream console = System.out;
      // Autoflush writes each printed line through at once; a stream whose writes fail sets the
      // PrintStream's error flag, so the connection's checkError makes the send throw.
      System.setOut(new PrintStream(out, true, "UTF-8"));
      try {
         press(keys);
         // Newlines are removed because paint gives each drawn text its own line, and a wrapped
         // text is split over several.
         await(() -> paint().replace("\n", "").contains(shows));
      } finally {
         System.setOut(console);
      }

      press(RIGHT_SOFT);
      await(() -> current() instanceof GameEngine);
   }

   // the SMS that the phone delivers when the keys are pressed on code entry
   private static String sms(int... keys) throws Exception {
      start(2);
      press(FIRE);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      send(out, SENT, keys);
      return out.toString("UTF-8").trim();
   }

   private static String signed(String code) {
      CRC32 crc = new CRC32();
      crc.update(("49 015 " + code + " 0").getBytes());
      String signature = String.format("%08X", crc.getValue());
      return "SMS to 1065550100: 66 49 015 " + code + " 0 " + signature.substring(0, 2) + signature.substring(6) + "#Z600";
   }

   @Test
   public void codeEntryStartsWithTheDeviceIdAndSendsTheSignedCode() throws Exception {
      System.setProperty("com.nokia.mid.imei", "35691");
      start(2);
      press(FIRE);
      assertTrue(paint().contains("\n35691\n"));
      press('1', '2', '3', '4', '5', '6', '7', '8', '9');
      // The 5 id digits and 9 keys make 14; only 13 are kept, so the final 9 is dropped.
      assertTrue("13 digits at most", paint().contains("\n3569112345678\n"));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // STAR removes the last digit, leaving the 12 that are sent.
      send(out, SENT, STAR, LEFT_SOFT);
      assertEquals(signed("356911234567"), out.toString("UTF-8").trim());

      assertEquals("the right soft key sends 0", signed("0"), sms(RIGHT_SOFT));
      // Later starts begin code entry with "0": keys 1, 2, 3 make "0123", 4 characters, sent as
      // "0", while 1, 2, 3, 4 make "01234".
      assertEquals("a code under 5 characters goes as 0", signed("0"), sms('1', '2', '3', LEFT_SOFT));
      assertEquals(signed("01234"), sms('1', '2', '3', '4', LEFT_SOFT));
   }

   @Test
   public void failedSendShowsTheFailureText() throws Exception {
      start(2);
      press(FIRE);
      send(new OutputStream() {
         public void write(int b) throws IOException {
            throw new IOException("no network");
         }
      }, "上传失败，请返回重试", LEFT_SOFT);
   }
}
