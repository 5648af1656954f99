/*
 * Stores the four fields of a mark under fixed keys in a private preferences file. It commits
 * synchronously, so the returned boolean says whether the write reached storage.
 */
package unnamed;

import android.content.Context;

/** Writes the UpdateMark that UpdateReceiver reads back. */
public abstract class MarkStore {
  /** Writes synchronously; false when the mark could not be stored. */
  public static boolean save(Context context, UpdateMark mark) {
    try {
      return context.getSharedPreferences("xash.update", Context.MODE_PRIVATE).edit()
          .putBoolean("wasRunning", mark.wasRunning)
          .putInt("fromVersion", mark.fromVersion)
          .putInt("sessionId", mark.sessionId)
          .putLong("atMillis", mark.atMillis)
          .commit();
    } catch (Exception e) {
      // Any failure is logged and reported as false instead of being thrown.
      ErrorLogger.log(e, "mark not saved: ", "UpdateMark");
      return false;
    }
  }
}
