package app.score;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Reads the game's record stores: the mission scores, one byte a mission, and any other store's
 * record by name.
 */
public class RecordStorage {
   /** The game's record store of mission scores. */
   public static final String SCORES = "scores";

   // 14 bytes, one a mission; zeros for what the game has not stored yet
   public byte[] readScores() {
      byte[] scores = new byte[14];
      byte[] stored = read(SCORES);
      if (stored != null) {
         System.arraycopy(stored, 0, scores, 0, Math.min(stored.length, scores.length));
      }

      return scores;
   }

   /**
    * The first record of the named store, or null where there is no such store or record.
    */
   public static byte[] read(String name) {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(name, false);
         return store.getRecord(1);
      } catch (RecordStoreException exception) {
         return null;
      } finally {
         if (store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException exception) {
            }
         }
      }
   }
}
