/*
 * Shows a full-screen score and result-upload canvas that temporarily replaces the game's current
 * display. start2 picks one of eight screen ids, swaps this canvas in and starts its run thread.
 * run is a frame loop that paints, takes the last key stored by keyPressed, and lets the current
 * screen react: it wraps that screen's text once per visit, scrolls, and moves between screens
 * through setScreen. Screen id, scores, title, scroll position and the loop flag are static, so
 * setScreen and the loop share them. When running goes false, run puts the previous displayable
 * back and resumes the game engine.
 */
package app.score;

import com.nokia.mid.ui.FullCanvas;

import fireVS.GameData;
import fireVS.GameEngine;
import fireVS.GuardCheck;

import platform.device.info.DeviceId;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Runnable, so the same instance is both the canvas and the body of the thread that drives its
 * frame loop; instances are built through start2.
 */
public final class ScoreScreen extends FullCanvas implements Runnable {
   private GameEngine gameEngine = null;
   /**
    * Current screen id, 1 to 8 as handled by setScreen, paint and run; ids 1 to 4 form the ring
    * that left and right keys cycle through.
    */
   private static int screen = 0;
   /**
    * Loop flag for run; screen handlers clear it to leave, and start2 sets it before the thread
    * starts.
    */
   public static boolean running = false;
   private static Display display = null;
   /**
    * Upper bound on the digits screen 5 lets the user type into deviceCode.
    */
   private static int maxCodeLength = 13;
   private static int totalScore = 0;
   private static int resultScore = 0;
   /**
    * Only the first 14 entries are written by loadScores; the rest stay zero, so summing all 99
    * gives the same total as summing the 14.
    */
   private static int[] missionScores = new int[99];
   private static String title = "";
   /**
    * Filled with the device ID in start2 when empty, then edited as the code typed on screen 5 and
    * sent from screen 8.
    */
   private static String deviceCode = "";
   private int width;
   private int height;
   private int centerX;
   /**
    * Last key seen by keyPressed, as a keypad-style code; run reads and clears it once per frame,
    * so of several presses between frames only the latest is handled.
    */
   private int pressedKey = 0;
   private boolean scrollable = false;
   private boolean navigable = false;
   /**
    * Set once a screen has wrapped its text into lines; setScreen clears it so the next screen
    * builds its own text on its first frame.
    */
   private static boolean textReady = false;
   private static RecordStorage recordStorage = new RecordStorage();
   private int titleY = 4;
   private int marginLeft = 20;
   private int marginRight = 20;
   private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private static int baseline = font.getBaselinePosition();
   /**
    * Row pitch for every text list and for each scroll step: the font baseline plus 6 pixels, e.g.
    * 18 for a baseline of 12.
    */
   private static int lineHeight = baseline + 6;
   private int contentTop = 30;
   private int bottomBarHeight = 20;
   /**
    * Height of the scrollable band between the title bar and the soft-key bar, set in the
    * constructor.
    */
   private int contentHeight = 0;
   private int frameCounter = 0;
   /**
    * Left x of a marquee label, 0 or negative while wide text is shifted left.
    */
   private int marqueeOffset = 0;
   private int marqueeDirection = -1;
   /**
    * Vertical shift applied to the content, 0 at the top and negative once the user scrolls down;
    * setScreen resets it.
    */
   private static int scrollOffset = 0;
   private String[] lines = null;
   private int softKeyOffsetY = -3;
   /**
    * Whatever was shown before start2 swapped this canvas in; run restores it when the loop ends.
    */
   private static Displayable previousDisplayable = null;
   /**
    * Holds the result of ScoreVerifier.send from screen 8 and picks which message screen 6 shows.
    */
   private boolean sendResult = false;

   /**
    * Captures the canvas size once, and every layout value comes from it. For a 176×208 canvas,
    * centerX is 88 and contentHeight is 208 - 30 - 20 = 158.
    */
   private ScoreScreen(GameEngine gameEngine, GameData gameData) {
      this.gameEngine = gameEngine;
      this.width = this.getWidth();
      this.height = this.getHeight();
      this.centerX = this.width >> 1;
      this.contentHeight = this.height - this.contentTop - this.bottomBarHeight;
      this.sendResult = false;
   }

