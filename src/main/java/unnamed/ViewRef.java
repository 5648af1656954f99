package unnamed;

/** The accessibility bridge the platform views report to, while attached. */
public final class ViewRef {
    public io.flutter.view.b view;
}
