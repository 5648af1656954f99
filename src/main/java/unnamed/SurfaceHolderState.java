/*
 * Removes views by id from the SparseArray it was given, which is the same array its owner holds.
 */
package unnamed;

import android.util.SparseArray;

/** Disposes platform views by id (the Flutter platform views channel's dispose). */
public final class SurfaceHolderState {
    public final SparseArray views;

    public SurfaceHolderState(SparseArray views) {
        this.views = views;
    }

    public void release(int id) {
        // SparseArray.remove does nothing for an id that is not present, so repeated releases are
        // harmless.
        this.views.remove(id);
    }
}
