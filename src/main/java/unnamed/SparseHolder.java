/*
 * Owns one SparseArray of views and a SurfaceHolderState built on that same array.
 */
package unnamed;

import android.util.SparseArray;

/** The engine's platform views by id, with the handler that disposes them. */
public final class SparseHolder {
    public final SparseArray entries = new SparseArray();
    /**
     * The registry gets the same array object, so its removals are seen through entries.
     */
    public final SurfaceHolderState registry = new SurfaceHolderState(this.entries);
}
