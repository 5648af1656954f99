/*
 * An immutable pair of the bundle path and the Dart function name to run; neither value is
 * checked.
 */
package unnamed;

/** A Dart entrypoint: the app bundle's path and the function to run. */
public final class ChannelMessage {
    public final String bundlePath;
    public final String function;

    public ChannelMessage(String bundlePath, String function) {
        this.bundlePath = bundlePath;
        this.function = function;
    }
}
