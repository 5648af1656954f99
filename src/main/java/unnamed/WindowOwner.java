/*
 * Its one constant, messagesJob, can occupy WindowHold's owner slot alongside the channels.
 */
package unnamed;

/** Owners of WindowHold's hold besides the windows' channels. */
public enum WindowOwner {
    messagesJob;
}
