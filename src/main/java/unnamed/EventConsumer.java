/*
 * A callback interface with one method; EventSink implements accept by passing the event to send.
 */
package unnamed;

/** Takes one event for Dart. */
public interface EventConsumer {
    void accept(Object event);
}
