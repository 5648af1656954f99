/*
 * onListen gets the listen arguments and the sink to emit into. onCancel gets the cancel call's
 * arguments, or null when a new listen replaces the stream.
 */
package unnamed;

/** The Java side of an event stream: Dart starts listening with arguments, or cancels. */
public interface StreamSource {
    void onListen(Object arguments, EventSink sink);

    void onCancel(Object arguments);
}
