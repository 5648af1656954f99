package unnamed;

/** Platform views waiting to be shown (Flutter PlatformViewsController); no member is called. */
public interface ViewController {
}
