package app.score;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: starts the MIDlet from its JAD in the headless emulator, presses keys and reads
 * what the current screen paints.
 */
final class Phone {
   static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, STAR = 42;

   /** Each text that the last paint drew, in order, with its y; and its title. */
   static final Map<String, Integer> shown = new LinkedHashMap<String, Integer>();
   static int linesDrawn;
   static String title;

   static void start(int screen) throws Exception {
      System.setProperty("java.awt.headless", "true");
      Path jad = Files.createTempFile("fireVS", ".jad");
      jad.toFile().deleteOnExit();
      Files.write(jad, new String(Files.readAllBytes(Paths.get("fireVS.jad")), "UTF-8")
            .replace("Score-Screen: 1", "Score-Screen: " + screen).getBytes("UTF-8"));
      Headless.main(new String[]{"--appclassloader", "system", "fireVS.GameMIDlet", "--propertiesjad", jad.toString()});
      await(() -> current() instanceof ScoreScreen);
      // the screen's first frames build its text
      Thread.sleep(250L);
   }

   static Displayable current() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
   }

   static void await(BooleanSupplier condition) throws InterruptedException {
      for(int wait = 0; !condition.getAsBoolean(); wait += 50) {
         assertTrue("timed out", wait < 5000);
         Thread.sleep(50L);
      }
   }

   // one key a frame of the score screen's loop
   static void press(int... keys) throws InterruptedException {
      for(int key : keys) {
         MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
         Thread.sleep(250L);
      }
   }

   // the emulator's record stores last until the next start
   static void store(String name, byte... record) throws Exception {
      RecordStore store = RecordStore.openRecordStore(name, true);
      if (store.getNumRecords() == 0) {
         store.addRecord(record, 0, record.length);
      } else {
         store.setRecord(1, record, 0, record.length);
      }
      store.closeRecordStore();
   }

   /** Paints the current screen and gives its texts, one a line. */
   static String paint() {
      shown.clear();
      linesDrawn = 0;
      ((ScoreScreen) current()).paint(new Graphics() {
         private Font font;

         public void setFont(Font font) {
            this.font = font;
         }

         public Font getFont() {
            return this.font;
         }

         public void drawString(String text, int x, int y, int anchor) {
            if (anchor == Graphics.TOP + Graphics.HCENTER && y == 4) {
               title = text;
            }
            shown.put(text, y);
         }

         public void drawLine(int x1, int y1, int x2, int y2) {
            ++linesDrawn;
         }

         public void setColor(int rgb) {
         }

         public void setColor(int red, int green, int blue) {
         }

         public void setClip(int x, int y, int width, int height) {
         }

         public void fillRect(int x, int y, int width, int height) {
         }
      });
      return String.join("\n", shown.keySet());
   }
}
