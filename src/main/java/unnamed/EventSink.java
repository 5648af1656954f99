package unnamed;

/** The sink of an event stream to Dart. */
public interface EventSink extends x9 {
    void send(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();

    @Override
    default void a(Object event) {
        send(event);
    }
}
