/*
 * Engine lifecycle listener that, before an engine restart, forwards the event to its host's
 * listeners, then empties the host's registry entries and texture table and drops the restoration
 * data. Engine destruction needs no work here.
 */
package unnamed;

import android.util.SparseArray;

public final class ResourceCleaner implements EngineLifecycleListener {
    public final ProfileHost owner;

    public ResourceCleaner(ProfileHost profileHost) {
        this.owner = profileHost;
    }

    /**
     * Nothing is released on destroy; cleanup happens only before a restart.
     */
    @Override
    public final void onEngineWillDestroy() {
    }

    /**
     * Order: the engine's other listeners first, then the registry entries and textures, and last
     * the restoration data.
     */
    @Override
    public final void onPreEngineRestart() {
        ProfileHost profileHost = this.owner;
        for (EngineLifecycleListener listener : profileHost.engineLifecycleListeners) {
            listener.onPreEngineRestart();
        }
        SparseHolder sparseHolder = profileHost.sparseHolder;
        SparseArray entries = sparseHolder.entries;
        // Each pass releases the current first key, so release must remove that key from entries
        // or the loop never ends.
        while (entries.size() > 0) {
            sparseHolder.registry.release(entries.keyAt(0));
        }
        PlatformViewsController platformViewsController = profileHost.platformViewsController;
        SparseArray textures = platformViewsController.textures;
        // Same pattern for textures: the callback handler's release must remove each key from the
        // array for the loop to finish.
        while (textures.size() > 0) {
            platformViewsController.callbackHandler.release(textures.keyAt(0));
        }
        profileHost.binding.restorationData = null;
    }
}
