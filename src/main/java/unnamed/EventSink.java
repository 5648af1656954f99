/*
 * An interface for an event-stream sink; a sink also serves as an EventConsumer, where accept goes
 * to send.
 */
package unnamed;

/** The sink of an event stream to Dart. */
public interface EventSink extends EventConsumer {
    void send(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();

    @Override
    default void accept(Object event) {
        send(event);
    }
}
