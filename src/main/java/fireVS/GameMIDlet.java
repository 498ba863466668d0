package fireVS;

import app.score.ScoreScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the game canvas, pauses it and opens the score screen on the screen that the
 * JAD attribute Score-Screen names.
 */
public class GameMIDlet extends MIDlet implements Runnable {
   private GameEngine engine = null;

   protected void startApp() {
      this.engine = new GameEngine(this);
      Display.getDisplay(this).setCurrent(this.engine);
      GameEngine.paused = true;
      // setCurrent takes effect later; the score screen opens once the canvas is current, so that
      // start2 captures it and hands it back.
      Display.getDisplay(this).callSerially(this);
   }

   public void run() {
      ScoreScreen.start2(this, this.engine, new GameData(), Integer.parseInt(this.getAppProperty("Score-Screen")));
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }
}
