package fireVS;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game canvas. Its frame thread holds still while paused; after a resume it counts
 * resumeDelay down by one a frame before the scene goes on, and repaints the scene when it is
 * invalid.
 */
public class GameEngine extends FullCanvas implements Runnable {
   public static boolean paused = false;
   public static int resumeDelay = 0;
   public final MIDlet midlet;
   public Scene scene = new Scene();

   public GameEngine(MIDlet midlet) {
      this.midlet = midlet;
      new Thread(this).start();
   }

   public final void run() {
      while(true) {
         if (!paused) {
            if (resumeDelay > 0) {
               --resumeDelay;
            } else {
               this.scene.update();
            }

            if (this.scene.invalid) {
               this.repaint();
               this.serviceRepaints();
            }
         }

         try {
            Thread.sleep(85L);
         } catch (InterruptedException exception) {
            exception.printStackTrace();
         }
      }
   }

   public final void paint(Graphics graphics) {
      this.scene.paint(graphics, this.getWidth(), this.getHeight());
   }
}
