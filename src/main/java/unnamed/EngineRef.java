/*
 * A loader reference whose settings name a fixed asset directory as the entrypoint.
 */
package unnamed;

/** The app bundle loader; its settings name where the bundle is. */
public final class EngineRef {
    public final Settings settings = new Settings();

    public static final class Settings {
        public final String entrypoint = "flutter_assets";
    }
}
