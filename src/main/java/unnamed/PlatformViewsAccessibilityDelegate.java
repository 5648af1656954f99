/*
 * Four calls around one accessibility bridge: attach takes it, detach releases it, and two per-id
 * queries sit between.
 */
package unnamed;

/** The platform views' side of accessibility. */
public interface PlatformViewsAccessibilityDelegate {
    void attach(io.flutter.view.b accessibilityBridge);

    boolean hasVirtualView(int id);

    void checkView(int id);

    void detach();
}
