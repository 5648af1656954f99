/*
 * Callback interface with a single method that takes the layout info result.
 */
package unnamed;

/** Receives window layout info (androidx.core Consumer of WindowLayoutInfo). */
public interface WindowLayoutConsumer {
    void accept(WindowLayoutInfo result);
}
