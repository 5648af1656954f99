/*
 * An immutable record of a committed update session. read rebuilds it from the "xash.update"
 * preferences, and the presence of the sessionId key decides whether a mark exists at all. Writing
 * the mark is not part of this type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mark of a committed update session, kept in the "xash.update" preferences: whether the VPN
 * was running, the version it was made by, the session and when it was last touched.
 */
public final class UpdateMark {
  public final boolean wasRunning;
  public final int fromVersion;
  public final int sessionId;
  public final long atMillis;

  public UpdateMark(boolean wasRunning, int fromVersion, int sessionId, long atMillis) {
    this.wasRunning = wasRunning;
    this.fromVersion = fromVersion;
    this.sessionId = sessionId;
    this.atMillis = atMillis;
  }

  /** The stored mark, or null when none is stored or it cannot be read. */
  public static UpdateMark read(Context context) {
    try {
      SharedPreferences prefs = context.getSharedPreferences("xash.update", Context.MODE_PRIVATE);
      // A missing sessionId means no mark; the other keys are not checked.
      if (!prefs.contains("sessionId"))
        return null;
      // Absent keys fall back to false, 0, -1 and 0. A key stored with another type throws
      // ClassCastException, which the catch turns into null.
      return new UpdateMark(prefs.getBoolean("wasRunning", false), prefs.getInt("fromVersion", 0),
          prefs.getInt("sessionId", -1), prefs.getLong("atMillis", 0L));
    } catch (Exception e) {
      // Any read failure is logged, and the mark counts as absent.
      ErrorLogger.log(e, "mark not read: ", "UpdateMark");
      return null;
    }
  }
}
