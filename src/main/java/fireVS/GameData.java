package fireVS;

/**
 * The game's points, shown on the score screen's points summary (screen 7). Only the game fills
 * them.
 */
public class GameData {
   public static int pointsReceived = 0;
   public static int pointsAvailable = 0;
}
