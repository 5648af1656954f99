/*
 * Single-method callback: answered is true for a success and false for every kind of failed reply.
 */
package unnamed;

/** Told once Dart has answered a call of ours (answered) or failed to (not implemented, error, gone). */
public interface ChannelCallback {
    void onReply(boolean answered);
}
