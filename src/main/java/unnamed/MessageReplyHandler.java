/*
 * Callback that receives one decoded reply from the other side.
 */
package unnamed;

/** Takes the decoded reply to a message sent to Dart. */
public interface MessageReplyHandler {
    void onReply(Object reply);
}
