/*
 * Pairs the warm-up step with a Loader that holds the engine's FlutterJNI; both classes only keep
 * their constructor argument in a final field.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/** The Flutter loader's background start step, which warms the engine's default font manager (ValueTask kind 4). */
public final class FontHolder {
    /** The loader, with the engine whose font manager is warmed. */
    public static final class Loader {
        public final FlutterJNI fontManager;

        public Loader(FlutterJNI fontManager) {
            this.fontManager = fontManager;
        }
    }

    public final Loader holder;

    public FontHolder(Loader holder) {
        this.holder = holder;
    }
}
