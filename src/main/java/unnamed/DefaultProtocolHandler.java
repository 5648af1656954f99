package unnamed;

/**
 * A function of three arguments that returns null (kotlinx selects' DUMMY_PROCESS_RESULT_FUNCTION).
 */
public final class DefaultProtocolHandler implements Function3 {
    public static final DefaultProtocolHandler INSTANCE = new DefaultProtocolHandler();
}
