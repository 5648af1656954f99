/*
 * Mutable holder with one public bridge field, null until it is set.
 */
package unnamed;

/** The accessibility bridge the platform views report to, while attached. */
public final class AccessibilityEventsDelegate {
    public io.flutter.view.b accessibilityBridge;
}
