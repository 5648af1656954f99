/*
 * onChanged hands the Boolean, null included, unchanged to the inherited send.
 */
package unnamed;

/** An event stream sink taking state maps and flags. */
public interface StateListener extends EventSink {
    default void onChanged(Boolean value) {
        send(value);
    }
}
