/*
 * Holds one shared default configuration object, reached through INSTANCE.
 */
package unnamed;

/**
 * The default configuration value; a single shared instance.
 */
public final class DefaultConfig {
    public static final DefaultConfig INSTANCE = new DefaultConfig();
}
