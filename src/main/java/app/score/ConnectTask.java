package app.score;

import fireVS.GameEngine;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Has the phone open the scoreboard site in its browser, through the MIDlet that the game engine
 * belongs to.
 */
public class ConnectTask implements Runnable {
   private GameEngine gameEngine;

   // kind 1, the scoreboard site, is the only kind
   public ConnectTask(GameEngine gameEngine, int kind) {
      this.gameEngine = gameEngine;
   }

   public void run() {
      try {
         this.gameEngine.midlet.platformRequest("http://www.scoreboard.example");
      } catch (ConnectionNotFoundException exception) {
         exception.printStackTrace();
      }
   }
}
