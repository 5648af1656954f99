// Stand-in for the Flutter engine's obfuscated accessibility bridge (io.flutter.view.b,
// AccessibilityBridge); no registry serves it. It keeps the system contrast level that the
// engine would be told of.
package io.flutter.view;

import android.app.UiModeManager;

public class b {
    private final UiModeManager uiModeManager;
    public float contrast;

    public b(UiModeManager uiModeManager) {
        this.uiModeManager = uiModeManager;
    }

    /** The system contrast changed. */
    public void k() {
        this.contrast = this.uiModeManager.getContrast();
    }
}
