/*
 * Starts on the summary with fourteen stored mission scores and checks the score table, the result
 * message, the summaries and the held result. Going right with '6' and back with '4' reopens a
 * screen, so it reads the stores again. The figures fit a total of all scores and a result of the
 * total divided by 14, rounded down: 10 to 120 sum to 780, and 780 / 14 gives 55.
 */
package app.score;

import fireVS.GameData;
import fireVS.GameEngine;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

import static app.score.Phone.*;
import static org.junit.Assert.*;

public class ScoreTableTest {
   private static final byte[] SCORES = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 0, 0};

   // the scores are stored once the phone runs, then read again by going round to the screen
   @Before
   public void startOnTheSummary() throws Exception {
      start(4);
      store(RecordStorage.SCORES, SCORES);
   }

   private void leave() throws Exception {
      press(RIGHT_SOFT);
      await(() -> current() instanceof GameEngine);
   }

   // the key opens code entry, whose right soft key sends "0" on to screen 6, which is left
   private void codeEntryOpensOn(int key) throws Exception {
      // "Отмена" is what shows that code entry is open.
      press(key);
      assertTrue(paint().contains("Отмена"));
      press(RIGHT_SOFT);
      leave();
   }

   @Test
   public void scoreTableListsTheMissionsAndScrollsWithinItsLimits() throws Exception {
      press('6');
      String table = paint();
      assertEquals("Таблица рекордов", title);
      assertTrue(table, table.contains("Миссия 1-я\n10 баллов\nМиссия 2-я\n20 баллов"));
      assertTrue(table, table.contains("Накоплено \n780 баллов\nРезультат \n55 баллов"));
      int top = shown.get("Миссия 1-я");
      // Each arrow is drawn with three lines, so 3 lines mean one arrow and 6 mean both.
      assertEquals("only the down arrow", 3, linesDrawn);

      press(UP, '2');
      paint();
      assertEquals("no scrolling above the top", top, (int) shown.get("Миссия 1-я"));
      press('8');
      paint();
      int row = top - shown.get("Миссия 1-я");
      assertTrue(row > 0);
      assertEquals("both arrows", 6, linesDrawn);
      // Seventeen steps down would go past the end; the table stops once its last row fits above
      // the bottom 20 pixels.
      press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
      paint();
      int bottom = shown.get("Миссия 1-я");
      assertTrue("the last row is in view", shown.get("Результат ") + row <= current().getHeight() - 20);
      assertTrue("stopped short of the end", bottom > top - 17 * row);
      assertEquals("only the up arrow", 3, linesDrawn);
      press('8');
      paint();
      assertEquals(bottom, (int) shown.get("Миссия 1-я"));
      leave();
   }

   @Test
   public void resultShowsTheWrappedMessageAndLeadsToCodeEntry() throws Exception {
      press('4', '4');
      String message = paint();
      assertEquals("Результат ", title);
      assertTrue(message, message.contains("\nНакоплено: 780\nРезультат: 55\n"));
      for(String line : shown.keySet()) {
         // Only lines below y 30 and above the bottom 20 pixels are the message; each must fit the
         // width less 40 in the small plain system font.
         if (shown.get(line) > 30 && shown.get(line) < current().getHeight() - 20) {
            assertTrue(line, Font.getFont(0, 0, 8).stringWidth(line) <= current().getWidth() - 40);
         }
      }

      codeEntryOpensOn(FIRE);
   }

   @Test
   public void summariesShowTotalResultAndPointsAndNoStoreGivesZeros() throws Exception {
      press('6', '4');
      String summary = paint();
      assertEquals("Итог игры", title);
      assertTrue(summary, summary.contains("Накоплено: 780\nРезультат: 55"));
      leave();

      GameData.pointsReceived = 7;
      GameData.pointsAvailable = 3;
      // The new start leaves no scores store, so the scores read as zeros, while the static
      // GameData points carry into screen 7.
      start(7);
      summary = paint().replace("\n", "");
      assertTrue(summary, summary.contains("Получено: 7 балловДоступно: 3 балловНакоплено: 0 балловРезультат: 0 баллов"));
      codeEntryOpensOn(LEFT_SOFT);
   }

   @Test
   public void paidResultIsHeldWithin25And100() throws Exception {
      store(RecordStorage.SCORES, new byte[]{127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127});
      press('6', '4');
      assertTrue("no purchase record: not held", paint().contains("Результат: 127"));
      // With the qqpay record 0, 1 the result is held between 25 and 100: 127 falls to 100 and 10
      // rises to 25; with 0, 0 it is not held.
      store("qqpay", (byte) 0, (byte) 1);
      press('6', '4');
      assertTrue(paint().contains("Результат: 100"));
      store(RecordStorage.SCORES, new byte[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
      press('6', '4');
      assertTrue(paint().contains("Накоплено: 140\nРезультат: 25"));
      store("qqpay", (byte) 0, (byte) 0);
      press('6', '4');
      assertTrue(paint().contains("Результат: 10"));
      leave();
   }
}
