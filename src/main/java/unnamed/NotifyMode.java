/*
 * Three ordered choices: do nothing, notify, or notify and start.
 */
package unnamed;

public enum NotifyMode {

    NOTHING,
    NOTIFY,
    NOTIFY_AND_START;

    NotifyMode() {
    }
}
