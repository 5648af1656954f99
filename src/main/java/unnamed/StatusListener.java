/*
 * A single callback that receives each status as a plain string.
 */
package unnamed;

/** Told each new status of the update session. */
public interface StatusListener {
  void onStatus(String status);
}
