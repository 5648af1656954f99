/*
 * Contract between a channel and its handler: each decoded message arrives with a reply sink for
 * answering it.
 */
package unnamed;

/** Handles the decoded messages of a message channel; the reply takes the answer to encode. */
public interface MessageHandler {
    void onMessage(Object message, MessageReplyHandler reply);
}
