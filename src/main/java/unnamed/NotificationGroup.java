/*
 * Two fixed destinations that code can compare by identity or switch on.
 */
package unnamed;

/**
 * Where health-action buttons go: the ongoing tunnel notification or an alert.
 */
public enum NotificationGroup {
    ONGOING,
    ALERT
}
