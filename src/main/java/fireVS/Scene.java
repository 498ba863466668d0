package fireVS;

import javax.microedition.lcdui.Graphics;

/**
 * Blank placeholder for the game's scene: no art, levels, menus or play. It keeps only its clock
 * of time played and whether it must be painted again.
 */
public class Scene {
   public long playTime = 0L;
   public boolean invalid = true;
   private long lastFrame = System.currentTimeMillis();

   // restarts the clock, so that the time spent away from the game is not counted as played
   public void restore() {
      this.lastFrame = System.currentTimeMillis();
   }

   public void invalidate() {
      this.invalid = true;
   }

   final void update() {
      long now = System.currentTimeMillis();
      this.playTime += now - this.lastFrame;
      this.lastFrame = now;
   }

   final void paint(Graphics graphics, int width, int height) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, width, height);
      this.invalid = false;
   }
}
