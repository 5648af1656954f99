package unnamed;

/** A device's window extension interface (androidx.window ExtensionInterfaceCompat). */
public interface WindowComponent {
}
