/*
 * Handler whose calls receive the parsed method call and a result sink for the answer.
 */
package unnamed;

/** A call handler: answers each incoming method call through its result. */
public interface MethodCallHandler extends CallHandler {
    void onMethodCall(MethodCall call, ResultDispatcher result);
}
