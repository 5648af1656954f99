package unnamed;

import android.app.UiModeManager;

public final class ContrastListener implements UiModeManager.ContrastChangeListener, ThemeListener {
  public final io.flutter.view.b accessibilityBridge;

  public ContrastListener(io.flutter.view.b accessibilityBridge) {
    this.accessibilityBridge = accessibilityBridge;
  }

  /**
   * Each contrast change calls accessibilityBridge.k(). The contrast value is ignored.
   */
  public void onContrastChanged(float contrast) {
    this.accessibilityBridge.k();
  }
}
