/*
 * Static hand-over slots, volatile so a write on one thread is seen on another. idFormat accepts 1
 * to 64 letters, digits, underscores or hyphens: msg_01 matches, but an empty id or one of 65
 * characters does not.
 */
package unnamed;

/**
 * The message a notification opened: handed to the UI's listener at once, or kept in
 * pendingAction until the UI listens or takes it.
 */
public final class NotificationStore {
    // Message ids as Dart sends them in notify and as they travel in xash-message:<id> links.
    public static final SerializablePattern idFormat = new SerializablePattern("^[A-Za-z0-9_-]{1,64}$");

    public static volatile SuccessCallback listener;

    public static volatile String pendingAction;
}
