package unnamed;

/**
 * isDone reports completion, and getResult returns the result.
 */
public interface Source {
    boolean isDone();

    WindowLayoutInfo getResult();
}
