/*
 * Two static slots with no locking: the latest status text and one listener for it.
 */
package unnamed;

/** The last status of the update session, handed to Dart once by the update channel's takeStatus. */
public abstract class UpdateStatus {
  public static String current;
  public static StatusListener listener;
}
