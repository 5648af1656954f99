package unnamed;

import android.app.UiModeManager;

public final class ContrastListener implements UiModeManager.ContrastChangeListener, ThemeListener {
  public final io.flutter.view.b flutterView;

  public ContrastListener(io.flutter.view.b flutterView) {
    this.flutterView = flutterView;
  }

  /**
   * Each contrast change calls flutterView.k(). The contrast value is ignored.
   */
  public void onContrastChanged(float contrast) {
    this.flutterView.k();
  }
}
