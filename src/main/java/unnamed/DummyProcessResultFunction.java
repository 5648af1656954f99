/*
 * A shared function of three arguments; use INSTANCE instead of making new ones.
 */
package unnamed;

/**
 * A function of three arguments that returns null (kotlinx selects' DUMMY_PROCESS_RESULT_FUNCTION).
 */
public final class DummyProcessResultFunction implements Function3 {
    public static final DummyProcessResultFunction INSTANCE = new DummyProcessResultFunction();
}
