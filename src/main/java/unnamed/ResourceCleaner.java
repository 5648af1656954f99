package unnamed;

import android.util.SparseArray;

import java.util.HashSet;

public final class ResourceCleaner implements Cleaner {
    public final ProfileHost owner;

    public ResourceCleaner(ProfileHost profileHost) {
        this.owner = profileHost;
    }

    @Override
    public final void prepare() {
    }

    /**
     * Order: child cleaners first, then the registry entries and textures, and last the binding
     * target.
     */
    @Override
    public final void release() {
        ProfileHost profileHost = this.owner;
        for (Cleaner cleaner : (HashSet<Cleaner>) profileHost.cleaners) {
            cleaner.release();
        }
        SparseHolder sparseHolder = profileHost.sparseHolder;
        SparseArray sparseArray = sparseHolder.entries;
        // This loop ends only if each release removes the entry at index 0; otherwise it never
        // terminates.
        while (sparseArray.size() > 0) {
            sparseHolder.registry.release(sparseArray.keyAt(0));
        }
        PlatformViewsController platformViewsController = profileHost.platformViewsController;
        SparseArray sparseArray2 = platformViewsController.textures;
        while (sparseArray2.size() > 0) {
            platformViewsController.callbackHandler.release(sparseArray2.keyAt(0));
        }
        profileHost.binding.restorationData = null;
    }
}
