// Stand-in for the Flutter engine's obfuscated accessibility bridge (io.flutter.view.b,
// AccessibilityBridge); no registry serves it. Nothing here makes one: the code names the type and
// calls k, which tells the engine that the system contrast changed.
package io.flutter.view;

/**
 * k does nothing here, so a contrast change goes nowhere, while the bridge it stands in for passes
 * the change on to the engine.
 */
public class b {
    /** The system contrast changed. */
    public void k() {
    }
}
