/*
 * A constant shared by log calls, so they all use the same tag.
 */
package unnamed;

/** The log tag under which LinkActivity reports the intents it receives. */
public final class LinkLog {
    public static final String tag = "LinkActivity";
}
