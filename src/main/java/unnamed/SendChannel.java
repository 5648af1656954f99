/*
 * Two ways to send: send takes a continuation to resume, while trySend returns its outcome
 * directly.
 */
package unnamed;

/**
 * The sending side of a channel (kotlinx.coroutines.channels.SendChannel): send suspends with the
 * continuation to resume; trySend offers a value at once.
 */
public interface SendChannel {
    Object send(Resumable continuation, Object obj);

    Object trySend(Object value);
}