   /**
    * Repaints the whole frame each time: background, border and title rules, title, blinking side
    * arrows, scroll arrows and the soft-key label, then the body of the current screen with the
    * clip narrowed to the content band.
    */
   public final void paint(Graphics graphics) {
      graphics.setFont(font);
      graphics.setClip(0, 0, this.width, this.height);
      graphics.setColor(4602749);
      graphics.fillRect(0, 0, this.width, this.height);
      graphics.setColor(240, 199, 101);
      graphics.fillRect(0, 0, this.width, 1);
      graphics.fillRect(0, this.height - 1, this.width, 1);
      graphics.fillRect(0, 22, this.width, 2);
      graphics.setColor(169, 127, 26);
      graphics.fillRect(0, 1, this.width, 1);
      graphics.fillRect(0, this.height, this.width, 1);
      graphics.fillRect(0, 21, this.width, 1);
      graphics.fillRect(0, 24, this.width, 1);
      graphics.setColor(255, 255, 255);
      graphics.drawString(title, this.centerX, this.titleY, Graphics.HCENTER | Graphics.TOP);
      // blinking shade for the arrows
      // pulse = |8 - (frameCounter & 15)|, in the range 0..8, repeating every 16 frames.
      int pulse = 8 - (this.frameCounter & 15);
      if (pulse < 0) {
         pulse = -pulse;
      }

      // Clearing bit pulse of 255 gives the shade. Pulse 0 gives 254, 5 gives 223, 7 gives 127 and
      // 8 gives 255, so the arrows flicker between grey and white.
      int shade = ~(1 << pulse) & 255;
      // Side arrows appear on the screens that handleNavigation cycles through.
      if (screen <= 4) {
         graphics.setColor(shade, shade, 223);
         graphics.drawString("<", 3, this.titleY, Graphics.TOP | Graphics.LEFT);
         graphics.drawString(">", this.width - 3, this.titleY, Graphics.TOP | Graphics.RIGHT);
      }

      graphics.setColor(shade, shade, 255);
      int lineCount;
      if (screen == 1) {
         // Screen 1 has no lines array; 18 rows matches the content size run uses for it, so the
         // down arrow agrees with the scroll limit.
         lineCount = 18;
      } else if (this.lines != null) {
         lineCount = this.lines.length;
      } else {
         // -1 means there is no text yet, and it suppresses both scroll arrows.
         lineCount = -1;
      }

      // scroll indicators on the right edge
      if (lineCount >= 0) {
         int topY = this.contentTop + 5;
         int arrowX = this.width - 5;
         // Any negative offset means rows are hidden above, so the up arrow shows.
         if (scrollOffset < 0) {
            drawTriangle(graphics, arrowX, topY, arrowX - 2, topY + 5, arrowX + 2, topY + 5);
         }

         int bottomY = this.height - this.bottomBarHeight - 5;
         // The down arrow shows while the text below the current offset still exceeds the band.
         // Ten rows of 18 px at offset -36 reach 144 px, which fits a 158 px band, so the arrow
         // goes away.
         if (scrollOffset + lineCount * lineHeight > this.contentHeight) {
            drawTriangle(graphics, arrowX, bottomY, arrowX - 2, bottomY - 5, arrowX + 2, bottomY - 5);
         }
      }

      // First pass draws the soft-key labels. Screens 2, 3, 5, 6 and 7 also draw a bottom-left
      // label through drawMarquee, and screen 8 draws none.
      switch(screen) {
      case 1:
      case 4:
         // The right soft-key label sits in the bottom-right corner.
         drawOutlinedString(graphics, 16777215, "Назад", this.width, this.height + this.softKeyOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
         break;
      case 2:
         this.drawMarquee(graphics, "Подключение");
         drawOutlinedString(graphics, 16777215, "Назад", this.width, this.height + this.softKeyOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
         break;
      case 3:
         this.drawMarquee(graphics, "Online");
         drawOutlinedString(graphics, 16777215, "Назад", this.width, this.height + this.softKeyOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
         break;
      case 5:
         this.drawMarquee(graphics, "No connect");
         drawOutlinedString(graphics, 16777215, "Отмена", this.width, this.height + this.softKeyOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
         break;
      case 6:
         this.drawMarquee(graphics, "Online");
         drawOutlinedString(graphics, 16777215, "Назад", this.width, this.height + this.softKeyOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
         break;
      case 7:
         this.drawMarquee(graphics, "Подключение");
         drawOutlinedString(graphics, 16777215, "Назад", this.width, this.height + this.softKeyOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
         break;
      default:
         break;
      }

      switch(screen) {
      case 1:
         graphics.setColor(16777215);
         // Clipping to the band hides rows scrolled above or below it.
         graphics.setClip(0, this.contentTop, this.width, this.contentHeight);
         int offset = 0;

         // Each mission row puts its label at the left margin and its score right-aligned at the
         // right margin, both shifted by scrollOffset.
         for(int mission = 0; mission < 14; ++mission) {
            graphics.drawString("Миссия " + (mission + 1) + "-я", this.marginLeft, this.contentTop + offset + scrollOffset, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(missionScores[mission] + " баллов", this.width - this.marginRight, this.contentTop + offset + scrollOffset, Graphics.TOP | Graphics.RIGHT);
            offset += lineHeight;
         }

         // The extra lineHeight leaves a blank row before the totals.
         offset += lineHeight;
         graphics.drawString("Накоплено ", this.marginLeft, this.contentTop + offset + scrollOffset, Graphics.TOP | Graphics.LEFT);
         graphics.drawString(totalScore + " баллов", this.width - this.marginRight, this.contentTop + offset + scrollOffset, Graphics.TOP | Graphics.RIGHT);
         offset += lineHeight;
         graphics.drawString("Результат ", this.marginLeft, this.contentTop + offset + scrollOffset, Graphics.TOP | Graphics.LEFT);
         graphics.drawString(resultScore + " баллов", this.width - this.marginRight, this.contentTop + offset + scrollOffset, Graphics.TOP | Graphics.RIGHT);
         return;
      case 2:
         this.drawMessage(graphics);
         return;
      case 3:
      case 4:
         this.drawText(graphics);
         return;
      case 5:
         this.drawCodeInput(graphics);
         return;
      case 6:
         this.drawOnlineStatus(graphics);
         return;
      case 7:
         this.drawSummary(graphics);
         return;
      case 8:
         this.drawConnecting(graphics);
         break;
      default:
         break;
      }
   }

   /**
    * Runs on its own thread and paints synchronously. After running goes false it hands the
    * display back to the game.
    */
   public final void run() {
      while(running) {
         ++this.frameCounter;
         this.repaint();
         this.serviceRepaints();
         // Reading and clearing here means a press is handled in at most one frame.
         int key = this.pressedKey;
         this.pressedKey = 0;
         int contentSize;
         int overflow;
         // key codes: -6 left soft key, -7 right soft key, 53 fire, 50/56 up/down
         switch(screen) {
         case 1:
            this.navigable = true;
            // 18 rows cover the 14 missions, a blank row and the totals, and match the row count
            // paint uses for screen 1.
            contentSize = lineHeight * 18;
            overflow = contentSize - this.contentHeight;
            // The right soft key ends the loop, but scrolling and navigation still run for this
            // last frame.
            if (key == -7) {
               running = false;
            }

            this.handleScroll(key, contentSize, overflow);
            this.handleNavigation(key);
            break;
         case 2:
            this.navigable = true;
            // The message is built and wrapped once per visit, at a width that leaves both
            // margins.
            if (!textReady) {
               StringBuffer message = new StringBuffer();
               message.append("Вы не можете отправить свой результат в общую таблицу рекордов!\n\n");
               message.append("Накоплено: ");
               message.append(totalScore);
               message.append("\nРезультат: ");
               message.append(resultScore);
               message.append("\n\nЧтобы вернуться, нажмите правую soft-клавишу!");
               this.lines = wrapText(message.toString(), font, this.width - this.marginLeft - this.marginRight);
               textReady = true;
            }

            // The extra 4 px gives slack below the last row when computing the scroll limit.
            contentSize = lineHeight * this.lines.length + 4;
            overflow = contentSize - this.contentHeight;
            // The left soft key or fire moves to code entry; the right soft key leaves.
            if (key != -6 && key != 53) {
               if (key == -7) {
                  running = false;
               }
            } else {
               setScreen(5);
            }

            this.handleScroll(key, contentSize, overflow);
            this.handleNavigation(key);
            break;
         case 3:
            this.navigable = true;
            if (!textReady) {
               this.lines = wrapText("Подключиться к \nwww.scoreboard.example", font, this.width - this.marginLeft - this.marginRight);
               textReady = true;
            }

            contentSize = lineHeight * this.lines.length + 4;
            overflow = contentSize - this.contentHeight;
            if (key != -6 && key != 53) {
               if (key == -7) {
                  running = false;
               }
            } else {
               // Starts a ConnectTask on its own thread, waits a second, then ends this screen so
               // the game resumes.
               ConnectTask task = new ConnectTask(this.gameEngine, 1);
               new Thread(task).start();
               sleep(1000L);
               running = false;
            }

            this.handleScroll(key, contentSize, overflow);
            this.handleNavigation(key);
            break;
         case 4:
            if (!textReady) {
               StringBuffer message = new StringBuffer();
               message.append("Накоплено: ");
               message.append(totalScore);
               message.append('\n');
               message.append("Результат: ");
               message.append(resultScore);
               message.append("\n\nЧтобы вернуться, нажмите правую soft-клавишу!");
               this.lines = wrapText(message.toString(), font, this.width - this.marginLeft - this.marginRight);
               textReady = true;
            }

            if (key == -7) {
               running = false;
            }

            contentSize = lineHeight * this.lines.length + 4;
            overflow = contentSize - this.contentHeight;
            this.handleScroll(key, contentSize, overflow);
            this.handleNavigation(key);
            break;
         case 5:
            if (!textReady) {
               this.lines = wrapText("Нет связи! \nИгра локализована.", font, this.width - 20);
               textReady = true;
            }

            this.navigable = false;
            // On submit, a code shorter than 5 characters is replaced with "0" before moving to
            // sending screen 8. The right soft key submits "0" directly.
            if (key == -6) {
               if (deviceCode.length() < 5) {
                  deviceCode = "0";
               }

               setScreen(8);
            } else if (key == -7) {
               deviceCode = "0";
               setScreen(8);
            }

            // digit entry from number keys or game actions
            if (deviceCode.length() < maxCodeLength) {
               switch(key) {
               case 1:
               case 50:
                  deviceCode = deviceCode + "2";
                  break;
               case 2:
               case 56:
                  deviceCode = deviceCode + "8";
                  break;
               case 4:
               case 52:
                  deviceCode = deviceCode + "4";
                  break;
               case 8:
               case 54:
                  deviceCode = deviceCode + "6";
                  break;
               case 16:
               case 53:
                  deviceCode = deviceCode + "5";
                  break;
               case 32:
               case 48:
                  deviceCode = deviceCode + "0";
                  break;
               case 49:
               case 64:
                  deviceCode = deviceCode + "1";
                  break;
               case 51:
               case 128:
                  deviceCode = deviceCode + "3";
                  break;
               case 55:
               case 256:
                  deviceCode = deviceCode + "7";
                  break;
               case 57:
               case 512:
                  deviceCode = deviceCode + "9";
                  break;
               default:
                  break;
               }
            }

            // '*' deletes the last digit
            if ((key == 42 || key == 262144) && deviceCode.length() > 0) {
               deviceCode = deviceCode.substring(0, deviceCode.length() - 1);
            }
            break;
         case 6:
            this.navigable = false;
            if (!textReady) {
               // sendResult from screen 8 chooses which of the two messages is wrapped.
               if (this.sendResult) {
                  this.lines = wrapText("Нет связи! \nЧтобы продолжить игру, нажмите правую soft-клавишу!", font, this.width - 40);
               } else {
                  this.lines = wrapText("上传失败，请返回重试", font, this.width - 40);
               }

               textReady = true;
            }

            // The left soft key starts a ConnectTask just like screen 3 and leaves after a second;
            // the right soft key leaves at once.
            if (key == -6) {
               ConnectTask task = new ConnectTask(this.gameEngine, 1);
               new Thread(task).start();
               sleep(1000L);
               running = false;
            } else if (key == -7) {
               running = false;
            }

            contentSize = lineHeight * this.lines.length + 4;
            overflow = contentSize - this.contentHeight;
            this.handleScroll(key, contentSize, overflow);
            break;
         case 7:
            this.navigable = false;
            if (!textReady) {
               String notice = "У вас нет необходимости подключаться к сети!";
               // The point values are read from GameData static fields once, when the text is
               // built.
               String received = "Получено: " + GameData.pointsReceived + " баллов";
               String available = "Доступно: " + GameData.pointsAvailable + " баллов";
               String total = "Накоплено: " + totalScore + " баллов";
               String result = "Результат: " + resultScore + " баллов";
               this.lines = wrapText(notice + "\n\n" + received + "\n" + available + "\n" + total + "\n" + result + "\n\n"
                     + "Чтобы продолжить, нажмите правую soft-клавишу!", font, this.width - 30);
               textReady = true;
            }

            // The left soft key goes to code entry; the right soft key leaves.
            if (key == -6) {
               setScreen(5);
            } else if (key == -7) {
               running = false;
            }

            contentSize = lineHeight * this.lines.length + 4;
            overflow = contentSize - this.contentHeight;
            this.handleScroll(key, contentSize, overflow);
            break;
         case 8:
            this.navigable = false;
            // Screen 8 is handled within one frame. The send call runs on this loop thread, so no
            // frame is painted until it returns, after which screen 6 takes over.
            this.lines = wrapText("Соединение...", font, this.width - 40);
            String code = deviceCode;
            // checksum is the first two and last two characters of the signature
            // The signed text and the sent message share the "49 015 <code> <score>" part and must
            // stay in step. The signature needs at least 2 characters or substring throws.
            String signature = new RequestSigner().sign("49 015 " + code + " " + resultScore);
            String prefix = signature.substring(0, 2);
            int length = signature.length();
            // For a signature "abcdef" the checksum is "ab" + "ef" = "abef".
            String checksum = prefix + signature.substring(length - 2, length);
            // The sent text extends the signed fields with a leading field and appends the
            // checksum and a fixed suffix; its result decides the text of screen 6.
            this.sendResult = ScoreVerifier.send("1065550100", "66 49 015 " + code + " " + resultScore + " " + checksum + "#Z600");
            setScreen(6);
            break;
         default:
            break;
         }

         // Sets the frame pace: about 85 ms between frames, plus painting and handling time.
         sleep(85L);
      }

      try {
         // Waits before giving the display back, restores full-screen mode, unpauses the engine
         // with a resume delay of 10, and restores and invalidates the scene so it redraws. Any
         // exception here is swallowed.
         sleep(300L);
         display.setCurrent(previousDisplayable);
         this.gameEngine.setFullScreenMode(true);
         GameEngine.paused = false;
         GameEngine.resumeDelay = 10;
         this.gameEngine.scene.restore();
         this.gameEngine.scene.invalidate();
      } catch (Exception exception) {
      }

   }

   /**
    * Runs on the UI thread and only records the key for run. Game actions become keypad character
    * codes so handlers test one set of values. Keys with no game action keep their raw code, which
    * is how negative soft-key codes arrive. If getGameAction throws, the raw code is used when
    * pressedKey is 0.
    */
   protected final void keyPressed(int keyCode) {
      try {
         int mapped;
         switch(this.getGameAction(keyCode)) {
         case UP:
            mapped = 50;
            break;
         case LEFT:
            mapped = 52;
            break;
         case RIGHT:
            mapped = 54;
            break;
         case DOWN:
            mapped = 56;
            break;
         case FIRE:
            mapped = 53;
            break;
         default:
            mapped = 0;
            break;
         }

         this.pressedKey = mapped;
      } catch (Exception exception) {
      }

      if (this.pressedKey == 0) {
         this.pressedKey = keyCode;
      }

   }

   /**
    * Switches screens and resets per-screen state: scroll to the top, and textReady false so the
    * new screen rebuilds its lines. Screens 1, 2, 4 and 7 reload scores, so texts built later show
    * fresh totals. Being static, it works before the canvas exists, as start2 uses it.
    */
   private static void setScreen(int newScreen) {
      screen = newScreen;
      scrollOffset = 0;
      textReady = false;
      switch(screen) {
      case 1:
         title = "Таблица рекордов";
         loadScores();
         return;
      case 2:
         title = "Результат ";
         loadScores();
         return;
      case 3:
         title = "Online";
         return;
      case 4:
         title = "Итог игры";
         loadScores();
         return;
      case 5:
         title = "Результат ";
         return;
      case 6:
         title = "Online";
         break;
      case 7:
         loadScores();
         title = "Результат ";
         return;
      case 8:
         title = "Соединение...";
         return;
      default:
         break;
      }
   }

   /**
    * An interruption is logged and ends the pause early; callers carry on.
    */
   private static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException exception) {
         exception.printStackTrace();
      }
   }

   // scrolls the text back and forth when it is wider than the soft key area
   private void drawMarquee(Graphics graphics, String text) {
      int textWidth = graphics.getFont().stringWidth(text);
      // The label area is the left two fifths of the width, e.g. 352 / 5 = 70 px on a 176 px
      // screen.
      int areaWidth = (this.width << 1) / 5;
      graphics.setClip(0, this.height - graphics.getFont().getHeight() - 10, areaWidth, graphics.getFont().getHeight() + 10);
      if (textWidth > areaWidth) {
         drawOutlinedString(graphics, 16777215, text, this.marqueeOffset, this.height + this.softKeyOffsetY, Graphics.BOTTOM | Graphics.LEFT);
         // Wide text moves 2 px per frame. It goes left until its right end is inside the area,
         // then right until x passes 0. The clip is reset to the full canvas afterwards so later
         // drawing isn't cut.
         this.marqueeOffset += 2 * this.marqueeDirection;
         if (this.marqueeOffset + textWidth < areaWidth) {
            this.marqueeDirection = 1;
         }

         if (this.marqueeOffset > 0) {
            this.marqueeDirection = -1;
         }
      } else {
         drawOutlinedString(graphics, 16777215, text, 0, this.height + this.softKeyOffsetY, Graphics.BOTTOM | Graphics.LEFT);
      }

      graphics.setClip(0, 0, this.width, this.height);
   }

   /**
    * Draws the text in black shifted one pixel left, right, down and up, then in the given color
    * on top, leaving a one-pixel dark outline.
    */
   private static void drawOutlinedString(Graphics graphics, int color, String text, int x, int y, int anchor) {
      graphics.setColor(0);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.setColor(color);
      graphics.drawString(text, x, y, anchor);
   }

   // inserts line breaks so that no line is wider than maxWidth
   private static String[] wrapText(String text, Font textFont, int maxWidth) {
      // Breaks fall between characters, not words, and each character counts its width plus 1 px.
      // A break goes before the character that pushes the width past maxWidth, and that character
      // starts the new line's width. inserted keeps buffer positions in step with chars positions.
      if (text != null && textFont != null) {
         StringBuffer buffer = new StringBuffer(text);
         char[] chars = text.toCharArray();
         int length = chars.length;
         int lineWidth = 0;
         int lineCount = 0;
         int inserted = 0;

         for(int index = 0; index < length; ++index) {
            if (chars[index] == '\n') {
               ++lineCount;
               lineWidth = 0;
            } else if ((lineWidth += textFont.charWidth(chars[index]) + 1) > maxWidth) {
               buffer.insert(index + inserted, '\n');
               ++lineCount;
               ++inserted;
               lineWidth = textFont.charWidth(chars[index]) + 1;
            }
         }

         // The last line has no newline of its own, so one is appended and counted, and split then
         // yields lineCount parts. For "ab\ncd", lineCount ends at 2 and the result is {"ab",
         // "cd"}.
         ++lineCount;
         buffer.append('\n');
         return split(buffer.toString(), '\n', lineCount);
      } else {
         // Null text or a null font gives a one-line array instead of throwing.
         return new String[]{"BUG split: " + text};
      }
   }

   /**
    * Cuts the text at each newline into count parts. A count of 0 or less is replaced by the
    * number of newlines plus 1. Once no newline is left, each remaining part gets the leftover
    * text.
    */
   private static String[] split(String text, char separator, int count) {
      if (count <= 0) {
         count = 1;
         int index = -1;

         while((index = text.indexOf('\n', index + 1)) >= 0) {
            ++count;
         }

         if (count < 0) {
            return new String[]{text};
         }
      }

      String[] parts = new String[count];

      for(int part = 0; part < count; ++part) {
         int index = text.indexOf('\n');
         if (index == -1) {
            parts[part] = text;
         } else {
            parts[part] = text.substring(0, index);
            text = text.substring(index + 1);
         }
      }

      return parts;
   }

   /**
    * Sets the loop flag and first screen, fills deviceCode from DeviceId when null or empty, and
    * remembers the current displayable. Then it waits 300 ms, shows a new ScoreScreen full-screen
    * and starts its thread. running must be true before that thread starts, or run exits at once.
    */
   public static void start2(MIDlet midlet, GameEngine gameEngine, GameData gameData, int screenId) {
      running = true;
      setScreen(screenId);
      if (deviceCode == null || "".equals(deviceCode)) {
         new DeviceId(midlet);
         deviceCode = DeviceId.getDeviceID();
      }

      display = Display.getDisplay(midlet);
      previousDisplayable = display.getCurrent();
      sleep(300L);
      ScoreScreen scoreScreen = new ScoreScreen(gameEngine, gameData);
      display.setCurrent(scoreScreen);
      scoreScreen.setFullScreenMode(true);
      new Thread(scoreScreen).start();
   }

   /**
    * Outlines the triangle with three lines; paint uses it for the scroll arrows.
    */
   private static void drawTriangle(Graphics graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
      graphics.drawLine(x1, y1, x2, y2);
      graphics.drawLine(x3, y3, x2, y2);
      graphics.drawLine(x1, y1, x3, y3);
   }

   /**
    * Draws the wrapped lines downward from the content top at the left margin, shifted by the
    * scroll. Nothing is drawn while GuardCheck.isBlocked() is true.
    */
   private void drawMessage(Graphics graphics) {
      if (GuardCheck.isBlocked()) {
         return;
      }

      graphics.setColor(16777215);
      graphics.setClip(0, this.contentTop, this.width, this.contentHeight);
      int offset = 0;
      if (this.lines != null) {
         for(int line = 0; line < this.lines.length; ++line) {
            graphics.drawString(this.lines[line], this.marginLeft, this.contentTop + offset + scrollOffset, Graphics.TOP | Graphics.LEFT);
            offset += lineHeight;
         }
      }
   }

   private void drawText(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.setClip(0, this.contentTop, this.width, this.contentHeight);
      int offset = 0;
      if (this.lines != null) {
         for(int line = 0; line < this.lines.length; ++line) {
            graphics.drawString(this.lines[line], this.marginLeft, this.contentTop + offset + scrollOffset, Graphics.TOP | Graphics.LEFT);
            offset += lineHeight;
         }
      }
   }

   private void drawCodeInput(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.setClip(0, this.contentTop, this.width, this.contentHeight);
      int offset = 0;
      graphics.fillRect(20, this.contentTop + 5, this.width - 40, 20);
      graphics.setColor(0);
      graphics.drawString(deviceCode, 20, this.contentTop + 5, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(16777215);
      if (this.lines != null) {
         for(int line = 0; line < this.lines.length; ++line) {
            graphics.drawString(this.lines[line], this.marginLeft, this.contentTop + offset + scrollOffset + 25, Graphics.TOP | Graphics.LEFT);
            offset += lineHeight;
         }
      }
   }

   /**
    * Centers each line horizontally, starting 5 px below the content top and shifted by the
    * scroll.
    */
   private void drawOnlineStatus(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.setClip(0, this.contentTop, this.width, this.contentHeight);
      int lineY = this.contentTop + 5;
      if (this.lines != null) {
         for(int line = 0; line < this.lines.length; ++line) {
            graphics.drawString(this.lines[line], this.width >> 1, lineY + scrollOffset, Graphics.HCENTER | Graphics.TOP);
            lineY += lineHeight;
         }
      }
   }

   /**
    * Uses the same centered layout as drawOnlineStatus for the summary text of screen 7.
    */
   private void drawSummary(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.setClip(0, this.contentTop, this.width, this.contentHeight);
      int lineY = this.contentTop + 5;
      if (this.lines != null) {
         for(int line = 0; line < this.lines.length; ++line) {
            graphics.drawString(this.lines[line], this.width >> 1, lineY + scrollOffset, Graphics.HCENTER | Graphics.TOP);
            lineY += lineHeight;
         }
      }
   }

   // text centered vertically in the content area
   private void drawConnecting(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.setClip(0, this.contentTop, this.width, this.contentHeight);
      int offset = 0;
      if (this.lines != null) {
         for(int line = 0; line < this.lines.length; ++line) {
            // The block's top is the band's middle minus half the block height. With contentHeight
            // 158, contentTop 30 and one 18 px line, y = 79 + 30 - 9 = 100. Scrolling is ignored
            // here.
            graphics.drawString(this.lines[line], this.width >> 1, (this.contentHeight >> 1) + this.contentTop - (lineHeight * this.lines.length >> 1) + offset, Graphics.HCENTER | Graphics.TOP);
            offset += lineHeight;
         }
      }
   }

   // left/right switch between the first four screens
   private void handleNavigation(int key) {
      // 52 and 54 are the codes keyPressed produces for LEFT and RIGHT. Left from 1 wraps to 4 and
      // right from 4 wraps to 1, and setScreen resets scroll and text for the new screen.
      int next = screen;
      if (key == 52) {
         if (--next < 1) {
            setScreen(4);
            return;
         }

         setScreen(next);
         return;
      }

      if (key == 54) {
         if (++next > 4) {
            setScreen(1);
            return;
         }

         setScreen(next);
      }
   }

   /**
    * Keeps scrollOffset at or below 0. Up raises it one row and clamps at 0. Down lowers it one
    * row and undoes the step if the offset's size would pass overflow plus one row. With
    * lineHeight 18 and overflow 30, down goes 0, -18, -36, and a step to -54 is undone since 54 >
    * 48. Nothing moves while GuardCheck.isBlocked() is true.
    */
   private void handleScroll(int key, int contentSize, int overflow) {
      if (GuardCheck.isBlocked()) {
         return;
      }

      if (contentSize > this.contentHeight) {
         this.scrollable = true;
      } else {
         this.scrollable = false;
      }

      if (key == 50) {
         if ((scrollOffset += lineHeight) > 0) {
            scrollOffset = 0;
            return;
         }
      } else if (key == 56 && Math.abs(scrollOffset -= lineHeight) > overflow + lineHeight) {
         scrollOffset += lineHeight;
      }
   }

   /**
    * Copies the first 14 stored score bytes, each signed and so -128 to 127, then derives
    * totalScore and resultScore, the integer average over 14. Fourteen scores of 50 give 700 and
    * 50.
    */
   private static void loadScores() {
      byte[] scores = recordStorage.readScores();

      for(int mission = 0; mission < 14; ++mission) {
         missionScores[mission] = scores[mission];
      }

      totalScore = 0;

      for(int mission = 0; mission < missionScores.length; ++mission) {
         totalScore += missionScores[mission];
      }

      resultScore = totalScore / 14;
      byte[] payData;
      // Without a "qqpay" record, the result stays as averaged and is not clamped.
      if ((payData = RecordStorage.read("qqpay")) == null) {
         return;
      }

      ByteArrayInputStream byteStream = new ByteArrayInputStream(payData);
      DataInputStream dataStream = new DataInputStream(byteStream);

      try {
         // The record's first byte is skipped and the boolean after it decides the 25-point floor;
         // resultScore is then clamped to 0..100.
         dataStream.skip(1L);
         boolean paid;
         // a paid game gets at least 25 points
         if ((paid = dataStream.readBoolean()) && resultScore < 25) {
            resultScore = 25;
         }

         if (resultScore < 0) {
            resultScore = 0;
            return;
         }

         if (resultScore > 100) {
            resultScore = 100;
         }
      } catch (IOException exception) {
         exception.printStackTrace();
      }
   }
}
