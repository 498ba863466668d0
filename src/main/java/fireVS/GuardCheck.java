package fireVS;

/**
 * The game's guard over the score screen's message and scrolling. It is clear at start, and
 * nothing in this code sets it.
 */
public final class GuardCheck {
   static boolean blocked = false;

   public static boolean isBlocked() {
      return blocked;
   }
}
