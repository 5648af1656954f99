package unnamed;

/** A call handler; each implementation overrides one of the two names. */
public interface MethodCallHandler extends CallHandler {
    default void onMethodCall(MethodCall call, ResultDispatcher result) {
        handle(call, result);
    }

    default void handle(MethodCall call, ResultDispatcher result) {
        onMethodCall(call, result);
    }
}
