package unnamed;

/** The platform views' side of accessibility (Flutter PlatformViewsAccessibilityDelegate). */
public interface TextureSource {
    void attach(io.flutter.view.b accessibilityBridge);

    boolean hasVirtualView(int id);

    void checkView(int id);

    void detach();
}
