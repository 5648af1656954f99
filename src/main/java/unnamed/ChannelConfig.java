/*
 * Holds the default channel buffer size, read once at class load from a system property.
 */
package unnamed;

public final class ChannelConfig {
    public static final ChannelConfig INSTANCE = new ChannelConfig();
    public static final int DEFAULT_BUFFER;

    static {
        // The property is read with default 64 and bounds 1 and 2147483646.
        DEFAULT_BUFFER = (int) CollectionUtils.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);
    }
}
