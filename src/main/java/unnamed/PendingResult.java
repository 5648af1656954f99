/*
 * Answers a call through two dispatchers: the one it was given, and onMain, which is built on it
 * and carries deliver, finish and both fail methods. complete skips onMain and posts a
 * DispatchTask of kind 6, holding the outcome and the raw dispatcher, to XrayTasks.mainHandler.
 * Both fail overloads end differently: the string one answers as a success, and the exception one
 * as an error.
 */
package unnamed;

/**
 * A call's result finished later, from any thread: the answer is handed to the main thread. Kind 2
 * (swap) answers every outcome, refusals included, as a string value.
 */
public final class PendingResult {
    public final ResultDispatcher dispatcher;
    private final ResultDispatcher onMain;

    public PendingResult(ResultDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.onMain = new ResultDispatcher(dispatcher);
    }

    public void deliver(Object value) {
        onMain.onSuccess(value);
    }

    public void finish(String value) {
        onMain.onSuccess(value);
    }

    public void fail(String reason) {
        onMain.onSuccess(reason);
    }

    /** A probe call's outcome (xray channel): its value, or an error with its code, on the main thread. */
    public void complete(Outcome outcome) {
        XrayTasks.mainHandler.post(new DispatchTask(6, outcome, dispatcher));
    }

    /** The call failed: answered as an error whose code is the exception's class name. */
    public void fail(Exception error) {
        // For example, an IOException answers with the code "IOException" and its message, with
        // null details.
        onMain.onError(error.getClass().getSimpleName(), error.getMessage(), null);
    }
}
