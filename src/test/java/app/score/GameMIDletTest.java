/*
 * Starts the MIDlet on a chosen score screen and checks that the game stays paused under it, that
 * the right soft key hands the game back, that the number keys step round the screens, and that
 * the Online screen opens the scoreboard site.
 */
package app.score;

import fireVS.GameEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import static app.score.Phone.*;
import static org.junit.Assert.*;

public class GameMIDletTest {
   @Test
   public void startOpensTheScreenThatTheJadNamesAndLeavingHandsTheGameBack() throws Exception {
      start(1);
      paint();
      assertEquals("Таблица рекордов", title);
      assertTrue(GameEngine.paused);
      // The wait makes the time spent on the score screen long enough to show up in playTime if it
      // were counted.
      Thread.sleep(2000L);

      long left = System.currentTimeMillis();
      press(RIGHT_SOFT);
      await(() -> GameEngine.resumeDelay > 0);
      await(() -> GameEngine.resumeDelay == 0);
      GameEngine engine = (GameEngine) current();
      assertFalse(GameEngine.paused);
      assertTrue(MIDletBridge.getMIDletAccess().getDisplayAccess().isFullScreenMode());
      await(() -> !engine.scene.invalid);
      Thread.sleep(200L);
      // The scene's clock began at its construction; without a restart at resume, the first update
      // would add all the time since then, which is longer than the time since the key.
      assertTrue("the pause is not counted as played", engine.scene.playTime < System.currentTimeMillis() - left);
   }

   @Test
   public void leftAndRightGoRoundTheFirstFourScreens() throws Exception {
      start(1);
      String[] titles = {"Результат ", "Online", "Итог игры", "Таблица рекордов"};
      for(String next : titles) {
         // '6' steps to the next screen and '4' back one, wrapping round: four steps from screen 1
         // return to it, and one back gives screen 4.
         press('6');
         paint();
         assertEquals(next, title);
      }

      press('4');
      paint();
      assertEquals("Итог игры", title);
      press(RIGHT_SOFT);
      await(() -> current() instanceof GameEngine);
   }

   @Test
   public void onlineHasThePhoneOpenTheScoreboardSite() throws Exception {
      List<String> requests = new ArrayList<String>();
      Message.addListener((level, title, text, throwable) -> requests.add(text));
      start(3);
      press(FIRE);
      await(() -> current() instanceof GameEngine);
      assertEquals("[MIDlet requests that the device handle the following URL: http://www.scoreboard.example]", requests.toString());
   }
}
