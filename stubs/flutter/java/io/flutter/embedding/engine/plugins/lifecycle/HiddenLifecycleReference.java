// Stand-in for the Flutter embedding's HiddenLifecycleReference (no registry serves it): an
// activity's lifecycle handed to plugins without exposing it in the plugin API.
package io.flutter.embedding.engine.plugins.lifecycle;

import unnamed.LifecycleRegistry;

public class HiddenLifecycleReference {
    /**
     * The lifecycle is dropped here, unlike Flutter's HiddenLifecycleReference, which keeps it and
     * returns it from getLifecycle.
     */
    public HiddenLifecycleReference(LifecycleRegistry lifecycle) {
    }
}
